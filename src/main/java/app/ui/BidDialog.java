/*
 * Shows a small settings panel with two percentage values, sfxPercent and musicPercent, and a
 * two-way choice in selectedIndex2. The values live in static fields, so a later dialog opens with
 * the last ones chosen. open builds the dialog with init and puts it on screen. Each frame,
 * onCreate changes the panel width and, while the dialog is not closing, reads keys (only when
 * canPlay) and then touch. Keys move the focus row and change the focused value through
 * adjustValue, and touch sets a value from the pointer position along its bar. The confirm button
 * carries event 4, which onTick turns into enabling AutoPlayer, clearing the player's two auto
 * items and starting the close.
 */
package app.ui;

import app.core.GameView;
import app.core.NamedList;
import ui2.GameScreen;

public class BidDialog extends MsgDialog {

	/**
	 * Static, so the value outlives this dialog. Key input steps it by 10 and clamps it to 0..90,
	 * and paintOverlay draws it as sfxPercent * 10 against 100.
	 */
	public static int sfxPercent = 30;
	public static int musicPercent = 30;
	/**
	 * Which of the two option icons the marker sits under in paintOverlay; both the touch and the
	 * key paths only ever set 0 or 1.
	 */
	public static int selectedIndex2 = 0;
	/**
	 * Height of a row: the title and each of the three setting rows.
	 */
	int titleHeight;
	/**
	 * The focused row: 0 sfx, 1 music, 2 option.
	 */
	int spacing;

	/**
	 * Opens the auto-potion settings over the game.
	 */
	public static void open() {
		BidDialog dialog = new BidDialog();
		dialog.init();
		app.game.MainGameView.setScreen(dialog);
	}

	/**
	 * Lays out a 160 by 160 panel centred on screen: visibleRows is its left edge (halfWidth − 80)
	 * and itemCount its top (halfHeight − 85). currentWidth starts at 5, and paintOverlay draws
	 * and clips the panel to currentWidth.
	 */
	public void init() {
		this.font = app.core.Font.defaultFont;
		reset();
		buttons = new NamedList();
		// Event 4 is the one onTick handles to apply the setting and close.
		MenuItem2 confirmButton = new MenuItem2(
			game.GameStrings.labelConfirm, 4, this);
		buttons.add(confirmButton);
		buttonC = confirmButton;
		topIndex = 160;
		this.maxWidth = 160;
		this.currentWidth = 5;
		this.titleHeight = 28;
		this.scrollOffset = 160;
		visibleRows = GameView.halfWidth - this.scrollOffset / 2;
		itemCount = GameView.halfHeight - this.scrollOffset / 2 - 5;
		layoutButtons(-2, false);
	}

	/**
	 * closing is set by onTick; once it is true, no more input is read and the width is only
	 * shrunk.
	 */
	public void onCreate() {
		updateMessageTimer();
		if (closing) {
			shrinkWidth();
		} else {
			growWidth();
			if (app.game.MainGameView.canPlay()) {
				handleKeyLeft();
			}
			handleTouch();
		}
	}

	/**
	 * The bars start at xPos = visibleRows + 40 and are 90 px wide. The first bar's row starts 36
	 * px below the panel top (28 + 15 − 7), which is where paintOverlay puts the focus strip for
	 * row 0. The music row is one titleHeight lower and the option row two lower.
	 */
	public void handleTouch() {
		int y = this.visibleRows + 30;
		int xOffset = this.itemCount +
			(this.titleHeight + 15 - this.titleHeight / 4);
		int xPos = y + 10;
		if (app.game.MainGameView.isPressInside(xPos, xOffset, 90, this.titleHeight)) {
			if (app.game.MainGameView.pointerDown || app.game.MainGameView.dragged) {
				// Each 9 px of bar is one step of 10: a touch 40 px right of xPos gives (40 + 5) /
				// 9 = 5, so 50 before clampIndex.
				sfxPercent = game.GameUi.clampIndex(
					(app.game.MainGameView.touchX - xPos + 5) / 9 * 10,
					90,
					false
				);
				this.setMessage(game.GameStrings.labels[0] + sfxPercent + "%");
			}
		} else if (app.game.MainGameView.isPressInside(xPos, xOffset + this.titleHeight, 90, this.titleHeight)) {
			if (app.game.MainGameView.pointerDown || app.game.MainGameView.dragged) {
				musicPercent = game.GameUi.clampIndex(
					(app.game.MainGameView.touchX - xPos + 5) / 9 * 10,
					90,
					false
				);
				this.setMessage(game.GameStrings.labels[1] + musicPercent + "%");
			}
		} else if (
			app.game.MainGameView.isTouchInside(xPos + 30,
				xOffset + this.titleHeight * 2,
				60,
				this.titleHeight
			) && app.game.MainGameView.tapped
		) {
			// The option hit area spans xPos + 30 to xPos + 90; its left half picks 0 and its
			// right half 1, matching the icons drawn 30 px apart in paintOverlay.
			if (app.game.MainGameView.touchX < xPos + 60) {
				selectedIndex2 = 0;
			} else {
				selectedIndex2 = 1;
			}
			// The tap flag is cleared after use, so one tap sets the option only once.
			app.game.MainGameView.tapped = false;
			this.setMessage(game.GameStrings.labels[selectedIndex2 + 2]);
		}
		super.handleTouch();
	}

	/**
	 * Directions 1 and 3 move the focus row within 0..2, and directions 0 and 2 step the focused
	 * value down or up. Key 5 activates the button at selectedIndex, but only when that index is
	 * inside buttons.
	 */
	public void handleKeyLeft() {
		if (app.game.MainGameView.isDirectionPressed(1)) {
			if (this.spacing > 0) {
				this.spacing--;
			}
			app.game.MainGameView.releaseActionKeys(1);
		} else if (app.game.MainGameView.isDirectionPressed(3)) {
			if (this.spacing < 2) {
				this.spacing++;
			}
			app.game.MainGameView.releaseActionKeys(3);
		} else if (app.game.MainGameView.isDirectionPressed(0)) {
			adjustValue(-1);
			app.game.MainGameView.releaseActionKeys(0);
		} else if (app.game.MainGameView.isDirectionPressed(2)) {
			adjustValue(1);
			app.game.MainGameView.releaseActionKeys(2);
		} else if (app.game.MainGameView.keyActiveFlags[5]) {
			app.game.MainGameView.releaseActiveKey(5);
			if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
				((MenuItem2) this.buttons.get(this.selectedIndex)).activate();
			}
		}
		this.refreshSelection();
	}

	/**
	 * Run after the key handling: the alternate soft keys go to the alternate commands.
	 */
	public void refreshSelection() {
		handleAltKeys();
	}

	/**
	 * For rows 0 and 1, delta is scaled by 10 and the result clamped: sfx at 90 with delta 1
	 * becomes 100, then 90. Row 2 ignores the sign of delta and flips selectedIndex2 between 0 and
	 * 1. Any other focus value returns without touching the message.
	 */
	public void adjustValue(int delta) {
		String label;
		switch (this.spacing) {
			case 0:
				sfxPercent += delta * 10;
				if (sfxPercent > 90) {
					sfxPercent = 90;
				}
				if (sfxPercent < 0) {
					sfxPercent = 0;
				}
				label = game.GameStrings.labels[0] + sfxPercent + "%";
				break;
			case 1:
				musicPercent += delta * 10;
				if (musicPercent > 90) {
					musicPercent = 90;
				}
				if (musicPercent < 0) {
					musicPercent = 0;
				}
				label = game.GameStrings.labels[1] + musicPercent + "%";
				break;
			case 2:
				selectedIndex2++;
				if (selectedIndex2 > 1) {
					selectedIndex2 = 0;
				}
				label = game.GameStrings.labels[selectedIndex2 + 2];
				break;
			default:
				return;
		}
		this.setMessage(label);
	}

	/**
	 * Setting closing makes onCreate stop reading input and shrink the panel instead of growing
	 * it.
	 */
	public void onTick(int eventId, int param) {
		if (eventId == 4) {
			game.entity.AutoPlayer.autoEnabled = true;
			this.closing = true;
			GameScreen.mainPlayer.autoItemA = null;
			GameScreen.mainPlayer.autoItemB = null;
			GameScreen.gameUi.reset();
		}
	}

	/**
	 * The strip's top moves down one titleHeight per focus step: focus 2 with titleHeight 28 puts
	 * it 56 px below y.
	 */
	public void drawSliderBar(app.core.Graphics screenBuffer, int x, int y, int w) {
		screenBuffer.setColor(0xfffff666);
		screenBuffer.fillRect(x - this.titleHeight / 2 + this.padding / 2,
			this.spacing * this.titleHeight + y, w - this.padding / 2,
			this.titleHeight);
	}

	/**
	 * Rows are drawn top to bottom by advancing sliderY one titleHeight at a time: title bar, sfx
	 * bar, music bar, then the option row. The focus strip is drawn only when canPlay, the same
	 * condition under which onCreate reads keys.
	 */
	public void paintOverlay(app.core.Graphics g) {
		app.game.MainGameView.resetClip(g);
		int y = this.visibleRows + 30;
		int sliderY = this.itemCount + 12;
		drawPanel(g, GameView.halfWidth - this.currentWidth / 2, this.itemCount,
			this.currentWidth, this.scrollOffset, this.maxWidth, game.GameUi.STYLE_PLAIN);
		g.setClipRect(GameView.halfWidth - this.currentWidth / 2, 0,
			this.currentWidth, GameView.screenHeight);
		g.saveCanvas();
		g.clipRect(GameView.halfWidth - this.currentWidth / 2, 0,
			this.currentWidth, GameView.screenHeight);
		g.setColor(0xfff3b74e);
		g.fillRoundRect(this.visibleRows + 10, sliderY, this.topIndex - 20, 16, 4, 4);
		sliderY += 3;
		game.GameUi.drawOutlinedText(g, game.GameStrings.autoRecover, this.topIndex / 2 + this.visibleRows, sliderY, 2, 6, 5);
		sliderY += this.titleHeight;
		if (app.game.MainGameView.canPlay()) {
			this.drawSliderBar(g, y, sliderY - this.titleHeight / 4 - 1, this.titleHeight + 100);
		}
		g.drawRegion(ui2.GameHud.statIcon, 0, 0, 10, 10, 0, y + 4, sliderY + 6, 0x03);
		ui2.GameHud.drawBar(g, (byte) 1, sfxPercent * 10, 100, y + 10, sliderY, 0, 12, 90, 1, false, 0, false, 0);
		sliderY += this.titleHeight;
		g.drawRegion(ui2.GameHud.statIcon, 0, 10, 10, 10, 0, y + 4, sliderY + 6, 0x03);
		ui2.GameHud.drawBar(g, (byte) 2, musicPercent * 10, 100, y + 10, sliderY, 0, 12, 90, 1, false, 0, false, 0);
		sliderY += this.titleHeight;
		app.core.Font.labelFont.drawText(g, game.GameStrings.bidLabel, y, sliderY, 0);
		g.drawImage(game.GameUi.optionMarker, y + 55 + selectedIndex2 * 30, sliderY + 6, 3);
		// The icon strip is loaded on the first paint, so that frame shows no option icons. Later
		// frames draw its frames 0 and 1 at x + 55 and x + 85, the two positions the marker moves
		// between.
		if (this.tipAnim == null) {
			this.tipAnim = new game.SpriteFrame(app.core.GameImage.loadImage("/interface/automphp.png"), 20, 20);
		} else {
			this.tipAnim.drawStrip(0, y + 55, sliderY + 6, 0, 3, g);
			this.tipAnim.drawStrip(1, y + 55 + 30, sliderY + 6, 0, 3, g);
		}
		this.drawMessage(g);

		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); i++) {
				MenuItem2 btn = (MenuItem2) this.buttons.get(i);
				btn.drawSprite(g, btn.x, btn.y);
			}
		}
		g.restoreCanvas();
	}
}
