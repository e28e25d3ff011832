/*
 * Drives the shared NetManager over a real loopback socket, with a Recorder as its dispatcher that
 * turns each callback into a string in a queue the test reads in order. Frames on the wire are a
 * command byte, an int body length and then the body. The tests check outgoing frames by reading
 * the peer socket and inject incoming ones by writing to it. Each test installs its own Recorder
 * on the singleton before connecting.
 */
package app.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.io.MessageReader;
import app.net.Network;
import client.ClientBase;

public class NetManagerTest {
    /** Records what the connection reports, in order. */
    static class Recorder extends ClientBase {
        /**
         * A blocking queue, so next() can wait for callbacks that arrive after the call that
         * caused them has returned.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

        public void handlePacket(MessageReader reader) {
            try {
                // Expects a body of a short and then a UTF string; a body of any other shape is
                // recorded as a "bad" event instead of throwing out of the dispatcher.
                events.add("packet " + reader.command + " " + reader.data().readShort() + " " + reader.input().readUTF());
            } catch (Exception e) {
                events.add("bad " + e);
            }
        }

        public void tick() {
            events.add("failed");
        }

        public void onDisconnect() {
            events.add("lost");
        }

        public void onReconnect() {
            events.add("open");
        }

        String next() throws InterruptedException {
            // Waits up to five seconds; on a timeout it returns "nothing", so the assertion shows
            // a readable mismatch rather than null.
            String e = events.poll(5, TimeUnit.SECONDS);
            return e == null ? "nothing" : e;
        }
    }

    @Test
    public void framesGoBothWaysAndALostConnectionIsReported() throws Exception {
        // Port 0 takes any free port; the backlog is one, and the socket is bound to loopback
        // only.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Recorder recorder = new Recorder();
        NetManager net = NetManager.getInstance();
        net.setDispatcher(recorder);
        // sent before the connection is open: it waits, then goes out first
        Network.getInstance().login("ann", "pw", (byte) 1);
        net.connect("127.0.0.1", server.getLocalPort());
        Socket peer = server.accept();
        assertEquals("open", recorder.next());

        Network.getInstance().sendItemAction((byte) 2, (short) 300, (byte) 4, 70000);
        DataInputStream in = new DataInputStream(peer.getInputStream());
        assertEquals(Network.LOGIN, in.readByte());
        // Login body: "ann" in UTF is 2 + 3 bytes, "pw" is 2 + 2, and the one-byte type adds 1, so
        // 10 in all.
        assertEquals(2 + 3 + 2 + 2 + 1, in.readInt());
        assertEquals("ann", in.readUTF());
        assertEquals("pw", in.readUTF());
        assertEquals(1, in.readByte());
        assertEquals(Network.SEND_ITEM_ACTION, in.readByte());
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        // Byte 2; short 300 = 0x012C gives 1, 44; byte 4; int 70000 = 0x00011170 gives 0, 1, 17,
        // 112.
        assertArrayEquals(new byte[] {2, 1, 44, 4, 0, 1, 17, 112}, body);

        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeByte(-57);
        // Length 7 is the short (2 bytes) plus "hey" in UTF (2-byte length plus 3).
        out.writeInt(2 + 5);
        out.writeShort(12);
        out.writeUTF("hey");
        out.flush();
        assertEquals("packet -57 12 hey", recorder.next());
        assertTrue(net.isConnected());

        peer.close();
        assertEquals("lost", recorder.next());

        // a refused connect reaches tick; the port is free once the server socket closes
        int port = server.getLocalPort();
        server.close();
        net.connect("127.0.0.1", port);
        assertEquals("failed", recorder.next());
    }

    @Test
    public void closingOnTheClientsOwnAccountIsNotReportedAsALoss() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Recorder recorder = new Recorder();
        NetManager net = NetManager.getInstance();
        net.setDispatcher(recorder);
        net.connect("127.0.0.1", server.getLocalPort());
        Socket peer = server.accept();
        assertEquals("open", recorder.next());

        // A close the client starts sends a CLOSE frame whose one-byte body is the given code.
        Network.getInstance().close((byte) 3);
        DataInputStream in = new DataInputStream(peer.getInputStream());
        assertEquals(Network.CLOSE, in.readByte());
        assertEquals(1, in.readInt());
        assertEquals(3, in.readByte());
        // End of stream right after the frame shows the client shut its own socket.
        assertEquals(-1, in.read());
        assertEquals(false, net.isConnected());
        // No event within half a second: onDisconnect is not raised for this close.
        assertEquals(null, recorder.events.poll(500, TimeUnit.MILLISECONDS));
        peer.close();
        server.close();
    }
}
