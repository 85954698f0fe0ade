package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.view.View;

/**
 * A more-page icon was clicked: opens the screen of its cell (the holder in the cell's tag).
 */
final class IconClickListener
    implements View.OnClickListener
{

    IconClickListener(MorePageAdapter morepageadapter)
    {
        super();
        adapter = morepageadapter;
    }

    @Override
    public final void onClick(View view)
    {
        MorePageViewHolder holder = (MorePageViewHolder)((View)view.getParent()).getTag();
        adapter.activity.startActivity(new Intent(adapter.activity, holder.target));
    }

    final MorePageAdapter adapter;
}
