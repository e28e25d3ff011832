import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.net.Network;

/**
 * STAND-IN for the game server's shops, kept apart from StandInServer: the shopkeeper NPC on the
 * start map, its dialog, its shop (stock and prices), the chest, the upgrade window, the item
 * bench and the skill window. Its own rules:
 * - The shopkeeper "Baro" (NPC id 70) stands on the start map at 168,120; talking to it
 *   (Network.answerNpc 0) brings its dialog: the shop, the chest, the upgrade window, the bench
 *   and the skill window.
 * - The shop (tab 1) sells the potions of its stock (Items templates) at its own prices, in gold.
 *   A purchase of n costs n times the price; with too little gold the server refuses with a
 *   notice and changes nothing; otherwise the gold falls and the bag gets the n potions.
 * - The chest keeps each character's items apart from the bag. While the chest window is open,
 *   the bag's "put" (Network.sendItemOp 1) moves that many of an item from the bag to the chest,
 *   the chest's "take" (Network.sendItemAction 2) moves them back.
 * - The bench (the dialog's fourth choice, inlay mode) takes a piece of equipment and a gem
 *   (Items.GEM, which the shop sells) and sets the gem in the equipment: the gem leaves the bag.
 * - The skill window (the fifth choice) enhances a skill of the character's list (TabsJob) for
 *   10 gold: one chance in two, as the window shows, by the same draw; a success raises the
 *   skill's level by one.
 * - The upgrade window (the dialog's third choice) raises a piece of equipment by one level,
 *   up to level 10, for 5 gold times its next level. Success rule: the chance in percent is 50
 *   less 10 for each level the item has, at least 10; the draw is this server's own Random,
 *   seeded with 9 so that a run repeats. A failed upgrade still costs the gold and leaves the
 *   level. The window shows the same rule (data table 19: chance and cost of each level).
 * - The station keeper "Tomo" (NPC id 72, at 360,192): its dialog offers the timed station and
 *   the combine window.
 * - The combine window (ScreenJoinItem) joins materials (Items.MATERIAL) by one recipe: two iron
 *   ore and a coal make an iron bar. A combine of n (the amount the player typed, 1 if none)
 *   takes n times the recipe from the bag and gives n iron bars; with too few materials the
 *   server refuses with a message and changes nothing.
 * - The timed station (SlotMenu) is open for the session that chose it. Its start (command 1) costs STATION_COST gold and fills its two
 *   slots with what it makes (STATION_MAKES), each ready after STATION_MINUTES minutes of this
 *   server's clock; its collect (command 3) gives them to the bag once ready, else tells the
 *   seconds left. After a collect the station rests STATION_REST seconds (its start button
 *   counts them down) and refuses to start meanwhile. Its close (command -1) shuts it and puts
 *   the character back on the map. While the station is not open for the session, command 1 is
 *   left to the other jobs (the wheel).
 */
public class ShopsJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte NPC_LIST = 14;        // receiveItemList: the map's NPCs
    static final byte NPC_DIALOG = 38;      // handleDialogResponse: dialog id, type, texts, options
    static final byte SHOP = 12;            // receiveShopItems: tab, name, category, items
    static final byte SHOP_NOTICE = 4;      // onNpcAction: action 2 shows a message
    static final byte CHEST = 99;           // readChestUpdate: the chest, as the bag's message
    static final byte UPGRADE = -105;       // handleUpgradePacket: action, then its fields

    static final short SHOPKEEPER = 70;
    static final short SHOPKEEPER_X = 168;
    static final short SHOPKEEPER_Y = 120;
    static final short DIALOG_ID = 110;
    static final byte CHOICE_SHOP = 1;
    static final byte CHOICE_CHEST = 2;
    static final byte CHOICE_UPGRADE = 3;
    static final byte CHOICE_BENCH = 4;
    static final byte CHOICE_SKILL = 5;
    static final byte SKILL_WINDOW = -13;   // handleClientCommand: 8 opens, 9 fills, 12 the result
    static final byte COMPANION = 104;      // the item type of a skill put in the window
    static final int SKILL_COST = 10;
    static final byte BENCH = -55;          // handleUpgrade: the item bench (SplitScreen)
    static final byte INLAY = 1;            // the bench's inlay mode: equipment, then a gem
    static final int UPGRADE_COST = 5;
    static final byte UPGRADE_TABLE = 19;   // handleServerCommand's table of upgrade rates and costs
    static final int MAX_LEVEL = 10;
    static final byte SHOP_TAB = 1;
    static final byte CHEST_TAB = 99;
    static final byte POTION = 4;           // item type of the stock (Gem templates)
    static final byte STATION_MODE = -96;   // onHudUpdate: 0 opens, 1 working, 3 idle, 5 the rest left
    static final byte STATION_SLOT = 28;    // updateItemTemplate: 0 fills a slot, 1 empties it
    static final short STATION = 72;
    static final short STATION_DIALOG = 111;
    static final byte JOIN = 27;            // handleSubMessage: 1, then 0 the window, 1 the result, 2 a message
    static final short STATION_X = 360;
    static final short STATION_Y = 192;
    static final int STATION_COST = 20;
    static final int STATION_MINUTES = 1;
    static final int STATION_REST = 10;
    /** What the station makes in its two slots: potion template ids and amounts. */
    static final short[][] STATION_MAKES = {{1, 2}, {Items.GEM, 1}};

    /** The shop's stock: potion template ids (Items) and their prices in gold. */
    static final short[] STOCK = {1, 2, Items.GEM};
    static final int[] PRICES = {10, 3, 20};

    final StandInServer server;
    /** Each character's chest. */
    final Map<StandInServer.Character, List<Items.Item>> chests = new HashMap<StandInServer.Character, List<Items.Item>>();
    /** The characters whose chest window is open (from the dialog's choice to the next shop). */
    final List<StandInServer.Character> chestOpen = new ArrayList<StandInServer.Character>();
    final Random random = new Random(9);
    /** The sessions the station is open for (from the talk to Tomo to the close). */
    final List<StandInServer.Session> stationOpen = new ArrayList<StandInServer.Session>();
    /** Each character's station: when its slots are ready (this server's clock, ms); none while idle. */
    final Map<StandInServer.Character, Long> stationReady = new HashMap<StandInServer.Character, Long>();
    /** Each character's station: when its rest after the last collect ends (ms). */
    final Map<StandInServer.Character, Long> stationRest = new HashMap<StandInServer.Character, Long>();

    ShopsJob(StandInServer server) {
        this.server = server;
        for (int i = 0; i < STOCK.length; i++) {
            server.items.find(POTION, STOCK[i]).shopPrice = PRICES[i];
        }
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (s.playing == null) {
            return false;
        }
        return answer(s, command, in);
    }

    /** The character has entered the map: the shopkeeper stands on it. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        sendNpcs(s);
    }

    boolean answer(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        int length = in.available();
        if (command == Network.ANSWER_NPC && length == 3) {
            byte answer = in.readByte();
            short npc = in.readShort();
            if (answer == 0 && npc == STATION) {
                talkToTomo(s);
                return true;
            }
            if (answer != 0 || npc != SHOPKEEPER) {
                return false;
            }
            talk(s);
        } else if (command == Network.SEND_SELECT && length == 3) {
            short dialog = in.readShort();
            if (dialog == STATION_DIALOG) {
                if (in.readByte() == 1) {
                    openStation(s);
                } else {
                    openCombine(s);
                }
                return true;
            }
            if (dialog != DIALOG_ID) {
                return false;
            }
            choose(s, in.readByte());
        } else if (command == Network.SEND_ACTION && length == 7) {
            // the combine window: 1, then 1 combine (result id, type, times) or 4 again
            if (in.readByte() != 1) {
                return false;
            }
            byte step = in.readByte();
            in.readShort();
            in.readByte();
            short times = in.readShort();
            if (step == 1) {
                combine(s, times);
            } else if (step == 4) {
                openCombine(s);
            } else {
                return false;
            }
        } else if ((command == Network.SEND_ITEM_COMMAND || command == Network.SEND_UPGRADE) && length == 4) {
            // The upgrade window's requests: sendItemCommand and sendUpgrade with a byte, a short
            // and a byte are one request (the manual and the automatic retry).
            return upgradeRequest(s, in.readByte(), in.readShort(), in.readByte());
        } else if (command == Network.SEND_ITEM_COMMAND && length == 7) {
            // the bench: mode, step (1 put an item, 4 set the gem), item id, type, amount
            if (in.readByte() != INLAY) {
                return false;
            }
            byte step = in.readByte();
            short id = in.readShort();
            byte type = in.readByte();
            return bench(s, step, id, type);
        } else if (command == Network.SEND_REQUEST && length == 6) {
            // the skill window: 9 puts a skill (type 104), 12 enhances the skill put
            byte step = in.readByte();
            short skill = in.readShort();
            if (step == 9 && in.readByte() == COMPANION) {
                putSkill(s, skill);
            } else if (step == 12) {
                enhanceSkill(s, skill);
            } else {
                return false;
            }
        } else if (command == Network.REQUEST_IMAGE && length == 2) {
            return stationPicture(s, in.readShort());
        } else if (command == Network.SEND_COMMAND && length == 1 && stationOpen.contains(s)) {
            return station(s, in.readByte());
        } else if (command == Network.SEND_COMMAND && length == 6) {
            // the skill window puts the skill back after a result (9, skill, type, 1)
            if (in.readByte() != 9) {
                return false;
            }
            putSkill(s, in.readShort());
        } else if (command == Network.SEND_BUY_ITEM && length == 6) {
            if (in.readByte() != SHOP_TAB) {
                return false;
            }
            short id = in.readShort();
            short count = in.readShort();
            buy(s, in.readByte(), id, count);
        } else if (command == Network.SEND_ITEM_OP && length == 8 && chestOpen.contains(s.playing)) {
            // the bag's put while the chest is open
            if (in.readByte() != 1) {
                return false;
            }
            short id = in.readShort();
            byte type = in.readByte();
            putInChest(s, type, id, in.readInt());
        } else if (command == Network.SEND_ITEM_ACTION && length == 8 && chestOpen.contains(s.playing)) {
            // the chest's take
            if (in.readByte() != 2) {
                return false;
            }
            short id = in.readShort();
            byte type = in.readByte();
            takeFromChest(s, type, id, in.readInt());
        } else {
            return false;
        }
        return true;
    }

    /** The map's NPCs: the shopkeeper. */
    void sendNpcs(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        StandInServer.writeNpc(b, STATION, "Tomo", "Station keeper", STATION_X, STATION_Y);
        StandInServer.writeNpc(b, SHOPKEEPER, "Baro", "Shopkeeper", SHOPKEEPER_X, SHOPKEEPER_Y);
        s.reply(NPC_LIST, b);
        server.log.println("   shopkeeper Baro " + SHOPKEEPER + " at " + SHOPKEEPER_X + "," + SHOPKEEPER_Y);
    }

    /** Tomo's dialog: the station or the combine window. */
    void talkToTomo(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(STATION_DIALOG);
        b.writeByte(0);             // type 0: a menu
        b.writeUTF("Tomo");
        b.writeUTF("Tomo: My station makes things while you wait; my anvil joins materials.");
        b.writeByte(2);
        b.writeUTF("Station");
        b.writeByte(1);
        b.writeByte(-1);            // no buy packet
        b.writeUTF("Combine");
        b.writeByte(2);
        b.writeByte(-1);
        s.reply(NPC_DIALOG, b);
        server.log.println("   talks to Tomo");
    }

    /** The combine window: the recipe's result (slot 0), then its materials, with their amounts. */
    void openCombine(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(0);
        b.writeUTF("Two iron ore and a coal make an iron bar.");
        b.writeByte(3);
        short[][] slots = {{Items.IRON_BAR, 1}, {Items.ORE, 2}, {Items.COAL, 1}};
        for (short[] slot : slots) {
            b.writeShort(slot[0]);
            b.writeByte(Items.MATERIAL);
            b.writeShort(slot[1]);
        }
        s.reply(JOIN, b);
        server.log.println("   combine window opened");
    }

    /** A combine of times: the materials leave the bag, the iron bars join it; refused when short. */
    void combine(StandInServer.Session s, short times) throws IOException {
        Items.Item ore = Items.inBag(s.playing, Items.MATERIAL, Items.ORE);
        Items.Item coal = Items.inBag(s.playing, Items.MATERIAL, Items.COAL);
        server.log.println("   combine " + times + " iron bars: has " + (ore == null ? 0 : ore.amount) + " ore, "
                + (coal == null ? 0 : coal.amount) + " coal");
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        if (times <= 0 || ore == null || coal == null || ore.amount < 2 * times || coal.amount < times) {
            b.writeByte(2);
            b.writeUTF("Not enough materials for " + times + ": each iron bar takes two iron ore and a coal.");
            s.reply(JOIN, b);
            return;
        }
        server.items.remove(s, ore, 2 * times);
        server.items.remove(s, coal, times);
        server.items.add(s, server.items.find(Items.MATERIAL, Items.IRON_BAR), times);
        b.writeByte(1);
        b.writeUTF("Iron bar");
        b.writeShort(Items.IRON_BAR);
        b.writeByte(Items.MATERIAL);
        b.writeShort(times);
        s.reply(JOIN, b);
    }

    /** The station window for this session: opened, its rest left, then its slots and its state. */
    void openStation(StandInServer.Session s) throws IOException {
        stationOpen.remove(s);
        stationOpen.add(s);
        stationMode(s, 0, 0);
        if (restLeft(s) > 0) {
            stationMode(s, 5, restLeft(s));
        }
        sendStationSlots(s);
        server.log.println("   station opened for " + s.playing.name);
    }

    /** The station's commands: 1 starts, 3 collects, -1 closes. */
    boolean station(StandInServer.Session s, byte what) throws IOException {
        Long ready = stationReady.get(s.playing);
        if (what == 1) {
            if (ready != null) {
                notice(s, "The station is already working.");
            } else if (restLeft(s) > 0) {
                notice(s, "The station rests: " + restLeft(s) + " seconds left.");
            } else if (s.playing.gold < STATION_COST) {
                notice(s, "Not enough gold: the station costs " + STATION_COST + ", you have " + s.playing.gold + ".");
            } else {
                server.items.addGold(s, -STATION_COST);
                stationReady.put(s.playing, System.currentTimeMillis() + STATION_MINUTES * 60000L);
                server.log.println("   station started for " + STATION_COST + " gold, ready in " + STATION_MINUTES + " min");
                sendStationSlots(s);
            }
        } else if (what == 3) {
            long left = ready == null ? 0 : ready - System.currentTimeMillis();
            if (ready == null) {
                notice(s, "The station is not working.");
            } else if (left > 0) {
                notice(s, "Not ready yet: " + (left + 999) / 1000 + " seconds left.");
            } else {
                stationReady.remove(s.playing);
                stationRest.put(s.playing, System.currentTimeMillis() + STATION_REST * 1000L);
                for (short[] made : STATION_MAKES) {
                    server.items.add(s, server.items.find(POTION, made[0]), made[1]);
                }
                server.log.println("   station collected, rests " + STATION_REST + " s");
                stationMode(s, 5, STATION_REST);
                sendStationSlots(s);
            }
        } else if (what == -1) {
            stationOpen.remove(s);
            server.log.println("   station closed");
            server.sendEnterMap(s, s.map, STATION_X, STATION_Y + 24);
            server.sendEnterWorld(s);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The station's slots: while working, what each makes with its minutes left (0: ready), then
     * the working mode; while idle, both slots empty and the idle mode.
     */
    void sendStationSlots(StandInServer.Session s) throws IOException {
        Long ready = stationReady.get(s.playing);
        for (int slot = 0; slot < STATION_MAKES.length; slot++) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(ready == null ? 1 : 0);
            b.writeByte(slot);
            if (ready != null) {
                Items.Template t = server.items.find(POTION, STATION_MAKES[slot][0]);
                long left = Math.max(0, ready - System.currentTimeMillis());
                b.writeShort(t.id);
                b.writeShort(t.icon);
                b.writeByte(POTION);
                b.writeUTF(t.name);
                b.writeShort(STATION_MINUTES);              // the whole time
                b.writeShort((int) ((left + 59999) / 60000)); // minutes left (the client counts down)
                b.writeShort(STATION_MAKES[slot][1]);
            }
            s.reply(STATION_SLOT, b);
        }
        stationMode(s, ready == null ? 3 : 1, 0);
    }

    /** A picture of what the station makes (the slots ask for 23000 + its icon), as its bag icon. */
    boolean stationPicture(StandInServer.Session s, short code) throws IOException {
        for (short[] made : STATION_MAKES) {
            Items.Template t = server.items.find(POTION, made[0]);
            if (code == 23000 + t.icon) {
                StandInServer.Body b = new StandInServer.Body();
                b.writeShort(code);
                b.write(Items.icon(t.colour));
                s.reply(Items.IMAGE, b);
                server.log.println("   station picture " + code + " of " + t.name);
                return true;
            }
        }
        return false;
    }

    /** The seconds the character's station still rests (0: none). */
    int restLeft(StandInServer.Session s) {
        Long end = stationRest.get(s.playing);
        return end == null ? 0 : (int) Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }

    /** The station window's mode (onHudUpdate); mode 5 carries the seconds its start waits. */
    void stationMode(StandInServer.Session s, int mode, int seconds) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(mode);
        if (mode == 5) {
            b.writeInt(seconds);
        }
        s.reply(STATION_MODE, b);
    }

    /** Talking to the shopkeeper: its dialog offers the shop and the chest. */
    void talk(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(DIALOG_ID);
        b.writeByte(0);             // type 0: a menu
        b.writeUTF("Baro");
        b.writeUTF("Baro: Potions, a chest, upgrades, gems, skills. What will it be?");
        b.writeByte(5);
        b.writeUTF("Shop");
        b.writeByte(CHOICE_SHOP);
        b.writeByte(-1);            // no buy packet
        b.writeUTF("Chest");
        b.writeByte(CHOICE_CHEST);
        b.writeByte(-1);
        b.writeUTF("Upgrade");
        b.writeByte(CHOICE_UPGRADE);
        b.writeByte(-1);
        b.writeUTF("Inlay");
        b.writeByte(CHOICE_BENCH);
        b.writeByte(-1);
        b.writeUTF("Skills");
        b.writeByte(CHOICE_SKILL);
        b.writeByte(-1);
        s.reply(NPC_DIALOG, b);
        server.log.println("   talks to Baro");
    }

    void choose(StandInServer.Session s, byte choice) throws IOException {
        chestOpen.remove(s.playing);
        if (choice == CHOICE_SHOP) {
            sendShop(s);
        } else if (choice == CHOICE_CHEST) {
            chestOpen.add(s.playing);
            sendChest(s);
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(CHEST_TAB);
            b.writeUTF("Chest");
            b.writeByte(POTION);
            b.writeShort(0);
            s.reply(SHOP, b);
            server.log.println("   chest opened: " + chest(s.playing).size() + " items");
        } else if (choice == CHOICE_UPGRADE) {
            // the rule as the window shows it (data table 19): the chance of each level in
            // tenths of a percent, then the gold each level costs
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(UPGRADE_TABLE);
            b.writeByte(MAX_LEVEL);
            for (int level = 0; level < MAX_LEVEL; level++) {
                b.writeShort(chance(level) * 10);
            }
            b.writeByte(MAX_LEVEL);
            for (int level = 0; level < MAX_LEVEL; level++) {
                b.writeShort(cost(level));
            }
            s.reply(StandInServer.DATA_TABLE, b);
            b = new StandInServer.Body();
            b.writeByte(7);
            s.reply(UPGRADE, b);
            server.log.println("   upgrade window opened");
        } else if (choice == CHOICE_BENCH) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(0);
            b.writeByte(INLAY);
            s.reply(BENCH, b);
            server.log.println("   bench opened (inlay)");
        } else if (choice == CHOICE_SKILL) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(8);
            s.reply(SKILL_WINDOW, b);
            server.log.println("   skill window opened");
        }
    }

    /**
     * The upgrade window: 4 puts a piece of equipment in its slot, 1 asks what the upgrade costs
     * (a menu with the gold price), 2 upgrades the item the server named.
     */
    boolean upgradeRequest(StandInServer.Session s, byte action, short id, byte level) throws IOException {
        Items.Item item = Items.inBag(s.playing, Items.EQUIPMENT, id);
        if (action == 4) {
            if (item == null) {
                upgradeMessage(s, 0, "Put a piece of equipment from your bag.");
                return true;
            }
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(4);
            b.writeShort(id);
            s.reply(UPGRADE, b);
            server.log.println("   upgrade slot: " + item.template.name + " +" + item.level);
        } else if (action == 1) {
            if (item == null) {
                upgradeMessage(s, 0, "Put a piece of equipment from your bag.");
                return true;
            }
            int cost = cost(item.level);
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(1);
            b.writeUTF("Upgrade " + item.template.name + " +" + item.level + " to +" + (item.level + 1) + ": "
                    + chance(item.level) + "% chance.");
            b.writeInt(cost);
            b.writeShort(0);        // no gem price
            b.writeShort(id);
            s.reply(UPGRADE, b);
            server.log.println("   upgrade offer: " + item.template.name + " +" + item.level + " for " + cost + " gold");
        } else if (action == 2) {
            upgrade(s, item);
        } else {
            return false;
        }
        return true;
    }

    /** The chance in percent that an upgrade from this level succeeds: 50 less 10 a level, at least 10. */
    static int chance(int level) {
        return Math.max(10, 50 - 10 * level);
    }

    /** The gold an upgrade from this level costs. */
    static int cost(int level) {
        return UPGRADE_COST * (level + 1);
    }

    /** One upgrade: the gold is paid, then the draw decides (action 2 success, 3 failure). */
    void upgrade(StandInServer.Session s, Items.Item item) throws IOException {
        if (item == null) {
            upgradeMessage(s, 0, "Put a piece of equipment from your bag.");
            return;
        }
        int cost = cost(item.level);
        if (s.playing.gold < cost) {
            upgradeMessage(s, 0, "Not enough gold: the upgrade costs " + cost + ", you have " + s.playing.gold + ".");
            return;
        }
        if (item.level >= MAX_LEVEL) {
            upgradeMessage(s, 0, item.template.name + " is at its highest level.");
            return;
        }
        server.items.addGold(s, -cost);
        int draw = random.nextInt(100);
        boolean success = draw < chance(item.level);
        server.log.println("   upgrade " + item.template.name + " +" + item.level + ": draw " + draw + " against " + chance(item.level)
                + (success ? ", success" : ", failure"));
        if (success) {
            item.level++;
            server.items.sendOne(s, item);
            upgradeMessage(s, 2, item.template.name + " is now +" + item.level + ".");
        } else {
            upgradeMessage(s, 3, "The upgrade failed; " + item.template.name + " stays +" + item.level + ".");
        }
    }

    /** A message of the upgrade window: 0 a plain message, 2 success, 3 failure. */
    void upgradeMessage(StandInServer.Session s, int action, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(action);
        b.writeUTF(text);
        s.reply(UPGRADE, b);
        server.log.println("   upgrade message " + action + ": " + text);
    }

    /** Each character's bench: the piece of equipment and the gem put on it. */
    final Map<StandInServer.Character, Items.Item[]> benches = new HashMap<StandInServer.Character, Items.Item[]>();

    /** The bench in inlay mode: 1 puts equipment (slot 0) or a gem (slot 1), 4 sets the gem. */
    boolean bench(StandInServer.Session s, byte step, short id, byte type) throws IOException {
        Items.Item[] slots = benches.get(s.playing);
        if (slots == null) {
            slots = new Items.Item[2];
            benches.put(s.playing, slots);
        }
        if (step == 1) {
            Items.Item item = Items.inBag(s.playing, type, id);
            if (item == null || (type != Items.EQUIPMENT && id != Items.GEM)) {
                benchMessage(s, "Put a piece of equipment, then a gem.");
                return true;
            }
            slots[type == Items.EQUIPMENT ? 0 : 1] = item;
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(1);
            b.writeShort(id);
            b.writeByte(type);
            b.writeShort(1);
            s.reply(BENCH, b);
            server.log.println("   bench: " + item.template.name);
        } else if (step == 4) {
            Items.Item gear = slots[0];
            Items.Item gem = slots[1];
            if (gear == null || gem == null || !s.playing.bag.contains(gear) || !s.playing.bag.contains(gem)) {
                benchMessage(s, "Put a piece of equipment, then a gem.");
                return true;
            }
            server.items.remove(s, gem, 1);
            gear.gems.add(gem.template.id);
            server.items.sendOne(s, gear);
            slots[1] = null;
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(4);
            b.writeUTF(gem.template.name + " set in " + gear.template.name + ".");
            s.reply(BENCH, b);
            server.log.println("   bench: " + gem.template.name + " set in " + gear.template.name + ", gems " + gear.gems);
        } else {
            return false;
        }
        return true;
    }

    /** Puts the skill (TabsJob's skill list, by its id) in the skill window's slot. */
    void putSkill(StandInServer.Session s, short skill) throws IOException {
        if (skill < 0 || skill >= TabsJob.SKILLS.length) {
            return;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(9);
        b.writeByte(0);             // slot
        b.writeShort(skill);
        b.writeByte(COMPANION);
        b.writeShort(1);
        s.reply(SKILL_WINDOW, b);
        server.log.println("   skill window: " + TabsJob.SKILLS[skill] + " " + server.tabs.sheet(s.playing).skills[skill]);
    }

    /**
     * Enhances the skill for SKILL_COST gold: one chance in two (the window shows 50 %) by this
     * server's draw; a success raises its level by one (to TabsJob.SKILL_MAX).
     */
    void enhanceSkill(StandInServer.Session s, short skill) throws IOException {
        if (skill < 0 || skill >= TabsJob.SKILLS.length) {
            return;
        }
        int[] levels = server.tabs.sheet(s.playing).skills;
        String text;
        if (levels[skill] >= TabsJob.SKILL_MAX) {
            text = TabsJob.SKILLS[skill] + " is at its highest level.";
        } else if (s.playing.gold < SKILL_COST) {
            text = "Not enough gold: enhancing costs " + SKILL_COST + ", you have " + s.playing.gold + ".";
        } else {
            server.items.addGold(s, -SKILL_COST);
            int draw = random.nextInt(100);
            boolean success = draw < 50;
            server.log.println("   enhance " + TabsJob.SKILLS[skill] + " " + levels[skill] + ": draw " + draw + " against 50"
                    + (success ? ", success" : ", failure"));
            if (success) {
                levels[skill]++;
                server.tabs.sendSkills(s);
            }
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(12);
            b.writeByte(success ? 1 : 3);
            b.writeUTF(success ? TabsJob.SKILLS[skill] + " is now level " + levels[skill] + "." : "The enhancement failed.");
            s.reply(SKILL_WINDOW, b);
            return;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(11);
        b.writeUTF(text);
        s.reply(SKILL_WINDOW, b);
        server.log.println("   skill window message: " + text);
    }

    /** A message of the bench (status 3). */
    void benchMessage(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(3);
        b.writeUTF(text);
        s.reply(BENCH, b);
        server.log.println("   bench message: " + text);
    }

    /** A purchase of count of a stock item: refused with too little gold, else paid and given. */
    void buy(StandInServer.Session s, byte type, short id, short count) throws IOException {
        Items.Template t = server.items.find(type, id);
        int price = 0;
        for (int i = 0; i < STOCK.length; i++) {
            if (type == POTION && STOCK[i] == id) {
                price = PRICES[i];
            }
        }
        if (t == null || price == 0 || count <= 0) {
            notice(s, "Baro does not sell that.");
            return;
        }
        int cost = price * count;
        int gold = s.playing.gold;
        server.log.println("   buy " + count + " " + t.name + " for " + cost + " gold, has " + gold);
        if (gold < cost) {
            notice(s, "Not enough gold: " + count + " " + t.name + " cost " + cost + ", you have " + gold + ".");
            return;
        }
        server.items.addGold(s, -cost);
        server.items.add(s, t, count);
        notice(s, "Bought " + count + " " + t.name + " for " + cost + " gold.");
    }

    /** A message from the shop (onNpcAction action 2). */
    void notice(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeUTF(text);
        s.reply(SHOP_NOTICE, b);
        server.log.println("   notice: " + text);
    }

    List<Items.Item> chest(StandInServer.Character c) {
        List<Items.Item> chest = chests.get(c);
        if (chest == null) {
            chest = new ArrayList<Items.Item>();
            chests.put(c, chest);
        }
        return chest;
    }

    /** The whole chest, one message per item type (action 0: replace that type). */
    void sendChest(StandInServer.Session s) throws IOException {
        for (byte type : new byte[] {Items.EQUIPMENT, Items.POTION}) {
            List<Items.Item> ofType = new ArrayList<Items.Item>();
            for (Items.Item i : chest(s.playing)) {
                if (i.template.type == type) {
                    ofType.add(i);
                }
            }
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(0);
            b.writeByte(type);
            b.writeByte(ofType.size());
            for (Items.Item i : ofType) {
                Items.writeItem(b, i);
            }
            s.reply(CHEST, b);
        }
    }

    /** Moves count of a bag item into the chest (at most what the bag holds). */
    void putInChest(StandInServer.Session s, byte type, short id, int count) throws IOException {
        Items.Item item = Items.inBag(s.playing, type, id);
        if (item == null || count <= 0) {
            notice(s, "That is not in your bag.");
            return;
        }
        int moved = Math.min(count, item.amount);
        server.items.remove(s, item, moved);
        Items.Item kept = null;
        for (Items.Item i : chest(s.playing)) {
            if (i.template == item.template && i.id == item.id) {
                kept = i;
            }
        }
        if (kept == null) {
            kept = new Items.Item(item.template, item.id, 0);
            chest(s.playing).add(kept);
        }
        kept.amount += moved;
        server.log.println("   chest of " + s.playing.name + " gets " + moved + " " + item.template.name);
        sendChest(s);
    }

    /** Moves count of a chest item back into the bag (at most what the chest holds). */
    void takeFromChest(StandInServer.Session s, byte type, short id, int count) throws IOException {
        Items.Item kept = null;
        for (Items.Item i : chest(s.playing)) {
            if (i.template.type == type && i.id == id) {
                kept = i;
            }
        }
        if (kept == null || count <= 0) {
            notice(s, "That is not in your chest.");
            return;
        }
        int moved = Math.min(count, kept.amount);
        kept.amount -= moved;
        if (kept.amount <= 0) {
            chest(s.playing).remove(kept);
        }
        server.log.println("   chest of " + s.playing.name + " gives back " + moved + " " + kept.template.name);
        sendChest(s);
        server.items.add(s, kept.template, moved);
    }

    /**
     * The shop's stock as potions (category 4): template id and the amount one purchase gives.
     * The client shows each at its template's price (the potion table's rowCount, which this
     * job set).
     */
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
