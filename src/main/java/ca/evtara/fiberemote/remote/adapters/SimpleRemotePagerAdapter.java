/*
 * Supplies the remote's two pages. Position 0 is the keypad and any other position is the
 * navigation page, each with a matching tab icon and accessibility text. Every page it creates
 * receives the purpose and the shared command listener, so commands from either page reach the
 * same listener.
 */
package ca.evtara.fiberemote.remote.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.simpleremote.SimpleRemotePurpose;
import ca.evtara.fiberemote.remote.SimpleRemoteCommandListener;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteBaseFragment;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteKeypadFragment;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteNavigationFragment;
import ca.virginmobile.tv.android.R;

public class SimpleRemotePagerAdapter extends FragmentPagerAdapter
{
    private final SimpleRemoteCommandListener commandListener;
    private final SimpleRemotePurpose simpleRemotePurpose;

    public SimpleRemotePagerAdapter(FragmentManager fm, SimpleRemoteCommandListener commandListener, SimpleRemotePurpose simpleRemotePurpose)
    {
        super(fm);
        this.commandListener = commandListener;
        this.simpleRemotePurpose = simpleRemotePurpose;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Only position 0 is tested. Because getCount returns 2, position 1 is the only other
        // value, and it gets the navigation page.
        SimpleRemoteBaseFragment remoteFragment = (position == 0)
                ? SimpleRemoteKeypadFragment.newInstance(simpleRemotePurpose)
                : SimpleRemoteNavigationFragment.newInstance(simpleRemotePurpose);

        // Commands from the new page go to the listener passed to the constructor, which is the
        // hosting dialog fragment.
        remoteFragment.setSimpleRemoteCommandListener(commandListener);

        return remoteFragment;
    }

    public String getItemAccessibleDescription(int position)
    {
        if(position == 0)
        {
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SIMPLE_REMOTE_KEYPAD.get();
        }

        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SIMPLE_REMOTE_NAVIGATION.get();
    }

    @Override
    public int getCount()
    {
        // Must agree with getItem, getItemAccessibleDescription and getItemIcon, which each treat
        // any nonzero position as the navigation page.
        return 2;
    }

    public int getItemIcon(int position)
    {
        if (position == 0)
        {
            return R.drawable.remote_button_numeric_pad;
        }
        else
        {
            return R.drawable.remote_button_four_arrows;
        }
    }

}
