/*
 * Runs the character selection screen, with up to three slots holding the shared characters list,
 * a bobbing boat as the boarding cursor, and touch and key input that drive a pick flow. onCreate
 * advances every character's animation state machine and the scroll bob each time it runs.
 * paintOverlay draws the slots, the boat and the selection marker from the same state. Picking
 * goes through modeState: in 0 the first select chooses the main character, which animates, walks
 * and hops onto the boat; in 1 a companion may be chosen; in 2 it animates before the pick is
 * sent. Delete mode swaps the buttons so that select deletes instead of picks. onTick handles
 * every button by its type code.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SysUtil;
import app.data.EffectPlayer;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.SpriteFrame;
import game.entity.Boat;
import game.entity.OtherPlayer;
import game.entity.Player;

/**
 * Screen object that keeps per-screen animation and button state, while the character list, the
 * picked slot and delete mode live in static fields.
 */
public class CharListScreen extends WindowBase {

    /**
     * Bob offset that updateScroll moves by 4 each update between -52 and 4; callers divide it by
     * 10, giving a pixel bob of -5 to 0.
     */
    int scrollOffset;
    byte modeState = 0; // 0 = picking, 1 = switching, 2 = pick animating
    /**
     * Tablet-only per-character delete buttons; rebuildButtons refills it, handleTouch polls it
     * and paintOverlay draws it.
     */
    NamedList slotButtons = new NamedList("ListChar_Screen.vecDelButton");

    /**
     * Filled by openRoot as [slot][0] = x and [slot][1] = y: slot 0 in the centre, slots 1 and 2
     * 60 px to the left and right and 10 px lower. handleTouch and paintOverlay read it, so
     * openRoot must run first.
     */
    public int[][] slotPositions;
    /**
     * Entry i is drawn and hit-tested in slot i; openRoot indexes slotPositions by it, so it can
     * hold at most three characters.
     */
    public static NamedList characters = new NamedList("ListChar_Screen.vecListChar");
    /**
     * Slot of the main character, set on the first select; modeState 1 navigation uses it to skip
     * that slot.
     */
    public static byte pickedSlot = -1;
    /**
     * Id of the main character, sent as the first argument of every sendPick call.
     */
    public static short pickedId = 0;
    public static boolean deleteMode = false;

    /**
     * selectButton has type 0, backButton type 1, cancelButton (delete label) type 2, and
     * deleteButton (enterGame label) type 5, the type that sends the pick without a partner;
     * onTick branches on these numbers.
     */
    MenuItem2 selectButton;
    MenuItem2 backButton;
    MenuItem2 cancelButton;
    MenuItem2 deleteButton;

    /**
     * Counts updates; every 100th update refreshes the status label of one slot.
     */
    int tickCounter = 0;
    /**
     * Boat the picked character walks to and boards, placed at four sevenths of the screen width
     * and 105 px above the bottom; with a width of 480 that is x = 68 * 4 = 272.
     */
    Boat cursor;
    /**
     * Both blink fields are static, so each instance shares one ping-pong frame index for the
     * selection marker.
     */
    static int blinkCounter = 0;
    static boolean blinkRising = true;

    int selectedIndex = 0;

    /**
     * Creates the screen once and keeps it in MainGameView.charListScreen, so later calls return
     * the same object.
     */
    public static CharListScreen getInstance() {
        if (MainGameView.charListScreen == null) {
            MainGameView.charListScreen = new CharListScreen();
        }
        return MainGameView.charListScreen;
    }

    /**
     * Touch box of a slot: with x centred on the slot and y running from 70 px above it to 10 px
     * below it, slot x 240 covers x 220 to 260.
     */
    int slotWidth = 40;
    int slotHeight = 80;

    public CharListScreen() {
        this.cursor = new Boat((short) 0, ((GameView.screenWidth / 7) * 4),
                GameView.screenHeight - 105, 0, (byte) 2);
    }

    /**
     * Per-update step: bobs the boat, ticks effects, refreshes one slot's label, runs each
     * character's state machine (0 idle, 2 pick animation, 1 walking, 5 hop) and fixes
     * selectedIndex while a companion is chosen.
     */
    @Override
    public void onCreate() {
        LoginScreen2.approachScroll(LoginScreen2.defaultScrollY);
        // Sorting reorders the list, and with it which character sits in which slot.
        if (characters.size() > 1) {
            GameMath.sortByKey(characters);
        }
        // Re-places the boat each update with the current bob offset, so it rises and falls with
        // scrollOffset.
        this.cursor.respawn(((GameView.screenWidth / 7) * 4), GameView.screenHeight - 105, scrollOffset / 10, (byte) this.cursor.animType);
        updateScroll();
        if (MainGameView.effectPlayer != null) {
            MainGameView.effectPlayer.tick();
        }
        if (this.tickCounter % 100 == 0) {
            // Cycles the slot index 0, 1, 2; at tickCounter 200 it is slot 2.
            int idx = (this.tickCounter / 100) % 3;
            if (idx < CharListScreen.characters.size()) {
                OtherPlayer player = (OtherPlayer) CharListScreen.characters.get(idx);
                if (player.kind == 1) {
                    player.label = GameStrings.characterDeletedAfter + " " + GameMath.formatDuration((int) player.extraValue);
                } else {
                    if (player.kind == 2) {
                        player.label = GameStrings.characterLockedUntil + " " + GameMath.formatDuration((int) player.extraValue);
                    } else {
                        // A character with no timer skips ahead: at 100 this becomes 190, so after
                        // the increment below the next check comes about 10 updates later rather
                        // than 100.
                        this.tickCounter += 90;
                    }
                }
            }
        }

        for (int i = 0; i < CharListScreen.characters.size(); i++) {
            OtherPlayer player = (OtherPlayer) CharListScreen.characters.get(i);
            // Keeps the previous y before advance and the movement below change it.
            player.prevY = player.y;
            player.advance(14);
            player.updateAnim();
            player.stateTime++;

            if (player.state == 0) {
                if (player.stateTime > player.idleFrames.length - 1) {
                    player.stateTime = 0;
                }
                player.frame = player.idleFrames[player.stateTime];
            } else if (player.state == 2) {
                // frameSequence runs 15 updates; after it the character starts walking to a point
                // 10 px left of and 24 px below the boat.
                if (player.stateTime > this.frameSequence.length - 1) {
                    player.stateTime = 0;
                    player.state = 1;
                    player.targetX = this.cursor.x - 10;
                    player.targetY = this.cursor.y + 24;
                    // When a companion's animation ends (modeState 2) the select button is
                    // activated; onTick's type 0 branch in modeState 2 is the one that sends the
                    // pick with that companion.
                    if (this.modeState == 2) {
                        this.selectButton.activate();
                    }
                } else {
                    player.frame = this.frameSequence[player.stateTime];
                }
            } else if (player.state == 1) {
                if (player.stateTime > player.walkFrames.length - 1) {
                    player.stateTime = 0;
                }
                player.frame = player.walkFrames[player.stateTime];
                player.x += player.dx;
                player.y += player.dy;
                int dist = Player.distance(player.x, player.y, player.targetX, player.targetY);
                // Within 12 px the walk stops and a hop starts. Each hop step covers a sixth of
                // the remaining gap: to 10 px left of the boat for the main character (modeState
                // 1), or 30 px left and 2 px up for a companion.
                if (dist < 12) {
                    player.dx = 0;
                    player.dy = 0;
                    player.state = 5;
                    if (this.modeState == 1) {
                        player.dx = (this.cursor.x - 10 - player.x) / 6;
                        player.dy = (this.cursor.y - player.y) / 6;
                    } else {
                        player.dx = (this.cursor.x - 30 - player.x) / 6;
                        player.dy = (this.cursor.y - 2 - player.y) / 6;
                    }
                    player.stateTime = 0;
                    player.facing = 2;
                    player.animType = 2;
                } else {
                    player.resetState();
                }
            } else if (player.state == 5) {
                player.x += player.dx;
                player.y += player.dy;
                player.frame = 60;
                // stateTime is already incremented, so the hop heights run 10, 12, 12, 7 for
                // stateTime 1 to 4, and stateTime 5 lands at 0.
                if (player.stateTime < 2) {
                    player.yOffset = (player.stateTime + 1) * 5;
                } else if (player.stateTime != 2 && player.stateTime != 3) {
                    if (player.yOffset > 3) {
                        player.yOffset = 12 - ((player.stateTime - 3) * 5);
                    }
                } else {
                    player.yOffset = 12;
                }
                if (player.stateTime == 5) {
                    player.yOffset = 0;
                    player.state = 0;
                    player.dx = 0;
                    player.dy = 0;
                    // The main character snaps onto the boat, hides the separate boat and keeps it
                    // in player.boat so paintOverlay draws them together; the snap removes any
                    // rounding left by the divided steps.
                    if (this.modeState == 1) {
                        player.x = this.cursor.x - 10;
                        player.y = this.cursor.y;
                        this.cursor.visible = false;
                        player.boat = this.cursor;
                        if (CharListScreen.characters.size() > 1) {
                            player.label = GameStrings.chooseCompanion;
                        }
                    } else {
                        player.x = this.cursor.x - 30;
                        player.y = this.cursor.y - 2;
                    }
                    // With only one character no companion step exists, so landing itself sends
                    // the pick and the command 3.
                    if (CharListScreen.characters.size() == 1) {
                        Network.getSender().sendPick(pickedId, (byte) 0, player.id);
                        Network.getSender().sendCommand((byte) 3);
                        MainGameView.showNotice(GameStrings.confirmText, false);
                    }
                    // Leaves the character loop, so characters after the one landing are not
                    // updated this time.
                    break;
                }

            }
        }

        this.tickCounter++;

        if (this.modeState == 1 && CharListScreen.characters.size() > 1) {
            // skip past the already picked slot or an index out of range
            if (this.selectedIndex < 0 || this.selectedIndex >= CharListScreen.characters.size()
                    || this.selectedIndex == pickedSlot) {
                this.selectedIndex++;
                if (this.selectedIndex >= CharListScreen.characters.size()) {
                    this.selectedIndex = 0;
                }
            }
        }
    }

    /**
     * Pick animation frames: frame 8 three times, frame 9 three times, then frame 10 nine times.
     */
    int[] frameSequence = new int[]{8, 8, 8, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10};

    /**
     * About one update in 40 picks a random direction; the bounds then force a turn, so from 0 the
     * offset climbs to at most 4 and falls to at most -52 before reversing.
     */
    private void updateScroll() {
        if (GameMath.randomBelow(40) == 0) {
            if (GameMath.randomBelow(2) == 0) {
                this.scrollStep = 4;
            } else {
                this.scrollStep = -4;
            }
        }
        if (this.scrollOffset > 0 && this.scrollStep > 0) {
            this.scrollStep = -4;
        } else if (this.scrollOffset < -50 && this.scrollStep < 0) {
            this.scrollStep = 4;
        }

        this.scrollOffset += this.scrollStep;
    }

    int scrollStep = +4;

    /**
     * Ignores input while a companion animates. A tap on a slot selects it: in delete mode only
     * occupied slots count; otherwise slots up to characters.size() count, so with one character
     * slots 0 and 1 react (slot 1 opens creation) but slot 2 does not.
     */
    @Override
    public void handleTouch() {
        if (this.modeState == 2) {
            return;
        }
        if (MainGameView.tapped) {
            for (int i = 0; i < this.slotPositions.length; i++) {
                if (MainGameView.isTouchInside(
                        this.slotPositions[i][0] - this.slotWidth / 2,
                        (this.slotPositions[i][1] - this.slotHeight) + 10, this.slotWidth, this.slotHeight)) {
                    if (deleteMode) {
                        if (i < CharListScreen.characters.size()) {
                            this.selectedIndex = i;
                            this.cancelButton.activate();
                        }
                    } else if (i <= CharListScreen.characters.size()) {
                        this.selectedIndex = i;
                        this.selectButton.activate();
                    }
                    // Clears the tap so nothing else handles it again.
                    MainGameView.tapped = false;
                    break;
                }
            }
        }

        // Per-slot delete buttons are polled even when a slot tap was handled.
        for (int i = 0; i < this.slotButtons.size(); i++) {
            ((MenuItem2) this.slotButtons.get(i)).checkTouch();
        }
        super.handleTouch();
    }

    /**
     * Direction 0 cycles 0, 1, 2 and direction 2 cycles 0, 2, 1. With at most one character the
     * guards only allow a move between slots 0 and 1. In modeState 1 the picked side slot is
     * skipped by jumping straight across it.
     */
    @Override
    public void handleKeyLeft() {
        if (this.modeState == 2) {
            return;
        }
        if (MainGameView.isDirectionPressed(0)) {
            if (this.modeState == 1 && CharListScreen.pickedSlot == 1) {
                if (this.selectedIndex == 2) {
                    this.selectedIndex = 0;
                }
            } else if (this.selectedIndex == 0 || CharListScreen.characters.size() > 1) {
                if (this.selectedIndex == 0) {
                    this.selectedIndex = 1;
                } else if (this.selectedIndex == 1) {
                    this.selectedIndex = 2;
                } else if (this.selectedIndex == 2) {
                    this.selectedIndex = 0;
                }
            }
            MainGameView.releaseActionKeys(0);
        } else if (MainGameView.isDirectionPressed(2)) {
            if (this.modeState == 1 && CharListScreen.pickedSlot == 0) {
                if (this.selectedIndex == 1) {
                    this.selectedIndex = 2;
                }
            } else if (this.selectedIndex == 1 || CharListScreen.characters.size() > 1) {
                if (this.selectedIndex == 0) {
                    this.selectedIndex = 2;
                } else if (this.selectedIndex == 1) {
                    this.selectedIndex = 0;
                } else if (this.selectedIndex == 2) {
                    this.selectedIndex = 1;
                }
            }
            MainGameView.releaseActionKeys(2);
        }
        // In delete mode the bound drops to the last occupied slot, e.g. 1 with two characters.
        int maxIdx = 2;
        if (deleteMode) {
            maxIdx = CharListScreen.characters.size() - 1;
        }
        this.selectedIndex = GameUi.clampIndex(this.selectedIndex, maxIdx, true);
        super.handleKeyLeft();
    }

    @Override
    public void openRoot() {
        this.buttonC = null;
        this.buttonA = null;
        this.buttonB = null;
        this.buttonD = null;
        this.modeState = 0;
        CharListScreen.deleteMode = false;
        this.tickCounter = 0;
        this.slotPositions = SysUtil.newGrid(3, 2);
        this.slotPositions[0][0] = GameView.halfWidth;
        this.slotPositions[0][1] = GameView.screenHeight - 50;
        this.slotPositions[1][0] = GameView.halfWidth - 60;
        this.slotPositions[1][1] = GameView.screenHeight - 40;
        this.slotPositions[2][0] = GameView.halfWidth + 60;
        this.slotPositions[2][1] = GameView.screenHeight - 40;
        // The back, cancel and delete buttons must exist before rebuildButtons, which wires
        // buttonA and buttonB to them.
        this.selectButton = new MenuItem2(GameStrings.selectText,
                0, this);
        this.backButton = new MenuItem2(GameStrings.backLabel,
                1, this);
        this.backButton = GameUi.placeButton(this.backButton,
                1);

        this.deleteButton = new MenuItem2(GameStrings.enterGame,
                5, this);
        this.deleteButton = GameUi.placeButton(this.deleteButton,
                0);
        // On non-tablets the enterGame button is placed again with position 2 after position 0.
        if (!MainGameView.isTablet) {
            this.deleteButton = GameUi.placeButton(this.deleteButton,
                    2);
        }

        this.cancelButton = new MenuItem2(GameStrings.delete,
                2, this);
        this.cancelButton = GameUi.placeButton(this.cancelButton,
                2);

        this.rebuildButtons();
        for (int i = 0; i < CharListScreen.characters.size(); i++) {
            OtherPlayer player = (OtherPlayer) CharListScreen.characters
                    .get(i);
            player.x = this.slotPositions[i][0];
            player.y = this.slotPositions[i][1];
        }

        GameScreen.selectedPlayer = null;
        if (MainGameView.effectPlayer == null) {
            MainGameView.effectPlayer = new EffectPlayer();
        }
        // currentScreen is still the screen being left here, since super.openRoot runs later;
        // effects are reset unless arriving from the game screen or the creation screen.
        if (MainGameView.currentScreen != MainGameView.gameScreen) {
            if (MainGameView.currentScreen != CharCreateScreen.getInstance()) {
                MainGameView.effectPlayer.reset();
            }
        }
        // Only a return from the game screen puts the selection back on the centre slot.
        if (MainGameView.currentScreen == MainGameView.gameScreen) {
            this.selectedIndex = 0;
        }
        this.cursor.visible = true;
        if (ErrorHandler.missingReports != 0) {
            ErrorHandler.missingReports = 0;
            ErrorHandler.reset();
        }
        super.openRoot();
        MainGameView.resetInput();
    }

    @Override
    public boolean hasPendingAction() {
        // When the parent reports nothing pending, the back button is activated; this method
        // always returns false.
        if (!super.hasPendingAction()) {
            if (this.backButton != null) {
                this.backButton.activate();
            }
        }
        return false;
    }

    @Override
    public void resetTabs() {
        MainGameView.leftMode = 2;
        MainGameView.rightMode = 2;
    }

    /**
     * A one-frame cursor image bobs up by 0 to 4 px with frameCounter. Otherwise the strip frame
     * ping-pongs, moving one step every third frame; with 4 frames it runs 0, 1, 2, 3, then back
     * down to 0.
     */
    public void drawCursor(Graphics g, int x, int y) {
        SpriteFrame sf = GameUi.cursorFrames;
        if (sf.frameCount == 1) {
            g.drawImage(sf.image, x, y - MainGameView.frameCounter % 5,
                    3);
        } else {
            if (blinkRising) {
                if (MainGameView.frameCounter % 3 == 0) {
                    blinkCounter++;
                }
                if (blinkCounter >= GameUi.cursorFrames.frameCount - 1) {
                    blinkRising = false;
                }
            } else {
                if (MainGameView.frameCounter % 3 == 0) {
                    blinkCounter--;
                }
                if (blinkCounter <= 0) {
                    blinkRising = true;
                }
            }
            GameUi.cursorFrames.drawStrip(blinkCounter, x, y - 3, 0,
                    3, g);
        }
    }

    /**
     * Rebuilds the soft keys for the current mode: buttonC is set only while canPlay() is true. In
     * modeState 1 with a single character, and in modeState 2, all are cleared, since the pick is
     * sent without another press.
     */
    public void rebuildButtons() {
        this.slotButtons.clear();
        // In delete mode the centre button deletes and the select slot leaves delete mode. On tablets each
        // character also gets its own type 4 button 92 px above it, carrying its slot index.
        if (CharListScreen.deleteMode) {
            if (MainGameView.canPlay()) {
                this.buttonC = new MenuItem2(
                        GameStrings.deleteCharacter, 2, this);
            }
            this.selectButton = new MenuItem2(GameStrings.cancelLabel,
                    0, this);
            this.selectButton = GameUi.placeButton(this.selectButton,
                    2);
            this.buttonB = this.selectButton;
            this.buttonA = this.backButton;
            if (MainGameView.isTablet) {
                for (int i = 0; i < CharListScreen.characters.size(); i++) {
                    OtherPlayer player = (OtherPlayer) CharListScreen.characters
                            .get(i);
                    MenuItem2 button = new MenuItem2(GameStrings.delete,
                            4, i, this);
                    button.setBounds(player.x, player.y - 92, null, button.name);
                    button.shrink = 3;
                    this.slotButtons.add(button);
                }
            }
        } else {
            if (this.modeState == 0) {
                this.selectButton = new MenuItem2(GameStrings.selectText,
                        0, this);
                if (MainGameView.canPlay()) {
                    this.buttonC = this.selectButton;
                }
                this.buttonB = this.cancelButton;
            } else if (this.modeState == 1) {
                if (CharListScreen.characters.size() > 1) {
                    this.selectButton = new MenuItem2(GameStrings.chooseSupport,
                            0, this);
                    if (MainGameView.canPlay()) {
                        this.buttonC = this.selectButton;
                    }
                    this.buttonA = null;
                    this.buttonB = this.deleteButton;
                } else {
                    this.buttonC = null;
                    this.buttonA = null;
                    this.buttonB = null;
                }
            } else if (this.modeState == 2) {
                this.buttonC = null;
                this.buttonA = null;
                this.buttonB = null;
            }
        }
    }

    @Override
    public void onTick(int type, int param) {
        if (type == 0) { // select
            // In delete mode select leaves delete mode instead of picking.
            if (CharListScreen.deleteMode) {
                CharListScreen.deleteMode = false;
                this.rebuildButtons();
            } else {
                // A selected slot past the last character is empty, so it opens the creation
                // screen as a child of this one.
                if (this.selectedIndex > CharListScreen.characters.size() - 1) {
                    CharCreateScreen.getInstance().openChild(this);
                } else {
                    OtherPlayer player = (OtherPlayer) CharListScreen.characters
                            .get(this.selectedIndex);
                    // A character with kind 1 is not picked; action 1 is sent for it, while type 4
                    // sends action 0.
                    if (player.kind == 1) {
                        Network.getSender().sendAction((byte) 1,
                                player.id);
                    } else if (this.modeState == 0) {
                        // The first select records the main character and starts its pick
                        // animation; modeState 1 then offers a companion.
                        CharListScreen.pickedSlot = (byte) this.selectedIndex;
                        CharListScreen.pickedId = player.id;
                        player.state = 2;
                        player.stateTime = 0;
                        this.modeState = 1;
                        this.rebuildButtons();
                    } else if (this.modeState == 1) {
                        // The main character cannot also be chosen as its own companion.
                        if (player.id != CharListScreen.pickedId) {
                            player.state = 2;
                            player.stateTime = 0;
                            this.modeState = 2;
                            player.label = GameStrings.supportReady;
                        }
                    } else if (this.modeState == 2) {
                        // Flag 1 in sendPick goes with a companion id; type 5 and the
                        // single-character landing send flag 0.
                        Network.getSender().sendPick(CharListScreen.pickedId,
                                (byte) 1, player.id);
                        Network.getSender().sendCommand((byte) 3);
                        MainGameView.showNotice(GameStrings.confirmText, false);
                        WindowBase.normalCursor.setTarget(
                                WindowBase.normalCursor.posX,
                                WindowBase.normalCursor.posY);
                    }
                }
            }
        } else if (type == 1) { // back
            MainGameView.gameScreen.openRoot();
        } else if (type == 2) { // cancel
            if (CharListScreen.deleteMode) {
                // On tablets deletion goes through the per-character type 4 buttons; here the
                // cancel key deletes the selected slot.
                if (!MainGameView.isTablet) {
                    this.onTick(4, this.selectedIndex);
                }
            } else {
                // The dialog's Ok button has type 3, which turns on delete mode.
                MainGameView.showDialog(GameStrings.askDeleteCharacterMode,
                        new MenuItem2("Ok", 3, this), true);
            }
        } else if (type == 3) { // enter delete mode
            CharListScreen.deleteMode = true;
            this.rebuildButtons();
            MainGameView.resetAllScreens();

        } else if (type == 4) { // delete the character in slot param
            // selectedIndex takes param before the range check, so an out-of-range param still
            // moves the selection.
            this.selectedIndex = param;
            if (param < 0 || param >= CharListScreen.characters.size()) {
                return;
            }
            OtherPlayer player = (OtherPlayer) CharListScreen.characters
                    .get(this.selectedIndex);
            Network.getSender().sendAction((byte) 0, player.id);
            MainGameView.showNotice(GameStrings.confirmText, true);

        } else if (type == 5) { // confirm pick without a partner
            Network.getSender().sendPick(CharListScreen.pickedId, (byte) 0,
                    (short) 0);
            Network.getSender().sendCommand((byte) 3);
            WindowBase.normalCursor.setTarget(WindowBase.normalCursor.posX,
                    WindowBase.normalCursor.posY);

        }
        super.onTick(type, param);
    }

    @Override
    public void paintOverlay(Graphics g) {

        // Any exception from effect drawing is swallowed so the rest of the screen still draws.
        try {
            if (MainGameView.effectPlayer != null) {
                MainGameView.effectPlayer.drawBack(g);
                MainGameView.effectPlayer.drawFront(g);
            }
        } catch (Exception e) {
        }
        LoginScreen2.drawHighlight(g, GameView.halfWidth);
        for (int i = 0; i < this.slotButtons.size(); i++) {
            MenuItem2 btn = (MenuItem2) this.slotButtons.get(i);
            btn.drawSprite(g, btn.x, btn.y);
        }

        if (this.cursor.visible) {
            this.cursor.drawShots(g);
            this.cursor.drawTargetMarker(g);
            this.cursor.drawBoatBody(g, MainGameView.normalFace);
        }
        for (int i = 0; i < 3; i++) {

            if (i < CharListScreen.characters.size()) {
                OtherPlayer player = (OtherPlayer) CharListScreen.characters
                        .get(i);
                player.drawShadow(g, player.x);
                if (player.boat != null) {
                    player.boat.drawShots(g);
                    player.boat.drawTargetMarker(g);
                    // A boarded character is drawn with the same scrollOffset / 10 bob as the
                    // boat; one still hopping is lifted by yOffset.
                    player.drawFrame(g, player.x, player.y
                                    - (this.scrollOffset / 10), player.facing,
                            player.frame);
                    player.boat.drawBoatBody(g, MainGameView.normalFace);
                } else {
                    player.drawFrame(g, player.x, player.y - player.yOffset,
                            player.facing, player.frame);
                }
            } else {
                if (!deleteMode) {
                    g.drawImage(Player.shadowImage,
                            this.slotPositions[i][0] + 1,
                            this.slotPositions[i][1],
                            3);
                    // The creation badge shows on slots 0 and 1, and on slot 2 only when two
                    // characters fill the others.
                    if (i < 2 || CharListScreen.characters.size() > 1) {
                        GameUi.drawBadge(g,
                                this.slotPositions[i][0] - 18,
                                this.slotPositions[i][1] - 32, 36, 16, (byte) 1, 4);
                        Font.defaultFont.drawText(g, GameStrings.create,
                                this.slotPositions[i][0],
                                this.slotPositions[i][1] - 30, 2);
                    }
                }
            }
            // The marker sits 52 px above the slot and only appears while canPlay() is true;
            // delete mode uses the delete cursor image.
            if (i == this.selectedIndex) {
                if (MainGameView.canPlay()) {
                    if (deleteMode) {
                        g.drawImage(GameUi.deleteCursorImage, this.slotPositions[i][0],
                                this.slotPositions[i][1] - 52, 3);
                    } else {
                        drawCursor(g, this.slotPositions[i][0], this.slotPositions[i][1] - 52);
                    }
                }
            }
        }

        if (MainGameView.effectPlayer != null) {
            MainGameView.effectPlayer.drawOverlay(g);
        }
        for (int i = 0; i < CharListScreen.characters.size(); i++) {
            if (i < characters.size()) {
                OtherPlayer player = (OtherPlayer) CharListScreen.characters
                        .get(i);
                // Base frame for body and label: 6 for kind 1, 3 for kind 2, 0 for others.
                byte baseFrame = 0;
                if (player.kind == 1) {
                    baseFrame = 6;
                } else if (player.kind == 2) {
                    baseFrame = 3;
                }
                player.drawBody(g, baseFrame, -1);
                player.drawOverlay(g, baseFrame);
                if (player.bubble != null) {
                    player.bubble.paintOverlay(g);
                }
            }
        }
        if (this.buttonB != null) {
            this.buttonB.drawSprite(g, this.buttonB.x,
                    this.buttonB.y);
        }
    }
}
