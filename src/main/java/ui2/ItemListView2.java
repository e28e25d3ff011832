/*
 * Shows a scrolling list of ArchiveItem rows held in ChatDetail's entries, with a text input at
 * the bottom and per-row actions for clan leaders. A row with a positive count starts an item that
 * spans count lines. Rows with zero or negative count are continuation or timestamp lines, so
 * selection code searches for positive-count rows. layout must run first: it builds the input
 * field and four tabs whose ids 0 to 3 match the trigger cases of onTick. Keys and taps set
 * lastRow, scrollToSelection derives the scroll position from it, onCreate periodically refreshes
 * age texts and trims old rows, and paintOverlay draws only rows near the scroll position.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.InputField;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.ArchiveItem;
import app.ui.ChatDetail;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.ClanMember;

public class ItemListView2 extends ChatDetail
{
	/**
	 * Built in layout with ids 0, 1, 2 and 3, the same numbers onTick switches on: 0 opens a menu
	 * of the second and third tab, 1 and 2 send actions about selectedEntry, 3 flushes the input.
	 */
	MenuItem2 firstTab;
	MenuItem2 secondTab;
	MenuItem2 thirdTab;
	MenuItem2 fourthTab;
	
	/**
	 * Target of the leader actions sent in onTick, built from an item's index, subtitle and level;
	 * moving the selection does not clear it.
	 */
	ChatMessage selectedEntry;
	
	/**
	 * Set by the key search in handleKeyLeft; scrollToSelection adds its count so the whole item
	 * is brought into view.
	 */
	ArchiveItem selectedItem;
	/**
	 * Recomputed on every paint from the scroll position to bound the rows paintOverlay draws.
	 */
	int firstVisibleRow;
	int lastVisibleRow;

	public ItemListView2(String title, byte rowH)
	{
		super(title, rowH);
	}

	/**
	 * Finds the item covering lastRow by walking back to the first positive-count row, and only
	 * when its flag is 1 builds selectedEntry and offers firstTab as buttonA; any other flag
	 * leaves selectedEntry as it was. Unlike openSelectedItem it neither moves lastRow nor checks
	 * autoState. Example: rows 7 and 6 at count 0 and row 5 at count 2 with flag 1 make row 5 the
	 * source for lastRow 7.
	 */
	private void createEntryForSelection()
	{
		if (this.lastRow < 0 || this.lastRow >= this.entries.size())
			return;

		for (int i = this.lastRow; i >= 0; i--)
		{
			ArchiveItem item = (ArchiveItem) this.entries.get(i);
			if (item.count <= 0)
				continue;
			
			if (item.flag < 0)
				return;
			
			if (item.flag == 1)
			{
				ChatMessage msg = new ChatMessage(item.index);
				this.selectedEntry = msg;
				this.selectedEntry.name = item.subtitle;
				this.selectedEntry.posY = item.level;

				this.buttonA = this.firstTab;
			}
			return;
		}
	}

	/**
	 * Snaps lastRow back to the head of the item under it, then for a flag 1 item, only for a clan
	 * leader while autoState is 0, 1 or 2, builds selectedEntry and activates firstTab. With no
	 * positive-count row at or above lastRow nothing changes.
	 */
	private void openSelectedItem()
	{
		if (this.lastRow < 0 || this.lastRow >= this.entries.size())
			return;

		for (int i = this.lastRow; i >= 0; i--)
		{
			ArchiveItem item = (ArchiveItem) this.entries.get(i);
			if (item.count <= 0)
				continue;
			
			// Storing the head row makes the highlight in paintOverlay and later key steps start
			// from the item's first line.
			this.lastRow = i;
			
			if (item.flag >= 0)
			{
				if (item.flag == 1 && ClanMember.isLeader())
				{
					if (AutoPlayer.autoState == 0 ||
							AutoPlayer.autoState == 1 ||
							AutoPlayer.autoState == 2)
					{
						ChatMessage msg = new ChatMessage(item.index);
						this.selectedEntry = msg;
						this.selectedEntry.name = item.subtitle;
						this.selectedEntry.posY = item.level;

						this.firstTab.activate();	
					}
				}
			}
			return;
		}
	}

	/**
	 * Scrolls so the line after lastRow plus selectedItem's count sits a quarter of the panel
	 * below the top. Example: lastRow 10, count 2, lineHeight 20 and panelHeight 200 give 12 * 20
	 * - 50 = 190.
	 */
	private void scrollToSelection()
	{
		int above = this.lastRow;
		if (this.selectedItem != null)
			above += this.selectedItem.count;
		
		int scrollY = above * MainGameView.lineHeight - this.panelHeight / 4;
		
		this.scrollBar.setHealthCapped(scrollY);
	}
	
	@Override
	public void onCreate()
	{
		this.scrollBar.stepHealth();
		
		if (this.inputField != null)
			this.inputField.updateScrollOffset();
		
		// Every 500th frame the age texts are refreshed, and old rows are trimmed only while
		// displayHealth equals maxHealth, that is while the list is scrolled to its end.
		if (MainGameView.frameCounter % 500 == 0)
		{
			this.tickItemTimers();
			
			if (this.scrollBar.displayHealth == this.scrollBar.maxHealth)
				this.trimItems();	
		}
	}
	
	@Override
	public void handleTouch()
	{
		this.scrollBar.updateSideB();
		
		if (this.inputField != null)
			this.inputField.onPress();
		
		// A tap inside a non-empty panel is consumed even when it lands below the last row. The
		// line is the touch offset from the panel top plus the scroll offset, divided by the line
		// height: touchY 150, panelX 50, displayHealth 100 and lineHeight 20 give row 10.
		if (MainGameView.tapped)
		{
			if (this.entries.size() > 0 && MainGameView.isTouchInside(
					this.panelWidth, this.panelX, this.panelY, this.panelHeight))
			{
				MainGameView.tapped = false;
				
				int col = MainGameView.touchY - this.panelX + this.scrollBar.displayHealth;
				int row = col / MainGameView.lineHeight;
				if (row >= 0 && row < this.entries.size())
				{
					this.lastRow = row;
					// Tapping any line of a multi-line item selects the item, because
					// openSelectedItem walks back to its head.
					openSelectedItem();
				}
				
			}
		}
	}
	
	/**
	 * Key flag 2 steps the selection up and flag 8 down; each flag is released once read, and at
	 * either end of the list the step is dropped.
	 */
	@Override
	public void handleKeyLeft()
	{
		int prevRow = this.lastRow;
		int newRow = this.lastRow;

		if (MainGameView.keyActiveFlags[2]) 
		{
			MainGameView.releaseActiveKey(2);
			if (prevRow > 0)
				newRow = prevRow - 1;
		} 
		else if (MainGameView.keyActiveFlags[8]) 
		{ 
			MainGameView.releaseActiveKey(8);
			if (prevRow < this.entries.size() - 1)
				newRow = prevRow + 1;
		}
		
		if (newRow != prevRow)
		{
			ArchiveItem target = null;
			boolean found = false;

			// Searches from the stepped row in the direction of travel for the next positive-count
			// row, skipping continuation lines, so moving up lands on the head of the item above.
			if (newRow < prevRow)
			{
				for (int i = newRow; i >= 0; i--)
				{
					target = (ArchiveItem) this.entries.get(i);
					if (target.count > 0)
					{
						newRow = i;
						found = true;
						break;
					}
				}
			}
			else
			{
				for (int i = newRow; i < this.entries.size(); i++)
				{
					target = (ArchiveItem) this.entries.get(i);
					if (target.count > 0)
					{
						newRow = i;
						found = true;
						break;
					}
				}
			}
			// the selected row only moves when a non-empty entry was found
			if (found)
				this.lastRow = newRow;
			this.selectedItem = target;
			// buttonA is cleared on each step and set again by createEntryForSelection only for a
			// leader on a flag 1 item.
			this.buttonA = null;
			
			if (ClanMember.isLeader())
				createEntryForSelection();
			
			scrollToSelection();
		}
		super.handleKeyLeft();
	}
	
	@Override
	public void onOpen()
	{
		// Selects the newest positive-count row before trimming, because trimItems shifts lastRow
		// down for each removed row in front of it; the scroll is then computed from the final
		// index. An empty list leaves lastRow at -1.
		this.lastRow = this.entries.size() - 1;
		
		for (int i = this.lastRow; i >= 0; i--)
		{
			ArchiveItem ai = (ArchiveItem)this.entries.get(i);
			if (ai.count > 0)
			{
				this.lastRow = i;
				break;
			}
		}
		
		this.trimItems();
		this.scrollToSelection();
		this.tickItemTimers();
	}
	
	@Override
	public void flushInput()
	{
		// Text is sent as action 15 and cleared only when chatType is 3; for other chat types it
		// stays in the field.
		if (this.inputField != null && this.inputField.getText().length() > 0)
		{
			if (this.chatType == 3)
			{
				Network.getInstance().sendAction((byte) 15, this.inputField.getText(), 0, (byte) 0);
				this.inputField.setText("");
			}
		}
	}
	
	@Override
	public void onTick(int trigger, int command)
  {
    // Trigger 0 opens a menu titled with the selected name plus a suffix, offering the second and
    // third tab; trigger 3 flushes the input.
    switch (trigger)
    {
    case 0:
      if (this.selectedEntry != null)
      {
        NamedList menuOptions = new NamedList();
        menuOptions.add(this.secondTab);
        menuOptions.add(this.thirdTab);
        MainGameView.showMenu(this.selectedEntry.name + GameStrings.menuSuffix, 
          menuOptions, true);
      }
      break;
    case 1:
      // Triggers 1 and 2 close all screens even with nothing selected, then send action 18 or 20
      // with the entry's name and posY.
      MainGameView.resetAllScreens();
      if (this.selectedEntry == null)
        break;
      Network.getInstance().sendAction((byte) 18, this.selectedEntry.name, this.selectedEntry.posY, (byte)0);
      break;
    case 2:
      MainGameView.resetAllScreens();
      if (this.selectedEntry == null)
        break;
      Network.getInstance().sendAction((byte) 20, this.selectedEntry.name, this.selectedEntry.posY, (byte)0);
      
      break;
    case 3:
      this.flushInput();
    }
  }
	
	/**
	 * Walks from the newest row backwards counting positive-count rows; once more than 30 have
	 * been counted every older row is removed, and null rows are removed at any point.
	 * Continuation rows of a kept head are seen before it and survive. Example: 40 single-line
	 * items at rows 0 to 39 with lastRow 39 keep rows 9 to 39 and leave lastRow at 30.
	 */
	public void trimItems()
  {
    int savedCount = this.entries.size();
    int validCount = 0;
    int idx = savedCount - 1;
    while (idx >= 0)
    {
      ArchiveItem item = (ArchiveItem)this.entries.get(idx);
    	if((item == null) || (validCount > 30))
    	{
    		this.entries.removeAt(idx);
    		// Removing a row before the selection shifts it by one, so lastRow keeps pointing at
    		// the same item.
    		if (idx < this.lastRow)
    			this.lastRow--;
    	}
    	else if (item.count > 0)
        ++validCount;
      --idx;
    }
    // Height and scroll are recomputed only when the limit of 30 was exceeded.
    if (validCount > 30)
    {
      this.updateHeight();
      if (this.contentHeight > 0)
        this.updateScroll(0, (byte) 0);
      this.scrollToSelection();
    }
  }
	
	@Override
	public void paintOverlay(Graphics g)
	{
		{
			// Draws the fixed footer first: the input field, a badge strip along the bottom and,
			// at tablet or phone offsets, an icon with MenuPanel.shakeTimer's clock while it has
			// seconds left, else the emptyList text.
			if (this.inputField != null)
				this.inputField.paint(g);

			GameUi.drawBadge(g, 
					this.panelWidth, 
					this.panelX + this.panelHeight - InputField.getFontSize(), 
					60 - this.borderWidth, 
					InputField.getFontSize() + 1, 
					(byte) 0, 
					1);
			
			if (MainGameView.isTablet)
			{
				g.drawImage(GameUi.imageM, 
						this.panelWidth + 30 - this.borderWidth / 2, 
						this.panelX + this.panelHeight - InputField.getFontSize() + 2 + 7, 
						3);
				
				if (MenuPanel.shakeTimer.secondsLeft > 0)
				{
					MenuPanel.shakeTimer.drawClock(g, Font.fontNormal, this.panelWidth + 18 - this.borderWidth / 2, this.panelX + this.panelHeight - InputField.getFontSize() + 17, 0);
				}else
				{
					Font.fontNormal.drawText(g, 
							GameStrings.emptyList, 
							this.panelWidth + 30 - this.borderWidth / 2, 
							this.panelX + this.panelHeight - InputField.getFontSize() + 17,
							2);
				}
			}else
			{
				
				if(MenuPanel.shakeTimer.secondsLeft > 0)
				{
					g.drawImage(GameUi.imageM, 
							this.panelWidth + 16 - this.borderWidth / 2, 
							this.panelX + this.panelHeight - InputField.getFontSize() + 2 + 10, 
							3);
					
					
					MenuPanel.shakeTimer.drawClock(g, Font.fontNormal, this.panelWidth + 39 - this.borderWidth / 2, this.panelX + this.panelHeight - InputField.getFontSize() + 17 - 11, 0);
				}
				else
				{
					g.drawImage(GameUi.imageM, 
							this.panelWidth + 10 - this.borderWidth / 2, 
							this.panelX + this.panelHeight - InputField.getFontSize() + 2 + 10, 
							3);
					
					Font.fontNormal.drawText(g, 
							GameStrings.emptyList, 
							this.panelWidth + 37 - this.borderWidth / 2, 
							this.panelX + this.panelHeight - InputField.getFontSize() + 17 - 12,
							2);
				}
			}

			// The list area is clipped above the input field, or extended by borderWidth when
			// there is none; restoreCanvas at the end undoes the clip.
			g.setClipRect(
					this.panelWidth - this.borderWidth, 
					this.panelX - 2, 
					this.panelY + this.borderWidth * 2, 
					this.panelHeight - (this.inputField != null ? this.inputField.height : -this.borderWidth) + 2);		
			g.saveCanvas();

			g.clipRect(
					this.panelWidth - this.borderWidth, 
					this.panelX - 2, 
					this.panelY + this.borderWidth * 2, 
					this.panelHeight - (this.inputField != null ? this.inputField.height : -this.borderWidth) + 2);	

			g.translate(0, -this.scrollBar.displayHealth);

			// Drawing starts four rows above the first visible line so items that begin above the
			// viewport but span several lines still show. Example: displayHealth 300, lineHeight
			// 20 and pageSize 12 draw rows 11 to 23.
			this.firstVisibleRow = this.scrollBar.displayHealth / MainGameView.lineHeight - 4;

			if (this.firstVisibleRow < 0)
				this.firstVisibleRow = 0;

			this.lastVisibleRow = this.firstVisibleRow + this.pageSize;

			for (int row = firstVisibleRow; row <= lastVisibleRow; ++row)
			{
				if (row >= this.entries.size())
					break;
				
				if (row < 0)
					break;

				ArchiveItem item = (ArchiveItem) this.entries.get(row);
				
				// A head row draws a bubble covering count lines, highlighted when it is the
				// selected row.
				if (item.count > 0)
				{
					drawMessageBubble(
							g, 
							item.state, 
							item.status,
							this.borderWidth, 
							item.count * MainGameView.lineHeight - 2,
							this.panelX + row * MainGameView.lineHeight,
							lastRow == row);

					if (item.state == 2)
					{
						GameUi.fontById(item.kind).drawText(g, 
								item.title, 
								this.panelWidth + this.borderWidth + 2, 
								this.panelX + row * MainGameView.lineHeight, 
								0);
					}
					else
					{
						GameUi.drawOutlinedText(
								g, 
								item.title, 
								this.panelWidth + this.borderWidth + 2,
								this.panelX + row * MainGameView.lineHeight + 1, 
								0, 
								item.kind,
								7);
					}
					
					// Leaders see the firstLabel badge on the item's last line for flag 0 or
					// above, while only flag 1 items create a selectedEntry.
					if (item.flag > -1 && ClanMember.isLeader())
					{
					
						GameUi.drawBadge(g, 
								this.panelWidth + this.borderWidth + 2, 
								this.panelX + row * MainGameView.lineHeight + (item.count - 1) * MainGameView.lineHeight - 2, 
								30, 
								MainGameView.lineHeight - 5,
								(byte) 3, 
								1);
						
						Font.fontNormal.drawText(g, 
								GameStrings.firstLabel, 
								this.panelWidth + this.borderWidth + 2 + 15,
								this.panelX + row * MainGameView.lineHeight + (item.count - 1) * MainGameView.lineHeight - 2,
								2);		
					}
				}
				else if (item.timestamp > -1L)
				{
					Font.fontAlt.drawText(g, 
							item.agoText, 
							this.panelY + (this.panelWidth - this.borderWidth), 
							this.panelX + row * MainGameView.lineHeight - 2, 
							1);
				}
				else
				{
					GameUi.fontById(item.kind).drawText(g, 
							item.title, 
							this.panelWidth + this.borderWidth + 2, 
							this.panelX + row * MainGameView.lineHeight, 
							0);
				}

				if (item.prefix.length() > 0)
				{
					Font.fontNormal.drawText(g, item.prefix, 
							this.panelWidth + this.panelY - this.borderWidth, 
							this.panelX + row * MainGameView.lineHeight + 1, 
							1);
				}
			}

			Graphics.resetOrigin(g);

			g.restoreCanvas();
		}
		super.paintOverlay(g);
	}

	/**
	 * Arguments fill panelWidth, panelX and panelY in that order under other names; the class uses
	 * panelX as the top edge and panelY as the width. Must run before any touch, key or paint
	 * call, which read the input field and tabs built here.
	 */
	public void layout(int panelWidth, int top, int panelW, int panelHeight, int borderWidth, int pageSize)
	{
		this.panelWidth = panelWidth;
		this.panelX = top;
		this.panelY = panelW;
		this.panelHeight = panelHeight;
		this.borderWidth = borderWidth;
		this.pageSize = pageSize;
		
		this.inputField = new InputField(this.panelWidth + 60, this.panelX + panelHeight - InputField.getFontSize(), this.panelY - 60);
		this.inputField.setPlaceholder(GameStrings.enterContent);
		this.inputField.setEditing(true);
		
		this.updateScroll(0, (byte) 0); 
		  
		
		this.firstTab = new MenuItem2(GameStrings.firstLabel, 0, this);
		this.secondTab = new MenuItem2(GameStrings.secondLabel, 1, this);
		this.thirdTab = new MenuItem2(GameStrings.thirdLabel, 2, this);
		this.fourthTab = new MenuItem2(GameStrings.fourthLabel, 3, this);
		
		// On non-tablet layouts the fourth tab, whose id 3 flushes the input in onTick, gets the
		// focus.
		if(!MainGameView.isTablet)
			this.focusedItem = this.fourthTab;
	}
	
	/**
	 * Refreshes the age text of each row with a positive timestamp; rows at 0 keep whatever text
	 * they have.
	 */
	public void tickItemTimers()
  {
    int row = 0;
    while (row < entries.size())
    {
      ArchiveItem item = (ArchiveItem)entries.get(row);
      if (item.timestamp > 0L)
        item.updateAgo();
      ++row;
    }
  }
}
