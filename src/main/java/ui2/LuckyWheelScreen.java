/*
 * Runs a lucky-wheel prize panel: it places prize slots on two rings around a center point,
 * animates a spin that stops on a slot chosen elsewhere, and marks that slot as claimed. A button
 * press sends a spin request over the network and records which button was used. selectSlot then
 * starts the spin, and each tick call moves a state machine through states 1 to 5 before it
 * returns to 0. setClaimedFlags must supply the claimed array before any spin, because
 * advanceSelection and the end of a spin read it by slot index.
 */
package ui2;

import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameMath;
import game.GameUi;
import game.ProgressTracker;
import game.SpriteFrame;
import game.entity.AutoPlayer;
import game.entity.ImageCache;
import game.entity.MainItem;

public class LuckyWheelScreen extends DungeonPanel {

	public static LuckyWheelScreen instance;
	MainItem targetItem;
	/**
	 * One flag per wheel slot, set to 1 once its prize is taken. The cursor skips claimed slots
	 * and drawWheel covers them. This is the array passed to setClaimedFlags, written in place.
	 */
	byte[] claimed;
	/**
	 * Slot the spin must stop on. Starting at -1 means the first selectSlot call always starts a
	 * spin.
	 */
	byte selectedSlot = -1;
	/**
	 * Direction in which advanceSelection moves the cursor; each spin request flips it.
	 */
	boolean clockwise = false;
	public String message = "";
	/**
	 * Unclaimed slots counted by setClaimedFlags, minus one for each spin that selectSlot starts.
	 */
	int spinsLeft = 0;
	MenuItem2 firstButton;

	public LuckyWheelScreen() {
		panelWidth = 280;

		panelHeight = 230;
		if (panelHeight > GameView.screenHeight)
			panelHeight = GameView.screenHeight;

		panelX = GameView.halfWidth - panelWidth / 2;
		panelY = GameView.halfHeight - panelHeight / 2;

		centerX = panelX + 110;
		centerY = panelY + panelHeight / 2 + 6;
		// With a height of 230 this gives (230 - 25) / 5 + 5 = 46.
		rowHeight = (panelHeight - 25) / 5 + 5;

		// Works out to panelX + 210, a column to the right of the wheel that holds the counter and
		// both buttons.
		counterX = panelX + (panelWidth - 30) - 20;
		counterY = panelY + 21 + rowHeight + 1;

		// Clearing images makes the next call load the six wheel images instead of keeping any
		// earlier set.
		images = null;

		loadImages();

		closeButton = new MenuItem2(GameStrings.backLabel, -1, this);

		firstButton = new MenuItem2("", 1, 4, this);
		secondButton = new MenuItem2("", 1, 3, this);

		firstButton.setBounds(counterX, counterY + rowHeight + 30, firstButtonIcon, "");
		secondButton.setBounds(counterX, counterY + rowHeight * 2 + 25, secondButtonIcon, "");

		buttons = new NamedList();
		buttons.add(firstButton);
		buttons.add(secondButton);
		buttons.add(closeButton);

		if (MainGameView.isTablet) {
			// On tablets the close button sits at the top-right corner of the panel, pulled in so
			// it stays at least 9 pixels inside the screen.
			int xMax = panelX + panelWidth - 13;
			if (xMax > GameView.screenWidth - 9)
				xMax = GameView.screenWidth - 9;
			closeButton.setBounds(xMax, panelY + 13, MenuPanel.arrowButtonA, "");
		} else {
			GameUi.placeButton(closeButton, 2);
			focusedButton = closeButton;
			focusIndex = 1;
			secondButton.pressable = true;
		}

		refreshLayout();

		owner = null;
		clockwise = false;
	}

	@Override
	public void tick() {
		stateTimer++;

		if (state == 1) {
			// When the decrement in selectSlot left no spins, the fly-in and fast phases are
			// skipped. Entering state 4 at timer 20 lets the landing check (timer > 15) apply at
			// once.
			if (spinsLeft < 1) {
				state = 4;
				stateTimer = 20;
				return;
			}

			// An effect flies from the button that was pressed to the wheel center; at tick 33 the
			// spin moves to state 2.
			if (stateTimer == 5) {
				if (chosenButton == 4) {
					effects.add(GameScreen.createEffect((short) 78, 1, firstButton.x, firstButton.y, centerX
							- 5, centerY - 5));
				} else {
					effects.add(GameScreen.createEffect((short) 78, 2, secondButton.x, secondButton.y, centerX - 5, centerY - 5));
				}
			}
			if (stateTimer == 33) {
				state = 2;
				stateTimer = -10;
				animFrame = 0;

				effects.add(GameScreen.createEffect((short) 53, 0, centerX, centerY, centerX, centerY));
			}
			if (stateTimer >= 100) {
				state = 2;
				stateTimer = -10;
				animFrame = 0;

				effects.add(GameScreen.createEffect((short) 53, 0, centerX, centerY, centerX, centerY));
			}
		} else if (state == 2) { // FRAME TWO
			// The timer starts at -10, so the first frame is held for ten ticks; the frame index
			// is clamped so the last one stays on screen.
			if (stateTimer >= 0)
				animFrame++;
			if (animFrame >= spinFrames.length)
				animFrame = spinFrames.length - 1;

			if (stateTimer >= 30) {
				state = 3;
				stateTimer = -5;
				animFrame = 0;
			}
		} else if (state == 3) {
			if (stateTimer >= 0) {
				// The cursor is saved so the tick sound plays only on ticks where it actually
				// moved.
				int target = cursor;
				int p = 1;
				// The step interval shrinks from 6 to 4 to 3 ticks, so the cursor speeds up.
				if (stateTimer < 12)
					p = 6;
				else if (stateTimer < 20)
					p = 4;
				else
					p = 3;

				if (stateTimer % p == 0) {
					advanceSelection();
				}

				if (cursor != target) {
					SoundPlayer.play(51, SoundPlayer.channel);
				}
			}

			if (stateTimer % 15 == 0)
				SoundPlayer.play(49, SoundPlayer.channel);

			if (stateTimer >= 100) {
				state = 4;
				stateTimer = 0;
			}
		} else if (state == 4) {
			if (stateTimer >= 0) {
				int target = cursor;
				int p = 1;
				// The slowing phase steps every 4 ticks for the first 10, then every 6.
				if (stateTimer < 10)
					p = 4;
				else
					p = 6;

				if (stateTimer % p == 0) {
					advanceSelection();
				}

				if (cursor != target) {
					SoundPlayer.play(51, SoundPlayer.channel);
				}
			}

			if (stateTimer > 15) {
				// The spin stops only when the cursor passes selectedSlot after tick 15. Because
				// advanceSelection skips claimed slots, selectedSlot has to be unclaimed or this
				// never matches.
				if (cursor == selectedSlot) {

					MainItem mainItem = (MainItem) wheelItems
							.get(selectedSlot);
					int x = mainItem.unitWidth;
					int y = mainItem.unitHeight;
					effects.add(GameScreen.createEffect((short) 53, 0, x, y,
							x, y));

					state = 5;

					effects.add(GameScreen.createEffect((short) 78, 1, mainItem.unitWidth,
							mainItem.unitHeight, centerX, centerY));
					stateTimer = 00;
				}
			}

			if (stateTimer % 15 == 0)
				SoundPlayer.play(49, SoundPlayer.channel);
		} else if (state == 5) {
			// The reward animation moves one frame every 4 ticks and is clamped to the last frame
			// of rewardFrames.
			if (stateTimer >= 0 && stateTimer % 4 == 0)
				animFrame++;

			if (animFrame >= rewardFrames.length)
				animFrame = rewardFrames.length - 1;

			if (stateTimer == 24)
				effects.add(GameScreen.createEffect((short) 53, 0, centerX, centerY, centerX, centerY));

			if (stateTimer == 34) {
				MainItem item = (MainItem) wheelItems.get(selectedSlot);
				ProgressTracker spr = item.getIcon();

				// The amount popup is shown only when the item has an icon source; a ratio of -1
				// is refreshed before a frame is built from it.
				if (spr != null && spr.source != null) {
					if (spr.ratio == -1)
						spr.refresh();

					showFloatingText(" x " + GameHud.formatNumber(item.amount), centerX, centerY,
							(byte) 3, new SpriteFrame(
									spr.source, spr.ratio), 0);
				}
			}

			if (stateTimer == 70) {
				state = 0;
				stateTimer = 0;

				// The range check covers selectedSlot still being -1.
				if (selectedSlot >= 0 && selectedSlot < claimed.length)
					claimed[selectedSlot] = 1;

				// The cursor is moved off the slot just claimed so it rests on an open one.
				if (spinsLeft > 0)
					advanceSelection();
			}
		}
		// The cursor is wrapped back into range in case the item list changed size.
		if (wheelItems != null) {
			if (cursor >= wheelItems.size())
				cursor = 0;
			if (cursor < 0)
				cursor = wheelItems.size() - 1;
		}
	}

	@Override
	public void loadImages() {
		if (images == null) {
			int i;

			images = new GameImage[6];
			for (i = 0; i < images.length; i++)
				images[i] = GameImage.loadImage("/interface/lucky" + i
						+ ".png");
		}

		if (firstButtonIcon == null) {
			firstButtonIcon = new SpriteFrame(GameImage.loadImage("/interface/oc_sen.png"), 28, 27);
			secondButtonIcon = new SpriteFrame(GameImage.loadImage("/interface/lucky6.png"), 40, 42);
			altButtonIcon = new SpriteFrame(GameImage.loadImage("/interface/lucky7.png"), 40, 42);
		}

	}

	/**
	 * Takes one step in the current direction, wrapping at either end, and repeats while the slot
	 * is claimed. claimed must be at least as long as wheelItems and hold at least one 0, or the
	 * loop does not end.
	 */
	void advanceSelection() {
		do {
			if (clockwise)
				cursor++;
			else
				cursor--;

			if (cursor >= wheelItems.size())
				cursor = 0;
			if (cursor < 0)
				cursor = wheelItems.size() - 1;
		} while (claimed[cursor] == 1);
	}

	@Override
	public void onClick(int cmd, int i) {
		if (cmd == -1) {
			// Back opens the parent's own parent through the parent window; with no parent it
			// closes the dialog.
			if (parentWindow != null)
				parentWindow.openChild(parentWindow.parentWindow);
			else
				MainGameView.gameScreen.closeDialog();
		} else if (cmd == 1) {

			// Both spin buttons use command 1, with i set to 4 or 3 when they were built.
			Network.getInstance().sendWheelSpin((byte) i);

			clockwise = !clockwise;

			// chosenButton decides which button the state-1 fly-in effect starts from.
			chosenButton = i != 4 ? 3 : 4;
		}
	}

	@Override
	public void render(Graphics g) {
		if (parentWindow != null)
			parentWindow.paintOverlay(g);

		MainGameView.resetClip(g);

		if (!MainGameView.lowResolution) {
			GameUi.drawStatusPanel(g, panelX, panelY, panelWidth, panelHeight, 0);
		}

		GameUi.drawOutlinedText(g, message, GameView.halfWidth, panelY - 20, 2,
				6, 5);

		drawWheel(g);

		MenuItem2 btn;
		for (int i = 0; i < buttons.size(); i++) {
			btn = (MenuItem2) buttons.get(i);
			btn.drawSprite(g, btn.x,
					btn.y);
		}

		MenuPanel.drawResourceBox(g, GameView.screenWidth - 78,
				GameScreen.topBarHeight + 4, false);

		drawPopups(g, 0);
	}

	@Override
	public void positionItems() {
		MainItem item;
		int rotation;

		for (int i = 0; i < wheelItems.size(); i++) {
			item = (MainItem) wheelItems.get(i);
			if (i < 16) {
				// The first 16 slots lie on a circle of radius 66. The angle uses integer steps: i
				// = 3 gives 1080 / 16 = 67, and i = 4 gives 90.
				rotation = i * 360 / 16;

				// The cos and sin results are multiplied by the radius and divided by 1000.
				item.unitWidth = centerX
						+ ((GameMath.cos(GameMath
								.normalizeAngle(rotation)) * 66) / 1000);
				item.unitHeight = centerY
						+ ((GameMath.sin(GameMath
								.normalizeAngle(rotation)) * 66) / 1000);
			} else {
				// Slots past 16 go on an inner circle of radius 32, 60 degrees apart with a
				// 30-degree offset. For example i = 16 gives 990 before normalizeAngle.
				rotation = (360 / 6) * i + 30;

				item.unitWidth = centerX
						+ 1
						+ ((GameMath.cos(GameMath
								.normalizeAngle(rotation)) * 32) / 1000);
				item.unitHeight = centerY
						+ ((GameMath.sin(GameMath
								.normalizeAngle(rotation)) * 32) / 1000);
			}
		}
	}

	@Override
	public int getTargetValue() {
		// The lookup is cached and made again when the inventory changes; with no match the
		// inventory is scanned again until one turns up.
		if (targetItem == null || inventoryChanged) {
			targetItem = null;
			inventoryChanged = false;
			MainItem item;
			for (int i = 0; i < AutoPlayer.inventoryList.size(); i++) {
				item = (MainItem) AutoPlayer.inventoryList.get(i);
				if (item.type == 4 &&
						item.subId == 441) {
					targetItem = item;
					break;
				}
			}
		}

		if (targetItem != null) {
			return targetItem.count;
		}

		return 0;
	}

	static GameImage radar;

	@Override
	public void drawWheel(Graphics g) {
		if (images == null) {
			loadImages();
			return;
		}

		ProgressTracker spr_wheel;
		// The counter sprite is fetched from the cache once. If it is not there yet, the fetch is
		// tried again on the next frame.
		if (radar == null) {
			spr_wheel = ImageCache.getSprite(
					(short) 800, ImageCache.cache23000,
					(short) 23000);
			if (spr_wheel != null)
				radar = spr_wheel.source;
		}
		if (radar != null)
			g.drawImage(radar,
					counterX, counterY, 3);

		GameUi.drawCrossText(g, "" + getTargetValue(), counterX + 1, counterY + 13, 2, 5);

		if (state == 4 || state == 3) {
			if (wheelItems == null)
				;
			else {
				// Draws a strip of three items: the one before the cursor at centerY + 14, the
				// cursor item at the center, and the one after at centerY - 14.
				for (int i = -1; i < 2; i++) {
					int itemIndex = cursor + i;
					int itemSize = wheelItems.size();
					// A single add or subtract is enough for the wrap because the offset is at
					// most one.
					if (itemIndex < 0)
						itemIndex += itemSize;
					else if (itemIndex >= itemSize)
						itemIndex -= itemSize;

					((MainItem) wheelItems.get(itemIndex)).drawFull(g, centerX, centerY - 14 * i,
							24, 0, (byte) 0);
				}
			}
		}

		int wheelStep = 0, littleWheelAnim = 0;

		if (state == 5) {
			wheelStep = rewardFrames[animFrame];
			littleWheelAnim = rewardWheelFrames[animFrame];
		}

		// wheelStep picks a 95-pixel column of images[0]. The same column is drawn at the left
		// and, with transform 2, at the right to build the 190-pixel wheel.
		g.drawRegion(images[0], wheelStep * 95, 0, 95,
				190, 0, centerX - 94,
				centerY - 94, 0);

		g.drawRegion(images[0], wheelStep * 95, 0, 95,
				190, 2, centerX, centerY - 94, 0);

		g.drawRegion(images[1], 0, littleWheelAnim * 99,
				99, 99, 0, centerX,
				centerY, 3);

		// Hub image: the row at offset 33 while idle or in the fly-in phase, the spin frames in
		// state 2 until tick 23 and then both rows, otherwise the row at offset 0.
		if (state != 1 && state != 0) {
			if (state == 2) {
				if (stateTimer > 23) {
					g.drawRegion(images[4], 0, 33,
							33, 33, 0,
							centerX, centerY + 1, 3);

					g.drawRegion(images[4], 0, 0, 33, 33, 0, centerX, centerY, 3);
				} else
					g.drawRegion(images[2], 0, spinFrames[animFrame] * 33,
							33, 33, 0, centerX, centerY, 3);
			} else
				g.drawRegion(images[4], 0, 0, 33, 33, 0, centerX, centerY, 3);
		} else
			g.drawRegion(images[4], 0, 33,
					33, 33, 0, centerX, centerY, 3);

		if (state != 5) {

			MainItem item;
			ProgressTracker spr;

			for (int i = 0; i < wheelItems.size(); i++) {
				item = ((MainItem) wheelItems.get(i));

				// Odd slots on the outer ring get a dot.
				if (i < 16 && i % 2 != 0)
					GameUi.dotSheet.drawFrame(0,
							item.unitWidth, item.unitHeight, 0, 3, g);

				if (i == cursor) {
					// draw arrow
					if (markerIcon == null) {
						spr = ImageCache.getSprite(
								(short) 801, ImageCache.cache23000,
								(short) 23000);
						if (spr != null)
							markerIcon = spr.source;
					}
					if (markerIcon != null)
						g.drawRegion(markerIcon, 0, 0, 27, 27, 0,
								item.unitWidth, item.unitHeight, 3);
				}

				if (claimed != null && claimed[i] == 1)
					g.drawRegion(images[3], 0, 0, 33,
							33, 0, item.unitWidth,
							item.unitHeight, 3);
				else
					item.drawFull(g, item.unitWidth, item.unitHeight, 24, 0, (byte) 0);
			}
		}

		if (state == 5) {
			g.drawRegion(images[2], 0, spinFrames[animFrame]
					* 33, 33, 33, 0, centerX, centerY, 3);

			// On even animation frames the marker is drawn over the center, so it blinks.
			if (animFrame % 2 == 0) {
				if (markerIcon == null) {
					spr_wheel = ImageCache.getSprite(
							(short) 801, ImageCache.cache23000,
							(short) 23000);
					if (spr_wheel != null)
						markerIcon = spr_wheel.source;
				}
				if (markerIcon != null)
					g.drawImage(markerIcon, centerX, centerY, 3);
			}

			((MainItem) wheelItems.get(cursor)).drawFull(g, centerX, centerY, 24, 0, (byte) 0);
		}
	}

	static GameImage markerIcon;

	/**
	 * Repeating the current slot is ignored. Otherwise one spin is used up and tick takes over
	 * from state 1.
	 */
	public void selectSlot(byte index) {
		if (selectedSlot == index)
			return;

		selectedSlot = index;
		spinsLeft--;
		SoundPlayer.play(48,
				SoundPlayer.channel);
		state = 1; // start spin
		stateTimer = 0; // tick reset
	}

	/**
	 * Adds the number of zero flags to spinsLeft rather than resetting it; for example [1, 0, 0,
	 * 1] adds 2.
	 */
	public void setClaimedFlags(byte[] bits) {
		claimed = bits;

		for (int i = 0; i < claimed.length; i++)
			if (claimed[i] == 0)
				spinsLeft++;
	}

}
