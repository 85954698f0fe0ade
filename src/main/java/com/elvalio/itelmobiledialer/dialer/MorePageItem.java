package com.elvalio.itelmobiledialer.dialer;

/**
 * One cell of the more page: its icon, its title and the screen it opens.
 */
final class MorePageItem
{

    MorePageItem(int i, String s, Class class1)
    {
        super();
        iconResId = i;
        titleText = s;
        target = class1;
    }

    final int iconResId;
    final String titleText;
    final Class target;
}
