/*
 * Runs a dialog of seven on/off toggles held in the static optionStates array, which
 * isOptionEnabled reads for an option index and a sender name. open builds the single instance
 * once through initOptions, which must run before any drawing or input, since it allocates
 * optionStates and loads the row pictures. Taps and keys flip entries of optionStates in place,
 * paintOverlay draws one row per title with a checked or unchecked mark, and sendSubSpam stores
 * the last toggle's state as one byte.
 */
package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;

import app.game.ErrorHandler;
import app.game.MainGameView;

import app.net.Network;

import game.GameMath;
import game.GameStrings;
import game.GameUi;

import game.entity.AutoPlayer;
import game.entity.ChatMessage;

import ui2.ServerSelectScreen;

public class SpamOptionsPanel extends MsgDialog {
    /**
     * 0 or 1 per option, shared by every caller; null until initOptions runs.
     */
    public static int[] optionStates;
    /**
     * Set after the one packet isOptionEnabled sends while the friend list is not loaded, so it is
     * sent once.
     */
    public static boolean spamWarned;
    int rowHeight2;

    /**
     * Null states or an out-of-range index give false. Option 0 set to 1 makes every index true.
     * Otherwise a set option gives false, and a clear one gives true, except that option 1 gives
     * false for a sender on the loaded friend list. With the defaults (0 clear, 1 to 6 set),
     * indices 1 to 6 give false.
     */
    public static boolean isOptionEnabled(int optionIndex, String sender) {
        if (optionStates == null) return false;
        if (optionIndex < 0 || optionIndex >= optionStates.length) return false;
        if (optionStates[0] == 1) return true;
        if (optionStates[optionIndex] == 1) return false;
        if (optionIndex == 1) {
            if (ServerSelectScreen.friendsLoaded) {
                for (int i = 0; i < AutoPlayer.friendList.size(); i++) {
                    if (((ChatMessage) AutoPlayer.friendList.get(i)).name.compareTo(sender) == 0) return false;
                }
            } else if (!spamWarned) {
                Network.getInstance().sendPacket((byte) 2, 0);
                spamWarned = true;
            }
            return true;
        }
        return optionStates[optionIndex] == 0;
    }

    /** The one options dialog; it keeps the toggles between openings. */
    static SpamOptionsPanel instance;

    /**
     * Shows the options dialog, laid out on its first opening (initOptions also sets the default
     * toggles, so later openings reuse it and keep what the player chose). Its OK runs command 15.
     */
    public static void open() {
        if (instance == null) {
            instance = new SpamOptionsPanel();
            instance.initOptions();
        }
        MainGameView.setScreen(instance);
    }

    public static void sendSubSpam() {
        if (optionStates == null) return;
        // Only the last option is stored under SUB_SPAM, as a one-byte array.
        GameMath.saveBytes("SUB_SPAM", new byte[]{(byte) optionStates[optionStates.length - 1]});
    }

    @Override
    public void handleTouch() {
        // itemCount and visibleRows hold the panel's top and left edges, as initOptions sets them;
        // rows start 5 pixels inside both.
        int rowY = itemCount + 5;
        int clickX = visibleRows + 5;
        for (int i = 0; i < optionStates.length; i++) {
            // Hit boxes are topIndex-25 wide and rowHeight2 tall; the first hit row is toggled,
            // selected and described, and the tap is consumed so super never sees it.
            if (MainGameView.isTapInside(clickX, rowY, topIndex - 25, rowHeight2)) {
                optionStates[i] = optionStates[i] == 1 ? (byte) 0 : 1;
                MainGameView.tapped = false;
                setMessage(GameStrings.blockOptionDescriptions[i]);
                selectedIndex = i;
                return;
            }
            rowY += rowHeight2;
        }
        // Taps outside every row fall through to the dialog's own handling.
        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        // Direction 1 moves the cursor up and 3 down, clamped to rows 0 to 6; key 5 flips the
        // selected row.
        if (MainGameView.isDirectionPressed(1)) {
            if (selectedIndex > 0) selectedIndex--;
            MainGameView.releaseActionKeys(1);
        } else if (MainGameView.isDirectionPressed(3)) {
            if (selectedIndex < optionStates.length - 1) selectedIndex++;
            MainGameView.releaseActionKeys(3);
        } else if (MainGameView.keyActiveFlags[5]) {
            MainGameView.releaseActiveKey(5);
            optionStates[selectedIndex] = optionStates[selectedIndex] == 1 ? (byte) 0 : 1;
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        MainGameView.resetClip(g);
        int startY = itemCount;
        int rowY = startY + rowHeight2 / 2;
        int drawX = visibleRows + 15;
        // Centres the panel horizontally on currentWidth and starts it 7 pixels above the first
        // row.
        drawBarBackground(g, (GameView.halfWidth - currentWidth / 2), startY - 7,
                currentWidth, scrollOffset, maxWidth, GameUi.STYLE_PLAIN);
        // Clips to the panel's column so long titles do not spill; the buttons are drawn after the
        // clip is reset.
        g.clipRect((GameView.halfWidth - currentWidth / 2), 0, currentWidth, GameView.screenHeight);
        g.saveCanvas();
        g.setClipRect((GameView.halfWidth - currentWidth / 2), 0, currentWidth, GameView.screenHeight);
        if (MainGameView.canPlay()) {
            drawCursor(g, drawX + 3, rowY - rowHeight2 / 4 - 1, topIndex - 36);
        }
        // Loops over the titles but reads optionStates, so there must be no more titles than the
        // seven states.
        for (int i = 0; i < GameStrings.optionTitles.length; i++) {
            int iconX = drawX + 5;
            Font.smallFont.drawText(g, GameStrings.optionTitles[i], iconX + 14, rowY, 0);
            g.drawRegion(GameUi.imageI, 0, 0, 20, 20, 0, iconX, rowY + 6, 3);
            // Strip 2 marks a set option, strip 1 a clear one, both centred on the box.
            if (optionStates[i] == 1) {
                GameUi.sheetB0.drawStrip(2, iconX, rowY + 5, 0, 3, g);
            } else {
                GameUi.sheetB0.drawStrip(1, iconX, rowY + 5, 0, 3, g);
            }
            rowY += rowHeight2;
        }
        drawMessage(g);
        g.restoreCanvas();
        MainGameView.resetClip(g);
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuItem2 btn = (MenuItem2) buttons.get(i);
                btn.drawSprite(g, btn.x, btn.y);
            }
        }
    }

    /**
     * Fills the selected row's band, widened by padding on both sides.
     */
    public void drawCursor(Graphics g, int x, int y, int width) {
        g.setColor(-2458);
        g.fillRect(x - padding, y + rowHeight2 * selectedIndex, padding * 2 + width, rowHeight2);
    }

    public void initOptions() {
        // The option rows draw a 20x20 box (imageI) and a check strip (sheetB0: 1 unchecked, 2
        // checked). The assets hold neither yet, so ErrorHandler stands its placeholder in.
        if (GameUi.imageI == null) GameUi.imageI = ErrorHandler.loadImage("/interface/option_box.png");
        if (GameUi.sheetB0 == null) GameUi.sheetB0 = ErrorHandler.loadSprite("/interface/option_checks.png", 14, 14);
        // Option 0 starts clear and options 1 to 6 start set.
        optionStates = new int[7];
        for (int i = 0; i < optionStates.length; i++) {
            if (i != 0) optionStates[i] = 1;
        }
        // topIndex is the panel width (180) and scrollOffset its height (190).
        topIndex = 180;
        maxWidth = topIndex;
        rowHeight2 = 24;
        rowHeight = 26;
        rowHeight = 20;
        scrollOffset = 190;
        // Centres the panel: with halfWidth 240 the left edge is 150; with halfHeight 160 the top
        // is 160 - 95 + 10 = 75.
        visibleRows = GameView.halfWidth - topIndex / 2;
        itemCount = GameView.halfHeight - scrollOffset / 2 + 10;
        if (MainGameView.isTablet) padding = 28;
        buttons = new NamedList();
        MenuItem2 cmdBtn = new MenuItem2(GameStrings.buttonOk, 15, this);
        // On tablets OK sits just right of the panel's top corner as buttonD; elsewhere
        // placeButton positions it as buttonB.
        if (MainGameView.isTablet) {
            cmdBtn.setBounds(visibleRows + topIndex + 3, itemCount - 5, MenuPanel.arrowButtonA, "");
            buttonD = cmdBtn;
        } else {
            cmdBtn = GameUi.placeButton(cmdBtn, 2);
            buttonB = cmdBtn;
        }
        buttons.add(cmdBtn);
    }
}
