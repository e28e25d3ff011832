import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.Network;

/**
 * STAND-IN for the game's server, the side menu's part (a job of StandInServer): it answers the
 * side-menu rows the client asks the server for (Network.sendMenuEntry, one byte: the row of
 * GameStrings.menuItemNames) from its own small state, with a message (KICK_MESSAGE, byte 0 and
 * the text, which the client shows in a dialog). Its rules:
 * - row 1, enemies: the names in its enemy list (none at first);
 * - row 3, flag: each request moves the character to the next of 4 flags (0 none);
 * - row 4, PK: each request turns player-killing on or off;
 * - row 9, loudspeaker: one of 3 loudspeaker uses a session, then none;
 * - row 11, top-up: no card was paid, so nothing is added (a billing stand-in answers unpaid);
 * - row 12, exchange: nothing to exchange.
 * Other rows (10 clan, 13 auction, 15 pet) are left to their own jobs. Row 14, mentorship, opens its
 * window on the client, which asks for its two panels (Network.requestPanel 2 and 3); they are
 * answered as the relation messages (-58, handleClanMessage): 2 the list of the relation (Mira,
 * id 900, the master; the character, her disciple), 3 the character's title (disciple), the
 * relation's level 1 and its points (the character's kills counted by MapJob are not kept here:
 * the points stay 0).
 * For the auto-potion it also keeps this rule of the fights (MapJob answers the attack itself):
 * a living monster the character attacks strikes back for STRIKE_BACK hp (hp stays at least 1),
 * told to the client as the character's hp (-93, onHpUpdate).
 */
class MenuJob implements StandInServer.Job {
    final StandInServer server;
    final List<String> enemies = new ArrayList<String>();
    int flag;
    boolean pk;
    int speakers = 3;
    static final int STRIKE_BACK = 15;
    static final byte HP_UPDATE = -93;
    static final byte RELATION = -58;
    static final byte MASTER = 1;
    static final byte DISCIPLE = 2;

    MenuJob(StandInServer server) {
        this.server = server;
    }

    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command == Network.SEND_ATTACK && in.available() == 5) {
            in.readShort();
            byte targetType = in.readByte();
            short targetId = in.readShort();
            strikeBack(s, targetType, targetId);
            return false;
        }
        if (command == Network.REQUEST_PANEL && in.available() == 1) {
            return relation(s, in.readByte());
        }
        if (command != Network.SEND_MENU_ENTRY || in.available() != 1) {
            return false;
        }
        in.mark(1);
        byte row = in.readByte();
        String text;
        switch (row) {
            case 1:
                text = enemies.isEmpty() ? "Enemies: none" : "Enemies: " + String.join(", ", enemies);
                break;
            case 3:
                flag = (flag + 1) % 4;
                text = flag == 0 ? "Flag lowered" : "Flag " + flag + " raised";
                break;
            case 4:
                pk = !pk;
                text = pk ? "PK on" : "PK off";
                break;
            case 9:
                if (speakers > 0) {
                    speakers--;
                    text = "Loudspeaker ready (" + speakers + " left)";
                } else {
                    text = "No loudspeaker left";
                }
                break;
            case 11:
                text = "Top-up: no card paid, nothing added";
                break;
            case 12:
                text = "Exchange: nothing to exchange";
                break;
            default:
                in.reset();
                return false;
        }
        server.log.println("   side menu row " + row + ": " + text);
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeUTF(text);
        s.reply(StandInServer.KICK_MESSAGE, b);
        return true;
    }

    /** The attacked monster, while alive, strikes the character back. */
    void strikeBack(StandInServer.Session s, byte targetType, short targetId) throws IOException {
        StandInServer.Character c = s.playing;
        if (c == null || targetType != 1) {
            return;
        }
        for (StandInServer.MapMonster m : server.mapMonsters) {
            if (m.id == targetId && m.hp > 0) {
                int before = c.hp;
                c.hp = Math.max(1, c.hp - STRIKE_BACK);
                server.log.println("   " + m.kind.name + " " + m.id + " strikes " + c.name + " back: hp " + before + " -> " + c.hp);
                StandInServer.Body b = new StandInServer.Body();
                b.writeShort(c.id);
                b.writeByte(0);
                b.writeInt(c.hp);
                b.writeInt(TabsJob.maxHp(c));
                b.writeShort(-1);
                b.writeShort(0);
                s.reply(HP_UPDATE, b);
                return;
            }
        }
    }

    /** The mentorship window's panels: 2 the relation's list, 3 the character's place in it. */
    boolean relation(StandInServer.Session s, byte panel) throws IOException {
        StandInServer.Character c = s.playing;
        if (c == null || panel != 2 && panel != 3) {
            return false;
        }
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(panel);
        if (panel == 2) {
            b.writeByte(2);
            member(b, "Mira", MASTER, (short) 900, 5);
            member(b, c.name, DISCIPLE, c.id, c.level);
            server.log.println("   mentorship list: Mira (master), " + c.name + " (disciple)");
        } else {
            b.writeByte(DISCIPLE);
            b.writeByte(1);         // the relation's level
            b.writeShort(0);        // points
            b.writeShort(0);
            b.writeByte(0);         // no bonuses
            server.log.println("   mentorship: " + c.name + " is Mira's disciple, level 1, 0 points");
        }
        s.reply(RELATION, b);
        return true;
    }

    /** One member of the relation list: name, name, level and two stats, title, id, note, online. */
    static void member(StandInServer.Body b, String name, byte title, short id, int level) throws IOException {
        b.writeUTF(name);
        b.writeUTF(name);
        b.writeShort(level);
        b.writeShort(0);
        b.writeShort(0);
        b.writeByte(title);
        b.writeShort(id);
        b.writeUTF("");
        b.writeByte(1);
    }
}
