/*
 * Builds the list of text lines the media player shows as debug information. Lines come from two
 * sources. The first is a chain that starts each time the session configuration emits and goes
 * from watch-on device controller, to max bitrate and long-buffer flag, to playback session
 * configuration bundle, to strings. The second is the list reported by the playback info provider.
 * Both feed one combine-latest, and their lists are concatenated in registration order, session
 * lines first. While debug information is disabled, the result is an empty list instead.
 */
package ca.evtara.fiberemote.core.media.output.debug;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactory;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfiguration;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.PauseBufferType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exposes only the static from factory; the nested classes are the mapping steps it wires
 * together.
 */
public final class MediaPlayerDebugInformationObservable {
    /**
     * The max bitrate factory and the two optional streams are used only inside the
     * session-configuration chain. The enable flag gates the final output rather than the inner
     * subscriptions.
     */
    public static SCRATCHObservable<List<String>> from(final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable,
                                                       final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundleObservable,
            final SCRATCHObservable<Boolean> isDebugInformationEnabledObservable,
            final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
            final SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> watchOnDeviceControllerObservable,
            final MaxBitrateObservableFactory maxBitrateObservableFactory) {
        // The builder hands back a typed handle for each added observable, and that handle later
        // pulls the observable's value out of the combined array.
        final SCRATCHObservableCombineLatest.Builder debugInformationCombineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        // Handles are stored in the order the sources are added, which fixes the order of lines in
        // the output.
        final List<SCRATCHObservableCombineLatest.TypedValue<List<String>>> debugInformationTypedValues = new ArrayList<>();
        {
            // switchMap drops the previous inner chain whenever a new session configuration
            // arrives.
            SCRATCHObservableCombineLatest.TypedValue<List<String>> typedValue = debugInformationCombineLatestBuilder.addObservable(sessionConfigurationObservable.switchMap(new SessionConfigurationToDebugInformationMapper(playbackSessionConfigurationBundleObservable, watchOnDeviceControllerObservable, maxBitrateObservableFactory)));
            debugInformationTypedValues.add(typedValue);
        }
        {
            SCRATCHObservableCombineLatest.TypedValue<List<String>> typedValue = debugInformationCombineLatestBuilder.addObservable(playbackInfoProviderObservable.switchMap(new PlaybackInfoProviderDebugInformationMapper()));
            debugInformationTypedValues.add(typedValue);
        }
        // build emits an Object[] of latest values. The mapper flattens it, and
        // onlyWhenWithFallback substitutes the empty list while the enable flag is false.
        return debugInformationCombineLatestBuilder.build()
                .map(new DebugInformationMapper(debugInformationTypedValues))
                .compose(SCRATCHTransformers.<List<String>>onlyWhenWithFallback(isDebugInformationEnabledObservable, Collections.<String>emptyList()));
    }

    /**
     * Lets the provider slot follow whichever provider is current. A failed or empty state data
     * still yields a value for this slot.
     */
    private static class PlaybackInfoProviderDebugInformationMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<List<String>>> {
        @Override
        public SCRATCHObservable<List<String>> apply(SCRATCHStateData<PlaybackInfoProvider> input) {
            final PlaybackInfoProvider playbackInfoProvider = input.getData();
            // Both a failed state and a successful one with null data end in the single empty list
            // below.
            if (input.isSuccess() && input.getData() != null) {
                return playbackInfoProvider.debugInformation();
            } else {
                return SCRATCHObservables.just(Collections.<String>emptyList());
            }
        }
    }

    /**
     * Reads each source's list out of the combined value array and concatenates them.
     */
    private static class DebugInformationMapper implements SCRATCHFunction<Object[], List<String>> {
        private final List<SCRATCHObservableCombineLatest.TypedValue<List<String>>> typedValues;

        private DebugInformationMapper(List<SCRATCHObservableCombineLatest.TypedValue<List<String>>> typedValues) {
            this.typedValues = typedValues;
        }

        @Override
        public List<String> apply(Object[] input) {
            List<String> debugInformation = new ArrayList<>();
            // Iteration follows the handle list order. For example, session lines [a, b] and
            // provider lines [c] give [a, b, c].
            for (SCRATCHObservableCombineLatest.TypedValue<List<String>> typedValue : typedValues) {
                debugInformation.addAll(typedValue.getFromArray(input));
            }
            return debugInformation;
        }
    }

    /**
     * The per-configuration step of the chain. It holds the streams it needs because they are not
     * part of its input.
     */
    private static class SessionConfigurationToDebugInformationMapper implements SCRATCHFunction<SessionConfiguration, SCRATCHObservable<List<String>>> {
        private final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle;
        private final SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> watchOnDeviceController;
        private final MaxBitrateObservableFactory maxBitrateObservableFactory;

        private SessionConfigurationToDebugInformationMapper(SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle,
                                                             SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> watchOnDeviceController,
                                                             MaxBitrateObservableFactory maxBitrateObservableFactory) {
            this.playbackSessionConfigurationBundle = playbackSessionConfigurationBundle;
            this.watchOnDeviceController = watchOnDeviceController;
            this.maxBitrateObservableFactory = maxBitrateObservableFactory;
        }

        @Override
        public SCRATCHObservable<List<String>> apply(SessionConfiguration input) {
            final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackBundle = playbackSessionConfigurationBundle;
            final MaxBitrateObservableFactory maxBitrateFactory = maxBitrateObservableFactory;
            // An absent controller is filtered out rather than mapped to an empty list. Once a
            // controller has been present, lines from that last controller keep flowing until
            // another present one arrives.
            return watchOnDeviceController
                    .filter(SCRATCHFilters.<WatchOnDeviceController>isPresent())
                    .map(Mappers.<WatchOnDeviceController>getOptional())
                    .switchMap(new SCRATCHFunction<WatchOnDeviceController, SCRATCHObservable<List<String>>>() {
                        @Override
                        public SCRATCHObservable<List<String>> apply(WatchOnDeviceController watchOnDeviceController) {
                            // startWith(0) gives the bitrate slot an immediate value, so lines can
                            // appear before the factory's first emission, showing a max bitrate of
                            // 0.
                            SCRATCHObservable<Integer> maxBitrateObservable = maxBitrateFactory.maxBitrate(watchOnDeviceController.isPictureInPictureActive(), watchOnDeviceController.isPlaybackSpeedAltered(),
                                    playbackBundle, watchOnDeviceController.requestedVideoResolution()
                            ).startWith(0);
                            SCRATCHObservable<Boolean> useLongBufferObservable = watchOnDeviceController.useLongBuffer();
                            // A change to either the bitrate or the long-buffer flag rebuilds the
                            // inner mapping over the bundle stream.
                            return SCRATCHObservableCombineLatest.builder()
                                    .append(maxBitrateObservable)
                                    .append(useLongBufferObservable)
                                    .buildEx()
                                    .switchMap(new WatchOnDeviceControllerDebugInformationMapper(maxBitrateObservable, useLongBufferObservable, playbackBundle));
                        }
                    });
        }
    }

    /**
     * Maps the latest max bitrate and long buffer values to the player debug information.
     */
    private static class WatchOnDeviceControllerDebugInformationMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<List<String>>> {
        /**
         * These exact observable instances are the keys used to read values back out of
         * LatestValues. They must be the same instances that were appended to the combine-latest.
         */
        private final SCRATCHObservable<Integer> maxBitrateObservable;
        private final SCRATCHObservable<Boolean> useLongBufferObservable;
        private final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle;

        WatchOnDeviceControllerDebugInformationMapper(SCRATCHObservable<Integer> maxBitrateObservable, SCRATCHObservable<Boolean> useLongBufferObservable, SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle) {
            this.maxBitrateObservable = maxBitrateObservable;
            this.useLongBufferObservable = useLongBufferObservable;
            this.playbackSessionConfigurationBundle = playbackSessionConfigurationBundle;
        }

        @Override
        public SCRATCHObservable<List<String>> apply(SCRATCHObservableCombineLatest.LatestValues input) {
            // from looks up the value by the observable it came from, so the order of the append
            // calls does not matter here.
            int maxBitrate = input.from(maxBitrateObservable);
            boolean useLongBuffer = input.from(useLongBufferObservable);
            // The two values are frozen into the mapper. Each bundle emission is then formatted
            // with them until the next bitrate or buffer change replaces this stream.
            return playbackSessionConfigurationBundle.map(new PlayerConfigToDebugInformationMapper(maxBitrate, useLongBuffer));
        }

        /**
         * Formats one bundle into lines using the bitrate and buffer flag it was built with.
         */
        private static class PlayerConfigToDebugInformationMapper implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionConfigurationBundle>, List<String>> {
            private final int maxBitrate;
            private final boolean useLongBuffer;

            PlayerConfigToDebugInformationMapper(int maxBitrate, boolean useLongBuffer) {
                this.maxBitrate = maxBitrate;
                this.useLongBuffer = useLongBuffer;
            }

            @Override
            public List<String> apply(SCRATCHOptional<PlaybackSessionConfigurationBundle> input) {
                // An absent bundle, a missing session configuration, a missing playback session or
                // a null player config all lead to no lines.
                final PlaybackSessionPlayerConfig playerConfig = input.isPresent() ? getPlaybackSessionPlayerConfig(input.get()) : null;
                if (playerConfig == null) {
                    return Collections.emptyList();
                }

                // Three is only the starting capacity. A non-local session with a resolution adds
                // five lines: asset, URL type, bitrate, streaming id and resolution.
                final List<String> debugInformation = new ArrayList<>(3);
                final PlaybackSessionConfigurationBundle bundle = input.get();
                final Resolution resolution = bundle.getResolution();

                // A null playable or a null type both become NONE, so the local check below never
                // works on a null.
                final PlaybackSessionType playbackSessionType = getPlaybackSessionType(bundle);
                // Local sessions show only the downloaded file name. All other sessions show the
                // asset URL and its URL type.
                if (playbackSessionType.isLocalPlaybackSessionType()) {
                    final String localPlaybackInformation = getLocalPlaybackInformation(playerConfig);
                    final String localPlaybackDescription = CoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_LOCAL_PLAYBACK_MASK.getFormatted(localPlaybackInformation);
                    debugInformation.add(localPlaybackDescription);
                } else {
                    final String assetInformation = getAssetInformation(playerConfig);
                    // With the long buffer on, the asset line also names the LONG pause buffer
                    // type.
                    if (useLongBuffer) {
                        debugInformation.add(CoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_ASSET_WITH_BUFFER_TYPE_MASK.getFormatted(PauseBufferType.LONG, assetInformation));
                    } else {
                        debugInformation.add(CoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_ASSET_MASK.getFormatted(assetInformation));
                    }
                    debugInformation.add(CoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_URL_TYPE_MASK.getFormatted(playerConfig.getStreamingUrlType()));
                }
                // Bitrate and streaming id lines are added for both branches, after the
                // branch-specific lines.
                debugInformation.add(CoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_MAX_BITRATE_MASK.getFormatted(maxBitrate));
                debugInformation.add(CoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_STREAMING_ID_MASK.getFormatted(getStreamingId(bundle)));
                // The resolution line is left out when the bundle has none.
                if (resolution != null) {
                    debugInformation.add(CoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_RESOLUTION_MASK.getFormatted(bundle.getResolution()));
                }
                return debugInformation;
            }

            /**
             * Returns null instead of throwing when any link in bundle, configuration and session
             * is missing. The caller treats that null as "no lines".
             */
            private static PlaybackSessionPlayerConfig getPlaybackSessionPlayerConfig(PlaybackSessionConfigurationBundle bundle) {
                PlaybackSessionConfiguration playbackSessionConfiguration = bundle.getPlaybackSessionConfiguration();
                if (playbackSessionConfiguration == null || playbackSessionConfiguration.getPlaybackSession() == null) {
                    return null;
                }
                return playbackSessionConfiguration.getPlaybackSession().getPlayerConfig();
            }

            private static PlaybackSessionType getPlaybackSessionType(PlaybackSessionConfigurationBundle bundle) {
                Playable playable = bundle.getPlayable();
                PlaybackSessionType playbackSessionType = playable != null ? playable.getPlaybackSessionType() : null;
                return playbackSessionType == null ? PlaybackSessionType.NONE : playbackSessionType;
            }

            /**
             * Reads the same configuration and session links without null checks. It is reached
             * only after getPlaybackSessionPlayerConfig has returned non-null for this bundle,
             * which means those links exist.
             */
            private static String getStreamingId(PlaybackSessionConfigurationBundle bundle) {
                return bundle.getPlaybackSessionConfiguration().getPlaybackSession().getStreamingId();
            }

            /**
             * Only the NATIVE player type is accepted for a streamed asset; any other type throws.
             */
            private static String getAssetInformation(PlaybackSessionPlayerConfig playerConfig) {
                final PlayerType playerType = playerConfig.getPlayerType();
                if (playerType != PlayerType.NATIVE) {
                    throw new UnexpectedEnumValueException(playerType);
                }
                return playerConfig.getStreamingUrl();
            }

            /**
             * UNKNOWN and NATIVE both report the last path segment of the downloaded file. For
             * example, "a/b/movie.mp4" gives "movie.mp4", and a path with no slash is returned
             * whole. "/" splits into an empty array, since trailing empty strings are dropped, and
             * so gives "N/A".
             */
            private static String getLocalPlaybackInformation(PlaybackSessionPlayerConfig playerConfig) {
                final PlayerType playerType = playerConfig.getPlayerType();
                switch (playerType) {
                    case UNKNOWN:
                    case NATIVE: {
                        String downloadFilePath = playerConfig.getDownloadedAssetFilePath();
                        final String[] filePathParts = downloadFilePath.split("/");
                        return filePathParts.length > 0 ? filePathParts[filePathParts.length - 1] : "N/A";
                    }
                }
                // Player types other than UNKNOWN and NATIVE leave the switch and throw.
                throw new UnexpectedEnumValueException(playerType);
            }
        }
    }
}
