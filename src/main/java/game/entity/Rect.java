/*
 * A five-short rectangle record plus static helpers. drawRegion draws a whole cached image from
 * ImageCache.regionImages, and loadRegions parses a table of five-value rows into the static
 * regions array.
 */
package game.entity;

import app.core.Graphics;
import game.ProgressTracker;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class Rect {

	public short frame;
	public short width;
	public short height;
	public short drawRegion;
	public short top;

	public Rect(int drawRegion, int top, int width, int height, int frame) {
		
		this.drawRegion =(short)drawRegion;
		this.top = (short)top;
		this.width = (short)width;
		this.height = (short)height;
		this.frame = (short)frame;
		
		
		
	}





	public static void reset() {

	}

	public static void drawRegion(Graphics g, int imageId, int x, int y, int transform, int anchor, int unused) {

		ProgressTracker m = ImageCache.getImage((short)imageId, ImageCache.regionImages, (short)10000);

		// The image is looked up with limit 10000; when its source is null, nothing is drawn this
		// call.
		if (m.source != null) {

			// The region starts at the image origin and uses m.value and m.limit as its width and
			// height.
			g.drawRegion(m.source, 0, 0,  m.value, m.limit, transform, 0 + x, y, anchor);

		}

	}

	public static int[][] regions;

	public static void loadRegions(byte[] data) {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

			short regionCount = dis.readShort();

			// The row count is capped at 600, so any rows beyond that are never read. A negative
			// count makes the allocation throw and lands in the catch.
			if (regionCount > 600) {
				regionCount = 600;
			}

			regions = new int[regionCount][] ;

			for (int i = 0; i < regionCount; i++) {
		
				regions[i] = new int[5];
				// Each row is one unsigned byte followed by four signed shorts, 9 bytes in all.
				regions[i][0] = dis.readUnsignedByte();
				regions[i][1] = dis.readShort();
				regions[i][2] = dis.readShort();
				regions[i][3] = dis.readShort();
				regions[i][4] = dis.readShort();
				
				
				

			}

		} catch (Exception e) {
			// A stream that ends early leaves regions assigned, with the rows not yet read still
			// null.
			e.printStackTrace();
			return;
		}
	}

}
