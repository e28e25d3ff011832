/*
 * Builds a mode-0 player list message (id 7) with twelve entries, hands it to
 * PacketHandler.onMonsterList and then presses the page buttons of the PagedItemScreen it opens.
 * With ten players per page the list has two pages, so next turns from page 0 to page 1 and
 * previous turns back to 0.
 */
package ui2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.silvershield.haitacVN.GameMidlet;

import app.io.MessageReader;
import app.net.PacketHandler;

/** The paged player list (message 7, mode 0): its next and previous page buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayerListTest {
    @Test
    public void theNextPageButtonTurnsToTheNextPage() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        GameScreen.mainPlayer.name = "Roger";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        // Mode 0, the player list.
        b.writeByte(0);
        b.writeShort(12);           // twelve players: two pages of ten
        for (int i = 0; i < 12; i++) {
            // Each entry: a short id, a name, an int, the name again, four shorts and a byte.
            b.writeShort(100 + i);
            b.writeUTF("P" + i);
            b.writeInt(100 + i);
            b.writeUTF("P" + i);
            b.writeShort(1);
            b.writeShort(0);
            b.writeShort(0);
            b.writeShort(0);
            b.writeByte(1);
        }
        new PacketHandler().onMonsterList(new MessageReader((byte) 7, bytes.toByteArray()));
        // The screen the handler opened for this message.
        PagedItemScreen list = PagedItemScreen.current;
        // From page 0, next reaches page 1, the last of the two; previous returns to page 0.
        list.nextPageButton.activate();
        assertEquals(1, list.pageIndex);
        list.prevPageButton.activate();
        assertEquals(0, list.pageIndex);
    }
}
