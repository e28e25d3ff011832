/*
 * One line of an item description. A negative kind marks free text. Any other kind indexes
 * MainItem.attrDefs, and describe builds the label followed by the formatted level. The static
 * TYPE_ bytes are codes kept beside it.
 */
package game.entity;

public class Message {

	public String text;
	public int kind;
	public int level;
	public byte rarity;
	public byte slot;
	public static byte TYPE_WEAPON = -100;
	public static byte TYPE_ARMOR = -99;
	public static byte TYPE_POTION = -98;
	public static byte TYPE_GOLD = 100;
	public static byte TYPE_GEM = 101;
	/** TYPE_GOLD (an attribute line) under the name the pet inventory reader uses. */
	public static final byte TYPE_BONUS = 100;

	public Message(int kind, int level, byte rarity, byte slot) {
		// The text defaults to empty, so describe on a negative kind returns an empty string
		// rather than null.
		text = "";
		this.kind = kind;
		this.level = level;
		this.rarity = rarity;
		this.slot = slot;
	}

	public Message(int kind, int level, String text, byte rarity, byte slot) {
		this.text = text;
		this.kind = kind;
		this.level = level;
		this.rarity = rarity;
		this.slot = slot;
	}

	public String describe() {
		// For kind 3 the result is attrDefs[3].label, a space, then formatValue(level,
		// attrDefs[3].offsetY). Any non-negative kind must be a valid index into attrDefs.
		if (kind < 0) {
			return text;
		} else {
			String result = MainItem.attrDefs[kind].label + " ";
			result = result + MainItem.formatValue(level, MainItem.attrDefs[kind].offsetY);
			return result;
		}
	}

}
