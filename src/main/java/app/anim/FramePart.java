/*
 * Holds one positioned frame part: x and y offsets and a part id.
 */
package app.anim;

public class FramePart {
    public short xPos, yPos;
    public byte partId;
}
