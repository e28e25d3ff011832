package app.net;

import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.MainItem;
import game.entity.MonsterTemplate;
import game.entity.Notice;
import game.entity.Player;
import ui2.ActionMenuScreen;
import ui2.GameScreen;
import ui2.ScreenUpgrade;
import ui2.SicBoPanel;
import ui2.Ui;

/**
 * Dispatches server packets by their leading action byte. Every field is read in wire order, so an
 * early return or skipped read would desync the rest of the packet. Any read failure is caught and
 * ends that packet, but state changed before the failure is kept.
 */
public class PacketHandler extends GameUi {
   public static MenuItem2 dialogPanel;
   public static short pendingItemId;
   public static short actionTargetId;

   /**
    * Type 0 drives the SicBo panel. Actions 1 to 3 write to SicBoPanel.instance and rely on action
    * 0 having created it. Type 1 with action 0 only marks the event finished.
    */
   public void handleRoomPacket(MessageReader msg) {
      try {
         byte type = msg.data().readByte();
         byte action = msg.data().readByte();
         SysUtil.logError("type " + (int) type + " action " + (int) action);
         if(type == 0) {
            if(action == 0) {
               String title = msg.data().readUTF();
               short roomId = msg.data().readShort();
               int amount = msg.data().readInt();
               int target = msg.data().readInt();
               int remaining = msg.data().readInt();
               byte state = msg.data().readByte();
               byte slot1 = msg.data().readByte();
               byte slot2 = msg.data().readByte();
               byte slot3 = msg.data().readByte();
               byte slot4 = msg.data().readByte();
               (SicBoPanel.instance = new SicBoPanel(title, target, amount, remaining, state, roomId))
                       .setSlots(slot1, slot2, slot3, slot4, false);
               SicBoPanel.instance.openChild(MainGameView.instance);
            } else if(action == 1) {
               int amount = msg.data().readInt();
               int target = msg.data().readInt();
               int remaining = msg.data().readInt();
               byte state = msg.data().readByte();
               // The argument order differs from the read order: target goes before amount.
               SicBoPanel.instance.updateProgress(target, amount, remaining, state);
            } else if(action == 2) {
               byte slot1 = msg.data().readByte();
               byte slot2 = msg.data().readByte();
               byte slot3 = msg.data().readByte();
               byte slot4 = msg.data().readByte();
               SicBoPanel.instance.setSlots(slot1, slot2, slot3, slot4, true);
            } else if(action == 3) {
               int amount = msg.data().readInt();
               int target = msg.data().readInt();
               SicBoPanel.instance.updateAmounts(target, amount);
            } else if(action == 4) {
               byte count = msg.data().readByte();
               NamedList entries = new NamedList();
               // Count is a signed byte, so a value above 127 reads as negative and the loop adds
               // nothing.
               for(int index = 0; index < count; index++) {
                  String name = msg.data().readUTF();
                  entries.add(new MenuItem2(name, 100, this));
               }
               MainGameView.listPanel.showList(entries, 2, GameStrings.eventListTitle);
            }
         } else if(type == 1 && action == 0) {
            SysUtil.logError("nau banh");
            MainGameView.instance.setEventFinished(true);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleInventoryPacket(MessageReader msg) {
      try {
         // The size is taken before any change, so the refresh below runs only when the member
         // count changes. Swapping one member for another at the same size does not refresh.
         int oldSize = AutoPlayer.partyList.size();
         byte action = msg.data().readByte();
         // Action 5 replaces the whole party list.
         if(action == 5) {
            AutoPlayer.partyList.clear();
            byte count = msg.data().readByte();

            for(int index = 0; index < count; ++index) {
               short memberId = msg.data().readShort();
               ChatMessage member = new ChatMessage(memberId);
               String name = msg.data().readUTF();
               short value = msg.data().readShort();
               byte flagA = msg.data().readByte();
               byte flagB = msg.data().readByte();
               member.setInfo(name, value, flagA, flagB);
               AutoPlayer.partyList.add(member);
            }

            // Counts are copied only for members matching a player on screen with playerType 0.
            // Other members keep whatever setInfo left.
            for(int playerIndex = 0; playerIndex < GameScreen.players.size(); ++playerIndex) {
               Player player = (Player)GameScreen.players.get(playerIndex);

               for(int memberIndex = 0; memberIndex < AutoPlayer.partyList.size(); ++memberIndex) {
                  ChatMessage member = (ChatMessage)AutoPlayer.partyList.get(memberIndex);
                  if(member.id == player.playerId && player.playerType == 0) {
                     member.setCounts(player.hp, player.maxHp, player.level);
                  }
               }
            }
         } else if(action == 1) {
            short memberId = msg.data().readShort();
            // Action 1 updates a member by id, adding it first if it is absent.
            ChatMessage member = ChatMessage.findById(memberId, AutoPlayer.partyList);
            if(member == null) {
               member = new ChatMessage(memberId);
               AutoPlayer.partyList.add(member);
            }

            String name = msg.data().readUTF();
            short value = msg.data().readShort();
            byte flagA = msg.data().readByte();
            byte flagB = msg.data().readByte();
            member.setInfo(name, value, flagA, flagB);

            for(int playerIndex = 0; playerIndex < GameScreen.players.size(); ++playerIndex) {
               Player player = (Player)GameScreen.players.get(playerIndex);
               if(memberId == player.playerId && player.playerType == 0) {
                  member.setCounts(player.hp, player.maxHp, player.level);
               }
            }
         } else if(action == 2) {
            // An unknown id is ignored.
            ChatMessage member = ChatMessage.findById(msg.data().readShort(), AutoPlayer.partyList);
            if(member != null) {
               AutoPlayer.partyList.remove(member);
            }
         } else if(action == 3) {
            AutoPlayer.partyList.clear();
         } else if(action == 0) {
            // Actions 0 and 7 add message entries of kind 1 and 5. They leave the party list
            // unchanged.
            short senderId = msg.data().readShort();
            ChatMessage.addOrUpdate(senderId, (byte)1, msg.data().readUTF(), GameStrings.partyInviteText, 0, 0);
         } else if(action == 7) {
            short senderId = msg.data().readShort();
            ChatMessage.addOrUpdate(senderId, (byte)5, msg.data().readUTF(), GameStrings.partyRequestText, 0, 0);
         }

         if(AutoPlayer.partyList.size() != oldSize && MainGameView.currentScreen == ActionMenuScreen.getInstance()) {
            ActionMenuScreen.getInstance().refresh();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleUpgradePacket(MessageReader msg) {
      try {
         byte action = msg.data().readByte();
         // Every action except 7 needs an instance, because the others write through it. Action 7
         // always builds a fresh one and opens it.
         if(action != 7 && ScreenUpgrade.instance == null) {
            ScreenUpgrade.instance = new ScreenUpgrade((byte)15, -1);
         }

         if(action == 0) {
            MainGameView.showMessage(msg.data().readUTF());
            if(ScreenUpgrade.secondAutoOn) {
               ScreenUpgrade.clearSecondAuto();
            }
         } else if(action == 1) {
            String title = msg.data().readUTF();
            int gold = msg.data().readInt();
            short gems = msg.data().readShort();
            // Kept so the later menu choice knows its target.
            actionTargetId = msg.data().readShort();
            NamedList options = new NamedList();
            // The gold and gem options appear only for positive amounts. Cancel is always added
            // last, so the menu is never empty.
            if(gold > 0) {
               MenuItem2 goldItem = new MenuItem2(gold + "", 12, 1, this);
               goldItem.setAnimationWithOffset(iconImage, 1, 0, 0);
               options.add(goldItem);
            }

            if(gems > 0) {
               MenuItem2 gemItem = new MenuItem2(gems + "", 12, 2, this);
               gemItem.setAnimationWithOffset(iconImage, 1, 1, 0);
               options.add(gemItem);
            }

            options.add(new MenuItem2(GameStrings.cancelText, 1, 0, this));
            MainGameView.showMenu(title, options, false);
         } else if(action == 2) {
            // Action 2 sets phase 1 and keeps the second auto repeating. Action 3 sets phase 2 and
            // stops the repeat.
            ScreenUpgrade.instance.pendingMessage = msg.data().readUTF();
            ScreenUpgrade.instance.phase = 1;
            if(ScreenUpgrade.secondAutoOn) {
               ScreenUpgrade.secondAutoRepeat = true;
            }
         } else if(action == 3) {
            ScreenUpgrade.instance.pendingMessage = msg.data().readUTF();
            ScreenUpgrade.instance.phase = 2;
            if(ScreenUpgrade.secondAutoOn) {
               ScreenUpgrade.secondAutoRepeat = false;
            }
         } else if(action == 4) {
            // The equipment id is always read, even when it is not found, so the material fields
            // that follow stay aligned.
            MainItem equipment = MainItem.find((byte)3, msg.data().readShort(),
                    AutoPlayer.inventoryList);
            if(equipment != null) {
               // A new item with count 1 goes into the slot, so the slot never holds the inventory
               // object itself.
               MainItem slotItem = new MainItem((byte)3,
                       equipment.subId, equipment.itemId, (short) 1, equipment.subType, equipment.level);
               ScreenUpgrade.upgradeSlots[0] = slotItem;
               ScreenUpgrade.pendingItems[0] = slotItem;
            }
            short firstId = msg.data().readShort();
            short firstCount = msg.data().readShort();
            // A material id missing from textCache makes the itemId access throw. The packet then
            // ends here, and slot 0 is already set.
            MainItem firstTemplate = (MonsterTemplate)MainItem.textCache.get("" + (int) firstId);
            MainItem firstMaterial = new MainItem((byte)7,
                    firstTemplate.itemId, firstId);
            firstMaterial.count = firstCount;
            ScreenUpgrade.upgradeSlots[4] = firstMaterial;
            short secondId = msg.data().readShort();
            short secondCount = msg.data().readShort();
            MainItem secondTemplate = (MonsterTemplate)MainItem.textCache.get("" + (int) secondId);
            MainItem secondMaterial = new MainItem((byte)7,
                    secondTemplate.itemId, secondId);
            secondMaterial.count = secondCount;
            ScreenUpgrade.upgradeSlots[5] = secondMaterial;
         } else if(action == 14) {
            byte present = msg.data().readByte();
            short itemId = msg.data().readShort();
            if(present == 0) {
               ScreenUpgrade.upgradeSlots[3] = null;
               ScreenUpgrade.pendingItems[3] = null;
            } else {
               MainItem found = MainItem.find((byte)7, itemId,
                       AutoPlayer.inventoryList);
               if(found != null) {
                  MainItem slotItem = new MainItem((byte)7,
                          found.subId, found.itemId, (short) 1, found.subType, found.level);
                  ScreenUpgrade.upgradeSlots[3] = slotItem;
                  ScreenUpgrade.pendingItems[3] = slotItem;
               }
            }

            ScreenUpgrade.instance.buildItemActions();
         } else if(action == 5) {
            // The id is read whether or not the item is present, to keep the stream aligned.
            byte present = msg.data().readByte();
            short itemId = msg.data().readShort();
            if(present == 0) {
               ScreenUpgrade.pendingItems[1] = null;
               ScreenUpgrade.upgradeSlots[1] = null;
               // Clearing the slot resets the divisor to 1. A typeFlagA of 4 gives 10 and 2 gives
               // 20. Any other flag leaves the previous divisor in place.
               ScreenUpgrade.bonusDivisor = 1;
            } else {
               MainItem found = MainItem.find((byte)7, itemId,
                       AutoPlayer.inventoryList);
               if(found != null) {
                  if(found.typeFlagA == 4) {
                     ScreenUpgrade.bonusDivisor = 10;
                  } else if(found.typeFlagA == 2) {
                     ScreenUpgrade.bonusDivisor = 20;
                  }

                  MainItem slotItem = new MainItem((byte)7,
                          found.subId, found.itemId, (short) 1, found.subType, found.level);
                  ScreenUpgrade.upgradeSlots[1] = slotItem;
                  ScreenUpgrade.pendingItems[1] = slotItem;
               }
            }

            ScreenUpgrade.instance.buildItemActions();
         } else if(action == 6) {
            byte present = msg.data().readByte();
            short itemId = msg.data().readShort();
            // The count byte is always sent and read, even when the slot is cleared.
            byte count = msg.data().readByte();
            if(present == 0) {
               ScreenUpgrade.pendingItems[2] = null;
               ScreenUpgrade.upgradeSlots[2] = null;
            } else {
               MainItem found = MainItem.find((byte)7, itemId,
                       AutoPlayer.inventoryList);
               if(found != null) {
                  MainItem slotItem = new MainItem((byte)7,
                          found.subId, found.itemId, (short) 1, found.subType, found.level);
                  // The count comes from a signed byte, so values above 127 become negative.
                  slotItem.count = (short)count;
                  ScreenUpgrade.upgradeSlots[2] = slotItem;
                  ScreenUpgrade.pendingItems[2] = slotItem;
               }
            }

            ScreenUpgrade.instance.buildItemActions();
         } else if(action == 7) {
            ScreenUpgrade.instance = new ScreenUpgrade((byte)15, -1);
            ScreenUpgrade.instance.openChild(MainGameView.instance);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleItemMessage(MessageReader msg) {
      try {
         byte action = msg.data().readByte();
         if(action == 0) {
            short senderId = msg.data().readShort();
            String text = msg.data().readUTF();
            short value = msg.data().readShort();
            byte extra = 0;
            // The trailing byte is optional. When no bytes remain, extra stays 0.
            if(msg.data().available() > 0) {
               extra = msg.data().readByte();
            }

            ChatMessage.addOrUpdate(senderId, (byte)3, text, GameStrings.itemMessageText, value, extra);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleListPacket(MessageReader msg) {
      try {
         // The list is rebuilt from scratch on every packet.
         AutoPlayer.noticeFlag = 0;
         GameScreen.mainPlayer.allInfoPartyList.clear();

         byte count = msg.data().readByte();
         for(int index = 0; index < count; index++) {
            Notice notice = new Notice(msg.data().readByte(), msg.data().readShort());
            GameScreen.mainPlayer.allInfoPartyList.add(notice);
            if(notice.category == 25) {
               AutoPlayer.noticeFlag = 0;
            }
         }

         // The refresh runs only after the whole list is read. A failed read stops the rebuild and
         // skips the refresh.
         AutoPlayer.refreshNotices();
      } catch (Exception e) {
         ;
      }
   }

   public void handleUpgradeDialogPacket(MessageReader msg) {
      try {
         byte action = msg.data().readByte();
         SysUtil.logError("nhan type upgrade dial =" + (int) action);
         // This is the same flow as handleUpgradePacket but with mode 18. It fills only
         // upgradeSlots, never pendingItems, and ignores the second auto.
         if(action != 7 && ScreenUpgrade.instance == null) {
            ScreenUpgrade.instance = new ScreenUpgrade((byte)18, -1);
         }

         if(action == 0) {
            MainGameView.showMessage(msg.data().readUTF());
         } else if(action == 7) {
            ScreenUpgrade.instance = new ScreenUpgrade((byte)18, -1);
            ScreenUpgrade.instance.openChild(MainGameView.instance);
         } else if(action == 4) {
            MainItem equipment = MainItem.find((byte)3, msg.data().readShort(),
                    AutoPlayer.inventoryList);
            if(equipment != null) {
               MainItem slotItem = new MainItem((byte)3,
                       equipment.subId, equipment.itemId, (short) 1, equipment.subType, equipment.level);
               ScreenUpgrade.upgradeSlots[0] = slotItem;
            }

            // Materials beyond the array length are still read, so the stream stays aligned, but
            // they are not stored.
            byte materialCount = msg.data().readByte();

            // materials fill the slot array from its end
            for(int index = 1; index <= materialCount; ++index) {
               short materialId = msg.data().readShort();
               short count = msg.data().readShort();
               MainItem template = (MonsterTemplate)MainItem.textCache.get("" + (int) materialId);
               MainItem material = new MainItem((byte)7, template.itemId, materialId);
               material.count = count;
               // Slots fill from the end. With six slots, material 1 goes to slot 5 and material 2
               // to slot 4.
               if(index <= ScreenUpgrade.upgradeSlots.length) {
                  ScreenUpgrade.upgradeSlots[ScreenUpgrade.upgradeSlots.length - index] = material;
               }
            }

            int firstBonus = msg.data().readInt();
            int secondBonus = msg.data().readInt();
            int thirdBonus = msg.data().readInt();
            byte budget = msg.data().readByte();
            // The reserved and step counts start at 0 here. Later action 6 and 5 packets set them.
            ScreenUpgrade.instance.usedBudget = budget;
            ScreenUpgrade.instance.reservedCount = 0;
            ScreenUpgrade.instance.stepCount = 0;
            ScreenUpgrade.instance.setBonusStats(budget, firstBonus, secondBonus, thirdBonus);
            ScreenUpgrade.instance.buildItemActions();
         } else {
            // Actions 1, 2, 3 and 6 return straight away. Actions 5 and 14 fall through to the end
            // of the method.
            if(action == 1) {
               String title = msg.data().readUTF();
               actionTargetId = msg.data().readShort();
               NamedList options = new NamedList();
               options.add(new MenuItem2(GameStrings.upgradeText, 18, 0, this));
               options.add(new MenuItem2(GameStrings.cancelText, 1, 0, this));
               MainGameView.showMenu(title, options, false);
               return;
            }

            if(action == 2) {
               ScreenUpgrade.instance.pendingMessage = msg.data().readUTF();
               ScreenUpgrade.instance.phase = 1;
               return;
            }

            if(action == 3) {
               ScreenUpgrade.instance.pendingMessage = msg.data().readUTF();
               ScreenUpgrade.instance.phase = 2;
               return;
            }

            if(action == 6) {
               byte present = msg.data().readByte();
               short itemId = msg.data().readShort();
               byte count = msg.data().readByte();
               if(present == 0) {
                  ScreenUpgrade.upgradeSlots[2] = null;
               } else {
                  MainItem found = MainItem.find((byte)7, itemId,
                          AutoPlayer.inventoryList);
                  if(found != null) {
                     MainItem slotItem = new MainItem((byte)7,
                             found.subId, found.itemId, (short) 1, found.subType, found.level);
                     slotItem.count = (short)count;
                     ScreenUpgrade.upgradeSlots[2] = slotItem;
                  }
               }

               // The reserved count is the last byte, after the slot fields.
               ScreenUpgrade.instance.reservedCount = msg.data().readByte();
               ScreenUpgrade.instance.buildItemActions();
               SysUtil.logError(" valueBaoHiem = " + ScreenUpgrade.instance.reservedCount);
               return;
            }

            if(action == 5) {
               byte present = msg.data().readByte();
               short itemId = msg.data().readShort();
               // Unlike action 5 in handleUpgradePacket, this one carries a count byte. The
               // divisor is only reset on clear and never derived from typeFlagA.
               byte count = msg.data().readByte();
               if(present == 0) {
                  ScreenUpgrade.upgradeSlots[1] = null;
                  ScreenUpgrade.bonusDivisor = 1;
               } else {
                  MainItem found = MainItem.find((byte)7, itemId,
                          AutoPlayer.inventoryList);
                  if(found != null) {
                     MainItem slotItem = new MainItem((byte)7,
                             found.subId, found.itemId, (short) 1, found.subType, found.level);
                     slotItem.count = (short)count;
                     ScreenUpgrade.upgradeSlots[1] = slotItem;
                  }
               }

               // The step count follows the slot fields.
               ScreenUpgrade.instance.stepCount = msg.data().readByte();
               ScreenUpgrade.instance.buildItemActions();
            } else if(action == 14) {
               byte present = msg.data().readByte();
               short itemId = msg.data().readShort();
               if(present == 0) {
                  ScreenUpgrade.upgradeSlots[3] = null;
               } else {
                  MainItem found = MainItem.find((byte)7, itemId,
                          AutoPlayer.inventoryList);
                  if(found != null) {
                     MainItem slotItem = new MainItem((byte)7,
                             found.subId, found.itemId, (short) 1, found.subType, found.level);
                     ScreenUpgrade.upgradeSlots[3] = slotItem;
                  }
               }

               ScreenUpgrade.instance.buildItemActions();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleTextPacket(MessageReader msg) {
      try {
         String text = msg.data().readUTF();

         // the array holds pairs: a match is replaced by the entry after it
         for(int index = 0; index < GameStrings.messagePairs.length; ++index) {
            // Only the first exact match is replaced.
            if(text.compareTo(GameStrings.messagePairs[index]) == 0) {
               text = GameStrings.messagePairs[index + 1];
               break;
            }
         }

         Ui.showTopMessage(GameStrings.messagePrefix + text);
         // The icon id is read after the message is shown. If it is missing, the text still
         // appears and the icon is left unchanged.
         short iconId = msg.data().readShort();
         Ui.setTopIcon(0, iconId);
      } catch (Exception e) {
         ;
      }
   }
}
