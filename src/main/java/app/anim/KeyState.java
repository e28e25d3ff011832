package app.anim;

/**
 * A cut-scene's control lock, set by the server: the kind of lock and its parameter. While one
 * is set (GameScreen.keyState), the menus it names stay closed.
 */
public class KeyState {
    public byte kind;
    public byte param;

    public KeyState(byte kind, byte param) {
        this.kind = kind;
        this.param = param;
    }

    /**
     * True when this lock closes menus of the given kind: kind 4 closes all, others their own.
     */
    public boolean blocks(byte menuKind) {
        return kind == 4 || kind == menuKind;
    }
}
