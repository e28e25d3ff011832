/*
 * Holds a 2D position that jumps through setBounds, setPosition or setCenter, or eases toward a
 * target set by setTarget, one move per step call; the jump methods also set the target to the new
 * position so step leaves it still.
 */
package game;

public class ValueSlider {
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;
    int speedX;
    int speedY;
    int fracX;
    int fracY;
    // Eases toward the target by an eighth of the remaining distance, carrying the 4-bit remainder.
    public void step() {
        if (this.posX != this.targetX) {
            // Twice the distance in sixteenths is one eighth per step: from 0 toward 100 the first
            // step moves 12 and carries 8, the next moves 11.
            this.speedX = (this.targetX - this.posX) << 1;
            int sumX = this.fracX + this.speedX;
            this.posX += sumX >> 4;
            // The carried remainder lets a 1-unit gap close too: it gains 2 sixteenths a step
            // until a whole unit moves after 8 steps.
            this.fracX = sumX & 0xf;
            if (this.posX < 0) {
                this.posX = 0;
            }
            if (this.posX > this.maxX) {
                this.posX = this.maxX;
            }
        }
        if (this.posY != this.targetY) {
            this.speedY = (this.targetY - this.posY) << 1;
            int sumY = this.fracY + this.speedY;
            this.posY += sumY >> 4;
            this.fracY = sumY & 0xf;
            // Y is capped only at maxY here, so a position below 0 allowed by setPosition stays
            // reachable.
            if (this.posY > this.maxY) {
                this.posY = this.maxY;
            }
        }
    }
     public void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }
    
      public void setBounds(int maxX, int maxY, int curX, int curY) {
        this.maxX = maxX;
        this.maxY = maxY;
        if (maxY < 0) {
            this.maxY = 0;
        }
        if (maxX < 0) {
            this.maxX = 0;
        }
        // Compared with the maxX argument, so a negative bound first pulls curX negative and the
        // next test raises it to 0.
        curX = (curX > maxX ? maxX : curX);
        if (curX < 0) {
            curX = 0;
        }
        curY = (curY > maxY ? maxY : curY);
        if (curY < 0) {
            curY = 0;
        }
        this.posX = curX;
        this.posY = curY;
        this.targetX = curX;
        this.targetY = curY;
    }
    /** The view mode screens set on the camera (3 while a room panel is open over the map). */
    public byte mode;

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setViewMode(byte mode) {
        setMode(mode);
    }

    /** Jumps so that the point (a map position) is in the middle of the screen. */
    public void setCenter(short x, short y) {
        setPosition(x - app.core.GameView.screenWidth / 2, y - app.core.GameView.screenHeight / 2, true);
    }

    public void setPosition(int x, int y, boolean clampZero) {
        if (x < 0) {
            x = 0;
        }
        if (x > this.maxX) {
            x = this.maxX;
        }
        if (clampZero) {
            if (y < 0) {
                y = 0;
            }
        } else if (y < -50) {
            y = -50;
        }
        if (y > this.maxY) {
            y = this.maxY;
        }
        this.posX = x;
        this.posY = y;
        this.targetX = x;
        this.targetY = y;
    }
}
