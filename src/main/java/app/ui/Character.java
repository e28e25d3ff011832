/*
 * Shows a result dialog built on MsgDialog whose layout, animation and input depend on the page
 * mode held in pageHeight: a list of units (modes 0–3 and 10–19), a three-column grid (20), a
 * spinning reward wheel (21), or names rising above a player sprite (22). startBattle or
 * showTeamList loads the units and sizes the dialog. Each frame, onCreate advances effects,
 * timers, the wheel phase and placedCount, which sets how many units are revealed. paintOverlay
 * then draws from that same state. handleTouch and handleKeyLeft ignore button input in mode 22,
 * and in mode 21 until phase reaches 2.
 */
package app.ui;

import app.anim.Camera;
import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.game.MainGameView;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.SpriteFrame;
import game.entity.ImageCache;
import game.entity.MainItem;
import game.entity.Player;
import game.entity.AutoPlayer;
import game.entity.Unit;
import ui2.GameScreen;

public class Character extends MsgDialog {

	String caption = "";
	/**
	 * Selects a header style: a triple in rowColors and a frame of GameUi.headerSideSheet; -1
	 * gives the plain rounded header in drawHeader.
	 */
	byte selectedIndex3 = -1;
	/**
	 * Position of the arrow drawn while ShopTab.autoBuyRemaining is positive; handleExitClick
	 * tests taps around it.
	 */
	public int exitX = 243, exitY = 76;
	/**
	 * In mode 22 every rising unit is drawn relative to this sprite's screen position.
	 */
	Player anchorSprite = null;
	/**
	 * Count of units already revealed; the list and grid draw only this many, and onCreate raises
	 * it by one per reveal interval.
	 */
	int placedCount = 0;
	Unit[] fighters;
	/**
	 * Wheel state in mode 21: 0 spinning, 1 stopped frame, 2 result frame with input enabled.
	 */
	byte phase = 0;

	int tickCount;
	int listY;
	/**
	 * Pixels added to each unit's screenY per frame in mode 22.
	 */
	int scrollStep;
	int idleFrames;
	/**
	 * Key passed to ImageCache.lookupTracker to find the wheel image.
	 */
	short rewardId;
	/**
	 * Frames since showTeamList; mode 22 closes at 200 whatever the units' positions.
	 */
	int timerFrames;

	// Header strip colors, three shades per style
	public static int[] rowColors = { -9426176, -7714290, -7714290, -10158080,
			-7602176, -4784128,
			-15400104, -14283131, -12574276, -9947390, -6662127, -3373778,
			-15727484, -15597386, -13035009, -16513215, -15657359, -15195190
	};

	/**
	 * drawDiceGrid fills each grid row with entries row%2 and row%2+2, so the shading alternates
	 * between rows.
	 */
	public static int[] boardColors = { -1392245, -3563155, -863583, -2968700 };
	public static MainItem pendingRecord;
	SpriteFrame spinner;

	/**
	 * One row per spin tick with the vertical nudge of each of the three wheel columns; its 38
	 * rows also bound the spin length, so drawWheel can index it with tickCount safely.
	 */
	int[][] slotOffsets = { { -1, 0, 1 }, { -1, 0, 1 }, { 0, 0, 0 },
			{ 0, 0, 0 }, { 1, 0, -1 }, { 1, 0, -1 }, { -1, 0, 1 },
			{ -1, 0, 1 }, { 0, 0, 0 }, { 0, 0, 0 }, { 1, 0, -1 },
			{ 1, 0, -1 }, { -1, 0, 1 }, { -1, 0, 1 }, { 0, 0, 0 },
			{ 0, 0, 0 }, { 1, 0, -1 }, { 1, 0, -1 }, { -1, 0, 1 },
			{ 0, 0, 0 }, { 1, 0, -1 }, { -1, 0, 1 }, { 0, 0, 0 },
			{ 1, 0, -1 }, { -1, 0, 1 }, { 0, 0, 0 }, { 1, 0, -1 },
			{ -1, 0, 1 }, { 0, 0, 0 }, { 1, 0, -1 }, { 0, 0, 0 },
			{ 1, 0, -1 }, { -1, 0, 1 }, { 0, 0, 0 }, { 1, 0, -1 },
			{ -1, 0, 1 }, { 0, 0, 0 }, { 1, 0, -1 } };

	/**
	 * True only when pendingRecord matches an inventory item by subId and type and that item's
	 * count is above 1; the first match decides, and a null record gives false.
	 */
	private boolean hasSavedRecord() {
		if(pendingRecord == null) {
			return false;
		} else {
			for(int i = 0; i < AutoPlayer.inventoryList.size(); i++) {
				MainItem item = (MainItem)AutoPlayer.inventoryList.get(i);
				if(item.subId==pendingRecord.subId && item.type==pendingRecord.type) {
					return item.count > 1;
				}
			}
			
		}return false;
		
	}

	/**
	 * Loaded lazily by drawDiceGrid and drawHeader when GameUi.diceImages is still null; indices 0
	 * to 4 are all used by those two methods.
	 */
	private void loadDiceImages() {
		GameUi.diceImages = new GameImage[5];
		for (int i = 0; i < GameUi.diceImages.length; i++) {
			GameUi.diceImages[i] = GameImage.loadImage(
					"/interface/diavongquay" + i + ".png");
		}
	}

	/**
	 * Draws the caption, a badge behind the rows (not in mode 3), then the first placedCount
	 * units. Kind 99 shows the special icon, and kind 3 drops the speed prefix.
	 */
	private void drawFighterList(Graphics g, int y) {
		font.drawText(g, caption, visibleRows + 15, y, 0);
		if (pageHeight != 3) {
			GameUi.drawBadge(g, visibleRows + 10, y + rowHeight / 2 + 5, topIndex - 20, fighters.length * rowHeight,
					(byte) 0, 4);
		}
		y = y + rowHeight;
		// Saved so onCreate can aim the reveal effect at the row of the next unit, listY +
		// placedCount * rowHeight.
		listY = y;
		for (int i = 0; i < placedCount; i++) {
			if (i < fighters.length) {
				Unit fighter = fighters[i];
				// Mode 3 centres each unit's animation with a fixed 50 px step instead of
				// rowHeight.
				if (pageHeight == 3) {
					fighter.drawAnimated(g, visibleRows + topIndex / 2, y + 16);
					y += 50;
				} else {
					if (fighter.kind == 99) {
						g.drawImage(GameUi.specialItemIcon, visibleRows + 28, y + rowHeight / 4 + 1,
								3);
						GameUi.fontForIndex(fighter.fontIndex).drawText(g, " " + fighter.speed + fighter.name, visibleRows + 42, y,
										0);
					} else {
						fighter.drawAnimated(g, visibleRows + 28, y + rowHeight / 4);
						String text2 = fighter.speed + " " + fighter.name;
						if (fighter.kind == 3) {
							text2 = fighter.name;
						}
						GameUi.drawStyledText(g, text2, visibleRows + 43, y, 0,
								fighter.fontIndex);
					}
					y += rowHeight;
				}
			}
		}
	}

	/**
	 * Board rows are drawn only for whole groups of three units. Cells follow column i%3 and row
	 * i/3: with rowHeight 44, unit 4 sits at x = centre and iy = y + 22 + 44 - 4 = y + 62. Only
	 * revealed units with slot >= 0 get an image and speed.
	 */
	private void drawDiceGrid(Graphics g, int y) {
		if (GameUi.diceImages == null) {
			loadDiceImages();
		}
		int availablePoints;
		int i;
		for (availablePoints = 0; availablePoints < fighters.length / 3; availablePoints++) {
			g.setColor(boardColors[availablePoints % 2 + 0]);
			g.fillRect(visibleRows + topIndex / 2 - 50, y + rowHeight
					* availablePoints, 100, 36);
			g.setColor(boardColors[availablePoints % 2 + 2]);
			g.fillRect(visibleRows + topIndex / 2 - 50, y + rowHeight
					* availablePoints, 100, 36);
			g.drawRegion(GameUi.diceImages[availablePoints % 2 + 1], 0, 0, 36, 36, 0,
					visibleRows + topIndex / 2 - 80, y + rowHeight
							* availablePoints, 0);
			g.drawRegion(GameUi.diceImages[availablePoints % 2 + 1], 0, 36, 36, 36, 0,
					visibleRows + topIndex / 2 + 80 - 36, y + rowHeight
							* availablePoints, 0);
			// Row label glyphs are stacked 17 px apart in diceImages[4], so row n uses the strip
			// at n * 17.
			g.drawRegion(GameUi.diceImages[4], 0, availablePoints * 17, 13, 17,
					0, visibleRows + topIndex / 2 - 70, y + rowHeight
							* availablePoints + rowHeight / 2 - 5, 3);
		}
		for (i = 0; i < fighters.length; i++) {
			int x = visibleRows + topIndex / 2 - rowHeight + i % 3 * rowHeight;
			int iy = y + rowHeight / 2 + rowHeight * (i / 3) - 4;
			g.drawRegion(GameUi.diceImages[3], 0, i / 3 % 2 * 30, 30, 30, 0, x,
					iy, 3);
			if (i < placedCount) {
				Unit fighter2 = fighters[i];
				if (fighter2.slot >= 0) {
					if (fighter2.kind == 99) {
						g.drawImage(GameUi.specialItemIcon,
								x, iy - 3, 3);
					} else {
						fighter2.drawAnimated(g, x,
								iy - 3);
					}

					GameUi.fontForIndex(fighter2.fontIndex)
							.drawText(g, "" + fighter2.speed, x - 1, iy + 3, 0);
				}
			}
		}
	}

	/**
	 * In phase 0 the wheel image is split into three vertical thirds, each shifted by its
	 * slotOffsets entry plus a shared random shake. There is no shake for ticks 0–9, a small one
	 * for 10–23 and a wider horizontal one from 24. Phase 1 shows frame 1, and phase 2 draws
	 * nothing here.
	 */
	private void drawWheel(Graphics g) {
		int dx = 0;
		int dy = 0;
		if (phase == 0) {
			if (spinner != null && tickCount < slotOffsets.length) {
				if (tickCount >= 10 && tickCount < 24) {
					dx = GameMath.randomNonZero(2);
					dy = GameMath.randomNonZero(2);
				} else if (tickCount < 24) {
					dx = 0;
					dy = 0;
				} else {
					dx = GameMath.randomNonZero(3);
					dy = GameMath.randomNonZero(2);
				}
				for (int i = 0; i < 3; i++) {
					g.drawRegion(spinner.image, (i % 3) * spinner.frameWidth / 3,
							0, spinner.frameWidth / 3, spinner.frameHeight, 0,
							GameView.halfWidth - spinner.frameWidth / 2 + spinner.frameWidth
									/ 3 * (i % 3) + dx, GameView.halfHeight
									- spinner.frameHeight / 2
									+ slotOffsets[tickCount][i % 3] * 1 + dy, 0);
					// The spinSheet overlay is drawn once, over the middle column.
					if (i == 1) {
						GameUi.spinSheet.drawStrip(tickCount
								% GameUi.spinSheet.frameCount, GameView.halfWidth + dx, GameView.halfHeight
								+ dy, 0, 3, g);
					}
				}
			}
		} else if (phase == 1 && spinner != null) {
			spinner.drawStrip(1, GameView.halfWidth, GameView.halfHeight, 0, 3, g);
		}
	}

	@Override
	public void onCreate() {
		// Effects that are finished after advance() are removed. The i-- keeps the index on
		// the element that slid into the removed slot.
		for (int i = 0; i < uniEffects.size(); i++) {
			var effect = (Camera)uniEffects.get(i);
			effect.advance();
			if(effect.finished==true) {
				uniEffects.remove(effect);
				i--;
			}
		}
		int i;
		int j;
		// Mode 22: units rise by scrollStep per frame. The dialog closes once every unit has
		// reached screenY >= 0 for 40 frames, if there are no units, or after 200 frames. For
		// example, five units start at 0 to -96 with step 4, so the last one arrives after 24
		// frames and the dialog closes about 40 frames later.
		if (pageHeight == 22) {
			timerFrames++;
			if (fighters != null) {
				boolean boo = true;
				for (i = 0; i < fighters.length; i++) {
					j = fighters[i].screenY += scrollStep;
					if (j < 0) {
						boo = false;
					}
				}
				// idleFrames grows only on frames when all units are in place, because of the
				// short-circuit.
				if (boo && ++idleFrames >= 40) {
					MainGameView.activeScreen = null;
				}
			} else {
				MainGameView.activeScreen = null;
			}
			if (timerFrames >= 200) {
				MainGameView.activeScreen = null;
			}
		} else {
			if (closing) {
				shrinkWidth();
			} else {
				growWidth();
				if(MainGameView.canPlay()) {
					handleKeyLeft();
				}
				handleTouch();
				i = pageHeight;
				if (i == 21) {
					tickCount++;
					if (phase == 0) {
						// The tick sound plays at ticks 10, 20 and 30 only.
						if (tickCount % 10 == 0 && tickCount <= 30) {
							SoundPlayer.play(27, SoundPlayer.volume);
						}
						// The spin length shrinks with game speed: at speedPercent 0 it is
						// (int)(38/1.0) = 38 ticks, and at 100 it is 19.
						if (tickCount >= (int) ((double) slotOffsets.length / (1.0D + (double) MainGameView.speedPercent / 100.0D))) {
							phase = 1;
							tickCount = 0;
							SoundPlayer.play(52, SoundPlayer.volume);
						}
						// The wheel image may not be cached when the dialog opens, so the lookup
						// is retried every 5 ticks until it succeeds.
						if (tickCount % 5 == 0 && spinner == null) {
							ProgressTracker tracker = ImageCache.lookupTracker(rewardId, ImageCache.cache23000, (short) 23000);
							if (tracker != null && tracker.source != null) {
								spinner = new SpriteFrame(
										tracker.source, 2);
							}
						}
					} else if (phase == 1 && tickCount >= 3) {
						phase = 2;
					}
				} else {
					// Modes 1, 2 and 10–19 reveal rows and mode 20 reveals grid cells; any other
					// mode stops here, since it already shows every unit.
					if (i != 1 && i != 2 && (i < 10 || i > 19)) {
						if (i != 20) {
							return;
						}

						if (placedCount >= fighters.length) {
							return;
						}

						tickCount++;
						// Reveal interval in ticks: 10 at speedPercent 0, and (int)(10/2.0) = 5 at
						// 100. The effect fires on the tick where tickCount % j == 2, and the unit
						// appears when tickCount % j reaches 0.
						j = (int) (10.0D / (1.0D + (double) MainGameView.speedPercent / 100.0D));
						if (tickCount % j == 2) {
							// Same cell formula as drawDiceGrid, taking the grid top as itemCount
							// + fontSize + 10.
							int ax = visibleRows + topIndex / 2 - rowHeight + placedCount % 3 * rowHeight;
							int ay = itemCount + MainGameView.fontSize + 10 + rowHeight / 2 + rowHeight * (placedCount / 3) - 4;
							SoundPlayer.play(47, SoundPlayer.volume);
							uniEffects.add(GameScreen.newProjectile((short) 53, 0, ax, ay, (byte) 0, (String) null));
						}

						if (tickCount % j != 0) {
							return;
						}
					} else {
						if (placedCount >= fighters.length) {
							return;
						}

						tickCount++;
						j = (int) (10.0D / (1.0D + (double) MainGameView.speedPercent / 100.0D));
						if (tickCount % j == 2) {
							SoundPlayer.play(26, SoundPlayer.volume);
							uniEffects.add(GameScreen.newProjectile((short) 53, 0, visibleRows + 30,
									listY + placedCount * rowHeight, (byte) 0, (String) null));
						}

						if (tickCount % j != 0) {
							return;
						}
					}

					++placedCount;
				}

			}
		}
	}

	@Override
	public void handleTouch() {
		// The exit-arrow tap is checked before the mode gates, so it still works in modes 22 and
		// 21 while their buttons are blocked.
		if (MainGameView.tapped && ShopTab.autoBuyRemaining > 0) {
			handleExitClick();
		}

		if (pageHeight == 22) {
			return;
		}

		if (pageHeight == 21 && phase != 2) {
			return;
		}

		super.handleTouch();
	}

	@Override
	public void handleKeyLeft() {
		int j;
		if (pageHeight == 22) {
			return;
		}

		if (pageHeight == 21 && phase != 2) {
			return;
		}

		// The previous selection is kept so hover flags are refreshed only when the index actually
		// changed.
		j = selectedIndex;
		int size = buttons.size();
		int i;
		if (MainGameView.isDirectionPressed(0)) {
			--selectedIndex;
			MainGameView.releaseActionKeys(0);
		} else if (MainGameView.isDirectionPressed(2)) {
			++selectedIndex;
			MainGameView.releaseActionKeys(2);
		}

		selectedIndex = GameUi.clampIndex(selectedIndex, size - 1, false);
		if (j != selectedIndex && MainGameView.canPlay()) {
			// Landing on a button with an empty name sends the selection back to the first button.
			if (((MenuItem2) buttons.get(selectedIndex)).name.length() <= 0) {
				selectedIndex = 0;
			}

			for (i = 0; i < size; i++) {
				MenuItem2 it = (MenuItem2) buttons.get(i);
				if (i == selectedIndex) {
					it.hovered = true;
				} else {
					it.hovered = false;
				}
			}
		}

		// Action key 5 is released before use so a single press activates the selected button only
		// once.
		if (MainGameView.keyActiveFlags[5]) {
			MainGameView.releaseActiveKey(5);
			if (buttons != null && selectedIndex < buttons.size()) {
				((MenuItem2) buttons.get(selectedIndex)).activate();
			}
		}

	}

	@Override
	public void paintOverlay(Graphics g) {
		int w;
		int j;
		int h;
		int iy;
		if (pageHeight == 22) {
			// Units with screenY from 0 to 119 are drawn above the anchor, moving up as screenY
			// grows; the others are hidden.
			for (w = 0; w < fighters.length; w++) {
				Unit fighter = fighters[w];
				j = fighter.screenY;
				if (j >= 0 && j < 120) {
					if (fighter.kind == 99) {
						g.drawImage(
								GameUi.specialItemIcon,
								anchorSprite.screenX,
								anchorSprite.screenY - 52 - j, 3);
						GameUi.fontForIndex(fighter.fontIndex).drawText(g, " " + fighter.speed + fighter.name, anchorSprite.screenX + 14, anchorSprite.screenY
										- 56 - fighters[w].screenY, 0);
					} else {
						fighter.drawAnimated(g, anchorSprite.screenX, anchorSprite.screenY - 52 - j);
						String text = fighter.speed + " " + fighter.name;
						if (fighter.kind == 3) {
							text = fighter.name;
						}

						GameUi.drawStyledText(g, text, anchorSprite.screenX + 15,
								anchorSprite.screenY - 56 - fighters[w].screenY, 0,
								fighter.fontIndex);
					}
				}
			}
			return;
		}
		
		MainGameView.resetClip(g);
		// While the wheel spins or shows its stopped frame, only effects with counter -1 and the
		// wheel are drawn; the frame, text and buttons wait for phase 2.
		if (pageHeight == 21) {
			if (phase == 0 || phase == 1) {
				for (w = 0; w < uniEffects.size(); w++) {
					var effect = (Camera)uniEffects.get(w);
					if (effect.counter == -1) {
						effect.onResize(g, 0, 0);
					}
				}

				drawWheel(g);
				if (ShopTab.autoBuyRemaining > 0) {
					MenuPanel.arrowButtonA.
					drawStrip(0, exitX, exitY, 0, 3, g);
				}
				
				MainGameView.resetClip(g);
				return;
			}
		}

		if (pageHeight == 21) {
			GameUi.drawWideFrame(g, GameView.halfWidth - maxWidth / 2 - 4,
					itemCount - 4, maxWidth + 8, scrollOffset + 8);
			MainGameView.resetClip(g);
		} else {
			int w_half;
			if (pageHeight == 2 || pageHeight == 3
					|| (pageHeight >= 10 && pageHeight <= 19)) {
				GameUi.drawWideFrameSmall(g, GameView.halfWidth - maxWidth / 2,
						itemCount, maxWidth, scrollOffset);
				MainGameView.resetClip(g);
			} else {
				// For the other modes the backdrop uses currentWidth, which growWidth and
				// shrinkWidth animate, and the clip crops the content to that width while the
				// dialog opens or closes.
				drawBackdrop(g, GameView.halfWidth - currentWidth / 2, itemCount, currentWidth, scrollOffset,
						maxWidth, GameUi.STYLE_PLAIN);
				MainGameView.resetClip(g);
				w_half = GameView.halfWidth - currentWidth / 2;
				w = currentWidth;
				h = GameView.screenHeight;
				g.setClipRect(w_half, 0, w, h);
			}
		}

		drawHeader(g);
		GameUi.drawOutlinedText(g, title, visibleRows + topIndex / 2,
				itemCount + 0 + 15, 2, 6, 5);
		iy = itemCount + MainGameView.fontSize;
		iy += 10;
		int i;
		if (labels != null) {
			for (i = 0; i < labels.length; i++) {
				// In mode 0 the first message line is centred in the body font; all other lines
				// are left-aligned in the dialog font.
				if (i == 0 && pageHeight == 0) {
					Font.bodyFont.drawText(g, labels[i], visibleRows
							+ topIndex / 2, iy, 2);
				} else {
					font.drawText(g, labels[i], visibleRows + 15, iy, 0);
				}
				iy += MainGameView.lineHeight;
			}
		}

		if (fighters != null) {
			if (pageHeight == 20) {
				drawDiceGrid(g, iy);
			} else {
				drawFighterList(g, iy);
			}
		}

		// Effects whose counter is not -1 are drawn after the content so they appear on top of the
		// revealed units.
		for (i = 0; i < uniEffects.size(); i++) {
			var effect = (Camera)uniEffects.get(i);
			if (effect.counter != -1) {
				effect.onAttach(g);
				effect.onResize(g, 0, 0);
			}
		}

		if (buttons != null) {
			for (i = 0; i < buttons.size(); i++) {
				MenuItem2 b = (MenuItem2) buttons.get(i);
				b.drawSprite(g, b.x, b.y);
			}
		}

		if (ShopTab.autoBuyRemaining > 0) {
			MenuPanel.arrowButtonA.
			drawStrip(0, exitX, exitY, 0, 3, g);
		}

	}

	/**
	 * Modes 21 and 20 draw fixed strips with an icon at each end, the right one mirrored by
	 * transform 2. Other modes use the rowColors triple at selectedIndex3 * 3 when a style is set
	 * and the game is not paused.
	 */
	public void drawHeader(Graphics g) {
		if (pageHeight == 21) {
			g.setColor(-1267638);
			g.fillRect(visibleRows + topIndex / 2 - 45, (itemCount + 13), 90, 16);
			g.setColor(-6221);
			g.fillRect(visibleRows + topIndex / 2 - 45, (itemCount + 14), 90, 14);
			g.setColor(-1826);
			g.fillRect(visibleRows + topIndex / 2 - 45, (itemCount + 17), 90, 8);
			g.drawRegion(
					GameUi.headerIcon,
					0,
					0,
					16,
					16,
					0,
					visibleRows + topIndex / 2 - 45 - 15,
					itemCount + 11 + 2, 0);
			g.drawRegion(
					GameUi.headerIcon, 0, 0, 16,
					16, 2,
					visibleRows + topIndex / 2 + 45 - 1,
					itemCount + 11 + 2, 0);
		} else if (pageHeight == 20) {
			if (GameUi.diceImages == null) {
				loadDiceImages();
			}

			g.setColor(-6325937);
			g.fillRect(visibleRows + topIndex / 2 - 60, (itemCount + 13), 120, 16);
			g.setColor(-4418715);
			g.fillRect(visibleRows + topIndex / 2 - 60, (itemCount + 14), 120, 14);
			g.drawRegion(
					GameUi.diceImages[0],
					0,
					0,
					16,
					16,
					0,
					visibleRows + topIndex / 2 - 60 - 15,
					itemCount + 11 + 2, 0);
			g.drawRegion(
					GameUi.diceImages[0], 0, 0, 16,
					16, 2,
					visibleRows + topIndex / 2 + 60 - 1,
					itemCount + 11 + 2, 0);
		} else if (selectedIndex3 >= 0 && !MainGameView.isPaused) {
			g.setColor(rowColors[selectedIndex3 * 3]);
			g.fillRect(visibleRows + 16, itemCount + 11, topIndex - 30, 20);
			g.setColor(rowColors[selectedIndex3 * 3 + 1]);
			g.fillRect(visibleRows + 17, itemCount + 12, topIndex - 32, 18);
			g.setColor(rowColors[selectedIndex3 * 3 + 2]);
			g.fillRect(visibleRows + 18, itemCount + 13, topIndex - 34, 16);
			GameUi.headerSideSheet.drawStrip(selectedIndex3,
					visibleRows + 15, itemCount + 11 + 10, 0, 3, g);
			GameUi.headerSideSheet.drawStrip(selectedIndex3,
					visibleRows + 15 + (topIndex - 28), itemCount
							+ 11 + 10, 2, 3, g);
		} else {
			g.setColor(-805042);
			g.fillRoundRect(visibleRows + 10, itemCount
					+ 12, topIndex - 20, 16, 4, 4);
		}

	}

	
	public void setMenu(NamedList buttons) {
		this.buttons = buttons;
		layoutButtons(-2, false);
	}

	
	/**
	 * Resets the dialog state, then chooses caption, row height and initial reveal count from
	 * pageType. Mode 21 shows all units at once and starts the wheel with its effect. Modes 0 and
	 * 3 also show every unit, while 1, 2 and 10–19 start empty and reveal over time.
	 */
	public void startBattle(byte pageType, String titleText, String msgText,
			Unit[] fighters, short rewardId) {
		spinner = null;
		pageHeight = pageType;
		this.fighters = fighters;
		title = titleText;
		this.rewardId = rewardId;
		rowHeight = 22;
		uniEffects.clear();
		font = Font.smallFont;
		tickCount = 0;
		selectedIndex3 = -1;
		// reset() runs before the new button list is built, so the buttons it creates are the ones
		// that remain.
		reset();
		buttons = new NamedList();
		int w;
		int h;
		if (pageType != 0 && pageType != 3) {
			if (pageType == 1 || pageType == 2 || pageType >= 10) {
				rowHeight = 26;
				caption = GameStrings.statusText;
				placedCount = 0;
				if (pageType >= 10 && pageType < 20) {
					selectedIndex3 = (byte) (pageType - 10);
				}

				if (pageType == 1) {
					if(hasSavedRecord()) {
						MenuItem2 recordButton = new MenuItem2(GameStrings.recordLabel, 11,this);
						buttons.add(recordButton);
					}
				} else if (pageType == 21) {
					spinner = null;
					placedCount = fighters.length;
					ProgressTracker lt = ImageCache
							.lookupTracker(rewardId,
									ImageCache.cache23000, (short) 23000);
					if (lt != null && lt.source != null) {
						spinner = new SpriteFrame(lt.source, 2);
					}
					uniEffects.add(GameScreen.createEffectWithOwner(
							(short) 144, 1, GameView.halfWidth, GameView.halfHeight,
							2300, (byte) 0, (String) null));
				}
			}
		} else {
			caption = GameStrings.battleTitle;
			placedCount = fighters.length;
		}

		mainButton = new MenuItem2(GameStrings.buttonOk, 10,this);
		buttons.add(mainButton);
		labels = null;
		topIndex = 160;
		int i;
		if (fighters != null) {
			for (i = 0; i < fighters.length; i++) {
				h = fighters[i].kind;
				String label = fighters[i].speed + " " + fighters[i].name;
				if (h == 3) {
					label = fighters[i].name;
				}
				// Width is the larger of 160 and the widest label plus 60, capped at the screen
				// width; mode 20 then forces 190.
				w = Font.bodyFont.stringWidth(label) + 60;
				if (w > topIndex) {
					topIndex = w;
				}
			}
		}

		if (topIndex > GameView.screenWidth) {
			topIndex = GameView.screenWidth;
		}

		if (pageType == 20) {
			topIndex = 190;
			rowHeight = 44;
		}

		i = 0;
		if (msgText != null && msgText.length() > 0) {
			labels = font.wrapText(msgText, topIndex - 20);
			i = labels.length;
		}

		// Height adds text lines, button, header and unit rows. For example, four units at
		// rowHeight 26 with no message give extraHeight + BASE_HEIGHT + 26 + fontSize + 104.
		scrollOffset = MsgDialog.extraHeight + MainGameView.lineHeight * i;
		scrollOffset += MenuItem2.BASE_HEIGHT + rowHeight;
		scrollOffset += MainGameView.fontSize;
		if (fighters != null) {
			if (pageType == 3) {
				scrollOffset += fighters.length * 50;
				for (i = 0; i < fighters.length; i++) {
					// Each pass overwrites the style, so the last unit's slot minus 500 wins.
					selectedIndex3 = (byte) (fighters[i].slot - 500);
				}
			} else if (pageType == 20) {
				// The grid height replaces the sum above: six units at rowHeight 44 give
				// BASE_HEIGHT + 3 * 44.
				scrollOffset = MenuItem2.BASE_HEIGHT + (fighters.length / 3 + 1)
						* rowHeight;
			} else {
				scrollOffset += fighters.length * rowHeight;
			}
		}

		// The style is clamped to the last header frame, but only while not paused.
		if (!MainGameView.isPaused && selectedIndex3 >= GameUi.headerSideSheet.frameCount) {
			selectedIndex3 = (byte) (GameUi.headerSideSheet.frameCount - 1);
		}

		maxWidth = topIndex;
		visibleRows = GameView.halfWidth - topIndex / 2;
		// Starting at width 5 lets growWidth animate the dialog opening from a sliver.
		currentWidth = 5;
		// Top edge that centres the dialog vertically.
		itemCount = GameView.halfHeight - scrollOffset / 2 - 0 - 5;
		layoutButtons(-2, false);
	}

	public void showTeamList(byte mode, String title, String label,
			Unit[] members, short priceCap, Player handler) {
		spinner = null;
		pageHeight = mode;
		fighters = members;
		this.title = title;
		rewardId = priceCap;
		anchorSprite = handler;
		timerFrames = 0;
		idleFrames = 0;
		scrollStep = 3;
		// Longer lists rise faster so the last unit still arrives within the 200-frame limit in
		// onCreate.
		if (members.length >= 5) {
			scrollStep = 4;
		}

		MainGameView.chatLog.addMessage(GameStrings.sectionLabel, "","-- " + label + " --", (byte) 1, false,0);

		for (int i = 0; i < fighters.length; i++) {
			// Units start 24 px apart below the visible range, so they appear one after another as
			// onCreate raises them.
			fighters[i].screenY = 0 - i * 24;
			String text = fighters[i].speed + " " + fighters[i].name;
			if (fighters[i].kind == 3) {
				text = fighters[i].name;
			}

			MainGameView.chatLog.addMessage(GameStrings.sectionLabel, "", text, (byte) 1, false, 5);
		}

	}
	
	public void handleExitClick() {
		// The tap area is a 25 px square starting 10 px left of and above the arrow; a hit cancels
		// auto-buy and consumes the tap.
		if (MainGameView.isTouchInside(exitX - 10, exitY - 10, 25, 25)) {
			if (ShopTab.autoBuyRemaining > 0) {
				ShopTab.autoBuyRemaining = 0;
			}
			MainGameView.tapped = false;
		}
	}
	/** The names the message handlers use for startBattle and setMenu. */
	public void setup(byte pageType, String titleText, String msgText, Unit[] fighters, short rewardId) {
		startBattle(pageType, titleText, msgText, fighters, rewardId);
	}

	public void setOptions(NamedList buttons) {
		setMenu(buttons);
	}
}
