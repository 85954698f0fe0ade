/*
 * Shows the multimedia share options as a grid filled by MultimediaShareAdapter, which gets this
 * fragment and the activity as its context. The host activity must implement
 * OnOptionClickedListener; it is kept in listener from attach onward.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvalio.itelmobiledialer.delhi.express.R;

public class MultimediaShareFragment extends Fragment {
    OnOptionClickedListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_multimedia_share, container, false);

        GridView multimedialGridView = (GridView) rootview.findViewById(R.id.multimedia_share_grid_view);
        // A new adapter is built each time the view is created, with the activity as the context
        // for inflating cells.
        multimedialGridView.setAdapter(new MultimediaShareAdapter(this, getActivity()));
        return rootview;

    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that does not implement OnOptionClickedListener fails with
            // a ClassCastException.
            listener = (OnOptionClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment().toString() + " must implement OnOptionClickedListener");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
