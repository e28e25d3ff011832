import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import app.net.Network;

/**
 * STAND-IN for the game's server, the arena's tables: the ranking's page picker, the
 * top players' cards and the match table, answered from the events job's state (GamesJob: its
 * players' levels and gold, the characters, each one's 1-vs-1 lobby). Its rules:
 * - The arena clerk "Arlo" (NPC id 150) stands on the start map at CLERK_X,CLERK_Y; talking to
 *   it (Network.answerNpc 0) brings its dialog with three choices.
 * - "Ranking pages": a page picker of the level ranking (GamesJob.ranked), one cell a page of
 *   GamesJob.PAGE players, the page that holds the character's own place marked (value 1). The
 *   page chosen (Network.sendPageChoice 0) is sent as that ranking page.
 * - "Top cards": the ranking's first CARDS_SHOWN players as cards, one a page, each with its
 *   gold (the server's players' of GamesJob's draw, the characters' own) and level.
 * - "Matches": the arena's table: the server's first eight players paired off in 1 vs 1 and the
 *   next four in one 2 vs 2, the higher level (sum of levels) winning; and, once Lotta's 1-vs-1
 *   lobby found Mira as the character's opponent, their match, not played yet.
 */
class TablesJob implements StandInServer.Job {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte PAGES = -32;          // readBytePacket: one byte a cell, the page picker
    static final byte LIST = -19;           // handleLoadTextList: type 9, the card pager
    static final byte MATCHES = 29;         // readMenuEntries: the match table

    static final short CLERK = 150;
    static final short CLERK_X = 100;
    static final short CLERK_Y = 200;
    static final short TABLES_DIALOG = 150;
    static final byte CARDS = 9;
    static final int CARDS_SHOWN = 5;

    final StandInServer server;

    TablesJob(StandInServer server) {
        this.server = server;
    }

    GamesJob games() {
        for (StandInServer.Job job : server.jobs) {
            if (job instanceof GamesJob) {
                return (GamesJob) job;
            }
        }
        throw new IllegalStateException("no events job");
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (s.playing == null) {
            return false;
        }
        in.mark(in.available());
        int length = in.available();
        if (command == Network.ANSWER_NPC && length == 3 && in.readByte() == 0 && in.readShort() == CLERK) {
            offer(s);
            return true;
        }
        if (command == Network.SEND_SELECT && length == 3 && in.readShort() == TABLES_DIALOG) {
            byte table = in.readByte();
            if (table == 0) {
                sendPages(s);
            } else if (table == 1) {
                sendCards(s);
            } else {
                sendMatches(s);
            }
            return true;
        }
        if (command == Network.SEND_PAGE_CHOICE && length == 2 && in.readByte() == 0) {
            byte page = in.readByte();
            server.log.println("   ranking pages: page " + (page + 1) + " chosen");
            games().sendRanking(s, page);
            return true;
        }
        in.reset();
        return false;
    }

    /** The map is drawn: the arena clerk stands on it. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        server.standNpc(s, CLERK, "Arlo", "Arena clerk", CLERK_X, CLERK_Y);
    }

    /** Arlo's dialog (type 0: a menu): the three tables. */
    void offer(StandInServer.Session s) throws IOException {
        String[] tables = {"Ranking pages", "Top cards", "Matches"};
        server.offerMenu(s, TABLES_DIALOG, "Arlo", "Arlo: Which table?", tables);
        server.log.println("   tables: offered");
    }

    /** The page picker: a cell a ranking page, value 1 for the page of the character's place. */
    void sendPages(StandInServer.Session s) throws IOException {
        List<Object[]> rows = games().ranked();
        int pages = (rows.size() + GamesJob.PAGE - 1) / GamesJob.PAGE;
        int own = 0;
        for (int i = 0; i < rows.size(); i++) {
            own = rows.get(i)[1].equals(s.playing.name) ? i / GamesJob.PAGE : own;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(pages);
        for (int i = 0; i < pages; i++) {
            b.writeByte(i == own ? 1 : 0);
        }
        s.reply(PAGES, b);
        server.log.println("   ranking pages: " + pages + " pages, own place on page " + (own + 1));
    }

    /** The top cards: id, name, looks (none), then gold and level. */
    void sendCards(StandInServer.Session s) throws IOException {
        List<Object[]> rows = games().ranked();
        int count = Math.min(CARDS_SHOWN, rows.size());
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(CARDS);
        b.writeUTF("Top cards");
        b.writeByte(0);
        b.writeByte(count);
        StringBuilder line = new StringBuilder("   top cards:");
        for (int i = 0; i < count; i++) {
            Object[] r = rows.get(i);
            b.writeInt((Integer) r[0]);
            b.writeUTF((String) r[1]);
            for (int k = 0; k < 6; k++) {
                b.writeShort(0);
            }
            b.writeInt((Integer) r[4]);
            b.writeInt((Integer) r[2]);
            line.append(" ").append(r[1]).append(" (level ").append(r[2]).append(", ").append(r[4]).append(" gold)");
        }
        s.reply(LIST, b);
        server.log.println(line);
    }

    /**
     * The arena's table: rows of a kind (0: 1 vs 1, 1: 2 vs 2, 2: not played yet), the names, then
     * the winning side (0 left, 1 right).
     */
    void sendMatches(StandInServer.Session s) throws IOException {
        GamesJob games = games();
        String[] names = games.rivals;
        int[] levels = games.rivalLevels;
        boolean own = games.player(s).matched;
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(own ? 6 : 5);
        StringBuilder line = new StringBuilder("   matches:");
        for (int i = 0; i < 8; i += 2) {
            int won = levels[i] >= levels[i + 1] ? 0 : 1;
            b.writeByte(0);
            b.writeUTF(names[i]);
            b.writeUTF(names[i + 1]);
            b.writeByte(won);
            line.append(" ").append(names[i + won]).append(" beats ").append(names[i + 1 - won]).append(";");
        }
        int won = levels[8] + levels[9] >= levels[10] + levels[11] ? 0 : 1;
        b.writeByte(1);
        for (int i = 8; i < 12; i++) {
            b.writeUTF(names[i]);
        }
        b.writeByte(won);
        line.append(" ").append(names[8 + 2 * won]).append(" and ").append(names[9 + 2 * won]).append(" win the 2 vs 2");
        if (own) {
            b.writeByte(2);
            b.writeUTF(s.playing.name);
            b.writeUTF("Mira");
            b.writeByte(-1);
            line.append("; ").append(s.playing.name).append(" vs Mira to come");
        }
        s.reply(MATCHES, b);
        server.log.println(line);
    }
}
