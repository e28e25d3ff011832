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
 * Run: java -cp target/classes:target/stub-server StandInServer PORT LOGFILE
 */
public class StandInServer {
    // Reply codes: PacketDispatcher's case -> PacketHandler's handler.
    static final byte KICK_MESSAGE = -47;      // readKickMessage: byte 0, utf text
    static final byte CHARACTER_LIST = -31;    // readEntityList
    static final byte SERVER_NOTICE = 2;       // onServerNotice: utf text
    static final byte DATA_VERSIONS = 25;      // verifyDataVersions: ten shorts

    static class Character {
        short id;
        String name;
        byte classId;
        short hairId;
        short headId;
        short level = 1;
    }

    static class Account {
        String pass;
        List<Character> characters = new ArrayList<Character>();
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    short nextCharacterId = 1;
    final PrintWriter log;

    StandInServer(PrintWriter log) {
        this.log = log;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        PrintWriter log = new PrintWriter(new FileWriter(args[1], true), true);
        StandInServer server = new StandInServer(log);
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        log.println("listening on 127.0.0.1:" + port);
        while (true) {
            final Socket client = socket.accept();
            new Thread(() -> server.serve(client)).start();
        }
    }

    /** One client connection: its account, once logged in, and its output stream. */
    class Session {
        final DataOutputStream out;
        Account account;
        String user;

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
            default:
                log.println("   (no answer for request " + command + ")");
        }
    }

    /** The data versions the client checks at connect: -1, none, for each table. */
    void sendVersions(Session s) throws IOException {
        Body b = new Body();
        for (int i = 0; i < 10; i++) {
            b.writeShort(-1);
        }
        s.reply(DATA_VERSIONS, b);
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
        Body b = new Body();
        b.writeUTF("Account " + user + " created");
        s.reply(SERVER_NOTICE, b);
    }

    void login(Session s, String user, String pass, byte type) throws IOException {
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
        s.account.characters.add(c);
        log.println("   created character " + name + " for " + s.user);
        sendCharacters(s);
    }

    void sendCharacters(Session s) throws IOException {
        Body b = new Body();
        b.writeByte(s.account.characters.size());
        for (Character c : s.account.characters) {
            b.writeShort(c.id);
            b.writeUTF(c.name);
            b.writeByte(c.classId);
            b.writeShort(c.level);
            b.writeShort(100);
            b.writeShort(50);
            b.writeShort(-1);
            b.writeByte(0);
            b.writeByte(0);
        }
        s.reply(CHARACTER_LIST, b);
    }

    void kick(Session s, String text) throws IOException {
        Body b = new Body();
        b.writeByte(0);
        b.writeUTF(text);
        s.reply(KICK_MESSAGE, b);
    }
}
