/*
 * Lists `ChatMessage` entries as 53 px rows, each with its own action button chosen by the entry's
 * kind. Touch and tap input select rows, and a repeat tap on the selected row opens a menu.
 * Actions through `onTick` open an `ItemDetailPanel2` (7), or send a request for the entry's id (8
 * and 9). Layout differs by `MainGameView.isTablet`: on tablets the entry buttons are drawn in the
 * rows and tapped directly; otherwise they appear in the row menu. The panel's width and height
 * also size any detail panel opened from it.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.GameView;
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

public class ItemListPanel3 extends ItemListScreen2 {

    public static ItemListPanel3 instance;
    /**
     * Shown as a number in the header after the level word.
     */
    int mode = 0;
    NamedList itemButtons = new NamedList();
    /**
     * Despite the name, this holds the width of the first entry button. It is set only while still
     * 0, and tablet rows use it to leave room for the button.
     */
    int firstButtonRow = 0;
    ScrollBar listTrack = new ScrollBar();
    int nameWidth = 93;

    public ItemListPanel3(NamedList aData, int aMode) {
        super((byte)0, aData, GameStrings.listTitle, 200, 180);
        mode = aMode;
        // On phones the panel is capped at 160 px wide and re-centred horizontally.
        if (!MainGameView.isTablet) {
            if (width > 160)
                width = 160;
            originX = GameView.halfWidth - width / 2;
        }
        headerHeight = 55;
        centerX = 53;
        // `centerX` is the 53 px row pitch. For example, a height of 180 gives a list area of 180
        // − 55 − 10 = 115 px.
        listHeight = height - 55 - 10;
        buttons.clear();
        if (!MainGameView.isTablet)
            buttons.add(titleButton);
        if (!MainGameView.isTablet)
            buttons.add(confirmButton);
        else
            confirmButton.setBounds(originX + 20 + width - 36, originY + 16 + 8,
                                    MenuPanel.arrowButtonA, "");
        infoButton.action = 7;
        // Param -1 tells `onTick` case 7 to keep the current `selectedIndex` instead of
        // overwriting it.
        infoButton.param = -1;
        // One action button per entry, chosen by the entry's kind
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 aButton;
            byte kind = ((ChatMessage)items.get(i)).chatPanel.kind;
            // Kind 0 gets action 7 (open details), kind 1 gets action 8 in icon mode, and any
            // other kind gets action 9 in text mode. Each button's param is its row index.
            if(kind == 0)
              aButton = new MenuItem2(GameStrings.labelTypeA, 7, i, this);
            else if(kind == 1)
            {
              aButton = new MenuItem2(GameStrings.labelTypeB, 8, i, this);
              aButton.setModeIcon();
            }
            else
            {
              aButton = new MenuItem2(GameStrings.labelTypeC, 9, i, this);
              aButton.setModeText();
            }
            // For example, row 2 sits at originY + 55 + 106 + 28 = originY + 189 before scrolling;
            // `handleTouch` later subtracts the scroll offset.
            aButton.setBounds(originX + 150,
                              originY + headerHeight + centerX * i + 28,
                              GameUi.buttonSheet, aButton.name);
            itemButtons.add(aButton);
            if (firstButtonRow == 0)
                firstButtonRow = aButton.width;
        }
        layoutBottomRow(buttons);
        listTrack.setBounds(originX + width - 20 + padding, originY + headerHeight -
                            1, listHeight - padding, -7967666);
    }

    public void onCreate() {
        super.onCreate();
        for (int i = 0; i < items.size(); i++) {
            ChatMessage aMessage = (ChatMessage)items.get(i);
            // Each entry's panel is updated once when this screen is created, before the track bar
            // reads the scroll state.
            aMessage.chatPanel.update();
        }
        listTrack.setProgress(scrollBar.displayHealth, scrollBar.maxHealth);
    }

    public void handleTouch() {
        scrollBar.updateSideB();
        if (MainGameView.isTablet) {
            if (buttonA != null) {
                // A positioned button handles its own touch. Otherwise a tap in a fixed strip at
                // the screen bottom triggers it: left for A, right for B, centre for C, each
                // `itemSize`×2 wide and `fontSize`+10 tall.
                if (buttonA.isPositioned())
                    buttonA.checkTouch();
                else if (MainGameView.isTapInside(0,
                                                  GameView.screenHeight -
                                                  MainGameView.fontSize - 5,
                                                  MainGameView.itemSize * 2,
                                                  MainGameView.fontSize + 10))
                    buttonA.activate();
            }
            if (buttonB != null) {
                if (buttonB.isPositioned())
                    buttonB.checkTouch();
                else if (MainGameView.isTapInside(GameView.screenWidth -
                                                  MainGameView.itemSize * 2,
                                                  GameView.screenHeight -
                                                  MainGameView.fontSize - 5,
                                                  MainGameView.itemSize * 2,
                                                  MainGameView.fontSize + 10))
                    buttonB.activate();
            }
            if (buttonC != null) {
                if (buttonC.isPositioned())
                    buttonC.checkTouch();
                else if (MainGameView.isTapInside(GameView.halfWidth -
                                                  MainGameView.itemSize,
                                                  GameView.screenHeight -
                                                  MainGameView.fontSize - 5,
                                                  MainGameView.itemSize * 2,
                                                  MainGameView.fontSize + 10))
                    buttonC.activate();
            }
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++)
                ((MenuItem2)buttons.get(i)).checkTouch();
        }
        for (int i = 0; i < itemButtons.size(); i++) {
            MenuItem2 aButton = ((MenuItem2)itemButtons.get(i));
            int actualY =               originY + headerHeight + centerX * i + 28 -
                                        scrollBar.displayHealth;
            // Button positions follow the scroll offset on every touch pass. Only tablets hit-test
            // them, since phones reach them through `buildMenu`.
            aButton.setPosition(originX + 150, actualY);
            if (MainGameView.isTablet)
                aButton.checkTouch();
        }
        if (MainGameView.tapped && items.size() > 0) {
            if (MainGameView.isTouchInside(originX, originY + headerHeight,
                                           width, listHeight)) {
                // Clearing `tapped` keeps the same tap from being handled again elsewhere.
                MainGameView.tapped = false;
                // For example, a touch 40 px below the list top with a scroll offset of 80 gives
                // (40 + 80) / 53 = 2, i.e. the third row.
                int touchIndex =
                        ((MainGameView.touchY - (originY + headerHeight) +
                          scrollBar.displayHealth) / centerX);
                // First tap selects a row, a second tap on it opens its menu
                if (touchIndex >= 0 && touchIndex < items.size()) {
                    if (selectedIndex != touchIndex)
                        selectedIndex = touchIndex;
                    else
                        onItemSelected();
                }
            }
        }
    }

    public void buildMenu() {
        NamedList actions = new NamedList();
        String title = GameStrings.infoTitle;
        if (items.size() > 0) {
            selectedItem = (ChatMessage)items.get(selectedIndex);
            if (selectedItem != null) {
                // On tablets the action list stays empty, because there the row buttons are tapped
                // directly.
                if (!MainGameView.isTablet)
                    actions.add((MenuItem2)itemButtons.get(selectedIndex));
            }
        }
        MainGameView.menuPanel.openMenu(actions, 2, title);
    }

    public void onTick(int action, int param) {
        switch (action) {
        case 7:
            if (param != -1)
                selectedIndex = param;
            ChatMessage shown = (ChatMessage)items.get(selectedIndex);
            // The new detail panel is stored in the static field and opened as a child of the root
            // window. It takes this panel's `align`.
            ItemDetailPanel2.current =
                    new ItemDetailPanel2(align, shown);
            ItemDetailPanel2.current.openChild(MainGameView.rootWindow);
            break;
        case 8:
        case 9:
            selectedIndex = param;
            ChatMessage target = (ChatMessage)items.get(param);
            // Actions 8 and 9 both send request type 1 with the entry id narrowed to a byte.
            Network.session().sendRequest((byte)1, (byte)target.id);
            break;

        }
        // The base class still receives every action, including those handled above.
        super.onTick(action, param);
    }

    public void onItemSelected() {
        if (items.size() == 0)
            return;
        selectedItem = (ChatMessage)items.get(selectedIndex);
        if (selectedItem != null) {
            NamedList actions = new NamedList();
            // The menu holds only the info button, whose action 7 with param -1 opens details for
            // `selectedIndex`.
            actions.add(infoButton);
            MainGameView.menuPanel.openMenu(actions, 2,
                                            GameStrings.selectTitle);
        }
    }

    public void drawHeader(Graphics g) {
        drawFrame(g, originX, originY, width, height, width, GameUi.STYLE_PLAIN);
        g.setColor(-805042);
        g.fillRoundRect(originX + 20, originY + 16,
                                width - 40, 16, 4, 4);
        GameUi.drawOutlinedText(g, title, originX + width / 2, originY + 18, 2, 6,
                                5);

        GameUi.drawOutlinedText(g, GameStrings.levelWord + " :", originX + width / 2 - 2, originY + 37, 1,1,7);
        Font.bold.drawString(g, GameHud.formatNumber(mode), originX + width / 2 + 2, originY + 38, 0);
    }

    public void drawItemRow(Graphics g, ChatMessage aItem, int rowX,
                     int rowY, int rowIndex, int rowWidth) {
        if (aItem == null)
            return;
        int textX, textY;
        // Each row is a 48 px block inside the 53 px pitch, with an 11 px title strip at the top.
        g.setColor(-2573687);
        g.fillRect(rowX, rowY, rowWidth, 48);
        textY = rowY + 2;
        g.setColor(-5271191);
        g.fillRect(rowX + 2, textY, rowWidth - 4, 11);
        GameUi.drawStyledText(g, GameStrings.levelPrefix + " " +
                             GameHud.formatNumber(aItem.chatPanel.count) + " " +
                             GameStrings.levelWord,
                             rowX + rowWidth / 2, textY, 2, (byte)5);
        if (MainGameView.isTablet) {
            MenuItem2 aButton = ((MenuItem2)itemButtons.get(rowIndex));
            aButton.drawAtPosition(g, aButton.x, aButton.y);
        }
        // The name block (93 px) is centred in the row. On tablets the button width plus 5 is
        // taken out first. For example, a phone row width of 120 gives (120 − 93) / 2 = 13.
        textX =
                ((MainGameView.isTablet) ? rowWidth - nameWidth -
                 firstButtonRow - 5 : rowWidth - nameWidth) / 2;
        if (textX < 0)
            textX = 0;
        // The selected row scrolls its content only while fully inside the list area
        if (selectedIndex == rowIndex &&
            !(rowY - scrollBar.displayHealth + 16 <=
              originY + headerHeight ||
              rowY - scrollBar.displayHealth + 16 + 29 >=
              originY + headerHeight + listHeight - padding)) {
            // The clip height uses the 53 px row pitch, a little taller than the 48 px row.
            g.setClipRect(rowX + textX, rowY, nameWidth + 1, centerX);
            g.saveCanvas();
            g.clipRect(rowX + textX, rowY, nameWidth + 1, centerX);
            aItem.chatPanel.scrolling = true;
            aItem.chatPanel.draw(g, rowX + textX, textY + 14);
            g.restoreCanvas();
            // After the row clip is restored, the list frame is drawn again before returning.
            drawListFrame(g);
            return;
        }
        aItem.chatPanel.scrolling = false;
        aItem.chatPanel.draw(g, rowX + textX, textY + 14);
    }

    public void drawCursor(Graphics g, int rowX, int rowY, int rowWidth) {
        g.setColor(-4840926);
        // The outline is 49 px high, one more than the row, so it wraps the selected block.
        g.drawOutline(rowX - 1, rowY + selectedIndex * centerX, rowWidth + 1, 49);
    }

    public void updateScrollBar() {
        int maxH = items.size() * centerX;
        int viewH = listHeight;
        // A new scroller is built on each call. For example, 5 items with a 115 px list give a
        // maximum of 265 − 115 + 2 = 152.
        scrollBar = new Fighter(originX + 20,
                                MainGameView.fontSize + originY, width -
                                40, viewH, 0, 0, maxH - viewH + 2, true);
        // Centres the selected row: selection 2 gives 3×53 − 57 = 102.
        scrollBar.setHealthCapped((selectedIndex + 1) * centerX - listHeight /
                                 2);
    }

    public void paintOverlay(Graphics g) {
        if (parentWindow != null)
            parentWindow.paintOverlay(g);
        // While the second screen is active, only the parent is painted.
        if (MainGameView.activeScreen == MainGameView.secondScreen)
            return;

        MainGameView.resetClip(g);
        drawHeader(g);
        confirmButton.drawSprite(g, confirmButton.x, confirmButton.y);
        int baseX = originX + 20;
        int baseY = originY + headerHeight;
        drawListFrame(g);
        if (loading)
            MsgDialog.iconAnim.drawFrame(MainGameView.frameCounter / 6 %
                                      MsgDialog.iconAnim.frameCount,
                                      originX + width / 2,
                                      baseY + centerX, 0, 3, g);
        else {
            if (selectedIndex >= 0)
                drawCursor(g, baseX, baseY - 1, width - 40);
            for (int i = 0; i < items.size(); i++) {
                // A row is drawn only if its scrolled position lies within one row pitch of the
                // list bounds; the others are skipped but still advance `baseY`.
                if (baseY - scrollBar.displayHealth + centerX >=
                    originY + headerHeight &&
                    baseY - scrollBar.displayHealth -
                    centerX <= originY + headerHeight + listHeight)
                    drawItemRow(g, (ChatMessage)items.get(i), baseX,
                                baseY, i, width - 40);
                baseY += centerX;
            }
        }
        // Origin, canvas and clip are reset so the track bar and buttons are drawn in screen
        // coordinates.
        Graphics.resetOrigin(g);
        g.restoreCanvas();
        MainGameView.resetClip(g);
        if (scrollBar.maxHealth > 0)
            listTrack.draw(g);
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuItem2 aButton = (MenuItem2)buttons.get(i);
                aButton.drawSprite(g, aButton.x, aButton.y);
            }
        }
        if (buttonB != null)
            buttonB.drawSprite(g, buttonB.x, buttonB.y);
    }

    public void markButtonSecondary(byte buttonIndex) {
        // Turns a row's button into the type-C form (action 9, text mode). After that it sends a
        // request instead of opening details.
        MenuItem2 aButton =
                ((MenuItem2)itemButtons.get(buttonIndex));
        aButton.name = GameStrings.labelTypeC;
        aButton.action = 9;
        aButton.setModeText();
    }
}
