package com.android.album.gleffects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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
    public EffectProcessor effect;
    public Context context;
    public LayoutInflater inflater;
    public EffectRenderer renderer;
    public List<Bitmap> sourceBitmaps;
    public Bitmap placeholderBitmap;
    public int selectedPosition = -1;
    public List<String> paths = new ArrayList<>();
    public Map<String, Bitmap> bitmapCache = new HashMap<>();

    public class ThumbnailTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private int position;
        private String path;
        private RoundedImageView imageView;

        public ThumbnailTask(int position2, String url, RoundedImageView imageView2) {
            position = position2;
            path = url;
            imageView = imageView2;
        }


        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return processThumbnail(params);
        }

        /**
         * All tasks share the adapter's effect and renderer fields. A task's effectType can
         * therefore change before its apply() runs.
         */
        private Bitmap processThumbnail(Bitmap[] params) {
            try {
                Bitmap bitmap = params[0];
                if (bitmap != null) {
                    effect = new EffectProcessor(bitmap.getWidth(), bitmap.getHeight());
                    effect.setRenderer(renderer);
                }
                // The list position is used directly as the effect number, so the list order must
                // match the renderer's cases.
                renderer.effectType = position;
            } catch (Exception e) {
            }
            // A picture that did not decode leaves no processor, and gets no thumbnail.
            return effect != null ? effect.apply(null, null) : null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showThumbnail(result);
        }

        private void showThumbnail(Bitmap result) {
            super.onPostExecute(result);
            try {
                // The tag check drops a result whose view now shows another row. The result is
                // cached either way.
                if (((String) imageView.getTag()).equals(path)) {
                    imageView.setImageBitmap(result);
                }
                bitmapCache.put(path, result);
            } catch (Exception e) {
            }
        }
    }

    public EffectThumbAdapter(Context _context, Bitmap placeholder) {
        context = _context;
        inflater = LayoutInflater.from(context);
        placeholderBitmap = placeholder;
        renderer = new EffectRenderer(_context);
    }

    /**
     * Redraws only when the position actually changes.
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
        ViewHolder holder2;
        View convertView2;
        if (convertView == null) {
            LinearLayout activityLayout = (LinearLayout) inflater.inflate(R.layout.gallery_image_layout, null);
            holder2 = new ViewHolder();
            holder2.preview = (RoundedImageView) activityLayout.findViewById(R.id.gallery_image_preview_item);
            holder2.label = (TextView) activityLayout.findViewById(R.id.gallery_text);
            activityLayout.setTag(holder2);
            convertView2 = activityLayout;
        } else {
            holder2 = (ViewHolder) convertView.getTag();
            convertView2 = convertView;
        }
        String url = (String) EffectNames.getList().get(position);
        // The tag is set for every row, before a task starts, so a task still pending for the
        // row this view showed before finds another name and leaves the view alone.
        holder2.preview.setTag(url);
        // Only finished tasks fill the cache. A row scrolled in again before its task returns
        // starts another task.
        Bitmap thumbnail = bitmapCache.get(url);
        if (thumbnail == null) {
            // Position 0 always shows the unprocessed placeholder and is never rendered or cached.
            if (position == 0) {
                holder2.preview.setImageBitmap(placeholderBitmap);
            } else {
                RoundedImageView preview = holder2.preview;
                Resources resources = context.getResources();
                preview.setBackground(resources.getDrawable(R.drawable.effect_thumb_background));
                try {
                    new ThumbnailTask(position, url, holder2.preview).execute(new Bitmap[]{placeholderBitmap});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder2.preview.setImageBitmap(thumbnail);
        }
        holder2.label.setText((CharSequence) EffectNames.getList().get(position));
        // On every getView the selected row is recolored and animated to scale 1.1 over 500 ms.
        // Other rows reset their colors and their scale.
        if (selectedPosition == position) {
            holder2.preview.setBorderColor(Color.parseColor("#f1c40f"));
            holder2.label.setTextColor(Color.parseColor("#f1c40f"));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder2.preview, "scaleX", new float[]{1.1f});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder2.preview, "scaleY", new float[]{1.1f});
            scaleX.setDuration(500);
            scaleY.setDuration(500);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleX).with(scaleY);
            scaleDown.start();
        } else {
            holder2.label.setTextColor(Color.parseColor("#FFFFFF"));
            holder2.preview.setBorderColor(0);
            holder2.preview.setScaleX(1f);
            holder2.preview.setScaleY(1f);
        }
        return convertView2;
    }

    static class ViewHolder {
        public RoundedImageView preview;
        public TextView label;
    }
}
