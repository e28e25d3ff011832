/*
 * Shows a MenuPanel holding a scrollable MenuScreen list of MenuItem2 rows. The constructor fits
 * the list to the panel's content area and fills it from the given collection. onOpen resets the
 * scroll and selection and refills the list from gameScreen.buildLeaderMenu. Each frame the list
 * ticks, swallows horizontal keys and takes input before the panel's own handling. paintOverlay
 * draws separators, the selection box and the rows near the scroll position, all shifted by
 * list.scrollPos.
 */
package app.ui;

import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import game.GameUi;
import game.MenuScreen;

public class ArchiveDetailWindow extends MenuPanel {

    MenuScreen list;

    public ArchiveDetailWindow(String title, NamedList collection) {
        this.list = new MenuScreen();
        this.title = title;
        this.scratchX = MainGameView.fontSize;
        // Row height follows the font size, except on tablets where it is a fixed 32 px.
        if (MainGameView.isTablet) this.scratchX = 32;
        this.initLayout();

        // 设置列表布局参数
        this.list.left = this.contentX;
        this.list.width = this.innerWidth;
        // The list height leaves three margins' space below the content area.
        this.list.height = this.innerHeight - this.margin * 3;
        this.list.rowHeight = this.scratchX;
        this.list.scrollTargetY = this.list.top = this.contentY;
        this.list.openGrid(collection);
        // Tablets start with no selection; other devices select the first row.
        this.list.selectedIndex = MainGameView.isTablet ? -1 : 0;

        this.kind = 6;
    }

    private void initLayout() {
    }

    public void onCreate() {
        this.list.tick();
        super.onCreate();
    }

    public void handleTouch() {
        super.handleTouch();
    }

    public void handleKeyLeft() {
        // Directions 0 and 2 are cleared so that neither the list nor the base panel reacts to
        // sideways presses.
        if (MainGameView.isDirectionPressed(0) || MainGameView.isDirectionPressed(2)) {
            MainGameView.keys.clearKey((byte) 0);
            MainGameView.releaseActionKeys(0);
            MainGameView.releaseActionKeys(2);
        }

        list.handleInput();

        super.handleKeyLeft();
    }

    public void onOpen() {
        this.list.selectedIndex = MainGameView.isTablet ? -1 : 0;
        this.list.scrollTarget = 0;
        this.list.scrollPos = 0;
        // Replaces whatever the constructor loaded, so an opened window always shows the leader
        // menu.
        this.list.openGrid(MainGameView.gameScreen.buildLeaderMenu());
    }

    public void paintOverlay(Graphics g) {
        MainGameView.resetClip(g);
        g.setClipRect(this.contentX - 1, this.contentY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);
        g.saveCanvas();
        g.clipRect(this.contentX - 1, this.contentY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);
        g.translate(0, -this.list.scrollPos);
        // A separator is drawn under every row except the last one.
        for (int i = 0; i < this.list.items.size() - 1; i++) this.paintRow(g, i);
        //渲染列表
        int iStartIndex = this.list.scrollPos / this.list.rowHeight - 1;
        if (iStartIndex < 0) iStartIndex = 0;
        int iEndIndex = iStartIndex + this.list.visibleRows + 2;
        if (iEndIndex > this.list.items.size()) {
            iEndIndex = this.list.items.size();
            int iTmpIndex = iEndIndex - this.list.visibleRows - 2;
            if (iTmpIndex >= 0) iStartIndex = iTmpIndex;
            else iStartIndex = 0;
        }
        // The box is drawn only while key 1 is held and a row is selected. On tablets it also
        // needs the list's cooldown to be above 0.
        if (MainGameView.keys.isPressed((byte) 1) && this.list.selectedIndex > -1 && (!MainGameView.isTablet || this.list.cooldown > 0))
            drawHighlight(g, this.list.left + 10, this.list.top + 7 + this.list.selectedIndex * this.list.rowHeight, this.list.width - 20, this.list.rowHeight - 8);

        // Each row is centred on the list's middle and placed a quarter row below its top.
        while (iStartIndex < iEndIndex) {
            ((MenuItem2) this.list.items.get(iStartIndex)).draw(g,  this.list.left + this.list.width / 2, this.list.top + 4 + this.list.rowHeight / 4 + this.list.rowHeight * iStartIndex, 2, false);
            iStartIndex++;
        }
        //end渲染列表
        Graphics.resetOrigin(g);
        // The origin and canvas are reset before the base panel draws its own parts.
        g.restoreCanvas();
        super.paintOverlay(g);
    }

    /**
     * The selected row's box, framed at the corners.
     */
    public void drawHighlight(Graphics g, int x, int y, int w, int h) {
        GameUi.drawCornerBox(g, x, y, w, h);
    }

    public void paintRow(Graphics g, int i) {
        g.setColor(GameUi.borderColors[4]);
        // Two overlapping fills make a bar 2 px thick with a 4 px middle that is 1 px shorter at
        // each end. It sits on row i's bottom edge.
        g.fillRect(this.list.left + 8, this.list.top + 3 + this.list.rowHeight + this.list.rowHeight * i - 1, this.list.width - 16, 2);
        g.fillRect(this.list.left + 8 + 1, this.list.top + 3 + this.list.rowHeight + this.list.rowHeight * i - 1 - 1, this.list.width - 16 - 2, 2 + 2);
    }

}
