package game;

import app.core.NamedList;
import app.net.Network;
import com.silvershield.haitacVN.GameMidlet;
import ui2.GameScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The record-store helpers for the server's data tables and their versions (a version is a short
 * stored under "Ver" + the table's record name), and the player's stored option flags
 * (record "MAIN_flags", one byte per flag) and tutorial step (record "MAIN_tutorial", one byte:
 * GameScreen.lastMenuId).
 */
public class Config {
    /** The name of the last account that logged in ("" when forgotten). */
    public static String savedUser = "";
    /** The side menu's usual items, put back when a mode that replaced them ends. */
    public static NamedList defaultItems = new NamedList();
    /** The player's clan rank in the global ranking. */
    public static byte globalRank;

    private boolean[] flags = new boolean[16];
    /**
     * The tutorial step load() found (MenuEntry's ids; -1 skipped or ended): 0, the welcome, on a
     * device that has none stored, whose player is new. The first character load puts it back into
     * GameScreen.lastMenuId after the session's reset.
     */
    public static int tutorialStep = -1;

    /** The record as a stream to read the table from, or null when it is not stored. */
    public static DataInputStream loadStored(String name) {
        byte[] data = GameMath.loadBytes(name);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    public static void saveBytes(byte[] data, String name) {
        GameMath.saveBytes(name, data);
    }

    public static void storeShort(short value, String name) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeShort(value);
            dos.close();
        } catch (IOException e) {
            return;
        }
        GameMath.saveBytes(name, bos.toByteArray());
    }

    public static void store(short value, String name) {
        storeShort(value, name);
    }

    public static void saveValue(short value, String name) {
        storeShort(value, name);
    }

    /** The short stored under name, or -1 when there is none. */
    public static short loadShort(String name) {
        byte[] data = GameMath.loadBytes(name);
        if (data == null || data.length < 2) {
            return -1;
        }
        return (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
    }

    /** Reads the stored data versions, the last account name, the option flags and the tutorial step. */
    public void load() {
        Network.monsterDataVersion = loadShort("VerdataMon");
        Network.attriDataVersion = loadShort("VerdataAttri");
        Network.potionQuestVersion = loadShort("VerdataNamePotionquest");
        Network.imageSaveVersion = loadShort("VerdataImageSave");
        Network.upgradeVersion = loadShort("VerdataUpgradeSave");
        byte[] data = GameMidlet.readBytes("MAIN_user_last");
        if (data != null) {
            try {
                savedUser = new DataInputStream(new ByteArrayInputStream(data)).readUTF();
            } catch (IOException e) {
                savedUser = "";
            }
        }
        data = GameMidlet.readBytes("MAIN_flags");
        if (data != null) {
            for (int i = 0; i < data.length && i < this.flags.length; i++) {
                this.flags[i] = data[i] != 0;
            }
        }
        data = GameMidlet.readBytes("MAIN_tutorial");
        tutorialStep = data != null && data.length > 0 ? data[0] : 0;
    }

    public void save() {
        byte[] data = new byte[this.flags.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (this.flags[i] ? 1 : 0);
        }
        GameMath.saveBytes("MAIN_flags", data);
        GameMath.saveBytes("MAIN_tutorial", new byte[] {(byte) GameScreen.lastMenuId});
    }

    public boolean isSet(byte flag) {
        return this.flags[flag];
    }

    public boolean isEnabled(byte flag) {
        return isSet(flag);
    }

    public boolean isPressed(byte flag) {
        return isSet(flag);
    }

    public void set(byte flag) {
        this.flags[flag] = true;
    }

    public void clearKey(byte flag) {
        this.flags[flag] = false;
    }
}
