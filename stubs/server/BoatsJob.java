import java.io.DataInputStream;
import java.io.IOException;

import app.net.Network;

/**
 * STAND-IN for the game's server, the boats on the start map: when the client has drawn the start
 * map, the boats of the character and of Mira (MapJob's other player) lie on its water line
 * (-20, handleLoadObjectList: per boat its owner's id, x, y and its four layer pictures), and the
 * map-trigger table (-72 table 9, loadItemMap) holds its one row: leaving the start map for the
 * Open Sea, the character boards his boat (state 2 - 1 = 1, PlayerActor's boarding scene). Its
 * rules:
 * - the start map's gate to the Open Sea (a map of its own, with a gate back) is answered with the
 *   enter-map message alone (13): the client holds it back while he boards his boat and sails off,
 *   and reads it at the scene's end; the loading screen (11) is not sent.
 * - a boat's layer pictures are image codes 8000 + layer (REQUEST_IMAGE): plain boxes, the hull
 *   brown, mast and sail in the owner's colour (the character's white, Mira's red), a small flag.
 */
class BoatsJob implements StandInServer.Job {
    static final byte BOATS = -20;              // handleLoadObjectList
    static final byte TRIGGER_TABLE = 9;        // -72's table 9: the map-trigger rows
    /** The boats' water line (each boat settles on the last one's height) and their places. */
    static final int WATER_Y = 240;
    static final int OWN_BOAT_X = 330;
    static final int MIRA_BOAT_X = 150;
    /** Layer pictures: the character's boat 1 to 4, Mira's 11 to 14 (8000 + id). */
    static final short[] OWN_LAYERS = {1, 2, 3, 4};
    static final short[] MIRA_LAYERS = {11, 12, 13, 14};

    final StandInServer server;
    final StandInServer.GameMap sea = new StandInServer.GameMap(3, "Open Sea");

    BoatsJob(StandInServer server) {
        this.server = server;
        server.startMap.exits.add(new StandInServer.Exit(sea.title, 420, 252, sea, 3 * 24, 6 * 24));
        sea.exits.add(new StandInServer.Exit(server.startMap.title, 1 * 24 + 12, 6 * 24, server.startMap, 5 * 24, 6 * 24));
    }

    @Override
    public boolean handle(StandInServer.Session s, byte command, DataInputStream in) throws IOException {
        if (command == Network.SEND_EXIT && in.available() == 1 && s.map == server.startMap) {
            byte index = in.readByte();
            if (index < 0 || index >= s.map.exits.size() || s.map.exits.get(index).to != sea) {
                return false;
            }
            server.log.println("   " + s.playing.name + " boards his boat for " + sea.title);
            server.sendEnterMap(s, sea, sea.startX, sea.startY);
            return true;
        }
        if (command != Network.REQUEST_IMAGE || in.available() != 2) {
            return false;
        }
        short code = in.readShort();
        int layer = code - 8000;
        if (layer < 1 || layer > 14 || layer % 10 == 0 || layer % 10 > 4) {
            return false;
        }
        int colour = layer > 10 ? 0xD04040 : 0xF0F0F0;
        StandInServer.Body b = new StandInServer.Body();
        b.writeShort(code);
        switch (layer % 10) {
            case 1:     // the hull (PlayerActor's layer 0: the lowest)
                b.write(MapJob.frames(0x8A5A2A, 128, 44, 1));
                break;
            case 2:     // the mast
                b.write(MapJob.frames(0x5A3A1A, 8, 100, 1));
                break;
            case 3:     // the sail: two halves the client shows in turn
                b.write(MapJob.frames(colour, 60, 50, 2));
                break;
            default:    // the flag at the bow
                b.write(MapJob.frames(colour, 20, 14, 1));
        }
        s.reply(Items.IMAGE, b);
        server.log.println("   boat layer picture " + code);
        return true;
    }

    /** The start map is drawn: the trigger table, then the two boats. */
    @Override
    public void mapReady(StandInServer.Session s) throws IOException {
        StandInServer.Body b = new StandInServer.Body();
        b.writeByte(TRIGGER_TABLE);
        b.writeShort(1);            // the table's version
        b.writeShort(1);            // one row: from map, to map, state + 1, x, y
        b.writeShort(server.startMap.id);
        b.writeShort(sea.id);
        b.writeShort(2);
        b.writeShort(0);
        b.writeShort(0);
        s.reply(StandInServer.DATA_TABLE, b);
        b = new StandInServer.Body();
        b.writeByte(2);
        writeBoat(b, s.playing.id, OWN_BOAT_X, OWN_LAYERS);
        writeBoat(b, MapJob.OTHER_ID, MIRA_BOAT_X, MIRA_LAYERS);
        s.reply(BOATS, b);
        server.log.println("   boats of " + s.playing.name + " at " + OWN_BOAT_X + "," + WATER_Y + " and Mira at " + MIRA_BOAT_X + "," + WATER_Y);
    }

    static void writeBoat(StandInServer.Body b, short owner, int x, short[] layers) throws IOException {
        b.writeShort(owner);
        b.writeShort(x);
        b.writeShort(WATER_Y);
        b.writeByte(layers.length);
        for (short layer : layers) {
            b.writeShort(layer);
        }
    }
}
