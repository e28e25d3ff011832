/*
 * Feeds hand-built server messages straight into a PacketHandler, with no socket, and checks the
 * bag and money that result. Body collects written fields and wraps them with a command code into
 * a MessageReader. potionTable and writeSword build the table and item bodies. Order matters: the
 * potion table goes in before the potion inventory, whose entry names its potion only by table id
 * 1.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.silvershield.haitacVN.GameMidlet;

import app.io.MessageReader;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import ui2.GameScreen;

/**
 * The bag as the server sends it: the attribute and potion tables (-72), then the inventory
 * (100) by type, equipment with its template, potions by their table's id; the money (53) gives
 * gold and ruby.
 */
@RunWith(RobolectricTestRunner.class)
public class BagTest {
    /**
     * A DataOutputStream over its own byte buffer; message(code) narrows the code to a byte and
     * copies every byte written so far, so each message needs a new Body.
     */
    public static class Body extends DataOutputStream {
        public Body() {
            super(new ByteArrayOutputStream());
        }

        public MessageReader message(int code) {
            return new MessageReader((byte) code, ((ByteArrayOutputStream) out).toByteArray());
        }
    }

    static void potionTable(PacketHandler handler) throws IOException {
        Body b = new Body();
        b.writeByte(2);             // the attribute table: attack, defense
        b.writeShort(2);
        b.writeUTF("Attack");
        b.writeByte(0);
        b.writeByte(0);
        b.writeUTF("Defense");
        b.writeByte(0);
        b.writeByte(0);
        b.writeShort(1);
        handler.handleServerCommand(b.message(-72));
        // A fresh Body, since reusing the first would send the attribute table again in front of
        // the potion table.
        b = new Body();
        b.writeByte(28);            // the potion table: one potion, id 1
        b.writeShort(1);
        b.writeShort(1);
        b.writeShort(1);
        b.writeUTF("Red Potion");
        b.writeByte(0);
        b.writeInt(10);
        b.writeShort(50);
        b.writeShort(50);
        b.writeShort(0);
        b.writeShort(0);
        b.writeByte(0);
        b.writeUTF("");
        b.writeUTF("Restores 50 hp");
        b.writeShort(1);
        handler.handleServerCommand(b.message(-72));
    }

    /** A sword (id 1000, slot 0, attack 8) as readItemTemplate reads it. */
    public static void writeSword(DataOutputStream b) throws IOException {
        // The field order must match readItemTemplate's reads exactly. The body is 40 bytes (2 +
        // 12 for the name + 2 + 4 + 5 + 4 + 2 + 4 + 2 + 3), and one field too many or too few
        // shifts every later read.
        b.writeShort(1000);
        b.writeUTF("Iron Sword");
        b.writeByte(1);
        b.writeByte(0);
        b.writeShort(2);
        b.writeShort(1);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeInt(40);
        b.writeShort(2);
        b.writeByte(0);
        b.writeByte(-1);
        b.writeByte(1);
        b.writeByte(0);
        b.writeShort(8);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
    }

    @Test
    public void bagAndMoneyFromTheServer() throws Exception {
        // Only the activity's start-up is needed here; the activity itself is not kept.
        Robolectric.buildActivity(GameMidlet.class).setup();
        GameScreen.mainPlayer = new AutoPlayer();
        // inventoryList is static, so it is cleared first; the size check of 2 then counts only
        // the items sent here.
        AutoPlayer.inventoryList.clear();
        PacketHandler handler = new PacketHandler();
        potionTable(handler);
        Body b = new Body();
        b.writeByte(0);             // replace all equipment
        b.writeByte(3);
        b.writeByte(1);
        writeSword(b);
        handler.readInventory(b.message(100));
        b = new Body();
        b.writeByte(0);             // replace all potions: 3 red potions
        b.writeByte(4);
        b.writeByte(1);
        b.writeShort(1);
        // One entry: potion table id 1, count 3. The name check below needs this id to match the
        // potion sent by potionTable.
        b.writeShort(3);
        handler.readInventory(b.message(100));
        b = new Body();
        b.writeInt(100);
        b.writeInt(5);
        b.writeInt(0);
        handler.handleStatsUpdate(b.message(53));

        // The three potions make one entry with count 3, so the bag holds two entries: the sword
        // and the potion stack.
        assertEquals(2, AutoPlayer.inventoryList.size());
        MainItem sword = MainItem.findByTypeAndId((byte) 3, (short) 1000, AutoPlayer.inventoryList);
        assertEquals("Iron Sword", sword.name);
        MainItem potion = MainItem.findByTypeAndId((byte) 4, (short) 1, AutoPlayer.inventoryList);
        assertEquals("Red Potion", potion.name);
        assertEquals(3, potion.count);
        assertEquals(100, GameScreen.mainPlayer.money);
        assertEquals(5, GameScreen.mainPlayer.extraMoney[0]);
    }
}
