/*
 * Shows a list of ChatMessage entries for one list kind and tier, and turns the current selection
 * into action-menu buttons. The constructor creates the action buttons and, for kind 15, rebuilds
 * the footer around confirm, upgrade and sell; other kinds get a grid layout. buildMenu and
 * onItemSelected fill MainGameView.actionMenu. onTick handles the button ids 12 to 17, and ids 12,
 * 13 and 14 return before the superclass sees them. drawItemRow picks a row layout from the
 * category: container kinds get an animated gem icon, kind 15 gets centred text, and the rest get
 * a priority icon and an avatar.
 */
package ui2;

import app.core.Font;
import app.core.GameImage;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.SpriteFrame;
import game.entity.ChatMessage;
import game.entity.Gem;
import game.entity.Player;

public class InventoryPanel extends ItemListScreen2 {
	public static InventoryPanel instance;
	/** The list kind this panel was opened with: MenuLayout.align, which never changes. */
	final byte category = this.align;
	/**
	 * Value of MainGameView.frameCounter when the gem animation last advanced; drawItemRow
	 * compares it with the current counter to pace frames.
	 */
	int lastFrameTick;
	/**
	 * Current gem animation frame; one field serves every row, so all animated gems in the panel
	 * step together.
	 */
	int frameIndex;
	/**
	 * Zero-based tier: the header shows tier+1, and the increase and decrease buttons send tier+1
	 * and tier-1.
	 */
	byte tier;
	MenuItem2 increaseButton;
	MenuItem2 decreaseButton;
	MenuItem2 toggleButton;
	MenuItem2 upgradeButton;
	MenuItem2 sellButton2;

	public InventoryPanel(byte kind, NamedList entries, String title, byte tier) {
		super(kind, entries, title, 200, 180);
		this.lastFrameTick = 0;
		this.frameIndex = 0;
		this.tier = tier;
		// The numeric ids given to each MenuItem2 are the action codes that onTick switches on.
		this.increaseButton = new MenuItem2(GameStrings.increaseText, 12, this);
		this.decreaseButton = new MenuItem2(GameStrings.decreaseText, 13, this);
		this.toggleButton = new MenuItem2(GameStrings.toggleText, 14, this);
		this.upgradeButton = new MenuItem2(GameStrings.upgradeText, 15, this);
		this.sellButton2 = new MenuItem2(GameStrings.sell, 17, this);
		if (MainGameView.isTablet) {
			// On tablets the confirm button becomes an arrow button at x = originX + width - 14
			// and 10 pixels above the top edge, and it also acts as buttonB.
			this.confirmButton.setBounds((this.originX + 20) + this.width - 34, this.originY - 10, MenuPanel.arrowButtonA, "");
			this.buttonB = this.confirmButton;
		}
		// Kind 15 is a numbered slot list. Upgrade and sell take footer places 0 and 1, and the
		// button list is rebuilt; on tablets the list leaves out upgrade, though it stays bound as
		// buttonC.
		if (kind == 15) {
			this.upgradeButton = GameUi.placeButton(this.upgradeButton, 0);
			this.sellButton2 = GameUi.placeButton(this.sellButton2, 1);
			this.buttonC = this.upgradeButton;
			this.buttonA = this.sellButton2;
			this.buttons.clear();
			this.buttons.add(this.confirmButton);
			if (!MainGameView.isTablet) {
				this.buttons.add(this.upgradeButton);
			}
			this.buttons.add(this.sellButton2);
		} else {
			// Other kinds keep the inherited buttons and lay them out in a grid whose row height
			// is the font size plus 12.
			this.layoutGrid(MainGameView.fontSize + 12, this.buttons);
		}
	}

	/**
	 * Opens the slot menu with one button per row, labelled with a one-based position. Each button
	 * carries action 16 and its zero-based index, which onTick uses to move the selection into
	 * that slot. Nothing happens without a selection.
	 */
	private void buildSlotButtons() {
		if (this.selectedItem == null) {
			return;
		}
		NamedList buttons = new NamedList();
		int count = this.items.size();
		int i = 0;
		while (i < count) {
			buttons.add(new MenuItem2(GameStrings.positionPrefix + (i + 1), 16, i, this));
			i++;
		}
		MainGameView.slotMenu.setButtons(buttons, 2, GameStrings.upgradeText);
	}

	private void drawSlotNumber(Graphics g, ChatMessage item, int x, int y) {
		// Kind 15 always prints the one-based score. Other kinds draw icons for scores 0 to 9:
		// scores 0, 1 and 2 each have their own frame, and 3 to 9 share frame 3. From 10 upward
		// the number is printed instead, so score 12 prints 13.
		if (this.category == 15) {
			Font.numberFont.draw(g, "" + (item.score + 1), x + 14, y + 8, 2);
			return;
		}
		if (item.score < 10) {
			// The icon sheet is loaded on first use, and the row that triggers the load draws no
			// slot icon that frame.
			if (GameUi.iconTopSheet == null) {
				GameUi.iconTopSheet = new SpriteFrame(GameImage.loadImage("/interface/icontop.png"), 24, 24);
				return;
			}
			if (item.score < 3) {
				GameUi.iconTopSheet.drawStrip(item.score, x + 14, y + 14, 0, 3, g);
				return;
			} else {
				GameUi.iconTopSheet.drawStrip(3, x + 14, y + 14, 0, 3, g);
				return;
			}
		} else {
			Font.numberFont.draw(g, "" + (item.score + 1), x + 14, y + 8, 2);
		}
	}

	/**
	 * Categories 6, 11, 12, 13 and 14 count as containers; drawItemRow gives them the gem-icon
	 * layout.
	 */
	public static boolean isContainerType(byte category) {
		if (category == 6) {
			return true;
		}
		if (category == 11) {
			return true;
		}
		if (category == 12) {
			return true;
		}
		if (category == 14) {
			return true;
		}
		if (category == 13) {
			return true;
		}
		return false;
	}

	@Override
	public void buildMenu() {
		NamedList buttons = new NamedList();
		MenuItem2 sourceButton;
		String title = GameStrings.defaultText;
		if (this.items.size() > 0) {
			// The selection is refreshed from selectedIndex. The info button, and the item name as
			// menu title, are used only off tablets.
			if ((this.selectedItem = (ChatMessage) this.items.get(this.selectedIndex)) != null && !MainGameView.isTablet) {
				buttons.add(this.infoButton);
				title = this.selectedItem.name;
			}
		}
		// Categories 4, 6, 7, 11 to 14, 16 and 17 get increase and decrease. Category 2 gets
		// toggle, plus the secondary button off tablets. Category 15 gets upgrade, and any other
		// category adds nothing beyond info.
		if (this.category != 7 && this.category != 6 && this.category != 4 && this.category != 11 && this.category != 12 && this.category != 13 && this.category != 14 && this.category != 17 && this.category != 16) {
			if (this.category == 2) {
				buttons.add(this.toggleButton);
				if (!MainGameView.isTablet) {
					sourceButton = this.secondaryButton;
					buttons.add(sourceButton);
				}
			} else if (this.category == 15) {
				sourceButton = this.upgradeButton;
				buttons.add(sourceButton);
			}
		} else {
			buttons.add(this.increaseButton);
			sourceButton = this.decreaseButton;
			buttons.add(sourceButton);
		}
		MainGameView.actionMenu.setButtons(buttons, 2, title);
	}

	@Override
	public void onTick(int action, int data) {
		switch (action) {
			case 12:
				// Increase and decrease only ask the server to change this list's tier by one; the
				// tier field here is left as it is.
				Network.protocol().sendItemChange((byte) 3, this.category, (byte) (this.tier + 1));
				return;
			case 13:
				Network.protocol().sendItemChange((byte) 3, this.category, (byte) (this.tier - 1));
				return;
			case 14:
				// Toggle closes through the menu screen's close item and marks the panel loading.
				MainGameView.menuScreen.closeItem.activate();
				this.loading = true;
				return;
			case 15:
				this.buildSlotButtons();
				break;
			case 16: {
				// Swaps slots by score: any item already holding score data takes the selection's
				// old score. For example, with the selection at 4 and target 1, the item at 1
				// becomes 4 and the selection becomes 1.
				ChatMessage selected = this.selectedItem;
				if (selected != null) {
					int original = selected.score;
					int i = 0;
					while (i < this.items.size()) {
						ChatMessage item = (ChatMessage) this.items.get(i);
						if (item.score == data) {
							item.score = original;
						}
						i++;
					}
					this.selectedItem.score = data;
				}
				break;
			}
			case 17:
				// The items are sorted by priority and the whole list is sent with code 6; only
				// then is confirm activated.
				GameMath.sortByPriority(this.items);
				Network.protocol().sendItemList((byte) 6, this.items);
				this.confirmButton.activate();
				break;
		}
		// Only actions 15, 16 and 17 and ids with no case of their own reach the superclass.
		super.onTick(action, data);
	}

	@Override
	public void onItemSelected() {
		if (this.items.size() == 0) {
			return;
		}
		ChatMessage item = this.selectedItem = (ChatMessage) this.items.get(this.selectedIndex);
		// Kind 15 goes straight to the slot chooser. For other kinds the main player's own entry
		// gets no menu; otherwise info appears only for priority 1, and secondary only in category
		// 2.
		if (this.category == 15) {
			this.buildSlotButtons();
			return;
		}
		if (item != null && item.id != GameScreen.mainPlayer.id) {
			NamedList buttons = new NamedList();
			if (this.selectedItem.priority == 1) {
				buttons.add(this.infoButton);
			}
			if (this.category == 2) {
				buttons.add(this.secondaryButton);
			}
			if (buttons.size() > 0) {
				MainGameView.actionMenu.setButtons(buttons, 2, this.selectedItem.name);
			}
		}
	}

	@Override
	public void drawHeader(Graphics g) {
		// The frame starts 20 pixels above the origin to make room for the title; kind 15 shows no
		// tier line.
		GameUi.drawStatusPanel(g, this.originX, this.originY - 20, this.width, this.height + 20, 1);
		Font.titleFont.draw(g, this.title, this.originX + (this.width / 2), this.originY + (MainGameView.fontSize / 2) + 3, 2);
		if (this.category != 15) {
			Font.labelFont.draw(g, GameStrings.tierInfix + (this.tier + 1), this.originX + (this.width / 2), (this.originY + this.height - (MainGameView.fontSize / 2)) - 20, 2);
		}
	}

	@Override
	public void drawItemRow(Graphics g, ChatMessage item, int x, int y, int width, int height) {
		if (item == null) {
			return;
		}
		// Each row has a 28x29 slot box and a name box 32 pixels to its right, with the inner
		// colour inset by one pixel; the name box leaves 60 pixels free at the right.
		g.setColor(-4942486);
		g.fillRect(x, y - 1, 28, 29);
		g.fillRect(x + 32, y - 1, this.width - 32 - 60, 29);
		g.setColor(-7373732);
		g.fillRect(x + 1, y, 26, 27);
		g.fillRect((x + 32) + 1, y, (this.width - 34) - 60, 27);
		this.drawSlotNumber(g, item, x, y);
		if (isContainerType(this.category)) {
			ProgressTracker currentGem = Gem.findGem(item.hp);
			if (currentGem != null && currentGem.source != null) {
				// A ratio of -1 triggers refresh before the tracker is used; a ratio of 1 or less
				// draws the whole image without animating.
				if (currentGem.ratio == -1) {
					currentGem.refresh();
				}
				if (currentGem.ratio <= 1) {
					g.drawImage(currentGem.source, (x + 32) + 10, y + 8, 3);
				} else {
					// the last frame is held longer before the animation wraps around
					int hold = this.frameIndex < currentGem.ratio - 1 ? 3 : 15;
					if (GameMath.abs(MainGameView.frameCounter - this.lastFrameTick) > hold) {
						this.frameIndex++;
						if (this.frameIndex >= currentGem.ratio) {
							this.frameIndex = 0;
						}
						this.lastFrameTick = MainGameView.frameCounter;
					}
					// Frames are square, of side value, and stacked vertically in the source, so
					// with value 16 frame 2 is read from y = 32.
					g.drawRegion(currentGem.source, 0, (this.frameIndex % currentGem.ratio) * currentGem.value, currentGem.value, currentGem.value, 0, (x + 32) + 10, y + 8, 3);
				}
			}
			Font.labelFont.draw(g, item.name, (x + 32) + 20, y + 2, 0);
			Font.valueFont.draw(g, item.senderName, (x + 32) + 2, y + 1 + MainGameView.lineHeight, 0);
		} else {
			String itemName;
			if (this.category != 15) {
				itemName = item.name;
				GameUi.priorityIconSheet.drawStrip(item.priority, (x + 32) + 25, y + 5, 0, 3, g);
				if (item.visible) {
					GameUi.drawOutlinedText(g, itemName, (x + 32) + 31, y, 0, 0, 7);
				} else {
					Font.labelFont.draw(g, itemName, (x + 32) + 30, y, 0);
				}
				Font.valueFont.draw(g, item.senderName, (x + 32) + 25, y + MainGameView.lineHeight, 0);
				// The avatar's vertical offset uses half of centerX, the same value drawCursor
				// uses as the row step.
				Player.drawAvatar(g, item.str, item.agi, item.intel, (x + 32) + 10, (y + this.centerX / 2) + 32, 0);
				return;
			}
			itemName = item.name;
			if (item.visible) {
				GameUi.drawOutlinedText(g, itemName, ((x + 32) + 31) + 20, y, 2, 0, 7);
			} else {
				Font.labelFont.draw(g, itemName, ((x + 32) + 30) + 20, y, 2);
			}
			Font.valueFont.draw(g, item.senderName, ((x + 32) + 25) + 25, y + MainGameView.lineHeight, 2);
		}
	}

	@Override
	public void drawCursor(Graphics g, int x, int y, int spacing) {
		g.setColor(-4840926);
		// The highlight's offset is selectedIndex times centerX; the spacing argument does not
		// enter into it.
		g.fillRect(x, (this.selectedIndex * this.centerX) + y, 29, 30);
		g.fillRect(x + 32 - 1, y + (this.selectedIndex * this.centerX), (this.width - 32 - 60) + 1, 30);
	}
}
