/*
 * Decides when to launch the screensaver, and tracks whether it is starting or shown. Three
 * boolean subjects (external starting, shown, and an internal starting flag) combine into
 * isStartingOrShown. That value turns true at once but turns false only after 2000 ms with no
 * change. Once started, the manager opens the screensaver when four conditions all hold: not
 * starting or shown, app inactive, not a retail demo, and the feature enabled. enterScreenSaver()
 * then refreshes the artworks, locks parental control and navigates to the screensaver route only
 * if the list is non-empty. Transitions of the shown flag are logged to analytics as start and
 * stop events.
 */
package ca.evtara.fiberemote.core.screensaver.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.inactivity.UserActivityState;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.screensaver.ScreensaverArtworkRepository;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.List;

public class ScreensaverManagerImpl extends Daemon implements ScreensaverManager {

    /**
     * Set from outside through setStarting; one of the three inputs to isStartingOrShown.
     */
    private final SCRATCHBehaviorSubject<Boolean> isStarting = SCRATCHObservables.behaviorSubject(false);
    /**
     * Set from outside through setShown. It feeds isStartingOrShown and the analytics start/stop
     * events.
     */
    private final SCRATCHBehaviorSubject<Boolean> isShown = SCRATCHObservables.behaviorSubject(false);
    /**
     * True only while enterScreenSaver is waiting for the artwork refresh. It blocks a second
     * launch and keeps isStartingOrShown true during the wait.
     */
    private final SCRATCHBehaviorSubject<Boolean> isStartingInternal = SCRATCHObservables.behaviorSubject(false);

    private final Logger logger = LoggerFactory.withName(getClass()).build();
    private final NavigationService navigationService;
    private final InactivityService inactivityService;
    private final ParentalControlService parentalControlService;
    private final AnalyticsService analyticsService;
    private final ScreensaverArtworkRepository screensaverArtworkRepository;
    private final SCRATCHObservable<Boolean> isScreensaverFeatureEnabled;
    private final SCRATCHObservable<Boolean> isRetailDemo;
    private final SCRATCHObservable<Boolean> isStartingOrShown;

    public ScreensaverManagerImpl(NavigationService navigationService,
                                  InactivityService inactivityService,
                                  ParentalControlService parentalControlService,
                                  AnalyticsService analyticsService,
                                  ScreensaverArtworkRepository screensaverArtworkRepository,
                                  SCRATCHObservable<Boolean> isScreensaverFeatureEnabled,
                                  SCRATCHObservable<Boolean> isRetailDemo) {
        this.navigationService = navigationService;
        this.inactivityService = inactivityService;
        this.parentalControlService = parentalControlService;
        this.analyticsService = analyticsService;
        this.screensaverArtworkRepository = screensaverArtworkRepository;
        this.isScreensaverFeatureEnabled = isScreensaverFeatureEnabled;
        this.isRetailDemo = isRetailDemo;

        // Becoming true is propagated immediately, becoming false after 2000 ms
        this.isStartingOrShown = SCRATCHObservableCombineLatest.builder()
                .append(isStartingInternal)
                .append(isStarting)
                .append(isShown)
                .buildEx()
                .map(Mappers.anyIsTrue(isStartingInternal, isStarting, isShown))
                .debounce(new SCRATCHFunction<Boolean, Long>() {
                    @Override
                    public Long apply(Boolean value) {
                        // Example: the shown flag drops to false at t=0 and nothing else changes,
                        // so false is emitted at t=2000. If starting becomes true at t=500, true
                        // is emitted at once and the pending false is not emitted. Because the
                        // launch condition needs this value to be false, the screensaver cannot be
                        // relaunched until 2000 ms after all three flags have dropped.
                        return value ? 0L : 2000L;
                    }
                });
    }

    @Override
    public void setStarting(boolean isStarting) {
        this.isStarting.notifyEvent(isStarting);
    }

    @Override
    public void setShown(boolean isShown) {
        this.isShown.notifyEvent(isShown);
    }

    /**
     * Every subscription is registered with the given subscription manager, so all of them share
     * its lifetime.
     */
    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {

        // True only when the inactivity state equals INACTIVE; each event is logged at debug
        // level.
        SCRATCHObservable<Boolean> isAppInactive = inactivityService.state()
                .map(SCRATCHMappers.isEqualTo(UserActivityState.INACTIVE))
                .doOnEvent(new SCRATCHConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAppInactive) {
                        logger.d("inactivityServiceState: %s", isAppInactive);
                    }
                });

        SCRATCHObservable<Boolean> isNotRetailDemo = isRetailDemo.map(Mappers.isFalse());


        final AnalyticsService analyticsService = this.analyticsService;

        // skip(1) drops the value the behavior subject replays on subscription.
        // distinctUntilChanged drops repeated calls with the same value. Example: setShown(true),
        // setShown(true), setShown(false) logs START once, then STOP.
        isShown.skip(1)
                .distinctUntilChanged()
                .subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean item) {
                        analyticsService.logEvent(item ? FonseAnalyticsEventName.SCREENSAVER_START : FonseAnalyticsEventName.SCREENSAVER_STOP);
                    }
                });

        // Debug-logging subscriptions only; they do not affect the launch decision.
        isAppInactive.subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(Boolean isAppInactive) {
                logger.d("isAppInactive: %s", isAppInactive);
            }
        });

        isNotRetailDemo.subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(Boolean isNotRetailDemo) {
                logger.d("isNotRetailDemo: %s", isNotRetailDemo);
            }
        });

        isScreensaverFeatureEnabled.subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(Boolean isScreensaverFeatureEnabled) {
                logger.d("isScreensaverFeatureEnabled: %s", isScreensaverFeatureEnabled);
            }
        });

        SCRATCHObservable<Boolean> isNotStartingOrShown = isStartingOrShown.map(Mappers.isFalse());
        // Launch trigger. distinctUntilChanged followed by the true-filter fires only when the
        // combined condition goes from false to true. Example: the other three conditions already
        // hold and the app becomes inactive, so enterScreenSaver runs once, and not again until
        // some input turns false and back.
        SCRATCHObservableCombineLatest.builder()
                .append(isNotStartingOrShown)
                .append(isAppInactive)
                .append(isNotRetailDemo)
                .append(isScreensaverFeatureEnabled)
                .buildEx()
                .map(Mappers.areAllTrue(isNotStartingOrShown, isAppInactive, isNotRetailDemo, isScreensaverFeatureEnabled))
                .distinctUntilChanged()
                .filter(SCRATCHFilters.isTrue())
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Boolean, ScreensaverManagerImpl>() {
                    @Override
                    public void accept(Boolean item, ScreensaverManagerImpl screensaverManager) {
                        screensaverManager.enterScreenSaver();
                    }
                });
    }

    /**
     * Marks the internal starting flag, refreshes the artworks, and opens the screensaver only for
     * a non-empty list.
     */
    private void enterScreenSaver() {
        final SCRATCHBehaviorSubject<Boolean> isStartingInternal = this.isStartingInternal;
        // Reads the same subject as the local alias. If a refresh is already pending, the call
        // returns without starting another one.
        if (this.isStartingInternal.getLastResult()) {
            return;
        }
        // Raising this flag makes isStartingOrShown true at once, so the launch condition turns
        // false while the refresh runs.
        isStartingInternal.notifyEvent(true);

        final ParentalControlService parentalControlService = this.parentalControlService;
        final NavigationService navigationService = this.navigationService;
        final Logger logger = this.logger;

        logger.d("enterScreenSaver()");
        // onSettled clears the internal flag after both success and failure, so a later trigger
        // can try again. After that, isStartingOrShown turns false only after the 2000 ms
        // debounce, unless starting or shown has been set true by then. An empty list or a failed
        // refresh leaves the current route unchanged.
        screensaverArtworkRepository.refresh()
                .onSuccess(new SCRATCHConsumer<List<Artwork>>() {
                    @Override
                    public void accept(List<Artwork> artworks) {
                        logger.d("EnterScreensaver got artworks");
                        if (!artworks.isEmpty()) {
                            logger.d("EnterScreensaver navigating to route");
                            // The lock is applied before navigation, so the screensaver route
                            // opens with parental control already locked.
                            parentalControlService.lock();
                            navigationService.navigateToRoute(RouteUtil.createScreensaverRoute());
                        }
                    }
                })
                .onSettled(() -> isStartingInternal.notifyEvent(false));
    }

    @Override
    public SCRATCHObservable<Boolean> isShown() {
        // Returns the subject itself; subscribers get the current shown value immediately.
        return isShown;
    }

    @Override
    public SCRATCHObservable<Boolean> isStartingOrShown() {
        // Returns the debounced combined observable built in the constructor, so it behaves the
        // same before and after doStart.
        return isStartingOrShown;
    }

}
