/*
 * Makes the header settings button from constant observables: the settings automation id and
 * image, the settings section's accessible description, and a primary action that navigates to the
 * settings route.
 */
package ca.evtara.fiberemote.core.header.impl.navigation;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.header.impl.HeaderNavigationButton;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NavigateToSettingsHeaderButton extends HeaderNavigationButton
{
    public NavigateToSettingsHeaderButton(NavigationService navigationService)
    {
        // A new route action is created for each button and bound to the given navigation service;
        // the description goes in unwrapped because the section already supplies it as an
        // observable.
        super(SCRATCHObservables.just(AutomationId.HEADER_BUTTON_SETTINGS),
              NavigationSection.SETTINGS.accessibleDescription(),
              SCRATCHObservables.just(MetaButtonEx.Image.SETTINGS),
              SCRATCHObservables.just(new NavigateToRouteMetaAction(NavigationSection.SETTINGS.getRoute(), navigationService)));
    }
}
