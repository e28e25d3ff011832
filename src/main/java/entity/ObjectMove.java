package entity;

/** A queued move of a map object (GameScreen.objMoveQueue): what kind, which one, and where to. */
public class ObjectMove {
    public byte kind;
    public short objectId;
    public short x;
    public short y;

    public ObjectMove(byte kind, short objectId, short x, short y) {
        this.kind = kind;
        this.objectId = objectId;
        this.x = x;
        this.y = y;
    }
}
