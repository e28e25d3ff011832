/*
 * Holds paging, scroll and label state for menu screens on top of GameUi; needsRedraw starts true.
 */
package app.ui;

import game.GameUi;

public class MenuScreenBase extends GameUi
{
    public int itemCount;
    public int pageHeight;
	public int pageWidth;
	
	public int visibleRows;
	public int pageCount;
	public int topIndex;

	public String[] labels;
	public int scrollOffset;
	public boolean needsRedraw = true;

}
