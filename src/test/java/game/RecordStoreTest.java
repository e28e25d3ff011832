/*
 * Checks the game's record store as seen through GameMath.saveBytes and loadBytes and GameMidlet's
 * deletions, and checks that the SaveQueueWorker writes queued Actors as records named "img" plus
 * their id. The first test covers round trips, overwriting and deletion by prefix or by name. The
 * second blocks one image's record place on disk and expects the worker to store the next queued
 * image anyway.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.silvershield.haitacVN.GameMidlet;

import java.io.File;

import app.game.MainGameView;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    @Test
    public void recordsRoundTripUnderTheirOwnNamesAndGoByPrefix() {
        Robolectric.buildActivity(GameMidlet.class).create();
        // names that differ only in characters the store escapes stay apart
        GameMath.saveBytes("Main_Image_ui/a.png", new byte[] {1, 2});
        // A second name close to the first must keep its own bytes, not overwrite or read back the
        // first one's.
        GameMath.saveBytes("Main_Image_ui%002Fa.png", new byte[] {3});
        GameMath.saveBytes("SUB_OFFBG", new byte[] {1});
        assertArrayEquals(new byte[] {1, 2}, GameMath.loadBytes("Main_Image_ui/a.png"));
        assertArrayEquals(new byte[] {3}, GameMath.loadBytes("Main_Image_ui%002Fa.png"));
        // Saving under an existing name replaces its bytes: {1} becomes {0}.
        GameMath.saveBytes("SUB_OFFBG", new byte[] {0});
        assertArrayEquals(new byte[] {0}, GameMath.loadBytes("SUB_OFFBG"));

        // Deleting by the prefix "Main_Image_" removes both image records but leaves "SUB_OFFBG".
        GameMidlet.deleteRecords("Main_Image_");
        assertNull(GameMath.loadBytes("Main_Image_ui/a.png"));
        assertNull(GameMath.loadBytes("Main_Image_ui%002Fa.png"));
        assertArrayEquals(new byte[] {0}, GameMath.loadBytes("SUB_OFFBG"));
        GameMidlet.deleteRecord("SUB_OFFBG");
        assertNull(GameMath.loadBytes("SUB_OFFBG"));
    }

    @Test
    public void aQueuedImageThatCannotBeStoredDoesNotKeepTheNextFromBeingStored() throws Exception {
        GameMidlet game = Robolectric.buildActivity(GameMidlet.class).create().get();
        // the first image's record place is taken by a folder that cannot be replaced
        File blocked = new File(game.getFilesDir(), "rms/img9000");
        // mkdirs returns true only when it made the folders; the child file keeps the folder from
        // being empty.
        assertTrue(new File(blocked, "x").mkdirs());
        SaveQueueWorker.saveQueue.add(new Actor((short) 9000, new byte[] {1}));
        SaveQueueWorker.saveQueue.add(new Actor((short) 9001, new byte[] {2}));
        MainGameView.saveQueueWorker.start2();   // as entering a map starts it
        // Polls for up to 200 × 10 ms, about 2 s, for the second image's record to appear.
        for (int i = 0; i < 200 && GameMath.loadBytes("img9001") == null; i++) {
            Thread.sleep(10);
        }
        // Runs before the assertion, so the queue is empty for later tests even when the assertion
        // fails.
        SaveQueueWorker.saveQueue.clear();       // lets a stuck worker end
        assertArrayEquals(new byte[] {2}, GameMath.loadBytes("img9001"));
    }
}
