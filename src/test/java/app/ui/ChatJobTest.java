package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.List;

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
import app.net.PacketHandler;
import app.socket.NetManager;
import game.entity.AutoPlayer;
import ui2.GameScreen;

/**
 * The chat job through the program's own classes: the chat bar, the chat window's tabs and the
 * server's chat messages. Requests are read from the frames the client has queued to send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChatJobTest {
    private List<byte[]> sent;

    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        Field waiting = NetManager.class.getDeclaredField("waiting");
        waiting.setAccessible(true);
        sent = (List<byte[]>) waiting.get(NetManager.getInstance());
        GameScreen.mainPlayer = new AutoPlayer();
        GameScreen.mainPlayer.name = GameScreen.mainPlayer.displayName = GameScreen.mainPlayer.playerName = "Roger";
        sent.clear();
    }

    /** The body of the last request sent with this command code; fails if there is none. */
    private DataInputStream lastSent(byte command) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            byte[] frame = sent.get(i);
            if (frame[0] == command) {
                return new DataInputStream(new ByteArrayInputStream(frame, 5, frame.length - 5));
            }
        }
        throw new AssertionError("no request " + command + " sent");
    }

    private int count(byte command) {
        int n = 0;
        for (byte[] frame : sent) {
            if (frame[0] == command) {
                n++;
            }
        }
        return n;
    }

    private static MessageReader message(int command, Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof String) {
                out.writeUTF((String) f);
            } else if (f instanceof Short) {
                out.writeShort((Short) f);
            } else if (f instanceof Integer) {
                out.writeInt((Integer) f);
            } else {
                out.writeByte((Byte) f);
            }
        }
        return new MessageReader((byte) command, bytes.toByteArray());
    }

    @Test
    public void publicMessageGoesOutAndShowsOverTheHeadButAnEmptyOneIsNotSent() throws Exception {
        ChatPanel bar = ChatPanel.getInstance();
        bar.toggleChat();
        assertTrue(ChatPanel.chatOpen);
        bar.chatField.setText("");
        bar.sendChat();
        assertEquals(0, count(Network.SEND_CHAT_MESSAGE));

        bar.toggleChat();
        bar.chatField.setText("Hello island");
        bar.sendChat();
        assertEquals("Hello island", lastSent(Network.SEND_CHAT_MESSAGE).readUTF());
        assertEquals("", bar.chatField.getText());
        GameScreen.mainPlayer.updateState();
        assertNotNull(GameScreen.mainPlayer.bubble);
        assertEquals("Hello island", GameScreen.mainPlayer.bubble.lines[0]);
    }
}
