/*
 * Shows one list entry's rows in a scrolling, clipped area under a header, with a single back
 * button. The constructor sizes the panel from `ItemListPanel3.instance`, so that panel must exist
 * first. It also wraps each frame's text once. `handleKeyLeft` moves the button selection with
 * directions 0/2 and the row cursor with 1/3. It recentres the `scroller` offset that
 * `paintOverlay` uses to translate the rows. `onTick` either reopens the list panel (back, action
 * -1) or sends a request for the entry's id (action 0).
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.GameView;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MenuItem;
import app.ui.MenuItem2;
import app.ui.ScrollBar;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;

public class ItemDetailPanel2 extends MenuLayout {
    public static ItemDetailPanel2 current;
    /**
     * Its `displayHealth` is the vertical scroll offset of the row area, and `maxHealth` is the
     * largest offset; the track bar mirrors both.
     */
    Fighter scroller;
    ScrollBar trackBar = new ScrollBar();
    int pad;
    int rowCursor = 0;
    int listRegionHeight;
    int selectedButton;
    MenuItem2 backButton;
    NamedList buttons = new NamedList();
    ChatMessage item;

    public ItemDetailPanel2(byte align2, ChatMessage aMessage) {
        super(align2);
        item = aMessage;
        width = ItemListPanel3.instance.width;
        // A list panel wider than 180 gives a detail panel 20 px narrower, e.g. 200 → 180, while
        // 160 stays 160.
        if (width > 180)
            width -= 20;
        height = ItemListPanel3.instance.height;
        originX = GameView.halfWidth - width / 2;
        originY = GameView.halfHeight - height / 2;
        selectedButton = 0;
        rowCursor = 0;
        // `centerX` is the row pitch here (29 px per row), not a horizontal centre; `drawRows` and
        // the cursor-centring math step by it.
        centerX = 29;
        pad = 5;
        listRegionHeight = height - 80 - MenuItem2.BASE_HEIGHT;
        backButton = new MenuItem2(GameStrings.backLabel, -1, this);
        buttons.clear();
        buttons.add(backButton);
        // The back button carries action -1, which `onTick` turns into reopening the list panel.
        layoutGrid(0, buttons);
        // The scroll limit is content height minus view height. For example, 10 rows at 29 px plus
        // 2×5 padding with an 80 px view gives 290 + 10 − 80 = 220.
        scroller =
            new Fighter(originX + 10, originY + 68, width - 20 - pad,
                        listRegionHeight, 0, 0,
                        centerX * item.chatPanel.width + pad * 2 -
                            listRegionHeight, true);
        trackBar.setBounds(originX + width - 10, originY + 69, listRegionHeight,
                           -7967666);
        // Pre-wrap every entry's "count label" text to the panel width
        for (int i = 0; i < item.chatPanel.frames.size(); i++) {
            MenuItem aItem = (MenuItem)item.chatPanel.frames.get(i);
            // Done once here rather than per frame, so a changed count or name is not re-wrapped
            // while this panel is open.
            aItem.subLines =
                    Font.body.wrapText((int)aItem.count + " " + aItem.name,
                                       width - 70);
        }

    }

    public void onCreate() {
        // The parent window is created before this panel's own setup, matching the parent-first
        // order in `paintOverlay`.
        if (parentWindow != null)
            parentWindow.onCreate();
        super.onCreate();
        scroller.stepHealth();
        // Keeps the track bar in step with the scroller after `stepHealth` may have moved it.
        trackBar.setProgress(scroller.displayHealth, scroller.maxHealth);
    }

    public void handleTouch() {
        super.handleTouch();
        scroller.updateSideB();
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++)
                ((MenuItem2)buttons.get(i)).checkTouch();
        }
    }

    public void handleKeyLeft() {
        int oldVal;
        if (buttons != null) {
            int maxButtons = buttons.size();
            if (MainGameView.canPlay() && maxButtons > 0) {
                oldVal = selectedButton;
                if (MainGameView.isDirectionPressed(0)) {
                    selectedButton--;
                    MainGameView.releaseActionKeys(0);
                } else if (MainGameView.isDirectionPressed(2)) {
                    selectedButton++;
                    MainGameView.releaseActionKeys(2);
                }
                selectedButton = GameUi.clampIndex(selectedButton, maxButtons - 1,
                                                   false);
                // The hover flags are rewritten only when the index actually changed. This leaves
                // exactly the selected button hovered.
                if (oldVal != selectedButton && MainGameView.canPlay()) {
                    for (int i = 0; i < maxButtons; i++) {
                        MenuItem2 aButton = (MenuItem2)buttons.get(i);
                        if (i == selectedButton)
                            aButton.hovered = true;
                        else
                            aButton.hovered = false;
                    }
                }
            }
        }
        boolean dirty = false;
        if (MainGameView.isDirectionPressed(1)) {
            rowCursor--;
            MainGameView.releaseActionKeys(1);
            dirty = true;
        } else if (MainGameView.isDirectionPressed(3)) {
            rowCursor++;
            MainGameView.releaseActionKeys(3);
            dirty = true;
        }
        if (dirty) {
            rowCursor =
                    GameUi.clampIndex(rowCursor, item.chatPanel.width - 1, false);
            // Keep the cursor row centred in the visible list area
            scroller.setHealthCapped((rowCursor + 1) * centerX -
                                    listRegionHeight / 2);
        }
        if (MainGameView.keyActiveFlags[5]) {
            MainGameView.releaseActiveKey(5);
            // Key 5 fires the highlighted button's action, which comes back through `onTick`.
            if (buttons != null && selectedButton < buttons.size())
                ((MenuItem2)buttons.get(selectedButton)).activate();
        }
        refreshLayout();
    }

    void drawHeader(Graphics g, int rowX, int rowY) {
        drawFrame(g, originX, originY, width, height, width,
                  GameUi.STYLE_PLAIN);
        g.setColor(-805042);
        g.fillRoundRect(originX + 10, originY + 16,
                                width - 20, 16, 4, 4);
        GameUi.drawOutlinedText(g, GameStrings.headerTitle, originX + width / 2,
                                originY + 18, 2, 6, 5);
        Font.normal.drawString(g,
                            GameStrings.levelPrefix + " " +
                            GameHud.formatNumber(item.chatPanel.count) + " " +
                            GameStrings.levelWord, rowX, rowY, 0);
        Font.normal.drawString(g, GameStrings.hintText, rowX, rowY + 14, 0);
        // The badge outlines the same rectangle that `drawListArea` later clips to, sized
        // `width-20-pad` by `listRegionHeight`.
        GameUi.drawBadge(g, rowX, rowY + 30, width - 20 - pad,
                         listRegionHeight, (byte)0, 4);
    }

    void drawRows(Graphics g, int rowX, int rowY) {
        if (item == null)
            return;
        for (int i = 0; i < item.chatPanel.width; i++) {
            ((MenuItem)item.chatPanel.frames.get(i)).
                    drawIcon(g, rowX + pad, rowY);
            // Rows advance by the 29 px pitch in unscrolled coordinates; the translate set up in
            // `drawListArea` shifts them all at once.
            rowY += centerX;
        }
    }

    void drawListArea(Graphics g) {
        MainGameView.resetClip(g);
        g.setClipRect(originX + 10, originY + 68, width - 20 - pad,
                      listRegionHeight);
        // The canvas saved here is restored in `paintOverlay` after the rows are drawn. These two
        // calls must stay paired.
        g.saveCanvas();
        g.clipRect(originX + 10, originY + 68, width - 20 - pad,
                   listRegionHeight);
        g.translate(0, -scroller.displayHealth);
    }

    public void onTick(int action, int param) {
        switch (action) {
        case -1:
            ItemListPanel3.instance.openChild(MainGameView.rootWindow);
            break;
        case 0:
            // Action 0 sends request type 1 with the entry id narrowed to a byte.
            Network.session().sendRequest((byte)1, (byte)item.id);
            break;

        }
    }

    public void paintOverlay(Graphics g) {
        // The parent is painted first, so this panel draws on top of it.
        if (parentWindow != null)
            parentWindow.paintOverlay(g);
        MainGameView.resetClip(g);
        drawHeader(g, originX + 10, originY + 38);
        drawListArea(g);
        // Rows start 5 px below the clip top (originY+68) inside the translated canvas.
        drawRows(g, originX + 10, originY + 73);
        MainGameView.resetClip(g);
        // Origin, canvas and clip are all reset before the track bar and buttons, so those are
        // drawn unscrolled and unclipped.
        Graphics.resetOrigin(g);
        g.restoreCanvas();
        MainGameView.resetClip(g);
        if (scroller.maxHealth > 0)
            trackBar.draw(g);
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuItem2 aButton = (MenuItem2)buttons.get(i);
                aButton.drawSprite(g, aButton.x, aButton.y);
            }
        }
    }
}
