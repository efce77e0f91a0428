/*
 * Turns seven observable inputs into a stream of playback availability for one rights owner: which
 * output targets (device, AirPlay, Chromecast, set-top box) may play it on each network type. The
 * constructor combines all inputs once into a shared combine-latest stream. Each call to
 * getPlaybackAvailabilityBundle maps that stream through a new AsPlaybackAvailabilityBundle bound
 * to the caller's rights owner. The mapper reads each input back out of LatestValues using the
 * same observable references the constructor appended, so both sets of references must stay in
 * step. Every rights check goes through RightsService.isAllowedOnNetworkType with one network type
 * and one right at a time.
 */
package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest.LatestValues;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;
import java.util.List;

public class PlaybackAvailabilityService2Impl implements PlaybackAvailabilityService2 {

    /**
     * These inputs are kept only so they can be handed to each mapper, which uses them as keys to
     * pull their latest values out of LatestValues.
     */
    private final SCRATCHObservable<SCRATCHStateData<TvService>> tvService;
    private final SCRATCHObservable<SCRATCHStateData<RightsProfiles>> rightsProfiles;
    private final SCRATCHObservable<NetworkType> networkType;
    private final SCRATCHObservable<MediaOutputTarget.Type> mediaOutputTargetType;
    private final SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> destinationScreen;
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> watchContentEnabled;
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> epgCanOpenAppChannelEnabled;
    private final RightsService rightsService;

    /**
     * share() lets every stream returned by getPlaybackAvailabilityBundle reuse this one combined
     * source instead of each building its own combination of the seven inputs.
     */
    private final SCRATCHObservable<LatestValues> availabilityCombineLatest;

    public PlaybackAvailabilityService2Impl(SCRATCHObservable<SCRATCHStateData<TvService>> tvService,
                                            SCRATCHObservable<SCRATCHStateData<RightsProfiles>> rightsProfiles,
                                            SCRATCHObservable<NetworkType> networkType,
                                            SCRATCHObservable<MediaOutputTarget.Type> mediaOutputTargetType,
                                            SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> destinationScreen,
                                            SCRATCHObservable<SCRATCHStateData<Boolean>> watchContentEnabled,
                                            SCRATCHObservable<SCRATCHStateData<Boolean>> epgCanOpenAppChannelEnabled,
                                            RightsService rightsService) {
        this.tvService = tvService;
        this.rightsProfiles = rightsProfiles;
        this.networkType = networkType;
        this.mediaOutputTargetType = mediaOutputTargetType;
        this.destinationScreen = destinationScreen;
        this.watchContentEnabled = watchContentEnabled;
        this.epgCanOpenAppChannelEnabled = epgCanOpenAppChannelEnabled;

        this.rightsService = rightsService;

        // With combine-latest semantics this emits once every input has produced a value, then
        // again on each change to any one of them, so the bundle is rebuilt whenever any input
        // moves.
        availabilityCombineLatest = SCRATCHObservableCombineLatest.builder()
                .append(tvService)
                .append(rightsProfiles)
                .append(networkType)
                .append(mediaOutputTargetType)
                .append(destinationScreen)
                .append(watchContentEnabled)
                .append(epgCanOpenAppChannelEnabled)
                .buildEx()
                .share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> getPlaybackAvailabilityBundle(RightsOwner rightsOwner) {
        return availabilityCombineLatest
                .map(new AsPlaybackAvailabilityBundle(rightsOwner,
                        tvService,
                        rightsProfiles,
                        networkType,
                        mediaOutputTargetType,
                        destinationScreen,
                        watchContentEnabled,
                        epgCanOpenAppChannelEnabled,
                        rightsService));
    }

    /**
     * Maps one snapshot of all inputs to a state-data bundle for a fixed rights owner, holding the
     * same observable references as the outer service so it can look their values up.
     */
    private static class AsPlaybackAvailabilityBundle implements SCRATCHFunction<LatestValues, SCRATCHStateData<PlaybackAvailabilityBundle>> {

        private final RightsOwner rightsOwner;
        private final SCRATCHObservable<SCRATCHStateData<TvService>> tvServiceObservable;
        private final SCRATCHObservable<SCRATCHStateData<RightsProfiles>> rightsProfilesObservable;
        private final SCRATCHObservable<NetworkType> networkTypeObservable;
        private final SCRATCHObservable<MediaOutputTarget.Type> mediaOutputTargetTypeObservable;
        private final SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> destinationScreenObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> watchContentEnabledObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> epgCanOpenAppChannelEnabledObservable;
        private final RightsService rightsService;

        public AsPlaybackAvailabilityBundle(RightsOwner rightsOwner,
                                            SCRATCHObservable<SCRATCHStateData<TvService>> tvServiceObservable,
                                            SCRATCHObservable<SCRATCHStateData<RightsProfiles>> rightsProfilesObservable,
                                            SCRATCHObservable<NetworkType> networkTypeObservable,
                                            SCRATCHObservable<MediaOutputTarget.Type> mediaOutputTargetTypeObservable,
                                            SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> destinationScreenObservable,
                                            SCRATCHObservable<SCRATCHStateData<Boolean>> watchContentEnabledObservable,
                                            SCRATCHObservable<SCRATCHStateData<Boolean>> epgCanOpenAppChannelEnabledObservable,
                                            RightsService rightsService) {
            this.rightsOwner = rightsOwner;
            this.tvServiceObservable = tvServiceObservable;
            this.rightsProfilesObservable = rightsProfilesObservable;
            this.networkTypeObservable = networkTypeObservable;
            this.mediaOutputTargetTypeObservable = mediaOutputTargetTypeObservable;
            this.destinationScreenObservable = destinationScreenObservable;
            this.watchContentEnabledObservable = watchContentEnabledObservable;
            this.epgCanOpenAppChannelEnabledObservable = epgCanOpenAppChannelEnabledObservable;
            this.rightsService = rightsService;
        }

        @Override
        public SCRATCHStateData<PlaybackAvailabilityBundle> apply(LatestValues latestValues) {

            // Only these four inputs are state data that can be pending or in error; network type,
            // output target type and destination screen are plain values and are not checked.
            SCRATCHStateData<TvService> tvServiceStateData = latestValues.from(tvServiceObservable);
            SCRATCHStateData<RightsProfiles> rightsProfilesStateData = latestValues.from(rightsProfilesObservable);
            SCRATCHStateData<Boolean> watchContentEnabledStateData = latestValues.from(watchContentEnabledObservable);
            SCRATCHStateData<Boolean> epgCanOpenAppChannelEnabledStateData = latestValues.from(epgCanOpenAppChannelEnabledObservable);

            List<SCRATCHStateData<?>> stateDataList = Arrays.asList(tvServiceStateData,
                    rightsProfilesStateData,
                    watchContentEnabledStateData,
                    epgCanOpenAppChannelEnabledStateData);

            // Errors take priority over pending: if one input has errors and another is still
            // pending, the result carries the merged errors of the list with null data.
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateDataList)) {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(stateDataList), null);
            }

            // Reached only when no input has errors; a single pending input makes the whole bundle
            // pending.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList)) {
                return SCRATCHStateData.createPending();
            }

            // Both checks above have passed, so all four state-data inputs are successful here and
            // their data is read as non-null.
            TvService tvService = tvServiceStateData.getNonNullData();
            RightsProfiles rightsProfiles = rightsProfilesStateData.getNonNullData();
            NetworkType currentNetworkType = latestValues.from(networkTypeObservable);
            MediaOutputTarget.Type mediaOutputTargetType = latestValues.from(mediaOutputTargetTypeObservable);
            SCRATCHOptional<DeviceOutputTargetDestinationScreen> destinationScreen = latestValues.from(destinationScreenObservable);
            boolean watchContentEnabled = watchContentEnabledStateData.getNonNullData();
            boolean epgCanOpenAppChannelEnabled = epgCanOpenAppChannelEnabledStateData.getNonNullData();

            // Computed once per snapshot; it can make the DEVICE target playable even when the
            // owner's PLAYABLE right fails on a network type.
            boolean isRightsOwnerPlayableAsAppChannel = isRightsOwnerPlayableAsAppChannel(rightsOwner, epgCanOpenAppChannelEnabled);
            // PLAYABLE on the STB network type is checked once, outside the loop; it is reused
            // both for the STB target on WIFI_IN_HOME and for every target under the STB network
            // type.
            boolean isPlayableOfflineAllowed = rightsService.isAllowedOnNetworkType(tvService,
                    rightsOwner.getRights(),
                    NetworkType.STB,
                    rightsProfiles,
                    Right.PLAYABLE);

            // The current target comes from the output type and destination screen, independent of
            // any rights check.
            PlaybackAvailabilityBundleImpl.Builder bundleBuilder = PlaybackAvailabilityBundleImpl.builder()
                    .setCurrentNetworkType(currentNetworkType)
                    .setCurrentOutputTarget(getTarget(mediaOutputTargetType, destinationScreen));

            // STB is filled in by the loop below; OFFLINE is skipped and gets no entry in the
            // bundle at all.
            for (NetworkType networkType : NetworkType.values()) {
                if (networkType == NetworkType.STB || networkType == NetworkType.OFFLINE) {
                    // For STB, use the next step
                    // For OFFLINE, do not do anything
                    continue;
                }

                // Three rights are checked for each remaining network type: PLAYABLE, then the
                // AirPlay and Chromecast output rights.
                boolean isPlayableAllowed = rightsService.isAllowedOnNetworkType(tvService,
                        rightsOwner.getRights(),
                        networkType,
                        rightsProfiles,
                        Right.PLAYABLE);

                boolean isOutputAirPlayAllowed = rightsService.isAllowedOnNetworkType(tvService,
                        rightsOwner.getRights(),
                        networkType,
                        rightsProfiles,
                        Right.OUTPUT_AIR_PLAY);

                boolean isOutputChromecastAllowed = rightsService.isAllowedOnNetworkType(tvService,
                        rightsOwner.getRights(),
                        networkType,
                        rightsProfiles,
                        Right.OUTPUT_CHROMECAST);

                // The single & evaluates both sides, which gives the same result here as &&.
                // Example: on WIFI_IN_HOME with STB playback allowed this is true; on any other
                // network type it is false whatever the STB right says.
                boolean isAllowedOnStbWhenInHome = networkType == NetworkType.WIFI_IN_HOME & isPlayableOfflineAllowed;

                // DEVICE needs watch-content enabled plus PLAYABLE or app-channel playability.
                // AirPlay and Chromecast need watch-content, their output right and PLAYABLE, so
                // the app-channel case does not help them. The STB target ignores the
                // watch-content flag.
                bundleBuilder
                        .setPlaybackAvailabilityForNetworkTypeAndTarget(networkType, PlaybackAvailabilityBundle.Target.DEVICE, watchContentEnabled && (isPlayableAllowed || isRightsOwnerPlayableAsAppChannel))
                        .setPlaybackAvailabilityForNetworkTypeAndTarget(networkType, PlaybackAvailabilityBundle.Target.AIR_PLAY, watchContentEnabled && isOutputAirPlayAllowed && isPlayableAllowed)
                        .setPlaybackAvailabilityForNetworkTypeAndTarget(networkType, PlaybackAvailabilityBundle.Target.CHROMECAST, watchContentEnabled && isOutputChromecastAllowed && isPlayableAllowed)
                        .setPlaybackAvailabilityForNetworkTypeAndTarget(networkType, PlaybackAvailabilityBundle.Target.STB, isAllowedOnStbWhenInHome);
            }

            // Under the STB network type every target, DEVICE and AirPlay included, gets the same
            // STB PLAYABLE result, with no watch-content or output-right check.
            for (PlaybackAvailabilityBundle.Target target : PlaybackAvailabilityBundle.Target.values()) {
                bundleBuilder.setPlaybackAvailabilityForNetworkTypeAndTarget(NetworkType.STB, target, isPlayableOfflineAllowed);
            }

            return SCRATCHStateData.createSuccess(bundleBuilder.build());
        }

        /**
         * Example: DEVICE with destination EXTERNAL_PLAYING or EXTERNAL_STANDBY gives AIR_PLAY;
         * DEVICE with an empty optional or another screen gives DEVICE; CHROMECAST and STB map
         * directly.
         */
        private PlaybackAvailabilityBundle.Target getTarget(MediaOutputTarget.Type mediaOutputTargetType, SCRATCHOptional<DeviceOutputTargetDestinationScreen> destinationScreen) {
            switch (mediaOutputTargetType) {
                case CHROMECAST:
                    return PlaybackAvailabilityBundle.Target.CHROMECAST;
                case STB:
                    return PlaybackAvailabilityBundle.Target.STB;
                case DEVICE:
                    // AirPlay or Device
                    if (destinationScreen.isPresent()) {
                        if (destinationScreen.get() == DeviceOutputTargetDestinationScreen.EXTERNAL_PLAYING ||
                                destinationScreen.get() == DeviceOutputTargetDestinationScreen.EXTERNAL_STANDBY) {
                            // AirPlay
                            return PlaybackAvailabilityBundle.Target.AIR_PLAY;
                        }
                    }
                    // Device
                    return PlaybackAvailabilityBundle.Target.DEVICE;
                default:
                    // Any output type not handled above throws, so adding a new
                    // MediaOutputTarget.Type requires a case here or bundle mapping fails.
                    throw new UnexpectedEnumValueException(mediaOutputTargetType);
            }
        }

        /**
         * Needs the app-channel flag, an EpgChannel owner and a playable app channel; the && order
         * makes sure the cast only runs after the instanceof check passes.
         */
        private boolean isRightsOwnerPlayableAsAppChannel(RightsOwner rightsOwner, boolean epgCanOpenAppChannelEnabled) {
            return epgCanOpenAppChannelEnabled
                    && rightsOwner instanceof EpgChannel
                    && TiEpgChannelUtils.isAppChannelPlayable((EpgChannel) rightsOwner);
        }

    }

}
