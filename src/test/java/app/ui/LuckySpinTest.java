/*
 * Tests of the lucky spin page that messageRoomInfo opens for page 21, driven frame by frame by
 * calling onCreate. One test checks the message's fields and that an OK tap is taken only once
 * phase reaches 2; the other counts the frames spent in phase 0 at two speeds. MainGameView's
 * static speedPercent and touch fields carry the state between the test and the page.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import app.io.MessageReader;
import app.net.PacketHandler;

/**
 * The lucky spin (Character page 21) as the server's result message opens it: the chest spins,
 * opens, then the prize shows and the page takes its OK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LuckySpinTest {
    /**
     * Each test builds the spin through this handler; nothing goes over a network here.
     */
    private final PacketHandler handler = new PacketHandler();

    @Before
    public void start() {
        Robolectric.buildActivity(GameMidlet.class).setup();
        // speedPercent is static and one test sets it to 100, so it is set back to 0 before each
        // test.
        MainGameView.speedPercent = 0;
    }

    /** The result of a spin: chest 50, one prize of 3 Red Potions (item type 4, icon 1). */
    private Character spin() throws IOException {
        // Page 21, reward 50, title and text, then one prize: item type 4, name, icon 1, amount 3
        // as an int, and a 0 byte.
        handler.messageRoomInfo(message(61, (byte) 21, (short) 50, "Lucky spin", "The chest opens: 3 Red Potion",
                (byte) 1, (byte) 4, "Red Potion", (short) 1, 3, (byte) 0));
        return (Character) MainGameView.activeScreen;
    }

    @Test
    public void theSpinShowsItsPrizeAndTakesTheOkOnlyOnceTheChestHasOpened() throws Exception {
        Character page = spin();
        assertEquals(21, page.pageHeight);
        assertEquals(50, page.rewardId);
        assertEquals("Red Potion", page.fighters[0].name);
        assertEquals(3, page.fighters[0].speed);
        // a tap on OK while the chest spins is not taken
        tapOk(page);
        page.onCreate();
        assertSame(page, MainGameView.activeScreen);
        // Cleared so the old tap cannot count once the chest has opened.
        MainGameView.tapped = false;
        // Capped at 60 frames so a page that never reaches phase 2 fails the assert instead of
        // looping.
        for (int i = 0; i < 60 && page.phase != 2; i++) {
            page.onCreate();
        }
        assertEquals(2, page.phase);
        tapOk(page);
        page.onCreate();
        // The OK tap in phase 2 closes the page, leaving no active screen.
        assertNull(MainGameView.activeScreen);
    }

    @Test
    public void theChestSpinsThirtyEightFramesAndHalfAsLongAtDoubleSpeed() throws Exception {
        assertEquals(38, framesSpinning(spin()));
        // At speedPercent 100 the same spin takes 19 frames, half of the 38 at 0.
        MainGameView.speedPercent = 100;
        assertEquals(19, framesSpinning(spin()));
    }

    private static int framesSpinning(Character page) {
        int frames = 0;
        // Counts onCreate calls while the page is in phase 0; the cap of 100 keeps a stuck page
        // from hanging.
        while (page.phase == 0 && frames < 100) {
            page.onCreate();
            frames++;
        }
        return frames;
    }

    private static void tapOk(Character page) {
        // Sets the touch point to the button's coordinates and marks a tap, which the page's next
        // onCreate reads.
        MainGameView.touchX = page.mainButton.x;
        MainGameView.touchY = page.mainButton.y;
        MainGameView.tapped = true;
    }

    /**
     * Same encoding as GamesTest's helper: Byte 1 byte, Short 2, String writeUTF, anything else
     * cast to Integer.
     */
    private static MessageReader message(int code, Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        for (Object v : values) {
            if (v instanceof Byte) {
                b.writeByte((Byte) v);
            } else if (v instanceof Short) {
                b.writeShort((Short) v);
            } else if (v instanceof String) {
                b.writeUTF((String) v);
            } else {
                b.writeInt((Integer) v);
            }
        }
        return new MessageReader((byte) code, bytes.toByteArray());
    }
}
