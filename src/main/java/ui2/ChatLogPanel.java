/*
 * Shows a scrolling chat log where each message is stored as a run of rows in entries: a header
 * row whose count is the run length, its wrapped text rows, and a timestamp footer row. addMessage
 * maps an incoming message type to a bubble style and hands it to appendLines, which builds those
 * rows. paintOverlay paints bubbles from header rows only, so lastRow, the selection, is always
 * moved onto a header by touch and key handling. A header with flag 1 can become selectedMessage,
 * which the action buttons handled in onTick use to build a menu or send a network message.
 */
package ui2;

import app.core.Font;
import app.core.InputField;
import app.core.NamedList;
import app.core.Graphics;
import app.net.Network;
import app.ui.ArchiveItem;
import app.ui.ChatDetail;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.game.MainGameView;
import game.GameUi;
import game.GameStrings;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.ClanMember;

public class ChatLogPanel extends ChatDetail {

    int firstVisibleRow;
    int lastVisibleRow;
    /**
     * Button ids 0 to 3 are given in setBounds and match the cases in onTick.
     */
    app.ui.MenuItem2 actionButton;
    app.ui.MenuItem2 firstChoiceButton;
    app.ui.MenuItem2 secondChoiceButton;
    app.ui.MenuItem2 flushButton;
    /**
     * Built from a header's index, subtitle and level, which appendLines fills with the player id,
     * name and tab id.
     */
    ChatMessage selectedMessage;
    app.ui.ArchiveItem selectedItem;

    public ChatLogPanel(String text, byte align) {
        super(text, align);
    }

    private void updateSelection() {
        if (lastRow < 0 || lastRow >= entries.size()) {
            return;
        }
        // Only the first header met while walking up can set selectedMessage, when its flag is 1.
        // The walk stops at that header.
        for (int i = lastRow; i >= 0; i--) {
            app.ui.ArchiveItem item = (app.ui.ArchiveItem) entries.get(i);
            if (item.count > 0) {
                if (item.flag < 0) {
                    break;
                }
                if (item.flag == 1) {
                    selectedMessage = new ChatMessage(item.index);
                    selectedMessage.name = item.subtitle;
                    selectedMessage.posY = item.level;
                    // Puts the action button in the panel's button slot only while a flag 1 header
                    // is selected; handleKeyLeft clears the slot before calling this.
                    buttonA = actionButton;
                }
                break;
            }
        }
    }

    /**
     * Moves lastRow up to the header that owns the tapped row, then activates the action button
     * only for a flag 1 header, when the player is in a clan and autoState is 0, 1 or 2.
     */
    private void activateRow() {
        if (lastRow < 0 || lastRow >= entries.size()) {
            return;
        }
        for (int i = lastRow; i >= 0; i--) {
            app.ui.ArchiveItem item = (app.ui.ArchiveItem) entries.get(i);
            if (item.count > 0) {
                lastRow = i;
                if (item.flag >= 0) {
                    if (item.flag == 1) {
                        if (ClanMember.isInClan()) {
                            if (AutoPlayer.autoState == 1 || AutoPlayer.autoState == 0 || AutoPlayer.autoState == 2) {
                                selectedMessage = new ChatMessage(item.index);
                                selectedMessage.name = item.subtitle;
                                selectedMessage.posY = item.level;
                                // actionButton has id 0, so onTick case 0 opens the two-choice
                                // menu for this message.
                                actionButton.activate();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Scrolls so the bottom of the selected run sits a quarter panel below the top: with lastRow
     * 10, selectedItem.count 4, lineHeight 20 and panelHeight 200 the offset is 14*20-50 = 230.
     */
    private void scrollToSelection() {
        int i = lastRow;
        if (selectedItem != null) {
            i += selectedItem.count;
        }
        int offset = i * MainGameView.lineHeight - (panelHeight / 4);
        scrollBar.setHealthCapped(offset);
    }

    @Override
    public void onCreate() {
        // Runs the scroll step on every call, while the timestamp refresh and trim below run only
        // on every 500th frame.
        scrollBar.stepHealth();
        if (inputField != null) {
            inputField.updateScrollOffset();
        }
        if (MainGameView.frameCounter % 500 == 0) {
            tickEntries();
            // Trims only when scrolled fully to the bottom, so old rows are not dropped while the
            // user is reading back.
            if (scrollBar.health == scrollBar.maxHealth) {
                trimEntries();
            }
        }
    }

    @Override
    public void handleTouch() {
        scrollBar.updateSideB();
        if (inputField != null) {
            inputField.onPress();
        }
        // the send badge left of the text box (drawn in paintOverlay) sends the typed text
        if (MainGameView.isTapInside(panelWidth, panelX + panelHeight - InputField.getFontSize(), 60 - borderWidth, InputField.getFontSize() + 1)) {
            flushButton.activate();
        }
        if (!MainGameView.tapped || entries.size() <= 0 || !MainGameView.isTouchInside(panelWidth, panelX, panelY, panelHeight)) {
            return;
        }
        MainGameView.tapped = false;
        // Maps the touch to a row: touchY 250, panelX 50, scroll health 100 and lineHeight 20 give
        // row (250-50+100)/20 = 15.
        int i = (MainGameView.touchY - panelX + scrollBar.health) / MainGameView.lineHeight;
        if (i < 0 || i >= entries.size()) {
            return;
        }
        lastRow = i;
        // The row may be a text or footer row; activateRow walks it up to its header.
        activateRow();
    }

    @Override
    public void handleKeyLeft() {
        int row = lastRow;
        boolean[] keys = MainGameView.keyActiveFlags;
        // Key 2 steps one row up and key 8 one row down; each is released so it is handled once.
        if (keys[2]) {
            MainGameView.releaseActiveKey(2);
            if (row > 0) {
                row--;
            }
        } else if (keys[8]) {
            MainGameView.releaseActiveKey(8);
            if (row < entries.size() - 1) {
                row++;
            }
        }
        if (row != lastRow) {
            app.ui.ArchiveItem item = null;
            boolean found = false;
            // Searches in the direction of the step for the nearest header row, since only headers
            // can be selected.
            if (row < lastRow) {
                while (row >= 0) {
                    item = (app.ui.ArchiveItem) entries.get(row);
                    if (item.count > 0) {
                        found = true;
                        break;
                    }
                    --row;
                }
            } else {
                while (row < entries.size()) {
                    item = (app.ui.ArchiveItem) entries.get(row);
                    if (item.count > 0) {
                        found = true;
                        break;
                    }
                    ++row;
                }
            }
            // the selection only moves when a message header was reached
            if (found) {
                lastRow = row;
            }
            // If no header was found this holds the last row examined, so scrollToSelection still
            // uses its count.
            selectedItem = item;
            buttonA = null;
            if (ClanMember.isInClan()) {
                updateSelection();
            }
            scrollToSelection();
        }
        super.handleKeyLeft();
    }

    @Override
    public void onOpen() {
        // Selects the newest header; with no entries lastRow ends at -1.
        int i = entries.size() - 1;
        lastRow = i;
        for (; i >= 0; --i) {
            app.ui.ArchiveItem item = (app.ui.ArchiveItem) entries.get(i);
            if (item.count > 0) {
                lastRow = i;
                break;
            }
        }
        trimEntries();
        scrollToSelection();
        tickEntries();
    }

    @Override
    public void onTick(int tick, int buttonRow) {
        switch(tick) {
            case 0:
                // Case numbers are the button ids from setBounds: 0 opens the menu, 1 and 2 send
                // message codes 7 and 16, 3 sends the typed text.
                if (selectedMessage != null) {
                    NamedList list = new NamedList();
                    list.add(firstChoiceButton);
                    list.add(secondChoiceButton);
                    MainGameView.showMenu(selectedMessage.name + GameStrings.menuSuffix, list, true);
                }
                break;
            case 1:
                MainGameView.resetAllScreens();
                if (selectedMessage == null) {
                } else {
                    // posY carries the tab id taken from the header's level.
                    Network.getInstance().sendMessage((byte)7, selectedMessage.name, (short)selectedMessage.posY, (byte) 0);
                }
                break;
            case 2:
                MainGameView.resetAllScreens();
                if (selectedMessage == null) {
                } else {
                    Network.getInstance().sendMessage((byte)16, selectedMessage.name, (short)selectedMessage.posY, (byte) 0);
                }
                break;
            case 3:
                flushInput();
                break;
            default:
                break;
        }
    }

    /**
     * Removes only the first unbroken run of entries whose level is tab_id; with levels
     * [1,2,2,3,2] and tab 2, indices 1 and 2 go and the last 2 stays.
     */
    public void removeEntries(short tab_id) {
        int i = 0;
        int j = 0;
        for (i = 0; i < entries.size(); i++) {
            app.ui.ArchiveItem item = (app.ui.ArchiveItem) entries.get(i);
            if (item.level == tab_id) {
                entries.removeAt(i);
                // Steps back because removeAt shifts the next entry into index i.
                i--;
                j = 1;
            } else if (j != 0) {
                break;
            }
        }
        int i2 = panelHeight;
        if (inputField != null) {
            i2 -= inputField.height;
        }
        // Visible height excludes the input box; maxHealth is only updated when the content is
        // taller than that area.
        contentHeight = entries.size() * MainGameView.lineHeight - i2;
        if (contentHeight > 0 && contentHeight != scrollBar.maxHealth) {
            scrollBar.maxHealth = contentHeight;
        }
    }

    /**
     * The role label comes from a looked-up ChatMessage and is empty when the name is not found.
     */
    public void addMessage(short tab_id, short player_id, String name, String text, byte msg_type, long timestamp) {
        ChatMessage chatMessage = TabbedPanel.findItemByName(name);
        String role = "";
        if (chatMessage != null) {
            role = chatMessage.getLabel(chatMessage.role);
        }

        switch (msg_type) {
            // Type -1 becomes bubble style 1 for the main player's own message and 0 for others;
            // -2 becomes 2, -3 and 1 become 3, -4 becomes 5, and type 0 or any other value adds
            // nothing.
            case -1: {
                if (player_id == GameScreen.mainPlayer.id) {
                    appendLines(tab_id, text, name, role, (byte)1, (byte)-1, player_id, timestamp);
                }
                else {
                    appendLines(tab_id, text, name, role, (byte)0, (byte)-1, player_id, timestamp);
                }
            } break;
            case -2: {
                appendLines(tab_id, text, name, "", (byte)2, (byte)-1, player_id, timestamp);
            } break;

            case -3: {
                // For notices the title is GameStrings.notice and the sender name is shown as the
                // role prefix.
                appendLines(tab_id, text, GameStrings.notice, name, (byte)3, (byte)-1, player_id, timestamp);
            } break;
            case -4: {
                appendLines(tab_id, text, name, role, (byte)5, (byte)-1, player_id, timestamp);
            } break;
            case 1: {
                // Only this type sets flag 1, so only these headers can be selected and get a
                // badge.
                appendLines(tab_id, text, name, "", (byte)3, (byte)1, player_id, timestamp);
            } break;
            case 0:
            default:
        }
    }

    public void appendLines(short tab_id, String text, String name, String role, byte msg_type, byte item_type, short player_id, long timestamp) {
        String str;
        StringBuilder sb;

        // Empty text adds no rows at all, not even a footer.
        if (text.length() <= 0) {
            return;
        }

        // Style 2 keeps the name on the same line as the text; all other styles put the name on
        // its own line.
        if (msg_type != 2) {
            sb = new StringBuilder();
            sb.append(name);
            sb.append("\n");
            sb.append(text);
            str = sb.toString();
        }
        else {
            sb = new StringBuilder();
            sb.append(name);
            sb.append(" ");
            sb.append(text);
            str = sb.toString();
        }

        // Wraps to the list width minus 12 pixels.
        String[] arry_string = Font.wrapper.wrapText(str, MainGameView.chatPanel.listWidth - 12);
        app.ui.ArchiveItem[] items = buildDetailItems(arry_string, (byte)0);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (i == 0) {
                    if (msg_type != 2) {
                        items[0].prefix = role;
                        if (msg_type == 1) {
                            // status 1 marks the main player's own bubble and 2 marks another
                            // player's; other styles keep the default.
                            items[0].status = 1;
                        }
                        else if (msg_type == 0) {
                            items[0].status = 2;
                        }
                    }
                    // The header's count covers the wrapped rows plus the footer row added below:
                    // text wrapped into 3 rows gives count 4.
                    items[0].count = (byte)(items.length + 1);
                    items[0].state = msg_type;
                    items[0].flag = item_type;
                    items[0].subtitle = name;
                    items[0].index = player_id;
                    // A first-row title equal to the main player's name is shown as
                    // GameStrings.you with font kind 4.
                    if (items[0].title.compareTo(GameScreen.mainPlayer.name) == 0) {
                        items[0].title = GameStrings.you;
                        items[0].kind = 4;
                    }
                }
                items[i].level = tab_id;
                entries.add(items[i]);
            }

            // The footer row has a timestamp, so paintOverlay draws its agoText and tickEntries
            // refreshes it.
            app.ui.ArchiveItem footerline = new app.ui.ArchiveItem("", (byte)0);
            footerline.timestamp = timestamp;
            footerline.updateAgo();
            footerline.level = tab_id;
            entries.add(footerline);
        }

        updateHeight();

        if (contentHeight > 0) {
            // Scrolls by the number of rows just wrapped, but only once the content is taller than
            // the view.
            updateScroll(arry_string.length, (byte)1);
        }

    }

    @Override
    public void paintOverlay(Graphics g) {
        if (inputField != null)
            inputField.paint(g);

        // The send badge drawn here is the target tested by handleTouch.
        GameUi.drawBadge(g, panelWidth, panelX + panelHeight - InputField.getFontSize(), 60 - borderWidth, InputField.getFontSize() + 1, (byte)0, 1);

        if (MainGameView.isTablet) {
            g.drawImage(GameUi.imageM, panelWidth + 30 - borderWidth / 2, panelX + panelHeight - InputField.getFontSize() + 2 + 7, 3);
            if (MenuPanel.shakeTimer.secondsLeft > 0) {
                MenuPanel.shakeTimer.drawClock(g, Font.fontMain, panelWidth + 18 - borderWidth / 2, panelX + panelHeight - InputField.getFontSize() + 17, 0);
            }
            else {
                Font.fontMain.drawText(g, GameStrings.nameLabel, panelWidth + 30 - borderWidth / 2, panelX + panelHeight - InputField.getFontSize() + 17, 2);
            }
        }
        else {
            if (MenuPanel.shakeTimer.secondsLeft > 0) {
                g.drawImage(GameUi.imageM, panelWidth + 16 - borderWidth / 2, panelX + panelHeight - InputField.getFontSize() + 2 + 10, 3);
                MenuPanel.shakeTimer.drawClock(g, Font.fontMain, panelWidth + 39 - borderWidth / 2, panelX + panelHeight - InputField.getFontSize() + 17 - 11, 0);
            }
            else {
                g.drawImage(GameUi.imageM, panelWidth + 10 - borderWidth / 2, panelX + panelHeight - InputField.getFontSize() + 2 + 10, 3);
                Font.fontMain.drawText(g, GameStrings.nameLabel, panelWidth + 37 - borderWidth / 2, panelX + panelHeight - InputField.getFontSize() + 17 - 12, 2);
            }
        }

        // The clip excludes the input box height when there is one and otherwise extends by
        // borderWidth.
        g.setClipRect(panelWidth - borderWidth, panelX - 2, panelY + borderWidth * 2, panelHeight - (inputField != null ? inputField.height : -borderWidth) + 2);
        g.saveCanvas();
        g.clipRect(panelWidth - borderWidth, panelX - 2, panelY + borderWidth * 2, panelHeight - (inputField != null ? inputField.height : -borderWidth) + 2);
        // Translating after saveCanvas lets restoreCanvas undo the scroll offset along with the
        // clip.
        g.translate(0, -scrollBar.health);
        // Starting four rows above the scroll position lets a header just above the view still
        // draw its bubble, which spans item.count rows.
        firstVisibleRow = scrollBar.health / MainGameView.lineHeight - 4;
        if (firstVisibleRow < 0) {
            firstVisibleRow = 0;
        }
        int row = firstVisibleRow;
        lastVisibleRow = pageSize + row;
        for (; row <= lastVisibleRow; row++) {
            if (row < entries.size() && row >= 0) {
                ArchiveItem item = (ArchiveItem)entries.get(row);

                // Only header rows draw a bubble; rows without a count draw either a footer's time
                // text or a plain line of text.
                if (item.count > 0) {
                    byte state = item.state;
                    byte align = item.status;
                    int margin = this.borderWidth;
                    int h = item.count * MainGameView.lineHeight - 2;
                    int y1 = panelX + MainGameView.lineHeight * row;
                    boolean selected = row == lastRow;
                    // The bubble height count*lineHeight-2 spans the header, its text rows and its
                    // footer.
                    drawMessageBubble(g, state, align, margin, h, y1, selected);
                    if (item.state == 2) {
                        Font f1 = GameUi.pickFont(item.kind);
                        String name = item.title;
                        int x1 = panelWidth + margin + 2;
                        int y = MainGameView.lineHeight * row + panelX;
                        f1.drawText(g, name, x1, y, 0);
                    }
                    else {
                        GameUi.drawColoredText(g, item.title, panelWidth + margin + 2, panelX + MainGameView.lineHeight * row + 1, 0, item.kind, 7);
                    }
                    // The badge sits on the last row of the run, where the footer row is.
                    if (item.flag > -1 && ClanMember.isInClan()) {
                        GameUi.drawBadge(g, panelWidth + margin + 2, panelX + row * MainGameView.lineHeight + ((item.count - 1) * MainGameView.lineHeight - 2), 30, MainGameView.lineHeight - 5, (byte)3, 1);
                        Font.fontMain.drawText(g, GameStrings.firstLabel, panelWidth + margin + 2 + 15, panelX + row * MainGameView.lineHeight + ((item.count - 1) * MainGameView.lineHeight - 2), 2);
                    }
                }
                else if (item.timestamp > -1L) {
                    Font.fontSmall.drawText(g, item.agoText, panelY + (panelWidth - borderWidth), panelX + MainGameView.lineHeight * row - 2, 1);
                }
                else {
                    Font f1 = GameUi.pickFont(item.kind);
                    String name = item.title;
                    int x = panelWidth + borderWidth + 2;
                    int y1 = MainGameView.lineHeight * row + panelX;
                    f1.drawText(g, name, x, y1, 0);
                }

                if (item.prefix.length() > 0) {
                    Font.fontMain.drawText(g, item.prefix, panelWidth + panelY - borderWidth, panelX + MainGameView.lineHeight * row + 1, 1);
                }
            }
        }
        Graphics.resetOrigin(g);
        g.restoreCanvas();
        super.paintOverlay(g);
    }

    /**
     * Walks from the end towards index 0 counting header rows; once the count passes 30, earlier
     * entries and any null entries are removed.
     */
    public void trimEntries() {
        int i = entries.size();
        int count = 0;
        // keeps the 30 most recent messages, older entries are dropped
        while (i >= 0) {
            ArchiveItem item = (ArchiveItem)entries.get(i);
            if (item != null && count <= 30) {
                if (item.count > 0) {
                    count++;
                }
            }
            else {
                entries.removeAt(i);
            }
            i--;
        }
        // Height and scroll are recomputed only when rows beyond the limit were found.
        if (count > 30) {
            updateHeight();
            if (contentHeight > 0) {
                updateScroll(0, (byte)0);
            }
            scrollToSelection();
        }
    }

    /**
     * The parameters are assigned to fields in order: x to panelWidth, y to panelX, y1 to panelY,
     * width to panelHeight, height to borderWidth and lines to pageSize.
     */
    public void setBounds(int x, int y, int y1, int width, int height, int lines) {
        panelWidth = x;
        panelX = y;
        panelY = y1;
        panelHeight = width;
        borderWidth = height;
        pageSize = lines;
        // The input box starts 60 pixels right of x, leaving room for the send badge, and is 60
        // pixels narrower than y1.
        inputField = new InputField(x + 60, y + width - InputField.getFontSize(), y1 - 60);
        inputField.setPlaceholder(GameStrings.enterContent);
        inputField.setEditing(true);
        updateScroll(0, (byte)0);
        actionButton = new MenuItem2(GameStrings.firstLabel, 0, this);
        firstChoiceButton = new MenuItem2(GameStrings.secondLabel, 1, this);
        secondChoiceButton = new MenuItem2(GameStrings.thirdLabel, 2, this);
        flushButton = new MenuItem2(GameStrings.fourthLabel, 3, this);
        if (!MainGameView.isTablet) {
            // On non-tablet layouts the send action is also placed in the buttonC slot.
            buttonC = flushButton;
        }
    }

    public void tickEntries() {
        for (int i = 0; i < entries.size(); i++) {
            ArchiveItem item = (ArchiveItem)entries.get(i);
            // Only rows with a positive timestamp are refreshed, which skips header and text rows.
            if (item.timestamp > 0L) {
                item.updateAgo();
            }
        }
    }
}
