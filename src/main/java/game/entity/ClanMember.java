package game.entity;

import app.core.NamedList;
import game.Config;
import ui2.GameScreen;

/**
 * A character's clan membership and profile card: the clan (id, name, icon, tag, level,
 * funds, notice, member lists) as the player's own clan record (Player.clan), and a member's
 * card (name, title, class, role, level, hp, power, points, skill levels) in the member list and
 * the member screens.
 */
public class ClanMember {
    public short clanId = -1;
    public String name;
    public String clanName;
    public String title;
    public String tag;
    public String className = "";
    public String description;
    public String notice = "";
    public short iconId;
    public short gemId;
    public short animationId;
    public int role;
    public short rank;
    public byte flags;
    public int level;
    public int exp;
    public short[] expTable;
    public int funds;
    public int fundsLimit;
    public int contribution;
    public int joinedAt;
    public int count;
    public int points;
    public int score;
    public int power;
    public int bonus;
    public float weight;
    public int hp;
    public int maxHp;
    public int currentHp;
    public int currentCount;
    public int maxCount;
    /** The clan record's level-up state (clan message 16): 0 not yet, 1 it can level up, 2 top level. */
    public int statPoints;
    /** The clan's skill points (clan message 16), spent on its skills (request 6). */
    public int skillPoints;
    /** The clan's five skill levels (clan message 15). */
    public int[] skillLevels = new int[5];
    public int fillAmount;
    public NamedList messages = new NamedList();
    public NamedList memberList = new NamedList();
    public NamedList members = new NamedList();
    public NamedList equipItems = new NamedList();
    public NamedList statEntries = new NamedList();
    public NamedList skillEntries = new NamedList();

    public ClanMember() {
    }

    public ClanMember(short clanId, String name) {
        this.clanId = clanId;
        this.name = name;
        this.clanName = name;
    }

    /** The exp needed for each clan level step. */
    public void setExpTable(short[] table) {
        expTable = table;
    }

    /** The main player's rank in the clan. */
    public static void applyRole(byte role) {
        ClanProfile.setGlobalRank(role);
    }

    public static boolean isInClan() {
        return GameScreen.mainPlayer != null && GameScreen.mainPlayer.clan != null;
    }

    /** Rank 0 leads the clan. */
    public static boolean isLeader() {
        return isInClan() && Config.globalRank == 0;
    }
}
