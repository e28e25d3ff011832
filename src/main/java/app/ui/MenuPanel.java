package app.ui;

import app.game.ErrorHandler;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import game.CountdownTimer;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.SpriteFrame;
import game.entity.AutoPlayer;
import game.entity.Gem;
import game.entity.ImageCache;
import game.entity.MainItem;
import game.entity.Message;
import game.entity.Player;
import ui2.GameHud;
import ui2.GameScreen;
import ui2.ItemPanel;

/**
 * Base class for menu panels.
 * Holds the shared panel layout, draws item tooltips, the tab icons and the HUD currency boxes.
 */
public class MenuPanel extends GameUi {

    /**
     * Title shown above the tab bar while this panel's tab is selected.
     */
    public String title;

    public int state;

    public int menuX, menuY;
    public int scratchX;

    /**
     * Tab kind; selects the tab icon and its notice badge.
     */
    public byte kind = 0;

    public int extraFlag = 0;

    public int elapsed = 0;

    public byte lastKind = -1;

    /**
     * Whether the panel is ready again after its cooldown.
     */
    public boolean ready = true;

    /**
     * True when screenHeight &gt;= 300 and the device is a tablet.
     */
    public boolean largeScreen = false;

    /**
     * Ticks counted while the panel is not ready.
     */
    public byte idleTicks = 0;

    /**
     * Vertical margin used when computing the visible row count.
     */
    public int margin;

    /**
     * Default tooltip width in pixels.
     */
    public int defaultWidth;

    /**
     * Default tooltip height in pixels.
     */
    public int defaultHeight;

    /**
     * Panel bounds.
     */
    public int innerWidth, innerHeight;

    /**
     * Text area offset X and Y.
     */
    public int contentX, contentY;


    /**
     * innerWidth, innerHeight, contentX and contentY are taken from the static layout at
     * construction time. Later layoutPanel calls do not update them.
     */
    public MenuPanel() {
        largeScreen = GameView.screenHeight >= 300 && MainGameView.isTablet;
        edgeOffset = GameView.screenWidth - 77;
        padding = 4;
        margin = 5;
        defaultWidth = 100;
        defaultHeight = 40;
        innerWidth = panelWidth - 70;
        innerHeight = panelHeight - 32;
        contentX = panelX + panelWidth / 2 - innerWidth / 2 + 10;
        contentY = panelY + 32;
        // cooldownLimit is static, so the most recently constructed panel sets it for all panels.
        if (pendingState > 0) {
            cooldownLimit = 1;
        } else {
            cooldownLimit = 15;
        }
    }

    public static int scrollMomentum;

    public static int panelFrameColor = -9809615;
    public static int panelBgColor = -399954;
    public static int blinkTick = 0;
    public static int blinkPhase = 0;

    public static int panelWidth = 225, panelHeight = 194;
    public static int panelX, panelY;
    public static int rowHeight;
    public static int itemHeight;
    public static int pendingState;
    public static byte cooldownLimit;
    public static int edgeOffset;
    public static int padding;
    public static GameImage[] frameImages;

    /**
     * Loads the window frame's pictures once: frameImages[0] the 20x40 side strip, [1] the 9x3
     * corner. The assets hold neither yet, so placeholders stand in.
     */
    public static void loadFrameImages() {
        if (frameImages == null) {
            frameImages = new GameImage[] {ErrorHandler.loadImage("/interface/panel_side.png"), ErrorHandler.loadImage("/interface/panel_corner.png")};
        }
    }
    public static SpriteFrame arrowButtonA,
            arrowButtonB,
            arrowButtonC,
            arrowButtonD;

    public static CountdownTimer cursorTimer = new CountdownTimer();
    public static CountdownTimer pageTimer = new CountdownTimer();
    public static CountdownTimer moveTimer = new CountdownTimer();
    public static CountdownTimer idleTimer = new CountdownTimer();
    public static CountdownTimer shakeTimer = new CountdownTimer();
    public static int scrollOffset = -1;

    public static void drawHeader(Graphics g, int y, boolean secondaryBar, byte skip) {
        drawHudBar(g, secondaryBar);
        if (skip == 0) {
            drawPanelFrame(g, y, panelY, panelWidth, panelHeight);
        } else {
            GameUi.drawStatusPanel(g, y, panelY, panelWidth, panelHeight, 0);
        }
    }

    /**
     * Draws one item as a tooltip cell.
     */
    public static void drawItemCell(Graphics g, MainItem item, NamedList items, byte forgeRarity, int x, int y, int col, int w, boolean row, Player player, int mainScreen) {
        if (item != null) {
            // When an item is given, its own width and visible height replace col and w. The
            // visible height is lineHeight minus the part hidden below the box.
            col = item.maxWidth;
            int hidden = item.scrollOffset;
            w = item.lineHeight - hidden;
            int pause = item.sideFlag >= 0 ? 100 : 40;
            // Auto-scroll for tooltips taller than their box. scrollMomentum counts calls; below
            // the pause (100, or 40 when sideFlag is negative) the offset stays at 0, then it
            // grows by one per call. The drawn shift is scrollOffset * 2 / 3, so text moves 2 px
            // every 3 calls.
            if (hidden > 0) {
                // Auto-scroll: wait, scroll down, pause at the end, then start over.
                if (scrollMomentum >= pause) {
                    scrollOffset++;
                } else if (scrollMomentum >= 0) {
                    scrollOffset = 0;
                }
                // Past the end, momentum jumps to -70 and both values hold while it counts up. At
                // -10 everything restarts, so the pause at the bottom lasts 60 calls. With hidden
                // 30 and lineHeight 12 the end is reached once scrollOffset * 2 / 3 > 36, at
                // scrollOffset 55.
                if (scrollOffset * 2 / 3 > hidden + MainGameView.lineHeight / 2) {
                    if (scrollMomentum > 0) {
                        scrollMomentum = -70;
                    } else if (scrollMomentum >= -10) {
                        scrollOffset = 0;
                        scrollMomentum = 0;
                    }
                }
                scrollMomentum++;
            } else {
                scrollOffset = -1;
                scrollMomentum = 0;
            }
        } else {
            scrollOffset = -1;
            scrollMomentum = 0;
        }
        GameUi.drawBadge(g, x - 2, y - 2, col + 4, w + 4, (byte) 1, 6);
        if (item == null) {
            return;
        }
        int offsetX;
        int badgeMode;
        // The name shifts 4 px right to make room for the bar icon, or 4 px left for a rank icon.
        // With both icons it stays centred.
        if (item.hasBadge == 1) {
            offsetX = 4;
            badgeMode = 1;
        } else {
            offsetX = 0;
            badgeMode = 0;
        }
        if (item.minLevel >= 1 && item.minLevel <= 5) {
            if (item.hasBadge == 1) {
                badgeMode = 2;
                offsetX = 0;
            } else {
                badgeMode = 1;
                offsetX = -4;
            }
        }
        if (!row) {
            if ((item.hasTimer != 1 || item.sideFlag < 0) && item.subType != 9) {
                GameUi.drawStyledText(g, item.displayName, x + col / 2 + offsetX, y, 2, item.subType);
            } else {
                GameUi.drawTextWithIcon(g, item.displayName, x + col / 2 + offsetX, y, 2, 7);
            }
        } else {
            GameUi.drawStyledText(g, item.displayName + " " + GameStrings.levelShort + "." + (int) item.baseDefense, x + col / 2 + offsetX, y, 2, item.subType);
        }
        int nameWidth;
        // Each icon ends up 8 px outside the name's edge. For a single icon this is the 4 px name
        // shift plus 4. With both icons the name is centred, so the offset is 8.
        if (badgeMode > 0) {
            nameWidth = Font.fontItem.stringWidth(item.displayName);
            if (badgeMode == 2) {
                offsetX = 8;
            } else {
                offsetX = GameMath.abs(offsetX);
            }
        } else {
            nameWidth = 0;
        }
        if (item.hasBadge == 1) {
            g.drawImage(GameUi.barIcon, x + col / 2 - nameWidth / 2 - offsetX, y + 5, 3);
        }
        if (item.minLevel >= 1 && item.minLevel <= 5) {
            // rankFrames holds 15x15 frames stacked vertically. minLevel 1..5 picks row (minLevel
            // - 1) * 15.
            g.drawRegion(GameUi.rankFrames, 0, (item.minLevel - 1) * 15, 15, 15, 0, x + col / 2 + nameWidth / 2 + offsetX, y + 5, 3);
        }
        int titleHeight;
        if (forgeRarity == 1) {
            titleHeight = rowHeight;
        } else {
            titleHeight = MainGameView.lineHeight;
        }
        int lineY = y + titleHeight;
        int areaHeight = w - titleHeight;
        if (item.hasTimer == 1) {
            g.drawImage(GameUi.trophyIcon, x + col / 2, lineY + 4, 3);
            lineY += 14;
            areaHeight -= 14;
        }
        if (item.skillIds != null && item.hasExtraRow > 0) {
            // Centres a row of slots spaced 22 px apart. With 3 slots, rowStart is 22 and the
            // slots sit at -22, 0 and +22 from the centre.
            int rowStart = (item.hasExtraRow - 1) * 22 / 2;
            for (int slot = 0; slot < item.hasExtraRow; slot++) {
                // The last hasRank slots use the lower frame of gemSlotIcon. A gem is drawn only
                // where an id exists for that slot and the gem is highlighted.
                if (slot >= item.hasExtraRow - item.hasRank) {
                    g.drawRegion(GameUi.gemSlotIcon, 0, 20, 20, 20, 0, x + col / 2 + slot * 22 - rowStart, lineY + 10, 3);
                } else {
                    g.drawRegion(GameUi.gemSlotIcon, 0, 0, 20, 20, 0, x + col / 2 + slot * 22 - rowStart, lineY + 10, 3);
                }
                if (item.skillIds != null && slot <= item.skillIds.length - 1) {
                    Gem gem = Gem.forId(item.skillIds[slot]);
                    if (gem.highlighted) {
                        gem.draw(g, x + col / 2 + slot * 22 - rowStart, lineY + 10, 20);
                    }
                }
            }
            lineY += 24;
            areaHeight -= 22;
        }
        // Everything drawn from here to the restore below is clipped to the text area and shifted
        // up by the scroll. scrollOffset does not change in between, so the matching block below
        // always runs when this one did.
        if (scrollOffset >= 0) {
            int clipY = lineY - 2;
            g.setClipRect(x, clipY, col, areaHeight);
            g.saveCanvas();
            g.clipRect(x, clipY, col, areaHeight);
            g.translate(0, -(scrollOffset * 2 / 3));
        }
        for (int index = 0; index < item.lines.size(); index++) {
            Message line = (Message) item.lines.get(index);
            int iconOffsetX = 0;
            // Only the first line gets the sideFlag icon, and its text then moves 12 px right.
            if (item.sideFlag > 0 && index == 0) {
                ProgressTracker icon = ImageCache.get((short) (item.sideFlag + 400), ImageCache.typeKeyMonday, (short) 4500);
                if (icon != null && icon.source != null) {
                    g.drawImage(icon.source, x + 6, lineY + 5, 3);
                    iconOffsetX = 12;
                }
            }
            if (item.type == 105 && item.level > 0 && index == item.lines.size() - 2) {
                GameUi.fontForIndex(5).drawText(g, line.describe(), x + iconOffsetX + 4, lineY, 0);
            } else if (line.slot >= Message.TYPE_GEM) {
                Font font;
                // Lines at or above TYPE_GEM use font 1 once the player's rankValue plus 100
                // reaches the line's slot. For example, rankValue 20 covers slots up to 120.
                // Otherwise the line's rarity font is used.
                if (player != null && player.rankValue + 100 >= line.slot) {
                    font = GameUi.fontForIndex(1);
                } else {
                    font = GameUi.fontForIndex(line.rarity);
                }
                font.drawText(g, line.describe(), x + iconOffsetX + 4, lineY, 0);
            } else if (line.slot == Message.TYPE_ARMOR) {
                Font font = GameUi.fontForIndex(line.rarity);
                font.drawText(g, line.describe(), x + iconOffsetX + col / 2, lineY, 2);
            } else if (line.slot == Message.TYPE_POTION) {
                // A positive mainScreen overrides the item's own level in the shown value.
                int shownLevel = mainScreen > 0 ? mainScreen : (int) item.level;
                String text = line.describe() + "+" + shownLevel + " ---";
                GameUi.fontForIndex(line.rarity).drawText(g, text, x + iconOffsetX + col / 2, lineY, 2);
            } else if (line.slot == Message.TYPE_GOLD) {
                int shownLevel = mainScreen > 0 ? mainScreen : (int) item.level;
                String text = line.kind < 0 ? line.text : MainItem.formatAttr((short) line.kind, line.level, shownLevel, item.level);
                GameUi.fontForIndex(line.rarity).drawText(g, text, x + iconOffsetX + 4, lineY, 0);
                // The comparison text comes from the line at the same index in items. It is placed
                // 7 px after the main text, measured in font 6.
                if (items != null && index < items.size()) {
                    Message compare = (Message) items.get(index);
                    int compareX = x + GameUi.fontForIndex(6).stringWidth(text) + 7;
                    Font font = GameUi.fontForIndex(compare.rarity);
                    font.drawText(g, compare.text, compareX, lineY, 0);
                }
            } else {
                GameUi.fontForIndex(line.rarity).drawText(g, line.describe(), x + iconOffsetX + 4, lineY, 0);
            }
            lineY += MainGameView.lineHeight;
        }
        // Undo the translation before restoring the canvas so later drawing uses the normal
        // origin.
        if (scrollOffset >= 0) {
            Graphics.resetOrigin(g);
            g.restoreCanvas();
            MainGameView.resetClip(g);
        }
    }

    /**
     * The default size passed here is replaced inside drawItemCell by the item's own width and
     * height.
     */
    public void drawItem(Graphics g, MainItem theMainItem, NamedList items, byte forgeRarity, int x, int y, boolean row, Player player, int mainScreen) {
        drawItemCell(g, theMainItem, items, forgeRarity, x, y, defaultWidth, defaultHeight, row, player, mainScreen);
    }

    private static void drawHudBar(Graphics g, boolean secondaryBar) {
        // Old devices show only the stats row and no resource box, except in ShopMenu mode 118.
        if (MainGameView.oldDevice && ShopMenu.instance.mode != 118) {
            GameHud.drawStatsRow(g, GameView.halfWidth - 160, GameScreen.menuYOffset + 3, true, Font.fontTitle);
        } else {
            GameHud.drawInfoPanel(g, 3, GameScreen.menuYOffset + 3, true, Font.fontTitle);
            drawResourceBox(g, GameView.screenWidth - 78, GameScreen.menuYOffset + 4, secondaryBar);
        }
    }

    /**
     * Draws the tab icons, the selected tab's title and the notice badges.
     */
    public static void drawTabIcons(Graphics g, int x, NamedList tabs, int selected) {
        int iconX = x + 22;
        int top = panelY + 36;
        // Tabs start 36 px below the panel top. If the column would run more than half an item
        // past the bottom, it is centred instead. For example, 7 tabs of 28 px in a 194 px panel
        // start 13 px below panelY.
        if (tabs.size() * itemHeight + top > panelY + panelHeight + itemHeight / 2) {
            top = panelY + panelHeight / 2 - tabs.size() * itemHeight / 2 + itemHeight / 2;
        }
        g.setColor(-2573687);
        if (MainGameView.tabWindow.isTabActive((byte) 1)) {
            g.setColor(-805042);
        }
        // The title bar is three quarters of the panel wide and centred on the same x as the tab
        // title text.
        int titleX = (panelWidth - 22) / 2 + iconX - panelWidth / 4 * 3 / 2;
        g.fillRoundRect(titleX, panelY + 7, panelWidth / 4 * 3, 16, 4, 4);
        for (int index = 0; index < tabs.size(); index++) {
            MenuPanel tab = (MenuPanel) tabs.get(index);
            short iconKey = (short) (tab.kind + 200);
            if (MainGameView.lowResolution) {
                iconKey = (short) (tab.kind + 260);
            }
            ProgressTracker icon = ImageCache.get(iconKey, ImageCache.typeKeyTabs, (short) 9000);
            if (icon != null && icon.source != null) {
                g.drawImage(icon.source, iconX, itemHeight * index + top, 3);
            }
            if (selected == index) {
                // The selected highlight blinks (7 of every 16 phases) unless setting 1 is on, in
                // which case it stays lit.
                if (MainGameView.tabWindow.isTabActive((byte) 1) || blinkTick % 16 < 7) {
                    ProgressTracker highlight = ImageCache.get((short) (tab.kind + 230), ImageCache.typeKeyTabs, (short) 9000);
                    if (highlight != null && highlight.source != null) {
                        g.drawImage(highlight.source, iconX, itemHeight * index + top, 3);
                    }
                }
                if (tab.kind != 2) {
                    if (MainGameView.tabWindow.isTabActive((byte) 1)) {
                        GameUi.drawOutlinedText(g, tab.title, iconX + (panelWidth - 22) / 2, panelY + 9, 2, 6, 5);
                    } else {
                        Font.fontLabel.drawText(g, tab.title, iconX + (panelWidth - 22) / 2, panelY + 9, 2);
                    }
                }
            }
            byte tabKind = tab.kind;
            // Notice badges flash, visible 8 of every 10 frames.
            if ((tabKind == 2 && AutoPlayer.pointsLeft > 0 || tabKind == 3 && AutoPlayer.hasUpdate
                    || tabKind == 4 && ArchiveListWindow.showHint || tabKind == 6 && GameScreen.noticeCount > 0)
                    && MainGameView.frameCounter % 10 < 8) {
                g.drawImage(ItemPanel.coinIcon, iconX + 10, top - 10 + itemHeight * index, 3);
            }
        }
    }

    /**
     * Draws the four-row currency box.
     */
    public static void drawCurrencyBox(Graphics g, int x, int y) {
        GameUi.drawBadge(g, x, y, 74, 54, (byte) 1, 2);
        g.setColor(-8690870);
        int iconX = x + 13;
        GameUi.currencyIcons.drawFrame(0, iconX, y + 7, 0, 3, g);
        int textX = x + 20;
        Font.fontValue.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.money), textX, y + 2, 0);
        int rowY = y + 13;
        int lineX = x + 5;
        g.fillRect(lineX, rowY, 64, 1);
        GameUi.currencyIcons.drawFrame(1, iconX, rowY + 7, 0, 3, g);
        Font.fontPremium.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.extraMoney[0]), textX, rowY + 2, 0);
        rowY += 13;
        g.fillRect(lineX, rowY, 64, 1);
        int smallIconX = x + 12;
        GameUi.currencyIcons.drawFrame(7, smallIconX, rowY + 7, 0, 3, g);
        Font.fontPoints.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.extraMoney[1]), textX, rowY + 2, 0);
        rowY += 13;
        g.fillRect(lineX, rowY, 64, 1);
        GameUi.currencyIcons.drawFrame(8, smallIconX, rowY + 7, 0, 3, g);
        Font.fontTokens.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.tokenCurrency), textX, rowY + 2, 0);
    }

    /**
     * Draws the HUD resource box; the secondary variant shows the shared wallet in two rows.
     */
    public static void drawResourceBox(Graphics g, int x, int y, boolean secondaryBar) {
        GameUi.drawBadge(g, x, y, 74, 54, (byte) 1, 2);
        g.setColor(-8690870);
        int iconX = x + 13;
        GameUi.currencyIcons.drawFrame(0, iconX, y + 7, 0, 3, g);
        // The secondary variant shows only two rows. Its values stay blank while the player has no
        // clan, but the icons are still drawn.
        if (secondaryBar) {
            if (GameScreen.mainPlayer.clan != null) {
                Font.fontValue.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.clan.funds), x + 20, y + 2, 0);
            }
        } else {
            Font.fontValue.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.money), x + 20, y + 2, 0);
        }
        int rowY = y + 13;
        int lineX = x + 5;
        g.fillRect(lineX, rowY, 64, 1);
        GameUi.currencyIcons.drawFrame(1, iconX, rowY + 7, 0, 3, g);
        if (secondaryBar) {
            if (GameScreen.mainPlayer.clan != null) {
                Font.fontValue.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.clan.fundsLimit), x + 20, rowY + 2, 0);
            }
        } else {
            Font.fontPremium.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.extraMoney[0]), x + 20, rowY + 2, 0);
        }
        rowY += 13;
        g.fillRect(lineX, rowY, 64, 1);
        if (!secondaryBar) {
            int smallIconX = x + 12;
            GameUi.currencyIcons.drawFrame(7, smallIconX, rowY + 7, 0, 3, g);
            int textX = x + 20;
            Font.fontPoints.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.extraMoney[1]), textX, rowY + 2, 0);
            rowY += 13;
            g.fillRect(lineX, rowY, 64, 1);
            GameUi.currencyIcons.drawFrame(9, smallIconX, rowY + 7, 0, 3, g);
            Font.fontValue.drawText(g, GameUi.formatAmount(GameScreen.mainPlayer.creditCurrency), textX, rowY + 2, 0);
        }
    }

    /**
     * Draws the panel background with its side borders and corner pieces.
     */
    public static void drawPanelFrame(Graphics g, int x, int y, int width, int height) {
        loadFrameImages();
        g.setColor(panelBgColor);
        int innerX = x + 9;
        int innerW = width - 18;
        g.fillRect(innerX, y, innerW, height);
        // Side borders are tiled in 40 px segments, and the remainder is cropped. For a 194 px
        // height, four full segments cover 160 px and the last 34 px are drawn from the top of the
        // image.
        for (int offset = 0; offset < height - 39; offset += 40) {
            int segmentY = y + offset;
            g.drawRegion(frameImages[0], 0, 0, 20, 40, 2, x, segmentY, 0);
            g.drawImage(frameImages[0], x + width, segmentY, 24);
        }
        int rest = height % 40;
        if (rest != 0) {
            int segmentY = y + height - rest;
            g.drawRegion(frameImages[0], 0, 0, 20, rest, 2, x, segmentY, 0);
            g.drawRegion(frameImages[0], 0, 0, 20, rest, 0, x + width, segmentY, 24);
        }
        g.setColor(panelFrameColor);
        g.fillRect(innerX, y - 1, innerW, 1);
        int bottom = height + y;
        g.fillRect(innerX, bottom, innerW, 1);
        int cornerY = y - 3;
        g.drawRegion(frameImages[1], 0, 0, 9, 3, 3, x, cornerY, 0);
        int right = x + width;
        g.drawRegion(frameImages[1], 0, 0, 9, 3, 1, right, cornerY, 24);
        g.drawRegion(frameImages[1], 0, 0, 9, 3, 2, x, bottom, 0);
        g.drawRegion(frameImages[1], 0, 0, 9, 3, 0, right, bottom, 24);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void handleTouch() {
        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        super.handleKeyLeft();
    }

    /**
     * Called when the panel's tab is entered (TabScreen, the tutorial). It runs the open hook,
     * which subclasses override as onOpen, onActivate (ShopMenu) or resetSelection (ItemListPanel).
     */
    public void onOpen() {
        onActivate();
    }

    /**
     * The tutorial's name for onOpen.
     */
    public void refresh() {
        onOpen();
    }

    /**
     * ShopTab2's and the session reset's (PacketHandler.resetGameState) name for onOpen.
     */
    public void reset() {
        onOpen();
    }

    /**
     * Open hook as ShopMenu names it; by default it runs resetSelection.
     */
    public void onActivate() {
        resetSelection();
    }

    /**
     * Open hook as ItemListPanel names it; the base version drops the tooltip and selects the
     * first row.
     */
    public void resetSelection() {
        ready = false;
        // state is -1 when MainGameView.canPlay() is false, otherwise 0.
        state = !MainGameView.canPlay() ? -1 : 0;
    }

    /**
     * Computes panel bounds, item height, and visible row count for the current screen.
     */
    public void layoutPanel() {
        // panelWidth and panelHeight are static and keep their last value. Outside largeScreen,
        // this method only clamps them down.
        if (largeScreen) {
            panelHeight = 240;
            panelWidth = 260;
        }
        if (panelWidth > GameView.screenWidth) {
            panelWidth = GameView.screenWidth;
        }
        if (panelHeight > GameView.screenHeight - 55 - MainGameView.fontSize) {
            panelHeight = GameView.screenHeight - 55 - MainGameView.fontSize;
        }
        // The extra 30 px is added after the height clamp, so old devices may exceed the
        // screen-height limit.
        if (MainGameView.oldDevice) {
            panelHeight += 30;
        }
        // Eight rows of 28 px must fit, otherwise the height is split by 8; for example, 194 / 8 =
        // 24. Low resolution forces 16, and tablets use their own size that must fit 6 rows.
        itemHeight = 28;
        if (itemHeight * 8 > panelHeight) {
            itemHeight = panelHeight / 8;
        }
        if (MainGameView.lowResolution) {
            itemHeight = 16;
        }
        if (MainGameView.isTablet) {
            if (largeScreen) {
                rowHeight = 32;
                itemHeight = 30;
            } else {
                rowHeight = 28;
                itemHeight = 28;
            }
            if (itemHeight * 6 > panelHeight) {
                itemHeight = panelHeight / 6;
            }
        } else if (MainGameView.lowResolution) {
            rowHeight = 20;
        } else {
            rowHeight = 24;
        }
        // For example, a 225 px width with rowHeight 24 gives 165 / 24 = 6 columns. A 194 px
        // height gives (194 - 10) / 24 = 7 ticks, capped to 6.
        ShopMenu.columns = (panelWidth - 60) / rowHeight;
        if (ShopMenu.columns > 6) {
            ShopMenu.columns = 6;
        }
        ShopMenu.tickCount = (panelHeight - margin * 2) / rowHeight;
        if (ShopMenu.tickCount > 6) {
            ShopMenu.tickCount = 6;
        }
        panelX = GameView.halfWidth - panelWidth / 2;
        // The panel is centred 25 px below the screen middle, lifted by half the font size. Old
        // devices lift it another 15 px, half of the 30 px added above.
        panelY = GameView.halfHeight + 25 - MainGameView.fontSize / 2 - panelHeight / 2;
        if (MainGameView.oldDevice) {
            panelY -= 15;
        }
    }

    /**
     * Called when the inventory limit changes; ShopTab lays its rows out again.
     */
    public void layoutRows(int count) {
        onSelect(count);
    }

    public void onSelect(int nothing) {
    }

    /**
     * The command TabScreen puts on its left soft key while this tab is shown.
     */
    public MenuItem2 getSubPanel() {
        return getSelectedCommand();
    }

    /**
     * CommandMenu's name for getSubPanel; the base panel offers no command.
     */
    public MenuItem2 getSelectedCommand() {
        return null;
    }

    public void onItemsChanged(NamedList shop1) {
        setItems(shop1);
    }

    /**
     * ItemListPanel's name for onItemsChanged: takes the new item list of this tab.
     */
    public void setItems(NamedList items) {
    }

    /**
     * Called once the cooldown ends and the panel is ready again.
     */
    public void onFinish() {
        drawOverlay();
    }

    /**
     * ShopMenu's name for onFinish: places the selected row's popup.
     */
    public void drawOverlay() {
        showTooltip();
    }

    /**
     * ItemListPanel's name for onFinish. The base panel has no popup to place.
     */
    public void showTooltip() {
    }

    /**
     * Positions the tooltip centered on the given point, kept inside the screen.
     */
    public void positionMenu(MainItem o, int n, int p) {
        // Uses the same visible height as drawItemCell: lineHeight minus the hidden part.
        int q = defaultWidth;
        int r = defaultHeight;
        if (o != null) {
            q = o.maxWidth;
            r = o.lineHeight - o.scrollOffset;
        }
        menuX = n - q / 2;
        if (menuX + q > GameView.screenWidth - 4) {
            menuX = GameView.screenWidth - q - 4;
        }
        // The left clamp runs after the right clamp, so a tooltip wider than the screen stays 8 px
        // from the left edge.
        if (menuX < 8) {
            menuX = 8;
        }
        menuY = p;
        if (p < panelY + MainGameView.fontSize) {
            menuY = panelY + MainGameView.fontSize;
        }
        // The bottom clamp runs last and wins over the top limit when the tooltip is too tall.
        if (menuY + r > GameView.screenHeight - MainGameView.fontSize - 8) {
            menuY = GameView.screenHeight - MainGameView.fontSize - r - 8;
        }
    }

    /**
     * Called for every tab when the server reports an item of this type and id as bought.
     */
    public void onKey(short id, byte mode) {
        markItemOwned(id, mode);
    }

    /**
     * ShopTab2's name for onKey: marks the matching row as owned. The base panel lists no rows.
     */
    public void markItemOwned(short id, byte type) {
    }

    public void onDismiss() {
    }

    /**
     * TabScreen paints the active tab through this; it runs draw, the name ShopMenu and
     * UpgradePanel override.
     */
    @Override
    public void paintOverlay(Graphics g) {
        draw(g);
    }

    /**
     * Paints the panel; the base version draws the fallback command buttons.
     */
    public void draw(Graphics g) {
        super.paintOverlay(g);
    }

    /**
     * Advances the blink counter and ticks the shared timers.
     */
    public static void resetTimers() {
        // blinkPhase cycles from 0 to 119 with the frame counter.
        blinkPhase = MainGameView.frameCounter % 120;

        cursorTimer.tickDown();
        pageTimer.tickDown();
        moveTimer.tickDown();
        idleTimer.tickDown();
    }

    /**
     * Called when TabScreen.refreshRequested is set after the item lists changed. It runs the
     * reselect hook, which ShopMenu names selectCurrentItem and ItemListPanel syncSelection.
     */
    public void onReset() {
        selectCurrentItem();
    }

    /**
     * Reselect hook as ShopMenu names it; by default it runs syncSelection.
     */
    public void selectCurrentItem() {
        syncSelection();
    }

    /**
     * Reselect hook as ItemListPanel names it. The base panel holds no selection.
     */
    public void syncSelection() {
    }

    /**
     * Called for every tab after the main player's look changed.
     */
    public void onHide() {
        refreshItemStatus();
    }

    /**
     * ShopTab2's name for onHide: relabels the rows in use. The base panel lists no rows.
     */
    public void refreshItemStatus() {
    }

    /**
     * While not ready, idleTicks counts up to cooldownLimit. onFinish then runs once, because the
     * next call sees ready and only resets the counter.
     */
    public void tickCooldown() {
        if (ready) {
            idleTicks = 0;
            return;
        }
        idleTicks++;
        if (idleTicks >= cooldownLimit) {
            ready = true;
            onFinish();
        }
    }

    /**
     * ShopMenu's name for tickCooldown.
     */
    public void refreshActive() {
        tickCooldown();
    }

    /**
     * SkillTab's name for tickCooldown.
     */
    public void refreshSelected() {
        tickCooldown();
    }

    /**
     * LevelScreen's name for tickCooldown.
     */
    public void clearSelection() {
        tickCooldown();
    }

    /**
     * ItemListPanel's name for tickCooldown (it overrides it with its own delay).
     */
    public void updateHover() {
        tickCooldown();
    }

    /**
     * Run at the end of a tab's key handling: the alternate soft keys (5, 40, 41) go to the
     * panel's alternate commands, which tablets place as buttons. SkillTab's name.
     */
    public void refreshPanel() {
        handleAltKeys();
    }

    /**
     * UpgradePanel's name for refreshPanel.
     */
    public void afterKeyHandling() {
        handleAltKeys();
    }

    /**
     * ItemListPanel's name for refreshPanel.
     */
    public void updateCommands() {
        handleAltKeys();
    }

    /**
     * Run by TabScreen every frame for the shown tab; the per-frame work is onCreate.
     */
    public void onEnter() {
        onCreate();
    }

    /**
     * The tutorial turns the shown tab to its next page through this; the panels with pages
     * override toggleMode.
     */
    public void showNextPage() {
        toggleMode();
    }

    /**
     * Turns to the other page. The base panel has a single page.
     */
    public void toggleMode() {
    }

    /**
     * TabScreen's name for drawTabIcons.
     */
    public static void drawTabList(Graphics g, int x, NamedList tabs, int selected) {
        drawTabIcons(g, x, tabs, selected);
    }
}
