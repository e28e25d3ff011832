package ui2;

import app.anim.Camera;
import app.anim.EffectView;
import app.anim.KeyState;
import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.data.GameConfig;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.io.MessageReader;
import app.net.Network;
import app.net.PacketDispatcher;
import app.ui.ChatPanel;
import app.ui.MenuItem2;
import com.silvershield.haitacVN.GameMidlet;

import game.GameMath;
import game.SpriteFrame;
import game.GameStrings;
import game.GameUi;
import game.MenuBank;
import game.MenuEntry;
import game.Particle;
import game.Quest;
import game.MenuScreen2;
import game.ProgressTracker;
import game.ValueSlider;
import game.buff.ActionRequest;
import bot.auto.AutoAttack;
import bot.auto.AutoPlay;
import bot.auto.AutoQuest;
import bot.auto.AutoWalker;
import game.entity.AutoPlayer;
import game.entity.Boat;
import game.entity.ChatMessage;
import game.entity.ClanMember;
import game.entity.ImageCache;
import game.entity.PetActor;
import game.entity.Squad;
import game.entity.Player;
import game.entity.PlayerActor;
import game.entity.Unit;
import entity.ObjectMove;

import java.util.Vector;

/**
 * The in-game screen: it holds the world's entities (the main player, the other players,
 * monsters, pets, boats and bosses), the effects and floating numbers over them, the queues of
 * server events played out frame by frame, and the display and auto-play switches. Each frame
 * onCreate updates all of them and paintOverlay draws the map, the entities and the effects
 * around the main player.
 */
public class GameScreen extends WindowBase {
    public static GameScreen instance;
    public static GameScreen current;
    /** The main player: a blank one (no name) until loadMainCharacter fills it. */
    public static PlayerActor mainPlayer = new AutoPlayer();
    public static NamedList players = new NamedList();
    public static NamedList effects = new NamedList();
    public static NamedList numbers = new NamedList();
    public static NamedList hitEffects = new NamedList();
    public static NamedList pendingEffects = new NamedList();
    public static NamedList bigBossList = new NamedList();
    public static NamedList boatObjects = new NamedList();
    public static NamedList objFireQueue = new NamedList();
    public static NamedList objMoveQueue = new NamedList();
    public static NamedList effectQueue = new NamedList();
    public static Vector statusEffects = new Vector();
    public static NamedList namedEntries;
    public static NamedList lastRecords = new NamedList();
    public static NamedList quickPotionList = new NamedList();
    public static NamedList skillList;
    public static KeyState keyState;
    public static KeyState pendingKeyState;
    public static GameHud gameUi = new GameHud();
    public static ClanMember clanInfo;
    public static MenuItem2 dialogItem;
    public static MenuItem2 okItem = new MenuItem2(GameStrings.buttonOk, 0);
    /** Closes the connection dialog. */
    public static MenuItem2 cancelCommand = new MenuItem2(GameStrings.cancelLabel, () -> MainGameView.resetScreen());
    public static MenuItem2 moveButton = new MenuItem2(GameStrings.moveLabel, 2);
    public static int lastMenuId = -1;
    public static int lastMenuSub;
    public static int menuYOffset;
    public static int topBarY;
    public static int topBarHeight = 20;
    public static int screenMode;
    public static int countdown;
    public static int idleTicks;
    public static int aliveCount;
    public static int noticeCount;
    public static int joyHoldTimer;
    public static int tabFilter;
    public static boolean joystickInit;
    public static boolean useTouchAim;
    public static boolean useTileFrames;
    public static boolean cursorVisible;
    public static boolean debugHud;
    public static boolean debugMode;
    public static boolean showDebugLog;
    public static boolean showPlayerNames = true;
    public static boolean showMonsterNames = true;
    public static boolean showEffects = true;
    public static boolean showDamage = true;
    public static boolean showHpBars = true;
    public static boolean showXp = true;
    public static boolean xpSkillEnabled;
    public static boolean hideExtra;
    public static boolean autoAttack;
    public static boolean autoAttackOn;
    public static boolean autoQuestOn;
    public static boolean autoWalkOn;
    public static boolean autoMode;
    public static boolean autoEnabled;
    public static boolean autoTarget;
    public static boolean sessionFlag;
    public static boolean flagOn;
    public static boolean flagOff = true;
    public static boolean flagBoth;
    public static boolean freshMap;
    public static boolean mapReady;
    public static boolean mapShown;
    public static Player targetPlayer;
    public static Player selectedPlayer;
    public static Player nearestEnemy;
    public static Player target;
    public static Object selectedObject;
    public static Object activeNotice;
    public static ChatMessage currentEvent;

    public MenuItem2 numberCommand = new MenuItem2(GameStrings.useLabel, 3);
    public MenuItem2 altNumbers = new MenuItem2(GameStrings.useAllLabel, 3);
    /**
     * Logs in again after the connection was lost, as the program's start does: the saved login
     * (LoginScreen.openLoginFlow), which connects first.
     */
    public MenuItem2 menuCommand = new MenuItem2(GameStrings.retry, () -> {
        MainGameView.resetScreen();
        MainGameView.loginScreen.openRoot();
        MainGameView.loginScreen.openLoginFlow();
    });
    /** Asks the server to switch the main player's stance (sit or stand). */
    public MenuItem2 toggleButton = new MenuItem2(GameStrings.pkMode, () -> {
        if (mainPlayer != null) {
            Network.getInstance().setStateFlag(mainPlayer.stance == 0 ? (byte) 1 : (byte) 0, (byte) 0);
        }
    });

    public GameScreen() {
        instance = this;
        current = this;
        // The left soft key (bottom left on a touch screen) opens the character's tab menu.
        this.buttonA = new MenuItem2(GameStrings.menu, TabScreen::open);
        // The right soft key puts on the next equipment set saved in the equipment tab.
        this.buttonB = new MenuItem2(GameStrings.change, GameScreen::wearNextSet);
    }

    /**
     * Puts on the saved equipment set after the one worn last (Squad.done), the first when none
     * is; nothing while no set is saved.
     */
    public static void wearNextSet() {
        NamedList sets = AutoPlayer.uniformList;
        if (sets.size() == 0) {
            return;
        }
        int next = 0;
        for (int i = 0; i < sets.size(); i++) {
            if (((Squad) sets.get(i)).done == 1) {
                next = (i + 1) % sets.size();
            }
        }
        for (int i = 0; i < sets.size(); i++) {
            ((Squad) sets.get(i)).done = 0;
        }
        ((Squad) sets.get(next)).confirm();
    }

    public void show() {
        openRoot();
    }

    public void activate() {
        openRoot();
    }

    public void restore() {
        openRoot();
    }

    public void refresh() {
        MainGameView.resetAllScreens();
    }

    public void refreshScreen() {
        refresh();
    }

    public void close() {
        MainGameView.currentScreen = this;
        MainGameView.activeScreen = null;
    }

    public void closeDialog() {
        MainGameView.activeScreen = null;
        openRoot();
    }

    public void openChat(String name) {
        AutoPlayer.whisperTarget = name;
        MainGameView.chatScreen.openChild(this);
    }

    /**
     * Asks to add name to the friend list: request 2 (the friend list), action 3 (append).
     */
    public void addFriend(String name) {
        Network.getInstance().sendRequest((byte) 2, name, 3, (byte) 0);
    }

    /**
     * Asks the server for the details of the player called name, when that player is in view.
     */
    public void showInfo(String name) {
        Player p = findPlayerByName(name);
        if (p != null) {
            Network.getInstance().requestInfo((byte) 0, (short) p.id);
        }
    }

    /**
     * The leader's options, shown in the archive detail tab.
     */
    public NamedList buildLeaderMenu() {
        NamedList list = new NamedList();
        list.add(menuCommand);
        list.add(toggleButton);
        return list;
    }

    /**
     * Each frame: play out the queued server events, move everything, age the effects.
     */
    @Override
    public void onCreate() {
        idleTicks++;
        updateBots();
        if (objFireQueue.size() > 0) {
            MessageReader msg = (MessageReader) objFireQueue.get(0);
            objFireQueue.removeAt(0);
            MainGameView.handler.playDeferred(msg);
        }
        playMoves();
        checkExits();
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            p.update();
        }
        removeDeadPlayers();
        for (int i = 0; i < boatObjects.size(); i++) {
            ((Boat) boatObjects.get(i)).updateState();
        }
        advanceAll(effects);
        for (int i = 0; hitEffects != null && i < hitEffects.size(); i++) {
            MenuEntry entry = (MenuEntry) hitEffects.get(i);
            entry.onCreate();
            if (entry.done) {
                hitEffects.remove(entry);
                i--;
            }
        }
        for (int i = 0; i < numbers.size(); i++) {
            DamageText t = (DamageText) numbers.get(i);
            if (++t.age > 30) {
                numbers.removeAt(i);
                i--;
            }
        }
        NamedList drawList = GameConfig.tables[3];
        drawList.clear();
        for (int i = 0; i < players.size(); i++) {
            drawList.add(players.get(i));
        }
        for (int i = 0; i < boatObjects.size(); i++) {
            drawList.add(boatObjects.get(i));
        }
        GameMath.sortByKey(drawList);
        ValueSlider camera = WindowBase.normalCursor;
        if (mainPlayer != null && camera != null && MainGameView.map != null) {
            int maxX = MainGameView.map.mapWidth - GameView.screenWidth;
            int maxY = MainGameView.map.mapHeight - GameView.screenHeight;
            if (camera.maxX != Math.max(0, maxX) || camera.maxY != Math.max(0, maxY)) {
                camera.setBounds(maxX, maxY, mainPlayer.x - GameView.screenWidth / 2, mainPlayer.y - GameView.screenHeight / 2);
            }
            camera.setTarget(mainPlayer.x - GameView.screenWidth / 2, mainPlayer.y - GameView.screenHeight / 2);
            camera.step();
        }
    }

    /**
     * A tap on the side menu's handle (the left edge, half way down) opens the side menu. A tap on
     * a shortcut key uses its skill on the selected target. A tap on the map: on a monster the main
     * player attacks it (walking up first when it is out of range), on a drop it asks to pick it
     * up, on an NPC it talks to it, on another player it selects it; elsewhere the main player
     * walks to that spot when it can be walked on (a wall is ignored).
     */
    @Override
    public void handleTouch() {
        if (MainGameView.menuScreen != MainGameView.mainMenu) {
            // the side menu has closed: menus open on the shared menu again
            MainGameView.menuScreen = MainGameView.mainMenu;
        }
        if (!MainGameView.tapped) {
            return;
        }
        idleTicks = 0;
        if (MainGameView.isTouchInside(0, GameView.screenHeight / 2 - 24, 30, 48)) {
            MenuBank.openSideMenu();
            return;
        }
        if (GameHud.isChatButtonTapped()) {
            ChatPanel.getInstance().toggleChat();
            return;
        }
        if (GameHud.isChatBoxTapped()) {
            MainGameView.itemPanel.openChild(this);
            return;
        }
        super.handleTouch();
        if (MainGameView.currentScreen != this) {
            return;
        }
        if (mainPlayer == null || MainGameView.map == null || WindowBase.normalCursor == null) {
            return;
        }
        int key = GameHud.shortcutAt(MainGameView.touchX, MainGameView.touchY);
        if (key >= 0) {
            GameHud.selectedIndex = key;
            mainPlayer.useSkillOnSlot(key);
            return;
        }
        int x = WindowBase.normalCursor.posX + MainGameView.touchX;
        int y = WindowBase.normalCursor.posY + MainGameView.touchY;
        Player hit = findTapped(x, y);
        if (hit != null) {
            if (hit instanceof Unit) {
                hit.activate(0);
            } else {
                targetPlayer = hit;
                hit.activate(0);
                if (hit.actorType == 1) {
                    mainPlayer.performAction(2);
                } else if (hit.actorType == 2) {
                    talkTo(hit);
                }
            }
            return;
        }
        if (!GameConfig.isBlocked(MainGameView.map.cellAt(x, y))) {
            mainPlayer.approaching = null;
            mainPlayer.targetX = x;
            mainPlayer.targetY = y;
        }
    }

    /**
     * Talks to the NPC: each quest of the quest list answers for it (Quest.syncReply), and a quest
     * to accept or to hand in there opens its dialogue; then the NPC is asked for its own dialogue
     * (answer 0: a shopkeeper answers with its shop).
     */
    public static void talkTo(Player npc) {
        for (int i = 0; i < AutoPlayer.questList.size(); i++) {
            ((Quest) AutoPlayer.questList.get(i)).syncReply((short) npc.id);
        }
        Network.getInstance().answerNpc((byte) 0, (short) npc.id);
    }

    /** The character drawn at map point (x, y) (its figure stands on its position), or null. */
    public static Player findTapped(int x, int y) {
        for (int i = players.size() - 1; i >= 0; i--) {
            Player p = (Player) players.get(i);
            if (p != mainPlayer && !p.removed && !p.isDead() && GameMath.abs(x - p.x) <= 16 && y <= p.y + 6 && y >= p.y - 36) {
                return p;
            }
        }
        return null;
    }

    /** Set once the main player has asked to go through an exit of this map. */
    public static boolean exitTaken;

    /**
     * When the main player stands on an exit of the map (GameConfig.particleList, from the map
     * message), it asks the server to go through it, once; the server answers with the next map.
     */
    private static void checkExits() {
        if (exitTaken || mainPlayer == null) {
            return;
        }
        for (int i = 0; i < GameConfig.particleList.size(); i++) {
            Particle exit = (Particle) GameConfig.particleList.get(i);
            if (Player.distance(mainPlayer.x, mainPlayer.y, exit.x, exit.y) <= 12) {
                exitTaken = true;
                mainPlayer.resetMovement();
                Network.getInstance().sendExit((byte) i);
                return;
            }
        }
    }

    /**
     * Plays out the queued moves of map objects (handleEventBatch): the character walks to the
     * new spot, or stands there at once when it has not been placed yet.
     */
    private static void playMoves() {
        while (objMoveQueue.size() > 0) {
            ObjectMove move = (ObjectMove) objMoveQueue.get(0);
            objMoveQueue.removeAt(0);
            Player p = Player.findPlayer(move.objectId, move.kind);
            if (p == null || p == mainPlayer) {
                continue;
            }
            if (p.x == 0 && p.y == 0) {
                p.setPosition(move.x, move.y);
            } else {
                p.targetX = move.x;
                p.targetY = move.y;
            }
        }
    }

    private static void advanceAll(NamedList list) {
        for (int i = 0; i < list.size(); i++) {
            Camera effect = (Camera) list.get(i);
            effect.advance();
            if (effect.finished) {
                list.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Draws the map's tiles, its exits (a mark and the label), then the effects behind, the boats and entities, the effects in
     * front and the floating numbers, all shifted by the camera.
     */
    @Override
    public void paintOverlay(Graphics g) {
        int cameraX = WindowBase.normalCursor == null ? 0 : WindowBase.normalCursor.posX;
        int cameraY = WindowBase.normalCursor == null ? 0 : WindowBase.normalCursor.posY;
        g.translate(-cameraX, -cameraY);
        if (MainGameView.map != null) {
            int firstCol = Math.max(0, cameraX / GameConfig.tileSize);
            int firstRow = Math.max(0, cameraY / GameConfig.tileSize);
            int lastCol = Math.min(MainGameView.map.columns - 1, (cameraX + GameView.screenWidth) / GameConfig.tileSize);
            int lastRow = Math.min(MainGameView.map.rows - 1, (cameraY + GameView.screenHeight) / GameConfig.tileSize);
            for (int r = firstRow; r <= lastRow; r++) {
                for (int c = firstCol; c <= lastCol; c++) {
                    int tx = c * GameConfig.tileSize;
                    int ty = r * GameConfig.tileSize;
                    ProgressTracker tile = ImageCache.lookup(MainGameView.map.tileIdAt(c, r), ImageCache.tileTable, 0);
                    if (tile != null && tile.source != null) {
                        g.drawImage(tile.source, tx, ty, 0);
                    } else {
                        int cell = MainGameView.map.cellAt(tx, ty);
                        // an opaque fill: nothing lies beneath, a translucent one left the last frame showing
                        g.setColor(cell == 1 ? 0x305030 : cell == 2 ? 0x3060A0 : 0x80A060);
                        g.fillRect(tx, ty, GameConfig.tileSize, GameConfig.tileSize);
                    }
                }
            }
        }
        for (int i = 0; i < GameConfig.particleList.size(); i++) {
            Particle exit = (Particle) GameConfig.particleList.get(i);
            g.fillTranslucentRect(exit.x - 12, exit.y - 12, 24, 24, 0x80E0FF);
            GameUi.drawOutlinedText(g, exit.text, exit.labelX, exit.labelY, 2, 5, 7);
        }
        if (showEffects) {
            for (int i = 0; i < effects.size(); i++) {
                ((Camera) effects.get(i)).onAttach(g);
            }
        }
        NamedList drawList = GameConfig.tables[3];
        for (int i = 0; i < drawList.size(); i++) {
            ((Player) drawList.get(i)).render(g);
        }
        if (showEffects) {
            for (int i = 0; i < effects.size(); i++) {
                ((Camera) effects.get(i)).onResize(g, 0, 0);
            }
        }
        if (showDamage) {
            for (int i = 0; i < numbers.size(); i++) {
                DamageText t = (DamageText) numbers.get(i);
                if (t.age >= 0) {
                    GameUi.drawShadowText(g, t.text, t.x, t.y - t.age, 2, t.style);
                }
            }
        }
        g.translate(cameraX, cameraY);
        if (mainPlayer != null) {
            GameHud.drawInfoPanel(g, 3, menuYOffset + 3, true, Font.normal);
            GameHud.drawShortcuts(g);
            GameHud.drawChatButton(g);
        }
        MenuBank.loadSideMenuArt();
        if (!MainGameView.menuScreen.open) {
            g.drawRegion(MenuScreen2.spriteSheet, 0, 0, 13, 24, 0, 0, GameView.screenHeight / 2 - 12, 0);
        }
        super.paintOverlay(g);
    }

    public static void addPlayer(Player p) {
        if (players.indexOf(p) < 0) {
            players.add(p);
        }
    }

    public static void addActor(PetActor actor) {
        addPlayer(actor);
    }

    public static Player findPlayerById(int id) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public static Player findPlayerByName(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Removes the entity with this id and type (actorType).
     */
    public static void removeById(int id, byte type) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            if (p.id == id && p.actorType == type) {
                players.removeAt(i);
                return;
            }
        }
    }

    public static void removeDeadPlayers() {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.get(i);
            if (p.removed) {
                players.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Drops every entity but the main player (on entering a new map).
     */
    public static void clearOtherPlayers() {
        players.clear();
        boatObjects.clear();
        bigBossList.clear();
        if (mainPlayer != null) {
            players.add(mainPlayer);
        }
        targetPlayer = null;
        selectedPlayer = null;
        nearestEnemy = null;
        exitTaken = false;
    }

    /**
     * Counts the unread event messages; the event button blinks while there are any.
     */
    public static void countAlivePlayers() {
        int count = 0;
        for (int i = 0; i < AutoPlayer.eventList.size(); i++) {
            if (((ChatMessage) AutoPlayer.eventList.get(i)).unread) {
                count++;
            }
        }
        aliveCount = count;
    }

    public static void addBoatObject(Boat boat, boolean replace) {
        for (int i = 0; i < boatObjects.size(); i++) {
            Boat b = (Boat) boatObjects.get(i);
            if (b.id == boat.id) {
                if (!replace) {
                    return;
                }
                boatObjects.removeAt(i);
                break;
            }
        }
        boatObjects.add(boat);
    }

    public static void addBoatEntry(Boat boat) {
        addBoatObject(boat, false);
    }

    public static void addDamageText(String text, int x, int y, byte style) {
        addDamageTextFull(text, x, y, style, -1, 0);
    }

    public static void addDamageTextFull(String text, int x, int y, byte style, int color, int delay) {
        if (showDamage) {
            DamageText t = new DamageText();
            t.text = text;
            t.x = x;
            t.y = y;
            t.style = style;
            t.color = color;
            t.age = -delay;
            numbers.add(t);
        }
    }

    /**
     * A floating text that carries the sheet it is drawn with (damage digits or a skill icon)
     * in place of a colour.
     */
    public static void addDamageTextFull(String text, int x, int y, byte style, SpriteFrame sheet, int delay) {
        int before = numbers.size();
        addDamageTextFull(text, x, y, style, -1, delay);
        if (numbers.size() > before) {
            ((DamageText) numbers.get(numbers.size() - 1)).sheet = sheet;
        }
    }

    public static void addDamageNumber(int amount, int delay, int x, int y, byte style) {
        addDamageTextFull((amount > 0 ? "+" : "") + amount, x, y, style, -1, delay);
    }

    /**
     * Shows tutorial step menuId (at the given option) over the game: the hint text and the
     * pointing hand of a MenuEntry, until the player follows it.
     */
    public static void addHitEffect(int menuId, int option) {
        if (hitEffects == null) {
            hitEffects = new NamedList();
        }
        hitEffects.add(new MenuEntry(menuId, option));
    }

    /**
     * The tutorial steps shown, drawn over the window painted (the map or the tab menu over it):
     * MainGameView draws them after the current window.
     */
    public static void paintSteps(Graphics g) {
        for (int i = 0; hitEffects != null && i < hitEffects.size(); i++) {
            ((MenuEntry) hitEffects.get(i)).paintOverlay(g);
        }
    }

    /**
     * A tap while a tutorial step shows is the step's when it follows it (MenuEntry.handleTouch):
     * it is used up there and reaches no window beneath. True when a step took it.
     */
    public static boolean stepTakesTap() {
        for (int i = 0; MainGameView.tapped && hitEffects != null && i < hitEffects.size(); i++) {
            MenuEntry entry = (MenuEntry) hitEffects.get(i);
            entry.handleTouch();
            if (entry.done || !MainGameView.tapped) {
                MainGameView.tapped = false;
                return true;
            }
        }
        return false;
    }

    private static EffectView add(EffectView effect) {
        if (showEffects) {
            effects.add(effect);
        }
        return effect;
    }

    public static EffectView addEffectChecked(short id, int variant, int x, int y, byte side, Player owner) {
        return add(new EffectView(id, (byte) variant, x, y, side, owner));
    }

    public static EffectView addEffectChecked2(short id, int variant, int x, int y, int delay, byte side, Player owner) {
        return addEffectTimed(id, variant, x, y, delay, side, owner);
    }

    public static EffectView addEffectTimed(short id, int variant, int x, int y, int delay, byte side, Player owner) {
        return add(new EffectView(id, (byte) variant, x, y, delay, side, owner));
    }

    public static EffectView addEffectFull(short id, int variant, int x, int y, int x2, int y2, byte side, Player owner) {
        return add(new EffectView(id, (byte) variant, x, y, x2, y2, side, owner));
    }

    /** The effect at (x, y) on the character targetId of type targetType (the effect ends at once when there is none). */
    public static EffectView addEffectFull(short id, int variant, int x, int y, short targetId, byte targetType, byte side, Player owner) {
        return add(new EffectView(id, (byte) variant, x, y, targetId, targetType, side, owner, 0));
    }

    public static EffectView addEffectWide2(short id, int variant, int x, int y, int x2, int y2, byte side, Player owner) {
        return addEffectFull(id, variant, x, y, x2, y2, side, owner);
    }

    public static EffectView addEffectWithId(short id, int variant, int x, int y, int targetId, int targetType, byte side, Player owner, int value) {
        return add(new EffectView(id, (byte) variant, x, y, (short) targetId, (byte) targetType, side, owner, value));
    }

    public static EffectView createEffect(short id, int variant, int x, int y, int x2, int y2) {
        return new EffectView(id, (byte) variant, x, y, x2, y2, (byte) 0, null);
    }

    public static EffectView createEffectWithOwner(short id, int variant, int x, int y, int delay, byte side, String owner) {
        return new EffectView(id, (byte) variant, x, y, delay, side, findPlayerByName(owner));
    }

    public static EffectView newProjectile(short id, int variant, int x, int y, byte side, String owner) {
        return new EffectView(id, (byte) variant, x, y, side, findPlayerByName(owner));
    }

    /**
     * The cast effect of a skill on each of its targets.
     */
    public static void addSkillEffect(ActionRequest skill, Player caster, NamedList targets) {
        short effectId = skill.id;
        if (targets == null || targets.size() == 0) {
            addEffectChecked(effectId, 0, caster.x, caster.y, (byte) 0, caster);
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            Player t = (Player) targets.get(i);
            addEffectFull(effectId, 0, caster.x, caster.y, t.x, t.y, (byte) 0, caster);
        }
    }

    public static void spawnParticles() {
        if (mainPlayer != null) {
            addEffectChecked((short) 110, 0, mainPlayer.x, mainPlayer.y, (byte) 0, mainPlayer);
        }
    }

    /**
     * A side menu row (game.MenuBank, row = index in GameStrings.menuItemNames): the friend list,
     * the party, quick chat, the clan window and the master/disciple window open here; the server opens the
     * other rows' windows (Network.sendMenuEntry).
     */
    @Override
    public void onTick(int row, int param) {
        if (row == 0) {
            ServerSelectScreen friends = ServerSelectScreen.getCurrentMenu();
            friends.items = AutoPlayer.friendList;
            friends.refresh();
            friends.openChild(MainGameView.currentScreen);
        } else if (row == 6) {
            // The side menu lists this row only while the player is in a party.
            ActionMenuScreen party = ActionMenuScreen.getInstance();
            party.refresh();
            party.openChild(MainGameView.currentScreen);
        } else if (row == 5) {
            NamedList layouts = new NamedList();
            layouts.add(new MenuItem2(GameStrings.keyControl, () -> setLayoutMode((byte) 0)));
            layouts.add(new MenuItem2(GameStrings.touchControl, () -> setLayoutMode((byte) 1)));
            MainGameView.mainMenu.openMenu(layouts, 2, GameStrings.menuItemNames[5]);
        } else if (row == 8) {
            MainGameView.showConfirm(GameStrings.confirmExitKeepTraining, new MenuItem2(GameStrings.exit, () -> GameMidlet.instance.quit()), true);
        } else if (row == 7) {
            if (MainGameView.currentScreen != MainGameView.chatScreen) {
                MainGameView.chatScreen.openChild(MainGameView.currentScreen);
            }
        } else if (row == 10) {
            if (MainGameView.clanPanel == null) {
                MainGameView.clanPanel = new TabbedPanel(mainPlayer.clan);
            }
            MainGameView.clanPanel.openChild(MainGameView.currentScreen);
        } else if (row == 14) {
            // The window asks for its two lists itself and opens when they arrive; it is drawn
            // with the clan window's pictures.
            TabbedPanel.loadImages();
            if (GameUi.portraitFrame == null) {
                // its member cards: the portrait's frame, the online marks the friend list uses and
                // the counter
                GameUi.portraitFrame = ErrorHandler.loadImage("/interface/portrait_frame.png", 32, 32);
                GameUi.iconSheet = ErrorHandler.loadSprite("/interface/priority_icons.png", 10, 10);
                GameUi.counterIcon = ErrorHandler.loadImage("/interface/counter_icon.png", 12, 12);
            }
            MainGameView.relationScreen = new ChatScreen(mainPlayer.clanProfile);
        } else {
            Network.getInstance().sendMenuEntry((byte) row);
        }
    }

    /**
     * The button layout (GameHud.layoutMode: 0 along the bottom, 1 around the right thumb), kept
     * in the record SUB_TYPETOUCH that MainGameView.loadSettings reads at start.
     */
    public static void setLayoutMode(byte mode) {
        GameHud.layoutMode = mode;
        GameMath.saveSetting("SUB_TYPETOUCH", new byte[]{mode});
        GameHud.layoutLabels();
    }

    /** The repeat-quest and super-boss bots, made on their first switch-on (MenuBank's auto-play menu). */
    public static AutoQuest questBot;
    public static AutoWalker bossBot;

    /**
     * Each frame: runs the bots that are switched on: the repeat-quest bot, the boss hunt, the
     * auto-play dialogs' bots (AutoPlay), then the island-capture helper, armed for one attack
     * whenever the main player has no action running.
     */
    public static void updateBots() {
        if (autoQuestOn) {
            if (questBot == null) {
                questBot = new AutoQuest();
            }
            questBot.updateAutoQuest();
        }
        if (autoMode) {
            if (bossBot == null) {
                bossBot = new AutoWalker();
            }
            bossBot.update();
        }
        AutoPlay.update();
        if (autoAttackOn && mainPlayer != null) {
            if (mainPlayer.actionState == 0) {
                AutoAttack.attacking = true;
            }
            AutoAttack.attackSelectedTarget();
        }
    }

    /** The map's object block (sent after the tiles); dropped when a battle layout replaces the map. */
    public static byte[] header;

    /**
     * Run on entering a map: the one-shot display flags of the last map are cleared, and the
     * login's waiting state (AutoPlayer.autoState 3, LoginScreen2.connect) gives way to play (0).
     */
    public void reset() {
        resetFlags();
        AutoPlayer.autoState = 0;
    }

    /**
     * Clears the one-shot display flags a cut-scene set.
     */
    public static void resetFlags() {
        flagOn = false;
        flagOff = true;
        flagBoth = false;
        useTouchAim = false;
        keyState = null;
    }

    /**
     * Bit n of the tab filter, set or cleared.
     */
    public static void setTabFilter(int bit, boolean on) {
        if (on) {
            tabFilter |= 1 << bit;
        } else {
            tabFilter &= ~(1 << bit);
        }
    }

    public static int indexOfFreeSlot(NamedList list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True while a key state of this kind locks the menu (cut-scenes).
     */
    public static boolean isMenuBlocked(byte kind) {
        return keyState != null && keyState.blocks(kind);
    }

    /**
     * A number or word floating up from where it was hit; age below 0 waits.
     */
    public static class DamageText {
        public String text;
        public int x;
        public int y;
        public byte style;
        public int color;
        public int age;
        public SpriteFrame sheet;
    }
}
