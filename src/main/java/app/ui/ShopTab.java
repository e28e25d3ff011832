/*
 * Turns a shop or inventory tab's button presses into item requests sent through Network, mostly
 * by way of dialogs and quantity text boxes. createTabButtons builds a button set that depends on
 * tabType. The numbers given to each MenuItem2 match the action codes that onTick handles, so a
 * flow runs as a chain of codes: for example, 26 opens a text box whose button carries 8, 8 shows
 * a dialog whose button carries 9, and 9 sends the request. buildItems stores the selected row's
 * item in activeItem, and most codes read that item. Static fields hold the sell list, buy
 * quantity, prices and auto-buy counters, which are shared by all instances and by the AutoBuyTask
 * thread.
 */
package app.ui;

import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import app.net.Network;
import com.silvershield.haitacVN.GameMidlet;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.Index;
import game.entity.MainItem;
import ui2.GameHud;
import ui2.GameScreen;

/**
 * A tab over an item list whose buttons, id matching and menu extras are chosen by tabType; kind
 * is set to 0 when it is built.
 */
public class ShopTab extends ShopMenu {
    public MenuItem2 addBigButton;
    public MenuItem2 addSmallButton;
    public MenuItem2 buyOneButton;
    public MenuItem2 buyTenButton;
    public MenuItem2 cancelButton;
    /**
     * Static so the static confirmSell methods can hand it to their dialog; it is assigned only in
     * the default branch of createTabButtons, so it stays null until such a tab has been built.
     */
    public static MenuItem2 confirmSellButton;
    public MenuItem2 dismantleButton;
    public MenuItem2 enchantButton;
    public MenuItem2 infoButton;
    public MenuItem2 mainButton;
    public MenuItem2 refreshButton;
    public MenuItem2 secondaryButton;
    /**
     * Like sellOneButton, this is shared by every instance, and each tab built with the default
     * tab type overwrites it.
     */
    public static MenuItem2 sellAllButton;
    public static MenuItem2 sellOneButton;
    public MenuItem2 subTabButton;
    public MenuItem2 bulkButton;
    public MenuItem2 bulkRemoveButton;
    public MenuItem2 tabOneButton;
    public MenuItem2 tabTwoButton;
    public MenuItem2 tertiaryButton;
    public MenuItem2 upgradeButton;
    public MenuItem2 upgradeLevelButton;
    /**
     * Holds the quantity chosen in case 37, and each run starts with it equal to autoBuyRemaining.
     * With a run of 3, both start at 3. The task decrements before it compares, so after the first
     * send the remaining count is 2, which is below 3, and it waits before the next request.
     */
    public static int autoBuyStop = -1;
    /**
     * Holds the subId sent by each auto-buy request; a value of -1 makes AutoBuyTask return at its
     * next check.
     */
    public static short autoBuyItemId = -1;
    /**
     * Written by case 8 and read by case 9 when the request goes out, so case 9 sends whatever
     * quantity the last case 8 left behind.
     */
    public static short buyQuantity = 1;
    /**
     * Price inputs read by case 8. upgradeCostFactor and maxUpgradeCost give the type 3 formula
     * and its cap; unitPrice is multiplied by the quantity for other types.
     */
    public static short upgradeCostFactor;
    public static short maxUpgradeCost;
    public static short unitPrice;
    /**
     * Counts the requests left in an auto-buy run. It is shared with the AutoBuyTask thread,
     * decremented under the ShopTab.class lock, and forced to 0 when the bag fills.
     */
    public static int autoBuyRemaining;
    /**
     * Filled by confirmSellItems or confirmSellOthers and read by sendSellList. Each collection
     * clears it first, so a confirmation only ever covers the latest scan.
     */
    public static NamedList sellVector = new NamedList("TabInventory.vecsell");
    /**
     * Holds the equipped item's level while the detail panel shows the scaled comparison; case 31
     * param 1 and onItemChosen reset it to 0.
     */
    public static int selectedUpgradeBonus = 0;
    byte tabType;

    public ShopTab(String title, NamedList itemList, byte tabType, int tabId) {
        // The inventory limit is passed to the parent as the list capacity.
        super(title, itemList, AutoPlayer.inventoryLimit, tabId);
        this.tabType = tabType;
        this.kind = 0;
    }

    /**
     * Sends one action-0 request with quantity 1 for each collected item, in list order, then
     * resets all screens. A list of 3 items sends 3 requests. sellVector is not emptied here; the
     * next confirmSell call clears it.
     */
    public static void sendSellList() {
        int index = 0;
        while (true) {
            int current = index;
            if (current < sellVector.size()) {
                MainItem item = (MainItem) sellVector.get(current);
                Network.getInstance().sendItemAction((byte) 0, item.subId, item.type, (short) 1);
                index = current + 1;
            } else {
                MainGameView.resetAllScreens();
                return;
            }
        }
    }

    /**
     * Rebuilds sellVector from source and asks for confirmation with confirmSellButton, whose code
     * 16 leads on to sendSellList. If nothing matches, a message is shown instead of a dialog.
     */
    public static void confirmSellItems(NamedList source) {
        sellVector.clear();
        for (int i = 0; i < source.size(); i++) {
            MainItem item = (MainItem) source.get(i);
            // Only type 3 items with subType 0 and category (slot) in 0..5 are collected.
            // confirmSellOthers also takes subType 1.
            if (item.type == 3 && item.subType == 0 && item.category >= 0 && item.category <= 5) {
                sellVector.add(item);
            }
        }
        if (sellVector.size() > 0) {
            // With 4 matches, the question reads as the prefix, then "4", itemsWord and white,
            // ending with "?".
            MainGameView.showDialog(GameStrings.askSellPrefix + sellVector.size() + " " + GameStrings.itemsWord + " " + GameStrings.white + "?", confirmSellButton, true);
        } else {
            MainGameView.showMessage(GameStrings.noWhiteItems);
        }
    }

    /**
     * Same flow as confirmSellItems, but the filter also accepts subType 1 and the dialog uses
     * sellAllLabel.
     */
    public static void confirmSellOthers(NamedList source) {
        sellVector.clear();
        for (int i = 0; i < source.size(); i++) {
            MainItem item = (MainItem) source.get(i);
            if ((item.type == 3 && (item.subType == 0 || item.subType == 1)) && item.category >= 0 && item.category <= 5) {
                sellVector.add(item);
            }
        }
        if (sellVector.size() > 0) {
            MainGameView.showDialog(GameStrings.askSellPrefix + sellVector.size() + " " + GameStrings.itemsWord + " " + GameStrings.sellAllLabel + "?", confirmSellButton, true);
        } else {
            MainGameView.showMessage(GameStrings.noWhiteGreenItems);
        }
    }

    /**
     * Builds two buttons, for i = 3 and i = 4, each with code 2 and param i, so choosing one
     * reaches onTick action 2 with that param. Tablets label them 4 and 5. Other devices show
     * skillKeyLabels[3] or [4] when the cursor is visible, and 7 or 9 (i*2+1) otherwise.
     */
    private void addBuyAmountButtons() {
        NamedList list = new NamedList();
        for (int i = 3; i < 5; i++) {
            if (MainGameView.isTablet) {
                MenuItem2 button = new MenuItem2(GameStrings.amountLabel + " " + (i + 1), 2, i, this);
                list.add(button);
            } else {
                MenuItem2 button;
                if (ui2.GameScreen.cursorVisible) {
                    button = new MenuItem2(GameStrings.amountLabel + " " + GameStrings.skillKeyLabels[i], 2, i, this);
                } else {
                    button = new MenuItem2(GameStrings.amountLabel + " " + (i * 2 + 1), 2, i, this);
                }
                list.add(button);
            }
        }
        MainGameView.menuScreen.openMenu(list, 2, GameStrings.shortcuts);
    }

    /**
     * Marks each matching item with subType 1 and every other item with 0, and sets state to the
     * index of the last match. Tab type 7 compares subId; all other types compare itemId. With no
     * match, state keeps its old value. Because subType is overwritten, the sell filters and the
     * type 3 price in case 8 see the new values.
     */
    public void selectItemById(short id) {
        SysUtil.logE("Use " + id + " size Shop " + this.items.size());
        for (int i = 0; i < this.items.size(); i++) {
            MainItem item = (MainItem) this.items.get(i);
            if (tabType == 7 ? item.subId == id : item.itemId == id) {
                this.state = i;
                item.subType = 1;
            } else {
                item.subType = 0;
            }
        }
        this.ready = false;
        this.setSubItems(this.buildItems());
    }

    // True when the bag has two or fewer free slots left.
    public boolean isInventoryFull() {
        // With a limit of 40 and 38 items used, 2 slots are free and the result is true. Any
        // exception while reading the list leaves the result false.
        boolean full = false;
        try {
            int used = AutoPlayer.inventoryList.size();
            if (AutoPlayer.inventoryLimit - used <= 2) {
                full = true;
            }
        } catch (Exception e) {
        }
        return full;
    }

    /**
     * Each branch sets only some of the button fields, and the rest keep their earlier values,
     * which may be null. Only the default branch creates the static sell buttons and detailPanel.
     */
    public void createTabButtons() {
        SysUtil.logE("init tab type " + this.tabType);
        if (this.tabType == 7) {
            // Codes 34 and 35 send shop op 4 with flag 1 or 0 for the item at state.
            this.mainButton = new MenuItem2(GameStrings.primaryLabel, 34, this);
            this.cancelButton = new MenuItem2(GameStrings.altLabel, 35, this);
            this.submenu = new MenuItem2(GameStrings.submenuLabel, 10, this);
        } else if (this.tabType == 6) {
            // Codes 32 and 33 send skill op 2 with flag 1 or 0 for the item at state.
            this.mainButton = new MenuItem2(GameStrings.primaryLabel, 32, this);
            this.cancelButton = new MenuItem2(GameStrings.altLabel, 33, this);
            this.submenu = new MenuItem2(GameStrings.submenuLabel, 10, this);
        } else if (this.tabType == 4) {
            this.mainButton = new MenuItem2(GameStrings.primaryLabel, 0, this);
            this.submenu = new MenuItem2(GameStrings.submenuLabel, 10, this);
        } else if (this.tabType == 5) {
            // Tab type 5 has no mainButton. Code 27 sends an upgrade-type request, and bulkButton
            // (code 29) asks for an amount; buildItems appends bulkButton to every menu.
            this.subTabButton = new MenuItem2(GameStrings.yesLabel, 27, this);
            this.submenu = new MenuItem2(GameStrings.submenuLabel, 10, this);
            this.bulkButton = new MenuItem2(GameStrings.sellBery, 29, this);
        } else {
            this.mainButton = new MenuItem2(GameStrings.primaryLabel, 0, this);
            this.secondaryButton = new MenuItem2(GameStrings.upgradeLabel, 1, this);
            this.tertiaryButton = new MenuItem2(GameStrings.primaryLabel, 7, this);
            // Both use code 26. Param 0 ends in the sell-price dialog and param 1 in the discard
            // dialog, by way of case 8.
            this.addBigButton = new MenuItem2(GameStrings.yesLabel, 26, 0, this);
            this.addSmallButton = new MenuItem2(GameStrings.cancelLabel, 26, 1, this);
            this.infoButton = new MenuItem2(GameStrings.infoTitle, 17, this);
            // Code 11 always sends op 1 with quantity 1. Code 21 does the same for a single item,
            // and otherwise offers either the whole stack or entering a quantity.
            this.buyOneButton = new MenuItem2(GameStrings.upgradeLabel, 11, 0, this);
            this.buyTenButton = new MenuItem2(GameStrings.upgradeLabel, 21, 0, this);
            this.submenu = new MenuItem2(GameStrings.submenuLabel, 10, this);
            this.upgradeLevelButton = new MenuItem2(GameStrings.upgradeText, 18, this);
            this.upgradeButton = new MenuItem2(GameStrings.enhance, 19, this);
            // Code 28 with param 0 runs useItemsByTypeA(7), and with param 1 runs useOpenItemsA.
            this.enchantButton = new MenuItem2(GameStrings.labelNext, 28, 0, this);
            this.dismantleButton = new MenuItem2(GameStrings.destroy, 28, 1, this);
            this.refreshButton = new MenuItem2(GameStrings.update, 23, this);
            this.tabOneButton = new MenuItem2(GameStrings.submenuLabel, 24, this);
            this.tabTwoButton = new MenuItem2(GameStrings.submenuLabel, 25, this);
            sellOneButton = new MenuItem2(GameStrings.white, 14, this);
            sellAllButton = new MenuItem2(GameStrings.sellAllLabel, 15, this);
            confirmSellButton = new MenuItem2(GameStrings.yesLabel, 16, this);
            this.detailPanel = new MenuItem2(GameStrings.detailLabel, 31, this);
            // Code 36 opens the quantity box that starts auto-buy; the param 10 passed here is not
            // read by case 36.
            this.bulkRemoveButton = new MenuItem2(GameStrings.takeAllMaterials, 36, 10, this);
        }
    }

    public void setTabType(byte tabType) {
        this.tabType = tabType;
    }

    /**
     * Each call starts another thread. All running tasks share the static counters, and the lock
     * in run keeps each send paired with its decrement.
     */
    public void startAutoBuy() {
        new Thread(new AutoBuyTask()).start();
    }

    @Override
    public void layoutRows(int itemCount) {
        this.extraFlag = itemCount;
        // The row count is rounded up: 7 items in 3 columns gives (6/3)+1 = 3 rows. With 0 items,
        // -1/3 truncates to 0 in Java, so 1 row is still laid out.
        int rows = (itemCount - 1) / columns + 1;
        // The scroll range is the total row height, minus the visible height, plus one margin.
        this.scroller = new Fighter(this.contentX, this.contentY, this.innerWidth, this.innerHeight, 0, 0, rows * rowHeight - this.innerHeight + this.margin, true);
        this.scrollBar.setBounds(this.contentX + this.innerWidth + this.margin, this.contentY + this.margin / 2, this.innerHeight - this.margin * 2, -7967666);
    }

    @Override
    public void onTick(int action, int param) {
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    String message;
                    MenuItem2 button;
                    NamedList list;
                    MainItem item;
                    int amount;
                    int limit;
                    switch (action) {
                        case 7:
                            if (this.activeItem == null) {
                                return;
                            }
                            Network.getInstance().sendItemDetail(this.activeItem.subId, this.activeItem.type);
                            return;
                        case 8:
                            if (this.activeItem == null) {
                                return;
                            }
                            // Type 3 items always use quantity 1. For other types the text box
                            // value is used: a negative value or text that is not a number becomes
                            // 1, the result is capped at the item's count, and 0 is kept as
                            // entered.
                            buyQuantity = 1;
                            if (this.activeItem.type != 3) {
                                if (this.overlay != null) {
                                    try {
                                        buyQuantity = (short) Integer.parseInt(this.overlay.messageField.getText());
                                        if (buyQuantity < 0) {
                                            buyQuantity = 1;
                                        }
                                    } catch (Exception e) {
                                        buyQuantity = 1;
                                    }
                                    if (buyQuantity > this.activeItem.count) {
                                        buyQuantity = this.activeItem.count;
                                    }
                                }
                            }
                            // Param 0 prices a sale. A type 3 item with subType 1, baseDefense 25
                            // and factor 10 costs (2+2+1)*10+30 = 80, capped at maxUpgradeCost.
                            // Other types cost quantity times unitPrice, so 5 units at 20 cost
                            // 100.
                            if (param == 0) {
                                int price;
                                if (this.activeItem.type == 3) {
                                    price = (this.activeItem.subType * 2 + this.activeItem.baseDefense / 10 + 1) * upgradeCostFactor + 30;
                                    if (price > maxUpgradeCost) {
                                        price = maxUpgradeCost;
                                    }
                                } else {
                                    price = buyQuantity * unitPrice;
                                }
                                message = GameMidlet.format(GameStrings.confirmSellFormat, new String[]{"" + buyQuantity, this.activeItem.name, "" + price, GameStrings.countSuffix});
                                // The confirm button carries code 9 with the same param, so case 9
                                // sends action 0 for a sale or 1 for a discard.
                                button = new MenuItem2(GameStrings.yesLabel, 9, 0, this);
                            } else {
                                message = GameMidlet.format(GameStrings.confirmDiscardFormat, new String[]{"" + buyQuantity, this.activeItem.name});
                                button = new MenuItem2(GameStrings.cancelLabel, 9, 1, this);
                            }
                            MainGameView.showDialog(message, button, true);
                            return;
                        case 9:
                            if (this.activeItem == null) {
                                return;
                            }
                            // The param becomes the action byte, and buyQuantity comes from the
                            // preceding case 8; the break then resets the screens.
                            Network.getInstance().sendItemAction((byte) param, this.activeItem.subId, this.activeItem.type, buyQuantity);
                            break;
                        case 10:
                            // buildItems returns null when no row item exists, and then no menu
                            // opens.
                            list = this.buildItems();
                            if (list == null) {
                                return;
                            }
                            MainGameView.menuScreen.openMenu(list, 2, GameStrings.listTitle);
                            return;
                        case 11:
                            if (this.activeItem == null) {
                                return;
                            }
                            Network.getInstance().sendItemOp((byte) 1, this.activeItem.subId, this.activeItem.type, 1);
                            return;
                        case 12:
                            // Screens are reset before anything else. A single item is sent at
                            // once; a stack opens a text box whose button carries code 13.
                            MainGameView.resetAllScreens();
                            if (this.activeItem == null) {
                                return;
                            }
                            if (this.activeItem.count == 1) {
                                Network.getInstance().sendItemOp((byte) 1, this.activeItem.subId, this.activeItem.type, 1);
                                MainGameView.activeScreen = this.overlay;
                                return;
                            }
                            message = GameStrings.quantityPrompt;
                            button = new MenuItem2(GameStrings.upgradeLabel, 13, 0, this);
                            this.overlay = MainGameView.createTextBox(message, button, true, this.activeItem.displayName);
                            MainGameView.activeScreen = this.overlay;
                            return;
                        case 13:
                            if (this.activeItem == null) {
                                return;
                            }
                            try {
                                // The typed amount is capped at the count of the matching
                                // inventory entry. If that entry is gone, nothing is sent and the
                                // screens stay open.
                                amount = Integer.parseInt(this.overlay.messageField.getText());
                                if (amount < 0) {
                                    amount = 1;
                                }
                            } catch (Exception e) {
                                amount = 1;
                            }
                            item = MainItem.findByTypeAndId(this.activeItem.type, this.activeItem.subId, AutoPlayer.inventoryList);
                            if (item != null) {
                                limit = amount;
                                if (amount > item.count) {
                                    limit = item.count;
                                }
                                MainGameView.resetAllScreens();
                                Network.getInstance().sendItemOp((byte) 1, this.activeItem.subId, this.activeItem.type, limit);
                            }
                            return;
                        case 14:
                            // Codes 14 and 15 only collect items and ask for confirmation; code 16
                            // sends them.
                            confirmSellItems(this.items);
                            return;
                        case 15:
                            confirmSellOthers(this.items);
                            return;
                        case 16:
                            sendSellList();
                            return;
                        case 17:
                            // Offers the two static sell buttons, so they must already exist from
                            // a default-type tab.
                            list = new NamedList();
                            list.add(sellOneButton);
                            list.add(sellAllButton);
                            MainGameView.menuScreen.openMenu(list, 2, GameStrings.infoTitle);
                            return;
                        case 18:
                            if (this.activeItem == null) {
                                return;
                            }
                            Network.getInstance().sendAttrOp((byte) 1, this.activeItem.subId, (byte) 0);
                            return;
                        case 19:
                            list = new NamedList();
                            // Each option carries code 20 with params 1 to 4, which case 20 turns
                            // into an auto mode.
                            list.add(new MenuItem2(GameStrings.all, 20, 1, this));
                            list.add(new MenuItem2(GameStrings.white, 20, 2, this));
                            list.add(new MenuItem2(GameStrings.sellAllLabel, 20, 3, this));
                            list.add(new MenuItem2(GameStrings.filterOtherLabel, 20, 4, this));
                            MainGameView.showMenu(GameStrings.sellMany, list, false);
                            return;
                        case 20:
                            // Param 4 stores mode 0 and runs no use pass. Modes 1 and 3 run
                            // useItemsByTypeA(7), modes 2 and 3 run useOpenItemsA, so mode 3 runs
                            // both before the screens reset.
                            if (param == 4) {
                                AutoPlayer.autoMode = 0;
                                MainGameView.shopTabA.refresh();
                                MainGameView.resetAllScreens();
                                return;
                            }
                            AutoPlayer.autoMode = (byte) param;
                            MainGameView.shopTabA.refresh();
                            if (AutoPlayer.autoMode == 1 || AutoPlayer.autoMode == 3) {
                                AutoPlayer.useItemsByTypeA((byte) 7);
                            }
                            if (AutoPlayer.autoMode != 2 && AutoPlayer.autoMode != 3) {
                                break;
                            }
                            AutoPlayer.useOpenItemsA();
                            break;
                        case 21:
                            if (this.activeItem == null) {
                                return;
                            }
                            // A single item is sent directly without a choice.
                            if (this.activeItem.count == 1) {
                                Network.getInstance().sendItemOp((byte) 1, this.activeItem.subId, this.activeItem.type, 1);
                                return;
                            }
                            list = new NamedList();
                            // Code 22 with param 0 sends the whole stack, and code 12 asks for a
                            // quantity.
                            list.add(new MenuItem2(GameStrings.primaryLabel, 22, 0, this));
                            list.add(new MenuItem2(GameStrings.discardLabel, 12, 0, this));
                            MainGameView.showTextDialog(GameStrings.actionPrefix + this.activeItem.displayName, list, true, this.activeItem.name);
                            return;
                        case 22:
                            if (this.activeItem == null) {
                                return;
                            }
                            // Any other param sends nothing, but the break still resets the
                            // screens.
                            if (param == 0) {
                                Network.getInstance().sendItemOp((byte) 1, this.activeItem.subId, this.activeItem.type, this.activeItem.count);
                            }
                            break;
                        case 23:
                            // Codes 23 to 25 only open small menus built from buttons that the
                            // default branch of createTabButtons created.
                            list = new NamedList();
                            list.add(this.enchantButton);
                            list.add(this.dismantleButton);
                            list.add(this.upgradeButton);
                            MainGameView.menuScreen.openMenu(list, 2, GameStrings.listTitle);
                            return;
                        case 24:
                            list = new NamedList();
                            list.add(this.addSmallButton);
                            MainGameView.menuScreen.openMenu(list, 2, GameStrings.listTitle);
                            return;
                        case 25:
                            list = new NamedList();
                            list.add(this.addBigButton);
                            MainGameView.menuScreen.openMenu(list, 2, GameStrings.listTitle);
                            return;
                        case 26:
                            // Type 3 items skip the text box and go straight to case 8 with the
                            // same param, where buyQuantity stays 1.
                            if (this.activeItem.type == 3) {
                                this.onTick(8, param);
                                return;
                            }
                            message = GameStrings.quantityPrompt;
                            if (param == 0) {
                                button = new MenuItem2(GameStrings.yesLabel, 8, 0, this);
                            } else {
                                button = new MenuItem2(GameStrings.cancelLabel, 8, 1, this);
                            }
                            this.overlay = MainGameView.createTextBox(message, button, true, this.activeItem.displayName);
                            MainGameView.activeScreen = this.overlay;
                            return;
                        case 27:
                            if (this.activeItem == null) {
                                return;
                            }
                            // A type 3 item is sent with quantity 1. Other types ask for an
                            // amount, which is routed to case 30 with param 1.
                            if (this.activeItem.type == 3) {
                                Network.getInstance().sendUpgrade((byte) 10, this.lastKind, this.activeItem.subId, this.activeItem.type, (short) 1);
                                return;
                            }
                            message = GameStrings.quantityPrompt;
                            button = new MenuItem2(GameStrings.yesLabel, 30, 1, this);
                            this.overlay = MainGameView.createTextBox(message, button, true, this.activeItem.displayName);
                            MainGameView.activeScreen = this.overlay;
                            return;
                        case 28:
                            if (param == 0) {
                                AutoPlayer.useItemsByTypeA((byte) 7);
                            }
                            if (param == 1) {
                                AutoPlayer.useOpenItemsA();
                            }
                            return;
                        case 29:
                            // The amount typed here goes to case 30 with param 0.
                            message = GameStrings.askSellBeryMillions;
                            button = new MenuItem2(GameStrings.yesLabel, 30, 0, this);
                            this.overlay = MainGameView.createTextBox(message, button, true, GameStrings.okLabel);
                            MainGameView.activeScreen = this.overlay;
                            return;
                        case 30:
                            try {
                                // A negative value or text that is not a number becomes 1. Param 0
                                // sends subId 0 with type 4 and the amount; param 1 sends the
                                // active item with the amount. The amount is narrowed to short.
                                amount = Integer.parseInt(this.overlay.messageField.getText());
                                if (amount < 0) {
                                    amount = 1;
                                }
                            } catch (Exception e) {
                                amount = 1;
                            }
                            if (param == 0) {
                                Network.getInstance().sendUpgrade((byte) 10, this.lastKind, (short) 0, (byte) 4, (short) amount);
                                return;
                            }
                            if (this.activeItem == null) {
                                return;
                            }
                            Network.getInstance().sendUpgrade((byte) 10, this.lastKind, this.activeItem.subId, this.activeItem.type, (short) amount);
                            return;
                        case 31:
                            // The hint shows only while subItemsShown is 0. Afterwards a one-byte
                            // record is saved under that key and the field is set to 1.
                            if (MainGameView.subItemsShown == 0) {
                                MainGameView.showMessage(GameStrings.compareFeatureHint);
                                try {
                                    GameMath.saveBytes("SUB_SSITEM", new byte[]{1});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MainGameView.subItemsShown = 1;
                            }
                            if (this.activeItem == null) {
                                return;
                            }
                            item = (MainItem) GameScreen.mainPlayer.equipped.get("" + this.activeItem.category);
                            // Params 0 and 1 toggle. Param 0 scales the diff by the level of the
                            // base item found by category in mainPlayer.equipped, then switches the
                            // panel to param 1 showing the selected item's level. Param 1 clears
                            // the bonus and switches back.
                            if (param == 0) {
                                byte bonus = (byte) (selectedUpgradeBonus = item.level);
                                this.infoItems = MainItem.buildScaledDiffLines(this.activeItem, bonus);
                                this.detailPanel.name = "  +" + this.activeItem.level;
                                this.detailPanel.param = 1;
                                return;
                            }
                            if (param == 1) {
                                selectedUpgradeBonus = 0;
                                this.infoItems = MainItem.buildDiffLines(this.activeItem);
                                this.detailPanel.name = "  +" + item.level;
                                this.detailPanel.param = 0;
                                return;
                            }
                            return;
                        case 32:
                            // Codes 32 to 35 read the row at state directly rather than
                            // activeItem.
                            item = (MainItem) this.items.get(this.state);
                            Network.getInstance().sendSkillOp((byte) 2, (byte) 1, item.itemId);
                            return;
                        case 33:
                            item = (MainItem) this.items.get(this.state);
                            Network.getInstance().sendSkillOp((byte) 2, (byte) 0, item.itemId);
                            return;
                        case 34:
                            item = (MainItem) this.items.get(this.state);
                            Network.getInstance().sendShopOp((byte) 4, (byte) 1, item.subId);
                            return;
                        case 35:
                            item = (MainItem) this.items.get(this.state);
                            Network.getInstance().sendShopOp((byte) 4, (byte) 0, item.subId);
                            return;
                        case 36:
                            message = GameStrings.quantityPrompt;
                            // The entered amount is handled by case 37 with param 1.
                            button = new MenuItem2(GameStrings.autoBuyLabel, 37, 1, this);
                            this.overlay = MainGameView.createTextBox(message, button, true, this.activeItem.displayName);
                            MainGameView.activeScreen = this.overlay;
                            return;
                        case 37:
                            MainGameView.resetAllScreens();
                            // Text that is not an integer becomes -1, which shows the failure
                            // message and reopens the same box. A valid amount is capped at the
                            // item's count, so 25 typed against a count of 10 gives 10, and then
                            // the run starts.
                            if (GameMath.isInteger(this.overlay.messageField.getText())) {
                                amount = (short) Integer.parseInt(this.overlay.messageField.getText());
                            } else {
                                amount = -1;
                            }
                            autoBuyStop = amount;
                            limit = amount;
                            if (amount > this.activeItem.count) {
                                autoBuyStop = this.activeItem.count;
                                limit = autoBuyStop;
                            }
                            if (limit < 0) {
                                MainGameView.showMessage(GameStrings.autoBuyFailMsg);
                                message = GameStrings.quantityPrompt;
                                button = new MenuItem2(GameStrings.autoBuyLabel, 37, 1, this);
                                this.overlay = MainGameView.createTextBox(message, button, true, this.activeItem.displayName);
                                MainGameView.activeScreen = this.overlay;
                                return;
                            }
                            autoBuyRemaining = limit;
                            autoBuyItemId = this.activeItem.subId;
                            this.startAutoBuy();
                            return;
                        default:
                            return;
                    }
                    MainGameView.resetAllScreens();
                } else {
                    // Only type 4 items are handled. The param is the slot chosen in
                    // addBuyAmountButtons, 3 or 4, and effectCounter is set to 100 afterwards.
                    if (this.activeItem == null || this.activeItem.type != 4) {
                        return;
                    }
                    AutoPlayer.useSkillSlot(param, null, this.activeItem);
                    GameHud.effectCounter = 100;
                }
            } else {
                this.addBuyAmountButtons();
            }
        } else if (this.activeItem != null) {
            // Only type 4 and type 8 items are reset.
            if (this.activeItem.type == 4 || this.activeItem.type == 8) {
                this.activeItem.onReset();
            }
        }
    }

    @Override
    public void onItemChosen() {
        // Clears the comparison bonus and decides whether to show the detail panel. The panel
        // appears only for a type 3 item whose minLevel equals the player's classId or is 0 or
        // below, and only when the item equipped in the same category has a different level. In
        // that case a fresh code 31 button is placed beside the item row, labelled with the
        // equipped level. Otherwise any existing panel is moved off-screen to -50,-50 with an
        // empty label.
        selectedUpgradeBonus = 0;
        MainItem item = this.activeItem;
        if (item != null && item.type == 3 && (item.minLevel == GameScreen.mainPlayer.classId || item.minLevel <= 0)) {
            MainItem baseItem = (MainItem) GameScreen.mainPlayer.equipped.get("" + this.activeItem.category);
            MainItem current = this.activeItem;
            if (current != null && baseItem != null && current.level != baseItem.level) {
                MenuItem2 panel = new MenuItem2(GameStrings.detailLabel, 31, 0, this);
                this.detailPanel = panel;
                current = this.activeItem;
                panel.setBounds(current.maxWidth + this.menuX - 10, current.lineHeight + this.menuY - current.scrollOffset - 10, GameUi.sheetR1, "  +" + baseItem.level);
            } else {
                MenuItem2 panel = this.detailPanel;
                if (panel != null) {
                    panel.setBounds(-50, -50, GameUi.sheetR1, "");
                }
            }
        } else {
            MenuItem2 panel = this.detailPanel;
            if (panel != null) {
                panel.setBounds(-50, -50, GameUi.sheetR1, "");
            }
        }
    }

    @Override
    public NamedList buildItems() {
        // Takes the row at state and flags it isDirty if its subId appears in quickPotionList.
        // activeItem is replaced only when that row exists, so a missing row leaves the previous
        // activeItem in place for onTick. The menu comes from getMenu(tabType). Tab type 0 also
        // fills infoItems, and tab type 5 appends bulkButton, creating the list if getMenu
        // returned null.
        MainItem item = (MainItem) this.items.get(this.state);
        for (int i = 0; i < GameScreen.quickPotionList.size(); i++) {
            Index index = (Index) GameScreen.quickPotionList.get(i);
            if (item != null && item.subId == index.value) {
                item.isDirty = true;
            }
        }
        NamedList menu;
        if (item != null) {
            this.activeItem = item;
            System.out.println("----------");
            System.out.println("itemCur ID:" + this.activeItem.subId);
            System.out.println("itemCur name:" + this.activeItem.name);
            System.out.println("itemCur typeObject:" + this.activeItem.type);
            menu = this.activeItem.getMenu(this.tabType);
            if (this.tabType == 0) {
                this.infoItems = MainItem.buildDiffLines(this.activeItem);
            }
            if (this.tabType == 5) {
                NamedList withBulk = menu;
                if (menu == null) {
                    withBulk = new NamedList();
                }
                withBulk.add(this.bulkButton);
                menu = withBulk;
            }
        } else {
            menu = null;
        }
        return menu;
    }

    // Repeats the buy request until the count runs out or the bag is nearly full.
    class AutoBuyTask implements Runnable {
        @Override
        public void run() {
            while (autoBuyRemaining > 0) {
                if (ShopTab.this.isInventoryFull()) {
                    autoBuyRemaining = 0;
                    MainGameView.showMessage(GameStrings.autoBuyEndMsg);
                    return;
                }
                if (autoBuyItemId == -1) {
                    return;
                }
                // Locking on ShopTab.class makes the remaining check, the send and the decrement
                // one step across concurrent tasks, so two threads cannot both send for the last
                // unit.
                synchronized (ShopTab.class) {
                    if (autoBuyRemaining <= 0) {
                        return;
                    }
                    if (!ShopTab.this.isInventoryFull()) {
                        Network.getInstance().sendAutoBuy(autoBuyItemId);
                    }
                    autoBuyRemaining--;
                }
                if (autoBuyRemaining < autoBuyStop) {
                    try {
                        // Wait between requests, shorter as the latency value grows.
                        Thread.sleep((int) (3000.0 / ((MainGameView.speedPercent / 100.0) + 1.0)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
