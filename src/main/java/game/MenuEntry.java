/*
 * Runs a step-by-step tutorial in which each entry is one step, picked by a step id and an option
 * within that step. The constructor sets up each step. It chooses the text, an anchor point, an
 * alignment and a moving hand pointer, then wraps the text, places the box and primes a
 * TextScroller. Most steps also store a resume id in GameScreen.lastMenuId and save settings. Each
 * frame, onCreate polls tap and key input, steps the text scroller and animates the hand;
 * paintOverlay draws the box, the text and the hand. activate and the static handleConfirm move
 * the tutorial on by passing a step id and option to GameScreen.addHitEffect, and onTick handles
 * the commands from the tutorial-or-skip menu.
 */
package game;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.LevelScreen;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.ShopMenu;
import game.entity.AutoPlayer;
import game.entity.Player;
import game.entity.MainItem;
import ui2.GameHud;
import ui2.GameScreen;

public class MenuEntry extends GameUi{
	/**
	 * Step id. It selects the constructor's setup, whether input is polled, and what activate does
	 * next; option picks a page inside the same step.
	 */
	int menuId;
	int option;

	public boolean active;


	/**
	 * Wrap width in pixels for the text, and also the box width; it starts at 100 and later steps
	 * raise it to 140.
	 */
	int width;
	Font font;

	/**
	 * Anchor point of the text box; alignment decides which corner or edge of the box sits on it.
	 */
	int posX;
	int posY;
	int alignment;

	String text;
	/// drawn text
	String[] lines;
	/**
	 * Box height: wrapped line count times MainGameView.lineHeight, so 3 lines at 12 pixels give
	 * 36.
	 */
	int textHeight;


	/**
	 * Top-left corner of the box, worked out from the anchor once at the end of the constructor.
	 */
	int drawX;
	int drawY;


	/**
	 * Set once the step has nothing left to show or has been acted on; steps 0, 17 and 18 set it
	 * in the constructor because they draw nothing themselves.
	 */
	public boolean done;
	/**
	 * Set only by step 8, and only when it finds a player with role 3, 4 or 7 to point at.
	 */
	public boolean selected;
	MenuItem2 button;

	/**
	 * Animated hand pointer; while it is null no hand is drawn or animated.
	 */
	Mover cursor;
	TextScroller textPrinter = new TextScroller();
	/** The tutorial hand, loaded on the first paint that has a cursor. */
	static GameImage drawCard;


	/**
	 * Removes every step entry whose id equals type from GameScreen.hitEffects; a null list is
	 * left alone.
	 */
	public static void removeMenusOfType(int type) {
		if (GameScreen.hitEffects == null) {
			return;
		}
		for (int index = 0; index < GameScreen.hitEffects.size(); index++) {
			MenuEntry menuEntry = (MenuEntry) GameScreen.hitEffects.get(index);
			if (menuEntry.menuId == type) {
				GameScreen.hitEffects.remove(menuEntry);
				// remove shifts later elements down, so the index is stepped back to recheck the
				// same slot; if slots 0 and 1 both match, the second moves to 0 and is still
				// removed.
				index--;
			}
		}
	}

	/**
	 * Builds one tutorial step. Every case fills only the fields it needs; the shared wrap, box
	 * placement and scroller setup after the switch then work on whatever text and anchor were
	 * chosen.
	 */
	public MenuEntry(int menuId, int option) {
		this.menuId = menuId;
		this.option = option;
		this.active = true;
		this.width = 100;
		this.font = Font.defaultFont;
		switch (menuId) {
			// Step 0 shows a modal dialog with an OK button that calls back into this entry, and
			// draws nothing of its own.
			case 0:
				this.button = new MenuItem2(GameStrings.buttonOk, 2, this);
				MainGameView.showDialog(GameStrings.tutorialTexts[0], this.button, false);
				this.done = true;
				break;


			// Pointer sits 20 pixels below the top-left text anchor and slides left (direction 0);
			// the saved step id lets the tutorial resume here.
			case 1:
				this.text = GameStrings.tutorialTexts[2];
				this.posX = 100;
				this.posY = 5;
				this.alignment = 0;
				startCursor(100, this.posY + 20, 0);
				GameScreen.lastMenuId = menuId;
				MainGameView.settings.save();
				break;
			case 2:
				if (option == 0) {
					this.text = GameStrings.tutorialTexts[3];
				} else if (option == 1) {
					if (MainGameView.isTablet) {
						this.text = GameStrings.tutorialTexts[5];
					} else {
						this.text = GameStrings.tutorialTexts[4];
					}
				}
				// Wrapped here rather than only after the switch, because one tablet layout below
				// needs textHeight to put the pointer under the text.
				this.lines = this.font.wrapText(this.text, this.width);
				this.textHeight = this.lines.length * MainGameView.lineHeight;
				if (MainGameView.isTablet) {
					// Layout 1 centres the box over HUD slot 2. Other tablet layouts right-align
					// it to slot 1 and put the pointer under the text.
					if (GameHud.layoutMode == 1) {
						int[] slot = GameHud.slotPos[2];
						this.posX = slot[0];
						this.posY = slot[1] - 30;
						this.alignment = 33;
						startCursor(this.posX, this.posY, 5);

					} else {
						int[] slot = GameHud.slotPos[1];
						this.posX = slot[0];
						this.posY = slot[1] - 30;
						this.alignment = 1;
						startCursor(this.posX, this.posY + this.textHeight, 5);

					}

				} else {
					int[] slot = GameHud.slotPos[2];
					this.posX = slot[0];
					this.posY = slot[1] - 30;
					this.alignment = 33;
					startCursor(this.posX, this.posY, 5);

				}
				GameScreen.lastMenuId = this.menuId;



				MainGameView.settings.save();
				break;
			// Only a tablet whose layout is not 1 gets a box near the HUD centre and its own
			// pointer. Its break leaves the switch, so it skips the bottom-centre placement that
			// the other cases fall through to.
			case 3:
				if (MainGameView.isTablet) {
					if (GameHud.layoutMode == 1) {
						this.text = GameStrings.tutorialTexts[8];
					} else {
						this.text = GameStrings.tutorialTexts[7];
						this.posX = GameHud.centerX + 15;
						this.posY = GameHud.centerY - 45;
						this.alignment = 0;
						this.lines = this.font.wrapText(this.text, this.width);
						this.textHeight = this.lines.length * MainGameView.lineHeight;
						startCursor(this.posX, this.posY + this.textHeight, 3);
						GameScreen.lastMenuId = this.menuId;
						MainGameView.settings.save();

						break;
					}
				} else {
					this.text = GameStrings.tutorialTexts[6];
				}
				// Common bottom-centre placement: alignment 33 centres the box horizontally with
				// its bottom edge two font heights above the screen bottom. No pointer is started
				// here.
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;


				GameScreen.lastMenuId = this.menuId;




				MainGameView.settings.save();
				break;
			// Same pattern as step 3: only a tablet with a layout other than 1 is anchored left of
			// HUD button 3, and its break skips the bottom placement.
			case 4:
				if (MainGameView.isTablet) {
					if (GameHud.layoutMode == 1) {
						this.text = GameStrings.tutorialTexts[8];
					} else {
						this.text = GameStrings.tutorialTexts[10];
						this.posX = GameHud.buttonPos[3][0] - 15;
						this.posY = GameHud.buttonPos[3][1];
						this.alignment = 1;
						startCursor(this.posX, this.posY + 20, 1);
						GameScreen.lastMenuId = this.menuId;
						MainGameView.settings.save();
						break;
					}
				} else {
					this.text = GameStrings.tutorialTexts[9];
				}
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;


				GameScreen.lastMenuId = this.menuId;



				MainGameView.settings.save();

				break;
			case 5:
				if (MainGameView.isTablet) {
					this.text = GameStrings.tutorialTexts[18];
					this.posX = GameHud.buttonPos[2][0] - 15;
					this.posY = GameHud.buttonPos[2][1] + 20;
					// Alignment -1 puts the box above and to the left of the anchor, so it ends
					// just at the button.
					this.alignment = -1;
					startCursor(this.posX, this.posY - 5, 1);
					GameScreen.lastMenuId = this.menuId;
					MainGameView.settings.save();

				} else {
					this.text = GameStrings.tutorialTexts[17];
					this.posX = GameView.halfWidth;
					this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
					this.alignment = 33;


					GameScreen.lastMenuId = this.menuId;



					MainGameView.settings.save();

				}
				break;
			case 6:
				if (MainGameView.isTablet) {
					this.text = GameStrings.tutorialTexts[13];
					this.posX = GameHud.buttonPos[1][0] + 35;
					this.posY = GameHud.buttonPos[1][1];
					this.alignment = 0;
					startCursor(this.posX, this.posY + 15, 0);
					GameScreen.lastMenuId = this.menuId;
					MainGameView.settings.save();

				} else {
					this.text = GameStrings.tutorialTexts[12];
					this.posX = GameView.halfWidth;
					this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
					this.alignment = 33;


					GameScreen.lastMenuId = this.menuId;



					MainGameView.settings.save();

				}
				break;
			case 7:
				if (MainGameView.isTablet) {
					// Both branches point at the quick chat area; they differ only in which text
					// is shown.
					this.text = GameStrings.tutorialTexts[15];
					this.posX = GameHud.chatBoxX + 35;
					this.posY = GameHud.quickChatY;
					this.alignment = 0;
					startCursor(this.posX, this.posY + 15, 0);

				} else {
					this.text = GameStrings.tutorialTexts[14];
					this.posX = GameHud.chatBoxX + 35;
					this.posY = GameHud.quickChatY;
					this.alignment = 0;
					startCursor(this.posX, this.posY + 15, 0);

				}
				GameScreen.lastMenuId = this.menuId;
				MainGameView.settings.save();

				break;
			case 8:
				if (MainGameView.isTablet) {
					this.text = GameStrings.tutorialTexts[20];
				} else {
					this.text = GameStrings.tutorialTexts[19];
				}

				// Points at the first player with role 3, 4 or 7, 40 pixels above it, with the
				// hand moving down. If none is found, the anchor stays at 0,0 and no pointer
				// exists.
				for (int index = 0; index < GameScreen.players.size(); index++) {
					Player player = (Player) GameScreen.players.get(index);
					if (player.role == 3 || player.role == 4 || player.role == 7) {
						this.posX = player.x;
						this.posY = player.y - 40;
						this.alignment = 33;
						startCursor(this.posX, this.posY, 3);

						this.selected = true;
						break;
					}
				}
				// the follow-up step is stored, this entry keeps its own id
				GameScreen.lastMenuId = 9;
				MainGameView.settings.save();
				break;
			case 9:
				if (MainGameView.isTablet) {
					this.text = GameStrings.tutorialTexts[22];
					this.posX = 100;
					this.posY = 5;
					this.alignment = 0;
					startCursor(100, this.posY + 20, 0);
				} else {
					this.text = GameStrings.tutorialTexts[21];
					this.posX = 20;
					this.posY = GameView.screenHeight - 30;
					this.alignment = 2;
					startCursor(20, this.posY, 3);
				}
				GameScreen.lastMenuId = 10;

				MainGameView.settings.save();

				break;
			case 10:

				// Steps 10 to 16 share the bottom-centre box. Their pointers aim at panel rows:
				// panelY + 36 + itemHeight * k marks row k, with k being 0 for step 10, 1 for 11,
				// 2 for 12, 3 for 15, 4 for 14 and 5 for 16.
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				if (option == 0) {
					this.width = 140;
					this.text = GameStrings.tutorialTexts[23];
					GameScreen.lastMenuId = 10;


					MainGameView.settings.save();

					startCursor(MenuPanel.panelX + 22 + 20, MenuPanel.panelY + 36, 0);
					break;
				} else if (option == 1) {
					this.text = GameStrings.tutorialTexts[24];
					// Left edge of the inventory grid: the panel centre plus 10, minus half the
					// width of columns cells of rowHeight pixels, so the grid sits centred.
					int gridX = MenuPanel.panelX + (MenuPanel.panelWidth / 2) + 10 + (((-MenuPanel.rowHeight) * ShopMenu.columns) / 2);
					int gridY = MenuPanel.panelY + 32;
					int index = 0;
					// Looks for the first inventory item of type 4; with no such item the step
					// gets text but no pointer.
					while (true) {
						if (index >= AutoPlayer.inventoryList.size()) {
							break;
						} else if (((MainItem) AutoPlayer.inventoryList.get(index)).type == 4) {


							// Cell centre for the item's index: with 4 columns and rowHeight 40,
							// index 5 is column 1, row 1, so x = 40 + gridX + 20 + 14 and y = 40 +
							// gridY + 20.
							startCursor((MenuPanel.rowHeight * (index % ShopMenu.columns)) + gridX + (MenuPanel.rowHeight / 2) + 14, (MenuPanel.rowHeight * (index / ShopMenu.columns)) + gridY + (MenuPanel.rowHeight / 2), 10);
							break;
						} else {
							index++;
						}
					}
				}
				break;
			case 11:
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				this.width = 140;
				if (option == 0) {
					// Switches the tab screen to tab 1 only when it is the current screen, so the
					// pointer lines up with the content shown.
					if (MainGameView.currentScreen == MainGameView.tabScreen) {
						MainGameView.tabScreen.selectedIndex = 1;
						MainGameView.tabScreen.selectActiveTab();
						MainGameView.tabScreen.activeTab.refresh();
					}
					this.text = GameStrings.tutorialTexts[25];
					startCursor(MenuPanel.panelX + 22 + 20, MenuPanel.panelY + 36 + MenuPanel.itemHeight, 0);
					break;
				} else if (option == 1) {
					this.text = GameStrings.tutorialTexts[26];
					// Points just right of and below slot 1 of the level screen, with the hand
					// sliding left by 3.
					int slotX = LevelScreen.slotCoords[1][0];
					int slotY = LevelScreen.slotCoords[1][1];
					startCursor(slotX + 20 + 12, slotY + 12, 10);
					break;
				} else if (option == 2) {
					this.text = GameStrings.tutorialTexts[27];
					break;
				}
				break;
			case 12:
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				if (option == 0) {
					this.width = 140;
					this.text = GameStrings.tutorialTexts[36];
					startCursor(MenuPanel.panelX + 22 + 20, MenuPanel.panelY + 36 + (MenuPanel.itemHeight * 2), 0);
					if (MainGameView.currentScreen == MainGameView.tabScreen) {
						MainGameView.tabScreen.selectedIndex = 2;
						MainGameView.tabScreen.selectActiveTab();
						MainGameView.tabScreen.activeTab.refresh();
					}

					break;
				} else if (option == 1) {
					this.width = 140;
					this.text = GameStrings.tutorialTexts[37];
					// Left edge of a tab strip 70 pixels narrower than the panel and centred in
					// it: for panelWidth 222 that is panelX + 111 - 76 = panelX + 35.
					int tabX = (MenuPanel.panelX + (MenuPanel.panelWidth / 2)) - ((MenuPanel.panelWidth - 70) / 2);
					// First of four tab positions: (panelWidth - 22) / 4 is one quarter, 50 for
					// width 222, so the hand is at tabX + 60; option 2 uses three quarters, tabX +
					// 160.
					startCursor(tabX + 10 + ((MenuPanel.panelWidth - 22) / 4), MenuPanel.panelY + 20, 0);

					break;
				} else if (option == 2) {
					this.width = 140;
					this.text = GameStrings.tutorialTexts[38];
					startCursor((MenuPanel.panelX + (MenuPanel.panelWidth / 2)) - ((MenuPanel.panelWidth - 70) / 2) + 10 + (((MenuPanel.panelWidth - 22) / 4) * 3), MenuPanel.panelY + 20, 0);

					if (MainGameView.currentScreen == MainGameView.tabScreen) {
						// Turns the tab's page so the tab being pointed at matches the content
						// shown.
						MainGameView.tabScreen.activeTab.showNextPage();
						break;
					}
				} else if (option == 3) {
					this.width = 140;
					this.text = GameStrings.tutorialTexts[39];
					break;
				}
				break;
			case 13:
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				this.width = 140;
				this.text = GameStrings.tutorialTexts[32];
				break;
			case 14:
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				if (option == 0) {
					this.width = 140;
					this.text = GameStrings.tutorialTexts[28];
					// Option 0 saves 14, so handleConfirm can resume at this step.
					GameScreen.lastMenuId = 14;
					MainGameView.settings.save();
				} else if (option == 1) {
					this.text = GameStrings.tutorialTexts[29];
					this.posX = 100;
					this.posY = 5;
					this.alignment = 0;
					startCursor(100, this.posY + 20, 0);
					break;
				} else if (option == 2) {
					this.text = GameStrings.tutorialTexts[30];
					startCursor(MenuPanel.panelX + 22 + 20, MenuPanel.panelY + 36 + (MenuPanel.itemHeight * 4), 0);
					break;
				} else if (option == 3) {
					this.text = GameStrings.tutorialTexts[31];
					break;
				}
				break;
			case 15:
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				if (option == 0) {
					this.width = 140;
					this.text = GameStrings.tutorialTexts[33];
					startCursor(MenuPanel.panelX + 22 + 20, MenuPanel.panelY + 36 + (MenuPanel.itemHeight * 3), 0);
					if (MainGameView.currentScreen == MainGameView.tabScreen) {
						MainGameView.tabScreen.selectedIndex = 3;
						MainGameView.tabScreen.selectActiveTab();
						MainGameView.tabScreen.activeTab.refresh();
						break;
					}
				} else if (option == 1) {
					this.width = 140;
					this.text = GameStrings.tutorialTexts[34];
					// Fixed offset 70 pixels into the tab strip and 56 below the panel top.
					startCursor((MenuPanel.panelX + (MenuPanel.panelWidth / 2)) - ((MenuPanel.panelWidth - 70) / 2) + 10 + 40 + 20, MenuPanel.panelY + 32 + 24, 0);
					break;
				}
				break;
			case 16:
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				// The resume id 17 is saved before the option is checked, so it is stored for
				// every option of step 16.
				GameScreen.lastMenuId = 17;

				MainGameView.settings.save();

				// Option 0 shows a panel row on phones and ends at once on tablets; option 1 does
				// the reverse and points at HUD button 4 on tablets.
				if (option == 0) {
					if (!MainGameView.isTablet) {
						this.width = 140;
						this.text = GameStrings.tutorialTexts[40];
						startCursor(MenuPanel.panelX + 22 + 20, MenuPanel.panelY + 36 + (MenuPanel.itemHeight * 5), 0);
						if (MainGameView.currentScreen == MainGameView.tabScreen) {
							MainGameView.tabScreen.selectedIndex = 5;
							MainGameView.tabScreen.selectActiveTab();
							MainGameView.tabScreen.activeTab.refresh();
							break;
						}
					} else {
						this.done = true;
						break;
					}
				} else if (option == 1) {
					if (!MainGameView.isTablet) {
						this.done = true;
						break;
					} else {
						this.width = 140;
						this.text = GameStrings.tutorialTexts[41];
						this.posX = GameHud.buttonPos[4][0] + 35;
						this.posY = GameHud.buttonPos[4][1] + 35;
						this.alignment = 0;
						startCursor(this.posX, this.posY, 0);

					}
				}
				break;
			case 17:
				this.done = true;
				break;
			case 18:

				// Offers the tutorial or skip choice through a menu whose items call back into
				// this entry; onTick command 0 builds the same menu.
				NamedList menuItems = new NamedList();
				menuItems.add(new MenuItem2(GameStrings.tutorial, 1, 1, this));
				menuItems.add(new MenuItem2(GameStrings.skip, 1, 0, this));
				MainGameView.showMenu(GameStrings.tutorialTexts[1], menuItems, false);
				this.done = true;
				break;
			case 19:
				this.width = 140;
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				this.text = GameStrings.tutorialTexts[42];
				break;
			case 20:
				this.width = 140;
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				this.text = GameStrings.tutorialTexts[43];
				break;
			case 21:
				this.width = 140;
				this.posX = GameView.halfWidth;
				this.posY = GameView.screenHeight - (MainGameView.fontSize * 2);
				this.alignment = 33;
				this.text = GameStrings.tutorialTexts[44];
				break;
		}


		// Steps that set no text keep lines null, which paintOverlay reads as a step with no box.
		if (this.text != null) {
			this.lines = this.font.wrapText(this.text, this.width);
			this.textHeight = this.lines.length * MainGameView.lineHeight;
		}


		// box origin relative to the anchor point
		switch (this.alignment) {
			// Alignment codes: 0 means the box hangs right and down from the anchor; 1 is left; 2
			// is above; 3 is centred; -1 is above-left; 33 is centred above. Any other code leaves
			// drawX and drawY at 0.
			case 0:
				this.drawX = this.posX;
				this.drawY = this.posY;
				break;
			case 1:
				this.drawX = this.posX - this.width;
				this.drawY = this.posY;
				break;
			case 2:
				this.drawX = this.posX;
				this.drawY = this.posY - this.textHeight;
				break;
			case 3:
				this.drawX = this.posX - (this.width / 2);
				this.drawY = this.posY - (this.textHeight / 2);
				break;
			case -1:
				this.drawX = this.posX - this.width;
				this.drawY = this.posY - this.textHeight;
				break;
			case 33:
				// Example: posX 240, width 140, posY 300 and textHeight 36 give a box at 170, 264.
				this.drawX = this.posX - (this.width / 2);
				this.drawY = this.posY - this.textHeight;
				break;
		}

		if (this.text != null) {
			// The text is inset 3 pixels inside the box on both axes.
			this.textPrinter.init(this.text, 0, this.drawX + 3, this.drawY + 3, this.width, this.font);
		}
		// Clears input last, so the polling in onCreate starts from a cleared state for the new
		// step.
		MainGameView.resetInput();
	}

	/**
	 * Resumes the tutorial from the saved step id. Negative ids, which onTick writes when the
	 * player skips, do nothing.
	 */
	public static void handleConfirm(boolean confirmed) {
		int lastId = GameScreen.lastMenuId;
		if (lastId < 0) {
			return;
		}
		if (lastId != 2) {
			switch (lastId) {
				case 8:

					// Steps 8 and 9 resume whether or not confirmed is true.
					GameScreen.addHitEffect(8, 0);
					break;
				case 9:

					GameScreen.addHitEffect(9, 0);
					break;
				case 10:
					if (!confirmed) {
						return;
					}
					GameScreen.addHitEffect(10, 0);
					break;
				default:
					switch (lastId) {
						case 14:
							// Step 14 resumes only when confirmed and the quest list has entries.
							// It opens at option 2 and switches the tab screen to tab 4 when that
							// screen is current.
							if (confirmed && AutoPlayer.questList.size() > 0) {
								GameScreen.addHitEffect(14, 2);
								if (MainGameView.currentScreen == MainGameView.tabScreen) {
									MainGameView.tabScreen.selectedIndex = 4;
									MainGameView.tabScreen.selectActiveTab();
									MainGameView.tabScreen.activeTab.refresh();
									return;
								}
								return;
							}
							return;
						case 15:
							if (!confirmed) {
								return;
							}

							GameScreen.addHitEffect(15, 0);
							break;
						case 16:
							// Step 16 resumes only when confirmed and not on a tablet.
							if (!confirmed || MainGameView.isTablet) {
								return;
							}
							GameScreen.addHitEffect(16, 0);
							return;
						default:
							// Any other saved id is restarted at option 0, whatever the value of
							// confirmed.
							GameScreen.addHitEffect(lastId, 0);
							return;
					}
			}
		} else {
			// Saved id 2 resumes at step 4 and first drops any step-2 entries still in the list.
			GameScreen.addHitEffect(4, 0);
			removeMenusOfType(2);
		}
	}

	@Override
	public void onCreate() {
		if (MainGameView.activeScreen == null && MainGameView.secondScreen == null && !MainGameView.menuScreen.open) {
			handleKeyLeft();
			handleTouch();
		}
		if (this.textPrinter != null) {
			this.textPrinter.advance();
		}
		if (this.cursor != null) {
			Mover mover = this.cursor;
			// Pointer cycle of 15 frames. During frames 1 to 9 it moves by its velocity, which
			// shrinks by 1 toward 0 each frame; frames 10 to 14 hold still; frame 15 snaps back to
			// the start. With velX -5 the hand drifts 5+4+3+2+1 = 15 pixels left before it snaps
			// back.
			mover.frames++;
			if (mover.frames < 10) {
				mover.x += mover.velX;
				mover.y += mover.velY;
				if (mover.velX > 0) {
					mover.velX--;
				}
				if (mover.velX < 0) {
					mover.velX++;
				}
				if (mover.velY > 0) {
					mover.velY--;
				}
				if (mover.velY < 0) {
					mover.velY++;
				}
			} else if (mover.frames == 15) {
				mover.x = mover.targetX;
				mover.y = mover.targetY;
				// dx and dy keep the starting velocity from startCursor, so every cycle repeats
				// the same motion.
				mover.velX = mover.dx;
				mover.velY = mover.dy;
				mover.frames = 0;
			}
		}
	}

	@Override
	public void handleTouch() {
		switch (this.menuId) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
			case 20:
			case 21:
				if (MainGameView.tapped) {
					activate();
					return;
				}
				return;
			case 8:
			default:
				return;
		}
	}

	@Override
	public void handleKeyLeft() {
		switch (this.menuId) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
			case 20:
			case 21:
				if (MainGameView.isAnyKeyActive()) {
					activate();
					return;
				}
				return;
			case 8:
			default:
				return;
		}
	}

	/**
	 * Sets the hand's start point, starting velocity and the elapsed value handed to drawRegion.
	 * Direction 0 slides left by 5; 1 slides right with elapsed 2; 2 slides up with 5; 3 and 5
	 * slide down with 6 and 7; 10 slides left by 3. Any other code keeps the Mover's own velocity.
	 */
	public void startCursor(int x, int y, int direction) {
		this.cursor = new Mover(x, y);
		// The start point is kept as the target so onCreate can snap the hand back there every
		// cycle.
		this.cursor.targetX = this.cursor.x;
		this.cursor.targetY = this.cursor.y;
		if (direction != 0) {
			if (direction == 1) {
				this.cursor.velX = 5;
				this.cursor.velY = 0;
				this.cursor.elapsed = 2;
			} else if (direction == 2) {
				this.cursor.velX = 0;
				this.cursor.velY = -5;
				this.cursor.elapsed = 5;
			} else if (direction == 3 || direction == 5) {
				this.cursor.velX = 0;
				this.cursor.velY = 5;
				this.cursor.elapsed = direction == 3 ? 6 : 7;
			} else if (direction == 10) {
				this.cursor.velX = -3;
				this.cursor.velY = 0;
			}
		} else {
			this.cursor.velX = -5;
			this.cursor.velY = 0;
		}
		this.cursor.dx = this.cursor.velX;
		this.cursor.dy = this.cursor.velY;
	}

	/**
	 * The first presses only page through the text. While nextLine() returns false, the input is
	 * cleared and the step stays. After that, the step hands over to the next one and sets done.
	 */
	public void activate() {
		if (this.textPrinter != null && !this.textPrinter.nextLine()) {
			MainGameView.resetInput();
			return;
		}
		switch (this.menuId) {
			// Some chains traced here: step 1 leads to step 3, then step 2 option 0, then step 2
			// option 1, which finishes. Steps 4, 5 and 6 lead to 5, 6 and 7.
			case 1:
				GameScreen.addHitEffect(3, 0);
				break;
			case 2:
				if (this.option == 0) {
					GameScreen.addHitEffect(2, 1);
				} else if (this.option != 1) {
					return;
				}
				break;
			case 3:
				GameScreen.addHitEffect(2, 0);
				break;
			case 4:
				GameScreen.addHitEffect(5, 0);
				break;
			case 5:
				GameScreen.addHitEffect(6, 0);
				break;
			case 6:
				GameScreen.addHitEffect(7, 0);
				MainGameView.chat.addMessage(GameStrings.hintTitle, "", GameStrings.hintText, (byte) 0, false);
				break;
			case 7:
				// Step 7 queues no follow-up step and only saves 8 as the resume point; the return
				// skips the done assignment below, which it has already made.
				this.done = true;
				GameScreen.lastMenuId = 8;

				MainGameView.settings.save();
				return;
			case 9:
			case 19:
			case 20:
			case 21:
				break;
			case 10:
				// Chain: step 10 option 0 leads to 10 option 1, then 11 option 0, 11 option 1, 11
				// option 2; the last saves 14 instead of queuing a step.
				if (this.option == 0) {
					GameScreen.addHitEffect(10, 1);
				} else if (this.option == 1) {
					GameScreen.addHitEffect(11, 0);
				} else {
					return;
				}
				break;
			case 11:
				if (this.option == 0) {
					GameScreen.addHitEffect(11, 1);
				} else if (this.option == 1) {
					GameScreen.addHitEffect(11, 2);
				} else if (this.option == 2) {
					GameScreen.lastMenuId = 14;
					MainGameView.settings.save();
				} else {
					return;
				}
				break;
			case 12:
				if (this.option == 0) {
					GameScreen.addHitEffect(12, 1);
				} else if (this.option == 1) {
					GameScreen.addHitEffect(12, 2);
				} else if (this.option == 2) {
					GameScreen.addHitEffect(12, 3);
				} else if (this.option == 3) {
					GameScreen.lastMenuId = 16;
					MainGameView.settings.save();
				} else {
					return;
				}
				break;
			case 13:
				if (this.option == 0) {
					GameScreen.lastMenuId = 15;
					MainGameView.settings.save();
				} else {
					return;
				}
				break;
			case 14:
				// Options 0 and 1 just finish; option 3 saves 13 for handleConfirm to restart.
				if (this.option == 0 || this.option == 1) {
					break;
				} else if (this.option == 2) {
					GameScreen.addHitEffect(14, 3);
				} else if (this.option == 3) {
					GameScreen.lastMenuId = 13;
					MainGameView.settings.save();
				} else {
					return;
				}
				break;
			case 15:
				if (this.option == 0) {
					GameScreen.addHitEffect(15, 1);
				} else if (this.option == 1) {
					GameScreen.addHitEffect(12, 0);
				} else {
					return;
				}
				break;
			case 16:
				if (this.option == 0 || this.option == 1) {
					break;
				}
				return;
			// Unknown ids and options return early without setting done.
			default:
				return;
		}
		this.done = true;
	}

	@Override
	public void onTick(int command, int value) {
		switch (command) {
		case 2:
			MainGameView.resetAllScreens();
			GameScreen.lastMenuId = 18;
			MainGameView.settings.save();
			Network.getInstance().refresh();
			break;
		case 1:
			MainGameView.resetAllScreens();
			if (value == 1) {
				GameScreen.lastMenuId = 2;
				GameScreen.addHitEffect(1, 0);
			} else {
				GameScreen.lastMenuId = -1;
			}
			MainGameView.settings.save();
			break;
		case 0:
			NamedList menuItems = new NamedList();
			menuItems.add(new MenuItem2(GameStrings.tutorial, 1, 1, this));
			menuItems.add(new MenuItem2(GameStrings.skip, 1, 0, this));
			MainGameView.showMenu(GameStrings.tutorialTexts[1], menuItems, false);
			break;
		}

		super.onTick(command, value);
	}

	@Override
	public void paintOverlay(Graphics g) {
		if (this.lines != null) {
			// The box is drawn 3 pixels wider than the wrap width, to match the 3-pixel text
			// inset.
			drawBadge(g, this.drawX, this.drawY, this.width + 3, this.textHeight, (byte) 1, 4);

			if (this.textPrinter != null) {
				this.textPrinter.draw(g, 0);
			}
		}
		if (this.cursor != null) {
			GameImage gameImage = drawCard;
			// The hand image is loaded on the first paint that needs it, and that frame returns
			// without drawing the hand.
			if (gameImage == null) {
				drawCard = GameImage.loadImage("/interface/hand.png");
				return;
			}
			// Draws a 14 by 16 region of the hand image at the pointer's current position, with
			// elapsed and anchor 3 passed along.
			g.drawRegion(gameImage, 0, 0, 14, 16, this.cursor.elapsed, this.cursor.x, this.cursor.y, 3);

		}
	}

}
