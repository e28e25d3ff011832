package game;

// A small hop: at rest it occasionally gets a negative kick, then the velocity grows each step until the offset passes zero and it settles.
public class Wobble {
   public int phase;
   public boolean moving = false;
   public int velocity;

   // Advances the wobble by one step: picks a random kick when at rest, then updates the offset.
   public void tick() {
      if (this.phase == 0) {
         if (GameMath.randomBelow(50) == 0) {
            this.velocity = -GameMath.randomInRange(2, 4);
            this.moving = true;
         }
      } else if (this.phase > 0) {
         this.moving = false;
         this.velocity = 0;
         this.phase = 0;
      }

      // At rest phase stays 0 until a kick. For example, a kick of -2 gives phase -2, -3, -3, -2,
      // 0, then 3 because moving is still set, and the next tick resets it to 0.
      if (this.moving || this.phase != 0) {
         this.phase += this.velocity;
      }

      this.velocity++;
   }
}
