/*
 * Draws a Player that has only a name and a position onto an 800×480 bitmap through a
 * CanvasPainter set as the target of a Graphics. It then counts pixels by colour in a window
 * around where the player should stand. The figure's edge colour must appear in the lower part of
 * that window and white name pixels in the upper part.
 */
package game.entity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.silvershield.haitacVN.GameMidlet;

import app.core.GameView;
import app.core.Graphics;
import draw.CanvasPainter;

/** A character none of whose part pictures is loaded: its figure and its name above it show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FigureTest {
    @Test
    public void aCharacterWithoutPartPicturesShowsItsFigureWithItsNameAbove() {
        GameView view = Robolectric.buildActivity(GameMidlet.class).setup().get().view;
        // Gives the view the 800×480 size a real surface would report; the checks below rely on
        // the scale of 2 this yields.
        view.surfaceChanged(view.getHolder(), 0, 800, 480);
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        CanvasPainter painter = new CanvasPainter();
        painter.setCanvas(new Canvas(screen));
        Graphics g = new Graphics();
        g.target = painter;
        Player p = new Player();
        p.name = "Roger";
        p.x = 200;
        p.y = 200;
        p.draw(g);
        // the figure's edge (scale 2: the box stands on 400, 400 in pixels), and white name pixels
        // above the box
        int edge = 0;
        int name = 0;
        // The window x 340 to 459, y 250 to 399 lies around and above 400, 400, the player's 200,
        // 200 doubled.
        for (int y = 250; y < 400; y++) {
            for (int x = 340; x < 460; x++) {
                // The alpha byte is masked off, so only the RGB value is compared.
                int c = screen.getPixel(x, y) & 0xFFFFFF;
                if (c == 0x2A2A2A && y > 330) {
                    edge++;
                }
                if (c == 0xFFFFFF && y < 340) {
                    name++;
                }
            }
        }
        // The counts are minimums (over 100 edge pixels, over 50 name pixels), so small shifts in
        // drawing still pass.
        assertTrue("figure pixels: " + edge, edge > 100);
        assertTrue("name pixels: " + name, name > 50);
    }
}
