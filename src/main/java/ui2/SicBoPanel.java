/*
 * Runs a dice betting panel with two sides, tai and xiu. It shows a countdown, each side's bet
 * total and three dice. Button and menu choices go through onAction as action codes, which either
 * open a nested menu or text box or send a bet through Network. Server messages push state in
 * through setBets, setBetTotals and setResult. A quickStart result drives tick's state machine:
 * idle 0, rolling 1, settling 3, result 4, then back to 0. paint draws from the same fields, and
 * updateTimers counts down and sends periodic commands, independent of the animation.
 */
package ui2;

import app.anim.EffectView;
import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.game.MainGameView;
import app.net.Network;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.SpriteFrame;
import app.ui.Dialog;
import app.ui.MenuItem2;
import app.ui.MenuPanel;

public class SicBoPanel
extends BasePanel {
    public String title;
    /**
     * Bet totals shown under the left and right chip images; setBets and setBetTotals overwrite
     * them.
     */
    int betTai;
    int betXiu;
    int betTotal;
    /**
     * -1 means no side chosen and hides the win/loss effects; 0 is drawn as allLabel and any other
     * value as smallLabel.
     */
    byte selectedChoice;
    /**
     * Decremented once per elapsed second by updateTimers; when it first reaches 0 a delayed
     * timeout command is armed.
     */
    short countdownSeconds;
    int panelX;
    int panelY;
    int panelWidth;
    int panelHeight;
    MenuItem2 cancelButton;
    MenuItem2 taiButton;
    MenuItem2 xiuButton;
    SpriteFrame taiChipImage;
    SpriteFrame diceImage;
    MenuItem2 betTaiSmall;
    MenuItem2 betXiuSmall;
    MenuItem2 betTaiAll;
    MenuItem2 betXiuAll;
    MenuItem2 betTaiMedium;
    MenuItem2 betXiuMedium;
    MenuItem2 betTaiOneM;
    MenuItem2 betTaiTwoM;
    MenuItem2 betTaiThreeM;
    MenuItem2 betTaiFourM;
    MenuItem2 betTaiFiveM;
    MenuItem2 betXiuOneM;
    MenuItem2 betXiuTwoM;
    MenuItem2 betXiuThreeM;
    MenuItem2 betXiuFourM;
    MenuItem2 betXiuFiveM;
    /**
     * Server result. 1 lights the left chip and 0 the right chip in paint. tick's settle phase
     * ends only once rollCount equals this value.
     */
    byte winningSide = 1;
    byte dice1Result = 1;
    byte dice2Result = 2;
    byte dice3Result = 3;
    public boolean quickStart = false;
    Dialog amountField;
    /**
     * Set when the countdown hits 0 and cleared once the (0, 2) command has gone out 3 seconds
     * later.
     */
    boolean timeoutPending = false;
    long lastTickTime;
    long lastSyncTime;
    /**
     * Which chip flickers during the roll: -1 none, otherwise alternating 0 and 1 via rollDice.
     */
    int rollCount = -1;
    /**
     * Dice frame indices shown outside the result state, filled by random rolls or by result minus
     * one.
     */
    int dice1 = 0;
    int dice2 = 1;
    int dice3 = 2;
    public static SicBoPanel instance;

    /**
     * Centers a 260x215 panel on the view and wires every menu item to this panel with an action
     * code that onAction switches on. It starts idle with random dice and no chip lit.
     */
    public SicBoPanel(String title, int betTai, int betXiu, int betTotal, byte selectedChoice, short countdownSeconds) {
        this.title = title;
        this.betTai = betTai;
        this.betXiu = betXiu;
        this.betTotal = betTotal;
        this.selectedChoice = selectedChoice;
        this.countdownSeconds = countdownSeconds;
        this.panelWidth = 260;
        this.panelHeight = 215;
        this.panelX = GameView.halfWidth - this.panelWidth / 2;
        this.panelY = GameView.halfHeight - this.panelHeight / 2;
        this.cancelButton = new MenuItem2(GameStrings.cancelLabel, -1, this);
        this.taiButton = new MenuItem2(GameStrings.tai, 1, this);
        this.xiuButton = new MenuItem2(GameStrings.xiu, 2, this);
        // The two side buttons sit at one and three quarters of the panel width, 190 pixels below
        // its top, under the two chip images drawn in paint.
        this.taiButton.setBounds(this.panelX + this.panelWidth / 4, this.panelY + 190, null, GameStrings.tai);
        this.xiuButton.setBounds(this.panelX + this.panelWidth / 4 * 3, this.panelY + 190, null, GameStrings.xiu);
        this.controls = new NamedList();
        this.controls.add(this.taiButton);
        this.controls.add(this.xiuButton);
        this.controls.add(this.cancelButton);
        // On tablets cancel gets an on-screen position beside the title; otherwise it is bound as
        // the panel's B button.
        if (MainGameView.isTablet) {
            this.cancelButton.setBounds(this.panelX + this.panelWidth / 2 + 60, this.panelY + 10 + 8, MenuPanel.arrowButtonA, "");
        } else {
            this.buttonB = this.cancelButton;
        }
        this.taiChipImage = new SpriteFrame(GameImage.loadImage("/interface/taixiu.png"), 4);
        this.diceImage = new SpriteFrame(GameImage.loadImage("/interface/xucxac.png"), 6);
        // Submenu items: 11/12 lead to a typed amount, 21/22 to preset amounts 31–35 and 41–45,
        // and 111/121 are the text box confirm actions.
        this.betTaiSmall = new MenuItem2(GameStrings.tai + " " + GameStrings.smallLabel, 11, this);
        this.betXiuSmall = new MenuItem2(GameStrings.tai + " " + GameStrings.allLabel, 12, this);
        this.betTaiAll = new MenuItem2(GameStrings.tai, 111, this);
        this.betXiuAll = new MenuItem2(GameStrings.tai, 121, this);
        this.betTaiMedium = new MenuItem2(GameStrings.xiu + " " + GameStrings.smallLabel, 21, this);
        this.betTaiOneM = new MenuItem2(GameStrings.xiu + " " + GameStrings.smallLabel + " 1M", 31, this);
        this.betTaiTwoM = new MenuItem2(GameStrings.xiu + " " + GameStrings.smallLabel + " 2M", 32, this);
        this.betTaiThreeM = new MenuItem2(GameStrings.xiu + " " + GameStrings.smallLabel + " 3M", 33, this);
        this.betTaiFourM = new MenuItem2(GameStrings.xiu + " " + GameStrings.smallLabel + " 4M", 34, this);
        this.betTaiFiveM = new MenuItem2(GameStrings.xiu + " " + GameStrings.smallLabel + " 5M", 35, this);
        this.betXiuMedium = new MenuItem2(GameStrings.xiu + " " + GameStrings.allLabel, 22, this);
        this.betXiuOneM = new MenuItem2(GameStrings.xiu + " " + GameStrings.allLabel + " 1M", 41, this);
        this.betXiuTwoM = new MenuItem2(GameStrings.xiu + " " + GameStrings.allLabel + " 2M", 42, this);
        this.betXiuThreeM = new MenuItem2(GameStrings.xiu + " " + GameStrings.allLabel + " 3M", 43, this);
        this.betXiuFourM = new MenuItem2(GameStrings.xiu + " " + GameStrings.allLabel + " 4M", 44, this);
        this.betXiuFiveM = new MenuItem2(GameStrings.xiu + " " + GameStrings.allLabel + " 5M", 45, this);
        // Both timers start at construction, so the first countdown step and the first sync come
        // one and five seconds after the panel opens.
        this.lastTickTime = SysUtil.now();
        this.lastSyncTime = SysUtil.now();
        this.dice1 = GameMath.randomBelow(6);
        this.dice2 = GameMath.randomBelow(6);
        this.dice3 = GameMath.randomBelow(6);
        this.rollCount = -1;
        this.state = 0;
    }

    /**
     * Called per frame. The countdown, the timeout send and the sync send each compare the current
     * time against their own stored timestamp.
     */
    @Override
    public void updateTimers() {
        super.updateTimers();
        long now = MainGameView.currentTime;
        // count down once per second
        if (now - this.lastTickTime >= 1000L && this.countdownSeconds > 0) {
            // The tick time is reset to the moment it fires rather than advanced by 1000, so a
            // late frame delays every later second too.
            this.lastTickTime = now;
            this.countdownSeconds = (short)(this.countdownSeconds - 1);
            if (this.countdownSeconds == 0) {
                this.timeoutPending = true;
            }
        }
        // lastTickTime stops changing once the countdown is 0, so this fires 3000 ms after the
        // step that reached 0, and only once.
        if (this.timeoutPending && now - this.lastTickTime >= 3000L) {
            Network.getInstance().sendCommand((byte)0, (byte)2);
            this.timeoutPending = false;
        }
        // periodic state refresh from the server
        if (MainGameView.currentTime - this.lastSyncTime >= 5000L) {
            this.lastSyncTime = MainGameView.currentTime;
            Network.getInstance().sendCommand((byte)0, (byte)3);
        }
    }

    /**
     * Each control gets checkTouch before the superclass release runs; the null check lets a panel
     * without controls release normally.
     */
    @Override
    public void release() {
        int i;
        if (this.controls != null) {
            i = 0;
            while (i < this.controls.size()) {
                MenuItem2 menuItem2 = (MenuItem2)this.controls.get(i);
                menuItem2.checkTouch();
                ++i;
            }
        }
        super.release();
    }

    /**
     * tickCount is incremented before the switch, so after a reset to 0 the first phase tick seen
     * is 1.
     */
    @Override
    public void tick() {
        int tick;
        ++this.tickCount;
        switch (this.state) {
            case 0: {
                break;
            }
            case 1: {
                // fast roll animation that gradually slows down
                int rollTick;
                if ((rollTick = this.tickCount) >= 0) {
                    // Rolls happen every 6 ticks before tick 12, every 4 before 20, then every 3.
                    // That is ticks 6, 12 and 16, then 21 through 99, 30 rolls in all.
                    boolean roll = rollTick < 12 ? rollTick % 6 == 0 : (rollTick < 20 ? rollTick % 4 == 0 : rollTick % 3 == 0);
                    if (roll) {
                        this.rollDice();
                    }
                }
                if (this.tickCount < 100) break;
                // At tick 100 the settle phase starts with rollCount left wherever the last roll
                // put it.
                this.state = 3;
                this.tickCount = 0;
                break;
            }
            case 3: {
                // keep rolling until the highlighted side matches the result
                int rollTick;
                if ((rollTick = this.tickCount) >= 0) {
                    boolean roll = rollTick < 20 ? rollTick % 4 == 0 : rollTick % 6 == 0;
                    if (roll) {
                        this.rollDice();
                    }
                }
                // Because rollCount flips between 0 and 1 on each roll, once past tick 50 the
                // phase ends within one more roll when winningSide is 0 or 1.
                if (this.tickCount <= 50 || this.rollCount != this.winningSide) break;
                this.state = 4;
                this.tickCount = 0;
                break;
            }
            case 4: {
                // show the result, then go back to idle
                tick = this.tickCount;
                // 200 ticks after the result appears, the panel goes idle, unlights the chips and
                // sends the (0, 0) command. The dice stay on the result faces because they are
                // copied into dice1..dice3 here.
                if (tick == 200) {
                    this.state = 0;
                    this.tickCount = 0;
                    this.rollCount = -1;
                    this.dice1 = this.dice1Result - 1;
                    this.dice2 = this.dice2Result - 1;
                    this.dice3 = this.dice3Result - 1;
                    Network.getInstance().sendCommand((byte)0, (byte)0);
                }
                // Effects and sound play once, on the first result tick, and only if the player
                // had chosen a side.
                if (tick != 1 || this.selectedChoice == -1) break;
                if (this.winningSide == this.selectedChoice) {
                    SoundPlayer.play(28, SoundPlayer.soundEnabled);
                    // Start and end points are both the panel center, 10 pixels down, so the
                    // effects stay in place; a win uses mode 0 plus effect 76, a loss mode 1 plus
                    // effect 77.
                    this.addEffect((short)177, 0, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10);
                    this.addEffect((short)76, 0, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10);
                    break;
                }
                if (this.winningSide == this.selectedChoice) break;
                SoundPlayer.play(29, SoundPlayer.soundEnabled);
                this.addEffect((short)177, 1, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10);
                this.addEffect((short)77, 0, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10);
            }
        }
    }

    /**
     * Codes 1 and 2 come from the side buttons and 11–45 from the submenus they open. 111 and 121
     * come after a typed amount. -1 is cancel.
     */
    @Override
    public void onAction(int action, int param) {
        if (action != -1) {
            NamedList namedList;
            int amount;
            switch (action) {
                // The side button itself sends nothing; it only opens a two-item submenu whose
                // items carry the next action codes.
                case 1: {
                    namedList = new NamedList();
                    namedList.add(this.betTaiSmall);
                    namedList.add(this.betXiuSmall);
                    MainGameView.menuScreen.openMenu(namedList, 2, GameStrings.tai);
                    break;
                }
                case 2: {
                    namedList = new NamedList();
                    namedList.add(this.betTaiMedium);
                    namedList.add(this.betXiuMedium);
                    MainGameView.menuScreen.openMenu(namedList, 2, GameStrings.xiu);
                    break;
                }
                // The text box is kept in amountField because actions 111 and 121 read the typed
                // text back from it.
                case 11: {
                    this.amountField = MainGameView.createTextBox(GameStrings.amountPrompt, this.betTaiAll, true, GameStrings.tai + " " + GameStrings.smallLabel);
                    MainGameView.activeScreen = this.amountField;
                    break;
                }
                case 12: {
                    this.amountField = MainGameView.createTextBox(GameStrings.amountPrompt, this.betXiuAll, true, GameStrings.tai + " " + GameStrings.allLabel);
                    MainGameView.activeScreen = this.amountField;
                    break;
                }
                case 21: {
                    namedList = new NamedList();
                    namedList.add(this.betTaiOneM);
                    namedList.add(this.betTaiTwoM);
                    namedList.add(this.betTaiThreeM);
                    namedList.add(this.betTaiFourM);
                    namedList.add(this.betTaiFiveM);
                    MainGameView.menuScreen.openMenu(namedList, 2, GameStrings.xiu + " " + GameStrings.smallLabel);
                    break;
                }
                case 22: {
                    namedList = new NamedList();
                    namedList.add(this.betXiuOneM);
                    namedList.add(this.betXiuTwoM);
                    namedList.add(this.betXiuThreeM);
                    namedList.add(this.betXiuFourM);
                    namedList.add(this.betXiuFiveM);
                    MainGameView.menuScreen.openMenu(namedList, 2, GameStrings.xiu + " " + GameStrings.allLabel);
                    break;
                }
                // Preset bets pass 1 as the last byte; typed bets in 111/121 pass 0. The fourth
                // byte is 1 for smallLabel items and 0 for allLabel items, matching how paint
                // shows selectedChoice.
                case 31: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 1000000, (byte)1, (byte)1);
                    break;
                }
                case 32: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 2000000, (byte)1, (byte)1);
                    break;
                }
                case 33: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 3000000, (byte)1, (byte)1);
                    break;
                }
                case 34: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 4000000, (byte)1, (byte)1);
                    break;
                }
                case 35: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 5000000, (byte)1, (byte)1);
                    break;
                }
                case 41: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 1000000, (byte)0, (byte)1);
                    break;
                }
                case 42: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 2000000, (byte)0, (byte)1);
                    break;
                }
                case 43: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 3000000, (byte)0, (byte)1);
                    break;
                }
                case 44: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 4000000, (byte)0, (byte)1);
                    break;
                }
                case 45: {
                    Network.getInstance().sendBet((byte)0, (byte)1, 5000000, (byte)0, (byte)1);
                    break;
                }
                case 111: {
                    amount = 0;
                    try {
                        // Negative input becomes 0. Non-numeric or out-of-int-range text throws
                        // and leaves 0, which the check below rejects.
                        int parsed = Integer.parseInt(this.amountField.messageField.getText());
                        amount = parsed >= 0 ? parsed : 0;
                    }
                    catch (Exception exception) {}
                    // Screens are reset before validating, so the invalid-amount message shows
                    // after the text box has closed. For example, 250000 is sent, while 1500
                    // (remainder 500), 500 (under 1000) and 600000 (over the cap) are rejected.
                    MainGameView.resetAllScreens();
                    // custom bets must be whole thousands, up to 500000
                    if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500000) {
                        Network.getInstance().sendBet((byte)0, (byte)1, amount, (byte)1, (byte)0);
                        break;
                    }
                    MainGameView.showMessage(GameStrings.invalidAmountMsg);
                    break;
                }
                case 121: {
                    amount = 0;
                    try {
                        int parsed = Integer.parseInt(this.amountField.messageField.getText());
                        amount = parsed >= 0 ? parsed : 0;
                    }
                    catch (Exception exception) {}
                    MainGameView.resetAllScreens();
                    if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500000) {
                        Network.getInstance().sendBet((byte)0, (byte)1, amount, (byte)0, (byte)0);
                        break;
                    }
                    MainGameView.showMessage(GameStrings.invalidAmountMsg);
                    break;
                }
            }
        } else {
            // Cancel returns to the parent's own parent when this panel has a parent, otherwise to
            // the root window.
            if (this.parentWindow != null) {
                this.parentWindow.openChild(this.parentWindow.parentWindow);
            } else {
                MainGameView.rootWindow.openRoot();
            }
        }
    }

    /**
     * rollCount runs -1, 0, 1, 0, 1…, so successive rolls alternate which chip paint lights. Each
     * roll also plays a sound and draws three new random faces.
     */
    void rollDice() {
        ++this.rollCount;
        if (this.rollCount > 1) {
            this.rollCount = 0;
        }
        SoundPlayer.play(51, SoundPlayer.soundEnabled);
        this.dice1 = GameMath.randomBelow(6);
        this.dice2 = GameMath.randomBelow(6);
        this.dice3 = GameMath.randomBelow(6);
    }

    /**
     * Drawing order matters: the parent overlay first, then the frame, labels, chips and dice,
     * then controls and chrome on top.
     */
    @Override
    public void paint(Graphics graphics) {
        if (this.parentWindow != null) {
            this.parentWindow.paintOverlay(graphics);
        }
        MainGameView.resetClip(graphics);
        MenuPanel.drawResourceBox(graphics, GameView.screenWidth - 78, GameScreen.menuYOffset + 4, false);
        this.drawFrame(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.panelWidth, GameUi.STYLE_PLAIN);
        graphics.setColor(-2573687);
        graphics.fillRoundRect(this.panelX + this.panelWidth / 2 - 60, this.panelY + 10, 120, 16, 4, 4);
        GameUi.drawOutlinedText(graphics, this.title, this.panelX + this.panelWidth / 2, this.panelY + 12, 2, 6, 5);
        GameUi.drawOutlinedText(graphics, "" + this.countdownSeconds, GameView.halfWidth, this.panelY + 35, 2, 1, 7);
        // Chip strip frames 0 and 2 are the unlit left and right images. Frames 1 and 3 drawn over
        // them below mark the lit side.
        this.taiChipImage.drawStrip(0, this.panelX + this.panelWidth / 4 - 15, this.panelY + 60, 0, 3, graphics);
        GameUi.drawBadge(graphics, this.panelX + this.panelWidth / 4 - 15 - 30, this.panelY + 60 + 40, 60, 15, (byte)1, 4);
        // Totals under 1,000,000 use formatDecimal and larger ones formatCompact, so 999000 and
        // 1000000 take different formats.
        Font.fontNumber.draw(graphics, this.betTai < 1000000 ? GameUi.formatDecimal(this.betTai) : GameUi.formatCompact(this.betTai), this.panelX + this.panelWidth / 4 - 15, this.panelY + 60 + 40 + 2, 2);
        this.taiChipImage.drawStrip(2, this.panelX + this.panelWidth / 4 * 3 + 15, this.panelY + 60, 0, 3, graphics);
        GameUi.drawBadge(graphics, this.panelX + this.panelWidth / 4 * 3 + 15 - 30, this.panelY + 60 + 40, 60, 15, (byte)1, 4);
        Font.fontNumber.draw(graphics, this.betXiu < 1000000 ? GameUi.formatDecimal(this.betXiu) : GameUi.formatCompact(this.betXiu), this.panelX + this.panelWidth / 4 * 3 + 15, this.panelY + 60 + 40 + 2, 2);
        Font.fontLabel.draw(graphics, GameStrings.betPlacedLabel, GameView.halfWidth + 2, this.panelY + 150, 1);
        Font.fontValue.draw(graphics, GameUi.formatDecimal(this.betTotal), GameView.halfWidth + 2 + 2, this.panelY + 150, 0);
        Font.fontLabel.draw(graphics, GameStrings.betSideLabel, GameView.halfWidth + 2, this.panelY + 150 + 15, 1);
        if (this.selectedChoice == -1) {
            Font.fontValue.draw(graphics, "...", GameView.halfWidth + 2 + 2, this.panelY + 150 + 15, 0);
        } else if (this.selectedChoice == 0) {
            Font.fontValue.draw(graphics, GameStrings.allLabel, GameView.halfWidth + 2 + 2, this.panelY + 150 + 15, 0);
        } else {
            Font.fontValue.draw(graphics, GameStrings.smallLabel, GameView.halfWidth + 2 + 2, this.panelY + 150 + 15, 0);
        }
        // In the result state the dice come straight from the server values minus one (1..6 to
        // frames 0..5), and winningSide picks the lit chip.
        if (this.state == 4) {
            // final dice faces from the server result
            this.diceImage.drawStrip(this.dice1Result - 1, GameView.halfWidth - 18, this.panelY + 100 - 5, 0, 3, graphics);
            this.diceImage.drawStrip(this.dice2Result - 1, GameView.halfWidth + 20, this.panelY + 100 + 5, 0, 3, graphics);
            this.diceImage.drawStrip(this.dice3Result - 1, GameView.halfWidth - 5, this.panelY + 100 + 20, 0, 3, graphics);
            if (this.winningSide != -1) {
                if (this.winningSide == 1) {
                    this.taiChipImage.drawStrip(1, this.panelX + this.panelWidth / 4 - 15, this.panelY + 60, 0, 3, graphics);
                } else if (this.winningSide == 0) {
                    this.taiChipImage.drawStrip(3, this.panelX + this.panelWidth / 4 * 3 + 15, this.panelY + 60, 0, 3, graphics);
                }
            }
        } else if (this.state != 4) {
            this.diceImage.drawStrip(this.dice1, GameView.halfWidth - 18, this.panelY + 100 - 5, 0, 3, graphics);
            this.diceImage.drawStrip(this.dice2, GameView.halfWidth + 20, this.panelY + 100 + 5, 0, 3, graphics);
            this.diceImage.drawStrip(this.dice3, GameView.halfWidth - 5, this.panelY + 100 + 20, 0, 3, graphics);
            // While rolling, the lit chip follows rollCount; after the result phase it is -1 again
            // and neither chip is lit.
            if (this.rollCount != -1) {
                if (this.rollCount == 1) {
                    this.taiChipImage.drawStrip(1, this.panelX + this.panelWidth / 4 - 15, this.panelY + 60, 0, 3, graphics);
                } else if (this.rollCount == 0) {
                    this.taiChipImage.drawStrip(3, this.panelX + this.panelWidth / 4 * 3 + 15, this.panelY + 60, 0, 3, graphics);
                }
            }
        }
        for (int i = 0; i < this.controls.size(); ++i) {
            MenuItem2 menuItem2 = (MenuItem2)this.controls.get(i);
            menuItem2.drawSprite(graphics, menuItem2.x, menuItem2.y);
        }
        this.drawChrome(graphics, 0);
    }

    /**
     * Replacing selectedChoice here changes whether the next result plays win or loss effects, or
     * none for -1.
     */
    public void setBets(int betTai, int betXiu, int betTotal, byte selectedChoice) {
        this.betTai = betTai;
        this.betXiu = betXiu;
        this.betTotal = betTotal;
        this.selectedChoice = selectedChoice;
    }

    public void setBetTotals(int betTai, int betXiu) {
        this.betTai = betTai;
        this.betXiu = betXiu;
    }

    /**
     * Without quickStart only the stored result and dice change and the state is left alone, so no
     * animation or effects run.
     */
    public void setResult(byte winningSide, byte dice1Result, byte dice2Result, byte dice3Result, boolean quickStart) {
        this.winningSide = winningSide;
        this.dice1Result = dice1Result;
        this.dice2Result = dice2Result;
        this.dice3Result = dice3Result;
        this.quickStart = quickStart;
        if (this.quickStart) {
            this.state = 1;
            this.tickCount = 0;
        }
        // The dice fields take the result faces at once. Under quickStart they stay visible until
        // the first roll at tick 6.
        this.dice1 = this.dice1Result - 1;
        this.dice2 = this.dice2Result - 1;
        this.dice3 = this.dice3Result - 1;
    }

    /**
     * Effects go into the panel's effectList. mode is narrowed to a byte, so only its low 8 bits
     * reach EffectView.
     */
    public void addEffect(short effectId, int mode, int x, int y, int toX, int toY) {
        EffectView effectView = new EffectView(effectId, (byte)mode, x, y, toX, toY, (byte)0, null);
        this.effectList.add(effectView);
    }
    /** The names the room messages use for setResult, setBets and setBetTotals. */
    public void setSlots(byte winningSide, byte dice1Result, byte dice2Result, byte dice3Result, boolean quickStart) {
        this.setResult(winningSide, dice1Result, dice2Result, dice3Result, quickStart);
    }

    /**
     * Forwards unchanged to setBets.
     */
    public void updateProgress(int betTai, int betXiu, int betTotal, byte selectedChoice) {
        this.setBets(betTai, betXiu, betTotal, selectedChoice);
    }

    /**
     * Forwards unchanged to setBetTotals, leaving betTotal and selectedChoice as they were.
     */
    public void updateAmounts(int betTai, int betXiu) {
        this.setBetTotals(betTai, betXiu);
    }
}
