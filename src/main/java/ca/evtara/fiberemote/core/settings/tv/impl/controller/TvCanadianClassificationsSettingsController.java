/*
 * Parental-control settings screen for Canadian classifications: it fixes the section, title,
 * artwork and hint, and supplies the checkbox groups that the parent controller builds.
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

public class TvCanadianClassificationsSettingsController extends TvParentalControlSettingsController
{

    public TvCanadianClassificationsSettingsController(NavigationService navigationService, ParentalControlSettingsController parentalControlSettingsController)
    {
        // Section, title and artwork are fixed here; only the navigation and parental-control
        // controllers vary between instances.
        super(TvSettingsSection.CANADIAN_CLASSIFICATIONS, CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_RATINGS_TITLE.get(), TvSettingsController.Artwork.CANADIAN_CLASSIFICATIONS, navigationService, parentalControlSettingsController);
        setHintMessage(CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_HEADER_BLOCKED_RATINGS_HINT.get());
    }

    /**
     * Adds two groups in this order, the account's default ratings and then its default blocked
     * content, and each call registers its subscriptions with subscriptionManager.
     */
    @Override
    protected void addCheckBoxGroups(SCRATCHSubscriptionManager subscriptionManager, List<TvSettingsGroup> groups, ParentalControlCheckboxes parentalControlCheckboxes)
    {
        addCheckBoxGroup(subscriptionManager, groups, parentalControlCheckboxes.tvAccountDefaultRatings());
        addCheckBoxGroup(subscriptionManager, groups, parentalControlCheckboxes.tvAccountDefaultBlockedContent());
    }
}
