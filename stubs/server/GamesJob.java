import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.net.Network;

/**
 * STAND-IN for the game's server, the events and mini-games job: the lucky wheel, the
 * big/small dice, ... answered from this file's own state (each character's gold, wheel, bets) and
 * its own random draws. Its rules:
 * - The event keeper "Lotta" (NPC id 120) stands on the start map at 264,144; talking to it
 *   (Network.answerNpc 0) brings its dialog (a server dialog), whose each choice opens a game.
 * - Gold is the character's own (Items: StandInServer.Character.gold, sent with Items.sendMoney);
 *   the first time a character talks to the keeper she gives it a welcome purse of START_GOLD.
 * - Lucky wheel: sixteen prizes of gold; each spin draws one prize not yet won, pays it, and the
 *   wheel is won out after sixteen spins (it then starts again full).
 * - Directory: the server's players and the characters, by name (the client pages them).
 * - Journey: twelve stations; the first is reached from the start, station n + 1 once the n-th of
 *   the keeper's first six games has been played; a reached station shows its badge.
 * - Milestones: the gold a character has spent on bets reaches 100 000, 1 000 000 and 5 000 000;
 *   each reached milestone can be claimed once, for red potions.
 * - Big/small: a round of ROUND_SECONDS; a bet is a typed amount (whole thousands, 1 000 to
 *   500 000) or a fixed 1 to 5 million, on one side per round, at most the gold the player has.
 *   Three dice: a sum of 11 to 17 is big (side 1), 4 to 10 small (side 0); the winning side's
 *   bets are paid double.
 * - Auction (the side menu's row 13, Network.sendMenuEntry): the house lists one lot of its own
 *   (an Old Cutlass from Items) at first; a bid (Network.sendAuction action 1) raises the price by
 *   AUCTION_STEP and makes the bidder the leader, within the gold the bidder has; buy-out (action
 *   3) ends the lot at its final price AUCTION_BUYOUT. When a lot's AUCTION_SECONDS are up, its
 *   leader pays the price and gets the item through Items. The close (sendAuctionAction 4) is
 *   only logged.
 * - 1 vs 1 (Lotta's "Rooms", then "1 vs 1"): the lobby opens at the character's level; while it is open the
 *   lobby's commands (Network.sendCommand, one byte) are its own: 1 search (Mira, id 900, is the
 *   opponent found at once), 4 ready (then Mira gets ready too and the match is entered), 2
 *   cancel the search, 5 leave the lobby.
 * - Party room (Lotta's "Rooms", then "Party room"): Mira (id 900, level 5) leads it; Network.requestAction 1
 *   joins it, 1 again marks the member ready, 2 leaves it.
 * - Collection board (Lotta's "Rooms", then "Collection"; the board is its own kind BOARD_KIND): four pieces,
 *   each wanting a number of one bag item (COLLECTION). The board's fill request
 *   (Network.setOption, value 0) hands in from the bag what each piece still wants, as far as the
 *   bag holds it; value 1 claims a full board's prize (BOARD_PRIZE gold), after which the board
 *   starts empty again. Each character keeps its own counts.
 */
class GamesJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte WHEEL = -85;          // handleItemData: 0 open, 1 prizes, 2 the slot won
    static final byte DICE = 64;            // handleRoomPacket: type 0, 0 open, 1 bets, 2 dice
    static final byte DIALOG = 38;          // handleDialogResponse: a dialog with choices
    static final byte NOTICE = -47;         // readKickMessage: byte 0, a message over the window
    static final byte LIST = -19;           // handleLoadTextList: a ranking (category 4)
    static final byte RESULT = 61;          // messageRoomInfo: 20 the dice board, 1 rewards shown
    static final byte CARDS = -101;         // onPlayerInfo: cards to pick one from
    static final byte MILESTONES = 3;       // onItemList: 0 the milestones, 2 one claimed
    static final byte JOURNEY = -62;        // readMapAndItems: action 4, the journey's stations
    static final byte DIRECTORY = 7;        // onMonsterList: mode 0, the players (paged by the client)

    static final short EVENTS_DIALOG = 120;
    static final short KEEPER = 120;
    static final short ROOMS_DIALOG = 121;
    static final short KEEPER_X = 264;
    static final short KEEPER_Y = 144;
    static final int START_GOLD = 2000000;
    static final int ROUND_SECONDS = 20;

    /** One character's state in these games. */
    static class Player {
        /** Set once the event keeper has given the welcome purse. */
        boolean welcomed;
        int[] wheelGold = new int[16];
        boolean[] wheelWon = new boolean[16];
        int betSide = -1;
        int bet;
        /** Set once this round's bet is settled. */
        boolean settled;
        int boardCell;
        int[] cards;
        /** The games played, each a journey badge. */
        boolean[] played = new boolean[PLAYABLE];
        /** Gold spent on bets, and the milestones claimed. */
        int spent;
        boolean[] claimed = new boolean[MILESTONE_GOLD.length];
        /** The 1-vs-1 lobby: 0 not in it, 1 in it, 2 an opponent found, 3 ready. */
        int duel;
        /** Set once the lobby found Mira as the opponent: their match stands on the arena's table. */
        boolean matched;
        /** The party room: shown to the character; 0 not in it, 1 a member, 2 ready. */
        boolean roomShown;
        int party;
        /** The collection board: how many of each piece's item are handed in. */
        int[] collected = new int[COLLECTION.length];
    }

    final StandInServer server;
    final Random random = new Random();
    final Map<String, Player> players = new HashMap<String, Player>();
    /** The big/small round: its end, the other players' bets on each side. */
    long roundEnd;
    int[] sideBets = new int[2];
    /** The round's dice once rolled, or null. */
    int[] dice;

    static final byte AUCTION = -25;        // handleTableUpdate: 0 the lots, 1 one lot's bid
    static final byte MENU_AUCTION = 13;
    static final int AUCTION_SECONDS = 20;
    static final int AUCTION_STEP = 10;
    static final int AUCTION_BUYOUT = 200;

    /** A lot of the auction: its item, price, end, leader (a session, null: none yet). */
    static class Lot {
        byte id;
        Items.Template item;
        int price;
        long end;
        StandInServer.Session leader;
    }

    final List<Lot> lots = new ArrayList<Lot>();
    final java.util.Timer timer = new java.util.Timer(true);

    GamesJob(StandInServer server) {
        this.server = server;
        for (int i = 0; i < rivalLevels.length; i++) {
            rivalLevels[i] = 1 + random.nextInt(60);
            rivalGold[i] = (1 + random.nextInt(500)) * 1000;
        }
        for (int i = 0; i < board.length; i++) {
            board[i] = (1 + random.nextInt(20)) * 1000;
        }
    }

    Player player(StandInServer.Session s) {
        Player p = players.get(s.playing.name);
        if (p == null) {
            p = new Player();
            fillWheel(p);
            players.put(s.playing.name, p);
        }
        return p;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (s.playing == null) {
            return false;
        }
        in.mark(in.available());
        int length = in.available();
        switch (command) {
            case Network.ANSWER_NPC:
                if (length == 3 && in.readByte() == 0 && in.readShort() == KEEPER) {
                    openEvents(s);
                    return true;
                }
                break;
            case Network.SEND_SELECT:
                short dialog = length == 3 ? in.readShort() : 0;
                if (dialog == EVENTS_DIALOG) {
                    openGame(s, in.readByte());
                    return true;
                }
                if (dialog == ROOMS_DIALOG) {
                    openRoom(s, in.readByte());
                    return true;
                }
                break;
            case Network.SEND_COMMAND:
                byte what = in.readByte();
                if (length == 1 && player(s).duel != 0) {
                    duelCommand(s, what);
                    return true;
                }
                if (length == 1 && what == 1) {
                    sendWheel(s);
                    return true;
                }
                if (length == 2 && what == 0) {
                    dice(s, in.readByte());
                    return true;
                }
                break;
            case Network.SEND_ITEM_CHANGE:
                if (length == 4 && in.readByte() == 3 && in.readShort() == RANKING) {
                    sendRanking(s, in.readByte());
                    return true;
                }
                break;
            case Network.SEND_ITEM_ACTION:
                if (length == 4 && in.readShort() == CARD_DEAL && in.readByte() == CARD_KIND) {
                    pickCard(s, in.readByte());
                    return true;
                }
                break;
            case Network.SEND_ITEM_TARGET:
                if (length == 2 && in.readByte() == 1) {
                    claim(s, in.readByte());
                    return true;
                }
                break;
            case Network.SEND_LIST_REQUEST:
                if (length == 3 && in.readByte() == 0) {
                    sendDirectory(s);
                    return true;
                }
                break;
            case Network.SEND_WHEEL_SPIN:
                spin(s, in.readByte());
                return true;
            case Network.SEND_BET:
                bet(s, in.readByte(), in.readByte(), in.readInt(), in.readByte(), in.readByte());
                return true;
            case Network.REQUEST_ACTION:
                if (length == 1 && player(s).roomShown) {
                    partyAction(s, in.readByte());
                    return true;
                }
                break;
            case Network.SEND_MENU_ENTRY:
                if (length == 1 && in.readByte() == MENU_AUCTION) {
                    sendLots(s);
                    return true;
                }
                break;
            case Network.SEND_AUCTION:
                if (length == 3 && in.readByte() == (byte) 0xA5) {
                    bid(s, in.readByte(), in.readByte());
                    return true;
                }
                break;
            case Network.SEND_AUCTION_ACTION:
                server.log.println("   auction closed");
                return true;
            case Network.REQUEST_IMAGE:
                short code = length == 2 ? in.readShort() : 0;
                if (code > 2000 + BADGE && code <= 2000 + BADGE + STATIONS.length) {
                    sendBadge(s, code);
                    return true;
                }
                if (code > 9000 && code <= 9000 + BOARD_ROWS.length || code == BOARD_SIDES) {
                    sendBoardPicture(s, code);
                    return true;
                }
                break;
            case Network.SET_OPTION:
                if (length == 2 && in.readByte() == BOARD_KIND) {
                    boardOption(s, in.readByte());
                    return true;
                }
                break;
            default:
                break;
        }
        in.reset();
        return false;
    }

    /** The map is drawn: the event keeper stands on it. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        server.standNpc(s, KEEPER, "Lotta", "Event keeper", KEEPER_X, KEEPER_Y);
    }

    /** The event keeper's dialog: one choice per game (type 0: a menu). */
    void openEvents(StandInServer.Session s) throws IOException {
        Player p = player(s);
        if (!p.welcomed) {
            p.welcomed = true;
            server.log.println("   events: welcome purse of " + START_GOLD + " gold");
            server.items.addGold(s, START_GOLD);
        }
        String[] games = {"Lucky wheel", "Big or small", "Rankings", "Dice board", "Pick a card", "Milestones",
                "Journey", "Directory", "Rooms"};
        server.offerMenu(s, EVENTS_DIALOG, "Lotta", "Lotta: Which game?", games);
        server.log.println("   events: " + games.length + " games offered");
    }

    void openGame(StandInServer.Session s, byte game) throws IOException {
        server.log.println("   events: game " + game + " chosen");
        if (game < PLAYABLE) {
            player(s).played[game] = true;
        }
        if (game == 0) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(0);
            b.writeUTF("Lucky wheel: sixteen prizes, one spin each");
            s.reply(WHEEL, b);
        } else if (game == 1) {
            openDice(s);
        } else if (game == 2) {
            sendRanking(s, 0);
        } else if (game == 3) {
            playBoard(s);
        } else if (game == 4) {
            dealCards(s);
        } else if (game == 5) {
            sendMilestones(s);
        } else if (game == 6) {
            sendJourney(s);
        } else if (game == 7) {
            sendDirectory(s);
        } else if (game == 8) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeShort(ROOMS_DIALOG);
            b.writeByte(0);
            b.writeUTF("Lotta");
            b.writeUTF("Lotta: Which room?");
            b.writeByte(3);
            b.writeUTF("1 vs 1");
            b.writeByte(0);
            b.writeByte(-1);
            b.writeUTF("Party room");
            b.writeByte(1);
            b.writeByte(-1);
            b.writeUTF("Collection");
            b.writeByte(2);
            b.writeByte(-1);
            s.reply(DIALOG, b);
        }
    }

    /** Lotta's rooms: 0 the 1 vs 1 lobby, 1 the party room, 2 the collection board. */
    void openRoom(StandInServer.Session s, byte room) throws IOException {
        if (room == 0) {
            player(s).duel = 1;
            duel(s, 0, (short) s.playing.level);
        } else if (room == 2) {
            openBoard(s);
        } else {
            sendParty(s);
        }
    }

    void notice(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeUTF(text);
        s.reply(NOTICE, b);
        server.log.println("   notice: " + text);
    }

    // ---- rankings ----

    static final byte RANKING = 4;
    static final int PAGE = 10;
    /** The server's other players: name, level, clan. */
    final String[] rivals = {"Mira", "Tobin", "Sela", "Oskar", "Nadia", "Pell", "Corin", "Yara",
            "Brann", "Lio", "Maren", "Quill", "Dax", "Ines", "Fenn", "Ruth", "Aldo", "Vesna",
            "Kit", "Hale", "Juno", "Orla"};
    final int[] rivalLevels = new int[rivals.length];
    final int[] rivalGold = new int[rivals.length];

    /**
     * The level ranking, PAGE players a page (tier): the server's players (levels of its own
     * draw, fixed once) and the characters that play, highest level first.
     */
    void sendRanking(StandInServer.Session s, int tier) throws IOException {
        List<Object[]> rows = ranked();
        int pages = (rows.size() + PAGE - 1) / PAGE;
        if (tier < 0 || tier >= pages) {
            notice(s, "No more pages");
            return;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(RANKING);
        b.writeUTF("Rankings: level");
        b.writeByte(tier);
        int first = tier * PAGE;
        int count = Math.min(PAGE, rows.size() - first);
        b.writeByte(count);
        for (int i = first; i < first + count; i++) {
            Object[] r = rows.get(i);
            b.writeInt((Integer) r[0]);
            b.writeUTF((String) r[1]);
            b.writeShort(-1);       // looks: none
            b.writeShort(0);
            b.writeShort(0);
            b.writeShort(0);
            b.writeByte(1);         // info offered
            b.writeUTF((String) r[3]);
            b.writeShort((Integer) r[2]);
        }
        s.reply(LIST, b);
        server.log.println("   rankings: page " + (tier + 1) + " of " + pages + ", " + count + " players from place " + (first + 1));
    }

    /** The level ranking's rows (id, name, level, clan, gold), highest level first. */
    List<Object[]> ranked() {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < rivals.length; i++) {
            rows.add(new Object[] {1000 + i, rivals[i], rivalLevels[i], "Tide", rivalGold[i]});
        }
        for (StandInServer.Account a : server.accounts.values()) {
            for (StandInServer.Character c : a.characters) {
                rows.add(new Object[] {(int) c.id, c.name, (int) c.level, "", c.gold});
            }
        }
        rows.sort((x, y) -> (Integer) y[2] - (Integer) x[2]);
        return rows;
    }

    // ---- dice board ----

    /** The board's twelve cells: the gold each pays (the stand-in's own draw, fixed once). */
    final int[] board = new int[12];

    /**
     * A play: one die of the stand-in's draw moves the player's token round the board; the cell
     * it lands on pays its gold. The board shows (page 20) with the roll in its text.
     */
    void playBoard(StandInServer.Session s) throws IOException {
        Player p = player(s);
        int roll = 1 + random.nextInt(6);
        p.boardCell = (p.boardCell + roll) % board.length;
        s.playing.gold += board[p.boardCell];
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(20);
        b.writeUTF("Dice board");
        b.writeUTF("You roll " + roll + " and land on cell " + (p.boardCell + 1) + ": " + board[p.boardCell] + " gold");
        b.writeByte(board.length);
        for (int i = 0; i < board.length; i++) {
            b.writeByte(i == p.boardCell ? 3 : 0);
            b.writeUTF(i == p.boardCell ? "You" : "Cell " + (i + 1));
            b.writeShort(0);
            b.writeInt(board[i]);
            b.writeByte(1);
        }
        s.reply(RESULT, b);
        server.log.println("   dice board: roll " + roll + ", cell " + (p.boardCell + 1) + " pays " + board[p.boardCell]);
        server.items.sendMoney(s);
    }

    // ---- pick a card ----

    static final short CARD_DEAL = 7;
    static final byte CARD_KIND = 0;

    /** Eight cards face down; each hides gold of the stand-in's draw, dealt anew each time. */
    void dealCards(StandInServer.Session s) throws IOException {
        Player p = player(s);
        p.cards = new int[8];
        StandInServer.Body b = new StandInServer.Body();
        b.writeUTF("Pick a card");
        b.writeUTF("Pick");
        b.writeByte(p.cards.length);
        for (int i = 0; i < p.cards.length; i++) {
            p.cards[i] = (1 + random.nextInt(100)) * 500;
            b.writeByte(0);
            b.writeUTF("Card " + (i + 1));
            b.writeShort(1);
            b.writeByte(0);
            b.writeShort(0);
            b.writeByte(0);
        }
        b.writeShort(CARD_DEAL);    // the deal the pick names (the client's target item)
        b.writeByte(CARD_KIND);
        s.reply(CARDS, b);
        server.log.println("   cards: 8 dealt");
    }

    /** The card picked: its gold is paid and shown (page 1, the rewards revealed one by one). */
    void pickCard(StandInServer.Session s, byte index) throws IOException {
        Player p = player(s);
        if (p.cards == null || index < 0 || index >= p.cards.length) {
            notice(s, "No such card");
            return;
        }
        int gold = p.cards[index];
        p.cards = null;
        s.playing.gold += gold;
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeUTF("Pick a card");
        b.writeUTF("Card " + (index + 1));
        b.writeByte(1);
        b.writeByte(0);
        b.writeUTF("gold");
        b.writeShort(0);
        b.writeInt(gold);
        b.writeByte(1);
        s.reply(RESULT, b);
        server.log.println("   cards: card " + (index + 1) + " picked, " + gold + " gold");
        server.items.sendMoney(s);
    }

    // ---- milestones ----

    /** The gold spent that reaches each milestone, and each one's reward: red potions. */
    static final int[] MILESTONE_GOLD = {100000, 1000000, 5000000};
    static final int[] MILESTONE_POTIONS = {2, 5, 10};

    /**
     * The spending milestones: the gold spent so far, then each milestone with its state (0 not
     * reached: the rewards can be seen; 1 reached: claim; 2 claimed) and its rewards.
     */
    void sendMilestones(StandInServer.Session s) throws IOException {
        Player p = player(s);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeInt(p.spent);
        b.writeByte(MILESTONE_GOLD.length);
        for (int i = 0; i < MILESTONE_GOLD.length; i++) {
            b.writeByte(i);
            b.writeInt(MILESTONE_GOLD[i]);
            b.writeByte(p.claimed[i] ? 2 : p.spent >= MILESTONE_GOLD[i] ? 1 : 0);
            b.writeShort(1);
            b.writeUTF("Red Potion");
            b.writeByte(Items.POTION);
            b.writeShort(1);
            b.writeShort(MILESTONE_POTIONS[i]);
            b.writeByte(0);
        }
        s.reply(MILESTONES, b);
        server.log.println("   milestones: " + p.spent + " gold spent");
    }

    /** A claim: only a milestone reached and not claimed before; its potions go to the bag. */
    void claim(StandInServer.Session s, byte index) throws IOException {
        Player p = player(s);
        if (index < 0 || index >= MILESTONE_GOLD.length || p.spent < MILESTONE_GOLD[index] || p.claimed[index]) {
            notice(s, "Nothing to claim there");
            return;
        }
        p.claimed[index] = true;
        server.items.add(s, server.items.find(Items.POTION, 1), MILESTONE_POTIONS[index]);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeByte(index);
        s.reply(MILESTONES, b);
        server.log.println("   milestones: " + MILESTONE_GOLD[index] + " claimed: " + MILESTONE_POTIONS[index] + " potions");
    }

    // ---- directory ----

    /**
     * The player directory: the server's players and the characters that play, by name; the
     * client shows ten a page. Each entry: id, name, the character's id and name, level, looks,
     * then whether it is online (the characters in a session; the server's players always).
     */
    void sendDirectory(StandInServer.Session s) throws IOException {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < rivals.length; i++) {
            rows.add(new Object[] {1000 + i, rivals[i], rivalLevels[i], 1});
        }
        for (StandInServer.Account a : server.accounts.values()) {
            for (StandInServer.Character c : a.characters) {
                rows.add(new Object[] {(int) c.id, c.name, (int) c.level, c == s.playing ? 1 : 0});
            }
        }
        rows.sort((x, y) -> ((String) x[1]).compareTo((String) y[1]));
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeShort(rows.size());
        for (Object[] r : rows) {
            b.writeShort((Integer) r[0]);
            b.writeUTF((String) r[1]);
            b.writeInt((Integer) r[0]);
            b.writeUTF((String) r[1]);
            b.writeShort((Integer) r[2]);
            b.writeShort(0);
            b.writeShort(0);
            b.writeShort(0);
            b.writeByte((Integer) r[3]);
        }
        s.reply(DIRECTORY, b);
        server.log.println("   directory: " + rows.size() + " players");
    }

    // ---- journey ----

    /** The games whose play earns a badge (the first six choices). */
    static final int PLAYABLE = 6;
    static final String[] STATIONS = {"Start Island", "Wheel Reef", "Dice Cove", "Ranking Rock",
            "Board Bay", "Card Key", "Gold Shoal", "Far Cape", "Mist Isle", "Storm Gate", "Crown Atoll", "Last Light"};
    /** Badge n's picture id is BADGE + n (the client asks for image 2000 + id). */
    static final short BADGE = 600;

    /**
     * The journey: twelve stations; the first is reached from the start, station n + 1 once the
     * n-th game of the keeper's list has been played. A reached station shows its badge (state:
     * the badge's picture id), the others -1.
     */
    void sendJourney(StandInServer.Session s) throws IOException {
        Player p = player(s);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(4);
        b.writeUTF("Journey");
        b.writeByte(STATIONS.length);
        int reached = 0;
        for (int i = 0; i < STATIONS.length; i++) {
            boolean on = i == 0 || i <= PLAYABLE && p.played[i - 1];
            b.writeUTF(STATIONS[i]);
            b.writeShort(on ? BADGE + i + 1 : -1);
            reached += on ? 1 : 0;
        }
        s.reply(JOURNEY, b);
        server.log.println("   journey: " + reached + " of " + STATIONS.length + " badges");
    }

    /** Badge n's picture: a 40 x 40 square, its colour from the station's number. */
    void sendBadge(StandInServer.Session s, short code) throws IOException {
        int n = code - 2000 - BADGE;
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(code);
        b.write(Items.icon(java.awt.Color.HSBtoRGB(n / 12f, 0.7f, 0.9f) & 0xFFFFFF));
        s.reply(Items.IMAGE, b);
        server.log.println("   badge picture " + code);
    }

    // ---- collection board ----

    static final byte BOARD = -78;          // handleTileData: kind, then 3 the rows, 2 the counts, 1 close
    static final byte BOARD_KIND = 4;
    static final int BOARD_PRIZE = 100000;
    /** The pieces' bag items (type, id) and how many each wants. */
    static final int[][] COLLECTION = {{Items.POTION, 1, 5}, {Items.POTION, 2, 5}, {Items.MATERIAL, Items.ORE, 3},
            {Items.MATERIAL, Items.COAL, 2}};
    /**
     * The board's rows as the client draws them: picture id (image 9000 + id), frames, offset from
     * the board's centre, anchor, count wanted (-1: the picture of the full board), offset of the
     * count. Piece n is row n (id n + 1); its picture's second frame shows it filled.
     */
    static final short[][] BOARD_ROWS = {{1, 2, -50, -45, 3, 5, 0, 22}, {2, 2, 50, -45, 3, 5, 0, 22},
            {3, 2, -50, 35, 3, 3, 0, 22}, {4, 2, 50, 35, 3, 2, 0, 22}, {5, 1, 0, 0, 3, -1, 0, 0}};
    /** The pictures at the full board's sides (image 24000 + 192, two frames). */
    static final short BOARD_SIDES = 24192;

    /** Opens the board: its rows, then the character's counts. */
    void openBoard(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(BOARD_KIND);
        b.writeByte(3);
        b.writeShort(BOARD_ROWS.length);
        for (short[] row : BOARD_ROWS) {
            b.writeShort(row.length);
            for (short v : row) {
                b.writeShort(v);
            }
        }
        s.reply(BOARD, b);
        server.log.println("   collection: board of " + COLLECTION.length + " pieces opened");
        sendCounts(s);
    }

    void sendCounts(StandInServer.Session s) throws IOException {
        int[] got = player(s).collected;
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(BOARD_KIND);
        b.writeByte(2);
        b.writeByte(got.length);
        StringBuilder line = new StringBuilder("   collection:");
        for (int i = 0; i < got.length; i++) {
            b.writeShort(BOARD_ROWS[i][0]);
            b.writeByte(got[i]);
            line.append(" ").append(got[i]).append("/").append(COLLECTION[i][2]);
        }
        s.reply(BOARD, b);
        server.log.println(line);
    }

    /** Value 0 fills the board from the bag, 1 claims a full board's prize. */
    void boardOption(StandInServer.Session s, byte value) throws IOException {
        int[] got = player(s).collected;
        boolean full = true;
        boolean moved = false;
        for (int i = 0; i < got.length; i++) {
            int want = COLLECTION[i][2] - got[i];
            Items.Item item = Items.inBag(s.playing, (byte) COLLECTION[i][0], COLLECTION[i][1]);
            if (value == 0 && want > 0 && item != null) {
                int take = Math.min(want, item.amount);
                server.items.remove(s, item, take);
                got[i] += take;
                moved = true;
            }
            full &= got[i] == COLLECTION[i][2];
        }
        if (value == 0 && !moved) {
            notice(s, "Collection: the bag holds nothing the board wants");
        } else if (value == 1 && !full) {
            notice(s, "Collection: the board is not full yet");
        } else if (value == 1) {
            java.util.Arrays.fill(got, 0);
            server.items.addGold(s, BOARD_PRIZE);
            server.log.println("   collection: full board claimed, " + BOARD_PRIZE + " gold");
        }
        sendCounts(s);
    }

    /**
     * The board's pictures: a piece's two frames of 60 x 60 (its outline, then filled), the full
     * board's 160 x 160, the sides' two frames of 40 x 40 (gold, then pale).
     */
    void sendBoardPicture(StandInServer.Session s, short code) throws IOException {
        int[] colours = {0xd03030, 0x8a5a2a, 0x806050, 0x303030, 0x30b0b0};
        java.awt.image.BufferedImage image;
        if (code == BOARD_SIDES) {
            image = new java.awt.image.BufferedImage(40, 80, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            square(image, 0, 40, 0xf0d020, true);
            square(image, 40, 40, 0xfff0a0, true);
        } else if (code == 9005) {
            image = new java.awt.image.BufferedImage(160, 160, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            square(image, 0, 160, colours[4], true);
        } else {
            image = new java.awt.image.BufferedImage(60, 120, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            square(image, 0, 60, colours[code - 9001], false);
            square(image, 60, 60, colours[code - 9001], true);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(code);
        b.write(png.toByteArray());
        s.reply(Items.IMAGE, b);
        server.log.println("   collection picture " + code);
    }

    /** A square of size at top y of the image: one colour with a darker edge, or the edge alone. */
    static void square(java.awt.image.BufferedImage image, int top, int size, int colour, boolean filled) {
        int edge = ((colour >> 16 & 255) * 6 / 10) << 16 | ((colour >> 8 & 255) * 6 / 10) << 8 | (colour & 255) * 6 / 10;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean border = x < 3 || y < 3 || x >= size - 3 || y >= size - 3;
                if (border || filled) {
                    image.setRGB(x, top + y, 0xff000000 | (border ? edge : colour));
                }
            }
        }
    }

    // ---- party room ----

    static final byte PARTY = 18;           // receiveQuestUpdate: 0 the room, 2 left, 3 a member ready

    void sendParty(StandInServer.Session s) throws IOException {
        boolean member = player(s).party != 0;
        player(s).roomShown = true;
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeShort(1);
        b.writeUTF("Reef party");
        b.writeByte(member ? 2 : 1);
        b.writeShort(900);
        b.writeUTF("Mira");
        b.writeShort(5);
        if (member) {
            b.writeShort(s.playing.id);
            b.writeUTF(s.playing.name);
            b.writeShort(s.playing.level);
        }
        s.reply(PARTY, b);
        server.log.println("   party room: " + (member ? 2 : 1) + " members");
    }

    void partyAction(StandInServer.Session s, byte action) throws IOException {
        Player p = player(s);
        StandInServer.Body b = new StandInServer.Body();
        if (action == 1 && p.party == 0) {
            p.party = 1;
            sendParty(s);
            return;
        } else if (action == 1) {
            p.party = 2;
            b.writeByte(3);
            b.writeShort(1);
            b.writeShort(s.playing.id);
            server.log.println("   party room: " + s.playing.name + " ready");
        } else {
            p.party = 0;
            p.roomShown = false;
            b.writeByte(2);
            b.writeShort(1);
            b.writeUTF("You left the Reef party");
            server.log.println("   party room: " + s.playing.name + " left");
        }
        s.reply(PARTY, b);
    }

    // ---- 1 vs 1 ----

    static final byte DUEL = -100;          // onNpcDialog: 0 open (level), 2 cancelled, 3 opponent, 4 a side ready

    void duel(StandInServer.Session s, int action, Object value) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(action);
        if (value instanceof String) {
            b.writeUTF((String) value);
            b.writeByte(0);             // the opponent's team role
        } else if (value instanceof Short) {
            b.writeShort((Short) value);
        } else if (value != null) {
            b.writeByte((Integer) value);
        }
        s.reply(DUEL, b);
        server.log.println("   1 vs 1: action " + action + (value == null ? "" : " " + value));
    }

    void duelCommand(StandInServer.Session s, byte what) throws IOException {
        Player p = player(s);
        if (what == 1 && p.duel == 1) {
            p.duel = 2;
            p.matched = true;
            duel(s, 3, "Mira");
        } else if (what == 4 && p.duel == 2) {
            p.duel = 3;
            duel(s, 4, 0);
            duel(s, 4, 1);
        } else if (what == 2 && p.duel >= 2) {
            p.duel = 1;
            duel(s, 2, null);
        } else if (what == 5) {
            p.duel = 0;
            server.log.println("   1 vs 1: lobby left");
        } else {
            notice(s, "1 vs 1: not now");
        }
    }

    // ---- auction ----

    /** The lots: the house's own first, then the list (price, seconds left, buy-out, item, leading). */
    void sendLots(StandInServer.Session s) throws IOException {
        if (lots.isEmpty()) {
            Lot lot = new Lot();
            lot.id = 1;
            lot.item = server.items.find(Items.EQUIPMENT, 3);
            lot.price = AUCTION_STEP;
            start(lot);
            lots.add(lot);
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeByte(lots.size());
        for (Lot lot : lots) {
            b.writeByte(lot.id);
            b.writeInt(lot.price);
            b.writeInt(secondsLeft(lot));
            b.writeInt(AUCTION_BUYOUT);
            b.writeByte(lot.item.type);
            b.writeUTF(lot.item.name);
            b.writeShort(lot.item.icon);
            b.writeShort(1);
            b.writeByte(0);
            b.writeByte(lot.leader == s ? 1 : 0);
        }
        s.reply(AUCTION, b);
        server.log.println("   auction: " + lots.size() + " lots");
    }

    int secondsLeft(Lot lot) {
        return (int) Math.max(0, (lot.end - System.currentTimeMillis() + 999) / 1000);
    }

    /** Runs the lot's time; at its end the leader pays and gets the item. */
    void start(final Lot lot) {
        lot.end = System.currentTimeMillis() + AUCTION_SECONDS * 1000L;
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    try {
                        end(lot);
                    } catch (IOException e) {
                        server.log.println("   (auction end not sent: " + e + ")");
                    }
                }
            }
        }, AUCTION_SECONDS * 1000L);
    }

    void end(Lot lot) throws IOException {
        if (lot.end == 0) {
            return;
        }
        lot.end = 0;
        if (lot.leader == null) {
            server.log.println("   auction: " + lot.item.name + " ends unsold");
            return;
        }
        server.items.addGold(lot.leader, -lot.price);
        server.items.add(lot.leader, lot.item, 1);
        sendBid(lot.leader, lot);
        notice(lot.leader, "You won the " + lot.item.name + " for " + lot.price + " gold");
    }

    /** Action 1 bids a step more, 3 buys at the final price; both within the bidder's gold. */
    void bid(StandInServer.Session s, byte action, byte id) throws IOException {
        Lot lot = null;
        for (Lot each : lots) {
            lot = each.id == id ? each : lot;
        }
        int price = action == 3 ? AUCTION_BUYOUT : lot == null ? 0 : lot.price + AUCTION_STEP;
        if (lot == null || lot.end == 0 || (action != 1 && action != 3)) {
            notice(s, "Auction: this lot is closed");
        } else if (price > s.playing.gold) {
            notice(s, "Auction: not enough gold for " + price);
        } else {
            lot.price = price;
            lot.leader = s;
            server.log.println("   auction: " + s.playing.name + " leads " + lot.item.name + " at " + price);
            if (action == 3) {
                end(lot);
            } else {
                sendBid(s, lot);
            }
        }
    }

    void sendBid(StandInServer.Session s, Lot lot) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(lot.id);
        b.writeShort(lot.leader == null ? -1 : lot.leader.playing.id);
        b.writeInt(lot.price);
        b.writeInt(secondsLeft(lot));
        s.reply(AUCTION, b);
    }

    // ---- lucky wheel ----

    /** A full wheel: sixteen gold prizes of the stand-in's own draw (1 000 to 50 000). */
    void fillWheel(Player p) {
        for (int i = 0; i < p.wheelGold.length; i++) {
            p.wheelGold[i] = (1 + random.nextInt(50)) * 1000;
            p.wheelWon[i] = false;
        }
    }

    /** The prizes: quantity, type (0: gold), id, value, won flag. */
    void sendWheel(StandInServer.Session s) throws IOException {
        Player p = player(s);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(1);
        b.writeByte(p.wheelGold.length);
        for (int i = 0; i < p.wheelGold.length; i++) {
            b.writeByte(1);
            b.writeByte(0);
            b.writeShort(0);
            b.writeInt(p.wheelGold[i]);
            b.writeByte(p.wheelWon[i] ? 1 : 0);
        }
        s.reply(WHEEL, b);
        server.log.println("   wheel: " + p.wheelGold.length + " prizes sent");
    }

    /** A spin: one prize not yet won, drawn at random, is paid. */
    void spin(StandInServer.Session s, byte button) throws IOException {
        Player p = player(s);
        List<Integer> open = new ArrayList<Integer>();
        for (int i = 0; i < p.wheelWon.length; i++) {
            if (!p.wheelWon[i]) {
                open.add(i);
            }
        }
        if (open.isEmpty()) {
            fillWheel(p);
            notice(s, "The wheel is won out; it is filled again");
            sendWheel(s);
            return;
        }
        int slot = open.get(random.nextInt(open.size()));
        p.wheelWon[slot] = true;
        s.playing.gold += p.wheelGold[slot];
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeByte(slot);
        s.reply(WHEEL, b);
        server.log.println("   wheel: button " + button + " spins, slot " + slot + " wins " + p.wheelGold[slot] + " gold");
        server.items.sendMoney(s);
    }

    // ---- big or small ----

    void newRound() {
        roundEnd = System.currentTimeMillis() + ROUND_SECONDS * 1000L;
        // the other players at the table
        sideBets[0] = (1 + random.nextInt(20)) * 50000;
        sideBets[1] = (1 + random.nextInt(20)) * 50000;
        dice = null;
        for (Player p : players.values()) {
            p.betSide = -1;
            p.bet = 0;
            p.settled = false;
        }
    }

    int secondsLeft() {
        return (int) Math.max(0, (roundEnd - System.currentTimeMillis() + 999) / 1000);
    }

    /** Opens the table: title, seconds left, small's total, big's total, own bet, own side, dice. */
    void openDice(StandInServer.Session s) throws IOException {
        if (secondsLeft() == 0) {
            newRound();
        }
        Player p = player(s);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeByte(0);
        b.writeUTF("Big or small");
        b.writeShort(secondsLeft());
        b.writeInt(sideBets[0]);
        b.writeInt(sideBets[1]);
        b.writeInt(p.bet);
        b.writeByte(p.betSide);
        b.writeByte(1);
        b.writeByte(1);
        b.writeByte(2);
        b.writeByte(3);
        s.reply(DICE, b);
        server.log.println("   dice: table opened, " + secondsLeft() + " s left");
        server.items.sendMoney(s);
    }

    void sendBets(StandInServer.Session s) throws IOException {
        Player p = player(s);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeByte(1);
        b.writeInt(sideBets[0]);
        b.writeInt(sideBets[1]);
        b.writeInt(p.bet);
        b.writeByte(p.betSide);
        s.reply(DICE, b);
    }

    /** A bet: side 1 big, 0 small; fixed 1 for the million bets, 0 for a typed amount. */
    void bet(StandInServer.Session s, byte action, byte kind, int amount, byte side, byte fixed) throws IOException {
        Player p = player(s);
        server.log.println("   dice: bet " + amount + " on " + (side == 1 ? "big" : "small") + (fixed == 1 ? " (fixed)" : " (typed)"));
        boolean inLimits = fixed == 1
                ? amount >= 1000000 && amount <= 5000000 && amount % 1000000 == 0
                : amount >= 1000 && amount <= 500000 && amount % 1000 == 0;
        if (!inLimits) {
            notice(s, "Bet refused: " + amount + " is outside the limits");
        } else if (secondsLeft() == 0) {
            notice(s, "Bet refused: the round is closed");
        } else if (side != 0 && side != 1 || p.betSide != -1 && p.betSide != side) {
            notice(s, "Bet refused: one side per round");
        } else if (amount > s.playing.gold) {
            notice(s, "Bet refused: not enough gold");
        } else {
            s.playing.gold -= amount;
            p.spent += amount;
            p.bet += amount;
            p.betSide = side;
            sideBets[side] += amount;
            server.items.sendMoney(s);
        }
        sendBets(s);
    }

    /** The table's commands: 2 the countdown ended, 3 a refresh, 0 the result was shown. */
    void dice(StandInServer.Session s, byte what) throws IOException {
        if (what == 3) {
            sendBets(s);
        } else if (what == 2) {
            if (secondsLeft() > 0) {
                sendBets(s);
                return;
            }
            roll(s);
        } else if (what == 0) {
            newRound();
            openDice(s);
        }
    }

    /** Three dice of the stand-in's draw; the player's bet on the winning side is paid double. */
    void roll(StandInServer.Session s) throws IOException {
        Player p = player(s);
        if (dice == null) {
            dice = new int[] {1 + random.nextInt(6), 1 + random.nextInt(6), 1 + random.nextInt(6)};
        }
        int d1 = dice[0];
        int d2 = dice[1];
        int d3 = dice[2];
        int sum = d1 + d2 + d3;
        int side = sum >= 11 ? 1 : 0;
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeByte(2);
        b.writeByte(side);
        b.writeByte(d1);
        b.writeByte(d2);
        b.writeByte(d3);
        s.reply(DICE, b);
        server.log.println("   dice: " + d1 + " " + d2 + " " + d3 + " = " + sum + ", " + (side == 1 ? "big" : "small") + " wins");
        if (p.bet > 0 && !p.settled) {
            if (p.betSide == side) {
                s.playing.gold += p.bet * 2;
                server.log.println("   dice: the player wins " + p.bet * 2);
            } else {
                server.log.println("   dice: the player loses " + p.bet);
            }
            p.settled = true;
            server.items.sendMoney(s);
        }
    }
}
