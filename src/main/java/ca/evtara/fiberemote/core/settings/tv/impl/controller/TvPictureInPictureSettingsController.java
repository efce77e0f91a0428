/*
 * Shows a TV settings page with checkboxes that start picture-in-picture on the back key or the
 * home key, each backed by a boolean application preference. On attach it may first copy a default
 * into the back-key preference, depending on the session's feature configuration. It then builds
 * one titled group whose rows include only the keys the current platform enables. Checkbox changes
 * are written straight to preferences and also mark the setting as configured by the user, which
 * stops the default from being applied on later attaches.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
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
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TvPictureInPictureSettingsController extends TvSettingsControllerImpl
{
    private final ApplicationPreferences applicationPreferences;
    /**
     * Only its first emitted value is used, to decide whether the back-key default should be
     * applied.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;

    public TvPictureInPictureSettingsController(final NavigationService navigationService, final ApplicationPreferences applicationPreferences, final SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        super(TvSettingsSection.PICTURE_IN_PICTURE, CoreLocalizedStrings.SETTINGS_PICTURE_IN_PICTURE_DIALOG_TITLE.get(), TvSettingsController.Artwork.PICTURE_IN_PICTURE, navigationService);
        setHintMessage(CoreLocalizedStrings.SETTINGS_PICTURE_IN_PICTURE_DIALOG_HINT.get());
        this.applicationPreferences = applicationPreferences;
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Runs before the checkboxes read their starting states from preferences. If the promise
        // resolves at once, the back-key box starts with the copied default.
        configureDefaultOnBackPressedValue();

        final ArrayList<TvSettingsGroup> settingsGroups = new ArrayList<TvSettingsGroup>(1);
        setSettingsGroupForPlayerControls(settingsGroups, subscriptionManager);
        setSettingsGroups(settingsGroups);
    }

    /**
     * Returns true when the given configuration enables either picture-in-picture key feature. It
     * checks the configuration passed in, whereas the rows themselves are filtered by the current
     * platform's feature flags.
     */
    public static boolean hasSettings(final FeaturesConfiguration sessionConfiguration)
    {
        return sessionConfiguration.anyFeaturesEnabled(Feature.PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS, Feature.PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS);
    }

    /**
     * Rows are indexed in the order items were added. With both features enabled, the back key is
     * item 0 and the home key is item 1; with only the home key enabled, it is item 0. Each row
     * takes its message from the item, plus an accessible description wrapped as a one-value
     * observable.
     */
    private void setSettingsGroupForPlayerControls(final List<TvSettingsGroup> settingsGroups, final SCRATCHSubscriptionManager subscriptionManager)
    {
        final CheckboxGroupImpl<BooleanApplicationPreferenceKey> checkboxGroup =
                new CheckboxGroupImpl<>(null);
        // The header is hidden on the checkbox group itself; the section title is set on the
        // settings group below instead.
        checkboxGroup.displayGroupHeaderField = false;

        if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS))
        {
            addOptionItem(checkboxGroup,
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY,
                    CoreLocalizedStrings.SETTINGS_PICTURE_IN_PICTURE_ACTIVATE_ON_BACK_PRESSED_TITLE.get(),
                    CoreLocalizedStrings.SETTINGS_PICTURE_IN_PICTURE_ACTIVATE_ON_BACK_PRESSED_SUBTITLE.get());
        }

        if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS))
        {
            addOptionItem(checkboxGroup,
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_HOME_KEY,
                    CoreLocalizedStrings.SETTINGS_PICTURE_IN_PICTURE_ACTIVATE_ON_HOME_PRESSED_TITLE.get(),
                    CoreLocalizedStrings.SETTINGS_PICTURE_IN_PICTURE_ACTIVATE_ON_HOME_PRESSED_SUBTITLE.get());
        }

        final List<TvSetting> tvSettings = new ArrayList<>(checkboxGroup.itemCount());
        for (int i = 0; i < checkboxGroup.itemCount(); i++)
        {
            tvSettings.add(
                    new TvSettingFromOptionGroupItem(checkboxGroup, checkboxGroup.getItemMessage(i), i, false, "")
                            .setAccessibleDescription(SCRATCHObservables.just(checkboxGroup.getItemAccessibleDescription(i))));
        }
        // The titled group is added even when neither feature is enabled, in which case it has
        // zero rows.
        final TvSettingsGroupImpl tvSettingsGroup = new TvSettingsGroupImpl().setSettings(tvSettings);

        tvSettingsGroup.setTitle(CoreLocalizedStrings.SETTINGS_PICTURE_IN_PICTURE_ACTIVATE_ON_KEY_PRESSED_SECTION_TITLE.get());
        settingsGroups.add(tvSettingsGroup);

        // The listener is tied to the page's subscription manager, not kept by the controller.
        setModifiedOptionsWhenItemChange(checkboxGroup, subscriptionManager);
    }

    /**
     * Adds one checkbox keyed by its preference key. Its starting selected state is the stored
     * preference value. The item carries the title, the subtitle and a third text joined from
     * both.
     */
    private void addOptionItem(final CheckboxGroupImpl<BooleanApplicationPreferenceKey> checkboxGroup,
                               final BooleanApplicationPreferenceKey key,
                               final String title,
                               final String subtitle)
    {
        checkboxGroup.addItem(new OptionGroupImpl.ItemImpl(key,
                        title,
                        StringUtils.joinStringsWithCommaSeparator(title, subtitle),
                        subtitle),
                applicationPreferences.getBoolean(key));
    }

    private void setModifiedOptionsWhenItemChange(final CheckboxGroupImpl<BooleanApplicationPreferenceKey> checkboxGroup, final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Copied into a local variable so the lambda captures only the preferences and the group,
        // not the controller.
        final ApplicationPreferences applicationPreferences = this.applicationPreferences;
        // Each change writes the toggled item's selected state under that item's own key, found by
        // the event's item index. It then sets the configured-by-user flag, so
        // DefaultOnBackPressed never overrides the choice.
        checkboxGroup.onItemSelectedStateChanged().subscribe(subscriptionManager, itemSelectedStateChanged -> {
            applicationPreferences.putBoolean(checkboxGroup.getItemKey(itemSelectedStateChanged.itemIndex), checkboxGroup.isSelected(itemSelectedStateChanged.itemIndex));
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER, true);
        });
    }

    /**
     * Turns the session configuration into whether the default-on-back feature is enabled, takes
     * only the first value as a promise, and hands the result to DefaultOnBackPressed.
     */
    private void configureDefaultOnBackPressedValue()
    {
        sessionConfiguration
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE_SHOULD_SET_DEFAULT_ON_BACK_KEY_PRESS))
                .convert(SCRATCHPromise.fromFirst())
                .onSuccess(new DefaultOnBackPressed(applicationPreferences));
    }

    /**
     * Copies the back-key default preference into the back-key preference only when the feature
     * flag is true and the user has never changed these checkboxes; otherwise preferences are left
     * untouched. For example, a true flag with configured-by-user false copies the default, while
     * configured-by-user true keeps the user's value.
     */
    private static class DefaultOnBackPressed implements SCRATCHConsumer<Boolean>
    {
        private final ApplicationPreferences applicationPreferences;

        private DefaultOnBackPressed(ApplicationPreferences applicationPreferences)
        {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void accept(Boolean shouldSetDefaultOnBackKeyPressed)
        {
            boolean wasConfiguredByUser = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER);
            if (shouldSetDefaultOnBackKeyPressed && !wasConfiguredByUser)
            {
                applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY,
                        applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY_DEFAULT));
            }
        }
    }

}
