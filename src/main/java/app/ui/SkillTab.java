/*
 * Draws and drives a scrollable skill list inside a menu panel. The list has a title row, then one
 * row per entry of AutoPlayer.skillList, with two header rows inserted after the first
 * activeSkillCount entries and after the first skillRowCount entries. onOpen counts the entries by
 * type and sizes the scroller. Touch hit-testing, keyboard scrolling, highlight drawing and menu
 * placement all use those counts and must agree on where each row sits. The selected index lives
 * in the inherited state field; selectCurrent turns it into selectedSkill and its command items,
 * and onTick carries out those commands by opening prompts or sending requests over the network.
 */
package app.ui;

import app.game.MainGameView;
import game.buff.ActionRequest;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import app.core.Font;
import app.core.Graphics;
import app.core.InputField;
import app.core.NamedList;
import ui2.GameHud;
import app.net.Network;
import game.GameStrings;
import game.GameUi;
import app.data.GameConfig;

/**
 * The row height is kept in scratchX. The Fighter in scroller holds the vertical scroll state:
 * displayHealth is the current offset and maxHealth is the largest offset.
 */
public class SkillTab extends MenuPanel
{
    public static MenuItem2 skillButton, closeButton;
    /**
     * Filled by onOpen. activeSkillCount counts type 1, 2 and 4 entries, and skillRowCount counts
     * those plus type 3 entries. readySkillCount counts type 3 entries with slotLevel of at least
     * 0 and activeFlag 0. Entries of any other type raise none of them.
     */
    public static int activeSkillCount, skillRowCount, readySkillCount;
    Companion selectedSkill;
    Dialog inputDialog;
    NamedList menuItems = new NamedList();
    MarqueeText tooltipBox = new MarqueeText(0);
    ScrollBar infoPanel = new ScrollBar();
    Fighter scroller;
    
    public SkillTab(String title)
    {
        this.title = title;
        createButtons();
        scroller = new Fighter();
        kind = 3;
        // Row height is 32 pixels, or 36 on large screens; every row offset in this class is a
        // multiple of it.
        scratchX = 32;
        if(largeScreen)
            scratchX = 36;
        // The marquee width is the inner width less the icon column, two margins and 3 pixels,
        // which is the room a name has in its row.
        tooltipBox = new MarqueeText(innerWidth - (scratchX + 2 * margin + 3));
    }
    
    private void createButtons()
    {
            skillButton = new MenuItem2(GameStrings.learn, 0, this);
            closeButton = new MenuItem2(GameStrings.closeLabel, 3, this);
    }
    
    @Override
    public void onCreate()
    {
        // Steps the scroller once per call, and the scrollbar then follows its new offset out of
        // maxHealth.
        int lastHp = scroller.displayHealth;
        scroller.stepHealth();
        infoPanel.setProgress(scroller.displayHealth, scroller.maxHealth);
        // While the offset is still changing or the scroller is locked, ready is cleared so
        // paintOverlay hides the item details. They return only on a call where the offset stayed
        // put.
        if((scroller.displayHealth != lastHp) || scroller.locked)
            ready = false;
        else
        if(selectedSkill != null)
            refreshSelected();
        tooltipBox.bounce();
    }
    
    @Override
    public void handleTouch()
    {
        scroller.updateSideB();
        if(MainGameView.tapped)
        {
            System.out.println("Player.vecListSkill.size():" + AutoPlayer.skillList.size());
            if(AutoPlayer.skillList.size() > 0)
            {
                // Hit-testing runs only for taps inside the content area, and only those taps are
                // consumed by clearing MainGameView.tapped.
                if(MainGameView.isTouchInside(contentX, contentY, innerWidth, innerHeight))
                {
                    // Adding the scroll offset turns the screen y into a list-space y. Dividing by
                    // the row height gives the row, where row 0 is the title.
                    int relativeY = (MainGameView.touchY - contentY) + scroller.displayHealth;
                    int selectedRow = relativeY / scratchX;
                    int n = selectedRow;
                    if(n != 0)
                    {
                        // Rows activeSkillCount + 1 and skillRowCount + 2 are the header rows and
                        // select nothing. Example with activeSkillCount 2 and skillRowCount 5:
                        // rows 3 and 7 are headers, rows 1 to 2 give skills 0 to 1, rows 4 to 6
                        // give skills 2 to 4, and row 8 gives skill 5.
                        if(n == activeSkillCount + 1)
                            System.out.println("debug zzz");
                        else
                        if(n == skillRowCount + 2)
                            System.out.println("debug zzz");
                        else
                        {
                            // skip the header rows placed between the skill groups
                            if(n == skillRowCount + 1)
                                n -= 2;
                            else
                            if(n > skillRowCount)
                                n -= 3;
                            else
                            if(n <= activeSkillCount)
                                n--;
                            else
                            n -= 2;
                            // Tapping the row already selected, or a row past the last skill,
                            // leaves the selection as it is.
                            if((n != state) && (n >= 0) && (n < AutoPlayer.skillList.size()))
                            {
                                state = n;
                                selectCurrent();
                            }
                            
                        }
                    }
                    else
                        System.out.println("debug zzz");
                    MainGameView.tapped = false;
                }
            }
        }
        
        // Each command item gets its own touch check after the list hit-test, and the base panel
        // handles the rest.
        if(menuItems != null)
        {
            for(int i = 0; i < menuItems.size(); i++)
                ((MenuItem2)menuItems.get(i)).checkTouch();
        }
        super.handleTouch();
    }
    
    @Override
    public void handleKeyLeft()
    {
        boolean needLayout = false;
        // Direction 1 moves the selection up one skill and direction 3 moves it down one. Each key
        // is released after use, so one press moves one row.
        if(MainGameView.isDirectionPressed(1))
        {
            state--;
            MainGameView.releaseActionKeys(1);
            needLayout = true;
        }
        else
        if(MainGameView.isDirectionPressed(3))
        {
            state++;
            MainGameView.releaseActionKeys(3);
            needLayout = true;
        }
        // Directions 0 and 2 are swallowed: their key state is cleared without moving the
        // selection.
        if(MainGameView.isDirectionPressed(0) || MainGameView.isDirectionPressed(2))
        {
            MainGameView.keypad.resetKeys((byte) 0);
            MainGameView.releaseActionKeys(0);
            MainGameView.releaseActionKeys(2);
        }

        if(needLayout)
        {
            // The moved index is passed through GameUi.clampIndex against the last skill index. A
            // negative result, as with an empty list, drops the selection.
            state = GameUi.clampIndex(state, AutoPlayer.skillList.size() - 1, false);
            if(state >= 0)
            {
                if(MainGameView.canPlay())
                {
                    int targetY;
                    // Puts the bottom edge of the selected row at the middle of the panel,
                    // counting the title row and any header rows above it. Example: row height 32,
                    // innerHeight 200, state 3, activeSkillCount 2 and skillRowCount 5 give 32 * 5
                    // - 100 + 32 = 92.
                    targetY = scratchX * (state + 2) - innerHeight / 2;
                    if(state >= activeSkillCount)
                        targetY += scratchX;
                    if(state >= skillRowCount)
                        targetY += scratchX;
                    scroller.setHealthCapped(targetY);
                }
                selectCurrent();
                // ready is cleared so the details stay hidden until an update finds the scroller
                // at rest.
                ready = false;
            }
            else
                selectedSkill = null;
        }
        super.handleKeyLeft();
        refreshPanel();
    }
    
    @Override
    public void onOpen()
    {
        // Each opening starts with no selected skill and a fresh scroller.
        selectedSkill = null;
        // The maximum scroll is all rows (title, one per skill and the two headers) times the row
        // height, less the visible height, plus three margins. Example: 10 skills, row height 32,
        // innerHeight 200 and margin 4 give 32 * 11 - 200 + 12 + 64 = 228.
        int contentHeight = scratchX * (AutoPlayer.skillList.size() + 1) - innerHeight + margin * 3;
        contentHeight += scratchX * 2;
        scroller = new Fighter(contentX, contentY, innerWidth, innerHeight, 0, 0, contentHeight, true);
        infoPanel.setBounds(contentX + innerWidth + margin, contentY + margin/2, innerHeight - 2*margin, -7967666);
        // The counts are rebuilt from zero on every open. The headers are drawn after the first
        // activeSkillCount and first skillRowCount entries by position, whatever types those
        // entries have.
        activeSkillCount = skillRowCount = readySkillCount = 0;
        for(int i = 0; i < AutoPlayer.skillList.size(); i++)
        {
            Companion skill = (Companion)AutoPlayer.skillList.get(i);
            switch(skill.skillType)
            {
                case 1:
                    activeSkillCount++;
                    skillRowCount++;
                    System.out.println("---------");
                    System.out.println("indexJob 111:" + skillRowCount);
                break;

                case 3:
                    System.out.println("skill " + skill.name);
                    if(skill.slotLevel >= 0 && skill.activeFlag == 0)
                        readySkillCount++;
                    skillRowCount++;
                    System.out.println("indexJob 2222:" + skillRowCount);
                break;

                case 4:
                    activeSkillCount++;
                    skillRowCount++;
                    System.out.println("---------");
                    System.out.println("indexJob 111:" + skillRowCount);
                break;

                case 2:
                    activeSkillCount++;
                    skillRowCount++;
                    System.out.println("---------");
                    System.out.println("indexJob 111:" + skillRowCount);
                break;
            }
        }

        ready = false;
        // Without canPlay the list opens with no selection and no command items; otherwise the
        // first skill is selected.
        if(MainGameView.canPlay())
        {
            state = 0;
            selectCurrent();
        } else
        {
            state = -1;
            setMenuItems(null);
        }
    }
    
    @Override
    public void onTick(int id, int itemId)
    {
        System.out.println("V\u00E0o commandPointer trong TabSkill:" + id);
        // Command ids: 0 starts raising the selected skill, 1 sends the amount, 2 asks to confirm
        // a single point, 3 opens the shortcut list, and 4 calls AutoPlayer.useSkillSlot with slot
        // itemId.
        switch(id)
        {
            case 4:
            if(selectedSkill != null)
            {
                // The request carries the skill's subId, its itemId as base value and its
                // position; flagged marks type 2 skills.
                ActionRequest useSlot = new ActionRequest(selectedSkill.subId, (short) -1);
                useSlot.baseValue = selectedSkill.itemId;
                useSlot.position = selectedSkill.position;
                useSlot.flagged = (selectedSkill.skillType == 2);
                AutoPlayer.useSkillSlot(itemId, useSlot, null);
                GameHud.effectCounter = 100;
            }
            break;

            case 0:
            if(selectedSkill != null)
            {
                // Raising is refused once the player's cap for this itemId reaches
                // Companion.MAX_LEVEL. With more than one selectable point the player types an
                // amount, which comes back as command 1 with itemId 0. With exactly one point,
                // command 2 asks for confirmation, which comes back as command 1 with itemId 1.
                // With no points nothing happens.
                if(AutoPlayer.levelCaps[selectedSkill.itemId] >= Companion.MAX_LEVEL)
                {
                    MainGameView.showMessage(GameStrings.skillMaxLevel);
                    // At the cap the command list is replaced directly by the skill's items,
                    // without the layout done in setMenuItems.
                    menuItems = selectedSkill.getSubItems();
                } else
                if(AutoPlayer.selectableCount > 1)
                    MainGameView.activeScreen = inputDialog = MainGameView.createTextBox(GameStrings.enterPointsToAdd, new MenuItem2(GameStrings.addPoints, 1, 0, this), true, GameStrings.learn);
                else
                if(AutoPlayer.selectableCount == 1)
                    onTick(2, 0);
            }
            break;

            case 3:
            // Only skills with slotLevel above 0 can be placed on a shortcut.
            if(selectedSkill != null && selectedSkill.slotLevel > 0)
            {
                // Game mode 4 rejects type 1 skills, and every other mode rejects type 4 skills;
                // in both cases a message is shown and no list is opened.
                if(selectedSkill != null && (GameConfig.gameMode == 4 && selectedSkill.skillType == 1 || GameConfig.gameMode != 4 && selectedSkill.skillType == 4))
                {
                    MainGameView.showMessage(GameStrings.modeMismatchMsg);
                    return;
                }
                NamedList layer = new NamedList();
                // Builds one entry per slot index from 0 to 5. Index 2 is always skipped, and
                // index 5 is skipped except on tablets, so phones get four entries (0, 1, 3, 4)
                // and tablets get five. Each entry sends command 4 with its index.
                for(int i = 0; i < 6; i++)
                {
                    if(i == 5 && !MainGameView.isTablet)
                        continue;
                    if(i == 2)
                        continue;
                    // On tablets slots are numbered from 1. Otherwise, with
                    // InputField.cursorVisible the label comes from skillKeyLabels; without it the
                    // label is the odd number i * 2 + 1, so index 3 shows 7.
                    if(MainGameView.isTablet)
                        layer.add(new MenuItem2(GameStrings.amountLabel + " " + (i + 1), 4, i, this));
                    else if(InputField.cursorVisible)
                        layer.add(new MenuItem2(GameStrings.amountLabel + " " + GameStrings.skillKeyLabels[i], 4, i, this));
                    else
                        layer.add(new MenuItem2(GameStrings.amountLabel + " " + (i * 2 + 1), 4, i, this));
                }

                MainGameView.menuHost.showList(layer, 2, GameStrings.shortcuts);
            }
            break;

            case 2:
                // The confirmation comes back as command 1 with itemId 1, which always sends an
                // amount of 1.
                MainGameView.showDialog(GameStrings.promptTitle, new MenuItem2(GameStrings.learn, 1, 1, this), true);
            break;

            case 1:
            if(selectedSkill != null)
            {
                if(itemId == 0)
                {
                    int value = 1;
                    try
                    {
                        // Empty, non-numeric or negative input falls back to 1. Values above the
                        // short range are capped at its maximum.
                        int v = Integer.parseInt(inputDialog.messageField.getText());
                        if(v >= 0)
                            value = Math.min(v, Short.MAX_VALUE);
                    }
                    catch(Exception ex) { }
                    // The amount is sent as a short for the selected skill's itemId.
                    Network.getChannel().sendAction(selectedSkill.itemId, (short)value);
                } else
                {
                    Network.getChannel().sendAction(selectedSkill.itemId, (short)1);
                }
                MainGameView.resetAllScreens();
            }
            break;
        }
    }
    
    @Override
    public void onFinish()
    {
        // Empty slots get no level refresh and no menu placement.
        if(selectedSkill != null && selectedSkill.slotLevel == -1)
            return;
        if(selectedSkill != null)
            (selectedSkill).refreshLevel(selectedSkill.pendingLevel);
        // Places the menu beside the selected row, using the same row y as drawHighlight. The y is
        // shifted by the content origin, moved up by the scroll offset and moved down by 1 plus
        // two margins.
        positionMenu(selectedSkill, contentX + MenuPanel.panelWidth, contentY + scratchX * (1 + state) + (state >= activeSkillCount ? scratchX : 0) + (state >= skillRowCount ? scratchX : 0) - scroller.displayHealth + 1 + margin * 2);
    }
    
    @Override
    public void paintOverlay(Graphics g)
    {
        MainGameView.resetClip(g);
        GameUi.drawBadge(g, contentX, contentY, innerWidth, innerHeight - margin, (byte)0, 4);
        g.saveCanvas();
        g.clipRect(contentX + 2, contentY + 1, innerWidth - 4, (innerHeight - 1) - margin - 1);
        setClip(g);
        // Row 0 is the title; skill rows start one row height down.
        GameUi.drawDefaultShadowText(g, GameStrings.itemTabTitle, margin, 0 + scratchX/2 - 2, 0);
        int rowY = 0 + scratchX;
        // The highlight frame is drawn only while keypad key 1 is held and the index points at a
        // skill.
        if(state >= 0 && state < AutoPlayer.skillList.size() && MainGameView.keypad.isHeld((byte)1))
            drawHighlight(g);

        // Visibility is tested by skill index, but header rows push skills below their index. The
        // window is widened by enough rows so that no visible row is culled.
        int firstVisibleRow = scroller.displayHealth / scratchX - 3;
        // Example: an offset of 320 with row height 32 gives a first row of 7. With innerHeight
        // 200 the last row is 200 / 32 + 3 + 7 = 16.
        int lastVisibleRow = innerHeight / scratchX + 3 + firstVisibleRow;

        for(int i = 0; i < AutoPlayer.skillList.size(); i++)
        {
            if(i >= firstVisibleRow && i <= lastVisibleRow)
            {
                Companion skill = (Companion)AutoPlayer.skillList.get(i);
                String skillName = skill.name;
                // slotLevel -1 marks an empty slot, which gets the cursor sprite and the
                // empty-slot text instead of an icon and name.
                if(skill.slotLevel == -1)
                {
                    GameUi.cursorSprite.drawStrip(3, margin + scratchX/2, rowY + scratchX/2, 0, 3, g);
                    skillName = GameStrings.emptySlotText;
                }
                else
                    skill.drawIcon(g, margin + scratchX/2, rowY + scratchX/2);
                if(skill.slotLevel == Companion.MAX_LEVEL)
                    skillName = skill.name + GameStrings.lockedSuffix;
                if(skill.slotLevel < 0)
                {
                    Font.fontSmall.drawText(g, skillName, margin + scratchX + margin, rowY + margin/2 + 1, 0);
                } else
                if(state == i && MainGameView.keypad.isHeld((byte)1) && tooltipBox.scrolling)
                {
                    g.setClipRect(margin + scratchX + margin, rowY, tooltipBox.width - 1, scratchX);
                    Font.fontNormal.drawText(g, skillName, margin + scratchX + margin - tooltipBox.offset, margin/2 + rowY + 1, 0);
                    setClip(g);
                } else
                {
                    Font.fontNormal.drawText(g, skillName, margin + scratchX + margin, rowY + margin/2 + 1, 0);
                }
                // The second line sits one font line below the name and shows, in order of
                // precedence: the empty label; the type name when activeFlag is 1 (type 1 active,
                // type 3 support, otherwise passive); the value with detail text for types 2 and
                // 3; the value with bonusValue below MAX_LEVEL; and the unknown label otherwise.
                if(skill.slotLevel == -1)
                {
                    Font.fontTitle.drawText(g, GameStrings.emptyLabel, margin + scratchX + margin, margin/2 + (rowY + MainGameView.lineHeight + 1), 0);
                } else
                if(skill.activeFlag == 1)
                {
                    String skillType = GameStrings.passiveSkill;
                    if(skill.skillType == 1)
                        skillType = GameStrings.activeSkill;
                    else if(skill.skillType == 3)
                        skillType = GameStrings.supportSkill;
                    Font.fontInfo.drawText(g, skillType, margin + scratchX + margin, margin/2 + (rowY + MainGameView.lineHeight + 1), 0);
                } else
                if(skill.skillType == 3 || skill.skillType == 2)
                {
                    Font.fontInfo.drawText(g, GameStrings.valueLabel + ": " + skill.slotLevel + " " + skill.getDetailText(), margin + scratchX + margin, margin/2 + (rowY + MainGameView.lineHeight + 1), 0);
                }
                else if(skill.slotLevel < Companion.MAX_LEVEL)
                {
                    // Low-resolution screens show bonusValue as formatted text; other screens draw
                    // it as a bar out of 100.
                    if(MainGameView.lowResolution)
                    {
                        Font.fontInfo.drawText(g, GameStrings.valueLabel + ": " + skill.slotLevel + "+" + MainItem.formatValue(skill.bonusValue, (byte)1), margin + scratchX + margin, margin/2 + (rowY + MainGameView.lineHeight + 1), 0);
                    }
                    else
                    {
                        Font.fontInfo.drawText(g, GameStrings.valueLabel + ": " + skill.slotLevel, margin + scratchX + margin, margin/2 + (rowY + MainGameView.lineHeight + 1), 0);
                        GameHud.drawBar(g, (byte)3, skill.bonusValue, 100, margin + scratchX * 2, margin/2 + (rowY + MainGameView.lineHeight + 1), 0, margin * 2, innerWidth / 2, 1, false,0,false,0);
                    }
                } else
                {
                    Font.fontInfo.drawText(g, GameStrings.unknownLabel, margin + scratchX + margin, margin/2 + (rowY + MainGameView.lineHeight + 1), 0);
                }
                if(skill.slotLevel != -1 && skill.badgeLevel > 0)
                {
                    // badgeLevel / 5 becomes a strip height: below 20 it is raised by 1, giving 1
                    // to 20, and 20 or more gives 22. That many pixels are cut from the bottom of
                    // the 22-pixel badge image. Example: badgeLevel 37 gives 7, then 8, drawn from
                    // y 14.
                    int mappedBadge = skill.badgeLevel / 5;
                    if(mappedBadge < 20)
                      mappedBadge++;
                    else
                      if(mappedBadge == 20)
                          mappedBadge += 2;
                      else
                        mappedBadge = 22;
                    g.drawRegion(GameUi.badgeImage, 0, 22 - mappedBadge, 22, mappedBadge, 0, scratchX/2 + margin, scratchX/2 + rowY + 11, 33);
                }
            }
            // rowY advances for every skill, culled or not, so rows after the visible window keep
            // their positions.
            rowY += scratchX;
            // After the last of the first activeSkillCount skills, a header showing
            // readySkillCount out of selectableCount takes a row. After the last of the first
            // skillRowCount skills, a footer label takes another row. These are the two rows that
            // the hit-test, scroll and highlight math skip.
            if(i == activeSkillCount - 1)
            {
                GameUi.drawDefaultShadowText(g, GameStrings.skillPoints + ": " + readySkillCount + "/" + (int)AutoPlayer.selectableCount, margin, scratchX/2 + rowY - 6, 0);
                rowY += scratchX;
            }
            if(i == skillRowCount - 1)
            {
                GameUi.drawDefaultShadowText(g, GameStrings.footerLabel, margin, scratchX/2 + rowY - 6, 0);
                rowY += scratchX;
            }
        }
        Graphics.resetOrigin(g);
        g.restoreCanvas();
        MainGameView.resetClip(g);
        // The scrollbar, details, command items and base overlay are drawn only while keypad key 1
        // is held. The scrollbar needs something to scroll, and the details need ready to be set.
        if(MainGameView.keypad.isHeld((byte)1))
        {
            if(scroller.maxHealth > 0)
                infoPanel.draw(g);
            if(ready && selectedSkill != null)
            {
                boolean isCq = (selectedSkill.skillType == 1 || selectedSkill.skillType == 4);
                drawItem(g, selectedSkill, null, (byte)0, menuX, menuY, isCq, null, 0);
            }
            if(menuItems != null && MainGameView.getShowCmd())
            {
                for(int i = 0; i < menuItems.size(); i++)
                {
                    MenuItem2 item = (MenuItem2)menuItems.get(i);
                    item.drawSprite(g, item.x, item.y);
                }
            }
            super.paintOverlay(g);
        }
    }
    
    public void selectCurrent()
    {
        // Indices outside the list are ignored, leaving the selection unchanged.
        if(state >= 0 && state < AutoPlayer.skillList.size())
        {
            Companion skill = (Companion)AutoPlayer.skillList.get(state);
            // An empty slot clears the selection but keeps the previous command items.
            if(skill.slotLevel == -1)
            {
                selectedSkill = null;
                return;
            }
            // The items and marquee are reset only when a different skill becomes selected, so
            // repeated calls on the same index keep the marquee running.
            if(selectedSkill == null || selectedSkill != skill)
            {
                selectedSkill = skill;
                setMenuItems(skill.getSubItems());
                tooltipBox.start(skill.name, Font.fontMarquee);
            }
        }
    }
    
    public void drawHighlight(Graphics g)
    {
        // Uses the same row y as onFinish and the scroll math, in list space because setClip has
        // translated the origin. Four 1-pixel lines frame the row, with the top and bottom lines
        // just outside it.
        int rowY = scratchX; 
        if(state >= activeSkillCount)
            rowY += scratchX;
        if(state >= skillRowCount)
            rowY += scratchX;
        g.setColor(-330796);
        g.fillRect(margin/2, (state * scratchX + rowY), 1, scratchX);
        g.fillRect(innerWidth - margin/2 - 1, (state * scratchX + rowY), 1, scratchX);
        g.fillRect(margin/2 + 1, (state * scratchX + rowY) - 1, innerWidth - 1 - margin, 1);
        g.fillRect(margin/2 + 1, (state * scratchX + rowY) + scratchX, innerWidth - 1 - margin, 1);
    }
    
    public void setClip(Graphics g)
    {
        // Clips to the content area inset by 2 pixels at the sides and 1 at the top. It then moves
        // the origin to the content corner and up by the scroll offset, so list drawing uses
        // list-space y.
        MainGameView.resetClip(g);
        g.setClipRect(contentX + 2, contentY + 1, innerWidth - 4, innerHeight - 1 - margin - 1);
        g.translate(contentX, contentY);
        g.translate(0, -scroller.displayHealth);
    }
    
    public void setMenuItems(NamedList newItems)
    {
        // Every call starts from no buttons and an empty list; a null list or a pendingState above
        // 0 leaves them that way.
        buttonA = buttonB = null;
        menuItems.clear();
        if(newItems == null)
            return;
        if(pendingState > 0)
            return;
        if(MainGameView.isTablet)
        {
            // On tablets the panel adopts the given list and lays every item out as a button. On
            // other devices only the first two become buttonA and buttonB.
            menuItems = newItems;
            for(int i = 0; i < menuItems.size(); i++)
            {
                MenuItem2 item = (MenuItem2)menuItems.get(i);
                // The first two placed items become buttonE and buttonD.
                item = GameUi.placeButton(item, i);
                if(i == 0)
                    buttonE = item;
                if(i == 1)
                    buttonD = item;
            }

        } else
        {
            for(int i = 0; i < newItems.size(); i++)
            {
                if(i == 0)
                    buttonA = (MenuItem2)newItems.get(i);
                if(i == 1)
                    buttonB = (MenuItem2)newItems.get(i);
            }
        }
    }
}
