/*
 * Fetches the schedule items of one channel over a requested time range by splitting the range
 * into fixed-size blocks and merging the per-block results into one list. start() only queues a
 * task; that task computes the block start dates, starts one sub-operation for each block that has
 * a block version, and subscribes to their combined finish events on the dispatch queue. The
 * Callback then queues a second task on the operation queue that turns the combined results into
 * this operation's result. blockStartDates is written by the first task and read by index in the
 * second, so it must list exactly the started blocks, in the order their observables were added.
 */
package ca.evtara.fiberemote.core.epg.datasource.schedule;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FetchEpgScheduleItemsOperationFactory;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;
import ca.evtara.fiberemote.core.operation.SimpleOperationFactory;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineOperationResults;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * This class allows you to fetch any schedule that corresponds to some dates. It will fetch the schedule by blocks of 8 hours
 */
public class ByBlocksFetchScheduleItemsOperation extends SCRATCHShallowOperation<List<EpgScheduleItem>>
{
    /**
     * 8 hours, or 480 minutes; the Factory passes this size to every operation it creates.
     */
    public static final int DEFAULT_SCHEDULE_BLOCK_SIZE_IN_MINUTES = (int) TimeUnit.HOURS.toMinutes(8);

    private final FetchEpgScheduleItemsOperationFactory subOperationFactory;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    /**
     * Block size requested from ScheduleItemCacheBlocks; it differs from blockSizeInMinutes, which
     * holds the size that ScheduleItemCacheBlocks reports back.
     */
    private final int scheduleBlockSizeInMinutes;
    private final ScheduleItemParameter scheduleItemParameter;
    private final String channelId;
    private final CompanionWsChannel channel;
    /**
     * Set in runQueueTask from ScheduleItemCacheBlocks and used as the duration of every block
     * request and by the block filler, so it is only meaningful after the first queue task has
     * run.
     */
    private int blockSizeInMinutes;
    /**
     * Start dates of the blocks that were actually requested, one per entry of the combined
     * results list and in the same order.
     */
    private List<KompatInstant> blockStartDates = new ArrayList<KompatInstant>();

    private ByBlocksFetchScheduleItemsOperation(FetchEpgScheduleItemsOperationFactory subOperationFactory, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, int scheduleBlockSizeInMinutes, ScheduleItemParameter scheduleItemParameter, String channelId, @SuppressWarnings("SameParameterValue") CompanionWsChannel channel)
    {
        this.subOperationFactory = subOperationFactory;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.scheduleBlockSizeInMinutes = scheduleBlockSizeInMinutes;
        this.scheduleItemParameter = scheduleItemParameter;
        this.channelId = channelId;
        this.channel = channel;
    }

    @Override
    public void start()
    {
        // No fetching happens on the caller's thread; block computation and sub-operation creation
        // run later on the operation queue.
        operationQueue.add(new QueueTask(this));
    }

    private void runQueueTask()
    {
        ScheduleItemCacheBlocks scheduleItemCacheBlocks = new ScheduleItemCacheBlocks(scheduleBlockSizeInMinutes);

        blockSizeInMinutes = scheduleItemCacheBlocks.getBlockSizeInMinutes();
        // Block start dates covering the whole requested range; blocks without a version are
        // filtered out in the loop below.
        List<KompatInstant> allBlockStartDates = scheduleItemCacheBlocks.getDateBlocks(scheduleItemParameter.getStartDate(), scheduleItemParameter.getDurationInMinutes());
        blockStartDates = new ArrayList<KompatInstant>();

        List<SCRATCHObservable<SCRATCHOperationResult<List<EpgScheduleItem>>>> observables = new ArrayList<SCRATCHObservable<SCRATCHOperationResult<List<EpgScheduleItem>>>>();

        for (KompatInstant blockStartDate : allBlockStartDates)
        {
            // A null version means the channel has no schedule block for that date, so the block
            // gets no request, no entry in blockStartDates and no gap filling.
            Integer blockVersion = channel.getBlockVersionForDate(blockStartDate.toEpochMilliseconds());
            if (blockVersion != null)
            {
                // Added in the same step as its observable so that index i of the combined results
                // maps back to this start date.
                blockStartDates.add(blockStartDate);
                // Each block request covers the full block, not the clipped requested range; items
                // outside the range are dropped later by programIsInRange.
                ScheduleItemParameter blockParameter = new ScheduleItemParameter(blockStartDate, blockSizeInMinutes, blockVersion);
                SCRATCHOperation<List<EpgScheduleItem>> subOperation = subOperationFactory.createNew(blockParameter, channelId, channel);
                // Registered so that cancelling this operation also cancels every block request
                // already started.
                registerCancelable(subOperation);
                observables.add(subOperation.didFinishEvent());
                subOperation.start();
            }
        }

        SCRATCHObservable<List<SCRATCHOperationResult<List<EpgScheduleItem>>>> resultsObservable = new SCRATCHObservableCombineOperationResults<List<EpgScheduleItem>>(observables);
        registerCancelable(new SCRATCHObjectReference<SCRATCHObservable<List<SCRATCHOperationResult<List<EpgScheduleItem>>>>>(resultsObservable));
        // The callback is delivered on the dispatch queue, but processing is moved back onto the
        // operation queue by Callback.
        registerCancelable(resultsObservable.observeOn(dispatchQueue).subscribe(new Callback(this)));
    }

    private void processSchedulesList(List<SCRATCHOperationResult<List<EpgScheduleItem>>> schedulesList)
    {
        final List<EpgScheduleItem> programs = new ArrayList<EpgScheduleItem>();
        // Start dates already accepted, so an item returned by two adjacent blocks, such as one
        // crossing a block boundary, is kept only once, from the earlier block in the list.
        final Set<KompatInstant> programsStartDate = new HashSet<KompatInstant>();

        for (SCRATCHOperationResult<List<EpgScheduleItem>> scheduleItemsResult : schedulesList)
        {
            // Checked over all results first: a single cancelled block cancels the whole
            // operation, even if other blocks returned errors or items.
            if (scheduleItemsResult.isCancelled())
            {
                cancel();
                return;
            }
        }

        List<SCRATCHOperationError> errors = null;
        for (int i = 0; i < schedulesList.size(); i++)
        {
            SCRATCHOperationResult<List<EpgScheduleItem>> scheduleItemsResult = schedulesList.get(i);
            // Relies on the combined results being in the order the observables were added in
            // runQueueTask.
            KompatInstant blockStartDate = blockStartDates.get(i);

            // Errors from every failed block are gathered rather than stopping at the first, while
            // successful blocks continue to be processed.
            if (scheduleItemsResult.hasErrors())
            {
                if (errors == null)
                {
                    errors = new ArrayList<SCRATCHOperationError>();
                }
                errors.addAll(scheduleItemsResult.getErrors());
            }
            else
            {
                // Gaps in the block's items are filled with no-airing entries before filtering,
                // using the block's own start and the run-time block size.
                for (EpgScheduleItem scheduleItem : getScheduleItemsWithEmptyBlocksFilledWithNoAiring(scheduleItemsResult.getSuccessValue(), blockStartDate))
                {
                    long scheduleItemDurationInMinutes = scheduleItem.getDurationInMinutes();
                    // The set insertion runs last, so an item rejected for zero duration or for
                    // being out of range does not reserve its start date.
                    if (scheduleItemDurationInMinutes > 0 &&
                            programIsInRange(scheduleItem) &&
                            programsStartDate.add(scheduleItem.getStartDate()))
                    {
                        programs.add(scheduleItem);
                    }
                }
            }
        }

        // No errors
        if (SCRATCHCollectionUtils.isNullOrEmpty(errors))
        {
            // Items keep the order of blocks and, within a block, the order returned by the block
            // filler.
            dispatchSuccess(programs);
        }
        else
        {
            // If any block failed, items from the successful blocks are discarded and only the
            // collected errors are reported.
            dispatchResult(new SCRATCHOperationResultResponse<List<EpgScheduleItem>>(errors));
        }
    }

    /**
     * A new filler is built per block because its window depends on that block's start date.
     */
    private List<EpgScheduleItem> getScheduleItemsWithEmptyBlocksFilledWithNoAiring(List<EpgScheduleItem> scheduleItems, KompatInstant blockStartDate)
    {
        return new ScheduleItemBlockFiller(channelId, blockStartDate, blockSizeInMinutes).includeMissingNoAiringScheduleItems(scheduleItems);
    }

    /**
     * Overlap test on half-open intervals: with a range of 10:00 for 60 minutes, an item from
     * 09:30 for 45 minutes ends at 10:15, after 10:00, and is kept, while an item starting at
     * 11:00 is rejected because its start is not before the range end.
     */
    private boolean programIsInRange(EpgScheduleItem scheduleItem)
    {
        long programStartTimestamp = scheduleItem.getStartDate().toEpochMilliseconds();
        long programEndTimestamp = programStartTimestamp + SCRATCHDateUtils.minutesToMs(scheduleItem.getDurationInMinutes());

        long rangeStartTimestamp = scheduleItemParameter.getStartDate().toEpochMilliseconds();
        long rangeEndTimestamp = rangeStartTimestamp + SCRATCHDateUtils.minutesToMs(scheduleItemParameter.getDurationInMinutes());

        return programStartTimestamp < rangeEndTimestamp && programEndTimestamp > rangeStartTimestamp;
    }

    /**
     * The operation reference is cleared after the first run, so running the task again does
     * nothing and the task no longer holds the operation.
     */
    private static class QueueTask implements SCRATCHQueueTask
    {
        private ByBlocksFetchScheduleItemsOperation operation;

        public QueueTask(ByBlocksFetchScheduleItemsOperation operation)
        {
            this.operation = operation;
        }

        @Override
        public void run()
        {
            ByBlocksFetchScheduleItemsOperation currentOperation = operation;
            if (currentOperation != null)
            {
                currentOperation.runQueueTask();
                operation = null;
            }
        }

        @Override
        public SCRATCHQueueTaskPriority getPriority()
        {
            return SCRATCHQueueTaskPriority.NORMAL;
        }
    }

    /**
     * Builds operations with the default 8-hour block size, using the operation and dispatch
     * queues inherited from SimpleOperationFactory.
     */
    public static class Factory extends SimpleOperationFactory implements FetchEpgScheduleItemsOperationFactory
    {
        private final FetchEpgScheduleItemsOperationFactory subOperationFactory;

        public Factory(FetchEpgScheduleItemsOperationFactory subOperationFactory)
        {
            this.subOperationFactory = subOperationFactory;
        }

        @Override
        public SCRATCHOperation<List<EpgScheduleItem>> createNew(ScheduleItemParameter scheduleItemParameter, String channelId, CompanionWsChannel channel)
        {
            // Called before the queues are passed on, since the operation needs both of them to
            // run.
            validateMandatoryParameters();
            return new ByBlocksFetchScheduleItemsOperation(subOperationFactory, operationQueue, dispatchQueue, DEFAULT_SCHEDULE_BLOCK_SIZE_IN_MINUTES, scheduleItemParameter, channelId, channel);
        }
    }

    /**
     * Holds the operation only until the first result list is processed; the queued task clears
     * this same field, so later events find it null and are ignored.
     */
    private static class Callback implements SCRATCHObservableCallback<List<SCRATCHOperationResult<List<EpgScheduleItem>>>>
    {
        private ByBlocksFetchScheduleItemsOperation operation;

        public Callback(ByBlocksFetchScheduleItemsOperation operation)
        {
            this.operation = operation;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, final List<SCRATCHOperationResult<List<EpgScheduleItem>>> schedulesList)
        {
            ByBlocksFetchScheduleItemsOperation currentOperation = operation;
            if (currentOperation != null)
            {
                // Processing is queued on the operation queue rather than run here, on the
                // dispatch queue where the event arrived.
                currentOperation.operationQueue.add(new SCRATCHQueueTask()
                {
                    @Override
                    public void run()
                    {
                        // Rechecked because the field may have been cleared by an earlier queued
                        // task between this event and the task running.
                        if (operation != null)
                        {
                            operation.processSchedulesList(schedulesList);
                            operation = null;
                        }
                    }

                    @Override
                    public SCRATCHQueueTaskPriority getPriority()
                    {
                        return SCRATCHQueueTaskPriority.NORMAL;
                    }
                });
            }
        }
    }
}
