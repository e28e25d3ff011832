/*
 * Shows a centred modal list of the entries in the static archiveList, where each row has an icon,
 * a label, a count and a status badge, and lets the player pick one. setContent must run first: it
 * replaces the list, sizes and centres the panel, builds the scroll object and the confirm (13)
 * and cancel (-1) buttons. Each frame onCreate steps the scroll, then handles touch, then handles
 * keys. Tapping a TYPE_SINGLE row, or pressing confirm, sends sendSelect for that row; cancel
 * resets all screens. paintOverlay draws the rows shifted by the scroll offset inside the list
 * clip, then draws the buttons unclipped.
 */
package app.ui;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import game.GameStrings;
import game.GameUi;
import game.entity.ImageCache;
import game.entity.ItemEntry;

public class ArchiveDailyWindow extends MsgDialog {

    /**
     * Confirm button with command 13. syncSelection puts it in buttons only while the selected row
     * is TYPE_SINGLE.
     */
    MenuItem2 dailyPanel;

    /**
     * The selected row of archiveList, or -1 for none.
     */
    int spacing;

    // 归档图鉴列表
    public static NamedList archiveList = new NamedList("MsgArchiDaily.vecArchi");

    /**
     * The null check loads the menu pictures only when the frame image is not already present.
     */
    public ArchiveDailyWindow() {
        // The icon frame and status badges are among the pictures the character's tab menu loads.
        if (GameUi.iconFrameImage == null) {
            ErrorHandler.loadMenuImages();
        }
    }

    /**
     * Rebuilds the button row from the current selection. The confirm button is added only for a
     * valid TYPE_SINGLE row, and mainButton always goes last. When spacing is out of range (for
     * example -1), buttonF and buttonA keep whatever they held before.
     */
    private void syncSelection() {
        this.buttons.clear();
        if (this.spacing >= 0 && this.spacing < archiveList.size()) {
            ItemEntry entry = (ItemEntry) archiveList.get(this.spacing);
            if (entry.kind == ItemEntry.TYPE_SINGLE) {
                this.buttonF = this.dailyPanel;
                this.buttonA = this.dailyPanel;
                this.buttons.add(this.dailyPanel);
            } else {
                this.buttonF = null;
                this.buttonA = null;
            }
        }

        this.buttons.add(this.mainButton);
    }

    /**
     * Callers check that index is within archiveList first. Rows of any other kind send nothing.
     */
    private void notifySelection(int index) {
        ItemEntry entry = (ItemEntry) archiveList.get(index);
        if (entry.kind == ItemEntry.TYPE_SINGLE)
            Network.getSession().sendSelect((byte) index, (byte) 1);
    }

    /**
     * Order matters: the scroll is stepped before touch and key handling read displayHealth.
     */
    public void onCreate() {
        this.scrollBar.stepHealth();
        this.handleTouch();
        this.handleKeyLeft();
        // On tablets a drag drops the selection to -1, so no row is highlighted until the next
        // tap.
        if (MainGameView.isTablet && MainGameView.dragged && this.spacing != -1) {
            this.spacing = -1;
        }
    }

    public void handleTouch() {
        this.scrollBar.updateSideB();
        if (MainGameView.tapped && archiveList.size() > 0) {
            // The list origin is 30 px in from the panel's left edge and 38 px below its top.
            // paintOverlay and clearBody use the same offsets.
            int listX = this.visibleRows + 30;
            int listY = this.itemCount + 38;
            if (MainGameView.isTouchInside(listX, listY, this.topIndex - 30 * 2, this.scrollOffset - 30 * 2)) {
                // The touch is turned into list space by adding the scroll offset. For example, a
                // touch 100 px below listY with displayHealth 40 and rowHeight 46 gives (100 + 40)
                // / 46 = row 3.
                int iRankIndex = (MainGameView.touchY - listY + this.scrollBar.displayHealth) / this.rowHeight;
                if (iRankIndex >= 0 && iRankIndex < archiveList.size()) {
                    this.notifySelection(iRankIndex);
                    this.spacing = iRankIndex;
                }

                // Any tap inside the list area is consumed here, even on empty space below the
                // last row, before super.handleTouch runs.
                MainGameView.tapped = false;
            }
        }

        super.handleTouch();
    }

    /**
     * Direction 1 moves the selection up one row and direction 3 moves it down. The key is
     * released so that one press moves only one row.
     */
    public void handleKeyLeft() {
        boolean selected = false;

        if (MainGameView.isDirectionPressed(1)) {
            this.spacing--;
            MainGameView.releaseActionKeys(1);
            selected = true;
        } else if (MainGameView.isDirectionPressed(3)) {
            this.spacing++;
            MainGameView.releaseActionKeys(3);
            selected = true;
        }

        if (selected) {
            // The index is kept within 0..size-1 through GameUi.clampIndex, and then the buttons
            // are rebuilt for the new row.
            this.spacing = GameUi.clampIndex(this.spacing, archiveList.size() - 1, false);
            this.syncSelection();
            // Scrolls so the selected row's bottom sits mid-list. For spacing 4, rowHeight 46 and
            // scrollOffset 180, the target is 5*46 - (120)/2 = 170.
            if (MainGameView.canPlay())
                this.scrollBar.setHealthCapped((this.spacing + 1) * this.rowHeight - (this.scrollOffset - 60) / 2);
        }

        this.refreshState();
        // The base input handler runs only on non-tablet devices.
        if (!MainGameView.isTablet) this.handleInputBase();
    }

    /**
     * Run after the key handling: the alternate soft keys go to the alternate commands.
     */
    public void refreshState() {
        handleAltKeys();
    }

    /**
     * value is the command id of the pressed button: -1 comes from mainButton (cancel) and 13 from
     * dailyPanel (confirm), which sends the currently selected row.
     */
    public void onTick(int value, int size) {
        switch (value) {
            case -1:
                MainGameView.resetAllScreens();
                break;
            case 13:
                Network.getSession().sendSelect((byte) this.spacing, (byte) 1);
        }

    }

    public void paintOverlay(Graphics g) {
        GameUi.drawStatusPanel(g, this.visibleRows, this.itemCount, this.topIndex, this.scrollOffset, 0);
        // When titleImages is loaded, the title is drawn 19 px higher; setContent moves the tablet
        // cancel button by the same 19 px.
        GameUi.drawOutlinedText(g, this.title, GameUi.titleImages == null ? this.visibleRows + this.topIndex / 2 : this.visibleRows + this.topIndex / 2, this.itemCount - (GameUi.titleImages == null ? 0 : 19), 2, 0, 8);
        int listX = this.visibleRows + 30;
        int listY = this.itemCount + 38;
        int listW = this.topIndex - 30 * 2;
        g.saveCanvas();
        // The clip is 2 px wider than the list on each side, so the selected row's outline is not
        // cut off.
        g.clipRect(listX - 2, listY - 2, listW + 4, this.scrollOffset - 30 * 2);
        // Sets the list clip and shifts drawing up by the scroll offset, so rows below are laid
        // out at their unscrolled positions.
        this.clearBody(g);

        for (int i = 0; i < archiveList.size(); i++) {
            // 选项
            g.setColor(-6124184);
            // The selected row gets a darker outline 1 px larger on every side and a lighter fill.
            if (this.spacing == i) {
                g.setColor(-4948685);
                g.fillRect(listX - 1, listY + 5 - 1, listW + 2, this.rowHeight - 10 + 2);
                g.setColor(-2044008);
            }

            // ICON
            g.fillRect(listX, listY + 5, listW, this.rowHeight - 10);
            g.drawImage(GameUi.iconFrameImage, listX + 2 + 16, listY + this.rowHeight / 2, 3);
            ItemEntry entry = (ItemEntry) archiveList.get(i);
            short iRarity = entry.rarity;
            // TYPE_NONE rows ignore their stored rarity and use the fixed icon key 19.
            if (entry.kind == ItemEntry.TYPE_NONE) iRarity = 19;
            GameImage image = (ImageCache.getImage(iRarity, ImageCache.fallbackKey, (short) 9000)).source;
            if (image != null) g.drawImage(image, listX + 2 + 16, listY + this.rowHeight / 2, 3);

            // Right edge of the row, used to right-align the count and place the badge.
            int iRight = listX + listW;
            g.setColor(-3561096);
            if (this.spacing == i) g.setColor(-595792);

            // 名字
            g.fillRect(listX + 42 - 2, listY + 5 + 4, listW - 44, 12);
            // TYPE_NONE rows show GameStrings.emptyList and no count. Other rows show the label
            // and a right-aligned "maxCount/count" ending 6 px short of the right edge.
            if (entry.kind != ItemEntry.TYPE_NONE) {
                Font.headerFont.drawText(g, entry.label, listX + 42, listY + 5 + 4, 0);
                Font.bodyFont.drawText(g, entry.maxCount + "/" + entry.count, iRight - (40 - 34), listY + 5 + 4, 1);
            } else {
                Font.headerFont.drawText(g, GameStrings.emptyList, listX + 42, listY + 5 + 4, 0);
            }

            // 文字
            if (-this.scrollBar.displayHealth + listY + 12 + 12 > this.itemCount + 30 + 8 - 2
                    && -this.scrollBar.displayHealth + listY + 12 + 12 < this.itemCount + 30 + 8 - 2 + this.scrollOffset - 70) {
                // 副标题
                if (entry.rank <= 0 || entry.kind != ItemEntry.TYPE_EMPTY) {
                    // Reached only when the row's text line, after the scroll shift, falls inside
                    // the visible band, and the row either has rank <= 0 or is not TYPE_EMPTY.
                    // Three kinds get a 28x15 badge cut from statusBadgeImage at y 0, 15 or 30
                    // plus a caption; any other kind shows its key text.
                    if (entry.kind == ItemEntry.TYPE_SINGLE) {
                        g.drawRegion(GameUi.statusBadgeImage, 0, 0, 28, 15, 0, iRight - 20, listY + 30, 3);
                        Font.accentFont.drawText(g, GameStrings.confirmLabel, iRight - 30, listY + 25, 1);
                    } else if (entry.kind == ItemEntry.TYPE_MULTI) {
                        g.drawRegion(GameUi.statusBadgeImage, 0, 15, 28, 15, 0, iRight - 20, listY + 30, 3);
                        Font.smallFont.drawText(g, GameStrings.claimed, iRight - 30, listY + 25, 1);
                    } else if (entry.kind == ItemEntry.TYPE_NONE) {
                        g.drawRegion(GameUi.statusBadgeImage, 0, 30, 28, 15, 0, iRight - 20, listY + 30, 3);
                        Font.smallFont.drawText(g, GameStrings.locked, iRight - 30, listY + 25, 1);
                    } else {
                        Font.bodyFont.drawText(g, entry.key, listX + 42, listY + 12 + 12, 0);
                    }
                } else {
                    // Horizontal scroll for long text
                    g.setClipRect(listX + 40, listY + 5 + 12, listW - 44, 20);
                    // Only TYPE_EMPTY rows with rank > 0 get here, so the modulo never divides by
                    // zero. The text starts 13 px right and slides left by frameCounter % rank;
                    // with rank 50 it moves up to 49 px and then jumps back.
                    Font.bodyFont.drawText(g, entry.key, listX + 42 + 13 - MainGameView.frameCounter % entry.rank, listY + 12 + 12, 0);
                    // Puts back the list-wide clip after the narrow text clip.
                    this.clearBody(g);
                }
            }

            listY += this.rowHeight;
            // Separators go between rows only, not under the last one.
            if (i < archiveList.size() - 1) {
                g.setColor(-2573687);
                g.fillRect(listX + 6, listY - 1, listW - 12, 2);
            }
        }

        // The origin, canvas and clip are restored before the buttons are drawn, so buttons are
        // neither clipped nor scrolled.
        Graphics.resetOrigin(g);
        g.restoreCanvas();
        MainGameView.resetClip(g);
        if (this.buttons != null)
            for (int i = 0; i < this.buttons.size(); i++) {
                MenuItem2 menuItem2 = (MenuItem2) this.buttons.get(i);
                menuItem2.drawSprite(g, menuItem2.x, menuItem2.y);
            }

    }

    /**
     * Uses the same rectangle as the clip in paintOverlay. It is called before the rows are drawn
     * and again after each scrolling text line.
     */
    public void clearBody(Graphics g) {
        MainGameView.resetClip(g);
        g.setClipRect(this.visibleRows + 30 - 2, this.itemCount + 38 - 2, this.topIndex - 30 * 2 + 4, this.scrollOffset - 30 * 2);
        g.translate(0, -this.scrollBar.displayHealth);
    }

    public void setContent(String title, NamedList list) {
        archiveList.clear();
        archiveList = list;
        // The panel is 260x180, capped to the screen width and to the screen height minus 26, then
        // centred with a 13 px downward shift. On a 320x240 screen it sits at x 30, y 43.
        this.topIndex = 260;
        this.scrollOffset = 180;
        if (this.topIndex > GameView.screenWidth) this.topIndex = GameView.screenWidth;
        if (this.scrollOffset > GameView.screenHeight - 26) this.scrollOffset = GameView.screenHeight - 26;
        this.visibleRows = GameView.screenWidth / 2 - this.topIndex / 2;
        this.itemCount = GameView.screenHeight / 2 - this.scrollOffset / 2 + 13;
        this.rowHeight = 46;
        this.title = title;
        // The maximum scroll is the total row height minus the visible list height. Five rows give
        // 5*46 - 120 = 110; a non-positive value means the list fits.
        this.scrollBar = new Fighter(this.visibleRows, this.itemCount + 38, this.topIndex, this.scrollOffset - (30 + 10), 0, 0, list.size() * this.rowHeight - (this.scrollOffset - 60), false);
        this.dailyPanel = new MenuItem2(GameStrings.confirmLabel, 13, this);
        // The confirm button is placed in slot 0 and the cancel button in slot 2.
        this.dailyPanel = GameUi.placeButton(this.dailyPanel, 0);
        this.mainButton = new MenuItem2(GameStrings.cancelLabel, -1, this);
        // Non-tablet devices always start on row 0. Tablets start there only when canPlay allows
        // it, and put cancel near the title's right end instead of in a slot.
        if (!MainGameView.isTablet) {
            this.spacing = 0;
            this.buttonB = this.mainButton;
            this.mainButton = GameUi.placeButton(this.mainButton, 2);
            this.syncSelection();
        } else {
            if (MainGameView.canPlay()) this.spacing = 0;
            else this.spacing = -1;

            this.mainButton.setBounds(this.visibleRows + this.topIndex / 2 + 72, this.itemCount - 14, MenuPanel.arrowButtonA, "");
            if (GameUi.titleImages == null) this.mainButton.y += 19;
        }

        this.buttonC = this.mainButton;
        this.buttons.add(this.mainButton);
    }

}
