/*
 * Checks that PriorityMapping turns a Priority into an int and back to the same Priority for three
 * of its values, that HIGHEST maps to 2, and that fromValue refuses an int with no Priority.
 */
package priority;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.datatransport.Priority;

@RunWith(RobolectricTestRunner.class)
public class PriorityMappingTest {
    @Test
    public void valuesMapBothWays() {
        for (Priority p : new Priority[] {Priority.DEFAULT, Priority.VERY_LOW, Priority.HIGHEST}) {
            assertEquals(p, PriorityMapping.fromValue(PriorityMapping.toValue(p)));
        }
        // HIGHEST maps to 2.
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownValueIsRefused() {
        // The value 3 has no Priority and is refused with IllegalArgumentException.
        PriorityMapping.fromValue(3);
    }
}
