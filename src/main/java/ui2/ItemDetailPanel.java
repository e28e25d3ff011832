/*
 * Shows one item's entries in a scrollable, clipped list box inside a window sized from
 * ItemListWindow.selectedPanel, with a single close button. The constructor fixes the layout,
 * builds the scroll model `scrollBar` from the entry count, and wraps each entry's text. onCreate
 * advances that scroll model and copies its position into the `background` indicator.
 * handleKeyLeft moves the button focus, scrolls and activates. paintOverlay draws the parent
 * window first, then the frame and the scroll-translated entries, then undoes the clip. onTick
 * either returns to the list window or sends an item command.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MenuItem;
import app.ui.MenuItem2;
import app.ui.ScrollBar;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;

public class ItemDetailPanel extends MenuLayout {

	public static ItemDetailPanel instance;
	NamedList buttons = new NamedList();
	ChatMessage item;
	int scrollOffset = 0;
	int selectedButton;
	MenuItem2 closeButton;
	ScrollBar background = new ScrollBar();
	Fighter scrollBar;
	int padding;
	int listBoxHeight;

	public ItemDetailPanel(byte type, ChatMessage item) {
		super(type);
		this.item = item;

		// Sized after the item list window it is opened from.
		MenuLayout list = ItemListWindow.selectedPanel;
		int listWidth = list.width;
		// A list 200 wide gives a 180-wide panel; a list 180 wide or narrower keeps its own width.
		width = listWidth > 180 ? listWidth - 20 : listWidth;
		int listHeight = list.height;
		height = listHeight;
		originX = GameView.halfWidth - width / 2;
		originY = GameView.halfHeight - listHeight / 2;
		selectedButton = 0;
		scrollOffset = 0;

		centerX = 29;
		padding = 5;

		// What is left of the height after 80 pixels of header and one button row becomes the
		// visible height of the entry box.
		listBoxHeight = listHeight - 80 - MenuItem2.BASE_HEIGHT;

		// Action -1 is the case onTick treats as going back to the list window.
		closeButton = new MenuItem2(GameStrings.closeLabel, -1, this);
		buttons.clear();
		buttons.add(closeButton);
		layoutGrid(0, buttons);

		// `centerX` (29) is the row pitch and `chatPanel.width` the row count, so 10 rows give 290
		// pixels. With a 100-pixel box the scroll maximum is 290 - 100 + 10 = 200.
		int contentHeight = item.chatPanel.width * centerX;
		scrollBar = new Fighter(originX + 10, originY + 68,
				width - 20 - padding, listBoxHeight,
				0, 0,
				contentHeight - listBoxHeight + padding * 2,
				true);

		// The indicator sits against the right edge of the box, one pixel below its top, and is as
		// long as the box is high.
		background.setBounds(originX + width - 10, originY + 69, listBoxHeight, -7967666);

		for (int i = 0; i < item.chatPanel.frames.size(); i++) {
			MenuItem entry = (MenuItem) item.chatPanel.frames.get(i);
			// Each entry's "amount name" text is wrapped to 70 pixels less than the panel width
			// and stored on the entry.
			entry.subLines = Font.smallFont.wrap((int) entry.amount + " " + entry.name, width - 70);
		}
	}

	@Override
	public void onCreate() {
		if (parentWindow != null) {
			parentWindow.onCreate();
		}
		super.onCreate();
		// The scroll is stepped before its position is copied, so the indicator shows this frame's
		// value.
		scrollBar.stepHealth();
		background.setProgress(scrollBar.displayHealth, scrollBar.maxHealth);
	}

	@Override
	public void handleTouch() {
		super.handleTouch();

		scrollBar.updateSideB();

		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				((MenuItem2) buttons.get(i)).checkTouch();
			}
		}
	}

	@Override
	public void handleKeyLeft() {
		if (buttons != null) {
			int size = buttons.size();
			// Buttons move only in key mode. Key 0 steps the focus back, key 2 steps it forward,
			// and GameUi.clampIndex bounds the index to at most size - 1.
			if (MainGameView.isKeyMode() && size > 0) {
				int prevSelected = selectedButton;
				if (MainGameView.isKeyPressed(0)) {
					selectedButton--;
					MainGameView.clearKey(0);
				} else if (MainGameView.isKeyPressed(2)) {
					selectedButton++;
					MainGameView.clearKey(2);
				}

				if (prevSelected != (selectedButton = GameUi.clampIndex(selectedButton, size - 1, false))
						&& MainGameView.isKeyMode()) {
					// Hover flags are rewritten only when the clamped index actually changed,
					// leaving exactly the focused button hovered.
					for (int i = 0; i < size; i++) {
						MenuItem2 btn = (MenuItem2) buttons.get(i);
						if (i == selectedButton) {
							btn.hovered = true;
						} else {
							btn.hovered = false;
						}
					}
				}
			}
		}

		// Keys 1 and 3 scroll one entry up or down and clear their key. Any other input leaves the
		// offset alone.
		boolean scrolled;
		if (MainGameView.isKeyPressed(1)) {
			scrollOffset--;
			MainGameView.clearKey(1);
			scrolled = true;
		} else if (!MainGameView.isKeyPressed(3)) {
			scrolled = false;
		} else {
			scrollOffset++;
			MainGameView.clearKey(3);
			scrolled = true;
		}

		// Keep the focused entry centred in the list box.
		if (scrolled) {
			scrollOffset = GameUi.clampIndex(scrollOffset, item.chatPanel.width - 1, false);
			// The view is positioned so the focused entry sits mid-box. Offset 4 with a 100-pixel
			// box gives 5 * 29 - 50 = 95.
			scrollBar.setHealthCapped((scrollOffset + 1) * centerX - listBoxHeight / 2);
		}

		if (MainGameView.keyStates[5]) {
			MainGameView.releaseKey(5);
			// Key 5 is released before activating, and the bounds check skips activation when the
			// focus index is past the button list.
			if (buttons != null && selectedButton < buttons.size()) {
				((MenuItem2) buttons.get(selectedButton)).activate();
			}
		}

		handleKeyUp();
	}

	void drawPanel(Graphics g, int x, int y) {
		drawFrame(g, originX, originY, width, height, width, GameUi.STYLE_PLAIN);

		g.setColor(-805042);
		g.fillRoundRect(originX + 10, originY + 16, width - 20, 16, 4, 4);
		GameUi.drawOutlinedText(g, GameStrings.detailTitle, originX + width / 2, originY + 18, 2, 6, 5);

		Font.labelFont.draw(g, GameStrings.itemPrefix + " "
				+ GameUi.formatNumber(item.chatPanel.count) + " ",
				x, y, 0);

		Font.labelFont.draw(g, GameStrings.detailSub, x, y + 14, 0);

		// Called with y = originY + 38, the box drawn at y + 30 starts at originY + 68, the same
		// top as the clip and scroll model.
		GameUi.drawBadge(g, x, y + 30, width - 20 - padding, listBoxHeight, (byte) 0, 4);
	}

	void drawEntries(Graphics g, int x, int y) {
		if (item == null) {
			return;
		}

		// Rows are drawn 29 pixels apart for `chatPanel.width` rows, so `frames` must hold at
		// least that many entries.
		for (int i = 0; i < item.chatPanel.width; i++) {
			MenuItem entry = (MenuItem) item.chatPanel.frames.get(i);
			entry.drawRow(g, padding + x, y);
			y += centerX;
		}
	}

	void drawListBox(Graphics g) {
		MainGameView.resetClip(g);

		// Both clip calls use the same rectangle. The canvas is saved before translating up by the
		// scroll position, and paintOverlay restores it.
		g.setClipRect(originX + 10, originY + 68, width - 20 - padding, listBoxHeight);
		g.saveCanvas();
		g.clipRect(originX + 10, originY + 68, width - 20 - padding, listBoxHeight);
		g.translate(0, -scrollBar.displayHealth);
	}

	@Override
	public void onTick(int action, int index) {
		if (action != -1) {
			if (action == 0) {
				Network.getInstance().sendItemCommand((byte) 1, (byte) item.id);
			}
		} else {
			ItemListWindow.selectedPanel.openChild(MainGameView.rootWindow);
		}
	}

	@Override
	public void paintOverlay(Graphics g) {
		if (parentWindow != null) {
			parentWindow.paintOverlay(g);
		}

		// Order matters: the frame is drawn unclipped, then the clip and translation are set for
		// the entries, then both are undone before the indicator and buttons.
		MainGameView.resetClip(g);
		drawPanel(g, originX + 10, originY + 38);
		drawListBox(g);
		drawEntries(g, originX + 10, originY + 73);
		MainGameView.resetClip(g);
		Graphics.resetOrigin(g);
		g.restoreCanvas();
		MainGameView.resetClip(g);

		// The indicator is drawn only when the content is taller than the box.
		if (scrollBar.maxHealth > 0) {
			background.draw(g);
		}

		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				MenuItem2 btn = (MenuItem2) buttons.get(i);
				btn.drawSprite(g, btn.x, btn.y);
			}
		}
	}
}
