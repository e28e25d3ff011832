package game.entity;

import app.core.Font;
import app.core.Graphics;
import app.core.NamedList;
import app.core.Registry;
import app.game.MainGameView;
import app.net.Network;
import game.Config;
import game.ProgressTracker;
import java.io.DataInputStream;

/**
 * A consumable or inlay item (item type 4; type 8 for the clan's own), and the table of their
 * templates the server sends as the potion data (PacketHandler.readPotionData). A bare item made
 * before its template arrived waits in pendingTemplates, one whose icon is not loaded yet in
 * pendingIcons; apply() completes both once the data is in.
 */
public class Gem extends MainItem {
    /** Templates of type 4 by id; type 8 templates stand in MainItem.descCache. */
    public static Registry templates = new Registry("Gem.templates");
    /** Texts the server sent for an id (readInfoText), by id. */
    public static Registry entries = new Registry("Gem.entries");
    public static NamedList pendingIcons = new NamedList("Gem.pendingIcons");
    public static NamedList pendingTemplates = new NamedList("Gem.pendingTemplates");

    public boolean templateLoaded;
    /** The template's icon (image cache range 2000). */
    public ProgressTracker iconData;
    public short bonusValue;
    public short bonusMin;
    public short bonusMax;
    public byte bonusType;
    public String bonusText = "";
    /** True when there is a loaded gem to draw in a socket. */
    public boolean highlighted;

    /** A template-based item: type, template id, icon id, name and category. */
    public Gem(byte type, short subId, short itemId, String name, byte category) {
        super(type, subId, itemId, name, category);
    }

    /** A shop entry: id, icon, name, description and price (rowCount, shown as the price line). */
    public Gem(short subId, short itemId, String name, String description, short price) {
        super((byte) 4, subId, itemId, name, (byte) 0);
        this.lastText = description;
        this.rowCount = price;
        if (description != null && description.length() > 0) {
            String[] rows = Font.textWrapper.wrap(description, this.maxWidth);
            for (int i = 0; i < rows.length; i++) {
                addLine(rows[i], (byte) 0);
            }
        }
    }

    /** A bare item of a template not loaded yet: type, template id, amount and lock. */
    public Gem(byte type, short subId, short amount, boolean locked) {
        super(type, subId, (short) -1, "", (byte) 0);
        this.count = amount;
        this.isLocked = locked;
    }

    /** Copies a template's stats and bonus onto this item and adds the bonus line. */
    public void setStats(int rowCount, short baseAttack, short bonusValue, short bonusMin, short bonusMax,
            byte bonusType, String bonusText) {
        this.rowCount = rowCount;
        this.baseAttack = baseAttack;
        this.bonusValue = bonusValue;
        this.bonusMin = bonusMin;
        this.bonusMax = bonusMax;
        this.bonusType = bonusType;
        this.bonusText = bonusText;
        if (bonusText != null && bonusText.length() > 0) {
            addLine(bonusText + " " + formatValue(bonusValue, bonusType), (byte) 1);
        }
    }

    /**
     * Reads a template table: short count, then per template short id, short icon id, utf name,
     * byte category, int rowCount, short baseAttack, short bonusValue, short bonusMin, short
     * bonusMax, byte bonusType, utf bonusText, utf description; with readVersion a short data
     * version follows. Kind 4 fills templates, kind 8 MainItem.descCache. A null stream asks the
     * server for the data (28 for kind 4, 29 for kind 8).
     */
    public static void loadData(DataInputStream stream, boolean readVersion, byte kind) {
        if (stream == null) {
            Network.session().requestData((byte) (kind == 8 ? 29 : 28));
            return;
        }
        try {
            read(stream, kind);
            if (readVersion) {
                short version = stream.readShort();
                if (kind == 8) {
                    Config.storeShort(Network.clanPotionVersion = version, "VerdataPotionClan");
                } else {
                    Config.storeShort(Network.potionDataVersion = version, "VerdataPotion");
                }
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        apply();
    }

    /** Reads the templates of the table (see loadData) into the kind's registry. */
    public static void read(DataInputStream stream, byte kind) throws java.io.IOException {
        Registry target = kind == 8 ? descCache : templates;
        short count = stream.readShort();
        for (int i = 0; i < count; i++) {
            short id = stream.readShort();
            short iconId = stream.readShort();
            String name = stream.readUTF();
            byte category = stream.readByte();
            Gem template = new Gem(kind, id, iconId, name, category);
            template.rowCount = stream.readInt();
            template.baseAttack = stream.readShort();
            template.bonusValue = stream.readShort();
            template.bonusMin = stream.readShort();
            template.bonusMax = stream.readShort();
            template.bonusType = stream.readByte();
            template.bonusText = stream.readUTF();
            template.lastText = stream.readUTF();
            template.iconData = ImageCache.lookup(iconId, ImageCache.KIND_C, (short) 2000);
            template.templateLoaded = true;
            template.highlighted = true;
            target.put("" + id, template);
        }
    }

    /**
     * Completes the waiting items: a bare item whose template is now loaded takes its icon, name,
     * stats and text; an item whose icon has loaded leaves pendingIcons.
     */
    public static void apply() {
        for (int i = 0; i < pendingTemplates.size(); i++) {
            Gem item = (Gem) pendingTemplates.get(i);
            Gem template = item.type == 8 ? (Gem) descCache.get("" + item.subId) : findTemplate(item.subId);
            if (template == null || !template.templateLoaded) {
                continue;
            }
            item.itemId = template.itemId;
            item.name = template.name;
            item.displayName = template.name;
            item.category = template.category;
            item.lastText = template.lastText;
            item.setStats(template.rowCount, template.baseAttack, template.bonusValue, template.bonusMin,
                    template.bonusMax, template.bonusType, template.bonusText);
            item.templateLoaded = true;
            pendingTemplates.remove(item);
            i--;
            if (!item.loadIcon(template.iconData)) {
                pendingIcons.add(item);
            }
        }
        for (int i = 0; i < pendingIcons.size(); i++) {
            MainItem item = (MainItem) pendingIcons.get(i);
            Gem template = item.type == 8 ? (Gem) descCache.get("" + item.subId) : findTemplate(item.subId);
            ProgressTracker icon = template != null ? template.iconData : item.getIconByType();
            if (item.loadIcon(icon)) {
                pendingIcons.remove(item);
                i--;
            }
        }
    }

    /**
     * The bag's commands for the item (tab type 0): use, and sell; the other tabs offer the base
     * item's.
     */
    public NamedList getMenu(byte tab) {
        if (tab != 0) {
            return super.getMenu(tab);
        }
        NamedList menu = new NamedList();
        menu.add(MainGameView.shopTabA.mainButton);
        menu.add(MainGameView.shopTabA.addBigButton);
        return menu;
    }

    /** The bag's use command (ShopTab action 0): asks the server to use one. */
    public void onReset() {
        Network.getInstance().sendItemUse(this.subId, this.type);
    }

    /** The loaded type 4 template of this id, or null. */
    public static Gem findTemplate(short id) {
        return (Gem) templates.get("" + id);
    }

    /** The template of a socket's gem id, or an empty gem (not highlighted) while there is none. */
    public static Gem forId(short id) {
        Gem template = findTemplate(id);
        if (template != null) {
            return template;
        }
        return new Gem((byte) 4, id, (short) 0, false);
    }

    /** Keeps a text the server sent for an id and hands it to the items waiting for it. */
    public static void store(short id, String text) {
        entries.put("" + id, text);
        Gem template = findTemplate(id);
        if (template != null && (template.lastText == null || template.lastText.length() == 0)) {
            template.lastText = text;
        }
        for (int i = 0; i < pendingTemplates.size(); i++) {
            Gem item = (Gem) pendingTemplates.get(i);
            if (item.subId == id) {
                item.setDescription(text);
            }
        }
    }

    /** The emblem image of a clan gem id (image cache range 7000). */
    public static ProgressTracker findGem(int gemId) {
        return ImageCache.getEntry(gemId, 7000);
    }

    public static ProgressTracker findById(int gemId) {
        return findGem(gemId);
    }

    public ProgressTracker getIcon() {
        return this.iconData != null ? this.iconData : getIconByType();
    }

    /** Draws the gem in a socket (or a bag's cell) of the given size, with how many there are. */
    public void draw(Graphics g, int x, int y, int size) {
        ProgressTracker icon = getIcon();
        if (icon != null && icon.source != null) {
            drawIconAnim(g, icon, x, y);
        }
        drawCount(g, x, y, size, this.count);
    }
}
