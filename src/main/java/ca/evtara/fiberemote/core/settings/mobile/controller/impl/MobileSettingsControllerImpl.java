/*
 * Turns the repository's stateful stream of settings groups into the observables a settings page
 * reads. All streams are derived once in the constructor and returned unchanged by the getters.
 * The activity indicator follows whether the repository state is pending, and the groups stream
 * carries only data from successful states. The placeholder and the analytics page name are fixed
 * values.
 */
package ca.evtara.fiberemote.core.settings.mobile.controller.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;
import ca.evtara.fiberemote.core.settings.mobile.group.MobileSettingsGroup;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.List;

public class MobileSettingsControllerImpl extends SCRATCHAttachableOnce implements MobileSettingsController {

    private final SCRATCHObservable<Boolean> shouldShowActivityIndicator;
    private final SCRATCHObservable<PagePlaceholder> pagePlaceholder;
    private final SCRATCHObservable<List<MobileSettingsGroup>> mobileSettingsGroups;

    public MobileSettingsControllerImpl(MobileSettingsRepository mobileSettingsRepository) {

        // Each value wraps the group list with a load state; both derived streams below are built
        // from this one source.
        SCRATCHObservable<SCRATCHStateData<List<MobileSettingsGroup>>> settingsGroups = mobileSettingsRepository.settingsGroups();
        // Emits true while the wrapped state is pending and false otherwise, so the page can show
        // a spinner during loading.
        shouldShowActivityIndicator = settingsGroups.map(SCRATCHMappers.<List<MobileSettingsGroup>>isPending());
        // A constant stream, so this page never shows a placeholder in place of its content.
        pagePlaceholder = SCRATCHObservables.just(NoPagePlaceHolder.sharedInstance());
        // Non-success states are filtered out before the data is unwrapped, so a pending or failed
        // state never reaches subscribers as a null or empty list.
        mobileSettingsGroups = settingsGroups
                .filter(SCRATCHFilters.<List<MobileSettingsGroup>>isSuccess())
                .map(SCRATCHMappers.<List<MobileSettingsGroup>>getData());
    }

    @Override
    public String getTitle() {
        return CoreLocalizedStrings.MENU_SETTINGS_LABEL.get();
    }

    @Override
    public SCRATCHObservable<List<MobileSettingsGroup>> settingsGroups() {
        return mobileSettingsGroups;
    }

    @Override
    public SCRATCHObservable<Boolean> shouldShowActivityIndicator() {
        return shouldShowActivityIndicator;
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> pagePlaceholder() {
        return pagePlaceholder;
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName() {
        // Uses the shared None page name, so this controller reports no specific analytics page.
        return FonseAnalyticsEventPageName.None.sharedInstance();
    }
}
