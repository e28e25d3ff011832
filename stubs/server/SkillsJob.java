import java.io.DataInputStream;
import java.io.IOException;

import app.net.Network;

/**
 * STAND-IN for the game's server, the skill animations: the second shortcut skill, Whirlpool
 * (SKILL_ID; MapJob puts it on the second shortcut key), and the frames of the animations the
 * client plays on its characters. Its rules:
 * - an attack with SKILL_ID on a living monster is cast first (-104, receiveSkillCast, played a
 *   frame later): the caster, the skill, count 1, loop 0, the monster as target and its place;
 *   MapJob then takes the damage off and sends the hit (-93) with the hit's effect.
 * - a data request (13, kind 0, an id) for an animation it draws (ANIMATIONS: the skill's cast
 *   and the hits' effects) is answered with the frames' message (-69, readObjectUpdate subtype
 *   0): short id, short length of the frame data, the frame data, then the picture (a PNG at
 *   scale 2). Other ids get no answer.
 * The frame data is laid out as SkillAnimation.parseFrames reads it: the source rects, one group
 * of parts per frame (a ring on the ground behind the character, kind 0, and a box around it
 * that grows, kind 1), the frame sequence (each frame twice), an empty byte, three empty segments
 * and three thresholds.
 */
class SkillsJob implements StandInServer.Job {
    static final short SKILL_ID = 10020;
    static final byte SKILL_CAST = -104;       // receiveSkillCast (deferred)
    static final byte FRAMES = -69;            // readObjectUpdate: subtype 0, the animation's data

    /** Animation id, colour, frame count, first box width and height, growth a frame. */
    static final int[][] ANIMATIONS = {
            {SKILL_ID, 0xF08030, 6, 34, 52, 4},    // Whirlpool's cast, around the caster
            {11, 0xF8F0A0, 5, 24, 24, 6},          // the plain hit's burst, on the target
            {21, 0xF0E040, 5, 28, 28, 6},          // the shortcut skill's sparks, on the target
    };

    private final StandInServer server;

    SkillsJob(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command == Network.SEND_ATTACK && in.available() == 5) {
            short skill = in.readShort();
            byte targetType = in.readByte();
            short targetId = in.readShort();
            if (skill == SKILL_ID) {
                cast(s, targetType, targetId);
            }
            return false;              // MapJob takes the damage off
        }
        if (command != Network.REQUEST_EFFECT_DATA || in.available() != 3) {
            return false;
        }
        byte kind = in.readByte();
        short id = in.readShort();
        for (int[] a : ANIMATIONS) {
            if (kind == 0 && a[0] == id) {
                sendFrames(s, a);
                return true;
            }
        }
        server.log.println("   (no animation " + kind + "/" + id + ")");
        return true;
    }

    /** The cast of SKILL_ID at a living monster, before MapJob's hit. */
    void cast(StandInServer.Session s, byte targetType, short targetId) throws IOException {
        StandInServer.MapMonster m = null;
        for (StandInServer.MapMonster each : server.mapMonsters) {
            if (targetType == 1 && each.id == targetId && each.hp > 0) {
                m = each;
            }
        }
        if (s.playing == null || m == null) {
            return;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(s.playing.id);
        b.writeByte(0);             // a player
        b.writeShort(SKILL_ID);
        b.writeShort(1);            // count
        b.writeByte(0);             // loop
        b.writeShort(m.id);
        b.writeShort(1);            // a monster
        b.writeByte(1);
        b.writeShort(m.x);
        b.writeShort(m.y);
        s.reply(SKILL_CAST, b);
        server.log.println("   " + s.playing.name + " casts skill " + SKILL_ID + " at " + m.kind.name + " " + m.id);
    }

    /** The animation's frames message: the frame data and its picture. */
    void sendFrames(StandInServer.Session s, int[] a) throws IOException {
        int count = a[2];
        int grow = a[5];
        int cellW = a[3] + grow * (count - 1);
        int cellH = a[4] + grow * (count - 1);
        int ringW = a[3] + 8;
        int ringH = 10;
        int ringTop = 2 * cellH;
        // the picture: the boxes in two rows of three, the rings below them
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(3 * Math.max(cellW, ringW) * 2,
                (ringTop + 2 * (ringH + 2)) * 2, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        StandInServer.Body frames = new StandInServer.Body();
        frames.writeByte(2 * count);            // rects: count boxes, then count rings
        for (int f = 0; f < count; f++) {
            int w = a[3] + grow * f;
            int h = a[4] + grow * f;
            int x = f % 3 * Math.max(cellW, ringW);
            int y = f / 3 * cellH;
            paint(image, x, y, w, h, a[1] | f * 24 & 255, 2);
            writeRect(frames, f, x, y, w, h);
        }
        for (int f = 0; f < count; f++) {
            int x = f % 3 * Math.max(cellW, ringW);
            int y = ringTop + f / 3 * (ringH + 2);
            paint(image, x, y, ringW, ringH, (a[1] >> 1) & 0x7F7F7F, ringH / 2);
            writeRect(frames, count + f, x, y, ringW, ringH);
        }
        frames.writeShort(count);               // a group of parts a frame
        for (int f = 0; f < count; f++) {
            frames.writeByte(2);
            writePart(frames, -ringW / 2, -ringH / 2, count + f, 0);
            writePart(frames, -(a[3] + grow * f) / 2, -(a[4] + grow * f) + 4 + f, f, 1);
        }
        frames.writeByte(2 * count);            // the sequence: each frame twice
        for (int f = 0; f < 2 * count; f++) {
            frames.writeShort(f / 2);
        }
        frames.writeByte(0);
        for (int i = 0; i < 3; i++) {
            frames.writeByte(0);                // an empty segment
        }
        frames.write(new byte[] {0, 0, 0});     // thresholds
        byte[] data = frames.bytes();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeShort(a[0]);
        b.writeShort(data.length);
        b.write(data);
        b.write(png.toByteArray());
        s.reply(FRAMES, b);
        server.log.println("   animation " + a[0] + ": " + count + " frames");
    }

    /** A rect as parseFrames reads it: its index, source x, y, width, height (unsigned bytes). */
    static void writeRect(StandInServer.Body b, int index, int x, int y, int w, int h) throws IOException {
        b.write(new byte[] {(byte) index, (byte) x, (byte) y, (byte) w, (byte) h});
    }

    /** A part: its place from the character's feet, its rect, no flip, its kind (0 behind the figure). */
    static void writePart(StandInServer.Body b, int x, int y, int rect, int kind) throws IOException {
        b.writeShort(x);
        b.writeShort(y);
        b.writeByte(rect);
        b.writeByte(0);
        b.writeByte(kind);
    }

    /** A hollow box of w x h (scale-1 units) at (x, y), its edge thick pixels wide, at scale 2. */
    static void paint(java.awt.image.BufferedImage image, int x, int y, int w, int h, int colour, int thick) {
        for (int py = 0; py < h * 2; py++) {
            for (int px = 0; px < w * 2; px++) {
                int edge = Math.min(Math.min(px, w * 2 - 1 - px), Math.min(py, h * 2 - 1 - py));
                if (edge < thick * 2) {
                    image.setRGB(x * 2 + px, y * 2 + py, 0xff000000 | (edge < 2 ? (colour >> 1) & 0x7F7F7F : colour));
                }
            }
        }
    }
}
