/*
 * Runs a popup menu whose behaviour depends on the static mode. Mode 0 shows a captioned list of
 * rows, or a horizontal strip of square cells when kind is -1. Mode 1 shows a text dialog with
 * buttons along its bottom, and mode 2 only gets hover checks and horizontal drag. Each open
 * method starts with reset, sizes and places the panel from screen size and font widths, and on
 * success sets the static active flag and clears touch state. Per frame, handleInput turns keys
 * and touches into selection and scroll changes; tick eases the scroll, runs the slide and
 * open/close animation and fires a pending touch selection; draw renders from the same fields.
 * Chosen items pass through activateItem, and entries set up by openList and openIconMenu come
 * back through onTick, which sends menuId, subId and an index over Network.
 */
package game;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.entity.Player;
import ui2.GameScreen;

/**
 * Popup menu: scrollable item lists, icon rows and text dialogs with touch scrolling.
 */
public class MenuScreen extends GameUi {
    /**
     * Static, so shared by every instance and set true by the static block. While it is false,
     * handleInput returns at once and draw in mode 0 stops after the caption, so rows and buttons
     * are not drawn.
     */
    public static boolean interactive;
    /**
     * Static display mode read by draw, tick and handleInput: 0 is a list, 1 a text dialog, 2 a
     * horizontal hover strip. Because it is static, an open method that sets it changes it for
     * every instance.
     */
    public static byte mode;
    /**
     * Holds the id last given to openIconMenu or openTextMenu.
     */
    public static int lastKind;
    /**
     * Rows or buttons being shown, cast to MenuItem2 wherever read. The open methods usually adopt
     * the caller's list and may append closeItem to it, so that list is changed in place.
     */
    public NamedList items;
    /**
     * Row under the highlight, and the index sent by onTick case 2. A value of -1 means no
     * selection; it is set when MainGameView.canPlay() is false at open time, or as soon as a drag
     * moves.
     */
    public int selectedIndex;
    /**
     * Four times the remaining scroll distance, recomputed by each easing step in updateScroll.
     */
    int scrollDelta;
    /**
     * Low four bits of the easing sum, carried to the next step so fractional movement is not
     * lost.
     */
    int scrollRemainder;
    /**
     * Layout code: -1 is the horizontal cell strip, 0 bottom-left, 1 bottom-right, 2 and 4
     * centred, 3 top-left. draw also uses it to choose row alignment and whether separators are
     * drawn.
     */
    public int kind;
    public int width;
    public int height;
    public int left;
    public int top;
    public int rowHeight;
    public int visibleRows;
    public int lineHeight;
    /**
     * Y at which the frame and caption are drawn. It equals top after opening, and tick slides it
     * toward top whenever it is larger.
     */
    public int scrollTargetY;
    public int menuId;
    public int subId;
    /**
     * Scrolling text of mode 1 dialogs; reset drops it, and draw and tick skip it when null.
     */
    public TextScroller textBlock;
    /**
     * Rebuilt by every reset. On tablets, list menus make it the corner button buttonB; elsewhere
     * the open methods mostly append it as the last entry.
     */
    public MenuItem2 closeItem;
    public int hoverIndex;
    /**
     * Current scroll offset in pixels, used to translate the rows. Drags move it directly;
     * otherwise updateScroll eases it toward scrollTarget.
     */
    public int scrollPos;
    /**
     * Scroll offset being eased toward; the drag, fling and key code keep it between 0 and
     * maxScroll.
     */
    public int scrollTarget;
    /**
     * Largest scroll offset, which is the content length beyond the panel; 0 when everything fits.
     */
    public int maxScroll;
    /**
     * Set by the open methods and cleared when an item is chosen or the menu is dismissed;
     * handleInput does nothing while it is false.
     */
    public boolean open;
    /**
     * Static; draw and tick return early while it is false. reset clears it, and each successful
     * open sets it again near its end.
     */
    public static boolean active;
    /**
     * Set to 50 by the horizontal strip and halved every tick: 50, 25, 12, 6, 3, 1, 0.
     */
    public int bounceOffset;
    /**
     * Set to 5 after an activation, and while a selected row is pressed without dragging;
     * handleInput counts it down by one per call.
     */
    public byte cooldown = 0;
    /**
     * Animation position, moved by height per tick toward width when opening or toward 0 when
     * closing.
     */
    int flingOffset;
    /**
     * Fling speed in hundredths of a pixel per tick, because updateScroll adds flingVelocity / 100
     * to the scroll target.
     */
    int flingVelocity;
    /**
     * Its sign picks the animation in tick: positive grows flingOffset, negative shrinks it and
     * deactivates on reaching 0, and 0 means idle.
     */
    byte flingDirection = 0;
    String caption;
    /**
     * Caption wrapped to the dialog's inner width; its line count sets the dialog height.
     */
    String[] wrappedLines;
    /**
     * Passed with menuId to Player.find to pick the player whose name heads the text panel.
     */
    byte param;
    /**
     * Passed to textBlock.draw on every frame of the text panel.
     */
    int param2;
    /**
     * Half the width of the button row built by layoutItems, less 3, used to centre that row.
     */
    int columnOffset;
    /**
     * Last three touch coordinates along the scroll axis, newest at index 0; they give per-frame
     * drag deltas and the fling estimate.
     */
    private int[] touchHistory;
    /**
     * Number of frames the current press has lasted, used to tell a long press from a drag.
     */
    private int touchFrames;
    /**
     * Coordinate where the press began. It is set to -1000 once a long press has selected a row,
     * so that press cannot select again.
     */
    private int touchStartY;
    /**
     * True from a press inside the panel until release or pointer up; while it is true,
     * updateScroll leaves the scroll alone.
     */
    private boolean dragging;
    /**
     * Whether the press began while a fling was running; such a press only stops the fling and
     * never selects.
     */
    private boolean wasFling;
    /**
     * Set to 1 by the touch handlers; tick counts it down, so the next tick activates the selected
     * row.
     */
    private int selectTimer;
    /**
     * Frames a still press must last in handleTouchScrollKeyed before it selects the row under it;
     * handleTouchScroll uses 5 instead.
     */
    int dragThreshold;
    /**
     * Gap between the list and its frame and title bar, added around left and width in draw.
     */
    int selectorPadding;

    /**
     * Starts with a named list and an empty caption; the open methods replace the list.
     */
    public MenuScreen() {
        this.items = new NamedList("Menu.menuItems");
        this.caption = "";
        this.touchHistory = new int[3];
        this.dragThreshold = 2;
        this.selectorPadding = 10;
    }

    /**
     * Draws the mode 1 dialog in order: the badge frame, the name of the player found from menuId
     * and param, the scrolling text, then each button sprite at the position layoutItems or
     * setBounds gave it. If no player is found it stops after the frame, so neither text nor
     * buttons are drawn.
     */
    private void drawTextPanel(Graphics g) {
        int panelX = this.left;
        int panelY = this.top;
        int borderPad = 6;
        int textPad = panelX + borderPad;
        int textY = panelY + 8;
        // The frame is drawn at scrollTargetY so it follows the slide that tick applies, while the
        // title and text use top.
        GameUi.drawBadge(g, this.left, this.scrollTargetY, this.width, this.height, (byte) 2, 4);
        Player target = Player.find(this.menuId, this.param);
        if (target == null) {
            return;
        }
        String title = target.displayName;
        int labelX = textPad + 10;
        GameUi.drawDefaultShadowText(g, title, labelX, textY, 0);
        if (this.textBlock != null) {
            this.textBlock.draw(g, this.param2);
        }
        MainGameView.resetClip(g);
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem2 item = (MenuItem2) this.items.get(i);
            item.drawSprite(g, item.x, item.y);
        }
    }

    /**
     * First step of every open method. It clears the selection, the pending activation and the
     * text block, and calls clear on the current item list in place, which can be a list a caller
     * passed to an earlier open. closeItem is rebuilt from GameStrings.closeLabel and set as
     * buttonD, while buttonB is dropped until an open method sets it.
     */
    public void reset() {
        this.closeItem = new MenuItem2(GameStrings.closeLabel, 1, this);
        active = false;
        this.selectTimer = 0;
        this.textBlock = null;
        this.buttonB = null;
        this.hoverIndex = 0;
        this.selectedIndex = 0;
        this.items.clear();
        this.buttonD = this.closeItem;
    }

    /**
     * Clears open only if this is MainGameView.activeMenu, but for any instance it clears the tap
     * and release flags and marks the press handled. Later checks of those flags in the same frame
     * therefore see no pending tap.
     */
    public void deactivate() {
        if (this == MainGameView.activeMenu) {
            this.open = false;
        }
        MainGameView.tapped = false;
        MainGameView.released = false;
        MainGameView.pressHandled = true;
    }

    /**
     * Called once per tick. A running fling first moves scrollTarget by flingVelocity / 100,
     * clamped to 0..maxScroll, and scrollPos jumps with it when not clamped. The velocity then
     * decays to nine tenths and is zeroed below 100 in magnitude, where a step would round to 0.
     * From 1000 the steps are 10, 9, 8, 7, 6 and so on, ending after 22 calls. Both stages are
     * skipped while dragging because the drag code moves scrollPos itself.
     */
    public void updateScroll() {
        if (this.flingVelocity != 0 && !this.dragging) {
            this.scrollTarget += this.flingVelocity / 100;
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            } else if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            } else {
                this.scrollPos = this.scrollTarget;
            }
            this.flingVelocity = (this.flingVelocity * 9) / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        // Eases in fixed point: scrollPos gains a sixteenth of four times the gap plus the carry,
        // about a quarter of the gap. Going from 0 toward 100 gives 400 >> 4 = 25, then 300 >> 4 =
        // 18 with 12 carried, reaching 43. For negative gaps, >> floors and & 15 keeps a
        // non-negative carry, so the sum stays exact.
        if (this.scrollPos != this.scrollTarget && !this.dragging) {
            this.scrollDelta = (this.scrollTarget - this.scrollPos) << 2;
            this.scrollPos += (this.scrollDelta + this.scrollRemainder) >> 4;
            this.scrollRemainder = (this.scrollDelta + this.scrollRemainder) & 15;
        }
    }

    /**
     * Draws the separator below row number row as a 2 px line plus a 4 px line inset by 1 px,
     * spanning the width less 8 px on each side. Its y is top + 3 + rowHeight * (row + 1), so top
     * 100 with rowHeight 20 puts row 0 at 123. draw calls it inside the scrolled translation.
     */
    public void drawRowMarkers(Graphics g, int row) {
        g.setColor(GameUi.borderColors[4]);
        int xPos = this.left + 8;
        int yPos = (this.top + 3) + this.rowHeight + (this.rowHeight * row);
        g.fillRect(xPos, yPos - 1, this.width - 16, 2);
        int xPos2 = this.left + 8 + 1;
        int yPos2 = (this.top + 3) + this.rowHeight + (this.rowHeight * row);
        g.fillRect(xPos2, yPos2 - 2, (this.width - 16) - 2, 4);
    }

    /**
     * Mode 1 goes to drawTextPanel. In mode 0 the frame starts selectorPadding left of the list
     * and fontSize above scrollTargetY, topped by a 16 px rounded title bar with the centred
     * caption. Rows follow only when interactive is true and kind is not -1, so the horizontal
     * strip gets only its frame and caption here.
     */
    public void draw(Graphics g) {
        MainGameView.resetClip(g);
        if (!active) {
            return;
        }
        if (mode == 1) {
            drawTextPanel(g);
        } else if (mode == 0) {
            int panelX = this.left - this.selectorPadding;
            int panelY = this.scrollTargetY - MainGameView.fontSize;
            int borderPad = this.selectorPadding;
            int panelW = (borderPad * 2) + this.width;
            int panelH = (this.height + MainGameView.fontSize) + borderPad;
            drawVerticalBar(g, panelX, panelY, panelW, panelH, this.height + MainGameView.fontSize + borderPad);
            g.setColor(-805042);
            int titleX = this.left + this.selectorPadding;
            int titleY = ((this.scrollTargetY - MainGameView.fontSize) + (this.selectorPadding / 2)) + 3;
            int titlePad = this.selectorPadding;
            g.fillRoundRect(titleX, titleY, this.width - (titlePad * 2), 16, 4, 4);
            String str = this.caption;
            int centerX = this.left + (this.width / 2);
            int textY = 3 + ((this.scrollTargetY - this.lineHeight) + (MainGameView.fontSize / 4));
            GameUi.drawOutlinedText(g, str, centerX, textY + 1, 2, 6, 5);
            if (!interactive) {
                return;
            }
            if (this.kind != -1) {
                // Rows are clipped to the panel less a 3 px border and translated up by scrollPos,
                // so the row positions below are in unscrolled list coordinates. resetOrigin and
                // restoreCanvas undo this before the buttons are drawn.
                g.setClipRect(3 + this.left, 3 + this.top, this.width - 6, this.height - 6);
                g.saveCanvas();
                g.clipRect(3 + this.left, 3 + this.top, this.width - 6, this.height - 6);
                g.translate(0, -this.scrollPos);
                g.setColor(GameUi.borderColors[4]);
                // Draws one separator fewer than there are rows, so none appears below the last
                // row.
                if (this.kind == 2 || this.kind == 4 || this.kind == 0) {
                    for (int row = 0; row < this.items.size() - 1; row++) {
                        drawRowMarkers(g, row);
                    }
                }
                // Only rows near the view are drawn: from one row above the first visible row, for
                // visibleRows + 2 rows, shifted back when that range passes the end. With
                // scrollPos 45, rowHeight 20 and visibleRows 5, rows 1 to 7 are drawn; with only 7
                // items the range becomes 0 to 6.
                int startRow = (this.scrollPos / this.rowHeight) - 1;
                if (startRow < 0) {
                    startRow = 0;
                }
                int endRow = startRow + this.visibleRows + 2;
                if (endRow > this.items.size()) {
                    endRow = this.items.size();
                    startRow = endRow - this.visibleRows - 2;
                    if (startRow < 0) {
                        startRow = 0;
                    }
                }
                // The highlight is inset 10 px on each side and is 8 px shorter than a row. It is
                // drawn before the entries so they appear over it.
                if (this.selectedIndex > -1) {
                    fillRect(g, 10 + this.left, 7 + this.top + (this.selectedIndex * this.rowHeight), this.width - 20, this.rowHeight - 8);
                }
                for (int row = startRow; row < endRow; row++) {
                    MenuItem2 item = (MenuItem2) this.items.get(row);
                    boolean selected = this.selectedIndex == row;
                    int itemX = 0;
                    int itemY = 0;
                    int anchor = 0;
                    // Each kind chooses x and anchor for drawEntry. Kind 2 uses the panel centre
                    // with anchor 2, kinds 0, 3 and 4 sit 12 px in with anchor 0, and kind 1 sits
                    // 6 px from the right edge with anchor 1. The y is the row top plus 6 plus a
                    // quarter of a row.
                    if (this.kind == 2) {
                        itemX = this.left + (this.width / 2);
                        itemY = 6 + this.top + (row * this.rowHeight) + this.rowHeight / 4;
                        anchor = 2;
                    } else if (this.kind == 0 || this.kind == 3 || this.kind == 4) {
                        itemX = this.left + 12;
                        itemY = 6 + this.top + (row * this.rowHeight) + this.rowHeight / 4;
                        anchor = 0;
                    } else if (this.kind == 1) {
                        itemX = (this.left + this.width) - 6;
                        itemY = 6 + this.top + (row * this.rowHeight) + this.rowHeight / 4;
                        anchor = 1;
                    } else {
                        // other layouts draw no entries
                        continue;
                    }
                    item.drawEntry(g, itemX, itemY, anchor, selected);
                }
                Graphics.resetOrigin(g);
                g.restoreCanvas();
                MainGameView.resetClip(g);
                // Buttons are drawn after the canvas is restored, so they neither scroll nor clip
                // with the rows.
                drawButtonsFallback(g);
            }
        }
    }

    public void activateItem(MenuItem2 item) {
        if (item == null) {
            return;
        }
        // A listener takes precedence over a handler, and a handler over the global packet handler;
        // only one runs. A null item returns before the tap is cleared and the click plays.
        if (item.listener != null) {
            item.listener.perform();
        } else if (item.handler != null) {
            item.handler.onTick(item.action, item.param);
        } else {
            MainGameView.handler.onTick(item.action, item.param);
        }
        // Clearing the tap here keeps the outside-tap check in handleInput from acting on the same
        // tap later in that call.
        MainGameView.tapped = false;
        SoundPlayer.play(0, SoundPlayer.clickSound);
    }

    /**
     * Clears drag history, fling and any pending activation so nothing from an earlier menu
     * carries over, and calls resetMovement on the main player when there is one. The open methods
     * call it after sizing the panel.
     */
    public void resetTouchState() {
        for (int i = 0; i < this.touchHistory.length; i++) {
            this.touchHistory[i] = 0;
        }
        this.touchFrames = 0;
        this.touchStartY = 0;
        this.dragging = false;
        this.wasFling = false;
        this.selectTimer = 0;
        this.flingVelocity = 0;
        this.flingDirection = 0;
        if (GameScreen.mainPlayer != null) {
            GameScreen.mainPlayer.resetMovement();
        }
    }

    /**
     * Places the panel according to kind, so width and height must already be set. Kinds 0 and 1
     * sit on the bottom edge, at left 2 or right-aligned (screen width 320 and width 120 give left
     * 198), leaving fontSize above for the caption band; tablets move them fontSize lower. Kinds 2
     * and 4 are centred, kind 3 sits at 2,2, and any other kind, such as -1, keeps its current
     * position.
     */
    public void layout() {
        switch (this.kind) {
            case 0:
            case 1: {
                if (this.kind == 1) {
                    this.left = GameView.screenWidth - this.width - 2;
                } else {
                    this.left = 2;
                }
                this.top = GameView.screenHeight - MainGameView.fontSize - this.height - 2;
                if (MainGameView.isTablet) {
                    this.top += MainGameView.fontSize;
                    break;
                }
                break;
            }
            case 4:
            case 2: {
                this.left = GameView.halfWidth - this.width / 2;
                this.top = GameView.screenHeight / 2 - this.height / 2 - 2 + this.rowHeight / 2 + 6 - MainGameView.fontSize / 2;
                break;
            }
            case 3: {
                this.left = 2;
                this.top = 2;
                break;
            }
        }
    }

    /**
     * Lays the buttons in one centred row near the panel bottom, each MenuItem2.BASE_WIDTH apart
     * plus 6 px. For two buttons with an even BASE_WIDTH, their centres land at width / 2 minus
     * and plus (BASE_WIDTH / 2 + 3), a 6 px gap straddling the centre line. Each is centred itemH
     * / 2 + 5 px above the bottom, and the first is hovered when canPlay is true.
     */
    public void layoutItems(int itemH) {
        int pitch = MenuItem2.BASE_WIDTH + 6;
        int step = pitch / 2;
        int visibleCount = this.items.size();
        this.columnOffset = step * visibleCount - 3;
        for (int i = 0; i < visibleCount; i++) {
            MenuItem2 item = (MenuItem2) this.items.get(i);
            int px = this.left + (MenuItem2.BASE_WIDTH / 2) + this.width / 2 - this.columnOffset + i * pitch;
            int py = (this.top + this.height) - itemH / 2 - 5;
            item.setBounds(px, py, null, item.name);
            if (MainGameView.canPlay() && i == 0) {
                item.hovered = true;
            }
        }
    }

    /**
     * Opens a server-driven list. Every entry gets action 2 and this menu as its handler, so
     * choosing one reaches onTick case 2, which sends menuId, subId and the chosen index. With
     * null items it returns after reset, leaving the menu inactive.
     */
    public void openList(NamedList items, int colIndex, int subId, int menuId, String title) {
        reset();
        if (items == null) {
            return;
        }
        this.caption = title;
        mode = 0;
        this.subId = subId;
        this.menuId = menuId;
        this.kind = colIndex;
        this.open = true;
        this.items = new NamedList();
        this.rowHeight = MainGameView.fontSize;
        if (MainGameView.isTablet) {
            this.rowHeight = 32;
        }
        // Rows may fill at most three quarters of the screen height, less one row: height 480 with
        // rowHeight 16 gives 360 / 16 = 22, so 21 visible rows.
        int quarter = GameView.screenHeight / 4;
        int majorRows = (quarter * 3) / this.rowHeight;
        this.visibleRows = majorRows - 1;
        this.width = GameView.screenWidth / 3;
        this.lineHeight = MainGameView.fontSize;
        int areaBase = 120;
        // Width becomes the largest of 120, the title plus 45, and each label plus 30 (adding the
        // animation frame width, and 20 px for an icon), capped at the screen width.
        int titleW = 15 + Font.regularFont.stringWidth(title) + 30;
        if (areaBase < titleW) {
            areaBase = 15 + Font.regularFont.stringWidth(title) + 30;
        }
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 entry = (MenuItem2) items.get(i);
            entry.action = 2;
            entry.handler = this;
            int labelW = Font.regularFont.stringWidth(entry.name) + 30;
            if (entry.animation != null) {
                labelW += entry.animation.frameWidth;
            }
            if (entry.icon != null) {
                labelW += 20;
            }
            if (labelW > areaBase) {
                areaBase = labelW;
            }
        }
        this.items = items;
        MenuItem2 closeBtn;
        // On tablets the close item becomes a corner button. On phones it is appended to the
        // caller's list as the last row and counts in the height and scroll.
        if (MainGameView.isTablet) {
            closeBtn = this.closeItem;
        } else {
            items.add(this.closeItem);
            closeBtn = null;
        }
        this.width = areaBase;
        if (this.width > GameView.screenWidth) {
            this.width = GameView.screenWidth;
        }
        // With 30 rows of 16 px and 21 visible, height is 21 * 16 + 8 = 344 and maxScroll is 9 *
        // 16 = 144.
        if (this.items.size() > this.visibleRows) {
            this.height = this.rowHeight * this.visibleRows + 8;
            this.maxScroll = (this.items.size() - this.visibleRows) * this.rowHeight;
        } else {
            this.height = this.rowHeight * this.items.size() + 8;
            this.maxScroll = 0;
        }
        this.scrollTarget = 0;
        this.scrollPos = 0;
        layout();
        // Setting scrollTargetY to top means there is no slide-in, because tick only slides while
        // it is larger than top.
        this.scrollTargetY = this.top;
        if (closeBtn != null) {
            closeBtn.setBounds(this.left + this.width - 8,
                (this.scrollTargetY - this.lineHeight) + (MainGameView.fontSize / 2) + 1 + 3,
                MenuPanel.arrowButtonA, "");
        }
        this.buttonB = closeBtn;
        // Starts on the first row when MainGameView.canPlay() is true, and otherwise with no
        // highlight; every open method ends by applying the same rule.
        if (MainGameView.canPlay()) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = -1;
        }
        active = true;
        resetTouchState();
        MainGameView.setWorld(MainGameView.mainMenu);
    }

    /**
     * Opens a menu from the caller's items in one of two layouts. With null or empty items it
     * returns after reset has cleared active, so nothing shows, although mode, caption and kind
     * are already updated.
     */
    public void openMenu(NamedList items, int fmt, String title) {
        reset();
        mode = 0;
        this.caption = title;
        this.kind = fmt;
        if (items == null || items.size() == 0) {
            return;
        }
        this.items = items;
        this.open = true;
        // Kind -1 builds a horizontal strip of 60 px square cells with the close item as the last
        // cell. Names wider than a cell less 8 px, measured in compactFont, are wrapped with
        // largeFont to that width.
        if (fmt == -1) {
            items.add(this.closeItem);
            this.lineHeight = 0;
            this.height = this.rowHeight = 60;
            for (int i = 0; i < items.size(); i++) {
                MenuItem2 mi = (MenuItem2) items.get(i);
                int nameWidth = Font.compactFont.stringWidth(mi.name);
                int iconWidth = this.rowHeight - 8;
                if (nameWidth > iconWidth) {
                    String label = mi.name;
                    Font cachedFont = Font.largeFont;
                    mi.lines = cachedFont.wrapText(label, iconWidth);
                }
            }
            // Strip width is cells * 60 - 1, capped to the screen less 2 and centred. maxScroll is
            // the content width beyond the screen, so 8 cells on a 320 px screen give 480 - 320 =
            // 160.
            this.width = this.rowHeight * items.size() - 1;
            if (this.width > GameView.screenWidth - 2) {
                this.width = GameView.screenWidth - 2;
            }
            this.left = GameView.halfWidth - this.width / 2;
            if (this.left < 1) {
                this.left = 1;
            }
            // The strip sits fontSize + 1 above the bottom, 3 px higher on tablets, then 27 px
            // lower, and the chained assignment gives scrollTargetY the same value. With screen
            // height 480 and fontSize 16 that is 480 - 60 - 17 + 27 = 430.
            this.top = GameView.screenHeight - this.height - (MainGameView.fontSize + 1);
            if (MainGameView.isTablet) {
                this.top -= 3;
            }
            this.scrollTargetY = this.top += 27;
            this.maxScroll = this.items.size() * this.rowHeight - GameView.screenWidth;
            if (this.maxScroll < 0) {
                this.maxScroll = 0;
            }
            this.scrollTarget = 0;
            this.scrollPos = 0;
            this.bounceOffset = 50;
        } else {
            // Builds a vertical list sized as in openList, except the minimum width is the title
            // plus 30 and each row needs its label plus 30 plus its iconWidth.
            this.rowHeight = MainGameView.fontSize;
            if (MainGameView.isTablet) {
                this.rowHeight = 32;
            }
            this.visibleRows = (GameView.screenHeight / 4 * 3) / this.rowHeight - 1;
            this.width = GameView.screenWidth / 3;
            if (this.width < 15 + Font.regularFont.stringWidth(title) + 15) {
                this.width = 15 + Font.regularFont.stringWidth(title) + 15;
            }
            this.lineHeight = MainGameView.fontSize;
            int areaBase = 120;
            for (int i = 0; i < items.size(); i++) {
                MenuItem2 mi = (MenuItem2) items.get(i);
                int labelW = 15 + Font.regularFont.stringWidth(mi.name) + 15;
                if (labelW > areaBase) {
                    areaBase = labelW;
                }
                if (mi.iconWidth > 0 && labelW + mi.iconWidth > areaBase) {
                    areaBase = labelW + mi.iconWidth;
                }
            }
            if (this.width < areaBase) {
                this.width = areaBase;
            }
            if (this.width > GameView.screenWidth) {
                this.width = GameView.screenWidth;
            }
            this.scrollTarget = 0;
            this.scrollPos = 0;
            MenuItem2 closeBtn;
            if (MainGameView.isTablet) {
                closeBtn = this.closeItem;
            } else {
                items.add(this.closeItem);
                closeBtn = null;
            }
            if (this.items.size() > this.visibleRows) {
                this.height = this.rowHeight * this.visibleRows + 8;
                this.maxScroll = (this.items.size() - this.visibleRows) * this.rowHeight;
            } else {
                this.height = this.rowHeight * this.items.size() + 8;
                this.maxScroll = 0;
            }
            // layout runs only after the height is known, because kinds 0, 1, 2 and 4 place the
            // panel from it.
            layout();
            this.scrollTargetY = this.top;
            if (closeBtn != null) {
                closeBtn.setBounds(this.left + this.width - 11,
                    (this.scrollTargetY - this.lineHeight) + (MainGameView.fontSize / 2) + 1 + 3,
                    MenuPanel.arrowButtonA, "");
            }
            this.buttonB = closeBtn;
        }
        if (MainGameView.canPlay()) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = -1;
        }
        active = true;
        resetTouchState();
        MainGameView.setWorld(MainGameView.mainMenu);
    }

    /*
     * Other names callers give openMenu, openIconMenu and openList.
     */
    public void open(NamedList items, int fmt, String title) {
        openMenu(items, fmt, title);
    }

    public void show(NamedList items, int fmt, String title) {
        openMenu(items, fmt, title);
    }

    public void setButtons(NamedList items, int fmt, String title) {
        openMenu(items, fmt, title);
    }

    public void showList(NamedList items, int fmt, String title) {
        openMenu(items, fmt, title);
    }

    public void showItemMenu(NamedList items, int fmt, String title) {
        openMenu(items, fmt, title);
    }

    public void showOptionList(NamedList items, int fmt, String title) {
        openMenu(items, fmt, title);
    }

    public void showOptions(NamedList items, int fmt, String title) {
        openMenu(items, fmt, title);
    }

    public void fillMenu(NamedList items, int fmt, String title) {
        openMenu(items, fmt, title);
    }

    /**
     * Both seven-argument names forward unchanged to openIconMenu.
     */
    public void show(NamedList items, String title, int menuId, byte param, boolean raw, int param2, boolean assignAction) {
        openIconMenu(items, title, menuId, param, raw, param2, assignAction);
    }

    public void showGrid(NamedList items, String title, int menuId, byte param, boolean raw, int param2, boolean assignAction) {
        openIconMenu(items, title, menuId, param, raw, param2, assignAction);
    }

    public void showList(NamedList items, int colIndex, int subId, int menuId, String title) {
        openList(items, colIndex, subId, menuId, title);
    }

    /**
     * Receives actions from items that name this menu as handler, then always passes the call on
     * to GameUi.onTick. Action 0 activates the selected row, closing first unless it is disabled;
     * 1 runs deactivate; 2 sends the selected index; 3 sends arg, which openIconMenu sets to each
     * button's position.
     */
    @Override
    public void onTick(int type, int arg) {
        switch (type) {
            case 0: {
                MenuItem2 item = (MenuItem2) this.items.get(this.selectedIndex);
                if (!item.disabled) {
                    this.open = false;
                }
                activateItem(item);
                break;
            }
            case 1: {
                deactivate();
                break;
            }
            case 2: {
                // The casts keep only the low bits: menuId is sent as a short, and subId and the
                // index as bytes, so an index of 200 arrives as -56.
                Network.getInstance().sendCommand((short) this.menuId, (byte) this.subId, (byte) this.selectedIndex);
                this.open = false;
                MainGameView.tapped = false;
                break;
            }
            case 3: {
                Network.getInstance().sendCommand((short) this.menuId, (byte) this.subId, (byte) arg);
                this.open = false;
                MainGameView.tapped = false;
                break;
            }
        }
        super.onTick(type, arg);
    }

    /**
     * Opens a mode 1 dialog: the caption wrapped inside a panel at most 300 px wide and 10 px
     * narrower than the screen, centred 10 px above the bottom, with the items as a centred button
     * row below. With raw false, setModeLines runs on every button and on the close item. With
     * assignAction, each caller item gets action 3, param equal to its index and this menu as
     * handler, so onTick sends that index. Null or empty items leave only the close button.
     */
    public void openIconMenu(NamedList items, String title, int menuId, byte param, boolean raw, int param2, boolean assignAction) {
        reset();
        mode = 1;
        this.caption = title;
        this.menuId = menuId;
        lastKind = menuId;
        this.param = param;
        this.param2 = param2;
        if (items == null || items.size() == 0) {
            items = new NamedList();
        }
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem2 item = (MenuItem2) this.items.get(i);
            if (!raw) {
                item.setModeLines();
            }
            if (assignAction) {
                item.action = 3;
                item.param = i;
                item.handler = this;
            }
            // Only on phones is the first button hovered at open.
            if (i == 0 && !MainGameView.isTablet) {
                item.hovered = true;
            }
        }
        this.open = true;
        this.rowHeight = MainGameView.fontSize;
        if (MainGameView.isTablet) {
            this.rowHeight = 32;
        }
        this.visibleRows = 0;
        this.width = GameView.screenWidth - 5 - 5;
        if (this.width > 300) {
            this.width = 300;
        }
        // Wrap width is the panel width less 20: a 240 px screen gives width 230 and text wrapped
        // to 210.
        this.wrappedLines = Font.wrapFont.wrapText(this.caption, this.width - 10 - 10);
        this.lineHeight = MainGameView.fontSize;
        this.scrollTarget = 0;
        this.scrollPos = 0;
        int contentRows = this.wrappedLines.length;
        MenuItem2 closeBtn = this.closeItem;
        if (!raw) {
            closeBtn.setModeLines();
        }
        this.items.add(closeBtn);
        // Height holds the wrapped lines plus two lines of padding, the button row and 5 px; 3
        // lines at lineHeight 12 give 60 + LINES_HEIGHT + 5.
        this.height = (contentRows + 2) * MainGameView.lineHeight + MenuItem2.LINES_HEIGHT + 5;
        this.maxScroll = 0;
        this.left = GameView.halfWidth - this.width / 2;
        this.top = GameView.screenHeight - this.height - 10;
        this.scrollTargetY = this.top;
        this.textBlock = new TextScroller();
        // Text starts 10 px in and one line below top + 10, under the player name that
        // drawTextPanel draws at top + 8.
        this.textBlock.init(title, 0, this.left + 10, this.top + 10 + MainGameView.lineHeight, this.width - 10 - 10, Font.boldFont);
        layoutItems(MenuItem2.LINES_HEIGHT);
        if (MainGameView.canPlay()) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = -1;
        }
        active = true;
        resetTouchState();
        MainGameView.setWorld(MainGameView.mainMenu);
    }

    /**
     * Works like openIconMenu, but the items keep their own actions and are all given the panel's
     * bottom-right corner, the panel rectangle through setClip, and blinking. With flag false the
     * close item is appended; with flag true there is none and the text area is at least three
     * lines tall.
     */
    public void openTextMenu(NamedList items, String caption, int id, byte param, boolean flag, int param2) {
        reset();
        mode = 1;
        this.caption = caption;
        this.menuId = id;
        lastKind = id;
        this.param = param;
        this.param2 = param2;
        if (items != null && items.size() != 0) {
            this.items = items;
        } else {
            this.items = new NamedList();
        }
        this.open = true;
        this.rowHeight = MainGameView.fontSize;
        if (MainGameView.isTablet) {
            this.rowHeight = 32;
        }
        this.visibleRows = 0;
        this.width = GameView.screenWidth - 5 - 5;
        if (this.width > 300) {
            this.width = 300;
        }
        this.wrappedLines = Font.wrapFont.wrapText(this.caption, this.width - 10 - 10);
        this.lineHeight = MainGameView.fontSize;
        this.scrollTarget = 0;
        this.scrollPos = 0;
        int rows = this.wrappedLines.length;
        if (!flag) {
            MenuItem2 closeBtn = this.closeItem;
            closeBtn.setModeLines();
            this.items.add(closeBtn);
        } else if (rows < 3) {
            rows = 3;
        }
        this.height = (rows + 2) * MainGameView.lineHeight + MenuItem2.BASE_HEIGHT / 2;
        this.maxScroll = 0;
        this.left = GameView.halfWidth - this.width / 2;
        this.top = GameView.screenHeight - this.height - 10;
        this.scrollTargetY = this.top;
        this.textBlock = new TextScroller();
        this.textBlock.init(caption, 0, this.left + 10, this.top + 10 + MainGameView.lineHeight, this.width - 10 - 10, Font.boldFont);
        // The loop walks the caller's list, so when that list was non-empty the appended close
        // item is placed the same way; a null or empty list places nothing.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem2 item = (MenuItem2) items.get(i);
                item.setBounds(this.left + this.width - MenuItem2.BASE_WIDTH / 2, this.top + this.height - MenuItem2.BASE_HEIGHT / 2, null, item.name);
                item.setClip(this.left, this.top, this.width, this.height);
                item.setBlinking(true);
            }
        }
        if (MainGameView.canPlay()) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = -1;
        }
        active = true;
        resetTouchState();
        MainGameView.setWorld(MainGameView.mainMenu);
    }

    /**
     * Shows items as a list using the height and rowHeight left by an earlier open, so rowHeight
     * must be non-zero. It neither calls setWorld nor adds a close item.
     */
    public void openGrid(NamedList items) {
        reset();
        mode = 0;
        this.selectedIndex = 0;
        this.items = items;
        this.open = true;
        this.lineHeight = MainGameView.fontSize;
        this.visibleRows = this.height / this.rowHeight;
        this.scrollTarget = 0;
        this.scrollPos = 0;
        // With height 100, rowHeight 20 and 8 items, visibleRows is 5 and maxScroll is 160 - 100 =
        // 60.
        if (this.visibleRows - 1 < items.size()) {
            this.maxScroll = items.size() * this.rowHeight - this.height;
        } else {
            this.maxScroll = 0;
        }
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (MainGameView.canPlay()) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = -1;
        }
        active = true;
        resetTouchState();
    }

    /**
     * Per-frame update. The open or close animation runs first, even while inactive, and the
     * closing direction calls deactivate when flingOffset reaches 0. Then scroll easing,
     * mode-specific work, slide and bounce decay and any pending touch activation run, and
     * GameUi.handleTouch ends the tick.
     */
    public void tick() {
        if (this.flingDirection > 0) {
            this.flingDirection = (byte)(this.flingDirection + 1);
            if (this.flingOffset < this.width) {
                this.flingOffset += this.height;
                if (this.flingOffset >= this.width) {
                    this.flingOffset = this.width;
                    this.flingDirection = 0;
                }
            }
        } else if (this.flingDirection < 0) {
            this.flingDirection = (byte)(this.flingDirection - 1);
            if (this.flingOffset > 0) {
                this.flingOffset -= this.height;
                if (this.flingOffset <= 0) {
                    this.flingOffset = 0;
                    this.flingDirection = 0;
                    deactivate();
                }
            }
        }
        if (!active) {
            return;
        }
        updateScroll();
        // In mode 1 the text advances and each button checks for touches. In mode 2, hover is
        // checked against the scroll offset only when no drag or animation is running.
        if (mode == 1) {
            if (this.textBlock != null) {
                this.textBlock.advance();
            }
            for (int i = 0; i < this.items.size(); i++) {
                MenuItem2 item = (MenuItem2) this.items.get(i);
                item.checkTouch();
            }
        } else if (mode == 2) {
            if (!MainGameView.dragged && this.flingDirection == 0) {
                for (int i = 0; i < this.items.size(); i++) {
                    MenuItem2 item = (MenuItem2) this.items.get(i);
                    item.checkHover(this.scrollPos, 0);
                }
            }
        }
        // Slides scrollTargetY toward top by half the gap, at least 1 px, so a gap of 40 closes as
        // 20, 10, 5, 3, 2, 1, 0.
        if (this.scrollTargetY > this.top) {
            int bounceStep = (this.scrollTargetY - this.top) >> 1;
            if (bounceStep < 1) {
                bounceStep = 1;
            }
            this.scrollTargetY -= bounceStep;
        }
        if (this.bounceOffset != 0) {
            this.bounceOffset >>= 1;
            if (this.bounceOffset < 0) {
                this.bounceOffset = 0;
            }
        }
        // Acts on the selection made at release. An in-range row closes the menu unless disabled,
        // is activated, and all key and tap state is cleared with a 5-tick cooldown. An
        // out-of-range index, such as a tap below the last row, only closes the menu.
        if (this.selectTimer > 0) {
            this.selectTimer--;
            if (this.selectTimer == 0) {
                if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                    MenuItem2 item = (MenuItem2) this.items.get(this.selectedIndex);
                    if (!item.disabled) {
                        if (this == MainGameView.activeMenu) {
                            this.open = false;
                        } else {
                            deactivate();
                        }
                    }
                    activateItem(item);
                    this.cooldown = 5;
                    MainGameView.clearActiveKeys();
                    MainGameView.clearKeyDown();
                    MainGameView.pressHandled = true;
                    MainGameView.tapped = false;
                } else if (this == MainGameView.activeMenu) {
                    this.open = false;
                } else {
                    deactivate();
                }
            }
        }
        super.handleTouch();
    }

    /**
     * Replaces the list without recomputing size, scroll or selection.
     */
    public void setItems(NamedList items) {
        this.items = items;
    }

    /**
     * Per-frame input. Mode 1 moves the button selection back with directions 0 and 1 and forward
     * with 2 and 3, bounded by clampIndex, and key 5 activates through the item's own activate.
     * Mode 0 uses directions 0 and 2 for the strip and 1 and 3 for vertical lists, wrapping at
     * both ends: going back from 0 with 5 items lands on 4.
     */
    public void handleInput() {
        if (!interactive) {
            return;
        }
        if (!this.open) {
            return;
        }
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        boolean moved = false;
        if (mode == 1) {
            int prev = this.selectedIndex;
            if (MainGameView.isDirectionPressed(0) || MainGameView.isDirectionPressed(1)) {
                this.selectedIndex--;
                MainGameView.releaseActionKeys(0);
                MainGameView.releaseActionKeys(1);
            } else if (MainGameView.isDirectionPressed(2) || MainGameView.isDirectionPressed(3)) {
                this.selectedIndex++;
                MainGameView.releaseActionKeys(2);
                MainGameView.releaseActionKeys(3);
            }
            this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.items.size() - 1, false);
            // Hover flags are only rewritten when the selection changed and canPlay is true.
            if (prev != this.selectedIndex && MainGameView.canPlay()) {
                for (int i = 0; i < this.items.size(); i++) {
                    MenuItem2 item = (MenuItem2) this.items.get(i);
                    if (i == this.selectedIndex) {
                        item.hovered = true;
                    } else {
                        item.hovered = false;
                    }
                }
            }
            if (MainGameView.keyActiveFlags[5]) {
                MainGameView.releaseActiveKey(5);
                if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
                    MenuItem2 item = (MenuItem2) this.items.get(this.selectedIndex);
                    item.activate();
                }
            }
        } else if (mode == 0) {
            if (this.kind == -1) {
                if (MainGameView.isDirectionPressed(0)) {
                    this.selectedIndex--;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    MainGameView.releaseActionKeys(0);
                    moved = true;
                } else if (MainGameView.isDirectionPressed(2)) {
                    this.selectedIndex++;
                    if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = 0;
                    }
                    MainGameView.releaseActionKeys(2);
                    moved = true;
                }
            } else if (MainGameView.isDirectionPressed(1)) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.items.size() - 1;
                }
                MainGameView.releaseActionKeys(1);
                moved = true;
            } else if (MainGameView.isDirectionPressed(3)) {
                this.selectedIndex++;
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = 0;
                }
                MainGameView.releaseActionKeys(3);
                moved = true;
            }
        }
        // After a key move, the scroll target centres the selection vertically at (index + 1) *
        // rowHeight - height / 2; index 10, rowHeight 20 and height 168 give 136, then clamped to
        // 0..maxScroll. At the first or last item scrollPos jumps straight there, so a wrap does
        // not ease across the whole list.
        if (moved) {
            if (this.kind == -1) {
                this.scrollTarget = this.selectedIndex * this.rowHeight + this.rowHeight - GameView.screenWidth / 2;
            } else {
                this.scrollTarget = (this.selectedIndex + 1) * this.rowHeight - this.height / 2;
            }
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                this.scrollPos = this.scrollTarget;
            }
        }
        if (mode == 0) {
            if (this.kind == -1) {
                handleTouchScroll();
            } else {
                handleTouchScrollKeyed();
            }
            // A tap outside the panel, its caption band and a 5 px margin dismisses the menu, but
            // only while this is the active menu.
            if (MainGameView.tapped && MainGameView.activeMenu == this &&
                    !MainGameView.isTouchInside(this.left - 5, this.scrollTargetY - 5 - this.lineHeight,
                            this.width + 5 + 5, this.height + 5 + 5 + this.lineHeight)) {
                deactivate();
            }
        } else if (mode == 2) {
            handleTouchScroll();
            // In mode 2 an outside tap starts the closing animation, which deactivates from tick
            // when it finishes.
            if (MainGameView.tapped &&
                    !MainGameView.isTouchInside(this.left - 5, this.top - 5, this.width + 5 + 5, this.height + 5 + 5)) {
                this.flingDirection = -1;
            }
        }
        super.handleKeyLeft();
        handleKeyRight();
    }

    /**
     * Touch scrolling along x for the horizontal strip; touchStartY holds an x coordinate here. A
     * press inside the panel starts a drag, and cells are rowHeight pixels wide measured from
     * left.
     */
    public void handleTouchScroll() {
        if (MainGameView.pointerDown) {
            if (!this.dragging && MainGameView.isHoldInside(this.left, this.top, this.width, this.height)) {
                for (int i = 0; i < this.touchHistory.length; i++) {
                    this.touchHistory[i] = MainGameView.touchX;
                }
                this.touchStartY = MainGameView.touchX;
                this.dragging = true;
                // A press that stops a running fling is marked, so its release never selects.
                this.wasFling = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.touchFrames++;
                // Holding still for more than 5 frames selects the cell under the finger:
                // scrollTarget 120, touchX 50, left 10 and rowHeight 60 give 160 / 60 = 2. Any
                // later movement clears the selection again.
                if (this.touchFrames > 5 && this.touchStartY == MainGameView.touchX && !this.wasFling) {
                    this.touchStartY = -1000;
                    this.selectedIndex = (this.scrollTarget + MainGameView.touchX - this.left) / this.rowHeight;
                }
                int dx = MainGameView.touchX - this.touchHistory[0];
                if (dx != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int i = this.touchHistory.length - 1; i > 0; i--) {
                    this.touchHistory[i] = this.touchHistory[i - 1];
                }
                this.touchHistory[0] = MainGameView.touchX;
                this.scrollTarget -= dx;
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }
                // Past either end, scrollPos follows the finger at half speed, while the target
                // stays clamped, so easing pulls it back once the drag ends.
                this.scrollPos -= this.scrollPos < 0 || this.scrollPos > this.maxScroll ? dx / 2 : dx;
            }
        }
        // On release, a press that moved under 20 px both in its last frame and from its start
        // counts as a tap: the cell under the finger is selected, and selectTimer makes tick
        // activate it. A drag that cleared the selection and did not stop a fling becomes a fling.
        // A long press that kept its selection is activated the same way as a tap.
        if (MainGameView.released && this.dragging) {
            int delta = MainGameView.touchX - this.touchHistory[0];
            MainGameView.released = false;
            if (GameMath.abs(delta) < 20 && GameMath.abs(MainGameView.touchX - this.touchStartY) < 20 && !this.wasFling) {
                this.flingVelocity = 0;
                this.scrollTarget = this.scrollPos;
                this.touchStartY = -1000;
                this.selectedIndex = (this.scrollPos + MainGameView.touchX - this.left) / this.rowHeight;
                this.touchFrames = 0;
                this.selectTimer = 1;
            } else if (this.selectedIndex == -1 || this.touchFrames <= 5) {
                if (this.selectedIndex == -1 && !this.wasFling) {
                    if (this.scrollPos < 0) {
                        this.scrollTarget = 0;
                    } else if (this.scrollPos > this.maxScroll) {
                        this.scrollTarget = this.maxScroll;
                    } else {
                        // movement over the recorded touch history picks the fling direction
                        int avg = (MainGameView.touchX - this.touchHistory[0])
                                + (this.touchHistory[0] - this.touchHistory[1])
                                + (this.touchHistory[1] - this.touchHistory[2]);
                        // The three differences add up to the move over the last three samples.
                        // The sum becomes 10 above 10, -10 below -10 and 0 otherwise, so velocity
                        // is only 0 or ±1000, opposite to the finger; a swipe of +25 px gives
                        // -1000 and moves the target back by 10, 9, 8 px and so on.
                        if (avg <= 10) {
                            if (avg < -10) {
                                avg = -10;
                            } else {
                                avg = 0;
                            }
                        } else {
                            avg = 10;
                        }
                        this.flingVelocity = -avg * 100;
                    }
                }
            } else {
                this.touchFrames = 0;
                this.selectTimer = 1;
            }
            this.dragging = false;
            this.touchFrames = 0;
            MainGameView.released = false;
        }
        // A pointer up without a release event ends the drag without selecting or flinging.
        if (MainGameView.pointerUp && this.dragging) {
            this.dragging = false;
        }
    }

    /**
     * Vertical version of handleTouchScroll using touchY and top. Key 5 or 12 also activates the
     * selected row at once, closing it first unless disabled. The long press waits dragThreshold
     * frames, a tap also needs MainGameView.tapped, a fling resets cooldown, and pressing a
     * selected row without dragging sets cooldown to 5.
     */
    public void handleTouchScrollKeyed() {
        int delta;
        MenuItem2 item;
        if (MainGameView.keyDownFlags[5] && this.selectedIndex >= 0) {
            MainGameView.clearActiveKeys();
            MainGameView.clearKeyDown();
            item = (MenuItem2) this.items.get(this.selectedIndex);
            if (!item.disabled) {
                deactivate();
            }
            activateItem(item);
        } else if (MainGameView.keyDownFlags[12] && this.selectedIndex >= 0) {
            MainGameView.clearActiveKeys();
            MainGameView.clearKeyDown();
            item = (MenuItem2) this.items.get(this.selectedIndex);
            if (!item.disabled) {
                deactivate();
            }
            activateItem(item);
        }
        if (MainGameView.pointerDown) {
            if (!this.dragging && MainGameView.isHoldInside(this.left, this.top, this.width, this.height)) {
                for (int i = 0; i < this.touchHistory.length; i++) {
                    this.touchHistory[i] = MainGameView.touchY;
                }
                this.touchStartY = MainGameView.touchY;
                this.dragging = true;
                this.wasFling = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.touchFrames++;
                if (this.touchFrames > this.dragThreshold && this.touchStartY == MainGameView.touchY && !this.wasFling) {
                    this.touchStartY = -1000;
                    // scrollTarget 40, touchY 130, top 100 and rowHeight 16 give 70 / 16 = 4.
                    this.selectedIndex = (this.scrollTarget + MainGameView.touchY - this.top) / this.rowHeight;
                }
                delta = MainGameView.touchY - this.touchHistory[0];
                if (delta != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int i = this.touchHistory.length - 1; i > 0; i--) {
                    this.touchHistory[i] = this.touchHistory[i - 1];
                }
                this.touchHistory[0] = MainGameView.touchY;
                this.scrollTarget -= delta;
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }
                this.scrollPos -= this.scrollPos < 0 || this.scrollPos > this.maxScroll ? delta / 2 : delta;
            }
        }
        if (MainGameView.released && this.dragging) {
            delta = MainGameView.touchY - this.touchHistory[0];
            MainGameView.released = false;
            if (GameMath.abs(delta) < 20 && GameMath.abs(MainGameView.touchY - this.touchStartY) < 20 && !this.wasFling && MainGameView.tapped) {
                this.flingVelocity = 0;
                this.scrollTarget = this.scrollPos;
                this.touchStartY = -1000;
                this.selectedIndex = (this.scrollPos + MainGameView.touchY - this.top) / this.rowHeight;
                this.touchFrames = 0;
                this.selectTimer = 1;
            } else if (this.selectedIndex == -1 || this.touchFrames <= this.dragThreshold) {
                if (this.selectedIndex == -1 && !this.wasFling) {
                    this.cooldown = 0;
                    if (this.scrollPos < 0) {
                        this.scrollTarget = 0;
                    } else if (this.scrollPos > this.maxScroll) {
                        this.scrollTarget = this.maxScroll;
                    } else {
                        // movement over the recorded touch history picks the fling direction
                        int avg = (MainGameView.touchY - this.touchHistory[0])
                                + (this.touchHistory[0] - this.touchHistory[1])
                                + (this.touchHistory[1] - this.touchHistory[2]);
                        if (avg <= 10) {
                            if (avg < -10) {
                                avg = -10;
                            } else {
                                avg = 0;
                            }
                        } else {
                            avg = 10;
                        }
                        this.flingVelocity = -avg * 100;
                    }
                }
            } else {
                this.touchFrames = 0;
                this.selectTimer = 1;
            }
            this.dragging = false;
            this.touchFrames = 0;
        }
        if (this.selectedIndex != -1 && MainGameView.pointerDown && !MainGameView.dragged) {
            this.cooldown = 5;
        }
        if (MainGameView.pointerUp && this.dragging) {
            this.dragging = false;
        }
    }

    static {
        // Both static flags start true; the first reset clears active until an open method sets it
        // again.
        MenuScreen.interactive = true;
        MenuScreen.active = true;
    }
}
