import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.net.Network;

/**
 * STAND-IN for the game server's side of the character's tab menu: it answers the bag's use,
 * sell and wear requests, the stats tab's potential points, from each character's state.
 *
 * Its rules:
 * - Stats (the attribute table's indexes, see Items): attack 10, defense 5, hp 100 + 20 a level,
 *   mp 50 + 10 a level; worn gear adds its stats; each level of an attribute group adds that
 *   group's steps (Strength: attack 2, Toughness: defense 1).
 * - A new character has 5 potential points; spending n points on a group raises its level by n
 *   (to 80 at most); with fewer points than asked the server refuses.
 * - Using a potion restores its hp (to the maximum) and takes one from the bag.
 * - Selling pays as the client's price rule says (the sale prices, data table 8): equipment
 *   (quality * 2 + level / 10 + 1) * 10 + 30, at most 500; anything else 5 a piece. Discarding
 *   pays nothing.
 * - Wearing a piece of equipment (from the bag, or a saved set's pieces one by one) puts it in
 *   its slot (its category) and the piece worn there before back into the bag; the stats follow.
 * - Skills: Slash (level 0) and Cannon Shot (level 1), to level 10; a new character has 3 skill
 *   points; adding n points to a skill raises its level by n; with fewer points the server
 *   refuses. Binding a skill to a key is the client's own (it sends nothing).
 * - The quest log: a side quest in progress (collect driftwood for the shipwright) and a finished
 *   one (the crab hunt), sent when the character enters the map.
 * - Inspecting a player (info request 0 with the player's id): the other player Mira (id 900,
 *   level 5) wears an iron sword and a cloth vest; other ids are left to other jobs.
 * - Daily tasks: Nell (NPC 73, at 120,192) offers them in her dialog; the first task (talk to
 *   Nell) is done once she has been asked, the second (hunt 5 crabs) is not counted here and stays
 *   at 0. A done task is claimed once (the list's row index, choice 1) and pays 2 Red Potions;
 *   claiming before the list was shown, an unfinished or a claimed task is refused.
 */
public class TabsJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte ENTITY_HEALTH = -44;      // readEntityHealth: id, kind, hp, damage, change
    static final byte ATTRIBUTE = -89;          // onItemAttribute: id, kind, key (0: potential points), value
    static final byte WEARING = -86;            // handleCharWearing: a player's worn equipment
    static final byte SERVER_INFO = 39;         // handleServerInfo: a line of text over the map
    static final byte QUESTS = 21;              // readQuestList: 0, then new, running, finished quests
    static final byte EQUIP_SET = 15;           // receiveEquipSet: a player's looks, stats and gear
    static final short MIRA = 900;

    static final byte TABLE_PRICES = 8;         // the sale prices: factor, cap, unit price
    static final short PRICE_FACTOR = 10;
    static final short PRICE_CAP = 500;
    static final short UNIT_PRICE = 5;

    static final int SLOTS = 10;
    /** The tab icons' colours by the tab's kind (0 bag, 1 equipment, 2 stats, 3 skills, 4 quests). */
    static final int[] TAB_COLOURS = {0x8a5a2a, 0x808898, 0xc04040, 0x4060c0, 0x40a040, 0xa060c0, 0xc0a040};

    /** The attribute groups of the stats tab: name, then the stats one level adds (index, amount). */
    static final String[] GROUPS = {"Strength", "Toughness"};
    static final int[][] GROUP_STEPS = {{0, 2}, {1, 1}};

    /** The skills: name, icon, type (1 active). */
    static final String[] SKILLS = {"Slash", "Cannon Shot"};
    static final int SKILL_MAX = 10;
    static final byte TABLE_SKILLS = 3;         // readItemListPacket: the whole skill list

    /** The tab menu's state of one character. */
    static class Sheet {
        int points = 5;
        int[] groups = new int[GROUPS.length];
        int skillPoints = 3;
        int[] skills = {0, 1};
        boolean dailyShown;
        boolean dailyClaimed;
    }

    static final byte DAILY = -39;              // readStatsUpdate: 0 the daily tasks, 1 a row's state
    static final short NELL = 73;
    static final short DAILY_DIALOG = 130;
    static final String[] TASKS = {"Talk to Nell", "Hunt 5 crabs"};
    static final int[] TASK_GOALS = {1, 5};
    static final int DAILY_REWARD = 2;

    final StandInServer server;
    final Map<StandInServer.Character, Sheet> sheets = new HashMap<StandInServer.Character, Sheet>();

    TabsJob(StandInServer server) {
        this.server = server;
    }

    Sheet sheet(StandInServer.Character c) {
        Sheet sheet = sheets.get(c);
        if (sheet == null) {
            sheet = new Sheet();
            sheets.put(c, sheet);
        }
        return sheet;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (s.playing == null) {
            return false;
        }
        int length = in.available();
        if (command == Network.REQUEST_IMAGE && length == 2) {
            return tabIcon(s, in);
        }
        if (command == Network.SEND_ITEM_USE && length == 3) {
            use(s, in.readShort(), in.readByte());
        } else if (command == Network.SEND_ITEM_DETAIL && length == 3) {
            short id = in.readShort();
            byte type = in.readByte();
            wear(s, Items.inBag(s.playing, type, id));
        } else if (command == Network.ANSWER_NPC && length == 3) {
            if (in.readByte() != 0 || in.readShort() != NELL) {
                return false;
            }
            offerDaily(s);
        } else if (command == Network.SEND_SELECT && length == 3) {
            short id = in.readShort();
            byte choice = in.readByte();
            if (id == DAILY_DIALOG) {
                showDaily(s);
            } else if (choice == 1 && id >= 0 && id < TASKS.length && sheet(s.playing).dailyShown) {
                claimDaily(s, id);
            } else {
                return false;
            }
        } else if (command == Network.REQUEST_INFO && length == 3) {
            if (in.readByte() != 0 || in.readShort() != MIRA) {
                return false;
            }
            inspectMira(s);
        } else if (command == Network.SEND_ITEM_ACTION && length == 3) {
            short id = in.readShort();
            if (in.readByte() != 3) {
                return false;
            }
            wear(s, Items.inBag(s.playing, Items.EQUIPMENT, id));
        } else if (command == Network.SEND_ITEM_ACTION && length == 8) {
            byte action = in.readByte();
            if (action > 1) {
                return false;       // 2 is the chest's take (ShopsJob)
            }
            sell(s, action, in.readShort(), in.readByte(), in.readInt());
        } else if (command == Network.SEND_UPGRADE && length == 3) {
            spendPoints(s, in.readByte(), in.readShort());
        } else if (command == Network.SEND_ACTION && length == 4) {
            addSkillPoints(s, in.readShort(), in.readShort());
        } else {
            return false;
        }
        return true;
    }

    /**
     * The tab menu's icons (image codes 9200 + the tab's kind) and their highlight (9230 + kind):
     * a square of the tab's colour, a yellow frame. Other image codes are left to other jobs.
     */
    boolean tabIcon(StandInServer.Session s, DataInputStream in) throws IOException {
        in.mark(2);
        short code = in.readShort();
        if (code >= 4000 && code < 4000 + SKILLS.length) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeShort(code);
            b.write(Items.icon(0x60a0e0));
            s.reply(Items.IMAGE, b);
            server.log.println("   skill icon " + code);
            return true;
        }
        int kind = code >= 9230 ? code - 9230 : code - 9200;
        if (code < 9200 || code >= 9240 || kind >= TAB_COLOURS.length) {
            in.reset();
            return false;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(code);
        b.write(code >= 9230 ? Items.icon(0xf0d020, false) : Items.icon(TAB_COLOURS[kind]));
        s.reply(Items.IMAGE, b);
        server.log.println("   tab icon " + code);
        return true;
    }

    /** Uses an item of the bag: a potion restores hp, equipment is worn. */
    void use(StandInServer.Session s, short id, byte type) throws IOException {
        StandInServer.Character c = s.playing;
        Items.Item item = Items.inBag(c, type, id);
        if (item == null) {
            info(s, "You have no such item");
            return;
        }
        if (type == Items.EQUIPMENT) {
            wear(s, item);
            return;
        }
        int before = c.hp;
        c.hp = Math.min(maxHp(c), c.hp + item.template.heal);
        server.log.println("   " + c.name + " uses " + item.template.name + ": hp " + before + " -> " + c.hp);
        server.items.remove(s, item, 1);
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(c.id);
        b.writeByte(0);
        b.writeInt(c.hp);
        b.writeInt(0);
        b.writeInt(c.hp - before);
        s.reply(ENTITY_HEALTH, b);
    }

    /** Sells (action 0) or discards (action 1) amount of an item of the bag. */
    void sell(StandInServer.Session s, byte action, short id, byte type, int amount) throws IOException {
        StandInServer.Character c = s.playing;
        Items.Item item = Items.inBag(c, type, id);
        if (item == null || amount <= 0 || amount > item.amount) {
            info(s, "You cannot sell that");
            return;
        }
        server.items.remove(s, item, amount);
        if (action == 0) {
            int price = salePrice(item.template) * (type == Items.EQUIPMENT ? 1 : amount);
            server.log.println("   " + c.name + " sells " + amount + " " + item.template.name + " for " + price);
            server.items.addGold(s, price);
        }
    }

    /** The client's sale price rule (ShopTab action 8) for one piece. */
    static int salePrice(Items.Template t) {
        if (t.type == Items.EQUIPMENT) {
            return Math.min(PRICE_CAP, (0 * 2 + t.level / 10 + 1) * PRICE_FACTOR + 30);
        }
        return UNIT_PRICE;
    }

    /** Puts a piece of equipment from the bag on; what was worn in its slot goes to the bag. */
    void wear(StandInServer.Session s, Items.Item item) throws IOException {
        StandInServer.Character c = s.playing;
        if (item == null || item.template.type != Items.EQUIPMENT) {
            info(s, "You cannot wear that");
            return;
        }
        Items.Item old = c.worn.put(item.template.slot, item);
        server.items.remove(s, item, 1);
        item.amount = 1;
        if (old != null) {
            c.bag.add(old);
            server.items.sendOne(s, old);
        }
        server.log.println("   " + c.name + " wears " + item.template.name + (old != null ? ", takes off " + old.template.name : ""));
        sendWearing(s);
        server.sendMainCharacter(s);
    }

    /** The character's worn equipment, each with its template, as handleCharWearing reads it. */
    void sendWearing(StandInServer.Session s) throws IOException {
        StandInServer.Character c = s.playing;
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(c.id);
        b.writeByte(0);                 // a player
        b.writeShort(-1);               // weapon look
        b.writeShort(-1);               // armour look
        b.writeByte(SLOTS);
        for (int slot = 0; slot < SLOTS; slot++) {
            Items.Item item = c.worn.get((byte) slot);
            b.writeByte(item != null ? 1 : 0);
            if (item != null) {
                Items.writeEquipment(b, item);
            }
            b.writeShort(item != null ? item.template.icon : -1);
        }
        s.reply(WEARING, b);
    }

    /** Spends count potential points on a group. */
    void spendPoints(StandInServer.Session s, byte group, short count) throws IOException {
        Sheet sheet = sheet(s.playing);
        if (group < 0 || group >= GROUPS.length || count <= 0 || count > sheet.points || sheet.groups[group] + count > 80) {
            info(s, "Not enough potential points");
            return;
        }
        sheet.points -= count;
        sheet.groups[group] += count;
        server.log.println("   " + s.playing.name + " raises " + GROUPS[group] + " to " + sheet.groups[group] + ", " + sheet.points + " points left");
        server.sendMainCharacter(s);
    }

    /** Adds points to the skill of this id (its icon id, as the client sends it). */
    void addSkillPoints(StandInServer.Session s, short skill, short count) throws IOException {
        Sheet sheet = sheet(s.playing);
        if (skill < 0 || skill >= SKILLS.length || count <= 0 || count > sheet.skillPoints
                || sheet.skills[skill] + count > SKILL_MAX) {
            info(s, "Not enough skill points");
            return;
        }
        sheet.skillPoints -= count;
        sheet.skills[skill] += count;
        server.log.println("   " + s.playing.name + " raises " + SKILLS[skill] + " to " + sheet.skills[skill] + ", " + sheet.skillPoints + " skill points left");
        sendSkills(s);
        server.sendMainCharacter(s);
    }

    /** The skill points left, as the main character's message carries them. */
    short skillPoints(StandInServer.Character c) {
        return (short) sheet(c).skillPoints;
    }

    /**
     * The skill list (data table 3) as readCharacterInfo2 reads each entry: ids, position, type,
     * kind, name, level, pending level; details; bonuses; extras; flags.
     */
    void sendSkills(StandInServer.Session s) throws IOException {
        Sheet sheet = sheet(s.playing);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(TABLE_SKILLS);
        b.writeByte(SKILLS.length);
        for (int i = 0; i < SKILLS.length; i++) {
            b.writeShort(i);            // skill id
            b.writeShort(i);            // icon (and the id the client adds points by)
            b.writeShort(i);            // position
            b.writeByte(1);             // type: active
            b.writeByte(1);             // kind
            b.writeUTF(SKILLS[i]);
            b.writeShort(sheet.skills[i]);
            b.writeShort(sheet.skills[i]);
            b.writeByte(0);             // activeFlag
            b.writeShort(i);            // id
            b.writeInt(0);              // bonus
            b.writeShort(10 + 5 * sheet.skills[i]);  // power
            b.writeInt(0);
            b.writeByte(0);             // badge level
            b.writeUTF("Hits one enemy");
            b.writeByte(0);             // range type
            b.writeShort(48);           // range
            b.writeByte(0);             // target type
            b.writeByte(0);             // no bonuses
            b.writeByte(0);             // no extras
            b.writeByte(0);
            b.writeByte(0);
        }
        s.reply(StandInServer.DATA_TABLE, b);
    }

    /** The quest log (readQuestList, list 0): no new quest, one running, one finished. */
    void sendQuests(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeByte(0);                 // new quests: none
        b.writeByte(1);                 // running quests
        b.writeShort(1);
        b.writeByte(1);                 // tier: side quest
        b.writeByte(0);
        b.writeUTF("Driftwood");
        b.writeShort(900);              // the quest giver: Mira
        b.writeUTF("Bring it to Mira");
        b.writeUTF("The shipwright needs wood for a new hull.");
        b.writeByte(1);
        b.writeByte(0);                 // a plain task
        b.writeUTF("Collect 10 driftwood");
        b.writeShort(1);
        b.writeByte(1);                 // finished quests
        b.writeShort(2);
        b.writeByte(1);
        b.writeByte(0);
        b.writeUTF("Crab Hunt");
        b.writeShort(900);
        b.writeShort(900);
        b.writeUTF("Report to Mira");
        b.writeByte(0);
        b.writeUTF("The crabs on the shore are beaten.");
        b.writeUTF("Talk to Mira for your reward");
        b.writeUTF("Well done");
        s.reply(QUESTS, b);
        server.log.println("   quest log of " + s.playing.name + ": 2 quests");
    }

    /** Mira's details for the inspect window, her gear each with its template. */
    void inspectMira(StandInServer.Session s) throws IOException {
        Items.Item[] gear = new Items.Item[SLOTS];
        gear[0] = new Items.Item(server.items.find(Items.EQUIPMENT, 1), 9001, 1);
        gear[1] = new Items.Item(server.items.find(Items.EQUIPMENT, 2), 9002, 1);
        StandInServer.Body b = new StandInServer.Body();
        b.writeUTF("Mira");
        b.writeInt(200);                // hp, max hp, mp, max mp
        b.writeInt(200);
        b.writeInt(100);
        b.writeInt(100);
        b.writeShort(5);                // level
        b.writeShort(1);                // job (her class)
        b.writeShort(0);                // looks
        b.writeShort(0);
        b.writeShort(-1);               // no clan shown
        b.writeByte(SLOTS);
        for (int slot = 0; slot < SLOTS; slot++) {
            b.writeByte(gear[slot] != null ? 1 : 0);
            if (gear[slot] != null) {
                Items.writeEquipment(b, gear[slot]);
                b.writeShort(gear[slot].template.icon);
            }
        }
        b.writeByte(1);                 // no weapon look
        b.writeShort(-1);
        b.writeByte(0);                 // not a full set
        s.reply(EQUIP_SET, b);
        server.log.println("   " + s.playing.name + " inspects Mira");
    }

    static int maxHp(StandInServer.Character c) {
        return 100 + c.level * 20;
    }

    /** The attribute groups as receiveCategoryList reads them: name, icons, the steps of one level. */
    void writeGroups(StandInServer.Body b, StandInServer.Character c) throws IOException {
        b.writeByte(GROUPS.length);
        for (int g = 0; g < GROUPS.length; g++) {
            b.writeUTF(GROUPS[g]);
            b.writeShort(g);            // icons
            b.writeShort(g);
            b.writeByte(1);
            b.writeByte(GROUP_STEPS[g][0]);
            b.writeInt(GROUP_STEPS[g][1]);
        }
    }

    /** The groups' levels, then their bonuses (none here). */
    void writeGroupLevels(StandInServer.Body b, StandInServer.Character c) throws IOException {
        Sheet sheet = sheet(c);
        b.writeByte(GROUPS.length);
        for (int g = 0; g < GROUPS.length; g++) {
            b.writeByte(sheet.groups[g]);
        }
        for (int g = 0; g < GROUPS.length; g++) {
            b.writeByte(0);
        }
    }

    /** The character's stats as notices (attribute index, amount): base, worn gear, groups. */
    void writeStats(StandInServer.Body b, StandInServer.Character c) throws IOException {
        int[] stats = {10, 5, maxHp(c), 50 + c.level * 10};
        for (Items.Item item : c.worn.values()) {
            for (int n = 0; n < item.template.stats.length; n += 2) {
                stats[item.template.stats[n]] += item.template.stats[n + 1];
            }
        }
        Sheet sheet = sheet(c);
        for (int g = 0; g < GROUPS.length; g++) {
            stats[GROUP_STEPS[g][0]] += GROUP_STEPS[g][1] * sheet.groups[g];
        }
        b.writeByte(stats.length);
        for (int i = 0; i < stats.length; i++) {
            b.writeByte(i);
            b.writeInt(stats[i]);
        }
        server.log.println("   stats of " + c.name + ": attack " + stats[0] + ", defense " + stats[1]);
    }

    /** The potential points left (onItemAttribute, key 0). */
    void sendPoints(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(s.playing.id);
        b.writeByte(0);
        b.writeByte(0);
        b.writeShort(sheet(s.playing).points);
        s.reply(ATTRIBUTE, b);
    }

    /** The sale prices (data table 8) the client's sell dialog shows. */
    void sendPrices(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(TABLE_PRICES);
        b.writeShort(PRICE_FACTOR);
        b.writeShort(PRICE_CAP);
        b.writeShort(UNIT_PRICE);
        s.reply(StandInServer.DATA_TABLE, b);
    }

    /** A line of text the client shows over the map. */
    void info(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeUTF(text);
        b.writeByte(0);
        s.reply(SERVER_INFO, b);
        server.log.println("   refused: " + text);
    }

    /** The map is drawn: Nell, who gives the daily tasks, stands on it. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        server.standNpc(s, NELL, "Nell", "Daily tasks", 120, 192);
    }

    /** Nell's dialog: one choice, the daily tasks. */
    void offerDaily(StandInServer.Session s) throws IOException {
        server.offerMenu(s, DAILY_DIALOG, "Nell", "Nell: Ready for today's work?", "Daily tasks");
        server.log.println("   Nell offers the daily tasks");
    }

    /** Task i's progress: the first is done once the list has been asked for. */
    int progress(Sheet sheet, int i) {
        return i == 0 && sheet.dailyShown ? 1 : 0;
    }

    byte state(Sheet sheet, int i) {
        if (progress(sheet, i) < TASK_GOALS[i]) {
            return 0;               // in progress
        }
        return i == 0 && sheet.dailyClaimed ? (byte) 2 : (byte) 1;
    }

    /** The daily tasks window (-39, mode 0): each task's progress and state. */
    void showDaily(StandInServer.Session s) throws IOException {
        Sheet sheet = sheet(s.playing);
        sheet.dailyShown = true;
        Items.Template reward = server.items.find(Items.POTION, 1);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeUTF("Daily tasks");
        b.writeByte(TASKS.length);
        for (int i = 0; i < TASKS.length; i++) {
            b.writeUTF(TASKS[i]);
            b.writeUTF(DAILY_REWARD + " " + reward.name);
            b.writeInt(progress(sheet, i));     // shown as progress/goal
            b.writeInt(TASK_GOALS[i]);
            b.writeShort(reward.icon);
            b.writeByte(state(sheet, i));
        }
        s.reply(DAILY, b);
        server.log.println("   daily tasks of " + s.playing.name + ": " + progress(sheet, 0) + "/1, 0/5");
    }

    /** Claims task i: only a done, unclaimed task pays; its row turns claimed (-39, mode 1). */
    void claimDaily(StandInServer.Session s, int i) throws IOException {
        Sheet sheet = sheet(s.playing);
        if (state(sheet, i) != 1) {
            server.log.println("   claim of task " + i + " refused: not ready");
            return;
        }
        sheet.dailyClaimed = true;
        server.items.add(s, server.items.find(Items.POTION, 1), DAILY_REWARD);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(i);
        b.writeByte(state(sheet, i));
        s.reply(DAILY, b);
        server.log.println("   " + s.playing.name + " claims task " + i + ": " + DAILY_REWARD + " Red Potion");
    }
}
