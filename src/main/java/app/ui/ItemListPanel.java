/*
 * Shows a scrollable one-column list of items beside an anchor point, with a detail popup for the
 * selected item. setEntries must run first with a non-empty list: it builds the list box, the back
 * and OK buttons and the Fighter used as the scroller, then selects row 0. Taps and the up/down
 * keys change selectedIndex. selectEntry then rebuilds the popup's diff lines and moves the popup.
 * paintOverlay draws only the rows in view, shifted by the scroll amount, then draws the popup and
 * the buttons. Command 3, from the OK button, sends an item-use request for the selected entry and
 * resets every screen.
 */
package app.ui;

import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import game.GameStrings;
import game.GameUi;
import game.entity.MainItem;

public class ItemListPanel extends MsgDialog {
    NamedList entries;

    /**
     * The entry under the cursor and the diff lines built from it; paintOverlay draws the popup
     * from both, and only while selectedEntry is non-null.
     */
    MainItem selectedEntry;
    NamedList selectedImage;
    int popupX;
    int popupY;
    int anchorSide;                     // 0 places the list and popup to the left of the anchor
    /**
     * Default popup size, used when placePopup gets no item; positionPopup also uses popupWidth to
     * offset the anchor.
     */
    int popupWidth = 100;
    int popupHeight = 40;

    @Override
    public void onCreate() {
        // The order is scroller step, then keys, then touch, so a tap in this frame overrides a
        // key move.
        if (scrollBar != null) {
            scrollBar.stepHealth();
        }
        handleKeyLeft();
        handleTouch();
    }

    @Override
    public void handleTouch() {
        if (scrollBar == null) {
            return;
        }
        scrollBar.updateSideB();
        if (MainGameView.isTapInside(visibleRows, itemCount, topIndex, scrollOffset)) {
            // The touch y is taken relative to the list top, plus the current scroll amount, then
            // divided by the row size; e.g. top 50, scroll 30, rows of 20 and touchY 95 give
            // (95-50+30)/20 = 3. Tapping the row that is already selected activates the OK button
            // instead.
            int listIndex = (MainGameView.touchY - itemCount + scrollBar.displayHealth) / rowHeight;
            if (listIndex == selectedIndex) {
                altButton.activate();
            } else if (listIndex >= 0 && listIndex < entries.size()) {
                selectedIndex = listIndex;
                selectEntry();
            }

            // Clearing tapped consumes the tap, so the outside-tap check below does not fire the
            // back button.
            MainGameView.tapped = false;
        }

        // A tap outside the list box acts as the back button.
        if (MainGameView.tapped && !MainGameView.isTouchInside(visibleRows, itemCount, topIndex, scrollOffset)) {
            mainButton.activate();
        }
    }

    @Override
    public void handleKeyLeft() {
        boolean changed = false;

        if (MainGameView.isDirectionPressed(1)) {
            selectedIndex--;
            MainGameView.releaseActionKeys(1);
            changed = true;
        } else if (MainGameView.isDirectionPressed(3)) {
            selectedIndex++;
            MainGameView.releaseActionKeys(3);
            changed = true;
        }

        if (changed) {
            selectedIndex = GameUi.clampIndex(selectedIndex, entries.size() - 1, false);
            selectEntry();
            // Scroll target puts the selected row near the bottom edge; with rows of 20 (topIndex
            // equals rowHeight here) and index 4 it asks for 100 - 10 = 90.
            scrollBar.setHealthCapped((selectedIndex + 1) * rowHeight - topIndex / 2);
        }
        super.handleKeyLeft();

        refreshState();
    }

    @Override
    public void onTick(int menuIndex, int extra) {
        // 3 is the id given to altButton in setEntries; the back button's -1 and other ids go to
        // MsgDialog.
        switch (menuIndex) {
            case 3: {
                MainItem entry = (MainItem) entries.get(selectedIndex);

                if (entry != null) {
                    Network.getInstance().sendItemUse(entry.subId, entry.type);
                    MainGameView.resetAllScreens();
                }
            }
            break;
            default:
                super.onTick(menuIndex, extra);
                break;
        }

    }

    @Override
    public void paintOverlay(Graphics g) {
        MainGameView.resetClip(g);

        // The badge frame sits 2 pixels outside the list box on every side.
        GameUi.drawBadge(g, visibleRows - 2, itemCount - 2, topIndex + 2, scrollOffset + 2, (byte) 1, 2);

        {
            g.saveCanvas();

            g.setClipRect(visibleRows, itemCount, topIndex, scrollOffset);

            g.clipRect(visibleRows, itemCount, topIndex, scrollOffset);

            // After this shift, rows are drawn at their list position (top + i * rowHeight), and
            // the scroll amount moves them up inside the clip.
            g.translate(0, -scrollBar.displayHealth);

            // Only rows near the view are drawn: scroll 45, rows of 20 and height 100 give start 1
            // and end 100/20 + 1 + 2 = 8. The range check below skips indexes outside the list.
            int start = scrollBar.displayHealth / rowHeight - 1;

            for (int i = start, end = scrollOffset / rowHeight + i + 2; i < end; ++i) {
                if (i >= 0 && i < entries.size()) {
                    MainItem entry = (MainItem) entries.get(i);

                    entry.drawIcon(g, visibleRows + rowHeight / 2, itemCount + rowHeight / 2 + i * rowHeight, rowHeight - 3);
                    entry.drawLevel(g, visibleRows + rowHeight / 2, itemCount + rowHeight / 2 + i * rowHeight, rowHeight - 2, 1);
                    entry.drawSkills(g, visibleRows + rowHeight / 2, itemCount + rowHeight / 2 + i * rowHeight, rowHeight - 2, 1);

                    // rowHeight / 2 - rowHeight / 2 cancels, so each row's box starts at its row
                    // top.
                    GameUi.drawCornerMarks(g, visibleRows + 1, itemCount + 1 + rowHeight / 2 - rowHeight / 2 + i * rowHeight, rowHeight - 3, rowHeight - 3);

                    // The selected row gets a white outline inset one pixel inside a red one.
                    if (i == selectedIndex) {
                        g.setColor(0xffffffff);
                        g.drawOutline(visibleRows + 1, itemCount + rowHeight / 2 - rowHeight / 2 + 1 + i * rowHeight, rowHeight - 4, rowHeight - 4);
                        g.setColor(0xffdb0432);
                        g.drawOutline(visibleRows, itemCount + rowHeight / 2 - rowHeight / 2 + i * rowHeight, rowHeight - 2, rowHeight - 2);
                    }
                }
            }

            // Undoes the shift and clip so the popup and buttons below are drawn in screen
            // coordinates.
            Graphics.resetOrigin(g);

            g.restoreCanvas();
        }

        MainGameView.resetClip(g);
        if (selectedEntry != null) {
            MenuPanel.drawItemCell(g, selectedEntry, selectedImage, (byte) 0,
                    popupX, popupY, popupWidth, popupHeight, false, null, 0);
        }

        if (!MainGameView.menuScreen.open) {
            paintBase(g);
        }

        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuItem2 btn = (MenuItem2) buttons.get(i);
                btn.drawSprite(g, btn.x, btn.y);
            }
        }

    }

    /**
     * Run after the key handling: the alternate soft keys go to the alternate commands.
     */
    public void refreshState() {
        handleAltKeys();
    }

    /**
     * Draws the soft-key buttons under the list.
     */
    public void paintBase(Graphics g) {
        drawButtonsFallback(g);
    }

    public void positionPopup() {
        // The anchor becomes the popup's centre. With rows of 20 and popupWidth 100, the offset is
        // +90 right of the list, or -20 - 50 - 2 = -72 when anchorSide is 0.
        int offset = rowHeight * 2 + popupWidth / 2;

        if (anchorSide == 0) {
            offset = -rowHeight - popupWidth / 2 - 2;
        }

        placePopup(selectedEntry, visibleRows + offset, itemCount);
    }

    /**
     * Centres the popup on anchorX and keeps an 8-pixel screen margin; the bottom stays above the
     * last font line. The left and top clamps run last, so they win for an oversized popup.
     * Example: screen 240, width 100, anchor 220 gives x 170, which overflows 232, so x becomes
     * 132.
     */
    public void placePopup(MainItem item, int anchorX, int anchorY) {
        int width = popupWidth;
        int height = popupHeight;

        if (item != null) {
            width = item.maxWidth;
            height = item.lineHeight;
        }

        popupX = anchorX - width / 2;

        if (popupX + width > GameView.screenWidth - 8) {
            popupX = GameView.screenWidth - width - 8;
        }

        if (popupX < 8) {
            popupX = 8;
        }

        popupY = anchorY;

        if (popupY + height > GameView.screenHeight - MainGameView.fontSize - 8) {
            popupY = GameView.screenHeight - MainGameView.fontSize - height - 8;
        }

        if (popupY < 8) {
            popupY = 8;
        }
    }

    /**
     * rowWidth is the side of each square row and also the list width. A null or empty list leaves
     * the panel without buttons, layout or selection.
     */
    public void setEntries(NamedList list, int baseX, int baseY, int rowWidth, int side) {
        anchorSide = side;
        entries = list;

        if (entries != null && entries.size() != 0) {
            mainButton = new MenuItem2(GameStrings.backLabel, -1, this);
            mainButton = GameUi.placeButton(mainButton, 2);

            altButton = new MenuItem2(GameStrings.buttonOk, 3, this);
            altButton = GameUi.placeButton(altButton, 0);

            topIndex = rowWidth;
            scrollOffset = entries.size() * rowWidth;

            // The visible height is capped at five rows; longer lists scroll.
            if (scrollOffset > rowWidth * 5) {
                scrollOffset = rowWidth * 5;
            }

            // side 0 puts the list left of baseX; any other value puts it right of baseX.
            visibleRows = baseX + rowWidth + 2;

            if (side == 0) {
                visibleRows = baseX - rowWidth - 4;
            }

            // The list is centred on baseY, then pushed down to y 2 or up above the font line.
            // Eight rows of 20 give height 100; baseY 40 gives -10, raised to 2.
            itemCount = baseY - scrollOffset / 2;

            if (itemCount < 2) {
                itemCount = 2;
            }

            if (itemCount + scrollOffset + 2 > GameView.screenHeight - MainGameView.fontSize) {
                itemCount = GameView.screenHeight - scrollOffset - 2 - MainGameView.fontSize;
            }

            // The scroll range is the full list height minus the visible height, e.g. 8 * 20 - 100
            // = 60.
            scrollBar = new Fighter(visibleRows, itemCount, topIndex, scrollOffset, 0, 0, entries.size() * rowWidth - scrollOffset, true);

            rowHeight = rowWidth;

            // When play is allowed, row 0 is selected and soft keys C and F map to back, B and D
            // to OK; otherwise nothing is selected.
            if (MainGameView.canPlay()) {
                selectedIndex = 0;
                selectEntry();
                buttonC = mainButton;
                buttonF = buttonC;
                buttonB = altButton;
                buttonD = buttonB;
            } else
                selectedIndex = -1;
        }
    }

    public void selectEntry() {
        // An out-of-range index clears the popup; a null entry in range keeps the previous
        // selection.
        if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            MainItem entry = (MainItem) entries.get(selectedIndex);

            if (entry != null) {
                selectedEntry = entry;

                selectedImage = MainItem.buildDiffLines(entry);

                positionPopup();
            }
        } else
            selectedEntry = null;

    }
}
