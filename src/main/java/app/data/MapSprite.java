/*
 * Holds one map sprite's tile id, kind, grid, flags and state on top of Player's position, and
 * reports whether the sprite falls within the visible screen area.
 */
package app.data;

import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.SysUtil;

import game.ProgressTracker;

import game.entity.ImageCache;
import game.entity.Player;

import ui2.WindowBase;

public class MapSprite extends Player
{
	public boolean initialized;
	public byte flags;
	public short tileId;
	public short kind;
	public int[][] grid;
	public byte state;

	public MapSprite()
	{
		this.initialized = true;
	}

	public MapSprite(short id)
	{
		this.initialized = true;
		this.kind = id;
		this.grid = SysUtil.createGrid(0, 2);
		this.tileId = -1;
		this.flags = -1;
		this.offsetX = 0;
		this.offsetY = 0;
		// This constructor ends with initialized false, unlike the other two, after setting tile
		// id and flags to -1 and clearing the offsets.
		this.initialized = false;
	}

	public MapSprite(short kind, short tileId, int offsetX, int offsetY, int[][] grid, byte flags)
	{
		this.kind = kind;
		this.tileId = tileId;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.grid = grid;
		this.flags = flags;
		this.initialized = true;
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onMessage(Graphics g)
	{
	}

	// Takes the sprite size from its image on first use, then tests the sprite's extent against the visible screen area.
	public boolean isOnScreen()
	{
		// The lookup runs only while a size is still zero and state is not 1; if the cache entry
		// has no source, the size stays zero and is retried on the next call.
		if((this.width == 0 || this.height == 0) && this.state != 1)
		{
			ProgressTracker entry = ImageCache.lookup(this.tileId, ImageCache.defaultGroup, (short)0);
			if(entry.source != null)
			{
				this.width = GameImage.scaledWidth(entry.source.bitmap);
				this.height = GameImage.scaledHeight(entry.source.bitmap);
			}
		}
		var cursor = WindowBase.normalCursor;
		// The size is counted on both sides of the offset position: with x+offsetX=100, width 20,
		// posX 110, screenWidth 320, 120>=110 and 80<=430, so the horizontal test passes.
		if(this.x + this.offsetX + this.width >= cursor.posX && this.x + this.offsetX - this.width <= cursor.posX + GameView.screenWidth && this.y + this.offsetY + this.height >= cursor.posY && this.y + this.offsetY - this.height <= cursor.posY + GameView.screenHeight)
		{
			return true;
		}
		return false;
	}
}
