/*
 * Runs the login screen: it builds the server, user and password fields and the button set, slides
 * the panel open, scrolls the logo and animates clouds and wandering scenery players kept in
 * static lists. onCreate is the per-frame update and paintOverlay the drawing pass, while onTick
 * dispatches every button by the action id given to its MenuItem2. Login and register call
 * openConnection before sending anything through Network, and connect can also queue the startup
 * requests of requestInitialData. Keys move focus around user field, password field and server row
 * through menuState, and updateInputs then closes the input widgets of fields that lost focus. The
 * server address and the last account are kept in records and settings that the constructor and
 * loadLastAccount read back.
 */
package ui2;

import app.anim.Camera;
import app.anim.EffectView;
import app.core.Font;
import app.core.Graphics;
import app.core.GameView;
import app.core.InputField;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.data.EffectPlayer;
import app.data.GameConfig;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.nav.ScreenStack;
import app.ui.Dialog;
import app.ui.MenuItem2;
import app.ui.MsgDialog;
import app.ui.OptionsScreen2;
import com.silvershield.haitacVN.GameMidlet;
import game.GameMath;
import game.GameStrings;
import game.Config;
import game.GameUi;
import app.socket.NetManager;
import game.entity.AutoPlayer;
import game.entity.ImageCache;
import game.entity.OtherPlayer;
import game.entity.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The static fields are shared by every instance, so the sprite lists, logo scroll and cloud frame
 * carry over when a new LoginScreen2 is built.
 */
public class LoginScreen2 extends WindowBase {
    /**
     * Counts calls of updateCloudState; on reaching 40 it forces cloud frame 1 and starts again
     * from 0.
     */
    public static int tickCounter = 0;
    /**
     * When false, connect only opens the game connection; when true it sends a login with the
     * given user, password and type. Case 16 sets it back to false.
     */
    public static boolean accountMode = false;
    public static MenuItem2 settingsButton;
    /**
     * Top edge of the login panel, computed once in the constructor; the fields and tablet buttons
     * are placed from it, and onCreate scrolls the logo towards half of it.
     */
    public static int panelTop;
    /**
     * Y at which the logo and server icon are drawn; approachScroll moves it two pixels per frame.
     */
    public static int scrollY;
    /**
     * updateSprites and drawSprites cast each entry to Camera, so anything added here must be one.
     */
    public static NamedList effects = new NamedList("LoginScreen.vecEff");
    /**
     * Scenery players; each frame they are updated, dropped once flagged removed, and painted in
     * depth order.
     */
    public static NamedList objects = new NamedList("LoginScreen.vecOBJ");
    /**
     * Set by openRoot; the next updateSprites clears it and tries to place three players directly
     * on screen.
     */
    static boolean spawnPending = false;
    /**
     * spawnObject does nothing unless this is true.
     */
    static boolean spawnEnabled = false;
    /**
     * Vertical shift of the opened server list, used both for drawing and for touch hit tests so
     * the two agree. drawMenu sets it to itemCount * -15 when there are more than two servers and
     * it is still 0; with 4 servers the list moves up 60 pixels.
     */
    public static int listScrollOffset = 0;
    public static int defaultScrollY = 50;
    /**
     * Frame of GameUi.clouds drawn under the login button; updateCloudState keeps it at 0, 1 or 2.
     */
    public static int cloudState = 0;
    /**
     * Incremented before each spawn and used as the new player's id, so the first one gets 1.
     */
    public static short spawnCount = 0;
    /**
     * Created by action 8 and read by action 9, so the OK of the address dialog depends on action
     * 8 having opened it.
     */
    Dialog ipDialog;
    /**
     * Current panel width; openRoot collapses it to 5 and onCreate grows it to panelMaxWidth, and
     * the fields are clipped to it while it opens.
     */
    int panelWidth;
    /**
     * 0 makes the login button the central button (buttonC), 1 the register button; action 2
     * switches between them.
     */
    public byte selectedMode = 0;
    NamedList menuItems = new NamedList();
    int rowHeight = 32;
    /**
     * 0 is the normal form, 2 the opened server list, -2 the server row focused by keys, and -1
     * the state left after a touch on the list; drawing treats -1 like 0.
     */
    int menuState = 0;
    /**
     * Number of servers in the selected tab, read once here; it bounds setSelectedRow and the rows
     * drawn and hit-tested.
     */
    int itemCount = 0;
    int rowPadding = 0;
    int panelMaxWidth = 180;
    /**
     * Pixels added to panelWidth per frame; onCreate raises it by 15 per frame up to 100 while the
     * panel grows.
     */
    int panelSpeed = 6;
    int panelHeight = 85;

    public InputField userField;
    public InputField ipField;
    public InputField passField;

    MenuItem2 primaryButton;
    MenuItem2 optionAButton;
    MenuItem2 rightButton;
    MenuItem2 optionBButton;
    MenuItem2 backButton;
    MenuItem2 lowGraphicButton; // Graphics mode
    MenuItem2 accountButton;   // Account
    MenuItem2 languageButton;  // Language
    MenuItem2 updateButton;    // Update
    MenuItem2 offBgButton;    // Offbg
    MenuItem2 taithoButton;
    MenuItem2 extraButton;

    /**
     * panelHeight and rowHeight are set first because panelTop, and from it every field position,
     * depends on them.
     */
    public LoginScreen2() {
        if (MainGameView.isTablet) {
            // Điện thoại touch
            this.panelHeight = 32 + 120 + 2;
            this.rowHeight = 40;
            this.rowPadding = 4;
        } else {
            // Điện thoại phím thường
            this.panelHeight = this.rowHeight + 2 + 85;
        }

        this.itemCount = MainGameView.serverNames[MainGameView.selectedTab].length;
        // Centres the panel, then shifts it 23 pixels down; with halfHeight 160 and panelHeight
        // 119 it gives 160 - 59 + 23 = 124.
        panelTop = GameView.halfHeight - (this.panelHeight / 2) + 23;

        // ô tên đăng nhập
        this.userField = new InputField(
                GameView.halfWidth - 70,
                panelTop + 17,
                140
        );
        this.userField.setHint(GameStrings.emailOrPhone);

        // ô IP server
        this.ipField = new InputField(
                GameView.halfWidth - 70,
                panelTop + 17 - this.rowHeight,
                140
        );
        // A saved MAIN_ip_last becomes the current server address and the field text; without one
        // the field gets a fixed default text and serverAddress is left as it is.
        String gameIpString = GameMath.readSetting("MAIN_ip_last");
        if (gameIpString != null) {
            MainGameView.serverAddress = gameIpString.trim();
            this.ipField.setText(MainGameView.serverAddress);
        } else {
            this.ipField.setText("192.168.1.71");
        }

        // ô mật khẩu
        this.passField = new InputField(
                GameView.halfWidth - 70,
                panelTop + 17 + this.rowHeight,
                140
        );
        this.passField.setInputMode(2); // kiểu mật khẩu
        this.passField.setHint(GameStrings.passwordHint);

        // ================== KHỞI TẠO COMPONENT ==================
        primaryButton    = new MenuItem2(GameStrings.newGame, 7, this);
        optionAButton    = new MenuItem2(GameStrings.login, 0, this);
        rightButton      = new MenuItem2(GameStrings.menu, 1, this);
        optionBButton    = new MenuItem2(GameStrings.register, 3, this);
        backButton       = new MenuItem2(GameStrings.exit, 4, this);

        lowGraphicButton = new MenuItem2(
                GameStrings.turnOn + GameStrings.lowGraphics,
                6, this
        );

        accountButton    = new MenuItem2(GameStrings.account, 12, this);
        settingsButton   = new MenuItem2(GameStrings.settings, 13, this); // cài đặt
        this.languageButton = new MenuItem2(GameStrings.language, 10, this);  // Language
        this.updateButton   = new MenuItem2(GameStrings.update, 15, this); // Update
        this.offBgButton   = new MenuItem2(GameStrings.background, 18, this); // offBg
        // extraButton exists only when regionEnabled; the menu (case 1) touches it only under the
        // same check, so that check must stay on both sides.
        if (GameMidlet.regionEnabled){
            this.extraButton    = new MenuItem2(GameStrings.lowGraphics, 20, this);
        }
        // trạng thái đồ họa thấp
        if (MainGameView.lowGraphics) {
            lowGraphicButton.name = GameStrings.turnOff + GameStrings.lowGraphics;
        }

        this.taithoButton    = new MenuItem2(GameStrings.turnOn + GameStrings.taitho, 19, this);
        // trạng thái taitho
        if (MainGameView.taithoEnabled) {
            taithoButton.name = GameStrings.turnOff + GameStrings.taitho;
        }

          // styleButton's result replaces the field, so later placement and actions use the
          // returned item.
          optionAButton = GameUi.styleButton(optionAButton, 0);
          optionBButton = GameUi.styleButton(optionBButton, 0);
            rightButton = GameUi.styleButton(rightButton, 1);

        // Chỉnh gọn vị trí trên điện thoại cảm ứng
        if (MainGameView.isTablet) {
            // Footer icons sit 15 pixels above the bottom, inset 30 pixels from the sides when
            // taitho is on and 15 otherwise; taitho changes made later do not move them until the
            // screen is built again.
            int footerY = GameView.screenHeight - 15;

            if(MainGameView.taithoEnabled) {
                this.rightButton.place(30, footerY, GameUi.menuIcon, "");
                this.languageButton.place(GameView.screenWidth - 30, footerY, GameUi.languageIcon, "");
            } else {
                this.rightButton.place(15, footerY, GameUi.menuIcon, "");
                this.languageButton.place(GameView.screenWidth - 15, footerY, GameUi.languageIcon, "");
            }


            // On tablets the language icon is the B button; on keypad builds focusFirstEnabled
            // later takes buttonB from the focused field instead.
            this.buttonB = this.languageButton;
        }
        if(MainGameView.usesKeypad()){
            // Keypad devices start with the user field focused so typing goes there at once.
            userField.setFocused(true);
        }
        if (MainGameView.isTablet) {
            // Tablet: the login icon sits on the panel's bottom edge and the register button
            // BASE_HEIGHT - 8 pixels above it.
            this.optionAButton.place(GameView.halfWidth, panelTop + panelHeight, GameUi.loginIcon, "");
            this.optionBButton.setPosition(GameView.halfWidth, panelTop + panelHeight - MenuItem2.BASE_HEIGHT + 8);
        }

        // The defaults are set before focusFirstEnabled, which on keypad devices then points
        // buttonB at the focused field.
        this.buttonA = rightButton;
        this.focusFirstEnabled();

        // This record is read after MAIN_ip_last, so when both exist it wins for serverAddress,
        // while the field keeps the MAIN_ip_last text.
        byte[] record = GameMidlet.loadRecord("Main_IPNEW");
        //Nếu IP có lưu rồi đọc lại
        if (record != null) {
            // A record that fails to read is ignored and serverAddress keeps its earlier value.
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(record);
                DataInputStream dis = new DataInputStream(bais);
                MainGameView.serverAddress = dis.readUTF();
                dis.close();
            } catch (Exception e) {
            }
        }

        // Only a zero scrollY is reset, so reopening the screen keeps the logo where it was.
        if (LoginScreen2.scrollY == 0) {
            LoginScreen2.scrollY = defaultScrollY;
        }
    }

    /**
     * The new effect is updated by updateSprites and dropped from the list once it reports
     * finished.
     */
    public static void addEffect(short id, int type, int x, int y, byte flip, Player ch) {
        EffectView eff = new EffectView(id, (byte) type, x, y, flip, ch);
        LoginScreen2.effects.add(eff);
    }

    /**
     * Creates a scenery player at a random side, 10 to 40 pixels off screen: left with direction
     * 2, right with direction 0. With immortal true its x is instead drawn between 10 and
     * screenWidth - 10, so it appears on screen. y is 10 to 50 pixels above the bottom, and home
     * and destination are set to the start point.
     */
    public static void spawnObject(boolean immortal) {
        if (!LoginScreen2.spawnEnabled || MainGameView.lowGraphics) {
            return;
        }
        ++LoginScreen2.spawnCount;
        OtherPlayer other = new OtherPlayer(LoginScreen2.spawnCount, (byte) 0, "", 0, 0);
        if (GameMath.random(2) == 0) {
            other.x = -GameMath.randomRange(10, 40);
            other.direction = 2;
        } else {
            other.x = GameView.screenWidth + GameMath.randomRange(10, 40);
            other.direction = 0;
        }
        if (immortal) {
            other.x = GameMath.randomRange(10, GameView.screenWidth - 10);
        }
        other.setAction(7, 7);
        other.y = GameView.screenHeight - GameMath.randomRange(10, 50);
        other.homeX = other.x;
        other.destX = other.homeX;
        other.destY = other.y;

        other.variant = (byte)(GameMath.random(5) + 1);

        // The player returned by createPlayer, not other, is what goes into the list.
        Player player = CharCreateScreen.createPlayer(other,true);
        player.scenery = true;

        LoginScreen2.objects.add(player);
    }


    /**
     * openRoot calls this only when arriving from a screen that is neither login screen, so
     * scenery carries over between the two login screens.
     */
    public static void clearSprites() {
        LoginScreen2.objects.clear();
        LoginScreen2.effects.clear();
    }

    public static void reset() {
    }

    /**
     * Draws the logo centred on x = i at scrollY, loading images first if the logo is still null.
     * The server icon is added only on tab 0, without low graphics, unless hideServerIcon, and
     * when serverIndex is a valid frame. Screens at least 240 tall use GameUi.serverIcons at the
     * index; smaller ones use SmallIcons at index + 1 with slightly smaller offsets.
     */
    public static void drawHighlight(final Graphics g, final int i) {
        if (GameUi.logo == null) {
            ErrorHandler.loadImages();
        }
        g.drawImage(GameUi.logo, i, LoginScreen2.scrollY, 3);

        if (MainGameView.selectedTab == 0 && !MainGameView.lowGraphics && !MainGameView.hideServerIcon() && MainGameView.serverIndex < GameUi.serverIcons.frameCount) {

            if (GameView.screenHeight >= 240) {
                GameUi.serverIcons.draw(MainGameView.serverIndex, (i + 35), (LoginScreen2.scrollY + 20), 0, 3, g);
            } else {
                SmallIcons.serverIcons.draw(MainGameView.serverIndex + 1, (i + 34), (LoginScreen2.scrollY + 17), 0, 3, g);
            }

        }
    }

    /**
     * The list is ordered with sortByDepth before painting; shadowY is copied from y after each
     * paint.
     */
    public static void drawSprites(final Graphics g) {
        GameMath.sortByDepth(LoginScreen2.objects);
        for (int i = 0; i < LoginScreen2.objects.size(); ++i) {
            final Player ch = (Player) LoginScreen2.objects.get(i);
            ch.paint(g);
            ch.shadowY = ch.y;
        }
        for (int i = 0; i < LoginScreen2.effects.size(); ++i) {
            ((Camera) LoginScreen2.effects.get(i)).paint(g);
        }
    }

    // lưu IP
    private void saveIpAndConnect() {
        // An empty address deletes the stored record. Otherwise the address is split on "-" for
        // the alert: "host-20123" shows host and port 20123, and an address without "-" shows an
        // empty port.
        if (MainGameView.serverAddress.length() == 0) {
            GameMidlet.deleteRecord("Main_IPNEW");
        } else {
            final String[] ps = Font.split(MainGameView.serverAddress, "-");
            MainGameView.showAlert("IP:" + ps[0] + "\nPORT:" + (ps.length > 1 ? ps[1] : ""));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeUTF(MainGameView.serverAddress);
                GameMidlet.saveRecord("Main_IPNEW", baos.toByteArray());
                dos.close();
            } catch (Exception ex) {
            }
        }
    }

    private void onRegionChanged() {
    }

    /**
     * Every call advances tickCounter; the 40th call sets frame 1 and restarts the count.
     * Independently, when random(20) returns 0 the frame changes: from 0 or 2 it goes to 1, from 1
     * it goes to 0 or 2 at random, and the count restarts, so frame 1 is where the clouds return.
     */
    public static void updateCloudState() {
        int random = GameMath.random(20);
        if (tickCounter < 40) {
            tickCounter++;
            if (tickCounter == 40) {
                if(cloudState!= 1){
                    cloudState=1;
                }
                tickCounter = 0;
            }
        }
        if (random == 0) {
        	 if(cloudState == 0 || cloudState == 2){
                 cloudState = 1;
             } else {
                 if (GameMath.random(2) == 0) {
                     cloudState = 0;
                 } else {
                     cloudState = 2;
                 }
             }

            tickCounter = 0;
        }
    }

    /**
     * After a removal, i is stepped back because the next element has moved into the freed slot;
     * removing index 2 of 5 brings the old index 3 to 2, and --i then ++i checks index 2 again.
     */
    public static void updateSprites() {
        for (int i = 0; i < LoginScreen2.objects.size(); ++i) {
            final Player ch = (Player) LoginScreen2.objects.get(i);
            ch.update();
            if (ch.removed) {
                LoginScreen2.objects.remove(ch);
                --i;
            }
        }
        for (int i = 0; i < LoginScreen2.effects.size(); ++i) {
            final Camera eff = (Camera) LoginScreen2.effects.get(i);
            eff.update();
            if (eff.finished) {
                LoginScreen2.effects.remove(eff);
                --i;
            }
        }
        // A new off-screen wanderer is tried when random(20) returns 0 and fewer than screenWidth
        // / 80 exist; a 320-wide screen stops at 4 and a 240-wide one at 3.
        if (GameMath.random(20) == 0 && LoginScreen2.objects.size() < GameView.screenWidth / 80) {
            spawnObject(false);
        }

        // The batch requested by openRoot; spawnObject may still refuse each one.
        if (spawnPending) {
            spawnPending = false;
            for (int j = 0; j < 3; ++j) {
                spawnObject(true);
            }
        }
    }

    // dịch dần scrollY về đích, mỗi bước 2
    public static void approachScroll(int targetScrollY) {
        if (LoginScreen2.scrollY > targetScrollY) {
            if ((LoginScreen2.scrollY -= 2) < targetScrollY) {
                LoginScreen2.scrollY = targetScrollY;
            }
        } else if (LoginScreen2.scrollY < targetScrollY) {
            if ((LoginScreen2.scrollY += 2) > targetScrollY) {
                LoginScreen2.scrollY = targetScrollY;
            }
        }
    }

    @Override
    public void onCreate() {
        approachScroll(panelTop / 2);
        updateCloudState();
        if (this.panelWidth < this.panelMaxWidth) {
            this.panelWidth += this.panelSpeed;
            if (this.panelWidth > this.panelMaxWidth) {
                this.panelWidth = this.panelMaxWidth;
                this.panelSpeed = 15;
            }
            if (this.panelSpeed < 100) {
                if ((this.panelSpeed += 15) > 100) {
                    this.panelSpeed = 100;
                }
            }
        }
        if (MainGameView.effectPlayer != null) {
            MainGameView.effectPlayer.update();
        }
        this.ipField.update();
        this.userField.update();
        this.passField.update();
        updateSprites();
        // The notice is checked only every 100th frame and only while MsgDialog.hasNotice is set.
        if (!MsgDialog.hasNotice || MainGameView.frameCounter % 100 != 0) {
            return;
        }
        // FETCH ALERT
        if (MainGameView.activeScreen == null || MainGameView.activeScreen.pageHeight != 9) {
            final String title = GameStrings.notice;
            String s = MainGameView.pendingHost;
            String title2 = title;
            if (s != null && s.length() > 10) {
                title2 = MainGameView.pendingHost;
                MainGameView.pendingHost = "";
            }
            final NamedList items = new NamedList();
            items.add(GameScreen.okItem);
            items.add(MainGameView.menuScreen.closeItem);
            SysUtil.log("start here");
            MainGameView.showMenuDialog(title2, items, false);
        }
    }

    @Override
    public void handleTouch() {
        if (this.menuState == 2) {
            for (int i = 0; i < this.itemCount; ++i) {
                if (MainGameView.isPointerIn(this.passField.posX, this.passField.posY + this.rowHeight + i * this.passField.height + LoginScreen2.listScrollOffset, this.passField.width, this.passField.height)) {
                    this.setSelectedRow(i);
                    this.menuState = -1;
                    MainGameView.pointerActive = false;
                }
            }
            // This test covers the whole screen, so any touch while the list is open closes it,
            // whether or not a row was hit.
            if (MainGameView.isPointerIn(0, 0, GameView.screenWidth, GameView.screenHeight)) {
                this.menuState = -1;
                MainGameView.pointerActive = false;
            }
        } else if (MainGameView.isPointerIn(this.passField.posX, this.passField.posY + this.rowHeight, this.passField.width, this.passField.height)) {
            this.menuState = 2;
            MainGameView.pointerActive = false;
        }
        super.handleTouch();
        userField.handlePointer();
        ipField.handlePointer();
        passField.handlePointer();

    }

    @Override
    public void handleKeyLeft() {
        if (this.menuState == -2) {
            if (MainGameView.keyPressed[5]) {
                this.menuState = 2;
                MainGameView.releaseKey(5);
                MainGameView.clearKey(5);
            }
        } else if (this.menuState == 2 && MainGameView.keyPressed[5]) {
            this.menuState = -2;
            MainGameView.releaseKey(5);
            MainGameView.clearKey(5);
        }
        if (MainGameView.keyPressed[8]) {
            if (this.menuState == 2) {
                if (MainGameView.serverIndex < this.itemCount - 1) {
                    this.setSelectedRow(MainGameView.serverIndex + 1);
                }
            } else if (this.menuState == -2) {
                if(MainGameView.usesKeypad()){
                    this.userField.setFocused(true);
                }
                this.passField.setFocused(false);
                this.menuState = 0;
            } else if (this.userField.isFocused()) {
                this.userField.setFocused(false);
                if(MainGameView.usesKeypad()) {
                    this.passField.setFocused(true);
                }
            } else if (this.passField.isFocused()) {
                this.userField.setFocused(false);
                this.passField.setFocused(false);
                this.menuState = -2;
            }
            MainGameView.clearKey(8);
            this.focusFirstEnabled();
        } else if (MainGameView.keyPressed[2]) {
            if (this.menuState == 2) {
                if (MainGameView.serverIndex > 0) {
                    this.setSelectedRow(MainGameView.serverIndex - 1);
                }
            } else if (this.menuState == -2) {
                this.userField.setFocused(false);
                if(MainGameView.usesKeypad()) {
                    this.passField.setFocused(true);
                }
                this.menuState = 0;
            } else if (this.userField.isFocused()) {
                this.userField.setFocused(false);
                this.passField.setFocused(false);
                this.menuState = -2;
            } else if (this.passField.isFocused()) {
                if(MainGameView.usesKeypad()) {
                    this.userField.setFocused(true);
                }
                this.passField.setFocused(false);
            }
            MainGameView.clearKey(2);
            this.focusFirstEnabled();
        }
        super.handleKeyLeft();
        // Runs after the focus changes so a field that has just lost focus gives back its widget
        // text.
        this.updateInputs();
    }

    @Override
    public void openRoot() {
        if (GameScreen.pendingEffects != null) {
            (GameScreen.pendingEffects).clear();
        }
        if (MainGameView.effectPlayer == null) {
            MainGameView.effectPlayer = new EffectPlayer();
        }
        MainGameView.effectPlayer.reset();
        GameScreen.target = null;
        ScreenStack.getInstance().close();
        this.selectedMode = 0;
        this.updateSelection();
        this.panelWidth = 5;
        if (MainGameView.currentScreen != null && MainGameView.currentScreen != MainGameView.loginScreen && MainGameView.currentScreen != MainGameView.loginScreen2) {
            clearSprites();
        }
        reset();
        super.openRoot();
        //bgm
        SoundPlayer.play(3, SoundPlayer.volume, true);

        spawnPending = true;
    }

    @Override
    public void openChild(final WindowBase home) {
        this.openRoot();
    }

    @Override
    public boolean hasPendingAction() {
        if (!super.hasPendingAction()) {
            if (this.backButton != null && GameMidlet.platform != 4) {
                this.backButton.perform();
            }
        }
        return false;
    }

    @Override
    public void resetTabs() {
        MainGameView.tabLeft = 2;
        MainGameView.tabRight = 2;
    }

    /**
     * The connection is opened before any request so they all go to the chosen server. nextScreen
     * also queues the startup requests. Action 0 passes type 0 with the typed account and action 7
     * type 1 with empty strings; a type of 0 or more sets AutoPlayer.autoState to 3 in account
     * mode.
     */
    public void connect(final boolean nextScreen, final byte type, final String user, final String pass) {
        MainGameView.closeDialogs();
        this.openConnection();
        if (nextScreen) {
            this.requestInitialData();
        }
        if (!LoginScreen2.accountMode) {
            Network.getInstance().connect();
            MainGameView.showWaiting(GameStrings.connecting, false);
        } else {
            Network.getInstance().login(user, pass, type);
            MainGameView.showWaiting(GameStrings.loggingIn, true);
            if (type >= 0) {
                AutoPlayer.autoState = 3;
            }
        }
        if (GameMidlet.platform == 4) {
            ImageCache.request(ImageCache.loginSet, 120, true);
        }
    }

    @Override
    public void onTick(final int region, final int ord) {
        switch (region) {
            case 0: {
                // The typed address is stored before the empty-field check, so it is kept even
                // when the login is refused.
                if (MainGameView.showIpField) {
                    MainGameView.serverAddress = this.ipField.getText().trim();
                    saveServer(MainGameView.serverAddress);
                    SysUtil.log("connect ip " + MainGameView.serverAddress);

                }
                // Emptiness is checked on trimmed text, but connect receives the text untrimmed.
                if (userField.getText().trim().length() <= 0 || passField.getText().trim().length() <= 0) {
                    MainGameView.showAlert(GameStrings.nameAndPasswordRequired);
                    break;
                }
                CharListScreen.pickedSlot = -1;
                SysUtil.log("6");
                this.connect(true, (byte) 0, this.userField.getText(), this.passField.getText());
                break;
            }
            // The menu list is rebuilt on each opening, and the order of the add calls is the
            // order shown. The account item appears only when a last login name was found and no
            // password setting is stored.
            case 1: {
                final NamedList localMenuItems = new NamedList();
                LoginScreen.lastLoginName = "";
                MainGameView.loginScreen.loadLastUser();
                if (LoginScreen.lastLoginName.length() > 0 && GameMath.readSetting("MAIN_user_pass")==null) {
                    this.accountButton.name = GameStrings.account + " " + LoginScreen.lastLoginName;
                    localMenuItems.add(this.accountButton);
                }
                localMenuItems.add(this.primaryButton);
                if (GameMidlet.platform == 0 && !MainGameView.lowGraphicLocked) {
                    localMenuItems.add(this.lowGraphicButton);
                 }
                if (!MainGameView.isTablet) {
                    localMenuItems.add(this.languageButton);
                }
                   localMenuItems.add(settingsButton);
                  if(GameMidlet.regionEnabled){
                     // Region 0 offers turnOff, any other region turnOn.
                     this.extraButton.name = "" + (MainGameView.region==0?GameStrings.turnOff:GameStrings.turnOn) + GameStrings.lowGraphics;
                     localMenuItems.add(this.extraButton);
                 }
                // Offers turnOff while the background is shown (offBackground false), turnOn
                // otherwise.
                this.offBgButton.name = GameStrings.turnOn + GameStrings.background;
                if (!MainGameView.offBackground) {
                    this.offBgButton.name = GameStrings.turnOff + GameStrings.background;
                }
                localMenuItems.add(this.offBgButton);

                // Platforms 2 and 4 get the update item; on other platforms tablets get the taitho
                // toggle instead.
                if (GameMidlet.platform == 2 || GameMidlet.platform == 4) {
                    localMenuItems.add(this.updateButton);
                }else if (MainGameView.isTablet){
                    this.taithoButton.name =  GameStrings.turnOn + GameStrings.taitho;
                    if(MainGameView.taithoEnabled){
                        this.taithoButton.name =  GameStrings.turnOff + GameStrings.taitho;
                    }
                    localMenuItems.add(this.taithoButton);
                }

                if (GameMidlet.platform == 0 || MainGameView.allowsExit()) {
                    localMenuItems.add(this.backButton);
                }

                // Debug builds add entry of a custom address (action 8) and a fixed test server
                // (action 17).
                if (GameScreen.debugMode) {
                    MenuItem2 t = new MenuItem2("NHAP IP", 8, this);
                    localMenuItems.add(t);
                    MenuItem2 t2 = new MenuItem2("MAY TEST 146 port 23", 17, this);
                    localMenuItems.add(t2);
                }

                // The delete item (action 14) appears only while a custom address is set.
                if (MainGameView.serverAddress.length() > 0) {
                    MenuItem2 t3 = new MenuItem2("XOA IP", 14, this);
                    localMenuItems.add(t3);
                }

                MainGameView.menu.show(localMenuItems, 0, GameStrings.menu);
                break;
            }
            case 2:
                if (this.selectedMode == 0) {
                    this.selectedMode = 1;
                } else {
                    this.selectedMode = 0;
                }
                this.updateSelection();
                break;
            // Register uses the same checks as login but sends no startup requests and shows a
            // plain wait.
            case 3:
                if (this.userField.getText().trim().length() <= 0 || this.passField.getText().trim().length() <= 0) {
                    MainGameView.showAlert(GameStrings.nameAndPasswordRequired);
                    break;
                } else {
                    MainGameView.closeDialogs();
                    this.openConnection();
                    Network.getInstance().register(this.userField.getText(), this.passField.getText());
                    MainGameView.startWaiting();
                    break;
                }
            case 4:
                // The confirmation item carries action 5, which quits.
                MainGameView.showConfirm(GameStrings.confirmExitGame, new MenuItem2(GameStrings.exit, 5, this), true);
                break;
            case 5:
                GameMidlet.instance.quit();
                break;
            // The setting is saved as one byte in SUB_LOWGRAPHIC; if saving fails the toggle still
            // applies for this run. freeMemory follows the change.
            case 6: {
                MainGameView.lowGraphics = !MainGameView.lowGraphics;
                this.lowGraphicButton.name = GameStrings.turnOn + GameStrings.lowGraphics;
                if (MainGameView.lowGraphics) {
                    this.lowGraphicButton.name = GameStrings.turnOff + GameStrings.lowGraphics;
                }
                try {
                    byte flag = (byte)(MainGameView.lowGraphics ? 1 : 0);
                    GameMath.saveSetting("SUB_LOWGRAPHIC", new byte[] { flag });
                } catch (Exception ex) {
                }

                ErrorHandler.freeMemory();
                break;
            }
            case 7: {
                CharListScreen.pickedSlot = -1;
                this.connect(true, (byte) 1, "", "");
                break;
            }
            case 8:
                this.ipDialog = new Dialog();
                // The OK item carries action 9, which reads this dialog's text.
                this.ipDialog.showInput("NHAP IP", new MenuItem2("OK", 9, this), false, "IP-PORT");
                MainGameView.activeScreen = this.ipDialog;
                break;
            case 9:
                MainGameView.serverAddress = this.ipDialog.messageField.getText().trim();
                this.saveIpAndConnect();
                break;
            // Each item passes its language number as ord to action 11; platform 6 gets a sixth
            // choice.
            case 10: { // ovLanguage
                NamedList items = new NamedList();
                items.add(new MenuItem2(GameStrings.vietnamese, 11, 0, this));
                items.add(new MenuItem2(GameStrings.english, 11, 1, this));
                items.add(new MenuItem2(GameStrings.languageOption4, 11, 4, this));
                items.add(new MenuItem2(GameStrings.languageOption2, 11, 2, this));
                items.add(new MenuItem2(GameStrings.languageOption3, 11, 3, this));
                if (GameMidlet.platform == 6) {
                    items.add(new MenuItem2(GameStrings.languageOption5, 11, 5, this));
                }
                MainGameView.menu.show(items, 2, GameStrings.language);
                break;
            }
            case 11:
                if (MainGameView.selectedTab == 1 || ord == 0 || ord != 1) {
                }
                break;
            case 12:
                // Delegates to the notice button of the other login screen,
                // MainGameView.loginScreen.
                MainGameView.loginScreen.noticeButton.perform();
                break;
            case 13: {//thiết lập
	           	  OptionsScreen2 screen = new OptionsScreen2();
		          screen.init();
		          MainGameView.openScreen(screen);
        	   break;
            }
            case 14: { // xoá IP
                // Clears the custom server both in memory and in the stored record.
                MainGameView.serverAddress = "";
                GameMidlet.deleteRecord("Main_IPNEW");
                break;
            }
            case 15: { // cập nhật
                // The confirmation item carries action 16.
                MainGameView.showConfirm(GameStrings.updateConfirm, new MenuItem2(GameStrings.yesLabel, 16, this), true);
                break;
            }
            case 16: {
                // Leaves account mode, prepares the update and connects; platform 2 then opens a
                // new Ui as root instead of sending the startup requests.
                LoginScreen2.accountMode = false;
                GameMidlet.prepareUpdate();
                MainGameView.connectServer();
                if (GameMidlet.platform == 2) {
                    (MainGameView.uiScreen = new Ui()).openRoot();
                    break;
                }
                this.requestInitialData();
                break;
            }
            case 17: {
                // Sets the fixed test server address and stores it the way action 9 does.
                MainGameView.serverAddress = "192.168.1.146-20123";
                this.saveIpAndConnect();
                break;
            }
            case 18: {//off bg
                // Saved as one byte in SUB_OFFBG; the menu label is recomputed the next time case
                // 1 builds the menu.
                MainGameView.offBackground = !MainGameView.offBackground;
                try {
                    byte flag = (byte)(MainGameView.offBackground ? 1 : 0);
                     GameMath.saveSetting("SUB_OFFBG", new byte[] { flag });
                    } catch (Exception ex2) {}
                    break;
            }
            case 19: {
                // Saved as one byte in SUB_TAITHO, then the current game screen is refreshed.
                MainGameView.taithoEnabled = !MainGameView.taithoEnabled ;
                try {
                    byte flag = (byte)(MainGameView.taithoEnabled ? 1 : 0);
                    GameMath.saveSetting("SUB_TAITHO", new byte[] { flag });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GameScreen.current.refresh();
                break;
            }
            case 20: {
                // Region actions do nothing unless regionEnabled; the confirmation carries action
                // 21, which flips region between 0 and 1 and applies it.
                if (GameMidlet.regionEnabled){
                    MainGameView.showConfirm(GameStrings.regionConfirm, new MenuItem2(GameStrings.changeRegion, 21, this), true);
                }
                break;
            }
            case 21: {
                if (GameMidlet.regionEnabled){
                    MainGameView.region = (MainGameView.region == 0 ? 1 :0);
                    onRegionChanged();
                    MainGameView.applyRegion();
                }
                break;
            }
        }
        super.onTick(region, ord);
    }

    /**
     * The server row is drawn one rowHeight below the password field. Closed, it shows the
     * selected server and an arrow frame from row 0 when focused (-2) or row 10 otherwise. Open,
     * it draws a badge of height * itemCount - 1, separators between rows, a keypad outline on the
     * current server, and each name shifted by listScrollOffset.
     */
    public void drawMenu(final Graphics g) {
        if (this.itemCount > 2 && LoginScreen2.listScrollOffset == 0) {
            LoginScreen2.listScrollOffset = this.itemCount * -15;
        }
        if (this.menuState != 2) {
            GameUi.drawBadge(g, this.passField.posX, this.passField.posY + this.rowHeight, this.passField.width, this.passField.height, (byte) 0, (this.menuState == -2) ? 0 : 1);
            Font.normal.drawString(g, GameStrings.server + " " +
                    MainGameView.serverNames[MainGameView.selectedTab][MainGameView.serverIndex], this.passField.posX + 4, this.passField.posY + this.passField.height - 16 + this.rowHeight - this.rowPadding, 0);
            g.drawRegion(GameUi.arrows, 0, 10 * ((this.menuState != -2) ? 1 : 0), 15, 10, 0, this.passField.posX + this.passField.width - 12, this.passField.posY + this.rowHeight + this.passField.height / 2, 3);
        } else {
            GameUi.drawBadge(g, this.passField.posX, this.passField.posY + this.rowHeight + LoginScreen2.listScrollOffset, this.passField.width, this.passField.height * this.itemCount - 1, (byte) 0, 0);
            for (int i = 0; i < this.itemCount; ++i) {
                if (i > 0) {
                    g.setColor(-4167672);
                    g.fillRect(this.passField.posX + 6, this.passField.posY + this.rowHeight + this.passField.height * i - 1 + LoginScreen2.listScrollOffset, this.passField.width - 12, 1);
                }
                if (MainGameView.usesKeypad() && i == MainGameView.serverIndex) {
                    g.setColor(-2582464);
                    g.drawOutline(this.passField.posX + 3, this.passField.posY + this.rowHeight + MainGameView.serverIndex * this.passField.height + 3 + LoginScreen2.listScrollOffset, this.passField.width - 4, this.passField.height - 6);
                }
                String str = GameStrings.server + " " +
                        MainGameView.serverNames[MainGameView.selectedTab][i];
                // i > 0 keeps the animated badge off a one-server list; it is drawn after the last
                // name and changes frame every 5 frames.
                if (i > 0 && i == MainGameView.serverNames[MainGameView.selectedTab].length - 1) {
                    final int len = Font.normal.stringWidth(str);
                    GameUi.newBadge.draw(MainGameView.frameCounter / 5 % GameUi.newBadge.frameCount, this.passField.posX + 4 + len + 16, this.passField.posY + this.passField.height - 16 + this.rowHeight + this.passField.height * i - this.rowPadding + 4 + LoginScreen2.listScrollOffset, 0, 3, g);
                }
                Font.normal.drawString(g, str, this.passField.posX + 4, this.passField.posY + this.passField.height - 16 + this.rowHeight + this.passField.height * i - this.rowPadding + LoginScreen2.listScrollOffset, 0);
            }
        }
    }

    /**
     * Reads the display mode stored under the platform property plus displayModeRecord; mode 0
     * gives delay 0 and any other mode 300. A missing or unreadable record leaves both values as
     * they were.
     */
    public void formatMode() {
        byte[] data = GameMidlet.loadRecord(System.getProperty("microedition.platform") + GameStrings.displayModeRecord);

        if (data != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dos = new DataInputStream(bais);
                MainGameView.displayMode = dos.readInt();
                if(MainGameView.displayMode==0){
                    MainGameView.displayDelay = 0;
                } else{
                    MainGameView.displayDelay = 300;
                }

                dos.close();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void paintOverlay(final Graphics g) {
        try {
            if (MainGameView.effectPlayer != null) {
                MainGameView.effectPlayer.paintBack(g);
                MainGameView.effectPlayer.paintMiddle(g);
                MainGameView.effectPlayer.paintFront(g);
            }
        } catch (Exception ex) {
        }
        drawSprites(g);
        this.drawPanel(g, GameView.halfWidth - this.panelWidth / 2, LoginScreen2.panelTop, this.panelWidth, this.panelHeight, this.panelMaxWidth, GameUi.panelFrame);

        MainGameView.resetClip(g);
        drawHighlight(g, GameView.halfWidth);
        Font.small.drawString(g, "Ver: 1.2.7", GameView.screenWidth -2, GameScreen.topBarY + 2, 1);
        Font.small.drawString(g, "No: 1", GameView.screenWidth - 2, GameScreen.topBarY + 4 + MainGameView.lineHeight / 2, 1);

        MainGameView.resetClip(g);

        // Each field is painted between its own save and restore, clipped to the panel's current
        // width so the fields are revealed as the panel opens; the boolean passed tells whether
        // the panel's left edge already lies left of the field's x.
        g.setClipRect(GameView.halfWidth - panelWidth / 2, 0, panelWidth, GameView.screenHeight);

        g.saveCanvas();
        g.clipRect(GameView.halfWidth - panelWidth / 2, 0, panelWidth, GameView.screenHeight);
        if (MainGameView.showIpField) {
            this.ipField.paintWithClip(g, (GameView.halfWidth - this.panelWidth / 2 < this.userField.posX));
            g.restoreCanvas();

            g.setClipRect(GameView.halfWidth - panelWidth / 2, 0, panelWidth, GameView.screenHeight);
            g.saveCanvas();
            g.clipRect(GameView.halfWidth - panelWidth / 2, 0, panelWidth, GameView.screenHeight);

        }
        this.userField.paintWithClip(g, (GameView.halfWidth - this.panelWidth / 2 < this.userField.posX));
        g.restoreCanvas();
  
        g.setClipRect(GameView.halfWidth - panelWidth / 2, 0, panelWidth, GameView.screenHeight);
        g.saveCanvas();
           g.clipRect(GameView.halfWidth - panelWidth / 2, 0, panelWidth, GameView.screenHeight);
        
        this.passField.paintWithClip(g, GameView.halfWidth - this.panelWidth / 2 < this.passField.posX);
        g.restoreCanvas();
        MainGameView.resetClip(g);
         
        this.drawMenu(g);
        // The buttons and clouds are hidden while the server list is open or the server row has
        // key focus; the clouds use the login button's position and cloudState as frame.
        if (this.menuState != 2 && this.menuState != -2) {
            if (MainGameView.isTablet && !MainGameView.lowGraphics) { //hiện mây bottom
            	int cloudY = this.optionAButton.y;
                GameUi.clouds.draw(LoginScreen2.cloudState, this.optionAButton.x, cloudY, 0, 3, g);
            }
            super.paintOverlay(g);
        }
    }

    /**
     * Must be called after selectedMode changes so the central button matches it.
     */
    public void updateSelection() {
        this.buttonC = ((this.selectedMode == 0) ? this.optionAButton : this.optionBButton);
    }

    /**
     * Only on non-tablet builds; when neither field is focused, for example on the server row,
     * buttonB keeps its previous item.
     */
    public void focusFirstEnabled() {
        if(!MainGameView.isTablet){
            if (this.userField.isFocused()) {
                this.buttonB = this.userField.menu;
            } else if (this.passField.isFocused()) {
                this.buttonB = this.passField.menu;
            }
        }
    }

    /**
     * Five requests and a list request are always sent; the rest only when the matching cached
     * data is still missing or zero, so repeated logins skip them. formatMode is read here as
     * well.
     */
    public void requestInitialData() {
        Network.getInstance().request((byte) 4);
        Network.getInstance().request((byte) 10);
        Network.getInstance().request((byte) 8);
        Network.getInstance().request((byte) 21);
        Network.getInstance().request((byte) 30);
        Network.getInstance().requestList((byte) 1);
        formatMode();
        if (!Network.listLoaded) {
            Network.getInstance().request((byte)26);
        }
        if (!Network.ready) {
            Network.getInstance().request((byte) 11);
        }
        if (GameConfig.shortRows == null) {
            Network.getInstance().request((byte) 13);
        }

        if (ScreenUpgrade.bonusRates==null){
            Network.getInstance().request((byte) 19);
        }
        if (MainGameView.timeOffset == 0L){
                Network.getInstance().request((byte) 17);
        }
    }

    /**
     * Opens the connection to the chosen server unless it is open already: the custom server
     * (MainGameView.serverAddress, "host-port", set from the server field) when one is set,
     * otherwise the picked one (see MainGameView.connectServer). Called before the first request
     * of a login or register; requests sent while it opens wait in NetManager.
     */
    private void openConnection() {
        if (!NetManager.getInstance().isConnected()) {
            MainGameView.connectServer();
        }
    }

    /** Stores the custom server address ("host-port") as the MAIN_ip_last setting the constructor reads. */
    public static void saveServer(final String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(address);
            dos.close();
        } catch (Exception ex) {
            // If writing fails nothing is saved.
            return;
        }
        GameMath.saveSetting("MAIN_ip_last", baos.toByteArray());
    }

    /**
     * Fills the form from the last account stored on the device: the name (with the server index
     * stored after it) from MAIN_user_last and the password from MAIN_user_pass, when there is one.
     */
    public void loadLastAccount() {
        byte[] data = GameMath.loadBytes("MAIN_user_last");
        if (data != null) {
            try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                this.userField.setText(dis.readUTF());
                // Records without the index leave serverIndex unchanged.
                if (dis.available() > 0) {
                    MainGameView.serverIndex = dis.readByte();
                }
                dis.close();
            } catch (Exception ex) {
            }
        }
        String pass = GameMath.readSetting("MAIN_user_pass");
        if (pass != null) {
            this.passField.setText(pass);
        }
    }

    /**
     * Keeps the account that logged in, in the records loadLastAccount reads: MAIN_user_last
     * (name, then the server index) and MAIN_user_pass (password).
     */
    public void save(final String user, final String pass) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(user);
            // writeByte keeps only the low 8 bits, and readByte returns them signed, so an index
            // above 127 reads back negative.
            dos.writeByte(MainGameView.serverIndex);
            dos.close();
            GameMath.saveBytes("MAIN_user_last", baos.toByteArray());
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeUTF(pass);
            dos.close();
            GameMath.saveBytes("MAIN_user_pass", baos.toByteArray());
            Config.savedUser = user;
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps a piece of account data the server hands over (code -30) in the record
     * MAIN_data<type>; null data removes it.
     */
    public void handleData(final byte type, final byte[] data) {
        if (data == null) {
            GameMidlet.deleteRecord("MAIN_data" + type);
        } else {
            GameMath.saveBytes("MAIN_data" + type, data);
        }
    }

    /** Puts the given account into the form, as after a registration. */
    public void showLogin(final String user, final String pass) {
        this.userField.setText(user);
        this.passField.setText(pass);
    }

    /**
     * After the keys have moved the focus, a field that lost it takes back the text of its open
     * input widget and closes it, as a touch outside the field does.
     */
    public void updateInputs() {
        final InputField[] fields = {this.ipField, this.userField, this.passField};
        for (int i = 0; i < fields.length; ++i) {
            final InputField field = fields[i];
            // Only unfocused fields with an open widget are handled; clearing widget makes the
            // next call skip the field.
            if (!field.isFocused() && field.widget != null) {
                field.setText(field.widget.getString());
                ((GameMidlet) GameView.activity).hideInputWidget();
                field.widget.close();
                field.widget = null;
            }
        }
    }

    /**
     * Rows outside 0..itemCount-1 are ignored; a valid pick also closes an open screen stack.
     */
    public void setSelectedRow(final int row) {
        if (row >= 0 && row < this.itemCount) {
            MainGameView.serverIndex = row;
            if (ScreenStack.getInstance().isOpen()) {
                ScreenStack.getInstance().close();
            }
        }
    }

}
