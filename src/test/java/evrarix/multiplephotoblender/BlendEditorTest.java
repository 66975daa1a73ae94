/*
 * Robolectric tests of the blend editor. Each test opens `MainActivity`, taps the fourth grid cell
 * and builds `EditActivity` from the intent that tap started. `pick` plays the whole image pick:
 * it answers the `GET_CONTENT` request with a file `Uri`, runs a real `CropImageActivity` on the
 * crop intent that follows, and feeds the crop's result back to the editor. `picture` writes a PNG
 * with a coloured centred square and blue sides, so a pixel check shows which part the crop kept.
 * The main looper is drained after clicks and picks so that posted work has run before assertions.
 */
package evrarix.multiplephotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import evrarix.multiplephotoblender.activity.EditActivity;
import evrarix.multiplephotoblender.activity.EditImgActivity;
import evrarix.multiplephotoblender.activity.MainActivity;
import evrarix.multiplephotoblender.util.Util;
import evrarix.multiplephotoblender.view.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlendEditorTest.RealGetBitmap.class)
public class BlendEditorTest {
    /**
     * A fresh editor for each test, built in `open`.
     */
    private EditActivity edit;

    @Before
    public void open() {
        EditActivity.CimageId = 0; // imageId goes on from the last visit, as in the app
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Lets the grid lay out its children before `getChildAt(3)` reads them.
        idle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        grid.getChildAt(3).findViewById(R.id.ivBackground).performClick();
        // The intent the tap started, with its extras, is used to build the editor, so it opens on
        // the chosen background.
        edit = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
    }

    @Test
    public void stripSetsBackgroundAndFirstEntryCropsAPick() throws Exception {
        ImageView bg = (ImageView) edit.findViewById(R.id.iv_backgroundimg);
        // Compares pixel (5,5) of the shown background with the same pixel of the decoded
        // resource.
        assertEquals(color(R.drawable.back_4), bits(bg).getPixel(5, 5));
        click(R.id.ll_background);
        HorizontalListView strip = (HorizontalListView) edit.findViewById(R.id.hlv_frame);
        // The strip holds 14 entries; tapping entry 7 is expected to show `back_7`.
        assertEquals(14, strip.getChildCount());
        strip.performItemClick(strip.getChildAt(7), 7, 7);
        assertEquals(color(R.drawable.back_7), bits(bg).getPixel(5, 5));

        View first = strip.getChildAt(0); // a real tap on the gallery entry
        // x is half the first child's width and y is 10, a point inside that first child.
        touch(strip, MotionEvent.ACTION_DOWN, first.getWidth() / 2, 10);
        touch(strip, MotionEvent.ACTION_UP, first.getWidth() / 2, 10);
        // The picture is 300x200, so the red square spans x 50..250 with blue strips on each side.
        // A square result whose pixel (0,0) is red shows the crop kept only the centre 200x200.
        assertEquals(Activity.RESULT_OK, pick(picture(300, 200, Color.RED)));
        Bitmap b = bits(bg);
        assertEquals(b.getWidth(), b.getHeight());
        assertEquals(Color.RED, b.getPixel(0, 0)); // the blue sides are cut off
        // A background pick adds no layer.
        assertEquals(0, layers().getChildCount());
    }

    @Test
    public void pickedPicturesBecomeLayersTouchSelectsForBarsAndDelete() throws Exception {
        ViewGroup layers = layers();
        click(R.id.ll_gallery);
        pick(picture(300, 200, Color.RED));
        ImageView a = (ImageView) layers.getChildAt(0);
        // A new layer starts at half opacity. Its content description holds its side-blur setting
        // as text: "90" here, "10" after the blur bar is moved to 10 below.
        assertEquals(0.5f, a.getAlpha(), 0.001f);
        assertEquals("90", a.getContentDescription());
        Bitmap ab = bits(a);
        assertEquals(ab.getWidth(), ab.getHeight());
        int centre = ab.getPixel(ab.getWidth() / 2, ab.getHeight() / 2);
        assertEquals(0xFF0000, centre & 0xFFFFFF);
        assertTrue(Color.alpha(centre) > 0);
        // The centre keeps the picked red with some opacity, while the corner is fully transparent
        // after the side blur.
        assertEquals(0, Color.alpha(ab.getPixel(0, 0))); // edge blurred away
        // With a single layer, delete refuses and shows a toast.
        click(R.id.iv_delete);
        assertEquals("Keep At Least one image", ShadowToast.getTextOfLatestToast());

        click(R.id.ll_gallery);
        pick(picture(200, 300, Color.GREEN));
        ImageView b = (ImageView) layers.getChildAt(1);
        // Local coordinates: the move from (10,10) to (40,30) is expected to give a translation of
        // (30,20).
        touch(a, MotionEvent.ACTION_DOWN, 10, 10); // a drag moves it and selects it
        touch(a, MotionEvent.ACTION_MOVE, 40, 30);
        touch(a, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30f, a.getTranslationX(), 0.01f);
        assertEquals(20f, a.getTranslationY(), 0.01f);
        ((SeekBar) edit.findViewById(R.id.seek_opacity)).setProgress(70);
        assertEquals(1f, a.getAlpha(), 0.001f);
        assertEquals(0.5f, b.getAlpha(), 0.001f);

        // A tap on `b` selects it, so the blur change and the delete that follow act on `b` alone.
        touch(b, MotionEvent.ACTION_DOWN, 10, 10);
        touch(b, MotionEvent.ACTION_UP, 10, 10);
        ((SeekBar) edit.findViewById(R.id.seek_sideblur)).setProgress(10);
        assertEquals("10", b.getContentDescription());
        assertEquals("90", a.getContentDescription());

        click(R.id.iv_delete);
        assertEquals(1, layers.getChildCount());
        assertEquals(a, layers.getChildAt(0));
        click(R.id.iv_delete); // the one left is the last one
        assertEquals("Keep At Least one image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneRefreshAndDeleteWithTheirToasts() throws Exception {
        // With no layer added, done and delete each refuse with their own toast.
        click(R.id.iv_done);
        assertEquals("First add one image", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_delete);
        assertEquals("No Image Selected", ShadowToast.getTextOfLatestToast());

        click(R.id.ll_gallery);
        pick(picture(300, 200, Color.RED));
        click(R.id.iv_done);
        View frame = edit.findViewById(R.id.frm_main);
        // The result travels to `EditImgActivity` through the static `Util.bitmap`, which has the
        // size of `frm_main`.
        assertEquals(frame.getWidth(), Util.bitmap.getWidth());
        assertEquals(frame.getHeight(), Util.bitmap.getHeight());
        ShadowActivity.IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditImgActivity.class.getName(), next.intent.getComponent().getClassName());

        // Refresh empties the layers and clears the background image.
        click(R.id.iv_refresh);
        assertEquals(0, layers().getChildCount());
        assertNull(((ImageView) edit.findViewById(R.id.iv_backgroundimg)).getDrawable());
    }

    @Test
    public void backClosesAnOpenPanelFirst() {
        // Adjust opens the seek bar panel. The first back hides it without finishing; the second
        // finishes the activity.
        click(R.id.ll_adjust);
        click(R.id.iv_back);
        assertEquals(View.GONE, edit.findViewById(R.id.ll_seekbar).getVisibility());
        assertFalse(edit.isFinishing());
        click(R.id.iv_back);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aPictureTheCropCannotReadAddsNothing() throws Exception {
        click(R.id.ll_gallery);
        File junk = new File(edit.getCacheDir(), "junk.png");
        // Bytes that are not an image: the crop reports its error result code and no layer is
        // added.
        new FileOutputStream(junk).write("not a picture".getBytes());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, pick(Uri.fromFile(junk)));
        assertEquals(0, layers().getChildCount());
    }

    /** A picked file: its centred square in the colour, its sides blue. */
    private Uri picture(int w, int h, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(color);
        // For 200x300 the side is 200, so the square runs from y 50 to 250 and the top and bottom
        // strips stay blue.
        int side = Math.min(w, h);
        new Canvas(bmp).drawRect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2, paint);
        // `createTempFile` picks a new name on each call, so a second pick does not overwrite the
        // first file.
        File file = File.createTempFile("picked", ".png", edit.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Answers the picker with the Uri, runs the crop it starts, answers with its result. */
    private int pick(Uri uri) {
        ShadowActivity shadow = shadowOf(edit);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Delivers the picked `Uri` as if the picker had returned, which makes the editor start
        // the crop checked next.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // `setup()` takes the crop activity through creation, so it has set its result by the time
        // it is read.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get());
        shadow.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
        idle();
        return cropper.getResultCode();
    }

    private ViewGroup layers() {
        return (ViewGroup) edit.findViewById(R.id.rel_img);
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time 0, meta state 0. The coordinates are local to `v`, and
        // `dispatchTouchEvent` runs its touch listeners.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static Bitmap bits(ImageView v) {
        // The cast assumes the view holds a `BitmapDrawable`.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private int color(int res) {
        return BitmapFactory.decodeResource(edit.getResources(), res).getPixel(5, 5);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric fakes getBitmap with a blank 100x100 picture: run the framework's code. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            // The `@Direct` reflector call runs the framework's own static method instead of this
            // shadow, so the shadow does not call itself.
            return reflector(Framework.class).getBitmap(cr, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Framework {
            @Static @Direct Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException;
        }
    }
}
