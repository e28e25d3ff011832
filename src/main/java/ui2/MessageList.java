package ui2;

import app.core.Font;
import app.core.Graphics;
import app.game.MainGameView;
import app.ui.ArchiveItem;
import app.ui.ChatDetail;
import game.GameUi;
import game.entity.ChatMessage;

/** A scrolling log of messages. */
public class MessageList extends ChatDetail {

    int scrollTop;
    int scrollMax;

    /**
     * Creates a new message log window.
     *
     * @param title	window title
     * @param id	id passed to the base window
     */
    public MessageList(String title, byte id) {
        super(title, id);
    }

    /** Scrolls to the selected row, moving the row back when it lies past the scroll range. */
    private void adjustScroll() {
        // Offset in pixels of the selected row, e.g. row 5 at a line height of 12 is 60.
        int offset = lastRow * MainGameView.lineHeight;
        // A row past the scroll range is pulled back to the last reachable row plus one, e.g. max
        // 100 at height 12 gives row 9; the scroll bar still gets the original offset.
        if (offset > scrollBar.maxHealth) {
            lastRow = (scrollBar.maxHealth / MainGameView.lineHeight) + 1;
        }
        scrollBar.setHealthCapped(offset);
    }

    @Override
    public void onCreate() {
        scrollBar.stepHealth();
        if (inputField != null) {
            inputField.updateScrollOffset();
        }
        // The 'ago' labels are refreshed once every 500 frames, not every frame.
        if (MainGameView.frameCounter % 500 == 0) {
            refreshItems();
        }
    }

    @Override
    public void handleTouch() {
        scrollBar.updateSideB();
        if (inputField != null) {
            inputField.onPress();
        }
    }

    @Override
    public void handleKeyLeft() {
        // Kept so adjustScroll runs only when the row actually changed.
        int prevRow = lastRow;
        // Key 2 moves up, stopping at row 0; key 8 moves down, stopping at the last entry. With no
        // entries the row stays put. Releasing the key makes one press move one row.
        if (MainGameView.keyActiveFlags[2]) {
            MainGameView.releaseActiveKey(2);
            lastRow = (lastRow > 0) ? lastRow - 1 : lastRow;
        } else if (MainGameView.keyActiveFlags[8]) {
            MainGameView.releaseActiveKey(8);
            lastRow = (lastRow < entries.size() - 1) ? lastRow + 1 : lastRow;
        }
        if (prevRow != lastRow) {
            adjustScroll();
        }
        super.handleKeyLeft();
    }

    @Override
    public void onOpen() {
        // Both the shown and the target position are reset, so reopening starts at the top without
        // animating.
        scrollBar.displayHealth = 0;
        scrollBar.health = 0;
        lastRow = 0;
        refreshItems();
    }

    public void addEntry(short itemId, short spriteId, String sender, String body, byte mood, long timestamp) {
        ChatMessage msg = TabbedPanel.findItemByName(sender);
        // An unknown sender gets an empty title.
        String title = (msg != null) ? msg.getLabel(msg.role) : "";
        addWrappedLines(itemId, body, sender, title, (byte) 9, (byte) -1, spriteId, timestamp);
    }

    /**
     * Wraps a message and appends its lines to the log, followed by a timestamp row.
     *
     * @param body	message text; nothing is added when empty
     * @param sender	sender name, shown above the text
     * @param bubbleStyle	style of the bubble drawn behind the message
     * @param timestamp	time shown in the row after the message
     */
    public void addWrappedLines(short itemId, String body, String sender, String title, byte bubbleStyle, byte iconId, short spriteId, long timestamp) {
        if (body.length() > 0) {
            // The sender becomes the first wrapped line, so the name sits above the text.
            String fullText = sender + "\n" + body;
            // Wraps 12 px narrower than the layout text width.
            String[] lines = Font.defaultFont.wrapText(fullText, MainGameView.chatPanel.listWidth - 12);
            ArchiveItem[] items = buildDetailItems(lines, (byte) 0);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    // Only the first line of a message carries the bubble: count is the line count
                    // plus the timestamp row and style is the bubble style. Three lines give count
                    // 4, so paintOverlay draws a bubble 4 rows tall.
                    if (i == 0) {
                        items[0].count = (byte) (items.length + 1);
                        items[0].state = bubbleStyle;
                    }
                    entries.add(items[i]);
                }
                // The timestamp row has an empty title and count 0, so paintOverlay shows its
                // 'ago' text.
                ArchiveItem ts = new ArchiveItem("", (byte) 0);
                ts.timestamp = timestamp;
                ts.updateAgo();
                entries.add(ts);
            }
            updateHeight();
            // The scroll is updated only once the content has a height.
            if (contentHeight > 0) {
                updateScroll(lines.length, (byte) 1);
            }
        }
    }

    /** Set the scroll/text layout geometry */
    public void setLayout(int textWidth, int maxRow, int fieldY, int fieldHeight, int scrollWidth, int panelWidth1) {
        this.panelWidth = textWidth;
        this.panelX = maxRow;
        this.panelY = fieldY;
        this.panelHeight = fieldHeight;
        this.borderWidth = scrollWidth;
        this.pageSize = panelWidth1;
        updateScroll(0, (byte) 0);
    }

    /** Draw the message list */
    @Override
    public void paintOverlay(Graphics g) {
        if (inputField != null) {
            inputField.paint(g);
        }
        // With an input field the clip height leaves out the field; without one it grows by
        // borderWidth.
        g.setClipRect(
                panelWidth - borderWidth, panelX - 2, panelY + borderWidth * 2, panelHeight - ((inputField != null) ? inputField.height : -borderWidth) + 2);
        g.saveCanvas();
        g.clipRect(panelWidth - borderWidth, panelX - 2, panelY + borderWidth * 2, panelHeight - ((inputField != null) ? inputField.height : -borderWidth) + 2);
        // Shifts drawing up by the scroll position, so row i at panelX + i * lineHeight lands in
        // view.
        g.translate(0, -scrollBar.displayHealth);
        // A bubble is drawn only from its first row, so the loop starts 8 rows above the view.
        // With displayHealth 240 and line height 12 it starts at row 12. Rows past the end of the
        // list are skipped.
        scrollTop = (scrollBar.displayHealth / MainGameView.lineHeight) - 8;
        if (scrollTop < 0) {
            scrollTop = 0;
        }
        scrollMax = scrollTop + pageSize + 10;
        for (int i = scrollTop; i <= scrollMax; i++) {
            if (i < entries.size() && i >= 0) {
                ArchiveItem item = (ArchiveItem) entries.get(i);
                // A row with count > 0 starts a message: bubble plus outlined title.
                if (item.count > 0) {
                    drawMessageBubble(g, item.state, (byte) -1, 0, (item.count * MainGameView.lineHeight) - 3, panelX + (i * MainGameView.lineHeight), false);
                    GameUi.drawOutlinedText(g, item.title, 2 + panelWidth + borderWidth, panelX + (i * MainGameView.lineHeight) + 1, 0, item.kind, 7);
                } else {
                    // Timestamp rows are drawn in small font at the right edge; other rows draw
                    // their title.
                    if (item.timestamp > -1L) {
                        Font.smallFont.drawText(g, item.agoText, panelY + (panelWidth - borderWidth), panelX + (i * MainGameView.lineHeight) - 2, 1);
                    } else {
                        Font.titleFont.drawText(g, item.title, panelWidth + borderWidth + 2, panelX + (i * MainGameView.lineHeight), 0);
                    }
                }
                if (item.prefix.length() > 0) {
                    Font.subtitleFont.drawText(g, item.prefix, panelWidth + panelY - borderWidth, panelX + (i * MainGameView.lineHeight) + 1, 1);
                }
            }
        }
        // The translate is undone before restoring the canvas.
        Graphics.resetOrigin(g);
        g.restoreCanvas();
    }

    /** Refresh the 'ago' labels of archive items. */
    public void refreshItems() {
        for (int i = 0; i < entries.size(); i++) {
            ArchiveItem ae = (ArchiveItem) entries.get(i);
            // Rows with a timestamp of 0 or less keep their label.
            if (ae.timestamp > 0L) {
                ae.updateAgo();
            }
        }
    }
}
