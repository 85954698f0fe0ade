package com.elvalio.itelmobiledialer.ims;

/**
 * The chat's name for AudioRecorderFragment (layout fragment_sound_recorder).
 */
public final class SoundRecorderFragment extends AudioRecorderFragment {
}
