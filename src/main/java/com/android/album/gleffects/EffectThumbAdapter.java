/*
 * Supplies the rows of an effect picker, one per entry of EffectNames. A row shows the bitmap
 * cached under its effect name; otherwise row 0 shows placeholderBitmap as is and every other row
 * starts a ThumbnailTask. The task renders placeholderBitmap through a new EffectProcessor tied to
 * the shared EffectRenderer, with the row position as effectType, then caches the result by name
 * and shows it if the view still carries that name. setSelectedPosition marks one row, which
 * getView highlights and enlarges.
 */
package com.android.album.gleffects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gallery.gleffects.RoundedImageView;
import com.quick.gallery.phonephoto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class EffectThumbAdapter extends BaseAdapter {
    /**
     * Shared by all tasks; each task replaces it with a processor sized to its input bitmap.
     */
    public EffectProcessor effect;
    public Context context;
    public LayoutInflater inflater;
    /**
     * One renderer serves every thumbnail; each task overwrites its effectType before rendering.
     */
    public EffectRenderer renderer;
    public List<Bitmap> sourceBitmaps;
    /**
     * Both the image for row 0 and the input for every thumbnail task.
     */
    public Bitmap placeholderBitmap;
    public int selectedPosition = -1;
    public List<String> paths = new ArrayList<>();
    /**
     * Keyed by effect name and filled on the main thread. A null result is stored as well, and
     * getView treats it as missing and starts a new task.
     */
    public Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Carries the row position, effect name and target view from getView into the background
     * render and back.
     */
    public class ThumbnailTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private int position;
        private String path;
        private RoundedImageView imageView;

        public ThumbnailTask(int position, String path, RoundedImageView imageView) {
            this.position = position;
            this.path = path;
            this.imageView = imageView;
        }


        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return processThumbnail(params);
        }

        private Bitmap processThumbnail(Bitmap[] params) {
            try {
                Bitmap bitmap = params[0];
                if (bitmap != null) {
                    effect = new EffectProcessor(bitmap.getWidth(), bitmap.getHeight());
                    effect.setRenderer(renderer);
                }
                // Set after the processor is wired and before apply runs, so the render uses this
                // row's position as its effect type.
                renderer.effectType = position;
            } catch (Exception e) {
            }
            // A picture that did not decode leaves no processor, and gets no thumbnail.
            return effect != null ? effect.apply(null, null) : null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, where the view and the cache can be touched.
            showThumbnail(result);
        }

        private void showThumbnail(Bitmap result) {
            super.onPostExecute(result);
            try {
                // A recycled view now tagged with another name keeps its image; a tag that is not
                // a String throws and is caught.
                if (((String) imageView.getTag()).equals(path)) {
                    imageView.setImageBitmap(result);
                }
                // Cached even when the view has moved on, so the row finds it the next time it is
                // bound.
                bitmapCache.put(path, result);
            } catch (Exception e) {
            }
        }
    }

    public EffectThumbAdapter(Context context, Bitmap placeholder) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        placeholderBitmap = placeholder;
        renderer = new EffectRenderer(context);
    }

    /**
     * Rebinds rows only on a real change, so repeating the same position restarts no animation.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            try {
                selectedPosition = position;
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    public void setSourceBitmaps(List<Bitmap> list) {
        sourceBitmaps = list;
    }

    @Override
    public int getCount() {
        // Positions are indexes into this list and are also the effect types the tasks set.
        return EffectNames.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.gallery_image_layout, null);
            holder = new ViewHolder();
            holder.preview = (RoundedImageView) row.findViewById(R.id.gallery_image_preview_item);
            holder.label = (TextView) row.findViewById(R.id.gallery_text);
            row.setTag(holder);
            view = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        String name = EffectNames.getList().get(position);
        // The tag is set for every row, before a task starts, so a task still pending for the
        // row this view showed before finds another name and leaves the view alone.
        holder.preview.setTag(name);
        Bitmap thumbnail = bitmapCache.get(name);
        if (thumbnail == null) {
            // Row 0 never starts a task and is never cached, so it takes this branch every time.
            if (position == 0) {
                holder.preview.setImageBitmap(placeholderBitmap);
            } else {
                holder.preview.setBackground(context.getResources().getDrawable(R.drawable.effect_thumb_background));
                try {
                    // execute runs tasks one after another on AsyncTask's serial executor, so the
                    // shared effect and renderer fields are set by one task at a time.
                    new ThumbnailTask(position, name, holder.preview).execute(new Bitmap[]{placeholderBitmap});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder.preview.setImageBitmap(thumbnail);
        }
        holder.label.setText(EffectNames.getList().get(position));
        // On every getView the selected row is recolored and animated to scale 1.1 over 500 ms.
        // Other rows reset their colors and their scale.
        if (selectedPosition == position) {
            holder.preview.setBorderColor(Color.parseColor("#f1c40f"));
            holder.label.setTextColor(Color.parseColor("#f1c40f"));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.preview, "scaleX", new float[]{1.1f});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.preview, "scaleY", new float[]{1.1f});
            scaleX.setDuration(500);
            scaleY.setDuration(500);
            AnimatorSet scaleUp = new AnimatorSet();
            scaleUp.play(scaleX).with(scaleY);
            scaleUp.start();
        } else {
            holder.label.setTextColor(Color.parseColor("#FFFFFF"));
            holder.preview.setBorderColor(Color.TRANSPARENT);
            // Scale is reset directly because a recycled view may still be enlarged from when it
            // showed the selected row.
            holder.preview.setScaleX(1f);
            holder.preview.setScaleY(1f);
        }
        return view;
    }

    static class ViewHolder {
        public RoundedImageView preview;
        public TextView label;
    }
}
