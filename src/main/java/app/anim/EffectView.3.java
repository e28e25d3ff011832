package app.anim;

import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import game.GameMath;
import game.LineSegment;
import game.Mover;
import game.Particle;
import game.SpriteFrame;
import game.entity.Character;
import ui2.GameScreen;

/**
 * Effect animations driven by tick and layerIndex. Each init method picks sprite sheets and a
 * length, and its paired update method spawns and ages particles until reset2 ends the effect.
 */
public class EffectView extends Camera {

   byte mode2 = 0;
   NamedList particles = new NamedList();
   NamedList debris = new NamedList();
   int burstCount = 0;
   int[] firePattern = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
   int cooldown2 = 0;
   int startDelay;
   long startTime;
   int auxState;
   int attackTimer;
   int attackCount;
   int[] frameIndices;
   Character target2;

   private void drawParticles(Graphics graphics) {
      // When frameCount is 1, each particle also gets a shadow frame picked at random from the
      // shadow sheet's columns, drawn beneath it.
      if(this.frameCount == 1) {
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            if(this.shadowLayer != null && this.shadowLayer.image != null) {
               this.shadowLayer.drawGrid(GameMath.randomBelow(this.shadowLayer.columns), particle.x, particle.y, 0, 3, graphics);
            }

            this.frameLayer.drawGrid(particle.frame + 6, particle.x, particle.y, 0, 3, graphics);
         }
      } else {
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            this.frameLayer.drawGrid(particle.frame + 6, particle.x, particle.y, 0, 3, graphics);
         }
      }

      // The leading sprite is drawn from history only while the effect is running, so it
      // disappears once the trailing particles are left to fade.
      if(this.tick < this.layerIndex) {
         this.frameLayer.drawGrid(this.history[this.tick] + 6, this.posX, this.posY, this.side, 3, graphics);
      }

   }

   private void updateSpawns() {
      int i;
      Particle particle;
      // Runs once, on the tick the effect reaches its length. Mode 5 uses variant 4 for effect 25
      // and variant 3 for effect 93; other modes use 0.
      if(this.tick == this.layerIndex && this.target2 != null) {
         this.applyAction(1, this.target2);
         if(this.mode2 == 5) {
            GameScreen.addEffectChecked((short)25, 4, this.limitX, this.limitY, this.side, this.partner);
         } else {
            GameScreen.addEffectChecked((short)25, 0, this.limitX, this.limitY, this.side, this.partner);
         }
      }

      if(this.tick >= this.layerIndex) {
         if(this.tick == this.layerIndex && this.target2 != null) {
            GameScreen.addEffectChecked((short)93, this.mode2 == 5?3:0, this.posX, this.posY, this.side, this.partner);
         }

         // The effect ends only after the last trailing particle has aged out, so the trail can
         // fade after the head stops.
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

      // After a removal, i is stepped back so the element that shifted into slot i is not skipped.
      // Each particle lasts 3 updates.
      for(i = 0; i < this.particles.size(); ++i) {
         particle = (Particle)this.particles.get(i);
         ++particle.age;
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   private void initBursts() {
      this.layerIndex = 15;
      this.frameLayer = new SpriteFrame(66, 15, 55, 1);
      this.shadowLayer = new SpriteFrame(67, 3, 25, 1);

      for(int i = 0; i < 10; ++i) {
         // Ten particles are scattered around the start point, each rising at its own speed with
         // its own lifetime.
         Particle particle = new Particle(this.posX + GameMath.randomNonZero(20), this.posY - GameMath.randomBelow(30) + 10);
         particle.dy = -2 - GameMath.randomBelow(4);
         particle.style = 0;
         particle.frame = GameMath.randomBelow(this.shadowLayer.frameCount);
         particle.lifetime = GameMath.randomInRange(12, 20);
         this.particles.add(particle);
      }

   }

   private void stepPhase() {
      int i;
      Particle particle;
      if(this.tick == this.layerIndex) {
         this.applyAction(1, this.target2);
         GameScreen.addEffectChecked((short)25, 0, this.limitX, this.limitY, this.side, this.partner);
      }

      // When tick is 0, nothing spawns and the view does not move. Movement starts at tick 1,
      // after the velocity has been set below.
      if(this.tick >= this.layerIndex) {
         if(this.particles.size() == 0) {
            this.reset2();
         }
      } else if(this.tick >= 1) {
         particle = new Particle(this.posX, this.posY);
         this.particles.add(particle);
         this.posX += this.velX;
         this.posY += this.velY;
      }

      // On tick 1 the aim point moves to the target's vertical middle and the path is recomputed
      // at scale 14. The length grows by 2 ticks to cover the added distance.
      if(this.tick == 1) {
         if(this.target2 != null) {
            this.limitY = this.target2.centerY - this.target2.height / 2;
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
         // Trail particles here last 4 updates, one longer than in updateSpawns.
         if(particle.age >= 4) {
            this.particles.remove(particle);
            --i;
         }

         ++i;
      }

   }

   private void initRise() {
      this.layerIndex = 15;
      this.frameLayer = new SpriteFrame(66, 15, 55, 1);
      this.shadowLayer = new SpriteFrame(67, 3, 25, 1);
      // The "-=" inside the argument moves both the view and the particle 150 above the start, and
      // both then use a downward speed of 30.
      Particle particle = new Particle(this.posX, this.posY -= 150);
      particle.dy = this.velY = 30;
      particle.style = 1;
      particle.frame = 0;
      particle.lifetime = 10;
      this.particles.add(particle);
   }

   private void followTarget() {
      if(this.target2 != null) {
         this.posX = this.target2.centerX;
         // Mode 0 tracks the target's vertical middle and mode 1 sits 8 above its top. Any other
         // mode follows only horizontally.
         if(this.mode2 == 0) {
            this.posY = this.target2.centerY - this.target2.height / 2;
         } else if(this.mode2 == 1) {
            this.posY = this.target2.centerY - this.target2.height - 8;
         }
      }

      if(this.tick >= this.layerIndex) {
         this.reset2();
      }

   }

   private void initSprites() {
      this.layerIndex = 8;
      // accum 159 selects a different main sheet. The shadow sheet is the same either way.
      if(this.accum == 159) {
         this.frameLayer = new SpriteFrame(387, 24, 240);
         this.shadowLayer = new SpriteFrame(26, 40, 20);
      } else {
         this.frameLayer = new SpriteFrame(24, 15, 240);
         this.shadowLayer = new SpriteFrame(26, 40, 20);
      }

      GameScreen.addEffectChecked((short)59, 0, this.posX, this.posY, this.side, this.partner);
   }

   /**
    * In this mode the list holds LineSegment objects, not Particle.
    */
   private void updateCooldown() {
      for(int i = 0; i < this.particles.size(); ++i) {
         LineSegment segment = (LineSegment)this.particles.get(i);
         segment.advance();
         // Every segment is removed once the volley's ticks are used up, whatever its own
         // progress.
         if(this.tick >= this.layerIndex) {
            this.particles.remove(segment);
            --i;
         }
      }

      if(this.tick >= this.layerIndex) {
         // Volleys repeat until startDelay has passed since startTime. Each new volley lasts a
         // random 4 to 6 ticks.
         if(MainGameView.currentTime - this.startTime >= this.startDelay) {
            this.particles.clear();
            this.reset2();
         } else {
            this.layerIndex = GameMath.randomInRange(4, 6);
            this.tick = 0;
            this.spawnFan(this.scale, this.attackTimer, this.attackCount, 10, this.burstCount);
         }
      }

   }

   private void fireAtTarget() {
      // Without a target nothing is spawned, and the view is only made visible.
      if(this.target2 == null) {
         this.visible = true;
      } else {
         this.posY -= 25;
         this.scale = 16;
         this.frameLayer = new SpriteFrame(188, 9, 16);
         Mover mover = new Mover();
         // The vertical offset includes posY minus the target's baseY, and the path ends at the
         // target's vertical middle.
         Mover path = this.fillScaleAt(this.target2.centerX - this.posX, this.target2.centerY - this.target2.height / 2 - (this.posY - this.target2.baseY), mover, this.posX, this.posY, this.target2.centerX, this.target2.centerY - this.target2.height / 2);
         this.particles.add(path);
      }
   }

   /**
    * Same cycle as updateCooldown, except spawnFan gets 0 where that method passes 10.
    */
   private void updateWait() {
      for(int i = 0; i < this.particles.size(); ++i) {
         LineSegment segment = (LineSegment)this.particles.get(i);
         segment.advance();
         if(this.tick >= this.layerIndex) {
            this.particles.remove(segment);
            --i;
         }
      }

      if(this.tick >= this.layerIndex) {
         if(MainGameView.currentTime - this.startTime >= this.startDelay) {
            this.particles.clear();
            this.reset2();
         } else {
            this.layerIndex = GameMath.randomInRange(4, 6);
            this.tick = 0;
            this.spawnFan(this.scale, this.attackTimer, this.attackCount, 0, this.burstCount);
         }
      }

   }

   private void aimAtTarget() {
      this.scale = 18;
      // target2 is dereferenced here without a null check, so it must be set before this runs.
      this.fillScale(this.target2.centerX - this.posX, this.target2.centerY - this.posY, null);
      this.frameLayer = new SpriteFrame(10, 40, 47);
      this.shadowLayer = new SpriteFrame(183, 20, 54);
   }

   private void spawnEffects() {
      int i = 0;

      // Ageing runs before spawning, so a particle added this update is first aged on the next
      // one.
      while(i < this.particles.size()) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --i;
         }

         ++i;
      }

      if(this.tick >= this.layerIndex) {
         if(this.particles.size() == 0) {
            this.reset2();
         }
      } else if((this.mode2 == 2 || this.mode2 == 3) && this.tick % 2 == 0) {
         Particle particle = new Particle(this.posX + GameMath.randomNonZero(15), this.posY + GameMath.randomNonZero(20));
         this.particles.add(particle);
      }

   }

   private void initVariant() {
      this.frameLayer = new SpriteFrame(27, 24, 32);
      this.layerIndex = 10;
      // When logged in, modes 4 and above fall back to mode 0 before the switch, so they get mode
      // 0's sheet and length.
      if(MainGameView.isLoggedIn() && this.mode2 >= 4) {
         this.mode2 = 0;
      }

      switch(this.mode2) {
      case 1:
      case 11:
      case 12:
         this.frameLayer = new SpriteFrame(99, 32, 32);
         this.shadowLayer = new SpriteFrame(138, 62, 64, 47, 48);
         this.layerIndex = 14;
         break;
      case 2:
         this.frameLayer = new SpriteFrame(225, 24, 32);
         break;
      case 3:
         this.frameLayer = new SpriteFrame(85, 34, 34, 28, 28);
         break;
      case 4:
      case 5:
      case 6:
      case 7:
         // Modes 4 to 7 map to frameCount 0 to 3.
         this.frameCount = this.mode2 - 4;
         this.frameLayer = new SpriteFrame(273, 24, 24, 4);
         break;
      case 8:
         this.frameLayer = new SpriteFrame(273, 24, 24, 4);
         break;
      case 9:
         this.frameCount = 2;
         this.frameLayer = new SpriteFrame(273, 24, 24, 4);
         break;
      case 10:
         this.frameLayer = new SpriteFrame(99, 32, 32);
         break;
      case 13:
         this.frameLayer = new SpriteFrame(104, 3);
      }

      for(int i = 0; i < 3; ++i) {
         Particle particle = new Particle(this.posX + GameMath.randomNonZero(15), this.posY + GameMath.randomNonZero(15));
         this.particles.add(particle);
      }

   }

   private void updateBurst2() {
      // reset2 does not return from this method, so the rest of this update still runs.
      if(this.tick >= this.layerIndex) {
         this.reset2();
      }

      int angle;
      int n;
      if(this.tick == 0) {
         angle = 0;

         for(n = 0; n < 8; ++n) {
            // Elliptical rings: 8 points at 45 degree steps here, then 12 at 30, 24 at 15, and 32
            // at 11 (covering 0 to 341 degrees). The x and y radii differ, e.g. 45 by 35 for this
            // first ring.
            Particle particle = new Particle(this.posX + GameMath.cos(angle) * 45 / 1000, this.posY + GameMath.sin(angle) * 35 / 1000);
            this.particles.add(particle);
            angle += 45;
         }
      }

      if(this.tick == 3) {
         angle = 0;

         for(n = 0; n < 12; ++n) {
            Particle particle = new Particle(this.posX + GameMath.cos(angle) * 75 / 1000, this.posY + GameMath.sin(angle) * 45 / 1000);
            this.particles.add(particle);
            // Ring points that land on tile 0 or 2 also go into debris. The same object then sits
            // in both lists and is aged by both loops while it is in particles.
            if(this.mode2 == 11 || this.mode2 == 12) {
               int tile = MainGameView.terrain.tileAt(particle.x, particle.y);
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
      // Mode 12 skips this ring, and the next ring is drawn only in mode 11. Since they fire on
      // different ticks, spawned starts at 0 for each.
      if(this.tick == 6 && this.mode2 != 12) {
         int ringAngle = 0;

         for(int k = 0; k < 24; ++k) {
            ++spawned;
            Particle particle = new Particle(this.posX + GameMath.cos(ringAngle) * 85 / 1000, this.posY + GameMath.sin(ringAngle) * 55 / 1000);
            this.particles.add(particle);
            if(this.mode2 == 1) {
               int tile = MainGameView.terrain.tileAt(particle.x, particle.y);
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

      if(this.tick == 10 && this.mode2 == 11) {
         int ringAngle = 0;

         for(int k = 0; k < 32; ++k) {
            ++spawned;
            Particle particle = new Particle(this.posX + GameMath.cos(ringAngle) * 115 / 1000, this.posY + GameMath.sin(ringAngle) * 80 / 1000);
            this.particles.add(particle);
            if(this.mode2 == 11) {
               int tile = MainGameView.terrain.tileAt(particle.x, particle.y);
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

      int removed = 0;

      for(n = 0; n < this.debris.size(); ++n) {
         Particle particle = (Particle)this.debris.get(n);
         ++particle.age;
         // Debris expires at age 8. Among the debris removed in one update, only every second one
         // fires effect 63.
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

   private void initType() {
      // A random value from 0 to 2 picks one of three sheets, and frameCount keeps that choice.
      this.frameCount = GameMath.randomBelow(3);
      if(this.frameCount == 0) {
         this.frameLayer = new SpriteFrame(108, 5);
      } else if(this.frameCount == 1) {
         this.frameLayer = new SpriteFrame(50, 3);
      } else {
         this.frameLayer = new SpriteFrame(113, 5);
      }

      this.layerIndex = 10;
   }

   private void spawnTrail() {
      if(this.tick < this.layerIndex && this.tick % 2 == 0) {
         Particle particle = new Particle();
         particle.x = this.posX + GameMath.randomNonZero(20);
         particle.y = this.posY + GameMath.randomNonZero(20);
         // accum 138 gives each trail particle a random frame of 0 or 1.
         if(this.accum == 138) {
            particle.frame = GameMath.randomBelow(2);
         }

         this.particles.add(particle);
      }

      // Uses ">" rather than ">=", so the effect outlasts layerIndex by at least one tick.
      // Particles last 6 updates.
      if(this.tick > this.layerIndex && this.particles.size() == 0) {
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

   private void spawnCloud() {
      // When logged in, the effect ends at once without spawning.
      if(MainGameView.isLoggedIn()) {
         this.reset2();
      } else {
         if(this.mode2 == 3) {
            this.frameLayer = new SpriteFrame(109, 4);
         } else if(this.mode2 == 2) {
            this.frameLayer = new SpriteFrame(110, 5, 5);
         } else if(this.mode2 == 1) {
            this.frameLayer = new SpriteFrame(52, 5, 5);
         } else {
            this.frameLayer = new SpriteFrame(54, 5, 5);
         }

         int count = GameMath.randomInRange(4, 7);

         for(int i = 0; i < count; ++i) {
            Particle particle = new Particle(this.posX + GameMath.randomNonZero(5), this.posY + GameMath.randomNonZero(5));
            particle.dx = GameMath.randomSigned(1, 5);
            // A roll of 1 to 4 gives a dy of -6 to -3, so every particle starts moving upward.
            particle.dy = GameMath.randomInRange(1, 4) - 7;
            particle.lifetime = GameMath.randomInRange(10, 14);
            particle.frame = GameMath.randomBelow(this.frameLayer.frameCount);
            this.particles.add(particle);
         }
      }

   }

   private void updateFlash() {
      int i;
      Particle particle;
      // Uses "<=", so particles also spawn on the final tick, the same tick effect 1 fires at the
      // limit point.
      if(this.tick <= this.layerIndex) {
         for(i = 0; i < 3; ++i) {
            particle = new Particle(this.posX + GameMath.randomNonZero(4), this.posY + GameMath.randomNonZero(4));
            // A random starting age spreads the 4-update lifetimes, so the particles fade at
            // different times.
            particle.age = GameMath.randomBelow(3);
            this.particles.add(particle);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      if(this.tick == this.layerIndex) {
         GameScreen.addEffectChecked((short)1, 0, this.limitX, this.limitY, this.side, this.partner);
      }

      if(this.tick >= this.layerIndex && this.particles.size() == 0) {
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

   private void updateBullets() {
      // counter is set to -1 once, on tick 10.
      if(this.tick == 10) {
         this.counter = -1;
      }

      int i = 0;

      while(i < this.particles.size()) {
         Particle particle = (Particle)this.particles.get(i);
         particle.tick();
         // Until maxAge, dy grows by 1 each update. At maxAge the particle stops, and if its tile
         // is not 0 or 2, age 100 removes it in the same pass.
         if(particle.age < particle.maxAge) {
            ++particle.dy;
         } else if(particle.age == particle.maxAge) {
            particle.dx = 0;
            particle.dy = 0;
            int tile = MainGameView.terrain.tileAt(particle.x, particle.y);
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

      if(this.tick >= this.layerIndex) {
         this.reset2();
      }

   }

   private void initCurve() {
      this.frameLayer = new SpriteFrame(274, 22, 74, 3);
      this.step = 1;
      this.layerIndex = 7;
      Particle particle = new Particle();
      particle.x = this.posX;
      particle.y = this.posY;
      // Side 0 moves left and any other side moves right.
      particle.dx = this.side == 0?-6:6;
      int[] frames;
      // The length is matched to the frame table: modes 1 and 2 have 5 and 4 entries, and all
      // others have 7 for the default length of 7. The particle's lifetime is always the table
      // length.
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
            particle.dx = this.side == 0?-8:8;
         } else if(this.mode2 == 4) {
            frames = new int[]{3, 10, 5, 11, 5, 10, 3};
            this.frameIndices = frames;
            particle.dx = this.side == 0?-4:4;
         } else {
            frames = new int[]{0, 1, 2, 2, 2, 1, 0};
            this.frameIndices = frames;
         }
      }

      particle.lifetime = this.frameIndices.length;
      this.particles.add(particle);
   }

   private void updateRangedBullets() {
      if(this.tick == 10) {
         this.counter = -1;
      }

      int i = 0;

      while(i < this.particles.size()) {
         Particle particle = (Particle)this.particles.get(i);
         particle.tick();
         if(particle.kind == 1) {
            // Kind 1 runs its last frames up to 2. With lifetime 10, age 9 gives frame 1, and the
            // clamp keeps any other value at 2.
            if(particle.age > particle.lifetime - 2) {
               particle.frame = 2 - (particle.lifetime - particle.age);
            }

            if(particle.frame > 2 || particle.frame < 0) {
               particle.frame = 2;
            }
         }

         if(particle.age < particle.maxAge) {
            ++particle.dy;
         } else if(particle.age == particle.maxAge) {
            particle.dx = 0;
            particle.dy = 0;
            int tile = MainGameView.terrain.tileAt(particle.x, particle.y);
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

      // Ends once the time is up and all particles are gone, and always by tick 80.
      if(this.tick >= this.layerIndex && this.particles.size() == 0 || this.tick >= 80) {
         this.reset2();
      }

   }
}
