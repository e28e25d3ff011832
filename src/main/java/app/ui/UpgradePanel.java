/*
 * A two-page stats panel: page 0 lists the main player's attribute lines with buff and party
 * bonuses, and page 1 lists AutoPlayer.slotItems so potential points can be spent on a selected
 * row. Field elapsed picks the page, and scrollPos2 slides the content sideways between x = 0 and
 * x = innerWidth, where page 1 is drawn. Each page has its own Fighter for vertical scrolling and
 * its own ScrollBar. Touches and key presses set state, the selected row, and the add-points item
 * leads into onTick, which either asks how many points to spend or sends the upgrade through
 * Network. onOpen must run before page 1 is shown or tapped, because it creates lowerList and sets
 * rowHeight4.
 */
package app.ui;

import app.core.Font;
import app.core.Graphics;
import app.core.GameView;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import game.ClassInfo;
import game.GameStrings;
import game.GameUi;
import game.buff.BuffEffect;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.Notice;
import ui2.GameScreen;
import ui2.ItemPanel;

public class UpgradePanel extends MenuPanel
{
	/**
	 * Add-points item, rebuilt on every page change; on page 1 it also becomes buttonA and buttonB
	 * when play is allowed.
	 */
	MenuItem2 selectedItem;
	Dialog countInput;
	/**
	 * upperList scrolls page 0 and lowerList scrolls page 1; health is the target offset,
	 * displayHealth is the offset actually drawn.
	 */
	Fighter upperList;
	Fighter lowerList;
	ScrollBar upperBar = new ScrollBar();
	ScrollBar lowerBar = new ScrollBar();
	/**
	 * scrollPos2 moves toward scrollTarget; 0 shows page 0 and innerWidth shows page 1.
	 */
	int scrollTarget;
	int scrollPos2;
	int scrollSpeed = 20;
	/**
	 * Page 0 offset from key scrolling, restored into the new upperList each time onOpen runs.
	 */
	int savedScroll = 0;
	
	/**
	 * Height of one upgrade row, four text lines; it is zero until onOpen, and handleTouch divides
	 * by it.
	 */
	int rowHeight4;
	int initialPos;
	/**
	 * Counts down once per onCreate call; while above zero, the selected row's upgrade button is
	 * drawn highlighted.
	 */
	int flashTimer;
	
	// amounts offered when more than one point can be spent
	int[] stepAmounts = new int[]{ 1, 2, 10 };
	
	/**
	 * Cleared while setUnits swaps the slot array; drawUpgradeList skips the rows while it is
	 * false.
	 */
	public static boolean dataReady = true;
	
	/**
	 * lowerList stays null here, so onCreate, handleTouch and drawing on page 1 depend on onOpen
	 * having run first.
	 */
	public UpgradePanel(String title)
	{
		this.title = title;
		this.initialPos = innerWidth;
		rebuildButton();
		upperList = new Fighter();
		kind = 2;
	}

	@Override
	public void onCreate()
	{
		// Only the visible page's scroller is advanced, and its bar follows displayHealth out of
		// maxHealth.
		if(elapsed == 0)
		{
			upperList.stepHealth();
			upperBar.setProgress(upperList.displayHealth, upperList.maxHealth);
		}

		else if(elapsed == 1)
		{
			lowerList.stepHealth();
			lowerBar.setProgress(lowerList.displayHealth, lowerList.maxHealth);
		}
		
		if(flashTimer > 0) flashTimer--;
		
		// slide between the two pages with increasing speed
		if(scrollPos2 < scrollTarget && elapsed == 1)
		{
			scrollPos2 += scrollSpeed;
			scrollSpeed += 10;

			if(scrollPos2 > scrollTarget) scrollPos2 = scrollTarget;
		}

		if(scrollPos2 > scrollTarget && elapsed == 0)
		{
			scrollPos2 -= scrollSpeed;
			scrollSpeed += 10;

			if(scrollPos2 < scrollTarget) scrollPos2 = scrollTarget;
		}
	}

	@Override
	public void handleTouch()
	{
		// The rectangle covers the two header tabs drawn in draw; a tap there flips the page and
		// starts the slide from the far side.
		if(MainGameView.isTapInside(panelX + 22 + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2 - 6, panelY + 7, panelWidth / 4 * 3 - 20, 28))
		{
			MainGameView.tapped = false;
			if(elapsed == 0)
			{
				elapsed = 1;
				scrollTarget = innerWidth;
				scrollPos2 = 0;
			}

			else if(elapsed == 1)
			{
				elapsed = 0;
				scrollTarget = 0;
				scrollPos2 = innerWidth;
			}
			scrollSpeed = 20;
			rebuildButton();
		}

		if(elapsed == 0)
		{
			upperList.updateSideB();
		}

		else if(elapsed == 1)
		{
			lowerList.updateSideB();

			// Only a tap inside the content box of page 1 can pick a row.
			if(MainGameView.tapped && MainGameView.isTouchInside(contentX, contentY, innerWidth, innerHeight))
			{
				// Rows start 1.5 lines below the top margin, the same gap drawUpgradeList uses.
				// With contentY 100, margin 10, lineHeight 20 and no scroll, a tap at y 300 gives
				// offset 160 and row 2.
				int offset = MainGameView.touchY - (contentY + margin + MainGameView.lineHeight * 3 / 2) + lowerList.displayHealth;
				int y = offset / rowHeight4;

				// Integer division rounds toward zero, so without the offset >= 0 test a tap just
				// above the first row would select row 0.
				if(offset >= 0 && y < AutoPlayer.slotItems.length)
				{
					state = y;
					flashTimer = 5;
					if(AutoPlayer.pointsLeft > 0) selectedItem.activate();
				}
				MainGameView.tapped = false;
			}
		}

		super.handleTouch();
	}

	@Override
	public void handleKeyLeft()
	{
		if(elapsed == 0)
		{
			// Direction codes 1 and 3 move page 0 by one menu row, 0 switches to tab 0, and 2
			// slides to page 1.
			if(MainGameView.isDirectionPressed(1))
			{
				MainGameView.releaseAction(1);
				upperList.setHealthCapped(upperList.health - MenuPanel.rowHeight);
				savedScroll = upperList.health;
			}

			else if(MainGameView.isDirectionPressed(3))
			{
				upperList.setHealthCapped(upperList.health + MenuPanel.rowHeight);
				savedScroll = upperList.health;
				MainGameView.releaseAction(3);
			}

			else if(MainGameView.isDirectionPressed(0))
			{
				MainGameView.currentScreen.setTabType((byte) 0);
				MainGameView.releaseAction(0);
			}

			else if(MainGameView.isDirectionPressed(2))
			{
				MainGameView.releaseAction(2);
				elapsed = 1;
				scrollTarget = innerWidth;
				scrollSpeed = 20;
				scrollPos2 = 0;
				rebuildButton();
			}
		}

		else if(elapsed == 1)
		{
			// On page 1, codes 1 and 3 move the selection and 0 slides back to page 0.
			boolean update = false;
			if(MainGameView.isDirectionPressed(1))
			{
				MainGameView.releaseAction(1);
				state--;
				update = true;
			}

			else if(MainGameView.isDirectionPressed(3))
			{
				MainGameView.releaseAction(3);
				state++;
				update = true;
			}

			else if(MainGameView.isDirectionPressed(0))
			{
				MainGameView.releaseAction(0);
				scrollTarget = 0;
				scrollSpeed = 20;
				scrollPos2 = innerWidth;
				elapsed = 0;
				rebuildButton();
			}

			if(update)
			{
				// The third argument of clampIndex decides what happens past either end of the
				// slot list.
				state = GameUi.clampIndex(state, AutoPlayer.slotItems.length - 1, true);
				
				// This centres the selected row: with state 2, rowHeight4 80 and innerHeight 200
				// the target is 3 × 80 − 100 = 140.
				if(MainGameView.canPlay())
					lowerList.setHealthCapped((state + 1) * rowHeight4 - innerHeight / 2);
			}
		}
		super.handleKeyLeft();
		afterKeyHandling();
	}

	@Override
	public void onOpen()
	{
		// The scroll extent is content height minus the visible height plus both margins. For
		// example, 30 lines of 20 with innerHeight 200 and margin 10 give 420, and the result is
		// zero or negative when everything fits.
		int totalHeight = MainGameView.lineHeight * GameScreen.mainPlayer.allInfoList.size();
		totalHeight = totalHeight - innerHeight + margin * 2;
		upperList = new Fighter(contentX, contentY, innerWidth, innerHeight, 0, 0, totalHeight, true);
		upperBar.setBounds(contentX + innerWidth + margin, contentY + margin / 2, innerHeight - margin * 2, 0xff866c4e);
		upperList.health = upperList.displayHealth = savedScroll;
		rowHeight4 = MainGameView.lineHeight * 4;
		totalHeight = AutoPlayer.slotItems.length * rowHeight4;
		// The extra 1.5 lines make room for the points title drawn above the first row.
		totalHeight = totalHeight - innerHeight + margin * 2 + MainGameView.lineHeight * 3 / 2;
		lowerList = new Fighter(contentX, contentY, innerWidth, innerHeight, 0, 0, totalHeight, true);
		lowerBar.setBounds(contentX + innerWidth + margin, contentY + margin / 2, innerHeight - margin * 2, 0xff866c4e);
	}

	public static void setUnits(ClassInfo[] units)
	{
		// Readers of slotItems on page 1 check dataReady first.
		dataReady = false;
		AutoPlayer.slotItems = units;
		dataReady = true;
	}

	@Override
	public void onTick(int token, int tick)
	{
		switch(token)
		{
			case 0:
			{
				// Spending is only offered for a valid row below the level cap of 80. With more
				// than one point a choice dialog opens, with exactly one point it is sent at once,
				// and with none a message is shown.
				if(state >= 0 && state < AutoPlayer.slotItems.length && AutoPlayer.slotItems[state].level < 80 && AutoPlayer.pointsLeft > 1)
				{
					NamedList ruta = new NamedList();
					int last = 0;
					// Each option is capped by the points left and by the room to 80. With 5
					// points at level 75 the dialog offers +1, +2 and +5.
					for(int i = 0; i < stepAmounts.length; i++)
					{
						int by = stepAmounts[i] > AutoPlayer.pointsLeft ? AutoPlayer.pointsLeft : stepAmounts[i];
						by = by > 80 - AutoPlayer.slotItems[state].level ? 80 - AutoPlayer.slotItems[state].level : by;
						// The values 2 and by passed here line up with case 2 below, which sends
						// tick as the count.
						MenuItem2 item = new MenuItem2("+" + by, 2, by, this);
						if(MainGameView.isTablet) item.shrink = 3;
						// Equal amounts in a row are added once; at level 79 every step caps to 1,
						// so only "+1" appears.
						if(last != by)
						{
							ruta.add(item);
							last = by;
						}
						// Larger steps are skipped once one step already covers every point left.
						if(stepAmounts[i] >= AutoPlayer.pointsLeft) break;
					}
					MainGameView.showTextDialog(GameStrings.askPotentialPoints + GameStrings.attributeNames[state] + "?", ruta, true, GameStrings.upLabel);
				}

				else if(state >= 0 && state < AutoPlayer.slotItems.length && AutoPlayer.slotItems[state].level < 80 && AutoPlayer.pointsLeft == 1)
				{
					Network.getInstance().sendUpgrade((byte) state,(short) 1);
				}

				else if(AutoPlayer.pointsLeft <= 0 && state >= 0 && state < AutoPlayer.slotItems.length && AutoPlayer.slotItems[state].level < 80)
					MainGameView.showMessage(GameStrings.noPotentialPoints);
				break;
			}

			case 1:
			{
				// Text that cannot be parsed, or a negative number, sends one point; zero is
				// accepted as typed.
				int count = 1;
				try
				{
					int t = Integer.parseInt(countInput.messageField.getText());
					if(t >= 0) count = t;
				}
				catch(Exception e)
				{
					// invalid input keeps the default of one point
				}
				// The cast to short wraps counts above 32767.
				Network.getInstance().sendUpgrade((byte) state,(short) count);
				MainGameView.resetAllScreens();
				break;
			}

			case 2:
			{
				Network.getInstance().sendUpgrade((byte) state,(short) tick);
				MainGameView.resetAllScreens();
				break;
			}
		}
	}

	@Override
	public void toggleMode()
	{
		// Both directions start from scrollPos2 = 0 and target innerWidth; going to page 0 no
		// slide runs, because the growing branch needs page 1, so page 0 shows at once.
		if(elapsed == 0) elapsed = 1;
		else elapsed = 0;
		scrollTarget = innerWidth;
		scrollSpeed = 20;
		scrollPos2 = 0;
		rebuildButton();
	}

	@Override
	public void draw(Graphics canvas)
	{
		canvas.setColor(0xffd8ba89);

		int sheet = 0;
		// The highlight and the tab frame show which page is active only while tab 1 is active;
		// otherwise both labels are drawn plainly with frame 0.
		if(MainGameView.currentScreen.isTabActive((byte) 1))
		{
			if(elapsed == 1)
			{
				sheet = 2;
				canvas.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16, 4, 4);
				GameUi.drawOutlinedText(canvas, GameStrings.upLabel, (panelX + 22 + (panelWidth - 22) / 2 + 15), (panelY + 9), 0, 6, 5);
				Font.labelFont.drawString(canvas, GameStrings.downLabel, (panelX + 22 + (panelWidth - 22) / 2 - 15), (panelY + 9), 1);
			}

			else if(elapsed == 0)
			{
				sheet = 1;
				canvas.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16, 4, 4);
				Font.labelFont.drawString(canvas, GameStrings.upLabel, (panelX + 22 + (panelWidth - 22) / 2 + 15), (panelY + 9), 0);
				GameUi.drawOutlinedText(canvas, GameStrings.downLabel, (panelX + 22 + (panelWidth - 22) / 2 - 15), (panelY + 9), 1, 6, 5);
			}
		}

		else
		{
			Font.labelFont.drawString(canvas, GameStrings.upLabel, (panelX + 22 + (panelWidth - 22) / 2 + 15), (panelY + 9), 0);
			Font.labelFont.drawString(canvas, GameStrings.downLabel, (panelX + 22 + (panelWidth - 22) / 2 - 15), (panelY + 9), 1);
		}

		GameUi.tabSprite.drawFrame(sheet, panelX + 22 + (panelWidth - 22) / 2, panelY + 9 + 6, 0, 3, canvas);

		// The coin blinks, shown for 8 of every 10 frames, while points remain.
		if(AutoPlayer.pointsLeft > 0 && MainGameView.frameCounter % 10 < 8)
			canvas.drawImage(ItemPanel.coinIcon, panelX + 22 + (panelWidth - 22) / 2 + 9, panelY + 9, 3);

		MainGameView.resetClip(canvas);
		GameUi.drawBadge(canvas, contentX, contentY, innerWidth, innerHeight - margin, (byte) 0, 4);

		// Clip and saveCanvas keep list drawing inside the box above the bottom margin; the
		// restoreCanvas below undoes it.
		canvas.setClipRect(contentX - 1, contentY + 1, innerWidth + 2, (innerHeight - 1 - margin) - 1);
		canvas.saveCanvas();
		canvas.clipRect(contentX - 1, contentY + 1, innerWidth + 2, (innerHeight - 1 - margin) - 1);
		canvas.translate(contentX, contentY);

		// Both translations move the origin so page 1, drawn at x offset innerWidth, slides into
		// view and scrolls vertically.
		if(elapsed == 1)
		{
			canvas.translate(-scrollPos2, -lowerList.displayHealth);
			drawUpgradeList(canvas);
		}

		else if(elapsed == 0)
		{
			canvas.translate(-scrollPos2, -upperList.displayHealth);
			drawUnitList(canvas);
		}

		Graphics.resetOrigin(canvas);

		canvas.restoreCanvas();
	}

	public void rebuildButton()
	{
		// The item is centred at the bottom of the screen.
		selectedItem = new MenuItem2(GameStrings.addPoints, 0, this);
		selectedItem.setBounds(GameView.halfWidth, GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2, null, selectedItem.name);
		// On page 1 without canPlay the else branch is not reached, so buttonA and buttonB keep
		// their old values.
		if(elapsed == 1)
		{
			if(MainGameView.canPlay())
				buttonB = buttonA = selectedItem;
		}
		else buttonB = buttonA = null;
	}

	public void drawBonus(Graphics canvas, String line, int bonusType, int posY)
	{
		// Each buff counts only its first notice of this category, and the party list adds only
		// its first match.
		int total = 0;
		for(int x = 0; x < GameScreen.mainPlayer.buffEffects.size(); x++)
		{
			BuffEffect buff = (BuffEffect) GameScreen.mainPlayer.buffEffects.get(x);
			if(buff.infoList.size() > 0)
			{
				for(int y = 0; y < buff.infoList.size(); y++)
				{
					Notice check = (Notice) buff.infoList.get(y);
					if(check.category == bonusType)
					{
						total += check.amount;
						break;
					}
				}
			}
		}

		for(int x = 0; x < GameScreen.mainPlayer.allInfoPartyList.size(); x++)
		{
			Notice notice = (Notice) GameScreen.mainPlayer.allInfoPartyList.get(x);
			if(notice.category == bonusType)
			{
				total += notice.amount;
				break;
			}
		}

		// The sum is drawn after the line's width plus two margins: positive totals with a plus
		// sign in the accent font, negative ones in the dim font, and zero not at all.
		if(total != 0)
		{
			int width = Font.measureFont.stringWidth(line);
			String bonusString = "" + MainItem.formatValue(total, MainItem.attrDefs[bonusType].offsetY);
			if(total > 0)
			{
				bonusString = "+" + MainItem.formatValue(total, MainItem.attrDefs[bonusType].offsetY);
				Font.accentFont.drawString(canvas, bonusString, width + margin * 2, posY, 0);
			}

			else
			{
				Font.dimFont.drawString(canvas, bonusString, width + margin * 2, posY, 0);
			}
		}
	}

	public void drawSeparators(Graphics canvas)
	{
		// The box outlines the selected row on page 1, so every x is shifted by innerWidth. The
		// four 1-pixel rects are the left, right, top and bottom edges.
		int start = margin / 2 + MainGameView.lineHeight * 3 / 2;
		canvas.setColor(0xfffaf3d4);
		canvas.fillRect(margin / 2 + innerWidth, state * rowHeight4 + start, 1, rowHeight4);
		canvas.fillRect(innerWidth + innerWidth - margin / 2 - 1, state * rowHeight4 + start, 1, rowHeight4);
		canvas.fillRect(margin / 2 + innerWidth + 1, state * rowHeight4 + start - 1, innerWidth - margin - 1, 1);
		canvas.fillRect(innerWidth + margin / 2 + 1, state * rowHeight4 + start + rowHeight4, innerWidth - margin - 1, 1);
	}

	public void drawUnitList(Graphics canvas)
	{
		// One attribute line per lineHeight, starting at the top margin.
		for(int x = 0; x < GameScreen.mainPlayer.allInfoList.size(); x++)
		{
			Notice notice = (Notice) GameScreen.mainPlayer.allInfoList.get(x);

			String line = MainItem.formatAttrDef(notice);
			Font.measureFont.drawString(canvas, line, margin, margin + MainGameView.lineHeight * x, 0);
			// drawBonus is skipped entirely when there are no buffs and no party notices.
			if(GameScreen.mainPlayer.buffEffects.size() > 0 || GameScreen.mainPlayer.allInfoPartyList.size() > 0)
				drawBonus(canvas, line, notice.category, margin + MainGameView.lineHeight * x);
		}

		// The scrollbar appears only when the page has something to scroll.
		if(MainGameView.currentScreen.isTabActive((byte) 1))
		{
			super.draw(canvas);
			if(upperList.maxHealth > 0)
			{
				upperBar.draw(canvas);
			}
		}
	}

	public void drawUpgradeList(Graphics canvas)
	{
		if(MainGameView.canPlay())
			drawSeparators(canvas);
		Font.titleFont.drawString(canvas, GameStrings.potentialPoints + ": " + AutoPlayer.pointsLeft, margin + innerWidth, margin, 0);
		// gap is each row's top, matching the row origin used for touch hit-testing.
		int gap = margin + MainGameView.lineHeight + MainGameView.lineHeight / 2;
		if(dataReady)
			for(int x = 0; x < AutoPlayer.slotItems.length; x++)
			{
				String line = AutoPlayer.slotItems[x].label + ": " + AutoPlayer.slotItems[x].level;
				Font.valueFont.drawString(canvas, line, margin + innerWidth, gap, 0);

				if(AutoPlayer.slotItems[x].bonus > 0)
				{
					// Measuring includes the trailing space, so the bonus sits one space after the
					// level.
					int width = Font.valueFont.stringWidth(AutoPlayer.slotItems[x].label + ": " + AutoPlayer.slotItems[x].level + " ");
					Font.bonusFont.drawString(canvas, "+" + AutoPlayer.slotItems[x].bonus, margin + innerWidth + width, gap, 0);
				}
				
				// Each notice takes a line below the row's title, spaced lineHeight − 2 apart.
				for(int y = 0; y < AutoPlayer.slotItems[x].notices.length; y++)
				{
					String notice = MainItem.formatAttrDef(AutoPlayer.slotItems[x].notices[y]);
					Font.accentFont.drawString(canvas,notice,innerWidth + margin * 2, gap + (MainGameView.lineHeight - 2) * (y + 1),0);
				}

				// Frame 1 flashes on the tapped row, frame 0 marks rows that can still be raised,
				// and frame 2 marks rows at the cap or with no points left. Low-resolution and
				// input-locked states draw no button.
				if(!MainGameView.lowResolution && !MainGameView.inputLocked && AutoPlayer.pointsLeft > 0 && AutoPlayer.slotItems[x].level < 80)
					GameUi.upgradeButtonSprite.drawFrame((flashTimer > 0 && x == state ? 1 : 0), innerWidth + innerWidth - GameUi.upgradeButtonSprite.frameHeight / 2 - (MainGameView.lineHeight * 3 - GameUi.upgradeButtonSprite.frameWidth / 2) / 2, MainGameView.lineHeight * 3 / 2 + gap - margin / 2, 0, 3, canvas);
				else if(!MainGameView.lowResolution && !MainGameView.inputLocked)
					GameUi.upgradeButtonSprite.drawFrame(2, innerWidth + innerWidth - GameUi.upgradeButtonSprite.frameHeight / 2 - (MainGameView.lineHeight * 3 - GameUi.upgradeButtonSprite.frameWidth / 2) / 2, MainGameView.lineHeight * 3 / 2 + gap - margin / 2, 0, 3, canvas);

				// Advancing by rowHeight4 keeps the drawing in step with the row index computed in
				// handleTouch.
				gap += rowHeight4;
			}

		if(MainGameView.currentScreen.isTabActive((byte) 1))
		{
			super.draw(canvas);
			if(lowerList.maxHealth > 0)
			{
				lowerBar.draw(canvas);
			}
		}
	}
}
