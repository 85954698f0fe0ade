package com.elvalio.itelmobiledialer.phonebook;

/**
 * Shows the title of the section the side index jumped to.
 */
final class ScrollTextRunnable
    implements Runnable
{

    ScrollTextRunnable(ContactsFragment contactsfragment, String s)
    {
        super();
        fragment = contactsfragment;
        title = s;
    }

    @Override
    public final void run()
    {
        fragment.scrollText.setText(title);
    }

    final ContactsFragment fragment;
    final String title;
}
