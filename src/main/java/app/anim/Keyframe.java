/*
 * Holds the five bytes of one keyframe record, which AnimationData stores by key.
 */
package app.anim;

public class Keyframe {
    public byte key, dx, dy, w, h;

    public Keyframe(byte key, byte dx, byte dy, byte w, byte h) {
        this.key = key;
        this.dx = dx;
        this.dy = dy;
        this.w = w;
        this.h = h;
    }
}
