/*
 * Builds a layered photo blend: the user picks a background, stacks cropped gallery photos on it
 * inside frm_main, tunes each layer's opacity and edge blur, then exports the composite. Picking
 * starts in selectImage and goes through CropImage's picker, an optional storage-permission
 * request and a 1:1 crop. onActivityResult then either replaces the background (isBack true) or
 * adds a new ImageView layer whose id comes from imageId. imagelist and imagelistbitmap are
 * parallel lists: index k holds a layer's view id and its unblurred source bitmap. The seekbars
 * and delete act on the layer whose id equals CimageId, and Done hands a snapshot to
 * EditImgActivity, whose result closes this screen.
 */
package evrarix.multiplephotoblender.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.Random;

import evrarix.multiplephotoblender.MyTouch.MultiTouchListener;
import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.adapter.BackgroundAdapter;
import evrarix.multiplephotoblender.adapter.BgAdapter;
import evrarix.multiplephotoblender.model.BgModel;
import evrarix.multiplephotoblender.util.Util;
import evrarix.multiplephotoblender.view.HorizontalListView;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * bgbitmap holds the scaled photo chosen as background when isBack is set.
     */
    private Bitmap bgbitmap, dynamicbitmap;
    Random r;
    private Uri mCropImageUri;
    /**
     * Id of the layer that the opacity, blur and delete controls act on; being static, it is
     * shared by every instance of this activity.
     */
    public static int CimageId = 0;
    /**
     * Static flag set to true once a gallery photo has been added as a layer.
     */
    public static boolean flagglr = false;
    private int randomNo;
    /**
     * Last id handed to a layer view; starting at -1 makes the first layer id 0, and refresh
     * resets it so ids restart from 0.
     */
    public static int imageId = -1;
    /**
     * Request code for the EditImgActivity launch; its result finishes this activity.
     */
    private static final int PICK_IMAGE_REQUEST = 11;
    private static final int PICK_IMAGE_REQUEST1 = 111;
    private HorizontalListView hlv_frame;
    private ArrayList<BgModel> bglist;
    private RelativeLayout rel_img;
    private BgAdapter bgAdapter;
    private ImageView iv_back, iv_done, iv_refresh;
    private ImageView iv_backgroundimg;
    private ImageView iv_delete;
    private FrameLayout frm_main;
    private LinearLayout ll_background, ll_gallery, ll_adjust, ll_seekbar;
    private SeekBar seek_opacity, seek_sideblur;
    /**
     * View ids of the layers in the order they were added; index k lines up with imagelistbitmap
     * index k.
     */
    private ArrayList<Integer> imagelist = new ArrayList<>();
    /**
     * Unblurred scaled source bitmap of each layer, kept so every blur change is computed from the
     * original rather than compounding on an already blurred image.
     */
    private ArrayList<Bitmap> imagelistbitmap = new ArrayList<>();
    private ImageView imageView;
    private ImageView iv1, iv2, iv3;
    private TextView txt1, txt2, txt3;
    /**
     * Last blur radius applied to a layer.
     */
    private int sbr = 150;
    /**
     * Routes the next crop result: true sets the background, false adds a new layer.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        bindView();

    }

    /**
     * Finds the views, wires click listeners, fills the background strip and attaches both seekbar
     * listeners; onCreate calls it once.
     */
    private void bindView() {

        bglist = new ArrayList<>();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        frm_main = (FrameLayout) findViewById(R.id.frm_main);
        iv_backgroundimg = (ImageView) findViewById(R.id.iv_backgroundimg);
        // The first background is the MainActivity list entry at BackgroundAdapter.pos, so
        // MainActivity must have filled backgroundList before this activity starts.
        iv_backgroundimg.setImageResource(MainActivity.backgroundList.get(BackgroundAdapter.pos).getBackground());
        ll_background = (LinearLayout) findViewById(R.id.ll_background);
        ll_background.setOnClickListener(this);
        ll_gallery = (LinearLayout) findViewById(R.id.ll_gallery);
        ll_gallery.setOnClickListener(this);
        ll_adjust = (LinearLayout) findViewById(R.id.ll_adjust);
        ll_adjust.setOnClickListener(this);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);

        hlv_frame = (HorizontalListView) findViewById(R.id.hlv_frame);

        // Fills bglist before the adapter wraps it, so the strip shows all entries on first
        // layout.
        setFrameArrayList();

        bgAdapter = new BgAdapter(this, bglist);
        hlv_frame.setAdapter(bgAdapter);
        hlv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bgAdapter.notifyDataSetChanged();
                // Entry 0 is the gallery tile: it sets isBack so the crop result becomes the
                // background instead of a layer; any other entry loads its full-size drawable from
                // getFrmId.
                if (position == 0) {
                    isBack = true;
                    selectImage();
                } else {
                    iv_backgroundimg.setImageDrawable(getResources().getDrawable(bglist.get(position).getFrmId()));
                }

            }
        });
        rel_img = (RelativeLayout) findViewById(R.id.rel_img);
        ll_seekbar = (LinearLayout) findViewById(R.id.ll_seekbar);
        seek_opacity = (SeekBar) findViewById(R.id.seek_opacity);
        // Default progress 20 maps to alpha 0.5, the same alpha a newly added layer gets.
        seek_opacity.setProgress(20);

        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Maps progress to alpha by adding 30 and dividing by 100: progress 0 gives 0.3,
                // progress 20 gives 0.5, progress 70 gives 1.0.
                float result = (i + 30);
                result = result / 100;

                View vv;

                for (int k = 0; k < imagelist.size(); k++) {

                    vv = rel_img.findViewById(imagelist.get(k));

                    if (imagelist.get(k) == CimageId) {

                        if (vv instanceof ImageView) {

                            ((ImageView) vv).setAlpha(result);

                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_sideblur = (SeekBar) findViewById(R.id.seek_sideblur);
        // Default 90 matches the blur radius applied to a new layer in onActivityResult.
        seek_sideblur.setProgress(90);
        seek_sideblur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                View vbId;
                for (int k = 0; k < imagelist.size(); k++) {
                    vbId = rel_img.findViewById(imagelist.get(k));
                    if (imagelist.get(k) == CimageId) {

                        if (vbId instanceof ImageView) {

                            // Progress 0 is raised to radius 1 because BlurMaskFilter rejects a
                            // radius of zero; the blur is always rebuilt from the stored source at
                            // index k, and the radius is kept in the view's content description.
                            if (i == 0) {
                                ((ImageView) vbId).setImageBitmap(sideblur(imagelistbitmap.get(k), 1));
                                ((ImageView) vbId).setContentDescription("1");
                                sbr = 1;
                                return;
                            } else {
                                ((ImageView) vbId).setImageBitmap(sideblur(imagelistbitmap.get(k), i));
                                ((ImageView) vbId).setContentDescription(i + "");
                                sbr = i;
                            }
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
    }

    /**
     * Requests the camera permission first when CropImage reports it must be asked for; otherwise
     * opens the picker directly.
     */
    private void selectImage() {
        if (CropImage.isExplicitCameraPermissionRequired(this)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            CropImage.startPickImageActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 201 is the storage-read request made for a picked image held in mCropImageUri; a
        // grant resumes cropping that image.
        if (requestCode == 201) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFreeCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CropImage.startPickImageActivity(this);
        }

    }

    /**
     * Index 0 is the gallery tile and entries 1 to 13 pair a thumbnail with its full background;
     * the strip's click handler relies on this order.
     */
    private void setFrameArrayList() {

        bglist.add(new BgModel(R.drawable.ic_galleryim, R.drawable.ic_galleryim));
        bglist.add(new BgModel(R.drawable.back_thumb_1, R.drawable.back_1));
        bglist.add(new BgModel(R.drawable.back_thumb_2, R.drawable.back_2));
        bglist.add(new BgModel(R.drawable.back_thumb_3, R.drawable.back_3));
        bglist.add(new BgModel(R.drawable.back_thumb_4, R.drawable.back_4));
        bglist.add(new BgModel(R.drawable.back_thumb_5, R.drawable.back_5));
        bglist.add(new BgModel(R.drawable.back_thumb_6, R.drawable.back_6));
        bglist.add(new BgModel(R.drawable.back_thumb_7, R.drawable.back_7));
        bglist.add(new BgModel(R.drawable.back_thumb_8, R.drawable.back_8));
        bglist.add(new BgModel(R.drawable.back_thumb_9, R.drawable.back_9));
        bglist.add(new BgModel(R.drawable.back_thumb_10, R.drawable.back_10));
        bglist.add(new BgModel(R.drawable.back_thumb_11, R.drawable.back_11));
        bglist.add(new BgModel(R.drawable.back_thumb_12, R.drawable.back_12));
        bglist.add(new BgModel(R.drawable.back_thumb_13, R.drawable.back_13));
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_done:
                // Export needs at least one layer.
                if (imagelist.size() > 0) {
                    // Renders frm_main, background and all layers, into Util.bitmap for
                    // EditImgActivity to read.
                    Util.bitmap = getMainFrameBitmap(frm_main);
                    Intent in3 = new Intent(this, EditImgActivity.class);
                    startActivityForResult(in3, PICK_IMAGE_REQUEST);
                } else {
                    Toast.makeText(this, "First add one image", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_refresh:

                // Clears both parallel lists together, resets the id counter so new ids start at
                // 0, removes every layer view and blanks the background.
                imagelist.clear();
                imageId = -1;
                imagelistbitmap.clear();
                rel_img.removeAllViews();
                iv_backgroundimg.setImageResource(0);
                break;
            case R.id.iv_delete:
                View vbId;
                if (imagelist.size() == 0) {
                    Toast.makeText(EditActivity.this, "No Image Selected", Toast.LENGTH_SHORT).show();
                } else {
                    // Deletion is refused while only one layer remains.
                    if (imagelist.size() > 1) {
                        Log.e("rr", "onClick: " + imagelist.size());
                        vbId = rel_img.findViewById(CimageId);
                        Log.e("ll", "CiD=" + CimageId);
                        // If no view has id CimageId, findViewById gives null, getId throws and
                        // the catch shows the toast.
                        try {
                            Log.e("vbId=", vbId.getId() + "");
                            if (vbId.getId() == CimageId) {
                                rel_img.removeView(vbId);
                                // Removes the bitmap first, by the index of the id, then the id;
                                // the Integer cast picks remove(Object) rather than remove(int
                                // index).
                                imagelistbitmap.remove(imagelist.indexOf(CimageId));
                                imagelist.remove((Integer) CimageId);
                            }

                        } catch (Exception e) {
                            Toast.makeText(EditActivity.this, "No Image Selected", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EditActivity.this, "Keep At Least one image", Toast.LENGTH_SHORT).show();
                    }
                }


                break;
            case R.id.ll_background:
                // The background strip and the seekbar panel are kept mutually exclusive: opening
                // one hides the other.
                if (hlv_frame.getVisibility() == View.VISIBLE) {
                    hlv_frame.setVisibility(View.GONE);
                } else {
                    hlv_frame.setVisibility(View.VISIBLE);
                    ll_seekbar.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_gallery:
                hlv_frame.setVisibility(View.GONE);
                ll_seekbar.setVisibility(View.GONE);
                // Clearing isBack makes the next crop result a new layer.
                isBack = false;
                selectImage();
                break;
            case R.id.ll_adjust:
                if (ll_seekbar.getVisibility() == View.VISIBLE) {
                    ll_seekbar.setVisibility(View.GONE);

                } else {
                    ll_seekbar.setVisibility(View.VISIBLE);
                    hlv_frame.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be
     * laid out, since a zero width or height makes createBitmap throw.
     */
    private Bitmap getMainFrameBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        View vbId;
        ImageView layerView;
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {


            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // When reading the URI needs storage permission, the URI is parked in mCropImageUri
            // and permission requested with code 201; cropping resumes in
            // onRequestPermissionsResult.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } else {
                startFreeCropImageActivity(imageUri);
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // Background branch: the scaled photo replaces whatever drawable the
                    // background view held.
                    if (isBack) {

                        bgbitmap = compressBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri));
                        iv_backgroundimg.setImageDrawable(null);
                        iv_backgroundimg.setImageBitmap(bgbitmap);
                    } else {
                        Util.bitmap = compressBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri));
                        flagglr = true;
                        imageView = new ImageView(EditActivity.this);
                        // Pre-increment yields ids 0, 1, 2 and so on, and the same id goes into
                        // imagelist so later findViewById lookups find this view.
                        imageId++;
                        imageView.setId(imageId);
                        imagelist.add(imageId);
                        rel_img.addView(imageView);
                        // Each layer gets its own MultiTouchListener.
                        imageView.setOnTouchListener(new MultiTouchListener());
                        imageView.setImageBitmap(Util.bitmap);
                        imagelistbitmap.add(Util.bitmap);
                        ll_seekbar.setVisibility(View.VISIBLE);
                        hlv_frame.setVisibility(View.GONE);
                        iv_delete.setVisibility(View.VISIBLE);

                        Log.e("cCount=", rel_img.getChildCount() + "");

                        // Only the just-added layer (id equals imageId) is touched: alpha 0.5,
                        // matching the opacity seekbar's default 20, and a radius-90 blur of its
                        // source, matching seek_sideblur's default.
                        for (int k = 0; k < imagelist.size(); k++) {
                            vbId = rel_img.findViewById(imagelist.get(k));
                            layerView = (ImageView) rel_img.findViewById(imagelist.get(k));
                            if (imagelist.get(k) == imageId) {
                                if (vbId instanceof ImageView) {

                                    ((ImageView) vbId).setAlpha(.5f);
                                }
                            }
                            if (imagelist.get(k) == imageId) {

                                if (layerView instanceof ImageView) {

                                    layerView.setImageBitmap(sideblur(imagelistbitmap.get(k), 90));
                                    layerView.setContentDescription("90");
                                    sbr = 90;


                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure loading or scaling the cropped image lands here and only shows a
                    // toast; no layer is added.
                    e.printStackTrace();
                    Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 1111) {
            // Request codes 1111 and PICK_IMAGE_REQUEST both set RESULT_OK and close this
            // activity, whatever result the child returned.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_IMAGE_REQUEST) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void startFreeCropImageActivity(Uri imageUri) {
        // A fixed 1:1 aspect ratio makes every crop square.
        CropImage.activity(imageUri)
                .setAspectRatio(1, 1)
                .start(this);
    }

    /**
     * Scales so the longer side equals the display's size on that axis, keeping the aspect ratio
     * with integer division, so small images are enlarged too. On a 1080x1920 display a 3000x4000
     * photo becomes 1440x1920 (3000*1920/4000), a 4000x3000 photo becomes 1080x810, and a square
     * one takes the else branch.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        if (bitmap.getHeight() > bitmap.getWidth()) {
            int proportion = (bitmap.getWidth() * height) / bitmap.getHeight();

            return Bitmap.createScaledBitmap(bitmap, proportion, height, false);
        } else {
            int proportion = (bitmap.getHeight() * width) / bitmap.getWidth();
            return Bitmap.createScaledBitmap(bitmap, width, proportion, false);
        }

    }

    /**
     * Paints an opaque rectangle inset by blurRadius on every side, with a blur mask, into a new
     * bitmap of the same size and config. It then draws the source with SRC_IN, so the source
     * survives only where that mask has alpha and fades out toward the edges. With radius 90 on a
     * 1080x810 bitmap, the rectangle spans x 90 to 990 and y 90 to 720.
     */
    Bitmap sideblur(Bitmap bitmap, int blurRadius) {

        Bitmap myBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();
        path.moveTo(blurRadius, blurRadius);
        path.lineTo(canvas.getWidth() - blurRadius, blurRadius);
        path.lineTo(canvas.getWidth() - blurRadius, canvas.getHeight() - blurRadius);
        path.lineTo(blurRadius, canvas.getHeight() - blurRadius);
        path.lineTo(blurRadius, blurRadius);

        path.close();
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return myBitmap;
    }

    @Override
    public void onBackPressed() {
        // A first back press closes whichever panel is open; only when both are hidden does it
        // leave the activity.
        if (hlv_frame.getVisibility() == View.VISIBLE || ll_seekbar.getVisibility() == View.VISIBLE){
            hlv_frame.setVisibility(View.GONE);
            ll_seekbar.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }

    }
}
