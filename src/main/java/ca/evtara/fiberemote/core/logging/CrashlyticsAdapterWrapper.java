/*
 * Wraps a crash-reporting adapter, passing the user ID, key/value strings and the previous-crash
 * query straight through, and adding handling of its own for recorded exceptions. With local
 * recording on, exceptions are only kept in an in-memory list for callers to read back. Otherwise
 * they go to the delegate as non-crashing and, when the UI and debug preferences allow, are shown
 * in a confirmation dialog one second later on the UI thread. A shared flag lets only one dialog
 * show at a time, and in debug builds a crash-capable exception is rethrown, either at once or
 * after a countdown in the dialog.
 */
package ca.evtara.fiberemote.core.logging;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.ReadOnlyApplicationPreferences;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.clock.SCRATCHNonDriftingTimerTimeSelector;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.date.SCRATCHSystemDateProvider;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CrashlyticsAdapterWrapper implements IntegrationTestCrashlyticsAdapter {
    private static final SCRATCHDuration WAIT_FOR_UI_TO_STABILIZE_DELAY = SCRATCHDuration.ofSeconds(1);
    /**
     * Length of the dialog countdown before a crash-capable exception is rethrown; the remaining
     * value starts near 30 and the throw happens once it reaches 0 or below.
     */
    private static final SCRATCHDuration THROW_AFTER_DELAY = SCRATCHDuration.ofSeconds(30);

    private final CrashlyticsAdapter delegate;

    private boolean isRecordExceptionLocally;
    /**
     * getLocallyRecordedException returns this list itself, so callers see a live list that is
     * emptied whenever local recording is switched off.
     */
    private final List<Throwable> recordedExceptions;

    /**
     * Set when a dialog is about to be shown and cleared only by the dialog's button, so
     * exceptions arriving while a dialog is open still reach the delegate but are not displayed.
     */
    private final AtomicBoolean isNonFatalExceptionDisplayed;

    public CrashlyticsAdapterWrapper(CrashlyticsAdapter delegate) {
        this.delegate = delegate;
        isNonFatalExceptionDisplayed = new AtomicBoolean(false);
        recordedExceptions = new ArrayList<Throwable>();
    }

    @Override
    public void setUserId(String userId) {
        this.delegate.setUserId(userId);
    }

    @Override
    public void setString(String key, String value) {
        this.delegate.setString(key, value);
    }

    @Override
    public void recordException(final Throwable exception, boolean canCrash) {
        if (isRecordExceptionLocally) {
            recordedExceptions.add(exception);
        } else {
            // In this branch the delegate is always told the exception cannot crash; any crash is
            // decided by this class instead.
            delegate.recordException(exception, false);
            final ApplicationServiceFactory currentEnvironment = EnvironmentFactory.currentEnvironment;
            final MetaUserInterfaceService metaUserInterfaceService = currentEnvironment.provideMetaUserInterfaceService();
            final ReadOnlyApplicationPreferences applicationPreferences = currentEnvironment.provideApplicationPreferences();
            boolean hasAskedForConfirmation = false;
            // A dialog is shown only when the UI can ask for confirmation, the throw-immediately
            // preference is off, either the display preference is on or the build is debug, and
            // either the exception can crash or the crash-only filter is off. Example: a release
            // build with display on, canCrash false and the filter off passes every test and gets
            // a dialog that cannot crash.
            if (metaUserInterfaceService.supportAskConfirmation() &&
                    !applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_NON_FATAL_EXCEPTIONS_THROW_IMMEDIATELY) &&
                    (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_DISPLAY_NON_FATAL_EXCEPTIONS) ||
                            PlatformSpecificImplementations.getInstance().isDebug()) &&
                    (canCrash || !applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_DISPLAY_NON_FATAL_EXCEPTIONS_THAT_CAN_CRASH_IN_DEBUG_ONLY))) {
                hasAskedForConfirmation = true;

                // Wait for the UI to stabilize before displaying the exception
                final AtomicReference<SCRATCHCancelable> subscriptionManager = new AtomicReference<SCRATCHCancelable>(new SCRATCHSubscriptionManager());
                final AtomicBoolean isException = isNonFatalExceptionDisplayed;
                // interval().first() yields a single event one second later; the manager sits in
                // an AtomicReference so the callback can cancel it and drop the reference.
                SCRATCHObservables.interval(WAIT_FOR_UI_TO_STABILIZE_DELAY)
                        .first()
                        .observeOn(currentEnvironment.provideUiThreadDispatchQueue())
                        .subscribe((SCRATCHSubscriptionManager) subscriptionManager.get(), event -> {
                            // getAndSet(null) makes a second cancel attempt receive null instead
                            // of cancelling again.
                            SCRATCHCancelableUtil.safeCancel(subscriptionManager.getAndSet(null));
                            // Only the first exception to get here while no dialog is open wins
                            // the flag; the others are not shown.
                            if (isException.compareAndSet(false, true)) {
                                // Only allow crashing in debug builds
                                boolean modifiedCanCrash = canCrash;
                                if (!PlatformSpecificImplementations.getInstance().isDebug()) {
                                    modifiedCanCrash = false;
                                }

                                displayNonFatalException(metaUserInterfaceService, isException, exception, modifiedCanCrash);
                            }
                        });
            }
            // Throws synchronously only for a crash-capable exception in a debug build that got no
            // dialog. Example: debug, canCrash true and throw-immediately on fail the test above,
            // leave hasAskedForConfirmation false and throw here.
            if (canCrash && PlatformSpecificImplementations.getInstance().isDebug() && ! hasAskedForConfirmation) {
                throw new RuntimeException("Non fatal exception recorded", exception);
            }
        }
    }

    /**
     * Builds a dialog with the localized non-fatal title and the exception's message; its one
     * cancel button stops any countdown and clears the shared flag so a later exception can be
     * shown.
     */
    private static void displayNonFatalException(MetaUserInterfaceService metaUserInterfaceService, final AtomicBoolean isNonFatalExceptionDisplayed, final Throwable exception, boolean canCrash) {
        final AtomicReference<SCRATCHCancelable> subscriptionManager = new AtomicReference<SCRATCHCancelable>(new SCRATCHSubscriptionManager());
        final MetaConfirmationDialogWithCustomState confirmationDialog = new MetaConfirmationDialogWithCustomState();
        final String message = StringUtils.nullSafe(exception.getLocalizedMessage());
        final CustomState customState = confirmationDialog
                .newCustomState()
                .setTitle(CoreLocalizedStrings.NON_FATAL_EXCEPTION_RECORDED_TITLE.get())
                .setMessage(message)
                .addButton(confirmationDialog.newCancelButton()
                        .setText(CoreLocalizedStrings.NON_FATAL_EXCEPTION_RECORDED_BUTTON_TEXT.get())
                        .setExecuteCallback(button -> {
                            SCRATCHCancelableUtil.safeCancel(subscriptionManager.getAndSet(null));
                            isNonFatalExceptionDisplayed.set(false);
                        }));

        // The one-second non-drifting timer is anchored at now, and each tick recomputes the
        // remaining seconds from the clock rather than counting ticks. Example: 12 seconds elapsed
        // gives 30 - 12 = 18.
        if (canCrash) {
            final SCRATCHSystemDateProvider dateProvider = new SCRATCHSystemDateProvider();
            final KompatInstant now = dateProvider.now();
            SCRATCHObservables.intervalWithTimeSelector(
                    new SCRATCHNonDriftingTimerTimeSelector(
                            SCRATCHMoment.createInstance(now.toEpochMilliseconds()),
                            SCRATCHDuration.ofSeconds(1),
                            dateProvider)
            ).map(i -> THROW_AFTER_DELAY.toSeconds() - SCRATCHDateUtils.secondsBetweenDates(now, dateProvider.now()))
            .observeOn(EnvironmentFactory.currentEnvironment.provideUiThreadDispatchQueue())
            .subscribe((SCRATCHSubscriptionManager) subscriptionManager.get(), secondsRemaining -> {
                customState.setMessage(SCRATCHStringUtils.join(TiCollectionsUtils.listOf(
                        message,
                        CoreLocalizedStrings.NON_FATAL_EXCEPTION_RECORDED_APP_WILL_CRASH_MASK.getFormatted(secondsRemaining)
                ), "\n\n"));
                // The throw happens inside the UI-thread callback once the remaining value is zero
                // or below; pressing the button first cancels the timer, so this branch never
                // runs.
                if (secondsRemaining <= 0) {
                   throw new RuntimeException("Non fatal exception recorded", exception);
                }
            });
        }

        metaUserInterfaceService.askConfirmation(confirmationDialog.setState(customState));
    }

    @Override
    public boolean didCrashDuringPreviousExecution() {
        return delegate.didCrashDuringPreviousExecution();
    }

    @Override
    public void setRecordExceptionLocally(boolean recordLocal) {
        this.isRecordExceptionLocally = recordLocal;
        // Turning local recording off discards the exceptions gathered so far; turning it on keeps
        // any that are already in the list.
        if (!recordLocal) {
            recordedExceptions.clear();
        }
    }

    @Override
    public List<Throwable> getLocallyRecordedException() {
        return recordedExceptions;
    }
}
