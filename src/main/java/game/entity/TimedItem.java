/*
 * A timed item that holds a countdown, its stats and a tooltip built line by line. The
 * constructors and applyStats fill fields that buildTooltip turns into description, value,
 * cooldown, enhance and attribute lines. drawTimer paints the sprite with either a running
 * countdown or a fixed duration text. Items in the static timedItems list stay there until their
 * description is non-empty; refresh then applies their pending attributes and removes them. Every
 * menu getter builds a fresh list of buttons for the asked context.
 */
package game.entity;

import app.core.Font;
import app.core.GameImage;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.ui.CommandMenu;
import app.ui.ShopTab2;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import ui2.GameScreen;
import ui2.ScreenUpgrade;
import ui2.SplitScreen;

/**
 * 物品模型
 *
 */
public class TimedItem extends MainItem {
	public short cooldown;
	public byte dropType;
	public byte subKindId;
	/**
	 * Handed to setAttrDefs when removeExpired finds the item's description. buildTooltip resets
	 * it to null.
	 */
	Notice[] pendingUnits = null;
	/** The template's shop flag (1 marks it with the badge) and protection flag. */
	public byte shopFlag;
	public byte protectFlag;

	/**
	 * The first short goes to selectedIndex. A positive value is multiplied by 60 and passed to
	 * the scroller, so 5 becomes 300. The next two shorts are stored in growthA and baseAttack, in
	 * that order.
	 */
	public TimedItem(byte type, short subId, short itemId, String name, short growthA, short baseAttack, short growthC) {
		super(type, subId, itemId, name, (byte) 0);
		selectedIndex = growthA;
		if (growthA > 0) {
			setSelectedIndex(growthA * 60);
		}
		this.growthA = baseAttack;
		this.baseAttack = growthC;
	}

	public TimedItem(byte type, short subId, short itemId, String name, byte growthC) {
		super(type, subId, itemId, name, growthC);
		this.quality = 3;
	}

	/**
	 * Items still waiting for their description. removeExpired drains the ones whose description
	 * has arrived.
	 */
	public static NamedList timedItems = new NamedList("Item.vecItemKichAnCheckInfo");

	public static void removeExpired() {
		for (int i = 0; i < timedItems.size(); i++) {
			TimedItem t = (TimedItem) timedItems.get(i);
			if (MainItem.getDesc(t).length() > 0) {
				t.setAttrDefs(t.pendingUnits);
				timedItems.remove(t);
				// Step back, because removal shifts the next item into slot i.
				i--;
			}
		}
	}
	/** Run when a description arrives: the waiting items take theirs (removeExpired). */
	public static void refresh() {
		removeExpired();
	}

	public void draw(Graphics g, int x, int y, int w) {
		super.draw(g, x, y, w);
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		scroller.setSeconds(selectedIndex);
	}
	/**
	 * Arguments and fields are crossed: groupId is stored in subType, and subType is stored in
	 * selectedIndex.
	 */
	public void applyStats(short baseDefense, byte minLevel, byte groupId, int subType, byte category, byte level, byte rowCount,
			short[] skillIds, short cooldown, byte dropType, byte subKindId) {
		this.baseDefense = baseDefense;
		this.minLevel = minLevel;
		this.subType = groupId;
		this.selectedIndex = subType;
		this.category = category;
		this.level = level;
		// Level 3 shows as "name +3". Level 0 or below shows the bare name.
		this.displayName = level > 0 ? this.name + " +" + level : this.name;
		this.rowCount = rowCount;
		this.skillIds = skillIds;
		this.cooldown = cooldown;
		this.dropType = dropType;
		this.subKindId = subKindId;
		// Item 242 with group 0 takes its subType from the tens digit of its level, so level 37
		// gives 3. levelDigitMode 1 then hides the value line and the enhance section in
		// buildTooltip.
		if (this.itemId == 242 && groupId == 0) {
			this.subType = (byte) (level / 10);
			this.levelDigitMode = 1;
		}
	}
	public void buildTooltip(Notice[] detailAttrs, int detailAttrCount) {
		this.lines.clear();
		// A negative subKindId skips the description. Otherwise the description is wrapped to
		// maxWidth, one line per piece.
		if (this.subKindId >= 0) {
			String d = MainItem.getDesc(this);
			String[] splits = Font.tooltipFont.wrap(d, this.maxWidth);
			for (int i = 0; i < splits.length; i++) {
				this.addLine(splits[i], (byte) 2);
			}
		}
		this.addLineWithSub(GameStrings.statsHeaderPrefix, (byte) 5, Message.TYPE_ARMOR);
		if (this.category != 10 && this.levelDigitMode != 1) {
			// Style 4 is used when the player's level reaches baseDefense; otherwise style 3.
			this.addLineWithSub(GameStrings.valueLabel + ": " + this.baseDefense,
					this.baseDefense <= GameScreen.mainPlayer.playerLevel ? (byte) 4 : (byte) 3, Message.TYPE_WEAPON);

		}
		this.addLine(GameStrings.labelValue + this.cooldown, (byte) 0);
		if (this.kindFlag == 2) {
			this.addLine(GameStrings.noteText, (byte) 3);
		}
		// Levels 11 to 15 add one label per level above 10, with sub types from 101. For example,
		// level 13 lists labels 0 to 2 with subs 101 to 103. At level 15 the fifth pass also adds
		// label 5, giving six labels.
		if (this.level >= 11 && this.level <= 15 && this.levelDigitMode != 1) {
			this.addLineWithSub(GameStrings.headerEnhance, (byte) 5, Message.TYPE_ARMOR);
			this.addLineWithSub(GameStrings.enhancePlus + this.level, (byte) 7, (byte) (this.level + 90));
			for (int i = 0;i < this.level - 10; i++) {
				byte lineType = (byte) (i + 101);
				if (lineType > 105)lineType = (byte) 105;
				this.addLineWithSub(GameStrings.enhanceLabels[i], (byte) 7, lineType);
				if (i == 4) {
					this.addLineWithSub(GameStrings.enhanceLabels[i + 1], (byte) 7,lineType);
				}
			}
		}
		this.addLineWithSub(GameStrings.infoHeader, (byte) 5, Message.TYPE_POTION);

		for (int i = 0; i < detailAttrs.length; i++) {
			Notice o = detailAttrs[i];
			int j = o.category;
			this.addAttr((short) j, o.amount, o.priority);
			// A gems header goes after the first detailAttrCount attributes, but only when more
			// follow. For example, 5 attributes with a count of 3 put it after the third. A count
			// of 0 never adds it.
			if (i == detailAttrCount - 1 && detailAttrCount < detailAttrs.length) {
				this.addLineWithSub(GameStrings.gemsHeader, (byte) 5, Message.TYPE_ARMOR);
			}
		}
		this.pendingUnits = null;
	}
	public void drawTimer(Graphics g, int x, int y, int w) {
		GameImage img = null;
		ProgressTracker info = this.getSprite();
		if (info != null) {
			img = info.source;
		}
		if (img != null) {
			g.drawImage(img, x, y, 3);
		} else {
			GameUi.loadingSheet.drawFrame(MainGameView.frameCounter % (GameUi.loadingSheet.frameCount), x, y, 0, 3, g);
		}

		// The overlay and the blinking 11x11 strip, four frames changing every 12 ticks, are only
		// drawn when showHud is false.
		if (!MainGameView.showHud) g.drawImage(GameUi.hudImages[3], x, y - w / 2, 3);
		if (this.selectedIndex > 0) {
			if (!MainGameView.showHud) {
				int k = MainGameView.frameCounter / 12 % 4;
				g.drawRegion(GameUi.hudImages[2], 0, k * 11, 11, 11, 0, x - 22, y - w / 2, 3);
			}
			this.scroller.drawTime(g, Font.smallFont, x - 6, y - w / 2 - 5, 0);
		} else {
			String str = null;
			Font font;
			// Zero shows the no-time text. A negative value shows growthA as hours and minutes, so
			// 150 gives "2h30'" and 120 gives "2h".
			if (this.selectedIndex == 0) {
				font = Font.normalFont;
				str = GameStrings.noTimeText;
			} else {
				font = Font.boldFont;
				str = (this.growthA / 60) + "h";
				if (this.growthA % 60 != 0) str += (this.growthA % 60) + "'";
			}
			font.drawText(g, str, x, y - w / 2 - 5, 2);
		}
	}
	/**
	 * Menu types other than 0, 1, 2 and 5 get an empty list.
	 */
	public NamedList getMenu(byte type) {
		NamedList menu = new NamedList();
		if (type == 0) {
			menu.add(MainGameView.shopTabA.tertiaryButton);
			menu.add(MainGameView.shopTabA.addBigButton);
		} else if (type == 1) {
			menu.add(ShopTab2.useButton);
			menu.add(ShopTab2.dropButton);
		} else if (type == 2) {
			// The chest's bag tab puts the item in the chest (ShopTab action 11).
			menu.add(MainGameView.shopTabA.buyOneButton);
		} else if (type == 5) {
			menu.add(MainGameView.shopTab.subTabButton);
		}
		return menu;
	}

	public ProgressTracker getSprite() {
		return ImageCache.load(this.itemId, ImageCache.TIMER_ICON, (short) 23000);
	}

	public NamedList getSubMenu(byte type) {
		NamedList menu = new NamedList();
		menu.add(ShopTab2.mainButton);
		return menu;
	}

	public ProgressTracker getIcon() {
		return ImageCache.load(this.itemId, ImageCache.ITEM_ICON, (short) 3000);
	}

	public NamedList getOptions() {
		NamedList menu = new NamedList();
		menu.add(CommandMenu.cmdEquip);
		menu.add(CommandMenu.cmdBack);
		return menu;
	}

	public NamedList getBottomMenu() {
		NamedList nlist = new NamedList();
		// The button is added only while a split screen is open; otherwise the list stays empty.
		if (SplitScreen.current != null)
			nlist.add(SplitScreen.current.actionButton);
		return nlist;
	}

	public NamedList getExtraMenu() {
		NamedList nlist = new NamedList();
		if (ScreenUpgrade.instance != null)
			nlist.add(ScreenUpgrade.instance.actionButton);
		return nlist;
	}
}
