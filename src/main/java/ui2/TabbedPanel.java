/*
 * Builds a 240 by 220 window fitted to the screen with four tab panels, and syncPlayerStats binds
 * the tabs' lists to the ClanMember passed in. Input goes to the back button and the shown tab,
 * and taps on the tab strip or keys 4 and 6 switch tabs through selectEntry. When a tab other than
 * the shown one reports news, changePanel sets its new-message mark, and paintOverlay draws an
 * icon for that mark on the tab. The static helpers search or edit the main player's clan
 * memberList by name or id.
 */
package ui2;

import app.core.GameView;
import app.core.GameImage;
import app.core.Graphics;
import app.game.ErrorHandler;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.ChatDetail;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.entity.ChatMessage;
import game.entity.ClanMember;
import game.GameStrings;
import game.GameUi;

/**
 * The clan window: four tabs over the main player's clan (chat log, members, clan info, event log).
 */
public class TabbedPanel extends ChatTabScreen
{
	/**
	 * Static, so the most recently built window's back button is the shared one; it is built with
	 * action number 5, the one onTick handles by activating the main screen.
	 */
	public static MenuItem2 backButton;
	/**
	 * Set by changePanel and not cleared in this class.
	 */
	public static boolean dirty = false;
	int tabsStartX = 0;
	/**
	 * Holds only the back button, because setActiveButton clears it and adds the back button each
	 * time.
	 */
	NamedList buttons = new NamedList();
	public ClanMember player;
	public ChatLogPanel statsTab;
	public ItemListView equipTab;
	public MemberPanel itemTab;
	public MessageList skillTab;


	/**
	 * Does a linear search of the clan's memberList for an exact name (compareTo equal to 0); the
	 * first match wins, and the result is null with no clan or no match.
	 */
	public static ChatMessage findItemByName(String itemName)
	{
		if (GameScreen.mainPlayer.clan == null)
		{
			return null;
		}

		for (int i = 0; i < GameScreen.mainPlayer.clan.memberList.size(); i++)
		{
			ChatMessage entry = (ChatMessage)GameScreen.mainPlayer.clan.memberList.get(i);

			if (itemName.compareTo(entry.name) == 0)
			{
				return entry;
			}
		}

		return null;
	}


	/**
	 * Does the same search by id; entries with id -1 never match, even when -1 is asked for.
	 */
	public static ChatMessage findItemById(short itemId)
	{
		if (GameScreen.mainPlayer.clan == null)
		{
			return null;
		}

		for (int i = 0; i < GameScreen.mainPlayer.clan.memberList.size(); i++)
		{
			ChatMessage entry = (ChatMessage)GameScreen.mainPlayer.clan.memberList.get(i);

			if (entry.id != -1 && entry.id == itemId)
			{
				return entry;
			}
		}

		return null;
	}


	/**
	 * Removes only the first entry with that name, and does nothing without a clan; the break
	 * stops the loop right after removeAt shifts the later entries.
	 */
	public static void removeItemByName(String itemName)
	{
		if (GameScreen.mainPlayer.clan != null)
		{
			for (int i = 0; i < GameScreen.mainPlayer.clan.memberList.size(); i++)
			{
				ChatMessage entry = (ChatMessage)GameScreen.mainPlayer.clan.memberList.get(i);

				if (entry.name.compareTo(itemName) == 0)
				{
					GameScreen.mainPlayer.clan.memberList.removeAt(i);
					break;
				}
			}
		}
	}


	/**
	 * The clan window's pictures, loaded once: the panel frame (side border and corner), the tab
	 * caps and their icons, the section headers, the row icons and the skill marks, and the
	 * new-message mark and priority icons the lists share.
	 */
	static void loadImages()
	{
		// Each group loads only while its field is null, so later windows reuse the images;
		// tabImage stands for the whole second group.
		if (MenuPanel.frameImages == null)
		{
			MenuPanel.frameImages = new GameImage[] {ErrorHandler.loadImage("/interface/panel_side.png", 20, 40), ErrorHandler.loadImage("/interface/panel_corner.png", 9, 3)};
		}

		if (GameUi.tabImage == null)
		{
			GameUi.tabImage = ErrorHandler.loadImage("/interface/tab.png", 25, 38);
			GameUi.tabIconSheet = ErrorHandler.loadSprite("/interface/clan_tab_icons.png", 16, 16);
			GameUi.headerFrame = ErrorHandler.loadImage("/interface/clan_header.png", 51, 60);
			GameUi.imageM = ErrorHandler.loadImage("/interface/clan_row_icon.png", 18, 14);
			GameUi.imageN = ErrorHandler.loadImage("/interface/clan_level_mark.png", 22, 9);
			GameUi.skillIcons = ErrorHandler.loadImage("/interface/clan_skill_marks.png", 12, 24);
		}

		ItemPanel.loadNoticeImages();
		ServerSelectScreen.loadPriorityIcons();
	}


	public TabbedPanel(ClanMember character)
	{
		loadImages();
		this.player = character;
		width = 240;
		height = 220;
		selectedIndex = 0;

		if (240 > GameView.screenWidth)
		{
			width = GameView.screenWidth;
		}

		// Leaves room for one font line plus 10 pixels below the window.
		if (220 > GameView.screenHeight - MainGameView.fontSize - 10)
		{
			height = GameView.screenHeight - MainGameView.fontSize - 10;
		}

		x = GameView.halfWidth - width / 2;

		if (MainGameView.isTablet)
		{
			y = GameView.halfHeight - height / 2;
		}
		else
		{
			y = GameView.halfHeight - height / 2 - MainGameView.fontSize / 2;
		}

		rowHeight = 24;
		listX = x + rowHeight + padding;
		listY = y + rowHeight + padding;
		contentHeight = height - rowHeight - padding - padding * 2;
		listWidth = width - rowHeight * 2 - padding * 2;
		// round the list width so the four tabs share it evenly
		itemWidth = (listWidth + padding * 2) / 4;
		// e.g. width 240 and padding 5 give 240 - 48 - 10 = 182, itemWidth (182 + 10) / 4 = 48,
		// and listWidth 48 * 4 - 10 = 182; any remainder of the division is dropped.
		listWidth = itemWidth * 4 - padding * 2;
		// Counts the text lines that fit the content height, plus 2.
		visibleRows = contentHeight / MainGameView.lineHeight + 2;
		statsTab = new ChatLogPanel(GameStrings.downLabel, (byte)3);
		statsTab.setBounds(listX, listY, listWidth, contentHeight, padding, visibleRows);
		// entries is cleared first so that the tab order is exactly the four adds below.
		entries.clear();
		entries.add(statsTab);
		equipTab = new ItemListView(GameStrings.equipment, (byte)4);
		equipTab.init(listX, listY, listWidth, contentHeight, padding, visibleRows);
		entries.add(equipTab);
		itemTab = new MemberPanel(GameStrings.itemTabTitle, (byte)5, GameScreen.mainPlayer.clan);
		itemTab.layout(listX, listY, listWidth, contentHeight, padding, visibleRows);
		entries.add(itemTab);
		skillTab = new MessageList(GameStrings.itemTabTitle, (byte)5);
		skillTab.setLayout(listX, listY, listWidth, contentHeight, padding, visibleRows);
		entries.add(skillTab);
		// Centres the row of tabs; with an odd tab count it shifts half a tab further left.
		tabsStartX = x + width / 2 - entries.size() * itemWidth / 2;
		tabsStartX -= entries.size() % 2 * itemWidth / 2;
		selectedIndex = 0;
		backButton = new MenuItem2(GameStrings.backLabel, 5, this);

		if (MainGameView.isTablet)
		{
			backButton.setBounds(x + width - 13, y + 13, MenuPanel.arrowButtonA, "");
		}
		else
		{
			// On non-tablets the back button also takes key slot C, using placeButton's return
			// value.
			buttonC = backButton = GameUi.placeButton(backButton, 2);
		}

		setActiveButton(null, (byte)-1);
		// syncPlayerStats needs all four tabs built above and the player field set.
		syncPlayerStats();
		backCommand = backButton;
	}


	/**
	 * Updates the window behind first, then the shown tab, clearing that tab's new-message mark
	 * since it is on screen, and advances the shared shake timer.
	 */
	@Override
	public void onCreate()
	{
		if (parentWindow != null)
		{
			parentWindow.onCreate();
		}

		if (selectedEntry != null)
		{
			selectedEntry.onCreate();

			if (selectedEntry.hasNewMessage)
			{
				selectedEntry.hasNewMessage = false;
			}
		}

		MenuPanel.shakeTimer.advance();
	}


	@Override
	public void handleTouch()
	{
		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				((MenuItem2)buttons.get(i)).checkTouch();
			}
		}

		if (selectedEntry != null)
		{
			selectedEntry.handleTouch();
		}

		// a tap on the tab strip switches to the tapped tab
		if (MainGameView.tapped)
		{
			// The strip band is 28 pixels tall, starts 24 above y + rowHeight and is widened by
			// padding on both sides.
			if (MainGameView.isHoldInside(listX - padding, y + rowHeight - 24, listWidth + padding * 2, 28))
			{
				// e.g. listX 33, padding 5, itemWidth 48 and touchX 130 give (130 - 28) / 48 = 2,
				// the third tab.
				int tapIdx = (MainGameView.touchX - (listX - padding)) / itemWidth;

				if (tapIdx >= 0 && tapIdx < entries.size())
				{
					selectedIndex = tapIdx;
					selectEntry(tapIdx);
				}

				MainGameView.tapped = false;
			}
		}
	}


	/**
	 * Keys 4 and 6 step between tabs without wrapping, and a new tab opens only when the index
	 * changed; the shown tab then handles the keys, followed by refresh and handleAltKeys.
	 */
	@Override
	public void handleKeyLeft()
	{
		int oldIdx = selectedIndex;

		if (MainGameView.keyActiveFlags[4])
		{
			MainGameView.releaseActiveKey(4);

			if (selectedIndex > 0)
			{
				--selectedIndex;
			}
		}
		else if (MainGameView.keyActiveFlags[6])
		{
			MainGameView.releaseActiveKey(6);

			if (selectedIndex < entries.size() - 1)
			{
				++selectedIndex;
			}
		}

		if (oldIdx != selectedIndex)
		{
			selectEntry(selectedIndex);
		}

		if (selectedEntry != null)
		{
			selectedEntry.handleKeyLeft();
		}

		refresh();
		handleAltKeys();
	}


	@Override
	public void onTick(int action, int context)
	{
		if (action == 5)
		{
			MainGameView.mainScreen.activate();
		}
	}


	/**
	 * selectedIndex is set even for an index out of range, but the shown tab changes only for a
	 * valid one; onOpen runs after the buttons are reset to just the back button.
	 */
	@Override
	public void selectEntry(int index)
	{
		selectedIndex = index;

		if (index >= 0 && index < entries.size())
		{
			selectedEntry = (ChatDetail)entries.get(index);
			setActiveButton(null, (byte)-1);
			selectedEntry.onOpen();
		}
	}


	/**
	 * Draws the window behind, the frame and the content box, then each tab clipped to the strip:
	 * two 25-pixel caps from tabImage and icon frame + i * 2 from the sheet, so each tab has a
	 * normal and a selected icon. After that come the new-message icons, the shown tab, and the
	 * buttons unless the command bar is hidden.
	 */
	@Override
	public void paintOverlay(Graphics g)
	{
		if (parentWindow != null)
		{
			parentWindow.paintOverlay(g);
		}

		MainGameView.resetClip(g);
		MenuPanel.drawPanelFrame(g, x, y, width, height);
		GameUi.drawBadge(g, listX - padding, listY - padding, listWidth + padding * 2 - 1, contentHeight + padding * 2, (byte)0, 4);
		g.setClipRect(x + rowHeight / 2, y, width - rowHeight, rowHeight + padding * 2);
		g.saveCanvas();
		g.clipRect(x + rowHeight / 2, y, width - rowHeight, rowHeight + padding * 2);

		for (int i = 0; i < entries.size(); i++)
		{
			ChatDetail tabPanel = (ChatDetail)entries.get(i);
			// frame 1 is the highlighted look of the selected tab
			byte frame = (byte)(i == selectedIndex ? 1 : 0);
			// tabImage holds 19-pixel rows, with frame 0 at y 0 and frame 1 at y 19.
			g.drawRegion(GameUi.tabImage, 0, 19 * frame, 25, 19, 0, listX - padding + itemWidth * i, y + rowHeight - 18, 0);
			g.drawRegion(GameUi.tabImage, 0, 19 * frame, 25, 19, 2, listX - padding + itemWidth * i + itemWidth - 25, y + rowHeight - 18, 0);
			GameUi.tabIconSheet.drawStrip(frame + i * 2, listX - padding + itemWidth * i + itemWidth / 2, y + rowHeight / 2 + 3, 0, 3, g);

			if (tabPanel.hasNewMessage)
			{
				g.drawImage(ItemPanel.coinIcon, listX - padding + itemWidth * i + 5, y + 7, 0);
			}
		}

		Graphics.resetOrigin(g);
		g.restoreCanvas();
		MainGameView.resetClip(g);

		if (selectedEntry != null)
		{
			MainGameView.resetClip(g);
			selectedEntry.paintOverlay(g);
		}

		if (MainGameView.isCommandBarHidden())
		{
			return;
		}

		for (int i = 0; i < buttons.size(); i++)
		{
			MenuItem2 button = (MenuItem2)buttons.get(i);
			button.drawSprite(g, button.x, button.y);
		}
	}


	/**
	 * Resets buttons to just the back button; mode 1 binds the given button to slot B and mode 0
	 * to slot A, while any other mode, such as the -1 used here, binds nothing.
	 */
	public void setActiveButton(MenuItem2 button, byte mode)
	{
		buttons.clear();
		buttons.add(backButton);

		if (mode == 1)
		{
			buttonB = button;
		}

		if (mode == 0)
		{
			buttonA = button;
		}
	}


	/**
	 * Points each tab at the lists of the member given to the constructor; the assignments share
	 * those lists with the member rather than copying them.
	 */
	public void syncPlayerStats()
	{
		equipTab.entries = player.memberList;
		itemTab.member = player;
		statsTab.entries = player.members;
		skillTab.entries = player.skillEntries;
	}


	/**
	 * A tab reporting news while another tab is shown gets its mark, and the shown tab gets none;
	 * dirty is set in every case.
	 */
	public void changePanel(ChatDetail source)
	{
		if (selectedEntry != null && selectedEntry != source)
		{
			source.setHasNewMessage(true);
		}

		dirty = true;
	}
}
