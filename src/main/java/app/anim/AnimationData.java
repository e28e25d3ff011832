/*
 * Reads a binary animation description from a stream in a fixed order: keyframe records stored by
 * key, then frame sets of positioned parts, then a list of short indices, then two skipped bytes.
 * The stream-and-bytes constructor fills these and then decodes an image from the whole byte
 * array. Any read error is printed, and whatever was read before it stays in place.
 */
package app.anim;

import app.core.GameImage;
import java.io.DataInputStream;
import java.util.Hashtable;

public class AnimationData {
    public Hashtable entries;
    public static Hashtable cache   = new Hashtable();
    public GameImage decoded;
    public FrameSet[] sequences;
    public short[] indices;

    public AnimationData() {
        entries = new Hashtable();
    }

    public AnimationData(DataInputStream s, byte[] b) {
        entries = new Hashtable();
        readData(s);
        decoded = GameImage.fromBytes(b, 0, b.length);
    }

    public void readData(DataInputStream s) {
        try {
            byte t = (byte)s.readByte();
            for(int i = 0; i < t; i++) {
                Keyframe k = new Keyframe((byte)s.readByte(), (byte)s.readByte(), (byte)s.readByte(), (byte)s.readByte(), (byte)s.readByte());
                // Keys are the decimal text of the signed key byte, so a repeated key replaces the
                // earlier keyframe.
                entries.put(k.key + "", k);
            }
            short t1  = (short)s.readShort();
            sequences = new FrameSet[t1];
            for(int i = 0; i < t1; i++) {
                byte t2 = s.readByte();
                sequences[i] = new FrameSet();
                sequences[i].parts = new FramePart[t2];
                for(int j = 0; j < t2; j++) {
                    sequences[i].parts[j] = new FramePart();
                    sequences[i].parts[j].xPos = (short)s.readShort();
                    sequences[i].parts[j].yPos = (short)s.readShort();
                    sequences[i].parts[j].partId = (byte)s.readByte();
                }
            }
            t1 = (short)s.readShort();
            indices = new short[t1];
            for(int i = 0; i < t1; i++) {
                indices[i] = (short)s.readShort();
            }
            // two trailing bytes are skipped
            s.readByte();
            s.readByte();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
