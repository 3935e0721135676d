/*
 * Binds a list of image directories to list rows. Each row shows the directory name, its media
 * count in parentheses and a Glide-loaded thumbnail, plus a memory-card icon when the directory
 * lies under the card path. Rows are recycled through a view holder kept in the view's tag, so
 * every visibility is set again on each bind. The list handed to the constructor is the one the
 * adapter reads and setItems refills.
 */
package com.android.album.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.album.activities.AlbumUtils;
import com.android.album.activities.MainActivity;
import com.android.gallery.AppSettings;
import com.android.gallery.GalleryHelper;
import com.android.gallery.model.ImageDirectory;
import com.bumptech.glide.Glide;
import com.quick.gallery.phonephoto.R;

import java.util.List;

public class DirectoryAdapter extends BaseAdapter {
    private static String TAG = DirectoryAdapter.class.getSimpleName();

    private final Context context;
    private final LayoutInflater inflater;
    private final List<ImageDirectory> items;

    public DirectoryAdapter(Context context, List<ImageDirectory> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * clear runs before addAll, so dirs must be a different list from this one; passing the
     * adapter's own list leaves it empty.
     */
    public void setItems(List<ImageDirectory> dirs) {
        this.items.clear();
        this.items.addAll(dirs);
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
        try {
            DirectoryViewHolder viewHolder;
            if (convertView != null) {
                // A recycled row already carries its holder in the tag set below.
                viewHolder = (DirectoryViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.directory_item, parent, false);
                viewHolder = new DirectoryViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.dir_name);
                viewHolder.count = (TextView) convertView.findViewById(R.id.photo_cnt);
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.dir_thumbnail);
                viewHolder.mainThumb = (ImageView) convertView.findViewById(R.id.main_thumb);
                viewHolder.memoryIcon = (ImageView) convertView.findViewById(R.id.memory_icon);
                viewHolder.shadowHolder = (RelativeLayout) convertView.findViewById(R.id.dir_shadow_holder);
                convertView.setTag(viewHolder);
            }

            // Both branches set visibility because a recycled row keeps whatever the previous bind
            // left.
            if (MainActivity.thumbIconMode == 0) {
                viewHolder.mainThumb.setVisibility(View.GONE);
            } else {
                viewHolder.mainThumb.setVisibility(View.VISIBLE);
            }

            viewHolder.shadowHolder.setBackgroundColor(AppSettings.backgroundColor);

            ImageDirectory dir = items.get(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An exception here leaves the memory icon as the recycled row had it.
                try {
                    // The card path is looked up again for every row and stored in the shared
                    // GalleryHelper field. A directory counts as on the card when its path
                    // contains that string.
                    GalleryHelper.memoryCardPath = AlbumUtils.getMemoryCardPath(context);
                    if (GalleryHelper.memoryCardPath != null && dir.getPath().contains(GalleryHelper.memoryCardPath)) {
                        viewHolder.memoryIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.memoryIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            } else {
                viewHolder.memoryIcon.setVisibility(View.GONE);
            }
            viewHolder.name.setText(dir.getName());
            // A count of 12 shows as "(12)".
            viewHolder.count.setText("(" + String.valueOf(dir.getMediaCount()) + ")");

            String url = dir.getThumbnail();
            // The suffix test is case-sensitive, so a thumbnail ending in ".GIF" takes the static
            // branch; GIFs skip the disk cache.
            if (url.endsWith(".gif")) {
                Glide.with(context).load(url).asGif().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).placeholder(R.color.tmb_background).centerCrop().crossFade().into(viewHolder.thumbnail);
            } else {
                Glide.with(context).load(url).placeholder(R.color.tmb_background).centerCrop().crossFade().into(viewHolder.thumbnail);
            }
            return convertView;
        } catch (Exception e) {
            // Any exception while binding returns convertView as it stands, which is null if
            // inflating the row failed.
            return convertView;
        }
    }

    static class DirectoryViewHolder {
        TextView name;
        TextView count;
        ImageView thumbnail;
        ImageView mainThumb;
        ImageView memoryIcon;
        RelativeLayout shadowHolder;
    }
}
