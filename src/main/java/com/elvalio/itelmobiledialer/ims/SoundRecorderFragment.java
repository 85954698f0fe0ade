package com.elvalio.itelmobiledialer.ims;

// the chat's name for the recorder
public final class SoundRecorderFragment extends AudioRecorderFragment {
}
