/*
 * A clickable menu entry that draws itself and turns taps or key activation into a command. A
 * constructor sets the label and either a command number, with an optional param and GameUi
 * handler, or an Action listener. Setters then attach a sprite, animation or icon and choose a
 * drawing mode, while setBounds or setPosition give the entry screen coordinates. The touch checks
 * update hoverState and hovered, and call activate on a tap inside the hit box. The draw methods
 * read those fields, plus cooldown, to pick sprite frames and box states. activate runs the
 * listener or sends action and param to the first available screen.
 */
package app.ui;

import app.core.Font;
import app.core.GameImage;
import app.core.Graphics;
import app.core.SoundPlayer;
import app.game.MainGameView;
import game.CountdownTimer;
import game.GameUi;
import game.ProgressTracker;
import game.SpriteFrame;
import game.entity.ImageCache;
import game.entity.MainItem;
import ui2.GameScreen;
import ui2.ItemPanel;

public class MenuItem2 {
    /**
     * Default width when no sprite is given. drawBackground draws the box 2 px narrower, and
     * setModeLines wraps text 4 px narrower.
     */
    public static int BASE_WIDTH = 70;
    /**
     * Default hit-box height. drawBackground caps the drawn box at 24, so with 30 the box is 24
     * tall while the hit box stays 30.
     */
    public static int BASE_HEIGHT = 30;
    /**
     * Height of MODE_LINES entries. drawLabel also derives its line spacing from this value.
     */
    public static int LINES_HEIGHT = 46;
    /**
     * Not assigned, so it is 0, the mode that every constructor sets.
     */
    public static byte MODE_NORMAL;
    public static byte MODE_LINES = 1;
    public static byte MODE_CLIP = 2;
    public static byte MODE_ICON = 3;
    public static byte MODE_TEXT = 4;
    /**
     * Command passed to the handler or screen when the entry is activated and no listener is set.
     */
    public int action;
    /**
     * Stays -1 unless the four-argument constructor supplies a value.
     */
    public int param;
    public boolean hovered;
    public String name;
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    byte mode;
    public String[] lines;
    /**
     * -1 marks the entry as unplaced, and isPositioned checks both coordinates for this.
     */
    public int x = -1;
    public int y = -1;
    /**
     * Each step takes 6 px off both the hit-box width and the drawn box width.
     */
    public int shrink;
    public int delay;
    Font font;
    /**
     * Set to 0 or 1 by the touch checks, and also used as the sprite frame when drawing.
     */
    public int hoverState;
    public GameUi handler;
    public short iconId;
    public short altIconId;
    public MainItem icon;
    public short slotId;
    CountdownTimer counter;
    public SpriteFrame animation;
    public SpriteFrame sprite;
    public int frameCount;
    public int frameIndex;
    /**
     * activate sets this to 5, and each drawSprite, drawAt or drawAtPosition call lowers it by
     * one. While it is positive, the box drawers animate the pressed state.
     */
    public int cooldown;
    public int iconWidth;
    public int iconHeight;
    public int labelWidth;
    public int width;
    public int height;
    public boolean blinking;
    public boolean marked;
    public boolean disabled;
    public boolean selected;
    public boolean pressable;
    public boolean dimmed;
    public String text;
    /**
     * Pixels the icon is raised above its default position. It is set to 4 for 20x20 icons.
     */
    int labelOffset;
    public Action listener;

    public MenuItem2(String name, int cmd) {
        this.mode = MODE_NORMAL;
        this.blinking = false;
        this.marked = false;
        this.disabled = false;
        this.pressable = false;
        this.delay = 0;
        this.iconId = -1;
        this.altIconId = -1;
        this.slotId = -1;
        this.counter = new CountdownTimer();
        this.selected = false;
        this.dimmed = false;
        this.labelOffset = 0;
        this.text = "";
        this.param = -1;
        this.hovered = false;
        this.shrink = 0;
        this.name = name;
        // The command is cast to byte, so only values from -128 to 127 keep their value. The
        // four-argument constructor stores it without the cast.
        this.action = (byte)cmd;
    }

    public MenuItem2(String name, int cmd, int extra, GameUi ui) {
        this.mode = MODE_NORMAL;
        this.blinking = false;
        this.marked = false;
        this.disabled = false;
        this.pressable = false;
        this.delay = 0;
        this.iconId = -1;
        this.altIconId = -1;
        this.slotId = -1;
        this.counter = new CountdownTimer();
        this.selected = false;
        this.dimmed = false;
        this.labelOffset = 0;
        this.text = "";
        this.param = -1;
        this.hovered = false;
        this.shrink = 0;
        this.name = name;
        this.action = cmd;
        // Overrides the -1 set a few lines above.
        this.param = extra;
        this.handler = ui;
    }

    public MenuItem2(String name, int cmd, GameUi ui) {
        this.mode = MODE_NORMAL;
        this.blinking = false;
        this.marked = false;
        this.disabled = false;
        this.pressable = false;
        this.delay = 0;
        this.iconId = -1;
        this.altIconId = -1;
        this.slotId = -1;
        this.counter = new CountdownTimer();
        this.selected = false;
        this.dimmed = false;
        this.labelOffset = 0;
        this.text = "";
        this.param = -1;
        this.hovered = false;
        this.shrink = 0;
        this.name = name;
        // The same byte cast as in the two-argument constructor.
        this.action = (byte)cmd;
        this.handler = ui;
    }

    public MenuItem2(String name, Action listener) {
        this.mode = MODE_NORMAL;
        this.blinking = false;
        this.marked = false;
        this.disabled = false;
        this.pressable = false;
        this.delay = 0;
        this.iconId = -1;
        this.altIconId = -1;
        this.slotId = -1;
        this.counter = new CountdownTimer();
        this.selected = false;
        this.dimmed = false;
        this.labelOffset = 0;
        this.text = "";
        this.param = -1;
        this.hovered = false;
        this.shrink = 0;
        this.name = name;
        // No command is set, so action stays 0, and activate calls the listener instead.
        this.listener = listener;
    }

    public void checkTouch() {
        // Every touch check in this method runs only on tablets.
        if (!MainGameView.isTablet) {
            return;
        }
        if (this.mode == MODE_CLIP) {
            // In clip mode, the rectangle from setClip replaces the box around x and y as the hit
            // area.
            if (!MainGameView.isTapInside(this.clipX, this.clipY, this.clipWidth, this.clipHeight)) {
                return;
            }
        } else {
            int touchW = this.width;
            if (this.shrink > 0) {
                // For example, width 70 with shrink 2 gives touchW 58. With the 5 px margin the
                // box is 68 wide and starts at x - 34.
                touchW -= this.shrink * 6;
            }
            // Hover follows the pointer while it is down or dragging. When it is not, hover is
            // cleared unless quantity input is enabled.
            if (MainGameView.pointerDown || MainGameView.dragged) {
                if (MainGameView.isTouchInside(this.x - touchW / 2 - 5, this.y - this.height / 2 - 5, touchW + 10, this.height + 10)) {
                    this.hoverState = 1;
                    this.hovered = true;
                } else {
                    this.hoverState = 0;
                    this.hovered = false;
                }
            } else if (!MainGameView.isQtyEnabled()) {
                this.hovered = false;
                this.hoverState = 0;
            }
            if (!MainGameView.isTapInside(this.x - touchW / 2 - 5, this.y - this.height / 2 - 5, touchW + 10, this.height + 10)) {
                return;
            }
        }
        this.activate();
        // Clearing the tap stops other entries from reacting to it in the same pass.
        MainGameView.tapped = false;
        this.hoverState = 0;
    }

    public void checkTouchScrolled(int scrollY) {
        if (!MainGameView.isTablet) {
            return;
        }
        if (this.mode == MODE_CLIP) {
            if (!MainGameView.isTapInside(this.clipX, this.clipY, this.clipWidth, this.clipHeight)) {
                return;
            }
        } else {
            int touchW = this.width;
            if (this.shrink > 0) {
                touchW -= this.shrink * 6;
            }
            if (MainGameView.pointerDown || MainGameView.dragged) {
                // Same as checkTouch, except the hit box is moved up by scrollY to match scrolled
                // content.
                if (MainGameView.isTouchInside(this.x - touchW / 2 - 5, this.y - scrollY - this.height / 2 - 5, touchW + 10, this.height + 10)) {
                    this.hoverState = 1;
                    this.hovered = true;
                } else {
                    this.hoverState = 0;
                    this.hovered = false;
                }
            } else if (!MainGameView.isQtyEnabled()) {
                this.hovered = false;
                this.hoverState = 0;
            }
            if (!MainGameView.isTapInside(this.x - touchW / 2 - 5, this.y - scrollY - this.height / 2 - 5, touchW + 10, this.height + 10)) {
                return;
            }
        }
        this.activate();
        MainGameView.tapped = false;
        this.hoverState = 0;
    }

    /**
     * Unlike checkTouch, this runs on every device and ignores the entry's own x and y. The box is
     * a fixed 30 px tall, from y - 15 down to y + 15.
     */
    public void checkTouchAt(int x, int y) {
        int touchW = this.width;
        if (this.shrink > 0) {
            touchW -= this.shrink * 6;
        }
        // Hover is shown only for a press that is not a drag. A drag always clears it.
        if (MainGameView.pointerDown && !MainGameView.dragged) {
            if (MainGameView.isTouchInside(x - touchW / 2 - 5, y - 10 - 5, touchW + 10, 30)) {
                this.hoverState = 1;
                this.hovered = true;
            } else {
                this.hoverState = 0;
                this.hovered = false;
            }
        } else if (!MainGameView.isQtyEnabled() || MainGameView.dragged) {
            this.hovered = false;
            this.hoverState = 0;
        }
        if (MainGameView.isTapInside(x - touchW / 2 - 5, y - 10 - 5, touchW + 10, 30)) {
            this.activate();
            MainGameView.tapped = false;
            this.hoverState = 0;
        }
    }

    public void checkHover(int x, int y) {
        if (this.isPositioned()) {
            if (MainGameView.pointerDown || MainGameView.dragged) {
                // Here x and y are the origin of the area holding the entry and are subtracted
                // from its position. The margin is 3 px, and hovered is left unchanged.
                if (MainGameView.isTouchInside(this.x - this.width / 2 - 3 - x, this.y - this.height / 2 - 3 - y, this.width + 6, this.height + 6)) {
                    this.hoverState = 1;
                    return;
                }
            }
            this.hoverState = 0;
        }
    }

    public boolean isPositioned() {
        return this.x >= 0 && this.y >= 0;
    }

    public void drawSprite(Graphics g, int drawX, int drawY) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int frame = this.hoverState;
        if (this.pressable && frame == 0) {
            // An idle pressable entry alternates frames 0 and 1, changing every 8 frames, so that
            // it pulses.
            frame = MainGameView.frameCounter / 8 % 2;
        }
        if (this.isPositioned()) {
            if (this.sprite != null) {
                this.sprite.drawStrip(frame, this.x, this.y, 0, 3, g);
            } else {
                this.drawBackground(g, this.x, this.y);
            }
            // A placed entry draws at its own coordinates and ignores the arguments. The label
            // then follows it there.
            drawX = this.x;
            drawY = this.y;
        } else if (this.sprite != null) {
            System.out.println("framepaint:" + frame);
            this.sprite.drawStrip(frame, drawX, drawY, 0, 3, g);
        } else {
            this.drawBackground(g, drawX, drawY);
        }
        // The label is drawn 6 px above the box centre.
        drawY -= 6;
        this.drawLabel(g, drawX, drawY, 2);
    }

    public void drawLabel(Graphics g, int drawX, int drawY, int flags) {
        int xOffset = 0;
        // Hidden on frames 16 to 19 of every 20, which gives the blink.
        if (this.blinking && MainGameView.frameCounter % 20 > 15) {
            return;
        }
        if (this.mode == MODE_LINES) {
            int n = this.lines.length;
            int i = 0;
            while (i < n) {
                int spacingBase;
                String line;
                int startY;
                if (n == 3) {
                    line = this.lines[i];
                    // For 3 lines: startY is drawY - 12 and the step is 13, so the lines sit at
                    // -12, +1 and +14. For 2 lines: 46/5 is 9 and the step is 18, so they sit at
                    // -9 and +9.
                    startY = drawY - LINES_HEIGHT / 7 * (n - 1);
                    spacingBase = 2 * LINES_HEIGHT / 7;
                } else {
                    line = this.lines[i];
                    startY = drawY - LINES_HEIGHT / 5 * (n - 1);
                    spacingBase = 2 * LINES_HEIGHT / 5;
                }
                GameUi.drawStyledText(g, line, drawX, startY + spacingBase * i, flags, (byte) 0);
                ++i;
            }
        } else {
            if (this.animation != null) {
                // The frame is frameIndex + (animFrame % frameCount). For example, frameIndex 4,
                // frameCount 3 and animFrame 7 give frame 5. The icon sits half the label width
                // left of centre.
                this.animation.drawStrip(this.frameIndex + MainGameView.animFrame % this.frameCount, drawX - this.labelWidth / 2 - 1, drawY + this.iconHeight / 2 - 1 - this.labelOffset, 0, 3, g);
                xOffset = this.iconWidth / 2 + 1;
            } else if (this.icon != null) {
                this.icon.drawFull(g, drawX - this.labelWidth / 2 - 1, drawY + this.iconHeight / 2 - 1 - this.labelOffset, 0, 0, (byte) 7);
                // The 20 px default is swapped for the image's real width. A measured 20 becomes
                // 21, so the condition fails afterwards and the measuring happens only once.
                if (this.iconWidth == 20 && this.icon.getIconByType() != null && this.icon.getIconByType().source != null) {
                    int realW = GameImage.scaledWidth(this.icon.getIconByType().source.bitmap);
                    if (realW == 20) {
                        realW = 21;
                    }
                    this.iconWidth = realW;
                }
                xOffset = this.iconWidth / 2 + 1;
            }
            String label = this.name;
            if (this.counter.secondsLeft > 0) {
                // While the countdown runs, the label shows the remaining time instead of the
                // name, and the counter ticks down on every draw.
                label = CountdownTimer.formatTime(this.counter.secondsLeft);
                this.counter.tickDown();
            }
            // Each special mode uses its own text style. Normal mode uses the low-res label font,
            // or style 5 when the entry is selected.
            if (this.mode == MODE_TEXT) {
                GameUi.drawStyledText(g, label, drawX + xOffset, drawY, flags, (byte) 1);
            } else if (this.mode == MODE_ICON) {
                GameUi.drawStyledText(g, label, drawX + xOffset, drawY, flags, (byte) 6);
            } else if (this.mode == MODE_CLIP) {
                GameUi.drawStyledText(g, label, drawX + xOffset, drawY, flags, (byte) 5);
            } else if (MainGameView.lowResolution) {
                Font.lowResLabelFont.drawString(g, label, drawX + xOffset, drawY, flags);
            } else {
                byte style = 0;
                if (this.selected) {
                    style = 5;
                }
                GameUi.drawStyledText(g, label, drawX + xOffset, drawY, flags, style);
            }
        }
    }

    /**
     * Unlike drawLabel, the flags also place the icon. With 2 the icon goes left of the centred
     * text, and with 0 it goes at x and the text shifts right by iconWidth + 6. Any other value
     * draws no icon.
     */
    public void drawEntry(Graphics g, int x, int y, int flags, boolean highlight) {
        int xShift = 0;
        if (null == this.name) {
            return;
        }
        if (this.animation != null) {
            if (flags != 2) {
                if (flags == 0) {
                    this.animation.drawStrip(this.frameIndex + MainGameView.animFrame % this.frameCount, this.iconWidth / 2 + x, this.iconHeight / 2 + y - 1 - this.labelOffset, 0, 3, g);
                    xShift = this.iconWidth + 6;
                }
            } else {
                this.animation.drawStrip(this.frameIndex + MainGameView.animFrame % this.frameCount, x - this.labelWidth / 2 - 1, this.iconHeight / 2 + y - 1 - this.labelOffset, 0, 3, g);
                xShift = this.iconWidth / 2 + 1;
            }
        } else if (this.icon != null) {
            if (flags != 2) {
                if (flags == 0) {
                    this.icon.drawFull(g, x + this.iconWidth / 2, this.iconHeight / 2 + y - 1 - this.labelOffset, 0, 0, (byte) 7);
                    xShift = this.iconWidth + 6;
                }
            } else {
                this.icon.drawFull(g, x - this.labelWidth / 2 - 1, this.iconHeight / 2 + y - 1 - this.labelOffset, 0, 0, (byte) 7);
                xShift = this.iconWidth / 2 + 1;
            }
        } else if (this.iconId > 0) {
            // A numeric icon is used only when neither an animation nor a MainItem icon is set,
            // and only if its image has loaded.
            ProgressTracker img = ImageCache.getIcon(this.iconId);
            if (img != null && img.source != null) {
                if (flags != 2) {
                    if (flags == 0) {
                        g.drawImage(img.source, x + this.iconWidth / 2, this.iconHeight / 2 + y - 1 - this.labelOffset, 3);
                        xShift = this.iconWidth + 6;
                    }
                } else {
                    g.drawImage(img.source, x - this.labelWidth / 2 - 1, this.iconHeight / 2 + y - 1 - this.labelOffset, 3);
                    xShift = this.iconWidth / 2 + 1;
                }
            }
        }
        Font f;
        // Low resolution takes priority over highlight. Only the plain-font branch can draw the
        // coin marker, and that branch returns early.
        if (MainGameView.lowResolution) {
            f = Font.lowResFont;
        } else if (highlight) {
            f = Font.highlightFont;
        } else {
            f = (this.font != null ? this.font : Font.defaultFont);
            f.drawString(g, this.name, x + xShift, y - 1, flags);
            // blinking coin marker next to the label
            if (this.marked && GameScreen.aliveCount > 0 && MainGameView.frameCounter % 10 < 8) {
                int fw = Font.defaultFont.stringWidth(this.name);
                g.drawImage(ItemPanel.coinIcon, x + fw / 2 + 4, y, 3);
            }
            return;
        }
        f.drawString(g, this.name, x + xShift, y - 1, flags);
    }

    public void draw(Graphics g, int x, int y, int flags, boolean highlight) {
        drawEntry(g, x, y, flags, highlight);
    }

    public void drawAtPosition(Graphics g, int x, int y) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int frame = this.hoverState;
        if (this.pressable && frame == 0) {
            frame = MainGameView.frameCounter / 8 % 2;
        }
        // Frame 0 uses the sprite, so the sprite must already be set. Any other frame draws the
        // fixed placeholder box instead.
        if (frame == 0) {
            this.sprite.drawStrip(frame, this.x, this.y, 0, 3, g);
        } else {
            this.drawPlaceholder(g, this.x, this.y);
        }
        this.drawLabel(g, this.x, this.y - 6, 2);
    }

    public void drawLabelAt(Graphics g, int x, int y) {
        this.drawLabel(g, x, y, 2);
    }

    public void drawFrame(Graphics g, int x, int y, byte index) {
        // The modulo applies to index only before frameIndex is added. frameCount must be nonzero,
        // as the animation setters make it.
        this.animation.drawStrip(this.frameIndex + index % this.frameCount, x, y, 0, 3, g);
    }

    public void drawAt(Graphics g, int x, int y) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int frame = this.hoverState;
        if (this.pressable && frame == 0) {
            frame = MainGameView.frameCounter / 8 % 2;
        }
        if (this.sprite != null) {
            this.sprite.drawStrip(frame, x, y, 0, 3, g);
        } else {
            this.drawBackground(g, x, y);
        }
        this.drawLabel(g, x, y - 6, 2);
    }

    public void drawBackground(Graphics g, int x, int y) {
        if (this.mode == MODE_CLIP) {
            return;
        }
        int w = BASE_WIDTH - 2;
        if (this.shrink > 0) {
            w -= this.shrink * 6;
        }
        int h;
        if (this.mode == MODE_LINES) {
            h = LINES_HEIGHT;
        } else {
            h = BASE_HEIGHT;
            // Caps the drawn height at 24. With a BASE_HEIGHT of 30, the box is 24 tall.
            if (24 <= h) {
                h = 24;
            }
        }
        int state = 0;
        if (this.hovered || this.cooldown > 0) {
            // All three timings shrink as speed rises. At speed 0 a cycle is 20 frames, with
            // frames 0-3 in state 0, 4-7 in state 1 and 8-19 in state 2. At speed 100 the cycle is
            // 10 frames, split 0-1, 2-3 and 4-9.
            int cycle = (int) (20.0 / (1.0 + MainGameView.speedPercent / 100.0));
            int activeTime = (int) (8.0 / (1.0 + MainGameView.speedPercent / 100.0));
            int frame = MainGameView.frameCounter;
            if (frame % cycle >= (int) (4.0 / (1.0 + MainGameView.speedPercent / 100.0))) {
                state = (frame % cycle < activeTime ? 1 : 2);
            }
        }
        // A dimmed entry that is not hovered gets only an outline. A cooldown alone does not lift
        // the dimming.
        if (this.dimmed && !this.hovered) {
            GameUi.drawOutline(g, x - w / 2, y - h / 2, w, h);
        } else {
            GameUi.drawBox(g, x - w / 2, y - h / 2, w, h, state);
        }
    }

    public void drawPlaceholder(Graphics g, int x, int y) {
        int state = 0;
        int cycle = (int) (20.0 / (1.0 + MainGameView.speedPercent / 100.0));
        int activeTime = (int) (8.0 / (1.0 + MainGameView.speedPercent / 100.0));
        if (this.hovered || this.cooldown > 0) {
            int frame = MainGameView.frameCounter;
            if (frame % cycle >= (int) (4.0 / (1.0 + MainGameView.speedPercent / 100.0))) {
                state = (frame % cycle < activeTime ? 1 : 2);
            }
        }
        // A fixed 52x20 box centred on x and y, using the same pressed timing as drawBackground.
        GameUi.drawBox(g, x - 26, y - 10, 52, 20, state);
    }

    // Runs the listener if set, otherwise forwards the command to the owning or current screen.
    public void activate() {
        // Starts the pressed-box animation for the next 5 draws.
        this.cooldown = 5;
        if (this.listener != null) {
            this.listener.perform();
            MainGameView.tapped = false;
            MainGameView.clearActiveKeys();
            MainGameView.clearKeyDown();
            // On the listener path the click sounds after the action runs. On the command path it
            // sounds first.
            SoundPlayer.play(0, SoundPlayer.clickSound);
        } else {
            SoundPlayer.play(0, SoundPlayer.clickSound);
            // The command goes to the first of these that exists: the handler, the active screen,
            // the open chat panel, the second screen, then the current screen. Only the first two
            // also clear taps and keys.
            if (this.handler != null) {
                this.handler.onTick(this.action, this.param);
                MainGameView.tapped = false;
                MainGameView.clearActiveKeys();
                MainGameView.clearKeyDown();
            } else if (MainGameView.activeScreen != null) {
                MainGameView.activeScreen.onEvent(this.action, this.param);
                MainGameView.tapped = false;
                MainGameView.clearActiveKeys();
                MainGameView.clearKeyDown();
            } else if (ChatPanel.chatOpen) {
                ChatPanel.getInstance().onEvent(this.action, this.param);
            } else if (MainGameView.secondScreen != null) {
                MainGameView.secondScreen.onEvent(this.action, this.param);
            } else {
                MainGameView.currentScreen.onEvent(this.action, this.param);
            }
        }
    }

    /**
     * Same as activate, under the listener's name.
     */
    public void perform() {
        activate();
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setAnimation(SpriteFrame frame) {
        this.animation = frame;
        // Caches the frame size and count for the draw code. labelWidth is measured so the icon
        // can sit left of centred text, which requires name to be set first.
        this.iconWidth = frame.frameWidth;
        this.iconHeight = frame.frameHeight;
        this.frameCount = frame.frameCount;
        this.frameIndex = 0;
        Font f = MainGameView.lowResolution ? Font.lowResLabelFont : Font.menuFont;
        this.labelWidth = f.stringWidth(this.name);
    }

    public void setAnimationWithOffset(SpriteFrame frame, int frameCount, int startFrame, int yOffset) {
        this.animation = frame;
        this.iconWidth = frame.frameWidth;
        this.iconHeight = frame.frameHeight;
        // Uses frameCount frames starting at startFrame, with the icon raised by yOffset.
        this.labelOffset = yOffset;
        this.frameCount = frameCount;
        this.frameIndex = startFrame;
        Font f = MainGameView.lowResolution ? Font.lowResLabelFont : Font.menuFont;
        this.labelWidth = f.stringWidth(this.name);
    }

    public void setIconId(short iconId) {
        this.iconId = iconId;
        // Numeric icons are assumed to be 20x20 and raised 4 px.
        this.iconWidth = 20;
        this.iconHeight = 20;
        this.labelOffset = 4;
        Font f = MainGameView.lowResolution ? Font.lowResLabelFont : Font.menuFont;
        this.labelWidth = f.stringWidth(this.name);
    }

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }

    /**
     * drawLabel may later replace the assumed width of 20 with the image's real width.
     */
    public void setIconSprite(MainItem sprite) {
        this.icon = sprite;
        this.iconWidth = 20;
        this.iconHeight = 20;
        this.labelOffset = 4;
        Font f = MainGameView.lowResolution ? Font.lowResLabelFont : Font.menuFont;
        this.labelWidth = f.stringWidth(this.name);
    }

    public void setTextImage(int x, int y, GameImage img, String text, int frameH) {
        // frameH is the number of frames stacked vertically. For example, a 60x90 image with
        // frameH 3 gives 60x30 frames, and setBounds then raises each side to at least 28.
        this.setBounds(x, y, new SpriteFrame(img, GameImage.scaledWidth(img.bitmap), GameImage.scaledHeight(img.bitmap) / frameH), text);
    }

    public void setBounds(int x, int y, SpriteFrame sprite, String name) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.sprite = sprite;
        if (this.sprite != null) {
            this.width = sprite.frameWidth;
            this.height = sprite.frameHeight;
            // Each side is kept at least 28 px, so small sprites still get a usable hit box.
            if (this.width < 28) {
                this.width = 28;
            }
            if (this.height < 28) {
                this.height = 28;
            }
        } else {
            this.width = BASE_WIDTH;
            this.height = BASE_HEIGHT;
            // setModeLines must run before this for the taller box to be used.
            if (this.mode == MODE_LINES) {
                this.height = LINES_HEIGHT;
            }
        }
    }

    public void place(int x, int y, SpriteFrame sprite, String name) {
        setBounds(x, y, sprite, name);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setNumber(int n) {
        // A positive count makes drawLabel show a countdown in place of the name.
        this.counter.setSeconds(n);
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setModeText() {
        this.mode = MODE_TEXT;
    }

    public void setClip(int x, int y, int w, int h) {
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = w;
        this.clipHeight = h;
        // Clip mode also makes drawBackground draw nothing.
        this.mode = MODE_CLIP;
    }

    public void setModeIcon() {
        this.mode = MODE_ICON;
    }

    public void setModeLines() {
        // The text is wrapped only once, at the current name, to 66 px. A later change of name
        // does not rewrap it.
        this.lines = Font.menuFont.wrapText(this.name, BASE_WIDTH - 4);
        this.mode = MODE_LINES;
    }
}
