/*
 * NetManager is connected to a loopback ServerSocket whose dispatcher ignores all input, so the
 * requests the client sends can be read from the accepted socket. A 20 by 12 map with a shore
 * border is loaded, and the main player is put at (120, 144). Each test acts through the client's
 * own calls (performAction, activate, onTick, onCreate, handleTouch) and reads what was sent with
 * nextRequest. The server's side is played by reply, which looks up a PacketHandler method by name
 * through reflection and passes it a message built by message. When no request comes within the
 * 500 ms read timeout, nextRequest returns "nothing", which the tests use to prove that no request
 * was sent. Players, quests, effects and HUD lists are static and shared between tests, so several
 * tests clear or reset them before use.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.silvershield.haitacVN.GameMidlet;

import app.core.Font;
import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import app.socket.NetManager;
import client.ClientBase;
import game.GameStrings;
import game.Particle;
import game.Quest;
import game.ValueSlider;
import game.entity.AutoPlayer;
import game.entity.ItemTemplate;
import game.entity.Player;
import game.entity.Unit;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.GameplayScreen;
import ui2.WindowBase;

/**
 * The map jobs through the program's own classes: the requests the player's actions send (read
 * from a socket standing in for the server) and the server's replies fed to PacketHandler as
 * they arrive: fight, pick-up, quest, gate, and the rules they rest on (attack range, quest level,
 * walkable cells).
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {
    private ServerSocket server;
    private DataInputStream requests;
    /**
     * A fresh handler per test object, called only through reply and the -104 test below.
     */
    private final PacketHandler handler = new PacketHandler();

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Every callback is empty, so nothing the client receives on this socket changes game
        // state; replies are fed to the handler directly instead.
        NetManager.getInstance().setDispatcher(new ClientBase() {
            public void handlePacket(MessageReader reader) {
            }

            public void tick() {
            }

            public void onDisconnect() {
            }

            public void onReconnect() {
            }
        });
        NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
        Socket peer = server.accept();
        // This read timeout is how long nextRequest waits before it answers "nothing".
        peer.setSoTimeout(500);
        requests = new DataInputStream(peer.getInputStream());
        // Spins in 5 ms steps until the client reports the connection is up, so the first request
        // is not attempted before then.
        while (!NetManager.getInstance().isConnected()) {
            Thread.sleep(5);
        }
        // a 20 x 12 map of open water with a shore all round
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream map = new DataOutputStream(bytes);
        map.writeShort(20);
        map.writeShort(12);
        // Two identical layers: cells on the first or last row or column are 1 (shore), all the
        // rest are 0 (open water).
        for (int layer = 0; layer < 2; layer++) {
            for (int r = 0; r < 12; r++) {
                for (int c = 0; c < 20; c++) {
                    map.writeByte(c == 0 || r == 0 || c == 19 || r == 11 ? 1 : 0);
                }
            }
        }
        GameConfig config = new GameConfig();
        config.setMapData(bytes.toByteArray());
        // One config goes into all three static fields, so movement and tap checks all read the
        // same cells.
        MainGameView.map = MainGameView.mapConfig = MainGameView.world = config;
        GameScreen.clearOtherPlayers();
        GameScreen.mainPlayer.id = 7;
        GameScreen.mainPlayer.setPosition(120, 144);
        GameScreen.mainPlayer.moveSpeed = 26;
    }

    @After
    public void tearDown() throws IOException {
        NetManager.getInstance().close();
        server.close();
    }

    @Test
    public void tappingAMonsterAttacksItAndTheHitShowsUntilItDies() throws Exception {
        Player crab = crabAt(216, 96);
        GameScreen.targetPlayer = crab;
        // Action 2 with a target set is the attack; the target here is the crab at (216, 96),
        // close enough to be hit without walking.
        GameScreen.mainPlayer.performAction(2);
        assertEquals("100 [0, 0, 1, 0, 1]", nextRequest());  // attack: skill 0, type 1, id 1

        // onHpUpdate body: id 1, type 1, hp 18, max 30, then two shorts. The number shown is the
        // hp lost, 30 − 18 = 12; the next reply drops hp from 18 to 0, which shows −18 and kills
        // the crab.
        reply("onHpUpdate", (short) 1, (byte) 1, 18, 30, (short) 11, (short) 10);
        assertEquals("-12", lastNumber());
        assertFalse(crab.isDead());
        reply("onHpUpdate", (short) 1, (byte) 1, 0, 30, (short) 11, (short) 10);
        assertEquals("-18", lastNumber());
        assertTrue(crab.isDead());
        GameScreen.mainPlayer.performAction(2);
        assertEquals("nothing", nextRequest());            // a dead monster is not attacked
    }

    @Test
    public void theShortcutSkillsCastIsQueuedThenPlaysItsEffectOnTheCaster() throws Exception {
        org.robolectric.Robolectric.buildActivity(GameMidlet.class).setup();   // the record store the effect's art is looked up in
        // Set before the -104 message is fed, since the cast below is expected to be queued on
        // objFireQueue rather than played at once.
        GameplayScreen.isRunning = true;
        // Caster id 7 is the main player, so the effect is placed on him.
        handler.handleCommandMinus104(message((byte) -104, (short) 7, (byte) 0, (short) 10014, (short) 1, (byte) 0));
        MessageReader cast = (MessageReader) GameScreen.objFireQueue.get(GameScreen.objFireQueue.size() - 1);
        assertEquals(-104, cast.command);                   // deferred to the next frame
        // Taken off the queue by hand, so the frame code does not play it a second time after
        // playDeferred.
        GameScreen.objFireQueue.removeAt(GameScreen.objFireQueue.size() - 1);
        handler.playDeferred(cast);
        app.anim.EffectView effect = (app.anim.EffectView) GameScreen.effects.get(GameScreen.effects.size() - 1);
        assertEquals(0x45, effect.accum);
        assertEquals(GameScreen.mainPlayer.x, effect.limitX); // on the caster, where it stands
        assertEquals(GameScreen.mainPlayer.y, effect.limitY);
    }

    @Test
    public void theServersNoticeShowsOnTheHudForAWhile() throws Exception {
        GameMidlet.assets = RuntimeEnvironment.getApplication().getAssets();
        Font.loadFonts();
        GameHud.infoMessages.clear();
        // A notice message: a byte 3, the text, then a byte 0. Its text becomes the first
        // FloatingText in GameHud.infoMessages.
        reply("handleServerInfo", (byte) 3, "Welcome aboard, Roger!", (byte) 0);
        assertEquals("Welcome aboard, Roger!", ((game.entity.FloatingText) GameHud.infoMessages.get(0)).content);
        for (int i = 0; i < 150; i++) {
            GameHud.updateMessages();
        }
        assertEquals(1, GameHud.infoMessages.size());      // a notice that fits stands still 150 updates
        // Two more updates, 152 in all, remove the notice.
        GameHud.updateMessages();
        GameHud.updateMessages();
        assertEquals(0, GameHud.infoMessages.size());
    }

    @Test
    public void aBuffOnThePlayerShowsForItsTimeThenEnds() throws Exception {
        org.robolectric.Robolectric.buildActivity(GameMidlet.class).setup();   // the record store the buff's art is looked up in
        // The clock starts at 1000 ms, and the buff's duration is the int 4000 in the message, so
        // it should last until 1000 + 4000 = 5000.
        MainGameView.currentTime = 1000;
        GameScreen.mainPlayer.buffEffects.clear();
        reply("handleBulkPlayerUpdate", (byte) 0, (short) 2035, (short) 7, (byte) 0, (short) 0, (short) 0, 4000,
                (byte) 0, (byte) 1, (short) 7, (byte) 0, (byte) 0);
        assertEquals(1, GameScreen.mainPlayer.buffEffects.size());
        // At 5000 ms, exactly the end time, the buff is still held; at 5001, one past it, update
        // drops it.
        MainGameView.currentTime = 5000;
        GameScreen.mainPlayer.update();
        assertEquals(1, GameScreen.mainPlayer.buffEffects.size());  // its 4000 ms are not over yet
        MainGameView.currentTime = 5001;
        GameScreen.mainPlayer.update();
        assertEquals(0, GameScreen.mainPlayer.buffEffects.size());
    }

    @Test
    public void aMonsterOutOfRangeIsWalkedToThenAttacked() throws Exception {
        // The crab is on the player's row (y 144) but 300 px away at x 420, out of attack range,
        // so no attack request goes out at first.
        Player crab = crabAt(420, 144);
        GameScreen.targetPlayer = crab;
        GameScreen.mainPlayer.performAction(2);
        assertEquals("nothing", nextRequest());
        // Instead of attacking, the player's walk target is set to the crab's x.
        assertEquals(420, GameScreen.mainPlayer.targetX);
        // Up to 100 updates walk the player until inAttackRange is true, and one more update sends
        // the attack.
        for (int i = 0; i < 100 && !GameScreen.mainPlayer.inAttackRange(crab); i++) {
            GameScreen.mainPlayer.update();
        }
        GameScreen.mainPlayer.update();
        assertEquals("100 [0, 0, 1, 0, 1]", nextRequest());
        assertEquals(GameScreen.mainPlayer.x, GameScreen.mainPlayer.targetX); // it stopped to attack
        // Where it stopped, the gap to the crab is attackRange, give or take 2 px.
        assertEquals(AutoPlayer.attackRange, 420 - GameScreen.mainPlayer.x, 2);
    }

    @Test
    public void theDropIsPickedUpAndFliesToThePlayer() throws Exception {
        crabAt(216, 96);
        // A one-entry drop list: drop id 500, kind 4, named "Crab Shell". It lands at the crab's x
        // 216.
        reply("readSpawnList", (byte) 1, (short) 500, (byte) 4, (short) 1, (byte) 0, "Crab Shell", (short) 1, (byte) 1, (short) -1);
        Unit shell = Unit.findById(500, (byte) 0);
        assertNotNull(shell);
        assertEquals(216, shell.x);

        // Activating the drop sends pick-up request 54 with the drop's id and kind in its body.
        shell.activate(0);
        assertEquals("54 [1, -12, 4]", nextRequest());     // pick up drop 500, kind 4
        // The server's answer names the main player's id 7, which makes the main player the drop's
        // target, so it flies to him.
        reply("onAttack", (short) 500, (byte) 0, (short) 7);
        assertSame(GameScreen.mainPlayer, shell.target);
        // At most 60 updates; the drop must reach the player and be marked removed within them.
        for (int i = 0; i < 60 && !shell.removed; i++) {
            shell.update();
        }
        assertTrue(shell.removed);
    }

    @Test
    public void theNpcsQuestIsAcceptedCountedAndHandedIn() throws Exception {
        // Assets, fonts and strings are loaded because talking to the NPC opens a text menu that
        // needs them.
        GameMidlet.assets = RuntimeEnvironment.getApplication().getAssets();
        Font.loadFonts();
        GameStrings.initStrings();
        // An NPC with id 51 standing at (72, 96); the quest below names 51 as its giver.
        ItemTemplate sailor = new ItemTemplate("Old Sailor", "", (short) 51, (short) 72, (short) 96, (byte) 1, (byte) 1, (byte) 0);
        GameScreen.addPlayer(sailor);
        GameScreen.mainPlayer.level = 1;
        // A new-quest list (leading byte 0) with quest 1 "Crab Trouble" from NPC 51. The short
        // after "log" is its required level: 1 here, which the level-1 player meets; the next test
        // sends 3 and is refused.
        reply("readQuestList", (byte) 0, (byte) 1, (short) 1, (byte) 0, (byte) 0, "Crab Trouble", (short) 51,
                "1Crabs are cutting my nets.>0I will.", (byte) 1, "Defeat a crab.", "log", (short) 1,
                (byte) 0, (byte) 0);
        Quest quest = Quest.findById((short) 1);
        assertEquals(0, quest.status);

        // Talking to the NPC opens the text menu and also sends request 31 with the NPC's id 51.
        GameScreen.talkTo(sailor);
        assertTrue(MainGameView.textMenu.open);
        assertEquals("31 [0, 0, 51]", nextRequest());      // and the NPC is asked for its own talk
        quest.onTick(2, 0);                                  // the last line's Next: accept
        assertEquals("77 [1, 0, 1]", nextRequest());

        // A progress message for quest 1 at count 1 of 1, which the HUD notice shows ending in ":
        // 1/1".
        reply("handleProgressInfo", (short) 1, (byte) 1, (short) 1, (short) 1);
        assertTrue(GameHud.noticeText, GameHud.noticeText.endsWith(": 1/1"));
        // A list with leading byte 1 updates quest 1 to status 2, ready to hand in, with the reply
        // lines for the finish.
        reply("readQuestList", (byte) 1, (byte) 2, (short) 1, (byte) 0, (byte) 0, "Crab Trouble", (short) 51, (short) 51,
                "1You beat it!>0Glad to help.", (byte) 1, "Back to the sailor.", "log", "Thank you.");
        quest = Quest.findById((short) 1);
        assertEquals(2, quest.status);
        quest.onTick(4, 0);                                  // hand it in
        assertEquals("77 [4, 0, 1]", nextRequest());
        // A list with leading byte 2 and the quest id removes quest 1 from the known quests.
        reply("readQuestList", (byte) 2, (short) 1);
        assertNull(Quest.findById((short) 1));
    }

    @Test
    public void aMainQuestAboveThePlayersLevelIsNotAccepted() throws Exception {
        GameScreen.addPlayer(new ItemTemplate("Old Sailor", "", (short) 51, (short) 72, (short) 96, (byte) 1, (byte) 1, (byte) 0));
        GameScreen.mainPlayer.level = 1;
        reply("readQuestList", (byte) 0, (byte) 1, (short) 1, (byte) 0, (byte) 0, "Crab Trouble", (short) 51,
                "1Crabs.", (byte) 1, "Defeat a crab.", "log", (short) 3, (byte) 0, (byte) 0);
        // The same accept step as the test above, but the required level is 3 against the player's
        // 1, so no request is sent.
        Quest.findById((short) 1).onTick(2, 0);
        assertEquals("nothing", nextRequest());
    }

    @Test
    public void standingOnAGateAsksOnceToGoThrough() throws Exception {
        // A gate 4 px to the right of where the player is moved below; at the start (120, 144) the
        // player is far from it.
        Particle gate = new Particle();
        gate.x = 444;
        gate.y = 144;
        GameConfig.particleList.clear();
        GameConfig.particleList.add(gate);
        GameScreen screen = new GameScreen();
        screen.onCreate();
        assertEquals("nothing", nextRequest());
        GameScreen.mainPlayer.setPosition(440, 144);
        // Two onCreate calls while on the gate send only one request 101; the second call finds
        // the request already made and sends nothing.
        screen.onCreate();
        screen.onCreate();
        assertEquals("101 [0]", nextRequest());
        assertEquals("nothing", nextRequest());
    }

    @Test
    public void aTapOnAWallIsIgnoredAndOneOnWaterWalks() throws Exception {
        // A cursor is set so handleTouch has one to use; the tap itself is taken from touchX,
        // touchY and tapped.
        WindowBase.normalCursor = new ValueSlider();
        MainGameView.tapped = true;
        GameScreen screen = new GameScreen();
        MainGameView.currentScreen = screen;
        MainGameView.touchX = 10;     // the shore at the left edge
        MainGameView.touchY = 144;
        // A tap on a shore cell leaves the walk target at the player's own x 120.
        screen.handleTouch();
        assertEquals(120, GameScreen.mainPlayer.targetX);
        MainGameView.touchX = 200;    // open water
        // A tap on open water sets the walk target to the tapped point (200, 144).
        screen.handleTouch();
        assertEquals(200, GameScreen.mainPlayer.targetX);
        assertEquals(144, GameScreen.mainPlayer.targetY);
    }

    /** The crab's catalogue entry, then the crab standing at (x, y) with 30 hp (id 1). */
    private Player crabAt(int x, int y) throws Exception {
        // A catalogue entry for template 1 "Crab" with 30 hp; the spawn below refers to that
        // template.
        reply("handleResourceData", (byte) 1, (short) 1, "Crab", (short) 1, (short) 2, 5, (byte) 0, (byte) 0, (byte) 0, (short) 30);
        // Set before the spawn is fed, as in the -104 test, so the spawned crab is taken into the
        // running game.
        GameplayScreen.isRunning = true;
        // The crab spawns as id 1 at (x, y) with hp 30 of 30, and is then looked up as type 1, id
        // 1.
        reply("onObjectSpawn", (short) 1, (short) 1, (short) x, (short) y, (short) 1, 30, 30, (short) 0, (short) 2, (byte) 0, (byte) 0);
        Player crab = Player.findPlayer(1, (byte) 1);
        assertNotNull(crab);
        return crab;
    }

    /** Feeds the handler the message made of values (byte, short, int, String, in order). */
    private void reply(String name, Object... values) throws Exception {
        // The handler method must be public and take a single MessageReader. The message's command
        // is 0 because the method is called directly rather than through dispatch. Exceptions
        // thrown inside the method come back wrapped in InvocationTargetException.
        PacketHandler.class.getMethod(name, MessageReader.class).invoke(handler, message((byte) 0, values));
    }

    /** The message command made of values (byte, short, int, String, in order). */
    private static MessageReader message(byte command, Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object v : values) {
            // Each value's Java type picks how it is written. A value that is not a Byte, Short or
            // Integer is cast to String, so any other type throws ClassCastException.
            if (v instanceof Byte) {
                out.writeByte((Byte) v);
            } else if (v instanceof Short) {
                out.writeShort((Short) v);
            } else if (v instanceof Integer) {
                out.writeInt((Integer) v);
            } else {
                out.writeUTF((String) v);
            }
        }
        return new MessageReader(command, bytes.toByteArray());
    }

    /** The next request the client sent, as "code [body bytes]", skipping image, catalogue and animation requests. */
    private String nextRequest() throws IOException {
        try {
            while (true) {
                // Frames are a command byte, an int body length and the body. Image, catalogue and
                // effect-data requests are read and skipped, so tests see only the requests they
                // act for.
                byte command = requests.readByte();
                byte[] body = new byte[requests.readInt()];
                requests.readFully(body);
                if (command != Network.REQUEST_IMAGE && command != Network.REQUEST_CATALOG && command != Network.REQUEST_EFFECT_DATA) {
                    return command + " " + Arrays.toString(body);
                }
            }
        } catch (SocketTimeoutException e) {
            return "nothing";
        }
    }

    private static String lastNumber() {
        // The newest damage text on screen, the last one added to GameScreen.numbers.
        return ((GameScreen.DamageText) GameScreen.numbers.get(GameScreen.numbers.size() - 1)).text;
    }
}
