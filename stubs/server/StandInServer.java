import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.net.Network;

/**
 * STAND-IN for the game's server, which is not rebuilt here: a small server on this machine that
 * answers the requests the client's jobs send, from its own small state (accounts, characters).
 *
 * It listens on 127.0.0.1 at the port it is given and speaks the client's framing (see
 * app.net.Network: command byte, int length, body). Request codes are Network's constants; reply
 * codes are PacketDispatcher's cases (the table of handleCommand... wrappers at the end of
 * app.net.PacketHandler). Every request and reply is logged.
 *
 * Run: java -cp target/classes:target/stub-server StandInServer PORT LOGFILE [ACCOUNTS [EARLIER]]
 * (ACCOUNTS: the file it keeps its accounts in; EARLIER: the file an earlier run kept, read at
 * the start, for a run that starts the program again)
 */
public class StandInServer {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte KICK_MESSAGE = -47;      // readKickMessage: byte 0, utf text
    static final byte CHARACTER_LIST = -31;    // readEntityList
    static final byte DATA_VERSIONS = 25;      // verifyDataVersions: ten shorts
    static final byte ACCOUNT_INFO = 62;       // messageAllUserInfo: utf user, utf password
    static final byte DATA_TABLE = -72;        // handleServerCommand: byte table, then the table
    static final byte MAIN_CHARACTER = 31;     // loadMainCharacter
    static final byte ENTER_MAP = 13;          // receiveDeferrable -> readEnterMap
    static final byte ENTER_WORLD = 11;        // onEnterWorld: opens the map-loading screen
    static final byte CHAR_INFO = -84;         // handleCharInfo: a player's looks and hp (sets its speed)
    static final byte MONSTER_SPAWN = 10;      // onObjectSpawn: a monster on the map
    static final byte CATALOG_ENTRY = -54;     // handleResourceData: byte kind, then one entry

    // Data tables the client asks for with REQUEST_DATA (its byte) when the version differs.
    static final byte TABLE_MONSTERS = 15;
    static final short MONSTER_VERSION = 1;

    static class Character {
        short id;
        String name;
        byte classId;
        short hairId;
        short headId;
        short level = 1;
        /** Hp: a new character starts hurt, at 60 of its 120 (a potion restores it, see TabsJob). */
        int hp = 60;
        /** Gold (the client's money), ruby, the bag and the worn equipment by slot (see Items). */
        int gold;
        int ruby;
        List<Items.Item> bag = new ArrayList<Items.Item>();
        Map<Byte, Items.Item> worn = new LinkedHashMap<Byte, Items.Item>();
    }

    /** A kind of monster in the monster table (moveStyle 0: hp follows, no skills). */
    static class MonsterKind {
        short id;
        String name;
        short level;
        short speed;
        int exp;
        byte type;
        short hp;

        MonsterKind(int id, String name, int level, int speed, int exp, int hp) {
            this.id = (short) id;
            this.name = name;
            this.level = (short) level;
            this.speed = (short) speed;
            this.exp = exp;
            this.hp = (short) hp;
        }
    }

    /**
     * A map: a grid of tiles, 0 open water, 1 shore, and its exits (gates): each a label, a place
     * and the map and place it leads to.
     */
    static class GameMap {
        short id;
        String title;
        int columns = 20;
        int rows = 12;
        short startX = 5 * 24;
        short startY = 6 * 24;
        final List<Exit> exits = new ArrayList<Exit>();

        GameMap(int id, String title) {
            this.id = (short) id;
            this.title = title;
        }

        byte tile(int column, int row) {
            return (byte) (column == 0 || row == 0 || column == columns - 1 || row == rows - 1 ? 1 : 0);
        }

        /** The map payload as GameConfig.setMapData reads it: short columns, short rows, tiles, cells. */
        byte[] data() throws IOException {
            Body b = new Body();
            b.writeShort(columns);
            b.writeShort(rows);
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    b.writeByte(tile(c, r));
                }
            }
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    b.writeByte(tile(c, r) == 1 ? 1 : 0);
                }
            }
            return b.bytes();
        }
    }

    /** A monster standing on the start map: its kind (the monster table's id), place and hp. */
    static class MapMonster {
        short id;
        MonsterKind kind;
        short x;
        short y;
        int hp;
        byte rank;

        MapMonster(int id, MonsterKind kind, int x, int y) {
            this.id = (short) id;
            this.kind = kind;
            this.x = (short) x;
            this.y = (short) y;
            this.hp = kind.hp;
        }
    }

    static class Account {
        String pass;
        List<Character> characters = new ArrayList<Character>();
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final List<MonsterKind> monsters = new ArrayList<MonsterKind>();
    final GameMap startMap = new GameMap(1, "Start Island");
    final GameMap eastCove = new GameMap(2, "East Cove");

    /** A gate: its label and place on its map, and the map and place it leads to. */
    static class Exit {
        String label;
        short x;
        short y;
        GameMap to;
        short toX;
        short toY;

        Exit(String label, int x, int y, GameMap to, int toX, int toY) {
            this.label = label;
            this.x = (short) x;
            this.y = (short) y;
            this.to = to;
            this.toX = (short) toX;
            this.toY = (short) toY;
        }
    }
    final List<MapMonster> mapMonsters = new ArrayList<MapMonster>();
    short nextCharacterId = 1;
    /** Where the accounts and characters are kept, so that a later run (the program started again) finds them. */
    java.io.File accountsFile;
    int nextAccount = 1;
    final PrintWriter log;
    /** The requests of the later jobs, each kept in its own file beside this one. */
    final List<Job> jobs = new ArrayList<Job>();
    /** Item templates, bags and money (Items.java). */
    final Items items = new Items(this);
    /** The character's tab menu: stats, potential and skill points, quests, sets (TabsJob.java). */
    final TabsJob tabs = new TabsJob(this);
    /** The character list's delete and undelete (CharsJob.java). */
    final CharsJob chars = new CharsJob(this);
    /** The connections, and a drop of them the run's script asks for (LinkJob.java). */
    final LinkJob links = new LinkJob(this);
    /** East Cove's Quest Master and boss, the auto-play bots' targets (BotsJob.java). */
    final BotsJob bots;

    /** One job's requests: answers the request and returns true, or returns false if it is not its. */
    interface Job {
        boolean handle(Session s, byte command, DataInputStream in) throws IOException;

        /** The character has entered the map (after its own looks and the monsters). */
        default void mapReady(Session s) throws IOException {
        }
    }

    StandInServer(PrintWriter log) {
        this.log = log;
        monsters.add(new MonsterKind(1, "Crab", 1, 2, 5, 30));
        mapMonsters.add(new MapMonster(1, monsters.get(0), startMap.startX + 4 * 24, startMap.startY - 2 * 24));
        startMap.exits.add(new Exit(eastCove.title, 18 * 24 + 12, 6 * 24, eastCove, 3 * 24, 6 * 24));
        eastCove.exits.add(new Exit(startMap.title, 1 * 24 + 12, 6 * 24, startMap, 16 * 24, 6 * 24));
        jobs.add(chars);
        jobs.add(links);
        jobs.add(items);
        jobs.add(tabs);
        jobs.add(new PetJob(this));
        jobs.add(new MenuJob(this));
        jobs.add(new ShopsJob(this));
        jobs.add(new ChatJob(this));
        jobs.add(new ClanJob(this));
        jobs.add(new SkillsJob(this));
        jobs.add(new BoatsJob(this));
        bots = new BotsJob(this);
        jobs.add(bots);
        jobs.add(new MapJob(this));
        jobs.add(new GamesJob(this));
        jobs.add(new SpinJob(this));
        jobs.add(new EffectsJob(this));
        jobs.add(new TablesJob(this));
        jobs.add(new TutorialJob(this));
        jobs.add(new MaxPointsJob(this));
        jobs.add(new StallJob(this));
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        PrintWriter log = new PrintWriter(new FileWriter(args[1], true), true);
        StandInServer server = new StandInServer(log);
        if (args.length > 2) {
            server.accountsFile = new java.io.File(args[2]);
        }
        if (args.length > 3) {
            server.loadAccounts(new java.io.File(args[3]));
        }
        server.links.listening = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        log.println("listening on 127.0.0.1:" + port);
        while (true) {
            final Socket client;
            try {
                client = server.links.listening.accept();
            } catch (java.net.SocketException e) {
                server.links.listenAgain(port);     // a drop stopped the listening for a while
                continue;
            }
            new Thread(() -> server.serve(client)).start();
        }
    }

    /** One client connection: its account, once logged in, and its output stream. */
    class Session {
        final DataOutputStream out;
        Account account;
        String user;
        Character playing;
        /** The character the player chose to support the one playing (the pick's partner). */
        Character supporter;
        GameMap map;

        Session(DataOutputStream out) {
            this.out = out;
        }

        void reply(byte command, Body body) throws IOException {
            byte[] bytes = body.bytes();
            synchronized (out) {
                out.writeByte(command);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
            log.println("<- " + command + " (" + bytes.length + " bytes)");
        }
    }

    /** A reply body under construction. */
    static class Body extends DataOutputStream {
        Body() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    void serve(Socket socket) {
        log.println("client connected from " + socket.getRemoteSocketAddress());
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Session session = new Session(new DataOutputStream(socket.getOutputStream()));
            links.sessions.add(session);
            while (true) {
                byte command = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                log.println("-> " + command + " (" + body.length + " bytes)");
                synchronized (this) {
                    handle(session, command, new DataInputStream(new java.io.ByteArrayInputStream(body)));
                }
            }
        } catch (IOException e) {
            log.println("client gone: " + e);
        }
    }

    void handle(Session s, byte command, DataInputStream in) throws IOException {
        switch (command) {
            case Network.CONNECT:
                sendVersions(s);
                break;
            case Network.REGISTER:
                register(s, in.readUTF(), in.readUTF());
                break;
            case Network.LOGIN:
                login(s, in.readUTF(), in.readUTF(), in.readByte());
                break;
            case Network.CREATE_CHARACTER:
                createCharacter(s, in.readUTF(), in.readByte(), in.readShort(), in.readShort());
                break;
            case Network.REQUEST_DATA:
                if (in.available() == 1) {
                    sendTable(s, in.readByte());
                } else {
                    log.println("   (no answer for request " + command + " with " + in.available() + " bytes)");
                }
                break;
            case Network.SEND_ERROR:
                // MonsterData: the stored monster table is missing although its version is
                // current; the client asks for the table again (code 15)
                if (in.available() == 1 && in.readByte() == TABLE_MONSTERS) {
                    sendTable(s, TABLE_MONSTERS);
                    break;
                }
                toJobs(s, command, in);
                break;
            case Network.SEND_PICK:
                pick(s, in.readShort(), in.readByte(), in.readShort());
                break;
            case Network.SEND_COMMAND:
                in.mark(in.available());
                // command 3 enters the world only for a character not yet on a map; otherwise
                // it is a job's (ShopsJob's station collects with it)
                if (in.available() == 1 && in.readByte() == 3 && s.map == null) {
                    enterWorld(s);
                } else {
                    in.reset();
                    toJobs(s, command, in);
                }
                break;
            case Network.REQUEST_CATALOG:
                sendCatalogEntry(s, in.readByte(), in.readShort());
                break;
            case Network.SEND_MAP_READY:
                mapReady(s);
                break;
            default:
                toJobs(s, command, in);
        }
    }

    /** A request the login and map jobs do not answer: the job whose it is answers it. */
    void toJobs(Session s, byte command, DataInputStream in) throws IOException {
        for (Job job : jobs) {
            in.reset();         // each job reads the request from its start
            if (job.handle(s, command, in)) {
                return;
            }
        }
        log.println("   (no answer for request " + command + ")");
    }

    /**
     * The data versions the client checks at connect, in verifyDataVersions' order: the monster
     * table has a version (the client asks for it, and the map-loading screen waits for it); the
     * other nine are -1, the client's own "none".
     */
    void sendVersions(Session s) throws IOException {
        Body b = new Body();
        b.writeShort(MONSTER_VERSION);
        b.writeShort(Items.POTION_VERSION);
        b.writeShort(Items.ATTRIBUTE_VERSION);
        for (int i = 3; i < 10; i++) {
            b.writeShort(-1);
        }
        s.reply(DATA_VERSIONS, b);
    }

    /** A data table the client asked for; the monster table is the one this server keeps. */
    void sendTable(Session s, byte table) throws IOException {
        if (table == Items.TABLE_POTIONS) {
            items.sendPotionTable(s);
            return;
        }
        if (table == Items.TABLE_ATTRIBUTES) {
            items.sendAttributeTable(s);
            return;
        }
        if (table != TABLE_MONSTERS) {
            log.println("   (no table " + table + ")");
            return;
        }
        Body b = new Body();
        b.writeByte(TABLE_MONSTERS);
        b.writeShort(monsters.size());
        for (MonsterKind m : monsters) {
            writeMonsterKind(b, m);
        }
        b.writeShort(MONSTER_VERSION);
        s.reply(DATA_TABLE, b);
    }

    /** One entry of a catalogue the client asked for: kind 1 is a monster kind, as in the table. */
    void sendCatalogEntry(Session s, byte kind, short id) throws IOException {
        for (MonsterKind m : monsters) {
            if (kind == 1 && m.id == id) {
                Body b = new Body();
                b.writeByte(kind);
                writeMonsterKind(b, m);
                s.reply(CATALOG_ENTRY, b);
                return;
            }
        }
        log.println("   (no catalogue entry " + kind + "/" + id + ")");
    }

    /** A monster kind as the monster table and the catalogue carry it (moveStyle 0: hp follows). */
    static void writeMonsterKind(Body b, MonsterKind m) throws IOException {
        b.writeShort(m.id);
        b.writeUTF(m.name);
        b.writeShort(m.level);
        b.writeShort(m.speed);
        b.writeInt(m.exp);
        b.writeByte(m.type);        // twoMove: the kind's type (2 the boss, BotsJob)
        b.writeByte(0);             // moveStyle 0: hp follows
        b.writeByte(0);             // element
        b.writeShort(m.hp);
    }

    /** The character list's pick: the character to play and, with mode 1, its supporter. */
    void pick(Session s, short id, byte mode, short partner) throws IOException {
        if (s.account == null) {
            kick(s, "Not logged in");
            return;
        }
        for (Character c : s.account.characters) {
            if (c.id == id) {
                s.playing = c;
                s.map = null;
                log.println("   picked " + c.name);
                s.supporter = null;
                for (Character p : s.account.characters) {
                    if (mode == 1 && p.id == partner && p != c) {
                        s.supporter = p;
                        log.println("   " + p.name + " supports " + c.name);
                    }
                }
                return;
            }
        }
        kick(s, "No character " + id);
    }

    /** Command 3 after the pick: the character enters the world on the start map. */
    void enterWorld(Session s) throws IOException {
        Character c = s.playing;
        if (c == null) {
            kick(s, "No character picked");
            return;
        }
        sendMainCharacter(s);

        sendEnterMap(s, startMap, startMap.startX, startMap.startY);
        sendEnterWorld(s);
        log.println("   " + c.name + " enters map " + startMap.id);
    }

    /** The map-loading screen opens with the character's hp and stats (11, onEnterWorld). */
    void sendEnterWorld(Session s) throws IOException {
        Body b = new Body();
        b.writeByte(0);             // screen mode
        b.writeByte(0);             // mode
        b.writeShort(s.playing.hp);
        b.writeShort(50 + s.playing.level * 10);
        b.writeInt(0);              // exp
        b.writeInt(s.playing.gold); // money
        b.writeInt(10);             // attack power
        b.writeInt(5);              // defense power
        b.writeByte(0);             // fade style
        b.writeShort(0);            // fade duration
        s.reply(ENTER_WORLD, b);
    }

    /**
     * The character stands on map at (x, y): the map, its tiles and its exits (13, readEnterMap).
     */
    void sendEnterMap(Session s, GameMap map, int x, int y) throws IOException {
        s.map = map;
        Body b = new Body();
        b.writeShort(map.id);
        b.writeByte(0);             // screen mode
        b.writeByte(0);             // mode
        b.writeShort(x);
        b.writeShort(y);
        b.writeInt(s.playing.hp);
        b.writeInt(50 + s.playing.level * 10);
        b.writeInt(0);              // exp
        b.writeInt(s.playing.gold); // money
        b.writeByte(1);             // the map follows
        b.writeByte(0);             // game mode 0: plain map
        byte[] data = map.data();
        b.writeInt(data.length);
        b.write(data);
        b.writeInt(0);              // no header
        b.writeByte(map.exits.size());
        for (Exit e : map.exits) {
            b.writeUTF(e.label);
            b.writeShort(e.x);
            b.writeShort(e.y);
        }
        b.writeByte(0);             // fade style
        b.writeShort(0);            // fade duration
        b.writeByte(-1);            // no key state
        b.writeByte(0);
        b.writeByte(0);             // auto scroll mode
        b.writeUTF(map.title);
        s.reply(ENTER_MAP, b);
    }

    /**
     * The main character's message: its name, hp and mp, money, its attribute groups and their
     * levels, and its stats (TabsJob: base, worn gear and potential points); then its potential
     * points left. Sent on entering the world and again when gear or points change its stats.
     */
    void sendMainCharacter(Session s) throws IOException {
        Character c = s.playing;
        int maxHp = 100 + c.level * 20;
        int maxMp = 50 + c.level * 10;
        Body b = new Body();
        b.writeShort(c.id);
        b.writeUTF(c.name);
        b.writeInt(maxHp);
        b.writeInt(maxMp);
        b.writeInt(0);              // exp
        b.writeInt(c.gold);         // money
        b.writeShort(10);           // power
        b.writeShort(5);            // defense
        b.writeShort(10);           // attack
        b.writeShort(4);            // speed
        b.writeInt(0);              // luck
        b.writeByte(0);             // rank
        b.writeInt((int) (System.currentTimeMillis() / 1000));
        b.writeShort(tabs.skillPoints(c));
        b.writeByte(0);             // map layer
        b.writeByte(0);             // hotbar slot
        b.writeByte(0);             // hotbar page
        b.writeByte(2);             // direction
        tabs.writeGroups(b, c);
        b.writeShort(startMap.id);
        tabs.writeGroupLevels(b, c);
        tabs.writeStats(b, c);
        b.writeShort(c.hp);
        b.writeShort(maxMp);
        b.writeShort(0);
        b.writeShort(c.level);
        s.reply(MAIN_CHARACTER, b);
        tabs.sendPoints(s);
    }

    /**
     * The client has drawn the map: the player's own looks and hp (the client takes its walking
     * speed from them), the bag, then on the start map the monsters and what the jobs place there.
     */
    void mapReady(Session s) throws IOException {
        Character c = s.playing;
        if (c == null) {
            kick(s, "No character picked");
            return;
        }
        int maxHp = 100 + c.level * 20;
        Body b = new Body();
        b.writeShort(c.id);
        b.writeByte(0);             // category: a player
        b.writeByte(0);             // player type
        b.writeByte(c.classId);
        b.writeByte(c.hairId);
        b.writeByte(0);             // role
        b.writeByte(0);             // side
        b.writeUTF(c.name);
        b.writeShort(50 + c.level * 10);
        b.writeInt(maxHp);
        b.writeInt(c.hp);
        b.writeShort(50 + c.level * 10);
        b.writeInt(0);              // exp
        b.writeByte(0);             // job
        b.writeByte(0);             // body
        b.writeByte(c.headId);
        b.writeByte(c.level);       // display level
        s.reply(CHAR_INFO, b);
        items.sendAll(s);
        if (s.map != startMap) {
            // the monsters and what the jobs place stand on the start map only, but for East Cove's
            bots.coveReady(s);
            return;
        }
        for (MapMonster m : mapMonsters) {
            sendMonster(s, m);
        }
        for (Job job : jobs) {
            job.mapReady(s);
        }
    }

    MonsterKind monsterKind(int id) {
        for (MonsterKind k : monsters) {
            if (k.id == id) {
                return k;
            }
        }
        return null;
    }

    /** A monster standing on the map, with its hp (onObjectSpawn). */
    void sendMonster(Session s, MapMonster m) throws IOException {
        Body b = new Body();
        b.writeShort(m.id);
        b.writeShort(m.kind.id);
        b.writeShort(m.x);
        b.writeShort(m.y);
        b.writeShort(m.kind.level);
        b.writeInt(m.kind.hp);
        b.writeInt(m.hp);
        b.writeShort(0);        // action
        b.writeShort(m.kind.speed);
        b.writeByte(0);         // facing
        b.writeByte(m.rank);    // rank (the client appends it to the name)
        s.reply(MONSTER_SPAWN, b);
        log.println("   " + m.kind.name + " " + m.id + " at " + m.x + "," + m.y + " hp " + m.hp);
    }

    /**
     * Writes the accounts and their characters, one a line: "account NAME PASSWORD" and
     * "character ID NAME CLASS HAIR HEAD LEVEL" under its account.
     */
    void saveAccounts() throws IOException {
        if (accountsFile == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(accountsFile))) {
            for (Map.Entry<String, Account> e : accounts.entrySet()) {
                out.println("account " + e.getKey() + " " + e.getValue().pass);
                for (Character c : e.getValue().characters) {
                    out.println("character " + c.id + " " + c.name + " " + c.classId + " " + c.hairId + " " + c.headId + " " + c.level);
                }
            }
        }
    }

    /** The accounts an earlier run kept (saveAccounts); none when the file is missing. */
    void loadAccounts(java.io.File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        Account a = null;
        for (String line : java.nio.file.Files.readAllLines(file.toPath())) {
            String[] f = line.split(" ");
            if (f[0].equals("account")) {
                a = new Account();
                a.pass = f[2];
                accounts.put(f[1], a);
                nextAccount++;
            } else if (f[0].equals("character") && a != null) {
                Character c = new Character();
                c.id = Short.parseShort(f[1]);
                c.name = f[2];
                c.classId = Byte.parseByte(f[3]);
                c.hairId = Short.parseShort(f[4]);
                c.headId = Short.parseShort(f[5]);
                c.level = Short.parseShort(f[6]);
                a.characters.add(c);
                nextCharacterId = (short) Math.max(nextCharacterId, c.id + 1);
            }
        }
        log.println("accounts of the earlier run: " + accounts.keySet());
    }

    void register(Session s, String user, String pass) throws IOException {
        if (accounts.containsKey(user)) {
            kick(s, "Account " + user + " exists");
            return;
        }
        Account a = new Account();
        a.pass = pass;
        accounts.put(user, a);
        log.println("   registered " + user);
        saveAccounts();
        Body b = new Body();
        b.writeUTF(user);
        b.writeUTF(pass);
        s.reply(ACCOUNT_INFO, b);
    }

    /**
     * A login of type 1 with no name is the welcome screen's register button: the server makes a
     * new account, with a name and password of its own, and hands both to the player.
     */
    void quickRegister(Session s) throws IOException {
        String user;
        do {
            user = "player" + nextAccount++;
        } while (accounts.containsKey(user));
        String pass = Integer.toString(100000 + (user.hashCode() & 0x7fffffff) % 900000);
        Account a = new Account();
        a.pass = pass;
        accounts.put(user, a);
        log.println("   registered " + user + " (server-made)");
        saveAccounts();
        Body b = new Body();
        b.writeUTF(user);
        b.writeUTF(pass);
        s.reply(ACCOUNT_INFO, b);
    }

    void login(Session s, String user, String pass, byte type) throws IOException {
        if (type == 1 && user.isEmpty()) {
            quickRegister(s);
            return;
        }
        Account a = accounts.get(user);
        if (a == null || !a.pass.equals(pass)) {
            kick(s, "Wrong account or password");
            return;
        }
        s.account = a;
        s.user = user;
        log.println("   logged in " + user);
        sendCharacters(s);
    }

    void createCharacter(Session s, String name, byte classId, short hairId, short headId) throws IOException {
        if (s.account == null) {
            kick(s, "Not logged in");
            return;
        }
        Character c = new Character();
        c.id = nextCharacterId++;
        c.name = name;
        c.classId = classId;
        c.hairId = hairId;
        c.headId = headId;
        items.fillNewBag(c);
        s.account.characters.add(c);
        log.println("   created character " + name + " for " + s.user);
        saveAccounts();
        sendCharacters(s);
    }

    void sendCharacters(Session s) throws IOException {
        Body b = new Body();
        b.writeByte(s.account.characters.size());
        for (Character c : s.account.characters) {
            b.writeShort(c.id);
            b.writeUTF(c.name);
            b.writeByte(chars.state(c));    // state: 0 playable (1 deleted soon, 2 locked)
            b.writeShort(c.level);
            b.writeShort(100);
            b.writeShort(50);
            b.writeShort(-1);
            b.writeByte(0);
            chars.writeExtra(b, c);
        }
        s.reply(CHARACTER_LIST, b);
    }

    /** One NPC of a map-objects message: a standing figure of 24 x 48 with its name and title. */
    static void writeNpc(Body b, short id, String name, String title, int x, int y) throws IOException {
        b.writeShort(id);
        b.writeUTF(name);
        b.writeUTF(title);
        b.writeUTF("");             // image
        b.writeShort(x);
        b.writeShort(y);
        b.writeByte(0);             // type
        b.writeByte(0);             // state
        b.writeByte(24);            // width
        b.writeByte(48);            // height
        b.writeByte(0);             // direction 0: a size follows
        b.writeByte(24);
        b.writeByte(48);
    }

    /** One NPC standing on the map: a map-objects message (14, receiveItemList) with it alone. */
    void standNpc(Session s, short id, String name, String title, int x, int y) throws IOException {
        Body b = new Body();
        b.writeByte(1);
        writeNpc(b, id, name, title, x, y);
        s.reply((byte) 14, b);
        log.println("   " + title + " " + name + " " + id + " at " + x + "," + y);
    }

    /** An NPC's menu dialog (38, handleDialogResponse, type 0): choice i answers with i, none buys. */
    void offerMenu(Session s, short dialog, String npc, String text, String... choices) throws IOException {
        Body b = new Body();
        b.writeShort(dialog);
        b.writeByte(0);
        b.writeUTF(npc);
        b.writeUTF(text);
        b.writeByte(choices.length);
        for (int i = 0; i < choices.length; i++) {
            b.writeUTF(choices[i]);
            b.writeByte(i);
            b.writeByte(-1);        // no buy packet
        }
        s.reply((byte) 38, b);
    }

    void kick(Session s, String text) throws IOException {
        Body b = new Body();
        b.writeByte(0);
        b.writeUTF(text);
        s.reply(KICK_MESSAGE, b);
    }
}
