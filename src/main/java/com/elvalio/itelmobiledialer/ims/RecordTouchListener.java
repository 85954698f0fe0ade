/*
 * Turns a press on the record button into one recording. A down event starts it on the fragment,
 * and lifting or a cancelled gesture stops it; whether the fragment's recorder is null decides
 * which step applies.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.MotionEvent;
import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Hold to record: pressing starts a recording, lifting the finger stops it.
 */
final class RecordTouchListener implements View.OnTouchListener {
    final AudioRecorderFragment fragment;

    RecordTouchListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // The null check means a down event while a recorder exists starts nothing new.
        if (action == MotionEvent.ACTION_DOWN && fragment.recorder == null) {
            try {
                AudioRecorderFragment.startRecording(fragment);
            } catch (RuntimeException e) {
                // no microphone: drop the recorder and its empty file
                AudioRecorderFragment.discardRecording(fragment);
                fragment.recordButton.setImageResource(R.drawable.ic_audiorecord_start);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && fragment.recorder != null) {
            AudioRecorderFragment.stopRecording(fragment);
        }
        // Every event is consumed because Android sends the later up and cancel events only to a
        // listener that took the down; returning false would lose the stop.
        return true;
    }
}
