/*
 * Moves a point in fixed-point coordinates, either in a straight line by a per-step velocity or by
 * steering toward a player, and applies knockback to players it hits. fillScale and fillScaleAt
 * split a displacement into a step count and a per-step velocity, storing them in a Mover or in
 * this object, and advance adds the velocity each tick. trackTarget turns the angle toward a
 * target and stops after layerIndex steps, the count that fillScale stores. updateFacing sets
 * side, which applyAction uses to choose the knockback direction.
 */
package app.anim;

import app.core.Graphics;
import app.core.NamedList;
import app.data.GameConfig;
import game.GameMath;
import game.Mover;
import game.SpriteFrame;
import game.entity.Player;

public class Camera {
    public int scale;
    public int velX, velY;
    public int posX, posY;
    public int baseIndex;
    public int layerIndex;
    public int frameCount;
    public int tickCount;
    public int angle;
    public int zoom;
    public int sizeX, sizeY;
    public int depth;
    public int counter;
    public boolean flipped;
    public int offsetX;
    public int offsetY;
    public int accum   = 0;
    public int radius  = 0;
    public byte variant = 0;
    public int lift    = 0;
    public long timeStamp;
    public int[] history;
    public int cooldown;
    public byte side;
    public boolean visible, finished;
    public SpriteFrame shadowLayer, frame1, frame6, topLayer, weaponLayer;
    public int waitTime;
    public int limitX, limitY;
    public boolean paused = false;
    public int phase, rate;
    public byte step      = 1;
    public int steps      = 0;
    public int mode;
    public NamedList animData;
    public short ticks;
    public Player target;
    public Player partner;

    public boolean isLoaded() {
        return true;
    }

    /**
     * Splits the displacement (v, vy) into h steps, where h is Player.distance of it divided by
     * scale, or 1 when that quotient is 0. For example, if distance gives 500 and scale is 100,
     * then h is 5 and a displacement of 300, 400 becomes 60, 80 per step. Each component keeps
     * whichever of the divided and original values has the smaller magnitude.
     */
    public Mover fillScale(int v, int vy, Mover m) {
        if(vy == 0) {
            vy = 1;
        }
        if(v == 0) {
            v = 1;
        }
        int x = Player.distance(v, vy);
        int h  = 1;
        int i  = x / scale;
        if(i != 0) {
            h = i;
        }
        x = v / h;
        i = vy / h;
        v = (GameMath.abs(x) > GameMath.abs(v))?v:x;
        vy = (GameMath.abs(i) > GameMath.abs(vy))?vy:i;
        // With a Mover, the start is this position and the end is limitX, limitY. Without one, the
        // result is stored here and null is returned, with h kept in layerIndex for trackTarget to
        // use as its step limit.
        if(m != null) {
            m.x = posX;
            m.y = posY;
            m.velX = v;
            m.velY = vy;
            m.targetX = limitX;
            m.targetY = limitY;
            m.pauseFrames = h;
        }
        else {
            layerIndex = h;
            velX = v;
            velY = vy;
        }
        return m;
    }

    /**
     * Splits the displacement the same way as fillScale, but the caller gives the Mover's start
     * and end.
     */
    public Mover fillScaleAt(int v, int vy, Mover m, int startX, int startY, int endX, int endY) {
        if(vy == 0) {
            vy = 1;
        }
        if(v == 0) {
            v = 1;
        }
        int x = Player.distance(v, vy);
        int h  = 1;
        int i  = x / scale;
        if(i != 0) {
            h = i;
        }
        x = v / h;
        i = vy / h;
        v = (GameMath.abs(x) > GameMath.abs(v))?v:x;
        vy = (GameMath.abs(i) > GameMath.abs(vy))?vy:i;
        if(m != null) {
            m.x = startX;
            m.y = startY;
            m.velX = v;
            m.velY = vy;
            m.targetX = endX;
            m.targetY = endY;
            m.pauseFrames = h;
        }
        else {
            layerIndex = h;
            velX = v;
            velY = vy;
        }
        return m;
    }

    public void onAttach(Graphics g) {
    }

    /** The name the effect lists draw with: same as onAttach. */
    public void paint(Graphics g) {
        onAttach(g);
    }

    public void onResize(Graphics g, int x, int y) {
    }

    /**
     * Both tables are read at the same index, so drawPart needs an index from 0 to 23. One table
     * gives the strip's first argument and the other its fourth.
     */
    int[] partOrder = {0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
    int[] partIndex = {2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};

    public void drawPart(Graphics g, SpriteFrame frame, int index, int x, int y, boolean flip, int alpha) {
        frame.drawStrip((int)partOrder[index], x, y, (int)partIndex[index], 3, g);
    }

    public void onSetData(NamedList d) {
    }

    /**
     * side is 2 when this point lies left of limitX and 0 otherwise. applyAction pushes a hit
     * player toward negative x when side is 0.
     */
    public void updateFacing() {
        side = 0;
        if(posX < limitX) {
            side = 2;
        }
    }

    /**
     * Kind -1 clears the horizontal push, 0 only lifts by 12, 1 pushes 4 sideways and lifts 16,
     * and 2 pushes 6 and lifts 20. A lift is set only when the player has none yet. For example, s
     * of 2 with side 0 on a player with no knockback gives -6 and 20.
     */
    public void applyAction(int s, Player c) {
        if(c == null || c.isInvulnerable()) {
            return;
        }
        if(s == -1) {
            c.knockbackX = 0;
        }
        if(s == 0) {
            if(c.knockbackY == 0) {
                c.knockbackY = 12;
            }
        }
        else if(s == 1) {
            if(side == 0) {
                c.knockbackX = -4;
            }
            else {
                c.knockbackX = 4;
            }
            if(c.knockbackY == 0) {
                c.knockbackY = 16;
            }
        }
        else if(s == 2) {
            if(side == 0) {
                c.knockbackX = -6;
            }
            else {
                c.knockbackX = 6;
            }
            if(c.knockbackY == 0) {
                c.knockbackY = 20;
            }
        }
        if(GameConfig.gameMode == 4) {
            c.knockbackX = 0;
        }
        if((c.moveType == 1 && (c.getAction() == 9 || c.getAction() == 8 || c.getAction() == 19))) {
            c.knockbackX = 0;
        }
        // A player in state 4 or 2, or with hp at or below 0, gets no knockback at all. Any other
        // player enters state 3 with its timer reset, and onHurt is called.
        if(c.state == 4 || c.state == 2 || (c.state != 4 && c.hp <= 0)) {
            c.knockbackX = 0;
            c.knockbackY = 0;
        }
        else {
            c.state = 3;
            c.stateTimer = 0;
            c.onHurt();
        }
    }

    /**
     * The vertical knockback is written even for players in state 4 or 2; for them, only the
     * switch to state 3 is skipped.
     */
    public void setTargetState(int v, Player c) {
        if(c == null || c.isInvulnerable()) {
            return;
        }
        c.knockbackY = v;
        if(c.state == 4 || c.state == 2) {
            return;
        }
        c.state = 3;
        c.stateTimer = 0;
    }

    int[] angleTable = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};

    // Maps an angle in degrees to one of 24 direction slots (15 degree steps).
    public int lookupAngle(int a) {
        // Angles of 15 or less, including negative ones, and angles above 345 return 12 without
        // using the table. For example, 90 gives slot 6 and 180 gives slot 0.
        short i  = 12;
        if(a > 15 && a <= 345) {
            i = (short)((a - 15) / 15 + 1);
            if(i > 24) {
                i = 24;
            }
            i = (short)angleTable[i];
        }
        return i;
    }

    public void resetTo(Player e) {
        if(e != null) {
            switch((int)e.facing) {
                case 0: {
                    angle = 180;
                    break;
                }
                case 1: {
                    angle = 270;
                    break;
                }
                case 2: {
                    angle = 0;
                    break;
                }
                case 3: {
                    angle = 90;
                    break;
                }
            }
        }
        else {
            angle = 0;
        }
        zoom  = 4096;
        velX = velY = 0;
        steps = 0;
        offsetX = (zoom * (int)GameMath.cos((int)angle)) >> 10;
        offsetY = (zoom * (int)GameMath.sin((int)angle)) >> 10;
    }

    public void onStop() {
    }

    public void advance() {
        tickCount++;
        posX += velX;
        posY += velY;
    }

    /** The name the effect lists step with: same as advance. */
    public void update() {
        advance();
    }

    public boolean trackTarget(Player t, int oy) {
        if(t == null) {
            onStop();
            return true;
        }
        int w = t.x - posX;
        int h = t.y - (t.height >> 1) - oy - posY;
        steps++;
        // Tracking ends when both distances fall under scale / 1000 or the step count passes
        // layerIndex; it then calls onStop and returns true.
        if((GameMath.abs(w) < scale / 1000 && GameMath.abs(h) < scale / 1000) || steps > layerIndex) {
            onStop();
            return true;
        }
        int a = GameMath.angleOf(w, h);
        if(GameMath.abs(a - angle) < 90 || w * w + h * h > 4096) {
            // turn at most 15 degrees per step toward the target
            if(GameMath.abs(a - angle) >= 15) {
                // Adds 15 when the difference is from 0 to 179 or below -180, and otherwise
                // subtracts 15, then normalizes. For example, a heading of 350 toward 10 gives a
                // difference of -340, so the turn is +15.
                a =  GameMath.normalizeAngle((((a - angle >= 0 && a - angle < 180)?a - angle < 180:a - angle < -180)?angle + 15:angle - 15));
            }
            angle = a;
        }
        if(zoom < scale) {
            zoom += 2048;
        }
        offsetX = (zoom * GameMath.cos(angle)) >> 10;
        offsetY = (zoom * GameMath.sin(angle)) >> 10;
        // Each step moves by the remaining distance plus the heading offset, divided by 1024.
        posX += (w + offsetX) >> 10;
        posY += (h + offsetY) >> 10;
        return false;
    }
}
