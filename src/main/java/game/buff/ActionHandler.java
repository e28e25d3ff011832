package game.buff;

import java.io.DataInputStream;
import java.io.IOException;

import app.anim.SkillAnimation;
import app.core.NamedList;
import game.Config;
import game.entity.Player;

/**
 * An action being carried out: the request, who does it and on which targets. Its owner plays
 * the action's animation once (SkillAnimation, the skill's frames by its id).
 */
public class ActionHandler {
    public ActionRequest request;
    public Player owner;
    public NamedList targets;

    public ActionHandler(ActionRequest request, Player owner, NamedList targets) {
        this.request = request;
        this.owner = owner;
        this.targets = targets;
        owner.playAnimation(new SkillAnimation(request.subId, 0));
    }

    /**
     * Keeps the skill-action table the server sends (resource type 97) in the record store as
     * "dataAction", as the other data tables are kept.
     */
    public static void read(DataInputStream in) throws IOException {
        byte[] table = new byte[in.available()];
        in.readFully(table);
        Config.saveBytes(table, "dataAction");
    }
}
