/*
 * Runs an item upgrade window: a scrolling grid of the player's inventory on the left and a ring
 * or column of upgrade slots on the right. In most modes slot 0 is the target, and in mode 20 the
 * last slot is the result. The constructor sizes the panel to the screen and calls buildLayout to
 * place the slots and create the action and confirm buttons; slot contents, rates and the two
 * auto-upgrade loops live in public static fields, so they outlive any one window. onCreate
 * advances the scroll bar, effects and flash timer, then drives updateUpgradeSequence and the
 * timed auto retries, while updateUpgradePhase runs a one-material animation for callers that use
 * it. Taps and keys move the grid selection and rebuild the buttons through setButtons, onTick
 * turns button commands into network requests chosen by screenMode, and paintOverlay draws the
 * panel, grid, slots, rate text and effects in two layers.
 */
package ui2;

import app.anim.Camera;
import app.anim.EffectView;
import app.core.Font;
import app.core.GameImage;
import app.core.Graphics;
import app.core.GameView;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.net.PacketHandler;
import app.ui.Dialog;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.SpriteFrame;
import game.entity.ImageCache;
import game.entity.MainItem;
import game.entity.MonsterTemplate;
import game.entity.PlayerSave;
import game.entity.AutoPlayer;

public class ScreenUpgrade extends WindowBase {
   /**
    * Slot contents, indexed like slotPositions; buildLayout replaces the array with one of the
    * same length and setSlots can swap in another. finishUpgrade treats indexes 1 and 2 as
    * materials it resends with item commands 5 and 6, and fillRecipeSlots fills indexes 3 and up.
    */
   public static MainItem[] upgradeSlots;
   /**
    * Indexed directly by the target's level in fillRecipeSlots. Each entry row holds an item id, a
    * required count and a sub-type filter, where -1 matches any target.
    */
   public static PlayerSave[] recipes;
   /**
    * Indexed by the target's level in drawStats. The drawn rate is the value divided by 10, so a
    * stored 250 is shown as 25%.
    */
   public static short[] bonusRates;
   public static short[] levelCosts;
   /**
    * Set by the constructor to the mode of the most recently built window; it stays -1 until one
    * is built.
    */
   public static byte lastScreenType = -1;
   /**
    * Points at the most recently constructed window, set before buildLayout runs.
    */
   public static ScreenUpgrade instance;
   /**
    * When set, command -1 saves the session before closing, and mode 22 draws its Auto box ticked.
    */
   public static boolean autoUpgradeEnabled;
   public static boolean upgradeHintShown;
   public static boolean upgradeBusy;
   /**
    * State of the mode 5 auto loop: autoUpgradeOn mirrors the Auto check box, autoUpgradePending
    * means a retry is waiting in updateAutoUpgrade, and autoUpgradeRepeat makes the next finished
    * result stop the loop instead of scheduling another try.
    */
   public static boolean autoUpgradeOn;
   public static boolean autoUpgradePending;
   public static boolean autoUpgradeRepeat;
   /**
    * Level argument of the auto retry. updateAutoUpgrade only sends when it is 1 or 2, and both
    * clear methods reset it to -1.
    */
   public static byte pendingLevel = -1;
   /**
    * The same three flags for the mode 15 loop, which is driven by updateSecondAuto.
    */
   public static boolean secondAutoOn;
   public static boolean secondAutoPending;
   public static boolean secondAutoRepeat;
   /**
    * Divisor for the second rate term drawn when slot 1 is filled; starting at 1 keeps that
    * division defined before any other value is stored.
    */
   public static int bonusDivisor = 1;
   /**
    * Computed by updateSuccessRate and drawn by drawStats in modes 15 and 18.
    */
   public static int successRate;
   /**
    * Written together by setBonusStats. drawStats shows attack, defence and speed in modes 18 and
    * 20, and mode 20 also shows bonusHp as its rate percentage.
    */
   public static int bonusHp;
   public static int bonusAtk;
   public static int bonusDef;
   public static int bonusSpeed;
   /**
    * Materials updateSecondAuto resends on each retry: index 0 is the target, indexes 1 to 3 are
    * the extra materials checked by getAffordableFlags. clearSecondAuto replaces it with a fresh
    * array of six.
    */
   public static MainItem[] pendingItems = new MainItem[6];
   /**
    * Quantity prompt opened by commands 4 and 11; commands 6, 7 and 8 read its text field.
    */
   Dialog dialog;
   public long lastCheckTime;
   /**
    * Time each auto loop last scheduled a retry; the delay in updateAutoUpgrade and
    * updateSecondAuto is measured from these.
    */
   public long autoStartTime;
   public long secondAutoStartTime;
   /**
    * Mode code passed to the constructor. Nearly every branch tests it: for example 18 and 22 take
    * the circular layout without a centred confirm button, and 20 moves materials into the last
    * slot instead of slot 0.
    */
   public byte screenMode;
   /**
    * Index into itemList of the highlighted grid cell, or -1 for none; refreshSelection clamps it
    * to the list.
    */
   public int selectedIndex = 0;
   /**
    * Layout metrics computed once by the constructor; all drawing and every hit test read them, so
    * changing one without the others misaligns the grid and slots.
    */
   public int padding;
   public int panelWidth;
   public int panelHeight;
   public int cellSize;
   public int panelX;
   public int panelY;
   public int gridWidth;
   public int gridHeight;
   public int gridColumns;
   public int gridX;
   public int gridY;
   /**
    * Vertical scroller over the grid. Its displayHealth is the pixel offset subtracted when
    * drawing rows and added when mapping a tap to a cell.
    */
   public Fighter scrollBar;
   public GameImage cornerFrame;
   public GameImage trackImage;
   /**
    * Buttons drawn and touch-checked each frame. On tablets setButtons may replace it with the
    * caller's action list.
    */
   public NamedList buttonList = new NamedList();
   /**
    * Running effects; onCreate advances each one and removes it once finished.
    */
   public NamedList effectList = new NamedList("ScreenUpgrade.vecEff");
   public MenuItem2 closeButton;
   public MenuItem2 upgradeButton;
   public String titleText = "";
   public int titleX;
   /**
    * Message shown when an animation phase ends, unless an auto retry is pending.
    */
   public String pendingMessage = "";
   public MenuItem2 cancelButton;
   /**
    * Frame count at which the current animation step ends. In updateUpgradePhase, 0 means the step
    * has not started yet.
    */
   public int nextStepFrame;
   /**
    * 0 means idle. Any other value blocks grid input and keys, and replaces the grid with the
    * flashing sprite in paintOverlay.
    */
   public int phase = 0;
   public int popupX;
   public int popupY;
   public int frameCounter = 0;
   /**
    * Top-left corner of each slot as {x, y} rows; its length fixes the number of upgrade slots.
    */
   public int[][] slotPositions;
   /**
    * Any non-zero value hides the selection outline in drawGrid.
    */
   public int hideSelection = 0;
   public boolean infoVisible;
   public MainItem selectedItem;
   /**
    * Filter selector for drawSlotBadge; buildLayout sets 1 for mode 22, and 0 leaves every grid
    * item unblocked.
    */
   public byte columnCount = 0;
   public NamedList itemList = new NamedList();
   public MenuItem2 actionButton;
   public MenuItem2 confirmButton;
   /**
    * Hit area of the mode 22 Auto box, recorded by drawSlotButtons.
    */
   public int autoLabelX = 0;
   public int autoLabelY = 0;
   public int autoLabelWidth = 0;
   public int autoLabelHeight = 0;
   public String descText = "";
   /**
    * Hit area of the mode 5 and 15 Auto box, recorded by drawSlotButtons and tested by the toggle
    * methods, so it follows the last draw.
    */
   public int autoToggleX = 0;
   public int autoToggleY = 0;
   public int autoToggleWidth = 0;
   public int autoToggleHeight = 0;
   public MenuItem2 extraButton;
   public SpriteFrame effectAnim;
   public int reservedCount = 0;
   public int stepCount = 0;
   /**
    * Flash state while animating: flashTimer counts up to flashDuration and also picks the sprite
    * frame.
    */
   public int flashTimer = 0;
   public int flashDuration = 0;
   boolean flashing = false;
   /**
    * Frames counted while the item popup is hidden.
    */
   public byte popupTimer = 0;
   /**
    * Next slot whose material the sequence animation launches: 1 skips the target, and mode 20
    * resets it to 0 because there slot 0 is a material.
    */
   public int nextSlotIndex = 1;
   /**
    * usedBudget minus reservedCount is the mode 18 success rate before the slot 3 penalty.
    */
   public int usedBudget = 0;

   /**
    * Only loads the shop images; the layout fields stay zero and slotPositions stays null.
    */
   public ScreenUpgrade() {
      ErrorHandler.loadShopImages();
   }

   /**
    * type becomes screenMode, and materialCount goes to buildLayout, where a negative value
    * selects the circular layout.
    */
   public ScreenUpgrade(byte type, int materialCount) {
      ErrorHandler.loadShopImages();
      this.screenMode = type;
      // The grid shares the live inventory list rather than a copy, so bag changes show on the
      // next draw.
      this.itemList = AutoPlayer.inventoryList;
      lastScreenType = type;
      // buildLayout below lays out the first item's buttons, which equipment takes from instance
      // (TimedItem.getExtraMenu): this window, not the one open before it.
      instance = this;
      this.phase = 0;
      // Base sizes before clamping; tablets use 28-pixel cells instead of 24.
      this.padding = 10;
      this.panelWidth = 290;
      this.panelHeight = 185;
      this.cellSize = 24;
      if (MainGameView.isTablet) {
         this.cellSize = 28;
      }

      // Clamps the panel to the screen, keeping two font heights free vertically.
      if (this.panelWidth > GameView.screenWidth) {
         this.panelWidth = GameView.screenWidth;
      }

      if (this.panelHeight > GameView.screenHeight - MainGameView.fontSize * 2) {
         this.panelHeight = GameView.screenHeight - MainGameView.fontSize * 2;
      }

      this.panelX = GameView.halfWidth - this.panelWidth / 2;
      this.panelY = GameView.halfHeight - this.panelHeight / 2 + 5;
      // Half the panel width, rounded down to whole cells: with width 290 and 24-pixel cells, 145
      // - 145 % 24 = 144, giving 6 columns; with 28-pixel cells, 140 and 5 columns.
      this.gridWidth = this.panelWidth / 2 - this.panelWidth / 2 % this.cellSize;
      // With height 185 and padding 10, 185 - 30 - 5 = 150 pixels of visible grid.
      this.gridHeight = this.panelHeight - this.padding * 3 - 5;
      this.gridColumns = this.gridWidth / this.cellSize;
      this.gridX = this.panelX + this.panelWidth / 4 - this.gridWidth / 2 + 15;
      this.gridY = this.panelY + this.panelHeight / 2 - this.gridHeight / 2;
      // Scroll range is the height of all rows needed for inventoryLimit cells minus the visible
      // height: with a limit of 40 and 6 columns, 7 rows of 24 give 168 - 150 = 18 pixels.
      this.scrollBar = new Fighter(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, ((AutoPlayer.inventoryLimit - 1) / this.gridColumns + 1) * this.cellSize - this.gridHeight, true);
      // Command -1 in onTick closes the window.
      this.closeButton = new MenuItem2(GameStrings.auto, -1, this);
      this.upgradeButton = new MenuItem2(GameStrings.upgradeText, 2, this);
      this.cancelButton = new MenuItem2(GameStrings.cancelLabel, 3, this);
      if (MainGameView.isTablet) {
         this.closeButton.setBounds(this.panelX + this.panelWidth / 2 + 60, this.panelY - 15 + 10 + 8, MenuPanel.arrowButtonA, "");
         this.buttonList.add(this.closeButton);
         // Modes 18 and 22 get no upgrade button; modes 6 and 21 place it but leave it out of
         // buttonList, so it is neither drawn nor touch-checked.
         if (type != 18 && type != 22) {
            GameUi.placeButton(this.upgradeButton, 2);
            if (type != 6 && type != 21) {
               this.buttonList.add(this.upgradeButton);
            }

            if (MainGameView.canPlay()) {
               this.buttonA = this.closeButton;
               this.buttonB = this.confirmButton;
            }
         } else if (MainGameView.canPlay()) {
            this.buttonA = this.closeButton;
            this.buttonB = this.confirmButton;
         }
      } else {
         // Without touch, the close label carries the confirm text as well, and the soft keys map
         // to cancel and confirm.
         this.closeButton.name = GameStrings.auto + " " + GameStrings.labelConfirm;
         this.buttonD = this.cancelButton;
         this.buttonC = this.confirmButton;
      }

      // Left edge of the text drawn by drawStats, just right of the grid.
      this.titleX = this.gridX + this.gridWidth + 4;
      this.buildLayout(type, materialCount);
      // The tablet branch above bound the right soft key while confirmButton was still null.
      if (MainGameView.isTablet && MainGameView.canPlay()) {
         this.buttonB = this.confirmButton;
      }

      // Mode 20 labels its confirm button with the done text.
      if (type == 20) {
         this.confirmButton.name = GameStrings.done;
      }

   }

   /**
    * A target at level 10, or at level 0 in mode 18, shows 0%. Mode 18 takes usedBudget minus
    * reservedCount and subtracts 20 when slot 3 is filled. Other modes start from 80 and subtract
    * 15 per stone in slot 2 plus 20 for slot 3, capping the penalty at 80: three stones and a slot
    * 3 item give 45 + 20 = 65, so 15%; six stones give 90, capped to 80, so 0%.
    */
   private void updateSuccessRate() {
      MainItem target = upgradeSlots[0];
      if (target != null) {
         byte level = target.level;
         if (level == 10 || this.screenMode == 18 && level == 0) {
            successRate = 0;
            return;
         }
      }

      if (this.screenMode == 18) {
         successRate = this.usedBudget - this.reservedCount;
         if (upgradeSlots[3] != null) {
            successRate -= 20;
         }

      } else {
         int penalty = 0;
         MainItem stones = upgradeSlots[2];
         if (stones != null) {
            penalty = stones.count * 15;
         }

         if (upgradeSlots[3] != null) {
            penalty += 20;
         }

         successRate = 80 - (penalty > 80 ? 80 : penalty);
      }
   }

   /**
    * Turns the mode 5 loop off completely, unticking the Auto box and forgetting the pending
    * level.
    */
   public static void clearAutoUpgrade() {
      autoUpgradeOn = false;
      autoUpgradePending = false;
      pendingLevel = -1;
   }

   /**
    * Same for the mode 15 loop, also dropping the queued materials.
    */
   public static void clearSecondAuto() {
      secondAutoOn = false;
      secondAutoPending = false;
      pendingLevel = -1;
      pendingItems = new MainItem[6];
   }

   /**
    * Called lazily by drawPanel the first time a decorated mode draws.
    */
   private void loadImages() {
      this.cornerFrame = GameImage.loadImage("/interface/u_hoavan.png");
      this.trackImage = GameImage.loadImage("/interface/u_tron.png");
   }

   /**
    * Per-item drawing hook called by drawGrid; empty here.
    */
   public void drawItemOverlay(Graphics g, MainItem item, int x, int y) {
   }

   // Fills slots 3 and up with the materials the recipe for the target's level requires.
   public void fillRecipeSlots() {
      // Does nothing without a target. Slots from 3 up are cleared first so materials from a
      // previous level do not linger.
      MainItem target = upgradeSlots[0];
      if (target != null) {
         // recipes must hold an entry for every level the target can reach, because the level
         // indexes it directly.
         PlayerSave recipe = recipes[target.level];
         int nextSlot = 3;

         int i;
         for(i = 3; i < upgradeSlots.length; ++i) {
            upgradeSlots[i] = null;
         }

         for(i = 0; i < recipe.entries.length; ++i) {
            MainItem template = (MonsterTemplate)MainItem.textCache.get("" + recipe.entries[i][0]);
            // Only rows whose filter matches the target's subType, or is -1, are shown. Slots fill
            // in order, so skipped rows leave no gaps, and all matching rows must fit in the slots
            // from 3 on.
            if (upgradeSlots[0].subType == recipe.entries[i][2] || recipe.entries[i][2] == -1) {
               MainItem owned = MainItem.findByTypeAndId((byte)7, recipe.entries[i][0], this.itemList);
               // State 5 marks a material the bag holds in the required amount, 6 one it lacks:
               // needing 3 while owning 2 gives 6.
               byte state = 6;
               if (owned != null && owned.count >= recipe.entries[i][1]) {
                  state = 5;
               }

               MainItem material = new MainItem((byte)7, template.subId, template.itemId, recipe.entries[i][1], state, (byte)0);
               upgradeSlots[nextSlot++] = material;
            }
         }

      }
   }

   /**
    * Replaces the shared slot array and restarts the sequence animation from slot 0. The array
    * must match slotPositions in length, since drawing indexes both together.
    */
   public void setSlots(MainItem[] slots) {
      upgradeSlots = slots;
      this.nextSlotIndex = 0;
   }

   /**
    * Stores the four values drawn in the mode 18 and 20 stats box.
    */
   public void setBonusStats(int hp, int atk, int def, int speed) {
      bonusHp = hp;
      bonusAtk = atk;
      bonusDef = def;
      bonusSpeed = speed;
   }

   /**
    * Rebuilds the soft keys and the touch buttons. On tablets the given list itself becomes
    * buttonList, so the close and confirm buttons are appended to the caller's list; its first
    * entry is placed and bound as buttonB and its second as buttonA. Otherwise the first two
    * entries go to buttonE and buttonC. The window's own buttons are then added by mode, and null
    * clears the item actions.
    */
   public void setButtons(NamedList actions) {
      // Cleared first so a shorter or null action list leaves no stale keys behind.
      this.buttonC = null;
      this.buttonE = null;
      this.buttonList.clear();
      if (actions != null) {
         if (MainGameView.isTablet) {
            this.buttonList = actions;

            for(int i = 0; i < this.buttonList.size(); ++i) {
               MenuItem2 button = (MenuItem2)this.buttonList.get(i);
               if (i == 0) {
                  // placeButton returns the button it positioned, which is the one bound to the
                  // key.
                  button = GameUi.placeButton(button, 1);
                  this.buttonB = button;
               }

               if (i == 1) {
                  button = GameUi.placeButton(button, 2);
                  this.buttonA = button;
               }
            }
         } else {
            for(int i = 0; i < actions.size(); ++i) {
               MenuItem2 button = (MenuItem2)actions.get(i);
               if (i == 0) {
                  this.buttonE = button;
               }

               if (i == 1) {
                  this.buttonC = button;
               }
            }
         }
      }

      // Mode 20 adds only close; modes 18 and 22 add close and put confirm on buttonD; other modes
      // add close, confirm and the upgrade button.
      if (MainGameView.isTablet) {
         if (this.screenMode == 20) {
            this.buttonList.add(this.closeButton);
            this.buttonC = this.confirmButton;
            // When canPlay is false the buttons stay in the list but the key bindings below are
            // skipped.
            if (!MainGameView.canPlay()) {
               return;
            }
         } else if (this.screenMode != 18 && this.screenMode != 22) {
            this.buttonList.add(this.closeButton);
            this.buttonList.add(this.confirmButton);
            MenuItem2 extra = this.getUpgradeButton();
            if (extra != null) {
               this.buttonList.add(extra);
            }

            if (!MainGameView.canPlay()) {
               return;
            }
         } else {
            this.buttonList.add(this.closeButton);
            this.buttonD = this.confirmButton;
            if (!MainGameView.canPlay()) {
               return;
            }
         }

         this.buttonA = this.closeButton;
         this.buttonF = this.confirmButton;
      } else {
         // Without touch, mode 20 keeps buttonD as it was, and every mode puts confirm on buttonC.
         if (this.screenMode != 20) {
            this.buttonD = this.cancelButton;
         }

         this.buttonC = this.confirmButton;
      }

   }

   public void showPopupAtSelection() {
      // Places the popup one row below the selected cell's row, corrected for scrolling: row 2
      // with 24-pixel cells and offset 10 gives gridY + 72 - 10 + 4. The x is the grid's left
      // edge, and positionPopup centres the box on it.
      int popupTop = this.gridY + (this.selectedIndex / this.gridColumns + 1) * this.cellSize - this.scrollBar.displayHealth + 4;
      this.positionPopup(this.selectedItem, this.gridX, popupTop);
   }

   /**
    * Centres a box of the item's size, or 100 by 50 without an item, on x and keeps it 8 pixels
    * inside the screen, leaving a font height free at the bottom. The left clamp runs after the
    * right one, so a box wider than the screen ends up at x = 8.
    */
   public void positionPopup(MainItem item, int x, int y) {
      int width = 100;
      int height = 50;
      if (item != null) {
         width = item.maxWidth;
         height = item.lineHeight;
      }

      this.popupX = x - width / 2;
      if (this.popupX + width > GameView.screenWidth - 8) {
         this.popupX = GameView.screenWidth - width - 8;
      }

      if (this.popupX < 8) {
         this.popupX = 8;
      }

      this.popupY = y;
      if (this.popupY + height > GameView.screenHeight - MainGameView.fontSize - 8) {
         this.popupY = GameView.screenHeight - MainGameView.fontSize - height - 8;
      }

      if (this.popupY < 8) {
         this.popupY = 8;
      }

   }

   // A negative material count lays the slots out in a circle around the target slot,
   // otherwise the materials are arranged in columns of three with the result slot last.
   public void buildLayout(byte type, int materialCount) {
      // Slot centre sits in the middle of the space to the right of the grid.
      int centerX = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 2 + 10;
      int centerY = this.panelY + this.panelHeight / 2 - this.cellSize / 2 - 10;
      if (materialCount < 0) {
         // Radius is half that space less 20, but at least one cell: with width 290, padding 10
         // and a 144-pixel grid, (290 - 30 - 144) / 2 - 20 = 38.
         int radius = (this.panelWidth - this.padding * 3 - this.gridWidth) / 2 - 20;
         if (radius < this.cellSize) {
            radius = this.cellSize;
         }

         this.titleText = GameStrings.fashionUpgrade;
         // The default ring holds the target and four slots; modes 15 and 22 use five and mode 18
         // uses six, each lowered by a quarter cell.
         this.slotPositions = SysUtil.newGrid(5, 2);
         if (type == 15) {
            this.slotPositions = SysUtil.newGrid(6, 2);
            centerY += this.cellSize / 4;
            this.titleText = GameStrings.labelTitleB;
         }

         if (type == 18) {
            this.slotPositions = SysUtil.newGrid(7, 2);
            centerY += this.cellSize / 4;
            this.titleText = GameStrings.labelTitleC;
         }

         if (type == 22) {
            this.slotPositions = SysUtil.newGrid(6, 2);
            centerY += this.cellSize / 4;
            this.titleText = GameStrings.labelTitleD;
            // Mode 22 also sets the drawSlotBadge filter and starts with nothing selected, which
            // skips refreshSelection at the end.
            this.columnCount = 1;
            this.selectedIndex = -1;
         }

         this.slotPositions[0][0] = centerX;
         this.slotPositions[0][1] = centerY;
         // Slots start at 270 degrees, or 180 in mode 22, and step evenly by 360 over the number
         // of ring slots: four slots get 270, 360, 450 and 540, six get steps of 60.
         int angle = 270;
         if (type == 22) {
            angle = 180;
         }

         for(int i = 1; i < this.slotPositions.length; ++i) {
            if (type != 18 && type != 22) {
               this.slotPositions[i][0] = centerX + GameMath.cos(GameMath.normalizeAngle(angle)) * radius / 1000;
               this.slotPositions[i][1] = centerY + GameMath.sin(GameMath.normalizeAngle(angle)) * radius / 1000;
            } else {
               this.slotPositions[i][0] = centerX + GameMath.sin(GameMath.normalizeAngle(angle)) * radius / 1000;
               this.slotPositions[i][1] = centerY + GameMath.cos(GameMath.normalizeAngle(angle)) * radius / 1000;
            }

            angle += 360 / (this.slotPositions.length - 1);
         }

         // Each mode gets its own pair of action and confirm command numbers, which onTick
         // switches on: 0 and 1 by default, 4 and 5 for mode 15, 11 and 12 for mode 18, 13 and 14
         // for mode 22.
         this.actionButton = new MenuItem2(GameStrings.upgradeText, 0, this);
         this.confirmButton = new MenuItem2(GameStrings.labelConfirm, 1, this);
         if (type == 15) {
            this.actionButton = new MenuItem2(GameStrings.upgradeText, 4, this);
            this.confirmButton = new MenuItem2(GameStrings.labelConfirm, 5, this);
         }

         if (type == 18) {
            this.actionButton = new MenuItem2(GameStrings.upgradeText, 11, this);
            this.confirmButton = new MenuItem2(GameStrings.labelConfirm, 12, this);
         }

         if (type == 22) {
            this.actionButton = new MenuItem2(GameStrings.upgradeText, 13, this);
            this.confirmButton = new MenuItem2(GameStrings.labelConfirm, 14, this);
         }

         // On tablets the confirm button sits under the target slot near the panel bottom, except
         // in modes 18 and 22.
         if (type != 18 && type != 22 && MainGameView.isTablet) {
            this.confirmButton.setBounds(this.slotPositions[0][0] + this.cellSize / 2, this.panelY + this.panelHeight - MenuItem2.BASE_HEIGHT / 2 - 10, null, this.confirmButton.name);
            this.buttonList.add(this.confirmButton);
         }

         if (!MainGameView.isTablet) {
            this.buttonD = this.cancelButton;
            this.buttonC = this.confirmButton;
         }
      } else {
         // Column layout: left is one sixth into the side space, middle is the vertical centre of
         // a slot.
         int left = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 6 + 5;
         int middle = this.panelY + this.panelHeight / 2 - this.cellSize / 2 - 5;
         this.slotPositions = SysUtil.newGrid(materialCount + 1, 2);
         int top;
         // Up to three materials are centred vertically in one column; with more, the first column
         // starts one row above the middle and slots wrap into columns of three.
         if (materialCount <= 3) {
            if (materialCount % 2 == 0) {
               top = this.panelY + this.panelHeight / 2 - 5 - materialCount / 2 * (this.cellSize + this.cellSize / 4);
            } else {
               top = middle - materialCount / 2 * (this.cellSize + this.cellSize / 4);
            }
         } else {
            top = middle - (this.cellSize + this.cellSize / 4);
         }

         for(int i = 0; i < this.slotPositions.length; ++i) {
            // Slot i goes to column i / 3 and row i % 3 with a quarter cell of spacing: with
            // 24-pixel cells, slot 4 is at column 1, row 1, 30 pixels right and 30 down from slot
            // 0.
            this.slotPositions[i][0] = left + i / 3 * (this.cellSize / 4 + this.cellSize);
            this.slotPositions[i][1] = top + i % 3 * (this.cellSize + this.cellSize / 4);
            // The last slot is the result, placed four sixths into the side space and centred
            // vertically; with 116 pixels of side space that is left + 76.
            if (i == this.slotPositions.length - 1) {
               this.slotPositions[this.slotPositions.length - 1][0] = left + (this.panelWidth - this.padding * 3 - this.gridWidth) / 6 * 4;
               this.slotPositions[this.slotPositions.length - 1][1] = middle;
            }
         }

         // Command 10 sends the item in the last slot.
         this.confirmButton = new MenuItem2(GameStrings.labelConfirm, 10, this);
         this.buttonC = this.confirmButton;
      }

      // Fresh empty slots sized to the new layout; anything the shared array held is dropped.
      upgradeSlots = new MainItem[this.slotPositions.length];
      // Skipped in mode 22, which starts with no selection.
      if (this.selectedIndex >= 0) {
         this.refreshSelection();
      }

   }

   // Phases 1 and 2 move the materials into the target slot one by one and then play the
   // result effect; phase 3 waits before sending the follow-up request.
   public void updateUpgradeSequence() {
      // Outside phases 1 and 2 only phase 3 does work here; phase 0 returns at once.
      if (this.phase != 1 && this.phase != 2) {
         if (this.phase == 3) {
            ++this.frameCounter;
            // When the wait ends the counters reset and nextSlotIndex returns to 1 for the next
            // run.
            if (this.frameCounter >= this.nextStepFrame) {
               this.phase = 0;
               this.nextStepFrame = 0;
               this.frameCounter = 0;
               this.nextSlotIndex = 1;
               // In mode 5 with Auto on, the loop either stops, when autoUpgradeRepeat is set, or
               // schedules the next try from now.
               if (this.screenMode == 5 && autoUpgradeOn) {
                  if (autoUpgradeRepeat) {
                     clearAutoUpgrade();
                  } else {
                     autoUpgradePending = true;
                     this.autoStartTime = SysUtil.now();
                  }
               }

               if (this.screenMode == 15 && secondAutoOn) {
                  if (secondAutoRepeat) {
                     clearSecondAuto();
                  } else {
                     secondAutoPending = true;
                     this.secondAutoStartTime = SysUtil.now();
                  }
               }

               // The result message is held back while either retry is pending.
               if (!autoUpgradePending && !secondAutoPending) {
                  MainGameView.showMessage(this.pendingMessage);
               }

               int i;
               // Mode 20 restores each material slot before the last from the bag: its count
               // becomes the bag's count, or 0 if the item is gone, and it is shown again. Every
               // slot before the last must be filled here.
               if (this.screenMode == 20) {
                  this.nextSlotIndex = 0;

                  for(i = 0; i < upgradeSlots.length - 1; ++i) {
                     MainItem slot = upgradeSlots[i];
                     MainItem owned = MainItem.findByTypeAndId(slot.type, slot.subId, this.itemList);
                     if (owned != null) {
                        upgradeSlots[i].count = owned.count;
                     } else {
                        upgradeSlots[i].count = 0;
                     }

                     upgradeSlots[i].isVisible = true;
                  }
               } else {
                  // Modes 18 and 15 send their follow-up in their own command form and empty every
                  // slot, ending the step.
                  if (this.screenMode == 18) {
                     Network.getInstance().sendSkillCommand((byte)4, upgradeSlots[0].subId, (byte)0, (byte)0);

                     for(i = 0; i < upgradeSlots.length; ++i) {
                        upgradeSlots[i] = null;
                     }

                     return;
                  }

                  if (this.screenMode == 15) {
                     Network.getInstance().sendItemCommandEx((byte)4, upgradeSlots[0].subId, (byte)0, (byte)0);

                     for(i = 0; i < upgradeSlots.length; ++i) {
                        upgradeSlots[i] = null;
                     }

                     return;
                  }

                  // Mode 12 sends nothing; other modes send command 4 for the target and then
                  // resend the materials through finishUpgrade.
                  if (this.screenMode != 12) {
                     Network.getInstance().sendItemCommand((byte)4, upgradeSlots[0].subId, (byte)0);
                     this.finishUpgrade();
                  }
               }
            }
         }

      } else {
         // The counter increments inside the test, so the sound plays on the first frame and every
         // 15 frames after.
         if (this.frameCounter++ % 15 == 0) {
            SoundPlayer.play(27, SoundPlayer.defaultVolume);
         }

         this.queueSlotEffects();
         // Every fifth frame one more material is launched toward its destination.
         if (this.frameCounter % 5 == 0) {
            if (this.nextSlotIndex < upgradeSlots.length) {
               // After 50 frames any remaining materials are skipped, so the next fifth frame
               // moves on to the result.
               if (this.frameCounter > 50) {
                  this.nextSlotIndex = upgradeSlots.length;
               }

               int slot;
               if (this.screenMode == 20) {
                  slot = this.nextSlotIndex;

                  // Mode 20 searches from nextSlotIndex for the next filled slot before the last,
                  // draws a line from it to the result slot and hides its count. If none is left
                  // the method returns with nextSlotIndex unchanged, so the search repeats every
                  // fifth frame until the 50-frame cut-off.
                  while(true) {
                     if (slot >= upgradeSlots.length - 1) {
                        return;
                     }

                     if (upgradeSlots[slot] != null) {
                        this.addLineEffect((short)75, 0, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[upgradeSlots.length - 1][0] + this.cellSize / 2, this.slotPositions[upgradeSlots.length - 1][1] + this.cellSize / 2);
                        upgradeSlots[slot].isVisible = false;
                        break;
                     }

                     ++slot;
                  }
               } else {
                  slot = this.nextSlotIndex;

                  // Other modes search up to the last slot and draw each line to the target; with
                  // nothing left the same repeat applies.
                  while(true) {
                     if (slot >= upgradeSlots.length) {
                        return;
                     }

                     if (upgradeSlots[slot] != null) {
                        this.addLineEffect((short)75, 0, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        // isLocked hides the material's icon in drawSlotButtons while it travels.
                        upgradeSlots[slot].isLocked = true;
                        break;
                     }

                     ++slot;
                  }
               }

               this.nextSlotIndex = slot + 1;
               // The result waits 11 frames plus a fifth of the travel distance after the last
               // launch: with 116 pixels of side space, 11 + (58 - 15) / 5 = 19 frames.
               this.nextStepFrame = this.frameCounter + 11 + ((this.panelWidth - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
            } else if (this.frameCounter >= this.nextStepFrame) {
               // Phase 1 and phase 2 play the two outcomes, centred on the result slot in mode 20
               // and on the target otherwise. The variant is 2 or 3 when playerGender is 1, and 0
               // or 1 otherwise.
               if (this.phase == 1) {
                  SoundPlayer.play(28, SoundPlayer.defaultVolume);
                  int variant;
                  if (MainGameView.playerGender == 1) {
                     variant = 2;
                  } else {
                     variant = 0;
                  }

                  int fromX;
                  int fromY;
                  int toX;
                  int toY;
                  if (this.screenMode == 20) {
                     int[] last = this.slotPositions[this.slotPositions.length - 1];
                     this.addLineEffect((short)79, variant, last[0] + this.cellSize / 2, last[1] + this.cellSize / 2, last[0] + this.cellSize / 2, last[1] + this.cellSize / 2);
                     last = this.slotPositions[this.slotPositions.length - 1];
                     fromX = last[0] + this.cellSize / 2;
                     fromY = last[1] + this.cellSize / 2;
                     toX = last[0] + this.cellSize / 2;
                     toY = last[1] + this.cellSize / 2;
                  } else {
                     int[] target = this.slotPositions[0];
                     this.addLineEffect((short)79, variant, target[0] + this.cellSize / 2, target[1] + this.cellSize / 2, target[0] + this.cellSize / 2, target[1] + this.cellSize / 2);
                     target = this.slotPositions[0];
                     fromX = target[0] + this.cellSize / 2;
                     fromY = target[1] + this.cellSize / 2;
                     toX = target[0] + this.cellSize / 2;
                     toY = target[1] + this.cellSize / 2;
                  }

                  // Start and end points are equal, so this line effect plays at a single spot.
                  this.addLineEffect((short)76, 0, fromX, fromY, toX, toY);
                  int[] target = this.slotPositions[0];
                  // Effect 53 is placed on slot 0 even in mode 20.
                  this.addLineEffect((short)53, 0, target[0] + this.cellSize / 2, target[1] + this.cellSize / 2, target[0] + this.cellSize / 2, target[1] + this.cellSize / 2);
               } else if (this.phase == 2) {
                  SoundPlayer.play(29, SoundPlayer.defaultVolume);
                  int variant;
                  if (MainGameView.playerGender == 1) {
                     variant = 3;
                  } else {
                     variant = 1;
                  }

                  int[] spot;
                  if (this.screenMode == 20) {
                     spot = this.slotPositions[this.slotPositions.length - 1];
                     this.addLineEffect((short)79, variant, spot[0] + this.cellSize / 2, spot[1] + this.cellSize / 2, spot[0] + this.cellSize / 2, spot[1] + this.cellSize / 2);
                     spot = this.slotPositions[this.slotPositions.length - 1];
                  } else {
                     spot = this.slotPositions[0];
                     this.addLineEffect((short)79, variant, spot[0] + this.cellSize / 2, spot[1] + this.cellSize / 2, spot[0] + this.cellSize / 2, spot[1] + this.cellSize / 2);
                     spot = this.slotPositions[0];
                  }

                  this.addLineEffect((short)77, 0, spot[0] + this.cellSize / 2, spot[1] + this.cellSize / 2, spot[0] + this.cellSize / 2, spot[1] + this.cellSize / 2);
               }

               // Either outcome moves to phase 3, which waits 20 frames before the follow-up.
               this.phase = 3;
               this.frameCounter = 0;
               this.nextStepFrame = 20;
            }
         }
      }
   }

   // The retry delay shrinks as the upgrade speed bonus grows.
   public void updateAutoUpgrade() {
      long now = SysUtil.now();
      double baseDelay = 800;
      double speed = MainGameView.speedPercent;
      // The delay is 800 divided by one plus the speed percentage: at 60%, 800 / 1.6 = 500 on the
      // SysUtil.now scale.
      if (now - this.autoStartTime >= (int)(baseDelay / (speed / 100.0D + 1.0D))) {
         // Only levels 1 and 2 are resent; any other pending level ends the loop.
         if (pendingLevel != 1 && pendingLevel != 2) {
            clearAutoUpgrade();
         } else {
            // The retry goes to PacketHandler.actionTargetId, not to the slot item, and clearing
            // the pending flag waits for the next result before another try.
            Network.getInstance().sendItemCommand((byte)2, PacketHandler.actionTargetId, pendingLevel);
            autoUpgradePending = false;
         }

      }
   }

   /**
    * After the same speed-scaled delay, checks the bag for every queued material. If all are
    * present, it resends each one and then the upgrade of pendingItems[0] at pendingLevel; without
    * a target or a level the loop ends. If anything is missing, the loop ends and a message lists
    * the missing names. In every case the pending flag is cleared, so the next try waits for the
    * next result.
    */
   public void updateSecondAuto() {
      long now = SysUtil.now();
      double baseDelay = 800;
      double speed = MainGameView.speedPercent;
      if (now - this.secondAutoStartTime >= (int)(baseDelay / (speed / 100.0D + 1.0D))) {
         String missing = this.buildMissingText(this.getAffordableFlags());
         if (missing.equals("")) {
            for(int i = 1; i < pendingItems.length; ++i) {
               if (pendingItems[i] != null) {
                  if (i == 1) {
                     // Slot 1 goes with command 5 and slot 3 with command 14, each with amount 1.
                     Network.getInstance().sendItemCommandEx((byte)5, pendingItems[i].subId, (byte)1, (byte)1);
                  } else if (i == 2) {
                     MainItem stones = pendingItems[i];
                     // The stone count is cast to a byte, so it must fit in one to go out
                     // unchanged.
                     Network.getInstance().sendItemCommandEx((byte)6, stones.subId, (byte)1, (byte)stones.count);
                  } else if (i == 3) {
                     Network.getInstance().sendItemCommandEx((byte)14, pendingItems[i].subId, (byte)1, (byte)1);
                  }
               }
            }

            if (pendingItems[0] != null && pendingLevel != -1) {
               Network.getInstance().sendItemCommandEx((byte)2, pendingItems[0].subId, pendingLevel, (byte)0);
            } else {
               clearSecondAuto();
            }
         } else {
            clearSecondAuto();
            MainGameView.showMessage(missing + GameStrings.messageSuffix);
         }

         secondAutoPending = false;
      }
   }

   public void queueSlotEffects() {
      // Mode 20 has no ring effects. The other branches key on the global frame counter, not the
      // window's own.
      if (this.screenMode == 20) {
         return;
      }

      if (this.screenMode != 15 && this.screenMode != 18 && this.screenMode != 22) {
         // Each surrounding slot links to the next one, the last wraps back to slot 1.
         if (MainGameView.frameCounter % 15 == 0) {
            for(int i = 1; i < this.slotPositions.length; ++i) {
               int[] next;
               if (i == this.slotPositions.length - 1) {
                  next = this.slotPositions[1];
               } else {
                  next = this.slotPositions[i + 1];
               }

               // The variant is i - 1, so each link gets its own: with four ring slots, variants 0
               // to 3.
               this.addLineEffect((short)73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, next[0] + this.cellSize / 2, next[1] + this.cellSize / 2);
            }
         }

         if (MainGameView.frameCounter % 15 == 5) {
            for(int i = 1; i < this.slotPositions.length; ++i) {
               int[] next;
               if (i == this.slotPositions.length - 1) {
                  next = this.slotPositions[1];
               } else {
                  next = this.slotPositions[i + 1];
               }

               this.addLineEffect((short)74, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, next[0] + this.cellSize / 2, next[1] + this.cellSize / 2);
            }
         }

         return;
      }

      // Modes 15, 18 and 22 instead pulse one effect on the target on global frames 0 and 5 of
      // every 15.
      int tick = MainGameView.frameCounter;
      if (tick % 15 == 0 || tick % 15 == 5) {
         int[] target = this.slotPositions[0];
         this.addLineEffect((short)154, 0, target[0] + this.cellSize / 2, target[1] + this.cellSize / 2, target[0] + this.cellSize / 2, target[1] + this.cellSize / 2);
      }
   }

   public void updateUpgradePhase() {
      // Animates the material in slot 1 flowing into the target. Phases 1 and 3 animate: on their
      // first frame the line starts and slot 1 is emptied, and when nextStepFrame arrives the
      // outcome effect plays. Phases 2 and 4 wait 20 frames, show pendingMessage and then settle
      // the slots by mode.
      int currentPhase = this.phase;
      if (currentPhase != 1 && currentPhase != 3) {
         // The increment sits inside the condition, so the counter only advances in phases 2 and
         // 4.
         if ((currentPhase == 2 || currentPhase == 4) && ++this.frameCounter >= 20) {
            this.phase = 0;
            this.frameCounter = 0;
            this.nextStepFrame = 0;
            MainGameView.showMessage(this.pendingMessage);
            // Modes 8 and 13 clear target and material. Mode 9 resends materials through
            // finishUpgrade, sends command 9 for the target, then clears both.
            if (this.screenMode != 8 && this.screenMode != 13) {
               if (this.screenMode == 9) {
                  this.finishUpgrade();
                  if (upgradeSlots[0] != null) {
                     Network.getInstance().sendCommand((byte)9, upgradeSlots[0].subId, upgradeSlots[0].type, (short)1);
                  }

                  upgradeSlots[0] = null;
                  upgradeSlots[1] = null;
               } else if (upgradeSlots[0] != null) {
                  MainItem owned = MainItem.findByTypeAndId(upgradeSlots[0].type, upgradeSlots[0].subId, this.itemList);
                  // Outside modes 10 and 11 the target stays and is sent again when the bag copy's
                  // hasExtraRow exceeds its skillIds length; otherwise the target is cleared.
                  if (this.screenMode != 10 && this.screenMode != 11) {
                     if (owned != null && owned.skillIds != null && owned.hasExtraRow > owned.skillIds.length) {
                        Network.getInstance().sendUpgradeAction(this.screenMode, (byte)1, upgradeSlots[0].subId, upgradeSlots[0].type, (short)1);
                        return;
                     }

                     upgradeSlots[0] = null;
                  } else if (owned != null && currentPhase == 4) {
                     Network.getInstance().sendUpgradeAction(this.screenMode, (byte)1, upgradeSlots[0].subId, upgradeSlots[0].type, (short)1);
                  } else {
                     upgradeSlots[0] = null;
                  }
               }
            } else {
               upgradeSlots[0] = null;
               upgradeSlots[1] = null;
            }

         }
      } else {
         ++this.frameCounter;
         // nextStepFrame 0 marks the first frame of the step.
         if (this.nextStepFrame == 0) {
            SoundPlayer.play(26, SoundPlayer.defaultVolume);
            SoundPlayer.play(27, SoundPlayer.defaultVolume);
            this.addEffect((short)30, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 1000);
            this.addLineEffect((short)75, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            upgradeSlots[1] = null;
            // Travel wait: 11 frames plus four sixths of the side space over 5; with 116 pixels,
            // 116 / 6 * 4 / 5 = 19 * 4 / 5 = 15, so 26 frames.
            this.nextStepFrame = this.frameCounter + 11 + (this.panelWidth - this.padding * 3 - this.gridWidth) / 6 * 4 / 5;
         } else if (this.frameCounter >= this.nextStepFrame) {
            // Modes other than 8, 9 and 13 play the same plain effect for both outcomes; those
            // three pick the effect by outcome.
            if (this.screenMode != 8 && this.screenMode != 9 && this.screenMode != 13) {
               SoundPlayer.play(26, SoundPlayer.defaultVolume);
               this.addLineEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            } else if (currentPhase == 1) {
               SoundPlayer.play(28, SoundPlayer.defaultVolume);
               int variant = MainGameView.playerGender == 1 ? 2 : 0;
               this.addLineEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               this.addLineEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               this.addLineEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            } else if (currentPhase == 3) {
               SoundPlayer.play(29, SoundPlayer.defaultVolume);
               int variant = MainGameView.playerGender == 1 ? 3 : 1;
               this.addLineEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               this.addLineEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            }

            // Success (phase 1) continues in phase 2 and failure (phase 3) in phase 4.
            this.phase = currentPhase == 3 ? 4 : 2;
            this.frameCounter = 0;
            this.nextStepFrame = 0;
         }
      }
   }

   public void finishUpgrade() {
      // Closes the popup, refreshes the selection and resends the materials in slots 1 and 2, each
      // only if the bag still holds at least one. A slot whose material ran out is emptied. If an
      // auto retry is pending and something ran out, the loop stops and a message names what is
      // missing.
      boolean luckMissing = false;
      boolean stonesMissing = false;
      this.infoVisible = false;
      this.refreshSelection();
      MainItem owned;
      if (upgradeSlots[1] != null) {
         owned = MainItem.findByTypeAndId((byte)7, upgradeSlots[1].subId, this.itemList);
         if (owned != null && owned.count > 0) {
            // Command 5 for slot 1 and 6 for slot 2, each with amount 1, using the bag item's id.
            Network.getInstance().sendItemCommand((byte)5, owned.subId, (byte)1);
         } else {
            upgradeSlots[1] = null;
            luckMissing = true;
         }
      }

      if (upgradeSlots[2] != null) {
         owned = MainItem.findByTypeAndId((byte)7, upgradeSlots[2].subId, this.itemList);
         if (owned != null && owned.count > 0) {
            Network.getInstance().sendItemCommand((byte)6, owned.subId, (byte)1);
         } else {
            upgradeSlots[2] = null;
            stonesMissing = true;
         }
      }

      if (autoUpgradePending && (luckMissing || stonesMissing)) {
         clearAutoUpgrade();
         String name;
         StringBuilder builder;
         if (luckMissing && stonesMissing) {
            builder = new StringBuilder();
            builder.append(GameStrings.nameA);
            // When both are missing, the two names are joined by a fixed connector string rather
            // than a GameStrings entry.
            builder.append(" v\u00e0 ");
            name = GameStrings.nameB;
         } else if (luckMissing) {
            builder = new StringBuilder();
            name = GameStrings.nameA;
         } else {
            if (!stonesMissing) {
               return;
            }

            builder = new StringBuilder();
            name = GameStrings.nameB;
         }

         builder.append(name);
         builder.append(GameStrings.messageSuffix);
         MainGameView.showMessage(builder.toString());
      }

   }

   public void toggleAutoUpgrade() {
      // Flips the mode 5 Auto box when the touch falls in a rectangle starting 10 pixels left and
      // 12 above its anchor; turning it off also clears any pending retry. Clearing tapped
      // consumes the tap for the later checks that read it.
      if (MainGameView.isTouchInside(this.autoToggleX - 10, this.autoToggleY - 12, this.autoToggleWidth, this.autoToggleHeight + 10)) {
         autoUpgradeOn = !autoUpgradeOn;
         if (!autoUpgradeOn) {
            clearAutoUpgrade();
         }

         MainGameView.tapped = false;
      }
   }

   public void toggleSecondAuto() {
      // The same toggle for the mode 15 loop, sharing the hit area.
      if (MainGameView.isTouchInside(this.autoToggleX - 10, this.autoToggleY - 12, this.autoToggleWidth, this.autoToggleHeight + 10)) {
         secondAutoOn = !secondAutoOn;
         if (!secondAutoOn) {
            clearSecondAuto();
         }

         MainGameView.tapped = false;
      }
   }

   /**
    * Updates the parent first, then the scroll bar, effects and flash timer, then the base class,
    * the sequence animation and the two auto loops, in that order.
    */
   @Override
   public void onCreate() {
      if (this.parentWindow != null) {
         this.parentWindow.onCreate();
      }

      int previousOffset = this.scrollBar.displayHealth;
      this.scrollBar.stepHealth();
      // While the list scrolls or the scroll bar is locked the popup is hidden; once still,
      // updateInfoPopup counts down to show it again.
      if (this.scrollBar.displayHealth != previousOffset || this.scrollBar.locked) {
         this.infoVisible = false;
      } else if (this.selectedItem != null) {
         this.updateInfoPopup();
      }

      int i = 0;

      while(i < this.effectList.size()) {
         Camera effect = (Camera)this.effectList.get(i);
         effect.advance();
         // Effects that are finished after advance are dropped. The index steps back so the
         // entry shifted into this position is not skipped.
         if (effect.finished) {
            this.effectList.remove(effect);
            --i;
         }

         ++i;
      }

      // While animating, a frame with no flash running starts one when GameMath.randomBelow(7) is
      // below 3, lasting three times one more than randomBelow(2) frames.
      if (this.phase != 0) {
         if (this.flashTimer == 0 && GameMath.randomBelow(7) < 3) {
            this.flashing = true;
            this.flashDuration = (GameMath.randomBelow(2) + 1) * 3;
         }

         if (this.flashing) {
            ++this.flashTimer;
         }

         // With no flash ever started the duration is 0, so this reset simply keeps the timer at
         // 0.
         if (this.flashTimer >= this.flashDuration) {
            this.flashing = false;
            this.flashTimer = 0;
         }
      }

      super.onCreate();
      this.updateUpgradeSequence();
      // Each auto loop runs only while both its pending flag and its Auto box are on.
      if (autoUpgradePending && autoUpgradeOn) {
         this.updateAutoUpgrade();
      }

      if (secondAutoPending && secondAutoOn) {
         this.updateSecondAuto();
      }

   }

   @Override
   public void handleTouch() {
      // The Auto toggles are checked before the phase test, so they work during an animation;
      // everything else waits for phase 0.
      if (MainGameView.tapped && this.screenMode == 5) {
         this.toggleAutoUpgrade();
      }

      if (MainGameView.tapped && this.screenMode == 15) {
         this.toggleSecondAuto();
      }

      if (this.phase != 0) {
         return;
      }

      this.scrollBar.updateSideB();
      if (MainGameView.isTapInside(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
         // Column comes from x and row from y plus the scroll offset: with 24-pixel cells, 6
         // columns and offset 24, a touch 50 right and 30 below the grid top gives 2 + 2 * 6 = 14.
         int index = (MainGameView.touchX - this.gridX) / this.cellSize + (MainGameView.touchY - this.gridY + this.scrollBar.displayHealth) / this.cellSize * this.gridColumns;
         // A tap on an empty cell clears the selection and the item buttons, but leaves tapped
         // set.
         if (index >= 0 && index < this.itemList.size()) {
            MainGameView.tapped = false;
            if (index == this.selectedIndex) {
               if (this.selectedItem != null) {
                  // A second tap on the selected item triggers the action for usable items.
                  activate: {
                     // Equipment (type 3) always activates; type 7 only when empty or when
                     // typeFlagA is 3 or 7; type 4 only for the three listed ids; anything else
                     // does nothing.
                     if (this.selectedItem.type != 3) {
                        eligible: {
                           if (this.selectedItem.type == 7) {
                              if (this.selectedItem.isEmpty() || this.selectedItem.typeFlagA == 3 || this.selectedItem.typeFlagA == 7) {
                                 break eligible;
                              }
                           } else if (this.selectedItem.type == 4) {
                              MainItem item = this.selectedItem;
                              if (item.subId == 457 || item.subId == 323 || item.subId == 339) {
                                 break eligible;
                              }

                              break activate;
                           }

                           break activate;
                        }
                     }

                     if (this.actionButton != null) {
                        this.actionButton.activate();
                     }
                  }
               }
            } else {
               this.infoVisible = false;
               this.selectedIndex = index;
               // A newly selected cell rebuilds the item actions.
               this.setButtons(this.buildItemActions());
            }
         } else {
            this.infoVisible = false;
            this.selectedIndex = -1;
            this.setButtons(null);
         }
      }

      // Buttons are touch-checked even when the tap landed in the grid.
      if (this.buttonList != null) {
         for(int i = 0; i < this.buttonList.size(); ++i) {
            ((MenuItem2)this.buttonList.get(i)).checkTouch();
         }
      }

      super.handleTouch();
   }

   public void handleInputBase() {
      super.handleTouch();
   }

   /**
    * Direction 0 and 2 step one cell back or forward, and 1 and 3 move a row only when a full row
    * exists that way. Each handled key is released so it acts once, and refreshSelection clamps
    * the index and scrolls to it.
    */
   @Override
   public void handleKeyLeft() {
      if (this.phase != 0) {
         return;
      }

      boolean moved = false;
      if (MainGameView.isDirectionPressed(0)) {
         --this.selectedIndex;
         MainGameView.releaseActionKeys(0);
         moved = true;
      } else if (MainGameView.isDirectionPressed(2)) {
         ++this.selectedIndex;
         MainGameView.releaseActionKeys(2);
         moved = true;
      } else if (MainGameView.isDirectionPressed(1)) {
         // With 6 columns, index 4 cannot move up and index 8 moves to 2.
         if (this.selectedIndex >= this.gridColumns) {
            this.selectedIndex -= this.gridColumns;
         }

         MainGameView.releaseActionKeys(1);
         moved = true;
      } else if (MainGameView.isDirectionPressed(3)) {
         // With 14 items and 6 columns, index 7 moves down to 13 but index 8 stays, since 8 is not
         // below 14 - 6.
         if (this.selectedIndex < this.itemList.size() - this.gridColumns) {
            this.selectedIndex += this.gridColumns;
         }

         MainGameView.releaseActionKeys(3);
         moved = true;
      }

      if (moved) {
         this.refreshSelection();
      }

      // The base handler and the alternate keys run even when nothing moved.
      super.handleKeyLeft();
      this.updateNavigation();
   }

   /**
    * Counts frames while the popup is hidden and shows it at the selection once cooldownLimit is
    * reached; while it is shown the counter stays 0. The counter is a byte, so the limit must stay
    * below 128.
    */
   public void updateInfoPopup() {
      if (!this.infoVisible) {
         ++this.popupTimer;
         if (this.popupTimer >= MenuPanel.cooldownLimit) {
            this.infoVisible = true;
            this.showPopupAtSelection();
         }
      } else {
         this.popupTimer = 0;
      }

   }

   public void handleNavigationBase() {
      super.handleKeyLeft();
   }

   /**
    * When the base class reports nothing pending, the close button is activated; the method
    * returns false either way.
    */
   @Override
   public boolean hasPendingAction() {
      if (!super.hasPendingAction() && this.closeButton != null) {
         this.closeButton.activate();
      }

      return false;
   }

   /**
    * Sets the global background and panel modes to 2 while this window is active.
    */
   @Override
   public void resetTabs() {
      MainGameView.backgroundMode = 2;
      MainGameView.panelMode = 2;
   }

   // For each pending material: 1 if the bag lacks it, 0 if it is there, -1 if none is needed.
   public int[] getAffordableFlags() {
      // Order follows pendingItems: index 1, the stones at index 2, then index 3.
      int[] flags = new int[3];
      MainItem item = pendingItems[1];
      if (item != null) {
         flags[0] = !this.hasItemInBag(item.subId, 1) ? 1 : 0;
      } else {
         flags[0] = -1;
      }

      item = pendingItems[2];
      if (item != null) {
         // Stones need their full queued count; the others need one each.
         flags[1] = !this.hasItemInBag(item.subId, item.count) ? 1 : 0;
      } else {
         flags[1] = -1;
      }

      item = pendingItems[3];
      if (item != null) {
         flags[2] = !this.hasItemInBag(item.subId, 1) ? 1 : 0;
      } else {
         flags[2] = -1;
      }

      return flags;
   }

   /**
    * Looks only at type 7 entries of the inventory. One stack must hold enough on its own: two
    * stacks of 3 do not satisfy an amount of 5.
    */
   public boolean hasItemInBag(short id, int amount) {
      for(int i = 0; i < AutoPlayer.inventoryList.size(); ++i) {
         MainItem item = (MainItem)AutoPlayer.inventoryList.get(i);
         if (item != null && item.subId == id && item.type == 7 && item.count >= amount) {
            return true;
         }
      }

      return false;
   }

   /**
    * A point effect with its own duration, appended to effectList for onCreate to advance and
    * drawEffectsLayer to paint.
    */
   public void addEffect(short effectId, int variant, int x, int y, int duration) {
      EffectView effect = new EffectView(effectId, (byte)variant, x, y, duration, (byte)0, null);
      this.effectList.add(effect);
   }

   /**
    * A line effect between two points; equal points give an effect at one spot.
    */
   public void addLineEffect(short effectId, int variant, int fromX, int fromY, int toX, int toY) {
      EffectView effect = new EffectView(effectId, (byte)variant, fromX, fromY, toX, toY, (byte)0, null);
      this.effectList.add(effect);
   }

   /**
    * setButtons adds this button to the tablet list for modes other than 18, 20 and 22.
    */
   public MenuItem2 getUpgradeButton() {
      return this.upgradeButton;
   }

   /** Opens this window over the given parent; the name the message handlers use for openChild. */
   public void show(WindowBase parent) {
      this.openChild(parent);
   }

   /**
    * Same as show.
    */
   public void open(WindowBase parent) {
      this.openChild(parent);
   }

   /**
    * Same as show.
    */
   public void attachTo(WindowBase parent) {
      this.openChild(parent);
   }

   /** Re-reads the selected grid item and its actions after the slots or the bag changed. */
   public void refresh() {
      this.refreshSelection();
   }

   /**
    * Called before a result message starts an animation phase: the item popup closes and the step
    * counters go back to 0, so the animation starts from its first frame.
    */
   public void clearResult() {
      this.infoVisible = false;
      this.frameCounter = 0;
      this.nextStepFrame = 0;
   }

   /** The trailing soft-key call of handleKeyLeft: the alternate commands. */
   public void updateNavigation() {
      this.handleAltKeys();
   }

   /**
    * Also only handles the alternate keys.
    */
   public void updateLayout() {
      this.handleAltKeys();
   }

   /**
    * Passes the same arguments on to drawBarBackground.
    */
   public void drawBox(Graphics g, int x, int y, int w, int h, int maxW, int style) {
      this.drawBarBackground(g, x, y, w, h, maxW, style);
   }

   /**
    * Another name for addLineEffect.
    */
   public void queueEffect(short effectId, int variant, int fromX, int fromY, int toX, int toY) {
      this.addLineEffect(effectId, variant, fromX, fromY, toX, toY);
   }

   /** The one-material flow, under the names SplitScreen and SkillUpgradeScreen call it. */
   public void updateUpgradePhase2() {
      this.updateUpgradePhase();
   }

   /**
    * Another entry into updateUpgradePhase.
    */
   public void refreshUpgradeSlots() {
      this.updateUpgradePhase();
   }

   /**
    * Handles button commands. -1 closes, saving first when autoUpgradeEnabled. 0, 4 and 11 send
    * the selected item, 1, 5 and 12 send the target, each pair in the command form of its layout.
    * 6, 7 and 8 finish a quantity prompt, and 10 sends the result slot.
    */
   @Override
   public void onTick(int command, int option) {
      // Logs every command to standard output.
      System.out.println("V\u00e0o commandPointer trong ScreenUp:" + command);
      MenuItem2 confirm;
      switch(command) {
      case -1:
         if (autoUpgradeEnabled) {
            Session.save();
         }

         if (this.parentWindow != null) {
            // The parent is reopened as a child of its own parent; without a parent the game
            // screen closes.
            this.parentWindow.openChild(this.parentWindow.parentWindow);
            return;
         }

         MainGameView.gameScreen.close();
         return;
      case 0:
         if (this.selectedItem != null) {
            // Equipment goes with subcommand 4, empty type 7 items with 5, and typeFlagA 3 items
            // with 6, the last two using option as their argument.
            if (this.selectedItem.type == 3) {
               Network.getInstance().sendItemCommand((byte)4, this.selectedItem.subId, (byte)0);
               return;
            }

            if (this.selectedItem.type == 7 && this.selectedItem.isEmpty()) {
               Network.getInstance().sendItemCommand((byte)5, this.selectedItem.subId, (byte)option);
               return;
            }

            if (this.selectedItem.type == 7 && this.selectedItem.typeFlagA == 3) {
               Network.getInstance().sendItemCommand((byte)6, this.selectedItem.subId, (byte)option);
               return;
            }
         }

         return;
      case 1:
         if (upgradeSlots[0] == null) {
            break;
         }

         Network.getInstance().sendItemCommand((byte)1, upgradeSlots[0].subId, (byte)0);
         return;
      case 2:
         Network.getInstance().sendItemCommand((byte)8, (short)0, (byte)0);
         return;
      case 3:
         this.openShop();
         return;
      case 4:
         if (this.selectedItem != null) {
            if (this.selectedItem.type == 3) {
               Network.getInstance().sendItemCommandEx((byte)4, this.selectedItem.subId, (byte)0, (byte)0);
               return;
            }

            if (this.selectedItem.type == 7 && this.selectedItem.isEmpty()) {
               Network.getInstance().sendItemCommandEx((byte)5, this.selectedItem.subId, (byte)option, (byte)1);
               return;
            }

            if (this.selectedItem.type == 7 && this.selectedItem.typeFlagA == 3) {
               // Option 0 sends at once with a zero amount; any other option opens a quantity
               // dialog whose confirm button issues command 6.
               if (option == 0) {
                  Network.getInstance().sendItemCommandEx((byte)6, this.selectedItem.subId, (byte)0, (byte)0);
                  return;
               }

               this.dialog = new Dialog();
               confirm = new MenuItem2(GameStrings.upgradeText, 6, this);
               this.dialog.showText(GameStrings.quantityPrompt, confirm, false, this.selectedItem.displayName);
               MainGameView.setScreen(this.dialog);
               return;
            }

            if (this.selectedItem.type == 7 && this.selectedItem.typeFlagA == 7) {
               Network.getInstance().sendItemCommandEx((byte)14, this.selectedItem.subId, (byte)option, (byte)1);
               return;
            }
         }

         return;
      case 5:
         if (upgradeSlots[0] == null) {
            break;
         }

         Network.getInstance().sendItemCommandEx((byte)1, upgradeSlots[0].subId, (byte)0, (byte)0);
         return;
      case 6:
         if (this.selectedItem != null) {
            int amount;
            try {
               // Text that is not a number reads as 1, and so does a negative number, while zero
               // passes through. The value is cast to a byte, so 300 goes out as 44.
               amount = Integer.parseInt(this.dialog.messageField.getText());
               if (amount < 0) {
                  amount = 1;
               }
            } catch (Exception e) {
               amount = 1;
            }

            Network.getInstance().sendItemCommandEx((byte)6, this.selectedItem.subId, (byte)1, (byte)amount);
         }

         // The screen is reset whether or not an item was selected.
         MainGameView.resetScreen();
         return;
      case 7:
         if (this.selectedItem != null) {
            int amount;
            try {
               amount = Integer.parseInt(this.dialog.messageField.getText());
               if (amount < 0) {
                  amount = 1;
               }
            } catch (Exception e) {
               amount = 1;
            }

            Network.getInstance().sendSkillCommand((byte)5, this.selectedItem.subId, (byte)1, (byte)amount);
         }

         MainGameView.resetScreen();
         return;
      case 8:
         if (this.selectedItem != null) {
            int amount;
            try {
               amount = Integer.parseInt(this.dialog.messageField.getText());
               if (amount < 0) {
                  amount = 1;
               }
            } catch (Exception e) {
               amount = 1;
            }

            Network.getInstance().sendSkillCommand((byte)6, this.selectedItem.subId, (byte)1, (byte)amount);
         }

         MainGameView.resetScreen();
         return;
      case 10:
         // The last slot must be filled.
         Network.getInstance().sendCommand((byte)20, upgradeSlots[upgradeSlots.length - 1].subId, upgradeSlots[upgradeSlots.length - 1].type, (short)0);
         return;
      case 11:
         if (this.selectedItem != null) {
            if (this.selectedItem.type == 3) {
               Network.getInstance().sendSkillCommand((byte)4, this.selectedItem.subId, (byte)0, (byte)0);
               return;
            }

            if (this.selectedItem.type == 7 && this.selectedItem.isEmpty()) {
               // Mode 18 also opens the quantity prompt for empty type 7 items, answered by
               // command 7; typeFlagA 3 items use command 8.
               if (option == 0) {
                  Network.getInstance().sendSkillCommand((byte)5, this.selectedItem.subId, (byte)0, (byte)0);
                  return;
               }

               this.dialog = new Dialog();
               confirm = new MenuItem2(GameStrings.upgradeText, 7, this);
               this.dialog.showText(GameStrings.quantityPrompt, confirm, false, this.selectedItem.displayName);
               MainGameView.setScreen(this.dialog);
               return;
            }

            if (this.selectedItem.type == 7 && this.selectedItem.typeFlagA == 3) {
               if (option == 0) {
                  Network.getInstance().sendSkillCommand((byte)6, this.selectedItem.subId, (byte)0, (byte)0);
                  return;
               }

               this.dialog = new Dialog();
               confirm = new MenuItem2(GameStrings.upgradeText, 8, this);
               this.dialog.showText(GameStrings.quantityPrompt, confirm, false, this.selectedItem.displayName);
               MainGameView.setScreen(this.dialog);
               return;
            }

            if (this.selectedItem.type == 7 && this.selectedItem.typeFlagA == 7) {
               Network.getInstance().sendSkillCommand((byte)14, this.selectedItem.subId, (byte)option, (byte)1);
               return;
            }
         }

         return;
      case 12:
         if (upgradeSlots[0] == null) {
            break;
         }

         Network.getInstance().sendSkillCommand((byte)1, upgradeSlots[0].subId, (byte)0, (byte)0);
         return;
      default:
         return;
      }

      // Reached only when the target slot is empty.
      MainGameView.showMessage(GameStrings.messageNotEnough);
   }

   public void refreshSelection() {
      this.infoVisible = false;
      // Clamps selectedIndex to the last list index, then scrolls so the selected row sits about
      // the middle of the panel: row 5 with 24-pixel cells asks for 144 - 92 = 52 pixels, capped
      // by the scroll bar.
      this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.itemList.size() - 1, false);
      if (MainGameView.canPlay()) {
         this.scrollBar.setHealthCapped((this.selectedIndex / this.gridColumns + 1) * this.cellSize - this.panelHeight / 2);
      }

      if (this.selectedIndex >= 0) {
         this.setButtons(this.buildItemActions());
      }

   }

   public NamedList buildItemActions() {
      // selectedIndex must be a valid list index here.
      MainItem item = (MainItem)this.itemList.get(this.selectedIndex);
      NamedList actions = null;
      if (item != null) {
         this.selectedItem = item;
         // Mode 20 records the selection but offers no item actions.
         if (this.screenMode == 20) {
            return null;
         }

         // The action button reads upgrade with param 1, or stop with param 0 when the item
         // already sits in a material slot.
         this.actionButton.name = GameStrings.upgradeText;
         this.actionButton.param = 1;
         if (this.isSlotOccupied(item.subId, item.type)) {
            this.actionButton.name = GameStrings.stop;
            this.actionButton.param = 0;
         }
      }

      // When the list entry is null, the previous selectedItem keeps supplying its menu.
      if (this.selectedItem != null) {
         actions = this.selectedItem.getExtraMenu();
      }

      // Modes 15 and 18 recompute the rate for the new selection.
      if (this.screenMode == 15 || this.screenMode == 18) {
         this.updateSuccessRate();
      }

      return actions;
   }

   /**
    * Shows the upgrade and close buttons as a list through the screen stack.
    */
   public void openShop() {
      NamedList options = new NamedList();
      options.add(this.upgradeButton);
      options.add(this.closeButton);
      MainGameView.screenStack.showList(options, 2, GameStrings.labelConfirm);
   }

   /**
    * Joins the names of materials flagged 1 with the separator, in slot order; an empty string
    * means nothing is missing, which updateSecondAuto tests. Flags {1, 0, 1} give the first name,
    * the separator and the shield name.
    */
   public String buildMissingText(int[] flags) {
      String text = "";

      for(int i = 0; i < flags.length; ++i) {
         if (flags[i] == 1) {
            if (i == 0) {
               text = GameStrings.nameA;
            }

            if (i == 1) {
               if (!text.equals("")) {
                  text = text + GameStrings.separator + GameStrings.nameB;
               } else {
                  text = GameStrings.nameB;
               }
            }

            if (i == 2) {
               if (!text.equals("")) {
                  text = text + GameStrings.separator + GameStrings.shield;
               } else {
                  text = GameStrings.shield;
               }
            }
         }
      }

      return text;
   }

   /**
    * Starts at 1, so only material slots count, never the target.
    */
   public boolean isSlotOccupied(short id, byte type) {
      for(int i = 1; i < upgradeSlots.length; ++i) {
         if (upgradeSlots[i] != null && upgradeSlots[i].subId == id && upgradeSlots[i].type == type) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void paintOverlay(Graphics g) {
      // Draw order: parent, panel, grid or flash sprite, badges, layer -1 effects, header, slots,
      // rate text, buttons, popup, base class, stat bar, overlay hook, then effects from layer 0
      // up, which therefore sit above everything else.
      if (this.parentWindow != null) {
         this.parentWindow.paintOverlay(g);
      }

      MainGameView.resetClip(g);
      this.drawPanel(g);
      if (this.phase == 0) {
         this.drawGrid(g);
      } else if (this.screenMode != 22) {
         // The sprite loads on the first animation frame drawn; mode 22 shows no sprite.
         if (this.effectAnim == null) {
            this.effectAnim = new SpriteFrame(GameImage.loadImage("/interface/effupgrade.png"), 58, 50);
         }

         // flashTimer picks the frame modulo the frame count, so frame 0 shows while no flash
         // runs.
         this.effectAnim.drawStrip(this.flashTimer % this.effectAnim.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, g);
      }

      MainGameView.resetClip(g);
      GameHud.drawBadges(g, -GameHud.chatBoxX + 8, -GameHud.quickChatY + 3);
      this.drawEffectsLayer(g, -1);
      this.drawHeader(g);
      this.drawSlotButtons(g);
      this.drawStats(g);
      if (this.buttonList != null && MainGameView.getShowCmd()) {
         for(int i = 0; i < this.buttonList.size(); ++i) {
            MenuItem2 button = (MenuItem2)this.buttonList.get(i);
            button.drawSprite(g, button.x, button.y);
         }
      }

      if (this.infoVisible && this.phase == 0 && this.selectedItem != null) {
         MenuPanel.drawItemCell(g, this.selectedItem, null, (byte)0, this.popupX, this.popupY, this.selectedItem.maxWidth, this.selectedItem.lineHeight, false, null, 0);
      }

      super.paintOverlay(g);
      GameHud.drawStatBar(g, GameView.halfWidth - GameHud.panelWidth / 2, GameScreen.menuYOffset + 0, true, 0);
      this.drawOverlay(g);
      this.drawEffectsLayer(g, 0);
   }

   public void drawPanel(Graphics g) {
      // The frame extends 17 pixels above panelY to hold the title bar.
      this.drawBox(g, this.panelX, this.panelY - 17, this.panelWidth, this.panelHeight + 17, this.panelWidth, GameUi.STYLE_PLAIN);
      GameUi.drawBadge(g, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte)0, 3);
      g.setColor(-2573687);
      g.fillRoundRect(this.panelX + this.panelWidth / 2 - 60, this.panelY - 15 + 10, 120, 16, 4, 4);
      GameUi.drawOutlinedText(g, this.titleText, this.panelWidth / 2 + this.panelX, this.panelY - 15 + 12, 2, 6, 5);
      // Decorated modes draw the same corner region with transforms 0 to 3, one per corner, plus
      // an image centred on the target slot.
      if (this.screenMode == 15 || this.screenMode == 18 || this.screenMode == 22) {
         if (this.cornerFrame == null) {
            this.loadImages();
         }

         g.drawRegion(this.cornerFrame, 0, 0, 35, 35, 0, this.panelX + this.panelWidth - 35 - 10, this.panelY + this.panelHeight - 35 - 10, 0);
         g.drawRegion(this.cornerFrame, 0, 0, 35, 35, 1, this.panelX + this.panelWidth - 35 - 10, this.panelY - 5, 0);
         g.drawRegion(this.cornerFrame, 0, 0, 35, 35, 2, this.panelX + 10, this.panelY + this.panelHeight - 35 - 10, 0);
         g.drawRegion(this.cornerFrame, 0, 0, 35, 35, 3, this.panelX + 10, this.panelY - 5, 0);
         g.drawImage(this.trackImage, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 3);
      }

      if (this.screenMode == 21) {
         // Mode 21 takes its icon, caption and item text from SplitScreen.current; the caption is
         // bold while its action list is non-empty.
         ProgressTracker entry = ImageCache.getEntry(SplitScreen.current.selectedCommand, (short)0);
         if (entry != null && entry.source != null) {
            g.drawImage(entry.source, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] - this.cellSize / 6, 33);
         }

         Font captionFont;
         if (SplitScreen.current.actionList.size() > 0) {
            captionFont = Font.fontBold;
         } else {
            captionFont = Font.fontNormal;
         }

         captionFont.drawText(g, SplitScreen.current.statusText, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
         MainItem target = upgradeSlots[0];
         if (target != null && target.lastText != null) {
            // Item text wraps at 120 pixels; only the first two lines are drawn, 5 pixels above
            // and below the usual line.
            String[] lines = Font.fontWrap.wrapText(upgradeSlots[0].lastText, 120);
            if (lines.length == 1) {
               Font.fontWrap.drawText(g, upgradeSlots[0].lastText, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4, 2);
            } else if (lines.length > 1) {
               Font.fontWrap.drawText(g, lines[0], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 - 5, 2);
               Font.fontWrap.drawText(g, lines[1], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 + 5, 2);
            }
         }
      }

   }

   public void drawOverlay(Graphics g) {
   }

   // Layer -1 draws only effects in layer -1; layer 0 also draws every effect above it.
   public void drawEffectsLayer(Graphics g, int layer) {
      for(int i = 0; i < this.effectList.size(); ++i) {
         Camera effect = (Camera)this.effectList.get(i);
         // Layer -1 draws counter -1 only and layer 0 draws counters 0 and up, so effects with a
         // counter below -1 are never drawn.
         if (layer != 0 || effect.counter <= -1) {
            if (effect.counter == layer) {
               effect.onAttach(g);
            }
         } else {
            effect.onAttach(g);
         }
      }

   }

   /**
    * Marks a grid item that already sits in a slot, checking every slot except the last two.
    */
   public void drawSlotHighlight(Graphics g, int x, int y, MainItem item) {
      for(int i = 0; i < upgradeSlots.length - 2; ++i) {
         MainItem slot = upgradeSlots[i];
         if (slot != null && slot.subId == item.subId && slot.type == item.type) {
            g.drawImage(GameUi.selectedMark, x, y, 36);
         }
      }

   }

   public void drawGrid(Graphics g) {
      // Clips to the grid and moves the origin to its corner and up by the scroll offset, so items
      // draw at row * cellSize; origin and canvas are restored at the end.
      g.setClipRect(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
      g.saveCanvas();
      g.clipRect(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
      g.translate(this.gridX, this.gridY);
      g.translate(0, -this.scrollBar.displayHealth);

      int index;
      int column;
      int size;
      for(index = 0; index < this.itemList.size(); ++index) {
         MainItem item = (MainItem)this.itemList.get(index);
         column = index % this.gridColumns;
         size = this.cellSize;
         int row = index / this.gridColumns;
         // Equipment draws an extra icon layer before the normal item drawing.
         if (item.type == 3) {
            item.drawIcon(g, column * size + size / 2, row * size + size / 2, size);
         }

         item.draw(g, column * size + size / 2, row * size + size / 2, size);
         this.drawSlotHighlight(g, column * size + 3, row * size + size - 2, item);
         this.drawItemOverlay(g, item, column * size + size / 2, row * size + size / 2);
         this.drawSlotBadge(g, item, column * size + size / 2, row * size + size / 2);
         if (this.selectedIndex == index && this.hideSelection == 0) {
            g.setColor(-1);
            g.drawOutline(column * size + 1, row * size + 1, size - 2, size - 2);
            // A second, inner outline is added unless lowResolution is set.
            if (!MainGameView.lowResolution) {
               g.drawOutline(column * size + 2, row * size + 2, size - 4, size - 4);
            }
         }
      }

      // Fill the rest of the last row with empty cells.
      if (AutoPlayer.inventoryLimit % this.gridColumns != 0) {
         // With a limit of 40 and 6 columns, indexes 40 and 41 get empty cells.
         for(index = AutoPlayer.inventoryLimit; index < AutoPlayer.inventoryLimit + (this.gridColumns - AutoPlayer.inventoryLimit % this.gridColumns); ++index) {
            column = index % this.gridColumns;
            size = this.cellSize;
            g.drawRegion(GameUi.emptyCell, 0, 0, size - 1, size - 1, 0, column * size + 1, index / this.gridColumns * size + 1, 0);
         }
      }

      g.setColor(-2701384);

      // Vertical separators between columns, as tall as all rows.
      for(index = 0; index < this.gridColumns - 1; ++index) {
         size = this.cellSize;
         g.fillRect(index * size + size, 1, 1, size * ((AutoPlayer.inventoryLimit - 1) / this.gridColumns + 1));
      }

      // One horizontal line per row boundary, top and bottom included: 7 rows give 8 lines.
      for(index = 0; index <= (AutoPlayer.inventoryLimit - 1) / this.gridColumns + 1; ++index) {
         g.fillRect(1, this.cellSize * index, this.gridWidth - 1, 1);
      }

      Graphics.resetOrigin(g);
      g.restoreCanvas();
   }

   /**
    * Draws each slot frame and its item. It also records where the Auto box sits, so the tap areas
    * used by the toggle methods follow the last draw.
    */
   public void drawSlotButtons(Graphics g) {
      for(int i = 0; i < this.slotPositions.length; ++i) {
         GameUi.drawBadge(g, this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize, (byte)1, 3);
         if (this.screenMode == 22) {
            this.autoLabelX = this.slotPositions[1][0] + 10;
            this.autoLabelY = this.slotPositions[1][1] - 10;
            g.drawImage(GameUi.checkBox, this.autoLabelX, this.autoLabelY, 3);
            Font font = Font.fontNormal;
            int height = font.getHeight();
            int width = font.getWidth("Auto");
            font.drawText(g, "Auto", this.autoLabelX + 10, this.autoLabelY - 5, 0);
            this.autoLabelWidth = width + 20;
            this.autoLabelHeight = height;
            if (autoUpgradeEnabled) {
               GameUi.checkSprite.drawStrip(2, this.autoLabelX, this.autoLabelY, 0, 3, g);
            }
         } else if (this.screenMode == 5 || this.screenMode == 15) {
            this.autoToggleX = this.slotPositions[1][0] + 40;
            this.autoToggleY = this.slotPositions[1][1] - 15;
            g.drawImage(GameUi.checkBox, this.autoToggleX, this.autoToggleY, 3);
            Font font = Font.fontNormal;
            int height = font.getHeight();
            int width = font.getWidth("Auto");
            font.drawText(g, "Auto", this.autoToggleX + 10, this.autoToggleY - 5, 0);
            this.autoToggleWidth = width + 20;
            this.autoToggleHeight = height;
            if (autoUpgradeOn && this.screenMode == 5) {
               GameUi.checkSprite.drawStrip(2, this.autoToggleX, this.autoToggleY, 0, 3, g);
            }

            if (secondAutoOn && this.screenMode == 15) {
               GameUi.checkSprite.drawStrip(2, this.autoToggleX, this.autoToggleY, 0, 3, g);
            }
         }

         MainItem slot = upgradeSlots[i];
         // Locked slots, whose materials are in flight, are skipped.
         if (slot != null && !slot.isLocked) {
            slot.drawIcon(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize - 1);
            // Mode 20 shows count details only while the slot is visible; the sequence hides each
            // one as its material leaves.
            if (this.screenMode == 20) {
               MainItem shown = upgradeSlots[i];
               if (shown.isVisible) {
                  shown.drawDetailShort(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize, 0, shown.subType, shown.count);
               }
            } else {
               MainItem shown = upgradeSlots[i];
               shown.drawFull(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize, 0, shown.subType);
            }
         }
      }

      this.drawExtras(g);
   }

   public void drawExtras(Graphics g) {
   }

   public void drawBase(Graphics g) {
      super.paintOverlay(g);
   }

   /**
    * Modes 20 and 18 share a stats box and differ only in the first line. Mode 15 shows its rate
    * only with a target. Other modes show bonusRates for the target's level, adding a second term
    * over bonusDivisor when slot 1 is filled: a rate of 250 with divisor 5 reads 25% + 50%.
    */
   public void drawStats(Graphics g) {
      if (this.screenMode == 20) {
         Font.fontNormal.drawText(g, GameStrings.labelBonusRate + bonusHp + "%", this.titleX, this.gridY, 0);
         int left = this.gridX + this.gridWidth + 20;
         int top = this.gridY + this.gridHeight - 20;
         GameUi.drawBadge(g, left, top, GameHud.panelWidth - 50, 30, (byte)1, 4);
         int iconY = top + 9;
         GameUi.statIcons.drawStrip(0, GameHud.iconX + left + GameUi.statIcons.frameWidth / 2 - 3, iconY, 0, 3, g);
         GameUi.statIcons.drawStrip(1, GameHud.iconX + left + GameUi.statIcons.frameWidth / 2 + 45, iconY, 0, 3, g);
         GameUi.statIcons.drawStrip(7, GameHud.iconX + left + GameUi.statIcons.frameWidth / 2 - 3, iconY + 15, 0, 3, g);
         Font.fontTitle.drawText(g, " " + GameUi.formatCompact(bonusAtk), GameHud.iconX + left + GameUi.statIcons.frameWidth - 4, iconY - 5, 0);
         Font.fontValue.drawText(g, " " + GameUi.formatDecimal(bonusDef), GameHud.iconX + left + GameUi.statIcons.frameWidth + 45, iconY - 5, 0);
         Font.fontNote.drawText(g, " " + GameUi.formatCompact(bonusSpeed), left + GameHud.iconX + GameUi.statIcons.frameWidth - 4, iconY - 5 + 15, 0);
      } else if (this.screenMode == 18) {
         Font.fontNormal.drawText(g, GameStrings.textRate + successRate + "%", this.titleX, this.gridY, 0);
         int left = this.gridX + this.gridWidth + 20;
         int top = this.gridY + this.gridHeight - 20;
         GameUi.drawBadge(g, left, top, GameHud.panelWidth - 50, 30, (byte)1, 4);
         int iconY = top + 9;
         GameUi.statIcons.drawStrip(0, GameHud.iconX + left + GameUi.statIcons.frameWidth / 2 - 3, iconY, 0, 3, g);
         GameUi.statIcons.drawStrip(1, GameHud.iconX + left + GameUi.statIcons.frameWidth / 2 + 45, iconY, 0, 3, g);
         GameUi.statIcons.drawStrip(7, GameHud.iconX + left + GameUi.statIcons.frameWidth / 2 - 3, iconY + 15, 0, 3, g);
         Font.fontTitle.drawText(g, " " + GameUi.formatCompact(bonusAtk), GameHud.iconX + left + GameUi.statIcons.frameWidth - 4, iconY - 5, 0);
         Font.fontValue.drawText(g, " " + GameUi.formatDecimal(bonusDef), GameHud.iconX + left + GameUi.statIcons.frameWidth + 45, iconY - 5, 0);
         Font.fontNote.drawText(g, " " + GameUi.formatCompact(bonusSpeed), left + GameHud.iconX + GameUi.statIcons.frameWidth - 4, iconY - 5 + 15, 0);
      } else if (this.screenMode == 15 && upgradeSlots[0] != null) {
         Font.fontNormal.drawText(g, GameStrings.textRate + successRate + "%", this.titleX, this.gridY, 0);
      } else if (upgradeSlots[0] != null && upgradeSlots[0].level < bonusRates.length) {
         if (upgradeSlots[1] != null) {
            Font.fontNormal.drawText(g, GameStrings.labelBonusRate + bonusRates[upgradeSlots[0].level] / 10 + "% + " + bonusRates[upgradeSlots[0].level] / bonusDivisor + "%", this.titleX, this.gridY, 0);
         } else {
            Font.fontNormal.drawText(g, GameStrings.labelBonusRate + bonusRates[upgradeSlots[0].level] / 10 + "%", this.titleX, this.gridY, 0);
         }
      }

   }

   public void drawHeader(Graphics g) {
   }

   // Greys out grid items that cannot be used in the current upgrade mode.
   public void drawSlotBadge(Graphics g, MainItem item, int x, int y) {
      boolean blocked = true;
      // The filter is chosen by columnCount; any value other than 1 to 5 leaves every item
      // unblocked.
      if (this.columnCount == 1) {
         if (item.type == -8) {
            blocked = false;
         } else {
            short id = item.subId;
            // Filter 1 allows type -8, or type 4 with an id in 44 to 79, 221 to 226, 241 to 270,
            // 362 to 373 or 493 to 517.
            if (item.type == 4 && id >= 44 && (id <= 79 || id >= 221) && (id <= 226 || id >= 241) && (id <= 270 || id >= 362) && (id <= 373 || id >= 493) && id <= 517) {
               blocked = false;
            } else {
               blocked = true;
            }
         }
      } else if (this.columnCount == 2) {
         if (item.type != -8) {
            if (item.type == 4) {
               short id = item.subId;
               // Filter 2 allows type -8, type 3, type 4 with an id in 44 to 79, 221 to 226, 241
               // to 270, 324 to 326 or 362 to 373, and any item in categories -18, 66 or 12.
               if (id >= 44 && (id <= 79 || id >= 221) && (id <= 226 || id >= 241) && (id <= 270 || id >= 362 || id == 324 || id == 325 || id == 326) && id <= 373) {
                  blocked = false;
               }
            } else if (item.type == 3) {
               blocked = false;
            }
         } else {
            blocked = false;
         }

         if (item.category == -18 || item.category == 66 || item.category == 12) {
            blocked = false;
         }
      } else if (this.columnCount == 3) {
         // Filter 3 allows types -8 and 3, filter 4 type 3 or type 4 ids 323 and 339, and filter 5
         // type 3 or type 4 id 457.
         if (item.type == -8 || item.type == 3) {
            blocked = false;
         } else {
            blocked = true;
         }
      } else if (this.columnCount == 4) {
         if (item.type != 3) {
            if (item.type != 4) {
               blocked = true;
            } else if (item.subId != 323 && item.subId != 339) {
               blocked = true;
            } else {
               blocked = false;
            }
         } else {
            blocked = false;
         }
      } else if (this.columnCount == 5) {
         if (item.type != 3 && (item.type != 4 || item.subId != 457)) {
            blocked = true;
         } else {
            blocked = false;
         }
      } else {
         blocked = false;
      }

      // Blocked items get the empty-cell image drawn over them at the cell centre.
      if (blocked) {
         g.drawRegion(GameUi.emptyCell, 0, 0, this.cellSize, this.cellSize, 0, x, y, 3);
      }

   }
}
