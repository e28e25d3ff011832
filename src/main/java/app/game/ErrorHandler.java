package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import app.core.GameImage;
import app.core.Graphics;
import app.ui.MatchListPanel;
import app.ui.MenuPanel;
import app.ui.MsgDialog;
import game.GameUi;
import game.SpriteFrame;
import game.entity.Boat;
import game.entity.MainItem;
import game.entity.Player;
import game.entity.ImageCache;
import ui2.GameHud;
import ui2.SmallIcons;

/**
 * Loads the interface pictures that screens draw on demand, standing in a plain placeholder for
 * any picture the assets lack, and reports what is missing. It also logs uncaught errors.
 */
public class ErrorHandler {
    /** Times a screen found one of its pictures missing since the last reset. */
    public static int missingReports;

    /** Logs every uncaught error before the previous handler deals with it. */
    public static void install() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("ErrorHandler", "uncaught in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /** A screen found a picture it draws missing: the screen's class is logged. */
    public static void report() {
        missingReports++;
        StackTraceElement[] stack = new Throwable().getStackTrace();
        Log.w("ErrorHandler", "missing picture in " + (stack.length > 1 ? stack[1].getClassName() : "?"));
    }

    public static void reset() {
        missingReports = 0;
    }

    /** The picture at path, or a placeholder of 24 x 24 when the assets lack it. */
    public static GameImage loadImage(String path) {
        return loadImage(path, 24, 24);
    }

    /** The picture at path, or a placeholder of width x height units when the assets lack it. */
    public static GameImage loadImage(String path, int width, int height) {
        GameImage image = GameImage.loadImage(path);
        if (image.bitmap == null) {
            image.bitmap = placeholder(width, height);
        }
        image.updateDimensions();
        return image;
    }

    /** A grey box with a darker edge, width x height logical units at the current scale. */
    private static Bitmap placeholder(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width * Graphics.scale, height * Graphics.scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF5A5A5A);
        Paint edge = new Paint();
        edge.setStyle(Paint.Style.STROKE);
        edge.setColor(0xFF2A2A2A);
        edge.setStrokeWidth(Graphics.scale);
        canvas.drawRect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, edge);
        return bitmap;
    }

    /** A sprite sheet of frameWidth x frameHeight frames stacked downwards. */
    public static SpriteFrame loadSprite(String path, int frameWidth, int frameHeight) {
        return new SpriteFrame(loadImage(path, frameWidth, frameHeight), frameWidth, frameHeight);
    }

    private static GameImage[] loadTiles(String prefix, int count, int size) {
        GameImage[] tiles = new GameImage[count];
        for (int i = 0; i < count; i++) {
            tiles[i] = loadImage(prefix + i + ".png", size, size);
        }
        return tiles;
    }

    /** The eight 46-unit tiles of the wide panel frame (corners and edges). */
    public static void reloadPanelA() {
        GameUi.wideFrameImages = loadTiles("/interface/frame_a", 8, 46);
    }

    /** The eight 36-unit tiles of the small panel frame. */
    public static void reloadPanelB() {
        GameUi.smallFrameImages = loadTiles("/interface/frame_b", 8, 36);
    }

    /**
     * The pictures of the character's tab menu (TabScreen.open) and of the items it lists: the
     * currency icons (gold, ruby, then the other currencies), the panel frame, the close button,
     * the item icons and marks, the equipment and stat pictures (with the stand behind the
     * character), the skill, quest and daily-task marks.
     */
    public static void loadMenuImages() {
        GameUi.currencyIcons = loadSprite("/interface/currency_icons.png", 10, 10);
        // the panel frame: its side border (20 x 40, tiled) and its corner (9 x 3)
        MenuPanel.frameImages = new GameImage[] {loadImage("/interface/panel_side.png", 20, 40),
                loadImage("/interface/panel_corner.png", 9, 3)};
        MenuPanel.arrowButtonA = MenuPanel.arrowButtonB = loadSprite("/interface/close_button.png", 24, 24);
        // an item's tooltip: the name mark, the rank frames (15 units a row), the gem sockets
        // (empty, filled) and the trophy
        GameUi.barIcon = loadImage("/interface/bar_icon.png", 12, 12);
        GameUi.rankFrames = loadImage("/interface/rank_frames.png", 15, 150);
        GameUi.gemSlotIcon = loadImage("/interface/gem_slot.png", 20, 40);
        GameUi.trophyIcon = loadImage("/interface/trophy_icon.png", 12, 12);
        // an item in a list: the icon sheet by sub type (32-unit rows), the icon while none is
        // loaded, the three marks, the badge, the lock, the timer strip and the loading turn
        MainItem.iconSheet = loadImage("/interface/item_icon_sheet.png", 32, 32 * 12);
        GameUi.sheetC0 = loadSprite("/interface/item_icon.png", 24, 24);
        GameUi.sheetK1 = loadSprite("/interface/item_mark.png", 9, 9);
        GameUi.imageX = loadImage("/interface/item_badge.png", 8, 8);
        GameUi.imageF = loadImage("/interface/item_lock.png", 22, 12);
        // the corner of a directory row's picture box (one 10-unit corner, turned for the others)
        GameUi.cornerImage = loadImage("/interface/cell_corner.png", 10, 10);
        GameImage timer = loadImage("/interface/timer_icons.png", 11, 44);
        GameUi.hudImages = new GameImage[] {timer, timer, timer, loadImage("/interface/item_badge.png", 8, 8)};
        GameUi.loadingSheet = loadSprite("/interface/loading.png", 16, 16);
        // the equipment tab's stat marks and the stats tab's page tabs and plus buttons
        GameUi.sheetH0 = loadSprite("/interface/stat_icons.png", 12, 12);
        Player.playerSprite = loadImage("/interface/avatar_back.png", 40, 50);
        GameUi.tabSprite = loadSprite("/interface/stat_tabs.png", 60, 16);
        GameUi.upgradeButtonSprite = loadSprite("/interface/plus_button.png", 24, 24);
        // the skill tab's level badge and cursor, the quest log's cursor and status marks, the
        // daily tasks' icon frame and status badges
        GameUi.badgeImage = loadImage("/interface/skill_badge.png", 22, 22);
        GameUi.cursorSprite = loadSprite("/interface/skill_cursor.png", 16, 16);
        GameUi.cursorImage = loadImage("/interface/quest_cursor.png", 12, 16);
        GameUi.rankDrawer = loadSprite("/interface/quest_status.png", 12, 12);
        GameUi.iconFrameImage = loadImage("/interface/daily_icon.png", 32, 32);
        GameUi.statusBadgeImage = loadImage("/interface/daily_status.png", 28, 45);
    }

    /**
     * The close button at a window's top right: the windows built with the game's screens (the
     * inbox, the chat window) and those opened before the tab menu ever loads its pictures (the
     * clan window, the dice table) place it when they are made.
     */
    public static void loadButtonImages() {
        MenuPanel.arrowButtonA = MenuPanel.arrowButtonB = loadSprite("/interface/close_button.png", 24, 24);
    }

    /**
     * The pictures of the login job's screens (welcome, login form, character creation and list,
     * map loading): logo, server icons, clouds, login icon, arrows, panel tiles, badge corners,
     * boats, shadows and the wait mark.
     */
    public static void loadImages() {
        GameUi.logo = loadImage("/interface/logo.png", 120, 40);
        GameUi.serverIcons = loadSprite("/interface/server_icons.png", 24, 24);
        SmallIcons.serverIcons = loadSprite("/interface/server_icons_small.png", 16, 16);
        GameUi.clouds = new SpriteFrame(loadImage("/interface/clouds.png", 70, 3 * 12), 70, 12);
        // the map-loading screen draws the same clouds under its own name
        GameUi.sheetM1 = GameUi.clouds;
        GameUi.loginIcon = loadSprite("/interface/login_icon.png", 24, 24);
        GameUi.arrows = loadImage("/interface/arrows.png", 15, 20);
        // the check box and its tick (frame 2): the sound settings, the auto-skill dialog and the
        // upgrade window's Auto
        GameUi.checkBox = loadImage("/interface/check_box.png", 12, 12);
        GameUi.checkSprite = loadSprite("/interface/check_mark.png", 12, 12);
        // the hp and mp marks beside the bars of the inspect panel and the auto-potion dialog
        GameHud.statIcon = GameImage.loadImage("/interface/hpmp_icons.png");
        // pictures of the lobbies and the auction that no file in the tree holds (grey boxes): the
        // ready mark and the empty seat of the 1-vs-1 lobby, the lot's mark, the party rows' three
        // markers
        GameUi.readyImage = loadImage("/interface/ready.png", 20, 12);
        GameUi.emptySlotImage = loadImage("/interface/empty_slot.png", 24, 24);
        GameUi.imageF1 = loadImage("/interface/lot_mark.png", 12, 12);
        GameUi.markerSheet = new SpriteFrame(loadImage("/interface/marker_sheet.png", 10, 3 * 10), 10, 10);
        // the plain panel tiles, which GameUi.drawBarBackground reads unchecked (the alternate
        // set, papern0..7, GameUi.loadPanelImages loads on first use)
        GameUi.barImagesPlain = loadTiles("/interface/paper", 8, 24);
        // the corners of the input boxes and badges: four 6-unit frames per button palette, and
        // the outer ring's eight
        GameUi.badgeFrameSprite = loadSprite("/interface/badge_frame.png", 6, 6);
        GameUi.badgeCornerSprite = loadSprite("/interface/badge_corner.png", 6, 6);
        // the animated mark beside the newest server in the server list
        GameUi.newBadge = loadSprite("/interface/new_badge.png", 20, 10);
        // the boats' splash in the character list: two frames for each of four facings
        Boat.splashSprites = loadSprite("/eff/splash.png", 24, 24);
        // the boat itself and the wake under it (two 12-unit frames: plain, in battle, and the
        // hidden face's)
        Boat.hullImage = loadImage("/boat/hull.png", 59, 39);
        Boat.shotImage = loadImage("/boat/wake.png", 78, 24);
        Boat.flagImage = loadImage("/boat/wake_battle.png", 78, 24);
        Boat.fallbackImage = loadImage("/boat/wake_hidden.png", 78, 24);
        // a character's shadow, drawn also on the character list's empty slots, and the mark
        // over the slot to delete
        Player.shadowImage = loadImage("/interface/shadow.png", 24, 8);
        GameUi.shadowImage = Player.shadowImage;
        // the monsters' body frames (26 units square, side by side), which Monster.drawBody cuts
        Player.spriteImage = loadImage("/monster/body.png", 26 * 4, 26);
        // a character's figure while none of its part pictures is loaded (Player.drawAvatar)
        Player.figureImage = loadImage("/char/figure.png", 16, 30);
        GameUi.deleteCursorImage = loadImage("/interface/delete_cursor.png", 12, 12);
        // the bobbing mark over the picked slot (three 12-unit frames, shown back and forth)
        GameUi.cursorFrames = loadSprite("/interface/slot_cursor.png", 12, 12);
        // the turning mark of the wait notices
        MsgDialog.iconAnim = loadSprite("/interface/wait_icon.png", 16, 16);
        // the money box's currency icons and an item's icon while none is loaded, as the tab
        // menu's pictures have them (the mini-games show both before that menu ever opens), and
        // the dot between the wheel's prizes
        GameUi.currencyIcons = loadSprite("/interface/currency_icons.png", 10, 10);
        GameUi.sheetC0 = loadSprite("/interface/item_icon.png", 24, 24);
        GameUi.dotSheet = loadSprite("/interface/wheel_dots.png", 6, 6);
        // the side marks of a reward dialog's header (one 10 x 20 frame per header style), and the
        // match table's row headers (three kinds), the mark between two names and the row line
        GameUi.headerSideSheet = loadSprite("/interface/header_side.png", 10, 20);
        // the spin page's header marks and the sparkle over its chest (three 12-unit frames)
        GameUi.headerIcon = loadImage("/interface/header_icon.png", 16, 16);
        GameUi.spinSheet = loadSprite("/interface/spin_sparks.png", 12, 12);
        MatchListPanel.headerSheet = loadSprite("/interface/match_header.png", 120, 20);
        GameUi.centerImage = loadImage("/interface/match_center.png", 30, 20);
        MatchListPanel.separatorImage = loadImage("/interface/match_line.png", 100, 2);
        // the stamp on the big panel (GameUi.drawBigPanel: the station's slots, the card pager)
        GameUi.panelStampImage = loadImage("/interface/panel_stamp.png", 24, 24);
        // the card frame's corner tiles (four 5-unit tiles a palette) and edge strips (two 15 x 6
        // a palette), seven palettes
        GameUi.cardFrameImages = new GameImage[] {loadImage("/interface/card_corners.png", 5, 140),
                loadImage("/interface/card_strips.png", 15, 84)};
        // the button beside a row of the milestone and auction lists (plain, pressed)
        GameUi.sheetS1 = loadSprite("/interface/row_button.png", 40, 22);
        // the slot behind a reward in a milestone's carousel
        GameUi.imageG1 = loadImage("/interface/reward_slot.png", 28, 28);
        // and the box behind an item's count, as the tab menu's pictures have it
        GameUi.imageF = loadImage("/interface/item_lock.png", 22, 12);
        // the corner of a directory row's picture box (one 10-unit corner, turned for the others)
        GameUi.cornerImage = loadImage("/interface/cell_corner.png", 10, 10);
    }

    /**
     * The pictures of the shop, chest and upgrade windows: the tab menu's (their grids show items
     * as the bag does), the grids' empty cell, the upgrade window's marks and the gem marks.
     */
    public static void loadShopImages() {
        if (GameUi.imageM3 != null) {
            return;
        }
        loadMenuImages();
        GameUi.imageM3 = GameUi.emptyCell = loadImage("/interface/empty_cell.png", 32, 32);
        // the upgrade window and the bench: the picked item's mark, the Auto box and its tick (frame 2), the
        // stat marks of its bonus lines (ten 12-unit frames)
        GameUi.selectedMark = GameUi.slotMarkerImage = loadImage("/interface/selected_mark.png", 8, 8);
        GameUi.checkBox = loadImage("/interface/check_box.png", 12, 12);
        GameUi.checkSprite = loadSprite("/interface/check_mark.png", 12, 12);
        GameUi.statIcons = loadSprite("/interface/upgrade_stats.png", 12, 12);
        // the marks of the gems set in an item, on its cell (two blinking frames a gem)
        GameUi.sheetX0 = GameUi.sheetY0 = loadSprite("/interface/gem_marks.png", 6, 6);
    }

    /**
     * The pictures of the timed station (SlotMenu): the items' (as the bag draws them, with the
     * timer strip), and its slot, the empty slot's mark and the selected
     * slot's frame strip (two 70-unit frames).
     */
    public static void loadStationImages() {
        if (GameUi.slotImages != null) {
            return;
        }
        loadShopImages();
        GameUi.slotImages = new GameImage[5];
        GameUi.slotImages[0] = loadImage("/interface/station_slot.png", 56, 56);
        GameUi.slotImages[1] = loadImage("/interface/station_empty.png", 20, 20);
        GameUi.slotImages[4] = loadImage("/interface/station_frame.png", 72, 140);
    }

    /** Lets go of the pictures loaded on demand; each loads again when next drawn. */
    public static void freeMemory() {
        GameUi.wideFrameImages = null;
        GameUi.smallFrameImages = null;
        GameHud.infoNewIcon = null;
        ImageCache.getInstance().clear();
        System.gc();
    }
}
