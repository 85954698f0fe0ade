/*
 * An unchanging description of one more-page cell, built by MorePageActivity and turned into a
 * cell by its adapter.
 */
package com.elvalio.itelmobiledialer.dialer;

/** One cell of the more page: icon, title and the screen it opens. */
final class MorePageItem {
    final int iconResId;
    final String titleText;
    final Class target;

    MorePageItem(int iconResId, String titleText, Class target) {
        this.iconResId = iconResId;
        this.titleText = titleText;
        this.target = target;
    }
}
