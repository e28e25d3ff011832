package app.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * One message from the game server: its command code and its body, read through one stream.
 * Handlers reach the stream under four names; stream() does the work.
 */
public class MessageReader {
    public byte command;
    /** Set to 1 by handlers that queue a message ahead of the others. */
    public int priority;
    private final DataInputStream stream;

    public MessageReader(byte command, byte[] body) {
        this.command = command;
        this.stream = new DataInputStream(new ByteArrayInputStream(body));
    }

    public DataInputStream stream() {
        return stream;
    }

    public DataInputStream data() {
        return stream();
    }

    public DataInputStream getStream() {
        return stream();
    }

    public DataInputStream input() {
        return stream();
    }
}
