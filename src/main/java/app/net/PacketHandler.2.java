package app.net;

import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.ListScreen;
import app.ui.MenuItem2;
import app.ui.SpamOptionsPanel;

import com.silvershield.haitacVN.GameMidlet;

import game.Config;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.MenuEntry;
import game.Quest;
import game.entity.AutoPlayer;
import game.entity.BossInfo;
import game.entity.ChatMessage;
import game.entity.Gem;
import game.entity.MainItem;
import game.entity.MonsterTemplate;
import game.entity.OtherPlayer;
import game.entity.Player;
import game.entity.Unit;
import game.entity.UpgradeItem;
import ui2.DungeonPanel;
import ui2.DungeonScreen;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.ListMenuScreen;
import ui2.ScreenUpgrade;
import ui2.ServerSelectScreen;
import ui2.Session;
import ui2.SlotMenu;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Decodes server messages by reading fields from the reader's stream in the order they arrive.
 * Every handler catches its own exceptions, so a failed read abandons only the rest of that
 * message, and no handler rethrows.
 */
public class PacketHandler extends GameUi {
  /**
   * Keeps AutoPlayer.friendList up to date. Action 0 adds or updates a system chat entry, 1
   * removes one entry by id, 2 replaces the whole list, and 3 appends one entry. Other actions
   * read nothing more.
   */
  public void onItemUpdate(MessageReader reader) {
    try {
      byte actionType = reader.getStream().readByte();

      if (actionType == 0) {
        short messageId = reader.getStream().readShort();
        String name = reader.getStream().readUTF();
        ChatMessage.addOrUpdate(messageId, (byte) 0, name, GameStrings.labelSystem, 0, 0);
      } else if (actionType == 1) {
        int itemId = reader.getStream().readInt();
        // Only the first entry with a matching id is removed. The return ends the loop right after
        // the removal, so the loop never skips an element because of the shifted index.
        for (int i2 = 0; i2 < AutoPlayer.friendList.size(); i2++) {
          ChatMessage entry = (ChatMessage) AutoPlayer.friendList.get(i2);
          if (entry.id == itemId) {
            AutoPlayer.friendList.remove(entry);
            return;
          }
        }
      } else {
        NamedList list;
        byte count;
        ChatMessage entry;
        if (actionType == 2) {
          list = new NamedList();
          count = reader.getStream().readByte();
          // The count is a signed byte, so a value above 127 arrives negative and this loop does
          // not run.
          for (int i3 = 0; i3 < count; i3++) {
            entry = readNearbyPlayer(reader);
            // An entry that readNearbyPlayer returns as null is left out, so the list can end up
            // shorter than count.
            if (entry != null) {
              list.add(entry);
            }
          }
          // The open menu is pointed at the new list object, because the old list is replaced
          // rather than cleared.
          AutoPlayer.friendList = list;
          ServerSelectScreen.friendsLoaded = true;
          ServerSelectScreen.getCurrentMenu().friendList = AutoPlayer.friendList;
          ServerSelectScreen.getCurrentMenu().refresh();
          // spamWarned stops the menu from opening for a single full refresh and is always reset
          // afterwards. The next refresh opens the menu again.
          if (!SpamOptionsPanel.spamWarned) {
            ServerSelectScreen.getCurrentMenu().openChild(MainGameView.rootLayer);
          }
          SpamOptionsPanel.spamWarned = false;
        } else if (actionType == 3) {
          entry = readNearbyPlayer(reader);
          if (entry != null) {
            AutoPlayer.friendList.add(entry);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Set by action 4 of onUpgradeSkin.
   */
  public static short pendingItemId;
  public static short actionTargetId;

  public void onPlayerInfo(MessageReader reader) {
    try {
      ListScreen screen = new ListScreen();

      String title = reader.getStream().readUTF();
      String info = reader.getStream().readUTF();

      byte len = reader.getStream().readByte();
      // A negative length throws here. The catch below handles it, and the screen is not shown.
      Unit[] units1 = new Unit[len];
      for (int i = 0; i < len; i++) {
        byte clazz = reader.getStream().readByte();
        String name = reader.getStream().readUTF();

        short level = reader.getStream().readShort();
        byte state = reader.getStream().readByte();

        units1[i] = new Unit((short) i, clazz, name, 0, 0, level, state);
        Unit unit = units1[i];
        unit.speed = reader.getStream().readShort();
        // Level is read twice. The short is passed to the constructor, then this byte overwrites
        // it. Both reads are needed to keep the stream aligned.
        units1[i].level = reader.getStream().readByte();
      }

      short refreshPrice = reader.getStream().readShort();
      byte refreshGold = reader.getStream().readByte();
      MainItem refreshItem = new MainItem(refreshGold, (short) -1, refreshPrice);
      refreshItem.name = title;

      screen.open((byte) 1, title, "", units1, (byte) 0, info, refreshItem);


      MainGameView.setSecondScreen(screen);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onNpcDialog(MessageReader reader) {
    try {
      // setState(action) runs for every action, including ones that read no extra fields. The
      // instance is created on first use.
      byte action = reader.getStream().readByte();
      if (ListMenuScreen.instance == null) {
        ListMenuScreen.instance = new ListMenuScreen();
      }
      if (action == 3) {
        String name = reader.getStream().readUTF();
        byte role = reader.getStream().readByte();
        Player unit = new OtherPlayer((short) 0, (byte) 0, name, 0, 0);
        unit.teamRole = role;
        ListMenuScreen.instance.setUnit(unit);
      } else if (action == 4) {
        byte side = reader.getStream().readByte();
        if (side == 0) {
          ListMenuScreen.instance.leftEnabled = true;
        } else {
          ListMenuScreen.instance.rightEnabled = true;
        }
      } else if (action == 6) {
        String message = reader.getStream().readUTF();
        ListMenuScreen.instance.setMessage(message);
      } else if (action == 0) {
        ListMenuScreen.instance.levelNumber = reader.getStream().readShort();
      }
      ListMenuScreen.instance.setState(action);
    } catch (Exception ignored) {
    }
  }

  public static int selectedIndex = -1;

  /**
   * Action 0 builds the skin and material lists and opens the upgrade screen. Action 5 reads the
   * same layout but only stores the lists. Actions 1, 3 and 6 change Session.screen, so they
   * depend on it already existing.
   */
  public void onUpgradeSkin(MessageReader reader) {
    try {
      byte action = reader.getStream().readByte();
      SysUtil.logError("nhan type upgrade skin =" + action);
      if (action == 0) {
        byte len;
        // Read only to advance the stream. The value is not used here.
        byte typeUpgradeSkin = reader.getStream().readByte();
        len = reader.getStream().readByte();
        SysUtil.logError("size skin " + len);
        NamedList listSkin = new NamedList();
        for (int i = 0; i < len; i++) {
          short id = reader.getStream().readShort();
          String name = reader.getStream().readUTF();
          String des = reader.getStream().readUTF();
          short bookID = reader.getStream().readShort();
          byte rarity = reader.getStream().readByte();
          SysUtil.logError(id + " " + name + " " + bookID + " " + rarity);

          MainItem item = new UpgradeItem(id, bookID, name, des, null);
          item.isSingleLine = false;
          item.level = rarity;
          item.applyText(item.lastText);
          // Items whose subId equals AutoPlayer.specialSubType get attribute line A with subType
          // 4. All other items get line B with subType 1.
          if (item.subId == AutoPlayer.specialSubType) {
            item.insertLine(GameStrings.attrLabelA, (byte) 4);
            item.subType = 4;
          } else {
            item.insertLine(GameStrings.attrLabelB, (byte) 1);
            item.subType = 1;
          }

          listSkin.add(item);
        }
        byte size = reader.getStream().readByte();
        SysUtil.logError("size da kham " + size);
        NamedList damlist = new NamedList();
        for (int i = 0; i < size; i++) {
          byte type = reader.getStream().readByte();
          short idDa = reader.getStream().readShort();
          short countDa = reader.getStream().readShort();
          String nameDa = reader.getStream().readUTF();
          short examp = reader.getStream().readShort();
          SysUtil.logError(type + " " + idDa + " " + countDa + " " + nameDa + " " + examp);
          // Materials of type 4 become Gem entries. Type 7 entries are rebuilt from the cached
          // MonsterTemplate. Any other type has its fields consumed but is not listed.
          if (type == 4) {
            MainItem dai = new Gem(type, idDa, examp, nameDa, (byte) 0);
            dai.count = countDa;
            damlist.add(dai);

          } else if (type == 7) {
            // The cache key is the decimal text of the id, so 12 looks up "12". The id is narrowed
            // to a byte in the new template.
            MainItem mainItem = (MonsterTemplate) MainItem.textCache.get("" + idDa);
            damlist.add(new MonsterTemplate((byte) 7, (byte) idDa, mainItem.name, mainItem.typeFlagA, (byte) mainItem.itemId, countDa, mainItem.rowCount, mainItem.baseAttack, mainItem.category));

          }

        }
        Session.screen = new Session((byte) 22, -1, listSkin, damlist);

        Session.screen.openChild(MainGameView.rootLayer);

      } else if (action == 1) {
        byte type = reader.getStream().readByte();
        short bookID = reader.getStream().readShort();
        byte index = reader.getStream().readByte();
        byte posItem = reader.getStream().readByte();
        byte size = reader.getStream().readByte();
        SysUtil.logError("nhan upgrade skin " + type + " " + bookID + " " + index + " posItem " + posItem + " "
            + size);
        // A size of 0 empties the slot. If the item is not found, the slot keeps its previous
        // content.
        if (size == 0) {
          ScreenUpgrade.upgradeSlots[posItem] = null;
        } else {

          // Type 105 searches upgradeListA. Every other type searches upgradeListB.
          MainItem item = MainItem.findByTypeAndId(type, bookID,
              type == 105 ? Session.upgradeListA : Session.upgradeListB);
          if (item != null) {
            MainItem tempItem = new MainItem(type, item.subId, item.itemId, (short) 1, item.subType, item.level);
            tempItem.spriteIndex = index;
            ScreenUpgrade.upgradeSlots[posItem] = tempItem;
          }
        }
        // These three values are read on every action-1 message, whatever happened to the slot
        // above.
        int maxLvl = reader.getStream().readInt();
        short phankm = reader.getStream().readShort();
        int gold = reader.getStream().readInt();
        SysUtil.logError("set money " + maxLvl + " " + phankm + " " + gold);
        Session.screen.setMoney(maxLvl, phankm, gold);
        Session.screen.refreshItems();
        Session.screen.refreshMenu();

      } else if (action == 4) {
        String speaker = reader.getStream().readUTF();
        actionTargetId = reader.getStream().readShort();
        NamedList menuItems = new NamedList();
        menuItems.add(new MenuItem2(GameStrings.labelUpgrade, 15, 0, Session.screen));
        menuItems.add(new MenuItem2(GameStrings.labelBack, 1, 0, this));

        MainGameView.showMenu(speaker, menuItems, false);
      } else if (action == 3) {
        byte typeUpgradeSkin = reader.getStream().readByte();
        short id = reader.getStream().readShort();
        byte status = reader.getStream().readByte();
        String mess = reader.getStream().readUTF();
        SysUtil.logError("ACTION_SUCC " + typeUpgradeSkin + " " + id + " " + status + " " + mess);

        Session.screen.pendingMessage = mess;
        // Type 0 moves the screen to phase 1 and, with auto-upgrade on, requests a refresh. Any
        // other type moves it to phase 2, and the hint flag is raised only when the message
        // contains the success keyword.
        if (typeUpgradeSkin == 0) {
          Session.screen.phase = 1;
          if (ScreenUpgrade.autoUpgradeEnabled) {
            Session.refreshUpgrade();
          }
        } else {
          Session.screen.phase = 2;
          if (mess.indexOf(GameStrings.successKeyword) > -1) {
            if (ScreenUpgrade.autoUpgradeEnabled) {
              ScreenUpgrade.upgradeHintShown = true;
            }
          }
        }

      } else if (action == 5) {// ACTION_UPDATE_LIST
        SysUtil.logError("nhan type upgrade skin = ACTION_UPDATE_LIST" + action);
        byte len;
        byte typeUpgradeSkin = reader.getStream().readByte();
        len = reader.getStream().readByte();
        SysUtil.logError("size skin " + len);
        NamedList listSkin = new NamedList();
        for (int i = 0; i < len; i++) {
          short id = reader.getStream().readShort();
          String name = reader.getStream().readUTF();
          String des = reader.getStream().readUTF();
          short bookID = reader.getStream().readShort();
          byte rarity = reader.getStream().readByte();
          SysUtil.logError(id + " " + name + " " + bookID + " " + rarity);

          MainItem item = new UpgradeItem(id, bookID, name, des, null);
          item.isSingleLine = false;
          item.level = rarity;
          item.applyText(item.lastText);
          if (item.subId == AutoPlayer.specialSubType) {
            item.insertLine(GameStrings.attrLabelA, (byte) 4);
            item.subType = 4;
          } else {
            item.insertLine(GameStrings.attrLabelB, (byte) 1);
            item.subType = 1;
          }

          listSkin.add(item);
        }
        byte size = reader.getStream().readByte();
        SysUtil.logError("size da kham " + size);
        NamedList damlist = new NamedList();
        for (int i = 0; i < size; i++) {
          byte type = reader.getStream().readByte();
          short idDa = reader.getStream().readShort();
          short countDa = reader.getStream().readShort();
          String nameDa = reader.getStream().readUTF();
          short examp = reader.getStream().readShort();
          SysUtil.logError(idDa + " " + countDa + " " + nameDa + " " + examp);
          if (type == 4) {
            MainItem dai = new Gem(type, idDa, examp, nameDa, (byte) 0);
            dai.count = countDa;
            damlist.add(dai);

          } else if (type == 7) {
            MainItem mainItem = (MonsterTemplate) MainItem.textCache.get("" + idDa);
            damlist.add(new MonsterTemplate((byte) 7, (byte) idDa, mainItem.name, mainItem.typeFlagA, (byte) mainItem.itemId, countDa, mainItem.rowCount, mainItem.baseAttack, mainItem.category));

          }

        }
        Session.upgradeListA = listSkin;
        Session.upgradeListB = damlist;

      } else if (action == 6) {
        Session.screen.stepCount = reader.getStream().readByte();
        SysUtil.logError("valueMayMan " + Session.screen.stepCount);

      }
      SysUtil.logError("DONE nhan type upgrade skin =" + action);

    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  public void onHudUpdate(MessageReader reader) {
    try {
      byte actionType = reader.getStream().readByte();
      // Action 4 returns before SlotMenu is touched, so an experience update never creates the
      // menu.
      if (actionType == 4) {
        int expValue = reader.getStream().readInt();
        GameScreen.mainPlayer.experience = expValue;
        return;
      }
      if (SlotMenu.current == null) {
        SlotMenu.current = new SlotMenu();
      }
      if (actionType == 5) {
        int offset = reader.getStream().readInt();
        SlotMenu.current.scrollBy(offset);
        return;
      }
      // Every other action, including unknown ones, is passed to setMode.
      SlotMenu.current.setMode(actionType);
    } catch (Exception ignored) {
    }
  }

  public void onRoomState(MessageReader reader) {
    try {
      byte action = reader.getStream().readByte();
      // Action 0 must come first. Actions 1 to 3 use DungeonPanel.instance and itemList without
      // checking for null.
      if (action == 0) {
        DungeonPanel.instance = new DungeonPanel();
        DungeonPanel.instance.openChild(MainGameView.rootLayer);
        DungeonPanel.instance.owner = null;
        BaseScreen.getCamera().setMode((byte) 3);
        DungeonPanel.itemList = new NamedList();
      } else {
        byte count;
        if (action != 1 && action != 2) {
          short index;
          if (action == 3) {
            DungeonPanel.itemList.clear();
            count = reader.getStream().readByte();
            for (index = 0; index < count; index++) {
              byte category = reader.getStream().readByte();
              short id = reader.getStream().readShort();

              // The item's position in the received list is passed as its third argument.
              MainItem itemTemp = new MainItem(category, id, index);

              DungeonPanel.itemList.add(itemTemp);
            }

            DungeonPanel.instance.refreshItems();
          }
        } else {
          count = reader.getStream().readByte();
          DungeonPanel.instance.dungeonType = 0;
          // A count of 9 marks dungeon type 1 and plays sound 50. Any other count gives type 0 and
          // sound 48.
          if (count == 9) {
            DungeonPanel.instance.dungeonType = 1;
            SoundPlayer.play(50, SoundPlayer.defaultChannel);
          } else {
            SoundPlayer.play(48, SoundPlayer.defaultChannel);
          }
          DungeonPanel.instance.active = 1;
          DungeonPanel.instance.pageIndex = 0;
          Unit[] units = new Unit[count];
          // Slots are filled from last to first, so the first record on the wire lands in slot
          // count-1. For example, with a count of 3, slots are filled in the order 2, 1, 0. A
          // count of 0 or less fills nothing.
          for (byte slot = (byte) (count - 1); slot >= 0; slot--) {
            byte clazz = reader.getStream().readByte();
            String data = reader.getStream().readUTF();
            short level = reader.getStream().readShort();
            int speed = reader.getStream().readInt();
            byte state = reader.getStream().readByte();
            units[slot] = new Unit((short) slot, clazz, data, 0, 0, level, state);
            units[slot].speed = speed;
          }
          DungeonPanel.instance.setItems(units);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Follows the same layout as onRoomState but drives DungeonScreen.current. It still shares
   * DungeonPanel.itemList. Action 4 adds three short values.
   */
  public void onDungeonScreenUpdate(MessageReader reader) {
    try {
      byte action = reader.getStream().readByte();
      SysUtil.logError("vao nao>>>>>>>>>>> action=" + action);
      if (action == 0) {
        DungeonScreen.current = new DungeonScreen();
        DungeonScreen.current.openChild(MainGameView.rootLayer);
        DungeonScreen.current.owner = null;
        BaseScreen.getCamera().setViewMode((byte) 3);
        DungeonPanel.itemList = new NamedList();
      } else {
        byte count;
        if (action != 1 && action != 2) {
          short index;
          if (action == 3) {
            DungeonPanel.itemList.clear();
            count = reader.getStream().readByte();
            SysUtil.logError("vao nao>>>>>>>>>>> size=" + count);
            for (index = 0; index < count; index++) {
              byte category = reader.getStream().readByte();
              short id = reader.getStream().readShort();
              SysUtil.logError("vao nao>>>>>>>>>>> cat=" + category);
              SysUtil.logError("vao nao>>>>>>>>>>> id=" + id);
              MainItem itemTemp = new MainItem(category, id, index);

              DungeonPanel.itemList.add(itemTemp);
            }

            DungeonScreen.current.refreshItems();
          } else if (action == 4) {
            DungeonScreen.current.valueA = reader.getStream().readShort();
            DungeonScreen.current.valueB = reader.getStream().readShort();
            DungeonScreen.current.valueC = reader.getStream().readShort();
            SysUtil.logError("nhan " + DungeonScreen.current.valueA + " " + DungeonScreen.current.valueB + " " + DungeonScreen.current.valueC);
          }
        } else {
          count = reader.getStream().readByte();
          DungeonScreen.current.dungeonType = 0;
          if (count == 9) {
            DungeonScreen.current.dungeonType = 1;
            SoundPlayer.play(50, SoundPlayer.defaultChannel);
          } else {
            SoundPlayer.play(48, SoundPlayer.defaultChannel);
          }
          DungeonScreen.current.active = 1;
          DungeonScreen.current.pageIndex = 0;
          Unit[] units = new Unit[count];
          for (byte slot = (byte) (count - 1); slot >= 0; slot--) {
            byte clazz = reader.getStream().readByte();
            String data = reader.getStream().readUTF();
            short level = reader.getStream().readShort();
            int speed = reader.getStream().readInt();
            byte state = reader.getStream().readByte();
            units[slot] = new Unit((short) slot, clazz, data, 0, 0, level, state);
            units[slot].speed = speed;
          }
          DungeonScreen.current.setItems(units);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onHpUpdate(MessageReader reader) {
    try {
      // All six fields are read before the lookup, so the stream is fully consumed even when the
      // player is unknown.
      short playerId = reader.getStream().readShort();
      byte playerType = reader.getStream().readByte();
      int hp = reader.getStream().readInt();
      int maxHp = reader.getStream().readInt();
      short effectId = reader.getStream().readShort();
      short effectDuration = reader.getStream().readShort();

      Player player = Player.findPlayer(playerId, playerType);
      if (player != null && !player.isRemoved()) {
        player.maxHp = maxHp;
        SysUtil.logError("add hp eff name=" + player.name + " maxhp=" + player.maxHp);
        // The text shows the change, not the new value. Going from 100 to 80 shows "-20", going
        // from 100 to 120 shows "+20", and no change shows nothing.
        String hpText = "" + (hp - player.hp);
        if (hp > player.hp) {
          hpText = "+" + (hp - player.hp);
        }
        if (hp - player.hp != 0) {
          // Integer division happens first. A height of 50 gives 50/4*3 = 36 pixels above posY.
          GameScreen.addDamageText(hpText, player.posX, player.posY - player.height / 4 * 3, (byte) 3);
        }
        // This must follow the text, which needs the old hp.
        player.hp = hp;
        // An effectId of -1 means no effect to play.
        if (effectId != -1) {
          player.playEffect(effectId, effectDuration);
        }
        if (player == GameScreen.mainPlayer) {
          BaseScreen.getCamera().setCenter((short) player.posX, (short) player.posY);
        }

        SysUtil.logError("nhan update HP=" + hp + "  " + maxHp + " ideff = " + effectId);
      }
    } catch (Exception ignored) {
    }
  }

  public void onStatusUpdate(MessageReader reader) {
    try {
      // Outside mode 7 the message is left unread.
      if (GameConfig.mode != 7) {
        return;
      }
      short playerId = reader.getStream().readShort();
      byte targetType = reader.getStream().readByte();
      byte bossIdx = reader.getStream().readByte();
      Player player = (Unit) Player.findPlayer(playerId, targetType);
      if (player != null && !player.isRemoved()) {
        BossInfo boss = null;
        for (int i = 0; i < GameScreen.bigBossList.size(); i++) {
          boss = (BossInfo) GameScreen.bigBossList.get(i);
          if (boss.id == bossIdx) {
            break;
          }
          // boss is cleared after each miss, so it stays null when no id matches.
          boss = null;
        }
        if (boss != null) {
          player.bossInfo = boss;
        } else {
          player.needsRefresh = true;
        }
      }
    } catch (Exception ignored) {
    }
  }

  public void onAttack(MessageReader reader) {

    try {
      short attackerIdx = reader.getStream().readShort();
      byte attackerType = reader.getStream().readByte();
      short targetIdx = reader.getStream().readShort();
      Player attacker = (Unit) Player.findPlayer(attackerIdx, attackerType);
      if (attacker != null && !attacker.isRemoved()) {
        // The target is always looked up with type 0, whatever attackerType is.
        Player target = Player.findPlayer(targetIdx, (byte) 0);
        if (target != null && !target.isRemoved()) {
          // When the main player is attacked, a pending confirm menu (id 9) is answered false and
          // menus of type 8 are closed.
          if (target == GameScreen.mainPlayer) {
            if (GameScreen.lastMenuId == 9) {
              MenuEntry.handleConfirm(false);
            }
            MenuEntry.removeMenusOfType(8);
          }
          if (!MainGameView.pressHandled || target == GameScreen.mainPlayer) {
            // Effect type 4 at level 5 uses the full-text style in the accent colour. Types 3 and
            // 4 with a positive level use style -level. Everything else uses style 5.
            if (attacker.effectType == 4 && attacker.effectLevel == 5) {
              GameScreen.addDamageTextFull(attacker.name, target.posX, target.posY - target.height / 2, (byte) 10, GameUi.accentColor, 0);
            } else if (attacker.effectType == 3 || attacker.effectType == 4) {
              byte effectLevel = attacker.effectLevel;
              if (effectLevel > 0) {
                GameScreen.addDamageText(attacker.name, target.posX, target.posY - target.height / 2, (byte) -effectLevel);
              } else {
                GameScreen.addDamageText(attacker.name, target.posX, target.posY - target.height / 2, (byte) 5);
              }
            } else {
              GameScreen.addDamageText(attacker.name, target.posX, target.posY - target.height / 2, (byte) 5);
            }
          }
          attacker.target = target;
          // Only attackers of type 5 that hit the main player count toward the kill quest.
          if (target == GameScreen.mainPlayer && attackerType == 5) {
            Quest.advanceKill(attacker.monsterId);
          }
        } else {
          // When the target is unknown, the attacker is flagged for refresh.
          attacker.needsRefresh = true;
        }
      }
    } catch (Exception ignored) {
    }
  }

  public void onItemAttribute(MessageReader reader) {
    try {
      short playerId = reader.getStream().readShort();
      byte playerType = reader.getStream().readByte();
      Player player = Player.findPlayer(playerId, playerType);
      if (player != null) {
        // The key and value are read only when the player exists. Otherwise they stay unread.
        byte attributeKey = reader.getStream().readByte();
        short attributeValue = reader.getStream().readShort();
        if (player.name == GameScreen.mainPlayer.name && attributeKey == 0) {
          player.statValue = attributeValue;
        }
        // Key 6 applies to any player, while key 0 updates statValue only for the main player.
        if (attributeKey == 6) {
          player.applyStatus(attributeValue);
        }
      }
    } catch (Exception ignored) {
    }
  }

  public void onMenuAction(MessageReader reader) {
    try {
      byte cmd = reader.getStream().readByte();
      GameHud.setEffectState(cmd);
    } catch (Exception ignored) {
    }
  }

  /**
   * Saves the team string followed by one byte holding the login slot, then wipes the stored user
   * name and password and the login fields.
   */
  public void onSaveLogin(MessageReader reader) {
    try {
      String teamData = reader.getStream().readUTF();
      SysUtil.logError("CMd -57 team str=" + teamData);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      dos.writeUTF(teamData);
      dos.writeByte((byte) MainGameView.loginSlot);
      // toByteArray is called before close. This works because the DataOutputStream writes
      // straight into the ByteArrayOutputStream without buffering.
      GameMath.saveBytes("MAIN_frist_login", bos.toByteArray());
      dos.close();

      GameMidlet.deleteRecord("MAIN_user_pass");
      MainGameView.loginForm.userField.setText("");
      MainGameView.loginForm.passField.setText("");
      GameMidlet.deleteRecord("MAIN_user_last");
      Config.savedUser = "";


    } catch (Exception ignored) {
    }
  }
}
