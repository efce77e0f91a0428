/*
 * Shows a TV settings page for player controls with two navigation rows: one opens the
 * configure-buttons page and one opens the hide-overlay-delay page. Both rows share a navigation
 * tracker. Each click asks the controller factory for a new sub-controller and navigates to it as
 * an animated subsection. The hide-overlay row's subtitle comes from three accessibility and
 * playback preferences, combined as an observable.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingNavigationCallback;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingConfigureButtons;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingHideOverlayAfter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TvPlayerControlsSettingsController extends TvSettingsControllerImpl
{
    private final ApplicationPreferences applicationPreferences;
    /**
     * One tracker for the life of the controller, shared by both rows' callbacks across attaches.
     */
    private final TvSettingNavigationCallback.Tracker navigationTracker;
    private final ControllerFactory controllerFactory;

    public TvPlayerControlsSettingsController(final NavigationService navigationService, final ControllerFactory controllerFactory,
                                              final ApplicationPreferences applicationPreferences)
    {
        super(TvSettingsSection.PLAYER_CONTROLS, CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_DIALOG_TITLE.get(), TvSettingsController.Artwork.PLAYER_CONTROLS, navigationService);
        this.applicationPreferences = applicationPreferences;
        this.navigationTracker = new TvSettingNavigationCallback.Tracker();
        this.controllerFactory = controllerFactory;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Rebuilds the single group on every attach, with fresh rows and a fresh subtitle
        // observable.
        createSettingsGroups();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_ACCOUNT;
    }

    private void createSettingsGroups()
    {
        List<TvSettingsGroup> settingsGroups = new ArrayList<TvSettingsGroup>(1);

        List<TvSetting> tvSettings = new ArrayList<TvSetting>(3);
        // A new configure-buttons controller is created from the factory at each navigation, not
        // reused between clicks.
        TvSetting setting = new TvSettingConfigureButtons(new TvSettingNavigationCallback(navigationTracker,
                navigatedSetting -> navigationService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER,
                        controllerFactory.newTvConfigureButtonsSettingsController(), NavigationService.Transition.ANIMATED)));
        tvSettings.add(setting);

        // The subtitle is handed to the row as an observable rather than a fixed string.
        SCRATCHObservable<String> subtitle = getSubtitle();
        TvSetting hideOverlaySettings = new TvSettingHideOverlayAfter(subtitle, new TvSettingNavigationCallback(navigationTracker,
                navigatedSetting -> navigationService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER,
                        controllerFactory.newTvHideOverlayAfterDelaySettingsController(), NavigationService.Transition.ANIMATED)));
        tvSettings.add(hideOverlaySettings);

        TvSettingsGroupImpl tvSettingsGroup = new TvSettingsGroupImpl().setSettings(tvSettings);
        settingsGroups.add(tvSettingsGroup);
        setSettingsGroups(settingsGroups);
    }

    /**
     * Combines the delay type with the custom delay and the TV app default delay, both in
     * milliseconds, and maps them to display text. For example, APP_DEFAULT with an app default of
     * 5000 ms formats the title from 5000. CUSTOM with a custom delay of 8000 ms formats from
     * 8000. NEVER_HIDE uses the type's plain title and ignores both delays.
     */
    private SCRATCHObservable<String> getSubtitle()
    {
        return new SCRATCHObservableCombineTriple<>(
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE),
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS),
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_TV)
        ).map(value -> {

                AccessibilityHidePlayerOverlayDelayType delayType = value.first();
                // Both delays are unboxed to int before the switch, even when the chosen type
                // ignores them.
                int customDelayInMs = value.second();
                int appDefalutInMs = value.third();

                switch (delayType)
                {
                    case NEVER_HIDE:
                        return delayType.displayTitle();
                    case APP_DEFAULT:
                        return delayType.formattedDisplayTitleWithDelayInSeconds(appDefalutInMs);
                    case CUSTOM:
                        return delayType.formattedDisplayTitleWithDelayInSeconds(customDelayInMs);
                    default:
                        return "";
                }
        });
    }
}
