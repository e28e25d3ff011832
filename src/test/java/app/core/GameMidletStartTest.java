/*
 * Checks under Robolectric, with native graphics on an 800x480 landscape screen, that the program
 * starts on LoginScreen and paints its buttons and their labels. The view gets its surface through
 * its own callbacks, called by hand. It then runs 50 frames of looper idling, update and drawing
 * into an offscreen bitmap. Last, the bitmap's lower half is scanned and pixels are counted in two
 * colour ranges.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameMidletStartTest {
    @Test
    public void theFirstScreenDrawsItsButtonsAndTheirText() throws InterruptedException {
        GameMidlet activity = Robolectric.buildActivity(GameMidlet.class).setup().get();
        GameView view = activity.view;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 800, 480);
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        // 50 frames with a 40 ms sleep each let about two seconds of real time pass before the
        // screen is checked.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            view.update();
            view.onDraw(new Canvas(screen));
            Thread.sleep(40); // a device frame
        }
        assertEquals("LoginScreen", MainGameView.currentScreen.getClass().getSimpleName());
        int buttonFill = 0;
        int text = 0;
        for (int y = 240; y < 480; y++) {
            for (int x = 0; x < 800; x++) {
                int c = screen.getPixel(x, y);
                // Splits the ARGB pixel into its channels: 0xFF806450 gives r=128, g=100, b=80,
                // which lies in the button-fill range.
                int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                if (r > 100 && r < 150 && g > 90 && g < 125 && b > 70 && b < 100) {
                    buttonFill++;
                }
                if (r > 240 && g > 130 && g < 180 && b < 80) {
                    text++;
                }
            }
        }
        assertTrue("buttons drawn: " + buttonFill, buttonFill > 10000);
        assertTrue("button labels drawn: " + text, text > 500);
    }
}
