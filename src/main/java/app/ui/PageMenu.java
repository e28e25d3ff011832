/*
 * Shows a scrollable grid of numbered cells and sends the chosen cell's index to the server. setup
 * must run first: it takes the per-cell byte array and a mode, sizes the grid to at most five
 * 30-pixel columns and at most 140 visible pixels of height, and creates the select and close
 * buttons. onCreate steps the scroll bar, reads keys and touch, and counts down the touch
 * highlight. Both input paths move selectedIndex and fire cellButton. onTick then sends a page
 * choice in mode 0 or a slot choice in mode 1 and closes all screens, while paintOverlay draws the
 * cells scrolled and clipped to the viewport.
 */
package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.game.MainGameView;
import app.net.Network;
import game.GameStrings;
import game.GameUi;
import ui2.TabScreen;
import ui2.WindowBase;

public class PageMenu
extends MsgDialog {
    /**
     * Per-cell value: 1, 2 and 3 each pick a different label colour in paintOverlay and anything
     * else the default; the array length is the cell count.
     */
    byte[] cellValues;
    /**
     * Vertical distance between cell rows in pixels; the horizontal spacing uses the inherited
     * rowHeight field instead.
     */
    int cellHeight;
    int cellSize;
    /**
     * Width of the title pill; setup caps it at the grid width minus 20.
     */
    int labelWidth;
    MenuItem2 cellButton;
    /**
     * Cells per row, min(5, cell count); every conversion between index and row divides or
     * multiplies by it.
     */
    int columns = 0;
    /**
     * 0 sends a page choice and 1 a slot choice; it also picks the title.
     */
    byte mode = 0;
    /**
     * Calls left before a touch highlight is dropped on tablets; a press sets it to 10 and a drag
     * zeroes it.
     */
    public int blinkTimer = 0;

    @Override
    public void onCreate() {
        this.scrollBar.stepHealth();
        this.handleKeyLeft();
        this.handleTouch();
        // Counts down once per call, and reaching zero on a tablet clears the selection, so a
        // press keeps its highlight for 10 calls.
        if (this.blinkTimer > 0) {
            this.blinkTimer = this.blinkTimer - 1;
            if (this.blinkTimer == 0 && MainGameView.isTablet) {
                this.selectedIndex = -1;
            }
        }
    }

    @Override
    public void handleTouch() {
        this.mainButton.checkTouch();
        // The hit rectangle is the grid viewport from setup: visibleRows is its left x, itemCount
        // its top y, topIndex its width and scrollOffset its height.
        if (MainGameView.pointerDown && MainGameView.isTouchInside(this.visibleRows, this.itemCount, this.topIndex, this.scrollOffset)) {
            // cell index under the pointer
            int n = (MainGameView.touchX - this.visibleRows) / this.rowHeight + (MainGameView.touchY - this.itemCount + this.scrollBar.displayHealth) / this.cellHeight * this.columns;
            // The column comes from x over the 30-pixel pitch and the row from y plus the scroll
            // amount over cellHeight. Example: left 100, top 50, scroll 20, 5 columns, touch at
            // (175, 120) gives column 75/30 = 2, row 90/30 = 3 and index 3*5+2 = 17. Results
            // outside the array are ignored.
            if (n >= 0 && n < this.cellValues.length) {
                this.selectedIndex = n;
                this.blinkTimer = 10;
            }
        }
        // A drag cancels any highlight at once, so scrolling does not leave a cell selected.
        if (MainGameView.dragged) {
            this.blinkTimer = 0;
            this.selectedIndex = -1;
        }
        // A completed tap recomputes the index the same way and fires cellButton, which was
        // created with id 0, the number onTick's sending case handles. The tap flag is cleared
        // even when the tap hit no cell.
        if (MainGameView.isTapInside(this.visibleRows, this.itemCount, this.topIndex, this.scrollOffset)) {
            int n = (MainGameView.touchX - this.visibleRows) / this.rowHeight + (MainGameView.touchY - this.itemCount + this.scrollBar.displayHealth) / this.cellHeight * this.columns;
            if (n >= 0 && n < this.cellValues.length) {
                this.cellButton.activate();
            }
            MainGameView.tapped = false;
        }
        this.scrollBar.updateSideB();
        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        // Directions 2 and 0 step one cell forward or back, and 3 and 1 move a whole row of
        // columns cells; each key is released after use. Key 5 fires cellButton without moving the
        // selection.
        boolean bl = false;
        if (MainGameView.isDirectionPressed(2)) {
            ++this.selectedIndex;
            bl = true;
            MainGameView.releaseActionKeys(2);
        } else if (MainGameView.isDirectionPressed(0)) {
            --this.selectedIndex;
            bl = true;
            MainGameView.releaseActionKeys(0);
        } else if (MainGameView.isDirectionPressed(3)) {
            this.selectedIndex += this.columns;
            bl = true;
            MainGameView.releaseActionKeys(3);
        } else if (MainGameView.isDirectionPressed(1)) {
            this.selectedIndex -= this.columns;
            bl = true;
            MainGameView.releaseActionKeys(1);
        } else if (MainGameView.keyActiveFlags[5]) {
            this.cellButton.activate();
            MainGameView.releaseActiveKey(5);
        }
        if (bl) {
            // The index is clamped against the last cell index before the scroll is moved.
            // Example: spacing 9, 3 columns, cellHeight 30 and height 140 give a scroll target of
            // 9/3*30 - 70 = 20.
            this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.cellValues.length - 1, true);
            this.scrollBar.setHealthCapped(this.selectedIndex / this.columns * this.cellHeight - this.scrollOffset / 2);
        }
        super.handleKeyLeft();
    }

    @Override
    public void onTick(int n, int n2) {
        switch (n) {
            case 0: {
                // Only an index inside the array is sent; a cleared tablet selection of -1 sends
                // nothing but still closes the screens.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.cellValues.length) {
                    if (this.mode == 0) {
                        Network.getInstance().sendPageChoice((byte)0, (byte)this.selectedIndex);
                    } else if (this.mode == 1) {
                        // In slot mode the kind byte is the lastKind of the selected tab when the
                        // tab screen is current, and -1 otherwise.
                        WindowBase windowBase = MainGameView.currentScreen;
                        TabScreen tabScreen = MainGameView.tabScreen;
                        byte by = windowBase == tabScreen ? ((MenuPanel)tabScreen.tabs.get(tabScreen.selectedIndex)).lastKind : (byte)-1;
                        Network.getInstance().sendSlotChoice((byte)1, by, (short)this.selectedIndex, (byte)0, (short)1);
                    }
                }
            }
            // Case 0 has no break, so after sending it falls into case 1 and resets all screens; 1
            // is the id of the close button.
            case 1: {
                MainGameView.resetAllScreens();
                break;
            }
        }
        super.onTick(n, n2);
    }

    @Override
    public void paintOverlay(Graphics graphics) {
        MainGameView.resetClip(graphics);
        // Cell origin, inset 4 pixels from the viewport's left and top.
        int n = this.visibleRows + 4;
        int n2 = this.itemCount + 4;
        // The frame reaches 5 pixels left of the viewport and 32 above it, which leaves room for
        // the title pill drawn 20 pixels above the grid.
        this.drawFrame(graphics, this.visibleRows - 5, this.itemCount - 32, this.maxWidth + 10, this.scrollOffset + 44, this.maxWidth + 10, GameUi.STYLE_PLAIN);
        graphics.setColor(-805042);
        graphics.fillRoundRect(this.visibleRows + this.maxWidth / 2 - this.labelWidth / 2, this.itemCount - 20, this.labelWidth, 16, 4, 4);
        GameUi.drawOutlinedText(graphics, this.title, this.maxWidth / 2 + this.visibleRows, this.itemCount - 18, 2, 6, 5);
        graphics.saveCanvas();
        // The clip x, halfWidth - maxWidth/2, equals visibleRows because setup centres the grid
        // with the same width, so cells are cut to the viewport; translating by the scroll amount
        // then slides the rows up.
        graphics.setClipRect(GameView.halfWidth - this.maxWidth / 2, this.itemCount, this.maxWidth, this.scrollOffset);
        graphics.clipRect(GameView.halfWidth - this.maxWidth / 2, this.itemCount, this.maxWidth, this.scrollOffset);
        graphics.translate(0, -this.scrollBar.displayHealth);
        for (int i = 0; i < this.cellValues.length; ++i) {
            // Cell i sits in column i % columns and row i / columns. For i = 7 with 5 columns that
            // is column 2, row 1, drawn at n+60, n2+30. The selected cell gets box style 1.
            GameUi.drawBox(graphics, n + i % this.columns * this.rowHeight, n2 + i / this.columns * this.cellHeight, this.cellSize, this.cellSize, this.selectedIndex == i ? 1 : 0);
            int n3 = 1;
            if (this.cellValues[i] == 1) {
                n3 = 3;
            } else if (this.cellValues[i] == 2) {
                n3 = 6;
            } else if (this.cellValues[i] == 3) {
                n3 = 2;
            }
            // Labels are 1-based and centred on the box horizontally.
            GameUi.drawOutlinedText(graphics, "" + (i + 1), n + i % this.columns * this.rowHeight + this.cellSize / 2, n2 + i / this.columns * this.cellHeight + MainGameView.fontSize / 2, 2, n3, 7);
        }
        // The origin and canvas are restored and the clip is reset before the buttons, so the
        // buttons draw unscrolled and unclipped.
        Graphics.resetOrigin(graphics);
        graphics.restoreCanvas();
        MainGameView.resetClip(graphics);
        this.paintButtons(graphics);
        if (MainGameView.isTablet) {
            this.mainButton.drawSprite(graphics, this.mainButton.x, this.mainButton.y);
        }
    }

    /**
     * Every size and both buttons come from here. Worked sizes: 3 cells give 3 columns, a width of
     * 90 raised to 120 and a label width of 100. 40 cells give 5 columns and 8 rows, 240 pixels
     * capped to 140, with 100 pixels of scroll range.
     */
    public void setup(byte[] arrby, byte by) {
        this.cellValues = arrby;
        this.mode = by;
        this.title = GameStrings.selectPageText;
        if (by == 1) {
            this.title = GameStrings.selectSlotText;
        }
        this.font = Font.normal;
        this.reset();
        this.currentWidth = 5;
        this.rowHeight = 30;
        this.cellHeight = 30;
        this.cellSize = 24;
        this.labelWidth = 120;
        this.columns = this.currentWidth;
        if (this.columns > arrby.length) {
            this.columns = arrby.length;
        }
        this.scrollBar = new Fighter(this.visibleRows, this.itemCount, this.topIndex, this.scrollOffset, 0, 0, 0, true);
        this.topIndex = this.columns * this.rowHeight;
        if (this.topIndex < 120) {
            this.topIndex = 120;
        }
        if (this.labelWidth > this.topIndex - 20) {
            this.labelWidth = this.topIndex - 20;
        }
        this.maxWidth = this.topIndex;
        this.visibleRows = GameView.halfWidth - this.topIndex / 2;
        // The row count is the ceiling of cells / columns: 12 cells in 5 columns give 11/5 + 1 = 3
        // rows, or 90 pixels.
        this.scrollOffset = (arrby.length - 1) / this.columns + 1;
        this.scrollOffset *= this.cellHeight;
        this.cellButton = new MenuItem2(GameStrings.selectText, 0, this);
        this.mainButton = new MenuItem2(GameStrings.closeLabel, 1, this);
        // A grid taller than 140 pixels is shown through a 140-pixel viewport, and the scroll bar
        // is rebuilt with the hidden height as its range. Both branches centre the grid
        // vertically, 5 pixels above the middle.
        if (this.scrollOffset > 140) {
            this.scrollOffset = 140;
            this.itemCount = GameView.halfHeight - this.scrollOffset / 2 - 5;
            this.scrollBar = new Fighter(this.visibleRows, this.itemCount, this.topIndex, 140, 0, 0, this.cellHeight * ((arrby.length - 1) / this.columns + 1) - 140, true);
        } else {
            this.itemCount = GameView.halfHeight - this.scrollOffset / 2 - 5;
        }
        // Without a tablet, the two buttons also serve as soft keys D and E. On a tablet the first
        // cell starts selected only when canPlay holds, and the close button sits just right of
        // the title pill, 12 pixels above the grid.
        if (!MainGameView.isTablet) {
            this.buttonD = this.mainButton;
            this.buttonE = this.cellButton;
        } else {
            if (MainGameView.canPlay()) {
                this.selectedIndex = 0;
            } else {
                this.selectedIndex = -1;
            }
            this.mainButton.setBounds(this.visibleRows + this.maxWidth / 2 + this.labelWidth / 2, this.itemCount - 20 + 8, MenuPanel.arrowButtonA, "");
        }
        this.buttonB = this.mainButton;
        this.buttonA = this.cellButton;
        // A tap already pending when the menu opens is dropped.
        MainGameView.tapped = false;
    }
    /** The soft-key labels along the bottom. */
    public void paintButtons(Graphics graphics) {
        this.drawButtons(graphics);
    }

    /** The window frame: a bar background of the given style, maxW wide at most. */
    public void drawFrame(Graphics graphics, int x, int y, int w, int h, int maxW, byte style) {
        this.drawBarBackground(graphics, x, y, w, h, maxW, style);
    }
}
