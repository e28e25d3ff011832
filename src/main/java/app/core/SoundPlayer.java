package app.core;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.silvershield.haitacVN.GameMidlet;

import java.util.HashMap;

/**
 * Plays the game's sounds by number from the assets "sound/<id>.ogg". Looping sounds are music,
 * played one at a time through a MediaPlayer; the others are effects, preloaded into a SoundPool.
 * A sound whose asset is missing is only noted (currentTrack, lastEffect).
 */
public class SoundPlayer {
    public static boolean musicOn = true;
    public static boolean effectsOn = true;

    /** Full volume; the callers' names for the volume argument all stand for it. */
    public static final int defaultVolume = 100;
    public static final int volume = defaultVolume;
    public static final int channel = defaultVolume;
    public static final int defaultChannel = defaultVolume;
    public static final int clickSound = defaultVolume;
    public static final int defaultTrack = defaultVolume;
    public static final int soundEnabled = defaultVolume;

    /** The music now playing, -1 for none. */
    public static int currentTrack = -1;
    /** The last effect asked for, -1 for none. */
    public static int lastEffect = -1;

    private static SoundPool pool;
    private static final HashMap<Integer, Integer> loaded = new HashMap<Integer, Integer>();
    private static MediaPlayer music;

    private static String assetName(int id) {
        return "sound/" + id + ".ogg";
    }

    /** Loads effects first..last into the sound pool; ids without an asset are skipped. */
    public static synchronized void preload(int first, int last) {
        if (pool == null) {
            pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        }
        for (int id = first; id <= last; id++) {
            if (loaded.containsKey(id)) {
                continue;
            }
            try {
                AssetFileDescriptor fd = GameMidlet.assets.openFd(assetName(id));
                loaded.put(id, pool.load(fd, 1));
                fd.close();
            } catch (Exception e) {
                // no asset for this id
            }
        }
    }

    public static void play(int id, int volume) {
        play(id, volume, false);
    }

    public static void playSound(int id, int volume) {
        play(id, volume, false);
    }

    /** A looping sound replaces the music unless it is already playing; others play as effects. */
    public static synchronized void play(int id, int volume, boolean loop) {
        float v = volume / 100f;
        if (loop) {
            if (!musicOn || currentTrack == id) {
                return;
            }
            stopMusic();
            currentTrack = id;
            try {
                AssetFileDescriptor fd = GameMidlet.assets.openFd(assetName(id));
                music = new MediaPlayer();
                music.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                music.setLooping(true);
                music.setVolume(v, v);
                music.prepare();
                music.start();
            } catch (Exception e) {
                releaseMusic();
            }
            return;
        }
        if (!effectsOn) {
            return;
        }
        lastEffect = id;
        Integer soundId = loaded.get(id);
        if (pool != null && soundId != null) {
            pool.play(soundId, v, v, 1, 0, 1f);
        }
    }

    public static synchronized void stopMusic() {
        releaseMusic();
        currentTrack = -1;
    }

    private static void releaseMusic() {
        if (music != null) {
            try {
                music.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            music.release();
            music = null;
        }
    }

    public static synchronized void stopAll() {
        stopMusic();
        if (pool != null) {
            pool.autoPause();
        }
    }
}
