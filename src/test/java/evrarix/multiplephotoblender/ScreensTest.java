/*
 * Robolectric walk through the screens around the editors: the start splash, the second splash,
 * the exit screen, the grid and the share screen after a save. Each step builds the next activity
 * from the intent the previous one started. Results are fed back with `receiveResult`, so each
 * test checks the request and result codes the next screen acts on. Static fields
 * (`Globals.exitAppList`, `Util.bitmap`, `BackgroundAdapter.pos`, `EditImgActivity.file`) carry
 * data between screens and are set or read directly.
 */
package evrarix.multiplephotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import evrarix.multiplephotoblender.activity.EditActivity;
import evrarix.multiplephotoblender.activity.EditImgActivity;
import evrarix.multiplephotoblender.activity.MainActivity;
import evrarix.multiplephotoblender.adapter.BackgroundAdapter;
import evrarix.multiplephotoblender.splashexit.activity.ExitActivity;
import evrarix.multiplephotoblender.splashexit.activity.SecondSplashActivity;
import evrarix.multiplephotoblender.splashexit.activity.ShareActivity;
import evrarix.multiplephotoblender.splashexit.activity.ThirdSplashActivity;
import evrarix.multiplephotoblender.splashexit.global.Globals;
import evrarix.multiplephotoblender.splashexit.model.AppList;
import evrarix.multiplephotoblender.util.Util;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLeadsToGridAndBackLeadsToExit() {
        SecondSplashActivity splash = Robolectric.setupActivity(SecondSplashActivity.class);
        splash.findViewById(R.id.iv_start).performClick();
        ShadowActivity.IntentForResult third = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(ThirdSplashActivity.class.getName(), third.intent.getComponent().getClassName());
        // Request code 1020. The result the third splash returns under it decides what the splash
        // does next.
        assertEquals(1020, third.requestCode);

        ThirdSplashActivity thirdActivity = Robolectric.buildActivity(ThirdSplashActivity.class, third.intent).setup().get();
        thirdActivity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(thirdActivity).getNextStartedActivity().getComponent().getClassName());
        thirdActivity.findViewById(R.id.btnPrivacy).performClick();
        Intent privacy = shadowOf(thirdActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy button opens `Globals.privacyPolicy` with `ACTION_VIEW`.
        assertEquals(Globals.privacyPolicy, privacy.getDataString());

        thirdActivity.onBackPressed();
        // Back on the third splash finishes it with result code 101.
        assertEquals(101, shadowOf(thirdActivity).getResultCode());
        assertTrue(thirdActivity.isFinishing());

        // Returning 101 to the first splash makes it start `ExitActivity` with code 1023 and
        // finish.
        shadowOf(splash).receiveResult(third.intent, 101, null);
        ShadowActivity.IntentForResult exit = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(1023, exit.requestCode);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitShowsListYesLeavesAndNoReturnsToSplash() {
        // The exit screen lists `Globals.exitAppList`, which here holds one entry with a null
        // third argument.
        Globals.exitAppList = new ArrayList<>();
        Globals.exitAppList.add(new AppList("Other app", "com.example.other", null));
        ExitActivity yes = Robolectric.setupActivity(ExitActivity.class);
        idle();
        RecyclerView list = (RecyclerView) yes.findViewById(R.id.rvApplist);
        assertEquals("Other app", ((TextView) list.getChildAt(0).findViewById(R.id.txt_app_name)).getText().toString());
        // Emptied after the list is checked. It stays empty for Yes and for the second exit
        // screen.
        Globals.exitAppList = new ArrayList<>();
        yes.findViewById(R.id.btnYes).performClick();
        // Yes finishes with `RESULT_OK`; No below reopens the splash and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        assertTrue(yes.isFinishing());

        ExitActivity no = Robolectric.setupActivity(ExitActivity.class);
        no.findViewById(R.id.btnNo).performClick();
        assertEquals(SecondSplashActivity.class.getName(),
                shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        assertTrue(no.isFinishing());
    }

    @Test
    public void gridHidesOverlayAfterNoFillAndOpensEditor() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View progress = main.findViewById(R.id.ll_Ad_Progress);
        idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The no-fill path hides it after 2 s, before the 5 s fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, progress.getVisibility());

        RecyclerView grid = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        // 13 background cells.
        assertEquals(13, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivBackground).performClick();
        // The static `BackgroundAdapter.pos` records the tapped cell. `MainActivity` then opens
        // the editor and finishes.
        assertEquals(1, BackgroundAdapter.pos);
        assertEquals(EditActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareSendsSavedFileAndHomeClosesEditor() throws Exception {
        // `EditImgActivity` reads its picture from this static field, so it is set before the
        // activity is built.
        Util.bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Util.bitmap.eraseColor(Color.RED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditImgActivity editor = Robolectric.setupActivity(EditImgActivity.class);
        idle();
        editor.findViewById(R.id.ivSave).performClick();
        ShadowActivity.IntentForResult share = null;
        // Waits up to 200 × 50 ms, ten seconds, for the background save to start `ShareActivity`.
        for (int i = 0; i < 200 && share == null; i++) {
            Thread.sleep(50);
            idle();
            share = shadowOf(editor).getNextStartedActivityForResult();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(300, share.requestCode);

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share.intent).setup().get();
        shareActivity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        // The chooser wraps the `ACTION_SEND` intent in `EXTRA_INTENT`.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared stream is the file the save recorded in the static `EditImgActivity.file`.
        assertEquals(EditImgActivity.file.getAbsolutePath(), sent.getAbsolutePath());
        assertTrue(sent.length() > 0);

        shareActivity.findViewById(R.id.btnHome).performClick();
        // Home closes the share screen with `RESULT_OK`.
        assertEquals(Activity.RESULT_OK, shadowOf(shareActivity).getResultCode());
        assertTrue(shareActivity.isFinishing());
        // Handing that result back makes the editor set `RESULT_OK` and finish as well.
        shadowOf(editor).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
