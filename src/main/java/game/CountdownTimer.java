/*
 * Counts seconds down against MainGameView.currentTime and draws what is left as text. setSeconds
 * stamps the start, then tickDown or updateAndCheck is called repeatedly to take off whole seconds
 * as time passes, and drawTime or drawClock renders the count through formatTime, whose separator
 * blinks on MainGameView.frameCounter.
 */
package game;

import app.game.MainGameView;
import app.core.Font;
import app.core.Graphics;

public class CountdownTimer {
    public long lastTick=0L;
    public String label="";
    public int blinkCounter=0;
      public byte style=0;
    public int spacing=0;
    /**
     * Can drop below zero when tickDown catches up several seconds at once; drawTime shows such
     * values as 00:00.
     */
    public int secondsLeft=0;
    public static String formatTime(int secondsRemaining) {
        String label = "";
        if (secondsRemaining >= 3600) {
            int totalMinutes = secondsRemaining / 60;
            label += totalMinutes / 60;
            // A colon on 20 of every 25 frames and a space on the rest, so the separator blinks.
            label += (MainGameView.frameCounter % 25 < 20 ? ":" : " ");
            totalMinutes %= 60;
            // Example: 3725 seconds is 62 minutes, shown as 1:02 with no seconds.
            label += (totalMinutes < 10 ? "0" : "") + totalMinutes;
        } else if (secondsRemaining < 60) {
            label += "00";
        } else if (secondsRemaining < 600) {
            label += "0" + (secondsRemaining / 60);
        } else {
            label += secondsRemaining / 60;
        }
        // Below an hour the seconds are appended, so 125 gives 02:05 and 45 gives 00:45.
        if (secondsRemaining < 3600) {
            secondsRemaining %= 60;
            label += ":" + (secondsRemaining < 10 ? "0" : "") + secondsRemaining;
        }
        return label;
    }
    /**
     * Returns -1 if the count had already run out before this call, 0 if this call's tick ran it
     * out, and 1 while time remains.
     */
    public int updateAndCheck() {
        if (this.secondsLeft > 0) {
            this.tickDown();
            if (this.secondsLeft > 0) {
                return 1;
            }
            return 0;
        }
        return -1;
    }
     public void drawTime(Graphics g, Font font, int x, int y, int anchor) {
        int remaining = this.secondsLeft;
        if (remaining <= 0) {
            remaining = 0;
        }
        String time = formatTime(remaining);
        
        font.drawText(g, time, x, y, anchor);
    }
    public void drawClock(Graphics g, Font font, int x, int y, int anchor) {
        int secondsRemaining = this.secondsLeft;
        String time="";
        if (secondsRemaining >= 3600) {
            int totalMinutes = secondsRemaining / 60;
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;
            time += (hours < 10 ? "0" : "") + hours;
            font.drawText(g, time, x, y, anchor);
            int width = font.getTextWidth(time);
            x += width + 1;
            if (MainGameView.frameCounter % 25 < 20) {
                font.drawText(g, ":", x, y, anchor);
            }
            x += 3;
            time = (minutes < 10 ? "0" : "") + minutes;
        } else {
            time = formatTime(secondsRemaining);
        }
        font.drawText(g, time, x, y, anchor);
    }
       public void setSeconds(int seconds) {
        this.secondsLeft = seconds;
        // Stamping lastTick here makes the first second count from this moment rather than from an
        // old value.
        this.lastTick = MainGameView.currentTime;
    }
    
     public void tickDown() {
        if (this.secondsLeft > 0) {
            long now = MainGameView.currentTime;
            // After a gap longer than 2000, all whole seconds go at once and lastTick moves by
            // exactly those seconds, keeping the leftover; e.g. 3500 past lastTick removes 3 and
            // leaves 500 toward the next second.
            if (now - this.lastTick > 2000L) {
                short elapsed = (short) ((now - this.lastTick) / 1000L);
                this.secondsLeft -= elapsed;
                this.lastTick += 1000 * elapsed;
            }
            if (now - this.lastTick > 1000L) {
                this.secondsLeft--;
                this.lastTick += 1000L;
            }
        }
    }

    /**
     * Stops the count: nothing is left and the next setSeconds starts afresh.
     */
    public void reset() {
        this.secondsLeft = 0;
        this.lastTick = 0L;
    }

    /**
     * The names other screens give setSeconds, tickDown and drawTime.
     */
    public void start(int seconds) {
        setSeconds(seconds);
    }

    public void tick() {
        tickDown();
    }

    public void advance() {
        tickDown();
    }

    public void drawRemaining(Graphics g, Font font, int x, int y, int anchor) {
        drawTime(g, font, x, y, anchor);
    }
}
