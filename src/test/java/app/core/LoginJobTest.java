/*
 * Runs the login job end to end against a ServerSocket on loopback that a background thread
 * answers. The test saves that socket's address and port as the custom-server record, starts the
 * activity and taps to the login form. It then fills in the fields, taps log in and pumps frames
 * until the character list is current. Both sides frame a message as a command byte, an int length
 * and a body. The test and serve threads meet only through the socket and the logins list.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import app.net.Network;
import app.socket.NetManager;
import game.entity.Player;
import ui2.CharListScreen;

/**
 * The login job against a small server in the test: the player opens the login form of the
 * server saved as the custom server, logs in, and the character list opens with the character
 * the server sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginJobTest {
    /**
     * Each "user/pass" pair the server received, in order; serve adds on its own thread while the
     * test reads on another, hence a CopyOnWriteArrayList.
     */
    private final List<String> logins = new CopyOnWriteArrayList<String>();
    private ServerSocket server;
    private GameView view;
    private Bitmap screen;

    @After
    public void stopServer() throws IOException {
        NetManager.getInstance().close();
        server.close();
    }

    @Test
    public void loggingInOpensTheCharacterList() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getLocalPort; the
        // socket is bound to loopback only.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(this::serve);
        serving.setDaemon(true);
        serving.start();
        File records = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms");
        records.mkdirs();
        try (DataOutputStream record = new DataOutputStream(new FileOutputStream(new File(records, "Main_IPNEW")))) {
            record.writeUTF("127.0.0.1-" + server.getLocalPort());
        }

        view = Robolectric.buildActivity(GameMidlet.class).setup().get().view;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 800, 480);
        screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        frames(30);
        tap(400, 360); // the welcome screen's middle button: the login form
        frames(20);
        tap(400, 20); // the same tap opened the server list on the form: close it
        frames(10);
        MainGameView.loginScreen2.userField.setText("captain");
        MainGameView.loginScreen2.passField.setText("secret1");
        tap(400, 440); // log in
        // Pumps one frame at a time until the shared CharListScreen instance is current, giving up
        // after 150 frames (about 6 s of sleeps) so a stuck flow ends in the assertions below
        // rather than hanging.
        for (int i = 0; i < 150 && MainGameView.currentScreen != CharListScreen.getInstance(); i++) {
            frames(1);
        }

        assertEquals("[captain/secret1]", logins.toString());
        assertEquals("CharListScreen", MainGameView.currentScreen.getClass().getSimpleName());
        assertEquals(1, CharListScreen.characters.size());
        assertEquals("Roger", ((Player) CharListScreen.characters.get(0)).name);
    }

    /** One client: the data versions at connect, then the character list for the right login. */
    private void serve() {
        try (Socket client = server.accept()) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                // A request is one command byte, a big-endian int body length, then the body;
                // readFully blocks until all of it arrives, and a closed stream throws
                // EOFException, which ends the loop through the catch.
                byte command = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                DataInputStream request = new DataInputStream(new ByteArrayInputStream(body));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream reply = new DataOutputStream(bytes);
                if (command == Network.CONNECT) {
                    for (int i = 0; i < 10; i++) {
                        reply.writeShort(-1);
                    }
                    send(out, (byte) 25, bytes.toByteArray());
                } else if (command == Network.LOGIN) {
                    String user = request.readUTF();
                    String pass = request.readUTF();
                    logins.add(user + "/" + pass);
                    // Any password gets this reply: a count byte of 1 and one character record, id
                    // 7, name Roger, 21 bytes (1+2+7+1+8+2) sent as a 26-byte frame under code
                    // -31; other commands get no reply.
                    reply.writeByte(1);
                    reply.writeShort(7);
                    reply.writeUTF("Roger");
                    reply.writeByte(0);    // playable
                    reply.writeShort(1);
                    reply.writeShort(100);
                    reply.writeShort(50);
                    reply.writeShort(-1);  // no clan
                    reply.writeByte(0);    // no slots
                    reply.writeByte(0);    // nothing extra
                    send(out, (byte) -31, bytes.toByteArray());
                }
            }
        } catch (IOException e) {
            // the app or the test closed the connection
        }
    }

    /**
     * Writes the layout serve reads: for the 20-byte CONNECT reply that is code byte 25, then
     * 0,0,0,20, then the body; flush pushes it out at once.
     */
    private static void send(DataOutputStream out, byte command, byte[] body) throws IOException {
        out.writeByte(command);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    private void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper();
            view.update();
            view.onDraw(new Canvas(screen));
            Thread.sleep(40); // a device frame; the network thread delivers meanwhile
        }
    }

    /**
     * A press, then a release at the same point, with two frames run after each event.
     */
    private void tap(int x, int y) throws InterruptedException {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
            frames(2);
        }
    }
}
