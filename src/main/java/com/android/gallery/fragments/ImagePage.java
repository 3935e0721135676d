/*
 * Builds the page view, decodes the item's picture into it and reloads it on refresh. loadImage
 * runs two decodes: one for the size only, and one for the pixels at a reduced sample size. It
 * then applies the EXIF turn found by getRotation. decode and getRotation each choose file or URI
 * handling by whether the path starts with "/". A tap on the picture hands over to toggleBars.
 */
package com.android.gallery.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quick.gallery.phonephoto.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one picture, decoded no larger than the screen needs and turned upright from its EXIF
 * orientation. The item's path is a file path, or a URI string when PhotoActivity opens a picture
 * handed over by another app.
 */
public class ImagePage extends MediaPage {
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_image, container, false);
        imageView = (ImageView) view.findViewById(R.id.page_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBars();
            }
        });
        loadImage();
        return view;
    }

    @Override
    public void refresh() {
        // Before onCreateView there is no view to fill; the first load happens there instead.
        if (imageView != null) {
            loadImage();
        }
    }

    /**
     * A still picture has nothing to start or stop.
     */
    @Override
    public void setSelected(boolean isSelected) {
    }

    private void loadImage() {
        String path = getMedium().getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled here; no pixels are allocated.
        decode(path, options);

        // Halves while the next size still covers the screen on one side, so that the picture,
        // fitted to the screen, is never shown enlarged: a 4000x3000 photo on a 1080x1920 screen
        // is decoded at 2000x1500.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Kept at least 1 so the loop below ends. With a width of 0 every test would pass, and the
        // sample size would double without end.
        int screenWidth = Math.max(1, metrics.widthPixels);
        int screenHeight = Math.max(1, metrics.heightPixels);
        options.inSampleSize = 1;
        // If the bounds could not be read, outWidth and outHeight are not positive and the loop
        // does not run. The second decode then fails too, and the view is cleared with null.
        while (options.outWidth / (options.inSampleSize * 2) >= screenWidth
                || options.outHeight / (options.inSampleSize * 2) >= screenHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        if (bitmap != null) {
            int degrees = getRotation(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // A new rotated Bitmap replaces the decoded one; for 90 and 270 degrees its width
                // and height swap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap decode(String path, BitmapFactory.Options options) {
        // A leading "/" marks a file path; anything else is parsed as a URI.
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream input = null;
        try {
            // Each call opens its own stream, since the bounds pass reads through the first one.
            input = getContext().getContentResolver().openInputStream(Uri.parse(path));
            return BitmapFactory.decodeStream(input, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Only files are read for EXIF; a picture given by URI is shown as decoded.
     */
    private int getRotation(String path) {
        if (!path.startsWith("/")) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall through to 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
        }
        return 0;
    }
}
