/*
 * Shows the auto-skill settings dialog, where the player picks a play option, enables or disables
 * each companion slot in a three-column grid, and flips one checkbox, all by keys or taps. open()
 * reuses one static instance and calls initialize(), which rebuilds the static slots array from
 * AutoPlayer.skillList with every slot enabled. Each frame onCreate() grows or shrinks the panel
 * and routes keys and touches, and paintOverlay() draws from the same fields, so touch areas and
 * drawn rows must keep matching offsets. Nothing reaches AutoPlayer until the OK button sends
 * command 9 to onTick(), which writes the choices back and closes the dialog.
 */
package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import game.GameStrings;
import game.GameUi;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.MainItem;

public class SettingsMenu extends MsgDialog {

	// Each entry holds {companion type id, enabled flag}
	public static short[][] slots;
	/**
	 * The auto-skill dialog, kept between openings; the session reset drops it with the
	 * character.
	 */
	public static SettingsMenu instance;
	/**
	 * The OK button made in initialize(); onCreate marks it hovered only while focus is on the
	 * button row.
	 */
	MenuItem2 cursor;
	/**
	 * Index into GameStrings.optionNames; onTick maps 0 to target mode 1, 1 to target mode 2, and
	 * any other value to -1.
	 */
	int optionIndex;
	/**
	 * Checkbox state as 0 or 1, read from AutoPlayer.toggleSetting on open and written back on OK.
	 */
	int toggled;
	/**
	 * Keyboard cursor into slots, used only while focus is on the grid row.
	 */
	int slotIndex;
	/**
	 * Pixel pitch of every row and of the slot cells, set to 28.
	 */
	int cellSize;
	/**
	 * Width of the option label in the menu font, where the option name starts.
	 */
	int labelWidth;
	/**
	 * Width of the slots label, the x shift of the slot grid.
	 */
	int gridOffset;
	/**
	 * The focused row: 0 the option, 1 the slot grid, 2 the toggle, 3 the buttons.
	 */
	int spacing;

	/**
	 * Opens the auto-skill settings over the game, laid out afresh from the skill list.
	 */
	public static void open() {
		// The instance is kept, so closing must be cleared or onCreate would keep shrinking it.
		if (SettingsMenu.instance == null) {
			SettingsMenu.instance = new SettingsMenu();
		}
		SettingsMenu.instance.closing = false;
		// Must run before the screen switch, because painting and input read the slots and buttons
		// it rebuilds.
		SettingsMenu.instance.initialize();
		MainGameView.setScreen(SettingsMenu.instance);
	}

	public SettingsMenu() {
		this.optionIndex = 0;
		this.toggled = 0;
		this.slotIndex = 0;
	}

	@Override
	public void fillRect(final Graphics graphics, final int x, final int y, final int width, final int height) {
		// Fills the row inset by padding on both sides; paintOverlay uses it as the focus
		// highlight.
		graphics.setColor(-2458);
		graphics.fillRect(x + this.padding, y, width - this.padding * 2, height);
	}

	@Override
	public void onCreate() {
		this.updateMessageTimer();
		// A closing dialog only shrinks; otherwise it grows, takes keys only when play is allowed,
		// and always takes touches.
		if (this.closing) {
			this.shrinkWidth();
		}
		else {
			this.growWidth();
			if (MainGameView.canPlay()) {
				this.handleKeyLeft();
			}
			this.handleTouch();
			if (MainGameView.canPlay()) {
				this.cursor.hovered = (this.spacing == 3);
			}
		}
	}

	@Override
	public void handleTouch() {
		// With rowHeight 24 this is itemCount + 33, close to where paintOverlay highlights the
		// option row (itemCount + 35).
		final int top = this.itemCount + 15 + this.rowHeight - this.rowHeight / 4;
		final int left = this.visibleRows + 15;
		if (MainGameView.tapped) {
			if (MainGameView.isTouchInside(left + 10, top, this.topIndex, this.cellSize)) {
				// A tap cycles with wraparound, unlike moveSelection, which clamps at the ends.
				++this.optionIndex;
				if (this.optionIndex >= GameStrings.optionNames.length) {
					this.optionIndex = 0;
				}
				String string = GameStrings.messages[this.optionIndex];
				MainGameView.tapped = false;
				// Option 1 names the first entry of the skill list in its message.
				if (this.optionIndex == 1) {
					final MainItem mainItem = (Companion)AutoPlayer.skillList.get(0);
					if (mainItem != null) {
						string += mainItem.name;
					}
				}
				this.setMessage(string);
			}
			// Rows are (n - 1) / 3 + 1, so 4 slots give 2 rows and a gridHeight of 56; no slots
			// still reserve one row.
			final int rows = ((SettingsMenu.slots == null) ? 0 : ((SettingsMenu.slots.length - 1) / 3)) + 1;
			final int gridHeight = rows * this.cellSize;
			if (MainGameView.isTouchInside(left + 10, top + this.cellSize, this.topIndex, gridHeight) && SettingsMenu.slots != null) {
				if (SettingsMenu.slots != null) {
					for (int i = 0; i < SettingsMenu.slots.length; ++i) {
						// Columns sit 32 pixels apart (rowHeight + 8); i % 3 picks the column and
						// i / 3 the row.
						final int cellX = left + this.gridOffset + (this.rowHeight + 8) * (i % 3);
						if (MainGameView.isTouchInside(cellX - 4, top + this.cellSize - this.rowHeight / 4 + i / 3 * this.cellSize, this.cellSize + 8, this.cellSize)) {
							if (SettingsMenu.slots[i][1] == 0) {
								SettingsMenu.slots[i][1] = 1;
							}
							else {
								SettingsMenu.slots[i][1] = 0;
							}
							final MainItem item = Companion.findItem(SettingsMenu.slots[i][0]);
							if (item != null) {
								// Message index is 3 plus the new flag: 3 after disabling, 4 after
								// enabling.
								this.setMessage(GameStrings.messages[3 + SettingsMenu.slots[i][1]] + item.name);
							}
						}
					}
				}
				// Any tap inside the grid area is consumed, even one between cells.
				MainGameView.tapped = false;
			}
			// The checkbox row lies directly below however many grid rows there are.
			if (MainGameView.isTouchInside(left, top + this.cellSize + gridHeight, this.topIndex, this.cellSize)) {
				if (this.toggled == 0) {
					this.toggled = 1;
				}
				else {
					this.toggled = 0;
				}
				this.setMessage(GameStrings.toggleMessage);
				MainGameView.tapped = false;
			}
		}
		// Taps not consumed above fall through to the base dialog, which handles the buttons.
		super.handleTouch();
	}

	@Override
	public void handleKeyLeft() {
		// Directions 1 and 3 move focus between rows 0 and 3 with clamping; directions 0 and 2
		// step within the focused row.
		if (MainGameView.isDirectionPressed(1)) {
			if (this.spacing > 0) {
				--this.spacing;
			}
			MainGameView.releaseActionKeys(1);
		}
		else if (MainGameView.isDirectionPressed(3)) {
			if (this.spacing < 3) {
				++this.spacing;
			}
			MainGameView.releaseActionKeys(3);
		}
		else if (MainGameView.isDirectionPressed(0)) {
			this.moveSelection(-1);
			MainGameView.releaseActionKeys(0);
		}
		else if (MainGameView.isDirectionPressed(2)) {
			this.moveSelection(1);
			MainGameView.releaseActionKeys(2);
		}
		else if (MainGameView.keyActiveFlags[5]) {
			// The action key flips the focused slot on row 1 or presses the selected button on row
			// 3; on rows 0 and 2 it does nothing.
			MainGameView.releaseActiveKey(5);
			if (this.spacing == 1) {
				if (SettingsMenu.slots != null) {
					if (SettingsMenu.slots[this.slotIndex][1] == 0) {
						SettingsMenu.slots[this.slotIndex][1] = 1;
					}
					else {
						SettingsMenu.slots[this.slotIndex][1] = 0;
					}
					final MainItem item = Companion.findItem(SettingsMenu.slots[this.slotIndex][0]);
					if (item != null) {
						this.setMessage(GameStrings.messages[3 + SettingsMenu.slots[this.slotIndex][1]] + item.name);
					}
				}
			}
			else if (this.spacing == 3 && this.buttons != null && this.selectedIndex < this.buttons.size()) {
				((MenuItem2) this.buttons.get(this.selectedIndex)).activate();
			}
		}
		// Runs after every key pass, whichever branch was taken.
		this.updateButtons();
	}

	@Override
	public void onTick(final int commandId, final int value) {
		// Command 9 is the one given to the OK button in initialize().
		if (commandId == 9) {
			this.closing = true;
			if (this.optionIndex == 0) {
				AutoPlayer.targetMode = 1;
				// The active mode changes only when it holds the other mode, so any other active
				// value is kept.
				if (AutoPlayer.activeMode == 2) {
					AutoPlayer.activeMode = 1;
				}
			}
			else if (this.optionIndex == 1) {
				AutoPlayer.targetMode = 2;
				if (AutoPlayer.activeMode == 1) {
					AutoPlayer.activeMode = 2;
				}
			}
			else {
				AutoPlayer.targetMode = -1;
				AutoPlayer.activeMode = -1;
			}
			// slotsEnabled becomes 1 if at least one slot is enabled; with no slots it keeps its
			// old value.
			if (SettingsMenu.slots != null) {
				AutoPlayer.slotsEnabled = 0;
				for (int i = 0; i < SettingsMenu.slots.length; ++i) {
					if (SettingsMenu.slots[i][1] == 1) {
						AutoPlayer.slotsEnabled = 1;
					}
				}
			}
			AutoPlayer.toggleSetting = (byte)this.toggled;
			MainGameView.gameScreen.closeDialog();
		}
	}

	@Override
	public void paintOverlay(final Graphics graphics) {
		MainGameView.resetClip(graphics);
		final int top = this.itemCount;
		final int left = this.visibleRows + 15;
		// The panel is centered horizontally at its current animated width and scrollOffset tall.
		this.drawPanel(graphics, GameView.halfWidth - this.currentWidth / 2, top, this.currentWidth, this.scrollOffset, this.maxWidth, GameUi.panelStyle);
		graphics.setClipRect(GameView.halfWidth - this.currentWidth / 2, 0, this.currentWidth, GameView.screenHeight);
		graphics.saveCanvas();
		graphics.clipRect(GameView.halfWidth - this.currentWidth / 2, 0, this.currentWidth, GameView.screenHeight);
		final int titleTop = top + 12;
		graphics.setColor(-805042);
		graphics.fillRoundRect(this.visibleRows + 10, titleTop, this.topIndex - 20, 16, 4, 4);
		int y = titleTop + 3;
		GameUi.drawOutlinedText(graphics, GameStrings.settingsTitle, this.visibleRows + this.topIndex / 2, y, 2, 6, 5);
		// Grid rows beyond the first; the checkbox row and its highlight move down by this many
		// cells.
		final int extraRows = (SettingsMenu.slots == null) ? 0 : ((SettingsMenu.slots.length - 1) / 3);
		y += this.cellSize;
		if (MainGameView.canPlay() && this.spacing < 3) {
			// Row 1 highlights the whole grid; row 2 adds extraRows, so with 5 slots its top is y
			// - 8 + 3 * 28.
			final int rowTop = y - this.cellSize / 4 - 1 + this.spacing * this.cellSize;
			final int highlightHeight = (this.spacing == 1) ? ((extraRows + 1) * this.cellSize) : this.cellSize;
			final int highlightTop = (this.spacing == 2) ? (y - this.cellSize / 4 - 1 + (this.spacing + extraRows) * this.cellSize) : rowTop;
			this.fillRect(graphics, this.visibleRows, highlightTop, this.topIndex, highlightHeight);
		}
		Font.labelFont.drawString(graphics, GameStrings.optionLabel, left, y, 0);
		GameUi.drawDoubleText(graphics, " " + GameStrings.optionNames[this.optionIndex], left + this.labelWidth, y, 0, (byte)0, (byte)7);
		final int slotsY = y + this.cellSize;
		Font.labelFont.drawString(graphics, GameStrings.slotsLabel, left, slotsY, 0);
		if (SettingsMenu.slots != null) {
			for (int i = 0; i < SettingsMenu.slots.length; ++i) {
				final MainItem item = Companion.findItem(SettingsMenu.slots[i][0]);
				// Adds rowHeight / 2 to the touch cell's left edge, because icons are drawn at
				// their center.
				final int cellX = left + this.gridOffset + this.rowHeight / 2 + (this.rowHeight + 8) * (i % 3);
				final int cellY = slotsY + this.rowHeight / 4 + i / 3 * this.cellSize;
				if (this.spacing == 1 && this.slotIndex == i) {
					graphics.setColor(-1);
					graphics.drawOutline(cellX - this.cellSize / 2 - 1, cellY - this.cellSize / 2 - 1, this.cellSize + 1, this.cellSize);
					graphics.setColor(0);
					graphics.drawOutline(cellX - this.cellSize / 2, cellY - this.cellSize / 2, this.cellSize - 2 + 1, this.cellSize - 2);
				}
				Companion.drawIcon(graphics, cellX, cellY, item.itemId, item.hasStar);
				// Disabled slots get a cross drawn over the icon.
				if (SettingsMenu.slots[i][1] == 0) {
					GameUi.crossSheet.drawFrame(0, cellX, cellY, 0, 3, graphics);
				}
			}
		}
		else {
			Font.textFont.drawString(graphics, " " + GameStrings.noSlotsText, left + this.gridOffset, slotsY, 0);
		}
		final int toggleY = slotsY + this.cellSize * (extraRows + 1);
		graphics.drawImage(GameUi.checkBox, left + 5, toggleY + 5, 3);
		if (this.toggled == 1) {
			GameUi.checkSprite.drawFrame(2, left + 5, toggleY + 5, 0, 3, graphics);
		}
		Font.labelFont.drawString(graphics, GameStrings.autoAttack, left + 15, toggleY, 0);
		this.drawMessage(graphics);
		if (this.buttons != null) {
			for (int j = 0; j < this.buttons.size(); ++j) {
				final MenuItem2 menuItem2 = (MenuItem2) this.buttons.get(j);
				menuItem2.drawSprite(graphics, menuItem2.x, menuItem2.y);
			}
		}
		graphics.restoreCanvas();
	}

	/**
	 * Run after the key handling: the alternate soft keys go to the alternate commands.
	 */
	public void updateButtons() {
		this.handleAltKeys();
	}

	public void moveSelection(final int step) {
		String s = null;
		// Row 0 clamps the option to the list ends and refreshes the message.
		if (this.spacing == 0) {
			this.optionIndex += step;
			if (this.optionIndex < 0) {
				this.optionIndex = 0;
			}
			if (this.optionIndex >= GameStrings.optionNames.length) {
				this.optionIndex = GameStrings.optionNames.length - 1;
			}
			s = GameStrings.messages[this.optionIndex];
			if (this.optionIndex == 1) {
				final MainItem mainItem = (Companion)AutoPlayer.skillList.get(0);
				if (mainItem != null) {
					s += mainItem.name;
				}
			}
		}
		else if (this.spacing == 1) {
			// Row 1 moves the slot cursor with clamping and returns without setting a message.
			if (SettingsMenu.slots == null) {
				return;
			}
			this.slotIndex += step;
			if (this.slotIndex < 0) {
				this.slotIndex = 0;
			}
			if (this.slotIndex >= SettingsMenu.slots.length) {
				this.slotIndex = SettingsMenu.slots.length - 1;
				return;
			}
			return;
		}
		else if (this.spacing == 2) {
			// Row 2 flips the checkbox whichever way the step points; row 3 ignores steps.
			if (this.toggled == 0) {
				this.toggled = 1;
			}
			else {
				this.toggled = 0;
			}
			s = GameStrings.toggleMessage;
		}
		else {
			return;
		}
		this.setMessage(s);
	}

	public void initialize() {
		this.font = Font.menuFont;
		this.reset();
		this.buttons = new NamedList();
		this.buttons.add(this.cursor = new MenuItem2(GameStrings.buttonOk, 9, this));
		// Panel width is the screen width capped at 180 pixels.
		this.topIndex = GameView.screenWidth;
		if (this.topIndex > 180) {
			this.topIndex = 180;
		}
		this.maxWidth = this.topIndex;
		// The panel starts 5 pixels wide and onCreate grows it.
		this.currentWidth = 5;
		this.cellSize = 28;
		this.rowHeight = 24;
		this.scrollOffset = 160;
		final short[] slotIds = new short[10];
		int count = 0;
		for (int i = 0; i < AutoPlayer.skillList.size(); ++i) {
			final Companion companion = (Companion)AutoPlayer.skillList.get(i);
			// Only companions with partyIndex 0 or more and kind 2 get a slot, stored by subId.
			if (companion.partyIndex >= 0 && companion.kind == 2) {
				slotIds[count++] = companion.subId;
			}
		}
		if (count > 0) {
			SettingsMenu.slots = new short[count][];
			for (int j = 0; j < SettingsMenu.slots.length; ++j) {
				(SettingsMenu.slots[j] = new short[2])[0] = slotIds[j];
				// Every slot starts enabled, so each opening forgets earlier slot choices.
				SettingsMenu.slots[j][1] = 1;
			}
		}
		else {
			SettingsMenu.slots = null;
		}
		// A fourth slot adds one row, growing the panel from 160 to 188 pixels tall.
		if (count > 3) {
			this.scrollOffset += this.cellSize;
		}
		this.visibleRows = GameView.halfWidth - this.topIndex / 2;
		// Centers the panel vertically; with halfHeight 160 and height 160 its top is 75.
		this.itemCount = GameView.halfHeight - this.scrollOffset / 2 - 5;
		this.slotIndex = 0;
		this.toggled = AutoPlayer.toggleSetting;
		this.labelWidth = this.font.stringWidth(GameStrings.optionLabel);
		this.gridOffset = this.font.stringWidth(GameStrings.slotsLabel);
		this.layoutButtons(-2, false);
	}
}
