/*
 * Static membership tests over arrays that return false for a null or empty array instead of
 * throwing.
 */
package util.array;

import app.common.ObjectUtils;

public final class ArrayUtils {

	    public static boolean contains(int[] array, int value) {
	        if (array == null) {
	            return false;
	        }
	        for (int element : array) {
	            if (element == value) {
	                return true;
	            }
	        }
	        return false;
	    }
	    public static <T> boolean containsElement(T[] values, T target) {
	        int length = values != null ? values.length : 0;
	        for (int i = 0; i < length; i++) {
	            // Matching follows ObjectUtils.areEqual; i is never negative here, so the first
	            // match returns true.
	            if (ObjectUtils.areEqual(values[i], target)) {
	                return i >= 0;
	            }
	        }
	        return false;
	    }
}
