package game.entity;

/**
 * A map NPC or object the server lists with the map (name, info text, place, size and facing):
 * category is its type byte, description its image name, rarity its state. It joins the map
 * hidden and shows once finishLoad has run.
 */
public class ItemTemplate extends Player {
    public String info;
    public byte category;
    public String description;
    public byte rarity;
    public boolean visible;
    public boolean ready;

    public ItemTemplate(String name, String info, short id, short x, short y, byte width, byte height, byte direction) {
        this.name = name;
        this.displayName = name;
        this.info = info;
        this.id = id;
        this.actorType = 2;
        this.width = width;
        this.height = height;
        this.direction = direction;
        this.facing = direction;
        setPosition(x, y);
    }

    /** Shows the entry once it is on the map and ready. */
    public void finishLoad() {
        if (ready) {
            visible = true;
            sortKey = y;
        }
    }
}
