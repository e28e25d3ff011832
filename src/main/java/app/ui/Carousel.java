/*
 * Lays out a row of item frames that, when wider than a fixed travel window, slides back and
 * forth. reset decides whether sliding is needed, update moves the offset once per tick and pauses
 * at each end, and draw places the frames using that offset.
 */
package app.ui;

import app.core.Graphics;
import app.core.NamedList;

public class Carousel {
	public short width;
	public NamedList frames = new NamedList();
	public boolean scrolling = false;
	public byte kind;
	public int position;
	int tickCount;
	boolean reverse = false;
	int step = 1;
	public int offset;
	int maxOffset = 0;
	int pauseUntil;
	int itemSize = 29;
	int travelLength = 93;
	int pauseTicks = 20;
	boolean paused = false;
	public int count;
	
	public Carousel(int count, byte kind, short width) {
		this.count = count;
		this.kind = kind;
		this.width = width;
		this.reset();
	}
	
	void reset() {
		// Each item takes itemSize plus a 3-pixel gap, less the gap after the last one. With
		// itemSize 29 and width 4 that is 125, over the 93 travel length, so maxOffset becomes 32.
		// Width 3 gives exactly 93, so it does not scroll.
		int totalWidth = (this.itemSize + 3) * this.width - 3;
		this.position = 0;
		this.tickCount = 0;
		this.reverse = false;
		
		if (totalWidth > this.travelLength) {
			this.maxOffset = totalWidth - this.travelLength;
			this.scrolling = true;
		} else {
			this.scrolling = false;
		}
	}
	
	public void draw(Graphics g, int x, int y) {
		int i;
		if (this.scrolling && this.width > 3) {
			for (i = 0; i < this.width; ++i) {
				MenuItem item = (MenuItem) this.frames.get(i);
				item.draw(g, x - this.position + (this.itemSize + 3) * i + this.itemSize / 2, y + this.itemSize / 2, this.itemSize);
			}
		} else {
			for (i = 0; i < 3; ++i) {
				MenuItem item = (MenuItem) this.frames.get(i);
				if (item != null) {
					item.draw(g, x + (this.itemSize + 3) * i + this.itemSize / 2, y + this.itemSize / 2, this.itemSize);
				}
			}
		}
	}
	
	public void update() {
		if (this.scrolling) {
			++this.tickCount;
			
			if (this.paused) {
				if (this.tickCount <= this.pauseUntil)
					return;
				this.paused = false;
			}
			
			// For the first 10 ticks after reset the row holds still.
			if (this.tickCount > 10) {
				this.position = this.reverse ? this.position - this.step : this.position + this.step;
			}
			
			// position is not clamped, so it passes the end by one step before turning. The pause
			// then holds it there for pauseTicks ticks.
			if (this.position > this.maxOffset || this.position < 0) {
				this.reverse = !this.reverse;
				this.paused = true;
				this.pauseUntil = this.tickCount + this.pauseTicks;
			}
		} else {
			this.position = 0;
			this.tickCount = 0;
			this.paused = false;
		}
	}
}
