/*
 * Supplies one coloured swatch cell per palette entry to a grid. getView inflates a cell only when
 * none is recycled, keeps its ImageView in a holder stored as the view tag, and on every bind
 * repaints the swatch with the colour at that position.
 */
package com.android.album.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quick.gallery.phonephoto.R;

public class ColorAdapter extends BaseAdapter {

    /**
     * Colour ints, one per grid cell; getCount and every bind index into this array, so it must be
     * set and non-null before the grid asks for cells.
     */
    int[] colors;
    Activity activity;
    LayoutInflater inflater;

    public ColorAdapter(Activity activity, int[] colorPalette) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        colors = colorPalette;
    }

    public int getCount() {
        return colors.length;
    }

    public Object getItem(int position) {
        // Returns the colour boxed as an Integer, not a view or resource id.
        return colors[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;

        if (convertView == null) {
            holder = new ColorViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_textcolor, null);
            holder.colorSwatch = (ImageView) convertView.findViewById(R.id.ivColor);
            convertView.setTag(holder);
        } else {
            // A recycled cell always carries the holder set when it was first inflated, so the
            // cast is valid.
            holder = (ColorViewHolder) convertView.getTag();
        }
        try {
            holder.colorSwatch.setBackgroundColor(colors[position]);

        } catch (Exception e) {

        }
        return convertView;
    }

    class ColorViewHolder {

        ImageView colorSwatch;
    }
}
