/*
 * Stores three coordinates as shorts, truncating larger ints, plus two byte tags.
 */
package app.anim;

public class Vector3 {
    public short z, x, y;
    public byte tag, kind = 0;

    public Vector3(int x, int y, int z) {
        this.z = (short)z;
        this.x = (short)x;
        this.y = (short)y;
    }
}
