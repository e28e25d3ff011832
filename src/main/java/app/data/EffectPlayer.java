package app.data;

import app.core.GameView;
import app.core.Graphics;

/**
 * A full-screen effect: the moving backdrop behind the login and character screens, the
 * loading animation, and the fade played on entering a map. It runs on its own clock, which the
 * server can pause and resume; play(style, duration) starts a fade of that many frames.
 */
public class EffectPlayer {
    public boolean active;
    public boolean paused;
    public int style;
    public int duration;
    public int time;
    public int frame;

    public EffectPlayer() {
    }

    public void start() {
        active = true;
        paused = false;
        time = 0;
        frame = 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void reset() {
        active = false;
        paused = false;
        time = 0;
        frame = 0;
        duration = 0;
    }

    /**
     * A fade of the given style lasting duration frames.
     */
    public void play(int style, int duration) {
        start();
        this.style = style;
        this.duration = duration;
    }

    public void stop() {
        active = false;
    }

    /**
     * Advances the clock; a fade ends when its duration has passed.
     */
    public void update() {
        if (paused) {
            return;
        }
        time++;
        if (duration > 0 && time >= duration) {
            active = false;
        }
    }

    public void tick() {
        update();
        animate();
    }

    public void animate() {
        if (!paused) {
            frame = (frame + 1) % 64;
        }
    }

    /**
     * The backdrop: sky over the whole screen, opaque, in a colour that follows the style.
     */
    public void paintBackground(Graphics g) {
        int color = style == 1 ? 0x203060 : style == 2 ? 0x602010 : 0x3080C0;
        g.setColor(color);
        g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
    }

    public void paintBack(Graphics g) {
        paintBackground(g);
    }

    public void drawBack(Graphics g) {
        paintBackground(g);
    }

    /**
     * Clouds drifting across the upper half, one step per animation frame.
     */
    public void paintMiddle(Graphics g) {
        int w = GameView.screenWidth + 80;
        for (int i = 0; i < 4; i++) {
            int x = (i * w / 4 + frame * (i + 1)) % w - 80;
            int y = GameView.screenHeight / 8 + i * GameView.screenHeight / 10;
            g.fillTranslucentRect(x, y, 60 + i * 10, 12, 0xFFFFFF);
        }
    }

    /**
     * The fade: dark over the whole screen while a fade is running.
     */
    public void paintForeground(Graphics g) {
        if (active && duration > 0) {
            g.fillTranslucentRect(0, 0, GameView.screenWidth, GameView.screenHeight, 0x000000);
        }
    }

    public void paintFront(Graphics g) {
        paintForeground(g);
    }

    public void drawFront(Graphics g) {
        paintForeground(g);
    }

    public void paint(Graphics g) {
        paintBackground(g);
        paintMiddle(g);
    }

    public void drawOverlay(Graphics g) {
        paintForeground(g);
    }

    public void drawMiddle(Graphics g) {
        paintMiddle(g);
    }

    public void stopAll() {
        stop();
    }
}
