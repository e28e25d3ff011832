package game.entity;

/**
 * Pairs a text with its key and a width and height.
 */
public class TextEntry {

	// Struct to hold a text entry with it's key.
	public String text;
	public int key;
	public int width;
	public int height;

	/**
	 * The argument order is key, text, width, height.
	 */
	public TextEntry(int k, String t, int w, int h) {
		key = k;
		text = t;
		width = w;
		height = h;
	}

}
