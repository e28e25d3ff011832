import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.net.Network;

/**
 * STAND-IN for the game's server, the map job: fights, drops and pick-ups, the other player on
 * the start map. It keeps the monsters' hp (StandInServer.mapMonsters), the drops lying on the
 * map and each character's quest, and answers from them. Its rules:
 * - an attack (Network.SEND_ATTACK: skill, target type, target id) on a living monster takes the
 *   skill's damage off its hp (the plain attack, skill 0, 12; the shortcut skill, SKILL_ID, 20);
 *   the reply (-93, onHpUpdate) carries the new hp and the hit's effect; the skill's cast comes
 *   first (-104, receiveSkillCast: its effect around the caster, frames served as image 24179),
 *   and it leaves the caster a buff, an aura for BUFF_MS (-12, handleBulkPlayerUpdate).
 *   At 0 hp the monster is
 *   dead: it drops its kind's item where it stood (-48, readSpawnList) and stands up again with
 *   full hp (10, onObjectSpawn) RESPAWN_MS later. An attack on a dead or unknown monster gets no
 *   answer.
 * - a drop is picked up once (54): the reply (-90, onAttack) sends it flying to the picker, and
 *   the item (Items' Crab Shell, its icon served by Items) goes into the picker's bag; a drop
 *   already taken gets no answer.
 * - standing on a gate of its map (Network.SEND_EXIT: the exit's index), the character goes to
 *   the map and place the gate leads to (13 readEnterMap, then 11 onEnterWorld: the loading
 *   screen); the start map's gate leads to East Cove, whose gate leads back.
 * - monster info (91) is answered with the monster's hp (-44, readEntityHealth).
 * - when the client has drawn the map, the other player, Mira, stands on it (-71 readObjectStatus
 *   makes the character, -84 handleCharInfo its looks and hp, 47 handleEventBatch its place), the
 *   NPC, the Old Sailor, too (14, receiveItemList), the shortcut keys hold the skill and
 *   SkillsJob's Whirlpool (-81, handleSkillList) and the quest list (21, readQuestList) offers the sailor's one quest; a
 *   server notice greets the character (39, handleServerInfo, style 3).
 * - the quest: accepted (77, action 1) while offered, it asks for QUEST_KILLS crabs; each crab
 *   killed while it runs counts (42, handleProgressInfo); when enough are killed it is ready to
 *   hand in (21, status 2), and handed in (77, action 4) it leaves the list (21, removed); each
 *   step is answered with a message (36). A step out of this order gets no answer. Handed in, it
 *   raises the character a level (levelUp).
 */
class MapJob implements StandInServer.Job {
    static final byte HP_UPDATE = -93;         // onHpUpdate: id, type, hp, max hp, effect, duration
    static final byte DROP = -48;              // readSpawnList: the items, then where they fall
    static final byte PICKED_UP = -90;         // onAttack: the drop flies to the picker
    static final byte ENTITY_HEALTH = -44;     // readEntityHealth: id, type, hp, damage, change
    static final byte OBJECT_STATUS = -71;     // readObjectStatus: makes the player, its path
    static final byte OBJECT_MOVES = 47;       // handleEventBatch: kind, id, x, y each
    static final byte SHORTCUTS = -81;         // handleSkillList: the shortcut keys' skill ids

    static final byte SERVER_INFO = 39;        // handleServerInfo: style, text, colour (style 3 draws)
    static final byte BUFF = -12;              // handleBulkPlayerUpdate: a buff on the characters listed
    /** The skill's buff on the caster: effect 2035 (an aura, frames image 24308) for BUFF_MS. */
    static final short BUFF_EFFECT = 2035;
    static final short BUFF_FRAMES = 24308;
    static final int BUFF_MS = 4000;
    static final byte SKILL_CAST = -104;       // receiveSkillCast (deferred): caster, type, skill, count, loop
    /** The shortcut skill: a cast of 10014 the client shows as effect 0x45 on the caster. */
    static final short SKILL_ID = 10014;
    /** The image code of effect 0x45's frames (24000 + 179): six frames of 54 x 25, at scale 2. */
    static final short EFFECT_FRAMES = 24179;
    static final int RESPAWN_MS = 4000;
    /** Drops are kind 4 (the client shows their icon from image code 2000 + icon, as Items serves it). */
    static final byte DROP_KIND = 4;

    /** An item lying on the map: its id, kind, picture, name. */
    static class Drop {
        short id;
        byte kind;
        short picture;
        String name;
        Items.Template template;
    }

    /** The other player standing on the start map. */
    static final short OTHER_ID = 900;
    static final String OTHER_NAME = "Mira";

    static final byte QUEST_LIST = 21;         // readQuestList: 0 the list, 1 one quest, 2 removed
    static final byte QUEST_PROGRESS = 42;     // handleProgressInfo: target, kind, done, needed
    static final byte NPC_DIALOG = 36;         // handleNpcDialog: mode 2, a message
    static final byte MAP_OBJECTS = 14;        // receiveItemList: the NPCs of the map
    static final short NPC_ID = 51;
    static final String NPC_NAME = "Old Sailor";
    static final short QUEST_ID = 1;
    static final String QUEST_TITLE = "Crab Trouble";
    static final int QUEST_KILLS = 1;

    /** The sailor's quest for one character: 0 offered, 1 running, 2 ready to hand in, 3 done. */
    static class QuestState {
        int status;
        int kills;
    }

    final java.util.Map<StandInServer.Character, QuestState> quests = new java.util.HashMap<StandInServer.Character, QuestState>();
    final StandInServer server;
    final List<Drop> drops = new ArrayList<Drop>();
    final Timer timer = new Timer(true);
    short nextDropId = 500;

    MapJob(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        switch (command) {
            case Network.SEND_ATTACK:
                attack(s, in.readShort(), in.readByte(), in.readShort());
                return true;
            case Network.SEND_PICKUP:
                pickUp(s, in.readShort(), in.readByte());
                return true;
            case Network.SEND_MONSTER_INFO:
                monsterInfo(s, in.readShort());
                return true;
            case Network.SEND_QUEST_ACTION:
                questAction(s, in.readByte(), in.readShort());
                return true;
            case Network.SEND_EXIT:
                exit(s, in.readByte());
                return true;
            case Network.REQUEST_IMAGE:
                short code = in.available() == 2 ? in.readShort() : 0;
                if (code != EFFECT_FRAMES && code != BUFF_FRAMES) {
                    return false;
                }
                StandInServer.Body b = new StandInServer.Body();
                b.writeShort(code);
                b.write(code == EFFECT_FRAMES ? frames(0xF0E040, 108, 50, 6) : frames(0x40A0F0, 86, 60, 4));
                s.reply(Items.IMAGE, b);
                server.log.println("   effect frames " + code);
                return true;
            default:
                return false;
        }
    }

    StandInServer.MapMonster monster(short id) {
        for (StandInServer.MapMonster m : server.mapMonsters) {
            if (m.id == id) {
                return m;
            }
        }
        return server.bots.monster(id);
    }

    /** The damage skill does: the plain attack 12, the shortcut skill 20. */
    static int damage(short skill) {
        return skill == SKILL_ID ? 20 : 12;
    }

    void attack(StandInServer.Session s, short skill, byte targetType, short targetId) throws IOException {
        StandInServer.MapMonster m = targetType == 1 ? monster(targetId) : null;
        if (s.playing == null || m == null || m.hp <= 0) {
            server.log.println("   (no living monster " + targetType + "/" + targetId + " to attack)");
            return;
        }
        if (skill == SKILL_ID) {
            StandInServer.Body cast = new StandInServer.Body();
            cast.writeShort(s.playing.id);
            cast.writeByte(0);
            cast.writeShort(skill);
            cast.writeShort(1);
            cast.writeByte(0);
            s.reply(SKILL_CAST, cast);
            StandInServer.Body buff = new StandInServer.Body();
            buff.writeByte(0);
            buff.writeShort(BUFF_EFFECT);
            buff.writeShort(s.playing.id);
            buff.writeByte(0);
            buff.writeShort(0);         // slot
            buff.writeShort(0);
            buff.writeInt(BUFF_MS);     // its lifetime
            buff.writeByte(0);          // on players:
            buff.writeByte(1);
            buff.writeShort(s.playing.id);
            buff.writeByte(0);          // no attribute bonus
            buff.writeByte(0);
            s.reply(BUFF, buff);
            server.log.println("   " + s.playing.name + " gets buff " + BUFF_EFFECT + " for " + BUFF_MS + " ms");
        }
        int damage = Math.min(m.hp, damage(skill));
        m.hp -= damage;
        server.log.println("   " + s.playing.name + " hits " + m.kind.name + " " + m.id + " with skill " + skill
                + " for " + damage + ", hp " + m.hp + "/" + m.kind.hp);
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(m.id);
        b.writeByte(1);
        b.writeInt(m.hp);
        b.writeInt(m.kind.hp);
        b.writeShort(skill == SKILL_ID ? 21 : 11);    // the hit's effect: sparks for the skill, a burst
        b.writeShort(0);            // played once (SkillsJob serves its frames)
        s.reply(HP_UPDATE, b);
        if (m.hp == 0) {
            die(s, m);
        }
    }

    /** A PNG strip of count frames of w x h, one colour, each frame lighter and with a darker edge. */
    static byte[] frames(int colour, int w, int h, int count) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h * count, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int f = 0; f < count; f++) {
            int c = colour | (f * 40 & 255);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1;
                    image.setRGB(x, f * h + y, 0xff000000 | (edge ? (c >> 1) & 0x7F7F7F : c));
                }
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The monster dies: its item falls where it stood; it stands up again later. */
    void die(final StandInServer.Session s, final StandInServer.MapMonster m) throws IOException {
        Drop d = new Drop();
        d.id = nextDropId++;
        d.kind = DROP_KIND;
        d.template = server.items.find(Items.POTION, Items.SHELL);
        d.picture = d.template.icon;
        d.name = d.template.name;
        drops.add(d);
        server.log.println("   " + m.kind.name + " " + m.id + " dies and drops " + d.name + " (drop " + d.id + ")");
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeShort(d.id);
        b.writeByte(d.kind);
        b.writeShort(d.picture);
        b.writeByte(0);             // name colour
        b.writeUTF(d.name);
        b.writeShort(m.id);         // it falls where the monster (type 1) stood
        b.writeByte(1);
        b.writeShort(-1);
        s.reply(DROP, b);
        QuestState q = quest(s);
        if (q.status == 1 && m.kind.id == 1) {
            q.kills++;
            server.log.println("   quest " + QUEST_ID + ": " + q.kills + "/" + QUEST_KILLS + " crabs");
            b = new StandInServer.Body();
            b.writeShort(m.kind.id);
            b.writeByte(1);         // kind 1: monsters to defeat
            b.writeShort(q.kills);
            b.writeShort(QUEST_KILLS);
            s.reply(QUEST_PROGRESS, b);
            if (q.kills >= QUEST_KILLS) {
                q.status = 2;
                sendQuest(s, q);
            }
        }
        server.bots.killed(s, m);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    m.hp = m.kind.hp;
                    try {
                        server.sendMonster(s, m);
                    } catch (IOException e) {
                        server.log.println("   (respawn not sent: " + e + ")");
                    }
                }
            }
        }, RESPAWN_MS);
    }

    void pickUp(StandInServer.Session s, short id, byte kind) throws IOException {
        Drop d = null;
        for (Drop each : drops) {
            if (each.id == id && each.kind == kind) {
                d = each;
            }
        }
        if (s.playing == null || d == null) {
            server.log.println("   (no drop " + id + " to pick up)");
            return;
        }
        drops.remove(d);
        server.items.add(s, d.template, 1);
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(d.id);
        b.writeByte(0);             // the drop's type as the client files it
        b.writeShort(s.playing.id);
        s.reply(PICKED_UP, b);
    }

    /** The character stands on exit index of its map: it goes to the map the exit leads to. */
    void exit(StandInServer.Session s, byte index) throws IOException {
        if (s.playing == null || s.map == null || index < 0 || index >= s.map.exits.size()) {
            server.log.println("   (no exit " + index + " here)");
            return;
        }
        StandInServer.Exit e = s.map.exits.get(index);
        server.log.println("   " + s.playing.name + " goes through the gate to " + e.to.title + " (map " + e.to.id + ")");
        server.sendEnterMap(s, e.to, e.toX, e.toY);
        server.sendEnterWorld(s);
    }

    void monsterInfo(StandInServer.Session s, short id) throws IOException {
        StandInServer.MapMonster m = monster(id);
        if (m == null) {
            server.log.println("   (no monster " + id + ")");
            return;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(m.id);
        b.writeByte(1);
        b.writeInt(m.hp);
        b.writeInt(0);
        b.writeInt(0);
        s.reply(ENTITY_HEALTH, b);
    }

    QuestState quest(StandInServer.Session s) {
        QuestState q = quests.get(s.playing);
        if (q == null) {
            q = new QuestState();
            quests.put(s.playing, q);
        }
        return q;
    }

    /** Accept (action 1) or hand in (action 4) the sailor's quest. */
    void questAction(StandInServer.Session s, byte action, short id) throws IOException {
        QuestState q = s.playing == null ? null : quest(s);
        if (q == null || id != QUEST_ID || !(action == 1 && q.status == 0 || action == 4 && q.status == 2)) {
            server.log.println("   (quest " + id + ": no step " + action + " now)");
            return;
        }
        if (action == 1) {
            q.status = 1;
            q.kills = 0;
            server.log.println("   " + s.playing.name + " accepts quest " + id + ": defeat " + QUEST_KILLS + " crab");
            sendQuest(s, q);
            say(s, "Quest accepted: " + QUEST_TITLE + ". Defeat a crab.");
        } else {
            q.status = 3;
            server.log.println("   " + s.playing.name + " hands in quest " + id);
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(2);
            b.writeShort(QUEST_ID);
            s.reply(QUEST_LIST, b);
            say(s, "Quest complete: " + QUEST_TITLE + ". The Old Sailor thanks you.");
            levelUp(s);
        }
    }

    static final byte CAST_RESULT = 59;         // messageResCastSpell: type, unit id and type, value

    /** The character rises a level: its message with the new level, then the level-up (result type 0) on it. */
    void levelUp(StandInServer.Session s) throws IOException {
        s.playing.level++;
        server.saveAccounts();
        server.sendMainCharacter(s);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeShort(s.playing.id);
        b.writeByte(0);
        b.writeShort(s.playing.level);
        s.reply(CAST_RESULT, b);
        server.log.println("   " + s.playing.name + " reaches level " + s.playing.level);
    }

    /** The server's answer to a quest step, shown in a message box (36 handleNpcDialog, mode 2). */
    void say(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeUTF(text);
        s.reply(NPC_DIALOG, b);
    }

    /** The quest in its state as readQuestList reads one (subtype 1, then its status). */
    void sendQuest(StandInServer.Session s, QuestState q) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(q.status);
        writeQuest(b, q);
        s.reply(QUEST_LIST, b);
    }

    /**
     * The quest's fields for its status (readQuestPacketType0, readDialogQuestPacket,
     * readFinishQuestPacket). A dialogue line starting with 1 is the NPC's, with 0 the player's.
     */
    static void writeQuest(StandInServer.Body b, QuestState q) throws IOException {
        writeQuest(b, q, QUEST_ID, (byte) 0, QUEST_TITLE, NPC_ID, NPC_NAME, (short) 1,
                "1Crabs are cutting my nets.>1Beat one for me, will you?>0I will.",
                "1You beat it! My nets are safe.>0Glad to help.");
    }

    /** A defeat-a-crab quest of the given tier, given and taken back by the NPC npcId (name). */
    static void writeQuest(StandInServer.Body b, QuestState q, short questId, byte tier, String title,
            short npcId, String name, short level, String offer, String thanks) throws IOException {
        b.writeShort(questId);
        b.writeByte(tier);          // 0 main quest, 2 repeat quest
        b.writeByte(0);             // kind
        b.writeUTF(title);
        b.writeShort(npcId);
        if (q.status == 0) {
            b.writeUTF(offer);
            b.writeByte(1);
            b.writeUTF("Defeat a crab.");
            b.writeUTF("The " + name + " wants a crab beaten.");
            b.writeShort(level);    // required level
        } else if (q.status == 1) {
            b.writeUTF("Beat a crab first.");
            b.writeUTF("Defeat a crab.");
            b.writeByte(1);
            b.writeByte(1);         // task kind 1: monsters of a kind
            b.writeShort(1);        // the crab
            b.writeShort(QUEST_KILLS);
            b.writeShort(q.kills);
            b.writeUTF("The " + name + " wants a crab beaten.");
            b.writeShort(level);
        } else {
            b.writeShort(npcId);    // hand it in to the NPC
            b.writeUTF(thanks);
            b.writeByte(1);
            b.writeUTF("Back to the " + name + ".");
            b.writeUTF("The crab is beaten.");
            b.writeUTF("Thank you.");
        }
    }

    /** The client has drawn the map: the other player and the NPC stand on it; the shortcut keys get the skill; the quest list. */
    public void mapReady(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(OTHER_ID);
        b.writeByte(2);             // facing
        b.writeShort(216);
        b.writeShort(192);
        s.reply(OBJECT_STATUS, b);
        b = new StandInServer.Body();
        b.writeShort(OTHER_ID);
        b.writeByte(0);             // category: a player
        b.writeByte(0);             // player type
        b.writeByte(1);             // class
        b.writeByte(0);             // hair
        b.writeByte(0);             // role
        b.writeByte(0);             // side
        b.writeUTF(OTHER_NAME);
        b.writeShort(100);
        b.writeInt(200);
        b.writeInt(200);
        b.writeShort(100);
        b.writeInt(0);
        b.writeByte(0);
        b.writeByte(0);             // body
        b.writeByte(0);             // face
        b.writeByte(5);             // display level
        s.reply(StandInServer.CHAR_INFO, b);
        b = new StandInServer.Body();
        b.writeByte(0);
        b.writeShort(OTHER_ID);
        b.writeShort(216);
        b.writeShort(192);
        s.reply(OBJECT_MOVES, b);
        server.log.println("   " + OTHER_NAME + " " + OTHER_ID + " at 216,192");
        b = new StandInServer.Body();
        b.writeByte(2);
        b.writeShort(SKILL_ID);
        b.writeShort(SkillsJob.SKILL_ID);
        s.reply(SHORTCUTS, b);
        b = new StandInServer.Body();
        b.writeByte(1);
        b.writeShort(NPC_ID);
        b.writeUTF(NPC_NAME);
        b.writeUTF("");             // info
        b.writeUTF("");             // image name
        b.writeShort(72);
        b.writeShort(96);
        b.writeByte(2);             // type
        b.writeByte(0);             // state
        b.writeByte(1);             // width
        b.writeByte(1);             // height
        b.writeByte(0);             // facing 0: a size follows
        b.writeByte(5);
        b.writeByte(5);
        s.reply(MAP_OBJECTS, b);
        server.log.println("   " + NPC_NAME + " " + NPC_ID + " at 72,96");
        QuestState q = quest(s);
        b = new StandInServer.Body();
        b.writeByte(0);
        for (int status = 0; status < 3; status++) {
            b.writeByte(q.status == status ? 1 : 0);
            if (q.status == status) {
                writeQuest(b, q);
            }
        }
        s.reply(QUEST_LIST, b);
        b = new StandInServer.Body();
        b.writeByte(3);
        b.writeUTF("Welcome aboard, " + s.playing.name + "!");
        b.writeByte(0);
        s.reply(SERVER_INFO, b);
        server.log.println("   notice to " + s.playing.name);
    }
}
