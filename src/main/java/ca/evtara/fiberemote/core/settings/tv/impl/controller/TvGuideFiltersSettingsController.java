/*
 * Turns the option groups of a guide content filter dialog into titled settings groups that follow
 * the dialog's changes. For each option group, its header text and item list are combined into an
 * observable pair of title and settings, with each option wrapped in a TvSettingFromMetaOption
 * using the dialog's one style. These per-group observables are then combined into the full list
 * of groups, which doAttach hands to the base controller on every emission. The dialog is created
 * once in the constructor, so every attach reads the same dialog.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.GuideContentFilterMetaDialog;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromMetaOption;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.List;

public class TvGuideFiltersSettingsController extends TvSettingsControllerImpl
{
    private final GuideContentFilterMetaDialog dialog;

    public TvGuideFiltersSettingsController(NavigationService navigationService, MetaDialogFactory metaDialogFactory)
    {
        super(TvSettingsSection.GUIDE_FILTERS, CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get(), TvSettingsController.Artwork.GUIDE_FILTERS, navigationService);
        // The factory's dialog is cast here, so any other dialog type fails with
        // ClassCastException when this controller is built.
        dialog = (GuideContentFilterMetaDialog) metaDialogFactory.newGuideContentFilterDialog();

    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Each emitted list replaces the current groups; the subscription lasts as long as
        // subscriptionManager.
        createSettingsGroups().subscribe(subscriptionManager, data -> setSettingsGroups(data));
    }

    private SCRATCHObservable<List<TvSettingsGroup>> createSettingsGroups()
    {
        // The group list and style are read once per attach; groups added to this list after the
        // loop has run are not picked up.
        final List<MetaOptionGroup> optionGroups = dialog.getOptions();
        final MetaOptionGroup.Style style = dialog.getStyle();
        final List<SCRATCHObservable<SCRATCHPair<String, List<TvSetting>>>> optionGroupsObservable = new ArrayList<>(optionGroups.size());

        for (MetaOptionGroup metaOptionGroup : optionGroups)
        {
            // Builds a fresh settings list whenever the header text or the item list emits, and
            // pairs it with the latest title.
            final SCRATCHObservable<SCRATCHPair<String, List<TvSetting>>> optionGroupObservable = new SCRATCHObservableCombinePair<>(metaOptionGroup.header().text(), metaOptionGroup.items())
                    .map(titleAndItemsPair ->
                    {
                        List<TvSetting> settings = new ArrayList<>();
                        for (MetaOption metaOption : titleAndItemsPair.second())
                        {
                            settings.add(new TvSettingFromMetaOption(style, metaOption));
                        }
                        return SCRATCHPair.with(titleAndItemsPair.first(), settings);
                    });
            optionGroupsObservable.add(optionGroupObservable);
        }

        // Combines every group's latest pair in the dialog's order, so a change in any one group
        // re-emits the whole list.
        return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(optionGroupsObservable)
                .map(titleAndSettingsPairs ->
                {
                    // One TvSettingsGroup per pair; a group with two options and a header becomes
                    // one titled group with two settings.
                    final List<TvSettingsGroup> settingsGroups = new ArrayList<>(titleAndSettingsPairs.size());
                    for (SCRATCHPair<String, List<TvSetting>> titleAndSettingsPair : titleAndSettingsPairs)
                    {
                        settingsGroups.add(new TvSettingsGroupImpl()
                                .setTitle(titleAndSettingsPair.first())
                                .setSettings(titleAndSettingsPair.second()));
                    }
                    return settingsGroups;
                });
    }
}
