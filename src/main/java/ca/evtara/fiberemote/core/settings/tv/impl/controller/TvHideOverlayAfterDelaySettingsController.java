/*
 * Builds this page's one settings group from the options of the TV hide-overlay delay dialog.
 * doAttach subscribes to that dialog's option group items, and showDelayOptions turns each emitted
 * list into radio rows that replace the previous ones. The dialog is created once in the
 * constructor and held for the controller's lifetime. Each row wraps one of the dialog's
 * MetaOption objects, so picking a delay works through that option rather than through code in
 * this class.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.HidePlayerOverlayDelaySelectionDialog;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromMetaOption;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hide player overlay page: one radio row per delay the TV offers, built from the options of the
 * TV delay selection dialog. Picking a row stores that delay. The rows are rebuilt whenever the
 * offered delays change.
 */
public class TvHideOverlayAfterDelaySettingsController extends TvSettingsControllerImpl
{
    /**
     * Kept here because its options hold it only weakly: without it they would turn into an empty
     * list.
     */
    private final HidePlayerOverlayDelaySelectionDialog delaySelectionDialog;

    public TvHideOverlayAfterDelaySettingsController(final NavigationService navigationService, final MetaDialogFactory metaDialogFactory)
    {
        super(TvSettingsSection.HIDE_DELAY_AFTER, CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_HIDE_OVERLAY_AFTER_TITLE.get(), TvSettingsController.Artwork.PLAYER_CONTROLS, navigationService);
        // The factory result is cast to the concrete dialog type; a factory returning any other
        // type would throw ClassCastException here.
        this.delaySelectionDialog = (HidePlayerOverlayDelaySelectionDialog) metaDialogFactory.newTvHidePlayerOverlayDelaySelectionDialog();
        setHintMessage(CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_DIALOG_SUBTITLE.get());
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        // The page is reported to analytics under the accessibility settings page name.
        return FonseAnalyticsEventStaticPageName.TV_SETTINGS_ACCESSIBILITY;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // The subscription belongs to the attach manager, so option updates stop reaching the page
        // once it detaches.
        delaySelectionDialog.getMetaOptionGroup().items().subscribe(subscriptionManager, this, (options, self) -> self.showDelayOptions(options));
    }

    private void showDelayOptions(List<MetaOption> delayOptions)
    {
        // Sized to the option count. An empty option list still produces one group, with no rows.
        List<TvSetting> tvSettings = new ArrayList<TvSetting>(delayOptions.size());
        for (MetaOption delayOption : delayOptions)
        {
            // Each row shows its option as a radio item, so the selected state and the action on
            // selection come from the wrapped option.
            tvSettings.add(new TvSettingFromMetaOption(MetaOptionGroup.Style.RADIO, delayOption));
        }
        // Always exactly one group; each new list replaces all earlier rows.
        List<TvSettingsGroup> groups = new ArrayList<TvSettingsGroup>(1);
        groups.add(new TvSettingsGroupImpl().setSettings(tvSettings));
        setSettingsGroups(groups);
    }
}
