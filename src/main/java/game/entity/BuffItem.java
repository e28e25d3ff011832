/*
 * A buff item: quality 2, kind flag 1, drawn as the base item plus a count line, with its icon
 * taken from the buff icon cache.
 */
package game.entity;

import app.core.Graphics;
import game.ProgressTracker;

/**
 * 道具BUFF
 *
 */
public class BuffItem extends MainItem {
	public BuffItem(byte type, short subId, String name) {
		super(type, subId, subId, name, (byte) 0);
		this.quality = 2;
		this.kindFlag = 1;
		this.displayName = name;
	}

	public void draw(Graphics g, int x, int y, int w) {
		super.draw(g, x, y, w);
		this.drawCountLine(g, x, y, w);
	}
	public ProgressTracker getIcon() {
		ProgressTracker info = null;
		// Any exception from the load is printed and swallowed, so the caller gets null instead.
		try { info = ImageCache.load(this.itemId, ImageCache.BUFF_ICON, (short) 6000); } catch (Exception ex) { ex.printStackTrace(); }
		return info;
	}
}
