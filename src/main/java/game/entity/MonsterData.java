/*
 * Catalogue entry for one monster type, filled from binary records. loadAll reads a short count,
 * then that many records, and stores each one, marked loaded, in Monster2.catalogueCache under its
 * id as a string; loadOne reads a single record the same way. Both close the stream when done, so
 * each stream serves one call. Monster applies an entry's stats only when loaded is true.
 */
package game.entity;

import app.net.Network;
import java.io.DataInputStream;
import game.Config;
import ui2.GameplayScreen;

public class MonsterData {
	public int id;
	public int level;
	public String name;
	public boolean loaded;
	public long lastUpdate;
	public int exp;
	public short hp;
	public short attack;
	public short defense;
	public short skills[];
	public byte type;
	public byte element;
	public short speed;
	public byte flags;

	/**
	 * Placeholder for an id whose data has not arrived: empty name, not loaded, lastUpdate 0.
	 */
	public MonsterData(int i) {
		// MonsterData has several simple fields whose initial values are assigned in
		// its constructors.
		name = "";
		loaded = false;
		lastUpdate = 0L;
		id = i;
	}

	/**
	 * The record's style byte is stored in element and its element byte in flags; lastUpdate takes
	 * the current game time.
	 */
	public MonsterData(int i, int l, int e, byte t, String n, byte s, short a, byte element) {
		loaded = false;
		lastUpdate = app.game.MainGameView.currentTime;
		id = i;
		level = l;
		exp = e;
		type = t;
		name = n;
		this.element = s;
		speed = a;
		flags = element;
	}

	public static void loadAll(DataInputStream dis, boolean keepVersion) {
		try {
			if (dis == null) {
				// A null stream reports code 15 through the network session and reads nothing.
				Network.getSession().sendError((byte) 15);
				return;
			}
			// Record layout: id, name (UTF), level and speed as shorts, exp as int, then type,
			// style and element bytes. Style 1 adds attack, defense and a skill count, with each
			// skill prefixed by a byte that is 1 when an id follows; any other style adds only hp.
			short count = dis.readShort();
			for (int i = 0; i < count; i++) {
				short id = dis.readShort();
				String name = dis.readUTF();
				short level = dis.readShort();
				short speed = dis.readShort();
				int exp = dis.readInt();
				byte twoMove = dis.readByte();
				byte moveStyle = dis.readByte();
				byte element = dis.readByte();
				MonsterData m = new MonsterData(id, level, exp, twoMove, name, moveStyle, speed, element);
				if (moveStyle == 1) {
					short attack = dis.readShort();
					short defense = dis.readShort();
					byte skillsCount = dis.readByte();
					short skills[] = new short[skillsCount];
					for (int j = 0; j < skillsCount; j++) {
						// Skill slots whose flag byte is not 1 stay -1.
						skills[j] = -1;
					}
					for (int j = 0; j < skillsCount; j++) {
						byte exists = dis.readByte();
						if (exists == 1) {
							short skillID = dis.readShort();
							skills[j] = skillID;
						}
					}
					m.setExtra(attack, defense, skills);
				} else {
					short hp = dis.readShort();
					m.hp = hp;
				}
				m.loaded = true;
				Monster2.catalogueCache.put("" + id, m);
			}
			// Reached only when every record read without error; an exception keeps the records
			// already cached but skips this flag and the version.
			GameplayScreen.isActive = true;
			if (keepVersion) {
				// With keepVersion, a trailing short after the records is the data version, saved
				// under VerdataMon.
				Network.monsterDataVersion = dis.readShort();
				Config.store(Network.monsterDataVersion, "VerdataMon");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null)
					dis.close();
			} catch (Exception e) {
			}
		}
	}

	public static void read(DataInputStream dis) {
		loadOne(dis);
	}

	/**
	 * Reads one record in the loadAll format, without the count or version.
	 */
	public static void loadOne(DataInputStream dis) {
		try {
			short id = dis.readShort();
			String name = dis.readUTF();
			short level = dis.readShort();
			short speed = dis.readShort();
			int exp = dis.readInt();
			byte twoMove = dis.readByte();
			byte moveStyle = dis.readByte();
			byte element = dis.readByte();
			MonsterData m = new MonsterData(id, level, exp, twoMove, name, moveStyle, speed, element);
			if (moveStyle == 1) {
				short attack = dis.readShort();
				short defense = dis.readShort();
				byte skillsCount = dis.readByte();
				short skills[] = new short[skillsCount];
				for (int j = 0; j < skillsCount; j++)
					skills[j] = -1;
				for (int j = 0; j < skillsCount; j++) {
					byte exists = dis.readByte();
					if (exists == 1) {
						short skillID = dis.readShort();
						skills[j] = skillID;
					}
				}
				m.setExtra(attack, defense, skills);
			} else {
				short hp = dis.readShort();
				m.hp = hp;
			}
			m.loaded = true;
			Monster2.catalogueCache.put("" + id, m);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null)
					dis.close();
			} catch (Exception e) {
			}
		}
	}

	public void setExtra(short a, short b, short s[]) {
		attack = a;
		defense = b;
		skills = s;
	}

}
