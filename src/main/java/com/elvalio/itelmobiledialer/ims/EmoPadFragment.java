package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The emoticon pad: a grid of MessageFormatter.emoticons; a tap inserts the emoticon's text into
 * the message box through the host's insertEmoticon.
 */
public final class EmoPadFragment extends Fragment implements AdapterView.OnItemClickListener {
    OnOptionClickedListener listener;

    public EmoPadFragment() {
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnOptionClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnOptionClickedListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emo_pad, container, false);
        GridView grid = (GridView) rootView.findViewById(R.id.emo_pad_grid);
        grid.setAdapter(new EmoticonAdapter(getActivity()));
        grid.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            listener.insertEmoticon(position);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }
}
