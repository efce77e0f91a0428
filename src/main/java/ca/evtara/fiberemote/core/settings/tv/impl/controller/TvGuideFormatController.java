/*
 * Shows the guide format choices as one radio-style settings group. The option-list observable is
 * taken from the guide format controller when this controller is built. On attach, only the first
 * emitted list is used, and each option becomes a TvSettingFromMetaOption built from its title,
 * subtitle, accessible description and selected value, with an empty string in the second text
 * slot. The group is added into the same list object that doAttach passes to setSettingsGroups.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.GuideFormatController;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromMetaOption;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TvGuideFormatController extends TvSettingsControllerImpl
{
    /**
     * Taken from the guide format option group once, at construction, and reused on every attach.
     */
    private final SCRATCHObservable<List<MetaOption>> guideFormatOptionsObservable;

    public TvGuideFormatController(final NavigationService navigationService, GuideFormatController guideFormatController)
    {
        super(TvSettingsSection.GUIDE_FORMAT, CoreLocalizedStrings.SETTINGS_GUIDE_FORMAT_DIALOG_TITLE.get(), TvSettingsController.Artwork.GUIDE_FORMAT, navigationService);
        guideFormatOptionsObservable = guideFormatController.guideFormatOptionGroup().items();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_GUIDE_FORMAT;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Capacity 1: at most one group is added, inside the subscription.
        List<TvSettingsGroup> groups = new ArrayList<>(1);
        setSettingsGroupForGuideFormats(groups, subscriptionManager);
        this.setSettingsGroups(groups);
    }

    private void setSettingsGroupForGuideFormats(final List<TvSettingsGroup> groups, SCRATCHSubscriptionManager subscriptionManager)
    {
        // first() limits this to the first emitted list, so later emissions do not rebuild the
        // group.
        guideFormatOptionsObservable.first().subscribe(subscriptionManager, guideFormatOptions ->
        {
            List<TvSetting> tvSettings = new ArrayList<>(guideFormatOptions.size());
            for (MetaOption guideFormatOption : guideFormatOptions)
            {
                // RADIO style is fixed here instead of being read from the option group.
                TvSetting tvSetting = new TvSettingFromMetaOption(
                          MetaOptionGroup.Style.RADIO,
                          guideFormatOption.title(),
                          SCRATCHObservables.justEmptyString(),
                          guideFormatOption.subtitle(),
                          guideFormatOption.accessibleDescription(),
                          guideFormatOption.selected(), guideFormatOption);
                tvSettings.add(tvSetting);
            }

            // Adds into the list received from doAttach, the same object given to
            // setSettingsGroups.
            groups.add(new TvSettingsGroupImpl().setSettings(tvSettings));
        });
    }

}
