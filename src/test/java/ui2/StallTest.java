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
        MainItem.attrDefs = new Notice[] {new Notice("Attack", (byte) 0, (byte) 0), new Notice("Defense", (byte) 0, (byte) 0)};
        // one point left; Attack at 0 of 5, Defense at 4 of 5
        PacketDispatcher.getInstance().handlePacket(message(80, (short) 1, (byte) 2,
                (byte) 0, (short) 0, (short) 5, (byte) 1, (short) 4, (short) 5));
        ItemListScreen window = ItemListScreen.instance;
        assertSame(window, MainGameView.currentScreen);
        assertEquals(1, AutoPlayer.tokens);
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
