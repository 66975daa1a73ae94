/*
 * Edits a photo taken from Util.bitmap by layering a chosen colour effect, an optional frame
 * overlay, movable image stickers and typed text turned into sticker bitmaps, then saves the
 * result as a JPEG and opens ShareActivity. onCreate wires the toolbar: three buttons each show
 * one of three horizontal-list panels and hide the other two, and a fourth opens the text dialog.
 * The panel buttons, the text button, the save button and a tap on main_frm all first take the
 * current sticker out of edit mode through onTouch. Stickers are tracked in mStickers, and
 * mCurrentView is the one in edit mode. Saving runs SaveImageTask, which draws main_frm into a
 * bitmap, crops its transparent margins and writes it to external storage; on success it starts
 * ShareActivity with request 300, and an OK result from that screen also finishes this activity.
 */
package evrarix.multiplephotoblender.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

import evrarix.multiplephotoblender.Interface.OnTouch;
import evrarix.multiplephotoblender.R;
import evrarix.multiplephotoblender.adapter.BgAdapter;
import evrarix.multiplephotoblender.adapter.ColorAdapter;
import evrarix.multiplephotoblender.adapter.EffectAdapter;
import evrarix.multiplephotoblender.adapter.FontAdapter;
import evrarix.multiplephotoblender.adapter.StickerAdapter;
import evrarix.multiplephotoblender.model.BgModel;
import evrarix.multiplephotoblender.other.Glob;
import evrarix.multiplephotoblender.splashexit.activity.ShareActivity;
import evrarix.multiplephotoblender.util.Util;
import evrarix.multiplephotoblender.view.Effects;
import evrarix.multiplephotoblender.view.HorizontalListView;
import evrarix.multiplephotoblender.view.StickerView;

public class EditImgActivity extends AppCompatActivity {

    /**
     * The underscore names are panels whose visibility is toggled. The camel-case names are the
     * toolbar buttons that toggle them; llText opens the text dialog instead of a panel.
     */
    LinearLayout ll_effect,ll_sticker, ll_frame;
    LinearLayout llEffect,llSticker, llFrame, llText;

    ImageView iv_img;
    ImageView ivBack;
    ImageView ivSave;
    ImageView iv_Frame;

    private RecyclerView rvtext;
    private HorizontalListView hlv_effect;
    private HorizontalListView hlv_frame;
    private HorizontalListView hlv_sticker;

    private ArrayList<Integer> effectList;
    private ArrayList<Integer> stickerList;
    StickerAdapter stickerAdapter;
    private FrameLayout fl_sticker;
    private ArrayList<BgModel> framelist;
    /**
     * Every sticker added, image or text, in the order it was added; onTop moves an entry to the
     * end and the delete callbacks remove it.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    /**
     * The sticker currently in edit mode, null until the first sticker is added; setCurrentEdit
     * and setCurrentEditForText leave at most one sticker in edit mode.
     */
    private StickerView mCurrentView;
    RelativeLayout main_frm;


    private EffectAdapter effectAdapter;
    private BgAdapter frameAdapter;
    /**
     * Public static results of the save flow; urlForShareImage is null after a failed write, and
     * onPostExecute checks it to choose between an error toast and the share screen.
     */
    public static Bitmap finalBitmap;
    public static File file;
    public static String urlForShareImage;
    private Dialog dialog;
    /**
     * Overwritten by each call to loadBitmapFromView with the last bitmap it drew and the canvas
     * that drew it.
     */
    public static Canvas c;
    public static Bitmap b;
    private EditText edtext;
    private AutofitTextView afltext;
    private ImageView ivchangetext;
    private ImageView ivchangefont;
    private ImageView ivchangecolor;
    private ImageView ivcircle;
    private ImageView ivalign;
    /**
     * fontsample, colorsample and textsample record the last value loadSampleText applied; this
     * class only writes them.
     */
    private String[] listfont;
    private String fontsample;
    private String colorsample;
    private String textsample;
    private ImageView close;
    private ImageView done;
    private Bitmap textBitmap;

    /**
     * Colour strings in #rrggbb form, handed to ColorAdapter; the chosen one reaches
     * Color.parseColor in loadSampleText, which throws IllegalArgumentException for any string it
     * cannot parse.
     */
    private String[] listColor = {"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc",
            "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200",
            "#8b00cc", "#cc008b", "#a3cc00"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_img);
        effectList = new ArrayList<>();
        stickerList = new ArrayList<>();
        framelist = new ArrayList<>();
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_Frame = (ImageView) findViewById(R.id.iv_Frame);
        // Effects chosen later are applied to iv_img, so this is the image they work on.
        iv_img.setImageBitmap(Util.bitmap);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llEffect = (LinearLayout) findViewById(R.id.llEffect);
        llSticker = (LinearLayout) findViewById(R.id.llSticker);
        ll_frame = (LinearLayout) findViewById(R.id.ll_frame);
        llFrame = (LinearLayout) findViewById(R.id.llFrame);
        ll_effect = (LinearLayout) findViewById(R.id.ll_effect);
        ll_sticker = (LinearLayout) findViewById(R.id.ll_sticker);
        llText = (LinearLayout) findViewById(R.id.llText);

        hlv_effect = (HorizontalListView) findViewById(R.id.hlv_effect);

        // set list of Frame
        hlv_frame = (HorizontalListView) findViewById(R.id.hlv_frame);
        // The frame list is filled before the adapter is built, because the adapter is constructed
        // with that list.
        setArraylistForFrame();
        frameAdapter = new BgAdapter(EditImgActivity.this, framelist);
        hlv_frame.setAdapter(frameAdapter);
        hlv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the no-frame entry and only hides the overlay. Any other index shows
                // that entry's frame stretched with FIT_XY; for example, position 3 shows the
                // entry built from frame3.
                if (position == 0) {
                    iv_Frame.setVisibility(View.GONE);
                } else {
                    iv_Frame.setVisibility(View.VISIBLE);
                    int frmId = framelist.get(position).getFrmId();
                    iv_Frame.setImageDrawable(getResources().getDrawable(frmId));
                    iv_Frame.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        });

        setEffectList();
        fl_sticker = (FrameLayout) findViewById(R.id.fl_sticker);

        // set list of Sticker
        hlv_sticker = (HorizontalListView) findViewById(R.id.hlv_sticker);
        setArraylistForSticker();
        stickerAdapter = new StickerAdapter(EditImgActivity.this, stickerList);
        hlv_sticker.setAdapter(stickerAdapter);
        hlv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes stickerList directly, so adapter order and list
                // order must match.
                addStickerView(stickerList.get(position));
            }
        });

        main_frm = (RelativeLayout) findViewById(R.id.main_frm);
        main_frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background takes the current sticker out of edit mode.
                onTouch.removeBorder();
            }
        });
        ivSave = (ImageView) findViewById(R.id.ivSave);
        //set onclick to every linear layout

        llEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouch.removeBorder();
                // Tapping an open panel's button closes it. Tapping a closed panel's button opens
                // it and hides the other two, so at most one panel is visible. The frame and
                // sticker buttons below follow the same rule.
                if (ll_effect.getVisibility() == View.VISIBLE) {
                    //it's visible
                    ll_effect.setVisibility(View.GONE);
                } else {
                    //either gone or invisible
                    ll_effect.setVisibility(View.VISIBLE);
                    ll_sticker.setVisibility(View.GONE);
                    ll_frame.setVisibility(View.GONE);
                }
            }
        });

        llFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouch.removeBorder();
                if (ll_frame.getVisibility() == View.VISIBLE) {
                    //it's visible
                    ll_frame.setVisibility(View.GONE);
                } else {
                    //either gone or invisible
                    ll_frame.setVisibility(View.VISIBLE);
                    ll_sticker.setVisibility(View.GONE);
                    ll_effect.setVisibility(View.GONE);
                }
            }
        });
        llSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouch.removeBorder();
                if (ll_sticker.getVisibility() == View.VISIBLE) {
                    //it's visible
                    ll_sticker.setVisibility(View.GONE);
                } else {
                    //either gone or invisible
                    ll_sticker.setVisibility(View.VISIBLE);
                    ll_effect.setVisibility(View.GONE);
                    ll_frame.setVisibility(View.GONE);
                }
            }
        });
        llText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouch.removeBorder();
                // All three panels are hidden before the full-screen text dialog opens.
                ll_effect.setVisibility(View.GONE);
                ll_sticker.setVisibility(View.GONE);
                ll_frame.setVisibility(View.GONE);
                textDialog();
            }
        });

        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is cleared before capture. Only the sticker and effect panels are
                // hidden here; the frame panel keeps its state.
                onTouch.removeBorder();
                ll_sticker.setVisibility(View.GONE);
                ll_effect.setVisibility(View.GONE);
                Create_save_image();

            }
        });
    }

    private void Create_save_image() {
        // The capture and the file write run through an AsyncTask; the outcome is handled in its
        // onPostExecute.
        new SaveImageTask().execute();
    }


    private void saveImage(Bitmap finalBitmap) {
        File myDir = Environment.getExternalStorageDirectory();
        // mkdirs returns false when the folder already exists; the result is ignored, so an
        // existing folder is reused.
        File mydir = new File(myDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name);
        mydir.mkdirs();
        // The name is the local time to the second. Two saves in the same second get the same
        // name, and FileOutputStream overwrites the earlier file.
        String temp_file_name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String fname = temp_file_name + ".jpeg";
        file = new File(mydir, fname);
        file.renameTo(file);
        // cacheuri is only written to the log.
        String cacheuri = "file://" + myDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + fname;

        // The path is set before the write. If anything in the try block throws, it is reset to
        // null, including when the cropped bitmap is null and compress fails.
        urlForShareImage = myDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + fname;

        Log.d("cache uri=", cacheuri);
        try {
            OutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The media scanner broadcast makes the new file show up in the device's media store.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            urlForShareImage = null;
        }
    }

    /**
     * Collect and return the main frame bitmap
     *
     * @return bitmap frame
     */
    private Bitmap getMainFrameBitmap(View view) {
        // The bitmap takes the view's current laid-out size. A zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Add frame to framelist
     */
    private void setArraylistForFrame() {
        // Entry 0 is the no-frame thumbnail. Its frame id is never shown, because position 0 hides
        // the overlay.
        framelist.add(new BgModel(R.drawable.thumb_frame_00000, R.drawable.frame1));
        framelist.add(new BgModel(R.drawable.frame1, R.drawable.frame1));
        framelist.add(new BgModel(R.drawable.frame2, R.drawable.frame2));
        framelist.add(new BgModel(R.drawable.frame3, R.drawable.frame3));
        framelist.add(new BgModel(R.drawable.frame4, R.drawable.frame4));
        framelist.add(new BgModel(R.drawable.frame5, R.drawable.frame5));
        framelist.add(new BgModel(R.drawable.frame6, R.drawable.frame6));
        framelist.add(new BgModel(R.drawable.frame7, R.drawable.frame7));
        framelist.add(new BgModel(R.drawable.frame8, R.drawable.frame8));
        framelist.add(new BgModel(R.drawable.frame9, R.drawable.frame9));
        framelist.add(new BgModel(R.drawable.frame10, R.drawable.frame10));
        framelist.add(new BgModel(R.drawable.frame11, R.drawable.frame11));
        framelist.add(new BgModel(R.drawable.frame12, R.drawable.frame12));
        framelist.add(new BgModel(R.drawable.frame13, R.drawable.frame13));
        framelist.add(new BgModel(R.drawable.frame14, R.drawable.frame14));
        framelist.add(new BgModel(R.drawable.frame15, R.drawable.frame15));
        framelist.add(new BgModel(R.drawable.frame16, R.drawable.frame16));
        framelist.add(new BgModel(R.drawable.frame17, R.drawable.frame17));
        framelist.add(new BgModel(R.drawable.frame18, R.drawable.frame18));
        framelist.add(new BgModel(R.drawable.frame19, R.drawable.frame19));


    }

    /**
     * Add new sticker to layout
     *
     * @param resId is Id of sticker
     */
    private void addStickerView(int resId) {
        // Image stickers go into fl_sticker. Text stickers from the dialog go into main_frm
        // instead.
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(resId);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from the tracking list and from the layout.
                mStickers.remove(stickerView);
                fl_sticker.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Edit mode passes to the tapped sticker, and the one that had it loses it.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mStickers unless it is already last. For
                // example, [A,B,C] with onTop(A) becomes [B,C] after the remove and [B,C,A] after
                // the add. Only the list order changes here.
                int position = mStickers.indexOf(stickerView);
                if (position == mStickers.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mStickers.remove(position);
                mStickers.add(mStickers.size(), stickerTemp);
            }
        });

        // fl_sticker is resized to iv_img's current size and centred each time a sticker is added.
        // Both sizes are 0 if iv_img has not been laid out yet.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iv_img.getWidth(), iv_img.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl_sticker.setLayoutParams(params);
        fl_sticker.addView(stickerView);
        mStickers.add(stickerView);
        // A new sticker always takes edit mode from the previous one.
        setCurrentEdit(stickerView);
    }

    /**
     * Add sticker to stickerlist
     */
    private void setArraylistForSticker() {
        // Clearing first means a second call rebuilds the list instead of appending duplicates.
        stickerList.clear();
        stickerList.add(R.drawable.sticker1);
        stickerList.add(R.drawable.sticker2);
        stickerList.add(R.drawable.sticker3);
        stickerList.add(R.drawable.sticker4);
        stickerList.add(R.drawable.sticker5);
        stickerList.add(R.drawable.sticker6);
        stickerList.add(R.drawable.sticker7);
        stickerList.add(R.drawable.sticker8);
        stickerList.add(R.drawable.sticker9);
        stickerList.add(R.drawable.sticker10);
        stickerList.add(R.drawable.sticker11);
        stickerList.add(R.drawable.sticker12);
        stickerList.add(R.drawable.sticker13);
        stickerList.add(R.drawable.sticker14);
        stickerList.add(R.drawable.sticker15);
        stickerList.add(R.drawable.sticker16);
        stickerList.add(R.drawable.sticker17);
        stickerList.add(R.drawable.sticker18);
        stickerList.add(R.drawable.sticker19);
        stickerList.add(R.drawable.sticker20);
        stickerList.add(R.drawable.sticker21);
        stickerList.add(R.drawable.sticker22);
        stickerList.add(R.drawable.sticker23);
        stickerList.add(R.drawable.sticker24);
        stickerList.add(R.drawable.sticker25);
        stickerList.add(R.drawable.sticker26);
        stickerList.add(R.drawable.sticker27);
        stickerList.add(R.drawable.sticker28);
    }

    /**
     * Set the current stickerview
     *
     * @param stickerView
     */
    private void setCurrentEdit(StickerView stickerView) {
        // Turns off edit mode on the previous sticker, if there is one, before marking the new
        // one.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Set the effect list
     */

    private void setEffectList() {
        // Thirteen entries, all showing the same thumbnail drawable; the adapter tells them apart
        // only by position.
        for (int i = 0; i < 13; i++) {
            effectList.add(R.drawable.effect_thumb);
        }

        effectAdapter = new EffectAdapter(EditImgActivity.this, effectList);
        hlv_effect.setAdapter(effectAdapter);

        // Set common filter

        hlv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter records the selected position, and notifyDataSetChanged redraws the
                // list so the selection mark moves.
                effectAdapter.selectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                // Positions map to Effects methods by hand and not in numeric order: 3 uses
                // applyEffect22, 8 uses applyEffect21 and 11 uses applyEffect20. Changing the list
                // order means editing these branches as well.
                if (position == 0) {
                    Effects.applyEffectNone(iv_img);
                } else if (position == 1) {
                    Effects.applyEffect1(iv_img);
                } else if (position == 2) {
                    Effects.applyEffect2(iv_img);
                } else if (position == 3) {
                    Effects.applyEffect22(iv_img);
                } else if (position == 4) {
                    Effects.applyEffect4(iv_img);
                } else if (position == 5) {
                    Effects.applyEffect5(iv_img);
                } else if (position == 6) {
                    Effects.applyEffect6(iv_img);
                } else if (position == 7) {
                    Effects.applyEffect7(iv_img);
                } else if (position == 8) {
                    Effects.applyEffect21(iv_img);
                } else if (position == 9) {
                    Effects.applyEffect9(iv_img);
                } else if (position == 10) {
                    Effects.applyEffect10(iv_img);
                } else if (position == 11) {
                    Effects.applyEffect20(iv_img);
                } else if (position == 12) {
                    Effects.applyEffect12(iv_img);
                } else if (position == 13) {
                    Effects.applyEffect19(iv_img);
                }
            }
        });
    }

    private void textDialog() {
        // Each call builds a new dialog and rebinds the view fields to its views, so font, colour,
        // shadow and alignment start from the layout's defaults every time.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);

        // A transparent window background leaves only the dialog layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        edtext = (EditText) dialog.findViewById(R.id.edtext);
        afltext = (AutofitTextView) dialog.findViewById(R.id.afltext);

        // The input field gets the bundled Roboto Light font from assets.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/"+"Roboto-Light.ttf");
        edtext.setTypeface(tf);

        edtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors each edit into the preview text view, which is what gets rendered into
                // the sticker.
                afltext.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rvtext = (RecyclerView) dialog.findViewById(R.id.rvtext);
        ivchangetext = (ImageView) dialog.findViewById(R.id.ivchangetext);

        ivchangetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard on edtext without forcing it.
                imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        ivchangefont = (ImageView) dialog.findViewById(R.id.ivchangefont);
        ivchangefont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                // rvtext is shared by the font list and the colour list. Each button click sets a
                // new horizontal layout manager and replaces the adapter.
                rvtext.setVisibility(View.VISIBLE);
                rvtext.setLayoutManager(new LinearLayoutManager(EditImgActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFont();
            }
        });

        ivchangecolor = (ImageView) dialog.findViewById(R.id.ivchangecolor);
        ivchangecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                rvtext.setLayoutManager(new LinearLayoutManager(EditImgActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorAdapter = new ColorAdapter(listColor, EditImgActivity.this);
                rvtext.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, String color) {
                        // Empty strings mean font and text stay as they are; only the colour
                        // changes.
                        loadSampleText(color, "", "");
                    }
                });
            }
        });

        ivcircle = (ImageView) dialog.findViewById(R.id.ivcircle);
        // The tag holds an Integer, 0 or 1, for the shadow state. equals(0) works because the
        // literal is autoboxed to Integer.
        ivcircle.setTag(0);
        ivcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivcircle.getTag().equals(0)) {
                    ivcircle.setImageResource(R.drawable.iccirclepressed);
                    ivcircle.setTag(1);
                    // The shadow has radius 1.6 and a 4-pixel offset right and down. Setting
                    // radius 0 removes the shadow layer.
                    afltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else if (ivcircle.getTag().equals(1)) {
                    ivcircle.setTag(0);
                    ivcircle.setImageResource(R.drawable.iccircle);
                    afltext.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                }
            }
        });



        ivalign = (ImageView) dialog.findViewById(R.id.ivalign);
        // Tag 1, 2, 3 cycles the alignment centre, left, right, then centre again. It starts at 1,
        // so the first tap switches to left.
        ivalign.setTag(1);
        ivalign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivalign.getTag().equals(1)) {
                    afltext.setGravity(Gravity.LEFT);
                    ivalign.setImageResource(R.drawable.icalignleft);
                    ivalign.setTag(2);

                } else if (ivalign.getTag().equals(2)) {
                    afltext.setGravity(Gravity.RIGHT);
                    ivalign.setImageResource(R.drawable.icalignright);
                    ivalign.setTag(3);

                } else if (ivalign.getTag().equals(3)) {
                    afltext.setGravity(Gravity.CENTER);
                    ivalign.setImageResource(R.drawable.iccentertextalignment);
                    ivalign.setTag(1);

                }
            }
        });

        close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        done = (ImageView) dialog.findViewById(R.id.done);
        // The drawing cache must be on for buildDrawingCache in the done handler to produce a
        // bitmap of the preview.
        afltext.setDrawingCacheEnabled(true);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text, only a toast is shown and the dialog stays open.
                if (!afltext.getText().toString().isEmpty()) {
                    // The preview's cache bitmap is wrapped in a detached ImageView and redrawn by
                    // loadBitmapFromView. It is then cropped to its non-transparent pixels so the
                    // sticker is only as large as the text.
                    ImageView bgimg = new ImageView(EditImgActivity.this);
                    afltext.buildDrawingCache();
                    bgimg.setImageBitmap(afltext.getDrawingCache());
                    textBitmap = loadBitmapFromView(bgimg);
                    textBitmap = CropBitmapTransparency(textBitmap);
                    afltext.setDrawingCacheEnabled(false);

                    //hide keyboard

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtext.getWindowToken(), 0);

                    // Marks this activity's own result as OK.
                    setResult(RESULT_OK);
                    dialog.dismiss();

                    final StickerView stickerTextView = new StickerView(EditImgActivity.this);
                    stickerTextView.setBitmap(textBitmap);
                    // The text sticker fills main_frm and is centred, so it is part of what
                    // getMainFrameBitmap captures on save.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    main_frm.addView(stickerTextView, layoutParams);
                    mStickers.add(stickerTextView);
                    stickerTextView.setInEdit(true);
                    // The new text sticker takes edit mode from whichever sticker had it.
                    setCurrentEditForText(stickerTextView);

                    stickerTextView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            mStickers.remove(stickerTextView);
                            main_frm.removeView(stickerTextView);
                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            // Same reordering as for image stickers: a sticker that is not last is
                            // moved to the end of mStickers.
                            int position = mStickers.indexOf(stickerView);
                            if (position == mStickers.size() - 1) {
                                return;
                            }
                            StickerView stickerTemp = (StickerView) mStickers.remove(position);
                            mStickers.add(mStickers.size(), stickerTemp);
                        }
                    });
                } else {
                    Toast.makeText(EditImgActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();

        // The window attributes are changed after show() so the dialog stretches to the full
        // screen width and height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width and height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }


    /**
     * Closes the keyboard
     */
    private void closeKeyboard() {

        // Hides the keyboard for whichever view has focus, and does nothing when no view has
        // focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void loadFont() {
        try {
            // The folder is listed again on every click, so each fresh array gets the "fonts/"
            // prefix once. On IOException listfont keeps its previous value, and a null value
            // skips the adapter setup.
            listfont = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listfont != null) {
            for (int i = 0; i < listfont.length; i++)
                listfont[i] = "fonts/" + listfont[i];

            FontAdapter fontAdapter = new FontAdapter(listfont, this);
            rvtext.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, String font) {
                    // The font string is an asset path such as fonts/Roboto-Light.ttf, which
                    // createFromAsset in loadSampleText loads.
                    loadSampleText("", font, "");
                }
            });

        }
    }

    /**
     * This method load all the previous setting to the text
     *
     * @param color is color of text sample
     * @param font  is font of text sample
     * @param text  is text sample
     */
    private void loadSampleText(String color, String font, String text) {

        // An empty argument means that property stays unchanged. The calls in this class pass
        // exactly one non-empty value, either a colour or a font.
        if (!text.equals("")) {
            afltext.setText(text);
            edtext.setText(text);
            textsample = text;
        }
        if (!color.equals("")) {
            afltext.setTextColor(Color.parseColor(color));
            colorsample = color;
        }
        if (!font.equals("")) {
            afltext.setTypeface(Typeface.createFromAsset(getAssets(), font));
            fontsample = font;
        }
    }

    public static Bitmap loadBitmapFromView(View v) {
        // A detached, never-measured view, such as the new ImageView from the done handler, has
        // measured height 0 and takes this branch: it is measured, laid out at the origin and
        // drawn at its own size. A view that is already measured is drawn at its current bounds.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            return b;
        } else {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
            return b;
        }

    }

    // Crop away the fully transparent border of the bitmap
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // Min starts past the last pixel and max starts at -1, so a bitmap with no visible pixel
        // leaves max below min and the method returns null.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of the ARGB pixel is alpha; any value above 0 counts as visible.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null;
        // The bounds are inclusive, hence the +1. For example, visible pixels only at (1,1) and
        // (2,1) give minX 1, maxX 2, minY = maxY = 1, and a 2x1 result.
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    private void setCurrentEditForText(StickerView stickerView) {
        // Same handoff as setCurrentEdit: the previous sticker leaves edit mode and this one
        // enters it.
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 300 is the request code SaveImageTask uses to start ShareActivity. An OK result there
        // passes OK up from this activity and closes it; any other result keeps the editor open.
        if ((requestCode == 300)) {
            if (resultCode == RESULT_OK) {

                setResult(RESULT_OK);
                finish();

            }
        }

    }

    /**
     * Shared callback used by the toolbar, the save button and background taps to take the current
     * sticker out of edit mode, if there is one.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null)
                mCurrentView.setInEdit(false);

        }
    };

    private class SaveImageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the background work starts, and
            // onPostExecute dismisses it whether the save succeeded or not.
            progressDialog = new ProgressDialog(EditImgActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping...");
            // Capture, crop, then save. If main_frm has no visible pixel, the crop returns null,
            // and the failure inside saveImage's try block leaves urlForShareImage null.
            finalBitmap = getMainFrameBitmap(main_frm);
            finalBitmap = CropBitmapTransparency(finalBitmap);
            saveImage(finalBitmap);

            return null;
        }

        @Override
        protected void onPostExecute(String param) {
            super.onPostExecute(param);
            progressDialog.dismiss();
            // A null path means saveImage failed, so the share screen is not opened.
            if (urlForShareImage == null) {
                Toast.makeText(EditImgActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(EditImgActivity.this, ShareActivity.class), 300);
        }

    }
}
