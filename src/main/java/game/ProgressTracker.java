/*
 * Keeps a source image's scaled width in value and its scaled height in limit, and derives ratio
 * from the two on request. ratio stays -1 from either constructor until refresh or refreshScaled
 * runs, and reload updates only the two sizes. All three methods leave every field unchanged while
 * source is null.
 */
package game;

import app.core.GameImage;

// Tracks the ratio between two image dimensions.
public class ProgressTracker {
   public GameImage source;
   public int counter;
   public short ratio;
   public short value;
   public short limit;
   public long timestamp;

   public ProgressTracker() {
      this.ratio = -1;
      this.counter = 0;
      this.timestamp = -1L;
   }

   public ProgressTracker(GameImage image) {
      this.ratio = -1;
      this.counter = 0;
      this.source = image;
      this.timestamp = 0L;
      this.value = (short) GameImage.scaledWidth(image.bitmap);
      this.limit = (short) GameImage.scaledHeight(image.bitmap);
   }

   public void refresh() {
      if (this.source != null) {
         this.limit = (short) GameImage.scaledHeight(this.source.bitmap);
         this.value = (short) GameImage.scaledWidth(this.source.bitmap);
         if (this.value > 0) {
            // Integer division truncates, so a height of 48 over a width of 16 gives 3, and a
            // height of 50 over a width of 16 also gives 3.
            this.ratio = (short) (this.limit / this.value);
         } else {
            this.ratio = 1;
         }
      }
   }

   public void refreshScaled(int scale) {
      if (this.source != null) {
         this.limit = (short) GameImage.scaledHeight(this.source.bitmap);
         this.value = (short) GameImage.scaledWidth(this.source.bitmap);
         this.ratio = (short) (this.limit / scale);
      }
   }

   public void reload() {
      if (this.source != null) {
         this.value = (short) GameImage.scaledWidth(this.source.bitmap);
         this.limit = (short) GameImage.scaledHeight(this.source.bitmap);
      }
   }
}
