package ca.evtara.fiberemote.internal;

import androidx.fragment.app.FragmentManager;

import com.squareup.otto.Bus;

/**
 * What the meta view factories need from the screen hosting the views: where to show their
 * dialogs and where to post their results.
 */
public interface SupportV4MetaViewService
{
    FragmentManager getFragmentManager();

    Bus getBus();
}
