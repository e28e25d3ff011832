/*
 * Runs the character creation window, a singleton built around one preview character, currentChar,
 * whose class the user picks from a column of five class portraits. The class can change by
 * tapping a portrait, by two direction keys, or by action 2, and each change reruns
 * applyClassPreset to reset the preview's parts, weapon and powerLevel. headShowList holds one
 * fixed-look OtherPlayer per class 1 to 5 and feeds the portrait column. openChild must run before
 * the window is used, because it swaps in a fresh preview placed above the name field. Action 0
 * sends the typed name and the preview's classId, hairId and headId to Network.createCharacter.
 */
package ui2;

import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.InputField;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuItem2;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.SpriteFrame;
import game.entity.OtherPlayer;
import game.entity.Player;

public class CharCreateScreen extends WindowBase {
    public static CharCreateScreen instance;
    int inputY;
    /**
     * Candidate part ids for pickSkinPart: row classGroup * 4 + slot lists the choices for one
     * slot of one class group, so these 20 rows cover groups 0 to 4 with slots 0 to 3 (head, face,
     * body and legs, in the order applyClassPreset asks for them).
     */
    public static short[][] skinTable = new short[][]{
            new short[]{1, 41},
            new short[]{-1, 2, 42},
            new short[]{3, 43},
            new short[]{44, 4},
            new short[]{45, 24},
            new short[]{-1, 46, 25},
            new short[]{47, 26},
            new short[]{48, 27},
            new short[]{49, 28},
            new short[]{-1, 29, 50},
            new short[]{30, 51},
            new short[]{31, 52},
            new short[]{32, 53},
            new short[]{-1, 33, 58},
            new short[]{34, 55},
            new short[]{35, 56},
            new short[]{36, 57},
            new short[]{-1, 37},
            new short[]{38, 59},
            new short[]{39, 60}
    };
    /**
     * Pixel height of each portrait row, also used as the width of the portrait tap zone.
     */
    int rowSpacing;
    InputField nameField;
    MenuItem2 backButton;
    MenuItem2 nextButton;
    int listX;
    NamedList headShowList;
    OtherPlayer currentChar;

    public CharCreateScreen() {
        headShowList = new NamedList("CreateChar_Screen.vecHeadShow");
        rowSpacing = 30;
        // The name field sits 55 px above the bottom edge and is 80 px wide, centred on the
        // screen.
        inputY = GameView.screenHeight - 55;
        listX = GameView.halfWidth - 40;
        nameField = new InputField(GameView.halfWidth - 40, inputY, 80);
        nameField.setPlaceholder(GameStrings.characterName);
        backButton = new MenuItem2(GameStrings.nextLabel, 0, this);
        nextButton = new MenuItem2(GameStrings.backLabel, 1, this);
        // Phones and tablets place the two buttons in different slots and bind them to different
        // soft-key fields, with the name field's menu on buttonB for phones only.
        if (!MainGameView.isTablet) {
            nextButton = GameUi.placeButton(nextButton, 1);
            backButton = GameUi.placeButton(backButton, 2);
            buttonC = backButton;
            backButton = GameUi.placeButton(backButton, 0);
            buttonB = nameField.menu;
            buttonA = nextButton;
        } else {
            nextButton = GameUi.placeButton(nextButton, 2);
            backButton = GameUi.placeButton(backButton, 1);
            buttonA = backButton;
            buttonB = nextButton;
            buttonD = nextButton;
            buttonF = backButton;
        }
        // The name field starts in editing mode only when MainGameView.canPlay() is true.
        if (MainGameView.canPlay()) nameField.setEditing(true);
        // Builds the portraits for classes 1 to 5 with fixed looks when the list starts empty;
        // currentChar ends up holding the class 5 entry until openChild replaces it.
        if (headShowList.size() == 0) {
            for (int i = 1; i < 6; i++) {
                currentChar = new OtherPlayer((short) 0, (byte) 0, "", 0, 0);
                currentChar.classId = (byte) i;
                currentChar = applyClassPreset(currentChar, false);
                headShowList.add(currentChar);
            }
        }
    }

    public static short pickSkinPart(int classGroup, int slot) {
        // Picks a random entry from row classGroup * 4 + slot, using an index below the length of
        // the group's first row; for example, classGroup 1 and slot 2 read row 6, {47, 26}, at an
        // index below the length of row 4, which is 2.
        return skinTable[classGroup * 4 + slot][GameMath.randomBelow(skinTable[classGroup * 4].length)];
    }

    public static CharCreateScreen getInstance() {
        // Builds the window lazily on first use and hands back the same object afterwards.
        if (instance == null) instance = new CharCreateScreen();
        return instance;
    }

    /** The name LoginScreen2 gives applyClassPreset. */
    public static OtherPlayer createPlayer(OtherPlayer p, boolean includeRandomLooks) {
        return applyClassPreset(p, includeRandomLooks);
    }

    /** The name PacketHandler gives openChild: opens over parent. */
    public void attachTo(WindowBase parent) {
        openChild(parent);
    }

    /**
     * Changes p in place and returns it. Classes 1 to 4 take fixed part ids, or random ones from
     * group classId - 1 when includeRandomLooks is set; classes 5 and 6 always take fixed ids. Any
     * other classId keeps its parts but still gets className when it is in range.
     */
    public static OtherPlayer applyClassPreset(OtherPlayer p, boolean includeRandomLooks) {
        switch (p.classId) {
            case 1:
                p.hairId = 0;
                p.headId = (short) ((!includeRandomLooks) ? 1 : pickSkinPart(0, 0));
                p.faceId = (short) ((!includeRandomLooks) ? -1 : pickSkinPart(0, 1));
                p.bodyId = (short) ((!includeRandomLooks) ? 3 : pickSkinPart(0, 2));
                p.legsId = (short) ((!includeRandomLooks) ? 4 : pickSkinPart(0, 3));
                p.weaponId = -1;
                p.powerLevel = 33;
                break;
            case 2:
                p.hairId = 0;
                p.headId = (short) ((!includeRandomLooks) ? 24 : pickSkinPart(1, 0));
                p.faceId = (short) ((!includeRandomLooks) ? -1 : pickSkinPart(1, 1));
                p.bodyId = (short) ((!includeRandomLooks) ? 26 : pickSkinPart(1, 2));
                p.legsId = (short) ((!includeRandomLooks) ? 27 : pickSkinPart(1, 3));
                p.weaponId = 5;
                p.powerLevel = 15;
                break;
            case 3:
                p.hairId = 0;
                p.headId = (short) ((!includeRandomLooks) ? 28 : pickSkinPart(2, 0));
                p.faceId = (short) ((!includeRandomLooks) ? -1 : pickSkinPart(2, 1));
                p.bodyId = (short) ((!includeRandomLooks) ? 30 : pickSkinPart(2, 2));
                p.legsId = (short) ((!includeRandomLooks) ? 31 : pickSkinPart(2, 3));
                p.weaponId = 180;
                p.powerLevel = 44;
                break;
            case 4:
                p.hairId = 0;
                p.headId = (short) ((!includeRandomLooks) ? 32 : pickSkinPart(3, 0));
                p.faceId = (short) ((!includeRandomLooks) ? -1 : pickSkinPart(3, 1));
                p.bodyId = (short) ((!includeRandomLooks) ? 34 : pickSkinPart(3, 2));
                p.legsId = (short) ((!includeRandomLooks) ? 35 : pickSkinPart(3, 3));
                p.weaponId = 6;
                p.powerLevel = 51;
                break;
            case 5:
                p.hairId = 0;
                p.headId = 36;
                p.faceId = -1;
                p.bodyId = 38;
                p.legsId = 39;
                p.weaponId = 7;
                p.powerLevel = 7;
                break;
            case 6:
                p.hairId = 8;
                p.headId = -1;
                p.faceId = 11;
                p.bodyId = 9;
                p.legsId = 10;
                p.weaponId = -1;
                p.powerLevel = 7;
                break;
        }

        // The className is set only when classId falls inside GameStrings.classNames; otherwise it
        // is left as it was.
        if (p.classId < GameStrings.classNames.length) p.className = GameStrings.classNames[p.classId];
        return p;
    }

    @Override
    public void onCreate() {
        // Reads currentChar, so openChild must already have created the preview.
        nameField.updateScrollOffset();
        currentChar.setTickRate(10);
        if (MainGameView.effectPlayer != null) MainGameView.effectPlayer.stopAll();
    }

    @Override
    public void handleTouch() {
        nameField.onPress();
        // The tap zone is rowSpacing wide and five rows tall, starting at menuYOffset. For
        // example, with rowSpacing 30, a tap 65 px below the offset gives idx 2, which is class 3;
        // idx is capped at 4 for taps on the bottom edge. Clearing tapped keeps super.handleTouch
        // from also acting on this tap.
        if (MainGameView.isTapInside(0, 0 + GameScreen.menuYOffset, rowSpacing, rowSpacing * 5)) {
            int idx = (MainGameView.touchY - GameScreen.menuYOffset) / rowSpacing;
            if (idx > 4) idx = 4;
            currentChar.classId = (byte) (idx + 1);
            currentChar = applyClassPreset(currentChar, false);
            MainGameView.tapped = false;
        }
        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        // The class is read before super.handleKeyLeft runs so the step below starts from the
        // current class. Key 8 steps forward and key 2 steps back.
        int index = currentChar.classId;
        super.handleKeyLeft();
        if (MainGameView.keyActiveFlags[8]) {
            MainGameView.releaseActiveKey(8);
            index++;
        } else if (MainGameView.keyActiveFlags[2]) {
            MainGameView.releaseActiveKey(2);
            index--;
        }

        if (index != currentChar.classId) {
            // Wraps around the five selectable classes: 6 goes to 1 and 0 goes to 5.
            if (index > 5) {
                currentChar.classId = 1;
            } else if (index < 1) {
                currentChar.classId = 5;
            } else {
                currentChar.classId = (byte) index;
            }

            currentChar = applyClassPreset(currentChar, false);
        }
    }

    @Override
    public void openChild(WindowBase child) {
        super.openChild(child);
        // Each opening starts a new preview, centred 10 px above the name field, with a class from
        // GameMath.randomInRange(1, 6), and clears any name typed earlier.
        currentChar = new OtherPlayer((short) 0, (byte) 0, "", GameView.halfWidth, inputY - 10);
        currentChar.classId = (byte) GameMath.randomInRange(1, 6);
        currentChar = applyClassPreset(currentChar, false);
        nameField.setText("");
    }

    @Override
    public boolean hasPendingAction() {
        // When the base window has nothing pending, the next button is activated; the method
        // always reports false.
        boolean res = super.hasPendingAction();
        if (!res && nextButton != null) nextButton.activate();
        return false;
    }

    @Override
    public void resetTabs() {
        MainGameView.pendingMode = 2;
        MainGameView.pendingSub = 2;
    }

    @Override
    public void onTick(int id, int param) {
        // Id 0 comes from the item built with id 0 and, given a non-empty name, sends the creation
        // request; with an empty name it only shows a message. Id 1 goes back, either by reopening
        // the parent over its own parent or by opening the character list at root. Id 2 cycles the
        // class.
        switch (id) {
            case 0:
                if (nameField.getText().length() > 0) {
                    Network.getInstance().createCharacter(nameField.getText(), currentChar.classId, currentChar.hairId, currentChar.headId);
                } else MainGameView.showMessage(GameStrings.characterNameRequired);
                break;
            case 1:
                if (parentWindow != null) parentWindow.openChild(parentWindow.parentWindow);
                else MainGameView.charListScreen.openRoot();
                break;
            case 2:
                // Increments the byte classId in place and wraps past 5 back to 1.
                if (++currentChar.classId > 5) currentChar.classId = 1;
                currentChar = applyClassPreset(currentChar, false);
                break;
        }

        super.onTick(id, param);
    }

    @Override
    public void paintOverlay(Graphics g) {
        // Draws the effect layers back, middle and front, so they sit behind the portraits and the
        // preview.
        if (MainGameView.effectPlayer != null) {
            MainGameView.effectPlayer.drawBack(g);
            MainGameView.effectPlayer.drawMiddle(g);
            MainGameView.effectPlayer.drawFront(g);
        }

        for (int i = 0; i < headShowList.size(); i++) {
            OtherPlayer other = (OtherPlayer) headShowList.get(i);
            boolean selected = other.classId == currentChar.classId;
            // The border sheet is only loaded on the pass that finds it null, so the row handled
            // on that pass gets no border. After that, frame 1 marks the row whose class matches
            // the preview and frame 0 marks the others.
            if (GameUi.sheetA0 == null) GameUi.sheetA0 = new SpriteFrame(GameImage.loadImage("/interface/border.png"), 26, 26);
            else GameUi.sheetA0.drawStrip(selected ? 1 : 0, rowSpacing / 2, rowSpacing / 2 + rowSpacing * i + GameScreen.menuYOffset, 0, 3, g);
            Player.drawAvatar(g, other.hairId, other.headId, other.faceId, 2 + rowSpacing / 2, 37 + rowSpacing / 2 + rowSpacing * i + GameScreen.menuYOffset, 2);
        }

        // Resets the clip before the name field and the preview are drawn, since the portrait
        // column does not limit them.
        MainGameView.resetClip(g);
        nameField.paint(g);
        currentChar.drawFrame(g, currentChar.frameIndex);
        currentChar.drawAvatarAt(g, currentChar.frameIndex, currentChar.poseIndex, 0, true);
        if (currentChar.bubble != null) currentChar.bubble.paintOverlay(g);

        super.paintOverlay(g);
    }
}
