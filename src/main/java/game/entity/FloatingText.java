/*
 * One ticker line for a HUD panel. start chooses a font and either a still, centred display or a
 * left-to-right scroll. update is then called once per frame until done is set. draw writes only
 * styles 3 and 4, using cross-text styles 0 and 5.
 */
package game.entity;

import app.core.Font;
import app.core.Graphics;
import game.GameUi;
import ui2.GameHud;

public class FloatingText {
    public byte style;
    public String content;
    public int currentX;
    public int targetX;

    public int timer;
    public int lifetime;
    public int speedX;

    public boolean done = false;
    public boolean moving = true;

    public int age = 0;
    public short lineOffset = -1;

    public Font align = Font.SMALL;

    public FloatingText(String content, byte style) {
        this.content = content;
        this.style = style;
    }

    public void draw(Graphics g, int x, int y) {
        switch (style) {
            case 3:
                GameUi.drawCrossText(g, content, x, y, 1, 0);
                break;
            case 4:
                GameUi.drawCrossText(g, content, x, y, 1, 5);
                break;
        }
    }

    public void setAlign(Font align) {
        // With a null font the style picks one; unlisted styles keep the current font.
        if (align == null) {
            switch (style) {
                case 0 -> align = Font.SMALL;
                case 1 -> align = Font.MEDIUM;
                case 2 -> align = Font.LARGE;
                case 5 -> align = Font.MEDIUM;
                case 10 -> align = Font.SMALL;
                default -> {
                    // other styles keep the current font
                    return;
                }
            }
        }
        this.align = align;
    }

    // ================================
    // Bắt đầu animation
    // ================================
    public void start(Font font) {
        if (content == null || content.length() == 0) {
            done = true;
            return;
        }

        age = 0;
        done = false;
        setAlign(font);

        // style 10: stays still in the middle of the panel
        if (style == 10) {
            speedX = 0;
            lifetime = 70;
            currentX = GameHud.panelWidth2 / 2;
            return;
        }

        // targetX is the text width, plus 30 when lineOffset is set, and bounds both the centring
        // and the end of the scroll.
        targetX = align.getWidth(content);
        if (lineOffset >= 0) targetX += 30;

        currentX = 0;
        lifetime = 500;
        timer = 25;

        // Example: text 80 px wide on a 200 px panel stays still at x 140 for 150 frames. Wider
        // text moves 2 px per frame from 0.
        if (targetX < GameHud.panelWidth2) {
            // text fits → stays still in the middle
            speedX = 0;
            lifetime = 150;
            currentX = GameHud.panelWidth2 / 2 + targetX / 2;
        } else {
            // text too wide → scrolls
            speedX = 2;
        }
    }

    // ================================
    // Update từng frame
    // ================================
    public void update() {
        // While moving is false, age is frozen, so the text never expires by lifetime.
        if (moving) {
            age++;
            currentX += speedX;
        }

        if (age > lifetime || currentX > (targetX + GameHud.panelWidth2)) {
            done = true;
            return;
        }

        if (timer > 0) {
            // From 25 the timer goes 15, 5, 0 and then stays at 0.
            timer -= 10;
            if (timer < 0) timer = 0;
        }
    }

}
