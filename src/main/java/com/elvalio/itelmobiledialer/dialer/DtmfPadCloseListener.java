/*
 * Drawer listener that, when the DTMF pad drawer opens, switches the call frame's dialpad handle
 * image to the close icon.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.customview.OnDrawerOpenListener;
import com.elvalio.itelmobiledialer.delhi.express.R;

final class DtmfPadCloseListener
    implements OnDrawerOpenListener
{

    DtmfPadCloseListener(CallFrameGUIActivity callframeguiactivity)
    {
        super();
        activity = callframeguiactivity;
    }

    @Override
    public final void onDrawerOpened()
    {
        activity.dialpadHandle.setImageResource(R.drawable.ic_callframe_dtmfpad_close);
    }

    final CallFrameGUIActivity activity;
}
