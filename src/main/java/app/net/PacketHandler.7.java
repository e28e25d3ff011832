package app.net;

import app.anim.SubSkillAnimation;
import app.core.GameImage;
import app.core.NamedList;
import app.core.SysUtil;
import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.Carousel;
import app.ui.Command;
import app.ui.MenuItem;
import app.ui.MenuPanel;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.buff.BuffEffect;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.BigBossEntry;
import game.entity.Boat;
import game.entity.ChatMessage;
import game.entity.ImageCache;
import game.entity.MainItem;
import game.entity.Notice;
import game.entity.Player;
import game.entity.TargetRef;
import ui2.AuctionScreen;
import ui2.GameScreen;
import ui2.InventoryPanel;
import ui2.ItemListPanel2;
import ui2.ItemListPanel3;
import ui2.ItemPagerPanel;
import ui2.ScreenUpgrade;
import ui2.SimpleItemPanel;
import ui2.SkillUpgradeScreen;
import ui2.SplitScreen;

// Handlers that read server packets and apply them to players, boats, inventory,
// menus and the auction and upgrade screens.
public class PacketHandler extends GameUi {
   public static Command dialogPanel;
   public static Command confirmCommand;
   public static Command cancelCommand;
   public static int selectedIndex = -1;
   public static short pendingItemId;
   /**
    * Holds the spawnValue of the last boat read by handleLoadObjectList; an empty boat list leaves
    * the old value.
    */
   public static int lastSpawnValue;

   /**
    * Replaces a player's animation frames and mirrors them onto the player's own boat. Java
    * evaluates arguments left to right, so the short id is read before the byte type.
    */
   public void readShortArrayUpdate(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final Player character = Player.findPlayer(packet.stream().readShort(),
            packet.stream().readByte()
         );
         if(character != null) {
            // The count is a signed byte, so at most 127 frames. A negative count makes the array
            // allocation throw, and the empty catch drops the packet.
            final int length = packet.stream().readByte();
            final short[] isData = new short[length];

            for(int j = 0 ; j < length ; j++) {
               isData[j] = packet.stream().readShort();
            }

            character.animFrames = isData;
            final Boat boatObject = character.boat;

            // Only a boat whose id equals the player's id takes the frames; any other boat the
            // player is on keeps its own animation.
            if(boatObject != null && boatObject.id == character.id) {
               boatObject.setAnimation(isData, character.animType);
            }

            // Menu panels are hidden only while the menu screen is the current screen.
            if(MainGameView.currentScreen == MainGameView.menuScreen) {
               for(int i = 0 ; i < MainGameView.menuScreen.menuPanels.size() ; i++) {
                  ((MenuPanel)MainGameView.menuScreen.menuPanels.get(i)).onHide();
               }

            }
         }
      }
      catch(Exception ex) {}
   }

   /**
    * Stores a stat value on a player together with the time it arrived. A leading byte other than
    * 1 ends the packet with nothing read past it.
    */
   public void handleSetTimedValue(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         if(packet.stream().readByte() == 1) {
            final short id = packet.stream().readShort();
            final byte type = packet.stream().readByte();
            final int value = packet.stream().readInt();
            final Player character = Player.findPlayer(id, type);

            if(character != null) {
               // The main player's first value moves introState from 0 to 1. Later values and
               // other players leave it alone.
               if(character == GameScreen.mainPlayer && AutoPlayer.introState == 0) {
                  AutoPlayer.introState = 1;
               }

               character.statValue = value;
               character.statTime  = MainGameView.currentTime;
            }
         }

      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Type 0 builds the auction screen from a full list. Type 1 changes one bid on the screen that
    * is already open.
    */
   public void handleTableUpdate(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final int type = packet.stream().readByte();

         if(type == 0) {
            final int count = packet.stream().readByte();
            final NamedList frameList = new NamedList();

            // The fields are read in wire order, with the label string between the anim byte and
            // the two shorts. Reordering these reads misaligns every later frame.
            for(int i = 0; i < count ; i++) {
               final int af = packet.stream().readByte();
               final ChatMessage frame = new ChatMessage((byte)af);
               final int x = packet.stream().readInt();
               final int y = packet.stream().readInt();
               final int bidValue = packet.stream().readInt();
               final int animType = packet.stream().readByte();
               final String buttonLabel = packet.stream().readUTF();
               final short param1 = packet.stream().readShort();
               final short param2 = packet.stream().readShort();
               final int paramByte = packet.stream().readByte();
               final int paramByte2 = packet.stream().readByte();
               frame.inputPane = new MenuItem(buttonLabel, (byte)animType, param1, param2, (byte)paramByte);
               frame.inputPane.setPosition(x, y, bidValue);
               frame.flags = (byte)paramByte2;
               frameList.add(frame);
            }

            AuctionScreen.current = new AuctionScreen(frameList);
            AuctionScreen.current.openChild(MainGameView.rootWindow);
         } else if(type == 1) {
            final byte optionId = packet.stream().readByte();
            final short value1 = packet.stream().readShort();
            final int value2 = packet.stream().readInt();
            final int value3 = packet.stream().readInt();
            AuctionScreen.current.setBidValue(optionId, value1, value2, value3);
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Only type 7 loads anything. The id is used as a decimal string key in cache10000; for
    * example, id 42 loads "42".
    */
   public void showIdMessage(final GameImage listener, final byte type, final short id) {
      if(type == 7) {
         ImageCache.cache10000.load("" + id, new ProgressTracker(listener));
      }
   }

   public void handleRemoveEffects(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final int count = packet.stream().readByte();

         for(int i = 0; i < count ; i++) {
            // Effects in this packet always target players of type 0.
            final byte type = (byte)0;
            final Player character = Player.findPlayer(packet.stream().readShort(), type);
            // All three fields are read even when the player is not found, so the next entry
            // starts at the right byte.
            final short param1 = packet.stream().readShort();
            final int param2 = packet.stream().readByte();
            final short param3 = packet.stream().readShort();
            if(character != null) {
               character.applyTimedEffect(param1, (byte)param2, param3);
            }
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   public void handleSetTimer(final MessageReader reader) {
      try {
         GameScreen.mainPlayer.timeLeft = reader.stream().readInt();
      } catch(Exception ex) {}
   }

   /**
    * Adds every boat in the packet, then relinks the main player's boat entry and re-sorts
    * tables[3] once after all adds.
    */
   public void handleLoadObjectList(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final int boatCount = packet.stream().readByte();

         for(int i = 0; i < boatCount ; i++) {
            final Boat boat = new Boat(packet.stream().readShort(),
               packet.stream().readShort(),
               packet.stream().readShort(),
               0, (byte)2
            );
            lastSpawnValue = boat.spawnValue;
            final int length = packet.stream().readByte();
            // A frame count of 0 or less keeps whatever frames the Boat constructor set.
            if(length > 0) {
               final short[] frames = new short[length];

               for(int j = 0 ; j < length ; j++) {
                  frames[j] = packet.stream().readShort();
               }

               boat.animFrames = frames;
            }

            GameScreen.addBoatObject(boat, false);
         }

         // Only the first boat whose id matches the main player's boat is passed to addBoatEntry.
         if(GameScreen.mainPlayer.boat != null) {
            for(int i = 0 ; i < GameScreen.boatObjects.size() ; i++) {
               final Boat boatObject = (Boat)GameScreen.boatObjects.get(i);

               if(boatObject.id == GameScreen.mainPlayer.boat.id) {
                  GameScreen.addBoatEntry(boatObject);
                  break;
               }
            }
         }

         GameMath.sortByKey(GameConfig.tables[3]);
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Reads a titled list of entries and opens the panel that belongs to its type.
    */
   public void handleLoadTextList(final MessageReader messageReader) {
      final MessageReader source = messageReader;

      try {
         final byte type = (byte)source.stream().readByte();
         final String title = source.stream().readUTF();
         final byte dialogId = source.stream().readByte();
         final NamedList entries = new NamedList();
         final int entryCount = source.stream().readByte();

         for(int i = 0; i < entryCount ; i++) {
            ChatMessage entry;

            // The entry reader is picked per type. The container check runs before the type 9
            // check, and entries that come back null are left out of the list.
            if(InventoryPanel.isContainerType(type)) {
               entry = this.readPlayerSummary(source);
            } else if(type == 9) {
               entry = this.readPlayerStats(source);
            } else {
               entry = this.readNearbyPlayer(source);
            }

            if(entry != null) {
               entries.add(entry);
            }
         }

         // Type 2 opens SimpleItemPanel and type 9 opens ItemPagerPanel. Every other type opens
         // InventoryPanel.
         if(type == 2) {
            SimpleItemPanel.instance = new SimpleItemPanel(type, entries, title, dialogId);
            SimpleItemPanel.instance.openChild(MainGameView.rootWindow);
            // loading is cleared only after the panel is opened.
            SimpleItemPanel.instance.loading = false;
         } else if(type == 9) {
            ItemPagerPanel.instance = new ItemPagerPanel(entries, (byte)0, (byte)0);
            ItemPagerPanel.instance.openChild(MainGameView.rootWindow);
         } else {
            InventoryPanel.instance = new InventoryPanel(type, entries, title, dialogId);
            InventoryPanel.instance.openChild(MainGameView.rootWindow);
            InventoryPanel.instance.loading = false;
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   // Each code range has its own image cache; the range's base is taken off before loading.
   public void requestStringByCode(final GameImage listener, final short code) {
      // The thresholds are tested from highest to lowest, so each code matches only its own range.
      // 26000 and up map into cache10000 at 10000 onward: 26003 loads "10003". 21000–21999 load
      // cache4000 with the full code: 21005 loads "21005". Codes below 1000, including negative
      // ones, load cacheBase as they are.
      if(code >= 26000) {
         ImageCache.cache10000.load("" + (code - 26000 + 10000), new ProgressTracker(listener));
      } else if(code >= 25000) {
         ImageCache.cache25000.load("" + (code - 25000), new ProgressTracker(listener));
      } else if(code >= 24000) {
         ImageCache.cache24000.load("" + (code - 24000), new ProgressTracker(listener));
      } else if(code >= 23000) {
         ImageCache.cache23000.load("" + (code - 23000), new ProgressTracker(listener));
      } else if(code >= 22000) {
         ImageCache.cache22000.load("" + (code - 22000), new ProgressTracker(listener));
      } else if(code >= 21000) {
         ImageCache.cache4000.load("" + code, new ProgressTracker(listener));
      } else if(code >= 20000) {
         ImageCache.cache20000.load("" + (code - 20000), new ProgressTracker(listener));
      } else if(code >= 10000) {
         ImageCache.cache10000.load("" + (code - 10000), new ProgressTracker(listener));
      } else if(code >= 9000) {
         ImageCache.cache9000.load("" + (code - 9000), new ProgressTracker(listener));
      } else if(code >= 8000) {
         ImageCache.cache8000.load("" + (code - 8000), new ProgressTracker(listener));
      } else if(code >= 7000) {
         ImageCache.cache7000.load("" + (code - 7000), new ProgressTracker(listener));
      } else if(code >= 6500) {
         ImageCache.cache6500.load("" + (code - 6500), new ProgressTracker(listener));
      } else if(code >= 6000) {
         ImageCache.cache6000.load("" + (code - 6000), new ProgressTracker(listener));
      } else if(code >= 5000) {
         ImageCache.cache5000.load("" + (code - 5000), new ProgressTracker(listener));
      } else if(code >= 4500) {
         ImageCache.cache4500.load("" + (code - 4500), new ProgressTracker(listener));
      } else if(code >= 4000) {
         ImageCache.cache4000.load("" + (code - 4000), new ProgressTracker(listener));
      } else if(code >= 3000) {
         ImageCache.cache3000.load("" + (code - 3000), new ProgressTracker(listener));
      } else if(code >= 2000) {
         ImageCache.cache2000.load("" + (code - 2000), new ProgressTracker(listener));
      } else if(code >= 1000) {
         ImageCache.cache1000.load("" + (code - 1000), new ProgressTracker(listener));
      } else {
         ImageCache.cacheBase.load("" + code, new ProgressTracker(listener));
      }
   }

   /**
    * Sub-type 0 adds an entry. Types 1–3 change the first entry with a matching id. An unknown id
    * is ignored, and duplicate adds are not checked.
    */
   public void handleListUpdate(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final int data = packet.stream().readByte();

         if(data == 0) {
            final byte entryId = (byte)packet.stream().readByte();
            final int x = packet.stream().readInt();
            final int y = packet.stream().readInt();
            final BigBossEntry entry = new BigBossEntry(entryId);
            entry.x = x;
            entry.y = y;
            GameScreen.bigBossList.add(entry);
         } else if(data == 1) {
            final byte entryId = (byte)packet.stream().readByte();
            final int hp = packet.stream().readInt();
            final int maxHp = packet.stream().readInt();

            for(int i = 0; i < GameScreen.bigBossList.size() ; i++) {
               final BigBossEntry entry = (BigBossEntry)GameScreen.bigBossList.get(i);

               if(entry.id == entryId) {
                  entry.hp   = hp;
                  entry.maxHp = maxHp;
                  break;
               }
            }
         } else if(data == 2) {
            final byte entryId = (byte)packet.stream().readByte();
            final int dialogId = packet.stream().readInt();

            for(int i = 0; i < GameScreen.bigBossList.size() ; i++) {
               final BigBossEntry entry = (BigBossEntry)GameScreen.bigBossList.get(i);

               if(entry.id == entryId) {
                  // State 1 comes together with a timer value. Type 3 sets state 3 with no timer.
                  entry.setState((byte)1);
                  entry.timer = dialogId;
                  break;
               }
            }
         } else if(data == 3) {
            final byte entryId = (byte)packet.stream().readByte();

            for(int i = 0; i < GameScreen.bigBossList.size() ; i++) {
               final BigBossEntry entry = (BigBossEntry)GameScreen.bigBossList.get(i);

               if(entry.id == entryId) {
                  entry.setState((byte)3);
                  break;
               }
            }
         }
      }
      catch(Exception ex) {}
   }

   /**
    * Dispatches on the first byte. Types 20–21 and 13–19 drive the split/upgrade flow, and types
    * 8–12 drive the skill upgrade screen. Unknown ids read nothing more.
    */
   public void handleClientCommand(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final byte dialogId = packet.stream().readByte();
         if(dialogId == 20) {
            this.receiveRecipeList(packet);
         } else if(dialogId == 21) {
            final byte variant = packet.stream().readByte();
            final String msg = packet.stream().readUTF();
            // Needs ScreenUpgrade.instance to exist. Variant 1 gives phase 1, and any other
            // variant gives phase 2.
            ScreenUpgrade.instance.pendingMessage = msg;

            if(variant == 1) {
               ScreenUpgrade.instance.phase = 1;
            } else {
               ScreenUpgrade.instance.phase = 2;
            }
         } else if(dialogId == 13) {
            SplitScreen.current = new SplitScreen((byte)8, -1);
            SplitScreen.current.openChild(MainGameView.rootWindow);
         } else if(dialogId == 14) {
            final byte slot = packet.stream().readByte();
            final short sw = packet.stream().readShort();
            final byte slot2 = packet.stream().readByte();
            final short subSlot = packet.stream().readShort();
            MainItem srcItem = MainItem.findByTypeAndId(slot2, sw, AutoPlayer.inventoryList);

            if(srcItem != null) {
               byte subType;

               // Items outside slot2 type 3 always get sub-type 5. Type 3 items keep their own
               // sub-type.
               if(slot2 != 3) {
                  subType = 5;
               } else {
                  subType = srcItem.subType;
               }

               final MainItem upItem = new MainItem(slot2, srcItem.subId, srcItem.itemId, subSlot, subType, srcItem.level);
               // A slot index outside upgradeSlots throws, and the catch prints the error. If the
               // item is not in the inventory, the slot is left as it was.
               ScreenUpgrade.upgradeSlots[slot] = upItem;
            }

         } else if(dialogId == 15) {
            // Clears every upgrade slot, including the ones this packet did not fill.
            for(int i = 0; i < ScreenUpgrade.upgradeSlots.length ; i++) {
               ScreenUpgrade.upgradeSlots[i] = null;
            }
         } else if(dialogId == 16) {
            final String msg = packet.stream().readUTF();
            MainGameView.showMessage(msg);
         } else if(dialogId == 17) {
            final byte flag = packet.stream().readByte();
            final String msg = packet.stream().readUTF();
            SplitScreen.current.pendingMessage = msg;

            // Needs SplitScreen.current from an earlier type 13. Flag 1 gives phase 1, and any
            // other flag gives phase 3.
            if(flag == 1) {
               SplitScreen.current.phase = 1;
            } else {
               SplitScreen.current.phase = 3;
            }
         } else if(dialogId == 19) {
            final byte progress = (byte)packet.stream().readByte();
            SplitScreen.current.progressPercent = progress;
         } else if(dialogId == 8) {
            SkillUpgradeScreen.current = new SkillUpgradeScreen();
            SkillUpgradeScreen.current.allocateSelection();
            SkillUpgradeScreen.current.openChild(MainGameView.rootWindow);
         } else if(dialogId == 9) {
            final byte slot = packet.stream().readByte();
            final short sw = packet.stream().readShort();
            final byte slot2 = packet.stream().readByte();
            final short subSlot = packet.stream().readShort();
            MainItem srcItem;

            // slot2 104 looks the item up among companions. Every other type searches the
            // inventory.
            if(slot2 == 104) {
               srcItem = Companion.findItem(sw);
            } else {
               srcItem = MainItem.findByTypeAndId(slot2, sw, AutoPlayer.inventoryList);
            }

            // Companion items are used without a null check.
            if(slot2 == 104 || srcItem != null) {
               byte subType;
               if(slot2 != 104) {
                  if(slot2 != 3) {
                     subType = (byte)5;
                  } else {
                     subType = srcItem.subType;
                  }
               } else {
                  // Companion items always get sub-type 0.
                  subType = (byte)0;
               }

               final MainItem upItem = new MainItem(slot2, srcItem.subId, srcItem.itemId, subSlot, subType, srcItem.level);
               ScreenUpgrade.upgradeSlots[slot] = upItem;
            }

         } else if(dialogId == 10) {
            for(int i = 0; i < ScreenUpgrade.upgradeSlots.length ; i++) {
               ScreenUpgrade.upgradeSlots[i] = null;
            }
         } else if(dialogId == 11) {
            final String msg = packet.stream().readUTF();
            MainGameView.showMessage(msg);
         } else if(dialogId == 12) {
            final byte flag = packet.stream().readByte();
            final String msg = packet.stream().readUTF();
            SkillUpgradeScreen.current.pendingMessage = msg;

            if(flag == 1) {
               SkillUpgradeScreen.current.phase = 1;
            } else {
               SkillUpgradeScreen.current.phase = 3;
            }
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Builds one BuffEffect and attaches the same instance to every target that is found.
    */
   public void handleBulkPlayerUpdate(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         // The nine header fields are read before the action is checked, so the target list always
         // starts at the same offset.
         final int action = packet.stream().readByte();
         final short effect = packet.stream().readShort();
         final short value = packet.stream().readShort();
         final byte type = packet.stream().readByte();
         final short count = packet.stream().readShort();
         final short extra = packet.stream().readShort();
         final int extra2 = packet.stream().readInt();
         final int targetType = packet.stream().readByte();
         final int creatureCount = packet.stream().readByte();

         if(action == 1) {
            final Player caster = Player.findPlayer(value, type);

            // The caster gets the stat change only when it is someone other than the main player.
            if(caster != null && caster != GameScreen.mainPlayer) {
               caster.applyStatChange((byte)1, extra, (short)0);
            }
         }

         final BuffEffect buff = new BuffEffect(effect);
         buff.setExtra(extra2);
         buff.setSlot(count);
         final NamedList targets = new NamedList();

         for(int i = 0 ; i < creatureCount ; i++) {
            final Player target = Player.findPlayer(packet.stream().readShort(), (byte)targetType);

            if(target != null) {
               targets.add(target);

               // Only the main player's entry carries a component list. Unknown targets carry no
               // extra bytes, so the sender must match this layout for the stream to stay aligned.
               if(target == GameScreen.mainPlayer) {
                  final int compCount = packet.stream().readByte();

                  for(int j = 0; j < compCount ; j++) {
                     final byte flag = (byte)packet.stream().readByte();
                     final short data = packet.stream().readShort();
                     final Notice comp = new Notice(flag, data);
                     buff.infoList.add(comp);
                  }
               }

               buff.sendExtra(target);
               target.attachBuff(buff);
            }
         }

         // A trailing 3 means three appearance shorts follow. Only the targets that were found are
         // refreshed.
         if(packet.stream().readByte() == 3) {
            buff.setAppearance(packet.stream().readShort(), packet.stream().readShort(), packet.stream().readShort());

            for(int i = 0 ; i < targets.size(); i++) {
               ((Player)targets.get(i)).refreshState();
            }
         }

      }
      catch(Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Type 0 builds ItemListPanel2 from a full list. Type 2 updates one value on the panel already
    * open.
    */
   public void handleInventoryUpdate(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final int type = packet.stream().readByte();
         SysUtil.logError("type = " + type);

         if(type == 0) {
            final int count = packet.stream().readByte();
            SysUtil.logError("size = " + count);
            final NamedList itemList = new NamedList();

            for(int i = 0 ; i < count ; i++) {
               final short param1 = packet.stream().readShort();
               final int offset = packet.stream().readInt();
               SysUtil.logError("ruby = " + offset);
               // Each entry is keyed by its position in the packet, starting at 0.
               final ChatMessage data = new ChatMessage(i);
               final int numItems = packet.stream().readByte();
               data.chatPanel = new Carousel(param1, (byte)1, (short)numItems);
               data.chatPanel.offset = offset;
               final NamedList panels = new NamedList();

               for(int j = 0; j < numItems ; j++) {
                  final String msg1 = packet.stream().readUTF();
                  final int id1 = packet.stream().readByte();
                  final short type1 = packet.stream().readShort();
                  final short id2 = packet.stream().readShort();
                  final int type2 = packet.stream().readByte();
                  final MenuItem panel = new MenuItem(msg1, (byte)id1, type1, id2, (byte)type2);
                  panels.add(panel);
               }

               data.chatPanel.frames = panels;
               itemList.add(data);
            }

            ItemListPanel2.instance = new ItemListPanel2(itemList);
            ItemListPanel2.instance.openChild(MainGameView.rootWindow);
         } else if(type == 2) {
            final short param1 = packet.stream().readShort();
            final int offset = packet.stream().readInt();
            ItemListPanel2.instance.setItemValue(param1, offset);
         }
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Only type 0 players are looked up. An unknown or dead player ends the packet before the rest
    * is read.
    */
   public void handleCreatureHealth(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final Player creature = Player.findPlayer(packet.stream().readShort(), (byte)0);
         if(creature == null || creature.isDead()) {
            return;
         }

         // When xpKind is 100 the short goes to bonusXp; otherwise it goes to xpAmount.
         if(creature.xpKind == 100) {
            creature.bonusXp = packet.stream().readShort();
         } else {
            creature.xpAmount = packet.stream().readShort();
         }

         final int xpValue = packet.stream().readInt();

         // The text shows for every creature while showDamageText is off, and only for the main
         // player while it is on. A value of 250 shows "250xp".
         if(!MainGameView.showDamageText || creature == GameScreen.mainPlayer) {
            GameScreen.addDamageText(xpValue + "xp", creature.popupX, creature.popupY - creature.xpOffset, (byte)1);
         }

         if(creature == GameScreen.mainPlayer && GameScreen.showXp) {
            MainGameView.floatText.show(GameStrings.XP_TITLE, "+Xp: ", "" + xpValue, (byte)1, false);
         }
      }
      catch(Exception ex) {}
   }

   /**
    * Passes all bytes still available in the packet to the sub-skill parser.
    */
   public void handleDecompressData(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final int length = packet.stream().available();
         final byte[] data = new byte[length];
         packet.stream().read(data);
         SubSkillAnimation.parseSubData(data, true);
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sets a new count on a type 4 inventory item and drops the item once the count is zero or
    * less. If the item is not found, the count is never read.
    */
   public void handleRemoveItem(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         short param1 = packet.stream().readShort();
         MainItem item = MainItem.findByTypeAndId((byte)4, param1, AutoPlayer.inventoryList);
         if (item != null) {
            item.count = packet.stream().readShort();
            byte maxLevel = item.maxLevel;

            // Only items with maxLevel 1 or 2 are refreshed in the UI.
            if (maxLevel == 1 || maxLevel == 2) {
               GameScreen.gameUi.refreshItem(item);
            }

            if (item.count <= 0) {
               // Both auto-use items are cleared whichever item ran out.
               GameScreen.mainPlayer.autoItemA = null;
               GameScreen.mainPlayer.autoItemB = null;
               AutoPlayer.inventoryList.remove(item);

               // The full flag is cleared only once the list is back under inventoryLimit.
               if (AutoPlayer.inventoryWasFull) {
                  if (AutoPlayer.inventoryList.size() < AutoPlayer.inventoryLimit) {
                     AutoPlayer.inventoryWasFull = false;
                  }
               }

               // Every target slot that points at an item with this subId is cleared. Every slot
               // must hold a non-null TargetRef; a null one throws, and the empty catch ends the
               // loop.
               for (int i = 0; i < AutoPlayer.targetSlots.length; i++) {
                  for (int j = 0; j < AutoPlayer.targetSlots[i].length; j++) {
                     TargetRef ref = AutoPlayer.targetSlots[i][j];
                     if (ref.actor != null && ref.actor.subId == param1) {
                        ref.actor = null;
                     }

                  }

               }

               // The shop selection is adjusted only while the shop screen is current, so it
               // cannot stay on the removed row.
               if (MainGameView.currentScreen == MainGameView.shopScreen) {
                  MainGameView.shopMenu.adjustSelection();
               }

            }
         }
      } catch (Exception ex) {
      }
   }

   public void handleSpriteEvent(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final short param1 = packet.stream().readShort();
         final byte state = packet.stream().readByte();

         // Both fields are read even when the menu screen is not showing.
         if(MainGameView.currentScreen == MainGameView.menuScreen) {
            for(int i = 0; i < MainGameView.menuScreen.menuPanels.size(); i++) {
               ((MenuPanel)MainGameView.menuScreen.menuPanels.get(i)).onKey(param1, state);
            }
         }

      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Type 0 builds ItemListPanel3 under a dialog id. Type 2 marks one button on the panel already
    * open.
    */
   public void handleRecordTable(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final int type = packet.stream().readByte();
         if(type == 0) {
            final int dialogId = packet.stream().readInt();
            final int count = packet.stream().readByte();
            final NamedList frameList = new NamedList();

            for(int i = 0; i < count ; i++) {
               final int af = packet.stream().readByte();
               final ChatMessage frame = new ChatMessage((byte)af);
               final int offset = packet.stream().readInt();
               final byte field1 = packet.stream().readByte();
               final short field2 = packet.stream().readShort();
               frame.chatPanel = new Carousel(offset, field1, field2);
               final NamedList items = new NamedList();

               // field2 is both the carousel's count argument and the number of items that follow.
               for(int j = 0; j < field2; j++) {
                  final String str = packet.stream().readUTF();
                  final int typeA = packet.stream().readByte();
                  final short typeB = packet.stream().readShort();
                  final short field3 = packet.stream().readShort();
                  final int flags = packet.stream().readByte();
                  final MenuItem item = new MenuItem(str, (byte)typeA, typeB, field3, (byte)flags);
                  items.add(item);
               }

               frame.chatPanel.frames = items;
               frameList.add(frame);
            }

            ItemListPanel3.instance = new ItemListPanel3(frameList, dialogId);
            ItemListPanel3.instance.openChild(MainGameView.rootWindow);
         } else if(type == 2) {
            final byte id = packet.stream().readByte();
            ItemListPanel3.instance.markButtonSecondary(id);
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

}
