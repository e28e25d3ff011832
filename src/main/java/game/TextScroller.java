/*
 * Types wrapped text out like a typewriter. init wraps the text to a capped width and rewinds to
 * the start, advance reveals two characters per call, and draw shows every finished line plus the
 * typed part of the current one, centred or left-aligned. nextLine either finishes the text at
 * once or, when already finished, rewinds it and returns true.
 */
package game;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.game.MainGameView;

public class TextScroller {
   public String[] lines;
   Font font;
   public int startY;
   public int baseY;
   public int startX;
   public int width;
   public int color;
   public int lineSpacing;
   public int charIndex;
   public int lineIndex;
   public boolean active = false;
   public boolean nextLine() {
      // While text is still typing, all lines are shown at once and false is returned; only a
      // second call on finished text rewinds and returns true.
      if (this.lineIndex < this.lines.length) {
         this.lineIndex = this.lines.length;
         this.charIndex = 0;
         return false;
      } else {
         this.charIndex = 0;
         this.lineIndex = 0;
         return true;
      }
   }

   public void draw(Graphics g, int align) {
      int y = this.startY;
      int i;
      // Align 2 centres each line on startX + width / 2, any other value draws from startX; lines
      // are spaced by MainGameView.lineHeight, not lineSpacing.
      if (align == 2) {
         for (i = 0; i < this.lineIndex; ++i) {
            this.font.drawText(g, this.lines[i], this.startX + this.width / 2, y + i * MainGameView.lineHeight, 2);
         }

         // the line being typed is drawn only up to the current character
         if (this.lineIndex < this.lines.length) {
            this.font.drawText(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.startX + this.width / 2, y + this.lineIndex * MainGameView.lineHeight, 2);
         }
      } else {
         for (i = 0; i < this.lineIndex; ++i) {
            this.font.drawText(g, this.lines[i], this.startX, y + i * MainGameView.lineHeight, 0);
         }

         if (this.lineIndex < this.lines.length) {
            this.font.drawText(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.startX, y + this.lineIndex * MainGameView.lineHeight, 0);
         }
      }

   }

   public void init(String text, int color, int baseY, int startY, int maxWidth, Font font) {
      this.font = font;
      this.color = color;
      this.baseY = baseY;
      this.startY = startY;
      this.lineSpacing = 0;
      this.width = maxWidth;
      // Caps the width to 10 pixels under the screen; screenWidth 240 with maxWidth 300 gives 230.
      this.width = maxWidth > GameView.screenWidth - 10 ? GameView.screenWidth - 10 : maxWidth;
      this.lines = font.wrapText(text, this.width);
      this.startX = this.baseY;
      this.active = true;
      this.charIndex = 0;
      this.lineIndex = 0;
   }

   public void advance() {
      // For a 5-character line the index goes 2, 4, 6; the third call passes the length and moves
      // on, and the finished line is then drawn whole.
      if (this.active && this.lineIndex < this.lines.length && (this.charIndex += 2) >= this.lines[this.lineIndex].length()) {
         this.charIndex = 0;
         ++this.lineIndex;
      }

   }
}
