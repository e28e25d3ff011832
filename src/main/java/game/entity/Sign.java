/*
 * A sign item of type 107 that keeps its text in lastText. It draws an animated placeholder while
 * its icon has no image source, and its menu offers one button chosen by subType.
 */
package game.entity;

import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import game.GameUi;
import game.ProgressTracker;

public class Sign extends MainItem {

	public Sign(short subId, short itemId, String name, String content) {
		
		this.subId = subId;
		this.itemId = itemId;
		this.type = 107;
		this.name = name;
		this.lastText = content;
		this.displayName = name;
		
		 
		
	}

	@Override
	public void draw(Graphics g, int x, int y, int color) {
		
		// The base icon is drawn first; either the placeholder strip or the icon animation is then
		// drawn on top of it.
		this.drawIcon(g, x, y, color);
		ProgressTracker m = ImageCache.getIcon(this.itemId);
		
		if (m == null || m.source == null) {
			
			// The placeholder frame cycles with the global frame counter, modulo the strip's frame
			// count.
			GameUi.placeholderSheet.drawStrip( MainGameView.frameCounter %  GameUi.placeholderSheet.frameCount, x, y, 0, 3, g);
			
		} else {
			
			this.drawIconAnim(g, m, x, y);
			
		}
		 
	}

	@Override
	public NamedList getMenu(byte arg) {
		
		NamedList menu = new NamedList();
		// subType 1 shows the cancel button; any other value shows the main button.
		menu.add(this.subType == 1 ? MainGameView.shopTab.cancelButton : MainGameView.shopTab.mainButton);
		
		return menu;
		
	}

}
