package game.buff;

import app.core.NamedList;
import game.entity.Player;

/** An action waiting until its owner reaches the place to do it; run() starts it once. */
public class ActionTask {
    public Player owner;
    public NamedList list;
    public ActionRequest target;
    public boolean done;

    public ActionTask(Player owner, NamedList list, ActionRequest target) {
        this.owner = owner;
        this.list = list;
        this.target = target;
    }

    public void run() {
        if (!done) {
            done = true;
            owner.onTargetSet(target, list);
        }
    }
}
