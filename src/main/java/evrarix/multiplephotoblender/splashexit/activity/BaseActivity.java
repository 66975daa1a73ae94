package evrarix.multiplephotoblender.splashexit.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import evrarix.multiplephotoblender.R;

/**
 * Storage permission request and the AdMob interstitial and small ad shared by the screens.
 */
public class BaseActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    /**
     * Asks at once for the storage permissions not granted yet. Request code 1 is the one the
     * splash answers, and write storage goes first because the splash reads the first result.
     */
    public void checkMultiplePermissions() {
        List<String> permissions = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        // When both are already granted nothing is requested, so no permission result arrives.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        }
    }

    /**
     * Must run before loadAdmobInterstitial or showAdmobIntrestitial, since both use
     * mInterstitialAd.
     */
    public void initAdmobInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial is used up, so the next one is loaded.
                loadAdmobInterstitial();
            }
        });
    }

    public void loadAdmobInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows only an ad that has finished loading; otherwise the call does nothing and nothing is
     * retried here.
     */
    public void showAdmobIntrestitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Each call adds another banner to the container, so one call per container gives one banner.
     */
    public void showAdmobAdvanceSmall(LinearLayout llAdContainer) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_native));
        llAdContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
