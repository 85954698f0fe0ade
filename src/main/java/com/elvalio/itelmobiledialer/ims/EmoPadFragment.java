/*
 * Shows a grid of emoticons built by EmoticonAdapter and reports each tapped position to the host
 * activity, which must implement OnOptionClickedListener. The position indexes MessageFormatter's
 * emoticon list.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The emoticon pad: a tap inserts the emoticon's text through the host's insertEmoticon.
 */
public final class EmoPadFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public EmoPadFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_emo_pad, container, false);
        grid.setAdapter(new EmoticonAdapter(getActivity()));
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ((OnOptionClickedListener) getActivity()).insertEmoticon(position);
    }
}
