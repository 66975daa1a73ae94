package evrarix.multiplephotoblender.splashexit.token;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import evrarix.multiplephotoblender.splashexit.global.Globals;

/**
 * Registers this install's push token with the promo server, once.
 */
public class RegistrationIntentService extends IntentService {
    // Sender id of the push project.
    private static final String SENDER_ID = "000000000000";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // IntentService runs this on a worker thread, so the blocking token and network calls
            // are allowed here.
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, "GCM");
            // Form-encoded body of token and package name, each URL-encoded.
            String body = "token=" + URLEncoder.encode(token, "UTF-8")
                    + "&package_name=" + URLEncoder.encode(getPackageName(), "UTF-8");

            HttpURLConnection conn = (HttpURLConnection) new URL(Globals.tokenstr).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // Closing the output ends the body; getResponseCode below sends it and waits, and only
            // exactly 200 sets the flag.
            out.close();
            // The flag is set only when the server took the token, so a failure is retried next launch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Globals.setPrefBoolean(this, "token", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
