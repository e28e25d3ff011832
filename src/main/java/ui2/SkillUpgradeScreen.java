/*
 * Shows the skills that can be enhanced in a scrollable column, with two upgrade slot positions
 * and the buttons beside it. The constructor computes panel geometry, keeps only entries of
 * AutoPlayer.skillList with kind 1 and slotLevel >= 0, and places the buttons differently on
 * tablets. Touch and up/down keys set selectedIndex, and refreshSelection restarts the name
 * marquee; action 0 sends a request for the selected skill, and action 1 sends one for the item in
 * upgrade slot 0. onCreate advances the scroll bar, effects and marquee each frame, and
 * finishUpgrade copies new stat values into the displayed list.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SysUtil;
import app.anim.Camera;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MarqueeText;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.MainItem;

public class SkillUpgradeScreen
extends ScreenUpgrade {
    public static SkillUpgradeScreen current;
    /**
     * Filtered subset of AutoPlayer.skillList; row i on screen is element i, so it drives hit
     * testing, key navigation and drawing.
     */
    NamedList skillList = new NamedList("ScreenUpgradeSkillDevil.vecSkill");
    /**
     * Pixel height of one row, shared by the layout, the touch row calculation, the scroll target
     * and the highlight.
     */
    int rowHeight = 34;
    int marginX = 5;
    /**
     * Replaced in the constructor by one whose width is gridWidth - rowHeight - 10 = 145 - 34 - 10
     * = 101px of name text.
     */
    MarqueeText scrollState = new MarqueeText(0);

    /**
     * The panel is 290x180 but shrinks to fit the screen; with screenHeight 200 and fontSize 12,
     * panelHeight becomes 176. The panel is centred, 5px lower than exact centre.
     */
    public SkillUpgradeScreen() {
        this.screenMode = 9;
        this.titleText = GameStrings.skillEnhance;
        this.phase = 0;
        this.padding = 10;
        this.panelWidth = 290;
        this.panelHeight = 180;
        this.gridWidth = 145;
        this.gridHeight = 150;
        this.cellSize = 24;
        if (MainGameView.isTablet) {
            this.cellSize = 28;
        }
        if (this.panelWidth > GameView.screenWidth) {
            this.panelWidth = GameView.screenWidth;
        }
        if (this.panelHeight > GameView.screenHeight - MainGameView.fontSize * 2) {
            this.panelHeight = GameView.screenHeight - MainGameView.fontSize * 2;
        }
        this.panelX = GameView.halfWidth - this.panelWidth / 2;
        this.panelY = GameView.halfHeight - this.panelHeight / 2 + 5;
        this.gridX = this.panelX + 5;
        this.gridY = this.panelY + 20;
        this.titleX = this.gridX + this.gridWidth + 4;
        this.skillList.clear();
        int index = 0;
        while (index < AutoPlayer.skillList.size()) {
            Companion skill = (Companion)AutoPlayer.skillList.get(index);
            if (skill.slotLevel >= 0 && skill.kind == 1) {
                this.skillList.add(skill);
            }
            ++index;
        }
        // contentHeight - gridHeight + 10 goes to the scroll bar; for example 6 skills give 204 -
        // 150 + 10 = 64.
        int contentHeight = this.skillList.size() * this.rowHeight;
        this.scrollBar = new Fighter(this.panelX, this.panelY + 30, this.panelWidth, this.gridHeight, 0, 0, contentHeight - this.gridHeight + 10, true);
        this.closeButton = new MenuItem2(GameStrings.closeLabel, -1, this);
        this.actionButton = new MenuItem2(GameStrings.enhance, 0, this);
        this.confirmButton = new MenuItem2(GameStrings.labelConfirm, 1, this);
        // On tablets the buttons get positions and go into buttonList for touch; otherwise they
        // are bound to the soft-key slots A/B/C.
        if (MainGameView.isTablet) {
            int buttonX = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 2;
            this.confirmButton.setBounds(buttonX + this.cellSize / 2, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, this.confirmButton.name);
            this.closeButton.setBounds(this.panelX + this.panelWidth - 15, this.panelY - 15 + 10 + 8, MenuPanel.arrowButtonA, "");
            this.actionButton = GameUi.placeButton(this.actionButton, 1);
            this.buttonList.add(this.closeButton);
            this.buttonList.add(this.confirmButton);
            this.buttonList.add(this.actionButton);
            if (MainGameView.canPlay()) {
                this.buttonD = this.closeButton;
                this.buttonE = this.actionButton;
                this.buttonF = this.confirmButton;
            }
        } else {
            this.buttonB = this.closeButton;
            this.buttonA = this.actionButton;
            this.buttonC = this.confirmButton;
        }
        // With panelWidth 290, (290 - 30 - 145) / 6 = 19, so slot 0 is at panelX + 164 and slot 1
        // is 19 * 4 = 76px further right; both are vertically centred in the panel.
        int slotX = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 6;
        int slotY = this.panelY + this.panelHeight / 2 - this.cellSize / 2;
        this.slotPositions = SysUtil.newGrid(2, 2);
        this.slotPositions[0][0] = slotX;
        this.slotPositions[0][1] = slotY;
        this.slotPositions[1][0] = slotX + (this.panelWidth - this.padding * 3 - this.gridWidth) / 6 * 4;
        this.slotPositions[1][1] = slotY;
        this.scrollState = new MarqueeText(this.gridWidth - this.rowHeight - 10);
        // upgradeSlots is static and gets one entry per slot position (2 here).
        this.allocateSelection();
    }

    /**
     * Draws the rows in list coordinates, after drawDetailPanel has set the clip and translation.
     * Only rows from firstRow to lastRow are drawn; with displayHealth 100, firstRow is 100 / 34 -
     * 1 = 1 and lastRow is 150 / 34 + 2 + 1 = 7.
     */
    private void drawRows(Graphics graphics) {
        int firstRow = this.scrollBar.displayHealth / this.rowHeight - 1;
        int lastRow = this.gridHeight / this.rowHeight + 2 + firstRow;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
            this.drawSelectionHighlight(graphics);
        }
        int rowY = 0;
        int index = 0;
        while (index < this.skillList.size()) {
            // only rows near the visible scroll window are drawn
            if (index >= firstRow && index <= lastRow) {
                Companion skill = (Companion)this.skillList.get(index);
                String string = skill.name;
                skill.drawCell(graphics, this.rowHeight / 2 + this.marginX, this.rowHeight / 2 + rowY);
                // Only the first row gets a top border; every row gets a bottom border, so
                // adjacent rows share one line.
                if (index == 0) {
                    graphics.setColor(-2243683);
                    graphics.fillRect(this.marginX + 1, rowY - 1, this.gridWidth - 1, 2);
                    graphics.fillRect(this.marginX + 1 + this.gridWidth - 1, rowY, 1, 2);
                }
                graphics.setColor(-2243683);
                graphics.fillRect(this.marginX + 1, rowY + this.rowHeight - 1, this.gridWidth - 1, 2);
                graphics.fillRect(this.marginX + 1 + this.gridWidth - 1, rowY + this.rowHeight, 1, 2);
                // The selected row's name scrolls inside a clip limited to the text area.
                // drawDetailPanel is called afterwards so the clip no longer stays that narrow.
                if (this.selectedIndex == index && this.scrollState.scrolling) {
                    graphics.setClipRect(this.marginX + this.rowHeight + this.marginX, rowY, this.scrollState.width, this.rowHeight);
                    Font.nameFont.drawText(graphics, string, this.rowHeight + this.marginX + this.marginX - this.scrollState.offset, this.marginX / 2 + rowY + 1, 0);
                    this.drawDetailPanel(graphics);
                } else {
                    Font.nameFont.drawText(graphics, string, this.rowHeight + this.marginX + this.marginX, this.marginX / 2 + rowY + 1, 0);
                }
                // The second text line shows hasStar and mainFlagA, the latter as a percentage.
                Font.smallFont.drawText(graphics, GameStrings.skillStatLabel + (int)skill.hasStar + " + " + (int)skill.mainFlagA + "%", this.rowHeight + this.marginX + this.marginX, this.marginX / 2 + rowY + MainGameView.lineHeight + 1, 0);
            }
            rowY += this.rowHeight;
            ++index;
        }
    }

    @Override
    public void updateUpgradeSequence() {
        this.refreshUpgradeSlots();
    }

    /**
     * Does nothing when slot 0 is empty or its subId is not in AutoPlayer.skillList. Otherwise it
     * copies hasStar and mainFlagA into the entry of the displayed list with the same subId.
     */
    @Override
    public void finishUpgrade() {
        MainItem entry;
        if (ScreenUpgrade.upgradeSlots[0] == null) {
            return;
        }
        MainItem match = null;
        int index = 0;
        while (index < AutoPlayer.skillList.size()) {
            entry = (Companion)AutoPlayer.skillList.get(index);
            if (entry.subId == ScreenUpgrade.upgradeSlots[0].subId) {
                match = entry;
                break;
            }
            ++index;
        }
        if (match == null) {
            return;
        }
        index = 0;
        while (index < this.skillList.size()) {
            entry = (Companion)this.skillList.get(index);
            if (entry.subId == ScreenUpgrade.upgradeSlots[0].subId) {
                entry.hasStar = match.hasStar;
                entry.mainFlagA = match.mainFlagA;
                break;
            }
            ++index;
        }
    }

    /**
     * Runs once per frame: parent first, then scroll, then effects. The index is decremented after
     * a finished effect is removed so the element that shifts into its place is not skipped.
     */
    @Override
    public void onCreate() {
        if (this.parentWindow != null) {
            this.parentWindow.onCreate();
        }
        this.scrollBar.stepHealth();
        int index = 0;
        while (index < this.effectList.size()) {
            Camera camera = (Camera)this.effectList.get(index);
            camera.advance();
            if (camera.finished) {
                this.effectList.remove(camera);
                --index;
            }
            ++index;
        }
        this.updateUpgradeSequence();
        this.scrollState.bounce();
    }

    /**
     * Touch input is used only in phase 0. The row is (touchY - gridY + scroll) / rowHeight; a tap
     * 40px below gridY with scroll 30 gives 70 / 34 = 2. Tapping the selected row again fires the
     * enhance button, and tapping below the last row clears the selection.
     */
    @Override
    public void handleTouch() {
        if (this.phase != 0) {
            return;
        }
        this.scrollBar.updateSideB();
        if (MainGameView.isTapInside(this.panelX, this.gridY, this.gridWidth, this.gridHeight)) {
            int row = (MainGameView.touchY - this.gridY + this.scrollBar.displayHealth) / this.rowHeight;
            int count = this.skillList.size();
            if (row >= 0 && row < count) {
                MainGameView.tapped = false;
                if (row == this.selectedIndex) {
                    this.actionButton.activate();
                } else {
                    this.infoVisible = false;
                    this.selectedIndex = row;
                    this.refreshSelection();
                }
            } else {
                this.infoVisible = false;
                this.selectedIndex = -1;
            }
        }
        if (this.buttonList != null) {
            int index = 0;
            while (index < this.buttonList.size()) {
                ((MenuItem2)this.buttonList.get(index)).checkTouch();
                ++index;
            }
        }
        this.handleInputBase();
    }

    /**
     * Directions 1 and 3 move up and down. The scroll target puts the selected row near the
     * middle; index 4 gives 136 - 75 + 17 = 78.
     */
    @Override
    public void handleKeyLeft() {
        if (this.phase != 0) {
            return;
        }
        boolean moved = true;
        if (MainGameView.isDirectionPressed(1)) {
            --this.selectedIndex;
            MainGameView.releaseActionKeys(1);
        } else if (MainGameView.isDirectionPressed(3)) {
            ++this.selectedIndex;
            MainGameView.releaseActionKeys(3);
        } else {
            moved = false;
        }
        if (moved) {
            int scroll = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
            if (this.selectedIndex > 0) {
                scroll += this.rowHeight / 2;
            }
            this.scrollBar.setHealthCapped(scroll);
            this.refreshSelection();
        }
        this.handleNavigationBase();
        this.handleKeyRight();
    }

    public void allocateSelection() {
        ScreenUpgrade.upgradeSlots = new MainItem[this.slotPositions.length];
    }

    /**
     * Coordinates are in list space, so the highlight scrolls with the rows under the translation
     * from drawDetailPanel.
     */
    public void drawSelectionHighlight(Graphics graphics) {
        graphics.setColor(-2047864);
        graphics.fillRect(this.marginX + 2, this.selectedIndex * this.rowHeight + 2, this.gridWidth - 3, this.rowHeight - 4);
        graphics.fillRect(this.marginX + this.gridWidth - 1, this.selectedIndex * this.rowHeight + 3, 1, this.rowHeight - 5);
    }

    /**
     * Clips drawing to the list area and translates the origin to the list top minus the scroll
     * offset, so row i is drawn at y = i * rowHeight.
     */
    public void drawDetailPanel(Graphics graphics) {
        MainGameView.resetClip(graphics);
        graphics.setClipRect(this.panelX + 2, this.panelY + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.marginX - 1 + 5);
        graphics.translate(this.panelX, this.panelY + 25);
        graphics.translate(0, -this.scrollBar.displayHealth);
    }

    /**
     * -1 returns to the parent's parent, or to the character list when there is no parent. 0 sends
     * the selected skill's subId; 1 sends slot 0's subId and spriteIndex. Unlike LoginScreen, this
     * method never calls super.onTick.
     */
    @Override
    public void onTick(int action, int arg) {
        switch (action) {
            case -1: {
                if (this.parentWindow != null) {
                    this.parentWindow.openChild(this.parentWindow.parentWindow);
                    break;
                }
                MainGameView.charListScreen.openRoot();
                break;
            }
            case 0: {
                if (this.selectedIndex < 0 || this.selectedIndex >= this.skillList.size()) break;
                Companion companion = (Companion)this.skillList.get(this.selectedIndex);
                Network.getInstance().sendRequest((byte)9, companion.subId, (byte)104, (short)0);
                break;
            }
            case 1: {
                if (ScreenUpgrade.upgradeSlots[0] == null) break;
                Network.getInstance().sendRequest((byte)12, ScreenUpgrade.upgradeSlots[0].subId, ScreenUpgrade.upgradeSlots[0].spriteIndex, (short)0);
            }
        }
    }

    /**
     * Clamps selectedIndex by skillList.size() - 1 and restarts the marquee with the selected
     * skill's name, so a long name starts scrolling from its beginning.
     */
    @Override
    public void refreshSelection() {
        this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.skillList.size() - 1, false);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.skillList.size()) {
            Companion companion = (Companion)this.skillList.get(this.selectedIndex);
            this.scrollState.start(companion.name, Font.nameFont);
        }
    }

    /**
     * Painting order: the parent first as the backdrop, then the panel, the translated list, a
     * clip reset, badges, effects, slots, stats, buttons (only when getShowCmd is true), the base,
     * the stat bar, and the top effect layer last.
     */
    @Override
    public void paintOverlay(Graphics graphics) {
        if (this.parentWindow != null) {
            this.parentWindow.paintOverlay(graphics);
        }
        MainGameView.resetClip(graphics);
        this.drawPanel(graphics);
        this.drawDetailPanel(graphics);
        this.drawRows(graphics);
        MainGameView.resetClip(graphics);
        GameHud.drawBadges(graphics, -GameHud.chatBoxX + 8, -GameHud.quickChatY + 3);
        this.drawEffectsLayer(graphics, -1);
        this.drawSlotButtons(graphics);
        this.drawStats(graphics);
        if (this.buttonList != null && MainGameView.getShowCmd()) {
            int index = 0;
            while (index < this.buttonList.size()) {
                MenuItem2 menuItem2 = (MenuItem2)this.buttonList.get(index);
                menuItem2.drawSprite(graphics, menuItem2.x, menuItem2.y);
                ++index;
            }
        }
        this.drawBase(graphics);
        GameHud.drawStatBar(graphics, GameView.halfWidth - GameHud.panelWidth / 2, GameScreen.menuYOffset + 0, true, 0);
        this.drawEffectsLayer(graphics, 0);
    }

    /**
     * The rate text is a fixed "50%" drawn beside the list at titleX, level with its top.
     */
    @Override
    public void drawStats(Graphics graphics) {
        Font.textFont.drawText(graphics, GameStrings.textRate + "50%", this.titleX, this.gridY, 0);
    }
}
