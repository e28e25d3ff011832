package app.anim;

import app.core.Graphics;
import app.core.GameImage;
import app.core.GameView;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import game.LineSegment;
import game.Mover;
import game.Particle;
import game.GameMath;
import game.SpriteFrame;
import game.entity.Character;
import ui2.WindowBase;

public class EffectView extends Camera {

    /**
     * Number of sequence frames case 161 plays after its first phase.
     */
    int sequenceLength;
    /**
     * Per-tick frame table indexed by tickCount. Cases 124, 125 and 139 read it with no bound
     * check, so for those types it needs an entry for every tick the effect lives. Cases 139 and
     * 152 treat a negative entry as draw nothing for that tick.
     */
    int[] frameIndices;
    /**
     * Case 136 draws every frame in row tickCount. Case 161 reads row bonusCount.
     */
    int[][] frameSequenceGroups;
    /**
     * Per-tick vertical lift used by case 127.
     */
    int[] angles;
    int effectValue;
    /**
     * Cases 30, 85, 144 and 145 pick colors[i / 2], so each pair of consecutive segments shares a
     * colour, and segments past the array fall back to 0. Cases 154 and 155 cycle it with
     * tickCount % colors.length; an empty array throws there, and draw2's catch drops the frame.
     */
    int[] colors;
    /**
     * Variant selector whose meaning depends on accum, often the grid row. Being a byte, it holds
     * -128..127.
     */
    byte mode2 = 0;
    /**
     * Element type depends on accum: Particle for most types, Mover for 7, 96 and 126, LineSegment
     * for 30, 85, 144 and 145. Each branch casts without checking.
     */
    NamedList particles = new NamedList();
    /**
     * Drawn only by type 54, and only when shadowLayer is set.
     */
    NamedList debris = new NamedList();
    /**
     * Used as a frame offset by 13 and 23, as the draw side by 20, and to shorten case 161's first
     * phase.
     */
    int bulletCount = 0;
    int bonusCount = 0;
    /**
     * Cleared by onStop for type 22 only, which hides the core sprite while its particles keep
     * drawing.
     */
    boolean active2 = true;
    int burstCount = 0;
    int[] firePattern = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
    /**
     * Types 101, 130 and 131 check this for null. Types 69, 70 and 83 do not.
     */
    Character target2;

    @Override
    public void draw2(Graphics g) {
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
                    // Loops the strip, advancing one frame every step ticks. With step 2 and 4
                    // frames, ticks 0..7 give 0, 0, 1, 1, 2, 2, 3, 3 and then repeat. step must
                    // not be 0.
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, side, 3, g);
                    break;
                case 2:
                    if (tickCount < 4) {
                        // Two frames, two ticks each, hidden from tick 4.
                        frame1.drawStrip(tickCount / 2, posX, posY - 5, 0, 3, g);
                    }
                    shadowLayer.drawStrip(tickCount, posX, posY, 0, 33, g);
                    break;
                case 6:
                    if (mode2 == 3) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            // In this type, positions are kept in hundredths of a pixel. depth
                            // selects the grid row and the tick selects the column. With 4
                            // columns, depth 1 and tick 6, the index is 4 + 2 = 6.
                            frame6.drawGrid(depth * frame1.columns + particle.tick % frame1.columns, particle.x / 100, particle.y / 100, 0, 3, g);
                        }
                    }
                    frame1.drawGrid(depth * frame1.columns + tickCount / step % frame1.columns, posX / 100, posY / 100, this.side, 3, g);
                    if (shadowLayer != null) {
                        // Picks a random frame on every draw, so the layer flickers rather than
                        // animating in order.
                        shadowLayer.drawStrip(GameMath.randomBelow(shadowLayer.frameCount), posX / 100, posY / 100, this.side, 3, g);
                    }
                    break;
                case 7:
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
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, side, 33, g);
                    break;
                case 11:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        SpriteFrame sprite = particle.sprite;
                        sprite.drawStrip(particle.tick / step % sprite.frameCount, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 13:
                    if (shadowLayer != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            shadowLayer.drawStrip(particle.tick % shadowLayer.frameCount, particle.x, particle.y, this.side, 3, g);
                        }
                    }
                    // Particles are drawn before this return, so once tickCount passes layerIndex
                    // the particles keep drawing while the core sprite and frame6 stop.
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
                    // abs makes a negative mode2 pick the same column as the positive value. Case
                    // 72 does the same.
                    frame1.drawGrid(depth * frame1.columns + GameMath.abs(mode2), posX, posY, this.side, 3, g);
                    break;
                case 17: {
                    int frame;
                    if (tickCount >= layerIndex) {
                        // Rises through frames 0, 1, 2, holds frame 2 until layerIndex, then steps
                        // back one frame every 3 ticks. With layerIndex 10: tick 10 gives 2, tick
                        // 13 gives 1, tick 16 gives 0.
                        frame = 2 - (tickCount - layerIndex) / 3;
                    } else {
                        frame = tickCount > 2 ? 2 : tickCount;
                    }
                    frame1.drawStrip(frame, posX, posY, 0, 3, g);
                    break;
                }
                case 19:
                    if (tickCount < 6) {
                        frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, side, 3, g);
                    }
                    if (tickCount > 1) {
                        shadowLayer.drawStrip((tickCount - 2 / step) % shadowLayer.frameCount, posX, posY, side, 3, g);
                    }
                    break;
                case 20:
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.bulletCount, 3, g);
                    break;
                case 21:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, particle.x, particle.y, 0, 3, g);
                    }
                    if (tickCount < 6) {
                        shadowLayer.drawStrip(tickCount / step % shadowLayer.frameCount, posX, posY, this.side, 3, g);
                    }
                    break;
                case 22:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawStrip(particle.tick / step % shadowLayer.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    if (active2) {
                        frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.side, 3, g);
                    }
                    break;
                case 23:
                    if (tickCount < 6) {
                        // In several types (23, 25, 29, 37, 126, 158, 162, 163), mode and sizeY
                        // serve as a second anchor point, separate from posX and posY.
                        frame6.drawStrip((tickCount / step + bulletCount) % frame6.frameCount, mode, sizeY, this.side, 3, g);
                    }
                    if (tickCount <= layerIndex) {
                        frame1.drawStrip((tickCount / step + bulletCount) % frame1.frameCount, posX, posY, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawStrip(particle.tick / step % shadowLayer.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    break;
                case 25:
                    frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.side, 3, g);
                    if (mode2 == 1 || mode2 == 2 || mode2 == 3) {
                        if (tickCount < 4) {
                            shadowLayer.drawStrip(tickCount % shadowLayer.frameCount, mode, posY, this.side, 3, g);
                        }
                        if (mode2 == 2) {
                            for (int i = 0; i < particles.size(); i++) {
                                Particle particle = (Particle) particles.get(i);
                                frame6.drawStrip(particle.tick % frame6.frameCount, particle.x, particle.y, this.side, 3, g);
                            }
                        }
                    }
                    break;
                case 26:
                    // Draws the current table frame and, on the opposite side, the previous one.
                    if (tickCount < frameIndices.length) {
                        frame1.drawStrip(frameIndices[tickCount], posX, posY, this.side, 33, g);
                    }
                    // The upper bound is one past the table, so the trailing copy stays visible
                    // for one tick after the table ends.
                    if (tickCount > 0 && tickCount < frameIndices.length + 1) {
                        // side 0 maps to 2; any other side maps to 0.
                        frame1.drawStrip(frameIndices[tickCount - 1], posX, posY, this.side == 0 ? 2 : 0, 33, g);
                    }
                    break;
                case 27:
                    if (tickCount <= layerIndex) {
                        int frame = tickCount / 2;
                        // Advances one frame every 2 ticks but never past mode2. With mode2 2,
                        // ticks 0..5 give 0, 0, 1, 1, 2, 2, then frame 2 holds.
                        if (frame > mode2) {
                            frame = mode2;
                        }
                        frame1.drawStrip(frame, posX, posY, this.side, 3, g);
                    }
                    if (mode2 == 2) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            shadowLayer.drawStrip(particle.tick % shadowLayer.frameCount, particle.x, particle.y, this.side, 3, g);
                        }
                    }
                    break;
                case 29:
                    if (tickCount >= 0 && tickCount < 4) {
                        frame1.drawStrip(tickCount / 2, mode, sizeY, this.side, 3, g);
                    }
                    if (tickCount < layerIndex && tickCount > 1) {
                        shadowLayer.drawStrip(0, posX, posY, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame6.drawStrip(particle.tick % frame6.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    break;
                case 30:
                    for (int i = 0; i < particles.size(); i++) {
                        LineSegment ran = (LineSegment) particles.get(i);
                        if (ran != null) {
                            g.setColor(i / 2 < colors.length ? colors[i / 2] : 0);
                            // LineSegment coordinates are stored in thousandths of a pixel. 12345
                            // draws at pixel 12.
                            g.drawBorder(ran.x1 / 1000, ran.y1 / 1000, ran.x2 / 1000, ran.y2 / 1000);
                            if (ran.thick) {
                                // A thick segment gets a second line one pixel to the right.
                                g.drawBorder(ran.x1 / 1000 + 1, ran.y1 / 1000, ran.x2 / 1000 + 1, ran.y2 / 1000);
                            }
                        }
                    }
                    break;
                case 31:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.mode == 1) {
                            frame1.drawGrid(particle.tick / 2 % frame1.frameCount, particle.x, particle.y, 0, 33, g);
                        } else if (particle.mode == 0) {
                            shadowLayer.drawGrid((particle.frame + particle.tick / 2) % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 32:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Skips drawing when frameCount is 0, which also keeps the modulo below
                        // from dividing by zero.
                        if (frame1.frameCount != 0) {
                            if (particle.mode == 1) {
                                frame1.drawGrid(frame1.frameCount - particle.tick / 2 % frame1.frameCount, particle.x, particle.y, 0, 33, g);
                            } else if (particle.mode == 0) {
                                shadowLayer.drawGrid((particle.frame + particle.tick / 2) % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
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
                        frame6.drawStrip(particle.tick % frame6.frameCount, particle.x, particle.y, this.side, 3, g);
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
                        frame1.drawStrip(particle.tick % frame1.frameCount, particle.x, particle.y, this.side, 3, g);
                    }
                    break;
                case 39: {
                    // Shows frames 0, 1, 2 once, then flickers randomly between frames 2 and 3.
                    int index = tickCount > 2 ? GameMath.randomBelow(2) + 2 : tickCount;
                    frame1.drawStrip(index, posX, posY, side, 3, g);
                    break;
                }
                case 40:
                    if (tickCount % 2 == 0) {
                        shadowLayer.drawStrip(0, posX, posY + 12, this.side, 3, g);
                    }
                    frame1.drawStrip(3, posX, posY, this.side, 3, g);

                    if (tickCount % 2 == 0) {
                        if (mode2 == 1 || mode2 == 2) {
                            // The dropped grid frames fall 14 px per tick. mode2 1 or 2 draws a
                            // pair 12 px either side, and mode2 2 uses frame 1 on the right.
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
                    // Blinks, drawn on two of every three ticks, until tick 6, then stays on.
                    if (tickCount % 3 <= 1 || tickCount >= 6) {
                        frame1.drawStrip(0, posX, posY, this.side, 33, g);
                    }
                    if (tickCount >= 2 && tickCount <= 7) {
                        // Ticks 2..7 map to frames 0, 0, 0, 1, 1, 1.
                        shadowLayer.drawStrip((tickCount - 2) / 3, posX, posY + 5, this.side, 33, g);
                    }
                    break;
                case 47:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.tick / step % frame1.frameCount, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 48:
                case 50:
                    if (tickCount < 10) {
                        frame1.drawStrip(tickCount / 2, posX, posY, this.side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.frame < 2) {
                            shadowLayer.drawStrip(particle.tick / 2 % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        } else {
                            frame6.drawStrip(particle.tick / 2 % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 49:
                    drawPart(g, frame1, frameCount, posX, posY, false, tickCount % 2 * 3);
                    break;
                case 51:
                    if (tickCount < layerIndex) {
                        shadowLayer.drawStrip(tickCount % shadowLayer.frameCount, posX, posY, this.side, 3, g);
                        if (frame1 != null) {
                            frame1.drawStrip(GameMath.randomBelow(frame1.frameCount), posX, posY, this.side, 3, g);
                        }
                    }
                    break;
                case 54:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (mode2 == 1 || mode2 == 3 || mode2 == 10 || mode2 == 11 || mode2 == 12) {
                            frame1.drawStrip(3, particle.x, particle.y, this.side, 3, g);
                        } else if (mode2 >= 4 && mode2 <= 7) {
                            frame1.drawGrid(frameCount * frame1.columns + particle.tick % frame1.columns, particle.x, particle.y, this.side, 3, g);
                        } else if (mode2 == 8) {
                            frame1.drawGrid((i % 2 + 2) * frame1.columns + particle.tick % frame1.columns, particle.x, particle.y, this.side, 3, g);
                        } else if (mode2 == 9) {
                            frame1.drawGrid((frameCount + i % 2) * frame1.columns + particle.tick % frame1.columns, particle.x, particle.y, this.side, 3, g);
                        } else {
                            frame1.drawStrip(particle.tick % frame1.frameCount, particle.x, particle.y, this.side, 3, g);
                        }
                    }

                    if (shadowLayer != null) {
                        for (int i = 0; i < debris.size(); i++) {
                            Particle particle = (Particle) debris.get(i);
                            shadowLayer.drawStrip(particle.tick / 2 % shadowLayer.frameCount, particle.x, particle.y, this.side, 33, g);
                        }
                    }
                    break;
                case 56:
                    if (tickCount < 3) {
                        // The first three ticks show frames 0, 1, 2 at limitX/limitY. After that
                        // it plays backward at posX/posY: tick 3 gives 2, tick 4 gives 1, tick 5
                        // gives 0.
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
                        // With mode2 2 the shadow plays until tickCount reaches its frame count.
                        // Every other mode2 stops it at tick 6.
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
                        // In the last 4 ticks before layerIndex each particle moves to the frame 3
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
                    frame1.drawStrip(tickCount / step, posX, posY, 0, 3, g);
                    frame1.drawStrip(tickCount / step, posX, posY, 2, 3, g);
                    break;
                case 66: {
                    int frame = 0;
                    if (tickCount < 2) {
                        frame = 1;
                    } else if (tickCount > layerIndex - 4) {
                        // Holds frame 1 for ticks 0 and 1 and frame 0 in the middle. In the last
                        // ticks, 2 - (layerIndex - tick) / 2 applies: with layerIndex 10, ticks
                        // 7..10 give 1, 1, 2, 2.
                        frame = 2 - (layerIndex - tickCount) / 2;
                    }
                    // mode2 selects a row of 3 frames.
                    frame1.drawGrid(mode2 * 3 + frame, posX, posY, this.side, 3, g);
                    break;
                }
                case 69:
                case 70:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Cases 69, 70 and 83 read target2 without a null check. A null target
                        // ends the frame through the catch in draw2.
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
                            shadowLayer.drawStrip(particle.tick % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        } else {
                            frame6.drawStrip(particle.tick % frame6.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    // the speed bonuses shorten how long the effect lingers past layerIndex
                    double divisor = (double) (MainGameView.speedPercent + MainGameView.extraSpeedPercent) / 100.0 + 1.0;
                    // Worked example: speed 50 plus extra 50 gives a divisor of 2.0 and 5 extra
                    // ticks, and no bonus gives 10.
                    int extraTicks = (int) (10 / divisor);
                    // A large bonus truncates to 0, for example 10 / 11. This floor keeps at least
                    // one extra tick past layerIndex.
                    if (extraTicks <= 0) {
                        extraTicks = 1;
                    }
                    if (tickCount < layerIndex + extraTicks) {
                        // Alternates frames 0, 0, 1, 1 every two ticks.
                        frame1.drawStrip(tickCount / 2 % 2, posX, posY, 0, 3, g);
                    }
                    break;
                }
                case 76:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.frame == 0) {
                            frame1.drawStrip(particle.tick % frame1.frameCount, particle.x, particle.y, 0, 3, g);
                        } else {
                            shadowLayer.drawStrip(particle.tick % shadowLayer.frameCount, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 79:
                case 177:
                    // Skips ticks 1, 3 and 5, so the effect flickers before settling at tick 7.
                    if (tickCount <= 6 && tickCount % 2 != 0) {
                        return;
                    }
                    frame1.drawStrip(frameCount, posX, posY, 0, 3, g);
                    break;
                case 82:
                    shadowLayer.drawStrip((tickCount / step + 3) % shadowLayer.frameCount, posX, posY, this.side, 33, g);
                    if (tickCount < 4) {
                        frame1.drawStrip(tickCount / step % frame1.frameCount, posX, posY, this.side, 33, g);
                    }
                    break;
                case 83:
                    if (tickCount < 6) {
                        // Centred vertically on target2 by lifting half its height.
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
                        frame1.drawStrip(particle.frame, particle.x, particle.y, particle.mode, 3, g);
                    }
                    break;
                case 85:
                    for (int i = 0; i < particles.size(); i++) {
                        LineSegment fr = (LineSegment) particles.get(i);
                        if (fr != null) {
                            if (fr.stage < 4) {
                                // The LineSegment stage selects the look. Below 4 it is a frame1
                                // sprite at the start point, 4 to 7 a shadowLayer sprite, and 8 or
                                // more a coloured line like case 30.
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
                    frame1.drawStrip(mode2 * 3 + 2, posX / 100, posY / 100, this.side, 3, g);
                    break;
                case 88:
                    if (tickCount < frameIndices.length && frame1.getImage() != null) {
                        GameImage img = frame1.getImage();
                        int indexFrame = frameIndices[tickCount];
                        // Source x is the frame number times frameWidth. With frameWidth 20, entry
                        // 3 starts at x 60.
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
                    if (tickCount < 12) {
                        frame1.drawGrid(tickCount / 3, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawStrip(particle.tick % 5, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 99:
                    if (tickCount < 8) {
                        shadowLayer.drawGrid(tickCount / 2, posX, posY, 0, 33, g);
                        frame1.drawStrip(tickCount / 2, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame6.drawStrip(particle.tick % 5, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 101:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (target2 != null) {
                            frame1.drawStrip(particle.tick, target2.x + particle.x, target2.y + particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 102:
                    if (tickCount < 10) {
                        frame1.drawStrip(tickCount / 2 % frame1.frameCount, posX, posY, 0, 3, g);
                    } else if (tickCount < 26) {
                        shadowLayer.drawStrip(tickCount / 2 % 3, posX, posY, 0, 3, g);
                    } else {
                        // Three phases: intro frames for ticks 0..9, a loop over frames 0..2 for
                        // ticks 10..25, then a loop over frames 3 and 4.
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
                        // x is relative to the pressed cursor's posX, while y is absolute.
                        frame1.drawStrip(particle.tick, WindowBase.cursorPressed.posX + particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 105:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.frame, WindowBase.cursorPressed.posX + particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 106:
                    frame1.drawStrip(tickCount / 2 % frame1.frameCount, posX, posY, 0, 33, g);
                    break;
                case 108:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.mode == 0) {
                            // mode2 selects a block of 4 frames.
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
                        if (particle.type == 1) {
                            // The shadowLayer grid uses blocks of 3 frames per mode2, while frame1
                            // uses blocks of 4.
                            shadowLayer.drawGrid(mode2 * 3 + particle.frame, particle.x, particle.y, 0, 3, g);
                        } else {
                            frame1.drawGrid(mode2 * 4 + particle.frame, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 111:
                    for (int j = 0; j < 5; j++) {
                        // Five copies stacked upward one frame height apart, each given side 0 or
                        // 2 at random.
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
                    // Iterates in reverse, so particle 0 is drawn last and ends up on top.
                    // Positions are in thousandths. particle.frame selects the row.
                    for (int i = particles.size() - 1; i >= 0; i--) {
                        Particle particle = (Particle) particles.get(i);
                        shadowLayer.drawGrid(particle.frame * shadowLayer.columns + particle.tick / 3 % shadowLayer.columns, particle.x / 1000, particle.y / 1000, 0, 33, g);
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
                        frame1.drawStrip(particle.tick % frame1.frameCount, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 117:
                    // Frame 1 shows only at tick layerIndex - 1. Every other tick, including
                    // layerIndex itself, shows frame 0.
                    if (tickCount > layerIndex - 2 && tickCount <= layerIndex) {
                        frame1.drawStrip(layerIndex - tickCount, posX, posY, 0, 3, g);
                    } else {
                        frame1.drawStrip(0, posX, posY, 0, 3, g);
                    }
                    break;
                case 119:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.tick < frameIndices.length) {
                            frame1.drawGrid(frameIndices[particle.tick], particle.x, particle.y, 0, 3, g);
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
                            // particle.row selects the grid row, and the column advances every 2
                            // ticks.
                            shadowLayer.drawGrid(particle.row * shadowLayer.columns + particle.tick / 2 % shadowLayer.columns, particle.x, particle.y, 0, 3, g);
                        } else {
                            frame6.drawGrid(particle.row * frame6.columns + particle.tick / 2 % frame6.columns, particle.x, particle.y, 0, 3, g);
                        }
                    }
                    break;
                case 121:
                    // Writes the frameCount field as a side effect, clamped to the last table
                    // entry. With 5 entries, tick 12 gives 6, which is clamped to 4. The table
                    // must be non-empty, or the clamp yields -1.
                    frameCount = tickCount / 2;
                    if (frameCount >= frameIndices.length) {
                        frameCount = frameIndices.length - 1;
                    }
                    // From tick 10 on, odd ticks return before the colour is set, so the later
                    // part of this effect blinks every other tick.
                    if (tickCount >= 10 && tickCount % 2 != 0) {
                        return;
                    }
                    // In this type, frameIndices entries are passed to setColor as colour values,
                    // not used as frame numbers.
                    g.setColor(frameIndices[frameCount]);
                    g.setClip(WindowBase.cursorPressed.posX, WindowBase.cursorPressed.posY, GameView.screenWidth, GameView.screenHeight);
                    break;
                case 122:
                    frame1.drawGrid(tickCount / step, posX, posY, this.side, 3, g);
                    break;
                case 123:
                    frame1.drawGrid(mode2 * frame1.columns + tickCount / step, posX, posY, this.side, 3, g);
                    break;
                case 124: {
                    int indexFrame = frameIndices[tickCount];
                    if (indexFrame == 5) {
                        if (frame1.getImage() != null) {
                            // Entry 5 is built from two 30x21 regions of the sheet, taken from
                            // source x 0 and 19 and placed 15 px left and right of posX.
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
                        // The sprite jitters sideways during ticks 0..2 and 11..13.
                        pixelX = posX + GameMath.randomNonZero(3);
                    }
                    frame1.drawGrid(frameIndices[tickCount], pixelX, posY, 0, 33, g);
                    break;
                }
                case 126:
                    // Each frameCount owns a pair of frames: the even one in state 0 or 3, the odd
                    // one otherwise. frameCount 2 gives 4 or 5.
                    if (state != 0 && state != 3) {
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
                            shadowLayer.drawStrip(mover.timer / 2 % shadowLayer.frameCount, mover.x, mover.y, this.side, 3, g);
                        }
                        if (mover.width == 1) {
                            frame6.drawStrip(0, mover.x, mover.y, this.side, 3, g);
                        }
                    }
                    break;
                case 127: {
                    int pixel1;
                    if (tickCount < angles.length) {
                        // Lifts the sprite by the per-tick offset. Once past the table it sits at
                        // posY.
                        pixel1 = posY - angles[tickCount];
                    } else {
                        pixel1 = posY;
                    }
                    // mode2 % 10 between 4 and 9, except 7, toggles between two frames every 3
                    // ticks. For example, 14 animates and 17 stays static. A negative mode2 gives
                    // a negative remainder and stays static.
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
                        // mode2 1 picks a random column from 0 to 2. Other values count columns
                        // down as 3 - tickCount.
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
                    if (tickCount < frameSequenceGroups.length) {
                        int[] frames = frameSequenceGroups[tickCount];
                        // Every frame listed for this tick is drawn at the same spot, later
                        // entries on top.
                        for (int i = 0; i < frames.length; i++) {
                            frame1.drawGrid(frames[i], posX, posY, 0, 3, g);
                        }
                    }
                    break;
                case 137:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawStrip(particle.tick / 4 % frame1.frameCount, particle.x, particle.y, this.side, 33, g);
                    }
                    break;
                case 138:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawGrid(particle.frame * 4 + particle.tick % frame1.frameCount, particle.x, particle.y, this.side, 3, g);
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
                    for (int i = 0; i < particles.size(); i++) {
                        // The offset wraps back to 0 only once, which is enough because it is at
                        // most 1. With offset 1 and 3 particles the order is 1, 2, 0, so each
                        // particle is still drawn exactly once per frame.
                        int index = i + offset;
                        if (index >= particles.size()) {
                            index = 0;
                        }
                        Particle particle = (Particle) particles.get(index);
                        if (particle.frame == 1) {
                            if (tickCount > layerIndex - 2) {
                                // Overwrites the frameCount field. In the last two ticks before
                                // layerIndex every particle shows frame 3. Before that, each
                                // particle gets a random frame from 0 to 2.
                                frameCount = 3;
                            } else {
                                frameCount = GameMath.randomBelow(3);
                            }
                            // Only type 140 draws frame-1 particles. Type 167 skips them and draws
                            // only the others.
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
                            if (accum == 167) {
                                // Type 167 shifts the others 10 px down and 10 px sideways: +10
                                // for side 0, -10 for side 2, and no sideways shift for any other
                                // side.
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
                    // Cycles through 4 phases. Phases 0 and 1 draw corner marks; 2 and 3 draw grid
                    // frames.
                    int indexFrame = tickCount / step % 4;
                    if (indexFrame > 1) {
                        frame1.drawGrid(indexFrame, posX, posY, this.side, 33, g);
                    } else {
                        frame1.drawCornerMarks(indexFrame, posX, posY, this.side, 33, g);
                    }
                    break;
                }
                case 142:
                    if (tickCount < frameIndices.length && frame1.getImage() != null) {
                        if (frameIndices[tickCount] == 4) {
                            GameImage img = frame1.getImage();
                            int indexFrame = frameIndices[tickCount];
                            int frameHeight = frame1.frameHeight;
                            // Entry 4 draws only the lower half. With frameHeight 30 the source
                            // starts at y 15 with height 15. With 31 it starts at 16 with height
                            // 15.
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
                        frame1.drawStrip(particle.tick % 3 + 3, particle.x / 1000, particle.y / 1000, this.side, 3, g);
                    }
                    break;
                case 147:
                    drawSecondary(g);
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
                    // Wraps the table, so this type loops for as long as it lives.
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
                    g.setColor(colors[tickCount % colors.length]);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // The last particle connects back to the first, closing the outline. A
                        // single particle connects to itself.
                        Particle next = (Particle) (i < particles.size() - 1 ? particles.get(i + 1) : particles.get(0));
                        g.drawBorder(particle.x, particle.y, next.x, next.y);
                    }
                    break;
                case 155:
                    g.setColor(colors[tickCount % colors.length]);
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawGrid(particle.tick % 9 + tickCount % frame1.frameCount, particle.x, particle.y, 0, 3, g);
                    }
                    break;
                case 156:
                    frame1.drawStrip(MainGameView.currentFrame, posX, posY + sizeY, this.side, 33, g);
                    break;
                case 157:
                    if (tickCount >= 10) {
                        // After tick 10 it plays one frame every 2 ticks, starting at frame 3.
                        // Tick 12 gives 4.
                        frame1.drawGrid((tickCount - 10) / 2 + 3, posX, posY, this.side, 33, g);
                    } else {
                        frame1.drawGrid(tickCount / 2 % 3, posX, posY, this.side, 33, g);
                    }
                    break;
                case 158:
                    if (tickCount < 35) {
                        shadowLayer.drawStrip(0, mode - dir * 3, sizeY + 12, this.side, 33, g);
                    }
                    frame1.drawStrip(tickCount / 3 % frame1.frameCount, posX, posY + 5, this.side, 33, g);
                    if (tickCount < 30) {
                        topLayer.drawStrip(GameMath.randomBelow(4), mode - dir * 13, sizeY + 6 - tickCount / 8, this.side, 3, g);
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
                        if (!particle.hidden) {
                            frame1.drawGrid(mode2 * frame1.columns + particle.frame, particle.x, particle.y, particle.mode, 3, g);
                        }
                    }
                    break;
                case 161:
                    // Case 161 runs in two phases. For the first 20 - bulletCount ticks it shows a
                    // fixed grid frame. After that it plays sequenceLength frames from
                    // frameSequenceGroups[bonusCount]. With bulletCount 5, phase one covers ticks
                    // 0..14, and tick 15 reads sequence index 0.
                    if (tickCount < 20 - bulletCount) {
                        frame1.drawGrid(mode2 * frame1.columns + frameCount, posX, posY, 0, 3, g);
                    } else if (tickCount < sequenceLength + 20 - bulletCount) {
                        shadowLayer.drawGrid(mode2 * shadowLayer.columns + frameSequenceGroups[bonusCount][tickCount - (20 - bulletCount)], posX, posY, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        frame1.drawGrid(mode2 * frame1.columns + particle.frame, particle.x / 100, particle.y / 100, 0, 3, g);
                    }
                    break;
                case 162:
                    // The region height grows by 15 px a tick from 30 at tick 20 to 90 at tick 24,
                    // and stays at 90 from tick 25.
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
                    frame1.drawStrip(spriteIndex, owner.x, owner.y - owner.height / 2, 0, 3, g);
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
                    frame1.drawStrip(tickCount / 2 % frame1.frameCount, owner.x, owner.y, 0, 33, g);
                    break;
                case 175:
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
            // Logs accum so the failing effect type can be identified.
            SysUtil.logError("loi End typeeff=" + accum);
            e.printStackTrace();
        }
    }

    @Override
    public void onResize(Graphics g, int addX, int addY) {
        switch (accum) {
            case 95:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    g.setColor(-1767416);
                    // Each particle gives a one-pixel-wide strip whose height is p.mode.
                    g.setClip(p.x + addX, p.y + addY, 1, p.mode);
                }
                break;
            case 100:
                frame1.drawStrip(tickCount / step % frame1.frameCount, posX + addX, posY + addY, this.side, 3, g);
                break;
            case 144:
            case 145:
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
        if (accum == 22) {
            active2 = false;
        } else {
            reset2();
        }
    }

    public void reset2() {
        active = true;
        // -1 lies below every range the draw branches accept. Cases 29, 37 and 103 test tickCount
        // >= 0 explicitly.
        tickCount = -1;
    }

}
