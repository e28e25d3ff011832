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
 * bench and the skill window; the station keeper and the smith, and their windows. Its own rules:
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
 * - The smith "Vela" (NPC id 74, at 312,96): her dialog opens five windows of the upgrade
 *   screen. Each takes what it uses from the bag and tells the client the bag and gold after;
 *   the draws are the smith's own Random, seeded with 44.
 *   - Refine (the window's type 15): a piece of equipment, REFINE_GOLD gold, two iron ore and a
 *     coal raise it by one level (to MAX_LEVEL) with a chance of REFINE_CHANCE % (the window
 *     shows 80 % with no stones); a failure uses them up too.
 *   - Forge (type 18): a piece of equipment at +1 or more (the window shows 0 % at +0) and an
 *     iron ore add FORGE_ATTACK attack to it with a chance of FORGE_CHANCE %, the window's
 *     budget; a failure uses the ore up.
 *   - Recipe (type 20): three driftwood, two iron ore and RECIPE_GOLD gold make a Sea Gem,
 *     always (the window shows 100 %); too little of any is refused with a message.
 *   - Outfits (type 22): each character has the OUTFITS at +0; one of them and a Sea Gem (the
 *     window takes gems only; Baro sells them) in the ring, OUTFIT_GOLD gold, raise it by one
 *     (to OUTFIT_MAX) with a chance of OUTFIT_CHANCE % (the window's luck value); a failure uses
 *     them up too.
 *   - Master upgrade (type 5, the upgrade window's action 15): Baro's upgrade window and rule,
 *     its results sent as 16 (success) and 17 (failure).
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

    // The smith Vela and her four windows (the dialog's choices are the windows' types).
    static final short SMITH = 74;
    static final short SMITH_X = 312;
    static final short SMITH_Y = 96;
    static final short SMITH_DIALOG = 112;
    static final byte REFINE = 15;
    static final byte FORGE = 18;
    static final byte RECIPE = 20;
    static final byte OUTFIT = 22;
    static final byte MASTER = 5;
    static final byte REFINE_WINDOW = 66;   // handleSecondUpgradePacket: 7 opens, 4 the slots, 1 the offer, 2/3 the result, 0 a message
    static final byte FORGE_WINDOW = 70;    // handleUpgradeDialogPacket: the same actions, 4 with the bonus and budget
    static final byte OUTFIT_WINDOW = -97;  // onUpgradeSkin: 0 opens, 6 the luck, 1 a slot, 4 the offer, 3 the result, 5 the lists
    static final int REFINE_GOLD = 10;
    static final int REFINE_CHANCE = 80;
    static final int FORGE_CHANCE = 60;
    static final short FORGE_ATTACK = 3;
    static final int RECIPE_GOLD = 10;
    /** The recipe's materials: type, template id, amount; it makes one Sea Gem. */
    static final short[][] RECIPE_NEEDS = {{POTION, 2, 3}, {Items.MATERIAL, Items.ORE, 2}};
    static final String[] OUTFITS = {"Sailor Coat", "Straw Hat"};
    /** The outfits' picture codes (the client asks 20000 + it) and colours. */
    static final short OUTFIT_ICON = 30;
    static final int[] OUTFIT_COLOURS = {0x2050a0, 0xd8c060};
    /** What an outfit upgrade takes: Sea Gems (the window's grid takes gems only). */
    static final int OUTFIT_GEMS = 1;
    static final int OUTFIT_GOLD = 5;
    static final int OUTFIT_CHANCE = 50;
    static final int OUTFIT_MAX = 5;
    static final byte OUTFIT_TYPE = 105;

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

    /** The smith's own draw, seeded with 44 so that a run repeats. */
    final Random smithRandom = new Random(44);
    /** The smith's window open for each session (its type). */
    final Map<StandInServer.Session, Byte> smithWindow = new HashMap<StandInServer.Session, Byte>();
    /** Each character's outfit levels, by OUTFITS' index. */
    final Map<StandInServer.Character, int[]> outfits = new HashMap<StandInServer.Character, int[]>();
    /** Each session's outfit ring: the outfit in the middle (-1: none), the gem put (0/1). */
    final Map<StandInServer.Session, int[]> outfitRing = new HashMap<StandInServer.Session, int[]>();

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
            if (answer == 0 && npc == SMITH) {
                talkToVela(s);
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
            if (dialog == SMITH_DIALOG) {
                openSmith(s, in.readByte());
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
            short code = in.readShort();
            return stationPicture(s, code) || outfitPicture(s, code);
        } else if (command == Network.SEND_COMMAND && length == 1 && stationOpen.contains(s)) {
            return station(s, in.readByte());
        } else if (command == Network.SEND_COMMAND && length == 6) {
            // the skill window puts the skill back after a result (9, skill, type, 1); the
            // recipe window makes its result (20, result id, type, 0)
            byte what = in.readByte();
            if (what == 9) {
                putSkill(s, in.readShort());
            } else if (what == 20 && smithWindow.get(s) != null && smithWindow.get(s) == RECIPE) {
                makeRecipe(s);
            } else {
                return false;
            }
        } else if (command == Network.SEND_ITEM_COMMAND_EX && length == 5) {
            // the refine window: 4 puts a piece of equipment, 1 asks for the offer
            return refineRequest(s, in.readByte(), in.readShort());
        } else if (command == Network.SEND_SECOND_UPGRADE && length == 5) {
            // the refine offer's gold choice: 2, the piece, 1 (gold)
            if (in.readByte() != 2) {
                return false;
            }
            refine(s, in.readShort());
        } else if (command == Network.SEND_SKILL_COMMAND && length == 5) {
            // the forge window: 4 puts a piece of equipment, 1 asks for the offer
            return forgeRequest(s, in.readByte(), in.readShort());
        } else if (command == Network.SEND_ITEM_ACTION && length == 8 && smithWindow.get(s) != null && smithWindow.get(s) == FORGE) {
            // the forge offer's upgrade choice: 2, the piece
            if (in.readByte() != 2) {
                return false;
            }
            forge(s, in.readShort());
        } else if (command == Network.SEND_UPGRADE_SKIN && length == 5) {
            // the outfit window: 1 puts (option 1) or takes out (0), 2 asks for the offer, 3 upgrades
            byte action = in.readByte();
            byte type = in.readByte();
            short id = in.readShort();
            return outfitRequest(s, action, type, id, in.readByte());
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
        b.writeByte(3);
        StandInServer.writeNpc(b, SMITH, "Vela", "Smith", SMITH_X, SMITH_Y);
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
        smithWindow.remove(s);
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
            openUpgrade(s, 7);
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

    /** The upgrade window (action 7; Vela's master window: 15), after its rule. */
    void openUpgrade(StandInServer.Session s, int action) throws IOException {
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
        b.writeByte(action);
        s.reply(UPGRADE, b);
        server.log.println("   upgrade window opened (" + action + ")");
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
        // the master window's results are 16 and 17, the plain window's 2 and 3
        int results = smithWindow.get(s) != null && smithWindow.get(s) == MASTER ? 14 : 0;
        if (success) {
            item.level++;
            server.items.sendOne(s, item);
            upgradeMessage(s, results + 2, item.template.name + " is now +" + item.level + ".");
        } else {
            upgradeMessage(s, results + 3, "The upgrade failed; " + item.template.name + " stays +" + item.level + ".");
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

    /** Vela's dialog: the refine, forge, recipe and outfit windows. */
    void talkToVela(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(SMITH_DIALOG);
        b.writeByte(0);             // type 0: a menu
        b.writeUTF("Vela");
        b.writeUTF("Vela: I refine and forge gear, work recipes and mend outfits.");
        String[] labels = {"Refine", "Forge", "Recipe", "Outfits", "Master"};
        byte[] choices = {REFINE, FORGE, RECIPE, OUTFIT, MASTER};
        b.writeByte(labels.length);
        for (int i = 0; i < labels.length; i++) {
            b.writeUTF(labels[i]);
            b.writeByte(choices[i]);
            b.writeByte(-1);        // no buy packet
        }
        s.reply(NPC_DIALOG, b);
        server.log.println("   talks to Vela");
    }

    /** Opens the window of the dialog's choice (its type). */
    void openSmith(StandInServer.Session s, byte choice) throws IOException {
        chestOpen.remove(s.playing);
        smithWindow.put(s, choice);
        StandInServer.Body b = new StandInServer.Body();
        if (choice == REFINE || choice == FORGE) {
            b.writeByte(7);
            s.reply(choice == REFINE ? REFINE_WINDOW : FORGE_WINDOW, b);
        } else if (choice == RECIPE) {
            b.writeByte(20);
            b.writeUTF("Sea Gem");
            b.writeByte(RECIPE_NEEDS.length);
            for (short[] need : RECIPE_NEEDS) {
                Items.Template t = server.items.find((byte) need[0], need[1]);
                b.writeShort(t.id);
                b.writeShort(need[2]);      // the amount it takes
                b.writeByte(t.type);
                b.writeShort(t.icon);
            }
            b.writeInt(RECIPE_GOLD);        // the fee
            b.writeShort(0);
            b.writeInt(0);
            Items.Template gem = server.items.find(POTION, Items.GEM);
            b.writeShort(gem.id);           // the result
            b.writeShort(1);
            b.writeByte(gem.type);
            b.writeShort(gem.icon);
            b.writeByte(100);               // its chance
            s.reply(SKILL_WINDOW, b);
        } else if (choice == OUTFIT) {
            outfitRing.put(s, new int[] {-1, 0});
            sendOutfits(s, 0);
            b.writeByte(6);
            b.writeByte(OUTFIT_CHANCE);     // the luck the window shows
            s.reply(OUTFIT_WINDOW, b);
        } else if (choice == MASTER) {
            openUpgrade(s, 15);
        } else {
            smithWindow.remove(s);
            return;
        }
        server.log.println("   Vela's window " + choice + " opened");
    }

    /** A message of the refine or forge window (action 0), or its result (2 success, 3 failure). */
    void smithMessage(StandInServer.Session s, byte window, int action, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(action);
        b.writeUTF(text);
        s.reply(window, b);
        server.log.println("   " + (window == REFINE_WINDOW ? "refine" : "forge") + " message " + action + ": " + text);
    }

    /** The refine window: 4 puts the piece with the materials it takes, 1 offers the refine. */
    boolean refineRequest(StandInServer.Session s, byte action, short id) throws IOException {
        Items.Item item = Items.inBag(s.playing, Items.EQUIPMENT, id);
        if (action != 4 && action != 1) {
            return false;
        }
        if (item == null) {
            smithMessage(s, REFINE_WINDOW, 0, "Put a piece of equipment from your bag.");
            return true;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(action);
        if (action == 4) {
            b.writeShort(id);
            b.writeShort(Items.ORE);
            b.writeShort(2);
            b.writeShort(Items.COAL);
            b.writeShort(1);
            server.log.println("   refine slot: " + item.template.name + " +" + item.level);
        } else {
            b.writeUTF("Refine " + item.template.name + " +" + item.level + " to +" + (item.level + 1) + ": "
                    + REFINE_CHANCE + "% chance, two iron ore and a coal.");
            b.writeInt(REFINE_GOLD);
            b.writeShort(0);        // no gem price
            b.writeShort(id);
            server.log.println("   refine offer: " + item.template.name + " +" + item.level + " for " + REFINE_GOLD + " gold");
        }
        s.reply(REFINE_WINDOW, b);
        return true;
    }

    /** One refine: gold and materials paid, then the draw (REFINE_CHANCE %). */
    void refine(StandInServer.Session s, short id) throws IOException {
        Items.Item item = Items.inBag(s.playing, Items.EQUIPMENT, id);
        Items.Item ore = Items.inBag(s.playing, Items.MATERIAL, Items.ORE);
        Items.Item coal = Items.inBag(s.playing, Items.MATERIAL, Items.COAL);
        if (item == null) {
            smithMessage(s, REFINE_WINDOW, 0, "Put a piece of equipment from your bag.");
        } else if (item.level >= MAX_LEVEL) {
            smithMessage(s, REFINE_WINDOW, 0, item.template.name + " is at its highest level.");
        } else if (s.playing.gold < REFINE_GOLD) {
            smithMessage(s, REFINE_WINDOW, 0, "Not enough gold: refining costs " + REFINE_GOLD + ", you have " + s.playing.gold + ".");
        } else if (ore == null || ore.amount < 2 || coal == null || coal.amount < 1) {
            smithMessage(s, REFINE_WINDOW, 0, "Refining takes two iron ore and a coal.");
        } else {
            server.items.addGold(s, -REFINE_GOLD);
            server.items.remove(s, ore, 2);
            server.items.remove(s, coal, 1);
            int draw = smithRandom.nextInt(100);
            boolean success = draw < REFINE_CHANCE;
            server.log.println("   refine " + item.template.name + " +" + item.level + ": draw " + draw + " against " + REFINE_CHANCE
                    + (success ? ", success" : ", failure"));
            if (success) {
                item.level++;
                server.items.sendOne(s, item);
                smithMessage(s, REFINE_WINDOW, 2, item.template.name + " is refined to +" + item.level + ".");
            } else {
                smithMessage(s, REFINE_WINDOW, 3, "The refine failed; " + item.template.name + " stays +" + item.level + ".");
            }
        }
    }

    /** The forge window: 4 puts the piece with its ore, bonus and chance; 1 offers the forge. */
    boolean forgeRequest(StandInServer.Session s, byte action, short id) throws IOException {
        Items.Item item = Items.inBag(s.playing, Items.EQUIPMENT, id);
        if (action != 4 && action != 1) {
            return false;
        }
        if (item == null) {
            smithMessage(s, FORGE_WINDOW, 0, "Put a piece of equipment from your bag.");
            return true;
        }
        if (action == 1 && item.level < 1) {
            smithMessage(s, FORGE_WINDOW, 0, "Only gear at +1 or more can be forged.");
            return true;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(action);
        if (action == 4) {
            b.writeShort(id);
            b.writeByte(1);
            b.writeShort(Items.ORE);
            b.writeShort(1);
            b.writeInt(FORGE_ATTACK);   // the bonus: attack, defense, speed
            b.writeInt(0);
            b.writeInt(0);
            b.writeByte(FORGE_CHANCE);  // the budget: the chance
            server.log.println("   forge slot: " + item.template.name + " +" + item.level);
        } else {
            b.writeUTF("Forge " + FORGE_ATTACK + " attack into " + item.template.name + ": " + FORGE_CHANCE + "% chance, an iron ore.");
            b.writeShort(id);
            server.log.println("   forge offer: " + item.template.name);
        }
        s.reply(FORGE_WINDOW, b);
        return true;
    }

    /** One forge: the ore paid, then the draw (FORGE_CHANCE %); a success adds FORGE_ATTACK. */
    void forge(StandInServer.Session s, short id) throws IOException {
        Items.Item item = Items.inBag(s.playing, Items.EQUIPMENT, id);
        Items.Item ore = Items.inBag(s.playing, Items.MATERIAL, Items.ORE);
        if (item == null) {
            smithMessage(s, FORGE_WINDOW, 0, "Put a piece of equipment from your bag.");
        } else if (item.level < 1) {
            smithMessage(s, FORGE_WINDOW, 0, "Only gear at +1 or more can be forged.");
        } else if (ore == null) {
            smithMessage(s, FORGE_WINDOW, 0, "Forging takes an iron ore.");
        } else {
            server.items.remove(s, ore, 1);
            int draw = smithRandom.nextInt(100);
            boolean success = draw < FORGE_CHANCE;
            server.log.println("   forge " + item.template.name + ": draw " + draw + " against " + FORGE_CHANCE
                    + (success ? ", success" : ", failure"));
            if (success) {
                item.forged += FORGE_ATTACK;
                server.items.sendOne(s, item);
                smithMessage(s, FORGE_WINDOW, 2, item.template.name + " has " + item.forged + " forged attack.");
            } else {
                smithMessage(s, FORGE_WINDOW, 3, "The forge failed.");
            }
        }
    }

    /** The recipe: its materials and gold leave the bag, a Sea Gem joins it; refused when short. */
    void makeRecipe(StandInServer.Session s) throws IOException {
        String missing = null;
        for (short[] need : RECIPE_NEEDS) {
            Items.Item held = Items.inBag(s.playing, (byte) need[0], need[1]);
            if (held == null || held.amount < need[2]) {
                missing = server.items.find((byte) need[0], need[1]).name;
            }
        }
        if (missing == null && s.playing.gold < RECIPE_GOLD) {
            missing = "gold";
        }
        StandInServer.Body b = new StandInServer.Body();
        if (missing != null) {
            b.writeByte(16);
            b.writeUTF("Not enough " + missing + " for a Sea Gem.");
            s.reply(SKILL_WINDOW, b);
            server.log.println("   recipe refused: not enough " + missing);
            return;
        }
        for (short[] need : RECIPE_NEEDS) {
            server.items.remove(s, Items.inBag(s.playing, (byte) need[0], need[1]), need[2]);
        }
        server.items.addGold(s, -RECIPE_GOLD);
        server.items.add(s, server.items.find(POTION, Items.GEM), 1);
        b.writeByte(21);
        b.writeByte(1);
        b.writeUTF("A Sea Gem is made.");
        s.reply(SKILL_WINDOW, b);
        server.log.println("   recipe: a Sea Gem made");
    }

    int[] outfits(StandInServer.Character c) {
        int[] levels = outfits.get(c);
        if (levels == null) {
            levels = new int[OUTFITS.length];
            outfits.put(c, levels);
        }
        return levels;
    }

    /** The outfit window's lists (action 0 opens it, 5 updates it): the outfits, then the gems held. */
    void sendOutfits(StandInServer.Session s, int action) throws IOException {
        int[] levels = outfits(s.playing);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(action);
        b.writeByte(OUTFIT);
        b.writeByte(OUTFITS.length);
        for (int i = 0; i < OUTFITS.length; i++) {
            b.writeShort(i);
            b.writeUTF(OUTFITS[i]);
            b.writeUTF("An outfit");
            b.writeShort(OUTFIT_ICON + i);
            b.writeByte(levels[i]);
        }
        Items.Item gem = Items.inBag(s.playing, POTION, Items.GEM);
        b.writeByte(gem == null ? 0 : 1);
        if (gem != null) {
            b.writeByte(POTION);
            b.writeShort(Items.GEM);
            b.writeShort(gem.amount);
            b.writeUTF(gem.template.name);
            b.writeShort(gem.template.icon);
        }
        s.reply(OUTFIT_WINDOW, b);
        server.log.println("   outfits " + java.util.Arrays.toString(levels) + ", gems " + (gem == null ? 0 : gem.amount));
    }

    /** One ring slot (action 1): 0 the outfit, 1 the gem; then the level cap and the costs. */
    void sendOutfitSlot(StandInServer.Session s, int pos, byte type, int id, boolean filled) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(type);
        b.writeShort(id);
        b.writeByte(0);
        b.writeByte(pos);
        b.writeByte(filled ? 1 : 0);
        b.writeInt(OUTFIT_MAX);
        b.writeShort(0);            // no gem cost
        b.writeInt(OUTFIT_GOLD);
        s.reply(OUTFIT_WINDOW, b);
    }

    /** The outfit window: 1 puts or takes out, 2 the offer, 3 the upgrade. */
    boolean outfitRequest(StandInServer.Session s, byte action, byte type, short id, byte option) throws IOException {
        int[] ring = outfitRing.get(s);
        if (ring == null) {
            return false;
        }
        if (action == 1) {
            boolean put = option != 0;
            if (type == OUTFIT_TYPE && id >= 0 && id < OUTFITS.length) {
                ring[0] = put ? id : -1;
                sendOutfitSlot(s, 0, type, id, put);
            } else if (type == POTION && id == Items.GEM) {
                ring[1] = put ? 1 : 0;
                sendOutfitSlot(s, 1, type, id, put);
            } else {
                notice(s, "Outfits take Sea Gems.");
                return true;
            }
            server.log.println("   outfit ring: " + (put ? "put " : "out ") + type + "/" + id);
        } else if (action == 2) {
            if (ring[0] < 0 || ring[1] == 0) {
                notice(s, "Put an outfit and a Sea Gem in the ring.");
                return true;
            }
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(4);
            b.writeUTF("Upgrade " + OUTFITS[ring[0]] + " +" + outfits(s.playing)[ring[0]] + ": " + OUTFIT_CHANCE + "% chance, "
                    + OUTFIT_GEMS + " Sea Gem and " + OUTFIT_GOLD + " gold.");
            b.writeShort(ring[0]);
            s.reply(OUTFIT_WINDOW, b);
            server.log.println("   outfit offer: " + OUTFITS[ring[0]]);
        } else if (action == 3) {
            upgradeOutfit(s, ring);
        } else {
            return false;
        }
        return true;
    }

    /** One outfit upgrade: the gem and gold paid, then the draw (OUTFIT_CHANCE %). */
    void upgradeOutfit(StandInServer.Session s, int[] ring) throws IOException {
        Items.Item gem = Items.inBag(s.playing, POTION, Items.GEM);
        int[] levels = outfits(s.playing);
        String refused = null;
        if (ring[0] < 0 || ring[1] == 0) {
            refused = "Put an outfit and a Sea Gem in the ring.";
        } else if (levels[ring[0]] >= OUTFIT_MAX) {
            refused = OUTFITS[ring[0]] + " is at its highest level.";
        } else if (gem == null || gem.amount < OUTFIT_GEMS) {
            refused = "Not enough Sea Gems: an upgrade takes " + OUTFIT_GEMS + ".";
        } else if (s.playing.gold < OUTFIT_GOLD) {
            refused = "Not enough gold: an upgrade costs " + OUTFIT_GOLD + ", you have " + s.playing.gold + ".";
        }
        if (refused != null) {
            notice(s, refused);
            return;
        }
        server.items.remove(s, gem, OUTFIT_GEMS);
        server.items.addGold(s, -OUTFIT_GOLD);
        int draw = smithRandom.nextInt(100);
        boolean success = draw < OUTFIT_CHANCE;
        server.log.println("   outfit " + OUTFITS[ring[0]] + " +" + levels[ring[0]] + ": draw " + draw + " against " + OUTFIT_CHANCE
                + (success ? ", success" : ", failure"));
        if (success) {
            levels[ring[0]]++;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(3);
        b.writeByte(success ? 0 : 1);   // 0: success
        b.writeShort(ring[0]);
        b.writeByte(levels[ring[0]]);
        b.writeUTF(success ? OUTFITS[ring[0]] + " is now +" + levels[ring[0]] + "." : "The upgrade failed; " + OUTFITS[ring[0]]
                + " stays +" + levels[ring[0]] + ".");
        s.reply(OUTFIT_WINDOW, b);
        // the lists again, then the ring as it stands (the window rebuilds its grid on a slot)
        sendOutfits(s, 5);
        gem = Items.inBag(s.playing, POTION, Items.GEM);
        if (gem == null || gem.amount < OUTFIT_GEMS) {
            ring[1] = 0;
            sendOutfitSlot(s, 1, POTION, Items.GEM, false);
        }
        sendOutfitSlot(s, 0, OUTFIT_TYPE, ring[0], true);
    }

    /** An outfit's picture (the window asks 20000 + its icon): a plain square of its colour. */
    boolean outfitPicture(StandInServer.Session s, short code) throws IOException {
        int index = code - 20000 - OUTFIT_ICON;
        if (index < 0 || index >= OUTFITS.length) {
            return false;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(code);
        b.write(Items.icon(OUTFIT_COLOURS[index]));
        s.reply(Items.IMAGE, b);
        server.log.println("   outfit picture " + code + " of " + OUTFITS[index]);
        return true;
    }
}
