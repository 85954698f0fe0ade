package com.elvalio.itelmobiledialer.ims;

/**
 * Told by AudioRecorderFragment (SoundRecorderFragment) about a finished recording of at least a
 * second; the path names the recorded file.
 */
interface RecordingListener {
    void onAudioRecorded(String path);
}
