package game.entity;

/**
 * One row of the daily-tasks window (ArchiveDailyWindow.archiveList): title, text, progress
 * (count of maxCount), icon key (rarity) and state (kind). The states as the window treats
 * them: TYPE_EMPTY in progress (the text shows), TYPE_SINGLE ready to claim, TYPE_MULTI claimed,
 * TYPE_NONE locked. rank, when positive, is the scroll period of a text too long for its row.
 */
public class ItemEntry {
    public static final byte TYPE_EMPTY = 0;
    public static final byte TYPE_SINGLE = 1;
    public static final byte TYPE_MULTI = 2;
    public static final byte TYPE_NONE = 3;

    public String label;
    public String key;
    public int maxCount;
    public int count;
    public short rarity;
    public byte kind;
    public int rank;

    public ItemEntry(String label, String key, int maxCount, int count, short rarity, byte kind) {
        this.label = label;
        this.key = key;
        this.maxCount = maxCount;
        this.count = count;
        this.rarity = rarity;
        this.kind = kind;
    }
}
