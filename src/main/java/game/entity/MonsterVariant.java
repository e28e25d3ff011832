package game.entity;

/**
 * A monster whose catalogue entry has a move style other than 1. Nothing in the client treats
 * the styles apart yet, so it behaves as a Monster.
 */
public class MonsterVariant extends Monster {

    public MonsterVariant(short id, int x, int y, MonsterData data) {
        super(id, x, y, data);
    }
}
