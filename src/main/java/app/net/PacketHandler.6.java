package app.net;

import app.core.Font;
import app.core.GameImage;
import app.core.NamedList;
import app.data.GameConfig;
import app.game.MainGameView;
import app.ui.ArchiveDailyWindow;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import app.ui.PageMenu;
import app.ui.SkillTab;

import com.silvershield.haitacVN.GameMidlet;

import game.Actor;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.SaveQueueWorker;
import game.SpriteFrame;

import game.buff.ActionRequest;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.ClanMember;
import game.entity.FloatingText;
import game.entity.ImageCache;
import game.entity.ItemEntry;
import game.entity.MainItem;
import game.entity.MonsterTemplate;
import game.entity.OtherPlayer;
import game.entity.Player;
import game.entity.TargetRef;
import game.entity.Unit;

import app.io.MessageReader;

import ui2.CharCreateScreen;
import ui2.CharListScreen;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.LoginScreen2;
import ui2.ScreenJoinItem;
import ui2.Ui;

/**
 * Each method decodes one server message by reading fields in sequence from the stream, so reads
 * must stay in the exact order and width the sender writes them. Most handlers catch every
 * exception, so a short or malformed message is dropped without any report.
 */
public class PacketHandler extends GameUi {
	/**
	 * Cycles 0, 10, 20, 0 across hits, so consecutive damage numbers on the same actor are drawn
	 * at staggered heights instead of on top of each other.
	 */
	int hitOffset = 0;

	public void readShortTable(MessageReader reader) {
		try {
			// The count is a signed byte, so at most 127 entries. A negative count throws, the
			// exception is swallowed, and buffIds keeps its old contents.
			byte count = reader.stream().readByte();
			AutoPlayer.buffIds = new short[count];
			for (int i = 0; i < count; i++) {
				AutoPlayer.buffIds[i] = reader.stream().readShort();
			}
		} catch (Exception e) {
		}
	}

	public void readSpawnList(MessageReader reader) {
		try {
			NamedList items = new NamedList();
			byte count = reader.stream().readByte();
			for (int i = 0; i < count; i++) {
				int id = reader.stream().readShort();
				byte type = reader.stream().readByte();
				int itemId = reader.stream().readShort();
				byte kind = reader.stream().readByte();
				String name = reader.stream().readUTF();
				MainItem item = new MainItem((byte) type, (short) id, (short) itemId, name, (byte) 0);
				item.subType = kind;
				items.add(item);
			}

			int mapId = reader.stream().readShort();
			byte mapLevel = reader.stream().readByte();
			int mapAlt = reader.stream().readShort();
			// Lookup order is mapId with mapLevel first, then mapAlt with kind 0, then the fixed
			// point below.
			Player mapEntry = Player.findPlayer((short) mapId, mapLevel);
			int centerX;
			int centerY;
			if (mapEntry != null) {
				centerX = mapEntry.centerX;
				centerY = mapEntry.centerY;
			} else {
				mapEntry = Player.findPlayer((short) mapAlt, (byte) 0);
				if (mapEntry != null) {
					centerX = mapEntry.centerX;
					centerY = mapEntry.centerY;
				} else {
					centerX = 456;
					centerY = 240;
				}
			}

			int startAngle;
			int stepAngle;
			int radius;
			// Three or fewer entries are all placed on the centre point with no offset.
			if (items.size() <= 3) {
				for (int i = 0; i < items.size(); i++) {
					MainItem item = (MainItem) items.get(i);
					Unit actor2 = new Unit(item.subId, item.type, item.name, centerX, centerY, item.itemId,
							item.subType);
					GameScreen.addPlayer(actor2);
				}
			} else {
				// Larger groups are placed on rings that widen and pack tighter as the count grows
				stepAngle = 45;
				// A random start inside one step rotates each ring, so repeated spawns do not line
				// up identically.
				startAngle = GameMath.randomBelow(stepAngle);
				radius = 40;

				for (int i = 0; i < items.size(); i++) {
					// Ring sizes follow from 360 / stepAngle. Indices 0-7 fill ring 1 (8 × 45°)
					// and 8-19 fill ring 2 (12 × 30°). Indices 20-35 fill ring 3 (16 × 22° =
					// 352°), and 36 onward go on ring 4 (24 × 15°). From the 61st item on,
					// positions wrap onto angles ring 4 has already used.
					if (i == 8) {
						radius = 60;
						stepAngle = 30;
						startAngle = GameMath.randomBelow(stepAngle);
					} else if (i == 20) {
						radius = 80;
						stepAngle = 22;
						startAngle = GameMath.randomBelow(stepAngle);
					} else if (i == 36) {
						radius = 100;
						stepAngle = 15;
						startAngle = GameMath.randomBelow(stepAngle);
					}

					// The division by 1000 treats the cos and sin results as fixed-point values
					// with three decimals, truncated toward zero. For example, a table value of
					// 500 at radius 60 gives a 30 pixel offset.
					int offsetX = centerX + (GameMath.cos(GameMath.normalizeAngle(startAngle)) * radius) / 1000;
					int offsetY = centerY + (GameMath.sin(GameMath.normalizeAngle(startAngle)) * radius) / 1000;
					MainItem item = (MainItem) items.get(i);
					Unit actor1 = new Unit(item.subId, item.type, item.name, centerX, centerY, item.itemId,
							item.subType, offsetX, offsetY);
					GameScreen.addPlayer(actor1);
					startAngle += stepAngle;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readKickMessage(MessageReader reader) {
		try {
			// Only a first byte of 0 carries a message. Any other value is ignored.
			if (reader.stream().readByte() == 0) {
				String msg = reader.stream().readUTF();
				LoginScreen2 loginScreen2 = MainGameView.loginScreen;
				loginScreen2.selectedMode = 0;
				loginScreen2.updateSelection();
				MainGameView.showMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	public void readEntityInfo(MessageReader reader) {
		try {
			// If no kind 2 actor matches, the null dereference is caught and the rest of the
			// message is skipped.
			Player actor = Player.findPlayer(reader.stream().readShort(), (byte) 2);
			actor.serverId = reader.stream().readShort();
			actor.label = reader.stream().readUTF();
			byte bubbleType = reader.stream().readByte();
			byte bubbleStyle = reader.stream().readByte();
			MainGameView.bubbleView.showBubble(actor.centerX, actor.centerY, bubbleType, bubbleStyle);
		} catch (Exception e) {
		}
	}

	public void readEntityHealth(MessageReader reader) {
		try {
			int actorId = reader.stream().readShort();
			byte actorKind = reader.stream().readByte();
			Player actor = Player.findPlayer((short) actorId, (byte) actorKind);
			// Returning here leaves the remaining fields unread. Nothing after this point is
			// consumed for a missing or dead actor.
			if (actor == null || actor.isDead()) {
				return;
			}

			actor.hp = reader.stream().readInt();
			int damage = reader.stream().readInt();
			int hpDelta = reader.stream().readInt();
			if (hpDelta != 0) {
				String str = "" + hpDelta;
				if (hpDelta > 0) {
					str = "+" + hpDelta;
				}

				if (actor == GameScreen.mainPlayer) {
					// Text is drawn three quarters of the way up the actor. Integer division
					// applies first, so a height of 50 gives 50/4*3 = 36, not 37.5.
					GameScreen.addDamageText(str, actor.centerX - 12,
							actor.centerY - actor.height / 4 * 3 - hitOffset, (byte) 3);
				}
			}

			actor.damage = damage;
			if (actor.actionState == 4 && damage > 0) {
				actor.applyHit();
			}

			if (actorKind == 0) {
				for (int i = 0; i < AutoPlayer.partyList.size(); i++) {
					ChatMessage entry = (ChatMessage) AutoPlayer.partyList.get(i);
					if (entry.id == actorId && actorKind == 0) {
						entry.setCounts(damage, actor.hp, actor.maxHp);
					}
				}
			}

			// Kind 1 messages carry no MP fields, so the stream length depends on actorKind.
			if (actorKind != 1) {
				actor.mp = reader.stream().readInt();
				int mpDamage = reader.stream().readInt();
				int mpDelta = reader.stream().readInt();
				if (mpDelta != 0) {
					String str = "" + mpDelta;
					if (mpDelta > 0) {
						str = "+" + mpDelta;
					}

					if (actor == GameScreen.mainPlayer) {
						GameScreen.addDamageText(str, actor.centerX + 12,
								actor.centerY - actor.height / 4 * 3 - hitOffset, (byte) 4);
					}
				}

				actor.mpDamage = mpDamage;
			}

			hitOffset += 10;
			if (hitOffset > 20) {
				hitOffset = 0;
			}
		} catch (Exception e) {
		}
	}

	public void readInventoryUpdate(MessageReader reader) {
		try {
			byte mode = reader.stream().readByte();
			if (mode == 0) {
				String title = reader.stream().readUTF();
				byte count = reader.stream().readByte();
				MainItem[] items = new MainItem[count];

				for (int i = 0; i < count; i++) {
					items[i] = new MainItem();
					short itemId = reader.stream().readShort();
					byte itemType = reader.stream().readByte();
					short nestId = reader.stream().readShort();
					MonsterTemplate tpl = null;
					// Only type 7 entries are looked up. Any other entry, or a missing template,
					// stays as the default MainItem created above.
					if (itemType == 7) {
						tpl = (MonsterTemplate) MainItem.textCache.get("" + itemId);
					}

					if (tpl != null) {
						items[i] = new MainItem(itemType, tpl.subId, tpl.itemId, nestId,
								itemType == 3 ? tpl.subType : (byte) 5, tpl.level);
					}
				}

				if (ScreenJoinItem.instance == null) {
					ScreenJoinItem.instance = new ScreenJoinItem();
				}

				ScreenJoinItem.instance.setupJoin(title, items);
				ScreenJoinItem.instance.attachTo(MainGameView.gameScreen);
			} else if (mode == 1) {
				MainGameView.resetAllScreens();
				// The title is read and discarded only to advance the stream to the next field.
				reader.stream().readUTF();
				short itemId = reader.stream().readShort();
				byte itemType = reader.stream().readByte();
				byte sub = 0;
				// Only type 7 with id 8 gets sub 1. Every other item starts with sub 0.
				if (itemType == 7 && itemId == 8) {
					sub = 1;
				}

				short nestId = reader.stream().readShort();
				MonsterTemplate tpl = null;
				if (itemType == 7) {
					tpl = (MonsterTemplate) MainItem.textCache.get("" + itemId);
				}

				MainItem hit = null;
				if (tpl != null) {
					hit = new MainItem(itemType, tpl.subId, tpl.itemId, nestId,
							itemType == 3 ? tpl.subType : (byte) 5, tpl.level);
				}

				if (ScreenJoinItem.instance == null) {
					ScreenJoinItem.instance = new ScreenJoinItem();
				}

				if (hit != null) {
					ScreenJoinItem.instance.startJoin(hit, sub);
				}
			} else if (mode == 2) {
				String msg = reader.stream().readUTF();
				MainGameView.showMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readEntityTimers(MessageReader reader) {
		try {
			Player actor = Player.findPlayer(reader.stream().readShort(), reader.stream().readByte());
			if (actor != null) {
				if (actor.isDead()) {
					return;
				}

				actor.hp = reader.stream().readInt();
				actor.mp = reader.stream().readInt();
				actor.applyHit();
			}
		} catch (Exception e) {
		}
	}

	public void readBattleState(MessageReader reader) {
		try {
			byte mode = reader.stream().readByte();
			// Zero and negative modes both take this branch.
			if (mode <= 0) {
				AutoPlayer.inDialog = false;
				Player actor = GameScreen.mainPlayer;
				GameScreen.addEffectChecked((short) 84, 0, actor.centerX, actor.centerY - 70, (byte) actor.direction,
						actor);
				ImageCache.noticeImage.show("999");
			} else {
				ImageCache.noticeImage.show("999");
				GameScreen.mainPlayer.resetMovement();
				AutoPlayer.inDialog = true;
				AutoPlayer.ghostInputList.clear();
				FloatingText label = new FloatingText(GameStrings.statusText, (byte) 0);
				label.setAlign(GameUi.fontForIndex(0));
				GameHud.addInfoMessage(label);
				ImageCache.schedule((short) 999, ImageCache.noticeImage, (short) 9000);
			}
		} catch (Exception e) {
		}
	}

	public void readEntityDamage(MessageReader reader) {
		try {
			short actorId = reader.stream().readShort();
			byte actorKind = reader.stream().readByte();
			Player actor = Player.findPlayer(actorId, actorKind);
			if (actor != null) {
				if (actor.isDead()) {
					return;
				}

				byte flag = reader.stream().readByte();
				actor.hp = reader.stream().readInt();
				int damage = reader.stream().readInt();
				int hpDelta = reader.stream().readInt();
				if (hpDelta != 0) {
					String str = "" + hpDelta;
					if (hpDelta > 0) {
						str = "+" + hpDelta;
					}

					// actor.damage is only updated when hpDelta is non-zero. The applyHit check
					// below reads whatever value the field then holds.
					actor.damage = damage;
					// Flag 1 draws a numeric popup at the top of the actor. Any other value draws
					// signed text lower down.
					if (flag == 1) {
						GameScreen.addDamageNumber(hpDelta, 0, actor.centerX, actor.centerY - actor.height,
								(byte) 20);
					} else {
						GameScreen.addDamageText(str, actor.centerX - 12,
								actor.centerY - actor.height / 4 * 3 - hitOffset, (byte) 3);
					}
				}

				if (actor.actionState == 4) {
					if (actor.damage > 0) {
						actor.applyHit();
					}
				}

				for (int i = 0; i < AutoPlayer.partyList.size(); i++) {
					ChatMessage entry = (ChatMessage) AutoPlayer.partyList.get(i);
					if (entry.id == actorId && actorKind == 0) {
						entry.setCounts(damage, actor.hp, actor.maxHp);
						break;
					}
				}

				// As in readEntityHealth, kind 1 carries no MP block.
				if (actorKind != 1) {
					actor.mp = reader.stream().readInt();
					int mpDamage = reader.stream().readInt();
					int mpDelta = reader.stream().readInt();
					if (mpDelta != 0) {
						String str = "" + mpDelta;
						if (mpDelta > 0) {
							str = "+" + mpDelta;
						}

						actor.mpDamage = mpDamage;
						GameScreen.addDamageText(str, actor.centerX + 12,
								actor.centerY - actor.height / 4 * 3 - hitOffset, (byte) 4);
					}
				}

				hitOffset += 10;
				if (hitOffset > 20) {
					hitOffset = 0;
				}

				return;
			}
		} catch (Exception e) {
		}
	}

	public void readStatsUpdate(MessageReader reader) {
		try {
			byte mode = reader.stream().readByte();
			if (mode == 0) {
				String title = reader.stream().readUTF();
				byte count = reader.stream().readByte();
				NamedList entries = new NamedList();

				for (int i = 0; i < count; i++) {
					String title2 = reader.stream().readUTF();
					String name = reader.stream().readUTF();
					int value = reader.stream().readInt();
					int status = reader.stream().readInt();
					short line = reader.stream().readShort();
					byte kind = reader.stream().readByte();
					ItemEntry entry = new ItemEntry(title2, name, value, status, line, kind);
					entries.add(entry);
				}

				MainGameView.setSecondScreen(MainGameView.createDialog(title, entries));
			} else if (mode == 1) {
				byte index = reader.stream().readByte();
				// The kind byte is read only for a valid index. Otherwise it stays in the stream.
				if (ArchiveDailyWindow.archiveList != null && index >= 0 && index < ArchiveDailyWindow.archiveList.size()) {
					ItemEntry entry = (ItemEntry) ArchiveDailyWindow.archiveList.get(index);
					entry.kind = reader.stream().readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MenuItem2 menuPanelW1;
	public static MenuItem2 menuPanelX1;
	public static MenuItem2 menuPanelY1;
	public static MenuItem2 dialogPanel;

	public static short pendingItemId;
	public static int lastSpawnValue;
	public static byte pendingMode2;

	public static int selectedIndex = -1;

	public void readEntityUpdate(MessageReader reader) {
		try {
			byte mode = reader.stream().readByte();
			if (mode == 0 || mode == 1) {
				Companion entry = readCharacterInfo2(reader);
				if (entry != null) {
					if (mode == 0) {
						MsgDialog dialog = new MsgDialog();
						dialog.showPendingList(entry);
						MainGameView.setScreen(dialog);
					} else if (mode == 1) {
						// An existing entry with the same subId is replaced in place and keeps its
						// order. A new entry takes the next pendingItemId, which is then
						// incremented.
						MainItem item = Companion.findEffect(entry.subId);
						if (item != null) {
							entry.order = item.order;
							AutoPlayer.skillList.set(entry, AutoPlayer.skillList.indexOf(item));
						} else {
							entry.order = pendingItemId;
							++pendingItemId;
							AutoPlayer.skillList.add(entry);
						}

						AutoPlayer.skillList = MainItem.sortList(AutoPlayer.skillList);
					}

					if (mode == 1) {
						if (entry.mode == 1 && entry.duration == 1) {
							boolean flag = false;

							// The row width comes from row 0. The loop fills only the first empty
							// slot of the active row and adds nothing if the row is full.
							for (int i = 0; i < AutoPlayer.targetGrid[0].length; ++i) {
								if (flag) {
									break;
								}

								if (AutoPlayer.targetGrid[AutoPlayer.activeRow][i].request == null) {
									ActionRequest r = new ActionRequest(entry.subId, (short) -1);
									r.order = entry.order;
									r.itemId = entry.itemId;
									r.altMode = entry.mode == 2;
									AutoPlayer.useSkillSlot(i, r, null);
									flag = true;
								}
							}
						} else if (entry.mode == 1 && entry.duration > 1) {
							ProgressTracker pb = Companion.findTracker(entry.itemId);
							SpriteFrame img = null;
							if (pb != null && pb.source != null) {
								img = new SpriteFrame(pb.source, GameImage.scaledWidth(pb.source.bitmap), GameImage.scaledHeight(pb.source.bitmap));
							}

							GameScreen.addDamageTextFull(GameStrings.noTargetText, GameScreen.mainPlayer.centerX,
									GameScreen.mainPlayer.centerY - GameScreen.mainPlayer.height, (byte) 2, img, 0);
						}

						AutoPlayer.rebuildHotbar();
					}

					// A set flag is recomputed from the whole list and cleared if no entry
					// qualifies. A clear flag is set only when this entry has duration -1.
					if (AutoPlayer.needsRefresh) {
						AutoPlayer.needsRefresh = false;

						// Stays set while any skill without a duration is still usable
						for (int i = 0; i < AutoPlayer.skillList.size(); ++i) {
							Companion ref = (Companion) AutoPlayer.skillList.get(i);
							if (ref.duration == -1 && (ref.mode != 3 || SkillTab.readySkillCount < AutoPlayer.cooldownThreshold)) {
								AutoPlayer.needsRefresh = true;
								break;
							}
						}
					} else if (entry.duration == -1) {
						AutoPlayer.needsRefresh = true;
					}
				}
			}

			if (mode == 2) {
				short effectId = reader.stream().readShort();
				Companion fx = Companion.findEffect(effectId);
				if (fx != null) {
					// power is read only when the effect is known. Otherwise the short stays
					// unread.
					fx.power = reader.stream().readShort();
				}
			}

			if (mode == 3) {
				short effectId = reader.stream().readShort();
				Companion fx = Companion.findEffect(effectId);

				// Every hotbar slot that points at the removed effect is emptied before the list
				// entry is dropped, so no slot keeps a reference to it.
				for (int i = 0; i < AutoPlayer.targetGrid.length; ++i) {
					for (int j = 0; j < AutoPlayer.targetGrid[i].length; ++j) {
						TargetRef battleSkill = AutoPlayer.targetGrid[i][j];
						if (battleSkill.request != null && battleSkill.request.id == effectId) {
							battleSkill.request = null;
						}
					}
				}

				AutoPlayer.skillList.remove(fx);
				AutoPlayer.rebuildHotbar();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	public void readFileData(MessageReader reader) {
		try {
			Ui.packetCount++;
			String filename = reader.stream().readUTF();
			// Everything left in the message is taken as the file body, so the filename must be
			// the only field before it.
			int length = reader.stream().available();
			byte[] data = new byte[length];
			reader.stream().read(data);
			// The check comes after the body is read, so a rejected name still consumes the whole
			// message. packetCount has already been incremented by this point.
			if (!isRelativeFileName(filename)) {
				return;
			}
			SaveQueueWorker.androidSaveQueue.add(new Actor(filename, data));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false for null, empty, or rooted names and for any ".." path segment. Otherwise
	 * returns true.
	 */
	private static boolean isRelativeFileName(String name) {
		if (name == null || name.length() == 0 || name.startsWith("/") || name.startsWith("\\")) {
			return false;
		}
		// Splits on both '/' and '\\', so "a/../b" and "a\\..\\b" are rejected. "a..b" is still
		// accepted, because only a whole ".." segment counts.
		String[] parts = name.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals("..")) {
				return false;
			}
		}
		return true;
	}

	public void readQuit(MessageReader reader) {
		GameMidlet.instance.exit();
	}

	public void readEntityFlags(MessageReader reader) {
		try {
			short actorId = reader.stream().readShort();
			byte stance = reader.stream().readByte();
			byte moveMode = reader.stream().readByte();
			byte flagByte = reader.stream().readByte();
			Player actor = Player.findPlayer(actorId, (byte) 0);
			if (actor != null && !actor.isDead()) {
				byte prevBonusB = actor.stance;
				actor.stance = stance;
				actor.moveMode = moveMode;
				actor.flagByte = flagByte;
				if (actor == GameScreen.mainPlayer) {
					MainGameView.gameScreen.toggleButton.name = GameStrings.labelOn;
					if (actor.stance == 0) {
						MainGameView.gameScreen.toggleButton.name = GameStrings.labelOff;
					}

					if (GameConfig.modeFlag == 1) {
						Network.getGameState().setStateFlag(stance, (byte) 1);
					}

					// The sit notice shows whenever the previous stance was 0. The stand notice
					// shows only on a change from non-zero to 0.
					if (prevBonusB == 0) {
						GameHud.setNotice(GameStrings.sitText, Font.noticeFont);
					} else if (actor.stance == 0) {
						GameHud.setNotice(GameStrings.standText, Font.noticeFont);
					}
				}

				// These trailing fields are read only when the actor was found and alive.
				reader.stream().readShort();
				actor.bonusA = reader.stream().readByte();
				actor.bonusB = reader.stream().readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readBytePacket(MessageReader reader) {
		try {
			byte count = reader.stream().readByte();
			byte[] data = new byte[count];

			for (int i = 0; i < count; ++i) {
				data[i] = reader.stream().readByte();
			}

			PageMenu dm = new PageMenu();
			dm.setup(data, (byte) 0);
			MainGameView.setScreen(dm);
		} catch (Exception e) {
		}
	}

	public void readEntityList(MessageReader reader) {
		try {
			// The login fields are passed to connect before the character list is parsed.
			MainGameView.session.connect(MainGameView.loginScreen.userField.getText(), MainGameView.loginScreen.passField.getText());
			CharListScreen.characters.clear();
			byte count = reader.stream().readByte();

			for (int i = 0; i < count; ++i) {
				int id = reader.stream().readShort();
				String className = reader.stream().readUTF();
				Player actor = new OtherPlayer((short) id, (byte) 0, className, 0, 0);
				actor.kind = reader.stream().readByte();
				actor.maxHp = reader.stream().readShort();
				actor.setMaxHp(reader.stream().readShort());
				actor.setMaxMp(reader.stream().readShort());
				int clanId = reader.stream().readShort();
				// A negative clan id means no ClanMember is attached.
				if (clanId >= 0) {
					ClanMember pc = new ClanMember();
					actor.clanMember = pc;
					pc.group = (short) clanId;
					pc.count = 10;
				}

				byte skillCount = reader.stream().readByte();
				short[] skills = new short[skillCount];

				// Slots default to -1. A slot gets an id only when its presence byte is 1, and
				// that short follows immediately.
				for (int j = 0; j < skillCount; ++j) {
					skills[j] = -1;
				}

				for (int j = 0; j < skillCount; ++j) {
					if (reader.stream().readByte() == 1) {
						skills[j] = reader.stream().readShort();
					}
				}

				actor.setSkillSlots(skills);
				actor.hasExtra = reader.stream().readByte();
				if (actor.hasExtra != 0) {
					actor.extraValue = reader.stream().readInt();
				}

				CharListScreen.characters.add(actor);
			}

			// An empty list opens character creation. Otherwise the selection list opens.
			if (count == 0) {
				CharCreateScreen.getInstance().attachTo(MainGameView.loginScreen);
			} else {
				CharListScreen.getInstance().openRoot();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readSoundData(MessageReader reader) {
		try {
			byte type = reader.stream().readByte();
			short length = reader.stream().readShort();
			byte[] data = null;
			// A length of zero or less sends null data, not an empty array.
			if (length > 0) {
				data = new byte[length];

				for (int i = 0; i < length; ++i) {
					data[i] = reader.stream().readByte();
				}
			}

			MainGameView.session.handleData(type, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readShortArrays(MessageReader reader) {
		try {
			byte arrayId = reader.stream().readByte();
			int i;
			short len;
			// Ids 0 and 3 keep the previous array when len is zero or negative. Ids 1 and 2 always
			// replace their arrays. Any other id reads nothing more.
			if (arrayId != 0) {
				if (arrayId != 1) {
					if (arrayId != 2) {
						if (arrayId == 3) {
							len = reader.stream().readShort();
							if (len > 0) {
								Player.statIds = new short[len];

								for (i = 0; i < len; ++i) {
									Player.statIds[i] = reader.stream().readShort();
								}
							}
						}
					} else {
						len = reader.stream().readShort();
						Player.hitMapA = new short[len];

						for (i = 0; i < len; ++i) {
							Player.hitMapA[i] = reader.stream().readShort();
						}

						len = reader.stream().readShort();
						Player.hitMapB = new short[len];

						for (i = 0; i < len; ++i) {
							Player.hitMapB[i] = reader.stream().readShort();
						}

						len = reader.stream().readShort();
						Player.hitMapC = new short[len];

						for (i = 0; i < len; ++i) {
							Player.hitMapC[i] = reader.stream().readShort();
						}
					}
				} else {
					len = reader.stream().readShort();
					MainItem.skillTierA = new short[len];

					for (i = 0; i < len; ++i) {
						MainItem.skillTierA[i] = reader.stream().readShort();
					}

					len = reader.stream().readShort();
					MainItem.skillTierB = new short[len];

					for (i = 0; i < len; ++i) {
						MainItem.skillTierB[i] = reader.stream().readShort();
					}
				}
			} else {
				len = reader.stream().readShort();
				if (len > 0) {
					Player.frameIds = new short[len];

					for (i = 0; i < len; ++i) {
						Player.frameIds[i] = reader.stream().readShort();
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
