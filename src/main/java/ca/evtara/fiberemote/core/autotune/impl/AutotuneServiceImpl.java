/*
 * Runs a retail-demo attract loop: while retail demo mode is on and the user is inactive, it
 * closes the player, goes to the home route, waits three seconds, then alternates between tuning a
 * configured live channel and showing poster artwork on the screensaver route. doStart sets up two
 * separate subscriptions. RefreshConfig fetches the autotune configuration whenever retail demo
 * turns on and refreshes it after a delay. ToggleAutotune reacts to each combined change of
 * inactivity state, retail-demo flag, toast flag and fake-configuration flag, and starts one
 * StartAutotune per distinct configured channel number. StartAutotune drives an interval whose
 * even ticks tune live and odd ticks show the next poster, sharing the artworkIndex and
 * artworkObservable subjects that remember the last poster and feed artwork().
 */
package ca.evtara.fiberemote.core.autotune.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.autotune.AutotuneConfiguration;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.autotune.AutotuneService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.inactivity.UserActivityState;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.fake.FakeItemsArtworks;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.util.BindableReference;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.ArrayList;
import java.util.List;

/**
 * Daemon whose work is wired in doStart with the manager it receives; the two subjects are created
 * once per instance, so they keep their last values across anything the subscriptions do.
 */
public class AutotuneServiceImpl extends Daemon implements AutotuneService
{
    /**
     * One logger at DEBUG minimum is handed to every nested class, so the step-delay and
     * poster-index messages are emitted.
     */
    private final Logger logger = LoggerFactory.withName(getClass())
            .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
            .build();

    /**
     * Index of the last poster shown, or -1 right after autotune is armed; NextArtworkIndexPromise
     * adds one to it, so a reset makes the next poster index 0. Written only by ToggleAutotune and
     * the artwork step.
     */
    private final SCRATCHBehaviorSubject<Integer> artworkIndex = SCRATCHObservables.behaviorSubject();
    /**
     * Poster chosen for the screensaver; it is published before the player is closed and the
     * screensaver route is opened, and callers see it through artwork().
     */
    private final SCRATCHBehaviorSubject<Artwork> artworkObservable = SCRATCHObservables.behaviorSubject();

    private final AutotuneConfigurationRepository configurationRepository;
    private final LiveBufferInfoStore liveBufferInfoStore;
    private final NavigationService navigationService;
    private final InactivityService inactivityService;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final AnalyticsService analyticsService;
    private final MediaPlayer mediaPlayer;
    private final Toaster toaster;
    /**
     * Sampled once per combined emission and frozen into each StartAutotune to decide whether
     * start and stop toasts appear.
     */
    private final SCRATCHObservable<Boolean> shouldShowToastAtStartStop;
    /**
     * Gates both configuration refreshing and the autotune loop.
     */
    private final SCRATCHObservable<Boolean> isRetailDemo;
    /**
     * Selects FakeItemsArtworks posters instead of plain 1920x1080 ArtworkImpl posters when the
     * poster list is built.
     */
    private final SCRATCHObservable<Boolean> useFakeRetailDemoConfiguration;

    /**
     * Only stores its arguments; nothing is subscribed until doStart runs.
     */
    public AutotuneServiceImpl(AutotuneConfigurationRepository configurationRepository,
                               LiveBufferInfoStore liveBufferInfoStore,
                               NavigationService navigationService,
                               InactivityService inactivityService,
                               FilteredEpgChannelService filteredEpgChannelService,
                               PlaybackAvailabilityService playbackAvailabilityService,
                               AnalyticsService analyticsService,
                               MediaPlayer mediaPlayer,
                               Toaster toaster,
                               SCRATCHObservable<Boolean> shouldShowToastAtStartStop,
                               SCRATCHObservable<Boolean> isRetailDemo,
                               SCRATCHObservable<Boolean> useFakeRetailDemoConfiguration)
    {
        this.configurationRepository = configurationRepository;
        this.liveBufferInfoStore = liveBufferInfoStore;
        this.navigationService = navigationService;
        this.inactivityService = inactivityService;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.analyticsService = analyticsService;
        this.mediaPlayer = mediaPlayer;
        this.toaster = toaster;
        this.shouldShowToastAtStartStop = shouldShowToastAtStartStop;
        this.isRetailDemo = isRetailDemo;
        this.useFakeRetailDemoConfiguration = useFakeRetailDemoConfiguration;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // RefreshConfig depends on isRetailDemo alone, so configuration fetching runs whether or
        // not the user is inactive.
        isRetailDemo.subscribeWithChildSubscriptionManager(subscriptionManager, new RefreshConfig(configurationRepository,
                analyticsService, logger));

        // Kept in a local because the same instance is both appended to the combiner and given to
        // ToggleAutotune, which uses it as the key to read its value back.
        SCRATCHObservable<UserActivityState> stateObservable = this.inactivityService.state();

        // Combines the latest value of each input; ToggleAutotune reads them with
        // LatestValues.from using the same observable instances, so each one appended here must be
        // the instance passed to ToggleAutotune. A change of any of the four re-runs
        // ToggleAutotune with a new child manager.
        SCRATCHObservableCombineLatest.builder()
                .append(stateObservable)
                .append(isRetailDemo)
                .append(shouldShowToastAtStartStop)
                .append(useFakeRetailDemoConfiguration)
                .buildEx()
                .subscribeWithChildSubscriptionManager(subscriptionManager,
                                                       new ToggleAutotune(stateObservable,
                                                                          isRetailDemo,
                                                                          configurationRepository,
                                                                          liveBufferInfoStore,
                                                                          navigationService,
                                                                          filteredEpgChannelService,
                                                                          playbackAvailabilityService,
                                                                          analyticsService,
                                                                          mediaPlayer,
                                                                          toaster,
                                                                          shouldShowToastAtStartStop,
                                                                          logger,
                                                                          artworkIndex,
                                                                          artworkObservable,
                                                                          useFakeRetailDemoConfiguration));
    }

    @Override
    public SCRATCHObservable<Artwork> artwork()
    {
        // Hands out the behavior subject typed as a plain observable, so callers can read posters
        // but not publish them.
        return artworkObservable;
    }

    /**
     * Decides on every combined emission whether autotune should run and, when it should, builds
     * the close, home, wait and configuration chain that feeds each distinct channel number to a
     * new StartAutotune.
     */
    private static class ToggleAutotune implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager>
    {
        /**
         * Pause between reaching the home route and reading the configuration that starts the
         * loop.
         */
        private static final SCRATCHDuration DELAY_AFTER_NAVIGATE_TO_HOME = SCRATCHDuration.ofSeconds(3);
        /**
         * These two observables, with the toast and fake-configuration ones, serve as keys into
         * LatestValues and must match the instances appended to the combiner.
         */
        private final SCRATCHObservable<UserActivityState> inactivityStateObservable;
        private final SCRATCHObservable<Boolean> isRetailDemoObservable;
        private final AutotuneConfigurationRepository configurationRepository;
        private final LiveBufferInfoStore liveBufferInfoStore;
        private final NavigationService navigationService;
        private final FilteredEpgChannelService filteredEpgChannelService;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final AnalyticsService analyticsService;
        private final MediaPlayer mediaPlayer;
        private final Toaster toaster;
        private final Logger logger;
        private final SCRATCHBehaviorSubject<Integer> artworkIndex;
        private final SCRATCHBehaviorSubject<Artwork> artworkObservable;
        private final SCRATCHObservable<Boolean> shouldShowToastAtStartStop;
        private final SCRATCHObservable<Boolean> useFakeRetailDemoConfigurationObservable;

        public ToggleAutotune(SCRATCHObservable<UserActivityState> stateObservable,
                              SCRATCHObservable<Boolean> isRetailDemoObservable,
                              AutotuneConfigurationRepository configurationRepository,
                              LiveBufferInfoStore liveBufferInfoStore,
                              NavigationService navigationService,
                              FilteredEpgChannelService filteredEpgChannelService,
                              PlaybackAvailabilityService playbackAvailabilityService,
                              AnalyticsService analyticsService,
                              MediaPlayer mediaPlayer,
                              Toaster toaster,
                              SCRATCHObservable<Boolean> shouldShowToastAtStartStop,
                              Logger logger,
                              SCRATCHBehaviorSubject<Integer> artworkIndex,
                              SCRATCHBehaviorSubject<Artwork> artworkObservable,
                              SCRATCHObservable<Boolean> useFakeRetailDemoConfigurationObservable)
        {
            this.inactivityStateObservable = stateObservable;
            this.isRetailDemoObservable = isRetailDemoObservable;
            this.configurationRepository = configurationRepository;
            this.liveBufferInfoStore = liveBufferInfoStore;
            this.navigationService = navigationService;
            this.filteredEpgChannelService = filteredEpgChannelService;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.analyticsService = analyticsService;
            this.mediaPlayer = mediaPlayer;
            this.toaster = toaster;
            this.shouldShowToastAtStartStop = shouldShowToastAtStartStop;
            this.logger = logger;
            this.artworkIndex = artworkIndex;
            this.artworkObservable = artworkObservable;
            this.useFakeRetailDemoConfigurationObservable = useFakeRetailDemoConfigurationObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SCRATCHSubscriptionManager toggleAutotuneSubscriptionManager)
        {
            UserActivityState userActivityState = latestValues.from(inactivityStateObservable);
            // Unboxing here and on the next two lines throws if the input emitted null, so each
            // boolean input must emit a non-null value.
            boolean isRetailDemo = latestValues.from(isRetailDemoObservable);
            boolean shouldShowToast = latestValues.from(shouldShowToastAtStartStop);
            boolean useFakeRetailDemoConfiguration = latestValues.from(useFakeRetailDemoConfigurationObservable);

            // Local copies are what the lambdas below capture, instead of the enclosing instance.
            final AutotuneConfigurationRepository configurationRepository = this.configurationRepository;
            final NavigationService navigationService = this.navigationService;

            // Any other combination, such as an active user or retail demo off, subscribes nothing
            // on this emission's manager.
            if (isRetailDemo && userActivityState == UserActivityState.INACTIVE)
            {
                // Resets the poster counter so the first artwork step after this start shows
                // poster 0, since -1 plus 1 is 0.
                artworkIndex.notifyEvent(-1);
                // Each switchMap waits for the stage before it: close the player, navigate home,
                // wait three seconds, then follow the configuration. distinctUntilChanged on the
                // channel number keeps configuration updates with the same number from restarting
                // the loop, while a new number starts a new StartAutotune. The toast and fake
                // flags passed in are this emission's values.
                mediaPlayer.close()
                        .switchMap(aBoolean -> navigationService.navigateToRoute(RouteUtil.createHomeRoute()))
                        .switchMap(aBoolean -> SCRATCHObservables.timer(DELAY_AFTER_NAVIGATE_TO_HOME))
                        .switchMap(aLong -> configurationRepository.configuration())
                        .map(AutotuneConfiguration::channelNumber)
                        .distinctUntilChanged()
                        .subscribeWithChildSubscriptionManager(toggleAutotuneSubscriptionManager,
                                                               new StartAutotune(configurationRepository,
                                                                                 liveBufferInfoStore,
                                                                                 navigationService,
                                                                                 filteredEpgChannelService,
                                                                                 playbackAvailabilityService,
                                                                                 analyticsService,
                                                                                 mediaPlayer,
                                                                                 toaster,
                                                                                 shouldShowToast,
                                                                                 logger,
                                                                                 artworkIndex,
                                                                                 artworkObservable,
                                                                                 useFakeRetailDemoConfiguration));
            }
        }

        /**
         * Runs one autotune session for one channel number: logs and optionally toasts the start,
         * registers the matching stop actions on its manager, and starts the step interval.
         */
        private static class StartAutotune implements SCRATCHConsumer2<Integer, SCRATCHSubscriptionManager>
        {
            private final AutotuneConfigurationRepository configurationRepository;
            private final LiveBufferInfoStore liveBufferInfoStore;
            private final NavigationService navigationService;
            private final FilteredEpgChannelService filteredEpgChannelService;
            private final PlaybackAvailabilityService playbackAvailabilityService;
            private final AnalyticsService analyticsService;
            private final MediaPlayer mediaPlayer;
            private final Toaster toaster;
            /**
             * Fixed when the session is built from the emission that created it.
             */
            private final boolean showToast;
            private final Logger logger;

            private final SCRATCHBehaviorSubject<Integer> artworkIndex;
            private final SCRATCHBehaviorSubject<Artwork> artworkObservable;
            private final boolean useFakeRetailDemoConfiguration;

            public StartAutotune(AutotuneConfigurationRepository configurationRepository,
                                 LiveBufferInfoStore liveBufferInfoStore,
                                 NavigationService navigationService,
                                 FilteredEpgChannelService filteredEpgChannelService,
                                 PlaybackAvailabilityService playbackAvailabilityService,
                                 AnalyticsService analyticsService,
                                 MediaPlayer mediaPlayer,
                                 Toaster toaster,
                                 boolean showToast,
                                 Logger logger,
                                 SCRATCHBehaviorSubject<Integer> artworkIndex,
                                 SCRATCHBehaviorSubject<Artwork> artworkObservable,
                                 boolean useFakeRetailDemoConfiguration)
            {
                this.configurationRepository = configurationRepository;
                this.liveBufferInfoStore = liveBufferInfoStore;
                this.navigationService = navigationService;
                this.filteredEpgChannelService = filteredEpgChannelService;
                this.playbackAvailabilityService = playbackAvailabilityService;
                this.analyticsService = analyticsService;
                this.mediaPlayer = mediaPlayer;
                this.toaster = toaster;
                this.showToast = showToast;
                this.logger = logger;
                this.artworkIndex = artworkIndex;
                this.artworkObservable = artworkObservable;
                this.useFakeRetailDemoConfiguration = useFakeRetailDemoConfiguration;
            }

            /**
             * Even counters map to LIVE and odd ones to ARTWORK, so the loop goes 0 live, 1
             * artwork, 2 live, 3 artwork. TimeSelector and AutotuneExecutor both call this, so the
             * delay chosen for a counter matches the step run for it.
             */
            private static AutotuneStep mapCounterToAutotuneStep(int counter)
            {
                return counter % 2 == 0 ? AutotuneStep.LIVE : AutotuneStep.ARTWORK;
            }

            @Override
            public void accept(Integer initialChannelNumber, SCRATCHSubscriptionManager childSubscriptionManager)
            {
                // Locals captured by the stop callback below.
                final Logger logger = this.logger;
                final AnalyticsService analyticsService = this.analyticsService;
                final Toaster toaster = this.toaster;
                final boolean showToast = this.showToast;
                // Stop counterpart of the start actions below: logs AUTOTUNE_STOP and shows the
                // stopped toast when enabled. It is handed to this session's manager rather than
                // run now, and is added before the interval starts.
                childSubscriptionManager.add(() -> {
                    analyticsService.logEvent(FonseAnalyticsEventName.AUTOTUNE_STOP);
                    logger.i("Stop autotune");
                    if (showToast)
                    {
                        toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.RETAIL_DEMO_DEBUG_TOAST_AUTOTUNE_STOPPED, Toast.Style.INFO));
                    }
                });
                analyticsService.logEvent(FonseAnalyticsEventName.AUTOTUNE_START);
                logger.i("Starting autotune");
                if (showToast)
                {
                    toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.RETAIL_DEMO_DEBUG_TOAST_AUTOTUNE_STARTED, Toast.Style.INFO));
                }

                // Keeps the latest configuration readable synchronously by TimeSelector; because
                // it follows the repository for the session's lifetime, later configuration
                // changes alter the following delays without restarting the loop.
                final BindableReference<AutotuneConfiguration> configurationReference = new BindableReference<AutotuneConfiguration>().bindTo(configurationRepository.configuration(), childSubscriptionManager);
                // intervalWithTimeSelector asks TimeSelector for the wait before each counter
                // value and passes the counter to AutotuneExecutor. Both are subscribed on this
                // session's manager.
                SCRATCHObservables.intervalWithTimeSelector(new TimeSelector(logger, configurationReference))
                        .subscribe(childSubscriptionManager,
                                   new AutotuneExecutor(navigationService, liveBufferInfoStore, filteredEpgChannelService, playbackAvailabilityService, mediaPlayer,
                                        configurationRepository, logger, artworkIndex, initialChannelNumber, artworkObservable, useFakeRetailDemoConfiguration));
            }

            /**
             * Returns the wait before step n as the duration of step n-1, read from the bound
             * configuration when step n is scheduled.
             */
            private static class TimeSelector implements SCRATCHFunction<Integer, SCRATCHDuration>
            {
                private final Logger logger;
                private final BindableReference<AutotuneConfiguration> configurationReference;

                public TimeSelector(Logger logger, BindableReference<AutotuneConfiguration> configurationReference)
                {
                    this.logger = logger;
                    this.configurationReference = configurationReference;
                }

                @Override
                public SCRATCHDuration apply(Integer nextStepIndex)
                {
                    // Execute the first step immediately without waiting
                    if (nextStepIndex == 0)
                    {
                        // Counter 0 returns before the configuration is read, so the bound
                        // configuration is first needed when counter 1 is scheduled.
                        return SCRATCHDuration.ofZero();
                    }

                    // With liveDurationInSeconds 30 and artworkDurationInSeconds 10, counter 1
                    // (ARTWORK) waits 30 s of live, counter 2 (LIVE) waits 10 s of poster and
                    // counter 3 waits 30 s again, so steps fall at 0, 30, 40 and 70 seconds.
                    AutotuneStep nextStep = mapCounterToAutotuneStep(nextStepIndex);
                    AutotuneConfiguration configuration = configurationReference.getNonNullValue();
                    int nextDurationSeconds = getNextStepDurationInSeconds(nextStep, configuration);

                    logger.d("Next step in %d seconds", nextDurationSeconds);
                    return SCRATCHDuration.ofSeconds(nextDurationSeconds);
                }

                private int getNextStepDurationInSeconds(AutotuneStep nextStep, AutotuneConfiguration configuration)
                {
                    // The cases are crossed because the wait before an ARTWORK step is the time
                    // the preceding live step plays, and the wait before a LIVE step is the time
                    // the preceding poster stays up.
                    switch (nextStep)
                    {
                        case ARTWORK:
                            return configuration.liveDurationInSeconds();
                        case LIVE:
                            return configuration.artworkDurationInSeconds();
                        // Unreachable with the two current constants; a new AutotuneStep constant
                        // would reach this throw until it is given a duration.
                        default:
                            throw new UnexpectedEnumValueException(nextStep);
                    }
                }
            }

            enum AutotuneStep
            {
                ARTWORK,
                LIVE
            }

            /**
             * Runs the step chosen for each counter value. Every LIVE step retunes the same
             * channelNumber fixed for the session, and every ARTWORK step advances the shared
             * poster index.
             */
            private static class AutotuneExecutor implements SCRATCHConsumer<Integer>
            {
                private final NavigationService navigationService;
                private final LiveBufferInfoStore liveBufferInfoStore;
                private final FilteredEpgChannelService filteredEpgChannelService;
                private final PlaybackAvailabilityService playbackAvailabilityService;
                private final MediaPlayer mediaPlayer;
                private final AutotuneConfigurationRepository configurationRepository;
                private final Logger logger;
                private final SCRATCHBehaviorSubject<Integer> artworkIndex;
                /**
                 * Channel number from the configuration emission that created this session; a
                 * different number arrives only through a new session.
                 */
                private final int channelNumber;

                private final SCRATCHBehaviorSubject<Artwork> artworkObservable;
                private final boolean useFakeRetailDemoConfiguration;

                public AutotuneExecutor(NavigationService navigationService,
                                        LiveBufferInfoStore liveBufferInfoStore,
                                        FilteredEpgChannelService filteredEpgChannelService,
                                        PlaybackAvailabilityService playbackAvailabilityService,
                                        MediaPlayer mediaPlayer,
                                        AutotuneConfigurationRepository configurationRepository,
                                        Logger logger,
                                        SCRATCHBehaviorSubject<Integer> artworkIndex,
                                        int channelNumber,
                                        SCRATCHBehaviorSubject<Artwork> artworkObservable,
                                        boolean useFakeRetailDemoConfiguration)
                {
                    this.navigationService = navigationService;
                    this.liveBufferInfoStore = liveBufferInfoStore;
                    this.filteredEpgChannelService = filteredEpgChannelService;
                    this.playbackAvailabilityService = playbackAvailabilityService;
                    this.mediaPlayer = mediaPlayer;
                    this.configurationRepository = configurationRepository;
                    this.logger = logger;
                    this.artworkIndex = artworkIndex;
                    this.channelNumber = channelNumber;
                    this.artworkObservable = artworkObservable;
                    this.useFakeRetailDemoConfiguration = useFakeRetailDemoConfiguration;
                }

                @Override
                public void accept(Integer nextStepIndex)
                {
                    // Uses the same even/odd mapping as TimeSelector, so counter 0 tunes live
                    // immediately.
                    AutotuneStep nextStep = mapCounterToAutotuneStep(nextStepIndex);
                    switch (nextStep)
                    {
                        case ARTWORK:
                            showArtwork(useFakeRetailDemoConfiguration);
                            break;
                        case LIVE:
                            tuneToLiveChannel();
                            break;
                        default:
                            throw new UnexpectedEnumValueException(nextStep);

                    }
                }

                /**
                 * Reads the channel list, waiting at most 5 seconds for a successful state,
                 * resolves channelNumber through getNextPlayableChannel, moves that channel's live
                 * pause buffer to the live edge, and only then asks the player to play it.
                 */
                private void tuneToLiveChannel()
                {
                    final FilteredEpgChannelService filteredEpgChannelService = this.filteredEpgChannelService;
                    final int channelNumber = this.channelNumber;
                    final PlaybackAvailabilityService playbackAvailabilityService = this.playbackAvailabilityService;
                    final LiveBufferInfoStore liveBufferInfoStore = this.liveBufferInfoStore;
                    final MediaPlayer mediaPlayer = this.mediaPlayer;

                    // Locals above are what the lambdas capture; the logged value is the
                    // configured number, not necessarily the channel finally played.
                    logger.d("Tuning channel %s", channelNumber);
                    // fromFirst turns the stream into a promise of its first resolved channel, so
                    // later channel-list emissions do not retune within this step.
                    // Mappers.asStaticValue replaces the buffer-reset result with the channel, so
                    // the play stage receives the channel itself.
                    filteredEpgChannelService.allChannels()
                            .compose(Transformers.<EpgChannelsDataEx>stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(5), getClass().getName()))
                            .map(epgChannelsDataEx -> filteredEpgChannelService.getNextPlayableChannel(epgChannelsDataEx.channels(), channelNumber, playbackAvailabilityService))
                            .convert(SCRATCHPromise.<EpgChannel>fromFirst())
                            .onSuccessReturn(channel -> liveBufferInfoStore.resetLivePauseBufferToLiveEdge(channel).map(Mappers.asStaticValue(channel)))
                            .onSuccess(channel -> mediaPlayer.play(PlayRequestUtils.playRequest(channel)));
                }

                /**
                 * Reads the current configuration once, lets NextArtworkIndexPromise pick and
                 * publish the next poster, asks the player to close, then stores the index and
                 * opens the screensaver route. artworkIndex is written in the last stage, after
                 * artworkObservable has already been updated.
                 */
                private void showArtwork(boolean useFakeRetailDemoConfiguration)
                {
                    final SCRATCHBehaviorSubject<Integer> artworkIndex = this.artworkIndex;
                    final Logger logger = this.logger;
                    final SCRATCHBehaviorSubject<Artwork> artworkObservable = this.artworkObservable;
                    final MediaPlayer mediaPlayer = this.mediaPlayer;
                    final NavigationService navigationService = this.navigationService;
                    // The index resolved by NextArtworkIndexPromise is the value the final stage
                    // logs and stores in artworkIndex.
                    configurationRepository.configuration()
                            .convert(SCRATCHPromise.<AutotuneConfiguration>fromFirst())
                            .onSuccessReturn(new NextArtworkIndexPromise(useFakeRetailDemoConfiguration, artworkIndex, logger, artworkObservable))
                            .onSuccess(integer -> mediaPlayer.close())
                            .onSuccessReturn(index -> {
                                logger.d("Showing poster %s", index);
                                artworkIndex.notifyEvent(index);
                                return navigationService.navigateToRoute(RouteUtil.createScreensaverRoute()).convert(SCRATCHPromise.<Boolean>fromFirst());
                            });
                }

                /**
                 * Turns a configuration into the index of the next poster and, as a side effect,
                 * publishes that poster on artworkObservable; storing the index in artworkIndex is
                 * left to the caller.
                 */
                private static class NextArtworkIndexPromise implements SCRATCHFunction<AutotuneConfiguration, SCRATCHPromise<Integer>>
                {
                    private final boolean useFakeRetailDemoConfiguration;
                    private final SCRATCHBehaviorSubject<Integer> artworkIndex;
                    private final Logger logger;
                    private final SCRATCHBehaviorSubject<Artwork> artworkObservable;

                    public NextArtworkIndexPromise(boolean useFakeRetailDemoConfiguration, SCRATCHBehaviorSubject<Integer> artworkIndex, Logger logger,
                                                   SCRATCHBehaviorSubject<Artwork> artworkObservable)
                    {
                        this.useFakeRetailDemoConfiguration = useFakeRetailDemoConfiguration;
                        this.artworkIndex = artworkIndex;
                        this.logger = logger;
                        this.artworkObservable = artworkObservable;
                    }

                    @Override
                    public SCRATCHPromise<Integer> apply(AutotuneConfiguration configuration)
                    {
                        // The list is rebuilt from posterUrls on every artwork step, so a
                        // configuration change takes effect at the next poster.
                        List<Artwork> artworks = createArtworks(configuration.posterUrls(), useFakeRetailDemoConfiguration);

                        if (artworks.isEmpty())
                        {
                            logger.e("Artworks list empty");
                            // Rejects with error code 1, so the later stages of showArtwork do not
                            // run: the player is not asked to close and the screensaver route is
                            // not opened.
                            return SCRATCHPromise.rejected(new SCRATCHError(1, "Artworks list empty"));
                        }
                        else
                        {
                            // getLastResult is -1 right after arming, giving 0. With three
                            // posters, a last index of 0 gives 1, 1 gives 2, and 2 gives 3, which
                            // is out of range.
                            int nextIndex = artworkIndex.getLastResult() + 1;
                            // The check is >= rather than ==, so a list that shrank also wraps: a
                            // last index of 4 with two posters gives 5, and the result is 0.
                            if (nextIndex >= artworks.size())
                            {
                                logger.d("Looping back on artworks");
                                artworkObservable.notifyEvent(artworks.get(0));
                                return SCRATCHPromise.resolved(0);
                            }
                            else
                            {
                                // Publishes the poster before the index is stored by the caller,
                                // so artwork() subscribers see it before the screensaver route
                                // opens.
                                artworkObservable.notifyEvent(artworks.get(nextIndex));
                                return SCRATCHPromise.resolved(nextIndex);
                            }
                        }
                    }

                    /**
                     * The isRetailDemo parameter receives the useFakeRetailDemoConfiguration flag.
                     * One artwork is made per template in input order, duplicates included, and an
                     * empty template list gives an empty result.
                     */
                    private List<Artwork> createArtworks(List<String> urlTemplates, boolean isRetailDemo)
                    {
                        List<Artwork> artworks = new ArrayList<>(urlTemplates.size());

                        // Real posters are described as 1920x1080 at 16:9, each using its template
                        // unchanged.
                        if (!isRetailDemo)
                        {
                            for (String urlTemplate : urlTemplates)
                            {
                                artworks.add(
                                        ArtworkImpl.builder()
                                                .originalHeight(1080)
                                                .originalWidth(1920)
                                                .ratio(ArtworkRatio.RATIO_16x9)
                                                .urlTemplate(urlTemplate)
                                                .build()
                                );
                            }
                        }
                        else
                        {
                            // FAKE retail demo posters
                            for (String urlTemplate : urlTemplates)
                            {
                                // Fake posters are built by FakeItemsArtworks with type UNKNOWN
                                // and the same 16:9 ratio.
                                artworks.add(
                                        FakeItemsArtworks.createArtwork(ArtworkType.UNKNOWN,
                                                                        ArtworkRatio.RATIO_16x9,
                                                                        urlTemplate));
                            }
                        }
                        return artworks;
                    }
                }
            }
        }
    }

    /**
     * Keeps the autotune configuration fresh while retail demo is on: requests an initial refresh,
     * then another refresh refreshDelayInSeconds after each configuration that carries a positive
     * delay.
     */
    private static class RefreshConfig implements SCRATCHConsumer2<Boolean, SCRATCHSubscriptionManager>
    {
        private final AutotuneConfigurationRepository configurationRepository;
        private final AnalyticsService analyticsService;
        private final Logger logger;

        public RefreshConfig(AutotuneConfigurationRepository configurationRepository,
                             AnalyticsService analyticsService,
                             Logger logger)
        {
            this.configurationRepository = configurationRepository;
            this.analyticsService = analyticsService;
            this.logger = logger;
        }

        @Override
        public void accept(Boolean isRetailDemo, SCRATCHSubscriptionManager refreshConfigSubscriptionManager)
        {
            // A false value returns before anything is subscribed on this emission's manager, so
            // no refresh is requested; a null value would throw when unboxed here.
            if (!isRetailDemo)
            {
                return;
            }

            final AutotuneConfigurationRepository configurationRepository = this.configurationRepository;
            final Logger logger = this.logger;
            final AnalyticsService analyticsService = this.analyticsService;
            // filter drops configurations with a zero or negative delay, so they schedule no
            // refresh. debounce waits the configuration's own delay in milliseconds (300 seconds
            // gives 300000) and lets it through only if no newer configuration arrived meanwhile,
            // so each new configuration restarts the wait with its own delay. If a refresh makes
            // configuration() emit again, the cycle repeats every refreshDelayInSeconds.
            configurationRepository.configuration()
                    .filter(configuration -> configuration.refreshDelayInSeconds() > 0)
                    .debounce(configuration -> SCRATCHDuration.ofSeconds(configuration.refreshDelayInSeconds()).toMillis())
                    .subscribe(refreshConfigSubscriptionManager, configuration -> {
                        logger.d("Refreshing configuration");
                        analyticsService.logEvent(FonseAnalyticsEventName.AUTOTUNE_REFRESH);
                        configurationRepository.refresh();
                    });

            logger.d("Fetching initial configuration");
            // Requested after the debounced subscription is in place, so that subscription already
            // exists when the refreshed configuration is emitted.
            configurationRepository.refresh();
        }
    }
}
