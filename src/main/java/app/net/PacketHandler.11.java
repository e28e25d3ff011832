package app.net;

import app.core.GameImage;
import app.core.GameView;
import app.core.NamedList;
import app.core.SysUtil;
import app.data.GameConfig;
import app.data.SpriteData;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.MenuItem2;

import com.silvershield.haitacVN.GameMidlet;

import game.Actor;
import game.Config;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.Particle;
import game.Quest;
import game.SaveQueueWorker;
import game.ValueSlider;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.Boat;
import game.entity.Gem;
import game.entity.ImageCache;
import game.entity.MainItem;
import game.entity.Message;
import game.entity.MonsterData;
import game.entity.NameList;
import game.entity.Notice;
import game.entity.Player;
import game.entity.PlayerSave;
import game.entity.TimedItem;

import ui2.GameScreen;
import ui2.GameplayScreen;
import ui2.LoginScreen2;
import ui2.ScreenUpgrade;
import ui2.SplitScreen;
import ui2.WindowBase;

public class PacketHandler extends GameUi {

    public static MenuItem2 primaryMenuItem;
    public static MenuItem2 secondaryMenuItem;
    public static MenuItem2 extraMenuItem;
    public static short savedShortValue;
    public static short lastShortId = -1;
    public static short auxShortValue;
    public static int savedIntValue;
    public static byte[] savedBytes;
    public static short firstUpgradeItemId = -1;
    public static short secondUpgradeItemId = -1;
    public static byte upgradeInfoFlag;
    public static int selectedIndex = -1;

    public void verifyDataVersions(MessageReader messageReader) {
        try {
            SysUtil.logError("vao check data");
            // A version mismatch asks the server for fresh data; a match loads the stored copy
            short monsterVersion = messageReader.stream().readShort();
            short potionVersion = messageReader.stream().readShort();
            // In offline mode the monster and potion versions are read and then ignored.
            if (!MainGameView.offlineMode) {
                if (monsterVersion != Network.monsterDataVersion) {
                    Network.getInstance().requestData((byte) 15);
                } else {
                    MonsterData.loadAll(Config.loadStored("dataMon"), false);
                }
                if (potionVersion != Network.potionDataVersion) {
                    Network.getInstance().requestData((byte) 28);
                } else {
                    Gem.loadData(Config.loadStored("dataPotion"), false, (byte) 4);
                }
            }
            else {
                GameplayScreen.isActive = true;
            }
            short attrVersion = messageReader.stream().readShort();
            if (attrVersion != Network.attriDataVersion) {
                Network.getInstance().requestData((byte) 2);
            } else {
                MainItem.loadDefs(Config.loadStored("dataAttri"), false);
            }
            // This value is read only to keep the stream aligned. Every version short must be
            // consumed in this exact order, even when it is not checked.
            messageReader.stream().readShort();
            short nameMapVersion = messageReader.stream().readShort();
            if (nameMapVersion != Network.nameMapVersion) {
                Network.getInstance().requestData((byte) 6);
            } else {
                GameConfig.loadNameMap(Config.loadStored("dataNameMap"), false);
            }
            short questNameVersion = messageReader.stream().readShort();
            if (questNameVersion != Network.potionQuestVersion) {
                Network.getInstance().requestData((byte) 7);
            } else {
                Quest.readNames(Config.loadStored("dataNamePotionquest"), false);
            }
            // This value is also discarded but must be read, or every later version would be taken
            // from the wrong field.
            messageReader.stream().readShort();
            short imageSaveVersion = messageReader.stream().readShort();
            if (imageSaveVersion != Network.imageSaveVersion) {
                // -1 means no image version was known yet. The change callback runs only when an
                // earlier version existed, and the new version is stored either way.
                if (Network.imageSaveVersion != -1) {
                    GameMidlet.onImageVersionChanged();
                }
                Network.imageSaveVersion = imageSaveVersion;
                Config.storeShort(imageSaveVersion, "VerdataImageSave");
            }
            short upgradeVersion = messageReader.stream().readShort();
            if (upgradeVersion != Network.upgradeVersion) {
                Network.getInstance().requestData((byte) 12);
            } else {
                PlayerSave.load(Config.loadStored("dataUpgradeSave"), false);
            }
            short clanPotionVersion = messageReader.stream().readShort();
            if (clanPotionVersion != Network.clanPotionVersion) {
                Network.getInstance().requestData((byte) 29);
            } else {
                Gem.loadData(Config.loadStored("dataPotionClan"), false, (byte) 8);
            }
            // Once every version check has been issued, login continues on whichever login screen
            // is current.
            LoginScreen2.accountMode = true;
            MainGameView.resetAllScreens();
            if (MainGameView.currentScreen == MainGameView.loginScreen2) {
                MainGameView.loginScreen2.connect(false, (byte) 0, MainGameView.loginScreen2.userField.getText(), MainGameView.loginScreen2.passField.getText());
            } else if (MainGameView.currentScreen == MainGameView.loginScreen) {
                MainGameView.loginScreen.loadSavedLogin(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleDataPacket(MessageReader messageReader) {
        try {
            byte dataType = messageReader.stream().readByte();
            short dataId = messageReader.stream().readShort();
            // Everything left in the message after the type and id is taken as the payload, so
            // nothing may follow it on the wire.
            int dataSize = messageReader.stream().available();
            byte[] dataBytes = new byte[dataSize];
            messageReader.stream().read(dataBytes);
            // The bytes are queued for saving only for ids listed in ImageCache. The image is
            // decoded and shown for every id.
            if (ImageCache.contains(dataId)) {
                SaveQueueWorker.saveQueue.add(new Actor(dataId, dataBytes));
            }
            GameImage image = GameImage.fromBytes(dataBytes, 0, dataSize);
            showIdMessage(image, dataType, dataId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleSubMessage(MessageReader messageReader) {
        try {
            byte subType = messageReader.stream().readByte();
            // Only subtypes 0 and 1 are handled. Any read failure is dropped silently.
            if (subType == 0) {
                readConnection(messageReader);
            }
            else if (subType == 1) {
                readInventoryUpdate(messageReader);
            }
        } catch (Exception ignored) {
        }
    }

    public void updateItemTemplate(MessageReader messageReader) {
        try {
            byte updateType = messageReader.stream().readByte();
            if (updateType == 0) {
                byte partIndex = messageReader.stream().readByte();
                short templateId = messageReader.stream().readShort();
                short iconId = messageReader.stream().readShort();
                byte optionCount = messageReader.stream().readByte();
                String text = messageReader.stream().readUTF();
                short extra0 = messageReader.stream().readShort();
                short extra1 = messageReader.stream().readShort();
                short extra2 = messageReader.stream().readShort();
                // The arguments are ordered differently from the reads, so the reads must keep
                // this order to match the wire.
                TimedItem item = new TimedItem(optionCount, templateId, iconId, text, extra1, extra0, extra2);
                // partIndex indexes bodyParts directly. Type 1 clears that slot.
                AutoPlayer.bodyParts[partIndex] = item;
            }

            if (updateType == 1) {
                byte partIndex = messageReader.stream().readByte();
                AutoPlayer.bodyParts[partIndex] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMapLayout(boolean verticalMode) {
        SpriteData.reset((byte) 0);
        MainGameView.worldView.mapObjects = null;
        ValueSlider cursor = WindowBase.normalCursor;
        cursor.posX = 0;
        cursor.posY = 0;

        // The layout works in integer pixels. For a 240-wide screen thirdWidth is 80.
        SpriteData.thirdWidth = GameView.screenWidth / 3;
        if (verticalMode) {
            SpriteData.reversed = true;
            // Division comes before multiplication. A 320-high screen gives 320 / 5 * 3 = 192 here
            // and 256 in the horizontal branch.
            SpriteData.splitY = GameView.screenHeight / 5 * 3;
            SpriteData.spacing = 8;
            GameScreen.mainPlayer.posX = 0;
            GameScreen.mainPlayer.posY = SpriteData.splitY + 20;
        } else {
            SpriteData.reversed = false;
            SpriteData.splitY = GameView.screenHeight / 5 * 4;
            SpriteData.spacing = 6;
            GameScreen.mainPlayer.posX = SpriteData.thirdWidth;
            GameScreen.mainPlayer.posY = SpriteData.splitY;
        }
        GameScreen.mainPlayer.actionType = 2;
        GameScreen.mainPlayer.actionSubType = 2;
        // The boat takes the position and sub type just set, so it must be built after them.
        GameScreen.mainPlayer.boat = new Boat(
                GameScreen.mainPlayer.playerId,
                GameScreen.mainPlayer.posX,
                GameScreen.mainPlayer.posY,
                0,
                (byte) GameScreen.mainPlayer.actionSubType
        );
        GameScreen.mainPlayer.boat.setAnimation(GameScreen.mainPlayer.animFrames, GameScreen.mainPlayer.mapLayer);
        AutoPlayer.autoBuffEnabled = false;
        AutoPlayer.autoBuffTicks = 0;

        AutoPlayer player = GameScreen.mainPlayer;
        player.lastFacingDir = 2;
        player.facingDir = 2;

        SpriteData.scrollX = 0;
        // The bottom rows are measured from 40 pixels above the split. With splitY 256, limitY is
        // 216.
        SpriteData.limitY = SpriteData.splitY - 40;

        // All five lists are cleared, but only the left and right lists are refilled here.
        SpriteData.leftSprites.clear();
        SpriteData.rightSprites.clear();
        SpriteData.topSprites.clear();
        SpriteData.bottomSprites.clear();
        SpriteData.extraSprites.clear();

        // The strip runs four columns past the screen width. A 240-wide screen gives 14 columns,
        // from x = 0 to 312.
        int columnsTop = GameView.screenWidth / 24 + 4;
        for (int i = 0; i < columnsTop; i++) {
            Particle p = new Particle();
            p.x = i * 24;
            // Each column shifts 5 pixels, downward in vertical mode and upward otherwise, which
            // gives a sloped edge.
            p.y = verticalMode ? i * 5 : -i * 5;
            p.frame = GameMath.randomBelow(7);
            SpriteData.leftSprites.add(p);
        }

        int columnsBottom = GameView.screenWidth / 24 + 2;
        for (int i = 0; i < columnsBottom; i++) {
            // The depth grows 10 pixels per column to follow the slope. For h = 320, limitY = 216
            // and i = 0: (104 + 6) / 24 = 4, and the inclusive loop places 5 tiles.
            int rows = (GameView.screenHeight - SpriteData.limitY + i * 10 + 6) / 24;
            for (int j = 0; j <= rows; j++) {
                Particle p = new Particle();
                p.x = i * 24;
                p.y = (verticalMode ? i * 5 : -i * 5) - 6 + j * 24;
                p.frame = GameMath.randomBelow(7);
                // A tile is mirrored only when randomBelow(10) returns 0.
                if (GameMath.randomBelow(10) == 0) {
                    p.mirrored = true;
                }
                SpriteData.rightSprites.add(p);
            }
        }
    }

    public void readMenuEntries(MessageReader messageReader) {
        try {
            NamedList menuList = new NamedList();
            byte entryCount = messageReader.stream().readByte();

            for (int i = 0; i < entryCount; i++) {
                NameList entry = new NameList();
                entry.count = messageReader.stream().readByte();

                // Count 0 or 2 carries two strings and count 1 carries four. Any other count reads
                // no strings, so the index byte follows at once.
                if (entry.count == 0 || entry.count == 2) {
                    entry.texts = new String[2];
                    entry.texts[0] = messageReader.stream().readUTF();
                    entry.texts[1] = messageReader.stream().readUTF();
                } else if (entry.count == 1) {
                    entry.texts = new String[4];
                    entry.texts[0] = messageReader.stream().readUTF();
                    entry.texts[1] = messageReader.stream().readUTF();
                    entry.texts[2] = messageReader.stream().readUTF();
                    entry.texts[3] = messageReader.stream().readUTF();
                }

                entry.index = messageReader.stream().readByte();
                menuList.add(entry);
                // Each pass replaces the second screen with a menu of the entries read so far, so
                // the last pass shows them all. If a read fails, the menu built before the failure
                // stays.
                MainGameView.setSecondScreen(MainGameView.createMenu(menuList));
            }
        } catch (Exception ignored) {
        }
    }

    public Companion readCharacterInfo2(MessageReader messageReader) {
        Companion item = null;
        try {
            // Java evaluates arguments left to right, so the argument order here is the wire
            // order. If any read in the constructor fails, null is returned.
            item = new Companion(
                    messageReader.stream().readShort(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readByte(),
                    messageReader.stream().readByte(),
                    messageReader.stream().readUTF(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readShort(),
                    (short) 0
            );
            item.setDetails(
                    messageReader.stream().readByte(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readInt(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readInt(),
                    messageReader.stream().readByte(),
                    messageReader.stream().readUTF(),
                    messageReader.stream().readByte(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readByte()
            );
            item.noticeList.clear();
            byte noticeCount = messageReader.stream().readByte();
            for (int i = 0; i < noticeCount; i++) {
                Notice notice = new Notice(messageReader.stream().readByte(), messageReader.stream().readShort());
                item.noticeList.add(notice);
            }

            item.extraCount = messageReader.stream().readByte();
            // The two coordinates are present on the wire only when extraCount is positive.
            if (item.extraCount > 0) {
                item.extraX = messageReader.stream().readShort();
                item.extraY = messageReader.stream().readShort();
            }

            item.flagA = messageReader.stream().readByte();
            item.flagB = messageReader.stream().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    public void handleUiCommand2(MessageReader messageReader) {
        try {
            byte uiType = messageReader.stream().readByte();
            // Every type except 0 works on SplitScreen.current, so one is created when it is
            // missing. That one is not attached to the main screen.
            if (uiType != 0 && SplitScreen.current == null) {
                SplitScreen.current = new SplitScreen((byte) 7, -1);
            }

            if (uiType == 0) {
                // Type 0 always replaces the split screen and attaches it, discarding any open
                // one.
                SplitScreen.current = new SplitScreen((byte) 7, -1);
                SplitScreen.current.attachTo(MainGameView.mainScreen);
            } else if (uiType == 1) {
                byte slotIndex = messageReader.stream().readByte();
                short itemId = messageReader.stream().readShort();
                // The slot is filled only when the player's inventory holds a type-3 item with
                // this id. The id is recorded only for slots 0 and 1.
                MainItem item = MainItem.findByTypeAndId((byte) 3, itemId, AutoPlayer.inventoryList);

                if (item != null) {
                    if (slotIndex == 0) {
                        firstUpgradeItemId = itemId;
                    } else if (slotIndex == 1) {
                        secondUpgradeItemId = itemId;
                    }

                    // The slot gets a new item built from the inventory entry's fields, not the
                    // inventory entry itself.
                    MainItem clone = new MainItem((byte) 3, item.subId, item.itemId, (short) 1, item.subType, item.level);
                    ScreenUpgrade.upgradeSlots[slotIndex] = clone;
                }
            } else if (uiType == 3) {
                String message = messageReader.stream().readUTF();
                SplitScreen.current.infoText = message;
                upgradeInfoFlag = messageReader.stream().readByte();
                SplitScreen.current.infoMode = 1;
            } else if (uiType == 2) {
                // The tick count is shown both as the confirm option's label and inside the
                // question text.
                SplitScreen.current.tickCount = messageReader.stream().readShort();
                NamedList options = new NamedList();

                MenuItem2 item = new MenuItem2(SplitScreen.current.tickCount + "", 4, this);
                item.setAnimationWithOffset(GameUi.iconSheet, 1, 1, 0);
                options.add(item);
                options.add(new MenuItem2(GameStrings.cancelLabel, 1, 0, this));

                MainGameView.showMenu(
                        GameStrings.questionPrefix + SplitScreen.current.tickCount + " " + GameStrings.questionSuffix + "?",
                        options,
                        false
                );
            }
        } catch (Exception ignored) {
        }
    }

    public void loadMainCharacter(MessageReader messageReader) {
        try {
            // A new player triggers a game state reset before any field is filled.
            if (GameScreen.mainPlayer == null) {
                GameScreen.mainPlayer = new AutoPlayer();
                resetGameState();
            }

            GameScreen.mainPlayer.playerId = messageReader.stream().readShort();
            GameScreen.mainPlayer.playerName = messageReader.stream().readUTF();
            MainGameView.nameLabel.setText(GameScreen.mainPlayer.playerName);
            GameScreen.mainPlayer.maxHp = messageReader.stream().readInt();
            GameScreen.mainPlayer.maxMp = messageReader.stream().readInt();
            GameScreen.mainPlayer.experience = messageReader.stream().readInt();
            GameScreen.mainPlayer.money = messageReader.stream().readInt();
            GameScreen.mainPlayer.power = messageReader.stream().readShort();
            GameScreen.mainPlayer.defense = messageReader.stream().readShort();
            GameScreen.mainPlayer.attack = messageReader.stream().readShort();
            GameScreen.mainPlayer.speed = messageReader.stream().readShort();
            GameScreen.mainPlayer.luck = messageReader.stream().readInt();
            GameScreen.mainPlayer.rank = messageReader.stream().readByte();
            GameScreen.mainPlayer.loaded = true;
            GameScreen.mainPlayer.clientTime = messageReader.stream().readInt();
            AutoPlayer.mapLevel = messageReader.stream().readShort() ;
            GameScreen.mainPlayer.mapLayer = messageReader.stream().readByte();
            AutoPlayer.hotbarSlot = messageReader.stream().readByte();
            AutoPlayer.hotbarPage = messageReader.stream().readByte();
            GameScreen.mainPlayer.direction = messageReader.stream().readByte();
            // This is reset before the notice loop, so it stays 0 when no category 25 notice
            // arrives.
            AutoPlayer.bonusAttr25 = 0;
            // This reads from the same stream, so it must stay between the direction byte and the
            // map id.
            receiveCategoryList(messageReader);
            AutoPlayer.currentMapId = messageReader.stream().readShort();

            byte levelCount = messageReader.stream().readByte();
            // Both arrays share one length. All levels are sent first, then all counts.
            AutoPlayer.itemLevels = new byte[levelCount];
            AutoPlayer.itemCounts = new byte[levelCount];

            for (int i = 0; i < AutoPlayer.itemLevels.length; i++) {
                AutoPlayer.itemLevels[i] = messageReader.stream().readByte();
            }

            for (int i = 0; i < AutoPlayer.itemCounts.length; i++) {
                AutoPlayer.itemCounts[i] = messageReader.stream().readByte();
            }

            GameScreen.mainPlayer.itemList.clear();
            byte noticeCount = messageReader.stream().readByte();
            System.out.println("debug size info:" + noticeCount);

            for (int i = 0; i < noticeCount; i++) {
                Notice notice = new Notice(messageReader.stream().readByte(), messageReader.stream().readInt());
                // Categories 5 through 9 are not kept in itemList.
                if (notice.category <= 4 || notice.category >= 10) {
                    GameScreen.mainPlayer.itemList.add(notice);
                }

                // Row 0 of skillIndexTable holds categories and row 1 their amounts. Every notice,
                // including the categories 5 to 9 left out of itemList above, updates any matching
                // amount.
                for (int j = 0; j < AutoPlayer.skillIndexTable[0].length; j++) {
                    if (notice.category == AutoPlayer.skillIndexTable[0][j]) {
                        AutoPlayer.skillIndexTable[1][j] = notice.amount;
                    }
                }

                if (notice.category == 25) {
                    AutoPlayer.bonusAttr25 = (short) notice.amount;
                }
            }

            // This runs only after the notice loop has filled skillIndexTable and bonusAttr25.
            AutoPlayer.updateFinalCost();
            refreshStatStrings();
            // The trailing values may be missing; -1 is kept for any that are absent
            short hp = -1;
            try {
                hp = messageReader.stream().readShort();
            } catch (Exception ignored) {
            }

            GameScreen.mainPlayer.setHp(hp);

            short mp = -1;
            try {
                mp = messageReader.stream().readShort();
            } catch (Exception ignored) {
            }

            GameScreen.mainPlayer.setMp(mp);

            short exp = -1;
            try {
                exp = messageReader.stream().readShort();
            } catch (Exception ignored) {
            }

            GameScreen.mainPlayer.setExp(exp);

            short level = -1;
            try {
                level = messageReader.stream().readShort();
            } catch (Exception ignored) {
            }

            GameScreen.mainPlayer.setLevel(level);
            SysUtil.logError("Main_char_Info name = " + GameScreen.mainPlayer.playerName + " bay : " + hp +" " + mp + " " + exp + " " + level);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleMonsterAction(MessageReader messageReader) {
        try {
            short targetId = messageReader.stream().readShort();
            byte targetType = messageReader.stream().readByte();
            short eff1 = messageReader.stream().readShort();
            short eff2 = messageReader.stream().readShort();
            Player player = Player.findPlayer(targetId, targetType);
            // Unknown or disabled targets get no effect, and the packet is still fully read.
            if (player != null && !player.isDisabled()) {
                GameScreen.addEffectFull((short) 56, 0, eff1, eff2, targetId, targetType, (byte) player.actionType, player);
            }
        } catch (Exception ignored) {
        }
    }

    public TimedItem readItemTemplate(MessageReader messageReader, boolean attachToGem) {
        TimedItem templateItem = null;
        try {
            short templateId = messageReader.stream().readShort();
            String name = messageReader.stream().readUTF();
            byte categoryId = messageReader.stream().readByte();
            byte requiredLevel = messageReader.stream().readByte();
            short minValue = messageReader.stream().readShort();
            short maxValue = messageReader.stream().readShort();
            byte materialClass = messageReader.stream().readByte();
            byte subTypeId = messageReader.stream().readByte();
            byte sellScale = messageReader.stream().readByte();
            byte shopFlag = messageReader.stream().readByte();
            byte protectFlag = messageReader.stream().readByte();
            int cost = messageReader.stream().readInt();
            short iconId = messageReader.stream().readShort();
            byte paramA = messageReader.stream().readByte();
            byte paramB = messageReader.stream().readByte();
            byte primaryStatCount = messageReader.stream().readByte();
            Notice[] primaryStats = new Notice[primaryStatCount];

            for (int i = 0; i < primaryStatCount; i++) {
                byte type = messageReader.stream().readByte();
                short value = messageReader.stream().readShort();
                primaryStats[i] = new Notice(type, value);
                primaryStats[i].priority = Message.TYPE_GOLD;
            }

            byte secondaryStatCount = messageReader.stream().readByte();
            // Primary stats fill the first slots of popupList and secondary stats follow.
            // buildTooltip receives the primary count to tell them apart.
            Notice[] popupList = new Notice[primaryStatCount + secondaryStatCount];

            for (int i = 0; i < primaryStatCount; i++) {
                popupList[i] = new Notice(primaryStats[i].category, primaryStats[i].amount, primaryStats[i].priority);
            }

            for (int j = 0; j < secondaryStatCount; j++) {
                byte type = messageReader.stream().readByte();
                short value = messageReader.stream().readShort();
                Notice notice = new Notice(type, value);
                popupList[j + primaryStatCount] = notice;
                // type indexes attrDefs directly. A value outside the table throws, and the method
                // then returns null because no item exists yet.
                byte flag = MainItem.attrDefs[type].unitWidth;
                if (flag != 0) {
                    notice.priority = flag;
                } else {
                    notice.priority = 4;
                }
            }

            byte combatFlag = messageReader.stream().readByte();
            byte extraIdCount = messageReader.stream().readByte();
            short[] extraIds = new short[extraIdCount];

            for (int i = 0; i < extraIds.length; i++) {
                extraIds[i] = messageReader.stream().readShort();
            }

            templateItem = new TimedItem((byte) 3, templateId, minValue, name, sellScale);
            templateItem.applyStats(maxValue, categoryId, subTypeId, cost, requiredLevel, materialClass, combatFlag, extraIds, iconId, paramA, paramB);
            templateItem.templateId = templateId;
            templateItem.shopFlag = shopFlag;

            // Only shop flag 1 sets extraFlag. Any other value leaves it unchanged.
            if (shopFlag == 1) {
                templateItem.extraFlag = 1;
            }

            templateItem.protectFlag = protectFlag;
            templateItem.buildTooltip(popupList, primaryStatCount);
            return templateItem;
        } catch (Exception e) {
            e.printStackTrace();
            return templateItem;
        }
    }

}
