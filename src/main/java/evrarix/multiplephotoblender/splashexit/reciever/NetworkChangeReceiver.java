package evrarix.multiplephotoblender.splashexit.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import evrarix.multiplephotoblender.splashexit.activity.SecondSplashActivity;

/**
 * Tells the splash that connectivity changed, so it loads its lists online or offline.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private SecondSplashActivity activity;

    public NetworkChangeReceiver(SecondSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calls back on every broadcast received, without looking at the intent.
        activity.setNetworkdetail();
    }
}
