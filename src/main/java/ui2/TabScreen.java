/*
 * Holds the character's tab menu: a column of MenuPanel tabs beside the active panel. mode 0 means
 * the keys move between tabs, and mode 1 means keys go to the active tab. Opening the menu picks
 * the active tab from selectedIndex, so setTabs must supply a non-empty list before the first
 * opening. The static effects list is shared by all instances; onCreate advances its sprites and
 * paintOverlay draws them last, over the panels.
 */
package ui2;

import app.anim.Camera;
import app.anim.Sprite;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.MenuEntry;
import game.SpriteFrame;

public class TabScreen extends WindowBase
{

	/**
	 * Free slots are refilled by addEffect, so the list grows only when no slot is free.
	 */
	public static NamedList effects = new NamedList("TabScreen.vecEff");
	public NamedList tabs;
	public MenuPanel activeTab;
	/**
	 * 0 means the keys move between tabs; 1 means the keys are handled by the active tab.
	 */
	public byte mode;
	public int selectedIndex;
	public boolean hasBorder;
	public boolean isLocked;
	/**
	 * When set, the next onCreate resets the active tab once and clears the flag.
	 */
	public static boolean refreshRequested = false;
	/**
	 * The character's tab menu (inventory, equipment, stats, skills, quests and, off tablets, the
	 * main menu). It is built on the first opening; the session reset drops it, so the next
	 * opening builds it again for the new character.
	 */
	public static TabScreen instance;
	int[] tabOrder;
	public int anchorX;
	public byte style;
	public MenuItem2 backButton;

	public TabScreen(int anchor, byte style) {
		this.tabs = new NamedList("TabScreen.vecTabs");
		this.activeTab = null;
		this.mode = 0;
		this.selectedIndex = 0;
		this.hasBorder = false;
		this.isLocked = false;
		int[] tempOrder = new int[]{0, 1, 2, 5, 3, 4};
		this.tabOrder = tempOrder;
		this.anchorX = anchor;
		this.style = style;
		this.backButton = new MenuItem2(GameStrings.labelDefault, 0, this);
		// With panelWidth 200, integer division gives anchorX + 22 + 89 - 75 + 150, which is
		// anchorX + 186.
		int panelRightEdge = this.anchorX + 22;
		int panelWidth = MenuPanel.panelWidth;
		int buttonX = panelRightEdge + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2 + panelWidth / 4 * 3;
		int buttonY = MenuPanel.panelY + 7 + 8;
		// Only tablets place the button here; off tablets it keeps its default bounds.
		if(MainGameView.isTablet) {
			this.backButton.setBounds(buttonX, buttonY, MenuPanel.arrowButtonA, "");
		}

		this.buttonF = this.buttonC = this.backButton;
	}

	/**
	 * Opens the character's tab menu over the current window.
	 */
	public static void open() {
		// Built lazily: initScreens is expected to create MainGameView.tabScreen, and the instance
		// is copied from it.
		if(instance == null) {
			ErrorHandler.loadMenuImages();
			MainGameView.initScreens();
			instance = MainGameView.tabScreen;
		}
		MainGameView.tabScreen = instance;
		// Skips reopening when the menu is already current, which would make it its own parent.
		if(MainGameView.currentScreen != instance) {
			instance.openChild(MainGameView.currentScreen);
			// the tutorial's steps on the tab menu resume as it opens
			MenuEntry.handleConfirm(true);
		}
	}

	public static void addEffect(String text, int x, int y, byte kind, SpriteFrame frame, int value){
		Sprite sprite = new Sprite(text, x, y, kind, frame, value);
		// A free-slot index equal to the size means no slot is free, so the sprite is appended;
		// otherwise it overwrites that slot.
		int index = GameScreen.indexOfFreeSlot(effects);
		int sizefx = effects.size();
		if(index==sizefx){
			effects.add(sprite);
		} else {
			effects.set(sprite, index);
		}
	}

	@Override
	public void onCreate() {
		++MenuPanel.blinkTick;
		if(this.parentWindow != null) {
			this.parentWindow.onCreate();
		}

		if(!MainGameView.isTablet) {
			// Labels are compared by reference and reassigned only when they differ; mode 0 shows
			// the default label and mode 1 shows the emote label.
			if(this.mode == 0 && this.backButton.name != GameStrings.labelDefault) {
				this.backButton.name = GameStrings.labelDefault;
			} else if(this.mode == 1 && this.backButton.name != GameStrings.labelEmote) {
				this.backButton.name = GameStrings.labelEmote;
			}
		}

		if(this.activeTab != null) {
			this.activeTab.onEnter();
			if(refreshRequested){
				refreshRequested = false;
				this.activeTab.onReset();
			}
		}

		// Only effects that are neither visible nor finished are advanced; null slots are skipped.
		for(int i = 0; i < effects.size(); ++i) {
			Camera effect = (Camera)effects.get(i);
			if(effect != null && !effect.visible && !effect.finished) {
				effect.advance();
			}
		}
	}

	@Override
	public void handleTouch() {
		int tabLeft = this.anchorX + 22 - MenuPanel.itemHeight / 2;
		int tabTop = MenuPanel.panelY + 36 - MenuPanel.itemHeight / 2;
		// When the tab column would run past the panel's bottom, it is centred vertically on the
		// panel instead.
		if(this.tabs.size() * MenuPanel.itemHeight + tabTop > MenuPanel.panelY + MenuPanel.panelHeight) {
			tabTop = MenuPanel.panelY + MenuPanel.panelHeight / 2 - this.tabs.size() * MenuPanel.itemHeight / 2;
		}

		if(MainGameView.isTapInside(tabLeft, tabTop, MenuPanel.itemHeight, this.tabs.size() * MenuPanel.itemHeight)) {
			int tabIndex = (MainGameView.touchY - tabTop) / MenuPanel.itemHeight;
			if(tabIndex >= 0 && tabIndex < this.tabs.size()) {
				MainGameView.tapped = false;
				// The new tab's onOpen runs only on an actual change; tapping the current tab only
				// makes sure tab type 1 is active.
				if(tabIndex != this.selectedIndex) {
					this.selectedIndex = tabIndex;
					this.selectActiveTab();
					this.activeTab.onOpen();
				}

				if(!MainGameView.tabHost.isTabActive((byte)1)) {
					MainGameView.tabHost.setTabType((byte)1);
				}
			}
		}

		if(this.activeTab != null) {
			this.activeTab.handleTouch();
		}

		super.handleTouch();
	}

	@Override
	public void handleKeyLeft() {
		if(this.mode == 0) {
			int oldSelectedIndex = this.selectedIndex;
			// Directions 1 and 3 move the selection, and directions 0 and 2 enter the active tab
			// by switching to mode 1.
			if(MainGameView.isDirectionPressed(1)) {
				--this.selectedIndex;
				MainGameView.releaseActionKeys(1);
			} else if(MainGameView.isDirectionPressed(3)) {
				++this.selectedIndex;
				MainGameView.releaseActionKeys(3);
			}

			if(MainGameView.isDirectionPressed(0) || MainGameView.isDirectionPressed(2)) {
				this.mode = 1;
				this.activeTab.onOpen();
				MainGameView.releaseActionKeys(0);
				MainGameView.releaseActionKeys(2);
			}

			if(oldSelectedIndex != this.selectedIndex) {
				MenuPanel.blinkTick = 0;
				// Clamped before selectActiveTab, because tabs.get needs a valid index.
				this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.tabs.size() - 1, true);
				this.selectActiveTab();
				this.refreshHeader();
				this.activeTab.onOpen();
			}
		} else if(this.activeTab != null) {
			this.activeTab.handleKeyLeft();
			// Refreshes the buttons if the tab's own key handling put the window back into mode 0.
			if(this.mode == 0) {
				this.refreshHeader();
			}
		}

		super.handleKeyLeft();
		this.refreshLayout();
	}

	@Override
	public void openChild(WindowBase window) {
		// Off tablets the menu opens on tab selection; tablets go straight into the active tab.
		if(!MainGameView.isTablet) {
			this.mode = 0;
			this.selectActiveTab();
			this.refreshHeader();
		} else {
			this.mode = 1;
			this.selectActiveTab();
			this.activeTab.onOpen();
		}

		super.openChild(window);
	}

	@Override
	public boolean hasPendingAction() {
		// When the base window has nothing pending, the back button is activated; the result is
		// always false.
		if(!super.hasPendingAction() && this.backButton != null) {
			this.backButton.activate();
		}

		return false;
	}

	@Override
	public void resetTabs() {
		MainGameView.mainTab = 2;
		MainGameView.subTab = 2;
	}

	public void setTabs(NamedList list) {
		this.tabs = list;
		// An existing active tab is kept; an empty list leaves activeTab null.
		if(this.activeTab == null && list.size() > 0) {
			this.activeTab = (MenuPanel)this.tabs.get(0);
			this.selectedIndex = 0;
		}

	}

	/**
	 * Run at the end of the key handling: the alternate soft keys go to the alternate commands,
	 * buttonF being the back button.
	 */
	public void refreshLayout() {
		this.handleAltKeys();
	}

	public void refreshHeader() {
		this.buttonA = null;
		this.buttonB = null;
		this.buttonC = this.backButton;
		if(this.activeTab != null) {
			this.buttonA = this.activeTab.getSubPanel();
		}

	}

	public void selectActiveTab() {
		this.activeTab = (MenuPanel)this.tabs.get(this.selectedIndex);
	}

	public void updateTabData(byte kind, NamedList items) {
		// Only the first panel whose lastKind matches gets the items; kind must also be smaller
		// than the tab count.
		if(kind >= 0 && kind < this.tabs.size()) {
			for(int i = 0; i < this.tabs.size(); ++i) {
				MenuPanel panel = (MenuPanel)this.tabs.get(i);
				if(panel.lastKind == kind) {
					panel.onItemsChanged(items);
					return;
				}
			}
		}

	}

	@Override
	public void onTick(int status, int data) {
		switch(status) {
		case 0:
			// Status 0 is the back button's id. Tablets close the menu and off tablets in mode 0
			// do the same, by reopening the parent over its own parent; mode 1 only returns to tab
			// selection.
			if(MainGameView.isTablet) {
				this.parentWindow.openChild(this.parentWindow.parentWindow);
				if(GameScreen.lastMenuId == 16) {
					GameScreen.addHitEffect(16, 1);
				}
			} else if(this.mode == 0) {
				this.parentWindow.openChild(this.parentWindow.parentWindow);
			} else if(this.mode == 1) {
				this.mode = 0;
			}
		}

	}

	@Override
	public void paintOverlay(Graphics g) {
		if(this.parentWindow != null) {
			this.parentWindow.paintOverlay(g);
		}

		MainGameView.resetClip(g);
		MenuPanel.drawHeader(g, this.anchorX, this.hasBorder, this.style);
		MenuPanel.drawTabList(g, this.anchorX, this.tabs, this.selectedIndex);
		GameHud.drawBadges(g, 8 - GameHud.chatBoxX, 0);
		super.paintOverlay(g);
		if(this.activeTab != null) {
			this.activeTab.paintOverlay(g);
			// On tablets the back button is drawn only over a tab of kind 2.
			if(this.activeTab.kind == 2 && MainGameView.isTablet) {
				this.backButton.drawSprite(g, this.backButton.x, this.backButton.y);
			}
		}

		for(int i = 0; i < effects.size(); ++i) {
			Camera effect = (Camera)effects.get(i);
			if(effect != null && !effect.visible && !effect.finished) {
				effect.onAttach(g);
			}
		}

	}

}
