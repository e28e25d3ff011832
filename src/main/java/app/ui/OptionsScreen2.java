/*
 * A sound options dialog with music and effects checkboxes and an OK button. onCreate grows or
 * shrinks the panel. While the dialog is not closing, onCreate sends keys to handleKeyLeft (only
 * if MainGameView.canPlay()) and taps to handleTouch, and both of these flip SoundPlayer.musicOn
 * or effectsOn. The OK button calls onTick with action 12 to save, apply and close. initMenu must
 * run first, because it builds the button and sets the layout fields the other methods read.
 */
package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.game.MainGameView;
import game.GameMath;
import game.GameStrings;
import game.GameUi;

public class OptionsScreen2 extends MsgDialog {

	/**
	 * Music state when initMenu ran; applySettings restarts music only if it was off then.
	 */
	boolean initialSound;

	/** The selected row: 0 is music, 1 is effects. */
	int spacing;

	@Override
	public void onCreate() {
		updateMessageTimer();
		if (this.closing) {
			shrinkWidth();
		} else {
			growWidth();
			if (MainGameView.canPlay()) {
				handleKeyLeft();
			}
			handleTouch();
		}
	}

	@Override
	public void handleTouch() {
		int x = this.itemCount;
		int y = this.visibleRows;
		int rowHeight = this.rowHeight;
		// With rowHeight 28 the music hit area starts at itemCount + 36, near the music row drawn
		// at itemCount + 43, and the effects area is one rowHeight lower. Only one flag flips per
		// tap.
		int left = x + 15 + (rowHeight - rowHeight / 4);
		int right = y + 10;

		if (MainGameView.isTapInside(right, left, 80, rowHeight)) {
			SoundPlayer.musicOn = !SoundPlayer.musicOn;
		} else {

			int rowHeightOther = this.rowHeight;
			if (MainGameView.isTapInside(right, left + rowHeightOther, 80, rowHeightOther)) {
				SoundPlayer.effectsOn = !SoundPlayer.effectsOn;
			}
		}

		// The base class then handles the tap as well, so the OK button works too.
		super.handleTouch();

	}

	@Override
	public void handleKeyLeft() {

		// Directions 1 and 3 move the row within 0..1, and 0 or 2 toggles it. Otherwise action key
		// 5 activates the button at selectedIndex.
		if (MainGameView.isDirectionPressed(1)) {
			if (this.spacing > 0) {
				this.spacing--;
			}

			MainGameView.releaseActionKeys(1);
		} else if (MainGameView.isDirectionPressed(3)) {
			if (this.spacing < 1) {
				this.spacing++;
			}

			MainGameView.releaseActionKeys(3);
		} else if (!MainGameView.isDirectionPressed(0) && !MainGameView.isDirectionPressed(2)) {
			if (MainGameView.keyActiveFlags[5]) {
				MainGameView.releaseActiveKey(5);

				if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
					((MenuItem2) this.buttons.get(this.selectedIndex)).activate();
				}
			}
		} else {
			toggleSelected();
			MainGameView.releaseActionKeys(0);
			MainGameView.releaseActionKeys(2);
		}

		updateSelection();
	}

	@Override
	public void onTick(int action, int value) {
		// 12 is the action id that initMenu gives the OK button.
		if (action == 12) {
			// Persist both sound flags before applying them
			byte[] sound = { (byte) (SoundPlayer.musicOn ? 1 : 0), (byte) (SoundPlayer.effectsOn ? 1 : 0) };
			// Byte 0 holds music and byte 1 effects, each 1 for on and 0 for off.
			GameMath.saveBytes("MAIN_SOUND", sound);
			applySettings();
			clearDialog();
		}
	}

	@Override
	public void paintOverlay(Graphics g) {
		MainGameView.resetClip(g);

		int top = this.itemCount;
		int content = this.visibleRows + 20;

		drawPanel(g, GameView.halfWidth - this.currentWidth / 2, top, this.currentWidth, this.scrollOffset, this.maxWidth,
				GameUi.STYLE_PLAIN);

		int clipX = GameView.halfWidth - this.currentWidth / 2;
		int clipY = 0;
		int clipWidth = this.currentWidth;
		int clipHeight = GameView.screenHeight;
		// Clipping to the panel's current width hides rows and buttons outside it while it widens.
		g.setClipRect(clipX, clipY, clipWidth, clipHeight);

		g.saveCanvas();

		int rows_start_anchor = GameView.halfWidth - this.currentWidth / 2;
		int second_anchor = 0;
		int third_anchor = this.currentWidth;
		int vertical_anchor = GameView.screenHeight;

		g.clipRect(rows_start_anchor, second_anchor, third_anchor, vertical_anchor);

		int fill = top + 12;
		g.setColor(0xFFF3B74E);
		g.fillRoundRect(this.visibleRows + 10, fill, this.topIndex - 20, 16, 4, 4);

		fill += 3;
		// visibleRows + topIndex / 2 equals GameView.halfWidth, the panel centre, given how
		// initMenu sets visibleRows.
		GameUi.drawOutlinedText(g, GameStrings.sound, this.visibleRows + this.topIndex / 2, fill, 2, 6, 5);
		fill += this.rowHeight;

		if (MainGameView.canPlay()) {
			drawCursor(g, content, fill - this.rowHeight / 4 - 1, this.rowHeight + 58);
		}

		g.drawImage(GameUi.checkBox, content, fill + 5, 3);
		Font.labelFont.drawString(g, GameStrings.music, content + 12, fill, 0);

		if (SoundPlayer.musicOn) {
			GameUi.checkSprite.drawFrame(2, content, fill + 5, 0, 3, g);
		}

		fill += this.rowHeight;

		g.drawImage(GameUi.checkBox, content, fill + 5, 3);
		if (SoundPlayer.effectsOn) {
			GameUi.checkSprite.drawFrame(2, content, fill + 5, 0, 3, g);
		}

		Font.labelFont.drawString(g, GameStrings.soundEffects, content + 12, fill, 0);

		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); i++) {
				MenuItem2 item = (MenuItem2) this.buttons.get(i);
				item.drawSprite(g, item.x, item.y);
			}
		}

		g.restoreCanvas();
	}

	public void drawCursor(Graphics g, int x, int y, int width) {
		g.setColor(0xFFFFF666);
		// spacing * rowHeight shifts the bar to the selected row: 0 for music and 28 for effects.
		g.fillRect(x - this.rowHeight / 2 + this.padding / 2, y + this.spacing * this.rowHeight,
				width - this.padding / 2, this.rowHeight);
	}

	public void toggleSelected() {
		if (this.spacing == 0) {
			SoundPlayer.musicOn = !SoundPlayer.musicOn;
		} else if (this.spacing == 1) {
			SoundPlayer.effectsOn = !SoundPlayer.effectsOn;
		}
	}

	public void initMenu() {
		this.font = Font.dialogFont;
		reset();

		this.buttons = new NamedList();

		MenuItem2 button = new MenuItem2(GameStrings.buttonOk, 12, this);

		buttons.add(button);
		this.buttonC = button;

		this.topIndex = 100;
		this.maxWidth = 100;
		this.currentWidth = 5;

		this.rowHeight = 28;
		this.scrollOffset = 130;
		// With topIndex 100 and scrollOffset 130, visibleRows is halfWidth - 50 and itemCount is
		// halfHeight - 70, so the 100-wide panel is centred horizontally.
		this.visibleRows = GameView.halfWidth - this.topIndex / 2;
		this.itemCount = GameView.halfHeight - this.scrollOffset / 2 - this.currentWidth;
		this.initialSound = SoundPlayer.musicOn;

		layoutButtons(-2, false);

	}

	/** The name LoginScreen2 gives initMenu. */
	public void init() {
		initMenu();
	}

	/** Marks the button at selectedIndex as hovered and every other one as not. */
	public void updateSelection() {
		if (this.buttons == null) {
			return;
		}
		for (int i = 0; i < this.buttons.size(); i++) {
			((MenuItem2) this.buttons.get(i)).hovered = i == this.selectedIndex;
		}
	}

	public void applySettings() {
		// If music is on and was already on at open, nothing changes and the running track
		// continues.
		if (!SoundPlayer.musicOn) {
			SoundPlayer.stopMusic();
		} else if (!this.initialSound) {
			// Music was switched on in this dialog: restart the login screens' track
			SoundPlayer.currentTrack = -1;
			SoundPlayer.play(3, SoundPlayer.volume, true);
		}
	}
}
