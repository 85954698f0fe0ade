package com.elvalio.itelmobiledialer.dialer;

/**
 * Starts loading the invite list (loader 0) once the fragment is set up.
 */
final class ShowListRunnable
    implements Runnable
{

    ShowListRunnable(InviteFriendsFragment invitefriendsfragment)
    {
        super();
        fragment = invitefriendsfragment;
    }

    @Override
    public final void run()
    {
        if (fragment.isAdded())
            fragment.getLoaderManager().initLoader(0, null, fragment);
    }

    final InviteFriendsFragment fragment;
}
