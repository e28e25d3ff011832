/*
 * Shows a scrollable list of member entries in 30-pixel rows, each with name, role label, rank, a
 * second number, a stat badge and a strip frame, and the viewer's own row drawn in a different
 * badge style. init must run before the other methods, because it creates the scroll bar and the
 * two buttons they use. Taps and up/down keys set lastRow, and the select button (id 0) opens a
 * full screen for that entry through onTick. Dragging the list down past one row and releasing
 * fires the close button (id 1), which sends a list request and starts the static cooldown.
 * onCreate counts that cooldown down while paintOverlay shows a loading animation in place of the
 * rows.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.game.MainGameView;
import app.net.Network;
import app.ui.ChatDetail;
import app.ui.Fighter;
import app.ui.MemberFullScreen;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;
import game.entity.Player;

public class ItemListView extends ChatDetail { 
	/**
	 * Static, so all instances share it. It is set to 40 when a refresh is requested, lowered by
	 * one per onCreate call and cleared by onOpen. While it is above zero, pull-to-refresh is
	 * blocked and the rows are replaced by the loading animation.
	 */
	public static int cooldown = 0; //After refresh before new refresh

	MenuItem2 selectButton, closeButton;
	int lastVisible, firstVisible;

	public ItemListView(String title, byte type) {
		super(title, type);
	}

	private void selectItem() {
		// lastRow can be out of range, for example when the list is empty, and then nothing opens.
		if (lastRow < 0 || lastRow >= entries.size()) return;

		ChatMessage sel = (ChatMessage) entries.get(lastRow);
		MainGameView.setSecondScreen(new MemberFullScreen(sel));
	}

	private void scrollToSelection() {
		// Places the selected row about a quarter of the panel below the top: lastRow 5 with
		// panelHeight 120 gives 5*30 - 120/4 = 120.
		int targetScroll = lastRow * rowHeight - panelHeight / 4;
		scrollBar.setHealthCapped(targetScroll);
	}

	@Override
	public void onCreate()
	{
		// Each call advances the scroll bar and lowers cooldown by one, stopping at zero.
		scrollBar.stepHealth();
		if (cooldown > 0) cooldown--;
	}

	@Override
	public void handleTouch()
	{
		scrollBar.updateSideB();

		if (MainGameView.tapped && entries.size() > 0) {
			// Check if touched in item selection area
			if (MainGameView.isTouchInside(panelWidth, panelX, panelY, panelHeight)) {
				// The tap is consumed so no later handler acts on the same tap.
				MainGameView.tapped = false;

				// Find out which item is touched
				int yPos = MainGameView.touchY - panelX;
				// Adds the scroll offset to the touch position to get a content row: yPos 75 with
				// displayHealth 30 gives (75+30)/30 = row 3.
				int selectedItem = (yPos + scrollBar.displayHealth) / rowHeight;

				// Selection is valid
				if (selectedItem >= 0 && selectedItem < entries.size()) {
					lastRow = selectedItem;
					// A valid tap both selects the row and opens it at once through onTick case 0.
					selectButton.activate();
				}
			}
		}

		// Pull down to refresh the list
		if (MainGameView.pointerUp && scrollBar.displayHealth < -rowHeight && cooldown <= 0) {
			closeButton.activate();
			MainGameView.pointerUp = false;
		}
	}

	@Override
	public void handleKeyLeft()
	{
		int prevRow = lastRow;
		// Key 2 moves up and key 8 moves down, and each key is released so one press moves one
		// row. lastRow stays within 0..size-1, and with an empty list it does not change.
		if (MainGameView.keyActiveFlags[2]) {
			MainGameView.releaseActiveKey(2);

			if (lastRow > 0) lastRow--;
		}
		else if (MainGameView.keyActiveFlags[8]) {
			MainGameView.releaseActiveKey(8);

			if (lastRow < entries.size()-1) lastRow++;
		}

		// The view scrolls only when the selection actually moved.
		if (prevRow != lastRow) scrollToSelection();

		super.handleKeyLeft();
		handleKeyRight();
	}

	@Override
	public void onOpen() {
		// Clears any earlier cooldown so the rows show and refresh works as soon as the list
		// opens.
		cooldown = 0;
	}

	@Override
	public void onTick(int b, int arg) {
		switch(b) {
			case 0:
				selectItem();
				break;
			case 1:
				// Query new item list
				Network.getInstance().sendRequest((byte) 17, "", 0, (byte)0);
				// Blocks further refreshes and shows the loading animation for the next 40
				// onCreate calls.
				cooldown = 40;
				break;
		}
	}

	public void init(int panelWidth, int panelX, int panelY, int panelHeight,
					 int extraPadding, int rowExtra) {
		this.panelWidth = panelWidth;
		this.panelX = panelX;
		this.panelY = panelY;
		this.panelHeight = panelHeight;
		this.borderWidth = extraPadding;
		this.pageSize = rowExtra;
		// Row height is always 30 whatever is passed in. The scroll maximum comes from the entries
		// present now, so updateScrollLimit must be called when the list changes.
		this.rowHeight = 30;
		scrollBar = new Fighter(this.panelWidth, this.panelX, this.panelY, this.panelHeight,
				rowHeight, 0, entries.size() * this.rowHeight - this.panelHeight, true);

		// Create buttons
		selectButton = new MenuItem2(GameStrings.selectText, 0, this);
		closeButton = new MenuItem2(GameStrings.closeLabel, 1, this);

		// On non-tablet devices, select and close are also bound to buttonA and buttonB, while
		// buttonF is bound to select on every device.
		if (!MainGameView.isTablet) {
			buttonA = selectButton;
			buttonB = closeButton;
		}
		buttonF = selectButton;
	}

	@Override
	public void paintOverlay(Graphics g) {
		// Set up clipping area for text panel
		g.setClipRect(this.panelWidth - borderWidth, this.panelX - 2, this.panelY + borderWidth*2, this.panelHeight + 2);
		g.saveCanvas();
		g.clipRect(this.panelWidth - borderWidth, this.panelX - 2, this.panelY + borderWidth*2, this.panelHeight + 2);
		// Shifts drawing by the scroll offset so each row can be placed at its content position
		// rowHeight * i.
		g.translate(0, -scrollBar.displayHealth);

		firstVisible = 0;
		lastVisible = 0;
		if (entries != null) {
			lastVisible = entries.size();
		}

		// Loading animation while the list is refreshed
		if (cooldown > 0) {
			int temp = MsgDialog.iconAnim.frameCount;
			// Steps the animation once every 6 frames: frameCounter 50 with 4 frames gives 50/6 =
			// 8, and 8 % 4 = frame 0.
			temp = MainGameView.frameCounter / 6 % temp;
			MsgDialog.iconAnim.drawStrip(temp, this.panelWidth + this.panelY / 2, 
					this.panelX + this.panelHeight/2, 0, 3, g);
			// This early path undoes the translation and clip and paints the base overlay, exactly
			// as the normal path does at its end.
			Graphics.resetOrigin(g);
			g.restoreCanvas();
			super.paintOverlay(g);
			return;
		}

		// The loop runs up to and including entries.size(), and the guard skips that extra index.
		for (int i = firstVisible; i <= lastVisible; i++) {
			if (i >= entries.size() || i < 0) continue;

			ChatMessage sub = (ChatMessage)entries.get(i);
			int y = this.panelX + rowHeight * i;

			String name = sub.name;
			String desc = sub.getLabel(sub.role);
			String lvlTxt = "" + sub.rank;
			String placeTxt = ""+sub.lastId;
			
			byte badgeType;
			// Highlight own entry
			if (name.compareTo(GameScreen.mainPlayer.playerName) == 0) {
				badgeType = 5;
			} else {
				badgeType = 4;
			}
			// Text background
			drawMessageBubble(g, badgeType, (byte)-1, 0,
					   this.rowHeight - 2, y, i == lastRow);
			// iconX is the right-hand anchor from which the rank and number icons are placed.
			int iconX = this.panelWidth - 2 + this.panelY + 4;	
			
			g.drawImage(GameUi.imageM, iconX - 47, y - 1 + 2, 0);
			
			g.setColor(this.getHighlightColor(badgeType));
			g.fillRect(iconX - 51, y - 1 + 17, 22, 9);
			g.drawImage(GameUi.imageN, iconX - 28, y - 1 + 1 , 0);
			
			GameUi.drawOutlinedText(g, name, this.panelWidth + borderWidth*2 + 16, y + borderWidth/2, 0, 0, 7);
			
			Font.infoFont.drawString(g, desc, this.panelWidth + borderWidth*2 + 16 + 6,
					MainGameView.lineHeight + y - 1, 0);
			
			Font.valueFont.drawString(g, lvlTxt, iconX - 40, y + 15, 2);
			Font.levelFont.drawString(g, placeTxt, iconX - 15, y + 7, 2);
			
			Player.drawPlayerBadge(g, sub.str, sub.agi, 
					   sub.intel,
					   this.panelWidth + borderWidth*2 + 2, y + borderWidth + 45, 2);	// PLAYER BADGE

			GameUi.sheetE0.drawStrip(sub.priority, this.panelWidth + borderWidth*2 + 16 + 1, y + borderWidth + MainGameView.lineHeight, 0, 3, g);
		}

		Graphics.resetOrigin(g);
		g.restoreCanvas();

		// Draw the rest
		super.paintOverlay(g);
	}

	/** The member list changed: see updateScrollLimit. */
	public void refresh() {
		updateScrollLimit();
	}

	// Update the scroll range after the list changed
	public void updateScrollLimit() {
		// The limit is the content height minus the panel height, and 0 when the rows fit, as the
		// scroll bar made in init clamps it.
		int maxScroll = entries.size() * rowHeight - panelHeight;
		scrollBar.maxHealth = maxScroll > 0 ? maxScroll : 0;
	}
}
