/*
 * Shows the auction as a panel of lots, one row per ChatMessage item, whose inputPane holds the
 * current price in posX, the seconds left in posY and a slot number in slotIndex. The constructor
 * lays out four columns and builds three buttons per row. The per-row lists bidButtons,
 * addButtons, removeButtons and itemDescriptions are indexed the same way as items. onCreate
 * counts every lot's time down once per elapsed second and advances the shared effects, which
 * paintOverlay draws after the rows. Touches and menu commands arrive at onTick, which sends the
 * matching auction request, and setBidValue writes the reply back into the lot and its bid button.
 */
package ui2;

import app.anim.Camera;
import app.anim.Sprite;
import app.core.Font;
import app.core.Graphics;
import app.core.GameView;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MenuItem;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.CountdownTimer;
import game.GameUi;
import game.SpriteFrame;
import game.entity.ChatMessage;

public class AuctionScreen extends ItemListScreen2 {
	/**
	 * Public slot for the open auction screen; nothing in this class assigns it.
	 */
	public static AuctionScreen current;
	/**
	 * Static, so the effects outlive any one screen; addEffect fills freed slots before growing
	 * the list.
	 */
	public static NamedList effects = new NamedList();

	/**
	 * Entry i of each of these three lists belongs to item i, so a lot's buttons are looked up by
	 * its row index.
	 */
	NamedList bidButtons = new NamedList();
	NamedList addButtons = new NamedList();
	NamedList removeButtons = new NamedList();
	int[] columnX = new int[4];
	/**
	 * yOffset is 10 on phones, where it shifts the price and slot marks down and hides the wrapped
	 * descriptions; iconSize is the lot icon's side in pixels.
	 */
	int yOffset = 0, iconSize = 29, rowGap = 2;
	/**
	 * Time of the last one-second countdown step; it advances in whole seconds so that no elapsed
	 * time is lost.
	 */
	long lastTick;
	/**
	 * Wrapped name lines for each lot, built once in the constructor to fit the first column
	 * beside the icon.
	 */
	String[][] itemDescriptions;

	public AuctionScreen(NamedList list) {
		super((byte) 0, list, "", 320, 200);
		// The lots' rows draw their marks with the pictures the character's tab menu loads.
		if (GameUi.sheetH0 == null) {
			ErrorHandler.loadMenuImages();
		}
		// Example for a tablet 400 wide: 400 - 188 = 212, which is under 250, so tempPanelWidth =
		// (250 - 212) / 2 = 19 and the panel moves 19 pixels left of centre.
		width = GameView.screenWidth - 148 - 40;
		int tempPanelWidth = 0;
		if (MainGameView.isTablet && width < 250) {
			tempPanelWidth = (250 - width) / 2;
			width = 250;
		}

		// Phones use nearly the full screen width and push the panel 10 pixels down.
		if (!MainGameView.isTablet) {
			width = GameView.screenWidth - 20;
			yOffset = 10;
			originY += 10;
		}
		columnX[0] = 0;
		// The division comes before the multiplication, so the widths are rounded down. For
		// width 250: 250 / 9 = 27, giving columns 0, 81, 135, 189. The last column takes the
		// remaining 61.
		columnX[1] = width / 9 * 3 + columnX[0];
		columnX[2] = width / 9 * 2 + columnX[1];
		columnX[3] = width / 9 * 2 + columnX[2];
		originX = GameView.halfWidth - width / 2 - tempPanelWidth;
		headerHeight = 35;
		centerX = 38;
		// centerX is used as the row height here (38 pixels, plus rowGap between rows), not as a
		// horizontal centre.
		listHeight = height - 35 - 10;
		emptyText = GameStrings.emptyList;
		lastTick = SysUtil.now();
		infoButton.action = 10;
		// The inherited buttons are dropped; phones keep the title and confirm buttons, while on
		// tablets the confirm button sits just right of the panel's top edge.
		buttons.clear();
		if (!MainGameView.isTablet)
			buttons.add(titleButton);
		if (MainGameView.isTablet) {
			confirmButton.setBounds(
					originX + width,
					originY + 11 + 8,
					MenuPanel.arrowButtonA, "");

		} else {
			buttons.add(confirmButton);
		}
		registerButtons(buttons);
		itemDescriptions = new String[items.size()][];
		for (int i = 0; i < items.size(); i++) {
			ChatMessage ci = (ChatMessage) items.get(i);

			MenuItem2 mi = new MenuItem2(GameStrings.auction, 7, i,
					this);
			// Rows are 40 pixels apart, so row i's buttons sit 26 pixels below the top of the row,
			// beside the lot icon. The bid and retrieve buttons share this spot, and the state of
			// the lot decides which one is drawn and touchable.
			mi.setBounds(
					originX + columnX[1] + 26 + 10,
					originY + headerHeight + (centerX + rowGap) * i
							+ 26,
					GameUi.sheetS1, mi.name);
			// flags 1 marks a lot whose highest bid is the main player's, as setBidValue records
			// it.
			if (ci.flags == 1)
				mi.setModeIcon();

			bidButtons.add(mi);
			// add button
			MenuItem2 mi2 = new MenuItem2(GameStrings.addLabel, 8, i, this);
			mi2.setBounds(originX + columnX[2] + 26 + 10,
					originY + headerHeight + (centerX + rowGap) * i + 26,
					GameUi.sheetS1,
					mi2.name);

			addButtons.add(mi2);
			// remove button
			MenuItem2 miRm = new MenuItem2(GameStrings.retrieve, 9, i,
					this);
			miRm.setBounds(
					originX + columnX[1] + 26 + 10,
					originY + headerHeight
							+ (centerX + rowGap) * i
							+ 26, GameUi.sheetS1,
					miRm.name);
			miRm.setModeText();
			removeButtons.add(miRm);
			// The wrap width is the first column less 5 pixels and the icon, so the text fits
			// between the icon and the price column.
			itemDescriptions[i] = Font.wrapFont.wrap( ci.inputPane.name,
					(columnX[1] - 5 - iconSize));
		}
	}

	public static void addEffect(String name, int x, int y, byte type, SpriteFrame frame, int loop) {
		Sprite sp = new Sprite(name, x, y, type, frame, loop);
		// A returned index equal to the size means no free slot, so the sprite is appended;
		// otherwise it overwrites the freed entry.
		int i = GameScreen.indexOfFreeSlot(effects);
		if (i == effects.size()) {
			effects.add(sp);
		} else {
			effects.set(sp, i);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Advancing lastTick by exactly 1000 rather than setting it to now lets calls after a long
		// pause catch up one second per call. Times stop at 0, and the -1 used for an unavailable
		// lot is never changed.
		if (MainGameView.currentTime - lastTick >= 1000L) {
			lastTick += 1000L;
			for (int i = 0; i < items.size(); i++) {
				MenuItem mi = ((ChatMessage) items.get(i)).inputPane;
				if (mi.posY > 0)
					mi.posY--;
			}
		}
		// update effects
		for (int i = 0; i < effects.size(); i++) {
			Camera sp = ((Camera) effects.get(i));
			// Only effects that are present, not marked visible and not finished are stepped;
			// paintOverlay draws the same set.
			if (sp != null && !sp.visible && !sp.finished)
				sp.advance();
		}
	}

	@Override
	public void handleTouch() {
		scrollBar.updateSideB();
		// On tablets the three soft buttons take their own touch once positioned; until then a tap
		// in a strip along the bottom edge (left, right, centre) activates them.
		if (MainGameView.isTablet) {
			if (buttonA != null) {
				if (buttonA.isPositioned())
					buttonA.checkTouch();
				else if (MainGameView.isTapInside(0, GameView.screenHeight
						- MainGameView.fontSize
						- 5, MainGameView.itemSize
						* 2, MainGameView.fontSize
						+ 10))
					buttonA.activate();
			}
			if (buttonB != null) {
				if (buttonB.isPositioned())
					buttonB.checkTouch();
				else if (MainGameView.isTapInside(GameView.screenWidth
						- MainGameView.itemSize * 2, GameView.screenHeight
						- MainGameView.fontSize - 5,
						MainGameView.itemSize * 2, MainGameView.fontSize
								+ 10))
					buttonB.activate();
			}
			if (buttonC != null) {
				if (buttonC.isPositioned())
					buttonC.checkTouch();
				else if (MainGameView.isTapInside(GameView.halfWidth
						- MainGameView.itemSize, GameView.screenHeight
						- MainGameView.fontSize - 5,
						MainGameView.itemSize * 2, MainGameView.fontSize
								+ 10))
					buttonC.activate();

			}
		}
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++)
				((MenuItem2) buttons.get(i)).checkTouch();
		}
		for (int i = 0; i < items.size(); ++i) {
			ChatMessage ci = (ChatMessage) items.get(i);
			// While time remains, the bid button is touchable, and the add button too when the lot
			// has a slot number. After the time runs out only the main player's winning lot offers
			// retrieve.
			if (ci.inputPane.posY > 0) {
				((MenuItem2) bidButtons.get(i)).checkTouchScrolled(scrollBar.displayHealth);
				if (ci.inputPane.slotIndex > 0)
					((MenuItem2) addButtons.get(i)).checkTouchScrolled(scrollBar.displayHealth);
			} else {
				if (ci.flags == 1)
					((MenuItem2) removeButtons.get(i)).checkTouchScrolled(scrollBar.displayHealth);
			}

		}

		if (MainGameView.tapped && items.size() > 0
				&& MainGameView.isTouchInside(originX, originY + headerHeight, width, listHeight)) {
			MainGameView.tapped = false;
			// The row is found by adding the scroll offset to the touch depth in the list and
			// dividing by the 40-pixel row pitch. For example, a touch 95 pixels into the list
			// with offset 30 gives 125 / 40 = row 3.
			int newSel = (MainGameView.touchY - (originY + headerHeight) + scrollBar.displayHealth)
					/ (centerX + rowGap);

			if (newSel >= 0 && newSel < items.size()) {
				// A first tap moves the selection, and a second tap on the same row opens the item
				// menu.
				if (selectedIndex != newSel) {
					selectedIndex = newSel;
				} else
					onItemSelected();
			}
		}
	}

	@Override
	public void buildMenu() {
		NamedList options = new NamedList();
		String szTitle = GameStrings.auction;
		if (items.size() > 0) {
			selectedItem = (ChatMessage) items.get(selectedIndex);

			if (selectedItem != null) {
				// Only phones get row actions in this menu, because tablets draw those buttons
				// inside the rows; selectedIndex must be a valid row here.
				if (!MainGameView.isTablet) {
					options.add(infoButton);
					if (selectedItem.flags == 1)
						options.add((MenuItem2) removeButtons.get(selectedIndex));

					MenuItem2 mi = (MenuItem2) bidButtons.get(selectedIndex);
					MenuItem2 mia = (MenuItem2) addButtons.get(selectedIndex);

					options.add(mi);
					options.add(mia);

				}
			}

		}

		MainGameView.menuBuilder.fillMenu(options, 2, szTitle);

	}

	@Override
	public void onTick(int command, int index) {

		// The lot is read before the switch, so index must be a valid row even for commands 2 and
		// 10, which do not use it.
		ChatMessage selectChar = (ChatMessage) items.get(index);
		switch (command) {
			case 2:
				Network.instance().sendAuctionAction((byte) 0xA5, (byte) 4);
				break;
			// Bid, retrieve and add (7, 9, 8) send sub-codes 1, 2 and 3 with the lot id cast to a
			// byte.
			case 7:
				Network.instance().sendAuction((byte) 0xA5, (byte) 1, (byte) selectChar.id);
				break;
			case 9:
				Network.instance().sendAuction((byte) 0xA5, (byte) 2, (byte) selectChar.id);
				break;
			// Command 10 is the info button's action; it opens the selection menu for the selected
			// lot rather than for index.
			case 10:
				ChatMessage c = (ChatMessage) items.get(selectedIndex);
				SelectionMenu.instance = new SelectionMenu(align, c);
				SelectionMenu.instance.openChild(this);
				break;
			case 8:
				Network.instance().sendAuction((byte) 0xA5, (byte) 3, (byte) selectChar.id);
				break;
		}
		// The base screen still handles every command after the request is sent.
		super.onTick(command, index);

	}

	@Override
	public void onItemSelected() {
		// An empty list shows no menu, because items.get would fail on the empty list.
		if (items.size() == 0)
			return;
		selectedItem = (ChatMessage) items.get(selectedIndex);
		if (selectedItem != null) {
			NamedList options = new NamedList();
			options.add(infoButton);
			MainGameView.menuBuilder.fillMenu(options, 2,
					GameStrings.hintText);
		}
	}

	@Override
	public void drawHeader(Graphics g) {
		drawPanel(g, originX, originY, width, height, width,
				GameUi.STYLE_PLAIN);
		// Header
		g.setColor(0xfff3b74e);
		g.fillRoundRect(originX + 5,
				originY + 12, width
						- 10, 16, 4, 4);

		// Header text
		String column1 = MainGameView.isTablet ? GameStrings.itemName
				: GameStrings.itemNameShort;
		// Each header title is centred in its column; the last one is centred between columnX[3]
		// and the panel width, less 5.
		GameUi
				.drawOutlinedText(
						g,
						column1,
						originX + columnX[0]
								+ (columnX[1] - columnX[0]) / 2 + 0,
						originY + 14, 2,
						6, 5);

		String column2 = MainGameView.isTablet ? GameStrings.auction
				: GameStrings.auctionShort;
		GameUi
				.drawOutlinedText(
						g,
						column2,
						originX + columnX[1]
								+ (columnX[2] - columnX[1]) / 2 + 0,
						originY + 14, 2,
						6, 5);

		String column3 = MainGameView.isTablet ? GameStrings.finalPrice
				: GameStrings.finalPriceShort;
		GameUi
				.drawOutlinedText(
						g,
						column3,
						originX + columnX[2]
								+ (columnX[3] - columnX[2]) / 2 + 0,
						originY + 14, 2,
						6, 5);

		String column4 = MainGameView.isTablet ? GameStrings.timeRemaining
				: GameStrings.timeRemainingShort;
		GameUi.drawOutlinedText(g,
				column4,
				originX + columnX[3]
						+ (width - columnX[3]) / 2 - 5,
				originY + 14, 2,
				6, 5);
	}

	@Override
	public void drawItemRow(Graphics g, ChatMessage itm, int drawX, int drawY, int idx, int width) {
		if (itm == null)
			return;
		g.setColor(0xffd8ba89);
		drawCell(g, drawX, drawY, width, centerX);

		// The icon is drawn centred in a 29-pixel square, 4 pixels in from the cell's corner.
		itm.inputPane.draw(g, drawX + 4 + iconSize / 2, drawY + 4 + iconSize / 2, iconSize);

		// Descriptions are drawn only on tablets, in 12-pixel lines starting 35 pixels right of
		// the row's left edge.
		if (yOffset == 0) {
			if (itemDescriptions[idx] != null) {
				int y = drawY + 5;
				for (int i = 0; i < itemDescriptions[idx].length; i++) {
					Font.wrapFont.draw(g, itemDescriptions[idx][i], drawX + 2
							+ 33, y, 0);
					y += 12;
				}

			}
		}
		// columns are aligned to the panel on phones
		int colX = drawX;
		// On phones the columns are measured from the panel's origin instead of the row's x.
		if (!MainGameView.isTablet)
			colX = originX;
		GameUi.sheetH0.drawStrip(8, colX + columnX[1] + 2, drawY + 2 + yOffset, 0, 0, g);
		GameUi.drawStyledText(g, itm.inputPane.posX + "",
				colX + columnX[1] + 15, drawY + 3 + yOffset, 0, (byte) 5);

		Font font_ = Font.mainFont;
		if (MainGameView.lowResolution)
			font_ = Font.accentFont;
		String msg;
		// A time of -1 shows the unavailable text in the disabled font; any other value goes
		// through CountdownTimer.formatTime.
		if (itm.inputPane.posY == -1) {
			msg = GameStrings.unavailableText;
			font_ = Font.disabledFont;
			font_.draw(g, msg, colX + columnX[3]
					+ (width - columnX[3]) / 2, drawY
					+ 13, 2);
		} else {
			// The time is centred between columnX[3] and the row width passed in, which is the
			// panel width less 20.
			msg = CountdownTimer.formatTime(itm.inputPane.posY);
			font_.draw(g, msg, colX + columnX[3]
					+ (width - columnX[3]) / 2, drawY
					+ 13, 2);
		}

		// SLot
		if (itm.inputPane.slotIndex > 0) {
			GameUi.sheetH0.drawStrip(8, colX + columnX[2] + 2, drawY + 2 + yOffset, 0, 0, g);
			// A slot number of 0 or less prints "---" in place of the mark and number.
			int slotNo = itm.inputPane.slotIndex;
			GameUi.drawStyledText(g, slotNo + "", colX
					+ columnX[2] + 15, drawY + 3 + yOffset, 0, (byte) 5);

		} else
			Font.accentFont.draw(g, "---", colX + columnX[2] + 26,
					drawY + 13, 2);

		if (MainGameView.isTablet) {
			MenuItem2 mi;
			// A running lot shows its bid button. An ended lot shows bid when flags is 0 and
			// retrieve when flags is 1, and any other flags value shows neither.
			if (itm.inputPane.posY > 0) {
				mi = (MenuItem2) bidButtons.get(idx);

				mi.drawAtPosition(g, mi.x, mi.y);
			} else {
				switch (itm.flags) {
					case 0:
						mi = (MenuItem2) bidButtons.get(idx);
						mi.drawAtPosition(g, mi.x, mi.y);

						break;
					case 1:
						mi = (MenuItem2) removeButtons.get(idx);
						mi.drawAtPosition(g, mi.x, mi.y);
						break;
				}
			}
			if (itm.inputPane.slotIndex > 0) {
				mi = (MenuItem2) addButtons.get(idx);
				mi.drawAtPosition(g, mi.x, mi.y);
			}

		}
		// The extra image beside the icon is drawn only for ended lots, meaning time 0 or a
		// negative value other than -1.
		if (itm.inputPane.posY > 0 || itm.inputPane.posY == -1)
			return;
		g.drawImage(GameUi.imageF1, drawX + iconSize + 8, drawY + 1, 0);

	}

	@Override
	public void drawCursor(Graphics g, int x, int y, int width) {
		g.setColor(0xffb62222);
		// The outline is drawn around the selected row, which sits selectedIndex × 40 pixels down
		// the list.
		g.drawOutline(x - 1, y + selectedIndex * (centerX + rowGap), width + 1,
				centerX + 1);
	}

    @Override
    public void updateScrollBar() {
        // max is the total list height beyond the visible area, plus padding.
        int max = items.size() * (centerX + rowGap) - listHeight + padding;
        int maxY = selectedIndex * (centerX + rowGap);

        scrollBar = new Fighter(originX + 10,
                originY + headerHeight, width - 20,
                listHeight, 0, 0, max, true);
        // The target offset centres the row below the selected one. For example, selectedIndex 5
        // and listHeight 155 give 200 + 40 - 77 = 163, which is then passed through
        // setHealthCapped.
        int scrollValue = maxY + (centerX + rowGap) - listHeight / 2;
        scrollBar.setHealthCapped(scrollValue);

    }

	@Override
	public void paintOverlay(Graphics g) {
		// The parent window is painted first so that this panel covers it.
		if (parentWindow != null)
			parentWindow.paintOverlay(g);
		MainGameView.resetClip(g);
		drawHeader(g);
		confirmButton.drawSprite(g, confirmButton.x, confirmButton.y);

		int drawX = originX + 10;
		int drawY = originY + headerHeight;

		drawItemsBackground(g);

		if (items.size() == 0) {
			Font.accentFont.draw(g, emptyText, originX + width / 2, originY
					+ (height - 20) / 2, 2);
		} else {
			if (selectedIndex >= 0)
				drawCursor(g, drawX, drawY - 1, width - 20);

			for (int i = 0; i < items.size(); i++) {
				// A row is drawn only when its scrolled position lies within one row height of the
				// visible list area.
				if (drawY - scrollBar.displayHealth + centerX >= headerHeight + originY
						&& drawY - scrollBar.displayHealth - centerX <= headerHeight + originY
						+ listHeight)
					drawItemRow(g, (ChatMessage) items.get(i), drawX, drawY, i, width - 20);
				drawY += centerX + rowGap;
			}
		}
		// The origin, canvas and clip are reset before the buttons, the resource box and the
		// effects, so these are drawn after the rows' drawing state is cleared.
		Graphics.resetOrigin(g);
		g.restoreCanvas();
		MainGameView.resetClip(g);
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				MenuItem2 item = (MenuItem2) buttons.get(i);
				item.drawSprite(g, item.x, item.y);
			}
		}
		if (buttonB != null)
			buttonB.drawSprite(g, buttonB.x, buttonB.y);

		MenuPanel.drawResourceBox(g, GameView.screenWidth - 78, GameScreen.menuYOffset + 4, false);

		// paint Effect
		for (int i = 0; i < effects.size(); i++) {
			Camera sp = (Camera) effects.get(i);
			// This is the same filter that onCreate uses to step the effects, so each one is drawn
			// only while it is being advanced.
			if (sp != null && !sp.visible && !sp.finished)
				sp.onAttach(g);
		}
	}

	/**
	 * Makes this screen current again, as when a window opened over it goes back: a caller opened
	 * over this screen is left and this screen keeps its own parent; any other caller becomes the
	 * parent.
	 */
	public void reopen(WindowBase caller) {
		openChild(caller != null && caller.parentWindow == this ? null : caller);
	}

	public void setBidValue(byte objId, short type, int value, int time) {
		SysUtil.logError("id = " + objId + " Set new value dau gia = " + value + " time = " + time);
		// Only the first lot with a matching id is updated; if no id matches, nothing changes.
		for (int i = 0; i < items.size(); i++) {
			ChatMessage ci = (ChatMessage) items.get(i);
			if (ci.id == objId) {
				// type is compared with the main player's id, which decides whether the lot is
				// marked as the player's winning bid (flags 1 and the icon-mode button).
				if (type == GameScreen.mainPlayer.id) {
					ci.flags = 1;
					((MenuItem2) bidButtons.get(i)).setModeIcon();
				} else {
					ci.flags = 0;
					((MenuItem2) bidButtons.get(i)).setMode(MenuItem2.MODE_NORMAL);
				}
				// The new price and remaining time replace the lot's values, and onCreate counts
				// down from this time afterwards.
				MenuItem item = ci.inputPane;
				item.posX = value;
				item.posY = time;
				break;
			}
		}
	}

}
