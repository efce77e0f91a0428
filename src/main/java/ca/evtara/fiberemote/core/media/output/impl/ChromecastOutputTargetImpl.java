/*
 * Exposes a Chromecast receiver as a media output target by wrapping a CastManager in shared
 * observable streams and promise-returning commands. The constructor derives every stream once
 * from the cast manager: the current playable becomes an optional Media, the playback session and
 * the media are combined into UI control settings, the absolute playback position becomes a
 * bookmark, and cast state plus media give an active flag and feed the mode delegate. Play, stop,
 * close and eligibility checks go straight to the cast manager or the Chromecast CanPlayStrategy.
 * Volume, mute, suspend, resume and error reporting have fixed Chromecast answers.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.MediaImpl;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.impl.ChromecastMediaControls;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.remote.MediaPlayerModeDelegate;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.player.impl.MediaPlayerProviderImpl;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.transformer.PlaybackSessionToControlsConfigurationTransformer;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastState;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.util.List;
import java.util.Set;

public class ChromecastOutputTargetImpl extends MediaOutputTargetImpl implements ChromeCastOutputTarget
{
    /**
     * Chromecast never reports a page-level error, so every subscriber to error() receives this
     * one shared no-page placeholder.
     */
    private static final SCRATCHObservable<PagePlaceholder> NO_PAGE_PLACEHOLDER = SCRATCHObservables.just(NoPagePlaceHolder.sharedInstance());
    /**
     * Only expanded and collapsed are offered; supportedModes() wraps this same set in a new
     * observable on every call.
     */
    private static final Set<MediaPlayer.Mode> SUPPORTED_MODES = TiCollectionsUtils.setOf(MediaPlayer.Mode.EXPANDED, MediaPlayer.Mode.COLLAPSED);

    /**
     * Starts at false and is handed to the Chromecast controls; this class only exposes it through
     * isFullscreen() and never writes to it itself.
     */
    private final SCRATCHBehaviorSubject<Boolean> isFullscreenObservable = SCRATCHObservables.behaviorSubject(false);

    private final CastManager castManager;
    private final CanPlayStrategy canPlayStrategy;
    private final SCRATCHObservable<SCRATCHOptional<Media>> media;
    private final SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;
    private final ChromecastMediaControls chromecastMediaControls;
    private final SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark;
    private final SCRATCHObservable<CastState> state;
    private final SCRATCHObservable<String> receiverName;
    private final SCRATCHObservable<List<String>> debugInformation;
    private final SCRATCHObservable<Boolean> isActive;
    private final MediaPlayerModeDelegate mediaPlayerModeDelegate;

    ChromecastOutputTargetImpl(MediaPlayer.Provider mediaPlayerProvider,
                               HandheldService handheldService,
                               RecentlyWatchedService recentlyWatchedService,
                               CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter,
                               PlaybackAvailabilityService playbackAvailabilityService,
                               ApplicationSettingsHelper settingsHelper,
                               CastManager castManager,
                               CanPlayStrategy canPlayStrategy,
                               ApplicationPreferences preferences,
                               SCRATCHDateProvider dateProvider)
    {
        super(handheldService, canPlayStrategyErrorPresenter);

        this.castManager = castManager;
        this.canPlayStrategy = canPlayStrategy;

        // A null playable is mapped to an empty optional, an empty optional is the default on
        // subscription, and distinctUntilChanged keeps the same media from being emitted twice in
        // a row; share() lets all subscribers reuse one upstream subscription.
        this.media = castManager.playable().map(new PlayableToMediaMapper()).defaultValueOnSubscription(SCRATCHOptional.<Media>empty()).distinctUntilChanged().share();
        this.playbackSession = castManager.playbackSession().defaultValueOnSubscription(SCRATCHOptional.<PlaybackSession>empty()).distinctUntilChanged().share();
        // playbackSession() and media() return the fields assigned just above, so those two lines
        // must run first; moved below this line, the pair would be built from nulls.
        this.playbackUIControlsConfiguration = new SCRATCHObservableCombinePair<>(playbackSession(), media())
                .compose(new PlaybackSessionToControlsConfigurationTransformer(playbackAvailabilityService, dateProvider))
                .share();
        this.playbackInfoProvider = castManager.playbackInfoProvider().share();
        // The skip amounts are passed as live preference observables, so the controls get later
        // changes to the settings without this target being rebuilt.
        SCRATCHObservable<Integer> skipBackSeconds = preferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SKIP_BACK_VALUE_IN_SECONDS);
        SCRATCHObservable<Integer> skipForwardSeconds = preferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SKIP_FORWARD_VALUE_IN_SECONDS);
        // Raw type because the transformer is not given a type argument; it reads the position in
        // seconds from the shared provider stream assigned at the previous step.
        SCRATCHObservable currentTimeSeconds = playbackInfoProvider.compose(PlaybackInfoProviderTransformers.asPositionInSeconds());
        // videoPlayerState() only forwards to the cast manager, so calling it here before the
        // constructor finishes needs only castManager to be set.
        this.chromecastMediaControls = new ChromecastMediaControls(mediaPlayerProvider, castManager, handheldService, recentlyWatchedService, settingsHelper, isFullscreenObservable, skipBackSeconds, skipForwardSeconds, currentTimeSeconds, videoPlayerState());
        // Converts the absolute position in seconds into a duration; for example a success value
        // of 754 becomes SCRATCHDuration.ofSeconds(754).
        this.bookmark = castManager.playbackInfoProvider().compose(PlaybackInfoProviderTransformers.<Integer>asAbsolutePositionInSeconds()).map(new SCRATCHFunction<SCRATCHStateData<Integer>, SCRATCHStateData<SCRATCHDuration>>()
        {
            @Override
            public SCRATCHStateData<SCRATCHDuration> apply(SCRATCHStateData<Integer> input)
            {
                Integer positionSeconds = input.getData();
                // Data is null while the position is pending or has failed, so that state is
                // copied onto the duration type instead of being turned into a success.
                if (positionSeconds != null)
                {
                    return SCRATCHStateData.createSuccess(SCRATCHDuration.ofSeconds(positionSeconds));
                }
                else
                {
                    return SCRATCHStateDataUtils.clonePendingOrErrorState(input);
                }
            }
        }).distinctUntilChanged().share();
        // Shared and de-duplicated because the same state stream feeds state(), isActive and the
        // mode delegate.
        this.state = castManager.state().distinctUntilChanged().share();

        this.receiverName = castManager.receiverName().distinctUntilChanged().share();
        this.debugInformation = castManager.debugInformation().distinctUntilChanged().share();

        // Recomputed whenever either the media or the cast state changes; duplicates are dropped
        // so listeners only see real flips between active and inactive.
        this.isActive = new SCRATCHObservableCombinePair<>(this.media, this.state).map(new IsActive(logger)).distinctUntilChanged().share();

        // The delegate receives only whether media is present, not the media itself, and that flag
        // is de-duplicated so repeated media changes that keep it present do not re-emit.
        this.mediaPlayerModeDelegate = new ChromeCastMediaPlayerModeDelegate(
                state,
                media.map(SCRATCHMappers.<Media>isPresent()).distinctUntilChanged());
    }

    /**
     * Pulls every collaborator from the service factory; the mode delegate and all streams are
     * built inside the constructor.
     */
    public static ChromeCastOutputTarget newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new ChromecastOutputTargetImpl(
                new MediaPlayerProviderImpl(applicationServiceFactory),
                applicationServiceFactory.provideHandheldService(),
                applicationServiceFactory.provideRecentlyWatchedService(),
                applicationServiceFactory.provideCanPlayStrategyErrorPresenter(),
                applicationServiceFactory.providePlaybackAvailabilityService(),
                applicationServiceFactory.provideAccessibilityHelper(),
                applicationServiceFactory.provideCastManager(),
                applicationServiceFactory.provideCanPlayUsingChromecastStrategy(),
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideDateProvider());
    }

    @Override
    public MediaOutputTarget.Type type()
    {
        return MediaOutputTarget.Type.CHROMECAST;
    }

    @Override
    public SCRATCHObservable<MediaPlayer.Mode> mode(SCRATCHObservable<MediaPlayer.Mode> wrapped)
    {
        return mediaPlayerModeDelegate.wrapMode(wrapped);
    }

    @Override
    public SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer()
    {
        // The cast receiver has no EPG short buffer, so the answer is a constant false.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Integer> currentVolume()
    {
        // An empty observable is returned for both volume and mute, so no value is ever emitted.
        return SCRATCHObservables.empty();
    }

    @Override
    public SCRATCHObservable<Boolean> isMuted()
    {
        return SCRATCHObservables.empty();
    }

    @Override
    public SCRATCHPromise<Boolean> canPlay(PlayRequest playRequest)
    {
        // The operation becomes a state stream, pending states are filtered out so only the first
        // settled success or error resolves the promise, and that state is then turned into a
        // boolean or a rejection.
        return SCRATCHOperationToObservableStateData.from(canPlayStrategy.canPlayOperation(playRequest))
                .filter(SCRATCHFilters.isNotPending())
                .convert(SCRATCHPromise.<SCRATCHStateData<SCRATCHNoContent>>fromFirst())
                .onSuccessReturn(new RejectInCaseOfError());
    }

    @Override
    protected SCRATCHPromise<Boolean> doPlay(PlayRequest playRequest)
    {
        // Called through the base class's play flow; the cast manager's promise is returned as is.
        return castManager.play(playRequest);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> stop()
    {
        // Stops only what is playing on the receiver, whereas close() ends the whole cast session.
        return castManager.stopPlayback();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> close()
    {
        return castManager.stopCastSession();
    }

    @Override
    public SCRATCHObservable<VideoPlayerState> videoPlayerState()
    {
        return castManager.videoPlayerState();
    }

    @Override
    public SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes()
    {
        return SCRATCHObservables.just(SUPPORTED_MODES);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> suspend()
    {
        // Nothing is paused on the receiver, so suspend resolves at once.
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<Boolean> resume()
    {
        // Resolves false at once, signalling that nothing was resumed.
        return SCRATCHPromise.resolved(false);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark()
    {
        return bookmark;
    }

    @Override
    public MediaControls controls()
    {
        return chromecastMediaControls;
    }

    @Override
    public SCRATCHObservable<List<String>> debugInformation()
    {
        return debugInformation;
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> error()
    {
        return NO_PAGE_PLACEHOLDER;
    }

    @Override
    public SCRATCHObservable<Boolean> isFullscreen()
    {
        return isFullscreenObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Media>> media()
    {
        return media;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider()
    {
        return playbackInfoProvider;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession()
    {
        return playbackSession;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration()
    {
        return playbackUIControlsConfiguration;
    }

    @Override
    public SCRATCHObservable<String> receiverName()
    {
        return receiverName;
    }

    @Override
    public SCRATCHObservable<CastState> state()
    {
        return state;
    }

    @Override
    public String toString()
    {
        return "ChromecastOutputTargetImpl{" +
                '}';
    }

    /**
     * Maps the settled can-play state: a state with no errors resolves with isSuccess(), true for
     * a success; a state with errors rejects with the first error in its list.
     */
    private static class RejectInCaseOfError implements SCRATCHFunction<SCRATCHStateData<SCRATCHNoContent>, SCRATCHPromise<Boolean>>
    {
        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHStateData<SCRATCHNoContent> value)
        {
            if (!value.hasErrors())
            {
                return SCRATCHPromise.resolved(value.isSuccess());
            }
            else
            {
                return SCRATCHPromise.rejected(SCRATCHCollectionUtils.first(value.getErrors()));
            }
        }
    }

    private static class PlayableToMediaMapper implements SCRATCHFunction<Playable, SCRATCHOptional<Media>>
    {
        @Override
        public SCRATCHOptional<Media> apply(Playable input)
        {
            // A null playable means nothing is loaded on the receiver, so it maps to an empty
            // media.
            if (input == null)
            {
                return SCRATCHOptional.empty();
            }
            else
            {
                // Wraps the playable in a MediaImpl built only from that playable; no other media
                // fields are set here.
                return SCRATCHOptional.ofNullable((Media) MediaImpl.builder()
                        .playable(input)
                        .build());
            }
        }
    }

    /**
     * Turns the media and cast-state pair into the active flag, logging both inputs at debug
     * level.
     */
    private static class IsActive implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, CastState>, Boolean>
    {
        // States considered active even when no media is present
        private static final List<CastState> ACTIVE_STATE_WITHOUT_MEDIA = TiCollectionsUtils.listOf(CastState.CASTING, CastState.RECONNECTING);

        private final Logger logger;

        public IsActive(Logger logger) {
            this.logger = logger;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, CastState> input) {
            CastState castState = input.second();
            logger.d("IsActive: castState: %s", castState);

            // CASTING and RECONNECTING count as active even while the receiver reports no media,
            // so the target stays active during a reconnect.
            if (ACTIVE_STATE_WITHOUT_MEDIA.contains(castState)) {
                return true;
            }

            SCRATCHOptional<Media> media = input.first();

            logger.d("IsActive: media.isPresent: %s", media.isPresent());

            // For any other state both conditions are needed: media present and
            // castState.isActive() true; for example media present in a state whose isActive() is
            // false gives false.
            return media.isPresent() && castState.isActive();
        }
    }
}
