/*
 * Shows the login menu and turns its buttons into login, register, server-choice and dialog-submit
 * actions. The static lastLoginName decides which button layout buildButtons makes: a non-empty
 * name adds a quick-login button. loadSavedLogin, loadLastUser and onTick action 0 all read the
 * same stored record, a UTF name optionally followed by one byte holding the server index.
 * Keyboard navigation moves selectedIndex through buttonList and keeps exactly one button hovered.
 * paintOverlay draws the effect player and LoginScreen2 sprites behind the buttons.
 */
package ui2;

import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.data.EffectPlayer;
import app.game.MainGameView;
import game.entity.ImageCache;
import app.net.Network;
import app.ui.Dialog;
import app.ui.MenuItem2;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Login menu. It has register, exit and account buttons, plus a quick-login button (action 0)
 * showing the name of the stored quick-login account when there is one.
 */
public class LoginScreen
extends WindowBase {
    /**
     * Static, so it is shared by every instance; a non-empty value makes buildButtons use the
     * four-button grid with noticeButton first.
     */
    public static String lastLoginName = "";
    /**
     * Holds the buttons on screen; the list order is both the keyboard selection order and the
     * draw order.
     */
    NamedList buttonList = new NamedList();
    /**
     * Set to (names - 1) * 38 and used by onTick action 4 as the left offset that centres the
     * server buttons; for example 3 names give 76.
     */
    int listHeight = 0;
    public MenuItem2 noticeButton = new MenuItem2(GameStrings.notice, 0, 0, this);
    public static MenuItem2 confirmItem;
    public MenuItem2 registerButton;
    public MenuItem2 exitButton;
    public MenuItem2 userInfoButton;
    public static Dialog inputDialog;
    /**
     * Index into buttonList of the hovered button; it is reset to 0 whenever the list is rebuilt.
     */
    int selectedIndex = 0;

    public LoginScreen() {
        // The name is cleared here, so the first buildButtons always uses the three-button
        // layout.
        lastLoginName = "";
        // When a last-account record exists, loginScreen2 restores it, which may change
        // serverIndex; otherwise the last server of the current tab is chosen.
        if (GameMath.loadBytes("MAIN_user_last") != null) {
            MainGameView.loginScreen2.loadLastAccount();
        } else {
            MainGameView.serverIndex = MainGameView.accountNames[MainGameView.selectedTab].length - 1;
        }
        // A restored index can exceed the current tab's list; with 3 names, a stored 5 becomes 2.
        if (MainGameView.serverIndex >= MainGameView.accountNames[MainGameView.selectedTab].length) {
            MainGameView.serverIndex = MainGameView.accountNames[MainGameView.selectedTab].length - 1;
        }
        confirmItem = new MenuItem2(GameStrings.backLabel, 3, this);
        // The button label is the account label with the chosen server's name on a second line.
        this.userInfoButton = new MenuItem2(GameStrings.account + "\n" + MainGameView.accountNames[MainGameView.selectedTab][MainGameView.serverIndex], 4, this);
        this.listHeight = (MainGameView.accountNames[MainGameView.selectedTab].length - 1) * 38;
        this.buildButtons();
        // The scroll position is set to its default only when it is still 0, so an existing scroll
        // position survives a new LoginScreen.
        if (LoginScreen2.scrollY == 0) {
            LoginScreen2.scrollY = LoginScreen2.defaultScrollY;
        }
    }

    /**
     * Rebuilds buttonList from scratch. It recreates registerButton and exitButton each time but
     * reuses and repositions noticeButton and userInfoButton. It runs from the constructor,
     * openLoginFlow and server selection (action 5).
     */
    private void buildButtons() {
        this.buttonList.clear();
        // Both indexes are clamped before accountNames is indexed below, so a stale tab or server
        // index cannot go out of bounds.
        if (MainGameView.selectedTab > MainGameView.accountNames.length - 1) {
            MainGameView.selectedTab = 0;
        }
        if (MainGameView.serverIndex > MainGameView.accountNames[MainGameView.selectedTab].length - 1) {
            MainGameView.serverIndex = MainGameView.accountNames[MainGameView.selectedTab].length - 1;
        }
        // With a name, four buttons form a 2x2 grid at ±38px on rows h-98 and h-46. Without one,
        // three buttons form a single row at -76, 0 and +76 on h-60.
        if (lastLoginName.length() > 0) {
            noticeButton.name = GameStrings.notice + "\n " + lastLoginName;
            noticeButton.setBounds(GameView.halfWidth - 38, GameView.screenHeight - 98, null, noticeButton.name);
            noticeButton.setModeLines();
            this.buttonList.add(noticeButton);
            registerButton = new MenuItem2(GameStrings.register, 2, 0, this);
            registerButton.setBounds(GameView.halfWidth + 38, GameView.screenHeight - 98, null, registerButton.name);
            registerButton.setModeLines();
            this.buttonList.add(registerButton);
            exitButton = new MenuItem2(GameStrings.exit, 1, 0, this);
            exitButton.setBounds(GameView.halfWidth - 38, GameView.screenHeight - 46, null, exitButton.name);
            exitButton.setModeLines();
            this.buttonList.add(exitButton);
            this.userInfoButton.name = GameStrings.account + "\n" + MainGameView.accountNames[MainGameView.selectedTab][MainGameView.serverIndex];
            this.userInfoButton.setBounds(GameView.halfWidth + 38, GameView.screenHeight - 46, null, this.userInfoButton.name);
        } else {
            registerButton = new MenuItem2(GameStrings.register, 2, 0, this);
            registerButton.setBounds(GameView.halfWidth - 76, GameView.screenHeight - 60, null, registerButton.name);
            registerButton.setModeLines();
            this.buttonList.add(registerButton);
            exitButton = new MenuItem2(GameStrings.exit, 1, 0, this);
            exitButton.setBounds(GameView.halfWidth, GameView.screenHeight - 60, null, exitButton.name);
            exitButton.setModeLines();
            this.buttonList.add(exitButton);
            this.userInfoButton.name = GameStrings.account + "\n" + MainGameView.accountNames[MainGameView.selectedTab][MainGameView.serverIndex];
            this.userInfoButton.setBounds(GameView.halfWidth + 76, GameView.screenHeight - 60, null, this.userInfoButton.name);
        }
        // userInfoButton is always added last, so it is index 3 in the grid layout and index 2 in
        // the row layout.
        this.userInfoButton.setModeLines();
        this.buttonList.add(this.userInfoButton);
        this.selectedIndex = 0;
        // Hover highlighting applies only where key navigation is used (not a tablet, or
        // isQtyEnabled); the first button starts hovered.
        if (!MainGameView.isTablet || MainGameView.isQtyEnabled()) {
            for (int i = 0; i < this.buttonList.size(); ++i) {
                MenuItem2 menuItem2 = (MenuItem2)this.buttonList.get(i);
                if (i == this.selectedIndex) {
                    menuItem2.hovered = true;
                    continue;
                }
                menuItem2.hovered = false;
            }
        }
    }

    @Override
    public void onCreate() {
        LoginScreen2.approachScroll(LoginScreen2.defaultScrollY);
        LoginScreen2.updateSprites();
    }

    @Override
    public void handleTouch() {
        for (int i = 0; i < this.buttonList.size(); ++i) {
            ((MenuItem2)this.buttonList.get(i)).checkTouch();
        }
        super.handleTouch();
    }

    /**
     * Handles key input each frame. Direction 0 moves the selection back and direction 2 moves it
     * forward, and the keys are released so one press moves one step. GameUi.clampIndex bounds the
     * result by count - 1, and the hover flags are rewritten only if the index changed.
     */
    @Override
    public void handleKeyLeft() {
        int count = this.buttonList.size();
        if ((!MainGameView.isTablet || MainGameView.isQtyEnabled()) && count > 0) {
            int previousIndex = this.selectedIndex;
            if (MainGameView.isDirectionPressed(0)) {
                --this.selectedIndex;
                MainGameView.releaseActionKeys(0);
            } else if (MainGameView.isDirectionPressed(2)) {
                ++this.selectedIndex;
                MainGameView.releaseActiveKey(6);
                MainGameView.releaseActionKeys(2);
            }
            this.selectedIndex = GameUi.clampIndex(this.selectedIndex, count - 1, false);
            if (previousIndex != this.selectedIndex && (!MainGameView.isTablet || MainGameView.isQtyEnabled())) {
                for (int i = 0; i < count; ++i) {
                    MenuItem2 menuItem2 = (MenuItem2)this.buttonList.get(i);
                    if (i == this.selectedIndex) {
                        menuItem2.hovered = true;
                        continue;
                    }
                    menuItem2.hovered = false;
                }
            }
        }
        // Key 5 is released before activation so the same press does not fire the button again on
        // the next frame.
        if (MainGameView.keyActiveFlags[5]) {
            MainGameView.releaseActiveKey(5);
            if (this.buttonList != null && this.selectedIndex < this.buttonList.size()) {
                ((MenuItem2)this.buttonList.get(this.selectedIndex)).activate();
            }
        }
        super.handleKeyLeft();
        // Base key handling runs first, then handleKeyRight, so both directions are processed in
        // the same call.
        this.handleKeyRight();
    }

    /**
     * Resets per-session state when returning to the login menu: it clears past records, creates
     * or resets the effect player, drops the skill list and image cache, and re-hovers the first
     * button.
     */
    @Override
    public void openRoot() {
        System.out.println("v\u00e0oooooo111");
        if (GameScreen.lastRecords != null) {
            GameScreen.lastRecords.clear();
        }
        if (MainGameView.effectPlayer == null) {
            MainGameView.effectPlayer = new EffectPlayer();
        }
        MainGameView.effectPlayer.reset();
        GameScreen.skillList = null;
        ImageCache.getInstance().clear();
        this.selectedIndex = 0;
        if (!MainGameView.isTablet || MainGameView.isQtyEnabled()) {
            for (int i = 0; i < this.buttonList.size(); ++i) {
                MenuItem2 menuItem2 = (MenuItem2)this.buttonList.get(i);
                if (i == this.selectedIndex) {
                    menuItem2.hovered = true;
                    continue;
                }
                menuItem2.hovered = false;
            }
        }
        // Shared sprites are cleared only when arriving from some screen other than loginScreen2
        // or the gameplay screen.
        if (MainGameView.currentScreen != null && MainGameView.currentScreen != MainGameView.loginScreen2 && MainGameView.currentScreen != MainGameView.gameplayScreen) {
            LoginScreen2.clearSprites();
        }
        LoginScreen2.reset();
        super.openRoot();
        SoundPlayer.play(3, SoundPlayer.volume, true);
    }

    @Override
    public void resetTabs() {
        MainGameView.tabType = 2;
        MainGameView.subTabType = 2;
    }

    /**
     * When a stored password record exists, loginScreen2 opens and connects at once with its own
     * field texts. Otherwise a quick login is tried from the saved name and the buttons are
     * rebuilt.
     */
    public void openLoginFlow() {
        if (GameMath.loadBytes("MAIN_user_pass") != null) {
            MainGameView.loginScreen2.openRoot();
            MainGameView.loginScreen2.connect(true, (byte)0, MainGameView.loginScreen2.userField.getText(), MainGameView.loginScreen2.passField.getText());
            return;
        }
        this.loadSavedLogin(false);
        this.buildButtons();
    }

    /**
     * With force set and no record, building a ByteArrayInputStream from null throws. The
     * exception is caught, so connect still runs, with an empty name.
     */
    public void loadSavedLogin(boolean force) {
        byte[] data = GameMath.loadBytes("MAIN_frist_login");
        if (data != null || force) {
            CharListScreen.pickedSlot = -1;
            lastLoginName = "";
            try {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);
                lastLoginName = dataStream.readUTF();
                if (dataStream.available() > 0) {
                    MainGameView.serverIndex = dataStream.readByte();
                }
            }
            catch (Exception exception) {
                lastLoginName = "";
            }
            SysUtil.logError("4");
            // Mode byte 1 with an empty password is used for every connect made from the saved
            // name.
            MainGameView.loginScreen2.connect(true, (byte)1, lastLoginName, "");
        }
    }

    /**
     * Reads the stored quick-login record into lastLoginName (and the server index saved with
     * it) without logging in; lastLoginName stays as it was when there is no record.
     */
    public void loadLastUser() {
        byte[] data = GameMath.loadBytes("MAIN_frist_login");
        if (data == null) {
            return;
        }
        try {
            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));
            lastLoginName = dataStream.readUTF();
            if (dataStream.available() > 0) {
                MainGameView.serverIndex = dataStream.readByte();
            }
        }
        catch (Exception exception) {
            lastLoginName = "";
        }
    }

    /**
     * Dispatches button actions. 0 is quick login from the stored record, 1 opens the full login
     * screen, 2 registers (connect with an empty name), 3 sends the dialog texts, 4 swaps in one
     * button per server, and 5 applies the chosen server.
     */
    @Override
    public void onTick(int action, int arg) {
        switch (action) {
            case 0: {
                CharListScreen.pickedSlot = -1;
                lastLoginName = "";
                byte[] data = GameMath.loadBytes("MAIN_frist_login");
                if (data != null) {
                    try {
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                        DataInputStream dataStream = new DataInputStream(byteStream);
                        lastLoginName = dataStream.readUTF();
                        if (dataStream.available() > 0) {
                            MainGameView.serverIndex = dataStream.readByte();
                        }
                    }
                    catch (Exception exception) {
                        lastLoginName = "";
                    }
                }
                MainGameView.loginScreen2.connect(true, (byte)1, lastLoginName, "");
                break;
            }
            case 1: {
                MainGameView.loginScreen2.openRoot();
                break;
            }
            case 2: {
                MainGameView.loginScreen2.connect(true, (byte)1, "", "");
                break;
            }
            case 3: {
                // inputDialog is static and must be set before action 3 fires; empty fields are
                // sent as "".
                String[] stringArray = new String[inputDialog.items.length];
                for (int i = 0; i < inputDialog.items.length; ++i) {
                    if (inputDialog.items[i].getText().length() > 0) {
                        stringArray[i] = inputDialog.items[i].getText();
                        continue;
                    }
                    stringArray[i] = "";
                }
                Network.getInstance().sendItemList(stringArray);
                break;
            }
            case 4: {
                // With a single server there is nothing to choose; the early return also skips
                // super.onTick.
                if (MainGameView.accountNames[MainGameView.selectedTab].length == 1) {
                    return;
                }
                this.buttonList.clear();
                this.selectedIndex = 0;
                for (int i = 0; i < MainGameView.accountNames[MainGameView.selectedTab].length; ++i) {
                    MenuItem2 menuItem2 = new MenuItem2(GameStrings.account + "\n" + MainGameView.accountNames[MainGameView.selectedTab][i], 5, i, this);
                    // The buttons are spaced 76px apart starting at halfWidth - listHeight; with 3
                    // servers (listHeight 76) they sit at half - 76, half and half + 76.
                    menuItem2.setBounds(GameView.halfWidth - this.listHeight + i * 76, GameView.screenHeight - 60, null, menuItem2.name);
                    menuItem2.hovered = i == this.selectedIndex && (!MainGameView.isTablet || MainGameView.isQtyEnabled());
                    menuItem2.setModeLines();
                    this.buttonList.add(menuItem2);
                }
                break;
            }
            case 5: {
                // arg is the loop index i given to that server's button in action 4.
                MainGameView.serverIndex = arg;
                this.buildButtons();
                break;
            }
        }
        super.onTick(action, arg);
    }

    /**
     * Draw order runs back to front: three effect layers, LoginScreen2 sprites and highlight, a
     * clip reset, then the buttons, and the base overlay last.
     */
    @Override
    public void paintOverlay(Graphics graphics) {
        if (MainGameView.effectPlayer != null) {
            MainGameView.effectPlayer.paintBackground(graphics);
            MainGameView.effectPlayer.paintMiddle(graphics);
            MainGameView.effectPlayer.paintForeground(graphics);
        }
        LoginScreen2.drawSprites(graphics);
        LoginScreen2.drawHighlight(graphics, GameView.halfWidth);
        MainGameView.resetClip(graphics);
        for (int i = 0; i < this.buttonList.size(); ++i) {
            MenuItem2 menuItem2 = (MenuItem2)this.buttonList.get(i);
            menuItem2.drawSprite(graphics, menuItem2.x, menuItem2.y);
        }
        super.paintOverlay(graphics);
    }
}
