import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.Network;

/**
 * STAND-IN for the game server's chat and other-player requests (not the game's server): it plays
 * the other player, "Mira" (id 900, class 1, level 5), and answers from its own small state: the
 * player's friends, party, inbox requests (friend, trade), mentor and the open trade. (Blocking
 * private messages is the client's own option: it drops them; the server sends them all.)
 *
 * Its rules:
 * - a public line is heard by Mira: she nods (a quick phrase over her head), writes privately, and
 *   invites the player to be friends (once); an empty line is refused (logged, no answer);
 * - a private line to Mira gets her answer, one to anyone else "not online"; one to Mira naming a
 *   trade makes her invite the player to trade;
 * - an invitation is accepted only if it waits in the inbox; a friend's party may be joined, no
 *   one else's;
 * - the mentorship window's lists are MenuJob's (Mira the master); asking her to teach makes her
 *   the player's mentor once;
 * - in a trade the player puts in an item and Mira offers gold for it (10 a level for equipment,
 *   2 a piece otherwise); confirming before both locked is refused; the confirm moves the item to
 *   Mira and the gold to the player.
 */
class ChatJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte CHAT_MESSAGE = 23;       // readChatMessage: utf channel or sender, utf text
    static final byte QUICK_CHAT = -80;        // handleChatMessage: short id, byte category, byte phrase
    static final byte PARTY = 65;              // handleInventoryPacket: byte action (0 invitation, 5 list)
    static final byte FRIENDS = -103;          // onItemUpdate: byte action (0 invitation, 2 list, 3 one more)
    static final byte TRADE = 33;              // handleUiUpdate: byte action, byte side (0 the player, 1 Mira)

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
    /** The open trade with Mira: the item the player puts in, Mira's gold, who locked. */
    boolean trading;
    Items.Item tradeItem;
    int miraGold;
    boolean playerLocked;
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
            case Network.SEND_MEMBER_ID:
                // a card's ask (0, card id): ask that card's master to take the player as disciple
                if (in.available() != 5 || in.readByte() != 0) {
                    return false;
                }
                in.readInt();
                askMentor(s);
                return true;
            case Network.SEND_ITEM_ACTION:
                // the inbox: (6, sender id) accepts a trade invitation
                if (in.available() != 3 || in.readByte() != 6) {
                    return false;
                }
                acceptTrade(s, in.readShort());
                return true;
            case Network.SEND_COMMAND:
                // the trade window: operation, item id, item type, amount, text
                if (in.available() < 10) {
                    return false;
                }
                trade(s, in.readByte(), in.readShort(), in.readByte(), in.readInt(), in.readUTF());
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

    /** Mira asks to trade (a private message of the player's named trade): an invitation in the inbox. */
    void inviteTrade(StandInServer.Session s) throws IOException {
        inbox.put((int) MIRA_ID, "trade");
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(6);
        b.writeByte(1);
        b.writeShort(MIRA_ID);
        b.writeUTF(MIRA);
        s.reply(TRADE, b);
        server.log.println("   " + MIRA + " invites " + name(s) + " to trade");
    }

    /** The player accepts the trade invitation: the trade window opens with Mira. */
    void acceptTrade(StandInServer.Session s, short id) throws IOException {
        if (!"trade".equals(inbox.get((int) id))) {
            server.log.println("   no trade invitation from " + id);
            return;
        }
        inbox.remove((int) id);
        trading = true;
        tradeItem = null;
        miraGold = 0;
        playerLocked = false;
        tradeMessage(s, 0, 0).writeUTF(MIRA);
        flush(s);
        server.log.println("   " + name(s) + " trades with " + MIRA);
    }

    StandInServer.Body pending;

    StandInServer.Body tradeMessage(StandInServer.Session s, int action, int side) throws IOException {
        pending = new StandInServer.Body();
        pending.writeByte(action);
        pending.writeByte(side);
        return pending;
    }

    void flush(StandInServer.Session s) throws IOException {
        s.reply(TRADE, pending);
    }

    /**
     * The trade window's operations: 1 puts an item in (Mira answers with her gold: 10 for each
     * level of equipment, 2 a piece for anything else), 3 locks (Mira locks too), 4 confirms (the
     * item goes to Mira, her gold to the player, the window closes), 5 cancels, 2 says something.
     */
    void trade(StandInServer.Session s, byte op, short id, byte type, int amount, String text) throws IOException {
        if (!trading) {
            server.log.println("   no trade open (operation " + op + ")");
            return;
        }
        if (op == 1) {
            Items.Item item = Items.inBag(s.playing, type, id);
            if (item == null || type == 6) {
                server.log.println("   nothing to put in: type " + type + " id " + id);
                return;
            }
            tradeItem = item;
            // the whole item (format 1), as the bag carries it
            tradeMessage(s, 1, 0).writeByte(type);
            pending.writeByte(1);
            Items.writeItem(pending, item);
            flush(s);
            miraGold = item.template.type == Items.EQUIPMENT ? 10 * Math.max(1, item.template.level) : 2 * Math.max(1, amount);
            tradeMessage(s, 1, 1).writeByte(6);
            pending.writeInt(miraGold);
            flush(s);
            server.log.println("   " + name(s) + " offers " + item.template.name + ", " + MIRA + " offers " + miraGold + " gold");
        } else if (op == 3) {
            if (tradeItem == null) {
                server.log.println("   nothing offered yet");
                return;
            }
            playerLocked = true;
            tradeMessage(s, 3, 0);
            flush(s);
            tradeMessage(s, 3, 1);
            flush(s);
            server.log.println("   both locked");
        } else if (op == 4) {
            if (!playerLocked) {
                server.log.println("   confirm before lock refused");
                return;
            }
            tradeMessage(s, 4, 0);
            flush(s);
            tradeMessage(s, 4, 1);
            flush(s);
            server.items.remove(s, tradeItem, 1);
            server.items.addGold(s, miraGold);
            trading = false;
            tradeMessage(s, 5, 0).writeUTF("Trade done: " + tradeItem.template.name + " for " + miraGold + " gold");
            flush(s);
            server.log.println("   trade done: " + tradeItem.template.name + " to " + MIRA + ", " + miraGold + " gold to " + name(s));
        } else if (op == 5) {
            trading = false;
            server.log.println("   " + name(s) + " cancels the trade");
        } else if (op == 2) {
            tradeMessage(s, 2, 0).writeUTF(text);
            flush(s);
        }
    }

    /**
     * The player asks a master of the mentorship window (MenuJob answers its lists: Mira the
     * master) to teach: Mira accepts once and says so; a second ask gets her reminder.
     */
    void askMentor(StandInServer.Session s) throws IOException {
        if (mentor != null) {
            server.log.println("   " + name(s) + " already has a mentor: " + mentor);
            sendPrivate(s, MIRA, "I am teaching you already, " + name(s) + ".");
            return;
        }
        mentor = MIRA;
        server.log.println("   " + name(s) + " asks " + MIRA + " to be the mentor: she accepts");
        sendPrivate(s, MIRA, "I will teach you, " + name(s) + "!");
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
            if (text.toLowerCase().contains("trade")) {
                inviteTrade(s);
            }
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
