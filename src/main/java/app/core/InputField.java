/*
 * A text box drawn through the game's Graphics and backed by a NativeTextInput that the activity
 * shows while editing. Each instance adds itself to GameMidlet.inputFields and takes a style from
 * GameMidlet.nextInputStyle. A press passes the global tap and lock checks and reaches onTouch. A
 * hit there opens the native widget. A miss copies the widget's text back through setText, hides
 * and closes it, and stops editing. The paint variants draw a badge background, the text or
 * placeholder shifted by scrollOffset, and a blinking cursor; update recomputes scrollOffset each
 * time it is called.
 */
package app.core;

import app.game.MainGameView;
import app.ui.Action;
import app.ui.MenuItem2;
import com.silvershield.haitacVN.GameMidlet;
import game.GameUi;

public class InputField {
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int style;
    public boolean changed;
    public boolean enabled;
    /**
     * Native editor shown while editing and null otherwise. A fresh one is built on every
     * showWidget.
     */
    public NativeTextInput widget;
    public boolean initialized;
    public boolean editing;
    /**
     * Index into the shown text; setText puts it at the end. The substring calls in paint and
     * clampScroll need it to be no larger than the text length.
     */
    public int cursorPos;
    public int markPos;
    public int offsetX;
    public boolean multiline;
    public int visibleCount;
    public boolean autoHide;
    public String label;
    public MenuItem2 menu;
    public static Action lastCommand;
    /**
     * text is the real value. maskedText is its starred form, rebuilt by updateMask only for
     * inputType 2.
     */
    private String text;
    private String maskedText;
    private int maxLength;
    public int inputType;
    public String hintText;
    public String placeholder;
    public String displayText;
    public int anchor;
    /**
     * Incremented on every paint call; it drives the cursor blink.
     */
    int tick;
    public static boolean cursorVisible;
    /**
     * Static, and recomputed by every constructor from metricsFont.
     */
    public static int textPadding;
    /**
     * Leftward shift applied while drawing the text, set by updateScrollOffset and cleared when
     * not editing.
     */
    int scrollOffset;
    int touchAnchor;
    boolean showCursor;
    int lastTouchId;
    public static int defaultFontSize;
    public static int defaultHeight;
    public static boolean largeScreen;
    public static final String[] MODES;

    /**
     * Returns 28 on tablets and 20 otherwise.
     */
    public static int getFontSize() {
        if (MainGameView.isTablet) {
            return 28;
        }
        return 20;
    }

    static {
        InputField.cursorVisible = false;
        MODES = new String[]{"abc", "Abc", "ABC", "123"};
        InputField.defaultFontSize = 11;
    }

    public static void setFlags(final int flags) {
    }

    /**
     * The height assigned here is replaced by updateHeight at the end, so the final height is 20
     * or 28.
     */
    public InputField() {
	    this.changed = false;
        this.autoHide = true;
        this.maskedText = "";
        this.displayText = "";
        this.cursorPos = 0;
        this.markPos = 0;
        this.maxLength = 500;
        this.offsetX = 0;
        this.multiline = true;
        this.anchor = 0;
        this.visibleCount = 10;
        this.inputType = 0;
        this.label = "";
        this.initialized = false;
        this.hintText = "";
        this.placeholder = "";
        this.showCursor = false;
        this.touchAnchor = 0;
        this.lastTouchId = -1;
        this.scrollOffset = 0;
        this.tick = 0;
	    this.width = 120 * Graphics.scale;
	    this.height = 30 * Graphics.scale;
        this.text = "";
        this.enabled = true;
        this.setup();
        this.updateHeight();
    }

    /**
     * x, y and width are stored as given. Unlike in the no-argument constructor, width is not
     * multiplied by the scale.
     */
    public InputField(int x, int y, int width) {
        this.height = 30 * Graphics.scale;
        this.changed = false;
        this.autoHide = true;
        this.maskedText = "";
        this.displayText = "";
        this.cursorPos = 0;
        this.markPos = 0;
        this.maxLength = 500;
        this.offsetX = 0;
        this.multiline = true;
        this.anchor = 0;
        this.visibleCount = 10;
        this.inputType = 0;
        this.label = "";
        this.initialized = false;
        this.hintText = "";
        this.placeholder = "";
        this.showCursor = false;
        this.touchAnchor = 0;
        this.lastTouchId = -1;
        this.scrollOffset = 0;
        this.tick = 0;
        this.text = "";
        this.enabled = true;
        this.posX = x;
	    this.posY = y;
        this.width = width;
        this.setup();
        setEditing(false);
        this.updateHeight();
    }

    private void setup() {
        this.menu = new MenuItem2("", new Action() {
            @Override
            public void perform() {
            }
        });
	    // metricsFont's width of "ABC" plus 5 is shared by all fields and used as the right margin
	    // in clampScroll.
	    InputField.textPadding = Font.metricsFont.getWidth("ABC") + 5;
        GameMidlet.inputFields.add(this);
        this.style = GameMidlet.nextInputStyle();
    }

    // For password input, shows every character as '*' except the one just typed.
    private void updateMask() {
        // Text "abc" with anchor 0 becomes "***". With anchor above 0 and cursorPos 3, the
        // character before the cursor shows, giving "**c". That case needs cursorPos no larger
        // than the text length.
        if (this.inputType == 2) {
            this.maskedText = "";
            for (int i = 0; i < this.text.length(); ++i) {
                this.maskedText = this.maskedText + "*";
            }
            if (this.anchor > 0 && this.cursorPos > 0) {
                final String substring = this.maskedText.substring(0, this.cursorPos - 1);
                final char char1 = this.text.charAt(this.cursorPos - 1);
                final String maskedText = this.maskedText;
                this.maskedText = substring + char1 + maskedText.substring(this.cursorPos, maskedText.length());
            }
        }
    }

    /**
     * Sets editing and creates a new native widget loaded with the current text, input type,
     * maximum length, style and multiline flag, then asks the activity to show it.
     */
    public void showWidget() {
        if (this.widget != null) {
            this.widget = null;
        }
	    this.editing = true;
        String s;
        if ((s = this.getText()) == null) {
            s = "";
        }
        (this.widget = new NativeTextInput(GameView.context, this.width * Graphics.scale, 35 * Graphics.scale)).setPosition(this.posX * Graphics.scale, this.posY * Graphics.scale);
	    this.widget.setText(s);
	    this.widget.setmyInputType(this.inputType);
	    this.widget.setMaxTextInput(this.maxLength);
        NativeTextInput widget = this.widget;
        this.widget.setVisible(true);
        widget.style = this.style;
        this.widget.multiline = this.multiline;
	    ((GameMidlet) GameView.activity).showInputWidget(1, this.widget);
	    // setText moves the cursor to the end and recomputes the mask and offset.
	    this.setText(s);
    }

    public String getText() {
        return this.text;
    }

	public boolean isEditing() {
		return this.editing;
	}

    /**
     * Draws the full box. It clips to the inner area, draws the text or placeholder shifted left
     * by scrollOffset, draws the cursor, then resets the clip and restores the translation it
     * found.
     */
    public void paint(final Graphics graphics1) {
        int width;
        int font = width = 0;
        final boolean focused = this.isEditing();

	    Font font2 = Font.textFont;
	    // font is a vertical text offset, set to 3 for inputType 2 and reset to 0 when the
	    // placeholder is drawn.
	    if (this.inputType == 2) {
		    font = 3;
		    this.displayText = this.maskedText;
	    } else {
		    this.displayText = this.text;
	    }

	    graphics1.setColor(-4155296);
	    ++this.tick;
	    if (focused && this.displayText.length() > 0 && this.cursorPos > 0) {
		    // The cursor's x offset is the width of the shown text up to cursorPos.
		    width = Font.textFont.getWidth(this.displayText.substring(0, this.cursorPos));

	    }

	    // Badge style 1 is used only on non-tablets when not focused.
	    final int badgeStyle = !MainGameView.isTablet && !focused ? 1 : 0;
	    GameUi.drawBadge(graphics1, posX, posY, this.width, height + 2, (byte) 0, badgeStyle);

	    // The clip is set, saved and then clipped again to the inner area, 2 units in from each
	    // edge.
	    graphics1.setClipRect(this.posX + 2, this.posY + 2, this.width - 4, this.height - 3);

	    graphics1.saveCanvas();

	    graphics1.clipRect(this.posX + 2, this.posY + 2, this.width - 4, this.height - 3);

	    final int translateX = graphics1.getTranslateX();
	    final int translateY = graphics1.getTranslateY();
	    graphics1.translate(-this.scrollOffset, 0);

	    // With height 20, text is drawn at posY+5, or posY+8 when the offset is 3.
	    if (this.displayText.length() == 0) {
		    this.displayText = this.placeholder;
		    font2 = Font.hintFont;
		    font = 0;
	    }

	    font2.drawString(graphics1, this.displayText, this.posX + 4, this.posY + this.height / 2 - 5 + font, 0);

	    // Blinking cursor.
	    if (focused && this.tick % 16 > 12 && !MainGameView.isCursorHidden()) {
		    // The cursor shows on 3 of every 16 paints, when tick % 16 is 13, 14 or 15.
		    graphics1.setColor(0);
		    // The cursor is a 1x14 rectangle in the current colour.
		    graphics1.fillRect(this.posX + 3 + width, this.posY + this.height / 2 - 7, 1, 14);
	    }

	    // resetOrigin zeroes the translation and the final translate puts back the saved one,
	    // which removes the -scrollOffset shift.
	    graphics1.setClipRect(0, 0, GameView.screenWidth, GameView.screenHeight);
	    Graphics.resetOrigin(graphics1);
	    graphics1.restoreCanvas();
	    MainGameView.resetClip(graphics1);
	    graphics1.translate(translateX, translateY);
    }

	/**
	 * Same drawing as paint. When b is false the save, clip, origin reset and restore are skipped.
	 */
	public void paintWithClip(final Graphics graphics1, final boolean b) {
		int width;
		int font = width = 0;
		final boolean focused = this.isEditing();
		Font font2 = Font.textFont;
		if (this.inputType == 2) {
			font = 3;
			this.displayText = this.maskedText;
		} else {
			this.displayText = this.text;
		}

		graphics1.setColor(-4155296);
		++this.tick;
		if (focused && this.displayText.length() > 0 && this.cursorPos > 0) {
			width = Font.textFont.getWidth(this.displayText.substring(0, this.cursorPos));

		}

		final int badgeStyle = !MainGameView.isTablet && !focused ? 1 : 0;
		GameUi.drawBadge(graphics1, posX, posY, this.width, height + 2, (byte) 0, badgeStyle);
		if (b) {
			graphics1.setClipRect(this.posX + 2, this.posY + 2, this.width - 4, this.height - 3);

			graphics1.saveCanvas();

			graphics1.clipRect(this.posX + 2, this.posY + 2, this.width - 4, this.height - 3);
		}
		final int translateX = graphics1.getTranslateX();
		final int translateY = graphics1.getTranslateY();
		graphics1.translate(-this.scrollOffset, 0);
		if (this.displayText.length() == 0) {
			this.displayText = this.placeholder;
			font2 = Font.hintFont;
			font = 0;
		}

		font2.drawString(graphics1, this.displayText, this.posX + 4, this.posY + this.height / 2 - 5 + font, 0);
		if (focused && this.tick % 16 > 12 && !MainGameView.isCursorHidden()) {
			graphics1.setColor(0);
			graphics1.fillRect(this.posX + 3 + width, this.posY + this.height / 2 - 7, 1, 14);
		}

		if (b) {
			Graphics.resetOrigin(graphics1);
			graphics1.restoreCanvas();
		}

		graphics1.setClipRect(0, 0, GameView.screenWidth, GameView.screenHeight);
		MainGameView.resetClip(graphics1);
		graphics1.translate(translateX, translateY);
	}

	/**
	 * Same drawing as paint without any clip or restore. The -scrollOffset translation stays on
	 * graphics1 after this returns.
	 */
	public void paintText(final Graphics graphics1) {
		int width;
		int font = width = 0;
		final boolean focused = this.isEditing();
		Font font2 = Font.textFont;
		if (this.inputType == 2) {
			font = 3;
			this.displayText = this.maskedText;
		} else {
			this.displayText = this.text;
		}

		graphics1.setColor(-4155296);
		++this.tick;
		if (focused && this.displayText.length() > 0 && this.cursorPos > 0) {
			width = Font.textFont.getWidth(this.displayText.substring(0, this.cursorPos));

		}

		final int badgeStyle = !MainGameView.isTablet && !focused ? 1 : 0;
		GameUi.drawBadge(graphics1, posX, posY, this.width, height + 2, (byte) 0, badgeStyle);

		graphics1.translate(-this.scrollOffset, 0);
		if (this.displayText.length() == 0) {
			this.displayText = this.placeholder;
			font2 = Font.hintFont;
			font = 0;
		}

		font2.drawString(graphics1, this.displayText, this.posX + 4, this.posY + this.height / 2 - 5 + font, 0);
		if (focused && this.tick % 16 > 12 && !MainGameView.isCursorHidden()) {
			graphics1.setColor(0);
			graphics1.fillRect(this.posX + 3 + width, this.posY + this.height / 2 - 7, 1, 14);
		}

	}

    public MenuItem2 bindCommands() {
        // Publishes the menu's listener in the static lastCommand.
        InputField.lastCommand = this.menu.listener;
        return null;
    }

    public void setEditing(final boolean editing) {
        this.editing = editing;
    }

    public void setInputType(final int inputType) {
        this.inputType = inputType;
    }

    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }

	/**
	 * Keeps offsetX at or below 0 and the cursor inside the box. With width 120, textPadding 30,
	 * cursor prefix width 100 and offsetX 0: 100 >= 78, so offsetX becomes 120-10-30-100-8 = -28.
	 */
	public void clampScroll() {
		if (this.inputType == 2) {
			this.displayText = this.maskedText;
		} else {
			this.displayText = this.text;
		}

		if (this.offsetX < 0 && this.offsetX + Font.metricsFont.getWidth(this.displayText) < this.width - 4 - 13 - InputField.textPadding) {
			this.offsetX = this.width - 10 - InputField.textPadding - Font.metricsFont.getWidth(this.displayText);
		}
		// With cursorPos 0 the prefix is empty, so this sets offsetX to 40, which the final check
		// then clamps to 0.
		if (this.offsetX + Font.hintFont.getWidth(this.displayText.substring(0, this.cursorPos)) <= 0) {
			this.offsetX = -Font.metricsFont.getWidth(this.displayText.substring(0, this.cursorPos)) + 40;
		} else if (this.offsetX + Font.metricsFont.getWidth(this.displayText.substring(0, this.cursorPos)) >= this.width - 12 - InputField.textPadding) {
			this.offsetX = this.width - 10 - InputField.textPadding - Font.metricsFont.getWidth(this.displayText.substring(0, this.cursorPos)) - 8;
		}
		if (this.offsetX > 0) {
			this.offsetX = 0;
		}
	}

    /**
     * Sets largeScreen and clears MainGameView.tapped before opening the widget.
     */
    public void open() {
        InputField.largeScreen = true;
        MainGameView.tapped = false;
	    this.showWidget();
    }

    public void setPlaceholder(final String placeholder) {
	    this.placeholder = placeholder;
    }

    /**
     * A null value is ignored and leaves all state unchanged. updateMask runs before cursorPos
     * moves to the end, so it masks with the earlier cursor.
     */
    public void setText(final String text) {
	    if (text == null) {
		    return;
	    }
	    this.text = text;
	    this.displayText = text;
	    this.updateMask();
	    this.cursorPos = text.length();
	    this.clampScroll();
	    if (text == "") {
		    if (this.widget != null) this.widget.clearInput();
	    }
    }

    /**
     * offsetX shifts the hit box up by that amount before testing the touch. Each hit builds a new
     * widget through showWidget.
     */
    public void onTouch(int offsetX) {

	    if (MainGameView.isTouchInside(this.posX, this.posY - offsetX, this.width, this.height)) {
		    if (MainGameView.activeScreen != null && !this.editing) {
			    this.editing = true;
		    }
		    showWidget();
	    } else {
		    this.editing = false;
		    if (this.widget != null) {
                // Copies the widget's text back before closing it; setText also moves the cursor
                // to the end.
                this.setText(this.widget.getString());
                ((GameMidlet) GameView.activity).hideInputWidget();
			    this.widget.close();
			    this.widget = null;
		    }
		    if (this.autoHide) {
			    this.editing = false;
		    }
	    }
    }

    public void updateHeight() {
	    // Sets a logical height: 28 on tablets, 20 otherwise.
	    this.height = 20;
        if (MainGameView.isTablet) this.height = 28;

    }

    /**
     * Centres the cursor at roughly 5 units per character. With width 120 and cursorPos 30 the
     * offset is -60+154 = 94, capped at textWidth-120+8 (48 for text width 160). cursorPos 5 gives
     * -31, which becomes 0.
     */
    public void updateScrollOffset() {
        if (this.isEditing()) {
            String displayText;
            if (this.inputType == 2) {
                displayText = this.maskedText;
            } else {
                displayText = this.text;
            }
            this.scrollOffset = -this.width / 2 + (5 * this.cursorPos + 4);
            int n;
            if (this.scrollOffset > (n = Font.scrollFont.getWidth(displayText) - this.width + 8)) {
                this.scrollOffset = n;
            }
            if (this.scrollOffset >= 0) {
                return;
            }
        }
        this.scrollOffset = 0;
    }

    public void onPress() {
        // Acts only on a tap while input is not locked.
        if (MainGameView.tapped && !MainGameView.inputLocked) {
            this.onTouch(0);
        }
    }

    public void onPressAt(int offsetX) {
        if (MainGameView.tapped && !MainGameView.inputLocked) {
            this.onTouch(offsetX);
        }
    }

    /**
     * setFocused, isFocused, setInputMode, setHint and handlePointer forward to setEditing,
     * isEditing, setInputType, setPlaceholder and onPress.
     */
    public void setFocused(final boolean editing) {
        setEditing(editing);
    }

    public boolean isFocused() {
        return isEditing();
    }

    public void setInputMode(final int inputType) {
        setInputType(inputType);
    }

    public void setHint(final String placeholder) {
        setPlaceholder(placeholder);
    }

    public void handlePointer() {
        onPress();
    }

    public void update() {
        updateScrollOffset();
    }
}
