/*
 * Shows one kind of listings (lastKind) as a scrolling list of MainItem rows and turns the
 * player's choices into item commands sent through Network. The constructor and setItems size the
 * scroller to the item count and build the buttons. Taps or direction keys change state, and
 * selectCurrent then loads selectedItem, its comparison lines and, for kind 3, the buttons that
 * fit its state. onCreate runs each update: it ticks item timers, moves the scroller and counts
 * idle ticks until showTooltip. paintOverlay draws only the rows near the visible area, and onTick
 * handles the action numbers the buttons are built with.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.ShopTab;
import game.entity.MainItem;
import game.GameStrings;
import game.GameUi;

/**
 * A tab of the stall, one kind of listings (lastKind); kind 3, the own listings, has per-item
 * stop-selling, retrieve and sell-again actions.
 */
public class ItemListPanel extends MenuPanel
{
	/**
	 * Holds the row at state after selectCurrent runs, and the tooltip, the detail lines and the
	 * per-item commands in onTick all read it; onCreate sets it to null when the item becomes
	 * locked.
	 */
	public MainItem selectedItem;
	public MenuItem2 buyButton;
	public MenuItem2 sellButton;
	public MenuItem2 upgradeButton;
	public MenuItem2 repairButton;
	public MenuItem2 emptyButton;
	public MenuItem2 equipButton;
	/**
	 * Carries the upgrade-bonus text. createButtons and updatePriceLabel rebuild it, it is parked
	 * at -50,-50 when it is not wanted, and onTick action 8 flips its name and its param between 1
	 * and 0.
	 */
	public MenuItem2 priceLabel;
	int scrollOffset = 0;
	/**
	 * Holds the buttons currently tested for touches and drawn. createButtons fills it for the
	 * empty case and for kinds other than 3; for kind 3, updateButtons fills it from the selected
	 * item's rareFlag.
	 */
	public NamedList buttons = new NamedList();
	/**
	 * Holds the tooltip's comparison lines: buildDiffLines by default, or buildScaledDiffLines
	 * after action 8 with context 0.
	 */
	public NamedList detailInfo = new NamedList();
	TabScreen parentScreen;
	NamedList items;
	/**
	 * Its displayHealth serves as the scroll offset in pixels for tap hit testing, for row culling
	 * in paintOverlay and for the translate in drawFrame.
	 */
	Fighter scroller;


	/**
	 * Sets lastKind before setIconFromType reads it, builds the scroller from the item count, then
	 * creates the buttons and selects row 0 when play allows it.
	 */
	public ItemListPanel(String title, NamedList items, TabScreen parent, byte type)
	{
		this.parentScreen = parent;
		this.title = title;
		this.items = items;
		this.lastKind = type;
		this.setIconFromType();
		rowHeight = 28;

		if (largeScreen)
		{
			rowHeight = 32;
		}

		// itemHeight is the step between list rows, used for the scroll range, hit testing and
		// culling; rowHeight is the icon and text size inside a row.
		itemHeight = 44;
		// Scroll range is the list height minus the visible height plus margins; e.g. 10 items,
		// innerHeight 200, margin 4 gives 440 - 200 + 12 = 252.
		int totalHeight = (this.items != null ? this.items.size() : 0) * itemHeight - innerHeight + margin * 3;
		scroller = new Fighter(contentX, contentY, innerWidth, innerHeight, 0, 0, totalHeight, true);
		// contentX is recomputed from the parent's anchorX, which centres the inner area in the
		// panel and adds 10.
		contentX = parent.anchorX + panelWidth / 2 - innerWidth / 2 + 10;
		createButtons();
		// resetSelection calls createButtons again and may reach updateButtons through
		// selectCurrent.
		resetSelection();
	}


	/**
	 * Rebuilds the buttons for own listings only (kind 3) from the selected item's rareFlag; other
	 * kinds keep the fixed set from createButtons.
	 */
	private void updateButtons()
	{
		if (lastKind != 3)
		{
			return;
		}

		buttons.clear();

		if (!MainGameView.isTablet)
		{
			// On non-tablet devices the soft-key slots are cleared first, so a slot that no case
			// below sets stays null.
			buttonA = null;
			buttonB = null;
			buttonC = null;
		}

		// With nothing selected, the button list stays empty.
		if (selectedItem == null)
		{
			return;
		}

		// rareFlag 1 (on sale) can only be taken off sale. 0, 3 and 4 allow retrieve, plus sell
		// again for type 3, and 2 (sold) allows retrieve only. The cases exclude each other, so stop
		// selling and sell never both claim button slot 1.
		if (selectedItem.rareFlag == 1)
		{
			buttons.add(equipButton);

			if (!MainGameView.isTablet)
			{
				buttonB = equipButton;
			}

			buttonB = equipButton;
		}

		if (selectedItem.rareFlag == 0 || selectedItem.rareFlag == 3 || selectedItem.rareFlag == 4)
		{
			buttons.add(repairButton);

			// Type 3 items also get the sell button in slot 1 (key slot B); other types get only
			// retrieve in slot 0.
			if (selectedItem.type == 3)
			{
				buttons.add(upgradeButton);
			}

			if (!MainGameView.isTablet)
			{
				if (selectedItem.type == 3)
				{
					buttonB = upgradeButton;
				}

				buttonA = repairButton;
			}

			if (selectedItem.type == 3)
			{
				buttonB = upgradeButton;
			}

			buttonA = repairButton;
		}

		if (selectedItem.rareFlag == 2)
		{
			buttons.add(repairButton);

			if (!MainGameView.isTablet)
			{
				buttonA = repairButton;
			}

			buttonA = repairButton;
		}
	}


	/**
	 * Maps the listing kind to the panel's kind value; for example lastKind 3 gives kind 7. Kinds
	 * outside 0 to 6 leave kind unchanged.
	 */
	private void setIconFromType()
	{
		if (lastKind == 0)
		{
			kind = 9;
		}
		else if (lastKind == 1)
		{
			kind = 10;
		}
		else if (lastKind == 2)
		{
			kind = 11;
		}
		else if (lastKind == 3)
		{
			kind = 7;
		}
		else if (lastKind == 4)
		{
			kind = 0;
		}
		else if (lastKind == 5)
		{
			kind = 12;
		}
		else if (lastKind == 6)
		{
			kind = 13;
		}
	}


	/**
	 * Ticks every item's timer, steps the scroller and, while an item is selected, advances the
	 * tooltip delay.
	 */
	@Override
	public void onCreate()
	{
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				MainItem item = (MainItem)items.get(i);
				item.scroller.tick();

				// items in state 1 whose time has run out move to state 3
				if (item.scroller.secondsLeft <= 0 && item.rareFlag == 1)
				{
					item.rareFlag = 3;
				}
			}
		}

		scroller.stepHealth();

		if (selectedItem != null)
		{
			updateHover();

			// A locked item is dropped, and selectCurrent reloads selectedItem from row state and
			// rebuilds the buttons and detail lines.
			if (selectedItem.isLocked)
			{
				selectedItem = null;
				selectCurrent();
			}
		}
	}


	/**
	 * Handles a tap in the list first, then lets each current button and the price label test the
	 * touch before the base panel handles it.
	 */
	@Override
	public void handleTouch()
	{
		scroller.updateSideB();

		if (MainGameView.tapped)
		{
			if (items != null && items.size() > 0 && MainGameView.isTouchInside(contentX, contentY, innerWidth, innerHeight))
			{
				int oldState = state;
				// Gives the row index from the touch; e.g. touchY 150, contentY 50, scroll 60 and
				// itemHeight 44 give (150 - 50 + 60) / 44 = 3.
				state = (MainGameView.touchY - contentY + scroller.displayHealth) / itemHeight;

				// Selection work runs only when the row changes, so repeated taps on one row keep
				// the tooltip state.
				if (state != oldState)
				{
					selectCurrent();
				}

				// Clearing the shared flag stops later checks of it from acting on this tap again.
				MainGameView.tapped = false;
			}
		}

		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				((MenuItem2)buttons.get(i)).checkTouch();
			}
		}

		// The price label takes touches only once the tooltip is showing (ready).
		if (ready && priceLabel != null)
		{
			priceLabel.checkTouch();
		}

		super.handleTouch();
	}


	/**
	 * Directions 1 and 3 move the selection one row back or forward; directions 0 and 2 switch the
	 * input mode to 0 and are released.
	 */
	@Override
	public void handleKeyLeft()
	{
		if (MainGameView.isDirectionPressed(0) || MainGameView.isDirectionPressed(2))
		{
			MainGameView.inputState.setMode((byte)0);
			MainGameView.releaseActionKeys(0);
			MainGameView.releaseActionKeys(2);
		}

		boolean changed = false;
		int oldState = state;

		if (MainGameView.isDirectionPressed(1))
		{
			changed = true;
			--state;
			MainGameView.releaseActionKeys(1);
		}
		else if (MainGameView.isDirectionPressed(3))
		{
			changed = true;
			++state;
			MainGameView.releaseActionKeys(3);
		}

		if (items == null)
		{
			state = -1;
		}
		else if (changed)
		{
			// The stepped index is bounded by GameUi.clampIndex against the last row index.
			state = GameUi.clampIndex(state, items.size() - 1, false);

			if (oldState != state && state >= 0)
			{
				if (MainGameView.canPlay())
				{
					// scroll so that the selected row sits in the middle of the list
					int target = state * itemHeight - innerHeight / 2;

					// e.g. state 5, itemHeight 44 and innerHeight 200 give 220 - 100 + 22 = 142;
					// row 0 skips the half-row offset.
					if (state > 0)
					{
						target += itemHeight / 2;
					}

					scroller.setHealthCapped(target);
				}

				selectCurrent();
				ready = false;
			}
		}

		super.handleKeyLeft();
		updateCommands();
	}


	/**
	 * Recreates the buttons, then selects row 0 when play is allowed; otherwise it marks no row
	 * with state -1 and leaves selectedItem as it was.
	 */
	@Override
	public void resetSelection()
	{
		createButtons();

		if (MainGameView.canPlay())
		{
			state = 0;
			selectCurrent();
		}
		else
		{
			state = -1;
		}
	}


	/**
	 * Turns an action number into a network item command for lastKind: 0, 3, 4, 5 and 6 send
	 * commands 0, 5, 7, 6 and 11 with the selected item's growthD and type, and they return early
	 * with no selection. Actions 1 and 2 send commands 8 and 9 with zeroed item fields, and action
	 * 8 toggles the upgrade-bonus comparison instead of sending.
	 */
	@Override
	public void onTick(int action, int context)
	{
		switch (action)
		{
			case 0:
			{
				if (selectedItem == null)
				{
					return;
				}

				Network.getInstance().sendItemCommand((byte)0, lastKind, selectedItem.growthD, selectedItem.type, (short)1);
				break;
			}

			case 1:
			{
				Network.getInstance().sendItemCommand((byte)8, lastKind, (short)0, (byte)0, (short)1);
				break;
			}

			case 2:
			{
				Network.getInstance().sendItemCommand((byte)9, lastKind, (short)0, (byte)0, (short)1);
				break;
			}

			case 3:
			{
				if (selectedItem == null)
				{
					return;
				}

				Network.getInstance().sendItemCommand((byte)5, lastKind, selectedItem.growthD, selectedItem.type, (short)1);
				break;
			}

			case 4:
			{
				if (selectedItem == null)
				{
					return;
				}

				Network.getInstance().sendItemCommand((byte)7, lastKind, selectedItem.growthD, selectedItem.type, (short)1);
				break;
			}

			case 5:
			{
				if (selectedItem == null)
				{
					return;
				}

				Network.getInstance().sendItemCommand((byte)6, lastKind, selectedItem.growthD, selectedItem.type, (short)1);
				break;
			}

			case 6:
			{
				if (selectedItem == null)
				{
					return;
				}

				// Only type 3 items go on sale again from here; others get the hint to sell them
				// from the bag, and nothing is sent.
				if (selectedItem.type == 3)
				{
					Network.getInstance().sendItemCommand((byte)11, lastKind, selectedItem.growthD, selectedItem.type, (short)1);
				}
				else
				{
					MainGameView.showMessage(GameStrings.sellFromBagHint);
				}

				break;
			}

			// Context 0 shows the comparison scaled by the equipped item's level and labels the
			// button with the selected item's level; context 1 goes back to the plain comparison
			// and the equipped level.
			case 8:
			{
				if (selectedItem != null)
				{
					// Looks up the equipped item in the same category, using the category turned
					// into a string as the key.
					MainItem cur = (MainItem)GameScreen.mainPlayer.equipped.get("" + selectedItem.category);

					if (context == 0)
					{
						// The chained assignment stores the equipped level as the shared upgrade
						// bonus and narrows it to a byte for buildScaledDiffLines.
						byte bonus = (byte)(ShopTab.selectedUpgradeBonus = cur.level);
						detailInfo = MainItem.buildScaledDiffLines(selectedItem, bonus);
						priceLabel.name = "  +" + selectedItem.level;
						priceLabel.param = 1;
					}
					else if (context == 1)
					{
						ShopTab.selectedUpgradeBonus = 0;
						detailInfo = MainItem.buildDiffLines(selectedItem);
						priceLabel.name = "  +" + cur.level;
						priceLabel.param = 0;
					}
				}

				break;
			}
		}
	}


	/**
	 * Replaces the list and rebuilds the scroll range and buttons. Selection and the kind 3
	 * buttons are refreshed only when this panel is the parent's active tab.
	 */
	@Override
	public void setItems(NamedList items)
	{
		this.items = items;
		int totalHeight = (this.items != null ? this.items.size() : 0) * itemHeight - innerHeight + margin * 3;
		scroller = new Fighter(contentX, contentY, innerWidth, innerHeight, 0, 0, totalHeight, true);
		createButtons();

		if (this == parentScreen.activeTab)
		{
			resetSelection();
			updateButtons();
		}
	}


	/**
	 * Places the tooltip for selectedItem to the right of the list (panelWidth + 24); on tablets
	 * it then positions the price label from menuX and menuY.
	 */
	@Override
	public void showTooltip()
	{
		positionMenu(selectedItem, contentX + panelWidth + 24, contentY + 2);

		if (MainGameView.isTablet)
		{
			updatePriceLabel();
		}
	}


	/**
	 * Draws the list box, then the buttons in input mode 1 or on tablets, then the visible rows
	 * inside drawFrame's scrolled clip, then the tooltip once ready, and the stat bar last.
	 */
	@Override
	public void paintOverlay(Graphics g)
	{
		MainGameView.resetClip(g);
		GameUi.drawBadge(g, contentX, contentY, innerWidth, innerHeight - margin, (byte)0, 4);
		int yPos = margin;

		if (buttons != null && MainGameView.getShowCmd() && (MainGameView.inputState.isMode((byte)1) || MainGameView.isTablet))
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				MenuItem2 btn = (MenuItem2)buttons.get(i);
				btn.drawSprite(g, btn.x, btn.y);
			}
		}

		if (items == null)
		{
			Font.messageFont.drawString(g, GameStrings.emptyList, innerWidth / 2 + 2, yPos + rowHeight + 2, 2);
			MainGameView.resetClip(g);
		}
		else
		{
			drawFrame(g);
			// only the rows around the visible part of the list are drawn
			int startIdx = scroller.displayHealth / itemHeight - 1;
			// e.g. scroll 100, itemHeight 44 and innerHeight 200 give startIdx 100 / 44 - 1 = 1
			// and endIdx 1 + 4 + 3 = 8, so rows 1 to 7 are tried; the extra rows cover partly
			// visible ones, and indices out of range are skipped below.
			int endIdx = startIdx + innerHeight / itemHeight + 3;
			// yPos starts at the first tried row's offset in list coordinates, and drawFrame's
			// translate maps it onto the screen.
			yPos += startIdx * itemHeight;

			for (int i = startIdx; i < endIdx; i++)
			{
				if (i >= 0 && i < items.size())
				{
					g.setColor(-2701384);
					g.drawOutline(2, yPos + 1, innerWidth - 5, itemHeight - 2);

					// The white inner outline marks the selected row only in input mode 1.
					if (state == i && MainGameView.inputState.isMode((byte)1))
					{
						g.setColor(-1);
						g.drawOutline(3, yPos + 2, innerWidth - 7, itemHeight - 4);
					}

					MainItem item = (MainItem)items.get(i);
					item.draw(g, rowHeight / 2 + 2, yPos + 1 + rowHeight / 2, rowHeight);
					Font font;
					String txt;

					// Type 3 rows show only the name. Other types put the count first, with M
					// added for type 4 subId 0, as in "5 x name".
					if (item.type == 3)
					{
						font = GameUi.resolveFont(item.subType);
						txt = item.name;
						font.drawString(g, txt, 2 + rowHeight + 2, yPos + rowHeight / 2 - 3, 0);
					}
					else
					{
						txt = "" + item.count;

						if (item.type == 4 && item.subId == 0)
						{
							txt = txt + "M";
						}

						font = GameUi.resolveFont(item.subType);
						txt = txt + " x " + item.name;
						font.drawString(g, txt, 2 + rowHeight + 2, yPos + rowHeight / 2 - 3, 0);
					}

					txt = GameStrings.statPrefix + " " + GameUi.formatDecimal(item.offsetX);
					Font.infoFont.drawString(g, txt, 2 + margin, yPos + rowHeight, 0);

					// Own listings that are not on sale show their state name right-aligned, and
					// flags outside itemStateNames draw nothing; on-sale items and other kinds
					// show the remaining time.
					if (lastKind == 3 && item.rareFlag != 1)
					{
						byte flag = item.rareFlag;

						if (flag >= 0 && flag < GameStrings.itemStateNames.length)
						{
							txt = GameStrings.itemStateNames[flag];
							Font.infoFont.drawString(g, txt, innerWidth + 2 - 6, yPos + rowHeight, 1);
						}
					}
					else
					{
						item.scroller.drawRemaining(g, Font.timerFont, innerWidth + 2 - 32, yPos + rowHeight, 0);
					}
				}

				yPos += itemHeight;
			}

			// Undoes drawFrame's translate and clip before the tooltip is drawn in screen
			// coordinates.
			Graphics.resetOrigin(g);
			g.restoreCanvas();
			MainGameView.resetClip(g);

			if (ready && MainGameView.inputState.isMode((byte)1) && selectedItem != null)
			{
				drawItem(g, selectedItem, detailInfo, (byte)0, menuX, menuY, false, null, ShopTab.selectedUpgradeBonus);

				if (priceLabel != null)
				{
					priceLabel.drawAt(g, priceLabel.x, priceLabel.y);
				}
			}
		}

		GameHud.drawStatBar(g, GameView.halfWidth - GameHud.panelWidth / 2, GameScreen.menuYOffset + 0, false, 0);
	}


	/**
	 * Moves selectedItem to the row at state when that row holds a different item, which restarts
	 * the tooltip delay; it does nothing while no item is selected.
	 */
	@Override
	public void syncSelection()
	{
		if (items == null)
		{
			return;
		}

		MainItem current = (MainItem)items.get(state);

		if (current != null && selectedItem != null)
		{
			if (current != selectedItem)
			{
				selectedItem = current;
				ready = false;
			}
		}
	}


	/**
	 * Called from onCreate while an item is selected; once the tooltip shows, the idle count goes
	 * back to 0.
	 */
	@Override
	public void updateHover()
	{
		// the tooltip appears once the selection has stayed put for five ticks
		if (!ready)
		{
			idleTicks++;

			if (idleTicks >= 5)
			{
				ready = true;
				showTooltip();
			}
		}
		else
		{
			idleTicks = 0;
		}
	}


	/**
	 * Resets the shared bonus first. For a type 3 item whose minLevel equals the player's level or
	 * is 0 or below, and whose level differs from the equipped item in that category, it places a
	 * new bonus label beside the tooltip; otherwise it parks the label.
	 */
	public void updatePriceLabel()
	{
		ShopTab.selectedUpgradeBonus = 0;

		if (selectedItem != null && selectedItem.type == 3 && (selectedItem.minLevel == GameScreen.mainPlayer.level || selectedItem.minLevel <= 0))
		{
			MainItem cur = (MainItem)GameScreen.mainPlayer.equipped.get("" + selectedItem.category);

			if (cur != null && selectedItem.level != cur.level)
			{
				priceLabel = new MenuItem2(GameStrings.upgradeBonusText, 8, 0, this);
				// The label sits at the item's lineHeight less its scrollOffset below menuY, 10
				// pixels up and left of the tooltip's right edge (menuX + maxWidth).
				int relY = selectedItem.lineHeight - selectedItem.scrollOffset;
				priceLabel.setBounds(menuX + selectedItem.maxWidth - 10, menuY + relY - 10, GameUi.labelButtonStyle, "  +" + cur.level);
			}
			else
			{
				// park the label off screen
				priceLabel.setBounds(-50, -50, GameUi.labelButtonStyle, "");
			}
		}
		else if (priceLabel != null)
		{
			priceLabel.setBounds(-50, -50, GameUi.labelButtonStyle, "");
		}
	}


	/**
	 * Callers change state first and rely on this call to clamp it, load selectedItem from that
	 * row, restart the tooltip delay and rebuild the kind 3 buttons and the plain comparison
	 * lines.
	 */
	public void selectCurrent()
	{
		if (items == null)
		{
			return;
		}

		ready = false;
		state = GameUi.clampIndex(state, items.size() - 1, false);
		selectedItem = (MainItem)items.get(state);

		if (lastKind == 3)
		{
			updateButtons();
		}

		detailInfo = MainItem.buildDiffLines(selectedItem);
	}


	/**
	 * Clips to the list's inner box and shifts the origin by the content position and the scroll
	 * offset, so rows can be drawn at list coordinates; paintOverlay undoes this with resetOrigin
	 * and restoreCanvas.
	 */
	public void drawFrame(Graphics g)
	{
		MainGameView.resetClip(g);
		g.setClipRect(contentX + 2, contentY + 1, innerWidth - 4, innerHeight - 1 - margin - 1);
		g.saveCanvas();
		g.clipRect(contentX + 2, contentY + 1, innerWidth - 4, innerHeight - 1 - margin - 1);
		g.translate(contentX, contentY);
		g.translate(0, -scroller.displayHealth);
	}


	/**
	 * Builds a fresh price label and the buttons for the current case: one empty-list button when
	 * there are no items, the own-listing buttons for kind 3, or two buttons for the other kinds.
	 */
	private void createButtons()
	{
		priceLabel = new MenuItem2(GameStrings.upgradeBonusText, 8, this);
		buttons.clear();

		if (items == null)
		{
			emptyButton = new MenuItem2(GameStrings.emptyButtonText, 2, this);
			GameUi.placeButton(emptyButton, 0);
			buttons.add(emptyButton);

			if (!MainGameView.isTablet)
			{
				buttonA = emptyButton;
			}

			buttonA = emptyButton;
		}
		else if (lastKind == 3)
		{
			// Retrieve, sell and stop selling are only created here; updateButtons adds them to
			// buttons according to the selected item's rareFlag.
			repairButton = new MenuItem2(GameStrings.retrieve, 3, this);
			GameUi.placeButton(repairButton, 0);
			upgradeButton = new MenuItem2(GameStrings.sell, 6, this);
			GameUi.placeButton(upgradeButton, 1);
			equipButton = new MenuItem2(GameStrings.stopSelling, 5, this);
			GameUi.placeButton(equipButton, 1);
		}
		else
		{
			buyButton = new MenuItem2(GameStrings.upgradeLabel, 0, this);
			GameUi.placeButton(buyButton, 0);
			sellButton = new MenuItem2(GameStrings.sell, 1, this);
			GameUi.placeButton(sellButton, 1);
			buttons.add(buyButton);
			buttons.add(sellButton);

			if (!MainGameView.isTablet)
			{
				buttonB = sellButton;
				buttonA = buyButton;
			}

			buttonB = sellButton;
			buttonA = buyButton;
		}
	}
}
