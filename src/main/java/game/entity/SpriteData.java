package game.entity;

/**
 * One target of an action in a target list: the target's team and kind, and where on it the
 * hit lands (offsets from its position).
 */
public class SpriteData {
    public short team;
    public byte kind;
    public int offsetX;
    public int offsetY;
    public int offsetZ;

    public SpriteData(short team, byte kind) {
        this.team = team;
        this.kind = kind;
    }

    public void setOffsets(int offsetX, int offsetY, int offsetZ) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }
}
