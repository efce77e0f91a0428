/*
 * Pager adapter that turns a list of dynamic pages into fragments, building a panels fragment or a
 * promotional fragment according to each page's runtime type, and taking tab titles from the
 * pages. The list is kept by reference, so count and contents follow whatever the list holds.
 * Every position lookup goes through getPage, which is also public for callers.
 */
package ca.evtara.fiberemote.dynamic.page;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import java.util.List;

public class PagePagerAdapter extends FragmentStatePagerAdapter
{
    private final List<Page> pages;

    public PagePagerAdapter(FragmentManager fragmentManager, List<Page> pages)
    {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position)
    {
        Page page = getPage(position);
        if (page instanceof PanelsPage)
        {
            return PanelsPageFragment.newInstance((PanelsPage) page, false, null);
        }
        else if (page instanceof PromotionalPage)
        {
            return PromotionalPageFragment.newInstance((PromotionalPage) page);
        }

        // Any other page type fails here, and so does the null page returned for an empty list;
        // the message names the simple class or "null".
        throw new RuntimeException((page == null ? "null" : page.getClass().getSimpleName()) + " not supported");
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        final Page page = getPage(position);
        // An empty list gives an empty title instead of an exception.
        return page == null ? "" : page.getTitle();
    }

    @Nullable
    public Page getPage(int position)
    {
        // Only the empty case returns null; a position outside a non-empty list still throws from
        // List.get.
        return pages.isEmpty() ? null : pages.get(position);
    }
}
