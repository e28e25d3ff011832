/*
 * Drives the loading screen shown while the player moves between maps, then finishes setting up
 * the new map. openRoot starts each transition: it bumps toggleFrame, clears isRunning, sets
 * isLoading, resets the shared GameScreen, GameHud and MainGameView state, and starts the save
 * queue worker. onCreate is then called again and again. Once isRunning and isActive are both true
 * and the save queue has drained (or time has run out), it waits a few more calls and then runs
 * the one-time map setup: player reset, edge repositioning, transition effect, server
 * notifications, music, tutorial hints and auto-feature resets. paintOverlay draws the black
 * loading frame for as long as this screen is shown.
 */
package ui2;

import com.silvershield.haitacVN.GameMidlet;
import app.core.Font;
import app.core.Graphics;
import app.core.GameView;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.data.ActionRunner;
import app.data.AmbientSound;
import app.data.EffectPlayer;
import app.data.GameConfig;
import app.data.SpriteData;
import app.game.MainGameView;
import app.net.Network;
import app.ui.ChatPanel;
import app.ui.MsgDialog;
import bot.auto.AutoAttack;
import bot.auto.AutoQuest;
import bot.auto.AutoWalker;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.MenuEntry;
import game.SaveQueueWorker;
import game.buff.ActionRequest;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.Player;
import game.entity.TargetRef;

/**
 * Almost all state is static and shared with the other screens. The instance fields only time and
 * count a single transition.
 */
public class GameplayScreen extends WindowBase {
    /**
     * Gates the map setup in onCreate. openRoot clears it, so it must be set true from outside
     * this class before the setup can run.
     */
    public static boolean isRunning = false;
    public static boolean isActive = false;
    /**
     * True from openRoot until onCreate has counted its settle ticks. It also decides whether the
     * loading effect is updated and painted.
     */
    public static boolean isLoading = true;
    public static byte pendingTarget = -1;
    /**
     * Incremented by every openRoot. Its parity picks the boolean passed to setTabFilter: filters
     * 1 and 3 get the odd case, filters 2 and 4 the even case, so the values flip on each map
     * change.
     */
    public static byte toggleFrame;
    /**
     * Holds MainGameView.currentTime taken in openRoot. onCreate divides the elapsed difference by
     * 1000 for its timeout on the save queue.
     */
    long startTimeMillis;
    int frameCounter = 0;
    int loadingTicks = 0;
    /**
     * While non-null, it is loaded into the map at each completed setup in onCreate.
     */
    public byte[] savedGameData;
    public static boolean isTransitioning = false;
    /**
     * fadeStyle and fadeDuration are passed unchanged to transitionEffect.play during setup.
     */
    public static byte fadeStyle;
    public static short fadeDuration;
    /**
     * During setup, 2 moves a player who is near a map edge and 1 adds effect 32 at the player.
     * Any other value does neither.
     */
    public static byte autoScrollMode;
    /**
     * Copied into GameConfig.menuChoice during setup. It starts at -1.
     */
    public byte lastMenuChoice = -1;

    /**
     * GameScreen.lastMenuSub works as a tutorial step counter from 0 to 6. Each branch needs its
     * map id and a counter no higher than the step before it, then sets the counter to its own
     * step. Example: at level 15 on map 9 with the counter at 0, the counter becomes 1,
     * tutorialHints[0] is shown and the byte 1 is sent. A later visit to map 9 fails the <= 0
     * test, so each hint appears once.
     */
    private void showTutorialStep() {
        if (GameScreen.mainPlayer.level < 50 && GameScreen.lastMenuSub < GameStrings.tutorialHints.length) {
            boolean shouldShow = false;
            if (MainGameView.map.id == 9 && GameScreen.mainPlayer.level < 20 && GameScreen.lastMenuSub <= 0) {
                GameScreen.lastMenuSub = 1;
                shouldShow = true;
            } else if (MainGameView.map.id == 17 && GameScreen.lastMenuSub <= 1 && GameScreen.mainPlayer.level < 30) {
                GameScreen.lastMenuSub = 2;
                shouldShow = true;
            } else if (MainGameView.map.id == 25 && GameScreen.lastMenuSub <= 2 && GameScreen.mainPlayer.level < 40) {
                GameScreen.lastMenuSub = 3;
                shouldShow = true;
            } else if (MainGameView.map.id == 33 && GameScreen.lastMenuSub <= 3) {
                GameScreen.lastMenuSub = 4;
                shouldShow = true;
            } else if (MainGameView.map.id == 41 && GameScreen.lastMenuSub <= 4) {
                GameScreen.lastMenuSub = 5;
                shouldShow = true;
            } else if (MainGameView.map.id == 49 && GameScreen.lastMenuSub <= 5) {
                GameScreen.lastMenuSub = 6;
                shouldShow = true;
            }
            // The counter is at least 1 whenever shouldShow is true, so this bound keeps the index
            // counter - 1 inside tutorialHints.
            if (shouldShow && GameScreen.lastMenuSub <= GameStrings.tutorialHints.length) {
                MainGameView.showMessage(GameStrings.tutorialHints[GameScreen.lastMenuSub - 1]);
                // The server is told which tutorial step was reached, in a message with type 1 and
                // sub 8.
                Network.getInstance().send((byte) 1, (byte) 8, new byte[] { (byte) GameScreen.lastMenuSub });
            }
        }
    }

    /**
     * Picks a looping music track from the current map id and plays it at SoundPlayer.volume. Any
     * exception, for example from a missing map, is logged and swallowed, so a map change never
     * fails because of sound.
     */
    public static void playStageMusic() {
        try {
            int mapId = MainGameView.map.id;
            // Maps not listed below use track 4
            int musicId = 4;
            switch (mapId) {
                case 0:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 14:
                case 16:
                case 22:
                case 24:
                case 30:
                    musicId = 5;
                    break;
                case 1:
                case 9:
                case 17:
                case 25:
                case 79:
                case 107:
                    musicId = 2;
                    break;
                case 2:
                case 10:
                case 11:
                case 12:
                case 13:
                case 18:
                case 19:
                case 20:
                case 21:
                case 26:
                case 27:
                case 28:
                case 29:
                    musicId = 4;
                    break;
                case 7:
                case 15:
                case 23:
                case 31:
                    musicId = 6;
                    break;
                case 33:
                case 41:
                case 49:
                case 83:
                case 113:
                    musicId = 0;
                    break;
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 40:
                case 46:
                case 48:
                case 54:
                    musicId = 5;
                    break;
                case 39:
                case 47:
                    musicId = 6;
                    break;
                case 42:
                case 43:
                case 44:
                case 45:
                case 50:
                case 51:
                case 52:
                case 53:
                    musicId = 4;
                    break;
                case 63:
                case 64:
                    musicId = 6;
                    break;
                case 66:
                    musicId = 0;
                    break;
                case 68:
                    musicId = 6;
                    break;
                case 69:
                    musicId = 1;
                    break;
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                    musicId = 5;
                    break;
                case 78:
                    musicId = 6;
                    break;
                case 80:
                case 81:
                    musicId = 5;
                    break;
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                    musicId = 6;
                    break;
            }
            // Stopping everything first keeps the previous map's looping track from playing on
            // under the new one.
            SoundPlayer.stopAll();
            SoundPlayer.play(musicId, SoundPlayer.volume, true);
        } catch (Exception e) {
            SysUtil.logDebug("load bat am thanh");
        }
    }

    /**
     * Nulls the static instance fields of these screens and panels so that none carries over
     * across the map change. openRoot calls it near its end.
     */
    private void clearStaticRefs() {
        DungeonListScreen.instance = null;
        CharCreateScreen.instance = null;
        ActionMenuScreen.instance = null;
        InventoryPanel.instance = null;
        ListMenuScreen.instance = null;
        ScreenUpgrade.instance = null;
        SplitScreen.current = null;
        TradePanel.instance3 = null;
        ScreenJoinItem.instance = null;
    }

    /**
     * Returns false only for maps 157, 159 and 161. Its only use is to block edge repositioning on
     * those maps.
     */
    private boolean isMovementAllowed() {
        int mapId = MainGameView.map.id;
        return mapId != 157 && mapId != 159 && mapId != 161;
    }

    /**
     * Used only when gameMode is 4. The first companion of kind 4 becomes a fresh, non-pending
     * ActionRequest that copies its id, subId, amount and param. In each row of targetGrid, the
     * first slot met whose building has state 0 receives the request, and every later state-0
     * building in that row is removed. If no kind-4 companion exists, all buildings are cleared
     * from the grid.
     */
    private void refreshTileSlots() {
        Companion companion = null;
        for (int i = 0; i < AutoPlayer.companions.size(); i++) {
            Companion tile = (Companion) AutoPlayer.companions.get(i);
            if (tile.kind == 4) {
                companion = tile;
                break;
            }
        }
        if (companion != null) {
            ActionRequest request = new ActionRequest(companion.id, companion.subId);
            request.amount = companion.amount;
            request.param = companion.param;
            request.pending = false;
            for (int i2 = 0; i2 < AutoPlayer.targetGrid.length; i2++) {
                boolean slotTaken = true;
                for (int j = 0; j < AutoPlayer.targetGrid[i2].length; j++) {
                    // Slots 0 and 2 are visited in swapped order
                    int slot = j == 0 ? 2 : (j == 2 ? 0 : j);
                    TargetRef slotRef = AutoPlayer.targetGrid[i2][slot];
                    if (slotRef.building != null && slotRef.building.state == 0) {
                        // slotTaken stays true until the first matching slot of the row takes the
                        // request. Example: if slots 0 and 2 both hold state-0 buildings, slot 2
                        // is visited first and gets the request, and slot 0's building is set to
                        // null.
                        if (slotTaken) {
                            slotRef.setBuilding(request, request.param);
                            slotTaken = false;
                        } else {
                            slotRef.building = null;
                        }
                    }
                }
            }
        } else {
            for (int i3 = 0; i3 < AutoPlayer.targetGrid.length; i3++) {
                for (int j2 = 0; j2 < AutoPlayer.targetGrid[i3].length; j2++) {
                    TargetRef slotRef = AutoPlayer.targetGrid[i3][j2];
                    if (slotRef.building != null) {
                        slotRef.building = null;
                    }
                }
            }
        }
    }

    /**
     * Each mapTriggers row is read as map id, zone, then three values for enterState. Only the
     * first row matching the current map id and zone is applied. Nothing happens when the table is
     * null or screenMode is not 0.
     */
    private void applyTriggerEffect() {
        if (GameConfig.mapTriggers != null && GameScreen.screenMode == 0) {
            for (int i = 0; i < GameConfig.mapTriggers.length; i++) {
                if (GameConfig.mapTriggers[i][0] == MainGameView.map.id && GameConfig.mapTriggers[i][1] == MainGameView.map.zone) {
                    GameScreen.mainPlayer.enterState((byte) GameConfig.mapTriggers[i][2], GameConfig.mapTriggers[i][3], GameConfig.mapTriggers[i][4]);
                    return;
                }
            }
        }
    }

    /**
     * Runs on every call: it advances the login backdrop scroll and cloud state, counts frames and
     * animates the loading effect. All the map setup below waits behind the isRunning/isActive
     * gate.
     */
    @Override
    public void onCreate() {
        try {
            LoginScreen2.approachScroll(LoginScreen2.defaultScrollY);
            LoginScreen2.updateCloudState();
            frameCounter++;
            if (MainGameView.loadingEffect != null && isLoading && !MainGameView.isLoggedIn() && GameMidlet.platform != 0 && GameMidlet.platform != 4) {
                MainGameView.loadingEffect.update();
                MainGameView.loadingEffect.animate();
            }
            // The setup proceeds once the save queue holds 20 entries or fewer, or when the
            // elapsed whole seconds exceed 15. Because of integer division, 15999 ms gives 15 and
            // still waits, while 16000 ms gives 16 and passes.
            if (isRunning && isActive && (SaveQueueWorker.saveQueue.size() <= 20 || (MainGameView.currentTime - startTimeMillis) / 1000 > 15)) {
                GameScreen.setTabFilter(3, toggleFrame % 2 == 1);
                // Wait a few frames before finishing the map setup
                if (isLoading) {
                    // With the pre-increment, calls 1 to 10 return early. Call 11 clears isLoading
                    // and still returns, so the setup first runs on the following call.
                    if (++loadingTicks > 10) {
                        isLoading = false;
                        loadingTicks = 0;
                    }
                    return;
                }
                // Drops null or removed players. The i-- re-examines the index that the next
                // element shifted into after removal.
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Player player = (Player) GameScreen.players.get(i);
                    if (player == null || player.removed) {
                        GameScreen.players.remove(player);
                        i--;
                    }
                }
                if (savedGameData != null) {
                    MainGameView.map.loadData(savedGameData);
                }
                // Clears the path, targets and action left over from the previous map, and sets
                // the target to the current position so the player does not walk toward old
                // coordinates.
                GameScreen.mainPlayer.path = null;
                GameScreen.mainPlayer.moveTarget = null;
                GameScreen.mainPlayer.attackTarget = null;
                GameScreen.mainPlayer.actionState = 0;
                GameScreen.mainPlayer.resetAction();
                GameScreen.mainPlayer.moveStep = 0;
                GameScreen.mainPlayer.targetX = GameScreen.mainPlayer.x;
                GameScreen.mainPlayer.targetY = GameScreen.mainPlayer.y;
                GameScreen.setTabFilter(4, toggleFrame % 2 == 0);
                // Puts the player's pet on the player's new position.
                if (GameScreen.mainPlayer.hasPet) {
                    Player player2 = Player.findPet(GameScreen.mainPlayer.id);
                    if (player2 != null) {
                        player2.setPosition(GameScreen.mainPlayer.x, GameScreen.mainPlayer.y);
                    }
                }
                GameHud.selectedRow = -1;
                GameHud.selectedCol = -1;
                GameHud.mainScroll.offset = 0;
                GameHud.mainScroll.target = 0;
                GameHud.mainScroll.speed = 0;
                GameHud.subScroll.offset = 0;
                AutoPlayer.setAutoEnabled(false);
                // For gameMode 3, a random spawn point is chosen and a path is computed between it
                // and the player's tile, passing 200 as the limit argument.
                if (GameConfig.gameMode == 3) {
                    AutoPlayer.spawnIndex = GameMath.randomBelow(Player.spawnPoints.length);
                    GameScreen.mainPlayer.path = MainGameView.map.findPath(Player.spawnPoints[AutoPlayer.spawnIndex][0], Player.spawnPoints[AutoPlayer.spawnIndex][1], GameScreen.mainPlayer.x / GameConfig.tileSize, GameScreen.mainPlayer.y / GameConfig.tileSize, 200, GameScreen.mainPlayer);
                }
                AutoPlayer.pathFailed = false;
                if (GameConfig.gameMode == 4) {
                    refreshTileSlots();
                } else if (GameScreen.screenMode == 0) {
                    if (GameConfig.edgeReposition && isMovementAllowed()) {
                        if (autoScrollMode == 2) {
                            // Move the player off the map edge and walk back to the nearest tile
                            if (GameScreen.mainPlayer.x < 100 || GameScreen.mainPlayer.x > MainGameView.map.mapWidth - 100) {
                                int x = (GameScreen.mainPlayer.x / 24) * 24;
                                if (GameScreen.mainPlayer.x < 100) {
                                    GameScreen.mainPlayer.x = 0;
                                } else {
                                    GameScreen.mainPlayer.x = MainGameView.map.mapWidth - GameConfig.tileSize;
                                }
                                GameScreen.mainPlayer.targetX = GameScreen.mainPlayer.x;
                                GameScreen.mainPlayer.targetY = GameScreen.mainPlayer.y;
                                GameScreen.mainPlayer.path = MainGameView.map.findPath(x / GameConfig.tileSize, GameScreen.mainPlayer.y / GameConfig.tileSize, GameScreen.mainPlayer.x / GameConfig.tileSize, GameScreen.mainPlayer.y / GameConfig.tileSize, 20, GameScreen.mainPlayer);
                                GameScreen.mainPlayer.moveMode = 1;
                                AutoPlayer.pathFailed = false;
                                if (GameScreen.mainPlayer.path == null || GameScreen.mainPlayer.path.length > 20) {
                                    GameScreen.mainPlayer.x = x;
                                    AutoPlayer.pathFailed = true;
                                }
                            }
                        } else if (autoScrollMode == 1) {
                            // Adds effect 32 at the player's position, using the player's id, form
                            // and direction.
                            GameScreen.addEffectFull((short) 32, 0, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, GameScreen.mainPlayer.id, GameScreen.mainPlayer.form, (byte) GameScreen.mainPlayer.direction, GameScreen.mainPlayer);
                        }
                    }
                }
                // openRoot nulls transitionEffect, so a new player is created for each transition.
                // An event of kind 1 stops it straight after it starts.
                if (MainGameView.transitionEffect == null) {
                    MainGameView.transitionEffect = new EffectPlayer();
                }
                MainGameView.transitionEffect.play(fadeStyle, fadeDuration);
                if (GameScreen.currentEvent != null && GameScreen.currentEvent.kind == 1 && MainGameView.transitionEffect != null) {
                    MainGameView.transitionEffect.stop();
                }
                // Game modes 8 and 12 each reset their own runner to mode 0 and drop
                // AutoPlayer.eventData.
                if (GameConfig.gameMode == 8) {
                    ActionRunner.setMode((byte) 0);
                    ActionRunner.reset();
                    AutoPlayer.eventData = null;
                }
                if (GameConfig.gameMode == 12) {
                    AmbientSound.setMode((byte) 0);
                    AmbientSound.reset();
                    AutoPlayer.eventData = null;
                }
                GameConfig.menuChoice = lastMenuChoice;
                // The map is set up: the main screen (the map) takes over from this loading
                // screen, as PacketHandler does when a message arrives during loading.
                MainGameView.mainScreen.activate();
                // bottomPanelY divides before it multiplies, e.g. a height of 322 gives 80 * 3 =
                // 240. The banner is the map name's width plus 20, with a minimum of 100; a 60 px
                // name gives 80, raised to 100.
                GameHud.bannerTime = 0;
                MainGameView.bottomPanelY = (GameView.screenHeight / 4) * 3;
                GameHud.bannerWidth = Font.regular.stringWidth(GameConfig.getMapName(MainGameView.map.id)) + 20;
                if (GameHud.bannerWidth < 100) {
                    GameHud.bannerWidth = 100;
                }
                // Map triggers are applied before the server is told the map is ready.
                applyTriggerEffect();
                Network.getInstance().sendMapReady();
                // NamedList is created only once. If lastMenuId is non-negative at that point,
                // confirm handling is replayed with false.
                if (GameScreen.namedEntries == null) {
                    GameScreen.namedEntries = new NamedList();
                    if (GameScreen.lastMenuId >= 0) {
                        MenuEntry.handleConfirm(false);
                    }
                }
                if (MainGameView.map.id == 1 && GameScreen.lastMenuId == 14) {
                    GameScreen.addHitEffect(14, 0);
                }
                playStageMusic();
                // Wraps the map name in the small font to a width of 70 and stores the resulting
                // lines in GameConfig.mapNameLines.
                GameConfig.mapNameLines = Font.small.wrap(GameConfig.getMapName(MainGameView.map.id), 70);
                Network.getInstance().requestMapData();
                // Maps 130 and 129 fix the player's movement and facing direction to 0 and 2
                // respectively.
                if (MainGameView.map.id == 130) {
                    GameScreen.mainPlayer.moveDirection = 0;
                    GameScreen.mainPlayer.direction = 0;
                } else if (MainGameView.map.id == 129) {
                    GameScreen.mainPlayer.moveDirection = 2;
                    GameScreen.mainPlayer.direction = 2;
                }
                if (AutoPlayer.taskState == 3) {
                    AutoPlayer.taskState = 0;
                }
                // The same needsReset check in openRoot also drops the cached images.
                if (MainGameView.map.needsReset()) {
                    AutoPlayer.mapCounter = 0;
                    AutoPlayer.mapTimer = 0;
                }
                showTutorialStep();
                // Each active auto feature is reset or stopped for the new map, and its message
                // from GameStrings is shown. Auto attack is left running while AutoAttack reports
                // a protected state.
                if (GameScreen.autoQuestOn) {
                    AutoQuest.resetAutoState();
                    MainGameView.showMessage(GameStrings.autoQuestMapChanged);
                }
                if (GameScreen.autoWalkOn) {
                    AutoWalker.reset();
                    MainGameView.showMessage(GameStrings.autoSuperBossKicked);
                }
                if (GameScreen.autoAttackOn && !AutoAttack.isProtectedState()) {
                    AutoAttack.stopAttack();
                    MainGameView.showMessage(GameStrings.autoIslandDungeonUnsupported);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a transition. Clearing isRunning and setting isLoading makes onCreate wait until
     * other code marks the screen running and active.
     */
    @Override
    public void openRoot() {
        toggleFrame = (byte) (toggleFrame + 1);
        isRunning = false;
        ChatPanel.chatOpen = false;
        isLoading = true;
        GameScreen.freshMap = true;
        GameScreen.mapReady = false;
        GameScreen.mapShown = false;
        GameScreen.setTabFilter(1, toggleFrame % 2 == 1);
        super.openRoot();
        if (MainGameView.simpleMode) {
            GameUi.imageN0 = null;
        }
        // The start time is recorded before the save worker starts, so onCreate's 15-second
        // fallback counts from this point.
        startTimeMillis = MainGameView.currentTime;
        // the images queued for saving are written while the map loads (onCreate waits for them)
        MainGameView.saveQueueWorker.start2();
        if (GameHud.menuVisible) {
            GameHud.menuVisible = false;
        }
        MainGameView.resetInput();
        GameScreen.effects.clear();
        GameScreen.numbers.clear();
        GameScreen.objMoveQueue.clear();
        GameScreen.useTouchAim = false;
        GameScreen.nearestEnemy = null;
        GameHud.selectedIndex = 0;
        GameHud.skillList.clear();
        frameCounter = 0;
        loadingTicks = 0;
        // Nulling the effect here makes onCreate build a new one for this transition.
        MainGameView.transitionEffect = null;
        GameScreen.activeNotice = null;
        // The loading effect is used only before login, and not on platforms 0 and 4. onCreate and
        // paintOverlay test the same condition.
        if (!MainGameView.isLoggedIn() && GameMidlet.platform != 0 && GameMidlet.platform != 4) {
            if (MainGameView.loadingEffect == null) {
                MainGameView.loadingEffect = new EffectPlayer();
            }
            MainGameView.loadingEffect.start();
        }
        GameScreen.bigBossList.clear();
        // When the new map needs a reset, the cached HUD, sprite and map images are dropped.
        if (MainGameView.map.needsReset()) {
            GameHud.cachedImage = null;
            SpriteData.sharedCache = null;
            GameUi.mapImage = null;
            GameUi.imageQ = null;
        }
        // Map ids 988 to 995 select style 1, and 997, 999, 1000 and 1001 select style 0. Every
        // other map keeps whatever style was set before.
        if (MainGameView.map.id >= 988 && MainGameView.map.id <= 995) {
            GameHud.mapStyle = 1;
        } else if (MainGameView.map.id == 999 || MainGameView.map.id == 997 || MainGameView.map.id == 1000 || MainGameView.map.id == 1001) {
            GameHud.mapStyle = 0;
        }
        GameScreen.setTabFilter(2, toggleFrame % 2 == 0);
        clearStaticRefs();
        ActionRunner.running = false;
        isTransitioning = false;
    }

    @Override
    public void resetTabs() {
        // Both soft keys are set to the same value, 2, while this screen is shown.
        MainGameView.leftSoftKey = 2;
        MainGameView.rightSoftKey = 2;
    }

    @Override
    public void paintOverlay(Graphics g) {
        try {
            MainGameView.resetClip(g);
            g.setColor(0);
            g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
            if (MainGameView.loadingEffect != null && isLoading && !MainGameView.isLoggedIn() && GameMidlet.platform != 0 && GameMidlet.platform != 4) {
                MainGameView.loadingEffect.paint(g);
                MainGameView.loadingEffect.paintFront(g);
            }
            if (!MainGameView.simpleMode) {
                LoginScreen2.drawHighlight(g, GameView.halfWidth);
            }
            if (!MainGameView.simpleMode) {
                GameUi.sheetM1.drawFrame(LoginScreen2.cloudState, GameView.screenWidth - 30, GameView.screenHeight - 30, 0, 3, g);
            } else {
                MsgDialog.iconAnim.drawFrame(MainGameView.frameCounter % MsgDialog.iconAnim.frameCount, GameView.screenWidth - MsgDialog.iconAnim.frameWidth, GameView.screenHeight - MsgDialog.iconAnim.frameHeight, 0, 3, g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
