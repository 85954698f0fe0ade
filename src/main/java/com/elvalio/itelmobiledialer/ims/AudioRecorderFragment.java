/*
 * Records microphone audio into a timestamped .m4a file under a Recordings folder on external
 * storage, and passes the file path to the host activity when the recording is long enough to
 * keep. The recording is driven by two static helpers that take the fragment: startRecording, then
 * stopRecording. They share the fragment's recorder, outputFile and recordStartTime fields, so a
 * stop only makes sense after a start. The host activity is held as a RecordingListener from
 * attach to detach. Pausing the fragment while a recorder is live cancels the recording.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecorderFragment extends Fragment {
    MediaRecorder recorder = null;
    File outputFile = null;
    ImageView recordButton;
    // holds the start time while recording, then the recorded duration
    long recordStartTime = 0;
    RecordingListener listener;

    public AudioRecorderFragment() {
    }

    /**
     * Sets the audio source, then the output format, then the file and encoder, then calls prepare
     * and start, in the order MediaRecorder requires. The record button switches to its stop image
     * first.
     */
    static void startRecording(AudioRecorderFragment fragment) {
        Log.d("Mkhan", "start recording");
        fragment.recordButton.setImageResource(R.drawable.ic_audiorecord_stop);
        fragment.recorder = new MediaRecorder();
        fragment.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        fragment.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // The name has one-second resolution, so two recordings started within the same second get
        // the same path.
        String fileName = "RECORDING_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a";
        File directory = new File(Environment.getExternalStorageDirectory() + "/Recordings");
        if (!directory.exists()) {
            // mkdir creates only the Recordings folder itself, not any missing parent folder.
            directory.mkdir();
        }
        fragment.outputFile = new File(directory, fileName);

        fragment.recorder.setOutputFile(fragment.outputFile.getAbsolutePath());
        // API level 10 and above records AAC; level 9 and below falls back to AMR narrowband.
        if (Build.VERSION.SDK_INT > 9) {
            fragment.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            fragment.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }

        // A failed prepare is only logged, and execution still goes on to start().
        try {
            fragment.recorder.prepare();
        } catch (IOException e) {
            Log.e("Mkhan", "prepare() failed");
        }

        fragment.recorder.start();
        // The start time is taken after start(), so the duration measured in stopRecording leaves
        // out the setup time.
        fragment.recordStartTime = System.currentTimeMillis();
    }

    /**
     * Turns recordStartTime into elapsed milliseconds before stopping. For example, a start at
     * 10000 and a stop at 10800 give 800, which is under 1000, so the file is deleted and the
     * listener is not told. Any exception thrown here is swallowed; when stop() throws, as it does
     * with nothing recorded yet, the recorder is released and its file deleted.
     */
    static void stopRecording(AudioRecorderFragment fragment) {
        Log.d("Mkhan", "stop recording");
        try {
            fragment.recordStartTime = System.currentTimeMillis() - fragment.recordStartTime;
            fragment.recordButton.setImageResource(R.drawable.ic_audiorecord_start);
            fragment.recorder.stop();
            fragment.recorder.release();
            fragment.recorder = null;
            fragment.outputFile.getAbsolutePath();

            // recordings shorter than a second are discarded
            if (fragment.recordStartTime < 1000) {
                if (fragment.outputFile != null && fragment.outputFile.exists()) {
                    fragment.outputFile.delete();
                }
            } else if (fragment.listener != null) {
                fragment.listener.onAudioRecorded(fragment.outputFile.getAbsolutePath());
            }
            // Reset so the field holds its idle value again before the next startRecording.
            fragment.recordStartTime = 0;
        } catch (Exception e) {
            // The recorder is still set only when stop() or something before it threw; a failure
            // after it was cleared, such as in the listener call, keeps the file.
            if (fragment.recorder != null)
                discardRecording(fragment);
        }
    }

    /** Drops the recorder and deletes its file. */
    static void discardRecording(AudioRecorderFragment fragment) {
        // Both null checks let this run after a normal stop, or when nothing was ever started.
        if (fragment.recorder != null) {
            fragment.recorder.release();
            fragment.recorder = null;
        }
        if (fragment.outputFile != null) {
            fragment.outputFile.delete();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sound_recorder, container, false);
        recordButton = (ImageView) rootView.findViewById(R.id.recordSound);
        // The touch listener gets this fragment so it can reach the static start and stop helpers
        // and the shared recorder fields.
        recordButton.setOnTouchListener(new RecordTouchListener(this));
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();

        Log.d("Mkhan", "Audio recorder dialog on Pause");

        // Stop recording
        if (recorder != null) {
            // A live recorder here means a recording was cut short by the pause; the listener is
            // never told about it.
            Toast.makeText(getActivity(), R.string.recording_cancelled, Toast.LENGTH_SHORT).show();

            try {
                recorder.stop();
            } catch (RuntimeException stopException) {
                // stop() throws when no audio was captured yet, and in that case the half-written
                // file is deleted. After a successful stop the file stays on disk.
                if (outputFile != null && outputFile.exists())
                    outputFile.delete();
                stopException.printStackTrace();
            }

            // Release runs whether stop succeeded or threw, so the recorder is always freed and
            // cleared on pause.
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement RecordingListener; if it does not, attaching fails
            // with a ClassCastException.
            listener = (RecordingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so a stop after detach keeps the file without calling back into a gone activity.
        listener = null;
    }

}
