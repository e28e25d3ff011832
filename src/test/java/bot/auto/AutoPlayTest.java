/*
 * Drives the auto-play bots one map frame at a time through GameScreen.updateBots, with the game's
 * NetManager connected to a loopback ServerSocket that the test reads as the server would. Each
 * request on that socket is framed as a command byte, an int body length and the body; drain and
 * next both parse this framing. connect and close run once per class, so the socket and stream are
 * shared by every test. start rebuilds the activity, resets the static bot state and drops
 * whatever the setup sent, so each test reads only its own requests.
 */
package bot.auto;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.silvershield.haitacVN.GameMidlet;

import app.core.GameView;
import app.net.Network;
import app.net.PacketDispatcher;
import app.socket.NetManager;
import app.ui.BidDialog;
import app.ui.ItemGridScreen;
import game.ValueSlider;
import game.entity.AutoPlayer;
import game.entity.Gem;
import game.entity.Player;
import game.entity.Unit;
import ui2.GameScreen;
import ui2.WindowBase;

/**
 * The auto-play dialogs' bots as the map's frame runs them (GameScreen.updateBots), checked by
 * the requests they send: a potion under the hp share only, the preferred size, then a wait; a
 * drop walked to and picked up, unless its row says no; the nearest monster attacked with the
 * shortcut skills, the plain attack, or not at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AutoPlayTest {
    /**
     * Bound to port 0 on loopback with a backlog of one, so the system picks a free port and only
     * the game's single connection is expected.
     */
    private static ServerSocket server;
    /**
     * Shared by all tests; requests left over from one test are discarded by drain in the next
     * test's start.
     */
    private static DataInputStream in;
    private static Socket peer;
    private AutoPlayer me;

    @BeforeClass
    public static void connect() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        NetManager.getInstance().setDispatcher(PacketDispatcher.getInstance());
        NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
        // The backlog holds the connection made by connect, so accepting after connect returns
        // still finds it.
        peer = server.accept();
        // Makes a read that gets no data fail after 5 s instead of blocking the test run forever.
        peer.setSoTimeout(5000);
        in = new DataInputStream(peer.getInputStream());
    }

    @AfterClass
    public static void close() throws Exception {
        NetManager.getInstance().close();
        server.close();
    }

    @Before
    public void start() throws Exception {
        // The fields below are set after the activity is built, so whatever the build leaves in
        // them is replaced.
        Robolectric.buildActivity(GameMidlet.class).setup();
        me = new AutoPlayer();
        me.x = 100;
        me.y = 100;
        me.hp = me.maxHp = 120;
        // The target equals the position, so no walk is pending; the drop test watches targetX
        // move from 100 to 200.
        me.targetX = 100;
        me.targetY = 100;
        GameScreen.mainPlayer = me;
        GameScreen.players.clear();
        GameScreen.players.add(me);
        GameScreen.targetPlayer = null;
        WindowBase.normalCursor = new ValueSlider();
        GameView.screenWidth = 400;   // the view as the display sizes it (no surface in a test)
        GameView.screenHeight = 240;
        AutoPlayer.inventoryList.clear();
        // Auto-play off, targetMode -1 (auto-skill off) and both waits at 0, so a test starts with
        // no bot acting and, once it turns one on, the first frame may act.
        AutoPlayer.autoEnabled = false;
        AutoPlayer.targetMode = -1;
        AutoPlay.potionWait = 0;
        AutoPlay.attackWait = 0;
        drain();
    }

    /** Drops the requests sent so far (screens' image requests and the like). */
    private static void drain() throws Exception {
        // The pause lets requests in flight arrive before available() is checked; anything
        // arriving later is not dropped.
        Thread.sleep(100);
        while (in.available() > 0) {
            in.readByte();
            // Skips one whole frame: the command byte was read, then the body length is read and
            // that many bytes are skipped.
            in.skipBytes(in.readInt());
        }
    }

    /** The next request's command and body, or null when none comes within a moment. */
    private static DataInputStream next(byte command) throws Exception {
        // Frames with another command are read and thrown away, so they are lost to any later
        // call; null comes back once the buffered bytes run out, which the tests use to assert
        // that nothing was sent.
        Thread.sleep(100);
        while (in.available() > 0) {
            byte c = in.readByte();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            if (c == command) {
                return new DataInputStream(new ByteArrayInputStream(body));
            }
        }
        return null;
    }

    /**
     * Loads a two-entry Gem table (count short 2) for type 4, the type the tests' inventory Gems
     * carry: ids 1 and 2, restoring 50 and 100 hp.
     */
    private static void potionTable() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(bytes);
        t.writeShort(2);
        for (int id = 1; id <= 2; id++) {
            t.writeShort(id);
            t.writeShort(id);
            t.writeUTF("Potion " + id);
            t.writeByte(0);
            t.writeInt(0);
            t.writeShort(id * 50);   // hp it restores
            t.writeShort(id * 50);
            t.writeShort(0);
            t.writeShort(0);
            t.writeByte(0);
            t.writeUTF("");
            t.writeUTF("");
        }
        Gem.loadData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), false, (byte) 4);
    }

    @Test
    public void aPotionIsUsedUnderTheHpShareOnlyThePreferredSizeThenItWaits() throws Exception {
        potionTable();
        // The large potion is listed first, so picking the small one below cannot come from list
        // order alone.
        AutoPlayer.inventoryList.add(new Gem((byte) 4, (short) 2, (short) 3, false));
        AutoPlayer.inventoryList.add(new Gem((byte) 4, (short) 1, (short) 3, false));
        AutoPlayer.autoEnabled = true;
        // With maxHp 120 and a 50 % share, hp 60 is exactly half and sends nothing, while hp 59 is
        // under it and sends a use.
        BidDialog.sfxPercent = 50;
        // Index 0 prefers the small potion, id 1; index 1 below prefers id 2.
        BidDialog.selectedIndex2 = 0;
        me.hp = 60;              // 50 %: not under it
        GameScreen.updateBots();
        assertEquals(null, next(Network.SEND_ITEM_USE));

        me.hp = 59;
        GameScreen.updateBots();
        DataInputStream use = next(Network.SEND_ITEM_USE);
        assertEquals(1, use.readShort());     // the small one
        assertEquals(4, use.readByte());
        // For ACTION_FRAMES more frames hp stays at 59, yet no second use is sent: the wait holds
        // it back.
        for (int i = 0; i < AutoPlay.ACTION_FRAMES; i++) {
            GameScreen.updateBots();
        }
        assertEquals(null, next(Network.SEND_ITEM_USE));

        BidDialog.selectedIndex2 = 1;     // large, chosen again as the dialog's OK does
        me.autoItemA = null;
        GameScreen.updateBots();
        assertEquals(2, next(Network.SEND_ITEM_USE).readShort());
    }

    @Test
    public void aDropIsWalkedToAndPickedUpUnlessItsRowSaysNo() throws Exception {
        // Drop id 500, type 4, named "Crab Shell", at 200, 100: 100 px to the right of the player.
        Unit drop = new Unit((short) 500, (byte) 4, "Crab Shell", 200, 100, (short) 1, (byte) 0);
        drop.x = 200;   // where it landed (no map is loaded to place it)
        drop.y = 100;
        GameScreen.players.add(drop);
        AutoPlayer.autoEnabled = true;
        // Row 1 set to 3 leaves targetX at 100, so the drop is ignored; row 1 set to 0 makes the
        // bot walk to x 200.
        ItemGridScreen.selectedIndices[1] = 3;   // potions: none
        GameScreen.updateBots();
        assertEquals(100, me.targetX);

        ItemGridScreen.selectedIndices[1] = 0;   // potions: all
        GameScreen.updateBots();
        assertEquals(200, me.targetX);
        // At 100 px no pickup is sent; once the player stands at x 190, 10 px away, the pickup
        // carries the drop's id 500 and type 4.
        assertEquals(null, next(Network.SEND_PICKUP));
        me.x = 190;
        GameScreen.updateBots();
        DataInputStream pick = next(Network.SEND_PICKUP);
        assertEquals(500, pick.readShort());
        assertEquals(4, pick.readByte());
    }

    @Test
    public void theNearestMonsterIsAttackedWithTheShortcutSkillsOrThePlainAttack() throws Exception {
        // From the player at x 100, near (id 8) is 50 px away and far (id 7) is 200 px away, so id
        // 8 is the expected target.
        Player far = monster(7, 300);
        Player near = monster(8, 150);
        AutoPlayer.shortcutIds = new short[] {5};
        GameScreen.updateBots();
        assertEquals(null, GameScreen.targetPlayer);   // auto-skill off

        AutoPlayer.targetMode = 1;
        GameScreen.updateBots();
        assertEquals(near, GameScreen.targetPlayer);
        // The attack body: skill 5 from shortcutIds, then a byte 1, then target id 8.
        DataInputStream attack = next(Network.SEND_ATTACK);
        assertEquals(5, attack.readShort());
        assertEquals(1, attack.readByte());
        assertEquals(8, attack.readShort());

        AutoPlayer.targetMode = 2;
        // Clears the wait left by the first attack, so mode 2 attacks on this very frame.
        AutoPlay.attackWait = 0;
        GameScreen.updateBots();
        // Mode 2 sends skill 0, the plain attack, instead of the shortcut skill 5.
        assertEquals(0, next(Network.SEND_ATTACK).readShort());
        // The players list still holds far at index 1 (after the player and before near).
        assertEquals(far, GameScreen.players.get(1));
    }

    /**
     * Adds a live monster (actorType 1, hp 30) on the player's row, y 100, to GameScreen.players
     * and returns it.
     */
    private static Player monster(int id, int x) {
        Player m = new Player();
        m.id = (short) id;
        m.actorType = 1;
        m.hp = m.maxHp = 30;
        m.x = x;
        m.y = 100;
        GameScreen.players.add(m);
        return m;
    }
}
