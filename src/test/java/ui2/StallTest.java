package ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import app.io.MessageReader;
import app.net.Network;
import app.net.PacketDispatcher;
import app.socket.NetManager;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.Notice;
import game.entity.TextEntry;
import game.entity.TimedItem;

/**
 * The stall and the max-level points window as the server's messages open them (through the
 * dispatcher), with the requests the player's taps send (read by a small server in the test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StallTest {
    private final List<String> sent = new CopyOnWriteArrayList<String>();
    private ServerSocket server;

    @Before
    public void start() throws IOException {
        Robolectric.buildActivity(GameMidlet.class).setup();
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread reading = new Thread(() -> {
            try (Socket client = server.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                while (true) {
                    byte command = in.readByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    StringBuilder text = new StringBuilder(command + ":");
                    for (byte b : body) {
                        text.append(' ').append(b);
                    }
                    sent.add(text.toString());
                }
            } catch (IOException e) {
                // the test is over
            }
        });
        reading.setDaemon(true);
        reading.start();
        NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
    }

    @After
    public void stop() throws IOException {
        NetManager.getInstance().close();
        server.close();
    }

    @Test
    public void maxLevelPointsAreSpentWhileAnyAreLeft() throws Exception {
        // one point left
        ItemListScreen window = openMaxLevelWindow((short) 1);
        TextEntry defense = (TextEntry) AutoPlayer.maxLevelAttriList.get(1);
        assertEquals(1, defense.key);
        assertEquals(4, defense.width);
        assertEquals(5, defense.height);
        tapRow(window, 1);
        // the answer: none left, Defense at its max; a tap now sends nothing
        PacketDispatcher.getInstance().handlePacket(message(80, (short) 0, (byte) 2,
                (byte) 0, (short) 0, (short) 5, (byte) 1, (short) 5, (short) 5));
        assertEquals(2, AutoPlayer.maxLevelAttriList.size());
        tapRow(window, 0);
        Thread.sleep(300);
        assertEquals(List.of(Network.SEND_USE_ITEM + ": 0 0 1"), sent);
    }

    @Test
    public void theUseKeySpendsNoMaxLevelPointWhenNoneAreLeft() throws Exception {
        // no point left
        ItemListScreen window = openMaxLevelWindow((short) 0);
        MainGameView.keyActiveFlags[5] = true;   // the use key, as the frame hands it to the window
        window.handleKeyLeft();
        Thread.sleep(300);
        assertEquals(List.of(), sent);
    }

    /** The max-level window with the points given; Attack at 0 of 5, Defense at 4 of 5. */
    private ItemListScreen openMaxLevelWindow(short points) throws Exception {
        MainItem.attrDefs = new Notice[] {new Notice("Attack", (byte) 0, (byte) 0), new Notice("Defense", (byte) 0, (byte) 0)};
        PacketDispatcher.getInstance().handlePacket(message(80, points, (byte) 2,
                (byte) 0, (short) 0, (short) 5, (byte) 1, (short) 4, (short) 5));
        ItemListScreen window = ItemListScreen.instance;
        assertSame(window, MainGameView.currentScreen);
        assertEquals(points, AutoPlayer.tokens);
        return window;
    }

    /** A sword (equipment, bag id 1001) as the bag sends it, then its listing: id 7, state, price 50, 60 s. */
    private static Object[] swordRow(byte state) {
        return new Object[] {(byte) 3, (short) 1001, "Iron Sword", (byte) 0, (byte) 0, (short) 2, (short) 1, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0, (short) 0, (byte) 0, (byte) -1, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (short) 7, state, 50, 60};
    }

    @Test
    public void theStallListsEachKindAndItsRequestsCarryTheListingAndTheKind() throws Exception {
        // opened: seven kinds, only the own listings (kind 3) loaded, with the sword on sale
        List<Object> open = new java.util.ArrayList<Object>(List.of((byte) 0, (byte) 7));
        for (byte kind = 0; kind < 7; kind++) {
            open.add(kind);
            if (kind == 3) {
                open.add((short) 1);
                open.addAll(List.of(swordRow((byte) 1)));
            } else {
                open.add((short) -1);
            }
        }
        PacketDispatcher.getInstance().handlePacket(message(79, open.toArray()));
        TabScreen stall = MainGameView.tabScreen;
        assertSame(stall, MainGameView.currentScreen);
        assertEquals(8, stall.tabs.size());
        assertSame(MainGameView.shopTab, stall.tabs.get(0));
        // the bag's put-up-for-sale command is the equipment's command on the type-5 tab
        assertSame(MainGameView.shopTab.subTabButton, new TimedItem((byte) 3, (short) 1, (short) 1, "x", (byte) 0).getMenu((byte) 5).get(0));
        ItemListPanel own = (ItemListPanel) stall.tabs.get(4);
        assertEquals(3, own.lastKind);
        own.selectCurrent();
        assertEquals(7, own.selectedItem.growthD);
        assertEquals(1, own.selectedItem.rareFlag);
        assertEquals(50, own.selectedItem.offsetX);
        assertEquals(60, own.selectedItem.scroller.secondsLeft);
        // stop selling: the listing's id and kind
        own.onTick(5, 0);
        // the update branch: the kind's new rows reach its tab
        PacketDispatcher.getInstance().handlePacket(message(79, concat(new Object[] {(byte) 1, (byte) 3, (short) 1}, swordRow((byte) 0))));
        own.selectCurrent();
        assertEquals(0, own.selectedItem.rareFlag);
        // the page picker of the shown tab: the page chosen goes with that tab's kind
        stall.selectedIndex = 4;
        PacketDispatcher.getInstance().handlePacket(message(79, (byte) 2, (byte) 2, (byte) 0, (byte) 0));
        app.ui.PageMenu pages = (app.ui.PageMenu) MainGameView.activeScreen;
        pages.selectedIndex = 1;
        pages.onTick(0, 0);
        Thread.sleep(300);
        assertEquals(List.of(Network.SEND_ITEM_COMMAND + ": 6 3 0 7 3 0 1", Network.SEND_SLOT_CHOICE + ": 1 3 0 1 0 0 1"), sent);
    }

    private static Object[] concat(Object[] a, Object[] b) {
        Object[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static void tapRow(ItemListScreen window, int row) {
        MainGameView.touchX = window.x + window.width / 2;
        MainGameView.touchY = window.y + window.rowHeight * 2 + row * window.rowHeight;
        MainGameView.tapped = true;
        window.handleTouch();
    }

    private static MessageReader message(int code, Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        for (Object v : values) {
            if (v instanceof Byte) {
                b.writeByte((Byte) v);
            } else if (v instanceof Short) {
                b.writeShort((Short) v);
            } else if (v instanceof String) {
                b.writeUTF((String) v);
            } else {
                b.writeInt((Integer) v);
            }
        }
        return new MessageReader((byte) code, bytes.toByteArray());
    }
}
