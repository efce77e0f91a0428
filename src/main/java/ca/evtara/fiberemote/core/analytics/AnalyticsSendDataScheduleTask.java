/*
 * Scheduled task that sends one batch of logged STATS analytics events per run. On the operation
 * queue it fetches the batch from the reporting service, wraps a non-empty batch in a send
 * operation from the factory, starts it, and reports the outcome back: the unsent events as
 * failed, or the sent ones as succeeded. Once that chain succeeds it dispatches SUCCESS to the
 * scheduler, so a failed send is handled through the reporting service rather than through the
 * task status.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.scheduler.BaseScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTaskResult;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

import java.util.List;

public class AnalyticsSendDataScheduleTask extends BaseScheduledTask
{
    private final SCRATCHOperationQueue operationQueue;
    private final AnalyticsReportingService reportingService;
    private final AnalyticsOperationFactory analyticsOperationFactory;
    /**
     * Holds the operation of the latest non-empty run; each such run replaces it.
     */
    private AnalyticsSendDataOperation currentSendDataOperation;

    public AnalyticsSendDataScheduleTask(SCRATCHOperationQueue operationQueue, AnalyticsReportingService reportingService, AnalyticsOperationFactory analyticsOperationFactory)
    {
        this.operationQueue = operationQueue;
        this.reportingService = reportingService;
        this.analyticsOperationFactory = analyticsOperationFactory;
    }

    @Override
    protected void internalExecute(SCRATCHSubscriptionManager subscriptionManager, final ResultDispatcher resultDispatcher)
    {
        // Starting from a resolved promise and observing on the queue moves batch retrieval and
        // every later step onto the operation queue.
        SCRATCHPromise.resolved(AnalyticsEventDestination.STATS)
                .observeOn(operationQueue)
                .onSuccessReturn(new SCRATCHFunction<AnalyticsEventDestination, SCRATCHPromise<List<AnalyticsEvent>>>()
                {
                    @Override
                    public SCRATCHPromise<List<AnalyticsEvent>> apply(AnalyticsEventDestination input)
                    {
                        // The batch is read synchronously and wrapped so the chain can continue
                        // with a promise.
                        return SCRATCHPromise.resolved(reportingService.getLoggedEventsBatch(input));
                    }
                })
                .onSuccessReturn(new SCRATCHFunction<List<AnalyticsEvent>, SCRATCHPromise<AnalyticsSendOperationResult>>()
                {
                    @Override
                    public SCRATCHPromise<AnalyticsSendOperationResult> apply(final List<AnalyticsEvent> input)
                    {
                        // An empty batch creates no operation and resolves immediately with a
                        // fresh, empty result.
                        if (!input.isEmpty())
                        {
                            currentSendDataOperation = analyticsOperationFactory.createSendDataOperationWithEvents(input);
                            // The send runs at background priority.
                            currentSendDataOperation.setPriority(SCRATCHQueueTaskPriority.BACKGROUND);
                            // The finish listener is attached before start() so a finish emitted
                            // while starting is not missed; only the first finish event is used.
                            SCRATCHPromise<AnalyticsSendOperationResult> resultPromise = currentSendDataOperation.didFinishEvent()
                                    .convert(SCRATCHPromise.<AnalyticsSendOperationResult> fromFirst())
                                    .onSuccessReturn(new SCRATCHFunction<AnalyticsSendOperationResult, SCRATCHPromise<AnalyticsSendOperationResult>>()
                                    {
                                        @Override
                                        public SCRATCHPromise<AnalyticsSendOperationResult> apply(AnalyticsSendOperationResult input)
                                        {
                                            if (input.hasErrors() || input.isCancelled())
                                            {
                                                // On errors or cancellation, the events the result
                                                // lists as not sent are reported as failed;
                                                // otherwise its success value is reported as the
                                                // sent batch.
                                                reportingService.batchReportingFailed(input.getNotSentEvents(), AnalyticsEventDestination.STATS);
                                            }
                                            else
                                            {
                                                reportingService.batchReportingSucceeded(input.getSuccessValue(), AnalyticsEventDestination.STATS);
                                            }
                                            return SCRATCHPromise.resolved(input);
                                        }
                                    });

                            currentSendDataOperation.start();

                            return resultPromise;
                        }
                        else
                        {
                            return SCRATCHPromise.resolved(new AnalyticsSendOperationResult());
                        }
                    }
                })
                .onSuccess(new SCRATCHConsumer<AnalyticsSendOperationResult>()
                {
                    @Override
                    public void accept(AnalyticsSendOperationResult value)
                    {
                        // SUCCESS is dispatched whatever the send outcome; if any step of the
                        // chain fails, nothing is dispatched here.
                        resultDispatcher.dispatchResult(ScheduledTaskResult.Status.SUCCESS);
                    }
                });
    }
}
