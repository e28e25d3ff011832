/*
 * An item entry that draws in two ways. draw with a width puts a background image behind the
 * inherited drawing and then adds the count line. The three-argument forms draw a 20-by-20 icon
 * region inset by 4 pixels, with subLines in the item's subType style to its right. setPosition
 * only records the coordinates and slot for callers.
 */
package app.ui;

import app.core.Graphics;
import game.GameUi;
import game.ProgressTracker;
import game.entity.MainItem;

public class MenuItem extends MainItem {
	public int posX;
	public int posY;
	int slotSize = 29;
	public int slotIndex;
	public String[] subLines = null;
	
	public MenuItem(String n, byte type, short itemId, short count, byte subType) {
		this.name = n;
		this.type = type;
		this.itemId = itemId;
		this.count = count;
		this.subType = subType;
	}
	
	@Override
	public void draw(Graphics g, int offsetX, int offsetY, int width) {
		g.drawImage(GameUi.imageG1, offsetX, offsetY, 3);
		super.draw(g, offsetX, offsetY, width);
		this.drawCountLine(g, offsetX, offsetY, 3);
	}
	
	/** The name some screens use for drawIcon. */
	public void draw(Graphics g, int x, int y) {
		drawIcon(g, x, y);
	}

	public void drawRow(Graphics g, int x, int y) {
		drawIcon(g, x, y);
	}

	public void drawIcon(Graphics g, int x, int y) {
		ProgressTracker iconTracker = this.getIcon();
		if (iconTracker != null && iconTracker.source != null) {
			g.drawRegion(iconTracker.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
		}
		
		if (this.subLines != null) {
			// A single line is pushed 4 pixels lower, toward the icon's middle. Several lines
			// stack from the icon top, 13 pixels apart.
			if (this.subLines.length == 1) {
				GameUi.drawStyledText(g, this.subLines[0], x + 30, y + 4 + 4, 0, this.subType);
			} else {
				int lineY = y + 4;
				for (int i = 0; i < this.subLines.length; ++i) {
					GameUi.drawStyledText(g, this.subLines[i], x + 30, lineY, 0, this.subType);
					lineY += 13;
				}
			}
		}
	}
	
	public void setPosition(int x, int y, int slot) {
		this.posX = x;
		this.posY = y;
		this.slotIndex = slot;
	}
}
