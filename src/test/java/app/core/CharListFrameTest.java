/*
 * Checks that one drawn frame of the character list covers the whole canvas. The test starts
 * GameMidlet under Robolectric with an 800x480 surface and feeds an entity list to PacketHandler,
 * which makes the character list the current screen. It then paints the canvas magenta, draws one
 * frame and counts the pixels still magenta.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import app.net.PacketHandler;
import ui2.CharListScreen;
import ui2.CharListTest;

/** A frame of the character list shows only what it draws, nothing of the frame before it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CharListFrameTest {
    @Test
    public void aFrameOfTheListCoversTheFrameBefore() throws Exception {
        GameView view = Robolectric.buildActivity(GameMidlet.class).setup().get().view;
        view.surfaceChanged(view.getHolder(), 0, 800, 480);
        new PacketHandler().readEntityList(CharListTest.list(0)); // Roger and Nami
        assertEquals(CharListScreen.getInstance(), MainGameView.currentScreen);

        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Magenta stands for the stale frame because the list's own drawing is expected to contain
        // no such colour.
        canvas.drawColor(0xFFFF00FF); // the frame before: magenta all over
        view.onDraw(canvas);
        int left = 0;
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 800; x++) {
                int c = screen.getPixel(x, y);
                // Matches magenta-like pixels: red and blue above 150 and green below 80. The fill
                // 0xFFFF00FF gives red 255, green 0 and blue 255, so it counts; any pixel the
                // frame did not paint over adds one.
                if (((c >> 16) & 255) > 150 && ((c >> 8) & 255) < 80 && (c & 255) > 150) {
                    left++;
                }
            }
        }
        assertEquals("pixels still showing the frame before", 0, left);
    }
}
