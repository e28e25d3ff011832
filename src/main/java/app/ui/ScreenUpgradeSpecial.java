package app.ui;

import game.entity.MainItem;
import ui2.ScreenUpgrade;
import ui2.WindowBase;

/**
 * The equipment upgrade window that PacketHandler.handleUpgradePacket action 15 opens over the
 * game screen: ScreenUpgrade's type 5 (the same ring of slots, materials, requests and auto
 * mode), kept in current and opened again by each action 15. Its results come as actions 16
 * (success) and 17 (failure), where the plain window gets 2 and 3.
 */
public class ScreenUpgradeSpecial extends ScreenUpgrade {
    public static ScreenUpgradeSpecial current;

    public ScreenUpgradeSpecial() {
        super((byte) 5, -1);
    }

    /**
     * The slot messages (actions 4 to 6) refresh ScreenUpgrade.instance, so this becomes it. The
     * shared slot array is sized again if another window laid it out since.
     */
    @Override
    public void show(WindowBase parent) {
        ScreenUpgrade.instance = this;
        if (upgradeSlots == null || upgradeSlots.length != this.slotPositions.length) {
            upgradeSlots = new MainItem[this.slotPositions.length];
        }
        super.show(parent);
    }

    /**
     * As actions 2 and 3: the text is shown when the animation ends; a success ends the auto mode
     * after this run, a failure lets it retry.
     */
    public void onResult(byte action, String text) {
        this.pendingMessage = text;
        if (action == 16) {
            this.phase = 1;
            if (autoUpgradeOn) {
                autoUpgradeRepeat = true;
            }
        } else {
            this.phase = 2;
            if (autoUpgradeOn) {
                autoUpgradeRepeat = false;
            }
        }
    }
}
