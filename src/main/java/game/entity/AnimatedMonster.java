/*
 * A follower monster that stays near one player. The constructor keeps the player id and calls
 * reset, which picks the frame tables, the number of rows in the sheet, the size and the offsets
 * from the image type. updateState runs once per tick: until a player is found it retries every
 * 100 frames; once bound it moves, steps the frame and calls chooseAction when idle or close to
 * its destination. chooseAction either pins it beside the linked player in game mode 4 or picks a
 * new spot near the target. draw cuts one row of a vertical sprite sheet and writes the target's
 * name above it.
 */
package game.entity;

import app.core.Graphics;
import app.core.GameImage;
import app.data.GameConfig;
import app.game.MainGameView;
import game.GameMath;
import game.GameUi;
import game.ProgressTracker;
import ui2.GameScreen;

public class AnimatedMonster extends Monster2 {
    public int attackCooldown;
    public int defaultSize;
    public int followOffsetY;
    /**
     * Number of rows the sprite sheet is cut into; draw sets frameHeight to image height divided
     * by this, e.g. a 270 px sheet with 9 gives 30 px rows.
     */
    public int framesPerAction;
    /**
     * One row per state, read as frameTable[state][frameIndex]; each entry is a sheet row,
     * repeated once per tick it should stay on screen.
     */
    public int[][] frameTable;
    public int imgType;
    public int nameStyle;
    public int pathTicks;
    /**
     * When true while state is 0, draw reads stepTable instead of frameTable[0].
     */
    public boolean randomIdle;
    /**
     * A negative value skips the shadow; otherwise it is passed to drawShadow.
     */
    public int shadowOffset;
    public int spriteOffsetY;
    public int[] stepTable;
    /**
     * Row 0 of this table, for example, shows sheet row 0 for 9 ticks and then sheet row 1 for 5
     * ticks.
     */
    public static int[][] walkFrames = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
            {3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6},
            {7, 7, 7, 7, 7, 8, 8, 8},
            {2, 2, 2, 2, 2, 2, 2, 2, 2, 2},
            {2, 2, 2, 2, 2, 2, 2, 2, 2, 2}};
    public static int[][] attackFrames = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 3, 3},
            {1, 1, 4, 4, 4, 4, 4, 4}, {1, 1, 1, 1, 1, 1, 1, 1},
            {1, 1, 1, 1, 1, 1, 1, 1}};
    public static int[][] hitFrames = {{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1},
            {3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5}, {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1},
            {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1},
            {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1}};
    public static int[][] castFrames = {{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2},
            {0, 0, 0, 1, 1, 1, 2, 2, 2},
            {0, 0, 0, 1, 1, 1, 2, 2, 2}, {0, 0, 0, 1, 1, 1, 2, 2, 2}, {0, 0, 0, 1, 1, 1, 2, 2, 2}};
    public static int[][] deathFrames = {{0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {2, 2, 3, 3, 4, 4},
            {2, 2, 3, 3, 4, 4},
            {2, 2, 3, 3, 4, 4},
            {2, 2, 3, 3, 4, 4}};

    /**
     * Idle sequence for image type 0: sheet row 0 for 9 ticks, then sheet row 2 for 5.
     */
    public static int[] idleSteps = {0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2};
    public static int[] specialSteps = {5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5,
            5, 5, 5, 6, 6, 6, 6, 6, 6};

    ProgressTracker owner = null;

    /**
     * The second argument becomes the id of the player to follow, not a position; the third
     * becomes the monster type given to reset.
     */
    public AnimatedMonster(short _tid, short _y, short _x, byte _st) {
        super(_tid, _y, _x, _st);
        this.targetId = _y;
        reset(_tid, _x, _st);

    }

    public void reset(short _cf, short _headVY, byte _imgType) {
        spriteId = _cf;
        imgType = _imgType;
        monsterType = _headVY;
        // The -1 width makes draw measure the frame from the image again, so a changed type does
        // not keep the old cut size.
        frameHeight = -1;
        frameWidth = -1;
        nameStyle = 5;
        // May return null; updateState then keeps retrying the lookup.
        target = Player.findPlayer(targetId, (byte) 0);
        if (target != null) {
            snapToTarget();
        }
        frameIndex = 0;
        attackCooldown = 10;

        state = 0;
        setSize(5, 5);
        shadowOffset = 1;
        followOffsetY = 0;
        switch (_imgType) {

            case 1: {
                frameTable = walkFrames;
                stepTable = frameTable[0];
                framesPerAction = 9;
            }
            break;
            case 4: {
                stepTable = (frameTable = castFrames)[0];
                framesPerAction = 3;
                spriteOffsetY = 20;
                followOffsetY = 15;
                break;
            }

            case 2: {
                stepTable = (frameTable = attackFrames)[0];
                framesPerAction = 5;
                break;
            }
            case 0: {
                // Types 0 and 1 share walkFrames, but type 0 uses idleSteps for its random idle
                // instead of the first walk row.
                frameTable = walkFrames;
                stepTable = idleSteps;
                framesPerAction = 9;
                break;
            }
            case 5:
            // Types 3 and 5 are smaller, sit 10 px higher and draw no shadow because shadowOffset
            // is negative.
            case 3: {
                stepTable = (frameTable = hitFrames)[0];
                framesPerAction = 6;
                ;
                setSize(3, 3);
                spriteOffsetY = 10;
                shadowOffset = -1;
                followOffsetY = 10;
                break;
            }
            case 21: {
                setSize(6, 6);
                stepTable = (frameTable = deathFrames)[0];
                // Monster types 55 and 56 use a 7-row sheet and the specialSteps idle; type 56
                // also draws its shadow with offset 0.
                if (_headVY == 55 || _headVY == 56) {
                    framesPerAction = 7;
                    stepTable = specialSteps;
                    if (_headVY == 56)
                        shadowOffset = 0;
                } else
                    framesPerAction = 5;
                break;

            }
        }
        // the pace chooseAction goes back to near its target (setSize): the one its type was given
        defaultSize = hitWidth;
    }

    @Override
    public void updateState() {
        if (target == null) {
            if (MainGameView.frameCounter % 100 == 0) {
                target = Player.findPlayer(targetId, (byte) 0);
                if (target != null) {
                    snapToTarget();
                }

            }
            return;
        }
        // Each time an idle cycle restarts at frame 0, there is a 1 in 6 chance to play the random
        // idle sequence.
        if (frameIndex == 0 && state == 0) {
            if (GameMath.randomBelow(6) == 0)
                randomIdle = true;
            else
                randomIdle = false;
        }
        x += dx;
        y += dy;
        updateMovement(true);
        updateFrame();
        if (pendingTarget == null) {
            pollTargetQueue();
        }
        // Choosing while still moving, once within 24 px of the destination, lets a new spot be
        // set before the monster stops.
        if (state == 0 || (state == 1
                && Player.distanceBetween(x, y, targetX, targetY) <= 24)) {
            chooseAction();
        }

        // Leaving idle clears the flag, so draw goes back to the state's own row.
        if (state != 0) {
            if (randomIdle)
                randomIdle = false;
        }
    }

    @Override
    public void onHit() {
        // States 2 and 4 are not restarted, so repeated hits do not reset an animation already in
        // progress.
        if (state != 2 && state != 4) {
            state = 2;
            frameIndex = 0;
        }

    }

    public void chooseAction() {
        if (target.isDead())
            return;

        if (GameConfig.gameMode == 4) {
            // In mode 4 the monster does not walk: targetX and targetY are set to the new spot, so
            // it is placed there directly.
            Player owner = target.linkedPlayer;

            if (owner != null) {
                int facing = owner.direction;

                // 30 px beside the linked player, side chosen by its direction
                int newX = owner.x;
                if (facing == 0) {
                    newX += 30;
                } else {
                    newX -= 30;
                }
                x = newX;
                y = owner.y + 1;
                pathTicks = 5;
                targetX = x;
                targetY = y;

                this.facing = facing;
            }
            // A move in progress is cancelled back to idle.
            if (state == 1)
                state = 0;

            return;
        }

        int distance = Player.distanceBetween(x, y, target.x, target.y);
        int roll = GameMath.randomBelow(100);

        // Long-range logic
        boolean bl = false;
        // The checks below run in order. Beyond 250 px the size is 14, beyond 150 it is 8, and
        // beyond 100 it is the default. Within 100 px there is a 2% chance to move, and between 48
        // and 100 px there is also a 25% chance. For example, at 60 px any roll below 25 moves; at
        // 30 px only rolls 0 and 1 do.
        if (distance > 250) {
            setSize(14, 14);
            bl = true;
        }
        // Medium-range logic
        if (!bl && distance > 150) {
            setSize(8, 8);
            bl = true;
        }
        if (!bl && distance > 100) {
            setSize(defaultSize, defaultSize);
            bl = true;
        }

        if (!bl && roll < 2) {
            setSize(defaultSize, defaultSize);
            bl = true;
        }

        if (!bl && distance > 48 && roll < 25) {
            setSize(defaultSize, defaultSize);
            bl = true;
        }

        if (bl) {
            int offsetX;
            int offsetY;
            int tileId;
            int step = 0;
            // pick a spot near the target until the tile is 0 or 2, at most 10 tries
            do {
                step++;
                offsetX = target.x + GameMath.randomInRange(12, 48);
                offsetY = target.y + GameMath.randomInRange(12, 24);

                // step is raised before this test, so tries 1–4 use a spot 12 px above the target
                // and tries 5–10 one 12 px below. If no try hits tile 0 or 2, the last spot is
                // kept.
                if (state == 1) {
                    if (step < 5)
                        offsetY = target.y - 12;
                    else
                        offsetY = target.y + 12;
                }
                tileId = MainGameView.tileMap.getTile(offsetX, offsetY);
            } while (tileId != 0 && tileId != 2 && step < 10);
            targetX = offsetX;
            targetY = offsetY;
        }
    }

    /**
     * Places the monster at the target, raised by followOffsetY, and marks the target as having a
     * pet. It uses name style 0 when following the main player.
     */
    public void snapToTarget() {
        x = target.x;
        y = target.y - followOffsetY;
        targetX = target.x;
        targetY = target.y - followOffsetY;
        target.hasPet = true;
        if (this.target == GameScreen.mainPlayer)
            nameStyle = 0;
    }
    // ========================= Rendering =========================

    @Override
    public void draw(Graphics g) {
        // -------- 1) Nạp ảnh & scale tự động --------
        ProgressTracker img = ImageCache.getSprite(monsterType, ImageCache.defaultKind, (short) 1000);

        // The shadow is drawn before the target check, so it still appears while no player is
        // bound.
        if (GameConfig.gameMode != 4) {
            if (shadowOffset >= 0)
                drawShadow(g, x, -3, (byte) shadowOffset);
        }
        if (target == null)
            return;
        if (GameConfig.gameMode == 4 && target.state == 4)
            return;

        int miniAnim = state;
        // A state with no row in the table falls back to row 0.
        if (miniAnim > frameTable.length - 1)
            miniAnim = 0;
        // Wraps frameIndex against the table that will actually be read, either the idle steps or
        // the state's row, so it never indexes past the end.
        if (frameIndex > ((randomIdle && state == 0) ? stepTable.length - 1 : frameTable[miniAnim].length - 1))
            frameIndex = 0;
        GameImage m = img.source;
        if (m != null) {
            // Measured once per reset, because frameWidth stays non-negative afterwards.
            if (frameWidth < 0) {
                frameHeight = GameImage.scaledHeight(m.bitmap) / framesPerAction;
                frameWidth = GameImage.scaledWidth(m.bitmap);
            }
            int subF = (randomIdle && state == 0) ? stepTable[frameIndex] : frameTable[miniAnim][frameIndex];
            // In state 4 no sprite is drawn, but the name below is still written.
            if (state != 4)
                g.drawRegion(m, 0, subF * frameHeight, frameWidth, frameHeight, ((facing == 2) ? 2 : 0),
                        x, y - spriteOffsetY - (target.heightOffset / 10), 33);
        }

        if (GameConfig.gameMode != 4) {
            // The name sits 11 px above the top of the frame.
            GameUi.drawCrossText(g, target.name, x, y - spriteOffsetY - 1 - frameHeight - 10,
                    2, nameStyle);
        }
    }

}
