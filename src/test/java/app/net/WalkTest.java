package app.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.io.MessageReader;
import game.entity.AutoPlayer;
import ui2.GameScreen;

/**
 * The walk on the map: the server's char info for the main player (-84) gives it its walking
 * speed, and it then walks to the spot a tap set as its target.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkTest {
    @Test
    public void charInfoLetsTheMainPlayerWalk() throws Exception {
        GameScreen.mainPlayer = new AutoPlayer();
        GameScreen.mainPlayer.id = 7;
        GameScreen.mainPlayer.x = GameScreen.mainPlayer.targetX = 120;
        GameScreen.mainPlayer.y = GameScreen.mainPlayer.targetY = 144;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        b.writeShort(7);        // the main player's id
        b.writeByte(0);         // category: a player
        b.writeByte(0);         // player type
        b.writeByte(0);         // class
        b.writeByte(0);         // hair
        b.writeByte(0);         // role
        b.writeByte(0);         // side
        b.writeUTF("Roger");
        b.writeShort(60);       // max mp
        b.writeInt(120);        // max hp
        b.writeInt(120);        // hp
        b.writeShort(60);       // mp
        b.writeInt(0);          // exp
        b.writeByte(0);         // job
        b.writeByte(0);         // body
        b.writeByte(0);         // face
        new PacketHandler().handleCharInfo(new MessageReader((byte) -84, bytes.toByteArray()));

        GameScreen.mainPlayer.targetX = 160;
        for (int i = 0; i < 40; i++) {
            GameScreen.mainPlayer.update();
        }
        assertEquals(160, GameScreen.mainPlayer.x);
        assertEquals(144, GameScreen.mainPlayer.y);
    }

    @Test
    public void aWalkGoesStraightToTheTarget() {
        AutoPlayer p = new AutoPlayer();
        p.moveSpeed = 26;
        p.setPosition(120, 144);
        p.targetX = 220;
        p.targetY = 184;
        for (int i = 0; i < 20; i++) {
            p.update();
            // on the line from the start to the target: y rises 2 for each 5 of x
            assertEquals((p.x - 120) * 2 / 5.0, p.y - 144, 1);
        }
        for (int i = 0; i < 60; i++) {
            p.update();
        }
        assertEquals(220, p.x);
        assertEquals(184, p.y);
    }
}
