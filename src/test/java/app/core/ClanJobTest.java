/*
 * Drives the clan feature through the program's real classes under Robolectric, with no live
 * connection. Each test starts from the clan window opened in the setup. Server clan messages are
 * built as bytes and fed to PacketHandler.handleClanMessage, with the first body byte choosing the
 * sub-message. Taps and menu choices are simulated by setting MainGameView's static touch fields,
 * or by calling onTick directly. Requests are checked by reading NetManager's private queue of
 * unsent frames, which sent() drains. The handler, the view and the static game state are shared
 * across these steps, so the setup's order matters.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;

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
import app.net.Network;
import app.net.PacketHandler;
import app.socket.NetManager;
import app.ui.ArchiveItem;
import app.ui.MemberFullScreen;
import app.ui.MenuItem2;
import game.MenuBank;
import game.MenuScreen2;
import game.GameStrings;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import ui2.GameScreen;
import ui2.ChatLogPanel;
import ui2.MemberPanel;
import ui2.TabbedPanel;

/**
 * The clan job through the program's own classes: the server's clan messages (-58) fill the clan
 * window that the side menu's clan row opens, and the window's tabs and the member card send the
 * player's requests (read back from the connection's queue of unsent frames).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ClanJobTest {
    /**
     * One handler serves every message of a test, so state it builds persists between messages.
     */
    private final PacketHandler handler = new PacketHandler();
    private MainGameView view;
    private TabbedPanel clan;

    @Before
    public void openTheClanWindow() throws Exception {
        // Any connection left by an earlier test is closed so its queued frames cannot leak into
        // this test's checks.
        NetManager.getInstance().close();   // an earlier test's connection
        view = Robolectric.buildActivity(GameMidlet.class).setup().get().view;
        view.surfaceChanged(view.getHolder(), 0, 800, 480);
        AutoPlayer.autoState = 3;           // as the login leaves it
        MainGameView.gameScreen.reset();    // the map entered: play
        GameScreen.mainPlayer.id = 1;
        GameScreen.mainPlayer.name = GameScreen.mainPlayer.charName = GameScreen.mainPlayer.playerName = "Roger";
        // Clan state is static, so it is cleared here and every test starts without a clan.
        MainGameView.clanPanel = null;
        GameScreen.mainPlayer.clan = null;
        assertNull(clanRow());              // the side menu lists the clan row only in a clan
        // Sub-message 0 gives the player the clan "Sea Wolves". The side menu lists the clan row
        // only after this, which is why the assertion above expects null.
        clan(b -> {
            b.writeByte(0);
            b.writeShort(1);
            b.writeUTF("Sea Wolves");
        });
        // Activating the row opens the window, and the code reads the window back from
        // MainGameView.clanPanel.
        clanRow().activate();
        clan = MainGameView.clanPanel;
        // Three members with roles 0, 1 and 10. Roger (id 1, role 1) is the player, and Mira holds
        // role 0, the role the tests read as captain.
        member(900, "Mira", 0);
        member(1, "Roger", 1);
        member(901, "Kuro", 10);
        // Sub-message 9 with two entries: Mira's welcome (kind -1) and Tobi's join request (kind
        // 1), entry id 2.
        clan(b -> {
            b.writeByte(9);
            b.writeShort(2);
            entry(b, 1, 900, "Mira", "Welcome aboard!", -1);
            entry(b, 2, 903, "Tobi", "Tobi asks to join", 1);
        });
        // Drains whatever the setup queued, so each test sees only its own requests.
        sent();
    }

    @Test
    public void theWindowShowsTheClansMembersChatNoticeAndLog() throws Exception {
        assertNotNull(GameScreen.mainPlayer.clan);
        assertSame(clan, MainGameView.currentScreen);
        // Three members were added, so the member tab holds three entries.
        assertEquals(3, clan.equipTab.entries.size());
        // The player's own role, 1, taken from Roger's member record.
        assertEquals(1, AutoPlayer.memberRole);
        assertEquals(GameStrings.captain, ((ChatMessage) clan.equipTab.entries.get(0)).getLabel((byte) 0));
        assertEquals("Welcome aboard!", ((ArchiveItem) clan.statsTab.entries.get(1)).title);
        clan(b -> {
            b.writeByte(14);
            b.writeUTF("Meet at dusk");
        });
        clan(b -> {
            b.writeByte(20);
            entry(b, 5, 900, "Mira", "Mira founded the clan", -2);
        });
        assertEquals("Meet at dusk", GameScreen.mainPlayer.clan.notice);
        // The info tab keeps the notice text in closeHandler[0].
        assertEquals("Meet at dusk", clan.itemTab.closeHandler[0]);
        assertEquals("Mira founded the clan", ((ArchiveItem) clan.skillTab.entries.get(1)).title);
        // a member removed by name leaves the list
        clan(b -> {
            b.writeByte(12);
            b.writeByte(1);
            b.writeUTF("Kuro");
        });
        assertEquals(2, clan.equipTab.entries.size());
        // Tick action 1 on the member tab re-requests the list; the body's first byte is 17.
        clan.equipTab.onTick(1, 0);     // the member list pulled down: ask for it again
        DataInputStream request = only(Network.SEND_REQUEST);
        assertEquals(17, request.readByte());
    }

    @Test
    public void aTapOnTheTabStripOpensThatTabAndNoneBeyondTheLast() throws Exception {
        // The strip starts one padding left of the list, so tab i is hit at stripX + i *
        // itemWidth.
        int stripX = clan.listX - clan.padding;
        MainGameView.pointerUp = true;
        MainGameView.touchY = clan.y + clan.rowHeight - 10;
        // Each pair is a tap position and the tab expected afterwards. The tap at 4 lies past the
        // strip's end and leaves the selection at 2.
        for (int[] tapAndTab : new int[][] {{2, 2}, {4, 2}}) {
            MainGameView.tapped = true;
            MainGameView.touchX = stripX + tapAndTab[0] * clan.itemWidth;
            clan.handleTouch();
            assertEquals(tapAndTab[1], clan.selectedIndex);
        }
        // Tab index 2 is the info tab (itemTab).
        assertSame(clan.itemTab, clan.selectedEntry);
    }

    @Test
    public void theSendBadgeSendsTheTypedTextAndNothingWhenEmpty() throws Exception {
        // With an empty field the badge sends nothing.
        clan.statsTab.inputField.setText("");
        tapSendBadge();
        assertEquals(0, sent().size());
        clan.statsTab.inputField.setText("Ahoy");
        tapSendBadge();
        DataInputStream request = only(Network.SEND_REQUEST);
        // The chat request body is byte 0 followed by the text, and the field is emptied once it
        // is sent.
        assertEquals(0, request.readByte());
        assertEquals("Ahoy", request.readUTF());
        assertEquals("", clan.statsTab.inputField.getText());
    }

    @Test
    public void acceptingAJoinRequestSendsItsSenderAndTheAnswerDropsIt() throws Exception {
        int row = rowOf("Tobi");
        MainGameView.tapped = true;
        MainGameView.touchX = clan.statsTab.panelWidth + 10;
        // Row y is panelX plus row * lineHeight, plus 1 to land inside the row, minus the scroll
        // offset held in scrollBar.health.
        MainGameView.touchY = clan.statsTab.panelX + row * MainGameView.lineHeight + 1 - clan.statsTab.scrollBar.health;
        clan.statsTab.handleTouch();     // opens the accept / refuse menu
        clan.statsTab.onTick(1, 0);      // accept
        DataInputStream request = only(Network.SEND_MESSAGE);
        assertEquals(7, request.readByte());
        assertEquals("Tobi", request.readUTF());
        // The accepted request's entry id (2, from the setup) goes back to the server with the
        // sender's name.
        assertEquals(2, request.readShort());   // the request's entry
        // Sub-message 11 names entry 2. Once handled, rowOf no longer finds Tobi, because only
        // rows with a positive count are searched.
        clan(b -> {
            b.writeByte(11);
            b.writeShort(2);
        });
        assertEquals(-1, rowOf("Tobi"));
    }

    @Test
    public void theJoinRequestsLineReadsOnItsBubble() throws Exception {
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        // The overlay is painted through a Graphics whose target is a CanvasPainter on a plain
        // bitmap.
        draw.CanvasPainter painter = new draw.CanvasPainter();
        painter.setCanvas(new Canvas(screen));
        Graphics g = new Graphics();
        g.target = painter;
        clan.statsTab.paintOverlay(g);
        // the line under Tobi's name (the request's text) on the orange bubble: its letters are
        // light pixels, which neither the bubble nor orange letters are
        ChatLogPanel chat = clan.statsTab;
        // The row after Tobi's holds the request text. Panel units are multiplied by
        // Graphics.scale to get bitmap pixels.
        int top = (chat.panelX + (rowOf("Tobi") + 1) * MainGameView.lineHeight - chat.scrollBar.health) * Graphics.scale;
        int light = 0;
        for (int y = top; y < top + MainGameView.lineHeight * Graphics.scale; y++) {
            for (int x = chat.panelWidth * Graphics.scale; x < (chat.panelWidth + 100) * Graphics.scale; x++) {
                int c = screen.getPixel(x, y);
                // Light means red and green above 230 and blue above 200. Neither the orange
                // bubble nor orange letters pass this test.
                if (((c >> 16) & 0xFF) > 230 && ((c >> 8) & 0xFF) > 230 && (c & 0xFF) > 200) {
                    light++;
                }
            }
        }
        assertTrue("light text pixels: " + light, light > 30);
    }

    @Test
    public void anotherMembersCardKicksAfterConfirmingAndAppoints() throws Exception {
        MemberFullScreen card = card("Mira");
        // Tick 10 only opens a confirmation, so nothing is queued until tick 3 confirms it.
        card.onTick(10, 0);              // kick: only asks
        assertEquals(0, sent().size());
        card.onTick(3, 0);               // the question's OK
        DataInputStream request = only(Network.SEND_MEMBER_ACTION);
        assertEquals(1, request.readByte());
        assertEquals("Mira", request.readUTF());
        // The kick request carries action 1, the member's name and their id (900 for Mira).
        assertEquals(900, request.readInt());
        card = card("Kuro");
        // Tick 13 with argument 2 appoints Kuro. The body is action 3, name, id 901, then the role
        // argument 2.
        card.onTick(13, 2);              // appoint navigator
        request = only(Network.SEND_MEMBER_ACTION);
        assertEquals(3, request.readByte());
        assertEquals("Kuro", request.readUTF());
        assertEquals(901, request.readInt());
        assertEquals(2, request.readByte());
    }

    @Test
    public void theOwnCardHasNoKickAndItsPromoteSendsTheOwnId() throws Exception {
        MemberFullScreen card = card("Roger");
        // Read by reflection: the player's own card never creates a kick button.
        assertNull(field(card, "kickButton"));
        card.onTick(11, 0);
        card.onTick(9, 0);
        DataInputStream request = only(Network.SEND_MEMBER_ACTION);
        // Promote on the own card sends action 4 with an empty name and the player's own id, 1.
        assertEquals(4, request.readByte());
        assertEquals("", request.readUTF());
        assertEquals(1, request.readInt());
    }

    @Test
    public void theOwnCardSendsANewNoticeEvenAnEmptyOne() throws Exception {
        MemberFullScreen card = card("Roger");
        // The second pass sends an empty notice, which must still produce a SEND_TEXT request.
        for (String text : new String[] {"New notice", ""}) {
            card.onTick(15, 0);
            ((app.ui.Dialog) field(card, "inputDialog")).messageField.setText(text);
            card.onTick(16, 0);
            DataInputStream request = only(Network.SEND_TEXT);
            assertEquals(1, request.readByte());
            assertEquals(text, request.readUTF());
        }
    }

    @Test
    public void theClanLevelsUpOnceTheServerAllowsIt() throws Exception {
        assertEquals(0, GameScreen.mainPlayer.clan.statPoints);
        clan(b -> {
            b.writeByte(16);
            b.writeByte(1);             // it can level up
            b.writeInt(3000);
        });
        // Sub-message 16 with flag byte 1 raises statPoints from 0 to 1.
        assertEquals(1, GameScreen.mainPlayer.clan.statPoints);
        // Tick 3 on the info tab asks to level up; the body's first byte is 13.
        clan.itemTab.onTick(3, 0);
        assertEquals(13, only(Network.SEND).readByte());
        // Sub-message 4 carries exp, level and five shorts (100 through 500); the level read is 4.
        clan(b -> {
            b.writeByte(4);
            b.writeShort(0);            // exp
            b.writeShort(4);            // level
            for (int i = 1; i <= 5; i++) {
                b.writeShort(i * 100);
            }
        });
        assertEquals(4, GameScreen.mainPlayer.clan.level);
        // Drawing one frame first sets up view.canvasGraphics, which the info tab then paints
        // with. The test only checks that painting does not throw.
        view.onDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
        clan.itemTab.paintOverlay(view.canvasGraphics);     // the info tab draws
    }

    @Test
    public void theInfoTabHasTheCaptainRubySkillsAndSpendsASkillPoint() throws Exception {
        // className holds the name of the role-0 member.
        assertEquals("Mira", GameScreen.mainPlayer.clan.className);     // the member of role 0
        clan(b -> {
            b.writeByte(17);
            b.writeInt(5000);           // funds (gold)
            b.writeInt(300);            // ruby
        });
        clan(b -> {
            b.writeByte(15);
            // Five skill levels in order, so the last one, 3, lands in skillLevels[4].
            for (int level : new int[] {2, 1, 0, 0, 3}) {
                b.writeShort(level);
            }
        });
        clan(b -> {
            b.writeByte(16);
            b.writeByte(1);
            b.writeInt(2);              // skill points
        });
        // fundsLimit takes the second int of sub-message 17 (300), not the first (5000).
        assertEquals(300, GameScreen.mainPlayer.clan.fundsLimit);
        assertEquals(3, GameScreen.mainPlayer.clan.skillLevels[4]);
        assertEquals(0, AutoPlayer.slotItems.length);      // not the character's attribute groups
        AutoPlayer.autoState = 0;
        MemberPanel tab = clan.itemTab;
        MainGameView.pointerUp = true;
        MainGameView.tapped = true;     // a tap on the second skill's row
        MainGameView.touchX = tab.panelWidth + 10;
        tab.scrollBar.setHealthCapped((GameStrings.statLabels.length + 2) * tab.rowHeight);    // scrolled to the skills
        // Assuming the cap keeps health at (L+2) * rowHeight, where L is statLabels.length, the y
        // works out to panelX + rowHeight + 2. That is inside the second row visible after
        // scrolling.
        MainGameView.touchY = tab.panelX + (GameStrings.statLabels.length + 3) * tab.rowHeight + 2 - tab.scrollBar.health;
        tab.handleTouch();
        DataInputStream request = only(Network.SEND);
        // The skill request body reads back 6, an empty string, then 1 and 1.
        assertEquals(6, request.readByte());
        assertEquals("", request.readUTF());
        assertEquals(1, request.readInt());
        assertEquals(1, request.readByte());
    }

    @Test
    public void theClanRecordIsThePlayersClan() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        b.writeShort(1);
        b.writeShort(1);
        b.writeUTF("Sea Wolves");
        b.writeUTF("Mira");
        b.writeShort(120);              // points: the info tab's
        b.writeByte(1);
        b.writeByte(0);
        b.writeInt(0);
        // A -60 server-info message carries the clan record. Its points (120) and id (1) become
        // the player's clan fields.
        handler.readServerInfo(new MessageReader((byte) -60, bytes.toByteArray()));
        assertEquals(120, GameScreen.mainPlayer.clan.points);
        assertEquals(1, GameScreen.mainPlayer.clan.clanId);
    }

    @Test
    public void updatesForAPlayerWithoutAClanAskForTheClan() throws Exception {
        GameScreen.mainPlayer.clan = null;
        clan(b -> {
            b.writeByte(4);
            b.writeShort(10);
            b.writeShort(4);
        });
        // Without a clan, a clan update (sub-message 4) makes the program ask for the clan with a
        // request whose first byte is 9.
        assertEquals(9, only(Network.SEND).readByte());
        clan(b -> {
            b.writeByte(14);
            b.writeUTF("ignored");
        });
        // A notice (sub-message 14) without a clan is dropped and sends nothing.
        assertEquals(0, sent().size());
    }

    private void tapSendBadge() {
        ChatLogPanel chat = clan.statsTab;
        MainGameView.tapped = true;
        MainGameView.touchX = chat.panelWidth + 10;
        // The send badge sits 5 units above the chat panel's bottom edge.
        MainGameView.touchY = chat.panelX + chat.panelHeight - 5;
        chat.handleTouch();
    }

    /** The side menu's clan row (menuLayout id 10), null when the menu does not list it. */
    private static MenuItem2 clanRow() {
        MenuBank.openSideMenu();
        // The menu is closed again after opening, so its open flag does not carry into frames
        // drawn later.
        MenuScreen2.instance.open = false;      // read, not left open for the next test
        for (int i = 0; i < MenuScreen2.instance.items.size(); i++) {
            MenuItem2 row = (MenuItem2) MenuScreen2.instance.items.get(i);
            if (row.action == 10) {
                return row;
            }
        }
        return null;
    }

    private MemberFullScreen card(String name) throws Exception {
        for (int i = 0; i < clan.equipTab.entries.size(); i++) {
            if (((ChatMessage) clan.equipTab.entries.get(i)).name.equals(name)) {
                // Selects the row of the named member; with duplicate names the last one wins, and
                // with no match lastRow keeps its old value.
                clan.equipTab.lastRow = i;
            }
        }
        // Tick 0 opens the selected member's card, which becomes MainGameView.secondScreen.
        clan.equipTab.onTick(0, 0);
        return (MemberFullScreen) MainGameView.secondScreen;
    }

    private int rowOf(String name) {
        for (int i = 0; i < clan.statsTab.entries.size(); i++) {
            ArchiveItem row = (ArchiveItem) clan.statsTab.entries.get(i);
            // Only rows with a positive count match, which is how join requests are found. It
            // returns -1 when none matches.
            if (row.count > 0 && name.equals(row.subtitle)) {
                return i;
            }
        }
        return -1;
    }

    private interface Body {
        void write(DataOutputStream b) throws Exception;
    }

    private void clan(Body body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        // Every body is sent as a -58 message, and the handler picks the sub-message from the
        // body's first byte.
        handler.handleClanMessage(new MessageReader((byte) -58, bytes.toByteArray()));
    }

    private void member(int id, String name, int role) throws Exception {
        clan(b -> {
            // Sub-message 12 with mode 0 adds a member, and mode 1 removes one by name (as the
            // first test shows). Only level and role are varied here.
            b.writeByte(12);
            b.writeByte(0);
            b.writeShort(id);
            b.writeUTF(name);
            b.writeShort(5);            // level
            b.writeByte(role);
            b.writeShort(1);
            b.writeShort(0);
            b.writeShort(0);
            b.writeInt(0);
            b.writeShort(10);
            b.writeShort(10);
            b.writeShort(10);
            b.writeByte(0);
        });
    }

    private static void entry(DataOutputStream b, int id, int playerId, String name, String text, int kind) throws Exception {
        // Entry layout: entry id, player id, name, text, kind, then the current time as a long.
        b.writeShort(id);
        b.writeShort(playerId);
        b.writeUTF(name);
        b.writeUTF(text);
        b.writeByte(kind);
        b.writeLong(System.currentTimeMillis());
    }

    /** The one request sent since the last look, with this command; its body. */
    private DataInputStream only(byte command) throws Exception {
        List<byte[]> frames = sent();
        // Fails unless exactly one frame was queued and its first byte is the expected command.
        assertEquals(1, frames.size());
        assertEquals(command, frames.get(0)[0]);
        // The body starts at the sixth byte, after the command byte and the four bytes that follow
        // it.
        return new DataInputStream(new ByteArrayInputStream(frames.get(0), 5, frames.get(0).length - 5));
    }

    /** The frames queued for the server (the test has no connection), emptied. */
    @SuppressWarnings("unchecked")
    private List<byte[]> sent() throws Exception {
        // Read by reflection. Because the list is cleared, each call returns only frames queued
        // since the previous call.
        List<byte[]> waiting = (List<byte[]>) field(NetManager.getInstance(), "waiting");
        List<byte[]> frames = new ArrayList<byte[]>(waiting);
        waiting.clear();
        return frames;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
