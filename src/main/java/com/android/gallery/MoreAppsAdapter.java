/*
 * Shows the list of other apps as a RecyclerView grid. Each cell loads an app's logo with Glide
 * from the catalog server, with a placeholder while it loads, and a tap opens the app's link in
 * whatever can view it. The adapter keeps the list it was given and reads it on every bind, so
 * changes to that list appear only after a rebind. onCreateViewHolder and onBindViewHolder just
 * forward to the typed helpers.
 */
package com.android.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quick.gallery.phonephoto.R;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter {
    ArrayList<MoreAppItem> items = null;
    Context context;

    public MoreAppsAdapter(ArrayList<MoreAppItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public MoreAppsAdapter.MoreAppViewHolder createMoreAppViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moreapp_grid_item, parent, false);
        return new MoreAppViewHolder(view);
    }

    public void bindViewHolder(MoreAppViewHolder holder, final int position) {

        // The item's logo value is appended to a fixed base address, so it has to be a path
        // relative to that base.
        Glide.with(context).load("http://catalog.example/apps/" + items.get(position).getLogo()).placeholder(R.drawable.moreapp_placeholder).crossFade().into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position used here is the one captured when the cell was bound, not
                    // looked up again at tap time.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getLinkPath()));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector and adding CATEGORY_BROWSABLE leaves
                    // only the link to pick the target activity. NEW_TASK is needed because the
                    // stored context need not be an activity.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // If nothing can open the link, or the link is bad, the exception is dropped
                    // and the tap does nothing.
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MoreAppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMoreAppViewHolder(parent, viewType);
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;


        public MoreAppViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.more_app_thumbnail);
        }
    }
}
