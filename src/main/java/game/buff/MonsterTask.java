package game.buff;

import app.core.NamedList;
import game.entity.Player;

/**
 * A monster's queued attack: the skill and its targets; patrolTarget is the first target, the
 * one the monster chases.
 */
public class MonsterTask {
    public Player owner;
    public NamedList targets;
    public ActionRequest skill;
    public Player patrolTarget;
    public boolean cancelled;

    public MonsterTask(Player owner, NamedList targets, ActionRequest skill) {
        this.owner = owner;
        this.targets = targets;
        this.skill = skill;
        if (targets != null && targets.size() > 0) {
            patrolTarget = (Player) targets.get(0);
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
