package game;

/**
 * One downloaded resource waiting in SaveQueueWorker's queues: its bytes and where they go.
 * An image from the server is kept under its code (name, the code in decimal); a picture file
 * under its file name (size holds that name).
 */
public class Actor {
    public byte[] data;
    public String name;
    public String size;

    public Actor(short code, byte[] data) {
        this.name = String.valueOf(code);
        this.data = data;
    }

    public Actor(String fileName, byte[] data) {
        this.size = fileName;
        this.data = data;
    }
}
