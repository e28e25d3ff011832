/*
 * Runs a monster through spawning, roaming, skill tasks, knock-back and respawn, with species data
 * fetched once by catalogue id and kept in a cache shared by all monsters. Movement is driven by
 * monsterState: 0 stands still, 1 walks by stepX/stepY, 2 is set after a queued skill fires, and 4
 * is set by onKilled and startWalk, with finished marking the end of the knock-back. The wander,
 * patrol, chase, knock-back and respawn routines only set step, facing and state. updateState
 * applies them each tick: it pulls queued tasks, moves by the step, refreshes species data, snaps
 * onto the target and counts timers down. Skill tasks enter taskQueue through enqueueTarget, move
 * into monsterTask through pollTargetQueue, and become skill effects in applyPendingTarget or
 * onKilled.
 */
package game.entity;

import app.core.Graphics;
import app.core.NamedList;
import app.core.Registry;
import app.core.SysUtil;
import app.game.MainGameView;
import app.anim.Camera;
import app.data.GameConfig;
import app.net.Network;
import game.GameUi;
import game.GameMath;
import game.Particle;
import game.buff.MonsterTask;
import game.buff.ActionRequest;
import ui2.GameScreen;

public class Monster2 extends Player {
   public boolean active;
   public int aiState;
   public int animId;
   public int aura;
   /**
    * Set from a pathQueue entry by updateTargetPath; updateTimers counts it down.
    */
   public int busyTimer;
   public ActionRequest currentSkill;
   public long deathTime;
   public boolean disabled;
   public int effectColor;
   public int effectDuration;
   public long effectStartTime;
   public int eliteLevel;
   public NamedList errorLog = new NamedList();
   public boolean finished;
   public boolean froze;
   public boolean ignoreStatus;
   /**
    * Zeroed whenever a task fires and on reset; updateMapEffects drops trail particles only when
    * it is a multiple of 3.
    */
   public int interpTimer;
   public Camera introEffect;
   public long isBurning;
   /**
    * Counted per call and not in milliseconds: the wander and patrol code compare it with
    * moveDuration and reset it to 0 on each state change.
    */
   public boolean monsterDead;
   public int monsterState;
   public MonsterTask monsterTask;
   /**
    * Monster tasks waiting to run, oldest first; pollTargetQueue takes index 0.
    */
   public int monsterTaskThreshold;
   public short monsterType;
   public int originX;
   public int originY;
   public java.util.ArrayDeque<Integer> pathQueue;
   public NamedList recentTargets = new NamedList();
   public int respawnSeconds;
   public int roamRadius;
   public int spawnTimer;
   public int spawnX;
   public int spawnY;
   public int stepX;
   public int stepY;
   public Player targetActor;
   public NamedList taskQueue = new NamedList();
   /**
    * Amount updateTimers subtracts from each positive timer per updateState call.
    */
   public int timerStep = 1;
   public int vx;
   public int vy;
   public static NamedList vecCatalogyMonSter = new NamedList("MainMonster.vecCatalogyMonSter");
   /**
    * One cache for every monster, keyed by the catalogue id written as a decimal string.
    */
   public static Registry catalogueCache = new Registry();
   public int monsterCatId;
   public int moveDuration;
   public int deathDelayTimer;
   public int stateTimer;
   public int detectionRange;
   public int attackRange;
   public int bounceTimer;
   public int bounceDuration;
   public long stateChangeTime;
   public long lastMoveTime;
   /**
    * Number of updateMovement calls the monster is held standing; each held call uses up one.
    */
   public long pathfindDelay;
   /**
    * Milliseconds after targetChangeTime before updateChase stops following and fires
    * currentSkill.
    */
   public int taskTimeout;
   public long targetChangeTime;
   /**
    * Odds, as 1 in this many per call, of starting or ending a roam leg when the main player is
    * not near.
    */
   public int wanderChance = 24;
   /**
    * Set by enqueueTarget and cleared only by reset; while set, pollTargetQueue leaves a new task
    * to updateChase instead of firing it.
    */
   public boolean needsRescan = false;
   public boolean lastBlocked = false;
   public NamedList effects = new NamedList("MainMonster.vecEffMapSea");
   public NamedList vecEffElite = new NamedList("MainMonster.vecEffElite");
   public int idleTimer = 0;

   public Monster2(short id, int x, int y) {
      this.id = id;
      this.targetX = x;
      this.targetY = y;
      this.originX = x;
      this.originY = y;
      this.actorType = 1;
   }

   public Monster2(short id, short x, short y, byte type) {
   }

   /**
    * Picks the subclass from the species element: 1 gives Monster, anything else gives
    * MonsterVariant. The result is null until the catalogue entry is marked loaded, so a monster
    * whose species was never requested gets null on the first call while that call starts the
    * request.
    */
   public static Monster2 GetMonsterByCat(short id, int x, int y, short catId) {
      MonsterData monCat = getMonsterCat(catId);
      if (monCat != null && monCat.loaded) {
         return (Monster2)(monCat.element == 1 ? new Monster(id, x, y, monCat) : new MonsterVariant(id, x, y, monCat));
      } else {
         SysUtil.logDebug("mon cat null");
         return null;
      }
   }

   public static MonsterData getMonsterCat(int monstercatID) {
      // A miss creates an unloaded placeholder and sends the catalogue request once, so later
      // calls return the same entry instead of asking again each time.
      MonsterData monstercat = (MonsterData)catalogueCache.get("" + monstercatID);
      if (monstercat == null) {
         monstercat = new MonsterData(monstercatID);
         monstercat.lastUpdate = MainGameView.currentTime;
         catalogueCache.put("" + monstercatID, monstercat);
         Network.getSession().requestCatalog((byte)1, (short)monstercatID);
      }

      // lastUpdate is stamped when an entry is read and on each request, so an entry is asked for
      // again only once more than 20 whole seconds have passed. Integer division means 20999 ms still counts as
      // 20.
      if ((MainGameView.currentTime - monstercat.lastUpdate) / 1000L > 20L) {
         monstercat.lastUpdate = MainGameView.currentTime;
         Network.getSession().requestCatalog((byte)1, (short)monstercatID);
      }

      return monstercat;
   }

   /**
    * Sets up a knock-back that pushes the monster away from the target, using twice the gap
    * between them shrunk by 2/3 until its approximate length is at most 20. For example, a monster
    * 100 px right of the target starts at dx 200, then goes 133, 88, 58, 38, 25, 16. Mode 1
    * doubles that to 32 and lasts 10 ticks. Mode 2 shrinks it to at most 16 and bounces for 18
    * ticks over 20. Any other mode lasts 10 ticks without bounce. Coinciding positions give a zero
    * push.
    */
   public static void pathToTarget(Monster2 monster, int targetId, int mode) {
      int bounce = 0;
      Player target = Player.findById(targetId, (byte)0);
      if (target == null) {
         return;
      } else {
         if (monster != null) {
            int dx = (monster.x - target.x) * 2;
            int dy = (monster.y - target.y) * 2;

            // Integer division truncates toward zero, so each pass shrinks both axes and the loop
            // always ends.
            while(approxDistance(dx, dy) > 20) {
               dx = dx * 2 / 3;
               dy = dy * 2 / 3;
            }

            int duration = 20;
            if (mode == 1) {
               dx *= 2;
               dy *= 2;
               duration = 10;
            } else if (mode == 2) {
               while(approxDistance(dx, dy) > 16) {
                  dx = dx * 2 / 3;
                  dy = dy * 2 / 3;
               }

               bounce = 18;
            } else {
               duration = 10;
            }

            monster.startWalk(dx, dy, duration, bounce);
         }

      }
   }

   public void draw(Graphics g) {
      g.drawImage(Player.spriteImage, this.x, this.y, 3);
   }

   public int getAttackRange() {
      return this.attackRange;
   }

   /**
    * Switches into state 4 and clears finished, which hands movement to updateKnockback: it moves
    * the monster by (vx, vy) each call, restarts bounces from bounce, and ends after duration
    * ticks.
    */
   public void startWalk(int vx, int vy, int duration, int bounce) {
      this.stateChangeTime = MainGameView.currentTime;
      this.monsterState = 4;
      this.stepX = 0;
      this.stepY = 0;
      this.vx = vx;
      this.vy = vy;
      this.bounceTimer = bounce;
      this.bounceDuration = bounce;
      this.stateTimer = duration;
      this.finished = false;
   }

   /**
    * Once the task is older than taskTimeout it fires currentSkill at once. Otherwise it follows
    * the task's patrol target and fires the task's own skill only when the next position is within
    * attackRange. A task whose patrol target is null is dropped. Firing goes through
    * applyPendingTarget, which does nothing unless skill and targets are both set.
    */
   public void updateChase() {
      MonsterTask task = this.monsterTask;
      if (task != null) {
         ActionRequest skill;
         if (MainGameView.currentTime - this.targetChangeTime > (long)this.taskTimeout) {
            skill = this.currentSkill;
            task.skill = skill;
         } else {
            Player target = task.patrolTarget;
            if (target == null) {
               this.monsterTask = null;
               return;
            }

            this.targetX = target.x;
            this.targetY = target.y;
            if (Player.distance(this.x + this.stepX, this.y + this.stepY, this.targetX, this.targetY) > this.attackRange) {
               // Standing within 4 px of the target on both axes counts as arrived, which keeps
               // the monster from jittering around it while still out of range.
               if (GameMath.abs(this.x - this.targetX) < 4 && GameMath.abs(this.y - this.targetY) < 4) {
                  return;
               }

               this.moveToTarget();
               return;
            }

            task = this.monsterTask;
            skill = task.skill;
         }

         this.onSkillAnimationFinished(skill, task.targets);
      }
   }

   /**
    * Makes up to 15 random tries around the spawn point for a tile other than 1 or -1. On the 16th
    * pass the count exceeds 15 and the spawn point itself is used, whatever that pass found.
    */
   public void randomizePosition() {
      boolean found;
      int count = 0;

      do {
         this.x = this.spawnX + GameMath.randomNonZero(48);
         this.y = this.spawnY + GameMath.randomNonZero(48);
         int tile = MainGameView.world.getTileAt(this.x, this.y);
         found = tile != 1 && tile != -1;
         ++count;
         if (count > 15) {
            found = true;
            this.x = this.spawnX;
            this.y = this.spawnY;
         }
      } while(!found);

   }

   public void onSkillAnimationFinished(ActionRequest skill, NamedList targets) {
      this.applyPendingTarget();
   }

   /**
    * A simpler roam with no leash. A walk ends after moveDuration calls or by a 1 in 16 chance and
    * turns to face targetActor. A stop ends after half of moveDuration or by a 1 in 12 chance and
    * picks a random point near spawn. If startMove finds no walkable point, the monster stays in
    * state 1 with a zero step until its walk times out.
    */
   public void updateWander() {
      ++this.lastMoveTime;
      if (this.monsterState != 4) {
         if (this.monsterState == 1) {
            if (this.lastMoveTime > (long)this.moveDuration || GameMath.randomBelow(16) == 0) {
               this.lastMoveTime = 0L;
               this.monsterState = 0;
               this.stepX = 0;
               this.stepY = 0;
               if (this.targetActor != null) {
                  if (this.x > this.targetActor.x) {
                     this.facing = 0;
                  } else {
                     this.facing = 2;
                  }
               }
            }
         } else if (this.monsterState == 0) {
            this.stepX = 0;
            this.stepY = 0;
            if (this.lastMoveTime > (long)(this.moveDuration / 2) || GameMath.randomBelow(12) == 0) {
               this.lastMoveTime = 0L;
               this.monsterState = 1;
               this.facing = GameMath.randomBelow(4);
               this.startMove(this.roamRadius);
            }
         }
      }
   }

   /**
    * Leashes and roams the monster around its spawn point. Beyond 1.5 times detectionRange (150
    * for a range of 100) it walks home. When it is not visible and the box at spawn is blocked, it
    * jumps straight to spawn instead. Otherwise it alternates walks and stops, and it lingers
    * facing the main player when within 50 px of them.
    */
   public void updateMovement() {
      if (Player.distance(this.x, this.y, this.spawnX, this.spawnY) > this.detectionRange + this.detectionRange / 2) {
         if (!Player.isVisible(this) && !this.canMoveTo(this.spawnX, this.spawnY, this.width, this.height)) {
            this.x = this.spawnX;
            this.y = this.spawnY;
            this.targetX = this.x;
            this.targetY = this.y;
         } else {
            this.targetX = this.spawnX;
            this.targetY = this.spawnY;
            this.returnHome();
         }
      } else if (!Player.isVisible(this) && !this.canMoveTo(this.spawnX, this.spawnY, this.width, this.height)) {
         this.x = this.spawnX;
         this.y = this.spawnY;
         this.targetX = this.x;
         this.targetY = this.y;
      } else {
         ++this.lastMoveTime;
         if (this.monsterState != 4) {
            if (this.pathfindDelay > 0L) {
               this.lastMoveTime = 0L;
               this.monsterState = 0;
               this.stepX = 0;
               this.stepY = 0;
               --this.pathfindDelay;
            } else if (Player.distance(this.x + this.stepX, this.y + this.stepY, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y) < 50) {
               if (this.monsterState == 1) {
                  // Walks also end on reaching detectionRange minus roamRadius from spawn, so a
                  // roam leg cannot carry the monster past the leash.
                  if (this.lastMoveTime > (long)(this.moveDuration / 3) && GameMath.randomBelow(20) == 0 || Player.distance(this.x + this.stepX, this.y + this.stepY, this.spawnX, this.spawnY) >= this.detectionRange - this.roamRadius) {
                     this.lastMoveTime = 0L;
                     this.monsterState = 0;
                     this.stepX = 0;
                     this.stepY = 0;
                     if (this.x <= GameScreen.mainPlayer.x) {
                        this.facing = 2;
                     } else {
                        this.facing = 0;
                     }
                  }
               } else if (this.monsterState == 0 || GameMath.randomBelow(30) == 0) {
                  this.stepX = 0;
                  this.stepY = 0;
                  if (this.lastMoveTime > (long)this.moveDuration) {
                     this.lastMoveTime = 0L;
                     this.monsterState = 1;
                     this.facing = GameMath.randomBelow(4);
                     this.updatePatrolState(this.roamRadius - 2);
                  }

                  // This facing toward the player overrides the one updatePatrolState chose; the
                  // step it set is kept.
                  if (this.x <= GameScreen.mainPlayer.x) {
                     this.facing = 2;
                  } else {
                     this.facing = 0;
                  }
               }
            } else if (this.monsterState == 1) {
               if (this.lastMoveTime > (long)(this.moveDuration / 2) && GameMath.randomBelow(this.wanderChance) == 0 || Player.distance(this.x + this.stepX, this.y + this.stepY, this.spawnX, this.spawnY) >= this.detectionRange - this.roamRadius) {
                  this.lastMoveTime = 0L;
                  this.monsterState = 0;
                  this.stepX = 0;
                  this.stepY = 0;
               }
            } else if (this.monsterState == 0) {
               this.stepX = 0;
               this.stepY = 0;
               if (this.lastMoveTime > (long)(this.moveDuration / 2) || GameMath.randomBelow(this.wanderChance) == 0) {
                  this.lastMoveTime = 0L;
                  this.monsterState = 1;
                  this.facing = GameMath.randomBelow(4);
                  this.updatePatrolState(this.roamRadius);
               }
            }

            // Too far from the spawn point: head back towards it
            if (Player.distance(this.x, this.y, this.spawnX, this.spawnY) > this.detectionRange) {
               // Faces along whichever axis has the larger gap to spawn (0 is -x, 2 is +x, 1 is
               // -y, 3 is +y), so updatePatrolState steps back toward it.
               if (GameMath.abs(this.x - this.spawnX) > GameMath.abs(this.y - this.spawnY)) {
                  if (this.x > this.spawnX) {
                     this.facing = 0;
                  } else {
                     this.facing = 2;
                  }
               } else if (this.y > this.spawnY) {
                  this.facing = 1;
               } else {
                  this.facing = 3;
               }

               this.updatePatrolState(this.roamRadius);
            }
         }

      }
   }

   /**
    * Order matters here. The queue is polled before the move so a new task's state applies this
    * tick. The position advances before applyMoveResult so overshoot can be snapped back onto the
    * target. Timers count last. spawnTimer stops at -1 here, but while positive updateTimers
    * lowers it as well, so it falls by 1 plus timerStep per call.
    */
   public void updateState() {
      if (this.spawnTimer >= 0) {
         --this.spawnTimer;
      }

      if (this.finished && this.monsterState != 4) {
         this.monsterState = 4;
         this.stateChangeTime = MainGameView.currentTime;
      }

      if (this.monsterTask == null) {
         this.pollTargetQueue();
      }

      if (this.hp <= 0) {
         if (this.monsterState != 4) {
            ++this.idleTimer;
         }

         // After 21 calls outside state 4 with hp at zero or below, the monster is forced
         // into state 4.
         if (this.idleTimer > 20) {
            this.monsterState = 4;
            this.stateChangeTime = MainGameView.currentTime;
            this.idleTimer = 0;
         }
      }

      this.x += this.stepX;
      this.y += this.stepY;
      // Only x is range-checked; an x outside 0 to mapWidth is put at the map's horizontal middle.
      if (this.x < 0 || this.x > MainGameView.world.mapWidth) {
         this.x = MainGameView.world.mapWidth / 2;
      }

      this.updateMonsterState();

      this.applyMoveResult();
      this.advanceFrame();
      this.updateTimers(this.timerStep);
   }

   /**
    * Fires the task's skill on its targets, marks state 2 and empties monsterTask, so the next
    * updateState pulls the following queued task.
    */
   public void applyPendingTarget() {
      if (this.monsterTask != null && this.monsterTask.skill != null && this.monsterTask.targets != null) {
         GameScreen.addSkillEffect(this.monsterTask.skill, this, this.monsterTask.targets);
         this.monsterState = 2;
         this.interpTimer = 0;
         this.monsterTask = null;
      }

   }

   /**
    * Does nothing while in state 4 or when the world's idle check is true. Otherwise it damages
    * the main player unless the monster is on a faction side shared with them; a monster with
    * faction 0 always deals damage.
    */
   public void onHit(int finalPower) {
      if (this.monsterState == 4) {
         return;
      }

      if (MainGameView.world.accountIdleCheck()) {
         return;
      }

      if (!this.isPlayerSide() || GameScreen.mainPlayer.faction != this.faction) {
         GameScreen.mainPlayer.takeDamage(finalPower);
      }

   }

   public void updateMonsterState() {
      // On every 20th frame, and at most once per more than 5 whole seconds, asks the server for
      // this monster's info; effectStartTime holds the time of the last request.
      if (!this.froze && MainGameView.frameCount % 20 == 0 && (MainGameView.currentTime - this.effectStartTime) / 1000L > 5L) {
         this.effectStartTime = MainGameView.currentTime;
         Network.getSession().sendMonsterInfo(this.id);
      }

      // Re-reads the catalogue every 20th frame, which also lets getMonsterCat re-request a stale
      // entry, and re-applies the species each time it is loaded.
      if (!this.ignoreStatus && MainGameView.frameCount % 20 == 0) {
         MonsterData monstercat = getMonsterCat(this.monsterCatId);
         if (monstercat.loaded) {
            this.applySpecies(monstercat);
         }
      }

   }

   /**
    * Only animations 1 and 2 are drawn, each from three frames held 3 frames apiece. At frameCount
    * 10 animation 2 shows frame 3 + (10 / 3) % 3 = 3. The x offset is 2, or -2 for effect type 1
    * with aiState 2, or 0 for any other effect type.
    */
   public void drawAnimation(Graphics g, int offsetY) {
      if (!this.disabled && !MainGameView.isPaused) {
         int anim = this.animId;
         int offsetX = 2;
         if (anim == 1 || anim == 2) {
            if (this.effectType == 1) {
               if (this.aiState == 2) {
                  offsetX = -2;
               }
            } else {
               offsetX = 0;
            }

            GameUi.system3.drawFrame((anim - 1) * 3 + MainGameView.frameCount / 3 % 3, this.x + offsetX, this.y + offsetY, 0, 3, g);
         }
      }
   }

   public void drawEffects(Graphics g) {
      for(int i = 0; i < this.vecEffElite.size(); ++i) {
         Camera mapEff = (Camera)this.vecEffElite.get(i);
         mapEff.onResize(g, this.x, this.y);
      }

   }

   public void onIdle() {
   }

   /**
    * Moves the oldest task into monsterTask, turns toward its target and stamps targetChangeTime,
    * which starts the taskTimeout countdown in updateChase.
    */
   public void pollTargetQueue() {
      if (this.taskQueue.size() > 0) {
         this.monsterTask = (MonsterTask)this.taskQueue.get(0);
         this.targetActor = this.monsterTask.patrolTarget;
         this.onHpChanged();
         this.taskQueue.removeAt(0);
         this.targetChangeTime = MainGameView.currentTime;
         if (!this.needsRescan) {
            this.monsterTask.skill = this.currentSkill;
            this.onSkillAnimationFinished(this.monsterTask.skill, this.monsterTask.targets);
         }
      }

   }

   /**
    * Only acts in state 4, checking on every 10th frame. A respawnSeconds of -2 skips both
    * branches. With 0 or another negative value the monster is marked removed. A positive value
    * resets it once finished and more than that many whole seconds past stateChangeTime: with 30,
    * that is from 31000 ms.
    */
   public void checkRespawn() {
      if (this.monsterState == 4) {
         int seconds;
         if (MainGameView.frameCount % 10 == 0 && (seconds = this.respawnSeconds) != -2) {
            if (seconds > 0) {
               if (this.finished && (MainGameView.currentTime - this.stateChangeTime) / 1000L > seconds) {
                  this.reset();
               }
            } else {
               this.removed = true;
            }
         }

         if (this.introEffect != null) {
            this.introEffect = null;
         }
      }

   }

   /**
    * Sets a one-tick step of radius along the facing axis, with the random drift on the other
    * axis; a drift larger than 1 in magnitude shortens the step by one. A step with no x part, as
    * in vertical moves, is cancelled into standing with a 1 in 3 chance. Facing is then reduced to
    * 0 or 2 from the sign of stepX, so later sprites only face left or right.
    */
   public void updatePatrolState(int radius) {
      int drift = GameMath.randomNonZero(3);
      if (GameMath.abs(drift) > 1) {
         --radius;
      }

      switch (this.facing) {
         case 0:
            this.stepY = drift;
            this.stepX = -radius;
            break;
         case 1:
            this.stepY = -radius;
            this.stepX = drift;
            break;
         case 2:
            this.stepY = drift;
            this.stepX = radius;
            break;
         case 3:
            this.stepY = radius;
            this.stepX = drift;
      }

      if (this.stepX == 0 && GameMath.randomBelow(3) == 0) {
         this.lastMoveTime = 0L;
         this.monsterState = 0;
         this.stepX = 0;
         this.stepY = 0;
      }

      if (this.stepX > 0) {
         this.facing = 2;
      } else {
         this.facing = 0;
      }

   }

   /**
    * Brings the monster back for respawn. Kind 19 keeps its position while others get a random one
    * near spawn. Queues, logs and timers are emptied, spawnTimer is parked at -1, and the monster
    * returns to state 0 at full hp.
    */
   public void reset() {
      if (this.kind != 19) {
         this.randomizePosition();
      }

      this.needsRescan = false;
      this.targetActor = null;
      this.monsterDead = false;
      this.taskQueue.clear();
      this.recentTargets.clear();
      this.errorLog.clear();
      this.resetStatus();
      if (this.effectType == 0) {
         this.clearTarget();
      }

      this.deathDelayTimer = 0;
      this.spawnTimer = -1;
      this.monsterTaskThreshold = 0;
      this.stateTimer = 10;
      this.idleTimer = 0;
      this.interpTimer = 0;
      this.monsterState = 0;
      this.lastMoveTime = 0L;
      this.finished = false;
      this.vx = 0;
      this.vy = 0;
      this.hp = this.maxHp;
      this.bounceDuration = 0;
      this.bounceTimer = 0;
   }

   /**
    * Moves a state-4 monster by its velocity until deathDelayTimer reaches stateTimer, then plays
    * effect 92 at mid-height and sets finished. bounceTimer drops by 3 per call, so bounce 18 with
    * vx 16 restarts after 6 calls as 16 with vx 15. Once bounces run out, velocity halves each
    * call; a negative component settles at -1 because >> keeps the sign.
    */
   public void updateKnockback() {
      if (this.monsterState == 4) {
         ++this.deathDelayTimer;
         if (!this.finished) {
            this.x += this.vx;
            this.y += this.vy;
            if (this.bounceTimer > 0) {
               this.bounceTimer -= 3;
               // Each bounce restarts with a shorter duration and a slower speed
               if (this.bounceTimer <= 0 && this.bounceDuration > 2) {
                  this.bounceDuration -= 2;
                  this.bounceTimer = this.bounceDuration;
                  if (GameMath.abs(this.vx) > 1) {
                     this.vx -= this.vx / GameMath.abs(this.vx);
                  }

                  if (GameMath.abs(this.vy) > 1) {
                     this.vy -= this.vy / GameMath.abs(this.vy);
                  }
               }
            } else {
               this.vx >>= 1;
               this.vy >>= 1;
            }

            // stateTimer also counts down in updateTimers, so when both run each tick the two meet
            // early: 10 with a timerStep of 1 ends after 5 ticks.
            if (this.deathDelayTimer >= this.stateTimer) {
               GameScreen.addEffectChecked((short)92, 0, this.x, this.y - this.height / 2, (byte)this.facing, this);
               this.finished = true;
            }
         }
      }
   }

   /**
    * Within three tiles of the main player, sets aiState to 2 when the player is to the right and
    * 0 otherwise; drawAnimation reads it for the x offset. Closer than 24 px while standing, the
    * target point is moved 24 px to the side away from the player.
    */
   public void updateFacing() {
      if (this.monsterState == 1 || this.monsterState == 0) {
         int distance = Player.distance(this.x, this.y, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y);
         if (distance < GameConfig.tileSize * 3) {
            if (this.x < GameScreen.mainPlayer.x) {
               this.aiState = 2;
            } else {
               this.aiState = 0;
            }
         }

         if (distance < 24 && this.monsterState == 0) {
            if (this.x < GameScreen.mainPlayer.x) {
               this.targetX = this.x - 24;
            } else {
               this.targetX = this.x + 24;
            }
         }
      }

   }

   public void updateEffects() {
      if (this.eliteLevel == 1 && MainGameView.frameCount % 300 == 0) {
         GameScreen.addEffectWithId((short)111, 0, this.x, this.y, this.id, this.actorType, (byte)this.facing, this,0);
      }

      for(int i = 0; i < this.vecEffElite.size(); ++i) {
         Camera cam = (Camera)this.vecEffElite.get(i);
         cam.advance();
      }

   }

   public void updateMapEffects() {
      for(int i = 0; i < this.effects.size(); ++i) {
         Particle eff = (Particle)this.effects.get(i);
         ++eff.age;
         // age / 2 > 2 first holds at age 6, so each particle lives six calls; the index steps
         // back so the element shifted into place is not skipped.
         if (eff.age / 2 > 2) {
            this.effects.remove(eff);
            --i;
         }
      }

      if (GameConfig.gameMode == 4 && !MainGameView.isPaused && this.monsterState == 1 && this.interpTimer % 3 == 0) {
         Particle mapEff = new Particle(this.x + this.stepX, this.y + this.stepY);
         if (this.facing == 2) {
            mapEff.style = 2;
         } else {
            mapEff.style = 0;
         }

         this.effects.add(mapEff);
      }

   }

   /**
    * Uses the same guards and faction rule as onHit, but makes the main player attack nearby
    * instead of taking damage.
    */
   public void playerAttack() {
      if (this.monsterState == 4) {
         return;
      }

      if (MainGameView.world.accountIdleCheck()) {
         return;
      }

      if (!this.isPlayerSide() || GameScreen.mainPlayer.faction != this.faction) {
         GameScreen.mainPlayer.attackNearby();
      }

   }

   /**
    * The running task is cancelled but stays in monsterTask. needsRescan makes pollTargetQueue
    * leave the new task to updateChase instead of firing it on arrival.
    */
   public void enqueueTarget(ActionRequest skill, NamedList targets) {
      if (this.monsterTask != null) {
         this.monsterTask.cancel();
      }

      this.taskQueue.add(new MonsterTask(this, targets, skill));
      this.needsRescan = true;
   }

   /**
    * Fires currentSkill for the current task and for every queued task so none are lost, then
    * empties the queue. Kind 19 plays two effects at 30 and 45 px above and finishes at once with
    * no knock-back. Otherwise a known killer either triggers the superclass handling, for a
    * non-zero effect type, or pushes the monster away from the killer with a 10-tick mode-0
    * knock-back.
    */
   public void onKilled(Player killer) {
      this.stateTimer = 10;
      this.hp = 0;
      this.monsterState = 4;
      this.stateChangeTime = MainGameView.currentTime;
      this.clearTarget();
      if (this.monsterTask != null && this.monsterTask.targets != null && this.currentSkill != null) {
         GameScreen.addSkillEffect(this.currentSkill, this, this.monsterTask.targets);
      }

      while(this.taskQueue.size() > 0) {
         this.monsterTask = (MonsterTask)this.taskQueue.get(0);
         if (this.monsterTask != null && this.monsterTask.targets != null && this.currentSkill != null) {
            GameScreen.addSkillEffect(this.currentSkill, this, this.monsterTask.targets);
         }

         this.taskQueue.remove(this.monsterTask);
      }

      this.monsterTask = null;
      if (this.kind == 19) {
         GameScreen.addEffectChecked((short)110, 0, this.x, this.y - 30, (byte)this.facing, this);
         GameScreen.addEffectChecked((short)110, 0, this.x, this.y - 45, (byte)this.facing, this);
         this.finished = true;
         this.isBurning = 0L;
      } else if (killer != null) {
         if (this.effectType != 0) {
            super.onKilled(killer);
         } else {
            pathToTarget(this, killer.id, 0);
         }

      }
   }

   /**
    * Each call takes one entry from pathQueue. -1 marks the end: the queue is dropped and the next
    * task taken, and the monster is stopped only if none is waiting. Any other value becomes
    * busyTimer for this step. With no queue at all, the monster stops at once.
    */
   public void updateTargetPath() {
      if (this.pathQueue != null) {
         int next = this.pathQueue.poll();
         if (next == -1) {
            this.pathQueue = null;
            if (this.monsterTask == null) {
               this.pollTargetQueue();
            }

            if (this.monsterTask != null) {
               return;
            }
         } else {
            this.busyTimer = next;
            return;
         }
      }

      this.monsterState = 0;
      this.resetMovement();
   }

   /** Octagonal estimate of the length of (dx, dy). */
   public static int approxDistance(int dx, int dy) {
      int ax = GameMath.abs(dx);
      int ay = GameMath.abs(dy);
      // Overestimates by at most about 12%: (3, 4) gives 4 + 1 = 5 exactly, while (10, 10) gives
      // 15 against a true length of about 14.1.
      return Math.max(ax, ay) + Math.min(ax, ay) / 2;
   }

   /** Sets the step toward (targetX, targetY) at the monster's speed. */
   public void moveToTarget() {
      int dx = this.targetX - this.x;
      int dy = this.targetY - this.y;
      int len = approxDistance(dx, dy);
      // A speed of at least 1 also covers a zero length: len 0 is at most v, so the division below
      // never divides by zero.
      int v = Math.max(1, this.moveSpeed);
      if (len <= v) {
         this.stepX = dx;
         this.stepY = dy;
      } else {
         // Integer division truncates: dx 30, dy 40 at speed 5 gives len 55 and a step of (2, 3).
         this.stepX = dx * v / len;
         this.stepY = dy * v / len;
      }
      this.monsterState = 1;
   }

   /** Walks to a random walkable point within radius of the spawn point. */
   public void startMove(int radius) {
      // Picks a point in a square of half-side r around spawn, not a circle; if its box is
      // blocked, nothing changes and the current step stays.
      int r = Math.max(1, radius);
      int tx = this.spawnX + GameMath.randomInRange(-r, r);
      int ty = this.spawnY + GameMath.randomInRange(-r, r);
      if (this.canMoveTo(tx, ty, this.width, this.height)) {
         this.targetX = tx;
         this.targetY = ty;
         this.moveToTarget();
      }
   }

   /** Whether a w by h box centred on (tx, ty) stands on walkable tiles. */
   public boolean canMoveTo(int tx, int ty, int w, int h) {
      // Only the centre and four corners are sampled, so a blocked tile lying between them inside
      // a large box goes unseen.
      int[][] corners = {{tx, ty}, {tx - w / 2, ty - h / 2}, {tx + w / 2, ty - h / 2}, {tx - w / 2, ty + h / 2}, {tx + w / 2, ty + h / 2}};
      for (int i = 0; i < corners.length; i++) {
         int tile = MainGameView.world.getTileAt(corners[i][0], corners[i][1]);
         if (tile == 1 || tile == -1) {
            return false;
         }
      }
      return true;
   }

   /** Walks back to the spawn point, dropping the target. */
   public void returnHome() {
      this.clearTarget();
      this.targetX = this.spawnX;
      this.targetY = this.spawnY;
      this.moveToTarget();
   }

   /** Stops on the target once the last step reached it. */
   public void applyMoveResult() {
      // Snaps only when the gap on each axis fits within that axis's step; an axis with step 0 and
      // a non-zero gap blocks the snap.
      if (this.monsterState == 1 && GameMath.abs(this.targetX - this.x) <= GameMath.abs(this.stepX)
            && GameMath.abs(this.targetY - this.y) <= GameMath.abs(this.stepY)) {
         this.x = this.targetX;
         this.y = this.targetY;
         this.stepX = 0;
         this.stepY = 0;
         this.monsterState = 0;
      }
   }

   public void advanceFrame() {
      ++this.frameIndex;
      if (this.frameIndex > 2) {
         this.frameIndex = 0;
      }
   }

   /** Counts the busy and state timers down by step. */
   public void updateTimers(int step) {
      // Only positive timers count down; a timerStep above 1 can take them below zero, as 1 - 2
      // gives -1.
      if (this.busyTimer > 0) {
         this.busyTimer -= step;
      }
      if (this.stateTimer > 0) {
         this.stateTimer -= step;
      }
      if (this.spawnTimer > 0) {
         this.spawnTimer -= step;
      }
   }

   /** A monster of a faction (faction above 0) fights for that side. */
   public boolean isPlayerSide() {
      return this.faction > 0;
   }

   public void applySpecies(MonsterData md) {
      this.applyData(md);
   }

   /** Copies the catalogue entry: name, level, type and speed. */
   public void applyData(MonsterData md) {
      this.name = md.name;
      this.displayName = md.name;
      this.level = (short)md.level;
      this.groupType = md.type;
      this.speed = md.speed;
      this.exp = md.exp;
      // The current hp is left alone here, and a catalogue hp of 0 or less keeps the old maxHp.
      if (md.hp > 0) {
         this.maxHp = md.hp;
      }
   }

   /** The task's target changed: the monster turns toward it. */
   public void onHpChanged() {
      if (this.targetActor != null) {
         // A target at the same x counts as left, so the monster faces 0.
         this.facing = this.targetActor.x > this.x ? 2 : 0;
      }
   }

   /** Back to full health, alive and on the map. */
   public void resetStatus() {
      this.hp = this.maxHp;
      this.dead = false;
      this.removed = false;
      this.deathTimer = 0;
      this.stunTicks = 0;
   }

   public void clearTarget() {
      this.target = null;
      this.targetActor = null;
      this.pathQueue = null;
   }

   /**
    * True from death until updateKnockback or onKilled sets finished.
    */
   public boolean isDying() {
      return this.monsterState == 4 && !this.finished;
   }

   public static Monster2 createMonster(short id, short x, short y, short catId) {
      return GetMonsterByCat(id, x, y, catId);
   }

   /** The name changed (a rank appended at the spawn): the shown name follows it. */
   public void updateName() {
      this.displayName = this.name;
   }
}

