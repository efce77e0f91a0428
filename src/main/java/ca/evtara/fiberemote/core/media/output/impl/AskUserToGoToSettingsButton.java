/*
 * Button that takes the user to a settings screen: it shows a localized title and, when run,
 * navigates to the route given at construction.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AskUserToGoToSettingsButton extends AskUserToAbstractButton
{
    private final NavigationService navigationService;
    private final String uri;

    public AskUserToGoToSettingsButton(NavigationService navigationService, String uri)
    {
        this.navigationService = navigationService;
        // The route is stored as given and only read in execute, so whatever was passed here, null
        // or empty included, reaches the navigation service unchanged.
        this.uri = uri;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.MEDIA_OUTPUT_TARGET_ASK_TO_GO_TO_SETTINGS);
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_OUTPUT_TARGET_ASK_TO_GO_TO_SETTINGS_BUTTON_TITLE.get());
    }

    @Override
    public void execute()
    {
        navigationService.navigateToRoute(uri, NavigationService.Transition.ANIMATED);
    }
}
