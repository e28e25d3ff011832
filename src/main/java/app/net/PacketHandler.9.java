package app.net;

import app.core.NamedList;
import app.core.SysUtil;
import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.BaseTab;
import app.ui.CommandMenu;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.ShopTab;
import app.ui.ShopTab2;
import app.ui.UnitPanel;
import app.ui.UpgradePanel;

import com.silvershield.haitacVN.GameMidlet;
import game.ClassInfo;
import game.GameStrings;
import game.GameUi;
import game.Mover;
import game.buff.ActionRequest;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.ClanMember;
import game.entity.Gem;
import game.entity.Index;
import game.entity.ItemTemplate;
import game.entity.MainItem;
import game.entity.Notice;
import game.entity.Player;
import game.entity.SpriteData;
import game.entity.TimedItem;
import ui2.DungeonListScreen;
import ui2.GameScreen;
import ui2.ScreenUpgrade;
import ui2.TabScreen;

/**
 * Handles incoming packets. Each method reads fields in exact wire order, and any exception drops
 * the rest of the packet, printed in some handlers and silently ignored in others.
 */
public class PacketHandler extends GameUi {

    public static MenuItem2 dialogPanel;
    public static MenuItem2 bagPanel;
    public static MenuItem2 sidePanel;
    public static byte pendingMode;
    public static boolean pendingDirect;
    public static short pendingItemId;
    public static short actionTargetId;
    public short currentSlotCount = 0;
    public static short lastPacketId = -1;
    public static int selectedIndex = -1;
    public MessageReader currentPacket = null;

    public void receiveShopItems(MessageReader message) {
        try {
            byte tabId = message.stream().readByte();
            String shopName = message.stream().readUTF();
            byte category = message.stream().readByte();
            short size = message.stream().readShort();
            SysUtil.logError("nhan shop day typeShop=" + tabId + " nameshop=" + shopName + " typeitem=" + category
                    + "  size=" + size);
            NamedList items = new NamedList();
            if (category == 4 || category == 8) {
                for (int i = 0; i < size; i++) {
                    MainItem o = readObject(message, true, category);
                    if (o != null) {
                        if (o.rowCount > 0) {
                            o.insertLine(GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix, (byte) 5);
                            items.add(o);
                        } else if (o.baseAttack > 0) {
                            o.insertLine(GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix, (byte) 5);
                            items.add(o);
                        } else {
                            items.add(o);
                        }
                    }
                }
            } else if (category == 3) {
                for (int i = 0; i < size; i++) {
                    MainItem item = readItemTemplate(message, true);
                    // Price type and price are read even when the item is null, so the next item
                    // starts at the right byte.
                    byte priceType = message.stream().readByte();
                    int price = message.stream().readInt();
                    if (item != null) {
                        item.rowCount = price;
                        String l = GameStrings.statPrefix + " " + item.rowCount + " " + (priceType == 0 ? GameStrings.countSuffix : GameStrings.statSuffix);
                        item.insertLine(l, (byte) 5);
                        items.add(item);
                    }
                }
            } else if (category == 7) {
                for (int i = 0; i < size; i++) {
                    MainItem itemCollection = readItem(message, true);
                    if (itemCollection != null) {
                        String string = itemCollection.rowCount > 0 ? GameStrings.statPrefix + " " + itemCollection.rowCount + " " + GameStrings.countSuffix : GameStrings.statPrefix + " " + itemCollection.baseAttack + " " + GameStrings.statSuffix;
                        itemCollection.insertLine(string, (byte) 5);
                        items.add(itemCollection);
                    }
                }
            } else if (category == 102) {
                for (int i = 0; i < size; i++) {
                    MainItem o = readGoodsInfo(message);
                    // Price and second value follow the goods data on the wire and must be read in
                    // this order.
                    o.rowCount = message.stream().readInt();
                    o.baseAttack = message.stream().readShort();
                    String l;
                    if (o.rowCount > 0) {
                        l = GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix;
                        o.insertLine(l, (byte) 5);
                    } else if (o.baseAttack > 0) {
                        l = GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix;
                        o.insertLine(l, (byte) 5);
                    } else {
                        // The item is in use when the player's slot of its type holds it
                        boolean inUse = false;
                        if (GameScreen.mainPlayer.equipSlots != null) {
                            for (int j = 0; j < GameScreen.mainPlayer.equipSlots.length; j++) {
                                // Only the slot whose index equals typeFlagB is compared. If
                                // equipSlots is null, the item falls through to the cannot-use
                                // hint.
                                if (j == o.typeFlagB) {
                                    if (o.baseSpeed == GameScreen.mainPlayer.equipSlots[j]) {
                                        o.insertLine(GameStrings.useHint, (byte) 4);
                                        o.subType = 1;
                                        inUse = true;
                                    }
                                }
                            }
                        }
                        if (!inUse) {
                            o.insertLine(GameStrings.cannotHint, (byte) 1);
                            o.subType = 1;
                        }
                    }
                    items.add(o);
                }

                BaseScreen baseScreen = BaseScreen.current();
                baseScreen.refresh();
            } else if (category == 103 || category == 108) {
                for (int i = 0; i < size; i++) {
                    // Category 108 compares against altSlot and the other categories against
                    // defaultSlot. The matching item gets subType 4 with the use hint.
                    short id = GameScreen.mainPlayer.defaultSlot;
                    if (category == 108) {
                        id = GameScreen.mainPlayer.altSlot;
                    }
                    MainItem o = readNpcInfo(message, category);
                    // Item 772 is shown as a single line under a fixed custom name.
                    if (o.itemId == 772) {
                        o.isSingleLine = true;
                        o.setDisplayText(GameStrings.customName);
                    }
                    // Price and second value follow the item data on the wire.
                    o.rowCount = message.stream().readInt();
                    o.baseAttack = message.stream().readShort();
                    String l;
                    if (o.rowCount > 0) {
                        l = GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix;
                        o.insertLine(l, (byte) 5);
                    } else if (o.baseAttack > 0) {
                        l = GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix;
                        o.insertLine(l, (byte) 5);
                    } else {
                        if (o.itemId == id) {
                            o.insertLine(GameStrings.useHint, (byte) 4);
                            o.subType = 4;
                        } else {
                            o.insertLine(GameStrings.cannotHint, (byte) 1);
                            o.subType = 1;
                        }
                    }
                    items.add(o);
                }
            } else if (category == 105) {
                for (int i = 0; i < size; i++) {
                    MainItem o = readRecipeInfo(message);
                    // Price, second value and level follow the recipe data in this order.
                    o.rowCount = message.stream().readInt();
                    o.baseAttack = message.stream().readShort();
                    o.level = message.stream().readByte();
                    String l;
                    if (o.rowCount > 0) {
                        l = GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix;
                        o.insertLine(l, (byte) 5);
                    } else if (o.baseAttack > 0) {
                        l = GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix;
                        o.insertLine(l, (byte) 5);
                    } else {
                        // These checks run only when rowCount and baseAttack are both not
                        // positive. -2 shows the blocked hint, and -1 sets subType 6 with the
                        // no-target hint.
                        if (o.rowCount == -2) {
                            l = GameStrings.blockedHint;
                            o.insertLine(l, (byte) 5);
                        } else if (o.rowCount == -1) {
                            o.insertLine(GameStrings.noTargetHint, (byte) 6);
                            o.subType = 6;
                        } else {
                            // Tab 114 never marks the default entry as usable.
                            if (o.subId == AutoPlayer.defaultSubId && tabId != 114) {
                                o.insertLine(GameStrings.useHint, (byte) 4);
                                o.subType = 4;
                            } else {
                                o.insertLine(GameStrings.cannotHint, (byte) 1);
                                o.subType = 1;
                            }
                        }
                    }
                    items.add(o);
                }
            } else if (category == 107) {
                for (int i = 0; i < size; i++) {
                    short id = message.stream().readShort();
                    short subId = message.stream().readShort();
                    String name = message.stream().readUTF();
                    String desc = message.stream().readUTF();
                    short rUse = message.stream().readShort();
                    MainItem o = new Gem(id, subId, name, desc, rUse);
                    String l;
                    if (o.rowCount > 0) {
                        l = GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix;
                        o.insertLine(l, (byte) 5);
                    } else if (o.baseAttack > 0) {
                        l = GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix;
                        o.insertLine(l, (byte) 5);
                    }
                    items.add(o);
                }
            } else if (category == 11) {
                for (int i = 0; i < size; i++) {
                    MainItem o = new MainItem();
                    o.subId = message.stream().readShort();
                    o.type = message.stream().readByte();
                    o.displayName = message.stream().readUTF();
                    o.itemId = message.stream().readShort();
                    String label = message.stream().readUTF();
                    o.isSingleLine = true;
                    o.setDisplayText(label);
                    items.add(o);
                }
            }
            // The tab screen is replaced only after every item has been read, so a read failure
            // above leaves the previous screen in place.
            MainGameView.tabScreen = new TabScreen(MenuPanel.panelX, (byte) 0);
            NamedList tabs = new NamedList();
            ShopTab buyTab = null;
            // Clan shop tab 110 puts the clan inventory tab first instead of the shared shop tab.
            if (tabId == 110) {
                MainGameView.tabScreen.hasBorder = true;
                MainGameView.clanShopTab = new ShopTab(GameStrings.shopTitle, AutoPlayer.clanInventoryList, (byte) 4, MenuPanel.panelX);
                MainGameView.clanShopTab.createTabButtons();
                buyTab = MainGameView.clanShopTab;
                tabs.add(buyTab);
            } else if (category == 107) {
                MainGameView.tabScreen.hasBorder = true;
            } else {
                tabs.add(MainGameView.shopTab);
            }
            BaseTab tab2 = null;
            // Tab 99 shows the chest command menu in place of the item list. tab2 stays null, so
            // the onActivate call below is skipped.
            if (tabId == 99) {
                MainGameView.shopTab.setTabType((byte) 2);
                CommandMenu menu = new CommandMenu(shopName, AutoPlayer.chestList, MenuPanel.panelX);
                menu.initCommands();
                tabs.add(menu);
                tab2 = null;
            } else {
                MainGameView.shopTab.setTabType((byte) 1);
                tab2 = new ShopTab2(shopName, items, tabId, MenuPanel.panelX);
                tabs.add(tab2);
            }
            MainGameView.tabScreen.setTabs(tabs);
            // Category 107 adds no leading tab, so the item tab is at index 0. Otherwise the shop
            // or clan tab sits at index 0 and the item tab at 1.
            if (category != 107) {
                MainGameView.tabScreen.activeTab = 1;
            } else {
                MainGameView.tabScreen.activeTab = 0;
            }
            MainGameView.tabScreen.openChild(MainGameView.gameScreen);
            if (tabId == 99) {
                MainGameView.tabScreen.mode = 0;
            } else {
                MainGameView.tabScreen.mode = 1;
            }
            MainGameView.tabScreen.selectActiveTab();
            // Only tab 101 gets an explicit onActivate after the active tab is selected.
            if (tabId == 101 && tab2 != null) {
                tab2.onActivate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Receive recipe list
    public void receiveRecipeList(MessageReader message) {
        try {
            String name = message.stream().readUTF();
            byte count = message.stream().readByte();
            // One extra slot is reserved so the core item always sits at index count, after the
            // count recipe ingredients.
            MainItem[] items = new MainItem[count + 1];
            for (byte i = 0; i < count; ++i) {
                short rate = message.stream().readShort();
                short displayRate = message.stream().readShort();
                byte type = message.stream().readByte();
                short id = message.stream().readShort();
                MainItem o = new MainItem(type, id, rate);
                o.maxCount = displayRate;
                items[i] = o;
                // The owned amount comes from the inventory copy when one is found. Otherwise the
                // ingredient keeps the count it was built with.
                MainItem find = MainItem.find(type, rate, AutoPlayer.inventoryList);
                if (find != null) {
                    o.count = find.count;
                }
            }
            int fee = message.stream().readInt();
            short successRate = message.stream().readShort();
            int bonus = message.stream().readInt();
            short coreRate = message.stream().readShort();
            short coreCount = message.stream().readShort();
            byte coreType = message.stream().readByte();
            short coreId = message.stream().readShort();
            // randomRate is the last field on the wire but the first argument to setBonusStats.
            byte randomRate = message.stream().readByte();
            MainItem core = new MainItem(coreType, coreId, coreRate);
            core.count = coreCount;
            items[count] = core;
            ScreenUpgrade.instance = new ScreenUpgrade((byte) 20, count);
            ScreenUpgrade.instance.setBonusStats(randomRate, fee, successRate, bonus);
            ScreenUpgrade.instance.setSlots(items);
            ScreenUpgrade.instance.titleText = name;
            ScreenUpgrade.instance.openChild(MainGameView.gameScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveDeferrable(MessageReader message) {
        try {
            // Mode and selected slot are reset before anything is read, so they hold their
            // defaults whether the packet is parsed now or deferred.
            pendingMode = 0;
            MainGameView.gameConfig.selectedSlot = MainGameView.gameConfig.defaultSlot;
            short size = message.stream().readShort();
            if (triggerMatchingAction(size)) {
                currentSlotCount = size;
                // A deferred packet is stored after its leading short has been read, so
                // currentSlotCount keeps that value and whoever resumes must continue from the
                // next field. pendingDirect is false here, marking a packet that came through the
                // readEnterMap path.
                currentPacket = message;
                pendingDirect = false;
                return;
            }
            this.readEnterMap(message, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveItemList(MessageReader message) {
        // Dead players are removed before parsing, so even a failed packet still clears them.
        GameScreen.removeDeadPlayers();
        try {
            byte size = message.stream().readByte();
            boolean isSkipMap = false;
            for (int i = 0; i < size; i++) {
                short id = message.stream().readShort();
                String name = message.stream().readUTF();
                String info = message.stream().readUTF();
                String imgName = message.stream().readUTF();
                short x = message.stream().readShort();
                short y = message.stream().readShort();
                byte type = message.stream().readByte();
                byte state = message.stream().readByte();
                byte width = message.stream().readByte();
                byte height = message.stream().readByte();
                byte direction = message.stream().readByte();
                ItemTemplate autoPlayer = new ItemTemplate(name, info, id, x, y, width, height, direction);
                autoPlayer.category = type;
                autoPlayer.description = imgName;
                autoPlayer.rarity = state;
                if (direction == 0) {
                    // Java evaluates arguments left to right, so the first byte read is the first
                    // argument to setSize. Swapping them into locals must keep that order.
                    autoPlayer.setSize(message.stream().readByte(), message.stream().readByte());
                } else {
                    autoPlayer.setSpriteX(message.stream().readShort());
                    autoPlayer.setSpriteY(message.stream().readShort());
                    // Sprites default to 52 by 26, and the height becomes 100 in game mode 4.
                    autoPlayer.spriteWidth = 52;
                    autoPlayer.spriteHeight = 26;
                    if (GameConfig.gameMode == 4) {
                        autoPlayer.spriteHeight = 100;
                    }
                    byte slotCount = message.stream().readByte();
                    short[] ids = new short[slotCount];
                    for (int j = 0; j < slotCount; ++j) {
                        ids[j] = -1;
                    }
                    // Each slot starts with a flag byte, and a short id follows only when the flag
                    // is 1. Slots without an id stay at -1.
                    for (int j = 0; j < slotCount; ++j) {
                        if (message.stream().readByte() == 1) {
                            ids[j] = message.stream().readShort();
                        }
                    }
                    autoPlayer.setSlotIds(ids);
                }
                // Entries are added hidden but marked ready, and finishLoad runs only after the
                // entry is in the game screen.
                autoPlayer.visible = false;
                autoPlayer.ready = true;
                GameScreen.addPlayer(autoPlayer);
                autoPlayer.finishLoad();
                // Type 98 advances the current screen at most once per packet, however many
                // type-98 entries arrive.
                if (type == 98) {
                    if (!isSkipMap) {
                        isSkipMap = true;
                        BaseScreen baseScreen = BaseScreen.current();
                        baseScreen.advance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveEquipSet(MessageReader message) {
        try {
            Player p = new Player();
            p.name = message.stream().readUTF();
            p.hp = message.stream().readInt();
            p.maxHp = message.stream().readInt();
            p.mp = message.stream().readInt();
            p.maxMp = message.stream().readInt();
            p.level = message.stream().readShort();
            p.job = message.stream().readShort();
            p.setSpriteX(message.stream().readShort());
            p.setSpriteY(message.stream().readShort());
            short clanId = message.stream().readShort();
            // Clan role and name are present on the wire only when clanId is not negative.
            if (clanId >= 0) {
                ClanMember member = new ClanMember();
                p.clanInfo = member;
                member.clanId = clanId;
                member.clanRole = message.stream().readShort();
                String name = GameMidlet.formatText(message.stream().readUTF());
                p.clanInfo.clanName = name;
            }
            byte wcount = message.stream().readByte();
            SysUtil.logError("size " + wcount);
            // Slots default to -1 so unworn positions stay marked empty. Worn ones take the short
            // that follows the item.
            short[] mWear = new short[wcount];
            for (int i = 0; i < mWear.length; ++i) {
                mWear[i] = -1;
            }
            for (int i = 0; i < wcount; ++i) {
                byte isWear = message.stream().readByte();
                if (isWear == 1) {
                    TimedItem item = readItemTemplate(message, false);
                    // Worn items are keyed by the slot index as a string, for example "0" for the
                    // first slot.
                    p.wearSlots.put(i + "", item);
                    mWear[i] = message.stream().readShort();
                }
                SysUtil.logError("isWear " + isWear + " mWear " + i + " = " + mWear[i]);
            }
            p.setSlotIds(mWear);
            byte doi = message.stream().readByte();
            // The id is always read to stay aligned, but it becomes the weapon only when doi is 0.
            short id = message.stream().readShort();
            if (doi == 0) {
                p.weaponId = id;
            }
            p.fullSetFlag = message.stream().readByte();
            SysUtil.logError("fullset = " + p.fullSetFlag);
            MainGameView.setScreen(new UnitPanel(p));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveBuffList(MessageReader message) {
        try {
            byte isBuff = message.stream().readByte();
            // Ids follow only when the flag byte is 1, and each one is queued as an effect index.
            if (isBuff == 1) {
                short len = message.stream().readShort();
                for (int i = 0; i < len; ++i) {
                    short playerId = message.stream().readShort();
                    Index index = new Index(playerId);
                    GameScreen.effectQueue.add(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveDeferredMove(MessageReader message) {
        try {
            // Mode and selected slot are reset before anything is read, so they hold their
            // defaults whether the packet is parsed now or deferred.
            pendingMode = 0;
            MainGameView.gameConfig.selectedSlot = MainGameView.gameConfig.defaultSlot;
            short size = message.stream().readShort();
            if (triggerMatchingAction(size)) {
                currentSlotCount = size;
                // This packet came through the readEnterMapCached path, so pendingDirect is true.
                // The leading short is already consumed and kept in currentSlotCount.
                currentPacket = message;
                pendingDirect = true;
                return;
            }
            readEnterMapCached(message, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveQuestUpdate(MessageReader message) {
        try {
            byte cat = message.stream().readByte();
            // The packet id is stored for every category, including ones handled by no branch.
            lastPacketId = message.stream().readShort();
            if (cat == 0) {
                DungeonListScreen.highlighted = false;
                DungeonListScreen.dungeons.clear();
                String title = message.stream().readUTF();
                byte quantity = message.stream().readByte();
                for (int i = 0; i < quantity; i++) {
                    short dungeonId = message.stream().readShort();
                    ChatMessage chatMessage = new ChatMessage(dungeonId);
                    // The string is read before the short because arguments are evaluated left to
                    // right, which matches the field order.
                    chatMessage.setInfo(message.stream().readUTF(), message.stream().readShort(), (byte) 0, (byte) 0);
                    if (i == 0) {
                        chatMessage.priority = 1;
                        // Only the first entry gets priority 1, and the list is highlighted when
                        // that entry is the main player.
                        if (chatMessage.id == (GameScreen.mainPlayer.playerKey)) {
                            DungeonListScreen.highlighted = true;
                        }
                    }
                    DungeonListScreen.dungeons.add(chatMessage);
                }
                DungeonListScreen.instance = new DungeonListScreen((byte) -4, DungeonListScreen.dungeons, title);
                DungeonListScreen.instance.openChild(MainGameView.gameScreen);
            } else if (cat == 1) {
                short playerId = message.stream().readShort();

                if (DungeonListScreen.dungeons != null) {
                    for (int i = 0; i < DungeonListScreen.dungeons.size(); i++) {
                        ChatMessage chatMessage = (ChatMessage) DungeonListScreen.dungeons.get(i);
                        // Only the first entry with a matching id is marked, and the handler
                        // returns right after.
                        if (chatMessage.id == playerId) {
                            chatMessage.priority = 1;
                            return;
                        }
                    }
                }
            } else if (cat == 2) {
                String title = message.stream().readUTF();
                DungeonListScreen.dungeons.clear();
                // The game screen is closed only when another window is current.
                if (MainGameView.currentWindow != MainGameView.gameScreen) {
                    MainGameView.gameScreen.close();
                }
                MainGameView.showMessage(title);
            } else if (cat == 3) {
                short i = message.stream().readShort();
                if (DungeonListScreen.dungeons != null) {
                    for (int j = 0; j < DungeonListScreen.dungeons.size(); j++) {
                        ChatMessage chatMessage = (ChatMessage) DungeonListScreen.dungeons.get(j);
                        if (chatMessage.id == i) {
                            chatMessage.priority = 2;
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Receive skill
    public void receiveSkillCast(MessageReader message) {
        try {
            short id = message.stream().readShort();
            byte type = message.stream().readByte();
            SysUtil.logError("SkillSpec cat = " + type);
            NamedList attackers = new NamedList();
            NamedList pos = new NamedList();
            Player actor = Player.findByIdAndType(id, type);
            if (actor != null) {
                // A dead actor gets no new action, and the rest of the packet is left unread.
                if (actor.isDead()) {
                    return;
                }
                short skillId = message.stream().readShort();
                SpriteData attack = new SpriteData(actor.playerKey, actor.rebirthCount);
                short n = message.stream().readShort();
                byte loop = message.stream().readByte();
                // Skill 10014 only plays effect 0x45 on the actor and reads nothing further.
                if (skillId == 10014) {
                    GameScreen.addEffectFull((short) 0x45, 0, 0, 0, id, type, (byte) actor.skillRange, actor);
                    return;
                }
                // Skill 10016 skips two shorts, then plays effect 70 at each point that follows,
                // without queuing an action.
                if (skillId == 10016) {
                    message.stream().readShort();
                    message.stream().readShort();
                    byte size = message.stream().readByte();
                    for (int i = 0; i < size; i++) {
                        short x = message.stream().readShort();
                        short y = message.stream().readShort();
                        Mover t = new Mover(x, y);
                        GameScreen.addEffectFull((short) 70, 0, t.x, t.y, id, type, (byte) actor.skillRange, actor);
                    }
                    return;
                }
                // Loop values other than 0 and 2 are treated as 0.
                if (loop != 0 && loop != 2) {
                    loop = 0;
                }
                ActionRequest skillAttack = new ActionRequest((short) -1, skillId);
                skillAttack.configure((byte) 2, (short) 0, n);
                short targetId = message.stream().readShort();
                short targetType = message.stream().readShort();
                byte size = message.stream().readByte();
                // The point count is a signed byte, so a negative count adds no points.
                for (byte i = 0; i < size; i = (byte) (i + 1)) {
                    short x = message.stream().readShort();
                    short y = message.stream().readShort();
                    Mover t = new Mover(x, y);
                    pos.add(t);
                }
                skillAttack.setPath(targetId, targetType, pos, loop);
                attackers.add(attack);
                actor.replaceAction(skillAttack, attackers);

            }
        } catch (Exception e) {
        }
    }

    public void receiveCategoryList(MessageReader message) {
        try {
            byte iconCount = message.stream().readByte();
            ClassInfo[] listTemplateGroup = new ClassInfo[iconCount];
            for (int i = 0; i < iconCount; i++) {
                String name = message.stream().readUTF();
                short subicon = message.stream().readShort();
                short typeicon = message.stream().readShort();
                byte classCount = message.stream().readByte();
                Notice[] tempTypeItemObjs = new Notice[classCount];
                for (int j = 0; j < classCount; j++) {
                    byte typeitemObj = message.stream().readByte();
                    int costUpgrade = message.stream().readInt();
                    tempTypeItemObjs[j] = new Notice(typeitemObj, costUpgrade);
                }
                // The group's position in the packet becomes its byte id, for example 0 for the
                // first group.
                listTemplateGroup[i] = new ClassInfo((byte) i, subicon, typeicon, name, tempTypeItemObjs);
            }
            UpgradePanel.setUnits(listTemplateGroup);
        } catch (Exception e) {
        }
    }

    public void receiveItemName(MessageReader message) {
        try {

            short playerId = message.stream().readShort();
            byte byIsPet = message.stream().readByte();
            Player p = Player.findByIdAndType(playerId, byIsPet);
            // The name is read only when the player is found. A chat line is added only when
            // rebirthCount is 0.
            if (p != null) {
                String name = GameMidlet.formatText(message.stream().readUTF());
                p.noticeText = name;
                if (p.rebirthCount == 0) {
                    MainGameView.chatPanel.addMessage(
                            GameStrings.dialogLabel,
                            "",
                            p.name + ": " + name,
                            (byte) 1,
                            false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
