package app.net;

import com.silvershield.haitacVN.GameMidlet;

import core.Font;
import app.core.NamedList;
import app.core.SysUtil;
import game.entity.AutoPlayer;
import game.entity.BuffItem;
import game.entity.ChatMessage;
import game.entity.FloatingText;
import game.entity.Gem;
import game.entity.MainItem;
import game.entity.Monster2;
import game.entity.MonsterData;
import game.entity.MonsterTemplate;
import entity.ObjectMove;
import game.entity.Player;
import game.entity.TargetRef;
import game.entity.Unit;
import game.GameStrings;
import game.GameUi;
import game.OptionItem;
import app.io.MessageReader;
import app.ui.BattleScreen2;
import app.ui.Dialog;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import app.ui.ShopTab;
import ui2.DungeonPanel;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.GameplayScreen;
import ui2.LoginScreen;
import ui2.MapView;
import ui2.TradePanel;
import ui2.WindowBase;
import app.game.MainGameView;

/**
 * Handlers decode one server message each, reading fields in wire order. Most catch and drop any
 * exception, so a malformed message can leave state partly updated.
 */
public class PacketHandler extends GameUi {

   public static short dialogId = -1;
   public static MenuItem2 activeOption = null;
   public static short pendingItemId = -1;
   public static byte pendingMode2 = 0;
   public static int selectedIndex = -1;
   public static byte lastType = -1;
   public static String dialogTitle = "";
   public static short lastSelectedId;

   public void handleUiUpdate(MessageReader reader) {
      try {
         byte action = reader.data().readByte();
         byte side = reader.data().readByte();
         // Every action except 0 needs a panel to exist. Action 0 always builds a fresh panel
         // below, replacing any open one.
         if(action != 0) {
            if(TradePanel.instance3 == null) {
               TradePanel.instance3 = new TradePanel((byte)6, 1);
            }
         }

         String text;
         if(action == 0) {
            text = reader.data().readUTF();
            TradePanel.instance3 = new TradePanel((byte)6, 1);
            TradePanel.instance3.setPartnerName(text);
            TradePanel.instance3.setParentScreen(MainGameView.gameScreen);
         } else {
            Player trader;
            byte itemType;
            byte format;
            if(action == 1) {
               itemType = reader.data().readByte();
               if(itemType == 6) {
                  int money = reader.data().readInt();
                  if(side == 0) {
                     trader = TradePanel.instance3.localTrade;
                  } else {
                     // A side other than 0 or 1 returns here, after the money has already been
                     // read.
                     if(side != 1) {
                        return;
                     }

                     trader = TradePanel.instance3.remoteTrade;
                  }

                  trader.tradeMoney = money;
               } else {
                  format = reader.data().readByte();
                  MainItem item = null;
                  // With format 1 the full item body follows, decoded by type 3, 7 or 4. Any other
                  // type reads nothing more, so item stays null and nothing is added.
                  if(format == 1) {
                     if(itemType == 3) {
                        item = this.readItemTemplate(reader, false);
                     }

                     if(itemType == 7) {
                        item = this.readItem(reader, false);
                     }

                     if(itemType == 4) {
                        item = this.readObject(reader, false, itemType);
                     }
                  } else if(format == 0) {
                     short itemId = reader.data().readShort();
                     item = new MainItem(itemType, itemId, (short)0, (short)1, (byte)0, (byte)0);
                  }

                  if(item != null) {
                     TradePanel.instance3.addTradeItem(side, format, item);
                  }
               }
            } else if(action == 3) {
               // State 1 is set by action 3 and state 2 by action 4. Only the local side changes
               // which buttons the panel shows.
               if(side == 0) {
                  TradePanel panel = TradePanel.instance3;
                  panel.localTrade.tradeState = 1;
                  panel.showMainButtons();
               } else if(side == 1) {
                  TradePanel.instance3.remoteTrade.tradeState = 1;
               }
            } else if(action == 4) {
               if(side == 0) {
                  TradePanel panel = TradePanel.instance3;
                  panel.localTrade.tradeState = 2;
                  panel.showCancelOnly();
               } else if(side == 1) {
                  TradePanel.instance3.remoteTrade.tradeState = 2;
               }
            } else if(action == 2) {
               text = reader.data().readUTF();
               if(side == 0) {
                  trader = TradePanel.instance3.localTrade;
               } else {
                  if(side != 1) {
                     return;
                  }

                  trader = TradePanel.instance3.remoteTrade;
               }

               trader.tradeNote = text;
            } else {
               if(action == 5) {
                  text = reader.data().readUTF();
                  MainGameView.gameScreen.show();
                  MainGameView.showMessage(text);
               } else if(action == 6) {
                  ChatMessage.addOrUpdate(reader.data().readShort(), (byte)4, reader.data().readUTF(), GameStrings.systemName, 0, 0);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public MonsterTemplate readItem(MessageReader reader, boolean locked) {
      MonsterTemplate item = null;

      try {
         byte templateId = reader.data().readByte();
         short amount = reader.data().readShort();
         // Templates are keyed by the id's decimal text, so id 12 looks up "12". A missing entry
         // makes the next line throw, and the method returns null.
         MainItem template = (MonsterTemplate)MainItem.textCache.get("" + templateId);
         item = new MonsterTemplate((byte)7, templateId, template.name, template.typeFlagA, (byte)template.itemId, amount, template.rowCount, template.baseAttack, template.category);
         item.locked = locked;
         item.setDescription(template.lastText);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   public void updateObjectState(MessageReader reader) {
      try {
         short playerId = reader.data().readShort();

         // The state fields are read inside the loop, so they are consumed only when a player with
         // this id is in the list. The timer int is present only when the flag is nonzero.
         for(int i = 0; i < MapView.players.size(); ++i) {
            Player player = (Player)MapView.players.get(i);
            if(player.id != playerId) {
               continue;
            }

            player.stateFlag = reader.data().readByte();
            if(player.stateFlag != 0) {
               player.stateTimer = reader.data().readInt();
            } else {
               player.stateTimer = 0L;
            }
         }
      } catch (Exception e) {
      }

   }

   public void handleNpcDialog(MessageReader reader) {
      try {
         byte mode = reader.data().readByte();
         String title = reader.data().readUTF();
         NamedList options;
         // Mode 0 shows a fixed accept/decline menu. Mode 1 lists items whose ids are their row
         // positions. Mode 2 shows a message, switching to the game screen first if needed.
         if(mode == 0) {
            options = new NamedList();
            options.add(ShopTab.acceptEntry);
            options.add(ShopTab.declineEntry);
            MainGameView.showMenu(title, options, true);
         } else {
            MainItem item;
            if(mode == 1) {
               options = new NamedList();
               byte count = reader.data().readByte();

               for(int i = 0; i < count; ++i) {
                  byte itemType = reader.data().readByte();
                  String name = reader.data().readUTF();
                  short amount = reader.data().readShort();
                  item = new MainItem(itemType, (short)i, amount, (short)0, (byte)0, (byte)0);
                  item.name = name;
                  options.add(item);
               }

               MsgDialog dialog = new MsgDialog();
               dialog.showItems(title, options, null, true);
               MainGameView.setScreen(dialog);
            } else if(mode == 2) {
               WindowBase current = MainGameView.currentScreen;
               GameScreen screen = MainGameView.gameScreen;
               if(current != screen) {
                  screen.show();
               }

               MainGameView.showMessage(title);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void setObjectStatus(MessageReader reader) {
      try {
         short playerId = reader.data().readShort();
         Player player = Player.findById(playerId, (byte)2);
         // The icon is read whether or not the player is found, so the read order never depends on
         // lookup.
         byte icon = reader.data().readByte();
         if(player != null) {
            player.statusIcon = icon;
            player.refreshStatus();
         }
      } catch (Exception e) {
      }

   }

   public Gem readObject(MessageReader reader, boolean locked, byte type) {
      Gem item = null;

      try {
         short templateId = reader.data().readShort();
         short amount = reader.data().readShort();
         Gem template = null;
         // Only types 4 and 8 have a template source. Any other type leaves template null, the
         // following access throws, and null is returned.
         if(type == 4) {
            template = Gem.findTemplate(templateId);
         }

         if(type == 8) {
            template = (Gem)MainItem.descCache.get("" + templateId);
         }

         // With no loaded template a bare item is created and queued in pendingTemplates. A loaded
         // template whose icon fails to load is queued in pendingIcons instead.
         if(template.templateLoaded) {
            item = new Gem(type, templateId, template.itemId, template.name, template.category);
            int rowCount = template.rowCount;
            short baseAttack = template.baseAttack;
            short bonusValue = template.bonusValue;
            short bonusMin = template.bonusMin;
            short bonusMax = template.bonusMax;
            byte bonusType = template.bonusType;
            String bonusText = template.bonusText;
            item.setStats(rowCount, baseAttack, bonusValue, bonusMin, bonusMax, bonusType, bonusText);
            item.amount = amount;
            item.locked = locked;
            if(type == 8) {
               item.lastText = template.lastText;
            }

            if(!item.loadIcon(template.iconData)) {
               Gem.pendingIcons.add(item);
            }
         } else {
            item = new Gem(type, templateId, amount, locked);
            Gem.pendingTemplates.add(item);
         }

         // Either of these two template ids sets the same flag.
         if(templateId == 232) {
            DungeonPanel.specialItemFound = true;
         }

         if(templateId == 441) {
            DungeonPanel.specialItemFound = true;
         }

         // Called for both the full item and the bare queued one.
         TargetRef.refreshActors(item);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   public void handleDialogResponse(MessageReader reader) {
      System.out.println("Dialog server tra kq");
      // On the loading screen the message body is not read. Queued menu and dialog are cleared so
      // nothing pops up after loading.
      if(MainGameView.currentScreen == MainGameView.loadingScreen) {
         MainGameView.pendingMenu = null;
         MainGameView.pendingDialog = null;
      } else {
         try {
            // The dialog id is stored before the rest is parsed, so it changes even when parsing
            // fails later.
            dialogId = reader.data().readShort();
            byte type = reader.data().readByte();
            String title = reader.data().readUTF();
            String text = reader.data().readUTF();
            NamedList options = new NamedList();
            byte optionCount = reader.data().readByte();

            for(int i = 0; i < optionCount; ++i) {
               String label = reader.data().readUTF();
               byte command = reader.data().readByte();
               MenuItem2 option = new MenuItem2(label, 0, command, this);
               // A negative byte means the option has no buy packet attached.
               byte packet = reader.data().readByte();
               if(packet >= 0) {
                  option = this.addBuyPacket(option, packet);
               }

               options.add(option);
            }

            MsgDialog dialog;
            // Types 0 and 2 differ only in the flag passed to showMenu. Type 1 reads the options
            // but shows plain text. Type 3 has an extra int after the options.
            if(type == 0) {
               MainGameView.showMenu(text, options, true);
            } else {
               if(type == 1) {
                  dialog = new MsgDialog();
                  dialog.setText(text, title);
                  MainGameView.setScreen(dialog);
               } else if(type == 2) {
                  MainGameView.showMenu(text, options, false);
               } else if(type == 3) {
                  MainGameView.showTimedMenu(text, false, reader.data().readInt(), options);
               } else {
                  Unit[] units;
                  if(type == 4) {
                     byte unitCount = reader.data().readByte();
                     units = new Unit[unitCount];

                     for(int i = 0; i < unitCount; ++i) {
                        byte kind = reader.data().readByte();
                        String name = reader.data().readUTF();
                        short level = reader.data().readShort();
                        int speed = reader.data().readInt();
                        byte grade = reader.data().readByte();
                        Unit unit = new Unit((short)i, kind, name, 0, 0, level, grade);
                        unit.speed = speed;
                        units[i] = unit;
                     }

                     BattleScreen2 screen = new BattleScreen2();
                     dialog = screen;
                     screen.setup((byte)1, title, text, units, (short)-1);
                     screen.setOptions(options);
                     MainGameView.setScreen(dialog);
                  }
               }
            }

            // Runs for every type, including types that show nothing.
            GameMidlet.instance.refresh();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public void handleServerInfo(MessageReader reader) {
      try {
         byte type = reader.data().readByte();
         String text = GameMidlet.formatText(reader.data().readUTF());
         byte color = reader.data().readByte();
         FloatingText info = new FloatingText(text, type);
         Font font;
         // Type 0 uses a plain font, type 1 a color font, and any other type gets null.
         if(type == 0) {
            font = GameUi.getFont(color);
         } else {
            font = null;
         }

         if(type == 1) {
            font = GameUi.getColorFont(color);
         }

         info.setAlign(font);

         // The trailing short is optional. If the message ends early, the failure is swallowed
         // here and the text is still shown.
         try {
            info.lineOffset = reader.data().readShort();
         } catch (Exception e) {
         }

         GameHud.addInfoMessage(info);
         SysUtil.logDebug("vao day info server info=" + text);
      } catch (Exception e) {
      }

   }

   public void readGameTimers(MessageReader reader) {
      try {
         AutoPlayer.hpThreshold = reader.data().readShort();
         AutoPlayer.mpThreshold = reader.data().readShort();
         // Runs after the HP and MP thresholds are set but before the pickup range is read.
         AutoPlayer.updateThresholds();
         AutoPlayer.pickupRange = reader.data().readShort();
      } catch (Exception e) {
      }

   }

   public MainItem readPlayerItem(MessageReader reader, byte type) {
      MainItem result = null;

      try {
         short slot = reader.data().readShort();
         short templateId = reader.data().readShort();
         short amount = reader.data().readShort();
         MainItem item;
         String description;
         // Only types 4 and 7 produce an item. For other types, slot, id and amount are read and
         // null is returned.
         if(type == 4) {
            Gem template = Gem.findTemplate(templateId);
            item = new MainItem(type, template.itemId, templateId);
            item.slot = slot;
            item.amount = amount;
            item.name = template.name;
            item.displayName = template.name;
            // A loaded template supplies the icon. Only an unloaded one supplies the description
            // text.
            if(template.templateLoaded) {
               if(!item.loadIcon(template.iconData)) {
                  Gem.pendingIcons.add(item);
               }
            } else {
               description = template.lastText;
               item.setDescription(description);
            }
         } else {
            if(type != 7) {
               return result;
            }

            MainItem template = (MonsterTemplate)MainItem.textCache.get("" + templateId);
            item = new MainItem(type, template.itemId, templateId);
            item.slot = slot;
            item.amount = amount;
            item.name = template.name;
            item.displayName = template.name;
            description = template.lastText;
            item.setDescription(description);
         }

         result = item;
      } catch (Exception e) {
      }

      return result;
   }

   public void handleOpenMenu(MessageReader reader) {
      try {
         String title = reader.data().readUTF();
         short duration = reader.data().readShort();
         MainGameView.showTimedMenu(title, true, duration, null);
      } catch (Exception e) {
      }

   }

   public void handleProgressInfo(MessageReader reader) {
      try {
         short targetId = reader.data().readShort();
         byte kind = reader.data().readByte();
         short current = reader.data().readShort();
         short total = reader.data().readShort();
         Font font = Font.defaultFont;
         String notice;
         // Reaching or passing the total, as in 10/10 or 12/10, switches to the highlight font.
         if(current >= total) {
            font = Font.highlightFont;
         }

         if(kind == 1) {
            MonsterData monster = Monster2.getMonsterCat(targetId);
            notice = GameStrings.killProgressLabel + " " + monster.name + ": " + current + "/" + total;
         } else {
            // Only kinds 1 and 5 produce a notice. Kind 5 ids index OptionItem.codes, and ids at
            // or past its length are ignored.
            if(kind != 5 || targetId >= OptionItem.codes.length) {
               return;
            }

            notice = GameStrings.collectProgressLabel + " " + OptionItem.codes[targetId] + ": " + current + "/" + total;
         }

         GameHud.setNotice(notice, font);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void handleMiscUpdate(MessageReader reader) {
      try {
         byte kind = reader.data().readByte();
         int i;
         byte count;
         if(kind == 0) {
            count = reader.data().readByte();

            for(i = 0; i < count; ++i) {
               short[][] layout = GameHud.iconLayout;
               // Values for indexes past the layout length are not read.
               if(i < layout.length) {
                  layout[i][1] = (short)reader.data().readByte();
               }
            }
         } else if(kind == 1) {
            count = reader.data().readByte();

            for(i = 0; i < count; ++i) {
               short playerId = reader.data().readShort();
               byte badge = reader.data().readByte();
               Player player = Player.findById(playerId, (byte)1);
               if(player != null) {
                  player.badge = badge;
               }
            }
         } else if(kind == 2) {
            byte textIndex = reader.data().readByte();
            byte color = reader.data().readByte();
            String name = reader.data().readUTF();
            // The text index comes from the server. An index outside quickChatTexts throws, and
            // the whole message is dropped by the catch below.
            FloatingText chat = new FloatingText(name + ": " + GameStrings.quickChatTexts[textIndex], color);
            // Newest quick chat goes to the front.
            GameHud.quickChats.insertAt(chat, 0);
         } else if(kind == 3) {
            GameHud.lolCount1 = reader.data().readShort();
            GameHud.lolCount2 = reader.data().readShort();
            GameHud.lolCount3 = reader.data().readShort();
            GameHud.lolCount4 = reader.data().readShort();
         } else if(kind == 4) {
            GameHud.markState = reader.data().readByte();
         }
      } catch (Exception e) {
      }

   }

   public BuffItem readTextEntry(MessageReader reader) {
      BuffItem entry = null;

      try {
         short entryId = reader.data().readShort();
         String name = reader.data().readUTF();
         short amount = reader.data().readShort();
         // Entries are built as type 5 with the shared buff description, not a per-entry text.
         entry = new BuffItem((byte)5, entryId, name);
         entry.amount = amount;
         entry.setDescription(GameStrings.buffDescription);
      } catch (Exception e) {
      }

      return entry;
   }

   public void handleResetState(MessageReader reader) {
      // The message body is ignored. Any reset message sets auto state 6.
      AutoPlayer.autoState = 6;
   }

   public void handleEventBatch(MessageReader reader) {
      try {
         if(!GameplayScreen.isActive) {
            return;
         }

         // Records are read back to back until the stream is empty, each one byte, three shorts (7
         // bytes). Records past the queue cap are still read so the next record starts at the
         // right offset.
         while(reader.data().available() > 0) {
            byte kind = reader.data().readByte();
            short objectId = reader.data().readShort();
            short x = reader.data().readShort();
            short y = reader.data().readShort();
            // The check is "<= 50", so the queue can reach 51 entries before further moves are
            // dropped.
            if(GameScreen.objMoveQueue.size() <= 50) {
               ObjectMove move = new ObjectMove(kind, objectId, x, y);
               GameScreen.objMoveQueue.add(move);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void handleObjectText(MessageReader reader) {
      try {
         short playerId = reader.data().readShort();
         Player player = Player.findById(playerId, (byte)2);
         if(player != null) {
            player.statusText = reader.data().readUTF();
         }
      } catch (Exception e) {
      }

   }

   public void handleTradeRecord(MessageReader reader, int listType) {
      try {
         byte kind = reader.data().readByte();
         short itemId = reader.data().readShort();
         short amount = reader.data().readShort();
         String seller = reader.data().readUTF();
         String buyer = reader.data().readUTF();
         // The server time is shifted by the client's offset before storing.
         long time = reader.data().readLong() - MainGameView.timeOffset;
         // List 0 adds to buy history, list 1 appends to sell history, and other values store
         // nothing.
         if(listType == 0) {
            MainGameView.historyView.buyHistory.addRecord(itemId, amount, seller, buyer, kind, time);
         } else if(listType == 1) {
            MainGameView.historyView.sellHistory.appendRecord(itemId, amount, seller, buyer, kind, time);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void handleItemList2(MessageReader reader) {
      try {
         byte mode = reader.data().readByte();
         short listId = reader.data().readShort();
         byte selected = reader.data().readByte();
         String title = reader.data().readUTF();
         byte count = reader.data().readByte();
         NamedList options = new NamedList();

         for(int i = 0; i < count; ++i) {
            MenuItem2 option = new MenuItem2(reader.data().readUTF(), null);
            Font font;
            MainItem item;
            // Modes 0 and 2 send only the label. Modes 5 and 6 use the row index as the item id.
            if(mode == 1) {
               byte state = reader.data().readByte();
               byte color = reader.data().readByte();
               option = this.applyStateIcon(mode, (short)state, option);
               font = GameUi.getColorFont(color);
               option.setFont(font);
            } else if(mode == 3) {
               short templateId = reader.data().readShort();
               byte itemType = reader.data().readByte();
               // The item icon is attached only when the template is found, or for type 4 only
               // when it is also loaded.
               if(itemType == 7) {
                  MainItem template = (MonsterTemplate)MainItem.textCache.get("" + templateId);
                  if(template != null) {
                     item = new MainItem(itemType, template.itemId, (short)0);
                     option.setItem(item);
                  }
               } else if(itemType == 4) {
                  Gem template = Gem.findTemplate(templateId);
                  if(template != null && template.templateLoaded) {
                     item = new MainItem(itemType, template.itemId, (short)0);
                     option.setItem(item);
                  }
               }
            } else if(mode == 4) {
               short iconId = reader.data().readShort();
               item = new MainItem((byte)104, iconId, (short)0);
               option.setItem(item);
            } else if(mode == 6) {
               short value = reader.data().readShort();
               byte color = reader.data().readByte();
               option.setItem(new MainItem((byte)100, (short)i, value, (short)0, (byte)0, (byte)0));
               font = GameUi.getColorFont(color);
               option.setFont(font);
            } else if(mode == 5) {
               short value = reader.data().readShort();
               option.setItem(new MainItem((byte)100, (short)i, value, (short)0, (byte)0, (byte)0));
            }

            options.add(option);
         }

         // Mode 2 is shown as a grid with no title. Other modes use a list with 4 columns for mode
         // 1 and 2 for the rest.
         if(mode == 2) {
            MainGameView.itemListView.showGrid(options, "", listId, (byte)2, false, 0, true);
            MainGameView.itemListView.selectedIndex = selected;
         } else {
            int columns;
            if(mode == 1) {
               columns = 4;
            } else {
               columns = 2;
            }

            MainGameView.itemListView.showList(options, columns, selected, listId, title);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void handleLogout(MessageReader reader) {
      try {
         // Returns to the base screen only when the revive delay has run out and the main player
         // has 0 HP.
         if(AutoPlayer.reviveDelay <= 0 && GameScreen.mainPlayer.hp == 0) {
            BaseScreen.getInstance().show();
         }
      } catch (Exception e) {
      }

   }

   public void handleStatsUpdate(MessageReader reader) {
      try {
         // The order is fixed: money first, then extraMoney[0], then extraMoney[1].
         GameScreen.mainPlayer.money = reader.data().readInt();
         GameScreen.mainPlayer.extraMoney[0] = reader.data().readInt();
         GameScreen.mainPlayer.extraMoney[1] = reader.data().readInt();
      } catch (Exception e) {
      }

   }

   public void handleCreateMenu(MessageReader reader) {
      try {
         byte mode = reader.data().readByte();
         // A new confirm item and input dialog replace the static ones on every call. Mode 1 adds
         // the warning note.
         LoginScreen.confirmItem = new MenuItem2(GameStrings.confirmLabel, 3, MainGameView.commandListener);
         LoginScreen.inputDialog = new Dialog();
         LoginScreen.inputDialog.setup(GameStrings.inputTitle, GameStrings.blankText, (short)0, LoginScreen.confirmItem, GameStrings.inputPrompt);
         if(mode == 1) {
            LoginScreen.inputDialog.addNote(GameStrings.inputWarning);
         }

         MainGameView.showDialog(LoginScreen.inputDialog);
      } catch (Exception e) {
      }

   }
}
