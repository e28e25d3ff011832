package game;

/**
 * One small moving piece of a visual effect: a position, a velocity, an age counted in ticks and
 * the frame or sheet row it is drawn with. Effects, buffs, boats and monsters keep lists of these
 * and age them each tick.
 */
public class Particle {
    public int x;
    public int y;
    public int velX;
    public int velY;
    /** Ticks since the particle was made (or since its last restart). */
    public int age;
    /** Age at which the owner drops the particle. */
    public int lifetime;
    /** Age at which a falling particle lands and stops (bullet effects). */
    public int maxAge;
    /** Frame or column index in the owner's sprite sheet. */
    public int frame;
    /** Sub-kind chosen by the owner: sheet row, orbit angle or draw side, by effect. */
    public int variant;
    public int style;
    public int kind;
    /** Ticks to wait before the particle shows. */
    public int delay;
    /** Line a rising particle wraps back to. */
    public int baseY;
    public int startX;
    public int startY;
    public int frameStep;
    public int drawMode;
    public boolean expired;
    public boolean hidden;
    /** Sheet drawn for this particle alone, when it has its own. */
    public SpriteFrame sprite;
    /** A map exit's label: its text, where it is drawn and how it is anchored and aligned. */
    public String text = "";
    public int labelX;
    public int labelY;
    public byte anchor;
    public byte anchorAlt;
    public byte align;
    public byte direction;
    /** A decoration tile drawn flipped. */
    public boolean mirrored;

    public Particle() {
    }

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
        this.baseY = y;
    }

    /**
     * One tick: moves by the velocity and grows one tick older.
     */
    public void update() {
        x += velX;
        y += velY;
        age++;
    }

    public void move() {
        update();
    }

    public void tick() {
        update();
    }

    public void advance() {
        update();
    }
}
