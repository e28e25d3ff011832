/*
 * Shows the items of a list one at a time in a centred frame; taps on either half of the screen,
 * or left and right keys, move between pages. Every move keeps pageIndex between 0 and the last
 * index. drawNavigation picks the frame style from the page's position, and paintOverlay paints
 * the parent window first so the pager sits on top of it. The close button's action -1 sends the
 * parent back to its own parent.
 */
package ui2;

import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.StatusIcons;
import game.entity.ChatMessage;

public class ItemPagerPanel extends WindowBase {
	public static ItemPagerPanel instance;
	int pageIndex;
	byte category;
	byte tier;
	NamedList items;
	int slotWidth;
	int slotHeight;
	int centerX;
	int centerY;
	MenuItem2 navButton;

	public ItemPagerPanel(NamedList items, byte category, byte tier) {
		MenuItem2 closeButton;
		NamedList buttons = new NamedList();
		this.category = category;
		this.tier = tier;
		this.items = items;
		this.slotWidth = GameUi.framePalette;
		this.slotHeight = GameUi.frameHeight;
		// The frame size comes from GameUi, and centerX and centerY are the top-left corner that
		// centres the frame on screen.
		this.centerX = GameView.halfWidth - (this.slotWidth / 2);
		this.centerY = GameView.halfHeight - (this.slotHeight / 2);
		this.navButton = new MenuItem2(GameStrings.closeLabel, -1, this);
		closeButton = this.navButton;
		// The close button is placed in footer slot 2 and bound as buttonB.
		this.buttonB = this.navButton = GameUi.placeButton(closeButton, 2);
	}

	public static void drawItemDetail(Graphics g, ChatMessage item, int x, int y, int width, int height) {
		if (item == null) {
			return;
		}
		GameUi.drawOutlinedText(g, item.name, x + (width / 2), y + 102, 2, 0, 8);
		if (item.sprite == null) {
			return;
		}
		// The name sits 102 pixels below the top, the avatar 80 and the money 130, all centred
		// horizontally; without a sprite only the name is drawn.
		item.sprite.drawAvatar(g, x + (width / 2), y + 80, 0, false);
		StatusIcons.drawMoney(g, item.sprite.money, x + (width / 2) + 4, y + 130);
	}

	@Override
	public void onCreate() {
		// The parent window is set up first so it is ready behind the pager.
		if (this.parentWindow != null) {
			this.parentWindow.onCreate();
		}
		super.onCreate();
	}

	@Override
	public void handleTouch() {
		super.handleTouch();
		// A tap on the left half pages back and one on the right half pages forward; clearing
		// tapped stops a single tap from being handled twice.
		if (MainGameView.tapped) {
			if (MainGameView.isTouchInside(0, 0, GameView.halfWidth, GameView.screenHeight)) {
				MainGameView.tapped = false;
				if (this.pageIndex > 0) {
					this.pageIndex--;
				}
			}
		}
		if (MainGameView.tapped) {
			int half = GameView.halfWidth;
			if (MainGameView.isTouchInside(half, 0, half, GameView.screenHeight)) {
				MainGameView.tapped = false;
				if (this.pageIndex < this.items.size() - 1) {
					this.pageIndex++;
				}
			}
		}
	}

	@Override
	public void handleKeyLeft() {
		// Direction 0 pages back and direction 2 pages forward, and the key is released before the
		// superclass runs.
		if (MainGameView.isDirectionPressed(0)) {
			if (this.pageIndex > 0) {
				this.pageIndex--;
			}
			MainGameView.releaseActionKeys(0);
		} else if (MainGameView.isDirectionPressed(2)) {
			if (this.pageIndex < this.items.size() - 1) {
				this.pageIndex++;
			}
			MainGameView.releaseActionKeys(2);
		}
		super.handleKeyLeft();
	}

	public void drawNavigation(Graphics g, int x, int y) {
		int style = 0;
		// Style 3 means a single page, 1 the first page, 0 the last and 2 any page between. With 3
		// pages, indices 0, 1 and 2 give 1, 2 and 0.
		if (this.items.size() == 1) {
			style = 3;
		} else {
			style = this.pageIndex != 0 ? this.pageIndex != this.items.size() - 1 ? 2 : 0 : 1;
		}
		GameUi.drawBigPanel(g, x, y, this.slotWidth, this.slotHeight, style);
	}

	@Override
	public void onTick(int action, int data) {
		switch (action) {
			case -1:
				// Close reopens the parent's parent through the parent; with no parent it does
				// nothing.
				if (this.parentWindow != null) {
					this.parentWindow.openChild(this.parentWindow.parentWindow);
					return;
				}
				return;
		}
	}

	@Override
	public void paintOverlay(Graphics g) {
		if (this.parentWindow != null) {
			this.parentWindow.paintOverlay(g);
		}
		MainGameView.resetClip(g);
		this.drawNavigation(g, this.centerX, this.centerY);
		// The range check skips the detail when the list is empty.
		if (this.pageIndex >= 0 && this.pageIndex < this.items.size()) {
			ItemPagerPanel.drawItemDetail(g, (ChatMessage) this.items.get(this.pageIndex), this.centerX, this.centerY, this.slotWidth, this.slotHeight);
		}
		super.paintOverlay(g);
	}
}
