package game.entity;

/**
 * A pet following its owner (an AnimatedMonster bound to the owner's id), as the pet packet
 * creates, updates and removes it by the pet's own id.
 */
public class PetActor extends AnimatedMonster {

    public PetActor(short ownerId, short actorId, short templateId, byte state) {
        super(templateId, ownerId, templateId, state);
        this.id = actorId;
    }

    /** The pet with this id on the map, or null. */
    public static PetActor findById(short id) {
        for (int i = 0; i < ui2.GameScreen.players.size(); i++) {
            Object p = ui2.GameScreen.players.get(i);
            if (p instanceof PetActor && ((PetActor) p).id == id) {
                return (PetActor) p;
            }
        }
        return null;
    }

    /** New owner, look or state for a pet already on the map. */
    public void update(short ownerId, short templateId, byte state) {
        this.targetId = ownerId;
        reset(templateId, templateId, state);
    }
}
