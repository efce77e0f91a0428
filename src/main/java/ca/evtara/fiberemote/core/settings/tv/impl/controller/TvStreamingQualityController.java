/*
 * Builds the streaming quality settings page as a single radio-style group of the quality options
 * from StreamingQualityController. On attach it combines three observables: the
 * ignore-streaming-quality feature flag from the session configuration, the device's highest
 * streaming quality and the option list. It takes only the first combined value, wraps each option
 * as a setting and picks the group's hint text from it. Later changes to any of the three inputs
 * do not rebuild the group.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.settings.StreamingQualityController;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromMetaOption;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TvStreamingQualityController extends TvSettingsControllerImpl
{
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final SCRATCHObservable<StreamingQuality> highestStreamingQualityForDeviceObservable;
    private final SCRATCHObservable<List<MetaOption>> streamingQualityOptionsObservable;

    public TvStreamingQualityController(NavigationService navigationService,
                                        SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                        StreamingQualityController streamingQualityController)
    {
        super(TvSettingsSection.STREAMING_QUALITY,
                CoreLocalizedStrings.SETTINGS_STREAMING_QUALITY_DIALOG_TITLE.get(),
                TvSettingsController.Artwork.STREAMING,
                navigationService);
        this.sessionConfiguration = sessionConfiguration;
        // Both observables are taken from the StreamingQualityController once, at construction,
        // and reused on every attach.
        highestStreamingQualityForDeviceObservable = streamingQualityController.highestStreamingQualityForDevice();
        streamingQualityOptionsObservable = streamingQualityController.streamingQualityOptionGroup().items();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_VIDEO_QUALITY;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Passed to setSettingsGroups while still empty; the group is appended later, when the
        // combined subscription delivers its event.
        List<TvSettingsGroup> settingsGroups = new ArrayList<>(1);
        setSettingsGroupForStreamingQuality(settingsGroups, subscriptionManager);
        setSettingsGroups(settingsGroups);
    }

    private void setSettingsGroupForStreamingQuality(final List<TvSettingsGroup> settingsGroups, SCRATCHSubscriptionManager subscriptionManager)
    {
        // first() limits this to a single event, so each attach adds at most one group built from
        // one snapshot of the three inputs.
        new SCRATCHObservableCombineTriple<>(sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SETTINGS_IGNORE_STREAMING_QUALITY)),
                        highestStreamingQualityForDeviceObservable,
                        streamingQualityOptionsObservable)
                .first()
                .subscribe(subscriptionManager, event -> {
                    boolean shouldIgnoreStreamingQuality = event.first();
                    StreamingQuality highestStreamingQuality = event.second();
                    List<MetaOption> streamingQualityOptions = event.third();

                    List<TvSetting> settings = new ArrayList<>(streamingQualityOptions.size());
                    for (MetaOption metaOption : streamingQualityOptions)
                    {
                        // Every option becomes a radio-style setting, in the order of the option
                        // list.
                        TvSetting tvSetting = new TvSettingFromMetaOption(MetaOptionGroup.Style.RADIO,
                                                                                             metaOption);
                        settings.add(tvSetting);
                    }
                    // The ignore summary needs both conditions. Flag on with ULTIMATE gives the
                    // ignore text, while flag on with any other quality, or flag off with
                    // ULTIMATE, gives the standard summary.
                    String hintMessage = shouldIgnoreStreamingQuality && highestStreamingQuality.equals(StreamingQuality.ULTIMATE)
                            ? CoreLocalizedStrings.SETTINGS_STREAMING_QUALITY_DIALOG_SUMMARY_IGNORE_STREAMING_QUALITY.get()
                            : CoreLocalizedStrings.SETTINGS_STREAMING_QUALITY_DIALOG_SUMMARY.get();

                    // Appends to the list given to setSettingsGroups in doAttach; nothing here
                    // removes a group added by an earlier attach.
                    settingsGroups.add(new TvSettingsGroupImpl().setSettings(settings).setHintMessage(hintMessage));
                });
    }

}
