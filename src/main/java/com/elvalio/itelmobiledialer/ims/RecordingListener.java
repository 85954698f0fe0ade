/*
 * Callback that receives the path of a finished audio recording.
 */
package com.elvalio.itelmobiledialer.ims;

interface RecordingListener {
    void onAudioRecorded(String path);
}
