/*
 * Cuts an image into equal frames and draws one by index. Images come from ImageCache by
 * resourceId, from the alt registry when useAltSource is set and the main one otherwise. Each
 * constructor fixes frame size and frameCount for one of two layouts: a vertical strip read by
 * drawStrip and its aliases, or a grid read by drawGrid and drawIndexed. When image is still null
 * at draw time, the draw call loads it and recomputes the layout but draws nothing until the next
 * call.
 */
package game;

import app.game.MainGameView;
import app.core.GameImage;
import app.core.Graphics;
import game.entity.ImageCache;

public class SpriteFrame {
    public int frameWidth;
    public int frameHeight;
    /**
     * The column drawIndexed starts from.
     */
    public int currentFrame = 0;
    public int frameCount;
    /**
     * In the grid layout, the number of frames stacked down each column of the image, with index %
     * columns picking the row.
     */
    public int columns;
    public GameImage image;
    int resourceId = -1;
    boolean useAltSource=false;
    /**
     * Set only by the (imageId, frameCount) constructor; a lazy load then rederives frame size
     * from frameCount, and otherwise rederives frameCount from frame size.
     */
    boolean loaded=false;

    /**
     * Strip of frameCount frames, each the full image width; a 32 by 128 image with 4 frames gives
     * 32 by 32 frames.
     */
    public SpriteFrame(int imageId, int frameCount) {
        this.resourceId = imageId;
        this.frameCount = frameCount;
        this.columns = frameCount;
        image = loadImage() ;
        loaded = true;
        if (image != null) {
            if(image.bitmap != null){
                this.frameWidth = GameImage.scaledWidth(image.bitmap);
                this.frameHeight = GameImage.scaledHeight(this.image.bitmap) / frameCount;
            }
        }
    }

    /**
     * currentFrame is set before initialize so drawIndexed starts in that column.
     */
    public SpriteFrame(int imageId, int width, int height, byte columns, byte currentFrame) {
        this.columns = 1;
        this.frameCount = 1;
        this.currentFrame = 0;
        this.resourceId = -1;
        this.currentFrame = currentFrame;
        this.initialize(imageId, width, height, columns);
    }

    public SpriteFrame(int imageId, int frameWidth, int frameHeight, int columns) {
        this.frameCount = 1;
        this.columns = 1;
        this.initialize(imageId, frameWidth, frameHeight, columns);
    }
    /**
     * Strip with a given frame size; frameCount becomes image height over frameHeight, so 96 high
     * with 32 gives 3.
     */
    public SpriteFrame(int imageId, int frameWidth, int frameHeight) {
        this.columns = 1;
        this.frameCount = 1;
        this.currentFrame = 0;
        this.resourceId = imageId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        image = loadImage() ;
        if (image != null) {
            if(image.bitmap != null){
                this.columns = this.frameCount = GameImage.scaledHeight(image.bitmap) / frameHeight;
            }
        }
    }
    public SpriteFrame(int imageId, int width, int height, int altWidth, int altHeight) {
        this.frameCount = 1;
        this.currentFrame = 0;
        this.columns = 1;
        this.frameCount = 1;
        this.currentFrame = 0;
        this.resourceId = imageId;
        // useAltArt picks the alternate size and also switches loading to the alt registry,
        // keeping size and image matched.
        if(MainGameView.useAltArt){
            this.frameWidth = altWidth;
            this.frameHeight = altHeight;
            useAltSource = true;
        }else {
            this.frameWidth = width;
            this.frameHeight = height;
        }
        image = loadImage() ;
        if (image != null) {
            if(image.bitmap != null){
                this.columns = this.frameCount = GameImage.scaledHeight(image.bitmap) / this.frameHeight;
            }
        }
    }
    public SpriteFrame(int imageId, int width, int height, int altWidth, int altHeight, int columns) {
        this.columns = 1;
        this.frameCount = 1;
        this.currentFrame = 0;
        this.resourceId = imageId;
        if(MainGameView.useAltArt){
            this.frameWidth = altWidth;
            this.frameHeight = altHeight;
            useAltSource = true;
        }else {
            this.frameWidth = width;
            this.frameHeight = height;
        }
        this.columns = columns;
        image =  loadImage() ;
        if (image != null) {
            if(image.bitmap != null){
                // Whole frames across times frames per column: 100 wide with 32-wide frames and 4
                // per column gives 3 * 4 = 12.
                this.frameCount = GameImage.scaledWidth(image.bitmap)/ this.frameWidth * columns;
            }
        }
    }
    /**
     * image must not be null, as its bitmap is read right away.
     */
    public SpriteFrame(GameImage image, int frameWidth, int frameHeight){
        this.columns = 1;
        this.currentFrame = 0;
        this.resourceId = -1;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCount = GameImage.scaledHeight(image.bitmap)/frameHeight;
    }
    public SpriteFrame(GameImage image, int frameWidth, int frameHeight, int columns){
        this.frameCount = 1;
        this.currentFrame = 0;
        this.resourceId = -1;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = columns;
        this.frameCount = GameImage.scaledWidth(image.bitmap) / frameWidth * columns;
    }
    /**
     * With no image yet, frameCount stays 1 until a grid draw loads the image by resourceId and
     * recounts.
     */
    public SpriteFrame(GameImage image, int resourceId, int frameWidth, int frameHeight, int columns){
        this.frameCount = 1;
        this.columns = columns;
        this.currentFrame = 0;
        this.resourceId = resourceId;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        if(image != null && image.bitmap != null){
            this.frameCount = GameImage.scaledWidth(image.bitmap) / frameWidth * columns;
        }
    }
    /**
     * image must not be null; unlike the id-based strip constructor, loaded stays false.
     */
    public SpriteFrame(GameImage image, int frameCount) {
        this.image = image;
        this.frameCount=frameCount;
        this.columns = frameCount;
        this.frameWidth = GameImage.scaledWidth(image.bitmap);
        this.frameHeight = GameImage.scaledHeight(this.image.bitmap) / frameCount;
    }
    public void drawStrip(int index, int x, int y, int flip, int anchor, Graphics g) {
        if(this.image == null){
            this.image =  this.loadImage();
            if(this.image != null && this.image.bitmap != null){
                if(loaded){
                    this.frameWidth = GameImage.scaledWidth(image.bitmap);
                    this.frameHeight = GameImage.scaledHeight(this.image.bitmap)/frameCount;
                }else {
                    this.columns = this.frameCount = GameImage.scaledHeight(image.bitmap) / this.frameHeight;
                }
            }
        }else {
            // Indexes outside 0..frameCount-1 draw nothing; a frame's top is index * frameHeight,
            // at x 0.
            if (index >= 0 && index < this.frameCount) {
                g.drawRegion(this.image, 0, index * this.frameHeight, this.frameWidth, this.frameHeight, flip, x, y, anchor);
            }
        }
    }
    public void drawGrid(int index, int x, int y, int flip, int anchor, Graphics g) {
        if(this.image == null){
            this.image = this.loadImage();
            if(this.image != null && this.image.bitmap != null){
                if(loaded){
                    this.frameWidth = GameImage.scaledWidth(image.bitmap);
                    this.frameHeight = GameImage.scaledHeight(this.image.bitmap)/frameCount;
                }else {
                    this.frameCount = GameImage.scaledWidth(image.bitmap)/this.frameWidth * this.columns;
                }
            }
        }else {
            if (index >= 0 && index < this.frameCount) {
            // Frames run down a column first: with columns 4, index 6 reads the cell at x = 1 *
            // frameWidth, y = 2 * frameHeight.
            g.drawRegion(this.image, index / this.columns * this.frameWidth, index % this.columns * this.frameHeight, this.frameWidth, this.frameHeight, flip, x, y, anchor);
            }
        }
        
    }
    public void drawIndexed(int selectedFrame, int x, int y, int flip, int anchor, Graphics g) {
        // currentFrame picks the column and selectedFrame the row in it; currentFrame 2, columns
        // 4, selectedFrame 1 gives index 9, the cell at x = 2 * frameWidth, y = frameHeight.
        int index = this.currentFrame * this.columns + selectedFrame;
        if(image==null){
            image = this.loadImage() ;
            if(image != null && image.bitmap != null){
                if(loaded){
                    frameWidth = GameImage.scaledWidth(image.bitmap);
                    frameHeight = GameImage.scaledHeight(image.bitmap)/frameCount;
                }else {
                    this.frameCount = GameImage.scaledWidth(image.bitmap)/this.frameWidth * this.columns;
                }
            }
        }else {
            if (index >= 0 && index < this.frameCount) {
                g.drawRegion(this.image, index / this.columns * this.frameWidth, index % this.columns * this.frameHeight, this.frameWidth, this.frameHeight, flip, x, y, anchor);
            }
        }
        
    }
    /**
     * When no image loads, frameCount is left as it was and the first grid draw loads and recounts
     * it.
     */
    public void initialize(int imageId, int width, int height, int columns) {
        this.resourceId = imageId;
        this.frameWidth = width;
        this.frameHeight = height;
        this.columns = columns;
        this.image = this.loadImage() ;
        if (this.image != null) {
            if(image.bitmap != null){
                this.frameCount = GameImage.scaledWidth(image.bitmap)/width * columns;
            }
        }
    }
     /**
      * The registry and number passed follow useAltSource; the result is not stored here, unlike
      * in getImage.
      */
     public GameImage loadImage() {
        if(useAltSource){
            return ImageCache.load(
            (short)resourceId, ImageCache.altRegistry,(short) 25000).source;
        }
        return ImageCache.load(
            (short)resourceId, ImageCache.mainRegistry,(short) 24000).source;
    }
    /**
     * Loads on first use and keeps the image, but does not recompute frame size or count as the
     * draw methods do.
     */
    public GameImage getImage() {
        if (this.image == null) {
            if(useAltSource){
                this.image = ImageCache.load(
                (short)this.resourceId, ImageCache.altRegistry,(short) 25000).source;
            }else {
                this.image = ImageCache.load(
                (short)this.resourceId, ImageCache.mainRegistry,(short) 24000).source;
            }
        }
        return this.image;
    }

    /**
     * The names other screens give drawStrip.
     */
    public void drawFrame(int index, int x, int y, int flip, int anchor, Graphics g) {
        drawStrip(index, x, y, flip, anchor, g);
    }

    public void paintFrame(int index, int x, int y, int flip, int anchor, Graphics g) {
        drawStrip(index, x, y, flip, anchor, g);
    }

    public void draw(int index, int x, int y, int flip, int anchor, Graphics g) {
        drawStrip(index, x, y, flip, anchor, g);
    }

    public void drawRegion(int index, int x, int y, int flip, int anchor, Graphics g) {
        drawStrip(index, x, y, flip, anchor, g);
    }

    public void drawRank(int index, int x, int y, int flip, int anchor, Graphics g) {
        drawStrip(index, x, y, flip, anchor, g);
    }
}
