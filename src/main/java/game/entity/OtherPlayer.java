package game.entity;

import app.core.Graphics;
import game.GameUi;

/**
 * Another player's character as the lobby and the map show it: a Player built from its id,
 * kind (actorType), name and position, with the character-select walk (state 0 idle, 1 walking
 * to the target, 2 picked, 5 hopping) and its frame tables.
 */
public class OtherPlayer extends Player {
    public static final int[] IDLE_FRAMES = {0, 0, 0, 1, 1, 1};
    public static final int[] WALK_FRAMES = {2, 2, 3, 3, 4, 4, 5, 5};

    public int powerLevel;
    public String className;
    public int frame;
    public int poseIndex;
    public int yOffset;
    public int homeX;
    public byte variant;
    public int tickRate = 1;
    public int[] idleFrames = IDLE_FRAMES;
    public int[] walkFrames = WALK_FRAMES;

    public OtherPlayer(short id, byte type, String name, int x, int y) {
        this.id = id;
        this.actorType = type;
        this.name = name;
        this.displayName = name;
        setPosition(x, y);
    }

    public void setAction(int w, int h) {
        setBox(w, h);
    }

    /** Frames advance every rate ticks. */
    public void setTickRate(int rate) {
        tickRate = Math.max(1, rate);
    }

    /** Aims dx/dy at the target point, step pixels a tick (state 1 only). */
    public void advance(int step) {
        if (state != 1) {
            return;
        }
        int ddx = targetX - x;
        int ddy = targetY - y;
        int len = distance(ddx, ddy);
        if (len == 0) {
            dx = 0;
            dy = 0;
        } else {
            dx = ddx * Math.min(step, len) / len;
            dy = ddy * Math.min(step, len) / len;
        }
    }

    public void updateAnim() {
        animTick++;
        if (animTick >= tickRate) {
            animTick = 0;
            frameIndex++;
        }
    }

    /** Faces the way the character walks. */
    public void resetState() {
        if (dx != 0) {
            facing = dx > 0 ? 2 : 0;
            animType = (byte) facing;
        }
    }

    /** The figure, raised by yOffset while hopping; baseFrame picks the sheet row of the kind. */
    public void drawBody(Graphics g, byte baseFrame, int anchorOffset) {
        drawAvatar(g, hairId, (short) (headId + baseFrame), faceId, x, y - yOffset, anchorOffset < 0 ? 1 : anchorOffset);
    }

    public void drawOverlay(Graphics g, byte baseFrame) {
        if (label != null) {
            GameUi.drawOutlinedText(g, label, x, y - height - 14 - yOffset, 2, 5, 7);
        }
    }

    public void drawFrame(Graphics g, int frameIndex) {
        drawAvatar(g, hairId, headId, faceId, x, y, 1);
    }

    /** The figure at (px, py), as the character-select screen places it (facing and frame as drawFrame). */
    public void drawFrame(Graphics g, int px, int py, int facing, int frameIndex) {
        drawAvatar(g, hairId, headId, faceId, px, py, 1);
    }

    /** The small ground shadow under the figure, centred on sx. */
    public void drawShadow(Graphics g, int sx) {
        drawShadow(g, sx, 0, (byte) 0);
    }

    /** The whole figure with its name, pose picking the look row. */
    public void drawAvatarAt(Graphics g, int frameIndex, int pose, int anchor, boolean withName) {
        drawAvatar(g, bodyId, (short) (legsId + pose), weaponId, x, y, anchor == 0 ? 1 : anchor);
        if (withName && className != null) {
            GameUi.drawOutlinedText(g, className, x, y + 52, 2, 5, 7);
        }
    }
}
