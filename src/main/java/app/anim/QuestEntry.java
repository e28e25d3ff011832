package app.anim;

import app.core.GameView;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.game.MainGameView;

import game.GameMath;
import game.GameStrings;
import game.Mover;
import game.Particle;
import game.SpriteFrame;

import game.entity.AutoPlayer;
import game.entity.Player;

import ui2.GameScreen;
import ui2.LoginScreen2;
import ui2.TabScreen;
import ui2.WindowBase;

public class QuestEntry extends Camera {
	public static int[][] colorPalettes = new int[][] { { -466912, -479160, -1 }, { -9732096, -4133256, -1 },
			{ -14369793, -4790017, -1 } };

	int delayTicks;

	int[] frameIndices;

	int extraTicks;

	int[] colors;

	int attackTimer;

	int attackCount;

	byte mode2 = 0;

	/**
	 * Holds Particle or Mover depending on effectType, and each case casts to the type it expects.
	 */
	NamedList particles = new NamedList();

	int bulletCount = 0;

	boolean active2 = true;

	/**
	 * Used by case 166: each value is held for 3 ticks.
	 */
	int[] firePattern = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };

	int cooldown2 = 0;

	int startDelay;

	long startTime;

	Player target2;

	@Override
	public void advance() {
		this.tickCount++;
		switch (this.effectType) {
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

		case 6:
			if (this.mode2 == 3) {
				for (int i = 0; i < this.particles.size(); i++) {
					if (++((Particle) this.particles.get(i)).age >= this.sparkFrames.duration)
						this.particles.removeAt(i);
				}
				// New sparks spawn only before the lifetime ends, every 3rd tick, and not in
				// low-effects mode, so the trail drains afterwards.
				if (this.tickCount < this.layerIndex && this.tickCount % 3 == 0 && !MainGameView.lowEffects) {
					Particle particle = new Particle(this.posX, this.posY);
					this.particles.add(particle);
				}
			}
			this.posX += this.velX;
			this.posY += this.velY;
			// scale acts as gravity added to velY every tick.
			this.velY += this.scale;
			// Ends once the lifetime is reached, and for mode2 3 only after the spark trail has
			// emptied.
			if (this.tickCount >= this.layerIndex && (this.mode2 != 3 || this.particles.size() == 0)) {
				if (this.effectType == 128)
					GameScreen.addEffectChecked((short) 92, 0, this.posX / 100, this.posY / 100, this.side,
							this.partner);
				break;
			}
			return;

		case 7:
			for (int i = 0; i < this.particles.size(); i++) {
				Mover mover = (Mover) this.particles.get(i);
				mover.advance();
				if (mover.frames >= mover.pauseFrames) {
					this.particles.remove(mover);
					LoginScreen2.addEffect((short) 1, 0, mover.x, mover.y, this.side, this.partner);
					// Stepping back keeps the index on the element that shifted into the removed
					// slot.
					i--;
				}
			}
			// Four shots, 3 ticks apart, each aimed 140 px ahead of where the target faces (facing
			// 0 means left).
			if (this.tickCount == 10 || this.tickCount == 13 || this.tickCount == 16 || this.tickCount == 19) {
				this.limitX = this.posX + (this.target.facing == 0 ? -140 : 140);
				this.limitY = this.posY;
				computeVelocity();
				int dx = this.limitX - this.posX;
				int dy = this.limitY - this.posY;
				int angle = GameMath.angle(dx, dy);
				Mover mover = initMover(dx, dy, new Mover());
				mover.width = frameForAngle(angle);
				this.particles.add(mover);
				LoginScreen2.addEffect((short) 3, 0, this.posX, this.posY, this.side, this.partner);
			}
			// Waits for both the lifetime and every mover in flight.
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 11:
			updateType11();
			return;

		case 12:
		case 19:
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 13:
			updateType13();
			return;

		case 14:
		case 18:
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 15:
			if (this.tickCount == 5) {
				int offsetX = (this.side == 0) ? -20 : 20;
				LoginScreen2.addEffect((short) 16, 1, this.posX + offsetX,
						this.partner.y - this.target.height / 2 - 10 + 5, this.side, this.partner);
			}
			if (this.tickCount == 10) {
				int offsetX = (this.side == 0) ? -30 : 30;
				LoginScreen2.addEffect((short) 16, 2, this.posX + offsetX, this.target.y - this.target.height / 2 + 5,
						this.side, this.partner);
			}
			if (this.tickCount == 15) {
				int offsetX = (this.side == 0) ? -20 : 20;
				LoginScreen2.addEffect((short) 16, 1, this.posX + offsetX,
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
			// Lingers 6 ticks past layerIndex.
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
			updateType25();
			return;
		case 27:
			updateChase();
			return;
		case 28:
			this.posY += this.velY;
			// reset2() does not return here, so the target-following below still runs on the final
			// tick.
			if (this.tickCount >= this.layerIndex)
				reset2();
			// This is true at ticks 3, 9 and 15, so three puffs.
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
			// Uses > rather than >=, so it lasts one tick longer than the plain cases.
			if (this.tickCount > this.layerIndex)
				break;
			return;
		case 31:
			this.posY += this.velY;
			// The variant 1 particle made here tracks the effect's velY. At tick 8, velY -25
			// launches both.
			if (this.tickCount == 6) {
				Particle particle = new Particle(this.posX, this.posY);
				particle.velY = 0;
				particle.variant = 1;
				particle.frame = 0;
				particle.maxAge = 10;
				this.particles.add(particle);
			}
			if (this.tickCount == 8) {
				this.velY = -25;
			}
			for (int j = 0; j < this.particles.size(); j++) {
				Particle particle = (Particle) this.particles.get(j);
				particle.update();
				if (particle.variant == 1) {
					particle.velY = this.velY;
				}
				if (particle.age >= particle.maxAge) {
					this.particles.remove(particle);
					j--;
				}
			}
			// Bursts of 4 at ticks 2, 5 and 8, so 12 in all.
			if (this.tickCount < 10 && this.tickCount % 3 == 2)
				for (int k = 0; k < 4; k++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(20),
							this.posY - GameMath.randomBelow(30) + 10);
					particle.velY = -2 - GameMath.randomBelow(4);
					particle.variant = 0;
					particle.frame = GameMath.randomBelow(this.particleFrames.frames);
					particle.maxAge = GameMath.randomInRange(12, 20);
					this.particles.add(particle);
				}
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;
		case 32:
			if (this.target2 != null && this.tickCount > 5) {
				this.posX = this.target2.x;
				this.posY = this.target2.y;
			}
			// Spawns on ticks 1 and 2 and then on every tick where tickCount % 3 == 2.
			if (this.tickCount < this.layerIndex && (this.tickCount % 3 == 2 || this.tickCount < 3))
				for (int k = 0; k < 4; k++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(20),
							this.posY + GameMath.randomBelow(30) - 72);
					particle.velY = GameMath.randomBelow(4) + 2;
					particle.variant = 0;
					particle.frame = GameMath.randomBelow(this.particleFrames.frames);
					particle.maxAge = GameMath.randomInRange(12, 20);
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
				if (particle.age >= particle.maxAge) {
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
				LoginScreen2.addEffect((short) 25, 2, this.partner.x + offsetX, this.partner.y - this.partner.lift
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
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height - 20;
			}
			// With a target, the follow-up uses the target's position and avatar. mode2 3 picks
			// effect 175, any other mode2 picks 40 with mode2 as sub-type.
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
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height - 20;
				if (this.tickCount == 4)
					GameScreen.addEffectChecked((short) 38, 0, this.posX, this.target2.y - this.target2.height / 2,
							this.side, this.partner);
			}
			if (this.tickCount == 4 && !MainGameView.lowEffects) {
				// Ground dust only when the tile 85 px below is 0 or 2.
				int t = MainGameView.tileMap.tileAt(this.posX, this.posY + 85);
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
			if (this.tickCount % 4 == 0) {
				int offsetX = (this.side == 0) ? -25 : 25;
				LoginScreen2.addEffect((short) 35, 0, this.target.x + offsetX, this.target.y - this.target.lift
						- this.target.height / 3 * 2 + 10, this.side, this.partner);
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 47:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.maxAge) {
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
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex) {
				// target2 is read without a null check, so this type needs a non-null target2.
				GameScreen.addEffectChecked((short) 50, 0, this.target2.x, this.target2.y - this.target2.height / 2,
						this.side, this.partner);
				hitTarget(2, this.target2);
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
			updateType54();
			return;

		case 55:
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 56:
			if (this.tickCount == 3 && this.target2 != null && this.target2.status != 4) {
				// lastX/lastY are set as well, so the previous position equals the new one after
				// the pull.
				this.target2.x = this.posX;
				this.target2.y = this.posY;
				this.target2.lastX = this.posX;
				this.target2.lastY = this.posY;
			}
			if (this.tickCount >= this.layerIndex) {
				// Needs a non-null target2. captured is cleared when the effect ends.
				this.target2.captured = false;
				break;
			}
			return;

		case 59:
			updateType59();
			return;

		case 60:
		case 107:
			for (int i = 0; i < this.particles.size(); i++)
				((Particle) this.particles.get(i)).update();
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 62:
			// A particle every odd tick up to layerIndex - 20. The first uses frame 0, the last
			// uses frame 2 (only reached if layerIndex - 20 is odd), and the others use frame 1.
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
			// This lifetime is measured in time from createdAt, not in ticks.
			if (MainGameView.currentTime - this.createdAt >= this.lifetime)
				reset2();
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				// Particles bounce between y 0 and y -30 at their own speed.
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
			if (this.tickCount == 30) {
				// Needs a non-null target2. At tick 30 the target is moved to limitX/limitY.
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
			// mode2 chooses which pair of coordinates moves by scale each tick. A mode2 outside 0
			// to 4 moves nothing.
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
			// Motion starts after tick 10. Emission runs until layerIndex + 10 unless mode2 is 1.
			// mode2 0 emits one per tick.
			if (this.tickCount > 10) {
				this.posX += this.velX;
				this.posY += this.velY;
			}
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
					particle.maxAge = GameMath.randomBelow(4) + 8;
					this.particles.add(particle);
				}
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				// Gravity is applied after the move, so it takes effect next tick.
				particle.velY++;
				if (particle.age >= particle.maxAge) {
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
				if (particle.age >= particle.maxAge) {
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
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				// After maxAge, the particle shows frame 2 at +2 and frame 3 at +4, and is removed
				// at +6.
				if (particle.age > particle.maxAge) {
					if (particle.age - particle.maxAge == 2)
						particle.frame = 2;
					if (particle.age - particle.maxAge == 4)
						particle.frame = 3;
					if (particle.age - particle.maxAge == 6) {
						this.particles.remove(particle);
						i--;
					}
				}
			}
			if (this.particles.size() == 0 && this.tickCount >= this.layerIndex)
				break;
			return;

		case 85:
			updateType85();
			return;

		case 87:
		case 128:
			this.posX += this.velX;
			this.posY += this.velY;
			this.velY += this.scale;
			// Coordinates are kept in hundredths, hence the /100. For type 128, mode2 up to 20
			// spawns effect 92 and higher spawns effect 4. Type 87 spawns nothing.
			if (this.tickCount >= this.layerIndex) {
				SysUtil.logError("vo day 1 typesub = " + (int) this.mode2);
				if (this.effectType == 128) {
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
			// frameIndices is read at tickCount while velY is still 0, so it must have more than
			// layerIndex entries until the sink starts. The effect starts sinking 3 px per tick
			// once frame 4 is shown.
			if (this.velY == 0 && this.frameIndices[this.tickCount] == 4)
				this.velY = 3;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 93:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				particle.velY++;
				if (particle.age >= particle.maxAge) {
					this.particles.remove(particle);
					i--;
				}
			}
			if (this.tickCount > 0 && this.particles.size() == 0)
				break;
			return;

		case 95:
			// No path in this case ends the effect.
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.y < particle.baseY - 60)
					particle.y = particle.baseY;
			}
			return;

		case 96:
			for (int i = 0; i < this.particles.size(); i++) {
				Mover mover = (Mover) this.particles.get(i);
				// A mover flies for pauseFrames ticks, then pins itself to the centre of target2.
				// If target2 is null, in status 4 or hidden, all movers are dropped and the effect
				// resets.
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
					if (tracked == null || tracked.status == 4 || tracked.isHidden()) {
						this.particles.clear();
						reset2();
					}
				}
			}
			// startDelay is compared with the raw time difference here. Cases 130/131/150/152
			// divide by 1000 and case 156 by 100, so startDelay's unit depends on the case.
			if (MainGameView.currentTime - this.startTime >= this.startDelay) {
				for (int i = 0; i < this.particles.size(); i++) {
					Mover mover = (Mover) this.particles.get(i);
					// Three hits per mover in a zigzag. With j = 0, 1, 2 the x offsets are -20, 0,
					// +20 and the y offsets are -20, 0, -20.
					for (int j = 0; j < 3; j++)
						GameScreen.addEffectChecked((short) 4, 0, mover.x - 20 + j * 20, mover.y - 20 + j % 2 * 20,
								this.side, this.partner);
				}
				this.particles.clear();
				break;
			}
			return;

		case 97:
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
			if (this.tickCount % 3 == 0 && this.tickCount <= this.layerIndex - 5) {
				Particle particle = new Particle(this.posX + GameMath.randomNonZero(30),
						this.posY + GameMath.randomNonZero(10));
				this.particles.add(particle);
			}
			// reset2() is called without returning. The ageing loop still runs on this tick.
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
			// Bursts at ticks 3 and 6.
			if (this.tickCount == 3 || this.tickCount == 6) {
				int count = GameMath.randomInRange(4, 7);
				for (int i = 0; i < count; i++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(20),
							this.posY + GameMath.randomNonZero(10));
					particle.maxAge = GameMath.randomInRange(8, 11);
					particle.velY = -GameMath.randomInRange(5, 7);
					this.particles.add(particle);
				}
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age > particle.maxAge) {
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
				this.drawMode = -1;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 106:
			// While the effect runs, a target in status 4 is set to status 2 with keyTimer 10
			// every tick.
			if (this.target2 != null && this.target2.status == 4) {
				this.target2.status = 2;
				this.target2.keyTimer = 10;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 108:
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
					particle.frame = GameMath.randomBelow(this.particleFrames.frames);
					this.particles.add(particle);
				}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 112:
			// frameCount ramps up over the last 6 ticks. For example, with layerIndex 20: tick 14
			// gives 0, tick 16 gives 1, tick 18 gives 2, and tick 20 gives 3. Before that it stays
			// 0.
			this.frameCount = (this.tickCount >= this.layerIndex - 6) ? 3 - (this.layerIndex - this.tickCount) / 2 : 0;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 113:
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

				// Ring of evenly spaced particles with a random start angle. mode2 2 gives 8 at
				// 45°, mode2 1 gives 5 at 72° with index 0 highlighted, and any other mode2 gives
				// 4 at 90° with none highlighted, because k stays -1.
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
					if (this.mode2 == 2 ? i % 2 == 0 : k == i) {
						particle.frame = 1;
					}
					this.particles.add(particle);
				}
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				// The tile check runs once, on the particle's first aged tick. A particle landing
				// on a tile other than 0 or 2 is marked expired and dropped below, without
				// spawning effect 66.
				if (++particle.age == 1) {
					if (particle.variant == 0) {
						int t = MainGameView.tileMap.tileAt(particle.x / 1000, particle.y / 1000);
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
				// Each sprite frame is held 3 ticks, so a particle lives 3 × duration ticks.
				if (particle.age / 3 >= this.particleFrames.duration || particle.expired) {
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
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.maxAge) {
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
				particle.maxAge = GameMath.randomInRange(12, 18);
				this.particles.add(particle);
			}
			if (this.tickCount % 4 == 1 && this.tickCount < this.layerIndex) {
				Particle particle = new Particle();
				particle.x = this.posX + GameMath.randomNonZero(15);
				particle.y = this.posY + GameMath.randomBelow(20);
				particle.velX = GameMath.randomNonZero(3);
				particle.velY = -GameMath.randomInRange(3, 7);
				particle.maxAge = GameMath.randomInRange(4, 7);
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
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.maxAge) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount % 3 == 0 && this.tickCount < this.layerIndex) {
				Particle particle = new Particle();
				particle.x = this.posX;
				particle.y = this.posY;
				particle.velX = (this.side == 0) ? -6 : 6;
				// Each particle lives for exactly one pass of frameIndices.
				particle.maxAge = this.frameIndices.length;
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
			for (int i = 0; i < this.particles.size(); i++) {
				Mover mover = (Mover) this.particles.get(i);
				mover.advance();
				if (mover.frames >= mover.pauseFrames) {
					this.particles.removeAt(i);
					i--;
				}
			}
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
			// Because of the short-circuit, frameCount only counts while phase is 1. It was zeroed
			// when phase 0 ended, so the 8th tick after the apex starts phase 2.
			if (this.phase == 1 && ++this.frameCount == 8) {
				this.phase = 2;
				this.sizeX = this.partner.x;
				this.sizeY = this.partner.y - 15;
				Mover mover = new Mover();
				mover.width = 0;
				aimMover(this.posX / 100 - this.sizeX, this.posY / 100 - this.sizeY, mover, this.sizeX, this.sizeY,
						this.posX / 100, this.posY / 100);
				this.particles.add(mover);
				this.partner.marked = true;
			}
			// The phases are checked in reverse order (2, then 1, then 0), so a phase change takes
			// effect on the next tick. Phase 0 is an arc with gravity in scale until the apex
			// (velY >= 0). Phase 1 waits 8 ticks. Phase 2 sends a mover from partner to the
			// effect. Phase 3 starts once that mover is gone. posX/posY are in hundredths, hence
			// the /100.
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
			if (this.tickCount < 4) {
				this.partner.keyTimer = 33;
				int x = this.target2.x;
				int y = this.partner.x;
				this.partner.direction = this.side;
			}
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex) {
				byte subType = this.mode2;
				int effectId;
				// mode2 >= 20 always uses effect 128. Below that, a units digit above 3 other than
				// 7 spawns nothing and only sets the chat text (high tier for 10 and up). The rest
				// use 126 below 10 and 128 from 10.
				if (subType >= 20) {
					SysUtil.logError("vo day 02 typesub = " + this.mode2);
					effectId = 128;
				} else {
					if (subType % 10 > 3 && subType % 10 != 7) {
						if (this.target2 != null)
							this.target2.chatText = (subType >= 10) ? GameStrings.highTierText
									: GameStrings.lowTierText;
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
				// target2 is passed as the partner of the spawned effect, not this effect's
				// partner.
				GameScreen.addEffectChecked((short) effectId, this.mode2, this.posX, this.posY, (byte) 0, this.target2);
				break;
			}
			return;

		case 130:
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
			// Lasts until startDelay whole seconds have passed, with currentTime divided by 1000.
			// It ends at once when target2 is null.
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
			// mode2 1 slows by 2 per tick up to velX 20. On side 2 the two steps cancel.
			if (this.mode2 == 1 && this.velX <= 20) {
				this.velX -= 2;
				if (this.side == 2)
					this.velX += 2;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 135:
			this.posX += this.velX;
			// Integer halving reaches 0. For example: 40, 20, 10, 5, 2, 1, 0.
			this.velX /= 2;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 137:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.x += this.velX;
				if (++particle.age >= particle.maxAge) {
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
			updateType147();
			return;

		case 150:
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height;
			}
			if ((MainGameView.currentTime - this.startTime) / 1000L < this.startDelay && this.target2 != null)
				return;
			break;

		case 153:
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
				// Particles wrap horizontally inside the visible window that starts at
				// normalCursor.x.
				if (particle.x < WindowBase.normalCursor.x)
					particle.x += GameView.screenWidth;
				else if (particle.x > WindowBase.normalCursor.x + GameView.screenWidth)
					particle.x -= GameView.screenWidth;
				if (particle.age >= particle.maxAge) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount >= 140 && this.tickCount <= 180)
				for (int i = 0; i < GameView.screenWidth / 10 - 1; i++) {
					if (GameMath.randomBelow(4) != 0)
						continue;
					Particle particle = new Particle(WindowBase.normalCursor.x + 5 + i * 10 + GameMath.randomBelow(3),
							this.posY);
					particle.velY = 5;
					particle.velX = GameMath.randomNonZero(2);
					particle.maxAge = GameView.screenHeight / 5 + GameMath.randomNonZero(10);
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
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				// variant is the orbit angle, stepping 30° per tick. scale is the radius in
				// thousandths and shrinks by 2 per tick.
				particle.x = GameMath.cos(GameMath.normalizeAngle(particle.variant)) * this.scale / 1000 + this.posX;
				particle.y = GameMath.sin(GameMath.normalizeAngle(particle.variant)) * this.scale / 1000 + this.posY;
				particle.variant += 30;
			}
			this.scale -= 2;
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		case 156:
			// This uses tenths (/100). reset2() does not return, so the follow and lift below
			// still run on the resetting tick.
			if ((MainGameView.currentTime - this.startTime) / 100L >= this.startDelay || this.target2 == null)
				reset2();
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height;
			}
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
				if (particle.x < WindowBase.normalCursor.x)
					particle.x += GameView.screenWidth;
				else if (particle.x > WindowBase.normalCursor.x + GameView.screenWidth)
					particle.x -= GameView.screenWidth;
				if (particle.age >= particle.maxAge) {
					this.particles.removeAt(i);
					i--;
				}
			}
			if (this.tickCount == 50)
				this.drawMode = 0;
			if (this.tickCount >= 40 && this.tickCount <= 48 && this.tickCount % 2 == 0 && !MainGameView.lowEffects) {
				// Five strikes from tick 40 to 48, spaced screenWidth / 5 apart, mirrored from the
				// right edge for side 2.
				int offather = WindowBase.normalCursor.x + 20 + (this.tickCount - 40) / 2 * (GameView.screenWidth / 5);
				if (this.side == 2)
					offather = WindowBase.normalCursor.x + GameView.screenWidth - 20
							- (this.tickCount - 40) / 2 * (GameView.screenWidth / 5);
				GameScreen.addEffectChecked((short) 120, 0, offather, WindowBase.normalCursor.y + 50, this.side,
						this.partner);
			}
			if (this.tickCount >= 50 && this.tickCount <= 54 && this.tickCount % 2 == 0) {
				int offather = WindowBase.normalCursor.x + 40 + (this.tickCount - 50) / 2 * (GameView.screenWidth / 3);
				if (this.side == 2)
					offather = WindowBase.normalCursor.x + GameView.screenWidth - 20
							- (this.tickCount - 50) / 2 * (GameView.screenWidth / 3);
				GameScreen.addEffectChecked((short) 120, 0, offather, WindowBase.normalCursor.y + 30, this.side,
						this.partner);
			}
			if (this.tickCount >= 40 && this.tickCount <= 90)
				for (int i = 0; i < GameView.screenWidth / 10 - 1; i++) {
					if (GameMath.randomBelow(4) != 0)
						continue;
					Particle particle = new Particle(WindowBase.normalCursor.x + 5 + i * 10 + GameMath.randomBelow(3),
							WindowBase.normalCursor.y - 10);
					particle.velY = 5;
					particle.velX = GameMath.randomNonZero(2);
					particle.maxAge = GameView.screenHeight / 5 + GameMath.randomNonZero(10);
					particle.frame = GameMath.randomBelow(9);
					this.particles.add(particle);
				}
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 160:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.x += particle.velX;
				particle.y += particle.velY;
				if (this.tickCount >= 6 && this.tickCount <= 12) {
					particle.velY = 1;
				} else {
					particle.velY = -1;
				}
				// After tick 10, interior particles flicker between frames 2 and 3, and the first
				// and last are marked expired.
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
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.age >= particle.maxAge) {
					this.particles.removeAt(i);
					i--;
				}
			}
			// bulletCount shortens the wobble phase. After it, both velocities decay toward 0.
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
			// Burst coordinates and speeds are in hundredths.
			if (this.tickCount == this.delayTicks + 20 - this.bulletCount) {
				int k = GameMath.randomBelow(3) + 7;
				for (int i = 0; i < k; i++) {
					Particle particle = new Particle();
					particle.x = this.posX * 100 + GameMath.randomNonZero(200);
					particle.y = this.posY * 100 + GameMath.randomNonZero(200);
					particle.velX = GameMath.randomNonZero(200);
					particle.velY = GameMath.randomNonZero(200);
					particle.frame = GameMath.randomBelow(2) + 2;
					particle.maxAge = GameMath.randomBelow(3) + 6;
					this.particles.add(particle);
				}
			}
			this.posX += this.velX;
			this.posY += this.velY;
			if (this.tickCount >= this.layerIndex && this.particles.size() == 0)
				break;
			return;

		case 162:
			if (this.tickCount == 20)
				this.velY = 0;
			// Needs a non-null target2 throughout. Hits with sound come at ticks 100, 105 and 110.
			if (this.tickCount == 100 || this.tickCount == 105 || this.tickCount == 110) {
				SoundPlayer.play(7, SoundPlayer.defaultChannel);
				GameScreen.addEffectChecked((short) 10, 0, this.target2.x, this.target2.y - this.target2.lift
						- this.target2.height / 2, this.side, this.target2);
			}
			if (this.tickCount > 30 && this.tickCount < 120)
				this.target2.lift = (this.tickCount - 20) / 10;
			this.posY += this.velY;
			this.posX += this.velX;
			// Moves the effect onto the target in hundredths and sends it away opposite to
			// direction 0, at ±50 per tick with -15 vertical.
			if (this.tickCount == 114) {
				this.posX = this.target2.x * 100;
				this.posY = (this.target2.y - this.target2.lift - this.target2.height / 2) * 100;
				this.velX = 50;
				if (this.target2.direction == 0)
					this.velX = -50;
				this.velY = -15;
			}
			if (this.tickCount >= this.layerIndex) {
				// Controls and the tab screen are restored only for the local player. resetFlags
				// runs in every case.
				if (this.target2 == GameScreen.mainPlayer) {
					AutoPlayer.autoAttackEnabled = true;
					TabScreen tabScreen = MainGameView.tabScreen;
					tabScreen.selectedIndex = 1;
					tabScreen.openChild(MainGameView.mainPanel);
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
			// waitTime cycles 0, 1, 2.
			if (++this.waitTime > 2)
				this.waitTime = 0;
			boolean finished = true;
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				int age = particle.age;
				// Age 0 means still moving. When the lifetime ends the particle switches to age 1
				// and counts up. It is dropped when (age - 1) / 2 reaches 5, that is at age 11.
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
					}
				}
				finished = false;
			}
			// True only when every remaining particle has a negative age or the list is empty.
			if (finished)
				break;
			return;

		case 165:
			// waitTime cycles 0 to 3, advancing every other frame.
			if (MainGameView.frameCounter % 2 == 0)
				this.waitTime++;
			if (this.waitTime > 3)
				this.waitTime = 0;
			// Ends as soon as the partner leaves actionState 5.
			if (this.partner.actionState != 5)
				break;
			return;

		case 166:
			// extraTicks steps through firePattern so waitTime shows each value for 3 ticks. When
			// it passes the array length (15) it wraps to 0 and reset2() is called, but the case
			// keeps returning.
			if (++this.extraTicks > this.firePattern.length) {
				this.extraTicks = 0;
				reset2();
			}
			// Only indexes 0 to 13 are copied, so waitTime keeps its previous value on the last
			// two steps.
			if (this.extraTicks < this.firePattern.length - 1) {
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
			if (this.target2 != null) {
				this.posX = this.target2.x;
				this.posY = this.target2.y - this.target2.height - 20;
				if (this.tickCount == 4)
					GameScreen.addEffectChecked((short) 38, 0, this.posX, this.target2.y - this.target2.height / 2,
							this.side, this.partner);
			}
			if (this.tickCount == 4 && !MainGameView.lowEffects) {
				int t = MainGameView.tileMap.tileAt(this.posX, this.posY + 85);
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
			this.posX += this.velX;
			this.posY += this.velY;
			// Once past limitX it stays there and sinks 5 px per tick down to limitY + 20.
			if (this.posX > this.limitX) {
				this.posX = this.limitX;
				if (this.posY < this.limitY + 20)
					this.posY += 5;
			}
			if (this.tickCount >= this.layerIndex)
				break;
			return;

		default:
			if (this.tickCount >= this.layerIndex)
				break;
			return;
		}
		// This is reached only through a break. Cases 28, 39, 69/83, 96, 98/99, 156 and 166 call
		// reset2() themselves and still return. Cases 95 and 164's siblings that only return never
		// reach it from here.
		reset2();
	}

	public void resetMotion() {
		this.step = 0;

		// Side 0 faces 180° and side 2 faces 0°. Any other side keeps 0.
		switch (this.side) {
		case 0:
			this.step = 180;
			break;

		case 2:
			this.step = 0;
			break;
		}

		this.zoom = 4096;
		this.velX = 0;
		this.velY = 0;
		this.steps = 0;
		// With zoom 4096, >> 10 divides by 1024, so the offset is 4 × GameMath.cos(step).
		this.offsetX = this.zoom * GameMath.cos(this.step) >> 10;
		this.offsetY = this.zoom * GameMath.sin(this.step) >> 10;
	}

	/**
	 * Sets the sprite frame and a 12-tick lifetime, and seeds four rising particles.
	 */
	public void spawnParticles() {
		this.frameLayer = new SpriteFrame(204, 7, 7);
		this.layerIndex = 12;
		for (int i = 0; i < 4; i++) {
			Particle particle = new Particle(this.posX + GameMath.randomNonZero(20), this.posY + GameMath.randomNonZero(10));
			particle.maxAge = GameMath.randomInRange(8, 11);
			particle.velY = -GameMath.randomInRange(5, 7);
			particles.add(particle);
		}
	}

	/**
	 * While active2 holds, the effect drifts until tick 5, stops, and from tick 10 homes on
	 * target2 with a 60-tick lifetime. Once active2 is cleared and the trail is empty, it resets
	 * and spawns effect 91.
	 */
	public void updateParticles() {
		if (this.active2) {
			if (this.tickCount % 2 == 0)
				for (int i = 0; i < 3; i++) {
					Particle particle = new Particle(this.posX + GameMath.randomNonZero(4), this.posY + GameMath.randomNonZero(4));
					// The random starting age of 0 to 2 staggers when trail particles vanish at
					// age 6.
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
			if (this.tickCount == 10) {
				this.layerIndex = 60;
				this.scale = 10000;
				this.moveMode = 2;
				resetMotion();
			}
			if (this.tickCount >= 10)
				trackTarget(this.target2, 0);
		} else if (this.particles.size() == 0) {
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
	 * mode2 1 widens the ranges. mode2 0 gives velX ±150 to 400 and velY -700 to -1000. mode2 1
	 * gives ±200 to 500 and -750 to -1100. velY is always negative.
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
