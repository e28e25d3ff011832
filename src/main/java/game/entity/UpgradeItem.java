/*
 * An upgrade card item of type 105 that carries a list of upgrade ids. Drawing layers the icon,
 * then either its animated type icon or a looping loading frame, then a "+level" label. The
 * sub-menu picks its button from the menu type, state flag, attack and subType.
 */
package game.entity;

import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.MenuPanel;
import app.ui.ShopTab2;
import game.GameUi;
import game.ProgressTracker;

/**
 * 强化牌
 *
 */
public class UpgradeItem extends MainItem {
	public short[] upgradeIds;
	public UpgradeItem(short subId, short itemId, String name, String lastText, short[] upgradeIds) {
		this.subId = subId;
		this.itemId = itemId;
		this.type = 105;
		this.name = name;
		this.lastText = lastText;
		this.displayName = name;
		this.upgradeIds = upgradeIds;
	}
	public void draw(Graphics g, int x, int y, int w) {
		ProgressTracker clt = this.getIconByType();
		this.drawIcon(g, x, y, w);
		if (clt != null && clt.source != null) {
			this.drawIconAnim(g, clt, x, y);
		} else {
			GameUi.loadingSheet.drawFrame(MainGameView.frameCounter % (GameUi.loadingSheet.frameCount), x, y, 0, 3, g);
		}
		if (this.level > 0) {
			String str = "+" + this.level;
			int w2 = MenuPanel.rowHeight;
			// Offsets are taken from half the row height, so a row height of 40 puts the label at
			// x+18, y+9.
			GameUi.drawOutlinedText(g, str, x + w2 / 2 - 2, y + w2 / 2 - 9 - 2, 1, 6, 0);
		}
	}
	public NamedList getSubMenu(byte type) {
		NamedList menu = new NamedList();
		// Menu type 114 with stateFlag and baseAttack both zero gives an empty menu. Otherwise the
		// main button is used if either is set, else equip for subType 4 or drop.
		if (type != 114 || this.stateFlag != 0 || this.baseAttack != 0) {
			if (this.stateFlag != 0 || this.baseAttack != 0) {
				menu.add(ShopTab2.mainButton);
			} else {
				menu.add(this.subType == 4 ? ShopTab2.equipButton : ShopTab2.dropButton);
			}
		}
		return menu;
	}
}
