/*
 * Implements a touch-dragged, flingable value kept in health between 0 and maxHealth, reading
 * pointer state from MainGameView. updateSideA drags along touchX and updateSideB along touchY;
 * both lock on a press inside the origin, range and bonus area and move health and displayHealth
 * opposite to the finger. On release they either snap health to displayHealth for a tap, pull it
 * back from past an edge, or start momentum in pendingForce. stepHealth spends that momentum and
 * eases displayHealth toward health, but only while not locked.
 */
package app.ui;

import app.game.MainGameView;
import game.GameMath;

public class Fighter {
    /**
     * Set to -1 the first time a locked drag moves; release only pulls back or starts momentum
     * when it is -1.
     */
    public int lockState;
    /**
     * Dragging and stepHealth both keep this within [0, maxHealth].
     */
    public int health;
    /**
     * Lags behind health, and during a drag may overshoot outside the range; a tap copies it back
     * into health.
     */
    public int displayHealth;  // HP hiển thị
    /**
     * Frames the pointer has been held since the lock; cleared on release.
     */
    private int idleCount;
    /**
     * Coordinate where the press began; set to -1000 once a long still hold rules out a tap.
     */
    private int lastHitTick;

    public boolean locked;
    public boolean hadPower;   // whether a pending force was active when pressed
    /**
     * Momentum in hundredths of a unit per stepHealth call; a fling sets it to 1000 or -1000 and a
     * new press clears it.
     */
    private int pendingForce;
    /**
     * Four times the gap between health and displayHealth, recomputed on each easing step.
     */
    int lagDelta;
    /**
     * Low four bits carried between easing steps so that small gaps still close.
     */
    int lagRemainder;
    private int[] history = new int[3];    // recent touch positions

    /**
     * originX, originY, range and bonus are passed to isHoldInside as the area a press must land
     * in.
     */
    public int originX;
    public int originY;
    public int range;
    public int bonus;
    public int stamina;
	public int armor;
	public int maxHealth;

	public Fighter() {}

	public Fighter(int x, int y, int w, int h, int st, int ar, int hp, boolean clampHp) {
        this.originX = x;    
        this.originY = y;    
        this.range = w;      
	    this.bonus = h;
		this.stamina = st;
		this.armor = ar;
		this.maxHealth = hp;
	    // A negative maxHealth is raised to 0 only when clampHp is set.
	    if (clampHp&&maxHealth<0) maxHealth = 0;
    }
	
	// Applies the pending force to health and eases displayHealth toward health.
	public void stepHealth() {
        int a = this.pendingForce;
        // Skipped while locked, so during a drag only the finger moves the value.
        if (a != 0 && !this.locked) {
            int b = this.health + a / 100;
            this.health = b;
            if (b < 0) {
                this.health = 0;
            } else if (b > this.maxHealth) {
                this.health = this.maxHealth;
            } else {
                // Inside the range the display jumps with health; at a clamp it is left to the
                // easing below.
                this.displayHealth = b;
            }
            // Momentum loses a tenth each call and is cleared below 100, so a force of 1000 moves
            // health by 10, 9, 8, 7 and so on.
            a = a * 9 / 10;
            this.pendingForce = a;
            if (a < 100 && a > -100) {
                this.pendingForce = 0;
            }
        }
        int disp = this.displayHealth;
        if (disp != this.health && !this.locked) {
            // Easing moves a quarter of the gap per call in sixteenths: health 100 and display 60
            // give 160, so the display rises by 10 with remainder 0, while a gap of 1 adds 4 per
            // call and needs four calls to move one unit.
            this.lagDelta = (this.health - disp) << 2;
            int rem = this.lagRemainder + this.lagDelta;
            this.displayHealth = disp + (rem >> 4);
            this.lagRemainder = rem & 0xf;
            }
        }

	// Sets health clamped to [0, maxHealth].
	public void setHealthCapped(int v) {
            if (v < 0) v = 0;
                this.health = (v > this.maxHealth) ? this.maxHealth : v;
        }		


	/**
     * Handles horizontal touch dragging and release.
     */
    public void  updateSideA() {
        if (MainGameView.pointerDown) {
            if (!this.locked && MainGameView.isHoldInside(originX, originY, range, bonus)) {
                // just pressed inside the area
                for (int i = 0; i < history.length; i++) history[i] = MainGameView.touchX;
                this.lastHitTick = MainGameView.touchX;
                this.locked = true;
                this.hadPower = (this.pendingForce != 0);
                // Touching stops any running momentum.
                this.pendingForce = 0;
            } else if (this.locked) {
                // dragging
                this.idleCount++;
                // A hold of more than five frames with the finger still on the press point, while
                // no fling was stopped, can no longer count as a tap.
                if (this.idleCount > 5 && this.lastHitTick == MainGameView.touchX && !this.hadPower) {
                    this.lastHitTick = -1000;
                }
                int dx = MainGameView.touchX - this.history[0];
                if (dx != 0 && this.lockState != -1) {
                    this.lockState = -1;
                }
                // history[0] is the newest sample; older samples shift toward the end.
                for (int i = this.history.length - 1; i > 0; i--) history[i] = history[i-1];
                this.history[0] = MainGameView.touchX;

                // Health moves opposite to the finger: dragging 5 to the right lowers it by 5,
                // then it is clamped.
                this.health -= dx;
                if (this.health < 0) this.health = 0;
                if (this.health > this.maxHealth) this.health = this.maxHealth;
                // Past an edge the display moves at half speed: displayHealth at maxHealth+10 with
                // dx of -8 rises by 4.
                this.displayHealth -= (this.displayHealth < 0 || this.displayHealth > this.maxHealth) ? dx / 2 : dx;
            }
        }

        // Process release actions
        if (MainGameView.released && this.locked) {
            int dx = MainGameView.touchX - history[0];
            MainGameView.released = false;
            // This is a tap: small last-frame movement, near the press point, no fling
            // interrupted. Health jumps to the shown value, held within [0, maxHealth].
            if (GameMath.abs(dx) < 20 && GameMath.abs(MainGameView.touchX - this.lastHitTick) < 20 && !this.hadPower && MainGameView.tapped) {
                this.pendingForce = 0;
                setHealthCapped(this.displayHealth);
                this.lastHitTick = -1000;
                this.idleCount = 0;
            } else {
                // Only a drag that moved and did not stop a fling has an effect here; a still hold
                // longer than five frames just clears idleCount.
                if (this.lockState == -1 || this.idleCount <= 5) {
                    if (this.lockState == -1 && !this.hadPower) {
                        // A display past an edge sets health to that edge, and stepHealth then
                        // eases the display back.
                        if (this.displayHealth < 0) {
                            this.health = 0;
                        } else if (this.displayHealth > this.maxHealth) {
                            this.health = this.maxHealth;
                        } else {
                            // The sum telescopes to touchX minus history[2]; more than 10 units
                            // either way starts momentum signed like the drag, so a finger moving
                            // right gives -1000, and anything smaller gives 0.
                            int sum = (MainGameView.touchX - history[0]) + (history[0] - history[1]) + (history[1] - history[2]);
                            int dir = (sum > 10) ? -10 : ((sum < -10) ? 10 : 0);
                            this.pendingForce = dir * 100;
                        }
                    }
                } else {
                    this.idleCount = 0;
                }
            }
            // Unlocking lets stepHealth resume.
            this.locked = false;
            this.idleCount = 0;
            MainGameView.released = false;
        }
    }

    /**
     * Handles vertical touch dragging and release.
     */
    public void  updateSideB() {
        if (MainGameView.pointerDown) {
            if (!this.locked && MainGameView.isHoldInside(originX, originY, range, bonus)) {
                // Mirrors updateSideA on touchY; dx here holds the vertical movement.
                for (int i = 0; i < history.length; i++) history[i] = MainGameView.touchY;
                this.lastHitTick = MainGameView.touchY;
                this.locked = true;
                this.hadPower = (this.pendingForce != 0);
                this.pendingForce = 0;
            } else if (this.locked) {
                this.idleCount++;
                if (this.idleCount > 5 && this.lastHitTick == MainGameView.touchY && !this.hadPower) {
                    this.lastHitTick = -1000;
                }
                int dx = MainGameView.touchY - history[0];
                if (dx != 0 && this.lockState != -1) {
                    this.lockState = -1;
                }
                for (int i = this.history.length - 1; i > 0; i--) history[i] = history[i-1];
                this.history[0] = MainGameView.touchY;

                this.health -= dx;
                if (this.health < 0) this.health = 0;
                if (this.health > this.maxHealth) this.health = this.maxHealth;
                this.displayHealth -= (this.displayHealth < 0 || this.displayHealth > this.maxHealth) ? dx / 2 : dx;
            }
        }

        if (MainGameView.released && this.locked) {
            int dx = MainGameView.touchY - history[0];
            MainGameView.released = false;
            if (GameMath.abs(dx) < 20 && GameMath.abs(MainGameView.touchY - lastHitTick) < 20 && !this.hadPower && MainGameView.tapped) {
                this.pendingForce = 0;
                setHealthCapped(this.displayHealth);
                this.lastHitTick = -1000;
                this.idleCount = 0;
            } else {
                if (this.lockState == -1 || this.idleCount <= 5) {
                    if (this.lockState == -1 && !this.hadPower) {
                        if (this.displayHealth < 0) {
                            this.health = 0;
                        } else if (this.displayHealth > this.maxHealth) {
                            this.health = this.maxHealth;
                        } else {
                            // The same three-sample fling test as the horizontal case, on touchY.
                            int sum = (MainGameView.touchY - history[0]) + (history[0] - history[1]) + (history[1] - history[2]);
                            int dir = (sum > 10) ? -10 : ((sum < -10) ? 10 : 0);
                            this.pendingForce = dir * 100;
                        }
                    }
                } else {
                    this.idleCount = 0;
                }
            }
            this.locked = false;
            this.idleCount = 0;
            MainGameView.released = false;
        }
    }
}
