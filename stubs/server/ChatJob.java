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
    static final byte PARTY = 65;              // handleInventoryPacket: byte action (0 invitation, 5 list)
    static final byte FRIENDS = -103;
    static final byte MENTORSHIP = -58;        // handleClanMessage: byte type (2 the cards, 3 the player's relation)          // onItemUpdate: byte action (0 invitation, 2 list, 3 one more)

    static final short MIRA_ID = 900;
    static final String MIRA = "Mira";

    final StandInServer server;
    /** Every public line said on the start map, in order: the speaker's name and the text. */
    final List<String> publicLines = new ArrayList<String>();
    /** The player's friends, by name; Mira joins once the player accepts her invitation. */
    final List<String> friends = new ArrayList<String>();
    /** The party the player is in, by name (empty: none); Mira leads it. */
    final List<String> party = new ArrayList<String>();
    /** The player's mentor (null: none yet); Mira is the one master on the island. */
    String mentor;
    /** The requests waiting in the player's inbox, by the sender's id: "friend" or "party". */
    final java.util.Map<Integer, String> inbox = new java.util.LinkedHashMap<Integer, String>();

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
            case Network.SEND_ITEM_OP:
                // the inbox: (3, sender id) accepts a friend invitation
                if (in.available() != 5 || in.readByte() != 3) {
                    return false;
                }
                acceptFriend(s, in.readInt());
                return true;
            case Network.REQUEST_PANEL:
                // the mentorship window's two lists: 2 the cards, 3 the player's relation
                if (in.available() != 1) {
                    return false;
                }
                byte panel = in.readByte();
                if (panel == 2) {
                    sendMentorCards(s);
                } else if (panel == 3) {
                    sendRelation(s);
                } else {
                    return false;
                }
                return true;
            case Network.SEND_MEMBER_ID:
                // a card's ask (0, card id): ask that card's master to take the player as disciple
                if (in.available() != 5 || in.readByte() != 0) {
                    return false;
                }
                in.readInt();
                askMentor(s);
                return true;
            case Network.SEND_PACKET:
                // (2, 0): the friend list, asked for quietly (the block options check senders)
                if (in.available() != 5 || in.readByte() != 2) {
                    return false;
                }
                in.readInt();
                sendFriends(s);
                return true;
            case Network.SEND_SERVER_ACTION:
                // the friend list's join: (1, friend id) joins that friend's party
                if (in.available() != 5 || in.readByte() != 1) {
                    return false;
                }
                joinParty(s, in.readInt());
                return true;
            default:
                return false;
        }
    }

    /** The player joins a friend's party; only Mira is online, and only a friend may join hers. */
    void joinParty(StandInServer.Session s, int id) throws IOException {
        if (id != MIRA_ID || !friends.contains(MIRA)) {
            server.log.println("   no party of " + id + " to join");
            return;
        }
        party.clear();
        party.add(MIRA);
        party.add(name(s));
        server.log.println("   " + name(s) + " joins " + MIRA + "'s party: " + party);
        sendParty(s);
    }

    /** The whole party (action 5): each member's id, name, map, group (1 the leader) and zone. */
    void sendParty(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(5);
        b.writeByte(party.size());
        for (String member : party) {
            boolean mira = member.equals(MIRA);
            b.writeShort(mira ? MIRA_ID : s.playing.id);
            b.writeUTF(member);
            b.writeShort(1);                // on the start map
            b.writeByte(mira ? 1 : 0);
            b.writeByte(0);
        }
        s.reply(PARTY, b);
    }

    /**
     * The mentorship cards: Mira, the island's master (title 1), and once she is the player's
     * mentor the player too (title 2, her disciple).
     */
    void sendMentorCards(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeByte(mentor == null ? 1 : 2);
        writeCard(b, MIRA, 1, 5);
        if (mentor != null) {
            writeCard(b, name(s), 2, s.playing.level);
        }
        s.reply(MENTORSHIP, b);
        server.log.println("   mentorship cards for " + name(s) + (mentor == null ? ": Mira offers to teach" : ": Mira and her disciple"));
    }

    static void writeCard(StandInServer.Body b, String who, int title, int level) throws IOException {
        b.writeUTF(who);
        b.writeUTF(who);
        b.writeShort(0);            // hair
        b.writeShort(0);            // head
        b.writeShort(0);            // face
        b.writeByte(title);         // 1 master, 2 disciple
        b.writeShort(level);
        b.writeUTF("Start Island");
        b.writeByte(1);             // online
    }

    /**
     * The player's side of the relation: a disciple's seat (title 2), at level 1 with the
     * relation's points once Mira teaches, none before.
     */
    void sendRelation(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(3);
        b.writeByte(2);             // title: disciple
        b.writeByte(mentor == null ? 0 : 1);
        b.writeShort(mentor == null ? 0 : 10);
        b.writeShort(0);            // exp
        b.writeByte(mentor == null ? 0 : 1);
        if (mentor != null) {
            b.writeUTF("Master: " + mentor);
        }
        s.reply(MENTORSHIP, b);
    }

    /** The player asks Mira to be the mentor: she accepts, and the window's lists are sent again. */
    void askMentor(StandInServer.Session s) throws IOException {
        if (mentor != null) {
            server.log.println("   " + name(s) + " already has a mentor: " + mentor);
            return;
        }
        mentor = MIRA;
        server.log.println("   " + name(s) + " asks " + MIRA + " to be the mentor: she accepts");
        sendPrivate(s, MIRA, "I will teach you, " + name(s) + "!");
        sendMentorCards(s);
        sendRelation(s);
    }

    /** Mira, once she has heard the player, asks to be friends: an invitation in the inbox. */
    void inviteFriend(StandInServer.Session s) throws IOException {
        if (friends.contains(MIRA) || inbox.containsKey((int) MIRA_ID)) {
            return;
        }
        inbox.put((int) MIRA_ID, "friend");
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeShort(MIRA_ID);
        b.writeUTF(MIRA);
        s.reply(FRIENDS, b);
        server.log.println("   " + MIRA + " invites " + name(s) + " to be friends");
    }

    /** The player accepts a friend invitation from the inbox: the sender joins the friend list. */
    void acceptFriend(StandInServer.Session s, int id) throws IOException {
        if (!"friend".equals(inbox.get(id))) {
            server.log.println("   no friend invitation from " + id);
            return;
        }
        inbox.remove(id);
        friends.add(MIRA);
        server.log.println("   " + name(s) + " and " + MIRA + " are friends");
        sendFriends(s);
    }

    /** The whole friend list (action 2): the client shows it in the friend list window. */
    void sendFriends(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeByte(friends.size());
        for (String friend : friends) {
            writeMira(b);
        }
        s.reply(FRIENDS, b);
        server.log.println("   friends of " + name(s) + ": " + friends);
    }

    /** Mira as the friend and party lists carry a player: id, name, level, looks, online, status, score. */
    static void writeMira(StandInServer.Body b) throws IOException {
        b.writeInt(MIRA_ID);
        b.writeUTF(MIRA);
        b.writeShort(5);            // level
        b.writeShort(0);            // hair
        b.writeShort(0);            // head
        b.writeShort(0);            // face
        b.writeByte(1);             // priority: online
        b.writeUTF("Start Island");
        b.writeShort(0);            // score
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
        inviteFriend(s);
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
