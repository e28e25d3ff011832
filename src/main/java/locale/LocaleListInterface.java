package locale;

import java.util.Locale;

/**
 * The list behind LocaleListCompat: a framework LocaleList (LocaleListWrapper) or, before API 24,
 * BaseLocaleList.
 */
interface LocaleListInterface {
    Object unwrap();

    Locale get(int index);
}
