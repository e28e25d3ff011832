package game.entity;

import app.anim.SkillAnimation;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.Registry;
import app.data.GameConfig;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Bubble;
import game.Coord;
import game.GameMath;
import game.GameUi;
import game.ProgressTracker;
import game.buff.ActionHandler;
import game.buff.ActionRequest;
import game.buff.BuffEffect;
import ui2.GameScreen;
import ui2.WindowBase;

/**
 * Base of every character on the map: other players, monsters, NPCs, pets, drop tokens and
 * boats (subclasses Monster2, Unit, PlayerActor, app.data.MapSprite), and of the main player
 * (AutoPlayer). Holds the position (x, y, facing), the stats the server sends, the look, the
 * trade and clan state, and the static finders over GameScreen.players. actorType tells what a
 * character is: 0 a player, 1 a monster, 2 an NPC.
 */
public class Player {
    public boolean flashing;
    public boolean spriteLoaded = false;
    public static short[] frameIds;
    public static short[] hitMapA;
    public static short[] hitMapB;
    public static short[] hitMapC;
    public static int menuIndex;
    public static String[] menuPages;
    public static GameImage playerSprite;
    public static GameImage shadowImage;
    public static int[][] slotPairs;
    public int sortKey;
    public static int[][] spawnPoints;
    public static GameImage spriteImage;
    /** The figure drawn while none of a character's part pictures is loaded. */
    public static GameImage figureImage;
    public static short[] statIds;
    public static int[][] wanderPoints;
    public ActionHandler action;
    public ActionHandler actionHandler;
    public NamedList actionList = new NamedList();
    public byte actionState;
    public int actionSubType;
    public int actionType;
    public byte actorType;
    public int aliveCount;
    public short altSlot;
    public int anchorX;
    public int anchorY;
    public byte animationType;
    public int animFrame;
    public short[] animFrames;
    public int animState;
    public int animTick;
    public byte animType;
    public short attack;
    public int attackPower;
    public Player attackTarget;
    public MainItem autoItemA;
    public MainItem autoItemB;
    public int avatarHeight;
    public int avatarId;
    public int avatarType;
    public int baseAttack;
    public int baseLook;
    public int baseY;
    public Boat boat;
    public short boatId;
    public int boatX;
    public int bodyHeight;
    public short bodyId;
    public int bodyX;
    public int bodyY;
    public byte bonusA;
    public byte bonusB;
    public int bonusPercent;
    public int bonusPercentB;
    public int bonusSlotA;
    public int bonusSlotB;
    public short bonusXp;
    public int boostType;
    public BigBossEntry bossInfo;
    public int boundHeight;
    public int boundWidth;
    public Bubble bubble;
    public NamedList buffEffects = new NamedList();
    /** The skill and effect animations playing on the character (SkillAnimation), each until it is done. */
    public NamedList skillAnimations = new NamedList();
    public boolean captured;
    public short charId;
    public String charName;
    public int chatMuted;
    public String chatText;
    public ClanMember clan;
    public ClanProfile clanProfile;
    public byte classId;
    public int clientTime;
    public int coins;
    public int[] counts = new int[2];
    public int curHp;
    public int curMp;
    public int damage;
    public boolean dead;
    public int deathTimer;
    public Player linkedPlayer;
    public int heightOffset;
    public short defaultSlot;
    public short defense;
    public int defensePower;
    public int destX;
    public int destY;
    public String dialogText;
    public byte direction;
    public byte dirState;
    public byte displayLevel;
    public String displayName;
    public int drawOffsetX;
    public int drawOffsetY;
    public int dx;
    public int dy;
    public byte effectLevel;
    public int effectType;
    public short[] equipIds;
    public Registry equipped = new Registry();
    public short[] equipSlots;
    public int exp;
    public int experience;
    public int extraBar;
    /** The currencies after money: ruby, then points (handleStatsUpdate; MenuPanel's currency boxes). */
    public int[] extraMoney = new int[2];
    public int extraValue;
    public short faceId;
    public int facing;
    public int facingDir;
    public int faction;
    public int flagByte;
    public boolean flagged;
    public int fontIndex;
    public int form;
    public int frameHeight;
    public int frameIndex;
    public int frameOffset;
    public int frameWidth;
    public int frameX;
    public int frameY;
    public byte fullSetFlag;
    public int gold;
    public int groupType;
    public short hairId;
    public byte hasExtra;
    public boolean hasPet;
    public short headId;
    public int height;
    public boolean highlighted;
    public int hitHeight;
    public int hitWidth;
    public int hp;
    public byte iconFrame;
    public byte iconLevel;
    public byte iconType;
    public short id;
    public byte imageMode;
    public boolean infoLoaded;
    public short job;
    public int keyTimer;
    public byte kind;
    public int knockbackX;
    public int knockbackY;
    public String label;
    public int lastAttackerId;
    public String lastChat;
    /** The lastChat the bubble over the head shows; a new lastChat gets a new bubble. */
    String shownChat;
    public int lastFacingDir;
    public long lastUpdate;
    public int lastX;
    public int lastY;
    public short legsId;
    public int level;
    public int lift;
    public boolean loaded;
    public int lookColor;
    public int lookExtra;
    public int lookVariant;
    public int loopCount;
    public int loopFrame;
    public int luck;
    public byte mapLayer;
    public boolean marked;
    public int maxHp;
    public int maxMp;
    public boolean menuDisabled;
    public ClanMember messageBox;
    public byte mode;
    public int money;
    /** The fourth and fifth currencies of the menu panels' currency boxes (MenuPanel). */
    public int tokenCurrency;
    public int creditCurrency;
    public short monsterId;
    public int moveDir;
    public int moveDirection;
    public int moveMode;
    public int moveSpeed;
    public int moveState;
    public int moveStep;
    public Player moveTarget;
    public int moveType;
    public boolean moving;
    public int mp;
    public int mpDamage;
    public String name;
    public boolean needsRefresh;
    public String noticeText;
    public String npcName;
    public int offsetX;
    public int offsetY;
    public short outfitId;

    public Coord[] path;
    public short pathX;
    public short pathY;
    public ActionRequest pendingAction;
    public short[] pendingIds;
    public String pendingName;
    public Player pendingTarget;
    public byte pkType;
    public int playDelay;
    public int playerKey;
    public int playerLevel;
    public String playerName;
    public int playerType;
    public int portraitHeight;
    public int pose;
    public int power;
    public int prevExp;
    public int prevHp;
    public int prevX;
    public int prevY;
    public int quickPotionId;
    public short rank;
    public int rankValue;
    public int reachRadius;
    public int rebirthCount;
    public boolean removed;
    public int role;
    public boolean scenery;
    public int score;
    public int screenX;
    public int screenY;
    public short serverId;
    public long serverTick;
    public int serverValue;
    public int shadowY;
    public int shieldTicks;
    public ClanProfile shopData;
    public byte side;
    public int skillRange;
    public int slot;
    public int sortY;
    public int spawnValue;
    public int speed;
    public int spriteHeight;
    public int spriteId;
    public int spriteWidth;
    public byte stance;
    public int standFrame;
    public int state;
    public byte stateFlag;
    public int stateTime;
    public long stateTimer;
    public long statTime;
    public int status;
    public int statusIcon;
    public String statusText;
    public int statusType;
    public int statValue;
    public int stepSize;
    public boolean stopped;
    public int strength;
    public int stunTicks;
    public short styleId;

    public Player target;
    /** The target the main player walks to, to attack it once in range. */
    public Player approaching;
    /** The walk under way: where it started, where it goes, how far it has come, where it left the character. */
    private int walkFromX;
    private int walkFromY;
    private int walkToX = -1;
    private int walkToY = -1;
    private int walked;
    private int walkAtX;
    private int walkAtY;
    public int approachSkill;
    public int targetId;
    public int targetX;
    public int targetY;
    public short team;
    public int teamIndex;
    public int teamRole;
    public int timeLeft;
    public short timer;
    public NamedList tradeItems = new NamedList();
    public int tradeState;
    public short type;
    public int uid;
    public int waitTicks;
    public int walkEndFrame;
    public int walkStartFrame;
    public short weaponId;
    public int width;
    public int x;
    public short xpAmount;
    public int xpKind;
    public int xpOffset;
    public int y;
    public int zone;

    // Fields the setters below fill.
    public short armorId;
    public short[] weaponSlots;
    public short[] armorSlots;
    public short[] slotIds;
    public short[] skillSlots;
    public short[] extraSkills;
    public short rankId;
    public short guildId;
    public short titleId;
    public byte boatDir;
    public Player killer;
    public short buffState;
    public int buffValue;
    public int hurtTicks;
    public int displayHp;
    public int displayMaxHp;
    public short statusId;
    public short effectId;
    public short effectTime;

    public Player() {
    }

    /** The character with this id and actorType (0 player, 1 monster, 2 NPC), or null. */
    public static Player findPlayer(int id, byte type) {
        Player me = GameScreen.mainPlayer;
        if (type == 0 && me != null && me.id == id) {
            return me;
        }
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Player p = (Player) GameScreen.players.get(i);
            if (p != null && p.id == id && p.actorType == type) {
                return p;
            }
        }
        return null;
    }

    public static Player find(int id, byte type) {
        return findPlayer(id, type);
    }

    public static Player findById(int id, byte type) {
        return findPlayer(id, type);
    }

    public static Player findByIdAndType(int id, byte type) {
        return findPlayer(id, type);
    }

    public static Player findByType(int id, byte type) {
        return findPlayer(id, type);
    }

    public static Player findCharacter(int id, byte type) {
        return findPlayer(id, type);
    }

    /** As findPlayer, but a character not on the map yet is created and added to it. */
    public static Player getOrCreate(int id, byte type) {
        Player p = findPlayer(id, type);
        if (p == null) {
            p = new Player();
            p.id = (short) id;
            p.actorType = type;
            GameScreen.players.add(p);
        }
        return p;
    }

    public static Player findOrCreate(int id, byte type) {
        return getOrCreate(id, type);
    }

    /** Approximate length of the vector (dx, dy). */
    public static int distance(int dx, int dy) {
        return GameMath.integerSqrt(dx * dx + dy * dy);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        return distance(x2 - x1, y2 - y1);
    }

    /** Whether the character stands inside the camera's view. */
    public static boolean isVisible(Player p) {
        if (WindowBase.normalCursor == null) {
            return false;
        }
        int left = WindowBase.normalCursor.posX;
        int top = WindowBase.normalCursor.posY;
        return p.x + p.width >= left && p.x - p.width <= left + GameView.screenWidth
                && p.y + p.height >= top && p.y - p.height <= top + GameView.screenHeight;
    }

    /** A character in view may not be moved by jumping (the player would see it). */
    public static boolean isBlocking(Player p) {
        return isVisible(p);
    }

    /**
     * Draws a figure from its leg, body and head parts, stacked upward from (x, y); returns the y
     * of its top. While no part's picture is loaded, figureImage stands for the whole figure, its
     * bottom centred on (x, y).
     */
    public static int drawAvatar(Graphics g, short headId, short bodyId, short legsId, int x, int y, int anchor) {
        int top = drawPart(g, legsId, x, y, anchor);
        top = drawPart(g, bodyId, x, top, anchor);
        top = drawPart(g, headId, x, top, anchor);
        if (top == y && figureImage != null) {
            g.drawImage(figureImage, x, y, 33);
            top = y - figureImage.height;
        }
        return top;
    }

    /** A member row's figure (the clan member list): see drawAvatar. */
    public static void drawPlayerBadge(Graphics g, short headId, short bodyId, short legsId, int x, int y, int anchor) {
        drawAvatar(g, headId, bodyId, legsId, x, y, anchor);
    }

    /** Draws one part with its bottom at y; returns the y of its top (y if nothing was drawn). */
    private static int drawPart(Graphics g, short partId, int x, int y, int anchor) {
        if (partId < 0) {
            return y;
        }
        ProgressTracker entry = ImageCache.lookup(partId, ImageCache.defaultGroup, (short) 0);
        if (entry == null || entry.source == null) {
            return y;
        }
        g.drawImage(entry.source, x, y, anchor | 32);
        return y - GameImage.scaledHeight(entry.source.bitmap);
    }

    /** Draws the item sprite id (variant picks the image group) at (x, y). */
    public static void drawItemSprite(Graphics g, short id, byte variant, int x, int y, int anchor) {
        ProgressTracker entry = ImageCache.lookup(id, ImageCache.defaultGroup, (short) (variant * 1000));
        if (entry != null && entry.source != null) {
            g.drawImage(entry.source, x, y, anchor);
        }
    }

    public void drawAvatar(Graphics g, int x, int y, int anchor, boolean withName) {
        int top = drawAvatar(g, headId, bodyId, legsId, x, y, anchor);
        if (withName && name != null) {
            GameUi.drawOutlinedText(g, name, x, Math.min(top, y - height) - 14, 2, 5, 7);
        }
    }

    public void drawAt(Graphics g, int x, int y, int anchor, boolean withName) {
        drawAvatar(g, x, y, anchor, withName);
    }

    public void drawCharacter(Graphics g, int x, int y, int anchor, boolean withName) {
        drawAvatar(g, x, y, anchor, withName);
    }

    /** The figure with its name, as the player-info dialog (UnitPanel) shows it. */
    public void drawDetail(Graphics g, int x, int y, int anchor, boolean withName) {
        drawAvatar(g, x, y, anchor, withName);
    }

    public void drawInfo(Graphics g, int x, int y, int anchor, boolean withName) {
        drawAvatar(g, x, y, anchor, withName);
    }

    /** The name line above the figure in the player-info dialog, centred on x at height y. */
    public void drawInfo(Graphics g, int y, int x) {
        drawName(g, x, y);
    }

    /** The figure alone, bottom centred on (x, y). */
    public void drawBase(Graphics g, int x, int y) {
        drawAvatar(g, x, y, 1, false);
    }

    /** The character at its map position (the caller has translated to the camera), its buffs under and over it. */
    public void draw(Graphics g) {
        for (int i = 0; i < buffEffects.size(); i++) {
            ((BuffEffect) buffEffects.get(i)).draw(g, x, y);
        }
        drawSkillsBehind(g);
        drawAvatar(g, x, y, 1, true);
        for (int i = 0; i < buffEffects.size(); i++) {
            ((BuffEffect) buffEffects.get(i)).drawOverlay(g, x, y, this);
        }
        drawSkillsInFront(g);
    }

    public void render(Graphics g) {
        if (boat != null) {
            // the boat he stands in (game mode 4, a boat scene) goes with him, drawn as
            // CharListScreen draws a character's boat: its shots and layers, him, its body
            boat.respawn(x, y, boat.bobOffset, (byte) facing);
            boat.drawShots(g);
            boat.drawTargetMarker(g);
        }
        draw(g);
        if (boat != null) {
            boat.drawBoatBody(g, app.game.MainGameView.normalFace);
        }
        if (bubble != null) {
            bubble.setAnchor(x, y - height - 18);
            bubble.paintOverlay(g);
        }
    }

    public void paint(Graphics g) {
        render(g);
    }

    /** Measures the figure into spriteWidth/spriteHeight (and height). */
    public void measureSprite() {
        int w = 0;
        int h = 0;
        short[] parts = {headId, bodyId, legsId};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] < 0) {
                continue;
            }
            ProgressTracker entry = ImageCache.lookup(parts[i], ImageCache.defaultGroup, (short) 0);
            if (entry != null && entry.source != null) {
                w = Math.max(w, GameImage.scaledWidth(entry.source.bitmap));
                h += GameImage.scaledHeight(entry.source.bitmap);
            }
        }
        spriteWidth = w;
        spriteHeight = h;
        if (h > 0) {
            height = h;
        }
    }

    /** One frame: counts down the timers and steps toward the target point. */
    public void update() {
        advanceSkills();
        updateState();
    }

    public void updateState() {
        updateTimers();
        updateWalk();
    }

    /** The buffs, the hurt, shield and stun counts and the chat bubble over the head. */
    protected void updateTimers() {
        stateTimer++;
        for (int i = buffEffects.size() - 1; i >= 0; i--) {
            BuffEffect b = (BuffEffect) buffEffects.get(i);
            b.update();
            if (b.finished) {
                buffEffects.removeAt(i);
            }
        }
        if (hurtTicks > 0) {
            hurtTicks--;
        }
        if (shieldTicks > 0) {
            shieldTicks--;
        }
        if (stunTicks > 0) {
            stunTicks--;
        }
        if (lastChat != shownChat) {
            shownChat = lastChat;
            if (lastChat != null) {
                bubble = new Bubble();
                bubble.setText(lastChat, true);
            }
        }
        if (bubble != null && bubble.isExpired()) {
            bubble = null;
        }
    }

    /** The walk to targetX/targetY, and the attack on the target walked to once in range. */
    protected void updateWalk() {
        // the bots ask for a walk under other names: destX/destY with moving (AutoQuest),
        // prevX/prevY with stopped (AutoWalker); the walk below goes to targetX/targetY
        if (moving || stopped) {
            targetX = moving ? destX : prevX;
            targetY = moving ? destY : prevY;
            moving = false;
            stopped = false;
        }
        if (moveSpeed > 0 && (x != targetX || y != targetY) && !isDead()) {
            if (targetX != walkToX || targetY != walkToY || x != walkAtX || y != walkAtY) {
                // a new walk (or the character was moved): it starts where it stands
                walkFromX = x;
                walkFromY = y;
                walkToX = targetX;
                walkToY = targetY;
                walked = 0;
            }
            // steps along the straight line from the walk's start, so both axes move together
            int dx = targetX - walkFromX;
            int dy = targetY - walkFromY;
            int len = distance(dx, dy);
            walked += Math.max(1, moveSpeed / 10);
            if (walked >= len) {
                x = targetX;
                y = targetY;
            } else {
                x = walkFromX + dx * walked / len;
                y = walkFromY + dy * walked / len;
            }
            walkAtX = x;
            walkAtY = y;
            if (dx != 0) {
                facing = dx > 0 ? 2 : 0;
            }
        }
        if (approaching != null && inAttackRange(approaching)) {
            attack(2, approachSkill);
        }
        sortKey = y;
    }

    /**
     * A step of a character that follows another (AnimatedMonster: a pet after its owner, which
     * adds dx/dy to its place each frame): dx/dy toward targetX/targetY, at most the pace its
     * setSize gave it (hitWidth across, hitHeight down a frame; the farther behind, the faster),
     * then updatePosition's check of that step against the map.
     */
    public void updateMovement(boolean attemptMove) {
        dx = Math.max(-hitWidth, Math.min(hitWidth, targetX - x));
        dy = Math.max(-hitHeight, Math.min(hitHeight, targetY - y));
        // a wall is slid round (advanceMove) at the same pace
        stepSize = hitWidth;
        if (dx != 0) {
            facing = dx > 0 ? 2 : 0;
        }
        updatePosition(attemptMove);
        sortKey = y;
    }

    private void handleCollision(Player other)
    {
        // This is always called with this actor as other, so the dx and dy tested below are this
        // actor's own.
        if(other.boat != null && other.id == other.boat.id)
        {
            other.boat.layoutLabelRight(other.dx, other.dy);
            for(int i = 0; i < GameScreen.players.size(); i++)
            {
                final Player candidate = (Player)GameScreen.players.get(i);
                // Only boats inside a 50 by 50 box around this actor are checked, which keeps the
                // pairwise collision test local.
                if(candidate != other && candidate.boat != null && candidate.id == candidate.boat.id && overlapsBox(candidate.x, candidate.y, 50, 50))
                {
                    candidate.boat.layoutLabelRight(0, 0);
                    // Movement stops at the first blocking boat found; later candidates are not
                    // examined after the return.
                    if(GameMath.collides(other.boat, candidate.boat))
                    {
                        // Only stop when moving towards the other boat
                        if(other.dx > 0 && other.x < candidate.x || other.dx < 0 && other.x > candidate.x || other.dy > 0 && other.y < candidate.y || other.dy < 0 && other.y > candidate.y)
                        {
                            // Move state 4 is kept through a collision stop, as in resetMovement
                            // and advanceMove.
                            if(moveState != 4)
                            {
                                moveState = 0;
                            }
                            dx = 0;
                            dy = 0;
                            return;
                        }
                    }
                }
            }
        }
    }

    public void advanceMove()
    {
        final int tileIndex = MainGameView.map.indexAt(x + dx, y + dy);
        if(dy != 0)
        {
            // The column is tileIndex modulo the map width. A sideways slide to the left needs a
            // column above 0, and the cell to the left must be 0 or 2 both on the new row and on
            // the current row.
            if(tileIndex % MainGameView.map.width > 0
                && (MainGameView.map.cellAt(x + dx - GameConfig.cellSize, y + dy) == 0 || MainGameView.map.cellAt(x + dx - GameConfig.cellSize, y + dy) == 2)
                && (MainGameView.map.cellAt(x + dx - GameConfig.cellSize, y) == 0 || MainGameView.map.cellAt(x + dx - GameConfig.cellSize, y) == 2))
            {
                // Left is tried before right, so when both sides are open the actor always slides
                // left.
                dx = -stepSize;
                direction = 0;
            }
            else if(tileIndex % MainGameView.map.width < MainGameView.map.width - 1
                && (MainGameView.map.cellAt(x + dx + GameConfig.cellSize, y + dy) == 0 || MainGameView.map.cellAt(x + dx + GameConfig.cellSize, y + dy) == 2)
                && (MainGameView.map.cellAt(x + dx + GameConfig.cellSize, y) == 0 || MainGameView.map.cellAt(x + dx + GameConfig.cellSize, y) == 2))
            {
                dx = stepSize;
                direction = 2;
            }
            dy = 0;
        }
        else if(dx != 0)
        {
            // Horizontal moves test no row bounds. They only require the cells above, or failing
            // that below, to be 0 or 2 at both the new and the current column.
            if((MainGameView.map.cellAt(x + dx, y + dy - GameConfig.cellSize) == 0 || MainGameView.map.cellAt(x + dx, y + dy - GameConfig.cellSize) == 2)
                && (MainGameView.map.cellAt(x, y + dy - GameConfig.cellSize) == 0 || MainGameView.map.cellAt(x, y + dy - GameConfig.cellSize) == 2))
            {
                dy = -stepSize;
                direction = 1;
            }
            else if((MainGameView.map.cellAt(x + dx, y + dy + GameConfig.cellSize) == 0 || MainGameView.map.cellAt(x + dx, y + dy + GameConfig.cellSize) == 2)
                && (MainGameView.map.cellAt(x, y + dy + GameConfig.cellSize) == 0 || MainGameView.map.cellAt(x, y + dy + GameConfig.cellSize) == 2))
            {
                dy = stepSize;
                direction = 3;
            }
            dx = 0;
        }
        if(dx == 0 && dy == 0 && moveState != 4)
        {
            moveState = 0;
        }
    }

    public void updatePosition(boolean attemptMove)
    {
        // Actors in any scripted state are moved by their state handlers, not by free movement.
        if(state != 0)
        {
            return;
        }
        // A cell value of 1 blocks movement. With attemptMove set the actor tries to slide around
        // it; otherwise it stops.
        if(MainGameView.map.cellAt(x + dx, y + dy) == 1)
        {
            if(attemptMove)
            {
                advanceMove();
            }
            else
            {
                if(moveState != 4)
                {
                    moveState = 0;
                }
                dx = 0;
                dy = 0;
            }
        }
        else if(GameConfig.gameMode == 4)
        {
            handleCollision(this);
        }
        if(dx == 0 && dy == 0 && GameConfig.isBlocked(MainGameView.map.cellAt(x, y)))
        {
            // Search outward in growing rings for the nearest free cell
            boolean settled = false;
            // Positions are kept in thousandths so the integer sine and cosine offsets can be
            // added without losing precision, and dividing by 1000 maps the sample back to a cell.
            int searchX = x * 1000;
            int searchY = y * 1000;
            int ringRadius = 24;
            int angle = 0;
            // The loop only exits once a sample lands on a cell of value 0 or 2. Negative samples
            // are skipped, so the truncating division never rounds toward zero from below.
            while(true)
            {
                final int nx = searchX + GameMath.cos(angle) * ringRadius;
                final int ny = searchY + GameMath.sin(angle) * ringRadius;
                if(nx >= 0 && ny >= 0)
                {
                    final int cell = MainGameView.map.cellAt(nx / 1000, ny / 1000);
                    if(cell == 0 || cell == 2)
                    {
                        settled = true;
                        x = nx / 1000;
                        y = ny / 1000;
                        resetMovement();
                    }
                }
                // With a 44-degree step a ring samples angles 0, 44, ... 352, which is nine
                // points. The next step reaches 396, so the radius grows by 24 and the angle
                // restarts at 0.
                angle += 44;
                if(angle >= 360)
                {
                    ringRadius += 24;
                    angle = 0;
                }
                if(settled)
                {
                    break;
                }
            }
        }
    }

    public boolean isOnScreen() {
        return isVisible(this);
    }

    public boolean isDead() {
        return dead || hp <= 0 && maxHp > 0;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isInactive() {
        return removed || isDead();
    }

    public boolean isDisabled() {
        return removed || isDead() || stunTicks > 0;
    }

    public boolean isHidden() {
        return removed || status == 4;
    }

    public boolean isInvulnerable() {
        return shieldTicks > 0 || isDead();
    }

    public int getAction() {
        return actionState;
    }

    /** Collision box in map cells. */
    public void setBox(int w, int h) {
        hitWidth = w;
        hitHeight = h;
    }

    public void setSpriteSize(int w, int h) {
        setBox(w, h);
    }

    public void setStance(int w, int h) {
        setBox(w, h);
    }

    public void setSize(int w, int h) {
        setBox(w, h);
    }

    public void setX(short x) {
        this.x = x;
        targetX = x;
    }

    public void setY(short y) {
        this.y = y;
        targetY = y;
    }

    public void setSpriteX(short x) {
        setX(x);
    }

    public void setSpriteY(short y) {
        setY(y);
    }

    public void setHp(short hp) {
        this.hp = hp;
    }

    public void setMp(short mp) {
        this.mp = mp;
    }

    public void setExp(short exp) {
        experience = exp;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public void setMaxHp(short maxHp) {
        this.maxHp = maxHp;
        if (hp > maxHp) {
            hp = maxHp;
        }
    }

    public void setMaxMp(short maxMp) {
        this.maxMp = maxMp;
        if (mp > maxMp) {
            mp = maxMp;
        }
    }

    public void setWeaponId(short id) {
        weaponId = id;
    }

    public void setArmorId(short id) {
        armorId = id;
    }

    public void setWeaponSlots(short[] slots) {
        weaponSlots = slots;
    }

    public void setArmorSlots(short[] slots) {
        armorSlots = slots;
    }

    public void setSlotIds(short[] ids) {
        slotIds = ids;
    }

    public void setSkillSlots(short[] ids) {
        skillSlots = ids;
    }

    public void setExtraSkills(short[] ids) {
        extraSkills = ids;
    }

    public void setOutfit(short id) {
        outfitId = id;
        refreshLook();
    }

    public void setStyle(short id) {
        styleId = id;
        refreshLook();
    }

    /** The clan the character belongs to; a negative id means none. */
    public void setClanId(short id) {
        if (id < 0) {
            clan = null;
            return;
        }
        if (clan == null) {
            clan = new ClanMember();
        }
        clan.clanId = id;
    }

    public void setRankId(short id) {
        rankId = id;
    }

    public void setGuildId(short id) {
        guildId = id;
    }

    public void setTitleId(short id) {
        titleId = id;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public void setValue(short image) {
        spriteId = image;
    }

    public void setBoatDir(byte dir) {
        boatDir = dir;
        facing = dir;
        if (boat != null) {
            boat.facing = dir;
        }
    }

    /** Marks the character killed (killer may be null); a monster plays its own death (onKilled). */
    public void setKiller(Player killer) {
        onKilled(killer);
    }

    /** Death by killer (null when unknown). */
    public void onKilled(Player killer) {
        this.killer = killer;
        lastAttackerId = killer == null ? -1 : killer.id;
        dead = true;
        deathTimer = 0;
        actionState = 0;
    }

    /** Rebuilds the look from baseLook/lookVariant/lookColor and the outfit and style. */
    public void refreshLook() {
        headId = (short) (baseLook + styleId);
        bodyId = (short) (outfitId + lookVariant);
        legsId = (short) (outfitId + lookColor);
        animFrame = 0;
        animTick = 0;
        measureSprite();
    }

    public void refreshView() {
        measureSprite();
    }

    public void refreshStats() {
        if (hp > maxHp && maxHp > 0) {
            hp = maxHp;
        }
        if (mp > maxMp && maxMp > 0) {
            mp = maxMp;
        }
        curHp = hp;
        curMp = mp;
    }

    public void refreshStatus() {
        statusType = statusIcon;
    }

    /** Buffs changed: drops the ones that ended, sets the hit height from the look. */
    public void refreshState() {
        for (int i = buffEffects.size() - 1; i >= 0; i--) {
            BuffEffect b = (BuffEffect) buffEffects.get(i);
            if (b.finished) {
                buffEffects.removeAt(i);
            }
        }
        measureSprite();
    }

    public void clearStatus() {
        statusType = 0;
        statusIcon = 0;
        statusText = null;
    }

    public void applyStatus(short value) {
        statusId = value;
        statValue = value;
    }

    public void attachBuff(BuffEffect buff) {
        buffEffects.add(buff);
    }

    public void setBuffState(short state, int value) {
        buffState = state;
        buffValue = value;
    }

    /** The server reported a hit: shows the hurt pose, or death at 0 hp. */
    public void applyHit() {
        if (hp <= 0) {
            hp = 0;
            dead = true;
            return;
        }
        if (damage > 0) {
            stateTimer = 0;
            onHurt();
        }
    }

    public void onHurt() {
        hurtTicks = 6;
    }

    public void applyStatChange(byte kind, short value, short extra) {
        statusType = kind;
        statValue = value;
        extraValue = extra;
    }

    public void applyTimedEffect(short effect, byte kind, short time) {
        effectId = effect;
        effectType = kind;
        effectTime = time;
        stateTimer = 0;
    }

    /** A look and position update for a character on the map. */
    public void applyUpdate(short image, int nameColor, byte cellX, byte cellY) {
        spriteId = image;
        fontIndex = nameColor;
        pathX = cellX;
        pathY = cellY;
    }

    /** The effect's animation on the character: duration -1 repeats it, 0 plays it once, else it plays that many ms. */
    public void playEffect(short effect, short duration) {
        playAnimation(new SkillAnimation(effect, duration));
        effectTime = duration;
    }

    /** Starts an animation on the character (an action's or an effect's); it plays until it is done. */
    public void playAnimation(SkillAnimation animation) {
        skillAnimations.add(animation);
    }

    /** One frame of each animation playing on the character; the ones done are dropped. */
    public void advanceSkills() {
        for (int i = skillAnimations.size() - 1; i >= 0; i--) {
            SkillAnimation a = (SkillAnimation) skillAnimations.get(i);
            a.advanceFrame();
            if (a.finished) {
                skillAnimations.removeAt(i);
            }
        }
    }

    /** The animations' parts behind the figure (their layer), around the character's place. */
    public void drawSkillsBehind(Graphics g) {
        for (int i = 0; i < skillAnimations.size(); i++) {
            ((SkillAnimation) skillAnimations.get(i)).drawLayerAt(g, x, y, getAction());
        }
    }

    /** The animations' parts in front of the figure. */
    public void drawSkillsInFront(Graphics g) {
        for (int i = 0; i < skillAnimations.size(); i++) {
            ((SkillAnimation) skillAnimations.get(i)).drawAt(g, x, y, getAction());
        }
    }

    /** Stops walking: the target point becomes the current one. */
    public void resetMovement() {
        targetX = x;
        targetY = y;
        destX = x;
        destY = y;
        dx = 0;
        dy = 0;
        path = null;
    }

    public void resetAction() {
        actionState = 0;
        pendingAction = null;
        actionHandler = null;
        attackTarget = null;
    }

    /**
     * Starts action kind on the current target (2 = attack). The main player attacks
     * GameScreen.targetPlayer with its plain attack (skill 0).
     */
    public void performAction(int kind) {
        attack(kind, 0);
    }

    /**
     * Action kind with the skill skillId: in attack range the main player's attack goes to the
     * server, which answers with the hit; a target beyond the range is walked to first and
     * attacked once in range.
     */
    private void attack(int kind, int skillId) {
        actionType = kind;
        actionState = (byte) kind;
        stateTimer = 0;
        Player t = this == GameScreen.mainPlayer && GameScreen.targetPlayer != null ? GameScreen.targetPlayer : target;
        approaching = null;
        if (kind == 2 && t != null && !t.isDead()) {
            target = t;
            attackTarget = t;
            pendingAction = new ActionRequest((short) -1, (short) skillId);
            if (this != GameScreen.mainPlayer) {
                return;
            }
            if (inAttackRange(t)) {
                resetMovement();
                facing = t.x > x ? 2 : 0;
                Network.getInstance().sendAttack(pendingAction.subId, t.actorType, t.id);
            } else {
                approaching = t;
                approachSkill = skillId;
                targetX = t.x;
                targetY = t.y;
            }
        }
    }

    /** Attacks GameScreen.targetPlayer with the skill on shortcut key slot. */
    public void useSkillOnSlot(int slot) {
        actionSubType = slot;
        attack(2, skillSlotId(slot));
    }

    /** The skill on shortcut key slot (the ids the server sent), or the plain attack, 0. */
    private int skillSlotId(int slot) {
        if (this == GameScreen.mainPlayer) {
            return slot < AutoPlayer.shortcutIds.length ? AutoPlayer.shortcutIds[slot] : 0;
        }
        return skillSlots != null && slot < skillSlots.length ? skillSlots[slot] : 0;
    }

    /** Whether t stands within the main player's attack range (AutoPlayer.attackRange). */
    public boolean inAttackRange(Player t) {
        return distance(x, y, t.x, t.y) <= AutoPlayer.attackRange;
    }

    /** Attacks the nearest living monster in range. */
    public void attackNearby() {
        Player best = null;
        int bestDist = skillRange > 0 ? skillRange : 120;
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Player p = (Player) GameScreen.players.get(i);
            if (p.actorType == 1 && !p.isDead()) {
                int d = distance(p.x - x, p.y - y);
                if (d < bestDist) {
                    bestDist = d;
                    best = p;
                }
            }
        }
        if (best != null) {
            target = best;
            performAction(2);
        }
    }

    public void takeDamage(int amount) {
        hp -= amount;
        damage = amount;
        if (hp <= 0) {
            hp = 0;
            dead = true;
        } else {
            onHurt();
        }
    }

    /** Starts the action req on targets. */
    public void onTargetSet(ActionRequest req, NamedList targets) {
        actionHandler = new ActionHandler(req, this, targets);
        actionState = 2;
    }

    public void startAction(ActionRequest req, NamedList targets) {
        onTargetSet(req, targets);
    }

    /** Cancels the pending action and starts req instead. */
    public void replaceAction(ActionRequest req, NamedList targets) {
        if (pendingAction != null) {
            pendingAction.cancel();
        }
        pendingAction = req;
        startAction(req, targets);
    }

    /** Starts the pending action, if any. */
    public void applyPendingTarget() {
        if (pendingAction != null && !pendingAction.cancelled) {
            ActionRequest req = pendingAction;
            pendingAction = null;
            onTargetSet(req, null);
        }
    }

    /** Enters a scripted state heading for (tx, ty). */
    public void enterState(byte newState, int tx, int ty) {
        state = newState;
        stateTimer = 0;
        targetX = tx;
        targetY = ty;
    }

    public void markRemoved() {
        removed = true;
    }

    public void onHit() {
        onHurt();
    }

    /** Eases the shown hp toward the real one. */
    public void tickHealth() {
        if (curHp < hp) {
            curHp += Math.max(1, (hp - curHp) / 4);
        } else if (curHp > hp) {
            curHp -= Math.max(1, (curHp - hp) / 4);
        }
    }

    /** The player tapped this character: it becomes the main player's target. */
    public void activate(int reason) {
        if (GameScreen.mainPlayer != null && GameScreen.mainPlayer != this) {
            GameScreen.mainPlayer.target = this;
        }
    }

    public void onTick() {
        update();
    }

    public void updateFrame() {
        frameIndex++;
    }

    public void drawName(Graphics g, int x, int y) {
        if (name != null) {
            GameUi.drawOutlinedText(g, name, x, y, 2, 5, 7);
        }
    }

    /** Draws the label as line number line above the figure. */
    public void drawLabel(Graphics g, byte style, int line) {
        if (label != null) {
            GameUi.drawOutlinedText(g, label, x, y - height - 14 - line * 12, 2, style, 7);
        }
    }

    public void onReset() {
        frameIndex = 0;
        stateTimer = 0;
    }

    public void onMessage(Graphics g) {
        paint(g);
    }

    public static int distanceBetween(int x1, int y1, int x2, int y2) {
        return distance(x1, y1, x2, y2);
    }

    /** Whether (px, py) lies within w across and h down of this character's position. */
    public boolean overlapsBox(int px, int py, int w, int h) {
        return GameMath.abs(px - x) < w && GameMath.abs(py - y) < h;
    }

    /** After a new actionHandler: the character enters the action state. */
    public void refreshAction() {
        actionState = (byte) (actionHandler == null ? 0 : 2);
        stateTimer = 0;
        frameIndex = 0;
    }

    /** Draws the ground shadow at (sx, y + dy); size 0 is the small one, anything else the large. */
    public void drawShadow(Graphics g, int sx, int dy, byte size) {
        if (GameUi.shadowImage != null) {
            int w = GameImage.scaledWidth(GameUi.shadowImage.bitmap) * (size == 0 ? 1 : 2) / 2;
            g.drawRegion(GameUi.shadowImage, 0, 0, w, GameImage.scaledHeight(GameUi.shadowImage.bitmap), 0, sx, y + dy, 3);
        }
    }

    /** The pet following the character ownerId, or null. */
    public static Player findPet(int ownerId) {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Player p = (Player) GameScreen.players.get(i);
            if (p instanceof AnimatedMonster && p.targetId == ownerId) {
                return p;
            }
        }
        return null;
    }

    public void setPosition(int px, int py) {
        x = px;
        y = py;
        targetX = px;
        targetY = py;
    }

    public void setState(int w, int h) {
        setBox(w, h);
    }

    /** Hp and max hp as shown on the bars (scaled by the caller). */
    public void setDisplayRatio(int shownHp, int shownMaxHp) {
        displayHp = shownHp;
        displayMaxHp = shownMaxHp;
    }

    public void drawPortrait(Graphics g, int px, int py, int anchor, boolean withName) {
        drawAvatar(g, px, py, anchor, withName);
    }

    /** Plays effect effectId on this unit; kind is the effect's side byte, value its variant. */
    public void applyEffect(byte kind, short effectId, short value) {
        GameScreen.addEffectFull(effectId, value, this.x, this.y, this.id, this.side, kind, this);
    }

    /** Reloads the sprite and clears the flash after a change of look. */
    public void refresh() {
        this.spriteLoaded = false;
        this.flashing = false;
    }
}

