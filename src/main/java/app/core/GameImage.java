/*
 * Loads Android bitmaps into GameImage holders, either from stored byte data or from assets opened
 * through GameMidlet.loader. Helpers turn resource names into loader paths or storage keys. The
 * loaders fill only bitmap, so callers run updateDimensions afterwards to set width and height in
 * scaled units. Most failures are caught inside, and the caller gets an image whose bitmap may be
 * null instead of an exception.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.silvershield.haitacVN.GameMidlet;

import game.GameMath;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameImage {

    public Bitmap bitmap;
    /**
     * Width and height are in scaled units and stay zero until updateDimensions sees a bitmap.
     */
    public int width;
    public int height;

    // Uses stored image data when present, otherwise the asset for the current scale.
    public static GameImage loadImage(String url) {
        GameImage img = new GameImage();
        try {
            // Stored data takes priority over the asset; for url "/ui/btn.png" the storage key is
            // "Main_Image_ui_btn.png".
            byte[] res = GameMath.loadBytes("Main_Image" + sanitizeName(url));
            if (res != null) {
                return fromBytes(res, 0, res.length);
            }
            InputStream is;
            // The asset path is prefixed with x and the scale, so scale 2 and "/ui/btn.png" open
            // "x2/ui/btn.png"; a failed open leaves is as null.
            try {
                is = GameMidlet.loader.open("x" + Graphics.scale + url);
            } catch (IOException e) {
                is = null;
            }
            img.bitmap = BitmapFactory.decodeStream(is);
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            // The failure is logged and swallowed, and the partly filled image is still returned.
            SysUtil.logError("hinh null url=" + url);
            e.printStackTrace();
        }
        return img;
    }

    public static GameImage fromBytes(byte[] data, int offset, int length) {
        // As with the other loaders, width and height are left at zero here.
        GameImage img = new GameImage();
        img.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return img;
    }

    public static GameImage loadResource(String url) {
        GameImage img = new GameImage();
        InputStream is;
        try {
            is = GameMidlet.loader.open(stripLeadingSlash(url));
        } catch (IOException e) {
            is = null;
            System.out.println("!!!!!!!    error loadImage:" + url);
        }
        img.bitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return img;
    }

    /**
     * Integer division drops the remainder, so a bitmap 101 pixels high at scale 2 gives 50.
     */
    public static int scaledHeight(Bitmap b) {
        return (b.getHeight() / Graphics.scale);
    }

    public static int scaledWidth(Bitmap b) {
        return (b.getWidth() / Graphics.scale);
    }

    /**
     * Expects a non-empty string, because charAt(0) throws on empty input.
     */
    public static String stripLeadingSlash(String s) {
        return s.charAt(0) == '/' ? s.substring(1) : s;
    }

    public static String sanitizeName(String s) {
        return s.replace("/", "_");
    }

    /**
     * Returns null when the loader cannot open the name, so callers must check before reading.
     */
    public static DataInputStream openDataStream(String name) {
        DataInputStream dis;
        try {
            dis = new DataInputStream(GameMidlet.loader.open(stripLeadingSlash(name)));
        } catch (IOException e) {
            e.printStackTrace();
            dis = null;
        }
        return dis;
    }

    /**
     * Does nothing when bitmap is null, which keeps any earlier width and height.
     */
    public void updateDimensions() {
        if (bitmap != null) {
            width = scaledWidth(bitmap);
            height = scaledHeight(bitmap);
        }
    }

    public static GameImage initImage(String url) {
        return loadImage(url);
    }
}
