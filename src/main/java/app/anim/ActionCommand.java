package app.anim;

import game.entity.Player;

/**
 * One action the server queued on a unit (PacketHandler.messageSubAction): who does it, which
 * action (11 and 12 are the two kinds the server sends) and its amount. It waits in the unit's
 * actionList until the unit plays it.
 */
public class ActionCommand {
    public Player owner;
    public short kind;
    public short amount;

    public ActionCommand(Player owner, short kind, short amount) {
        this.owner = owner;
        this.kind = kind;
        this.amount = amount;
    }
}
