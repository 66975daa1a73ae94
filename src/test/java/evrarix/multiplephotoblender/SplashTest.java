/*
 * Robolectric tests drive SecondSplashActivity against a PromoServer started on a free loopback
 * port for each test. setUp points the splash, exit and token addresses in Globals at that server,
 * and tearDown stops it. launch() builds the activity, sends the connectivity broadcast and drains
 * the main looper, and awaitLists then polls through await until the fetched lists land. The tests
 * cover the fetched list, the offline fallback, one-time token registration, the one-time
 * autostart prompt, storage permission re-asks, and the rate and more-apps links.
 */
package evrarix.multiplephotoblender;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import evrarix.multiplephotoblender.splashexit.activity.SecondSplashActivity;
import evrarix.multiplephotoblender.splashexit.global.Globals;
import evrarix.multiplephotoblender.splashexit.token.RegistrationIntentService;
import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;
    private PromoServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; the data file path is resolved against the
        // working directory.
        server = PromoServer.start(0, "stubs/promo/apps.json");
        String base = "http://localhost:" + server.port();
        Globals.splashstr = base + "/splash";
        Globals.exitstr = base + "/exit";
        Globals.tokenstr = base + "/token";
        // Emptied here because awaitLists takes a non-empty exit list as the sign that the fetch
        // finished; a list left over would end the wait at once.
        Globals.exitAppList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the splash and fires the connectivity broadcast that its receiver hears. */
    private ActivityController<SecondSplashActivity> launch() {
        // Emptied on every launch, not only in setUp, since pushTokenIsRegisteredOnce launches
        // twice in one test.
        Globals.splashAppList = new ArrayList<>();
        ActivityController<SecondSplashActivity> controller = Robolectric.buildActivity(SecondSplashActivity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Waits for work off the main thread (the fetches, Picasso), moving the clock on for Picasso's batching. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s of real time. On timeout it returns quietly, and
        // the caller's next assertion is what fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Each round also moves the looper clock on by 100 ms, up to 20 s of simulated time,
            // so delayed main-thread posts fire.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private RecyclerView awaitLists(SecondSplashActivity activity) throws InterruptedException {
        final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvApplist);
        // Both conditions must hold, an adapter on the list and a filled exit list, so that both
        // fetches have landed.
        await(() -> rv.getAdapter() != null && !Globals.exitAppList.isEmpty());
        return rv;
    }

    @Test
    public void promotedListArrivesIsShownKeptAndOpensStore() throws Exception {
        SecondSplashActivity activity = launch().get();
        RecyclerView rv = awaitLists(activity);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(4, Globals.exitAppList.size());
        // The raw answer is kept in preferences under splash_json;
        // offlineListIsRebuiltFromKeptAnswer relies on that key.
        assertTrue(Globals.getPrefString(app, "splash_json").contains("com.example.samplesketch"));
        assertEquals("market://search?q=pub:Example+Publisher", Globals.accountLink);

        // The adapter arrived after setup's layout, so a measure and layout pass at 320 by 470 is
        // forced to bind rows before getChildAt(0).
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 470);
        View first = rv.getChildAt(0);
        assertEquals("Sample Sketch", ((TextView) first.findViewById(R.id.txt_app_name)).getText().toString());
        ImageView icon = (ImageView) first.findViewById(R.id.iv_app_icon);
        await(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        first.performClick();
        assertEquals("market://details?id=com.example.samplesketch",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineListIsRebuiltFromKeptAnswer() {
        Globals.setPrefString(app, "splash_json", "{\"status\":true,\"ac_link\":\"market://search?q=pub:Kept\","
                + "\"data\":[{\"app_name\":\"Kept\",\"package_name\":\"com.example.kept\",\"app_icon\":\"http://localhost:1/k.png\"}]}");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // No await is needed because the list is expected to be rebuilt from the kept preference
        // during launch itself.
        SecondSplashActivity activity = launch().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvApplist);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("market://search?q=pub:Kept", Globals.accountLink);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushTokenIsRegisteredOnce() throws Exception {
        ActivityController<SecondSplashActivity> first = launch();
        awaitLists(first.get());
        // getNextStartedService pops the recorded intent. Robolectric does not run the service, so
        // the test runs it by hand next.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        assertTrue(Globals.getPrefBoolean(app, "token"));
        // The server must hold exactly one token, the same one the InstanceID stub keeps in this
        // app's preferences.
        assertEquals(Collections.singletonList(InstanceID.getInstance(app).getToken("", "GCM")), server.tokens);

        // Once the token flag is set, a fresh activity must not start the service again, which the
        // null check below proves because the first intent was already popped.
        first.pause().stop().destroy();
        awaitLists(launch().get());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void autostartPromptIsShownOnceOnXiaomi() {
        ShadowBuild.setManufacturer("xiaomi");
        ComponentName autostart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autostart);
        SecondSplashActivity activity = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals(autostart, shadowOf(activity).getNextStartedActivity().getComponent());
        assertFalse(dialog.isShowing());
        assertTrue(Globals.getPrefBoolean(app, "isPermission"));

        Robolectric.buildActivity(SecondSplashActivity.class).setup();
        // The same dialog instance means the second activity, with isPermission set, showed no new
        // prompt.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void storageDenialAsksAgainUntilNeverAskAgain() {
        SecondSplashActivity activity = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        // Request code 1 is what this test feeds the activity's handler. With rationale allowed, a
        // denial must trigger a new request object.
        activity.onRequestPermissionsResult(1, write, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], false); // never ask again
        activity.onRequestPermissionsResult(1, write, denied);
        // With rationale off, the denial is final and no further request is made, so the last
        // request is the same instance.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void rateAndMoreAppsOpenTheirLinks() {
        SecondSplashActivity activity = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        activity.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=evrarix.multiplephotoblender",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.iv_moreapps).performClick();
        // More apps opens whatever Globals.accountLink holds at that moment; no fetch is awaited
        // in this test.
        assertEquals(Globals.accountLink, shadowOf(activity).getNextStartedActivity().getDataString());

        // From here startActivity throws when no activity matches, as on a device without a store
        // app, and the activity is expected to turn that into a toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.iv_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
