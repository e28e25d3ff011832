/*
 * Holds one item shown in list and tooltip views: its ids, counts, level and flags, plus a list of
 * text and attribute lines that sets the tooltip's size. Drawing starts from an icon that
 * ImageCache finds by the item's type. Until that image arrives, an animated placeholder is drawn
 * instead, and level digits, a badge and skill marks are drawn over either one. Attribute lines
 * index into attrDefs, which loadAttrDefs fills from a stream, and each added line recomputes
 * height and scroll offset through updateLayout. Names and descriptions come from static caches
 * that request a missing id from the network once and return empty text until the cache holds it.
 */
package game.entity;

import app.anim.NumberSprite;
import app.core.Font;
import app.core.GameImage;
import app.core.Graphics;
import app.core.NamedList;
import app.core.Registry;
import app.game.MainGameView;
import app.net.Network;
import app.ui.MenuPanel;
import app.ui.ShopTab2;
import game.CountdownTimer;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.SpriteFrame;
import game.Config;
import java.io.DataInputStream;
import ui2.GameScreen;
import ui2.TradePanel;

/** Основной класс для предметов.
 */
public class MainItem {
	public byte mainFlagA;
	public byte hasTimer;
	public byte sideFlag;
	public byte levelDigitMode;
	public short skillIds[];
	public short extraSkillIds[];
	public String lastText;
	public String lastTitle;
	public byte minLevel;
	public byte maxLevel;
	public short costValue;
	public byte rareFlag;
	public int unitWidth;
	public int unitHeight;
	public int selectedIndex;
	public int rowCount;
	public int offsetX;
	public short baseAttack;
	public short baseDefense;
	/**
	 * Starts at 1, but the first two constructors reset it to 0; drawCount and addWrappedText read
	 * it as the shown quantity.
	 */
	public short count = 1;
	public short baseHp;
	public short baseSpeed;
	public short growthA;
	public short growthB;
	public short growthC;
	public short growthD;
	public short maxCount;
	public byte quality;
	public byte typeFlagA;
	public byte level;
	public byte typeFlagB;
	public byte hasExtraRow;
	public byte hasBadge;
	public byte hasRank;
	public byte hasStar;
	/**
	 * -1 means no corner icon; drawSkills draws it only for values 0 to 2.
	 */
	public byte iconType = -1;
	public byte stateFlag = 0;

	public int amount = 1;
	public short itemId = -1;
	public short sortKey = 0;
	public byte type;
	public short subId;
	public String name;
	public byte category;
	public byte subType;
	public String displayName = "";

	public static Notice[] attrDefs;
	public static Registry itemNameCache = new Registry();
	public static Registry textCache = new Registry();
	public static Registry descCache = new Registry();

	/**
	 * Text and attribute rows in display order; buildDiffLines walks them index by index, so diff
	 * rows line up with these.
	 */
	public NamedList lines = new NamedList("MainItem.vecInfo");
	/**
	 * Wrap width for text lines; addAttr and addAttrTyped only ever raise it, so text wrapped
	 * earlier keeps the narrower width.
	 */
	public int maxWidth = 140;
	/**
	 * Total content height, recomputed by updateLayout after every change to lines.
	 */
	public int lineHeight = 40;
	public boolean isLocked = false;
	public boolean isSelected = false;
	public boolean isSingleLine = false;
	public boolean isVisible = true;
	/**
	 * Stays null when the icon is a single image, so drawIconAnim draws it whole.
	 */
	public SpriteFrame animation = null;
	/**
	 * Set only once an icon with a loaded source was seen, so preparation is retried on each draw
	 * until the image exists.
	 */
	public boolean iconPrepared = false;
	public CountdownTimer scroller = new CountdownTimer();
	public byte kindFlag;
	public boolean isDirty = false;
	public boolean isHidden = false;
	/**
	 * How far the content overflows the panel, or 0; set by updateLayout.
	 */
	public int scrollOffset = 0;
	public static NumberSprite levelPainter = new NumberSprite();
	public static NumberSprite rankPainter = new NumberSprite();
	public static NumberSprite plusPainter = new NumberSprite();
	/**
	 * Percent bonus per level used by scaleValue; levels 10 to 16 all give 150, and a level above
	 * 16 throws.
	 */
	public static int levelStepTable[] = { 0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150 };
	/**
	 * Sheet of 32-pixel rows, one row per subType, read by drawIcon.
	 */
	public static GameImage iconSheet;
	public static short[] skillTierA;
	public static short[] skillTierB;
	/**
	 * frameTime and frameIndex carry the icon animation between draws; frameTime is the
	 * frameCounter value at the last frame change.
	 */
	int frameTime = 0;
	int frameIndex = 0;

	/** Arrival order in a list, kept through sorting. */
	public int order;
	/** Inventory slot the server keeps the item in. */
	public short slot;
	/** Map id a map-bound item belongs to. */
	public short targetId;
	/** Frame index an upgrade slot shows and sends back. */
	public byte spriteIndex;
	/** Option lines carried from the inventory item to an upgrade slot copy. */
	public NamedList options;
	/** An upgrade slot filled only to preview the result. */
	public boolean preview;

	/**
	 * The second argument is stored in itemId and the third in subId; count starts at 0.
	 */
	public MainItem(byte type, short subId, short itemId) {
		this.type = type;
		this.itemId = subId;
		this.subId = itemId;
		count = 0;
	}

	public MainItem(byte type, short subId, short itemId, int count) {
		this.type = type;
		this.itemId = subId;
		this.subId = itemId;
		amount = count;
		this.count = 0;
	}

	public MainItem(byte type, short displayIndex, short subId, String text, byte parentId) {
		this.type = type;
		this.subId = displayIndex;
		this.itemId = subId;
		this.name = text;
		this.category = parentId;
		this.displayName = text;
	}

	public MainItem(byte type, short subId, short itemId, short count, byte typeFlagA, byte level) {
		this.type = type;
		this.subId = subId;
		this.itemId = itemId;
		this.count = count;
		this.subType = typeFlagA;
		this.level = level;
		this.displayName = level > 0 ? this.name + " +" + this.level : this.name;
	}

	public MainItem() {
	}

	/**
	 * Removes every element of the given type; i is stepped back after each removal so the element
	 * that moved into slot i is checked too.
	 */
	public static void removeByType(byte type, NamedList list) {
		for (int i = 0; i < list.size(); i++) {
			MainItem element = (MainItem) list.get(i);
			if (element.type == type) {
				list.remove(element);
				i--;
			}
		}
	}

	/** Reads the attribute definitions; with readVersion also stores their data version. */
	public static void loadAttrDefs(DataInputStream stream, boolean readVersion) {
		// A null stream triggers a server request and nothing is loaded yet. Any read failure is
		// swallowed, and attrDefs keeps its previous entries.
		if (stream == null) {
			Network.session().requestData((byte) 2);
			return;
		}
		try {
			// Stream layout: a short count, then per entry a UTF label and two bytes, then an
			// optional short version.
			short total = stream.readShort();
			Notice[] defs = new Notice[total];
			for (int i = 0; i < total; i++) {
				defs[i] = new Notice(stream.readUTF(), stream.readByte(), stream.readByte());
			}
			attrDefs = defs;
			if (readVersion) {
				// The version is kept in Network and also stored under "VerdataAttri" via Config.
				Config.storeShort(Network.attriDataVersion = stream.readShort(), "VerdataAttri");
			}
			stream.close();
		} catch (Exception e) {
		}
	}

	public void draw(Graphics g, int x, int y, int z) {
		ProgressTracker im = getIcon();
		// Draws the item's icon when it is loaded, otherwise the looping placeholder strip, then
		// the overlays with v = 0.
		if (im != null && im.source != null) {
			drawIconAnim(g, im, x, y);
		} else
			GameUi.sheetC0.drawStrip(MainGameView.frameCounter % GameUi.sheetC0.frameCount, x, y, 0, 3, g);
		drawSkills(g, x, y, z, 0);
	}

	public void drawWithTimer(Graphics g, int x, int y, int z, int v) {
		ProgressTracker im = getIcon();
		if (im != null && im.source != null) {
			drawIconAnim(g, im, x, y);
		} else
			GameUi.sheetC0.drawStrip(MainGameView.frameCounter % GameUi.sheetC0.frameCount, x, y, 0, 3, g);
		drawSkills(g, x, y, z, v);
	}

	/**
	 * Shows the stored count as the quantity.
	 */
	public void drawFull(Graphics g, int x, int y, int z, int v, byte anchor) {
		drawDetail(g, x, y, z, v, anchor, count, true);
	}

	public void drawDetail(Graphics g, int x, int y, int z, int v, byte anchor, short cnt, boolean drawCnt) {
		ProgressTracker im = getIconByType();
		if (im != null && im.source != null) {
			drawIconAnim(g, im, x, y);
		} else
			GameUi.sheetC0.drawStrip(MainGameView.frameCounter % GameUi.sheetC0.frameCount, x, y, 0, 3, g);
		// Type 3 shows "Lv." and the level where other types show the count.
		if ((int) this.type == 3) {
			GameUi.getFont(anchor).drawText(g, "Lv." + this.level, x + MenuPanel.rowHeight / 2 - 2, y + MenuPanel.rowHeight / 2 - 9 - 2, 1);
		} else if (drawCnt) {
			drawCount(g, x, y, z, cnt);
		}
		drawSkills(g, x, y, z, v);
	}

	public void drawDetailShort(Graphics g, int x, int y, int size, int v, byte anchor, short cnt) {
		drawDetail(g, x, y, size, v, anchor, cnt, true);
	}

	public void drawIcon(Graphics g, int x, int y, int z) {
		// Skips drawing when the subType row plus the size would run past the sheet's height; for
		// example subType 3 with z 32 needs at least 128 pixels.
		if (this.subType * 32 + z > GameImage.scaledHeight(iconSheet.bitmap))
			return;
		g.drawRegion(iconSheet, 0, this.subType * 32, z, z, 0, x, y, 3);
	}

	/**
	 * Like draw, but the level overlay uses plusPainter and no badge or skill marks are drawn.
	 */
	public void drawLevel(Graphics g, int x, int y, int z, int v) {
		ProgressTracker im = getIcon();
		if (im != null && im.source != null) {
			drawIconAnim(g, im, x, y);
		} else
			GameUi.sheetC0.drawStrip(MainGameView.frameCounter % GameUi.sheetC0.frameCount, x, y, 0, 3, g);
		if (this.level > 0)
			plusPainter.draw(x, y, this.level, z - 4, g, v, true);
	}

	public void drawSkills(Graphics g, int x, int y, int z, int v) {
		// Corner icon at the lower left, from strip frame iconType.
		if (this.iconType > -1 && this.iconType <= 2)
			GameUi.sheetK1.drawStrip(this.iconType, x - z / 2 + 2, y + z / 2 - 9, 0, 0, g);

		if (this.hasBadge == (byte) 1)
			g.drawImage(GameUi.imageX, x + z / 2 - 1 - 8, y - z / 2 + 2, 0);

		// level number
		if (this.level > 0) {
			int a = this.level;
			// In digit mode only the last digit is shown, so level 13 is drawn as 3.
			if (this.levelDigitMode == (byte) 1) {
				a = this.level % 10;
			}
			levelPainter.draw(x, y, a, z - 4, g, v, true);
		}

		if (this.skillIds == null) {
			return;
		}

		// Each skill id picks a frame pair a: ids 324 to 326 cycle a through 0 to 5 every 5 ticks,
		// ids 241 to 270 take (id - 241) / 5, ids 362 to 373 and 647 to 682 keep 6, and all others
		// take (id - 44) / 6, so id 80 gives 6.
		for (int i = 0; i < this.skillIds.length; i++) {
			int a = 6;
			int b = (this.skillIds[i] - 44) / 6;

			if (this.skillIds[i] >= 324 && this.skillIds[i] <= 326) {
				a = MainGameView.frameCounter / 5 % 6;
			} else if (this.skillIds[i] >= 241 && this.skillIds[i] <= 270) {
				a = (this.skillIds[i] - 241) / 5;
			} else if (!((this.skillIds[i] >= 368 && this.skillIds[i] <= 373) || (this.skillIds[i] >= 362 && this.skillIds[i] <= 367) || (this.skillIds[i] >= 647 && this.skillIds[i] <= 682))) {
				// skills in these ranges keep frame 6
				a = b;
			}

			// Even-indexed marks start at the top-left corner and step right by 9 per pair, and
			// odd ones start at the bottom-right and step left; with z 40, i 0 is at (x-15, y-15),
			// i 1 at (x+15, y+15) and i 2 at (x-6, y-15).
			int z2 = z / 2;
			int vy = i / 2 * 9;
			int xx = x - z2 + 5 + vy;
			int yy = y - z2 + 5;

			if (i % 2 == 1) {
				xx = x + z2 - 5 - vy;
				yy = y + z2 - 5;
			}

			// A mark whose frame would fall outside the strip is not drawn.
			if (a >= 0 && a < GameUi.sheetX0.frameCount) {
				if ((this.skillIds[i] >= 241 && this.skillIds[i] <= 270) || (this.skillIds[i] >= 368 && this.skillIds[i] <= 373) || (this.skillIds[i] >= 647 && this.skillIds[i] <= 682)) {
					// Frame a*2 or a*2+1, switching every 5 ticks so the mark blinks; some id
					// ranges use sheetY0 and the rest use sheetX0.
					GameUi.sheetY0.drawStrip(a * 2 + MainGameView.frameCounter / 5 % 2, xx, yy, 0, 3, g);
				} else {
					GameUi.sheetX0.drawStrip(a * 2 + MainGameView.frameCounter / 5 % 2, xx, yy, 0, 3, g);
				}
			}
		}
	}

	public void drawSimple(Graphics g, int x, int y, int z, int v) {
		drawFull(g, x, y, z, 0, (byte) 5);
	}

	public NamedList getDefaultMenu() {
		return null;
	}

	/**
	 * For any other window type, only items of type 110 get a menu, and its command depends on
	 * subType.
	 */
	public NamedList getMenu(byte type) {
		if (type == 7) {
			// the pet window (ShopTab type 7), as the badge window's Sign.getMenu: summon, or
			// dismiss the pet in use (subType 1, ShopTab.selectItemById)
			NamedList menu = new NamedList();
			menu.add(this.subType == 1 ? MainGameView.petTab.cancelButton : MainGameView.petTab.mainButton);
			return menu;
		}
		if ((int) this.type != 110)
			return null;
		NamedList vec = new NamedList();
		if (this.subType == 1) {
			vec.add(MainGameView.gameScreen.numberCommand);
		} else
			vec.add(MainGameView.gameScreen.altNumbers);
		return vec;
	}

	public NamedList getSubMenu(byte type) {
		NamedList vec = new NamedList();
		vec.add(ShopTab2.useButton);
		return vec;
	}

	public NamedList getBottomMenu() {
		return null;
	}

	/**
	 * Empty when no TradePanel.instance3 exists.
	 */
	public NamedList getSpecialMenu() {
		NamedList vec = new NamedList();
		if (TradePanel.instance3 != null)
			vec.add(TradePanel.instance3.actionButton);
		return vec;
	}

	public NamedList getExtraMenu() {
		return null;
	}

	public ProgressTracker getIcon() {
		return getIconByType();
	}

	/**
	 * Each type maps to its own cache kind and number; any type not listed returns null, and the
	 * caller then draws the placeholder.
	 */
	public ProgressTracker getIconByType() {
		ProgressTracker im = null;
		if (this.type == 3)
			im = ImageCache.lookup(this.itemId, ImageCache.KIND_A, (short) 3000);
		if (this.type == 7)
			im = ImageCache.lookup(this.itemId, ImageCache.KIND_B, (short) 6500);
		if (this.type == 4)
			im = ImageCache.lookup(this.itemId, ImageCache.KIND_C, (short) 2000);
		if (this.type == 100)
			im = ImageCache.lookup(this.itemId, ImageCache.KIND_D, (short) 9000);
		if (this.type == 104)
			im = ImageCache.lookup(this.itemId, ImageCache.KIND_E, (short) 4000);
		if (this.type == 105)
			im = ImageCache.lookup(this.itemId, ImageCache.KIND_F, (short) 20000);
		if (this.type == 110)
			im = ImageCache.lookup(this.itemId, ImageCache.KIND_G, (short) 23000);
		return im;
	}

	/**
	 * A source at least twice as tall as it is wide is treated as a vertical strip of square
	 * frames, each as wide as the image; otherwise animation stays null.
	 */
	private void prepareIcon(ProgressTracker im) {
		if (im != null) {
			if (im.source != null) {
				int i = GameImage.scaledWidth(im.source.bitmap);
				if (GameImage.scaledHeight(im.source.bitmap) / 2 >= i)
					this.animation = new SpriteFrame(im.source, i, i);
				this.iconPrepared = true;
			}
		}
	}

	public void drawIconAnim(Graphics g, ProgressTracker im, int x, int y) {
		if (!this.iconPrepared)
			prepareIcon(im);
		if (this.animation != null) {
			int frameDelay = 3;
			// Each frame holds for more than 3 ticks, and the last frame for more than 15, so the
			// strip pauses before it loops.
			if (this.frameIndex >= this.animation.frameCount - 1)
				frameDelay = 15;
			// The absolute difference keeps the animation moving even if frameCounter restarts
			// below frameTime.
			if (GameMath.abs(MainGameView.frameCounter - this.frameTime) > frameDelay) {
				this.frameIndex++;
				if (this.frameIndex >= this.animation.frameCount)
					this.frameIndex = 0;
				this.frameTime = MainGameView.frameCounter;
			}
			// Shows frame 0 if a frame index is out of range.
			this.animation.drawStrip(this.frameIndex > this.animation.frameCount - 1 ? 0 : this.frameIndex, x, y, 0, 3, g);
		} else
			g.drawImage(im.source, x, y, 3);
	}

	public void drawCount(Graphics g, int x, int y, int z, short quantity) {
		// With a maximum, shows "count/maxCount" from the fields and ignores quantity; the
		// highlight font marks a count below its maximum, so 3/5 is highlighted and 5/5 is not.
		if (this.maxCount > 0) {
			g.drawImage(GameUi.imageF, x + MenuPanel.rowHeight / 2 - 11, y + MenuPanel.rowHeight / 2 - 6, 3);
			Font numFont = Font.fontNormal;
			if (this.maxCount > this.count)
				numFont = Font.fontHighlight;

			numFont.drawText(g, "" + count + '/' + maxCount, x + MenuPanel.rowHeight / 2 - 11, y + MenuPanel.rowHeight / 2 - 9 - 2, 2);
		} else {
			// Without a maximum, a quantity of 0 or 1 draws nothing.
			if (quantity > 1) {
				g.drawImage(GameUi.imageF, x + MenuPanel.rowHeight / 2 - 11, y + MenuPanel.rowHeight / 2 - 6, 3);
				Font.fontNormal.drawText(g, "" + quantity, x + MenuPanel.rowHeight / 2 - 11, y + MenuPanel.rowHeight / 2 - 9 - 2, 2);
			}
		}
	}

	/**
	 * Unlike drawCount, the fallback branch always draws value, even 0 or 1.
	 */
	public void drawCountOrValue(Graphics g, int x, int y, int z, short value) {
		if (this.maxCount > 0) {
			g.drawImage(GameUi.imageF, x + MenuPanel.rowHeight / 2 - 11, y + MenuPanel.rowHeight / 2 - 6, 3);
			Font numFont = Font.fontNormal;
			if (this.maxCount > this.count)
				numFont = Font.fontHighlight;

			numFont.drawText(g, "" + count + '/' + maxCount, x + MenuPanel.rowHeight / 2 - 11, y + MenuPanel.rowHeight / 2 - 9 - 2, 2);
		} else {
			g.drawImage(GameUi.imageF, x + MenuPanel.rowHeight / 2 - 11, y + MenuPanel.rowHeight / 2 - 6, 3);
			Font.fontNormal.drawText(g, "" + value, x + MenuPanel.rowHeight / 2 - 11, y + MenuPanel.rowHeight / 2 - 9 - 2, 2);
		}
	}

	public void drawCountLine(Graphics g, int x, int y, int z) {
		drawCount(g, x, y, z, count);
	}

	/**
	 * Modes: 0 is plain, 1 is tenths as a percent (125 becomes "12,5%"), 2 is hundredths as a
	 * percent with a two-digit fraction (1205 becomes "12,05%"), and 10 is tenths as seconds (125
	 * becomes "12,5s"); any other mode gives "".
	 */
	public static String formatValue(int attrIndex, byte displayMode) {
		String text = "";
		if (displayMode == 0)
			return "" + attrIndex;
		if (displayMode == 1)
			return "" + attrIndex / 10 + ',' + GameMath.abs(attrIndex) % 10 + '%';
		if (displayMode == 2)
			return "" + attrIndex / 100 + ',' + (GameMath.abs(attrIndex) % 100 < 10 ? "0" : "") + GameMath.abs(attrIndex) % 100 + '%';
		if (displayMode == 10)
			return "" + attrIndex / 10 + ',' + GameMath.abs(attrIndex) % 10 + 's';
		return text;
	}

	public void drawExtra(Graphics g, int x, int y, int z) {
	}

	/**
	 * Swaps two list entries through set(value, index).
	 */
	private static void swapEntries(NamedList v, int i, int j) {
		Object tmp = v.get(j);
		v.set(v.get(i), j);
		v.set(tmp, i);
	}

	/**
	 * Also sets the scroller's countdown to the same number.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		this.scroller.setSeconds(this.selectedIndex);
	}

	public void setAttrDefs(Notice[] arr) {
	}

	/**
	 * Removes the step of newValue and applies the step of oldValue: 220 with newValue 1 (10%) and
	 * oldValue 3 (30%) gives b = 22000 / 110 = 200, then 200 + 60 = 260; integer division rounds
	 * down each step.
	 */
	public static int scaleValue(int attrIndex, int newValue, int oldValue) {
		if (oldValue == newValue)
			return attrIndex;
		int b = attrIndex * 100 / (levelStepTable[newValue] + 100);
		return b + b * levelStepTable[oldValue] / 100;
	}

	/**
	 * Empty text adds nothing, not even the quantity line.
	 */
	public void addWrappedText(String text) {
		if (text.length() == 0)
			return;
		String arr[] = Font.textWrapper.wrap(text, this.maxWidth);
		for (int i = 0; i < arr.length; i++)
			addLine(arr[i], (byte) 0);
		// The quantity line is left out only for a single-line item whose count is at most 1.
		if (this.isSingleLine && this.count <= 1)
			return;
		addLine(GameStrings.quantity + ": " + count, (byte) 0);
	}

	/**
	 * An empty placeholder is cached before the request, so each id is requested only once, and
	 * callers get "" until the cache holds text for it.
	 */
	public static String getName(short id) {
		String txt = (String) itemNameCache.get("" + id);
		if (txt == null) {
			itemNameCache.put("" + id, "");
			Network.session().requestName(id);
			txt = "";
		}
		return txt;
	}

	public void onReset() {
	}

	public void addLine(String text, byte type) {
		this.lines.add(new Message(-1, 0, text, type, (byte) -1));
		updateLayout();
	}

	public void addLineWithSub(String text, byte type, byte number) {
		this.lines.add(new Message(-1, 0, text, type, number));
		updateLayout();
	}

	/**
	 * The first pass is a selection sort by ascending quality; the second moves type-4 items with
	 * smaller subId forward past whatever is at i. Selection sort can reorder items of equal
	 * quality.
	 */
	public static NamedList sortList(NamedList vec) {
		int listSize = vec.size();
		for (int i = 0; i < listSize - 1; i++) {
			int min = i;
			for (int j = i + 1; j < listSize; j++) {
				if (((MainItem) vec.get(j)).quality < ((MainItem) vec.get(min)).quality)
					min = j;
			}
			if (min != i)
				swapEntries(vec, i, min);
		}
		for (int i = 0; i < listSize - 1; i++) {
			int min = i;
			for (int j = i + 1; j < listSize; j++) {
				if (((MainItem) vec.get(j)).type == (byte) 4 && ((MainItem) vec.get(j)).subId < ((MainItem) vec.get(min)).subId)
					min = j;
			}
			if (min != i)
				swapEntries(vec, i, min);
		}
		return vec;
	}

	/**
	 * Same placeholder scheme as getName, using detailCache; each call that still finds empty text
	 * adds the item to TimedItem.timedItems again.
	 */
	public static String getDesc(TimedItem mainTimedBlock) {
		String text = (String) detailCache.get("" + mainTimedBlock.itemId);
		if (text == null) {
			detailCache.put("" + mainTimedBlock.itemId, "");
			Network.session().requestInfo((byte) 96, mainTimedBlock.itemId);
			text = "";
		}
		if (text.length() == 0)
			TimedItem.timedItems.add(mainTimedBlock);
		return text;
	}

	/**
	 * Milliseconds to seconds with one decimal: 12345 becomes "12,3s".
	 */
	public static String formatTime(int d) {
		return "" + d / 1000 + ',' + d % 1000 / 100 + 's';
	}

	/**
	 * Description cache for getDesc, keyed by item id as a string.
	 */
	public static Registry detailCache = new Registry();

	/**
	 * attrId must index the loaded attrDefs, and the value is formatted with that entry's offsetY
	 * as the display mode.
	 */
	public void addAttr(short attrId, int value, byte iconType) {
		String text = attrDefs[attrId].label + " ";
		text = text + formatValue(value, attrDefs[attrId].offsetY);
		// Room for the line plus its markers: 12 more for a badge, 12 for minLevel of 1 or more,
		// and 16 for a level.
		int textWidth = Font.metrics.width(text) + 4;

		if (this.hasBadge == 1)
			textWidth += 3 * 4;
		if (this.minLevel >= 1)
			textWidth += 3 * 4;
		if (this.level > 0)
			textWidth += 4 * 4;

		if (textWidth > this.maxWidth)
			this.maxWidth = textWidth;
		// The entry's offsetX is the default line type; an iconType from 0 to 8 overrides it.
		byte type = attrDefs[attrId].offsetX;
		if (iconType >= 0 && iconType <= 8)
			type = iconType;
		this.lines.add(new Message(attrId, value, type, iconType));
		updateLayout();
	}

	/**
	 * A displayMode of -1 uses the definition's own mode; any other value overrides it.
	 */
	public void addAttrTyped(short attrId, int value, byte iconType, byte displayMode) {
		String text = attrDefs[attrId].label + " ";
		if (displayMode != -1) {
			text = text + formatValue(value, displayMode);
		} else {
			text = text + formatValue(value, attrDefs[attrId].offsetY);
		}
		int textWidth = Font.metrics.width(text) + 4;

		if (this.hasBadge == 1)
			textWidth += 3 * 4;
		if (this.minLevel >= 1)
			textWidth += 3 * 4;
		if (this.level > 0)
			textWidth += 4 * 4;

		if (textWidth > this.maxWidth)
			this.maxWidth = textWidth;
		byte type = attrDefs[attrId].offsetX;
		if (iconType >= 0 && iconType <= 8)
			type = iconType;
		this.lines.add(new Message(attrId, value, type, iconType));
		updateLayout();
	}

	public void addAttribute(short attrId, int value, byte iconType, byte displayMode) {
		addAttrTyped(attrId, value, iconType, displayMode);
	}

	/**
	 * One row per line plus one, 22 more for the extra row and 14 for the timer.
	 */
	public void updateLayout() {
		this.lineHeight = (this.lines.size() + 1) * MainGameView.lineHeight;

		if (this.hasExtraRow > (byte) 0) {
			this.lineHeight += 22;
		}

		if (this.hasTimer == (byte) 1)
			this.lineHeight += 14;

		// The panel keeps 1.5 font sizes free; with 5 lines of 16 (height 96), a panel of 100 and
		// font 12, the limit is 82 and scrollOffset is 14.
		this.scrollOffset = this.lineHeight > MenuPanel.panelHeight - (MainGameView.fontSize * 3 / 2) ? this.lineHeight - (MenuPanel.panelHeight - (MainGameView.fontSize * 3 / 2)) : 0;
	}

	/**
	 * Places the line above all others.
	 */
	public void insertLine(String text, byte align) {
		this.lines.insert(new Message(-1, 0, text, align, (byte) -1), 0);
		updateLayout();
	}

	/** Loads the text with the given id once and adds it as wrapped lines; false while it is not available yet. */
	public boolean addDescription(short textId) {
		// Once lastText holds text it is reused without another lookup; the id is kept in growthB
		// and the text is fetched through the name cache.
		if (lastText == null || lastText.length() == 0) {
			growthB = textId;
			if ((lastText = getName(textId)).length() == 0)
				return false;
		}
		addWrappedText(lastText);
		return true;
	}

	public boolean isEmpty() {
		return false;
	}

	/**
	 * The first int is the value that gets scaled, the third level's step is applied, and the
	 * fourth level's step is removed, as in scaleValue.
	 */
	public static String formatAttr(short attrId, int sourceLevel, int destLevel, int value) {
		String text = attrDefs[attrId].label + " ";
		return text + formatValue(scaleValue(sourceLevel, value, destLevel), attrDefs[attrId].offsetY);
	}

	/**
	 * Uses b.category as the attrDefs index and b.amount as the value; a null or out-of-range
	 * entry gives the text "null".
	 */
	public static String formatAttrDef(Notice b) {
		String text = "null";
		if (b != null && b.category < attrDefs.length)
			return attrDefs[b.category].label + " " + formatValue(b.amount, attrDefs[b.category].offsetY);
		return text;
	}

	/**
	 * Matches on subId, not itemId, and returns the first match.
	 */
	public static MainItem findByTypeAndId(byte type, short id, NamedList itemsList) {
		for (int b = 0; b < itemsList.size(); ++b) {
			MainItem item = (MainItem) itemsList.get(b);
			if (item.type == type && item.subId == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Same as buildDiffLines, but the item's values are first rescaled from its own level to
	 * newLevel before being compared, and no type check applies.
	 */
	public static NamedList buildScaledDiffLines(MainItem curItem, int newLevel) {
		NamedList diffLines = new NamedList();
		if (curItem == null)
			return null;
		// Only items with no level need or whose need equals the player's zone are compared; all
		// others return null.
		if (curItem.minLevel == GameScreen.mainPlayer.zone || curItem.minLevel <= 0) {
			// The equipped item in the same category is the baseline; without one the result is
			// null.
			MainItem equippedParent = (MainItem) GameScreen.mainPlayer.equipped.get("" + curItem.category);
			if (equippedParent == null)
				return diffLines.size() == 0 ? null : diffLines;
			for (int a = 0; a < curItem.lines.size(); a++) {
				Message curAttr = (Message) curItem.lines.get(a);
				boolean b = false;
				if (curAttr.kind >= 0) {
					if (curAttr.slot == Message.TYPE_GOLD) {
						for (int c = 0; c < equippedParent.lines.size(); c++) {
							Message equippedAttr = (Message) equippedParent.lines.get(c);
							if (curAttr.kind != equippedAttr.kind)
								continue;
							b = true;
							// For example 120 rescaled to 156 against an equipped 100 gives +56.
							int v = scaleValue(curAttr.level, curItem.level, newLevel) - equippedAttr.level;

							String text = formatValue(v, attrDefs[curAttr.kind].offsetY);
							// Color 6 for a loss and color 1, with a plus sign, for zero or a
							// gain.
							byte color = 6;
							if (v >= 0) {
								text = '+' + formatValue(v, attrDefs[curAttr.kind].offsetY);
								color = 1;
							}
							diffLines.add(new Message(-1, v, text, color, (byte) -1));
							break;
						}

					}
				}
				// A blank row keeps the diff rows aligned with the item's lines.
				if (!b)
					diffLines.add(new Message(-1, 0, "", (byte) 0, (byte) -1));
			}
		}
		return diffLines.size() == 0 ? null : diffLines;
	}

	/**
	 * Compares each attribute line of a type-3 item with the same attribute on the equipped item
	 * in its category. For example 120 against 100 gives "+20" in color 1, and lines with no match
	 * give blank rows, so row i matches line i.
	 */
	public static NamedList buildDiffLines(MainItem curItem) {
		NamedList diffLines = new NamedList();
		if (curItem == null)
			return null;
		if (curItem.minLevel == GameScreen.mainPlayer.zone || curItem.minLevel <= 0) {
			if (curItem.type != (byte) 3)
				return null;
			MainItem equippedParent = (MainItem) GameScreen.mainPlayer.equipped.get("" + curItem.category);
			if (equippedParent == null)
				return diffLines.size() == 0 ? null : diffLines;
			for (int a = 0; a < curItem.lines.size(); a++) {
				Message curAttr = (Message) curItem.lines.get(a);
				boolean found = false;
				if (curAttr.kind >= 0) {
					if (curAttr.slot == Message.TYPE_GOLD) {
						for (int b = 0; b < equippedParent.lines.size(); b++) {
							Message equippedAttr = (Message) equippedParent.lines.get(b);
							if (curAttr.kind != equippedAttr.kind)
								continue;
							found = true;
							int v = curAttr.level - equippedAttr.level;
							String text = formatValue(v, attrDefs[curAttr.kind].offsetY);
							byte color = 6;
							if (v >= 0) {
								text = '+' + formatValue(v, attrDefs[curAttr.kind].offsetY);
								color = 1;
							}
							diffLines.add(new Message(-1, v, text, color, (byte) -1));
							break;
						}
					}
				}

				if (!found) {
					diffLines.add(new Message(-1, 0, "", (byte) 0, (byte) -1));
				}
			}
		}

		return diffLines.size() == 0 ? null : diffLines;
	}

	/** The item's text as its only lines, wrapped to its width. */
	public void setText(String text) {
		this.lines.clear();
		if (text != null) {
			addWrappedText(text);
		} else {
			updateLayout();
		}
	}

	public void applyText(String text) {
		setText(text);
	}

	/** Keeps the description and shows it as the item's lines. */
	public void setDescription(String text) {
		// Keeping lastText lets addDescription reuse it without another lookup.
		this.lastText = text;
		setText(text);
	}

	/** Adds the text, wrapped, below the lines already there. */
	public void appendDescription(String text) {
		if (text != null) {
			addWrappedText(text);
		}
	}

	public void setDisplayText(String text) {
		this.displayName = text;
	}

	/** Prepares the item's icon from a loaded image; false while the image is not there yet. */
	public boolean loadIcon(ProgressTracker icon) {
		// Returns true after preparation even when the image is single-frame and animation stays
		// null.
		if (icon == null || icon.source == null) {
			return false;
		}
		prepareIcon(icon);
		return true;
	}

	/**
	 * Same modes as formatValue.
	 */
	public static String formatStat(int value, byte displayMode) {
		return formatValue(value, displayMode);
	}

}
