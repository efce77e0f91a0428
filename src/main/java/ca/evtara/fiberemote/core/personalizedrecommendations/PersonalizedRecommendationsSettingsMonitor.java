/*
 * Watches whether the initial opt-in confirmation dialog should be shown and whether the app is in
 * the foreground, and while both hold, asks the settings service about once per second to show the
 * dialog. doStart combines the two streams, and each combined value gets its own child
 * subscription manager, which owns that round's interval, its service requests and its cleanup
 * hooks. The isShowingDialog flag is shared by every tick, and a tick sends a request only when
 * the flag is clear.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations;

import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A monitor to show a special dialog if personalized recommendations must be opted in
 */
public class PersonalizedRecommendationsSettingsMonitor extends Daemon {
    private final PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService;
    private final MobileApplicationStateService mobileApplicationStateService;
    private final Logger logger = LoggerFactory.withName(getClass()).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    /**
     * Guards against overlapping dialog requests. Only a tick that flips it from false to true
     * asks the service. It returns to false after that request succeeds and one more interval
     * has passed, or when monitoring stops.
     */
    private final AtomicBoolean isShowingDialog = new AtomicBoolean();

    /**
     * Serves both as the tick period of the interval and as the wait after a successful request
     * before the flag clears.
     */
    private static final SCRATCHDuration MONITOR_REFRESH_INTERVAL = SCRATCHDuration.ofSeconds(1);

    public PersonalizedRecommendationsSettingsMonitor(PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService,
                                                      MobileApplicationStateService mobileApplicationStateService) {
        this.personalizedRecommendationsSettingsService = personalizedRecommendationsSettingsService;
        this.mobileApplicationStateService = mobileApplicationStateService;
    }

    /**
     * Everything subscribed here is tied to the given manager, and the fields are copied into
     * final locals that the lambdas below capture.
     */
    @Override
    protected void doStart(SCRATCHSubscriptionManager scratchSubscriptionManager) {
        final PersonalizedRecommendationsSettingsService service = personalizedRecommendationsSettingsService;
        final Logger monitorLogger = logger;
        final AtomicBoolean isShowingDialogLock = isShowingDialog;
        final SCRATCHObservable<MobileApplicationState> applicationStateObservable = mobileApplicationStateService.onApplicationStateChanged();
        final SCRATCHObservable<Boolean> shouldShowObservable = personalizedRecommendationsSettingsService.shouldShowInitialOptInConfirmationDialog();

        // Fires again whenever either source emits, and subscribeWithChildSubscriptionManager
        // hands each firing its own child manager, so the hooks and the interval added below
        // belong only to that firing.
        SCRATCHObservableCombineLatest.builder()
                .append(shouldShowObservable)
                .append(applicationStateObservable)
                // Resolve all resources only if shouldShowObservable is true and app is in FOREGROUND.
                .buildEx().subscribeWithChildSubscriptionManager(scratchSubscriptionManager, (valuesHolder, childSubscriptionManager) -> {
                    final boolean shouldShowDialog = valuesHolder.from(shouldShowObservable);
                    final MobileApplicationState applicationState = valuesHolder.from(applicationStateObservable);

                    // Example: shouldShow true while the app is in the background starts nothing,
                    // and when the state later becomes FOREGROUND the new combined value starts
                    // the interval.
                    if (shouldShowDialog && applicationState == MobileApplicationState.FOREGROUND) {
                        // Both callbacks run when this child manager is released, logging the end
                        // of the round and clearing the flag so that a later round is not blocked
                        // by a request that never succeeded.
                        childSubscriptionManager.add(() -> monitorLogger.i("Stop monitoring to show dialog"));
                        childSubscriptionManager.add(() -> isShowingDialogLock.set(false));
                        monitorLogger.i("Start monitoring to show dialog");

                        // Monitor that should periodically showDialog if not already running
                        SCRATCHObservables.interval(MONITOR_REFRESH_INTERVAL)
                                .subscribe(childSubscriptionManager, tick -> {
                                    // Only the tick that flips the flag from false to true sends a
                                    // request. Example with ticks one second apart: a request sent
                                    // at 0 s that succeeds at 2.5 s clears the flag at about 3.5
                                    // s, so the ticks at 1, 2 and 3 s only log. If the request
                                    // fails, the flag stays set until this round's manager is
                                    // released.
                                    if (isShowingDialogLock.compareAndSet(false, true)) {
                                        monitorLogger.d("Show dialog");
                                        // Ask service to show the dialog; once it is done, allow showing it again after a delay
                                        service.showInitialOptInConfirmationDialog(childSubscriptionManager)
                                                .onSuccessReturn(FonsePromiseHelper.delay(MONITOR_REFRESH_INTERVAL))
                                                .convert(SCRATCHPromise.fromFirst())
                                                .onSuccess(scratchNoContent -> isShowingDialogLock.set(false));
                                    } else {
                                        monitorLogger.v("Already showing dialog");
                                    }
                                });
                    }
                });
    }
}
