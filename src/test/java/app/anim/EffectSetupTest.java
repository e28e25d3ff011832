package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.silvershield.haitacVN.GameMidlet;

import app.core.Graphics;
import draw.CanvasPainter;
import ui2.GameScreen;

/**
 * The item windows' and games' effects (types 53, 73 to 75, 77 to 79 and 177), made as their
 * callers make them and run tick by tick onto a Bitmap: each draws its frames without a fault and
 * ends, a flight lands where it was sent when its head goes out, a ring link ends in the centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectSetupTest {
    private final Bitmap screen = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
    private final int[] pixels = new int[400 * 240];

    @Test
    public void flightsAndFlashesDrawThenEnd() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();   // the record store the pictures are read from
        picture(24108, 38, 38, 5);
        picture(24113, 25, 25, 5);
        picture(24052, 5, 5, 4);
        picture(24051, 9, 9, 4);
        picture(24050, 48, 48, 3);
        picture(24111, 60, 20, 4);
        // the flash where an item lands (combine, wheel, upgrade)
        assertEquals(10, run(GameScreen.createEffect((short) 53, 0, 100, 60, 100, 60)));
        // the upgrade's item flying 120 pixels at 5 a tick after its wait of 10
        assertTrue(run(GameScreen.createEffect((short) 75, 0, 40, 60, 160, 60)) >= 34);
        // the combine's (mode 0), the wheel's buttons' (1: no sparks, 2) at 8 a tick
        assertTrue(run(GameScreen.createEffect((short) 78, 0, 40, 60, 160, 60)) >= 25);
        assertEquals(25, run(GameScreen.createEffect((short) 78, 1, 160, 60, 40, 60)));
        assertTrue(run(GameScreen.createEffect((short) 78, 2, 40, 60, 160, 60)) >= 25);
        // a failure's flash; the results of an upgrade (by mode) and of a bet
        assertEquals(10, run(GameScreen.createEffect((short) 77, 0, 100, 60, 100, 60)));
        assertEquals(20, run(GameScreen.createEffect((short) 79, 3, 100, 60, 100, 60)));
        assertEquals(20, run(GameScreen.createEffect((short) 177, 1, 100, 60, 100, 60)));
        // the upgrade ring's link from the top slot to the right one slides into the centre
        EffectView link = GameScreen.createEffect((short) 73, 0, 100, 20, 140, 60);
        assertEquals(10, run(link));
        assertEquals("100,60 100,60", link.posX + "," + link.posY + " " + link.limitX + "," + link.limitY);
    }

    /** Draws and updates the effect until it ends; returns its ticks. */
    private int run(EffectView effect) {
        Graphics g = new Graphics();
        g.target = new CanvasPainter();
        g.target.setCanvas(new Canvas(screen));
        ByteArrayOutputStream faults = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(faults));   // onAttach prints what its drawing threw
        int ticks = 0;
        boolean drawn = false;
        try {
            while (!effect.finished) {
                assertTrue("effect " + effect.accum + " still runs", ticks < 200);
                screen.eraseColor(0);
                effect.onAttach(g);
                screen.getPixels(pixels, 0, 400, 0, 0, 400, 240);
                for (int p : pixels) {
                    drawn |= p != 0;
                }
                effect.advance();
                ticks++;
                if ((effect.accum == 75 || effect.accum == 78) && effect.tickCount == effect.layerIndex + 10) {
                    assertEquals(effect.limitX, effect.posX);
                    assertEquals(effect.limitY, effect.posY);
                }
            }
        } finally {
            System.setErr(err);
        }
        assertEquals("effect " + effect.accum, "", faults.toString());
        assertTrue("effect " + effect.accum + " drew nothing", drawn);
        return ticks;
    }

    /** A one-colour strip of count frames of w x h, kept where the downloaded image code would be. */
    private static void picture(int code, int w, int h, int count) throws Exception {
        Bitmap strip = Bitmap.createBitmap(w * Graphics.scale, h * count * Graphics.scale, Bitmap.Config.ARGB_8888);
        strip.eraseColor(0xFFF0A030);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        strip.compress(Bitmap.CompressFormat.PNG, 100, png);
        GameMidlet.writeBytes("img" + code, png.toByteArray());
    }
}
