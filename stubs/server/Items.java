import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.net.Network;

/**
 * STAND-IN for the game server's items: the item templates it hands the client, and each
 * character's bag, gold (the client's money, "beri") and ruby, kept on StandInServer.Character.
 *
 * Item types are the client's: 3 equipment (every bag entry carries its whole template, its stats
 * named by the attribute table, data table 2), 4 potions and materials (the potion table, data
 * table 28); the client asks for both tables. In the bag, a potion or material stands once per
 * template with an amount; each piece of equipment has an id of its own. The bag goes to the
 * client as the inventory message (readItemUpdate with code 100): action 0 replaces all items of
 * a type, 1 adds or replaces one, 2 removes one, 6 gives the bag's size. Gold and ruby go as the
 * stats message (handleStatsUpdate: money, ruby, then the third currency).
 *
 * Item icons: the client asks for an icon by image code (REQUEST_IMAGE; 2000 + icon for a potion,
 * 3000 + icon for equipment) and gets a plain square of the template's colour (reply 0,
 * onRelayData: short code, then the PNG).
 *
 * Other jobs call: find(type, id), add/remove (changes the bag and tells the client), addGold/addRuby
 * (changes the money and tells the client), sendBag and sendMoney (the whole bag or the money
 * again).
 */
public class Items implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte INVENTORY = 100;          // readInventory -> readItemUpdate(..., 100)
    static final byte MONEY = 53;               // handleStatsUpdate: int money, int ruby, int points
    static final byte IMAGE = 0;                // onRelayData: short code, the image's bytes

    static final byte EQUIPMENT = 3;
    static final byte POTION = 4;
    /** Materials (ShopsJob's combine window joins them); their templates come in data table 11. */
    static final byte MATERIAL = 7;
    static final byte TABLE_MATERIALS = 11;
    static final short ORE = 1;
    static final short COAL = 2;
    static final short IRON_BAR = 3;
    /** The material a monster drops (MapJob). */
    static final short SHELL = 3;
    /** A gem (ShopsJob sells it and sets it in equipment); the client's gem ids run 241 to 270. */
    static final short GEM = 241;

    // Data tables the client asks for (REQUEST_DATA): attributes and potions.
    static final byte TABLE_ATTRIBUTES = 2;
    static final byte TABLE_POTIONS = 28;
    static final short POTION_VERSION = 1;
    static final short ATTRIBUTE_VERSION = 1;
    /** Places in every bag. */
    static final short BAG_SIZE = 30;
    /** The attribute table: names of the stats equipment gives, by index (attack 0, defense 1, hp 2, mp 3). */
    static final String[] ATTRIBUTES = {"Attack", "Defense", "HP", "MP"};

    /** An item template: what every item of this id is. */
    static class Template {
        byte type;
        short id;
        String name;
        short icon;
        String description = "";
        /** Potions: the price a shop sells one for, in gold (ShopsJob sets it; 0: not sold). */
        int shopPrice;
        /** Potions: the hp one restores. */
        short heal;
        /** Equipment: the level it needs, its slot (the client's category) and its stats (attribute, amount pairs). */
        byte level;
        byte slot;
        short[] stats = new short[0];
        /** The icon's colour (RGB). */
        int colour = 0x909090;

        Template(int type, int id, String name, int icon) {
            this.type = (byte) type;
            this.id = (short) id;
            this.name = name;
            this.icon = (short) icon;
        }
    }

    /** An item in a bag or worn: its template, its id in the bag, how many. */
    static class Item {
        final Template template;
        final short id;
        short amount;
        /** Equipment: its upgrade level (ShopsJob's upgrade window raises it). */
        byte level;
        /** Equipment: the gems set in it (ShopsJob's bench), by template id. */
        List<Short> gems = new ArrayList<Short>();
        /** Equipment: the attack ShopsJob's forge added to it (sent as a secondary stat). */
        short forged;

        Item(Template template, int id, int amount) {
            this.template = template;
            this.id = (short) id;
            this.amount = (short) amount;
        }
    }

    final StandInServer server;
    final List<Template> templates = new ArrayList<Template>();
    /** Ids of pieces of equipment start here, apart from template ids. */
    short nextEquipmentId = 1000;

    Items(StandInServer server) {
        this.server = server;
        Template potion = new Template(POTION, 1, "Red Potion", 1);
        potion.heal = 50;
        potion.description = "Restores 50 hp";
        potion.colour = 0xd03030;
        templates.add(potion);
        Template sword = new Template(EQUIPMENT, 1, "Iron Sword", 2);
        sword.slot = 0;
        sword.level = 1;
        sword.stats = new short[] {0, 8};
        sword.colour = 0xc0c0d0;
        templates.add(sword);
        Template vest = new Template(EQUIPMENT, 2, "Cloth Vest", 3);
        vest.slot = 1;
        vest.level = 1;
        vest.stats = new short[] {1, 5};
        vest.colour = 0x4070c0;
        templates.add(vest);
        Template cutlass = new Template(EQUIPMENT, 3, "Old Cutlass", 5);
        cutlass.slot = 0;
        cutlass.level = 1;
        cutlass.stats = new short[] {0, 4};
        cutlass.colour = 0x908060;
        templates.add(cutlass);
        Template wood = new Template(POTION, 2, "Driftwood", 4);
        wood.description = "Washed up on the shore";
        wood.colour = 0x8a5a2a;
        templates.add(wood);
        Template shell = new Template(POTION, SHELL, "Crab Shell", 5);
        shell.description = "Dropped by a crab";
        shell.colour = 0xe08040;
        templates.add(shell);
        Template gem = new Template(POTION, GEM, "Sea Gem", 6);
        gem.description = "Set in a piece of equipment";
        gem.colour = 0x30b0b0;
        templates.add(gem);
        Template ore = new Template(MATERIAL, ORE, "Iron Ore", 1);
        ore.colour = 0x806050;
        templates.add(ore);
        Template coal = new Template(MATERIAL, COAL, "Coal", 2);
        coal.colour = 0x303030;
        templates.add(coal);
        Template bar = new Template(MATERIAL, IRON_BAR, "Iron Bar", 3);
        bar.colour = 0xa0a8b8;
        templates.add(bar);
    }

    /** Answers the client's requests for item icons; other image codes are left to other jobs. */
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command == Network.REQUEST && in.available() == 1 && in.readByte() == TABLE_MATERIALS) {
            sendMaterialTable(s);
            return true;
        }
        if (command != Network.REQUEST_IMAGE || in.available() != 2) {
            return false;
        }
        in.mark(2);
        short code = in.readShort();
        for (Template t : templates) {
            if ((t.type == POTION && code == 2000 + t.icon) || (t.type == EQUIPMENT && code == 3000 + t.icon)
                    || (t.type == MATERIAL && code == 6500 + t.icon)) {
                StandInServer.Body b = new StandInServer.Body();
                b.writeShort(code);
                b.write(icon(t.colour));
                s.reply(IMAGE, b);
                server.log.println("   icon " + code + " of " + t.name);
                return true;
            }
        }
        in.reset();
        return false;
    }

    /** A 40 x 40 PNG of one colour with a darker edge. */
    static byte[] icon(int colour) throws IOException {
        return icon(colour, true);
    }

    /** A 40 x 40 PNG: one colour with a darker edge, or (filled false) the edge alone. */
    static byte[] icon(int colour, boolean filled) throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        int edge = ((colour >> 16 & 255) * 6 / 10) << 16 | ((colour >> 8 & 255) * 6 / 10) << 8 | (colour & 255) * 6 / 10;
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                boolean border = x < 2 || y < 2 || x > 37 || y > 37;
                if (border || filled) {
                    image.setRGB(x, y, 0xff000000 | (border ? edge : colour));
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The template of this type and id, or null. */
    Template find(byte type, int id) {
        for (Template t : templates) {
            if (t.type == type && t.id == id) {
                return t;
            }
        }
        return null;
    }

    /**
     * A new character's bag: three potions, a sword, a vest, a cutlass, five driftwood, five iron
     * ore and two coal; 100 gold, 5 ruby.
     */
    void fillNewBag(StandInServer.Character c) {
        c.gold = 100;
        c.ruby = 5;
        c.bag.add(new Item(find(POTION, 1), 1, 3));
        c.bag.add(new Item(find(EQUIPMENT, 1), nextEquipmentId++, 1));
        c.bag.add(new Item(find(EQUIPMENT, 2), nextEquipmentId++, 1));
        c.bag.add(new Item(find(EQUIPMENT, 3), nextEquipmentId++, 1));
        c.bag.add(new Item(find(POTION, 2), 2, 5));
        c.bag.add(new Item(find(MATERIAL, ORE), ORE, 5));
        c.bag.add(new Item(find(MATERIAL, COAL), COAL, 2));
    }

    /** The item of this type and bag id in the character's bag, or null. */
    static Item inBag(StandInServer.Character c, byte type, int id) {
        for (Item i : c.bag) {
            if (i.template.type == type && i.id == id) {
                return i;
            }
        }
        return null;
    }

    /**
     * Adds amount of a template to the bag (a potion or material joins its stack, equipment gets
     * new ids) and tells the client. Returns the last item added to.
     */
    Item add(StandInServer.Session s, Template t, int amount) throws IOException {
        StandInServer.Character c = s.playing;
        Item item = null;
        if (t.type == EQUIPMENT) {
            for (int n = 0; n < amount; n++) {
                item = new Item(t, nextEquipmentId++, 1);
                c.bag.add(item);
                sendOne(s, item);
            }
        } else {
            item = inBag(c, t.type, t.id);
            if (item == null) {
                item = new Item(t, t.id, 0);
                c.bag.add(item);
            }
            item.amount += amount;
            sendOne(s, item);
        }
        server.log.println("   " + c.name + " gets " + amount + " " + t.name);
        return item;
    }

    /** Takes amount of an item from the bag (all of it goes at 0) and tells the client. */
    void remove(StandInServer.Session s, Item item, int amount) throws IOException {
        StandInServer.Character c = s.playing;
        item.amount -= amount;
        server.log.println("   " + c.name + " loses " + amount + " " + item.template.name + ", " + Math.max(item.amount, 0) + " left");
        if (item.amount <= 0) {
            c.bag.remove(item);
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(2);
            b.writeByte(item.template.type);
            b.writeShort(item.id);
            s.reply(INVENTORY, b);
        } else {
            sendOne(s, item);
        }
    }

    /**
     * The material templates (data table 11): id, name, kind (no kind here), icon, price, power
     * and category, as handleServerCommand reads them.
     */
    void sendMaterialTable(StandInServer.Session s) throws IOException {
        List<Template> materials = new ArrayList<Template>();
        for (Template t : templates) {
            if (t.type == MATERIAL) {
                materials.add(t);
            }
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(TABLE_MATERIALS);
        b.writeByte(materials.size());
        for (Template t : materials) {
            b.writeByte(t.id);
            b.writeUTF(t.name);
            b.writeByte(-1);            // kind: none
            b.writeByte(t.icon);
            b.writeInt(0);              // price
            b.writeShort(0);            // power
            b.writeByte(0);             // category
        }
        s.reply(StandInServer.DATA_TABLE, b);
        server.log.println("   material table: " + materials.size() + " materials");
    }

    /** Changes the character's gold by amount (may be negative) and sends the money. */
    void addGold(StandInServer.Session s, int amount) throws IOException {
        s.playing.gold += amount;
        sendMoney(s);
    }

    /** Changes the character's ruby by amount (may be negative) and sends the money. */
    void addRuby(StandInServer.Session s, int amount) throws IOException {
        s.playing.ruby += amount;
        sendMoney(s);
    }

    /** Gold, ruby and the third currency (none here) as handleStatsUpdate reads them. */
    void sendMoney(StandInServer.Session s) throws IOException {
        StandInServer.Character c = s.playing;
        StandInServer.Body b = new StandInServer.Body();
        b.writeInt(c.gold);
        b.writeInt(c.ruby);
        b.writeInt(0);
        s.reply(MONEY, b);
        server.log.println("   " + c.name + " has " + c.gold + " gold, " + c.ruby + " ruby");
    }

    /** The whole bag, one inventory message per item type (action 0: replace that type). */
    void sendBag(StandInServer.Session s) throws IOException {
        StandInServer.Character c = s.playing;
        for (byte type : new byte[] {EQUIPMENT, POTION, MATERIAL}) {
            List<Item> ofType = new ArrayList<Item>();
            for (Item i : c.bag) {
                if (i.template.type == type) {
                    ofType.add(i);
                }
            }
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(0);
            b.writeByte(type);
            b.writeByte(ofType.size());
            for (Item i : ofType) {
                writeItem(b, i);
            }
            s.reply(INVENTORY, b);
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(6);                 // action 6: the bag's size
        b.writeByte(0);
        b.writeShort(BAG_SIZE);
        s.reply(INVENTORY, b);
        server.log.println("   bag of " + c.name + ": " + c.bag.size() + " items of " + BAG_SIZE);
    }

    /** One item added or changed (action 1). */
    void sendOne(StandInServer.Session s, Item item) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(item.template.type);
        writeItem(b, item);
        s.reply(INVENTORY, b);
    }

    /** An item as readItemUpdate reads it for its type. */
    static void writeItem(StandInServer.Body b, Item i) throws IOException {
        if (i.template.type == EQUIPMENT) {
            writeEquipment(b, i);
        } else if (i.template.type == MATERIAL) {
            b.writeByte(i.id);                  // readItem: template id, amount
            b.writeShort(i.amount);
        } else {
            b.writeShort(i.id);                 // readObject: template id, amount
            b.writeShort(i.amount);
        }
    }

    /**
     * A piece of equipment with its template, as readItemTemplate reads it. The reader's local
     * names are not the fields they fill: its requiredLevel is the slot (the item's category),
     * minValue the icon, maxValue the level the piece needs, subTypeId the quality (0 white),
     * materialClass the upgrade level, cost a running time (0: none).
     */
    static void writeEquipment(StandInServer.Body b, Item i) throws IOException {
        Template t = i.template;
        b.writeShort(i.id);
        b.writeUTF(t.name);
        b.writeByte(0);                // categoryId: any class
        b.writeByte(t.slot);           // requiredLevel: the slot
        b.writeShort(t.icon);          // minValue: the icon
        b.writeShort(t.level);         // maxValue: the level it needs
        b.writeByte(i.level);          // materialClass: the upgrade level
        b.writeByte(0);                // subTypeId: quality white
        b.writeByte(0);                // sellScale
        b.writeByte(0);                // shopFlag
        b.writeByte(0);                // protectFlag
        b.writeInt(0);                 // cost: no running time
        b.writeShort(0);               // iconId
        b.writeByte(0);                // paramA
        b.writeByte(-1);               // paramB: no description to ask for
        b.writeByte(t.stats.length / 2);
        for (int n = 0; n < t.stats.length; n += 2) {
            b.writeByte(t.stats[n]);
            b.writeShort(t.stats[n + 1]);
        }
        if (i.forged > 0) {
            b.writeByte(1);            // one secondary stat: the forged attack
            b.writeByte(0);
            b.writeShort(i.forged);
        } else {
            b.writeByte(0);            // no secondary stats
        }
        b.writeByte(0);                // combatFlag
        b.writeByte(i.gems.size());    // extra ids: the gems set in it
        for (short gem : i.gems) {
            b.writeShort(gem);
        }
    }

    /** The potion table (data table 28) as Gem.read reads it, then its version. */
    void sendPotionTable(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(TABLE_POTIONS);
        List<Template> potions = ofType(POTION);
        b.writeShort(potions.size());
        for (Template t : potions) {
            b.writeShort(t.id);
            b.writeShort(t.icon);
            b.writeUTF(t.name);
            b.writeByte(0);             // category
            b.writeInt(t.shopPrice);    // rowCount: the shop's price
            b.writeShort(t.heal);       // baseAttack
            b.writeShort(t.heal);       // bonusValue
            b.writeShort(0);            // bonusMin
            b.writeShort(0);            // bonusMax
            b.writeByte(0);             // bonusType
            b.writeUTF("");             // bonusText
            b.writeUTF(t.description);
        }
        b.writeShort(POTION_VERSION);
        s.reply(StandInServer.DATA_TABLE, b);
        server.log.println("   potion table: " + potions.size() + " potions");
    }

    /** The attribute table (data table 2) as MainItem.loadAttrDefs reads it, then its version. */
    void sendAttributeTable(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(TABLE_ATTRIBUTES);
        b.writeShort(ATTRIBUTES.length);
        for (String name : ATTRIBUTES) {
            b.writeUTF(name);
            b.writeByte(0);             // priority: the client's default
            b.writeByte(0);
        }
        b.writeShort(ATTRIBUTE_VERSION);
        s.reply(StandInServer.DATA_TABLE, b);
        server.log.println("   attribute table: " + ATTRIBUTES.length + " attributes");
    }

    List<Template> ofType(byte type) {
        List<Template> list = new ArrayList<Template>();
        for (Template t : templates) {
            if (t.type == type) {
                list.add(t);
            }
        }
        return list;
    }

    /** On entering the map: the sale prices, the worn gear, the skills, the quests, the bag and the money. */
    void sendAll(StandInServer.Session s) throws IOException {
        server.tabs.sendPrices(s);
        server.tabs.sendWearing(s);
        server.tabs.sendSkills(s);
        server.tabs.sendQuests(s);
        sendBag(s);
        sendMoney(s);
    }
}
