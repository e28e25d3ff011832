/*
 * Builds a 160 by 120 dialog centred on screen, showing a titled header, the given entry's
 * inputPane text and one back button. Update and painting also run the parent window, where one is
 * set, so it keeps working beneath the dialog, which paints over it. Left/right keys and touches
 * reach the buttons, and the back button's id -1 reaches onTick, which reopens the auction screen
 * over the current one.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;

public class SelectionMenu
extends MenuLayout {
    public static SelectionMenu instance;
    NamedList buttons;
    ChatMessage hero;
    MenuItem2 backButton;
    /**
     * Index into buttons of the highlighted entry.
     */
    int selectedIndex;

    public SelectionMenu(byte b, ChatMessage eH) {
        super(b);
        this.buttons = new NamedList();
        this.width = 160;
        this.height = 120;
        // Centres the box; with halfWidth 240 originX is 240 - 80 = 160.
        this.originX = GameView.halfWidth - this.width / 2;
        this.originY = GameView.halfHeight - this.height / 2;
        this.hero = eH;
        this.selectedIndex = 0;
        this.backButton = new MenuItem2(GameStrings.backLabel, -1, this);
        this.buttons.add(this.backButton);
        this.layoutGrid(0, this.buttons);
        // Wraps the amount and name into a width of 160 - 20 - 32 - 15 = 93 pixels, stored on the
        // entry's pane for drawHeader to draw.
        this.hero.inputPane.subLines = Font.bodyFont.wrapText((int)this.hero.inputPane.amount + " " + this.hero.inputPane.name, this.width - 20 - 32 - 15);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the window beneath updating while this dialog is open.
        if (this.parentWindow != null) {
            this.parentWindow.onCreate();
        }
    }

    @Override
    public void handleTouch() {
        MenuItem2 x;
        int n;
        super.handleTouch();
        if (this.buttons != null) {
            n = 0;
            while (n < this.buttons.size()) {
                x = (MenuItem2)this.buttons.get(n);
                // Each button tests the touch on its own; the loop visits all of them.
                x.checkTouch();
                ++n;
            }
        }
    }

    // Left/right moves the highlight between buttons; key 5 activates the highlighted one.
    @Override
    public void handleKeyLeft() {
        int n2;
        int n;
        if (this.buttons != null) {
            n = this.buttons.size();
            if (MainGameView.canPlay() && n > 0) {
                n2 = this.selectedIndex;
                if (MainGameView.isDirectionPressed((int)0)) {
                    --this.selectedIndex;
                    MainGameView.releaseActionKeys((int)0);
                } else if (MainGameView.isDirectionPressed((int)2)) {
                    ++this.selectedIndex;
                    MainGameView.releaseActionKeys((int)2);
                }
                // Bounds the moved index by the last button, n - 1, before hover flags are set.
                this.selectedIndex = GameUi.clampIndex((int)this.selectedIndex, (int)(n - 1), (boolean)false);
                // Hover flags are rewritten only when the index moved, leaving just the selected
                // button hovered.
                if (n2 != this.selectedIndex && MainGameView.canPlay()) {
                    int n3 = 0;
                    while (n3 < n) {
                        MenuItem2 x = (MenuItem2)this.buttons.get(n3);
                        if (n3 == this.selectedIndex) {
                            x.hovered = true;
                        } else {
                            x.hovered = false;
                        }
                        ++n3;
                    }
                }
            }
        }
        if (MainGameView.keyActiveFlags[5]) {
            MainGameView.releaseActiveKey((int)5);
            // Guards against the index outrunning a list that shrank since it was set.
            if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
                ((MenuItem2)this.buttons.get(this.selectedIndex)).activate();
            }
        }
        this.updateInput();
    }

    void drawHeader(Graphics c) {
        MainGameView.resetClip(c);
        this.drawWindow(c, this.originX, this.originY, this.width, this.height, this.width, GameUi.windowStyle);
        c.setColor((int)-805042);
        // Title bar inset 10 on each side, 16 pixels down and 16 tall.
        c.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16, 4, 4);
        GameUi.drawOutlinedText((Graphics)c, (String)GameStrings.selectionTitle, (int)(this.originX + this.width / 2), (int)(this.originY + 18), (int)2, (int)6, (int)5);
        // This 32-pixel badge is the area the entry's inputPane is drawn into below.
        GameUi.drawBadge((Graphics)c, (int)(this.originX + 10), (int)(this.originY + 40), (int)(this.width - 20), (int)32, (byte)0, (int)4);
        if (this.hero == null) {
            return;
        }
        MainGameView.resetClip(c);
        this.hero.inputPane.draw(c, this.originX + 10, this.originY + 40);
    }

    @Override
    public void onTick(int n, int n2) {
        switch (n) {
            case -1: {
                // -1 is the back button's id; the auction screen is reopened over whichever screen
                // is current.
                AuctionScreen.current.reopen(MainGameView.currentScreen);
                break;
            }
        }
    }

    @Override
    public void paintOverlay(Graphics c) {
        MenuItem2 x;
        int n;
        if (this.parentWindow != null) {
            // Parent painted first so this dialog lands on top of it.
            this.parentWindow.paintOverlay(c);
        }
        this.drawHeader(c);
        MainGameView.resetClip(c);
        if (this.buttons != null) {
            n = 0;
            while (n < this.buttons.size()) {
                x = (MenuItem2)this.buttons.get(n);
                // Each button draws at its own x and y.
                x.drawSprite(c, x.x, x.y);
                ++n;
            }
        }
    }
}
