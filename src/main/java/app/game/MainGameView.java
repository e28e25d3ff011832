/*
 * The main game view: it reads stored settings, sizes the layout for the device, builds the shared
 * screens, and then runs the per-frame update and render. update() sends input to the topmost open
 * layer and advances the counters and timers. render() paints the same layers bottom to top:
 * currentScreen, then secondScreen, then activeScreen, or the popup menu or chat when no
 * activeScreen is set. The touch callbacks record pointer positions and gesture flags, and three
 * key-flag arrays back the action and direction queries. Nearly all state is static and shared
 * across the client, and many fields are other names for one object, assigned once in initGame or
 * initScreens. The constructor calls loadConfig, which either runs initGame at once or shows the
 * Ui screen first; initScreens needs gameScreen to exist already.
 */
package app.game;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.InputField;
import app.core.NamedList;
import app.core.Placeholder;
import app.core.SoundPlayer;
import app.core.SysUtil;

import android.content.Context;

import app.ui.ArchiveDailyWindow;
import app.ui.ArchiveDetailWindow;
import app.ui.ArchiveListWindow;
import app.ui.Shop;
import app.ui.ChatPanel;
import app.ui.Dialog;
import app.ui.LevelScreen;
import app.ui.MatchListPanel;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.MenuScreenBase;
import app.ui.MsgDialog;
import app.ui.Popup;
import app.ui.ScrollBar;
import app.ui.ShopTab;
import app.ui.SkillTab;
import app.ui.UpgradePanel;

import com.silvershield.haitacVN.GameMidlet;

import app.data.EffectPlayer;
import app.data.GameConfig;

import app.net.PacketDispatcher;
import app.net.PacketHandler;

import app.socket.NetManager;

import draw.CanvasPainter;

import game.entity.ImageCache;
import game.Config;
import game.Coord;
import game.GameMath;
import game.GameStrings;
import game.Overlay;
import game.GameUi;
import game.MenuBank;
import game.MenuScreen;
import game.SaveQueueWorker;
import game.ValueSlider;

import game.entity.AutoPlayer;
import game.entity.Player;
import game.entity.TargetRef;

import ui2.ChatScreen;
import ui2.ChatTabScreen;
import ui2.CharListScreen;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.GameplayScreen;
import ui2.ItemPanel;
import ui2.LoginScreen;
import ui2.LoginScreen2;
import ui2.TabScreen;
import ui2.TabbedPanel;
import ui2.Ui;
import ui2.WindowBase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;

/**
 * The one view object; loadConfig stores it in instance during construction.
 */
public class MainGameView extends GameView {
    public static MainGameView instance;
    /** Where the batches of images the server sends are filed. */
    public static ImageCache resourceStore = ImageCache.getInstance();
    /**
     * Set by loadConfig when either screen side is under 200 pixels; it also shrinks the MenuItem2
     * sizes and the scroll row height.
     */
    public static boolean lowResolution;
    public static boolean lowGraphics;
    /**
     * Set in initGame only on a tablet whose screen height is under 220.
     */
    public static boolean oldDevice;
    /**
     * When true, loadSettings sets lowGraphics without reading the SUB_LOWGRAPHIC record.
     */
    public static boolean forceLow;
    public static boolean isTablet;
    /**
     * Cell size for item icons: 36 by default, 40 on a tablet, and 30 on a low-resolution screen
     * that is not a tablet.
     */
    public static int itemSize;
    /**
     * frameCounter divided by 4, so it steps once every four updates and stays in 0..3000.
     */
    public static int animFrame;
    /**
     * get_Day_Night returns dayPhase (0) by day and nightPhase (1) by night.
     */
    public static byte dayPhase;
    public static byte nightPhase = 1;
    /**
     * Row spacing for the on-screen debug log, in pixels.
     */
    public static int lineHeight = 0xf;
    public static int fontSize = 0x19;
    public static byte serverType;
    /**
     * Wraps the platform painter; render points it at the painter passed in for that frame before
     * drawing anything.
     */
    public Graphics canvasGraphics = new Graphics();
    public static boolean testMode = false;
    /**
     * True after connectServerFallback and false after connectServer; login only reacts to a lost
     * connection when it is false.
     */
    public static boolean useFallbackHost = false;
    /**
     * A custom server written as "host-port"; when it is empty, connectServer uses its built-in
     * table.
     */
    public static String serverAddress = "";
    /**
     * Counts fallback attempts; its parity picks which of the two fallback hosts
     * connectServerFallback tries.
     */
    public static int hostRotation = 0;
    public static byte ssItemFlag = 0;
    public static byte spamFlag = 0;
    public static boolean offBackground;
    public static boolean taithoEnabled;
    public static boolean needsUpdate;
    boolean fontsLoaded = false;
    /**
     * Key flags indexed by key code, 0x37 (55) entries each. isKeyActive accepts a key when its
     * active or down flag is set. Held flags are cleared only by clearKeyHeld.
     */
    public static boolean[] keyDownFlags = new boolean[0x37];
    public static boolean[] keyHeldFlags = new boolean[0x37];
    public static boolean[] keyActiveFlags = new boolean[0x37];
    /**
     * The bottom layer; render paints it first and update ticks it on every frame.
     */
    public static WindowBase currentScreen;
    /**
     * The top dialog layer; while it is set, it alone receives input and the popup menu is neither
     * drawn nor ticked.
     */
    public static MenuScreenBase activeScreen;
    /**
     * The middle layer, painted under activeScreen; it receives input only when neither
     * activeScreen nor the popup menu is open.
     */
    public static MenuScreenBase secondScreen;
    public static MenuScreenBase extraScreen;
    /**
     * Current pointer position, updated on down, drag and up.
     */
    public static int touchX;
    public static int touchY;
    /**
     * Where the current press started; onPointerDrag measures the drag threshold from here.
     */
    public static int pressX;
    public static int pressY;
    /**
     * True for the one update after a release that was neither a drag nor already handled.
     */
    public static boolean tapped;
    public static boolean pointerDown;
    public static boolean dragged;
    public static boolean released;
    public static boolean pointerUp;
    /**
     * Cleared on each press and release; when it is set, the release that follows does not count
     * as a tap.
     */
    public static boolean pressHandled;
    public static PacketHandler handler = new PacketHandler();
    /**
     * Created only on tablets (loadConfig).
     */
    public static NamedList pendingTouches; // holds Coord points accumulated
                                            // during drag
    public static NamedList debugLog = new NamedList("GameCanvas.vecTest");
    /**
     * updateProgress compares pendingLevel with lastLevel and rescales the players when they
     * differ.
     */
    public static int pendingLevel = 0;
    public static int lastLevel = 0;
    public static ShopTab shopTabA;
    public static ShopTab shopTabB;
    public static ShopTab shopTabC;
    public static Shop battleScreen;
    public static Popup popup;
    public static ItemPanel itemPanel;
    public static TabScreen tabScreen;
    public static TabScreen tabScreenA;
    public static TabbedPanel clanPanel;
    public static GameScreen gameScreen;
    public static Ui uiScreen;
    public static LoginScreen loginScreen;
    public static LoginScreen2 loginScreen2;
    public static ChatTabScreen chatScreen;
    /**
     * Refreshed by update on every fifth frame.
     */
    public static long currentTime;
    public static long lastTime;
    public static GameplayScreen gameplayScreen;
    public static int frameCount = 0;
    public static Config config;
    public static boolean unusedFlagA = false;
    public static boolean unusedFlagB = false;
    public static GameConfig gameConfig;
    /**
     * updateProgress sets this to 300 when the new level is non-zero and to 0 when it is zero.
     */
    public static int sweepSpeed = 300;
    public static EffectPlayer effectPlayer;
    public static EffectPlayer loadingEffect;
    public static EffectPlayer transitionEffect;
    public static CharListScreen charListScreen;
    public static boolean readyFlag = false;
    public static byte dayNight;
    public static int spare;
    public static int frameSlot;
    public static SaveQueueWorker saveQueueWorker = new SaveQueueWorker();
    public static MenuScreen menuScreen = new MenuScreen();
    public static MenuScreen menuScreen2 = new MenuScreen();
    /**
     * Counts updates and wraps to 0 once it passes 12000.
     */
    public static int frameCounter;
    /**
     * While positive, render blacks out the whole screen. Each update subtracts a tenth of the
     * screen height, so on a 480-pixel screen a value of 240 lasts five frames.
     */
    public static int shakeTimer;
    /**
     * Set to 4500 on every press and reduced by one each update.
     */
    public static int hintCooldown = 0;
    public static int actionCooldown;
    public static int msgIconY;
    /**
     * Row 0 holds the four server names indexed by serverIndex; row 1 is the global group, used
     * when serverType is 1.
     */
    public static String[][] serverNames = { { "Merry", "Sunny", "Red Force", "Oro Jackson" }, { "Global" } };
    /**
     * Message text that login shows as its dialog title when it is longer than 10 characters; it
     * is cleared once used and by connectServer.
     */
    public static String pendingHost = "";
    /**
     * Picks the host and port in connectServer when serverType is not 1 (0 to 3).
     */
    public static int serverIndex = 0;
    /**
     * Other names callers give the one popup menu; each is set once to the same object.
     */
    public static MenuScreen menu = menuScreen;
    public static MenuScreen mainMenu = menuScreen;
    public static MenuScreen activeMenu = menuScreen;
    public static MenuScreen popupMenu = menuScreen;
    public static MenuScreen menuPanel = menuScreen;
    public static MenuScreen menuManager = menuScreen;
    public static MenuScreen actionMenu = menuScreen;
    public static MenuScreen listMenu = menuScreen;
    public static MenuScreen menuHost = menuScreen;
    public static MenuScreen tradePanel = menuScreen;
    public static MenuScreen slotMenu = menuScreen;
    public static MenuScreen shopListPopup = menuScreen;
    public static MenuScreen itemActionPopup = menuScreen;
    public static MenuScreen listPanel = menuScreen;
    public static MenuScreen textMenu = menuScreen;
    public static MenuScreen itemListView = menuScreen;
    public static MenuScreen menus = menuScreen;
    public static MenuScreen menuBuilder = menuScreen;
    public static MenuScreen screenStack = menuScreen;
    public static MenuScreen activeWindow = menuScreen;
    public static MenuScreen sideMenu = menuScreen;
    /**
     * Key flag arrays under the names other files use; the arrays are never replaced.
     */
    public static boolean[] keyPressed = keyDownFlags;
    public static boolean[] keyStates = keyActiveFlags;
    /**
     * The map holder and the chat window under their other names, set once in initGame.
     */
    public static GameConfig map;
    public static GameConfig terrain;
    public static GameConfig tileMap;
    public static GameConfig mapConfig;
    public static GameConfig world;
    public static GameConfig playerConfig;
    public static GameConfig currentMap;
    public static GameConfig mapInfo;
    public static ChatTabScreen chat;
    public static ChatTabScreen chatWindow;
    public static ChatTabScreen chatPanel;
    public static ChatTabScreen chatLog;
    public static ChatTabScreen chatBox;
    public static ChatTabScreen floatText;
    public static ChatTabScreen composeScreen;
    public static ChatTabScreen textDialog;
    public static TabScreen tabScreenC;
    /**
     * The world screen under the names screens use as the parent to return to; set once in
     * initGame.
     */
    public static GameScreen rootWindow;
    public static GameScreen mainScreen;
    public static GameScreen windowManager;
    public static GameScreen overlayRoot;
    /**
     * The main tab screen under the names screens use when they ask for or set its tab mode; set
     * once in initScreens.
     */
    public static TabScreen keys;
    public static TabScreen keypad;
    public static TabScreen inputState;
    public static TabScreen flags;
    public static TabScreen tabWindow;
    public static TabScreen tabHost;
    /** The stored settings (config), set once in initGame. */
    public static Config settings;
    public static ShopTab shopTab;
    public static ShopTab clanShopTab;
    public static ShopTab shopTabMain;
    /** The pet window (handlePetPacket), one of the tab screens WindowBase's tab modes follow. */
    public static TabScreen petPanel;
    public static ShopTab petTab;
    /**
     * The server names again, under the name the server picker uses; selectedTab is the group
     * (row) shown, 0 for the first group and 1 for the global one.
     */
    public static String[][] accountNames = serverNames;
    public static int selectedTab;
    /** Percent by which timed animations and waits run faster (0 = normal speed). */
    public static int speedPercent;
    public static int extraSpeedPercent;
    public static int playerGender;
    public static int region;
    public static int displayMode;
    public static int displayDelay;
    public static int deviceClass;
    public static int sortOrder;
    public static int iconLevel;
    public static int subItemsShown;
    public static int loginSlot;
    public static int phase;
    public static int bottomPanelY;
    public static byte normalFace;
    public static byte hiddenFace = 1;
    /** Server clock minus the local clock, in milliseconds. */
    public static long timeOffset;
    public static long serverTime;
    public static String serverName;
    public static boolean offline;
    public static boolean offlineMode;
    public static boolean isPaused;
    public static boolean flatDraw;
    public static boolean simpleMode;
    public static boolean textMode;
    public static boolean useAltArt;
    public static boolean highDetail;
    public static boolean hideEffects;
    public static boolean showHud;
    public static boolean showDamageText;
    public static boolean silent;
    public static boolean limitQueue;
    public static boolean busy;
    public static boolean inputLocked;
    public static boolean showIpField;
    public static boolean lowGraphicLocked;
    public static boolean pointerActive;
    /**
     * Written when a screen opens and read by nothing in the client: tab and soft-key modes.
     */
    public static int tabLeft;
    public static int tabRight;
    public static int tabType;
    public static int subTabType;
    public static int tabCountA;
    public static int tabCountB;
    public static int subTab;
    public static int mainTab;
    public static int firstTabMode;
    public static int secondTabMode;
    public static int chatTabState;
    public static int chatSubState;
    public static int pendingMode;
    public static int pendingSub;
    public static int panelMode;
    public static int backgroundMode;
    public static int leftSoftKey;
    public static int rightSoftKey;
    public static int leftMode;
    public static int rightMode;
    /**
     * The map-loading screen and the main tab screen under the names the packet handlers compare
     * currentScreen with; set once in initGame and initScreens. The tab screen names keep the
     * first tab screen even when a shop replaces tabScreen.
     */
    public static GameplayScreen loadingScreen;
    public static GameplayScreen mapView;
    public static GameScreen screenState;
    public static GameScreen screenMain;
    public static TabScreen screenField;
    public static TabScreen itemScreen;
    public static TabScreen statScreen;
    public static TabScreen altScreen;
    /** The inventory tab screen and its bag tab, as the item handlers name them. */
    public static TabScreen shopScreen;
    public static ShopTab shopMenu;
    /** The world screen as the parent the badge list returns to. */
    public static GameScreen shopRoot;
    /** The auction trade records the server sent (bought and sold). */
    public static TradeHistory historyView = new TradeHistory();
    /** The master/disciple window while it is built; null otherwise. */
    public static ChatScreen relationScreen;
    /** The notification list's commands under the names ChatMessage's menus use. */
    public static MessageMenu menuOptions;

    /** The side menu's commands (MenuScreen2), built once the tab screen exists. */
    public static MenuBank menuBank;

    /**
     * The commands a notification (ChatMessage) offers, taken from the notification list screen
     * (itemPanel), which handles them: view, use, delete, give, sell, send, cancel, info, mark and
     * unmark answer the notice, back closes it.
     */
    public static class MessageMenu {
        public final MenuItem2 optionView;
        public final MenuItem2 optionUse;
        public final MenuItem2 optionBack;
        public final MenuItem2 optionDelete;
        public final MenuItem2 optionGive;
        public final MenuItem2 optionSell;
        public final MenuItem2 optionSend;
        public final MenuItem2 optionCancel;
        public final MenuItem2 optionInfo;
        public final MenuItem2 optionMark;
        public final MenuItem2 optionUnmark;

        /**
         * Each option takes the panel's button in the matching position under a notice-facing
         * name; for example, optionView is the panel's equipButton. Changing the order here
         * changes which command each notice action runs.
         */
        public MessageMenu(ItemPanel panel) {
            optionView = panel.equipButton;
            optionUse = panel.unequipButton;
            optionBack = panel.splitButton;
            optionDelete = panel.upgradeButton;
            optionGive = panel.sellButton3;
            optionSell = panel.infoButton2;
            optionSend = panel.dismantleButton2;
            optionCancel = panel.favoriteButton;
            optionInfo = panel.renameButton;
            optionMark = panel.lockButton;
            optionUnmark = panel.tagButton;
        }
    }

    /**
     * loadConfig runs straight away, so instance is set before the constructor returns, and on
     * most paths the whole game is built too.
     */
    public MainGameView(Context context) {
        super(context);
        loadConfig();
    }

    /**
     * Walks the flags up to index n and reports whether key n is active or down. An n outside
     * 0..54 never matches, so it returns false instead of throwing.
     */
    public static boolean isKeyActive(int n) {
        for (int i = 0; i < keyActiveFlags.length; i++) {
            if (i == n && (keyActiveFlags[i] || keyDownFlags[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the main tab screen and its tabs in order: inventory, equipment, upgrade, skill,
     * quest, and gang (the gang tab only when not on a tablet). It reads gameScreen to build the
     * gang menu, so initGame creates gameScreen before calling this.
     */
    public static void initScreens() {
        // Called before MenuPanel.panelX is read by the tab screen and the bag tab below.
        new MenuPanel().layoutPanel();
        tabScreen = new TabScreen(MenuPanel.panelX, (byte) 0);
        // Every one of these names points at the same tab screen; replacing tabScreen later does
        // not update them.
        keys = keypad = inputState = flags = tabWindow = tabHost = tabScreen;
        screenField = itemScreen = statScreen = altScreen = shopScreen = tabScreen;
        NamedList tabs = new NamedList();
        shopTabA = new ShopTab(GameStrings.inventory, AutoPlayer.inventoryList, (byte) 0, MenuPanel.panelX);
        shopTabA.createTabButtons();
        shopMenu = shopTabA;
        // The bag tab that a shop or the chest window shows beside its own tab (receiveShopItems).
        shopTab = shopTabA;
        tabs.add(shopTabA);
        tabs.add(new LevelScreen(GameStrings.equipment));
        tabs.add(new UpgradePanel(GameStrings.upLabel));
        tabs.add(new SkillTab(GameStrings.itemTabTitle));
        tabs.add(new ArchiveListWindow(GameStrings.questTitle));
        if (!isTablet) {
            tabs.add(new ArchiveDetailWindow(GameStrings.gang, gameScreen.buildLeaderMenu()));
        }
        tabScreen.setTabs(tabs);
        // Built last because the side menu's commands need the tab screen that now exists.
        menuBank = new MenuBank();
    }

    public static void clearKey(int n) {
        releaseKeyDown(n);
    }

    public static void releaseKey(int n) {
        releaseActiveKey(n);
    }

    public static boolean isKeyPressed(int n) {
        return isKeyActive(n);
    }

    /**
     * Edges count as inside: with x 10 and w 20, touchX values 10 through 30 pass.
     */
    public static boolean isPointerIn(int x, int y, int w, int h) {
        return isTouchInside(x, y, w, h);
    }

    /**
     * True when input comes from keys rather than touch.
     */
    public static boolean usesKeypad() {
        return !isTablet;
    }

    public static boolean isKeyMode() {
        return usesKeypad();
    }

    public static boolean isOverlayShown() {
        return hasOpenWindow();
    }

    /**
     * The command bar is hidden while the popup menu, activeScreen or secondScreen is open.
     */
    public static boolean isCommandBarHidden() {
        return !getShowCmd();
    }

    public static void closeDialogs() {
        resetAllScreens();
    }

    /**
     * Shows a menu with the text as title, no commands, and keepPrevious set to true.
     */
    public static void showAlert(String text) {
        showMessage(text);
    }

    public static void showConfirm(String title, MenuItem2 command, boolean keepPrevious) {
        showDialog(title, command, keepPrevious);
    }

    public static void showMenuDialog(String title, NamedList items, boolean keepPrevious) {
        showMenu(title, items, keepPrevious);
    }

    /**
     * A wait dialog with no commands.
     */
    public static void showWaiting(String title, boolean keepPrevious) {
        showWaitMenu(title, new NamedList(), keepPrevious);
    }

    public static void openScreen(MenuScreenBase screen) {
        setScreen(screen);
    }

    /**
     * Clears all three key-flag arrays and every gesture flag, so no key or touch carries over
     * into the next screen.
     */
    public static void resetInput() {
        clearActiveKeys();
        clearKeyDown();
        clearKeyHeld();
        tapped = false;
        dragged = false;
        released = false;
        pointerDown = false;
    }

    /**
     * Each clear helper also drops pointerUp and pointerDown. Clearing keys therefore also ends
     * the current touch as isHoldInside sees it.
     */
    public static void clearActiveKeys() {
        pointerUp = false;
        pointerDown = false;
        for (int i = 0; i < keyActiveFlags.length; i++)
            keyActiveFlags[i] = false;
    }

    public static void releaseActiveKey(int n) {
        pointerUp = false;
        pointerDown = false;
        keyActiveFlags[n] = false;
    }

    public static void clearKeyDown() {
        pointerUp = false;
        pointerDown = false;
        for (int i = 0; i < keyDownFlags.length; i++)
            keyDownFlags[i] = false;
    }

    public static void releaseKeyDown(int n) {
        pointerUp = false;
        pointerDown = false;
        keyDownFlags[n] = false;
    }

    /**
     * The only place keyHeldFlags are cleared.
     */
    public static void clearKeyHeld() {
        pointerDown = false;
        pointerUp = false;
        for (int i = 0; i < keyHeldFlags.length; i++)
            keyHeldFlags[i] = false;
    }

    /**
     * Picks the game server host and port from the server type and index,
     * then connects.
     */
    public static void connectServer() {
        // Defaults used when no branch below matches; for example, serverIndex 4 on platform 0
        // keeps this host and port 2220.
        String host = "203.0.113.11";
        int port = 2220;
        useFallbackHost = false;

        // The dispatcher is set before connecting so that the first packets reach the packet
        // handlers.
        NetManager.getInstance().setDispatcher(PacketDispatcher.getInstance());

        // Later steps override earlier ones: first the server table, then host names on other
        // platforms, then a custom address, then test mode. For example, serverIndex 2 on platform
        // 0 ends on port 2239 unless a custom address or test mode is set.
        if (serverType == 1) {
            host = "203.0.113.10";
            port = 2228;
        } else if (serverIndex == 0) {
            host = "203.0.113.11";
            port = 2228;
        } else if (serverIndex == 1) { // Sunny
            host = "203.0.113.12";
            port = 2228;
        } else if (serverIndex == 2) { // Red Force
            host = "203.0.113.12";
            port = 2239;
        } else if (serverIndex == 3) { // Oro Jackson
            host = "203.0.113.13";
            port = 2228;
        }

        // Platforms other than 0 and 4 connect by host name
        if (GameMidlet.platform != 0 && GameMidlet.platform != 4) {
            if (serverType == 1) {
                host = "global.example";
            } else if (serverIndex == 0) {
                host = "server1.example";
                port = 2228;
            } else if (serverIndex == 1) { // Sunny
                host = "server2.example";
                port = 2228;
            } else if (serverIndex == 2) { // Red Force
                host = "server2.example";
                port = 2239;
            } else if (serverIndex == 3) { // Oro Jackson
                host = "server3.example";
                port = 2228;
            } else {
                host = "server1.example";
            }
        }

        // Custom server given as "host-port"
        String[] parsed = null;
        // Splits the custom address on "-" into host and port. If the split gives no port, or the
        // port is not a number, the exception is swallowed and parsed stays null, so the table's
        // host and port are kept. "myhost-2230" gives host myhost and port 2230.
        try {
            if (serverAddress.length() > 0) {
                String[] parts = Font.split(serverAddress, "-");
                SysUtil.logError("nhap ip kieu moi ip=" + parts[0] + " port=" + Integer.parseInt(parts[1]));
                parsed = parts;
            }
        } catch (Exception e) {
        }

        if (parsed != null) {
            host = parsed[0];
            port = Integer.parseInt(parsed[1]);
        }

        // Test mode uses the custom host or localhost on port 2229
        if (testMode) {
            // Test mode overrides everything above and always uses port 2229.
            host = (serverAddress == "") ? "localhost" : serverAddress;
            port = 2229;
        }

        NetManager.getInstance().connect(host, port);
        // Clears pendingHost so that an old message does not become the title of the next
        // connection-lost dialog.
        pendingHost = "";
    }

    /**
     * Connect to fallback host (for retry on failure), always on port 2229
     */
    public static void connectServerFallback() {
        // Marks this as a fallback attempt, which makes login ignore the next lost connection.
        useFallbackHost = true;

        NetManager.getInstance().setDispatcher(PacketDispatcher.getInstance());

        String host;
        // This follows the same platform split as connectServer. hostRotation advances on each
        // call.
        if (GameMidlet.platform != 0 && GameMidlet.platform != 4) {
            // Domain-based
            if (serverType == 1) {
                host = "global.example";
            } else {
                // Alternate between two hosts based on retry count
                if (hostRotation % 2 == 0) {
                    host = "server1.example";
                } else {
                    host = "server2.example";
                }
            }
        } else {
            // Hardcoded IP fallback
            if (serverType == 1) {
                host = "203.0.113.10";
            } else {
                // Alternate between two hosts based on retry count
                if (hostRotation % 2 == 0) {
                    host = "203.0.113.11";
                } else {
                    host = "203.0.113.12";
                }
            }
        }

        int port = 2229; // Fallback always uses port 2229
        // Advanced after the host is chosen, so the next call tries the other host.
        hostRotation++;
        NetManager.getInstance().connect(host, port);
    }

    /**
     * Handles a lost connection when the last attempt was not a fallback. Platform 2 only sets
     * needsUpdate. Other platforms show a dialog titled with connectionLost, or with a pending
     * message longer than 10 characters, which is then used up.
     */
    public static void login() {
        if (!useFallbackHost) {
            if (GameMidlet.platform == 2) {
                needsUpdate = true;
            } else {
                String title = GameStrings.connectionLost;
                if (pendingHost != null && pendingHost.length() > 10) {
                    title = pendingHost;
                    pendingHost = "";
                }
                NamedList menu = new NamedList();
                // Cancel is offered unless the user is on the second login screen or the
                // map-loading screen. With cancel, the dialog is a wait dialog (type 9); without
                // it, a plain menu (type 0). menuCommand is always the last entry.
                boolean showCancel = currentScreen != loginScreen2 && currentScreen != gameplayScreen;
                if (showCancel)
                    menu.add(GameScreen.cancelCommand);
                menu.add(gameScreen.menuCommand);
                if (showCancel) {
                    showWaitMenu(title, menu, false);
                } else {
                    showMenu(title, menu, false);
                }
            }
        }
    }

    /**
     * Drops only the top dialog; secondScreen stays, unlike in resetAllScreens.
     */
    public static void resetScreen() {
        activeScreen = null;
        clearActiveKeys();
        clearKeyDown();
        if (currentScreen != null) {
            currentScreen.clearStates();
        }
    }

    public static void resetAllScreens() {
        activeScreen = null;
        secondScreen = null;
        clearActiveKeys();
        clearKeyDown();
        if (currentScreen != null) {
            currentScreen.clearStates();
        }
    }

    public static boolean isPlatformOneOrFive() {
        return GameMidlet.platform == 1 || GameMidlet.platform == 5;
    }

    public static boolean isPlatformFourToSix() {
        return GameMidlet.platform == 4 || GameMidlet.platform == 5 || GameMidlet.platform == 6;
    }

    /**
     * The first byte of the Main_IPWORLD record selects the server group and its string table. A
     * missing record leaves serverType at its default of 0, and a read error sets it to 0.
     */
    public void loadConfig() {
        byte[] data = GameMath.loadBytes("Main_IPWORLD");
        if (data != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                serverType = dis.readByte();
                dis.close();
            } catch (Exception e) {
                serverType = 0;
            }

        }
        if (serverType == 1) {
            Overlay.initStrings2();
        } else {
            GameStrings.initStrings();
        }
        instance = this;
        InputField.setFlags(0);
        // isTablet takes isReady()'s result; it decides touch versus key input and several of the
        // sizes below.
        isTablet = isReady();
        dayNight = get_Day_Night();
        // classify screen resolution
        if (screenWidth < 200 || screenHeight < 200) {
            lowResolution = true;
            MenuItem2.BASE_WIDTH = 60;
            MenuItem2.BASE_HEIGHT = 20;
            MenuItem2.LINES_HEIGHT = 46;
            ScrollBar.rowHeight = 16;
        }
        itemSize = 36;
        if (isTablet) {
            itemSize = 40;
            pendingTouches = new NamedList();
            MenuItem2.BASE_HEIGHT = 30;
            MenuItem2.LINES_HEIGHT = 46;
            MenuItem2.BASE_WIDTH = 70;
        } else if (lowResolution) {
            itemSize = 30;
        }

        // Fonts load here only on platforms other than 0, and only when the graphics scale is
        // above 1 or the platform is 2. fontsLoaded then stops initGame from loading them again.
        if (GameMidlet.platform != 0 && (Graphics.scale > 1 || GameMidlet.platform == 2)) {
            Font.loadFonts();
            fontsLoaded = true;
        }

        // Reads a stored string that must equal the one compared below. A missing or unreadable
        // record leaves it empty, so the check fails on platforms other than 0 and 4.
        byte[] saveData = GameMath.loadBytes("Main_Load_Image_Android_OK");
        String savedVer = "";
        if (saveData != null) {
            ByteArrayInputStream vbis = new ByteArrayInputStream(saveData);
            DataInputStream vdis = new DataInputStream(vbis);
            try {
                savedVer = vdis.readUTF();
                vdis.close();
            } catch (Exception e) {
            }
        }

        // When the check passes, the game is built now; otherwise the Ui screen is shown and
        // initGame is not called from here.
        if (savedVer.compareTo("1.2.7") == 0 || GameMidlet.platform == 0 || GameMidlet.platform == 4) {
            initGame();
        } else {
            uiScreen = new Ui();
            uiScreen.show();
        }
    }

    @Override
    public void onPointerDrag(int x, int y) {
        tapped = false;
        touchX = x;
        touchY = y;
        if (dragged) {
            pendingTouches.add(new Coord(x, y));
        } else if (GameMath.abs(x - pressX) >= 0xF || GameMath.abs(touchY - pressY) >= 0xF) {
            dragged = true;
        }
    }

    /**
     * Reads the optional setting records one by one; a missing record keeps the current value. A
     * read error also keeps it, except for SUB_SPAM, which falls back to 0. Low graphics is read
     * only on platform 0 and only when forceLow is off.
     */
    public void loadSettings() {
        byte buf[];
        ByteArrayInputStream bis;
        DataInputStream dis;
        buf = GameMath.loadBytes("SUB_TYPETOUCH");
        if (buf != null) {
            bis = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bis);
            try {
                GameHud.layoutMode = dis.readByte();
                dis.close();
            } catch (Exception ex) {}
        }
        if (forceLow) {
            lowGraphics = true;
        } else if (GameMidlet.platform == 0) {
            buf = GameMath.loadBytes("SUB_LOWGRAPHIC");
            if (buf != null) {
                bis = new ByteArrayInputStream(buf);
                dis = new DataInputStream(bis);
                try {
                    lowGraphics = dis.readByte() != 0;
                    dis.close();
                } catch (Exception ex) {}
            }
        }
        buf = GameMath.loadBytes("SUB_OFFBG");
        if (buf != null) {
            bis = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bis);
            try {
                offBackground = dis.readByte() != 0;
                dis.close();
            } catch (Exception ex) {}
        }
        buf = GameMath.loadBytes("Main_isQty");
        if (buf != null) {
            bis = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bis);
            try {
                // Only a stored 1 turns the flag on; any other byte turns it off.
                InputField.cursorVisible = dis.readByte() == 1;
                dis.close();
            } catch (Exception ex) {}
        }
        buf = GameMath.loadBytes("MAIN_SOUND");
        if (buf != null) {
            // MAIN_SOUND is read as raw bytes: byte 0 is music and byte 1 is effects, so the record
            // needs at least two bytes.
            SoundPlayer.musicOn = buf[0] == 1;
            SoundPlayer.effectsOn = buf[1] == 1;
        }
        buf = GameMath.loadBytes("SUB_TAITHO");
        if (buf != null) {
            bis = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bis);
            try {
                taithoEnabled = dis.readByte() == 1;
                dis.close();
            } catch (Exception ex) {}
        }
        buf = GameMath.loadBytes("SUB_SSITEM");
        if (buf != null) {
            bis = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bis);
            try {
                ssItemFlag = dis.readByte();
                dis.close();
            } catch (Exception ex) {}
        }
        buf = GameMath.loadBytes("SUB_SPAM");
        if (buf != null) {
            bis = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bis);
            try {
                spamFlag = dis.readByte();
                dis.close();
            } catch (Exception ex) {
                spamFlag = 0;
            }
        }
    }

    @Override
    public void onPointerDown(int x, int y) {
        AutoPlayer.autoMove = false;
        MsgDialog.pressLocked = false;
        if (GameScreen.mainPlayer.state == 5) {
            GameScreen.mainPlayer.state = 4;
        }
        // Restarts the 4500-frame countdown that update decreases.
        hintCooldown = 4500;
        pointerDown = true;
        dragged = false;
        tapped = false;
        pointerUp = false;
        pressHandled = false;
        pressX = x;
        pressY = y;
        touchX = x;
        touchY = y;
    }

    @Override
    public void onPointerUp(int x, int y) {
        if (!dragged && !pressHandled) {
            tapped = true;
        }
        // These clears also reset pointerUp, so pointerUp must be set after them for isHoldInside
        // to see the release.
        clearActiveKeys();
        clearKeyDown();
        pointerDown = false;
        pointerUp = true;
        dragged = false;
        released = true;
        pressHandled = false;
        touchX = x;
        touchY = y;
    }

    /**
     * When the level changes, each player's display ratio is recomputed from its HP using the
     * previous level, and only then is lastLevel updated. For example, with lastLevel 25 and curHp
     * 500 the shown value is 500 * 100 / 125 = 400; with lastLevel 0 it stays 500.
     */
    public void updateProgress() {
        if (pendingLevel != lastLevel) {
            for (int i = 0; i < GameScreen.players.size(); i++) {
                Player player = (Player) GameScreen.players.get(i);
                player.setDisplayRatio(player.curHp * 100 / (lastLevel + 100), player.maxHp * 100 / (lastLevel + 100));
            }
            sweepSpeed = (pendingLevel != 0 ? 300 : 0);
            lastLevel = pendingLevel;
        }
    }

    @Override
    public void render(CanvasPainter canvasPainter) {
        try {
            // The painter can differ between frames, so it is rebound before anything is drawn.
            canvasGraphics.target = canvasPainter;
            if (taithoEnabled) {
                canvasGraphics.setColor(0);
                canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
            }
            currentScreen.paintOverlay(canvasGraphics);
            // resetClip resets translation and clip to the full screen, so each layer starts
            // from the origin whatever the previous one left behind.
            resetClip(canvasGraphics);
            GameScreen.paintSteps(canvasGraphics);
            // Draws a black strip over the top of the screen. The image is loaded on the first
            // frame the strip appears and drawn only from the next frame on.
            if (GameScreen.menuYOffset > 0) {
                canvasGraphics.setColor(0);
                canvasGraphics.fillRect(0, 0, screenWidth, GameScreen.menuYOffset);
                if (GameUi.imageE == null) {
                    GameUi.imageE = GameImage.loadImage("/interface/plus12_2.png");
                } else {
                    canvasGraphics.drawImage(GameUi.imageE, 0, 0, 0);
                }
                if (Font.plusFont != null) {
                    Font.plusFont.draw(canvasGraphics, GameStrings.plusText, msgIconY + 13, 1, 0);
                }
            }
            if (secondScreen != null) {
                secondScreen.paintOverlay(canvasGraphics);
            }
            // With no active dialog, the popup menu takes priority over chat, matching the input
            // order in update. The message widgets are drawn only in this case.
            if (activeScreen != null) {
                activeScreen.paintOverlay(canvasGraphics);
            } else {
                MenuScreen activeMenu = menuScreen;
                if (activeMenu.open) {
                    activeMenu.draw(canvasGraphics);
                } else if (ChatPanel.chatOpen) {
                    ChatPanel.getInstance().paintOverlay(canvasGraphics);
                }
                GameHud.drawMessageWidgets(canvasGraphics, false);
            }
            // The banner and chat boxes are skipped while the menu blocks mode 2; chat boxes also
            // need the main player to exist.
            if (!GameScreen.isMenuBlocked((byte) 2)) {
                resetClip(canvasGraphics);
                GameHud.drawBanner(canvasGraphics);
                if (GameScreen.mainPlayer != null) {
                    GameHud.drawChatBoxes(canvasGraphics);
                }
            }
            resetClip(canvasGraphics);
            // A black cover over everything already drawn while shakeTimer is positive.
            if (shakeTimer > 0) {
                canvasGraphics.setColor(0);
                canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
            }
            if (GameScreen.showDebugLog) {
                for (int i = 0; i < debugLog.size(); i++) {
                    String line = (String) debugLog.get(i);
                    if (i < 0x14) {
                        Font.fontLeft.draw(canvasGraphics, line, 0, screenHeight - lineHeight - lineHeight * i, 0);
                        Font.fontRight.draw(canvasGraphics, line, -1, screenHeight - lineHeight - lineHeight * i - 1, 0);
                    } else {
                        int row = i - 0x14;
                        Font.fontLeft.draw(canvasGraphics, line, screenWidth, screenHeight - lineHeight - lineHeight * row, 1);
                        Font.fontRight.draw(canvasGraphics, line, screenWidth - 1, screenHeight - lineHeight - row * lineHeight - 1, 1);
                    }
                }
            }
            if (testMode) {
                Font.fontServer.draw(canvasGraphics, "server test", 0, screenHeight - 0x14, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        try {

            frameCounter++;
            // The counter runs up to 12000 and then restarts from 0, which keeps animFrame within
            // 0..3000.
            if (frameCounter > 12000) {
                frameCounter = 0;
            }
            animFrame = frameCounter / 4;
            if (hintCooldown > 0) {
                hintCooldown--;
            }
            // The cached time is refreshed on every fifth frame, so getTime can lag by up to four
            // updates.
            if (frameCounter % 5 == 0) {
                currentTime = SysUtil.now();
            }
            if (shakeTimer > 0) {
                shakeTimer -= screenHeight / 10;
            }
            GameHud.updateBanner();
            GameHud.updateMessages();
            if (GameScreen.useTouchAim) {
                GameHud.updateBanner();
                GameHud.updateMessages();
            }
            if (activeScreen == null) {
                GameHud.updateWidgets(canvasGraphics);
                MenuScreen activeMenu = menuScreen;
                if (activeMenu.open) {
                    activeMenu.tick();
                    menuScreen.handleInput();
                } else {
                    MenuScreenBase screen = secondScreen;
                    if (screen == null) {
                        if (ChatPanel.chatOpen) {
                            ChatPanel.getInstance().handleKeyLeft();
                            ChatPanel.getInstance().handleTouch();
                        } else if (!GameScreen.stepTakesTap()) {
                            currentScreen.handleKeyLeft();
                            currentScreen.handleTouch();
                        }
                    } else {
                        screen.onCreate();
                    }
                }
            } else {
                activeScreen.onCreate();
            }
            currentScreen.onCreate();
            // released and tapped are cleared at the end of the update, so each lasts for exactly
            // one update after a release.
            released = false;
            // When the joystick hold timer runs out, the joystick has to be set up again.
            if (GameScreen.joyHoldTimer > 0) {
                GameScreen.joyHoldTimer--;
                if (GameScreen.joyHoldTimer == 0) {
                    GameScreen.joystickInit = false;
                }
            }
            tapped = false;
            Placeholder.init();
            if (actionCooldown > 0) {
                actionCooldown--;
            }
            updateProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAnyKeyActive() {
        // True when any key's active or down flag is set; the loop stops at the first one found.
        boolean isAnyKeyActive = false;
        for (int keyCode = 0; keyCode < keyActiveFlags.length; keyCode++) {
            if (keyActiveFlags[keyCode] || keyDownFlags[keyCode]) {
                isAnyKeyActive = true;
                break;
            }
        }
        return isAnyKeyActive;
    }

    /**
     * Releases the active flags of the key codes that isActionPressed checks for the same action.
     * For example, action 0 releases codes 12 and 40, and action 5 releases codes 5, 25 and 35.
     * Action 10 is the only one that also releases the down flags; unknown actions change nothing.
     */
    public static void releaseAction(int keyAction) {
        int keyCode;
        switch (keyAction) {
            case 0:
                MainGameView.releaseActiveKey(12);
                keyCode = 40;
                break;

            case 1:
                MainGameView.releaseActiveKey(21);
                keyCode = 31;
                break;

            case 2:
                MainGameView.releaseActiveKey(13);
                keyCode = 41;
                break;

            case 3:
                MainGameView.releaseActiveKey(23);
                keyCode = 33;
                break;

            case 4:
                keyCode = 42;
                break;

            case 5:
                MainGameView.releaseActiveKey(5);
                MainGameView.releaseActiveKey(25);
                keyCode = 35;
                break;

            case 6:
                MainGameView.releaseActiveKey(20);
                keyCode = 43;
                break;

            case 7:
                MainGameView.releaseActiveKey(27);
                keyCode = 37;
                break;

            case 8:
                MainGameView.releaseActiveKey(11);
                keyCode = 44;
                break;

            case 9:
                MainGameView.releaseActiveKey(29);
                keyCode = 39;
                break;

            case 10:
                MainGameView.releaseActiveKey(10);
                MainGameView.releaseActiveKey(45);
                MainGameView.releaseKeyDown(10);
                MainGameView.releaseKeyDown(45);
                return;

            case 11:
                keyCode = 46;
                break;

            case 12:
                keyCode = 47;
                break;

            case 13:
                keyCode = 48;
                break;

            case 14:
                keyCode = 49;
                break;

            case 15:
                keyCode = 50;
                break;

            case 16:
                keyCode = 51;
                break;

            default:
                return;
        }
        MainGameView.releaseActiveKey(keyCode);
    }

    /**
     * Clears the active flags of the three key codes that isDirectionPressed reads for the same
     * direction; down flags are left as they are.
     */
    public static void releaseActionKeys(int keyIndex) {
        switch (keyIndex) {
            case 0:
                keyActiveFlags[4] = false;
                keyActiveFlags[24] = false;
                keyActiveFlags[34] = false;
                break;

            case 1:
                keyActiveFlags[2] = false;
                keyActiveFlags[22] = false;
                keyActiveFlags[32] = false;
                break;

            case 2:
                keyActiveFlags[6] = false;
                keyActiveFlags[26] = false;
                keyActiveFlags[36] = false;
                break;

            case 3:
                keyActiveFlags[8] = false;
                keyActiveFlags[28] = false;
                keyActiveFlags[38] = false;
                break;

            default:
                break;
        }
    }

    public static boolean isTouchInside(int x, int y, int w, int h) {
        return touchX >= x && touchX <= x + w && touchY >= y && touchY <= y + h;
    }

    /**
     * Tests where the press started rather than where the pointer is now, so a control can check
     * the origin of a gesture.
     */
    public static boolean isPressInside(int x, int y, int w, int h) {
        return pressX >= x && pressX <= x + w && pressY >= y && pressY <= y + h;
    }

    /**
     * True only during the single update that follows a tap inside the rectangle.
     */
    public static boolean isTapInside(int x, int y, int w, int h) {
        return tapped && isTouchInside(x, y, w, h);
    }

    public static boolean isHoldInside(int x, int y, int w, int h) {
        // Checks the current touch while the pointer is down or has just been released; otherwise
        // false.
        return (pointerDown || pointerUp) ? isTouchInside(x, y, w, h) : false;
    }

    public static boolean isCursorHidden() { return isQtyEnabled(); } public static boolean isQtyEnabled() {
        // True when the stored cursor flag, demo mode or the debug HUD is on.
        return InputField.cursorVisible || GameMidlet.demoMode || GameScreen.debugHud;
    }

    public static boolean canPlay() {
        // Always true on non-tablets; on tablets it depends on isQtyEnabled.
        return !isTablet || isQtyEnabled();
    }

    /**
     * An action counts as pressed when any of its key codes is active or down. For example, action
     * 0 checks codes 12 and 40, and action 5 checks 5, 25 and 35. Actions 4 and 11 to 16 each have
     * one code (42, 46 to 51), and any other number returns false.
     */
    public static boolean isActionPressed(int n) {
        boolean canPress = false;
        boolean pressed = true;
        switch (n) {
            case 0:
                pressed = true;
                if (!MainGameView.isKeyActive(12)) {
                    if (!MainGameView.isKeyActive(40)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 1:
                pressed = true;
                if (!MainGameView.isKeyActive(21)) {
                    if (!MainGameView.isKeyActive(31)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 2:
                pressed = true;
                if (!MainGameView.isKeyActive(13)) {
                    if (!MainGameView.isKeyActive(41)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 3:
                pressed = true;
                if (!MainGameView.isKeyActive(23)) {
                    if (!MainGameView.isKeyActive(33)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 4:
                canPress = MainGameView.isKeyActive(42);
                break;

            case 5:
                pressed = true;
                if (!MainGameView.isKeyActive(5)) {
                    if (!MainGameView.isKeyActive(25)) {
                        if (!MainGameView.isKeyActive(35)) {
                            pressed = false;
                        }
                    }
                }
                canPress = pressed;
                break;

            case 6:
                pressed = true;
                if (!MainGameView.isKeyActive(20)) {
                    if (!MainGameView.isKeyActive(43)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 7:
                pressed = true;
                if (!MainGameView.isKeyActive(27)) {
                    if (!MainGameView.isKeyActive(37)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 8:
                pressed = true;
                if (!MainGameView.isKeyActive(11)) {
                    if (!MainGameView.isKeyActive(44)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 9:
                pressed = true;
                if (!MainGameView.isKeyActive(29)) {
                    if (!MainGameView.isKeyActive(39)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 10:
                pressed = true;
                if (!MainGameView.isKeyActive(10)) {
                    if (!MainGameView.isKeyActive(45)) {
                        pressed = false;
                    }
                }
                canPress = pressed;
                break;

            case 11:
                canPress = MainGameView.isKeyActive(46);
                break;

            case 12:
                canPress = MainGameView.isKeyActive(47);
                break;

            case 13:
                canPress = MainGameView.isKeyActive(48);
                break;

            case 14:
                canPress = MainGameView.isKeyActive(49);
                break;

            case 15:
                canPress = MainGameView.isKeyActive(50);
                break;

            case 16:
                canPress = MainGameView.isKeyActive(51);
                break;

            default:
                break;
        }
        return canPress;
    }

    /**
     * Reads only the active flags, not the down flags as isActionPressed does. Direction 0 checks
     * codes 4, 24 and 34; directions 1 to 3 follow the same pattern from codes 2, 6 and 8.
     */
    public static boolean isDirectionPressed(int direction) {
        boolean canPress = false;
        switch (direction) {
            case 0:
                canPress = keyActiveFlags[4] || keyActiveFlags[24] || keyActiveFlags[34];
                break;

            case 1:
                canPress = keyActiveFlags[2] || keyActiveFlags[22] || keyActiveFlags[32];
                break;

            case 2:
                canPress = keyActiveFlags[6] || keyActiveFlags[26] || keyActiveFlags[36];
                break;

            case 3:
                canPress = keyActiveFlags[8] || keyActiveFlags[28] || keyActiveFlags[38];
                break;

            default:
                break;
        }
        return canPress;
    }

    public static void resetClip(Graphics graphics) {
        // Undoes whatever translation is in place and restores the full-screen clip.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClipRect(0, 0, screenWidth, screenHeight);
    }

    public static int getHourTime() {
        // Treats now() as milliseconds, takes whole hours, adds 7 and wraps at 24. For example, 18
        // whole hours gives (18 + 7) % 24 = 1.
        return (int) ((SysUtil.now() / 1000 / 60 / 60 + 7) % 24);
    }

    public static boolean getShowCmd() {
        return !menuScreen.open && activeScreen == null && secondScreen == null;
    }

    // Gets formatted time string like "1h 30'"
    public static String getTextTime() {
        // Builds the text from whole minutes with the same 7-hour shift. For example, 1050 minutes
        // gives hours 17 + 7 = 24, which wraps to 0, and minutes 30, so the result is "0h 30'".
        long totalMinutes = SysUtil.now() / 1000 / 60;
        long hours = totalMinutes / 60 + 7;  // 7 hour offset
        long minutes = totalMinutes % 60;
        return hours % 24 + "h " + minutes + "'";
    }

    public static long getTime() {
        return currentTime;
    }

    public static boolean hasOpenWindow() {
        return activeScreen != null || secondScreen != null || menuScreen.open;
    }

    public static byte get_Day_Night() {
        byte day = dayPhase;
        // Uses the device's local calendar hour rather than now(): 18:00 through 05:59 counts as
        // night.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6 ? nightPhase : day;
    }

    /**
     * True while a custom server is set (an address or test mode): connectServer then ignores
     * serverIndex, so the login logo shows no server icon.
     */
    public static boolean hideServerIcon() {
        return testMode || serverAddress.length() > 0;
    }

    /** Whether the login menu offers Exit: every platform but 4. */
    public static boolean allowsExit() {
        return GameMidlet.platform != 4;
    }

    /** A wait dialog with no title and no commands, until the server answers. */
    public static void startWaiting() {
        showWaiting("", false);
    }

    /**
     * Puts the region just chosen into effect as the server group, as loadConfig reads it: the
     * group and tab follow it, it is stored in Main_IPWORLD and the matching string table is
     * loaded.
     */
    public static void applyRegion() {
        serverType = (byte) region;
        selectedTab = region;
        GameMath.saveBytes("Main_IPWORLD", new byte[] { serverType });
        if (serverType == 1) {
            Overlay.initStrings2();
        } else {
            GameStrings.initStrings();
        }
    }

    /** True on the global server (serverType 1), which has no server icons. */
    public static boolean isSpecialServer() {
        return serverType == 1;
    }

    /** Set when the server reports the running event (the cake event) as finished. */
    public static boolean eventFinished;

    /**
     * An instance method that writes the static flag, so every reader sees the change.
     */
    public void setEventFinished(boolean finished) {
        eventFinished = finished;
    }

    public static boolean isStrongVersion() {
        return GameMidlet.platform == 3 || GameMidlet.platform == 6;
    }

    public static boolean isLoggedIn() {
        // True when low graphics is on, or on platform 4 when the game mode is 2 or 6.
        return lowGraphics || GameMidlet.platform == 4 && (GameConfig.gameMode == 2 || GameConfig.gameMode == 6);
    }

    public static void setWorld(MenuScreen w) {
        // Replaces only menuScreen; names such as menu and mainMenu keep the object they were
        // given when the class was initialized.
        menuScreen = w;
        SoundPlayer.play(1, SoundPlayer.defaultTrack);
    }

    /**
     * Builds the window without showing it; the caller decides which layer it goes on.
     */
    public static ArchiveDailyWindow createDialog(String title, NamedList items) {
        ArchiveDailyWindow dialog = new ArchiveDailyWindow();
        dialog.setContent(title, items);
        return dialog;
    }

    public static void setScreen(MenuScreenBase w) {
        // Replaces any dialog already on top; only one activeScreen exists at a time.
        activeScreen = w;
    }

    public static Dialog createTextBox(String title, MenuItem2 command, boolean keepPrevious, String hint) {
        Dialog textBox = new Dialog();
        textBox.showText(title, command, keepPrevious, hint);
        return textBox;
    }

    /**
     * The choice list starts at index 0 and carries the given command.
     */
    public static Dialog createSelectList(String[] items, String prompt, MenuItem2 command) {
        Dialog selectList = new Dialog();
        selectList.showChoices(items, prompt, (short) 0, command, "");
        return selectList;
    }

    public static Dialog createSelectListShort(String[] items, String prompt, short defaultIndex) {
        Dialog selectList = new Dialog();
        selectList.showChoices(items, prompt, defaultIndex, null, "");
        return selectList;
    }

    /** A server menu: the options under a title; the choice is sent back with the menu id. */
    public static Dialog createMenu(String[] items, String title, short menuId) {
        // The menu id is passed in the argument that createSelectListShort names defaultIndex.
        return createSelectListShort(items, title, menuId);
    }

    public static MatchListPanel createMenu(NamedList items) {
        MatchListPanel menu = new MatchListPanel();
        menu.setItems(items);
        return menu;
    }

    public static void showMenu(String title, NamedList items, boolean keepPrevious) {
        // Style 0 is the plain message menu; the new dialog replaces the current activeScreen.
        MsgDialog dialog = new MsgDialog();
        dialog.showMessage(title, items, keepPrevious, (byte) 0);
        activeScreen = dialog;
    }

    public static void showDialog(String title, MenuItem2 command, boolean keepPrevious) {
        NamedList items = new NamedList();
        items.add(command);
        showMenu(title, items, keepPrevious);
    }

    /** Shows a dialog already built (an input box) as the active screen. */
    public static void showDialog(MenuScreenBase dialog) {
        activeScreen = dialog;
    }

    public static void showTextDialog(String title, NamedList items, boolean keepPrevious, String hint) {
        MsgDialog dialog = new MsgDialog();
        dialog.showTitled(title, items, keepPrevious, hint);
        activeScreen = dialog;
    }

    public static void showMessage(String text) {
        showMenu(text, new NamedList(), true);
    }

    public static void showWaitMenu(String title, NamedList items, boolean keepPrevious) {
        // Style 9 is the wait dialog that login uses when cancel is offered.
        MsgDialog dialog = new MsgDialog();
        dialog.showMessage(title, items, keepPrevious, (byte) 9);
        activeScreen = dialog;
    }

    public static void setSecondScreen(MenuScreenBase w) {
        secondScreen = w;
    }

    /**
     * Style 6, shown for durationMs.
     */
    public static void showTimedMenu(String title, boolean keepPrevious, int durationMs, NamedList items) {
        MsgDialog dialog = new MsgDialog();
        dialog.showDialog(title, items, keepPrevious, (byte) 6, durationMs);
        activeScreen = dialog;
    }

    /**
     * Style 8 with no commands and a zero duration.
     */
    public static void showInfo(String title, boolean keepPrevious) {
        MsgDialog dialog = new MsgDialog();
        dialog.showDialog(title, null, keepPrevious, (byte) 8, 0);
        activeScreen = dialog;
    }

    /**
     * Style 1 with no commands and a zero duration.
     */
    public static void showNotice(String title, boolean keepPrevious) {
        MsgDialog dialog = new MsgDialog();
        dialog.showDialog(title, null, keepPrevious, (byte) 1, 0);
        activeScreen = dialog;
    }

    /**
     * Builds the game in order: fonts if not loaded yet, math tables, sounds, the target grid,
     * settings, error handling, the screens with their alias names, the stored config, and finally
     * the login screen. gameScreen is created before initScreens because initScreens reads it.
     */
    public void initGame() {
        if (!fontsLoaded) {
            Font.loadFonts();
        }
        GameMath.initTables();
        SoundPlayer.preload(7, 54);
        // Two rows of five target slots, each filled with its own TargetRef.
        AutoPlayer.targetGrid = new TargetRef[2][];
        for (int i = 0; i < AutoPlayer.targetGrid.length; i++) {
            AutoPlayer.targetGrid[i] = new TargetRef[5];
            for (int j = 0; j < AutoPlayer.targetGrid[i].length; j++) {
                AutoPlayer.targetGrid[i][j] = new TargetRef();
            }
        }

        // On the global server, the titles are overwritten with the defaults index by index.
        if (serverType == 1) {
            for (int i = 0; i < GameMidlet.titles.length; i++) {
                GameMidlet.titles[i] = GameMidlet.defaultTitles[i];
            }
        }

        // Settings are loaded before any screen is built, so lowGraphics and the layout mode are
        // known when the screens are created.
        loadSettings();
        ErrorHandler.install();
        ErrorHandler.loadButtonImages();
        MsgDialog.extraHeight = 0xF;

        WindowBase.normalCursor = new ValueSlider();
        WindowBase.hoverCursor = new ValueSlider();
        chatScreen = new ChatTabScreen();
        chat = chatWindow = chatPanel = chatLog = chatBox = floatText = composeScreen = textDialog = chatScreen;
        gameScreen = new GameScreen();
        rootWindow = mainScreen = windowManager = overlayRoot = gameScreen;
        loginScreen2 = new LoginScreen2();
        gameConfig = new GameConfig();
        map = terrain = tileMap = mapConfig = world = playerConfig = currentMap = mapInfo = gameConfig;
        gameplayScreen = new GameplayScreen();
        loadingScreen = mapView = gameplayScreen;
        screenMain = shopRoot = screenState = gameScreen;
        if (screenHeight < 220 && isTablet)
            oldDevice = true;
        initScreens();
        config = new Config();
        settings = config;
        config.load();
        loginScreen = new LoginScreen();
        itemPanel = new ItemPanel((byte) -3, AutoPlayer.eventList);
        // Needs itemPanel, which was built just above, because the notice commands are that
        // panel's buttons.
        menuOptions = new MessageMenu(itemPanel);
        // The login root opens first, then the login flow on top of it.
        loginScreen.openRoot();
        loginScreen.openLoginFlow();
    }

}
