package ui2;

import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.MenuItem2;
import game.GameUi;

public class MenuLayout extends WindowBase {
	public int originX;
	public int originY;
	public int width;
	public int height;
	public int centerX;
	public int startX;
	public int gap;
	public byte align;
	
	public MenuLayout(byte align) {
		this.align = align;
	}
	
	@Override
	public void resetTabs() {
		MainGameView.tabCountA = 2;
		MainGameView.tabCountB = 2;
	}
	
	/**
	 * Null or empty lists return early and leave startX and gap unchanged.
	 */
	public void layoutGrid(int yBase, NamedList items) {
		if (items == null) {
			return;
		}
		if (items.size() <= 0) {
			return;
		}
		int count = items.size();
		if (count == 1) {
			this.startX = this.originX + this.width / 2;
			this.gap = 0;
		} else {
			// startX is the left column's centre. With gap 10 the two columns sit at mid - 5 -
			// BASE_WIDTH/2 and mid + 5 + BASE_WIDTH/2, so the pair is centred on the panel.
			this.gap = 10;
			this.startX = this.originX + this.width / 2 - this.gap / 2 - MenuItem2.BASE_WIDTH / 2;
		}
		for (int i = 0; i < count; ++i) {
			MenuItem2 item = (MenuItem2) items.get(i);
			item.hovered = false;
			int px, py;
			// The third of exactly three items is centred alone on its own row.
			if (count == 3 && i == 2) {
				px = this.originX + this.width / 2;
				py = this.originY + this.height - MenuItem2.BASE_HEIGHT - (count - 1) / 2 * (MenuItem2.BASE_HEIGHT + 5) + MenuItem2.BASE_HEIGHT / 2;
			} else {
				px = this.startX + i % 2 * (MenuItem2.BASE_WIDTH + this.gap);
				py = this.originY + this.height - MenuItem2.BASE_HEIGHT / 2 - ((count - 1) / 2 * MenuItem2.BASE_HEIGHT + 5);
			}
			// each pair of items takes one row, offset by yBase
			item.setBounds(px, py + 2 + i / 2 * (MenuItem2.BASE_HEIGHT + 5) + yBase - 5, null, item.name);
			// Without touch input the first item starts as the selection.
			if (i == 0 && !MainGameView.isTablet) {
				item.hovered = true;
			}
		}
	}
	
	public void layoutBottomRow(NamedList items) {
		if (items == null) {
			return;
		}
		if (items.size() <= 0) {
			return;
		}
		int count = items.size();
		if (count == 1) {
			this.startX = this.originX + this.width / 2;
			this.gap = 0;
		} else {
			this.gap = 10;
			this.startX = this.originX + this.width / 2 - this.gap / 2 - MenuItem2.BASE_WIDTH / 2;
		}
		for (int i = 0; i < count; ++i) {
			MenuItem2 item = (MenuItem2) items.get(i);
			item.hovered = false;
			int px, py;
			if (count == 3 && i == 2) {
				px = this.originX;
				py = this.width / 2;
			} else {
				px = this.startX;
				py = i % 2 * (MenuItem2.BASE_WIDTH + this.gap);
			}
			// All items share one y, half a button height above the screen bottom plus 2.
			item.setBounds(px + py, GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2 + 2, null, item.name);
			if (i == 0 && !MainGameView.isTablet) {
				item.hovered = true;
			}
		}
	}
	/** The name the screens use for layoutGrid at the base height. */
	public void registerButtons(NamedList items) {
		layoutGrid(0, items);
	}

	/** The name the screens use for layoutGrid. */
	public void layoutButtons(int yBase, NamedList items) {
		layoutGrid(yBase, items);
	}

	/**
	 * The soft keys, after a screen's own key handling: fire, left and right go to the centre,
	 * left and right commands.
	 */
	public void handleInputBase() {
		super.handleKeyLeft();
	}

	/** Other names the screens give handleInputBase. */
	public void updateInput() {
		handleInputBase();
	}

	public void handleKeyUp() {
		handleInputBase();
	}

	public void refreshLayout() {
		handleInputBase();
	}

	/** The window frame: a bar background of the given style, maxW wide at most. */
	public void drawFrame(Graphics g, int x, int y, int w, int h, int maxW, byte style) {
		drawBarBackground(g, x, y, w, h, maxW, style);
	}

	/** The window frame in the plain style: drawFrame's 7-argument form with STYLE_PLAIN. */
	public void drawFrame(Graphics g, int x, int y, int w, int h, int maxW) {
		drawBarBackground(g, x, y, w, h, maxW, GameUi.STYLE_PLAIN);
	}
}
