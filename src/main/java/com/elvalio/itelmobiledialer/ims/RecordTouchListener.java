package com.elvalio.itelmobiledialer.ims;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Hold to record: pressing the record button starts a recording, lifting the finger (or losing the
 * touch) stops it and hands a recording of a second or more to the listener.
 */
final class RecordTouchListener implements View.OnTouchListener {
    final AudioRecorderFragment fragment;

    RecordTouchListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (fragment.recorder == null) {
                try {
                    AudioRecorderFragment.startRecording(fragment);
                } catch (RuntimeException e) {
                    // the microphone could not be started: drop the recorder and its empty file
                    Log.e("Mkhan", "start failed " + e);
                    if (fragment.recorder != null) {
                        fragment.recorder.release();
                        fragment.recorder = null;
                    }
                    if (fragment.outputFile != null && fragment.outputFile.exists()) {
                        fragment.outputFile.delete();
                    }
                    fragment.recordButton.setImageResource(R.drawable.ic_audiorecord_start);
                }
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (fragment.recorder != null) {
                AudioRecorderFragment.stopRecording(fragment);
            }
            return true;
        default:
            return true;
        }
    }
}
