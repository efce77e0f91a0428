/*
 * Makes the header search button from a fixed automation id and search image, the accessible
 * description provided by the search navigation section, and a primary action that navigates to
 * that section's route.
 */
package ca.evtara.fiberemote.core.header.impl.navigation;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.header.impl.HeaderNavigationButton;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NavigateToSearchHeaderButton extends HeaderNavigationButton
{
    public NavigateToSearchHeaderButton(NavigationService navigationService)
    {
        // Each construction builds its own route action, tied to the navigation service passed in.
        super(SCRATCHObservables.just(AutomationId.HEADER_BUTTON_SEARCH), NavigationSection.SEARCH.accessibleDescription(),
              SCRATCHObservables.just(MetaButtonEx.Image.SEARCH),
              SCRATCHObservables.just(new NavigateToRouteMetaAction(NavigationSection.SEARCH.getRoute(), navigationService)));
    }
}
