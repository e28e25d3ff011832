/*
 * Shows a grid of Unit cards in a panel, with an optional vertical scroll driven by a Fighter
 * object through its health and displayHealth values. open must run first: it sets the mode
 * (stored in pageHeight), the list, the sizes, the scroll and the two buttons, and leaves
 * selectedIndex at −1. In MODE_SLOT the action button (event 14) only sends its param through
 * Network.sendChoice. In MODE_SELECT, taps and left/right keys pick a cell, event 14 asks for
 * confirmation naming the picked item and the target, and the accept item (event 16) sends the
 * item action and then calls resetAllScreens. Other events go to the superclass.
 */
package app.ui;

import app.core.GameView;
import app.core.NamedList;
import app.net.Network;
import com.silvershield.haitacVN.GameMidlet;

/**
 * Shows Unit items in a grid four columns wide, each cell rowHeight square. Item i is at column
 * i % 4, row i / 4.
 */
public class ListScreen extends MsgDialog {

	game.entity.Unit[] items;

	public static byte MODE_SLOT = 0;
	public static byte MODE_SELECT = 1;

	/**
	 * The item the selection applies to: its name goes into the confirmation text, and its subId
	 * and type go into the request sent on event 16.
	 */
	game.entity.MainItem target;

	/**
	 * Height of the title strip; cell rows start headerHeight + 10 below the panel top.
	 */
	int headerHeight = 22;

	private void drawHeaderBar(app.core.Graphics g) {
		g.setColor(0xfff3b74e);
		g.fillRoundRect(this.visibleRows + 20, this.itemCount + 12,
			this.topIndex - 40, 16, 4, 4);
	}

	/**
	 * The scroll object is stepped once per frame before input is read. While closing, input is
	 * skipped and only the width is shrunk.
	 */
	public void onCreate() {
		if (this.scrollBar != null) {
			this.scrollBar.stepHealth();
		}
		if (this.closing) {
			shrinkWidth();
		} else {
			growWidth();
			if (app.game.MainGameView.canPlay()) {
				handleKeyLeft();
			}
			handleTouch();
		}
	}

	/**
	 * Cell hit boxes use the same geometry as paintOverlay, moved up by the scroll offset. With
	 * rowHeight 46, item 5 is column 1, row 1, so its box starts at visibleRows + 16 + 46 and rowY
	 * + 5 + 46.
	 */
	public void handleTouch() {
		if (this.scrollBar != null) {
			this.scrollBar.updateSideB();
		}
		if (this.pageHeight == MODE_SELECT) {
			int rowY = this.itemCount + this.headerHeight + 10;
			if (this.scrollBar != null) {
				rowY -= this.scrollBar.displayHealth;
			}
			for (int i = 0; i < this.items.length; i++) {
				if (app.game.MainGameView.isTapInside(this.visibleRows + 14 + i % 4 * this.rowHeight + 2,
						i / 4 * this.rowHeight + rowY + 5, this.rowHeight, this.rowHeight)) {
					this.selectedIndex = i;
				}
			}
		}
		super.handleTouch();
	}

	/**
	 * Directions 1 and 3 scroll by one lineHeight through setHealthCapped. In MODE_SELECT,
	 * directions 0 and 2 step the selection within 0..items.length − 1. From the −1 left by open,
	 * either key lands on 0: left because −1 is reset to 0, right because −1 + 1 = 0.
	 */
	public void handleKeyLeft() {
		if (this.scrollBar != null) {
			if (app.game.MainGameView.isDirectionPressed(1)) {
				app.game.MainGameView.releaseActionKeys(1);
				this.scrollBar.setHealthCapped(this.scrollBar.health - app.game.MainGameView.lineHeight);
			} else if (app.game.MainGameView.isDirectionPressed(3)) {
				app.game.MainGameView.releaseActionKeys(3);
				this.scrollBar.setHealthCapped(this.scrollBar.health + app.game.MainGameView.lineHeight);
			}
		}
		if (this.pageHeight == MODE_SELECT) {
			if (app.game.MainGameView.isDirectionPressed(0)) {
				app.game.MainGameView.releaseActionKeys(0);
				if (this.selectedIndex > 0) {
					this.selectedIndex--;
				}
				if (this.selectedIndex == -1) {
					this.selectedIndex = 0;
				}
			} else if (app.game.MainGameView.isDirectionPressed(2)) {
				app.game.MainGameView.releaseActionKeys(2);
				if (this.selectedIndex < this.items.length - 1) {
					this.selectedIndex++;
				}
			}
		}
		handleInputBase();
	}

	public void onTick(int eventId, int param) {
		switch (eventId) {
			case 14:
				if (this.pageHeight == MODE_SLOT) {
					Network.getInstance().sendChoice((byte) param);
					break;
				} else if (this.pageHeight == MODE_SELECT) {
					// selectedIndex stays −1 until a cell is picked, so confirming without a pick
					// shows errorText instead of building the menu.
					if (this.selectedIndex < 0 ||
							this.selectedIndex > this.items.length - 1) {
						app.game.MainGameView.showMessage(
							game.GameStrings.errorText);
						return;
					}
					
					// The picked item's name and the target's name are passed with menuTitle to
					// GameMidlet.m to build the menu heading.
					String[] params = new String[2];
					params[0] = this.items[this.selectedIndex].name;
					params[1] = target.name;
					NamedList cmds =
						new NamedList();
					cmds.add(new MenuItem2(
						game.GameStrings.accept, 16, this));
					app.game.MainGameView.showMenu(
						GameMidlet.m(game.GameStrings.menuTitle, params),
						cmds, true);
				}
				break;
			case 16:
				// The sent index is the picked cell's position in items; resetAllScreens runs even
				// when target is null.
				if (this.target != null) {
					Network.getInstance().sendItemAction(this.target.subId, this.target.type,
						(byte) this.selectedIndex);
				}
				app.game.MainGameView.resetAllScreens();
				break;
			default:
				super.onTick(eventId, param);
		}
	}

	/**
	 * Panel, title strip and badge are drawn unclipped. The cells are then drawn inside a clip
	 * below the title strip, shifted up by displayHealth. resetOrigin undoes that shift before the
	 * canvas is restored, and the buttons are drawn last, outside the clip.
	 */
	public void paintOverlay(app.core.Graphics g) {
		int panelX = GameView.halfWidth - this.currentWidth / 2;
		drawPanel(g, panelX, this.itemCount, this.currentWidth, this.scrollOffset,
				this.maxWidth, game.GameUi.STYLE_PLAIN);
		app.game.MainGameView.resetClip(g);
		int rowY = this.itemCount + this.headerHeight + 10;

		drawHeaderBar(g);

		game.GameUi.drawOutlinedText(g, this.title,
			this.topIndex / 2 + this.visibleRows,
			this.itemCount + 15, 2, 6, 5);
		game.GameUi.drawBadge(g, this.visibleRows + 10, rowY,
			this.topIndex - 20, this.scrollOffset - this.headerHeight - this.headerHeight / 2 - 10,
				(byte) 0, 4);
		g.setClipRect(panelX,
			rowY + 2, this.currentWidth,
			this.scrollOffset - this.headerHeight -
			this.headerHeight / 2 - 14);
		g.saveCanvas();
		g.clipRect(panelX,
			rowY + 2, this.currentWidth,
			this.scrollOffset - this.headerHeight -
			this.headerHeight / 2 - 14);
		if (this.scrollBar != null) {
			g.translate(0, -this.scrollBar.displayHealth);
		}
		int offset;
		// Visible rows are those from displayHealth / rowHeight up to four rows further. E.g.
		// a scroll of 100 with rowHeight 46 draws rows 2 to 5.
		for (int i = 0; i < this.items.length; i++) {
			// only rows inside the visible scroll window are drawn
			if (this.scrollBar == null || ((i /
					4 >= this.scrollBar.displayHealth / this.rowHeight &&
					i / 4 <
					(this.scrollBar.displayHealth + this.rowHeight / 2) / this.rowHeight + 4))) {
				offset = this.visibleRows + 14 + this.rowHeight / 2;
				int xOffset = i % 4 * this.rowHeight + offset + 2;
				int yOffset = rowY + this.rowHeight / 2 + i / 4 * this.rowHeight + 5;
				// A card is highlighted when its unit's level is 1 or when it is the picked cell
				// in MODE_SELECT.
				byte boxState = 1;
				int textColor = 0xff7c573c;
				if (this.items[i].level == 1 ||
					(this.pageHeight == MODE_SELECT && this.selectedIndex == i)) {
					boxState = 2;
					textColor = 0xff1fdb46;
				}

				game.GameUi.drawCard(g,
					xOffset - this.rowHeight / 2, yOffset - this.rowHeight / 2,
					this.rowHeight-4, this.rowHeight-4, boxState);

				// Units with a negative activeTimer keep their card but get no sprite, number,
				// name strip or name.
				if (this.items[i].activeTimer < 0) {
					continue;
				}

				this.items[i].drawAnimated(g, (xOffset + 3), yOffset - 8);
				// Level 2 units show frame 4 of tipAnim where others show their speed value.
				if (this.items[i].level == 2) {
					this.tipAnim.drawStrip(4, xOffset - 9, yOffset - 8, 0, 3, g);
				} else {
					app.core.Font.numberFont.drawText(g,
						this.items[i].speed + "",
						(xOffset - 13), yOffset - (12), 2);
				}
				g.setColor(textColor);
				g.fillRoundRect(xOffset - this.rowHeight / 2 + 2,
					this.rowHeight / 2 + yOffset - 15,
					this.rowHeight - 8, 10, 4, 4);

				app.core.Font.nameFont.drawText(g, this.items[i].name,
					xOffset - 2,
					yOffset + this.rowHeight / 2 - 16, 2);
			}
		}

		app.core.Graphics.resetOrigin(g);
		g.restoreCanvas();
		app.game.MainGameView.resetClip(g);
		for (int i = 0; i < this.buttons.size(); i++) {
			MenuItem2 btn = (MenuItem2) this.buttons.get(i);
			btn.drawSprite(g, btn.x, btn.y);
		}
	}

	public void open(byte mode, String title, String label, game.entity.Unit[] list, byte cmd, String bttnLabel,
			game.entity.MainItem m) {
		this.pageHeight = mode;
		this.items = list;
		this.title = title;
		this.target = m;
		this.rowHeight = 46;
		this.headerHeight = 22;
		this.topIndex = 212;
		// The width is 212, or the screen width if that is smaller; with fewer than 4 items it
		// becomes 28 + n × 46 instead, so 2 items give 120.
		if (this.topIndex > GameView.screenWidth) {
			this.topIndex = GameView.screenWidth;
		}
		if (list.length < 4) {
			this.topIndex = 28 + list.length *
				this.rowHeight;
		}
		// One row per four items plus one more, times 46, plus 5, capped at 200: 5 items give (1 +
		// 2) × 46 + 5 = 143, and 13 items give 235, which is cut to 200.
		scrollOffset = ((list.length - 1) /
			4 + 2) * this.rowHeight + 5;
		if (this.scrollOffset > 200) {
			this.scrollOffset = 200;
		}
		this.maxWidth = this.topIndex;
		visibleRows = GameView.halfWidth - this.topIndex / 2;
		itemCount = GameView.halfHeight - this.scrollOffset / 2 - 5;
		// A scroll is made only from 12 items up (length / 4 ≥ 3). Its viewport is the height
		// minus 43 (22 + 11 + 10), and its last argument is the full rows' height minus that
		// viewport less 5.
		if (list.length / 4 >= (byte) 3) {
			this.scrollBar =
				new Fighter(this.visibleRows, this.headerHeight + 10,
			this.topIndex, scrollOffset - this.headerHeight -
						this.headerHeight / 2 - 10,
			0, 0, ((list.length - 1) / 4 + 1) * this.rowHeight - ((this.scrollOffset - this.headerHeight -
						this.headerHeight / 2 - 10) - 5), false);
		}
		// The action button carries event 14 and cmd. The close button uses event 10, or −1 in
		// MODE_SELECT.
		MenuItem2 btn1 = new MenuItem2(bttnLabel, 14, cmd, this);
		buttons.add(btn1);

		this.mainButton = new MenuItem2(game.GameStrings.closeLabel, 10, this);
		if (mode == MODE_SELECT) {
			this.mainButton = new MenuItem2(game.GameStrings.closeLabel, -1, this);
		}
		buttons.add(this.mainButton);
		if (app.game.MainGameView.canPlay()) {
			this.buttonB = btn1;
			this.buttonC = this.mainButton;
			this.mainButton = game.GameUi.placeButton(this.mainButton, (byte) 2);
		}
		// On tablets the close button moves to the panel's upper right corner.
		if (app.game.MainGameView.isTablet) {
			this.mainButton.setBounds(this.visibleRows + this.topIndex - 20,
				this.itemCount + 19, MenuPanel.arrowButtonA, "");
		}
		game.GameUi.placeButton(btn1, (byte) 0);

		// The panel starts at full width, and no cell is picked until the user chooses one.
		currentWidth = this.topIndex;
		this.selectedIndex = -1;
	}
}
