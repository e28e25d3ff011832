/*
 * Shows a panel for the auto pickup settings with three rows of icon options and one chosen column
 * per row, plus an OK button. open() creates the dialog and init() sets its layout. Each call of
 * onCreate grows or shrinks the panel width, reads direction keys when play input is allowed, and
 * checks taps. paintOverlay draws the header, the focus cursor, the icons and the button. The OK
 * button sends command 6 back through onTick, which turns on AutoPlayer, saves settings and sets
 * closing so later onCreate calls shrink the panel.
 */
package app.ui;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import game.GameStrings;
import game.GameUi;
import game.SpriteFrame;
import game.entity.AutoPlayer;

// Dialog with rows of options; one option is selected per row.
public class ItemGridScreen extends MsgDialog {

    /**
     * Static, so the choices outlive each dialog and are shared by every instance. There is one
     * entry per row of itemIds, holding the chosen column index in that row.
     */
    public static int[] selectedIndices;
    /**
     * Frame numbers into the tipAnim strip, one inner array per row. The rows can have different
     * lengths, so every bound is taken per row.
     */
    int[][] itemIds;
    /**
     * Vertical distance between option rows. The horizontal distance between columns is held in
     * rowHeight.
     */
    int rowHeight5;
    /**
     * The focused row, 0 to 2.
     */
    int spacing;

    static {
        // Every row starts with its first column chosen.
        selectedIndices = new int[]{ 0, 0, 0 };
    }

    @Override
    public void onCreate() {
        this.updateMessageTimer();
        // closing is only set by onTick after the OK command. After that the panel shrinks and
        // input is no longer read.
        if (this.closing) {
            this.shrinkWidth();
        } else {
            this.growWidth();
            // Keys are read only when play input is allowed, but taps are always checked.
            if (MainGameView.canPlay()) {
                this.handleKeyLeft();
            }
            this.handleTouch();
        }
    }

    @Override
    public void handleTouch() {
        // init stores the panel's top edge in itemCount and its left edge in visibleRows. Columns
        // start 70 px right of the left edge plus 15.
        int y = this.itemCount + 15;
        int x = this.visibleRows + 15;
        int baseY = y + this.rowHeight5;
        for (int j = 0; j < this.itemIds.length; j++) {
            int baseX = x + 70;
            for (int k = 0; k < this.itemIds[j].length; k++) {
                // The hit cell is rowHeight wide and rowHeight5 tall, centred on the column. For
                // example, with rowHeight 26 and baseX 100 it spans x 87 to 113.
                if (MainGameView.isTapInside(baseX - this.rowHeight / 2, baseY + 6 - this.rowHeight5 / 2, this.rowHeight, this.rowHeight5)) {
                    ItemGridScreen.selectedIndices[j] = k;
                    // Clearing the tap keeps the superclass from acting on the same tap after the
                    // early return.
                    MainGameView.tapped = false;
                    this.setMessage(GameStrings.optionHints[j][k]);
                    return;
                }
                baseX += this.rowHeight;
            }
            baseY += this.rowHeight5;
        }
        // A tap outside every option cell goes on to MsgDialog's handling.
        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        int action;
        // Directions 1 and 3 move the focused row, clamped to 0 and 2. Directions 0 and 2 change
        // the chosen column in that row.
        if (MainGameView.isDirectionPressed(1)) {
            if (this.spacing > 0) {
                --this.spacing;
            }
            action = 1;
        } else if (MainGameView.isDirectionPressed(3)) {
            if (this.spacing < 2) {
                ++this.spacing;
            }
            action = 3;
        } else if (MainGameView.isDirectionPressed(0)) {
            this.moveSelection(-1);
            action = 0;
        } else if (MainGameView.isDirectionPressed(2)) {
            this.moveSelection(1);
            action = 2;
        } else {
            // Key 5 activates the button at selectedIndex. The bounds check stops an index past
            // the list end from being used.
            if (MainGameView.keyActiveFlags[5]) {
                MainGameView.releaseActiveKey(5);
                if (this.buttons != null && this.selectedIndex < buttons.size()) {
                    ((MenuItem2) buttons.get(this.selectedIndex)).activate();
                }
            }
            return;
        }
        // Only the direction that was handled is passed on. The confirm path returns before this
        // line.
        MainGameView.releaseActionKeys(action);
    }

    @Override
    public void onTick(int cmd, int param) {
        // Command 6 is the one init gives the OK button, with this dialog as its handler.
        if (cmd == 6) {
            AutoPlayer.autoEnabled = true;
            this.closing = true;
            MainGameView.settings.save();
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        MainGameView.resetClip(g);
        int panelY = this.itemCount;
        int panelX = this.visibleRows + 15;
        // The panel is centred horizontally at its current animated width, so it widens from the
        // centre as growWidth runs.
        drawPanel(g, GameView.halfWidth - this.currentWidth / 2, panelY, currentWidth, scrollOffset, maxWidth, GameUi.STYLE_PLAIN);
        g.setClipRect(GameView.halfWidth - this.currentWidth / 2, 0, currentWidth, GameView.screenHeight);
        g.saveCanvas();
        // Both the clip rect and the saved canvas clip cut the content to the animated width.
        // restoreCanvas at the end undoes the canvas save.
        g.clipRect(GameView.halfWidth - this.currentWidth / 2, 0, currentWidth, GameView.screenHeight);
        int headerY = panelY + 12;
        g.setColor(0xfff3b74e);
        // topIndex holds the panel width, so the header bar leaves 10 px on each side.
        g.fillRoundRect(visibleRows + 10, headerY, topIndex - 20, 16, 4, 4);
        headerY += 3;
        GameUi.drawOutlinedText(g, GameStrings.autoPickUp, this.visibleRows + this.topIndex / 2, headerY, 2, 6, 5);
        int rowY = headerY + this.rowHeight5;
        if (MainGameView.canPlay()) {
            // The cursor is drawn only when keys are in use, which matches the condition in
            // onCreate.
            this.drawCursor(g, panelX + 3, rowY - this.rowHeight5 / 4 - 1, topIndex - 36);
        }

        for (int i = 0; i < this.itemIds.length; ++i) {
            int baseX = panelX + 70;
            // The row's category label sits 14 px left of its first icon.
            Font.defaultFont.drawString(g, GameStrings.pickUpCategoryNames[i], baseX - 14, rowY, 1);

            for (int j = 0; j < this.itemIds[i].length; ++j) {
                if (j == ItemGridScreen.selectedIndices[i]) {
                    g.drawImage(GameUi.selectionMark, baseX, rowY + 6, 3);
                }
                if (MsgDialog.tipAnim == null) {
                    // The strip is loaded lazily into a shared static. The cell that triggers the
                    // load is not drawn on that pass.
                    MsgDialog.tipAnim = new SpriteFrame(GameImage.loadImage("/interface/automphp.png"), 20, 20);
                } else {
                    MsgDialog.tipAnim.drawStrip(this.itemIds[i][j], baseX, rowY + 6, 0, 3, g);
                }
                baseX += this.rowHeight;
            }
            rowY += rowHeight5;
        }

        this.drawMessage(g);
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                MenuItem2 btn = (MenuItem2) this.buttons.get(i);
                btn.drawSprite(g, btn.x, btn.y);
            }
        }

        g.restoreCanvas();
    }

    public void drawCursor(Graphics g, int x, int y, int width) {
        g.setColor(-2458);
        // The bar is placed at the focused row and widened by padding on each side. padding is set
        // to 28 on tablets.
        g.fillRect(x - this.padding, y + this.spacing * this.rowHeight5, width + this.padding * 2, this.rowHeight5);
    }

    public void moveSelection(int delta) {
        int i = this.spacing;
        ItemGridScreen.selectedIndices[i] += delta;
        // Clamped to the row's own length. For example, in the two-item third row, index 1 plus 1
        // gives 2, which is clamped back to 1.
        if (ItemGridScreen.selectedIndices[i] > this.itemIds[i].length - 1) {
            ItemGridScreen.selectedIndices[i] = this.itemIds[i].length - 1;
        }
        if (ItemGridScreen.selectedIndices[i] < 0) {
            ItemGridScreen.selectedIndices[i] = 0;
        }
        // optionHints must have the same shape as itemIds, because the same row and column index
        // it.
        this.setMessage(GameStrings.optionHints[i][ItemGridScreen.selectedIndices[i]]);
    }

    /**
     * Opens the auto-pickup settings over the game.
     */
    public static void open() {
        ItemGridScreen dialog = new ItemGridScreen();
        dialog.init();
        MainGameView.setScreen(dialog);
    }

    public void init() {
        // The rows have 4, 4 and 2 options, and each value is a frame number in the icon strip.
        this.itemIds = new int[][]{ new int[]{ 5, 7, 8, 6 }, new int[]{ 5, 1, 2, 6 }, new int[]{ 5, 6 } };
        this.font = Font.lowResFont;
        this.reset();
        this.buttons = new NamedList();
        // With this dialog as handler, activating the button calls onTick(6, -1).
        MenuItem2 confirmBtn = new MenuItem2(GameStrings.buttonOk, 6, this);
        this.buttons.add(confirmBtn);
        this.buttonC = confirmBtn;
        // Panel width is the screen width clamped to 190..210. A 320 px screen gives 210 and a 176
        // px screen gives 190.
        this.topIndex = GameView.screenWidth;
        if (ItemGridScreen.this.topIndex > 210) {
            ItemGridScreen.this.topIndex = 210;
        }
        if (ItemGridScreen.this.topIndex < 190) {
            ItemGridScreen.this.topIndex = 190;
        }
        this.maxWidth = ItemGridScreen.this.topIndex;
        this.currentWidth = 5;
        this.rowHeight5 = 28;
        this.rowHeight = 26;
        // Narrow panels pack columns 20 px apart instead of 26.
        if (this.maxWidth < 210) {
            this.rowHeight = 20;
        }
        this.scrollOffset = 160;
        this.visibleRows = GameView.halfWidth - ItemGridScreen.this.maxWidth / 2;
        // Centres a 160 px tall area vertically, then lifts it 5 px. For example, a halfHeight of
        // 160 gives a top of 75.
        this.itemCount = GameView.halfHeight - 160 / 2 - 5;
        if (MainGameView.isTablet) {
            this.padding = 28;
        }
        this.layoutButtons(-2, false);
    }

}
