/*
 * Loads the picture chosen in MediaActivity, turns it upright from its EXIF orientation and
 * shrinks it to at most 700 pixels a side. It hands that preview to the GL surface view and to a
 * Gallery strip whose adapter is built from the same bitmap. Tapping an item sets the view's
 * effect id to that position and requests a redraw. The share and save buttons each run a
 * background task that writes the view's static output bitmap to a PNG and records it in the
 * static savedPhotoFile. The share task then opens a chooser, while the save task scans the file
 * into the media store and closes the screen.
 */
package com.android.album.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.gallery.GalleryUtils;
import com.android.gallery.InterstitialAds;
import com.android.gallery.gleffects.ImageBlurGLSurfaceView;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.AdView;
import com.quick.gallery.phonephoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EffectsActivity extends AppCompatActivity {
    /**
     * scaledBitmap is the last result of loadScaledPreview, and onCreate sets originalBitmap from
     * that same result, so originalBitmap holds the scaled preview, not the full-size decode.
     */
    public static Bitmap scaledBitmap;
    public static Bitmap originalBitmap;
    public static ImageBlurGLSurfaceView blurView;
    public static File savedPhotoFile;
    public com.android.album.gleffects.EffectRenderer effectRenderer;
    public com.android.album.gleffects.EffectThumbAdapter effectAdapter;
    RelativeLayout mainLayout;
    Bitmap sourceBitmap;
    int backgroundColor = Color.BLACK;
    public List<Bitmap> bitmapList = new ArrayList<>();
    ImageView saveButton;
    Bitmap rotatedBitmap = null;
    ExifInterface exifInfo = null;
    LinearLayout adContainer;
    private AdView adView;
    /**
     * Shared by ShareTask and SaveTask; each task's onPreExecute replaces it, so a task that
     * finishes later dismisses whichever dialog was created last.
     */
    ProgressDialog progressDialog;
    ImageView shareButton;
    /**
     * Decodes the file, rotates it by its EXIF orientation and returns the copy; on any exception
     * it prints the trace and returns whatever rotatedBitmap already held, which is null on the
     * first call.
     */
    private Bitmap loadRotatedBitmap(String imagePath) {

        try {
        /*
        Getting original orientation data of the image
         */
            long sizeMb = (new File(MediaActivity.selectedPath).length() / 1024) / 1024;
            if (sizeMb >= 4) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 keeps every eighth pixel in each direction, so a 4000x3000
                // photo arrives as 500x375, one sixty-fourth of the pixels.
                options.inSampleSize = 8;
                sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
            } else {
                sourceBitmap = BitmapFactory.decodeFile(imagePath);
            }
            exifInfo = new ExifInterface(imagePath);
            // A missing tag reads as ORIENTATION_NORMAL, and so do the flipped orientations in
            // effect, since none of the branches below match them and the matrix stays identity.
            int orientation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                 {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // The matrix is applied with filtering; a 90 or 270 degree turn swaps width and
            // height, so a 500x375 decode comes back as 375x500.
            rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Asks the media scanner to index the saved file so it shows up in the device's media store;
     * the null MIME type array lets the scanner infer the type from the file extension, and the
     * completion callback does nothing.
     */
    private void scanMediaFile(File photo ) {
        MediaScannerConnection.scanFile(
                getApplicationContext(),
                new String[]{photo.toString()},
                null,
                new MediaScannerConnection.OnScanCompletedListener()
                {

                    public void onScanCompleted(String path, Uri uri)
                    {
                    }
                });
    }
    /**
     * Builds a 50 dp banner, adds it to the banner container and starts a load, with empty
     * listener callbacks and any exception from the load ignored. adContainer must already be
     * looked up, which onCreate does just before calling this.
     */
    public void loadAd() {
            adView = new AdView(EffectsActivity.this, "YOUR_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adContainer.addView(adView);
            adView.setAdListener(new AbstractAdListener() {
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
            // Initiate a request to load an ad.
        try {
            adView.loadAd();
        }catch (Exception e){}
    }
    /**
     * Writes the bitmap as PNG under "Quick Gallery" on external storage and sets savedPhotoFile,
     * which the share and save tasks read afterwards. A failed write is logged and leaves
     * savedPhotoFile null.
     */
    public void saveBitmap(Bitmap bitmap) {
        // The current time in the device's zone is passed to GalleryUtils.photoFileName to build
        // the file name.
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        File rootFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Quick Gallery/");
        // The result is not checked; if the folder cannot be made, opening the stream below throws
        // and the catch clears savedPhotoFile.
        rootFolder.mkdirs();

        savedPhotoFile = new File(rootFolder, GalleryUtils.photoFileName(now));
        // try-with-resources closes the stream on every path, including the thrown IOException.
        try (OutputStream output = new FileOutputStream(savedPhotoFile)) {
            // PNG is lossless, so the quality value of 100 has no effect. A write that fails
            // inside compress only makes it return false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                throw new IOException("PNG not written");
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            savedPhotoFile = null;
        }
    }

    /**
     * Wires one thumbnail adapter to both the GL view and the Gallery widget, so blurView and
     * originalBitmap must already be set; onCreate calls this after loading the preview. Any
     * exception, such as a missing view, is swallowed and leaves the strip without an adapter.
     */
    public void setupGallery() {
        try {
            effectAdapter = new com.android.album.gleffects.EffectThumbAdapter(this, originalBitmap);
            effectAdapter.setSourceBitmaps(bitmapList);
            Gallery effectStrip = (Gallery) findViewById(R.id.image_blur_preview);

            effectStrip.setSelection(5);
            // Layout transitions in the strip run for 3000 ms.
            effectStrip.setAnimationDuration(3000);
            blurView.setEffectAdapter(effectAdapter);
            effectStrip.setAdapter(effectAdapter);
            effectStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View v,
                                        int position, long id) {
                    // The tapped position doubles as the effect id, so the adapter's item order
                    // has to match the view's effect numbering; requestRender asks the GL view to
                    // draw a new frame with that effect.
                    effectAdapter.setSelectedPosition(position);
                    blurView.setCurrentEffectId(position);
                    blurView.requestRender();
                }
            });
        }catch (Exception e){}
    }

    /**
     * Scales so the longer side is at most 700 pixels, keeping the aspect ratio. For 1400x1050 the
     * factors are 2.0 and 1.5, the larger is 2.0, and the preview is 700x525. For 700x700 the
     * factor is exactly 1, which is not above 1, so the bitmap is used as is. A null decode throws
     * on getWidth and ends in the catch.
     */
    public Bitmap loadScaledPreview() {
try {
    Bitmap bitmap = loadRotatedBitmap(MediaActivity.selectedPath);
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    float max = Math.max(w / 700f, h / 700f);
    if (max > 1) {
        // Passing false skips filtering, so scaling uses nearest-neighbour sampling.
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (w / max), (int) (h / max), false);
    } else scaledBitmap = bitmap;
}catch (Exception e){
    // No preview rather than the previous screen's picture.
    scaledBitmap = null;
}
        return scaledBitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_filter_demo);

        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        // blurView is assigned before the try block because setupGallery reads the static field.
        blurView = (ImageBlurGLSurfaceView) findViewById(R.id.image_blur);
// Exceptions here are ignored, so the banner and both buttons below are still set up even when no
// preview loads.
try {
    originalBitmap = loadScaledPreview();
    effectRenderer = new com.android.album.gleffects.EffectRenderer(this);
    blurView.setImageSource(originalBitmap);
    setupGallery();
}catch (Exception e){}
        adContainer= (LinearLayout) findViewById(R.id.banner_container);
        // An ad is requested only when InterstitialAds.isOnline reports a connection; otherwise
        // adView stays null.
        if (InterstitialAds.isOnline(getApplicationContext())) {
            loadAd();
        }
        shareButton = (ImageView) findViewById(R.id.iv_eshare);
        saveButton = (ImageView) findViewById(R.id.iv_esave);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ConnectivityManager cm = (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE);

                    // Sharing starts only when an active network exists, is available and is
                    // connected, and the file is written only after this check passes. Otherwise a
                    // toast appears if the activity is still alive.
                    if ((cm.getActiveNetworkInfo() != null) &&
                            cm.getActiveNetworkInfo().isAvailable() &&
                            cm.getActiveNetworkInfo().isConnected()) {
                        new ShareTask().execute();
                    }else {
                        if (GalleryUtils.isActivityAlive(EffectsActivity.this)) {
                            Toast.makeText(getApplicationContext(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e){}
            }});

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saving has no network check; on success the task closes this screen.
                    new SaveTask().execute();
                }catch (Exception e){}            }
        });


    }


    @Override
    protected void onDestroy() {
        // adView is null when no ad was requested.
        if (adView != null) {
            adView.destroy();
        }
        // The static field would otherwise keep this screen alive.
        blurView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Saves the current effect output to a file off the UI thread, then offers it through the
     * share chooser. The result passed on is always null; the file is taken from savedPhotoFile.
     */
    class ShareTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each run builds a fresh non-cancelable dialog into the shared field and shows it
            // only while the activity is not finishing.
            progressDialog = new ProgressDialog(EffectsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            try {
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }catch (Exception e){}
        }

        /**
         * Called from doInBackground on the worker thread, so the PNG encoding and file write stay
         * off the UI thread.
         */
        protected String saveInBackground(String... args) {
            saveBitmap(ImageBlurGLSurfaceView.outputBitmap);
            return null;
        }

        @Override
        protected String doInBackground(String... args) {
            return saveInBackground(args);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread once the file write has returned.
            shareImage(result);
        }

        protected void shareImage(String result) {
            // The dialog is dismissed before the null check, so a failed save does not leave it
            // open.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (savedPhotoFile == null) {
                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            EffectsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");


                        // From API 24 a file URI placed in an intent throws
                        // FileUriExposedException, so a content URI from the FileProvider
                        // registered under the package name plus ".provider" is sent with a read
                        // grant. Older versions take the plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    getApplicationContext().getPackageName() + ".provider", savedPhotoFile));
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedPhotoFile));
                        }
                        // Any exception is dropped and no chooser appears, for example when the
                        // file lies outside the provider's configured paths.
                        startActivity(Intent.createChooser(shareIntent, "Share Photo Via..."));
                    } catch (Exception e) {
                    }


                }
            });
        }
    }


    /**
     * Runs the same save step as ShareTask with its own progress message. On success it scans the
     * file into the media store, confirms with a toast when the activity is alive, and closes the
     * screen.
     */
    class SaveTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EffectsActivity.this);
            progressDialog.setMessage("Saving Photo...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            try {
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }catch (Exception e){}
        }

        /**
         * Runs on the worker thread through doInBackground and returns null; onSaveComplete reads
         * success from savedPhotoFile.
         */
        protected String saveInBackground(String... args) {
            saveBitmap(ImageBlurGLSurfaceView.outputBitmap);
            return null;
        }

        @Override
        protected String doInBackground(String... args) {
            return saveInBackground(args);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveComplete(result);

        }

        protected void onSaveComplete(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A failed write keeps the screen open, so the effect can be saved again.
            if (savedPhotoFile == null) {
                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            scanMediaFile(savedPhotoFile);
            if (GalleryUtils.isActivityAlive(EffectsActivity.this)) {
                Toast.makeText(getApplicationContext(), "Image saved to Quick Gallery folder", Toast.LENGTH_SHORT).show();
            }

            // finish runs even when the alive check above fails, so each successful save ends this
            // screen.
            EffectsActivity.this.finish();

        }
    }

}
