/*
 * Decides whether UHD playback is permitted and what resolution an asset may play at, all as
 * reactive Boolean or Resolution streams. Three inputs combine: per-type 4K features from the
 * features configuration, device allow lists read as comma-separated preference strings, and the
 * HDCP level from the video capabilities service. Playable types map to features and lists (LIVE
 * and RECORDING share the live ones, SVOD and TVOD the VOD ones), and each feature check is gated
 * by the matching allow-list check. supportedResolution adds gates on HDCP support and streaming
 * quality, capping UHD at HD when any gate fails.
 */
package ca.evtara.fiberemote.core.universal.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class UhdAvailabilityServiceImpl implements UhdAvailabilityService
{

    private final SCRATCHObservable<StreamingQuality> streamingQuality;
    private final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration;
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final SCRATCHObservable<Boolean> isDeviceInLiveUhdAllowedDeviceList;
    private final SCRATCHObservable<Boolean> isDeviceInVodUhdAllowedDeviceList;
    private final SCRATCHObservable<Boolean> isUhdSupported;

    /**
     * Constant false stream, used as the fallback whenever a gating condition is not met.
     */
    private static final SCRATCHObservable<Boolean> UNAVAILABLE = SCRATCHObservables.just(Boolean.FALSE);

    /**
     * LIVE and RECORDING both map to LIVE_4K; UNKNOWN has no entry, so getFeaturesForPlayableTypes
     * skips it.
     */
    private static final Map<PlayableType, Feature> FEATURE_FOR_PLAYABLE_TYPE_MAP = TiCollectionsUtils.mapOf(PlayableType.LIVE, Feature.LIVE_4K,
                                                                                                              PlayableType.RECORDING, Feature.LIVE_4K,
                                                                                                              PlayableType.SVOD, Feature.SVOD_4K,
                                                                                                              PlayableType.TVOD, Feature.TVOD_4K);

    public UhdAvailabilityServiceImpl(String deviceName,
                                      ApplicationPreferences applicationPreference,
                                      VideoCapabilitiesService videoCapabilitiesService,
                                      SCRATCHObservable<StreamingQuality> streamingQuality,
                                      SCRATCHObservable<FeaturesConfiguration> featuresConfiguration,
                                      CrashlyticsAdapter crashlyticsAdapter)
    {
        this.streamingQuality = streamingQuality;
        this.featuresConfiguration = featuresConfiguration;
        this.crashlyticsAdapter = crashlyticsAdapter;

        // Re-evaluated whenever the preference string changes; the result is true only when
        // deviceName is one of the comma-separated entries. Shared because several public methods
        // derive from these two streams.
        isDeviceInLiveUhdAllowedDeviceList = applicationPreference.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_UHD_ALLOWED_DEVICE_LIST)
                                                                  .map(new AsIsDeviceInUhdAllowedDeviceList(deviceName))
                                                                  .share();
        isDeviceInVodUhdAllowedDeviceList = applicationPreference.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST)
                                                                 .map(new AsIsDeviceInUhdAllowedDeviceList(deviceName))
                                                                 .share();

        // The HDCP level decides hardware UHD support; only supportedResolution uses it, as an
        // extra gate.
        isUhdSupported = videoCapabilitiesService.hdcpLevel().map(new AsIsUhdSupported());
    }

    @Override
    public SCRATCHObservable<Boolean> isUhdAllowedOnDevice(PlayableType playableType)
    {
        // Example: for SVOD the SVOD_4K feature result is taken only while the device is in the
        // VOD allow list; otherwise the stream yields false from UNAVAILABLE.
        return this.isUhdAllowedOnDeviceForPlayableType(TiCollectionsUtils.listOf(playableType))
                   .compose(SCRATCHTransformers.onlyWhenWithFallback(isDeviceInUhdAllowedDeviceList(playableType), UNAVAILABLE));
    }

    @Override
    public SCRATCHObservable<Boolean> isUhdAllowedOnDevice()
    {
        // Device-wide variant: any type's 4K feature must be enabled and the device must be in at
        // least one list. The two checks are independent, so SVOD_4K enabled with the device only
        // in the live list still gives true.
        return this.isUhdAllowedOnDeviceForPlayableType(PlayableType.all())
                   .compose(SCRATCHTransformers.onlyWhenWithFallback(isDeviceInUhdAllowedDeviceList(), UNAVAILABLE));
    }

    @Override
    public SCRATCHObservable<Boolean> isUhdAllowedOnOtherDevices(PlayableType playableType)
    {
        // True only when this type's feature is on but the device is missing from the matching
        // list. Example: LIVE_4K enabled and the device not in the live list gives true; a
        // disabled feature gives false whatever the list says.
        return this.isUhdAllowedOnDeviceForPlayableType(TiCollectionsUtils.listOf(playableType))
                   .switchMap(new AsIsUhdAllowedOnOtherDevices(isDeviceInUhdAllowedDeviceList(playableType)));
    }


    private SCRATCHObservable<Boolean> isDeviceInUhdAllowedDeviceList(PlayableType playableType)
    {
        // UNKNOWN and any other value get a constant false, so such types are never treated as
        // allow-listed.
        switch (playableType)
        {
        case LIVE:
        case RECORDING:
            return this.isDeviceInLiveUhdAllowedDeviceList;
        case SVOD:
        case TVOD:
            return this.isDeviceInVodUhdAllowedDeviceList;
        case UNKNOWN:
        default:
            return SCRATCHObservables.just(false);
        }
    }

    private SCRATCHObservable<Boolean> isDeviceInUhdAllowedDeviceList()
    {
        // Emits true while either the live or the VOD list contains the device name.
        return new SCRATCHObservableCombinePair<>(this.isDeviceInLiveUhdAllowedDeviceList, this.isDeviceInVodUhdAllowedDeviceList)
                    .map(Mappers.anyIsTrue());
    }


    private SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForPlayableType(Collection<PlayableType> playableType)
    {
        // UNKNOWN is reported to the crash logger but processing continues; having no feature
        // mapping, it adds nothing to the feature set.
        if (playableType.contains(PlayableType.UNKNOWN))
        {
            crashlyticsAdapter.recordException(new RuntimeException("Trying to get the UHD availability for playable type UNKNOWN"), true);
        }
        Collection<Feature> features = getFeaturesForPlayableTypes(playableType);
        return featuresConfiguration.compose(FeaturesConfigurationTransformers.anyFeaturesEnabled(features));
    }

    private static Collection<Feature> getFeaturesForPlayableTypes(Collection<PlayableType> playableTypes)
    {
        // A set removes duplicates, so LIVE plus RECORDING yields the single LIVE_4K feature.
        Collection<Feature> features = new HashSet<>();
        for (PlayableType playableType : playableTypes)
        {
            Feature feature = FEATURE_FOR_PLAYABLE_TYPE_MAP.get(playableType);
            if (feature != null)
            {
                features.add(feature);
            }
        }
        return features;
    }
    
    @Override
    public SCRATCHObservable<Resolution> supportedResolution(final PlayableType playableType, final Resolution baseResolution)
    {
        // With no base resolution there is nothing to cap, so UNKNOWN is emitted at once.
        if (baseResolution == null)
        {
            return SCRATCHObservables.just(Resolution.UNKNOWN);
        }
        
        // Adds the HDCP gate on top of the feature and allow-list gates; all three must pass for
        // UHD to stay allowed.
        final SCRATCHObservable<Boolean> isUhdAllowedOnDevice = this.isUhdAllowedOnDevice(playableType)
                .compose(SCRATCHTransformers.onlyWhenWithFallback(isUhdSupported, UNAVAILABLE));
        
        // Recomputes whenever the allowance or the streaming quality changes. The same observable
        // instances go to the mapper because LatestValues looks up each value by its source.
        return SCRATCHObservableCombineLatest.builder()
                                       .append(isUhdAllowedOnDevice)
                                       .append(this.streamingQuality)
                                       .buildEx()
                                       .map(new AsSupportedResolution(isUhdAllowedOnDevice, streamingQuality, baseResolution));
    }


    /**
     * Returns the cached stream itself, the same instance the service combines internally.
     */
    @Override
    public SCRATCHObservable<Boolean> fixtureIsDeviceInLiveUhdAllowedDeviceList()
    {
        return isDeviceInLiveUhdAllowedDeviceList;
    }

    @Override
    public SCRATCHObservable<Boolean> fixtureIsDeviceInVodUhdAllowedDeviceList()
    {
        return isDeviceInVodUhdAllowedDeviceList;
    }

    @Override
    public SCRATCHObservable<Boolean> fixtureIsUhdSupported()
    {
        return isUhdSupported;
    }

    /**
     * Turns an allow-list preference string into whether this device is listed. A null preference
     * is made null-safe first, and matching is an exact String equality test against each entry
     * produced by trimSplit.
     */
    private static class AsIsDeviceInUhdAllowedDeviceList implements SCRATCHFunction<String, Boolean>
    {
        private final String deviceName;

        public AsIsDeviceInUhdAllowedDeviceList(String deviceName)
        {
            this.deviceName = deviceName;
        }

        @Override
        public Boolean apply(String input)
        {
            String commaSeparatedList = StringUtils.nullSafe(input);
            return StringUtils.trimSplit(commaSeparatedList, ",").contains(deviceName);
        }
    }

    /**
     * Used with switchMap: each new feature value picks the inner stream, so a disabled feature
     * yields false without consulting the device list.
     */
    private static class AsIsUhdAllowedOnOtherDevices implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>>
    {
        private final SCRATCHObservable<Boolean> isDeviceInUhdAllowedDeviceList;

        public AsIsUhdAllowedOnOtherDevices(SCRATCHObservable<Boolean> isDeviceInUhdAllowedDeviceList)
        {
            this.isDeviceInUhdAllowedDeviceList = isDeviceInUhdAllowedDeviceList;
        }

        @Override public SCRATCHObservable<Boolean> apply(Boolean input)
        {
            if (!input)
            {
                return SCRATCHObservables.justFalse();
            }
            return this.isDeviceInUhdAllowedDeviceList.map(SCRATCHMappers.isFalse());
        }
    }

    private static class AsIsUhdSupported implements SCRATCHFunction<VideoCapabilitiesService.HDCPLevel, Boolean>
    {
        @Override
        public Boolean apply(VideoCapabilitiesService.HDCPLevel hdcpLevel)
        {
            return hdcpLevel.isUhdSupported();
        }
    }

    private static class AsSupportedResolution implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Resolution>
    {
        private final SCRATCHObservable<Boolean> isUhdSupportedOnDevice;
        private final SCRATCHObservable<StreamingQuality> streamingQuality;
        private final Resolution resolution;

        public AsSupportedResolution (final SCRATCHObservable<Boolean> isUhdSupportedOnDevice,
                final SCRATCHObservable<StreamingQuality> streamingQuality,
                final Resolution resolution)
        {
            this.isUhdSupportedOnDevice = isUhdSupportedOnDevice;
            this.streamingQuality = streamingQuality;
            this.resolution = resolution;
        }

        @Override
        public Resolution apply(final SCRATCHObservableCombineLatest.LatestValues latestValues)
        {

            switch (resolution)
            {
            case UHD:
                // Keeps UHD only if the device allowance is true and the streaming quality
                // compares at or below ULTIMATE; otherwise caps at HD. Example: an allowance of
                // false gives HD even though the base is UHD.
                return latestValues.from(isUhdSupportedOnDevice) && latestValues.from(streamingQuality).compareTo(StreamingQuality.ULTIMATE) <= 0
                        ? resolution : Resolution.HD;
            case HD:
            case SD:
            case UNKNOWN:
                // Non-UHD resolutions never need capping and pass through unchanged.
                return resolution;
            default:
                // Any Resolution value not handled above fails with an exception instead of being
                // passed on.
                throw new UnexpectedEnumValueException(resolution);

            }
        }
    };
}
