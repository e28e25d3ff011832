/*
 * Checks that LocaleListCompat.forLanguageTag splits tags on a dash or an underscore into
 * language, country and variant, and that a LocaleListCompat keeps its locales in the order given
 * and is equal to another list only when both hold the same locales in the same order.
 */
package locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleListCompatTest {
    @Test
    public void languageTagsSplitOnDashOrUnderscore() {
        assertEquals(new Locale("en", "US"), LocaleListCompat.forLanguageTag("en-US"));
        assertEquals(new Locale("zh", "CN", "x"), LocaleListCompat.forLanguageTag("zh_CN_x"));
        // A trailing dash yields an empty country rather than dropping it.
        assertEquals(new Locale("en", ""), LocaleListCompat.forLanguageTag("en-"));
        // A tag of a single part yields a locale with only a language.
        assertEquals(new Locale("vi"), LocaleListCompat.forLanguageTag("vi"));
    }

    @Test
    public void listsKeepTheirOrderAndCompareByContent() {
        LocaleListCompat list = LocaleListCompat.create(Locale.FRANCE, Locale.US);
        assertEquals(Locale.US, list.get(1));
        assertEquals(list, LocaleListCompat.create(Locale.FRANCE, Locale.US));
        // The same two locales in the other order make an unequal list.
        assertNotEquals(list, LocaleListCompat.create(Locale.US, Locale.FRANCE));
    }
}
