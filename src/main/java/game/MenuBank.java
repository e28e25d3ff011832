package game;

import app.core.GameImage;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.game.MainGameView;
import app.ui.BidDialog;
import app.ui.ItemGridScreen;
import app.ui.MenuItem2;
import app.ui.SettingsMenu;
import app.ui.SpamOptionsPanel;
import bot.auto.AutoAttack;
import bot.auto.AutoQuest;
import bot.auto.AutoWalker;
import ui2.GameHud;
import ui2.GameScreen;

/**
 * The main menu's commands, one per row of the side menu (MenuScreen2.menuLayout): itemA is row
 * 0, itemB row 1 and so on to itemP, row 15, each labelled by GameStrings.menuItemNames. Row 2,
 * the settings row, opens the auto-play menu: the auto-skill, auto-potion and auto-pickup
 * dialogs, the block-requests options, the three bots' switches and the sound's. The other rows
 * go to the world screen's onTick under their row number.
 */
public class MenuBank {
    public MenuItem2 itemA, itemB, itemC, itemD, itemE, itemF, itemG, itemH;
    public MenuItem2 itemI, itemJ, itemK, itemL, itemM, itemN, itemO, itemP;

    public MenuBank() {
        itemA = worldEntry(0);
        itemB = worldEntry(1);
        itemC = new MenuItem2(label(2), MenuBank::openAutoMenu);
        itemD = worldEntry(3);
        itemE = worldEntry(4);
        itemF = worldEntry(5);
        itemG = worldEntry(6);
        itemH = worldEntry(7);
        itemI = worldEntry(8);
        itemJ = worldEntry(9);
        itemK = worldEntry(10);
        itemL = worldEntry(11);
        itemM = worldEntry(12);
        itemN = worldEntry(13);
        itemO = worldEntry(14);
        itemP = worldEntry(15);
    }

    /**
     * The commands in row order, for a list of the whole menu.
     */
    public NamedList getItems() {
        NamedList list = new NamedList();
        MenuItem2[] items = {itemA, itemB, itemC, itemD, itemE, itemF, itemG, itemH,
                itemI, itemJ, itemK, itemL, itemM, itemN, itemO, itemP};
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
        return list;
    }

    private static String label(int row) {
        if (GameStrings.menuItemNames != null && row < GameStrings.menuItemNames.length) {
            return GameStrings.menuItemNames[row];
        }
        return GameStrings.defaultLabel;
    }

    /**
     * A row the world screen carries out: its onTick gets the row number.
     */
    private static MenuItem2 worldEntry(final int row) {
        return new MenuItem2(label(row), () -> {
            if (MainGameView.gameScreen != null) {
                MainGameView.gameScreen.onTick(row, 0);
            }
        });
    }

    /**
     * The side menu's art (MenuScreen2), loaded once: the background tile, the handle and one
     * two-frame icon per entry.
     */
    public static void loadSideMenuArt() {
        if (MenuScreen2.menuItems == null) {
            MenuScreen2.backgroundImage = GameImage.loadImage("/interface/sidemenu_bg.png");
            MenuScreen2.spriteSheet = GameImage.loadImage("/interface/sidemenu_tab.png");
            SpriteFrame[] icons = new SpriteFrame[16];
            for (int i = 0; i < icons.length; i++) {
                icons[i] = new SpriteFrame(GameImage.loadImage("/interface/sidemenu" + i + ".png"), 2);
            }
            MenuScreen2.menuItems = icons;
        }
    }

    /**
     * Opens the side menu.
     */
    public static void openSideMenu() {
        loadSideMenuArt();
        MenuScreen2.getInstance().initMenu();
    }

    /**
     * The auto-play dialogs' art, loaded once: the hp and mp icons, the option and selection
     * marks, the check box's cross frames (the box and its tick are the start's pictures).
     */
    public static void loadAutoPlayArt() {
        if (GameUi.optionMarker == null) {
            GameHud.statIcon = GameImage.loadImage("/interface/hpmp_icons.png");
            GameUi.optionMarker = GameImage.loadImage("/interface/option_marker.png");
            GameUi.selectionMark = GameImage.loadImage("/interface/selection_mark.png");
            GameUi.crossSheet = new SpriteFrame(GameImage.loadImage("/interface/cross_sheet.png"), 12, 12);
        }
    }

    /**
     * The auto-play menu: the settings dialogs, then one switch per bot, then music and effects.
     */
    public static void openAutoMenu() {
        loadAutoPlayArt();
        NamedList list = new NamedList();
        list.add(new MenuItem2(GameStrings.autoAttack, SettingsMenu::open));
        list.add(new MenuItem2(GameStrings.autoRecover, BidDialog::open));
        list.add(new MenuItem2(GameStrings.autoPickUp, ItemGridScreen::open));
        list.add(new MenuItem2(GameStrings.blockInvites, SpamOptionsPanel::open));
        list.add(new MenuItem2(GameStrings.autoRepeatQuest, MenuBank::switchAutoQuest));
        list.add(new MenuItem2(GameStrings.autoSuperBoss, MenuBank::switchAutoSuperBoss));
        list.add(new MenuItem2(GameStrings.autoIslandDungeon, MenuBank::switchAutoIslandDungeon));
        // the sound switches, PacketHandler.onTick's action 5: 6 the music, 5 the effects
        list.add(new MenuItem2((SoundPlayer.musicOn ? GameStrings.turnOff : GameStrings.turnOn) + GameStrings.music, 5, 6, MainGameView.handler));
        list.add(new MenuItem2((SoundPlayer.effectsOn ? GameStrings.turnOff : GameStrings.turnOn) + GameStrings.soundEffects, 5, 5, MainGameView.handler));
        MainGameView.mainMenu.openMenu(list, 2, GameStrings.auto);
    }

    /**
     * Turns the repeat-quest bot off, or asks before turning it on.
     */
    public static void switchAutoQuest() {
        if (GameScreen.autoQuestOn) {
            AutoQuest.resetAutoState();
            MainGameView.showMessage(GameStrings.autoRepeatQuestDisabled);
            return;
        }
        MainGameView.showDialog(GameStrings.askEnableAutoRepeatQuest, new MenuItem2(GameStrings.buttonOk, () -> {
            MainGameView.resetScreen();
            if (AutoQuest.ensureQuestTarget()) {
                GameScreen.autoQuestOn = true;
                AutoQuest.questActive = true;
                AutoQuest.attackPending = false;
            }
        }), true);
    }

    /**
     * Turns the super-boss bot off, or asks before turning it on; it starts by looking for the
     * boss.
     */
    public static void switchAutoSuperBoss() {
        if (GameScreen.autoMode) {
            AutoWalker.reset();
            MainGameView.showMessage(GameStrings.autoSuperBossDisabled);
            return;
        }
        MainGameView.showDialog(GameStrings.askEnableAutoSuperBoss, new MenuItem2(GameStrings.buttonOk, () -> {
            MainGameView.resetScreen();
            AutoWalker.reset();
            GameScreen.autoMode = true;
            AutoWalker.walking = true;
        }), true);
    }

    /**
     * Turns the island-capture helper off, or on where the map allows it.
     */
    public static void switchAutoIslandDungeon() {
        if (GameScreen.autoAttackOn) {
            AutoAttack.stopAttack();
            MainGameView.showMessage(GameStrings.autoIslandDungeonDisabled);
            return;
        }
        AutoAttack.startAttack();
    }
}
