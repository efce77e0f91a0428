/*
 * Builds the parental-advisories page of the TV settings. It passes its section, title and artwork
 * to the shared parental control base class, which loads the checkbox state and calls back here to
 * pick which groups to show. Only the account's default advisories become a group.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlCheckboxes;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class TvParentalAdvisoriesSettingsController extends TvParentalControlSettingsController
{

    /**
     * The hint is set in the constructor, so it is in place before the base controller is attached
     * and starts loading checkboxes.
     */
    public TvParentalAdvisoriesSettingsController(final NavigationService navigationService, final ParentalControlSettingsController parentalControlSettingsController)
    {
        super(TvSettingsSection.PARENTAL_ADVISORIES,
                CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_ADVISORIES_TITLE.get(),
                TvSettingsController.Artwork.PARENTAL_ADVISORIES,
                navigationService,
                parentalControlSettingsController);
        setHintMessage(CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_HEADER_BLOCKED_ADVISORIES_HINT.get());
    }

    @Override
    protected void addCheckBoxGroups(final SCRATCHSubscriptionManager subscriptionManager, final List<TvSettingsGroup> settingsGroups, final ParentalControlCheckboxes parentalControlCheckboxes)
    {
        // If this advisories group has no items, the base class adds nothing, and the page shows
        // its initializing placeholder instead of a list.
        addCheckBoxGroup(subscriptionManager, settingsGroups, parentalControlCheckboxes.tvAccountDefaultAdvisories());
    }
}
