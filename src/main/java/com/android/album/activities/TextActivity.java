/*
 * Lets the user type text over the photo chosen in MediaActivity, style it, place it as a movable
 * sticker and save the composed view as a PNG. onCreate runs initViews, which loads the photo as
 * the root background, reads the palette and font list, and wires the bottom tabs. Those tabs
 * switch between the text editor, a font or colour grid and the size slider, and share fontName,
 * textColor, textSize, alignment and pickerMode as the current style. Apply turns the text into a
 * TextSticker; the save menu item draws the root into bitmap and hands it to SaveImageTask.
 */
package com.android.album.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.gallery.AppSettings;
import com.android.gallery.GalleryUtils;
import com.android.gallery.InterstitialAds;
import com.best.camera.sticker.DeleteIconEvent;
import com.best.camera.sticker.FlipIconEvent;
import com.best.camera.sticker.Sticker;
import com.best.camera.sticker.StickerIcon;
import com.best.camera.sticker.StickerView;
import com.best.camera.sticker.TextSticker;
import com.best.camera.sticker.ZoomIconEvent;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdView;
import com.quick.gallery.phonephoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextActivity extends AppCompatActivity {
    EditText editText;
    Toolbar toolbar;
    String fontName;
    /**
     * alignment cycles 0 centre, 1 start, 2 end; pickerMode 0 means no grid, 1 the font grid, 2
     * the colour grid; textSize 33 matches the editor's starting size.
     */
    int alignment = 0, pickerMode = 0, textColor, textSize = 33, defaultGravity = -1;
    String[] fontNames;
    String imagePath;
    int[] colorPalette;
    RelativeLayout textInputLayout, contentRoot, backgroundLayout;
    LinearLayout bannerContainer, keyboardLayout, textStyleLayout, colorLayout, alignmentLayout, applyLayout, textSizeLayout;
    DiscreteSeekBar blurSeekBar;
    RelativeLayout sizeLayout;
    ImageView alignmentIcon;
    /**
     * Snapshot of contentRoot made on the UI thread in onOptionsItemSelected and read by
     * SaveImageTask on its worker thread, so it must be set before the task starts.
     */
    Bitmap bitmap;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    GridView gridView;
    ProgressBar progressBar;
    private StickerView stickerView;

    private TextSticker textSticker;
    /**
     * The save action only proceeds once it is true.
     */
    private boolean stickerPlaced = false;
    private AdView adView;

    /**
     * On IOException fontNames stays the empty array assigned first, so it is never null;
     * initViews still needs at least one entry because it reads index 0.
     */
    private void loadFontNames(String fontFolder) {
        AssetManager am = getResources().getAssets();

        fontNames = new String[]{};
        try {
            fontNames = am.list(fontFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a 50dp-high banner, adds it to bannerContainer and requests an ad. The listener
     * ignores every outcome, so a failed load just leaves the banner empty. bannerContainer must
     * already be looked up, which is why onCreate finds it before calling this.
     */
    public void loadAd() {

        adView = new AdView(this, "YOUR_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.setAdListener(new com.facebook.ads.AbstractAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }


        });
        try {
            adView.loadAd();

        } catch (Exception e) {

        }
    }

    /**
     * Builds a sticker from the current style. Font size and max size both get textSize before
     * resizeText, and the typeface comes from the same textfonts path the grid uses. Alignment 0,
     * 1 and 2 map to centre, normal and opposite; any other value keeps the sticker's default
     * alignment.
     */
    public void addTextSticker(String text, int textColor, String fontName, int alignment, int defaultGravity, int textSize) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(text);
        sticker.setTextColor(textColor);
        sticker.setFontSize(textSize);
        sticker.setMaxTextSize(textSize);
        sticker.setTypeface(Typeface.createFromAsset(getAssets(), "textfonts/" + fontName));
        if (alignment == 0) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (alignment == 1) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (alignment == 2) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }
        sticker.resizeText();
        stickerView.addSticker(sticker);

    }

    public void initViews() {
        // Read from a static field on MediaActivity rather than from the intent, so that field
        // must hold the chosen path when this screen opens.
        imagePath = MediaActivity.selectedPath;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("  " + getResources().getString(R.string.app_name));
        getSupportActionBar().setIcon(R.drawable.toolbar_icon);

        contentRoot = (RelativeLayout) findViewById(R.id.rl_content_root);
        // Same view id as contentRoot, so the photo becomes the background of the very view that
        // is drawn into the saved bitmap.
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_content_root);
        progressBar = (ProgressBar) findViewById(R.id.img_save_loader);
        textInputLayout = (RelativeLayout) findViewById(R.id.loutEdittext);

        // Skipping both Glide caches means each open decodes the file again; the bitmap arrives
        // later on the UI thread and becomes the root background.
        Glide.with(this).load(imagePath)
                .asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {

                        BitmapDrawable background = new BitmapDrawable(resource); //converts bitmap to background
                        backgroundLayout.setBackgroundDrawable(background);

                    }
                });

        keyboardLayout = (LinearLayout) findViewById(R.id.lout_keyboard);
        textStyleLayout = (LinearLayout) findViewById(R.id.lout_textstyle);
        colorLayout = (LinearLayout) findViewById(R.id.lout_color);
        alignmentLayout = (LinearLayout) findViewById(R.id.lout_alignment);
        applyLayout = (LinearLayout) findViewById(R.id.lout_apply);
        textSizeLayout = (LinearLayout) findViewById(R.id.lout_textsize);
        blurSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarBlur);
        sizeLayout = (RelativeLayout) findViewById(R.id.lout_size);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        alignmentIcon = (ImageView) findViewById(R.id.ivAlignment);
        editText = (EditText) findViewById(R.id.etEdittext);
        gridView = (GridView) findViewById(R.id.grid);

        // Copies the colour resource array into plain ints, using 0 for any entry that is not a
        // colour, then recycles the TypedArray once it is no longer read.
        TypedArray colors = getResources().obtainTypedArray(R.array.text_colors);
        colorPalette = new int[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            colorPalette[i] = colors.getColor(i, 0);
        }
        colors.recycle();

        loadFontNames("textfonts");

        editText.setTextSize(33);
        // The style starts with the first font and the first colour; an empty font folder makes
        // this index throw.
        fontName = fontNames[0];
        textColor = colorPalette[0];

        setupClickListeners();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Reapplies the chosen face and colour on each edit; the typeface is recreated
                // from assets every time.
                editText.setTypeface(Typeface.createFromAsset(getAssets(), "textfonts/" + fontName));
                editText.setTextColor(textColor);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes the same array the current adapter was built from:
                // fontNames in mode 1, colorPalette in mode 2. In mode 0 a click does nothing.
                if (pickerMode == 1) {
                    fontName = fontNames[i];
                    editText.setTypeface(Typeface.createFromAsset(getAssets(), "textfonts/" + fontNames[i]));

                } else if (pickerMode == 2) {
                    textColor = colorPalette[i];
                    editText.setTextColor(colorPalette[i]);
                }
            }
        });
    }

    /**
     * Shows the size panel and attaches the slider listener again on each call. Each change stores
     * the value in textSize for the next sticker and sets the editor size in scaled pixels.
     */
    public void showSizeControl() {
        sizeLayout.setVisibility(View.VISIBLE);

        blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                textSize = value;
                editText.setTextSize(value);

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    /**
     * Runs on every apply: it shows the sticker view, installs the close, scale, flip and
     * favourite handles, turns locking off and turns constraining on.
     */
    public void setupStickerView() {
        stickerView.setVisibility(View.VISIBLE);

        // Close button
        StickerIcon close = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        close.setIconEvent(new DeleteIconEvent());

        // Scale / resize button
        StickerIcon scale = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scale.setIconEvent(new ZoomIconEvent());

        // Flip button
        StickerIcon flip = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flip.setIconEvent(new FlipIconEvent());

        StickerIcon favorite = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_favorite_white_24dp), 2);

        stickerView.setIcons(Arrays.asList(close, scale, flip, favorite));

        stickerView.setLocked(false);

        stickerView.setConstrained(true);


        textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText("Hello, world!");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerAdded");
            }


            @Override
            public void onStickerClicked(Sticker sticker) {

                // Only text stickers are passed to replace, and invalidate follows so the view
                // redraws.
                if (sticker instanceof TextSticker) {

                    stickerView.replace(sticker);
                    stickerView.invalidate();


                }

                Log.d("AddTextActivity", "onStickerClicked");

            }


            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d("AddTextActivity", "onDoubleTapped: double tap will be with two click");
            }
        });
    }

    /**
     * Wires the bottom bar. Keyboard, font, colour and alignment taps show the editor area and
     * hide contentRoot; apply does the reverse. Font and colour taps hide the keyboard, set
     * pickerMode for the grid click handler and fill the grid with 2 or 8 columns.
     */
    public void setupClickListeners() {
        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textInputLayout.setVisibility(View.VISIBLE);
                contentRoot.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // This is a toggle, so tapping while the keyboard is already up can hide it.
                imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                editText.requestFocus();
            }
        });

        textStyleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickerMode = 1;
                textInputLayout.setVisibility(View.VISIBLE);
                contentRoot.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                gridView.setVisibility(View.VISIBLE);
                gridView.setNumColumns(2);

                // A new adapter is made on every tap, over the same fontNames array.
                fontAdapter = new FontAdapter(TextActivity.this, fontNames);
                gridView.setAdapter(fontAdapter);

            }

        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                contentRoot.setVisibility(View.GONE);
                pickerMode = 2;
                textInputLayout.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                gridView.setVisibility(View.VISIBLE);
                gridView.setNumColumns(8);
                colorAdapter = new ColorAdapter(TextActivity.this, colorPalette);
                gridView.setAdapter(colorAdapter);
            }
        });


        textSizeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSizeControl();
            }
        });

        alignmentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textInputLayout.setVisibility(View.VISIBLE);
                contentRoot.setVisibility(View.GONE);
                // Steps 0 to 1 to 2 and wraps 2 back to 0; for example, from 1 one tap gives 2
                // (end) and the next gives 0 (centre).
                if (alignment == 2) {
                    alignment = 0;
                } else {
                    alignment++;
                }
                applyAlignment();
            }
        });

        applyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty text does nothing. Otherwise the screen returns to the photo and the
                // editor is cleared for the next text. setupStickerView runs before addTextSticker
                // so the view is visible and has its handles when the sticker is added.
                if (editText.getText().length() > 0) {
                    stickerPlaced = true;
                    textInputLayout.setVisibility(View.GONE);
                    contentRoot.setVisibility(View.VISIBLE);

                    setupStickerView();
                    addTextSticker(editText.getText().toString(), textColor, fontName, alignment, defaultGravity, textSize);

                    editText.setText("");
                }
            }
        });
    }

    /**
     * Mirrors alignment in the editor's gravity and in the alignment icon; values outside 0 to 2
     * change neither.
     */
    public void applyAlignment() {
        if (alignment == 0) {
            editText.setGravity(Gravity.CENTER);
            alignmentIcon.setBackgroundResource(R.drawable.ic_align_center);
        } else if (alignment == 1) {
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            alignmentIcon.setBackgroundResource(R.drawable.ic_align_left);
        } else if (alignment == 2) {
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            alignmentIcon.setBackgroundResource(R.drawable.ic_align_right);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 2 closes this screen, passing RESULT_OK on;
        // iseffect is added only when the result carries data.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("iseffect", true);
                setResult(RESULT_OK, returnIntent);
                finish();

            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        initViews();
        // Looked up before loadAd, which adds the banner to this container.
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        // The banner is requested only when online; otherwise adView stays null, which onDestroy
        // checks.
        if (InterstitialAds.isOnline(getApplicationContext())) {
            loadAd();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text, menu);
        return true;
    }


    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            if (item.getItemId() == R.id.iv_apply) {
                // When no sticker is placed, the hint toast is shown only if storage permission is
                // held.
                if (stickerPlaced) {

                    // The stickers stay locked until onSaveFinished or the catch below unlocks
                    // them.
                    stickerView.setLocked(true);

                    // Captures contentRoot at its laid-out size, photo background and stickers
                    // included; a zero width or height makes createBitmap throw
                    // IllegalArgumentException, and the catch turns that into the failure toast.
                    bitmap = Bitmap.createBitmap(contentRoot.getWidth(), contentRoot.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    contentRoot.draw(canvas);

                    // Writing runs on a worker thread; the task reads the bitmap field rather than
                    // a parameter.
                    new SaveImageTask().execute();
                } else {
                    if (GalleryUtils.hasStoragePermission(this)) {
                        Toast.makeText(getApplicationContext(), "Please Confirm by Press Right Sign at bottom lower corder.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // A failed capture unlocks the stickers again and says that nothing was saved.
            stickerView.setLocked(false);
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
        }


        // Always consumes the menu event.
        return true;
    }

    protected void onResume() {
        super.onResume();

        // Applied on each resume, so a theme colour changed elsewhere shows on return;
        // setStatusBarColor exists only from API 21.
        toolbar.setBackgroundColor(AppSettings.themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppSettings.themeColor);
        }
    }

    /**
     * Shows progress, writes bitmap as a PNG into a folder on external storage, asks the media
     * scanner to index it, and reports the outcome on the UI thread through onPostExecute.
     */
    public class SaveImageTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... params) {


            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Quick Gallery/");
            // The result of mkdirs is ignored; if the folder cannot be made, opening the stream
            // fails and the task returns null.
            folder.mkdirs();
            Time time = new Time(Time.getCurrentTimezone());
            time.setToNow();
            // The file name is built by GalleryUtils.photoFileName from the current local time.
            File file = new File(folder, GalleryUtils.photoFileName(time));

            MediaScannerConnection.scanFile(TextActivity.this, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String path, Uri uri) {

                }
            });
            // try-with-resources closes the stream on both paths; the quality 100 has no effect
            // for PNG, which is lossless.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // A write that fails inside compress only makes it return false.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    throw new IOException("PNG not written");
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // null tells onSaveFinished that nothing was saved.
                return null;
            }

            // Besides scanning the saved file, broadcasts a rescan of the whole external storage
            // root: a scan intent on API 19 and later, a media-mounted intent on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Make a new intent for the media scanner
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScannerIntent.setData(contentUri);
                sendBroadcast(mediaScannerIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
            // The saved bitmap, so onSaveFinished knows the write succeeded.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onSaveFinished(result);
        }

        /**
         * Unlocks and hides progress. A saved image closes the screen, with a toast only with
         * storage permission; a failed write keeps the screen, so the edit can be saved again.
         */
        protected void onSaveFinished(Bitmap savedBitmap) {
            stickerView.setLocked(false);
            progressBar.setVisibility(View.GONE);
            if (savedBitmap == null) {
                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }

            if (GalleryUtils.hasStoragePermission(TextActivity.this)) {
                Toast.makeText(getApplicationContext(), "Image saved to Quick Gallery folder", Toast.LENGTH_SHORT).show();
            }

            finish();
        }
    }
}
