package game.entity;

import app.core.GameImage;
import app.core.Registry;
import app.game.MainGameView;
import app.net.Network;
import com.silvershield.haitacVN.GameMidlet;
import game.GameMath;
import game.ProgressTracker;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;

/**
 * The downloaded images: icons, sprites and pictures the server sends by code. Each code range
 * has its own registry keyed by the code less the range's base (PacketHandler's
 * requestStringByCode files arrivals the same way). A lookup that finds nothing puts an empty
 * ProgressTracker in place, so the request goes out once, and fills it from the record store
 * ("img" + code) or asks the server for the code; the server's answer replaces the entry.
 * Callers name the registries after what they hold, so one registry stands under several names.
 */
public class ImageCache {
    public static final String RECORD_PREFIX = "img";

    public static final Registry cacheBase = new Registry("0");
    public static final Registry cache1000 = new Registry("1000");
    public static final Registry cache2000 = new Registry("2000");
    public static final Registry cache3000 = new Registry("3000");
    public static final Registry cache4000 = new Registry("4000");
    public static final Registry cache4500 = new Registry("4500");
    public static final Registry cache5000 = new Registry("5000");
    public static final Registry cache6000 = new Registry("6000");
    public static final Registry cache6500 = new Registry("6500");
    public static final Registry cache7000 = new Registry("7000");
    public static final Registry cache8000 = new Registry("8000");
    public static final Registry cache9000 = new Registry("9000");
    public static final Registry cache10000 = new Registry("10000");
    public static final Registry cache20000 = new Registry("20000");
    public static final Registry cache22000 = new Registry("22000");
    public static final Registry cache23000 = new Registry("23000");
    public static final Registry cache24000 = new Registry("24000");
    public static final Registry cache25000 = new Registry("25000");

    // Highest base first, as the arrivals are sorted.
    private static final Registry[] REGISTRIES = {cache25000, cache24000, cache23000, cache22000, cache20000,
            cache10000, cache9000, cache8000, cache7000, cache6500, cache6000, cache5000, cache4500, cache4000,
            cache3000, cache2000, cache1000, cacheBase};
    private static final int[] BASES = {25000, 24000, 23000, 22000, 20000, 10000, 9000, 8000, 7000, 6500, 6000,
            5000, 4500, 4000, 3000, 2000, 1000, 0};

    // map objects and tiles
    public static final Registry defaultGroup = cacheBase, tileTable = cacheBase;
    // monsters
    public static final Registry defaultKind = cache1000;
    public static final Registry instance = cache2000, KIND_C = cache2000, kind4Images = cache2000;
    public static final Registry KIND_A = cache3000, ITEM_ICON = cache3000, kind3Images = cache3000;
    public static final Registry KIND_E = cache4000;
    public static final Registry typeKeyMonday = cache4500, trapImages = cache4500;
    public static final Registry BUFF_ICON = cache6000, kind5Images = cache6000;
    public static final Registry KIND_B = cache6500, defaultPack = cache6500, kind7Images = cache6500;
    public static final Registry EQUIP_ICON = cache8000;
    public static final Registry KIND_D = cache9000, defaultKey = cache9000, typeKeyTabs = cache9000,
            fallbackKey = cache9000, noticeImage = cache9000;
    public static final Registry regionImages = cache10000;
    public static final Registry KIND_F = cache20000, kind105Images = cache20000;
    public static final Registry KIND_G = cache23000, TIMER_ICON = cache23000, kind109Images = cache23000;
    public static final Registry mainRegistry = cache24000, altKey = cache24000;
    public static final Registry altRegistry = cache25000;
    /** The pictures of the login screen. */
    public static final Registry loginSet = cache22000;

    private static final ImageCache cache = new ImageCache();
    /** Codes asked of the server whose answers are to be kept in the record store. */
    private static final HashSet<Integer> requested = new HashSet<Integer>();

    public static ImageCache getInstance() {
        return cache;
    }

    /**
     * Takes a batch of images the server sends (resource type 98): a short count, then for each
     * its code, an int length and the image bytes. Each is filed as a single image answer is.
     */
    public void load(DataInputStream in) throws IOException {
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            short code = in.readShort();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            MainGameView.handler.requestStringByCode(GameImage.fromBytes(data, 0, data.length), code);
        }
    }

    /** Forgets every image held in memory and every request under way. */
    public void clear() {
        for (int i = 0; i < REGISTRIES.length; i++) {
            REGISTRIES[i].clear();
        }
        synchronized (requested) {
            requested.clear();
        }
    }

    private static ProgressTracker find(Registry registry, String key, int code, boolean store) {
        ProgressTracker tracker = (ProgressTracker) registry.get(key);
        if (tracker != null) {
            return tracker;
        }
        byte[] data = GameMath.loadBytes(RECORD_PREFIX + code);
        if (data != null) {
            GameImage image = GameImage.fromBytes(data, 0, data.length);
            if (image.bitmap != null) {
                tracker = new ProgressTracker(image);
                registry.put(key, tracker);
                return tracker;
            }
            GameMidlet.deleteRecord(RECORD_PREFIX + code);
        }
        tracker = new ProgressTracker();
        registry.put(key, tracker);
        if (store) {
            synchronized (requested) {
                requested.add(code);
            }
        }
        Network.getInstance().requestImage((short) code);
        return tracker;
    }

    /** The image id of the range starting at base, kept in registry. */
    public static ProgressTracker lookup(int id, Registry registry, int base) {
        return find(registry, "" + id, id + base, true);
    }

    public static ProgressTracker load(int id, Registry registry, int base) {
        return lookup(id, registry, base);
    }

    public static ProgressTracker get(int id, Registry registry, int base) {
        return lookup(id, registry, base);
    }

    public static ProgressTracker getImage(int id, Registry registry, int base) {
        return lookup(id, registry, base);
    }

    public static ProgressTracker getSprite(int id, Registry registry, int base) {
        return lookup(id, registry, base);
    }

    public static ProgressTracker getTracker(int id, Registry registry, int base) {
        return lookup(id, registry, base);
    }

    public static ProgressTracker lookupTracker(int id, Registry registry, int base) {
        return lookup(id, registry, base);
    }

    public static ProgressTracker getEntry(int id, Registry registry, int base) {
        return lookup(id, registry, base);
    }

    public static ProgressTracker schedule(int id, Registry registry, int base) {
        return lookup(id, registry, base);
    }

    /** The image id of the range starting at base, in that range's registry. */
    public static ProgressTracker getEntry(int id, int base) {
        for (int i = 0; i < BASES.length; i++) {
            if (BASES[i] == base) {
                return lookup(id, REGISTRIES[i], base);
            }
        }
        throw new IllegalArgumentException("no image range starts at " + base);
    }

    /** The image with the full code, filed where the server's answer for that code goes. */
    public static ProgressTracker getTracker(int code) {
        if (code >= 26000) {
            return find(cache10000, "" + (code - 26000 + 10000), code, true);
        }
        if (code >= 21000 && code < 22000) {
            return find(cache4000, "" + code, code, true);
        }
        for (int i = 0; i < BASES.length; i++) {
            if (code >= BASES[i]) {
                return find(REGISTRIES[i], "" + (code - BASES[i]), code, true);
            }
        }
        return find(cacheBase, "" + code, code, true);
    }

    public static ProgressTracker getIcon(int code) {
        return getTracker(code);
    }

    /** Asks for ids 0..count-1 of registry that are not held yet; store keeps the answers. */
    public static void request(Registry registry, int count, boolean store) {
        for (int i = 0; i < REGISTRIES.length; i++) {
            if (REGISTRIES[i] == registry) {
                for (int id = 0; id < count; id++) {
                    find(registry, "" + id, id + BASES[i], store);
                }
                return;
            }
        }
    }

    /** Whether the server's image with this code is to be kept in the record store. */
    public static boolean contains(short code) {
        synchronized (requested) {
            return requested.contains((int) code);
        }
    }

    /** Keeps a downloaded image under its code (name is the code in decimal). */
    public static void writeRecord(byte[] data, String name) throws IOException {
        GameMidlet.writeBytes(RECORD_PREFIX + name, data);
    }

    /** Keeps a downloaded picture file where GameImage.loadImage looks for "/" + name. */
    public static void writeAndroidRecord(byte[] data, String name) throws IOException {
        GameMidlet.writeBytes("Main_Image" + GameImage.sanitizeName("/" + name), data);
    }
}
