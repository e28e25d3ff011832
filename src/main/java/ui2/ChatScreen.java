/*
 * Shows a centred window whose tabs are a member-list tab and a relation-info tab, with a header
 * bar and an emote panel laid out beside them. The constructor sizes the window to fit the screen
 * and lays out all four panels. It then points them at the lists held by the given profile and
 * asks the session for two panels. Touch and key handling change the tab through selectEntry,
 * which makes that entry receive later touches, keys, updates and painting. The only button kept
 * in the button list is the shared chatButton, which closes the window by activating the main
 * screen.
 */
package ui2;

import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import app.net.Network;
import app.ui.ChatDetail;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.ClanProfile;

/**
 * The master/disciple window, built on the clan window's frame: the relation list (CardListMenu)
 * and the relation info (ShopView), both filled by the replies to the two panel requests it sends.
 */
public class ChatScreen extends ChatTabScreen
{

	/**
	 * Left x that would centre the tab strip, worked out at the end of the constructor.
	 */
	int tabsOffset;
	/**
	 * Buttons that are checked for touches and drawn; setActiveButton always rebuilds it to hold
	 * chatButton alone.
	 */
	NamedList buttons;
	/**
	 * Static, so each new window replaces the button that earlier windows refer to.
	 */
	public static MenuItem2 chatButton;
	public ClanProfile chatInfo;
	public ChatLogPanel headerBar;
	public CardListMenu listTab;
	public ShopView inputTab;
	public MessageList emoteTab;

	public ChatScreen(ClanProfile info) {
		// The same frame and tab pictures as the clan window's.
		TabbedPanel.loadImages();
		this.tabsOffset = 0;
		this.buttons = new NamedList();
		this.chatInfo = info;
		this.width = 240;
		this.height = 220;
		this.selectedIndex = 0;
		// Clamps the size to the screen, keeping a font height plus 10 pixels free below the
		// window.
		if(this.width > GameView.screenWidth) {
			this.width = GameView.screenWidth;
		}

		if(this.height > GameView.screenHeight - MainGameView.fontSize - 10) {
			this.height = GameView.screenHeight - MainGameView.fontSize - 10;
		}

		// Centres the window; off tablets it is lifted by half a font height.
		this.x = GameView.halfWidth - this.width / 2;
		if(MainGameView.isTablet) {
			this.y = GameView.halfHeight - this.height / 2;
		} else {
			this.y = GameView.halfHeight - this.height / 2 - MainGameView.fontSize / 2;
		}

		this.rowHeight = 24;
		// With width 240 and rowHeight 24, the first listWidth sum is 192 whatever padding is, so
		// itemWidth is 48 and listWidth then becomes 192 minus twice the padding.
		this.listX = this.x + this.rowHeight + this.padding;
		this.listY = this.y + this.rowHeight + this.padding;
		this.contentHeight = this.height - this.rowHeight - this.padding - this.padding * 2;
		this.listWidth = this.width - this.rowHeight * 2 - this.padding * 2 + this.padding * 2;
		this.itemWidth = this.listWidth / 4;
		this.listWidth = this.itemWidth * 4 - this.padding * 2;
		// Two more rows than fit fully, so partly visible rows at the edges are included.
		this.visibleRows = this.contentHeight / MainGameView.lineHeight + 2;
		this.headerBar = new ChatLogPanel(GameStrings.labelHeader, (byte)3);
		this.headerBar.setBounds(this.listX, this.listY, this.listWidth, this.contentHeight, this.padding, this.visibleRows);
		this.listTab = new CardListMenu(GameStrings.labelList, (byte)4);
		this.listTab.initLayout(this.listX, this.listY, this.listWidth, this.contentHeight, this.padding, this.visibleRows);
		// The tab index follows this order: 0 is the list tab and 1 is the input tab.
		this.entries.clear();
		this.entries.add(this.listTab);
		this.inputTab = new ShopView(GameStrings.labelInput, (byte)5, GameScreen.mainPlayer.clanProfile);
		this.inputTab.init(this.listX, this.listY, this.listWidth, this.contentHeight, this.padding, this.visibleRows);
		this.entries.add(this.inputTab);
		// the emote tab is laid out but not added to the tab list
		this.emoteTab = new MessageList(GameStrings.labelInput, (byte)5);
		this.emoteTab.setLayout(this.listX, this.listY, this.listWidth, this.contentHeight, this.padding, this.visibleRows);
		// Centre x minus half the strip's width, minus half an item more when the count is odd;
		// with 2 tabs of 48 this gives x + 72.
		this.tabsOffset = this.x + this.width / 2;
		this.tabsOffset -= this.entries.size() * this.itemWidth / 2;
		this.tabsOffset -= this.entries.size() % 2 * this.itemWidth / 2;
		this.selectedIndex = 0;
		// Id 5 is the value onTick reacts to by activating the main screen.
		chatButton = new MenuItem2(GameStrings.labelDefault, 5, this);
		if(MainGameView.isTablet) {
			chatButton.setBounds(this.x + this.width - 13, this.y + 13, MenuPanel.arrowButtonA, "");
		} else {
			// Off tablets the placed button is also kept as buttonC.
			this.buttonC = chatButton = GameUi.placeButton(chatButton, 2);
		}

		// Status -1 only resets the button list to chatButton and leaves buttonA and
		// buttonB as they are.
		this.setActiveButton((MenuItem2)null, (byte)-1);
		// Must run after all four panels exist, because it writes into each of them.
		this.applyChatInfo();
		this.buttonF = chatButton;
		Network.getSession().requestPanel((byte)2);
		Network.getSession().requestPanel((byte)3);
	}

	@Override
	public void onCreate() {
		// The window underneath keeps updating while this one is open.
		if(this.parentWindow != null) {
			this.parentWindow.onCreate();
		}

		if(this.selectedEntry != null) {
			this.selectedEntry.onCreate();
			// The selected tab counts as read, so its new-message badge is not drawn.
			if(this.selectedEntry.hasNewMessage) {
				this.selectedEntry.hasNewMessage = false;
			}
		}

		MenuPanel.shakeTimer.tick();
	}

	@Override
	public void handleTouch() {
		int tab;
		if(this.buttons != null) {
			for(tab = 0; tab < this.buttons.size(); ++tab) {
				((MenuItem2)this.buttons.get(tab)).checkTouch();
			}
		}

		if(this.selectedEntry != null) {
			this.selectedEntry.handleTouch();
		}

		// A tap in the 28-pixel strip above the list picks a tab by its x offset; for example, 60
		// pixels into the strip with itemWidth 48 gives tab 1.
		if(MainGameView.tapped && MainGameView.isHoldInside(this.listX - this.padding, this.y + this.rowHeight - 24, this.listWidth + this.padding * 2, 28)) {
			tab = (MainGameView.touchX - (this.listX - this.padding)) / this.itemWidth;
			if(tab >= 0 && tab < this.entries.size()) {
				SysUtil.logError("click tab " + tab + " vecTabChat.size() " + this.entries.size());
				this.selectedIndex = tab;
				this.selectEntry(this.selectedIndex);
			}

			// The tap is consumed even when it falls past the last tab, so no other handler sees
			// it.
			MainGameView.tapped = false;
		}

	}

	@Override
	public void handleKeyLeft() {
		// Keys 4 and 6 step one tab back or forward and stop at the ends without wrapping;
		// selectEntry runs only when the index changed.
		int previousIndex = this.selectedIndex;
		if(MainGameView.keyActiveFlags[4]) {
			MainGameView.releaseActiveKey(4);
			if(this.selectedIndex > 0) {
				--this.selectedIndex;
			}
		} else if(MainGameView.keyActiveFlags[6]) {
			MainGameView.releaseActiveKey(6);
			if(this.selectedIndex < this.entries.size() - 1) {
				++this.selectedIndex;
			}
		}

		if(previousIndex != this.selectedIndex) {
			this.selectEntry(this.selectedIndex);
		}

		if(this.selectedEntry != null) {
			this.selectedEntry.handleKeyLeft();
		}

		this.refresh();
		this.handleAltKeys();
	}

	@Override
	public void onTick(int action, int data) {
		if(action == 5) {
			MainGameView.mainScreen.activate();
		}
	}

	@Override
	public void selectEntry(int index) {
		this.selectedIndex = index;
		// An out-of-range index is still stored, but the selected entry and its buttons stay as
		// they were.
		if(index >= 0 && index < this.entries.size()) {
			this.selectedEntry = (ChatDetail)this.entries.get(index);
			this.setActiveButton((MenuItem2)null, (byte)-1);
			this.selectedEntry.onOpen();
		}

	}

	@Override
	public void paintOverlay(Graphics g) {
		// The parent is painted first so this window appears over it.
		if(this.parentWindow != null) {
			this.parentWindow.paintOverlay(g);
		}

		MainGameView.resetClip(g);
		MenuPanel.drawPanelFrame(g, this.x, this.y, this.width, this.height);
		GameUi.drawBadge(g, this.listX - this.padding, this.listY - this.padding, this.listWidth + this.padding * 2 - 1, this.contentHeight + this.padding * 2, (byte)0, 4);
		// Clips drawing to the tab strip, so the tab pictures cannot spill onto the frame.
		g.setClipRect(this.x + this.rowHeight / 2, this.y, this.width - this.rowHeight, this.rowHeight + this.padding * 2);
		g.saveCanvas();
		g.clipRect(this.x + this.rowHeight / 2, this.y, this.width - this.rowHeight, this.rowHeight + this.padding * 2);

		int index;
		for(int tab = 0; tab < this.entries.size(); ++tab) {
			ChatDetail entry = (ChatDetail)this.entries.get(tab);
			byte selected = (byte)(tab == this.selectedIndex?1:0);
			// Each tab is drawn as two 25x19 halves, the right one mirrored, at both ends of the
			// tab; the selected tab uses the image's second row.
			g.drawRegion(GameUi.tabImage, 0, selected * 19, 25, 19, 0, this.listX - this.padding + this.itemWidth * tab, this.y + this.rowHeight - 18, 0);
			g.drawRegion(GameUi.tabImage, 0, selected * 19, 25, 19, 2, this.listX - this.padding + this.itemWidth * tab + this.itemWidth - 25, this.y + this.rowHeight - 18, 0);
			// Tab 1 uses icons 8 and 9; any other tab uses (tab + 1) * 2 plus the selection, so
			// tab 0 uses 2 or 3.
			index = tab == 1 ? selected + 8 : (tab + 1) * 2 + selected;

			GameUi.tabIconSheet.drawStrip(index, this.listX - this.padding + this.itemWidth * tab + this.itemWidth / 2, this.y + this.rowHeight / 2 + 3, 0, 3, g);
			if(entry.hasNewMessage) {
				g.drawImage(ItemPanel.coinIcon, this.listX - this.padding + this.itemWidth * tab + 5, this.y + 7, 0);
			}
		}

		Graphics.resetOrigin(g);
		g.restoreCanvas();
		MainGameView.resetClip(g);
		if(this.selectedEntry != null) {
			MainGameView.resetClip(g);
			this.selectedEntry.paintOverlay(g);
		}

		// Buttons are hidden while another overlay is shown.
		if(!MainGameView.isOverlayShown()) {
			for(index = 0; index < this.buttons.size(); ++index) {
				MenuItem2 button = (MenuItem2)this.buttons.get(index);
				button.drawSprite(g, button.x, button.y);
			}
		}

	}

	public void setActiveButton(MenuItem2 button, byte status) {
		this.buttons.clear();
		this.buttons.add(chatButton);
		if(status == 1) {
			this.buttonA = button;
		} else if(status == 0) {
			this.buttonB = button;
		}

	}

	public void applyChatInfo() {
		// A null profile leaves the panels' lists unchanged; otherwise the panels share the
		// profile's list objects, so later changes to those lists show up.
		if(this.chatInfo != null) {
			this.listTab.entries = this.chatInfo.memberList;
			this.inputTab.host = this.chatInfo;
			this.headerBar.entries = this.chatInfo.chatList;
			this.emoteTab.entries = this.chatInfo.achievementList;
		}

	}

	/** Shows this window over the given one (the relation messages open it over the game). */
	public void open(WindowBase parent) {
		this.openChild(parent);
	}
}
