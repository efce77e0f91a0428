/*
 * Defines the boolean playback settings shown as switches. Each constant pairs on and off labels,
 * an optional hint, a boolean preference key, on and off icons, a settings section and the
 * features it depends on. getMetaSwitch binds a switch to its preference in both directions
 * through ApplicationSettingsHelper: flipping the switch writes the preference, and each
 * preference value updates the switch text and state. Both subscriptions are children of the
 * caller's subscription manager, so their lifetime follows it.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSwitchImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Arrays;
import java.util.Collection;

public enum ApplicationSetting
{

    /**
     * The on and off labels are the same string, so the switch text does not change with its
     * state, and with no hint getHintMessage returns null for this setting.
     */
    CLOSED_CAPTIONING(CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_CLOSED_CAPTIONING,
            CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_CLOSED_CAPTIONING,
            null,
            FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CLOSED_CAPTIONING,
            TvSetting.Image.CLOSED_CAPTIONING_ON,
            TvSetting.Image.CLOSED_CAPTIONING_OFF,
            SettingsSection.ACCESSIBILITY, Feature.ACCESSIBILITY_SETTINGS),

    /**
     * The only constant with a hint message; like closed captioning, it depends on the
     * accessibility settings feature alone.
     */
    DESCRIPTIVE_VIDEO(CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_DESCRIPTIVE_VIDEO,
            CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_DESCRIPTIVE_VIDEO,
            CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_DELAY,
            FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DESCRIPTIVE_VIDEO,
            TvSetting.Image.DESCRIPTIVE_VIDEO_ON,
            TvSetting.Image.DESCRIPTIVE_VIDEO_OFF,
            SettingsSection.ACCESSIBILITY, Feature.ACCESSIBILITY_SETTINGS);

    private final LocalizedString onLabel;
    private final LocalizedString offLabel;
    private final LocalizedString hintMessage;
    private final BooleanApplicationPreferenceKey associatedPrefKey;
    private final TvSetting.Image onIcon;
    private final TvSetting.Image offIcon;
    private final SettingsSection settingsSection;
    private final Collection<Feature> associatedFeatures;

    ApplicationSetting(LocalizedString onLabel, LocalizedString offLabel, LocalizedString hintMessage, BooleanApplicationPreferenceKey associatedPrefKey, TvSetting.Image onIcon,
            TvSetting.Image offIcon, SettingsSection settingsSection, Feature... associatedFeatures)
    {
        this.onLabel = onLabel;
        this.offLabel = offLabel;
        this.hintMessage = hintMessage;
        this.associatedPrefKey = associatedPrefKey;
        this.onIcon = onIcon;
        this.offIcon = offIcon;
        this.settingsSection = settingsSection;
        // With no features passed, the varargs array is empty and so is the list; the list has a
        // fixed size.
        this.associatedFeatures = Arrays.asList(associatedFeatures);
    }

    public String getOffLabel()
    {
        return offLabel.get();
    }

    public String getOnLabel()
    {
        return onLabel.get();
    }

    /**
     * Returns a new switch on each call, so calling it twice with the same manager sets up two
     * independent pairs of subscriptions.
     */
    public MetaSwitchImpl getMetaSwitch(SCRATCHSubscriptionManager subscriptionManager, final ApplicationSettingsHelper applicationSettingsHelper)
    {
        // The switch is keyed by the constant's name, for example "DESCRIPTIVE_VIDEO". The on and
        // off labels given to the preference subscriber below are resolved once, when the switch
        // is built.
        MetaSwitchImpl metaSwitch = new MetaSwitchImpl(this.name());

        // keep updated the preference set whenever the switch turn on/off
        metaSwitch.on().subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnMetaSwitchOnChanged(applicationSettingsHelper));

        // keep updated the switch whenever the associated preference changes
        applicationSettingsHelper.isApplicationSettingEnabledObservable(this).subscribeWithChildSubscriptionManager(
                subscriptionManager,
                metaSwitch,
                new OnIsApplicationSettingEnabledChanged(getOnLabel(), getOffLabel()));

        // The switch is returned already bound; unsubscribing the caller's manager ends both
        // bindings.
        return metaSwitch;
    }

    /**
     * This consumer is used to set the value of associated application preference upon MetaSwitch trigger.
     */
    private static class OnMetaSwitchOnChanged implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager, ApplicationSetting>
    {
        private final ApplicationSettingsHelper applicationSettingsHelper;

        OnMetaSwitchOnChanged(ApplicationSettingsHelper applicationSettingsHelper)
        {
            this.applicationSettingsHelper = applicationSettingsHelper;
        }

        /**
         * The setting arrives as the subscription's extra argument (the constant passed as this at
         * subscribe time), so one consumer class serves every constant.
         */
        @Override
        public void accept(Boolean metaSwitchIsOn, SCRATCHSubscriptionManager subscriptionManager, ApplicationSetting applicationSetting)
        {
            applicationSettingsHelper.setApplicationSettingEnabled(applicationSetting, metaSwitchIsOn);
        }
    }

    /**
     * This consumer is used to set the value of the metaSwitch upon associated application preference value change.
     */
    private static class OnIsApplicationSettingEnabledChanged implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager, MetaSwitchImpl>
    {

        private final String onLabel;
        private final String offLabel;

        public OnIsApplicationSettingEnabledChanged(String onLabel, String offLabel)
        {
            this.onLabel = onLabel;
            this.offLabel = offLabel;
        }

        /**
         * The text is set before the on state, so the label already matches the new value when the
         * state changes. For example, false gives the off label and then switches the switch off.
         */
        @Override
        public void accept(Boolean isApplicationSettingEnabled, SCRATCHSubscriptionManager subscriptionManager, MetaSwitchImpl metaSwitch)
        {
            metaSwitch.setText(isApplicationSettingEnabled ? onLabel : offLabel);
            metaSwitch.setOn(isApplicationSettingEnabled);
        }
    }

    /**
     * Returns the list built in the constructor; because Arrays.asList gives a fixed-size list,
     * add or remove on it throws UnsupportedOperationException.
     */
    public Collection<Feature> getAssociatedFeatures()
    {
        return associatedFeatures;
    }

    public BooleanApplicationPreferenceKey getAssociatedPrefKey()
    {
        return associatedPrefKey;
    }

    /**
     * Returns null for settings built without a hint, such as closed captioning.
     */
    public LocalizedString getHintMessage()
    {
        return hintMessage;
    }

    public TvSetting.Image getOffIcon()
    {
        return offIcon;
    }

    public TvSetting.Image getOnIcon()
    {
        return onIcon;
    }

    public SettingsSection getSettingsSection()
    {
        return settingsSection;
    }
}
