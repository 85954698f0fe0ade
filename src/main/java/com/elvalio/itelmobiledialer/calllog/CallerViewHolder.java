package com.elvalio.itelmobiledialer.calllog;

/**
 * The name CallerNameTask and CallerPhotoTask give the call-log row holder; the recent-calls
 * adapter (CallLogAdapter) makes its rows with it.
 */
final class CallerViewHolder extends CallLogViewHolder {

    CallerViewHolder() {
    }
}
