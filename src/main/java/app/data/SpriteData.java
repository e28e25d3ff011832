package app.data;

import app.core.NamedList;

/**
 * Two shared states the server drives: the image check (images sent, the time allowed, how far
 * the player got and how it ended) and the layout of the mode-5 side-scrolling map (the split
 * between sky and sea, its slope, the scroll and the tile strips along each edge).
 */
public class SpriteData {
    public static int total;
    public static long startTick;
    public static int progress;
    public static byte result = -1;
    public static Object sharedCache;
    public static int thirdWidth;
    public static boolean reversed;
    public static int splitY;
    public static int spacing;
    public static int scrollX;
    public static int limitY;
    public static NamedList leftSprites = new NamedList();
    public static NamedList rightSprites = new NamedList();
    public static NamedList topSprites = new NamedList();
    public static NamedList bottomSprites = new NamedList();
    public static NamedList extraSprites = new NamedList();

    /**
     * Ends the image check with this result (0 new check, 1 rejected, 2 failed).
     */
    public static void finish(byte code) {
        result = code;
        progress = 0;
        total = 0;
    }

    /**
     * Clears the side-scroller layout before it is built again.
     */
    public static void reset(byte code) {
        result = code;
        scrollX = 0;
        leftSprites.clear();
        rightSprites.clear();
        topSprites.clear();
        bottomSprites.clear();
        extraSprites.clear();
        sharedCache = null;
    }
}
