package app.net;

import app.core.GameImage;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.anim.Sprite;
import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.Carousel;
import app.ui.Command;
import app.ui.MenuItem;
import app.ui.MenuPanel;
import app.ui.MsgDialog;
import app.ui.ShopMenu;
import app.ui.ShopTab;
import app.ui.ShopTab2;

import com.silvershield.haitacVN.GameMidlet;

import game.Actor;
import game.GameStrings;
import game.GameUi;
import game.SaveQueueWorker;
import game.buff.ActionRequest;
import game.entity.ChatMessage;
import game.entity.Gem;
import game.entity.ImageCache;
import game.entity.MainItem;
import game.entity.Message;
import game.entity.Monster2;
import game.entity.Player;
import game.entity.Sign;

import ui2.CharListScreen;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.GameplayScreen;
import ui2.ItemListWindow;
import ui2.JourneyMenu;
import ui2.PagedItemScreen;
import ui2.TabScreen;
import ui2.UnitMenuScreen;

/*
 * Handlers that read incoming server packets and update the game screens.
 */
public class PacketHandler extends GameUi {
	public static Command cancelCommand;
	public static Command bagPanel;
	public static Command loginScreen;
	public static Command activeOption;
	public static short pendingItemId;
	public static byte[] blobData;
	public static int selectedIndex = -1;
	
	
	short[][] paletteA = new short[][]{
        {33,35,37}, 
        {15,29,122},
        {44,48,50}, 
        {51,53,55}, 
        {58,66,68}  
    };

	public void onSkillXp(MessageReader n) {
		try {
			Player player = Player.findPlayer(n.stream().readShort(), (byte) 0);
			// A missing or dead player ends handling before the xp value is read.
			if (player == null || player.isDead()) {
				return;
			}
			int xp = n.stream().readInt();
			// The main player's own xp text always shows. Other players' xp text shows only when
			// the view is not silent.
			if (!MainGameView.silent || player == GameScreen.mainPlayer) {
				GameScreen.addDamageText(xp + "xp", player.hp, player.mp - player.maxMp, (byte) 24);
			}
			if (player == GameScreen.mainPlayer && GameScreen.xpSkillEnabled) {
				MainGameView.chatPanel.addMessage(GameStrings.xpTitle, "+XpSkill: ", "" + xp, (byte) 1, false);
			}
		} catch (Exception exception) {
			return;
		}
	}

	public void onRelayData(MessageReader n) {
		try {
			short code = n.stream().readShort();
			int length = n.stream().available();
			byte[] data = new byte[length];
			n.stream().read(data);
			// The image is queued for saving only when its code is already in the cache. It is
			// handed on to requestStringByCode either way.
			if (ImageCache.contains(code)) {
				SaveQueueWorker.saveQueue.add(new Actor(code, data));
			}
			requestStringByCode(GameImage.fromBytes(data, 0, length), code);
		} catch (Exception ex) {
		    ex.printStackTrace();
			return;
		}
	}

	public void onPlayerStats(MessageReader n) {
		try {
			if (n.stream().readByte() == 0) {
				GameScreen screen = MainGameView.currentScreen;
				// Cancel is disabled first and re-enabled only when both pageX and pageY read as
				// 0. Any other lead byte leaves the screen untouched.
				screen.canCancel = false;
				MainGameView.currentScreen.cursorX = n.stream().readShort();
				MainGameView.currentScreen.cursorY = n.stream().readShort();
				MainGameView.currentScreen.pageX = n.stream().readShort();
				MainGameView.currentScreen.pageY = n.stream().readShort();
				MainGameView.currentScreen.pageId = n.stream().readInt();
				GameScreen updated = MainGameView.currentScreen;
				if (updated.pageX == 0 && updated.pageY == 0) {
					updated.canCancel = true;
				}
			}
		} catch (Exception ex) {
			return;
		}
	}

	public void onServerNotice(MessageReader n) {
		try {
			String text = n.stream().readUTF();
			MsgDialog.addEffect(new Sprite(text, 0, 0, 7));
		} catch (Exception ex) {
			return;
		}
	}

	public void onItemList(MessageReader n) {
		try {
			byte action = n.stream().readByte();
			if (action == 0) {
				int flags= n.stream().readInt();
				byte timeFormat = n.stream().readByte();
				NamedList list = new NamedList();
				// timeFormat is the number of entries that follow, despite its name. A value of
				// zero or less gives an empty list.
				for (int i = 0; i < timeFormat; i++) {
					byte itemType = n.stream().readByte();
					ChatMessage item = new ChatMessage(itemType);
					int card= n.stream().readInt();
					byte carouselType = n.stream().readByte();
					short frameCount= n.stream().readShort();
					item.chatPanel = new Carousel(card, carouselType, frameCount);
					NamedList list2 = new NamedList();
					for (int j = 0; j < frameCount; j++) {
						// Arguments are read left to right, so the stream order per frame is a
						// string, a byte, two shorts, then a byte.
						list2.add(new MenuItem(n.stream().readUTF(), n.stream().readByte(), n.stream().readShort(), n.stream().readShort(), n.stream().readByte()));
					}
					item.chatPanel.frames = list2;
					list.add(item);
				}
				ItemListWindow.selectedPanel = new ItemListWindow(list, flags);
				(ItemListWindow.selectedPanel).openChild(MainGameView.currentScreen);
			} else if (action == 2) {
				byte id= n.stream().readByte();
				(ItemListWindow.selectedPanel).markPurchased(id);
			}
		} catch (Exception ex) {
            ex.printStackTrace();
			return;
		}
	}

	public void onNpcAction(MessageReader n) {
		try {
			byte action = n.stream().readByte();
			String message = n.stream().readUTF();
			// Only action 0 carries an appearance short after the message. Actions 1 and 2 just
			// show the message, and any other action returns without showing it.
			if (action == 0) {
				MainGameView.showMessage(message);
				short appearance= n.stream().readShort();
				ShopMenu.selectedItem = new MainItem((byte) 4, (short) -1, appearance);
				if (MainGameView.activeScreen == MainGameView.tabScreen) {
					ShopMenu.selectionDirty = true;
				}
			} else {
				if (action == 1) {
					if (MainGameView.activeScreen == MainGameView.tabScreen) {
						// Action 1 also closes back to the root when the tab screen is active,
						// then falls through to show the message.
						MainGameView.currentScreen.openRoot();
					}
				} else if (action != 2) {
					return;
				}
				MainGameView.showMessage(message);
			}
		} catch (Exception ex) {
			return;
		}
	}

	public void onDisconnect(MessageReader n) {
		// The connection is closed only once a character slot has been picked. The cleanup below
		// runs either way.
		if (CharListScreen.pickedSlot >= 0) {
			Network.getConnection().close((byte) 3);
		}
		GameMidlet.pauseAudio();
		GameMidlet.releaseResources();
		MsgDialog.keepAlive = false;
	}

	public void onDataBlob(MessageReader n) {
		try {
			// This takes every byte left in the packet and replaces any earlier blob.
			blobData = new byte[n.stream().available()];
			n.stream().read(blobData);
		} catch (Exception ex) {
            return;
		}
	}

	public void onMonsterList(MessageReader n) {
		try {
			byte mode = n.stream().readByte();
			NamedList list = new NamedList();
			// Modes 0 and 3 carry a list. Modes 1, 4 and 5 carry a single character, and any other
			// mode is ignored.
			if (mode == 0) {
				short count = n.stream().readShort();
				for (int i = 0; i < count; i++) {
					ChatMessage item = readCharacterInfo(n);
					item.priority = n.stream().readByte();
					list.add(item);
				}
				PagedItemScreen.current = new PagedItemScreen(mode, list);
				PagedItemScreen.current.openChild(MainGameView.currentScreen);
				// Loading is cleared only after the screen has been opened as a child.
				PagedItemScreen.current.loading = false;
			} else if (mode == 1) {
				onCharacterInfo(n,mode);
			} else {
				if (mode != 3) {
					if (mode == 4 || mode == 5) {
						onCharacterInfo(n,mode);
					}
					return;
				}
				short count = n.stream().readShort();
				for (int j = 0; j < count; j++) {
					ChatMessage item = readCharacterInfo(n);
					item.text = n.stream().readUTF();
					item.kind = n.stream().readByte();
					item.level = n.stream().readByte();
					list.add(item);
				}
				PagedItemScreen.current = new PagedItemScreen(mode, list);
				PagedItemScreen.current.openChild(MainGameView.currentScreen);
				PagedItemScreen.current.loading = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	public void onBadgeShopAction(MessageReader n) {
		try {
			byte action = n.stream().readByte();
			
			System.out.println("action:" + action);
			SysUtil.logError("Shop huy hieu action = "+ action );
            if (action == 1)
            {
                short count = n.stream().readShort();
                NamedList list = new NamedList();
                for (int i = 0; i < count; i++)
                {
                    short id = n.stream().readShort();
                    String name = n.stream().readUTF();
                    String info = n.stream().readUTF();
                    short icon = n.stream().readShort();
                    MainItem item = new Sign(id, icon, name, info);
                    // A flag byte of 1 marks the badge as in use. It adds the label and sets
                    // subType to 1.
                    if (n.stream().readByte() == 1)
                    {
                        item.insertLine(GameStrings.inUseLabel, (byte)1);
                        item.subType = 1;
                    }
                    byte attrCount = n.stream().readByte();
                    for (int j = 0; j < attrCount; j++)
                    {
                        item.addAttrTyped((short)n.stream().readByte(), n.stream().readShort(), Message.TYPE_GOLD, (byte)1);
                    }
                    list.add(item);
                }

                MainGameView.tabScreen = new TabScreen(MenuPanel.panelX, (byte)(0));
                NamedList list2 = new NamedList();
                
                MainGameView.tabScreen.hasBorder = true;

                MainGameView.shopTab = new ShopTab(GameStrings.shopTitle, list, (byte)6, MenuPanel.panelX);
                MainGameView.shopTab.createTabButtons();
                list2.add(MainGameView.shopTab);
                MainGameView.tabScreen.setTabs(list2);

                MainGameView.tabScreen.selectedIndex = 0;
                // The badge list opens under the shop root, while action 0 opens under the current
                // screen.
                MainGameView.tabScreen.openChild(MainGameView.shopRoot);
                MainGameView.tabScreen.mode = 1;

            }
            else if (action == 0)
            {
                String info = n.stream().readUTF();
                short count = n.stream().readShort();
                NamedList list5 = new NamedList();
                for (int k = 0; k < count; k++)
                {
                    short id = n.stream().readShort();
                    String name = n.stream().readUTF();
                    String info2 = n.stream().readUTF();
                    short icon = n.stream().readShort();
                    String gioihan = n.stream().readUTF();
                    MainItem item = new Gem(id, icon, name, info2, (short)(0));
                    byte maxRow = n.stream().readByte();

                    for (int i = 0; i < maxRow; i++)
                    {
                        item.addAttrTyped((short)n.stream().readByte(), n.stream().readShort(), Message.TYPE_GOLD, (byte)1);
                    }
                    // The limit line is added only when the string is non-empty.
                    if(gioihan.length() > 0)
                    {
                        item.addLine(gioihan, (byte)(5));
                    }
                    {
                        // A positive row count takes precedence, and the attack line is used only
                        // when there are no rows.
                        if (item.rowCount > 0)
                        {
                            String s = GameStrings.prefixText + " " + item.rowCount + " " + GameStrings.rowSuffix;
                            item.insertLine(s, (byte)5);
                        }
                        else if (item.baseAttack > 0)
                        {
                            String s = GameStrings.prefixText + " " + item.baseAttack + " " + GameStrings.attackSuffix;
                            item.insertLine(s, (byte)5);
                        }

                    }

                    list5.add(item);
                }

                MainGameView.tabScreen = new TabScreen(MenuPanel.panelX, (byte)(0));
                NamedList list4 = new NamedList();
                MainGameView.tabScreen.hasBorder = true;

                MainGameView.shopTabMain.setTabType((byte)(1));

                ShopTab2 shopTab2= new ShopTab2(info, list5, (byte)107, MenuPanel.panelX);
                shopTab2.enabled = false;
                list4.add(shopTab2);

                MainGameView.tabScreen.setTabs(list4);
                MainGameView.tabScreen.selectedIndex = 0;

                MainGameView.tabScreen.openChild(MainGameView.currentScreen);

                MainGameView.tabScreen.mode = 1;
            }
            else if (action == 2)
            {
                short idIcon = n.stream().readShort();

                SysUtil.logError("action use idIcon "+ idIcon );
                MainGameView.shopTab.selectItemById(idIcon);
                return;
            }
            else if(action == 3)
            {
                 byte type = n.stream().readByte();
                 SysUtil.logError("Mo shop huy hieu type = "+ type );
                System.out.println("Type:"+type);
                 if (type == 0)
                 {
                    
                     short id = n.stream().readShort();
                     short img = n.stream().readShort();
                     byte isUse = n.stream().readByte();
                     short numhanh = n.stream().readShort() ;

                    SysUtil.logError("id num cat icon = "+ id +" , "+ img +" , "+ isUse +" , "+ numhanh );

                    MainItem item= new Gem(isUse, id, img, false);
                    item.itemId = numhanh;

                    JourneyMenu menu = new JourneyMenu();
                    JourneyMenu.instance = menu;
                    JourneyMenu.instance.item = item;
                    JourneyMenu.instance.openChild(MainGameView.currentScreen);

                 }
                 else if (type == 1)
                 {
                     GameHud.showSecondPanel = false;
                    
                     // Type 1 uses JourneyMenu.instance as set by an earlier type 0 packet.
                     // Without that packet, the access throws and is caught below.
                     JourneyMenu.instance.item.count = n.stream().readShort();

                     short potionId = n.stream().readShort();

                     SysUtil.logError("xu hanh trinh con lai = "+ JourneyMenu.instance.item.count );
                     System.out.println("icon:" + potionId);

                     System.out.println("xu hanh trinh con lai = "+ JourneyMenu.instance.item.count );

                    // A potionId of -1 means no gem, and then no isMain byte follows. Both
                    // branches play sound 48 and restart the animation at phase 1, tick 0.
                    if (potionId == -1)
                    {
                        JourneyMenu.instance.hasGem = false;
                
                        SoundPlayer.play(48, SoundPlayer.channel);

                        JourneyMenu.instance.phase = 1;
                        JourneyMenu.instance.tick = 0;

                    }
                    else
                    {
                        byte isMain = n.stream().readByte();
                        Gem gem = new Gem(isMain, (short)(-1), potionId, "", (byte)(0));
                        SysUtil.logError("potionNhan type "+ type + " icon "+ potionId );

                        JourneyMenu.instance.gem = gem;
                        JourneyMenu.instance.hasGem = true;

                        SoundPlayer.play(48, SoundPlayer.channel);

                        JourneyMenu.instance.phase = 1;
                        JourneyMenu.instance.tick = 0;

                    }
                 }
                 return;
            }
            else
            {
                return;
            }
			// Only actions 0 and 1 reach this line. Actions 2 and 3 return earlier, and any other
			// action returns without reading further.
			MainGameView.tabScreen.selectActiveTab();
		} catch (Exception ex) {
		    ex.printStackTrace();
			return;
		}
	}

	public void onObjectSpawn(MessageReader n) {
		try {
			if (!GameplayScreen.isRunning) {
				return;
			}
			short playerId = n.stream().readShort();
			short catId = n.stream().readShort();
			Player player = Player.findPlayer(playerId, (byte) 1);
			if (player != null) {
				player.highlighted = true;
			}
			// Java evaluates arguments left to right, so the two shorts are taken in stream order
			// after the two ids already read. A null monster drops the rest of the packet unread.
			Monster2 monster = Monster2.createMonster(playerId, n.stream().readShort(), n.stream().readShort(), catId);
			if (monster == null) {
				return;
			}
			monster.level = n.stream().readShort();
			monster.maxHp = n.stream().readInt();
			monster.hp = n.stream().readInt();
			short actionId = n.stream().readShort();
			monster.pendingAction = new ActionRequest(((short)(-1)), actionId);
			monster.speed = (short) n.stream().readShort();
			monster.facing = (byte) n.stream().readByte();
			monster.active = true;
			// The rank byte is optional and read only when bytes remain. A rank above zero is
			// appended to the name, so rank 3 gives the name plus the separator plus "3".
			if (n.stream().available() > 0) {
				monster.rank = (byte) n.stream().readByte();
				if (monster.rank > 0) {
					monster.name = monster.name + GameStrings.nameSeparator + monster.rank;
					monster.updateName();
				}
			}
			monster.monsterCatId = catId;
			GameScreen.addPlayer(monster);
			if (monster.aura > 0) {
				GameScreen.addEffectFull((short)32, 0, monster.posX, monster.posY, monster.effectDuration,
						monster.effectColor, (byte) monster.effectType, null);
			}
			// A monster that arrives dying with maxHp of zero or less is removed at once, with
			// deathTime 0, instead of being left on the field.
			if (monster.isDying()) {
				if (monster.maxHp <= 0) {
					monster.removed = true;
					monster.deathTime = 0L;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();

		}
	}

	public void onEnterWorld(MessageReader n) {
		try {
			GameplayScreen.autoScrollMode = 0;
			MainGameView.mainMenu.openRoot();
			GameConfig current = MainGameView.gameConfig;
			// This restores the saved config before the new world state is read.
			current.current = current.saved;
			GameScreen.clearOtherPlayers();
			MainGameView.mainMenu.menuMode = n.stream().readByte();
			// The mode is read here, in stream order, but applied last, after the player stats are
			// set and isRunning is true.
			byte mode = n.stream().readByte();
			(GameScreen.mainPlayer).target = null;
			(GameScreen.mainPlayer).hp = n.stream().readShort();
			(GameScreen.mainPlayer).mp = n.stream().readShort();
			(GameScreen.mainPlayer).experience = n.stream().readInt();
			(GameScreen.mainPlayer).money = n.stream().readInt();
			(GameScreen.mainPlayer).attackPower = n.stream().readInt();
			(GameScreen.mainPlayer).defensePower = n.stream().readInt();
			GameplayScreen.fadeStyle = n.stream().readByte();
			GameplayScreen.fadeDuration = (short) n.stream().readShort();
			GameplayScreen.isRunning = true;
			MainGameView.currentScreen.changeMode(mode);
		} catch (Exception ex) {
            return;
		}
	}

	public void onCharacterInfo(MessageReader n, byte mode) {
		try {
			short id = n.stream().readShort();
			ChatMessage item = new ChatMessage(id);
			item.sprite = new Player();
			item.sprite.name = n.stream().readUTF();
			item.sprite.power = n.stream().readInt();
			item.sprite.speed = (short) n.stream().readShort();
			short left = n.stream().readShort();
			short top = n.stream().readShort();
			byte count = n.stream().readByte();
			short[] values = new short[(byte) count];
			for (byte i = 0; i < count; i = (byte) (i + 1)) {
				values[i] = (short) n.stream().readShort();
			}
			// Indexes 0, 1, 3 and 5 are read, so the packet must carry at least six values. With
			// fewer, the index throws, the trace is printed and no unit screen opens.
			item.setFrameAndBounds(left, top, values[1], values[3], values[5], values[0]);
			if (mode == 4 || mode == 5) {
				item.kind = (byte) n.stream().readByte();
			}
			if (mode == 5) {
				item.level = (byte) n.stream().readByte();
			}
			UnitMenuScreen.instance = new UnitMenuScreen(mode, item);
			(UnitMenuScreen.instance).openChild(MainGameView.currentScreen);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
