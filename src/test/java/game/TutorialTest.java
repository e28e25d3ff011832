package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import app.io.MessageReader;
import app.net.Network;
import app.socket.NetManager;
import app.ui.MsgDialog;
import ui2.GameScreen;
import ui2.GameplayScreen;

/**
 * The new character's tutorial (MenuEntry): a new device starts at the welcome, Guide leads
 * through the steps in their order, each followed by a tap that reaches nothing beneath, and the
 * step saved on the device is where the next start goes on; a level-up on the main player brings
 * step 13.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialTest {
    /** The step shown last, after a tap that follows the step shown (two: the text, then the step). */
    private static int follow() {
        for (int i = 0; i < 2; i++) {
            MainGameView.tapped = true;
            assertTrue(GameScreen.stepTakesTap());
            assertFalse(MainGameView.tapped);
            MainGameView.gameScreen.onCreate();
        }
        return shown();
    }

    private static int shown() {
        return GameScreen.hitEffects.size() == 0 ? -1 : ((MenuEntry) GameScreen.hitEffects.get(GameScreen.hitEffects.size() - 1)).menuId;
    }

    @Test
    public void aNewDeviceGoesFromTheWelcomeThroughTheStepsAndResumesAtTheSavedStep() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        assertEquals(0, game.Config.tutorialStep);
        GameScreen.lastMenuId = game.Config.tutorialStep;
        MenuEntry.handleConfirm(false);
        MenuEntry welcome = (MenuEntry) GameScreen.hitEffects.get(0);
        assertEquals(0, welcome.menuId);
        // its OK: step 18 saved, then the quest page's OK brings Guide/Skip; Guide: step 1
        welcome.onTick(2, 0);
        assertEquals(18, GameMidlet.readBytes("MAIN_tutorial")[0]);
        MenuEntry.handleConfirm(false);
        welcome.onTick(1, 1);
        MainGameView.gameScreen.onCreate();
        assertEquals(1, shown());
        assertEquals(3, follow());
        assertEquals(2, follow());
        assertEquals(2, follow());
        assertEquals(-1, follow());
        assertFalse(GameScreen.stepTakesTap());

        // the next start: the saved step 2 goes on as step 4
        new game.Config().load();
        assertEquals(2, game.Config.tutorialStep);
        MenuEntry.handleConfirm(false);
        assertEquals(4, shown());

        // a level-up on the main player at step 13 (result type 0, PacketHandler): step 13
        GameScreen.hitEffects.clear();
        GameScreen.lastMenuId = 13;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeByte(0);
        body.writeShort(GameScreen.mainPlayer.id);
        body.writeByte(0);
        body.writeShort(2);
        MainGameView.handler.messageResCastSpell(new MessageReader((byte) 59, bytes.toByteArray()));
        assertEquals(13, shown());
    }

    @Test
    public void enteringTheMapOfTheLastHintShowsItAndReportsItsStep() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
            Socket peer = server.accept();
            peer.setSoTimeout(500);
            // at step 5 the map entered is 49, whose step 6 is the hint count
            GameScreen.lastMenuSub = 5;
            MainGameView.map.id = 49;
            MainGameView.gameplayScreen.openRoot();
            GameplayScreen.isRunning = GameplayScreen.isActive = true;
            for (int i = 0; i < 12; i++) {
                MainGameView.gameplayScreen.onCreate();
            }
            List<String> requests = new ArrayList<String>();
            DataInputStream in = new DataInputStream(peer.getInputStream());
            try {
                while (true) {
                    byte command = in.readByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    requests.add(command + " " + Arrays.toString(body));
                }
            } catch (SocketTimeoutException e) {
                // all the map entry sent is read
            }
            assertTrue(requests.toString(), requests.contains(Network.SEND + " [1, 8, 0, 0, 0, 1, 6]"));
            assertEquals(GameStrings.tutorialHints[5].replaceAll("\\s+", " "), String.join(" ", ((MsgDialog) MainGameView.activeScreen).labels));
        } finally {
            NetManager.getInstance().close();
        }
    }
}
