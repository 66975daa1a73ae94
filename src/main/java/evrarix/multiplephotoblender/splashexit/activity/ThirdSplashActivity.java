/*
 * Start screen with two buttons. Start opens MainActivity on top of this screen. Privacy opens
 * Globals.privacyPolicy in whichever app handles ACTION_VIEW for it, and shows a toast when no app
 * does. Back returns the custom result code 101 and closes.
 */
package evrarix.multiplephotoblender.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.activity.MainActivity;
import evrarix.multiplephotoblender.splashexit.global.Globals;

/**
 * Second start screen: Start opens the background grid, and back answers the splash with 101.
 */
public class ThirdSplashActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_third_splash);
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnPrivacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStart:
                // This screen stays on the back stack, so leaving MainActivity returns here.
                startActivity(new Intent(this, MainActivity.class));
                break;

            case R.id.btnPrivacy:
                try {
                    // privacyPolicy holds the default link until a promo answer with a non-empty
                    // privacy_link replaces it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.privacyPolicy)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app can open the link", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 101 tells the splash to open the exit screen.
     */
    @Override
    public void onBackPressed() {
        setResult(101);
        // The result must be set before finish so that the caller receives 101.
        finish();
    }
}
