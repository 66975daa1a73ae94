package evrarix.multiplephotoblender.util;

import android.graphics.Bitmap;

/**
 * Holds the picture handed from EditActivity to EditImgActivity.
 */
public class Util {
    /**
     * Static, so it keeps the bitmap alive until overwritten and is lost if the process dies.
     */
    public static Bitmap bitmap;
}
