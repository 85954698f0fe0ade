/*
 * Supplies a grid of four share icons. Each cell is an ImageButton with its icon, a content
 * description taken from the share_words array at the same index, and an IconClickListener that
 * carries the cell's position.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class MultimediaShareAdapter extends BaseAdapter {
    final MultimediaShareFragment fragment;
    /**
     * Array order fixes the position each button passes to IconClickListener. Reordering the array
     * changes which position a given icon reports; the words in share_words follow the same order.
     */
    public Integer[] icons = {R.drawable.device_access_camera,
            R.drawable.device_access_video,
            R.drawable.ic_content_picture,
            R.drawable.collections_collection};

    private Context context;

    public MultimediaShareAdapter(MultimediaShareFragment multimediaShareFragment, Context c) {
        super();
        fragment = multimediaShareFragment;
        context = c;
    }

    @Override
    public final int getCount() {
        return icons.length;
    }

    @Override
    public final Object getItem(int position) {
        return icons[position];
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell the cells apart; the position passed to
        // IconClickListener does.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a new cell is inflated on every call.
        View v = LayoutInflater.from(context).inflate(R.layout.multimedia_sharing_grid_item, parent, false);
        ImageButton img = (ImageButton) v.findViewById(R.id.sharing_icon);
        img.setImageResource(icons[position]);
        // share_words must have at least as many entries as icons, or this index goes out of
        // bounds.
        img.setContentDescription(context.getResources().getStringArray(R.array.share_words)[position]);

        img.setOnClickListener(new IconClickListener(this, position));

        return v;
    }
}
