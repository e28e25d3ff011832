/*
 * Adapts a framework LocaleList to LocaleListInterface, forwarding each lookup, hash and string
 * conversion to it.
 */
package locale;

import android.os.LocaleList;

import java.util.Locale;

final class LocaleListWrapper implements LocaleListInterface {
    private final LocaleList localeList;

    LocaleListWrapper(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public Object unwrap() {
        return localeList;
    }

    /**
     * Compares with whatever the other implementation's unwrap returns.
     */
    @Override
    public boolean equals(Object o) {
        return localeList.equals(((LocaleListInterface) o).unwrap());
    }

    @Override
    public Locale get(int index) {
        return localeList.get(index);
    }


    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
