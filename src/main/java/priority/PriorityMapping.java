package priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

/**
 * Maps {@link Priority} to and from an integer value.
 */
public final class PriorityMapping {
    /**
     * The reverse table is built from the forward one, so the two always agree. Each value must be
     * unique for the lookup back to work.
     */
    private static SparseArray<Priority> VALUE_TO_PRIORITY = new SparseArray<>();
    private static HashMap<Priority, Integer> PRIORITY_TO_VALUE = new HashMap<>();
    static {
        PRIORITY_TO_VALUE.put(Priority.DEFAULT, 0);
        PRIORITY_TO_VALUE.put(Priority.VERY_LOW, 1);
        PRIORITY_TO_VALUE.put(Priority.HIGHEST, 2);
        // HashMap keys come out in no set order. SparseArray.append falls back to a sorted insert
        // when a key is not the largest so far.
        for (Priority priority : PRIORITY_TO_VALUE.keySet()) {
            VALUE_TO_PRIORITY.append(PRIORITY_TO_VALUE.get(priority), priority);
        }
    }

    /**
     * Maps a {@link Priority} to an integer value.
     *
     * @return Integer representation of provided {@link Priority}
     */
    public static int toValue(Priority priority) {
        Integer value = PRIORITY_TO_VALUE.get(priority);
        if (null == value) {
            throw new IllegalStateException(
                    "PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Maps an integer value back to the {@link Priority}
     *
     * @return The {@link Priority} represented by {@code value}.
     */
    public static Priority fromValue(int value) {
        // Any value other than 0, 1 or 2 throws rather than returning null.
        Priority priority = VALUE_TO_PRIORITY.get(value);
        if (null == priority) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
