package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.net.PacketHandler;
import game.GameStrings;
import game.GameUi;
import game.entity.MainItem;

/**
 * The outfit upgrade window: ScreenUpgrade's type 22, opened by the server
 * (PacketHandler.onUpgradeSkin action 0). The grid lists the player's outfits (upgradeListA, item
 * type 105) and then the stones and materials for them (upgradeListB); the ring holds the outfit
 * in slot 0 and the materials around it. The server fills the slots and sends the costs (action
 * 1), offers the upgrade for confirmation (action 4, whose upgrade entry is command 15 here) and
 * answers it (action 3). With the Auto box ticked, each result that asks for it (refreshUpgrade)
 * confirms the next upgrade once the result animation is over, until a material runs out.
 */
public class Session extends ScreenUpgrade {
    public static Session screen;
    /** The outfits, as the server last sent them. */
    public static NamedList upgradeListA = new NamedList();
    /** The stones and materials, with the counts the player holds. */
    public static NamedList upgradeListB = new NamedList();
    /** Set by refreshUpgrade: the next auto upgrade waits for the end of the result animation. */
    public static boolean nextUpgradePending;

    /** The costs the server sent with the last slot change (setMoney). */
    public int maxLevel;
    public short gemCost;
    public int goldCost;

    public Session(byte type, int materialCount, NamedList outfits, NamedList materials) {
        super(type, materialCount);
        upgradeListA = outfits;
        upgradeListB = materials;
        this.refreshItems();
    }

    /**
     * The auto mode's next step, asked for by a result message: the confirmation goes out when the
     * current animation ends.
     */
    public static void refreshUpgrade() {
        nextUpgradePending = true;
    }

    /** Ends the auto mode; the window calls it when it closes with Auto ticked. */
    public static void save() {
        autoUpgradeEnabled = false;
        upgradeHintShown = false;
        nextUpgradePending = false;
    }

    public void setMoney(int maxLevel, short gemCost, int goldCost) {
        this.maxLevel = maxLevel;
        this.gemCost = gemCost;
        this.goldCost = goldCost;
    }

    /** Rebuilds the grid from the two lists: the outfits first, then the materials. */
    public void refreshItems() {
        NamedList items = new NamedList();
        for (int i = 0; i < upgradeListA.size(); i++) {
            items.add(upgradeListA.get(i));
        }
        for (int i = 0; i < upgradeListB.size(); i++) {
            items.add(upgradeListB.get(i));
        }
        this.itemList = items;
        if (this.selectedIndex >= this.itemList.size()) {
            this.selectedIndex = this.itemList.size() - 1;
        }
    }

    /** Rebuilds the buttons of the selected grid item, or clears them when nothing is selected. */
    public void refreshMenu() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.itemList.size()) {
            this.setButtons(this.buildItemActions());
        } else {
            this.setButtons(null);
        }
    }

    /**
     * Every grid item offers the put (or take out) button, and the upgrade button once an outfit
     * is in slot 0: on tablets this window has no other upgrade button on screen.
     */
    @Override
    public NamedList buildItemActions() {
        super.buildItemActions();
        if (this.selectedItem == null) {
            return null;
        }
        NamedList actions = new NamedList();
        actions.add(this.actionButton);
        if (upgradeSlots[0] != null) {
            actions.add(this.confirmButton);
        }
        return actions;
    }

    /** The outfit in slot 0 can be taken out too, so every slot counts here. */
    @Override
    public boolean isSlotOccupied(short id, byte type) {
        for (int i = 0; i < upgradeSlots.length; i++) {
            if (upgradeSlots[i] != null && upgradeSlots[i].subId == id && upgradeSlots[i].type == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTick(int command, int option) {
        switch (command) {
        case 13:
            if (this.selectedItem != null) {
                Network.getInstance().sendUpgradeSkin((byte) 1, this.selectedItem.type, this.selectedItem.subId, (byte) option);
            }
            return;
        case 2:
        case 14:
            if (upgradeSlots[0] == null) {
                MainGameView.showMessage(GameStrings.messageNotEnough);
                return;
            }
            Network.getInstance().sendUpgradeSkin((byte) 2, upgradeSlots[0].type, upgradeSlots[0].subId, upgradeSlots[0].spriteIndex);
            return;
        case 15:
            this.confirmUpgrade();
            return;
        default:
            super.onTick(command, option);
        }
    }

    public void confirmUpgrade() {
        if (upgradeSlots[0] == null) {
            MainGameView.showMessage(GameStrings.messageNotEnough);
            return;
        }
        Network.getInstance().sendUpgradeSkin((byte) 3, upgradeSlots[0].type, PacketHandler.actionTargetId, (byte) 0);
    }

    /**
     * Before an auto step every material in the ring must still be held in the amount it needs;
     * otherwise the auto mode ends and names the material that ran out.
     */
    public boolean hasMaterials() {
        for (int i = 1; i < upgradeSlots.length; i++) {
            MainItem slot = upgradeSlots[i];
            if (slot != null) {
                MainItem owned = MainItem.findByTypeAndId(slot.type, slot.subId, upgradeListB);
                if (owned == null || owned.count < slot.count) {
                    save();
                    // Slot items carry no name; a material gone from the list is still in the grid.
                    MainItem named = owned != null ? owned : MainItem.findByTypeAndId(slot.type, slot.subId, this.itemList);
                    String name = named != null && named.name != null ? named.name : "";
                    MainGameView.showMessage(name + GameStrings.autoOutfitUpgradeOutSuffix);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The ring animation is the base's. When its result wait ends, the materials show again in
     * their slots (this window sends no follow-up of its own), and a pending auto step goes out.
     */
    @Override
    public void updateUpgradeSequence() {
        if (this.phase == 3 && this.frameCounter + 1 >= this.nextStepFrame) {
            this.phase = 0;
            this.frameCounter = 0;
            this.nextStepFrame = 0;
            this.nextSlotIndex = 1;
            for (int i = 0; i < upgradeSlots.length; i++) {
                if (upgradeSlots[i] != null) {
                    upgradeSlots[i].isLocked = false;
                }
            }
            // A success in auto mode ends it.
            if (upgradeHintShown) {
                save();
            }
            if (autoUpgradeEnabled && nextUpgradePending) {
                nextUpgradePending = false;
                if (this.hasMaterials()) {
                    this.confirmUpgrade();
                }
            } else {
                nextUpgradePending = false;
                MainGameView.showMessage(this.pendingMessage);
            }
            return;
        }
        super.updateUpgradeSequence();
    }

    /** A tap on the Auto box that drawSlotButtons draws for this window toggles the auto mode. */
    @Override
    public void handleTouch() {
        if (MainGameView.tapped && MainGameView.isTouchInside(this.autoLabelX - 10, this.autoLabelY - 12, this.autoLabelWidth, this.autoLabelHeight + 10)) {
            if (autoUpgradeEnabled) {
                save();
            } else {
                autoUpgradeEnabled = true;
            }
            MainGameView.tapped = false;
        }
        super.handleTouch();
    }

    /** The luck value as the rate, the level cap and the two costs of the outfit in slot 0. */
    @Override
    public void drawStats(Graphics g) {
        if (upgradeSlots[0] == null) {
            return;
        }
        int y = this.gridY;
        Font.fontNormal.drawText(g, GameStrings.textRate + this.stepCount + "%", this.titleX, y, 0);
        y += MainGameView.lineHeight;
        if (this.maxLevel > 0) {
            Font.fontNormal.drawText(g, GameStrings.maxLevel + " " + this.maxLevel, this.titleX, y, 0);
            y += MainGameView.lineHeight;
        }
        if (this.goldCost > 0) {
            GameUi.currencyIcons.drawStrip(0, this.titleX + 6, y + 6, 0, 3, g);
            Font.fontNormal.drawText(g, GameUi.formatNumber(this.goldCost), this.titleX + 14, y, 0);
            y += MainGameView.lineHeight;
        }
        if (this.gemCost > 0) {
            GameUi.currencyIcons.drawStrip(1, this.titleX + 6, y + 6, 0, 3, g);
            Font.fontNormal.drawText(g, GameUi.formatNumber(this.gemCost), this.titleX + 14, y, 0);
        }
    }
}
