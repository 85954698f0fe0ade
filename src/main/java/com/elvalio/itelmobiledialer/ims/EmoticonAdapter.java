/*
 * Serves MessageFormatter's shared emoticon list to a grid. The count, the item and the id all
 * come from that list by position, so a reported tap position indexes the same list. Each cell is
 * a square ImageView showing the emoticon's resId.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.MessageFormatter;

/**
 * The emoticon pad's cells, in MessageFormatter's order.
 */
final class EmoticonAdapter extends BaseAdapter {
    private final Context context;

    EmoticonAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return MessageFormatter.emoticons.size();
    }

    @Override
    public final Object getItem(int position) {
        return MessageFormatter.emoticons.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        // A recycled cell already has its size and only gets the new image.
        if (view == null) {
            view = new ImageView(context);
            // 40 dp converted to pixels: at density 2.0 the side is 80 px, and the cast drops any
            // fraction.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        view.setImageResource(((Emoticon) getItem(position)).resId);
        return view;
    }
}
