/*
 * Runs the second splash screen: a full-screen page with start, rate and more-apps buttons over a
 * three-column grid of promoted apps. On creation it calls the base class's interstitial setup and
 * load, asks for external storage write access and creates the app folder once it is granted, and
 * on four device makers shows a one-time dialog that opens their autostart settings. The grid is
 * filled by AppListJSONParser, which reports back through OnAppListReceived into the shared
 * Globals lists, or from cached JSON when offline. Start opens ThirdSplashActivity for a result,
 * and that result decides whether the exit screen follows.
 */
package evrarix.multiplephotoblender.splashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.splashexit.adapter.AppListAdapterSplash;
import evrarix.multiplephotoblender.splashexit.global.Globals;
import evrarix.multiplephotoblender.splashexit.model.AppList;
import evrarix.multiplephotoblender.splashexit.parser.AppListJSONParser;
import evrarix.multiplephotoblender.splashexit.reciever.NetworkChangeReceiver;
import evrarix.multiplephotoblender.splashexit.token.RegistrationIntentService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends BaseActivity implements AppListJSONParser.AppListListener, View.OnClickListener {
    private AppListAdapterSplash objAppListAdapter;
    private ImageView iv_start, iv_moreapps, iv_rate;
    private RecyclerView rvApplist;
    private AppListJSONParser objAppListJSONParser;
    private Animation zoomin, zoomout;
    private TextView textView;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    /**
     * Component of the maker's autostart settings screen; set in onCreate just before ShowDialog
     * and read when the dialog's OK button is tapped.
     */
    String CALC_PACKAGE_NAME, CALC_PACKAGE_ACITIVITY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_second_splash);

        // Initialize Admob InterstitialAd
        initAdmobInterstitial();
        loadAdmobInterstitial();

        objAppListJSONParser = new AppListJSONParser();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        }

        bindview();
        setRecyclerviewLayout();

        // The dialog's OK handler always sets isPermission to true, so once dismissed the dialog
        // is not shown again; on other makers the flag stays false and nothing is shown.
        if (!Globals.getPrefBoolean(this, "isPermission")) {
            // Manufacturer matching ignores case; only these four makers have a settings component
            // here.
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                CALC_PACKAGE_NAME = "com.miui.securitycenter";
                CALC_PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
                ShowDialog(this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                CALC_PACKAGE_NAME = "com.coloros.safecenter";
                CALC_PACKAGE_ACITIVITY = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
                ShowDialog(this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                CALC_PACKAGE_NAME = "com.vivo.permissionmanager";
                CALC_PACKAGE_ACITIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
                ShowDialog(this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                CALC_PACKAGE_NAME = "com.huawei.systemmanager";
                CALC_PACKAGE_ACITIVITY = "com.huawei.systemmanager.optimize.process.ProtectActivity";
                ShowDialog(this);
            }
        }

        // Request code 1 ties this prompt to the case handled in onRequestPermissionsResult; when
        // access is already held the folder is created right away.
        if (!checkPermission()) {
            requestPermission();
        } else {
            createAppFolder();
        }

    }

    //Compatibility with android M request permission
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1023 is the exit screen's code: when it returns RESULT_OK this splash closes too.
        if (requestCode == 1023 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 1020 && resultCode == 101) {
            startActivityForResult(new Intent(this, ExitActivity.class), 1023);
            finish();
        }
    }

    //callback, If user granted your permissions request
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, leaves everything
                // unchanged.
                if (grantResults.length > 0) {
                    boolean readStorage = false, writeStorage = false;

                    // Both flags read the first result, since only one permission is asked for.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        readStorage = true;
                        createAppFolder();
                    }

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        writeStorage = true;
                    }

                    // A denial asks again at once, so the prompt repeats until granted, unless the
                    // user chose never to be asked again.
                    if ((!readStorage || !writeStorage) && ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermission();
                    }
                }
                break;
        }
    }

    //Compatibility with android M check permission
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the app name from resources as the folder to create.
     */
    private void createAppFolder() {
        Globals.createDirIfNotExists(getResources().getString(R.string.app_name));
    }

    private void ShowDialog(final Context context) {
        // Not cancelable, so back or an outside tap cannot close it; only OK dismisses it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_dailog_permission);
        dialog.setCancelable(false);

        zoomin = AnimationUtils.loadAnimation(this, R.anim.ad_zoomin);
        zoomout = AnimationUtils.loadAnimation(this, R.anim.ad_zoomout);
        textView = (TextView) dialog.findViewById(R.id.textView);
        // zoomin plays once and its end starts zoomout, whose end does nothing, so the text pulses
        // a single time.
        textView.startAnimation(zoomin);

        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                textView.startAnimation(zoomout);
            }
        });

        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        TextView txtDescription2 = (TextView) dialog.findViewById(R.id.txtDescription2);
        // description2 is a format string whose placeholder is filled with the app name.
        txtDescription2.setText(String.format(getString(R.string.description2), getString(R.string.app_name)));
        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    // Explicit intent to the maker's settings screen, passing this app's package
                    // name as an extra.
                    intent.setComponent(new ComponentName(CALC_PACKAGE_NAME, CALC_PACKAGE_ACITIVITY));
                    intent.putExtra("extra_pkgname", getPackageName());
                    List list = getPackageManager().queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    // Starting only when the package manager resolves the intent avoids launching
                    // a component absent on this device; any exception is only logged.
                    if (list.size() > 0) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } catch (Exception e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } finally {
                    // Runs whether the launch worked or failed, so the dialog closes and the flag
                    // is saved in every case.
                    dialog.dismiss();
                    Globals.setPrefBoolean(SecondSplashActivity.this, "isPermission", true);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Low_Memory", "SecondSplashActivity low memory jordan");
    }

    private void bindview() {
        rvApplist = (RecyclerView) findViewById(R.id.rvApplist);

        iv_start = (ImageView) findViewById(R.id.iv_start);
        iv_start.setOnClickListener(this);

        iv_rate = (ImageView) findViewById(R.id.iv_rate);
        iv_rate.setOnClickListener(this);

        iv_moreapps = (ImageView) findViewById(R.id.iv_moreapps);
        iv_moreapps.setOnClickListener(this);
    }

    /**
     * Empty body: back is ignored, so this screen is left only through its buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_start:
                // Request code 1020 links this launch to the check in onActivityResult; the
                // interstitial is requested after the next screen starts.
                startActivityForResult(new Intent(this, ThirdSplashActivity.class), 1020);
                showAdmobIntrestitial();
                break;

            case R.id.iv_rate:
                // The market: scheme with this package opens the store page for this app;
                // gotoStore handles a device with no store app.
                String url = "market://details?id=" + getPackageName();
                gotoStore(url);
                break;

            case R.id.iv_moreapps:
                // Opens Globals.accountLink, which showMoreApps may replace with ac_link from
                // cached JSON; any failure shows a toast.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.accountLink)));
                } catch (Exception e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    private void setRecyclerviewLayout() {
        // Grid of three columns scrolling vertically; fixed size tells the RecyclerView that
        // content changes do not resize it.
        rvApplist.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(layoutManager);
    }

    /**
     * Online: start token registration if needed, show any splash list already held in Globals at
     * once, then fetch a fresh one; the exit list is fetched only while Globals holds none.
     * Offline: fall back to the JSON cached under splash_json.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            requestToken();
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            }
            requestAppList();
            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }
        } else {
            showMoreApps();
        }


    }

    /**
     * Builds a new adapter each time, replacing the previous one, and makes the grid visible even
     * for an empty list.
     */
    private void setRecyclerView(ArrayList<AppList> appListSplash) {
        rvApplist.setVisibility(View.VISIBLE);
        objAppListAdapter = new AppListAdapterSplash(this, appListSplash);
        rvApplist.setAdapter(objAppListAdapter);
    }


    /**
     * false marks the reply as the splash list in OnAppListReceived; requestAppListExit passes
     * true for the exit list.
     */
    private void requestAppList() {
        // Send API Request to Get All Your Promotions App List
        objAppListJSONParser.SelectAllApps(this, Globals.splashstr, false);
    }

    private void requestToken() {
        // Starts RegistrationIntentService only while the token preference is not true.
        if (!Globals.getPrefBoolean(SecondSplashActivity.this, "token")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

    }

    private void requestAppListExit() {
        // Send API Request to Get All Your Promotions App List
        objAppListJSONParser.SelectAllApps(this, Globals.exitstr, true);
    }

    private void showMoreApps() {
        String jsonString = Globals.getPrefString(SecondSplashActivity.this, "splash_json");
        // An empty or missing cache does nothing, leaving the grid as it was.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getBoolean and getJSONArray throw JSONException when their key is absent, which
                // is caught below and only printed; a false status skips everything.
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    // optString returns an empty string, not null, for a missing key, so the
                    // emptiness test keeps the Globals defaults; e.g. a blank ac_link leaves
                    // accountLink unchanged.
                    if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        Globals.accountLink = jsonObject.optString("ac_link");
                    }
                    if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        Globals.privacyPolicy = jsonObject.optString("privacy_link");
                    }

                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // An empty data array leaves the grid untouched rather than showing an empty
                    // one.
                    if (dataArray.length() != 0) {
                        ArrayList<AppList> appListSplash = objAppListJSONParser.SetAppListPropertiesFromJSONArray(dataArray);
                        setRecyclerView(appListSplash);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void gotoStore(String url) {
        Uri ur = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, ur);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void OnAppListReceived(ArrayList<AppList> appListSplash, boolean isExist) {
        // false carries the splash list, which is stored in Globals and shown, with null or empty
        // replaced by a new empty list so the grid is reset; true carries the exit list, which is
        // only stored.
        if (!isExist) {
            if (appListSplash != null && appListSplash.size() > 0) {
                Globals.splashAppList = appListSplash;
                setRecyclerView(appListSplash);
            } else {
                Globals.splashAppList = new ArrayList<>();
                setRecyclerView(Globals.splashAppList);
            }
        } else {
            if (appListSplash != null && appListSplash.size() > 0) {
                Globals.exitAppList = appListSplash;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and removed on every pause, so each
        // registration is matched and none outlives the visible screen.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

}
