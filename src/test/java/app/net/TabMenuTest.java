/*
 * Before each test, the activity is built and NetManager is connected to a loopback server. The
 * main player is replaced by a fresh AutoPlayer with id 7. The bag is filled through readInventory
 * with a sword (type 3, id 1000) and three potions (type 4, id 1), sale prices are set by a -72
 * message, and the tab menu is opened. Each test then selects an item or taps a window, presses a
 * command, and compares the request body read by request with one built by bytes. Where the flow
 * has a second step, it feeds the server's answer to the handler and checks what the client now
 * holds. The peer socket has no read timeout, so request blocks until a frame with the wanted
 * command arrives.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import app.socket.NetManager;
import app.ui.ArchiveDailyWindow;
import app.ui.ArchiveListWindow;
import app.ui.LevelScreen;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import app.ui.SkillTab;
import app.ui.UpgradePanel;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.ItemEntry;
import game.entity.MainItem;
import game.entity.Squad;
import ui2.GameScreen;
import ui2.TabScreen;

/**
 * The character's tab menu as the player uses it: the bag's commands (use, sell, wear), the
 * potential points, the skills and their keys, the quest log, the daily tasks, the equipment
 * sets and the inspect window, each through the program's own screens and handlers; the requests
 * they send are read off a socket standing for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMenuTest {
    private ServerSocket server;
    private DataInputStream requests;
    /**
     * A fresh handler each test; BagTest's helpers fill its item tables.
     */
    private PacketHandler handler;

    @Before
    public void openMenuOnTheBag() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
        Socket peer = server.accept();
        requests = new DataInputStream(peer.getInputStream());
        // A new AutoPlayer is made the main player and added to the players list, so no state is
        // carried over from an earlier test's player.
        GameScreen.mainPlayer = new AutoPlayer();
        GameScreen.mainPlayer.id = 7;
        GameScreen.players.add(GameScreen.mainPlayer);
        AutoPlayer.inventoryList.clear();
        handler = new PacketHandler();
        // Loads the potion's table entry, so the type-4 item below is known to the handler.
        BagTest.potionTable(handler);
        BagTest.Body b = new BagTest.Body();
        b.writeByte(0);
        b.writeByte(3);
        b.writeByte(1);
        BagTest.writeSword(b);
        // Adds the sword from BagTest.writeSword: type 3, one entry.
        handler.readInventory(b.message(100));
        b = new BagTest.Body();
        b.writeByte(0);
        b.writeByte(4);
        b.writeByte(1);
        b.writeShort(1);
        b.writeShort(3);
        // Adds the potions: type 4, one entry with id 1 and a count of 3.
        handler.readInventory(b.message(100));
        b = new BagTest.Body();
        b.writeByte(8);             // sale prices: factor 10, cap 500, 5 a piece
        b.writeShort(10);
        b.writeShort(500);
        b.writeShort(5);
        // Sale prices go in as a -72 server command, with 8 as its leading byte.
        handler.handleServerCommand(b.message(-72));
        // Cleared so that open builds a new menu over this test's bag.
        TabScreen.instance = null;
        TabScreen.open();
    }

    @After
    public void closeServer() throws IOException {
        NetManager.getInstance().close();
        server.close();
    }

    /** The body of the next request with this command (others, such as image requests, are skipped). */
    private byte[] request(byte command) throws IOException {
        // Reads frame after frame (command byte, int length, body) and returns the first body
        // whose command matches; others, such as image requests, are dropped.
        while (true) {
            byte c = requests.readByte();
            byte[] body = new byte[requests.readInt()];
            requests.readFully(body);
            if (c == command) {
                return body;
            }
        }
    }

    /**
     * Bytes and Shorts are written as they are, and anything else is cast to Integer and written
     * as an int, so a String here throws ClassCastException.
     */
    private static byte[] bytes(Object... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        for (Object v : values) {
            if (v instanceof Byte) {
                d.writeByte((Byte) v);
            } else if (v instanceof Short) {
                d.writeShort((Short) v);
            } else {
                d.writeInt((Integer) v);
            }
        }
        return out.toByteArray();
    }

    /** Taps the bag's cell of the item: it is selected and its commands are offered. */
    private void select(MainItem item) {
        // The bag tab's state is the selected item's index in inventoryList, and -1 when the item
        // is not there.
        MainGameView.shopTabA.state = AutoPlayer.inventoryList.indexOf(item);
        // Rebuilding the sub-items for that selection gives the command buttons the tests press by
        // index.
        MainGameView.shopTabA.setSubItems(MainGameView.shopTabA.buildItems());
    }

    private MainItem item(int type, int id) {
        return MainItem.findByTypeAndId((byte) type, (short) id, AutoPlayer.inventoryList);
    }

    @Test
    public void usingAPotionAsksTheServerAndTheHpItSendsShows() throws Exception {
        select(item(4, 1));
        // For a potion, the first command is use.
        MenuItem2 use = (MenuItem2) MainGameView.shopTabA.subItems.get(0);
        use.activate();
        // The use request carries the item's id 1 as a short, then its type 4 as a byte.
        assertArrayEquals(bytes((short) 1, (byte) 4), request(Network.SEND_ITEM_USE));

        GameScreen.mainPlayer.hp = 60;
        BagTest.Body b = new BagTest.Body();
        b.writeShort(7);
        b.writeByte(0);
        b.writeInt(110);
        b.writeInt(0);
        b.writeInt(50);
        // A -44 health message for player 7 with hp 110; it replaces the 60 set just before.
        handler.readEntityHealth(b.message(-44));
        assertEquals(110, GameScreen.mainPlayer.hp);
    }

    @Test
    public void sellingAsksWithThePriceRuleThenSellsAndTheItemGoes() throws Exception {
        select(item(3, 1000));
        // The second command on the sword is sell, which first asks for confirmation with the
        // price.
        MenuItem2 sell = (MenuItem2) MainGameView.shopTabA.subItems.get(1);
        sell.activate();
        MsgDialog ask = (MsgDialog) MainGameView.activeScreen;
        // equipment: (quality 0 * 2 + level 1 / 10 + 1) * 10 + 30
        assertTrue(String.join(" ", ask.labels).contains("40"));
        ((MenuItem2) ask.buttons.get(0)).activate();
        // The sell request: a byte 0, the id 1000, the type 3, then the count 1 as an int.
        assertArrayEquals(bytes((byte) 0, (short) 1000, (byte) 3, 1), request(Network.SEND_ITEM_ACTION));

        BagTest.Body b = new BagTest.Body();
        b.writeByte(2);
        b.writeByte(3);
        b.writeShort(1000);
        // A leading byte 2 in the inventory message removes type 3, id 1000 from the bag.
        handler.readInventory(b.message(100));
        assertNull(item(3, 1000));
    }

    @Test
    public void aStackSellsNoMoreThanTheBagHoldsAtFiveAPiece() throws Exception {
        select(item(4, 1));
        ((MenuItem2) MainGameView.shopTabA.subItems.get(1)).activate();
        app.ui.Dialog howMany = (app.ui.Dialog) MainGameView.activeScreen;
        // 9 is asked for, but only 3 are held, so the count sent and priced is 3. At 3 x 5 = 15
        // the 500 cap is not reached.
        howMany.messageField.setText("9");
        howMany.buttonB.activate();
        MsgDialog ask = (MsgDialog) MainGameView.activeScreen;
        // 3 potions held: 3 x 5
        assertTrue(String.join(" ", ask.labels).contains("15"));
        ((MenuItem2) ask.buttons.get(0)).activate();
        assertArrayEquals(bytes((byte) 0, (short) 1, (byte) 4, 3), request(Network.SEND_ITEM_ACTION));
    }

    @Test
    public void withNothingSelectedTheBagOffersNoCommandsAndBulkSellFindsNoWhiteGear() throws Exception {
        // A null list leaves the bag with no commands rather than failing.
        MainGameView.shopTabA.setSubItems(null);
        assertEquals(0, MainGameView.shopTabA.subItems.size());
        // With the only equipment gone, bulk sell has nothing to collect and shows a message
        // dialog instead.
        AutoPlayer.inventoryList.remove(item(3, 1000));
        app.ui.ShopTab.sellOneButton.activate();
        assertEquals(0, app.ui.ShopTab.sellVector.size());
        assertTrue(MainGameView.activeScreen instanceof MsgDialog);
    }

    @Test
    public void wearingAsksTheServerAndTheWornGearAndStatsItSendsShow() throws Exception {
        // For equipment, the first command is wear, sent as SEND_ITEM_DETAIL with the id and type.
        select(item(3, 1000));
        ((MenuItem2) MainGameView.shopTabA.subItems.get(0)).activate();
        assertArrayEquals(bytes((short) 1000, (byte) 3), request(Network.SEND_ITEM_DETAIL));

        BagTest.Body b = new BagTest.Body();
        b.writeShort(7);
        b.writeByte(0);
        b.writeShort(-1);
        b.writeShort(-1);
        b.writeByte(1);
        b.writeByte(1);
        BagTest.writeSword(b);
        b.writeShort(2);
        // A -86 message for player 7 naming the sword as worn; it shows under equipment key "0".
        handler.handleCharWearing(b.message(-86));
        assertEquals("Iron Sword", ((MainItem) GameScreen.mainPlayer.equipped.get("0")).name);
    }

    /** The main character's message with two attribute groups at these levels and attack. */
    private void mainCharacter(int strength, int attack, int skillPoints) throws IOException {
        // Player 7 with fixed stats. The skillPoints argument goes into the short after the first
        // group of ints, strength into group 0's level byte, and attack into the int of the single
        // stat entry.
        BagTest.Body b = new BagTest.Body();
        b.writeShort(7);
        b.writeUTF("Roger");
        b.writeInt(120);
        b.writeInt(60);
        b.writeInt(0);
        b.writeInt(100);
        b.writeShort(10);
        b.writeShort(5);
        b.writeShort(10);
        b.writeShort(4);
        b.writeInt(0);
        b.writeByte(0);
        b.writeInt(0);
        b.writeShort(skillPoints);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(2);
        b.writeByte(2);             // groups
        // Two attribute groups, each with the same fields after its name.
        for (String name : new String[] {"Strength", "Toughness"}) {
            b.writeUTF(name);
            b.writeShort(0);
            b.writeShort(0);
            b.writeByte(1);
            b.writeByte(0);
            b.writeInt(2);
        }
        b.writeShort(1);
        b.writeByte(2);             // levels, then bonuses
        b.writeByte(strength);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(1);             // stats: attack
        b.writeByte(0);
        b.writeInt(attack);
        b.writeShort(60);
        b.writeShort(60);
        b.writeShort(0);
        b.writeShort(1);
        handler.loadMainCharacter(b.message(31));
    }

    /**
     * A -89 message for player 7 giving the potential points left.
     */
    private void potentialPoints(int points) throws IOException {
        BagTest.Body b = new BagTest.Body();
        b.writeShort(7);
        b.writeByte(0);
        b.writeByte(0);
        b.writeShort(points);
        handler.onItemAttribute(b.message(-89));
    }

    @Test
    public void aPotentialPointGoesToTheGroupAndTheServersLevelsAndStatsShow() throws Exception {
        mainCharacter(0, 10, 0);
        potentialPoints(1);
        // Tab 2 is the stats panel; state 0 selects group 0, and onTick(0, 0) adds a point to it.
        UpgradePanel stats = (UpgradePanel) MainGameView.tabScreen.tabs.get(2);
        stats.state = 0;
        stats.onTick(0, 0);
        // The request names group 0 and one point.
        assertArrayEquals(bytes((byte) 0, (short) 1), request(Network.SEND_UPGRADE));

        // The server's new figures, group 0 at level 1 with attack 12 and no points left, replace
        // the old ones on the client.
        mainCharacter(1, 12, 0);
        potentialPoints(0);
        assertEquals(1, AutoPlayer.slotItems[0].level);
        assertEquals(12, ((game.entity.Notice) GameScreen.mainPlayer.allInfoList.get(0)).amount);
        assertEquals(0, AutoPlayer.pointsLeft);
    }

    @Test
    public void withNoPotentialPointsLeftTheClientSaysSoAndSendsNothing() throws Exception {
        mainCharacter(0, 10, 0);
        potentialPoints(0);
        UpgradePanel stats = (UpgradePanel) MainGameView.tabScreen.tabs.get(2);
        stats.state = 0;
        stats.onTick(0, 0);
        assertTrue(MainGameView.activeScreen instanceof MsgDialog);
        // A known request is sent by hand, so if onTick had sent one, request would return that
        // earlier frame and the bytes would not match (9, 9).
        Network.getInstance().sendUpgrade((byte) 9, (short) 9);
        assertArrayEquals(bytes((byte) 9, (short) 9), request(Network.SEND_UPGRADE));
    }

    @Test
    public void aSkillPointIsAddedAndTheSkillIsBoundToAKey() throws Exception {
        mainCharacter(0, 10, 1);
        BagTest.Body b = new BagTest.Body();
        b.writeByte(3);             // the skill list: Slash, level 1
        b.writeByte(1);
        b.writeShort(0);
        b.writeShort(0);
        b.writeShort(0);
        b.writeByte(1);
        b.writeByte(1);
        b.writeUTF("Slash");
        b.writeShort(1);
        b.writeShort(1);
        b.writeByte(0);
        b.writeShort(0);
        b.writeInt(0);
        b.writeShort(10);
        b.writeInt(0);
        b.writeByte(0);
        b.writeUTF("Hits one enemy");
        b.writeByte(0);
        b.writeShort(48);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(0);
        // The skill list arrives as a -72 server command with 3 as its leading byte, giving one
        // skill, "Slash" at level 1.
        handler.handleServerCommand(b.message(-72));
        // Tab 3 is the skill tab; opening it and selecting row 0 picks "Slash".
        SkillTab skills = (SkillTab) MainGameView.tabScreen.tabs.get(3);
        skills.onOpen();
        skills.state = 0;
        skills.selectCurrent();

        // one point: the client asks to confirm, then adds it
        SkillTab.skillButton.activate();
        ((MenuItem2) ((MsgDialog) MainGameView.activeScreen).buttons.get(0)).activate();
        // After confirming, the client sends the skill's index 0 and one point.
        assertArrayEquals(bytes((short) 0, (short) 1), request(Network.SEND_ACTION));

        SkillTab.closeButton.activate();
        // Back in the tab, onTick(4, 1) binds the selected skill to key column 1 of the active row
        // in targetGrid.
        skills.onTick(4, 1);
        Companion slash = (Companion) AutoPlayer.skillList.get(0);
        assertEquals(slash.subId, AutoPlayer.targetGrid[AutoPlayer.activeRow][1].request.id);
    }

    @Test
    public void theQuestLogListsTheServersQuestsAndOpensOne() throws Exception {
        BagTest.Body b = new BagTest.Body();
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(1);
        b.writeShort(1);
        b.writeByte(1);
        b.writeByte(0);
        b.writeUTF("Driftwood");
        b.writeShort(900);
        b.writeUTF("Bring it to Mira");
        b.writeUTF("The shipwright needs wood.");
        b.writeByte(1);
        b.writeByte(0);
        b.writeUTF("Collect 10 driftwood");
        b.writeShort(1);
        b.writeByte(0);
        // A quest list (command 21) with one quest, "Driftwood", goes into AutoPlayer.questList.
        handler.readQuestList(b.message(21));
        assertEquals(1, AutoPlayer.questList.size());

        // Tab 4 lists the quests; opening the first shows its text in a message dialog.
        ArchiveListWindow quests = (ArchiveListWindow) MainGameView.tabScreen.tabs.get(4);
        quests.selectItem(0);
        quests.openItem();
        assertTrue(MainGameView.activeScreen instanceof MsgDialog);
    }

    @Test
    public void aFinishedDailyTaskIsClaimedAndTheServersAnswerMarksIt() throws Exception {
        // the window may come before the tab menu has loaded its pictures (an NPC's dialog)
        game.GameUi.iconFrameImage = null;
        BagTest.Body b = new BagTest.Body();
        b.writeByte(0);
        b.writeUTF("Daily tasks");
        b.writeByte(1);
        b.writeUTF("Crabs");
        b.writeUTF("Beat 5 crabs");
        b.writeInt(5);
        b.writeInt(5);
        b.writeShort(0);
        b.writeByte(ItemEntry.TYPE_SINGLE);
        // A -39 message with leading byte 0 opens the daily-task window as the second screen, with
        // one task at 5 of 5 done. Building that window also loads the frame image that was
        // cleared above.
        handler.readStatsUpdate(b.message(-39));
        ArchiveDailyWindow daily = (ArchiveDailyWindow) MainGameView.secondScreen;
        assertTrue(game.GameUi.iconFrameImage != null);
        // a tap on the first row, a task ready to claim, claims it
        MainGameView.touchX = daily.visibleRows + 40;
        MainGameView.touchY = daily.itemCount + 48;
        MainGameView.tapped = true;
        daily.handleTouch();
        // The claim request sends row 0 with a byte 1.
        assertArrayEquals(bytes((short) 0, (byte) 1), request(Network.SEND_SELECT));

        b = new BagTest.Body();
        b.writeByte(1);
        b.writeByte(0);
        b.writeByte(0);
        // A -39 message with leading byte 1 answers for row 0, setting that entry's kind to 0.
        handler.readStatsUpdate(b.message(-39));
        assertEquals(0, ((ItemEntry) ArchiveDailyWindow.archiveList.get(0)).kind);
    }

    @Test
    public void theWornGearIsSavedAsASetAndPutBackOn() throws Exception {
        GameScreen.mainPlayer.equipped.put("0", item(3, 1000));
        LevelScreen equipment = (LevelScreen) MainGameView.tabScreen.tabs.get(1);
        // Tab 1 is equipment; onTick(2, 0) saves the worn gear as a set, and key "0" maps to the
        // set's slot 0.
        equipment.onTick(2, 0);
        Squad set = (Squad) AutoPlayer.uniformList.get(0);
        assertEquals(1000, set.slots[0]);

        GameScreen.mainPlayer.equipped.remove("0");
        // With the sword taken off, wearing the next set asks the server to put the sword (1000,
        // type 3) back on.
        GameScreen.wearNextSet();
        assertArrayEquals(bytes((short) 1000, (byte) 3), request(Network.SEND_ITEM_ACTION));
    }

    @Test
    public void changingTheGearInSlotNineLooksForItsKindInTheBag() throws Exception {
        // The sword is put in slot "9" so that the change button looks in the bag for gear of that
        // kind.
        GameScreen.mainPlayer.equipped.put("9", item(3, 1000));
        LevelScreen equipment = (LevelScreen) MainGameView.tabScreen.tabs.get(1);
        // the first tap in slot 9 selects it, the second presses the change button
        MainGameView.touchX = LevelScreen.slotCoords[9][0] + equipment.scratchX / 2;
        MainGameView.touchY = LevelScreen.slotCoords[9][1] + equipment.scratchX / 2;
        for (int tap = 0; tap < 2; tap++) {
            MainGameView.tapped = true;
            equipment.handleTouch();
        }
        // the bag's one sword of that kind has a minLevel (1) the player doesn't match, so none is offered
        MsgDialog shown = (MsgDialog) MainGameView.activeScreen;
        assertEquals(game.GameStrings.noSimilarEquipment, String.join(" ", shown.labels));
    }
}
