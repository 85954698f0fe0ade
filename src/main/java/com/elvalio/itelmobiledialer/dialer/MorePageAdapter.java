/*
 * Adapter for a grid of menu tiles built from a list of MorePageItem entries, each giving an icon
 * resource, a title and a target. getView reuses views through a MorePageViewHolder tag, sizes
 * each tile square from the activity's itemSize, and attaches an IconClickListener to each icon.
 * The holder also keeps the item's target for that position.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.util.ArrayList;

final class MorePageAdapter extends BaseAdapter
{

    public MorePageAdapter(MorePageActivity morepageactivity, ArrayList arraylist)
    {
        super();
        activity = morepageactivity;
        items = arraylist;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return getMenuItem(i);
    }

    private MorePageItem getMenuItem(int i)
    {
        return (MorePageItem)items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // Item ids are simply positions, so they do not stay stable if the list changes.
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
    	MorePageViewHolder holder;
        if (view == null)
        {
            view = activity.getLayoutInflater().inflate(R.layout.morepage_item_layout, null);
            // Tiles are square, with itemSize on each side.
            view.setLayoutParams((new AbsListView.LayoutParams(activity.itemSize, activity.itemSize)));
            holder = new MorePageViewHolder();
            holder.titleView = (TextView)view.findViewById(R.id.menu_icon_text);
            holder.iconView = (ImageView)view.findViewById(R.id.menu_icon);
            // The icon takes half the tile, rounding up: itemSize 150 gives 150 - 75 = 75, and
            // itemSize 151 gives 151 - 75 = 76.
            int iconSize = activity.itemSize - activity.itemSize / 2;
            holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            view.setTag(holder);
        } else
        {
            // A recycled view keeps the tile and icon sizes it was created with, so a change to
            // itemSize affects only newly inflated views.
            holder = (MorePageViewHolder)view.getTag();
        }
        // These fields are set on every call because a recycled view may have shown a different
        // item before.
        holder.iconView.setImageResource(getMenuItem(i).iconResId);
        holder.titleView.setText(getMenuItem(i).titleText);
        holder.target = getMenuItem(i).target;
        holder.iconView.setOnClickListener(new IconClickListener(this));
        return view;
    }

    final MorePageActivity activity;
    private ArrayList items;
}
