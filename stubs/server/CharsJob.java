import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.net.Network;

/**
 * STAND-IN for the game's server, the character list's delete and undelete, answered
 * from this file's own small state. Its rules:
 * - On the character list (logged in, not on a map) action 0 with a character's id
 *   (Network.sendAction, 3 bytes) marks that character of the account for deletion: it is
 *   deleted DELETE_MINUTES after the mark (the stand-in never deletes it; the mark only counts).
 * - Action 1 with a marked character's id takes the mark back.
 * - After either the account's character list is sent again: a marked character's state is 1
 *   (deleted soon) with the minutes it has left (readEntityList's extra int).
 * - The pick (StandInServer.pick) keeps the supporter the player chose in the session.
 */
class CharsJob implements StandInServer.Job {
    static final int DELETE_MINUTES = 3 * 24 * 60;

    final StandInServer server;
    /** Marked characters and when they were marked (ms). */
    final Map<StandInServer.Character, Long> marked = new LinkedHashMap<StandInServer.Character, Long>();

    CharsJob(StandInServer server) {
        this.server = server;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command != Network.SEND_ACTION || in.available() != 3 || s.account == null || s.map != null) {
            return false;
        }
        byte action = in.readByte();
        short id = in.readShort();
        for (StandInServer.Character c : s.account.characters) {
            if (c.id != id) {
                continue;
            }
            if (action == 0) {
                marked.put(c, System.currentTimeMillis());
                server.log.println("   " + c.name + " marked for deletion, " + minutesLeft(c) + " minutes left");
            } else if (action == 1 && marked.remove(c) != null) {
                server.log.println("   " + c.name + " no longer marked for deletion");
            } else {
                server.log.println("   (no action " + action + " for " + c.name + ")");
            }
            server.sendCharacters(s);
            return true;
        }
        server.kick(s, "No character " + id);
        return true;
    }

    int minutesLeft(StandInServer.Character c) {
        return DELETE_MINUTES - (int) ((System.currentTimeMillis() - marked.get(c)) / 60000);
    }

    /** The character's state in the list: 1 marked for deletion, 0 playable. */
    byte state(StandInServer.Character c) {
        return (byte) (marked.containsKey(c) ? 1 : 0);
    }

    /** The list entry's end: a marked character's minutes left follow a 1, others end with 0. */
    void writeExtra(StandInServer.Body b, StandInServer.Character c) throws IOException {
        if (!marked.containsKey(c)) {
            b.writeByte(0);
            return;
        }
        b.writeByte(1);
        b.writeInt(minutesLeft(c));
    }
}
