/*
 * Wraps an Android Canvas and one shared Paint behind integer-coordinate drawing calls that place
 * bitmaps, bitmap regions and text by numeric anchor codes. setCanvas must run before any draw
 * call, because each method draws through the canvas field. Color, style, alignment and text size
 * set by one call carry into the next. translate also keeps a running offset that callers can read
 * back.
 */
package draw;

import app.core.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Region;

import com.silvershield.haitacVN.GameMidlet;

public class CanvasPainter {

    public Canvas canvas;
    public Paint paint = new Paint();
    /**
     * These hold the sums of every dx and dy passed to translate; restore does not touch them.
     */
    public int offsetX = 0;
    public int offsetY = 0;


    /**
     * Shifts the draw origin so that (posX, posY) lands on the image point picked by anchor. For a
     * 40x20 image at (100, 50), anchor 3 draws at (80, 40) and anchor 40 draws at (60, 30).
     * Unlisted codes and 20 keep the top-left corner at the point, and a null image draws nothing.
     */
    public void drawBitmap(Bitmap img, int posX, int posY, int anchor) {
        if (img == null) {
            return;
        }
        int x = img.getWidth();
        int y = img.getHeight();
        int left = 0;
        int top = 0;
        if (anchor == 3) {
            left = x / 2;
            top = y / 2;
        }
        if (anchor == 6) {
            top = y / 2;
        }
        if (anchor == 10) {
            left = x;
            top = y / 2;
        }
        if (anchor == 17) {
            left = x / 2;
        }
        if (anchor == 24) {
            left = x;
        }
        if (anchor == 33) {
            left = x / 2;
            top = y;
        }
        if (anchor == 36) {
            top = y;
        }
        if (anchor == 40) {
            left = x;
            top = y;
        }
        if (anchor == 20) {
            top = 0;
            left = 0;
        }
        canvas.drawBitmap(img, posX-left, posY-top, null);
    }

    public void drawLine(int startX, int startY, int endX, int endY) {
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    public void drawRectOutline(int x, int y, int width, int height) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawRect(x, y, x + width, y + height, this.paint);
    }

    /**
     * Draws the width-by-height region of img that starts at (x, y), mirrored or rotated according
     * to type, and anchors the box that the region fills on screen. The transform, clip and draw
     * sit between save and restore, so none of them leaks into later calls.
     */
    public void drawTransformedRegion(Bitmap img, int x, int y, int width, int height, int type, int positionX, int positionY, int anchor) {
        if (img == null) {
            return;
        }
        canvas.save();

        // quarter-turn transforms swap the anchored width and height
        int boxWidth = width;
        int boxHeight = height;
        if (type == 4 || type == 5 || type == 6 || type == 7) {
            boxWidth = height;
            boxHeight = width;
        }

        // Uses the same offsets as drawBitmap, measured on the possibly swapped box; a 30x10
        // region of type 5 with anchor 3 shifts by (5, 15).
        int gox = 0;
        int goy = 0;
        if (anchor == 3) {
            gox = boxWidth / 2;
            goy = boxHeight / 2;
        }
        if (anchor == 6) {
            goy = boxHeight / 2;
        }
        if (anchor == 10) {
            gox = boxWidth;
            goy = boxHeight / 2;
        }
        if (anchor == 17) {
            gox = boxWidth / 2;
        }
        if (anchor == 24) {
            gox = boxWidth;
        }
        if (anchor == 33) {
            gox = boxWidth / 2;
            goy = boxHeight;
        }
        if (anchor == 36) {
            goy = boxHeight;
        }
        if (anchor == 40) {
            gox = boxWidth;
            goy = boxHeight;
        }
        if (anchor == 20) {
            goy = 0;
            gox = 0;
        }

        int anchorX = positionX - gox;
        int anchorY = positionY - goy;
        int diffTransX = 0;
        int diffTransY = 0;

        // apply transformation
        switch (type) {
            case 1:
                this.canvas.scale(-1, 1, anchorX, anchorY);
                this.canvas.rotate(180, anchorX, anchorY);
                diffTransY = height;
                break;
            case 2:
                this.canvas.scale(-1, 1, anchorX, anchorY);
                diffTransX = width;
                break;
            case 3:
                diffTransX = width;
                diffTransY = height;
                this.canvas.rotate(180, anchorX, anchorY);
                break;
            case 4:
                this.canvas.scale(-1, 1, anchorX, anchorY);
                this.canvas.rotate(90, anchorX, anchorY);
                break;
            case 5:
                diffTransY = height;
                this.canvas.rotate(90, anchorX, anchorY);
                break;
            case 6:
                this.canvas.rotate(270, anchorX, anchorY);
                diffTransX = width;
                diffTransY = 0;
                break;
            case 7:
                this.canvas.scale(-1, 1, anchorX, anchorY);
                this.canvas.rotate(270, anchorX, anchorY);
                diffTransX = width;
                diffTransY = height;
                break;
        }
        anchorX -= diffTransX;
        anchorY -= diffTransY;
        // The clip keeps only the region, and drawing the whole bitmap at minus (x, y) puts the
        // region's top-left at the clip's corner.
        this.canvas.clipRect(anchorX, anchorY, anchorX + width, anchorY + height);
        this.canvas.drawBitmap(img, (anchorX - x), (anchorY - y), null);
        canvas.restore();
    }

    /**
     * Text size is 11 times Graphics.scale, so it is 22 at scale 2. Only one edge newline is
     * removed, and the trailing one is checked first, so "\nHi\n" becomes "\nHi". Anchor 1 aligns
     * right and 2 centers on startX; any other code aligns left.
     */
    public void drawText(String text, int startX, int startY, int anchor) {
        text.trim();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(8 * Graphics.scale + 3 * Graphics.scale);
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        } else if (text.startsWith("\n")) {
            text = text.substring(1, text.length());
        }
        switch (anchor) {
        case 0: {
            this.paint.setTextAlign(Align.LEFT);
            break;
        }
        case 1: {
            this.paint.setTextAlign(Align.RIGHT);
            break;
        }
        case 2: {
            this.paint.setTextAlign(Align.CENTER);
            break;
        }
        default: {
            this.paint.setTextAlign(Align.LEFT);
            break;
        }
        }
        this.paint.setAntiAlias(true);
        this.canvas.drawText(text, startX, startY, this.paint);
    }

    /**
     * Handles newlines and anchors the same way as drawText, but with the caller's paint, whose
     * alignment and anti-aliasing are changed in place.
     */
    public void drawTextWithPaint(String text, int startX, int startY, int anchor, Paint paint) {
        text.trim();
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        } else {
            if (text.startsWith("\n")) {
                text = text.substring(1, text.length());
            }
        }

        Align align;
        switch (anchor) {
        case 0:
            align = Align.LEFT;
            break;
        case 1:
            align = Align.RIGHT;
            break;
        case 2:
            align = Align.CENTER;
            break;
        default:
            align = Align.LEFT;
            break;
        }
        paint.setTextAlign(align);
        paint.setAntiAlias(true);
        this.canvas.drawText(text, startX, startY, paint);
    }

    public void fillRect(int x, int y, int width, int height) {
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(x, y, x + width, y + height, this.paint);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.paint.setStyle(Paint.Style.FILL);
        // arcWidth and arcHeight are passed straight to drawRoundRect as the x and y corner radii.
        RectF rect = new RectF(x,y,x+width,y+height);
        this.canvas.drawRoundRect(rect, arcWidth,arcHeight,paint);
    }

    public void fillRectAlpha(int x, int y, int width, int height, int alpha, int color) {
        // Color is set before alpha because setColor also replaces alpha. Alpha is put back to 255
        // afterwards, but the color stays for later calls.
        this.paint.setColor(color);
        this.paint.setAlpha(alpha);
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(x, y, x + width, y + height, this.paint);
        this.paint.setAlpha(255);
    }

    /**
     * @return the accumulated horizontal translation
     */
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * @return the accumulated vertical translation
     */
    public int getOffsetY() {
        return offsetY;
    }

    public void restore() {
        this.canvas.restore();
    }

    public void save() {
        this.canvas.save();
    }

    /**
     * @param canvas the canvas to set
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Replaces the current clip instead of intersecting it, and is skipped while
     * GameMidlet.clipDisabled is set.
     */
    public void clipRect(int x, int y, int width, int height) {
        if( !GameMidlet.clipDisabled )
            canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
    }

    /**
     * 0 and 1 map to black and white. Any other value is read as a packed color with its alpha
     * dropped, so 0x80FF0000 paints opaque red.
     */
    public void setColor(int red) {
        if (red == 0) { // BLACK
            red = Color.BLACK;
        } else if (red == 1) {
            red = Color.WHITE;
        }
        this.paint.setColor(Color.rgb(Color.red(red), Color.green(red), Color.blue(red)));
    }

    public void translate(int dx, int dy) {
        this.canvas.translate(dx, dy);
        offsetX += dx;
        offsetY += dy;
    }
}
