/*
 * Shows one player's equipment panel: a name header, a clan gem icon, HP and MP bars, a bonus line
 * with a segmented strip, a two-column grid of LevelScreen.slotCount item slots, and a tooltip for
 * the selected slot. The constructor sizes the panel from the player's strength and shield and
 * computes every slot's screen position. Taps and arrow keys set selectedIndex, which names a key
 * of unit.equipped. onCreate counts ten calls before placing the tooltip with placePopup. The
 * first onCreate also copies bonus slots from the matching live player in GameScreen.players.
 * Command 2 sends a command for pendingItem; commands 1 and 0 clear pendingItem.
 */
package app.ui;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.entity.ChatMessage;
import game.entity.Gem;
import game.entity.MainItem;
import game.entity.Player;
import ui2.GameHud;
import ui2.GameScreen;

public class UnitPanel extends MsgDialog {
    Player unit;
    MenuItem2 actionButton;
    /**
     * When its name matches the shown player, the panel gets the action button; command 2 sends a
     * command with its id and removes it from GameHud.eventMessages.
     */
    public static ChatMessage pendingItem;
    /**
     * Top-left x and y of each slot box, indexed by slot number.
     */
    int[][] slotPositions;
    MainItem hoveredEntry;
    /**
     * Counts onCreate calls since the selection last changed; reset whenever hoveredEntry changes.
     */
    int hoverTicks;
    int popupX;
    int popupY;
    int panelWidth = 120;
    /**
     * Grows by 15 for each bonus slot found in onCreate and can raise extraHeight2, which pushes
     * the info lines down.
     */
    int bonusTotal;
    int extraHeight2 = 0;
    boolean showTooltip = false;
    boolean bonusesApplied = false;
    /**
     * lastSoundTick holds the frameCounter value when the gem animation last advanced, and
     * frameIndex is the frame now shown.
     */
    int lastSoundTick = 0;
    int frameIndex = 0;

    public UnitPanel(Player player) {
        unit = player;
        actionButton = null;
        // The gear grid draws items with the pictures the character's tab menu loads.
        if (MainItem.iconSheet == null) {
            ErrorHandler.loadMenuImages();
        }

        // A null player stops here with no buttons or slot positions.
        if (unit == null) {
            return;
        }
        buttons.clear();

        mainButton = new MenuItem2(GameStrings.backLabel, 1, this);
        mainButton = GameUi.placeButton(mainButton, 2);

        if ((pendingItem != null && pendingItem.name.compareTo(unit.name) == 0)) {
            actionButton = new MenuItem2(GameStrings.labelAction, 2, this);
            actionButton = GameUi.placeButton(actionButton, 0);

            actionButton = GameUi.placeButton(actionButton, 1);
            buttonA = actionButton;
        }

        buttonC = mainButton;

        topIndex = 160;
        // the panel's width, which the title, frame and clip below use
        maxWidth = topIndex;
        extraHeight2 = 0;

        // Strength above 52 adds the excess and an active shield adds 15; only the part above 15
        // grows the panel. Strength 60 with a shield gives 8 + 15 = 23, so the height is 140 + 8 =
        // 148.
        if (player.strength > 52) {
            extraHeight2 += player.strength - 52;
        }

        if (player.shieldTicks > 0) {
            extraHeight2 += 15;
        }

        scrollOffset = 140;

        if (extraHeight2 > 15) {
            scrollOffset += extraHeight2 - 15;
        }

        // visibleRows and itemCount hold the left x and top y that centre the panel on screen;
        // topIndex is its width and scrollOffset its height.
        visibleRows = GameView.halfWidth - topIndex / 2;

        itemCount = GameView.halfHeight - scrollOffset / 2;

        rowHeight = 27;

        slotPositions = new int[LevelScreen.slotCount][];

        // With width 160 and rowHeight 27, yOff is top + 35 and xOff is left + 13. Even slots take
        // the left column and odd slots the right column, 108 pixels over. Slot i sits on row i /
        // 2.
        int yOff = itemCount + rowHeight - 7 + 15;

        int xOff = visibleRows + topIndex / 6 - rowHeight / 2;

        for (int i = 0; i < slotPositions.length; i++) {
            slotPositions[i] = new int[2];

            // Slots 8 and 9 leave the grid: they rise 21 pixels above row 4 and move 33 pixels
            // toward the middle, to xOff + 33 and xOff + 75.
            if (i == 8) {
                slotPositions[i][0] = xOff + i % 2 * (topIndex / 3 * 2 + 2) + rowHeight * 5 / 4;
                slotPositions[i][1] = yOff - rowHeight / 2 + (i / 2) * rowHeight - rowHeight + rowHeight / 4;
            } else if (i == 9) {
                slotPositions[i][0] = xOff + i % 2 * (topIndex / 3 * 2 + 2) - rowHeight * 5 / 4;
                slotPositions[i][1] = yOff - rowHeight / 2 + (i / 2) * rowHeight - rowHeight + rowHeight / 4;
            } else {
                slotPositions[i][0] = xOff + i % 2 * (topIndex / 3 * 2 + 2);
                slotPositions[i][1] = yOff - rowHeight / 2 + (i / 2) * rowHeight;
            }
        }

        // On tablets nothing starts selected and the back button goes right of the title bar.
        // Otherwise the panel is 10 pixels taller and hoveredEntry starts as the item in the
        // current slot.
        if (MainGameView.isTablet) {
            selectedIndex = -1;
            mainButton.setBounds(visibleRows + maxWidth / 2 + panelWidth / 2, itemCount - 20 + 8, MenuPanel.arrowButtonA, "");

            buttons.add(mainButton);
            if (actionButton != null) {
                actionButton = GameUi.placeButton(actionButton, 0);
                buttons.add(actionButton);
            }
        } else {
            scrollOffset += 10;

            showTooltip = false;
            // Equipped items are keyed by the slot number as a string, the same key used
            // throughout.
            hoveredEntry = (MainItem) player.equipped.get(selectedIndex + "");
        }

        buttonF = mainButton;

        bonusesApplied = false;
    }

    private void clearSelection() {
        // nothing extra to clear
    }

    @Override
    public void onCreate() {
        // A tooltip appears after ten onCreate calls on the same entry, centred under its slot:
        // anchor x is the slot centre and anchor y the slot bottom.
        if (hoveredEntry != null) {
            if (!showTooltip) {
                hoverTicks++;

                if (hoverTicks >= 10) {
                    showTooltip = true;

                    int[] slotPos = slotPositions[selectedIndex];
                    placePopup(hoveredEntry, slotPos[0] + rowHeight / 2, slotPos[1] + rowHeight);
                }
            }
        }

        // Runs once. For the first living, unstunned player of the same name, it copies both bonus
        // slots, adds 15 per slot that is 0 or above, and lifts extraHeight2 to that total. It
        // then returns, skipping super.onCreate for this call; with no match, super runs.
        if (!bonusesApplied) {
            bonusesApplied = true;

            for (int i = 0; i < GameScreen.players.size(); i++) {
                Player currentPlayer = (Player) GameScreen.players.get(i);

                if (currentPlayer != null && !currentPlayer.dead && currentPlayer.stunTicks == 0 && currentPlayer.name.compareTo(unit.name) == 0) {
                    unit.bonusSlotA = currentPlayer.bonusSlotA;
                    unit.bonusSlotB = currentPlayer.bonusSlotB;

                    if (unit.bonusSlotA >= 0) {
                        bonusTotal += 15;
                    }

                    if (unit.bonusSlotB >= 0) {
                        bonusTotal += 15;
                    }

                    if (bonusTotal > extraHeight2) {
                        extraHeight2 = bonusTotal;
                    }
                    return;
                }
            }
        }
        super.onCreate();
    }

    @Override
    public void handleTouch() {
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuItem2 btn = (MenuItem2) buttons.get(i);

                btn.checkTouch();
            }
        }

        // Each slot's hit box starts 2 pixels up and left of the slot and is one row square. The
        // first hit consumes the tap and resets the tooltip only if the slot changed. A tap on no
        // slot clears the selection.
        if (MainGameView.tapped) {
            boolean outside = true;

            for (int i = 0; i < LevelScreen.slotCount; i++) {
                // Slots 8 and 9 are skipped when unit has them empty.
                if ((i == 8 || i == 9)
                        && unit.equipped.get(i + "") == null) {
                    continue;
                }

                if (MainGameView.isTapInside(
                        slotPositions[i][0] - 2,
                        slotPositions[i][1] - 2,
                        rowHeight,
                        rowHeight
                )) {
                    if (i != selectedIndex) {
                        selectedIndex = i;
                        hoveredEntry = (MainItem) unit.equipped.get(selectedIndex + "");
                        showTooltip = false;
                        hoverTicks = 0;
                    }

                    MainGameView.tapped = false;
                    outside = false;

                    break;
                }
            }

            if (outside) {
                hoveredEntry = null;
                showTooltip = false;
                selectedIndex = -1;
            }
        }

        super.handleTouch();
    }

    @Override
    public void handleKeyLeft() {
        boolean changed = false;
        int prevIndex = selectedIndex;

        // With nothing selected, any direction selects slot 0 and clears the active keys before
        // the move checks below.
        if (selectedIndex == -1
                && (MainGameView.isDirectionPressed(0)
                || MainGameView.isDirectionPressed(2)
                || MainGameView.isDirectionPressed(1)
                || MainGameView.isDirectionPressed(3))) {
            changed = true;
            selectedIndex = 0;

            MainGameView.clearActiveKeys();
        }
        // Directions 0 and 2 step one slot, which is left or right in the two-column order.
        // Directions 1 and 3 step two slots, which is one row, and only when that stays in range.
        if (MainGameView.isDirectionPressed(0)) {
            changed = true;
            selectedIndex--;
            MainGameView.releaseActionKeys(0);
        } else if (MainGameView.isDirectionPressed(2)) {
            changed = true;
            selectedIndex++;
            MainGameView.releaseActionKeys(2);
        } else if (MainGameView.isDirectionPressed(1)) {
            changed = true;
            if (selectedIndex >= 2) {
                selectedIndex -= 2;
            }
            MainGameView.releaseActionKeys(1);
        } else if (MainGameView.isDirectionPressed(3)) {
            changed = true;
            if (selectedIndex < LevelScreen.slotCount - 2) {
                selectedIndex += 2;
            }
            MainGameView.releaseActionKeys(3);
        }

        if (changed) {
            // Landing on an empty slot 8 jumps to slot 9, and an empty 9 jumps to 8. If both are
            // empty, the old index is restored and the method returns without calling
            // super.handleKeyLeft.
            if (selectedIndex == 8) {
                if (unit.equipped.get(selectedIndex + "") == null) {
                    if (unit.equipped.get(9 + "") == null) {
                        this.selectedIndex = prevIndex;
                        return;
                    } else {
                        selectedIndex = 9;
                    }
                }
            } else if (selectedIndex == 9) {
                if (unit.equipped.get(selectedIndex + "") == null) {
                    if (unit.equipped.get(8 + "") == null) {
                        this.selectedIndex = prevIndex;
                        return;
                    } else {
                        selectedIndex = 8;
                    }
                }
            }

            // A step off either end, such as direction 0 on slot 0 giving -1, clears the selection
            // and the tooltip.
            if (selectedIndex >= 0 && selectedIndex < LevelScreen.slotCount) {
                if (prevIndex != selectedIndex) {
                    showTooltip = false;
                    hoverTicks = 0;

                    hoveredEntry = (MainItem) unit.equipped.get(selectedIndex + "");
                }
            } else {
                selectedIndex = -1;
                showTooltip = false;
                hoveredEntry = null;
            }
        }
        super.handleKeyLeft();
    }

    @Override
    public void onTick(int menuIndex, int extra) {
        switch (menuIndex) {
            // Command 2 removes the matching message by identity and returns without calling
            // super, so pendingItem stays set.
            case 2:
                if (pendingItem != null) {
                    Network.getInstance().sendCommand((byte) 1, (short) pendingItem.id, (byte) 0);

                    if (GameHud.eventMessages != null) {
                        for (int i = 0; i < GameHud.eventMessages.size(); i++) {
                            ChatMessage message = (ChatMessage) GameHud.eventMessages.get(i);

                            if (message == pendingItem) {
                                GameHud.eventMessages.remove(message);
                                break;
                            }
                        }
                    }
                }
                return;
            case 1:
                MainGameView.resetAllScreens();

                pendingItem = null;
                super.onTick(menuIndex, extra);
                break;
            // Command 0 clears pendingItem, then falls through to the default handling.
            case 0:
                clearSelection();

                pendingItem = null;
            default:
                super.onTick(menuIndex, extra);
                break;
        }

    }

    @Override
    public void paintOverlay(Graphics g) {
        MainGameView.resetClip(g);

        // The frame reaches 5 pixels left of, and 32 above, the panel and is 10 wider and 44
        // taller.
        drawSideToggle(g, visibleRows - 5, itemCount - 32, maxWidth + 10, scrollOffset + 44, maxWidth + 10);

        g.setColor(0xfff3b74e);
        // With width 160, the 120-wide title bar starts 20 pixels in, so it is centred.
        g.fillRoundRect(visibleRows + topIndex / 2 - panelWidth / 2, itemCount - 20, panelWidth, 16, 4, 4);
        GameUi.drawOutlinedText(g, unit.name, visibleRows + maxWidth / 2, itemCount - 18, 2, 0x06, 0x05);

        // halfWidth - maxWidth / 2 equals visibleRows, because the constructor centres the panel.
        g.setClipRect(GameView.halfWidth - maxWidth / 2, itemCount, maxWidth, scrollOffset);
        {
            g.saveCanvas();
            g.clipRect(GameView.halfWidth - maxWidth / 2, itemCount, maxWidth, scrollOffset);

            int y = itemCount + 4;
            y += 4;

            if (unit.clan != null) {
                ProgressTracker gemEntry = Gem.findGem(unit.clan.gemId);

                if (gemEntry != null && gemEntry.source != null) {
                    // The gem is drawn half the clan tag's width left of centre, and the tag
                    // starts 9 pixels right of centre.
                    int x = -Font.small.measure(unit.clan.tag) / 2;

                    if (gemEntry.ratio == -1) gemEntry.refresh();

                    // A ratio above 1 means a vertical strip of ratio square frames, each value
                    // pixels on a side. A frame advances after more than 3 frames of the counter,
                    // or 15 on the last frame. With ratio 4, frames 0 to 2 show briefly, frame 3
                    // holds longer, then 0 follows.
                    if (gemEntry.ratio <= 1) {
                        g.drawImage(gemEntry.source, visibleRows + topIndex / 2 + x, y, 3);
                    } else {
                        int delay = frameIndex >= gemEntry.ratio - 1 ? 15 : 3;

                        if (GameMath.abs(MainGameView.frameCounter - lastSoundTick) > delay) {
                            frameIndex++;

                            if (frameIndex >= gemEntry.ratio) {
                                frameIndex = 0;
                            }
                            lastSoundTick = MainGameView.frameCounter;
                        }
                        g.drawRegion(gemEntry.source, 0, frameIndex * gemEntry.value, gemEntry.value, gemEntry.value, 0, visibleRows + topIndex / 2 + x, y, 3);
                    }
                    Font.small.drawText(g, unit.clan.tag, visibleRows + topIndex / 2 + 9, y - 6, 2);
                }
            }
            y += 15;

            int barX = visibleRows + topIndex / 2;

            GameImage icon = GameHud.statIcon;

            // boostType 100 shows the heart icon and baseAttack with bonusPercent; any other value
            // shows boostType itself with bonusPercentB. Percents are in tenths: 125 prints
            // "12,5%".
            if (unit.boostType == 100) {
                icon = GameHud.heartFullIcon;
            }

            g.drawImage(icon, barX - 40, y, 0);
            GameHud.drawBar(g, (byte) 1, unit.curHp, unit.maxHp, barX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, unit.extraBar);
            y += 11;
            GameHud.drawBar(g, (byte) 2, unit.curMp, unit.maxMp, barX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, 0);
            y += 9;

            if (unit.boostType == 100) {
                Font.large.drawText(g, unit.baseAttack + " + "
                                + unit.bonusPercent / 10 + "," + unit.bonusPercent % 10 + "%",
                        barX - 27, y, 0);
                y += 10;
            } else {
                Font.large.drawText(g, unit.boostType + " + " + unit.bonusPercentB / 10 + "," + unit.bonusPercentB % 10 + "%", barX - 27, y, 0);
                y += 10;

            }
            // The whole-percent part fills up to 70 pixels: 125 gives 12 * 70 / 100 = 8 pixels on
            // the 65-pixel track. White ticks at 13, 26, 39 and 52 split it into five segments.
            int barWidth = unit.boostType == 100 ? (unit.bonusPercent / 10) * 70 / 100
                    : (unit.bonusPercentB / 10) * 70 / 100;

            g.setColor(0xff133213);

            g.fillRect(barX - 47 + 18, y, 65, 2);

            if (barWidth > 0) {
                g.setColor(0xff359f2e);
                g.fillRect(barX - 47 + 18, y, barWidth, 2);
            }

            for (int i = 1; i < 5; i++) {
                g.setColor(0xffffffff);
                g.fillRect(barX - 47 + 18 + 13 * i, y, 1, 2);
            }

            for (int i = 0; i < LevelScreen.slotCount; i++) {
                // Only slots 0 to 7 get a badge; slots 8 and 9 show just their item, if any.
                if (i < 8) {
                    GameUi.drawBadge(g, slotPositions[i][0] - 1, slotPositions[i][1] - 1, rowHeight - 2, rowHeight - 2, (byte) 0, 3);
                }
                MainItem entry = (MainItem) unit.equipped.get(i + "");

                if (entry != null) {
                    entry.drawIcon(g, slotPositions[i][0] + rowHeight / 2 - 1, slotPositions[i][1] + rowHeight / 2 - 1, rowHeight - 3);
                    entry.drawWithTimer(g, slotPositions[i][0] + rowHeight / 2 - 1, slotPositions[i][1] + rowHeight / 2 - 1, rowHeight, 1);
                }

                if (selectedIndex == i) {
                    g.setColor(0xffffffff);
                    g.drawOutline(slotPositions[i][0], slotPositions[i][1], rowHeight - 4, rowHeight - 4);
                    g.drawOutline(slotPositions[i][0] + 1, slotPositions[i][1] + 1, rowHeight - 6, rowHeight - 6);
                }
            }

            // The info and detail lines move down by extraHeight2 to make room.
            unit.drawInfo(g, y + 26 + extraHeight2, visibleRows + topIndex / 2);
            unit.drawDetail(g, visibleRows + topIndex / 2, y + 50 + extraHeight2, 0, true);

            Graphics.resetOrigin(g);
            g.restoreCanvas();
        }
        MainGameView.resetClip(g);

        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuItem2 btn = (MenuItem2) buttons.get(i);

                btn.drawSprite(g, btn.x, btn.y);
            }
        }
        super.drawButtonsFallback(g);

        // The tooltip is drawn last, so it sits above the buttons, at the selected item's own
        // size.
        if (showTooltip && hoveredEntry != null) {
            MenuPanel.drawItemCell(g, hoveredEntry, null, (byte) 0, popupX, popupY,
                    hoveredEntry.maxWidth, hoveredEntry.lineHeight, false, unit, 0);
        }
    }

    /**
     * Centres the popup on anchorX and keeps an 8-pixel screen margin, with the bottom above the
     * last font line. The left and top clamps run last, so they win for an oversized popup.
     * Example: screen 240, width 100, anchor 220 gives x 170, which overflows 232, so x becomes
     * 132.
     */
    public void placePopup(MainItem item, int anchorX, int anchorY) {
        int popupWidth = 100;
        int popupHeight = 40;

        if (item != null) {
            popupWidth = item.maxWidth;
            popupHeight = item.lineHeight;
        }

        popupX = anchorX - popupWidth / 2;

        if (popupX + popupWidth > GameView.screenWidth - 8) {
            popupX = GameView.screenWidth - popupWidth - 8;
        }

        if (popupX < 8) {
            popupX = 8;
        }

        popupY = anchorY;

        if (popupY + popupHeight > GameView.screenHeight - MainGameView.fontSize - 8) {
            popupY = GameView.screenHeight - MainGameView.fontSize - popupHeight - 8;
        }

        if (popupY < 8) {
            popupY = 8;
        }
    }
}
