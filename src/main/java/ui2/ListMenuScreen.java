/*
 * Shows a two-sided panel with the main player on the left and an optional second unit on the
 * right, with stats, a wrapped message and one or two buttons on top of the parent window.
 * setState picks the buttons, message, flags and slide direction for a state byte, then calls
 * layoutButtons to place the buttons and reset the selection. onCreate advances the slide and the
 * countdown, and paintOverlay draws from those values. Key input moves the hovered button, and
 * onTick turns the pressed button's id into a network command.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.GameView;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.entity.Player;

public class ListMenuScreen extends WindowBase {
    
    public NamedList buttons = new NamedList();
    public boolean leftEnabled = false;
    public boolean rightEnabled = false;
    public boolean loading = false;
    long lastTickTime = 0L;
    public short countdown = 0;
    
    public static ListMenuScreen instance;
    public int selectedIndex;
    public int slideOffset;
    public int slideVelocity;
    public int panelWidth = 180;
    public int panelHeight = 190;
    /**
     * Field initializers run in declaration order, so panelWidth and panelHeight must be set
     * before these lines; with the default width of 180, panelX is halfWidth - 90.
     */
    public int panelX = GameView.halfWidth - this.panelWidth / 2;
    public int panelY = GameView.halfHeight - this.panelHeight / 2 + MainGameView.fontSize / 2;
    public Player selectedUnit;
    public String[] messageLines;
    public short levelNumber;

    /**
     * Depends on panelY having been set on the line above; it is the baseline for both portraits
     * and the first text line.
     */
    public int labelY = this.panelY + 78;
    /**
     * The numbers 0 to 3 passed here match the cases in onTick, so changing one means changing
     * that switch too.
     */
    public MenuItem2 resumeButton = new MenuItem2(GameStrings.search, 0, this);
    public MenuItem2 exitButton = new MenuItem2(GameStrings.exit, 1, this);
    public MenuItem2 restartButton = new MenuItem2(GameStrings.cancelSearch, 2, this);
    public MenuItem2 continueButton = new MenuItem2(GameStrings.ready, 3, this);

    public ListMenuScreen() {
        // A missing image is only reported; construction goes on, and paintOverlay draws these
        // images later.
        if (GameUi.emptySlotImage == null || GameUi.centerImage == null || GameUi.readyImage == null)
            ErrorHandler.report();
    }

    @Override
    public void onCreate() {
        // The parent's update runs first, so the window underneath keeps animating while this
        // panel is open.
        if (this.parentWindow != null) {
            this.parentWindow.onCreate();
        }
        // The bound is checked before the step, so the offset can pass panelWidth / 4 by up to one
        // step for a frame. With velocity 5 and width 180 it runs 0, 5, …, 45, and the next call
        // clamps it to 45 and stops.
        if (this.slideVelocity > 0) {
            if (this.slideOffset >= this.panelWidth / 4) {
                this.slideOffset = this.panelWidth / 4;
                this.slideVelocity = 0;
            } else {
                this.slideOffset += this.slideVelocity;
            }
        } else if (this.slideVelocity < 0) {
            // Mirrors the outward case: a negative velocity slides back until the offset is at or
            // below 0, then pins it to 0 and stops.
            if (this.slideOffset <= 0) {
                this.slideOffset = 0;
                this.slideVelocity = 0;
            } else {
                this.slideOffset += this.slideVelocity;
            }
        }
        if(this.countdown > 0) {
            // Adding 1000 instead of setting lastTickTime to currentTime keeps a fixed one-second
            // cadence. After a stall of several seconds, it drops one count per call until it
            // catches up.
            if(MainGameView.currentTime - this.lastTickTime > 1000) {
                this.countdown--;
                this.lastTickTime += 1000;
            }
        }
    }

    @Override
    public void handleTouch() {
        for(int i = 0; i < buttons.size(); i++) {
            ((MenuItem2) buttons.get(i)).checkTouch();
        }
        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        int n = this.buttons.size();
        // Key navigation runs only on non-tablet devices and only when there is at least one
        // button; tablets rely on handleTouch instead.
        if (!MainGameView.isTablet && 0 < n) {
            int previousIndex = this.selectedIndex;
            if(MainGameView.isDirectionPressed(0)) {
                this.selectedIndex--;
                // The direction key is released once it has been used, so a held key moves the
                // selection one step per press, not once per frame.
                MainGameView.releaseActionKeys(0);
            } else if(MainGameView.isDirectionPressed(2)) {
                this.selectedIndex++;
                MainGameView.releaseActionKeys(2);
            }

            this.selectedIndex = GameUi.clampIndex(this.selectedIndex, n - 1, false);
            // Hover flags are rewritten only when the index actually changed and canPlay allows
            // it, so exactly the selected button shows as hovered.
            if(previousIndex != this.selectedIndex && MainGameView.canPlay()) {

                for(int i = 0; i < n; ++i) {
                    MenuItem2 item = (MenuItem2)this.buttons.get(i);
                    if(i == this.selectedIndex) {
                        item.hovered = true;
                    } else {
                        item.hovered = false;
                    }
                }
            }
        }
        
        // The size check guards against a selectedIndex that is out of range after setState
        // cleared the list, for example in state 4 with neither flag set.
        if(MainGameView.keyActiveFlags[5] && this.selectedIndex < this.buttons.size()) {
            ((MenuItem2)this.buttons.get(this.selectedIndex)).activate();
            MainGameView.releaseActiveKey(5);
        }
        // Runs after this screen's own handling so the base class soft-key logic sees the keys
        // this method has not released.
        refreshFocus();
    }

    /** The soft keys, after this screen's own key handling. */
    void refreshFocus() {
        super.handleKeyLeft();
    }

    @Override
    public void resetTabs() {
        // Both tab values are set to 2 whenever this screen resets its tabs.
        MainGameView.tabLeft = 2;
        MainGameView.tabRight = 2;
    }

    /**
     * Each call clears the buttons and the loading flag first, so any state value not listed here
     * leaves an empty button list.
     */
    public void setState(byte state) {
        this.loading = false;
        this.buttons.clear();
        if(state != 0) {
            if(state == 1) {
                this.loading = true;
                this.leftEnabled = false;
                this.rightEnabled = false;
                // A positive velocity makes onCreate slide both portraits apart to make room for
                // the right-hand slot.
                this.slideVelocity = 5;
                this.setMessage(GameStrings.searchingOpponent);
                this.buttons.add(this.continueButton);
            } else if(state == 2) {
                this.leftEnabled = false;
                this.rightEnabled = false;
                this.slideVelocity = -5;
                this.setMessage(GameStrings.searchCancelled);
                this.buttons.add(this.resumeButton);
                this.buttons.add(this.exitButton);
                this.countdown = 0;
            } else if(state == 3) {
                // Starting the tick clock now makes the first decrement in onCreate happen one
                // second later, counting 30 down to 0.
                this.lastTickTime = MainGameView.currentTime;
                this.countdown = 30;
                this.setMessage(GameStrings.readyCountdown);
                this.buttons.add(this.restartButton);
                this.buttons.add(this.exitButton);
            } else if(state == 4) {
                // If neither flag is set, nothing is added and the previous message stays, so no
                // buttons are shown.
                if(this.leftEnabled && this.rightEnabled) {
                    this.countdown = 0;
                    this.setMessage(GameStrings.enteringMatch);
                } else if(this.leftEnabled) {
                    this.countdown = 0;
                    this.setMessage(GameStrings.waitOpponentReady);
                } else if(this.rightEnabled) {
                    this.buttons.add(this.restartButton);
                    this.buttons.add(this.exitButton);
                    this.setMessage(GameStrings.opponentReadyCountdown);
                }
            } else if(state == 6) {
                this.leftEnabled = false;
                this.rightEnabled = false;
                this.selectedUnit = null;
                this.slideVelocity = -5;
                this.buttons.add(this.resumeButton);
                this.buttons.add(this.exitButton);
                this.countdown = 0;
            }
        } else {
            // Snaps the slide to rest at once, so no animation runs from the earlier state.
            this.slideVelocity = this.slideOffset = 0;
            this.countdown = 0;
            this.leftEnabled = false;
            this.rightEnabled = false;
            this.selectedUnit = null;
            this.buttons.add(this.resumeButton);
            this.buttons.add(this.exitButton);
            this.setMessage(GameStrings.levelPrefix + " " + (int) this.levelNumber + GameStrings.levelSuffix);
            // Opens the current screen as a child of the static instance, which is assumed to be
            // set elsewhere; when it is null this step is skipped.
            if(instance != null)
                instance.openChild(MainGameView.currentScreen);
        }
        // Resets selectedIndex to 0 and places only one or two buttons. Other counts leave button
        // positions and buttonA/buttonB as they were.
        this.layoutButtons();
    }

    /**
     * Each value from 1 to 5 writes a fixed set of frame indices and a speed into selectedUnit,
     * which must be non-null for those values. Any other value leaves the unit unchanged.
     */
    public void setAnimation(byte animationType) {
        Player unit;
        if(animationType != 1) {
            if(animationType != 2) {
                if(animationType != 3) {
                    if(animationType != 4) {
                        if(animationType == 5) {
                            unit = this.selectedUnit;
                            unit.frameOffset = 0;
                            unit.standFrame = 36;
                            unit.loopFrame = -1;
                            unit.walkStartFrame = 38;
                            unit.walkEndFrame = 39;
                            unit.speed = 7;
                        }
                    } else {
                        unit = this.selectedUnit;
                        unit.frameOffset = 0;
                        unit.standFrame = 32;
                        unit.loopFrame = -1;
                        unit.walkStartFrame = 34;
                        unit.walkEndFrame = 35;
                        unit.speed = 6;
                    }
                } else {
                    unit = this.selectedUnit;
                    unit.frameOffset = 0;
                    unit.standFrame = 28;
                    unit.loopFrame = -1;
                    unit.walkStartFrame = 30;
                    unit.walkEndFrame = 31;
                    unit.speed = 180;
                }
            } else {
                unit = this.selectedUnit;
                unit.frameOffset = 0;
                unit.standFrame = 24;
                unit.loopFrame = -1;
                unit.walkStartFrame = 26;
                unit.walkEndFrame = 27;
                unit.speed = 5;
            }
        } else {
            unit = this.selectedUnit;
            unit.frameOffset = 0;
            unit.standFrame = 1;
            unit.loopFrame = -1;
            unit.walkStartFrame = 3;
            unit.walkEndFrame = 4;
            unit.speed = -1;
        }
    }

    public void setMessage(String text) {
        // Wraps to 10 less than the panel width (170 for the default 180) so text stays inside the
        // panel; paintOverlay draws one line per entry.
        this.messageLines = Font.defaultFont.wrap(text, this.panelWidth - 10);
    }

    /**
     * The player must be non-null, since its animationType is read right away to set its frames.
     */
    public void setUnit(Player player) {
        this.selectedUnit = player;
        this.setAnimation(player.animationType);
    }

    public void layoutButtons() {
        // The selection always returns to the first button, matching the hover flags set below on
        // non-tablet devices.
        this.selectedIndex = 0;
        if(this.buttons.size() == 1) {
            MenuItem2 btn = (MenuItem2)this.buttons.get(0);
            // One button is centred horizontally and sits BASE_HEIGHT above the panel's bottom
            // edge.
            btn.setBounds(GameView.halfWidth, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT, 
                null, btn.name);
            if (!MainGameView.isTablet) {
                btn.hovered = true;
            }

            buttonA = btn;
        }

        if(this.buttons.size() == 2) {
            MenuItem2 btn = (MenuItem2) this.buttons.get(0);
            // Two buttons are offset by half a base width left and right of centre, so they sit
            // side by side with the first button hovered.
            btn.setBounds(GameView.halfWidth - MenuItem2.BASE_WIDTH / 2, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT, null, btn.name);
            if(MainGameView.isTablet == false) {
                btn.hovered = true;
            }
            this.buttonA = btn;

            btn = (MenuItem2) this.buttons.get(1);
            btn.setBounds(GameView.halfWidth + MenuItem2.BASE_WIDTH / 2, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT, null, btn.name);
            if (MainGameView.isTablet == false) {
                btn.hovered = false;
            }
            this.buttonB = btn;
        }
    }

    @Override
    public void onTick(int buttonId, int param) {
        switch (buttonId) {
            case 0:
                // Each case sends one fixed command byte; case 1 also reopens the parent's own
                // parent inside the parent window.
                Network.getInstance().sendCommand((byte)1);
                break;
            case 1:
                Network.getInstance().sendCommand((byte)5);
                if (parentWindow != null) {
                    parentWindow.openChild(parentWindow.parentWindow);
                }
                break;
            case 2:
                Network.getInstance().sendCommand((byte)4);
                break;
            case 3:
                Network.getInstance().sendCommand((byte)2);
                break;
        }
    }

    @Override
    public void paintOverlay(Graphics graphics) {
        if(this.parentWindow != null) {
            // The parent is painted first so this panel is drawn over it.
            this.parentWindow.paintOverlay(graphics);
        }
        MainGameView.resetClip(graphics);
        GameUi.drawStatusPanel(graphics, this.panelX - 12, this.panelY - 20, this.panelWidth + 24, this.panelHeight + 25, 2);
        // The main player is drawn left of centre by slideOffset, and the second unit mirrors it
        // to the right, so both move apart as the slide advances.
        GameScreen.mainPlayer.drawInfo(graphics, this.panelX + this.panelWidth / 2 - this.slideOffset, this.labelY, 2, true);
        Font.defaultFont.drawText(graphics, GameScreen.mainPlayer.displayName, this.panelX + this.panelWidth / 2 - this.slideOffset, this.labelY - 60, 2);
        if(this.selectedUnit != null) {
            this.selectedUnit.drawInfo(graphics, this.panelX + this.panelWidth / 2 + this.slideOffset, this.labelY, 0, true);
            Font.defaultFont.drawText(graphics, this.selectedUnit.displayName, this.panelX + this.panelWidth / 2 + this.slideOffset, this.labelY - 60, 2);
        } else if(this.slideOffset == this.panelWidth / 4 || this.slideVelocity != 0) {
            graphics.drawImage(GameUi.emptySlotImage, this.panelX + this.panelWidth / 2 + this.slideOffset, this.labelY + 2, 33);
        }

        // The centre image appears only once the portraits are more than 12 apart from centre, so
        // it does not overlap them early in the slide.
        if(this.slideOffset > 12) {
            graphics.drawImage(GameUi.centerImage, this.panelX + this.panelWidth / 2, this.labelY - 24, 3);
        }

        if(this.leftEnabled) {
            graphics.drawImage(GameUi.readyImage, this.panelX + this.panelWidth / 2 - this.slideOffset - 20, this.labelY, 33);
        }

        if(this.rightEnabled) {
            // The right-side image is checked again at draw time; if it is missing, it is reported
            // and skipped rather than drawn.
            if(GameUi.readyImage == null) {
                ErrorHandler.report();
            } else {
                graphics.drawImage(GameUi.readyImage, this.panelX + this.panelWidth / 2 + this.slideOffset + 20, this.labelY, 33);
            }
        }
        int lineY = this.labelY + MainGameView.lineHeight / 2;
        Font.defaultFont.drawText(graphics, GameStrings.pvpPointsLabel + GameScreen.mainPlayer.aliveCount, this.panelX + 10, lineY, 0);
        lineY += MainGameView.lineHeight;
        Font.defaultFont.drawText(graphics, GameStrings.winLossLabel + GameScreen.mainPlayer.counts[0] + "/" + GameScreen.mainPlayer.counts[1], this.panelX + 10, lineY, 0);
        lineY += MainGameView.lineHeight;
        if(this.messageLines != null) {
            for(int i = 0; i < this.messageLines.length; ++i) {
                String msg = this.messageLines[i];
                // animated dots while waiting
                if(this.loading) {
                    // frameCounter % 20 cycles through four phases of five frames each: one, two
                    // or three dots, then none for values 15 to 19.
                    if(MainGameView.frameCounter % 20 < 5) {
                        msg = msg + ".";
                    } else if(MainGameView.frameCounter % 20 < 10) {
                        msg = msg + "..";
                    } else if(MainGameView.frameCounter % 20 < 15) {
                        msg = msg + "...";
                    }
                }

                // The remaining seconds are added only to the last wrapped line, for example "…
                // 12s.".
                if (this.countdown > 0 && i == this.messageLines.length - 1) {
                    msg = msg + " " + (int)this.countdown + "s.";
                }

                Font.defaultFont.drawText(graphics, msg, this.panelX + this.panelWidth / 2, lineY, 2);
                lineY += MainGameView.lineHeight;
            }
        }
        GameHud.drawStatBar(graphics, GameView.halfWidth - GameHud.panelWidth / 2, 0 + GameScreen.menuYOffset, false, 1);
        // Buttons are drawn last, at the positions layoutButtons gave them, so they sit on top of
        // all panel content.
        for(int i = 0; i < this.buttons.size(); ++i) {
            MenuItem2 item = (MenuItem2)this.buttons.get(i);
            item.drawSprite(graphics, item.x, item.y);
        }

    }
}
