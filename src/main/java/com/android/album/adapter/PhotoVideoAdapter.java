/*
 * Binds media items to grid cells. Each cell shows a Glide-loaded thumbnail, a play outline on
 * videos and an extra thumb icon controlled by MainActivity.thumbIconMode. Cells are recycled
 * through a view holder kept in the view's tag, and setItems refills in place the same list that
 * was given to the constructor.
 */
package com.android.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.album.activities.MainActivity;
import com.android.gallery.model.MediaItem;
import com.bumptech.glide.Glide;
import com.quick.gallery.phonephoto.R;

import java.util.List;

public class PhotoVideoAdapter extends BaseAdapter {
    private static String TAG = PhotoVideoAdapter.class.getSimpleName();

    private final Context context;
    private final LayoutInflater inflater;
    private final List<MediaItem> items;

    public PhotoVideoAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * items is cleared before addAll, so the argument must be a different list; passing the
     * adapter's own list empties it.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoVideoViewHolder viewHolder;
        // The item is read before inflation, so an out-of-range position throws before any view
        // work.
        final MediaItem medium = items.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_video_item, parent, false);
            viewHolder = new PhotoVideoViewHolder();
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.medium_thumbnail);
            viewHolder.playOutline = (ImageView) convertView.findViewById(R.id.play_outline);
            viewHolder.mediaThumb = (ImageView) convertView.findViewById(R.id.media_thumb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoVideoViewHolder) convertView.getTag();
        }
        // Both visibilities are set on each bind because a recycled cell keeps the state of the
        // item it showed before.
        if (medium.isVideo()) {
            viewHolder.playOutline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playOutline.setVisibility(View.GONE);
        }

        if (MainActivity.thumbIconMode == 0) {
            viewHolder.mediaThumb.setVisibility(View.GONE);
        } else {
            viewHolder.mediaThumb.setVisibility(View.VISIBLE);
        }

        String url = medium.getPath();
        // GIFs load animated, without disk caching, placeholder or center crop; every other item,
        // videos included, loads center-cropped with a placeholder.
        if (medium.isGif()) {
            Glide.with(context).load(url).asGif().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(viewHolder.thumbnail);
        } else {
            Glide.with(context).load(url).placeholder(R.color.tmb_background).centerCrop().crossFade().into(viewHolder.thumbnail);
        }
        return convertView;
    }

    static class PhotoVideoViewHolder {
        ImageView thumbnail;
        ImageView playOutline;
        ImageView mediaThumb;
    }
}
