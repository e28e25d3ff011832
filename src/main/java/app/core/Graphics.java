/*
 * Draws in logical units by multiplying every coordinate by the static scale before passing it to
 * a CanvasPainter held in target, which must be set before any call. getTranslateX and
 * getTranslateY divide back by the scale. Clipping, save, restore and origin reset run only when
 * GameMidlet.clipEnabled is true; setClipRect is the one exception.
 */
package app.core;

import android.graphics.Paint;

import app.game.MainGameView;
import com.silvershield.haitacVN.GameMidlet;
import draw.CanvasPainter;

public class Graphics {
	public CanvasPainter target;
	/**
	 * Logical-to-pixel factor, set by GameView.updateScale.
	 */
	public static int scale = 1;

	public Graphics() {
	}

	/**
	 * Translates by the negated current offset to bring it back to zero. Because getTranslateX
	 * rounds down, a 7 px offset at scale 2 reads as 3 and moves back only 6 px, leaving 1.
	 */
	public static void resetOrigin(Graphics graphics) {
		if (GameMidlet.clipEnabled) {
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
			graphics.translate(0, 0);

		}
	}

	public void clipRect(int x, int y, int width, int height) {
		if (GameMidlet.clipEnabled) {
			// Canvas.clipRect takes left, top, right and bottom, so width and height are added to
			// the origin. x=10, y=5, w=20, h=8 at scale 2 clips (20, 10, 60, 26).
			this.target.canvas.clipRect(x*scale, y*scale, width*scale + x*scale, height*scale + y*scale);
		}
	}

	public void drawImage(GameImage im, int x, int y, int anchor) {
		this.target.drawBitmap(im.bitmap, x * scale, y * scale, anchor);
	}

	// Draws the line once per scale step so it keeps its thickness.
	public void drawBorder(int x, int y, int width, int height) {
		// Pass i shifts both ends of the line by i pixels. From the second pass on, two more lines
		// are drawn, each shifted on only one axis; at scale 2 that makes one line for i=0 and
		// three for i=1.
		for (int i = 0; i < scale; i++) {
			int x2 = x * scale + i, y2 = y * scale + i, width2 = width * scale + i, height2 = height * scale + i;
			this.target.drawLine(x2, y2, width2, height2);
			if (i > 0) {
				this.target.drawLine(x2, y * scale, width2, height * scale);
				this.target.drawLine(x * scale, y2, width * scale, height2);
			}
		}
	}

	public void fillTranslucentRect(int x, int y, int width, int height, int c) {
		// Always uses alpha 50 together with colour c.
		this.target.fillRectAlpha(x * scale, y * scale, width * scale, height * scale, 50, c);
	}

	public void drawOutline(int x, int y, int width, int height) {
		// Draws scale outlines of the same size, each moved i pixels right and down, e.g. three at
		// scale 3.
		for (int i = 0; i < scale; i++) {
			int x2 = x * scale + i, y2 = y * scale + i, width2 = width * scale, height2 = height * scale;
			this.target.drawRectOutline(x2, y2, width2, height2);
		}
	}

	public void drawRegion(GameImage im, int x1, int y1, int width, int height, int dir, int x, int y, int anchor) {
		this.target.drawTransformedRegion(im.bitmap, x1 * scale, y1 * scale, width * scale, height * scale, dir, x * scale, y * scale, anchor);
	}

	public void drawString(String str, int x, int y, int anchor) {
		this.target.drawText(str, x * scale, y * scale, anchor);
	}

	public void drawPaintedString(String str, int x, int y, int alignment, Paint paint2) {
		this.target.drawTextWithPaint(str, x * scale, y * scale, alignment, paint2);
	}

	// Dims the whole map except the given rectangle.
	public void dimOutside(int clipX, int clipY, int clipW, int clipH, int color) {
		// The map is columns*24 by rows*24 units. The strips cover the area above the rectangle,
		// left of it from clipY down, below it from clipX rightward, and right of it at its own
		// height, so together they cover everything outside it.
		this.fillTranslucentRect(0, 0, MainGameView.map.columns * 24, clipY, color);
		this.fillTranslucentRect(0, clipY, clipX, MainGameView.map.rows * 24 - clipY, color);
		this.fillTranslucentRect(clipX, clipY + clipH, MainGameView.map.columns * 24 - clipX, MainGameView.map.rows * 24 - (clipY + clipH), color);
		this.fillTranslucentRect(clipX + clipW, clipY, MainGameView.map.columns * 24 - (clipX + clipW), clipH, color);
		// An extra 100-unit strip above y=0 also covers content drawn at negative y.
		this.fillTranslucentRect(0, -100, MainGameView.map.columns * 24, 100, color);
	}

	public void fillRect(int x, int y, int width, int height) {
		this.target.fillRect(x * scale, y * scale, width * scale, height * scale);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		this.target.fillRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
	}

	public int getTranslateX() {
		// Integer division back to logical units drops any leftover pixel offset.
		return this.target.getOffsetX() / scale;
	}

	public int getTranslateY() {
		return this.target.getOffsetY() / scale;
	}

	public void restoreCanvas() {
		// save and restore are gated by the same flag, so they stay paired whether clipping is on
		// or off.
		if (GameMidlet.clipEnabled) {
			this.target.restore();
		}
	}

	public void saveCanvas() {
		if (GameMidlet.clipEnabled) {
			this.target.save();
		}
	}

	public void setClipRect(int x, int y, int width, int height) {
		// Unlike clipRect, this always runs and passes width and height to the painter without
		// turning them into edges.
		this.target.clipRect(x * scale, y * scale, width * scale, height * scale);
	}

	public void setColor(int c) {
		this.target.setColor(c);
	}

	public void translate(int dx, int dy) {
		this.target.translate(dx * scale, dy * scale);
	}
}
