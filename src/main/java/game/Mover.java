package game;

import game.entity.Player;

// Integer position that steps toward a target with capped velocity.
public class Mover {
   public int x;
   public int y;
   public int targetX;
   public int targetY;
   public int velX;
   public int velY;
   public int threshold;
   public int elapsed;
   public int frames;
   public int dx;
   public int dy;
   public int hitCount;
   public int extra;
   public int pauseFrames;
   public byte flag;
   public boolean done = false;
   public int width;
   public Player target = null;

   public Mover() {
   }

   public Mover(int x, int y) {
      this.x = x;
      this.y = y;
   }

   // Advances velX/velY toward the target; returns true and zeroes velocity when within the threshold of the target, otherwise moves by the velocity.
   public boolean moveToward() {
      // Each call changes velocity by 1, capped at ±4. When x equals targetX the velocity still
      // decreases.
      if (this.x < this.targetX) {
         if (this.velX < 4) {
            this.velX++;
         }
      } else if (this.velX > -4) {
         this.velX--;
      }

      if (this.y < this.targetY) {
         if (this.velY < 4) {
            this.velY++;
         }
      } else if (this.velY > -4) {
         this.velY--;
      }

      // Checked before moving and with strict <, so a threshold of 0 never reports arrival. The
      // arriving call leaves x and y unchanged.
      if (GameMath.abs(this.targetX - this.x) < this.threshold && GameMath.abs(this.targetY - this.y) < this.threshold) {
         this.velY = 0;
         this.velX = 0;
         return true;
      } else {
         this.x += this.velX;
         this.y += this.velY;
         return false;
      }
   }

   /**
    * Moves by the current velocity without steering and counts the frame.
    */
   public void advance() {
      ++this.frames;
      this.x += this.velX;
      this.y += this.velY;
   }
}
