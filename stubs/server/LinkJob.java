import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the game's server, a lost connection: the run's script drops the
 * program's connection. Its rules:
 * - A frame with the command DROP (a code the client never sends) and an int N, sent by the
 *   runner's "drop N" line on a connection of its own, closes every other connection: the
 *   program sees the server go.
 * - With N above 0 the server also stops listening for N seconds: a connect meanwhile is
 *   refused; then it listens again on the same port.
 */
class LinkJob implements StandInServer.Job {
    static final byte DROP = -128;

    final StandInServer server;
    /** Every connection's session, in the order they came. */
    final List<StandInServer.Session> sessions = new CopyOnWriteArrayList<StandInServer.Session>();
    ServerSocket listening;
    long refuseUntil;

    LinkJob(StandInServer server) {
        this.server = server;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command != DROP || in.available() != 4) {
            return false;
        }
        int seconds = in.readInt();
        for (StandInServer.Session other : sessions) {
            if (other != s) {
                other.out.close();
            }
        }
        server.log.println("   connections dropped");
        if (seconds > 0) {
            refuseUntil = System.currentTimeMillis() + seconds * 1000L;
            listening.close();
            server.log.println("   not listening for " + seconds + " s");
        }
        return true;
    }

    /** The listening socket was closed by a drop: after the refusal, listens again on port. */
    void listenAgain(int port) throws IOException {
        try {
            Thread.sleep(Math.max(0, refuseUntil - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        listening = socket;
        server.log.println("listening again on 127.0.0.1:" + port);
    }
}
