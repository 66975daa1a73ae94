/*
 * Static holder for the promo endpoints, links and app lists shared by the splash and exit
 * screens. It also offers helpers over the default shared preferences, one that makes a folder on
 * external storage, and a connectivity check. The fields are plain mutable statics, so whatever
 * one screen or parser writes is what every other reader sees next.
 */
package evrarix.multiplephotoblender.splashexit.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

import evrarix.multiplephotoblender.splashexit.model.AppList;

/**
 * Settings and state shared by the splash and exit screens.
 */
public class Globals {

    // The promo server on this machine (stubs/promo/PromoServer stands in for it).
    public static String promoServer = "http://localhost:8090";
    /**
     * The three endpoint URLs are built once, when the class loads, so changing promoServer later
     * does not update them.
     */
    public static String splashstr = promoServer + "/splash";
    public static String exitstr = promoServer + "/exit";
    public static String tokenstr = promoServer + "/token";

    // Replaced by ac_link and privacy_link when the server answers.
    public static String accountLink = "market://search?q=pub:Evrarix";
    public static String privacyPolicy = "https://example.com/privacy";

    /**
     * Both lists start empty. The exit grid shows exitAppList as it is at that screen's creation.
     */
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();

    public static boolean getPrefBoolean(Context context, String key) {
        // A missing key reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        // A missing key reads as the empty string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    // Makes the folder of that name on external storage.
    public static void createDirIfNotExists(String path) {
        // path is relative to the external storage root: "Photos" gives <root>/Photos. mkdirs also
        // creates any missing parent folders, and its result is ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
