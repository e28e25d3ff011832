/*
 * One test starts the activity, loads an all-zero 20 by 12 map and puts the main player (id 7) at
 * (120, 144). It then feeds three -107 pet messages built by pet, with leading bytes 3, 4 and 0.
 * The first fills the pet window with one item. The second marks that pet in use, which switches
 * the item's type-7 command from the window's mainButton to its cancelButton. The third puts pet
 * 607 on the map for owner 7. The player then walks to x 360 while the pet is updated in step, and
 * the pet must end within 100 px of him and stay still once it is at its own target.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import game.entity.MainItem;
import game.entity.PetActor;
import ui2.GameScreen;

/**
 * The pet path (-107): the pet window's item offers summon, and once the pet is in use dismiss
 * (ShopTab type 7's commands); a pet put on the map follows its owner as he walks.
 */
@RunWith(RobolectricTestRunner.class)
public class PetsTest {
    /**
     * Reads MainGameView's static handler, so the pet window it builds is the one held in
     * MainGameView.petTab.
     */
    private final PacketHandler handler = MainGameView.handler;

    /**
     * Builds the message body from Bytes, Shorts and Strings only. An Integer, or anything else,
     * falls to the String cast and throws ClassCastException.
     */
    private static MessageReader pet(Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof Byte) {
                b.writeByte((Byte) f);
            } else if (f instanceof Short) {
                b.writeShort((Short) f);
            } else {
                b.writeUTF((String) f);
            }
        }
        return new MessageReader((byte) -107, bytes.toByteArray());
    }

    @Test
    public void thePetWindowsItemOffersSummonThenDismissAndThePetFollows() throws Exception {
        org.robolectric.Robolectric.buildActivity(com.silvershield.haitacVN.GameMidlet.class).setup();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream map = new DataOutputStream(bytes);
        map.writeShort(20);
        map.writeShort(12);
        for (int i = 0; i < 2 * 20 * 12; i++) {
            map.writeByte(0);
        }
        GameConfig config = new GameConfig();
        config.setMapData(bytes.toByteArray());
        // One config goes into all three static fields, so the player's and the pet's moves both
        // read these cells.
        MainGameView.map = MainGameView.tileMap = MainGameView.world = config;
        GameScreen.clearOtherPlayers();
        GameScreen.mainPlayer.id = 7;
        GameScreen.mainPlayer.setPosition(120, 144);
        GameScreen.mainPlayer.moveSpeed = 26;

        // The pet window message (3): pet 1 named "Sea Otter", then its description, a short 31
        // and three zero bytes.
        handler.handlePetPacket(pet((byte) 3, (short) 1, (short) 1, "Sea Otter", "An otter.", (short) 31, (byte) 0, (byte) 0, (byte) 0));
        assertNotNull(MainGameView.petTab);
        assertTrue(MainGameView.flags.isSet((byte) 1));                 // its items show their commands
        MainItem otter = (MainItem) MainGameView.petTab.items.get(0);
        // Before the pet is in use, the first entry of the item's type-7 menu is the window's main
        // (summon) button.
        assertSame(MainGameView.petTab.mainButton, otter.getMenu((byte) 7).get(0));      // summon
        // Leading byte 4 with pet id 1 marks that pet in use, so the same menu now starts with the
        // cancel (dismiss) button.
        handler.handlePetPacket(pet((byte) 4, (short) 1));
        assertSame(MainGameView.petTab.cancelButton, otter.getMenu((byte) 7).get(0));    // dismiss

        // Leading byte 0 puts pet 607 on the map for owner 7; the main player is then flagged as
        // having a pet.
        handler.handlePetPacket(pet((byte) 0, (short) 7, (short) 607, (short) 31, (byte) 0));
        PetActor pal = PetActor.findById((short) 607);
        assertNotNull(pal);
        assertTrue(GameScreen.mainPlayer.hasPet);
        // A walk of 240 px, from x 120 to 360.
        GameScreen.mainPlayer.targetX = 360;
        // 200 updates of the owner and the pet in step, enough for the owner to reach 360, which
        // is asserted below.
        for (int i = 0; i < 200; i++) {
            GameScreen.mainPlayer.update();
            pal.update();
        }
        assertEquals(360, GameScreen.mainPlayer.x);
        assertTrue("the pet at " + pal.x + " follows its owner", Math.abs(pal.x - 360) < 100);
        int x = pal.x, y = pal.y;         // arrived on an open cell, the pet stays there
        // The pet's target is set to its own place, so updateMovement must not move it.
        pal.targetX = x;
        pal.targetY = y;
        pal.updateMovement(true);
        assertEquals(x, pal.x);
        assertEquals(y, pal.y);
    }
}
