package app.anim;

import app.core.Font;
import app.core.Graphics;

import game.GameUi;

/**
 * Draws a small number (an item's level or rank) in the lower right corner of an icon.
 */
public class NumberSprite {
    public NumberSprite() {
    }

    /**
     * value at the lower right of an icon of the given size centred on (x, y), in text style
     * style; shadow draws it over a dark outline so it reads on any icon.
     */
    public void draw(int x, int y, int value, int size, Graphics g, int style, boolean shadow) {
        String text = String.valueOf(value);
        if (shadow) {
            GameUi.drawShadowText(g, text, x + size / 2, y + size / 2 - 10, 1, (byte) style);
        } else {
            Font.defaultFont.drawString(g, text, x + size / 2, y + size / 2 - 10, 1);
        }
    }
}
