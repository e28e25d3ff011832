/*
 * Shows a board built from rows of short values and switches it to an animated state once every
 * row's required count is met. init (or loadGrid) takes the rows, lays out a 220 by 200 panel,
 * builds the left, right and close buttons and resets to inactive. applyCounts (or updateCells)
 * then fills counts and sets active. Each row is read as: [0] key for ImageCache.getTracker, [1]
 * frame count, [2] and [3] offset from the panel centre, [4] anchor, [5] required count, [6] and
 * [7] label offset. While active, onCreate keeps adding short-lived effects and paintOverlay
 * animates the rows.
 */
package app.ui;

import app.core.GameView;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import game.ProgressTracker;

public class Shop extends MsgDialog {

	public static byte TYPE_MODE = 4;
	boolean active = false;
	NamedList units = new NamedList();
	/**
	 * One row per board element; counts has the same length and indexing.
	 */
	short[][] spawnTable;
	byte kind = 0;
	MenuItem2 leftButton;
	MenuItem2 rightButton;
	byte[] counts;

	public Shop(byte kind) {
		this.kind = kind;
	}

	/**
	 * While active, on frames where frameCounter is a multiple of 6, up to randomBelow(5) effects
	 * are added at random points 50 px inside the panel. Every effect is advanced on each call and
	 * dropped once finished. i is stepped back after a removal so the element that moves into slot
	 * i is not skipped.
	 */
	public void onCreate() {
		super.onCreate();
		if (active && (MainGameView.frameCounter % 6) == 0) {
			int count = game.GameMath.randomBelow(5);
				for (int i = 0; i < count; i++) {
					int ux = game.GameMath.randomInRange(this.visibleRows + 50, this.visibleRows + this.topIndex - 50);
					int uy = game.GameMath.randomInRange(this.itemCount + 50, this.itemCount + this.topIndex - 50);
					units.add(new app.anim.EffectView(
						(short) 169, (byte) 0, ux, uy, (byte) 0));
				}
		}
		for (int i = 0; i < units.size(); i++) {
			app.anim.EffectView unit = (app.anim.EffectView) units.get(i);
			unit.advance();
			if (unit.finished) {
				units.remove(unit);
				i--;
			}
		}
	}

	/**
	 * Events 0 and 1 come from the left and right buttons built in init and send that choice with
	 * this board's kind; −1 is the close button.
	 */
	public void onTick(int eventId, int param) {
		switch (eventId) {
			case 0:
				Network.getInstance().setOption(this.kind, (byte) 0);
				break;
			case 1:
				Network.getInstance().setOption(this.kind, (byte) 1);
				break;
			case -1:
				app.game.MainGameView.resetAllScreens();
				break;
		}
	}

	/**
	 * visibleRows is the left edge and itemCount the top of a 220 × 200 panel centred on screen.
	 * counts is reallocated at zero for the new rows and active is cleared, so nothing animates
	 * until applyCounts finds every row complete.
	 */
	public void init(short[][] spawns) {
		this.topIndex = 220;
		this.scrollOffset = 200;
		this.visibleRows = GameView.halfWidth - this.topIndex / 2;
		this.itemCount = GameView.halfHeight - this.scrollOffset / 2;
		this.spawnTable = spawns;
		buttons.clear();
		counts = new byte[this.spawnTable.length];
		leftButton = new MenuItem2(game.GameStrings.leftLabel, 0, this);
        rightButton = new MenuItem2(game.GameStrings.rightLabel, 1, this);
        MenuItem2 addBtn = new MenuItem2(game.GameStrings.closeLabel, -1, this);
		this.mainButton = addBtn;
		// On tablets the close button sits at the panel's upper right and the other two at the
		// bottom screen corners, all added to buttons. Otherwise they are only bound to soft keys
		// A, B and C.
		if (app.game.MainGameView.isTablet) {
				addBtn.setBounds(this.visibleRows + this.topIndex - 13,
					this.itemCount + 11, MenuPanel.arrowButtonA, "");
				buttons.add(this.mainButton);
				if (rightButton != null) {
					this.rightButton.setBounds((app.game.MainGameView.itemSize - 3),
						GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2 + 2, null,
						rightButton.name);
					buttons.add(this.rightButton);
				}
				if (leftButton != null) {
					this.leftButton.setBounds(
						GameView.screenWidth - app.game.MainGameView.itemSize + 3,
						GameView.screenHeight - MenuItem2.BASE_HEIGHT / 2 + 2, null,
						leftButton.name);
					buttons.add(this.leftButton);
				}
				this.buttonA = this.mainButton;
				this.buttonC = this.rightButton;
				this.buttonB = this.leftButton;
			} else {
				this.buttonA = this.leftButton;
				this.buttonB = this.rightButton;
				this.buttonC = this.mainButton;
			}
		
		this.units.clear();
		this.active = false;
	}

	/**
	 * Each serial's count is shared out over the rows with that id in table order. Each row takes
	 * at most its column 5 value and the remainder passes on: a count of 5 over two rows needing 3
	 * gives 3 and 2. The caller's cnts array is reduced in place, and rows that no serial matches
	 * keep their earlier counts.
	 */
	public void applyCounts(short[] serials, byte[] cnts) {
		// A null or empty update clears active but leaves counts as they were.
		if (serials == null || serials.length == 0) {
			active = false;
			return;
		}
		for (int i = 0; i < serials.length; i++) {
			for (int j = 0; j < this.spawnTable.length; j++) {
				if (spawnTable[j][0] == serials[i]) {
					if (cnts[i] > this.spawnTable[j][5]) {
						this.counts[j] = (byte) this.spawnTable[j][5];
					} else {
						this.counts[j] = cnts[i];
					}
					cnts[i] -= this.counts[j];
					if (cnts[i] == 0) {
						break;
					}
				}
			}
		}
		// The board becomes active only when no row's count is below its column 5 value.
		boolean act = true;
		for (int j = 0; j < this.spawnTable.length; j++) {
			if (this.counts[j] < this.spawnTable[j][5]) {
				act = false;
				break;
			}
		}
		active = act;
	}

	/** The board message's name for init: the rows the server sends. */
	public void loadGrid(short[][] rows) {
		init(rows);
	}

	/** The board message's name for applyCounts: the counts the server sends. */
	public void updateCells(short[] serials, byte[] cnts) {
		applyCounts(serials, cnts);
	}

	/**
	 * Rows are drawn from last to first, so earlier rows end up on top. A row's image is cut into
	 * [1] frames of height limit / [1], and frame f starts at f × that height: with limit 60 and 3
	 * frames, animFrame 7 gives frame 1 at y 20.
	 */
	public void paintOverlay(app.core.Graphics g) {
		app.game.MainGameView.resetClip(g);
		int y = this.itemCount + this.scrollOffset / 2;
		int x = this.visibleRows + this.topIndex / 2;
		if (this.kind == this.TYPE_MODE) {
			drawModePanel(g, this.visibleRows,
				this.itemCount, this.topIndex,
				this.scrollOffset,
				this.topIndex);
		} else {
			drawPlainPanel(g, this.visibleRows, this.itemCount,
				this.topIndex, this.scrollOffset);
		}
		if (this.active) {
			for (int i = 0; i < units.size(); i++) {
				app.anim.EffectView unit = (app.anim.EffectView) units.get(i);
				unit.onAttach(g);
			}
		}
		ProgressTracker tracker;
		for (int i = this.spawnTable.length - 1; i >= 0; i--) {
			tracker = game.entity.ImageCache.getTracker(
				this.spawnTable[i][0], game.entity.ImageCache.defaultKey, (short) 9000);
			if (tracker == null) {
				continue;
			}
			if (tracker.source == null) {
				continue;
			}
			// While active, only rows with a negative column 5 are drawn, animated; while
			// inactive, those rows are hidden.
			if (this.active && this.spawnTable[i][5] < 0) {
				g.drawRegion(
					tracker.source, 0, (MainGameView.animFrame % this.spawnTable[i][1]) * (tracker.limit / this.spawnTable[i][1]),
					tracker.value,
					tracker.limit / this.spawnTable[i][1],
					0,
					x + this.spawnTable[i][2], y + this.spawnTable[i][3], this.spawnTable[i][4]);
			} else if (!this.active) {
				if (this.spawnTable[i][5] < 0) {
					continue;
				}
				// Rows of one or two frames stand still. A count label such as 2/3 is shown only
				// while a row needing more than one is incomplete.
				if (this.spawnTable[i][1] <= 2) {
					// two-frame entries show the second frame once the count is complete
					g.drawRegion(
						tracker.source, 0, (this.spawnTable[i][1] == 2 && this.counts[i] == this.spawnTable[i][5] ? 1 : 0)
						* (tracker.limit / this.spawnTable[i][1]),
						tracker.value,
						tracker.limit / this.spawnTable[i][1],
						0,
						x + this.spawnTable[i][2], y + this.spawnTable[i][3], this.spawnTable[i][4]);
					if (this.spawnTable[i][5] > 1 && this.counts[i] < this.spawnTable[i][5]) {
						app.core.Font.labelFont.drawText(g,
							(int) this.counts[i] + "/" + (int) this.spawnTable[i][5],
							x + this.spawnTable[i][2] +
							this.spawnTable[i][6],
							y + this.spawnTable[i][3] +
							this.spawnTable[i][7], 2);
					}
				} else {
					g.drawRegion(
						tracker.source, 0, (MainGameView.animFrame % this.spawnTable[i][1]) * (tracker.limit / this.spawnTable[i][1]),
						tracker.value,
						tracker.limit / this.spawnTable[i][1],
						0,
						x + this.spawnTable[i][2], y + this.spawnTable[i][3], this.spawnTable[i][4]);
				}
			}
		}
		// The active state adds the same two-frame image at two points either side of the centre,
		// changing frame every two animFrame steps.
		if (this.active) {
			tracker = game.entity.ImageCache.getTracker((short) 192, game.entity.ImageCache.altKey, (short) 24000);
			if (tracker != null) {
				if (tracker.source != null) {
					g.drawRegion(tracker.source, 0,
						(MainGameView.animFrame / 2 % 2) * (tracker.limit / 2), tracker.value, tracker.limit / 2, 0, x - 71, y - 58, 3);
					g.drawRegion(tracker.source, 0, (MainGameView.animFrame / 2 % 2) * (tracker.limit / 2), tracker.value, tracker.limit / 2, 0, x + 70, y - 58, 3);
				}
			}
		}
		app.game.MainGameView.resetClip(g);
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); i++) {
				MenuItem2 btn = (MenuItem2) this.buttons.get(i);
				btn.drawSprite(g, btn.x, btn.y);
			}
		}
		super.drawButtons(g);
	}
	/** The board's frame in TYPE_MODE: a bar background in the alternate style. */
	void drawModePanel(app.core.Graphics g, int x, int y, int w, int h, int maxW) {
		drawBarBackground(g, x, y, w, h, maxW, game.GameUi.STYLE_ALT);
	}

	/** The board's frame in the other kinds: the plain scroll panel. */
	void drawPlainPanel(app.core.Graphics g, int x, int y, int w, int h) {
		game.GameUi.drawScrollPanel(g, x, y, w, h);
	}
}
