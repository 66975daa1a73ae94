// Stand-in for Google AdMob's AdListener: not the real library; the callbacks the app and the stand-ins use.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
