/*
 * Equipment screen that lays out ten item slots in two columns around the player avatar, with a
 * status column in the middle and a stats grid in the bottom third. The constructor computes the
 * shared static slotCoords once, and touch handling, key handling, painting and onFinish all index
 * it by the selected slot held in state. selectedUnit mirrors the item equipped in that slot,
 * looked up by the slot number as a string key, and is refreshed whenever state changes or onReset
 * sees a different item. onTick carries the actions: 0 opens a list of matching inventory items
 * for the slot, 1 opens the options menu, and 2 and 3 change the squad list.
 */
package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.Player;
import game.entity.Squad;
import ui2.GameScreen;

public class LevelScreen extends MenuPanel {
    /**
     * Set back to 10 by every constructor; slotCoords, touch hit-testing and the paint loop all
     * rely on this count.
     */
    public static int slotCount = 10;
    /**
     * Per slot, [0] is the left x and [1] the top y of its square; static, so the most recently
     * built instance defines the layout for all.
     */
    public static int[][] slotCoords;
    MenuItem2 firstButton;
    MenuItem2 secondButton;
    MenuItem2 thirdButton;

    int startX;
    int startY;
    int textX;
    int textY;
    int slotPadding = 0;
    int rowStep;
    int rowHeight3;
    int columnCount;

    int pageCount;

    int cellSize;
    /**
     * Item equipped in the slot at state, or null for an empty slot or when no slot is selected.
     */
    MainItem selectedUnit = null;
    int columnWidth;
    int lineHeight = 0;
    int offsetY = 0;

    /**
     * Maps a slot index to the item category used for filtering when the selected slot is empty;
     * only nine entries.
     */
    public byte[] slotOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Keeps inventory items of type 3 whose category matches the selected item's category, or the
     * slot's category from slotOrder when the slot is empty, and whose minLevel is 0 or equals the
     * player's quickPotionId; an empty result makes onTick show a message instead of a dialog.
     */
    private NamedList buildOptionList() {
        NamedList list = new NamedList();
        byte parentType;
        if (selectedUnit != null) {
            parentType = selectedUnit.category;
        } else {
            parentType = slotOrder[state];
        }

        for (int i = 0; i < AutoPlayer.inventoryList.size(); i++) {
            MainItem item = (MainItem) AutoPlayer.inventoryList.get(i);
            if((item.type == 3) && (item.category == parentType)) {
                if(item.minLevel == 0 || item.minLevel == GameScreen.mainPlayer.quickPotionId) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    public LevelScreen(String caption) {
        this.title = caption;

        if (MainGameView.isTablet) {
            // A state of -1 means no slot is selected, and onTick action 0 then does nothing.
            this.state = -1;
        } else {
            this.state = 0;
        }

        this.scratchX = MenuPanel.itemHeight;

        if (MainGameView.isTablet) {
            if (this.largeScreen) {
                this.scratchX = 32;
            } else {
                this.scratchX = 28;
            }
        }

        this.rowHeight3 = this.innerHeight / 3;
        this.cellSize = this.innerWidth / 5;

        this.lineHeight = MainGameView.lineHeight;

        int l = this.margin;

        // Caps the slot side at innerHeight/6 + 1 so four rows of slots fit in the top two thirds,
        // e.g. innerHeight 180 caps it at 31.
        if (this.scratchX > (this.innerHeight / 6) + 1) {
            this.scratchX = (this.innerHeight / 6) + 1;
        }

        // On tablets the side is raised to at least 23, and offsetY then lifts the slots by 3
        // pixels.
        if ((MainGameView.isTablet) && (this.scratchX < 23) && (!MainGameView.isStrongVersion() || (GameView.screenHeight >= 240))) {
            this.scratchX = 23;
            this.offsetY = 3;
        }

        // Forces an odd side, e.g. 32 becomes 31.
        if ((this.scratchX % 2) == 0) {
            this.scratchX--;
        }

        this.columnWidth = MainGameView.lineHeight;
        if (MainGameView.lowResolution) {
            this.columnWidth -= 4;
            this.offsetY = 2;
            l = 2;
        }

        // Stat text starts at the top-left of the bottom third, inset by the margin, or by 2 in
        // low resolution.
        this.textX = this.contentX + l;
        this.textY = (this.contentY + (this.rowHeight3 * 2) + l);

        LevelScreen.slotCount = 10;
        int count = LevelScreen.slotCount;
        // Despite its name, columnCount is how many stat lines fit in one column of the bottom
        // third, and pageCount is how many such columns are needed: rowHeight3 60 and columnWidth
        // 16 give 3 lines, so 7 stats need (6/3)+1 = 3 columns.
        this.columnCount = this.rowHeight3 / this.columnWidth;
        this.pageCount = ((AutoPlayer.statTexts.length - 1) / this.columnCount) + 1;

        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }

        this.rowStep = 2;

        // Slots 0-7 form rows of two, so 10 slots give (8+1)/2 = 4 rows.
        int rows = ((count > 8 ? 8 : count) + 1) / 2;

        // startX holds a vertical position from contentY that centres the rows in the top two
        // thirds, e.g. rowHeight3 80, side 31, 4 rows: (160 - 93)/2 - 2 = 31 below contentY;
        // startY is the horizontal position of the left column.
        this.startX = this.contentY + (((this.rowHeight3 * 2) - (((rows - 1) * this.scratchX))) / 2) - ((this.slotPadding * 3) / 2) - 2;
        this.startY = this.contentX + (this.cellSize / 2) - (this.scratchX / 2);

        this.kind = 1;

        LevelScreen.slotCoords = SysUtil.newGrid(count, 2);

        int index = 0;
        // Even slots go in the left column and odd slots cellSize*4 + 3 to the right, one row per
        // index/2 pair; slots 8 and 9 would form a fifth row but are pulled up by 5/4 of a side
        // and inward by the same amount, slot 8 moving right and slot 9 left.
        while (index < LevelScreen.slotCoords.length) {
            if (index == 8) {
                int[] pos = LevelScreen.slotCoords[index];
                pos[0] = (((this.startY + ((index % 2) * ((this.cellSize * 4) + 3) ))) + (this.scratchX * 5) / 4);
                pos[1] = ((((this.startX + (((this.scratchX / 2) * 0) - (this.scratchX / 2))) + ((index / 2) * (this.slotPadding + this.scratchX))) - ((this.scratchX * 5) / 4)) - (this.offsetY));
            } else if (index == 9) {
                int[] pos = LevelScreen.slotCoords[index];
                pos[0] = (((this.startY + ((index % 2) * ((this.cellSize * 4) + 3) ))) - (this.scratchX * 5 / 4));
                pos[1] = ((((this.startX - (this.scratchX / 2)) + ((index / 2) * (this.slotPadding + this.scratchX))) - ((this.scratchX * 5) / 4)) - (this.offsetY));
            } else {
                int[] pos = LevelScreen.slotCoords[index];
                pos[0] = (this.startY + ((index % 2) * ((this.cellSize * 4) + 3) ));
                pos[1] = (((this.startX - (this.scratchX / 2)) + ((index / 2) * (this.scratchX + this.slotPadding))) - (this.offsetY));
            }
            index++;
        }

        // placeButton returns the positioned button, so its result replaces the field; thirdButton
        // is not placed because it only appears as the last entry of the options list.
        this.firstButton = new MenuItem2(GameStrings.change, 0, this);
        this.firstButton = GameUi.placeButton(this.firstButton, 0);
        this.secondButton = new MenuItem2(GameStrings.menuLabel, 1, this);
        this.secondButton = GameUi.placeButton(this.secondButton, 1);
        this.thirdButton = new MenuItem2(GameStrings.closeLabel, 3, this);
    }

    @Override
    public void onTick(int action, int actionId) {
        switch (action) {
            case 0: {
                if (this.state < 0) {
                    return;
                }

                NamedList list = this.buildOptionList();
                if(list.size() == 0) {
                    MainGameView.showMessage(GameStrings.noSimilarEquipment);
                } else {
                    ItemListPanel dialog = new ItemListPanel();
                    // The dialog is anchored at the slot, half a row lower, with side argument 2
                    // for left-column (even) slots and 0 for right-column ones.
                    dialog.setEntries(list, slotCoords[this.state][0], slotCoords[this.state][1] + (MenuPanel.rowHeight / 2), this.scratchX, this.state % 2 == 0 ? 2 : 0);
                    MainGameView.setScreen(dialog);
                }
            }
            break;

            case 1: {
                NamedList optionsList = new NamedList();
                int index = 0;
                while(index < GameStrings.optionLabels.length) {
                    // Each option carries action 2 and its own index, so picking option k reaches
                    // case 2 with actionId k.
                    optionsList.add(new MenuItem2(GameStrings.optionLabels[index], 2, index, this));
                    index++;
                }
                optionsList.add(this.thirdButton);
                MainGameView.activeWindow.showOptionList(optionsList, 2, GameStrings.menuLabel);
            }
            break;

            case 2:
                // An existing squad with teamId equal to actionId is reassigned and the method
                // returns; only when none matches is a new squad created and added, and both paths
                // refresh.
                for (int i = 0; i < AutoPlayer.uniformList.size(); i++) {
                    Squad squad = (Squad) AutoPlayer.uniformList.get(i);
                    if (squad.teamId == actionId) {
                        squad.assign((byte) actionId);
                        Squad.refreshAll(false);
                        MainGameView.shopTabA.refresh();
                        return;
                    }
                }
                Squad squad = new Squad();
                squad.assign((byte) actionId);
                AutoPlayer.uniformList.add(squad);
                Squad.refreshAll(false);
                MainGameView.shopTabA.refresh();
                break;

            case 3:
                AutoPlayer.uniformList.clear();
                MainGameView.shopTabA.refresh();
                // Clearing the list is followed by refreshAll(true), whereas assignments use
                // false.
                Squad.refreshAll(true);
                break;
        }
    }

    @Override
    public void handleTouch() {
        // Only taps inside the content area are tested against the slots; each hit box starts 2
        // pixels above and left of the slot origin and spans one slot side.
        if (MainGameView.isTapInside(this.contentX, this.contentY, this.innerWidth, this.innerHeight)) {
            int i = 0;
            while (i < slotCount) {
                if (MainGameView.isTapInside(slotCoords[i][0]-2, slotCoords[i][1]-2, this.scratchX, this.scratchX)) {

                    // slots 8 and 9 only react when they hold an item
                    if ((i != 8 && i != 9) || GameScreen.mainPlayer.equipped.get("" + i) != null) {
                        // A first tap selects the slot and resets the detail view; a tap on the
                        // already selected slot activates the change button instead.
                        if (i != this.state) {
                            this.state = i;

                            this.selectedUnit = (MainItem) GameScreen.mainPlayer.equipped.get("" + this.state);
                            this.buttonC = this.firstButton;
                            this.buttonA = this.firstButton;
                            this.ready = false;
                        } else {
                            this.firstButton.activate();
                        }
                    }

                    // The tap flag is cleared even when an empty slot 8 or 9 ignores the tap,
                    // before super.handleTouch runs.
                    MainGameView.tapped = false;
                    break;
                }
                i++;
            }
        }

        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        boolean isMoved = false;
        int prevState = this.state;

        // Direction 0 moves one slot back in the row, from 8 to 6, and from a left-column (even)
        // slot switches the tab window to tab type 0 without changing the slot.
        if (MainGameView.isDirectionPressed(0)) {
            if (this.state == 8) {
                this.state = 6;
            } else if (this.state % this.rowStep == 0) {
                MainGameView.tabWindow.setTabType((byte) 0);
            } else {
                this.state = this.state - 1;
            }

            MainGameView.releaseActionKeys(0);
            isMoved = true;
        } else if (MainGameView.isDirectionPressed(2)) {
            // Direction 2 moves one slot forward, and from 9 to 7; e.g. 7 goes to 8, which the
            // checks below may turn into 9.
            if (this.state == 9) {
                this.state = 7;
            } else {
                this.state = this.state + 1;
            }
            MainGameView.releaseActionKeys(2);
            isMoved = true;
        } else if (MainGameView.isDirectionPressed(1)) {
            // Directions 1 and 3 move a whole row of two; the bound on 3 stops at state 7, so 7
            // goes to 9 while 8 and 9 stay put.
            if (this.state >= this.rowStep) {
                this.state = this.state - this.rowStep;
            }
            MainGameView.releaseActionKeys(1);
            isMoved = true;
        } else if (MainGameView.isDirectionPressed(3)) {
            if (this.state < LevelScreen.slotCount - this.rowStep) {
                this.state = this.state + this.rowStep;
            }
            MainGameView.releaseActionKeys(3);
            isMoved = true;
        }

        if(isMoved) {
            this.ready = false;
            // After any move, ready is cleared so the item details are rebuilt, and the slot is
            // bounded against slotCount - 1 by clampIndex.
            this.state = GameUi.clampIndex(this.state, LevelScreen.slotCount - 1, false);

            // slots 8 and 9 are skipped over to the other one when empty
            if (this.state == 8) {
                Object item = GameScreen.mainPlayer.equipped.get("" + this.state);
                if (item == null) {
                    item = GameScreen.mainPlayer.equipped.get("9");
                    if (item == null) {
                        this.state = prevState;
                        return;
                    } else {
                        this.state = 9;
                    }
                }
            } else if (this.state == 9) {
                Object item = GameScreen.mainPlayer.equipped.get("" + this.state);
                if (item == null) {
                    item = GameScreen.mainPlayer.equipped.get("8");
                    if (item == null) {
                        this.state = prevState;
                        return;
                    } else {
                        this.state = 8;
                    }
                }
            }

            this.selectedUnit = (MainItem) GameScreen.mainPlayer.equipped.get("" + this.state);
        }
        super.handleKeyLeft();
    }

    @Override
    public void onOpen() {
        this.ready = false;
        // When play is possible the screen opens on slot 0 with its item; otherwise no slot is
        // selected.
        if (MainGameView.canPlay()) {
            this.state = 0;
            this.selectedUnit = (MainItem) GameScreen.mainPlayer.equipped.get("" + this.state);
        } else {
            this.state = -1;
            this.selectedUnit = null;
        }
        this.buttonA = this.firstButton;
        // pageCount is recomputed from the current number of stat texts using the columnCount
        // fixed in the constructor.
        this.pageCount = ((AutoPlayer.statTexts.length - 1) / this.columnCount) + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }
        this.buttonB = this.secondButton;
    }

    @Override
    public void onCreate() {
        // Any held selection is cleared through clearSelection before the shared panel timers are
        // reset.
        if (this.selectedUnit != null) {
            this.clearSelection();
        }
        MenuPanel.resetTimers();
    }

    @Override
    public void onFinish() {
        // Needs state >= 0, and on narrow screens a non-null selectedUnit, since both index
        // slotCoords and read maxWidth.
        if (GameView.screenWidth >= 400) {
            this.positionMenu(this.selectedUnit, this.contentX + MenuPanel.panelWidth, LevelScreen.slotCoords[this.state][1] + 1);
            return;
        }

        MainItem entry;
        int x, y;

        // On narrow screens the menu sits beside the slot: e.g. an even slot at x 20 with side 31
        // and maxWidth 60 gets x = 20 + 31 + 30 + 2 = 83, while odd slots place it to their left.
        if (this.state % 2 == 0) {
            entry = this.selectedUnit;
            x = LevelScreen.slotCoords[this.state][0] + this.scratchX + (entry.maxWidth / 2) + 2;
            y = (LevelScreen.slotCoords[this.state][1] + this.scratchX);
        } else {
            entry = this.selectedUnit;
            x = (LevelScreen.slotCoords[this.state][0] - (entry.maxWidth / 2)) - 6;
            y = (LevelScreen.slotCoords[this.state][1] + this.scratchX);
        }

        this.positionMenu(entry, x, y);
    }

    @Override
    public void onReset() {
        // Only a swap between two non-null items updates the selection; an emptied or newly filled
        // slot leaves selectedUnit as it was.
        MainItem candidate = (MainItem) GameScreen.mainPlayer.equipped.get("" + this.state);
        if ((candidate != null) && (this.selectedUnit != null)) {
            if (candidate != this.selectedUnit) {
                this.selectedUnit = candidate;

                this.ready = false;
            }
        }
    }

    @Override
    public void paintOverlay(Graphics canvas) {
        int offset = 0;
        if (MainGameView.lowResolution) {
            offset = 3;
        }

        // The status panel is three cells wide, centred in the content area and filling the top
        // two thirds minus margins.
        GameUi.drawBadge(canvas, (this.contentX + (this.innerWidth / 2)) - ((this.cellSize * 3) / 2) - offset, (this.contentY + this.margin) - this.offsetY, this.cellSize * 3, ((this.rowHeight3 * 2) - (this.margin * 2)) + this.offsetY, (byte) 0, 3);

        int px = (((this.contentX + (this.innerWidth / 2)) - ((this.cellSize * 3) / 2)) + 3) - offset;
        int py = ((this.contentY + this.margin) + 4) - this.offsetY;
        px += 14;
        int statusY = py;
        int offsetX = px - 8;
        GameUi.sheetH0.drawStrip(2, offsetX, statusY + 5, 0, 3, canvas);
        // The first three rows show a running timer's clock during the blink phase at or above 60,
        // otherwise current/max truncated to int.
        if(MenuPanel.cursorTimer.secondsLeft > 0 && MenuPanel.blinkPhase >= 60) {
            MenuPanel.cursorTimer.drawClock(canvas, Font.fontTimer, px, py, 0);
        } else {
            Font.fontValue.drawText(canvas, "" + (int) AutoPlayer.firstCurrent + "/" + (int) AutoPlayer.firstMax, px, py, 0);
        }
        GameUi.sheetH0.drawStrip(4, offsetX, statusY + this.lineHeight + 5, 0, 3, canvas);
        if(MenuPanel.pageTimer.secondsLeft > 0 && MenuPanel.blinkPhase >= 60) {
            MenuPanel.pageTimer.drawClock(canvas, Font.fontTimer, px, py + this.lineHeight, 0);
        } else{
            Font.fontValue.drawText(canvas, "" + (int) AutoPlayer.secondCurrent + "/" + (int) AutoPlayer.secondMax, px, py + this.lineHeight, 0);
        }
        GameUi.sheetH0.drawStrip(3, offsetX, statusY + (this.lineHeight * 2) + 5, 0, 3, canvas);
        if(MenuPanel.moveTimer.secondsLeft > 0 && MenuPanel.blinkPhase >= 60) {
            MenuPanel.moveTimer.drawClock(canvas, Font.fontTimer, px, py + (this.lineHeight * 2), 0);
        } else{
            Font.fontValue.drawText(canvas, "" + (int) AutoPlayer.thirdCurrent + "/" + (int) AutoPlayer.thirdMax, px, py + (this.lineHeight * 2), 0);
        }
        GameUi.sheetH0.drawStrip(6, offsetX, statusY + (this.lineHeight * 3) + 5, 0, 3, canvas);
        // The fourth row always shows the idle timer while it runs, and 00:00 once it has expired.
        if(MenuPanel.idleTimer.secondsLeft <= 0) {
            Font.fontValue.drawText(canvas, "00:00", px, py + (this.lineHeight * 3), 0);
        } else {
            MenuPanel.idleTimer.drawClock(canvas, Font.fontTimer, px, py + (this.lineHeight * 3), 0);
        }
        GameUi.sheetH0.drawStrip(5, offsetX, statusY + (this.lineHeight * 4) + 5, 0, 3, canvas);
        // The fifth row shows the player's coins.
        Font.fontValue.drawText(canvas, "" + GameScreen.mainPlayer.coins, px, py + (this.lineHeight * 4), 0);

        int index = 0;
        while (index < LevelScreen.slotCount) {

            // Only slots 0-7 get a frame; slots 8 and 9 draw just their item or placeholder.
            if(index < 8) {
                GameUi.drawBadge(canvas, LevelScreen.slotCoords[index][0] - 1, LevelScreen.slotCoords[index][1] - 1, this.scratchX - 2, this.scratchX - 2, (byte) 0, 3);
            }

            MainItem item = (MainItem) GameScreen.mainPlayer.equipped.get("" + index);
            int offset2 = 1;

            if (item != null) {
                item.drawIcon(canvas, LevelScreen.slotCoords[index][0] + (this.scratchX / 2) - offset2, LevelScreen.slotCoords[index][1] + (this.scratchX / 2) - offset2, this.scratchX-3);
                item.drawWithTimer(canvas, LevelScreen.slotCoords[index][0] + (this.scratchX / 2) - offset2, LevelScreen.slotCoords[index][1] + (this.scratchX / 2) - offset2, this.scratchX, 1);
            } else {
                // An empty slot shows frame index of sheetO0 as its placeholder, when that sheet
                // is loaded.
                if(GameUi.sheetO0 != null) {
                    GameUi.sheetO0.drawStrip(index, LevelScreen.slotCoords[index][0] + (this.scratchX / 2) - offset2, LevelScreen.slotCoords[index][1] + (this.scratchX / 2) - offset2, 0, 3, canvas);
                }
            }

            // The selected slot gets a double white outline, but only while tab 1 is active.
            if ((this.state == index) && (MainGameView.tabWindow.isTabActive((byte) 1))) {
                canvas.setColor(-1);
                canvas.drawOutline(LevelScreen.slotCoords[index][0], LevelScreen.slotCoords[index][1], this.scratchX - 4, this.scratchX - 4);
                canvas.drawOutline(LevelScreen.slotCoords[index][0] + 1, LevelScreen.slotCoords[index][1] + 1, this.scratchX - 6, this.scratchX - 6);
            }
            index++;
        }
        canvas.drawImage(Player.playerSprite, (((this.contentX + ((this.innerWidth / 5) * 3)) + 1) - offset), (this.contentY + this.rowHeight3) + (GameScreen.mainPlayer.avatarHeight / 4), 3);
        GameScreen.mainPlayer.drawAvatar(canvas, ((this.contentX + ((this.innerWidth / 5) * 3)) - offset), (this.contentY + this.rowHeight3) + (GameScreen.mainPlayer.avatarHeight / 4), 0, true);

        GameUi.drawBadge(canvas, this.contentX, this.contentY + (this.rowHeight3 * 2), this.innerWidth, this.rowHeight3 - this.margin, (byte) 0, 4);
        // In low resolution, or with two lines per column when isStrongVersion is false, each stat
        // shows its name for 20 frames and its value for 40 in every 60-frame cycle.
        if(MainGameView.lowResolution || (this.columnCount == 2 && !MainGameView.isStrongVersion())) {
            // not enough room for name and value: alternate between them
            index = 0;
            while (index < AutoPlayer.statTexts.length) {
                if(MainGameView.frameCounter % 60 < 20) {
                    Font.fontValue.drawText(canvas, GameStrings.statNames[index], this.textX + ((index / this.columnCount) * this.innerWidth / this.pageCount), this.textY + ((index % this.columnCount) * this.columnWidth), 0);
                } else {
                    Font.fontValue.drawText(canvas, "" + AutoPlayer.statTexts[index], this.textX + ((index / this.columnCount) * this.innerWidth / this.pageCount), this.textY + ((index % this.columnCount) * this.columnWidth), 0);
                }
                index++;
            }
        } else {
            index = 0;
            while(index < AutoPlayer.statTexts.length) {
                Font.fontLabel.drawText(canvas, GameStrings.statNames[index], this.textX + ((index / this.columnCount) * this.innerWidth / this.pageCount), this.textY + ((index % this.columnCount) * this.columnWidth), 0);
                // With room enough, the value is drawn 25 pixels to the right of its label.
                Font.fontValue.drawText(canvas, "" + AutoPlayer.statTexts[index], (this.textX + ((index / this.columnCount) * this.innerWidth / this.pageCount)) + 25, this.textY + ((index % this.columnCount) * this.columnWidth), 0);
                index++;
            }
        }
        MainGameView.resetClip(canvas);

        // Item details and the base overlay are drawn only on tab 1 with no window open, no active
        // screen and a slot selected; the item itself also waits for ready.
        if (MainGameView.tabWindow.isTabActive((byte) 1)) {
            if (!MainGameView.activeWindow.open && MainGameView.activeScreen == null && this.state >= 0) {
                if (this.ready) {
                    MainItem item = this.selectedUnit;
                    if(item != null) {
                        drawItem(canvas, item, null, (byte) 0, menuX, menuY, false, GameScreen.mainPlayer, 0);
                    }
                }
                super.paintOverlay(canvas);
            }
        }
    }
}
