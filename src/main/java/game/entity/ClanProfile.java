/*
 * Plain data holder for one clan: index, icon, name, rank, member, chat and achievement lists,
 * five slots and counters such as gold and capacity. The static helpers only write a rank byte
 * into Config.globalRank.
 */
package game.entity;

import app.core.NamedList;
import game.Config;

public class ClanProfile {
	public short clanIndex;
	public short icon;
	public String clanName;
	public int rankId;
	public byte mode;
	public NamedList memberList;
	public NamedList chatList;
	public NamedList achievementList;

	public static void setGlobalRank(byte rank) {
		game.Config.globalRank = rank;
	}

	/** The main player's rank: see setGlobalRank. */
	public static void applyRole(byte rank) {
		setGlobalRank(rank);
	}

	// remaining declared fields set up initial values during construction
	{
		clanIndex = -1;
		mode = 0;
		slots = new short[5];
		memberList = new NamedList("MainClan.vecMem");
		chatList = new NamedList("MainClan.vecChatClan");
		achievementList = new NamedList("MainClan.vecAchi");
		gold = 0;
		capacity = 20;
		flagA = 0;
		stance = 0;
	}
	public short slots[];
	public int level;
	public int gold;
	public int capacity;
	public byte flagA;
	public byte stance;
	public short points;
	public String partnerName;

	/**
	 * Only icon and rankId come from the caller; the initializer has already set the rest, e.g.
	 * clanIndex -1 and capacity 20.
	 */
	public ClanProfile(short icon, byte rankId) {
		this.icon = icon;
		this.rankId = rankId;
	}
}
