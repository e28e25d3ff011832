/*
 * An equipment item of type 102, plus a static painter that draws an equip effect on a boat deck.
 * Effect types of 100 and up come from the boat's splash sprite sheet as two alternating frames.
 * Lower types load the equip icon and place it at a type-specific offset from the deck. The
 * sub-menu offers a single button chosen from the item's state.
 */
package game.entity;

import app.core.GameImage;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.ShopTab2;
import game.ProgressTracker;

public class EquipItem extends MainItem {
	public EquipItem(short subId, short baseOffset, short baseSpeed, String name, byte typeFlag) {
		this.subId = subId;
		// The item id is the base offset plus 500, so base 7 gives 507. getIcon loads by this id.
		this.itemId = (short)(baseOffset + 500);
		this.baseSpeed = baseSpeed;
		this.type = 102;
		this.name = name;
		this.displayName = name;
		this.typeFlagB = typeFlag;
	}

	/**
	 * 装备上小船的效果
	 */
	public static void drawEquipEffect(Graphics g, short subId, int effectType, int x, int y, int tickOffset,
			int direction) {
		if (effectType >= 100) {
			// Alternates between 0 and 1 every 6 frames, so effect 103 shows sheet frames 6 and 7
			// in turn.
			int frame = MainGameView.frameCounter / 6 % 2;
			int offsetX = (direction == 2) ? 4 : -4;
			Boat.splashSprites.drawFrame((effectType - 100) * 2 + frame, x + offsetX, y + Boat.deckOffset - 57 - tickOffset, direction,
					33, g);
		} else {
			ProgressTracker effectInfo = ImageCache.load(subId, ImageCache.EQUIP_ICON, (short) 8000);
			if (effectInfo != null) {
				GameImage effectImg = effectInfo.source;
				if (effectImg != null) {
					// Direction 2 shifts the icon by +11 pixels and any other direction by -11.
					// Type 1 and type 2 use this shift.
					int sideOffset = (direction == 2) ? 11 : -11;
					// 以下画装备
					if (effectType == 0) {
						g.drawRegion(effectImg, 0, 0, effectInfo.value, effectInfo.limit + tickOffset, direction, x,
								y + Boat.deckOffset, 33);
					}
					if (effectType == 1) {
						g.drawRegion(effectInfo.source, 0, 0, effectInfo.value, effectInfo.limit, direction, x + sideOffset,
								y + Boat.deckOffset - 15 - tickOffset, 33);
					}
					if (effectType == 2) {
						int animFrame = MainGameView.frameCounter / 6 % 2;
						// The icon holds two stacked halves, and the frame picks one. With limit
						// 40, rows 0-19 and rows 20-39 are drawn in turn.
						g.drawRegion(effectInfo.source, 0, effectInfo.limit / 2 * animFrame, effectInfo.value,
								effectInfo.limit / 2, direction, x + sideOffset,
								y + Boat.deckOffset - 23 - tickOffset, 33);
					}
					if (effectType == 3) {
						g.drawRegion(effectInfo.source, 0, 0, effectInfo.value, effectInfo.limit + tickOffset, direction, x + 0,
								y + Boat.deckOffset, 33);
					}
				}
			}
		}
	}
	public NamedList getSubMenu(byte type) {
		NamedList menu = new NamedList();
		// The drop button appears only when both stateFlag and baseAttack are zero. Otherwise the
		// main button is shown.
		menu.add(this.stateFlag == 0 && this.baseAttack == 0 ? ShopTab2.dropButton : ShopTab2.mainButton);
		return menu;
	}
	public ProgressTracker getIcon() {
		return ImageCache.load(this.itemId, ImageCache.EQUIP_ICON, (short) 8000);
	}
}
