package game.entity;

/**
 * One entry of a match or duel list the server sends: count picks the layout (0 or 2: two
 * names, 1: four), texts holds the names, index the entry's number.
 */
public class NameList {
    public byte count;
    public String[] texts;
    public byte index;
}
