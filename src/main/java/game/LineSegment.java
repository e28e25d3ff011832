package game;

/**
 * One ray of a fan effect: a line from (x1, y1) to (x2, y2), both ends kept in thousandths of a
 * pixel, that slides by (vx, vy) each tick. stage picks its look (sprite, second sprite or
 * drawn line) and frame counts its ticks for the sprite animation.
 */
public class LineSegment {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int vx;
    public int vy;
    public boolean thick;
    public int stage;
    public int frame;

    public void set(int x1, int y1, int x2, int y2, int vx, int vy, boolean thick) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.vx = vx;
        this.vy = vy;
        this.thick = thick;
        this.frame = 0;
    }

    /**
     * One tick: both ends slide by the velocity and the sprite frame moves on.
     */
    public void advance() {
        x1 += vx;
        y1 += vy;
        x2 += vx;
        y2 += vy;
        frame++;
    }
}
