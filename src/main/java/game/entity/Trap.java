/*
 * A trap item of type 9. Its icon comes from ImageCache.trapImages with limit 4500, and it is
 * drawn with anchor 3, or as the animated placeholder while the icon has no source.
 */
package game.entity;

import app.core.Graphics;
import app.game.MainGameView;
import game.GameUi;
import game.ProgressTracker;

public class Trap extends MainItem {

	public Trap(short id, short interactId, int hpBase) {
		this.itemId = id;
		this.subId = interactId;
		// baseHp is the interact id plus hpBase, cast to short; for example, interact id 10 with
		// hpBase 1500 gives 1510.
		this.baseHp = (short) (interactId + hpBase);
		this.type = 9;
		// hpBase 1500 gives subType 6 and any other value gives 0; updateVariant later recomputes
		// subType from subId.
		this.subType = hpBase == 1500 ? (byte) 6 : 0;
	}

	@Override
	public void drawSimple(Graphics g, int x, int y, int w, int h) {
		ProgressTracker m = this.getIcon();
		if (m != null && m.source != null) {
			g.drawImage(m.source, x, y, 3);
		} else {

			GameUi.placeholderSheet.drawStrip(MainGameView.frameCounter % GameUi.placeholderSheet.frameCount, x, y, 0, 3, g);
		}
	}

	public void updateVariant() {
		// Sub-ids 9 and 10 get subType 1, and all other sub-ids get 6.
		this.subType = (byte) (this.subId != 9 && this.subId != 10 ? 6 : 1);
	}

	@Override
	public ProgressTracker getIcon() {
		return ImageCache.getImage(this.itemId, ImageCache.trapImages, (short) 4500);
	}

}
