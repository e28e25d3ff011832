package game.buff;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.ui.SkillTab;
import game.ProgressTracker;
import game.entity.AutoPlayer;
import game.entity.ImageCache;
import game.entity.MainItem;
import game.entity.Message;
import game.entity.Notice;

/**
 * One of the main player's skills (item type 104), as the server sends it in the skill list and
 * in skill updates (PacketHandler.readCharacterInfo2). The player's skills stand in
 * AutoPlayer.skillList; the static finders search that list.
 */
public class Companion extends MainItem {
    /** The highest level a skill point can raise a skill to. */
    public static final int MAX_LEVEL = 10;
    /** Item type of a skill; its icons are the 4000 range of the image cache. */
    public static final byte TYPE = (byte) 104;

    /** Icon frame position on the hotbar. */
    public short position;
    /** 1 active, 2 flagged active, 3 passive (counted as ready), 4 sea-only, 6 other passive. */
    public byte skillType;
    /** 1 for a skill the enhance screen lists, 2 for a support skill the auto settings list. */
    public byte kind;
    /** Learned level; -1 while the skill is not learned. */
    public short slotLevel;
    /** Level the player is raising it to with pending points. */
    public short pendingLevel;
    /** Party slot in the auto settings; -1 when it takes no part. */
    public short partyIndex;
    /** The hotbar owner id a companion skill is used under. */
    public short id;
    public byte activeFlag;
    public int bonusValue;
    public short power;
    public int param;
    public byte badgeLevel;
    public String description = "";
    public byte rangeType;
    public short range;
    public byte targetType;
    /** Colour of the skill's name, set from the palettes when a look is chosen. */
    public short colorId;
    public byte extraCount;
    public short extraX;
    public short extraY;
    public byte flagA;
    public byte flagB;
    /** The skill's stat bonuses (category and amount). */
    public NamedList noticeList = new NamedList();
    /** The description and bonuses as display lines, built by wrapMessages. */
    public NamedList messages = new NamedList();

    /**
     * The fields in wire order: skill id, icon id, hotbar position, type, kind, name, level,
     * pending level and party slot.
     */
    public Companion(short subId, short itemId, short position, byte skillType, byte kind, String name,
            short slotLevel, short pendingLevel, short partyIndex) {
        super(TYPE, subId, itemId);
        this.subId = subId;
        this.itemId = itemId;
        this.position = position;
        this.skillType = skillType;
        this.kind = kind;
        this.name = name;
        this.displayName = name;
        this.slotLevel = slotLevel;
        this.pendingLevel = pendingLevel;
        this.partyIndex = partyIndex;
        this.level = (byte) (slotLevel > 0 ? slotLevel : 0);
    }

    /** The second block of a skill entry, in wire order. */
    public void setDetails(byte activeFlag, short id, int bonusValue, short power, int param, byte badgeLevel,
            String description, byte rangeType, short range, byte targetType) {
        this.activeFlag = activeFlag;
        this.id = id;
        this.bonusValue = bonusValue;
        this.power = power;
        this.param = param;
        this.amount = param;
        this.badgeLevel = badgeLevel;
        this.description = description;
        this.rangeType = rangeType;
        this.range = range;
        this.targetType = targetType;
    }

    /** The skill in AutoPlayer.skillList with this skill id, or null. */
    public static Companion findEffect(short subId) {
        for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
            Companion skill = (Companion) AutoPlayer.skillList.get(i);
            if (skill.subId == subId) {
                return skill;
            }
        }
        return null;
    }

    public static MainItem findItem(short subId) {
        return findEffect(subId);
    }

    /** The icon of a skill icon id (image cache range 4000). */
    public static ProgressTracker findTracker(short itemId) {
        return ImageCache.lookup(itemId, ImageCache.KIND_E, (short) 4000);
    }

    /** Draws a skill icon by id, with the level badge when hasStar is above 0. */
    public static void drawIcon(Graphics g, int x, int y, short itemId, byte hasStar) {
        ProgressTracker icon = findTracker(itemId);
        if (icon != null && icon.source != null) {
            g.drawImage(icon.source, x, y, 3);
        }
        if (hasStar > 0) {
            levelPainter.draw(x, y, hasStar, 20, g, 0, true);
        }
    }

    public void drawIcon(Graphics g, int x, int y) {
        drawIcon(g, x, y, this.itemId, this.hasStar);
    }

    /** The icon in a list cell, animated like other items. */
    public void drawCell(Graphics g, int x, int y) {
        draw(g, x, y, 0);
    }

    public ProgressTracker getIcon() {
        return findTracker(this.itemId);
    }

    /** Text after the level on a passive skill's row: its bonus in tenths of a percent. */
    public String getDetailText() {
        return formatValue(this.bonusValue, (byte) 1);
    }

    /** Rebuilds the detail lines for the given level: description, then each bonus. */
    public void refreshLevel(int level) {
        this.pendingLevel = (short) level;
        this.lines.clear();
        addWrappedTextOnly(this.description);
        for (int i = 0; i < this.noticeList.size(); i++) {
            Notice notice = (Notice) this.noticeList.get(i);
            if (attrDefs != null && notice.category >= 0 && notice.category < attrDefs.length) {
                addAttr(notice.category, notice.amount, (byte) -1);
            }
        }
    }

    private void addWrappedTextOnly(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        String[] rows = Font.textWrapper.wrap(text, this.maxWidth);
        for (int i = 0; i < rows.length; i++) {
            addLine(rows[i], (byte) 0);
        }
    }

    /** The skill's commands while it is selected: the skill tab's add points and shortcut key. */
    public NamedList getSubItems() {
        NamedList commands = new NamedList();
        commands.add(SkillTab.skillButton);
        commands.add(SkillTab.closeButton);
        return commands;
    }

    /** Wraps the description and the bonuses to the given width into messages. */
    public void wrapMessages(int width) {
        this.messages.clear();
        if (this.description != null && this.description.length() > 0) {
            String[] rows = Font.textWrapper.wrap(this.description, width - 24);
            for (int i = 0; i < rows.length; i++) {
                this.messages.add(new Message(-1, 0, rows[i], (byte) 0, (byte) -1));
            }
        }
        for (int i = 0; i < this.noticeList.size(); i++) {
            Notice notice = (Notice) this.noticeList.get(i);
            if (attrDefs != null && notice.category >= 0 && notice.category < attrDefs.length) {
                this.messages.add(new Message(-1, 0, formatAttrDef(notice), (byte) 0, (byte) -1));
            }
        }
    }
}
