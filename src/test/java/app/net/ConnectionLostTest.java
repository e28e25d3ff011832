/*
 * A server address record is written that points at a loopback ServerSocket. The activity is then
 * started, a login saved, and the client connected. Closing the first accepted socket makes the
 * client lose its connection. The test waits for the MsgDialog prompt and presses its last button,
 * Retry. It then reads framed requests (command byte, int length, body) off the next accepted
 * connection until a LOGIN arrives, and checks that the saved user name leads its body. Finally it
 * drives a failed reconnect and presses the dialog's item, which must bring the same prompt back
 * with Retry as its last button.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import app.socket.NetManager;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import game.GameStrings;
import ui2.GameScreen;
import ui2.LoginScreen2;

/**
 * A lost connection: the server goes, the prompt tells the connection was lost, and its Retry
 * logs in again with the saved login on a new connection; a failed reconnect's Ok brings the
 * prompt back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionLostTest {
    /**
     * Opened in the test and closed in stop, after the client's connection.
     */
    private ServerSocket server;

    @After
    public void stop() throws Exception {
        // The client's NetManager is closed first, then the listening socket.
        NetManager.getInstance().close();
        server.close();
    }

    @Test
    public void retryLogsInAgainWithTheSavedLogin() throws Exception {
        // Port 0 picks a free port on loopback only. A backlog of 5 leaves room for the first
        // connection and the reconnect.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Each accept waits at most 5000 ms, so a client that never connects fails the test rather
        // than blocking it.
        server.setSoTimeout(5000);
        // The record is a file named Main_IPNEW under the app's files directory in "rms", holding
        // one UTF string "host-port". It is written before the activity is built, so it is in
        // place when the game starts.
        File records = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms");
        records.mkdirs();
        try (DataOutputStream record = new DataOutputStream(new FileOutputStream(new File(records, "Main_IPNEW")))) {
            record.writeUTF("127.0.0.1-" + server.getLocalPort());
        }
        Robolectric.buildActivity(GameMidlet.class).setup();
        MainGameView.loginScreen2.userField.setText("captain");
        MainGameView.loginScreen2.passField.setText("secret1");
        // The fields are filled and save is called with the same user and password, so a later
        // reconnect has a stored login to send.
        MainGameView.loginScreen2.save("captain", "secret1");
        LoginScreen2.accountMode = true;
        // The game screen is made current before connecting, so the lost connection is met while
        // in play.
        MainGameView.currentScreen = MainGameView.gameScreen;
        MainGameView.connectServer();
        server.accept().close(); // the server goes

        // Polls up to 100 times, 20 ms apart (about 2 s), until the prompt becomes the active
        // screen.
        for (int i = 0; i < 100 && !(MainGameView.activeScreen instanceof MsgDialog); i++) {
            Thread.sleep(20);
        }
        MsgDialog prompt = (MsgDialog) MainGameView.activeScreen;
        // The prompt's label lines, joined with single spaces, must equal the whole connectionLost
        // string.
        assertEquals(GameStrings.connectionLost, String.join(" ", prompt.labels));
        ((MenuItem2) prompt.buttons.get(prompt.buttons.size() - 1)).activate(); // Retry
        // Retry must open a second connection to the same server; try-with-resources closes it
        // after the check.
        try (Socket again = server.accept()) {
            again.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(again.getInputStream());
            byte command;
            byte[] body;
            // Each frame is a command byte, an int body length and that many bytes. Frames other
            // than LOGIN are read and skipped.
            do {
                command = in.readByte();
                body = new byte[in.readInt()];
                in.readFully(body);
            } while (command != Network.LOGIN);
            // A LOGIN body starts with the user name as a UTF string, here the name saved in
            // setup.
            assertEquals("captain", new DataInputStream(new ByteArrayInputStream(body)).readUTF());
        }

        GameSession.getInstance().update(); // a reconnect that failed
        // Pressing the dialog's item after the failed reconnect must show the connection-lost
        // prompt again rather than leave the player without one.
        GameScreen.dialogItem.activate();
        prompt = (MsgDialog) MainGameView.activeScreen;
        assertEquals(GameStrings.connectionLost, String.join(" ", prompt.labels));
        assertEquals(GameStrings.retry, ((MenuItem2) prompt.buttons.get(prompt.buttons.size() - 1)).name);
    }
}
