/*
 * Integer math helpers: degree-based sine, cosine and angle lookup scaled by 1024, quick sorts of
 * NamedList entries, random numbers, a duration formatter, rectangle overlap and byte storage
 * through GameMidlet. initTables must run before cos or angleOf, since it builds cosTable and
 * tanTable from sinTable; sin reads sinTable directly. The two quick sorts order Player entries by
 * sortKey and ChatMessage entries by score, each recursing through its own partition and swap
 * helpers and catching and logging exceptions.
 */
package game;

import com.silvershield.haitacVN.GameMidlet;
import app.core.NamedList;
import app.core.SysUtil;
import game.entity.Boat;
import game.entity.ChatMessage;
import game.entity.Player;
import java.util.Hashtable;
import java.util.Random;

public class GameMath{
     // Tangent of 0..90 degrees, scaled by 1024.
     public static int[] tanTable;
     /**
      * Mirror of sinTable built by initTables; null before that call.
      */
     public static short[] cosTable;
        public static int abs(int i) {
        return i < 0 ? -i : i;
    }
    /**
     * Whole degrees for the direction of (a, b): the first table angle whose tangent reaches
     * |b/a|, moved into the quadrant given by the signs. Example: a = -10, b = 10 gives ratio
     * 1024, index 45, then 180 - 45 = 135. A zero a gives 90 for positive b and 270 otherwise,
     * including b = 0.
     */
    public static int angleOf(int a, int b) {
         int res = 0;
         if(a == 0) {
             if(b > 0) res = 90;
             else res = 270;
         }else {
             res = GameMath.findAngleIndex(abs((b << 10)/a));
             if(b >= 0 && a < 0) res = 180 - res;
             if(b < 0 && a < 0) res = res + 180;
             if(b < 0 && a >= 0) res = 360 - res;
         }
         return res;
     }
      /**
       * Linear search for the smallest angle whose scaled tangent is at least i; ratios above
       * tanTable[90] fall through to 0.
       */
      public static int findAngleIndex(int i) {
         for(int j = 0; j <= 90; j++) {
             if(GameMath.tanTable[j] >= i) return j;
         }
         return 0;
     }
        public static boolean isInteger(String s)
    {
        try
        {
            Integer.parseInt(s);
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }
      /**
       * Exact negative multiples of 360 come back as 360, which cos and sin send to table index 0
       * through their last branch; -30 becomes 330.
       */
      public static int normalizeAngle(int angle) {
        if (angle >= 360) {
            angle %= 360;
        }
        if (angle < 0) {
            angle = (angle % 360) + 360;
        }
        return angle;
    }
       /**
        * Truncates to the largest whole unit: 1500 gives one day and 90 one hour, while exactly 60
        * stays in minutes because the hour test is strict.
        */
       public static String formatDuration(int minutes) {
        if (minutes >= 24 * 60) {
            return (minutes / (24 * 60)) + " " + GameStrings.day;
        }
        if (minutes > 60) {
            return (minutes / 60) + " " + GameStrings.hour;
        }
        return minutes + " " + GameStrings.minute;
    }
            /**
             * Folds the angle into 0..90 by symmetry and applies the quadrant's sign; 120 reads
             * cosTable[60] negated.
             */
            public static int cos(int angle) {
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < 90) {
            return GameMath.cosTable[angle];
        }
        if (angle >= 90 && angle < 180) {
            return -GameMath.cosTable[180 - angle];
        }
        if (angle >= 180 && angle < 270) {
            return -GameMath.cosTable[angle - 180];
        }
        return GameMath.cosTable[360 - angle];
    }
     public static int sin(int angle) {
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < 90) {
            return GameMath.sinTable[angle];
        }
        if (angle >= 90 && angle < 180) {
            return GameMath.sinTable[180 - angle];
        }
        if (angle >= 180 && angle < 270) {
            return -GameMath.sinTable[angle - 180];
        }
        return -GameMath.sinTable[360 - angle];
    }
    public static byte[] loadBytes(String key) {
        byte[] data = GameMidlet.readBytes(key);
        return data;
    }
     // Sine of 0..90 degrees, scaled by 1024.
     private static short[] sinTable = { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
        178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
        350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
        512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
        658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
        784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
        887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
        962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
        1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023,
        1024, 1024, };
        /**
         * cos of i is sin of 90 - i; tan is sin shifted left 10 over cos, so tanTable[45] is 1024,
         * and 90, where cos is 0, gets 1000000000 instead of a quotient.
         */
        public static void initTables() {
        int i = 0;
        GameMath.cosTable = new short[91];
        GameMath.tanTable = new int[91];
        for(i = 0; i <= 90; i++) {
            GameMath.cosTable[i] = GameMath.sinTable[90 - i];
            if(GameMath.cosTable[i] == 0) GameMath.tanTable[i] = 1000000000;
            else GameMath.tanTable[i] = (GameMath.sinTable[i] << 10) / GameMath.cosTable[i];
        }
    }
     /**
      * Any exception from the write is dropped, so a failed save leaves no trace.
      */
     public static void saveBytes(String key, byte[] data) {
        try {
            GameMidlet.writeBytes(key, data);
        } catch (Exception e) {
        }
    }
      public static int manhattanDistance(int i, int j, int k, int l)
    {
        return abs(i - k) + abs(j - l);
    }
          public static boolean rectsOverlap(int i, int j, int k, int l,
      int i1, int j1, int k1, int l1) {
        // Overlap holds when one rectangle's left edge lies in the other's x span and one top edge
        // lies in the other's y span, all four pairings tested; x bounds are inclusive, and y
        // bounds are strict when j is tested against the second rectangle.
        return i >= i1 && i <= i1 + k1 && j > j1 && j < j1 + l1
        || i1 >= i && i1 <= i + k && j1 >= j && j1 <= j + l
        || i >= i1 && i <= k1 + i1 && j1 >= j && j1 <= l + j
        || i1 >= i && i1 <= i + k && j > j1 && j < j1 + l1;
    }
    public static boolean collides(Boat boat1, Boat boat2) {
        return rectsOverlap(boat1.labelX, boat1.labelY, boat1.labelWidth, boat1.labelHeight,
                boat2.labelX, boat2.labelY, boat2.labelWidth, boat2.labelHeight);
    }
    /**
     * Each step averages the guess with value divided by it and stops once two guesses differ by
     * at most 1; 100 goes 50, 26, 14, 10, 10 and returns 10.
     */
    public static int integerSqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        int approx = (value + 1) / 2;
        while (true) {
            int next = approx / 2 + value / (approx * 2);
            if (abs(approx - next) <= 1) {
                return next;
            }
            approx = next;
        }
    }
    private static void swapByKey(NamedList list, int i, int j) {
        Object obj = list.get(j);
        // Equal keys are left in place, sparing a swap that would change nothing.
        if (((Player) list.get(j)).sortKey != ((Player) list.get(i)).sortKey) {
            list.set(list.get(i), j);
            list.set(obj, i);
        }
    }
    private static void swapByPriority(NamedList list, int i, int j) {
        Object obj = list.get(j);
        if (((ChatMessage) list.get(j)).score != ((ChatMessage) list.get(i)).score) {
            list.set(list.get(i), j);
            list.set(obj, i);
        }
    }
     public static boolean isImageName(String s) {
        return s.length() >= 9
                && s.substring(0, 9).compareTo("SUB_image") == 0;
    }
          /**
           * Partitions around key, the sortKey of the item at high: i climbs past smaller keys, j
           * walks down past larger ones (stopping at index 0, not low), and when they cross the
           * pivot is swapped into i, its final place, which is returned. i cannot pass high, since
           * that item's key equals key and no swap touches it before the end.
           */
          private static int partitionByKey(NamedList list, int low, int high, int key) {
        int i = low - 1;
        int j = high;
        while (true) {
            i++;
            try {
                if (((Player) list.get(i)).sortKey < key) {
                    continue;
                }
                while (j > 0) {
                    j--;
                    if (((Player) list.get(j)).sortKey <= key) {
                        break;
                    }
                }
                if (i >= j) {
                    swapByKey(list, i, high);
                    return i;
                }
                swapByKey(list, i, j);
                continue;
            } catch (Exception e) {
                SysUtil.logDebug("loi Cres 2");
                e.printStackTrace();
            }
            return i;
        }
    }
    private static int partitionByPriority(NamedList list, int low, int high, int key) {
        int i = low - 1;
        int j = high;
        while (true) {
            i++;
            try {
                if (((ChatMessage) list.get(i)).score < key) {
                    continue;
                }
                while (j > 0) {
                    j--;
                    if (((ChatMessage) list.get(j)).score <= key) {
                        break;
                    }
                }
                if (i >= j) {
                    swapByPriority(list, i, high);
                    return i;
                }
                swapByPriority(list, i, j);
                continue;
            } catch (Exception e) {
                SysUtil.logDebug("loi Cres 2");
                e.printStackTrace();
            }
            return i;
        }
    }
      /**
       * Ascending by sortKey; an empty or one-item list returns at once because high - low is not
       * positive.
       */
      public static void sortByKey(NamedList list) {
        quickSortByKey(list, 0, list.size() - 1);
    }
         public static void sortByPriority(NamedList list) {
        quickSortByPriority(list, 0, list.size() - 1);
    }
    
     public static Random random = new Random();
    /**
     * Returns 0..a-1; an a of 1 or less logs and returns 0.
     */
    public static int randomBelow(int a) {
        if (a <= 1) {
            SysUtil.logDebug("random <0");
            return 0;
        }
        return random.nextInt(a);
    }
    /**
     * Returns a value in a..b-1; when b is not above a it logs and returns a.
     */
    public static int randomInRange(int a, int b) {
        if (b <= a) {
            SysUtil.logDebug("l\u1ed7i random b<=a");
            b = a + 1;
        }
        return a + random.nextInt(b - a);
    }
     /**
      * Same range as randomInRange, negated on a coin flip, so 2..4 yields one of -3, -2, 2, 3.
      */
     public static int randomSigned(int a, int b) {
        if (b <= a) {
            SysUtil.logDebug("l\u1ed7i random am b<=a");
            b = a + 1;
        }
        int r = a + random.nextInt(b - a);
        if(randomBelow(2) == 0) r = -r;
        return r;
    }
    /**
     * Retries until nonzero, so the result lies in -(a-1)..a-1 without 0; an a of 1 or less is
     * raised to 2, giving only -1 or 1.
     */
    public static int randomNonZero(int a) {
        if (a <= 1) {
            SysUtil.logDebug("random a<=0");
            a = 2;
        }
        int r = 0;
        while (r == 0) {
            r = random.nextInt(a);
            if(randomBelow(2) == 0) r = -r;
        }
        return r;
    }
    public static Hashtable cache = new Hashtable();
    
     /**
      * The last element is the pivot; an exception is logged and ends only this branch of the
      * sort.
      */
     private static void quickSortByKey(NamedList list, int low, int high) {
        if (high - low <= 0) {
            return;
        }
        try {
            int key = ((Player) list.get(high)).sortKey;
            int partition = partitionByKey(list, low, high, key);
            quickSortByKey(list, low, partition - 1);
            quickSortByKey(list, partition + 1, high);
        } catch (Exception e) {
            SysUtil.logDebug("loi Cres 1");
            e.printStackTrace();
        }
    }
     private static void quickSortByPriority(NamedList list, int low, int high) {
        if (high - low <= 0) {
            return;
        }
        try {
            int score = ((ChatMessage) list.get(high)).score;
            int partition = partitionByPriority(list, low, high, score);
            quickSortByPriority(list, low, partition - 1);
            quickSortByPriority(list, partition + 1, high);
        } catch (Exception e) {
            SysUtil.logDebug("loi Cres 1");
            e.printStackTrace();
        }
    }
    
    
    
    public static int random(int a) {
        return randomBelow(a);
    }

    public static int randomRange(int a, int b) {
        return randomInRange(a, b);
    }

    public static int angle(int a, int b) {
        return angleOf(a, b);
    }

    /** Sorts by sortKey, which is the y the entity stands on, so nearer ones draw last. */
    public static void sortByDepth(NamedList list) {
        sortByKey(list);
    }

    public static void saveSetting(String key, byte[] data) {
        saveBytes(key, data);
    }

    /** The string stored with writeUTF under key, or null when there is none or it cannot be read. */
    public static String readSetting(String key) {
        byte[] data = loadBytes(key);
        if (data == null) {
            return null;
        }
        try {
            return new java.io.DataInputStream(new java.io.ByteArrayInputStream(data)).readUTF();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
