/*
 * Centered card for one unit showing its portrait, name and level above a row holding at most one
 * action button, picked in the constructor from align and the unit's kind and level, and then
 * Back. Card images are loaded into shared GameUi fields while those are null and reused
 * afterwards. Touch and keys move the highlight and activate buttons whose codes onTick turns into
 * unit network requests. The parent window is updated and painted before the card.
 */
package ui2;

import app.core.GameImage;
import app.core.Graphics;
import app.core.GameView;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.StatusIcons;
import game.entity.ChatMessage;
import game.entity.Player;

public class UnitMenuScreen extends MenuLayout {
	public static UnitMenuScreen instance;

	NamedList buttons = new NamedList();
	ChatMessage unit;
	/**
	 * portraitY is the sprite's vertical anchor within the card, set by updatePortraitY;
	 * selectedIndex is the highlighted entry in buttons for key navigation.
	 */
	int portraitY, selectedIndex;

	MenuItem2 backButton, attackButton, moveButton, itemButton, waitButton;

	/**
	 * Создаёт меню действий для выбранного персонажа.
	 */
	/**
	 * Loads the card's pictures once: the 18 frame parts (0 to 7 the frame, 13 to 17 the
	 * ornaments), the tablet's whole card and the header. The assets hold none of them yet, so
	 * ErrorHandler stands its placeholder in.
	 */
	static void loadCardImages() {
		if (GameUi.frameParts == null) {
			GameUi.frameParts = new GameImage[18];
			for (int i = 0; i < GameUi.frameParts.length; ++i) {
				GameUi.frameParts[i] = ErrorHandler.loadImage("/interface/card_frame" + i + ".png");
			}
		}
		if (GameUi.tabletMenuImage == null) {
			GameUi.tabletMenuImage = ErrorHandler.loadImage("/interface/card_tablet.png");
		}
		if (GameUi.menuHeaderImage == null) {
			GameUi.menuHeaderImage = ErrorHandler.loadImage("/interface/card_header.png");
		}
	}

	public UnitMenuScreen(final byte align, final ChatMessage unit) {
		super(align);
		loadCardImages();
		this.unit = unit;
		this.width = GameUi.framePalette;
		this.height = GameUi.frameHeight;
		this.originX = GameView.halfWidth - this.width / 2;
		this.originY = GameView.halfHeight - this.height / 2;
		this.selectedIndex = 0;
		this.backButton = new MenuItem2(GameStrings.backLabel, -1, this);
		this.attackButton = new MenuItem2(GameStrings.unitAttackLabel, 0, this);
		this.moveButton = new MenuItem2(GameStrings.moveLabel, 1, this);
		this.itemButton = new MenuItem2(GameStrings.itemLabel, 2, this);
		this.waitButton = new MenuItem2(GameStrings.unitWaitLabel, 3, this);
		this.buttons.clear();
		// Branches are tried in order and the first match wins: align 5 with kind 0 gets move even
		// at level 1, align 5 with kind 1 and level 1 gets wait, and other combinations get only
		// back.
		if (align == 1) {
			this.buttons.add(this.attackButton);
		} else if ((align == 5 || align == 4) && unit.kind == 0) {
			this.buttons.add(this.moveButton);
		} else if (align == 4 && unit.kind == 1) {
			this.buttons.add(this.itemButton);
		} else if (align == 5 && unit.level == 1) {
			this.buttons.add(this.waitButton);
		}
		this.buttons.add(this.backButton);
		this.layoutBottomRow(this.buttons);
		// updatePortraitY reads unit.sprite unconditionally, so the constructor needs a unit with
		// a non-null sprite.
		this.updatePortraitY();
	}

	@Override
	public void onCreate() {
		if (this.parentWindow != null) {
			this.parentWindow.onCreate();
		}
		super.onCreate();
	}

	@Override
	public void handleTouch() {
		super.handleTouch();
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				((MenuItem2) this.buttons.get(i)).checkTouch();
			}
		}
	}

	@Override
	public void handleKeyLeft() {
		if (this.buttons != null) {
			final int count = this.buttons.size();
			if (MainGameView.canPlay() && count > 0) {
				int previousIndex = this.selectedIndex;
				// Direction 0 steps back and direction 2 forward; clampIndex then bounds the index
				// by count - 1.
				if (MainGameView.isDirectionPressed(0)) {
					--this.selectedIndex;
					MainGameView.releaseActionKeys(0);
				} else if (MainGameView.isDirectionPressed(2)) {
					++this.selectedIndex;
					MainGameView.releaseActionKeys(2);
				}
				this.selectedIndex = GameUi.clampIndex(this.selectedIndex, count - 1, false);
				if (previousIndex != this.selectedIndex && MainGameView.canPlay()) {
					for (int i = 0; i < count; ++i) {
						final MenuItem2 button = (MenuItem2) this.buttons.get(i);
						if (i == this.selectedIndex) {
							button.hovered = true;
						} else {
							button.hovered = false;
						}
					}
				}
			}
		}
		// Key 5 activates the highlighted button; the bounds check skips it when selectedIndex is
		// past the list's end.
		if (MainGameView.keyActiveFlags[5]) {
			MainGameView.releaseActiveKey(5);
			if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
				((MenuItem2) this.buttons.get(this.selectedIndex)).activate();
			}
		}
		this.handleAltKeys();
	}

	void drawBackground(final Graphics g, final int ox, final int oy) {
		if (MainGameView.isTablet) {
			g.drawImage(GameUi.tabletMenuImage, ox, oy, 0);
			return;
		}
		this.drawFrame(g, ox, oy, this.width, this.height);
		// From here coordinates are relative to the card origin until the matching translate back,
		// which later drawing relies on.
		g.translate(ox, oy);
		g.drawImage(GameUi.menuHeaderImage, this.width / 2, this.height * 4 / 31, 3);
		g.setColor(-3757444);
		// Each panel is one rectangle with a second filled over it 1 px in and in another color,
		// leaving a one-pixel edge; with height 155 the upper panel starts at 155 * 7 / 31 = 35.
		g.fillRect(15, this.height * 7 / 31, this.width - 30, 52);
		g.fillRect(15, 100, this.width - 32, 16);
		g.setColor(-5995930);
		g.fillRect(16, this.height * 7 / 31 + 1, this.width - 30, 50);
		g.fillRect(16, 101, this.width - 32, 14);
		g.drawImage(GameUi.frameParts[13], this.width / 2, 94, 3);
		g.drawImage(GameUi.frameParts[14], 23, 130, 3);
		g.drawImage(GameUi.frameParts[16], 7, 93, 0);
		// The 6 by 46 region of part 16 is drawn again at width - 13 with transform 2 for the
		// right-hand ornament.
		g.drawRegion(GameUi.frameParts[16], 0, 0, 6, 46, 2, this.width - 13, 93, 0);
		g.drawImage(GameUi.frameParts[15], 102, 145, 3);
		g.drawImage(GameUi.frameParts[17], 48, 144, 3);
		g.translate(-ox, -oy);
	}

	/**
	 * The card's frame: a fill 10 px inside, 15 px corners, and edges tiled from frameParts 1, 3,
	 * 5 and 7 (38 px tiles across, 40 px down, the last tile flush with the far corner), the same
	 * frame GameUi.drawBigPanel draws from its images.
	 */
	void drawFrame(final Graphics g, final int x, final int y, final int w, final int h) {
		g.setColor(-2374497);
		g.fillRect(x + 10, y + 10, w - 20, h - 20);
		g.drawImage(GameUi.frameParts[0], x, y, 0);
		g.drawImage(GameUi.frameParts[2], x + w - 15, y, 0);
		// With w 200, across is 170 / 38 = 4: tiles at x + 15, 53, 91 and 129, then the last at x
		// + 147, ending at x + 185 where the right corner starts.
		final int across = (w - 15 * 2) / 38;
		for (int i = 0; i <= across; ++i) {
			final int tileX = i == across ? x + w - 38 - 15 : x + 15 + i * 38;
			g.drawImage(GameUi.frameParts[1], tileX, y, 0);
			g.drawImage(GameUi.frameParts[7], tileX, y + h - 15, 0);
		}
		final int down = (h - 15 * 2) / 40;
		for (int i = 0; i <= down; ++i) {
			final int tileY = i == down ? y + h - 38 - 17 : y + 15 + i * 40;
			g.drawImage(GameUi.frameParts[3], x, tileY, 0);
			g.drawImage(GameUi.frameParts[5], x + w - 15, tileY, 0);
		}
		g.drawImage(GameUi.frameParts[4], x, y + h - 15, 0);
		g.drawImage(GameUi.frameParts[6], x + w - 15, y + h - 15, 0);
	}

	void drawUnitPortrait(final Graphics g, final int ox, final int oy, final int width, final int height) {
		if (this.unit == null) {
			return;
		}
		final Player player = this.unit.sprite;
		if (player == null) {
			return;
		}
		g.translate(ox, oy);
		player.drawAt(g, width / 2, this.portraitY, 1, false);
		GameUi.drawOutlinedText(g, this.unit.sprite.name, width / 2, 103, 2, 0, 8);
		StatusIcons.drawValue(g, this.unit.sprite.level, width / 2 + 4, 128);
		g.translate(-ox, -oy);
	}

	void updatePortraitY() {
		// The sprite is measured only when not yet measured. Height 155 and sprite height 40 give
		// 35 + 29 + 20 - 7 = 77.
		if (this.unit.sprite.spriteHeight == 0) {
			this.unit.sprite.measureSprite();
		}
		// The portrait's y is the middle of the band from height * 7 / 31 (the panel top) to
		// height * 3 / 5, plus half the sprite height, minus 7.
		this.portraitY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.unit.sprite.spriteHeight / 2 - 7;
		// Sprites taller than 52 px go 3 px higher: spriteHeight 60 with height 155 gives 35 + 29
		// + 30 - 7 - 3 = 84.
		if (this.unit.sprite.spriteHeight > 52) {
			this.portraitY -= 3;
		}
	}

	@Override
	public void onTick(final int option, final int value) {
		switch (option) {
			// Back (-1) and wait (3) return at once; attack, move and item fall through to
			// restoring the main screen after their request.
			case -1: {
				PagedItemScreen.current.openChild(MainGameView.mainScreen);
				return;
			}
			case 3: {
				Network.get().sendUnitAction((byte) 5, (short) this.unit.id, (byte) 3);
				return;
			}
			case 0: {
				Network.get().sendUnitCommand((byte) 2, (short) this.unit.id);
				break;
			}
			case 1: {
				// Move and item send this card's align as the action byte, while wait always sends
				// 5.
				Network.get().sendUnitAction(this.align, (short) this.unit.id, (byte) 1);
				break;
			}
			case 2: {
				Network.get().sendUnitAction(this.align, (short) this.unit.id, (byte) 2);
				break;
			}
			default: {
				return;
			}
		}
		MainGameView.mainScreen.restore();
	}

	@Override
	public void paintOverlay(final Graphics g) {
		// The parent is painted first and the clip reset so the card draws over it in full;
		// buttons and portrait come after the background.
		if(parentWindow != null) {
			parentWindow.paintOverlay(g);
		}
		MainGameView.resetClip(g);
		this.drawBackground(g, originX, originY);
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				final MenuItem2 button = (MenuItem2) this.buttons.get(i);
				button.drawSprite(g, button.x, button.y);
			}
		}
		this.drawUnitPortrait(g, originX, originY, this.width, this.height);
	}
}
