/*
 * Shows AutoPlayer.maxLevelAttriList as a centred, scrollable window of label-and-ratio-bar rows,
 * with the player's gold and AutoPlayer.tokens in the header. Scrolling goes through the Fighter
 * held in scrollBar: its displayHealth is used as the pixel scroll offset and its maxHealth as the
 * scroll range. layoutList must build scrollBar before onCreate, handleTouch, handleKeyLeft or
 * paintOverlay, because all four read it. A tapped row, or the selected row on key 5, is sent to
 * sendUseItem while tokens are positive.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.TextEntry;

public class ItemListScreen extends WindowBase {
    public static ItemListScreen instance;
    int width;
    public Fighter scrollBar;
    int height;
    int x;
    int selectedIndex;
    int y;
    MenuItem2 closeButton;
    int rowHeight;

    public static ItemListScreen getInstance() {
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    /**
     * The window keeps a 5 px margin on each side but is capped at 180 by 240, so a 320 by 480
     * screen gives a 180 by 240 window. Rows are 24 px tall on tablets and 20 px on phones.
     */
    public ItemListScreen() {
        width = GameView.screenWidth - 10;
        height = GameView.screenHeight - 10;
        if (width > 180) width = 180;
        if (height > 240) height = 240;
        x = GameView.halfWidth - width / 2;
        y = GameView.halfHeight - height / 2;
        rowHeight = 24;
        if (!MainGameView.isTablet) rowHeight = 20;
        closeButton = new MenuItem2(GameStrings.closeLabel, 0, this);
        if (MainGameView.isTablet) {
            closeButton.setBounds(x - 14 + width, y + 14, MenuPanel.arrowButtonB, "");
        }
        // The close button serves as both buttonB and buttonD, and its id 0 reaches onTick.
        buttonD = buttonB = closeButton;
    }

    private void useItem(int index) {
        // Indexes outside the list are ignored; otherwise the entry's key is sent as a short with
        // type byte 0.
        if (index >= 0 && index < AutoPlayer.maxLevelAttriList.size()) {
            TextEntry te = (TextEntry) AutoPlayer.maxLevelAttriList.get(index);
            Network.getInstance().sendUseItem((byte) 0, (short) te.key);
        }
    }

    @Override
    public void onCreate() {
        // Advances the scroll only when there is a range to scroll, then passes onCreate on to the
        // parent window.
        if (scrollBar.maxHealth > 0) scrollBar.stepHealth();
        if (parentWindow != null) parentWindow.onCreate();
    }

    @Override
    public void handleTouch() {
        if (scrollBar.maxHealth > 0) scrollBar.updateSideB();
        super.handleTouch();
        if (MainGameView.tapped) {
            // Rows start a row and a half below the window top. For example, with y 40 and
            // rowHeight 20, contentTop is 70; a tap at 115 with displayHealth 20 gives (115 - 50)
            // / 20 = 3. A tap anywhere inside the window is consumed, even one that hits no row.
            int contentTop = y + rowHeight * 2 - rowHeight / 2;
            if (MainGameView.isTouchInside(x, y, width, height)) {
                int relTouchY = (MainGameView.touchY - (contentTop - scrollBar.displayHealth)) / rowHeight;
                if (MainGameView.touchY >= contentTop && MainGameView.touchY >= contentTop - scrollBar.displayHealth
                        && relTouchY >= 0 && relTouchY < AutoPlayer.maxLevelAttriList.size()) {
                    selectedIndex = relTouchY;
                    if (AutoPlayer.tokens > 0) useItem(relTouchY);
                }
                MainGameView.tapped = false;
            }
        }
    }

    @Override
    public void handleKeyLeft() {
        boolean selectionChanged = false;
        // Direction 1 moves the selection up and direction 3 moves it down; key 5 uses the
        // selected row without moving it.
        if (MainGameView.isDirectionPressed(1)) {
            selectedIndex--;
            MainGameView.releaseActionKeys(1);
            selectionChanged = true;
        } else if (MainGameView.isDirectionPressed(3)) {
            selectedIndex++;
            MainGameView.releaseActionKeys(3);
            selectionChanged = true;
        } else if (MainGameView.keyActiveFlags[5]) {
            MainGameView.releaseActiveKey(5);
            if (AutoPlayer.tokens > 0) useItem(selectedIndex);
        }

        if (selectionChanged) {
            // The selection is clamped to the last list index, and the scroll offset is set to the
            // row's top minus half of scrollBar.bonus.
            selectedIndex = GameUi.clampIndex(selectedIndex, AutoPlayer.maxLevelAttriList.size() - 1, false);
            if (scrollBar.maxHealth > 0) {
                scrollBar.setHealthCapped(selectedIndex * rowHeight - scrollBar.bonus / 2);
            }
        }
        super.handleKeyLeft();
    }

    public void layoutList() {
        int listHeight;
        // Shrinks the window to fit all rows plus two header rows and a quarter row: 5 entries at
        // 20 px give 7 * 20 + 5 = 145. It never grows past the size set in the constructor.
        if (height > (AutoPlayer.maxLevelAttriList.size() + 2) * rowHeight + rowHeight / 4)
            height = (AutoPlayer.maxLevelAttriList.size() + 2) * rowHeight + rowHeight / 4;
        listHeight = height - MainGameView.fontSize * 2;
        // The scroll range is the full list height minus the visible height, so a list that fits
        // gives zero or less.
        scrollBar = new Fighter(x, y + MainGameView.fontSize * 2, width, listHeight, rowHeight, AutoPlayer.maxLevelAttriList.size(), AutoPlayer.maxLevelAttriList.size() * rowHeight - listHeight, true);
    }

    @Override
    public void onTick(int id, int param) {
        // Only the close action is handled: it reopens the root window.
        if (id == 0) {
            MainGameView.rootWindow.openRoot();
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        // The parent window is drawn first, so this window appears over it.
        if (parentWindow != null) parentWindow.paintOverlay(g);
        MainGameView.resetClip(g);
        GameUi.drawWideFrameSmall(g, x, y, width, height);
        int headerY = y + rowHeight;
        int labelX = x;
        int startX = x + width / 2;
        int costOffset;
        // costOffset sets how far the gold and token figures sit from the header centre: half the
        // sheetD1 frame width with images, or a fixed 25 px in text mode.
        if (!MainGameView.textMode) {
            costOffset = GameUi.sheetD1.frameWidth / 2;
            GameUi.sheetF1.drawStrip(0, startX - costOffset - 12, headerY, 0, 3, g);
            GameUi.sheetF1.drawStrip(1, startX + costOffset + 12, headerY, 0, 3, g);
            GameUi.sheetD1.drawStrip(MainGameView.sortOrder == 0 ? 0 : 1, startX, headerY, 0, 3, g);
        } else {
            Font.fontLabel.drawText(g, GameStrings.confirmText, labelX + width / 2, headerY, 2);
            costOffset = 25;
        }

        Font.fontGold.drawText(g, GameScreen.mainPlayer.gold + "", startX - costOffset - 12 + 1, headerY - 5, 2);
        Font.fontCount.drawText(g, AutoPlayer.tokens + "", startX + costOffset + 12 + 1, headerY - 5, 2);
        int contentY = headerY + (rowHeight / 4 + rowHeight);
        if (AutoPlayer.maxLevelAttriList != null) {
            int vx = x;
            int listHeight = height - MainGameView.fontSize * 2;
            // Limits drawing to the list area, then shifts the canvas up by the scroll offset so
            // row positions can stay in unscrolled coordinates.
            g.setClipRect(vx, contentY - rowHeight / 4, width, listHeight - rowHeight / 4);
            g.saveCanvas();
            g.clipRect(vx, contentY - rowHeight / 4, width, listHeight - rowHeight / 4);
            if (scrollBar.maxHealth != 0) g.translate(0, -scrollBar.displayHealth);
            // Draws only the rows near the view, starting two rows early. For example,
            // displayHealth 100 and rowHeight 20 give startRow 3; with height 240, endRow is 3 +
            // 12 + 1 = 16, capped at the list size.
            int startRow = scrollBar.displayHealth / rowHeight - 2;
            if (startRow < 0) startRow = 0;
            int endRow = startRow + height / rowHeight + 1;
            if (endRow >= AutoPlayer.maxLevelAttriList.size()) endRow = AutoPlayer.maxLevelAttriList.size();
            int rowY = contentY + startRow * rowHeight;
            for (int i = startRow; i < endRow; i++) {
                TextEntry te = (TextEntry) AutoPlayer.maxLevelAttriList.get(i);
                Font.fontLabel.drawText(g, MainItem.attrDefs[te.key].label + ": ", vx + 80, rowY - 4, 1);
                boolean highlighted = i == selectedIndex && MainGameView.canPlay();
                // te.width and te.height are the two values for the ratio bar; the bar is
                // highlighted only for the selected row, and only while MainGameView.canPlay() is
                // true.
                GameHud.drawRatioBar(g, vx + 80, rowY - 4, width - 90, te.width, te.height, highlighted);
                rowY += rowHeight;
            }
            // Undoes the translation and restores the saved canvas before the buttons are drawn in
            // unscrolled coordinates.
            Graphics.resetOrigin(g);
            g.restoreCanvas();
        }

        MainGameView.resetClip(g);
        if (!MainGameView.textMode && GameUi.imagesL0 != null) {
            g.drawImage(GameUi.imagesL0[8], x + width - 36, y + height - 36, 0);
        }

        // Tablets draw the close button at the bounds set in the constructor; phones use the base
        // window's button drawing.
        if (MainGameView.isTablet) closeButton.drawSprite(g, closeButton.x, closeButton.y);
        else super.drawButtons(g);
    }
}
