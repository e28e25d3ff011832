package app.net;

import app.anim.ActionCommand;
import app.core.SysUtil;
import app.data.GameConfig;
import entity.Actor;
import game.entity.AutoPlayer;
import game.entity.Boat;
import game.entity.ClanMember;
import game.entity.CountdownEntry;
import entity.StatusEffect;
import entity.TimedEffect;
import game.entity.Unit;
import game.GameStrings;
import game.GameUi;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.BattleScreen2;
import app.ui.MenuItem2;
import ui2.GameScreen;

import com.silvershield.haitacVN.GameMidlet;
import java.util.Enumeration;

// Handlers for incoming action, skill, effect, room, login and unit packets.
public class PacketHandler extends GameUi {
   public static MenuItem2 dialogPanel;
   public static short chosenId;
   public static byte pos;
   public static int idx_choose = -1;

   /**
    * Every field is read in a fixed order whether or not the units are found: action, duration,
    * source id, source type, one ignored byte and amount, then target id, type, state and amount.
    */
   public void messageSubAction(MessageReader reader) {
      try {
         byte action = reader.input().readByte();
         short duration = reader.input().readShort();
         short sourceId = reader.input().readShort();
         byte sourceType = reader.input().readByte();
         // This byte is read only to reach the amount field and is not used.
         reader.input().readByte();
         int amount = reader.input().readInt();
         Unit source = Unit.findById(sourceId, sourceType);
         // Action 11 gets no floating effect and no status icon; it only shows a number in its
         // case below.
         if (source != null && action != 11) {
            GameScreen.addEffectChecked((short)143, action, source.x, source.y - 50, (byte)0, source);
            if (source == GameScreen.mainPlayer) {
               // show the status icon for the local player and start its countdown
               StatusEffect effect = new TimedEffect((short)(action + 400), (short)action, 1500);
               GameScreen.statusEffects.addElement(effect);
               // Duration arrives in seconds and is passed on as milliseconds. For example, 5
               // becomes 5000, and the largest short, 32767, gives 32767000, which still fits in
               // an int.
               AutoPlayer.startCountdown(effect.key, duration * 1000, true, (byte)0);
            }
         }

         // The target block is read for every action, even those that use only the source, so the
         // packet is always fully read.
         short targetId = reader.input().readShort();
         byte targetType = reader.input().readByte();
         byte targetState = reader.input().readByte();
         int targetAmount = reader.input().readInt();
         Unit target = Unit.findById(targetId, targetType);
         switch(action) {
         case 0:
            if (source != null) {
               source.actionList.add(new ActionCommand(source, (short)11, (short)amount));
            }
            break;
         case 1:
         case 6:
            if (source != null) {
               GameScreen.addDamageNumber(amount, 0, source.x, source.y - source.height, (byte)21);
            }
            break;
         case 2:
         case 10:
            if (target != null) {
               target.applyUpdate((short)targetState, (short)targetAmount);
            }
            break;
         case 3:
            if (target != null) {
               // The target amount is shown negated. Case 3 uses style 22 and case 4 uses style
               // 21.
               GameScreen.addDamageNumber(-targetAmount, 0, target.x, target.y - target.height, (byte)22);
            }
            break;
         case 4:
            if (target != null) {
               GameScreen.addDamageNumber(-targetAmount, 0, target.x, target.y - target.height, (byte)21);
            }
            break;
         case 5:
            if (source != null) {
               source.actionList.add(new ActionCommand(source, (short)12, (short)amount));
            }
            break;
         case 8:
         case 9:
            // Actions 8 and 9 end, for the local player only, every countdown whose state is 1 by
            // setting its remaining time to 0.
            if (source != null && source == GameScreen.mainPlayer) {
               Enumeration keys = AutoPlayer.effectTable.keys();

               while(keys.hasMoreElements()) {
                  String key = (String)keys.nextElement();
                  CountdownEntry entry = (CountdownEntry)AutoPlayer.effectTable.get(key);
                  if (entry.state == 1) {
                     entry.remaining = 0;
                  }
               }
            }
            break;
         case 11:
            if (source != null) {
               GameScreen.addDamageNumber(amount, 0, source.x, source.y - source.height, (byte)21);
            }
            break;
         default:
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void messageBackMainMenu(MessageReader reader) {
      // The mode is set before the current window is reopened. This packet carries no fields.
      MainGameView.window.setMode(1);
      MainGameView.window.openChild(MainGameView.currentWindow);
   }

   public void messageResSelfUseItem(MessageReader reader) {
      try {
         short unitId = reader.input().readShort();
         // The packet can end right after the unit id, and then nothing happens.
         if (reader.input().available() == 0) {
            return;
         }

         byte useType = reader.input().readByte();
         if (unitId == GameScreen.mainPlayer.id) {
            return;
         }

         int edgeX = 0;
         Unit unit = Unit.findById(unitId, (byte)0);
         // The flag makes a unit react to this packet only once, and later packets for the same
         // unit are ignored. The flag stays set even when the unit is removed while busy.
         if (unit != null && !unit.flagged) {
            unit.flagged = true;
            if (MainGameView.busy) {
               GameScreen.removeById(unitId, (byte)0);
               return;
            }
            if (useType == 2) {
               // close to either edge of the map the unit gets a pending action instead of the effect
               if (unit.x < 100) {
                  unit.pendingAction = 10;
               } else {
                  // The right-hand limit is the selected item's shrink value. With shrink 1000, a
                  // unit at x 850 only gets effect 80, while one at x 950 gets pending action 10.
                  edgeX = MainGameView.selectedItem.shrink;
                  if (unit.x <= edgeX - 100) {
                     GameScreen.addEffectChecked((short)80, 0, unit.x, unit.y - unit.height / 2, (byte)unit.effectType, null);
                     return;
                  }
                  unit.pendingAction = 10;
               }
               // The anchor is 0 near the left edge and shrink near the right edge.
               unit.anchorX = edgeX;
            } else if (useType == 3) {
               byte state = unit.actionState;
               // Units already in state 2 or 3 skip the boat search and just get pending action
               // 80.
               if (state != 2 && state != 3) {
                  // The effect is replaced by a state change only when a boat with the same id
                  // exists and a config row matches the selected item. Otherwise the loop breaks
                  // and effect 80 is shown.
                  for(int i = 0; i < GameScreen.boatObjects.size(); ++i) {
                     Boat boat = (Boat)GameScreen.boatObjects.get(i);
                     if (boat.id == unit.id) {
                        for(int row = 0; row < GameConfig.table.length; ++row) {
                           if (GameConfig.table[row][0] == MainGameView.selectedItem.name) {
                              unit.pendingAction = 80;
                              short[] entry = GameConfig.table[row];
                              // The state passed is column 2 minus one, so a stored 3 gives state
                              // 2. Column 4 and the boat's x go with it.
                              unit.enterState((byte)(entry[2] - 1), boat.x, entry[4]);
                              return;
                           }
                        }
                        break;
                     }
                  }

                  GameScreen.addEffectChecked((short)80, 0, unit.x, unit.y - unit.height / 2, (byte)unit.effectType, null);
                  return;
               }

               unit.pendingAction = 80;
            } else if (useType == 1) {
               unit.pendingAction = 8;
               if (GameScreen.showEffects) {
                  GameScreen.addEffectChecked((short)31, 0, unit.x, unit.y, (byte)unit.effectType, null);
               }
            } else {
               GameScreen.addEffectChecked((short)80, 0, unit.x, unit.y - unit.height / 2, (byte)unit.effectType, null);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * After type, unit id, unit type and value, some cases read further fields of their own. A case
    * must read exactly its own fields.
    */
   public void messageResCastSpell(MessageReader reader) {
      try {
         byte type = reader.input().readByte();
         short unitId = reader.input().readShort();
         byte unitType = reader.input().readByte();
         short value = reader.input().readShort();
         Unit unit = Unit.findById(unitId, unitType);
         if ((unit == null || unit.isDead()) && type < 16 && type > 18) {
            return;
         }

         switch(type) {
         case 0:
            if (unit == GameScreen.mainPlayer) {
               handleMapTransition();
               refreshTaskStatus();
            }

            GameScreen.addEffectFull((short)28, 0, unit.x, unit.y, unit.id, unit.side, (byte)unit.effectLevel, unit);
            break;
         case 1:
            if (unit == GameScreen.mainPlayer && (MainGameView.currentWindow == MainGameView.screenMain || MainGameView.currentWindow == MainGameView.screenField)) {
               MainGameView.gameplayScreen.openRoot();
            }

            unit.applyEffect((byte)3, (short)165, (short)0);
            break;
         case 2:
            // the position arrives in tiles of 24 pixels
            short newX = (short)(reader.input().readShort() * 24);
            short newY = (short)(reader.input().readShort() * 24);
            unit.x = newX;
            unit.y = newY;
            unit.applyEffect((byte)3, (short)17, value);
            break;
         case 3:
            if (unit != null) {
               GameScreen.addEffectFull((short)46, 0, unit.x, unit.y, unit.id, unit.side, (byte)unit.effectLevel, unit);
            }
            break;
         case 4: {
            short targetId = reader.input().readShort();
            byte targetType = reader.input().readByte();
            GameScreen.addEffectWithId((short)96, 0, unit.x, unit.y, targetId, targetType, (byte)unit.effectLevel, unit, value);
            break;
         }
         case 5: {
            short targetId = reader.input().readShort();
            byte targetType = reader.input().readByte();
            GameScreen.addEffectWithId((short)97, 0, unit.x, unit.y, targetId, targetType, (byte)unit.effectLevel, unit, value);
            break;
         }
         case 6: {
            Unit target = Unit.findById(reader.input().readShort(), reader.input().readByte());
            if (target != null) {
               GameScreen.addEffectFull((short)101, 0, target.x, target.y, target.id, target.side, (byte)0, unit);
            }

            unit.refresh();
            break;
         }
         case 7:
            GameScreen.addEffectFull((short)101, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         case 8: {
            byte frame = reader.input().readByte();
            GameScreen.addEffectFull((short)104, frame, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         }
         case 9: {
            byte frame = reader.input().readByte();
            GameScreen.addEffectFull((short)105, frame, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         }
         case 10:
            GameScreen.addEffectFull((short)106, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         case 11:
            GameScreen.addEffectChecked2((short)115, 0, unit.x, unit.y, 0, (byte)0, unit);
            break;
         case 12: {
            short targetId = reader.input().readShort();
            byte targetType = reader.input().readByte();
            short effectId = reader.input().readShort();
            // Each known effect id picks a frame of effect 127, and unknown ids fall back to frame
            // 0.
            int frame;
            if (effectId == 180) {
               frame = 0;
            } else if (effectId == 181) {
               frame = 1;
            } else if (effectId == 182) {
               frame = 2;
            } else if (effectId == 193) {
               frame = 3;
            } else if (effectId == 233) {
               frame = 4;
            } else if (effectId == 234) {
               frame = 5;
            } else if (effectId == 235) {
               frame = 6;
            } else if (effectId == 577) {
               frame = 7;
            } else if (effectId == 611) {
               frame = 24;
            } else {
               frame = 0;
            }

            SysUtil.logError("con song >>>" + (int)effectId + " frame " + frame);
            GameScreen.addEffectFull((short)127, frame, unit.x, unit.y, targetId, targetType, (byte)0, unit);
            break;
         }
         case 13: {
            short targetId = reader.input().readShort();
            byte targetType = reader.input().readByte();
            short effectId = reader.input().readShort();
            // These are the same ids as in case 12 with frames shifted by 10, so 181 gives 11. The
            // exception is 611, which gives 24 in both cases, and unknown ids fall back to 10.
            int frame;
            if (effectId == 180) {
               frame = 10;
            } else if (effectId == 181) {
               frame = 11;
            } else if (effectId == 182) {
               frame = 12;
            } else if (effectId == 193) {
               frame = 13;
            } else if (effectId == 233) {
               frame = 14;
            } else if (effectId == 234) {
               frame = 15;
            } else if (effectId == 235) {
               frame = 16;
            } else if (effectId == 577) {
               frame = 17;
            } else if (effectId == 611) {
               frame = 24;
            } else {
               frame = 10;
            }

            SysUtil.logError("con song fali >>>" + (int)effectId + " frame " + frame);
            GameScreen.addEffectFull((short)127, frame, unit.x, unit.y, targetId, targetType, (byte)0, unit);
            break;
         }
         case 14:
            GameScreen.addEffectWithId((short)130, 0, unit.x, unit.y, unitId, unitType, (byte)0, unit, value);
            break;
         case 15:
            GameScreen.addEffectWithId((short)131, 0, unit.x, unit.y, unitId, unitType, (byte)0, unit, value);
            break;
         case 16: {
            SysUtil.logError("readMessage Eff_choang");
            short clanId = reader.input().readShort();

            // Cases 16 to 18 act on every side-0 player rather than on the unit. Here, players
            // outside the given clan, including those with no clan, get update 1 with the value.
            for(int i = 0; i < GameScreen.players.size(); ++i) {
               Unit player = (Unit)GameScreen.players.get(i);
               if (player.side == 0) {
                  ClanMember clan = player.clan;
                  if (clan == null || clanId != clan.clanId) {
                     player.applyUpdate((short)1, value);
                     GameScreen.addEffectWithId((short)149, 0, player.x, player.y, player.id, player.side, (byte)0, player, value);
                  }
               }
            }
            break;
         }
         case 17: {
            short clanId = reader.input().readShort();

            for(int i = 0; i < GameScreen.players.size(); ++i) {
               Unit player = (Unit)GameScreen.players.get(i);
               byte side = player.side;
               if (side == 0) {
                  ClanMember clan = player.clan;
                  if (clan == null || clan.clanId != clanId) {
                     GameScreen.addEffectWithId((short)151, 0, player.x, player.y, player.id, side, (byte)0, player, value);
                     // Integer division, so a value of 250 shows 25 and a value of 9 shows 0.
                     GameScreen.addEffectWithId((short)150, 0, player.x, player.y, player.id, player.side, (byte)0, player, value / 10);
                  }
               }
            }
            break;
         }
         case 18: {
            short clanId = reader.input().readShort();

            // This is the opposite filter from cases 16 and 17: only members of the given clan are
            // affected, and players with no clan are skipped.
            for(int i = 0; i < GameScreen.players.size(); ++i) {
               Unit player = (Unit)GameScreen.players.get(i);
               byte side = player.side;
               if (side == 0) {
                  ClanMember clan = player.clan;
                  if (clan != null && clan.clanId == clanId) {
                     GameScreen.addEffectWithId((short)151, 1, player.x, player.y, player.id, side, (byte)0, player, value);
                     player.applyUpdate((short)11, value);
                  }
               }
            }
            break;
         }
         case 19:
            GameScreen.addEffectChecked((short)80, 0, unit.x, unit.y - unit.height / 2, (byte)0, null);
            // The displayed amount is a tenth of the value, truncated.
            GameScreen.addEffectWithId((short)152, 0, unit.x, unit.y, unitId, unitType, (byte)0, unit, value / 10);
            break;
         case 20:
            // Cases 20, 23 and 25 return to the gameplay root for any unit, but only from the main
            // or field screen. Case 1 does this only for the local player.
            if (MainGameView.currentWindow == MainGameView.screenMain || MainGameView.currentWindow == MainGameView.screenField) {
               MainGameView.gameplayScreen.openRoot();
            }

            GameScreen.addEffectFull((short)153, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         case 21:
            GameScreen.addEffectWithId((short)156, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit, value);
            break;
         case 22:
            GameScreen.addEffectFull((short)159, 0, unit.x, unit.y, unit.id, unit.side, (byte)unit.effectLevel, unit);
            break;
         case 23:
            if (MainGameView.currentWindow == MainGameView.screenMain || MainGameView.currentWindow == MainGameView.screenField) {
               MainGameView.gameplayScreen.openRoot();
            }

            GameScreen.addEffectFull((short)158, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         case 24:
            GameScreen.addEffectFull((short)162, 0, unit.x, unit.y - 2, unit.id, unit.side, (byte)0, unit);
            break;
         case 25:
            if (MainGameView.currentWindow == MainGameView.screenMain || MainGameView.currentWindow == MainGameView.screenField) {
               MainGameView.gameplayScreen.openRoot();
            }

            GameScreen.addEffectFull((short)178, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         default:
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void messageRoomInfo(MessageReader reader) {
      try {
         byte roomType = reader.input().readByte();
         // The extra short is on the wire only when roomType is 21. hideExtra clears it to -1 only
         // after it has been read, so the following strings still line up.
         short extraId = roomType == 21 ? reader.input().readShort() : -1;
         if (GameScreen.hideExtra) {
            extraId = -1;
         }

         String title = reader.input().readUTF();
         String description = reader.input().readUTF();
         // The count is a signed byte. A negative value makes the array allocation throw, and the
         // catch below drops the packet.
         byte count = reader.input().readByte();
         Actor[] members = new Actor[count];

         for(int i = 0; i < count; ++i) {
            byte kind = reader.input().readByte();
            String name = reader.input().readUTF();
            short look = reader.input().readShort();
            int speed = reader.input().readInt();
            byte level = reader.input().readByte();
            // Member ids are their positions in the list, 0 to count minus 1.
            members[i] = new Actor((short)i, kind, name, 0, 0, look, level);
            members[i].speed = speed;
         }

         BattleScreen2 screen = new BattleScreen2();
         Unit group;
         // Types 24 and 23 add a group actor at the local player's position that holds the
         // members, with look 326 or 325. Type 22 only stores the team list without switching
         // screens, and every other type opens a battle screen.
         if (roomType == 24) {
            group = new Actor((short)-1, (byte)4, GameStrings.teamName, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, (short)326, (byte)4);
            group.subUnits = members;
            GameScreen.addPlayer(group);
         } else if (roomType == 23) {
            group = new Actor((short)-1, (byte)4, GameStrings.teamName, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, (short)325, (byte)4);
            group.subUnits = members;
            GameScreen.addPlayer(group);
         } else if (roomType == 22) {
            screen.showTeamList(roomType, title, description, members, extraId, GameScreen.mainPlayer);
            MainGameView.battle = screen;
         } else {
            screen.startBattle(roomType, title, description, members, extraId);
            MainGameView.setScreen(screen);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void messageAllUserInfo(MessageReader reader) {
      try {
         String user = reader.input().readUTF();
         String password = reader.input().readUTF();
         // The login form is filled before the message box shows the same user and password.
         MainGameView.loginMenu.showLogin(user, password);
         GameMidlet.i("MAIN_frist_login");
         MainGameView.showMessage(GameStrings.loginTitle + "\n" + GameStrings.userLabel + ": " + user + "\n" + GameStrings.passLabel + ": " + password);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void messageUnitDown(MessageReader reader) {
      try {
         short unitId = reader.input().readShort();
         byte unitType = reader.input().readByte();
         Unit unit = Unit.findById(unitId, unitType);
         // The local player is never marked down by this packet. Any other unit is marked once and
         // given pending action 2.
         if (unit == GameScreen.mainPlayer) {
            return;
         }

         if (unit != null && !unit.flagged) {
            unit.flagged = true;
            unit.pendingAction = 2;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

}
