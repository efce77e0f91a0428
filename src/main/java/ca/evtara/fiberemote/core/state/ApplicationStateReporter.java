/*
 * Runs as a daemon that reports application lifecycle transitions to analytics and keeps a list of
 * StateReporter objects attached only while the app is in the foreground. On start it logs a start
 * event, reports a previous session that ended while the persisted last state was still
 * foreground, and clears playback metrics. It then follows the application state, with repeats
 * dropped and delivery on a serial queue. For each change it logs the transition, attaches or
 * detaches the reporters, and persists the new state so the next launch can detect that kind of
 * exit.
 */
package ca.evtara.fiberemote.core.state;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.PlaybackQualityOfExperienceReportingService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ApplicationStateReporter extends Daemon {

    private final Logger logger = LoggerFactory.withName(this.getClass()).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    /**
     * Holds the manager for the currently attached reporters, or null when none are attached.
     * getAndSet swaps it atomically, so each replaced manager reaches exactly one cancel call.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> stateReportersSubscriptionManager = new AtomicReference<>();

    private final PlaybackQualityOfExperienceReportingService playbackQualityOfExperienceReportingService;
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationState;
    private final SCRATCHExecutionQueue executionQueue;
    private final AnalyticsLoggingService analyticsLoggingService;
    private final ApplicationPreferences applicationPreferences;

    private final List<StateReporter> stateReporters;

    @SuppressWarnings("UnusedDeclaration")
    public ApplicationStateReporter(
            PlaybackQualityOfExperienceReportingService playbackQualityOfExperienceReportingService,
            SCRATCHObservable<SCRATCHApplicationState.State> applicationState,
            SCRATCHExecutionQueue executionQueue,
            AnalyticsLoggingService analyticsLoggingService,
            ApplicationPreferences applicationPreferences,
            StateReporter... stateReporters) {

        this.playbackQualityOfExperienceReportingService = playbackQualityOfExperienceReportingService;
        this.applicationState = applicationState;
        // Wrapping a non-serial queue makes state changes run one after another, so an attach and
        // a detach are never handled at the same time.
        this.executionQueue = executionQueue.isSerial() ? executionQueue : new SCRATCHSerialQueue(executionQueue);
        this.analyticsLoggingService = analyticsLoggingService;
        this.applicationPreferences = applicationPreferences;
        // The varargs order is kept: reporters add background parameters in this order. With no
        // reporters the list is empty and the background event carries only an empty parameter
        // set.
        this.stateReporters = Arrays.asList(stateReporters);
    }

    @Override
    protected void doStart(final SCRATCHSubscriptionManager subscriptionManager) {
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.QOE_APPLICATION_STARTED);

        // A stored FOREGROUND means the previous session ended without recording a BACKGROUND
        // transition. That session is reported with the not-responding detection counter, which is
        // then reset to 0 so this session counts from zero.
        if (applicationPreferences.getChoice(FonseApplicationPreferenceKeys.QOE_LAST_APPLICATION_STATE) == SCRATCHApplicationState.State.FOREGROUND) {
            final int detectionCounter = applicationPreferences.getInt(FonseApplicationPreferenceKeys.QOE_APP_NOT_RESPONDING_DETECTION_COUNTER);
            final AnalyticsEventParameters parameters = playbackQualityOfExperienceReportingService.buildQualityOfExperienceEventParameters();
            parameters.addParameter(FonseAnalyticsEventParamName.QOE_NOT_RESPONDING_DETECTION_COUNTER, detectionCounter);
            analyticsLoggingService.logEvent(FonseAnalyticsEventName.QOE_PREVIOUS_SESSION_CLOSED_WHILE_IN_FOREGROUND, parameters);
            applicationPreferences.putInt(FonseApplicationPreferenceKeys.QOE_APP_NOT_RESPONDING_DETECTION_COUNTER, 0);
        }

        // Runs only after the previous-session event parameters above have been built.
        playbackQualityOfExperienceReportingService.clearMetrics();

        // Detaches any reporters still attached when the daemon's subscriptions are cancelled, so
        // their subscriptions do not outlive the daemon.
        subscriptionManager.add(new SCRATCHCancelable() {
            @Override
            public void cancel() {
                detachStateReporters();
            }
        });

        // distinctUntilChanged drops repeated states, so two FOREGROUND emissions in a row attach
        // and log only once. The reporter is passed to the consumer as an argument instead of
        // being captured.
        applicationState.distinctUntilChanged()
                .observeOn(executionQueue)
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<SCRATCHApplicationState.State, ApplicationStateReporter>() {
                    @Override
                    public void accept(SCRATCHApplicationState.State state, ApplicationStateReporter applicationStateReporter) {
                        applicationStateReporter.onApplicationStateChange(state);
                    }
                });
    }

    /**
     * Any state other than FOREGROUND or BACKGROUND throws before the persist step below, so such
     * a state is never stored.
     */
    private void onApplicationStateChange(SCRATCHApplicationState.State state) {
        switch (state) {
            case FOREGROUND:
                logApplicationWentForeground();
                attachStateReporters();
                break;
            case BACKGROUND:
                logApplicationWentBackground();
                detachStateReporters();
                break;
            default:
                throw new UnexpectedEnumValueException(state);
        }
        // Written after the handling above. This stored value is what doStart compares against
        // FOREGROUND on the next launch.
        applicationPreferences.putChoice(FonseApplicationPreferenceKeys.QOE_LAST_APPLICATION_STATE, state);
    }

    private void logApplicationWentForeground() {
        logger.d("App went foreground");
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.WENT_FOREGROUND);
    }

    private void logApplicationWentBackground() {
        logger.d("App went background");
        AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
        // Parameters are gathered before detachStateReporters runs, so values the reporters held
        // during the foreground period still reach the background event.
        for (StateReporter stateReporter : stateReporters) {
            stateReporter.addParameters(parameters);
        }
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.WENT_BACKGROUND, parameters);
    }

    private void attachStateReporters() {
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // Cancels the previous manager before attaching fresh reporters, so two sets of
        // attachments are never alive at once.
        SCRATCHCancelableUtil.safeCancel(stateReportersSubscriptionManager.getAndSet(subscriptionManager));

        for (StateReporter stateReporter : stateReporters) {
            // Each attach() result goes into the new manager, so one cancel of that manager
            // detaches all reporters together.
            subscriptionManager.add(stateReporter.attach());
        }
    }

    private void detachStateReporters() {
        // Null marks that nothing is attached. This runs on BACKGROUND and on daemon stop, so it
        // can be reached when nothing is attached.
        SCRATCHCancelableUtil.safeCancel(stateReportersSubscriptionManager.getAndSet(null));
    }
}
