/*
 * A two-slot picker window, centered on screen, that shows the player's portrait above two slots,
 * one per entry of AutoPlayer.bodyParts. The constructor builds the portrait and four buttons;
 * setMode then picks the title and which buttons are live by filling the buttons list and the
 * buttonA/B/D/E fields. Touch and left/right keys set selected, and onTick turns each button's
 * index into a network command. onCreate runs each frame to count down the slot timers, while
 * paintOverlay draws the parent window first and this panel over it. setMode writes through the
 * static current, so current must be assigned before it is called.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.MainItem;
import game.entity.TimedItem;

/**
 * Window with two item slots; left/right moves the selection between them.
 */
public class SlotMenu extends WindowBase {

    /** Singleton. */
    public static SlotMenu current;

    /**
     * Creates the slot picker and centers it.
     */
    public SlotMenu() {
        ErrorHandler.loadStationImages();
        // Field initializers run before this body, so top is already centered here; phones then
        // shift the panel up 18 pixels while left stays centered.
        if (!MainGameView.isTablet) {
            top -= 18;
        }
        this.portrait = new ChatMessage(GameScreen.mainPlayer.id);
        portrait.name = GameScreen.mainPlayer.displayName;
        portrait.sprite = GameScreen.mainPlayer;

        // create and place buttons
        this.confirmButton = new MenuItem2(GameStrings.labelConfirm, -1, this);
        // The numbers passed to each button are the indices onTick switches on: -1 confirm, 1
        // first, 2 second, 3 cancel.
        this.firstButton = new MenuItem2(GameStrings.firstLabel, 1, this);
        this.secondButton = new MenuItem2(GameStrings.secondLabel, 2, this);
        this.cancelButton = new MenuItem2(GameStrings.cancelLabel, 3, this);

        if (MainGameView.isTablet) {
            // Both action buttons share one spot on tablets, which works because setMode only ever
            // puts one of them in buttons: firstButton in modes 0 and 3, secondButton in mode 1.
            firstButton.setBounds(left + 190, top + 169, null, firstButton.name);
            secondButton.setBounds(left + 190, top + 169, null, secondButton.name);
            confirmButton.setBounds(left + width - 13, top + 13, MenuPanel.arrowButtonA, "");
        } else {
            GameUi.placeButton(firstButton, 0);
            GameUi.placeButton(secondButton, 0);
            GameUi.placeButton(confirmButton, 2);
            GameUi.placeButton(cancelButton, 1);
            // Only phones start with slot 0 selected; tablets keep the initial -1 until a slot is
            // tapped or a direction key is pressed.
            selected = 0;
        }
    }
    /**
     * Set by setMode and drawn inside the badge at the bottom of the panel.
     */
    public String title = "";
    int mode;
    /** Buttons for the active layout. */
    public NamedList buttons = new NamedList();
    /** Preview of the current player. */
    ChatMessage portrait;
    /** Confirm button. */
    MenuItem2 confirmButton;
    /** Primary action. */
    MenuItem2 firstButton;
    /** Secondary action. */
    MenuItem2 secondButton;
    /** "Cancel". */
    MenuItem2 cancelButton;
    /**
     * 56 is the 52-pixel slot image plus 4; it serves as both the touch square and the timer size.
     */
    int slotSize = 52 + 4;
    /**
     * -1 means no slot; otherwise 0 or 1, indexing both slotPositions and AutoPlayer.bodyParts.
     */
    int selected = -1;
    /** Centers of the two slots. */
    int[][] slotPositions = {{130 + 60, 60}, {130 + 60, 125}};
    /** Panel width. */
    int width = 240;
    /** Panel height. */
    int height = 215;
    /** Panel left edge. */
    int left = GameView.halfWidth - (width / 2);
    /** Panel top edge. */
    int top = GameView.halfHeight - (height / 2);

    @Override
    public void onCreate() {
        if (firstButton != null && firstButton.cooldown == 0) {
            firstButton.hovered = false;
        }
        if (parentWindow != null) {
            parentWindow.onCreate();
        }
        // Each running part's timer counts down here; the one whose time runs out has its
        // selection reset to 0.
        for (int i = 0; i < AutoPlayer.bodyParts.length; i++) {
            MainItem go = AutoPlayer.bodyParts[i];
            // Because of the && order, updateAndCheck is called only for parts with selectedIndex
            // above 0, so idle parts' timers do not advance.
            if (go != null && go.selectedIndex > 0 && go.scroller.updateAndCheck() == 0) {
                go.selectedIndex = 0;
            }
        }
    }

    @Override
    public void handleTouch() {
        for (int i = 0; i < slotPositions.length; i++) {
            // The hit square is slotSize wide and centered on the slot; clearing tapped keeps
            // later handlers from acting on the same tap.
            if (MainGameView.tapped && MainGameView.isTouchInside(left + slotPositions[i][0] - (slotSize / 2), top + slotPositions[i][1] - (slotSize / 2), slotSize, slotSize)) {
                MainGameView.tapped = false;
                selected = i;
                // Tapping a slot that holds a part also activates cancelButton, whose onTick case
                // sends that part's subId.
                if (AutoPlayer.bodyParts[i] != null) {
                    cancelButton.activate();
                }
            }
        }
        for (int i = 0; i < buttons.size(); i++) {
            ((MenuItem2) buttons.get(i)).checkTouch();
        }
        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        boolean room = false;
        if (MainGameView.isDirectionPressed(1)) {
            // Direction 1 moves to slot 0 and direction 3 to slot 1, clamped to 0..1; from -1,
            // either key lands on slot 0.
            selected = (selected > 0) ? selected - 1 : 0;
            room = true;
            MainGameView.releaseActionKeys(1);
        } else if (MainGameView.isDirectionPressed(3)) {
            selected = (selected < 1) ? selected + 1 : selected;
            room = true;
            MainGameView.releaseActionKeys(3);
        }
        if (room) {
            // buttonC and buttonF point at cancelButton only while the newly selected slot holds a
            // part, and are null otherwise.
            buttonC = buttonF = ((AutoPlayer.bodyParts[selected] != null) ? cancelButton : (MenuItem2) null);
        }
        super.handleKeyLeft();
    }

    /**
     * Switch the layout mode.
     *
     * @param mode	0 to 3; 0 also opens the current window as a child, other values only clear the buttons
     */
    public void setMode(byte mode) {
        buttons.clear();
        this.mode = mode;
        switch (mode) {
            // Only mode 0 opens the current screen as a child; it then falls through to share the
            // mode 3 title and buttons.
            case 0:
                current.openChild(MainGameView.currentScreen);
                // mode 0 continues with the mode 3 layout
            case 3:
                current.title = GameStrings.defaultTitle;
                buttons.add(firstButton);
                buttons.add(confirmButton);
                buttonA = firstButton;
                buttonB = confirmButton;
                buttonE = buttonA;
                buttonD = buttonB;
                // Only modes 0 and 3 reset firstButton's cooldown and hover state.
                firstButton.cooldown = 0;
                firstButton.hovered = false;
                break;
            case 1:
                current.title = GameStrings.selectTitle;
                buttons.add(secondButton);
                buttons.add(confirmButton);
                buttonA = secondButton;
                buttonB = confirmButton;
                buttonE = buttonA;
                buttonD = buttonB;
                break;
            case 2:
                current.title = GameStrings.closedTitle;
                // Mode 2 clears every button reference, leaving the window with no active buttons.
                buttonA = buttonB = null;
                buttonE = buttonD = null;
                break;
            default:
                break;
        }
    }

    /**
     * Set the firstButton amount label.
     *
     * @param amount	number to show
     */
    public void scrollBy(int amount) {
        // Zero or negative amounts are ignored, so the label keeps its previous number.
        if (amount > 0 && firstButton != null) {
            firstButton.setNumber(amount);
        }
    }

    @Override
    public void onTick(int index, int id) {
        MainItem item = null;
        switch (index) {
            // confirm button
            case -1:
                // Confirm sends command -1 and also shows a closing message.
                Network.channel().sendCommand((byte) -1);
                MainGameView.showInfo(GameStrings.closeMessage, true);
                break;
            // first button
            case 1:
                Network.channel().sendCommand((byte) 1);
                break;
            // second button, which sends command 3
            case 2:
                Network.channel().sendCommand((byte) 3);
                break;
            // cancel button
            case 3:
                // Cancel acts on the slot chosen by selected; an empty slot sends nothing.
                item = AutoPlayer.bodyParts[selected];
                if (item != null) {
                    Network.channel().sendTarget((byte) 0, item.subId);
                }
                break;
            default:
                break;
        }
        // The base class handles the tick after the command has been sent.
        super.onTick(index, id);
    }

    @Override
    public void paintOverlay(Graphics g) {
        // The parent is painted first so this panel appears over it.
        if (parentWindow != null) {
            parentWindow.paintOverlay(g);
        }
        MainGameView.resetClip(g);
        if (!MainGameView.lowResolution) {
            GameUi.drawScrollPanel(g, left, top, width, height);
        }
        if (MainGameView.highDetail) {
            // In high detail the frame palette index is shifted by 6.
            GameUi.drawBigPanel(g, left + 22, top + 30, GameUi.framePalette + 6, GameUi.frameHeight, 3);
        } else {
            GameUi.drawBigPanel(g, left + 22, top + 30, GameUi.framePalette, GameUi.frameHeight, 3);
        }
        ItemPagerPanel.drawItemDetail(g, portrait, left + 22, top + 30, GameUi.framePalette, GameUi.frameHeight);
        // title badge; mode 1 animates trailing dots
        GameUi.drawBadge(g, left + 22, top + height - 22 - 5, width - 44, 20, (byte) 1, 1);
        // A local copy keeps the dots from piling up in the field; for example, frame 42 gives
        // (42/6)%3 = 1 dot, cycling through 0 to 2 dots.
        String title = this.title;
        if (mode == 1) {
            for (int i = 0; i < (MainGameView.frameCounter / 6) % 3; i++) {
                title += ".";
            }
        }
        Font.defaultFont.drawText(g, title, (width / 2) + left, top + (height - 12 - 6) - 5, 2);
        for (int i = 0; i < AutoPlayer.bodyParts.length; i++) {
            if (MainGameView.highDetail) {
                g.setColor(0xFF7F3434);
                // The dark 54-pixel outline sits 27 pixels up and left of the slot center; the
                // selected slot gets a yellow outline 2 pixels larger on each side.
                g.drawOutline(left + slotPositions[i][0] + 3 - 30, top + slotPositions[i][1] + 3 - 30, 52 + 2, 52 + 2);
                if (i == selected) {
                    g.setColor(0xFFFFE572);
                    g.drawOutline(left + slotPositions[i][0] + 2 - 30, top + slotPositions[i][1] + 2 - 30, 52 + 4, 52 + 4);
                }
                MainItem item = AutoPlayer.bodyParts[i];
                if (item != null) {
                    ((TimedItem) item).drawTimer(g, left + slotPositions[i][0] + 1, top + slotPositions[i][1], slotSize);
                }
            } else {
                // In low detail, the slot frame image is drawn first, then either the part's timer
                // or the empty-slot image.
                g.drawImage(GameUi.slotImages[0], left + slotPositions[i][0], top + slotPositions[i][1], 3);
                MainItem item = AutoPlayer.bodyParts[i];
                if (item != null) {
                    ((TimedItem) item).drawTimer(g, left + slotPositions[i][0] + 1, top + slotPositions[i][1], slotSize);
                } else {
                    g.drawImage(GameUi.slotImages[1], left + slotPositions[i][0], top + slotPositions[i][1], 3);
                }
                if (!MainGameView.isTablet && i == selected) {
                    // The selection marker switches between the two 70-pixel-high rows of
                    // slotImages[4] every 4 frames; for example, frames 4 to 7 use the row at 70.
                    g.drawRegion(GameUi.slotImages[4], 0, (MainGameView.frameCounter / 4) % 2 * 70, 72, 70, 0, left + slotPositions[i][0], top + slotPositions[i][1], 3);
                }
            }
        }
        // Tablets draw only the buttons of the current mode; phones let the base class draw its
        // buttons.
        if (MainGameView.isTablet) {
            for (int i = 0; i < buttons.size(); i++) {
                final MenuItem2 item = (MenuItem2) buttons.get(i);
                item.drawSprite(g, item.x, item.y);
            }
        } else {
            super.paintOverlay(g);
        }
    }
}
