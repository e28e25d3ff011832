/*
 * Floating on-screen text and numbers, each created with a style code in kind, drawn every frame
 * by onAttach and moved by advance until tickCount reaches layerIndex and finished is set. The
 * label constructors go through setup, which picks a font, a rise speed and a lifetime. The
 * numeric constructor goes through init, which adds a sideways spread taken from the shared
 * instanceCount. For kinds 16 and 25 with large values, init starts a count-up of currentValue
 * that advance steps toward targetValue, and kind 16 draws that climbing value.
 */
package app.anim;

import app.core.Font;
import app.core.Graphics;
import game.GameMath;
import game.GameUi;
import game.SpriteFrame;
import game.StatusIcons;

/**
 * Floating label or number that rises, slows and is finished once tickCount reaches layerIndex;
 * kind selects both drawing style and motion.
 */
public class Sprite extends Camera {
	boolean paused2 = false;
	String label;
	int targetValue;
	int secondaryId;
	int kind;
	int cycleLength;
	/**
	 * Amount currentValue climbs per tick while enlarged, capped at 300000.
	 */
	int growStep;
	int currentValue;
	boolean enlarged = false;
	/**
	 * Ticks spent at targetValue after the count-up finished.
	 */
	int stallCount;
	Font font;
	int timer;
	int frameCounter;
	/**
	 * Shared by all sprites; only init increments it, and its remainder mod 9 sets the spread of
	 * each new numeric sprite.
	 */
	public static int instanceCount;

	public Sprite(int targetValue, int secondaryId, int x, int y, int kind) {
		this.init(targetValue, secondaryId, x, y, kind);
	}

	public Sprite(String label, int x, int y, int kind) {
		this.setup(label, x, y, kind);
	}

	public Sprite(String label, int x, int y, int kind, SpriteFrame frameA, int frameIndex) {
		// With no frame, frame1 and frameCount keep their inherited values.
		if (frameA != null) {
			this.frame1 = frameA;
			this.frameCount = frameIndex;
		}
		this.setup(label, x, y, kind);
	}

	@Override
	public void onAttach(Graphics canvas) {
		// Half the frame width shifts the text right of the icon; it is zero when there is no
		// frame.
		int frameWidth = this.frame1 != null ? (this.frame1.frameWidth / 2) : 0;
		if (this.frame1 != null) {
			int labelHalf = Font.standard.stringWidth(this.label) / 2;
			// The strip is centred on the label's width and drawn 5 pixels below the anchor.
			this.frame1.drawStrip(this.frameCount, this.posX - labelHalf, this.posY + 5, 0, 3, canvas);
		}
		switch (this.kind) {
		case 1:
		case 24:
			// Kinds 1 and 24 draw a shadow copy one pixel down and right, then draw the label in
			// its own font on top.
			Font.shadow.drawString(canvas, this.label, this.posX + frameWidth + 1, this.posY + 1, 2);
			this.font.drawString(canvas, this.label, this.posX + frameWidth, this.posY, 2);
			break;
		case 2:
			GameUi.drawDefaultShadowText(canvas, this.label, this.posX + frameWidth, this.posY, 2);
			break;
		case 5:
			GameUi.drawShadowText(canvas, this.label, this.posX + frameWidth, this.posY, 2, (byte) 1);
			break;
		case 7:
			GameUi.drawShadowText(canvas, this.label, this.posX + frameWidth, this.posY, 2, (byte) 5);
			break;
		case 9:
			GameUi.drawShadowText(canvas, this.label, this.posX + frameWidth, this.posY, 2, (byte) 6);
			break;
		case 10:
			Font.highlight.drawString(canvas, this.label, this.posX + frameWidth, this.posY, 2);
			break;
		case 6:
			Font.accent.drawString(canvas, this.label, this.posX + frameWidth, this.posY, 2);
			break;
		case 3:
			GameUi.drawOutlinedText(canvas, this.label, this.posX + frameWidth, this.posY, 2, 1, 7);
			break;
		case 4:
			GameUi.drawOutlinedText(canvas, this.label, this.posX + frameWidth, this.posY, 2, 4, 7);
			break;
		case 21:
		case 22:
		case 25:
			StatusIcons.drawNumber(canvas, this.targetValue, this.posX + frameWidth, this.posY, this.kind);
			break;
		case 17:
			StatusIcons.drawLevelIcon(canvas, this.targetValue, this.posX + frameWidth, this.posY, this.kind);
			// The secondary number uses style 19 at a fixed offset and is drawn only when it is
			// positive.
			if (this.secondaryId > 0) {
				StatusIcons.drawNumber(canvas, this.secondaryId, this.posX + frameWidth + 12, this.posY + 14, 19);
			}
			break;
		case 13:
		case 14:
		case 15:
		case 20:
			StatusIcons.drawNumber(canvas, this.targetValue, this.posX + frameWidth, this.posY, this.kind);
			if (this.secondaryId > 0) {
				StatusIcons.drawNumber(canvas, this.secondaryId, this.posX + frameWidth + 12, this.posY + 12, 19);
			}
			break;
		case 16:
			if (!this.enlarged) {
				StatusIcons.drawNumber(canvas, this.currentValue, this.posX + frameWidth, this.posY, this.kind);
			} else if (this.currentValue == this.targetValue && (this.stallCount % 4 <= 3 || this.stallCount >= 8)) {
				StatusIcons.drawNumber(canvas, this.currentValue, this.posX + frameWidth, this.posY, 23);
			} else if (this.currentValue != this.targetValue) {
				StatusIcons.drawNumber(canvas, this.currentValue, this.posX + frameWidth, this.posY, this.kind);
			}
			if (this.secondaryId > 0) {
				StatusIcons.drawNumber(canvas, this.secondaryId, this.posX + frameWidth + 12, this.posY + 16, 19);
			}
			break;
		default:
			this.font.drawString(canvas, this.label, this.posX + frameWidth, this.posY, 2);
			break;
		}
	}

	@Override
	public void advance() {
		++this.tickCount;
		this.posX += this.velX;
		this.posY += this.velY;
		if (this.tickCount >= this.layerIndex) {
			this.finished = true;
		}
		if (this.enlarged) {
			if (this.currentValue < this.targetValue) {
				// Each tick adds growStep plus 100 times a random value, then clamps to the
				// target. For example, a target of 2000000 starts at 500000 with a step of 150000.
				this.currentValue += this.growStep + 100 * GameMath.randomBelow(10);
			} else {
				++this.stallCount;
			}
			if (this.currentValue > this.targetValue) {
				this.currentValue = this.targetValue;
			}
		}
		if (this.timer > 0) {
			--this.timer;
		}
		++this.frameCounter;
		if (this.kind == 14 || this.kind == 13 || this.kind == 15 || this.kind == 20 || this.kind == 21
				|| this.kind == 22 || this.kind == 17 || this.kind == 16 || this.kind == 25) {
			// Numeric kinds other than 16 drop at 3 per tick in their last ticks before
			// layerIndex.
			if (this.kind != 16 && this.tickCount > this.layerIndex - 6) {
				this.velY = 3;
			} else if (this.frameCounter >= this.cycleLength && this.velY < 0) {
				// After cycleLength frames, upward speed eases by half its size, by at least 2.
				// For example, velY of -8 becomes -4, then -2, then 0, where all motion stops.
				int delta = GameMath.abs(this.velY) / 2;
				this.velY += (delta >= 2 ? delta : 2);
				if (this.velY >= 0) {
					this.velY = 0;
					this.velX = 0;
				}
			}
		} else {
			if (this.paused2 && this.timer <= 0) {
				++this.velY;
			}
			// The timer restarts at 5 whenever vertical motion has stopped and the timer has run
			// out.
			if (this.velY == 0 && this.timer == 0) {
				this.timer = 5;
			}
		}
		if (this.stallCount >= 6) {
			this.velY = -1;
		}
	}

	public void init(int targetValue, int secondaryId, int x, int y, int kind) {
		++Sprite.instanceCount;
		this.baseIndex = 1;
		this.paused2 = false;
		this.timer = 0;
		this.frameCounter = 0;
		this.posX = x;
		this.posY = y;
		this.kind = kind;
		this.targetValue = targetValue;
		this.secondaryId = secondaryId;
		// Numbers launch upward at 7 to 9 and live 26 to 30 ticks.
		this.velY = -GameMath.randomInRange(7, 9);
		this.layerIndex = GameMath.randomInRange(26, 30);
		// For example, instanceCount 4 gives spread 4, so velX is -3 because 4 % 5 is even, and
		// cycleLength is 7. When spread is a multiple of 3, velX is left unchanged.
		int spread = Sprite.instanceCount % 9;
		if (spread % 3 != 0) {
			if (Sprite.instanceCount % 5 % 2 == 1) {
				this.velX = 3;
			} else {
				this.velX = -3;
			}
		}
		this.cycleLength = spread / 3 + 6;
		if (this.kind == 16 || this.kind == 25) {
			this.currentValue = targetValue;
			this.cycleLength = 8;
			// large values count up from 500000 and stay on screen longer
			if (targetValue >= 1000000) {
				this.enlarged = true;
				this.currentValue = 500000;
				// The step is a tenth of the remaining gap. For example, a target of 5000000
				// leaves a gap of 4500000, and its tenth, 450000, is capped to 300000.
				this.growStep = (targetValue - this.currentValue) / 10;
				if (this.growStep > 300000) {
					this.growStep = 300000;
				}
				this.counter = 1;
				// Gives the count-up 20 more ticks on screen.
				this.layerIndex += 20;
			}
		}
	}

	public void setup(String label, int x, int y, int kind) {
		this.baseIndex = 1;
		this.paused2 = false;
		this.timer = 0;
		this.label = label;
		this.posX = x;
		this.posY = y;
		this.kind = kind;
		this.font = Font.standard;
		// Negative kinds select a font by the style number -kind.
		if (kind < 0) {
			this.font = GameUi.fontForStyle(-kind);
		} else if (kind == 8) {
			this.font = GameUi.fontForIndex(kind);
		} else if (kind == 5) {
			this.font = Font.emphasis;
		} else if (kind == 10) {
			// Kinds 10, 1 and 24 return early with their own slow rise and lifetime.
			this.velY = -1;
			this.layerIndex = GameMath.randomInRange(25, 35);
			return;
		} else if (kind == 1) {
			this.velY = -2;
			this.layerIndex = 16;
			this.font = Font.highlight;
			return;
		} else if (kind == 24) {
			this.velY = -2;
			this.layerIndex = 16;
			this.font = Font.alternate;
			return;
		}
		if (this.paused2) {
			this.velY = -GameMath.randomInRange(8, 12);
			this.layerIndex = GameMath.randomInRange(24, 30);
		} else {
			// Kinds that reach this point rise 2 pixels per tick and finish after 20 ticks.
			this.velY = -2;
			this.layerIndex = 20;
		}
	}
}
