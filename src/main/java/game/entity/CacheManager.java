package game.entity;

import java.io.DataInputStream;
import java.io.IOException;

import app.core.Registry;

/** The item slot groups (Inventory) the server sends, by group id in decimal. */
public class CacheManager {
    public static Registry cache = new Registry();

    /**
     * Reads the stored character-part table (record "dataCharPart"): a short count, then each
     * group as PacketHandler.readItemGroup reads one (short id, byte type, then per slot a short
     * and two bytes). kind names the table the caller loads (1: character parts).
     */
    public static void loadVerdata(DataInputStream in, int kind) throws IOException {
        int count = in.readShort();
        for (int g = 0; g < count; g++) {
            short groupId = in.readShort();
            Inventory group = new Inventory(in.readByte());
            for (int i = 0; i < group.slots.length; i++) {
                group.slots[i] = new SpawnInfo();
                group.slots[i].x = in.readShort();
                group.slots[i].kind = in.readByte();
                group.slots[i].index = in.readByte();
            }
            cache.put("" + groupId, group);
        }
    }
}
