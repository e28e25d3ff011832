package game.entity;

import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.data.GameConfig;
import app.game.MainGameView;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.buff.ActionHandler;
import game.buff.ActionRequest;
import game.buff.ActionTask;
import ui2.GameScreen;
import ui2.WindowBase;

public class Monster extends Monster2 {
	public ActionTask activeTask;
	public int animIndex;
	public int animLength;
	public int animStep;
	public int[] animTable;
	public int arriveDistance;
	public int currentFrame;
	public boolean dataLoaded;
	public int drawX;
	public int drawY;
	public int effectKind;
	public int element;
	public int expPoints;
	public int expValue;
	public int[] fallbackTable;
	public int flags;
	public boolean hidden;
	public int idleCounter;
	public int moveChance;
	public int pathIndex;
	public int sightRange;
	public int skillCode;
	public boolean skipTargeting;
	public long spawnTime;
	public int targetTimeout;
	public int waitCounter;
	/**
	 * Every position starts at the spawn point. Data is applied only if it has been loaded; until
	 * then render draws a placeholder image.
	 */
	public Monster(short netId, int x, int y, MonsterData from) {
		super(netId, x, y);
		spawnTime = MainGameView.currentTime;
		animStep = 1;
		animLength = 6;
		state = from.id;
		targetId = netId;
		int sx = x, sy = y;
		spawnX = sx;
		spawnY = sy;
		this.x = sx;
		this.y = sy;
		targetX = sx;
		targetY = sy;
		prevX = sx;
		prevY = sy;
		moveSpeed = 1;
		facing = 0;
		idleCounter = 0;
		int gameMode = GameConfig.gameMode;
		if (gameMode == 4) {
			setBox(4, 3);
			hitWidth = 100;
		} else if (gameMode == 6) {
			setBox(3, 3);
			hitWidth = 26;
		} else {
			setBox(5, 5);
			hitWidth = 26;
		}
		sightRange = 60;
		waitTicks = GameMath.randomInRange(100, 150);
		moveChance = 80;
		targetTimeout = 3000;
		attackRange = 30;
		pathIndex = 0;
		offsetY = 0;
		if (from.loaded)
			applyData(from);
		initPath();
		onIdle();
	}

	@Override
	public void updateFrame() {
		int len = animTable.length;
		// Running past the end of the table ends the action and shows the first fallback frame.
		if (animIndex > len - 1) {
			actionState = 0;
			animIndex = 0;
			currentFrame = fallbackTable[0];
		} else {
			currentFrame = animTable[animIndex];
		}
	}

	@Override
	public void randomizePosition() {
		// Pick a random walkable spot near spawn, then place the monster
		// just off the left or right edge of the screen.
		skipTargeting = true;
		prevX = x;
		prevY = y;
		stepX = 0;
		stepY = 0;
		setBox(10, 10);
		boolean walkable = false;
		int attempts = 0;
		do {
			targetX = spawnX + GameMath.randomNonZero(48);
			targetY = spawnY + GameMath.randomNonZero(48);
			int tile = MainGameView.map.tileAt(targetX, targetY);
			// Tile values 1 and -1 count as blocked. After 16 failed tries the spawn point itself
			// is used, which ends the loop.
			walkable = tile != 1 && tile != -1;
			// Break out if we can't find a clear spot after 16 tries
			if (++attempts > 15) {
				targetX = spawnX;
				targetY = spawnY;
				walkable = true;
			}
		} while (!walkable);
		// Place the monster off-screen (left or right side of the camera view)
		if (GameMath.randomBelow(2) == 0) {
			x = WindowBase.normalCursor.posX - 30;
		} else {
			x = WindowBase.normalCursor.posX + GameView.screenWidth + 30;
		}
		// The off-screen X is clamped to the range 0..mapWidth.
		if (x < 0)
			x = 0;
		if (x > MainGameView.map.mapWidth)
			x = MainGameView.map.mapWidth;
		y = targetY;
		// If the path is clear, the monster stays off-screen with skipTargeting set. Otherwise it
		// is placed directly on the target with the normal box.
		if (isPathClear(targetX, targetY, hitWidth, hitHeight)) {
			return;
		}
		skipTargeting = false;
		setBox(5, 5);
		x = targetX;
		y = targetY;
	}

	@Override
	public void onTargetSet(ActionRequest op, NamedList clients) {
		actionHandler = new ActionHandler(op, this, clients);
		beginActions();
		actionState = 2;
	}

	@Override
	public void updateState() {
		tickStatus();
		// While skipTargeting is set, the rest of the update is skipped for this tick, including
		// animation and the parent's update.
		if (moveStep()) {
			return;
		}
		// A positive waitCounter holds the monster still for that many ticks.
		if (waitCounter > 0) {
			waitCounter--;
			stepX = 0;
			stepY = 0;
		} else {
			if (actionState != 4) {
				if (activeTask != null) {
					int st = actionState;
					if (st != 2) {
						clearAction();
					}
					if (activeTask.done) {
						activeTask = null;
					} else if (GameMath.abs(x - targetX) < arriveDistance && GameMath.abs(y - targetY) < arriveDistance) {
						activeTask.run();
					}
				} else {
					int st = actionState;
					if (st != 2 && st != 3 && actionHandler == null) {
						if (Player.isBlocking(this) || isPathClear(targetX, targetY, hitWidth, hitHeight) || GameConfig.gameMode == 6) {
							stopMoving();
						} else {
							// When blocked, the monster jumps to the target and heads back to its
							// previous position.
							x = targetX;
							y = targetY;
							targetX = prevX;
							targetY = prevY;
							stepX = 0;
							stepY = 0;
							if (actionState != 4) {
								actionState = 0;
							}
						}
					} else if (actionHandler != null && st != 2) {
						actionState = 2;
					}
				}
				int st = actionState;
				// In action states 2 and 3 no tile-based movement is applied.
				if (st != 2 && st != 3) {
					int tile = MainGameView.map.tileAt(x + stepX, y + stepY);
					applyTile(moveSpeed, tile);
				}
			}
		}
		updateAnimation();
		checkRespawn();
		super.updateState();
		updateCooldowns();
		updatePath();
		if (GameConfig.gameMode != 6) {
			updateFacing();
		}
		updateEffects();
	}

	@Override
	public void applyPendingTarget() {
		if (activeTask == null)
			return;
		onTargetSet(activeTask.target, activeTask.list);
		// Marking the task done lets updateState drop it on the next tick instead of starting it
		// again.
		activeTask.done = true;
	}

	@Override
	public void applyData(MonsterData md) {
		groupType = md.type;
		name = md.name;
		displayName = md.name;
		// The rank (the spawn's last byte) is shown as a level suffix only when it is positive.
		if (rank > 0)
			displayName = md.name + GameStrings.levelLabel + rank;
		expValue = md.exp;
		element = md.element;
		int exp_val = md.exp;
		flags = md.flags;
		expPoints = exp_val;
		level = md.level;
		moveSpeed = md.speed;
		setAttack(md.attack);
		setDefense(md.defense);
		setSkills(md.skills);
		if (skillCode == 778 || skillCode == 781 || skillCode == 784 || skillCode == 788 || skillCode == 791 || skillCode == 794) {
			effectKind = 4;
		} else {
			effectKind = 0;
		}
		// This is set last, so render keeps showing the placeholder until all fields are filled.
		dataLoaded = true;
	}

	public boolean moveStep() {
		if (skipTargeting) {
			clearAction();
			x = x + stepX;
			y = y + stepY;
			// Skipping ends once both steps are zero, and the normal 5x5 box is restored.
			if (stepX == 0 && stepY == 0) {
				setBox(5, 5);
				skipTargeting = false;
			}
		} else if (arriveDistance > 5) {
			setBox(5, 5);
		}
		return skipTargeting;
	}

	@Override
	public void render(Graphics g) {
		if (!dataLoaded) {
			g.drawImage(GameUi.imageY, x, y, 33);
		} else if (actionState == 4) {
			if (!hidden) {
				drawBody(g, drawX - 1, drawY, effectKind);
				drawLabel(g, drawX, drawY - heightOffset);
			}
		} else {
			if (hidden)
				return;
			drawSkillsBehind(g);
			drawAnimation(g, 0);
			drawOverlay(g, effectKind);
			drawEffects(g);
			drawSkillsInFront(g);
		}
	}

	/** Walk frames by default; the first frame stands in when a table runs out. */
	public void initPath() {
		animTable = new int[animLength];
		for (int i = 0; i < animLength; i++)
			animTable[i] = i / 3 % 2;
		fallbackTable = new int[] {0};
		animIndex = 0;
		currentFrame = 0;
	}

	/** An action starts: its animation plays from the first frame. */
	public void beginActions() {
		animIndex = 0;
		waitCounter = 0;
		stepX = 0;
		stepY = 0;
	}

	/** Counts down the stun and shield ticks. */
	public void tickStatus() {
		if (stunTicks > 0)
			stunTicks--;
		if (shieldTicks > 0)
			shieldTicks--;
	}

	public void clearAction() {
		actionHandler = null;
		if (actionState != 4)
			actionState = 0;
	}

	public void stopMoving() {
		stepX = 0;
		stepY = 0;
		targetX = x;
		targetY = y;
	}

	/** Whether the tile at (tx, ty) and the corners of a w by h box around it can be walked on. */
	public boolean isPathClear(int tx, int ty, int w, int h) {
		return walkable(tx, ty) && walkable(tx - w, ty - h) && walkable(tx + w, ty - h) && walkable(tx - w, ty)
				&& walkable(tx + w, ty);
	}

	private boolean walkable(int tx, int ty) {
		int tile = MainGameView.map.tileAt(tx, ty);
		return tile != 1 && tile != -1;
	}

	/** Steps toward the target at speed unless tile blocks the way. */
	public void applyTile(int speed, int tile) {
		if (tile == 1 || tile == -1) {
			stopMoving();
			return;
		}
		int dx = targetX - x;
		int dy = targetY - y;
		int len = Player.distance(dx, dy);
		if (len <= speed) {
			stepX = dx;
			stepY = dy;
		} else {
			stepX = dx * speed / len;
			stepY = dy * speed / len;
		}
		x += stepX;
		y += stepY;
	}

	/** Advances the animation every animStep ticks. */
	public void updateAnimation() {
		if (MainGameView.frameCount % animStep == 0) {
			animIndex++;
			updateFrame();
		}
	}

	public void updateCooldowns() {
		if (idleCounter > 0)
			idleCounter--;
		if (waitTicks > 0)
			waitTicks--;
	}

	/** Takes a new random point near the spawn when idle long enough. */
	public void updatePath() {
		if (actionState != 0 || stepX != 0 || stepY != 0 || waitTicks > 0)
			return;
		waitTicks = GameMath.randomInRange(100, 150);
		if (GameMath.randomBelow(100) < moveChance) {
			prevX = x;
			prevY = y;
			targetX = spawnX + GameMath.randomInRange(-sightRange, sightRange);
			targetY = spawnY + GameMath.randomInRange(-sightRange, sightRange);
			pathIndex++;
		}
	}

	public void setAttack(short attack) {
		attackPower = attack;
	}

	public void setDefense(short defense) {
		defensePower = defense;
	}

	/** The first skill decides the skill effect. */
	public void setSkills(short[] skills) {
		skillSlots = skills;
		skillCode = skills != null && skills.length > 0 ? skills[0] : 0;
	}

	/** The body image at (bx, by), in the dying look for kind 4. */
	public void drawBody(Graphics g, int bx, int by, int kind) {
		if (Player.spriteImage != null)
			g.drawRegion(Player.spriteImage, currentFrame * hitWidth, 0, hitWidth, hitWidth, facing == 2 ? 2 : 0, bx, by, 33);
	}

	/** The living monster's body at its place; effect kind 4 (the skill monsters) stands on a large shadow. */
	public void drawOverlay(Graphics g, int kind) {
		if (kind == 4)
			drawShadow(g, x, 0, (byte) 1);
		drawBody(g, x, y, kind);
	}

	/** The name and level above the monster. */
	public void drawLabel(Graphics g, int lx, int ly) {
		if (displayName != null)
			GameUi.drawOutlinedText(g, displayName, lx, ly, 2, 5, 7);
	}
}
