/*
 * Computes a pixel offset that scrolls text wider than its box. start measures the text and
 * decides whether it scrolls at all. step moves the offset in one direction and wraps it back to
 * 0, while bounce moves it back and forth between the ends. Both wait 10 ticks before moving 2 px
 * per tick.
 */
package app.ui;

import app.core.Font;

// 跑马灯文本组件
public class MarqueeText {

    public Font font;
    public String text;
    public int offset;
    public int width;
    public int maxOffset = 0;
    public int speed = 2;
    public boolean scrolling = false;
    public boolean reverse = false;
    public int pauseCounter;

    public MarqueeText(int containerWidth) {
        this.width = containerWidth;
    }

    /**
     * maxOffset is the overflow plus 20 px. For example, 150 px of text in a 100 px box gives 70;
     * text that fits does not scroll.
     */
    public void start(String text, Font font) {
        this.font = font;
        this.text = text;
        int totalWidth = font.stringWidth(text);
        this.offset = 0;
        this.pauseCounter = 0;
        this.reverse = false;
        if (totalWidth > this.width) {
            this.maxOffset = totalWidth - this.width + 20;
            this.scrolling = true;
        } else {
            this.scrolling = false;
        }
    }

    /**
     * Once the offset reaches maxOffset it jumps back to 0 and the 10-tick pause starts over. Text
     * that does not scroll is held at offset 0.
     */
    public void step() {
        if (this.scrolling) {
            this.pauseCounter++;
            if (this.pauseCounter > 10) {
                this.offset += this.speed;
            }

            if (this.offset < this.maxOffset) return;
        }

        this.offset = 0;
        this.pauseCounter = 0;

    }

    /**
     * The direction flips above maxOffset or below -10. pauseCounter is never reset while
     * scrolling, so the pause happens only when scrolling first begins.
     */
    public void bounce() {
        if (this.scrolling) {
            this.pauseCounter++;
            if (this.pauseCounter > 10) {
                if (!this.reverse) {
                    this.offset += this.speed;
                } else {
                    this.offset -= this.speed;
                }
            }

            if (this.offset > this.maxOffset || this.offset < -10) {
                this.reverse = !this.reverse;
            }
        } else {
            this.offset = 0;
            this.pauseCounter = 0;
        }
    }

}
