/*
 * Base for the game's screens, holding the parent link and the position fields the server gives,
 * and providing the two ways to make a screen current. openRoot closes the list menu and makes
 * this screen the top one; openChild also records a parent for going back. Both reset all screens,
 * clear held keys, zero the cooldown of buttons A to C and set both tab modes to 2. The tab
 * helpers read or set the mode of whichever of three tab screens is current.
 */
package ui2;

import app.core.Graphics;
import app.game.MainGameView;
import game.GameUi;
import game.ValueSlider;

public class WindowBase extends GameUi {
    public static ValueSlider normalCursor;
    public static ValueSlider hoverCursor;
    public WindowBase parentWindow;
    /**
     * Position the server gives the open screen (onPlayerStats): cursor, page and page id; cancel
     * is allowed only while the page is 0, 0.
     */
    public boolean canCancel = true;
    public short cursorX;
    public short cursorY;
    public short pageX;
    public short pageY;
    public int pageId;

    public WindowBase() {
    }

    @Override
    public void onCreate() {
    }

    /**
     * Zeroes the cooldown of each of buttons A to C that is set.
     */
    public void clearStates() {
        if (this.buttonA != null) {
            this.buttonA.cooldown = 0;
        }

        if (this.buttonB != null) {
            this.buttonB.cooldown = 0;
        }

        if (this.buttonC != null) {
            this.buttonC.cooldown = 0;
        }

    }

    public void openRoot() {
        MainGameView.clearKeyDown();
        MainGameView.listMenu.open = false;
        MainGameView.resetAllScreens();
        MainGameView.currentScreen = this;
        this.clearStates();
        this.resetTabs();
    }

    public void openChild(WindowBase parent) {
        // A null parent leaves the earlier parentWindow in place.
        if (parent != null) {
            this.parentWindow = parent;
        }

        MainGameView.clearKeyDown();
        MainGameView.currentScreen = this;
        MainGameView.resetAllScreens();
        this.clearStates();
        this.resetTabs();
    }

    /**
     * Returns false only when no overlay screen and no list menu is open. An open list menu is
     * closed and counts as pending. An open overlay counts as pending and triggers a reset of all
     * screens if the active one needs a redraw.
     */
    public boolean hasPendingAction() {
        if (MainGameView.activeScreen == null && MainGameView.secondScreen == null) {
            if (MainGameView.listMenu.open) {
                MainGameView.listMenu.open = false;
                return true;
            } else {
                return false;
            }
        } else {
            if (MainGameView.activeScreen != null && MainGameView.activeScreen.needsRedraw) {
                MainGameView.resetAllScreens();
            }

            return true;
        }
    }

    /**
     * False whenever the current screen is none of the three tab screens.
     */
    public boolean isTabActive(byte mode) {
        if (MainGameView.currentScreen == MainGameView.tabScreen && MainGameView.tabScreen.mode == mode) {
            return true;
        } else if (MainGameView.currentScreen == MainGameView.petPanel && MainGameView.petPanel.mode == mode) {
            return true;
        } else {
            return MainGameView.currentScreen == MainGameView.tabScreenC && MainGameView.tabScreenC.mode == mode;
        }
    }

    /**
     * Changes only the current screen's mode; if another screen is current, nothing changes.
     */
    public void setTabType(byte mode) {
        if (MainGameView.currentScreen == MainGameView.tabScreen) {
            MainGameView.tabScreen.mode = mode;
        }

        if (MainGameView.currentScreen == MainGameView.petPanel) {
            MainGameView.petPanel.mode = mode;
        }

        if (MainGameView.currentScreen == MainGameView.tabScreenC) {
            MainGameView.tabScreenC.mode = mode;
        }

    }

    /*
     * Other names the screens give isTabActive and setTabType.
     */
    public boolean isPressed(byte mode) {
        return isTabActive(mode);
    }

    public boolean isHeld(byte mode) {
        return isTabActive(mode);
    }

    public boolean isMode(byte mode) {
        return isTabActive(mode);
    }

    public boolean isSet(byte mode) {
        return isTabActive(mode);
    }

    public void clearKey(byte mode) {
        setTabType(mode);
    }

    public void resetKeys(byte mode) {
        setTabType(mode);
    }

    public void setMode(byte mode) {
        setTabType(mode);
    }

    public void changeMode(byte mode) {
        setTabType(mode);
    }

    public void set(byte mode) {
        setTabType(mode);
    }

    public void resetTabs() {
        // Both tab modes go back to 2 each time a screen opens.
        MainGameView.firstTabMode = 2;
        MainGameView.secondTabMode = 2;
    }

    @Override
    public void paintOverlay(Graphics g) {
        super.paintOverlay(g);
    }
}
