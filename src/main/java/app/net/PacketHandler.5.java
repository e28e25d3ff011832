package app.net;

import app.core.Font;
import app.core.GameImage;
import app.core.NamedList;
import app.core.SysUtil;

import app.data.ActionRunner;
import app.data.AmbientSound;
import app.data.GameConfig;
import app.data.SpriteData;

import app.game.MainGameView;

import app.io.MessageReader;

import app.ui.MenuItem2;
import app.ui.MenuPanel;

import game.ClassInfo;
import game.GameStrings;
import game.GameUi;

import game.buff.ActionHandler;

import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.ClanMember;
import game.entity.ClanProfile;
import game.entity.Gem;
import game.entity.MainItem;
import game.entity.MonsterData;
import game.entity.Notice;
import game.entity.Player;
import game.entity.TimedItem;

import ui2.CardListMenu;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.ScreenUpgrade;
import ui2.ShopView;
import ui2.SplitScreen;
import ui2.TabbedPanel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Each handler reads fields in the exact order they sit in the message, so a read added, dropped
 * or moved shifts every later field. Most handlers catch every exception, so a short or malformed
 * message keeps whatever was assigned before the failure.
 */
public class PacketHandler extends GameUi {
    public static MenuItem2 currentMenuItem;
    public static short selectedId;
    public static GameImage[] images;
    public static byte selectedType;
    public static int reloadTimer = -1;
    public static byte selectedSlot = -1;
    short[][] iconGroups = {{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
    public MessageReader pendingMessage = null;
    public short pendingCount = 0;

    public void handlePlayerMenu(MessageReader n) {
        try {
            short id = n.stream().readShort();
            Player player = (Player.find(id, (byte) 2));
            // No menu is shown for an unknown player or one with menuDisabled. The text is split
            // on the backspace character, and its first part becomes the menu title.
            if (player == null || player.menuDisabled) {
                return;
            }
            Player.menuTexts = Font.split(n.stream().readUTF(), "\b");
            Player.menuIndex = 0;
            NamedList NamedList = new NamedList();
            NamedList.add(new MenuItem2(GameStrings.menuDetail, 3, id, this));
            MainGameView.popupMenu.show(NamedList, Player.menuTexts[0], id, (byte) 2, true, 2, false);
        } catch (Exception e) {
        }
    }

    public void handleClanMessage(MessageReader n) {
        // i is shared by every branch and starts at 0. The type 4 and type 9 loops count up from
        // it without resetting it, so any earlier use of i on those paths would change how many
        // values they read.
        int i = 0;
        ChatMessage random;
        String g;
        try {
            // The first byte selects how the rest of the message is read.
            byte t = n.stream().readByte();
            SysUtil.logError("Read SUDO type = " + t);
            int slot = 0;
            if (t == 3) {
                NamedList listItem = new NamedList();
                byte chucDanh = n.stream().readByte();
                SysUtil.logError("Read SUDO chucDanh = " + chucDanh);
                AutoPlayer.relationTitle = chucDanh;
                if (chucDanh == 0) {
                    // A title of 0 ends handling here. relationTitle is already 0 by then, and the
                    // remaining fields are not read.
                    return;
                }
                if (AutoPlayer.relationTitle == 2) {
                    g = GameStrings.titlePrefix + GameStrings.titleSecond;
                } else if (AutoPlayer.relationTitle == 1) {
                    g = GameStrings.titlePrefix + GameStrings.titleFirst;
                } else {
                    g = "";
                }
                listItem.add(new Notice(g, 0));
                byte lt = n.stream().readByte();
                SysUtil.logError("Read SUDO level = " + lt);
                listItem.add(new Notice(GameStrings.levelLabel, lt));
                short cap = n.stream().readShort();
                short exp = n.stream().readShort();
                SysUtil.logError("Read SUDO lvExp = " + cap + " exp = " + exp);
                listItem.add(new Notice(GameStrings.attributeHeader, 0));
                listItem.add(new Notice(GameStrings.expLabel + ": " + cap, 0));
                // Only the first short is shown as text. The second goes to the shop view's
                // selected value.
                ShopView.activeInstance.selectedValue = exp;
                byte sizeAtt = n.stream().readByte();
                SysUtil.logError("Read SUDO sizeAtt = " + sizeAtt);
                for (i = 0; i < sizeAtt; i++) {
                    String nameAtt = n.stream().readUTF();
                    SysUtil.logError("Read SUDO nameAtt = " + nameAtt);
                    listItem.add(new Notice(nameAtt, 0));
                }
                ShopView.sharedItems = listItem;
                ShopView.activeInstance.rebuildScrollArea();
                MainGameView.relationScreen.open(MainGameView.mainScreen);
            } else {
                NamedList listItem2;
                if (t == 2) {
                    listItem2 = new NamedList();
                    byte sizeList = n.stream().readByte();
                    SysUtil.logError("Read SUDO sizeList = " + sizeList);
                    for (i = 0; i < sizeList; i++) {
                        ChatMessage simpleList = new ChatMessage(-1);
                        String name = n.stream().readUTF();
                        String card = n.stream().readUTF();
                        short l = n.stream().readShort();
                        short o = n.stream().readShort();
                        short p = n.stream().readShort();
                        simpleList.name = name;
                        simpleList.charName = card;
                        simpleList.setStats(l, o, p);
                        SysUtil.logError("Read SUDO " + name + " " + card + " " + l + " " + o + " " + p);
                        simpleList.title = n.stream().readByte();
                        simpleList.level = n.stream().readShort();
                        simpleList.info = n.stream().readUTF();
                        simpleList.state = n.stream().readByte();
                        listItem2.add(simpleList);
                        // The entry whose charName matches the main player also refreshes
                        // relationTitle.
                        if (card.compareTo(GameScreen.mainPlayer.charName) == 0) {
                            AutoPlayer.relationTitle = simpleList.title;
                        }
                    }
                    CardListMenu.cards = listItem2;
                } else if (t == 0) {
                    if (GameScreen.mainPlayer.clan == null) {
                        // Java evaluates arguments left to right, so the id short is read before
                        // the name, the same order as the update below.
                        GameScreen.mainPlayer.clan = new ClanMember(n.stream().readShort(), n.stream().readUTF());
                        return;
                    }
                    GameScreen.mainPlayer.clan.clanId = n.stream().readShort();
                    GameScreen.mainPlayer.clan.name = n.stream().readUTF();
                } else if (t == 1) {
                    // Without a clan the update is not applied. Command 9 is sent instead, and the
                    // rest of the message is left unread.
                    if (GameScreen.mainPlayer.clan == null) {
                        Network.getInstance().send((byte) 9, "", 0, (byte) 0);
                        return;
                    }
                    String name2 = n.stream().readUTF();
                    byte cv = n.stream().readByte();
                    ChatMessage card2 = TabbedPanel.findItemByName(name2);
                    if (card2 == null) {
                        return;
                    }
                    card2.rank = cv;
                    if (card2.charName.compareTo(GameScreen.mainPlayer.charName) == 0) {
                        ClanMember.applyRole(cv);
                    }
                } else if (t == 4) {
                    if (GameScreen.mainPlayer.clan == null) {
                        Network.getInstance().send((byte) 9, "", 0, (byte) 0);
                        return;
                    }
                    short exp2 = n.stream().readShort();
                    short level = n.stream().readShort();
                    short[] MSexpInfo = new short[5];
                    while (i < 5) {
                        MSexpInfo[i] = n.stream().readShort();
                        i++;
                    }
                    GameScreen.mainPlayer.clan.level = level;
                    GameScreen.mainPlayer.clan.exp = exp2;
                    GameScreen.mainPlayer.clan.setExpTable(MSexpInfo);
                } else if (t == 13) {
                    Player id = Player.find(n.stream().readShort(), (byte) 0);
                    // An unknown player ends handling without reading the profile fields.
                    if (id == null) {
                        return;
                    }
                    short relationId = n.stream().readShort();
                    byte role = n.stream().readByte();
                    if (id.clanProfile == null) {
                        id.clanProfile = new ClanProfile(relationId, role);
                    } else {
                        id.clanProfile.relationId = relationId;
                        id.clanProfile.role = role;
                    }
                    if (id == GameScreen.mainPlayer) {
                        ClanProfile.applyRole(role);
                    }
                    // Points and partner name come after the role in the stream, so they are read
                    // after the role has been applied.
                    short points = n.stream().readShort();
                    String partnerName = n.stream().readUTF();
                    id.clanProfile.points = points;
                    id.clanProfile.partnerName = partnerName;
                } else if (t == 8) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    readClanMemberEntry(n, 0);
                    MainGameView.clanPanel.changePanel(MainGameView.clanPanel.statsTab);
                } else if (t == 7) {
                    // Arguments are evaluated left to right, so the int is read before the string.
                    ChatMessage.addOrUpdate(n.stream().readInt(), (byte) 8, n.stream().readUTF(), GameStrings.clanChannel, 0, 0);
                } else if (t == 9) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    GameScreen.mainPlayer.clan.members.clear();
                    // Members are cleared before the count is read, so a count of 0 or below
                    // leaves an empty list.
                    short num = n.stream().readShort();
                    while (i < num) {
                        readClanMemberEntry(n, 0);
                        i++;
                    }
                } else if (t == 11) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    short memberId = n.stream().readShort();
                    MainGameView.clanPanel.statsTab.removeEntry(memberId);
                } else if (t == 10) {
                    Player id2 = Player.find(n.stream().readShort(), (byte) 0);
                    if (id2 != null && id2.clanProfile != null) {
                        id2.clanProfile = null;
                    }
                    // If the main player loses its own profile while the relation screen is
                    // showing, the main screen is activated, that screen is dropped and
                    // relationIndex is reset to -1.
                    if (id2 == GameScreen.mainPlayer && MainGameView.currentScreen == MainGameView.relationScreen) {
                        MainGameView.mainScreen.activate();
                        MainGameView.relationScreen = null;
                        AutoPlayer.relationIndex = -1;
                    }
                } else if (t == 12) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    byte action = n.stream().readByte();
                    // Any other action reads nothing further but still switches to the equip tab.
                    if (action == 0) {
                        readClanEquip(n);
                    } else if (action == 1) {
                        TabbedPanel.removeItemByName(n.stream().readUTF());
                    }
                    MainGameView.clanPanel.changePanel(MainGameView.clanPanel.equipTab);
                } else if (t == 13) {
                    int time = n.stream().readInt();
                    MenuPanel.shakeTimer.start(time);
                    int amount = n.stream().readInt();
                    random = TabbedPanel.findItemById(GameScreen.mainPlayer.charId);
                    if (random == null) {
                        return;
                    }
                    random.points = amount;
                } else if (t == 14) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    String notice = n.stream().readUTF();
                    GameScreen.mainPlayer.clan.notice = notice;
                    // The notice is wrapped 6 units narrower than the tab.
                    MainGameView.clanPanel.itemTab.wrapText(notice, MainGameView.clanPanel.itemTab.width - 6);
                    MainGameView.clanPanel.changePanel(MainGameView.clanPanel.itemTab);
                } else if (t == 15) {
                    short[] slotValues = new short[5];
                    for (i = 0; i < 5; i++) {
                        slotValues[i] = n.stream().readShort();
                    }
                    // All five values are read before this loop, so the stream stays in step even
                    // when there are fewer than five slots. Slots past the fifth keep their old
                    // values.
                    while (true) {
                        if (slot >= AutoPlayer.slotItems.length) {
                            return;
                        }
                        ClassInfo slotItem = AutoPlayer.slotItems[slot];
                        if (slot < 5) {
                            slotItem.value = slotValues[slot];
                        }
                        slot++;
                    }
                } else {
                    if (t == 16) {
                        if (GameScreen.mainPlayer.clan == null) {
                            return;
                        }
                        GameScreen.mainPlayer.clan.status = n.stream().readByte();
                        GameScreen.mainPlayer.clan.statusValue = n.stream().readInt();
                        return;
                    }
                    if (t == 17) {
                        if (GameScreen.mainPlayer.clan == null) {
                            return;
                        }
                        GameScreen.mainPlayer.clan.funds = n.stream().readInt();
                        GameScreen.mainPlayer.clan.fundsLimit = n.stream().readInt();
                        return;
                    }
                    if (t == 19) {
                        readClanInventory(n);
                        return;
                    }
                    if (t == 20) {
                        if (GameScreen.mainPlayer.clan == null) {
                            return;
                        }
                        if (MainGameView.clanPanel == null) {
                            return;
                        }
                        MainGameView.clanPanel.skillTab.entries.clear();
                        // Type 20 carries no count. Entries are read until the stream is empty, so
                        // they must be the last thing in the message, and any trailing field would
                        // be read as an entry.
                        while (n.stream().available() > 0) {
                            readClanMemberEntry(n, 1);
                        }
                        MainGameView.clanPanel.changePanel(MainGameView.clanPanel.skillTab);
                        return;
                    }
                    if (t == 21) {
                        g = n.stream().readUTF();
                        // When the loading screen is current, the main screen is activated before
                        // the message is shown.
                        if (MainGameView.currentScreen == MainGameView.loadingScreen) {
                            MainGameView.mainScreen.activate();
                        }
                        MainGameView.showMessage(g);
                    }
                }
            }
        } catch (Exception e) {
            // Fields assigned before the exception keep their new values.
            e.printStackTrace();
        }
    }

    public void updateStatTexts() {
        AutoPlayer.statTexts[0] = MainItem.formatStat(AutoPlayer.stats[1][0], (byte) 0);
        AutoPlayer.statTexts[1] = MainItem.formatStat(AutoPlayer.stats[1][1], (byte) 1);
        String[] texts = AutoPlayer.statTexts;
        int[] values = AutoPlayer.stats[1];
        // For example, base 2000 and values[3] = 150 give 2000 + 150 * 2000 / 1000 = 2300. The
        // product is taken before the division, so it truncates only once, but a large base and
        // bonus can overflow int.
        int base = values[2];
        // Base value raised by a per-mille bonus.
        texts[2] = "" + (base + values[3] * base / 1000);
        // Stats 2 and 3 merge into one text, so texts 3 to 5 come from stats 4 to 6.
        AutoPlayer.statTexts[3] = MainItem.formatStat(AutoPlayer.stats[1][4], (byte) 1);
        AutoPlayer.statTexts[4] = MainItem.formatStat(AutoPlayer.stats[1][5], (byte) 1);
        AutoPlayer.statTexts[5] = MainItem.formatStat(AutoPlayer.stats[1][6], (byte) 1);
    }

    public void readClanInventory(MessageReader n) {
        // This shares readItemUpdate with readInventory and differs only in the list and the tag,
        // 110 here and 100 there.
        readItemUpdate(n, AutoPlayer.clanInventoryList, (byte) 110);
    }

    public void readPrimaryMenu(MessageReader n) {
        int i;
        try {
            short sv = n.stream().readShort();
            String title = n.stream().readUTF();
            byte sl = n.stream().readByte();
            // sl is a signed byte, so there are at most 127 entries. A negative count throws, the
            // exception is caught, and primaryMenu is left unchanged.
            String[] list = new String[sl];
            for (i = 0; i < sl; i++) {
                list[i] = n.stream().readUTF();
            }
            MainGameView.primaryMenu = MainGameView.createMenu(list, title, sv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleUpgrade(MessageReader n) {
        int i;
        try {
            byte status = n.stream().readByte();
            // Only status 0 opens a screen. Every other status needs one already open and is
            // dropped unread otherwise.
            if (status != 0 && SplitScreen.current == null) {
                return;
            }
            if (status == 0) {
                SplitScreen.current = new SplitScreen(n.stream().readByte(), -1);
                SplitScreen.current.open(MainGameView.mainScreen);
                return;
            }
            int i2 = 0;
            if (status == 1) {
                short id = n.stream().readShort();
                byte category = n.stream().readByte();
                i = 0;
                byte mode = SplitScreen.current.mode;
                // In modes 1, 10 and 11 an item outside category 3 goes to slot 1. Everything else
                // goes to slot 0.
                if ((mode == 1 || mode == 10 || mode == 11) && category != 3) {
                    i = 1;
                }
                short amount = n.stream().readShort();
                MainItem inventoryItem = MainItem.findByTypeAndId(category, id, AutoPlayer.inventoryList);
                // An item missing from the inventory leaves the slot as it was, but the screen is
                // still refreshed.
                if (inventoryItem != null) {
                    // A category 3 item keeps its inventory subtype. Other categories get subtype
                    // 5.
                    byte subType = category == 3 ? inventoryItem.subType : 5;
                    MainItem slotItem = new MainItem(category, inventoryItem.itemId, inventoryItem.iconId, amount, subType, inventoryItem.quality);
                    slotItem.options = inventoryItem.options;
                    ScreenUpgrade.upgradeSlots[i] = slotItem;
                }
                SplitScreen.current.refresh();
            } else if (status == 2) {
                short id2 = n.stream().readShort();
                byte category2 = n.stream().readByte();
                // Every slot holding this id and category is cleared, not just the first.
                while (i2 < ScreenUpgrade.upgradeSlots.length) {
                    MainItem slotItem2 = ScreenUpgrade.upgradeSlots[i2];
                    if (slotItem2 != null && slotItem2.itemId == id2 && slotItem2.category == category2) {
                        ScreenUpgrade.upgradeSlots[i2] = null;
                    }
                    i2++;
                }
            } else if (status == 3) {
                MainGameView.showMessage(n.stream().readUTF());
            } else if (status == 4) {
                String errMsg = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg;
                SplitScreen.current.messageType = 1;
            } else if (status == 5) {
                String errMsg2 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                // This short is read only to move past it.
                n.stream().readShort();
                short id3 = n.stream().readShort();
                short amount3 = n.stream().readShort();
                byte category3 = n.stream().readByte();
                MainItem inventoryItem2 = MainItem.findByTypeAndId(category3, id3, AutoPlayer.inventoryList);
                // The preview goes into slot 1 only for an item found in the inventory with a
                // positive amount.
                if (!(inventoryItem2 == null || amount3 <= 0)) {
                    MainItem slotItem3 = new MainItem(category3, inventoryItem2.itemId, inventoryItem2.iconId, amount3, inventoryItem2.subType, inventoryItem2.quality);
                    slotItem3.preview = true;
                    ScreenUpgrade.upgradeSlots[1] = slotItem3;
                }
                SplitScreen.current.message = errMsg2;
                SplitScreen.current.messageType = 1;
            } else if (status == 6) {
                String errMsg3 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg3;
                SplitScreen.current.messageType = 1;
            } else if (status == 7) {
                String errMsg4 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg4;
                SplitScreen.current.messageType = 1;
            } else if (status == 20 || status == 21 || status == 22 || status == 23) {
                String errMsg5 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg5;
                // Statuses 20 and 22 use message type 1. Statuses 21 and 23 use type 3.
                if (status == 20 || status == 22) {
                    SplitScreen.current.messageType = 1;
                } else {
                    SplitScreen.current.messageType = 3;
                }
            } else if (status == 25) {
                String errMsg6 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg6;
                SplitScreen.current.messageType = 1;
            } else if (status == 28 || status == 29) {
                // Status 28 fills slot 0 and status 29 fills slot 1. The shop type is set even
                // when the item is not found.
                if (status == 29) {
                    i2 = 1;
                }
                short id4 = n.stream().readShort();
                byte category4 = n.stream().readByte();
                short amount2 = n.stream().readShort();
                byte shopId = n.stream().readByte();
                MainItem inventoryItem3 = MainItem.findByTypeAndId(category4, id4, AutoPlayer.inventoryList);
                if (inventoryItem3 != null) {
                    byte subType2 = category4 == 3 ? inventoryItem3.subType : 5;
                    MainItem slotItem4 = new MainItem(category4, inventoryItem3.itemId, inventoryItem3.iconId, amount2, subType2, inventoryItem3.quality);
                    ScreenUpgrade.upgradeSlots[i2] = slotItem4;
                }
                SplitScreen.current.shopType = shopId;
            } else if (status == 25) {
                String errMsg7 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg7;
                SplitScreen.current.messageType = 1;
            } else if (status == 27 || status == 30) {
                String errMsg8 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg8;
                if (status == 30) {
                    SplitScreen.current.messageType = 3;
                } else {
                    SplitScreen.current.messageType = 1;
                }
            } else if (status == 31) {
                String errMsg9 = n.stream().readUTF();
                // The cost follows the message string in the stream.
                SplitScreen.current.cost = n.stream().readShort();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg9;
                SplitScreen.current.messageType = 1;
            } else if (status == 32) {
                String errMsg10 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.message = errMsg10;
                SplitScreen.current.messageType = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte picks the decoder. Failures and unknown types are ignored without any
     * message.
     */
    public void handleResourceData(MessageReader n) {
        try {
            byte sizeData = n.stream().readByte();
            // The rest of the message is copied into its own buffer, and each decoder reads from
            // that buffer.
            byte[] mdata = new byte[n.stream().available()];
            n.stream().read(mdata);
            ByteArrayInputStream is = new ByteArrayInputStream(mdata);
            DataInputStream dis = new DataInputStream(is);
            if (sizeData == 4) {
                Gem.read(dis, (byte) 4);
                Gem.apply();
            } else if (sizeData == 1) {
                MonsterData.read(dis);
            } else if (sizeData == 98) {
                MainGameView.resourceStore.load(dis);
                // Type 98 also restarts reloadTimer at 30 and counts one pending load as done.
                reloadTimer = 30;
                GameConfig.pendingLoads--;
            } else if (sizeData == 97) {
                ActionHandler.read(dis);
            } else if (sizeData == 96) {
                // The index is stored under its decimal text, so index 7 becomes key "7".
                int index = dis.readByte();
                String imgName = dis.readUTF();
                MainItem.detailCache.put(index + "", imgName);
                TimedItem.refresh();
            }
        } catch (Exception e) {
        }
    }

    public void readInventory(MessageReader n) {
        readItemUpdate(n, AutoPlayer.inventoryList, (byte) 100);
    }

    public void readSecondaryMenu(MessageReader n) {
        int i;
        try {
            short sv = n.stream().readShort();
            String title = n.stream().readUTF();
            byte sl = n.stream().readByte();
            // sl is a signed byte, so there are at most 127 entries. A negative count throws, the
            // exception is caught, and secondaryMenu is left unchanged.
            String[] list = new String[sl];
            for (i = 0; i < sl; i++) {
                list[i] = n.stream().readUTF();
            }
            MainGameView.secondaryMenu = MainGameView.createMenu(list, title, sv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleResourceSync(MessageReader n) {
        try {
            byte flag = n.stream().readByte();
            int id;
            if (flag == 0) {
                byte count = n.stream().readByte();
                // Flag 0 finishes the sprite state with 0 before loading. Flag 3 instead sets the
                // main player's image mode to 1.
                SpriteData.finish((byte) 0);
                // count is a signed byte. A negative value throws, the exception is caught, and
                // images is not replaced.
                images = new GameImage[count];
                for (id = 0; id < count; id++) {
                    int sz = n.stream().readInt();
                    // A size that is negative or larger than the remaining bytes stops loading
                    // before any allocation. images then holds the images read so far, and later
                    // slots stay null.
                    if (sz < 0 || sz > n.stream().available()) {
                        throw new IOException("Invalid image size: " + sz);
                    }
                    byte[] buf = new byte[sz];
                    n.stream().read(buf);
                    images[id] = GameImage.fromBytes(buf, 0, sz);
                }
                SpriteData.total = n.stream().readInt();
                SpriteData.startTick = MainGameView.tick;
                AutoPlayer.pendingImage = -1;
            } else if (flag == 1) {
                images = null;
                GameHud.showText(GameStrings.imageRejected, Font.defaultStyle);
                AutoPlayer.pendingImage = -1;
                SpriteData.finish((byte) 1);
                return;
            } else if (flag == 2) {
                images = null;
                GameHud.showText(GameStrings.imageFailed, Font.defaultStyle);
                AutoPlayer.pendingImage = -1;
                SpriteData.finish((byte) 2);
                return;
            } else if (flag == 3) {
                byte count2 = n.stream().readByte();
                GameScreen.mainPlayer.imageMode = (byte) 1;
                images = new GameImage[count2];
                for (id = 0; id < count2; id++) {
                    int sz2 = n.stream().readInt();
                    if (sz2 < 0 || sz2 > n.stream().available()) {
                        throw new IOException("Invalid image size: " + sz2);
                    }
                    byte[] buf2 = new byte[sz2];
                    n.stream().read(buf2);
                    images[id] = GameImage.fromBytes(buf2, 0, sz2);
                }
                SpriteData.total = n.stream().readInt();
                SpriteData.startTick = MainGameView.tick;
                AutoPlayer.pendingImage = -1;
            } else if (flag == 5) {
                images = null;
                GameHud.showText(GameStrings.imageDenied, Font.defaultStyle);
                AutoPlayer.pendingImage = -1;
                byte m10 = GameConfig.mode;
                // After a denial the follow-up depends on GameConfig.mode. Mode 8 runs action 3,
                // mode 12 plays sound 3, and other modes do nothing.
                if (m10 == 8) {
                    ActionRunner.run((byte) 3);
                } else if (m10 == 12) {
                    AmbientSound.play((byte) 3);
                }
                return;
            } else if (flag == 4) {
                images = null;
                GameHud.showText(GameStrings.imageCancelled, Font.defaultStyle);
                AutoPlayer.pendingImage = -1;
                ActionRunner.run((byte) 2);
                return;
            } else {
                // Unknown flags change nothing.
                return;
            }
            // Only flags 0 and 3 reach this point. Every other flag returns earlier.
            SpriteData.progress = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readPlayerIcons(MessageReader n) {
        try {
            short id = n.stream().readShort();
            byte type = n.stream().readByte();
            Player player = (Player.find(id, type));
            // An unknown or inactive player's icon bytes are left unread. Errors here are dropped
            // silently.
            if (player == null || player.isInactive()) {
                return;
            }
            player.iconType = n.stream().readByte();
            player.iconLevel = n.stream().readByte();
            player.iconFrame = n.stream().readByte();
        } catch (Exception e) {
        }
    }
}
