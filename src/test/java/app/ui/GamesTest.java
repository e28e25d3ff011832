/*
 * Tests that build server messages by hand, hand them straight to PacketHandler's handlers, then
 * drive the screens those handlers open through action codes, ticks, paint calls and touch fields,
 * checking the screens' state and the requests they send. Before each test the activity is set up
 * and a loopback ServerSocket is opened. A daemon thread accepts the one connection NetManager
 * makes and logs every framed request (command byte, int length, body) as a line of signed
 * decimals. expectSent compares that whole log in order, so a test must list every request it
 * causes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.silvershield.haitacVN.GameMidlet;

import app.core.GameView;
import app.core.Graphics;
import app.game.MainGameView;
import app.io.MessageReader;
import app.net.Network;
import app.net.PacketHandler;
import game.GameStrings;
import app.socket.NetManager;
import draw.CanvasPainter;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import ui2.AuctionScreen;
import ui2.GameScreen;
import ui2.DungeonListScreen;
import ui2.InventoryPanel;
import ui2.ItemPagerPanel;
import ui2.ListMenuScreen;
import ui2.JourneyMenu;
import ui2.JourneyScreen;
import ui2.ItemDetailPanel;
import ui2.ItemListWindow;
import ui2.LuckyWheelScreen;
import ui2.SicBoPanel;

/**
 * The mini-games as the server's messages open and drive them (fed to PacketHandler), with the
 * requests the player's actions send (read by a small server in the test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GamesTest {
    /**
     * Filled by the reader thread and read by the test thread, hence a copy-on-write list. Each
     * entry is the command in decimal, a colon, then each body byte after a space, e.g. a body of
     * 4 for command c gives "c: 4".
     */
    private final List<String> sent = new CopyOnWriteArrayList<String>();
    private ServerSocket server;
    /**
     * JUnit makes a new instance per test, so each test gets its own handler. The messages go to
     * its methods directly; the socket carries only the client's requests.
     */
    private final PacketHandler handler = new PacketHandler();

    @Before
    public void start() throws IOException {
        Robolectric.buildActivity(GameMidlet.class).setup();
        // Port 0 takes any free port; binding to loopback keeps the socket off outside interfaces.
        // The server exists before connect is called, so the client's connection waits in the
        // backlog until accept takes it.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread reading = new Thread(() -> {
            try (Socket client = server.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                // Each frame is a command byte, then a 4-byte big-endian length, then that many
                // body bytes; readFully blocks until the whole body is in.
                while (true) {
                    byte command = in.readByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    // The byte is added to a String, so it prints as a signed decimal number,
                    // matching the expected strings built from Network's constants.
                    StringBuilder text = new StringBuilder(command + ":");
                    for (byte b : body) {
                        text.append(' ').append(b);
                    }
                    sent.add(text.toString());
                }
            } catch (IOException e) {
                // the test is over
            }
        });
        // As a daemon, a thread still blocked in a read cannot keep the JVM alive after the run.
        reading.setDaemon(true);
        reading.start();
        NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
    }

    @After
    public void stop() throws IOException {
        // Closing the client ends the reader's read with an IOException, which the reader takes as
        // the end of the test; the server socket is closed after it.
        NetManager.getInstance().close();
        server.close();
    }

    @Test
    public void theWheelSpinsToTheSlotTheServerDrew() throws Exception {
        // Subtype 0 with a title opens the wheel and sets LuckyWheelScreen.instance, which the
        // next line picks up.
        handler.handleItemData(message(-85, (byte) 0, "Lucky wheel"));
        LuckyWheelScreen wheel = LuckyWheelScreen.instance;
        // four prizes of gold, the second already won
        handler.handleItemData(message(-85, (byte) 1, (byte) 4,
                (byte) 1, (byte) 0, (short) 0, 1000, (byte) 0,
                (byte) 1, (byte) 0, (short) 0, 2000, (byte) 1,
                (byte) 1, (byte) 0, (short) 0, 3000, (byte) 0,
                (byte) 1, (byte) 0, (short) 0, 4000, (byte) 0));
        // Opening the wheel already sent SEND_COMMAND with body 1, so the spin request is the
        // second line of the log.
        wheel.onClick(1, 4);
        // on opening it asked for its prizes; then the spin
        expectSent(Network.SEND_COMMAND + ": 1", Network.SEND_WHEEL_SPIN + ": 4");

        // Subtype 2 carries the slot the server drew, here 2, which starts the spin toward it.
        handler.handleItemData(message(-85, (byte) 2, (byte) 2));
        // Bounded loops make a wheel that never stops fail the assert instead of hanging the run;
        // state 5 is where it rests on the drawn slot.
        for (int i = 0; i < 600 && wheel.state != 5; i++) {
            wheel.tick();
        }
        assertEquals(5, wheel.state);
        assertEquals(2, wheel.cursor);
        // From state 5 the wheel returns to state 0, idle, within at most 100 ticks.
        for (int i = 0; i < 100 && wheel.state != 0; i++) {
            wheel.tick();
        }
        assertEquals(0, wheel.state);
        // the won slot is marked and the cursor moved off it, past the slot won before
        assertTrue(wheel.cursor == 0 || wheel.cursor == 3);
        // the same slot again is no new spin
        handler.handleItemData(message(-85, (byte) 2, (byte) 2));
        // The second message names slot 2 again, which was just won, so the wheel stays idle.
        assertEquals(0, wheel.state);
    }

    @Test
    public void betsOutsideTheLimitsAreRefusedAndTheDiceShowTheResult() throws Exception {
        // Subtype 0 opens the table with its title, then a short and three ints, a -1 byte and
        // four more bytes; SicBoPanel.instance is set from it.
        handler.handleRoomPacket(message(64, (byte) 0, (byte) 0, "Big or small", (short) 20, 100000, 200000, 0,
                (byte) -1, (byte) 1, (byte) 1, (byte) 2, (byte) 3));
        SicBoPanel table = SicBoPanel.instance;
        // Each amount is typed into the dialog that action 11 opens, and action 111 submits it.
        // Too small, too large, zero and non-numeric are all refused, so none of the four reaches
        // the log.
        for (String amount : new String[] {"1500", "600000", "0", "lots"}) {
            table.onAction(11, 0);
            ((Dialog) MainGameView.activeScreen).messageField.setText(amount);
            table.onAction(111, 0);
        }
        // Action 12 opens the other side's dialog; 121 submits 250000. Action 35 then places the
        // fixed big bet.
        table.onAction(12, 0);
        ((Dialog) MainGameView.activeScreen).messageField.setText("250000");
        table.onAction(121, 0);
        table.onAction(35, 0);
        // only the bet in the limits (small, typed) and the fixed 5 million (big) go out
        expectSent(Network.SEND_BET + ": 0 1 0 3 -48 -112 0 0", Network.SEND_BET + ": 0 1 0 76 75 64 1 1");

        // The result message: subtype 2, then the three faces 6, 5 and 4.
        handler.handleRoomPacket(message(64, (byte) 0, (byte) 2, (byte) 1, (byte) 6, (byte) 5, (byte) 4));
        // Ticks are capped at 400 so a table that never reaches state 4, the result shown, fails
        // the assert instead of looping forever.
        for (int i = 0; i < 400 && table.state != 4; i++) {
            table.tick();
        }
        assertEquals(4, table.state);
    }

    @Test
    public void theDiceRestOnTheResultFacesAfterTheRoll() throws Exception {
        handler.handleRoomPacket(message(64, (byte) 0, (byte) 0, "Big or small", (short) 20, 100000, 200000, 0,
                (byte) -1, (byte) 1, (byte) 1, (byte) 2, (byte) 3));
        SicBoPanel table = SicBoPanel.instance;
        handler.handleRoomPacket(message(64, (byte) 0, (byte) 2, (byte) 1, (byte) 6, (byte) 5, (byte) 4));
        // An 800x480 ARGB bitmap matches the configured screen size, at mdpi.
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        Graphics g = new Graphics();
        g.target = new CanvasPainter();
        g.target.setCanvas(new Canvas(screen));
        // the dice in the middle of the table, as drawn while the result shows, then once idle
        int x = (GameView.halfWidth - 30) * Graphics.scale;
        int w = 60 * Graphics.scale;
        int[][] dice = new int[2][w * 480];
        for (int shot = 0; shot < 2; shot++) {
            // The first shot ticks until the result shows (state 4), the second until the table is
            // idle again (state 0).
            for (int i = 0; i < 400 && table.state != (shot == 0 ? 4 : 0); i++) {
                table.tick();
            }
            // Clearing to transparent before each paint keeps pixels left by the first paint from
            // passing for the second one's.
            screen.eraseColor(0);
            table.paint(g);
            screen.getPixels(dice[shot], 0, w, x, 0, w, 480);
        }
        assertEquals(0, table.state);
        int differing = 0;
        for (int p = 0; p < dice[0].length; p++) {
            differing += dice[0][p] != dice[1][p] ? 1 : 0;
        }
        // A zero count means the dice drawn while idle are the same pixels as the result faces, so
        // they do not jump when the result ends.
        assertEquals("pixels of the dice that changed", 0, differing);
    }

    @Test
    public void aDrawTappedTwiceBeforeTheAnswerSendsOneRequest() throws Exception {
        // action 3, type 0: the journey badge 601 with 3 coins
        handler.onBadgeShopAction(message(9, (byte) 3, (byte) 0, (short) 601, (short) 3, (byte) 0, (short) 0));
        // The badge message sets JourneyMenu.instance; action 1 is the draw.
        JourneyMenu journey = JourneyMenu.instance;
        journey.onTick(1, 0);
        journey.onTick(1, 0);
        // The second tap before any answer adds nothing. The body is badge 601 as a big-endian
        // short: 601 = 2*256 + 89, giving bytes 2 and 89.
        expectSent(Network.SEND_JOURNEY_DRAW + ": 2 89");
    }

    @Test
    public void theRankingPagesOnThroughTheServer() throws Exception {
        // Type 4 with one entry; the entry is an int id, a name, four shorts, a byte, a text and a
        // short.
        handler.handleLoadTextList(message(-19, (byte) 4, "Rankings", (byte) 1, (byte) 1,
                1001, "Mira", (short) -1, (short) 0, (short) 0, (short) 0, (byte) 1, "Tide", (short) 40));
        InventoryPanel ranking = InventoryPanel.instance;
        assertEquals(1, ranking.items.size());
        ranking.onTick(12, 0);
        ranking.onTick(13, 0);
        // Actions 12 and 13 each ask the server for a page, and the two requests differ only in
        // their last byte, 2 for 12 and 0 for 13.
        expectSent(Network.SEND_ITEM_CHANGE + ": 3 0 4 2", Network.SEND_ITEM_CHANGE + ": 3 0 4 0");
    }

    @Test
    public void theDiceBoardShowsItsCells() throws Exception {
        // Page 20 holds two rows, each a name, a short, an int and a byte; pageHeight keeps the
        // page number, and each row's int lands in its fighter's speed.
        handler.messageRoomInfo(message(61, (byte) 20, "Dice board", "You roll 3",
                (byte) 2, (byte) 3, "You", (short) 0, 5000, (byte) 1, (byte) 0, "Cell 2", (short) 0, 7000, (byte) 1));
        Character board = (Character) MainGameView.activeScreen;
        assertEquals(20, board.pageHeight);
        assertEquals("You", board.fighters[0].name);
        assertEquals(7000, board.fighters[1].speed);
    }

    @Test
    public void aCardIsPickedOnlyOnceChosenAndAccepted() throws Exception {
        handler.onPlayerInfo(message(-101, "Pick a card", "Pick", (byte) 2,
                (byte) 0, "Card 1", (short) 1, (byte) 0, (short) 0, (byte) 0,
                (byte) 0, "Card 2", (short) 1, (byte) 0, (short) 0, (byte) 0,
                (short) 7, (byte) 0));
        // The card list opens as the second screen, not the active one.
        ListScreen cards = (ListScreen) MainGameView.secondScreen;
        // nothing chosen yet: a message instead of the confirmation
        cards.onTick(14, 0);
        // Action 14 with no card selected opens a MsgDialog whose joined labels equal
        // GameStrings.errorText.
        assertEquals(GameStrings.errorText, String.join(" ", ((MsgDialog) MainGameView.activeScreen).labels));
        cards.selectedIndex = 1;
        // With card 1 selected, 14 asks for confirmation and 16 accepts it. The request carries
        // the 7 from the message's end and the chosen index 1.
        cards.onTick(14, 0);
        cards.onTick(16, 0);
        expectSent(Network.SEND_ITEM_ACTION + ": 0 7 0 1");
    }

    @Test
    public void aReachedMilestoneIsClaimedAndMarked() throws Exception {
        // gold spent 250 000; milestone 0 (100 000) reached, milestone 1 (1 000 000) not
        handler.onItemList(message(3, (byte) 0, 250000, (byte) 2,
                (byte) 0, 100000, (byte) 1, (short) 1, "Red Potion", (byte) 4, (short) 1, (short) 2, (byte) 0,
                (byte) 1, 1000000, (byte) 0, (short) 1, "Red Potion", (byte) 4, (short) 1, (short) 5, (byte) 0));
        // The onItemList message sets ItemListWindow.selectedPanel.
        ItemListWindow milestones = ItemListWindow.selectedPanel;
        // Action 8 claims milestone 0, the only one whose 100000 is at most the 250000 spent.
        milestones.onTick(8, 0);
        expectSent(Network.SEND_ITEM_TARGET + ": 1 0");
        // the one not reached opens its rewards instead of a claim
        ItemDetailPanel.instance = null;
        milestones.onTick(7, 1);
        assertTrue(ItemDetailPanel.instance != null);
    }

    @Test
    public void theJourneyShowsItsStations() throws Exception {
        // action 4: the title, then twelve stations, the first two with badges
        Object[] body = new Object[3 + 2 * 12];
        body[0] = (byte) 4;
        body[1] = "Journey";
        body[2] = (byte) 12;
        for (int i = 0; i < 12; i++) {
            body[3 + 2 * i] = "Isle " + i;
            // Stations 0 and 1 get badges 601 and 602; every other station gets -1.
            body[4 + 2 * i] = (short) (i < 2 ? 601 + i : -1);
        }
        handler.readMapAndItems(message(-62, body));
        assertEquals("Isle 11", JourneyScreen.instance.stationNames[11]);
        assertEquals(602, JourneyScreen.instance.stationStates[1]);
        assertEquals(-1, JourneyScreen.instance.stationStates[2]);
    }

    @Test
    public void anAuctionBidIsSentAndTheLeaderShown() throws Exception {
        // The auction compares bidder ids with mainPlayer.id, so the player is given id 7.
        GameScreen.mainPlayer = new AutoPlayer();
        GameScreen.mainPlayer.id = 7;
        // type 0: one lot, id 1: price 10, 20 s, buy-out 200, an Old Cutlass, not led by the player
        handler.handleTableUpdate(message(-25, (byte) 0, (byte) 1, (byte) 1, 10, 20, 200,
                (byte) 3, "Old Cutlass", (short) 5, (short) 1, (byte) 0, (byte) 0));
        AuctionScreen auction = AuctionScreen.current;
        auction.onTick(7, 0);
        // Action 7 bids on lot 1; the body holds the lot id and is matched whole.
        expectSent(Network.SEND_AUCTION + ": -91 1 1");
        // type 1: the player leads at 20, then another bidder at 30
        handler.handleTableUpdate(message(-25, (byte) 1, (byte) 1, (short) 7, 20, 18));
        ChatMessage lot = (ChatMessage) auction.items.get(0);
        assertEquals(1, lot.flags);
        assertEquals(20, lot.inputPane.posX);
        // Bidder 8 is not the player, so flags drop back to 0, and posY takes the new 15.
        handler.handleTableUpdate(message(-25, (byte) 1, (byte) 1, (short) 8, 30, 15));
        assertEquals(0, lot.flags);
        assertEquals(15, lot.inputPane.posY);
    }

    @Test
    public void theDuelLobbyFindsAnOpponentAndBothGetReady() throws Exception {
        // Subtype 0 opens the lobby with level 12 and sets ListMenuScreen.instance.
        handler.onNpcDialog(message(-100, (byte) 0, (short) 12));
        ListMenuScreen lobby = ListMenuScreen.instance;
        assertEquals(12, lobby.levelNumber);
        lobby.onTick(0, 0);
        expectSent(Network.SEND_COMMAND + ": 1");
        // Subtype 3 names the opponent; the lobby then starts its countdown at 30.
        handler.onNpcDialog(message(-100, (byte) 3, "Mira", (byte) 0));
        assertEquals("Mira", lobby.selectedUnit.name);
        assertEquals(30, lobby.countdown);
        // the player ready first: two buttons stay until the other side is ready too
        handler.onNpcDialog(message(-100, (byte) 4, (byte) 1));
        assertEquals(2, lobby.buttons.size());
        // Subtype 4 with 0 after 1 is the other side becoming ready. The buttons are cleared, and
        // both soft keys are enabled.
        handler.onNpcDialog(message(-100, (byte) 4, (byte) 0));
        assertEquals(0, lobby.buttons.size());
        assertTrue(lobby.leftEnabled && lobby.rightEnabled);
    }

    @Test
    public void thePartyRoomIsJoinedAndAMemberMarkedReady() throws Exception {
        // category 0: the room, Mira (900) leading, the player (7) a member
        handler.receiveQuestUpdate(message(18, (byte) 0, (short) 1, "Reef party", (byte) 2,
                (short) 900, "Mira", (short) 5, (short) 7, "Roger", (short) 1));
        DungeonListScreen room = DungeonListScreen.instance;
        assertEquals(2, room.items.size());
        // Action 0 sends REQUEST_ACTION with body 1.
        room.onTick(0, 0);
        expectSent(Network.REQUEST_ACTION + ": 1");
        // category 3: the player ready; an unknown id marks nobody
        handler.receiveQuestUpdate(message(18, (byte) 3, (short) 1, (short) 7));
        handler.receiveQuestUpdate(message(18, (byte) 3, (short) 1, (short) 55));
        // The asserts fix the rows' priorities after both ready updates. The update for 55 matches
        // no member and changes neither row.
        assertEquals(1, ((ChatMessage) room.items.get(0)).priority);
        assertEquals(2, ((ChatMessage) room.items.get(1)).priority);
    }

    @Test
    public void theCollectionBoardOpensFillsAndCloses() throws Exception {
        // Nulled so the board read on the next lines must have been created by the message.
        MainGameView.battleScreen = null;
        // kind 4, action 3: two rows (a piece wanting 3 of id 1, the full board's picture, id 5)
        handler.handleTileData(message(-78, (byte) 4, (byte) 3, (short) 2,
                (short) 8, (short) 1, (short) 2, (short) -50, (short) -45, (short) 3, (short) 3, (short) 0, (short) 22,
                (short) 8, (short) 5, (short) 1, (short) 0, (short) 0, (short) 3, (short) -1, (short) 0, (short) 0));
        Shop board = MainGameView.battleScreen;
        assertTrue(MainGameView.secondScreen == board);
        board.onTick(0, 0);
        // Action 0 sends SET_OPTION with kind 4 and 0.
        expectSent(Network.SET_OPTION + ": 4 0");
        // action 2: the counts; 2 of 3 leave the board open, 3 complete it
        handler.handleTileData(message(-78, (byte) 4, (byte) 2, (byte) 1, (short) 1, (byte) 2));
        assertEquals(2, board.counts[0]);
        assertTrue(!board.active);
        handler.handleTileData(message(-78, (byte) 4, (byte) 2, (byte) 1, (short) 1, (byte) 3));
        assertTrue(board.active);
        // Action 1 closes the board, clearing secondScreen.
        handler.handleTileData(message(-78, (byte) 4, (byte) 1));
        assertTrue(MainGameView.secondScreen == null);
    }

    @Test
    public void aBoardCountFillsRowsOfItsIdInOrderUpToEachCap() {
        Shop board = new Shop((byte) 4);
        // Rows are {id, _, _, _, _, cap, _, _}: two rows for id 7 with cap 3, and one row for id 9
        // with cap -1.
        board.init(new short[][] {{7, 2, 0, 0, 3, 3, 0, 0}, {7, 2, 0, 0, 3, 3, 0, 0}, {9, 1, 0, 0, 3, -1, 0, 0}});
        // Rows of one id fill in order, each up to its cap: 5 of id 7 puts 3 in row 0 and the
        // remaining 2 in row 1. Row 1 is short, so the board is inactive.
        board.applyCounts(new short[] {7}, new byte[] {5});
        assertEquals(3, board.counts[0]);
        assertEquals(2, board.counts[1]);
        assertTrue(!board.active);
        // the picture row (cap -1) never holds the board back
        board.applyCounts(new short[] {7}, new byte[] {6});
        assertTrue(board.active);
        // an empty list only clears the full state
        board.applyCounts(new short[0], new byte[0]);
        assertTrue(!board.active);
        assertEquals(3, board.counts[1]);
    }

    @Test
    public void aPageTappedInThePickerIsSent() throws Exception {
        // seven pages, the third marked: five columns, two rows
        handler.readBytePacket(message(-32, (byte) 7, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        PageMenu pages = (PageMenu) MainGameView.activeScreen;
        assertEquals(5, pages.columns);
        // a press and release on the second row's third place, past the last page, chooses
        // nothing; on its second place (page 7) it sends index 6
        for (int column : new int[] {2, 1}) {
            MainGameView.touchX = pages.visibleRows + column * pages.rowHeight + 5;
            MainGameView.touchY = pages.itemCount + pages.cellHeight + 5;
            // A choice needs a press frame, then a release frame with tapped set; handleTouch is
            // called once for each.
            MainGameView.pointerDown = true;
            pages.handleTouch();
            MainGameView.pointerDown = false;
            MainGameView.tapped = true;
            pages.handleTouch();
        }
        expectSent(Network.SEND_PAGE_CHOICE + ": 0 6");
    }

    @Test
    public void theCardPagerPagesOnAndBackWithinItsCards() throws Exception {
        // Type 9 with two cards, each an int id, a name, six shorts and two ints.
        handler.handleLoadTextList(message(-19, (byte) 9, "Top cards", (byte) 0, (byte) 2,
                1001, "Mira", (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, 5000, 40,
                1002, "Tobin", (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, 7000, 38));
        ItemPagerPanel pager = ItemPagerPanel.instance;
        // pageIndex is private, so it is read by reflection after each tap.
        java.lang.reflect.Field page = ItemPagerPanel.class.getDeclaredField("pageIndex");
        page.setAccessible(true);
        // the right half pages on, and stops at the last card; the left half pages back
        int[] shown = new int[3];
        int[] taps = {GameView.halfWidth + 20, GameView.halfWidth + 20, 20};
        for (int i = 0; i < taps.length; i++) {
            MainGameView.touchX = taps[i];
            MainGameView.touchY = GameView.halfHeight;
            MainGameView.tapped = true;
            pager.handleTouch();
            shown[i] = page.getInt(pager);
        }
        // Two cards give pages 0 and 1: the first right tap moves to 1, the second stays at the
        // last card, and the left tap goes back to 0.
        assertEquals("1 1 0", shown[0] + " " + shown[1] + " " + shown[2]);
    }

    @Test
    public void theMatchTableListsItsRowsAndScrollsWhereItStands() throws Exception {
        // three 1 vs 1, then a 2 vs 2 won by the right side, then a match to come
        handler.readMenuEntries(message(29, (byte) 5,
                (byte) 0, "Mira", "Tobin", (byte) 0, (byte) 0, "Sela", "Oskar", (byte) 1, (byte) 0, "Pell", "Nadia", (byte) 0,
                (byte) 1, "Brann", "Lio", "Maren", "Quill", (byte) 1, (byte) 2, "Roger", "Mira", (byte) -1));
        MatchListPanel table = (MatchListPanel) MainGameView.secondScreen;
        assertEquals(5, table.matches.size());
        // texts holds the row's names in order, so index 3 of the 2 vs 2 row is its fourth name.
        assertEquals("Quill", ((game.entity.NameList) table.matches.get(3)).texts[3]);
        // held inside the table and dragged 60 up, the rows scroll 60 down
        MainGameView.pointerDown = true;
        // x starts at visibleRows and y at itemCount, putting the press inside the table.
        MainGameView.touchX = table.visibleRows + table.topIndex - 20;
        MainGameView.touchY = table.itemCount + 150;
        table.handleTouch();
        MainGameView.touchY -= 60;
        table.handleTouch();
        // The upward drag of 60 is stored as 60 in the scroll bar's health field.
        assertEquals(60, table.scrollBar.health);
    }

    /** A server message: its code, then the values in order (int for a plain number). */
    private static MessageReader message(int code, Object... values) throws IOException {
        // Values are written in order, big-endian as DataOutputStream always writes: a Byte as 1
        // byte, a Short as 2, a String as writeUTF's 2-byte length plus modified UTF-8. Anything
        // else is cast to Integer and written as 4 bytes, so another boxed type throws
        // ClassCastException.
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
        // The code is cast to byte, so negative codes such as -85 pass as their signed byte value.
        return new MessageReader((byte) code, bytes.toByteArray());
    }

    /** Waits for the requests to reach the test's server, then compares them in order. */
    private void expectSent(String... requests) throws InterruptedException {
        // Polls every 20 ms, at most 100 times (about 2 s), until the log holds as many entries as
        // expected.
        for (int i = 0; i < 100 && sent.size() < requests.length; i++) {
            Thread.sleep(20);
        }
        // The extra 100 ms lets any further request arrive, so a request beyond those expected
        // makes the comparison fail.
        Thread.sleep(100);
        assertEquals(String.join("\n", requests), String.join("\n", sent));
    }
}
