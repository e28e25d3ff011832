/*
 * Reads recipe records from a binary stream into the shared ScreenUpgrade.recipes array. load
 * reads a count byte, then for each record: rank, mp, flags, money, experience, hp, power, and a
 * byte count of three-short entries. A client save also carries a trailing short version, which is
 * stored into Network.upgradeVersion and persisted through Config.
 */
package game.entity;

import app.net.Network;
import game.Config;
import java.io.DataInputStream;
import ui2.ScreenUpgrade;

public class PlayerSave {
    public byte rank;
    public short mp;
    public byte flags;
    public int money;
    public int experience;
    public short hp;
    public short power;
    public short[][] entries;

    /**
     * Fills ScreenUpgrade.recipes from the stream; a null stream requests data 12 instead. On a
     * read error the previous recipes are kept, and the stream is always closed.
     */
    public static void load(DataInputStream dis, boolean isClientSave) {
        if (dis == null) {
            Network.getInstance().requestData((byte) 12);
            return;
        }
        
        // The array is replaced before it is filled, so keeping the old one lets a failure partway
        // through restore it instead of leaving a half-filled array.
        PlayerSave[] previous = ScreenUpgrade.recipes;
        try {
            // A negative count byte makes the allocation throw, and the catch then restores the
            // previous recipes.
            byte count = dis.readByte();
            ScreenUpgrade.recipes = new PlayerSave[count];
            for (int i = 0; i < count; i++) {
                ScreenUpgrade.recipes[i] = new PlayerSave();
                ScreenUpgrade.recipes[i].rank = dis.readByte();
                ScreenUpgrade.recipes[i].mp = dis.readShort();
                ScreenUpgrade.recipes[i].flags = dis.readByte();
                ScreenUpgrade.recipes[i].money = dis.readInt();
                ScreenUpgrade.recipes[i].experience = dis.readInt();
                ScreenUpgrade.recipes[i].hp = dis.readShort();
                ScreenUpgrade.recipes[i].power = dis.readShort();
                byte liens = dis.readByte();
                ScreenUpgrade.recipes[i].entries = new short[liens][];
                
                for (int j = 0; j < liens; j++) {
                    // Each entry is filled in read order: a byte into index 2, a byte into index
                    // 0, then a short into index 1.
                    ScreenUpgrade.recipes[i].entries[j] = new short[3];
                    ScreenUpgrade.recipes[i].entries[j][2] = dis.readByte();
                    ScreenUpgrade.recipes[i].entries[j][0] = dis.readByte();
                    ScreenUpgrade.recipes[i].entries[j][1] = dis.readShort();
                }
            }
            
            if (isClientSave) {
                // The version is set and saved only after every record has been read without
                // error.
                Network.upgradeVersion = dis.readShort();
                Config.saveValue(Network.upgradeVersion, "VerdataUpgradeSave");
            }
        } catch (Exception e) {
            ScreenUpgrade.recipes = previous;
        } finally {
            try {
                dis.close();
            } catch (Exception e) { }
        }
    }
}
