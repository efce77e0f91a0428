/*
 * Builds a settings screen with one checkbox group for three player-control buttons: play/pause,
 * skip back and skip forward. Each checkbox is keyed by its own boolean preference key, and the
 * key's current value sets the initial checked state. On attach, the items are wrapped as
 * TvSettings and the single group is handed to the base controller. A subscription writes each
 * toggle back under that item's key and also sets a configured-by-user preference to true.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.impl.CheckboxGroupImpl;
import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromOptionGroupItem;

import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TvConfigureButtonsSettingsController extends TvSettingsControllerImpl
{

    /**
     * Source of each checkbox's initial state and target of every toggle.
     */
    private final ApplicationPreferences applicationPreferences;

    public TvConfigureButtonsSettingsController(NavigationService navigationService, ApplicationPreferences applicationPreferences)
    {
        super(TvSettingsSection.CONFIGURE_BUTTONS, CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_CONFIGURE_BUTTONS_TITLE.get(), TvSettingsController.Artwork.PLAYER_CONTROLS, navigationService);
        this.applicationPreferences = applicationPreferences;
        setHintMessage(CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_DIALOG_HINT.get());
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Filled with one group before setSettingsGroups runs, so the base controller sees the
        // complete list.
        List<TvSettingsGroup> modifiedOptions = new ArrayList<>();
        this.setSettingsGroupForPlayerControls(modifiedOptions, subscriptionManager);
        this.setSettingsGroups(modifiedOptions);
    }

    private void setSettingsGroupForPlayerControls(List<TvSettingsGroup> modifiedOptions, final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Item keys are the preference keys themselves, so an item's key directly names the
        // preference it toggles.
        CheckboxGroupImpl<BooleanApplicationPreferenceKey> checkboxGroup = new CheckboxGroupImpl<>(null);
        // The header field is switched off and no header title is set anywhere in this class.
        checkboxGroup.displayGroupHeaderField = false;

        // Insertion order gives indices 0 play/pause, 1 skip back and 2 skip forward, which the
        // loop and change handler use.
        addOptionItem(checkboxGroup, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_PLAY_PAUSE, CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_SHOW_PLAY_PAUSE_TITLE.get());
        addOptionItem(checkboxGroup, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_BACK, CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_BACK_TITLE.get());
        addOptionItem(checkboxGroup, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_FORWARD, CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_FORWARD_TITLE.get());

        // Sized to the three items just added; each setting refers to the checkbox group by index,
        // not by a copy of the item.
        List<TvSetting> tvSettings = new ArrayList<>(checkboxGroup.itemCount());
        for (int i = 0; i < checkboxGroup.itemCount(); i++)
        {
            TvSetting tvSetting = new TvSettingFromOptionGroupItem(checkboxGroup, "", i, false, "").setAccessibleDescription(SCRATCHObservables.just(checkboxGroup.getItemAccessibleDescription(i)));
            tvSettings.add(tvSetting);
        }

        modifiedOptions.add(new TvSettingsGroupImpl().setSettings(tvSettings));

        // Subscribed after all items exist and their initial states are set; it lasts as long as
        // subscriptionManager.
        setModifiedOptionsWhenItemChange(checkboxGroup, subscriptionManager);
    }

    /**
     * Reads the preference at build time to set the initial checked state, and passes the label
     * twice with an empty string as the last item argument.
     */
    private void addOptionItem(CheckboxGroupImpl<BooleanApplicationPreferenceKey> modifiedOptions, BooleanApplicationPreferenceKey showPlayPause, String playPause)
    {
        modifiedOptions.addItem(new OptionGroupImpl.ItemImpl<>(showPlayPause, playPause, playPause, ""), applicationPreferences.getBoolean(showPlayPause));
    }

    private void setModifiedOptionsWhenItemChange(final CheckboxGroupImpl<BooleanApplicationPreferenceKey> modifiedOptions, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Local copy so the lambda captures the preferences object rather than this.
        final ApplicationPreferences applicationPreferences = this.applicationPreferences;
        modifiedOptions.onItemSelectedStateChanged().subscribe(subscriptionManager, data ->
        {
            // Stores the item's current checked state under its own key; unchecking index 1 stores
            // false under the skip-back key.
            applicationPreferences.putBoolean(modifiedOptions.getItemKey(data.itemIndex), modifiedOptions.isSelected(data.itemIndex));
            // Every toggle also sets the player controls flag to true. Nothing in this class sets
            // it back to false.
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_WAS_CONFIGURED_BY_USER, true);
        });
    }
}
