/*
 * Represents an inventory entry built from fixed attributes. It derives a display name, with a
 * level suffix when level is positive, and a type label from typeFlagA. It also decides which
 * command buttons each shop tab, option list and upgrade screen offers for it. Menu builders
 * return fresh lists, except getExtraMenu, which returns null when the item offers no extra
 * actions.
 */
package game.entity;

import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.CommandMenu;
import app.ui.MenuItem2;
import app.ui.ShopTab2;
import game.GameStrings;
import game.ProgressTracker;
import ui2.ScreenUpgrade;

public class MonsterTemplate extends MainItem {

   public MonsterTemplate(byte type, byte subId, String name, byte typeFlag, byte itemId, short count, int rowCount, short baseAttack, byte category) {
      this.type = type;
      this.subId = (short)subId;
      this.name = name;
      this.typeFlagA = typeFlag;
      this.itemId = (short)itemId;
      this.count = count;
      this.rowCount = rowCount;
      this.baseAttack = baseAttack;
      this.category = category;
      this.quality = 1;
      // level is not assigned in this constructor, so the " +level" suffix appears only if the
      // inherited field is already positive.
      if (this.level > 0) {
         this.displayName = name + " +" + this.level;
      } else {
         this.displayName = name;
      }

   }

   public MonsterTemplate(byte subId, String name, byte typeFlag, byte itemId, int rowCount, short baseAttack, byte category) {
      this.subId = (short)subId;
      this.name = name;
      this.typeFlagA = typeFlag;
      this.itemId = (short)itemId;
      this.rowCount = rowCount;
      this.baseAttack = baseAttack;
      this.category = category;
      if (this.level > 0) {
         this.displayName = name + " +" + this.level;
      } else {
         this.displayName = name;
      }

      this.updateLabel();
   }

   public void draw(Graphics g, int x, int y, int anchor) {
      super.draw(g, x, y, anchor);
      this.drawCountLine(g, x, y, anchor);
   }

   /**
    * Matches subId against the shared skillTierB array; a null array means no item is listed.
    */
   public boolean isInSpecialList() {
      if (skillTierB != null) {
         for(int n = 0; n < skillTierB.length; ++n) {
            if (this.subId == skillTierB[n]) {
               return true;
            }
         }
      }

      return false;
   }

   public void updateLabel() {
      String label;
      // Flags outside the typeNames table fall back to the unknown name instead of indexing out of
      // bounds.
      if (this.typeFlagA >= 0 && this.typeFlagA < GameStrings.typeNames.length) {
         label = GameStrings.typeNames[this.typeFlagA];
      } else {
         label = GameStrings.unknownName;
      }

      this.lastText = label;
   }

   public NamedList getOptions() {
      NamedList v = new NamedList();
      v.add(CommandMenu.cmdUnequip);
      v.add(CommandMenu.cmdUpgrade);
      return v;
   }

   /**
    * Tabs 0 and 1 give a single navigation button, and tab 2 adds the upgrade button before the
    * left arrow. Tab 5 offers the sub-tab button only for subId 4, 10 or a listed item. Every
    * other tab gets an empty list.
    */
   public NamedList getMenu(byte tab) {
      NamedList v = new NamedList();
      MenuItem2 command;
      switch (tab) {
         case 0:
            command = ShopTab2.rightArrowButton;
            break;
         case 1:
            command = ShopTab2.secondaryButton;
            break;
         case 2:
            v.add(MainGameView.shopTab.upgradeButton);
            command = ShopTab2.leftArrowButton;
            break;
         case 5:
            if (this.subId != 4 && this.subId != 10 && !this.isInSpecialList()) {
               return v;
            }

            command = MainGameView.shopTab.subTabButton;
            break;
         default:
            return v;
      }

      v.add(command);
      return v;
   }

   public NamedList getSubMenu(byte tab) {
      NamedList v = new NamedList();
      v.add(ShopTab2.useButton);
      return v;
   }

   public NamedList getExtraMenu() {
      // Extra actions are offered only for empty items or for flags 3 and 7; others get null.
      // Without an upgrade screen the list comes back empty.
      if (!this.isEmpty() && this.typeFlagA != 3 && this.typeFlagA != 7) {
         return null;
      }

      NamedList v = new NamedList();
      if (ScreenUpgrade.instance != null) {
         v.add(ScreenUpgrade.instance.actionButton);
      }

      return v;
   }

   public ProgressTracker getIcon() {
      return ImageCache.load(this.itemId, ImageCache.defaultPack, (short)6500);
   }

   public boolean isEmpty() {
      return this.typeFlagA == 2 || this.typeFlagA == 4;
   }
}
