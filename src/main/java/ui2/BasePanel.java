package ui2;

import app.anim.Camera;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;

/**
 * Base of a mini-game window over a parent (the dice betting panel): it runs the game's timers
 * and animation every frame, passes touches to the controls and the soft keys, sends button
 * presses to onAction and draws the game with its effects on top.
 */
public class BasePanel extends WindowBase {

    /** The on-screen buttons; the subclass fills, draws and touches them. */
    public NamedList controls = new NamedList();
    /** Effects shown over the window (EffectView), dropped when they end. */
    public NamedList effectList = new NamedList();
    public int state;
    public int tickCount;

    @Override
    public void onCreate() {
        if (parentWindow != null) {
            parentWindow.onCreate();
        }
        updateTimers();
        tick();
    }

    /** Work tied to the clock rather than the frame; here it moves the effects on. */
    public void updateTimers() {
        for (int i = 0; i < effectList.size(); i++) {
            Camera effect = (Camera) effectList.get(i);
            effect.advance();
            if (effect.finished) {
                effectList.remove(effect);
                i--;
            }
        }
    }

    /** One animation step of the game; called every frame. */
    public void tick() {
        tickCount++;
    }

    @Override
    public void handleTouch() {
        release();
    }

    /** Touch handling: the soft-key buttons. */
    public void release() {
        super.handleTouch();
    }

    @Override
    public void onTick(int action, int param) {
        onAction(action, param);
    }

    /** A button press: -1 goes back to the parent window. */
    public void onAction(int action, int param) {
        if (action == -1) {
            if (parentWindow != null) {
                parentWindow.openChild(parentWindow.parentWindow);
            } else {
                MainGameView.rootWindow.openRoot();
            }
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        paint(g);
    }

    /** Draws the window over its parent. */
    public void paint(Graphics g) {
        if (parentWindow != null) {
            parentWindow.paintOverlay(g);
        }
        MainGameView.resetClip(g);
        drawChrome(g, 0);
    }

    /** The window's frame: a bar background of the given style. */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int maxW, byte style) {
        drawBarBackground(g, x, y, w, h, maxW, style);
    }

    /**
     * Draws the effects (layer -1 only those marked -1, layer 0 all of them, as ScreenUpgrade
     * does), then the soft keys when no other window is open.
     */
    public void drawChrome(Graphics g, int layer) {
        for (int i = 0; i < effectList.size(); i++) {
            Camera effect = (Camera) effectList.get(i);
            if (layer != 0 || effect.counter <= -1) {
                if (effect.counter == -1) {
                    effect.onAttach(g);
                }
            } else {
                effect.onAttach(g);
            }
        }
        if (!MainGameView.hasOpenWindow()) {
            drawButtonsFallback(g);
        }
    }
}
