/*
 * Shows the quest log from AutoPlayer.questList as a scrollable panel. Each row has a status icon,
 * a title and a log line, and the selected row's title and log scroll as marquees when they are
 * too wide. onOpen builds the scroll object with the real bounds and picks the first row; the
 * constructor's Fighter is only a placeholder. The state field holds the selected index. Selecting
 * changes buttonA to the quest's NPC menu, and a second tap on the same row, or command 0, opens
 * the quest in a new MsgDialog.
 */
package app.ui;

import app.core.Font;
import app.core.Graphics;
import app.game.MainGameView;
import game.GameStrings;
import game.GameUi;
import game.Quest;
import game.entity.AutoPlayer;

public class ArchiveListWindow extends MenuPanel {

    /**
     * titleScroll bounces back and forth, while agoScroll wraps back to the start.
     */
    MarqueeText titleScroll;
    MarqueeText agoScroll;
    ScrollBar previewText;
    Quest selectedItem;
    int visibleRows;
    Fighter itemList;
    /**
     * Close button with command 0, which onTick turns into opening the selected quest.
     */
    public static MenuItem2 previewPanel;
    /**
     * Set while a quest is still open (status 0 or 2); the quests tab's notice badge flashes
     * meanwhile (MenuPanel.drawTabIcons).
     */
    public static boolean showHint = false;

    public ArchiveListWindow(String title) {
        this.titleScroll = new MarqueeText(0);
        this.agoScroll = new MarqueeText(0);
        this.previewText = new ScrollBar();
        this.visibleRows = 0;

        this.title = title;
        this.itemList = new Fighter();
        this.kind = 4;
        this.scratchX = 32;
        // Rows are 32 px tall, or 36 px on large screens. visibleRows is one more than the number
        // of whole rows that fit; for example 200 / 32 + 1 = 7.
        if (largeScreen) this.scratchX = 36;

        this.createPreview();
        this.titleScroll = new MarqueeText(this.innerWidth - (this.margin + 16 + 14));
        this.agoScroll = new MarqueeText(this.innerWidth - (this.margin + 16 + 20));
        this.visibleRows = this.innerHeight / this.scratchX + 1;
    }

    private void createPreview() {
        previewPanel = new MenuItem2(GameStrings.closeLabel, 0, this);
    }

    public void onCreate() {
        this.itemList.stepHealth();
        // The scroll bar's thumb follows the animated scroll position against the maximum.
        this.previewText.setProgress(this.itemList.displayHealth, this.itemList.maxHealth);
        this.titleScroll.bounce();
        this.agoScroll.step();
    }

    public void handleTouch() {
        this.itemList.updateSideB();
        if (MainGameView.tapped && AutoPlayer.questList.size() > 0 && MainGameView.isTouchInside(this.contentX, this.contentY, this.innerWidth, this.innerHeight)) {
            // The row is computed as (touchY - contentY + displayHealth) / scratchX. A touch 50 px
            // into the content with displayHealth 70 and row height 32 picks row 3.
            int iMsgIndex = (MainGameView.touchY - this.contentY + this.itemList.displayHealth) / this.scratchX;
            if (iMsgIndex >= 0 && iMsgIndex < AutoPlayer.questList.size()) {
                // The first tap selects a row; tapping the already selected row opens it.
                if (iMsgIndex == this.state) {
                    this.openItem();
                } else {
                    this.state = iMsgIndex;
                }

                this.selectItem(this.state);
                this.buttonA = this.selectedItem.getNpcMenu();
            }

            MainGameView.tapped = false;
        }

        super.handleTouch();
    }

    public void handleKeyLeft() {
        boolean bSelectChanged = false;
        if (MainGameView.isDirectionPressed(1)) {
            bSelectChanged = true;
            this.state--;
            MainGameView.releaseActionKeys(1);
        } else if (MainGameView.isDirectionPressed(3)) {
            bSelectChanged = true;
            this.state++;
            MainGameView.releaseActionKeys(3);
        }

        // Sideways keys are cleared so that they do nothing in this panel.
        if (MainGameView.isDirectionPressed(0) || MainGameView.isDirectionPressed(2)) {
            MainGameView.keys.clearKey((byte) 0);
            MainGameView.releaseActionKeys(0);
            MainGameView.releaseActionKeys(2);
        }

        if (bSelectChanged) {
            this.state = GameUi.clampIndex(this.state, AutoPlayer.questList.size() - 1, false);
            this.selectItem(this.state);
            if (this.selectedItem != null) this.buttonA = this.buttonC = this.selectedItem.getNpcMenu();
            // Scrolls so the selected row's bottom sits halfway down the content area.
            if (MainGameView.canPlay()) this.itemList.setHealthCapped((this.state + 1) * this.scratchX - this.innerHeight / 2);
        }

        super.handleKeyLeft();
    }

    public void onOpen() {
        // The maximum scroll is total rows minus the visible height plus three margins. Ten quests
        // at 32 px with innerHeight 200 and margin 8 give 320 - 200 + 24 = 144; zero or less means
        // no scroll bar is drawn.
        int iMaxHealth = AutoPlayer.questList.size() * this.scratchX - this.innerHeight + this.margin * 3;
        this.itemList = new Fighter(this.contentX, this.contentY, this.innerWidth, this.innerHeight, 0, 0, iMaxHealth, true);
        this.previewText.setBounds(this.contentX + this.innerWidth + this.margin, this.contentY + this.margin / 2, this.innerHeight - this.margin * 2, -7967666);
        // When canPlay allows it, the first quest is selected and buttonC mirrors buttonA;
        // otherwise nothing is selected.
        if (MainGameView.canPlay()) {
            this.state = 0;
            if (AutoPlayer.questList.size() > 0) {
                this.selectItem(this.state);
                if (this.selectedItem != null) this.buttonA = this.selectedItem.getNpcMenu();
            } else {
                this.buttonA = null;
            }

            this.buttonC = this.buttonA;
        } else {
            this.state = -1;
        }
    }

    public void onTick(int commandId, int field) {
        if (commandId == 0) {
            if (this.selectedItem != null) {
                this.openItem();
            }
        }
    }

    public void paintOverlay(Graphics g) {
        MainGameView.resetClip(g);
        GameUi.drawBadge(g, this.contentX, this.contentY, this.innerWidth, this.innerHeight - this.margin, (byte) 0, 4);
        g.saveCanvas();
        g.clipRect(this.contentX - 1, this.contentY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);
        // Moves the origin to the content area's top-left, less the scroll offset, so row
        // coordinates below are relative to the list.
        this.clearClip(g);
        int iItemOffsetX = this.margin + 16;
        // Only rows from the scroll position onward are visited. displayHealth 70 with 32 px rows
        // starts at row 2, drawn at y 2*margin + 64.
        int iRowStartIndex = this.itemList.displayHealth / this.scratchX;
        int iRowEndIndex = iRowStartIndex + this.visibleRows;
        int iItemOffsetY = this.margin * 2 + iRowStartIndex * this.scratchX;

        for (; iRowStartIndex < iRowEndIndex; iItemOffsetY += this.scratchX) {
            // The visited range can run past the list's end, so each index is checked.
            if (iRowStartIndex >= 0 && iRowStartIndex < AutoPlayer.questList.size()) {
                Quest quest = (Quest) AutoPlayer.questList.get(iRowStartIndex);
                GameUi.rankDrawer.drawRank(quest.status + 1, iItemOffsetX + 6, iItemOffsetY + this.scratchX / 4, 0, 3, g);
                // Marquee offsets apply only to the selected row while one of them is scrolling,
                // key 1 is held and the scroll has settled (displayHealth equals health).
                if ((this.titleScroll.scrolling || this.agoScroll.scrolling) && this.state == iRowStartIndex && MainGameView.keys.isPressed((byte) 1) && this.itemList.displayHealth == this.itemList.health) {
                    g.setClipRect(iItemOffsetX + 14, iItemOffsetY - 2, this.titleScroll.width, this.scratchX);
                    // Quests with status 0 show prefixText, and add the type name only when tier
                    // is 0.
                    if (quest.status == 0) {
                        Font.boldFont.drawText(g, GameStrings.prefixText + (quest.tier == 0 ? quest.getTypeName() : ""), iItemOffsetX + 14 - this.titleScroll.offset, iItemOffsetY - 2, 0);
                    } else {
                        Font.regularFont.drawText(g, quest.title + quest.getTypeName(), iItemOffsetX + 14 - this.titleScroll.offset, iItemOffsetY - 2, 0);
                    }

                    Font.smallFont.drawText(g, quest.log, iItemOffsetX + 20 - this.agoScroll.offset, iItemOffsetY + MainGameView.lineHeight - 2 - 2, 0);
                    // Puts back the content clip and translation after the narrow marquee clip.
                    this.clearClip(g);
                } else {
                    if (quest.status == 0) {
                        Font.boldFont.drawText(g, GameStrings.prefixText + (quest.tier == 0 ? quest.getTypeName() : ""), iItemOffsetX + 14, iItemOffsetY - 2, 0);
                    } else {
                        Font.regularFont.drawText(g, quest.title + quest.getTypeName(), iItemOffsetX + 14, iItemOffsetY - 2, 0);
                    }

                    Font.smallFont.drawText(g, quest.log, iItemOffsetX + 20, iItemOffsetY + MainGameView.lineHeight - 2 - 2, 0);
                }

                // The cursor bobs left by 0 to 2 px, changing every two frames.
                if (this.state == iRowStartIndex && MainGameView.keys.isPressed((byte) 1))
                    g.drawRegion(GameUi.cursorImage, 0, 0, 12, 16, 4, iItemOffsetX - MainGameView.frameCounter / 2 % 3, iItemOffsetY + 4, 10);
            }

            ++iRowStartIndex;
        }

        // The base panel and the scroll bar are drawn only while key 1 is held, and the bar only
        // when there is something to scroll.
        if (MainGameView.keys.isPressed((byte) 1)) {
            super.paintOverlay(g);
            if (this.itemList.maxHealth > 0) this.previewText.draw(g);
        }

        Graphics.resetOrigin(g);
        g.restoreCanvas();
    }

    /**
     * index must be a valid questList position. Status 0 quests measure prefixText for the title
     * marquee instead of the title.
     */
    public void selectItem(int index) {
        this.selectedItem = (Quest) AutoPlayer.questList.get(index);
        if (this.selectedItem != null) {
            String text = this.selectedItem.title + this.selectedItem.getTypeName();
            text = this.selectedItem.status == 0 ? GameStrings.prefixText : text;
            this.titleScroll.start(text, Font.headerFont);
            this.agoScroll.start(this.selectedItem.log, Font.bodyFont);
        }
    }

    public void clearClip(Graphics g) {
        MainGameView.resetClip(g);
        g.setClipRect(this.contentX - 1, this.contentY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);
        // The two translations together leave the origin at the content's corner, shifted up by
        // the scroll offset.
        g.translate(this.contentX, this.contentY);
        g.translate(0, -this.itemList.displayHealth);
    }

    public void openItem() {
        MsgDialog msgDialog = new MsgDialog();
        msgDialog.showItemInfo(this.selectedItem, false);
        MainGameView.setScreen(msgDialog);
    }

}
