/*
 * Keeps a private copy of a locale array and answers lookups, equality, hashing and text from its
 * contents, element by element and in order.
 */
package locale;

import java.util.Arrays;
import java.util.Locale;

/**
 * The locale list on releases before API 24, which have no framework LocaleList.
 */
final class BaseLocaleList implements LocaleListInterface {
    private final Locale[] list;

    BaseLocaleList(Locale... list) {
        // Cloning means later writes to the caller's array do not change this list.
        this.list = list.clone();
    }

    @Override
    public Object unwrap() {
        return list;
    }

    @Override
    public Locale get(int index) {
        // An index out of range gives null rather than an exception; get(2) on a two-locale list
        // returns null.
        return (index >= 0 && index < list.length) ? list[index] : null;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another BaseLocaleList holding equal locales in the same order.
        return other instanceof BaseLocaleList && Arrays.equals(list, ((BaseLocaleList) other).list);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(list);
    }

    @Override
    public String toString() {
        return Arrays.toString(list);
    }
}
