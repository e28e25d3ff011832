import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.net.Network;

/**
 * STAND-IN for the game's server, the pets: each character keeps one pet, a sea otter, summoned
 * or not. Its rules:
 * - the side menu's pet row (Network.sendMenuEntry, row 15) opens the pet window (-107 action 3,
 *   handlePetPacket: the pets with their id, name, description, icon, type, bound flag and
 *   attributes), and, with the pet out, marks it in use (action 4, its id);
 * - summon (Network.sendShopOp 4, flag 1, the pet's id) puts the pet on the map beside its owner
 *   (action 4, then action 0: owner, the pet's map id PET_ACTOR + owner, template, state 0), and
 *   dismiss (flag 0) takes it away (action 4 with -1: none in use, then action 1 with its map id);
 *   a summon of a pet already out, a dismiss of one not out or of another id gets no answer;
 * - a character whose pet is out finds it beside him again when he enters the start map;
 * - the pet's picture (image 1000 + template, REQUEST_IMAGE) is a plain strip of nine frames.
 */
class PetJob implements StandInServer.Job {
    static final byte PET = -107;               // handlePetPacket
    static final byte MENU_ROW = 15;
    static final short PET_ID = 1;
    static final short PET_TEMPLATE = 31;
    static final short PET_ACTOR = 600;

    final StandInServer server;
    final Map<StandInServer.Character, Boolean> out = new HashMap<StandInServer.Character, Boolean>();

    PetJob(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command == Network.SEND_MENU_ENTRY && in.available() == 1 && in.readByte() == MENU_ROW && s.playing != null) {
            openWindow(s);
            return true;
        }
        if (command == Network.SEND_SHOP_OP && in.available() == 4 && in.readByte() == 4 && s.playing != null) {
            summon(s, in.readByte() == 1, in.readShort());
            return true;
        }
        if (command == Network.REQUEST_IMAGE && in.available() == 2 && in.readShort() == 1000 + PET_TEMPLATE) {
            StandInServer.Body b = new StandInServer.Body();
            b.writeShort(1000 + PET_TEMPLATE);
            b.write(MapJob.frames(0xB07840, 48, 40, 9));
            s.reply(Items.IMAGE, b);
            server.log.println("   pet picture " + (1000 + PET_TEMPLATE));
            return true;
        }
        return false;
    }

    boolean isOut(StandInServer.Session s) {
        return Boolean.TRUE.equals(out.get(s.playing));
    }

    void openWindow(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(3);
        b.writeShort(1);
        b.writeShort(PET_ID);
        b.writeUTF("Sea Otter");
        b.writeUTF("A friendly otter that swims after its owner.");
        b.writeShort(PET_TEMPLATE);  // icon
        b.writeByte(0);             // type
        b.writeByte(0);             // not bound (a bound item is locked: it offers no commands)
        b.writeByte(1);             // one attribute: hp + 20 (Items' attribute table)
        b.writeByte(2);
        b.writeShort(20);
        s.reply(PET, b);
        server.log.println("   pet window of " + s.playing.name + (isOut(s) ? " (the otter is out)" : ""));
        if (isOut(s)) {
            inUse(s, PET_ID);
        }
    }

    void summon(StandInServer.Session s, boolean on, short id) throws IOException {
        if (id != PET_ID || on == isOut(s)) {
            server.log.println("   (pet " + id + ": no " + (on ? "summon" : "dismiss") + " now)");
            return;
        }
        out.put(s.playing, on);
        server.log.println("   " + s.playing.name + (on ? " summons" : " dismisses") + " the otter");
        inUse(s, on ? PET_ID : -1);
        if (on) {
            place(s);
        } else {
            StandInServer.Body b = new StandInServer.Body();
            b.writeByte(1);
            b.writeShort(s.playing.id);
            b.writeShort(PET_ACTOR + s.playing.id);
            s.reply(PET, b);
        }
    }

    void inUse(StandInServer.Session s, short id) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(4);
        b.writeShort(id);
        s.reply(PET, b);
    }

    /** The pet on the map beside its owner (action 0). */
    void place(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(0);
        b.writeShort(s.playing.id);
        b.writeShort(PET_ACTOR + s.playing.id);
        b.writeShort(PET_TEMPLATE);
        b.writeByte(0);             // state 0: its walk's frames
        s.reply(PET, b);
    }

    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        if (isOut(s)) {
            place(s);
        }
    }
}
