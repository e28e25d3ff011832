package app.core;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.silvershield.haitacVN.GameMidlet;

/**
 * Paint-based font whose size code selects the typeface, metrics and colour together.
 */
public class Font {
    private Paint paint;
    public int size;
    public int color;
    private int baseline;
    private float baseSize;
    int lineHeight;
    public Boolean visible;

    public Font(int size) {
        this.visible = false;
        this.baseSize = 0.0f;
        this.baseline = 0;
        this.paint = new Paint();
        this.size = size;
        applyStyle();
	    // Sizes 9 to 29 use one typeface file and all others use the other. A new Typeface is
	    // created from assets for every instance.
	    if (this.size > 8 && this.size < 30) {
	    	this.paint.setTypeface(Typeface.createFromAsset(GameMidlet.assets, "fontnho.TTF"));
	    } else {
		    this.paint.setTypeface(Typeface.createFromAsset(GameMidlet.assets, "fontbu.TTF"));
	    }
    }

    public static Font create(int size) {
        return new Font(size);
    }

    private void applyColor(int color) {
        this.paint.setColor(color);

    }

    public void drawString(Graphics Graphics, String str, int x, int y, int alignment) {
        str.trim();
        Graphics.drawPaintedString(str, x, y + this.baseline, alignment, this.paint);
    }

    public int getLineHeight() {
	    return lineHeight;
    }

    public int measureWidth(String str) {
        str.trim();
        // Paint measures in pixels; dividing by scale returns logical units, truncated.
        return (int) (this.paint.measureText(str) / Graphics.scale);
    }

    /**
     * Size 22 is tested before the < 30 branch, so it gets its own metrics. Sizes missing from the
     * switch keep the current color field.
     */
    public void applyStyle() {
        int size = this.size;
        if (size == 22) {
            this.paint.setFakeBoldText(false);
            this.baseSize = 8.0f;
            this.lineHeight = 8;
            this.baseline = 8;
        } else if (size < 30) {
            if (size < 9) {
                this.paint.setFakeBoldText(true);
                this.baseSize = 9.0f;
                this.lineHeight = 12;
            } else {
                this.paint.setFakeBoldText(false);
                this.baseSize = 9.0f;
                this.lineHeight = 11;
            }
            this.baseline = 9;
        } else {
            this.paint.setFakeBoldText(true);
            this.baseSize = 11.5f;
            this.lineHeight = 16;
            this.baseline = 10;
        }
        switch (this.size) {
            default:
		        break;
            case 30:
                this.color = -4819663;
                break;
            case 0:
            case 12:
            case 20:
                this.color = -90838;
                break;
            case 1:
            case 14:
                this.color = -9265665;
                break;
            case 2:
            case 9:
                this.color = -15527149;
                break;
            case 31:
                this.color = -15527149;
                break;
            case 3:
            case 11:
            case 16:
            case 22:
                this.color = -197061;
                break;
            case 4:
            case 21:
                this.color = -4947201;
                break;
            case 5:
            case 10:
            case 19:
                this.color = -1;
                break;
            case 6:
            case 15:
            case 18:
                this.color = -10035407;
                break;
            case 7:
                this.color = -12052464;
                break;
            case 8:
            case 13:
            case 17:
                this.color = -65536;
                break;
        }
        this.applyColor(this.color);
        // baseSize is reset from constants above, so calling applyStyle again does not compound
        // the scaling. Example: size 30 at scale 2 gives 23 px text.
        this.baseSize *= Graphics.scale;
	    this.paint.setTextSize(this.baseSize);
    }

    // The shared fonts. Names that callers use for the same look are references to one object,
    // all set by loadFonts once the scale is known (the paint size depends on it). Size codes:
    // 0..8 bold in nine colours (orange, blue, black, yellow, violet, white, green, dark brown,
    // red), 9..21 regular, 22 small yellow, 30 large bold, 31 large bold black.
    public static Font COLOR_0, COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7, COLOR_8;
    // Regular weight: white, yellow, orange, red, blue, green, yellow, and black for outlines.
    public static Font BORDER_COLOR_0, BORDER_COLOR_1, BORDER_COLOR_2, BORDER_COLOR_3, BORDER_COLOR_4,
            BORDER_COLOR_5, BORDER_COLOR_6, BORDER_COLOR_7;
    // white regular: body text over the map and on dark panels
    public static Font normal, normalFont, regular, regularFont, body, bodyFont,
            fontMain, mainFont, wrapFont, fontWrap, wrapper, textWrapper, standard, menuFont, messageFont,
            dialogFont, MEDIUM, defaultStyle, fontInfo, infoFont, leftFont,
            fontLeft, rightFont, fontRight, fontItem, fontServer, fontMarquee, tooltipFont, measureFont;
    // black regular: typed text on the light input boxes, and the text of the light (cream) panels:
    // dialogs' messages, cards, list rows, log times, the bet table's lines, the upgrade windows'
    // rates and Auto, the settings windows' row labels
    public static Font textFont, metricsFont, metrics, scrollFont, defaultFont, fontSmall, smallFont, detailFont,
            fontLabel, fontNormal, labelFont;
    // dark brown bold: shadows, hints and disabled text; names and values on the light panels
    public static Font shadow, hintFont, dimFont, disabledFont, fontBold, nameFont, fontValue;
    // small yellow
    public static Font small, SMALL, compactFont, lowResFont, lowResLabelFont, fontNote,
            noticeFont;
    // large bold: titles and headers
    public static Font fontTitle, subtitleFont, LARGE, large, largeFont;
    // large bold black: titles and headers on the title bars and light rows
    public static Font titleFont, headerFont;
    // white bold
    public static Font boldFont, bold;
    // yellow regular: values and numbers on the dark boxes
    public static Font highlight, highlightFont, fontHighlight, accent, accentFont, emphasis, valueFont,
            numberFont, fontNumber, fontPoints, fontGold, fontPremium, fontTokens, levelFont, fontIcon,
            fontTimer, timerFont, fontCount;
    // green regular: bonuses
    public static Font bonusFont, plusFont;
    // orange regular
    public static Font alternate, fontAlt;

    /** Makes the shared fonts for the current Graphics.scale; each size code is made once. */
    public static void loadFonts() {
        Font[] made = new Font[32];
        COLOR_0 = of(made, 0);
        COLOR_1 = of(made, 1);
        COLOR_2 = of(made, 2);
        COLOR_3 = of(made, 3);
        COLOR_4 = of(made, 4);
        COLOR_5 = of(made, 5);
        COLOR_6 = of(made, 6);
        COLOR_7 = of(made, 7);
        COLOR_8 = of(made, 8);
        BORDER_COLOR_0 = of(made, 10);
        BORDER_COLOR_1 = of(made, 11);
        BORDER_COLOR_2 = of(made, 12);
        BORDER_COLOR_3 = of(made, 13);
        BORDER_COLOR_4 = of(made, 14);
        BORDER_COLOR_5 = of(made, 15);
        BORDER_COLOR_6 = of(made, 16);
        BORDER_COLOR_7 = of(made, 9);

        Font f = of(made, 10);
        normal = normalFont = regular = regularFont = body = bodyFont = f;
        fontMain = mainFont = wrapFont = fontWrap = wrapper = textWrapper = standard = menuFont = f;
        messageFont = dialogFont = MEDIUM = defaultStyle = fontInfo = infoFont = f;
        leftFont = fontLeft = rightFont = fontRight = fontItem = fontServer = f;
        fontMarquee = tooltipFont = measureFont = f;
        textFont = metricsFont = metrics = scrollFont = of(made, 9);
        defaultFont = fontSmall = smallFont = detailFont = fontLabel = fontNormal = labelFont = textFont;
        shadow = hintFont = dimFont = disabledFont = of(made, 7);
        fontBold = nameFont = fontValue = shadow;
        f = of(made, 22);
        small = SMALL = compactFont = lowResFont = lowResLabelFont = fontNote = f;
        noticeFont = f;
        fontTitle = subtitleFont = LARGE = large = largeFont = of(made, 30);
        titleFont = headerFont = of(made, 31);
        boldFont = bold = of(made, 5);
        f = of(made, 11);
        highlight = highlightFont = fontHighlight = accent = accentFont = emphasis = valueFont = f;
        numberFont = fontNumber = fontPoints = fontGold = fontPremium = fontTokens = f;
        levelFont = fontIcon = fontTimer = timerFont = fontCount = f;
        bonusFont = plusFont = of(made, 15);
        alternate = fontAlt = of(made, 12);
    }

    private static Font of(Font[] made, int size) {
        if (made[size] == null) {
            made[size] = new Font(size);
        }
        return made[size];
    }

    public void drawText(Graphics g, String str, int x, int y, int alignment) {
        drawString(g, str, x, y, alignment);
    }

    public void draw(Graphics g, String str, int x, int y, int alignment) {
        drawString(g, str, x, y, alignment);
    }

    public int getWidth(String str) {
        return measureWidth(str);
    }

    public int stringWidth(String str) {
        return measureWidth(str);
    }

    public int textWidth(String str) {
        return measureWidth(str);
    }

    public int width(String str) {
        return measureWidth(str);
    }

    public int measure(String str) {
        return measureWidth(str);
    }

    public int getTextWidth(String str) {
        return measureWidth(str);
    }

    public int getHeight() {
        return getLineHeight();
    }

    /**
     * Breaks text into lines no wider than maxWidth: at each '\n', then between words; a word
     * wider than a line is broken between characters.
     */
    public String[] wrapText(String text, int maxWidth) {
        java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String[] words = split(paragraphs[p], " ");
            String line = "";
            for (int w = 0; w < words.length; w++) {
                String word = words[w];
                String joined = line.length() == 0 ? word : line + " " + word;
                if (measureWidth(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line);
                }
                line = word;
                while (line.length() > 1 && measureWidth(line) > maxWidth) {
                    int cut = line.length() - 1;
                    while (cut > 1 && measureWidth(line.substring(0, cut)) > maxWidth) {
                        cut--;
                    }
                    lines.add(line.substring(0, cut));
                    line = line.substring(cut);
                }
            }
            lines.add(line);
        }
        return lines.toArray(new String[0]);
    }

    public String[] wrap(String text, int maxWidth) {
        return wrapText(text, maxWidth);
    }

    public String[] splitLines(String text, int maxWidth) {
        return wrapText(text, maxWidth);
    }

    /** The parts of s between the separators: "a-b" split on "-" gives {"a", "b"}; "" gives {""}. */
    public static String[] split(String s, String separator) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
        int from = 0;
        int at;
        while ((at = s.indexOf(separator, from)) >= 0) {
            parts.add(s.substring(from, at));
            from = at + separator.length();
        }
        parts.add(s.substring(from));
        return parts.toArray(new String[0]);
    }
}
