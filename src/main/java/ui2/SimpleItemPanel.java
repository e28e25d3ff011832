/*
 * A plainer list panel of ChatMessage rows with a toggle button. buildMenu offers info, toggle and
 * the secondary button. onItemSelected offers info and secondary for any entry that is not the
 * main player. Toggle, action 14, closes through the menu screen and does not reach the
 * superclass. The priority icons are loaded in the constructor because drawItemRow draws one on
 * every row.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;
import game.entity.Player;

public class SimpleItemPanel extends ItemListScreen2 {
	public static SimpleItemPanel instance;
	byte tier;
	MenuItem2 toggleButton;

	public SimpleItemPanel(byte category, NamedList items, String title, byte tier) {
		super(category, items, title, 200, 180);
		ServerSelectScreen.loadPriorityIcons();
		this.tier = tier;
		this.toggleButton = new MenuItem2(GameStrings.toggleText, 14, this);
	}

	@Override
	public void buildMenu() {
		NamedList buttons = new NamedList();
		MenuItem2 secondaryButton;
		String actionText = GameStrings.defaultText;
		if (this.items.size() > 0) {
			// Info and the item name as menu title are added only off tablets; the toggle button
			// is always added.
			if ((this.selectedItem = (ChatMessage) this.items.get(this.selectedIndex)) != null && !MainGameView.isTablet) {
				buttons.add(this.infoButton);
				actionText = this.selectedItem.name;
			}
		}
		buttons.add(this.toggleButton);
		if (!MainGameView.isTablet) {
			secondaryButton = this.secondaryButton;
			buttons.add(secondaryButton);
		}
		MainGameView.actionMenu.setButtons(buttons, 2, actionText);
	}

	@Override
	public void onTick(int action, int data) {
		switch (action) {
			case 14:
				MainGameView.menuScreen.closeItem.activate();
				this.loading = true;
				return;
			default:
				super.onTick(action, data);
				return;
		}
	}

	@Override
	public void onItemSelected() {
		ChatMessage item;
		if (this.items.size() == 0) {
			return;
		}
		if ((item = (this.selectedItem = (ChatMessage) this.items.get(this.selectedIndex))) != null && item.id != GameScreen.mainPlayer.id) {
			NamedList buttons = new NamedList();
			buttons.add(this.infoButton);
			buttons.add(this.secondaryButton);
			if (buttons.size() > 0) {
				MainGameView.actionMenu.setButtons(buttons, 2, this.selectedItem.name);
			}
		}
	}

	@Override
	public void drawItemRow(Graphics g, ChatMessage item, int x, int y, int width, int height) {
		if (item == null) {
			return;
		}
		String title = item.name;
		// A non-negative lastId is appended to the title, so lastId 5 shows the name, " - ", the
		// value label and 5.
		if (item.lastId >= 0) {
			title = title + " - " + GameStrings.valueLabel + " " + item.lastId;
		}
		GameUi.priorityIconSheet.drawStrip(item.priority, x + 25, y + 5, 0, 3, g);
		Font.labelFont.draw(g, title, x + 30, y, 0);
		Font.valueFont.draw(g, item.senderName, x + 25, y + MainGameView.lineHeight, 0);
		// The avatar's vertical offset is half of centerX plus 32.
		Player.drawAvatar(g, item.str, item.agi, item.intel, x + 10, (y + this.centerX / 2) + 32, 0);
	}
}
