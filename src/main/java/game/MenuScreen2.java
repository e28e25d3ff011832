/*
 * A slide-in side menu that lists game actions as animated rows and runs the chosen one, kept as
 * one shared instance by getInstance. initMenu builds the rows from menuLayout and sets the
 * geometry, then tick runs every frame: it slides the panel in, steps the vertical scroller and
 * calls update, which handles taps and then hands touch input to the base class. Selecting a row
 * by tap or key activates its MenuItem2 and clears open. onTick maps an item id to a submenu or a
 * bank item, and closing slides the panel back out until open is cleared.
 */
package game;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.Fighter;
import app.ui.MenuItem2;
import game.entity.AutoPlayer;
import ui2.GameScreen;

public class MenuScreen2 extends MenuScreen {
   public static MenuScreen2 instance;
   public static SpriteFrame[] menuItems;
   public static GameImage backgroundImage;
   public static GameImage spriteSheet;
   /**
    * Each pair is {item id, frame index}: the id selects the label and the action, and the second
    * value indexes menuItems for the row animation, so ids 8 and 9 swap frames.
    */
   public static int[][] menuLayout = new int[][]{
         {0, 0},
         {12, 12},
         {7, 7},
         {2, 2},
         {14, 14},
         {15, 15},
         {13, 13},
         {3, 3},
         {10, 10},
         {5, 5},
         {6, 6},
         {9, 8},
         {11, 11},
         {8, 9}
   };
   Fighter scroller;
   int scrollOffset;
   boolean closing = false;
   int scrollSpeed = 10;

   /**
    * Colour pairs for the edge lines, indexed by state * 2 and state * 2 + 1 in draw.
    */
   int[] colors = new int[]{-7387904, -1, -1, -5360};

   public static MenuScreen2 getInstance() {
      MenuScreen2 screen;
      if ((screen = instance) == null) {
         screen = new MenuScreen2();
         instance = screen;
      }

      return screen;
   }

   public void update() {
      if (MainGameView.tapped) {
         // A tap outside the region tested here starts the closing slide rather than choosing a
         // row.
         if (!MainGameView.isTouchInside(this.left, this.top, this.rowHeight, GameView.screenHeight)) {
            this.closing = true;
         } else {
            // map the touch position to a row of the scrolled list
            int row;
            // Adding the scroller's displayHealth turns a screen touch into a list position; with
            // displayHealth 100, touchY 30 and rowHeight 50 the row is 130 / 50 = 2.
            if ((row = (this.scroller.displayHealth + MainGameView.touchY) / this.rowHeight) >= 0 && row < this.items.size()) {
               ((MenuItem2) this.items.get(row)).activate();
               this.open = false;
            }
         }
      }

      this.scroller.updateSideB();
      super.handleTouch();
   }

   public void draw(Graphics g) {
      MainGameView.resetClip(g);
      int x = this.left + this.scrollOffset;
      int row;

      // The background is tiled down the screen using width as the step, one tile more than fits
      // so the bottom is covered.
      for (row = 0; row <= GameView.screenHeight / this.width; ++row) {
         g.drawImage(backgroundImage, x, row * this.width, 0);
      }

      if (MainGameView.taithoEnabled) {
         row = 0;

         while (row <= GameView.screenHeight / this.width) {
            g.drawImage(backgroundImage, x - 60, row * this.width, 0);
            ++row;
         }
      }

      // State 1 while the panel is still sliding (scrollOffset not 0) picks the second 13x24 tab
      // frame and the second colour pair.
      int state = this.scrollOffset != 0 ? 1 : 0;
      g.drawRegion(spriteSheet, 0, state * 24, 13, 24, 0, x + this.width, GameView.screenHeight / 2 - 12, 0);
      g.setColor(this.colors[state * 2]);
      // Each edge line is split around the 24-pixel tab centred at screenHeight / 2.
      g.fillRect(this.width + x + 1, 0, 1, GameView.screenHeight / 2 - 12);
      g.fillRect(this.width + x + 1, GameView.screenHeight / 2 + 12, 1, GameView.screenHeight / 2 - 12);
      g.setColor(this.colors[state * 2 + 1]);
      g.fillRect(this.width + x, 0, 1, GameView.screenHeight / 2 - 11);
      g.fillRect(this.width + x, GameView.screenHeight / 2 + 11, 1, GameView.screenHeight / 2 - 11);
      // Shifts the rows up by the scroller position; the translation is not undone within this
      // method.
      g.translate(0, -this.scroller.displayHealth);

      for (int i = 0; i < this.items.size(); ++i) {
         MenuItem2 item;
         (item = (MenuItem2) this.items.get(i)).drawFrame(g, this.width / 2 + x, this.top + this.rowHeight / 2 + this.rowHeight * i - 5, (byte) (this.selectedIndex == i ? 1 : 0));
         Font.defaultFont.drawText(g, item.name, this.width / 2 + x, this.top + this.rowHeight / 2 + 7 + this.rowHeight * i, 2);
      }

   }

   public void onTick(int id, int param) {
      MenuItem2 item;
      MenuScreen menu;
      NamedList list;
      String caption;
      // The ids match those given to the items in initMenu; -1 is the id of closeItem.
      switch (id) {
         case -1:
            this.closing = true;
            break;
         // Ids 0 and 3 open a two-entry submenu through mainMenu instead of acting directly.
         case 0:
            list = new NamedList();
            list.add(MainGameView.menuBank.itemA);
            list.add(MainGameView.menuBank.itemB);
            menu = MainGameView.mainMenu;
            caption = GameStrings.captionA;
            menu.openMenu(list, 2, caption);
            break;
         case 1:
            (item = MainGameView.menuBank.itemB).activate();
            break;
         case 2:
            (item = MainGameView.menuBank.itemC).activate();
            break;
         case 3:
            list = new NamedList();
            list.add(MainGameView.menuBank.itemD);
            list.add(MainGameView.menuBank.itemE);
            menu = MainGameView.mainMenu;
            caption = GameStrings.captionB;
            menu.openMenu(list, 2, caption);
            break;
         case 4:
            (item = MainGameView.menuBank.itemE).activate();
            break;
         case 5:
            (item = MainGameView.menuBank.itemF).activate();
            break;
         case 6:
            (item = MainGameView.menuBank.itemG).activate();
            break;
         case 7:
            (item = MainGameView.menuBank.itemH).activate();
            break;
         case 8:
            (item = MainGameView.menuBank.itemI).activate();
            break;
         case 9:
            (item = MainGameView.menuBank.itemJ).activate();
            break;
         case 10:
            (item = MainGameView.menuBank.itemK).activate();
            break;
         case 11:
            // Id 11 does nothing when isStrongVersion is true.
            if (MainGameView.isStrongVersion()) {
               return;
            }

            (item = MainGameView.menuBank.itemL).activate();
            break;
         case 12:
            (item = MainGameView.menuBank.itemM).activate();
            break;
         case 13:
            (item = MainGameView.menuBank.itemN).activate();
            break;
         case 14:
            (item = MainGameView.menuBank.itemO).activate();
            break;
         case 15:
            (item = MainGameView.menuBank.itemP).activate();
      }

   }

   public void tick() {
      if (!this.closing) {
         // Slides in by scrollSpeed per tick; from -40 at speed 10 the panel reaches 0 after four
         // ticks and stops.
         if (this.scrollOffset < 0) {
            this.scrollOffset += this.scrollSpeed;
         }

         this.scroller.stepHealth();
         this.update();
      } else {
         // While closing, update is skipped so no input is taken; from 0 the offset passes -width
         // (-60) on the seventh tick, which clears open.
         this.scrollOffset -= this.scrollSpeed;
         if (this.scrollOffset < -this.width) {
            this.open = false;
         }

      }
   }

   public void handleInput() {
      int previousIndex = this.selectedIndex;
      // Directions 0 and 1 move the selection up, 2 and 3 move it down, and up wins when both are
      // held; both keys of the pair are released after the move.
      if (!MainGameView.isDirectionPressed(0) && !MainGameView.isDirectionPressed(1)) {
         if (MainGameView.isDirectionPressed(2) || MainGameView.isDirectionPressed(3)) {
            ++this.selectedIndex;
            MainGameView.releaseActionKeys(2);
            MainGameView.releaseActionKeys(3);
         }
      } else {
         --this.selectedIndex;
         MainGameView.releaseActionKeys(0);
         MainGameView.releaseActionKeys(1);
      }

      this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.items.size() - 1, false);
      if (MainGameView.keyActiveFlags[5]) {
         MainGameView.releaseActiveKey(5);
         // When MainGameView.canPlay() is false initMenu leaves selectedIndex at -1, and this
         // range check keeps key 5 from activating anything.
         if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
            ((MenuItem2) this.items.get(this.selectedIndex)).activate();
            this.open = false;
         }
      }

      if (previousIndex != this.selectedIndex && MainGameView.canPlay()) {
         // Scrolls so the selected row sits near mid-screen: index 4 with rowHeight 50 on a
         // 320-pixel screen asks for 250 - 160 = 90.
         this.scroller.setHealthCapped((this.selectedIndex + 1) * this.rowHeight - GameView.screenHeight / 2);
      }

      this.handleKeyRight();
   }

   public String getLabel(int index) {
      // Out-of-range ids fall back to the default label.
      return index >= 0 && index < GameStrings.menuItemNames.length ? GameStrings.menuItemNames[index] : GameStrings.defaultLabel;
   }

   public void initMenu() {
      this.reset();
      this.closing = false;
      this.closeItem = new MenuItem2("", -1, this);
      if (MainGameView.canPlay()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      this.items = new NamedList();

      // Rows are added in menuLayout order, so a skipped id leaves no gap in items.
      for (int i = 0; i < menuLayout.length; ++i) {
         // Item 6 appears only with party members and item 10 only in a clan; every other
         // id is always shown.
         if (menuLayout[i][0] <= 5 || menuLayout[i][0] == 6 && AutoPlayer.partyList.size() > 0 || menuLayout[i][0] == 7 || menuLayout[i][0] == 8 || menuLayout[i][0] == 9 || menuLayout[i][0] == 12 || menuLayout[i][0] == 11 || menuLayout[i][0] == 10 && GameScreen.mainPlayer.clan != null || menuLayout[i][0] == 13 || menuLayout[i][0] == 14 || menuLayout[i][0] == 15) {
            MenuItem2 item;
            (item = new MenuItem2(this.getLabel(menuLayout[i][0]), menuLayout[i][0], this)).setAnimation(menuItems[menuLayout[i][1]]);
            this.items.add(item);
         }
      }

      this.width = 60;
      this.scrollOffset = -40;
      // rowHeight and left must be set before the scroller is built, since its range uses them; 12
      // rows on a 320-pixel screen give 600 - 320 = 280.
      this.rowHeight = 50;
      this.left = 0;
      if (MainGameView.taithoEnabled) {
         this.left = 30;
      }

      this.top = 0;
      this.scroller = new Fighter(this.left, 0, 50, GameView.screenHeight, 0, 0, this.items.size() * this.rowHeight - GameView.screenHeight, true);
      this.resetTouchState();
      this.open = true;
      MainGameView.setWorld(getInstance());
      this.buttonD = this.closeItem;
   }
}
