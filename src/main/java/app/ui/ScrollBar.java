/*
 * Draws a thin vertical track outline with a thumb that marks progress. setBounds sets the
 * geometry and travel, setProgress maps a value onto the track, and draw paints both. rowHeight is
 * static, so every bar shares the thumb size.
 */
package app.ui;

import app.core.Graphics;
import game.GameMath;

public class ScrollBar {
	int left;
	int top;
	int height;
	int color;
	public static int rowHeight = 24;
	public static int defaultRowHeight = 24;
	int thumbPos;
	int travel;
	int shift = 0;
	
	public void draw(Graphics g) {
		g.setColor(this.color);
		g.fillRect(this.left - 2, this.top - 1, 3, 1);
		g.fillRect(this.left - 3, this.top, 1, this.height - 1);
		g.fillRect(this.left + 1, this.top, 1, this.height - 1);
		g.fillRect(this.left - 2, this.top + this.height - 1, 3, 1);
		
		if (this.shift <= 0) {
			g.fillRect(this.left - 2, this.top + this.thumbPos, 3, rowHeight - GameMath.abs(this.shift));
		} else {
			g.fillRect(this.left - 2, this.top + this.thumbPos + GameMath.abs(this.shift), 3, rowHeight - GameMath.abs(this.shift));
		}
	}
	
	public void setBounds(int x, int y, int h, int col) {
		this.left = x;
		this.top = y;
		this.height = h;
		this.color = col;
		rowHeight = defaultRowHeight;
		this.travel = this.height - rowHeight;
	}
	
	/**
	 * A max of zero or below leaves the thumb where it was, which avoids dividing by zero.
	 */
	public void setProgress(int val, int max) {
		if (max <= 0)
			return;
		
		// Height 124 gives travel 100, so val 50 of max 200 puts the thumb at 25. Val 290 gives
		// 145, past the end: shift becomes 45 / 18 = 2 and the thumb is pinned at 100, drawn 22
		// tall and moved down 2. Negative values shrink it at the top instead.
		this.thumbPos = val * this.travel / max;
		
		if (this.thumbPos >= 0 && this.thumbPos <= this.travel) {
			this.shift = 0;
		} else {
			if (this.thumbPos > this.travel) {
				this.shift = (this.thumbPos - this.travel) / 18;
				this.thumbPos = this.travel;
			}
			
			if (this.thumbPos < 0) {
				this.shift = this.thumbPos / 18;
				this.thumbPos = 0;
			}
			
			this.clampShift();
		}
	}
	
	public void clampShift() {
		// Limits the shrink to 12 pixels, which leaves a thumb at least 12 tall at the default row
		// height.
		if (this.shift > 12 || this.shift < -12) {
			this.shift = this.shift > 12 ? 12 : -12;
		}
	}
}
