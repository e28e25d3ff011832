/*
 * Shows the dungeon list as a 180x180 item list screen with enter and leave buttons. Pressing
 * enter or leave sends an action request to the session, and leaving also runs the base screen's
 * handling for status 2. Each row shows an icon, a marker chosen by priority, the name with its
 * id, and a formatted value beneath.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.data.GameConfig;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;

public class DungeonListScreen extends ItemListScreen2
{

	/**
	 * Static, shared by every part of the game that reaches the open list.
	 */
	public static DungeonListScreen instance;
	public static NamedList dungeons = new NamedList("ListDungeon.vecDungeon");
	/**
	 * When set before construction, the enter button gets the special label.
	 */
	public static boolean highlighted = false;
	MenuItem2 enterButton;
	MenuItem2 leaveButton;

	public DungeonListScreen(byte type, NamedList items, String title) {
		super(type, items, title, 180, 180);
		// the rows' icon (no file in the tree: a grey box)
		if (GameUi.rowIcon == null) {
			// Loaded once and shared through GameUi by every later instance.
			GameUi.rowIcon = ErrorHandler.loadImage("/interface/row_icon.png", 12, 12);
		}
		this.enterButton = new MenuItem2(GameStrings.labelEnter, 0, this);
		this.leaveButton = new MenuItem2(GameStrings.leave, 1, this);
		// Replaces the base screen's buttons, so only enter and leave are shown and buttonC is
		// cleared.
		this.buttons.clear();
		if(highlighted) {
			this.enterButton.name = GameStrings.labelSpecial;
		}

		this.buttonC = null;
		this.buttons.add(this.enterButton);
		this.buttons.add(this.leaveButton);
		this.layoutButtons(0, this.buttons);
	}

	@Override
	public void onTick(int status, int data) {
		// Status 0 is the enter button's id and sends action 1; status 1 is the leave button's id
		// and sends action 2 before passing status 2 to the base screen.
		switch(status) {
		case 0:
			Network.getSession().requestAction((byte)1);
			break;
		case 1:
			Network.getSession().requestAction((byte)2);
			super.onTick(2, data);
			break;
		default:
			super.onTick(status, data);
		}

	}

	@Override
	public void drawItemRow(Graphics g, ChatMessage message, int x, int y, int width, int height) {
		String text = message.name;
		// A negative id is left off; for example, name "Cave" with id 3 shows as "Cave - 3".
		if(message.lastId >= 0) {
			text = text + " - " + message.lastId;
		}

		g.drawImage(GameUi.rowIcon, x + 8, y + 6, 3);
		// Priority 1 draws marker frame 2 and priority 2 draws frame 1; any other priority draws
		// no marker.
		if(message.priority == 1) {
			GameUi.markerSheet.drawStrip(2, x + 8, y + 6, 0, 3, g);
		}

		if(message.priority == 2) {
			GameUi.markerSheet.drawStrip(1, x + 8, y + 6, 0, 3, g);
		}

		GameUi.drawDoubleText(g, text, x + 20, y, 0, (byte)0, (byte)7);
		Font.smallFont.drawText(g, GameConfig.formatValue(message.hp), x + this.padding, y + 17, 0);
	}
}
