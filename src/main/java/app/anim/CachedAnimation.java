/*
 * Holds one shared skill-effect cache entry: raw frame bytes, the image built from separate image
 * bytes, and a use time that starts at -1.
 */
package app.anim;

import app.core.GameImage;

public class CachedAnimation {
    public byte[] frameData;
    public GameImage image;
    public long timestamp;

    public CachedAnimation() {
        this.timestamp = -1L;
    }

    public void setData(byte[] frameData, byte[] imageData) {
        this.frameData = frameData;
        this.image = GameImage.fromBytes(imageData, 0, imageData.length);
    }
}
