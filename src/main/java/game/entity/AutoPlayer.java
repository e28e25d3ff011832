package game.entity;

import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;

import game.ClassInfo;
import game.Quest;
import game.buff.ActionRequest;
import game.buff.ActionTask;
import game.buff.Companion;

import java.util.Hashtable;

/**
 * The main player. The instance is GameScreen.mainPlayer, a PlayerActor (its notice lists, its
 * boat scenes); the statics hold what belongs to the account playing: inventory, chest and clan
 * storage, skills and the hotbar, quests, friends and party, stat tables, and the auto-play state
 * and settings.
 */
public class AutoPlayer extends PlayerActor {
    public static NamedList inventoryList = new NamedList();
    public static NamedList chestList = new NamedList();
    public static NamedList clanInventoryList = new NamedList();
    public static NamedList equipList = new NamedList();
    public static NamedList buffList = new NamedList();
    public static NamedList skillList = new NamedList();
    public static NamedList companions = new NamedList();
    public static NamedList questList = new NamedList();
    public static NamedList eventList = new NamedList();
    public static NamedList friendList = new NamedList();
    public static NamedList partyList = new NamedList();
    public static NamedList uniformList = new NamedList();
    public static NamedList maxLevelAttriList = new NamedList();
    public static NamedList ghostInputList = new NamedList();
    public static Hashtable effectTable = new Hashtable();
    /** The timed station's two slots (SlotMenu draws one per slot position). */
    public static MainItem[] bodyParts = new MainItem[2];
    public static TimedItem[] timedItems = new TimedItem[4];
    public static ClassInfo[] slotItems = new ClassInfo[0];
    public static TargetRef[][] targetGrid;
    public static TargetRef selectedTarget;
    public static int targetCount;
    public static int activeRow;
    public static short[] shortcutIds = new short[0];
    public static int selectedShortcut = -1;
    public static short[] buffIds = new short[0];
    public static int inventoryLimit;
    public static boolean waitingInventory;
    public static boolean waitingResponse;
    public static int slotLevel;
    public static short activeSubId = -1;
    public static short defaultSubId = -1;
    public static short specialSubType = -1;
    public static Quest activeQuest;
    public static Quest currentQuest;
    public static int currentQuestId = -1;
    public static short lastQuestNpc = -1;
    public static short answerNpcId = -1;
    /**
     * Row 0: the attribute categories whose amounts make the stat panel (taken to be 0 to 6 in
     * order); row 1: their amounts, filled from the character-info notices.
     */
    public static int[][] stats = { { 0, 1, 2, 3, 4, 5, 6 }, new int[7] };
    public static String[] statTexts = { "", "", "", "", "", "" };
    public static short bonusAttr25;
    public static int[] levelCaps = new int[64];
    /** Skill points the player can still add (the main character's message). */
    public static int selectableCount;
    public static int skillPoints;
    /** Stat points still to spend; the clan and mentorship info tabs offer their button while above 0. */
    public static int statPoints;
    public static int pointsLeft;
    public static int maxReadySkills = 3;
    public static int cooldownThreshold = 3;
    public static boolean needsSkillSetup;
    public static boolean needsRefresh;
    public static int firstCurrent;
    public static int firstMax;
    public static int secondCurrent;
    public static int secondMax;
    public static int thirdCurrent;
    public static int thirdMax;
    public static int tokens;
    public static boolean hasUpdate;
    public static byte memberRole = -1;
    public static byte relationTitle;
    public static int relationIndex = -1;
    public static String whisperTarget = "";
    public static int pendingImage = -1;
    public static int noticeFlag;
    public static byte[] itemLevels = new byte[0];
    public static byte[] itemCounts = new byte[0];
    public static short currentMapId;
    public static byte hotbarSlot;
    public static byte hotbarPage;
    public static int worldX;
    public static int worldY;
    public static byte dirA;
    public static byte dirB;
    public static byte flagA;
    public static byte flagB;
    public static long timeA;
    public static int timeB;
    public static int prevMp;
    public static boolean showHud = true;
    public static boolean showChat = true;
    public static byte gameMode = 1;
    public static int currentTab;
    public static int selectedSlot = -1;
    public static byte loginState;
    public static byte introState;
    public static boolean inDialog;
    public static byte stateCode;
    public static byte savedMode;
    public static byte defaultMode;
    public static String modeTitle = "";
    public static byte playMode;
    public static int reviveDelay;
    public static int spawnIndex;
    public static boolean pathFailed;
    public static Object eventData;
    public static byte taskState;
    public static int mapCounter;
    public static int mapTimer;
    public static int walkIndex;
    public static int autoStep;
    public static byte autoState;
    public static boolean autoEnabled;
    public static byte autoMode;
    public static boolean autoMove;
    public static boolean autoAttackEnabled;
    public static boolean autoBuffEnabled;
    public static int autoBuffTicks;
    public static long lastActionTime;
    public static byte targetMode = -1;
    public static byte activeMode = -1;
    public static byte slotsEnabled;
    public static byte toggleSetting;
    public static short hpThreshold;
    public static short mpThreshold;
    public static short pickupRange;
    public static int attackRange = 150;

    /** The main player; its shown name is empty until loadMainCharacter reads it. */
    public AutoPlayer() {
        displayName = "";
    }

    /**
     * One frame: the timers; outside a boat scene (state 0) the walk to targetX/targetY, in one
     * the scene's moves (PlayerActor: a hop step of dx/dy a frame while moveState is 5, else the
     * walk to destX/destY); the scene itself; then the actions PlayerActor.replaceAction queued.
     */
    @Override
    public void updateState() {
        updateTimers();
        int scene = state;
        if (scene == 0) {
            updateWalk();
        } else if (moveState == 5) {
            x += dx;
            y += dy;
            stepIndex++;
            facing = direction;
        } else if (x != destX || y != destY) {
            int len = distance(destX - x, destY - y);
            int step = Math.max(1, moveSpeed / 10);
            facing = destX > x ? 2 : destX < x ? 0 : facing;
            x = len <= step ? destX : x + (destX - x) * step / len;
            y = len <= step ? destY : y + (destY - y) * step / len;
        }
        super.updateState();
        if (scene != 0 && state == 0) {
            // the scene is over: the walk starts from where it left him
            targetX = x;
            targetY = y;
        }
        while (actionQueue.size() > 0) {
            ActionTask task = (ActionTask) actionQueue.get(0);
            actionQueue.removeAt(0);
            task.run();
        }
    }

    /** Stops the scene's walk (PlayerActor) and the walk to targetX/targetY too. */
    @Override
    public void resetMovement() {
        super.resetMovement();
        targetX = x;
        targetY = y;
        path = null;
    }

    /**
     * The main player leaves the map at the end of a boarding scene (PlayerActor): the scene ends
     * and the map change it held back goes on (PacketHandler.resumeMapChange).
     */
    @Override
    public void markRemoved() {
        state = 0;
        resetMovement();
        MainGameView.handler.resumeMapChange();
    }

    public static void setAutoEnabled(boolean enabled) {
        autoEnabled = enabled;
        autoStep = 0;
        if (!enabled) {
            autoMove = false;
            autoAttackEnabled = false;
        }
    }

    public static void setAutoMode(boolean enabled) {
        setAutoEnabled(enabled);
    }

    /**
     * Keeps the auto-play hp/mp thresholds (percentages the server sent) within 0 to 100.
     */
    public static void updateThresholds() {
        hpThreshold = (short) Math.max(0, Math.min(100, hpThreshold));
        mpThreshold = (short) Math.max(0, Math.min(100, mpThreshold));
    }

    /**
     * Remakes the stat panel's texts from the amounts just read (PacketHandler.updateStatTexts).
     */
    public static void updateFinalCost() {
        MainGameView.handler.updateStatTexts();
    }

    /**
     * Notices come back on the server's next message; until then the flag stays cleared.
     */
    public static void refreshNotices() {
        noticeFlag = 0;
        Network.getInstance().request((byte) 11);
    }

    /**
     * Starts (or restarts) the countdown of key (an item or skill id), millis long.
     */
    public static void startCountdown(Object key, int millis, boolean running, byte state) {
        String k = "" + key;
        CountdownEntry entry = (CountdownEntry) effectTable.get(k);
        if (entry == null) {
            entry = new CountdownEntry();
            effectTable.put(k, entry);
        }
        entry.remaining = running ? millis : 0;
        entry.total = entry.remaining;
        entry.lastTick = 0L;
        entry.state = state;
    }

    /**
     * Puts a skill (request) or an item on hotbar slot of the active row; both null clears it.
     */
    public static void useSkillSlot(int slot, ActionRequest request, MainItem item) {
        if (targetGrid == null || slot < 0 || slot >= targetGrid[activeRow].length) {
            return;
        }
        for (int i = 0; i < targetGrid[activeRow].length; i++) {
            TargetRef ref = targetGrid[activeRow][i];
            if (i != slot && request != null && ref.request != null && ref.request.id == request.id) {
                ref.request = null;
            }
        }
        TargetRef ref = targetGrid[activeRow][slot];
        ref.request = request;
        ref.actor = item;
    }

    /**
     * Drops hotbar requests whose skill is no longer in skillList.
     */
    public static void rebuildHotbar() {
        if (targetGrid == null) {
            return;
        }
        for (int i = 0; i < targetGrid.length; i++) {
            for (int j = 0; j < targetGrid[i].length; j++) {
                TargetRef ref = targetGrid[i][j];
                if (ref.request == null) {
                    continue;
                }
                boolean found = false;
                for (int k = 0; k < skillList.size() && !found; k++) {
                    found = ((Companion) skillList.get(k)).subId == ref.request.id;
                }
                if (!found) {
                    ref.request = null;
                }
            }
        }
    }

    /**
     * Uses every inventory item of the given type, one request each.
     */
    public static void useItemsByTypeA(byte type) {
        useItemsByType(inventoryList, type);
    }

    public static void useItemsByTypeB(byte type) {
        useItemsByType(chestList, type);
    }

    public static void useOpenItemsA() {
        useOpenItems(inventoryList);
    }

    public static void useOpenItemsB() {
        useOpenItems(chestList);
    }

    private static void useItemsByType(NamedList list, byte type) {
        for (int i = 0; i < list.size(); i++) {
            MainItem item = (MainItem) list.get(i);
            if (item.type == type) {
                Network.getInstance().sendItemUse(item.subId, item.type);
            }
        }
    }

    /**
     * Opens every chest-like (type 4) item in the list.
     */
    private static void useOpenItems(NamedList list) {
        useItemsByType(list, (byte) 4);
    }
}
