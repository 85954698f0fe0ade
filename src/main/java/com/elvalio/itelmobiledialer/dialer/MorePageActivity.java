/*
 * Builds a three-column grid in code and fills it with five items, each pairing an icon and a
 * title with the activity it opens. MorePageAdapter receives the activity, so it can reach
 * itemSize.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.topup.MobileTopUpActivity;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;

import java.util.ArrayList;

/** The more tab: a grid of square cells, a third of the screen wide, each opening a screen. */
public class MorePageActivity extends Activity {
    int itemSize;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GridView grid = new GridView(this);
        setContentView(grid);
        // Integer division: on a screen 1080 pixels wide each cell is 360 pixels, and a remainder
        // of up to 2 pixels is dropped.
        itemSize = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setNumColumns(3);
        // The order here is the order of the cells, left to right and then down, so the five items
        // fill one row of three and one of two.
        ArrayList items = new ArrayList();
        items.add(new MorePageItem(R.drawable.ic_more_topup, getString(R.string.more_topup), MobileTopUpActivity.class));
        items.add(new MorePageItem(R.drawable.ic_more_topup_log, getString(R.string.more_topup_log), TopUpLogReportActivity.class));
        items.add(new MorePageItem(R.drawable.ic_more_invite, getString(R.string.more_invite), InviteFriendsActivity.class));
        items.add(new MorePageItem(R.drawable.ic_more_rate, getString(R.string.more_rate), RateActivity.class));
        items.add(new MorePageItem(R.drawable.ic_more_about, getString(R.string.more_about), AboutActivity.class));
        grid.setAdapter(new MorePageAdapter(this, items));
    }
}
