/*
 * Shows the shared static card list as a scrolling column of 48-pixel rows and lets the player
 * pick one by tap or by up/down keys. A pick activates the select button, whose id 0 routes
 * through onTick to open a MemberLiteScreen for that card. Pulling the list down past one row
 * fires the cancel button, id 1, which sends a network request and starts a cooldown during which
 * paintOverlay draws only a spinner. initLayout must run before input or painting, since it
 * creates the scroll bar and both buttons.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.ChatDetail;
import app.ui.Fighter;
import app.ui.MemberLiteScreen;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;
import game.entity.Player;

public class CardListMenu
extends ChatDetail {
    /**
     * Shared by every instance; row n always shows cards.get(n).
     */
    public static NamedList cards;
    /**
     * Counts down once per onCreate call and stops at zero; set to 40 when a request is sent and
     * zeroed by onOpen.
     */
    public static int cooldown;
    MenuItem2 selectButton;
    MenuItem2 cancelButton;
    int drawCount;
    int cardCount;
    int cardWidth;
    int cardSpacing;

    static {
        cards = new NamedList();
        cooldown = 0;
    }

    public CardListMenu(String string, byte b) {
        super(string, b);
        loadCardImages();
        this.cardWidth = 93;
        this.cardSpacing = 48;
    }

    /**
     * Loads the card pictures once: the 32x32 portrait frame and the small counter icon. The
     * assets hold neither yet, so ErrorHandler stands its placeholder in.
     */
    static void loadCardImages() {
        if (GameUi.portraitFrame == null) {
            GameUi.portraitFrame = ErrorHandler.loadImage("/interface/portrait_frame.png", 32, 32);
        }
        if (GameUi.counterIcon == null) {
            GameUi.counterIcon = ErrorHandler.loadImage("/interface/counter_icon.png", 10, 10);
        }
    }

    private void selectCurrentCard() {
        // lastRow can lie outside the list when it is empty or has shrunk, so it is checked before
        // the cast and get.
        if (this.lastRow >= 0 && this.lastRow < cards.size()) {
            MainGameView.setSecondScreen(new MemberLiteScreen((ChatMessage)cards.get(this.lastRow)));
        }
    }

    // Keeps the selected row roughly a quarter of the panel below the top.
    private void updateScrollPosition() {
        // With lastRow 3, rowHeight 48 and panelHeight 200 this passes 144 - 50 = 94.
        this.scrollBar.setHealthCapped(this.lastRow * this.rowHeight - this.panelHeight / 4);
    }

    @Override
    public void onCreate() {
        this.scrollBar.stepHealth();
        if (cooldown > 0) {
            --cooldown;
        }
    }

    @Override
    public void handleTouch() {
        this.scrollBar.updateSideB();
        if (MainGameView.tapped && cards.size() > 0 && MainGameView.isTouchInside(this.panelWidth, this.panelX, this.panelY, this.panelHeight)) {
            // The tap is consumed so no other handler acts on it.
            MainGameView.tapped = false;
            // Maps the touch into scrolled content, with panelX as the list top. With touchY 150,
            // panelX 50 and displayHealth 44, (150 - 50 + 44) / 48 gives row 3.
            int n = (MainGameView.touchY - this.panelX + this.scrollBar.displayHealth) / this.rowHeight;
            if (n >= 0 && n < CardListMenu.cards.size()) {
                this.lastRow = n;
                this.selectButton.activate();
            }
        }
        // Pulling the list down past one row and releasing cancels the menu.
        if (MainGameView.pointerUp && this.scrollBar.displayHealth < -this.rowHeight && cooldown <= 0) {
            // Requiring cooldown <= 0 stops a second request while the spinner from the last one
            // is still showing.
            this.cancelButton.activate();
            MainGameView.pointerUp = false;
        }
    }

    @Override
    public void handleKeyLeft() {
        int n = this.lastRow;
        // Flag 2 moves up and flag 8 moves down, each stopping at the list ends; releasing the
        // flag makes one press move one row.
        if (MainGameView.keyActiveFlags[2]) {
            MainGameView.releaseActiveKey((int)2);
            if (this.lastRow > 0) {
                this.lastRow--;
            }
        } else if (MainGameView.keyActiveFlags[8]) {
            MainGameView.releaseActiveKey((int)8);
            if (this.lastRow < CardListMenu.cards.size() - 1) {
                ++this.lastRow;
            }
        }
        // Scroll is adjusted only on a real move, so pressing at either end leaves a manual scroll
        // alone.
        if (n != this.lastRow) {
            this.updateScrollPosition();
        }
        super.handleKeyLeft();
        this.handleKeyRight();
    }

    @Override
    public void onOpen() {
        // Clears a leftover spinner from an earlier session so the list shows at once.
        cooldown = 0;
    }

    @Override
    public void onTick(int n, int n2) {
        switch (n) {
            case 0: {
                this.selectCurrentCard();
                break;
            }
            case 1: {
                // Case 1 matches the cancel button's id; the 40 keeps the spinner on and blocks
                // another pull for 40 onCreate calls.
                Network.getInstance().sendRequest((byte)2);
                cooldown = 40;
                break;
            }
        }
    }

    /**
     * Draws one 40-pixel-tall card at x n, y n2 with width n4; n3 does not affect the drawing, and
     * a null entry draws nothing.
     */
    public void drawCard(Graphics c, ChatMessage eH, int n, int n2, int n3, int n4) {
        if (eH == null) {
            return;
        }
        int n5 = n + 45;
        GameUi.drawBadge((Graphics)c, (int)n, (int)n2, (int)(n4 - 1), (int)40, (byte)1, (int)3);
        GameUi.drawBadge((Graphics)c, (int)n5, (int)(n2 + 2), (int)(n4 - 42 - 10), (int)14, (byte)1, (int)1);
        // n6 is the text area right of the portrait; with n4 200 it is 148, so name and label
        // centre at n5 + 74.
        int n6 = n4 - 52;
        int n7 = n5 + n6 / 2;
        Font.titleFont.drawText(c, eH.name, n7, n2 + 3, 2);
        Font.detailFont.drawText(c, eH.getAltLabel(eH.color), n7, n2 + 22, 2);
        c.drawImage(GameUi.portraitFrame, n + 4 + 16, n2 + 4 + 16, 3);
        Player.drawAvatar(c, eH.str, eH.agi, eH.intel, n + 2 + 16, n2 + 54, (int)0);
        GameUi.iconSheet.drawFrame(eH.priority, n6 / 10 + n5, n2 + 22 + 6, 0, 3, c);
        // The counter sits four fifths across; integer division makes 148 / 5 * 4 give 116, not
        // 118.
        int n8 = n5 + n6 / 5 * 4;
        c.drawImage(GameUi.counterIcon, n8 + 5, n2 + 22 - 5, 0);
        Font.detailFont.drawText(c, "" + eH.count, n8 + 18, n2 + 22 + 2, 2);
    }

    public void initLayout(int n, int n2, int n3, int n4, int n5, int n6) {
        this.panelWidth = n;
        this.panelX = n2;
        this.panelY = n3;
        this.panelHeight = n4;
        this.borderWidth = n5;
        this.pageSize = n6;
        this.rowHeight = 48;
        // Scroll range is content height minus panel height, fixed from the list size at this
        // call: 5 cards in a 200-high panel give 240 - 200 = 40.
        this.scrollBar = new Fighter(n, n2, n3, n4, 48, 0, CardListMenu.cards.size() * this.rowHeight - n4, true);
        this.selectButton = new MenuItem2(GameStrings.selectText, 0, this);
        this.cancelButton = new MenuItem2(GameStrings.cancelLabel, 1, this);
        // On tablets only buttonC is mapped, to select.
        if (!MainGameView.isTablet) {
            this.buttonA = this.selectButton;
            this.buttonB = this.cancelButton;
        }
        this.buttonC = this.selectButton;
    }

    @Override
    public void paintOverlay(Graphics c) {
        // Here panelWidth is the left x, panelX the top and panelY the width, so the clip spans
        // the list plus a border each side.
        c.setClipRect(this.panelWidth - this.borderWidth, this.panelX - 2, this.panelY + this.borderWidth * 2, this.panelHeight + 2);
        c.saveCanvas();
        c.clipRect(this.panelWidth - this.borderWidth, this.panelX - 2, this.panelY + this.borderWidth * 2, this.panelHeight + 2);
        // Shifts drawing by the scroll amount; resetOrigin and restoreCanvas undo it before
        // super.paintOverlay so the base overlay draws unshifted.
        c.translate(0, -this.scrollBar.displayHealth);
        this.drawCount = 0;
        this.cardCount = 0;
        if (CardListMenu.cards != null) {
            this.cardCount = CardListMenu.cards.size();
        }
        // While waiting for the list, only a spinning icon is drawn.
        if (cooldown > 0) {
            // Advances one frame every 6 frameCounter ticks, wrapping at frameCount, centred in
            // the panel.
            MsgDialog.iconAnim.drawFrame(MainGameView.frameCounter / 6 % MsgDialog.iconAnim.frameCount, this.panelWidth + this.panelY / 2, this.panelX + this.panelHeight / 2, 0, 3, c);
            Graphics.resetOrigin((Graphics)c);
            c.restoreCanvas();
            super.paintOverlay(c);
            return;
        }
        int n = 0;
        while (n < CardListMenu.cards.size()) {
            this.drawCard(c, (ChatMessage)cards.get(n), this.panelWidth - 2, this.panelX + this.rowHeight * n, n, this.panelY + 4);
            ++n;
        }
        Graphics.resetOrigin((Graphics)c);
        c.restoreCanvas();
        super.paintOverlay(c);
    }
}
