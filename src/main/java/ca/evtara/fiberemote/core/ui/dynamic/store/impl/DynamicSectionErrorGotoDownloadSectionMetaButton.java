/*
 * Button labelled to view downloads. When run, it reads the current navigation section once and
 * navigates, with animation, to the downloads route under the watchlist, choosing the subsection
 * from that section. The callback keeps one subscription manager and replaces it on every run, so
 * a lookup from an earlier press is cancelled before a new one starts.
 */
package ca.evtara.fiberemote.core.ui.dynamic.store.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class DynamicSectionErrorGotoDownloadSectionMetaButton extends MetaButtonImpl
{
    public DynamicSectionErrorGotoDownloadSectionMetaButton(final NavigationService navigationService)
    {
        setText(CoreLocalizedStrings.CMS_STORE_EMPTY_PAGE_BUTTON_LABEL_VIEW_DOWNLOADS.get());
        setButtonStyle(MetaButtonStyle.DEFAULT);
        setExecuteCallback(new GoToDownloadsSectionCallback(navigationService));
    }

    private static class GoToDownloadsSectionCallback implements Executable.Callback<MetaButton> {

        private final NavigationService navigationService;
        /**
         * Starts non-null, so the first run's safeCancel has a manager to act on.
         */
        private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        private GoToDownloadsSectionCallback(NavigationService navigationService)
        {
            this.navigationService = navigationService;
        }

        @Override
        public void onExecute(MetaButton caller)
        {
            // The new manager is created first, the old one cancelled, then the new one stored, so
            // at most one lookup from this callback stays active.
            SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
            SCRATCHCancelableUtil.safeCancel(subscriptionManager);
            this.subscriptionManager = newSubscriptionManager;

            // first() takes only the section that is current at the press, so later section
            // changes do not navigate again.
            navigationService.currentNavigationSection().first().subscribe(newSubscriptionManager, new NavigateToDownloadsSection(navigationService));
        }

        private static class NavigateToDownloadsSection implements SCRATCHConsumer<NavigationSection>
        {
            private final NavigationService navigationService;

            private NavigateToDownloadsSection(NavigationService navigationService)
            {
                this.navigationService = navigationService;
            }

            @Override
            public void accept(NavigationSection navigationSection)
            {
                Route route = RouteUtil.watchlistRoute(RouteUtil.downloadsRoute(RouteUtil.subsectionRoute(getDownloadsRouteSubsectionIndex(navigationSection))));
                navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
            }

            /**
             * Example: SHOWS or MOVIES give subsection 1; any other section, including null, gives
             * 0.
             */
            private static int getDownloadsRouteSubsectionIndex(NavigationSection navigationSection) {
                if (NavigationSection.SHOWS.equals(navigationSection) || NavigationSection.MOVIES.equals(navigationSection)) {
                    return 1;
                }

                return 0;
            }
        }
    }
}
