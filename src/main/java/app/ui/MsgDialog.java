package app.ui;

import com.silvershield.haitacVN.GameMidlet;

import app.anim.Camera;
import app.core.Font;
import app.core.Graphics;
import app.core.GameView;
import app.core.NamedList;
import app.core.SysUtil;
import app.data.GameConfig;
import app.game.MainGameView;
import app.net.Network;
import app.socket.NetManager;
import game.CountdownTimer;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.MenuEntry;
import game.OptionItem;
import game.ProgressTracker;
import game.Quest;
import game.SpriteFrame;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.ClanMember;
import game.entity.Gem;
import game.entity.MainItem;
import game.entity.Message;
import game.entity.Notice;
import ui2.GameHud;
import ui2.GameScreen;

/**
 * Holds one dialog at a time: every show method overwrites the layout of the previous one. The
 * inherited fields topIndex, visibleRows, itemCount and scrollOffset act as the box width, left x,
 * top y and height, and pageHeight picks the mode that onCreate and paintOverlay switch on.
 */
public class MsgDialog extends MenuScreenBase {

    /**
     * Width drawn this frame. growWidth moves it up to maxWidth and shrinkWidth moves it down to
     * 5, and paintOverlay clips content to a centered column this wide, so a dialog that starts at
     * 5 pixels is revealed as it widens.
     */
    public int currentWidth;
    /**
     * Set by command 2 in onTick. From then on, onCreate only runs shrinkWidth, and the key and
     * touch handlers return at once.
     */
    public boolean closing;
    /**
     * When true, modes 0, 7 and 9 grow the box upward by one fontSize for a title band.
     */
    public boolean hasTitle;
    /**
     * Font used for wrapping and drawing body text, so it must be set before wrapText runs;
     * showItemInfo and showPendingList set it before reset for that reason.
     */
    public Font font;
    /**
     * Scroll state for mode 4: health is the scroll position moved by keys, maxHealth is the
     * range, and displayHealth is the offset paintOverlay translates by. A Fighter built with no
     * arguments stands for no scrolling.
     */
    public Fighter scrollBar;

    public String title;
    /**
     * Short notice drawn under the box by drawMessage; setMessage starts it and updateMessageTimer
     * erases it.
     */
    public String message;
    /**
     * Entries for mode 7: element 0 fills the title band and the rest are listed one per rowHeight
     * below the text.
     */
    public NamedList playerList;
    /**
     * Buttons in layout order. layoutButtons puts index i in column i % 2 and row i / 2, and
     * selectedIndex points into this list.
     */
    public NamedList buttons;
    /**
     * Latest OK button built by a show method; each show method also stores it in buttonC.
     */
    public MenuItem2 mainButton;

    public int altButtonOffset;
    public MenuItem2 altButton;
    /**
     * Quest shown in mode 2; command 1 sends its id.
     */
    public Quest selectedItem;
    /**
     * Row pitch: 22 in mode 7, lineHeight + 4 in mode 10.
     */
    public int rowHeight;
    /**
     * Margin added around the text in the box size of modes 0, 1, 5, 6, 7, 8, 9 and 10.
     */
    public int padding;
    /**
     * Shared by all instances. addEffect places each effect at effectX/effectY, onCreate advances
     * it and drops it when finished, only modes 0 and 9 draw it, and reset empties the list.
     */
    public static NamedList effects;
    /**
     * Pixel width of each stat name, measured in showStats so mode 10 can print each value
     * directly after its label.
     */
    int[] statLabelWidths;
    /**
     * Data for mode 4: its wrapped messages fill the scroll area, its name the title band, and
     * command 5 sends its subId.
     */
    Companion pendingList;
    /** Set while a server notice waits to be shown on the login form. */
    public static boolean hasNotice;
    /**
     * Timer for mode 6; it is created only when showDialog gets a positive count.
     */
    CountdownTimer countdown;
    /**
     * frameCounter value at the last frame change of the animated gem icon in mode 10.
     */
    int lastBlinkTick;
    /**
     * Target for the opening animation; every show method sets it equal to topIndex.
     */
    public int maxWidth;
    /**
     * Number of updateMessageTimer calls left before message is cleared.
     */
    public int messageTimer;
    /**
     * Frame strip cycled under the text in modes 1 and 8.
     */
    public static SpriteFrame iconAnim;

    /**
     * Extra pixels added to the box height by every show method except showStats and showChoices.
     * It is static, so a value set for one dialog also sizes the next.
     */
    public static int extraHeight;

    /**
     * Spot where addEffect places new effects; showStats and showTitled set it to the box center,
     * three font rows above the box bottom.
     */
    public static int effectX;
    public static int effectY;
    /**
     * Set by showMessage for mode 9 when AutoPlayer.stateCode is not 6. While it is set, mode 9
     * refreshes the game screen every 500 onCreate calls.
     */
    public static boolean keepAlive;
    /**
     * Counts onCreate calls in modes 1, 8 and 9 and drives the icon frame in modes 1 and 8; mode 9
     * sets it back to zero after each refresh.
     */
    public int frameCount;
    /**
     * Command passed to GameMidlet.runAction when a button with command 0 is pressed; showCommand
     * sets it.
     */
    String actionText;
    /**
     * Step for growWidth and shrinkWidth. It rises by 15 per call up to 100 and drops back to 15
     * when the width hits its limit; the starting value of 6 makes the first opening step small.
     */
    public int animSpeed;
    /**
     * Frame currently shown for the animated gem icon in mode 10.
     */
    int blinkIndex = 0;
    /**
     * Member whose title, gem, level, hp and power mode 10 draws.
     */
    ClanMember stats;

    /**
     * Button that key 5 activates and that carries the hover flag after keyboard moves.
     */
    public int selectedIndex;
    /**
     * Notice bar width: the text width plus 6.
     */
    public int messageWidth;

    public NamedList uniEffects;
    public static SpriteFrame tipAnim;
    /** Cleared by every new press on the game view. */
    public static boolean pressLocked;

    static {
    	// Built once for the class, so every dialog shares one effect list.
    	effects = new NamedList("MsgDialog.vecEff");
    }

    /**
     * Starts with a 160-pixel maxWidth, empty title and message, and a Fighter built with no
     * arguments, so mode 4 code has a non-null scroll state before any list is shown.
     */
    public MsgDialog() {
        buttons = new NamedList();
        font = Font.fontSmall;
        uniEffects = new NamedList("MsgShowGift.vecEffUni");
        frameCount = 0;
        closing = false;
        hasTitle = false;
        scrollBar = new Fighter();
        title = "";
        message = "";
        messageWidth = 0;
        messageTimer = 0;
        actionText = "";
        maxWidth = 160;
        animSpeed = 6;
        padding = 5;
        lastBlinkTick = 0;
    }

    /**
     * Null is ignored. Any other effect is moved to the shared effectX/effectY before it is
     * queued, so that spot must already be set by showStats or showTitled for the effect to land
     * on the current box.
     */
    public static void addEffect(Camera effect) {
        if (effect != null) {
            effect.posX = effectX;
            effect.posY = effectY;
            effects.add(effect);
        }
    }

    /**
     * Update step. A closing dialog only shrinks. Otherwise the mode runs its timer, the width
     * animates (mode 4 steps its scroll instead), and then keys, touches and effects are handled
     * in that order. Modes other than 1, 6, 8 and 9 have no timer.
     */
    @Override
    public void onCreate() {
        if (closing) {
            shrinkWidth();
            return;
        }
        switch (pageHeight) {
            case 1:
            case 8:
                frameCount++;
                // In mode 8 on a non-zero platform, the 200th call fetches the server address
                // again, once. A failure is ignored and the wait goes on toward the 1200-call
                // limit.
                if (pageHeight == 8 && frameCount == 200 && GameMidlet.platform != 0) {
                    try {
                    	MainGameView.serverAddress = GameMidlet.fetchAddress(GameMidlet.addressSource());
                    } catch (Exception e) {

                    }
                }
                else if (frameCount > 1200) {
                    // waited too long: drop the dialog and either report the lost connection or log in again
                    clearDialog();
                    // A lost-connection message is shown only while the socket is still connected
                    // and neither loginScreen2 nor gameplayScreen is current; in every other case
                    // the timeout is logged and login is called.
                    if (NetManager.getInstance().isConnected() && (MainGameView.currentScreen != MainGameView.loginScreen2) && (MainGameView.currentScreen != MainGameView.gameplayScreen)) MainGameView.showMessage(GameStrings.connectionLost);
                    else {
                    	SysUtil.logError("disconect MsgDialog");
                    	MainGameView.login();
                    }
                }
                break;
            case 6:
                // Mode 6 closes when the countdown reaches zero, or on the first call if
                // showDialog created no timer.
                if (countdown != null) {
                    countdown.tickDown();
                    if (countdown.secondsLeft <= 0) clearDialog();
                } else {
                    clearDialog();
                }
                break;
            case 9:
                ++frameCount;
                // Every 500 calls while keepAlive is set, the screen is refreshed and the count
                // restarts; without keepAlive the count just keeps rising.
                if (frameCount >= 500 && keepAlive) {
                	GameScreen.instance.refreshScreen();
                    frameCount = 0;
                }
                break;
        }
        // showPendingList opens mode 4 at full width, so this mode steps its scroll animation
        // instead of growing.
        if (pageHeight == 4) {
            if (scrollBar != null) scrollBar.stepHealth();
        } else {
            growWidth();
        }
        handleKeyLeft();
        handleTouch();
        int i = 0;
        // An effect is removed once advance() leaves it finished; i is stepped back so the element
        // that shifts into slot i is not skipped on this pass.
        while (i < effects.size()) {
            Camera effect = (Camera) effects.get(i);
            effect.advance();
            if (effect.finished) {
                effects.remove(effect);
                i--;
            }
            i++;
        }
    }

    @Override
    public void handleTouch() {
        if (closing) {
            return;
        }
        if (pageHeight == 4) {
            scrollBar.updateSideB();
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                ((MenuItem2) buttons.get(i)).checkTouch();
            }
        }
    }

    @Override
    public void handleKeyLeft() {
        if (closing) {
            return;
        }
        if (pageHeight == 4 && scrollBar != null) {
            if (MainGameView.isDirectionPressed(1)) {
                MainGameView.releaseActionKeys(1);
                scrollBar.setHealthCapped(scrollBar.health - MainGameView.lineHeight);
            } else if (MainGameView.isDirectionPressed(3)) {
                MainGameView.releaseActionKeys(3);
                scrollBar.setHealthCapped(scrollBar.health + MainGameView.lineHeight);
            }
        }
        if (buttons != null) {
            int n = buttons.size();
            if (MainGameView.canPlay() && n > 0) {
                // saved is compared with the new index afterwards, so the hover flags are
                // rewritten only when the selection really moved.
                int saved = selectedIndex;
                if (MainGameView.isDirectionPressed(0)) {
                    --selectedIndex;
                    MainGameView.releaseActionKeys(0);
                } else if (MainGameView.isDirectionPressed(2)) {
                    ++selectedIndex;
                    MainGameView.releaseActionKeys(2);
                }
                // up/down jump a whole row of two buttons unless the content scrolls
                if (scrollBar == null || scrollBar.maxHealth <= 0) {
                    // Example: with four buttons in a 2×2 grid and selectedIndex 1, direction 3
                    // gives 3, the button below; direction 1 from 0 gives -2, which the clamp
                    // below brings back in range.
                    if (MainGameView.isDirectionPressed(1)) {
                        MainGameView.releaseActionKeys(1);
                        selectedIndex -= 2;
                    } else if (MainGameView.isDirectionPressed(3)) {
                        MainGameView.releaseActionKeys(3);
                        selectedIndex += 2;
                    }
                }
                // GameUi.clampIndex keeps the index against the last slot, n - 1, before it is
                // used to read the list.
                selectedIndex = GameUi.clampIndex(selectedIndex, n - 1, false);
                if (saved != selectedIndex && MainGameView.canPlay()) {
                    // A button with an empty name cannot be chosen by moving onto it; the
                    // selection falls back to the first button.
                    if (((MenuItem2)buttons.get(selectedIndex)).name.length() == 0) {
                        selectedIndex = 0;
                    }
                    int i = 0;
                    while (i < n) {
                        MenuItem2 button = (MenuItem2) buttons.get(i);
                        if (i == selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                        i++;
                    }
                }
            }
        }
        // Activation and the release of key 5 happen only when selectedIndex is a valid list
        // position; otherwise the key stays active.
        if (MainGameView.keyActiveFlags[5]) {
        	System.out.println("nhấn key 5");
            if (buttons != null && selectedIndex >= 0 && selectedIndex < buttons.size()) {
                ((MenuItem2) buttons.get(selectedIndex)).activate();
                MainGameView.releaseActiveKey(5);
            }
        }
        // After this dialog's own keys, the base-class handler and handleAltKeys run on every call
        // that is not closing.
        super.handleKeyLeft();
        handleAltKeys();
    }

    /**
     * Common start of every show method. It clears the closing flag, the three soft buttons, the
     * title flag and the shared effects, and stops the main player's movement. buttons is emptied
     * in place, so whatever list it held from the previous show is cleared, not replaced.
     */
    public void reset() {
        closing = false;
        buttonA = null;
        buttonB = null;
        buttonC = null;
        hasTitle = false;
        buttons.clear();
        effects.clear();
        if (GameScreen.mainPlayer != null) GameScreen.mainPlayer.resetMovement();
    }

    /**
     * The active slot is cleared first; the second slot is cleared only when the active one is
     * already empty.
     */
    public void clearDialog() {
        if (MainGameView.activeScreen != null) MainGameView.activeScreen = null;
        else MainGameView.secondScreen = null;
    }

    /**
     * Draws the notice bar and its text centered on the box (visibleRows + topIndex / 2), just
     * below its bottom edge (itemCount + scrollOffset). Nothing is drawn once message is empty.
     */
    public void drawMessage(Graphics canvas) {
        if (message.length() > 0) {
            GameHud.drawNoticeBar(canvas, visibleRows + topIndex / 2, itemCount + scrollOffset + 5, messageWidth);
            Font.fontMain.drawText(canvas, message, visibleRows + topIndex / 2, itemCount + scrollOffset + 10, 2);
        }
    }

    /**
     * Example: a text 60 pixels wide gives a 66-pixel bar, which stays for 100 updateMessageTimer
     * calls.
     */
    public void setMessage(String str) {
        message = str;
        messageWidth = Font.fontMain.textWidth(str) + 6;
        messageTimer = 100;
    }

    /**
     * Places the buttons in a two-column grid centered on the box, with rows BASE_HEIGHT + 5 apart
     * and the last row near the box bottom, and resets selectedIndex to 0. offsetY shifts the
     * whole grid. When canPlay, alignRight marks the last button hovered and selected; otherwise
     * the first one.
     */
    public void layoutButtons(int offsetY, boolean alignRight) {
        selectedIndex = 0;
        if (buttons.size() > 0) {
            int n = buttons.size();
            // A single button sits on the box's center line with no gap.
            if (n == 1) {
                buttonX = visibleRows + topIndex / 2;
                buttonGap = 0;
            } else {
                // Two columns: buttonX is the left column's x, half a gap plus half a button left
                // of center, and the right column adds BASE_WIDTH + 10.
                buttonGap = 10;
                buttonX = visibleRows + topIndex / 2 - buttonGap / 2 - MenuItem2.BASE_WIDTH / 2;
            }
            int i = 0;
            while (i < n) {
                MenuItem2 button = (MenuItem2) buttons.get(i);
                button.hovered = false;
                int x;
                int y;
                // With three buttons, the third sits alone on the center line. (n - 1) / 2 = 1
                // lifts the grid start by one row, and i / 2 = 1 brings the third button back down
                // to the bottom row.
                if (n == 3 && i == 2) {
                    x = visibleRows + topIndex / 2;
                    y = itemCount + scrollOffset - MenuItem2.BASE_HEIGHT - (n - 1) / 2 * (MenuItem2.BASE_HEIGHT + 5) + MenuItem2.BASE_HEIGHT / 2;
                } else {
                    x = buttonX + i % 2 * (MenuItem2.BASE_WIDTH + buttonGap);
                    y = itemCount + scrollOffset - MenuItem2.BASE_HEIGHT / 2 - (n - 1) / 2 * (MenuItem2.BASE_HEIGHT + 5);
                }
                // The final y adds the row offset (i / 2) * (BASE_HEIGHT + 5) and offsetY, plus a
                // fixed shift of 2 - 8 = -6 pixels.
                button.setBounds(x, 2 + y + (i / 2) * (MenuItem2.BASE_HEIGHT + 5) + offsetY - 8, null, button.name);
                if (alignRight) {
                    if (i == n - 1 && MainGameView.canPlay()) {
                        button.hovered = true;
                        selectedIndex = i;
                    }
                } else if (i == 0 && MainGameView.canPlay()) {
                    button.hovered = true;
                    selectedIndex = 0;
                }
                i++;
            }
        }
    }

    /**
     * x of the left button column, written by layoutButtons.
     */
    public int buttonX;

    /**
     * Space between the two button columns: 0 for a single button, 10 otherwise.
     */
    public int buttonGap;


    /**
     * Text dialog whose mode comes from the caller; modes 1, 6 and 8 draw the text, icon or
     * countdown that this layout sizes. It opens at full width and sits above the bottom two font
     * rows. Example: a 240-pixel screen gives 240 - 30 = 210, which the cap cuts to 200.
     */
    public void showDialog(String text, NamedList buttons, boolean isOkonlySFormat, byte pageHeight, int countdown) {
        reset();
        this.pageHeight = pageHeight;
        this.buttons = buttons == null ? new NamedList() : buttons;
        if (isOkonlySFormat) {
            // OK carries command 2, which starts the closing animation in onTick.
            mainButton = new MenuItem2(GameStrings.buttonOk, 2, this);
            this.buttons.add(mainButton);
            buttonC = mainButton;
        } else {
            needsRedraw = false;
        }
        maxWidth = topIndex = GameView.screenWidth - 30;
        if (topIndex > 200) {
            maxWidth = topIndex = 200;
        }
        currentWidth = topIndex;
        labels = font.wrapText(text, topIndex - 20);
        // Height is the text lines, one button height if OK was added, 28 pixels of margin and
        // extraHeight.
        scrollOffset = MainGameView.lineHeight * labels.length + (isOkonlySFormat ? MenuItem2.BASE_HEIGHT : 0) + 28 + extraHeight;
        // A positive countdown reserves 24 more pixels for the time that mode 6 draws under the
        // text.
        if (countdown > 0) {
            scrollOffset += 24;
            this.countdown = new CountdownTimer();
            this.countdown.setSeconds(countdown);
        }
        visibleRows = GameView.halfWidth - topIndex / 2;
        // The top edge is chosen so the box ends five pixels above two font rows at the bottom of
        // the screen.
        itemCount = GameView.screenHeight - MainGameView.fontSize * 2 - scrollOffset - 5;
        int n = this.buttons.size();
        // This first pass puts the buttons in one centered row; layoutButtons at the end then sets
        // their final grid positions and hover state.
        int padX = (n % 2 == 0) ? MenuItem2.BASE_WIDTH / 2 : 0;
        int i = 0;
        while (i < n) {
            MenuItem2 button = (MenuItem2) this.buttons.get(i);
            button.hovered = false;
            button.setBounds(GameView.halfWidth - this.buttons.size() / 2 * MenuItem2.BASE_WIDTH + MenuItem2.BASE_WIDTH * i + padX, itemCount + scrollOffset - MainGameView.fontSize, null, button.name);
            if (i == 0 && MainGameView.canPlay()) {
                button.hovered = true;
            }
            ++i;
        }
        layoutButtons(0, false);
    }

    /**
     * General text dialog in the caller's mode. It opens from 5 pixels when no other screen is
     * active, and it reserves one row of BASE_HEIGHT + 5 for each pair of buttons.
     */
    public void showMessage(String text, NamedList buttons, boolean isOkonlySFormat, byte pageHeight) {
        reset();
        this.pageHeight = pageHeight;
        // Mode 9 turns on the periodic refresh unless AutoPlayer.stateCode is 6. keepAlive is
        // static and is only ever set to true here, never turned off.
        if (pageHeight == 9 && AutoPlayer.stateCode != 6) {
            keepAlive = true;
        }
        this.buttons = buttons == null ? new NamedList() : buttons;
        if (isOkonlySFormat) {
            mainButton = new MenuItem2(GameStrings.buttonOk, 2, this);
            this.buttons.add(mainButton);
            buttonC = mainButton;
        } else {
            needsRedraw = false;
        }
        // With no buttons (a wait dialog) there is no way to close the dialog, so all screens are
        // reset first; the dialog is laid out either way, as its paint reads the wrapped text.
        if (this.buttons.size() == 0) {
        	MainGameView.resetAllScreens();
        }
        {
            maxWidth = topIndex = GameView.screenWidth - 30;
            if (topIndex > 200) {
                maxWidth = topIndex = 200;
            }
            // With no active screen, the box animates open from 5 pixels; over another screen it
            // appears at full width.
            if (MainGameView.activeScreen == null) {
                currentWidth = 5;
            } else currentWidth = topIndex;
            int btnCount = this.buttons.size();
            labels = font.wrapText(text, topIndex - 20);
            // Rows reserved: (btnCount - 1) / 2 + 1. For 3 buttons that is 2. For 0 buttons,
            // Java's truncating division gives -1 / 2 = 0, so one row is still reserved.
            scrollOffset = MainGameView.lineHeight * labels.length + extraHeight + ((btnCount - 1) / 2 + 1) * (MenuItem2.BASE_HEIGHT + 5);
            visibleRows = GameView.halfWidth - topIndex / 2;
            itemCount = GameView.screenHeight - MainGameView.fontSize * 2 - scrollOffset - 5;
            layoutButtons(0, false);
        }
    }

    /**
     * Mode 10 card for one member: fixed height 120, width capped at 180, centered vertically,
     * with one OK button. Label widths are measured before reset, and paintOverlay uses them to
     * place each value.
     */
    public void showStats(ClanMember player) {
        stats = player;
        statLabelWidths = new int[GameStrings.statNames.length];
        rowHeight = MainGameView.lineHeight + 4;
        for (int i = 0; i < GameStrings.statNames.length; ++i) {
            statLabelWidths[i] = Font.fontMain.textWidth(GameStrings.statNames[i]);
        }
        reset();
        hasTitle = true;
        title = GameStrings.BUTTON_INFO + " " + stats.name;
        pageHeight = 10;
        buttons = new NamedList();
        maxWidth = topIndex = GameView.screenWidth - 30;
        if (topIndex > 180) {
            maxWidth = topIndex = 180;
        }
        if (MainGameView.activeScreen == null) {
            currentWidth = 5;
        } else currentWidth = topIndex;
        scrollOffset = 120;
        visibleRows = GameView.halfWidth - topIndex / 2;
        // Vertically centered: half the screen minus half of the fixed 120-pixel height, then 5
        // more pixels up.
        itemCount = GameView.screenHeight / 2 - 120 / 2 - 5;
        mainButton = new MenuItem2(GameStrings.buttonOk, 2, this);
        // On tablets, OK uses the arrowButtonA image near the top-right of the box; on phones
        // GameUi.placeButton positions it. layoutButtons is not called for this layout.
        if (MainGameView.isTablet) {
            mainButton.setBounds(GameView.halfWidth + (topIndex - 50) / 2, itemCount + 4 + 7, MenuPanel.arrowButtonA, "");
        } else {
            mainButton = GameUi.placeButton(mainButton, 2);
        }
        buttons.add(mainButton);
        buttonC = mainButton;
        // New effects will appear at the box center, three font rows above its bottom.
        effectX = visibleRows + topIndex / 2;
        effectY = itemCount + scrollOffset - MainGameView.fontSize * 3;
    }

    /**
     * Mode 0 message with two buttons: the close-labelled one (command 0) makes onTick run command
     * through GameMidlet.runAction and return, and the OK appended by showMessage (command 2)
     * closes the dialog.
     */
    public void showCommand(String text, String command) {
        actionText = command;
        NamedList btns = new NamedList();
        btns.add(new MenuItem2(GameStrings.closeLabel, 0, this));
        showMessage(text, btns, true, (byte) 0);
    }

    /**
     * Same as showCommand.
     */
    public void setText(String text, String command) {
        showCommand(text, command);
    }

    /**
     * Mode 7 list dialog. Its title comes from playerList's first entry, the width is capped at
     * 180 and rows are 22 pixels high. With no buttons, all screens are reset and no sizes are
     * computed. With buttons, playerList must be non-null because its size feeds the height.
     */
    public void showChoices(String text, NamedList playerList, NamedList buttons, boolean isOkonlySFormat) {
        reset();
        pageHeight = 7;
        hasTitle = true;
        this.playerList = playerList;
        this.buttons = buttons == null ? new NamedList() : buttons;
        if (isOkonlySFormat) {
            mainButton = new MenuItem2(GameStrings.buttonOk, 2, this);
            this.buttons.add(mainButton);
            buttonC = mainButton;
        } else {
            needsRedraw = false;
        }
        if (this.buttons.size() == 0) {
        	MainGameView.resetAllScreens();
        } else {
            rowHeight = 22;
            maxWidth = topIndex = GameView.screenWidth - 30;
            if (topIndex > 180) {
                maxWidth = topIndex = 180;
            }
            if (MainGameView.activeScreen == null) {
                currentWidth = 5;
            } else {
                currentWidth = topIndex;
            }
            int btnCount = this.buttons.size();
            labels = font.wrapText(text, topIndex - 20);
            // Example: 2 text lines, 4 entries and 2 buttons give 2 * lineHeight + 3 * 22 + 1 *
            // (BASE_HEIGHT + 5) + 5.
            scrollOffset = MainGameView.lineHeight * labels.length + rowHeight * (this.playerList.size() - 1) + ((btnCount - 1) / 2 + 1) * (MenuItem2.BASE_HEIGHT + 5) + 5;
            visibleRows = GameView.halfWidth - topIndex / 2;
            itemCount = GameView.screenHeight - MainGameView.fontSize * 2 - scrollOffset - 5;
            layoutButtons(0, false);
        }
    }

    /**
     * On phones this is showMessage in mode 0, and the title is not used. On tablets it builds a
     * titled mode 0 box with one button row reserved, places the caller's buttons in one centered
     * row and adds an OK image button at the top-right. Either way, effectX/effectY follow the
     * final box.
     */
    public void showTitled(String text, NamedList buttons, boolean isOkonlySFormat, String title) {
        if (!MainGameView.isTablet) {
            showMessage(text, buttons, isOkonlySFormat, (byte) 0);
        } else {
            reset();
            hasTitle = true;
            this.title = title;
            pageHeight = 0;
            this.buttons = buttons == null ? new NamedList() : buttons;
            maxWidth = topIndex = GameView.screenWidth - 30;
            if (topIndex > 200) {
                maxWidth = topIndex = 200;
            }
            if (MainGameView.activeScreen == null) {
                currentWidth = 5;
            } else currentWidth = topIndex;
            int btnCount = this.buttons.size();
            labels = font.wrapText(text, topIndex - 20);
            scrollOffset = MainGameView.lineHeight * labels.length + extraHeight + (MenuItem2.BASE_HEIGHT + 5);
            visibleRows = GameView.halfWidth - topIndex / 2;
            itemCount = GameView.screenHeight - MainGameView.fontSize * 2 - scrollOffset - 5;
            int n = this.buttons.size();
            // Example: 2 buttons get x values halfWidth - BASE_WIDTH / 2 and halfWidth +
            // BASE_WIDTH / 2; 3 buttons get halfWidth - BASE_WIDTH, halfWidth and halfWidth +
            // BASE_WIDTH. Both are symmetric about halfWidth.
            int padX = (btnCount % 2 == 0) ? MenuItem2.BASE_WIDTH / 2 : 0;
            int i = 0;
            while (i < n) {
                MenuItem2 button = (MenuItem2) this.buttons.get(i);
                button.hovered = false;
                button.setBounds(GameView.halfWidth - this.buttons.size() / 2 * MenuItem2.BASE_WIDTH + MenuItem2.BASE_WIDTH * i + padX, itemCount + scrollOffset - MainGameView.fontSize, null, button.name);
                if (i == 0 && MainGameView.canPlay()) {
                    button.hovered = true;
                }
                ++i;
            }
            // OK is added after the placement loop, so it keeps its own top-right bounds and is
            // not placed in the row.
            if (isOkonlySFormat) {
                mainButton = new MenuItem2(GameStrings.buttonOk, 2, this);
                mainButton.setBounds(GameView.halfWidth + (topIndex - 50) / 2, itemCount - MainGameView.fontSize / 2 + 7, MenuPanel.arrowButtonA, "");
                this.buttons.add(mainButton);
                buttonC = mainButton;
            } else {
                needsRedraw = false;
            }
        }
        effectX = visibleRows + topIndex / 2;
        effectY = itemCount + scrollOffset - MainGameView.fontSize * 3;
    }

    /**
     * Dispatches button commands after resetting input. Commands -1, 1, 5 and 11 reach
     * resetAllScreens after the switch. The others return and leave the screens alone, except 15,
     * which resets them itself. Only command 14 uses value.
     */
    @Override
    public void onTick(int cmd, int value) {
    	System.out.println("vào cmd Pointer trong MsgDialog:"+ cmd);
        MainGameView.resetInput();
        switch (cmd) {
            case -1: {
                break;
            }
            case 0: {
                if (actionText.length() > 0) {
                    GameMidlet.runAction(actionText);
                }
                return;
            }
            case 1: {
                // With no quest, nothing is sent and the dialog stays open; command 5 behaves the
                // same when pendingList is null.
                if (selectedItem == null) {
                    return;
                }
                Network.protocol().sendTarget((byte) 2, selectedItem.id);
                break;
            }
            case 5: {
                if (pendingList == null) {
                    return;
                }
                Network.protocol().sendCommand((byte) 0, (byte) pendingList.subId);
                break;
            }
            case 2: {
                closing = true;
                // In mode 2 after menu 18, the pending confirmation is answered with false as the
                // dialog starts to close.
                if (pageHeight == 2 && GameScreen.lastMenuId == 18) {
                    MenuEntry.handleConfirm(false);
                }
                return;
            }
            case 14: {
                Network.protocol().sendByte((byte) value);
                return;
            }
            case 10: {
            	MainGameView.resetScreen();
                // Only when the current quest's npcId equals currentQuestId: the main menu is
                // closed and emptied, the reply is synced and currentQuestId is cleared to -1.
                if (AutoPlayer.currentQuest != null && AutoPlayer.currentQuestId == AutoPlayer.currentQuest.npcId) {
                    MainGameView.mainMenu.open = false;
                    MainGameView.mainMenu.textBlock = null;
                    AutoPlayer.currentQuest.syncReply((short) AutoPlayer.currentQuest.npcId);
                    AutoPlayer.currentQuestId = -1;
                }
                return;
            }
            case 11: {
                // Screens are reset whether or not Character.pendingRecord existed and a record
                // was sent.
                if (Character.pendingRecord != null) {
                    Network.protocol().sendRecord(Character.pendingRecord.subId);
                }
                break;
            }
            case 15: {
            	MainGameView.resetAllScreens();
                SpamOptionsPanel.sendSubSpam();
                return;
            }
            default: {
                return;
            }
        }
        MainGameView.resetAllScreens();
    }

    /**
     * Same as showChoices, so mode 7.
     */
    public void showItems(String text, NamedList playerList, NamedList buttons, boolean isOkonlySFormat) {
        showChoices(text, playerList, buttons, isOkonlySFormat);
    }

    /**
     * Mode 5 list of Notice entries, one formatted line each, under the questItems title, in the
     * main font, with the width capped at 160 and the box centered vertically. A null or empty
     * list leaves the current dialog untouched.
     */
    public void showItems(NamedList minLevel) {
        if (minLevel != null && minLevel.size() != 0) {
            reset();
            font = Font.fontMain;
            title = GameStrings.questItems;
            pageHeight = 5;
            MenuItem2 button2 = new MenuItem2(GameStrings.buttonOk, 2, this);
            mainButton = button2;
            buttons.add(mainButton);
            buttonC = mainButton;
            maxWidth = topIndex = GameView.screenWidth - 30;
            if (topIndex > 160) {
                maxWidth = topIndex = 160;
            }
            if (MainGameView.activeScreen == null) {
                currentWidth = 5;
            } else currentWidth = topIndex;
            int btnCount = buttons.size();
            labels = new String[minLevel.size()];
            int k = 0;
            while (k < minLevel.size()) {
                Notice def = (Notice) minLevel.get(k);
                labels[k] = MainItem.formatAttrDef(def);
                ++k;
            }
            // Phones reserve BASE_HEIGHT + 15 per button row. Tablets reserve only 20 pixels and
            // place OK near the top-right instead of calling layoutButtons.
            scrollOffset = MainGameView.lineHeight * labels.length + extraHeight + ((btnCount - 1) / 2 + 1) * (MenuItem2.BASE_HEIGHT + 15);
            if (MainGameView.isTablet) {
                scrollOffset = MainGameView.lineHeight * labels.length + extraHeight + 20;
            }
            visibleRows = GameView.halfWidth - topIndex / 2;
            itemCount = GameView.halfHeight - scrollOffset / 2;
            if (MainGameView.isTablet) {
                mainButton.setBounds(visibleRows + topIndex - 25, itemCount + 4 + 8, MenuPanel.arrowButtonA, "");
            } else {
                layoutButtons(0, false);
            }
        }
    }

    /**
     * Same as showItems with a notice list.
     */
    public void setItems(NamedList notices) {
        showItems(notices);
    }

    /**
     * Mode 2 quest detail. OK is always the last button. A primary button (command 1, which sends
     * the quest id) comes first only when tier and status are both non-zero and isOkonlyFormat is
     * false. The text depends on status, and the quest is stored before reset for the paint and
     * the network command.
     */
    public void showItemInfo(Quest quest, boolean isOkonlyFormat) {
        selectedItem = quest;
        font = Font.fontSmall;
        reset();
        pageHeight = 2;
        buttons = new NamedList();
        mainButton = new MenuItem2(GameStrings.buttonOk, 2, this);
        mainButton.shrink = 1;
        if (quest.tier != 0 && quest.status != 0 && !isOkonlyFormat) {
            MenuItem2 button6 = new MenuItem2(GameStrings.primaryLabel, 1, this);
            button6.shrink = 1;
            buttons.add(button6);
        }
        buttons.add(mainButton);
        buttonC = mainButton;
        maxWidth = topIndex = GameView.screenWidth - 30;
        if (topIndex > 160) {
            maxWidth = topIndex = 160;
        }
        if (MainGameView.activeScreen == null) {
            currentWidth = 5;
        } else currentWidth = topIndex;
        int btnCount = buttons.size();
        title = GameStrings.prefixText;
        String text = "";
        // Status 0: a new-quest title, with the type name appended only for tier 0, and a prompt
        // formatted with quest.log.
        if (quest.status == 0) {
            title = GameStrings.newQuest + ((quest.tier == 0) ? quest.getTypeName() : "");
            text = GameMidlet.formatText(GameStrings.meetNpcForQuestFormat, quest.log);
        } else if (quest.status == 2) {
            text = quest.title + "\n" + quest.note;
            boolean isEnemyQuest = false;
            int k = 0;
            while (k < quest.tasks.size()) {
                byte taskType = ((OptionItem) quest.tasks.get(k)).kind;
                if (taskType == 2 || taskType == 1) {
                    text = text + "\n " + GameStrings.completed;
                    isEnemyQuest = true;
                    break;
                }
                ++k;
            }
            if (isEnemyQuest) {
                text = text + "\n " + GameStrings.handInQuestLabel + quest.log;
            }
        } else {
            text = quest.title + "\n" + quest.note;
            boolean isEnemyQuest = false;
            int k = 0;
            while (k < quest.tasks.size()) {
                OptionItem task = (OptionItem) quest.tasks.get(k);
                byte taskType = task.kind;
                if (taskType == 2 || taskType == 1) {
                    // The map name (left out for tiers 2 and 3) and the task heading are added
                    // once, before the first counted task.
                    if (!isEnemyQuest) {
                        if (quest.tier != 2 && quest.tier != 3) {
                            text = text + "(" + GameConfig.getMapName(quest.minLevel) + ")";
                        }
                        text = text + "\n " + GameStrings.questLabel;
                        isEnemyQuest = true;
                    }
                    // Each task of kind 1 or 2 adds a progress line of its text, clampedLimit and
                    // limit, such as "name: 3/10".
                    if (task.kind == 2) {
                        text = text + "\n  " + task.text + ": " + task.clampedLimit + "/" + task.limit;
                    }
                    if (task.kind == 1) {
                        // Kind 1 text that is empty but not null is rebuilt with refreshText
                        // before it is shown.
                        if (task.text != null && task.text.length() == 0) {
                            task.refreshText();
                        }
                        text = text + "\n  " + task.text + ": " + task.clampedLimit + "/" + task.limit;
                    }
                }
                ++k;
            }
        }
        labels = font.wrapText(text, topIndex - 20);
        // The height adds one fontSize for the title band that mode 2 draws at the top.
        scrollOffset = MainGameView.lineHeight * labels.length + extraHeight + ((btnCount - 1) / 2 + 1) * (MenuItem2.BASE_HEIGHT + 5) + MainGameView.fontSize;
        visibleRows = GameView.halfWidth - topIndex / 2;
        itemCount = GameView.screenHeight / 2 - scrollOffset / 2;
        // alignRight true preselects the last button, which is always OK here.
        layoutButtons(0, true);
    }

    /**
     * Mode 4 scrollable message list from a Companion. It has an info button (command 5) and OK
     * (command -1, which resets all screens), and OK also becomes buttonA. The messages are
     * wrapped to the box width before the height is worked out.
     */
    public void showPendingList(Companion vecMsg) {
        pendingList = vecMsg;
        font = Font.fontSmall;
        reset();
        pageHeight = 4;
        buttons = new NamedList();
        MenuItem2 button8 = new MenuItem2(GameStrings.BUTTON_INFO, 5, this);
        button8.shrink = 1;
        buttons.add(button8);
        MenuItem2 button3 = new MenuItem2(GameStrings.buttonOk, -1, this);
        mainButton = button3;
        mainButton.shrink = 1;
        buttons.add(mainButton);
        buttonC = mainButton;
        maxWidth = topIndex = GameView.screenWidth - 30;
        if (topIndex > 160) {
            maxWidth = topIndex = 160;
        }
        int n = buttons.size();
        vecMsg.wrapMessages(topIndex);
        scrollOffset = MainGameView.lineHeight * vecMsg.messages.size() + extraHeight + ((n - 1) / 2 + 1) * (MenuItem2.BASE_HEIGHT + 5);
        scrollOffset += MainGameView.fontSize;
        // content taller than the screen becomes scrollable
        int diff = 0;
        // Example: screenHeight 320 and fontSize 20 cap the height at 280; content 350 pixels tall
        // gives diff 70, so the text scrolls over 70 pixels.
        if (scrollOffset > GameView.screenHeight - MainGameView.fontSize * 2) {
            diff = scrollOffset - (GameView.screenHeight - MainGameView.fontSize * 2);
            scrollOffset = GameView.screenHeight - MainGameView.fontSize * 2;
        }
        visibleRows = GameView.halfWidth - topIndex / 2;
        // Centered vertically using the capped height.
        itemCount = GameView.halfHeight - scrollOffset / 2;
        if (diff > 0) {
            // Content that overflows gets a Fighter over the dialog rectangle with a scroll range
            // of 0 to diff; otherwise an empty one replaces an earlier list's scroll bar.
            scrollBar = new Fighter(visibleRows, itemCount, topIndex, scrollOffset, 0, 0, diff, true);
        } else {
            scrollBar = new Fighter();
        }
        // Full width at once, since onCreate does not grow mode 4.
        currentWidth = maxWidth;
        layoutButtons(0, false);
        buttonA = mainButton;
    }

    /**
     * Closing step. The width narrows by animSpeed, which then rises by 15 per call up to 100. It
     * never goes below 5, and a call that starts at 5 or less runs clearDialog. Example from 200
     * at speed 30: 170, 125, 65, then 5, and the next call clears.
     */
    public void shrinkWidth() {
        if (currentWidth <= 0) {
            return;
        }
        if (currentWidth <= 5) {
            clearDialog();
        }
        currentWidth -= animSpeed;
        if (currentWidth < 5) {
            currentWidth = 5;
            animSpeed = 15;
        }
        if (animSpeed < 100) {
            animSpeed += 15;
            if (animSpeed > 100) animSpeed = 100;
        }
    }

    /**
     * Counts down only while a message is set and clears it when the count reaches exactly zero.
     * Example: after setMessage, the hundredth call clears it.
     */
    public void updateMessageTimer() {
        if (message.length() > 0) {
            messageTimer--;
            if (messageTimer == 0) {
                message = "";
            }
        }
    }

    /**
     * Draws the box for the current mode. Each layout draws its frame, clips to a centered column
     * currentWidth wide and then draws text and buttons. Each saveCanvas is matched by one
     * restoreCanvas: modes that break restore at the end, mode 4 restores inside its own clip, and
     * unknown modes return before saving.
     */
    @Override
    public void paintOverlay(Graphics canvas) {
        MainGameView.resetClip(canvas);
        int titleHeight;
        switch (pageHeight) {
            case 1:
            case 6:
            case 8:
                // Modes 1, 6 and 8: box padded by padding on every side and text centered, with
                // the icon or countdown under the last line.
                drawPanelBox(canvas, GameView.halfWidth - currentWidth / 2, itemCount - padding, currentWidth, scrollOffset + padding * 2, maxWidth, GameUi.STYLE_PLAIN);
                canvas.setClipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.saveCanvas();
                canvas.clipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                for (int lineIndex = 0; lineIndex < labels.length; ++lineIndex) {
                    font.drawText(canvas, labels[lineIndex], GameView.screenWidth / 2, itemCount + 10 + MainGameView.lineHeight * lineIndex, 2);
                }
                int p = labels.length;
                if (pageHeight == 1 || pageHeight == 8) {
                    // The icon frame advances every second frameCount and wraps at the strip's
                    // frame count.
                    iconAnim.drawStrip(frameCount / 2 % iconAnim.frameCount, GameView.halfWidth, itemCount + 22 + p * MainGameView.lineHeight, 0, 3, canvas);
                } else if (pageHeight == 6 && countdown != null) {
                    countdown.drawTime(canvas, Font.fontBold, GameView.halfWidth, itemCount + 12 + p * MainGameView.lineHeight, 2);
                }
                if (buttons != null) {
                    for (int i = 0; i < buttons.size(); ++i) {
                        MenuItem2 button = (MenuItem2) buttons.get(i);
                        button.drawSprite(canvas, button.x, button.y);
                    }
                }
                break;
            case 0:
            case 9:
                titleHeight = 0;
                // A title grows the box upward by one fontSize and draws a band and an outlined
                // title there.
                if (hasTitle) {
                    titleHeight = MainGameView.fontSize;
                }
                drawPanelBox(canvas, GameView.halfWidth - currentWidth / 2, itemCount - padding - titleHeight, currentWidth, scrollOffset + padding * 2 + titleHeight, maxWidth, GameUi.STYLE_PLAIN);
                canvas.setClipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.saveCanvas();
                canvas.clipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                if (hasTitle) {
                    canvas.setColor(-805042);
                    canvas.fillRoundRect(visibleRows + 25, itemCount - titleHeight + 12, topIndex - 50, 16, 4, 4);
                    GameUi.drawOutlinedText(canvas, title, visibleRows + topIndex / 2, itemCount + 15 - titleHeight, 2, 6, 5);
                }
                for (int index = 0; index < labels.length; ++index) {
                    font.drawText(canvas, labels[index], GameView.screenWidth / 2, itemCount + 10 + MainGameView.lineHeight * index, 2);
                }
                // Shared effects are drawn between the text and the buttons; no other mode draws
                // them.
                for (int k = 0; k < effects.size(); ++k) {
                    Camera ef = (Camera) effects.get(k);
                    ef.onAttach(canvas);
                }
                if (buttons != null) {
                    for (int j = 0; j < buttons.size(); ++j) {
                        MenuItem2 button2 = (MenuItem2) buttons.get(j);
                        button2.drawSprite(canvas, button2.x, button2.y);
                    }
                }
                break;
            case 4:
                // Mode 4 draws the box without padding; its title band holds the list's name.
                drawPanelBox(canvas, GameView.halfWidth - currentWidth / 2, itemCount, currentWidth, scrollOffset, maxWidth, GameUi.STYLE_PLAIN);
                canvas.setColor(-2573687);
                canvas.fillRoundRect(visibleRows + 10, itemCount + 12, topIndex - 20, 16, 4, 4);
                MainItem pl = pendingList;
                if (pl != null) {
                    GameUi.drawNamedText(canvas, pl.itemId, pl.name, visibleRows + topIndex / 2, itemCount + 15, 2, 3, 5);
                    // Clip height is the box height minus a title row, one button height and 20
                    // pixels, so scrolled text stays out of the button area.
                    int clipHeight = scrollOffset - (MainGameView.fontSize + MenuItem2.BASE_HEIGHT + 20);
                    canvas.setClipRect(visibleRows, itemCount + MainGameView.fontSize + 10, topIndex, clipHeight);
                    canvas.saveCanvas();
                    canvas.clipRect(visibleRows, itemCount + MainGameView.fontSize + 10, topIndex, clipHeight);
                    if (scrollBar != null) {
                        // Content shifts up by the scroll bar's displayed position.
                        canvas.translate(0, -scrollBar.displayHealth);
                    }
                    for (int j = 0; j < pendingList.messages.size(); ++j) {
                        Message req = (Message) pendingList.messages.get(j);
                        font.drawText(canvas, req.text, visibleRows + 12, itemCount + MainGameView.fontSize + 10 + MainGameView.lineHeight * j, 0);
                    }
                    // Origin and clip are restored before the buttons, which are drawn unscrolled.
                    // This case returns so the shared restoreCanvas below does not run a second
                    // time.
                    Graphics.resetOrigin(canvas);
                    canvas.restoreCanvas();
                }
                MainGameView.resetClip(canvas);
                if (buttons != null) {
                    for (int j = 0; j < buttons.size(); ++j) {
                        MenuItem2 button2 = (MenuItem2) buttons.get(j);
                        button2.drawSprite(canvas, button2.x, button2.y);
                    }
                }
                return;
            case 5:
                // Mode 5 uses GameUi.drawFrame and left-aligns each formatted line under the
                // title.
                GameUi.drawFrame(canvas, GameView.halfWidth - currentWidth / 2, itemCount - padding, currentWidth, scrollOffset + padding * 2 - 5, (byte) 1, 4);
                canvas.setClipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.saveCanvas();
                canvas.clipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.setColor(-805042);
                canvas.fillRoundRect(visibleRows + 25, itemCount + 4, topIndex - 50, 16, 4, 4);
                GameUi.drawOutlinedText(canvas, title, visibleRows + topIndex / 2, itemCount + 7, 2, 6, 5);
                for (int k = 0; k < labels.length; ++k) {
                    font.drawText(canvas, labels[k], visibleRows + 4, itemCount + 27 + MainGameView.lineHeight * k, 0);
                }
                if (buttons != null) {
                    for (int j = 0; j < buttons.size(); ++j) {
                        MenuItem2 button2 = (MenuItem2) buttons.get(j);
                        button2.drawSprite(canvas, button2.x, button2.y);
                    }
                }
                break;
            case 2:
                drawPanelBox(canvas, GameView.halfWidth - currentWidth / 2, itemCount, currentWidth, scrollOffset, maxWidth, GameUi.STYLE_PLAIN);
                MainGameView.resetClip(canvas);
                canvas.setClipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.saveCanvas();
                canvas.clipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.setColor(-805042);
                canvas.fillRoundRect(visibleRows + 10, itemCount + 12, topIndex - 20, 16, 4, 4);
                // The title is drawn only when a quest is selected.
                if (selectedItem != null) {
                    GameUi.drawOutlinedText(canvas, title, visibleRows + topIndex / 2, itemCount + 15, 2, 6, 5);
                }
                for (int k = 0; k < labels.length; ++k) {
                    // The first line is drawn bold and centered unless status is 0; every other
                    // line is left-aligned.
                    if (k == 0 && selectedItem.status != 0) {
                        Font.fontBold.drawText(canvas, labels[k], GameView.screenWidth / 2, itemCount + MainGameView.fontSize + 10 + MainGameView.lineHeight * k, 2);
                    } else {
                        font.drawText(canvas, labels[k], visibleRows + 10, itemCount + MainGameView.fontSize + 10 + MainGameView.lineHeight * k, 0);
                    }
                }
                if (buttons != null) {
                    for (int j = 0; j < buttons.size(); ++j) {
                        MenuItem2 button2 = (MenuItem2) buttons.get(j);
                        button2.drawSprite(canvas, button2.x, button2.y);
                    }
                }
                break;
            case 7:
                titleHeight = 0;
                if (hasTitle) {
                    titleHeight = MainGameView.fontSize;
                }
                drawPanelBox(canvas, GameView.halfWidth - currentWidth / 2, itemCount - padding - titleHeight, currentWidth, scrollOffset + padding * 2 + titleHeight, maxWidth, GameUi.STYLE_PLAIN);
                canvas.setClipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.saveCanvas();
                canvas.clipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                // Mode 7 draws rows only when playerList is set. With a title, entry 0's icon and
                // name fill the band.
                if (playerList != null) {
                    int rowY;
                    if (hasTitle) {
                        canvas.setColor(-805042);
                        canvas.fillRoundRect(visibleRows + 25, itemCount - titleHeight + 10, topIndex - 50, 20, 4, 4);
                        MainItem ci = (MainItem) playerList.get(0);
                        rowY = itemCount + 9;
                        int titleTextWidth = Font.fontBold.textWidth(ci.name);
                        ci.drawFull(canvas, visibleRows + topIndex / 2 - titleTextWidth / 2, rowY + rowHeight / 2 - titleHeight, rowHeight, 0, (byte) 0);
                        GameUi.drawOutlinedText(canvas, ci.name, visibleRows + topIndex / 2 + rowHeight / 2, itemCount + 15 - titleHeight, 2, 6, 5);
                    }
                    rowY = itemCount + 10;
                    for (int k = 0; k < labels.length; ++k) {
                        font.drawText(canvas, labels[k], GameView.screenWidth / 2, rowY, 2);
                        rowY += MainGameView.lineHeight;
                    }
                    // Entries from index 1 are listed below the text, rowHeight apart, each with
                    // an icon followed by a bold name.
                    for (int j = 1; j < playerList.size(); ++j) {
                        MainItem ci2 = (MainItem) playerList.get(j);
                        ci2.drawFull(canvas, visibleRows + 10 + rowHeight / 2, rowY + 5 + (j - 1) * rowHeight, rowHeight, 0, (byte) 0);
                        Font.fontBold.drawText(canvas, ci2.name, visibleRows + 11 + rowHeight, rowY + (j - 1) * rowHeight, 0);
                    }
                }
                if (buttons != null) {
                    for (int j = 0; j < buttons.size(); ++j) {
                        MenuItem2 button2 = (MenuItem2) buttons.get(j);
                        button2.drawSprite(canvas, button2.x, button2.y);
                    }
                }
                break;
            case 10:
                titleHeight = 0;
                // Mode 10 keeps titleHeight at 0, so its title band sits inside the top of the
                // box.
                drawPanelBox(canvas, GameView.halfWidth - currentWidth / 2, itemCount - padding + titleHeight, currentWidth, scrollOffset + padding * 2 + titleHeight, maxWidth, GameUi.STYLE_PLAIN);
                canvas.setClipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.saveCanvas();
                canvas.clipRect(GameView.halfWidth - currentWidth / 2, 0, currentWidth, GameView.screenHeight);
                canvas.setColor(-805042);
                canvas.fillRoundRect(visibleRows + 25, itemCount - titleHeight + 4, topIndex - 50, 16, 4, 4);
                GameUi.drawOutlinedText(canvas, title, visibleRows + topIndex / 2, itemCount + 7 + titleHeight, 2, 6, 5);
                int clanRowY = itemCount + 10 - titleHeight + MainGameView.lineHeight;
                // Rows 1 to 5 of statNames are drawn, and row 0 is skipped. Each value starts
                // right after its measured label.
                for (int infoRow = 1; infoRow < 6; ++infoRow) {
                    Font.fontSmall.drawText(canvas, GameStrings.statNames[infoRow], visibleRows + 10, clanRowY, 0);
                    if (infoRow == 1) {
                        Font.fontAlt.drawText(canvas, stats.title, visibleRows + 10 + statLabelWidths[infoRow], clanRowY, 0);
                    } else if (infoRow == 2) {
                        ProgressTracker taskImg = Gem.findById(stats.gemId);
                        if (taskImg != null && taskImg.source != null) {
                            // An icon whose ratio is -1 is refreshed before its frame count is
                            // read.
                            if (taskImg.ratio == -1) {
                                taskImg.refresh();
                            }
                            // A ratio of 0 or 1 draws the whole image. Larger values treat source
                            // as a vertical strip of square frames, each value pixels across.
                            if (taskImg.ratio <= 1) {
                                canvas.drawImage(taskImg.source, visibleRows + 10 + statLabelWidths[infoRow] + 14, clanRowY + 4, 3);
                            } else {
                                // animated icon: hold longer on the last frame
                                int loopDelay = (blinkIndex >= taskImg.ratio - 1) ? 15 : 3;
                                // abs() lets the frame advance even if frameCounter went
                                // backwards. Example: with ratio 4, frames 0 to 2 stay about 4
                                // ticks each and frame 3 about 16.
                                if (GameMath.abs(MainGameView.frameCounter - lastBlinkTick) > loopDelay) {
                                    if (++blinkIndex >= taskImg.ratio) {
                                        blinkIndex = 0;
                                    }
                                    lastBlinkTick = MainGameView.frameCounter;
                                }
                                canvas.drawRegion(taskImg.source, 0, blinkIndex * taskImg.value, taskImg.value, taskImg.value, 0, visibleRows + 10 + statLabelWidths[infoRow] + 14, clanRowY + 4, 3);
                            }
                        }
                    } else if (infoRow == 3) {
                        Font.fontAlt.drawText(canvas, "" + stats.level, visibleRows + 10 + statLabelWidths[infoRow], clanRowY, 0);
                    } else if (infoRow == 4) {
                        Font.fontAlt.drawText(canvas, stats.hp + "/" + stats.maxHp, visibleRows + 10 + statLabelWidths[infoRow], clanRowY, 0);
                    } else if (infoRow == 5) {
                        Font.fontAlt.drawText(canvas, "" + stats.power, visibleRows + 10 + statLabelWidths[infoRow], clanRowY, 0);
                    }
                    clanRowY += rowHeight;
                }
                if (buttons != null) {
                    for (int j = 0; j < buttons.size(); ++j) {
                        MenuItem2 button2 = (MenuItem2) buttons.get(j);
                        button2.drawSprite(canvas, button2.x, button2.y);
                    }
                }
                break;
            default:
                return;
        }
        // Common restore for every mode that breaks out of the switch.
        canvas.restoreCanvas();
    }

    /**
     * Opening step, the mirror of shrinkWidth. Example with maxWidth 200, starting at width 5 with
     * the initial speed 6: 11, 32, 68, 119, 185, then 200, after which animSpeed is 30.
     */
    public void growWidth() {
        if (currentWidth >= maxWidth) {
            return;
        }
        currentWidth += animSpeed;
        if (currentWidth > maxWidth) {
            currentWidth = maxWidth;
            animSpeed = 15;
        }
        if (animSpeed < 100) {
            animSpeed += 15;
            if (animSpeed > 100) animSpeed = 100;
        }
    }

    /**
     * Runs only the base-class key handling, without this class's selection, scroll and key 5
     * logic.
     */
    public void handleInputBase() {
        super.handleKeyLeft();
    }

}
