import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.Network;

/**
 * STAND-IN for the game's server, the stall: the players' market, answered from this
 * file's own listings, the characters' bags and gold (Items). Its rules:
 * - The stall keeper "Odo" (NPC id 170) stands on the start map at KEEPER_X,KEEPER_Y; talking to
 *   it (Network.answerNpc 0) brings its dialog, whose one choice opens the stall (message 79,
 *   action 0): the bag as the put-up-for-sale tab, then a tab a kind: weapons (equipment of slot
 *   0), outfits (slot 1), jewelry (other slots), the character's own listings (kind 3), Bery,
 *   materials (Items.MATERIAL) and items (potions). Only the own listings come filled; a kind's
 *   tab asks to load (Network.sendItemCommand 9), which brings its page picker (action 2), and a
 *   page chosen (Network.sendSlotChoice 1) brings that page (action 1), PAGE listings a page.
 * - A kind's pages list the other sellers' listings on sale; Mira (the other player) sells 3 Red
 *   Potions for 30 gold and a Cloth Vest for 50 from the start.
 * - Putting up for sale (Network.sendUpgrade 10: the bag's item and how many, at most what the
 *   bag holds; Bery, the bag's type 4 id 0, is not sold here) brings a menu of PRICES (action 3);
 *   the price chosen (Network.sendTabItem 1) takes the items from the bag into a listing on sale
 *   for LISTING_SECONDS.
 * - Buying (Network.sendItemCommand 0) another seller's listing on sale costs its price in gold
 *   (too little gold is refused with a notice) and puts its items into the bag; the listing
 *   shows sold to its seller, who collects the gold with retrieve.
 * - On the own listings: stop selling (command 6) takes one on sale off the market (state 0,
 *   waiting); sell (command 11) puts a waiting or expired piece of equipment on sale again;
 *   retrieve (command 5) takes a waiting or expired listing's items back into the bag, or a sold
 *   one's gold. A listing past its time shows expired. "Sell" (command 8) tells the player to
 *   pick an item in the bag's tab.
 */
class StallJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte NOTICE = -47;         // readKickMessage: byte 0, a message over the window
    static final byte STALL = 79;           // handleStall: 0 open, 1 a kind's rows, 2 pages, 3 a menu

    static final short KEEPER = 170;
    static final short KEEPER_X = 300;
    static final short KEEPER_Y = 216;
    static final short STALL_DIALOG = 170;
    static final byte OWN = 3;
    static final int KINDS = 7;
    static final int PAGE = 4;
    static final int LISTING_SECONDS = 3600;
    static final int[] PRICES = {10, 20, 50, 100};
    /** The tab icons' colours: the own listings, then weapons, outfits, jewelry, materials, items. */
    static final int[] TAB_COLOURS = {0xd09030, 0xb04040, 0x4070c0, 0x30a0a0, 0x707070, 0x40a040};

    static final byte WAITING = 0;
    static final byte SELLING = 1;
    static final byte SOLD = 2;
    static final byte EXPIRED = 3;

    /** A listing: its seller, the item (with its own bag id), how many, price, state, end time. */
    static class Listing {
        short id;
        String seller;
        Items.Item item;
        int price;
        byte state = SELLING;
        long ends;
    }

    final StandInServer server;
    final List<Listing> listings = new ArrayList<Listing>();
    /** By character name: the bag's item and how many, waiting for its price. */
    final Map<String, Items.Item> pending = new HashMap<String, Items.Item>();
    short nextId = 1;

    StallJob(StandInServer server) {
        this.server = server;
        list("Mira", new Items.Item(server.items.find(Items.POTION, 1), 1, 3), 30);
        list("Mira", new Items.Item(server.items.find(Items.EQUIPMENT, 2), server.items.nextEquipmentId++, 1), 50);
    }

    Listing list(String seller, Items.Item item, int price) {
        Listing l = new Listing();
        l.id = nextId++;
        l.seller = seller;
        l.item = item;
        l.price = price;
        l.ends = System.currentTimeMillis() + LISTING_SECONDS * 1000L;
        listings.add(l);
        return l;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (s.playing == null) {
            return false;
        }
        int length = in.available();
        if (command == Network.ANSWER_NPC && length == 3 && in.readByte() == 0 && in.readShort() == KEEPER) {
            offer(s);
        } else if (command == Network.SEND_SELECT && length == 3 && in.readShort() == STALL_DIALOG) {
            open(s);
        } else if (command == Network.SEND_UPGRADE && length == 7 && in.readByte() == 10) {
            in.readByte();
            short id = in.readShort();
            byte type = in.readByte();
            putUp(s, id, type, in.readShort());
        } else if (command == Network.SEND_TAB_ITEM && length == 7 && in.readByte() == 1
                && pending.containsKey(s.playing.name)) {
            in.readByte();
            price(s, in.readShort());
        } else if (command == Network.SEND_SLOT_CHOICE && length == 7 && in.readByte() == 1) {
            byte kind = in.readByte();
            sendKind(s, kind, in.readShort());
        } else if (command == Network.REQUEST_IMAGE && length == 2) {
            return tabIcon(s, in.readShort());
        } else if (command == Network.SEND_ITEM_COMMAND && length == 7) {
            byte step = in.readByte();
            byte kind = in.readByte();
            short id = in.readShort();
            return itemCommand(s, step, kind, id);
        } else {
            return false;
        }
        return true;
    }

    /** The map is drawn: the stall keeper stands on it. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        server.standNpc(s, KEEPER, "Odo", "Stall keeper", KEEPER_X, KEEPER_Y);
    }

    /**
     * The stall tabs' icons (image 9200 + the tab's kind, its highlight 9230 + kind): kinds 7 (the
     * own listings) and 9 to 13 (weapons, outfits, jewelry, materials, items) in TAB_COLOURS.
     */
    boolean tabIcon(StandInServer.Session s, short code) throws IOException {
        int kind = code >= 9230 ? code - 9230 : code - 9200;
        if (code < 9200 || code >= 9230 + 14 || (kind != 7 && (kind < 9 || kind > 13))) {
            return false;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(code);
        b.write(code >= 9230 ? Items.icon(0xf0d020, false) : Items.icon(TAB_COLOURS[kind == 7 ? 0 : kind - 8]));
        s.reply(Items.IMAGE, b);
        server.log.println("   stall tab icon " + code);
        return true;
    }

    /** Odo's dialog (type 0: a menu): one choice, the stall. */
    void offer(StandInServer.Session s) throws IOException {
        server.offerMenu(s, STALL_DIALOG, "Odo", "Odo: Buy from other sailors, or sell your own goods.", "Stall");
        server.log.println("   stall: offered");
    }

    /** The kind a listing's item is browsed under. */
    static int kindOf(Items.Template t) {
        if (t.type == Items.EQUIPMENT) {
            return t.slot == 0 ? 0 : t.slot == 1 ? 1 : 2;
        }
        return t.type == Items.MATERIAL ? 5 : 6;
    }

    /** A listing's state as the seller sees it: on sale past its time is expired. */
    static byte stateOf(Listing l) {
        return l.state == SELLING && System.currentTimeMillis() >= l.ends ? EXPIRED : l.state;
    }

    /** The stall: the own listings filled, the other kinds not loaded. */
    void open(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeByte(KINDS);
        for (int kind = 0; kind < KINDS; kind++) {
            b.writeByte(kind);
            if (kind == OWN) {
                writeRows(b, own(s));
            } else {
                b.writeShort(-1);
            }
        }
        s.reply(STALL, b);
        server.log.println("   stall: opened, " + own(s).size() + " own listings");
    }

    List<Listing> own(StandInServer.Session s) {
        List<Listing> rows = new ArrayList<Listing>();
        for (Listing l : listings) {
            if (l.seller.equals(s.playing.name)) {
                rows.add(l);
            }
        }
        return rows;
    }

    /** The other sellers' listings on sale of a kind. */
    List<Listing> onSale(StandInServer.Session s, int kind) {
        List<Listing> rows = new ArrayList<Listing>();
        for (Listing l : listings) {
            if (!l.seller.equals(s.playing.name) && stateOf(l) == SELLING && kindOf(l.item.template) == kind) {
                rows.add(l);
            }
        }
        return rows;
    }

    /** Rows as readStallRows reads them: type, the item as the bag sends it, id, state, price, seconds left. */
    void writeRows(StandInServer.Body b, List<Listing> rows) throws IOException {
        b.writeShort(rows.size());
        long now = System.currentTimeMillis();
        for (Listing l : rows) {
            b.writeByte(l.item.template.type);
            Items.writeItem(b, l.item);
            b.writeShort(l.id);
            b.writeByte(stateOf(l));
            b.writeInt(l.price);
            b.writeInt(l.state == SELLING ? (int) Math.max(0, (l.ends - now) / 1000) : 0);
        }
    }

    /** A page of a kind (action 1): the own listings whole, another kind PAGE a page. */
    void sendKind(StandInServer.Session s, int kind, int page) throws IOException {
        List<Listing> rows = kind == OWN ? own(s) : onSale(s, kind);
        if (kind != OWN) {
            rows = rows.subList(Math.min(rows.size(), page * PAGE), Math.min(rows.size(), (page + 1) * PAGE));
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(kind);
        writeRows(b, rows);
        s.reply(STALL, b);
        server.log.println("   stall: kind " + kind + " page " + (page + 1) + ", " + rows.size() + " listings");
    }

    /** The page picker of a kind (action 2): one cell a page, at least one. */
    void sendPages(StandInServer.Session s, int kind) throws IOException {
        int pages = Math.max(1, (onSale(s, kind).size() + PAGE - 1) / PAGE);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeByte(pages);
        for (int i = 0; i < pages; i++) {
            b.writeByte(0);
        }
        s.reply(STALL, b);
        server.log.println("   stall: kind " + kind + ", " + pages + " pages");
    }

    /** An item of the bag to put up for sale: the price menu (action 3). */
    void putUp(StandInServer.Session s, short id, byte type, short amount) throws IOException {
        Items.Item item = Items.inBag(s.playing, type, id);
        if (item == null || (type == Items.POTION && id == 0)) {
            notice(s, "Nothing of that to sell here");
            return;
        }
        int count = Math.max(1, Math.min(amount, item.amount));
        pending.put(s.playing.name, new Items.Item(item.template, item.id, count));
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(3);
        b.writeUTF("Price");
        b.writeByte(PRICES.length);
        for (int price : PRICES) {
            b.writeUTF(price + " gold");
            b.writeShort(price);
        }
        s.reply(STALL, b);
        server.log.println("   stall: " + count + " " + item.template.name + " to sell, price asked");
    }

    /** The price chosen: the items leave the bag into a listing on sale. */
    void price(StandInServer.Session s, int price) throws IOException {
        Items.Item want = pending.remove(s.playing.name);
        Items.Item item = Items.inBag(s.playing, want.template.type, want.id);
        if (item == null || item.amount < want.amount) {
            notice(s, "The item is no longer in the bag");
            return;
        }
        // a piece of equipment goes on sale itself (its level and gems with it), a stack in part
        list(s.playing.name, item.template.type == Items.EQUIPMENT ? item : new Items.Item(item.template, item.id, want.amount), price);
        server.items.remove(s, item, want.amount);
        server.log.println("   stall: " + want.amount + " " + item.template.name + " on sale for " + price + " gold");
        sendKind(s, OWN, 0);
    }

    Listing find(short id) {
        for (Listing l : listings) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    boolean itemCommand(StandInServer.Session s, byte step, byte kind, short id) throws IOException {
        if (step == 9) {
            sendPages(s, kind);
            return true;
        }
        if (step == 8) {
            notice(s, "Pick an item in the bag's tab to sell it");
            return true;
        }
        Listing l = find(id);
        if (l == null || (step != 0 && step != 5 && step != 6 && step != 11)) {
            return false;
        }
        boolean own = l.seller.equals(s.playing.name);
        byte state = stateOf(l);
        if (step == 0 && !own && state == SELLING) {
            if (s.playing.gold < l.price) {
                notice(s, "Not enough gold");
                return true;
            }
            server.items.addGold(s, -l.price);
            l.state = SOLD;
            server.items.add(s, l.item.template, l.item.amount);
            server.log.println("   stall: " + s.playing.name + " buys " + l.item.amount + " " + l.item.template.name + " from " + l.seller);
            sendKind(s, kind, 0);
        } else if (step == 6 && own && state == SELLING) {
            l.state = WAITING;
            server.log.println("   stall: " + l.item.template.name + " taken off sale");
            sendKind(s, OWN, 0);
        } else if (step == 11 && own && (state == WAITING || state == EXPIRED) && l.item.template.type == Items.EQUIPMENT) {
            l.state = SELLING;
            l.ends = System.currentTimeMillis() + LISTING_SECONDS * 1000L;
            server.log.println("   stall: " + l.item.template.name + " on sale again");
            sendKind(s, OWN, 0);
        } else if (step == 5 && own && (state == WAITING || state == EXPIRED || state == SOLD)) {
            listings.remove(l);
            if (state == SOLD) {
                server.items.addGold(s, l.price);
            } else if (l.item.template.type == Items.EQUIPMENT) {
                l.item.amount = 1;
                s.playing.bag.add(l.item);
                server.items.sendOne(s, l.item);
            } else {
                server.items.add(s, l.item.template, l.item.amount);
            }
            server.log.println("   stall: " + l.item.template.name + " retrieved");
            sendKind(s, OWN, 0);
        } else {
            notice(s, "Not possible now");
        }
        return true;
    }

    void notice(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeUTF(text);
        s.reply(NOTICE, b);
        server.log.println("   stall: " + text);
    }
}
