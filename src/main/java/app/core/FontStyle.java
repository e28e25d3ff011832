package app.core;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.silvershield.haitacVN.GameMidlet;

/**
 * Paint-based font whose size code selects the typeface, metrics and colour together.
 */
public class FontStyle {
    private Paint paint;
    public int size;
    public int color;
    private int baseline;
    private float baseSize;
    int lineHeight;
    public Boolean visible;

    public FontStyle(int size) {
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

    public static FontStyle create(int size) {
        return new FontStyle(size);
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

}
