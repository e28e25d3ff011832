package game;

import game.entity.Notice;

/**
 * One attribute group of the stat-point screen (AutoPlayer.slotItems): its name and icons, the
 * level the server reports, any bonus on top, and the upgrade steps (notices).
 */
public class ClassInfo {
    public byte id;
    public short subIcon;
    public short typeIcon;
    public String label;
    public Notice[] notices;
    public int level;
    public int bonus;

    public ClassInfo(byte id, short subIcon, short typeIcon, String label, Notice[] notices) {
        this.id = id;
        this.subIcon = subIcon;
        this.typeIcon = typeIcon;
        this.label = label;
        this.notices = notices;
    }
}
