package game.entity;

import app.core.Graphics;
import app.core.SysUtil;

/**
 * A running cooldown in AutoPlayer.effectTable: milliseconds remaining and its state (1 while
 * an effect runs). Drawing it counts it down and shades the part of the slot still waiting.
 */
public class CountdownEntry {
    public int remaining;
    public byte state;
    public int total;
    public long lastTick;

    /** The countdown of item or skill id, created empty when there is none yet. */
    public static CountdownEntry getOrCreate(short id) {
        String key = "" + id;
        CountdownEntry entry = (CountdownEntry) AutoPlayer.effectTable.get(key);
        if (entry == null) {
            entry = new CountdownEntry();
            AutoPlayer.effectTable.put(key, entry);
        }
        return entry;
    }

    /** Shades the top of the size-by-size slot at (x, y) in proportion to the time left. */
    public void draw(Graphics g, int x, int y, int size) {
        long now = SysUtil.now();
        if (lastTick > 0 && remaining > 0) {
            remaining = Math.max(0, remaining - (int) (now - lastTick));
        }
        lastTick = now;
        if (remaining > total) {
            total = remaining;
        }
        if (remaining <= 0 || total <= 0) {
            total = 0;
            return;
        }
        int h = size * remaining / total;
        g.fillTranslucentRect(x, y, size, h, 0x80000000);
    }
}
