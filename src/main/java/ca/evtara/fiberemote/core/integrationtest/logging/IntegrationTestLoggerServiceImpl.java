/*
 * Buffers formatted log lines for the running integration test and periodically sends them to the
 * test repository under the current test id. Attaching binds the exclusion filters, empties the
 * buffer, turns logging back on and starts a recurring timer that drains the buffer through
 * updateLogs. Detaching does one last drain and then blanks the test id. log only buffers while
 * attached and while flushLoggingForCurrentTest has not turned logging off, whereas logCrash skips
 * the buffer and uploads a single ERROR line at once.
 */
package ca.evtara.fiberemote.core.integrationtest.logging;

import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.util.BindableReference;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class IntegrationTestLoggerServiceImpl extends SCRATCHAttachableOnce implements IntegrationTestLoggerService
{
    /**
     * Ten seconds in milliseconds, i.e. 10000, the period between buffer drains.
     */
    final static long RECURRING_TIMER_INTERVAL_IN_MS = SCRATCHDuration.ofSeconds(10).toMillis();
    private final ThreadSafeQueue<String> logs = ThreadSafeQueueFactory.create();
    /**
     * Starts as an empty list, so nothing is excluded until doAttach binds it to the observable.
     */
    private final BindableReference<List<Filter<String>>> excludeLogsFilters = new BindableReference<List<Filter<String>>>(TiCollectionsUtils.<Filter<String>>listOf());
    private final AtomicReference<String> testId = new AtomicReference<>();
    /**
     * Cleared by flushLoggingForCurrentTest and set back to true on every attach; log keeps
     * nothing while it is false.
     */
    private final AtomicReference<Boolean> preserveLogs = new AtomicReference<>(true);
    /**
     * Repository uploads and deletions are registered here, apart from the attach-scoped manager
     * that doAttach receives.
     */
    private final SCRATCHSubscriptionManager subscriptionManagerForHttpOperation = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    private final IntegrationTestRepository integrationTestRepository;
    private final SCRATCHDateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHObservable<List<Filter<String>>> excludeLogsFiltersObservable;

    public IntegrationTestLoggerServiceImpl(IntegrationTestRepository integrationTestRepository,
                                            SCRATCHDateProvider dateProvider,
                                            DateFormatter dateFormatter,
                                            SCRATCHTimerFactory timerFactory,
                                            SCRATCHObservable<List<Filter<String>>> excludeLogsFiltersObservable)
    {
        this.integrationTestRepository = integrationTestRepository;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.timerFactory = timerFactory;
        this.excludeLogsFiltersObservable = excludeLogsFiltersObservable;
    }

    private void updateLogs()
    {
        // The buffer is drained before the checks, so with an empty test id the pending lines are
        // discarded rather than kept for a later upload.
        final String testId = this.testId.get();
        final String logs = getLogs();

        if (SCRATCHStringUtils.isNotEmpty(testId) && SCRATCHStringUtils.isNotEmpty(logs))
        {
            integrationTestRepository.appendTestLogs(testId, logs, subscriptionManagerForHttpOperation);
        }
    }

    private String getLogs()
    {
        synchronized (logs)
        {
            // Joining and clearing under the same lock that log uses for add means no line can
            // slip in between the two steps; for example, buffered "a" and "b" become "a\nb".
            String logsContent = SCRATCHStringUtils.join(logs.toList(), "\n");
            logs.clear();
            return logsContent;
        }
    }

    private String formatLog(String message, SCRATCHLogLevel level)
    {
        // Produces "<ISO-8601 time> - [<level>] : <message>", with the time taken from the
        // injected date provider.
        return String.format("%s - [%s] : %s", dateFormatter.formatIso8601Date(dateProvider.now()), level, message);
    }

    private boolean doLog(String message)
    {
        // A filter that passes marks the message for exclusion, so the first matching filter drops
        // it; with no filters every message is kept.
        for (Filter<String> logFilter : excludeLogsFilters.getNonNullValue())
        {
            if (logFilter.passesFilter(message))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        excludeLogsFilters.bindTo(excludeLogsFiltersObservable, subscriptionManager);
        // Emptying the buffer and resetting preserveLogs makes each attachment start fresh, even
        // after an earlier flush turned logging off.
        logs.clear();
        preserveLogs.set(true);

        SCRATCHRecurringTimer timer = new SCRATCHRecurringTimer(timerFactory, dateProvider);
        // The timer goes into the attach-scoped manager, sharing its lifetime with the filter
        // binding above.
        subscriptionManager.add(timer);
        timer.schedule(this::updateLogs, RECURRING_TIMER_INTERVAL_IN_MS);
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();

        // Draining before clearing the id lets the final batch go out under the old test id;
        // swapping the two calls would discard it.
        updateLogs();
        setTestId("");
    }

    @Override
    public void log(String message, SCRATCHLogLevel level)
    {
        // Filtering and formatting run outside the lock; only the queue insertion needs it.
        if (!isAttached() || !preserveLogs.get() || !doLog(message))
        {
            return;
        }
        String formattedLog = formatLog(message, level);
        synchronized (logs)
        {
            logs.add(formattedLog);
        }
    }

    @Override
    public void setTestId(String testId)
    {
        this.testId.set(testId);
    }

    @Override
    public void flushLoggingForCurrentTest()
    {
        // Turning preserveLogs off stops log from buffering new lines, and it stays off until the
        // next attach.
        preserveLogs.set(false);
        logs.clear();
        integrationTestRepository.deleteTestLogs(testId.get(), subscriptionManagerForHttpOperation);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> logCrash(String crashReason)
    {
        final String currentTestId = this.testId.get();
        if (SCRATCHStringUtils.isNotEmpty(currentTestId) && SCRATCHStringUtils.isNotEmpty(crashReason))
        {
            String log = formatLog(crashReason, SCRATCHLogLevel.ERROR);
            // The crash line is sent directly and the repository's promise is returned, so callers
            // can wait for it; the buffer is untouched.
            return integrationTestRepository.appendTestLogs(currentTestId, log, subscriptionManagerForHttpOperation);
        }

        // A missing test id or an empty reason yields an already-resolved promise, so callers see
        // success with nothing sent.
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }
}
