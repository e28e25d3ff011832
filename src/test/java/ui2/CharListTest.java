/*
 * Exercises the character list screen fed by PacketHandler.readEntityList with lists built by
 * list. The first test connects NetManager to a loopback server whose reading thread records the
 * SEND_ACTION requests, then walks delete, the server's marked list and undelete, expecting action
 * 0 and then action 1 for character 8. The second test picks the second character and checks where
 * the cursor moves and the first character's label. stop closes the connection and the server
 * after either test.
 */
package ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import app.io.MessageReader;
import app.net.Network;
import app.net.PacketHandler;
import app.socket.NetManager;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import game.GameMath;
import game.GameStrings;
import game.entity.OtherPlayer;

/**
 * The character list's delete and undelete: the list's delete button asks, its Ok enters delete
 * mode, a character's delete button sends action 0; the list the server sends back shows it
 * marked with its time left, and a tap on it sends action 1 (requests read by a small server).
 */
@RunWith(RobolectricTestRunner.class)
public class CharListTest {
    /**
     * Written by the reading thread and read by the test thread, hence a list that allows both at
     * once.
     */
    private final List<String> sent = new CopyOnWriteArrayList<String>();
    private ServerSocket server;

    @After
    public void stop() throws IOException {
        // The second test opens a server but never connects, so stop must work either way.
        NetManager.getInstance().close();
        server.close();
    }

    @Test
    public void aCharacterIsMarkedForDeletionAndTakenBack() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Accepts the game's single connection and reads frames (command byte, int length, body)
        // until the socket closes.
        Thread reading = new Thread(() -> {
            try (Socket client = server.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                while (true) {
                    byte command = in.readByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    if (command == Network.SEND_ACTION) {
                        // Keeps the body's first and third bytes, which the final check expects to
                        // be the action (0 or 1) and the character id 8.
                        sent.add(body[0] + " " + body[2]);
                    }
                }
            } catch (IOException e) {
                // the test is over
            }
        });
        // A daemon thread cannot keep the JVM alive if it is still blocked in accept or read.
        reading.setDaemon(true);
        reading.start();
        NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
        MainGameView.isTablet = true;
        PacketHandler handler = new PacketHandler();
        // State 0: both characters are playable.
        handler.readEntityList(list(0));
        CharListScreen screen = CharListScreen.getInstance();

        screen.buttonB.activate(); // the list's delete button asks first
        ((MenuItem2) ((MsgDialog) MainGameView.activeScreen).buttons.get(0)).activate();
        assertTrue(CharListScreen.deleteMode);
        // Slot button i is taken to belong to character i, so only Nami's (id 8) delete button is
        // pressed.
        for (int i = 0; i < screen.slotButtons.size(); i++) {
            MenuItem2 delete = (MenuItem2) screen.slotButtons.get(i);
            if (((OtherPlayer) CharListScreen.characters.get(i)).id == 8) {
                delete.activate();
            }
        }
        // Stands in for the server's reply: Nami now carries state 1 with 4320 minutes left, and
        // delete mode ends.
        handler.readEntityList(list(1));
        assertTrue(!CharListScreen.deleteMode);
        OtherPlayer marked = null;
        for (int i = 0; i < CharListScreen.characters.size(); i++) {
            if (((OtherPlayer) CharListScreen.characters.get(i)).id == 8) {
                marked = (OtherPlayer) CharListScreen.characters.get(i);
                screen.selectedIndex = i;
            }
        }
        // 101 frames give the screen time to set the marked character's label.
        for (int i = 0; i <= 100; i++) {
            screen.onCreate();
        }
        assertEquals(GameStrings.characterDeletedAfter + " " + GameMath.formatDuration(4320), marked.label);
        screen.selectButton.activate(); // a tap on the marked character
        // Waits up to 100 × 20 ms, about 2 s, for the reading thread to record both actions.
        for (int i = 0; i < 100 && sent.size() < 2; i++) {
            Thread.sleep(20);
        }
        // Delete (0) comes first and undelete (1) second, both for character 8.
        assertEquals("[0 8, 1 8]", sent.toString());
    }

    @Test
    public void theSecondCharacterPickedFirstLeavesTheFirstToPickAsPartner() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        // Made only so that stop has a server to close; this test never connects.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()); // closed after the case
        new PacketHandler().readEntityList(list(0));
        CharListScreen screen = CharListScreen.getInstance();
        // Picks Nami, the second character, first.
        screen.selectedIndex = 1;
        screen.selectButton.activate();
        // switching: the cursor steps off the picked character, past the end back to the first
        for (int i = 0; i < 5; i++) {
            screen.onCreate();
        }
        assertEquals(0, screen.selectedIndex);
        screen.selectButton.activate();
        // The first character, picked second, is labelled as the partner, and the character
        // creation screen is not shown.
        assertEquals(GameStrings.supportReady, ((OtherPlayer) CharListScreen.characters.get(0)).label);
        assertTrue(MainGameView.currentScreen != CharCreateScreen.getInstance());
    }

    /** The character list: Roger (7) playable, Nami (8) in the state given (1: 4320 minutes left). */
    public static MessageReader list(int state) throws IOException {
        // Layout: a count byte 2, then for each character its id, name, state byte, four shorts, a
        // byte and the state again; only Nami in state 1 adds an int of 4320 minutes; message id
        // -31.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        b.writeByte(2);
        for (int id = 7; id <= 8; id++) {
            b.writeShort(id);
            b.writeUTF(id == 7 ? "Roger" : "Nami");
            b.writeByte(id == 8 ? state : 0);
            b.writeShort(1);
            b.writeShort(100);
            b.writeShort(50);
            b.writeShort(-1);
            b.writeByte(0);
            b.writeByte(id == 8 ? state : 0);
            if (id == 8 && state == 1) {
                b.writeInt(4320);
            }
        }
        return new MessageReader((byte) -31, bytes.toByteArray());
    }
}
