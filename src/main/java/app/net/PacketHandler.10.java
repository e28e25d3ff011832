package app.net;

import app.anim.KeyState;
import app.core.NamedList;
import app.core.SysUtil;
import app.data.ActionRunner;
import app.data.AmbientSound;
import app.data.GameConfig;
import app.data.MapRecord;
import game.entity.AutoPlayer;
import game.entity.Boat;
import game.entity.MainItem;
import game.entity.Player;
import game.Config;
import game.GameStrings;
import game.GameUi;
import game.MenuScreen;
import game.Particle;
import game.Quest;
import game.SaveQueueWorker;
import app.io.MessageReader;
import ui2.ChatTabScreen;
import screen.File;
import screen.GameScreen;
import ui2.GameplayScreen;
import ui2.ScreenUpgrade;
import ui2.SplitScreen;
import ui2.TabScreen;
import ui2.Ui;
import ui2.WindowBase;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import ui.QuestNotice;
import app.game.MainGameView;

import com.silvershield.haitacVN.GameMidlet;

import java.io.IOException;

/**
 * Decodes server messages into client state and handles menu commands through putData. The fields
 * here are static, so every instance shares them.
 */
public class PacketHandler extends GameUi {
    public static MenuItem2 cancelCommand;
    public static MenuItem2 dialogPanel;
    public static short selectedSlot;
    public static short targetId = -1;
    public static short itemId;
    public static short actionId = -1;
    public static short actionParam = -1;
    public static int selectedIndex = -1;

    /**
     * Quest list messages. Subtype 0 replaces the whole list with three count-prefixed groups read
     * in a fixed order. Subtype 1 adds or replaces one quest, 2 removes one by id, and 5 opens a
     * detail dialog. Once a subtype is handled without error, even an unknown one, every player
     * with status 2 is cleared and the pending flag is recomputed.
     */
    public void readItemUpdate(MessageReader reader) {
        try {
            NamedList arrayList = new NamedList();
            byte b = reader.input().readByte();
            int i;
            if (b == 0) {
                byte readByte = reader.input().readByte();
                for (i = 0; i < readByte; i++) {
                    arrayList.add(readQuestPacketType0(reader));
                }
                byte readByte2 = reader.input().readByte();
                for (i = 0; i < readByte2; i++) {
                    arrayList.add(readDialogQuestPacket(reader));
                }
                byte readByte3 = reader.input().readByte();
                for (i = 0; i < readByte3; i++) {
                    arrayList.add(readFinishQuestPacket(reader));
                }
                AutoPlayer.questList = arrayList;
            } else if (b == 1) {
                Quest readQuestPacketType0;
                byte readByte4 = reader.input().readByte();
                if (readByte4 == 0) {
                    readQuestPacketType0 = readQuestPacketType0(reader);
                    // A tier-2 quest is added to the list but never becomes the active quest.
                    if (readQuestPacketType0.tier != (byte) 2) {
                        AutoPlayer.activeQuest = readQuestPacketType0;
                    }
                } else if (readByte4 == 1) {
                    readQuestPacketType0 = readDialogQuestPacket(reader);
                    if (GameScreen.lastMenuId == (byte) 14) {
                        GameScreen.addHitEffect(14, 1);
                    }
                } else if (readByte4 == 2) {
                    readQuestPacketType0 = readFinishQuestPacket(reader);
                    if (GameScreen.lastMenuId == (byte) 14) {
                        GameScreen.addHitEffect(14, 1);
                    }
                } else {
                    // An unknown kind leaves the quest null, so reading its id throws and the
                    // catch ends the update before the player and pending steps below run.
                    readQuestPacketType0 = null;
                }
                // Whatever Quest.findById returns for this id is removed before the new quest is
                // appended, so the updated quest ends up last.
                Quest findById = Quest.findById(readQuestPacketType0.id);
                if (findById != null) {
                    AutoPlayer.questList.remove(findById);
                }
                AutoPlayer.questList.add(readQuestPacketType0);
            } else if (b == 2) {
                Quest findById2 = Quest.findById(reader.input().readShort());
                if (findById2 != null) {
                    AutoPlayer.questList.remove(findById2);
                }
            } else if (b == 5) {
                Quest findById3 = Quest.findById(reader.input().readShort());
                if (findById3 != null) {
                    MainGameView.resetAllScreens();
                    MsgDialog msgDialog = new MsgDialog();
                    msgDialog.showItemInfo(findById3, true);
                    MainGameView.setScreen(msgDialog);
                }
            }
            for (i = 0; i < GameScreen.players.size(); i++) {
                Player character = (Player) GameScreen.players.get(i);
                if (character.statusType == (byte) 2) {
                    character.clearStatus();
                }
            }
            // Flag whether any quest is still open (status 0 or 2)
            QuestNotice.hasPending = false;
            i = 0;
            while (i < AutoPlayer.questList.size()) {
                byte b2 = ((Quest) AutoPlayer.questList.get(i)).status;
                if (b2 == (byte) 0 || b2 == (byte) 2) {
                    QuestNotice.hasPending = true;
                    // This return also ends the method, so any step added after this loop is
                    // skipped whenever an open quest exists.
                    return;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is a signed byte. Values from 128 read as negative, the allocation throws, and the
     * empty catch leaves pendingIds unchanged. A failure partway through the loop leaves the new
     * array partly zero-filled.
     */
    public void readMobDataArray(MessageReader reader) {
        try {
            short readShort = reader.input().readShort();
            byte readByte = reader.input().readByte();
            Player newFromPacketId = Player.findOrCreate(readShort, (byte) 0);
            newFromPacketId.pendingIds = new short[readByte];
            for (int i = 0; i < readByte; i++) {
                newFromPacketId.pendingIds[i] = reader.input().readShort();
            }
        } catch (Exception e) {
        }
    }

    public void readEnterMap(MessageReader reader, short map) {
        try {
            MainGameView.screenState.reset();
            GameScreen.clearOtherPlayers();
            MapRecord mapRecord = new MapRecord();
            MainGameView.playerConfig.currentMap = map;
            File.title = "";
            MainGameView.screenState.screenMode = reader.input().readByte();
            byte readByte = reader.input().readByte();
            GameScreen.mainPlayer.pendingTarget = null;
            GameScreen.mainPlayer.posX = reader.input().readShort();
            GameScreen.mainPlayer.posY = reader.input().readShort();
            GameScreen.mainPlayer.lastX = GameScreen.mainPlayer.posX;
            GameScreen.mainPlayer.lastY = GameScreen.mainPlayer.posY;
            GameScreen.mainPlayer.hp = reader.input().readInt();
            GameScreen.mainPlayer.mp = reader.input().readInt();
            GameScreen.mainPlayer.exp = reader.input().readInt();
            GameScreen.mainPlayer.money = reader.input().readInt();
            // A value of 1 means the map payload, header and particles follow in this message. A
            // value of 0 means none follow and runs the mode 5, 8 and 12 hooks. Other values do
            // neither.
            byte readByte2 = reader.input().readByte();
            // The previous mode is checked before the new one is read below. If it was 3, movement
            // stops; if it was 4, the default side menu comes back.
            byte b = GameConfig.gameMode;
            if (b == 3) {
                GameScreen.mainPlayer.moving = false;
            } else if (b == 4) {
                MainGameView.sideMenu.setItems(Config.defaultItems);
            }
            GameConfig.gameMode = reader.input().readByte();
            if (GameConfig.gameMode == 1 && isSpecialZone()) {
                GameScreen.countdown = 60;
            }
            if (readByte2 == 1) {
                GameConfig.loading = true;
                int readInt = reader.input().readInt();
                byte[] obj = null;
                if (readInt > 0) {
                    // Rejects a length larger than the bytes left before allocating. A bad length
                    // then raises IOException, which the catch below turns into a disconnect.
                    checkBlockLength(reader, readInt);
                    obj = new byte[readInt];
                    reader.input().read(obj);
                }
                mapRecord.setPayload(obj);
                MainGameView.playerConfig.setMapData(obj);
                readInt = reader.input().readInt();
                if (readInt > 0) {
                    checkBlockLength(reader, readInt);
                    obj = new byte[readInt];
                    reader.input().read(obj);
                } else {
                    // The header resets obj to null when its length is zero or negative. The
                    // payload above relies on obj starting as null for the same case.
                    obj = null;
                }
                mapRecord.setHeader(obj);
                MainGameView.screenState.header = obj;
                GameConfig.particleList.clear();
                byte particleCount = reader.input().readByte();
                mapRecord.map.clear();
                for (int i = 0; i < particleCount; i++) {
                    Particle particle = new Particle();
                    particle.text = reader.input().readUTF();
                    particle.x = reader.input().readShort();
                    particle.y = reader.input().readShort();
                    // mapRecord.map holds the same Particle objects that the placement below
                    // changes in place, so readEnterMapCached reuses the shifted y and label
                    // fields without recomputing them.
                    mapRecord.map.add(particle);
                    // Place each exit label beside the map edge it sits on
                    GameConfig borderTile = MainGameView.playerConfig;
                    int i2 = borderTile.currentMap;
                    if ((i2 == 158 || i2 == 160 || i2 == 162 || i2 == 164 || i2 == 166)
                            && particle.y < (GameConfig.tileSize * borderTile.width) - 115) {
                        particle.y -= 10;
                        particle.anchor = (byte) 2;
                        particle.anchorAlt = (byte) 2;
                        particle.labelX = particle.x;
                        particle.labelY = particle.y + 10;
                        particle.align = (byte) -1;
                    } else {
                        GameConfig usedTiles = MainGameView.playerConfig;
                        int i3 = usedTiles.currentMap;
                        if (i3 == 157 || i3 == 159 || i3 == 161 || i3 == 163 || i3 == 165
                                || (i3 >= 167 && i3 <= 176 || i3 == 190) && particle.y <= 72) {
                            continue;
                        }
                        int i4 = particle.x;
                        // A particle within 115 px of the left edge gets its label 8 px to its
                        // left and 18 px above, with direction -1. The right-edge branch mirrors
                        // this with +8 and direction 1.
                        if (i4 < 115) {
                            particle.anchor = (byte) 0;
                            particle.labelX = i4 - 8;
                            particle.labelY = particle.y - 18;
                            particle.anchorAlt = (byte) 0;
                            particle.direction = (byte) -1;
                        } else if (i4 > (GameConfig.tileSize * usedTiles.height) - 115) {
                            particle.anchor = (byte) 1;
                            particle.anchorAlt = (byte) 1;
                            particle.labelX = i4 + 8;
                            particle.labelY = particle.y - 18;
                            particle.direction = (byte) 1;
                        } else {
                            int i5 = particle.y;
                            // Near the bottom, or anywhere on map 191, the label sits 20 px above
                            // the particle. Otherwise the particle moves up 10 and the label takes
                            // its old y.
                            if (i5 > (GameConfig.tileSize * MainGameView.playerConfig.width) - 115 || MainGameView.playerConfig.currentMap == 191) {
                                particle.anchor = (byte) 3;
                                particle.anchorAlt = (byte) 2;
                                particle.labelX = i4;
                                particle.labelY = i5 - 20;
                                particle.align = (byte) 1;
                            } else {
                                particle.y -= 10;
                                particle.anchor = (byte) 2;
                                particle.anchorAlt = (byte) 2;
                                particle.labelX = i4;
                                particle.labelY = particle.y + 10;
                                particle.align = (byte) -1;
                            }
                        }
                    }
                    GameConfig.particleList.add(particle);
                }
            }
            if (readByte2 == 0) {
                GameConfig.loading = false;
                b = GameConfig.gameMode;
                if (b == 5) {
                    initMapLayout(false);
                } else if (b == (byte) 8) {
                    ActionRunner.run();
                } else if (b == (byte) 12) {
                    AmbientSound.refresh();
                }
            }
            GameplayScreen.fadeStyle = reader.input().readByte();
            GameplayScreen.fadeDuration = reader.input().readShort();
            // The fade settings are kept in the record so readEnterMapCached can restore them
            // without reading them from the message.
            mapRecord.mode = GameplayScreen.fadeStyle;
            mapRecord.length = GameplayScreen.fadeDuration;
            GameplayScreen.isRunning = true;
            if (readByte2 == 1) {
                MainGameView.mapView.changeMode(readByte);
            }
            byte readByte3 = reader.input().readByte();
            byte readByte4 = reader.input().readByte();
            GameplayScreen.autoScrollMode = reader.input().readByte();
            // A negative key value, or offline play, leaves no key state.
            if (readByte3 < (byte) 0 || MainGameView.offline) {
                GameScreen.keyState = null;
            } else {
                GameScreen.keyState = new KeyState(readByte3, readByte4);
            }
            if (GameConfig.gameMode == 3) {
                Network.getInstance().requestZoneInfo((byte) 0);
                AutoPlayer.savedMode = AutoPlayer.defaultMode;
                // Mode 3 adds a count-prefixed list of byte pairs and a title string. They must be
                // read before the map title that follows.
                byte readByte5 = reader.input().readByte();
                Player.slotPairs = SysUtil.newGrid(readByte5, 2);
                for (int i6 = 0; i6 < readByte5; i6++) {
                    for (int i7 = 0; i7 < 2; i7++) {
                        Player.slotPairs[i6][i7] = reader.input().readByte();
                    }
                }
                AutoPlayer.modeTitle = reader.input().readUTF();
            }
            File.title = reader.input().readUTF();
            mapRecord.name = File.title;
            // The record is keyed by the map id as decimal text; readEnterMapCached looks it up
            // with the same key.
            MapRecord.sharedOptions.put("" + map, mapRecord);
            if (GameConfig.gameMode == 4) {
                Player mainPlayer = GameScreen.mainPlayer;
                GameScreen.mainPlayer.boat = new Boat(mainPlayer.type, mainPlayer.posX, mainPlayer.posY, 0, (byte) mainPlayer.facing);
                GameScreen.mainPlayer.setState(4, 3);
                GameScreen.mainPlayer.mode = 4;
                if (!MainGameView.offline) {
                    GameScreen.pendingKeyState = new KeyState((byte) 4, (byte) 0);
                }
            } else if (GameConfig.loading && GameConfig.gameMode != 5 && GameConfig.gameMode != (byte) 8) {
                GameScreen.mainPlayer.boat = null;
                GameScreen.mainPlayer.setState(7, 7);
                GameScreen.pendingKeyState = null;
            }
        } catch (Exception e) {
            // Any decoding failure here, including a rejected block length, drops the connection.
            Network.getInstance().disconnect();
            e.printStackTrace();
        }
    }

    /**
     * Throws when a length prefix claims more bytes than input().available() reports as remaining.
     */
    private static void checkBlockLength(MessageReader reader, int length) throws IOException {
        if (length > reader.input().available()) {
            throw new IOException("Block length exceeds message size: " + length);
        }
    }

    @Override
    public void putData(int subMenuID, int cmdID) {
        System.out.println("Vào command pointer của ReadMessage:" + subMenuID + " và subIndex:" + cmdID);
        MenuScreen menuScreen;
        NamedList arrayList;
        String str;
        switch (subMenuID) {
            case 0:
                Network.getInstance().sendSelect(targetId, (byte) cmdID);
                break;
            case 1:
                if (cmdID != 0) {
                    if (ScreenUpgrade.autoUpgradeOn) {
                        // The chosen level is kept for automatic upgrading only while that mode is
                        // on.
                        ScreenUpgrade.pendingLevel = (byte) cmdID;
                    }
                    Network.getInstance().sendUpgrade((byte) 2, itemId, (byte) cmdID);
                    break;
                }
                break;
            case 3:
                // Each call advances one page, and the last page is shown without a next-page
                // item. Example: with 3 pages, index 0 becomes 1 and shows page 1 with a next
                // item; the next call makes it 2 and shows page 2 alone.
                if (++Player.menuIndex >= Player.menuPages.length - 1) {
                    menuScreen = MainGameView.menuScreen;
                    arrayList = null;
                    String[] strArr = Player.menuPages;
                    str = strArr[strArr.length - 1];
                } else {
                    arrayList = new NamedList();
                    arrayList.add(new MenuItem2(GameStrings.nextPageLabel, 3, cmdID, this));
                    menuScreen = MainGameView.menuScreen;
                    str = Player.menuPages[Player.menuIndex];
                }
                menuScreen.showDialog(arrayList, str, cmdID, (byte) 2, true, 2, false);
                return;
            case 4:
                Network.getInstance().sendAction((byte) 3, actionId, actionParam);
                break;
            case 5:
                switch (cmdID) {
                    case 0:
                        GameScreen.showPlayerNames = !GameScreen.showPlayerNames;
                        return;
                    case 1:
                        GameScreen.showMonsterNames = !GameScreen.showMonsterNames;
                        return;
                    case 2:
                        GameScreen.showEffects = !GameScreen.showEffects;
                        return;
                    case 3:
                        GameScreen.showDamage = !GameScreen.showDamage;
                        return;
                    case 4:
                        GameScreen.showHpBars = !GameScreen.showHpBars;
                        return;
                    case 5:
                        GameScreen.soundEnabled = !GameScreen.soundEnabled;
                        return;
                    case 6:
                        GameScreen.musicEnabled = !GameScreen.musicEnabled;
                        return;
                    case 7:
                        GameScreen.autoAttack = !GameScreen.autoAttack;
                        return;
                    default:
                        return;
                }
            case 6:
                WindowBase windowBase = MainGameView.window;
                TabScreen tabScreen = MainGameView.tabScreen;
                // The tab index is sent only when the active window is the tab screen itself;
                // otherwise -1 is sent.
                Network.getInstance().sendTabItem((byte) 1, windowBase == tabScreen ? (byte) tabScreen.selectedIndex : (byte) -1, (short) cmdID, (byte) 0, (short) 1);
                return;
            case 7:
                arrayList = new NamedList();
                // Names start at classNames[1], so classNames needs at least six entries. Each
                // item routes back with the index 0–4: case 7 to 8, 9 to 10, 14 to 16 and 15 to
                // 17.
                for (byte b = (byte) 0; b < (byte) 5; b++) {
                    arrayList.add(new MenuItem2(GameStrings.classNames[b + 1], 8, b, this));
                }
                MainGameView.menuScreen.showMenu(arrayList, 2, "Select Class");
                return;
            case 8:
                applyThirdRow(cmdID);
                return;
            case 9:
                arrayList = new NamedList();
                for (byte b2 = (byte) 0; b2 < (byte) 5; b2++) {
                    arrayList.add(new MenuItem2(GameStrings.classNames[b2 + 1], 10, b2, this));
                }
                MainGameView.menuScreen.showMenu(arrayList, 2, "Select Class");
                return;
            case 10:
                applyFourthRow(cmdID);
                return;
            case 11:
                Network.getInstance().sendCommand((byte) 5, (short) cmdID, (byte) 0);
                return;
            case 12:
                if (cmdID != 0) {
                    if (ScreenUpgrade.secondAutoOn) {
                        ScreenUpgrade.pendingLevel = (byte) cmdID;
                    }
                    Network.getInstance().sendSecondUpgrade((byte) 2, itemId, (byte) cmdID, (byte) 0);
                    break;
                }
                break;
            case 13:
                Network.getInstance().sendSecondUpgrade((byte) 2, itemId, (byte) 0, (byte) 0);
                break;
            case 14:
                arrayList = new NamedList();
                for (byte b3 = (byte) 0; b3 < (byte) 5; b3++) {
                    arrayList.add(new MenuItem2(GameStrings.classNames[b3 + 1], 16, b3, this));
                }
                MainGameView.menuScreen.showMenu(arrayList, 2, "Select Class");
                return;
            case 15:
                arrayList = new NamedList();
                for (byte b4 = (byte) 0; b4 < (byte) 5; b4++) {
                    arrayList.add(new MenuItem2(GameStrings.classNames[b4 + 1], 17, b4, this));
                }
                MainGameView.menuScreen.showMenu(arrayList, 2, "Select Class");
                return;
            case 16:
                applyFirstRow(cmdID);
                return;
            case 17:
                applySecondRow(cmdID);
                return;
            case 18:
                Network.getInstance().sendItemAction((byte) 2, itemId, (byte) 0, (byte) 0);
                break;
            default:
                return;
        }
        MainGameView.resetAllScreens();
    }

    public void readChatMessage(MessageReader reader) {
        try {
            String readUTF = reader.input().readUTF();
            String text = GameMidlet.filterText(reader.input().readUTF());
            // Filtered text that is null or only whitespace is dropped.
            if (text != null && text.trim().length() != 0) {
                ChatTabScreen chatScreen;
                String str2;
                byte b = (byte) 1;
                // The first string names either a channel or a sender. Known channels go to the
                // chat screen, with kind 0 for system and notice and 1 for the rest.
                if (readUTF.compareTo(GameStrings.chatServer) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(GameStrings.chatServerTitle);
                    stringBuffer.append(": ");
                    str2 = stringBuffer.toString();
                } else if (readUTF.compareTo(GameStrings.chatParty) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.chatAlliance) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.chatGuild) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.chatWorld) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.chatSystem) == 0) {
                    b = (byte) 0;
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.chatNotice) == 0) {
                    b = (byte) 0;
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else {
                    // Any other name is treated as a private message from that sender.
                    MainGameView.chatScreen.addPrivateMessage(readUTF, readUTF + ": ", text, (byte) 0, false);
                    return;
                }
                chatScreen.addMessage(readUTF, str2, text, b, false);
            }
        } catch (Exception e) {
        }
    }

    public void readReconnect(MessageReader reader) {
        try {
            Ui.open(GameStrings.reconnectingText);
            Ui.state = (byte) 3;
            // The save queue size is captured before the loader starts.
            Ui.queueSize = SaveQueueWorker.androidSaveQueue.size();
            MainGameView.loader.start();
        } catch (Exception e) {
        }
    }

    public void readConnection(MessageReader reader) {
        try {
            byte readByte = reader.input().readByte();
            // Subtype 3 always builds a new SplitScreen. Other subtypes create one only if none
            // exists, so they can write to it below.
            if (readByte != (byte) 3 && SplitScreen.current == null) {
                SplitScreen.current = new SplitScreen((byte) 0, -1);
            }
            if (readByte == (byte) 0) {
                short readShort = reader.input().readShort();
                byte readByte2 = reader.input().readByte();
                short readShort2 = reader.input().readShort();
                MainItem x = MainItem.find(readByte2, readShort, AutoPlayer.inventoryList);
                if (x != null) {
                    // Type 3 keeps the item's own grade; every other type uses 5.
                    byte b = readByte2 != 3 ? (byte) 5 : x.grade;
                    x = new MainItem(readByte2, x.templateId, x.iconId, readShort2, b, x.options);
                    MainItem[] mainItemArr = ScreenUpgrade.upgradeSlots;
                    mainItemArr[0] = x;
                    // Filling the first slot clears the second.
                    mainItemArr[1] = null;
                }
            } else if (readByte == (byte) 1) {
                String UTF = reader.input().readUTF();
                SplitScreen.current.text = UTF;
                short readShort3 = reader.input().readShort();
                byte readByte3 = reader.input().readByte();
                short readShort4 = reader.input().readShort();
                MainItem x2 = MainItem.find(readByte3, readShort3, AutoPlayer.inventoryList);
                if (x2 != null) {
                    byte b = readByte3 != 3 ? (byte) 5 : x2.grade;
                    x2 = new MainItem(x2.type, x2.templateId, x2.iconId, readShort4, b, x2.options);
                    ScreenUpgrade.upgradeSlots[1] = x2;
                    // The copy in slot 1 is locked and the screen moves to step 1 only when the
                    // item is found in the inventory.
                    x2.isLocked = true;
                    SplitScreen.current.step = 1;
                }
            } else if (readByte == 3) {
                SplitScreen.current = new SplitScreen((byte) 0, -1);
                SplitScreen.current.openChild(MainGameView.mapView);
            } else if (readByte == 2) {
                MainGameView.showMessage(reader.input().readUTF());
            }
        } catch (Exception e) {
        }
    }

    public void readEnterMapCached(MessageReader reader, short map) {
        try {
            MainGameView.screenState.reset();
            GameScreen.clearOtherPlayers();
            MapRecord mapRecord = (MapRecord) MapRecord.sharedOptions.get("" + map);
            // With no stored record the client requests the full map and returns with the rest of
            // this message unread. The screen reset and player clear above have already happened
            // by then.
            if (mapRecord == null) {
                Network.getInstance().requestMap(map);
                return;
            }
            MainGameView.playerConfig.currentMap = map;
            File.title = "";
            MainGameView.screenState.screenMode = reader.input().readByte();
            byte readByte = reader.input().readByte();
            GameScreen.mainPlayer.pendingTarget = null;
            GameScreen.mainPlayer.posX = reader.input().readShort();
            GameScreen.mainPlayer.posY = reader.input().readShort();
            GameScreen.mainPlayer.lastX = GameScreen.mainPlayer.posX;
            GameScreen.mainPlayer.lastY = GameScreen.mainPlayer.posY;
            GameScreen.mainPlayer.hp = reader.input().readInt();
            GameScreen.mainPlayer.mp = reader.input().readInt();
            GameScreen.mainPlayer.exp = reader.input().readInt();
            GameScreen.mainPlayer.money = reader.input().readInt();
            byte readByte2 = reader.input().readByte();
            byte b = GameConfig.gameMode;
            if (b == 3) {
                GameScreen.mainPlayer.moving = false;
            } else if (b == 4) {
                MainGameView.sideMenu.setItems(Config.defaultItems);
            }
            GameConfig.gameMode = reader.input().readByte();
            if (GameConfig.gameMode == 1 && isSpecialZone()) {
                GameScreen.countdown = 60;
            }
            if (readByte2 == 1) {
                GameConfig.loading = true;
                MainGameView.playerConfig.setMapData(mapRecord.payload);
                MainGameView.screenState.header = mapRecord.header;
                GameConfig.particleList.clear();
                int currentMap = MainGameView.playerConfig.currentMap;
                // Only maps 157, 159 and 161 are filtered here; every other stored particle is
                // added to particleList, including ones the full load skipped.
                if (currentMap != 157 && currentMap != 159 && currentMap != 161) {
                    for (int i = 0; i < mapRecord.map.size(); i++) {
                        Particle particle = (Particle) mapRecord.map.get(i);
                        GameConfig.particleList.add(particle);
                    }
                }
            }
            // These are the same mode hooks readEnterMap runs when no map data follows.
            if (readByte2 == 0) {
                GameConfig.loading = false;
                b = GameConfig.gameMode;
                if (b == 5) {
                    initMapLayout(false);
                } else if (b == (byte) 8) {
                    ActionRunner.run();
                } else if (b == (byte) 12) {
                    AmbientSound.refresh();
                }
            }
            GameplayScreen.fadeStyle = mapRecord.mode;
            GameplayScreen.fadeDuration = mapRecord.length;
            GameplayScreen.isRunning = true;
            if (readByte2 == 1) {
                MainGameView.mapView.changeMode(readByte);
            }
            byte readByte3 = reader.input().readByte();
            byte readByte4 = reader.input().readByte();
            GameplayScreen.autoScrollMode = reader.input().readByte();
            if (readByte3 < (byte) 0 || MainGameView.offline) {
                GameScreen.keyState = null;
            } else {
                GameScreen.keyState = new KeyState(readByte3, readByte4);
            }
            if (GameConfig.gameMode == 3) {
                Network.getInstance().requestZoneInfo((byte) 0);
                AutoPlayer.savedMode = AutoPlayer.defaultMode;
                byte readByte5 = reader.input().readByte();
                Player.slotPairs = SysUtil.newGrid(readByte5, 2);
                for (int i2 = 0; i2 < readByte5; i2++) {
                    for (int i3 = 0; i3 < 2; i3++) {
                        Player.slotPairs[i2][i3] = reader.input().readByte();
                    }
                }
                AutoPlayer.modeTitle = reader.input().readUTF();
            }
            File.title = mapRecord.name;
            if (GameConfig.gameMode == 4) {
                Player mainPlayer = GameScreen.mainPlayer;
                GameScreen.mainPlayer.boat = new Boat(mainPlayer.type, mainPlayer.posX, mainPlayer.posY, 0, (byte) mainPlayer.facing);
                GameScreen.mainPlayer.setState(4, 3);
                GameScreen.mainPlayer.mode = 4;
                if (!MainGameView.offline) {
                    GameScreen.pendingKeyState = new KeyState((byte) 4, (byte) 0);
                }
            } else if (GameConfig.loading && GameConfig.gameMode != 5) {
                GameScreen.mainPlayer.boat = null;
                GameScreen.mainPlayer.setState(7, 7);
                GameScreen.pendingKeyState = null;
            }
        } catch (Exception e) {
            // Unlike readEnterMap, a failure here is only printed and the connection stays open.
            e.printStackTrace();
        }
    }

}
