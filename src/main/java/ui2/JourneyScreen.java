/*
 * Draws a journey map panel centred on screen, over the parent window painted beneath it. The map
 * has a red route through twelve fixed station points, a marker for each station, an optional icon
 * and a name label. Callers must fill stationNames and stationStates with at least as many entries
 * as stationPositions before painting. Touches go to each button, and the close button's action -1
 * returns to the parent's parent or to the overlay root.
 */
package ui2;

import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.SpriteFrame;
import game.entity.ImageCache;

public class JourneyScreen extends WindowBase {
	/**
	 * Offsets are relative to originX/originY, and consecutive entries are joined by route lines,
	 * so their order sets the route.
	 */
	static int[][] stationPositions = { { 50, 55 }, { 60, 105 }, { 45, 155 }, { 90, 175 }, { 110, 125 }, { 100, 75 },
			{ 150, 45 }, { 210, 55 }, { 165, 95 }, { 210, 125 }, { 160, 155 }, { 210, 180 } };

	MenuItem2 closeButton;
	public static JourneyScreen instance;
	SpriteFrame mapImage;
	public String title = "";
	public NamedList buttons = new NamedList();
	protected int width = 260;
	protected int height = 215;
	/**
	 * These use the literals 260 and 215, so changing width or height alone will not recentre the
	 * panel.
	 */
	protected int originX = GameView.halfWidth - 260 / 2;
	protected int originY = GameView.halfHeight - 215 / 2;

	public String[] stationNames;
	public short[] stationStates;

	public JourneyScreen() {
		this.closeButton = new MenuItem2(GameStrings.closeLabel, -1, this);
		this.buttons.add(this.closeButton);
		// On tablets the close button sits near the panel's top-right corner; otherwise it becomes
		// soft key C.
		if (MainGameView.isTablet) {
			this.closeButton.setBounds(this.originX + this.width - 13, this.originY + 13, MenuPanel.arrowButtonA, "");
		} else {
			this.buttonC = this.closeButton;
		}
	}

	@Override
	public void handleTouch() {
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				MenuItem2 item = (MenuItem2) this.buttons.get(i);
				item.checkTouch();
			}
		}
		super.handleTouch();
	}

	@Override
	public void onTick(int action, int id) {
		// -1 is the action id given to closeButton in the constructor.
		if (action == -1) {
			if (this.parentWindow != null) {
				this.parentWindow.openChild(this.parentWindow.parentWindow);
			} else {
				MainGameView.overlayRoot.openRoot();
			}
		}
	}

	@Override
	public void paintOverlay(Graphics g) {
		if (this.parentWindow != null) {
			this.parentWindow.paintOverlay(g);
		}
		MainGameView.resetClip(g);
		GameUi.drawStatusPanel(g, this.originX, this.originY, this.width, this.height, 0);
		GameUi.drawOutlinedText(g, this.title, GameView.halfWidth, this.originY - 20, 2, 6, 5);
		// Starting at 1 joins station i to station i-1, so the 12 points give 11 segments.
		for (int i = 1; i < stationPositions.length; ++i) {
			g.setColor(-65536);
			g.drawBorder(this.originX + stationPositions[i][0], this.originY + stationPositions[i][1],
					this.originX + stationPositions[i - 1][0], this.originY + stationPositions[i - 1][1]);
		}
		for (int k = 0; k < stationPositions.length; ++k) {
			// The marker strip image is loaded on the first paint and then reused.
			if (this.mapImage == null) {
				this.mapImage = new SpriteFrame(GameImage.loadImage("/interface/kham_hanh_trinh.png"), 2);
			}
			// A state of -1 selects marker frame 1 and skips the icon; any other state is looked
			// up as an id in ImageCache.
			if (this.stationStates[k] == -1) {
				this.mapImage.drawStrip(1, this.originX + stationPositions[k][0], this.originY + stationPositions[k][1], 0, 3, g);
			} else {
				this.mapImage.drawStrip(0, this.originX + stationPositions[k][0], this.originY + stationPositions[k][1], 0, 3, g);
			}
			if (this.stationStates[k] != -1) {
				ProgressTracker bitmap = ImageCache.lookup(this.stationStates[k], ImageCache.instance, (short) 2000);
				if (bitmap != null && bitmap.source != null) {
					g.drawImage(bitmap.source, this.originX + stationPositions[k][0], this.originY + stationPositions[k][1], 3);
				}
			}
			// Only {90,175} and {210,180} meet this test, so their labels go 13 px below the
			// point; the rest go 23 px above.
			if (stationPositions[k][1] >= 175) {
				Font.defaultFont.draw(g, this.stationNames[k], this.originX + stationPositions[k][0], this.originY + stationPositions[k][1] + 13, 2);
			} else {
				Font.defaultFont.draw(g, this.stationNames[k], this.originX + stationPositions[k][0],
						this.originY + stationPositions[k][1] - 23, 2);
			}
		}
		for (int j = 0; j < this.buttons.size(); ++j) {
			MenuItem2 item = (MenuItem2) this.buttons.get(j);
			item.drawSprite(g, item.x, item.y);
		}
	}

	/** Opens this screen over parent (the name the message handlers use for openChild). */
	public void show(WindowBase parent) {
		openChild(parent);
	}
}
