package app.net;

import app.anim.SkillAnimation;
import app.core.NamedList;
import app.core.SysUtil;
import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.Command;
import app.ui.MenuPanel;
import app.ui.ShopMenu;
import app.ui.ShopTab;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.BuffItem;
import game.entity.CacheManager;
import game.entity.ChatMessage;
import game.entity.ClanMember;
import game.entity.Gem;
import game.entity.Inventory;
import game.entity.MainItem;
import game.entity.MonsterTemplate;
import game.entity.Player;
import game.entity.SpawnInfo;
import game.entity.TargetRef;
import ui2.AuctionScreen;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.JourneyScreen;
import ui2.ScreenUpgrade;
import ui2.SplitScreen;
import ui2.TabScreen;

/**
 * Reads messages sent by the server and applies them to the client's game state.
 */
public class PacketHandler extends GameUi {
    public static Command cancelCommand;
    public static Command bagPanel;
    public static short pendingItemId;
    public static int selectedIndex = -1;
    public static byte lastType = -1;
    public static String dialogTitle = "";

    short[][] paletteA = new short[][]{{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    short[][] paletteB = new short[][]{{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    short[][] paletteC = new short[][]{{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};

    public void handleServerCommand(MessageReader msg) {
        // Any read failure is swallowed here. A short payload leaves that case's array allocated
        // but only partly filled, and earlier messages are unaffected.
        try {
            // The first byte selects the payload layout. Values with no case are dropped without
            // reading the rest.
            byte command = msg.stream().readByte();
            // One counter serves every case. Only one case runs per message, so it always starts
            // at 0 where it is used. Case 19 runs its first loop on its own index, which leaves
            // this one at 0 for the second loop.
            int i = 0;
            switch (command) {
                case 2:
                    readSetupPacket(msg);
                    break;
                case 3:
                    readItemListPacket(msg);
                    break;
                case 4: {
                    // Counts in this reader are signed bytes, so they allow 0 to 127 entries. A
                    // byte above 127 reads as negative, the array allocation throws, and the catch
                    // drops the message.
                    byte count = msg.stream().readByte();
                    GameConfig.extraBytes = new byte[count];
                    for (; i < count; i++) {
                        GameConfig.extraBytes[i] = msg.stream().readByte();
                    }
                    break;
                }
                case 5:
                case 23:
                    readCharDataPacket(msg);
                    break;
                case 6:
                    readNameMapPacket(msg);
                    break;
                case 7:
                    readPotionQuestPacket(msg);
                    break;
                case 8:
                    ShopTab.upgradeCostFactor = msg.stream().readShort();
                    ShopTab.maxUpgradeCost = msg.stream().readShort();
                    ShopTab.unitPrice = msg.stream().readShort();
                    break;
                case 9:
                    readItemMapPacket(msg);
                    break;
                case 10: {
                    byte count = msg.stream().readByte();
                    GameConfig.extraShorts = new short[count];
                    for (; i < count; i++) {
                        GameConfig.extraShorts[i] = msg.stream().readShort();
                    }
                    break;
                }
                case 11: {
                    byte count = msg.stream().readByte();
                    for (; i < count; i++) {
                        MainItem monsterTemplate = new MonsterTemplate(msg.stream().readByte(), msg.stream().readUTF(), msg.stream().readByte(), msg.stream().readByte(),
                                msg.stream().readInt(), msg.stream().readShort(), msg.stream().readByte());
                        // Keyed by the template's subId as text. A repeated id replaces the
                        // earlier template.
                        MainItem.textCache.put("" + monsterTemplate.subId, monsterTemplate);
                    }
                    // Set only after every template is read, so a payload that fails midway leaves
                    // the flag unchanged.
                    Network.ready = true;
                    break;
                }
                case 12:
                    readUpgradeSavePacket(msg);
                    break;
                case 13: {
                    byte count = msg.stream().readByte();
                    GameConfig.shortRows = new short[count][];
                    for (int row = 0; row < count; row++) {
                        // Each row is fixed at six shorts, so the payload must carry count × 6
                        // shorts. For example, 3 rows take 18 shorts, which is 36 bytes.
                        GameConfig.shortRows[row] = new short[6];
                        for (int col = 0; col < GameConfig.shortRows[row].length; col++) {
                            GameConfig.shortRows[row][col] = msg.stream().readShort();
                        }
                    }
                    break;
                }
                case 15:
                    handleMonsterData(msg);
                    break;
                case 17:
                    // Stores server time minus local time. Server 10,000 with local 9,400 gives
                    // 600, so adding the offset to the local time yields server time.
                    MainGameView.serverTimeOffset = msg.stream().readLong() - MainGameView.currentTime;
                    break;
                case 18:
                    readPotionData(msg, (byte) 8);
                    break;
                case 19: {
                    byte bonusCount = msg.stream().readByte();
                    ScreenUpgrade.bonusRates = new short[bonusCount];
                    for (int j = 0; j < bonusCount; j++) {
                        ScreenUpgrade.bonusRates[j] = msg.stream().readShort();
                    }
                    byte costCount = msg.stream().readByte();
                    ScreenUpgrade.levelCosts = new short[costCount];
                    for (; i < costCount; i++) {
                        ScreenUpgrade.levelCosts[i] = msg.stream().readShort();
                    }
                    break;
                }
                case 21:
                    // Only 0 gives no offset. Any other byte gives 12.
                    if (msg.stream().readByte() == 0) {
                        GameScreen.menuYOffset = 0;
                    } else {
                        GameScreen.menuYOffset = 12;
                    }
                    // Labels are laid out again and the UI is reset after the offset changes, so
                    // both use the new value.
                    GameHud.layoutLabels();
                    GameScreen.gameUi.reset();
                    break;
                case 22: {
                    // Only 1, 0 and 2 change state, each touching a different field. Other values
                    // are ignored.
                    byte flag = msg.stream().readByte();
                    if (flag == 1) {
                        GameScreen.flagOn = true;
                        break;
                    }
                    if (flag == 0) {
                        GameScreen.flagOff = false;
                        break;
                    }
                    if (flag == 2) {
                        GameScreen.flagBoth = true;
                    }
                    break;
                }
                case 25:
                    readPotionData(msg, (byte) 4);
                    break;
                case 26: {
                    // Set before the strings are read, so it is true even if reading fails
                    // partway.
                    Network.listLoaded = true;
                    byte count = msg.stream().readByte();
                    for (; i < count; i++) {
                        String str = msg.stream().readUTF();
                        // Keys are the positions "0", "1" and so on, in the order sent.
                        MainItem.detailCache.put("" + i, str);
                    }
                    break;
                }
                case 27:
                    // Only the value 1 turns the flag on. Any other byte turns it off.
                    if (msg.stream().readByte() == 1) {
                        GameScreen.sessionFlag = true;
                        break;
                    }
                    GameScreen.sessionFlag = false;
                    break;
                case 28:
                case 29:
                    readPotionDataLegacy(msg, (byte) 4);
                    break;
                case 30: {
                    byte count = msg.stream().readByte();
                    GameStrings.labels = new String[count];
                    for (; i < count; i++) {
                        GameStrings.labels[i] = msg.stream().readUTF();
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public void readObjectStatus(MessageReader msg) {
        try {
            Player player = Player.getOrCreate(msg.stream().readShort(), (byte) 0);
            if (player != null) {
                player.dirState = msg.stream().readByte();
                player.pathX = msg.stream().readShort();
                player.pathY = msg.stream().readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readSessionStats(MessageReader msg) {
        try {
            GameConfig.statA = msg.stream().readInt();
            GameConfig.statB = msg.stream().readInt();
        } catch (Exception e) {
        }
    }

    public ChatMessage readCharacterInfo(MessageReader msg) {
        // Stays null if the first read fails. A later failure returns the message partly filled.
        ChatMessage chatMessage = null;
        try {
            chatMessage = new ChatMessage(msg.stream().readShort());
            // An exact name match with the main player marks the message visible. The main player
            // and its name must be set; otherwise the catch returns the message with only its id
            // and name.
            if ((chatMessage.name = msg.stream().readUTF()).compareTo(GameScreen.mainPlayer.name) == 0) {
                chatMessage.visible = true;
            }
            if (chatMessage.sprite == null) {
                chatMessage.sprite = new Player();
            }
            chatMessage.sprite.uid = msg.stream().readInt();
            chatMessage.sprite.name = msg.stream().readUTF();
            chatMessage.sprite.rank = msg.stream().readShort();
            chatMessage.setBounds(msg.stream().readShort(), msg.stream().readShort(), msg.stream().readShort());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    public void readObjectUpdate(MessageReader msg) {
        try {
            short id;
            byte command = msg.stream().readByte();
            Player player;
            byte x;
            byte y;
            // Sub-command 0 hands the rest of the message to the animation loader. 1 is a full
            // update, 2 changes only the image, and other values are ignored.
            if (command != 0) {
                if (command != 1) {
                    if (command == 2) {
                        id = msg.stream().readShort();
                        short image = msg.stream().readShort();
                        player = GameScreen.findPlayerById(id);
                        if (player != null) {
                            player.setValue(image);
                        }
                    }
                } else {
                    // id and image are read before the lookup, so the stream stays in step even
                    // when no player matches.
                    id = msg.stream().readShort();
                    short image = msg.stream().readShort();
                    int nameColor = msg.stream().readInt();
                    x = msg.stream().readByte();
                    y = msg.stream().readByte();
                    player = GameScreen.findPlayerById(id);
                    if (player != null) {
                        player.applyUpdate(image, nameColor, x, y);
                    }
                }
            } else {
                // available() sizes the buffer to everything left in the stream, so nothing can
                // follow this payload.
                byte[] abyte = new byte[msg.stream().available()];
                msg.stream().read(abyte);
                SkillAnimation.loadEntry(abyte, true);
            }
        } catch (Exception e) {
        }
    }

    public void readObjectState(MessageReader msg) {
        try {
            Player player = Player.getOrCreate(msg.stream().readShort(), (byte) 0);
            if (player != null) {
                // Mode starts at 0, so states above 10 leave it at 0. The mapping is: 1 gives 6, 2
                // or 3 gives 1, above 10 gives 0, and any other value up to 10 (including 0 and
                // negatives) gives 4.
                player.mode = 0;
                // stateTime comes before the state byte and is stored even when the state leaves
                // mode at 0.
                player.stateTime = msg.stream().readInt();
                byte state = msg.stream().readByte();
                int mode;
                if (state == 1) {
                    mode = 6;
                } else {
                    if (state == 2 || state == 3) {
                        player.mode = 1;
                        return;
                    }
                    if (state > 10) {
                        return;
                    }
                    mode = 4;
                }
                player.mode = (byte) mode;
            }
        } catch (Exception e) {
        }
    }

    public void readLastCommand(MessageReader msg) {
        try {
            lastType = msg.stream().readByte();
            dialogTitle = msg.stream().readUTF();
        } catch (Exception e) {
        }
    }

    public void readItemGroup(MessageReader msg) {
        try {
            short groupId = msg.stream().readShort();
            // The slot count comes from one byte. Each slot then takes a short and two bytes, so 4
            // bytes per slot.
            Inventory group = new Inventory(msg.stream().readByte());
            for (int i = 0; i < group.slots.length; i++) {
                group.slots[i] = new SpawnInfo();
                group.slots[i].x = msg.stream().readShort();
                group.slots[i].kind = msg.stream().readByte();
                group.slots[i].index = msg.stream().readByte();
            }
            // Keyed by group id as text. A new group with the same id replaces the cached one.
            CacheManager.cache.put("" + groupId, group);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readInfoText(MessageReader msg) {
        try {
            short playerId = msg.stream().readShort();
            String info = msg.stream().readUTF();
            Gem.entries.put("" + playerId, info);
            Gem.store(playerId, info);
        } catch (Exception e) {
        }
    }

    public void readChestUpdate(MessageReader msg) {
        // Code 99 sends this through the chest branches of readItemUpdate: timeA and timeB in
        // action 3, and slotLevel in action 6.
        readItemUpdate(msg, AutoPlayer.chestList, (byte) 99);
        SysUtil.logError("update_Chest size vec = " + AutoPlayer.chestList.size());
    }

    public void readMapAndItems(MessageReader msg) {
        try {
            byte action = msg.stream().readByte();
            SysUtil.logError("Hanh_Trinh>>>>>>>>>>> action=" + action);
            // Actions 1 to 3 edit SplitScreen.current, which action 0 creates. Without it they
            // throw and the error is printed.
            switch (action) {
                case 0: {
                    short mapId = msg.stream().readShort();
                    String title = msg.stream().readUTF();
                    byte sizeItem = msg.stream().readByte();
                    SysUtil.logError("minimap=" + mapId + " size=" + sizeItem + " ten map=" + title);
                    NamedList vitem = new NamedList();
                    for (byte b = 0; b < sizeItem; b++) {
                        String name = msg.stream().readUTF();
                        byte itemType = msg.stream().readByte();
                        short itemId = msg.stream().readShort();
                        // This layout has an extra byte between id and icon, and it is skipped.
                        // Action 1 entries carry no such byte.
                        msg.stream().readByte();
                        short iconId = msg.stream().readShort();
                        MainItem item = new Gem(itemType, itemId, iconId, "", (byte) 0);
                        item.displayName = name;
                        item.setText(item.lastText = msg.stream().readUTF());
                        vitem.add(item);
                        SysUtil.logError("item " + itemId + " icon " + iconId + " info " + item.lastText);
                    }
                    SplitScreen screenS = new SplitScreen((byte) 21, -1);
                    SplitScreen.current = screenS;
                    screenS.items = vitem;
                    screenS.buildLayout();
                    SplitScreen.current.selectedCommand = mapId;
                    SplitScreen.current.statusText = title;
                    SplitScreen.current.show(MainGameView.rootWindow);
                    break;
                }
                case 1: {
                    byte idx = msg.stream().readByte();
                    SysUtil.logError("size=" + idx);
                    NamedList vitem = new NamedList();
                    for (byte b = 0; b < idx; b++) {
                        String title = msg.stream().readUTF();
                        byte itemType = msg.stream().readByte();
                        short itemId = msg.stream().readShort();
                        short iconId = msg.stream().readShort();
                        MainItem item = new Gem(itemType, itemId, iconId, "", (byte) 0);
                        item.displayName = title;
                        item.setText(item.lastText = msg.stream().readUTF());
                        vitem.add(item);
                    }
                    SplitScreen.current.actionList = vitem;
                    // An empty list clears the first upgrade slot. Otherwise the first item is
                    // placed there.
                    if (idx == 0) {
                        ScreenUpgrade.upgradeSlots[0] = null;
                    } else {
                        ScreenUpgrade.upgradeSlots[0] = (MainItem) vitem.get(0);
                    }
                    SplitScreen.current.refreshNextButton();
                    break;
                }
                case 2: {
                    short removeId = msg.stream().readShort();
                    SysUtil.logError("xoa da id = " + removeId);
                    SplitScreen.current.removeItemById(removeId);
                    break;
                }
                case 3: {
                    String title = msg.stream().readUTF();
                    byte itemType = msg.stream().readByte();
                    short itemId = msg.stream().readShort();
                    msg.stream().readByte();
                    short iconId = msg.stream().readShort();
                    MainItem item = new Gem(itemType, itemId, iconId, "", (byte) 0);
                    item.displayName = title;
                    item.setText(item.lastText = msg.stream().readUTF());
                    SplitScreen.current.items.add(item);
                    SysUtil.logError("item " + itemId + " icon " + iconId + " info " + item.lastText);
                    // Adding an item clears the first upgrade slot before the button is refreshed.
                    ScreenUpgrade.upgradeSlots[0] = null;
                    SplitScreen.current.refreshNextButton();
                    break;
                }
                case 4: {
                    JourneyScreen.instance = new JourneyScreen();
                    JourneyScreen.instance.title = msg.stream().readUTF();
                    byte idx = msg.stream().readByte();
                    SysUtil.logError("size=" + idx);
                    // Names and states are parallel arrays of the same length, filled pair by
                    // pair.
                    JourneyScreen.instance.stationNames = new String[idx];
                    JourneyScreen.instance.stationStates = new short[idx];
                    for (byte b = 0; b < idx; b++) {
                        JourneyScreen.instance.stationNames[b] = msg.stream().readUTF();
                        JourneyScreen.instance.stationStates[b] = msg.stream().readShort();
                    }
                    JourneyScreen.instance.show(MainGameView.rootWindow);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readObjectCooldown(MessageReader msg) {
        try {
            short id = msg.stream().readShort();
            byte cat = msg.stream().readByte();
            Player player = Player.getOrCreate(id, cat);
            player.timer = msg.stream().readShort();
            player.state = msg.stream().readByte();
            // The local arrival time is stored alongside the timer.
            player.lastUpdate = SysUtil.now();
            SysUtil.logError("id " + id + " cat " + cat + " time " + player.timer + " state" + player.state);
        } catch (Exception e) {
        }
    }

    public void readServerInfo(MessageReader msg) {
        try {
            // A fresh record replaces the previous one before reading, so a failed read leaves a
            // partly filled record rather than the old values.
            GameScreen.clanInfo = new ClanMember();
            GameScreen.clanInfo.id = msg.stream().readShort();
            GameScreen.clanInfo.rank = msg.stream().readShort();
            GameScreen.clanInfo.name = msg.stream().readUTF();
            GameScreen.clanInfo.title = msg.stream().readUTF();
            GameScreen.clanInfo.points = msg.stream().readShort();
            GameScreen.clanInfo.role = msg.stream().readByte();
            GameScreen.clanInfo.flags = msg.stream().readByte();
            GameScreen.clanInfo.contribution = msg.stream().readInt();
        } catch (Exception e) {
        }
    }

    public void readItemUpdate(MessageReader msg, NamedList itemList, byte code) {
        try {
            BuffItem buffItem;
            MainItem readItemTemplate;
            MainItem oldItem;
            int i;
            byte action = msg.stream().readByte();
            byte type = msg.stream().readByte();
            // Action 0 replaces every item of this type. Old ones are removed first, then size
            // entries are read. Types other than 3, 4, 5, 7 and 8 are removed but not refilled,
            // and their entries are not read.
            if (action == 0) {
                MainItem.removeByType(type, itemList);
                byte size = msg.stream().readByte();
                if (type == 4 || type == 8) {
                    for (i = 0; i < size; i++) {
                        Gem item = readObject(msg, false, type);
                        // Null entries are skipped, so the list can end up shorter than size.
                        if (item != null) {
                            itemList.add(item);
                        }
                    }
                } else if (type == 3) {
                    for (i = 0; i < size; i++) {
                        readItemTemplate = readItemTemplate(msg, false);
                        if (readItemTemplate != null) {
                            itemList.add(readItemTemplate);
                        }
                    }
                } else if (type == 5) {
                    for (i = 0; i < size; i++) {
                        buffItem = readTextEntry(msg);
                        if (buffItem != null) {
                            itemList.add(buffItem);
                        }
                    }
                } else if (type == 7) {
                    for (i = 0; i < size; i++) {
                        MonsterTemplate monster = readItem(msg, false);
                        if (monster != null) {
                            itemList.add(monster);
                        }
                    }
                }
            } else if (action == 1) {
                int index;
                if (type == 4 || type == 8) {
                    readItemTemplate = readObject(msg, false, type);
                    if (readItemTemplate == null) {
                        // Returning here skips the reload flag and the refresh steps at the end.
                        return;
                    }
                    // This is an upsert by type and subId. An existing entry is replaced at its
                    // own index, which keeps list order. A new one goes to the end.
                    oldItem = MainItem.findByTypeAndId(type, readItemTemplate.subId, itemList);
                    if (oldItem != null) {
                        index = itemList.indexOf(oldItem);
                        itemList.set(readItemTemplate, index);
                    } else {
                        itemList.add(readItemTemplate);
                    }
                } else if (type == 3) {
                    readItemTemplate = readItemTemplate(msg, false);
                    if (readItemTemplate == null) {
                        return;
                    }
                    oldItem = MainItem.findByTypeAndId(type, readItemTemplate.subId, itemList);
                    if (oldItem != null) {
                        index = itemList.indexOf(oldItem);
                        itemList.set(readItemTemplate, index);
                    } else {
                        itemList.add(readItemTemplate);
                    }
                } else if (type == 5) {
                    buffItem = readTextEntry(msg);
                    if (buffItem == null) {
                        return;
                    }
                    oldItem = MainItem.findByTypeAndId(type, buffItem.subId, itemList);
                    if (oldItem != null) {
                        int index2 = itemList.indexOf(oldItem);
                        itemList.set(buffItem, index2);
                    } else {
                        itemList.add(buffItem);
                    }
                } else if (type == 7) {
                    MonsterTemplate npcItem = readItem(msg, false);
                    if (npcItem == null) {
                        return;
                    }
                    oldItem = MainItem.findByTypeAndId(type, npcItem.subId, itemList);
                    if (oldItem != null) {
                        index = itemList.indexOf(oldItem);
                        itemList.set(npcItem, index);
                    } else {
                        itemList.add(npcItem);
                    }
                }
                // The reload flag is set for any type under action 1, including types no branch
                // reads.
                ShopMenu.listNeedsReload = true;
            } else if (action == 2) {
                short removeId = msg.stream().readShort();
                MainItem item = MainItem.findByTypeAndId(type, removeId, itemList);
                if (item != null) {
                    // Count is zeroed and the item locked before removal, so any other holder of
                    // this reference sees it as empty.
                    item.count = 0;
                    item.isLocked = true;
                    itemList.remove(item);
                }
                if (code == 100 && type == 4) {
                    // For inventory removals (code 100) of type 4, target slots pointing at the
                    // removed subId are cleared. The match is on subId alone.
                    for (int ind = 0; ind < AutoPlayer.targetGrid.length; ind++) {
                        for (int j = 0; j < AutoPlayer.targetGrid[ind].length; j++) {
                            TargetRef target = AutoPlayer.targetGrid[ind][j];
                            if (target.actor != null && target.actor.subId == removeId) {
                                target.actor = null;
                            }
                        }
                    }
                }
                if (MainGameView.currentScreen == MainGameView.tabScreen) {
                    MainGameView.hud.refresh();
                }
            } else if (action == 3) {
                long stamp = msg.stream().readLong();
                int v = msg.stream().readInt();
                short mapX;
                byte dirB;
                boolean changed;
                if (code == 100) {
                    mapX = msg.stream().readShort();
                    // Called before the main player's tick and value are overwritten, so it still
                    // sees the previous ones if it reads them.
                    showStatChange(stamp, v, mapX);
                    GameScreen.mainPlayer.serverTick = stamp;
                    GameScreen.mainPlayer.serverValue = v;
                    AutoPlayer.worldX = mapX;
                    AutoPlayer.worldY = msg.stream().readShort();
                    dirB = msg.stream().readByte();
                    // The first direction byte is compared before flagA is read. If either
                    // direction byte differs from the stored one, swayTimer is set to 40 and
                    // shakeX to 1.
                    changed = dirB != AutoPlayer.dirA;
                    AutoPlayer.flagA = msg.stream().readByte();
                    AutoPlayer.dirA = dirB;
                    dirB = msg.stream().readByte();
                    if (dirB != AutoPlayer.dirB) {
                        changed = true;
                    }
                    AutoPlayer.dirB = dirB;
                    AutoPlayer.flagB = msg.stream().readByte();
                    if (changed) {
                        GameHud.swayTimer = 40;
                        GameHud.shakeX = 1;
                    }
                } else if (code == 99) {
                    AutoPlayer.timeA = stamp;
                    AutoPlayer.timeB = v;
                }
                // hp, mp and gold follow for every code, so chest and inventory payloads share
                // this tail. A difference shows as signed text: hp going from 500 to 430 shows
                // "-70", and from 430 to 500 shows "+70".
                int newHp = msg.stream().readInt();
                // hp text needs the stat screen showing. mp and gold text need the auction screen.
                if (newHp != GameScreen.mainPlayer.hp && MainGameView.statScreen != null && MainGameView.currentScreen == MainGameView.statScreen) {
                    String message = newHp < GameScreen.mainPlayer.hp ? "-" + (GameScreen.mainPlayer.hp - newHp) : "+" + (newHp - GameScreen.mainPlayer.hp);
                    TabScreen.addEffect(message, MenuPanel.edgeOffset - 20, MenuPanel.padding + 36, (byte) 10, GameUi.smallFont, 7);
                }
                GameScreen.mainPlayer.hp = newHp;
                newHp = msg.stream().readInt();
                if (newHp != GameScreen.mainPlayer.mp && MainGameView.currentScreen == AuctionScreen.current) {
                    String message = newHp < GameScreen.mainPlayer.mp ? "-" + (GameScreen.mainPlayer.mp - newHp) : "+" + (newHp - GameScreen.mainPlayer.mp);
                    AuctionScreen.addEffect(message, MenuPanel.edgeOffset - 10, MenuPanel.padding + 36, (byte) 10, GameUi.smallFont, 8);
                }
                GameScreen.mainPlayer.mp = newHp;
                newHp = msg.stream().readInt();
                if (newHp != GameScreen.mainPlayer.gold && MainGameView.currentScreen == AuctionScreen.current) {
                    String message = newHp < GameScreen.mainPlayer.gold ? "-" + (GameScreen.mainPlayer.gold - newHp) : "+" + (newHp - GameScreen.mainPlayer.gold);
                    SysUtil.logError("Add effect num diemNap " + message);
                    TabScreen.addEffect(message, MenuPanel.edgeOffset - 20, MenuPanel.padding + 36, (byte) 10, GameUi.smallFont, 9);
                }
                GameScreen.mainPlayer.gold = newHp;
            } else if (action == 6) {
                if (code == 100) {
                    // Code 100 sets the inventory limit and lays out the active tab's rows again.
                    // Code 99 sets the slot level and copies it to tabs of kind 7, but only while
                    // the item screen is showing.
                    AutoPlayer.inventoryLimit = msg.stream().readShort();
                    MainGameView.tabScreen.activeTab.layoutRows(AutoPlayer.inventoryLimit);
                } else if (code == 99) {
                    AutoPlayer.slotLevel = msg.stream().readShort();
                    if (MainGameView.currentScreen == MainGameView.itemScreen) {
                        for (int p = 0; p < MainGameView.itemScreen.tabs.size(); p++) {
                            MenuPanel tab = (MenuPanel) MainGameView.itemScreen.tabs.get(p);
                            if (tab.kind == 7) {
                                tab.extraFlag = AutoPlayer.slotLevel;
                            }
                        }
                    }
                }
            }
            // Set after every action, including unknown ones.
            TabScreen.refreshPending = true;
            // A wait for inventory space ends once the list is under the limit.
            if (code == 100 && AutoPlayer.waitingInventory && AutoPlayer.inventoryList.size() < AutoPlayer.inventoryLimit) {
                AutoPlayer.waitingInventory = false;
            }
            // Sorting waits until a list screen is showing. Otherwise the flag stays set for a
            // later update.
            if (ShopMenu.listNeedsReload && (MainGameView.currentScreen == MainGameView.tabScreen || MainGameView.currentScreen == MainGameView.itemScreen)) {
                MainItem.sortList(itemList);
                ShopMenu.listNeedsReload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
