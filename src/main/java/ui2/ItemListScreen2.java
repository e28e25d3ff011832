/*
 * Shows a scrollable, titled list of ChatMessage entries inside a frame centred on the screen,
 * with a row of MenuItem2 buttons below it. Touch, direction keys and button actions are routed to
 * hooks that subclasses override. The constructor sizes the frame and lays out the buttons.
 * openChild then runs refreshSelection, which rebuilds the scroll bar from the item count and
 * bounds selectedIndex. handleTouch and handleKeyLeft move selectedIndex and the button cursor,
 * button actions reach onTick by number, and paintOverlay draws the header, rows, cursor and
 * buttons.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.MsgDialog;
import game.GameStrings;
import game.GameUi;
import game.entity.ChatMessage;

public class ItemListScreen2 extends MenuLayout
{
    /**
     * Entries shown one per row; the constructor keeps the passed list itself, so later changes to
     * it show up on the next paint.
     */
    public NamedList items;
    
    /**
     * Entry acted on by the detail, info, chat and action cases of onTick; this class only reads
     * it, so those cases do nothing until a subclass sets it.
     */
    public ChatMessage selectedItem;
    
    /**
     * Text centred in the frame when items is empty and loading is false.
     */
    public String emptyText;
    
    /**
     * Height of the scrolling list area: frame height less one font height, 10 px and one button
     * row.
     */
    public int listHeight;
    
    /**
     * Bottom-row buttons; cursor indexes into this list, and handleTouch, handleKeyLeft and
     * paintOverlay walk it in order.
     */
    public NamedList buttons;
    
    /**
     * Frames left after a tap during which the selection cursor is still drawn even when
     * MainGameView.canPlay() is false; a tap sets it to 5 and onCreate counts it down.
     */
    public int cooldown;
    
    /**
     * Inset in pixels for the list clip top and the filled cursor band.
     */
    public int padding;
    
    /**
     * Row of the highlighted entry; refreshSelection sets it to -1 on an empty list when not on a
     * tablet, and paintOverlay then draws no cursor.
     */
    public int selectedIndex;
    
    public String title;
    
    /**
     * While true, paintOverlay shows an animated icon in place of the rows and the empty text.
     */
    public boolean loading;
    
    /**
     * Turns on the right-edge tap zone that hands a row to onItemTouched instead of selecting it.
     */
    public boolean touchEnabled;
    
    /**
     * Offset below originY where drawListFrame starts its clip; paintOverlay uses the font size
     * instead.
     */
    public int headerHeight;
    
    /**
     * Index of the focused bottom-row button, kept within the buttons list by handleKeyLeft.
     */
    public int cursor;
    
    /**
     * Vertical scroller for the list; its displayHealth is the pixel offset that rows are shifted
     * up by when drawn and that is added to a tap's y.
     */
    public Fighter scrollBar;
    
    /**
     * For each button, the second constructor argument matches the onTick case that handles it: -1
     * detail, 0 menu, 2 close, 4 info, 5 chat, 6 action request, 100 select.
     */
    public MenuItem2 secondaryButton;
    
    public MenuItem2 titleButton;
    
    public MenuItem2 confirmButton;
    
    public MenuItem2 infoButton;
    
    public MenuItem2 dropButton;
    
    public MenuItem2 sellButton;
    
    public MenuItem2 defaultButton;

    /** On tablets, the close button drawn beside the title instead of in the button row. */
    public MenuItem2 sideButton;

    /**
     * align goes to MenuLayout; maxWidth and maxHeight are upper limits for the frame size.
     */
    public ItemListScreen2(byte align, NamedList itemList, String title, int maxWidth, int maxHeight)
    {
        super(align);
        this.emptyText = "";
        this.listHeight = 0;
        this.buttons = new NamedList();
        this.cooldown = 0;
        this.padding = 5;
        this.selectedIndex = 0;
        this.title = "";
        this.loading = false;
        this.touchEnabled = false;
        this.items = itemList;
        this.emptyText = GameStrings.emptyList;
        this.title = title;
        // Width starts at screen width less 30 and is capped at maxWidth. For example, a 240 px
        // screen with maxWidth 190 gives 190.
        this.width = GameView.screenWidth - 30;
        // centerX serves as the row height in pixels here: it is used for tap rows, the cursor
        // band, row spacing and the scroll range.
        this.centerX = 34;
        if (this.width > maxWidth)
        {
            this.width = maxWidth;
        }
        // Height is capped so that the frame leaves one font height of screen free.
        this.height = maxHeight;
        if (maxHeight > GameView.screenHeight - MainGameView.fontSize)
        {
            this.height = GameView.screenHeight - MainGameView.fontSize;
        }
        this.originX = GameView.halfWidth - this.width / 2;
        this.originY = GameView.halfHeight - this.height / 2;
        // With height 180, font size 16 and a 24 px button row, this gives 180 - 16 - 10 - 24 =
        // 130 px of list.
        this.listHeight = this.height - MainGameView.fontSize - 10 - MenuItem2.BASE_HEIGHT;
        this.titleButton = new MenuItem2(GameStrings.menu, 0, 0, this);
        this.confirmButton = new MenuItem2(GameStrings.closeLabel, 2, 0, this);
        this.secondaryButton = new MenuItem2(GameStrings.detailLabel, -1, 0, this);
        this.defaultButton = new MenuItem2(GameStrings.defaultLabel, 100, 0, this);
        this.buttons.clear();
        this.buttons.add(this.titleButton);
        // On tablets the close button is kept out of buttons, so layoutGrid and the keyboard
        // cursor skip it, and paintOverlay draws it through sideButton.
        if (MainGameView.isTablet)
        {
            this.confirmButton.setBounds(this.originX + 20 + this.width - 40, this.originY + MainGameView.fontSize / 2 - 2 + 8, MenuPanel.arrowButtonA, "");
            this.sideButton = this.confirmButton;
        }
        else
        {
            this.buttons.add(this.confirmButton);
        }
        this.cursor = 0;
        this.scrollBar = new Fighter();
        // Positions the row buttons, so it has to run after buttons is filled.
        this.layoutGrid(0, this.buttons);
        // These three buttons are not added to buttons here; PagedItemScreen puts infoButton into
        // its popup menus.
        this.infoButton = new MenuItem2(GameStrings.BUTTON_INFO, 4, 0, this);
        this.dropButton = new MenuItem2(GameStrings.chatPrefix, 5, 0, this);
        this.sellButton = new MenuItem2(GameStrings.sell, 6, 0, this);
        this.buttonB = this.confirmButton;
        this.buttonF = this.defaultButton;
        this.buttonA = this.titleButton;
    }
    
    @Override
    public void onCreate()
    {
        this.scrollBar.stepHealth();
        if (this.parentWindow != null)
        {
            this.parentWindow.onCreate();
        }
        // cooldown only falls while no list menu is open and no screen is active, so the tap's
        // cursor stays drawn while such a menu is up.
        if (!MainGameView.listMenu.open && MainGameView.activeScreen == null && this.cooldown > 0)
        {
            --this.cooldown;
        }
    }
    
    @Override
    public void handleTouch()
    {
        // The scroll bar, the base class and every row button see the touch before the list area
        // does.
        this.scrollBar.updateSideB();
        super.handleTouch();
        if (this.buttons != null)
        {
            for (int i = 0; i < this.buttons.size(); ++i)
            {
                final MenuItem2 button = (MenuItem2)this.buttons.get(i);
                button.checkTouch();
            }
        }
        if (MainGameView.tapped && this.items.size() > 0 && MainGameView.isTouchInside(this.originX, this.originY + MainGameView.fontSize, this.width, this.listHeight))
        {
            // Clearing the flag consumes the tap, so later handlers see no tap.
            MainGameView.tapped = false;
            // Finds the row under the finger, counting scroll. A touch 70 px below the first row's
            // top, with 34 px scrolled and 34 px rows, gives (70 + 34) / 34 = 3.
            final int tappedIndex = (MainGameView.touchY - (this.originY + MainGameView.fontSize + 10) + this.scrollBar.displayHealth) / this.centerX;
            // Taps that map below the last row or above the first are ignored.
            if (tappedIndex >= 0 && tappedIndex < this.items.size())
            {
                // a tap near the right edge of a row goes to onItemTouched
                if (this.touchEnabled && MainGameView.touchX < this.originX + 30 + (this.width - 60) + 15 && MainGameView.touchX > this.originX + 30 + (this.width - 60) - 15 && tappedIndex > 0)
                {
                    this.onItemTouched((ChatMessage)this.items.get(tappedIndex));
                    return;
                }
                // A tap anywhere else selects the row, runs onItemSelected and sets cooldown to 5,
                // which keeps the cursor drawn for those frames.
                this.selectedIndex = tappedIndex;
                this.onItemSelected();
                this.cooldown = 5;
            }
        }
    }
    
    /**
     * Directions 0 and 2 move the button cursor, directions 1 and 3 move selectedIndex, and key 5
     * fires the focused button.
     */
    @Override
    public void handleKeyLeft()
    {
        if (this.buttons != null)
        {
            final int buttonCount = this.buttons.size();
            if (MainGameView.canPlay() && buttonCount > 0)
            {
                final int previousCursor = this.cursor;
                if (MainGameView.isDirectionPressed(0))
                {
                    --this.cursor;
                    MainGameView.releaseActionKeys(0);
                }
                else if (MainGameView.isDirectionPressed(2))
                {
                    ++this.cursor;
                    MainGameView.releaseActionKeys(2);
                }
                // GameUi.clampIndex bounds the cursor to the last button index.
                this.cursor = GameUi.clampIndex(this.cursor, buttonCount - 1, false);
                // Hover flags are rewritten only when the cursor actually moved, and then only the
                // cursor's button is hovered.
                if (previousCursor != this.cursor && MainGameView.canPlay())
                {
                    for (int j = 0; j < buttonCount; ++j)
                    {
                        final MenuItem2 button = (MenuItem2)this.buttons.get(j);
                        if (j == this.cursor)
                        {
                            button.hovered = true;
                        }
                        else
                        {
                            button.hovered = false;
                        }
                    }
                }
            }
        }
        boolean selectionChanged = false;
        if (MainGameView.isDirectionPressed(1))
        {
            --this.selectedIndex;
            selectionChanged = true;
            MainGameView.releaseActionKeys(1);
        }
        else if (MainGameView.isDirectionPressed(3))
        {
            ++this.selectedIndex;
            selectionChanged = true;
            MainGameView.releaseActionKeys(3);
        }
        if (selectionChanged)
        {
            // After bounding the row, the scroll bar is asked to centre it. Row 4 with 34 px rows
            // and a 130 px list gives (4 + 1) * 34 - 65 = 105 px.
            this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.items.size() - 1, false);
            this.scrollBar.setHealthCapped((this.selectedIndex + 1) * this.centerX - this.listHeight / 2);
        }
        if (MainGameView.keyActiveFlags[5])
        {
            MainGameView.releaseActiveKey(5);
            if (this.buttons != null && this.cursor < this.buttons.size())
            {
                ((MenuItem2)this.buttons.get(this.cursor)).activate();
            }
        }
        // The inherited input handling runs last, after this method has released the keys it used.
        this.handleInputBase();
    }
    
    @Override
    public void openChild(final WindowBase child)
    {
        super.openChild(child);
        // onEnter and refreshSelection bring the list and scroll range up to date once the base
        // class has opened the child.
        this.onEnter();
        this.refreshSelection();
    }
    
    /**
     * Activates the confirm button when the base class does not handle the action.
     */
    @Override
    public boolean hasPendingAction()
    {
        if (!super.hasPendingAction() && this.confirmButton != null)
        {
            this.confirmButton.activate();
        }
        // Returns false whether or not the confirm button fired.
        return false;
    }
    
    public void onEnter()
    {
    }
    
    /**
     * Target of the right-edge row tap from handleTouch; empty here.
     */
    public void onItemTouched(final ChatMessage item)
    {
    }
    
    public void buildMenu()
    {
    }
    
    @Override
    public void onTick(final int action, final int value)
    {
        // value is not read; the -1, 4, 5 and 6 cases do nothing while selectedItem is null.
        switch (action)
        {
            case 100:
            case 1:
            {
                this.onItemSelected();
                return;
            }
            case 0:
            {
                this.buildMenu();
                return;
            }
            case -1:
            {
                if (this.selectedItem != null)
                {
                    Network.getInstance().sendDetailRequest((byte)0, this.selectedItem.id);
                    return;
                }
                return;
            }
            case 2:
            {
                // With a parent window, close asks that parent to open its own parent; with no
                // parent, MainGameView.mainScreen is closed.
                if (this.parentWindow != null)
                {
                    this.parentWindow.openChild(this.parentWindow.parentWindow);
                    return;
                }
                MainGameView.mainScreen.close();
                return;
            }
            case 4:
            {
                if (this.selectedItem != null)
                {
                    MainGameView.mainScreen.showInfo(this.selectedItem.name);
                    return;
                }
                return;
            }
            case 5:
            {
                if (this.selectedItem != null)
                {
                    // Puts the selected entry's name into the compose screen, then opens that
                    // screen over the main screen.
                    MainGameView.composeScreen.addEntry(this.selectedItem.name, "", "", (byte)0, true);
                    MainGameView.composeScreen.openChild(MainGameView.mainScreen);
                    return;
                }
                return;
            }
            case 6:
            {
                if (this.selectedItem != null)
                {
                    Network.getInstance().sendActionRequest((byte)0, this.selectedItem.id);
                    return;
                }
                return;
            }
            default:
            {}
        }
    }
    
    public void onItemSelected()
    {
    }
    
    public void drawHeader(final Graphics g)
    {
        // Draws the frame, then a rounded title bar 16 px tall inset 20 px from each side, with
        // the title centred on it.
        drawFrame(g, this.originX, this.originY, this.width, this.height, this.height);
        g.setColor(-805042);
        g.fillRoundRect(this.originX + 20, this.originY + MainGameView.fontSize / 2 - 2, this.width - 40, 16, 4, 4);
        Font.headerFont.drawString(g, this.title, this.originX + this.width / 2, this.originY + MainGameView.fontSize / 2, 2);
    }
    
    public void drawItemRow(final Graphics g, final ChatMessage item, final int itemX, final int itemY, final int i, final int itemWidth)
    {
        throw null;
    }
    
    public void drawCursor(final Graphics g, final int cursorX, final int cursorY, final int cursorW)
    {
        g.setColor(-4147789);
        // The band starts selectedIndex rows below cursorY: with 34 px rows and selectedIndex 2 it
        // starts 68 px down and is one row tall.
        g.fillRect(cursorX - 10 + this.padding / 2, cursorY + this.selectedIndex * this.centerX, cursorW - this.padding / 2, this.centerX);
    }
    
    public void updateScrollBar()
    {
        // The scroll range is the total row height less the visible height, plus padding top and
        // bottom. For example, 10 items of 34 px with a 130 px list give 340 - 130 + 10 = 220.
        final int totalHeight = this.items.size() * this.centerX - this.listHeight + this.padding * 2;
        this.scrollBar = new Fighter(this.originX, this.originY + MainGameView.fontSize, this.width, this.listHeight, 0, 0, totalHeight, true);
    }
    
    @Override
    public void paintOverlay(final Graphics g)
    {
        // The parent is painted first so that this window lies over it; nothing is drawn while the
        // compose screen is current.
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
        // The clip limits drawing to the list area, and the translate shifts rows up by the scroll
        // offset, so rows scrolled out are cut off.
        g.setClipRect(this.originX, this.originY + MainGameView.fontSize + this.padding, this.width, this.listHeight - this.padding);
        g.saveCanvas();
        g.clipRect(this.originX, this.originY + MainGameView.fontSize + this.padding, this.width, this.listHeight - this.padding);
        g.translate(0, -this.scrollBar.displayHealth);
        final int itemX = this.originX + 30;
        int itemY = this.originY + MainGameView.fontSize + 10;
        if (this.loading)
        {
            // The icon advances one frame every 6 frame counts and loops: with counter 40 and 4
            // frames it shows 40 / 6 % 4 = 2.
            final int frameIndex = MainGameView.frameCounter / 6 % MsgDialog.iconAnim.frameCount;
            final int frameX = this.width / 2 + this.originX;
            final int frameY = itemY + this.centerX;
            MsgDialog.iconAnim.paintFrame(frameIndex, frameX, frameY, 0, 3, g);
        }
        else if (this.items.size() == 0)
        {
            Font.smallFont.drawString(g, this.emptyText, this.width / 2 + this.originX, this.originY + this.height / 2, 2);
        }
        else
        {
            // The cursor is drawn before the rows so that row content sits on top of it.
            if (this.selectedIndex >= 0 && (MainGameView.canPlay() || this.cooldown > 0))
            {
                this.drawCursor(g, itemX, itemY - 2, this.width - 40);
            }
            // Every item is drawn one row apart, and the clip hides those outside the list.
            for (int i = 0; i < this.items.size(); ++i)
            {
                this.drawItemRow(g, (ChatMessage)this.items.get(i), itemX, itemY, i, this.width - 60);
                itemY += this.centerX;
            }
        }
        // The translate and clip are undone before the buttons, so buttons do not scroll.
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
        if (this.sideButton != null)
        {
            this.sideButton.drawSprite(g, this.sideButton.x, this.sideButton.y);
        }
    }
    
    /**
     * Leaves the canvas saved, clipped and translated by the scroll offset, so anything drawn
     * afterwards scrolls until the canvas is restored.
     */
    public void drawListFrame(final Graphics g)
    {
        MainGameView.resetClip(g);
        g.setClipRect(this.originX, this.originY + this.headerHeight - 1, this.width, this.listHeight - this.padding);
        g.saveCanvas();
        g.clipRect(this.originX, this.originY + this.headerHeight - 1, this.width, this.listHeight - this.padding);
        g.translate(0, -this.scrollBar.displayHealth);
    }
    
    public void refreshSelection()
    {
        // On tablets the index is left untouched; otherwise an empty list gives -1, and an index
        // past the end resets to 0 (for example, 7 after the list shrank to 5).
        this.updateScrollBar();
        if (!MainGameView.isTablet)
        {
            if (this.items.size() == 0)
            {
                this.selectedIndex = -1;
            }
            if (this.selectedIndex >= this.items.size())
            {
                this.selectedIndex = 0;
            }
        }
    }
    /** A row's box, framed at the corners. */
    public void drawCell(final Graphics g, final int x, final int y, final int w, final int h)
    {
        GameUi.drawCornerBox(g, x, y, w, h);
    }

    /**
     * Every row box goes through drawCell, so overriding drawCell restyles all rows.
     */
    public void drawItemFrame(final Graphics g, final int x, final int y, final int w, final int h)
    {
        drawCell(g, x, y, w, h);
    }

    /** The name some lists use for drawListFrame. */
    public void drawItemsBackground(final Graphics g)
    {
        drawListFrame(g);
    }

    /**
     * Like drawItemsBackground, this only sets up the scrolled clip.
     */
    public void drawOverlay(final Graphics g)
    {
        drawListFrame(g);
    }
}
