/*
 * Shows the background picker grid and starts ads when the screen opens. onCreate shows a progress
 * overlay, hides it after five seconds, starts an interstitial load that shows the ad as soon as
 * it loads, and calls the base class's ad helpers. It then rebuilds the static backgroundList and
 * shows it in a two-column grid through BackgroundAdapter. EditActivity reads this list for its
 * first background, so it must be filled before that screen opens.
 */
package evrarix.multiplephotoblender.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.adapter.BackgroundAdapter;
import evrarix.multiplephotoblender.model.Background;
import evrarix.multiplephotoblender.splashexit.activity.BaseActivity;

public class MainActivity extends BaseActivity {
    /**
     * Static so EditActivity can read the chosen entry without it being passed in an Intent.
     */
    public static List<Background> backgroundList = new ArrayList<>();
    ImageView ivBack;
    RecyclerView my_recycler_view;
    BackgroundAdapter backgroundAdapter;
    /**
     * Overlay shown while the interstitial loads; hidden by the timer, the load callback or the
     * error callback, whichever runs.
     */
    private RelativeLayout ll_Ad_Progress;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ll_Ad_Progress = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        ll_Ad_Progress.setVisibility(View.VISIBLE);

        // Hides the overlay after 5000 ms whatever the ad does, so a slow ad never leaves it up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }
        },5000);

        // Starts the interstitial load; showing happens in the listener's onAdLoaded.
        showFbFullAd();

        initAdmobInterstitial();
        loadAdmobInterstitial();

        /*ADmob Native Ad*/
        LinearLayout llAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        showAdmobAdvanceSmall(llAdContainer);

        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        // addData refills and returns the same static list object, so the reference EditActivity
        // reads stays valid.
        backgroundList = addData();

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        backgroundAdapter = new BackgroundAdapter(this, backgroundList);

        // Two columns of background thumbnails.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        my_recycler_view.setLayoutManager(mLayoutManager);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
        my_recycler_view.setAdapter(backgroundAdapter);
    }

    @Override
    protected void onDestroy() {
        // The interstitial keeps its listener, and through it this activity, until destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    private List<Background> addData() {

        // the list is static, so drop entries left from an earlier creation
        backgroundList.clear();
        // Background takes the full drawable first and the thumbnail second, the reverse of
        // BgModel's argument order in EditActivity.
        backgroundList.add(new Background(R.drawable.back_1, R.drawable.back_thumb_1));
        backgroundList.add(new Background(R.drawable.back_2, R.drawable.back_thumb_2));
        backgroundList.add(new Background(R.drawable.back_3, R.drawable.back_thumb_3));
        backgroundList.add(new Background(R.drawable.back_4, R.drawable.back_thumb_4));
        backgroundList.add(new Background(R.drawable.back_5, R.drawable.back_thumb_5));
        backgroundList.add(new Background(R.drawable.back_6, R.drawable.back_thumb_6));
        backgroundList.add(new Background(R.drawable.back_7, R.drawable.back_thumb_7));
        backgroundList.add(new Background(R.drawable.back_8, R.drawable.back_thumb_8));
        backgroundList.add(new Background(R.drawable.back_9, R.drawable.back_thumb_9));
        backgroundList.add(new Background(R.drawable.back_10, R.drawable.back_thumb_10));
        backgroundList.add(new Background(R.drawable.back_11, R.drawable.back_thumb_11));
        backgroundList.add(new Background(R.drawable.back_12, R.drawable.back_thumb_12));
        backgroundList.add(new Background(R.drawable.back_13, R.drawable.back_thumb_13));

        return backgroundList;
    }

    /**
     * Creates the interstitial with the placement id from string resources, registers the listener
     * and starts loading; interstitialAd is kept so onDestroy can release it.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hik", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // After a load error, the overlay is hidden after a further 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                },2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Checks the ad is still present and loaded, hides the overlay, then shows the ad.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    ll_Ad_Progress.setVisibility(View.GONE);
                    interstitialAd.show();
                }
            }


            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }
}
