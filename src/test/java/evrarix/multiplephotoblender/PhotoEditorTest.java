/*
 * Robolectric tests of the photo editor, `EditImgActivity`, which receives its picture through the
 * static `Util.bitmap`. Before each launch that field is set to a 240x200 solid bitmap. Most
 * checks compare rendered pixels: `shot` draws a view into a bitmap, and `find` averages the
 * positions of pixels of one exact colour to locate the sticker handles drawn by `StickerView`.
 * Touches and item clicks are dispatched directly, and the looper is drained so that posted work
 * runs. Saving runs on another thread, so that test polls for the activity it starts.
 */
package evrarix.multiplephotoblender;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import evrarix.multiplephotoblender.activity.EditImgActivity;
import evrarix.multiplephotoblender.splashexit.activity.ShareActivity;
import evrarix.multiplephotoblender.util.Util;
import evrarix.multiplephotoblender.view.StickerView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    // the sticker's handle colours as StickerView draws them
    private static final int DELETE = 0xFFE0115F, RESIZE = 0xFF1E90FF;
    private EditImgActivity a;

    @Before
    public void open() {
        Bitmap pic = Bitmap.createBitmap(240, 200, Bitmap.Config.ARGB_8888);
        pic.eraseColor(0xFF3366CC);
        // Set before the activity is built, so it has its picture when created.
        Util.bitmap = pic;
        a = Robolectric.buildActivity(EditImgActivity.class).setup().get();
        settle();
    }

    private void settle() {
        shadowOf(getMainLooper()).idle();
    }

    private <T extends View> T v(int id) {
        return (T) a.findViewById(id);
    }

    private static Bitmap shot(View view) {
        // Uses the view's current laid-out size and draws the whole view tree into it.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    // centre of the pixels of one colour, or null when none is drawn
    private static float[] find(View view, int colour) {
        Bitmap b = shot(view);
        float sx = 0, sy = 0;
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == colour) {
                    sx += x;
                    sy += y;
                    n++;
                }
        // Example: matching pixels at (10,20) and (12,20) give (11,20).
        return n == 0 ? null : new float[]{sx / n, sy / n};
    }

    private static boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void click(AdapterView<?> list, int position) {
        // Clicks with no view, passing the position as both position and id to the list's item
        // click listener.
        list.performItemClick(null, position, position);
    }

    @Test
    public void effectChangesPictureAndNoneRestoresIt_frameShownAndRemoved() {
        ImageView img = v(R.id.iv_img);
        View frm = v(R.id.main_frm);
        Bitmap plain = shot(img);
        click((AdapterView<?>) v(R.id.hlv_effect), 1);
        assertFalse(plain.sameAs(shot(img)));
        click((AdapterView<?>) v(R.id.hlv_effect), 0);
        // `sameAs` compares every pixel, so effect 0 must give back the original picture exactly.
        assertTrue(plain.sameAs(shot(img)));

        ImageView frame = v(R.id.iv_Frame);
        Bitmap before = shot(frm);
        // Frame 1 shows `iv_Frame` and changes the render. Frame 0 hides it and restores the
        // earlier render.
        click((AdapterView<?>) v(R.id.hlv_frame), 1);
        settle();
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertNotNull(frame.getDrawable());
        assertFalse(before.sameAs(shot(frm)));
        click((AdapterView<?>) v(R.id.hlv_frame), 0);
        settle();
        assertEquals(View.GONE, frame.getVisibility());
        assertTrue(before.sameAs(shot(frm)));
    }

    @Test
    public void stickerMovesScalesRotatesDeselectsAndDeletes() {
        ViewGroup fl = v(R.id.fl_sticker);
        click((AdapterView<?>) v(R.id.hlv_sticker), 0);
        settle();
        // The chosen sticker becomes the first child of `fl_sticker` and is drawn in edit mode,
        // since its handles are found.
        StickerView s = (StickerView) fl.getChildAt(0);
        float[] del = find(s, DELETE), res = find(s, RESIZE);
        // The delete and resize handles sit on opposite corners, so their midpoint is the
        // sticker's centre, a point inside the bitmap.
        float cx = (del[0] + res[0]) / 2, cy = (del[1] + res[1]) / 2;
        // drag from the middle
        assertTrue(touch(s, MotionEvent.ACTION_DOWN, cx, cy));
        touch(s, MotionEvent.ACTION_MOVE, cx + 20, cy + 10);
        touch(s, MotionEvent.ACTION_UP, cx + 20, cy + 10);
        float[] moved = find(s, DELETE);
        // The move of (20,10) shifts the handle by the same amount, within 1 px.
        assertEquals(del[0] + 20, moved[0], 1);
        assertEquals(del[1] + 10, moved[1], 1);
        // Keeps the centre in step with the drag for the checks below.
        cx += 20;
        cy += 10;
        // the corner handle follows the finger: a quarter turn, 1.2 times as far from the centre
        float tx = cx - 1.2f * (res[1] + 10 - cy), ty = cy + 1.2f * (res[0] + 20 - cx);
        touch(s, MotionEvent.ACTION_DOWN, res[0] + 20, res[1] + 10);
        touch(s, MotionEvent.ACTION_MOVE, tx, ty);
        touch(s, MotionEvent.ACTION_UP, tx, ty);
        float[] turned = find(s, RESIZE);
        // A tolerance of 1.5 px absorbs rounding in the matrix and the averaged handle pixels.
        assertEquals(tx, turned[0], 1.5);
        assertEquals(ty, turned[1], 1.5);

        // a tap on the picture beside the sticker reaches main_frm, whose click takes the border off
        View frm = v(R.id.main_frm);
        // 5 px inside the corner of `fl_sticker`. The test relies on the sticker not covering that
        // point, so `StickerView` refuses the touch down.
        float x = fl.getLeft() + 5, y = fl.getTop() + 5;
        assertTrue(touch(frm, MotionEvent.ACTION_DOWN, x, y));
        touch(frm, MotionEvent.ACTION_UP, x, y);
        settle();
        // No delete-coloured pixel means no handles are drawn, so the sticker is out of edit mode.
        assertNull(find(s, DELETE));
        // touching it again puts it back in edit
        touch(s, MotionEvent.ACTION_DOWN, cx, cy);
        touch(s, MotionEvent.ACTION_UP, cx, cy);
        float[] d = find(s, DELETE);
        assertNotNull(d);
        // A touch down alone is enough, because `StickerView` acts on the delete handle at
        // ACTION_DOWN.
        touch(s, MotionEvent.ACTION_DOWN, d[0], d[1]);
        assertEquals(0, fl.getChildCount());
    }

    @Test
    public void textWithColourAndFontBecomesSticker_emptyTextRefused() {
        ViewGroup frm = v(R.id.main_frm);
        // Text stickers are added to `main_frm` itself, so the test counts its children before and
        // after.
        int children = frm.getChildCount();
        a.findViewById(R.id.llText).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.done).performClick();
        // Done with empty text shows a toast and adds nothing.
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertEquals(children, frm.getChildCount());

        ((EditText) d.findViewById(R.id.edtext)).setText("Hi");
        TextView text = (TextView) d.findViewById(R.id.afltext);
        // The preview `afltext` follows the edit text as it changes.
        assertEquals("Hi", text.getText().toString());
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.rvtext);
        d.findViewById(R.id.ivchangecolor).performClick();
        settle();
        // The colour and font buttons each fill the same `rvtext` list. Its first colour entry
        // gives white, and its first font entry gives a different typeface.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        Typeface before = text.getTypeface();
        d.findViewById(R.id.ivchangefont).performClick();
        settle();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotSame(before, text.getTypeface());

        d.findViewById(R.id.done).performClick();
        settle();
        assertFalse(d.isShowing());
        assertEquals(children + 1, frm.getChildCount());
        // The new sticker is appended at the end, in edit mode.
        StickerView s = (StickerView) frm.getChildAt(children);
        assertNotNull(find(s, DELETE));
    }

    @Test
    public void saveWritesVisiblePictureAsJpegAndOpensShare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView img = v(R.id.iv_img);
        a.findViewById(R.id.ivSave).performClick();
        // the save runs on the AsyncTask's thread, then ShareActivity opens on the main thread
        ShadowActivity.IntentForResult next = null;
        // Waits up to 100 × 50 ms, five seconds, draining the looper each time so the post-save
        // work can run.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            settle();
            next = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals(ShareActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(300, next.requestCode);
        File dir = new File(Environment.getExternalStorageDirectory(), "Multiple Photo Blender");
        File[] files = dir.listFiles();
        // Exactly one file: the one written by this save.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpeg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // `inJustDecodeBounds` reads only the size and MIME type, without decoding pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(files[0]), null, o);
        assertEquals("image/jpeg", o.outMimeType);
        // The saved picture has the size of `iv_img` on screen, not the 240x200 of `Util.bitmap`.
        assertEquals(img.getWidth(), o.outWidth);
        assertEquals(img.getHeight(), o.outHeight);
        // the media scanner is asked to index the file just written
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }
}
