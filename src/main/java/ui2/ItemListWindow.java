/*
 * Shows a scrollable window of ChatMessage entries, each with a row button whose label and action
 * depend on the entry's chatPanel.kind, under a header that shows the mode number. The constructor
 * lays out the header, the per-row buttons and the side progress bar. updateScrollBar builds the
 * Fighter kept in scrollBar, whose displayHealth serves as the scroll offset for touch hit-testing
 * and drawing. handleTouch maps taps to rows with that offset, and paintOverlay draws only rows
 * near the visible band. onTick handles action 7 by opening an ItemDetailPanel and actions 8 and 9
 * by sending an item target over the Network, then passes every action to the base class.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.MsgDialog;
import app.ui.ScrollBar;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;

public class ItemListWindow extends ItemListScreen2 {
    public static ItemListWindow selectedPanel;
    /**
     * Shown in the header as a formatted number by drawHeader.
     */
    int mode = 0;
    NamedList itemButtons = new NamedList();
    /**
     * Holds the width of the first row button that has a non-zero width, despite its name; the
     * tablet layout in drawItemRow uses it to leave room beside the row content.
     */
    int firstButtonY = 0;
    ScrollBar progressBar = new ScrollBar();
    /**
     * Width of the area each entry's chatPanel is centred in and clipped to in drawItemRow.
     */
    int listWidth = 93;

    public ItemListWindow(NamedList list, int mode) {
        super((byte)0, list, GameStrings.ITEM_LIST_TITLE, 200, 180);
        this.mode = mode;
        if (!MainGameView.isTablet) {
            // On phones the width is capped at 160 and the window is re-centred; for example a
            // width of 200 becomes 160 and originX becomes halfWidth - 80.
            if (this.width > 160) {
                this.width = 160;
            }

            this.originX = GameView.halfWidth - this.width / 2;
        }

        this.headerHeight = 55;
        // centerX is used as the row pitch: row i starts 53 px below the previous one, at originY
        // + 55 + 53 * i. If height is 180, listHeight is 180 - 55 - 10 = 115.
        this.centerX = 53;
        this.listHeight = this.height - this.headerHeight - 10;
        // Clears the inherited button list so that only the buttons added here are laid out,
        // touch-checked and drawn.
        this.buttons.clear();
        if (!MainGameView.isTablet) {
            this.buttons.add(this.titleButton);
        }

        if (MainGameView.isTablet) {
            // On tablets the confirm button moves into the header at originX + width - 16 instead
            // of joining the bottom row.
            this.confirmButton.setBounds(this.originX + 20 + this.width - 18 * 2, this.originY + 16 + 8, MenuPanel.arrowButtonA, "");
        } else {
            this.buttons.add(this.confirmButton);
        }

        // Action 7 with param -1 makes onTick's case 7 keep the current selectedIndex rather than
        // overwrite it.
        MenuItem2 info = this.infoButton;
        info.action = 7;
        info.param = -1;

        // One button per entry, its kind chosen by the entry's panel
        for(int index = 0; index < this.items.size(); ++index) {
            // Every entry must be a ChatMessage with a non-null chatPanel, or this cast and field
            // access fail.
            int kind = ((ChatMessage)this.items.get(index)).chatPanel.kind;
            MenuItem2 button;
            // Kind 0 gives action 7, which opens the detail panel. Kind 1 gives action 8 with the
            // icon mode, and any other kind gives action 9 with the text mode. onTick treats 8 and
            // 9 alike.
            if (kind == 0) {
                button = new MenuItem2(GameStrings.primaryLabel, 7, index, this);
            } else if (kind == 1) {
                button = new MenuItem2(GameStrings.LABEL_MODE_ICON, 8, index, this);
                button.setModeIcon();
            } else {
                button = new MenuItem2(GameStrings.LABEL_MODE_TEXT, 9, index, this);
                button.setModeText();
            }

            // The y value uses the same formula as handleTouch, but without the scroll offset,
            // which handleTouch subtracts at touch time.
            button.setBounds(this.originX + 150, this.originY + this.headerHeight + this.centerX * index + 28, GameUi.sheetS1, button.name);
            this.itemButtons.add(button);
            // The check stays true while widths are 0, so a zero-width button lets a later button
            // supply the value.
            if (this.firstButtonY == 0) {
                this.firstButtonY = button.width;
            }
        }

        this.layoutBottomRow(this.buttons);
        // The progress bar sits 20 px inside the right edge, shifted by padding, and spans
        // listHeight - padding from just above the list top. The last argument is passed through
        // unchanged.
        int barX = this.originX + this.width - 20;
        int pad = this.padding;
        this.progressBar.setBounds(barX + pad, this.originY + this.headerHeight - 1, this.listHeight - pad, -7967666);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each entry's panel is updated once when the window is created, before it is drawn.
        for(int i = 0; i < this.items.size(); ++i) {
            ((ChatMessage)this.items.get(i)).chatPanel.update();
        }

        ScrollBar bar = this.progressBar;
        Fighter scroll = this.scrollBar;
        // The side bar is set from the scroll state's current offset and maximum at creation.
        bar.setProgress(scroll.displayHealth, scroll.maxHealth);
    }

    @Override
    public void handleTouch() {
        // The scroll state is updated first, so the hit tests below use this frame's
        // displayHealth.
        this.scrollBar.updateSideB();
        // On tablets an unpositioned soft button is activated by a tap in a fixed strip at the
        // screen bottom. The strip is itemSize * 2 wide and fontSize + 10 high: buttonA uses the
        // left strip, buttonB the right and buttonC the centre.
        if (MainGameView.isTablet) {
            if (this.buttonA != null) {
                if (this.buttonA.isPositioned()) {
                    this.buttonA.checkTouch();
                } else if (MainGameView.isTapInside(0, GameView.screenHeight - MainGameView.fontSize - 5, MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
                    this.buttonA.activate();
                }
            }

            if (this.buttonB != null) {
                if (this.buttonB.isPositioned()) {
                    this.buttonB.checkTouch();
                } else if (MainGameView.isTapInside(GameView.screenWidth - MainGameView.itemSize * 2, GameView.screenHeight - MainGameView.fontSize - 5, MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
                    this.buttonB.activate();
                }
            }

            if (this.buttonC != null) {
                if (this.buttonC.isPositioned()) {
                    this.buttonC.checkTouch();
                } else if (MainGameView.isTapInside(GameView.halfWidth - MainGameView.itemSize, GameView.screenHeight - MainGameView.fontSize - 5, MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
                    this.buttonC.activate();
                }
            }
        }

        if (this.buttons != null) {
            for(int i = 0; i < this.buttons.size(); ++i) {
                ((MenuItem2)this.buttons.get(i)).checkTouch();
            }
        }

        // Row buttons are hit-tested at their layout y minus the scroll offset, so they follow the
        // scrolled rows.
        for(int i = 0; i < this.itemButtons.size(); ++i) {
            int buttonY = this.originY + this.headerHeight + this.centerX * i + 28 - this.scrollBar.displayHealth;
            MenuItem2 button = (MenuItem2)this.itemButtons.get(i);
            button.checkTouchAt(this.originX + 150, buttonY);
        }

        // tapped is cleared at once, so the same tap is not handled again elsewhere.
        if (MainGameView.tapped && this.items.size() > 0 && MainGameView.isTouchInside(this.originX, this.originY + this.headerHeight, this.width, this.listHeight)) {
            MainGameView.tapped = false;
            // For example, with the list top at 100, touchY 170 and offset 30, the row is (70 +
            // 30) / 53 = 1. Rows outside the item range are ignored.
            int row = (MainGameView.touchY - (this.originY + this.headerHeight) + this.scrollBar.displayHealth) / this.centerX;
            if (row < 0 || row >= this.items.size()) {
                return;
            }

            // A second tap on the selected row opens it
            if (this.selectedIndex != row) {
                this.selectedIndex = row;
            } else {
                this.onItemSelected();
            }
        }

    }

    @Override
    public void buildMenu() {
        NamedList menu = new NamedList();
        String title = GameStrings.MENU_TITLE;
        // The assignment inside the condition also refreshes selectedItem. On tablets, or with an
        // empty list, the menu opens with no entries.
        if (this.items.size() > 0 && (this.selectedItem = (ChatMessage)this.items.get(this.selectedIndex)) != null && !MainGameView.isTablet) {
            MenuItem2 button = (MenuItem2)this.itemButtons.get(this.selectedIndex);
            menu.add(button);
        }

        MainGameView.menuScreen.openMenu(menu, (byte)2, title);
    }

    @Override
    public void onTick(int action, int param) {
        switch (action) {
            case 7:
                // Row buttons pass their own index and select that row; the info button passes -1
                // and keeps the current selection.
                if (param != -1) {
                    this.selectedIndex = param;
                }

                ChatMessage detailItem = (ChatMessage)this.items.get(this.selectedIndex);
                // Each use replaces the shared ItemDetailPanel.instance and opens it as a child of
                // the game screen.
                ItemDetailPanel.instance = new ItemDetailPanel(this.align, detailItem);
                ItemDetailPanel.instance.openChild(MainGameView.gameScreen);
                break;
            case 8:
            case 9:
                this.selectedIndex = param;
                ChatMessage item = (ChatMessage)this.items.get(param);
                // The id is cast to byte, so only its low 8 bits are sent.
                Network.getInstance().sendItemTarget((byte)1, (byte)item.id);
                break;
            default:
                break;
        }

        // Runs for every action, including those handled above.
        super.onTick(action, param);
    }

    @Override
    public void onItemSelected() {
        // With an empty list this does nothing, so selectedIndex is never read.
        if (this.items.size() != 0) {
            this.selectedItem = (ChatMessage)this.items.get(this.selectedIndex);
            if (this.selectedItem != null) {
                NamedList menu = new NamedList();
                menu.add(this.infoButton);
                MainGameView.menuScreen.openMenu(menu, (byte)2, GameStrings.BUTTON_INFO);
            }
        }
    }

    @Override
    public void drawHeader(Graphics g) {
        drawBarBackground(g, this.originX, this.originY, this.width, this.height, this.width, GameUi.STYLE_PLAIN);
        g.setColor(-805042);
        g.fillRoundRect(this.originX + 20, this.originY + 16, this.width - 40, 16, 4, 4);
        GameUi.drawOutlinedText(g, this.title, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
        // The label ends 2 px left of the centre and the mode number starts 2 px right of it, so
        // together they read as "label : value".
        GameUi.drawOutlinedText(g, GameStrings.UNIT_LABEL + " :", this.originX + this.width / 2 - 2, this.originY + 37, 1, 1, 7);
        Font.nameFont.draw(g, GameHud.formatNumber(this.mode), this.originX + this.width / 2 + 2, this.originY + 38, 0);
    }

    @Override
    public void drawItemRow(Graphics g, ChatMessage msg, int x, int y, int index, int rowWidth) {
        if (msg != null) {
            g.setColor(-2573687);
            // The row box is 48 px high inside the 53 px pitch, leaving a 5 px gap. The strip
            // across its top is 11 px high.
            g.fillRect(x, y, rowWidth, 48);
            g.setColor(-5271191);
            g.fillRect(x + 2, y + 2, rowWidth - 4, 11);
            int textY = y + 2;
            GameUi.drawStyledText(g, GameStrings.ITEM_LIST_TITLE + " " + GameHud.formatNumber(msg.chatPanel.count) + " " + GameStrings.UNIT_LABEL, x + rowWidth / 2, textY, 2, (byte)5);
            if (MainGameView.isTablet) {
                MenuItem2 button = (MenuItem2)this.itemButtons.get(index);
                button.drawAtPosition(g, button.x, button.y);
            }

            // This centres the listWidth panel in the row; on tablets room is also kept for the
            // row button plus 5 px. For example, rowWidth 120 gives (120 - 93) / 2 = 13 on phones,
            // but (120 - 93 - 40 - 5) / 2 = -9 on a tablet with a 40 px button, which the check
            // below raises to 0.
            int offsetX = MainGameView.isTablet ? (rowWidth - this.listWidth - this.firstButtonY - 5) / 2 : (rowWidth - this.listWidth) / 2;
            if (offsetX < 0) {
                offsetX = 0;
            }

            // Only the selected row lying fully inside the visible list is drawn clipped and scrolling
            if (this.selectedIndex != index || y - this.scrollBar.displayHealth + 16 <= this.originY + this.headerHeight || y - this.scrollBar.displayHealth + 16 + 29 >= this.originY + this.headerHeight + this.listHeight - this.padding) {
                msg.chatPanel.scrolling = false;
                msg.chatPanel.draw(g, x + offsetX, textY + 16 - 2);
                return;
            }

            // The clip is set on both the graphics state and the canvas. restoreCanvas undoes the
            // saveCanvas, and the list frame is drawn again after the panel.
            g.setClipRect(x + offsetX, y, this.listWidth + 1, this.centerX);
            g.saveCanvas();
            g.clipRect(x + offsetX, y, this.listWidth + 1, this.centerX);
            msg.chatPanel.scrolling = true;
            msg.chatPanel.draw(g, x + offsetX, textY + 16 - 2);
            g.restoreCanvas();
            this.drawListFrame(g);
        }

    }

    @Override
    public void drawCursor(Graphics g, int x, int y, int w) {
        g.setColor(-4840926);
        // The outline is 49 px high around the 48 px row box, at the selected row's position of
        // selectedIndex * 53.
        g.drawOutline(x - 1, y + this.selectedIndex * this.centerX, w + 1, 49);
    }

    @Override
    public void updateScrollBar() {
        // The scroll maximum is content height minus visible height plus 2. For example, 4 rows
        // with listHeight 115 give 212 - 115 + 2 = 99; fewer rows give a negative value.
        int contentHeight = this.items.size() * this.centerX;
        int visibleHeight = this.listHeight;
        int barX = this.originX + 20;
        int barY = MainGameView.fontSize + this.originY;
        int barWidth = this.width - 40;
        this.scrollBar = new Fighter(barX, barY, barWidth, visibleHeight, 0, 0, contentHeight - visibleHeight + 2, true);
        // The starting offset puts the selected row near mid-list: for example, selectedIndex 2
        // with listHeight 115 gives 159 - 57 = 102 before setHealthCapped applies.
        this.scrollBar.setHealthCapped((this.selectedIndex + 1) * this.centerX - this.listHeight / 2);
    }

    @Override
    public void paintOverlay(Graphics g) {
        // The parent's overlay is drawn first, so this window is painted over it.
        if (this.parentWindow != null) {
            this.parentWindow.paintOverlay(g);
        }

        // Nothing of this window is drawn while the chat screen is current.
        if (MainGameView.currentScreen == MainGameView.chatScreen) {
            return;
        }

        MainGameView.resetClip(g);
        this.drawHeader(g);
        MenuItem2 confirm = this.confirmButton;
        confirm.drawSprite(g, confirm.x, confirm.y);
        int rowX = this.originX + 20;
        int rowY = this.originY + this.headerHeight;
        this.drawListFrame(g);
        if (this.loading) {
            int spinnerY = rowY + this.centerX;
            // Each animation frame is held for 6 ticks and the frames cycle through frameCount.
            MsgDialog.iconAnim.drawStrip(MainGameView.frameCounter / 6 % MsgDialog.iconAnim.frameCount, this.originX + this.width / 2, spinnerY, 0, 3, g);
        } else {
            if (this.selectedIndex >= 0) {
                this.drawCursor(g, rowX, rowY - 1, this.width - 40);
            }

            // rowY advances by one pitch per row in the loop update, and row is incremented at the
            // end of the body. A row is drawn only if it lies within one pitch of the visible band
            // on either side.
            for(int row = 0; row < this.items.size(); rowY += this.centerX) {
                if (rowY - this.scrollBar.displayHealth + this.centerX >= this.originY + this.headerHeight && rowY - this.scrollBar.displayHealth - this.centerX <= this.originY + this.headerHeight + this.listHeight) {
                    this.drawItemRow(g, (ChatMessage)this.items.get(row), rowX, rowY, row, this.width - 40);
                }

                ++row;
            }
        }

        // The origin, canvas and clip are reset, so the progress bar and buttons below draw in
        // plain screen coordinates.
        Graphics.resetOrigin(g);
        g.restoreCanvas();
        MainGameView.resetClip(g);
        // The side bar is drawn only when the scroll state's maxHealth is positive.
        if (this.scrollBar.maxHealth > 0) {
            this.progressBar.draw(g);
        }

        int i = 0;
        if (this.buttons != null) {
            while(i < this.buttons.size()) {
                MenuItem2 button = (MenuItem2)this.buttons.get(i);
                button.drawSprite(g, button.x, button.y);
                ++i;
            }
        }

        // buttonB is not in the buttons list, so it is drawn separately when it is set.
        if (this.buttonB != null) {
            this.buttonB.drawSprite(g, this.buttonB.x, this.buttonB.y);
        }

    }

    /**
     * Turns a row's button into the same kind a kind-2 entry gets at construction: the text label,
     * action 9 and the text mode.
     */
    public void markPurchased(byte index) {
        MenuItem2 button = (MenuItem2)this.itemButtons.get(index);
        button.name = GameStrings.LABEL_MODE_TEXT;
        button.action = 9;
        button.setModeText();
    }
}
