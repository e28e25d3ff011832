/*
 * Shows a tabbed private-chat window: a row of named tabs across the top and the selected
 * conversation's lines below, scrolled vertically. Messages arrive through addMessage, directly or
 * through its wrapper names. It posts a one-line preview to ChatMessage, then appends to the tab
 * with the same name or creates a new ChatDetail tab, and widens the tab strip's scroll range.
 * selectEntry switches the current tab, clears its unread markers, rebuilds the message scroll
 * through updateScroll and resets the soft keys. Touch and key handlers change the selection or
 * the offsets kept in tabScroll and messageScroll, which paintOverlay then uses to draw. onTick
 * handles command codes 0 to 3, the ids given to the four MenuItem2 objects.
 */
package ui2;

import app.core.Font;
import app.core.GameView;
import app.core.NamedList;
import app.core.Graphics;
import app.game.MainGameView;
import app.ui.ArchiveItem;
import app.ui.ChatDetail;
import app.ui.Fighter;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import app.ui.SpamOptionsPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;

public class ChatTabScreen extends WindowBase {
   /**
    * Tab whose lines are drawn and whose input field takes presses; only selectEntry assigns it,
    * and it stays null until a tab is selected.
    */
   public ChatDetail selectedEntry;
   /**
    * First and last message line indices drawn by the latest paintOverlay call.
    */
   int firstLine;
   int lastLine;
   public int width = 225;
   public int height = 194;
   public int padding = 5;
   /**
    * Holds ChatDetail objects; list position is tab position, and tab 0 is special: it gets the
    * priority icon and onTick code 2 will not delete it.
    */
   public NamedList entries = new NamedList("ChatTabScreen.vecTabChat");
   public int selectedIndex = 0;
   public int x;
   public int y;
   public int rowHeight;
   public int listX;
   public int listY;
   public int contentHeight;
   public int listWidth;
   public int visibleRows;
   /**
    * Vertical offset in pixels through the selected chat: health is the target, displayHealth the
    * drawn value and maxHealth the upper limit.
    */
   Fighter messageScroll;
   /**
    * Horizontal offset of the tab strip, read as displayHealth when hit-testing and painting.
    */
   Fighter tabScroll;
   /**
    * An unselected tab takes itemWidth / 2 pixels and the selected tab a full itemWidth, which
    * every tab position formula here relies on.
    */
   public int itemWidth;
   MenuItem2 sendCommand;
   MenuItem2 backCommand;
   MenuItem2 clearCommand;
   MenuItem2 deleteCommand;

   public ChatTabScreen() {
      // The first tab shows the player's priority icon.
      ServerSelectScreen.loadPriorityIcons();
      // Width is capped to the screen. With the default 225 on a 200 px screen it becomes 200.
      if (this.width > GameView.screenWidth) {
         this.width = GameView.screenWidth;
      }

      // Height leaves room for one font line plus 10 px below the window.
      if (this.height > GameView.screenHeight - MainGameView.fontSize - 10) {
         this.height = GameView.screenHeight - MainGameView.fontSize - 10;
      }

      this.x = GameView.halfWidth - this.width / 2;
      // On non-tablets the window is raised by half a font size.
      this.y = MainGameView.isTablet ? GameView.halfHeight - this.height / 2 : GameView.halfHeight - this.height / 2 - MainGameView.fontSize / 2;
      this.rowHeight = 24;
      this.listX = this.x + 24 + this.padding;
      this.listY = this.y + 24 + this.padding;
      // With defaults, contentHeight = 194 - 24 - 5 - 10 = 155 and listWidth = 225 - 48 - 10 =
      // 157.
      this.contentHeight = this.height - 24 - this.padding - this.padding * 2;
      this.listWidth = this.width - 24 * 2 - this.padding * 2;
      // Two extra rows cover lines cut at the edges, since paintOverlay starts two lines above the
      // offset. With lineHeight 12: 155 / 12 + 2 = 14.
      this.visibleRows = this.contentHeight / MainGameView.lineHeight + 2;
      this.messageScroll = new Fighter();
      this.tabScroll = new Fighter();
      this.itemWidth = 60;
      this.sendCommand = new MenuItem2(GameStrings.chatPrefix, 0, this);
      if (MainGameView.isTablet) {
         this.sendCommand.setBounds(this.x + this.width - this.rowHeight / 2, this.y + this.rowHeight / 10 + this.padding / 2 + this.rowHeight / 5 * 2, MenuPanel.arrowButtonA, "");
      } else {
         // placeButton returns the button to keep, so the field is reassigned before it is bound
         // to buttonC and buttonF.
         this.sendCommand = GameUi.placeButton(this.sendCommand, 1);
      }

      this.buttonC = this.buttonF = this.sendCommand;
      // Id 1: onTick reopens the parent's parent, or the root window when there is no parent.
      this.backCommand = new MenuItem2(GameStrings.chatPrefix + " " + GameStrings.sendLabel, 1, this);
      // Id 2: onTick removes the selected tab unless it is tab 0.
      this.clearCommand = new MenuItem2(GameStrings.chatPrefix + " " + GameStrings.clearRemembered, 2, this);
      // Id 3: onTick sends the input field's text; updateSoftKeys places it on the right soft key.
      this.deleteCommand = new MenuItem2(GameStrings.delete, 3, this);
   }

   // Long chats (other than types 3 and 5) are cut back to their last 30 lines.
   private void trimAllMessages() {
      // Trimming starts above 40 lines, so a chat of exactly 40 is kept. A 41-line chat has 11
      // removed from the front, leaving 30.
      for (int tab = 0; tab < this.entries.size(); tab++) {
         ChatDetail entry = (ChatDetail)this.entries.get(tab);
         if (entry.chatType != 3 && entry.chatType != 5 && entry.entries.size() > 40) {
            int excess = entry.entries.size() - 30;

            for (int i = 0; i < excess; i++) {
               entry.entries.removeAt(0);
            }
         }
      }
   }

   private void goBack() {
      // backCommand carries id 1, the code onTick uses to leave this window.
      this.backCommand.activate();
   }

   @Override
   public void onCreate() {
      // The parent is updated first so the window underneath keeps running while this one is open.
      if (this.parentWindow != null) {
         this.parentWindow.onCreate();
      }

      // Both offsets advance before the background bar reads messageScroll.displayHealth.
      this.tabScroll.stepHealth();
      this.messageScroll.stepHealth();
      if (this.selectedEntry != null) {
         this.selectedEntry.background.setProgress(this.messageScroll.displayHealth, this.messageScroll.maxHealth);
      }

      if (this.selectedEntry != null && this.selectedEntry.inputField != null) {
         this.selectedEntry.inputField.updateScrollOffset();
      }

      super.onCreate();
   }

   @Override
   public void handleTouch() {
      this.tabScroll.updateSideA();
      this.messageScroll.updateSideB();
      boolean inRange = true;
      // Same rectangle as the tab strip clip in paintOverlay, so only taps on drawn tabs count.
      if (MainGameView.isTapInside(this.x + this.rowHeight / 2, this.y, this.width - this.rowHeight, this.rowHeight + this.padding * 2)) {
         // Maps the tap to a 30 px slot. With displayHealth 0, listX 34 and touchX 100: (0 + 100 -
         // 34) / 30 = 2. If tab 1 is selected, slot 2 is its second half, so the decrement yields
         // 1 and nothing changes, while slot 3 becomes tab 2.
         int tab = (this.tabScroll.displayHealth + MainGameView.touchX - this.listX) / (this.itemWidth / 2);
         // the selected tab is twice as wide as the others
         if (tab > this.selectedIndex) {
            tab--;
         }

         if (tab < 0 || tab >= this.entries.size() || tab == this.selectedIndex) {
            inRange = false;
         }

         if (inRange) {
            this.selectEntry(tab);
         }
      }

      // Runs after any tab switch, so the press goes to the newly selected tab's field.
      if (this.selectedEntry != null && this.selectedEntry.inputField != null) {
         this.selectedEntry.inputField.onPress();
      }

      super.handleTouch();
   }

   @Override
   public void handleKeyLeft() {
      int previousIndex = this.selectedIndex;
      // Keys 4 and 6 move the selection one tab, staying within the list. Keys 2 and 8 scroll one
      // line, kept between 0 and maxHealth. Each key is released once consumed.
      if (MainGameView.keyActiveFlags[4]) {
         MainGameView.releaseActiveKey(4);
         if (this.selectedIndex > 0) {
            this.selectedIndex--;
         }
      } else if (MainGameView.keyActiveFlags[6]) {
         MainGameView.releaseActiveKey(6);
         if (this.selectedIndex < this.entries.size() - 1) {
            this.selectedIndex++;
         }
      } else if (MainGameView.keyActiveFlags[2]) {
         MainGameView.releaseActiveKey(2);
         this.messageScroll.health = this.messageScroll.health - MainGameView.lineHeight;
         if (this.messageScroll.health < 0) {
            this.messageScroll.health = 0;
         }
      } else if (MainGameView.keyActiveFlags[8]) {
         MainGameView.releaseActiveKey(8);
         this.messageScroll.health = this.messageScroll.health + MainGameView.lineHeight;
         if (this.messageScroll.health > this.messageScroll.maxHealth) {
            this.messageScroll.health = this.messageScroll.maxHealth;
         }
      }

      if (previousIndex != this.selectedIndex) {
         this.selectEntry(this.selectedIndex);
         // Centres the selected tab in the strip. With listX 34, index 5 and itemWidth 60: 34 +
         // 150 + 30 - 112 = 102.
         this.tabScroll
            .setHealthCapped(this.listX + this.selectedIndex * this.itemWidth / 2 + this.itemWidth / 2 - this.width / 2);
      }

      // Runs the base key handling after this window's own keys.
      this.refresh();
      this.handleAltKeys();
   }

   @Override
   public void openChild(WindowBase child) {
      // Trimming comes before reselecting, so the rebuilt message scroll measures the shortened
      // list.
      this.trimAllMessages();
      this.selectEntry(this.selectedIndex);
      super.openChild(child);
   }

   @Override
   public boolean hasPendingAction() {
      // When the base has nothing pending, backCommand is activated. The method returns false in
      // every case.
      if (!super.hasPendingAction() && this.backCommand != null) {
         this.backCommand.activate();
      }

      return false;
   }

   @Override
   public void resetTabs() {
      MainGameView.chatTabState = 2;
      MainGameView.chatSubState = 2;
   }

   public void addEntry(String name, String target, String message, byte chatType, boolean select) {
      // A style code of -1 is passed on to appendMessage.
      this.addMessage(name, target, message, chatType, select, -1);
   }

   /** The same as addEntry: opens or fills the tab of that name, without a style code. */
   public void addMessage(String name, String target, String message, byte chatType, boolean select) {
      this.addEntry(name, target, message, chatType, select);
   }

   /** The same as addEntry; callers use it to open a tab before showing this window. */
   public void prepare(String name, String target, String message, byte chatType, boolean select) {
      this.addEntry(name, target, message, chatType, select);
   }

   /** The same as addEntry; callers use it to open a tab before showing this window. */
   public void setup(String name, String target, String message, byte chatType, boolean select) {
      this.addEntry(name, target, message, chatType, select);
   }

   /** The same as addMessage with a style code (messageParam). */
   public void appendLine(String name, String target, String message, byte chatType, boolean select, int messageParam) {
      this.addMessage(name, target, message, chatType, select, messageParam);
   }

   /** Shows this window over parent, as openChild does. */
   public void show(WindowBase parent) {
      this.openChild(parent);
   }

   public void addMessage(String name, String target, String message, byte chatType, boolean select, int messageParam) {
      // A null message does nothing. An empty one opens or selects the tab without adding a line
      // or a preview.
      if (message != null) {
         if (message.length() > 0) {
            // Only the first wrapped line, at itemPanel width minus 50, goes to the preview list,
            // with "..." when the text wraps further.
            String[] lines = Font.defaultFont.wrapText(message, MainGameView.itemPanel.width - 50);
            String preview = lines[0];
            if (lines.length > 1) {
               preview = preview + "...";
            }

            // Preview entries use type 2, the type selectEntry later marks as read for the same
            // name.
            ChatMessage.addOrUpdate(-1, (byte)2, name, preview, 0, 0);
         }

         for (int i = 0; i < this.entries.size(); i++) {
            ChatDetail entry = (ChatDetail)this.entries.get(i);
            // Names must match exactly, and only the first matching tab is used.
            if (entry.name.compareTo(name) == 0) {
               if (select) {
                  this.selectedIndex = i;
               }

               if (message.length() > 0) {
                  // target is put directly in front of the message text.
                  entry.appendMessage(target + message, name, messageParam);
               }

               return;
            }
         }

         ChatDetail newEntry = new ChatDetail(name, chatType);
         if (message.length() > 0) {
            newEntry.appendMessage(target + message, name, messageParam);
         }

         this.entries.add(newEntry);
         if (select) {
            this.selectedIndex = this.entries.size() - 1;
         }

         if (!MainGameView.isTablet) {
            this.sendCommand.name = GameStrings.chatPrefix;
         }

         // The + 1 counts the selected tab's extra half width. With 6 tabs, itemWidth 60 and
         // listWidth 157: 7 * 30 - 157 = 53. The limit is only raised here, never lowered.
         int overflow = (this.entries.size() + 1) * this.itemWidth / 2 - this.listWidth;
         if (overflow > 0) {
            this.tabScroll.maxHealth = overflow;
         }
      }
   }

   public void addEntryOrUpdate(String name, String target, String message, byte chatType, boolean select) {
      // When option 1 (strangers' messages) blocks this name, messages only reach a chat that
      // already has a tab. A new conversation from that name is dropped.
      if (!SpamOptionsPanel.isOptionEnabled(1, name)) {
         this.addEntry(name, target, message, chatType, select);
      } else {
         // only chats that already have a tab are updated
         for (int i = 0; i < this.entries.size(); i++) {
            ChatDetail entry = (ChatDetail)this.entries.get(i);
            if (entry.name.compareTo(name) == 0) {
               this.addEntry(name, target, message, chatType, select);
               return;
            }
         }
      }
   }

   /**
    * Removes only the first tab with that name. A missing name leaves the list unchanged.
    */
   public void removeEntry(String name) {
      for (int i = 0; i < this.entries.size(); i++) {
         ChatDetail entry = (ChatDetail)this.entries.get(i);
         if (entry.name.compareTo(name) == 0) {
            this.entries.removeAt(i);
            break;
         }
      }

      // Clamps the selection to the new last index so it stays inside the shorter list.
      this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.entries.size() - 1, false);
   }

   @Override
   public void onTick(int commandType, int param) {
      System.out.println("commandPointer trong ChatTabScreen:" + commandType);
      switch (commandType) {
         case 0:
            this.goBack();
            break;
         case 1:
            if (this.parentWindow != null) {
               // Opens the parent again over its own parent, returning one level up.
               this.parentWindow.openChild(this.parentWindow.parentWindow);
            } else {
               MainGameView.windowManager.openRoot();
            }
            break;
         case 2:
            // Tab 0 is never deleted; activating backCommand leaves the window instead.
            if (this.selectedIndex == 0) {
               this.backCommand.activate();
               return;
            }

            if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
               this.entries.removeAt(this.selectedIndex);
            }

            // The selection is clamped after removal and reselected, so selectedEntry and the
            // scroll follow the remaining tabs.
            this.selectedIndex = GameUi.clampIndex(this.selectedIndex, this.entries.size() - 1, false);
            this.selectEntry(this.selectedIndex);
            if (this.entries.size() == 1 && !MainGameView.isTablet) {
               this.sendCommand.name = GameStrings.chatPrefix;
            }
            break;
         case 3:
            if (this.selectedEntry != null && this.selectedEntry.inputField != null) {
               // The line is sent under the main player's name.
               this.selectedEntry.sendChat(GameScreen.mainPlayer.playerName);
            }
      }
   }

   public void selectEntry(int index) {
      this.selectedIndex = index;
      // An out-of-range index is still stored, but selectedEntry keeps its old value.
      if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
         this.selectedEntry = (ChatDetail)this.entries.get(this.selectedIndex);
         if (MainGameView.itemPanel != null && MainGameView.itemPanel.items != null) {
            for (int i = 0; i < MainGameView.itemPanel.items.size(); i++) {
               ChatMessage chatMessage = (ChatMessage)MainGameView.itemPanel.items.get(i);
               // Only the first type-2 preview with this tab's name is marked read.
               if (chatMessage.name.compareTo(this.selectedEntry.name) == 0 && chatMessage.msgType == 2) {
                  chatMessage.unread = false;
                  break;
               }
            }
         }

         this.selectedEntry.hasNewMessage = false;
         // Mode 0 rebuilds the message scroll resting at the newest line.
         this.updateScroll(0, (byte)0);
         this.updateSoftKeys();
         if (this.selectedEntry.name.compareTo(GameStrings.systemName) == 0) {
            // Opening the system tab clears the whisper target.
            AutoPlayer.whisperTarget = "";
         }
      }
   }

   public void updateSoftKeys() {
      // Soft keys change only when play is allowed and a tab is selected.
      if (MainGameView.canPlay() && this.selectedEntry != null) {
         MenuItem2 rightKey = null;
         if (this.selectedEntry.inputField != null) {
            if (!MainGameView.isTablet) {
               // On phones the left key opens the input field's menu. Tablets keep their own
               // button.
               this.buttonA = this.selectedEntry.inputField.menu;
            }

            this.selectedEntry.inputField.setEditing(true);
            rightKey = this.deleteCommand;
         } else {
            // A tab without an input field gets no left or right soft key.
            this.buttonA = null;
         }

         this.buttonB = rightKey;
      }
   }

   public void createScrollBar() {
      // The range uses the same formula as addMessage: one half-width slot per tab plus one, minus
      // the visible width.
      this.tabScroll = new Fighter(
         this.x,
         this.y,
         this.listWidth,
         this.rowHeight + this.padding * 2,
         0,
         0,
         (this.entries.size() + 1) * this.itemWidth / 2 - this.listWidth,
         true
      );
   }

   /** The same as updateScroll; ChatDetail calls it when the selected tab gains lines. */
   public void updateScrollBar(int lineDelta, byte mode) {
      // Passes its arguments to updateScroll unchanged.
      this.updateScroll(lineDelta, mode);
   }

   public void updateScroll(int lineDelta, byte mode) {
      int fullHeight = this.contentHeight;
      // The visible message height excludes the input field when the tab has one.
      int viewHeight = this.contentHeight;
      if (this.selectedEntry.inputField != null) {
         viewHeight -= this.selectedEntry.inputField.height;
      }

      if (this.selectedEntry != null) {
         // Mode 1 is used when lines are added. Mode 0 resets to the bottom. Any other mode leaves
         // the scroll alone.
         if (mode == 1) {
            int previousOffset = this.messageScroll.health;
            // 0: stick to the bottom, 1: keep the offset, 2: move by the added lines
            byte scrollMode;
            // With maxHealth 300 and fullHeight 155: offset 100 is below 145 and is kept; offset
            // 200 moves by the added lines; offset 0 or 300 jumps to the bottom.
            if (this.messageScroll.health == 0) {
               scrollMode = 0;
            } else if (this.messageScroll.health == this.messageScroll.maxHealth) {
               scrollMode = 0;
            } else if (this.messageScroll.health < this.messageScroll.maxHealth - fullHeight) {
               scrollMode = 1;
            } else {
               scrollMode = 2;
            }

            if (this.messageScroll == null) {
               this.messageScroll = new Fighter(
                  this.listX,
                  this.listY,
                  this.listWidth,
                  viewHeight,
                  0,
                  0,
                  this.selectedEntry.entries.size() * MainGameView.lineHeight - viewHeight,
                  true
               );
            } else {
               // Scroll range is the lines' total height minus the view. 20 lines at 12 px in a
               // 130 px view gives 110, and a short chat clamps to 0.
               this.messageScroll.maxHealth = this.selectedEntry.entries.size() * MainGameView.lineHeight - viewHeight;
               if (this.messageScroll.maxHealth < 0) {
                  this.messageScroll.maxHealth = 0;
               }
            }

            if (scrollMode == 0) {
               this.messageScroll.setHealthCapped(this.messageScroll.maxHealth);
            } else if (scrollMode == 1) {
               this.messageScroll.setHealthCapped(previousOffset);
               // Setting the displayed offset too stops the view from animating back.
               this.messageScroll.displayHealth = previousOffset;
            } else {
               // Moving by lineDelta lines keeps the same text in view after lines are added.
               this.messageScroll.setHealthCapped(previousOffset + lineDelta * MainGameView.lineHeight);
            }
         } else if (mode == 0) {
            this.messageScroll = new Fighter(this.listX, this.listY, this.listWidth, viewHeight, 0, 0, this.selectedEntry.entries.size() * MainGameView.lineHeight - viewHeight, true);
            this.messageScroll.setHealthCapped(this.messageScroll.maxHealth);
            // Target and displayed offset both start at the bottom, so the newest lines appear at
            // once.
            this.messageScroll.displayHealth = this.messageScroll.maxHealth;
         }
      }
   }

   @Override
   public void paintOverlay(Graphics g) {
      if (this.parentWindow != null) {
         // The parent is painted first, underneath this window.
         this.parentWindow.paintOverlay(g);
      }

      MainGameView.resetClip(g);
      MenuPanel.drawPanelFrame(g, this.x, this.y, this.width, this.height);
      GameUi.drawBadge(
         g, this.listX - this.padding, this.listY - this.padding, this.listWidth + this.padding * 2, this.contentHeight + this.padding * 2, (byte)0, 4
      );
      // Tabs are clipped to the strip and shifted left by the horizontal scroll.
      g.setClipRect(this.x + this.rowHeight / 2, this.y, this.width - this.rowHeight, this.rowHeight + this.padding * 2);
      g.saveCanvas();
      g.clipRect(this.x + this.rowHeight / 2, this.y, this.width - this.rowHeight, this.rowHeight + this.padding * 2);
      g.translate(-this.tabScroll.displayHealth, 0);
      int tabX = this.listX;

      // tabs left of the selected one
      for (int i = 0; i < this.selectedIndex && i < this.entries.size(); i++) {
         ChatDetail entry = (ChatDetail)this.entries.get(i);
         byte badgeStyle = 2;
         // The badge alternates style every 4 frames, and delayTicks offsets each tab's phase.
         if (entry.hasNewMessage && (entry.delayTicks + MainGameView.frameCounter) % 8 < 4) {
            badgeStyle = 1;
         }

         GameUi.drawBadge(g, tabX, this.y + this.rowHeight / 10 + this.padding / 2, this.itemWidth / 2, this.rowHeight / 5 * 4, (byte)1, badgeStyle);
         Font.defaultFont.drawText(g, entry.shortName, tabX + 2, this.y + this.rowHeight / 10 + this.padding / 2 + 2, 0);
         tabX += this.itemWidth / 2;
      }

      int iconOffset = 0;

      // tabs right of the selected one
      for (int i = this.entries.size() - 1; i > this.selectedIndex && i < this.entries.size() && i >= 0; i--) {
         ChatDetail entry = (ChatDetail)this.entries.get(i);
         byte badgeStyle = 2;
         if (entry.hasNewMessage && (entry.delayTicks + MainGameView.frameCounter) % 8 < 4) {
            badgeStyle = 1;
         }

         GameUi.drawBadge(
            g,
            this.listX + this.itemWidth / 2 + this.itemWidth / 2 * i,
            this.y + this.rowHeight / 10 + this.padding / 2,
            this.itemWidth / 2 + 1,
            this.rowHeight / 5 * 4,
            (byte)1,
            badgeStyle
         );
         Font.defaultFont
            .drawText(
               g,
               entry.shortName,
               this.listX + this.itemWidth / 2 + this.itemWidth / 2 * i + 4,
               this.y + this.rowHeight / 10 + this.padding / 2 + 2,
               0
            );
      }

      if (this.selectedEntry != null) {
         // The selected tab is drawn last, at full width, on top of its neighbours.
         GameUi.drawBadge(
            g,
            this.listX + this.itemWidth / 2 * this.selectedIndex,
            this.y + this.rowHeight / 10 + this.padding / 2,
            this.itemWidth,
            this.rowHeight / 5 * 4,
            (byte)1,
            4
         );
         if (this.selectedIndex == 0 && !MainGameView.isSpecialServer()) {
            int iconIndex = MainGameView.iconLevel;
            // Icon levels from 3 up skip one frame of the sheet, so level 3 draws frame 4. A
            // display mode other than 0 always draws frame 3.
            if (iconIndex >= 3) {
               iconIndex++;
            }

            GameUi.iconSheet
               .drawStrip(
                  MainGameView.displayMode == 0 ? iconIndex : 3,
                  this.listX + this.itemWidth / 2 * this.selectedIndex + 9,
                  this.y + this.rowHeight / 10 + this.padding / 2 + 2 + 5,
                  0,
                  3,
                  g
               );
            // The name moves 9 px right to clear the icon.
            iconOffset = 9;
         }

         Font.fontRight
            .drawText(
               g,
               this.selectedEntry.truncatedName,
               this.listX + this.itemWidth / 2 * this.selectedIndex + this.itemWidth / 2 + iconOffset,
               this.y + this.rowHeight / 10 + this.padding / 2 + 2,
               2
            );
         // Origin and clip are reset so the input field draws unscrolled.
         Graphics.resetOrigin(g);
         g.restoreCanvas();
         MainGameView.resetClip(g);
         if (this.selectedEntry.inputField != null) {
            this.selectedEntry.inputField.paint(g);
         }

         // Clip height is contentHeight minus the field height plus 2, or contentHeight plus
         // padding plus 2 when there is no field.
         g.setClipRect(
            this.listX - this.padding,
            this.listY - this.padding,
            this.listWidth + this.padding * 2,
            this.contentHeight
               - (
                  this.selectedEntry.inputField != null ? this.selectedEntry.inputField.height : -this.padding
               )
               + 2
         );
         g.saveCanvas();
         g.clipRect(
            this.listX - this.padding,
            this.listY - this.padding,
            this.listWidth + this.padding * 2,
            this.contentHeight
               - (
                  this.selectedEntry.inputField != null ? this.selectedEntry.inputField.height : -this.padding
               )
               + 2
         );
         g.translate(0, -this.messageScroll.displayHealth);
         this.firstLine = this.messageScroll.displayHealth / MainGameView.lineHeight - 2;
         if (this.firstLine < 0) {
            this.firstLine = 0;
         }

         this.lastLine = this.firstLine + this.visibleRows;

         for (int line = this.firstLine; line <= this.lastLine; line++) {
            // Indices past the end are skipped. The font is chosen by each line's kind.
            if (line < this.selectedEntry.entries.size() && line >= 0) {
               ArchiveItem item = (ArchiveItem)this.selectedEntry.entries.get(line);
               GameUi.fontForIndex(item.kind).drawText(g, item.title, this.listX, this.listY + MainGameView.lineHeight * line, 0);
            }
         }

         Graphics.resetOrigin(g);
         g.restoreCanvas();
      }

      super.paintOverlay(g);
      // The scroll background is drawn only when the chat is taller than its view.
      if (this.selectedEntry != null && this.messageScroll.maxHealth > 0) {
         this.selectedEntry.background.draw(g);
      }
   }

   public void refresh() {
      // Calls the base class key handler directly, not this class's override.
      super.handleKeyLeft();
   }
}
