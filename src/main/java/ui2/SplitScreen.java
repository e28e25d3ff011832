/*
 * Runs an item workbench screen whose behaviour is picked by `screenMode`: splitting, moving,
 * enchanting, extracting, punching holes, transforming, combining, perfecting, activating,
 * recycling, smashing and a two-step equip flow. `buildLayout` must run first, because it sets the
 * mode, lays out one or two slot positions, creates the mode's buttons and allocates
 * `upgradeSlots`, which every later method indexes. Menu items call back into `onTick` with a
 * command code. Most commands check the slots and then send a request through `Network`.
 * `updateUpgradeSequence` advances a phase and frame-counter animation moving slot 0 toward slot
 * 1. The draw hooks add a slot marker, the pending item's badge and rate text, all read from the
 * shared `upgradeSlots`, `pendingItem` and `phase` state.
 */
package ui2;

import app.core.Font;
import app.core.GameImage;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.game.MainGameView;
import app.net.Network;
import app.net.PacketHandler;
import app.ui.Dialog;
import app.ui.Fighter;
import app.ui.MenuItem2;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.MainItem;

/**
 * Màn hình nâng cấp vật phẩm.
 */
public class SplitScreen extends ScreenUpgrade {

    public static SplitScreen current;

    /**
     * Text box opened by command 9; command 6 reads the typed amount from it. If command 6 runs
     * while this is still null, the exception is caught inside the same try, so the amount stays
     * 1.
     */
    Dialog quantityInput;
    /**
     * Secondary item picked with command 0 in modes 2, 19 and 15; picking the same subId again
     * clears it. `drawExtras` draws it above slot 0, and its subId picks the request variant in
     * commands 3 and 20. The move animation and `buildLayout` clear it.
     */
    public MainItem pendingItem;
    /**
     * In mode 14 the arrival step copies the type-3 item whose subId equals this into slot 1 with
     * a count of 0. At -1 it matches only an item whose subId is -1.
     */
    public short lastItemId = -1;
    /**
     * Gates the badge and pending item that `drawExtras` draws outside mode 19. `buildLayout`
     * clears it and sets it only for mode 19, and `updateHintVisibility` recomputes it for modes
     * 2, 19 and 15.
     */
    boolean hintVisible = false;
    public int tickCount = 0;
    /**
     * Percentage printed after `textRate` by `drawStats` in modes 8 and 13.
     */
    public byte progressPercent = 0;
    public NamedList actionList = new NamedList();
    public short selectedCommand = -1;
    public String statusText = "";

    public SplitScreen(byte screenType, int bottomHeight) {
        super(screenType, bottomHeight);
    }

    /**
     * Builds a menu of the other benches, leaving out the one currently open. Each entry carries
     * command 11 and a value from 9 to 13, and case 11 of `onTick` forwards that value to
     * `sendSlotCommand`. For example, in mode 3 every entry except the enchant one is listed.
     */
    private void buildActionMenu() {
        NamedList menuItems = new NamedList();
        // Only non-tablet layouts list the close button here, and `buildLayout` renames it for
        // those layouts.
        if (!MainGameView.isTablet) {
            menuItems.add(closeButton);
        }
        if (screenMode != 1) {
            menuItems.add(new MenuItem2(GameStrings.labelSplit, 11, 9, this));
        }
        if (screenMode != 4) {
            menuItems.add(new MenuItem2(GameStrings.labelWait, 11, 12, this));
        }
        // Modes 2, 19 and 15 all use `labelMove` as their title in `buildLayout`, so the move
        // entry is hidden for all three.
        if (screenMode != 2 && screenMode != 19 && screenMode != 15) {
            menuItems.add(new MenuItem2(GameStrings.labelMove, 11, 10, this));
        }
        if (screenMode != 3) {
            menuItems.add(new MenuItem2(GameStrings.labelEnchant, 11, 13, this));
        }
        if (screenMode != 6) {
            menuItems.add(new MenuItem2(GameStrings.labelBuy, 11, 11, this));
        }
        MainGameView.menuPanel.openMenu(menuItems, 2, GameStrings.cancelLabel);
    }

    /**
     * Looks up the live stack of the selected item in `itemList` by type and subId, caps the
     * amount at that stack's count and sends operation 1 for the current mode. If no matching
     * stack is found, nothing is sent.
     */
    private void useItem(int amount) {
        MainItem searchItem = MainItem.findByTypeAndId(selectedItem.type, selectedItem.subId, itemList);
        if (searchItem != null) {
            short count = searchItem.count;
            // Example: a typed amount of 50 against a stack of 12 sends 12. An amount of 0 is
            // passed through unchanged.
            if (amount > count) {
                amount = count;
            }

            if (selectedItem != null) {
                Network.getInstance().sendItemCommand(screenMode, (byte) 1, selectedItem.subId, selectedItem.type, (short) amount);
            }
        }
    }

    /**
     * Mode 12's single-slot effect. While `phase` is 1 it counts frames. On the second frame it
     * plays a sound and queues two effects at slot 0. At frame 30 it returns to phase 0 and shows
     * `pendingMessage`.
     */
    private void updateFlashState() {
        if (phase == 1) {
            frameCounter++;

            // The counter is only reset at frame 30, so this branch fires once per run.
            if (frameCounter == 2) {
                SoundPlayer.play(28, SoundPlayer.defaultVolume);

                // The start and end points are both the centre of slot 0, so both effects stay in
                // place rather than travel.
                queueEffect((short) 76,
                        0,
                        slotPositions[0][0] + cellSize / 2,
                        slotPositions[0][1] + cellSize / 2,
                        slotPositions[0][0] + cellSize / 2,
                        slotPositions[0][1] + cellSize / 2);
                queueEffect((short) 53,
                        0,
                        slotPositions[0][0] + cellSize / 2,
                        slotPositions[0][1] + cellSize / 2,
                        slotPositions[0][0] + cellSize / 2,
                        slotPositions[0][1] + cellSize / 2);
            }
            if (frameCounter >= 30) {
                phase = 0;
                frameCounter = 0;
                MainGameView.showMessage(pendingMessage);
            }
        }
    }

    /**
     * Two-step animation for modes 2, 19, 3, 4, 7, 14 and 15. The launch step runs while
     * `nextStepFrame` is 0: it plays sounds, sends an effect from slot 0 to slot 1 and schedules
     * arrival. The arrival step moves the slot contents and enters phase 2. Phase 2 waits 20
     * frames, then shows `pendingMessage`.
     */
    private void updateMoveState() {
        if (phase == 1) {
            frameCounter++;

            if (nextStepFrame == 0) {
                SoundPlayer.play(26, SoundPlayer.defaultVolume);
                SoundPlayer.play(27, SoundPlayer.defaultVolume);
                int offset = 0;
                // Mode 7 resets the level of slot 0 and shifts every effect by a quarter cell (6
                // px when `cellSize` is 24). The other modes lock slot 0 instead, and that item is
                // unlocked after it moves to slot 1.
                if (screenMode == 7) {
                    upgradeSlots[0].level = 0;
                    offset = cellSize / 4;
                } else {
                    upgradeSlots[0].isLocked = true;
                }

                queueEffect((short) 75,
                        0,
                        slotPositions[0][0] + cellSize / 2 + offset,
                        slotPositions[0][1] + cellSize / 2 + offset,
                        slotPositions[1][0] + cellSize / 2 + offset,
                        slotPositions[1][1] + cellSize / 2 + offset);
                // The second effect starts one cell above slot 0, where `drawExtras` places the
                // pending item. Clearing `pendingItem` here removes that drawing once it has been
                // launched.
                if (pendingItem != null) {
                    queueEffect((short) 75,
                            0,
                            slotPositions[0][0] + cellSize / 2 + offset,
                            slotPositions[0][1] - cellSize + cellSize / 2 + offset - 2,
                            slotPositions[1][0] + cellSize / 2 + offset,
                            slotPositions[1][1] + cellSize / 2 + offset);
                    pendingItem = null;
                }

                // The wait before the arrival step grows with the free width right of the grid,
                // using integer steps from left to right. With panelWidth 300, padding 0 and
                // gridWidth 150: 150 / 6 = 25, * 4 = 100, / 5 = 20, so arrival comes 31 frames
                // after launch. A non-zero nextStepFrame marks the launch as done, and it only
                // goes back to 0 at arrival.
                nextStepFrame = frameCounter + 11 + ((panelWidth - padding * 3) - this.gridWidth) / 6 * 4 / 5;
            } else if (frameCounter >= nextStepFrame) {
                SoundPlayer.play(26, SoundPlayer.defaultVolume);
                // The launch branch's offset is out of scope here, so the same quarter-cell shift
                // for mode 7 is computed again.
                int offset = screenMode == 7 ? cellSize / 4 : 0;
                queueEffect((short) 53,
                        0,
                        slotPositions[1][0] + cellSize / 2 + offset,
                        slotPositions[1][1] + cellSize / 2 + offset,
                        slotPositions[1][0] + cellSize / 2 + offset,
                        slotPositions[1][1] + cellSize / 2 + offset);
                phase = 2;
                frameCounter = 0;
                nextStepFrame = 0;
                // Outside mode 7, the item moves from slot 0 to slot 1, except in mode 4, where
                // slot 1 keeps its own content. Slot 1 is then unlocked and slot 0 emptied. Mode 7
                // keeps both slots and writes `PacketHandler.upgradeLevel` into the level of slot
                // 1.
                if (upgradeSlots[0] != null) {
                    if (screenMode != 7) {
                        if (screenMode != 4) {
                            upgradeSlots[1] = upgradeSlots[0];
                        }

                        if (upgradeSlots[1] != null) {
                            upgradeSlots[1].isLocked = false;
                        }

                        upgradeSlots[0] = null;
                        pendingItem = null;
                    } else {
                        upgradeSlots[1].level = PacketHandler.upgradeLevel;
                    }
                }

                // The loop does not stop at the first match, so if several type-3 items share
                // `lastItemId`, the last one in the list becomes slot 1.
                if (screenMode == 14) {
                    for (int index = 0; index < itemList.size(); index++) {
                        MainItem item = (MainItem) itemList.get(index);
                        if (item.type == 3 && item.subId == lastItemId) {
                            MainItem copy = new MainItem((byte) 3, item.subId, item.itemId, (short) 0, item.subType, item.level);
                            upgradeSlots[1] = copy;
                        }
                    }
                }
            }
        } else if (phase == 2) {
            frameCounter++;
            if (frameCounter >= 20) {
                phase = 0;
                frameCounter = 0;
                nextStepFrame = 0;
                MainGameView.showMessage(pendingMessage);
            }
        }
    }

    /**
     * Mode 0's version of the move animation. It acts only on frames that are multiples of 5, so
     * launch happens at frame 5. Arrival is the first multiple of 5 at or after `nextStepFrame`:
     * with 20 extra frames, 5 + 11 + 20 = 36, so arrival falls on frame 40. It ends straight in
     * phase 0 with no message. Slot 0 is emptied and not copied into slot 1.
     */
    private void updateWaitState() {
        if (phase == 1) {
            frameCounter++;
            if (frameCounter % 5 == 0) {
                if (nextStepFrame == 0) {
                    SoundPlayer.play(26, SoundPlayer.defaultVolume);
                    SoundPlayer.play(27, SoundPlayer.defaultVolume);
                    queueEffect((short) 75,
                            0,
                            slotPositions[0][0] + cellSize / 2,
                            slotPositions[0][1] + cellSize / 2,
                            slotPositions[1][0] + cellSize / 2,
                            slotPositions[1][1] + cellSize / 2);
                    upgradeSlots[0].isLocked = true;
                    nextStepFrame = frameCounter + 11 + (panelWidth - padding * 3 - this.gridWidth) / 6 * 4 / 5;
                } else if (frameCounter >= nextStepFrame) {
                    SoundPlayer.play(26, SoundPlayer.defaultVolume);
                    queueEffect((short) 53,
                            0,
                            slotPositions[1][0] + cellSize / 2,
                            slotPositions[1][1] + cellSize / 2,
                            slotPositions[1][0] + cellSize / 2,
                            slotPositions[1][1] + cellSize / 2);
                    phase = 0;
                    frameCounter = 0;
                    nextStepFrame = 0;
                    upgradeSlots[0] = null;
                    if (upgradeSlots[1] != null) {
                        upgradeSlots[1].isLocked = false;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the screen for a mode. It sets `screenMode`, places the slots from the panel
     * geometry, sizes the scroll bar, creates the default and mode-specific buttons, and allocates
     * a fresh `upgradeSlots` array, which drops any items that were in the slots.
     */
    @Override
    public void buildLayout(byte screenType, int bottomHeight) {
        screenMode = screenType;
        // Left edge of the first slot: the end of the grid plus one sixth of the free width plus
        // 4. Example: `panelX` 10, `gridWidth` 150, `panelWidth` 300, `padding` 0 gives 150 / 6 =
        // 25, so the edge is 10 + 150 + 25 + 4 = 189. The second slot then sits at 189 + 25 * 4 =
        // 289.
        int gridX2 = panelX + gridWidth + (panelWidth - padding * 3 - gridWidth) / 6 + 4;
        int startY = panelY + panelHeight / 2 - cellSize / 2;
        pendingItem = null;
        hintVisible = false;
        if (screenType == 21) {
            // Mode 21 here and mode 12 below build a single slot position. upgradeSlots is sized
            // from slotPositions, so these modes must touch only upgradeSlots[0].
            slotPositions = SysUtil.newGrid(1, 2);
            // Shifted 1.5 cells right and two thirds of a cell down; with `cellSize` 24 that is
            // +36 and +16.
            slotPositions[0][0] = gridX2 + cellSize * 3 / 2;
            slotPositions[0][1] = startY + cellSize * 2 / 3;
        } else {
            slotPositions = SysUtil.newGrid(2, 2);
            slotPositions[0][0] = gridX2;
            slotPositions[0][1] = startY;
            slotPositions[1][0] = gridX2 + (panelWidth - padding * 3 - gridWidth) / 6 * 4;
            slotPositions[1][1] = startY;
            if (screenType == 19) {
                // Moves slot 0 down by one cell minus 5 (19 px for `cellSize` 24), which leaves
                // room for the badge that `drawExtras` draws two cells above it in mode 19.
                slotPositions[0][1] = startY + cellSize + -2 - 3;
            }
        }

        // Integer division: 150 / 24 gives 6 columns. `gridWidth` must be at least `cellSize`,
        // otherwise this is 0 and the division on the next line throws `ArithmeticException`.
        int gridWidth3 = (this.gridWidth) / cellSize;
        gridColumns = gridWidth3;
        int viewHeight = this.gridHeight;
        // The last numeric value is the height of all rows needed for `inventoryLimit` cells minus
        // the visible height. Example: limit 40 with 6 columns gives 39 / 6 = 6, then 6 * 24 + 24
        // = 168, minus a view of 120 gives 48.
        scrollBar = new Fighter(gridX, gridY, this.gridWidth, this.gridHeight, 0, 0, (AutoPlayer.inventoryLimit - 1) / gridWidth3 * cellSize + cellSize - viewHeight, true);
        // Default buttons and title, replaced below for the modes that need their own. Modes
        // without a branch, such as 0 or 6, keep `labelSell` with command 1.
        actionButton = new MenuItem2(GameStrings.labelUse, 0, this);
        confirmButton = new MenuItem2(GameStrings.labelSell, 1, this);
        upgradeButton = new MenuItem2(GameStrings.cancelLabel, 10, this);
        titleText = GameStrings.upgradeText;
        // Each branch sets the grid column count, the confirm button's label and command, and the
        // title. Modes 8 and 14 leave `columnCount` as it was.
        if (screenType == 1) {
            columnCount = 2;
            confirmButton = new MenuItem2(GameStrings.upgradeText, 2, this);
            titleText = GameStrings.labelSplit;
        } else if (screenType == 21) {
            columnCount = 1;
            confirmButton = new MenuItem2(GameStrings.upgradeText, 22, this);
            titleText = GameStrings.labelSplit;
        } else if (screenType == 2) {
            columnCount = 4;
            confirmButton = new MenuItem2(GameStrings.labelCombine, 3, this);
            titleText = GameStrings.labelMove;
        } else if (screenType == 3) {
            columnCount = 2;
            confirmButton = new MenuItem2(GameStrings.labelNext, 4, this);
            titleText = GameStrings.labelEnchant;
        } else if (screenType == 4) {
            columnCount = 1;
            confirmButton = new MenuItem2(GameStrings.extractGem, 5, this);
            extraButton = new MenuItem2(GameStrings.labelClose, 8, this);
            titleText = GameStrings.labelWait;
        } else if (screenType == 7) {
            columnCount = 3;
            confirmButton = new MenuItem2(GameStrings.punchHole, 7, this);
            titleText = GameStrings.punchItemHole;
        } else if (screenType == 8) {
            confirmButton = new MenuItem2(GameStrings.transform, 12, this);
            titleText = GameStrings.transform;
        } else if (screenType == 10) {
            columnCount = 2;
            confirmButton = new MenuItem2(GameStrings.combineGems, 13, this);
            titleText = GameStrings.combineInlayGems;
        } else if (screenType == 11) {
            columnCount = 2;
            confirmButton = new MenuItem2(GameStrings.perfect, 14, this);
            titleText = GameStrings.perfectTitle;
        } else if (screenType == 12) {
            columnCount = 3;
            confirmButton = new MenuItem2(GameStrings.activate, 15, this);
            titleText = GameStrings.activateHiddenLine;
            // Replaces the two-slot grid with a single slot in the middle of the free area; with
            // the numbers above that is 10 + 150 + 150 / 2 = 235.
            slotPositions = SysUtil.newGrid(1, 2);
            slotPositions[0][0] = panelX + gridWidth + (panelWidth - padding * 3 - gridWidth) / 2;
            slotPositions[0][1] = startY;
        } else if (screenType == 13) {
            columnCount = 1;
            confirmButton = new MenuItem2(GameStrings.activate, 18, this);
            titleText = GameStrings.labelRecycle;
        } else if (screenType == 14) {
            confirmButton = new MenuItem2(GameStrings.smash, 19, this);
            titleText = GameStrings.superStoneTitle;
        } else if (screenType == 15) {
            columnCount = 3;
            confirmButton = new MenuItem2(GameStrings.labelCombine, 20, this);
            titleText = GameStrings.labelMove;
        } else if (screenType == 19) {
            columnCount = 5;
            confirmButton = new MenuItem2(GameStrings.labelCombine, 3, this);
            titleText = GameStrings.labelMove;
            hintVisible = true;
        }

        // Modes 19 and 21 keep `upgradeButton` out of `buttonList` and `buttonB`, which matches
        // `getUpgradeButton` returning null for them.
        GameUi.placeButton(upgradeButton, 2);
        if (screenType != 19 && screenType != 21) {
            buttonList.add(upgradeButton);
        }

        if (MainGameView.isTablet) {
            // On tablets the confirm button sits three quarters of a cell right of the free area's
            // centre, just above the bottom edge of the panel.
            confirmButton.setBounds(panelX + gridWidth + (panelWidth - padding * 3 - gridWidth) / 2 + cellSize * 3 / 4, panelY + panelHeight - MenuItem2.BASE_HEIGHT / 2 - 10, null, confirmButton.name);
            buttonList.add(confirmButton);
        }

        // Allocated after the mode 12 override so the array length follows the final grid: 1 for
        // modes 12 and 21, 2 otherwise.
        upgradeSlots = new MainItem[slotPositions.length];
        if (!MainGameView.isTablet) {
            GameUi.placeButton(confirmButton, 1);
            closeButton.name = GameStrings.labelPrefix + " " + GameStrings.labelSuffix;
            if (screenType != 19 && screenType != 21) {
                buttonB = upgradeButton;
            }
            buttonA = confirmButton;
        }

        if (MainGameView.canPlay()) {
            buttonD = closeButton;
            buttonE = confirmButton;
        }

        // Re-applies the current grid selection to the new buttons only when an item is selected;
        // mode 21 skips this.
        if (selectedIndex >= 0 && screenType != 21) {
            refreshSelection();
        }
    }

    /**
     * Routes the per-mode animation. Mode 0 uses `updateWaitState`. Modes 1, 8, 10, 11, 13 and 21
     * use the inherited `updateUpgradePhase2`. Modes 2, 3, 4, 7, 14, 15 and 19 use
     * `updateMoveState`, and mode 12 uses `updateFlashState`. Any other mode, such as 6, animates
     * nothing.
     */
    @Override
    public void updateUpgradeSequence() {
        if (screenMode == 0) {
            updateWaitState();
        } else if (screenMode != 1 && screenMode != 10 && screenMode != 11 && screenMode != 13 && screenMode != 8 && screenMode != 21) {
            if (screenMode == 2 || screenMode == 19 || screenMode == 3 || screenMode == 4 || screenMode == 7 || screenMode == 14 || screenMode == 15) {
                updateMoveState();
            } else if (screenMode == 12) {
                updateFlashState();
            }
        } else {
            updateUpgradePhase2();
        }
    }

    /**
     * Hides the info panel and refreshes the selection once a sequence is over.
     */
    @Override
    public void finishUpgrade() {
        infoVisible = false;
        refreshSelection();
    }

    /**
     * Mode 21's confirm button steps through two commands. With slot 0 empty it shows
     * `upgradeText` and sends command 22; once slot 0 is filled it shows `labelNext` and sends
     * command 23.
     */
    public void refreshNextButton() {
        if (upgradeSlots[0] == null) {
            confirmButton.name = GameStrings.upgradeText;
            confirmButton.action = 22;
        } else {
            confirmButton.name = GameStrings.labelNext;
            confirmButton.action = 23;
        }
    }

    /**
     * Removes only the first entry whose subId matches, whatever its type, then stops.
     */
    public void removeItemById(short itemId) {
        for (int index = 0; index < itemList.size(); index++) {
            MainItem item = (MainItem) itemList.get(index);
            if (item.subId == itemId) {
                itemList.removeAt(index);
                return;
            }
        }
    }
    /**
     * Mode 2 shows the hint only when slot 0 holds an item whose `hasExtraRow` is at least 4; if
     * the value is lower, the pending item is dropped as well. Modes 19 and 15 need only a filled
     * slot 0. Other modes leave `hintVisible` unchanged.
     */
    public void updateHintVisibility() {
        if (screenMode == 2) {
            hintVisible = false;
            MainItem firstSlot = upgradeSlots[0];
            if (firstSlot == null) {
                return;
            }

            if (firstSlot.hasExtraRow < 4) {
                pendingItem = null;
                return;
            }
        } else if (screenMode == 19) {
            hintVisible = false;
            MainItem firstSlot = upgradeSlots[0];
            if (firstSlot == null) {
                return;
            }

        } else if (screenMode == 15) {
            hintVisible = false;
            MainItem firstSlot = upgradeSlots[0];
            if (firstSlot == null) {
                return;
            }

        } else {
            return;
        }

        hintVisible = true;
    }

    @Override
    public MenuItem2 getUpgradeButton() {
        // The non-short-circuit `|` evaluates both comparisons but gives the same result as `||`.
        return screenMode == 19 | screenMode == 21 ? null : upgradeButton;
    }

    /**
     * Handles the command codes carried by this screen's buttons and menu entries; `arg` is the
     * value an entry carries, such as an amount or an operation code.
     */
    @Override
    public void onTick(int command, int arg) {
        System.out.println("Vào commandPointer trong SplitScreen:" + command);
        switch (command) {
            case -1:
                // Back: the parent window opens its own parent, or the game screen closes when
                // there is no parent.
                if (parentWindow != null) {
                    parentWindow.openChild(parentWindow.parentWindow);
                } else {
                    MainGameView.gameScreen.close();
                }
                return;
            // Use or take action on the item selected in the grid, handled differently for each
            // mode.
            case 0: {
                MainItem item = selectedItem;
                if (item != null) {
                    // Mode 21 only fills slot 0 locally. The request is sent later by command 22
                    // or 23.
                    if (screenMode == 21) {
                        upgradeSlots[0] = item;
                        return;
                    }
                    if (screenMode == 0) {
                        Network.getInstance().sendTargetCommand((byte) 0, (byte) 0, selectedItem.subId, selectedItem.type, (short) 1);
                    } else if (screenMode == 4) {
                        // Mode 4 asks how much to extract. Command 8 extracts the whole stack, and
                        // command 9 opens the quantity box.
                        if (extraButton == null) {
                            extraButton = new MenuItem2(GameStrings.labelClose, 8, this);
                        }

                        NamedList options = new NamedList();
                        options.add(extraButton);
                        options.add(new MenuItem2(GameStrings.destroy, 9, this));
                        MainGameView.showMenu(GameStrings.labelClose, options, true);
                    } else if (screenMode == 7) {
                        Network.getInstance().sendPairCommand((byte) 1, selectedItem.subId, (short) 0);
                    } else if (screenMode == 8) {
                        Network.getInstance().sendCommand((byte) 14, selectedItem.subId, selectedItem.type, (short) 1);
                    } else if (screenMode == 13) {
                        NamedList options = new NamedList();
                        options.add(new MenuItem2(GameStrings.labelOption1, 17, 28, this));
                        options.add(new MenuItem2(GameStrings.labelOption2, 17, 29, this));
                        MainGameView.menuPanel.openMenu(options, 2, GameStrings.labelRecycle);
                    } else if (screenMode == 2) {
                        // Type-3 items are sent to the server. Type-4 items with subId 323 or 339
                        // toggle as the pending item, and other type-4 items are ignored.
                        if (selectedItem.type == 3) {
                            Network.getInstance().sendItemCommand(screenMode, (byte) 1, selectedItem.subId, selectedItem.type, (short) arg);
                        } else if (selectedItem.type == 4) {
                            if (pendingItem != null && selectedItem.subId == pendingItem.subId) {
                                pendingItem = null;
                            } else if (selectedItem.subId == 323 || selectedItem.subId == 339) {
                                pendingItem = selectedItem;
                            }
                        }
                    } else if (screenMode == 19) {
                        if (selectedItem.type == 3) {
                            Network.getInstance().sendItemCommand(screenMode, (byte) 1, selectedItem.subId, selectedItem.type, (short) arg);
                        } else if (selectedItem.type == 4) {
                            if (pendingItem != null && selectedItem.subId == pendingItem.subId) {
                                pendingItem = null;
                            } else if (selectedItem.subId == 457) {
                                pendingItem = selectedItem;
                            }
                        }
                    } else if (screenMode == 15) {
                        if (selectedItem.type == 3) {
                            Network.getInstance().sendItemCommand(screenMode, (byte) 1, selectedItem.subId, selectedItem.type, (short) arg);
                        } else if (selectedItem.type == -8) {
                            if (pendingItem != null && selectedItem.subId == pendingItem.subId) {
                                pendingItem = null;
                            } else {
                                pendingItem = selectedItem;
                            }
                        }
                    } else {
                        // The remaining modes send the selected item with `arg` as the amount. Of
                        // the listed modes, only 3 can reach this branch, and it clears slot 1.
                        Network.getInstance().sendItemCommand(screenMode, (byte) 1, selectedItem.subId, selectedItem.type, (short) arg);
                        if (screenMode == 2
                                || screenMode == 3
                                || screenMode == 4
                                || screenMode == 15) {
                            if (upgradeSlots[1] != null) {
                                upgradeSlots[1] = null;
                            }
                        }
                    }
                }

                return;
            }
            // Default confirm for modes without their own button, such as 0; it needs slot 0 to be
            // filled.
            case 1:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedItem);
                } else {
                    Network.getInstance().sendTargetCommand((byte) 0, (byte) 1, upgradeSlots[0].subId, upgradeSlots[0].type, (short) 1);
                }

                return;
            // Mode 1's confirm needs both slots and sends only the mode and operation 4, with no
            // item ids.
            case 2:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else if (upgradeSlots[1] == null) {
                    MainGameView.showMessage(GameStrings.noGemInserted);
                } else {
                    Network.getInstance().sendItemCommand(screenMode, (byte) 4, (short) 0, (byte) 0, (short) 0);
                }

                return;
            // Confirm for modes 2 and 19. It clears slot 1, then picks the operation from the
            // pending item: none gives 7, subId 339 gives 33 and subId 323 gives 34. In mode 19
            // any other pending subId is sent with `sendItemUseOn`.
            case 3:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else {
                    if (upgradeSlots[1] != null) {
                        upgradeSlots[1] = null;
                    }

                    if (pendingItem == null) {
                        Network.getInstance().sendItemCommand(screenMode, (byte) 7, upgradeSlots[0].subId, upgradeSlots[0].type, (short) 1);
                    } else if (pendingItem.subId == 339) {
                        Network.getInstance().sendItemCommand(screenMode, (byte) 33, upgradeSlots[0].subId, upgradeSlots[0].type, (short) 1);
                    } else if (pendingItem.subId == 323) {
                        Network.getInstance().sendItemCommand(screenMode, (byte) 34, upgradeSlots[0].subId, upgradeSlots[0].type, (short) 1);
                    } else if (screenMode == 19) {
                        SysUtil.logError(" potionBua id = " + pendingItem.subId);
                        Network.getInstance().sendItemUseOn(screenMode, (byte) 7, upgradeSlots[0].subId, upgradeSlots[0].type, (short) 1, pendingItem.subId);
                    }
                }

                return;
            // Mode 3's confirm sends operation 6 for the item in slot 0.
            case 4:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else {
                    if (upgradeSlots[1] != null) {
                        upgradeSlots[1] = null;
                    }

                    Network.getInstance().sendItemCommand(screenMode, (byte) 6, upgradeSlots[0].subId, upgradeSlots[0].type, (short) 1);
                }

                return;
            // Mode 4's extract sends operation 5 with the whole count of slot 0.
            case 5:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else {
                    if (upgradeSlots[1] != null) {
                        upgradeSlots[1] = null;
                    }

                    Network.getInstance().sendItemCommand(screenMode, (byte) 5, upgradeSlots[0].subId, upgradeSlots[0].type, upgradeSlots[0].count);
                }

                return;
            // Reads the amount typed into the quantity box. Text that is not a number leaves 1,
            // and negative numbers become 1. Example: "abc" gives 1, "-3" gives 1, and "99"
            // against a stack of 7 is capped to 7 by `useItem`.
            case 6:
                int quantity = 1;

                try {
                    quantity = Integer.parseInt(quantityInput.messageField.getText());
                    if (quantity < 0) {
                        quantity = 1;
                    }
                } catch (Exception ignored) {
                }

                useItem(quantity);
                MainGameView.resetAllScreens();
                return;
            // Mode 7's punch sends both slots' subIds as a pair with code 2. If either slot is
            // empty, nothing happens and no message is shown.
            case 7:
                if (upgradeSlots[0] != null && upgradeSlots[1] != null) {
                    Network.getInstance().sendPairCommand((byte) 2, upgradeSlots[0].subId, upgradeSlots[1].subId);
                }

                return;
            // Extracts the whole selected stack, then closes every open screen.
            case 8: {
                MainItem item = selectedItem;
                if (item != null) {
                    useItem(item.count);
                }

                MainGameView.resetAllScreens();
                return;
            }
            case 9:
                MainGameView.resetAllScreens();
                // The box's confirm entry carries command 6. It is stored as the active screen and
                // in `quantityInput` so case 6 can read its text.
                MainGameView.activeScreen = quantityInput = MainGameView.createTextBox(GameStrings.labelClose, new MenuItem2(GameStrings.labelConfirm, 6, 0, this), true, GameStrings.labelWait);
                return;
            case 10:
                buildActionMenu();
                return;
            case 11:
                // Forwards the bench value chosen in `buildActionMenu`.
                Network.getInstance().sendSlotCommand((byte) arg, (short) 0, (byte) 0);
                return;
            case 12:
                // Mode 8's transform needs both slots and sends only slot 0's item with its count.
                if (upgradeSlots[0] != null && upgradeSlots[1] != null) {
                    Network.getInstance().sendCommand((byte) 17, upgradeSlots[0].subId, upgradeSlots[0].type, upgradeSlots[0].count);
                }

                return;
            // Mode 10's combine needs both slots and sends operation 20.
            case 13:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else if (upgradeSlots[1] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedItem);
                } else {
                    Network.getInstance().sendItemCommand(screenMode, (byte) 20, (short) 0, (byte) 0, (short) 0);
                }

                return;
            // Mode 11's perfect needs both slots and sends operation 22.
            case 14:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else if (upgradeSlots[1] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedItem);
                } else {
                    Network.getInstance().sendItemCommand(screenMode, (byte) 22, (short) 0, (byte) 0, (short) 0);
                }

                return;
            // Mode 12's activate needs slot 0 and sends operation 24.
            case 15:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else {
                    Network.getInstance().sendItemCommand(screenMode, (byte) 24, (short) 0, (byte) 0, (short) 0);
                }

                return;
            case 16:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else {
                    Network.getInstance().sendItemCommand(screenMode, (byte) 26, (short) 0, (byte) 0, (short) 0);
                }

                return;
            // Recycle choices from case 0 carry 28 or 29, which is sent as the operation code for
            // the selected item.
            case 17:
                if (selectedItem != null) {
                    Network.getInstance().sendItemCommand(screenMode, (byte) arg, selectedItem.subId, selectedItem.type, (short) 0);
                }

                return;
            // Mode 13's confirm needs both slots and sends operation 26.
            case 18:
                if (upgradeSlots[0] != null && upgradeSlots[1] != null) {
                    Network.getInstance().sendItemCommand(screenMode, (byte) 26, (short) 0, (byte) 0, (short) 0);
                } else {
                    MainGameView.showMessage(GameStrings.titleSplit2);
                }

                return;
            // Mode 14's smash locks slot 1 before sending operation 31; the arrival step of the
            // move animation later fills slot 1 from `lastItemId`.
            case 19:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.titleSplit2);
                } else {
                    if (upgradeSlots[1] != null) {
                        upgradeSlots[1].isLocked = true;
                    }

                    Network.getInstance().sendItemCommand(screenMode, (byte) 31, (short) 0, (byte) 0, (short) 0);
                }

                return;
            // Mode 15's combine sends the pending item's subId, or -1 when there is none, after
            // clearing slot 1.
            case 20:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else {
                    if (upgradeSlots[1] != null) {
                        upgradeSlots[1] = null;
                    }

                    if (pendingItem != null) {
                        Network.getInstance().sendItemUseOnTarget(screenMode, (byte) 7, upgradeSlots[0].subId, upgradeSlots[0].type, (short) 1, pendingItem.subId);
                    } else {
                        Network.getInstance().sendItemUseOnTarget(screenMode, (byte) 7, upgradeSlots[0].subId, upgradeSlots[0].type, (short) 1, (short) -1);
                    }
                }

                return;
            // First step of mode 21: sends equip code 2 for slot 0 and plays the arrival effect on
            // that slot. In other modes a filled slot 0 sends nothing.
            case 22:
                if (upgradeSlots[0] == null) {
                    MainGameView.showMessage(GameStrings.messageNeedFirst);
                } else if (screenMode == 21) {
                    Network.getInstance().sendItemEquip((byte) 2, upgradeSlots[0].subId);
                    SoundPlayer.play(26, SoundPlayer.defaultVolume);
                    queueEffect((short) 53,
                            0,
                            slotPositions[0][0] + cellSize / 2,
                            slotPositions[0][1] + cellSize / 2,
                            slotPositions[0][0] + cellSize / 2,
                            slotPositions[0][1] + cellSize / 2);
                }

                return;
            // Second step of mode 21: sends equip code 3 for slot 0.
            case 23:
                if (upgradeSlots[0] != null && screenMode == 21) {
                    Network.getInstance().sendItemEquip((byte) 3, upgradeSlots[0].subId);
                }
        }
    }

    /**
     * Makes the grid item at `selectedIndex` the selected item and sets the action button's label
     * and parameter before returning that item's own bottom menu. If the entry is null, the
     * previous selection's menu is returned.
     */
    @Override
    public NamedList buildItemActions() {
        MainItem item = (MainItem) itemList.get(selectedIndex);
        if (item != null) {
            selectedItem = item;
            actionButton.name = GameStrings.labelUse;
            actionButton.param = 1;
            if (isSlotOccupied(item.subId, item.type)) {
                actionButton.name = GameStrings.takeOutItem;
                actionButton.param = 0;
            }
        }

        return selectedItem != null ? selectedItem.getBottomMenu() : null;
    }

    /** Lays the bench out again for its mode, after the server replaced its item list. */
    public void buildLayout() {
        buildLayout(screenMode, -1);
    }

    /**
     * Returns false for every item, so `buildItemActions` keeps `labelUse` with parameter 1.
     */
    @Override
    public boolean isSlotOccupied(short itemId, byte itemType) {
        return false;
    }

    /**
     * Draws the marker over the grid cell that holds the same item as slot 0, matched by both
     * subId and type.
     */
    @Override
    public void drawSlotHighlight(Graphics g, int x, int y, MainItem item) {
        MainItem firstSlot = upgradeSlots[0];
        if (firstSlot != null && firstSlot.subId == item.subId && firstSlot.type == item.type) {
            g.drawImage(GameUi.slotMarkerImage, x, y - cellSize / 2 + 2, 36);
        }
    }

    /**
     * Mode 19 always draws the badge two cells above slot 0 (plus 5 px). Other modes draw it one
     * cell plus 3 px above, and only when `hintVisible` is set. The pending item is then drawn
     * centred on the badge.
     */
    @Override
    public void drawExtras(Graphics g) {
        MainItem pendingItem;
        int x1, y1, cellSize1;

        if (screenMode == 19) {
            x1 = slotPositions[0][0];
            y1 = slotPositions[0][1];
            cellSize1 = cellSize;
            GameUi.drawBadge(g, x1, y1 - cellSize1 * 2 + 5, cellSize1, cellSize1, (byte) 1, 3);
            pendingItem = this.pendingItem;
            if (pendingItem == null) {
                return;
            }
            x1 = slotPositions[0][0] + cellSize / 2;
            y1 = slotPositions[0][1] + cellSize / 2 - cellSize * 2 + 5;
        } else {
            if (!hintVisible) {
                return;
            }
            x1 = slotPositions[0][0];
            y1 = slotPositions[0][1];
            cellSize1 = cellSize;
            GameUi.drawBadge(g, x1, y1 - cellSize1 - 3, cellSize1, cellSize1, (byte) 1, 3);
            pendingItem = this.pendingItem;
            if (pendingItem == null) {
                return;
            }
            x1 = slotPositions[0][0] + cellSize / 2;
            y1 = slotPositions[0][1] + cellSize / 2 - cellSize - 3;
        }

        pendingItem.drawDetailShort(g, x1, y1, cellSize1, 0, pendingItem.subType, (short) 1);
    }

    /**
     * Draws the success rate or an arrow for the current mode, reading from `upgradeSlots`,
     * `levelCosts` and `progressPercent`.
     */
    @Override
    public void drawStats(Graphics g) {
        if (screenMode == 4) {
            MainItem item = upgradeSlots[0];
            if (item == null) {
                return;
            }

            int itemId = item.subId;
            // Tier repeats every six ids, counted from 44, or from 221 for ids of 221 and up.
            // Example: subId 50 gives 0 and uses `levelCosts[1]`, while subId 225 gives 4 and uses
            // `levelCosts[5]`. Indexes past the end of the table draw nothing.
            int tier = (itemId - 44) % 6;
            if (itemId >= 221) {
                tier = (itemId - 221) % 6;
            }

            int levelIndex = tier + 1;
            if (levelIndex >= levelCosts.length) {
                return;
            }

            Font.defaultFont.drawText(g, GameStrings.textRate + levelCosts[levelIndex] + "%", titleX, gridY, 0);
        } else {
            if (screenMode == 7) {
                if (phase == 0) {
                    // The arrow is loaded the first time it is needed; that frame draws nothing,
                    // and later frames draw it.
                    if (GameUi.arrowImage == null) {
                        GameUi.arrowImage = GameImage.loadImage("/interface/muiten.png");
                        return;
                    }

                    // Draws a 33 by 14 region starting at x 20 of the image, centred over the part
                    // of the panel right of the grid and one cell below slot 0.
                    g.drawRegion(GameUi.arrowImage, 20, 0, 33, 14, 0, panelX + gridWidth + (panelWidth - gridWidth) / 2 - 2, slotPositions[0][1] + cellSize, 33);
                }

                return;
            }

            if (screenMode == 8) {
                if (upgradeSlots[0] == null) {
                    return;
                }

                Font.defaultFont.drawText(g, GameStrings.textRate + progressPercent + "%", titleX, gridY, 0);
            } else if (screenMode == 8) {
                if (upgradeSlots[0] == null) {
                    return;
                }

                Font.defaultFont.drawText(g, GameStrings.textRate + progressPercent + "%", titleX, gridY, 0);
            } else if (screenMode == 11 || screenMode == 10) {
                if (upgradeSlots[1] == null) {
                    return;
                }

                // Slot 1 subId 226 shows "25" and any other subId shows "< 5".
                String rateText = upgradeSlots[1].subId == 226 ? "25" : "< 5";
                Font.defaultFont.drawText(g, GameStrings.textRate + rateText + "%", titleX, gridY, 0);
                // SubIds 221 to 226 index `bonusNames` 0 to 5, so that table needs at least six
                // entries.
                if (upgradeSlots[1].subId >= 221 && upgradeSlots[1].subId <= 226) {
                    Font.defaultFont.drawText(g, GameStrings.textBonus + GameStrings.bonusNames[upgradeSlots[1].subId - 221], titleX, gridY + MainGameView.lineHeight, 0);
                }
            } else if (screenMode == 13) {
                if (upgradeSlots[0] == null || upgradeSlots[1] == null) {
                    return;
                }

                Font.defaultFont.drawText(g, GameStrings.textRate + progressPercent + "%", titleX, gridY, 0);
            }
        }
    }
}
