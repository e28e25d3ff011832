/*
 * Draws numbers and small animated icons from digit sprite sheets that are created on first use.
 * Each draw method looks up its SpriteFrame by sheet number; if the sheet isn't loaded yet, the
 * call loads it and draws nothing. Sheets 16 and 23 are created together, and sheets 20 and 25
 * share bonusDigits. Digits go from the lowest place leftwards, starting at an offset computed
 * from the digit count.
 */
package game;

import app.core.GameImage;
import app.core.Graphics;
import app.game.MainGameView;

public class StatusIcons {
   public static SpriteFrame plainDigits;
   public static SpriteFrame bigDigits;
   public static SpriteFrame wideDigits;
   public static SpriteFrame slashDigits;
   public static SpriteFrame levelDigits;
   public static SpriteFrame mediumDigits;
   public static SpriteFrame numberDigits;
   public static SpriteFrame smallDigits;
   public static SpriteFrame bonusDigits;
   public static SpriteFrame altDigits;
   public static SpriteFrame goldDigits;
   public static SpriteFrame timeDigits;
   public static SpriteFrame countDigits;

   // Returns the number of decimal digits needed to represent the given long value.
   public static byte digitCount(long n) {
      // Zero and every negative value give 1; 10^10 and above give 11.
      if (n < 10L) {
         return 1;
      }
      if (n < 100L) {
         return 2;
      }
      if (n < 1000L) {
         return 3;
      }
      if (n < 10000L) {
         return 4;
      }
      if (n < 100000L) {
         return 5;
      }
      if (n < 1000000L) {
         return 6;
      }
      if (n < 10000000L) {
         return 7;
      }
      if (n < 100000000L) {
         return 8;
      }
      if (n < 1000000000L) {
         return 9;
      }
      return (byte) (n < 10000000000L ? 10 : 11);
   }

   // Maps a sheet index (13–25) to its already-loaded SpriteFrame, or null if not yet loaded.
   private static SpriteFrame getDigitSheet(int sheet) {
      if (sheet == 13) return plainDigits;
      if (sheet == 14) return bigDigits;
      if (sheet == 15) return wideDigits;
      if (sheet == 19) return smallDigits;
      if (sheet == 20) return bonusDigits;
      if (sheet == 22) return goldDigits;
      if (sheet == 21) return altDigits;
      if (sheet == 16) return mediumDigits;
      if (sheet == 23) return timeDigits;
      if (sheet == 18) return numberDigits;
      // Sheet 25 shares bonusDigits with sheet 20, so its digits can draw once either sheet has
      // loaded. Its icon sheet, countDigits, is checked separately in drawNumber.
      if (sheet == 25) return bonusDigits;
      return null;
   }

   // Loads the sprite sheet image(s) for the given sheet index into the matching SpriteFrame field.
   private static void loadSheet(int sheet) {
      if (sheet == 13) {
         plainDigits = new SpriteFrame(237, 12, 12, 5);
      } else if (sheet == 14) {
         bigDigits = new SpriteFrame(235, 12, 12, 5);
      } else if (sheet == 15) {
         wideDigits = new SpriteFrame(236, 12, 12, 5);
      } else if (sheet == 17) {
         levelDigits = new SpriteFrame(232, 47, 14);
      } else if (sheet == 19) {
         smallDigits = new SpriteFrame(234, 12, 12, 5);
      } else if (sheet == 20) {
         bonusDigits = new SpriteFrame(228, 12, 12, 5);
      } else if (sheet == 22) {
         goldDigits = new SpriteFrame(229, 12, 12, 5);
      } else if (sheet == 21) {
         altDigits = new SpriteFrame(230, 12, 12, 5);
      } else if (sheet == 16 || sheet == 23) {
         timeDigits = new SpriteFrame(390, 22, 22, 5);
         mediumDigits = new SpriteFrame(231, 16, 16, 5);
         slashDigits = new SpriteFrame(233, 32, 14);
      } else if (sheet == 18) {
         numberDigits = new SpriteFrame(GameImage.loadImage("/interface/numwanted.png"), 7, 11, 5);
      } else if (sheet == 25) {
         bonusDigits = new SpriteFrame(228, 12, 12, 5);
         countDigits = new SpriteFrame(399, 61, 16);
      }
   }

   // Draws the integer value at (x, y) with the given digit sheet, right to left, with a minus sign for
   // negatives and, for sheets 16 and 25, an animated icon to its left.
   public static void drawNumber(Graphics canvas, int value, int x, int y, int sheet) {
      SpriteFrame sprites = StatusIcons.getDigitSheet(sheet);
      if (sprites == null) {
         StatusIcons.loadSheet(sheet);
         return;
      }

      int abs = GameMath.abs(value);
      byte digits = StatusIcons.digitCount(abs);
      int startX = 0;
      int spacing = 8;

      if (sheet == 16 || sheet == 25) {
         startX = 16;
         spacing = 12;
      } else if (sheet == 23) {
         spacing = 15;
      }

      // Half the spacing per extra digit puts the middle of the digits at x + startX. For sheet 13
      // and value 123, col is 8, so 3, 2 and 1 land at x+8, x and x-8. A negative value shifts
      // them 5 to the right.
      int col = startX + (digits - 1) * (spacing / 2);
      if (value < 0) {
         col += 5;
      }

      long remainder = abs;
      long divisor = 10L;

      for (int i = 0; i < digits; i++) {
         // Picks the digit at the current place. For 123: divisor 10 gives 3, divisor 100 gives 23
         // / 10 = 2, and divisor 1000 gives 123 / 100 = 1.
         byte digit = (byte) (remainder % divisor / (divisor / 10));
         divisor *= 10;
         sprites.drawGrid(digit, x + col, y, 0, 3, canvas);
         col -= spacing;
         // Sheet 23 adds a 2-pixel gap after every third digit.
         if (sheet == 23 && i % 3 == 2) {
            col -= 2;
         }
      }

      if (value < 0) {
         // Here col is one spacing left of the leftmost digit; for negatives, frame 11 is drawn 2
         // pixels further left.
         sprites.drawGrid(11, x + col - 2, y, 0, 3, canvas);
      }

      if (sheet == 16) {
         col -= 10;
         // A missing icon sheet is loaded and only the icon is skipped, since the digits are
         // already drawn. The icon frame steps every 3 ticks of frameCounter and wraps at the
         // strip's frame count.
         if (StatusIcons.slashDigits == null) {
            StatusIcons.loadSheet(sheet);
            return;
         }
         StatusIcons.slashDigits.drawStrip((MainGameView.frameCounter / 3) % StatusIcons.slashDigits.frameCount, x + col, y, 0, 3, canvas);
      } else if (sheet == 25) {
         // Sheet 25's icon sits 28 pixels to the left and steps every 4 ticks.
         col -= 28;
         if (StatusIcons.countDigits == null) {
            StatusIcons.loadSheet(sheet);
            return;
         }
         StatusIcons.countDigits.drawStrip((MainGameView.frameCounter / 4) % StatusIcons.countDigits.frameCount, x + col, y, 0, 3, canvas);
      }
   }

   // Draws the value times 100 at (x, y) with sheet 18 and a separator every three digits.
   public static void drawMoney(Graphics canvas, int raw, int x, int y) {
      SpriteFrame sprites = StatusIcons.getDigitSheet(18);
      if (sprites == null) {
         StatusIcons.loadSheet(18);
         return;
      }

      // Multiplying as a long keeps the product from overflowing int; for example, raw 25 becomes
      // 2500.
      long amount = raw * 100L;
      byte digits = StatusIcons.digitCount(amount);
      // Half of the 8-pixel advance per extra digit, plus 3 per separator. For 2500 (4 digits),
      // col = 12 + 3 = 15: the digits 0, 0 and 5 go at 15, 7 and -1, the separator at -4, and 2 at
      // -12.
      int col = 0 + (digits - 1) * 4 + (digits - 1) / 3 * 3;
      long remainder = amount;
      long divisor = 10L;

      for (int i = 0; i < digits; i++) {
         int digit = (int) (remainder % divisor / (divisor / 10L));
         divisor *= 10L;
         sprites.drawGrid(digit, x + col, y, 0, 3, canvas);
         // Separator frame 10 goes only between groups of three, never before the leading digit.
         if (i % 3 == 2 && i < digits - 1) {
            col -= 3;
            sprites.drawGrid(10, x + col, y, 0, 3, canvas);
         }
         col -= 8;
      }
   }

   // Draws a plain numeric value at (x, y) with sheet 18 and a separator every three digits.
   public static void drawValue(Graphics canvas, int raw, int x, int y) {
      SpriteFrame sprites = StatusIcons.getDigitSheet(18);
      if (sprites == null) {
         StatusIcons.loadSheet(18);
         return;
      }

      long n = raw;
      byte digits = StatusIcons.digitCount(n);
      // Same layout as drawMoney, applied to the value itself without the factor of 100.
      int col = 0 + (digits - 1) * 4 + (digits - 1) / 3 * 3;
      long remainder = n;
      long divisor = 10L;

      for (int i = 0; i < digits; i++) {
         int digit = (int) (remainder % divisor / (divisor / 10L));
         divisor *= 10L;
         sprites.drawGrid(digit, x + col, y, 0, 3, canvas);
         if (i % 3 == 2 && i < digits - 1) {
            col -= 3;
            sprites.drawGrid(10, x + col, y, 0, 3, canvas);
         }
         col -= 8;
      }
   }

   // Draws frame 0 of sheet 17 at (x, y); other sheets draw nothing.
   public static void drawLevelIcon(Graphics canvas, int raw, int x, int y, int sheet) {
      if (sheet == 17) {
         SpriteFrame sprites = StatusIcons.levelDigits;
         if (sprites == null) {
            StatusIcons.loadSheet(sheet);
            return;
         }
         sprites.drawGrid(0, x, y, 0, 3, canvas);
      }
   }
}
