package app.net;

import app.data.GameConfig;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.anim.KeyState;
import app.io.MessageReader;
import app.ui.BattleScreen;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.Popup;
import app.ui.UnitSelectScreen;
import app.game.MainGameView;

import com.silvershield.haitacVN.GameMidlet;

import game.Config;
import game.GameMath;
import game.GameStrings;
import game.GameUi;

import game.entity.AutoPlayer;
import game.entity.Boat;
import game.entity.ChatMessage;
import game.entity.ClanMember;
import game.entity.MainItem;
import game.entity.MonsterData;
import game.entity.Player;
import game.entity.Squad;
import game.entity.Unit;

import ui2.DungeonPanel;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.GameplayScreen;
import ui2.LuckyWheelScreen;
import ui2.TabScreen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Decodes server messages into client state. Each handler reads fields in the exact order the
 * server writes them, so adding, dropping or reordering a read shifts every later field. Most
 * handlers catch all exceptions, so a short or malformed message leaves state partly updated.
 */
public class PacketHandler extends GameUi {
	public static MenuItem2 dialogPanel;
	public static MenuItem2 activeOption;
	public static short pendingItemId;
	public static int selectedIndex = -1;

	public void handleCharWearing(MessageReader reader) {
		Player player = null;

		try {
			short playerId = reader.stream().readShort();
			byte category = reader.stream().readByte();
			player = Player.findPlayer(playerId, category);
			if (player == null) {
				return;
			}

			SysUtil.logDebug("update charwearing name=" + player.name);
			player.setWeaponId(reader.stream().readShort());
			player.setArmorId(reader.stream().readShort());
			byte slotCount = reader.stream().readByte();
			short[] slots = new short[slotCount];

			int slot;
			for (slot = 0; slot < slotCount; ++slot) {
				slots[slot] = -1;
			}

			for (slot = 0; slot < slotCount; ++slot) {
				byte hasDetails = reader.stream().readByte();
				if (hasDetails == 1) {
					if (player == GameScreen.mainPlayer) {
						MainItem item = this.readItemTemplate(reader, false);
						// Details are keyed by slot index as a string, e.g. slot 2 is stored under
						// "2".
						GameScreen.mainPlayer.itemDetails.put("" + slot, item);
						if (item.levelDigitMode == 1) {
							GameScreen.mainPlayer.displayLevel = item.level;
						}
					}
				}

				slots[slot] = reader.stream().readShort();
			}

			// Category 1 fills weapon slots; every other category fills armor slots.
			if (category == 1) {
				player.setWeaponSlots(slots);
			} else {
				player.setArmorSlots(slots);
			}

			if (player == GameScreen.mainPlayer) {
				if (MainGameView.currentScreen == MainGameView.tabScreen) {
					for (slot = 0; slot < MainGameView.tabScreen.tabs.size(); ++slot) {
						((MenuPanel) MainGameView.tabScreen.tabs.get(slot)).onHide();
					}
				}

				TabScreen.refreshPending = true;
				Squad.refreshAll(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Past this point player is non-null, because the block above returns on a missing player
		// or on any exception.
		try {
			short clanId = -1;

			// The four trailing shorts are optional and each defaults to -1. Once the stream is
			// exhausted, every later read fails too, so all remaining ids stay -1.
			try {
				clanId = reader.stream().readShort();
			} catch (Exception ignored) {
			}

			player.setClanId(clanId);
			short rankId = -1;

			try {
				rankId = reader.stream().readShort();
			} catch (Exception ignored) {
			}

			player.setRankId(rankId);
			short guildId = -1;

			try {
				guildId = reader.stream().readShort();
			} catch (Exception ignored) {
			}

			player.setGuildId(guildId);
			short titleId = -1;

			try {
				titleId = reader.stream().readShort();
			} catch (Exception ignored) {
			}

			player.setTitleId(titleId);
			SysUtil.logError("charWearing name = " + player.name + " bay : " + clanId + " " + rankId + " " + guildId + " " + titleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleItemData(MessageReader reader) {
		try {
			byte action = reader.stream().readByte();
			if (action == 0) {
				LuckyWheelScreen.instance = new LuckyWheelScreen();
				LuckyWheelScreen.instance.message = reader.stream().readUTF();
				LuckyWheelScreen.instance.openChild(MainGameView.gameScreen);
				LuckyWheelScreen.instance.pendingPanel = null;
				Network.session().sendCommand((byte) 1);
				DungeonPanel.entries = new NamedList();
			} else if (action == 1) {
				DungeonPanel.entries.clear();
				// The count is a signed byte, so at most 127 entries. A negative count makes the
				// array allocation throw, which the catch below logs.
				byte count = reader.stream().readByte();
				byte[] claimedFlags = new byte[count];

				// Each entry is 9 bytes: quantity, type, id (short), value (int), then its claimed
				// flag. claimedFlags[i] belongs to entries item i.
				for (byte index = 0; index < count; ++index) {
					byte quantity = reader.stream().readByte();
					byte itemType = reader.stream().readByte();
					short itemId = reader.stream().readShort();
					int value = reader.stream().readInt();
					MainItem item = new MainItem(itemType, itemId, (short) quantity, value);
					DungeonPanel.entries.add(item);
					claimedFlags[index] = reader.stream().readByte();
				}

				LuckyWheelScreen.instance.setClaimedFlags(claimedFlags);
				LuckyWheelScreen.instance.positionItems();
			} else if (action == 2) {
				byte slot = reader.stream().readByte();
				LuckyWheelScreen.instance.selectSlot(slot);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void handleCharInfo(MessageReader reader) {
		try {
			short playerId = reader.stream().readShort();
			byte category = reader.stream().readByte();
			Player player = Player.findPlayer(playerId, category);
			if (player != null) {
				// playerType is read here but assigned after name, keeping the wire order intact.
				byte playerType = reader.stream().readByte();
				player.classId = reader.stream().readByte();
				player.hairStyle = reader.stream().readByte();
				byte role = reader.stream().readByte();
				player.side = reader.stream().readByte();
				player.name = reader.stream().readUTF();
				player.playerType = playerType;
				player.maxMp = reader.stream().readShort();
				player.maxHp = reader.stream().readInt();
				SysUtil.logError(GameScreen.mainPlayer.name + "char info name=" + player.name + " maxhp=" + player.maxHp + " cat " + category + " typePlayer " + player.playerType);
				player.hp = reader.stream().readInt();
				player.mp = reader.stream().readShort();
				player.exp = reader.stream().readInt();
				player.job = reader.stream().readByte();
				if (player.playerType == 1) {
					player.animState = 4;
				}

				// A player arriving with hp at or below 0 is marked dead with no killer. Otherwise
				// any pending death timer is cleared.
				if (player.hp <= 0) {
					player.setKiller((Player) null);
					player.deadFlag = true;
				} else {
					player.deathTimer = 0;
				}

				// Types 2 and 3 carry boat fields after maxHp/hp/mp/exp/job; all other types carry
				// body, face and, for category 2, NPC name and chat.
				if (player.playerType != 2 && player.playerType != 3) {
					// Mode 4 gives the player a boat with a 4x3 sprite and speed 100; other modes
					// use a 7x7 sprite and speed 26.
					if (GameConfig.gameMode == 4) {
						player.boat = new Boat(player.spawnX, player.posX, player.posY, 0, (byte) player.facing);
						player.setSpriteSize(4, 3);
						player.moveSpeed = 100;
						player.stance = 4;
					} else {
						player.boat = null;
						player.setSpriteSize(7, 7);
						player.moveSpeed = 26;
					}

					player.bodyId = reader.stream().readByte();
					player.faceId = reader.stream().readByte();
					if (category == 2) {
						player.npcName = reader.stream().readUTF();
						player.chatText = reader.stream().readUTF();
						SysUtil.logError("NPC name " + player.npcName + " chat " + player.chatText);
					}

					// The display level is optional and only read if bytes remain. It must stay
					// the last field before the clan fields.
					if (reader.stream().available() > 0) {
						player.displayLevel = reader.stream().readByte();
					}

					if (GameConfig.gameMode == 3) {
						Network.session().requestData(playerId);
						player.refreshStats();
					}

					if (GameScreen.screenMode == 1) {
						this.assignTeamSlots();
						if (GameScreen.autoTarget && GameScreen.selectedPlayer == null) {
							GameScreen.selectedPlayer = player;
						}
					}
				} else {
					// Only in this branch is role 3 mapped to -1 before setRole below.
					if (role == 3) {
						role = -1;
					}

					player.animState = 4;
					if (player.playerType == 3) {
						player.animState = 2;
					}

					player.boatId = reader.stream().readShort();
					byte boatDir = reader.stream().readByte();
					short boatX = reader.stream().readShort();
					byte classId = reader.stream().readByte();
					player.setSpriteSize(2, 2);
					player.classId = classId;
					player.boatX = boatX;
					player.setBoatDir(boatDir);
					if (GameConfig.gameMode == 4) {
						player.boat = new Boat(player.spawnX, player.posX, player.posY, 0, (byte) player.facing);
						player.stance = 4;
					}
				}

				player.infoLoaded = true;
				player.setRole(role);
				player.refreshView();
				short clanId = -1;

				// Same optional trailing ids as in handleCharWearing, each -1 when absent.
				try {
					clanId = reader.stream().readShort();
				} catch (Exception ignored) {
				}

				player.setClanId(clanId);
				short rankId = -1;

				try {
					rankId = reader.stream().readShort();
				} catch (Exception ignored) {
				}

				player.setRankId(rankId);
				short guildId = -1;

				try {
					guildId = reader.stream().readShort();
				} catch (Exception ignored) {
				}

				player.setGuildId(guildId);
				short titleId = -1;

				try {
					titleId = reader.stream().readShort();
				} catch (Exception ignored) {
				}

				player.setTitleId(titleId);
				SysUtil.logError("char_info name = " + player.name + " bay : " + clanId + " " + rankId + " " + guildId + " " + titleId);
			} else {
				SysUtil.logDebug("name null chang");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isSpecialZone() {
		int mapId = MainGameView.mapInfo.mapId;
		// True only for these seven map ids.
		return mapId == 58 || mapId == 59 || mapId == 109 || mapId == 119 || mapId == 120 || mapId == 121 || mapId == 123;
	}

	public void handleCmdEvent(MessageReader reader) {
		try {
			byte action = reader.stream().readByte();
			SysUtil.logError(" cmdEvent action = " + action);
			if (action == 2) {
				// Action 2 runs init only when it creates the popup. Action 3 re-inits on every
				// call.
				if (MainGameView.popup == null) {
					MainGameView.popup = new Popup();
					MainGameView.popup.init();
				}

				byte count = reader.stream().readByte();
				byte[] values = new byte[count];

				for (byte index = 0; index < count; ++index) {
					values[index] = reader.stream().readByte();
				}

				MainGameView.popup.load(values);
			} else if (action == 3) {
				if (MainGameView.popup == null) {
					MainGameView.popup = new Popup();
				}

				MainGameView.popup.init();
				MainGameView.setSecondScreen(MainGameView.popup);
			} else if (action == 1) {
				MainGameView.resetAllScreens();
			}
		} catch (Exception e) {
		}

	}

	public void handleEffectCommand(MessageReader reader) {
		// While input is locked or a transition runs, the whole message is ignored and its two
		// bytes are never read.
		if (!MainGameView.inputLocked && !GameplayScreen.isTransitioning) {
			try {
				byte effect = reader.stream().readByte();
				byte param = reader.stream().readByte();
				// A negative effect clears the key state instead of creating one.
				if (effect < 0) {
					GameScreen.keyState = null;
				} else {
					GameScreen.keyState = new KeyState(effect, param);
					if (effect == 9) {
						MainGameView.effectPlayer.start();
						// Effect 9 sets isTransitioning, so later effect commands are dropped
						// until something clears it.
						GameplayScreen.isTransitioning = true;
					} else if (effect == 8) {
						if (MainGameView.effectPlayer != null) {
							MainGameView.effectPlayer.pause();
						}
					} else if (effect == 1) {
						if (MainGameView.effectPlayer != null) {
							MainGameView.effectPlayer.resume();
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	public void handleSkillList(MessageReader reader) {
		try {
			byte count = reader.stream().readByte();
			// A zero or negative count keeps the previous shortcutIds array; the selection is
			// reset either way.
			if (count <= 0) {
				GameHud.hasShortcuts = false;
				AutoPlayer.selectedShortcut = -1;
			} else {
				GameHud.hasShortcuts = true;
				AutoPlayer.selectedShortcut = -1;
				AutoPlayer.shortcutIds = new short[count];

				for (int index = 0; index < count; ++index) {
					AutoPlayer.shortcutIds[index] = reader.stream().readShort();
				}

				GameHud.shortcutTimer = 30;
			}

			GameHud.selectedIndex = -1;
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the same item. It is changed only for state 1 with a non-negative frame.
	 */
	public MenuItem2 applyStateIcon(byte state, short frame, MenuItem2 item) {
		if (state == 1 && frame >= 0) {
			item.setAnimationWithOffset(iconSheet, 1, frame, 0);
		}

		return item;
	}

	public void handleChatMessage(MessageReader reader) {
		try {
			short playerId = reader.stream().readShort();
			byte category = reader.stream().readByte();
			byte phraseIndex = reader.stream().readByte();
			Player player = Player.findPlayer(playerId, category);
			// The bounds check keeps a bad phrase index from indexing past the phrases table.
			if (player != null && phraseIndex >= 0 && phraseIndex < GameStrings.phrases.length) {
				player.lastChat = GameMidlet.convertText(GameStrings.phrases[phraseIndex]);
				// A muted player's line is still stored in lastChat but is not added to the chat
				// box.
				if (player.chatMuted == 0) {
					MainGameView.chatBox.addMessage(GameStrings.defaultChatTitle, "", player.name + ": " + player.lastChat, (byte) 1, false);
				}
			}
		} catch (Exception e) {
		}

	}

	public void handleMenuList(MessageReader reader) {
		try {
			SysUtil.logError("vao cmd 60");
			UnitSelectScreen screen = new UnitSelectScreen();
			String title = reader.stream().readUTF();
			String message = reader.stream().readUTF();
			byte count = reader.stream().readByte();
			Unit[] units = new Unit[count];

			for (byte index = 0; index < count; ++index) {
				byte unitType = reader.stream().readByte();
				String unitName = reader.stream().readUTF();
				short unitId = reader.stream().readShort();
				byte unitFlag = reader.stream().readByte();
				// A Unit's first id is its list position; the server's unitId is passed
				// separately.
				units[index] = new Unit((short) index, unitType, unitName, 0, 0, unitId, unitFlag);
				units[index].speed = reader.stream().readShort();
				units[index].level = reader.stream().readByte();
			}

			screen.open((byte) 0, title, "", units, (byte) 0, message, null);
			MainGameView.setScreen(screen);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the difference between each stored previous value and the new one, e.g. prevHp 120 and
	 * hplastvalue 95 give "-25". The last argument of each call is 0 for exp, 1 for hp and 2 for
	 * mp.
	 */
	public void showStatChange(long explastvalue, int hplastvalue, short mplastvalue) {
		String text;
		if (GameScreen.mainPlayer.prevExp != explastvalue) {
			if (GameScreen.mainPlayer.prevExp > explastvalue) {
				text = "-" + (GameScreen.mainPlayer.prevExp - explastvalue);
			} else {
				text = "+" + (explastvalue - GameScreen.mainPlayer.prevExp);
			}

			if (MainGameView.currentScreen != MainGameView.altScreen && MainGameView.currentScreen != MainGameView.tabScreen) {
				if (MainGameView.currentScreen == MainGameView.gameScreen) {
					GameScreen.addDamageTextFull(text, GameScreen.mainPlayer.posX, GameScreen.mainPlayer.posY - GameScreen.mainPlayer.height, (byte) 10, GameUi.damageNumberSheet, 0);
				}
			} else {
				// On the tab and alt screens, changes go to TabScreen at fixed offsets instead of
				// above the player.
				TabScreen.addEffect(text, MenuPanel.edgeOffset - 20, MenuPanel.padding + 10, (byte) 10, GameUi.damageNumberSheet, 0);
			}
		}

		if (GameScreen.mainPlayer.prevHp != hplastvalue) {
			if (GameScreen.mainPlayer.prevHp > hplastvalue) {
				text = "-" + (GameScreen.mainPlayer.prevHp - hplastvalue);
			} else {
				text = "+" + (hplastvalue - GameScreen.mainPlayer.prevHp);
			}

			if (MainGameView.currentScreen != MainGameView.altScreen && MainGameView.currentScreen != MainGameView.tabScreen) {
				if (MainGameView.currentScreen == MainGameView.gameScreen) {
					GameScreen.addDamageTextFull(text, GameScreen.mainPlayer.posX, GameScreen.mainPlayer.posY - GameScreen.mainPlayer.height, (byte) 10, GameUi.damageNumberSheet, 1);
					GameHud.swayTimer = 40;
					GameHud.shakeX = 0;
				} else if (MainGameView.currentScreen == LuckyWheelScreen.instance) {
					LuckyWheelScreen.instance.addText(text, MenuPanel.edgeOffset - 10, MenuPanel.padding + 36, (byte) 10, GameUi.damageNumberSheet, 1);
				}
			} else {
				TabScreen.addEffect(text, MenuPanel.edgeOffset - 20, MenuPanel.padding + 23, (byte) 10, GameUi.damageNumberSheet, 1);
			}
		}

		// MP shows only decreases, and only on the game screen.
		if (AutoPlayer.prevMp > mplastvalue && MainGameView.currentScreen == MainGameView.gameScreen) {
			text = "-" + (AutoPlayer.prevMp - mplastvalue);
			GameScreen.addDamageTextFull(text, GameScreen.mainPlayer.posX, GameScreen.mainPlayer.posY - GameScreen.mainPlayer.height, (byte) 10, GameUi.damageNumberSheet, 2);
			GameHud.swayTimer = 40;
			GameHud.shakeX = 1;
		}

	}

	public void handleMapState(MessageReader reader) {
		try {
			GameHud.lockMode = reader.stream().readByte();
		} catch (Exception e) {
		}

	}

	public void handleMonsterData(MessageReader reader) {
		try {
			// Takes every remaining byte of the message as the monster table.
			byte[] data = new byte[reader.stream().available()];
			reader.stream().read(data);
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			MonsterData.loadAll(new DataInputStream(stream), true);
			// Saved only after loadAll returns, so data that fails to parse is never stored.
			Config.saveBytes(data, "dataMon");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void handleTileData(MessageReader reader) {
		try {
			byte screenType = reader.stream().readByte();
			byte action = reader.stream().readByte();
			int count;
			if (action == 2) {
				// A cell update can arrive before any full grid, so the screen is created with an
				// empty grid first.
				if (MainGameView.battleScreen == null) {
					MainGameView.battleScreen = new BattleScreen(screenType);
					MainGameView.battleScreen.loadGrid((short[][]) null);
				}

				count = reader.stream().readByte();
				short[] cellIds = new short[count];
				byte[] cellValues = new byte[count];

				for (int index = 0; index < count; ++index) {
					cellIds[index] = reader.stream().readShort();
					cellValues[index] = reader.stream().readByte();
				}

				MainGameView.battleScreen.updateCells(cellIds, cellValues);
			} else if (action == 3) {
				if (MainGameView.battleScreen == null) {
					MainGameView.battleScreen = new BattleScreen(screenType);
				}

				// The row count is a short and each row carries its own length, so rows may differ
				// in size.
				count = reader.stream().readShort();
				short[][] grid = new short[count][];

				for (int row = 0; row < count; ++row) {
					short rowLength = reader.stream().readShort();
					grid[row] = new short[rowLength];

					for (int column = 0; column < rowLength; ++column) {
						grid[row][column] = reader.stream().readShort();
					}
				}

				MainGameView.battleScreen.loadGrid(grid);
				MainGameView.setSecondScreen(MainGameView.battleScreen);
			} else if (action == 1) {
				MainGameView.resetAllScreens();
			}
		} catch (Exception e) {
		}

	}

	public void handleCharDeath(MessageReader reader) {
		try {
			// All five fields are read before any lookup, keeping the stream aligned even when a
			// player is missing.
			short killerId = reader.stream().readShort();
			byte killerCategory = reader.stream().readByte();
			short victimId = reader.stream().readShort();
			byte victimCategory = reader.stream().readByte();
			short attackerTargetId = reader.stream().readShort();
			Player victim = Player.findPlayer(victimId, victimCategory);
			Player killer = Player.findPlayer(killerId, killerCategory);
			// Only a living killer of category 0 records the attack target.
			if (killerCategory == 0 && killer != null && !killer.isDead()) {
				killer.lastAttackerId = attackerTargetId;
			}

			if (victim == null || victim.isDead()) {
				return;
			}

			// The kill applies only once; a victim already at 0 hp keeps its first killer.
			if (victim.hp > 0) {
				victim.hp = 0;
				victim.setKiller(killer);
				// The main player always plays a death sound. Other unmuted victims play one about
				// one time in three.
				if (victim == GameScreen.mainPlayer || victim.chatMuted == 0 && GameMath.randomBelow(3) == 0) {
					if (victim.bodyId == 4) {
						SoundPlayer.playSound(36, SoundPlayer.defaultChannel);
					} else {
						SoundPlayer.playSound(35, SoundPlayer.defaultChannel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Numbers players per side in list order, starting at 0 for each side. For example, sides 1,
	 * 2, 1 give indices 0, 0, 1. Players on other sides keep their old index.
	 */
	public void assignTeamSlots() {
		byte firstTeamCount = 0;
		byte secondTeamCount = 0;

		for (int index = 0; index < GameScreen.players.size(); ++index) {
			Player player = (Player) GameScreen.players.get(index);
			if (player.side == 1) {
				player.teamIndex = firstTeamCount++;
			} else if (player.side == 2) {
				player.teamIndex = secondTeamCount++;
			}
		}

	}

	/**
	 * Returns null if the id cannot be read, or a partly filled message if a later field fails.
	 */
	public ChatMessage readPlayerSummary(MessageReader reader) {
		ChatMessage message = null;

		try {
			short id = reader.stream().readShort();
			message = new ChatMessage(id);
			message.name = GameMidlet.convertText(reader.stream().readUTF());
			message.senderName = reader.stream().readUTF();
			message.hp = reader.stream().readShort();
			message.score = reader.stream().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

	public void handleServerName(MessageReader reader) {
		try {
			MainGameView.serverName = reader.stream().readUTF();
			Network.session().refreshServerList();
		} catch (Exception e) {
		}

	}

	public ChatMessage readNearbyPlayer(MessageReader reader) {
		ChatMessage message = null;

		try {
			int id = reader.stream().readInt();
			message = new ChatMessage(id);
			message.name = reader.stream().readUTF();
			// Marked visible only on an exact name match with the main player.
			if (message.name.compareTo(GameScreen.mainPlayer.name) == 0) {
				message.visible = true;
			}

			message.lastId = reader.stream().readShort();
			message.str = reader.stream().readShort();
			message.agi = reader.stream().readShort();
			message.intel = reader.stream().readShort();
			message.priority = reader.stream().readByte();
			message.senderName = reader.stream().readUTF();
			message.score = reader.stream().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

	public void handleItemList(MessageReader reader) {
		try {
			NamedList members = new NamedList();
			byte count = reader.stream().readByte();

			for (int index = 0; index < count; ++index) {
				ClanMember member = new ClanMember();
				member.name = reader.stream().readUTF();
				member.level = reader.stream().readShort();
				member.joinedAt = reader.stream().readInt();
				members.add(member);
			}

			// If reading fails, the exception is thrown before this line, so the old list is kept.
			GameHud.skillList.clear();
			GameHud.skillList = members;
		} catch (Exception e) {
		}

	}

	public void setGameMode(MessageReader reader) {
		try {
			GameConfig.serverMode = reader.stream().readByte();
			GameConfig.serverId = reader.stream().readByte();
		} catch (Exception e) {
		}

	}

	public ChatMessage readPlayerStats(MessageReader reader) {
		ChatMessage message = null;

		try {
			int id = reader.stream().readInt();
			message = new ChatMessage(id);
			message.name = reader.stream().readUTF();
			if (message.name.compareTo(GameScreen.mainPlayer.name) == 0) {
				message.visible = true;
			}

			// Java evaluates arguments left to right, so the six shorts are read in wire order.
			message.setFrameBounds(reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort(),
				reader.stream().readShort());
			message.sprite.playDelay = reader.stream().readInt();
			message.sprite.loopCount = reader.stream().readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}
}
