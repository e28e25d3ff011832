package app.anim;

import app.game.MainGameView;
import app.core.GameView;
import app.core.NamedList;
import game.entity.Player;
import game.GameMath;
import game.Particle;
import game.SpriteFrame;
import ui2.GameScreen;

/**
 * Particle based visual effect; each variant has its own setup and per-tick update routine.
 */
public class EffectView extends Camera
{
	public static int[][] colorPalettes = new int[][]{
			{-466912, -479160, -1},
			{-9732096, -4133256, -1},
			{-14369793, -4790017, -1}
	};

	int delayTicks;
	int[] frameIndices;
	int[][] frameSequenceGroups;
	int[] angles;
	int extraTicks;
	int[] colors;
	int attackTimer;
	int attackCount;
	byte mode2 = 0;
	NamedList particles = new NamedList();
	NamedList debris = new NamedList();
	int bulletCount = 0;
	int bonusCount = 0;
	boolean active2 = true;
	int burstCount = 0;
	/**
	 * Each value repeats three times. For example, index 7 maps to 2, the same as index/3.
	 */
	int[] firePattern = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
	int cooldown2 = 0;
	int startDelay;
	long startTime;
	Player target2;

	public EffectView(short accum, byte mode2, int posX, int posY, byte side)
	{
		// Every field is assigned before setupState, which runs last because it reads them.
		this.tickCount = 0;
		this.accum = accum;
		this.mode2 = mode2;
		this.posX = posX;
		this.posY = posY;
		this.side = side;
		this.step = 1;
		this.setupState();
	}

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

	public EffectView(short accum, byte mode2, int posX, int posY, int startDelay, byte side, Player partner)
	{
		this.tickCount = 0;
		this.accum = accum;
		this.mode2 = mode2;
		this.posX = posX;
		this.posY = posY;
		this.side = side;
		this.startDelay = startDelay;
		// startTime is captured together with startDelay so the delay is measured from
		// construction.
		this.startTime = MainGameView.currentTime;
		this.partner = partner;
		this.step = 1;
		this.setupState();
	}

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
		// When no player matches, the effect is reset at once and setupState never runs.
		Player target = Player.findByType(targetType, targetSlot);
		this.target2 = target;
		if (target == null)
		{
			this.reset2();
		}
		else
		{
			this.startDelay = startDelay;
			this.startTime = MainGameView.currentTime;
			this.limitX = target.posX;
			this.limitY = target.posY;
			// This runs after limitX and limitY hold the target position, so facing is based on
			// the target.
			this.updateFacing();
			this.step = 1;
			this.setupState();
		}
	}

	private void initVariantSprites()
	{
		// target2 must be non-null here. For variants other than 0 and 1, only posX changes.
		this.posX = this.target2.posX;
		byte variant = this.mode2;
		int top;
		if (variant == 0)
		{
			this.frameLayer = new SpriteFrame(55, 32, 30);
			this.layerIndex = 6;
			this.step = 1;
			top = this.target2.posY;
			Player target = this.target2;
			// This lifts the effect to mid-body. For example, posY 100 and height 40 give 80.
			// Variant 1 gives 100-40-8 = 52.
			top -= target.height / 2;
		}
		else
		{
			if (variant != 1)
			{
				return;
			}

			this.frameLayer = new SpriteFrame(56, 28, 15);
			this.layerIndex = 8;
			this.step = 2;
			top = this.target2.posY;
			Player target = this.target2;
			top = top - target.height - 8;
		}

		this.posY = top;
	}

	private void updatePhase()
	{
		// This fires exactly once, on the tick that equals layerIndex after the +2 applied at tick
		// 1.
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
			// The effect ends only after the trail particles have all aged out.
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

		// This runs after the move above, so tick 1 still moves with the old velocity. The new aim
		// at the target's current mid-height applies from tick 2.
		if (this.tickCount == 1)
		{
			Player target = this.target2;
			if (target != null)
			{
				this.limitY = target.posY - target.height / 2;
			}

			int dx = this.limitX - this.posX;
			int dy = this.limitY - this.posY;
			this.scale = 14;
			this.fillScale(dx, dy, null);
			// This pushes the hit tick two later than the value set up front, so variant 0 hits at
			// tick 8 and variant 1 at tick 10.
			this.layerIndex += 2;
		}

		// Stepping index back after a removal keeps the next particle from being skipped. Trail
		// particles live 4 ticks.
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

	private void spawnSparks()
	{
		this.frameLayer = new SpriteFrame(199, 30, 16);
		this.layerIndex = 10;

		for (int index = 0; index < 4; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(10);
			particle.y = this.posY + GameMath.randomNonZero(5);
			// Even indices start at -2 and odd ones at +2 before jitter, so the sparks split left
			// and right.
			particle.velX = index % 2 * 4 - 2 + GameMath.randomNonZero(2);
			particle.velY = GameMath.randomNonZero(3) - 1;
			particle.colorIndex = GameMath.randomBelow(2);
			particle.lifetime = GameMath.randomInRange(6, 10);
			this.particles.add(particle);
		}

	}

	private void updateSparks()
	{
		for (int index = 0; index < this.particles.size(); ++index)
		{
			Particle particle = (Particle) this.particles.get(index);
			particle.move();
			// velY grows by 1 each tick, so sparks arc downward. They are never removed here; the
			// effect ends at tick 10 regardless.
			++particle.velY;
		}

		if (this.tickCount >= this.layerIndex)
		{
			this.reset2();
		}

	}

	private void spawnBurst()
	{
		this.layerIndex = GameMath.randomInRange(10, 14);
		int count = GameMath.randomInRange(5, 9);
		byte variant = this.mode2;
		SpriteFrame frame;
		if (variant == 1)
		{
			// Variant 1 replaces both the default count and the default duration.
			count = GameMath.randomInRange(3, 7);
			this.layerIndex = GameMath.randomInRange(6, 10);
			this.shadowLayer = new SpriteFrame(79, 25, 25);
			frame = new SpriteFrame(142, 10, 10);
			this.frameLayer = frame;
		}
		else if (variant == 2)
		{
			this.shadowLayer = new SpriteFrame(87, 35, 35, 28, 28);
			this.frameLayer = new SpriteFrame(214, 8, 8);
		}
		else
		{
			this.shadowLayer = new SpriteFrame(141, 50, 54, 36, 39);
			frame = new SpriteFrame(142, 10, 10);
			this.frameLayer = frame;
		}

		for (int index = 0; index < count; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(20);
			particle.y = this.posY + GameMath.randomNonZero(20);
			// frameLayer must already be set, because its frameCount bounds colorIndex.
			particle.colorIndex = GameMath.randomBelow(this.frameLayer.frameCount);
			particle.variant = GameMath.randomBelow(2);
			particle.velY = GameMath.randomSigned(1, 4);
			particle.velX = GameMath.randomInRange(1, 4);
			// Every even index is mirrored, so the burst spreads both ways.
			if (index % 2 == 0)
			{
				particle.velX = -particle.velX;
			}

			this.particles.add(particle);
		}

	}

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
		// The flash is added once, at tick 2. Because the end check also needs an empty list, the
		// flash keeps the effect alive until its 6-tick lifetime runs out.
		if (this.tickCount == 2)
		{
			flash = new Particle();
			flash.x = this.posX;
			flash.y = this.posY;
			flash.lifetime = 6;
			flash.frame = new SpriteFrame(this.mode2 + 1, 55, 55);
			this.particles.add(flash);
		}

		if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
		{
			this.reset2();
		}

	}

	private void initChase()
	{
		SpriteFrame frame;
		byte variant = this.mode2;
		// A variant other than 0 or 1 leaves both sprite layers unchanged.
		if (variant != 0)
		{
			if (variant == 1)
			{
				this.frameLayer = new SpriteFrame(53, 9, 9);
				frame = new SpriteFrame(54, 5, 5);
				this.shadowLayer = frame;
			}
		}
		else
		{
			this.frameLayer = new SpriteFrame(51, 9, 9);
			frame = new SpriteFrame(52, 5, 5);
			this.shadowLayer = frame;
		}

		byte minSpeed = 2;
		byte maxSpeed = 7;
		this.velX = GameMath.randomInRange(minSpeed, maxSpeed);
		// Side 0 launches to the left. velY is negative, so every chase starts upward.
		if (this.side == 0)
		{
			this.velX = -this.velX;
		}

		this.velY = -GameMath.randomInRange(6, 10);
		this.layerIndex = 30;
	}

	private void updateChase()
	{
		if(this.tickCount == this.layerIndex)
		{
			this.applyAction(1, this.target2);
			Player target = this.target2;
			if(target != null)
			{
				// At the hit tick this equals layerIndex/3. With layerIndex 30 that is 10, so the
				// second argument is 1.
				int phase = this.tickCount / 3;
				GameScreen.addEffectChecked((short)19, phase == 0 ? 0 : 1, target.posX, this.target2.posY - this.target2.height / 2, this.side, this.partner);
				target = this.target2;
				GameScreen.addEffectChecked((short)93, 0, target.posX, target.posY - this.target2.height / 2, this.side, this.partner);
				if(this.mode2 == 2)
				{
					target = this.target2;
					GameScreen.addEffectChecked((short)108, 6, target.posX, target.posY - this.target2.height / 2, this.side, this.partner);
				}
			}
		}

		if(this.tickCount >= this.layerIndex)
		{
			if(this.particles.size() == 0)
			{
				this.reset2();
			}
		}
		else
		{
			// Variant 2 drops two trail points, 16 above and 16 below the path. All particles live
			// 3 ticks.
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

	private void initDrop()
	{
		this.frameLayer = new SpriteFrame(207, 14, 14);
		this.shadowLayer = new SpriteFrame(78, 22, 28);
		this.layerIndex = 30;
		Player target = this.target2;
		if(target != null)
		{
			// Variant 0 sits 6 to the right of the target and other variants 6 to the left, 14
			// below its mid-height.
			this.posX = this.mode2 == 0 ? target.posX + 6 : target.posX - 6;
			this.posY = target.posY - target.height / 2 + 14;
		}

	}

	private void updateDrop()
	{
		int speedX = this.velX;
		this.posX += speedX;
		this.posY += this.velY;
		int tick = this.tickCount;
		if(tick == 2 || tick == 4 || tick == 6)
		{
			// On ticks 2, 4 and 6 the horizontal move is discarded and posX is set from mode and
			// rate.
			this.posX = this.mode - this.rate * 24;
		}

		// This compares the speed read before this tick's move. Acceleration stops once that speed
		// is over 20, so the last step can push it past 20.
		if(tick >= 7 && speedX <= 20)
		{
			this.velX = speedX + this.rate * 2;
		}

		byte firstRow = 0;

		for(int index = 0; index < this.particles.size(); ++index)
		{
			Particle particle = (Particle)this.particles.get(index);
			particle.move();
			// This applies only when frameCount is 0. Particles that reach age 2 switch to colour
			// 0.
			if(this.frameCount == 0 && particle.age == 2)
			{
				particle.colorIndex = 0;
			}

			if(particle.age >= particle.lifetime)
			{
				this.particles.remove(particle);
				--index;
			}
		}

		Particle spark;
		// The history array is read at every tick below layerIndex (30), so it must hold at least
		// that many entries.
		if(this.tickCount < this.layerIndex)
		{
			int row;
			if(this.frameCount == 1)
			{
				row = firstRow;

				// One column of sparks per tick; the middle rows live longer than the outer ones.
				for(int lastRow = this.history[this.tickCount]; row <= lastRow; ++row)
				{
					spark = new Particle();
					spark.x = this.posX;
					// This centres the column on posY. For example, a history value of 2 gives
					// rows 0..2 at posY-20, posY and posY+20.
					spark.y = this.posY - this.history[this.tickCount] * 10 + row * 20;
					// Lifetimes by history value: below 2, every row lives 2. At 2, row 1 lives 4.
					// At 3, rows 1 and 2 live 4. Above 3, row 2 lives 6, rows 1 and 3 live 4, and
					// the rest live 2.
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
				spark.colorIndex = 1;
				spark.lifetime = 4;
				this.particles.add(spark);
			}
		}

		if(this.tickCount >= this.layerIndex && this.particles.size() == 0)
		{
			this.reset2();
		}

	}

	private void initSwarm()
	{
		this.frameLayer = new SpriteFrame(307, 4, 5, 6);
		boolean loggedIn = MainGameView.isLoggedIn();
		byte fullCount = 20;
		byte reducedCount = 10;
		int count;
		// A logged-in session spawns 10 particles instead of 20.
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
			// Unlike the other spawners, x and y here are not offset by posX and posY.
			particle.x = GameMath.randomNonZero(15);
			particle.y = 10 - GameMath.randomBelow(40);
			particle.variant = GameMath.randomBelow(3) + 1;
			particle.velY = -4;
			particle.colorIndex = GameMath.randomBelow(12);
			this.particles.add(particle);
		}

	}

	private void initStrike()
	{
		int variant = this.mode2;
		int startX;
		if(variant == 0)
		{
			// Variant 0 starts 60 left of the screen centre and other variants start 100 right of
			// it. For example, width 240 gives 60 or 220.
			startX = GameView.screenWidth / 2 - 60;
		}
		else
		{
			startX = GameView.screenWidth / 2 + 100;
		}

		this.posX = startX;
		this.posY = 40;
		this.layerIndex = GameMath.randomInRange(16, 22);
		this.frameLayer = new SpriteFrame(139, 10, 10);
		int count = GameMath.randomInRange(5, 9);

		for(int index = 0; index < count; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(5);
			particle.y = this.posY + GameMath.randomNonZero(7);
			particle.colorIndex = GameMath.randomBelow(this.frameLayer.frameCount);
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
		this.frameLayer = new SpriteFrame(204, 7, 7);
		this.layerIndex = 12;

		for(int index = 0; index < 6; ++index)
		{
			Particle particle = new Particle(this.posX + GameMath.randomNonZero(30), this.posY + GameMath.randomNonZero(10));
			particle.lifetime = GameMath.randomInRange(8, 11);
			particle.velY = -GameMath.randomInRange(5, 7);
			this.particles.add(particle);
		}

	}

	private void initFixedPattern()
	{
		this.frameLayer = new SpriteFrame(210, 63, 75, 44, 52);
		this.frameIndices = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
		// The duration is one tick per entry, 20 in all.
		this.layerIndex = this.frameIndices.length;
	}

	private void initScatter()
	{
		this.layerIndex = GameMath.randomInRange(12, 18);
		this.shadowLayer = new SpriteFrame(220, 9, 9, 4);
		this.frameLayer = new SpriteFrame(221, 5, 5, 4);
		int count = GameMath.randomInRange(8, 12);

		for(int index = 0; index < count; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(3);
			particle.y = this.posY + GameMath.randomNonZero(5);
			particle.colorIndex = GameMath.randomBelow(4);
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

	private void initHoming()
	{
		this.overlayLayer = new SpriteFrame(50, 48, 48, 32, 32);
		this.step = 2;
		this.frameLayer = new SpriteFrame(0, 14, 14);
		this.shadowLayer = new SpriteFrame(52, 5, 5);
		// mode and sizeX keep the spawn position.
		this.mode = this.posX;
		this.sizeX = this.posY;
	}

	private void initSpin()
	{
		this.timeStamp = MainGameView.currentTime;
		this.frameLayer = new SpriteFrame(179, 54, 25);
		this.shadowLayer = new SpriteFrame(121, 32, 32);
		this.ticks = 1000;

		for(int index = 0; index < 3; ++index)
		{
			Particle particle = new Particle();
			particle.y = -GameMath.randomBelow(30);
			particle.velY = GameMath.randomSigned(3, 8);
			particle.colorIndex = GameMath.randomBelow(3) + 3;
			this.particles.add(particle);
		}

	}

	private void initWave()
	{
		this.layerIndex = GameMath.randomInRange(24, 40);
		this.frameLayer = new SpriteFrame(139, 10, 10);
		int count = GameMath.randomInRange(4, 8);
		// For ids other than 107, 110 and 115, this 34..60 value is the duration.
		this.layerIndex = GameMath.randomInRange(34, 60);
		int effectId = this.accum;
		int duration;
		if(effectId == 107)
		{
			this.frameLayer = new SpriteFrame(162, 10, 20);
			count = GameMath.randomInRange(3, 5);
			duration = GameMath.randomInRange(10, 16);
			this.layerIndex = duration;
		}
		else if(effectId == 110)
		{
			this.frameLayer = new SpriteFrame(227, 10, 10, 4);
			this.shadowLayer = new SpriteFrame(226, 13, 11, 3);
			duration = GameMath.randomInRange(34, 60);
			this.layerIndex = duration;
		}
		else if(effectId == 115)
		{
			count = GameMath.randomInRange(10, 14);
			this.frameLayer = new SpriteFrame(262, 20, 15);
			this.shadowLayer = new SpriteFrame(261, 61, 33);
			duration = GameMath.randomInRange(104, 130);
			this.layerIndex = duration;
		}

		for(int index = 0; index < count; ++index)
		{
			Particle particle = new Particle();
			particle.x = this.posX + GameMath.randomNonZero(5);
			particle.y = this.posY + GameMath.randomNonZero(7);
			particle.colorIndex = GameMath.randomBelow(this.frameLayer.frameCount);
			particle.extra = GameMath.randomInRange(12, 16);
			particle.variant = GameMath.randomBelow(2);
			particle.velY = GameMath.randomSigned(2, 5) - 6;
			particle.velX = GameMath.randomBelow(5);
			// By default, particles last as long as the effect itself.
			particle.lifetime = this.layerIndex;
			int currentId = this.accum;
			if(currentId == 110)
			{
				particle.colorIndex = GameMath.randomBelow(4);
				particle.lifetime = this.layerIndex;
			}
			else if(currentId == 115)
			{
				particle.y -= 15;
				if(index == 0)
				{
					particle.colorIndex = 3;
				}
				else
				{
					particle.colorIndex = GameMath.randomBelow(3);
				}

				particle.extra = GameMath.randomInRange(8, 12);
				// For id 115, particles outlive their extra value by 70..100 ticks.
				particle.lifetime = particle.extra + GameMath.randomInRange(70, 100);
				particle.velX = GameMath.randomBelow(5) + 1;
				this.counter = -1;
			}
			else if(currentId == 107)
			{
				particle.variant = GameMath.randomBelow(2);
				particle.velY = GameMath.randomSigned(2, 5);
				particle.velX = GameMath.randomInRange(2, 5);
			}

			// Mirrors every even index. For id 115, velX is at least 1, so no particle stands
			// still sideways.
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
		this.frameLayer = new SpriteFrame(179, 54, 25);

		Particle particle;
		for(int index = 0; index < count; ++index)
		{
			particle = new Particle();
			particle.y = -GameMath.randomBelow(30);
			particle.velY = GameMath.randomSigned(3, 8);
			particle.colorIndex = GameMath.randomBelow(3) + 3;
			this.particles.add(particle);
		}

		// The old position becomes the limit before the effect jumps onto target2, which must be
		// non-null.
		this.limitX = this.posX;
		this.limitY = this.posY;
		Player target = this.target2;
		this.posX = target.posX;
		this.posY = target.posY;
	}

	private void initBounce()
	{
		this.frameLayer = new SpriteFrame(112, 20, 14);
		this.scale = 12;
		// limitX and limitY must be set before this call, so only constructors that assign them
		// suit this variant.
		int dx = this.limitX - this.posX;
		int dy = this.limitY - this.posY;
		this.fillScale(dx, dy, null);
		// frameCount takes the lookupAngle result for the start-to-limit direction.
		this.frameCount = this.lookupAngle(GameMath.angleOf(dx, dy));
	}

	private void initBurstRing()
	{
		this.frameLayer = new SpriteFrame(113, 25, 25);
		this.shadowLayer = new SpriteFrame(52, 5, 5);
		this.layerIndex = 16;
		this.step = 2;

		for(int index = 0; index < 10; ++index)
		{
			Particle particle = new Particle(this.posX + GameMath.randomNonZero(3), this.posY + GameMath.randomNonZero(3));
			particle.velX = GameMath.randomNonZero(5);
			particle.velY = GameMath.randomNonZero(5) - 5;
			// Starting ages differ from 0 to 3, so the ten particles do not move in lockstep by
			// age.
			particle.age = GameMath.randomBelow(4);
			this.particles.add(particle);
		}

	}
}
