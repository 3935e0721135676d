/*
 * Lists font file names as grid cells, each drawn in its own face so the cell previews the font.
 * Cells are inflated once and reused through a holder kept in the view tag. getItem hands back the
 * raw file name, which callers join to the textfonts asset folder just as getView does.
 */
package com.android.album.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.gallery.activities.SquareTextView;
import com.quick.gallery.phonephoto.R;

public class FontAdapter extends BaseAdapter {

    /**
     * File names relative to the textfonts asset folder; array order matches grid positions.
     */
    String[] fontNames;
    Context context;
    LayoutInflater inflater;

    public FontAdapter(Context context, String[] fontNames) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return fontNames.length;

    }


    @Override
    public Object getItem(int i) {

        Log.e("dev", "lnth1 " + fontNames.length);
        Log.e("dev", "getItem " + fontNames.length);

        return fontNames[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;

        if (convertView == null) {
            holder = new FontViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_font, null);
            holder.fontPreview = (SquareTextView) convertView.findViewById(R.id.tvFont);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }
        try {
            // A new Typeface is loaded from assets on every bind; if loading fails the error is
            // only logged, and a recycled cell keeps whatever font it showed before.
            holder.fontPreview.setTypeface(Typeface.createFromAsset(context.getAssets(), "textfonts/" + fontNames[position]));
        } catch (Exception e) {
            Log.e("dev", "Error");
        }

        return convertView;
    }

    class FontViewHolder {

        SquareTextView fontPreview;
    }
}
