import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.net.Network;

/**
 * STAND-IN for the game's server, the max-level attribute points, answered from this
 * file's own state. Its rules:
 * - The trainer "Kai" (NPC id 160) stands on the start map at TRAINER_X,TRAINER_Y; talking to it
 *   (Network.answerNpc 0) brings its dialog, whose one choice opens the max-level points window
 *   (message 80, handleMaxLevelPoints: the points left, then each attribute's key, current and
 *   max level).
 * - Each character has POINTS max-level points and, for each attribute of Items.ATTRIBUTES, a
 *   level from 0 to MAX, all at 0 at first.
 * - Spending (Network.sendUseItem 0, the attribute's key) raises that attribute by one for one
 *   point; with no points left, or the attribute at MAX, it is refused with a notice. Either way
 *   the window is sent again with the state after.
 */
class MaxPointsJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte NOTICE = -47;         // readKickMessage: byte 0, a message over the window
    static final byte POINTS_WINDOW = 80;   // handleMaxLevelPoints: the max-level points window

    static final short TRAINER = 160;
    static final short TRAINER_X = 192;
    static final short TRAINER_Y = 168;
    static final short TRAINER_DIALOG = 160;
    static final int POINTS = 3;
    static final int MAX = 5;

    final StandInServer server;
    /** By character name: the points left, then each attribute's level. */
    final Map<String, int[]> state = new HashMap<String, int[]>();

    MaxPointsJob(StandInServer server) {
        this.server = server;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (s.playing == null || in.available() != 3) {
            return false;
        }
        in.mark(3);
        if (command == Network.ANSWER_NPC && in.readByte() == 0 && in.readShort() == TRAINER) {
            offer(s);
        } else if (command == Network.SEND_SELECT && in.readShort() == TRAINER_DIALOG) {
            sendWindow(s);
        } else if (command == Network.SEND_USE_ITEM && in.readByte() == 0) {
            spend(s, in.readShort());
        } else {
            in.reset();
            return false;
        }
        return true;
    }

    /** The map is drawn: the trainer stands on it. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        server.standNpc(s, TRAINER, "Kai", "Trainer", TRAINER_X, TRAINER_Y);
    }

    int[] of(StandInServer.Session s) {
        return state.computeIfAbsent(s.playing.name, name -> {
            int[] points = new int[1 + Items.ATTRIBUTES.length];
            points[0] = POINTS;
            return points;
        });
    }

    /** Kai's dialog (type 0: a menu): one choice, the max-level points. */
    void offer(StandInServer.Session s) throws IOException {
        server.offerMenu(s, TRAINER_DIALOG, "Kai", "Kai: You have " + of(s)[0] + " max-level points.", "Max level points");
        server.log.println("   max level: offered, " + of(s)[0] + " points");
    }

    /** One point spent on attribute key, if any is left and the attribute is below MAX. */
    void spend(StandInServer.Session s, short key) throws IOException {
        int[] points = of(s);
        if (key < 0 || key >= Items.ATTRIBUTES.length) {
            server.log.println("   max level: no attribute " + key);
            return;
        }
        String refused = points[0] <= 0 ? "No max-level points left"
                : points[1 + key] >= MAX ? Items.ATTRIBUTES[key] + " is at its max" : null;
        if (refused != null) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(0);
            b.writeUTF(refused);
            s.reply(NOTICE, b);
            server.log.println("   max level: refused, " + refused);
        } else {
            points[0]--;
            points[1 + key]++;
            server.log.println("   max level: " + Items.ATTRIBUTES[key] + " " + points[1 + key] + ", " + points[0] + " points left");
        }
        sendWindow(s);
    }

    /** The window: the points left, then each attribute's key, level and MAX. */
    void sendWindow(StandInServer.Session s) throws IOException {
        int[] points = of(s);
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(points[0]);
        b.writeByte(Items.ATTRIBUTES.length);
        for (int i = 0; i < Items.ATTRIBUTES.length; i++) {
            b.writeByte(i);
            b.writeShort(points[1 + i]);
            b.writeShort(MAX);
        }
        s.reply(POINTS_WINDOW, b);
    }
}
