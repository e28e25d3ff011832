package protocol;

import app.io.MessageReader;

/**
 * What the connection (app.socket.NetManager) reports: each message from the server, a connect
 * attempt that failed, the loss of an open connection, and a connection made.
 */
public interface NetListener {
    void handlePacket(MessageReader reader);

    /** The connect attempt failed. */
    void tick();

    /** An open connection was lost without the client closing it. */
    void onDisconnect();

    /** A connection was made; queued requests have gone out. */
    void onReconnect();
}
