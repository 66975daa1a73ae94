/*
 * Static helpers that set a ColorMatrixColorFilter on an ImageView. The filter changes how the
 * view draws its drawable, not the pixels of the bitmap. Each call replaces any earlier filter, so
 * effects do not stack, and applyEffectNone removes the filter. The matrices are 4x5 in row order:
 * each output channel R, G, B or A is a weighted sum of the input R, G, B and A plus an offset on
 * the 0 to 255 scale.
 */
package evrarix.multiplephotoblender.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects set as a colour filter on an ImageView, so drawing the view carries them.
 */
public class Effects {

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    // grayscale
    public static void applyEffect1(ImageView imageView) {
        // Saturation 0 gives all three channels the same luminance-weighted mix, which makes the
        // picture grey.
        saturation(imageView, 0f);
    }

    // sepia
    public static void applyEffect2(ImageView imageView) {
        // Each output channel mixes all three inputs, and values above 255 are clamped. A white
        // pixel comes out at about 255, 255, 239, because the blue row sums to 0.937.
        apply(imageView, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    // invert
    public static void applyEffect4(ImageView imageView) {
        // Each colour channel becomes 255 minus itself, so a pixel of 200, 100, 0 becomes 55, 155,
        // 255. Alpha is kept.
        apply(imageView, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    // saturation up
    public static void applyEffect5(ImageView imageView) {
        saturation(imageView, 2f);
    }

    // cool
    public static void applyEffect6(ImageView imageView) {
        // A pixel of 100, 100, 100 becomes 80, 95, 130, which leans blue.
        scale(imageView, 0.8f, 0.95f, 1.3f, 0);
    }

    // warm
    public static void applyEffect7(ImageView imageView) {
        scale(imageView, 1.3f, 1.05f, 0.75f, 0);
    }

    // high contrast
    public static void applyEffect9(ImageView imageView) {
        // The offset of -102 spreads the tones apart around 128: 128 becomes about 128, 200
        // becomes 258 and is clamped to 255, and 50 becomes -12 and is clamped to 0.
        scale(imageView, 1.8f, 1.8f, 1.8f, -102);
    }

    // brighter
    public static void applyEffect10(ImageView imageView) {
        // Each channel gains 60, so 200 becomes 260 and is clamped to 255.
        scale(imageView, 1f, 1f, 1f, 60);
    }

    // faded
    public static void applyEffect12(ImageView imageView) {
        // Multiplying by 0.6 and adding 70 squeezes the range to 70 through 223: black becomes 70
        // and white becomes 223.
        scale(imageView, 0.6f, 0.6f, 0.6f, 70);
    }

    // red and blue swapped
    public static void applyEffect19(ImageView imageView) {
        // Output red takes input blue and output blue takes input red; green and alpha pass
        // through unchanged.
        apply(imageView, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // darker
    public static void applyEffect20(ImageView imageView) {
        scale(imageView, 0.6f, 0.6f, 0.6f, 0);
    }

    // green tint
    public static void applyEffect21(ImageView imageView) {
        scale(imageView, 0.8f, 1.3f, 0.8f, 0);
    }

    // pale, half saturation
    public static void applyEffect22(ImageView imageView) {
        // A factor between 0 and 1 moves each pixel part of the way toward its grey value.
        saturation(imageView, 0.4f);
    }

    private static void saturation(ImageView imageView, float s) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(s);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    // each channel times its factor, plus an offset
    private static void scale(ImageView imageView, float r, float g, float b, float offset) {
        // The alpha row is the identity, so scale never changes transparency.
        apply(imageView, new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0});
    }

    private static void apply(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
