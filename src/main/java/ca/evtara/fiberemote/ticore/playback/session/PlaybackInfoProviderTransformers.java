/*
 * Turns a stream of playback-info-provider state data into narrower streams, each carrying one
 * playback property, plus two time computations for live streams. Most transformers share one base
 * class that switch-maps each provider emission onto one of the provider's own streams. When no
 * provider is available, that base class emits a single placeholder of the target type. The
 * live-progress transformer combines position, start time, time-shift limit, pause delay and a
 * per-second clock into buffer bounds. The live-seek transformer feeds those same bounds into a
 * mapper that clamps a requested seek position into the buffer window, rounding to whole seconds.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.player.PlayerInfo;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Arrays;

public class PlaybackInfoProviderTransformers {

    /**
     * Each accessor without parameters returns one shared instance. The transformer classes behind
     * them declare no fields, so reusing one object across callers and subscriptions carries no
     * per-use state. Each nested class builds its instance when that class is first used.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asPositionInSeconds() {
        return PositionInSecondsTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asDurationInSeconds() {
        return DurationInSecondsTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asAbsolutePositionInSeconds() {
        return AbsolutePositionInSecondsTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asRawPositionInSeconds() {
        return RawPositionInSecondsTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Float>> asPlaybackRate() {
        return PlaybackRateTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<KompatInstant>> asPlaybackStartTime() {
        return PlaybackStartTimeTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<KompatInstant>> asEpgCurrentTime() {
        return EpgCurrentTimeTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<PlaybackPositionValues>> asPlaybackPositionValues() {
        return PlaybackPositionValuesTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asLiveTimeShiftInSeconds() {
        return LiveTimeShiftInSecondsTransformer.sharedInstance;
    }

    /**
     * The provider exposes dropped frames as plain integers, so the transformer behind this
     * accessor wraps each one in a success state. Several other accessors below do the same.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asDroppedFrames() {
        return DroppedFramesTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asTotalFrames() {
        return TotalFramesTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asBandwidthEstimateInKbps() {
        return BandwidthEstimateTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asAvSyncDiffInMillis() {
        return AvSyncDiffInMillisTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asBitrateInKbps() {
        return BitrateInKbpsTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asPlaybackSpeed() {
        return PlaybackSpeedTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asSkipDelta() {
        return SkipDeltaTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Size>> asVideoResolution() {
        return VideoResolutionTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<VideoPlayerState>> asVideoPlayerState() {
        return VideoPlayerStateTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<String>> asAdEvent() {
        return AdEventTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<PlaybackError>> asPlaybackError() {
        return PlaybackErrorTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<PlayerInfo>> asPlayerInfo() {
        return PlayerInfoTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<SCRATCHNoContent>> asAudioConfigMismatch() {
        return AudioConfigMismatchTransformer.sharedInstance;
    }

    /**
     * This transformer's output type is an optional value, not state data, so it cannot use the
     * shared base class. It yields an empty optional when no provider is available.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHOptional<Boolean>> asTunnelingEnabledOptional() {
        return TunnelingEnabledTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Boolean>> asIsClosedCaptionsEnabled() {
        return IsClosedCaptionsEnabledTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Boolean>> asIsDescriptiveVideoEnabled() {
        return IsDescriptiveVideoEnabledTransformer.sharedInstance;
    }

    /**
     * This accessor and the language-adjacent codec accessor below both end up reading the
     * provider's codec() stream, so either one gives the same values.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<PlaybackInfoProvider.AudioCodec>> asAudioCodec() {
        return AsAudioCodec.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asOffsettedMaxSeekPositionInSeconds() {
        return OffsettedMaxSeekPositionInSecondsTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asStartOffsetInSeconds() {
        return StartOffsetInSecondsTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asEndOffsetInSeconds() {
        return EndOffsetInSecondsTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<WidevineSecurityLevelSelector.SecurityLevel>> asOriginalWidevineSecurityLevel() {
        return OriginalWidevineSecuritySelectorTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<String>> asLanguage() {
        return LanguageTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<PlaybackInfoProvider.AudioCodec>> asCodec() {
        return CodecTransformer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Integer>> asPlatformMaxTimeShift() {
        return PlatformMaxTimeShift.sharedInstance;
    }

    /**
     * This is a plain function from one provider state to an observable, not a transformer, so
     * callers can pass it to their own switchMap or similar operator.
     */
    public static SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<SCRATCHNoContent>> asErrorRetry() {
        return ErrorRetry.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Boolean>> asHasLongPauseBufferConfig() {
        return HasLongPauseBufferConfig.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Boolean>> asUseLongPauseBuffer() {
        return UseLongPauseBuffer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Boolean>> asIsSwitchingToLongBuffer() {
        return IsSwitchingToLongBuffer.sharedInstance;
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<Long>> asSwitchStreamDuration() {
        return SwitchStreamDuration.sharedInstance;
    }

    /**
     * This factory builds a new instance on every call, because the transformer keeps the given
     * clock and pause-delay stream as fields.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<LiveProgressInformation>> asLiveProgressInformation(SCRATCHClock clock, SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds) {
        return new LiveProgressInformationTransformer(clock, pauseDelayBeforeResumingInSeconds);
    }

    /**
     * This factory builds a new instance on every call, because the requested position, date
     * provider and pause-delay stream are stored in it. The result stream carries plain integers,
     * not state data.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, Integer> asLiveSeekPositionInSeconds(SCRATCHDateProvider dateProvider, SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds, int positionInSeconds) {
        return new LiveSeekPositionInSecondsTransformer(dateProvider, pauseDelayBeforeResumingInSeconds, positionInSeconds);
    }

    /**
     * Base for most transformers here. Subclasses supply only transform(), which maps a present
     * provider to its property stream. The null-provider and non-success cases are handled once in
     * apply().
     */
    private static abstract class PlaybackInfoTransformer<T> implements SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHStateData<T>> {

        @Override
        public SCRATCHObservable<SCRATCHStateData<T>> apply(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> dataObservable) {
            // With switchMap, a new provider state replaces the previous inner subscription, so
            // values from an old provider stop flowing once a new state arrives.
            return dataObservable.switchMap(new SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<SCRATCHStateData<T>>>() {
                @Override
                public SCRATCHObservable<SCRATCHStateData<T>> apply(SCRATCHStateData<PlaybackInfoProvider> playbackInfoProviderSCRATCHStateData) {
                    // A provider is used only when the state is a success and its data is
                    // non-null. A success that carries null data takes the else branch.
                    if (playbackInfoProviderSCRATCHStateData.isSuccess() && playbackInfoProviderSCRATCHStateData.getData() != null) {
                        return transform(playbackInfoProviderSCRATCHStateData.getData());
                    } else {
                        // The incoming state object is passed to cloneStateAndReplaceData with
                        // null data. Subscribers therefore always get an emission of the target
                        // type instead of silence while no provider exists.
                        return SCRATCHObservables.just(SCRATCHStateDataUtils.<T>cloneStateAndReplaceData(playbackInfoProviderSCRATCHStateData, null));
                    }
                }
            });
        }

        /**
         * Called only with a non-null provider taken from a success state. Implementations must
         * return a stream of state data of the target type.
         */
        abstract SCRATCHObservable<SCRATCHStateData<T>> transform(PlaybackInfoProvider source);
    }


    private static final class PositionInSecondsTransformer extends PlaybackInfoTransformer<Integer> {

        /**
         * This instance is created when the class is first used and is returned by
         * asPositionInSeconds() on every call.
         */
        private static final PositionInSecondsTransformer sharedInstance = new PositionInSecondsTransformer();

        private PositionInSecondsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            // The provider already emits state data here, so its stream is returned unchanged. The
            // other pass-through transformers below follow the same pattern.
            return source.positionInSeconds();
        }
    }

    private static final class DurationInSecondsTransformer extends PlaybackInfoTransformer<Integer> {

        private static final DurationInSecondsTransformer sharedInstance = new DurationInSecondsTransformer();

        private DurationInSecondsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.durationInSeconds();
        }
    }

    private static final class AbsolutePositionInSecondsTransformer extends PlaybackInfoTransformer<Integer> {

        private static final AbsolutePositionInSecondsTransformer sharedInstance = new AbsolutePositionInSecondsTransformer();

        private AbsolutePositionInSecondsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.absolutePositionInSeconds();
        }
    }

    private static final class RawPositionInSecondsTransformer extends PlaybackInfoTransformer<Integer> {

        private static final RawPositionInSecondsTransformer sharedInstance = new RawPositionInSecondsTransformer();

        private RawPositionInSecondsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.rawPositionInSeconds();
        }
    }

    private static final class PlaybackRateTransformer extends PlaybackInfoTransformer<Float> {
        private static final PlaybackRateTransformer sharedInstance = new PlaybackRateTransformer();

        private PlaybackRateTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Float>> transform(PlaybackInfoProvider source) {
            return source.playbackRate();
        }
    }

    private static final class PlaybackStartTimeTransformer extends PlaybackInfoTransformer<KompatInstant> {
        private static final PlaybackStartTimeTransformer sharedInstance = new PlaybackStartTimeTransformer();

        private PlaybackStartTimeTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<KompatInstant>> transform(PlaybackInfoProvider source) {
            return source.playbackStartTime();
        }
    }

    private static final class EpgCurrentTimeTransformer extends PlaybackInfoTransformer<KompatInstant> {
        private static final EpgCurrentTimeTransformer sharedInstance = new EpgCurrentTimeTransformer();

        private EpgCurrentTimeTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<KompatInstant>> transform(PlaybackInfoProvider source) {
            return source.epgCurrentTime();
        }
    }

    private static final class PlaybackPositionValuesTransformer extends PlaybackInfoTransformer<PlaybackPositionValues> {
        private static final PlaybackPositionValuesTransformer sharedInstance = new PlaybackPositionValuesTransformer();

        private PlaybackPositionValuesTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> transform(PlaybackInfoProvider source) {
            return source.playbackPositionValues();
        }
    }

    private static final class LiveTimeShiftInSecondsTransformer extends PlaybackInfoTransformer<Integer> {

        private static final LiveTimeShiftInSecondsTransformer sharedInstance = new LiveTimeShiftInSecondsTransformer();

        private LiveTimeShiftInSecondsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.liveTimeShiftInSeconds();
        }
    }

    private static final class DroppedFramesTransformer extends PlaybackInfoTransformer<Integer> {

        private static final DroppedFramesTransformer sharedInstance = new DroppedFramesTransformer();

        private DroppedFramesTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            // Each raw integer, null included, is wrapped with createSuccess. A consumer therefore
            // cannot tell a missing frame count from a failure by the state alone.
            return source.droppedFrames()
                    .map(new SCRATCHFunction<Integer, SCRATCHStateData<Integer>>() {
                        @Override
                        public SCRATCHStateData<Integer> apply(Integer value) {
                            return SCRATCHStateData.createSuccess(value);
                        }
                    });
        }
    }

    private static final class TotalFramesTransformer extends PlaybackInfoTransformer<Integer> {

        private static final TotalFramesTransformer sharedInstance = new TotalFramesTransformer();

        private TotalFramesTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            // Same wrapping as the anonymous function above, done through the shared TiMappers
            // mapper instead of an inline class.
            return source.totalFrames()
                    .map(TiMappers.<Integer>asSuccessStateData());
        }
    }

    private static final class BandwidthEstimateTransformer extends PlaybackInfoTransformer<Integer> {

        private static final BandwidthEstimateTransformer sharedInstance = new BandwidthEstimateTransformer();

        private BandwidthEstimateTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.bandwidthEstimateInKbps()
                    .map(TiMappers.<Integer>asSuccessStateData());
        }
    }

    private static final class AvSyncDiffInMillisTransformer extends PlaybackInfoTransformer<Integer> {

        private static final AvSyncDiffInMillisTransformer sharedInstance = new AvSyncDiffInMillisTransformer();

        private AvSyncDiffInMillisTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.avSyncDiffInMillis()
                    .map(new SCRATCHFunction<Integer, SCRATCHStateData<Integer>>() {
                        @Override
                        public SCRATCHStateData<Integer> apply(Integer avSyncDiffInMillis) {
                            return SCRATCHStateData.createSuccess(avSyncDiffInMillis);
                        }
                    });
        }
    }

    private static final class BitrateInKbpsTransformer extends PlaybackInfoTransformer<Integer> {

        private static final BitrateInKbpsTransformer sharedInstance = new BitrateInKbpsTransformer();

        private BitrateInKbpsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.bitrateInKbps();
        }
    }

    private static final class PlaybackSpeedTransformer extends PlaybackInfoTransformer<Integer> {

        private static final PlaybackSpeedTransformer sharedInstance = new PlaybackSpeedTransformer();

        private PlaybackSpeedTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.playbackSpeed()
                    .map(TiMappers.<Integer>asSuccessStateData());
        }
    }

    private static final class SkipDeltaTransformer extends PlaybackInfoTransformer<Integer> {

        private static final SkipDeltaTransformer sharedInstance = new SkipDeltaTransformer();

        private SkipDeltaTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.skipDelta()
                    .map(TiMappers.<Integer>asSuccessStateData());
        }
    }

    private static final class VideoResolutionTransformer extends PlaybackInfoTransformer<Size> {

        private static final VideoResolutionTransformer sharedInstance = new VideoResolutionTransformer();

        VideoResolutionTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Size>> transform(PlaybackInfoProvider source) {
            // Unlike the neighbouring transformers, which use asSuccessStateData, this one maps
            // resolutions through TiMappers.asStateData.
            return source.videoResolution()
                    .map(TiMappers.<Size>asStateData());
        }
    }

    private static final class VideoPlayerStateTransformer extends PlaybackInfoTransformer<VideoPlayerState> {

        private static final VideoPlayerStateTransformer sharedInstance = new VideoPlayerStateTransformer();

        VideoPlayerStateTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> transform(PlaybackInfoProvider source) {
            return source.videoPlayerState()
                    .map(new SCRATCHFunction<VideoPlayerState, SCRATCHStateData<VideoPlayerState>>() {
                        @Override
                        public SCRATCHStateData<VideoPlayerState> apply(VideoPlayerState input) {
                            return SCRATCHStateData.createSuccess(input);
                        }
                    });
        }
    }

    private static final class AdEventTransformer extends PlaybackInfoTransformer<String> {

        private static final AdEventTransformer sharedInstance = new AdEventTransformer();

        private AdEventTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<String>> transform(PlaybackInfoProvider source) {
            return source.adEvent()
                    .map(new SCRATCHFunction<String, SCRATCHStateData<String>>() {
                        @Override
                        public SCRATCHStateData<String> apply(String input) {
                            return SCRATCHStateData.createSuccess(input);
                        }
                    });
        }
    }

    private static final class PlaybackErrorTransformer extends PlaybackInfoTransformer<PlaybackError> {

        private static final PlaybackErrorTransformer sharedInstance = new PlaybackErrorTransformer();

        private PlaybackErrorTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<PlaybackError>> transform(PlaybackInfoProvider source) {
            return source.playbackError();
        }
    }

    private static final class PlayerInfoTransformer extends PlaybackInfoTransformer<PlayerInfo> {

        private static final PlayerInfoTransformer sharedInstance = new PlayerInfoTransformer();

        private PlayerInfoTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<PlayerInfo>> transform(PlaybackInfoProvider source) {
            return source.playerInfo();
        }
    }

    private static final class AudioConfigMismatchTransformer extends PlaybackInfoTransformer<SCRATCHNoContent> {

        private static final AudioConfigMismatchTransformer sharedInstance = new AudioConfigMismatchTransformer();

        private AudioConfigMismatchTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> transform(PlaybackInfoProvider source) {
            return source.audioConfigMismatch()
                    .map(TiMappers.<SCRATCHNoContent>asSuccessStateData());
        }
    }

    /**
     * Repeats the base class's switchMap guard by hand because the output is SCRATCHOptional
     * rather than state data.
     */
    private static final class TunnelingEnabledTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHOptional<Boolean>> {

        private static final TunnelingEnabledTransformer sharedInstance = new TunnelingEnabledTransformer();

        private TunnelingEnabledTransformer() {
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<Boolean>> apply(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> input) {
            return input.switchMap(new SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<SCRATCHOptional<Boolean>>>() {
                @Override
                public SCRATCHObservable<SCRATCHOptional<Boolean>> apply(SCRATCHStateData<PlaybackInfoProvider> input) {
                    // The same success-and-non-null check as the base class.
                    if (input.isSuccess() && input.getData() != null) {
                        return input.getData().tunneling();
                    } else {
                        // An empty optional stands in for "unknown" while no provider is
                        // available, in place of the base class's null-data state.
                        return SCRATCHObservables.justEmptyOptional();
                    }
                }
            });
        }
    }

    private static final class IsClosedCaptionsEnabledTransformer extends PlaybackInfoTransformer<Boolean> {

        private static final IsClosedCaptionsEnabledTransformer sharedInstance = new IsClosedCaptionsEnabledTransformer();

        private IsClosedCaptionsEnabledTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Boolean>> transform(PlaybackInfoProvider source) {
            return source.isClosedCaptionsEnabled();
        }
    }

    private static final class IsDescriptiveVideoEnabledTransformer extends PlaybackInfoTransformer<Boolean> {

        private static final IsDescriptiveVideoEnabledTransformer sharedInstance = new IsDescriptiveVideoEnabledTransformer();

        private IsDescriptiveVideoEnabledTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Boolean>> transform(PlaybackInfoProvider source) {
            return source.isDescriptiveVideoEnabled();
        }
    }

    private static final class AsAudioCodec extends PlaybackInfoTransformer<PlaybackInfoProvider.AudioCodec> {

        private static final AsAudioCodec sharedInstance = new AsAudioCodec();

        private AsAudioCodec() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider.AudioCodec>> transform(PlaybackInfoProvider source) {
            // Reads the same codec() stream as CodecTransformer further down.
            return source.codec();
        }
    }

    private static final class OffsettedMaxSeekPositionInSecondsTransformer extends PlaybackInfoTransformer<Integer> {

        private static final OffsettedMaxSeekPositionInSecondsTransformer sharedInstance = new OffsettedMaxSeekPositionInSecondsTransformer();

        private OffsettedMaxSeekPositionInSecondsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.offsettedMaxSeekPositionInSeconds();
        }
    }


    private static final class StartOffsetInSecondsTransformer extends PlaybackInfoTransformer<Integer> {

        private static final StartOffsetInSecondsTransformer sharedInstance = new StartOffsetInSecondsTransformer();

        private StartOffsetInSecondsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            // The provider exposes start offsets as plain values, so they are composed into state
            // data with the library's asStateData transformer. The transformers below that use
            // compose do the same for their own values.
            return source.startOffsetInSeconds()
                    .compose(SCRATCHTransformers.<Integer>asStateData());
        }
    }

    private static final class EndOffsetInSecondsTransformer extends PlaybackInfoTransformer<Integer> {

        private static final EndOffsetInSecondsTransformer sharedInstance = new EndOffsetInSecondsTransformer();

        private EndOffsetInSecondsTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.endOffsetInSeconds()
                    .compose(SCRATCHTransformers.<Integer>asStateData());
        }
    }

    private static final class OriginalWidevineSecuritySelectorTransformer extends PlaybackInfoTransformer<WidevineSecurityLevelSelector.SecurityLevel> {

        private static final OriginalWidevineSecuritySelectorTransformer sharedInstance = new OriginalWidevineSecuritySelectorTransformer();

        private OriginalWidevineSecuritySelectorTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<WidevineSecurityLevelSelector.SecurityLevel>> transform(PlaybackInfoProvider source) {
            return source.originalWidevineSecurityLevel()
                    .compose(SCRATCHTransformers.<WidevineSecurityLevelSelector.SecurityLevel>asStateData());
        }
    }

    private static final class LanguageTransformer extends PlaybackInfoTransformer<String> {

        private static final LanguageTransformer sharedInstance = new LanguageTransformer();

        private LanguageTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<String>> transform(PlaybackInfoProvider source) {
            return source.language();
        }
    }

    private static final class CodecTransformer extends PlaybackInfoTransformer<PlaybackInfoProvider.AudioCodec> {

        private static final CodecTransformer sharedInstance = new CodecTransformer();

        private CodecTransformer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider.AudioCodec>> transform(PlaybackInfoProvider source) {
            // Identical body to AsAudioCodec. Both accessors share this source stream.
            return source.codec();
        }
    }

    private static final class PlatformMaxTimeShift extends PlaybackInfoTransformer<Integer> {

        private static final PlatformMaxTimeShift sharedInstance = new PlatformMaxTimeShift();

        private PlatformMaxTimeShift() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Integer>> transform(PlaybackInfoProvider source) {
            return source.platformMaxTimeShift()
                    .compose(SCRATCHTransformers.<Integer>asStateData());
        }
    }

    /**
     * Gives the provider's error-retry signal for one provider state.
     */
    private static final class ErrorRetry implements SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<SCRATCHNoContent>> {

        private static final ErrorRetry sharedInstance = new ErrorRetry();

        private ErrorRetry() {
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> apply(SCRATCHStateData<PlaybackInfoProvider> input) {
            // Only isSuccess is checked before getNonNullData, unlike the base class's null check.
            // A non-success state maps to a stream that never emits, so no retry signal is
            // produced.
            return (input.isSuccess()) ? input.getNonNullData().errorRetry() : SCRATCHObservables.<SCRATCHNoContent>never();
        }
    }

    private static final class HasLongPauseBufferConfig extends PlaybackInfoTransformer<Boolean> {

        private static final HasLongPauseBufferConfig sharedInstance = new HasLongPauseBufferConfig();

        private HasLongPauseBufferConfig() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Boolean>> transform(PlaybackInfoProvider source) {
            return source.hasLongPauseBufferConfig()
                    .compose(SCRATCHTransformers.<Boolean>asStateData());
        }
    }

    private static final class UseLongPauseBuffer extends PlaybackInfoTransformer<Boolean> {

        private static final UseLongPauseBuffer sharedInstance = new UseLongPauseBuffer();

        private UseLongPauseBuffer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Boolean>> transform(PlaybackInfoProvider source) {
            return source.useLongPauseBuffer()
                    .compose(SCRATCHTransformers.<Boolean>asStateData());
        }
    }

    private static class IsSwitchingToLongBuffer extends PlaybackInfoTransformer<Boolean> {

        private static final IsSwitchingToLongBuffer sharedInstance = new IsSwitchingToLongBuffer();

        private IsSwitchingToLongBuffer() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Boolean>> transform(PlaybackInfoProvider source) {
            return source.isSwitchingToLongBuffer()
                    .compose(SCRATCHTransformers.<Boolean>asStateData());
        }
    }

    private static final class SwitchStreamDuration extends PlaybackInfoTransformer<Long> {

        private static final SwitchStreamDuration sharedInstance = new SwitchStreamDuration();

        private SwitchStreamDuration() {
        }

        @Override
        SCRATCHObservable<SCRATCHStateData<Long>> transform(PlaybackInfoProvider source) {
            return source.switchToLongBufferDurationInMilliseconds()
                    .compose(SCRATCHTransformers.<Long>asStateData());
        }
    }

    /**
     * Produces a fresh LiveProgressInformation built from the provider's position, start time and
     * time-shift limit, the configured pause delay and the current clock second.
     */
    private static class LiveProgressInformationTransformer extends PlaybackInfoTransformer<LiveProgressInformation> {

        /**
         * The clock supplies the per-second ticks that keep the computed maximum buffer time
         * current.
         */
        private final SCRATCHClock clock;
        /**
         * Pause delay in seconds. It sets how far back from now the buffer can start, before the
         * start-time and time-shift limits are applied.
         */
        private final SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds;

        private LiveProgressInformationTransformer(SCRATCHClock clock, SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds) {
            this.clock = clock;
            this.pauseDelayBeforeResumingInSeconds = pauseDelayBeforeResumingInSeconds;
        }

        /**
         * The recombined values go through the shared mapper, are wrapped into state data, and
         * consecutive equal results are dropped by distinctUntilChanged. The result always carries
         * success-wrapped data, because failed position and start-time states are filtered out
         * before combining.
         */
        @Override
        SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> transform(PlaybackInfoProvider source) {
            // The order of this list is a contract: the shared mapper casts index 0 to position
            // values, 1 to start time, 2 to time-shift state data, 3 to the pause delay and 4 to
            // the current instant. Reordering these sources breaks those casts. Position and start
            // time contribute only success values. The time-shift state is passed whole, so its
            // failure cases still reach the mapper.
            return SCRATCHObservableCombineLatest.newFromList(Arrays.asList(
                    source.playbackPositionValues().filter(SCRATCHFilters.<PlaybackPositionValues>isSuccess()).map(SCRATCHMappers.<PlaybackPositionValues>getData()),
                    source.playbackStartTime().filter(SCRATCHFilters.<KompatInstant>isSuccess()).map(SCRATCHMappers.<KompatInstant>getData()),
                    source.maxTimeShiftTime(),
                    pauseDelayBeforeResumingInSeconds,
                    clock.tickBySecond().map(new SCRATCHFunction<SCRATCHMoment, KompatInstant>() {
                        @Override
                        public KompatInstant apply(SCRATCHMoment input) {
                            // Converts each clock tick into the instant type that the mapper
                            // expects at index 4.
                            return SCRATCHDateUtils.createDateFromMoment(input);
                        }
                    })))
                    .map(new PlaybackInfoProviderDataToLiveProgressInformationMapper())
                    .compose(SCRATCHTransformers.<LiveProgressInformation>asStateData())
                    .distinctUntilChanged();
        }
    }

    /**
     * Turns a requested seek position into one clamped to the live buffer window. It uses the same
     * mapper as the live-progress transformer, but with a single snapshot of the current date
     * instead of a ticking clock.
     */
    private static class LiveSeekPositionInSecondsTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<PlaybackInfoProvider>, Integer> {

        /**
         * The logger is created through LivePauseLoggerBuilder and is shared with the seek mapper
         * this class builds.
         */
        private final Logger logger = LivePauseLoggerBuilder.createLogger(LiveSeekPositionInSecondsTransformer.class);

        private final SCRATCHDateProvider dateProvider;
        private final SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds;
        /**
         * The requested position, in the same seconds scale as the provider's absolute position.
         */
        private final int positionInSeconds;

        private LiveSeekPositionInSecondsTransformer(
                SCRATCHDateProvider dateProvider,
                SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds,
                int positionInSeconds) {
            this.dateProvider = dateProvider;
            this.pauseDelayBeforeResumingInSeconds = pauseDelayBeforeResumingInSeconds;
            this.positionInSeconds = positionInSeconds;
        }

        @Override
        public SCRATCHObservable<Integer> apply(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> input) {

            // This runs when the transformer is applied, not for each emission, so the message
            // appears once per composed stream.
            logger.v("Trying to seek to position: %d", positionInSeconds);

            // Non-success provider states are dropped here, not turned into placeholders. The
            // output therefore stays silent until a provider is available.
            return input.filter(SCRATCHFilters.<PlaybackInfoProvider>isSuccess())
                    .map(SCRATCHMappers.<PlaybackInfoProvider>getData())
                    .switchMap(new SCRATCHFunction<PlaybackInfoProvider, SCRATCHObservable<Object[]>>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public SCRATCHObservable<Object[]> apply(PlaybackInfoProvider playbackInfoProvider) {
                            // Uses the same index order as the live-progress transformer, because
                            // the shared mapper depends on it. dateProvider.now() is evaluated
                            // once for each provider emission. Later position updates from that
                            // provider reuse this fixed instant as both "now" and the maximum
                            // buffer time.
                            return SCRATCHObservableCombineLatest.newFromList(Arrays.asList(
                                    playbackInfoProvider.playbackPositionValues().filter(SCRATCHFilters.<PlaybackPositionValues>isSuccess()).map(SCRATCHMappers.<PlaybackPositionValues>getData()),
                                    playbackInfoProvider.playbackStartTime().filter(SCRATCHFilters.<KompatInstant>isSuccess()).map(SCRATCHMappers.<KompatInstant>getData()),
                                    playbackInfoProvider.maxTimeShiftTime(),
                                    pauseDelayBeforeResumingInSeconds,
                                    SCRATCHObservables.just(dateProvider.now())
                            ));
                        }
                    })
                    .map(new PlaybackInfoProviderDataToLiveProgressInformationMapper())
                    .map(new LiveProgressInformationToLiveSeekPositionMapper(positionInSeconds, logger));
        }
    }

    /**
     * Builds buffer bounds from the combined array. The minimum buffer time is the latest of: now
     * minus the pause delay, the playback start time, and the time-shift limit when that state
     * succeeded. The maximum buffer time is now.
     */
    private static class PlaybackInfoProviderDataToLiveProgressInformationMapper implements SCRATCHFunction<Object[], LiveProgressInformation> {

        @Override
        public LiveProgressInformation apply(Object[] input) {
            // The unchecked casts rely on the index order given where the sources are combined.
            PlaybackPositionValues playbackPositionValues = (PlaybackPositionValues) input[0];
            KompatInstant playbackStartTime = (KompatInstant) input[1];
            SCRATCHStateData<KompatInstant> maxTimeShiftTimeData = (SCRATCHStateData<KompatInstant>) input[2];
            // This must never be null: the unary minus below unboxes it.
            Integer pauseDelayBeforeResumingInSeconds = (Integer) input[3];
            KompatInstant now = (KompatInstant) input[4];

            // Example: with now at 12:00:00 and a pause delay of 3600, this is 11:00:00. If
            // playback started at 11:20:00 and the time-shift limit is 11:10:00, the minimum
            // buffer time becomes 11:20:00.
            KompatInstant theoricMinBufferTime = SCRATCHDateUtils.addSeconds(now, -pauseDelayBeforeResumingInSeconds);
            KompatInstant minBufferTime;
            // Only a successful time-shift state supplies a limit. Otherwise only the pause-delay
            // bound and the start time are compared.
            if (maxTimeShiftTimeData.isSuccess()) {
                minBufferTime = computeMinBufferTime(theoricMinBufferTime, playbackStartTime, maxTimeShiftTimeData.getData());
            } else {
                minBufferTime = computeMinBufferTime(theoricMinBufferTime, playbackStartTime);
            }

            // The position and EPG time come from the same position-values emission, so the seek
            // mapper measures its offsets against a consistent pair.
            return LiveProgressInformationImpl.builder()
                    .absolutePositionInSeconds(playbackPositionValues.absolutePositionInSeconds())
                    .epgCurrentTime(playbackPositionValues.epgCurrentTime())
                    .minBufferTime(minBufferTime)
                    .maxBufferTime(now)
                    .playbackStartTime(playbackStartTime)
                    .build();
        }

        /**
         * Returns the greatest date as ranked by compareDateMs. The loop also compares dates[0]
         * with itself, which leaves the result unchanged. Calling this with no dates would fail on
         * index 0.
         */
        private KompatInstant computeMinBufferTime(KompatInstant... dates) {
            // at least one date is given
            KompatInstant result = dates[0];

            // A later date replaces the result only when it ranks strictly greater, so among equal
            // dates the first one wins.
            for (KompatInstant date : dates) {
                if (SCRATCHDateUtils.compareDateMs(date, result) > 0) {
                    result = date;
                }
            }

            return result;
        }
    }

    /**
     * Converts buffer bounds into the position to seek to. It shifts the current EPG time by the
     * requested move and clamps the result to the buffer window. The clamped distance is then
     * added back onto the absolute position.
     */
    private static class LiveProgressInformationToLiveSeekPositionMapper implements SCRATCHFunction<LiveProgressInformation, Integer> {

        /**
         * Boxed copy of the requested position. It is unboxed in the arithmetic below.
         */
        private final Integer positionInSeconds;
        private final Logger logger;

        private LiveProgressInformationToLiveSeekPositionMapper(Integer positionInSeconds, Logger logger) {
            this.positionInSeconds = positionInSeconds;
            this.logger = logger;
        }

        @Override
        public Integer apply(LiveProgressInformation input) {
            Integer absolutePositionInSeconds = input.absolutePositionInSeconds();

            // Without a current absolute position no clamping is possible, so the requested
            // position is returned unchanged.
            if (absolutePositionInSeconds == null) {
                return positionInSeconds;
            }

            // This holds the difference between two second counts and is passed to addSeconds as
            // seconds. Example: a request of 100 with an absolute position of 160 gives -60.
            long adjustmentInMillis = positionInSeconds - absolutePositionInSeconds;

            // The wall-clock instant the seek would land on: the current EPG time shifted by the
            // requested difference.
            KompatInstant newAbsoluteDate = SCRATCHDateUtils.addSeconds(input.epgCurrentTime(), adjustmentInMillis);
            long limitDate;

            // Backward moves are bounded below by the minimum buffer time, and forward moves
            // (including zero) above by the maximum buffer time. Example: -60 with a minimum
            // buffer 30 s before the EPG time clamps to that minimum. Likewise +40 with the
            // maximum buffer 25.4 s ahead clamps to 25.4 s ahead.
            if (adjustmentInMillis < 0) {
                limitDate = Math.max(newAbsoluteDate.toEpochMilliseconds(), input.minBufferTime().toEpochMilliseconds());
            } else {
                limitDate = Math.min(newAbsoluteDate.toEpochMilliseconds(), input.maxBufferTime().toEpochMilliseconds());
            }

            // Millisecond distance from the current EPG time to the clamped target. Continuing the
            // examples, this is -30000 or 25400.
            long limitDelay = limitDate - input.epgCurrentTime().toEpochMilliseconds();
            long limitDelayRoundedInSeconds = msToSecondsRounded(limitDelay);
            // Example: 160 + (-30) gives 130, and 160 + 25 gives 185. The sum is a long, cast back
            // to int.
            int seekPosition = (int) (absolutePositionInSeconds + limitDelayRoundedInSeconds);

            logger.v("Adjusted seek position: %d", seekPosition);

            return seekPosition;
        }
    }

    /**
     * Adds 500 toward the value's sign, then relies on Java's truncating division. So 1500 becomes
     * 2, -1500 becomes -2, and 1499 becomes 1. Zero becomes -500, which still divides to 0.
     */
    private static long msToSecondsRounded(long valueInMillis) {
        // rounds half away from zero
        valueInMillis += valueInMillis > 0 ? 500 : -500;

        return valueInMillis / 1000;
    }
}
