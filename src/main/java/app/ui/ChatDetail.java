/*
 * Keeps one chat channel's message history and draws and scrolls it inside the shared chat screen
 * held by MainGameView. Outgoing text from the input field (sendChat) and incoming text
 * (appendMessage) take the same path: wrapped to the list width, turned into one ArchiveItem per
 * line with a style byte, appended to entries, then updateHeight recomputes the overflow and the
 * chat screen's scroll bar moves when this channel is the one on view. The style byte later picks
 * the colours and corner sprites in drawMessageBubble. The constructor reads
 * MainGameView.chatScreen's layout, so that screen must exist before any channel is built.
 */
package app.ui;

import app.core.Font;
import app.core.Graphics;
import app.core.InputField;
import app.core.NamedList;

import app.game.ErrorHandler;
import app.game.MainGameView;

import app.net.Network;

import game.GameMath;
import game.GameStrings;
import game.GameUi;

import ui2.GameScreen;

public class ChatDetail extends GameUi {
    /**
     * Shifts the right-hand corners left in drawMessageBubble: with 5, a 4-pixel corner drawn from
     * bx+bw-4 ends on the right edge line at bx+bw-1.
     */
    public int tailWidth = 5;
    /**
     * One ArchiveItem per wrapped line, oldest first; its size drives updateHeight and the scroll
     * range in updateScroll.
     */
    public NamedList entries = new NamedList("ChatDetail.vecDetail");
    /**
     * The tab's area as its layout method sets it: panelWidth holds the left edge, panelX the top,
     * panelY the width and panelHeight the height; borderWidth and pageSize are the tab's own
     * border and page figures.
     */
    public int panelWidth;
    public int panelX;
    public int panelY;
    public int panelHeight;
    public int borderWidth;
    public int pageSize;
    /** Row height of the tab's layout, set by each tab in its own layout method. */
    public int rowHeight;
    /**
     * Index of the newest line, set when updateScroll rebuilds the bar in mode 0; it becomes -1 if
     * entries is empty then.
     */
    public int lastRow;
    /**
     * Scroll state for the visible lines: health is the current offset, maxHealth the largest
     * offset and displayHealth the drawn one. updateScroll creates it on first use.
     */
    public Fighter scrollBar;
    /**
     * Stays -1 until appendMessage marks the channel unread and sets a random value from
     * GameMath.randomInRange(1, 11).
     */
    public byte delayTicks = -1;
    public boolean hasNewMessage = false;
    /**
     * Type 0 gets an input field in the constructor, type 2 swaps its name for the fallback, and
     * only type 3 lets flushInput send.
     */
    public byte chatType = 0;
    public int contentHeight = 0;
    public ScrollBar background = new ScrollBar();
    public String name;
    public String shortName;
    public String truncatedName;
    public InputField inputField;
    public String fullName;
    /**
     * Counts styleFor calls on special channels; its parity alternates the style of successive
     * lines.
     */
    int toggleCount = 0;
    /**
     * 1 for the all, system and world channels, set in the constructor; styleFor alternates styles
     * only for these.
     */
    byte specialKind = 0;

    /**
     * Loads the message bubble pictures once: sheetT0 holds the 4x4 corners, four per style,
     * stacked downwards, and imageL the two 7x7 tails (left above, right below). The assets hold
     * neither yet, so ErrorHandler stands its placeholder in.
     */
    public static void loadBubbleImages() {
        if (GameUi.sheetT0 == null) {
            GameUi.sheetT0 = ErrorHandler.loadSprite("/interface/bubble_corners4.png", 4, 4);
        }
        if (GameUi.imageL == null) {
            GameUi.imageL = ErrorHandler.loadImage("/interface/bubble_tails.png");
        }
    }

    public ChatDetail(String channelName, byte type) {
        loadBubbleImages();
        this.name = channelName;
        this.chatType = type;
        this.shortName = channelName;
        // A name of exactly five characters comes out unchanged; shorter names are kept whole.
        if (channelName.length() >= 5) {
            this.shortName = channelName.substring(0, 5);
        }
        this.truncatedName = channelName;
        // Ten or more characters become nine plus an ellipsis, e.g. "WorldChannel" (12) gives
        // "WorldChan..."; nine or fewer stay whole.
        if (channelName.length() >= 10) {
            this.truncatedName = channelName.substring(0, 9) + "...";
        }
        if (this.chatType == 0) {
            // Anchors the one-line field to the bottom of the list area: list top plus its height,
            // less one font row and half the padding.
            this.inputField = new InputField(MainGameView.chatScreen.listX,
                    (MainGameView.chatScreen.listY + MainGameView.chatScreen.contentHeight)
                            - InputField.getFontSize() - MainGameView.chatScreen.padding / 2,
                    MainGameView.chatScreen.listWidth);
            this.inputField.multiline = false;
        } else if (this.chatType == 2) {
            this.fullName = channelName;
            // name becomes the fallback while fullName keeps the given text; sendChat addresses
            // the network by name, so it uses the fallback.
            this.name = GameStrings.fallbackName;
        }
        // compareTo returning 0 is exact, case-sensitive equality with each of the three channel
        // names.
        if (channelName.compareTo(GameStrings.all) == 0
                || channelName.compareTo(GameStrings.systemName) == 0
                || channelName.compareTo(GameStrings.worldChannel) == 0) {
            this.specialKind = 1;
        } else {
            this.specialKind = 0;
        }
        // Places the background to the right of the list, two paddings past its right edge,
        // starting at the list top.
        this.background.setBounds(
                MainGameView.chatScreen.listX + MainGameView.chatScreen.listWidth
                        + MainGameView.chatScreen.padding * 2,
                MainGameView.chatScreen.listY, MainGameView.chatScreen.contentHeight, -7967666);
    }

    private byte defaultStyle() {
        return MainGameView.deviceClass == 1 ? (byte) 1 : (byte) 5;
    }

    /**
     * On special channels the style alternates 0, default, 0, default… whoever sends; elsewhere
     * the local player's own name gives 5, and any other sender gives 1 on deviceClass 1 and 0
     * otherwise.
     */
    private byte styleFor(String sender) {
        byte style = 0;
        if (specialKind == 1) {
            if (toggleCount % 2 != 0) {
                style = defaultStyle();
            }
            toggleCount++;
        } else if (sender.compareTo(GameScreen.mainPlayer.displayName) != 0) {
            if (MainGameView.deviceClass == 1) {
                style = 1;
            }
        } else {
            style = 5;
        }
        return style;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void handleTouch() {
    }

    @Override
    public void handleKeyLeft() {
        super.handleKeyLeft();
    }

    /**
     * Returns null for null or empty input, so both callers check before adding; every item shares
     * the one style.
     */
    public ArchiveItem[] buildDetailItems(String[] lines, byte style) {
        if (lines != null && lines.length != 0) {
            ArchiveItem[] items = new ArchiveItem[lines.length];
            for (int i = 0; i < lines.length; i++) {
                items[i] = new ArchiveItem(lines[i], style);
            }
            return items;
        }
        return null;
    }

    public void sendChat(String type) {
        String text = "";
        if (this.inputField != null) {
            text = this.inputField.getText();
        }
        // Empty text skips the echo and the send, but the field is still cleared below.
        if (text.length() > 0) {
            // The local echo carries the player's display name as a prefix, while only the bare
            // text goes to the network.
            String[] lines = Font.wrapFont.wrapText(
                    GameScreen.mainPlayer.displayName + ": " + text, MainGameView.chatScreen.listWidth);
            ArchiveItem[] items = buildDetailItems(lines, styleFor(type));
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    this.entries.add(items[i]);
                }
            }
            updateHeight();
            // The chat screen's scroll bar moves only while that screen is showing and this
            // channel is its selected entry.
            if (MainGameView.currentScreen == MainGameView.chatScreen
                    && MainGameView.chatScreen.selectedEntry != null
                    && MainGameView.chatScreen.selectedEntry == this) {
                MainGameView.chatScreen.updateScrollBar(lines.length, (byte) 1);
            }
            Network.getInstance().sendMessage(this.name, text);
        }
        if (this.inputField != null) {
            this.inputField.setText("");
        }
    }

    public void appendMessage(String message, String type, int typeCode) {
        if (message.length() > 0) {
            String[] lines = Font.wrapFont.wrapText(
                    message, MainGameView.chatScreen.listWidth);
            // A non-negative typeCode is taken as the style directly; a negative one lets styleFor
            // choose from the sender.
            ArchiveItem[] items = buildDetailItems(lines, typeCode >= 0 ? (byte) typeCode : styleFor(type));
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    this.entries.add(items[i]);
                }
            }
            updateHeight();
            // contentHeight above 0 means the lines already overflow the view, so only then does
            // the scroll bar need moving.
            if (this.contentHeight > 0 && MainGameView.currentScreen == MainGameView.chatScreen
                    && MainGameView.chatScreen.selectedEntry != null
                    && MainGameView.chatScreen.selectedEntry == this) {
                MainGameView.chatScreen.updateScrollBar(lines.length, (byte) 1);
            }
            // && binds tighter than ||: the channel is flagged when another entry is selected or
            // the chat screen is not showing, and in either case only if it is not the system
            // channel.
            if ((MainGameView.chatScreen.selectedEntry != null
                    && MainGameView.chatScreen.selectedEntry != this
                    || MainGameView.currentScreen != MainGameView.chatScreen)
                    && this.name.compareTo(GameStrings.systemName) != 0) {
                this.hasNewMessage = true;
                this.delayTicks = (byte) GameMath.randomInRange(1, 11);
            }
        }
    }

    public void onOpen() {
    }

    /**
     * Maps a style byte to a packed ARGB fill colour; 4 and every unlisted value fall to the
     * default.
     */
    public int getBackgroundColor(byte style) {
        switch (style) {
            case 0:
                return -10250290;
            case 1:
                return -8147265;
            case 2:
                return -1942704;
            case 3:
                return -1930179;
            case 5:
                return -8009115;
            case 6:
                return -336031;
            case 7:
                return -2764079;
            case 8:
                return -3704225;
            case 9:
                return -986896;
            default:
                return -4683678;
        }
    }

    /**
     * Same mapping for line and corner colour, plus case 10, which drawMessageBubble uses during
     * its flash.
     */
    public int getTextColor(byte style) {
        switch (style) {
            case 0:
                return -14131303;
            case 1:
                return -12750201;
            case 2:
                return -6345178;
            case 3:
                return -6203113;
            case 5:
                return -10970049;
            case 6:
                return -2183124;
            case 7:
                return -8027262;
            case 8:
                return -6598604;
            case 9:
                return -5131855;
            case 10:
                return -16777216;
            default:
                return -7708871;
        }
    }

    /**
     * Style 5 has its own highlight colour; all others share the default.
     */
    public int getHighlightColor(byte style) {
        switch (style) {
            case 5:
                return -12537804;
            default:
                return -6790581;
        }
    }

    /**
     * width is the bubble's height in pixels, x its inset from both sides of the tab, and isMine
     * picks the tail (1 left, 2 right, other values none).
     */
    public void drawMessageBubble(Graphics g, byte style, byte isMine,
            int x, int width, int rowY, boolean highlight) {
        if (!MainGameView.canPlay()) highlight = false;
        // Out-of-range styles become 4, which takes the default colours, so the corner frame index
        // stays inside the sheet.
        if (style < 0 || style > 9) style = 4;
        g.setColor(getBackgroundColor(style));
        // The bubble spans the tab width widened by 2 on each side, less x on each side: with left
        // edge 10, width 100 and x 6, bx is 14 and bw is 92.
        int bx = this.panelWidth - 2 + x;
        int by = rowY - 1;
        int bw = this.panelY + 4 - x * 2;
        int bh = width;
        g.fillRect(bx, by, bw, bh);
        // The first six of every twelve frames switch to style 10, so a highlighted bubble blinks.
        if (highlight && MainGameView.frameCounter % 12 < 6) {
            style = 10;
        }
        g.setColor(getTextColor(style));
        // The sheet holds four 4x4 corners per style, so style s uses frames 4s to 4s+3: top-left,
        // top-right, bottom-left, bottom-right.
        GameUi.sheetT0.drawStrip(0 + style * 4, bx, by, 0, 0, g);
        GameUi.sheetT0.drawStrip(1 + style * 4, bx - this.tailWidth + bw + 1, by, 0, 0, g);
        GameUi.sheetT0.drawStrip(2 + style * 4, bx, by + bh - 4, 0, 0, g);
        GameUi.sheetT0.drawStrip(3 + style * 4, bx - this.tailWidth + bw + 1, by + bh - 4, 0, 0, g);
        // One-pixel edges fill the gaps between corners: the sides skip 4 pixels at each end, the
        // top and bottom lines run 8 pixels shorter than bw.
        g.fillRect(bx, rowY + 3, 1, bh - 8);
        g.fillRect(bx - 1 + bw, rowY + 3, 1, bh - 8);
        g.fillRect(bx + 4, by, bw - 8, 1);
        g.fillRect(bx + 4, (rowY + bh) - 2, bw - 8, 1);
        // Tails hang 12 pixels below the top, the left one just outside bx, the right one from
        // source row 7 at the right edge.
        if (isMine == 1) {
            g.drawRegion(GameUi.imageL, 0, 0, 7, 7, 0, bx - 6, by + 12, 0);
        } else {
            if (isMine != 2) return;
            g.drawRegion(GameUi.imageL, 0, 7, 7, 7, 0, (bx + bw) - 1, by + 12, 0);
        }
    }

    /**
     * Sends the field's text as a request only on type 3 channels with text in the field, then
     * clears the field; otherwise nothing happens.
     */
    public void flushInput() {
        if (this.inputField != null && this.inputField.getText().length() > 0 && this.chatType == 3) {
            Network.getInstance().sendRequest((byte) 0, this.inputField.getText(), 0, (byte) 0);
            this.inputField.setText("");
        }
    }

    public void setHasNewMessage(boolean value) {
        this.hasNewMessage = value;
    }

    /**
     * Stores how far the lines overflow the visible height: with line height 16 and 20 lines
     * (320), view 200 and font 14 on type 0 (view 184), the result is 136; it never goes below 0.
     */
    public void updateHeight() {
        this.contentHeight = MainGameView.lineHeight * this.entries.size()
                - (MainGameView.chatScreen.contentHeight
                        - (this.chatType == 0 ? InputField.getFontSize() + 2 : 0));
        if (this.contentHeight < 0) {
            this.contentHeight = 0;
        }
    }

    /**
     * Mode 0 rebuilds the bar at the bottom; mode 1 keeps the reader's place while lines are
     * added, with delta the number of new lines.
     */
    public void updateScroll(int delta, byte mode) {
        int usableHeight = this.panelHeight;
        if (this.inputField != null) {
            usableHeight -= this.inputField.height;
        }
        if (mode == 1) {
            // The saved offset is read against the old maxHealth, before the new lines raise it
            // below.
            int savedHealth = this.scrollBar != null ? this.scrollBar.health : 0;
            int scrollMode = 0;
            if (savedHealth != 0
                    && savedHealth != this.scrollBar.maxHealth) {
                // An offset of 0 or at the end sticks to the bottom. Otherwise, with maxHealth 400
                // and panel 150: 200 is under 250 and stays put, while 300 moves by delta lines,
                // e.g. 300 + 2×16 = 332.
                scrollMode = savedHealth < this.scrollBar.maxHealth - this.panelHeight
                        ? 1 : 2;
            }
            if (this.scrollBar == null) {
                this.scrollBar = new Fighter(this.panelWidth, this.panelX, this.panelY,
                        usableHeight, 0, 0,
                        MainGameView.lineHeight * this.entries.size() - usableHeight, true);
            } else {
                this.scrollBar.maxHealth = MainGameView.lineHeight * this.entries.size()
                        - usableHeight;
                if (this.scrollBar.maxHealth < 0) {
                    this.scrollBar.maxHealth = 0;
                }
            }
            if (scrollMode == 0) {
                // Jumps to the new bottom so the newest line shows.
                this.scrollBar.setHealthCapped(this.scrollBar.maxHealth);
            } else if (scrollMode == 1) {
                this.scrollBar.setHealthCapped(savedHealth);
                this.scrollBar.displayHealth = savedHealth;
            } else {
                this.scrollBar.setHealthCapped(
                        savedHealth + delta * MainGameView.lineHeight);
            }
        } else if (mode == 0) {
            // Rebuilding resets the offset and the drawn offset to the end, so no scrolling
            // animation follows.
            this.scrollBar = new Fighter(this.panelWidth, this.panelX, this.panelY,
                    usableHeight, 0, 0,
                    MainGameView.lineHeight * this.entries.size() - usableHeight, true);
            this.scrollBar.setHealthCapped(this.scrollBar.maxHealth);
            this.scrollBar.displayHealth = this.scrollBar.maxHealth;
            this.lastRow = this.entries.size() - 1;
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        super.paintOverlay(g);
    }
}
