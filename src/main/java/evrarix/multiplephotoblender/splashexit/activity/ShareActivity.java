/*
 * Preview and share screen for the last saved picture. The image view shows the bitmap held in
 * EditImgActivity.finalBitmap. Share sends the file at EditImgActivity.urlForShareImage through
 * the system chooser as image/jpeg, and Home sets RESULT_OK and finishes. Both static fields must
 * be set before this screen opens.
 */
package evrarix.multiplephotoblender.splashexit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.activity.EditImgActivity;

/**
 * Shows the picture just saved and shares it; Home closes the editors through RESULT_OK.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView ivShareImage = (ImageView) findViewById(R.id.ivShareImage);
        // finalBitmap is the picture the editor has just written to urlForShareImage.
        ivShareImage.setImageBitmap(EditImgActivity.finalBitmap);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnHome).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The saved file's path becomes a file URI placed in EXTRA_STREAM, and the chooser
                // lets the user pick the app that receives it.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditImgActivity.urlForShareImage)));
                startActivity(Intent.createChooser(share, "Share Image"));
                break;

            case R.id.btnHome:
                // Home only reports RESULT_OK and closes; what happens next is up to the screen
                // that opened this one.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }
}
