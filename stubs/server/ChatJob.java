import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.Network;

/**
 * STAND-IN for the game server's chat and other-player requests (not the game's server): it plays
 * the other player, "Mira" (id 900, class 1, level 5), and answers from its own small state: the
 * player's friends, party, request inbox and the block flag for private messages.
 *
 * Its rules: a public message is heard by Mira, who answers privately; a private message to Mira
 * gets her answer, one to anyone else a notice that nobody of that name is online; an empty message
 * is refused (logged, no answer).
 */
class ChatJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte CHAT_MESSAGE = 23;       // readChatMessage: utf channel or sender, utf text
    static final byte QUICK_CHAT = -80;        // handleChatMessage: short id, byte category, byte phrase

    static final short MIRA_ID = 900;
    static final String MIRA = "Mira";

    final StandInServer server;
    /** Every public line said on the start map, in order: the speaker's name and the text. */
    final List<String> publicLines = new ArrayList<String>();

    ChatJob(StandInServer server) {
        this.server = server;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        switch (command) {
            case Network.SEND_CHAT_MESSAGE:
                publicChat(s, in.readUTF());
                return true;
            case Network.SEND_MESSAGE:
                // (to, text): two strings filling the body; the clan's (byte, text, short, byte) is not this job's
                in.mark(in.available());
                try {
                    String to = in.readUTF();
                    String text = in.readUTF();
                    if (in.available() == 0) {
                        privateChat(s, to, text);
                        return true;
                    }
                } catch (IOException e) {
                    // not two strings
                }
                in.reset();
                return false;
            default:
                return false;
        }
    }

    String name(StandInServer.Session s) {
        return s.playing == null ? "?" : s.playing.name;
    }

    void publicChat(StandInServer.Session s, String text) throws IOException {
        if (text.trim().isEmpty()) {
            server.log.println("   empty public message refused");
            return;
        }
        publicLines.add(name(s) + ": " + text);
        server.log.println("   " + name(s) + " says on the map: " + text);
        // Mira, standing near, nods (phrase 0 over her head) and writes to the speaker.
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(MIRA_ID);
        b.writeByte(0);
        b.writeByte(0);
        s.reply(QUICK_CHAT, b);
        sendPrivate(s, MIRA, "Hi " + name(s) + ", I heard you say \"" + text + "\"");
    }

    void privateChat(StandInServer.Session s, String to, String text) throws IOException {
        if (text.trim().isEmpty()) {
            server.log.println("   empty private message refused");
            return;
        }
        server.log.println("   " + name(s) + " writes to " + to + ": " + text);
        if (to.equals(MIRA)) {
            sendPrivate(s, MIRA, "You wrote " + text.length() + " letters to me. Nice to meet you!");
        } else {
            sendPrivate(s, to, to + " is not online");
        }
    }

    /** A private line from sender: readChatMessage opens (or fills) the sender's tab. */
    void sendPrivate(StandInServer.Session s, String sender, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeUTF(sender);
        b.writeUTF(text);
        s.reply(CHAT_MESSAGE, b);
        server.log.println("   " + sender + " to " + name(s) + ": " + text);
    }
}
