/*
 * Draws a gate tile on the map: each render fetches the tile's cached frame, runs the optional
 * animated strip when state2 is zero or above, then draws the base image. Tile ids 259 and 263 use
 * a shared gate image instead of the cached frame unless GameScreen.useTileFrames is set. The
 * strip is drawn before the base image in each call.
 */
package app.data;

import app.core.GameImage;
import app.core.Graphics;
import app.game.MainGameView;
import game.ProgressTracker;
import game.SpriteFrame;
import game.entity.ImageCache;
import ui2.GameScreen;

public class GateTile extends MapSprite
{
  /**
   * Shared by every instance; it is loaded on first need inside onMessage, so loadGateImage need
   * not be called beforehand.
   */
  public static GameImage gateImage = null;
  public byte phase = 0;
  
  SpriteFrame animation;
  /**
   * Selects the strip mode: below zero draws no strip, 0 draws it every frame, 1 makes it blink by
   * the 200-tick cycle.
   */
  public byte state2 = -1;
  
  public GateTile(short tileId, short xPos, int yPos, int variant, int[][] tileMap, byte mode)
  {
    super(tileId, xPos, yPos, variant, tileMap, mode);
    this.state = 0;
  }
  
  public static void loadGateImage()
  {
    gateImage = GameImage.loadImage("/bg/gate.png");
  }
  
  private void updateAnimation(Graphics g2)
  {
    int baseX;
    int baseY;
    switch (this.state2)
    {
    case 0: 
      if (animation != null)
      {
        baseX = this.x + this.offsetX;
        baseY = this.y + this.offsetY;
        this.animation.drawStrip(0, baseX + 11, baseY + 14, 0, 3, g2);
      }
      else
      {
        // The first call only creates the frame, so the strip appears from the next render on.
        this.animation = new SpriteFrame(391, 28, 13);
      }
      
      break;
    case 1: 

      if (this.animation != null)
      {
        // Phase 0 draws steadily until tick 140 of each 200-tick cycle; phase 1 only flashes at ticks 190 and 195.
        if (this.phase == 0)
        {
          baseX = this.x + this.offsetX;
          baseY = this.y + this.offsetY;
          this.animation.drawStrip(0, baseX + 11, baseY + 14, 0, 3, g2);
          if (MainGameView.frameCounter % 200 == 140) {
            this.phase = 1;
          }
        }
        else
        {
          baseX = x + offsetX;
          baseY = y + offsetY;
          if ((MainGameView.frameCounter % 200 == 190) || (MainGameView.frameCounter % 200 == 195)) {
            this.animation.drawStrip(0, baseX + 11, baseY + 14, 0, 3, g2);
          }
          // Resetting at tick 199 makes the next cycle start drawing steadily again at tick 0.
          if (MainGameView.frameCounter % 200 == 199) {
            this.phase = 0;
          }
        }
      }
      else {
        this.animation = new SpriteFrame(391, 28, 13);
      }
      
      break;
    }
  }
  
  private void renderOverlay(Graphics g2) {}
  
  public ProgressTracker getFrame()
  {
    return ImageCache.getEntry(this.tileId, game.entity.ImageCache.tileTable, (short) 0);
  }
  

  
  public void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
    // anchorY follows y so both agree after a move.
    this.anchorY = y;
  }
  
  @Override
  public void onMessage(Graphics g2)
  {
    ProgressTracker frame = getFrame();
    if (this.state2 >= 0) {
      updateAnimation(g2);
    }
    int x = this.x + this.offsetX;
    int y = this.y + this.offsetY;
    if ((!GameScreen.useTileFrames) && ((this.tileId == 259) || (this.tileId == 263)))
    {
      if (gateImage == null) {
        loadGateImage();
      }
      g2.drawImage(gateImage, x, y, 0);
    }
    else if (frame.source != null)
    {
      // When the cached frame has no source image, no base image is drawn.
      g2.drawImage(frame.source, x, y, 0);
    }
    if (this.state2 >= 0) {
      renderOverlay(g2);
    }
  }
}
