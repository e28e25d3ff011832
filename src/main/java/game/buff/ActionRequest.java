package game.buff;

import app.core.NamedList;

/**
 * One use of a skill or action: id is the skill slot owner's id (or -1), subId the skill or
 * action id. A request can be cancelled before it runs.
 */
public class ActionRequest {
    public short id;
    public short subId;
    public boolean cancelled;
    /** Hotbar data: the skill's list order, item and look. */
    public int order;
    public short itemId;
    public boolean altMode;
    public int baseValue;
    public int position;
    public boolean flagged;
    /** Companion skills: amount and parameter; pending until the server confirms. */
    public int amount;
    public int param;
    public boolean pending;
    public byte state;
    /** A server-driven attack: its kind and values, the target and the points it passes. */
    public byte kind;
    public short value;
    public short count;
    public short targetId;
    public short targetType;
    public NamedList path;
    public byte loop;

    public ActionRequest(short id, short subId) {
        this.id = id;
        this.subId = subId;
    }

    public void configure(byte kind, short value, short count) {
        this.kind = kind;
        this.value = value;
        this.count = count;
    }

    public void setPath(short targetId, short targetType, NamedList path, byte loop) {
        this.targetId = targetId;
        this.targetType = targetType;
        this.path = path;
        this.loop = loop;
    }

    public void cancel() {
        cancelled = true;
    }
}
