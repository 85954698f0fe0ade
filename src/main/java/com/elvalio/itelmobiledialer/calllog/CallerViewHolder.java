package com.elvalio.itelmobiledialer.calllog;

/** The row holder's name in CallerNameTask and CallerPhotoTask. */
final class CallerViewHolder extends CallLogViewHolder {
}
