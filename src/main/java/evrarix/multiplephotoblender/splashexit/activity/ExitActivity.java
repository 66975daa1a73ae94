/*
 * Exit confirmation screen that shows Globals.exitAppList in a three-column grid and waits for Yes
 * or No. Yes sets RESULT_OK and closes the screen. No and the back key both start
 * SecondSplashActivity again and then close this screen.
 */
package evrarix.multiplephotoblender.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.splashexit.adapter.AppListAdapterSplash;
import evrarix.multiplephotoblender.splashexit.global.Globals;

/**
 * Asks whether to leave and shows the exit list of promoted apps.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_exit);
        RecyclerView rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
        rvApplist.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The list is read once, when the screen is created. If it is still empty at that moment,
        // the grid shows nothing.
        rvApplist.setAdapter(new AppListAdapterSplash(this, Globals.exitAppList));
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // RESULT_OK reaches the caller only if the caller opened this screen with
                // startActivityForResult.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.btnNo:
                backToSplash();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as No instead of leaving the app.
        backToSplash();
    }

    // The splash finished when it opened this screen, so it is started again.
    private void backToSplash() {
        startActivity(new Intent(this, SecondSplashActivity.class));
        finish();
    }
}
