package com.elvalio.itelmobiledialer.ims;

/**
 * The chat's name for MultimediaShareFragment, the share grid (camera, video, gallery, file).
 */
public final class FileTransferFragment extends MultimediaShareFragment {
}
