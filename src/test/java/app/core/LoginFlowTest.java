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
import ui2.GameScreen;
import ui2.LoginScreen2;

/**
 * The rest of the login job against a small server in the test: a character is created (an
 * empty name refused by the screen), a character is picked and the map reached, and a wrong
 * password is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginFlowTest {
    /** The requests the server got, in order: "login NAME", "create NAME", "pick ID", "enter". */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /** The characters the server lists after a login. */
    private final List<String> characters = new CopyOnWriteArrayList<String>();
    private ServerSocket server;
    private GameView view;
    private Bitmap screen;

    @After
    public void stopServer() throws IOException {
        NetManager.getInstance().close();
        server.close();
    }

    @Test
    public void aCharacterIsCreatedAndAnEmptyNameRefused() throws Exception {
        logIn("secret1");
        waitFor("CharCreateScreen");
        tap(75, 453);                 // create, with no name
        frames(10);
        assertEquals("CharCreateScreen", shown());
        tap(400, 328);                // close the message
        frames(10);
        tap(400, 400);                // the name field
        frames(5);
        GameMidlet.activeInput.setText("Roger");
        frames(2);
        tap(75, 453);
        waitFor("CharListScreen");
        assertEquals("[login captain, create Roger]", requests.toString());
    }

    @Test
    public void aPickedCharacterReachesTheMap() throws Exception {
        characters.add("Roger");
        logIn("secret1");
        waitFor("CharListScreen");
        tap(400, 330);                // the character in slot 0
        waitFor("GameScreen");
        assertEquals("[login captain, pick 7, enter]", requests.toString());
        assertEquals(20, MainGameView.map.columns);
        assertEquals(120, GameScreen.mainPlayer.x);
        assertEquals(144, GameScreen.mainPlayer.y);
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        characters.add("Roger");
        logIn("wrong");
        frames(40);
        assertEquals("[login captain]", requests.toString());
        assertTrue(shown().startsWith("LoginScreen"));
        assertEquals("MsgDialog", MainGameView.activeScreen.getClass().getSimpleName());
    }

    /** Starts the program on the server saved as the custom server and logs in as captain. */
    private void logIn(String pass) throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(this::serve);
        serving.setDaemon(true);
        serving.start();
        // a device on which nobody has logged in yet
        File records = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms");
        records.mkdirs();
        for (File f : records.listFiles()) {
            f.delete();
        }
        try (DataOutputStream record = new DataOutputStream(new FileOutputStream(new File(records, "Main_IPNEW")))) {
            record.writeUTF("127.0.0.1-" + server.getLocalPort());
        }
        // as at a program start (an earlier test in this JVM may have logged in): the login
        // form first connects, then logs in
        LoginScreen2.accountMode = false;
        view = Robolectric.buildActivity(GameMidlet.class).setup().get().view;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 800, 480);
        screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        frames(30);
        tap(400, 360);                // the welcome screen's middle button: the login form
        frames(20);
        tap(400, 20);                 // the same tap opened the server list on the form: close it
        frames(10);
        MainGameView.loginScreen2.userField.setText("captain");
        MainGameView.loginScreen2.passField.setText(pass);
        tap(400, 440);                // log in
    }

    /** One client: the login, the character list, creation, the pick and the map. */
    private void serve() {
        try (Socket client = server.accept()) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                byte command = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                DataInputStream request = new DataInputStream(new ByteArrayInputStream(body));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream reply = new DataOutputStream(bytes);
                if (command == Network.CONNECT) {
                    // the monster table has version 1 (the map-loading screen waits for it), the
                    // other nine none
                    reply.writeShort(1);
                    for (int i = 1; i < 10; i++) {
                        reply.writeShort(-1);
                    }
                    send(out, (byte) 25, bytes);
                } else if ((command == Network.REQUEST_DATA || command == Network.SEND_ERROR) && body.length == 1 && body[0] == 15) {
                    // asked for by its version, or again when the stored copy is missing
                    reply.writeByte(15);      // the monster table: no monsters, version 1
                    reply.writeShort(0);
                    reply.writeShort(1);
                    send(out, (byte) -72, bytes);
                } else if (command == Network.LOGIN) {
                    requests.add("login " + request.readUTF());
                    if (!request.readUTF().equals("secret1")) {
                        reply.writeByte(0);
                        reply.writeUTF("Wrong account or password");
                        send(out, (byte) -47, bytes);
                    } else {
                        sendCharacters(out);
                    }
                } else if (command == Network.CREATE_CHARACTER) {
                    String name = request.readUTF();
                    requests.add("create " + name);
                    characters.add(name);
                    sendCharacters(out);
                } else if (command == Network.SEND_PICK) {
                    requests.add("pick " + request.readShort());
                } else if (command == Network.SEND_COMMAND && body.length == 1 && body[0] == 3) {
                    requests.add("enter");
                    enterMap(out);
                }
            }
        } catch (IOException e) {
            // the app or the test closed the connection
        }
    }

    private void sendCharacters(DataOutputStream out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(bytes);
        reply.writeByte(characters.size());
        for (String name : characters) {
            reply.writeShort(7);
            reply.writeUTF(name);
            reply.writeByte(0);       // playable
            reply.writeShort(1);
            reply.writeShort(100);
            reply.writeShort(50);
            reply.writeShort(-1);     // no clan
            reply.writeByte(0);
            reply.writeByte(0);
        }
        send(out, (byte) -31, bytes);
    }

    /** The main character (31), the map of 20 x 12 tiles with the player at 120,144 (13), then the world (11). */
    private static void enterMap(DataOutputStream out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        b.writeShort(7);
        b.writeUTF("Roger");
        b.writeInt(120);
        b.writeInt(60);
        b.writeInt(0);
        b.writeInt(0);
        for (int i = 0; i < 4; i++) {
            b.writeShort(5);          // power, defense, attack, speed
        }
        b.writeInt(0);
        b.writeByte(0);
        b.writeInt(0);
        b.writeShort(1);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(2);
        b.writeByte(0);               // no upgrade groups
        b.writeShort(1);              // the map
        b.writeByte(0);               // no item levels
        b.writeByte(0);               // no stat notices
        b.writeShort(120);
        b.writeShort(60);
        b.writeShort(0);
        b.writeShort(1);
        send(out, (byte) 31, bytes);

        bytes = new ByteArrayOutputStream();
        b = new DataOutputStream(bytes);
        b.writeShort(1);
        b.writeByte(0);
        b.writeByte(0);
        b.writeShort(120);
        b.writeShort(144);
        b.writeInt(120);
        b.writeInt(60);
        b.writeInt(0);
        b.writeInt(0);
        b.writeByte(1);               // the map follows
        b.writeByte(0);
        b.writeInt(4 + 2 * 20 * 12);
        b.writeShort(20);
        b.writeShort(12);
        for (int i = 0; i < 2 * 20 * 12; i++) {
            b.writeByte(0);
        }
        b.writeInt(0);                // no header
        b.writeByte(0);               // no exits
        b.writeByte(0);
        b.writeShort(0);
        b.writeByte(-1);
        b.writeByte(0);
        b.writeByte(0);
        b.writeUTF("Start Island");
        send(out, (byte) 13, bytes);

        bytes = new ByteArrayOutputStream();
        b = new DataOutputStream(bytes);
        b.writeByte(0);
        b.writeByte(0);
        b.writeShort(120);
        b.writeShort(60);
        b.writeInt(0);
        b.writeInt(0);
        b.writeInt(10);
        b.writeInt(5);
        b.writeByte(0);
        b.writeShort(0);
        send(out, (byte) 11, bytes);
    }

    private static void send(DataOutputStream out, byte command, ByteArrayOutputStream body) throws IOException {
        out.writeByte(command);
        out.writeInt(body.size());
        body.writeTo(out);
        out.flush();
    }

    private static String shown() {
        return MainGameView.currentScreen == null ? "none" : MainGameView.currentScreen.getClass().getSimpleName();
    }

    private void waitFor(String screenName) throws InterruptedException {
        for (int i = 0; i < 150 && !shown().equals(screenName); i++) {
            frames(1);
        }
        assertEquals(screenName, shown());
    }

    private void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper();
            view.update();
            view.onDraw(new Canvas(screen));
            Thread.sleep(40); // a device frame; the network thread delivers meanwhile
        }
    }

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
