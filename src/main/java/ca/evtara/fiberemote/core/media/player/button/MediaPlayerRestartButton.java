/*
 * Drives a media player button that offers to restart or resume the current programme, built
 * entirely as SCRATCH observable chains wired once in the constructor. The playback session type,
 * the currently playing schedule item and the output target are turned into an optional
 * EpgChannelTimeshift, then into whether a playable bookmark exists, then into an optional
 * navigation Route. The route stream alone decides whether the button is enabled, whether it is
 * visible and what its primary action is. The bookmark flag chooses the label and the
 * accessibility text. The private static mapper classes hold the logic for each step, so the
 * constructor only connects streams.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

public class MediaPlayerRestartButton extends MediaPlayerButton
{
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_RESTART);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_RESTART);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_RESTART);

    /**
     * Emits true exactly when routeObservable holds a route, and is also returned as the
     * visibility stream.
     */
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    /**
     * True only when a bookmark can be played for the current timeshift data and the session is
     * live. In every other case it is false, which selects the restart wording and adds the
     * startAtBeginning route parameter.
     */
    private final SCRATCHObservable<Boolean> canResumeToBookmark;

    public MediaPlayerRestartButton(
            EpgChannelTimeshift.Provider epgChannelTimeshiftProvider,
            GetPlayableBookmarkUseCase getPlayableBookmarkUseCase,
            SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable,
            MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
            SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem,
            SCRATCHObservable<SCRATCHOptional<PlaybackSessionType>> playbackSessionTypeObservable,
            SCRATCHObservable<Boolean> isVisibleFromSettings,
            NavigationService navigationService)
    {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter);
        // Gate used by both the timeshift chain and the route chain. An absent session type counts
        // as false.
        SCRATCHObservable<Boolean> isTimeshiftOrLive = playbackSessionTypeObservable
                .map(new AsIsLiveOrTimeshiftPlaybackSessionType());

        // Narrower than isTimeshiftOrLive, and it gates only the bookmark lookup.
        SCRATCHObservable<Boolean> isLive = playbackSessionTypeObservable
                .map(new AsIsLivePlaybackSessionType());

        // switchMap follows only the provider stream for the newest schedule item. Both gates fall
        // back to an empty optional. share() lets the bookmark chain and the route combine below
        // reuse one upstream chain.
        SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> epgChannelTimeshift = currentlyPlayingScheduleItem
                .switchMap(new AsEpgChannelTimeshift(epgChannelTimeshiftProvider))
                .compose(SCRATCHTransformers.<SCRATCHOptional<EpgChannelTimeshift>>onlyWhenWithFallback(isTimeshiftOrLive, SCRATCHOptional.<EpgChannelTimeshift>empty()))
                .compose(SCRATCHTransformers.<SCRATCHOptional<EpgChannelTimeshift>>onlyWhenWithFallback(isVisibleFromSettings, SCRATCHOptional.<EpgChannelTimeshift>empty()))
                .distinctUntilChanged()
                .share();

        // The fallback of false applies outside live sessions, so no bookmark is offered there.
        canResumeToBookmark = epgChannelTimeshift
                .switchMap(new AsCanResumeToBookmark(getPlayableBookmarkUseCase))
                .compose(SCRATCHTransformers.<Boolean>onlyWhenWithFallback(isLive, false))
                .distinctUntilChanged()
                .share();

        // Compares the output target type with STB so that the route can be dropped when playback
        // goes to a set-top box.
        SCRATCHObservable<Boolean> isNotStbObservable = mediaOutputTargetObservable
                .compose(MediaOutputTargetTransformers.asType())
                .map(SCRATCHMappers.isNotEqualTo(MediaOutputTarget.Type.STB));

        // LatestValues is read back by observable instance, which is why AsRoute receives the very
        // same epgChannelTimeshift and canResumeToBookmark objects that are appended here. A route
        // survives only if all three later gates pass: the session is live or timeshift, the
        // target is not an STB, and settings allow the button.
        SCRATCHObservable<SCRATCHOptional<Route>> routeObservable = SCRATCHObservableCombineLatest.builder()
                .append(epgChannelTimeshift)
                .append(canResumeToBookmark)
                .buildEx()
                .map(new AsRoute(epgChannelTimeshift, canResumeToBookmark))
                .compose(SCRATCHTransformers.<SCRATCHOptional<Route>>onlyWhenWithFallback(isTimeshiftOrLive, SCRATCHOptional.<Route>empty()))
                .compose(SCRATCHTransformers.<SCRATCHOptional<Route>>onlyWhenWithFallback(isNotStbObservable, SCRATCHOptional.<Route>empty()))
                .compose(SCRATCHTransformers.<SCRATCHOptional<Route>>onlyWhenWithFallback(isVisibleFromSettings, SCRATCHOptional.<Route>empty()))
                .distinctUntilChanged()
                .share();

        // Recomputed on every distinct route. An empty route yields the shared no-op action.
        this.primaryAction = routeObservable
                .map(new AsPrimaryAction(navigationService));

        this.isEnabled = routeObservable
                .map(SCRATCHMappers.isPresent())
                .distinctUntilChanged()
                .share();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Picks between the resume and restart accessibility strings from the bookmark flag. Both
        // strings are resolved when this method is called, not on each emission.
        return canResumeToBookmark.map(Mappers.asEitherOr(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_RESUME.get(), CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_RESTART.get()));
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        // Makes the same choice as the accessible description, but with the visible button labels.
        // For example, a live session with a playable bookmark gets the resume label.
        return canResumeToBookmark.map(Mappers.asEitherOr(CoreLocalizedStrings.WATCH_ON_BUTTON_RESUME.get(), CoreLocalizedStrings.WATCH_ON_BUTTON_RESTART.get()));
    }

    @Override
    public SCRATCHObservable<String> hint()
    {
        // The hint reuses the label stream as it is.
        return label();
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // Visibility follows the route-based enabled stream, so the button appears only when it
        // has a route to navigate to.
        return isEnabled();
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName()
    {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return IMAGE;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return this.isEnabled;
    }

    @Override
    protected SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics()
    {
        return primaryAction;
    }

    /**
     * Maps optional timeshift data to a stream of whether a playable bookmark exists. It is used
     * through switchMap, so only the lookup for the newest value is followed.
     */
    private static class AsCanResumeToBookmark implements SCRATCHFunction<SCRATCHOptional<EpgChannelTimeshift>, SCRATCHObservable<Boolean>>
    {
        private final GetPlayableBookmarkUseCase getPlayableBookmarkUseCase;

        public AsCanResumeToBookmark(GetPlayableBookmarkUseCase getPlayableBookmarkUseCase)
        {
            this.getPlayableBookmarkUseCase = getPlayableBookmarkUseCase;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHOptional<EpgChannelTimeshift> value)
        {
            // With no timeshift data there is nothing to look up, so a single false is emitted.
            if (!value.isPresent())
            {
                return SCRATCHObservables.justFalse();
            }
            EpgChannelTimeshift epgChannelTimeshift = value.get();
            // Any present bookmark counts as resumable. Its contents are not inspected here.
            return getPlayableBookmarkUseCase.invoke(epgChannelTimeshift).map(SCRATCHMappers.isPresent());
        }
    }

    /**
     * An absent session type maps to false, which keeps the timeshift and route chains gated off
     * until a type is known.
     */
    private static class AsIsLiveOrTimeshiftPlaybackSessionType implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionType>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHOptional<PlaybackSessionType> value)
        {
            if (!value.isPresent())
            {
                return false;
            }
            PlaybackSessionType playbackSessionType = value.get();

            boolean isTimeshift = playbackSessionType.isTimeshiftPlaybackSessionType();
            boolean isLive = playbackSessionType.isLivePlaybackSessionType();

            return isLive || isTimeshift;
        }
    }

    /**
     * Handles an empty value the same way as AsIsLiveOrTimeshiftPlaybackSessionType, but returns
     * true only for live sessions.
     */
    private static class AsIsLivePlaybackSessionType implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionType>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHOptional<PlaybackSessionType> value)
        {
            if (!value.isPresent())
            {
                return false;
            }

            PlaybackSessionType playbackSessionType = value.get();
            return playbackSessionType.isLivePlaybackSessionType();
        }
    }

    /**
     * Maps the state of the currently playing item to the provider's timeshift stream for that
     * item's schedule entry.
     */
    private static class AsEpgChannelTimeshift implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>>>
    {
        private final EpgChannelTimeshift.Provider epgChannelTimeshiftProvider;

        private AsEpgChannelTimeshift(EpgChannelTimeshift.Provider epgChannelTimeshiftProvider)
        {
            this.epgChannelTimeshiftProvider = epgChannelTimeshiftProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> stateData)
        {
            CurrentlyPlayingScheduleItem data = stateData.getData();
            // State data with no payload yields an empty optional, and the provider is not called.
            if (data == null)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            EpgScheduleItem currentlyPlayingEpgItem = data.epgScheduleItem();
            return epgChannelTimeshiftProvider.provideEpgChannelTimeshift(currentlyPlayingEpgItem);
        }
    }

    /**
     * Turns an optional route into the button's action: a navigation when a route is present, the
     * shared no-op otherwise.
     */
    private static class AsPrimaryAction implements SCRATCHFunction<SCRATCHOptional<Route>, MetaAction<Boolean>>
    {
        private final NavigationService navigationService;

        public AsPrimaryAction(NavigationService navigationService)
        {
            this.navigationService = navigationService;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHOptional<Route> routeOptional)
        {
            if (!routeOptional.isPresent())
            {
                return MetaAction.BooleanNone.sharedInstance();
            }

            return new NavigateToRouteMetaAction(routeOptional.get(), navigationService);
        }
    }

    /**
     * Builds the restart or resume route from the combined latest values.
     */
    private static class AsRoute implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHOptional<Route>>
    {
        private final SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> epgChannelTimeshiftObservable;
        private final SCRATCHObservable<Boolean> canResumeBookmarkObservable;

        private AsRoute(SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> epgChannelTimeshiftObservable, SCRATCHObservable<Boolean> canResumeBookmarkObservable)
        {
            this.epgChannelTimeshiftObservable = epgChannelTimeshiftObservable;
            this.canResumeBookmarkObservable = canResumeBookmarkObservable;
        }

        @Override
        public SCRATCHOptional<Route> apply(SCRATCHObservableCombineLatest.LatestValues latest_Values)
        {
            // Looked up by the identity of the observable held in the field.
            SCRATCHOptional<EpgChannelTimeshift> optionalEpgChannelTimeshift = latest_Values.from(epgChannelTimeshiftObservable);
            if (!optionalEpgChannelTimeshift.isPresent())
            {
                return SCRATCHOptional.empty();
            }

            EpgChannelTimeshift epgChannelTimeshift = optionalEpgChannelTimeshift.get();
            EpgScheduleItem epgScheduleItem = epgChannelTimeshift.getEpgScheduleItem();
            // Only timeshift data whose own session type is timeshift produces a route. Any other
            // type falls through to the empty result at the end.
            if (epgChannelTimeshift.getPlaybackSessionType().isTimeshiftPlaybackSessionType())
            {
                Route route = RouteUtil.createWatchOnDeviceTimeshiftRoute(epgScheduleItem.getChannelId(),
                        epgScheduleItem.getProgramId(),
                        epgScheduleItem.getProgrammingId());

                boolean canResumeBookmark = latest_Values.from(canResumeBookmarkObservable);
                // For example, a timeshift entry with no playable bookmark gets
                // startAtBeginning=true on its route. When canResumeToBookmark is true, the
                // parameter is left off.
                if (!canResumeBookmark)
                {
                    route.addParam("startAtBeginning", Boolean.TRUE.toString());
                }

                return SCRATCHOptional.ofNullable(route);
            }

            return SCRATCHOptional.empty();
        }
    }
}
