/*
 * Runs chat, friend, party, mentorship and trade flows under Robolectric by starting the
 * GameMidlet activity, feeding server messages built by message() into PacketHandler, and driving
 * screens through onTick, touch handling and menu options. Requests are checked in the frames
 * NetManager holds in its queue. That queue is reached by reflection and cleared before each test,
 * so the counts start at zero. Much of the state lives in static fields of screens and player
 * classes, so tests set what they rely on and put back shared switches they change.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.List;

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
import game.entity.AutoPlayer;
import ui2.GameScreen;
import ui2.ServerSelectScreen;

/**
 * The chat job through the program's own classes: the chat bar, the chat window's tabs and the
 * server's chat messages. Requests are read from the frames the client has queued to send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChatJobTest {
    /**
     * The singleton's own list, not a copy, so clearing it here empties the real queue.
     */
    private List<byte[]> sent;

    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Runs the activity's whole start-up before each test; frames queued during it are dropped
        // by the clear below.
        Robolectric.buildActivity(GameMidlet.class).setup();
        Field waiting = NetManager.class.getDeclaredField("waiting");
        waiting.setAccessible(true);
        sent = (List<byte[]>) waiting.get(NetManager.getInstance());
        // A fresh main player with every name field set to "Roger", so whichever field a screen
        // reads, it gets the same name.
        GameScreen.mainPlayer = new AutoPlayer();
        GameScreen.mainPlayer.name = GameScreen.mainPlayer.displayName = GameScreen.mainPlayer.playerName = GameScreen.mainPlayer.charName = "Roger";
        sent.clear();
    }

    /** The body of the last request sent with this command code; fails if there is none. */
    private DataInputStream lastSent(byte command) {
        // Walks backwards so that when a command was sent more than once, the newest frame is
        // returned.
        for (int i = sent.size() - 1; i >= 0; i--) {
            byte[] frame = sent.get(i);
            if (frame[0] == command) {
                // Skips the 5-byte header (command byte plus int length), so the stream starts at
                // the first body field.
                return new DataInputStream(new ByteArrayInputStream(frame, 5, frame.length - 5));
            }
        }
        throw new AssertionError("no request " + command + " sent");
    }

    private int count(byte command) {
        int n = 0;
        for (byte[] frame : sent) {
            if (frame[0] == command) {
                n++;
            }
        }
        return n;
    }

    /**
     * Encodes each field by its boxed type: String as UTF, Short as 2 bytes, Integer as 4, and
     * anything else is cast to Byte. A bare number like 900 is therefore written as a 4-byte int,
     * and a single byte needs a (byte) cast.
     */
    private static MessageReader message(int command, Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof String) {
                out.writeUTF((String) f);
            } else if (f instanceof Short) {
                out.writeShort((Short) f);
            } else if (f instanceof Integer) {
                out.writeInt((Integer) f);
            } else {
                out.writeByte((Byte) f);
            }
        }
        return new MessageReader((byte) command, bytes.toByteArray());
    }

    @Test
    public void publicMessageGoesOutAndShowsOverTheHeadButAnEmptyOneIsNotSent() throws Exception {
        ChatPanel bar = ChatPanel.getInstance();
        bar.toggleChat();
        assertTrue(ChatPanel.chatOpen);
        bar.chatField.setText("");
        bar.sendChat();
        assertEquals(0, count(Network.SEND_CHAT_MESSAGE));

        bar.toggleChat();
        bar.chatField.setText("Hello island");
        bar.sendChat();
        assertEquals("Hello island", lastSent(Network.SEND_CHAT_MESSAGE).readUTF());
        assertEquals("", bar.chatField.getText());
        // After a state update, the player's speech bubble holds the sent text as its first line.
        GameScreen.mainPlayer.updateState();
        assertNotNull(GameScreen.mainPlayer.bubble);
        assertEquals("Hello island", GameScreen.mainPlayer.bubble.lines[0]);
    }

    /**
     * Also selects the found tab in the chat screen, so a later onTick acts on that tab; returns
     * null when no tab has the name.
     */
    private ChatDetail tab(String name) {
        for (int i = 0; i < MainGameView.chatScreen.entries.size(); i++) {
            ChatDetail tab = (ChatDetail) MainGameView.chatScreen.entries.get(i);
            if (tab.name.equals(name)) {
                MainGameView.chatScreen.selectEntry(i);
                return tab;
            }
        }
        return null;
    }

    @Test
    public void privateMessageFromMiraOpensHerTabWhereTheAnswerGoesToHer() throws Exception {
        // Command 23 carries the sender and then the text; the new tab's first entry joins them as
        // "Mira: Hi Roger".
        new PacketHandler().readChatMessage(message(23, "Mira", "Hi Roger"));
        ChatDetail mira = tab("Mira");
        assertNotNull(mira);
        assertEquals("Mira: Hi Roger", ((ArchiveItem) mira.entries.get(0)).title);

        mira.inputField.setText("");
        // Action 3 sends the selected tab's input; with an empty field no frame is queued.
        MainGameView.chatScreen.onTick(3, 0);
        assertEquals(0, count(Network.SEND_MESSAGE));
        mira.inputField.setText("Where is the treasure?");
        MainGameView.chatScreen.onTick(3, 0);
        // The body is the recipient and then the text, and the sent line is added to the tab as
        // its second entry.
        DataInputStream body = lastSent(Network.SEND_MESSAGE);
        assertEquals("Mira", body.readUTF());
        assertEquals("Where is the treasure?", body.readUTF());
        assertEquals(2, mira.entries.size());
    }

    @Test
    public void theChatWindowOpenedBeforeAnyConversationRunsItsFramesAndTaps() throws Exception {
        MainGameView.gameScreen.onTick(7, 0);      // the side menu's chat row
        ui2.ChatTabScreen chat = MainGameView.chatScreen;
        assertEquals(chat, MainGameView.currentScreen);
        assertNull(chat.selectedEntry);            // no tab to select yet
        // A tap in the list with no tab selected, followed by a frame update, must leave the
        // window open and add no tab.
        MainGameView.touchX = chat.listX + 10;     // a tap in the empty message area
        MainGameView.touchY = chat.listY + 40;
        MainGameView.tapped = true;
        chat.handleTouch();
        chat.onCreate();                           // the window's frame update
        assertEquals(chat, MainGameView.currentScreen);
        assertEquals(0, chat.entries.size());
    }

    @Test
    public void blockingStrangersDropsNewConversationsButNotOpenTabsOrFriends() throws Exception {
        SpamOptionsPanel.open();
        MainGameView.activeScreen = null;
        SpamOptionsPanel.optionStates[1] = 0;   // "strangers write to me" unticked
        ServerSelectScreen.friendsLoaded = true;
        AutoPlayer.friendList.clear();
        PacketHandler handler = new PacketHandler();
        handler.readChatMessage(message(23, "Stranger", "psst"));
        assertNull(tab("Stranger"));

        // Mira's tab exists from a message that arrived while strangers were allowed, so her next
        // message lands in it even with the block on.
        SpamOptionsPanel.optionStates[1] = 1;                 // her tab opened before the block
        handler.readChatMessage(message(23, "Mira", "Hi"));
        SpamOptionsPanel.optionStates[1] = 0;
        handler.readChatMessage(message(23, "Mira", "Still here"));
        assertEquals(2, tab("Mira").entries.size());

        game.entity.ChatMessage friend = new game.entity.ChatMessage(900);
        friend.name = "Nami";
        // A sender on the friend list gets a new tab despite the block.
        AutoPlayer.friendList.add(friend);
        handler.readChatMessage(message(23, "Nami", "A friend"));
        assertNotNull(tab("Nami"));
        // optionStates is static, so the option is set back for the other tests.
        SpamOptionsPanel.optionStates[1] = 1;
    }

    @Test
    public void acceptingMirasFriendInvitationFromTheInboxShowsHerInTheFriendList() throws Exception {
        PacketHandler handler = new PacketHandler();
        // Sub-command 0 of -103 with id 900 as a short and a name becomes the inbox's last row,
        // with msgType 0.
        handler.onItemUpdate(message(-103, (byte) 0, (short) 900, "Mira"));
        ui2.ItemPanel inbox = MainGameView.itemPanel;
        int row = inbox.items.size() - 1;
        game.entity.ChatMessage invitation = (game.entity.ChatMessage) inbox.items.get(row);
        assertEquals("Mira", invitation.name);
        assertEquals(0, invitation.msgType);
        inbox.selectedIndex = row;
        inbox.onTick(15, 0);                       // the row's menu: view (accept) and back
        // Accepting queues item op 3 with the id as an int and removes the invitation row from the
        // inbox.
        MainGameView.menuOptions.optionView.activate();
        DataInputStream accept = lastSent(Network.SEND_ITEM_OP);
        assertEquals(3, accept.readByte());
        assertEquals(900, accept.readInt());
        assertEquals(-1, inbox.items.indexOf(invitation));

        // Sub-command 2 is a friend list with a count of 1; loading it fills friendList, sets
        // friendsLoaded and brings up the friend screen.
        handler.onItemUpdate(message(-103, (byte) 2, (byte) 1, 900, "Mira", (short) 5, (short) 0, (short) 0, (short) 0, (byte) 1, "Start Island", (short) 0));
        assertEquals(1, AutoPlayer.friendList.size());
        assertEquals("Mira", ((game.entity.ChatMessage) AutoPlayer.friendList.get(0)).name);
        assertTrue(ServerSelectScreen.friendsLoaded);
        assertEquals(ServerSelectScreen.getInstance(), MainGameView.currentScreen);
    }

    @Test
    public void joiningAFriendsPartyListsTheMembersAndTheirHpOnTheSideMenusPartyRow() throws Exception {
        game.entity.ChatMessage mira = new game.entity.ChatMessage(900);
        mira.name = "Mira";
        AutoPlayer.friendList.clear();
        AutoPlayer.friendList.add(mira);
        ServerSelectScreen friends = ServerSelectScreen.getInstance();
        // With the friend screen showing the static friend list and Mira selected, action 10
        // queues server action 1 with her int id.
        friends.items = AutoPlayer.friendList;
        friends.selectedItem = mira;
        friends.onTick(10, 0);                     // the row menu's join
        DataInputStream join = lastSent(Network.SEND_SERVER_ACTION);
        assertEquals(1, join.readByte());
        assertEquals(900, join.readInt());

        // A map player with id 900 supplies the hp shown on the party row; it is removed right
        // after the packet so other tests don't meet it.
        game.entity.Player onMap = new game.entity.Player();
        onMap.id = 900;
        onMap.name = "Mira";
        onMap.hp = 150;
        onMap.maxHp = 200;
        GameScreen.players.add(onMap);
        // Sub-command 5 of packet 65 lists 2 members; Mira's entry takes stat1 = 150 and stat2 =
        // 200 from the map player's hp and max hp.
        new PacketHandler().handleInventoryPacket(message(65, (byte) 5, (byte) 2,
                (short) 900, "Mira", (short) 1, (byte) 1, (byte) 0,
                (short) 7, "Roger", (short) 1, (byte) 0, (byte) 0));
        GameScreen.players.remove(onMap);
        assertEquals(2, AutoPlayer.partyList.size());
        game.entity.ChatMessage member = (game.entity.ChatMessage) AutoPlayer.partyList.get(0);
        assertEquals("Mira", member.name);
        assertEquals(150, member.stat1);
        assertEquals(200, member.stat2);

        // Side-menu row 6 opens the action menu, and its items are the party list itself.
        MainGameView.gameScreen.onTick(6, 0);
        assertEquals(ui2.ActionMenuScreen.getInstance(), MainGameView.currentScreen);
        assertEquals(AutoPlayer.partyList, ui2.ActionMenuScreen.getInstance().items);
    }

    @Test
    public void theMentorshipWindowOpensOnItsListsAndAMastersCardAsksHerToTeach() throws Exception {
        // gap texts of GameStrings (null until the texts are given) that the window's tabs need
        game.GameStrings.labelHeader = game.GameStrings.labelList = game.GameStrings.labelInput = "tab";
        game.GameStrings.labelDefault = "close";
        game.GameStrings.tabNames = new String[0];
        game.GameStrings.itemNames = new String[0];
        MainGameView.gameScreen.onTick(14, 0);    // the side menu's master-and-disciple row
        assertEquals(2, count(Network.REQUEST_PANEL));

        PacketHandler handler = new PacketHandler();
        // Sub-command 2 of -58 fills the cards with one entry, Mira; sub-command 3 then sets
        // relationTitle to 2 and shows the relation screen.
        handler.handleClanMessage(message(-58, (byte) 2, (byte) 1,
                "Mira", "Mira", (short) 0, (short) 0, (short) 0, (byte) 1, (short) 5, "Start Island", (byte) 1));
        handler.handleClanMessage(message(-58, (byte) 3, (byte) 2, (byte) 0, (short) 0, (short) 0, (byte) 0));
        assertEquals(2, AutoPlayer.relationTitle);
        assertEquals(MainGameView.relationScreen, MainGameView.currentScreen);
        game.entity.ChatMessage mira = (game.entity.ChatMessage) ui2.CardListMenu.cards.get(0);
        assertEquals("Mira", mira.name);

        new MemberLiteScreen(mira).onTick(7, 0);  // the card's ask
        assertEquals(0, lastSent(Network.SEND_MEMBER_ID).readByte());
    }

    @Test
    public void aTradeFromTheInboxShowsMirasGoldAndLocksAndConfirms() throws Exception {
        PacketHandler handler = new PacketHandler();
        // Sub-command 6 of message 33 is a trade invitation from id 900; it lands as the inbox's
        // last row, and action 15 opens that row's menu.
        handler.handleUiUpdate(message(33, (byte) 6, (byte) 1, (short) 900, "Mira"));
        ui2.ItemPanel inbox = MainGameView.itemPanel;
        inbox.selectedIndex = inbox.items.size() - 1;
        inbox.onTick(15, 0);
        MainGameView.menuOptions.optionSend.activate();     // accept the trade invitation
        DataInputStream accept = lastSent(Network.SEND_ITEM_ACTION);
        assertEquals(6, accept.readByte());
        // This acceptance carries the inviter's id as a short, unlike the friend op, which carries
        // an int.
        assertEquals(900, accept.readShort());

        handler.handleUiUpdate(message(33, (byte) 0, (byte) 0, "Mira"));
        ui2.TradePanel trade = ui2.TradePanel.instance3;
        assertEquals(trade, MainGameView.currentScreen);
        // The last field, 10, becomes the gold on Mira's side.
        handler.handleUiUpdate(message(33, (byte) 1, (byte) 1, (byte) 6, 10));
        assertEquals(10, trade.remoteTrade.gold);           // Mira's gold shows on her side
        handler.handleUiUpdate(message(33, (byte) 2, (byte) 1, "A fair price"));
        assertEquals("A fair price", trade.remoteTrade.pendingName);

        trade.onTick(1, 0);                                 // lock
        assertEquals(3, lastSent(Network.SEND_COMMAND).readByte());
        // Sub-command 3 moves the local side's tradeState to 1 before the confirm.
        handler.handleUiUpdate(message(33, (byte) 3, (byte) 0));
        assertEquals(1, trade.localTrade.tradeState);
        trade.onTick(4, 0);                                 // confirm
        assertEquals(4, lastSent(Network.SEND_COMMAND).readByte());
        // Sub-command 5 ends the trade and returns to the game screen.
        handler.handleUiUpdate(message(33, (byte) 5, (byte) 0, "Trade done"));
        assertEquals(MainGameView.gameScreen, MainGameView.currentScreen);
    }
}
