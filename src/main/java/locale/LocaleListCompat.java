/*
 * Keeps an ordered list of Locales behind LocaleListInterface. create chooses the framework
 * LocaleList on API 24 and above, and BaseLocaleList below that. get, equals, hashCode and
 * toString all forward to the chosen implementation, and forLanguageTag turns a tag string into a
 * single Locale.
 */
package locale;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Helper class for creating a list of Locales
 *
 * @see Locale
 */
public final class LocaleListCompat {
    /**
     * Built by calling create with no arguments while the class initializes, so it follows the
     * same API-level choice.
     */
    private static final LocaleListCompat EMPTY = create();

    // Implementation of the locale list.
    private LocaleListInterface impl;

    private LocaleListCompat(LocaleListInterface impl) {
        this.impl = impl;
    }

    /**
     * Returns a new immutable LocaleList comprised of the specified Locales.
     *
     * @param list a list of Locales
     * @return LocaleListCompat representing the Locales in the order provided.
     */
    public static LocaleListCompat create(Locale... list) {
        if (Build.VERSION.SDK_INT >= 24) {
            return wrap(new LocaleList(list));
        } else {
            return new LocaleListCompat(new BaseLocaleList(list));
        }
    }

    /**
     * Splits on '-' if present, otherwise on '_', and uses at most the first three parts as
     * language, country and variant: "en-US" gives Locale("en", "US"), and "zh_TW_x_y" drops "y".
     * The -1 limit keeps trailing empty parts, so "en-" gives Locale("en", ""). A tag with neither
     * separator becomes a language alone.
     */
    static Locale forLanguageTag(String locale) {
        String[] split;
        Locale cache;
        if (locale.contains("-")) {
            split = locale.split("-", -1);
            if (split.length > 2) {
                cache = new Locale(split[0], split[1], split[2]);
            } else if (split.length > 1) {
                cache = new Locale(split[0], split[1]);
            } else {
                if (split.length == 1) {
                    cache = new Locale(split[0]);
                } else {
                    throw new IllegalArgumentException("Can not parse language tag: [" + locale + "]");
                }
            }
        } else if (locale.contains("_")) {
            split = locale.split("_", -1);
            if (split.length > 2) {
                cache = new Locale(split[0], split[1], split[2]);
            } else if (split.length > 1) {
                cache = new Locale(split[0], split[1]);
            } else {
                if (split.length == 1) {
                    cache = new Locale(split[0]);
                } else {
                    throw new IllegalArgumentException("Can not parse language tag: [" + locale + "]");
                }
            }
        } else {
            cache = new Locale(locale);
        }
        return cache;
    }

    /**
     * Wraps a framework LocaleList.
     */
    public static LocaleListCompat wrap(LocaleList locales) {
        return new LocaleListCompat(new LocaleListWrapper(locales));
    }

    /**
     * Returns the Locale at the specified index.
     */
    public Locale get(int index) {
        return impl.get(index);
    }

    @Override
    public boolean equals(Object other) {
        // Two lists compare through their implementations, so equality depends on which branch
        // create took for each.
        return (other instanceof LocaleListCompat) &&
                impl.equals(((LocaleListCompat) other).impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }

    @Override
    public String toString() {
        return impl.toString();
    }
}
