/*
 * Holds one TCP socket, opened in the constructor, and hands out data streams over it. The stream
 * getters and setKeepAlive print any IOException and carry on. As a result, a getter may return
 * null.
 */
package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;

public class SocketConnection {

    Socket socket;

    /**
     * Connects at once and blocks; if it fails, an UncheckedIOException is thrown.
     */
    public SocketConnection(String ip, int port) {
        try {
            socket = new Socket(ip, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * An exception from closing is printed, not thrown.
     */
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new wrapper over the same socket stream, so a caller can keep one and
     * reuse it.
     */
    public DataInputStream getInput() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(socket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dis;
    }

    public DataOutputStream getOutput() {
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dos;
    }

    /**
     * If the option cannot be set, the error is printed and the socket stays as it was.
     */
    public void setKeepAlive(boolean on) {
        try {
            socket.setKeepAlive(on);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
