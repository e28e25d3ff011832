import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.Network;

/**
 * STAND-IN for the game server's East Cove, where the auto-play bots find their targets; it is not
 * the real server. Its rules:
 * - on East Cove stand the Quest Master (NPC_ID, the name the client's repeat-quest bot looks for),
 *   a crab and a boss, the Sea Serpent: a monster kind of catalogue type 2, spawned with rank 10
 *   (the client appends it to the name) and told as of faction 1 (44 handleMiscUpdate, kind 1);
 * - the Quest Master's repeat quest (tier 2) asks for QUEST_KILLS crabs: accepted (77, action 1)
 *   while offered, each crab killed while it runs counts (MapJob tells the kill), handed in (77,
 *   action 4) once enough are killed; then it is offered again. Each step is answered with a
 *   message (36); a step out of this order gets no answer;
 * - its repeat quests ask for level LEVEL: a character below it that enters East Cove is trained
 *   up to it (the main character's message again).
 * The fights themselves are MapJob's (its monsters are looked up here too).
 */
class BotsJob implements StandInServer.Job {
    static final short NPC_ID = 52;
    static final String NPC_NAME = "Quest Master";
    static final short QUEST_ID = 2;
    static final String QUEST_TITLE = "Crab Patrol";
    static final byte TIER_REPEAT = 2;
    static final int QUEST_KILLS = MapJob.QUEST_KILLS;   // the sailor's task, written by MapJob.writeQuest
    static final short LEVEL = 3;
    static final byte MISC = 44;               // handleMiscUpdate: kind 1, the monsters' faction
    static final byte BOSS_TYPE = 2;
    static final byte BOSS_RANK = 10;
    static final byte BOSS_FACTION = 1;

    final StandInServer server;
    final List<StandInServer.MapMonster> monsters = new ArrayList<StandInServer.MapMonster>();
    final StandInServer.MapMonster boss;
    /** The repeat quest for one character: 0 offered, 1 running, 2 ready to hand in. */
    final Map<StandInServer.Character, MapJob.QuestState> quests = new HashMap<StandInServer.Character, MapJob.QuestState>();

    BotsJob(StandInServer server) {
        this.server = server;
        StandInServer.MonsterKind serpent = new StandInServer.MonsterKind(2, "Sea Serpent", 10, 2, 50, 60);
        serpent.type = BOSS_TYPE;
        server.monsters.add(serpent);
        monsters.add(new StandInServer.MapMonster(20, server.monsters.get(0), 11 * 24, 4 * 24));
        boss = new StandInServer.MapMonster(21, serpent, 11 * 24, 7 * 24);
        boss.rank = BOSS_RANK;
        monsters.add(boss);
    }

    StandInServer.MapMonster monster(short id) {
        for (StandInServer.MapMonster m : monsters) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command != Network.SEND_QUEST_ACTION) {
            return false;
        }
        in.mark(16);
        byte action = in.readByte();
        short id = in.readShort();
        if (id != QUEST_ID) {
            in.reset();
            return false;
        }
        questAction(s, action);
        return true;
    }

    /** East Cove drawn: the trainer's level, the Quest Master, his quest, the crab and the boss. */
    void coveReady(StandInServer.Session s) throws IOException {
        if (s.playing == null || s.map != server.eastCove) {
            return;
        }
        if (s.playing.level < LEVEL) {
            s.playing.level = LEVEL;
            server.log.println("   " + s.playing.name + " trained to level " + LEVEL);
            server.sendMainCharacter(s);
        }
        server.standNpc(s, NPC_ID, NPC_NAME, "Repeat quests", 4 * 24, 8 * 24);
        sendQuest(s, quest(s));
        for (StandInServer.MapMonster m : monsters) {
            server.sendMonster(s, m);
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(1);
        b.writeShort(boss.id);
        b.writeByte(BOSS_FACTION);
        s.reply(MISC, b);
        server.log.println("   " + boss.kind.name + " " + boss.id + ": faction " + BOSS_FACTION);
    }

    MapJob.QuestState quest(StandInServer.Session s) {
        MapJob.QuestState q = quests.get(s.playing);
        if (q == null) {
            q = new MapJob.QuestState();
            quests.put(s.playing, q);
        }
        return q;
    }

    /** MapJob's news: a monster died; a crab counts toward a running repeat quest. */
    void killed(StandInServer.Session s, StandInServer.MapMonster m) throws IOException {
        MapJob.QuestState q = s.playing == null ? null : quests.get(s.playing);
        if (q == null || q.status != 1 || m.kind.id != 1) {
            return;
        }
        q.kills++;
        server.log.println("   quest " + QUEST_ID + ": " + q.kills + "/" + QUEST_KILLS + " crabs");
        if (q.kills >= QUEST_KILLS) {
            q.status = 2;
            sendQuest(s, q);
        }
    }

    void questAction(StandInServer.Session s, byte action) throws IOException {
        MapJob.QuestState q = s.playing == null ? null : quest(s);
        if (q == null || !(action == 1 && q.status == 0 || action == 4 && q.status == 2)) {
            server.log.println("   (quest " + QUEST_ID + ": no step " + action + " now)");
            return;
        }
        if (action == 1) {
            q.status = 1;
            q.kills = 0;
            server.log.println("   " + s.playing.name + " accepts repeat quest " + QUEST_ID);
            sendQuest(s, q);
            say(s, "Quest accepted: " + QUEST_TITLE + ". Defeat a crab.");
        } else {
            q.status = 0;
            server.log.println("   " + s.playing.name + " hands in repeat quest " + QUEST_ID);
            say(s, QUEST_TITLE + " hoàn thành! The Quest Master thanks you.");
            sendQuest(s, q);
        }
    }

    void say(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeUTF(text);
        s.reply(MapJob.NPC_DIALOG, b);
    }

    /** The quest in its state (21 readQuestList, subtype 1), in MapJob's layout with tier 2. */
    void sendQuest(StandInServer.Session s, MapJob.QuestState q) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(q.status);
        MapJob.writeQuest(b, q, QUEST_ID, TIER_REPEAT, QUEST_TITLE, NPC_ID, NPC_NAME, LEVEL,
                "1Crabs again on the cove.>0I will see to them.", "1Well done.>0Glad to help.");
        s.reply(MapJob.QUEST_LIST, b);
        server.log.println("   repeat quest " + QUEST_ID + " status " + q.status);
    }
}
