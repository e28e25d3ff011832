/*
 * Runs a shop tab: it lists MainItem rows, previews the selected row on a static character copied
 * from the main player, and turns button commands into confirm dialogs and network requests. The
 * constructor sets mode and kind, seeds the preview and builds the buttons, most of which are
 * static fields, so the latest tab's buttons replace earlier ones. Picking a row goes through
 * buildItems, which records activeItem, returns the row's action submenu and dresses the preview.
 * onTick dispatches the command numbers the buttons carry. refreshItemStatus relabels rows as in
 * use or not used from the player's current gear, while onUpdate and drawHeader animate and draw
 * the preview.
 */
package app.ui;

import app.core.Graphics;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import app.net.Network;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.EquipItem;
import game.entity.MainItem;
import game.entity.Player;
import ui2.GameScreen;
import ui2.ScreenUpgrade;

/**
 * Shop tab over a list of MainItem rows; the mode byte picks the behaviour. Modes 103, 105, 112,
 * 113 and 114 draw the shared preview character in the header, mode 102 draws equipment, and mode
 * 6 has tab kind 8 instead of 1.
 */
public class ShopTab2
extends ShopMenu {
    /**
     * Shared by every ShopTab2 and overwritten by each constructor, so these point at the buttons
     * of the most recently built tab.
     */
    public static MenuItem2 sellButton;
    public static MenuItem2 useButton;
    public static MenuItem2 buyButton;
    public static MenuItem2 upgradeButton;
    public static MenuItem2 dropButton;
    public static MenuItem2 equipButton;
    public static MenuItem2 mainButton;
    public static MenuItem2 secondaryButton;
    public static MenuItem2 leftArrowButton;
    public static MenuItem2 rightArrowButton;
    /**
     * Preview character shared by all tabs; restoreState and applyCommand copy the main player's
     * look into it, and selection changes alter it.
     */
    public static Player shopState = new Player();
    /**
     * When false, buildItems still records activeItem but returns no submenu and leaves the
     * preview alone.
     */
    public boolean enabled = true;
    /**
     * Quantities offered by the buy-amount dialog, one button each.
     */
    int[] amounts = new int[]{1, 5, 20};
    /**
     * Outfit last put on the preview by applyCommand; in mode 103 onUpdate cycles from it when it
     * is 772.
     */
    short lastCode = -1;
    /**
     * Step count for that cycle; nothing here resets it when the outfit changes.
     */
    short codeCounter = 0;

    public ShopTab2(String string, NamedList namedList, byte by, int n) {
        super(string, namedList, namedList.size(), n);
        this.mode = by;
        this.kind = 1;
        if (by == 6) {
            this.kind = 8;
        }
        // Preview modes start from the player's current look: 103 and 112 through applyCommand,
        // and 105, 113 and 114 through restoreState, which also copies lookExtra.
        if (by == 103 || by == 112) {
            this.applyCommand(-1, 0);
        } else if (by == 105 || by == 113 || by == 114) {
            this.restoreState(-1, null);
        }
        // dropButton and equipButton both carry command 13, the remove request in onTick, under
        // different labels; 11 and 12 send toggle 1 and 0.
        buyButton = new MenuItem2(GameStrings.upgradeLabel, 11, this);
        upgradeButton = new MenuItem2(GameStrings.upgradeText, 12, this);
        dropButton = new MenuItem2(GameStrings.altLabel, 13, this);
        equipButton = new MenuItem2(GameStrings.inUseText, 13, this);
        this.createButtons();
        this.reset();
    }

    private void buildCommandMenu() {
        // Four shop choices, each with command 17 and a shop number that onTick passes unchanged
        // to requestShop; command 16 opens this list.
        NamedList namedList = new NamedList();
        namedList.add(new MenuItem2(GameStrings.shop9Text, 17, 9, this));
        namedList.add(new MenuItem2(GameStrings.shop12Text, 17, 12, this));
        namedList.add(new MenuItem2(GameStrings.shop10Text, 17, 10, this));
        namedList.add(new MenuItem2(GameStrings.shop13Text, 17, 13, this));
        MainGameView.shopListPopup.show(namedList, 2, GameStrings.optionsText);
    }

    /**
     * n only decides whether extra skills are applied: -1 copies the player's look alone, and any
     * other value then loads arrs as extra skills and re-applies rank before refreshing. The copy
     * restarts the animation at frame 0 whenever the player exists.
     */
    public void restoreState(int n, short[] arrs) {
        // copy the main player's look into the preview character
        if (GameScreen.mainPlayer != null) {
            shopState.setStyle(GameScreen.mainPlayer.styleId);
            shopState.setOutfit(GameScreen.mainPlayer.outfitId);
            shopState.baseLook = GameScreen.mainPlayer.baseLook;
            shopState.lookVariant = GameScreen.mainPlayer.lookVariant;
            shopState.lookColor = GameScreen.mainPlayer.lookColor;
            shopState.lookExtra = GameScreen.mainPlayer.lookExtra;
            shopState.animFrame = 0;
            shopState.animTick = 0;
            shopState.rank = GameScreen.mainPlayer.rank;
            shopState.refreshLook();
        }
        if (n != -1) {
            shopState.setExtraSkills(arrs);
            shopState.rank = GameScreen.mainPlayer.rank;
            shopState.refreshLook();
        }
    }

    /**
     * n picks the change: -1 copies the player's look, 7 puts outfit n2 on the preview and
     * remembers it in lastCode for onUpdate, and 6 sets style n2; other values do nothing. Only
     * the outfit change restarts the animation.
     */
    public void applyCommand(int n, int n2) {
        if (n == -1) {
            if (GameScreen.mainPlayer != null) {
                shopState.setStyle(GameScreen.mainPlayer.styleId);
                shopState.setOutfit(GameScreen.mainPlayer.outfitId);
                shopState.baseLook = GameScreen.mainPlayer.baseLook;
                shopState.lookVariant = GameScreen.mainPlayer.lookVariant;
                shopState.lookColor = GameScreen.mainPlayer.lookColor;
                shopState.rank = GameScreen.mainPlayer.rank;
                shopState.animFrame = 0;
                shopState.animTick = 0;
                shopState.refreshLook();
            }
        } else if (n == 7) {
            shopState.setOutfit((short)n2);
            this.lastCode = (short)n2;
            shopState.animFrame = 0;
            shopState.animTick = 0;
        } else if (n == 6) {
            shopState.setStyle((short)n2);
        }
    }

    public void createButtons() {
        // submenu (command 10) opens the selected row's action list. mainButton, sellButton and
        // secondaryButton all carry command 3 and differ only in the second value, which onTick
        // uses to pick the confirm wording; useButton (4) opens the quantity picker.
        this.submenu = new MenuItem2(GameStrings.selectText, 10, this);
        SysUtil.logError((int)this.mode + " pppppppppp");
        mainButton = new MenuItem2(GameStrings.selectText, 3, 1, this);
        useButton = new MenuItem2(GameStrings.primaryLabel, 4, this);
        sellButton = new MenuItem2(GameStrings.primaryLabel, 3, 0, this);
        secondaryButton = new MenuItem2(GameStrings.selectText, 3, 2, this);
        leftArrowButton = new MenuItem2(GameStrings.optionsText, 15, this);
        rightArrowButton = new MenuItem2(GameStrings.optionsText, 16, this);
        // Modes 113 and 114 swap in a mainButton with value 3, which gives the short
        // question-style confirm.
        if (this.mode == 113 || this.mode == 114) {
            mainButton = new MenuItem2(GameStrings.selectText, 3, 3, this);
        }
    }

    @Override
    public void onTick(int n, int n2) {
        System.out.println("v\u00e0o commandPointer trong TabShop: " + n);
        // Default quantity for the typed-amount path, command 6.
        int n3 = 1;
        // Commands 3 to 6 leave this nested chain and are handled after the switch, innermost
        // first: 6, then 5, then 4, and 3 last. Every other number goes to the switch.
        if (n != 3) {
            if (n != 4) {
                if (n != 5) {
                    if (n != 6) {
                        switch (n) {
                            default: {
                                return;
                            }
                            case 17: {
                                Network.getInstance().requestShop((byte)n2, (short)0, (byte)0);
                                return;
                            }
                            case 16: {
                                this.buildCommandMenu();
                                return;
                            }
                            case 15: {
                                // Screens of type 18 and 15 use their own request variants; all
                                // three requests ask for shop number 7.
                                if (ScreenUpgrade.lastScreenType == 18) {
                                    Network.getInstance().requestShopOnScreen18((byte)7, (short)0, (byte)0, (byte)0);
                                    return;
                                }
                                if (ScreenUpgrade.lastScreenType == 15) {
                                    Network.getInstance().requestShopOnScreen15((byte)7, (short)0, (byte)0, (byte)0);
                                    return;
                                }
                                Network.getInstance().requestShop((byte)7, (short)0, (byte)0);
                                return;
                            }
                            case 14: {
                                // A quantity button sends one buy of n2 units and then blocks
                                // further buys while cooldown is positive; presses in between are
                                // only logged.
                                if (this.cooldown <= 0) {
                                    Network.getInstance().sendBuyItem(this.mode, this.activeItem.subId, (short)n2, this.activeItem.type);
                                    this.cooldown = 5;
                                    return;
                                }
                                SysUtil.logDebug("bo qua");
                                return;
                            }
                            case 13: {
                                if (this.activeItem == null) {
                                    return;
                                }
                                // Sends the remove request for the active row, then shows a
                                // confirmation message.
                                Network.getInstance().sendRemoveItem(this.activeItem.subId, this.activeItem.type);
                                MainGameView.showMessage(GameStrings.confirmText);
                                return;
                            }
                            case 12: {
                                Network.getInstance().sendToggle((byte)0);
                                return;
                            }
                            case 11: {
                                Network.getInstance().sendToggle((byte)1);
                                return;
                            }
                            case 10: {
                                // Reopens the selected row's action list. A null list, when no row
                                // is selected or the tab is disabled, shows nothing.
                                NamedList namedList = this.buildItems();
                                if (namedList == null) break;
                                MainGameView.itemActionPopup.show(namedList, 2, GameStrings.optionsText);
                            }
                        }
                        return;
                    }
                    // Command 6 buys the amount typed into the overlay's text field: "7" buys 7
                    // and "0" buys 0, while "-3" or text that is not a number keeps 1. Screens are
                    // reset before the request goes out.
                    if (this.activeItem == null) {
                        return;
                    }
                    try {
                        int parsed = Integer.parseInt(this.overlay.messageField.getText());
                        if (parsed >= 0) {
                            n3 = parsed;
                        }
                    }
                    catch (Exception exception) {
                        // keep the default quantity
                    }
                    MainGameView.resetAllScreens();
                    MainGameView.showMessage(GameStrings.confirmText);
                    Network.getInstance().sendBuyItem(this.mode, this.activeItem.subId, (short)n3, this.activeItem.type);
                    return;
                }
                // Command 5 is the accept from the confirm dialogs; it buys exactly one unit and
                // shows a notice.
                if (this.activeItem == null) {
                    return;
                }
                Network.getInstance().sendBuyItem(this.mode, this.activeItem.subId, (short)1, this.activeItem.type);
                MainGameView.showNotice(GameStrings.confirmText, true);
                return;
            }
            // Command 4: modes 116 and 118 skip the quantity picker and ask for a plain
            // confirmation, which again leads to command 5.
            if (this.activeItem == null) {
                return;
            }
            if (this.mode == 116 || this.mode == 118) {
                MainGameView.showDialog(GameStrings.confirmPrefixText + this.activeItem.name + ".", new MenuItem2(GameStrings.accept, 5, 1, this), true);
                return;
            }
            NamedList namedList = new NamedList();
            // The info line shows rowCount with the count suffix when it is positive, otherwise
            // baseAttack with the stat suffix.
            String string = this.activeItem.rowCount > 0 ? "(" + this.activeItem.rowCount + " " + GameStrings.countSuffix + " / 1 " + GameStrings.itemUnit + ")" : "(" + this.activeItem.baseAttack + " " + GameStrings.statSuffix + " / 1 " + GameStrings.itemUnit + ")";
            // One button per entry of amounts, each sending command 14 with that quantity; on
            // tablets each gets shrink 3.
            for (int i = 0; i < this.amounts.length; ++i) {
                MenuItem2 command = new MenuItem2("x" + this.amounts[i], 14, this.amounts[i], this);
                if (MainGameView.isTablet) {
                    command.shrink = 3;
                }
                namedList.add(command);
            }
            MainGameView.showTextDialog(GameStrings.askBuyQuantity + "\n" + string, namedList, true, this.activeItem.name);
            return;
        }
        // Command 3: modes 116 and 118 confirm the same way as command 4; otherwise n2, set by the
        // button, chooses the wording.
        if (this.activeItem == null) {
            return;
        }
        if (this.mode == 116 || this.mode == 118) {
            MainGameView.showDialog(GameStrings.confirmPrefixText + this.activeItem.name + ".", new MenuItem2(GameStrings.accept, 5, 1, this), true);
            return;
        }
        // Value 1 names the cost: rowCount if it is non-zero, else baseAttack, and nothing when
        // both are zero or below. Example: rowCount 0 and baseAttack 50 give the stat line with
        // 50.
        if (n2 == 1) {
            String string = GameStrings.statPrefix + " " + this.activeItem.rowCount + " " + GameStrings.countSuffix + ".";
            if (this.activeItem.rowCount == 0) {
                string = GameStrings.statPrefix + " " + (int)this.activeItem.baseAttack + " " + GameStrings.statSuffix + ".";
            }
            if (this.activeItem.rowCount <= 0 && this.activeItem.baseAttack <= 0) {
                string = "";
            }
            MainGameView.showDialog(GameStrings.buyPromptText + this.activeItem.name + "?\n" + string, new MenuItem2(GameStrings.primaryLabel, 5, 1, this), true);
            return;
        }
        // Value 2 adds the suffix text and, when baseAttack is non-zero, its amount.
        if (n2 == 2) {
            if (this.activeItem.baseAttack == 0) {
                MainGameView.showDialog(GameStrings.confirmPrefixText + this.activeItem.name + GameStrings.confirmSuffixText, new MenuItem2(GameStrings.selectText, 5, 1, this), true);
                return;
            }
            MainGameView.showDialog(GameStrings.confirmPrefixText + this.activeItem.name + GameStrings.confirmSuffixText + " " + GameStrings.statPrefix + " " + (int)this.activeItem.baseAttack + " " + GameStrings.statSuffix + ".", new MenuItem2(GameStrings.selectText, 5, 1, this), true);
            return;
        }
        if (n2 == 3) {
            MainGameView.showDialog(GameStrings.confirmPrefixText + this.activeItem.name + "?", new MenuItem2(GameStrings.selectText, 5, 1, this), true);
            return;
        }
        // Any other value, such as sellButton's 0, asks about buying one.
        MainGameView.showDialog(GameStrings.buyPromptText + "1 " + this.activeItem.name + "?", new MenuItem2(GameStrings.primaryLabel, 5, 1, this), true);
    }

    @Override
    public void markItemOwned(short s, byte by) {
        MainItem mainItem;
        int n;
        for (n = 0; n < this.items.size(); ++n) {
            mainItem = (MainItem)this.items.get(n);
            if (mainItem.type != by || mainItem.subId != s) continue;
            mainItem.rowCount = 0;
            mainItem.baseAttack = 0;
            mainItem.lines.clear();
            mainItem.insertLine(GameStrings.notUsedText, (byte)1);
            mainItem.isSingleLine = true;
            if (mainItem.lastText != null && mainItem.lastText.length() > 0) {
                mainItem.appendDescription(mainItem.lastText);
            }
            mainItem.subType = (byte)1;
            return;
        }
    }

    @Override
    public void refreshItemStatus() {
        if (this.mode == 103 || this.mode == 112) {
            int n;
            // Mode 103 compares each row's itemId with the player's outfit, and mode 112 with the
            // player's style.
            short s = GameScreen.mainPlayer.outfitId;
            if (this.mode == 112) {
                s = GameScreen.mainPlayer.styleId;
            }
            for (n = 0; n < this.items.size(); ++n) {
                MainItem mainItem = (MainItem)this.items.get(n);
                if (mainItem.rowCount != 0 || mainItem.baseAttack != 0) continue;
                mainItem.lines.clear();
                if (mainItem.itemId == s) {
                    mainItem.insertLine(GameStrings.inUseText, (byte)4);
                    mainItem.subType = (byte)4;
                    continue;
                }
                mainItem.insertLine(GameStrings.notUsedText, (byte)1);
                mainItem.subType = (byte)1;
            }
        } else if (this.mode == 102) {
            for (int i = 0; i < this.items.size(); ++i) {
                MainItem mainItem = (MainItem)this.items.get(i);
                if (mainItem.rowCount != 0 || mainItem.baseAttack != 0) continue;
                // Mode 102 checks the row against the equipment slot equal to its typeFlagB and
                // marks it in use when its baseSpeed matches the id equipped there.
                for (int j = 0; j < GameScreen.mainPlayer.equipIds.length; ++j) {
                    if (mainItem.typeFlagB != j) continue;
                    mainItem.lines.clear();
                    if (mainItem.baseSpeed == GameScreen.mainPlayer.equipIds[j]) {
                        mainItem.subType = (byte)4;
                        mainItem.insertLine(GameStrings.inUseText, (byte)4);
                        continue;
                    }
                    mainItem.subType = (byte)1;
                    mainItem.insertLine(GameStrings.notUsedText, (byte)1);
                }
            }
        } else if (this.mode == 105 || this.mode == 113) {
            // Modes 105 and 113 mark the row whose subId equals AutoPlayer.activeSubId and
            // re-append each row's saved description; mode 114 and any other mode are not
            // relabelled here.
            for (int i = 0; i < this.items.size(); ++i) {
                MainItem mainItem = (MainItem)this.items.get(i);
                if (mainItem.rowCount != 0 || mainItem.baseAttack != 0) continue;
                mainItem.lines.clear();
                if (mainItem.subId == AutoPlayer.activeSubId) {
                    mainItem.insertLine(GameStrings.inUseText, (byte)4);
                    mainItem.subType = (byte)4;
                    mainItem.isSingleLine = true;
                    if (mainItem.lastText.length() <= 0) continue;
                    mainItem.appendDescription(mainItem.lastText);
                    continue;
                }
                mainItem.insertLine(GameStrings.notUsedText, (byte)1);
                mainItem.subType = (byte)1;
                mainItem.isSingleLine = true;
                if (mainItem.lastText.length() <= 0) continue;
                mainItem.appendDescription(mainItem.lastText);
            }
        }
        // Rebuilding the submenu also re-applies the selected row to the preview.
        this.setSubItems(this.buildItems());
    }

    @Override
    public MenuItem2 createSubmenu() {
        if (this.mode == 6) {
            return leftArrowButton;
        }
        if (this.mode == 111) {
            return rightArrowButton;
        }
        return null;
    }

    @Override
    public NamedList buildItems() {
        NamedList namedList = null;
        // The selected row becomes activeItem even while disabled, but a disabled tab returns
        // null before touching the preview.
        MainItem mainItem = (MainItem)this.items.get(this.state);
        if (mainItem != null) {
            this.activeItem = mainItem;
            if (!this.enabled) {
                return null;
            }
            // The preview tries the row on: its style for 112, its outfit for 103, and its extra
            // skills for 105, 113 and 114.
            namedList = this.activeItem.getSubMenu(this.mode);
            if (this.mode == 112) {
                this.applyCommand(6, this.activeItem.itemId);
            } else if (this.mode == 103) {
                this.applyCommand(7, this.activeItem.itemId);
            } else if (this.mode == 105 || this.mode == 113 || this.mode == 114) {
                this.restoreState(7, this.activeItem.extraSkillIds);
            }
        } else {
            // With no row, 112 and 103 return to the player's own style or outfit, and 105 to the
            // player's full look; other modes change nothing.
            if (this.mode == 112) {
                this.applyCommand(6, GameScreen.mainPlayer.styleId);
            } else if (this.mode == 103) {
                this.applyCommand(7, GameScreen.mainPlayer.outfitId);
            } else if (this.mode == 105) {
                this.restoreState(-1, null);
            }
        }
        return namedList;
    }

    @Override
    public void drawItemBadge(Graphics graphics, MainItem mainItem, int n, int n2) {
        // Only mode 101 marks the row that matches ShopMenu.selectedItem by type and subId with
        // the selected icon.
        if (!(ShopMenu.selectedItem == null || mainItem.type != ShopMenu.selectedItem.type || mainItem.subId != ShopMenu.selectedItem.subId || this.mode != 101)) {
            graphics.drawImage(GameUi.selectedIcon, n, n2, 40);
        }
    }

    @Override
    public void onUpdate() {
        // Every 100 frames the preview turns to the other facing.
        if ((this.mode == 103 || this.mode == 105 || this.mode == 112 || this.mode == 113 || this.mode == 114) && shopState != null) {
            if (MainGameView.frameCounter % 100 == 0) {
                if (shopState.facing == 1) {
                    shopState.facing = 0;
                } else {
                    shopState.facing = 1;
                }
            }
            if (this.mode == 103) {
                // outfit 772 cycles through three animation variants
                if (this.lastCode == 772 && MainGameView.frameCounter % 60 == 0) {
                    // Counter values 0, 1, 2 and 3 set outfits 772, 773, 774 and 772, and each
                    // change restarts the animation.
                    shopState.setOutfit((short)(this.lastCode + this.codeCounter % 3));
                    shopState.animFrame = 0;
                    ++this.codeCounter;
                }
            }
        }
    }

    @Override
    public void drawHeader(Graphics graphics, int n, int n2) {
        // Mode 102 draws each slot's equipped effect but puts the active row's item in the slot
        // named by its typeFlagB, so the row is shown as if worn; a final call with id 0 and slot
        // 100 follows.
        if (this.mode == 102) {
            if (GameScreen.mainPlayer.equipIds != null) {
                for (int i = 0; i < GameScreen.mainPlayer.equipIds.length; ++i) {
                    if (this.activeItem != null) {
                        if (i == this.activeItem.typeFlagB) {
                            EquipItem.drawEquipEffect(graphics, this.activeItem.baseSpeed, this.activeItem.typeFlagB, n, n2, 0, 0);
                            continue;
                        }
                        EquipItem.drawEquipEffect(graphics, GameScreen.mainPlayer.equipIds[i], i, n, n2, 0, 0);
                        continue;
                    }
                    EquipItem.drawEquipEffect(graphics, GameScreen.mainPlayer.equipIds[i], i, n, n2, 0, 0);
                }
                EquipItem.drawEquipEffect(graphics, (short)0, 100, n, n2, 0, 0);
            }
        } else if (this.mode == 103 || this.mode == 105 || this.mode == 112 || this.mode == 113 || this.mode == 114) {
            // Preview modes draw the base and the character 4 pixels below the given point.
            shopState.drawBase(graphics, n, n2 += 4);
            shopState.drawCharacter(graphics, n, n2, 0, true);
        }
    }
}
