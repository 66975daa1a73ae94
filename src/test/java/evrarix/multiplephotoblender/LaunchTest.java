/*
 * Checks that launching `SecondSplashActivity` creates a folder named after the app string under
 * external storage. When the write permission is granted beforehand, the folder exists right after
 * setup. Without it, the activity requests the permission with code 1 and creates the folder only
 * when the result reports a grant.
 */
package evrarix.multiplephotoblender;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import evrarix.multiplephotoblender.splashexit.activity.SecondSplashActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher splash creates the app folder once storage access is granted. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The expected path: the external storage root plus the `app_name` string.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));

    @Test
    public void launchWithStorageAccessCreatesAppFolder() {
        // Granted before setup, so the activity sees the permission when it is created.
        shadowOf(app).grantPermissions(WRITE);
        Robolectric.setupActivity(SecondSplashActivity.class);
        assertTrue(folder.isDirectory());
    }

    @Test
    public void launchAsksForStorageAndGrantCreatesFolder() {
        SecondSplashActivity splash = Robolectric.setupActivity(SecondSplashActivity.class);
        // Nothing is created while the request is pending.
        assertFalse(folder.exists());
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);

        // Calls the activity's callback directly with the same code and permissions and a granted
        // result, as the system would after the user accepts.
        splash.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(folder.isDirectory());
    }
}
