/*
 * Holds one archive entry's fields, and turns the gap between its timestamp and
 * MainGameView.currentTime into a short "time ago" text.
 */
package app.ui;

import app.game.MainGameView;
import game.GameStrings;

// 归档条目，记录标题与更新时间
public class ArchiveItem {

    public short index;
    public byte flag;
    public byte kind;
    public byte state;
    public byte status;
    public byte count;
    public short level;
    public String title;
    public String subtitle;
    public String prefix;
    public String agoText;
    public long timestamp;

    /**
     * The timestamp, index and status all start at -1, which marks them as unset.
     */
    public ArchiveItem(String title, byte type) {
        this.prefix = "";
        this.agoText = "";
        this.status = -1;
        this.count = 0;
        this.timestamp = -1L;
        this.index = -1;
        this.title = title;
        this.kind = type;
    }

    public void updateAgo() {
        // The millisecond difference is divided into seconds. For example, 5400 s gives "1"
        // hoursSuffix " 30" minuteText. Anything under 60 s still shows one minute, and a week or
        // more shows the fixed oneWeekAgo text.
        long elapsedTime = (MainGameView.currentTime - this.timestamp) / 1000L;
        if (elapsedTime < 60L)
            this.agoText = "1" + GameStrings.minuteText;
        else if (elapsedTime < 3600L)
            this.agoText = elapsedTime / 60L + GameStrings.minuteText;
        else if (elapsedTime < 86400L)
            this.agoText = elapsedTime / 3600L + GameStrings.hoursSuffix + " " + (elapsedTime % 3600L / 60L) + GameStrings.minuteText;
        else if (elapsedTime < 604800L)
            this.agoText = elapsedTime / 86400L + " " + GameStrings.daysAgo;
        else
            this.agoText = GameStrings.oneWeekAgo;
    }

}
