package app.nav;

import app.game.MainGameView;
import ui2.WindowBase;

/**
 * The windows opened over one another: each window opened with openChild keeps the one below it
 * in parentWindow, so the stack runs from MainGameView.currentScreen down those links to a window
 * opened as root. close forgets the windows below, so the current one becomes the bottom of the
 * stack and nothing is left to return to.
 */
public class ScreenStack {
    private static ScreenStack instance;

    public static ScreenStack getInstance() {
        if (instance == null) {
            instance = new ScreenStack();
        }
        return instance;
    }

    /** True while the current window was opened over another one. */
    public boolean isOpen() {
        WindowBase current = MainGameView.currentScreen;
        return current != null && current.parentWindow != null;
    }

    /** Drops every link from the current window down, so no window is left to return to. */
    public void close() {
        WindowBase window = MainGameView.currentScreen;
        while (window != null && window.parentWindow != null) {
            WindowBase below = window.parentWindow;
            window.parentWindow = null;
            window = below;
        }
    }
}
