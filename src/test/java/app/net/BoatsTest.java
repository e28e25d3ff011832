/*
 * Before each test, a 20 by 12 all-zero map and the main player (id 7 at 260, 216) are set into
 * the static fields of MainGameView and GameScreen. A -20 object list holding two boats is then
 * fed through MainGameView's handler. The first test steps both boats 60 times and checks each
 * boat's owner id and place. The second test installs one map trigger and feeds an enter-map
 * message 13 through receiveDeferrable. It then steps the main player until the player config's id
 * changes from 1 to 3, and checks that the player state and position come from that message. The
 * map, the player and the boat list are static and shared, so setUp rebuilds them before every
 * test.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import game.entity.Boat;
import ui2.GameScreen;

/**
 * The boats on the map (-20): each keeps its owner's id and its place; the boarding scene a map
 * trigger starts holds the enter-map message (13) back until the main player has sailed off.
 */
@RunWith(RobolectricTestRunner.class)
public class BoatsTest {
    /**
     * Read from MainGameView's static field when the test object is built, so the messages below
     * go to that shared handler and not to a fresh PacketHandler.
     */
    private final PacketHandler handler = MainGameView.handler;

    @Before
    public void setUp() throws Exception {
        // Building the activity sets up the game's statics first; the lines below then overwrite
        // the map and the player with the test's own values.
        org.robolectric.Robolectric.buildActivity(com.silvershield.haitacVN.GameMidlet.class).setup();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream map = new DataOutputStream(bytes);
        // Map bytes: width and height as shorts, then 2 x 20 x 12 = 480 cell bytes, which is two
        // layers of 240 cells, all 0.
        map.writeShort(20);
        map.writeShort(12);
        for (int i = 0; i < 2 * 20 * 12; i++) {
            map.writeByte(0);
        }
        GameConfig config = new GameConfig();
        config.setMapData(bytes.toByteArray());
        // Map id 1 is the value the second test waits to see replaced by the entered map's id 3.
        config.id = 1;
        // One config goes into all four static fields, so whichever of them the code reads, it
        // sees the same map and id.
        MainGameView.map = MainGameView.mapInfo = MainGameView.playerConfig = MainGameView.gameConfig = config;
        MainGameView.screenState = new GameScreen();
        GameScreen.clearOtherPlayers();
        // The main player's id 7 matches the first boat's owner below, which makes that boat the
        // player's own.
        GameScreen.mainPlayer.id = 7;
        GameScreen.mainPlayer.setPosition(260, 216);
        GameScreen.mainPlayer.moveSpeed = 26;
        // the boats of the main player (7) and of another (900) on the water line
        ByteArrayOutputStream boats = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(boats);
        // List body: a count byte (2), then for each boat an owner short, an x short, a y short
        // and one trailing byte.
        b.writeByte(2);
        for (int owner : new int[] {7, 900}) {
            b.writeShort(owner);
            // The main player's boat starts at x 330 and the other at x 150, both at y 240.
            b.writeShort(owner == 7 ? 330 : 150);
            b.writeShort(240);
            b.writeByte(0);
        }
        // The list is handed straight to handleLoadObjectList with command -20, as a boat list
        // coming from the server.
        handler.handleLoadObjectList(new MessageReader((byte) -20, boats.toByteArray()));
    }

    @Test
    public void eachBoatKeepsItsOwnerAndItsPlace() {
        // Both boats get 60 updates in step, so any movement they make in that time shows in the
        // asserts below.
        for (int i = 0; i < 60; i++) {
            ((Boat) GameScreen.boatObjects.get(0)).updateState();
            ((Boat) GameScreen.boatObjects.get(1)).updateState();
        }
        // Updating must neither add nor drop boats: there are still exactly 2, in the order they
        // were listed.
        assertEquals(2, GameScreen.boatObjects.size());
        Boat own = (Boat) GameScreen.boatObjects.get(0);
        Boat other = (Boat) GameScreen.boatObjects.get(1);
        assertEquals(7, own.id);
        assertEquals(900, other.id);
        // The main player's boat ends at x 342, 12 px on from its start at 330; for the other boat
        // only y is checked.
        assertEquals(342, own.x);
        assertEquals(240, own.y);
        assertEquals(240, other.y);
    }

    @Test
    public void theMapChangeWaitsForTheBoardingSceneThenGoesOn() throws Exception {
        // A single trigger row holding the ids 1 and 3 among its values; with it in place the
        // enter-map message below starts the boarding scene instead of changing the map at once.
        GameConfig.mapTriggers = new short[][] {{1, 3, 2, 0, 0}};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(bytes);
        m.writeShort(3);            // the map entered
        m.writeByte(0);
        m.writeByte(0);
        m.writeShort(72);           // where the main player stands on it
        m.writeShort(144);
        m.writeInt(100);
        m.writeInt(50);
        m.writeInt(0);
        m.writeInt(0);
        m.writeByte(2);             // no map data follows
        m.writeByte(0);
        m.writeByte(0);
        m.writeShort(0);
        m.writeByte(-1);
        m.writeByte(0);
        m.writeByte(0);
        m.writeUTF("Open Sea");
        // receiveDeferrable is used rather than a direct handler call, so the map change can be
        // held back while the scene plays.
        handler.receiveDeferrable(new MessageReader((byte) 13, bytes.toByteArray()));
        assertEquals(1, GameScreen.mainPlayer.state);          // boarding: the map change waits
        int frames = 0;
        // At most 300 player updates: a scene that never ends stops the loop, and the asserts
        // below fail instead of the test hanging.
        while (MainGameView.playerConfig.id == 1 && frames++ < 300) {
            GameScreen.mainPlayer.update();
        }
        // Once the scene ends, the held message is applied: the map id becomes 3, the player is
        // back in state 0 and stands at (72, 144) as the message gave.
        assertEquals(3, MainGameView.playerConfig.id);
        assertEquals(0, GameScreen.mainPlayer.state);
        assertEquals(72, GameScreen.mainPlayer.x);
        assertEquals(144, GameScreen.mainPlayer.y);
    }
}
