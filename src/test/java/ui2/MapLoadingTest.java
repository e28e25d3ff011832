package ui2;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import game.Actor;
import game.SaveQueueWorker;

/**
 * A map entry with more than 20 downloaded images queued for saving: the loading screen writes
 * them (SaveQueueWorker) and goes on after its few frames, not after its 16 s wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MapLoadingTest {
    @Test
    public void theQueuedImagesAreWrittenWhileTheMapLoads() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        for (int i = 0; i < 21; i++) {
            SaveQueueWorker.saveQueue.add(new Actor((short) (9000 + i), new byte[] { 1 }));
        }
        GameplayScreen screen = MainGameView.gameplayScreen;
        screen.openRoot();
        GameplayScreen.isRunning = true;
        GameplayScreen.isActive = true;
        for (int i = 0; i < 200 && SaveQueueWorker.saveQueue.size() > 20; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 11; i++) {
            screen.onCreate();
        }
        assertFalse(GameplayScreen.isLoading);
    }
}
