/*
 * Tests of the shop, chest, upgrade, refine, forge, recipe, outfit, station and combine windows.
 * Each test passes a server message body built with DataOutputStream to a PacketHandler method,
 * presses the window's buttons or action codes, and reads the requests the client sends back. One
 * loopback connection serves the whole class: @BeforeClass connects NetManager and accepts it, and
 * next() reads requests synchronously, passing over image requests. currentScreen is saved before
 * each test and put back after it, and every test sets up the activity again itself.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.silvershield.haitacVN.GameMidlet;

import app.core.NamedList;
import app.game.MainGameView;
import app.io.MessageReader;
import app.net.Network;
import app.net.PacketDispatcher;
import app.net.PacketHandler;
import app.socket.NetManager;
import game.entity.Gem;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.TimedItem;
import game.buff.Companion;
import ui2.ScreenUpgrade;
import ui2.ScreenJoinItem;
import ui2.Session;
import ui2.SkillUpgradeScreen;
import ui2.SlotMenu;
import ui2.SplitScreen;
import ui2.WindowBase;

/**
 * The shop and chest jobs as the screens run them: the server's shop message (12) opens a shop
 * tab beside the bag; buying asks for a quantity and sends it; the chest's bag tab puts an item
 * in, the chest tab takes it out. The requests are read off a socket standing in for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsJobTest {
    /**
     * Static and shared by every test, so a request one test leaves unread is the next one a later
     * test's next() sees.
     */
    private static ServerSocket server;
    private static Socket peer;
    private static DataInputStream in;

    @BeforeClass
    public static void connect() throws Exception {
        // Backlog 1 is enough for the single connection.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The dispatcher is set before connecting, so whatever arrives on the connection has
        // somewhere to go.
        NetManager.getInstance().setDispatcher(PacketDispatcher.getInstance());
        // connect returns while the connection waits in the backlog, so the accept on the next
        // line does not block.
        NetManager.getInstance().connect("127.0.0.1", server.getLocalPort());
        peer = server.accept();
        // A 5 s read timeout makes next() throw if an expected request never comes, instead of
        // blocking forever.
        peer.setSoTimeout(5000);
        in = new DataInputStream(peer.getInputStream());
    }

    @AfterClass
    public static void close() throws Exception {
        NetManager.getInstance().close();
        server.close();
    }

    private WindowBase screenBefore;

    /** The windows a test opens stay its own: the next test starts from the screen before it. */
    @Before
    public void keepScreen() {
        screenBefore = MainGameView.currentScreen;
    }

    @After
    public void restoreScreen() {
        MainGameView.currentScreen = screenBefore;
    }

    /** The body of the next request of this command (the screens' image requests are passed over). */
    private static DataInputStream next(byte command) throws Exception {
        // Frames are a command byte, an int length and the body. Frames of the wanted command
        // return at once; any other must be REQUEST_IMAGE or the assert fails, so a stray request
        // of a third command fails the test.
        while (true) {
            byte c = in.readByte();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            if (c == command) {
                return new DataInputStream(new ByteArrayInputStream(body));
            }
            assertEquals(Network.REQUEST_IMAGE, c);
        }
    }

    /**
     * Shared buffer behind body(). Every body() call replaces it, so a test must turn it into a
     * MessageReader before calling body() or materialTable again.
     */
    private static ByteArrayOutputStream bytes;

    private static DataOutputStream body() {
        bytes = new ByteArrayOutputStream();
        return new DataOutputStream(bytes);
    }

    @Test
    public void buyingAskedQuantityOnceUntilTheCooldownEnds() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        // the potion table: one potion, id 1, price 10
        DataOutputStream t = body();
        t.writeShort(1);
        t.writeShort(1);
        t.writeShort(1);
        t.writeUTF("Red Potion");
        t.writeByte(0);
        t.writeInt(10);
        t.writeShort(50);
        t.writeShort(50);
        t.writeShort(0);
        t.writeShort(0);
        t.writeByte(0);
        t.writeUTF("");
        t.writeUTF("Restores 50 hp");
        // Loads the potion table as type 4, so the shop message that follows can resolve template
        // 1.
        Gem.loadData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), false, (byte) 4);
        DataOutputStream b = body();
        b.writeByte(1);         // shop tab
        b.writeUTF("Baro's shop");
        b.writeByte(4);         // potions
        b.writeShort(1);
        b.writeShort(1);        // template id
        b.writeShort(1);        // amount
        // Shop tab 1, named, type 4, one row: template 1, amount 1.
        new PacketHandler().receiveShopItems(new MessageReader((byte) 12, bytes.toByteArray()));

        // The shop opens as tab 1; tab 0 is the shared shopTab.
        ShopTab2 shop = (ShopTab2) MainGameView.tabScreen.tabs.get(1);
        assertTrue(MainGameView.tabScreen.tabs.get(0) == MainGameView.shopTab);
        assertEquals(1, shop.items.size());
        MainItem potion = (MainItem) shop.items.get(0);
        // rowCount takes the price of 10 from the potion table.
        assertEquals(10, potion.rowCount);
        shop.state = 0;
        shop.buildItems();
        // the item's button asks for a quantity: x1, x5, x20
        shop.onTick(4, 0);
        assertTrue(MainGameView.activeScreen != null);
        // Action 14 with argument 5 buys five. A second press at once is refused by the cooldown;
        // five onCreate frames let it run out before the x1 press.
        shop.onTick(14, 5);
        // a second press before the cooldown has run out sends nothing
        shop.onTick(14, 5);
        for (int i = 0; i < 5; i++) {
            shop.onCreate();
        }
        shop.onTick(14, 1);
        DataInputStream r = next(Network.SEND_BUY_ITEM);
        assertEquals(1, r.readByte());
        assertEquals(1, r.readShort());
        assertEquals(5, r.readShort());
        assertEquals(4, r.readByte());
        // next() returns the first SEND_BUY_ITEM left in the stream. The second read finding
        // quantity 1 proves the repeated x5 press sent nothing.
        r = next(Network.SEND_BUY_ITEM);
        r.readByte();
        r.readShort();
        assertEquals(1, r.readShort());
    }

    @Test
    public void theChestsBagTabPutsAndTheChestTakesBack() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        TimedItem sword = new TimedItem((byte) 3, (short) 1001, (short) 2, "Iron Sword", (byte) 0);
        // the bag tab of the chest window (tab type 2): its button puts one in the chest
        MainGameView.shopTabA.activeItem = sword;
        ((MenuItem2) sword.getMenu((byte) 2).get(0)).activate();
        // The put request: op 1, item id 1001, item type 3, then the count 1 as an int.
        DataInputStream r = next(Network.SEND_ITEM_OP);
        assertEquals(1, r.readByte());
        assertEquals(1001, r.readShort());
        assertEquals(3, r.readByte());
        assertEquals(1, r.readInt());

        // the chest tab: the picked row's first command takes it out
        AutoPlayer.chestList.clear();
        AutoPlayer.chestList.add(new TimedItem((byte) 3, (short) 1002, (short) 3, "Cloth Vest", (byte) 0));
        AutoPlayer.chestList.add(sword);
        CommandMenu chest = new CommandMenu("Chest", AutoPlayer.chestList, MenuPanel.panelX);
        chest.initCommands();
        chest.state = 1;
        ((MenuItem2) chest.buildItems().get(0)).activate();
        r = next(Network.SEND_ITEM_ACTION);
        assertEquals(2, r.readByte());
        assertEquals(1001, r.readShort());
    }

    @Test
    public void autoUpgradeRetriesAfterAFailureAndStopsAtASuccess() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        // Subtype 7 opens the upgrade window and sets ScreenUpgrade.instance.
        handler.handleUpgradePacket(new MessageReader((byte) -105, new byte[] {7}));
        ScreenUpgrade screen = ScreenUpgrade.instance;
        ScreenUpgrade.upgradeSlots[0] = new MainItem((byte) 3, (short) 1001, (short) 2, (short) 1, (byte) 0, (byte) 0);
        PacketHandler.actionTargetId = 1001;
        ScreenUpgrade.autoUpgradeOn = true;
        // Auto mode with a pending level, and actionTargetId equal to the item's 1001, so that
        // after a failure the window tries again by itself.
        ScreenUpgrade.pendingLevel = 1;

        DataOutputStream b = body();
        b.writeByte(3);
        b.writeUTF("failed");
        // Result 3 with a text is a failure.
        handler.handleUpgradePacket(new MessageReader((byte) -105, bytes.toByteArray()));
        // the failure plays out, then after the auto delay the window asks again by itself
        for (int i = 0; i < 200 && !ScreenUpgrade.autoUpgradePending; i++) {
            screen.onCreate();
        }
        assertTrue(ScreenUpgrade.autoUpgradePending);
        // The retry waits on wall-clock time, so the test sleeps before the frame that sends it.
        Thread.sleep(900);
        screen.onCreate();
        // Two requests in order: 4 puts the item back in its slot, then 2 asks again for item 1001
        // with 1.
        DataInputStream r = next(Network.SEND_ITEM_COMMAND);
        assertEquals(4, r.readByte());         // the item goes back in its slot after the result
        r = next(Network.SEND_ITEM_COMMAND);
        assertEquals(2, r.readByte());
        assertEquals(1001, r.readShort());
        assertEquals(1, r.readByte());

        b = body();
        b.writeByte(2);
        b.writeUTF("+1");
        // Result 2 is a success; frames run until auto mode switches off, and the pending flag is
        // cleared with it.
        handler.handleUpgradePacket(new MessageReader((byte) -105, bytes.toByteArray()));
        for (int i = 0; i < 200 && ScreenUpgrade.autoUpgradeOn; i++) {
            screen.onCreate();
        }
        assertFalse(ScreenUpgrade.autoUpgradeOn);
        assertFalse(ScreenUpgrade.autoUpgradePending);
    }

    @Test
    public void theMasterWindowOpensOnceAndItsSuccessEndsTheAutoMode() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        // Subtype 15 opens the special window; it also becomes ScreenUpgrade.instance.
        handler.handleUpgradePacket(new MessageReader((byte) -105, new byte[] {15}));
        ScreenUpgradeSpecial screen = ScreenUpgradeSpecial.current;
        assertTrue(ScreenUpgrade.instance == screen);
        // A second subtype 15 keeps the same window rather than opening another.
        handler.handleUpgradePacket(new MessageReader((byte) -105, new byte[] {15}));
        assertTrue(ScreenUpgradeSpecial.current == screen);
        ScreenUpgrade.upgradeSlots[0] = new MainItem((byte) 3, (short) 1001, (short) 2, (short) 1, (byte) 0, (byte) 0);
        ScreenUpgrade.autoUpgradeOn = true;

        DataOutputStream b = body();
        b.writeByte(16);
        b.writeUTF("+1");
        // Result 16 is this window's success, ending auto mode, after which the item goes back
        // with command 4.
        handler.handleUpgradePacket(new MessageReader((byte) -105, bytes.toByteArray()));
        for (int i = 0; i < 200 && ScreenUpgrade.autoUpgradeOn; i++) {
            screen.onCreate();
        }
        assertFalse(ScreenUpgrade.autoUpgradeOn);
        assertFalse(ScreenUpgrade.autoUpgradePending);
        assertEquals(4, next(Network.SEND_ITEM_COMMAND).readByte());    // the item back in its slot
    }

    @Test
    public void theBenchSetsAGemOnlyWithEquipmentAndGemInPlace() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        AutoPlayer.inventoryList.clear();
        AutoPlayer.inventoryList.add(new TimedItem((byte) 3, (short) 1001, (short) 2, "Iron Sword", (byte) 0));
        AutoPlayer.inventoryList.add(new Gem((byte) 4, (short) 241, (short) 1, false));
        PacketHandler handler = new PacketHandler();
        // Subtype 0 opens the bench and sets SplitScreen.current.
        handler.handleUpgrade(new MessageReader((byte) -55, new byte[] {0, 1}));
        SplitScreen bench = SplitScreen.current;
        // the sword goes to the first slot; the set button then wants the gem and sends nothing
        handler.handleUpgrade(new MessageReader((byte) -55, new byte[] {1, 3, -23, 3, 0, 1}));
        assertEquals(1001, ScreenUpgrade.upgradeSlots[0].subId);
        MainGameView.activeScreen = null;
        // Cleared first, so the non-null check proves action 2 opened a message because the gem
        // slot is still empty.
        bench.onTick(2, 0);
        assertTrue(MainGameView.activeScreen != null);
        // a gem (not equipment) goes to the second slot; now the button asks the server to set it
        handler.handleUpgrade(new MessageReader((byte) -55, new byte[] {1, 0, -15, 4, 0, 1}));
        assertEquals(241, ScreenUpgrade.upgradeSlots[1].subId);
        bench.onTick(2, 0);
        DataInputStream r = next(Network.SEND_ITEM_COMMAND);
        // With both slots filled, action 2 sends a 7-byte body beginning 1, 4.
        assertEquals(7, r.available());
        assertEquals(1, r.readByte());
        assertEquals(4, r.readByte());
    }

    @Test
    public void theSkillWindowPutsAChosenSkillAndAsksToEnhanceIt() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        AutoPlayer.skillList.clear();
        AutoPlayer.skillList.add(new Companion((short) 5, (short) 0, (short) 0, (byte) 1, (byte) 1, "Slash", (short) 0, (short) 0, (short) 0));
        AutoPlayer.skillList.add(new Companion((short) 1, (short) 1, (short) 1, (byte) 1, (byte) 0, "Guard", (short) 0, (short) 0, (short) 0));
        PacketHandler handler = new PacketHandler();
        // Subtype 8 opens the skill window with its skills listed.
        handler.handleClientCommand(new MessageReader((byte) -13, new byte[] {8}));
        SkillUpgradeScreen window = SkillUpgradeScreen.current;
        // only kind 1 skills are listed: the first row is Slash
        window.selectedIndex = 0;
        window.onTick(0, 0);
        // Putting the selected skill sends 9, the skill's 5, then 104.
        DataInputStream r = next(Network.SEND_REQUEST);
        assertEquals(9, r.readByte());
        assertEquals(5, r.readShort());
        assertEquals(104, r.readByte());
        // Subtype 9 confirms the put: bytes 0 and 5 read as short 5 place skill 5 in slot 0.
        handler.handleClientCommand(new MessageReader((byte) -13, new byte[] {9, 0, 0, 5, 104, 0, 1}));
        assertEquals(5, ScreenUpgrade.upgradeSlots[0].subId);
        // Action 1 then asks to enhance skill 5 with 12.
        window.onTick(1, 0);
        r = next(Network.SEND_REQUEST);
        assertEquals(12, r.readByte());
        assertEquals(5, r.readShort());
        // a failure plays the failure phase
        DataOutputStream b = body();
        b.writeByte(12);
        b.writeByte(3);
        b.writeUTF("failed");
        handler.handleClientCommand(new MessageReader((byte) -13, bytes.toByteArray()));
        // Subtype 12 with result 3 moves the window to phase 3.
        assertEquals(3, window.phase);
    }

    @Test
    public void theStationStartsItsSlotsCountDownAndItCollects() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        DataOutputStream b = body();
        b.writeByte(0);         // opens the station
        // Subtype 0 opens the station and sets SlotMenu.current, which becomes the current screen.
        handler.onHudUpdate(new MessageReader((byte) -96, bytes.toByteArray()));
        SlotMenu station = SlotMenu.current;
        assertTrue(MainGameView.currentScreen == station);
        // Nulled so the map beneath sends none of its own requests to the shared socket.
        station.parentWindow = null;    // the map under it (its requests) is not this test's
        // Action 1 sends SEND_COMMAND 1, the start.
        station.onTick(1, 0);
        assertEquals(1, next(Network.SEND_COMMAND).readByte());
        // the server fills slot 1: ready in one minute
        b = body();
        b.writeByte(0);
        b.writeByte(1);
        b.writeShort(1);
        b.writeShort(1);
        b.writeByte(4);
        b.writeUTF("Red Potion");
        b.writeShort(1);        // the whole time
        b.writeShort(1);        // minutes left
        b.writeShort(2);
        // The slot message: slot 1, an item entry, the whole time 1 and 1 minute left; slot 1 of
        // bodyParts then holds 60, the minute in seconds.
        handler.updateItemTemplate(new MessageReader((byte) 28, bytes.toByteArray()));
        MainItem slot = AutoPlayer.bodyParts[1];
        assertEquals(60, slot.selectedIndex);
        // A frame right away leaves the 60 as it is.
        station.onCreate();
        assertEquals(60, slot.selectedIndex);
        // the window counts the slot down: a minute later it is ready
        slot.scroller.lastTick -= 61000;
        station.onCreate();
        assertEquals(0, slot.selectedIndex);
        b = body();
        b.writeByte(1);         // working: the collect button
        // Subtype 1 marks the station working, so action 2 collects, sending 3.
        handler.onHudUpdate(new MessageReader((byte) -96, bytes.toByteArray()));
        station.onTick(2, 0);
        assertEquals(3, next(Network.SEND_COMMAND).readByte());
    }

    @Test
    public void theCombineWindowShowsTheRecipeFromTheMaterialTableAndSendsTheCombine() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        materialTable(handler);
        // the window: an iron bar from two iron ore
        DataOutputStream b = body();
        b.writeByte(1);
        b.writeByte(0);
        b.writeUTF("Two iron ore make an iron bar.");
        b.writeByte(2);
        b.writeShort(3);
        b.writeByte(7);
        b.writeShort(1);
        b.writeShort(1);
        b.writeByte(7);
        b.writeShort(2);
        // Code 27 opens the combine window: mode 1, 0, a text, then two rows (result id 3 with
        // icon 7, and material id 1 with count 1, icon 7, then 2).
        handler.handleSubMessage(new MessageReader((byte) 27, bytes.toByteArray()));
        ScreenJoinItem window = ScreenJoinItem.instance;
        assertTrue(MainGameView.currentScreen == window);
        window.parentWindow = null;     // the map under it (its requests) is not this test's
        // Action 1 sends 1, 1, the result id 3, its icon 7, then 1.
        window.onTick(1, 0);
        DataInputStream r = next(Network.SEND_ACTION);
        assertEquals(1, r.readByte());
        assertEquals(1, r.readByte());
        assertEquals(3, r.readShort());
        assertEquals(7, r.readByte());
        assertEquals(1, r.readShort());
    }

    /** The material table (11) as the server sends it: iron ore 1, coal 2, iron bar 3. */
    private static void materialTable(PacketHandler handler) throws Exception {
        DataOutputStream b = body();
        // Subtype 11 with three entries, each an id byte, a name, -1, the id again, an int 0, a
        // short 0 and a byte 0.
        b.writeByte(11);
        b.writeByte(3);
        String[] names = {"Iron Ore", "Coal", "Iron Bar"};
        for (int id = 1; id <= 3; id++) {
            b.writeByte(id);
            b.writeUTF(names[id - 1]);
            b.writeByte(-1);
            b.writeByte(id);
            b.writeInt(0);
            b.writeShort(0);
            b.writeByte(0);
        }
        handler.handleServerCommand(new MessageReader((byte) -72, bytes.toByteArray()));
    }

    /** A bag holding only this item. */
    private static void bagOf(MainItem item) {
        // Clears the shared static bag first, so items from earlier tests do not count.
        AutoPlayer.inventoryList.clear();
        AutoPlayer.inventoryList.add(item);
    }

    @Test
    public void theRefineWindowPutsThePieceShowsItsChanceAndPaysTheOffer() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        materialTable(handler);
        bagOf(new TimedItem((byte) 3, (short) 1001, (short) 2, "Iron Sword", (byte) 0));
        // Code 66 with 7 opens the refine window, in mode 15.
        handler.handleSecondUpgradePacket(new MessageReader((byte) 66, new byte[] {7}));
        ScreenUpgrade window = ScreenUpgrade.instance;
        assertEquals(15, window.screenMode);
        window.selectedIndex = 0;
        // The buttons for the selected bag row are built first, so actionButton puts the sword and
        // sends 4 with 1001.
        window.setButtons(window.buildItemActions());
        window.actionButton.activate();
        DataInputStream r = next(Network.SEND_ITEM_COMMAND_EX);
        assertEquals(4, r.readByte());
        assertEquals(1001, r.readShort());
        // the server fills the middle and the two materials it takes (two ore, a coal)
        DataOutputStream b = body();
        b.writeByte(4);
        b.writeShort(1001);
        b.writeShort(1);
        b.writeShort(2);
        b.writeShort(2);
        b.writeShort(1);
        // Subtype 4: item 1001 in the middle, then the materials the server fills; slot 4 ends up
        // holding 2.
        handler.handleSecondUpgradePacket(new MessageReader((byte) 66, bytes.toByteArray()));
        assertEquals(1001, ScreenUpgrade.upgradeSlots[0].subId);
        assertEquals(2, ScreenUpgrade.upgradeSlots[4].count);
        window.buildItemActions();
        // The rate is worked out by buildItemActions, so it is called before the assert.
        assertEquals(80, ScreenUpgrade.successRate);
        // confirm asks for the offer; its gold choice pays the one the server named
        window.confirmButton.activate();
        r = next(Network.SEND_ITEM_COMMAND_EX);
        assertEquals(1, r.readByte());
        assertEquals(1001, r.readShort());
        b = body();
        b.writeByte(1);
        b.writeUTF("Refine");
        b.writeInt(10);
        b.writeShort(0);
        b.writeShort(1001);
        // The offer: subtype 1, the title, a gold price of 10, then 0 and the item 1001.
        handler.handleSecondUpgradePacket(new MessageReader((byte) 66, bytes.toByteArray()));
        // Choice 12 with 1 pays in gold, sending 2, 1001, 1.
        handler.onTick(12, 1);
        r = next(Network.SEND_SECOND_UPGRADE);
        assertEquals(2, r.readByte());
        assertEquals(1001, r.readShort());
        assertEquals(1, r.readByte());
        // a failure plays out, then the window puts the piece again for the next try
        b = body();
        b.writeByte(3);
        b.writeUTF("failed");
        handler.handleSecondUpgradePacket(new MessageReader((byte) 66, bytes.toByteArray()));
        // Frames run until the failure's phase ends at 0. The window then clears slot 0 and asks
        // to put 1001 back with 4.
        for (int i = 0; i < 200 && window.phase != 0; i++) {
            window.onCreate();
        }
        r = next(Network.SEND_ITEM_COMMAND_EX);
        assertEquals(4, r.readByte());
        assertEquals(1001, r.readShort());
        assertTrue(ScreenUpgrade.upgradeSlots[0] == null);
    }

    @Test
    public void theRefineAndForgeChancesFollowTheirSlotsAndLevels() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        bagOf(new TimedItem((byte) 3, (short) 1001, (short) 2, "Iron Sword", (byte) 0));
        // A refine window, mode 15, built directly; no message is involved.
        ScreenUpgrade refine = new ScreenUpgrade((byte) 15, -1);
        ScreenUpgrade.upgradeSlots[0] = new MainItem((byte) 3, (short) 1001, (short) 2, (short) 1, (byte) 0, (byte) 0);
        // three stones cost 15 each, a filled slot 3 another 20
        ScreenUpgrade.upgradeSlots[2] = new MainItem((byte) 7, (short) 1, (short) 1, (short) 3, (byte) 0, (byte) 0);
        ScreenUpgrade.upgradeSlots[2].count = 3;
        refine.buildItemActions();
        assertEquals(35, ScreenUpgrade.successRate);
        ScreenUpgrade.upgradeSlots[3] = new MainItem((byte) 7, (short) 2, (short) 2, (short) 1, (byte) 0, (byte) 0);
        refine.buildItemActions();
        assertEquals(15, ScreenUpgrade.successRate);
        // At level 10 the rate falls to 0.
        ScreenUpgrade.upgradeSlots[0].level = 10;
        refine.buildItemActions();
        assertEquals(0, ScreenUpgrade.successRate);
        // the forge shows the server's budget less what is reserved, nothing at +0
        ScreenUpgrade forge = new ScreenUpgrade((byte) 18, -1);
        ScreenUpgrade.upgradeSlots[0] = new MainItem((byte) 3, (short) 1001, (short) 2, (short) 1, (byte) 0, (byte) 1);
        forge.usedBudget = 60;
        forge.reservedCount = 5;
        // The forge's rate is usedBudget less reservedCount: 60 - 5 = 55.
        forge.buildItemActions();
        assertEquals(55, ScreenUpgrade.successRate);
        // A +0 item gets 0, whatever the budget.
        ScreenUpgrade.upgradeSlots[0].level = 0;
        forge.buildItemActions();
        assertEquals(0, ScreenUpgrade.successRate);
    }

    @Test
    public void theForgeWindowTakesTheBudgetAndConfirmsTheOffer() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        materialTable(handler);
        TimedItem sword = new TimedItem((byte) 3, (short) 1001, (short) 2, "Iron Sword", (byte) 0);
        sword.level = 1;
        bagOf(sword);
        // Code 70 with 7 opens the forge window, in mode 18.
        handler.handleUpgradeDialogPacket(new MessageReader((byte) 70, new byte[] {7}));
        ScreenUpgrade window = ScreenUpgrade.instance;
        assertEquals(18, window.screenMode);
        // the server's slots: the sword, one iron ore (filled from the end), 3 attack, 60 %
        DataOutputStream b = body();
        b.writeByte(4);
        b.writeShort(1001);
        b.writeByte(1);
        b.writeShort(1);
        b.writeShort(1);
        b.writeInt(3);
        b.writeInt(0);
        b.writeInt(0);
        b.writeByte(60);
        // Subtype 4: item 1001 at level 1, one material (id 1, 1), three ints (3, 0, 0), then the
        // rate byte 60.
        handler.handleUpgradeDialogPacket(new MessageReader((byte) 70, bytes.toByteArray()));
        assertEquals(1, ScreenUpgrade.upgradeSlots[0].level);
        // The material goes in the last slot of the array, not the first free one.
        assertEquals(1, ScreenUpgrade.upgradeSlots[ScreenUpgrade.upgradeSlots.length - 1].subId);
        assertEquals(60, ScreenUpgrade.successRate);
        window.confirmButton.activate();
        DataInputStream r = next(Network.SEND_SKILL_COMMAND);
        assertEquals(1, r.readByte());
        assertEquals(1001, r.readShort());
        b = body();
        b.writeByte(1);
        b.writeUTF("Forge");
        b.writeShort(1001);
        handler.handleUpgradeDialogPacket(new MessageReader((byte) 70, bytes.toByteArray()));
        // Choice 18 confirms the offer, sending an 8-byte SEND_ITEM_ACTION beginning 2, 1001.
        handler.onTick(18, 0);
        r = next(Network.SEND_ITEM_ACTION);
        assertEquals(8, r.available());
        assertEquals(2, r.readByte());
        assertEquals(1001, r.readShort());
    }

    @Test
    public void theRecipeWindowShowsWhatTheBagHoldsAndAsksForItsResult() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        // Gem id 2 with a count of 5 is the bag's driftwood.
        Gem wood = new Gem((byte) 4, (short) 2, (short) 5, false);
        bagOf(wood);
        DataOutputStream b = body();
        b.writeByte(20);
        b.writeUTF("Sea Gem");
        b.writeByte(2);
        b.writeShort(2);        // three driftwood (icon 4)
        b.writeShort(3);
        b.writeByte(4);
        b.writeShort(4);
        b.writeShort(1);        // two iron ore (icon 1), none in the bag
        b.writeShort(2);
        b.writeByte(7);
        b.writeShort(1);
        b.writeInt(10);
        b.writeShort(0);
        b.writeInt(0);
        b.writeShort(241);      // the result: a Sea Gem
        b.writeShort(1);
        b.writeByte(4);
        b.writeShort(6);
        b.writeByte(100);
        // Subtype 20 opens the recipe window, in mode 20.
        handler.handleClientCommand(new MessageReader((byte) -13, bytes.toByteArray()));
        ScreenUpgrade window = ScreenUpgrade.instance;
        assertEquals(20, window.screenMode);
        // A material slot's count comes from the bag (5 of id 2), and its maxCount from the recipe
        // (3). No id-1 item is in the bag, so slot 1 shows 0.
        assertEquals(5, ScreenUpgrade.upgradeSlots[0].count);
        assertEquals(3, ScreenUpgrade.upgradeSlots[0].maxCount);
        assertEquals(0, ScreenUpgrade.upgradeSlots[1].count);
        assertEquals(241, ScreenUpgrade.upgradeSlots[2].subId);
        // Confirm asks for result 241 with 20 and then the result's type 4.
        window.confirmButton.activate();
        DataInputStream r = next(Network.SEND_COMMAND);
        assertEquals(20, r.readByte());
        assertEquals(241, r.readShort());
        assertEquals(4, r.readByte());
        // the result; when it has played, the counts are read from the bag again
        b = body();
        b.writeByte(21);
        b.writeByte(1);
        b.writeUTF("made");
        handler.handleClientCommand(new MessageReader((byte) -13, bytes.toByteArray()));
        // Subtype 21 starts the result's phase 1. The bag count is changed meanwhile, so the
        // assert after the phase shows the slots are read from the bag again.
        assertEquals(1, window.phase);
        wood.count = 2;
        for (int i = 0; i < 200 && window.phase != 0; i++) {
            window.onCreate();
        }
        assertEquals(2, ScreenUpgrade.upgradeSlots[0].count);
    }

    @Test
    public void anUpgradeWindowOpenedAfterTheRecipeWindowLaysOutItsOwnButtons() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        bagOf(new TimedItem((byte) 3, (short) 1001, (short) 2, "Iron Sword", (byte) 0));
        // a recipe window (its column layout has no put button) is the last one open
        DataOutputStream b = body();
        b.writeByte(20);
        b.writeUTF("Sea Gem");
        b.writeByte(0);         // no materials
        b.writeInt(10);
        b.writeShort(0);
        b.writeInt(0);
        b.writeShort(241);      // the result
        b.writeShort(1);
        b.writeByte(4);
        b.writeShort(6);
        b.writeByte(100);
        handler.handleClientCommand(new MessageReader((byte) -13, bytes.toByteArray()));
        // The recipe window stays the last ScreenUpgrade.instance until the upgrade message
        // replaces it.
        assertEquals(20, ScreenUpgrade.instance.screenMode);
        // the upgrade window's first item (the sword) offers this window's put button
        handler.handleUpgradePacket(new MessageReader((byte) -105, new byte[] {7}));
        ScreenUpgrade window = ScreenUpgrade.instance;
        assertEquals(5, window.screenMode);
        assertTrue(MainGameView.currentScreen == window);
        // The first action of the new window must be its own actionButton, not one from the recipe
        // window's layout.
        assertTrue(window.buildItemActions().get(0) == window.actionButton);
    }

    @Test
    public void theOutfitWindowPutsTheOutfitThenOffersAndAsksForTheUpgrade() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        PacketHandler handler = new PacketHandler();
        DataOutputStream b = body();
        b.writeByte(0);
        b.writeByte(22);
        b.writeByte(1);
        b.writeShort(0);        // the Sailor Coat, +0
        b.writeUTF("Sailor Coat");
        b.writeUTF("An outfit");
        b.writeShort(30);
        b.writeByte(0);
        b.writeByte(1);
        b.writeByte(4);         // two Sea Gems
        b.writeShort(241);
        b.writeShort(2);
        b.writeUTF("Sea Gem");
        b.writeShort(6);
        // Subtype 0 opens the outfit window with two rows, the Sailor Coat and the Sea Gem.
        handler.onUpgradeSkin(new MessageReader((byte) -97, bytes.toByteArray()));
        Session window = Session.screen;
        assertEquals(2, window.itemList.size());
        window.selectedIndex = 0;
        window.refreshMenu();
        // Putting the selected coat sends 1, its type 105, its id 0 and 1.
        window.actionButton.activate();
        DataInputStream r = next(Network.SEND_UPGRADE_SKIN);
        assertEquals(1, r.readByte());
        assertEquals(105, r.readByte());
        assertEquals(0, r.readShort());
        assertEquals(1, r.readByte());
        // the server puts it in the middle, with the level cap and the costs
        b = body();
        b.writeByte(1);
        b.writeByte(105);
        b.writeShort(0);
        b.writeByte(0);
        b.writeByte(0);
        b.writeByte(1);
        b.writeInt(5);
        b.writeShort(0);
        b.writeInt(5);
        // Subtype 1 places type 105, id 0 in slot 0, with an int cost of 5 taken as goldCost.
        handler.onUpgradeSkin(new MessageReader((byte) -97, bytes.toByteArray()));
        assertEquals(105, ScreenUpgrade.upgradeSlots[0].type);
        assertEquals(0, ScreenUpgrade.upgradeSlots[0].subId);
        assertEquals(5, window.goldCost);
        // with the outfit in the middle the confirm is offered beside the put
        assertEquals(2, window.buildItemActions().size());
        window.confirmButton.activate();
        r = next(Network.SEND_UPGRADE_SKIN);
        assertEquals(2, r.readByte());
        b = body();
        b.writeByte(4);
        b.writeUTF("Upgrade");
        b.writeShort(0);
        // Subtype 4 is the offer; choice 15 then sends 3 with type 105 and id 0.
        handler.onUpgradeSkin(new MessageReader((byte) -97, bytes.toByteArray()));
        window.onTick(15, 0);
        r = next(Network.SEND_UPGRADE_SKIN);
        assertEquals(3, r.readByte());
        assertEquals(105, r.readByte());
        assertEquals(0, r.readShort());
        // result type 0 is the success phase, any other the failure's
        b = body();
        b.writeByte(3);
        b.writeByte(1);
        b.writeShort(0);
        b.writeByte(0);
        b.writeUTF("failed");
        // Subtype 3 with result type 1 is a failure, which puts the window in phase 2.
        handler.onUpgradeSkin(new MessageReader((byte) -97, bytes.toByteArray()));
        assertEquals(2, window.phase);
    }

    @Test
    public void theOutfitAutoModeStopsWhenAMaterialRunsOut() throws Exception {
        Robolectric.buildActivity(GameMidlet.class).setup();
        Gem gem = new Gem((byte) 4, (short) 241, (short) 6, "Sea Gem", (byte) 0);
        gem.count = 1;
        NamedList materials = new NamedList();
        materials.add(gem);
        // A mode-22 outfit window built directly, its only material the gem with a count of 1.
        Session window = new Session((byte) 22, -1, new NamedList(), materials);
        // Slot 1 asks for one of id 241, which the bag's single gem covers.
        ScreenUpgrade.upgradeSlots[1] = new MainItem((byte) 4, (short) 241, (short) 6, (short) 1, (byte) 0, (byte) 0);
        ScreenUpgrade.upgradeSlots[1].count = 1;
        ScreenUpgrade.autoUpgradeEnabled = true;
        assertTrue(window.hasMaterials());
        // With the gem at 0, hasMaterials returns false and also switches auto mode off.
        gem.count = 0;
        assertFalse(window.hasMaterials());
        assertFalse(ScreenUpgrade.autoUpgradeEnabled);
    }
}
