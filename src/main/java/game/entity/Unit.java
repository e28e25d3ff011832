/*
 * A map object that either pops out and falls (mode 0) or flies straight to a point (mode 1).
 * After that first phase it flies toward a target player or retreats toward a fixed screen point,
 * and is removed at the end of that flight or after lifetime seconds. update advances movement
 * once per frame, draw picks a sprite from a registry chosen by kind, and activate selects a
 * labelled unit, opens a battle for one with subUnits, or reports a pickup to the server.
 */
package game.entity;

import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.Registry;
import app.data.GameConfig;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Character;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.MenuEntry;
import game.Mover;
import game.ProgressTracker;
import game.SpriteFrame;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.WindowBase;

public class Unit extends Player {
	public int activeTimer;
	public int barOffset;
	public int colorIndex;
	public int labelOffset;
	public int labelTime;
	public int labelTimer;
	public int lifetime;
	/**
	 * The per-frame step added to x while duration is positive and while moving.
	 */
	public int moveX;
	public int moveY;
	public Unit[] subUnits;
	public Player retreatFrom;
	/**
	 * The distance divided by this gives a flight's frame count: 16 for the falling constructor, 8
	 * otherwise and after the first pause ends.
	 */
	public int stepDivisor;
	public int swayStep;
	/**
	 * The sway offset changed by tickHealth; draw uses swing/10 to shorten the sprite and shift
	 * its shadow.
	 */
	public int swing;
	public int pendingAction;
	public byte level;
	public int amount;

	/**
	 * Launch constructor (mode 0): a random sideways drift and upward speed, with a random
	 * duration, give a short arc that update bends with gravity.
	 */
	public Unit(short id, byte kind, String name, int x, int y, short spriteId, byte colorIndex) {

		this.id = id;
		this.kind = kind;
		this.name = name;

		// Positions are clamped to stay at least 48 pixels inside every map edge.
		if (x < 48) {
			x = 48;
		}

		if (x > MainGameView.mapConfig.mapWidth - 48) {
			x = MainGameView.mapConfig.mapWidth - 48;
		}

		if (y < 48) {
			y = 48;
		}

		if (y > MainGameView.mapConfig.mapHeight - 48) {
			y = MainGameView.mapConfig.mapHeight - 48;
		}

		this.x = x;
		this.y = y;
		this.spriteId = spriteId;
		this.colorIndex = colorIndex;
		this.spriteHeight = -1;
		this.spriteWidth = -1;
		this.moveX = GameMath.randomSigned(1, 5);

		this.moveY = -GameMath.randomInRange(3, 10);
		this.stepDivisor = 16;

		this.duration = GameMath.randomInRange(5, 12);
		this.swayStep = 4;
		this.labelOffset = 0;
		// Kind 4 with sprite 10 or 286 draws its shadow 20 pixels lower and, in layout mode 1,
		// skips its name label.
		if (this.kind == 4 && (this.spriteId == 10 || this.spriteId == 286)) {
			this.labelOffset = 20;
		}
		this.startTime = MainGameView.currentTime;
		// lifetime is in seconds, measured from startTime in update.
		this.lifetime = 60;
		this.flashing = false;
		this.mode = 0;

	}

	/**
	 * Fly-to constructor (mode 1): no gravity; computeMove splits the trip to (destX, destY) into
	 * steps of about 8 pixels.
	 */
	public Unit(short id, byte kind, String name, int x, int y, short spriteId, byte colorIndex, int destX, int destY) {
		

		this.id = id;
		this.kind = kind;
		this.name = name;

		if (x < 48) {
			x = 48;
		}

		if (x > MainGameView.mapConfig.mapWidth - 48) {
			x = MainGameView.mapConfig.mapWidth - 48;
		}

		if (y < 48) {
			y = 48;
		}

		if (y > MainGameView.mapConfig.mapHeight - 48) {
			y = MainGameView.mapConfig.mapHeight - 48;
		}

		this.x = x;
		this.y = y;
		this.spriteId = spriteId;
		this.colorIndex = colorIndex;
		this.spriteHeight = -1;
		this.spriteWidth = -1;
		this.stepDivisor = 8;
		this.startTime = MainGameView.currentTime;
		this.lifetime = 60;
		this.flashing = false;
		this.mode = 1;
		this.computeMove(destX - this.x, destY - this.y, null);

	}

	public static Unit selected;
	public static ProgressTracker cachedFrame;
	public SpriteFrame anim = null;
	int duration;
	long startTime;
	public byte mode;
	/**
	 * Set once a homing or retreat flight starts; update then steps without gravity until
	 * stepCount reaches stepLimit, then removes the unit.
	 */
	boolean moving;
	boolean retreating = false;
	int stepCount;
	int stepLimit;
	int flashTimer;

	private boolean isSpecialSkill() {
		return this.kind == 4 && (this.spriteId == 10 || this.spriteId == 286);
	}

	/**
	 * An image at least twice as tall as it is wide becomes a vertical strip of square frames of
	 * its width; for example, 32x96 gives 32x32 frames. spriteHeight becomes the width either way.
	 * A null or sourceless image leaves spriteLoaded false, so a later frame retries.
	 */
	private void initSprite(ProgressTracker m) {
		if (m != null && m.source != null) {
			int width = GameImage.scaledWidth(m.source.bitmap);
			int halfHeight = GameImage.scaledHeight(m.source.bitmap) / 2;
			if (halfHeight >= width) {
				this.anim = new SpriteFrame(m.source, width, width);
			}

			this.spriteLoaded = true;
			this.spriteHeight = width;
		}
	}

	/**
	 * Random walk of swing: roughly one call in 40 picks a new direction, and the bounds checks
	 * turn it back, keeping swing between -52 and 4 in steps of 4.
	 */
	@Override
	public void tickHealth() {
		if (GameMath.randomBelow(40) == 0) {
			if (GameMath.randomBelow(2) == 0) {
				this.swayStep = 4;
			} else {
				this.swayStep = -4;
			}
		}
		if (this.swing > 0 && this.swayStep > 0) {
			this.swayStep = -4;
		} else if (this.swing < -50 && this.swayStep < 0) {
			this.swayStep = 4;
		}

		this.swing += this.swayStep;
	}

	/**
	 * Splits a displacement into len = distance/stepDivisor integer steps (at least 1). A zero
	 * component is replaced by 1 before dividing. If Player.distance gives 100 for (100, 1) with
	 * divisor 8, then len is 12 and the velocity is (8, 0). The result goes into the mover when
	 * one is given; otherwise it goes into duration and this unit's velocity.
	 */
	public Mover computeMove(int dx, int dy, Mover mover) {

		int i = 1;

		int dirX = dx;
		int dirY = dy;

		if (dirY == 0) {
			dirY = 1;
		}

		if (dirX == 0) {
			dirX = 1;
		}

		int len = Player.distance(dirX, dirY) / this.stepDivisor;

		if (len == 0) {

			i = 1;

		} else {

			i = len;

		}

		len = dirY / i;
		int vecX = dirX / i;

		dy = len;
		dx = vecX;

		if (GameMath.abs(dy) > GameMath.abs(dirY)) {

			dy = dirY;

		}

		if (GameMath.abs(dx) > GameMath.abs(dirX)) {

			dx = dirX;

		}

		if (mover != null) {

			mover.x = this.x;
			mover.y = this.y;
			mover.velX = dx;
			mover.velY = dy;
			mover.targetX = this.targetX;
			mover.targetY = this.targetY;
			mover.pauseFrames = i;

		} else {

			this.duration = i;
			this.moveX = dx;
			this.moveY = dy;

		}

		return mover;

	}

	/**
	 * Negative sprite ids and unlisted kinds give null, and kind 99 shares the static cachedFrame.
	 * Kinds 3, 4, 5, 7, 109 and 105 each read their own ImageCache registry with the id limit
	 * shown.
	 */
	public ProgressTracker lookupSprite() {
		ProgressTracker m = null;
		Registry registry = null;
		int maxId = 0;

		if (this.spriteId < 0) {
			return null;
		}

		if (this.kind == 99) {
			return cachedFrame;
		}
		if (this.kind == 3) {
			registry = ImageCache.kind3Images;
			maxId = 3000;
		} else if (this.kind == 4) {
			registry = ImageCache.kind4Images;
			maxId = 2000;
		} else if (this.kind == 5) {
			registry = ImageCache.kind5Images;
			maxId = 6000;
		} else if (this.kind == 7) {
			registry = ImageCache.kind7Images;
			maxId = 6500;
		} else if (this.kind == 109) {
			registry = ImageCache.kind109Images;
			maxId = 23000;
		} else if (this.kind == 105) {
			registry = ImageCache.kind105Images;
			maxId = 20000;
		} else {
			return null;
		}

		m = ImageCache.getImage(this.spriteId, registry, (short) maxId);

		return m;
	}

	public void drawAnimated(Graphics g, int x, int y) {
		ProgressTracker m = this.lookupSprite();
		if (m != null && m.source != null) {
			if (!this.spriteLoaded) {
				this.initSprite(m);
			}

			if (this.anim != null) {
				// The strip advances one frame every three game frames and wraps at frameCount.
				int tick = MainGameView.frameCounter / 3 % this.anim.frameCount;
				int frame = tick > this.anim.frameCount - 1 ? 0 : tick;
				this.anim.drawStrip(frame, x, y, 0, 3, g);
			} else {
				if (this.spriteHeight == 0) {
					this.spriteHeight = GameImage.scaledHeight(m.source.bitmap);
				}

				g.drawImage(m.source, x, y, 3);
			}
		}

	}

	@Override
	public void update() {
		if (this.removed) {
			return;
		}

		// Launch phase: while duration is positive the unit moves by its velocity, and in mode 0
		// gravity adds 2 to moveY each frame. A moveY of -6 rises 6, 4 and 2 pixels, then falls.
		if (this.duration > 0) {
			this.x += this.moveX;
			this.y += this.moveY;
			if (this.mode == 0) {
				this.moveY += 2;
			}

			--this.duration;
		}

		// While menu 8 is open, every frame with duration at zero calls
		// MenuEntry.handleConfirm(false).
		if (this.duration == 0 && GameScreen.lastMenuId == 8) {
			MenuEntry.handleConfirm(false);
		}

		// A homing or retreat flight ignores duration and ends by removal after stepLimit frames.
		if (this.moving) {
			++this.stepCount;
			this.x += this.moveX;
			this.y += this.moveY;

			if (this.stepCount >= this.stepLimit) {
				this.removed = true;
			}
		} else if (this.duration <= 0) {
			if (this.duration == 0) {
				this.stepDivisor = 8;
			}

			if (this.target != null) {
				this.startMoveTowards();
			}

			if (this.retreatFrom != null) {
				this.startRetreat();
			}
		}

		// The flash set by activate or applyUpdate stays on for 41 update calls.
		if (this.flashing) {
			++this.flashTimer;
			if (this.flashTimer > 40) {
				this.flashing = false;
				this.flashTimer = 0;
			}
		}

		// Regardless of movement, the unit is removed once lifetime seconds (60 by default) have
		// passed since creation.
		if ((MainGameView.currentTime - this.startTime) / 1000L >= this.lifetime) {
			this.removed = true;
		}

		if (GameConfig.gameMode == 4) {
			this.tickHealth();
		}

		// labelTimer drops by one per elapsed second. Advancing labelTime by 1000 instead of
		// resetting it to now keeps the countdown from drifting.
		if (this.labelTimer > 0 && MainGameView.currentTime - this.labelTime > 1000L) {
			--this.labelTimer;
			this.labelTime += 1000L;
		}

	}

	/**
	 * Opens a battle screen built from subUnits under this unit's name, then removes the unit.
	 */
	public void notifyDead() {
		Character ba = new Character();
		ba.startBattle((byte) 1, this.name, GameStrings.battleTitle, this.subUnits, (short) -1);
		MainGameView.setScreen(ba);
		this.removed = true;
	}

	/**
	 * Aims at the target's x and half its sprite height above its y, and sets stepLimit to len + 1
	 * frames. For example, (80, -40) with divisor 8, if distance gives 89, yields len 11, velocity
	 * (7, -3) and 12 frames.
	 */
	public void startMoveTowards() {
		int dirX;
		int dirY;
		int len;

		this.targetX = this.target.x;
		this.targetY = this.target.y - this.target.spriteHeight / 2;

		dirX = this.targetX - this.x;
		dirY = this.targetY - this.y;

		if (dirY == 0) {
			dirY = 1;
		}

		if (dirX == 0) {
			dirX = 1;
		}

		len = Player.distance(dirX, dirY) / this.stepDivisor;

		if (len == 0) {
			len = 1;
		}

		this.moveX = dirX / len;
		this.moveY = dirY / len;

		if (GameMath.abs(this.moveX) > GameMath.abs(dirX)) {
			this.moveX = dirX;
		}

		if (GameMath.abs(this.moveY) > GameMath.abs(dirY)) {
			this.moveY = dirY;
		}

		this.stepCount = 0;
		this.stepLimit = len + 1;
		this.duration = 0;
		this.moving = true;
	}

	public void startRetreat() {

		// Team 0 retreats to 40 pixels left of the screen centre and any other team to 100 pixels
		// right of it, both at y 60.
		if (this.retreatFrom.team == 0) {
			this.targetX = GameView.halfWidth - 40;
		} else {
			this.targetX = GameView.halfWidth + 100;
		}
		this.targetY = 60;
		// posX is subtracted here and the current posX is added back in draw while retreating.
		this.x -= WindowBase.normalCursor.posX;

		int dirX = this.targetX - this.x;
		int dirY = this.targetY - this.y;

		if (dirY == 0) {
			dirY = 1;
		}

		if (dirX == 0) {
			dirX = 1;
		}

		int len = Player.distance(dirX, dirY) / this.stepDivisor;

		if (len == 0) {
			len = 1;
		}

		this.moveX = dirX / len;
		this.moveY = dirY / len;

		if (GameMath.abs(this.moveX) > GameMath.abs(dirX)) {
			this.moveX = dirX;
		}

		if (GameMath.abs(this.moveY) > GameMath.abs(dirY)) {
			this.moveY = dirY;
		}

		this.stepCount = 0;
		this.stepLimit = len + 1;

		this.duration = 0;

		this.moving = true;
		this.retreating = true;

	}

	@Override
	public void activate(int reason) {
		// A removed unit ignores activation. A label other than the empty string, null included,
		// makes this unit Unit.selected. An unlabelled unit with subUnits opens the battle and
		// sends nothing. Every other path sends the pickup and starts the flash.
		if (this.removed) {
			return;
		} else {
			if (!"".equals(this.label)) {

				Unit.selected = this;

			} else {

				if (this.subUnits != null) {

					this.notifyDead();
					return;

				}

			}

			Network.getInstance().sendPickup(this.id, this.kind);
			this.flashing = true;
		}
	}

	@Override
	public void onTick() {
		// Every tick runs activate again with reason 2.
		this.activate(2);
	}

	@Override
	public void draw(Graphics g) {
		ProgressTracker m = null;
		int frame = 0;
		int baseY = 0;

		// While retreating, only the sprite is drawn, shifted by the current cursor posX, with no
		// shadow or label.
		if (this.retreating) {
			this.drawAnimated(g, WindowBase.normalCursor.posX + this.x, this.y);
		} else {
			int x = this.x;
			int y = this.y;
			m = this.lookupSprite();

			if (!this.spriteLoaded) {
				this.initSprite(m);
			}

			if (m != null && m.source != null) {

				if (this.spriteWidth < 0) {

					this.spriteWidth = GameImage.scaledWidth(m.source.bitmap);

				}

				if (this.spriteHeight < 0) {

					this.spriteHeight = GameImage.scaledHeight(m.source.bitmap);
				}

				baseY = y;

				// The shadow appears only after the launch phase, offset by swing/10 and by
				// labelOffset.
				if (this.duration <= 0) {

					g.drawImage(GameUi.shadowImage, x, baseY - this.swing / 10 - 4 + this.labelOffset, 33);

				}

				if (this.anim != null) {
					int tick = MainGameView.frameCounter / 3 % this.anim.frameCount;
					frame = tick > this.anim.frameCount - 1 ? 0 : tick;
					this.anim.drawStrip(frame, x, y, 0, 3, g);
				} else if (this.swing / 10 != 0) {
					g.drawRegion(m.source, 0, 0, this.spriteWidth, this.spriteHeight + this.swing / 10, 0, x,
							y, 33);
				} else {
					g.drawImage(m.source, x, y, 33);
				}
			}

			// Layout mode 1 draws the full name label unless the unit is kind 4 with sprite 10 or
			// 286; other modes show only the countdown, when one is running.
			if (GameHud.layoutMode == 1) {
				if (!this.isSpecialSkill()) {
					this.drawLabel(g, (byte) (this.kind == 3 ? this.colorIndex : 0), 0);
				}
			} else if (this.labelTimer > 0) {
				GameUi.drawOutlinedText(g, "( " + this.labelTimer + " )", this.x,
						this.y - this.barOffset - this.spriteHeight - 18, 2, 6, 7);
			}
		}
	}

	@Override
	public void drawName(Graphics g, int x, int y) {
		GameUi.drawStyledText(g, this.name, 48 + x, y, 1, this.colorIndex);
	}

	@Override
	public void drawLabel(Graphics g, byte style, int line) {
		if (GameScreen.isMenuBlocked((byte) 0)) {
			return;
		} else {
			if (line == 0) {
				GameUi.fontForIndex(this.colorIndex).drawText(g, this.name, this.x,
						this.y - this.barOffset - this.spriteHeight - 18, 2);
			}

			if (this.labelTimer > 0) {
				GameUi.drawOutlinedText(g, "( " + this.labelTimer + " )", this.x,
						this.y - this.barOffset - this.spriteHeight - 28, 2, 6, 7);
				GameUi.drawOutlinedText(g, this.label, this.x, this.y - this.barOffset - this.spriteHeight - 38,
						2, 5, 7);
			}
		}
	}

	public static Unit findById(int id, byte type) {
		// Returns null when the player found is not a Unit, and also when no player is found.
		Player p = Player.findPlayer(id, type);
		return p instanceof Unit ? (Unit) p : null;
	}

	/** A status update from the server: kind and its value; the unit flashes while it shows. */
	public void applyUpdate(short kind, short value) {
		this.statusType = kind;
		this.statValue = value;
		this.flashing = true;
	}
}

