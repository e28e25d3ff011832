/*
 * A notice record holding a label or category, an amount, offsets and a priority. Each constructor
 * fills a different subset of these.
 */
package game.entity;

public class Notice {

    public byte priority;
    public byte category;
    public int amount;
    public String label;
    public byte offsetX;
    public byte offsetY;

    public Notice(String label, byte offsetX, byte offsetY) {
        // Priority is -1 in every constructor except the three-argument category one, which takes
        // it as a parameter.
        this.priority = -1;
        this.label = label;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Notice(String label, int amount) {
        this.priority = -1;
        this.label = label;
        this.amount = amount;
    }

    public Notice(byte category, int amount) {
        this.priority = -1;
        this.category = category;
        this.amount = amount;
    }

    public Notice(byte category, int amount, byte priority) {
        this.category = category;
        this.amount = amount;
        this.priority = priority;
    }
}
