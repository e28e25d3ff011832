import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.Network;

/**
 * STAND-IN for the game server's clan, which is not rebuilt here: one clan, "Sea Wolves", led by
 * Mira (id 900), with members, funds, a level, a notice, a chat log with one join request and an
 * event log. A character joins it as an officer (role 1) when it enters the map, and gets its clan
 * record (-60, readServerInfo: the clan, its captain, points and the own role). Every other reply
 * is a clan message (reply code -58, PacketHandler.handleClanMessage) computed from this state.
 *
 * Its rules: roles are 0 captain, 1 officer, 2 navigator, 10 crew; a lower number ranks higher.
 * Only the captain and officers kick, accept join requests and appoint; they act only on members
 * ranked below them, and only the captain appoints officers. No one kicks himself; anyone below the
 * captain may leave (member action 4). The notice may not be empty. The clan levels up while
 * status is 1, for level * 1000 funds; at level 5 it is at its top (status 2). The clan has five
 * skills (levels 0 to MAX_SKILL) and skill points: a captain or officer spends one point to raise a
 * skill one level (request 6). Each change is written to the event log. The clan's funds are its
 * gold, and it has ruby too (clan message 17); the member list names the captain (role 0).
 */
class ClanJob implements StandInServer.Job {
    static final byte CLAN = -58;
    static final byte CLAN_RECORD = -60;
    static final int MAX_LEVEL = 5;

    static class Member {
        short id;
        String name;
        byte role;
        short level;
        short ruby;
        int contribution;

        Member(int id, String name, int role, int level, int ruby, int contribution) {
            this.id = (short) id;
            this.name = name;
            this.role = (byte) role;
            this.level = (short) level;
            this.ruby = (short) ruby;
            this.contribution = contribution;
        }
    }

    /** A row of the chat or event log: kind -1 chat, -3 notice, 1 a join request. */
    static class Entry {
        short id;
        short playerId;
        String name;
        String text;
        byte kind;
        long time = System.currentTimeMillis();

        Entry(int id, int playerId, String name, String text, int kind) {
            this.id = (short) id;
            this.playerId = (short) playerId;
            this.name = name;
            this.text = text;
            this.kind = (byte) kind;
        }
    }

    final StandInServer server;
    final short clanId = 1;
    final String clanName = "Sea Wolves";
    int level = 3;
    int exp = 120;
    int funds = 5000;
    final int points = 120;
    final int ruby = 300;
    static final int MAX_SKILL = 10;
    final int[] skillLevels = {2, 1, 0, 0, 0};
    int skillPoints = 2;
    String notice = "Meet at Start Island at dusk.";
    final List<Member> members = new ArrayList<Member>();
    final List<Entry> chat = new ArrayList<Entry>();
    final List<Entry> events = new ArrayList<Entry>();
    int nextEntry = 1;

    ClanJob(StandInServer server) {
        this.server = server;
        members.add(new Member(900, "Mira", 0, 5, 40, 900));
        members.add(new Member(901, "Kuro", 2, 4, 10, 300));
        members.add(new Member(902, "Nell", 10, 2, 0, 50));
        chat.add(new Entry(nextEntry++, 900, "Mira", "Welcome aboard!", -1));
        chat.add(new Entry(nextEntry++, 903, "Tobi", "Tobi asks to join", 1));
        events.add(new Entry(nextEntry++, 900, "Mira", "Mira founded the clan", -2));
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        in.mark(1 << 16);
        boolean mine = false;
        try {
            mine = answer(s, command, in);
        } catch (java.io.EOFException | java.io.UTFDataFormatException e) {
            mine = false;              // another job's body
        }
        if (!mine) {
            in.reset();
        }
        return mine;
    }

    boolean answer(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        boolean mine = false;
        if (command == Network.SEND_REQUEST && in.available() > 3) {
            byte type = in.readByte();
            String text = in.readUTF();
            if (in.available() != 5) {
                return false;                   // (type, sub, bytes): another request
            }
            if (type == 0) {
                mine = true;
                post(s, text);
            } else if (type == 17) {
                mine = true;
                sendAll(s);
            }
        } else if (command == Network.SEND && in.available() > 3) {
            byte type = in.readByte();
            String text = in.readUTF();
            if (in.available() != 5) {
                return false;
            }
            if (type == 13) {
                mine = true;
                levelUp(s);
            } else if (type == 6) {
                mine = true;
                in.readInt();
                raiseSkill(s, in.readByte());
            } else if (type == 5) {
                mine = true;
                setNotice(s, text);
            } else if (type == 9) {
                mine = true;
                sendClan(s);
            }
        } else if (command == Network.SEND_TEXT) {
            byte type = in.readByte();
            if (type == 1) {
                mine = true;
                setNotice(s, in.readUTF());
            }
        } else if (command == Network.SEND_MESSAGE && in.available() > 3) {
            byte type = in.readByte();
            String name = in.readUTF();
            if (type == 7 || type == 16) {
                mine = true;
                answerJoin(s, name, in.readShort(), type == 7);
            }
        } else if (command == Network.SEND_MEMBER_ACTION) {
            byte action = in.readByte();
            String name = in.readUTF();
            int id = in.readInt();
            byte value = in.readByte();
            if (action == 1 || action == 3 || action == 4) {
                mine = true;
                memberAction(s, action, id, value);
            }
        }
        return mine;
    }

    /** A character entering the map joins the clan as an officer and learns its clan. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        if (s.playing == null || find(s.playing.id) != null) {
            return;
        }
        Member me = new Member(s.playing.id, s.playing.name, 1, s.playing.level, 0, 0);
        members.add(me);
        event(s.playing.id, s.playing.name, s.playing.name + " joined as officer");
        sendRecord(s, me);
        sendClan(s);
    }

    /** The character's clan record (-60, readServerInfo): the clan, its captain, points, own role. */
    void sendRecord(StandInServer.Session s, Member me) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(clanId);
        b.writeShort(1);                        // rank
        b.writeUTF(clanName);
        b.writeUTF(members.get(0).name);        // the captain
        b.writeShort(points);
        b.writeByte(me.role);
        b.writeByte(0);                         // flags
        b.writeInt(me.contribution);
        s.reply(CLAN_RECORD, b);
        server.log.println("   clan record: " + clanName + ", " + points + " points, role " + me.role);
    }

    void sendClan(StandInServer.Session s) throws IOException {
        StandInServer.Body b = body(0);
        b.writeShort(clanId);
        b.writeUTF(clanName);
        reply(s, b, "clan " + clanName);
    }

    /** The member list's refresh: the whole clan, members first. */
    void sendAll(StandInServer.Session s) throws IOException {
        for (Member m : members) {
            sendMember(s, m);
        }
        sendChat(s);
        sendNotice(s);
        sendLevel(s);
        sendEvents(s);
    }

    void sendMember(StandInServer.Session s, Member m) throws IOException {
        StandInServer.Body b = body(12);
        b.writeByte(0);
        b.writeShort(m.id);
        b.writeUTF(m.name);
        b.writeShort(m.level);
        b.writeByte(m.role);
        b.writeShort(members.indexOf(m) + 1);   // place in the clan
        b.writeShort(m.ruby);
        b.writeShort(0);                        // kills
        b.writeInt(m.contribution);
        b.writeShort(10);                       // looks: str, agi, int
        b.writeShort(10);
        b.writeShort(10);
        b.writeByte(0);
        reply(s, b, "member " + m.name + " role " + m.role);
    }

    void sendChat(StandInServer.Session s) throws IOException {
        StandInServer.Body b = body(9);
        b.writeShort(chat.size());
        for (Entry e : chat) {
            writeEntry(b, e);
        }
        reply(s, b, chat.size() + " chat rows");
    }

    void sendNotice(StandInServer.Session s) throws IOException {
        StandInServer.Body b = body(14);
        b.writeUTF(notice);
        reply(s, b, "notice " + notice);
    }

    void sendLevel(StandInServer.Session s) throws IOException {
        StandInServer.Body b = body(4);
        b.writeShort(exp);
        b.writeShort(level);
        for (int i = 1; i <= 5; i++) {
            b.writeShort(i * 100);              // exp of each level
        }
        reply(s, b, "level " + level);
        b = body(17);
        b.writeInt(funds);
        b.writeInt(ruby);
        reply(s, b, "funds " + funds + ", ruby " + ruby);
        sendSkills(s);
    }

    /** The skill levels (15), then the level-up state and the skill points (16). */
    void sendSkills(StandInServer.Session s) throws IOException {
        StandInServer.Body b = body(15);
        for (int l : skillLevels) {
            b.writeShort(l);
        }
        reply(s, b, "skills " + java.util.Arrays.toString(skillLevels));
        b = body(16);
        b.writeByte(level >= MAX_LEVEL ? 2 : 1);
        b.writeInt(skillPoints);
        reply(s, b, "status, " + skillPoints + " skill points");
    }

    /** Request 6: a skill point raises skill index one level. */
    void raiseSkill(StandInServer.Session s, byte index) throws IOException {
        Member me = s.playing == null ? null : find(s.playing.id);
        if (me == null || me.role > 1) {
            message(s, "Your rank does not allow it");
        } else if (index < 0 || index >= skillLevels.length || skillLevels[index] >= MAX_SKILL) {
            message(s, "That skill cannot rise");
        } else if (skillPoints <= 0) {
            message(s, "The clan has no skill points");
        } else {
            skillPoints--;
            skillLevels[index]++;
            sendSkills(s);
            event(me.id, me.name, "Clan skill " + (index + 1) + " raised to " + skillLevels[index]);
            sendEvents(s);
        }
    }

    void sendEvents(StandInServer.Session s) throws IOException {
        StandInServer.Body b = body(20);
        for (Entry e : events) {
            writeEntry(b, e);
        }
        reply(s, b, events.size() + " events");
    }

    void post(StandInServer.Session s, String text) throws IOException {
        Member m = s.playing == null ? null : find(s.playing.id);
        if (m == null || text.isEmpty()) {
            message(s, "Not in a clan");
            return;
        }
        Entry e = new Entry(nextEntry++, m.id, m.name, text, -1);
        chat.add(e);
        StandInServer.Body b = body(8);
        writeEntry(b, e);
        reply(s, b, "chat " + m.name + ": " + text);
    }

    /** The answer to a join request: id is the request's entry in the chat log. */
    void answerJoin(StandInServer.Session s, String name, short id, boolean accept) throws IOException {
        Member me = s.playing == null ? null : find(s.playing.id);
        Entry request = null;
        for (Entry e : chat) {
            if (e.kind == 1 && e.id == id) {
                request = e;
            }
        }
        if (me == null || me.role > 1 || request == null) {
            message(s, "You cannot answer this request");
            return;
        }
        chat.remove(request);
        StandInServer.Body b = body(11);
        b.writeShort(request.id);
        reply(s, b, "request of " + request.name + " answered");
        if (accept) {
            Member m = new Member(request.playerId, request.name, 10, 1, 0, 0);
            members.add(m);
            sendMember(s, m);
            event(m.id, m.name, me.name + " took " + m.name + " in");
        } else {
            event(request.playerId, request.name, me.name + " turned " + request.name + " away");
        }
        sendEvents(s);
    }

    /** Action 1 kicks, 3 appoints (value: the new role), 4 is the member leaving by himself. */
    void memberAction(StandInServer.Session s, byte action, int id, byte value) throws IOException {
        Member me = s.playing == null ? null : find(s.playing.id);
        Member target = find(id);
        if (me == null || target == null) {
            message(s, "No such member");
            return;
        }
        if (action == 4) {
            if (target != me || me.role == 0) {
                message(s, "The captain cannot leave the clan");
                return;
            }
            remove(s, target, me.name + " left the clan");
        } else if (target == me) {
            message(s, "You cannot do that to yourself");
        } else if (me.role > 1 || target.role <= me.role || action == 3 && value <= me.role) {
            message(s, "Your rank does not allow it");
        } else if (action == 1) {
            remove(s, target, me.name + " kicked " + target.name);
        } else {
            target.role = value;
            sendMember(s, target);
            event(target.id, target.name, me.name + " made " + target.name + " role " + value);
            sendEvents(s);
        }
    }

    void remove(StandInServer.Session s, Member m, String text) throws IOException {
        members.remove(m);
        StandInServer.Body b = body(12);
        b.writeByte(1);
        b.writeUTF(m.name);
        reply(s, b, "member " + m.name + " removed");
        event(m.id, m.name, text);
        sendEvents(s);
    }

    void setNotice(StandInServer.Session s, String text) throws IOException {
        Member me = s.playing == null ? null : find(s.playing.id);
        if (me == null || me.role > 1) {
            message(s, "Your rank does not allow it");
            return;
        }
        if (text.isEmpty()) {
            message(s, "The notice may not be empty");
            return;
        }
        notice = text;
        sendNotice(s);
        event(me.id, me.name, me.name + " wrote a new notice");
        sendEvents(s);
    }

    void levelUp(StandInServer.Session s) throws IOException {
        Member me = s.playing == null ? null : find(s.playing.id);
        int cost = level * 1000;
        if (me == null || me.role > 1) {
            message(s, "Your rank does not allow it");
        } else if (level >= MAX_LEVEL) {
            message(s, "The clan is at its top level");
        } else if (funds < cost) {
            message(s, "The clan needs " + cost + " funds");
        } else {
            funds -= cost;
            level++;
            sendLevel(s);
            event(me.id, me.name, "Clan raised to level " + level);
            sendEvents(s);
        }
    }

    void event(int playerId, String name, String text) {
        events.add(new Entry(nextEntry++, playerId, name, text, -2));
    }

    void message(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = body(21);
        b.writeUTF(text);
        reply(s, b, "refused: " + text);
    }

    Member find(int id) {
        for (Member m : members) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    static void writeEntry(StandInServer.Body b, Entry e) throws IOException {
        b.writeShort(e.id);
        b.writeShort(e.playerId);
        b.writeUTF(e.name);
        b.writeUTF(e.text);
        b.writeByte(e.kind);
        b.writeLong(e.time);
    }

    static StandInServer.Body body(int type) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(type);
        return b;
    }

    void reply(StandInServer.Session s, StandInServer.Body b, String what) throws IOException {
        server.log.println("   clan: " + what);
        s.reply(CLAN, b);
    }
}
