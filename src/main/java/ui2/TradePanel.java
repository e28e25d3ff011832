/*
 * Shows the player's inventory grid next to two rows of four trade slots, one row for each side,
 * with each side's name, gold and lock outlines, on the slot and grid machinery inherited from
 * ScreenUpgrade. buildLayout must run first, because it works out every position and creates the
 * two Player records and all the buttons that the other methods use. The cursor is the pair
 * hideSelection and selectedIndex, and refreshSelection and buildItemActions turn it into
 * selectedItem and a set of buttons. Button presses reach onTick, which sends a Network command or
 * opens dialog2 to ask for a number or a name. The remaining public methods update the Player
 * records and the button list, and a queued pendingName is shown as a bubble the next time
 * onCreate runs.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.GameImage;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Bubble;
import app.ui.Dialog;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.Player;

/**
 * Trade screen with two focus modes: mode 0 walks the inventory grid, and mode 1 walks eight trade
 * slots. Slots 0-3 show localTrade.tradeItems and slots 4-7 show remoteTrade.tradeItems (list
 * index = slot - 4). The mode is ScreenUpgrade's hideSelection, so the grid cursor hides while a
 * trade slot has the focus.
 */
public class TradePanel extends ScreenUpgrade {
    public static TradePanel instance3;
    MenuItem2 acceptButton;
    MenuItem2 declineButton;
    MenuItem2 offerButton;
    MenuItem2 nameInputButton;
    MenuItem2 closeButton2;
    MenuItem2 resetButton;
    Dialog dialog2;
    int contentX;
    int contentY;
    /**
     * The player's own side of the trade; its tradeState (0, 1 or 2) chooses which buttons are
     * listed and which outlines drawHeader draws. Both sides stay null until buildLayout runs.
     */
    public Player localTrade;
    public Player remoteTrade;
    /**
     * Four {x, y} text anchors: row 0 is the local name, row 1 the local gold, row 2 the remote
     * name and row 3 the remote gold.
     */
    int[][] slotPositions2;

    public TradePanel(byte kind, int id) {
        super(kind, id);
        // The bag grid draws items with the pictures the character's tab menu loads.
        if (MainItem.iconSheet == null) {
            ErrorHandler.loadMenuImages();
        }
    }

    /**
     * Sets shrink back to 1 on each button in the current list, so buttons added after a rebuild
     * start in the same state as the others.
     */
    private void resetButtonStates() {
        for(int i = 0; i < this.buttonList.size(); ++i) {
            ((MenuItem2)this.buttonList.get(i)).shrink = 1;
        }

    }

    @Override
    public void drawItemOverlay(Graphics g, MainItem item, int x, int y) {
        // Items of category 0 get no overlay; the others get the overlay image cut to one cell.
        if (item.category != 0) {
            GameImage overlay = GameUi.itemOverlay;
            int size = this.cellSize;
            g.drawRegion(overlay, 0, 0, size, size, 0, x, y, 3);
        }

    }

    /**
     * Phones map the first two given buttons to soft keys, and tablets take the given list as the
     * button list itself. The trade buttons for the current tradeState are then appended to it:
     * state 0 adds accept and offer, state 1 adds decline and closeButton2, state 2 adds
     * closeButton2 alone. A null list leaves only these trade buttons.
     */
    @Override
    public void setButtons(NamedList buttons) {
        this.buttonA = null;
        this.buttonC = null;
        this.buttonList.clear();
        MenuItem2 button;
        if (buttons != null) {
            int i;
            if (MainGameView.isTablet) {
                // From here on, buttonList is the caller's list, so the additions below go into
                // that same list object.
                this.buttonList = buttons;

                for(i = 0; i < this.buttonList.size(); ++i) {
                    button = (MenuItem2)this.buttonList.get(i);
                    if (i == 0) {
                        button = GameUi.placeButton(button, 1);
                    }

                    if (i == 1) {
                        GameUi.placeButton(button, 2);
                    }
                }
            } else {
                for(i = 0; i < buttons.size(); ++i) {
                    button = (MenuItem2)buttons.get(i);
                    if (i == 0) {
                        this.buttonC = button;
                    }

                    if (i == 1) {
                        this.buttonA = button;
                    }
                }
            }
        }

        if (MainGameView.isTablet) {
            this.buttonList.add(this.closeButton);
            this.buttonList.add(this.nameInputButton);
            if (this.localTrade.tradeState == 0) {
                this.buttonList.add(this.acceptButton);
                this.buttonList.add(this.offerButton);
            } else if (this.localTrade.tradeState == 1) {
                this.buttonList.add(this.declineButton);
                this.buttonList.add(this.closeButton2);
            } else if (this.localTrade.tradeState == 2) {
                this.buttonList.add(this.closeButton2);
            }
        } else {
            // On phones this replaces any item button put on buttonA above, so buttonA always runs
            // action 8 here.
            this.buttonB = this.closeButton;
            this.buttonA = this.resetButton;
        }

        this.resetButtonStates();
    }

    /**
     * Places the item popup below the selection. In grid mode, index 9 with 4 columns is row 2, so
     * y = gridY + 3 * cellSize - scroll + 4. In slot mode, selectedIndex / 4 is 0 for the local
     * row and 1 for the remote row, the same row step that buildLayout uses for slotPositions.
     */
    @Override
    public void showPopupAtSelection() {
        int currentMode = this.hideSelection;
        MainItem item;
        if (currentMode == 0) {
            item = this.selectedItem;
            this.positionPopup(item, this.gridX, this.gridY + (this.selectedIndex / this.gridColumns + 1) * this.cellSize - this.scrollBar.displayHealth + 4);
        } else if (currentMode == 1) {
            item = this.selectedItem;
            // The popup's right edge lines up with the grid's right edge, since the trade slots
            // sit to the right of the grid.
            this.positionPopup(item, this.gridX + this.gridWidth - item.maxWidth, this.gridY + 15 + this.selectedIndex / 4 * (this.cellSize + 30) - this.scrollBar.displayHealth + 4);
        }

    }

    /**
     * Loads the trade window's pictures once: the coin beside each side's gold, the overlay on
     * items of a category other than 0, and on tablets the two-frame button image beside the
     * player's name (buttonImages[1]). The assets hold none of them yet, so ErrorHandler stands its
     * placeholder in.
     */
    static void loadTradeImages() {
        if (GameUi.coinSprite == null) {
            GameUi.coinSprite = ErrorHandler.loadSprite("/interface/coin.png", 12, 12);
        }
        if (GameUi.itemOverlay == null) {
            GameUi.itemOverlay = ErrorHandler.loadImage("/interface/item_overlay.png");
        }
        // If the array already exists it is not replaced, and the loop only fills its null
        // entries.
        if (GameUi.buttonImages == null) {
            GameUi.buttonImages = new GameImage[2];
        }
        for (int i = 0; i < GameUi.buttonImages.length; i++) {
            if (GameUi.buttonImages[i] == null) {
                GameUi.buttonImages[i] = ErrorHandler.loadImage("/interface/button" + i + ".png");
            }
        }
    }

    /**
     * Builds the whole panel: images, geometry, the two sides and the buttons. The order matters:
     * contentX needs the final cellSize and gridWidth, slotPositions2 needs contentX, and the
     * tablet name button needs localTrade.name and buttonImages.
     */
    @Override
    public void buildLayout(byte kind, int id) {
        loadTradeImages();
        // Shrinks cells until eight fit in the panel width less 30 pixels. For example, panelWidth
        // 270 caps cellSize at 240 / 8 = 30.
        if (this.cellSize * 8 > this.panelWidth - 30) {
            this.cellSize = (this.panelWidth - 30) / 8;
        }

        // Trims the grid to whole cells, so width 200 with cell 30 becomes 180.
        this.gridWidth -= this.gridWidth % this.cellSize;
        // Centres the four-slot rows in the space right of the grid: that space's centre, less
        // half of a row (2 * (cellSize + 2)), plus 5. With panelX 0, gridWidth 180, panelWidth 320
        // and cell 30 this is 180 + 70 - 64 + 5 = 191.
        this.contentX = this.panelX + this.gridWidth + (this.panelWidth - this.gridWidth) / 2 - 2 * (this.cellSize + 2) + 5;
        this.contentY = this.gridY;
        // With cell 30 the column reads from contentY: local name at +0, local slots at +15 to
        // +45, local gold at +49, remote name at +61, remote slots at +75 to +105 and remote gold
        // at +111.
        this.slotPositions2 = SysUtil.newGrid(4, 2);
        this.slotPositions2[0][0] = this.contentX;
        this.slotPositions2[0][1] = this.contentY;
        this.slotPositions2[1][0] = this.contentX;
        this.slotPositions2[1][1] = this.contentY + 18 + this.cellSize + 1;
        this.slotPositions2[2][0] = this.contentX;
        this.slotPositions2[2][1] = this.contentY + 18 + this.cellSize + 13;
        this.slotPositions2[3][0] = this.contentX;
        this.slotPositions2[3][1] = this.contentY + 18 + this.cellSize + 15 + this.cellSize + 18;
        this.slotPositions = SysUtil.newGrid(8, 2);

        // Slot i sits in column i % 4 (step cellSize + 2) and row i / 4 (step cellSize + 30), so
        // slot 5 is column 1 of the remote row.
        for(int i = 0; i < this.slotPositions.length; ++i) {
            this.slotPositions[i][0] = this.contentX + i % 4 * (this.cellSize + 2);
            this.slotPositions[i][1] = this.contentY + 15 + i / 4 * (this.cellSize + 30);
        }

        this.gridColumns = this.gridWidth / this.cellSize;
        // Rounds up to whole rows: an inventoryLimit of 30 with 6 columns gives (29 / 6) + 1 = 5
        // rows, which are then scaled to pixels.
        int contentHeight = (AutoPlayer.inventoryLimit - 1) / this.gridColumns + 1;
        int size = this.cellSize;
        contentHeight *= size;
        // The scroll range given here is the rows' full pixel height less the visible grid height.
        this.scrollBar = new Fighter(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, contentHeight - this.gridHeight, true);
        this.localTrade = new Player();
        this.localTrade.name = GameScreen.mainPlayer.name;
        // Names over 12 characters are cut to their first 8 plus "...", 11 characters in all.
        if (this.localTrade.name.length() > 12) {
            this.localTrade.name = GameScreen.mainPlayer.name.substring(0, 8) + "...";
        }

        this.remoteTrade = new Player();
        this.dialog2 = new Dialog();
        // The numbers passed here are the action codes that onTick switches on, with -1 for
        // closeButton. Go by the code rather than the field or label: offerButton opens the gold
        // dialog (2), declineButton sends command 4, nameInputButton opens the name dialog (6),
        // and resetButton calls sendTradeOffer (8).
        this.actionButton = new MenuItem2(GameStrings.putIn, 0, this);
        this.acceptButton = new MenuItem2(GameStrings.accept, 1, this);
        this.offerButton = new MenuItem2(GameStrings.lock, 2, this);
        this.declineButton = new MenuItem2(GameStrings.trade, 4, this);
        this.closeButton2 = new MenuItem2(GameStrings.cancelLabel, 5, this);
        this.nameInputButton = new MenuItem2(GameStrings.resetLabel, 6, this);
        this.resetButton = new MenuItem2(GameStrings.nameLabel, 8, this);
        MenuItem2 button = this.closeButton = new MenuItem2(GameStrings.closeLabel, -1, this);
        // Tablets get fixed touch buttons: closeButton at the top-right corner and the others
        // along the bottom of the right-hand area. accept and offer are listed first, the state-0
        // set.
        if (MainGameView.isTablet) {
            button.setBounds(this.panelX + this.panelWidth - 15, this.panelY - 15 + 10 + 8, MenuPanel.arrowButtonA, "");
            button = this.acceptButton;
            int left = this.panelX;
            int width = this.gridWidth;
            button.setBounds(left + width + (this.panelWidth - width) / 2 - 4 + MenuItem2.BASE_WIDTH / 2 + 7, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, button.name);
            button = this.offerButton;
            left = this.panelX;
            width = this.gridWidth;
            button.setBounds(left + width + (this.panelWidth - width) / 2 - MenuItem2.BASE_WIDTH / 2 + 4 + 7, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, button.name);
            this.buttonList.add(this.acceptButton);
            this.buttonList.add(this.offerButton);
            button = this.closeButton2;
            left = this.panelX;
            width = this.gridWidth;
            button.setBounds(left + width + (this.panelWidth - width) / 2 + MenuItem2.BASE_WIDTH / 2 - 4, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, button.name);
            button = this.declineButton;
            left = this.panelX;
            width = this.gridWidth;
            button.setBounds(left + width + (this.panelWidth - width) / 2 - MenuItem2.BASE_WIDTH / 2 + 4 + 5, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, button.name);
            int nameWidth = Font.smallFont.stringWidth(this.localTrade.name);
            // Puts the name button just right of the drawn local name, using that name's measured
            // width plus 13.
            this.nameInputButton.setTextImage(this.contentX + nameWidth + 13, this.contentY + 4, GameUi.buttonImages[1], "", 2);
            this.buttonList.add(this.nameInputButton);
            this.resetButtonStates();
        }

        // One upgrade slot for each of the eight trade slots.
        ScreenUpgrade.upgradeSlots = new MainItem[this.slotPositions.length];
        this.titleText = GameStrings.trade;
        if (!MainGameView.isTablet) {
            this.buttonB = this.closeButton;
            this.buttonA = this.actionButton;
        }

        this.buttonF = this.actionButton;
        this.buttonE = this.resetButton;
        this.buttonD = this.closeButton;
    }

    @Override
    public void updateUpgradeSequence() {
    }

    /**
     * Hides the info view and works out the selection and buttons again, so that the put-in or
     * take-out label and the highlights follow the local list.
     */
    @Override
    public void finishUpgrade() {
        this.infoVisible = false;
        this.refreshSelection();
    }

    /**
     * Each time the panel opens, queued names become bubbles and expired bubbles are dropped for
     * both sides.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.commitTradeName(this.localTrade);
        this.commitTradeName(this.remoteTrade);
        // On tablets the name button's text is cleared while the trade menu is not open.
        if (MainGameView.isTablet && !MainGameView.tradePanel.open && this.nameInputButton.name.length() > 0) {
            this.nameInputButton.name = "";
        }

    }

    /**
     * A tap inside the grid switches to grid mode. A tap on a trade slot switches to slot mode on
     * that slot, and a tap anywhere else leaves the mode unchanged. The inherited handler then
     * sees the same tap.
     */
    @Override
    public void handleTouch() {
        if (!MainGameView.isTapInside(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            for(int i = 0; i < this.slotPositions.length; ++i) {
                if (MainGameView.isTapInside(this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize)) {
                    this.hideSelection = 1;
                    this.selectedIndex = i;
                    this.refreshSelection();
                    break;
                }
            }
        } else {
            this.hideSelection = 0;
        }

        super.handleTouch();
    }

    /**
     * Handles all four directions, not only left. Codes 0 and 2 step one cell back or forward, and
     * codes 1 and 3 step one row. Each key is released once it is handled, so a held key moves
     * only once per press.
     */
    @Override
    public void handleKeyLeft() {
        int currentMode = this.hideSelection;
        boolean moved;
        if (currentMode == 0) {
            if (MainGameView.isDirectionPressed(0)) {
                // There is no lower bound here; refreshSelection clamps the index into the
                // inventory.
                --this.selectedIndex;
                MainGameView.releaseActionKeys(0);
                moved = true;
            } else if (MainGameView.isDirectionPressed(2)) {
                // Pressing past the last column or the last item moves the focus to trade slot 0.
                // With 6 columns, index 5 gives 5 % 6 = 5, so the focus jumps.
                if (this.selectedIndex % this.gridColumns != this.gridColumns - 1 && this.selectedIndex < AutoPlayer.inventoryList.size() - 1) {
                    ++this.selectedIndex;
                } else {
                    this.hideSelection = 1;
                    this.selectedIndex = 0;
                }

                MainGameView.releaseActionKeys(2);
                moved = true;
            } else if (MainGameView.isDirectionPressed(1)) {
                if (this.selectedIndex >= this.gridColumns) {
                    this.selectedIndex -= this.gridColumns;
                }

                MainGameView.releaseActionKeys(1);
                moved = true;
            } else if (MainGameView.isDirectionPressed(3)) {
                // Moves down only when the index stays inside the list; otherwise the cursor stays
                // where it is.
                if (this.selectedIndex < AutoPlayer.inventoryList.size() - this.gridColumns) {
                    this.selectedIndex += this.gridColumns;
                }

                MainGameView.releaseActionKeys(3);
                moved = true;
            } else {
                moved = false;
            }
        } else if (currentMode == 1) {
            if (MainGameView.isDirectionPressed(0)) {
                // Slots 0 and 4 are the left edge of their rows, so pressing left from either goes
                // back to the first inventory item.
                if (this.selectedIndex % 4 == 0) {
                    this.hideSelection = 0;
                    this.selectedIndex = 0;
                } else {
                    --this.selectedIndex;
                }

                MainGameView.releaseActionKeys(0);
                moved = true;
            } else if (MainGameView.isDirectionPressed(2)) {
                // The last column stops the cursor and reports no move, so nothing is refreshed.
                if (this.selectedIndex % 4 < 3) {
                    ++this.selectedIndex;
                    moved = true;
                } else {
                    moved = false;
                }

                MainGameView.releaseActionKeys(2);
            } else if (MainGameView.isDirectionPressed(1)) {
                // Up and down switch between the local and remote row in the same column, for
                // example slot 6 to slot 2.
                if (this.selectedIndex >= 4) {
                    this.selectedIndex -= 4;
                }

                MainGameView.releaseActionKeys(1);
                moved = true;
            } else if (MainGameView.isDirectionPressed(3)) {
                if (this.selectedIndex < 4) {
                    this.selectedIndex += 4;
                }

                MainGameView.releaseActionKeys(3);
                moved = true;
            } else {
                moved = false;
            }
        } else {
            moved = false;
        }

        // Moves always refresh the selection before the inherited key handling runs.
        if (moved) {
            this.refreshSelection();
        }

        super.handleKeyLeft();
        this.handleAltKeys();
    }

    /**
     * Creates the side's bubble on first use and shows text in it above that side's name row. Any
     * player other than localTrade is placed at the remote name.
     */
    public void setTradeNameText(String text, Player player) {
        if (player.bubble == null) {
            player.bubble = new Bubble();
        }

        player.bubble.setText(text, true);
        if (player == this.localTrade) {
            // The anchor is the bubble's centre, so adding half its width puts its left edge at
            // contentX; it sits 5 pixels above the name.
            player.bubble.setAnchor(this.contentX + player.bubble.width / 2, this.slotPositions2[0][1] - 5);
        } else {
            player.bubble.setAnchor(this.contentX + player.bubble.width / 2, this.slotPositions2[2][1] - 5);
        }

    }

    /**
     * Opens the trade menu with the name button first, followed by the buttons for the local
     * tradeState, in the same mapping as setButtons but with offer before accept in state 0.
     */
    public void sendTradeOffer() {
        NamedList buttons = new NamedList();
        this.nameInputButton.name = GameStrings.resetLabel;
        buttons.add(this.nameInputButton);
        if (this.localTrade.tradeState == 0) {
            buttons.add(this.offerButton);
            buttons.add(this.acceptButton);
        } else if (this.localTrade.tradeState == 1) {
            buttons.add(this.declineButton);
            buttons.add(this.closeButton2);
        } else if (this.localTrade.tradeState == 2) {
            buttons.add(this.closeButton2);
        }

        MainGameView.tradePanel.openMenu(buttons, 2, GameStrings.trade);
    }

    /**
     * Checks only the local side, and matches by subId and type rather than by object, so an
     * inventory item counts as offered when any equal entry is in the list.
     */
    public boolean containsItem(MainItem item) {
        for(int i = 0; i < this.localTrade.tradeItems.size(); ++i) {
            MainItem tradeItem = (MainItem)this.localTrade.tradeItems.get(i);
            if (tradeItem.subId == item.subId && tradeItem.type == item.type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Side 0 changes the local list and any other value changes the remote one. Action 0 removes
     * every entry with the item's subId and type, and action 1 appends the item without checking
     * for duplicates. Only a local change refreshes the selection.
     */
    public void modifyTradeItem(byte side, byte action, MainItem item) {
        Player trade;
        if (side == 0) {
            trade = this.localTrade;
        } else {
            trade = this.remoteTrade;
        }

        int i;
        MainItem tradeItem;
        if (action == 0) {
            for(i = 0; i < trade.tradeItems.size(); ++i) {
                tradeItem = (MainItem)trade.tradeItems.get(i);
                if (tradeItem.subId == item.subId && tradeItem.type == item.type) {
                    trade.tradeItems.remove(tradeItem);
                    // Stepping back after a removal makes sure the entry that moved into this
                    // index is checked as well.
                    --i;
                }
            }
        } else if (action == 1) {
            trade.tradeItems.add(item);
        }

        if (side == 0) {
            this.finishUpgrade();
        }

    }

    /**
     * An item change from the server: format 1 carries the whole item and adds it, format 0 only
     * its id and removes it (modifyTradeItem's actions 1 and 0).
     */
    public void addTradeItem(byte side, byte format, MainItem item) {
        this.modifyTradeItem(side, format, item);
    }

    /** Shows the panel over parent, as openChild does. */
    public void setParentScreen(WindowBase parent) {
        this.openChild(parent);
    }

    /**
     * When the inherited check finds nothing pending, the close button is activated. This method
     * reports false in every case.
     */
    @Override
    public boolean hasPendingAction() {
        if (!super.hasPendingAction() && this.closeButton != null) {
            this.closeButton.activate();
        }

        return false;
    }

    /**
     * Keeps only closeButton, then lists decline and closeButton2, plus the name button on
     * tablets.
     */
    public void showMainButtons() {
        for(int i = 0; i < this.buttonList.size(); ++i) {
            MenuItem2 button = (MenuItem2)this.buttonList.get(i);
            if (button != this.closeButton) {
                // The index steps back after each removal so no button is skipped.
                this.buttonList.remove(button);
                --i;
            }
        }

        this.buttonList.add(this.declineButton);
        this.buttonList.add(this.closeButton2);
        if (MainGameView.isTablet) {
            this.buttonList.add(this.nameInputButton);
        }

        this.resetButtonStates();
    }

    /**
     * Sets the partner's name and puts the cursor on the first inventory item. The index is -1
     * when MainGameView.canPlay() is false, and then the buttons are not rebuilt.
     */
    public void setPartnerName(String name) {
        this.remoteTrade.name = name;
        this.hideSelection = 0;
        this.selectedIndex = !MainGameView.canPlay() ? -1 : 0;
        if (this.selectedIndex >= 0) {
            this.setButtons(this.buildItemActions());
        }

    }

    /**
     * Keeps only closeButton and then adds closeButton2 alone, plus the name button on tablets.
     */
    public void showCancelOnly() {
        for(int i = 0; i < this.buttonList.size(); ++i) {
            MenuItem2 button = (MenuItem2)this.buttonList.get(i);
            if (button != this.closeButton) {
                this.buttonList.remove(button);
                --i;
            }
        }

        MenuItem2 cancel = this.closeButton2;
        int left = this.panelX;
        int width = this.gridWidth;
        // Standing alone, the cancel button is moved to the centre of the right-hand area instead
        // of its place beside decline.
        cancel.setBounds(left + width + (this.panelWidth - width) / 2, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, cancel.name);
        this.buttonList.add(this.closeButton2);
        if (MainGameView.isTablet) {
            this.buttonList.add(this.nameInputButton);
        }

        this.resetButtonStates();
    }

    /**
     * A queued name is shown once and then cleared. Dropping an expired bubble lets drawOverlay
     * skip it.
     */
    public void commitTradeName(Player player) {
        if (player.pendingName != null) {
            this.setTradeNameText(player.pendingName, player);
            player.pendingName = null;
        }

        if (player.bubble != null && player.bubble.isExpired()) {
            player.bubble = null;
        }

    }

    /**
     * Runs a button's action code. Codes 0, 1, 4, 5 and 7 send Network commands, codes 2 and 6
     * open dialog2, and the dialog's confirm button returns as code 3 (the option is 0 for gold
     * and 1 for an item) or as code 7 for a name.
     */
    @Override
    public void onTick(int action, int option) {
        Network network;
        switch(action) {
            case -1:
                // Here the panel is left before command 5 is sent; action 5 below sends first.
                if (this.parentWindow != null) {
                    this.parentWindow.openChild(this.parentWindow.parentWindow);
                } else {
                    MainGameView.mainScreen.close();
                }

                network = Network.getInstance();
                network.sendCommand((byte)5, (short)0, (byte)0, 1, "");
                return;
            case 0:
                if (this.selectedItem == null) {
                    return;
                }

                // An item that is not type 3 and not yet offered asks for a quantity first. Type 3
                // items and items already offered send command 1 with a count of 1 straight away.
                if (this.selectedItem.type != 3 && !this.containsItem(this.selectedItem)) {
                    this.dialog2.showText(GameStrings.enterTradeQuantity, new MenuItem2(GameStrings.labelConfirm, 3, 1, this), true, GameStrings.buttonOk);
                    MainGameView.activeScreen = this.dialog2;
                    return;
                }

                network = Network.getInstance();
                network.sendCommand((byte)1, this.selectedItem.subId, this.selectedItem.type, 1, "");
                return;
            case 1:
                network = Network.getInstance();
                network.sendCommand((byte)3, (short)0, (byte)0, 1, "");
                return;
            case 2:
                this.dialog2.showText(GameStrings.enterTransferAmount, new MenuItem2(GameStrings.labelConfirm, 3, 0, this), true, GameStrings.lock);
                MainGameView.activeScreen = this.dialog2;
                return;
            case 3:
                int amount = 0;

                try {
                    amount = Integer.parseInt(this.dialog2.messageField.getText());
                    // Text that is not a number leaves the amount at 0, and negative amounts are
                    // raised to 0.
                    if (amount < 0) {
                        amount = 0;
                    }
                } catch (Exception e) {
                }

                if (option == 0) {
                    network = Network.getInstance();
                    network.sendCommand((byte)1, (short)0, (byte)6, amount, "");
                } else if (option == 1) {
                    network = Network.getInstance();
                    // Uses selectedItem as it was when the quantity dialog opened, so the
                    // selection must not change while the dialog is open.
                    network.sendCommand((byte)1, this.selectedItem.subId, this.selectedItem.type, amount, "");
                }

                MainGameView.resetAllScreens();
                // A fresh Dialog replaces the one just used, so the next prompt does not reuse it.
                this.dialog2 = new Dialog();
                return;
            case 4:
                network = Network.getInstance();
                network.sendCommand((byte)4, (short)0, (byte)0, 1, "");
                return;
            case 5:
                break;
            case 6:
                this.dialog2.showText(GameStrings.nameTitle, new MenuItem2(GameStrings.labelConfirm, 7, this), false, GameStrings.resetLabel);
                MainGameView.activeScreen = this.dialog2;
                return;
            case 7:
                String text = this.dialog2.messageField.getText();
                // An empty or null name sends nothing. Otherwise the name is sent and queued, and
                // commitTradeName shows it in a bubble on the next onCreate.
                if (text != null && text.length() > 0) {
                    network = Network.getInstance();
                    network.sendCommand((byte)2, (short)0, (byte)0, 1, text);
                    this.localTrade.pendingName = text;
                }

                MainGameView.resetAllScreens();
                this.dialog2 = new Dialog();
                return;
            case 8:
                this.sendTradeOffer();
                return;
            default:
                return;
        }

        // action 5: send the command first, then leave the panel
        network = Network.getInstance();
        network.sendCommand((byte)5, (short)0, (byte)0, 1, "");
        if (this.parentWindow != null) {
            this.parentWindow.openChild(this.parentWindow.parentWindow);
        } else {
            MainGameView.mainScreen.close();
        }
    }

    /**
     * In grid mode the index is clamped to the inventory and, on phones, the grid scrolls to the
     * selected row. Slot mode is not clamped here; buildItemActions checks its bounds.
     */
    @Override
    public void refreshSelection() {
        this.infoVisible = false;
        if (this.hideSelection == 0) {
            this.selectedIndex = GameUi.clampIndex(this.selectedIndex, AutoPlayer.inventoryList.size() - 1, false);
            if (!MainGameView.isTablet) {
                // Scrolls so the bottom of the selected row sits half a panel down: index 13 with
                // 6 columns is row 2, so with cell 30 and panelHeight 200 the value is 90 - 100 =
                // -10.
                this.scrollBar.setHealthCapped((this.selectedIndex / this.gridColumns + 1) * this.cellSize - this.panelHeight / 2);
            }
        }

        // A negative index, such as from an empty inventory or from setPartnerName, leaves the
        // buttons unchanged.
        if (this.selectedIndex >= 0) {
            this.setButtons(this.buildItemActions());
        }

    }

    /**
     * In grid mode this picks the inventory item, labels the action button put-in or take-out, and
     * returns the item's own menu. In slot mode it only sets selectedItem, or leaves it null for
     * an empty slot, and always returns null, so setButtons then lists only the trade buttons.
     */
    @Override
    public NamedList buildItemActions() {
        MainItem item;
        int currentMode = this.hideSelection;
        NamedList actions = null;
        if (currentMode == 0) {
            item = (MainItem)AutoPlayer.inventoryList.get(this.selectedIndex);
            // A null entry keeps the previous selectedItem.
            if (item != null) {
                this.selectedItem = item;
            }

            if (this.selectedItem != null) {
                this.actionButton.name = GameStrings.putIn;
                if (this.containsItem(this.selectedItem)) {
                    this.actionButton.name = GameStrings.takeOut;
                }

                actions = this.selectedItem.getSpecialMenu();
            }
        } else if (currentMode == 1) {
            this.selectedItem = null;
            // Slots 0 to 3 read the local list by the same index, and slots 4 to 7 read the remote
            // list at index minus 4.
            if (this.selectedIndex < 4) {
                if (this.selectedIndex >= this.localTrade.tradeItems.size()) {
                    return actions;
                }

                item = (MainItem)this.localTrade.tradeItems.get(this.selectedIndex);
                if (item == null) {
                    return actions;
                }
            } else {
                if (this.selectedIndex >= 8 || this.selectedIndex - 4 >= this.remoteTrade.tradeItems.size()) {
                    return actions;
                }

                item = (MainItem)this.remoteTrade.tradeItems.get(this.selectedIndex - 4);
                if (item == null) {
                    return actions;
                }
            }

            this.selectedItem = item;
        }

        return actions;
    }

    @Override
    public boolean isSlotOccupied(short subId, byte type) {
        return false;
    }

    /**
     * Draws each side's name bubble, if it has one.
     */
    @Override
    public void drawOverlay(Graphics g) {
        if (this.localTrade.bubble != null) {
            this.localTrade.bubble.paintOverlay(g);
        }

        if (this.remoteTrade.bubble != null) {
            this.remoteTrade.bubble.paintOverlay(g);
        }

    }

    /**
     * Marks inventory items that are in the local offer with the trade icon.
     */
    @Override
    public void drawSlotHighlight(Graphics g, int x, int y, MainItem item) {
        if (this.containsItem(item)) {
            if (GameUi.tradeIcon == null) {
                // The frame that first loads the icon draws nothing; the icon appears from the
                // next frame on.
                GameUi.tradeIcon = GameImage.initImage("/interface/icontrade2.png");
            } else {
                g.drawImage(GameUi.tradeIcon, x, y, 36);
            }
        }

    }

    /**
     * Draws an empty badge in all eight slots, then each side's items over them, and in slot mode
     * an outline on the selected slot.
     */
    @Override
    public void drawSlotButtons(Graphics g) {
        int i;
        int x;
        int y;
        int size;
        for(i = 0; i < this.slotPositions.length; ++i) {
            x = this.slotPositions[i][0];
            y = this.slotPositions[i][1];
            size = this.cellSize;
            GameUi.drawBadge(g, x, y, size, size, (byte)1, 3);
        }

        // Local item i goes in slot i; type 3 items also get their icon drawn before the item
        // itself.
        for(i = 0; i < this.localTrade.tradeItems.size(); ++i) {
            MainItem item = (MainItem)this.localTrade.tradeItems.get(i);
            if (item.type == 3) {
                x = this.slotPositions[i][0];
                size = this.cellSize;
                y = this.slotPositions[i][1];
                int cell = this.cellSize;
                item.drawIcon(g, x + size / 2, y + cell / 2, this.cellSize);
            }

            x = this.slotPositions[i][0];
            size = this.cellSize;
            y = this.slotPositions[i][1];
            int cell = this.cellSize;
            item.draw(g, x + size / 2, y + cell / 2, this.cellSize);
        }

        // Remote item i goes in slot i + 4, the second row.
        for(i = 0; i < this.remoteTrade.tradeItems.size(); ++i) {
            MainItem item = (MainItem)this.remoteTrade.tradeItems.get(i);
            if (item.type == 3) {
                x = this.slotPositions[i + 4][0];
                size = this.cellSize;
                y = this.slotPositions[i + 4][1];
                int cell = this.cellSize;
                item.drawIcon(g, x + size / 2, y + cell / 2, this.cellSize);
            }

            x = this.slotPositions[i + 4][0];
            size = this.cellSize;
            y = this.slotPositions[i + 4][1];
            int cell = this.cellSize;
            item.draw(g, x + size / 2, y + cell / 2, this.cellSize);
        }

        if (this.hideSelection == 1) {
            for(i = 0; i < this.slotPositions.length; ++i) {
                if (this.selectedIndex == i) {
                    g.setColor(-1);
                    x = this.slotPositions[i][0] + 1;
                    y = this.slotPositions[i][1] + 1;
                    size = this.cellSize;
                    g.drawOutline(x, y, size - 2, size - 2);
                    // Low-resolution screens get only the single outline.
                    if (!MainGameView.lowResolution) {
                        x = this.slotPositions[i][0] + 2;
                        y = this.slotPositions[i][1] + 2;
                        size = this.cellSize;
                        g.drawOutline(x, y, size - 4, size - 4);
                    }
                }
            }
        }

    }

    /**
     * Draws the name and the coin-and-gold line for both sides, then the lock outlines. State
     * above 0 draws one outline and state 2 adds a second outline one pixel further out.
     */
    @Override
    public void drawHeader(Graphics g) {
        Font font = Font.smallFont;
        String text = this.localTrade.name;
        int[] position = this.slotPositions2[0];
        font.draw(g, text, position[0], position[1], 0);
        GameUi.coinSprite.drawRegion(0, this.slotPositions2[1][0] + GameUi.coinSprite.frameWidth / 2, this.slotPositions2[1][1] + 5, 0, 3, g);
        font = Font.boldFont;
        text = GameUi.formatDecimal(this.localTrade.gold);
        position = this.slotPositions2[1];
        font.draw(g, text, position[0] + GameUi.coinSprite.frameWidth + 1, position[1], 0);
        font = Font.smallFont;
        text = this.remoteTrade.name;
        position = this.slotPositions2[2];
        font.draw(g, text, position[0], position[1], 0);
        GameUi.coinSprite.drawRegion(0, this.slotPositions2[3][0] + GameUi.coinSprite.frameWidth / 2, this.slotPositions2[3][1] + 5, 0, 3, g);
        font = Font.boldFont;
        text = GameUi.formatDecimal(this.remoteTrade.gold);
        position = this.slotPositions2[3];
        font.draw(g, text, position[0] + GameUi.coinSprite.frameWidth + 1, position[1], 0);
        int left;
        int top;
        int size;
        // The outline spans the four local slots with 2 pixels of margin: width 4 * (cell + 2) +
        // 4, top 2 pixels above the slot row at contentY + 15.
        if (this.localTrade.tradeState > 0) {
            g.setColor(-65536);
            left = this.contentX - 2;
            top = this.contentY - 2 + 15;
            size = this.cellSize;
            g.drawOutline(left, top, 4 * (size + 2) + 4, size + 4);
        }

        if (this.localTrade.tradeState == 2) {
            g.setColor(-16776961);
            left = this.contentX - 3;
            top = this.contentY - 3 + 15;
            size = this.cellSize;
            g.drawOutline(left, top, 4 * (size + 2) + 6, size + 6);
        }

        if (this.remoteTrade.tradeState > 0) {
            g.setColor(-65536);
            left = this.contentX - 2;
            // With cell 30, the top is contentY + 43 + 30 = contentY + 73, 2 pixels above the
            // remote row at contentY + 75.
            top = this.contentY - 2 + 45;
            size = this.cellSize;
            g.drawOutline(left, top + size, 4 * (size + 2) + 4, size + 4);
        }

        if (this.remoteTrade.tradeState == 2) {
            g.setColor(-16776961);
            left = this.contentX - 3;
            top = this.contentY - 3 + 45;
            size = this.cellSize;
            g.drawOutline(left, top + size, 4 * (size + 2) + 6, size + 6);
        }

    }
}
