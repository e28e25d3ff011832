package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.os.SystemClock;
import android.view.MotionEvent;

import com.silvershield.haitacVN.GameMidlet;

import app.data.GameConfig;
import app.game.MainGameView;
import app.ui.MenuItem2;
import app.ui.OptionsScreen2;
import game.GameMath;
import game.MenuBank;

/**
 * The sound switches: the login form's settings window shows its marks, switches music off (the
 * track stops) and on again (the login screens' track 3), saved in MAIN_SOUND; in the game the
 * auto-play menu's music row stops and restarts the map's track, its effects row switches effects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SoundSwitchTest {
    private GameView view;
    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    @Test
    public void theSettingsWindowAndTheGameMenuSwitchWhatSoundPlayerPlays() throws Exception {
        view = Robolectric.buildActivity(GameMidlet.class).setup().get().view;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 800, 480);
        frames(30);
        tap(400, 360); // the login form (and its server list, closed by the next tap)
        frames(20);
        tap(400, 20);
        frames(10);
        assertEquals(3, SoundPlayer.currentTrack);

        openSettings();
        int markOn = screen.getPixel(340, 196);
        tap(400, 196); // the music row
        frames(5);
        assertNotEquals(markOn, screen.getPixel(340, 196)); // the mark went, the box shows
        tap(400, 313); // Ok
        frames(10);
        assertFalse(SoundPlayer.musicOn);
        assertEquals(-1, SoundPlayer.currentTrack);
        assertArrayEquals(new byte[] {0, 1}, GameMath.loadBytes("MAIN_SOUND"));

        openSettings();
        tap(400, 196);
        tap(400, 313);
        frames(10);
        assertTrue(SoundPlayer.musicOn);
        assertEquals(3, SoundPlayer.currentTrack);

        // in the game, on map 1 (track 2): the auto-play menu's music and effects rows
        MainGameView.map = new GameConfig();
        MainGameView.map.id = 1;
        gameMenuRow(7);
        assertFalse(SoundPlayer.musicOn);
        assertEquals(-1, SoundPlayer.currentTrack);
        gameMenuRow(7);
        assertTrue(SoundPlayer.musicOn);
        assertEquals(2, SoundPlayer.currentTrack);
        gameMenuRow(8);
        assertFalse(SoundPlayer.effectsOn);
        gameMenuRow(8);
        assertTrue(SoundPlayer.effectsOn);
    }

    /** The login form's menu, its settings entry. */
    private void openSettings() throws InterruptedException {
        tap(50, 450);
        frames(20);
        tap(150, 369);
        frames(20);
        assertTrue(MainGameView.activeScreen instanceof OptionsScreen2);
    }

    private static void gameMenuRow(int row) {
        MenuBank.openAutoMenu();
        ((MenuItem2) MainGameView.mainMenu.items.get(row)).activate();
    }

    private void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper();
            view.update();
            view.onDraw(new Canvas(screen));
            Thread.sleep(40);
        }
    }

    private void tap(int x, int y) throws InterruptedException {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
            frames(2);
        }
    }
}
