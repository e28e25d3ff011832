/*
 * A decoration item: it draws its sprite through Player.drawItemSprite, keyed by its item id, and
 * offers a single button in its sub-menu.
 */
package game.entity;

import app.core.Graphics;
import app.core.NamedList;
import app.ui.ShopTab2;

public class Decoration extends MainItem{

	byte variant = 0;

	public Decoration(short subId,short itemId,String name,byte type) {
		this.subId = subId;
		this.itemId = itemId;
		this.type = type;
		this.name = name;
		this.displayName = name;
		
		// Type 103 selects sprite variant 5 and every other type selects variant 0; draw passes
		// the variant straight to the sprite call.
		if (type == 103) {
			this.variant = 5;
		} else {
			this.variant = 0;
		}
	}

	

	@Override
	public void draw(Graphics g, int x, int y, int color) {

		this.sortKey = this.itemId;
		// An item id of -1 is drawn as sprite 0.
		if (this.sortKey == -1) {
			this.sortKey = 0;
		}

		Player.drawItemSprite(g, this.sortKey, this.variant, x, y, 2);

	}

	@Override
	public NamedList getSubMenu(byte arg) {
		NamedList menu = new NamedList();
		// The main button shows only when both rowCount and baseAttack are zero; otherwise the
		// drop button is offered.
		menu.add((this.rowCount == 0 && this.baseAttack == 0) ? ShopTab2.mainButton : ShopTab2.dropButton);
		return menu;
	}

}
