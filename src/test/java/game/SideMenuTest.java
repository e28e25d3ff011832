package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.silvershield.haitacVN.GameMidlet;

import app.core.GameView;
import app.core.SoundPlayer;
import app.game.MainGameView;
import app.ui.MenuItem2;
import ui2.GameHud;
import ui2.GameScreen;

/**
 * The side menu on the map: a tap on its handle opens it, a tap on a row carries the row out
 * (the settings row opens the auto-play menu), quit asks first, and the touch row's layout is
 * read back at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SideMenuTest {
    private GameMidlet activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameMidlet.class).setup().get();
    }

    private static void tap(int x, int y) {
        MainGameView.touchX = x;
        MainGameView.touchY = y;
        MainGameView.tapped = true;
    }

    @Test
    public void theHandleOpensTheSideMenuAndTheSettingsRowTheAutoPlayMenu() {
        GameScreen map = new GameScreen();
        tap(5, GameView.screenHeight / 2);
        map.handleTouch();
        assertSame(MenuScreen2.instance, MainGameView.menuScreen);
        assertTrue(MenuScreen2.instance.open);

        // the fourth row (menuLayout order, no party): settings
        assertEquals(GameStrings.menuItemNames[2], ((MenuItem2) MenuScreen2.instance.items.get(3)).name);
        tap(30, 3 * 50 + 25);
        MainGameView.menuScreen.tick();
        assertFalse(MenuScreen2.instance.open);
        assertSame(MainGameView.mainMenu, MainGameView.menuScreen);
        assertTrue(MainGameView.mainMenu.open);
        assertEquals(GameStrings.autoAttack, ((MenuItem2) MainGameView.mainMenu.items.get(0)).name);
        assertEquals(GameStrings.autoRecover, ((MenuItem2) MainGameView.mainMenu.items.get(1)).name);
        assertEquals(GameStrings.autoPickUp, ((MenuItem2) MainGameView.mainMenu.items.get(2)).name);

        // a tap beside the menu slides it out; it stays on screen until it is hidden
        MenuScreen2.getInstance().initMenu();
        tap(300, 100);
        MainGameView.menuScreen.tick();
        assertTrue(MenuScreen2.instance.open);
        for (int i = 0; i < 7; i++) {
            MainGameView.menuScreen.tick();
        }
        assertFalse(MenuScreen2.instance.open);
    }

    @Test
    public void quitAsksFirst() {
        MainGameView.activeScreen = null;
        new GameScreen().onTick(8, 0);
        assertNotNull(MainGameView.activeScreen);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTouchLayoutAndTheSoundAreReadBackAtTheNextStart() {
        GameScreen.setLayoutMode((byte) 1);
        GameHud.layoutMode = 0;
        // the settings screen's record: music off, effects on
        GameMath.saveBytes("MAIN_SOUND", new byte[] {0, 1});
        SoundPlayer.musicOn = true;
        SoundPlayer.effectsOn = false;
        MainGameView.instance.loadSettings();
        assertEquals(1, GameHud.layoutMode);
        assertFalse(SoundPlayer.musicOn);
        assertTrue(SoundPlayer.effectsOn);
    }
}
