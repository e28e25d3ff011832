/*
 * Runs one particle-based visual effect whose behaviour is chosen by the numeric type in accum and
 * the sub-variant in mode2. A constructor records position, side and any partner, target,
 * destination or start delay, then calls setupState, which dispatches to a per-type routine that
 * loads sprite sheets into frame1, shadowLayer, frame6 or topLayer, fixes layerIndex and seeds the
 * particles list. Each game tick, advance increments tickCount and runs that type's update, which
 * moves the effect, ages or spawns particles, may queue follow-up effects through GameScreen, and
 * calls reset2 when the effect is over. onAttach draws the current state per type from the same
 * fields, inside a catch that logs and drops a failing frame, while onResize draws a few types
 * shifted by an offset. Because setup, update and draw for a type all read the same fields and
 * expect the same kind of object in particles, a type's three routines must be changed together.
 */
package app.anim;

import app.game.MainGameView;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import game.entity.AutoPlayer;
import game.entity.Player;
import game.GameMath;
import game.GameStrings;
import game.LineSegment;
import game.Mover;
import game.Particle;
import game.SpriteFrame;
import game.buff.ActionHandler;
import game.buff.ActionRequest;
import ui2.GameScreen;
import ui2.TabScreen;
import ui2.WindowBase;

/**
 * Particle based visual effect; each variant has its own setup and per-tick update routine.
 */
public class EffectView extends Camera
{
	/**
	 * Rows of three colour values that spawnFan indexes by cooldown2. Each sector's colour is a
	 * random entry of the row half the time and entry 2 otherwise, so entry 2 is the most common
	 * pick. cooldown2 is used as the row index without a range check, so it has to stay between 0
	 * and 2.
	 */
	public static int[][] colorPalettes = new int[][]{
			{-466912, -479160, -1},
			{-9732096, -4133256, -1},
			{-14369793, -4790017, -1}
	};

	/**
	 * Number of frames in the sequence type 161 plays. initPattern sets it to the length of
	 * frameSequenceGroups[bonusCount], and both the draw and advance treat delayTicks + 20 -
	 * bulletCount as the tick where that sequence ends and the closing burst of particles is
	 * spawned.
	 */
	int delayTicks;
	/**
	 * Per-tick frame table for table-driven types. Types 88, 91, 92, 103, 124, 125, 139 and 142
	 * index it with tickCount, 152 with tickCount modulo its length, 121 with tickCount / 2
	 * clamped to the last entry (as colours), and 119 with each particle's age. A type reading it
	 * by tickCount needs layerIndex no larger than its length, which initFixedPattern ensures by
	 * setting layerIndex to that length.
	 */
	int[] frameIndices;
	/**
	 * Fixed frame sequences: for type 161, initPattern stores four and bonusCount picks one; for
	 * type 136 the draw treats group tickCount as the list of cells to draw together on that tick,
	 * while tickCount is below the number of groups.
	 */
	int[][] frameSequenceGroups;
	/**
	 * Vertical lift per tick for type 127, built by initChase2 with one entry per tick up to
	 * layerIndex. The draw raises the sprite by angles[tickCount] while tickCount is inside the
	 * array and draws at posY once it runs past the end.
	 */
	int[] angles;
	/**
	 * Type 166's position in firePattern, advanced once per tick and wrapped to 0 at the array
	 * length. The 75/78 branch of onAttach declares a local of the same name, which hides this
	 * field inside that branch.
	 */
	int extraTicks;
	/**
	 * Cases 30, 85, 144 and 145 pick colors[i / 2], so each pair of consecutive segments shares a
	 * colour, and segments past the array fall back to 0. Cases 154 and 155 cycle it with
	 * tickCount % colors.length; an empty array throws there, and onAttach's catch drops the frame.
	 */
	int[] colors;
	/**
	 * Passed by updateCooldown and updateWait to spawnFan as the smallest start distance of a ray
	 * from the fan's centre.
	 */
	int attackTimer;
	/**
	 * Passed to spawnFan as the largest start distance; spawnFan raises it to attackTimer + 1 when
	 * it is not larger, so the range is never empty.
	 */
	int attackCount;
	/**
	 * Sub-variant of the effect type, written by every constructor before setupState. Setup,
	 * update and draw all branch on it; initVariant may overwrite it with 0 when logged in, and
	 * every later read then sees the overwritten value.
	 */
	byte mode2 = 0;
	/**
	 * Live particles of the effect. Depending on the type it holds Particle, Mover or LineSegment
	 * objects, and each update and draw loop casts to the kind its own setup inserted, so adding
	 * another kind to a type's list makes that cast throw. Loops that remove while walking the
	 * list step the index back by one, so the element shifted into the freed slot is not skipped.
	 */
	NamedList particles = new NamedList();
	/**
	 * Second list used only by type 54: ring particles from updateBurst2 that land on tile 0 or 2
	 * are added here as well, age separately, and queue effect 63 on every second removal at age
	 * 8. onAttach draws them with shadowLayer when that sheet is set.
	 */
	NamedList debris = new NamedList();
	/**
	 * Overloaded per type: an added frame offset in the draws of types 13 and 23, the side
	 * argument of type 20's draw, and for type 161 a random shift from initPattern that moves the
	 * end of the first phase from tick 20 to tick 20 - bulletCount.
	 */
	int bulletCount = 0;
	/**
	 * Type 161's index into frameSequenceGroups, chosen once by initPattern and read by both its
	 * draw and its advance.
	 */
	int bonusCount = 0;
	/**
	 * Starts true; onStop clears it only for type 22. While true, updateParticles keeps emitting
	 * trail particles and steering; once false, that method waits for the particles to expire,
	 * ends the effect and queues effect 91, and the type-22 draw stops showing its main sprite.
	 */
	boolean active2 = true;
	/**
	 * Particle count: initSwarm stores 10 here when logged in and 20 otherwise, and updateCooldown
	 * and updateWait pass it to spawnFan as the number of sectors, each of which produces a pair
	 * of rays.
	 */
	int burstCount = 0;
	/**
	 * Frame values 0 to 4 for type 166, three entries each; advance steps extraTicks through it
	 * and copies the current entry into waitTime.
	 */
	int[] firePattern = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
	/**
	 * Row of colorPalettes that spawnFan draws colours from; it starts at 0.
	 */
	int cooldown2 = 0;
	/**
	 * Delay before a timed effect may end, compared with MainGameView.currentTime - startTime. The
	 * scale differs by type: 85, 96 and 145 compare the raw difference, 130, 131, 150 and 152
	 * divide it by 1000 first, and 156 divides it by 100, so the same value stands for different
	 * lengths.
	 */
	int startDelay;
	/**
	 * MainGameView.currentTime captured when the effect was built; only the two constructors that
	 * take startDelay set it, so effects built any other way keep 0 here.
	 */
	long startTime;
	/**
	 * Sideways drift per tick of type 158.
	 */
	int driftX;
	/**
	 * Player the effect aims at, set only by the constructor that looks one up by type and slot;
	 * the other constructors leave it null. Setups such as initVariantSprites, initTrail,
	 * initBossIntro, initPattern, spawnSparks2 and aimAtTarget read it without a null check, so
	 * those types rely on that constructor, which skips setup entirely when the lookup fails.
	 */
	Player target2;

	/**
	 * Builds an effect with no partner, target or destination at posX, posY. tickCount and step
	 * are written before setupState so a setup routine can override step.
	 */
	public EffectView(short accum, byte mode2, int posX, int posY, byte side)
	{
		this.tickCount = 0;
		this.accum = accum;
		this.mode2 = mode2;
		this.posX = posX;
		this.posY = posY;
		this.side = side;
		this.step = 1;
		this.setupState();
	}

	/**
	 * Same as the first constructor but keeps partner, the player passed along to every follow-up
	 * effect this one queues through GameScreen.
	 */
	public EffectView(short accum, byte mode2, int posX, int posY, byte side, Player partner)
	{
		this.tickCount = 0;
		this.accum = accum;
		this.mode2 = mode2;
		this.posX = posX;
		this.posY = posY;
		this.side = side;
		this.partner = partner;
		this.step = 1;
		this.setupState();
	}

	/**
	 * Timed variant: startTime is captured before setupState, so updates that compare elapsed time
	 * with startDelay measure from construction.
	 */
	public EffectView(short accum, byte mode2, int posX, int posY, int startDelay, byte side, Player partner)
	{
		this.tickCount = 0;
		this.accum = accum;
		this.mode2 = mode2;
		this.posX = posX;
		this.posY = posY;
		this.side = side;
		this.startDelay = startDelay;
		this.startTime = MainGameView.currentTime;
		this.partner = partner;
		this.step = 1;
		this.setupState();
	}

	/**
	 * Variant with a destination: limitX, limitY are stored before setupState because setups such
	 * as initBounce, initLink and initFlight derive their motion from the destination minus the
	 * position.
	 */
	public EffectView(short accum, byte mode2, int posX, int posY, int limitX, int limitY, byte side, Player partner)
	{
		this.tickCount = 0;
		this.accum = accum;
		this.mode2 = mode2;
		this.posX = posX;
		this.posY = posY;
		this.limitX = limitX;
		this.limitY = limitY;
		this.side = side;
		this.partner = partner;
		this.step = 1;
		this.setupState();
	}

	/**
	 * Aims at the player found by type and slot; the effect ends at once when there is none.
	 */
	public EffectView(short accum, byte mode2, int posX, int posY, short targetType, byte targetSlot, byte side, Player partner, int startDelay)
	{
		this.tickCount = 0;
		this.accum = accum;
		this.mode2 = mode2;
		this.posX = posX;
		this.posY = posY;
		this.side = side;
		this.partner = partner;
		// The lookup result is stored in target2 even when it is null, so the null check below and
		// later code see the same value.
		Player target = Player.findByType(targetType, targetSlot);
		this.target2 = target;
		if (target == null)
		{
			// Ending here means setupState never runs, so no sprite sheet, layerIndex or particle
			// is set for this effect.
			this.reset2();
		}
		else
		{
			this.startDelay = startDelay;
			this.startTime = MainGameView.currentTime;
			// The destination starts at the target's coordinates; updates such as stepPhase and
			// updatePhase later raise limitY to the target's mid-height on tick 1.
			this.limitX = target.x;
			this.limitY = target.y;
			this.updateFacing();
			this.step = 1;
			this.setupState();
		}
	}

	/**
	 * Runs the setup routine of this effect's type (accum) once, from the constructors. Types
	 * with no routine of their own keep the fields the constructor set.
	 */
	private void setupState()
	{
		// Several types share a routine (46/159, 48/50, 53/77, 69/83, 73/74, 75/78, 79/177,
		// 87/128, 107/110/115, 140/167, 154/155); those routines branch on accum internally where
		// the shared types differ.
		switch (this.accum)
		{
			case 6:
				this.initWarp();
				break;
			case 11:
				this.spawnSparks();
				break;
			case 21:
				this.spawnBurst();
				break;
			case 22:
				this.initHoming();
				break;
			case 24:
				this.initVariantSprites();
				break;
			case 27:
				this.initChase();
				break;
			case 31:
				this.initBursts();
				break;
			case 32:
				this.initRise();
				break;
			case 46:
			case 159:
				this.initSprites();
				break;
			case 47:
				this.spawnPair();
				break;
			case 48:
			case 50:
				this.initBurst();
				break;
			case 49:
				this.initBounce();
				break;
			case 53:
			case 77:
				this.initFlash();
				break;
			case 54:
				this.initVariant();
				break;
			case 60:
				this.initScatter2();
				break;
			case 63:
				this.initType();
				break;
			case 69:
			case 83:
				this.initSpin();
				break;
			case 70:
				this.initTrail(3);
				break;
			case 73:
			case 74:
				this.initLink();
				break;
			case 75:
			case 78:
				this.initFlight();
				break;
			case 76:
				this.initCluster();
				break;
			case 79:
			case 177:
				this.initBanner();
				break;
			case 87:
			case 128:
				this.initRandomField();
				break;
			case 93:
				this.spawnCloud();
				break;
			case 96:
				this.fireAtTarget();
				break;
			case 97:
				this.aimAtTarget();
				break;
			case 101:
				this.initSwarm();
				break;
			case 102:
				this.initDrop();
				break;
			case 104:
				this.initRain();
				break;
			case 105:
				this.initStrike();
				break;
			case 107:
			case 110:
			case 115:
				this.initWave();
				break;
			case 108:
				this.initScatter();
				break;
			case 119:
				this.initCurve();
				break;
			case 120:
				this.initPulse();
				break;
			case 125:
				this.initFixedPattern();
				break;
			case 127:
				this.initChase2();
				break;
			case 137:
				this.initBarrage();
				break;
			case 140:
			case 167:
				this.initTimed();
				break;
			case 146:
				this.spawnRing();
				break;
			case 147:
				this.initFacing();
				break;
			case 154:
			case 155:
				this.initOrbit();
				break;
			case 160:
				this.spawnSparks2();
				break;
			case 161:
				this.initPattern();
				break;
			case 162:
				this.initBossIntro();
				break;
			case 168:
				this.initMode();
				break;
			default:
				break;
		}
	}

	/**
	 * Type 24 setup: centres the effect on target2 and picks sheet, end tick and step from mode2.
	 * Variant 0 sits half the target's height above its y and variant 1 sits 8 pixels above its
	 * full height; with y 200 and height 40 that is 180 and 152. Any other mode2 returns early,
	 * leaving posY and frame1 as they were. followTarget repeats the same placement every tick.
	 */
	private void initVariantSprites()
	{
		this.posX = this.target2.x;
		byte variant = this.mode2;
		int top;
		if (variant == 0)
		{
			this.frame1 = new SpriteFrame(55, 32, 30);
			this.layerIndex = 6;
			this.step = 1;
			top = this.target2.y;
			Player target = this.target2;
			top -= target.height / 2;
		}
		else
		{
			if (variant != 1)
			{
				return;
			}

			this.frame1 = new SpriteFrame(56, 28, 15);
			this.layerIndex = 8;
			this.step = 2;
			top = this.target2.y;
			Player target = this.target2;
			top = top - target.height - 8;
		}

		this.posY = top;
	}

	/**
	 * Type 37 update: a projectile that moves from tick 1 and hits when tickCount reaches
	 * layerIndex. At the hit it applies action 1 to target2 and queues impact effect 25 (mode2 1)
	 * or 8, plus effect 93 variant 2, at the destination. Before the hit, variant 1 leaves a trail
	 * particle each moving tick; after it, the effect waits for the trail to empty and then ends.
	 */
	private void updatePhase()
	{
		if (this.tickCount == this.layerIndex)
		{
			this.applyAction(1, this.target2);
			if (this.mode2 == 1)
			{
				GameScreen.addEffectChecked((short) 25, 0, this.limitX, this.limitY, this.side, this.partner);
			}
			else
			{
				GameScreen.addEffectChecked((short) 8, 0, this.limitX, this.limitY, this.side, this.partner);
			}

			GameScreen.addEffectChecked((short) 93, 2, this.limitX, this.limitY, this.side, this.partner);
		}

		Particle particle;
		if (this.tickCount >= this.layerIndex)
		{
			if (this.particles.size() == 0)
			{
				this.reset2();
			}
		}
		else if (this.tickCount >= 1)
		{
			if (this.mode2 == 1)
			{
				particle = new Particle(this.posX, this.posY);
				this.particles.add(particle);
			}

			this.posX += this.velX;
			this.posY += this.velY;
		}

		// Aiming happens on tick 1, so it uses the target's position one tick after creation:
		// limitY is raised to the target's mid-height, scale becomes 14 and fillScale aims from
		// the current position. Adding 2 to layerIndex afterwards delays the hit check at the top
		// by two ticks.
		if (this.tickCount == 1)
		{
			Player target = this.target2;
			if (target != null)
			{
				this.limitY = target.y - target.height / 2;
			}

			int dx = this.limitX - this.posX;
			int dy = this.limitY - this.posY;
			this.scale = 14;
			this.fillScale(dx, dy, null);
			this.layerIndex += 2;
		}

		// Trail particles live 4 ticks; since the effect only ends with an empty list, the trail
		// stays visible for a few ticks after the hit.
		for (int index = 0; index < this.particles.size(); ++index)
		{
			particle = (Particle) this.particles.get(index);
			++particle.age;
			if (particle.age >= 4)
			{
				this.particles.remove(particle);
				--index;
			}
		}

	}

	/**
	 * Type 11 setup: four sparks scattered around the position, each carrying frame1 as its own
	 * sheet, with random frame and lifetime. layerIndex 10 is only a lower bound: updateBurst ends
	 * the effect once tickCount has reached 10 and every particle, including the flash it adds on
	 * tick 2, has expired.
	 */
	private void spawnSparks()
	{
		this.frame1 = new SpriteFrame(199, 30, 16);
		this.layerIndex = 10;

		for (int index = 0; index < 4; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(10);
			particle.y = this.posY + GameMath.randomNonZero(5);
			// index % 2 * 4 - 2 alternates the base drift: -2 for even indexes and +2 for odd
			// ones, before the random term is added, so the sparks split to both sides.
			particle.velX = index % 2 * 4 - 2 + GameMath.randomNonZero(2);
			particle.velY = GameMath.randomNonZero(3) - 1;
			particle.frame = GameMath.randomBelow(2);
			particle.lifetime = GameMath.randomInRange(6, 10);
			// type 11 draws each particle with its own sheet (the flash has another)
			particle.sprite = this.frame1;
			this.particles.add(particle);
		}

	}

	/**
	 * Shared by types 21 and 105, whose setups (spawnBurst and initStrike) give the particles
	 * their starting velocities; particles only move here, and the whole effect stops at
	 * layerIndex.
	 */
	private void updateSparks()
	{
		for (int index = 0; index < this.particles.size(); ++index)
		{
			Particle particle = (Particle) this.particles.get(index);
			particle.move();
			// velY grows by 1 each tick, so sparks arc downward. They are never removed here; the
			// effect ends at layerIndex regardless.
			++particle.velY;
		}

		if (this.tickCount >= this.layerIndex)
		{
			this.reset2();
		}

	}

	/**
	 * Type 21 setup: picks an end tick and particle count, then chooses sheets by mode2. Variant 1
	 * draws a new, smaller count and shorter life, replacing the first draws; variant 2 uses a
	 * different shadow/particle pair; others use the default pair. Particles start within 20
	 * pixels of the centre with random frame, variant and speeds.
	 */
	private void spawnBurst()
	{
		this.layerIndex = GameMath.randomInRange(10, 14);
		int count = GameMath.randomInRange(5, 9);
		byte variant = this.mode2;
		SpriteFrame frame;
		if (variant == 1)
		{
			count = GameMath.randomInRange(3, 7);
			this.layerIndex = GameMath.randomInRange(6, 10);
			this.shadowLayer = new SpriteFrame(79, 25, 25);
			frame = new SpriteFrame(142, 10, 10);
			this.frame1 = frame;
		}
		else if (variant == 2)
		{
			this.shadowLayer = new SpriteFrame(87, 35, 35, 28, 28);
			this.frame1 = new SpriteFrame(214, 8, 8);
		}
		else
		{
			this.shadowLayer = new SpriteFrame(141, 50, 54, 36, 39);
			frame = new SpriteFrame(142, 10, 10);
			this.frame1 = frame;
		}

		for (int index = 0; index < count; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(20);
			particle.y = this.posY + GameMath.randomNonZero(20);
			// frame1 must already be set, because its frameCount bounds frame.
			particle.frame = GameMath.randomBelow(this.frame1.frameCount);
			particle.variant = GameMath.randomBelow(2);
			particle.velY = GameMath.randomSigned(1, 4);
			particle.velX = GameMath.randomInRange(1, 4);
			// Even indexes flip to leftward, so with five particles indexes 0, 2 and 4 go one way
			// and 1 and 3 the other.
			if (index % 2 == 0)
			{
				particle.velX = -particle.velX;
			}

			this.particles.add(particle);
		}

	}

	/**
	 * Type 11 update: ages every particle and drops it at its lifetime, adds the flash on tick 2,
	 * and ends once past layerIndex with the list empty. The draw uses each particle's own sprite
	 * field, which is why the flash is given a sheet of its own, picked by mode2 + 1.
	 */
	private void updateBurst()
	{
		for (int index = 0; index < this.particles.size(); ++index)
		{
			Particle particle = (Particle) this.particles.get(index);
			++particle.age;
			if (particle.age >= particle.lifetime)
			{
				this.particles.remove(particle);
				--index;
			}
		}

		Particle flash;
		// The flash is added after this tick's aging, so it reaches age 6 and is removed on tick
		// 8; the end check below cannot pass while it lives.
		if (this.tickCount == 2)
		{
			flash = new Particle();
			flash.x = this.posX;
			flash.y = this.posY;
			flash.lifetime = 6;
			flash.sprite = new SpriteFrame(this.mode2 + 1, 55, 55);
			this.particles.add(flash);
		}

		if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
		{
			this.reset2();
		}

	}

	/**
	 * Type 27 setup: mode2 0 and 1 choose a sheet pair; other variants leave frame1 and
	 * shadowLayer as they were. The effect is launched upward with velY negated from
	 * randomInRange(6, 10) and sideways by randomInRange(2, 7), to the left when side is 0.
	 * layerIndex 30 is the hit tick updateChase waits for.
	 */
	private void initChase()
	{
		SpriteFrame frame;
		byte variant = this.mode2;
		if (variant != 0)
		{
			if (variant == 1)
			{
				this.frame1 = new SpriteFrame(53, 9, 9);
				frame = new SpriteFrame(54, 5, 5);
				this.shadowLayer = frame;
			}
		}
		else
		{
			this.frame1 = new SpriteFrame(51, 9, 9);
			frame = new SpriteFrame(52, 5, 5);
			this.shadowLayer = frame;
		}

		byte minSpeed = 2;
		byte maxSpeed = 7;
		this.velX = GameMath.randomInRange(minSpeed, maxSpeed);
		if (this.side == 0)
		{
			this.velX = -this.velX;
		}

		this.velY = -GameMath.randomInRange(6, 10);
		this.layerIndex = 30;
	}

	/**
	 * Type 27 update: flies by its velocity until layerIndex, then applies action 1 to target2
	 * and, when target2 exists, queues hit effects 19 and 93 at its mid-height, plus 108 variant 6
	 * for mode2 2. At the default hit tick 30, tickCount / 3 is 10, so effect 19 gets variant 1;
	 * variant 0 would need a hit tick below 3.
	 */
	private void updateChase()
	{
		if(this.tickCount == this.layerIndex)
		{
			this.applyAction(1, this.target2);
			Player target = this.target2;
			if(target != null)
			{
				int phase = this.tickCount / 3;
				GameScreen.addEffectChecked((short)19, phase == 0 ? 0 : 1, target.x, this.target2.y - this.target2.height / 2, this.side, this.partner);
				target = this.target2;
				GameScreen.addEffectChecked((short)93, 0, target.x, target.y - this.target2.height / 2, this.side, this.partner);
				if(this.mode2 == 2)
				{
					target = this.target2;
					GameScreen.addEffectChecked((short)108, 6, target.x, target.y - this.target2.height / 2, this.side, this.partner);
				}
			}
		}

		// After the hit the effect stays alive, no longer moving, until every trail particle has
		// expired.
		if(this.tickCount >= this.layerIndex)
		{
			if(this.particles.size() == 0)
			{
				this.reset2();
			}
		}
		else
		{
			// Variant 2 leaves two trail particles, 16 pixels above and below the path, on every
			// tick before the hit; each lives 3 ticks.
			if(this.mode2 == 2)
			{
				Particle trail = new Particle(this.posX, this.posY - 16);
				this.particles.add(trail);
				trail = new Particle(this.posX, this.posY + 16);
				this.particles.add(trail);
			}

			this.posX += this.velX;
			this.posY += this.velY;
		}

		for(int index = 0; index < this.particles.size(); ++index)
		{
			Particle particle = (Particle)this.particles.get(index);
			++particle.age;
			if(particle.age >= 3)
			{
				this.particles.remove(particle);
				--index;
			}
		}

	}

	/**
	 * Type 102 setup: places the effect 6 pixels right of target2 for mode2 0 and 6 left
	 * otherwise, 14 pixels below its mid-height; advance repeats this placement each tick, and the
	 * draw switches from frame1 to shadowLayer at tick 10 and to a two-frame loop at tick 26.
	 */
	private void initDrop()
	{
		this.frame1 = new SpriteFrame(207, 14, 14);
		this.shadowLayer = new SpriteFrame(78, 22, 28);
		this.layerIndex = 30;
		Player target = this.target2;
		if(target != null)
		{
			this.posX = this.mode2 == 0 ? target.x + 6 : target.x - 6;
			this.posY = target.y - target.height / 2 + 14;
		}

	}

	/**
	 * Type 147 update, paired with initFacing. The head moves by velX each tick but is pulled back
	 * on ticks 2, 4 and 6, then accelerates from tick 7. Each tick before layerIndex it reads
	 * history[tickCount] to spawn trail particles, and the effect ends after layerIndex once every
	 * particle has expired.
	 */
	private void updateDrop()
	{
		int speedX = this.velX;
		this.posX += speedX;
		this.posY += this.velY;
		int tick = this.tickCount;
		if(tick == 2 || tick == 4 || tick == 6)
		{
			// mode is the start position initFacing saved, and mode - rate * 24 is where the head
			// began, so ticks 1, 3 and 5 land 12 pixels ahead of it and ticks 2, 4 and 6 return
			// it.
			this.posX = this.mode - this.rate * 24;
		}

		// From tick 7 the speed grows by 2 per tick in the facing direction until it passes 20:
		// with rate 1, velX goes 12, 14, 16, 18, 20, 22 and then stays at 22.
		if(tick >= 7 && speedX * this.rate <= 20)
		{
			this.velX = speedX + this.rate * 2;
		}

		byte firstRow = 0;

		// Particles are removed once age reaches lifetime; in the frameCount 0 variant, the single
		// sparks spawned below with frame 1 switch to frame 0 at age 2.
		for(int index = 0; index < this.particles.size(); ++index)
		{
			Particle particle = (Particle)this.particles.get(index);
			particle.move();
			if(this.frameCount == 0 && particle.age == 2)
			{
				particle.frame = 0;
			}

			if(particle.age >= particle.lifetime)
			{
				this.particles.remove(particle);
				--index;
			}
		}

		Particle spark;
		if(this.tickCount < this.layerIndex)
		{
			int row;
			// The frameCount 1 variant (mode2 1) spawns a column of history[tickCount] + 1 sparks
			// per tick at the head's x.
			if(this.frameCount == 1)
			{
				row = firstRow;

				// One column of sparks per tick; the middle rows live longer than the outer ones.
				for(int lastRow = this.history[this.tickCount]; row <= lastRow; ++row)
				{
					spark = new Particle();
					spark.x = this.posX;
					// Rows are 20 pixels apart and centred on posY: with history value 3 the rows
					// 0 to 3 sit at posY - 30, -10, +10 and +30.
					spark.y = this.posY - this.history[this.tickCount] * 10 + row * 20;
					// Lifetimes by history value: below 2 every spark lives 2 ticks; with 2, row 1
					// lives 4; with 3, rows 1 and 2 live 4; with 4, row 2 lives 6, rows 1 and 3
					// live 4 and the outer rows 2.
					if(this.history[this.tickCount] >= 2)
					{
						if(this.history[this.tickCount] == 2)
						{
							if(row != 1)
							{
								spark.lifetime = 2;
							}
							else
							{
								spark.lifetime = 4;
							}
						}
						else if(this.history[this.tickCount] == 3)
						{
							if(row != 1 && row != 2)
							{
								spark.lifetime = 2;
							}
							else
							{
								spark.lifetime = 4;
							}
						}
						else if(row == 2)
						{
							spark.lifetime = 6;
						}
						else if(row != 1 && row != 3)
						{
							spark.lifetime = 2;
						}
						else
						{
							spark.lifetime = 4;
						}
					}
					else
					{
						spark.lifetime = 2;
					}

					this.particles.add(spark);
				}
			}
			else if(this.history[this.tickCount] == 2)
			{
				spark = new Particle();
				spark.x = this.posX;
				spark.y = this.posY;
				spark.frame = 1;
				spark.lifetime = 4;
				this.particles.add(spark);
			}
		}

		if(this.tickCount >= this.layerIndex && this.particles.size() == 0)
		{
			this.reset2();
		}

	}

	/**
	 * Type 101 setup: 10 particles when logged in and 20 otherwise, the count kept in burstCount.
	 * Positions are offsets from target2, which the type-101 draw adds at draw time, and each
	 * particle gets an upward velY of -4 and a random frame below 12.
	 */
	private void initSwarm()
	{
		this.frame1 = new SpriteFrame(307, 4, 5, 6);
		boolean loggedIn = MainGameView.isLoggedIn();
		byte fullCount = 20;
		byte reducedCount = 10;
		int count;
		if(loggedIn)
		{
			count = reducedCount;
		}
		else
		{
			count = fullCount;
		}

		this.burstCount = count;

		for(int index = 0; index < this.burstCount; ++index)
		{
			Particle particle = new Particle();
			particle.x = GameMath.randomNonZero(15);
			particle.y = 10 - GameMath.randomBelow(40);
			particle.variant = GameMath.randomBelow(3) + 1;
			particle.velY = -4;
			particle.frame = GameMath.randomBelow(12);
			this.particles.add(particle);
		}

	}

	/**
	 * Type 105 setup: a fixed spot 60 pixels left of the screen centre for mode2 0 and 100 right
	 * of it otherwise, 40 pixels down; with screenWidth 320 that is x 100 or 260. Particles are
	 * thrown upward with alternating sideways direction, and updateSparks pulls them down each
	 * tick. The draw adds WindowBase.normalCursor.posX to each particle's x.
	 */
	private void initStrike()
	{
		int variant = this.mode2;
		int startX;
		if(variant == 0)
		{
			startX = GameView.screenWidth / 2 - 60;
		}
		else
		{
			startX = GameView.screenWidth / 2 + 100;
		}

		this.posX = startX;
		this.posY = 40;
		this.layerIndex = GameMath.randomInRange(16, 22);
		this.frame1 = new SpriteFrame(139, 10, 10);
		int count = GameMath.randomInRange(5, 9);

		for(int index = 0; index < count; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(5);
			particle.y = this.posY + GameMath.randomNonZero(7);
			particle.frame = GameMath.randomBelow(this.frame1.frameCount);
			particle.variant = GameMath.randomBelow(2);
			particle.velY = -GameMath.randomInRange(6, 9);
			particle.velX = GameMath.randomInRange(1, 4);
			if(index % 2 == 0)
			{
				particle.velX = -particle.velX;
			}

			this.particles.add(particle);
		}

	}

	/**
	 * Type 104 setup: the same two screen spots as initStrike, with six particles within 30 by 10
	 * pixels thrown upward; advance for 104 adds more on ticks 3 and 6 and drops each once its age
	 * exceeds its lifetime. The draw adds WindowBase.normalCursor.posX and uses age as the frame.
	 */
	private void initRain()
	{
		int startX;
		if(this.mode2 == 0)
		{
			startX = GameView.screenWidth / 2 - 60;
		}
		else
		{
			startX = GameView.screenWidth / 2 + 100;
		}

		this.posX = startX;
		this.posY = 40;
		this.frame1 = new SpriteFrame(204, 7, 7);
		this.layerIndex = 12;

		for(int index = 0; index < 6; ++index)
		{
			Particle particle = new Particle(this.posX + GameMath.randomNonZero(30), this.posY + GameMath.randomNonZero(10));
			particle.lifetime = GameMath.randomInRange(8, 11);
			particle.velY = -GameMath.randomInRange(5, 7);
			this.particles.add(particle);
		}

	}

	/**
	 * Type 125 setup: a 20-entry table rising from frame 0 to 2, holding 2 for ten ticks and
	 * falling back to 0. layerIndex equals the table length, so the generic end at layerIndex
	 * stops before the draw indexes past it; the draw also jitters x on ticks 0 to 2 and 11 to 13.
	 */
	private void initFixedPattern()
	{
		this.frame1 = new SpriteFrame(210, 63, 75, 44, 52);
		this.frameIndices = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
		this.layerIndex = this.frameIndices.length;
	}

	/**
	 * Type 108 setup: 8 to 12 particles near the position with random frame 0 to 3 and variant 0
	 * to 2. Variant 0 draws from frame1 and the others from shadowLayer, both at grid cell frame +
	 * mode2 * 4, so mode2 picks a row of four. Advance adds 1 to velY on every even age, so the
	 * particles arc down slowly.
	 */
	private void initScatter()
	{
		this.layerIndex = GameMath.randomInRange(12, 18);
		this.shadowLayer = new SpriteFrame(220, 9, 9, 4);
		this.frame1 = new SpriteFrame(221, 5, 5, 4);
		int count = GameMath.randomInRange(8, 12);

		for(int index = 0; index < count; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(3);
			particle.y = this.posY + GameMath.randomNonZero(5);
			particle.frame = GameMath.randomBelow(4);
			particle.variant = GameMath.randomBelow(3);
			particle.velY = GameMath.randomSigned(1, 4) - 5;
			particle.velX = GameMath.randomBelow(6);
			if(index % 2 == 0)
			{
				particle.velX = -particle.velX;
			}

			this.particles.add(particle);
		}

	}

	/**
	 * Type 22 setup: frame1 is the head drawn at posX, posY and shadowLayer the trail, each
	 * animated by tickCount or age divided by step 2. mode and sizeY keep the launch point until
	 * updateParticles overwrites mode at tick 10.
	 */
	private void initHoming()
	{
		this.topLayer = new SpriteFrame(50, 48, 48, 32, 32);
		this.step = 2;
		this.frame1 = new SpriteFrame(0, 14, 14);
		this.shadowLayer = new SpriteFrame(52, 5, 5);
		this.mode = this.posX;
		this.sizeY = this.posY;
	}

	/**
	 * Setup for types 69 and 83: three particles whose y is an offset from target2 (the draw adds
	 * target2's position and keeps x at target2.x), bobbing between 0 and -30 with a random signed
	 * speed and frames 3 to 5. ticks holds 1000, the span advance compares with currentTime -
	 * timeStamp.
	 */
	private void initSpin()
	{
		this.timeStamp = MainGameView.currentTime;
		this.frame1 = new SpriteFrame(179, 54, 25);
		this.shadowLayer = new SpriteFrame(121, 32, 32);
		this.ticks = 1000;

		for(int index = 0; index < 3; ++index)
		{
			Particle particle = new Particle();
			particle.y = -GameMath.randomBelow(30);
			particle.velY = GameMath.randomSigned(3, 8);
			particle.frame = GameMath.randomBelow(3) + 3;
			this.particles.add(particle);
		}

	}

	/**
	 * Setup for types 107, 110 and 115; only the values set in each type's branch count. 107 lasts
	 * randomInRange(10, 16) ticks with 3 to 5 particles on its own sheet; 110 lasts 34 to 60 with
	 * 4 to 8 particles and a shadow sheet; 115 lasts 104 to 130 with 10 to 14 particles. maxAge is
	 * the age at which updateRangedBullets stops a particle's fall.
	 */
	private void initWave()
	{
		this.layerIndex = GameMath.randomInRange(24, 40);
		this.frame1 = new SpriteFrame(139, 10, 10);
		int count = GameMath.randomInRange(4, 8);
		this.layerIndex = GameMath.randomInRange(34, 60);
		int effectId = this.accum;
		int duration;
		if(effectId == 107)
		{
			this.frame1 = new SpriteFrame(162, 10, 20);
			count = GameMath.randomInRange(3, 5);
			duration = GameMath.randomInRange(10, 16);
			this.layerIndex = duration;
		}
		else if(effectId == 110)
		{
			this.frame1 = new SpriteFrame(227, 10, 10, 4);
			this.shadowLayer = new SpriteFrame(226, 13, 11, 3);
			duration = GameMath.randomInRange(34, 60);
			this.layerIndex = duration;
		}
		else if(effectId == 115)
		{
			count = GameMath.randomInRange(10, 14);
			this.frame1 = new SpriteFrame(262, 20, 15);
			this.shadowLayer = new SpriteFrame(261, 61, 33);
			duration = GameMath.randomInRange(104, 130);
			this.layerIndex = duration;
		}

		for(int index = 0; index < count; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(5);
			particle.y = this.posY + GameMath.randomNonZero(7);
			particle.frame = GameMath.randomBelow(this.frame1.frameCount);
			particle.maxAge = GameMath.randomInRange(12, 16);
			particle.variant = GameMath.randomBelow(2);
			particle.velY = GameMath.randomSigned(2, 5) - 6;
			particle.velX = GameMath.randomBelow(5);
			// By default a particle lives as long as the effect; 110 keeps this and 115 overrides
			// it below.
			particle.lifetime = this.layerIndex;
			int currentId = this.accum;
			if(currentId == 110)
			{
				particle.frame = GameMath.randomBelow(4);
				particle.lifetime = this.layerIndex;
			}
			else if(currentId == 115)
			{
				particle.y -= 15;
				if(index == 0)
				{
					particle.frame = 3;
				}
				else
				{
					particle.frame = GameMath.randomBelow(3);
				}

				particle.maxAge = GameMath.randomInRange(8, 12);
				// For id 115, particles outlive their maxAge value by 70..100 ticks.
				particle.lifetime = particle.maxAge + GameMath.randomInRange(70, 100);
				particle.velX = GameMath.randomBelow(5) + 1;
				this.counter = -1;
			}
			else if(currentId == 107)
			{
				particle.variant = GameMath.randomBelow(2);
				particle.velY = GameMath.randomSigned(2, 5);
				particle.velX = GameMath.randomInRange(2, 5);
			}

			// Even indexes flip their horizontal speed, so the particles split to both sides.
			if(index % 2 == 0)
			{
				particle.velX = -particle.velX;
			}

			this.particles.add(particle);
		}

	}

	/**
	 * Spawns the given number of particles and moves the effect onto its target, keeping the old position as the limit.
	 */
	private void initTrail(int count)
	{
		this.frame1 = new SpriteFrame(179, 54, 25);

		Particle particle;
		for(int index = 0; index < count; ++index)
		{
			particle = new Particle();
			particle.y = -GameMath.randomBelow(30);
			particle.velY = GameMath.randomSigned(3, 8);
			particle.frame = GameMath.randomBelow(3) + 3;
			this.particles.add(particle);
		}

		// At tick 30 advance for type 70 moves target2 to limitX, limitY, so the target ends at
		// the point where the effect was created.
		this.limitX = this.posX;
		this.limitY = this.posY;
		Player target = this.target2;
		this.posX = target.x;
		this.posY = target.y;
	}

	/**
	 * Type 49 setup: aims from the position to limitX, limitY at scale 12 and stores in frameCount
	 * the value lookupAngle gives for that direction, which the draw passes to drawPart with an
	 * alternating 0 or 3 every tick. Advance moves by velX, velY and at layerIndex applies action
	 * 2 to target2 and queues effect 50 at its mid-height.
	 */
	private void initBounce()
	{
		this.frame1 = new SpriteFrame(112, 20, 14);
		this.scale = 12;
		int dx = this.limitX - this.posX;
		int dy = this.limitY - this.posY;
		this.fillScale(dx, dy, null);
		this.frameCount = this.lookupAngle(GameMath.angleOf(dx, dy));
	}

	private void initBurstRing()
	{
		this.frame1 = new SpriteFrame(113, 25, 25);
		this.shadowLayer = new SpriteFrame(52, 5, 5);
		this.layerIndex = 16;
		this.step = 2;

		for(int index = 0; index < 10; ++index)
		{
			Particle particle = new Particle(this.posX + GameMath.randomNonZero(3), this.posY + GameMath.randomNonZero(3));
			particle.velX = GameMath.randomNonZero(5);
			particle.velY = GameMath.randomNonZero(5) - 5;
			particle.age = GameMath.randomBelow(4);
			this.particles.add(particle);
		}

	}

	/**
	 * Types 53 and 77, the flash where an item lands and the one of a failure (beside 76's
	 * sparks of a success): a strip looped two ticks a frame until layerIndex.
	 */
	private void initFlash()
	{
		this.frame1 = this.accum == 53 ? new SpriteFrame(108, 5) : new SpriteFrame(50, 3);
		this.step = 2;
		this.layerIndex = 10;
	}

	/**
	 * Types 79 and 177, the result of an upgrade or a bet: frame mode2 of the picture (drawStrip
	 * reads frameCount) rises a pixel a tick; the upgrade window waits 20 ticks for it.
	 */
	private void initBanner()
	{
		this.frame1 = new SpriteFrame(111, 60, 20);
		this.frameCount = this.mode2;
		this.velY = -1;
		this.layerIndex = 20;
	}

	/**
	 * Types 73 and 74, the dark and light links between the upgrade window's ring slots (a
	 * radius apart across and down): mode2, the ring position, picks the ends that slide scale
	 * pixels a tick, so both meet at the ring's centre when the effect ends.
	 */
	private void initLink()
	{
		this.scale = 4;
		this.layerIndex = GameMath.abs(this.limitX - this.posX) / this.scale;
	}

	/**
	 * Types 75 and 78, an item flying from posX, posY to limitX, limitY: it waits ten ticks, then
	 * covers the way in layerIndex steps of scale pixels (5 for 75, 8 for 78, the speeds the
	 * item windows wait for), shedding sparks (shadowLayer and frame6) unless mode2 is 1.
	 */
	private void initFlight()
	{
		this.frame1 = new SpriteFrame(113, 25, 25);
		this.shadowLayer = new SpriteFrame(52, 5, 5);
		this.frame6 = new SpriteFrame(51, 9, 9);
		this.scale = this.accum == 75 ? 5 : 8;
		this.fillScale(this.limitX - this.posX, this.limitY - this.posY, null);
	}

    /**
     * Setup for types 48 and 50: a 30-particle spray around the position with random velocities
     * shifted 5 upward and random starting ages. The flash plays for 10 ticks at two ticks a
     * frame; each particle's frame picks its layer in the draw, shadowLayer below 2 and frame6
     * otherwise.
     */
    private void initBurst()
    {
        frame1 = mode2 == 1 ? new SpriteFrame(107, 50, 54, 38, 41) : new SpriteFrame(108, 38, 38, 32, 32);
        shadowLayer = new SpriteFrame(110, 5, 5);
        frame6 = new SpriteFrame(109, 9, 9);
        layerIndex = 30;
        step = 2;
        for(int i = 0; i < 30; i++){
            Particle p = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
            p.velX = GameMath.randomNonZero(5);
            p.velY = GameMath.randomNonZero(5) - 5;
            p.age = GameMath.randomBelow(4);
            // When frameCount is not 1 the bound is mode2 + 2, so mode2 0 gives frames 0 and 1
            // (shadowLayer only) and mode2 1 also allows frame 2, drawn from frame6.
            p.frame = GameMath.randomBelow(frameCount == 1 ? shadowLayer.frameCount : mode2 + 2);
            particles.add(p);

        }
    }

    /**
     * Type 120 setup: frameCount picks one of two sheet sets (1 for mode2 1, 0 for mode2 2, random
     * otherwise). Thirty particles spray out faster and higher than in initBurst (velY shifted by
     * 7); in set 1 each gets a random delay. Advance adds 1 to each velY per tick, and the draw
     * uses particle.variant as the grid row of shadowLayer for frames 0 and 1 or of frame6 for
     * frame 2.
     */
    private void initPulse(){
        frameCount = mode2 == 1 ? 1 : mode2 == 2 ? 0 : GameMath.randomBelow(2);
        if(frameCount == 0){
            frame1 = new SpriteFrame(108, 38, 38, 32, 32);
            shadowLayer = new SpriteFrame(110, 5, 5);
            frame6 = new SpriteFrame(109, 9, 9);
        } else {
            frame1 = new SpriteFrame(113, 25, 25);
            shadowLayer = new SpriteFrame(221, 5, 5, 4);
            frame6 = new SpriteFrame(220, 9, 9, 4);
        }
        layerIndex = 30;
        step = 2;
        for(int i = 0; i < 30; i++){
            Particle p = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
            p.velX = GameMath.randomNonZero(6);
            p.velY = GameMath.randomNonZero(5) - 7;
            p.age = GameMath.randomBelow(4);
            if(frameCount == 1){
                p.delay = GameMath.randomBelow(9);
            }
            p.frame = GameMath.randomBelow(3);
            particles.add(p);

        }
    }

    /**
     * Type 168 setup, the same spray as initPulse with three sheet sets: frameCount is mode2 when
     * mode2 is non-zero and a random pick otherwise; 1 and 2 select their own sets and any other
     * value the third. The draw and update are shared with type 120.
     */
    private void initMode(){
        frameCount = mode2 == 0 ? GameMath.randomBelow(3) : mode2;
        if(frameCount == 1){
            frame1 = new SpriteFrame(19, 5);
            shadowLayer = new SpriteFrame(110, 5, 5);
            frame6 = new SpriteFrame(109, 9, 9);
        } else if(frameCount == 2){
            frame1 = new SpriteFrame(50, 3);
            shadowLayer = new SpriteFrame(109, 9, 9);
            frame6 = new SpriteFrame(220, 9, 9, 4);
        } else {
            frame1 = new SpriteFrame(113, 25, 25);
            shadowLayer = new SpriteFrame(221, 5, 5, 4);
            frame6 = new SpriteFrame(51, 9, 9);
        }
        layerIndex = 30;
        step = 2;
        for(int i = 0; i < 30; i++){
            Particle p = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
            p.velX = GameMath.randomNonZero(6);
            p.velY = GameMath.randomNonZero(5) - 7;
            p.age = GameMath.randomBelow(4);
            if(frameCount == 1){
                p.delay = GameMath.randomBelow(9);
            }
            p.frame = GameMath.randomBelow(3);
            particles.add(p);

        }
    }

    /**
     * Type 60 setup: when logged in the effect ends at once with no sheets loaded; otherwise 3 to
     * 7 particles burst upward with alternating sideways direction. Advance only updates them and
     * ends at layerIndex; the draw shows shadowLayer for 6 ticks, or for its whole strip when
     * mode2 is 2.
     */
    private void initScatter2(){
        if(!MainGameView.isLoggedIn()){
            step = 2;
            frame1 = new SpriteFrame(48, 12, 11);
            shadowLayer = new SpriteFrame(30, 38, 38);
            layerIndex = GameMath.randomInRange(12, 16);
            int j = GameMath.randomInRange(3, 7);
            for(int i = 0; i < j; i++){
                Particle p = new Particle();
                p.x = posX + GameMath.randomNonZero(5);
                p.y = posY + GameMath.randomNonZero(7);
                p.frame = GameMath.randomBelow(frame1.frameCount);
                p.variant = GameMath.randomBelow(2);
                p.velY = -GameMath.randomInRange(6, 9);
                p.velX = GameMath.randomInRange(1, 4);
                if(i % 2 == 0){
                    p.velX = -p.velX;
                }
                particles.add(p);
            }

        } else {
            reset2();
        }
    }

    /**
     * Type 137 setup: particles travel 10 pixels a tick, right for side 2 and left otherwise, for
     * 12 ticks. Variant 0 stacks three rows 15 pixels apart and variant 1 four rows 14 apart, each
     * row staggered 6 pixels further back against the direction of travel; other variants create
     * no particles.
     */
    private void initBarrage(){
        velX = -10;
        if(side == 2){
            velX = 10;
        }
        frame1 = new SpriteFrame(mode2 == 1 ? 423 : 322, 32, 60);
        step = 1;
        layerIndex = 12;
        if(mode2 == 0){
            for(int i = 0; i < 3; i++){
                Particle p = new Particle(posX, posY - 15 + i * 15);
                p.x = side == 2 ? p.x - i * 6 : p.x + i * 6;
                p.lifetime = 12;
                particles.add(p);
                int x = p.x;
                int y = p.y;
                x = side == 2 ? x + 10 : x - 10;
                // Each row also queues a type-62 streak 17 pixels higher, from 10 pixels ahead of
                // the row to velX * 12 beyond that, the 120 pixels the row covers in its 12-tick
                // life.
                GameScreen.addEffectWide2((short)62, 0, x, y - 17, x + velX * 12, y - 17, side, partner);
            }
        } else if(mode2 == 1){
            for(int i = 0; i < 4; i++){
                Particle p = new Particle(posX, posY - 21 + i * 14);
                p.x = side == 2 ? p.x - i * 6 : p.x + i * 6;
                p.lifetime = 12;
                particles.add(p);
                int x = p.x;
                int y = p.y;
                x = side == 2 ? x + 10 : x - 10;
                GameScreen.addEffectWide2((short)62, 0, x, y - 17, x + velX * 12, y - 17, side, partner);
            }
        }
    }

    /**
     * Type 162 setup, a 190-tick sequence built around target2. It calls
     * GameScreen.spawnParticles, puts target2 into actionState 2 with a new ActionHandler for
     * request 9999/265, and queues effect 163 on it. mode, sizeY keep an anchor 24 pixels below
     * the start, while posX, posY start 30 left and 60 up and rise 2 a tick until advance stops
     * them at tick 20.
     */
    private void initBossIntro()
    {
        GameScreen.spawnParticles();
        ActionRequest a = new ActionRequest((short)9999, (short)265);
        target2.actionState = 2;
        target2.action = new ActionHandler(a, target2, null);
        // Auto-attack is switched off only for the main player; advance for type 162 switches it
        // back on when the effect ends, so both sides must keep the same condition.
        if(target2 == GameScreen.mainPlayer)
        {
            AutoPlayer.autoAttackEnabled = false;
        }
        frame1 = new SpriteFrame(396, 20, 20);
        shadowLayer = new SpriteFrame(393, 110, 110);
        frame6 = new SpriteFrame(394, 126, 41);
        topLayer = new SpriteFrame(395, 69, 32);
        timeStamp = MainGameView.currentTime;
        layerIndex = 190;
        mode = posX;
        sizeY = posY + 24;
        posX -= 30;
        posY -= 60;
        velY = -2;
        velX = 0;
        GameScreen.addEffectFull((short)163, 0, target2.x, target2.y, target2.destX, target2.destY, (byte)0, target2);
    }

    /**
     * Type 160 setup: four particles stacked 10 pixels apart down from the top of target2, shifted
     * by MainGameView.frameCounter % 5 * 3 so effects started on different frames begin at
     * different heights. They move left with variant 0, or right with variant 2 when
     * target2.moveDir is 0; variant is the side the draw mirrors by. Each starts four steps along
     * its path.
     */
    private void spawnSparks2(){
        frame1 = new SpriteFrame(388, 8, 7, 4);
        for(int i = 0; i < 4; i++){
            Particle p = new Particle();
            p.x = target2.x + GameMath.randomNonZero(5);
            // With frameCounter 7 the shift is 7 % 5 * 3 = 6 pixels on top of the 10-pixel row
            // spacing.
            p.y = target2.y - target2.height + 3 + i * 10 + GameMath.randomNonZero(3) + (MainGameView.frameCounter % 5 * 3);
            p.velX = -(GameMath.randomBelow(2) + 2);
            p.variant = 0;
            if(target2.moveDir == 0){
                p.velX = (GameMath.randomBelow(2) + 2);
                p.variant = 2;
            }
            p.x += p.velX * 4;
            if(GameMath.randomBelow(4) == 0){
                p.frame = GameMath.randomBelow(4);
            } else {
                p.frame = GameMath.randomBelow(2) + 2;
            }
            p.velY = -1;
            particles.add(p);
        }
        layerIndex = 17;
        if(GameMath.randomBelow(5) != 0){
            counter = -1;
        }
    }

    /**
     * Type 161 setup: loads the sheets, picks one of four sequences by bonusCount and stores its
     * length in delayTicks. The effect starts at a random spot around target2's upper half, rising
     * 2 a tick with a random sideways drift, and bulletCount shifts the end of the first phase.
     */
    private void initPattern(){
        frame1 = new SpriteFrame(388, 8, 7, 4);
        shadowLayer = new SpriteFrame(389, 11, 11, 2);
        frameCount = GameMath.randomBelow(2);
        frameSequenceGroups = (new int[][] {
            new int[] { 1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1 }, new int[] { 1, 1, 1, 1, 0, 1, 0, 1 }, new int[] { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 }, new int[] { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 
                    1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 }
        });
        posX = target2.x + GameMath.randomNonZero(10);
        posY = target2.y - target2.height / 2 - GameMath.randomBelow(10);
        velY = -2;
        velX = GameMath.randomNonZero(3);
        bulletCount = GameMath.randomBelow(6) - 3;
        bonusCount = GameMath.randomBelow(frameSequenceGroups.length);
        int[] frameIndices = frameSequenceGroups[bonusCount];
        delayTicks = frameIndices.length;
        // layerIndex sits 5 + bulletCount ticks after the burst tick delayTicks + 20 -
        // bulletCount: with an 8-frame sequence and bulletCount -3, the burst comes at tick 31 and
        // layerIndex is 33, and the effect then also waits for the burst particles.
        layerIndex = frameIndices.length + 25;
        if(GameMath.randomBelow(5) == 0){
            counter = -1;
        }
    }

    /**
     * Type 146 setup: 16 particles at the centre, positions scaled by 1000, heading at i * 225 /
     * 10 degrees, so 0, 22, 45, 67 and so on. The horizontal factor is 2 * scale and the vertical
     * 1 * scale, so the ring spreads twice as wide as it is tall; the draw divides by 1000.
     */
    private void spawnRing(){
        layerIndex = 25;
        scale = 5;
        for(int i = 0; i < 16; i++){
            Particle p = new Particle();
            p.x = posX * 1000;
            p.y = posY * 1000;
            // Integer arithmetic truncates the 22.5-degree spacing: i 1 gives 22 and i 3 gives 67.
            int j = (i * 225) / 10;
            p.velX = GameMath.cos(j) * 2 * scale;
            p.velY = GameMath.sin(j) * 1 * scale;
            p.age = 0;
            particles.add(p);

        }
    }

    /**
     * Type 147 setup: rate is -1 for side 2 and 1 otherwise, mode saves the start x, and the head
     * starts 24 pixels behind it moving 12 a tick; updateDrop pulls it back on ticks 2, 4 and 6.
     * mode2 1 adds shadowLayer and selects frameCount 1, whose history table reaches 4 for taller
     * spark columns.
     */
    private void initFacing(){
        rate = side == 2 ? -1 : 1;
        frame1 = new SpriteFrame(274, 23, 74, 3);
        frameCount = 0;
        velX = rate * 12;
        mode = posX;
        posX -= rate * 24;
        layerIndex = 20;
        if(mode2 == 1){
            shadowLayer = new SpriteFrame(273, 24, 24, 4);
            frameCount = 1;
        }
        // history gives, per tick, the head's frame offset in drawParticles and the spark column
        // size in updateDrop, so both tables must be at least layerIndex (20) long.
        if(frameCount == 0){
            history = new int[] { 
                1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 
                2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
                2, 2, 2
            };
        } else {
            history = new int[] { 
                1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 
                3, 3, 4, 4, 4, 4, 4, 4, 4, 4
            };
        }
    }

    /**
     * Type 127 setup: partner throws at target2. The effect starts 6 pixels below partner's
     * mid-height and 10 pixels toward the target, partner gets pose 33 and is turned toward it,
     * and fillScale aims at 10 pixels above target2's y at scale 8. frameCount, mode2's last
     * digit, picks the sprite pair.
     */
    private void initChase2(){
        frame1 = new SpriteFrame(302, 16);
        layerIndex = 40;
        scale = 8;
        posY = partner.y - partner.height / 2 + 6;
        frameCount = mode2 % 10;
        partner.pose = 33;
        // Side and partner.facing become 0 when the target is to the left and 2 otherwise; the
        // draw and the follow-up effect both use this side.
        if(target2.x < partner.x){
            side = 0;
            partner.facing = 0;
            posX -= 10;
        } else {
            side = 2;
            partner.facing = 2;
            posX += 10;
        }
        int j = target2.x - posX;
        int k = target2.y - 10 - posY;
        fillScale(j, k, null);
        // angles[0] is written unconditionally below, so the array needs at least one entry; a
        // length of 0 would throw there.
        if(layerIndex <= 0){
            layerIndex = 1;
        }
        // rises by 3 up to the middle, then falls back by 3 without going below 0
        angles = new int[layerIndex];
        angles[0] = 3;
        // For layerIndex 5 the midpoint is 2 and the table is 3, 6, 9, 6, 3; for layerIndex 4 it
        // is 3, 6, 9, 6.
        int l = angles.length / 2;
        for(int i = 1; i < angles.length; i++){
            if(i <= l){
                angles[i] = angles[i - 1] + 3;
            } else {
				angles[i] = angles[i - 1] - 3;
				if(angles[i] < 0){
					angles[i] = 0;
				}
            }
        }
    }

    /**
     * Setup for types 87 and 128: position and velocity are scaled by 100 (velX from
     * randomSigned(200, 500), velY negated from randomInRange(400, 600)), and advance adds scale
     * 50 to velY each tick; the draw divides by 100. A launch of velY -500 stops rising after 10
     * ticks.
     */
    private void initRandomField(){
        frame1 = new SpriteFrame(302, 16);
        layerIndex = GameMath.randomInRange(10, 16);
        posX *= 100;
        posY *= 100;
        velX = GameMath.randomSigned(200, 500);
        velY = -GameMath.randomInRange(400, 600);
        scale = 50;
        frameCount = mode2 % 10;
    }

    /**
     * Type 6 setup: the same scaled-by-100 arc as initRandomField, thrown higher and lasting 40
     * ticks; with velY -650 and gravity 50 it stops rising after 13 ticks. For mode2 3 advance
     * drops a trail point every third tick while not logged in, drawn from frame6.
     */
    private void initWarp(){
        frame1 = new SpriteFrame(302, 16);
        shadowLayer = new SpriteFrame(192, 25, 25);
        frame6 = new SpriteFrame(303, 49, 25);
        layerIndex = 40;
        posX *= 100;
        posY *= 100;
        velX = GameMath.randomSigned(100, 300);
        velY = -GameMath.randomInRange(600, 700);
        scale = 50;
        frameCount = mode2 % 10;
    }

    /**
     * Type 47 setup: two particles from the same point moving along opposite diagonals (velX i
     * with velY -3, and -i with 3); mode2 1 adds the two mirrored diagonals with longer lives,
     * forming an X. Advance ends the effect as soon as every particle has expired, not at
     * layerIndex.
     */
    private void spawnPair(){
        frame1 = new SpriteFrame(78, 22, 28);
        int i = GameMath.randomSigned(1, 4);
        Particle p = new Particle(posX, posY);
        p.velX = i;
        p.velY = -3;
        p.lifetime = GameMath.randomInRange(7, 12);
        particles.add(p);
        Particle p2 = new Particle(posX, posY);
        p2.velX = -i;
        p2.velY = 3;
        p2.lifetime = GameMath.randomInRange(7, 12);
        particles.add(p2);
        if(mode2 == 1){
            p2 = new Particle(posX, posY);
            p2.velX = -i;
            p2.velY = -3;
            p2.lifetime = GameMath.randomInRange(10, 14);
            particles.add(p2);
            p2 = new Particle(posX, posY);
            p2.velX = i;
            p2.velY = 3;
            p2.lifetime = GameMath.randomInRange(10, 14);
            particles.add(p2);
        }
    }

    /**
     * Fills particles with 2 * count LineSegment rays around the point mode, sizeY, for types 85
     * and 145. The half circle is cut into count sectors; each gets a ray at an angle inside its
     * sector and a partner ray roughly opposite. colors gets one entry per sector, and because
     * each pair is added together at indexes 2k and 2k + 1, the draw's colors[i / 2] gives both
     * rays of a pair the same colour.
     */
    private void spawnFan(int minSpeed, int minDist, int maxDist, int variants, int count)
    {
        // The list is cleared only when tickCount is -1, the value reset2 leaves; at other times
        // new rays are appended to those already there.
        if(tickCount == -1){
            particles.clear();
        }
        colors = new int[count];
        // Forces maxDist above minDist, so 30 and 30 become 30 and 31.
        if(maxDist <= minDist){
            maxDist = minDist + 1;
        }
        for(int i = 0; i < count; i++){
            if(GameMath.randomBelow(2) == 0){
                colors[i] = colorPalettes[cooldown2][GameMath.randomBelow(3)];
            } else {
                colors[i] = colorPalettes[cooldown2][2];
            }
        }
        for(int k = 0; k < count; k++){
            LineSegment l = new LineSegment();
            int halfTurn = 360 / 2;
            // With count 8 each sector spans 180 / 8 = 22 degrees, so sector 3 starts at 66 and
            // its angle is picked from 71 to 83, leaving a 5-degree margin at each edge.
            int sectorStart = (halfTurn / count) * k;
            int angleMin = sectorStart + 5;
            int angleMax = (halfTurn / count) + sectorStart - 5;
            // Sectors narrower than 10 degrees would reverse the range (count 20 gives 9-degree
            // sectors, min 5 and max 4), so the max is pushed to min + 1.
            if(angleMax <= angleMin){
                angleMax = angleMin + 1;
            }
            int dist = GameMath.randomInRange(minDist, maxDist);
            int speed = GameMath.randomInRange(minSpeed, minSpeed + 3);
            int angle = GameMath.randomInRange(angleMin, angleMax);
            int length = GameMath.randomInRange(13, 23);
            if(count == 8){
                length = GameMath.randomInRange(50, 70);
            }
            boolean flag = false;
            if(GameMath.randomBelow(4) == 0){
                flag = true;
            }
            angle = GameMath.normalizeAngle(angle % 360);
            // The ray lies from dist + length out to length out from the centre along the chosen
            // angle, and its velocity uses the same sin and cos with the opposite sign, so it
            // slides inward toward mode, sizeY.
            int x1 = mode - (dist + length) * GameMath.sin(angle);
            int y1 = sizeY - (dist + length) * GameMath.cos(angle);
            int x2 = mode - length * GameMath.sin(angle);
            int y2 = sizeY - length * GameMath.cos(angle);
            int vx = speed * GameMath.sin(angle);
            int vy = speed * GameMath.cos(angle);
            l.set(x1, y1, x2, y2, vx, vy, flag);
            if(variants > 1){
                l.stage = GameMath.randomBelow(variants);
            }
            particles.add(l);
            // a second ray roughly opposite the first one
            l = new LineSegment();
            // randomSigned(2, 5) + 180 keeps the partner a few degrees off exact opposition: from
            // 30 degrees an offset of +2 gives 212 and -2 gives 208.
            int opposite = GameMath.randomSigned(2, 5) + 180;
            opposite = GameMath.normalizeAngle((angle + opposite) % 360);
            x1 = mode - (dist + length) * GameMath.sin(opposite);
            y1 = sizeY - (dist + length) * GameMath.cos(opposite);
            x2 = mode - length * GameMath.sin(opposite);
            y2 = sizeY - length * GameMath.cos(opposite);
            vx = speed * GameMath.sin(opposite);
            vy = speed * GameMath.cos(opposite);
            l.set(x1, y1, x2, y2, vx, vy, flag);
            if(variants > 1){
                l.stage = GameMath.randomBelow(variants);
            }
            particles.add(l);

        }
    }

    private void reset(){}

    /**
     * Setup for types 140 and 167: a jittered centre with two particles, frame 0 and frame 1, that
     * advance re-scatters within 3 pixels of the centre on some ticks, lasting 8 to 20 ticks. Type
     * 167 draws only the frame-0 particle, shifted 10 pixels right for side 0 or left for side 2
     * and 10 down.
     */
    private void initTimed(){
        frame1 = new SpriteFrame(283, 22, 28);
        shadowLayer = accum == 140 ? new SpriteFrame(78, 22, 28) : new SpriteFrame(78, 22, 28, 5);
        posX += GameMath.randomNonZero(5);
        posY += GameMath.randomNonZero(5);
        Particle p = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
        p.frame = 0;
        particles.add(p);
        Particle p2 = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
        p2.frame = 1;
        particles.add(p2);
        layerIndex = GameMath.randomInRange(8, 20);
    }

    /**
     * Type 76 setup: 25 to 40 particles within 6 pixels, each moving in a random signed direction
     * for 20 to 30 ticks with frame 0 to 2; the draw uses frame1 for frame 0 and shadowLayer for
     * the rest. Advance ends the effect once every particle has expired.
     */
    private void initCluster(){
        frame1 = new SpriteFrame(51, 9, 9);
        shadowLayer = new SpriteFrame(52, 5, 5);
        int i = GameMath.randomInRange(25, 40);
        for(int j = 0; j < i; j++){
            Particle p = new Particle(posX + GameMath.randomNonZero(6), posY + GameMath.randomNonZero(6));
            p.lifetime = GameMath.randomInRange(20, 30);
            p.velX = GameMath.randomSigned(1, 6);
            p.velY = GameMath.randomSigned(1, 6);
            p.frame = GameMath.randomBelow(3);
            particles.add(p);
        }
    }

    /**
     * Setup for types 154 and 155: five particles 72 degrees apart from 270, each storing its
     * angle in variant, on a circle of radius scale 40 (cos and sin results divided by 1000).
     * Advance turns each by 30 degrees a tick and shrinks the radius by 2, reaching 0 after the 20
     * ticks to layerIndex. 154 joins the points into a closed outline; 155 draws frame1 at each,
     * loaded here.
     */
    private void initOrbit()
    {
        colors = (new int[] { 
				-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841
        });
        scale = 40;
        layerIndex = 20;
        counter = -1;
        int i = 270;
        for(int j = 0; j < 5; j++){
            Particle p = new Particle();
            p.variant = i;
            p.x = GameMath.cos(GameMath.normalizeAngle(p.variant)) * scale / 1000 + posX;
            p.y = GameMath.sin(GameMath.normalizeAngle(p.variant)) * scale / 1000 + posY;
            particles.add(p);
            i += 72;
        }
        if(accum == 155){
            frame1 = new SpriteFrame(220, 9, 9, 4);
        }
    }

    /**
     * Draw for type 63: grid cell i + frameCount * 3, so frameCount from initType picks a row of
     * three. i is 1 for ticks 0 and 1, 0 in the middle, and climbs over the last ticks.
     */
    private void draw(Graphics g){
        // frame 1 while starting, fading frames over the last ticks
        int i = 0;
        if(tickCount < 2){
            i = 1;
        } else if(tickCount > layerIndex - 4){
            // With layerIndex 10 this branch covers ticks 7 to 10: (10 - 7) / 2 is 1, giving cell
            // 1; tick 8 also gives 1; ticks 9 and 10 give 2.
            i = 2 - (layerIndex - tickCount) / 2;
        }
        frame1.drawGrid(i + frameCount * 3, posX, posY, side, 3, g);
    }


   /**
    * Draw for type 147: each trail particle at grid cell frame + 6 of frame1, preceded in the
    * frameCount 1 variant by a random column of shadowLayer when that sheet has an image.
    */
   private void drawParticles(Graphics graphics) {
      if(this.frameCount == 1) {
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            if(this.shadowLayer != null && this.shadowLayer.image != null) {
               this.shadowLayer.drawGrid(GameMath.randomBelow(this.shadowLayer.columns), particle.x, particle.y, 0, 3, graphics);
            }

            this.frame1.drawGrid(particle.frame + 6, particle.x, particle.y, 0, 3, graphics);
         }
      } else {
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.frame1.drawGrid(particle.frame + 6, particle.x, particle.y, 0, 3, graphics);
         }
      }

      // The head is drawn at cell history[tickCount] + 6 facing side, so history must cover every
      // tick below layerIndex.
      if(this.tickCount < this.layerIndex) {
         this.frame1.drawGrid(this.history[this.tickCount] + 6, this.posX, this.posY, this.side, 3, graphics);
      }

   }

   /**
    * Type 13 update: flies by velX, velY until layerIndex. At that tick, when target2 exists, it
    * applies action 1, queues effect 25 at the destination and effect 93 at the current position,
    * both with a special variant for mode2 5. mode2 1 and above leaves a 3-tick trail particle
    * each moving tick, and the effect ends once past layerIndex with the trail gone.
    */
   private void updateSpawns() {
      int i;
      Particle particle;
      if(this.tickCount == this.layerIndex && this.target2 != null) {
         this.applyAction(1, this.target2);
         if(this.mode2 == 5) {
            GameScreen.addEffectChecked((short)25, 4, this.limitX, this.limitY, this.side, this.partner);
         } else {
            GameScreen.addEffectChecked((short)25, 0, this.limitX, this.limitY, this.side, this.partner);
         }
      }

      if(this.tickCount >= this.layerIndex) {
         if(this.tickCount == this.layerIndex && this.target2 != null) {
            GameScreen.addEffectChecked((short)93, this.mode2 == 5?3:0, this.posX, this.posY, this.side, this.partner);
         }

         if(this.particles.size() == 0) {
            this.reset2();
         }
      } else {
         if(this.mode2 >= 1) {
            particle = new Particle(this.posX, this.posY);
            this.particles.add(particle);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      for(i = 0; i < this.particles.size(); ++i) {
         particle = (Particle)this.particles.get(i);
         ++particle.age;
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Type 31 setup: ten rising variant-0 particles around and up to 30 pixels above the position,
    * with random shadowLayer frames and lifetimes of 12 to 20. Advance adds a variant-1 particle
    * at tick 6 that copies the effect's velY, sets velY to -25 at tick 8, and adds four more
    * rising particles on ticks 2, 5 and 8.
    */
   private void initBursts() {
      this.layerIndex = 15;
      this.frame1 = new SpriteFrame(66, 15, 55, 1);
      this.shadowLayer = new SpriteFrame(67, 3, 25, 1);

      for(int i = 0; i < 10; ++i) {
         Particle particle = new Particle(this.posX + GameMath.randomNonZero(20), this.posY - GameMath.randomBelow(30) + 10);
         particle.velY = -2 - GameMath.randomBelow(4);
         particle.variant = 0;
         particle.frame = GameMath.randomBelow(this.shadowLayer.frameCount);
         particle.lifetime = GameMath.randomInRange(12, 20);
         this.particles.add(particle);
      }

   }

   /**
    * Type 29 update, like updatePhase except that every moving tick from 1 leaves a trail particle
    * and the hit queues only effect 25 variant 0 at the destination. The tick-1 aiming and the +2
    * on layerIndex work the same way.
    */
   private void stepPhase() {
      int i;
      Particle particle;
      if(this.tickCount == this.layerIndex) {
         this.applyAction(1, this.target2);
         GameScreen.addEffectChecked((short)25, 0, this.limitX, this.limitY, this.side, this.partner);
      }

      if(this.tickCount >= this.layerIndex) {
         if(this.particles.size() == 0) {
            this.reset2();
         }
      } else if(this.tickCount >= 1) {
         particle = new Particle(this.posX, this.posY);
         this.particles.add(particle);
         this.posX += this.velX;
         this.posY += this.velY;
      }

      if(this.tickCount == 1) {
         if(this.target2 != null) {
            this.limitY = this.target2.y - this.target2.height / 2;
         }

         int dx = this.limitX - this.posX;
         int dy = this.limitY - this.posY;
         this.scale = 14;
         this.fillScale(dx, dy, null);
         this.layerIndex += 2;
      }

      i = 0;

      while(i < this.particles.size()) {
         particle = (Particle)this.particles.get(i);
         ++particle.age;
         if(particle.age >= 4) {
            this.particles.remove(particle);
            --i;
         }

         ++i;
      }

   }

   /**
    * Type 32 setup: raises posY by 150 and gives the effect and a single variant-1 particle velY
    * 30, so both fall back; advance zeroes velY at tick 5 and from tick 6 snaps the effect to
    * target2.
    */
   private void initRise() {
      this.layerIndex = 15;
      this.frame1 = new SpriteFrame(66, 15, 55, 1);
      this.shadowLayer = new SpriteFrame(67, 3, 25, 1);
      // The compound assignment posY -= 150 is evaluated before the Particle is built, so the
      // particle starts at the raised position.
      Particle particle = new Particle(this.posX, this.posY -= 150);
      particle.velY = this.velY = 30;
      particle.variant = 1;
      particle.frame = 0;
      particle.lifetime = 10;
      this.particles.add(particle);
   }

   /**
    * Type 24 update: re-applies initVariantSprites' placement each tick while target2 exists (only
    * x for mode2 other than 0 and 1) and ends at layerIndex.
    */
   private void followTarget() {
      if(this.target2 != null) {
         this.posX = this.target2.x;
         if(this.mode2 == 0) {
            this.posY = this.target2.y - this.target2.height / 2;
         } else if(this.mode2 == 1) {
            this.posY = this.target2.y - this.target2.height - 8;
         }
      }

      if(this.tickCount >= this.layerIndex) {
         this.reset2();
      }

   }

   /**
    * Setup for types 46 and 159: frame1 is chosen by type, shadowLayer is shared, the effect lives
    * 8 ticks, and effect 59 is queued at the same spot. The draw blinks frame1 (shown when
    * tickCount % 3 is 0 or 1, and on every tick from 6) and plays shadowLayer 5 pixels lower from
    * tick 2 to 7, one frame per 3 ticks.
    */
   private void initSprites() {
      this.layerIndex = 8;
      if(this.accum == 159) {
         this.frame1 = new SpriteFrame(387, 24, 240);
         this.shadowLayer = new SpriteFrame(26, 40, 20);
      } else {
         this.frame1 = new SpriteFrame(24, 15, 240);
         this.shadowLayer = new SpriteFrame(26, 40, 20);
      }

      GameScreen.addEffectChecked((short)59, 0, this.posX, this.posY, this.side, this.partner);
   }

   /**
    * Type 85 update: advances every ray each tick. At layerIndex it removes them all, then either
    * ends the effect, once startDelay has elapsed since startTime, or restarts tickCount with a
    * new 4- to 6-tick span and a fresh fan whose rays get random stages below 10. The effect
    * therefore repeats short fans until the delay is up.
    */
   private void updateCooldown() {
      for(int i = 0; i < this.particles.size(); ++i) {
         LineSegment segment = (LineSegment)this.particles.get(i);
         segment.advance();
         // Every ray is dropped together at layerIndex, so no ray outlives its fan.
         if(this.tickCount >= this.layerIndex) {
            this.particles.remove(segment);
            --i;
         }
      }

      // scale, attackTimer, attackCount and burstCount supply the speed, distance range and sector
      // count of each new fan.
      if(this.tickCount >= this.layerIndex) {
         if(MainGameView.currentTime - this.startTime >= this.startDelay) {
            this.particles.clear();
            this.reset2();
         } else {
            this.layerIndex = GameMath.randomInRange(4, 6);
            this.tickCount = 0;
            this.spawnFan(this.scale, this.attackTimer, this.attackCount, 10, this.burstCount);
         }
      }

   }

   /**
    * Type 96 setup: with no target it only sets visible; otherwise it raises the start 25 pixels,
    * sets scale 16 and adds one Mover from fillScaleAt aimed at target2's mid-height. Advance
    * moves that Mover until its frame count reaches pauseFrames, then pins it to the target until
    * startDelay has elapsed.
    */
   private void fireAtTarget() {
      if(this.target2 == null) {
         this.visible = true;
      } else {
         this.posY -= 25;
         this.scale = 16;
         this.frame1 = new SpriteFrame(188, 9, 16);
         Mover mover = new Mover();
         Mover path = this.fillScaleAt(this.target2.x - this.posX, this.target2.y - this.target2.height / 2 - (this.posY - this.target2.baseY), mover, this.posX, this.posY, this.target2.x, this.target2.y - this.target2.height / 2);
         this.particles.add(path);
      }
   }

   /**
    * Type 145 update, the same repeating-fan loop as updateCooldown but respawning with variants
    * 0, so the rays' stages are not randomised; type 145 is drawn through onResize, which offsets
    * every ray.
    */
   private void updateWait() {
      for(int i = 0; i < this.particles.size(); ++i) {
         LineSegment segment = (LineSegment)this.particles.get(i);
         segment.advance();
         if(this.tickCount >= this.layerIndex) {
            this.particles.remove(segment);
            --i;
         }
      }

      if(this.tickCount >= this.layerIndex) {
         if(MainGameView.currentTime - this.startTime >= this.startDelay) {
            this.particles.clear();
            this.reset2();
         } else {
            this.layerIndex = GameMath.randomInRange(4, 6);
            this.tickCount = 0;
            this.spawnFan(this.scale, this.attackTimer, this.attackCount, 0, this.burstCount);
         }
      }

   }

   /**
    * Type 97 setup: aims straight at target2's position at scale 18. The draw alternates frame1 on
    * even ticks and shadowLayer on odd ones; advance queues effect 35 at target2's mid-height at
    * layerIndex and ends 5 ticks later.
    */
   private void aimAtTarget() {
      this.scale = 18;
      this.fillScale(this.target2.x - this.posX, this.target2.y - this.posY, null);
      this.frame1 = new SpriteFrame(10, 40, 47);
      this.shadowLayer = new SpriteFrame(183, 20, 54);
   }

   /**
    * Type 25 update: ages particles first (3 ticks each), then before layerIndex adds a scattered
    * particle on even ticks for mode2 2 or 3. Because aging runs before the add, a particle added
    * this tick is drawn at age 0. The effect ends once past layerIndex with the list empty.
    */
   private void spawnEffects() {
      int i = 0;

      while(i < this.particles.size()) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --i;
         }

         ++i;
      }

      if(this.tickCount >= this.layerIndex) {
         if(this.particles.size() == 0) {
            this.reset2();
         }
      } else if((this.mode2 == 2 || this.mode2 == 3) && this.tickCount % 2 == 0) {
         Particle particle = new Particle(this.posX + GameMath.randomNonZero(15), this.posY + GameMath.randomNonZero(20));
         this.particles.add(particle);
      }

   }

   /**
    * Type 54 setup: starts from a default sheet and 10-tick life, then mode2 picks the sheet and,
    * for variants 1, 11 and 12, a shadowLayer and 14 ticks. Three particles are scattered within
    * 15 pixels; updateBurst2 adds the rings.
    */
   private void initVariant() {
      this.frame1 = new SpriteFrame(27, 24, 32);
      this.layerIndex = 10;
      // When logged in, mode2 4 and above is replaced by 0 before the switch, so those variants
      // fall back to the default sheet, and every later read of mode2 sees 0.
      if(MainGameView.isLoggedIn() && this.mode2 >= 4) {
         this.mode2 = 0;
      }

      switch(this.mode2) {
      case 1:
      case 11:
      case 12:
         this.frame1 = new SpriteFrame(99, 32, 32);
         this.shadowLayer = new SpriteFrame(138, 62, 64, 47, 48);
         this.layerIndex = 14;
         break;
      case 2:
         this.frame1 = new SpriteFrame(225, 24, 32);
         break;
      case 3:
         this.frame1 = new SpriteFrame(85, 34, 34, 28, 28);
         break;
      case 4:
      case 5:
      case 6:
      case 7:
         // Variants 4 to 7 become grid rows 0 to 3, read by the draw as frameCount * columns.
         this.frameCount = this.mode2 - 4;
         this.frame1 = new SpriteFrame(273, 24, 24, 4);
         break;
      case 8:
         this.frame1 = new SpriteFrame(273, 24, 24, 4);
         break;
      case 9:
         this.frameCount = 2;
         this.frame1 = new SpriteFrame(273, 24, 24, 4);
         break;
      case 10:
         this.frame1 = new SpriteFrame(99, 32, 32);
         break;
      case 13:
         this.frame1 = new SpriteFrame(104, 3);
      }

      for(int i = 0; i < 3; ++i) {
         Particle particle = new Particle(this.posX + GameMath.randomNonZero(15), this.posY + GameMath.randomNonZero(15));
         this.particles.add(particle);
      }

   }

   /**
    * Type 54 update: emits rings of short-lived particles at growing radii, from cos and sin
    * results divided by 1000: 12 at tick 3 (75 by 45), 24 at tick 6 unless mode2 is 12 (85 by 55),
    * and 32 at tick 10 for mode2 11 (115 by 80). Because the end check comes first, the effect
    * stops at layerIndex even with particles left.
    */
   private void updateBurst2() {
      if(this.tickCount >= this.layerIndex) {
         this.reset2();
      }

      int angle;
      int n;
      if(this.tickCount == 0) {
         angle = 0;

         for(n = 0; n < 8; ++n) {
            Particle particle = new Particle(this.posX + GameMath.cos(angle) * 45 / 1000, this.posY + GameMath.sin(angle) * 35 / 1000);
            this.particles.add(particle);
            angle += 45;
         }
      }

      // For mode2 11 and 12 every particle of this ring that lands on tile 0 or 2 also joins
      // debris and queues effect 110.
      if(this.tickCount == 3) {
         angle = 0;

         for(n = 0; n < 12; ++n) {
            Particle particle = new Particle(this.posX + GameMath.cos(angle) * 75 / 1000, this.posY + GameMath.sin(angle) * 45 / 1000);
            this.particles.add(particle);
            if(this.mode2 == 11 || this.mode2 == 12) {
               int tile = MainGameView.gameConfig.tileAt(particle.x, particle.y);
               if(tile == 0 || tile == 2) {
                  this.debris.add(particle);
                  GameScreen.addEffectChecked((short)110, 0, particle.x, particle.y, this.side, this.partner);
               }
            }

            angle += 30;
         }
      }

      // counts ring particles so that only every second one triggers an effect
      int spawned = 0;
      // Only mode2 1 uses the tile test in this ring, and only every second particle queues effect
      // 110.
      if(this.tickCount == 6 && this.mode2 != 12) {
         int ringAngle = 0;

         for(int k = 0; k < 24; ++k) {
            ++spawned;
            Particle particle = new Particle(this.posX + GameMath.cos(ringAngle) * 85 / 1000, this.posY + GameMath.sin(ringAngle) * 55 / 1000);
            this.particles.add(particle);
            if(this.mode2 == 1) {
               int tile = MainGameView.gameConfig.tileAt(particle.x, particle.y);
               if(tile == 0 || tile == 2) {
                  this.debris.add(particle);
                  if(spawned % 2 == 0) {
                     GameScreen.addEffectChecked((short)110, 0, particle.x, particle.y, this.side, this.partner);
                  }
               }
            }

            ringAngle += 15;
         }
      }

      // The tick-10 ring exists only for mode2 11, so spawned restarts from 0 here, as the tick-6
      // ring does not run on the same call.
      if(this.tickCount == 10 && this.mode2 == 11) {
         int ringAngle = 0;

         for(int k = 0; k < 32; ++k) {
            ++spawned;
            Particle particle = new Particle(this.posX + GameMath.cos(ringAngle) * 115 / 1000, this.posY + GameMath.sin(ringAngle) * 80 / 1000);
            this.particles.add(particle);
            if(this.mode2 == 11) {
               int tile = MainGameView.gameConfig.tileAt(particle.x, particle.y);
               if(tile == 0 || tile == 2) {
                  this.debris.add(particle);
                  if(spawned % 2 == 0) {
                     GameScreen.addEffectChecked((short)110, 0, particle.x, particle.y, this.side, this.partner);
                  }
               }
            }

            ringAngle += 11;
         }
      }

      for(n = 0; n < this.particles.size(); ++n) {
         Particle particle = (Particle)this.particles.get(n);
         ++particle.age;
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --n;
         }
      }

      // removed counts debris expiring this tick, so effect 63 is queued for the first, third,
      // fifth and so on of them.
      int removed = 0;

      for(n = 0; n < this.debris.size(); ++n) {
         Particle particle = (Particle)this.debris.get(n);
         ++particle.age;
         if(particle.age >= 8) {
            if(removed % 2 == 0) {
               GameScreen.addEffectChecked((short)63, 0, particle.x, particle.y, this.side, this.partner);
            }

            ++removed;
            this.debris.remove(particle);
            --n;
         }
      }

   }

   /**
    * Type 63 setup: frameCount picks one of three sheets at random and is also the row of three
    * that draw uses; the generic update ends it at tick 10.
    */
   private void initType() {
      this.frameCount = GameMath.randomBelow(3);
      if(this.frameCount == 0) {
         this.frame1 = new SpriteFrame(108, 5);
      } else if(this.frameCount == 1) {
         this.frame1 = new SpriteFrame(50, 3);
      } else {
         this.frame1 = new SpriteFrame(113, 5);
      }

      this.layerIndex = 10;
   }

   /**
    * Type 138 update: every even tick before layerIndex adds a particle within 20 pixels with
    * frame 0 or 1, which the draw uses as the row of four. Particles live 6 ticks, and the effect
    * ends only when tickCount is strictly past layerIndex with the list empty.
    */
   private void spawnTrail() {
      if(this.tickCount < this.layerIndex && this.tickCount % 2 == 0) {
         Particle particle = new Particle();
         particle.x = this.posX + GameMath.randomNonZero(20);
         particle.y = this.posY + GameMath.randomNonZero(20);
         if(this.accum == 138) {
            particle.frame = GameMath.randomBelow(2);
         }

         this.particles.add(particle);
      }

      if(this.tickCount > this.layerIndex && this.particles.size() == 0) {
         this.reset2();
      }

      int i = 0;

      while(i < this.particles.size()) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         if(particle.age >= 6) {
            this.particles.remove(particle);
            --i;
         }

         ++i;
      }

   }

   /**
    * Type 93 setup: ends at once when logged in; otherwise picks one of four sheets by mode2 (3,
    * 2, 1 or any other) and throws 4 to 7 particles upward with random sideways speed, lifetimes
    * of 10 to 14 and random frames. Advance adds 1 to each velY per tick and ends as soon as the
    * list is empty after tick 0.
    */
   private void spawnCloud() {
      if(MainGameView.isLoggedIn()) {
         this.reset2();
      } else {
         if(this.mode2 == 3) {
            this.frame1 = new SpriteFrame(109, 4);
         } else if(this.mode2 == 2) {
            this.frame1 = new SpriteFrame(110, 5, 5);
         } else if(this.mode2 == 1) {
            this.frame1 = new SpriteFrame(52, 5, 5);
         } else {
            this.frame1 = new SpriteFrame(54, 5, 5);
         }

         int count = GameMath.randomInRange(4, 7);

         for(int i = 0; i < count; ++i) {
            Particle particle = new Particle(this.posX + GameMath.randomNonZero(5), this.posY + GameMath.randomNonZero(5));
            particle.velX = GameMath.randomSigned(1, 5);
            particle.velY = GameMath.randomInRange(1, 4) - 7;
            particle.lifetime = GameMath.randomInRange(10, 14);
            particle.frame = GameMath.randomBelow(this.frame1.frameCount);
            this.particles.add(particle);
         }
      }

   }

   /**
    * Type 59 update: up to and including layerIndex it sheds three particles a tick at random
    * starting ages and moves by velX, velY; at layerIndex it queues effect 1 at the destination.
    * Particles sink 2 pixels a tick and vanish at age 4, so the effect ends a few ticks after
    * layerIndex.
    */
   private void updateFlash() {
      int i;
      Particle particle;
      if(this.tickCount <= this.layerIndex) {
         for(i = 0; i < 3; ++i) {
            particle = new Particle(this.posX + GameMath.randomNonZero(4), this.posY + GameMath.randomNonZero(4));
            particle.age = GameMath.randomBelow(3);
            this.particles.add(particle);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      if(this.tickCount == this.layerIndex) {
         GameScreen.addEffectChecked((short)1, 0, this.limitX, this.limitY, this.side, this.partner);
      }

      if(this.tickCount >= this.layerIndex && this.particles.size() == 0) {
         this.reset2();
      }

      i = 0;

      while(i < this.particles.size()) {
         particle = (Particle)this.particles.get(i);
         particle.y += 2;
         ++particle.age;
         if(particle.age >= 4) {
            this.particles.remove(particle);
            --i;
         }

         ++i;
      }

   }

   /**
    * Type 23 update: tick() runs first and age is then compared with maxAge. A particle falls
    * faster each tick until maxAge, then stops; if it stops over a tile other than 0 or 2 it is
    * removed. Others stay until their lifetime. The effect ends at layerIndex whatever is left.
    */
   private void updateBullets() {
      if(this.tickCount == 10) {
         this.counter = -1;
      }

      int i = 0;

      while(i < this.particles.size()) {
         Particle particle = (Particle)this.particles.get(i);
         particle.tick();
         // Setting age to 100 makes the removal check below drop the particle at once.
         if(particle.age < particle.maxAge) {
            ++particle.velY;
         } else if(particle.age == particle.maxAge) {
            particle.velX = 0;
            particle.velY = 0;
            int tile = MainGameView.gameConfig.tileAt(particle.x, particle.y);
            if(tile != 0 && tile != 2) {
               particle.age = 100;
            }
         }

         if(particle.age >= 100 || particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }

         ++i;
      }

      if(this.tickCount >= this.layerIndex) {
         this.reset2();
      }

   }

   /**
    * Type 119 setup: one particle moving 6 pixels a tick, left for side 0, whose frames come from
    * frameIndices by age and whose lifetime is that table's length. mode2 1 and 2 shorten the
    * effect to 5 and 4 ticks; 3 and 4 change the speed to 8 and 4. Advance adds another such
    * particle every third tick before layerIndex.
    */
   private void initCurve() {
      this.frame1 = new SpriteFrame(274, 22, 74, 3);
      this.step = 1;
      this.layerIndex = 7;
      Particle particle = new Particle();
      particle.x = this.posX;
      particle.y = this.posY;
      particle.velX = this.side == 0?-6:6;
      int[] frames;
      if(this.mode2 == 1) {
         frames = new int[]{3, 4, 4, 4, 3};
         this.frameIndices = frames;
         this.layerIndex = 5;
      } else if(this.mode2 == 2) {
         frames = new int[]{3, 4, 4, 3};
         this.frameIndices = frames;
         this.layerIndex = 4;
      } else {
         if(this.mode2 == 3) {
            frames = new int[]{0, 4, 2, 6, 2, 4, 0};
            this.frameIndices = frames;
            particle.velX = this.side == 0?-8:8;
         } else if(this.mode2 == 4) {
            frames = new int[]{3, 10, 5, 11, 5, 10, 3};
            this.frameIndices = frames;
            particle.velX = this.side == 0?-4:4;
         } else {
            frames = new int[]{0, 1, 2, 2, 2, 1, 0};
            this.frameIndices = frames;
         }
      }

      particle.lifetime = this.frameIndices.length;
      this.particles.add(particle);
   }

   /**
    * Update for types 110 and 115: like updateBullets, but a type-110 particle that settles on
    * tile 0 or 2 with frame 2 or 3 may turn into kind 1, restarting at frame 0 and drawn from
    * shadowLayer. The effect ends once past layerIndex with the list empty, or at tick 80 whatever
    * remains.
    */
   private void updateRangedBullets() {
      if(this.tickCount == 10) {
         this.counter = -1;
      }

      int i = 0;

      while(i < this.particles.size()) {
         Particle particle = (Particle)this.particles.get(i);
         particle.tick();
         // Kind-1 particles show frame 2 - (lifetime - age) over their last two ticks: with
         // lifetime 20, age 19 shows 1 and age 20 shows 2; the clamp keeps the value inside 0 to
         // 2.
         if(particle.kind == 1) {
            if(particle.age > particle.lifetime - 2) {
               particle.frame = 2 - (particle.lifetime - particle.age);
            }

            if(particle.frame > 2 || particle.frame < 0) {
               particle.frame = 2;
            }
         }

         if(particle.age < particle.maxAge) {
            ++particle.velY;
         } else if(particle.age == particle.maxAge) {
            particle.velX = 0;
            particle.velY = 0;
            int tile = MainGameView.gameConfig.tileAt(particle.x, particle.y);
            if(tile != 0 && tile != 2) {
               particle.age = 100;
            } else if(this.accum != 115 && GameMath.randomBelow(2) == 0 && (particle.frame == 2 || particle.frame == 3)) {
               particle.kind = 1;
               particle.frame = 0;
            }
         }

         if(particle.age >= 100 || particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }

         ++i;
      }

      if(this.tickCount >= this.layerIndex && this.particles.size() == 0 || this.tickCount >= 80) {
         this.reset2();
      }

   }

    /**
     * Draws one frame of the effect by type. Many types share a looping strip keyed on tickCount /
     * step % frameCount; the rest read particles, debris, history, frameIndices or colors as their
     * setup and update left them. Any exception inside, such as a null sheet, an empty array or an
     * index past a table, is caught, logged with the type number, and the frame is skipped.
     */
    @Override
    public void onAttach(Graphics g) {
        try {
            switch (accum) {
                case 0:
                case 1:
                case 3:
                case 4:
                case 5:
                case 8:
                case 10:
                case 12:
                case 18:
                case 24:
                case 28:
                case 34:
                case 36:
                case 41:
                case 42:
                case 53:
                case 55:
                case 57:
                case 61:
                case 71:
                case 77:
                case 80:
                case 81:
                case 86:
                case 89:
                case 90:
                case 114:
                case 118:
                case 135:
                case 143:
                case 150:
                case 171:
                    // Looping strip: with step 2 and a five-frame strip, tick 7 shows frame 7 / 2
                    // % 5 = 3.
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, side, 3, g);
                    break;
                case 2:
                    // Type 2 shows frame1 5 pixels higher for ticks 0 to 3 (tickCount / 2 gives 0,
                    // 0, 1, 1) while shadowLayer plays frame tickCount.
                    if (tickCount < 4) {
                        frame1.drawStrip(tickCount / 2, posX, posY - 5, 0, 3, g);
                    }
                    shadowLayer.drawStrip(tickCount, posX, posY, 0, 33, g);
                    break;
                case 6:
                    // Type 6 positions are scaled by 100, hence / 100. The row is depth and the
                    // column cycles over frame1's columns; mode2 3's trail uses frame6 with the
                    // same column count, stepped by each point's age.
                    if (mode2 == 3) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            frame6.drawGrid(depth * frame1.columns + particle.age % frame1.columns, particle.x / 100, particle.y / 100, 0, 3, g);
                        }
                    }
                    frame1.drawGrid(depth * frame1.columns + tickCount / step % frame1.columns, posX / 100, posY / 100, this.side, 3, g);
                    if (shadowLayer != null) {
                        shadowLayer.drawStrip(GameMath.randomBelow(shadowLayer.frameCount), posX / 100, posY / 100, this.side, 3, g);
                    }
                    break;
                case 7:
                    // Type 7 particles are Movers whose width holds the lookupAngle value set when
                    // advance launched them, passed on to drawPart.
                    for (int i = 0; i < particles.size(); i++) {
                        Mover mover = (Mover) particles.get(i);
                        drawPart(g, frame1, mover.width, mover.x, mover.y, false, 0);
                    }
                    break;
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170:
                    // Same looping strip as above with anchor argument 33 instead of 3.
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, side, 33, g);
                    break;
                case 11:
                    // Each particle carries its own sheet in sprite: the sparks share frame1 and
                    // the flash from updateBurst has its own, animated by age / step.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        SpriteFrame sprite = particle.sprite;
                        sprite.drawStrip(particle.age / step % sprite.frameCount, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 13:
                    // Trail particles first, then, until layerIndex, the head strip offset by
                    // bulletCount and an optional frame6 overlay; the early return skips the head
                    // after the hit.
                    if (shadowLayer != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            shadowLayer.drawStrip(particle.age % shadowLayer.frameCount, particle.x, particle.y, this.side, 3, g);
                        }
                    }
                    if (tickCount > layerIndex) {
                        return;
                    }
                    frame1.drawStrip((tickCount / step + bulletCount) % frame1.frameCount, posX, posY, this.side, 3, g);
                    if (frame6 != null) {
                        frame6.drawStrip(tickCount % frame6.frameCount, posX, posY, this.side, 3, g);
                    }
                    break;
                case 14:
                    if (tickCount < 4) {
                        frame1.drawStrip(tickCount / step, posX, posY, 0, 33, g);
                    }
                    break;
                case 16:
                    // Grid row depth, column |mode2|, so a negative mode2 picks the same column as
                    // its positive value.
                    frame1.drawGrid(depth * frame1.columns + GameMath.abs(mode2), posX, posY, this.side, 3, g);
                    break;
                case 17: {
                    int frame;
                    // Frames 0, 1, 2 on ticks 0 to 2, hold 2 until layerIndex, then count down one
                    // frame per 3 ticks: with layerIndex 10, ticks 13 to 15 show 1 and tick 16
                    // shows 0, the tick where advance ends type 17.
                    if (tickCount >= layerIndex) {
                        frame = 2 - (tickCount - layerIndex) / 3;
                    } else {
                        frame = tickCount > 2 ? 2 : tickCount;
                    }
                    frame1.drawStrip(frame, posX, posY, 0, 3, g);
                    break;
                }
                case 19:
                    // frame1 plays for the first 6 ticks, and shadowLayer starts two ticks later
                    // from its frame 0.
                    if (tickCount < 6) {
                        frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, side, 3, g);
                    }
                    if (tickCount > 1) {
                        shadowLayer.drawStrip(((tickCount - 2) / step) % shadowLayer.frameCount, posX, posY, side, 3, g);
                    }
                    break;
                case 20:
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.bulletCount, 3, g);
                    break;
                case 21:
                    // Burst particles keep the frame they were spawned with; the shadowLayer flash
                    // plays during the first 6 ticks.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, particle.x, particle.y, 0, 3, g);
                    }
                    if (tickCount < 6) {
                        shadowLayer.drawStrip(tickCount / step % shadowLayer.frameCount, posX, posY, this.side, 3, g);
                    }
                    break;
                case 22:
                    // The trail is drawn even after onStop; the head is hidden once active2 is
                    // false.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawStrip(particle.age / step % shadowLayer.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    if (active2) {
                        frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.side, 3, g);
                    }
                    break;
                case 23:
                    // frame6 plays at the launch point mode, sizeY for 6 ticks and frame1 at the
                    // head up to layerIndex, both offset by bulletCount.
                    if (tickCount < 6) {
                        frame6.drawStrip((tickCount / step + bulletCount) % frame6.frameCount, mode, sizeY, this.side, 3, g);
                    }
                    if (tickCount <= layerIndex) {
                        frame1.drawStrip((tickCount / step + bulletCount) % frame1.frameCount, posX, posY, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawStrip(particle.age / step % shadowLayer.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    break;
                case 25:
                    // Variants 1 to 3 add shadowLayer at x = mode for the first 4 ticks; variant 2
                    // also draws its particles with frame6.
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.side, 3, g);
                    if (mode2 == 1 || mode2 == 2 || mode2 == 3) {
                        if (tickCount < 4) {
                            shadowLayer.drawStrip(tickCount % shadowLayer.frameCount, mode, posY, this.side, 3, g);
                        }
                        if (mode2 == 2) {
                            for (int i = 0; i < particles.size(); i++) {
                                Particle particle = (Particle) particles.get(i);
                                frame6.drawStrip(particle.age % frame6.frameCount, particle.x, particle.y, this.side, 3, g);
                            }
                        }
                    }
                    break;
                case 26:
                    // Draws the current table frame facing side and the previous tick's frame
                    // facing the other way, so each entry is shown twice, mirrored one tick later.
                    if (tickCount < frameIndices.length) {
                        frame1.drawStrip(frameIndices[tickCount], posX, posY, this.side, 33, g);
                    }
                    if (tickCount > 0 && tickCount < frameIndices.length + 1) {
                        frame1.drawStrip(frameIndices[tickCount - 1], posX, posY, this.side == 0 ? 2 : 0, 33, g);
                    }
                    break;
                case 27:
                    // The head advances a frame every 2 ticks but stops at frame mode2: with mode2
                    // 1 it shows 0, 0, 1, 1, 1 until the hit.
                    if (tickCount <= layerIndex) {
                        int frame = tickCount / 2;
                        if (frame > mode2) {
                            frame = mode2;
                        }
                        frame1.drawStrip(frame, posX, posY, this.side, 3, g);
                    }
                    if (mode2 == 2) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            shadowLayer.drawStrip(particle.age % shadowLayer.frameCount, particle.x, particle.y, this.side, 3, g);
                        }
                    }
                    break;
                case 29:
                    // frame1 plays at the launch point for 4 ticks; the head sprite shows from
                    // tick 2 until layerIndex.
                    if (tickCount >= 0 && tickCount < 4) {
                        frame1.drawStrip(tickCount / 2, mode, sizeY, this.side, 3, g);
                    }
                    if (tickCount < layerIndex && tickCount > 1) {
                        shadowLayer.drawStrip(0, posX, posY, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame6.drawStrip(particle.age % frame6.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    break;
                case 30:
                    // Segment ends are scaled by 1000, hence / 1000, and thick segments get a
                    // second line one pixel to the right.
                    for (int i = 0; i < particles.size(); i++) {
                        LineSegment ran = (LineSegment) particles.get(i);
                        if (ran != null) {
                            g.setColor(i / 2 < colors.length ? colors[i / 2] : 0);
                            g.drawBorder(ran.x1 / 1000, ran.y1 / 1000, ran.x2 / 1000, ran.y2 / 1000);
                            if (ran.thick) {
                                g.drawBorder(ran.x1 / 1000 + 1, ran.y1 / 1000, ran.x2 / 1000 + 1, ran.y2 / 1000);
                            }
                        }
                    }
                    break;
                case 31:
                    // Variant 1 (the column) plays frame1 at half speed; variant 0 particles start
                    // at their own shadowLayer frame and advance every 2 ticks.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.variant == 1) {
                            frame1.drawGrid(particle.age / 2 % frame1.frameCount, particle.x, particle.y, 0, 33, g);
                        } else if (particle.variant == 0) {
                            shadowLayer.drawGrid((particle.frame + particle.age / 2) % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 32:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Skipping a frame1 with no frames avoids a modulo by zero; variant 1
                        // plays frame1 backwards, from frameCount - 1 down.
                        if (frame1.frameCount != 0) {
                            if (particle.variant == 1) {
                                frame1.drawGrid(frame1.frameCount - 1 - particle.age / 2 % frame1.frameCount, particle.x, particle.y, 0, 33, g);
                            } else if (particle.variant == 0) {
                                shadowLayer.drawGrid((particle.frame + particle.age / 2) % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 35:
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.side, 3, g);
                    break;
                case 37:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame6.drawStrip(particle.age % frame6.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    if (tickCount >= 0 && tickCount < 6) {
                        frame1.drawStrip(tickCount / 2, mode, sizeY, this.side, 3, g);
                    }
                    if (tickCount < layerIndex && tickCount > 1) {
                        int frame = tickCount / 2;
                        shadowLayer.drawStrip(frame > 2 ? 2 : frame, posX, posY, this.side, 3, g);
                    }
                    break;
                case 38:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.age % frame1.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    break;
                case 39: {
                    // Frames 0 to 2 on the first three ticks, then randomBelow(2) + 2 on every
                    // draw, so the sprite flickers.
                    int index = tickCount > 2 ? GameMath.randomBelow(2) + 2 : tickCount;
                    frame1.drawStrip(index, posX, posY, side, 3, g);
                    break;
                }
                case 40:
                    // On even ticks frame6 pieces are drawn 14 pixels further down per tick: one
                    // centred for mode2 0, two 12 pixels either side for 1 and 2, with the right
                    // one using cell 1 for mode2 2.
                    if (tickCount % 2 == 0) {
                        shadowLayer.drawStrip(0, posX, posY + 12, this.side, 3, g);
                    }
                    frame1.drawStrip(3, posX, posY, this.side, 3, g);

                    if (tickCount % 2 == 0) {
                        if (mode2 == 1 || mode2 == 2) {
                            frame6.drawGrid(0, posX - 12, posY + 12 + tickCount * 14, this.side, 33, g);
                            if (mode2 == 2) {
                                frame6.drawGrid(1, posX + 12, posY + 12 + tickCount * 14, this.side, 33, g);
                            } else {
                                frame6.drawGrid(0, posX + 12, posY + 12 + tickCount * 14, this.side, 33, g);
                            }
                        } else {
                            frame6.drawGrid(0, posX, posY + 12 + tickCount * 14, this.side, 33, g);
                        }
                    }
                    break;
                case 46:
                case 159:
                    if (tickCount % 3 <= 1 || tickCount >= 6) {
                        frame1.drawStrip(0, posX, posY, this.side, 33, g);
                    }
                    if (tickCount >= 2 && tickCount <= 7) {
                        shadowLayer.drawStrip((tickCount - 2) / 3, posX, posY + 5, this.side, 33, g);
                    }
                    break;
                case 47:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.age / step % frame1.frameCount, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 48:
                case 50:
                    // The flash runs five frames over 10 ticks; particles below frame 2 use
                    // shadowLayer and the rest frame6, both at half speed.
                    if (tickCount < 10) {
                        frame1.drawStrip(tickCount / 2, posX, posY, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.frame < 2) {
                            shadowLayer.drawStrip(particle.age / 2 % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        } else {
                            frame6.drawStrip(particle.age / 2 % frame6.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 49:
                    // frameCount holds the direction value lookupAngle gave in initBounce; the
                    // last argument alternates between 0 and 3 each tick.
                    drawPart(g, frame1, frameCount, posX, posY, false, tickCount % 2 * 3);
                    break;
                case 51:
                    // shadowLayer cycles by tick while frame1 shows a random frame each draw,
                    // until layerIndex.
                    if (tickCount < layerIndex) {
                        shadowLayer.drawStrip(tickCount % shadowLayer.frameCount, posX, posY, this.side, 3, g);
                        if (frame1 != null) {
                            frame1.drawStrip(GameMath.randomBelow(frame1.frameCount), posX, posY, this.side, 3, g);
                        }
                    }
                    break;
                case 54:
                    // Variant groups: fixed cell 3 for 1, 3 and 10 to 12; row frameCount (mode2 -
                    // 4) cycling by age for 4 to 7; rows 2 and 3 alternating by index for 8 and 9;
                    // the strip by age otherwise.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (mode2 == 1 || mode2 == 3 || mode2 == 10 || mode2 == 11 || mode2 == 12) {
                            frame1.drawStrip(3, particle.x, particle.y, this.side, 3, g);
                        } else if (mode2 >= 4 && mode2 <= 7) {
                            frame1.drawGrid(frameCount * frame1.columns + particle.age % frame1.columns, particle.x, particle.y, this.side, 3, g);
                        } else if (mode2 == 8) {
                            frame1.drawGrid((i % 2 + 2) * frame1.columns + particle.age % frame1.columns, particle.x, particle.y, this.side, 3, g);
                        } else if (mode2 == 9) {
                            frame1.drawGrid((frameCount + i % 2) * frame1.columns + particle.age % frame1.columns, particle.x, particle.y, this.side, 3, g);
                        } else {
                            frame1.drawStrip(particle.age % frame1.frameCount, particle.x, particle.y, this.side, 3, g);
                        }
                    }

                    if (shadowLayer != null) {
                        for (int i = 0; i < debris.size(); i++) {
                            Particle particle = (Particle) debris.get(i);
                            shadowLayer.drawStrip(particle.age / 2 % shadowLayer.frameCount, particle.x, particle.y, this.side, 33, g);
                        }
                    }
                    break;
                case 56:
                    // Ticks 0 to 2 play frames 0 to 2 at the destination, then ticks 3 to 5 play
                    // 2, 1, 0 at the position; advance moves target2 to the position on tick 3.
                    if (tickCount < 3) {
                        frame1.drawStrip(tickCount, this.limitX, this.limitY, this.side, 33, g);
                    } else {
                        frame1.drawStrip(5 - tickCount, posX, posY, this.side, 33, g);
                    }
                    break;
                case 59:
                case 107:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 60:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, particle.x, particle.y, 0, 3, g);
                    }
                    if (mode2 == 2) {
                        if (tickCount < shadowLayer.frameCount) {
                            shadowLayer.drawStrip(tickCount / step % shadowLayer.frameCount, posX, posY, this.side, 3, g);
                        }
                    } else {
                        if (tickCount < 6) {
                            shadowLayer.drawStrip(tickCount / step % shadowLayer.frameCount, posX, posY, this.side, 3, g);
                        }
                    }
                    break;
                case 62:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        int frame = particle.frame;
                        // Over the last ticks before layerIndex every particle shows the cell 3
                        // further along.
                        if (tickCount > layerIndex - 4) {
                            frame += 3;
                        }
                        frame1.drawStrip(frame, particle.x, particle.y, this.side, 3, g);
                    }
                    break;
                case 63:
                    draw(g);
                    break;
                case 64:
                    // The same frame is drawn twice, once for side 0 and once for side 2, giving a
                    // mirrored pair.
                    frame1.drawStrip(tickCount / step, posX, posY, 0, 3, g);
                    frame1.drawStrip(tickCount / step, posX, posY, 2, 3, g);
                    break;
                case 66: {
                    // Same ramp as draw(): cell 1 for the first two ticks, 0 in the middle, rising
                    // to 2 at the end, in row mode2 of three.
                    int frame = 0;
                    if (tickCount < 2) {
                        frame = 1;
                    } else if (tickCount > layerIndex - 4) {
                        frame = 2 - (layerIndex - tickCount) / 2;
                    }
                    frame1.drawGrid(mode2 * 3 + frame, posX, posY, this.side, 3, g);
                    break;
                }
                case 69:
                case 70:
                    // Particles keep x at target2.x; only their y offset is added to target2.y.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, target2.x, target2.y + particle.y, this.side, 33, g);
                    }
                    break;
                case 72:
                    frame1.drawStrip(GameMath.abs(mode2), posX, posY, this.side, 3, g);
                    break;
                case 73:
                    g.setColor(0);
                    g.drawBorder(posX, posY, limitX, limitY);
                    break;
                case 74:
                    g.setColor(-1);
                    g.drawBorder(posX, posY, limitX, limitY);
                    break;
                case 75:
                case 78: {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.frame == 0) {
                            shadowLayer.drawStrip(particle.age % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        } else {
                            frame6.drawStrip(particle.age % frame6.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    // the speed bonuses shorten how long the effect lingers past layerIndex
                    double divisor = (double) (MainGameView.speedPercent + MainGameView.extraSpeedPercent) / 100.0 + 1.0;
                    // With speed bonuses adding up to 50 percent, 10 / 1.5 leaves 6 extra ticks,
                    // and with 150 percent 4; the floor of 1 keeps at least one extra tick for
                    // very large bonuses.
                    int extraTicks = (int) (10 / divisor);
                    if (extraTicks <= 0) {
                        extraTicks = 1;
                    }
                    if (tickCount < layerIndex + extraTicks) {
                        frame1.drawStrip(tickCount / 2 % 2, posX, posY, 0, 3, g);
                    }
                    break;
                }
                case 76:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.frame == 0) {
                            frame1.drawStrip(particle.age % frame1.frameCount, particle.x, particle.y, 0, 3, g);
                        } else {
                            shadowLayer.drawStrip(particle.age % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 79:
                case 177:
                    // Nothing is drawn on ticks 1, 3 and 5, so the banner flickers in over its
                    // first 6 ticks.
                    if (tickCount <= 6 && tickCount % 2 != 0) {
                        return;
                    }
                    frame1.drawStrip(frameCount, posX, posY, 0, 3, g);
                    break;
                case 82:
                    // shadowLayer runs three frames ahead of the tick count; frame1 plays only for
                    // the first 4 ticks.
                    shadowLayer.drawStrip((tickCount / step + 3) % shadowLayer.frameCount, posX, posY, this.side, 33, g);
                    if (tickCount < 4) {
                        frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.side, 33, g);
                    }
                    break;
                case 83:
                    if (tickCount < 6) {
                        shadowLayer.drawStrip(tickCount, target2.x, target2.y - target2.height / 2, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, target2.x, target2.y + particle.y, this.side, 33, g);
                    }
                    break;
                case 84:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, particle.x, particle.y, particle.variant, 3, g);
                    }
                    break;
                case 85:
                    for (int i = 0; i < particles.size(); i++) {
                        LineSegment fr = (LineSegment) particles.get(i);
                        if (fr != null) {
                            // stage picks the look: below 4 a frame1 sprite, 4 to 7 a shadowLayer
                            // sprite, 8 and above a coloured line; rays from updateCooldown get
                            // random stages below 10.
                            if (fr.stage < 4) {
                                frame1.drawStrip(fr.frame % frame1.frameCount, fr.x1 / 1000, fr.y1 / 1000, 0, 3, g);
                            } else if (fr.stage >= 8) {
                                g.setColor(i / 2 < colors.length ? colors[i / 2] : 0);
                                g.drawBorder(fr.x1 / 1000, fr.y1 / 1000, fr.x2 / 1000, fr.y2 / 1000);
                                if (fr.thick) {
                                    g.drawBorder(fr.x1 / 1000 + 1, fr.y1 / 1000, fr.x2 / 1000 + 1, fr.y2 / 1000);
                                }
                            } else {
                                shadowLayer.drawStrip(fr.frame % shadowLayer.frameCount, fr.x1 / 1000, fr.y1 / 1000, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 87:
                    // Grid cell mode2 * 3 + 2 at the position scaled back from 100.
                    frame1.drawStrip(mode2 * 3 + 2, posX / 100, posY / 100, this.side, 3, g);
                    break;
                case 88:
                    // Draws one frame-wide slice of the image at column frameIndices[tickCount];
                    // advance starts the effect falling 3 a tick the first time the table reads 4.
                    if (tickCount < frameIndices.length && frame1.getImage() != null) {
                        GameImage img = frame1.getImage();
                        int indexFrame = frameIndices[tickCount];
                        g.drawRegion(img, indexFrame * frame1.frameWidth, 0, frame1.frameWidth, frame1.frameHeight, 0, posX, posY, 33);
                    }
                    break;
                case 91:
                case 92:
                    if (tickCount < frameIndices.length) {
                        frame1.drawStrip(frameIndices[tickCount], posX, posY, this.side, 3, g);
                    }
                    break;
                case 93:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 96:
                    for (int i = 0; i < particles.size(); i++) {
                        Mover mover = (Mover) particles.get(i);
                        frame1.drawStrip(tickCount / 3 % 3, mover.x, mover.y, 0, 3, g);
                    }
                    break;
                case 97:
                    if (tickCount % 2 == 1) {
                        shadowLayer.drawStrip(0, posX, posY, this.side, 33, g);
                    } else {
                        frame1.drawStrip(0, posX, posY, this.side, 33, g);
                    }
                    break;
                case 98:
                    // frame1 grid cells step once every 3 ticks for 12 ticks; particles cycle 5
                    // frames by age, matching their 5-tick life.
                    if (tickCount < 12) {
                        frame1.drawGrid(tickCount / 3, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawStrip(particle.age % 5, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 99:
                    if (tickCount < 8) {
                        shadowLayer.drawGrid(tickCount / 2, posX, posY, 0, 33, g);
                        frame1.drawStrip(tickCount / 2, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame6.drawStrip(particle.age % 5, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 101:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Particle positions are offsets from target2, so nothing is drawn while
                        // it is null.
                        if (target2 != null) {
                            frame1.drawStrip(particle.age, target2.x + particle.x, target2.y + particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 102:
                    if (tickCount < 10) {
                        frame1.drawStrip(tickCount / 2 % frame1.frameCount, posX, posY, 0, 3, g);
                    } else if (tickCount < 26) {
                        shadowLayer.drawStrip(tickCount / 2 % 3, posX, posY, 0, 3, g);
                    } else {
                        shadowLayer.drawStrip(tickCount / 2 % 2 + 3, posX, posY, 0, 3, g);
                    }
                    break;
                case 103:
                    if (tickCount < frameIndices.length && tickCount >= 0) {
                        frame1.drawStrip(frameIndices[tickCount], posX, posY, this.side, 33, g);
                    }
                    break;
                case 104:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Particle x is measured from WindowBase.normalCursor.posX, matching the
                        // screen spots chosen by initRain and initStrike.
                        frame1.drawStrip(particle.age, WindowBase.normalCursor.posX + particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 105:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, WindowBase.normalCursor.posX + particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 106:
                    frame1.drawStrip(tickCount / 2 % frame1.frameCount, posX, posY, 0, 33, g);
                    break;
                case 108:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Variant 0 uses frame1 and the others shadowLayer, both in row mode2 of
                        // four.
                        if (particle.variant == 0) {
                            frame1.drawGrid(particle.frame + mode2 * 4, particle.x, particle.y, 0, 3, g);
                        } else {
                            shadowLayer.drawGrid(particle.frame + mode2 * 4, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 109:
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.side, 0, g);
                    break;
                case 110:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Kind-1 particles use shadowLayer's row of three, others frame1's row of
                        // four, both chosen by mode2.
                        if (particle.kind == 1) {
                            shadowLayer.drawGrid(mode2 * 3 + particle.frame, particle.x, particle.y, 0, 3, g);
                        } else {
                            frame1.drawGrid(mode2 * 4 + particle.frame, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 111:
                    // Five copies of frame1 stacked upward by its frame height, each randomly
                    // mirrored (side 0 or 2) on every draw; rising particles are offsets from the
                    // position.
                    for (int j = 0; j < 5; j++) {
                        frame1.drawStrip(0, posX, posY - frame1.frameHeight * j + 5, GameMath.randomBelow(2) * 2, 33, g);
                    }
                    frame6.drawStrip(tickCount / 2 % frame6.frameCount, posX, posY + 9, 0, 33, g);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawGrid(particle.frame, posX + particle.x, posY + particle.y, this.side, 33, g);
                    }
                    break;
                case 112:
                    frame1.drawGrid(mode2 * 4 + frameCount, posX, posY, this.side, 3, g);
                    break;
                case 113:
                    // Drawn from last to first, so the newest particles go underneath older ones;
                    // frame picks the row, age / 3 the column, and positions are scaled by 1000.
                    for (int i = particles.size() - 1; i >= 0; i--) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawGrid(particle.frame * shadowLayer.columns + particle.age / 3 % shadowLayer.columns, particle.x / 1000, particle.y / 1000, 0, 33, g);
                    }
                    if (tickCount / 3 < frame1.frameCount) {
                        frame1.drawStrip(tickCount / 3, posX, posY, this.side, 33, g);
                    }
                    break;
                case 115:
                    shadowLayer.drawStrip(0, posX, posY, 0, 33, g);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 116:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.age % frame1.frameCount, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 117:
                    if (tickCount > layerIndex - 2 && tickCount <= layerIndex) {
                        frame1.drawStrip(layerIndex - tickCount, posX, posY, 0, 3, g);
                    } else {
                        frame1.drawStrip(0, posX, posY, 0, 3, g);
                    }
                    break;
                case 119:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.age < frameIndices.length) {
                            frame1.drawGrid(frameIndices[particle.age], particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 120:
                case 168:
                    if (tickCount < 10) {
                        frame1.drawStrip(tickCount / 2, posX, posY, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.frame < 2) {
                            shadowLayer.drawGrid(particle.variant * shadowLayer.columns + particle.age / 2 % shadowLayer.columns, particle.x, particle.y, 0, 3, g);
                        } else {
                            frame6.drawGrid(particle.variant * frame6.columns + particle.age / 2 % frame6.columns, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 121:
                    // frameIndices holds colours here, one per 2 ticks, with the index clamped to
                    // the last entry.
                    frameCount = tickCount / 2;
                    if (frameCount >= frameIndices.length) {
                        frameCount = frameIndices.length - 1;
                    }
                    // From tick 10, odd ticks draw nothing, so the fill flickers at the end.
                    if (tickCount >= 10 && tickCount % 2 != 0) {
                        return;
                    }
                    g.setColor(frameIndices[frameCount]);
                    g.fillRect(WindowBase.normalCursor.posX, WindowBase.normalCursor.posY, GameView.screenWidth, GameView.screenHeight);
                    break;
                case 122:
                    frame1.drawGrid(tickCount / step, posX, posY, this.side, 3, g);
                    break;
                case 123:
                    frame1.drawGrid(mode2 * frame1.columns + tickCount / step, posX, posY, this.side, 3, g);
                    break;
                case 124: {
                    // Table value 5 draws two 30 by 21 regions from source x 0 and 19, placed 15
                    // pixels either side of posX; other values are ordinary grid cells.
                    int indexFrame = frameIndices[tickCount];
                    if (indexFrame == 5) {
                        if (frame1.getImage() != null) {
                            g.drawRegion(frame1.getImage(), 0, 0, 30, 21, 0, posX - 15, posY, 3);
                            g.drawRegion(frame1.getImage(), 19, 0, 30, 21, 0, posX + 15, posY, 3);
                        }
                        break;
                    }
                    frame1.drawGrid(indexFrame, posX, posY, 0, 3, g);
                    break;
                }
                case 125: {
                    int pixelX = posX;
                    if (tickCount < 3 || (tickCount > 10 && tickCount < 14)) {
                        pixelX = posX + GameMath.randomNonZero(3);
                    }
                    frame1.drawGrid(frameIndices[tickCount], pixelX, posY, 0, 33, g);
                    break;
                }
                case 126:
                    // Phases 0 and 3 use the even cell of pair frameCount and phases 1 and 2 the
                    // odd one.
                    if (phase != 0 && phase != 3) {
                        frame1.drawStrip(frameCount * 2 + 1, posX / 100, posY / 100, this.side, 3, g);
                    } else {
                        frame1.drawStrip(frameCount * 2, posX / 100, posY / 100, this.side, 3, g);
                    }
                    if (frameCount == 1) {
                        shadowLayer.drawStrip(frameCount / 2 % shadowLayer.frameCount, mode, sizeY, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Mover mover = (Mover) particles.get(i);
                        if (mover.width == 0) {
                            shadowLayer.drawStrip(mover.frames / 2 % shadowLayer.frameCount, mover.x, mover.y, this.side, 3, g);
                        }
                        if (mover.width == 1) {
                            frame6.drawStrip(0, mover.x, mover.y, this.side, 3, g);
                        }
                    }
                    break;
                case 127: {
                    int pixel1;
                    if (tickCount < angles.length) {
                        pixel1 = posY - angles[tickCount];
                    } else {
                        pixel1 = posY;
                    }
                    // Variants whose last digit is above 3 and not 7 alternate between the pair's
                    // two cells every 3 ticks; advance ends the same variants with a chat text
                    // instead of a follow-up effect.
                    if (mode2 % 10 > 3 && mode2 % 10 != 7) {
                        frame1.drawGrid(frameCount * 2 + tickCount / 3 % 2, posX, pixel1, 0, 3, g);
                    } else {
                        frame1.drawGrid(frameCount * 2, posX, pixel1, 0, 3, g);
                    }
                    break;
                }
                case 128:
                    frame1.drawStrip(frameCount * 2, posX / 100, posY / 100, this.side, 3, g);
                    break;
                case 130:
                    if (target2 != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            frame1.drawGrid(particle.frame, target2.x + particle.x, target2.y + particle.y, 0, 33, g);
                        }
                    }
                    break;
                case 131:
                    if (target2 != null) {
                        frame1.drawGrid(tickCount / 2 % frame1.columns + 3, target2.x, target2.y + 4, 0, 33, g);
                    }
                    break;
                case 132:
                    if (mode2 == 1) {
                        frame1.drawGrid(GameMath.randomBelow(3) + mode2 * frame1.columns, posX, posY, 0, 3, g);
                    } else {
                        frame1.drawGrid(mode2 * frame1.columns + (3 - tickCount), posX, posY, 0, 3, g);
                    }
                    break;
                case 133:
                    frame1.drawStrip(tickCount >= 2 && tickCount <= layerIndex - 3 ? 1 : 0, posX, posY, 0, 3, g);
                    break;
                case 134:
                    if (tickCount >= 2 && tickCount <= layerIndex - 3) {
                        frame1.drawStrip(1, posX, posY, 0, 3, g);
                        shadowLayer.drawGrid(mode2 * shadowLayer.columns + GameMath.randomBelow(3), posX - 38, posY - 40, 0, 0, g);
                    } else {
                        frame1.drawStrip(0, posX, posY, 0, 3, g);
                    }
                    break;
                case 136:
                    // All cells in group tickCount are drawn at the same spot on that tick.
                    if (tickCount < frameSequenceGroups.length) {
                        int[] frames = frameSequenceGroups[tickCount];
                        for (int i = 0; i < frames.length; i++) {
                            frame1.drawGrid(frames[i], posX, posY, 0, 3, g);
                        }
                    }
                    break;
                case 137:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.age / 4 % frame1.frameCount, particle.x, particle.y, this.side, 33, g);
                    }
                    break;
                case 138:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawGrid(particle.frame * 4 + particle.age % frame1.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    break;
                case 139: {
                    int indexFrame = frameIndices[tickCount];
                    if (indexFrame >= 0) {
                        frame1.drawGrid(indexFrame, posX, posY, 0, 33, g);
                    }
                    break;
                }
                case 140:
                case 167: {
                    // start from a random particle so the draw order varies each frame
                    int offset = GameMath.randomBelow(2);
                    // With offset 1 and two particles, the loop visits index 1 and then wraps to
                    // 0; with offset 0 it visits 0 then 1.
                    for (int i = 0; i < particles.size(); i++) {
                        int index = i + offset;
                        if (index >= particles.size()) {
                            index = 0;
                        }
                        Particle particle = (Particle) particles.get(index);
                        if (particle.frame == 1) {
                            // frameCount is rewritten while drawing: a random cell below 3
                            // normally, and cell 3 once tickCount passes layerIndex - 2.
                            if (tickCount > layerIndex - 2) {
                                frameCount = 3;
                            } else {
                                frameCount = GameMath.randomBelow(3);
                            }
                            if (accum == 140) {
                                frame1.drawGrid(frameCount, particle.x, particle.y, 0, 33, g);
                            }
                        } else {
                            if (tickCount > layerIndex - 2) {
                                frameCount = 3;
                            } else {
                                frameCount = GameMath.randomBelow(3);
                            }
                            int shiftX;
                            int shiftY;
                            // Type 167 shifts its particle 10 pixels right for side 0 or left for
                            // side 2, and 10 down.
                            if (accum == 167) {
                                shiftX = side == 0 ? 10 : side == 2 ? -10 : 0;
                                shiftY = 10;
                            } else {
                                shiftY = 0;
                                shiftX = 0;
                            }
                            shadowLayer.drawGrid(frameCount, shiftX + particle.x, particle.y + shiftY, 0, 33, g);
                        }
                    }
                    break;
                }
                case 141: {
                    // Cells cycle 0 to 3; 0 and 1 go through drawIndexed and 2 and 3 through
                    // drawGrid.
                    int indexFrame = tickCount / step % 4;
                    if (indexFrame > 1) {
                        frame1.drawGrid(indexFrame, posX, posY, this.side, 33, g);
                    } else {
                        frame1.drawIndexed(indexFrame, posX, posY, this.side, 33, g);
                    }
                    break;
                }
                case 142:
                    if (tickCount < frameIndices.length && frame1.getImage() != null) {
                        // Table value 4 draws only the lower half of the frame's region.
                        if (frameIndices[tickCount] == 4) {
                            GameImage img = frame1.getImage();
                            int indexFrame = frameIndices[tickCount];
                            int frameHeight = frame1.frameHeight;
                            g.drawRegion(img, indexFrame * frame1.frameWidth, frameHeight - frameHeight / 2, frame1.frameWidth, frameHeight / 2, 0, posX, posY, 33);
                            break;
                        }
                        GameImage img = frame1.getImage();
                        int indexFrame = frameIndices[tickCount];
                        g.drawRegion(img, indexFrame * frame1.frameWidth, 0, frame1.frameWidth, frame1.frameHeight, 0, posX, posY, 33);
                    }
                    break;
                case 146:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Frames 3 to 5 cycle by age; positions are scaled by 1000.
                        frame1.drawStrip(particle.age % 3 + 3, particle.x / 1000, particle.y / 1000, this.side, 3, g);
                    }
                    break;
                case 147:
                    drawParticles(g);
                    break;
                case 148:
                    frame1.drawGrid(0, posX, posY, 0, 3, g);
                    break;
                case 149:
                    frame1.drawGrid(tickCount / step % frame1.frameCount, posX, posY, this.side, 33, g);
                    break;
                case 151:
                    frame1.drawGrid(mode2 * frame1.columns + tickCount / step % frame1.columns, posX, posY, this.side, 3, g);
                    break;
                case 152:
                    // The table wraps with tickCount, and negative entries skip drawing for that
                    // tick.
                    if (frameIndices[tickCount % frameIndices.length] >= 0) {
                        frame1.drawStrip(frameIndices[tickCount % frameIndices.length], posX, posY, this.side, 33, g);
                    }
                    break;
                case 153:
                    frame1.drawStrip(frameCount, posX, posY, 0, 33, g);
                    shadowLayer.drawStrip(GameMath.randomBelow(4), posX, posY - 4, 0, 33, g);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (GameMath.randomBelow(2) == 0) {
                            frame6.drawGrid(GameMath.randomBelow(4) + particle.frame * 4, particle.x, particle.y, this.side, 3, g);
                        }
                    }
                    break;
                case 154:
                    // Each point is joined to the next and the last to the first, closing the
                    // outline; the colour cycles through colors by tick.
                    g.setColor(colors[tickCount % colors.length]);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        Particle next = (Particle) (i < particles.size() - 1 ? particles.get(i + 1) : particles.get(0));
                        g.drawBorder(particle.x, particle.y, next.x, next.y);
                    }
                    break;
                case 155:
                    g.setColor(colors[tickCount % colors.length]);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Cell age % 9 plus tickCount % frameCount, so the cell changes both with
                        // each particle's age and with the tick.
                        frame1.drawGrid(particle.age % 9 + tickCount % frame1.frameCount, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 156:
                    frame1.drawStrip(MainGameView.animFrame, posX, posY + sizeY, this.side, 33, g);
                    break;
                case 157:
                    // Cells 0 to 2 cycle every 2 ticks for the first 10 ticks; from tick 10 the
                    // cell is (tickCount - 10) / 2 + 3, giving 3, 3, 4, 4 and onward.
                    if (tickCount >= 10) {
                        frame1.drawGrid((tickCount - 10) / 2 + 3, posX, posY, this.side, 33, g);
                    } else {
                        frame1.drawGrid(tickCount / 2 % 3, posX, posY, this.side, 33, g);
                    }
                    break;
                case 158:
                    // shadowLayer and topLayer are drawn at the anchor mode, sizeY, shifted by
                    // driftX times 3 and 13, and topLayer rises a pixel every 8 ticks.
                    if (tickCount < 35) {
                        shadowLayer.drawStrip(0, mode - driftX * 3, sizeY + 12, this.side, 33, g);
                    }
                    frame1.drawStrip(tickCount / 3 % frame1.frameCount, posX, posY + 5, this.side, 33, g);
                    if (tickCount < 30) {
                        topLayer.drawStrip(GameMath.randomBelow(4), mode - driftX * 13, sizeY + 6 - tickCount / 8, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (GameMath.randomBelow(2) == 0) {
                            frame6.drawGrid(GameMath.randomBelow(4) + particle.frame * 4, particle.x, particle.y, this.side, 3, g);
                        }
                    }
                    break;
                case 160:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // variant is used as the mirroring side; particles marked hidden are
                        // skipped.
                        if (!particle.hidden) {
                            frame1.drawGrid(mode2 * frame1.columns + particle.frame, particle.x, particle.y, particle.variant, 3, g);
                        }
                    }
                    break;
                case 161:
                    // Case 161 runs in two phases. For the first 20 - bulletCount ticks it shows a
                    // fixed grid frame. After that it plays delayTicks frames from
                    // frameSequenceGroups[bonusCount]. With bulletCount 5, phase one covers ticks
                    // 0..14, and tick 15 reads sequence index 0.
                    if (tickCount < 20 - bulletCount) {
                        frame1.drawGrid(mode2 * frame1.columns + frameCount, posX, posY, 0, 3, g);
                    } else if (tickCount < delayTicks + 20 - bulletCount) {
                        shadowLayer.drawGrid(mode2 * shadowLayer.columns + frameSequenceGroups[bonusCount][tickCount - (20 - bulletCount)], posX, posY, 0, 3, g);
                    }
                    // Burst particles are stored scaled by 100 (see the burst spawn in advance),
                    // hence / 100.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawGrid(mode2 * frame1.columns + particle.frame, particle.x / 100, particle.y / 100, 0, 3, g);
                    }
                    break;
                case 162:
                    // Timeline: ticks 20 to 24 reveal shadowLayer's image at the anchor, growing
                    // from 30 to 90 pixels tall by 15 a tick, then stay at 90; frame6 loops at the
                    // anchor throughout, topLayer jitters at the head for 60 ticks, and frame1
                    // plays at the scaled position only from tick 116 to 164.
                    if (tickCount > 115 && tickCount < 165) {
                        frame1.drawStrip(tickCount / 3 % frame1.columns, posX / 100, posY / 100, this.side, 3, g);
                    }
                    if (tickCount >= 20 && tickCount < 25) {
                        if (shadowLayer.getImage() != null) {
                            g.drawRegion(shadowLayer.getImage(), 0, 0, shadowLayer.frameWidth, (tickCount - 20) * 15 + 30, 0, mode, sizeY, 33);
                        }
                    } else if (tickCount >= 25) {
                        if (shadowLayer.getImage() != null) {
                            g.drawRegion(shadowLayer.getImage(), 0, 0, shadowLayer.frameWidth, 90, 0, mode, sizeY, 33);
                        }
                    }
                    frame6.drawStrip(tickCount / 3 % frame6.columns, mode, sizeY + 5, this.side, 33, g);
                    if (tickCount < 60) {
                        topLayer.drawStrip(0, posX + GameMath.randomNonZero(2), posY, this.side, 3, g);
                    }
                    break;
                case 163:
                    frame1.drawStrip(tickCount / 3 % frame1.columns, mode, sizeY - 6, this.side, 33, g);
                    break;
                case 165:
                    // waitTime, cycled by advance, is the frame, drawn at partner's mid-height.
                    frame1.drawStrip(waitTime, partner.x, partner.y - partner.height / 2, 0, 3, g);
                    break;
                case 169:
                    if (tickCount < 10) {
                        frame1.drawStrip(tickCount / 2, posX, posY, this.side, 3, g);
                    }
                    break;
                case 172:
                    frame1.drawGrid(tickCount / 3, posX, posY, 0, 33, g);
                    break;
                case 173:
                    frame1.drawStrip(tickCount / 2, posX, posY, this.side, 3, g);
                    break;
                case 174:
                    frame1.drawStrip(tickCount / 2 % frame1.frameCount, partner.x, partner.y, 0, 33, g);
                    break;
                case 175:
                    // topLayer and frame6 are randomly mirrored on each draw; shadowLayer shows on
                    // even ticks only.
                    topLayer.drawStrip(tickCount / 2 % topLayer.frameCount, posX, posY + 73 + 10, GameMath.randomBelow(2) * 2, 33, g);
                    frame6.drawStrip(0, posX, posY, GameMath.randomBelow(2) * 2, 17, g);
                    if (tickCount % 2 == 0) {
                        shadowLayer.drawStrip(0, posX, posY + 12, this.side, 3, g);
                    }
                    frame1.drawStrip(3, posX, posY, this.side, 3, g);
                    break;
                case 176:
                    frame1.drawStrip(tickCount, posX, posY, this.side, 3, g);
                    break;
                case 178:
                    // frame1 appears 50 pixels above the destination only after tick 15; frame6
                    // marks the destination throughout.
                    if (tickCount > 15) {
                        frame1.drawStrip(tickCount % frame1.frameCount, limitX, limitY - 50, 0, 3, g);
                    }
                    frame6.drawStrip(0, limitX, limitY, 0, 3, g);
                    shadowLayer.drawStrip(tickCount % shadowLayer.frameCount, posX, posY, 0, 3, g);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SysUtil.logError("loi End typeeff=" + accum);
            e.printStackTrace();
        }
    }

    /**
     * Draws the few types rendered with an extra offset: addX, addY are added to every coordinate.
     */
    @Override
    public void onResize(Graphics g, int addX, int addY) {
        switch (accum) {
            case 95:
                // Each particle is a 1-pixel-wide bar whose height is its variant.
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    g.setColor(-1767416);
                    g.fillRect(p.x + addX, p.y + addY, 1, p.variant);
                }
                break;
            case 100:
                frame1.drawStrip(tickCount / step % frame1.frameCount, posX + addX, posY + addY, this.side, 3, g);
                break;
            case 144:
            case 145:
                // Same rays as type 30, scaled from 1000 and shifted by the offset, with pairs
                // sharing colors[i / 2].
                for (int i = 0; i < particles.size(); i++) {
                    LineSegment ran = (LineSegment) particles.get(i);
                    if (ran != null) {
                        g.setColor(i / 2 < colors.length ? colors[i / 2] : 0);
                        g.drawBorder(ran.x1 / 1000 + addX, ran.y1 / 1000 + addY, ran.x2 / 1000 + addX, ran.y2 / 1000 + addY);
                        if (ran.thick) {
                            g.drawBorder(ran.x1 / 1000 + addX + 1, ran.y1 / 1000 + addY, ran.x2 / 1000 + addX + 1, ran.y2 / 1000 + addY);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // Every type ends at once except 22, which only clears active2 so updateParticles can let
        // its trail fade and then queue its closing effect.
        if (accum == 22) {
            active2 = false;
        } else {
            reset2();
        }
    }

    /**
     * Marks the effect finished and sets tickCount to -1. Callers keep running the rest of their
     * body for the tick, so code after a reset2 call still executes, with tickCount -1 failing
     * later tick comparisons.
     */
    public void reset2() {
        finished = true;
        tickCount = -1;
    }


	/**
	 * Advances the effect by one tick. tickCount is incremented first, so the first call sees tick
	 * 1. A case either returns to keep the effect alive or breaks to the reset2 at the bottom;
	 * helpers called by a case end the effect themselves and return.
	 */
	@Override
	public void advance() {
		this.tickCount++;
		switch (this.accum) {
		// Simple timed types end when tickCount reaches layerIndex.
		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 86:
		case 90:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 2:
		case 34:
		case 45:
		case 46:
		case 52:
		case 53:
		case 57:
		case 58:
		case 61:
		case 63:
		case 64:
		case 65:
		case 66:
		case 68:
		case 71:
		case 77:
		case 80:
		case 81:
		case 82:
		case 89:
		case 91:
		case 92:
		case 100:
		case 109:
		case 118:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 133:
		case 134:
		case 136:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		// mode2 3 ages its trail and removes each point once its age reaches frame1's column
		// count, the cells its draw cycles through; a new point is added every third tick before
		// layerIndex unless logged in.
		case 6:
			if (this.mode2 == 3) {
				for (int i = 0; i < this.particles.size(); i++) {
					if (++((Particle) this.particles.get(i)).age >= this.frame1.columns) {
						this.particles.removeAt(i);
						i--;
					}
				}
				if (this.tickCount < this.layerIndex && this.tickCount % 3 == 0 && !MainGameView.isLoggedIn()) {
					Particle particle = new Particle(this.posX, this.posY);
					this.particles.add(particle);
				}
			}
			this.posX += this.velX;
			this.posY += this.velY;
			// Gravity: scale, 50 from initWarp, is added to velY every tick in the scaled-by-100
			// units.
			this.velY += this.scale;
			// mode2 3 waits for its trail to finish before ending.
			if (this.tickCount >= this.layerIndex && (this.mode2 != 3 || this.particles.size() == 0)) {
				if (this.accum == 128)
					GameScreen.addEffectChecked((short) 92, 0, this.posX / 100, this.posY / 100, this.side,
							this.partner);
				break;
			}
			return;

		case 7:
			// Movers that reach pauseFrames are removed and leave effect 1 where they stopped.
			for (int i = 0; i < this.particles.size(); i++) {
				Mover mover = (Mover) this.particles.get(i);
				mover.advance();
				if (mover.frames >= mover.pauseFrames) {
					this.particles.remove(mover);
					GameScreen.addEffectChecked((short) 1, 0, mover.x, mover.y, this.side, this.partner);
					i--;
				}
			}
			// On ticks 10, 13, 16 and 19 a new Mover is launched 140 pixels ahead in the direction
			// target faces (left when its facing is 0), with width set from lookupAngle for the
			// draw, and effect 3 is queued at the origin.
			if (this.tickCount == 10 || this.tickCount == 13 || this.tickCount == 16 || this.tickCount == 19) {
				this.limitX = this.posX + (this.target.facing == 0 ? -140 : 140);
				this.limitY = this.posY;
				updateFacing();
				int dx = this.limitX - this.posX;
				int dy = this.limitY - this.posY;
				int angle = GameMath.angleOf(dx, dy);
				Mover mover = fillScale(dx, dy, new Mover());
				mover.width = lookupAngle(angle);
				this.particles.add(mover);
				GameScreen.addEffectChecked((short) 3, 0, this.posX, this.posY, this.side, this.partner);
			}
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 11:
			updateBurst();
			return;

		case 12:
		case 19:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 13:
			updateSpawns();
			return;

		case 14:
		case 18:
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 15:
			// Three type-16 effects on ticks 5, 10 and 15, placed 20, 30 and 20 pixels to the left
			// for side 0 or right otherwise, at 5 above, 5 below and 5 above target's mid-height,
			// with variants 1, 2, 1.
			if (this.tickCount == 5) {
				int offsetX = (this.side == 0) ? -20 : 20;
				GameScreen.addEffectChecked((short) 16, 1, this.posX + offsetX,
						this.target.y - this.target.height / 2 - 10 + 5, this.side, this.partner);
			}
			if (this.tickCount == 10) {
				int offsetX = (this.side == 0) ? -30 : 30;
				GameScreen.addEffectChecked((short) 16, 2, this.posX + offsetX, this.target.y - this.target.height / 2 + 5,
						this.side, this.partner);
			}
			if (this.tickCount == 15) {
				int offsetX = (this.side == 0) ? -20 : 20;
				GameScreen.addEffectChecked((short) 16, 1, this.posX + offsetX,
						this.target.y - this.target.height / 2 - 10 + 5, this.side, this.partner);
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 16:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 17:
			// Ends 6 ticks after layerIndex, matching the draw's countdown from frame 2 to 0.
			if (this.tickCount >= this.layerIndex + 6)
				break;
			return;

		case 20:
		case 26:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 21:
		case 105:
			updateSparks();
			return;
		case 22:
			updateParticles();
			return;
		case 23:
			updateBullets();
			return;
		case 24:
			followTarget();
			return;
		case 25:
			spawnEffects();
			return;
		case 27:
			updateChase();
			return;
		case 28:
			// Follows target2 while its status is not 4 and queues effect 50 on ticks 3, 9 and 15.
			// reset2 does not return here, so the placement below still runs on the final tick.
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex)
				reset2();
			// tickCount % 6 == 3 below 16 matches ticks 3, 9 and 15.
			if (this.tickCount % 6 == 3 && this.tickCount < 16)
				GameScreen.addEffectChecked((short) 50, 0, this.posX + GameMath.randomNonZero(20), this.posY,
						this.side, this.partner);
			if (this.target2 != null && this.target2.status != 4) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height / 2;
			}
			return;
		case 29:
			stepPhase();
			return;
		case 30:
			if (this.tickCount > this.layerIndex)
				break;
			return;
		case 31:
			// The column moves by velY and its variant-1 particle copies the effect's velY after
			// each update.
			this.posY += this.velY;
			if (this.tickCount == 6) {
				Particle particle = new Particle(this.posX, this.posY);
				particle.velY = 0;
				particle.variant = 1;
				particle.frame = 0;
				particle.lifetime = 10;
				this.particles.add(particle);
			}
			if (this.tickCount == 8) {
				// At tick 8 the column reverses upward at 25 a tick.
				this.velY = -25;
			}
			for (int j = 0; j < this.particles.size(); j++) {
				Particle particle = (Particle) this.particles.get(j);
				particle.update();
				if (particle.variant == 1) {
					particle.velY = this.velY;
				}
				if (particle.age >= particle.lifetime) {
					this.particles.remove(particle);
					j--;
				}
			}
			if (this.tickCount < 10 && this.tickCount % 3 == 2)
				for (int k = 0; k < 4; k++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(20),
							this.posY - GameMath.randomBelow(30) + 10);
					particle.velY = -2 - GameMath.randomBelow(4);
					particle.variant = 0;
					particle.frame = GameMath.randomBelow(this.shadowLayer.frameCount);
					particle.lifetime = GameMath.randomInRange(12, 20);
					this.particles.add(particle);
				}
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;
		case 32:
			// From tick 6 the effect sits on target2.
			if (this.target2 != null && this.tickCount > 5) {
				this.posX = this.target2.x;
				this.posY = this.target2.y;
			}
			// Before layerIndex, four falling particles are added on ticks 1, 2, 5, 8, 11 and
			// every third tick after.
			if (this.tickCount < this.layerIndex && (this.tickCount % 3 == 2 || this.tickCount < 3))
				for (int k = 0; k < 4; k++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(20),
							this.posY + GameMath.randomBelow(30) - 72);
					particle.velY = GameMath.randomBelow(4) + 2;
					particle.variant = 0;
					particle.frame = GameMath.randomBelow(this.shadowLayer.frameCount);
					particle.lifetime = GameMath.randomInRange(12, 20);
					this.particles.add(particle);
				}
			if (this.tickCount == 5)
				this.velY = 0;
			this.posY += this.velY;
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.variant == 1) {
					particle.velY = this.velY;
				}
				if (particle.age >= particle.lifetime) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;
		case 33:
			if (this.tickCount % 5 == 0) {
				int offsetX = (this.side == 0) ? -28 : 28;
				// Every 5 ticks queues effect 25 variant 2 at 28 pixels beside partner, two thirds
				// up its height above its lift plus 10: y 200, lift 0 and height 60 give y 170.
				GameScreen.addEffectChecked((short) 25, 2, this.partner.x + offsetX, this.partner.y - this.partner.lift
						- this.partner.height / 3 * 2 + 10, this.side, this.partner);
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;
		case 35:
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;
		case 36:
			// Moves up to and including layerIndex and ends one tick later.
			if (this.tickCount <= this.layerIndex) {
				this.posX += this.velX;
				this.posY += this.velY;
			}
			if (this.tickCount > this.layerIndex)
				break;
			return;
		case 37:
			updatePhase();
			return;
		case 38:
			if (this.tickCount >= this.layerIndex)
				break;
			return;
		case 39:
			// Hovers 20 pixels above target2. One tick after layerIndex it ends and hands over to
			// effect 40 with the same mode2 (175 for mode2 3), passing target2's avatar fields,
			// plus effect 108 variant 8 at its mid-height; without a target the follow-up goes to
			// the last position.
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height - 20;
			}
			if (this.tickCount > this.layerIndex) {
				reset2();
				if (this.target2 != null) {
					byte subType = this.mode2;
					int effectId;
					byte effectSub;
					if (subType != 3) {
						effectId = 40;
						effectSub = subType;
					} else {
						effectId = 175;
						effectSub = 0;
					}
					GameScreen.addEffectFull((short) effectId, effectSub, this.target2.x,
							this.target2.y - this.target2.height - 20, this.target2.avatarId, this.target2.avatarType,
							subType, this.partner);
					GameScreen.addEffectChecked((short) 108, 8, this.target2.x, this.target2.y - this.target2.height / 2,
							(byte) 0, this.partner);
					return;
				}
				if (this.mode2 != 3) {
					GameScreen.addEffectChecked((short) 40, this.mode2, this.posX, this.posY, this.side, this.partner);
					return;
				}
				GameScreen.addEffectChecked((short) 175, 0, this.posX, this.posY, this.side, this.partner);
			}
			return;

		case 40:
			// At tick 4 queues effect 38 at target2's mid-height.
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height - 20;
				if (this.tickCount == 4)
					GameScreen.addEffectChecked((short) 38, 0, this.posX, this.target2.y - this.target2.height / 2,
							this.side, this.partner);
			}
			// When not logged in and the tile 85 pixels below is 0 or 2, three ground effects (63,
			// 110, 63) are queued 10 pixels apart, 75 below.
			if (this.tickCount == 4 && !MainGameView.isLoggedIn()) {
				int t = MainGameView.gameConfig.tileAt(this.posX, this.posY + 85);
				if (t == 0 || t == 2) {
					GameScreen.addEffectChecked((short) 63, 0, this.posX - 10, this.posY + 75, this.side, this.partner);
					GameScreen.addEffectChecked((short) 110, 0, this.posX, this.posY + 75, this.side, this.partner);
					GameScreen.addEffectChecked((short) 63, 0, this.posX + 10, this.posY + 75, this.side, this.partner);
				}
			}
			if (this.tickCount > this.layerIndex)
				break;
			return;

		case 41:
			// mode2 1 snaps to 20 above target2 on tick 1 and queues effect 39 there.
			if (this.mode2 == 1 && this.tickCount == 1 && this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height - 20;
				GameScreen.addEffectFull((short) 39, 0, this.posX, this.target2.y - this.target2.height - 20,
						this.target2.avatarId, this.target2.avatarType, (byte) 0, this.partner);
			}
			if (this.tickCount > this.layerIndex)
				break;
			return;

		case 42:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 44:
			// Every 4 ticks queues effect 35 25 pixels beside target, two thirds up its height
			// above its lift plus 10.
			if (this.tickCount % 4 == 0) {
				int offsetX = (this.side == 0) ? -25 : 25;
				GameScreen.addEffectChecked((short) 35, 0, this.target.x + offsetX, this.target.y - this.target.lift
						- this.target.height / 3 * 2 + 10, this.side, this.partner);
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 47:
			// Ends as soon as every particle has expired, whatever layerIndex is.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.lifetime) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.particles.size() == 0)
				break;
			return;

		case 48:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 49:
			// At layerIndex the hit queues effect 50 at target2's mid-height and applies action 2.
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex) {
				GameScreen.addEffectChecked((short) 50, 0, this.target2.x, this.target2.y - this.target2.height / 2,
						this.side, this.partner);
				applyAction(2, this.target2);
				break;
			}
			return;

		case 50:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 51:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 54:
			updateBurst2();
			return;

		case 55:
			// Follows target2's position until layerIndex.
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 56:
			// On tick 3 the target, unless its status is 4, is moved to the effect's position,
			// with lastX and lastY set to match; at layerIndex its captured flag is cleared.
			if (this.tickCount == 3 && this.target2 != null && this.target2.status != 4) {
				this.target2.x = this.posX;
				this.target2.y = this.posY;
				this.target2.lastX = this.posX;
				this.target2.lastY = this.posY;
			}
			if (this.tickCount >= this.layerIndex) {
				this.target2.captured = false;
				break;
			}
			return;

		case 59:
			updateFlash();
			return;

		case 60:
		case 107:
			for (int i = 0; i < this.particles.size(); i++)
				((Particle) this.particles.get(i)).update();
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 62:
			// Odd ticks up to layerIndex - 20 add a particle: frame 0 on tick 1, frame 2 on tick
			// layerIndex - 20 and frame 1 otherwise; with layerIndex 25, ticks 1, 3, 5 give frames
			// 0, 1, 2.
			if (this.tickCount <= this.layerIndex - 20 && this.tickCount % 2 == 1) {
				Particle particle = new Particle(this.posX, this.posY);
				if (this.tickCount == 1) {
					particle.frame = 0;
				} else if (this.tickCount == this.layerIndex - 20) {
					particle.frame = 2;
				} else {
					particle.frame = 1;
				}
				this.particles.add(particle);
			}
			this.posX += this.velX;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 69:
		case 83:
			// This lifetime is measured in time from timeStamp, not in ticks.
			if (MainGameView.currentTime - this.timeStamp >= this.ticks)
				reset2();
			// Particles bounce between y 0 and -30: velY flips before the move, so one at -2
			// moving +5 reaches 3 and then returns to -2.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (particle.velY > 0 && particle.y >= 0 || particle.velY < 0 && particle.y <= -30)
					particle.velY = -particle.velY;
				particle.y += particle.velY;
			}
			return;

		case 70:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (particle.velY > 0 && particle.y >= 0 || particle.velY < 0 && particle.y <= -30)
					particle.velY = -particle.velY;
				particle.y += particle.velY;
			}
			// Tick 30 moves target2 to the point initTrail saved.
			if (this.tickCount == 30) {
				this.target2.x = this.limitX;
				this.target2.y = this.limitY;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 72:
			this.posX += this.velX;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 73:
		case 74:
			// Each variant slides one end of the line along x and the other along y by scale a
			// tick; mode2 above 4 moves neither. With scale 4 and a 40-pixel gap, initLink gives
			// layerIndex 10 and each end travels 40 pixels.
			if (this.mode2 != 3) {
				if (this.mode2 == 0) {
					this.limitX -= this.scale;
					this.posY += this.scale;
				} else if (this.mode2 == 1) {
					this.posX -= this.scale;
					this.limitY -= this.scale;
				} else if (this.mode2 == 2) {
					this.limitX += this.scale;
					this.posY -= this.scale;
				} else if (this.mode2 == 4) {
					this.limitX += this.scale;
					this.posY += this.scale;
				}
			} else {
				this.posX += this.scale;
				this.limitY += this.scale;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 75:
		case 78:
			if (this.tickCount > 10) {
				this.posX += this.velX;
				this.posY += this.velY;
			}
			// Variant 0 adds exactly one spark a tick and the other shedding variants 1 to 4;
			// spark frame 0 is drawn with shadowLayer and frames 1 and 2 with frame6.
			if (this.mode2 != 1 && this.tickCount < this.layerIndex + 10) {
				int count = GameMath.randomInRange(1, 4);
				if (this.mode2 == 0)
					count = 1;
				for (int i = 0; i < count; i++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(4),
							this.posY + GameMath.randomNonZero(4));
					particle.frame = GameMath.randomBelow(3);
					particle.velY = GameMath.randomBelow(3) - 1;
					particle.velX = GameMath.randomNonZero(2);
					particle.lifetime = GameMath.randomBelow(4) + 8;
					this.particles.add(particle);
				}
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				particle.velY++;
				if (particle.age >= particle.lifetime) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.tickCount >= this.layerIndex + 10 && this.particles.size() == 0)
				break;
			return;

		case 76:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.lifetime) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.particles.size() == 0)
				break;
			return;

		case 79:
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 84:
			// After lifetime, a particle shows frame 2 two ticks later and frame 3 four ticks
			// later, and is removed six ticks later: with lifetime 10, frame 2 at age 12, frame 3
			// at 14, removed at 16.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age > particle.lifetime) {
					if (particle.age - particle.lifetime == 2)
						particle.frame = 2;
					if (particle.age - particle.lifetime == 4)
						particle.frame = 3;
					if (particle.age - particle.lifetime == 6) {
						this.particles.remove(particle);
						i--;
					}
				}
			}
			if (this.particles.size() == 0 && this.tickCount >= this.layerIndex)
				break;
			return;

		case 85:
			updateCooldown();
			return;

		case 87:
		case 128:
			// At layerIndex type 128 queues effect 92 when mode2 is 20 or less and effect 4
			// otherwise, at the position scaled back from 100; type 87 just ends.
			this.posX += this.velX;
			this.posY += this.velY;
			this.velY += this.scale;
			if (this.tickCount >= this.layerIndex) {
				SysUtil.logError("vo day 1 typesub = " + (int) this.mode2);
				if (this.accum == 128) {
					SysUtil.logError("vo day 2 typesub = " + (int) this.mode2);
					if (this.mode2 <= 20) {
						GameScreen.addEffectChecked((short) 92, 0, this.posX / 100, this.posY / 100, this.side,
								this.partner);
						break;
					}
					GameScreen.addEffectChecked((short) 4, 0, this.posX / 100, this.posY / 100, this.side,
							this.partner);
				}
				break;
			}
			return;

		case 88:
			this.posY += this.velY;
			// The first tick whose table entry is 4 starts a fall of 3 pixels a tick.
			if (this.velY == 0 && this.frameIndices[this.tickCount] == 4)
				this.velY = 3;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 93:
			// Particles get 1 more velY per tick; the effect ends as soon as the list is empty
			// after tick 0.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				particle.velY++;
				if (particle.age >= particle.lifetime) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.tickCount > 0 && this.particles.size() == 0)
				break;
			return;

		case 95:
			// Rising particles jump back to baseY once more than 60 above it; this case always
			// returns, so the effect runs until something else ends it, such as onStop.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.y < particle.baseY - 60)
					particle.y = particle.baseY;
			}
			return;

		case 96:
			// Each Mover flies until its frame count reaches pauseFrames, then is pinned to
			// target2's mid-height.
			for (int i = 0; i < this.particles.size(); i++) {
				Mover mover = (Mover) this.particles.get(i);
				if (++mover.frames < mover.pauseFrames) {
					mover.x += mover.velX;
					mover.y += mover.velY;
				} else {
					Player tracked = this.target2;
					if (tracked != null) {
						mover.velX = 0;
						mover.velY = 0;
						mover.x = tracked.x;
						mover.y = tracked.y - tracked.height / 2;
					}
					// The effect is cleared and ended if the target is gone, has status 4 or is
					// hidden.
					if (tracked == null || tracked.status == 4 || tracked.isHidden()) {
						this.particles.clear();
						reset2();
					}
				}
			}
			// After startDelay, three type-4 effects per Mover form a V: at x - 20, x and x + 20,
			// with y - 20, y and y - 20.
			if (MainGameView.currentTime - this.startTime >= this.startDelay) {
				for (int i = 0; i < this.particles.size(); i++) {
					Mover mover = (Mover) this.particles.get(i);
					for (int j = 0; j < 3; j++)
						GameScreen.addEffectChecked((short) 4, 0, mover.x - 20 + j * 20, mover.y - 20 + j % 2 * 20,
								this.side, this.partner);
				}
				this.particles.clear();
				break;
			}
			return;

		case 97:
			// At layerIndex queues effect 35 on target2; ends 5 ticks later.
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount == this.layerIndex && this.target2 != null)
				GameScreen.addEffectChecked((short) 35, 0, this.target2.x, this.target2.y - this.target2.height / 2,
						this.side, this.partner);
			if (this.tickCount >= this.layerIndex + 5)
				break;
			return;

		case 98:
		case 99:
			// Every third tick up to layerIndex - 5 adds a particle; each lasts 5 ticks, matching
			// the 5 frames the draw cycles.
			if (this.tickCount % 3 == 0 && this.tickCount <= this.layerIndex - 5) {
				Particle particle = new Particle(this.posX + GameMath.randomNonZero(30),
						this.posY + GameMath.randomNonZero(10));
				this.particles.add(particle);
			}
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				reset2();
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (++particle.age >= 5) {
					this.particles.remove(particle);
					i--;
				}
			}
			return;

		case 101:
		case 104:
			// Ticks 3 and 6 add 4 to 7 rising particles; each is removed once its age exceeds its
			// lifetime, and the effect ends with the list empty after layerIndex.
			if (this.tickCount == 3 || this.tickCount == 6) {
				int count = GameMath.randomInRange(4, 7);
				for (int i = 0; i < count; i++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(20),
							this.posY + GameMath.randomNonZero(10));
					particle.lifetime = GameMath.randomInRange(8, 11);
					particle.velY = -GameMath.randomInRange(5, 7);
					this.particles.add(particle);
				}
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age > particle.lifetime) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.particles.size() == 0 && this.tickCount >= this.layerIndex)
				break;
			return;

		case 102:
			if (this.target2 != null) {
				this.posX = (this.mode2 == 0) ? (this.target2.x + 6) : (this.target2.x - 6);
				this.posY = this.target2.y - this.target2.height / 2 + 14;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 103:
			if (this.tickCount == 15)
				this.counter = -1;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 106:
			// A target with status 4 is set back to status 2 with keyTimer 10 on each tick it is
			// found so.
			if (this.target2 != null && this.target2.status == 4) {
				this.target2.status = 2;
				this.target2.keyTimer = 10;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 108:
			// velY grows on even ages only, so the fall builds up at half the usual rate.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (particle.age % 2 == 0)
					particle.velY++;
				particle.update();
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 110:
		case 115:
			updateRangedBullets();
			return;

		case 111:
			// Follows target2; particles are offsets rising 12 to 20 pixels a tick, removed above
			// -210, and three new ones are added on each odd tick.
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y;
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.y < -210) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount % 2 == 1)
				for (int i = 0; i < 3; i++) {
					Particle particle = new Particle(GameMath.randomNonZero(20), GameMath.randomBelow(10) - 5);
					particle.velY = -GameMath.randomInRange(12, 20);
					particle.frame = GameMath.randomBelow(this.shadowLayer.frameCount);
					this.particles.add(particle);
				}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 112:
			// Over the last 6 ticks frameCount climbs from 0 to 3 as the draw's column: with
			// layerIndex 20, ticks 14 to 20 give 0, 1, 1, 2, 2, 3, 3.
			this.frameCount = (this.tickCount >= this.layerIndex - 6) ? 3 - (this.layerIndex - this.tickCount) / 2 : 0;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 113:
			// Queues effect 63 variant 3 on tick 1, then for ticks 1 to 7 adds a ring that rotates
			// 5 degrees and grows by scale (x) and scale - 4 (y) per tick, positions scaled by
			// 1000.
			if (this.tickCount == 1)
				GameScreen.addEffectChecked((short) 63, 3, this.posX, this.posY, this.side, this.partner);
			if (this.tickCount < 8) {
				int length;
				int k = -1;
				if (this.mode2 == 1) {
					length = 5;
					k = 0;
				} else if (this.mode2 == 2) {
					length = 8;
				} else {
					length = 4;
				}

				// The ring has 4 particles by default, 5 for mode2 1 and 8 for mode2 2; with 8,
				// the spacing is 45 degrees and the random start offset stays below it.
				int n2 = 360 / length;
				int offset = GameMath.randomBelow(n2);
				for (int i = 0; i < length; i++) {
					Particle particle = new Particle();
					int angle = n2 * i + offset;
					// positions of this ring are kept in thousandths of a pixel
					particle.x = this.posX * 1000
							+ GameMath.cos(GameMath.normalizeAngle(angle) + this.tickCount * 5) * this.tickCount * this.scale;
					particle.y = this.posY * 1000
							+ GameMath.sin(GameMath.normalizeAngle(angle) + this.tickCount * 5) * this.tickCount
									* (this.scale - 4);
					particle.variant = this.tickCount % 1;
					particle.style = 1;
					// mode2 2 marks every other particle with frame 1; mode2 1 marks particle 0,
					// since k is 0; other variants mark none, as k stays -1.
					if (this.mode2 == 2 ? i % 2 == 0 : k == i) {
						particle.frame = 1;
					}
					this.particles.add(particle);
				}
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				// On a particle's first aged tick it expires over a tile other than 0 or 2, or
				// else queues effect 66 (variant 0 for frame 1, 1 otherwise); when randomBelow(6)
				// is 0 it also queues effect 110.
				if (++particle.age == 1) {
					if (particle.variant == 0) {
						int t = MainGameView.gameConfig.tileAt(particle.x / 1000, particle.y / 1000);
						if (t != 0 && t != 2) {
							particle.expired = true;
						} else {
							GameScreen.addEffectChecked((short) 66, (particle.frame == 1) ? 0 : 1, particle.x / 1000,
									particle.y / 1000, this.side, this.partner);
						}
					}
					if (GameMath.randomBelow(6) == 0)
						GameScreen.addEffectChecked((short) 110, (particle.frame == 1) ? 0 : 1, particle.x / 1000,
								particle.y / 1000, this.side, this.partner);
				}
				// A particle lives until age / 3 reaches shadowLayer's column count, the last
				// column the draw can reach with age / 3.
				if (particle.age / 3 >= this.shadowLayer.columns || particle.expired) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 114:
			this.posX += this.velX;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 116:
			// Two emitters: on ticks where tickCount % 5 is 1, half the time a longer-lived
			// particle (12 to 18 ticks); on ticks where tickCount % 4 is 1, a short one (4 to 7);
			// both rise.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.lifetime) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.tickCount % 5 == 1 && this.tickCount < this.layerIndex && GameMath.randomBelow(2) == 0) {
				Particle particle = new Particle();
				particle.x = this.posX + GameMath.randomNonZero(10);
				particle.y = this.posY + GameMath.randomBelow(20);
				particle.velX = GameMath.randomNonZero(3);
				particle.velY = -GameMath.randomInRange(3, 7);
				particle.lifetime = GameMath.randomInRange(12, 18);
				this.particles.add(particle);
			}
			if (this.tickCount % 4 == 1 && this.tickCount < this.layerIndex) {
				Particle particle = new Particle();
				particle.x = this.posX + GameMath.randomNonZero(15);
				particle.y = this.posY + GameMath.randomBelow(20);
				particle.velX = GameMath.randomNonZero(3);
				particle.velY = -GameMath.randomInRange(3, 7);
				particle.lifetime = GameMath.randomInRange(4, 7);
				this.particles.add(particle);
			}
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 117:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 119:
			// Every third tick before layerIndex adds another particle like the one initCurve
			// made; the effect ends once the list is empty.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.lifetime) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount % 3 == 0 && this.tickCount < this.layerIndex) {
				Particle particle = new Particle();
				particle.x = this.posX;
				particle.y = this.posY;
				particle.velX = (this.side == 0) ? -6 : 6;
				particle.lifetime = this.frameIndices.length;
				this.particles.add(particle);
			}
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 120:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				particle.velY++;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 126:
			// Staged by phase: 0 arcs with gravity until velY reaches 0, then stops, sets scale 6,
			// queues a timed effect 85 and enters phase 1; 1 counts frameCount to 8, then launches
			// a Mover from partner toward the effect; 2 waits for it to finish; 3 adds a rising
			// Mover and two effects 108.
			for (int i = 0; i < this.particles.size(); i++) {
				Mover mover = (Mover) this.particles.get(i);
				mover.advance();
				if (mover.frames >= mover.pauseFrames) {
					this.particles.removeAt(i);
					i--;
				}
			}
			// The checks run in the order 2, 1, 0, so a phase entered during this call is not
			// acted on until the next tick.
			if (this.phase == 2 && this.particles.size() == 0) {
				this.phase = 3;
				Mover mover = new Mover();
				mover.width = 1;
				mover.pauseFrames = 8;
				mover.x = this.posX / 100;
				mover.y = this.posY / 100;
				mover.velY = -4;
				this.particles.add(mover);
				GameScreen.addEffectChecked((short) 108, 7, this.posX / 100 - 4, this.posY / 100, this.side,
						this.partner);
				GameScreen.addEffectChecked((short) 108, 7, this.posX / 100 + 4, this.posY / 100, this.side,
						this.partner);
			}
			if (this.phase == 1 && ++this.frameCount == 8) {
				this.phase = 2;
				this.sizeX = this.partner.x;
				this.sizeY = this.partner.y - 15;
				Mover mover = new Mover();
				mover.width = 0;
				fillScaleAt(this.posX / 100 - this.sizeX, this.posY / 100 - this.sizeY, mover, this.sizeX, this.sizeY,
						this.posX / 100, this.posY / 100);
				this.particles.add(mover);
				this.partner.marked = true;
			}
			if (this.phase == 0) {
				this.posX += this.velX;
				this.posY += this.velY;
				this.velY += this.scale;
				if (this.velY >= 0) {
					this.velX = 0;
					this.velY = 0;
					this.scale = 6;
					this.phase = 1;
					GameScreen.addEffectTimed((short) 85, 0, this.posX / 100, this.posY / 100, 500, this.side,
							this.partner);
					this.frameCount = 0;
				}
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 127:
			// For ticks 1 to 3 partner's keyTimer is held at 33 and its direction set to side.
			if (this.tickCount < 4) {
				this.partner.keyTimer = 33;
				int x = this.target2.x;
				int y = this.partner.x;
				this.partner.direction = this.side;
			}
			this.posX += this.velX;
			this.posY += this.velY;
			// At layerIndex, mode2 20 and above hands over to effect 128. Below 20, last digit
			// above 3 and not 7 ends with a chat text on target2 (growl for mode2 10 and above,
			// bark below); otherwise 126 for mode2 below 10 and 128 for the rest.
			if (this.tickCount >= this.layerIndex) {
				byte subType = this.mode2;
				int effectId;
				if (subType >= 20) {
					SysUtil.logError("vo day 02 typesub = " + this.mode2);
					effectId = 128;
				} else {
					if (subType % 10 > 3 && subType % 10 != 7) {
						if (this.target2 != null)
							this.target2.chatText = (subType >= 10) ? GameStrings.growl
									: GameStrings.bark;
						break;
					}
					SysUtil.logError("vo day 00 typesub = " + (int) this.mode2);
					if (this.mode2 < 10) {
						SysUtil.logError("vo day 02 typesub = " + (int) this.mode2);
						effectId = 126;
					} else {
						SysUtil.logError("vo day 01 typesub = " + this.mode2);
						effectId = 128;
					}
				}
				GameScreen.addEffectChecked((short) effectId, this.mode2, this.posX, this.posY, (byte) 0, this.target2);
				break;
			}
			return;

		case 130:
			// Particles are offsets that rise and are removed at y -60 or above it; five new ones
			// are added every 10 ticks.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.x += particle.velX;
				if ((particle.y += particle.velY) <= -60) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount % 10 == 0)
				for (int i = 0; i < 5; i++) {
					Particle particle = new Particle();
					particle.x = GameMath.randomNonZero(15);
					particle.y = 10 - GameMath.randomBelow(40);
					particle.variant = GameMath.randomBelow(3) + 1;
					particle.velY = -4;
					particle.frame = GameMath.randomBelow(12);
					this.particles.add(particle);
				}
			// The effect lives until startDelay has elapsed (elapsed time divided by 1000) or
			// target2 is null.
			if ((MainGameView.currentTime - this.startTime) / 1000L < this.startDelay && this.target2 != null)
				return;
			break;

		case 131:
		case 152:
			if ((MainGameView.currentTime - this.startTime) / 1000L < this.startDelay && this.target2 != null)
				return;
			break;

		case 132:
			this.posX += this.velX;
			// For mode2 1 and any side but 2, velX falls by 2 a tick while it is at most 20.
			if (this.mode2 == 1 && this.velX <= 20) {
				this.velX -= 2;
				if (this.side == 2)
					this.velX += 2;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 135:
			// velX halves after each move, so 16 moves the effect 16, 8, 4, 2, 1 and then 0
			// pixels.
			this.posX += this.velX;
			this.velX /= 2;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 137:
			// Rows move by the effect's velX and each is removed at its 12-tick lifetime.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.x += this.velX;
				if (++particle.age >= particle.lifetime) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 138:
			spawnTrail();
			return;

		case 139:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 140:
		case 167:
			// On some ticks each particle is re-scattered within 3 pixels of the centre, making
			// the pair twitch.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (GameMath.randomBelow(3) == 0) {
					particle.x = this.posX + GameMath.randomNonZero(3);
					particle.y = this.posY + GameMath.randomNonZero(3);
				}
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 141:
		case 148:
		case 149:
		case 151:
		case 159:
		case 170:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 143:
			// velY climbs toward 0 while negative, so a launch of -5 rises 5, 4, 3, 2, 1 pixels
			// and then stops.
			this.posY += this.velY;
			if (this.velY < 0)
				this.velY++;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 144:
			if (this.tickCount > this.layerIndex)
				break;
			return;

		case 145:
			updateWait();
			return;

		case 146:
			for (int i = 0; i < this.particles.size(); i++)
				((Particle) this.particles.get(i)).update();
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 147:
			updateDrop();
			return;

		case 150:
			// Sits on top of target2 until startDelay has elapsed (elapsed time divided by 1000)
			// or target2 is null.
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height;
			}
			if ((MainGameView.currentTime - this.startTime) / 1000L < this.startDelay && this.target2 != null)
				return;
			break;

		case 153:
			// Timeline: frameCount becomes 1 at tick 20 and 2 at tick 40, velY -1 at tick 50 and
			// -2 at tick 60; after tick 50 the sideways twitch is tested with randomBelow(6)
			// instead of randomBelow(10).
			if (this.tickCount == 20)
				this.frameCount = 1;
			else if (this.tickCount == 40)
				this.frameCount = 2;
			else if (this.tickCount == 50)
				this.velY = -1;
			else if (this.tickCount == 60)
				this.velY = -2;
			if (this.tickCount >= 50 ? (GameMath.randomBelow(6) == 0) : (GameMath.randomBelow(10) == 0))
				this.velX = GameMath.randomSigned(1, 2);
			else
				this.velX = 0;
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.x < WindowBase.normalCursor.posX)
					particle.x += GameView.screenWidth;
				else if (particle.x > WindowBase.normalCursor.posX + GameView.screenWidth)
					particle.x -= GameView.screenWidth;
				if (particle.age >= particle.lifetime) {
					this.particles.removeAt(i);
					i--;
				}
			}
			// From tick 140 to 180 each column across the screen, 10 pixels apart, gets a falling
			// particle when randomBelow(4) is 0; with screenWidth 320 that is 31 columns.
			// Particles wrap horizontally within the screen.
			if (this.tickCount >= 140 && this.tickCount <= 180)
				for (int i = 0; i < GameView.screenWidth / 10 - 1; i++) {
					if (GameMath.randomBelow(4) != 0)
						continue;
					Particle particle = new Particle(WindowBase.normalCursor.posX + 5 + i * 10 + GameMath.randomBelow(3),
							this.posY);
					particle.velY = 5;
					particle.velX = GameMath.randomNonZero(2);
					particle.lifetime = GameView.screenHeight / 5 + GameMath.randomNonZero(10);
					particle.frame = GameMath.randomBelow(9);
					this.particles.add(particle);
				}
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 154:
		case 155:
			// Each point is placed on the circle at its stored angle, then the angle advances 30
			// degrees for the next tick.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.x = GameMath.cos(GameMath.normalizeAngle(particle.variant)) * this.scale / 1000 + this.posX;
				particle.y = GameMath.sin(GameMath.normalizeAngle(particle.variant)) * this.scale / 1000 + this.posY;
				particle.variant += 30;
			}
			// The radius shrinks by 2 a tick, so from 40 it reaches 0 after 20 ticks.
			this.scale -= 2;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 156:
			// Ends once elapsed time divided by 100 reaches startDelay, or at once with no target.
			if ((MainGameView.currentTime - this.startTime) / 100L >= this.startDelay || this.target2 == null)
				reset2();
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height;
			}
			// sizeY is a vertical offset the draw adds to posY; a negative velY raises it and
			// decays by 1 a tick toward 0.
			this.sizeY += this.velY;
			if (this.velY < 0)
				this.velY++;
			return;

		case 157:
			this.posX += this.velX;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 158:
			// Queues smoke effect 108 with variant 7 to 9 every third tick before 30 and on every
			// tick after, plus a mirrored one from tick 30; from tick 30 to 36 the effect
			// accelerates upward by 3 and sideways by -driftX each tick.
			if (this.tickCount % 3 == 0 || this.tickCount >= 30)
				GameScreen.addEffectChecked((short) 108, (byte) GameMath.randomInRange(7, 9),
						this.posX - this.driftX * 5, this.posY + 5, (byte) 0, this.partner);
			if (this.tickCount >= 30)
				GameScreen.addEffectChecked((short) 108, (byte) GameMath.randomInRange(7, 9),
						this.posX + this.driftX * 5, this.posY - 5, (byte) 0, this.partner);
			if (this.tickCount >= 30 && this.tickCount <= 36) {
				this.velY -= 3;
				this.velX -= this.driftX;
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.x < WindowBase.normalCursor.posX)
					particle.x += GameView.screenWidth;
				else if (particle.x > WindowBase.normalCursor.posX + GameView.screenWidth)
					particle.x -= GameView.screenWidth;
				if (particle.age >= particle.lifetime) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount == 50)
				this.counter = 0;
			// Even ticks 40 to 48, when not logged in, queue effect 120 along the top in steps of
			// screenWidth / 5, mirrored for side 2: with screenWidth 320, tick 44 gives the cursor
			// x plus 148.
			if (this.tickCount >= 40 && this.tickCount <= 48 && this.tickCount % 2 == 0 && !MainGameView.isLoggedIn()) {
				int offather = WindowBase.normalCursor.posX + 20 + (this.tickCount - 40) / 2 * (GameView.screenWidth / 5);
				if (this.side == 2)
					offather = WindowBase.normalCursor.posX + GameView.screenWidth - 20
							- (this.tickCount - 40) / 2 * (GameView.screenWidth / 5);
				GameScreen.addEffectChecked((short) 120, 0, offather, WindowBase.normalCursor.posY + 50, this.side,
						this.partner);
			}
			if (this.tickCount >= 50 && this.tickCount <= 54 && this.tickCount % 2 == 0) {
				int offather = WindowBase.normalCursor.posX + 40 + (this.tickCount - 50) / 2 * (GameView.screenWidth / 3);
				if (this.side == 2)
					offather = WindowBase.normalCursor.posX + GameView.screenWidth - 20
							- (this.tickCount - 50) / 2 * (GameView.screenWidth / 3);
				GameScreen.addEffectChecked((short) 120, 0, offather, WindowBase.normalCursor.posY + 30, this.side,
						this.partner);
			}
			// Ticks 40 to 90 rain particles from just above the screen, one chance in four per
			// 10-pixel column.
			if (this.tickCount >= 40 && this.tickCount <= 90)
				for (int i = 0; i < GameView.screenWidth / 10 - 1; i++) {
					if (GameMath.randomBelow(4) != 0)
						continue;
					Particle particle = new Particle(WindowBase.normalCursor.posX + 5 + i * 10 + GameMath.randomBelow(3),
							WindowBase.normalCursor.posY - 10);
					particle.velY = 5;
					particle.velX = GameMath.randomNonZero(2);
					particle.lifetime = GameView.screenHeight / 5 + GameMath.randomNonZero(10);
					particle.frame = GameMath.randomBelow(9);
					this.particles.add(particle);
				}
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 160:
			// Particles drift by their velocity; velY is 1 on ticks 6 to 12 and -1 otherwise.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.x += particle.velX;
				particle.y += particle.velY;
				if (this.tickCount >= 6 && this.tickCount <= 12) {
					particle.velY = 1;
				} else {
					particle.velY = -1;
				}
				// After tick 10, every particle but the first and last takes frame 2 or 3, and the
				// first and last are marked expired; up to tick 10 nothing else changes.
				if (this.tickCount > 10) {
					if (i != 0 && i != this.particles.size() - 1) {
						particle.frame = GameMath.randomBelow(2) + 2;
						continue;
					}
				} else if (this.tickCount <= 14 || i != 1) {
					continue;
				}
				particle.expired = true;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 161:
			// Before 20 - bulletCount the drift velX flips whenever randomBelow(4) is 0;
			// afterwards velX and a negative velY decay by 1 a tick toward 0.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.lifetime) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount < 20 - this.bulletCount) {
				if (GameMath.randomBelow(4) == 0)
					this.velX = -this.velX;
			} else {
				if (this.velX > 0)
					this.velX--;
				if (this.velX < 0)
					this.velX++;
				if (this.velY < 0)
					this.velY++;
			}
			// On the tick the sequence ends, 7 to 9 particles burst, scaled by 100, with frames 2
			// or 3 and lifetimes of 6 to 8.
			if (this.tickCount == this.delayTicks + 20 - this.bulletCount) {
				int k = GameMath.randomBelow(3) + 7;
				for (int i = 0; i < k; i++) {
					Particle particle = new Particle();
					particle.x = this.posX * 100 + GameMath.randomNonZero(200);
					particle.y = this.posY * 100 + GameMath.randomNonZero(200);
					particle.velX = GameMath.randomNonZero(200);
					particle.velY = GameMath.randomNonZero(200);
					particle.frame = GameMath.randomBelow(2) + 2;
					particle.lifetime = GameMath.randomBelow(3) + 6;
					this.particles.add(particle);
				}
			}
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 162:
			// Stops rising at tick 20; ticks 100, 105 and 110 play sound 7 and queue effect 10 on
			// target2.
			if (this.tickCount == 20)
				this.velY = 0;
			if (this.tickCount == 100 || this.tickCount == 105 || this.tickCount == 110) {
				SoundPlayer.play(7, SoundPlayer.defaultChannel);
				GameScreen.addEffectChecked((short) 10, 0, this.target2.x, this.target2.y - this.target2.lift
						- this.target2.height / 2, this.side, this.target2);
			}
			// Ticks 31 to 119 lift target2 by (tickCount - 20) / 10, from 1 pixel up to 9.
			if (this.tickCount > 30 && this.tickCount < 120)
				this.target2.lift = (this.tickCount - 20) / 10;
			this.posY += this.velY;
			this.posX += this.velX;
			// At tick 114 the position switches to scaled-by-100 units at target2's raised
			// mid-height and flies 50 a tick in target2's direction while rising.
			if (this.tickCount == 114) {
				this.posX = this.target2.x * 100;
				this.posY = (this.target2.y - this.target2.lift - this.target2.height / 2) * 100;
				this.velX = 50;
				if (this.target2.direction == 0)
					this.velX = -50;
				this.velY = -15;
			}
			// At the end, for the main player only, auto-attack comes back on, the tab screen
			// returns to index 1 with the main screen, and movement and input are reset;
			// resetFlags runs for any target.
			if (this.tickCount >= this.layerIndex) {
				if (this.target2 == GameScreen.mainPlayer) {
					AutoPlayer.autoAttackEnabled = true;
					TabScreen tabScreen = MainGameView.tabScreen;
					tabScreen.selectedIndex = 1;
					tabScreen.openChild(MainGameView.mainScreen);
					MainGameView.tabScreen.mode = 0;
					GameScreen.mainPlayer.resetMovement();
					MainGameView.resetInput();
				}
				GameScreen.resetFlags();
				break;
			}
			return;

		case 163:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 164:
			// waitTime cycles 0, 1, 2. The local finished hides the inherited field of the same
			// name within this case.
			if (++this.waitTime > 2)
				this.waitTime = 0;
			// A particle with age 0 keeps moving until layerIndex, then gets age 1; from then its
			// age climbs and it is removed when (age - 1) / 2 reaches 5, that is at age 11.
			// Particles with negative age are skipped and do not keep the effect alive.
			boolean finished = true;
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				int age = particle.age;
				if (age == 0) {
					if (this.tickCount >= this.layerIndex) {
						particle.age = 1;
					} else {
						particle.x += particle.velX;
						particle.y += particle.velY;
					}
				} else {
					if (age <= 0)
						continue;
					age++;
					particle.age = age;
					if ((age - 1) / 2 >= 5) {
						particle.age = -1;
						this.particles.remove(particle);
						i--;
					}
				}
				finished = false;
			}
			if (finished)
				break;
			return;

		case 165:
			// waitTime advances on every other game frame and wraps after 3; the effect ends as
			// soon as partner's actionState is not 5.
			if (MainGameView.frameCounter % 2 == 0)
				this.waitTime++;
			if (this.waitTime > 3)
				this.waitTime = 0;
			if (this.partner.actionState != 5)
				break;
			return;

		case 166:
			// extraTicks steps through firePattern so waitTime shows each value for 3 ticks. When
			// it reaches the array length (15) it wraps to 0 and reset2() is called, but the case
			// keeps returning.
			if (++this.extraTicks >= this.firePattern.length) {
				this.extraTicks = 0;
				reset2();
			}
			if (this.extraTicks < this.firePattern.length) {
				this.waitTime = this.firePattern[this.extraTicks];
			}
			return;

		case 168:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				particle.velY++;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 171:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 175:
			// Like type 40, but the ground test queues only two effects, 63 and 110, at the same
			// x.
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height - 20;
				if (this.tickCount == 4)
					GameScreen.addEffectChecked((short) 38, 0, this.posX, this.target2.y - this.target2.height / 2,
							this.side, this.partner);
			}
			if (this.tickCount == 4 && !MainGameView.isLoggedIn()) {
				int t = MainGameView.gameConfig.tileAt(this.posX, this.posY + 85);
				if (t == 0 || t == 2) {
					GameScreen.addEffectChecked((short) 63, 0, this.posX, this.posY + 75, this.side, this.partner);
					GameScreen.addEffectChecked((short) 110, 0, this.posX, this.posY + 75, this.side, this.partner);
				}
			}
			if (this.tickCount > this.layerIndex)
				break;
			return;

		case 177:
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 178:
			// Moves until posX passes limitX, then clamps x there and lets y grow by 5 a tick
			// while it is below limitY + 20.
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.posX > this.limitX) {
				this.posX = this.limitX;
				if (this.posY < this.limitY + 20)
					this.posY += 5;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		default:
			// Types with no case of their own end at layerIndex.
			if (this.tickCount >= this.layerIndex)
				break;
			return;
		}
		// Every case that breaks ends here.
		reset2();
	}

	/**
	 * Resets the steering state: angle 180 for side 0 and 0 otherwise, zoom 4096, velocity and
	 * steps cleared, and offsetX, offsetY recomputed from the angle. updateParticles calls it at
	 * tick 10 before it starts calling trackTarget.
	 */
	public void resetMotion() {
		this.angle = 0;

		switch (this.side) {
		case 0:
			this.angle = 180;
			break;

		case 2:
			this.angle = 0;
			break;
		}

		this.zoom = 4096;
		this.velX = 0;
		this.velY = 0;
		this.steps = 0;
		// With zoom 4096, >> 10 divides by 1024, so the offset is 4 × GameMath.cos(angle).
		this.offsetX = this.zoom * GameMath.cos(this.angle) >> 10;
		this.offsetY = this.zoom * GameMath.sin(this.angle) >> 10;
	}

	/**
	 * Loads a sheet and adds four particles within 20 by 10 pixels that rise with velY negated
	 * from randomInRange(5, 7) and last 8 to 11 ticks, with layerIndex 12; the same shape as
	 * initRain without the fixed screen spot.
	 */
	public void spawnParticles() {
		this.frame1 = new SpriteFrame(204, 7, 7);
		this.layerIndex = 12;
		for (int i = 0; i < 4; i++) {
			Particle particle = new Particle(this.posX + GameMath.randomNonZero(20), this.posY + GameMath.randomNonZero(10));
			particle.lifetime = GameMath.randomInRange(8, 11);
			particle.velY = -GameMath.randomInRange(5, 7);
			particles.add(particle);
		}
	}

	/**
	 * Type 22 update. While active2, every even tick adds three trail particles with random ages,
	 * the head moves for the first 5 ticks and then stops, and from tick 10 it steers at target2.
	 * Nothing here compares tickCount with layerIndex, so the effect ends only after active2 is
	 * cleared and the trail has expired.
	 */
	public void updateParticles() {
		if (this.active2) {
			if (this.tickCount % 2 == 0)
				for (int i = 0; i < 3; i++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(4), this.posY + GameMath.randomNonZero(4));
					particle.age = GameMath.randomBelow(3);
					this.particles.add(particle);
				}
			if (this.tickCount <= 5) {
				this.posX += this.velX;
				this.posY += this.velY;
			}
			if (this.tickCount == 5) {
				this.velX = 0;
				this.velY = 0;
			}
			// At tick 10 steering starts: layerIndex 60, scale 10000, and mode, which initHoming
			// set to the launch x, becomes 2 before resetMotion.
			if (this.tickCount == 10) {
				this.layerIndex = 60;
				this.scale = 10000;
				this.mode = 2;
				resetMotion();
			}
			if (this.tickCount >= 10)
				trackTarget(this.target2, 0);
		} else if (this.particles.size() == 0) {
			// After onStop, the effect ends once the trail has drained and queues effect 91 at the
			// head.
			reset2();
			GameScreen.addEffectChecked((short) 91, 0, this.posX, this.posY, this.side, this.partner);
		}

		for (int i = 0; i < this.particles.size(); i++) {
			Particle particle = (Particle) this.particles.get(i);
			particle.y += 2;
			particle.age++;
			if (particle.age >= 6) {
				this.particles.remove(particle);
				i--;
			}
		}
	}

	/**
	 * Picks a scaled-by-100 launch velocity: mode2 0 gives velX from randomSigned(150, 400) and
	 * velY negated from randomInRange(700, 1000); mode2 1 raises both to (200, 500) and (750,
	 * 1100).
	 */
	public void randomizeVelocity() {
		int n = 0;
		if (this.mode2 == 1)
			n = 50;
		int twice = n * 2;
		this.velX = GameMath.randomSigned(n + 150, twice + 400);
		n += 700;
		this.velY = -GameMath.randomInRange(n, twice + 1000);
	}

}
