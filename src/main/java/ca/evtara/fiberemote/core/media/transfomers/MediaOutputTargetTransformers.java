/*
 * Builds reusable observable transformers that turn a stream of media output targets into streams
 * of one of their properties, such as media, volume, mute state, error placeholder, playback
 * session or device controller. Each public static accessor returns one shared instance of a
 * private nested transformer, so composing it many times creates no new transformer objects. Most
 * nested transformers switchMap each incoming target to that target's own property observable.
 * Type, controls and requested-mode extraction use a plain map because those values are read
 * directly. A few build on the others: both placeholder visibility transformers compose
 * asPagePlaceholder, and asPlayable composes asMedia.
 */
package ca.evtara.fiberemote.core.media.transfomers;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHDataWithCallback;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;
import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.List;
import java.util.Set;

/**
 * Static holder only: every accessor hands out a nested singleton, and that singleton is created
 * when its nested class is first loaded, so a transformer that is never requested is never built.
 */
public final class MediaOutputTargetTransformers
{
    /**
     * Convenience transformer to access the current supported modes of a {@link MediaOutputTarget}.
     * @see MediaOutputTarget#supportedModes()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, Set<MediaPlayer.Mode>> asSupportedModes()
    {
        // The same instance is returned on every call; it holds only a stateless mapper, so
        // sharing it across unrelated streams carries no per-stream state.
        return AsSupportedModesTransformer.sharedInstance();
    }

    /**
     * Convenience transformer to access the {@link MediaOutputTarget.Type} of an media output target.
     * @see MediaOutputTarget#type()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, MediaOutputTarget.Type> asType()
    {
        return AsTypeTransformer.sharedInstance();
    }

    /**
     * Convenience transformer to access the current {@link Media} of the media output target
     * @see MediaOutputTarget#media()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<Media>> asMedia()
    {
        return AsMediaTransformer.sharedInstance();
    }

    /**
     * Convenience transformer to access the current {@link VideoPlayerState} of the media output target
     * @see MediaOutputTarget#videoPlayerState()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, VideoPlayerState> asVideoPlayerState()
    {
        return AsVideoPlayerStateTransformer.sharedInstance();
    }

    /**
     * Convenience transformer to access the muted state of the media output target
     * @see MediaOutputTarget#isMuted()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> asIsMuted()
    {
        return AsIsMutedTransformer.sharedInstance();
    }


    /**
     * Convenience transformer to access the current volume of the media output target
     * @see MediaOutputTarget#currentVolume()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, Integer> asCurrentVolume()
    {
        return AsCurrentVolumeTransformer.sharedInstance();
    }

    /**
     * Convenience transformer to access the fullscreen state of the media output target
     * @see MediaOutputTarget#isFullscreen()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> asIsFullscreen()
    {
        return AsIsFullscreenTransformer.sharedInstance();
    }

    /**
     * Convenience transformer to access the {@link PagePlaceholder} of the media output target
     * @see MediaOutputTarget#error()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, PagePlaceholder> asPagePlaceholder()
    {
        return AsPagePlaceholderTransformer.sharedInstance();
    }

    /**
     * Convenience transformer that indicates if the page placeholder is visible
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> asIsPagePlaceholderVisible()
    {
        // Builds on asPagePlaceholder, so it reflects the same error() stream, reduced to a single
        // visibility flag.
        return AsIsPagePlaceholderVisibleTransformer.sharedInstance();
    }

    /**
     * Convenience transformer that indicates if a playback error page placeholder is visible
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> asIsPlaybackErrorPagePlaceholderVisible()
    {
        return AsIsPlaybackErrorPagePlaceholderVisibleTransformer.sharedInstance();
    }

    /**
     * Convenience transformer to access the debug information of the media output target
     * @see MediaOutputTarget#debugInformation()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, List<String>> asDebugInformation()
    {
        return AsDebugInformationTransformer.sharedInstance();
    }

    /**
     * Convenience transformer to access the media controls of the media output target
     * @see MediaOutputTarget#controls()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, MediaControls> asMediaControls()
    {
        return AsMediaControlsTransformer.sharedInstance();
    }

    /**
     * Observable for the current {@link WatchOnDeviceController} instance.
     * This is only supported on {@link DeviceOutputTarget}.
     * It will use a timeout of 5 seconds.
     * @see DeviceOutputTarget#watchOnDeviceController()
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, WatchOnDeviceController> asWatchOnDeviceController()
    {
        return AsWatchOnDeviceControllerTransformer.sharedInstance();
    }


    /**
     * Switches to each target's playbackInfoProvider() stream; the SCRATCHStateData wrapper is
     * passed through without unwrapping, so subscribers see every state value the target reports,
     * not only the data.
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHStateData<PlaybackInfoProvider>> asPlaybackInfoProvider()
    {
        return AsPlaybackInfoProviderTransformer.sharedInstance();
    }

    /**
     * Same shape as asPlaybackInfoProvider, but following each target's
     * playbackUIControlsConfiguration() stream, again with the SCRATCHStateData wrapper left
     * intact.
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHStateData<PlaybackUIControlsConfiguration>> asPlaybackUIControlsConfiguration()
    {
        return AsPlaybackUIControlsConfigurationTransformer.sharedInstance();
    }

    /**
     * Unlike the other accessors, the input is a stream of requested modes paired with callbacks,
     * not output targets; the result keeps only the mode and drops the callback.
     */
    public static SCRATCHObservableTransformer<SCRATCHDataWithCallback<MediaPlayer.Mode, MediaPlayer.ModeCallbackResult>, MediaPlayer.Mode> asData()
    {
        return AsDataTransformer.sharedInstance();
    }

    /**
     * Through the Mapper below, a device target reports its own picture-in-picture stream, while
     * the two other target kinds report a constant false.
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> asIsPictureInPictureActive()
    {
        return AsIsPictureInPictureActiveTransformer.sharedInstance();
    }

    /**
     * Non-device targets yield an empty optional instead of being dropped, so every emitted target
     * produces a value, unlike asWatchOnDeviceController, which filters non-device targets out.
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<DeviceOutputTargetDestinationScreen>> asDeviceOutputTargetDestinationScreen()
    {
        return AsDeviceOutputTargetDestinationScreenTransformer.sharedInstance();
    }

    /**
     * Follows each target's playbackSession() stream; the optional is passed through as-is, so an
     * empty session reaches subscribers as an empty optional.
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<PlaybackSession>> asPlaybackSession()
    {
        return AsPlaybackSessionTransformer.sharedInstance();
    }

    /**
     * Derived from asMedia. An absent media and a media whose playable() is null both come out as
     * an empty optional, so subscribers cannot tell those two cases apart.
     */
    public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<Playable>> asPlayable()
    {
        return AsPlayableTransformer.sharedInstance();
    }

    /**
     * Nested transformers below all share one shape: a static sharedInstance, an apply that chains
     * one operator, and a Mapper that reads a single member of the target.
     */
    private static final class AsPlaybackInfoProviderTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHStateData<PlaybackInfoProvider>>
    {
        private static final AsPlaybackInfoProviderTransformer sharedInstance = new AsPlaybackInfoProviderTransformer();

        @Override
        public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> apply(SCRATCHObservable<MediaOutputTarget> observable)
        {
            // switchMap rather than map, because playbackInfoProvider() is itself an observable;
            // map would emit observables instead of their values.
            return observable.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHStateData<PlaybackInfoProvider>> sharedInstance()
        {
            return sharedInstance;
        }

        /**
         * Stateless function object reused by every apply call; it is an instance field, so it is
         * set when the static sharedInstance above is constructed.
         */
        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>>>
        {
            @Override
            public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.playbackInfoProvider();
            }
        }
    }

    /**
     * Follows playbackUIControlsConfiguration() of each target, using the same switchMap pattern
     * as the playback info transformer.
     */
    private static final class AsPlaybackUIControlsConfigurationTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHStateData<PlaybackUIControlsConfiguration>>
    {
        private static final AsPlaybackUIControlsConfigurationTransformer sharedInstance = new AsPlaybackUIControlsConfigurationTransformer();

        @Override
        public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> apply(SCRATCHObservable<MediaOutputTarget> observable)
        {
            return observable.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHStateData<PlaybackUIControlsConfiguration>> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>>>
        {
            @Override
            public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.playbackUIControlsConfiguration();
            }
        }
    }

    /**
     * Builds its chain anew on each apply call and relies on two separate timeouts: one on the
     * outer stream of targets and one on each device's controller stream.
     */
    private static final class AsWatchOnDeviceControllerTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, WatchOnDeviceController>
    {
        private static final AsWatchOnDeviceControllerTransformer sharedInstance = new AsWatchOnDeviceControllerTransformer();

        @Override
        public SCRATCHObservable<WatchOnDeviceController> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // Order matters: the filter drops non-device targets before the cast, so the cast
            // mapper only ever receives DeviceOutputTarget instances. The timeout sits after the
            // filter, so it bounds the wait, 5 seconds, for a target that passes; targets of other
            // types do not count toward it. The class name is passed to timeout alongside the
            // duration.
            return input.filter(new IsDeviceOutputTargetFilter())
                    .timeout(SCRATCHDuration.ofSeconds(5), AsWatchOnDeviceControllerTransformer.class.getName())
                    .map(Mappers.<MediaOutputTarget, DeviceOutputTarget>cast())
                    .switchMap(new Mapper());
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, WatchOnDeviceController> sharedInstance()
        {
            return sharedInstance;
        }

        /**
         * Turns one device target into its controller stream. Empty optionals are skipped, a
         * second 5-second timeout bounds the wait for a present controller, and the optional is
         * then unwrapped; a device that only reports empty optionals produces no controller value.
         */
        private static class Mapper implements SCRATCHFunction<DeviceOutputTarget, SCRATCHObservable<WatchOnDeviceController>>
        {
            @Override
            public SCRATCHObservable<WatchOnDeviceController> apply(DeviceOutputTarget deviceOutputTarget)
            {
                // The isPresent filter must run before getOptional, so the unwrap step never
                // receives an empty optional.
                return deviceOutputTarget.watchOnDeviceController()
                        .filter(SCRATCHFilters.isPresent())
                        .timeout(SCRATCHDuration.ofSeconds(5), getClass().getName())
                        .map(Mappers.<WatchOnDeviceController>getOptional());
            }
        }

        /**
         * Plain instanceof test, so a null target also fails it and is dropped along with every
         * non-device target.
         */
        private static class IsDeviceOutputTargetFilter implements SCRATCHFilter<MediaOutputTarget>
        {
            @Override
            public boolean passesFilter(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget instanceof DeviceOutputTarget;
            }
        }
    }

    /**
     * Follows debugInformation() of the latest target; the list is emitted as the target provides
     * it, with no copying or filtering here.
     */
    private static final class AsDebugInformationTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, List<String>>
    {
        private static final AsDebugInformationTransformer sharedInstance = new AsDebugInformationTransformer();

        @Override
        public SCRATCHObservable<List<String>> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // switchMap, so once a new target arrives, the lines reported afterward come from that
            // target's debugInformation() stream.
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, List<String>> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<List<String>>>
        {
            @Override
            public SCRATCHObservable<List<String>> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.debugInformation();
            }
        }
    }

    /**
     * Follows the fullscreen flag of each emitted target through switchMap, so the flag reported
     * after a target change comes from the new target.
     */
    private static final class AsIsFullscreenTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, Boolean>
    {
        private static final AsIsFullscreenTransformer sharedInstance = new AsIsFullscreenTransformer();

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<Boolean>>
        {
            @Override
            public SCRATCHObservable<Boolean> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.isFullscreen();
            }
        }
    }

    /**
     * Same switchMap pattern for the muted flag; the Boolean is emitted as the target reports it,
     * without defaulting or inversion.
     */
    private static final class AsIsMutedTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, Boolean>
    {
        private static final AsIsMutedTransformer sharedInstance = new AsIsMutedTransformer();

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<Boolean>>
        {
            @Override
            public SCRATCHObservable<Boolean> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.isMuted();
            }
        }
    }

    /**
     * Same switchMap pattern for the volume; the Integer is passed on without clamping or scaling,
     * so its range is whatever the target reports.
     */
    private static final class AsCurrentVolumeTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, Integer>
    {
        private static final AsCurrentVolumeTransformer sharedInstance = new AsCurrentVolumeTransformer();

        @Override
        public SCRATCHObservable<Integer> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, Integer> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<Integer>>
        {
            @Override
            public SCRATCHObservable<Integer> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.currentVolume();
            }
        }
    }

    /**
     * Follows each target's videoPlayerState() stream through switchMap; the state objects are
     * passed on without change.
     */
    private static final class AsVideoPlayerStateTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, VideoPlayerState>
    {
        private static final AsVideoPlayerStateTransformer sharedInstance = new AsVideoPlayerStateTransformer();

        @Override
        public SCRATCHObservable<VideoPlayerState> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, VideoPlayerState> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<VideoPlayerState>>
        {
            @Override
            public SCRATCHObservable<VideoPlayerState> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.videoPlayerState();
            }
        }
    }

    /**
     * One of the three transformers here that uses map instead of switchMap, because type()
     * returns a value rather than an observable.
     */
    private static final class AsTypeTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, MediaOutputTarget.Type>
    {
        private static final AsTypeTransformer sharedInstance = new AsTypeTransformer();

        @Override
        public SCRATCHObservable<MediaOutputTarget.Type> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // type() is read once per emitted target; a new type value appears only when the input
            // emits a target again.
            return input.map(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, MediaOutputTarget.Type> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, MediaOutputTarget.Type>
        {
            @Override
            public MediaOutputTarget.Type apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.type();
            }
        }
    }

    /**
     * The only transformer here whose input is not a MediaOutputTarget stream; its input pairs
     * each requested mode with a callback for the mode change result.
     */
    private static final class AsDataTransformer implements SCRATCHObservableTransformer<SCRATCHDataWithCallback<MediaPlayer.Mode, MediaPlayer.ModeCallbackResult>, MediaPlayer.Mode>
    {
        private static final AsDataTransformer sharedInstance = new AsDataTransformer();

        @Override
        public SCRATCHObservable<MediaPlayer.Mode> apply(SCRATCHObservable<SCRATCHDataWithCallback<MediaPlayer.Mode, MediaPlayer.ModeCallbackResult>> input)
        {
            // map, since getData() returns the mode directly; one mode is emitted for each
            // incoming request.
            return input.map(mapper);
        }

        public static SCRATCHObservableTransformer<SCRATCHDataWithCallback<MediaPlayer.Mode, MediaPlayer.ModeCallbackResult>, MediaPlayer.Mode> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<SCRATCHDataWithCallback<MediaPlayer.Mode, MediaPlayer.ModeCallbackResult>, MediaPlayer.Mode>
        {
            @Override
            public MediaPlayer.Mode apply(SCRATCHDataWithCallback<MediaPlayer.Mode, MediaPlayer.ModeCallbackResult> scratchDataWithCallback)
            {
                // Only the data half is read; the callback carried by the same object is not used
                // here.
                return scratchDataWithCallback.getData();
            }
        }
    }

    /**
     * Follows supportedModes() of each target; the set is passed on as provided, so an empty set
     * reaches subscribers as an empty set.
     */
    private static final class AsSupportedModesTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, Set<MediaPlayer.Mode>>
    {
        private static final AsSupportedModesTransformer sharedInstance = new AsSupportedModesTransformer();

        @Override
        public SCRATCHObservable<Set<MediaPlayer.Mode>> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, Set<MediaPlayer.Mode>> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<Set<MediaPlayer.Mode>>>
        {
            @Override
            public SCRATCHObservable<Set<MediaPlayer.Mode>> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.supportedModes();
            }
        }
    }

    /**
     * Follows media() of each target; an empty optional means the target reports no media, and
     * asPlayable builds on this stream.
     */
    private static final class AsMediaTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<Media>>
    {
        private static final AsMediaTransformer sharedInstance = new AsMediaTransformer();

        @Override
        public SCRATCHObservable<SCRATCHOptional<Media>> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<Media>> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<SCRATCHOptional<Media>>>
        {
            @Override
            public SCRATCHObservable<SCRATCHOptional<Media>> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.media();
            }
        }
    }

    /**
     * The placeholder stream is the target's error() stream, unchanged; both visibility
     * transformers below derive their flags from it.
     */
    private static final class AsPagePlaceholderTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, PagePlaceholder>
    {
        private static final AsPagePlaceholderTransformer sharedInstance = new AsPagePlaceholderTransformer();

        @Override
        public SCRATCHObservable<PagePlaceholder> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, PagePlaceholder> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<PagePlaceholder>>
        {
            @Override
            public SCRATCHObservable<PagePlaceholder> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.error();
            }
        }
    }

    /**
     * Uses map, because controls() returns the controls object directly instead of an observable,
     * so it is read once per emitted target.
     */
    private static final class AsMediaControlsTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, MediaControls>
    {
        private static final AsMediaControlsTransformer sharedInstance = new AsMediaControlsTransformer();

        @Override
        public SCRATCHObservable<MediaControls> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // A fresh Mapper is built on each apply call, unlike the transformers that keep one in
            // a field; the Mapper holds no state, so the values emitted are the same.
            return input.map(new Mapper());
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, MediaControls> sharedInstance()
        {
            return sharedInstance;
        }

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, MediaControls>
        {
            @Override
            public MediaControls apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.controls();
            }
        }
    }

    /**
     * Chains asPagePlaceholder with a visibility test, producing a single flag.
     */
    private static final class AsIsPagePlaceholderVisibleTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, Boolean>
    {
        private static final AsIsPagePlaceholderVisibleTransformer sharedInstance = new AsIsPagePlaceholderVisibleTransformer();

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // startWith(false) makes the first value a hidden state, emitted before any
            // placeholder is seen, so subscribers have a value before the target's error() stream
            // emits.
            return input
                    .compose(MediaOutputTargetTransformers.asPagePlaceholder())
                    .map(new AsIsPagePlaceholderVisibleMapper())
                    .startWith(false);

        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> sharedInstance()
        {
            return sharedInstance;
        }

        /**
         * The visibility rule is delegated entirely to PagePlaceholderUtil; this mapper adds no
         * logic of its own.
         */
        private static class AsIsPagePlaceholderVisibleMapper implements SCRATCHFunction<PagePlaceholder, Boolean>
        {
            @Override
            public Boolean apply(PagePlaceholder pagePlaceholder)
            {
                return PagePlaceholderUtil.isPagePlaceholderVisible(pagePlaceholder);
            }
        }
    }

    /**
     * Narrower variant of the visibility transformer: it is true only when the visible placeholder
     * is of the playback-error kind.
     */
    private static final class AsIsPlaybackErrorPagePlaceholderVisibleTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, Boolean>
    {
        private static final AsIsPlaybackErrorPagePlaceholderVisibleTransformer sharedInstance = new AsIsPlaybackErrorPagePlaceholderVisibleTransformer();

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // Same chain as the plain visibility transformer, including the leading false from
            // startWith, so both flags start hidden together.
            return input
                    .compose(MediaOutputTargetTransformers.asPagePlaceholder())
                    .map(new AsIsPlaybackErrorPagePlaceholderVisibleMapper())
                    .startWith(false);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> sharedInstance()
        {
            return sharedInstance;
        }

        /**
         * Combines two PagePlaceholderUtil checks on the same placeholder.
         */
        private static class AsIsPlaybackErrorPagePlaceholderVisibleMapper implements SCRATCHFunction<PagePlaceholder, Boolean>
        {
            @Override
            public Boolean apply(PagePlaceholder pagePlaceholder)
            {
                // Both checks must hold. For example, a visible placeholder that is not a playback
                // error gives true && false, which is false, and a hidden playback-error
                // placeholder gives false from the first check.
                return PagePlaceholderUtil.isPagePlaceholderVisible(pagePlaceholder)
                        && PagePlaceholderUtil.isPlaybackErrorPagePlaceholder(pagePlaceholder);
            }
        }
    }

    /**
     * Per-type dispatch transformer: only device targets have a real picture-in-picture stream
     * here.
     */
    private static final class AsIsPictureInPictureActiveTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, Boolean>
    {
        private static final AsIsPictureInPictureActiveTransformer sharedInstance = new AsIsPictureInPictureActiveTransformer();

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // compose rather than switchMap, because the Mapper extends
            // MapOutputTargetToObservable and is itself applied to the whole input stream.
            return input.compose(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, Boolean> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        /**
         * Supplies one observable per target kind: device targets give their own stream, and the
         * other two kinds give a constant false.
         */
        private static class Mapper extends MapOutputTargetToObservable<Boolean>
        {
            @Override
            public SCRATCHObservable<Boolean> observableForDevice(DeviceOutputTarget device)
            {
                // The device's own stream is returned unchanged, so picture-in-picture changes on
                // the device flow through as they occur.
                return device.isPictureInPictureActive();
            }

            @Override
            public SCRATCHObservable<Boolean> observableForChromecast(ChromeCastOutputTarget chromecast)
            {
                // This target type has no picture-in-picture state in this code, so a single false
                // is reported.
                return SCRATCHObservables.justFalse();
            }

            @Override
            public SCRATCHObservable<Boolean> observableForStb(StbOutputTarget stb)
            {
                // Same constant false as the other non-device case.
                return SCRATCHObservables.justFalse();
            }
        }
    }

    /**
     * Exposes a device target's destination screen as an optional, with an empty optional standing
     * for every other target type.
     */
    private static final class AsDeviceOutputTargetDestinationScreenTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<DeviceOutputTargetDestinationScreen>>
    {
        private static final AsDeviceOutputTargetDestinationScreenTransformer sharedInstance = new AsDeviceOutputTargetDestinationScreenTransformer();

        @Override
        public SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // switchMap: each new target replaces the stream being followed, so the value comes
            // from the latest target.
            return input.switchMap(mapper);
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<DeviceOutputTargetDestinationScreen>> sharedInstance()
        {
            return sharedInstance;
        }

        private final Mapper mapper = new Mapper();

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>>>
        {
            @Override
            public SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> apply(MediaOutputTarget mediaOutputTarget)
            {
                // The instanceof check picks the branch; a null target also fails it and takes the
                // empty branch.
                if (mediaOutputTarget instanceof DeviceOutputTarget)
                {
                    final DeviceOutputTarget deviceOutputTarget = (DeviceOutputTarget) mediaOutputTarget;
                    // asOptional wraps each destination screen the device emits, so both branches
                    // produce the same optional type.
                    return deviceOutputTarget.destinationScreen().map(SCRATCHMappers.asOptional());
                }
                else
                {
                    // A single empty optional, so non-device targets still produce exactly one
                    // value.
                    return SCRATCHObservables.just(SCRATCHOptional.<DeviceOutputTargetDestinationScreen>empty());
                }
            }
        }
    }

    /**
     * Follows playbackSession() of each target through switchMap.
     */
    private static class AsPlaybackSessionTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<PlaybackSession>>
    {
        private static final AsPlaybackSessionTransformer sharedInstance = new AsPlaybackSessionTransformer();

        @Override
        public SCRATCHObservable<SCRATCHOptional<PlaybackSession>> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // A new Mapper is created on each apply call; it holds no state, so this matches the
            // field-based transformers in behavior.
            return input.switchMap(new Mapper());
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<PlaybackSession>> sharedInstance()
        {
            return sharedInstance;
        }

        private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<SCRATCHOptional<PlaybackSession>>>
        {
            @Override
            public SCRATCHObservable<SCRATCHOptional<PlaybackSession>> apply(MediaOutputTarget mediaOutputTarget)
            {
                return mediaOutputTarget.playbackSession();
            }
        }
    }

    /**
     * Derives the playable from the media stream instead of reading the target directly, so it
     * emits whenever asMedia emits.
     */
    private static class AsPlayableTransformer implements SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<Playable>>
    {
        private static final AsPlayableTransformer sharedInstance = new AsPlayableTransformer();

        @Override
        public SCRATCHObservable<SCRATCHOptional<Playable>> apply(SCRATCHObservable<MediaOutputTarget> input)
        {
            // Reuses the shared asMedia transformer, then maps each media optional to a playable
            // optional.
            return input.compose(MediaOutputTargetTransformers.asMedia()).map(new Mapper());
        }

        public static SCRATCHObservableTransformer<MediaOutputTarget, SCRATCHOptional<Playable>> sharedInstance()
        {
            return sharedInstance;
        }

        /**
         * Converts an optional media into an optional playable without throwing on either empty
         * case.
         */
        private static class Mapper implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHOptional<Playable>>
        {
            @Override
            public SCRATCHOptional<Playable> apply(SCRATCHOptional<Media> media)
            {
                // An absent media must be checked before calling get(), which would otherwise be
                // called on an empty optional.
                if (!media.isPresent())
                {
                    return SCRATCHOptional.empty();
                }

                // ofNullable covers a present media whose playable() is null. For example, media
                // present with playable() returning null gives an empty optional, the same as
                // absent media.
                return SCRATCHOptional.ofNullable(media.get().playable());
            }
        }
    }
}
