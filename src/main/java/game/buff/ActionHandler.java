package game.buff;

import app.core.NamedList;
import game.entity.Player;

/** An action being carried out: the request, who does it and on which targets. */
public class ActionHandler {
    public ActionRequest request;
    public Player owner;
    public NamedList targets;

    public ActionHandler(ActionRequest request, Player owner, NamedList targets) {
        this.request = request;
        this.owner = owner;
        this.targets = targets;
    }
}
