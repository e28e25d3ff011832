import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.net.Network;

/**
 * STAND-IN for the game's server, the events and mini-games job (issue 12): the lucky wheel, the
 * big/small dice, ... answered from this file's own state (each character's gold, wheel, bets) and
 * its own random draws. Its rules:
 * - The side menu's row 12 opens the event keeper's choice (a server dialog); each choice opens
 *   its game.
 * - Gold: each character starts with START_GOLD; the games take and pay it and the client is told
 *   the new sum (reply 53).
 * - Lucky wheel: sixteen prizes of gold; each spin draws one prize not yet won, pays it, and the
 *   wheel is won out after sixteen spins (it then starts again full).
 * - Big/small: a round of ROUND_SECONDS; a bet is a typed amount (whole thousands, 1 000 to
 *   500 000) or a fixed 1 to 5 million, on one side per round, at most the gold the player has.
 *   Three dice: a sum of 11 to 17 is big (side 1), 4 to 10 small (side 0); the winning side's
 *   bets are paid double.
 */
class GamesJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte WHEEL = -85;          // handleItemData: 0 open, 1 prizes, 2 the slot won
    static final byte DICE = 64;            // handleRoomPacket: type 0, 0 open, 1 bets, 2 dice
    static final byte DIALOG = 38;          // handleDialogResponse: a dialog with choices
    static final byte NOTICE = -47;         // readKickMessage: byte 0, a message over the window
    static final byte GOLD = 53;            // handleStatsUpdate: money, two more sums

    static final short EVENTS_DIALOG = 120;
    static final int START_GOLD = 2000000;
    static final int ROUND_SECONDS = 20;

    /** One character's state in these games. */
    static class Player {
        int gold = START_GOLD;
        int[] wheelGold = new int[16];
        boolean[] wheelWon = new boolean[16];
        int betSide = -1;
        int bet;
        /** Set once this round's bet is settled. */
        boolean settled;
    }

    final StandInServer server;
    final Random random = new Random();
    final Map<String, Player> players = new HashMap<String, Player>();
    /** The big/small round: its end, the other players' bets on each side. */
    long roundEnd;
    int[] sideBets = new int[2];
    /** The round's dice once rolled, or null. */
    int[] dice;

    GamesJob(StandInServer server) {
        this.server = server;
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
            case Network.SEND_MENU_ENTRY:
                if (in.readByte() == 12) {
                    openEvents(s);
                    return true;
                }
                break;
            case Network.SEND_SELECT:
                if (length == 3 && in.readShort() == EVENTS_DIALOG) {
                    openGame(s, in.readByte());
                    return true;
                }
                break;
            case Network.SEND_COMMAND:
                byte what = in.readByte();
                if (length == 1 && what == 1) {
                    sendWheel(s);
                    return true;
                }
                if (length == 2 && what == 0) {
                    dice(s, in.readByte());
                    return true;
                }
                break;
            case Network.SEND_WHEEL_SPIN:
                spin(s, in.readByte());
                return true;
            case Network.SEND_BET:
                bet(s, in.readByte(), in.readByte(), in.readInt(), in.readByte(), in.readByte());
                return true;
            default:
                break;
        }
        in.reset();
        return false;
    }

    /** The event keeper's dialog: one choice per game (type 0: a menu). */
    void openEvents(StandInServer.Session s) throws IOException {
        String[] games = {"Lucky wheel", "Big or small"};
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(EVENTS_DIALOG);
        b.writeByte(0);
        b.writeUTF("Events");
        b.writeUTF("Which game?");
        b.writeByte(games.length);
        for (int i = 0; i < games.length; i++) {
            b.writeUTF(games[i]);
            b.writeByte(i);
            b.writeByte(-1);        // no buy packet
        }
        s.reply(DIALOG, b);
        server.log.println("   events: " + games.length + " games offered");
    }

    void openGame(StandInServer.Session s, byte game) throws IOException {
        server.log.println("   events: game " + game + " chosen");
        if (game == 0) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(0);
            b.writeUTF("Lucky wheel: sixteen prizes, one spin each");
            s.reply(WHEEL, b);
        } else if (game == 1) {
            openDice(s);
        }
    }

    void notice(StandInServer.Session s, String text) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeUTF(text);
        s.reply(NOTICE, b);
        server.log.println("   notice: " + text);
    }

    void sendGold(StandInServer.Session s, Player p) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeInt(p.gold);
        b.writeInt(0);
        b.writeInt(0);
        s.reply(GOLD, b);
        server.log.println("   gold " + p.gold);
    }

    // ---- lucky wheel ----

    /** A full wheel: eight gold prizes of the stand-in's own draw (1 000 to 50 000). */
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
        p.gold += p.wheelGold[slot];
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(2);
        b.writeByte(slot);
        s.reply(WHEEL, b);
        server.log.println("   wheel: button " + button + " spins, slot " + slot + " wins " + p.wheelGold[slot] + " gold");
        sendGold(s, p);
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
        sendGold(s, p);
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
        } else if (amount > p.gold) {
            notice(s, "Bet refused: not enough gold");
        } else {
            p.gold -= amount;
            p.bet += amount;
            p.betSide = side;
            sideBets[side] += amount;
            sendGold(s, p);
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
                p.gold += p.bet * 2;
                server.log.println("   dice: the player wins " + p.bet * 2);
            } else {
                server.log.println("   dice: the player loses " + p.bet);
            }
            p.settled = true;
            sendGold(s, p);
        }
    }
}
