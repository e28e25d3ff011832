package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.game.MainGameView;

import game.GameUi;

/**
 * The event panel the server opens: a row of values it sends (one byte each), shown in a box in
 * the middle of the screen until the player taps.
 */
public class Popup extends MenuScreenBase {
    public byte[] values = new byte[0];

    public Popup() {
    }

    public void init() {
        values = new byte[0];
        itemCount = 0;
        needsRedraw = true;
    }

    public void load(byte[] loaded) {
        values = loaded;
        itemCount = loaded.length;
        needsRedraw = true;
    }

    public void close() {
        if (MainGameView.secondScreen == this) {
            MainGameView.setSecondScreen(null);
        }
    }

    @Override
    public void onCreate() {
        if (MainGameView.tapped) {
            close();
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        int w = Math.max(80, values.length * 28 + 16);
        int x = (GameView.screenWidth - w) / 2;
        int y = GameView.screenHeight / 2 - 20;
        GameUi.drawBadge(g, x, y, w, 40, (byte) 1, 4);
        for (int i = 0; i < values.length; i++) {
            Font.defaultFont.drawString(g, String.valueOf(values[i]), x + 22 + i * 28, y + 14, 2);
        }
    }
}
