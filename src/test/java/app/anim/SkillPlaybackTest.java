package app.anim;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.io.MessageReader;
import app.net.PacketHandler;
import app.socket.NetManager;
import game.entity.Player;
import ui2.GameScreen;

/**
 * A character's skill animations as the messages start them: a skill's cast (19) and an hp
 * update's effect (-93) each play a SkillAnimation on the character, whose frames the client asks
 * for (13) and the server sends (-69); it plays its frame sequence a frame an update and is
 * dropped when done.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillPlaybackTest {
    private ServerSocket server;
    private DataInputStream requests;
    private final PacketHandler handler = new PacketHandler();
    private final Player me = GameScreen.mainPlayer;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
        Socket peer = server.accept();
        peer.setSoTimeout(2000);
        requests = new DataInputStream(peer.getInputStream());
        GameScreen.clearOtherPlayers();
        me.id = 7;
        me.hp = 50;
        me.skillAnimations.clear();
    }

    @After
    public void tearDown() throws IOException {
        NetManager.getInstance().close();
        server.close();
    }

    @Test
    public void aCastPlaysTheSkillsFramesInTheSequencesOrderOnceThenEnds() throws Exception {
        handler.receiveSkillCast(message((short) 7, (byte) 0, (short) 10020, (short) 1, (byte) 0, (short) 1, (short) 1, (byte) 0));
        me.update();                                           // the main player starts its queued action
        assertEquals("13 [0, 39, 36]", nextRequest());        // its frames asked for: kind 0, id 10020
        SkillAnimation a = (SkillAnimation) me.skillAnimations.get(0);
        me.update();                                           // nothing to play before they come
        handler.readObjectUpdate(message((byte) 0, (short) 10020, frames(3, 0, 2, 1, 2)));
        List<Integer> shown = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            me.update();
            if (me.skillAnimations.size() == 0) {
                break;
            }
            shown.add((int) a.frameIndex);
        }
        // the update after they came loads them (frame 0), then one sequence entry an update;
        // after the last it is dropped
        assertEquals(Arrays.asList(0, 2, 1, 2), shown);
        assertEquals(0, me.skillAnimations.size());
    }

    @Test
    public void anHpEffectWithATimeRepeatsItsFramesUntilTheTimeIsUp() throws Exception {
        handler.onHpUpdate(message((short) 7, (byte) 0, 40, 100, (short) 31, (short) 1500));
        handler.readObjectUpdate(message((byte) 0, (short) 31, frames(2, 0, 1)));
        SkillAnimation a = (SkillAnimation) me.skillAnimations.get(0);
        for (int i = 0; i < 6; i++) {
            me.update();
        }
        assertEquals(1, me.skillAnimations.size());           // past its two frames, still playing
        assertEquals(1, a.frameIndex);
        Thread.sleep(1510);
        me.update();
        assertEquals(0, me.skillAnimations.size());
    }

    /** Frame data as SkillAnimation.parseFrames reads it: groups of one part each, the sequence. */
    private static byte[] frames(int groups, int... sequence) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.write(new byte[] {0, 0, 0, 8, 8});
        out.writeShort(groups);
        for (int g = 0; g < groups; g++) {
            out.writeByte(1);
            out.writeShort(-4);
            out.writeShort(-8);
            out.write(new byte[] {0, 0, 1});
        }
        out.writeByte(sequence.length);
        for (int s : sequence) {
            out.writeShort(s);
        }
        out.write(new byte[] {0, 0, 0, 0, 0, 0, 0});
        return bytes.toByteArray();
    }

    /** A message made of values (byte, short, int; a byte[] as the frames' length and bytes). */
    private static MessageReader message(Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object v : values) {
            if (v instanceof Byte) {
                out.writeByte((Byte) v);
            } else if (v instanceof Short) {
                out.writeShort((Short) v);
            } else if (v instanceof Integer) {
                out.writeInt((Integer) v);
            } else {
                out.writeShort(((byte[]) v).length);
                out.write((byte[]) v);
            }
        }
        return new MessageReader((byte) 0, bytes.toByteArray());
    }

    private String nextRequest() throws IOException {
        byte command = requests.readByte();
        byte[] body = new byte[requests.readInt()];
        requests.readFully(body);
        return command + " " + Arrays.toString(body);
    }
}
