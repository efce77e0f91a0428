/*
 * Header item whose id and name come from a navigation section's id and title; keeping the section
 * lets HeadersTransitionListener decide whether selecting it sets the fragment title.
 */
package ca.evtara.fiberemote.tv;

import androidx.leanback.widget.HeaderItem;

import ca.evtara.fiberemote.core.navigation.NavigationSection;

public class NavigationSectionHeaderItem extends HeaderItem {

    public final NavigationSection navigationSection;

    public NavigationSectionHeaderItem(final NavigationSection navigationSection) {
        super(navigationSection.getSectionId(), navigationSection.getTitle());
        this.navigationSection = navigationSection;
    }
}
