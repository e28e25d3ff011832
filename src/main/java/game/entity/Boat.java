/*
 * Models a boat sprite on the map that bobs on the water, carries short-lived shot particles in
 * its effects list, and draws them with a clan icon, equipment effects and an animated name strip.
 * Each tick updateState ages and moves the particles, counts down the cooldown and bobs the hull.
 * Once the cooldown reaches zero, it pins y to PacketHandler.lastSpawnValue. render draws
 * back-layer particles (drawMode -1) first, then the clan icon and equipment slots, then the name
 * strip and the front-layer particles, so a particle's drawMode picks its layer.
 */
package game.entity;

import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.data.ActionRunner;
import app.data.MapSprite;
import app.game.MainGameView;
import app.net.PacketHandler;
import game.GameMath;
import game.Particle;
import game.ProgressTracker;
import game.SpriteFrame;
import ui2.GameScreen;
import ui2.WindowBase;

public class Boat extends MapSprite {
	/**
	 * Vertical bob in pixels, recomputed by updateBobbing as bobPhase / 10, which keeps it between
	 * -3 and 0.
	 */
	public int bobOffset;
	/**
	 * Phase in tenths of a pixel, moved by bobStep each tick and turned back above 0 or below -30,
	 * so it stays within -33 to 3.
	 */
	public int bobPhase;
	public int bobStep;
	public static int deckOffset = 12;
	public static GameImage hullImage;
	public static GameImage shotImage;
	public static GameImage fallbackImage;
	public static GameImage flagImage;
	public static SpriteFrame bulletSprites;
	public static SpriteFrame cannonballSprites;
	public static SpriteFrame explosionSprites;
	public static SpriteFrame splashSprites;
	public static SpriteFrame bulletSpritesAlt;
	public boolean sunk;
	/**
	 * Clan icon id from loadTargetInfo; -1 means no icon is drawn.
	 */
	public short targetIndex;
	public int speed;
	/**
	 * Set by fireShot and consumed by clearShotFlags, which pushes particles to the back layer
	 * only when a shot has fired since its last call.
	 */
	public boolean fireReady;
	public boolean visible;
	public byte iconFrame;
	public NamedList effects;
	/**
	 * Equipment effect ids for draw slots 0 to 3, so a non-null array needs at least four entries.
	 */
	public short[] animFrames;
	/**
	 * Ticks left before y starts following the water level.
	 */
	public int cooldown;
	public byte direction;
	public int labelX;
	public int labelY;
	public int labelWidth;
	public int labelHeight;
	public int deckHalfWidth;
	/**
	 * Frame counter value when the icon strip last advanced; frameIndex is the strip frame shown.
	 */
	int lastHitTime;
	int frameIndex;

	/**
	 * dir 2 gives facing 2 and shifts x 12 pixels right, any other dir gives facing 0 and shifts
	 * it 12 left, e.g. x 200 with dir 0 gives 188. direction is -1 only when y lies more than 100
	 * pixels above the map bottom.
	 */
	public Boat(short fromId, int x, int y, int yOff, byte dir) {

		effects = new NamedList("Boat.vecEff");
		deckHalfWidth = 12;
		animFrames = new short[] { 0, 1, 2, 3 };
		speed = 3;
		cooldown = 40;
		sunk = false;
		lastHitTime = 0;
		targetIndex = -1;
		fireReady = true;
		frameIndex = 0;
		direction = 0;
		iconFrame = 2;
		visible = true;

		hitWidth = 100;
		hitHeight = 70;
		offsetY = -50;
		bobStep = 3;
		id = fromId;
		this.y = y;
		// the height the boat keeps on the water (snapToWaterLevel, through handleLoadObjectList)
		spawnValue = y;
		anchorY = y + offsetY;
		bobOffset = yOff;
		facing = (byte) (dir == 2 ? 2 : 0);
		this.x = x + (dir == 2 ? deckHalfWidth : -deckHalfWidth);
		if (this.y < MainGameView.map.mapHeight - 100)
			direction = -1;
		state = 1;
		loadTargetInfo();
	}

	public void updateBobbing() {
		// A 1-in-40 chance per tick picks a fresh random step, and the bounds below then override
		// it so the phase turns back. E.g. phase -33 with step -3 flips to +3, giving -30 and
		// bobOffset -3.
		if (GameMath.randomBelow(40) == 0) {
			if (GameMath.randomBelow(2) == 0)
				bobStep = 3;
			else
				bobStep = -3;
		}
		if (bobPhase > 0 && bobStep > 0)
			bobStep = -3;
		else if (bobPhase < -30 && bobStep < 0)
			bobStep = 3;
		bobPhase = bobPhase + bobStep;
		bobOffset = bobPhase / 10;
	}

	@Override
	public boolean isOnScreen() {
		int sx = x + offsetX;
		int sy = y + bobOffset;
		// Tested against the camera at WindowBase.normalCursor: horizontally hitWidth/2 either
		// side of x + offsetX, vertically from y + bobOffset + 10 up by hitHeight.
		return sx + hitWidth / 2 >= WindowBase.normalCursor.posX && sx - hitWidth / 2 <= WindowBase.normalCursor.posX + GameView.screenWidth && sy + 10 >= WindowBase.normalCursor.posY
				&& sy + 10 - hitHeight <= WindowBase.normalCursor.posY + GameView.screenHeight;
	}

	public void fireShot(int x, int y, int kind, byte facing, int vx) {
		// Set even when effects are hidden, so clearShotFlags still runs its pass after the shot.
		fireReady = true;
		if (MainGameView.hideEffects)
			return;
		Particle p = new Particle();
		p.kind = kind;
		// The stored x of kind -1 goes unused, because drawing places it 37 pixels beside the
		// boat.
		if (kind == -1) {
			p.x = this.x;
			p.y = this.y;
			p.velX = vx;
			p.frameStep = 3;
		} else if (kind == 0) {
			// Offsets use the boat's own facing; the facing argument only sets the sprite flip
			// through variant.
			int dx = GameMath.randomInRange(20, 48);
			p.x = x + (this.facing == 2 ? dx : -dx);
			p.y = y + deckOffset - 3 + bobOffset / 2;
			p.velX = vx;
			p.frameStep = 2;
		} else if (kind == 1) {
			int dx = GameMath.randomNonZero(30);
			p.x = x + (this.facing == 2 ? deckHalfWidth : -deckHalfWidth) + dx;
			p.y = y + deckOffset - 3 + bobOffset / 2;
			p.velX = vx;
			p.frameStep = 3;
		} else if (kind == 2) {
			p.x = x + (this.facing == 2 ? deckHalfWidth : -deckHalfWidth);
			p.y = y + deckOffset - 4 + bobOffset / 2;
			p.velX = vx;
			p.frameStep = 3;
			// Only kind 2 starts in the back layer drawn by drawShots.
			p.drawMode = -1;
		}
		p.variant = facing;
		// Seven animation frames: 21 ticks at frameStep 3, 14 at frameStep 2.
		p.lifetime = p.frameStep * 7;
		effects.add(p);
	}

	public void layoutLabelLeft() {
		// Facing 2 gives labelX = x - 11, facing 0 gives x - 17.
		labelX = x - (facing == 2 ? deckHalfWidth - 15 : -deckHalfWidth + 15) - 14;
		labelWidth = 90;
		labelY = y - 6;
		labelHeight = 12;
	}

	public void layoutLabelRight(int xOff, int yOff) {
		// Facing 2 gives labelX = x - 32 + xOff, facing 0 gives x - 28 + xOff.
		labelX = x - (facing == 2 ? deckHalfWidth - 10 : -deckHalfWidth + 10) - 30 + xOff;
		labelWidth = 60;
		labelY = y + yOff;
		labelHeight = 8;
	}

	public void drawTargetMarker(Graphics g) {
		drawTargetIcon(g, targetIndex);
	}

	@Override
	public void updateState() {
		advanceShots();
		updateBobbing();
		// anchorY is recomputed after the snap so it follows the new y.
		if (cooldown <= 0)
			snapToWaterLevel();
		anchorY = y + offsetY;
	}

	public void drawTargetIcon(Graphics g, short iconId) {
		if (animFrames == null)
			return;
		EquipItem.drawEquipEffect(g, animFrames[1], 1, x, y, bobOffset, facing);
		EquipItem.drawEquipEffect(g, animFrames[2], 2, x, y, bobOffset, facing);
		byte faceDir = iconFrame != -1 ? iconFrame : 3;
		if (iconId >= 0) {
			ProgressTracker pending = ImageCache.getTracker(iconId);
			if (pending != null && pending.source != null) {
				// Alternates 16 and 15 pixels from x every 6 frames, negated unless facing is 2.
				int bob = 16 - MainGameView.frameCounter / 6 % 2 * 1;
				bob = facing == 2 ? bob : -bob;
				if (pending.ratio == -1)
					pending.refresh();
				if (pending.ratio <= 1)
					g.drawImage(pending.source, x + bob, y - 30 - bobOffset, 3);
				else {
					// With ratio above 1, the source is a vertical strip of ratio square frames,
					// value pixels each. A frame holds more than 3 ticks and the last one more
					// than 15 before wrapping. E.g. ratio 4 and value 20 show frame 2 from rows 40
					// to 59.
					int hold = 3;
					if (frameIndex >= pending.ratio - 1)
						hold = 15;
					if (GameMath.abs(MainGameView.frameCounter - lastHitTime) > hold) {
						frameIndex = frameIndex + 1;
						if (frameIndex >= pending.ratio)
							frameIndex = 0;
						lastHitTime = MainGameView.frameCounter;
					}
					g.drawRegion(pending.source, 0, frameIndex * pending.value, pending.value, pending.value, 0, x + bob, y - 30 - bobOffset, 3);
				}
			}
		}
		EquipItem.drawEquipEffect(g, (short) 0, 100 + faceDir, x, y, bobOffset, facing);
	}

	public void drawNameTag(Graphics g, byte face) {
		// The 78 by 12 strip's row flips every 12 frames (source y 0 or 12). The normal face uses
		// flagImage while ActionRunner is active, showing nothing at main-player stance 2, and
		// shotImage otherwise; other faces use fallbackImage.
		if (face == MainGameView.normalFace) {
			if (ActionRunner.active) {
				if (GameScreen.mainPlayer.stance != 2)
					g.drawRegion(flagImage, 0, MainGameView.frameCounter / 12 % 2 * 12, 78, 12, facing, x, y + deckOffset + 2, 3);
			} else {
				g.drawRegion(shotImage, 0, MainGameView.frameCounter / 12 % 2 * 12, 78, 12, facing, x, y + deckOffset + 2, 3);
			}
		} else {
			g.drawRegion(fallbackImage, 0, MainGameView.frameCounter / 12 % 2 * 12, 78, 12, facing, x, y + deckOffset + 2, 3);
		}
	}

	public void drawShots(Graphics g) {
		// Back layer only; the frame is age / frameStep wrapped by the strip's frame count.
		for (int i = 0; i < effects.size(); ++i) {
			Particle p = (Particle) effects.get(i);
			if (p.drawMode != -1)
				continue;
			if (p.kind == 2)
				cannonballSprites.drawStrip(p.age / p.frameStep % cannonballSprites.frameCount, p.x, p.y, p.variant, 3, g);
			else if (p.kind == -1) {
				SpriteFrame s = bulletSprites;
				if (ActionRunner.active)
					s = bulletSpritesAlt;
				s.drawStrip(p.age / p.frameStep % s.frameCount, x + (facing == 2 ? 37 : -37), y + deckOffset - 3 + bobOffset / 2, facing, 3, g);
			} else {
				SpriteFrame s = bulletSprites;
				if (ActionRunner.active)
					s = bulletSpritesAlt;
				s.drawStrip(p.age / p.frameStep % s.frameCount, p.x, p.y, p.variant, 3, g);
			}
		}
		if (animFrames != null)
			EquipItem.drawEquipEffect(g, animFrames[0], 0, x, y, bobOffset, facing);
	}

	public void drawHull(Graphics g) {
		g.drawRegion(hullImage, 0, 0, 59, 39, facing, x + 0, y + deckOffset - 6 - bobOffset, 33);
	}

	public void drawBoatBody(Graphics g, byte face) {
		if (animFrames != null)
			EquipItem.drawEquipEffect(g, animFrames[3], 3, x, y, bobOffset, facing);
		if (!MainGameView.hideEffects)
			drawNameTag(g, face);
		// A hidden face still gets slot 3 and the name strip, but no front-layer particles.
		if (face == MainGameView.hiddenFace)
			return;
		for (int i = 0; i < effects.size(); ++i) {
			Particle p = (Particle) effects.get(i);
			if (p.drawMode <= -1)
				continue;
			if (p.kind == 2)
				cannonballSprites.drawStrip(p.age / p.frameStep % cannonballSprites.frameCount, p.x, p.y, p.variant, 3, g);
			else if (p.kind == -1) {
				SpriteFrame s = bulletSprites;
				if (ActionRunner.active)
					s = bulletSpritesAlt;
				s.drawStrip(p.age / p.frameStep % s.frameCount, x + (facing == 2 ? 37 : -37), y + deckOffset - 3 + bobOffset / 2, facing, 3, g);
			} else {
				SpriteFrame s = bulletSprites;
				if (ActionRunner.active)
					s = bulletSpritesAlt;
				s.drawStrip(p.age / p.frameStep % s.frameCount, p.x, p.y, p.variant, 3, g);
			}
		}
	}

	public void drawBoatWithFlag(Graphics g) {
		byte face = MainGameView.normalFace;
		if (MainGameView.effectPlayer != null && MainGameView.effectPlayer.active)
			face = MainGameView.hiddenFace;
		drawBoatBody(g, face);
	}

	public void snapToWaterLevel() {
		y = PacketHandler.lastSpawnValue;
	}

	public void loadTargetInfo() {
		Player target = Player.findById(id, (byte) 0);
		if (target == null || target.clan == null || MainGameView.offlineMode)
			return;
		targetIndex = target.clan.iconId;
	}

	public void clearShotFlags() {
		// Sends every particle to the back layer once per shot, then clears the flag.
		if (fireReady) {
			for (int i = 0; i < effects.size(); ++i)
				((Particle) effects.get(i)).drawMode = -1;
		}
		fireReady = false;
	}

	public void setAnimation(short[] frames, byte frameIdx) {
		animFrames = frames;
		iconFrame = frameIdx;
	}

	public void advanceShots() {
		// Walks from the end so removing an expired particle does not disturb entries still to be
		// visited.
		for (int i = effects.size() - 1; i >= 0; --i) {
			Particle p = (Particle) effects.get(i);
			p.x += p.velX;
			p.age = p.age + 1;
			if (p.age >= p.lifetime)
				effects.remove(p);
		}
		if (cooldown > 0)
			cooldown = cooldown - 1;
	}

	public void respawn(int x, int y, int yOff, byte dir) {
		this.y = y;
		bobOffset = yOff;
		facing = (byte) (dir == 2 ? 2 : 0);
		this.x = x + (dir == 2 ? deckHalfWidth : -deckHalfWidth);
		layoutLabelRight(0, 0);
		// Restarting the cooldown keeps this y for 40 ticks before snapping resumes; spawnValue
		// and the bob phase stay as they were.
		cooldown = 40;
	}

	@Override
	public void render(Graphics g) {
		if (!visible)
			return;
		drawShots(g);
		drawTargetMarker(g);
		drawBoatWithFlag(g);
	}
}
