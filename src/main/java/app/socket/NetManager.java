package app.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.SocketConnection;
import app.io.MessageReader;
import protocol.NetListener;

/**
 * The connection to the game server. connect opens the socket on a reader thread, which then
 * turns each frame (command byte, int length, body: see app.net.Network) into a MessageReader
 * and hands it to the dispatcher. Frames sent before the connection is open wait and go out
 * once it is.
 */
public class NetManager {
    private static NetManager instance;

    private NetListener dispatcher;
    private SocketConnection connection;
    private DataOutputStream out;
    private volatile boolean connected;
    private final List<byte[]> waiting = new ArrayList<byte[]>();
    /** Counts connect and close calls: a connection made for an earlier one is dropped. */
    private int attempt;

    public static NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    public void setDispatcher(NetListener dispatcher) {
        this.dispatcher = dispatcher;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Closes any open connection, then connects to host:port on a new reader thread. A failed
     * attempt reaches the dispatcher's tick, a made one its onReconnect, and the loss of the
     * connection afterwards its onDisconnect.
     */
    public void connect(final String host, final int port) {
        close();
        final int mine = attempt;
        Thread reader = new Thread(new Runnable() {
            public void run() {
                SocketConnection conn;
                DataInputStream in;
                try {
                    conn = new SocketConnection(host, port);
                    in = conn.getInput();
                    if (!open(conn, conn.getOutput(), mine)) {
                        return;
                    }
                } catch (Exception e) {
                    dispatcher.tick();
                    return;
                }
                dispatcher.onReconnect();
                read(conn, in);
            }
        }, "net-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized boolean open(SocketConnection conn, DataOutputStream output, int mine) throws IOException {
        if (mine != attempt) {
            conn.close();       // closed or connected elsewhere meanwhile
            return false;
        }
        connection = conn;
        out = output;
        connected = true;
        for (byte[] frame : waiting) {
            out.write(frame);
        }
        out.flush();
        waiting.clear();
        return true;
    }

    private void read(SocketConnection conn, DataInputStream in) {
        try {
            while (true) {
                byte command = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                try {
                    dispatcher.handlePacket(new MessageReader(command, body));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            boolean lost;
            synchronized (this) {
                lost = connected && connection == conn;
                if (lost) {
                    connected = false;
                    conn.close();
                }
            }
            if (lost) {
                dispatcher.onDisconnect();
            }
        }
    }

    /** Sends one frame now, or once the connection is open. */
    public synchronized void send(byte command, byte[] body) {
        byte[] frame = new byte[5 + body.length];
        frame[0] = command;
        frame[1] = (byte) (body.length >>> 24);
        frame[2] = (byte) (body.length >>> 16);
        frame[3] = (byte) (body.length >>> 8);
        frame[4] = (byte) body.length;
        System.arraycopy(body, 0, frame, 5, body.length);
        if (!connected) {
            waiting.add(frame);
            return;
        }
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Closes the connection on the client's own account: the dispatcher is not told. */
    public synchronized void close() {
        attempt++;
        if (connection != null) {
            connected = false;
            connection.close();
            connection = null;
        }
    }
}
