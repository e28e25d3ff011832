/*
 * Shows a list in pages of 10 ChatMessage entries, with the type passed to the constructor
 * choosing the title, the row text, the info request and the highlighted tab. The constructor
 * computes the paging, marks the tab that matches the type, and builds page and tab buttons. When
 * screenMode is non-zero it moves the frame right and stacks the three tabs down its left side. In
 * onTick, page buttons change pageIndex and then rerun updatePaging and refreshSelection, while
 * tab and info buttons send Network requests and change no local state. Each lookup into items
 * adds pageIndex * 10 to the row index.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.MsgDialog;
import com.silvershield.haitacVN.GameMidlet;
import game.GameStrings;
import game.GameUi;
import game.MenuBank;
import game.entity.ChatMessage;

public class PagedItemScreen extends ItemListScreen2
{
    public static PagedItemScreen current;
    
    /**
     * Number of pages; updatePaging keeps it at least 1, even for an empty list.
     */
    int pageCount;
    
    /**
     * Entries on the current page, up to 10; it bounds selectedIndex and the scroll range.
     */
    int pageItemCount;
    
    /**
     * Index in actionButtons of the tab for this screen's type; that tab is shown as selected and
     * is left out of touch checks and out of buildMenu.
     */
    int highlightedSlot;
    
    /**
     * The first, second and third tab buttons in that order, so each index matches
     * highlightedSlot.
     */
    NamedList actionButtons;
    
    /**
     * Zero-based current page, stored as a byte.
     */
    byte pageIndex;
    
    MenuItem2 prevPageButton;
    
    MenuItem2 nextPageButton;
    
    MenuItem2 firstActionButton;
    
    MenuItem2 secondActionButton;
    
    MenuItem2 thirdActionButton;
    
    /**
     * Width of the left tab column: 100 when screenMode is non-zero, otherwise 0, and the frame
     * moves right by half of it.
     */
    int shiftX;

    public PagedItemScreen(byte type, NamedList items)
    {
        // type reaches the base class as align, which drawItemRow, onTick and updateTabIndex test
        // against 0, 3 and 4.
        super(type, items, "", 190, 180);
        this.actionButtons = new NamedList();
        if (type == 0)
        {
            this.title = GameStrings.wantedList;
        }
        else if (type == 3)
        {
            this.title = GameStrings.wantedIssued;
        }
        this.pageIndex = 0;
        // Rows here are 42 px apart, since centerX is the row height.
        this.centerX = 42;
        this.emptyText = GameStrings.emptyList;
        this.updatePaging();
        this.updateTabIndex();
        this.prevPageButton = new MenuItem2(GameStrings.previousPage, 13, this);
        this.nextPageButton = new MenuItem2(GameStrings.nextPage, 12, this);
        // The info button is rerouted to action 20, which this onTick turns into an entry request
        // that depends on the type.
        this.infoButton.action = 20;
        this.firstActionButton = new MenuItem2(GameStrings.firstTabLabel, 14, this);
        this.secondActionButton = new MenuItem2(GameStrings.secondTabLabel, 15, this);
        this.thirdActionButton = new MenuItem2(GameStrings.thirdTabLabel, 16, this);
        this.actionButtons.add(this.firstActionButton);
        this.actionButtons.add(this.secondActionButton);
        this.actionButtons.add(this.thirdActionButton);
        // The frame moves 50 px right, and the tab column starts 81 px left of the new originX,
        // with tabs stacked from 17 px below its top.
        if (GameMidlet.screenMode != 0)
        {
            this.shiftX = 100;
            this.originX += this.shiftX / 2;
            int buttonX = this.originX - this.shiftX + 19;
            int buttonY = this.originY + 17;
            this.layoutButtons(buttonX, buttonY);
            this.updateButtonStates();
        }
        if (MainGameView.isTablet)
        {
            // Tablets place the close button beside the title again, 6 px further right than the
            // base class does and 10 px above the frame top.
            this.confirmButton.setBounds(this.originX + 20 + this.width - 34, this.originY - 10, MenuPanel.arrowButtonA, "");
            this.sideButton = this.confirmButton;
        }
        this.layoutBottomRow(this.buttons);
		// drawItemRow reads pvpFrames[3] for type 0 rows, so the frames are loaded here if absent.
		if(GameHud.pvpFrames==null){
			GameHud.loadPvpFrames();
		}
		// and GameHud.statIcon, the level icon, which comes with the auto-play dialogs' art
		MenuBank.loadAutoPlayArt();
    }
    
    @Override
    public void handleTouch()
    {
        // The tabs are only touchable when they are on screen (non-zero screen mode), and the
        // current tab is skipped.
        super.handleTouch();
        if (GameMidlet.screenMode != 0)
        {
            for (int i = 0; i < this.actionButtons.size(); ++i)
            {
                if (i != this.highlightedSlot)
                {
                    final MenuItem2 button = (MenuItem2)this.actionButtons.get(i);
                    button.checkTouch();
                }
            }
        }
    }
    
    @Override
    public void handleKeyLeft()
    {
        super.handleKeyLeft();
        // The base handler bounds selectedIndex to the whole item list, so it is bounded again to
        // the last entry on this page.
        this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.pageItemCount - 1, false);
    }
    
    @Override
    public void layoutGrid(final int columns, final NamedList items)
    {
        // The grid is laid out against the unshifted frame and originX is then restored, so the
        // bottom row ignores the tab shift; when the base constructor calls this, shiftX is still
        // 0.
        this.originX -= this.shiftX / 2;
        super.layoutGrid(columns, items);
        this.originX += this.shiftX / 2;
    }
    
    @Override
    public void buildMenu()
    {
        // Builds the popup from the selected entry (titled with its sprite name) or under the
        // default label, then adds info in mode 0, both page buttons, and in mode 0 the tabs other
        // than the current one.
        final NamedList menuList = new NamedList();
        String menuTitle = GameStrings.defaultLabel;
        // selectedIndex is relative to the page: row 3 on pageIndex 2 reads items index 23.
        if (this.items.size() > 0)
        {
            // each page holds 10 entries
            this.selectedItem = (ChatMessage)this.items.get(this.selectedIndex + this.pageIndex * 10);
            if (this.selectedItem != null)
            {
                if (GameMidlet.screenMode == 0)
                {
                    menuList.add(this.infoButton);
                }
                menuTitle = this.selectedItem.sprite.name;
            }
        }
        menuList.add(this.prevPageButton);
        menuList.add(this.nextPageButton);
        if (GameMidlet.screenMode == 0)
        {
            for (int i = 0; i < this.actionButtons.size(); ++i)
            {
                if (i != this.highlightedSlot)
                {
                    menuList.add(this.actionButtons.get(i));
                }
            }
        }
        MainGameView.popupMenu.open(menuList, 2, menuTitle);
    }
    
    @Override
    public void onTick(final int action, final int value)
    {
        // The old page is kept so that a move that clamps back to the same page shows a message
        // instead of refreshing.
        final byte oldPageID = this.pageIndex;
        boolean refresh = true;
        switch (action)
        {
            case 12:
            {
                ++this.pageIndex;
                // Stepping past the last page clamps back: with pageCount 3 and pageIndex 2, the
                // step to 3 clamps to 2, so onLastPage is shown.
                this.pageIndex = (byte)GameUi.clampIndex(this.pageIndex, this.pageCount - 1, false);
                if (oldPageID == this.pageIndex)
                {
                    refresh = false;
                    final String message = GameStrings.onLastPage;
                    MainGameView.showMenu(message, new NamedList(), true);
                    break;
                }
                break;
            }
            case 13:
            {
                --this.pageIndex;
                // The same check at the start: from pageIndex 0 the step to -1 clamps back to 0,
                // and onFirstPage is shown.
                this.pageIndex = (byte)GameUi.clampIndex(this.pageIndex, this.pageCount - 1, false);
                if (oldPageID == this.pageIndex)
                {
                    refresh = false;
                    final String message = GameStrings.onFirstPage;
                    MainGameView.showMenu(message, new NamedList(), true);
                    break;
                }
                break;
            }
            case 14:
            {
                // The tab buttons request a list for type 0 or 3, or an entry for 4, each with id
                // -1, and skip the local refresh.
                Network.getInstance().sendListRequest((byte)0, (short)(-1));
                refresh = false;
                break;
            }
            case 15:
            {
                Network.getInstance().sendListRequest((byte)3, (short)(-1));
                refresh = false;
                break;
            }
            case 16:
            {
                Network.getInstance().sendEntryRequest((byte)4, (short)(-1), (byte)0);
                refresh = false;
                break;
            }
            case 20:
            {
                refresh = false;
                // Info requests an entry with code 1 on type 0 screens and code 5 on type 3
                // screens, passing the selected id cast to short.
                if (this.align == 0)
                {
                    Network.getInstance().sendEntryRequest((byte)1, (short)this.selectedItem.id, (byte)0);
                    break;
                }
                if (this.align == 3)
                {
                    Network.getInstance().sendEntryRequest((byte)5, (short)this.selectedItem.id, (byte)0);
                    break;
                }
                break;
            }
            default:
            {
                // Other actions go to the base onTick and never refresh the paging.
                refresh = false;
                super.onTick(action, value);
                break;
            }
        }
        // Only a page change that actually moved gets here with refresh still true; it returns the
        // selection to the top row and recomputes the paging and the scroll bar.
        if (refresh)
        {
            this.selectedIndex = 0;
            this.updatePaging();
            this.refreshSelection();
        }
    }
    
    @Override
    public void onItemSelected()
    {
        // On a non-empty list, maps the row through the page offset and opens a popup holding only
        // the info button, titled with the entry's sprite name.
        if (this.items.size() == 0)
        {
            return;
        }
        this.selectedItem = (ChatMessage)this.items.get(this.selectedIndex + this.pageIndex * 10);
        if (this.selectedItem != null)
        {
            final NamedList menuList = new NamedList();
            menuList.add(this.infoButton);
            MainGameView.popupMenu.open(menuList, 2, this.selectedItem.sprite.name);
        }
    }
    
    @Override
    public void drawHeader(final Graphics graphics)
    {
        // Mode 0 draws a status panel; other modes start the panel shiftX / 2 left of originX,
        // back at the unshifted position. Both extend 20 px above the frame.
        if (GameMidlet.screenMode == 0)
        {
            GameUi.drawStatusPanel(graphics, this.originX, this.originY - 20, this.width, this.height + 20, 1);
        }
        else
        {
            GameUi.drawScrollBar(graphics, this.originX - this.shiftX / 2, this.originY - 20, this.width, this.height + 20, 1, 100);
        }
        Font.titleFont.drawString(graphics, this.title, this.originX + this.width / 2, this.originY + MainGameView.fontSize / 2 + 3, 2);
        // Shows the page number 1-based, so pageIndex 0 of 3 pages reads as 1/3.
        Font.normalFont.drawString(graphics, GameStrings.pagePrefix + (this.pageIndex + 1) + "/" + this.pageCount, this.originX + this.width / 2, this.originY + this.height - MainGameView.fontSize / 2 - 20, 2);
    }
    
    @Override
    public void drawItemRow(final Graphics g, final ChatMessage item, final int itemX, final int itemY, final int i, final int itemWidth)
    {
        // A null entry draws nothing; otherwise the row is a 39 px box.
        if (item == null)
        {
            return;
        }
        int rowHeight = 39;
        this.drawItemFrame(g, itemX + 1, itemY, this.width - 61, rowHeight);
        // Text starts 42 px in, leaving the left part of the row for the avatar drawn at itemX +
        // 21.
        Font.normalFont.drawString(g, item.sprite.name, itemX + 42, itemY + 1, 0);
        if (this.align == 0)
        {
            Font.smallFont.drawString(g, GameStrings.byLabel + ": " + item.name, itemX + 42, itemY + MainGameView.lineHeight - 2, 0);
        }
        else if (this.align == 3)
        {
            Font.smallFont.drawString(g, GameStrings.textLabel + ": " + item.text, itemX + 42, itemY + MainGameView.lineHeight - 2, 0);
        }
        GameUi.iconSheet.paintFrame(0, itemX + 42 - 1, itemY + MainGameView.lineHeight * 2 - 6, 0, 0, g);
        Font.smallFont.drawString(g, GameUi.formatDecimal(item.sprite.score), itemX + 42 + 12, itemY + MainGameView.lineHeight * 2 - 5, 0);
        // Type 3 entries of kind 1 get a marker near the middle of the row.
        if (this.align == 3 && item.kind == 1)
        {
            g.drawImage(GameUi.markerImage, itemX + (this.width - 60) / 2 - 7, itemY + 1, 0);
        }
        // Type 0 rows show a 7 x 7 piece of pvpFrames[3] at the right edge; its source y is 14 for
        // priority 0 and 7 otherwise.
        if (this.align == 0)
        {
            if (item.priority == 0)
            {
                g.drawRegion(GameHud.pvpFrames[3], 0, 14, 7, 7, 0, itemX + this.width - 60 - 10 - 1, itemY + MainGameView.lineHeight * 2 - 3, 0);
            }
            else
            {
                g.drawRegion(GameHud.pvpFrames[3], 0, 7, 7, 7, 0, itemX + this.width - 60 - 10 - 1, itemY + MainGameView.lineHeight * 2 - 3, 0);
            }
        }
        item.sprite.drawAvatar(g, item.sprite.headId, item.sprite.bodyId, item.sprite.legsId, itemX + 21, itemY + this.centerX / 2 + 35 - 4, 0);
        // The level shows as statIcon with the number 13 px to its right.
        g.drawRegion(GameHud.statIcon, 0, 22, 10, 11, 0, itemX + 11, itemY + MainGameView.lineHeight * 2 - 3, 0);
        Font.smallFont.drawString(g, "" + item.sprite.level, itemX + 24, itemY + MainGameView.lineHeight * 2 - 5, 0);
    }
    
    @Override
    public void drawCursor(final Graphics g, final int cursorX, final int cursorY, final int cursorW)
    {
        g.setColor(-4840926);
        // Outlines the selected row one row per 42 px, inset 1 px at top and bottom, rather than
        // filling it.
        g.drawOutline(cursorX, cursorY + this.selectedIndex * this.centerX + 1, this.width - 60, this.centerX - 2);
    }
    
    @Override
    public void updateScrollBar()
    {
        // Counts only this page's entries: 10 rows of 42 px with a 130 px list give 420 - 130 + 10
        // = 300. The new scroll bar is then centred on the selected row.
        final int totalHeight = this.pageItemCount * this.centerX - this.listHeight + this.padding * 2;
        this.scrollBar = new Fighter(this.originX, this.originY + MainGameView.fontSize, this.width, this.listHeight, 0, 0, totalHeight, true);
        this.scrollBar.setHealthCapped((this.selectedIndex + 1) * this.centerX - this.listHeight / 2);
    }

    @Override
    public void paintOverlay(final Graphics g)
    {
        if (this.parentWindow != null)
        {
            this.parentWindow.paintOverlay(g);
        }
        if (MainGameView.currentScreen == MainGameView.composeScreen)
        {
            return;
        }
        MainGameView.resetClip(g);
        this.drawHeader(g);
        g.setClipRect(this.originX, this.originY + MainGameView.fontSize + this.padding, this.width, this.listHeight - this.padding);
        g.saveCanvas();
        g.clipRect(this.originX, this.originY + MainGameView.fontSize + this.padding, this.width, this.listHeight - this.padding);
        g.translate(0, -this.scrollBar.displayHealth);
        final int itemX = this.originX + 30;
        int itemY = this.originY + MainGameView.fontSize + 10;
        if (this.loading)
        {
            final int frameIndex = MainGameView.frameCounter / 6 % MsgDialog.iconAnim.frameCount;
            final int frameX = this.width / 2 + this.originX;
            final int frameY = itemY + this.centerX;
            MsgDialog.iconAnim.paintFrame(frameIndex, frameX, frameY, 0, 3, g);
        }
        else if (this.items.size() == 0)
        {
            // The empty text is centred 10 px higher than in the base class, to allow for the page
            // line.
            Font.smallFont.drawString(g, this.emptyText, this.width / 2 + this.originX, this.originY + (this.height - 20) / 2, 2);
        }
        else
        {
            // Unlike the base class, the cursor does not depend on canPlay or cooldown, only on
            // selectedIndex being non-negative.
            if (this.selectedIndex >= 0)
            {
                this.drawCursor(g, itemX, itemY - 2, this.width - 40);
            }
            // Loops over the 10 slots of a page.
            for (int i = 0; i < 10; ++i)
            {
                // only rows inside the visible list area are drawn
                if (itemY - this.scrollBar.displayHealth + this.centerX >= this.originY + MainGameView.fontSize && itemY - this.scrollBar.displayHealth - this.centerX <= this.originY + this.listHeight + MainGameView.fontSize)
                {
                    // Slot i reads items at pageIndex * 10 + i, so slot 4 of page 1 is index 14.
                    this.drawItemRow(g, (ChatMessage)this.items.get(this.pageIndex * 10 + i), itemX, itemY, i, this.width - 60);
                }
                itemY += this.centerX;
            }
        }
        Graphics.resetOrigin(g);
        g.restoreCanvas();
        MainGameView.resetClip(g);
        if (this.buttons != null)
        {
            for (int i = 0; i < this.buttons.size(); ++i)
            {
                final MenuItem2 button = (MenuItem2)this.buttons.get(i);
                button.drawSprite(g, button.x, button.y);
            }
        }
        // When screenMode is non-zero the tab column is drawn after the list, and outside its
        // clip.
        if (GameMidlet.screenMode != 0)
        {
            for (int i = 0; i < this.actionButtons.size(); ++i)
            {
                final MenuItem2 button = (MenuItem2)this.actionButtons.get(i);
                button.drawSprite(g, button.x, button.y);
            }
        }
        if (this.sideButton != null)
        {
            this.sideButton.drawSprite(g, this.sideButton.x, this.sideButton.y);
        }
    }
    
    void updateTabIndex()
    {
        // Type 0 maps to the first tab, 3 to the second and 4 to the third; any other type leaves
        // highlightedSlot at its default of 0.
        switch (this.align)
        {
            case 0:
            {
                this.highlightedSlot = 0;
                break;
            }
            case 3:
            {
                this.highlightedSlot = 1;
                break;
            }
            case 4:
            {
                this.highlightedSlot = 2;
                break;
            }
        }
    }
    
    void updatePaging()
    {
        // With 23 items, page 0 holds 23 capped to 10, and pageIndex 2 holds 23 - 20 = 3.
        this.pageItemCount = this.items.size() - this.pageIndex * 10;
        this.pageItemCount = GameUi.clampIndex(this.pageItemCount, (this.pageItemCount >= 10) ? 10 : this.pageItemCount, false);
        // Pages are rounded up: 23 items give 2 + 1 = 3 and 20 give 2; an empty list still gets
        // one page.
        this.pageCount = this.items.size() / 10 + ((this.items.size() % 10 != 0) ? 1 : 0);
        if (this.pageCount == 0)
        {
            this.pageCount = 1;
        }
    }
    
    void updateButtonStates()
    {
        // Only the tab at highlightedSlot gets hover state 1 and selected; the others get 0 and
        // not selected.
        for (int i = 0; i < this.actionButtons.size(); ++i)
        {
            final MenuItem2 button = (MenuItem2)this.actionButtons.get(i);
            if (i == this.highlightedSlot)
            {
                button.hoverState = 1;
                button.selected = true;
            }
            else
            {
                button.hoverState = 0;
                button.selected = false;
            }
        }
    }
    
    void layoutButtons(final int baseX, int buttonY)
    {
        // Each tab is set at baseX + 39 and 11 px below its slot, using the first button image and
        // its own name, with slots 30 px apart.
        for (int slot = 0; slot < this.actionButtons.size(); ++slot)
        {
            final MenuItem2 button = (MenuItem2)this.actionButtons.get(slot);
            button.setTextImage(baseX + 39, buttonY + 11, GameUi.buttonImages[0], button.name, 2);
            buttonY += 30;
        }
    }
}
