package bot.auto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.silvershield.haitacVN.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import app.game.MainGameView;
import app.io.MessageReader;
import app.net.Network;
import app.net.PacketHandler;
import app.socket.NetManager;
import game.GameStrings;
import game.Quest;
import game.entity.ItemTemplate;
import game.entity.Monster2;
import game.entity.MonsterData;
import ui2.GameplayScreen;
import game.entity.AutoPlayer;
import game.entity.Player;
import ui2.GameScreen;

/**
 * The bots as the map's frame runs them (GameScreen.updateBots): the boss hunt looks for the
 * boss (a monster of faction 1 and group 2, alive), casts skill slot 2 within 180 of it, walks when
 * farther (the walk it sets, as AutoQuest's, is taken by the player's update), and stops when
 * there is none or when the boss whose name holds "10" dies; the repeat-quest bot does not
 * start where the repeat-quest NPC is not on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AutoBotsTest {
    private AutoPlayer me;

    @Before
    public void start() {
        Robolectric.buildActivity(GameMidlet.class).setup();
        me = new AutoPlayer();
        me.x = 100;
        me.y = 100;
        GameScreen.mainPlayer = me;
        GameScreen.players.clear();
        GameScreen.players.add(me);
        GameScreen.targetPlayer = null;
        MainGameView.activeScreen = null;
        AutoWalker.reset();
        // the boss hunt switched on, as the auto-play menu's yes does
        GameScreen.autoMode = true;
        AutoWalker.walking = true;
    }

    private Player boss(int x, String name) {
        Player b = new Player();
        b.actorType = 1;
        b.faction = 1;
        b.groupType = 2;
        b.hp = 500;
        b.x = x;
        b.y = 100;
        b.displayName = name;
        GameScreen.players.add(b);
        return b;
    }

    @Test
    public void theBossHuntStopsAndSaysSoWhenNoBossIsOnTheMap() {
        Player other = boss(150, "Crab");
        other.groupType = 1;   // not a boss
        GameScreen.updateBots();
        assertFalse(GameScreen.autoMode);
        assertNotNull(MainGameView.activeScreen);
        assertNull(me.pendingAction);
    }

    @Test
    public void theBossHuntCastsSlotTwoInReachAndStopsWhenTheBoss10Dies() {
        Player b = boss(250, "Boss 10");
        GameScreen.updateBots();
        assertSame(b, GameScreen.targetPlayer);
        assertEquals(2, me.actionSubType);
        assertNotNull(me.pendingAction);

        b.hp = 0;
        GameScreen.updateBots();
        assertFalse(GameScreen.autoMode);
        assertNotNull(MainGameView.activeScreen);
    }

    @Test
    public void theBossHuntWalksToABossFartherThan180ThenCasts() {
        boss(400, "Boss 10");
        me.moveSpeed = 26;
        GameScreen.updateBots();
        assertTrue(AutoWalker.moving);
        assertNull(me.pendingAction);
        // the map's frame: the bots, then each player's update, which walks the main player
        for (int i = 0; i < 200 && me.pendingAction == null; i++) {
            me.update();
            GameScreen.updateBots();
        }
        assertTrue(me.x > 220 && me.x < 400);
        assertEquals(100, me.y);
        assertEquals(2, me.actionSubType);
        assertNotNull(me.pendingAction);
    }

    @Test
    public void theQuestBotsWalkIsTakenOnceSoATapWalksElsewhereAfterIt() {
        me.moveSpeed = 26;
        assertFalse(AutoQuest.tryMoveTo(130, 100));
        me.update();
        assertEquals(102, me.x);
        me.targetX = 60;   // a tap on the map, as GameScreen sets it
        for (int i = 0; i < 30; i++) {
            me.update();
        }
        assertEquals(60, me.x);
    }

    @Test
    public void theBossHuntGoesOnWhenABossWithout10InItsNameDies() {
        Player b = boss(250, "Boss");
        GameScreen.updateBots();
        assertNotNull(me.pendingAction);
        b.hp = 0;
        GameScreen.updateBots();
        assertTrue(GameScreen.autoMode);
        assertNull(MainGameView.activeScreen);
    }

    @Test
    public void theBossIsTheMonsterWhoseKindTypeRankAndFactionTheMessagesTell() throws Exception {
        MainGameView.currentTime = System.currentTimeMillis();
        byte[] entry = bytes(b -> {
            b.writeShort(2);            // the catalogue entry: kind 2, of type 2
            b.writeUTF("Sea Serpent");
            b.writeShort(10);
            b.writeShort(2);
            b.writeInt(50);
            b.writeByte(2);
            b.writeByte(0);
            b.writeByte(0);
            b.writeShort(60);
        });
        MonsterData.loadOne(new DataInputStream(new ByteArrayInputStream(entry)));
        GameplayScreen.isRunning = true;
        PacketHandler handler = new PacketHandler();
        handler.onObjectSpawn(new MessageReader((byte) 10, bytes(b -> {
            b.writeShort(21);
            b.writeShort(2);
            b.writeShort(250);
            b.writeShort(100);
            b.writeShort(10);
            b.writeInt(60);
            b.writeInt(60);
            b.writeShort(0);
            b.writeShort(2);
            b.writeByte(0);
            b.writeByte(10);            // rank
        })));
        Player boss = Player.findPlayer(21, (byte) 1);
        assertNull(new AutoWalker().findTarget());
        handler.handleMiscUpdate(new MessageReader((byte) 44, bytes(b -> {
            b.writeByte(1);
            b.writeByte(1);
            b.writeShort(21);
            b.writeByte(1);             // faction 1
        })));
        assertSame(boss, new AutoWalker().findTarget());
        MonsterData.loadOne(new DataInputStream(new ByteArrayInputStream(entry)));   // read again
        waiting().clear();
        ((Monster2) boss).applyData(Monster2.getMonsterCat(2));     // as the map applies it again
        assertTrue(boss.displayName.contains("10"));
        assertEquals(0, waiting().size());      // the entry read is not asked for again
    }

    /** The frames queued for the server (the test has no connection). */
    private static java.util.List<?> waiting() throws Exception {
        Field f = NetManager.class.getDeclaredField("waiting");
        f.setAccessible(true);
        return (java.util.List<?>) f.get(NetManager.getInstance());
    }

    @Test
    public void theRepeatQuestBotFindsItsNpcByNameAndTakesTheQuestWithTheQuestAction() throws Exception {
        GameScreen.players.add(new ItemTemplate(GameStrings.questNpcName, "", (short) 52, (short) 100, (short) 100,
                (byte) 1, (byte) 1, (byte) 0));
        Quest quest = new Quest((short) 2);
        quest.npcId = 52;
        quest.tier = 2;
        AutoPlayer.questList.clear();
        AutoPlayer.questList.add(quest);
        assertTrue(AutoQuest.ensureQuestTarget());
        java.util.List<?> sent = waiting();
        sent.clear();
        AutoQuest.timerStage = 1;       // the quest's lines shown: the next timer step takes it
        AutoQuest.sendStartQuest();
        assertEquals(1, sent.size());
        assertArrayEquals(new byte[] {Network.SEND_QUEST_ACTION, 0, 0, 0, 3, 1, 0, 2}, (byte[]) sent.get(0));
    }

    @Test
    public void theRepeatQuestBotBesideItsNpcAnswersADoneQuestOnceOverSeveralFrames() throws Exception {
        GameScreen.autoMode = false;
        me.hp = 100;
        GameScreen.players.add(new ItemTemplate(GameStrings.questNpcName, "", (short) 52, (short) 100, (short) 100,
                (byte) 1, (byte) 1, (byte) 0));
        Quest quest = new Quest((short) 2);
        quest.npcId = 52;
        quest.status = 2;               // its tasks done: the NPC is to be answered
        AutoPlayer.questList.clear();
        AutoPlayer.questList.add(quest);
        AutoPlayer.inventoryLimit = AutoPlayer.inventoryList.size() + 10;
        GameScreen.autoQuestOn = true;  // as the menu's yes turns it on
        AutoQuest.questActive = true;
        AutoQuest.attackPending = false;
        java.util.List<?> sent = waiting();
        sent.clear();
        for (int i = 0; i < 4; i++) {
            GameScreen.updateBots();
        }
        AutoQuest.resetAutoState();     // off again, as the menu turns it off
        assertEquals(1, sent.size());
        assertArrayEquals(new byte[] {Network.SEND_QUEST_ACTION, 0, 0, 0, 3, 4, 0, 2}, (byte[]) sent.get(0));
    }

    @Test
    public void theRunningRepeatQuestBotStopsAndSaysSoWhenItsNpcIsGone() {
        GameScreen.autoMode = false;
        me.hp = 100;
        GameScreen.autoQuestOn = true;  // running, but the NPC is not on this map
        AutoQuest.questActive = true;
        AutoQuest.attackPending = false;
        GameScreen.updateBots();
        assertFalse(GameScreen.autoQuestOn);
        assertTrue(String.join(" ", MainGameView.activeScreen.labels)
                .contains(GameStrings.autoQuestNoRepeatQuestOnMap));
    }

    private interface Body {
        void write(DataOutputStream b) throws Exception;
    }

    private static byte[] bytes(Body body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.write(new DataOutputStream(out));
        return out.toByteArray();
    }

    @Test
    public void theRepeatQuestBotDoesNotStartWithoutItsNpc() {
        GameScreen.autoMode = false;
        assertFalse(AutoQuest.ensureQuestTarget());
        assertFalse(GameScreen.autoQuestOn);
        assertNotNull(MainGameView.activeScreen);
    }
}
