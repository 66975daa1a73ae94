/*
 * Fetches a promo list over HTTP on a new background thread, then parses it on the main thread and
 * calls back the context. The context must implement AppListListener, or the cast throws
 * ClassCastException. A successful splash answer is also stored in preferences under splash_json,
 * and ac_link and privacy_link overwrite the matching Globals fields. Any network or JSON failure
 * yields an empty list rather than an error, so the listener cannot tell a failure from an empty
 * data array.
 */
package evrarix.multiplephotoblender.splashexit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import evrarix.multiplephotoblender.splashexit.global.Globals;
import evrarix.multiplephotoblender.splashexit.model.AppList;

/**
 * Fetches a promoted app list from the promo server and hands it to the listener.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> list, boolean isExist);
    }

    /**
     * Fetches off the main thread; the listener (the context) is answered on the main thread,
     * with an empty list when the fetch fails.
     */
    public void SelectAllApps(final Context context, final String url, final boolean isExit) {
        // The handler is bound to the main looper, so the callback runs on the UI thread whichever
        // thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread; a null answer means the fetch failed.
                final String answer = fetch(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(context, answer, isExit);
                    }
                });
            }
        }).start();
    }

    private String fetch(String url) {
        try {
            // The request is a GET with default timeouts. A status of 400 or above makes
            // getInputStream throw an IOException, and the catch turns that into the null return.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is copied
            // as it is.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 only after the whole body is read, so multi-byte
            // characters split across chunks still decode correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onAnswer(Context context, String answer, boolean isExit) {
        ArrayList<AppList> list = new ArrayList<>();
        if (answer != null) {
            try {
                JSONObject jsonObject = new JSONObject(answer);
                // getBoolean throws JSONException when status is missing or not convertible to a
                // boolean. That case and a false status both leave the list empty.
                if (jsonObject.getBoolean("status")) {
                    // The splash answer is kept for the offline path.
                    if (!isExit) {
                        Globals.setPrefString(context, "splash_json", answer);
                    }
                    // optString returns the empty string for a missing key, so an absent or empty
                    // link keeps the current value.
                    if (!TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        Globals.accountLink = jsonObject.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        Globals.privacyPolicy = jsonObject.optString("privacy_link");
                    }
                    // A missing data array throws here, after the splash answer and the links
                    // above have already been stored.
                    list = SetAppListPropertiesFromJSONArray(jsonObject.getJSONArray("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((AppListListener) context).OnAppListReceived(list, isExit);
    }

    /**
     * Every entry needs app_name, package_name and app_icon. A single missing key throws and
     * discards the whole list, and onAnswer then passes its empty list instead.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray dataArray) throws JSONException {
        ArrayList<AppList> list = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject app = dataArray.getJSONObject(i);
            list.add(new AppList(app.getString("app_name"), app.getString("package_name"), app.getString("app_icon")));
        }
        return list;
    }
}
