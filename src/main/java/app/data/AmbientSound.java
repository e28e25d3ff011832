package app.data;

import app.core.SoundPlayer;

/**
 * The map-mode 12 event's sound: the clip it loops and whether it plays.
 */
public class AmbientSound {
    public static byte mode;
    public static int clip = -1;
    public static boolean playing;

    public static void setMode(byte m) {
        mode = m;
    }

    public static void reset() {
        playing = false;
        clip = -1;
    }

    /**
     * Starts the map's sound again (on entering the map).
     */
    public static void refresh() {
        playing = true;
        if (clip >= 0) {
            SoundPlayer.play(clip, SoundPlayer.defaultVolume, true);
        }
    }

    public static void play(byte id) {
        clip = id;
        playing = true;
        SoundPlayer.play(id, SoundPlayer.defaultVolume, true);
    }
}
