package com.elvalio.itelmobiledialer.ims;

// the chat's name for the share grid
public final class FileTransferFragment extends MultimediaShareFragment {
}
