/*
 * Lists ChatMessage items in rows 53 pixels tall. Each row gets its own button in `buttons2`,
 * whose label, action code and mode come from the row's `chatPanel.kind`. Phones put the title and
 * confirm buttons in a bottom row, while tablets place confirm at the top-right and hit-test
 * buttons A, B and C. Touches scroll and select rows, and tapping the selected row again opens its
 * menu. Rendering clips the selected row to scroll its text. setItemValue writes a value back into
 * the carousel whose count matches a key.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Carousel;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import app.ui.ScrollBar;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;

public class ItemListPanel2 extends ItemListScreen2 {

	public static ItemListPanel2 instance;

	NamedList buttons2 = new NamedList();
	int buttonWidth = 0;

	ScrollBar background = new ScrollBar();
    int labelWidth = 93;

	public ItemListPanel2(NamedList data) {
		super((byte) 0, data, GameStrings.listTitle, 200, 180);

		// Narrow-screen adjust.
		if (!MainGameView.isTablet) {
			// The labelled breaks cap phone widths above 160 at 160; any phone width is then
			// re-centred. A width of 200 becomes 160 with originX = halfWidth - 80.
			line1: {
				line2: {
					line3: {
						if (width > 160) break line3;
						break line2;
					}
					width = 160;
				}
				originX = GameView.halfWidth - width / 2;
			}
		}

		headerHeight = 35;
		centerX = 53;
		// For the 180-pixel height this leaves a 135-pixel list area.
		listHeight = height - 45;

		buttons.clear();
		if (!MainGameView.isTablet) {
			buttons.add(titleButton);
		}

		if (MainGameView.isTablet) {
			// On tablets the confirm button goes at the top-right of the frame rather than into
			// the bottom row.
			confirmButton.setBounds(originX + 20 + width - 36, originY + 16 + 8,
					MenuPanel.arrowButtonA, "");
		} else {
			buttons.add(confirmButton);
		}

		titleButton.action = 7;
		titleButton.param = -1;

		// One row button per item; its kind picks the label and mode.
		int i = 0;
		while (i < items.size()) {
            MenuItem2 btn;
			int k = ((ChatMessage)items.get(i)).chatPanel.kind;
			// Kind 0 gives action 7, kind 1 gives action 8 in text mode, and any other kind gives
			// action 9 in icon mode. `i` is passed as the row index.
			if (k == 0) {
				btn = new MenuItem2(GameStrings.labelPlain, 7, i, this);
			} else if (k == 1) {
				btn = new MenuItem2(GameStrings.labelText, 8, i, this);
				btn.setModeText();
			} else {
				btn = new MenuItem2(GameStrings.labelIcon, 9, i, this);
				btn.setModeIcon();
			}
			// Buttons are stacked by row pitch: row 2 lands at originY + 35 + 106 + 39 = originY +
			// 180.
			btn.setBounds(originX + 150, originY + headerHeight + centerX * i + 28 + 11, GameUi.buttonSheet, btn.name);
			buttons2.add(btn);
			// Only the first button's width is recorded; drawItemRow uses it to centre the row
			// text on tablets.
			if (buttonWidth == 0) {
				buttonWidth = btn.width;
			}
			i++;
		}

		layoutBottomRow(buttons);

		background.setBounds(originX + width - 20 + padding, originY + headerHeight - 1,
				listHeight - padding, -7967666);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every item's carousel is updated once per onCreate before the indicator takes the scroll
		// position.
		for (int k = 0; k < items.size(); k++) {
			((ChatMessage)items.get(k)).chatPanel.update();
		}
		background.setProgress(scrollBar.displayHealth, scrollBar.maxHealth);
	}

	@Override
	public void handleTouch() {
		scrollBar.updateSideB();
		if (MainGameView.isTablet) {
			if (buttonA != null) {
				// A button that has no on-screen position is hit-tested against a strip at the
				// bottom of the screen instead: left for A, right for B, centre for C.
				if (buttonA.isPositioned()) {
					buttonA.checkTouch();
				} else if (MainGameView.isTapInside(0, GameView.screenHeight - MainGameView.fontSize - 5,
						MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
					buttonA.activate();
				}
			}
			if (buttonB != null) {
				if (buttonB.isPositioned()) {
					buttonB.checkTouch();
				} else if (MainGameView.isTapInside(GameView.screenWidth - MainGameView.itemSize * 2,
						GameView.screenHeight - MainGameView.fontSize - 5,
						MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
					buttonB.activate();
				}
			}
			if (buttonC != null) {
				if (buttonC.isPositioned()) {
					buttonC.checkTouch();
				} else if (MainGameView.isTapInside(GameView.halfWidth - MainGameView.itemSize,
						GameView.screenHeight - MainGameView.fontSize - 5,
						MainGameView.itemSize * 2, MainGameView.fontSize + 10)) {
					buttonC.activate();
				}
			}
		}

		if (buttons != null) {
			for (int tb = 0; tb < buttons.size(); tb++) {
				MenuItem2 tbtn = (MenuItem2) buttons.get(tb);
				tbtn.checkTouch();
			}
		}

		// Row buttons follow the scrolled list.
		for (int bi = 0; bi < buttons2.size(); bi++) {
            MenuItem2 bbtn = (MenuItem2)buttons2.get(bi);
			// The hit area subtracts the scroll position, so it follows the row as the list moves.
			bbtn.checkTouchAt(originX + 150,
					originY + headerHeight + centerX * bi + 28 + 11 - scrollBar.displayHealth);
		}

		// A tap selects a row; tapping the selected row again opens it.
		if (MainGameView.tapped && items.size() > 0 && MainGameView.isTouchInside(originX,
				originY + headerHeight, width, listHeight)) {
			MainGameView.tapped = false;
			// With centerX 53, a touch 60 pixels below the list top and a scroll of 100 gives
			// (60 + 100) / 53 = row 3.
			int tapIdx = (MainGameView.touchY - (originY + headerHeight) + scrollBar.displayHealth) / centerX;
			// The range check drops taps below the last row.
			if (tapIdx >= 0 && tapIdx < items.size()) {
				if (selectedIndex != tapIdx) {
					selectedIndex = tapIdx;
				} else {
					onItemSelected();
				}
			}
		}
	}

	@Override
	public void buildMenu() {
		NamedList menuItems = new NamedList();
		String menuTitle = GameStrings.menuTitle;

		// Phones offer the selected row's button, while tablets show the menu with no entries.
		// `selectedIndex` must be a valid index into both lists.
		if (items.size() > 0) {
			selectedItem = (ChatMessage)items.get(selectedIndex);
			if (selectedItem != null) {
				if (!MainGameView.isTablet) {
					menuItems.add((MenuItem2) buttons2.get(selectedIndex));
				}
			}
		}

		MainGameView.menuHost.showItemMenu(menuItems, 2, menuTitle);
	}

	@Override
	public void onTick(int action, int index) {
		// Action 8 sends the row's count, narrowed to a short, before the parent class handles the
		// action as well.
		if (action == 8) {
			selectedIndex = index;
			ChatMessage item = (ChatMessage)items.get(index);
			Network.getInstance().sendAction((byte) 1, (short) item.chatPanel.count);
		}

		super.onTick(action, index);
	}

	@Override
	public void onItemSelected() {
		if (items.size() == 0) {
			return;
		}

		selectedItem = (ChatMessage)items.get(selectedIndex);
		if (selectedItem != null) {
			// The menu offers only the title button, whose action was set to 7 in the constructor.
			NamedList btns = new NamedList();
			btns.add(titleButton);
			MainGameView.menuHost.showItemMenu(btns, 2, GameStrings.useLabel);
		}
	}

	@Override
	public void drawHeader(Graphics g) {
		drawFrame(g, originX, originY, width, height, width, GameUi.STYLE_PLAIN);

		g.setColor(-805042);
		g.fillRoundRect(originX + 20, originY + 16, width - 40, 16, 4, 4);

		GameUi.drawOutlinedText(g, title, originX + width / 2, originY + 18, 2, 6, 5);
	}

	@Override
	public void drawItemRow(Graphics g, ChatMessage item, int x, int y, int count, int width) {
		if (item == null) {
			return;
		}

		// Each row block is 59 pixels tall, six more than the row pitch, with a 22-pixel strip at
		// its top.
		g.setColor(-2573687);
		g.fillRect(x, y, width, 59);
		g.setColor(-5271191);
		g.fillRect(x + 2, y + 2, width - 4, 22);
		GameUi.drawOutlinedText(g, GameStrings.valueLabel + " :", originX + this.width / 2 - 2, y + 2, 1, 1, 7);

		Font.normalFont.draw(g, GameUi.formatNumber(item.chatPanel.offset) + "K", originX + this.width / 2 + 2, y + 2, 0);
		GameUi.drawStyledText(g, GameStrings.costLabel + " " + GameUi.formatNumber(item.chatPanel.count) + "K " + GameStrings.valueLabel, x + width / 2, y + 13, 2, (byte) 5);

		if (MainGameView.isTablet) {
			MenuItem2 rowBtn = (MenuItem2) buttons2.get(count);
			rowBtn.drawAtPosition(g, rowBtn.x, rowBtn.y);
		}

        int btnW = this.labelWidth;
		// `k` centres the 93-pixel text area in the row, less the first button's width and 5 on
		// tablets. A 160-wide phone row gives (160 - 93) / 2 = 33. Negative results are clamped to
		// 0.
		int k = (MainGameView.isTablet ? width - btnW - buttonWidth - 5 : width - btnW) / 2;
		if (k < 0) {
			k = 0;
		}

		// The selected row scrolls its text, clipped, only while it lies fully inside the list area.
		if (selectedIndex == count
				&& y + 11 - scrollBar.displayHealth + 16 > originY + headerHeight
				&& y + 11 - scrollBar.displayHealth + 16 + 29 < originY + headerHeight + listHeight - padding) {
			g.setClipRect(x + k, y + 11, btnW + 1, centerX);
			g.saveCanvas();
			g.clipRect(x + k, y + 11, btnW + 1, centerX);

			// The flag is set on every draw, so a row leaving the selection or the visible area
			// stops scrolling.
			item.chatPanel.scrolling = true; item.chatPanel.draw(g, x + k, y + 13 + 14);

			g.restoreCanvas();
			drawOverlay(g);
		} else {

			item.chatPanel.scrolling = false; item.chatPanel.draw(g, x + k, y + 13 + 14);
		}
	}

	@Override
	public void drawCursor(Graphics g, int x, int y, int width) {
		g.setColor(-4840926);
		// The outline is 60 pixels tall at the selected row, slightly taller than the row block.
		g.drawOutline(x - 1, y + selectedIndex * centerX, width + 1, 60);
	}

	@Override
	public void updateScrollBar() {
		scrollBar = new Fighter(originX + 20, MainGameView.fontSize + originY, width - 40, listHeight,
				0, 0, (items.size() * centerX - listHeight) + 2, true);
		scrollBar.setHealthCapped((selectedIndex + 1) * centerX - listHeight / 2);
	}

	@Override
	public void paintOverlay(Graphics g) {
		if (parentWindow != null) {
			parentWindow.paintOverlay(g);
		}

		// Over the chat screen, only the parent window is drawn.
		if (MainGameView.currentScreen == MainGameView.chatScreen) {
			return;
		}

		MainGameView.resetClip(g);
		drawHeader(g);
		confirmButton.drawSprite(g, confirmButton.x, confirmButton.y);
		// `y` holds the row x position and `direction` holds the running row top.
		int y = originX + 20;
		int direction = originY + headerHeight;
		drawOverlay(g);

		if (loading) {
			// The loading icon advances one frame every 6 ticks, wrapping at its frame count.
			MsgDialog.iconAnim.draw(MainGameView.frameCounter / 6 % MsgDialog.iconAnim.frameCount, originX + width / 2,
					centerX + direction, 0, 3, g);
		}

		else {
			if (selectedIndex >= 0) {
				drawCursor(g, y, direction - 1, width - 40);
			}

			// Only rows near the visible area are drawn.
			for (int i = 0; i < items.size(); i++) {
				// Rows more than one centerX outside the visible area are skipped.
				if (direction - scrollBar.displayHealth + centerX >= headerHeight + originY
						&& direction - scrollBar.displayHealth - centerX <= headerHeight + listHeight + originY) {
					drawItemRow(g, (ChatMessage)items.get(i), y, direction, i, width - 40);
				}
				direction += centerX;
			}
		}

		// Origin, canvas and clip are reset before the indicator and buttons so they are drawn
		// unscrolled and unclipped.
		Graphics.resetOrigin(g);
		g.restoreCanvas();
		MainGameView.resetClip(g);

		if (scrollBar.maxHealth > 0) {
			background.draw(g);
		}

		if (buttons != null) {
			for (int size = 0; size < buttons.size(); size++) {
                MenuItem2 btn = (MenuItem2) buttons.get(size);
				btn.drawSprite(g, btn.x, btn.y);
			}
		}

		// Button B is drawn last, above the bottom row.
		if (buttonB != null) {
			buttonB.drawSprite(g, buttonB.x, buttonB.y);
		}
	}

	public void setItemValue(short key, int value) {
		// Only the first carousel whose count equals the key is changed; if none matches, nothing
		// changes.
		for (int i = 0; i < items.size(); i++) {
			Carousel carousel = ((ChatMessage)items.get(i)).chatPanel;
			if (carousel.count == key) {
				carousel.offset = value;
				return;
			}
		}
	}
}
