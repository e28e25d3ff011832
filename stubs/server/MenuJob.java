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
 * - row 12, exchange and row 15, pet: nothing to exchange, no pet.
 * Other rows (10 clan, 13 auction, 14 mentorship) are left to their own jobs.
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
            case 15:
                text = "Pet: no pet";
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
}
