/*
 * A saved equipment set: eight item sub-ids tagged with a team id and kept in
 * AutoPlayer.uniformList. assign snapshots the main player's eight equipped slots. refreshAll tags
 * each type-3 item with the team that lists it. confirm sends an item action for each listed item
 * still in the inventory.
 */
package game.entity;

import app.core.Font;
import app.net.Network;
import game.GameStrings;
import ui2.GameHud;
import ui2.GameScreen;

public class Squad {
	public short[] slots;
	public byte done;
	public byte teamId = -1;

	/**
	 * Returns early only when there are no squads and clear is false. Otherwise every inventory
	 * item and every equipped item in slots "0" to "7" has iconType reset to -1. Unless clearing,
	 * each type-3 item then takes the teamId of the first listing that matches it, or 2 on any
	 * later match. For example, sub-id 42 listed by teams 0 and 1 ends at 2.
	 */
	public static void refreshAll(boolean clear) {

		if (AutoPlayer.uniformList.size() == 0 && !clear) {
			return;
		} else {

			for (int i = 0; i < AutoPlayer.inventoryList.size(); ++i) {

				MainItem item = (MainItem) AutoPlayer.inventoryList.get(i);
				item.iconType = -1;

				if (!clear) {

					if (item.type == 3) {

						for (int j = 0; j < AutoPlayer.uniformList.size(); ++j) {

							Squad squad = (Squad) AutoPlayer.uniformList.get(j);

							for (int k = 0; k < squad.slots.length; ++k) {

								if (item.subId == squad.slots[k]) {
									if (item.iconType == -1) {
										item.iconType = squad.teamId;
									} else {

										item.iconType = 2;

									}

								}

							}

						}

					}

				}

			}

			for (int i = 0; i < 8; ++i) {

				// Equipped items are keyed by the strings "0" to "7", the same eight slots that
				// assign records.
				MainItem item = (MainItem) GameScreen.mainPlayer.equipped.get(i + "");

				if (item != null) {

					item.iconType = -1;

					if (!clear) {

						if (item.type == 3) {

							for (int j = 0; j < AutoPlayer.uniformList.size(); ++j) {

								Squad squad = (Squad) AutoPlayer.uniformList.get(j);

								for (int k = 0; k < squad.slots.length; ++k) {

									if (item.subId == squad.slots[k]) {
										if (item.iconType == -1) {
											item.iconType = squad.teamId;
										} else {

											item.iconType = 2;

										}

									}

								}

							}

						}

					}

				}

			}

		}

	}

	public void confirm() {

		int slotIndex;

		// Slots holding -1 are skipped. For each other slot, the first type-3 inventory item with
		// that sub-id triggers one action-3 send; a sub-id absent from the inventory sends
		// nothing.
		for (slotIndex = 0; slotIndex < this.slots.length; ++slotIndex) {

			if (this.slots[slotIndex] >= 0) {

				boolean found = false;

				for (int j = 0; j < AutoPlayer.inventoryList.size() && !found; ++j) {

					MainItem item = (MainItem) AutoPlayer.inventoryList.get(j);

					if (item.type == 3 && item.subId == this.slots[slotIndex]) {

						Network.getInstance().sendItemAction(this.slots[slotIndex], (byte) 3);
						found = true;

					}

				}

			}

		}

		// done is set and the notice shown even when nothing was sent. optionLabels is indexed by
		// teamId, so assign must have set teamId first.
		this.done = 1;
		GameHud.setNotice(GameStrings.optionLabels[teamId] + GameStrings.changeCompletedSuffix, Font.defaultFont);

	}

	public void assign(byte teamId) {

		this.teamId = teamId;

		// A fresh array is built on each call; an empty equipment slot records -1, which confirm
		// skips.
		this.slots = new short[8];

		for (int i = 0; i < this.slots.length; ++i) {

			MainItem item = (MainItem) GameScreen.mainPlayer.equipped.get(i + "");

			if (item != null) {

				this.slots[i] = item.subId;

			} else {

				this.slots[i] = -1;

			}

		}

		// done is cleared on every squad, including this one, and then set back to 1 here, so only
		// this squad ends up marked done.
		for (int i = 0; i < AutoPlayer.uniformList.size(); ++i) {

			Squad s = (Squad) AutoPlayer.uniformList.get(i);

			s.done = 0;

		}

		this.done = 1;

		GameHud.setNotice(GameStrings.optionLabels[teamId] + GameStrings.setupCompletedSuffix, Font.defaultFont);

	}

}
