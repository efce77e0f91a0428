/*
 * Pager adapter over a fixed list of pages that differs from its parent only in never saving
 * adapter state.
 */
package ca.evtara.fiberemote.dynamic.page;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

import ca.evtara.fiberemote.core.ui.dynamic.page.Page;

import java.util.List;

public class StatelessPagePagerAdapter extends PagePagerAdapter
{
    public StatelessPagePagerAdapter(FragmentManager fragmentManager, List<Page> pages)
    {
        super(fragmentManager, pages);
    }

    /**
     * Returning null gives the pager no state to store for this adapter, so nothing from it is
     * restored later.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }
}
