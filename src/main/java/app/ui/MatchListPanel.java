/*
 * Shows a scrollable dialog listing matches, one 80 px row each, with a header picture and the two
 * sides' names to the left and right of centre. setItems takes the list, sizes and centres the
 * dialog and builds the scroll area, so the dialog size and scrollBar used by the other methods
 * come from it. onCreate advances the scroll and then runs both input handlers. paintOverlay draws
 * the rows inside a clip, shifted by the scroll position. A tap outside the dialog or the back
 * button closes all screens.
 */
package app.ui;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.ErrorHandler;
import app.game.MainGameView;
import game.GameStrings;
import game.SpriteFrame;
import game.entity.NameList;

public class MatchListPanel extends MsgDialog
{
    public NamedList matches;
    /** The pictures of a row: the match header frames and the line between names. */
    public static SpriteFrame headerSheet;
    public static GameImage separatorImage;

    public MatchListPanel()
    {
        matches = new NamedList("MsgTableMatch.vecMatch");
    }

    @Override
    public void onCreate()
    {
        scrollBar.stepHealth();
        handleTouch();
        handleKeyLeft();
    }

    @Override
    public void handleTouch()
    {
        scrollBar.updateSideB();
        if(MainGameView.tapped)
        {
            // visibleRows, itemCount, topIndex and scrollOffset serve here as the dialog's left,
            // top, width and height; a tap outside that rectangle closes every screen and is
            // consumed.
            if(!MainGameView.isTouchInside(visibleRows, itemCount, topIndex, scrollOffset))
            {
                MainGameView.resetAllScreens();
                MainGameView.tapped = false;
            }
        }
    }

    @Override
    public void handleKeyLeft()
    {
        boolean flag = false;
        // Direction 1 moves the selection up and 3 moves it down, releasing the key once used.
        if(MainGameView.isDirectionPressed(1))
        {
            selectedIndex--;
            MainGameView.releaseActionKeys(1);
            flag = true;
        } else
        if(MainGameView.isDirectionPressed(3))
        {
            selectedIndex++;
            MainGameView.releaseActionKeys(3);
            flag = true;
        }
        if(flag)
        {
            // The index is kept within the list, then the scroll is set so the selected row's
            // bottom sits mid-view: selection 2 with height 200 asks for 3*80 - 92 = 148, capped
            // by the scroll area.
            selectedIndex = clampIndex(selectedIndex, matches.size() - 1, false);
            if(MainGameView.canPlay())
                scrollBar.setHealthCapped((selectedIndex + 1) * rowHeight - (scrollOffset - 16) / 2);
        }
        super.handleInputBase();
    }

    @Override
    public void onTick(int id, int s)
    {
        // -1 is the id setItems gives the back button.
        if(id == -1)
            MainGameView.resetAllScreens();
    }

    @Override
    public void paintOverlay(Graphics graphics)
    {
        drawPanelBackground(graphics, visibleRows, itemCount, topIndex, scrollOffset, scrollOffset);
        // Rows are clipped to the dialog less 10 px at each side and 8 px top and bottom, then
        // shifted up by the scroll position.
        graphics.setClipRect(visibleRows + 10, itemCount + 8, topIndex - 20, scrollOffset - 16);
        graphics.saveCanvas();
        graphics.clipRect(visibleRows + 10, itemCount + 8, topIndex - 20, scrollOffset - 16);
        graphics.translate(0, -scrollBar.displayHealth);
        int indent = (itemCount + 0);
        int _spacing = (visibleRows + 5);
        for(int i = 0; i < matches.size(); i++)
        {
            // nl.count picks the header frame and the layout: 2 puts a header line above each
            // name; otherwise names stack 30 px apart, starting 5 px higher for count 1.
            NameList nl = (NameList)matches.get(i);
            headerSheet.drawStrip(nl.count, _spacing + topIndex / 2, indent + 20, 0, 3, graphics);
            int size = nl.texts.length;
            int _indent = indent + 20 + 10 + 10 + 10;
            if(nl.count == 1)
                _indent = indent + 20 + 10 + 5;
            graphics.drawImage(centerImage, _spacing + topIndex / 2, indent + rowHeight / 2 + 18, 3);
            for(int j = 0; j < size; j++)
                if(nl.count == 2)
                {
                    // The first half of texts goes on the left quarter line, the second half on
                    // the right.
                    if(j < size / 2)
                    {
                        Font.leftFont.drawText(graphics, GameStrings.headerText, _spacing + topIndex / 4, (_indent - MainGameView.lineHeight / 2) - 0, 2);
                        Font.leftFont.drawText(graphics, nl.texts[j], _spacing + topIndex / 4, (_indent + MainGameView.lineHeight / 2) - 0, 2);
                    } else
                    {
                        Font.rightFont.drawText(graphics, GameStrings.headerText, _spacing + (topIndex / 4) * 3, (_indent - MainGameView.lineHeight / 2) - 0, 2);
                        Font.rightFont.drawText(graphics, nl.texts[j], _spacing + (topIndex / 4) * 3, (_indent + MainGameView.lineHeight / 2) - 0, 2);
                    }
                }else
                {
                    // In these layouts nl.index 0 outlines the left names and 1 the right ones.
                    if(j < size / 2)
                    {
                        if(nl.index == 0)
                            drawOutlinedText(graphics, nl.texts[j], _spacing + topIndex / 4, _indent + (j % (size / 2)) * 30, 2, 6, 7);
                        else
                            Font.leftFont.drawText(graphics, nl.texts[j], _spacing + topIndex / 4, _indent + (j % (size / 2)) * 30, 2);
                        continue;
                    }
                    if(nl.index == 1)
                        drawOutlinedText(graphics, nl.texts[j], _spacing + (topIndex / 4) * 3, _indent + (j % (size / 2)) * 30, 2, 4, 7);
                    else
                        Font.rightFont.drawText(graphics, nl.texts[j], _spacing + (topIndex / 4) * 3, _indent + (j % (size / 2)) * 30, 2);
                }

            // No separator after the last row; it is three pieces 40 px apart starting 60 px left
            // of centre, the third cut to 38x5.
            if(i < matches.size() - 1)
            {
                for(int c = 0; c < 3; c++)
                    if(c == 2)
                        graphics.drawRegion(separatorImage, 0, 0, 38, 5, 0, (_spacing + topIndex / 2) - 60 + c * 40, indent + rowHeight + 4, 0);
                    else
                        graphics.drawImage(separatorImage, (_spacing + topIndex / 2) - 60 + c * 40, indent + rowHeight + 4, 0);

            }
            indent += rowHeight;
        }

        // The shift, saved canvas and clip are undone before the button is drawn, so it lands
        // outside the scrolled area.
        Graphics.resetOrigin(graphics);
        graphics.restoreCanvas();
        MainGameView.resetClip(graphics);
        if(!MainGameView.isTablet && buttonB != null)
            buttonB.drawSprite(graphics, buttonB.x, buttonB.y);
    }

    public void setItems(NamedList list)
    {
        // A null or empty list leaves the current rows and layout unchanged.
        if(list == null || list.size() == 0)
            return;
        matches.clear();
        // Dialog starts at 190x200 with 80 px rows, capped at the screen width and the screen
        // height less 26.
        topIndex = 190;
        scrollOffset = 200;
        rowHeight = 80;
        if(topIndex > GameView.screenWidth)
            topIndex = GameView.screenWidth;
        if(scrollOffset > GameView.screenHeight - 26)
            scrollOffset = GameView.screenHeight - 26;
        // Shrink the dialog to the rows when they fit without scrolling
        if(list.size() * rowHeight + 10 < scrollOffset)
        {
            // Two matches: 170 < 200, so the height becomes 170 and nothing scrolls.
            scrollOffset = list.size() * rowHeight + 10;
            scrollBar = new Fighter(visibleRows, itemCount, topIndex, scrollOffset - 16, 0, 0, 0, false);
        } else
        {
            // Three matches: 250 does not fit, the height stays 200 and the scroll range is 240 -
            // 185 = 55.
            scrollBar = new Fighter(visibleRows, itemCount, topIndex, scrollOffset - 16, 0, 0, list.size() * rowHeight - (scrollOffset - 15), false);
        }
        // Centred horizontally and 13 px below centre vertically: on a 240x320 screen a 190x200
        // dialog gets its corner at 25, 73.
        visibleRows = GameView.screenWidth / 2 - topIndex / 2;
        itemCount = GameView.screenHeight / 2 - scrollOffset / 2 + 13;
        // the scroll area was built at the old corner: it goes where the panel now stands
        scrollBar.originX = visibleRows;
        scrollBar.originY = itemCount;
        matches = list;

        // The back button sends -1, which onTick answers by closing all screens; when play is
        // possible it is also bound as buttonB and buttonC.
        mainButton = new MenuItem2(GameStrings.backLabel,-1,this);
        mainButton = placeButton(mainButton, 2);
        if(MainGameView.canPlay()) buttonC = buttonB = mainButton;
        if(centerImage == null || separatorImage == null || headerSheet == null)
            ErrorHandler.report();
    }
    /**
     * The panel behind the table: the dialogs' bar background (as PageMenu's frame), maxH its
     * largest height.
     */
    void drawPanelBackground(Graphics graphics, int x, int y, int w, int h, int maxH)
    {
        drawBarBackground(graphics, x, y, w, h, maxH, STYLE_PLAIN);
    }
}
