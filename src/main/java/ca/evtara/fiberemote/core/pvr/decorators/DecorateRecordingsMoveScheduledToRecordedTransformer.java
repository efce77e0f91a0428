/*
 * Re-emits a recordings state in which scheduled recordings whose start time has passed are taken
 * off the schedule, and re-checks this as time advances. apply pairs the latest date provider with
 * the latest upstream state. Pending and error states pass straight through. A successful
 * Recordings gets a tick stream built from its distinct, sorted scheduled start dates. On each
 * tick, the current time is read and a new Recordings is rebuilt from the same original snapshot.
 * switchMap keeps only the stream of the latest pair, so ticks for an older snapshot stop once
 * either input emits again.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.entity.PvrRecordedRecordingImpl;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.utils.SequentialDateListTimeSelector;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DecorateRecordingsMoveScheduledToRecordedTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<Recordings>, SCRATCHStateData<Recordings>> {

    /**
     * Source of the clock; a new provider re-runs apply for the latest recordings, just as a new
     * recordings state does.
     */
    private final SCRATCHObservable<SCRATCHDateProvider> dateProvider;

    public DecorateRecordingsMoveScheduledToRecordedTransformer(SCRATCHObservable<SCRATCHDateProvider> dateProvider) {
        this.dateProvider = dateProvider;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Recordings>> apply(final SCRATCHObservable<SCRATCHStateData<Recordings>> upstream) {

        return new SCRATCHObservableCombinePair<>(dateProvider, upstream)
                .switchMap(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHDateProvider, SCRATCHStateData<Recordings>>, SCRATCHObservable<SCRATCHStateData<Recordings>>>() {

                    @Override
                    public SCRATCHObservable<SCRATCHStateData<Recordings>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHDateProvider, SCRATCHStateData<Recordings>> pair) {
                        final SCRATCHDateProvider dateProvider = pair.first();
                        SCRATCHStateData<Recordings> recordingsStateData = pair.second();

                        // Pending and error states yield a single value and no tick stream, so
                        // nothing moves until a successful Recordings arrives.
                        if (recordingsStateData.isPending()) {
                            return SCRATCHObservables.just(SCRATCHStateData.<Recordings>createPending());
                        } else if (recordingsStateData.hasErrors()) {
                            // The errors are kept but the data is null, so downstream never sees
                            // partial recordings.
                            return SCRATCHObservables.just(SCRATCHStateData.<Recordings>createWithErrors(recordingsStateData.getErrors(), null));
                        } else {
                            final Recordings recordings = recordingsStateData.getData();
                            SCRATCHObservable<SCRATCHNoContent> timeObservable = createScheduleRecordingsStartTimeTickObservable(dateProvider, recordings);
                            return moveExpiredScheduledRecordingsToRecordedRecordings(dateProvider, recordings, timeObservable);
                        }
                    }
                });
    }

    private SCRATCHObservable<SCRATCHNoContent> createScheduleRecordingsStartTimeTickObservable(SCRATCHDateProvider dateProvider, final Recordings recordings) {
        // The selector receives the start dates in ascending order without duplicates and times
        // the ticks from them; each tick is mapped to no content because only its timing matters.
        SequentialDateListTimeSelector timeSelector = new SequentialDateListTimeSelector(dateProvider, extractSortedScheduledRecordingFutureDates(recordings));
        return SCRATCHObservables.intervalWithTimeSelector(timeSelector).map(SCRATCHMappers.toNoContent());
    }

    private List<KompatInstant> extractSortedScheduledRecordingFutureDates(Recordings recordings) {
        // A set first, so recordings sharing a start date give one entry: starts of 9:00, 8:00 and
        // 9:00 become [8:00, 9:00] after the sort.
        Set<KompatInstant> dateList = new HashSet<>();
        for (PvrScheduledRecording scheduledRecording : recordings.getAllScheduledRecordings()) {
            dateList.add(scheduledRecording.getStartDate());
        }
        List<KompatInstant> dates = new ArrayList<>(dateList);
        Collections.sort(dates);
        return dates;
    }

    private SCRATCHObservable<SCRATCHStateData<Recordings>> moveExpiredScheduledRecordingsToRecordedRecordings(final SCRATCHDateProvider dateProvider, final Recordings originalRecordings, SCRATCHObservable<SCRATCHNoContent> timeObservable) {
        return timeObservable.map(new SCRATCHFunction<SCRATCHNoContent, SCRATCHStateData<Recordings>>() {
            @Override
            public SCRATCHStateData<Recordings> apply(SCRATCHNoContent schNoContent) {
                // Counts recordings taken off the schedule, whether copied to recorded or dropped;
                // zero returns the original Recordings as is.
                int movedRecordingCount = 0;
                // Read at every tick because the tick itself carries no time.
                KompatInstant now = dateProvider.now();
                Collection<PvrScheduledRecording> allScheduledRecordings = originalRecordings.getAllScheduledRecordings();
                // Copied into a new list so additions don't touch the list held by the original
                // Recordings, which every later tick starts from again.
                List<PvrRecordedRecording> allRecordedRecordings = new ArrayList<>(originalRecordings.getAllRecordedRecordings());
                // Collects the recordings that remain scheduled: those not started yet and
                // conflicting ones not yet in the past; it becomes the new scheduled list.
                List<PvrScheduledRecording> allExpiredScheduledRecordings = new ArrayList<>(allScheduledRecordings.size());
                for (PvrScheduledRecording scheduledRecording : allScheduledRecordings) {
                    // A scheduled recording whose start date has passed is moved to the recorded recordings,
                    // unless it is in conflict, in which case it stays scheduled until it is in the past.
                    if (now.compareTo(scheduledRecording.getStartDate()) >= 0) {
                        // A start exactly at now counts as started because of the >= 0 test. With
                        // now at 10:00: A (9:00, no conflict) is copied to recorded and counted; B
                        // (9:30, in conflict, not past) stays scheduled and is not counted; C
                        // (8:00, in conflict, past) is counted but added to neither list, so it
                        // disappears; D (11:00) stays scheduled. Result: scheduled [B, D],
                        // recorded gains A, count 2.
                        if (scheduledRecording.isInConflict()) {
                            // If a scheduled recording is in conflict and is in the past, we consider is as expired and don't move it to the recorded recordings
                            if (!scheduledRecording.isInThePast(now)) {
                                allExpiredScheduledRecordings.add(scheduledRecording);
                                continue;
                            }
                        } else {
                            allRecordedRecordings.add(PvrRecordedRecordingImpl.copyFrom(scheduledRecording, now));
                        }
                        // Reached both for a copied recording and for a dropped conflicting one;
                        // the continue above keeps a still-current conflict out of the count.
                        movedRecordingCount++;
                    } else {
                        allExpiredScheduledRecordings.add(scheduledRecording);
                    }
                }

                if (movedRecordingCount == 0) {
                    // No scheduled recordings to move to recorded recordings
                    return SCRATCHStateData.createSuccess(originalRecordings);
                } else {
                    List<RecordingsAndReceiverInfoForReceiver> receiversRecordings = new ArrayList<>();
                    if (SCRATCHCollectionUtils.isNotEmpty(allRecordedRecordings)) {
                        // The receiver id comes from the first recorded recording's id alone; that
                        // receiver's entry gets the whole merged recorded list, and every other
                        // receiver entry is reused unchanged.
                        String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(allRecordedRecordings.get(0).getRecordingId());
                        for (RecordingsAndReceiverInfoForReceiver receiverWithExpiredScheduledRecordingToMove : originalRecordings.getAllReceiversRecordings()) {
                            if (receiverWithExpiredScheduledRecordingToMove.receiver().receiverId().equals(receiverId)) {
                                // The replacement entry is built with only the receiver and the
                                // recorded list set.
                                RecordingsAndReceiverInfoForReceiverImpl receiverRecordingsWithRecordedRecordingsCopy = RecordingsAndReceiverInfoForReceiverImpl.builder()
                                        .receiver(receiverWithExpiredScheduledRecordingToMove.receiver())
                                        .recordedRecordings(allRecordedRecordings)
                                        .build();
                                receiversRecordings.add(receiverRecordingsWithRecordedRecordingsCopy);
                            } else {
                                receiversRecordings.add(receiverWithExpiredScheduledRecordingToMove);
                            }
                        }
                    } else {
                        // Copy all
                        receiversRecordings = originalRecordings.getAllReceiversRecordings();
                    }

                    // The flat lists and the per-receiver entries are replaced together so they
                    // describe the same state.
                    Recordings.Builder recordingsBuilder = Recordings.Builder.copyFrom(originalRecordings);
                    recordingsBuilder.replaceRecordedRecordings(allRecordedRecordings);
                    recordingsBuilder.replaceScheduledRecordings(allExpiredScheduledRecordings);
                    recordingsBuilder.replaceAllReceiversRecordings(receiversRecordings);

                    return SCRATCHStateData.createSuccess(recordingsBuilder.build());
                }
            }
        });
    }

}
