package ui2;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.ui.ChatPanel;

import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.FloatingText;
import game.entity.MainItem;

/**
 * The in-game overlay: the map-name banner, the notice line and info messages, the hp/mp bars,
 * the chat boxes and badges, the skill and shortcut buttons and their layout. The statics are
 * shared by every screen; the instance (GameScreen.gameUi) is the button bar.
 */
public class GameHud {
    public static byte layoutMode;
    public static int panelWidth = 200;
    public static int panelWidth2 = 160;
    public static int chatBoxX = 4;
    public static int quickChatY = 40;
    public static int iconX = 4;
    public static int centerX;
    public static int centerY;
    public static int[][] slotPos = new int[5][2];
    public static int[][] buttonPos = new int[5][2];
    public static short[][] iconLayout = new short[6][2];
    public static GameImage statIcon;
    public static GameImage heartFullIcon;
    public static GameImage infoNewIcon;
    public static GameImage cachedImage;
    public static GameImage[] pvpFrames;
    public static Scroll mainScroll = new Scroll();
    public static Scroll subScroll = new Scroll();
    public static int selectedRow = -1;
    public static int selectedCol = -1;
    public static int selectedIndex;
    public static NamedList skillList = new NamedList();
    public static NamedList quickChats = new NamedList();
    public static NamedList infoMessages = new NamedList();
    public static NamedList eventMessages = new NamedList();
    public static String noticeText = "";
    public static Font noticeFont;
    public static int noticeTimer;
    public static int bannerTime;
    public static int bannerWidth = 100;
    public static boolean menuVisible;
    public static boolean showSecondPanel;
    public static boolean hasShortcuts;
    public static boolean enabledFlag;
    public static int shortcutTimer;
    public static int swayTimer;
    public static int shakeX;
    public static int effectCounter;
    public static byte effectState;
    public static byte lockMode;
    public static byte markState;
    public static int mapStyle;
    public static short lolCount1;
    public static short lolCount2;
    public static short lolCount3;
    public static short lolCount4;
    public static Object popup;

    public int mode;
    public int pressedSlot = -1;

    /**
     * Scroll state of a list: where it is, where it goes, how fast.
     */
    public static class Scroll {
        public int offset;
        public int target;
        public int speed;
    }

    public void reset() {
        mode = 0;
        pressedSlot = -1;
        selectedIndex = -1;
    }

    /**
     * Switches the bar's mode; mode 6 is auto-play, which turns the auto flag on.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 6) {
            enabledFlag = true;
        }
    }

    /**
     * Presses a button of the bar as a tap would; slot 6 toggles auto-play.
     */
    public void pressSlot(int slot) {
        pressedSlot = slot;
        if (slot == 6) {
            enabledFlag = !enabledFlag;
        }
    }

    /**
     * Redraws the cached bar after an item on it changed.
     */
    public void refreshItem(MainItem item) {
        cachedImage = null;
    }

    public static void setNotice(String text, Font font) {
        noticeText = text;
        noticeFont = font;
        noticeTimer = 80;
    }

    public static void showText(String text, Font font) {
        setNotice(text, font);
    }

    public static void addInfoMessage(FloatingText message) {
        message.start(message.align);
        infoMessages.add(message);
    }

    public static void addEventMessage(ChatMessage message) {
        eventMessages.add(message);
        effectCounter = 100;
    }

    public static void setEffectState(byte state) {
        effectState = state;
    }

    /**
     * Places the buttons for the current layout: 0 along the bottom, 1 around the right thumb.
     */
    public static void layoutLabels() {
        int w = GameView.screenWidth;
        int h = GameView.screenHeight;
        centerX = w - 60;
        centerY = h - 60;
        for (int i = 0; i < buttonPos.length; i++) {
            if (layoutMode == 1) {
                buttonPos[i][0] = centerX - 50 + (i % 3) * 50;
                buttonPos[i][1] = centerY - 50 + (i / 3) * 50;
            } else {
                buttonPos[i][0] = w - 40 - i * 44;
                buttonPos[i][1] = h - 30;
            }
            slotPos[i][0] = buttonPos[i][0];
            slotPos[i][1] = buttonPos[i][1] - 40;
        }
        quickChatY = h - 80;
    }

    public static String formatNumber(int n) {
        String s = String.valueOf(Math.abs(n));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (s.length() - i) % 3 == 0) {
                out.append('.');
            }
            out.append(s.charAt(i));
        }
        return (n < 0 ? "-" : "") + out;
    }

    public static void loadPvpFrames() {
        pvpFrames = new GameImage[4];
        for (int i = 0; i < pvpFrames.length; i++) {
            pvpFrames[i] = ErrorHandler.loadImage("/pvp" + i + ".png");
        }
    }

    /**
     * A bar of cur out of max, w by h at (x, y). kind picks the colour (1 hp, 2 mp, 3 xp,
     * others gold).
     */
    public static void drawBar(Graphics g, byte kind, int cur, int max, int x, int y, int anchor, int h, int w,
            int border, boolean vertical, int extra, boolean blink, int extraBar) {
        int color = kind == 1 ? 0xD03030 : kind == 2 ? 0x3050D0 : kind == 3 ? 0x40B040 : 0xD0B030;
        int fill = max <= 0 ? 0 : (int) ((long) w * Math.max(0, Math.min(cur, max)) / max);
        if (border >= 0) {
            g.fillTranslucentRect(x - 1, y - 1, w + 2, h + 2, 0x000000);
        }
        if (blink && MainGameView.frameCounter % 10 >= 8) {
            return;
        }
        g.fillTranslucentRect(x, y, fill, h, color);
        if (extraBar > 0 && max > 0) {
            g.fillTranslucentRect(x, y + h - 2, (int) ((long) w * Math.min(extraBar, max) / max), 2, 0xFFFFFF);
        }
    }

    public static void drawRatioBar(Graphics g, int x, int y, int w, int cur, int max, boolean highlighted) {
        drawBar(g, (byte) (highlighted ? 3 : 4), cur, max, x, y, 0, 6, w, 0, false, 0, false, 0);
    }

    public static void drawStatBar(Graphics g, int x, int y, boolean full, int style) {
        drawStatsRow(g, x, y, full, Font.normal);
    }

    /**
     * The main player's hp and mp bars side by side.
     */
    public static void drawStatsRow(Graphics g, int x, int y, boolean full, Font font) {
        if (GameScreen.mainPlayer == null) {
            return;
        }
        int w = full ? panelWidth / 2 - 8 : panelWidth / 3;
        drawBar(g, (byte) 1, GameScreen.mainPlayer.hp, GameScreen.mainPlayer.maxHp, x, y, 0, 6, w, 0, false, 0, false, 0);
        drawBar(g, (byte) 2, GameScreen.mainPlayer.mp, GameScreen.mainPlayer.maxMp, x + w + 8, y, 0, 6, w, 0, false, 0, false, 0);
    }

    public static void drawInfoPanel(Graphics g, int x, int y, boolean full, Font font) {
        if (GameScreen.mainPlayer == null) {
            return;
        }
        font.drawString(g, GameScreen.mainPlayer.name + " " + GameScreen.mainPlayer.level, x, y, 0);
        drawStatsRow(g, x, y + 14, full, font);
    }

    public static void drawNoticeBar(Graphics g, int x, int y, int w) {
        g.fillTranslucentRect(x - w / 2, y - 2, w, 16, 0x000000);
    }

    /**
     * The unread-event badge beside the chat box.
     */
    public static void drawBadges(Graphics g, int x, int y) {
        if (GameScreen.aliveCount > 0) {
            GameUi.drawBadge(g, x, y, 16, 16, (byte) 1, 4);
            Font.normal.drawString(g, "" + GameScreen.aliveCount, x + 8, y + 2, 2);
        }
    }

    public static void updateBanner() {
        if (bannerTime < 200) {
            bannerTime++;
        }
        if (noticeTimer > 0) {
            noticeTimer--;
        }
        if (swayTimer > 0) {
            swayTimer--;
        }
        if (shortcutTimer > 0) {
            shortcutTimer--;
        }
        if (effectCounter > 0) {
            effectCounter--;
        }
    }

    /**
     * The map name slides in at the top for the first 100 frames on a map.
     */
    public static void drawBanner(Graphics g) {
        if (bannerTime >= 100 || MainGameView.map == null) {
            return;
        }
        int x = GameView.screenWidth / 2 - bannerWidth / 2;
        int y = GameScreen.menuYOffset + (bannerTime < 10 ? bannerTime * 2 - 20 : 0);
        g.fillTranslucentRect(x, y, bannerWidth, 20, 0x000000);
        Font.normal.drawString(g, app.data.GameConfig.getMapName(MainGameView.map.id), GameView.screenWidth / 2, y + 4, 2);
    }

    public static void updateMessages() {
        for (int i = 0; i < infoMessages.size(); i++) {
            FloatingText t = (FloatingText) infoMessages.get(i);
            t.update();
            if (t.done) {
                infoMessages.removeAt(i);
                i--;
            }
        }
    }

    public static void drawMessageWidgets(Graphics g, boolean top) {
        int y = GameScreen.menuYOffset + 24;
        if (noticeTimer > 0 && noticeText.length() > 0) {
            drawNoticeBar(g, GameView.screenWidth / 2, y, panelWidth);
            (noticeFont != null ? noticeFont : Font.normal).drawString(g, noticeText, GameView.screenWidth / 2, y, 2);
            y += 18;
        }
        for (int i = 0; i < infoMessages.size(); i++) {
            FloatingText t = (FloatingText) infoMessages.get(i);
            t.draw(g, t.currentX, y);
            y += 14;
        }
    }

    /** The bar's chat button (buttonPos[1]): opens the chat bar, and sends what it holds while open. */
    public static boolean isChatButtonTapped() {
        return MainGameView.isTapInside(buttonPos[1][0] - 20, buttonPos[1][1] - 14, 40, 28);
    }

    /**
     * The chat box (chatBoxX, quickChatY), where the unread badge shows: a tap opens the message
     * inbox (MainGameView.itemPanel), whose chat entries open the chat window.
     */
    public static boolean isChatBoxTapped() {
        return MainGameView.isTapInside(chatBoxX, quickChatY - 28, 70, 44);
    }

    public static void drawChatButton(Graphics g) {
        GameUi.drawBadge(g, buttonPos[1][0] - 20, buttonPos[1][1] - 14, 40, 28, (byte) 1, ChatPanel.chatOpen ? 4 : 2);
        Font.normal.drawString(g, GameStrings.chatPrefix, buttonPos[1][0], buttonPos[1][1] - 6, 2);
        GameUi.drawBadge(g, chatBoxX, quickChatY - 28, 70, 44, (byte) 0, 4);
    }

    public static void drawChatBoxes(Graphics g) {
        for (int i = 0; i < quickChats.size() && i < 3; i++) {
            Object chat = quickChats.get(i);
            Font.normal.drawString(g, String.valueOf(chat), chatBoxX, quickChatY - i * 14, 0);
        }
        drawBadges(g, chatBoxX, quickChatY + 16);
    }

    /**
     * Lays the buttons out again when the screen size changed.
     */
    public static void updateWidgets(Graphics g) {
        if (centerX != GameView.screenWidth - 60 || centerY != GameView.screenHeight - 60) {
            layoutLabels();
        }
    }

    /**
     * The shortcut keys, one for each skill the server put on them (AutoPlayer.shortcutIds), on
     * the bar's button places; the key last used is lit.
     */
    public static void drawShortcuts(Graphics g) {
        if (!hasShortcuts) {
            return;
        }
        for (int i = 0; i < AutoPlayer.shortcutIds.length && i < buttonPos.length; i++) {
            int x = buttonPos[i][0] - 14;
            int y = buttonPos[i][1] - 14;
            g.setColor(0x203040);
            g.fillRect(x, y, 28, 28);
            g.setColor(i == selectedIndex ? 0xE0C040 : 0x4070A0);
            g.fillRect(x + 1, y + 1, 26, 26);
        }
    }

    /** The shortcut key at screen point (x, y), or -1. */
    public static int shortcutAt(int x, int y) {
        for (int i = 0; hasShortcuts && i < AutoPlayer.shortcutIds.length && i < buttonPos.length; i++) {
            if (Math.abs(x - buttonPos[i][0]) <= 14 && Math.abs(y - buttonPos[i][1]) <= 14) {
                return i;
            }
        }
        return -1;
    }
}
