import java.io.DataInputStream;
import java.io.IOException;

import app.net.Network;

/**
 * STAND-IN for the game server's shops, kept apart from StandInServer: the shopkeeper NPC on the
 * start map, its dialog, its shop (stock and prices) and the chest. Its own rules:
 * - The shopkeeper "Baro" (NPC id 50) stands on the start map at 168,120; talking to it
 *   (Network.answerNpc 0) brings its dialog with two choices, the shop and the chest.
 * - The shop (tab 1) sells potions from its stock at the prices below, in gold. A purchase of
 *   count n costs n times the price; with too little gold the server refuses and changes nothing.
 */
public class ShopsJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte NPC_LIST = 14;        // receiveItemList: the map's NPCs
    static final byte NPC_DIALOG = 38;      // handleDialogResponse: dialog id, type, texts, options
    static final byte SHOP = 12;            // receiveShopItems: tab, name, category, items
    static final byte SHOP_NOTICE = 4;      // onNpcAction: action 2 shows a message

    static final short SHOPKEEPER = 50;
    static final short SHOPKEEPER_X = 168;
    static final short SHOPKEEPER_Y = 120;
    static final short DIALOG_ID = 1;
    static final byte CHOICE_SHOP = 1;
    static final byte CHOICE_CHEST = 2;
    static final byte SHOP_TAB = 1;
    static final byte CHEST_TAB = 99;
    static final byte POTION = 4;           // item type of the stock (Gem templates)

    /** The shop's stock: potion template ids and their prices in gold. */
    static final short[] STOCK = {1, 2};
    static final int[] PRICES = {10, 25};

    final StandInServer server;

    ShopsJob(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        switch (command) {
            case Network.REQUEST_MAP_DATA:
                sendNpcs(s);
                return true;
            case Network.ANSWER_NPC: {
                byte answer = in.readByte();
                short npc = in.readShort();
                if (answer != 0 || npc != SHOPKEEPER) {
                    return false;
                }
                talk(s);
                return true;
            }
            case Network.SEND_SELECT: {
                short dialog = in.readShort();
                byte choice = in.readByte();
                if (dialog != DIALOG_ID) {
                    return false;
                }
                choose(s, choice);
                return true;
            }
            default:
                return false;
        }
    }

    /** The map's NPCs: the shopkeeper. */
    void sendNpcs(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeShort(SHOPKEEPER);
        b.writeUTF("Baro");
        b.writeUTF("Shopkeeper");
        b.writeUTF("");             // image
        b.writeShort(SHOPKEEPER_X);
        b.writeShort(SHOPKEEPER_Y);
        b.writeByte(0);             // type
        b.writeByte(0);             // state
        b.writeByte(24);            // width
        b.writeByte(48);            // height
        b.writeByte(0);             // direction 0: a size follows
        b.writeByte(24);
        b.writeByte(48);
        s.reply(NPC_LIST, b);
        server.log.println("   shopkeeper Baro " + SHOPKEEPER + " at " + SHOPKEEPER_X + "," + SHOPKEEPER_Y);
    }

    /** Talking to the shopkeeper: its dialog offers the shop and the chest. */
    void talk(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(DIALOG_ID);
        b.writeByte(0);             // type 0: a menu
        b.writeUTF("Baro");
        b.writeUTF("Baro: Potions and a safe chest. What will it be?");
        b.writeByte(2);
        b.writeUTF("Shop");
        b.writeByte(CHOICE_SHOP);
        b.writeByte(-1);            // no buy packet
        b.writeUTF("Chest");
        b.writeByte(CHOICE_CHEST);
        b.writeByte(-1);
        s.reply(NPC_DIALOG, b);
        server.log.println("   talks to Baro");
    }

    void choose(StandInServer.Session s, byte choice) throws IOException {
        if (choice == CHOICE_SHOP) {
            sendShop(s);
        }
    }

    /** The shop's stock as category 4 items: template id and the amount one purchase gives. */
    void sendShop(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(SHOP_TAB);
        b.writeUTF("Baro's shop");
        b.writeByte(POTION);
        b.writeShort(STOCK.length);
        for (short id : STOCK) {
            b.writeShort(id);
            b.writeShort(1);
        }
        s.reply(SHOP, b);
        server.log.println("   shop opened: " + STOCK.length + " items");
    }
}
