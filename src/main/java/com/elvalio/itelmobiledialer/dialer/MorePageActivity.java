package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.topup.MobileTopUpActivity;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;

import java.util.ArrayList;

/**
 * The more tab: a grid of square cells, each opening one of the app's other screens.
 */
public class MorePageActivity extends Activity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.morepage);
        GridView grid = (GridView)findViewById(R.id.more_grid);
        // Cells are square, a third of the screen's width each.
        itemSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        grid.setNumColumns(COLUMNS);
        grid.setColumnWidth(itemSize);
        ArrayList items = new ArrayList();
        items.add(new MorePageItem(R.drawable.ic_more_topup, getString(R.string.more_topup), MobileTopUpActivity.class));
        items.add(new MorePageItem(R.drawable.ic_more_topup_log, getString(R.string.more_topup_log), TopUpLogReportActivity.class));
        items.add(new MorePageItem(R.drawable.ic_more_invite, getString(R.string.more_invite), InviteFriendsActivity.class));
        items.add(new MorePageItem(R.drawable.ic_more_rate, getString(R.string.more_rate), RateActivity.class));
        items.add(new MorePageItem(R.drawable.ic_more_about, getString(R.string.more_about), AboutActivity.class));
        grid.setAdapter(new MorePageAdapter(this, items));
    }

    private static final int COLUMNS = 3;
    int itemSize;
}
