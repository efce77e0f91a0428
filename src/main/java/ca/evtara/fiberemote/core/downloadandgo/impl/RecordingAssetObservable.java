/*
 * Produces a stream of download states for one recording, as a Downloadable wrapping a
 * RecordingAsset. The recordingAsset input drives the result. A pending value gives pending. A
 * success wraps the given asset, with availability taken from hasDownloadRights. The
 * RECORDING_NOT_FOUND_IN_DOWNLOADS_ERROR error instead builds a new asset from the recording
 * state, program detail and channel. Any other error is passed on. The recording state is first
 * reduced to a pvr item stream, which both the asset builder and the program detail fallback read,
 * so a 404 program detail is replaced by a partial detail built from that pvr item.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.RecordingAssetDownloadFinder;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAssetImpl;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public final class RecordingAssetObservable {
    /**
     * Reported when the recording state succeeds but has no pvr item; its code is 0, so it is told
     * apart from others by identity or message, not by code.
     */
    private static final SCRATCHError NO_PVR_ITEM_ERROR = new SCRATCHError(0, "No pvr item");

    /**
     * Only wires streams together and reads no values itself. startDate is copied unchanged into
     * every RecordingAsset built by the fallback path, and dispatchQueue is used only on that
     * path.
     */
    public static SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> create(
            final SCRATCHDateProvider dateProvider,
            final SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingState,
            final DownloadOperationService downloadOperationService,
            final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail,
            final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel,
            final KompatInstant startDate,
            final SCRATCHObservable<Boolean> isNew,
            final SCRATCHObservable<Long> durationInMinutes,
            final SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAsset,
            final SCRATCHObservable<Boolean> hasDownloadRights,
            final SCRATCHDispatchQueue dispatchQueue
    ) {
        // Reduces each recording state to a pvr item state. Pending stays pending. A success with
        // no pvr item becomes NO_PVR_ITEM_ERROR. A failure keeps its own errors with no data. So a
        // success from this stream always carries a non-null pvr item.
        SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable = recordingState.map(new SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, SCRATCHStateData<BaseSinglePvrItem>>() {
            @Override
            public SCRATCHStateData<BaseSinglePvrItem> apply(SCRATCHStateData<EpgScheduleItemRecordingState> input) {
                SCRATCHStateData<BaseSinglePvrItem> result;
                if (input.isPending()) {
                    result = SCRATCHStateData.createPending();
                } else {
                    if (input.isSuccess()) {
                        // A success with null data is treated the same as a missing pvr item
                        // instead of throwing.
                        BaseSinglePvrItem pvrItem = input.getData() != null ? input.getData().getPvrItem() : null;
                        if (pvrItem == null) {
                            result = SCRATCHStateData.createWithError(NO_PVR_ITEM_ERROR, null);
                        } else {
                            result = SCRATCHStateData.createSuccess(pvrItem);
                        }
                    } else {
                        result = SCRATCHStateData.createWithErrors(input.getErrors(), null);
                    }
                }
                return result;
            }
        });
        // switchMap drops the previous inner stream on each new program detail value. After a 404
        // value, the result follows pvrItemObservable until the next program detail arrives.
        SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable = programDetail.switchMap(
                new ProgramDetailMapper(pvrItemObservable));
        // distinctUntilChanged stops an equal repeated asset state from restarting the switchMap
        // and rebuilding the inner chain.
        return recordingAsset.distinctUntilChanged()
                .switchMap(new AsDownloadable(
                        hasDownloadRights,
                        downloadOperationService,
                        dispatchQueue,
                        dateProvider,
                        isNew,
                        durationInMinutes,
                        epgChannel,
                        pvrItemObservable,
                        programDetailObservable,
                        startDate));
    }

    /**
     * Passes each program detail value through unchanged, except a value with a 404 error. That
     * value is swapped for a stream derived from the pvr item.
     */
    private static class ProgramDetailMapper implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, SCRATCHObservable<SCRATCHStateData<ProgramDetail>>> {
        private final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItem;

        ProgramDetailMapper(SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItem) {
            this.pvrItem = pvrItem;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<ProgramDetail>> apply(SCRATCHStateData<ProgramDetail> input) {
            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> result;
            // Errors are scanned in order and the first 404 ends the scan. The whole error list is
            // kept, not only the 404. For example, errors [500, 404] lead to the fallback with
            // both errors remembered.
            if (input.hasErrors()) {
                List<SCRATCHOperationError> errors = input.getErrors();
                for (SCRATCHOperationError error : errors) {
                    if (error.getCode() == 404) { // Program not found
                        result = pvrItem.map(new PvrItemToProgramDetailMapper(errors));
                        return result;
                    }
                }
            }
            // Every non-404 value, whether success, pending or another error, is emitted once
            // as-is.
            result = SCRATCHObservables.just(input);
            return result;
        }
    }

    /**
     * Builds a program detail from the pvr item state. Pending gives pending. A success with data
     * gives a partial detail from ProgramDetailUtils.
     */
    private static class PvrItemToProgramDetailMapper implements SCRATCHFunction<SCRATCHStateData<BaseSinglePvrItem>, SCRATCHStateData<ProgramDetail>> {
        private final List<SCRATCHOperationError> originalErrors;

        PvrItemToProgramDetailMapper(List<SCRATCHOperationError> originalErrors) {
            this.originalErrors = originalErrors;
        }

        @Override
        public SCRATCHStateData<ProgramDetail> apply(final SCRATCHStateData<BaseSinglePvrItem> input) {
            SCRATCHStateData<ProgramDetail> result;
            if (input.isPending()) {
                result = SCRATCHStateData.createPending();
            } else {
                BaseSinglePvrItem data = input.getData();
                if (input.isSuccess() && data != null) {
                    result = SCRATCHStateData.createSuccess(ProgramDetailUtils.createPartialProgramDetailFromPvrItem(data));
                } else {
                    // When the pvr item is missing too, the program detail's original errors are
                    // reported, not the pvr item's, so callers still see the 404.
                    result = SCRATCHStateData.createWithErrors(originalErrors, null);
                }
            }
            return result;
        }
    }

    /**
     * Builds the fallback Downloadable from the schedule data when the asset is not among
     * downloads. A change in any of the six appended streams recomputes the result from the latest
     * value of each.
     */
    private static SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> createRecordingAsset(
            SCRATCHDispatchQueue dispatchQueue,
            SCRATCHDateProvider dateProvider,
            SCRATCHObservable<Boolean> isNewObservable,
            SCRATCHObservable<Long> durationInMinutesObservable,
            SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable,
            SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable,
            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
            SCRATCHObservable<Boolean> hasDownloadRights,
            KompatInstant startDate,
            DownloadOperationService downloadOperationService
    ) {
        // Append order carries no meaning, because AsDownloadableStateData reads each value back
        // by its source observable, not by position. A stream added here must also be read there.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        builder.append(isNewObservable);
        builder.append(durationInMinutesObservable);
        builder.append(epgChannelObservable);
        builder.append(pvrItemObservable);
        builder.append(programDetailObservable);
        builder.append(hasDownloadRights);

        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> combineLatest = builder.buildEx();
        // observeOn moves the mapping onto dispatchQueue. switchMap drops the previous
        // single-value result whenever a newer combination arrives.
        SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> result = combineLatest
                .observeOn(dispatchQueue)
                .switchMap(new AsDownloadableStateData(
                        isNewObservable,
                        durationInMinutesObservable,
                        epgChannelObservable,
                        pvrItemObservable,
                        programDetailObservable,
                        hasDownloadRights,
                        dateProvider,
                        startDate,
                        downloadOperationService));
        return result;
    }

    /**
     * Turns one set of combined latest values into a one-value stream of the Downloadable state.
     * It holds the same observables that were appended to the builder, so it can use them as
     * lookup keys.
     */
    private static class AsDownloadableStateData implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>>> {
        private final SCRATCHObservable<Boolean> isNewObservable;
        private final SCRATCHObservable<Long> durationInMinutesObservable;
        private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable;
        private final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable;
        private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;
        private final SCRATCHObservable<Boolean> hasDownloadRightObservable;
        private final SCRATCHDateProvider dateProvider;
        private final KompatInstant startDate;
        private final DownloadOperationService downloadOperationService;

        public AsDownloadableStateData(SCRATCHObservable<Boolean> isNewObservable,
                                       SCRATCHObservable<Long> durationInMinutesObservable,
                                       SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable,
                                       SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable,
                                       SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
                                       SCRATCHObservable<Boolean> hasDownloadRightObservable,
                                       SCRATCHDateProvider dateProvider,
                                       KompatInstant startDate,
                                       DownloadOperationService downloadOperationService) {
            this.isNewObservable = isNewObservable;
            this.durationInMinutesObservable = durationInMinutesObservable;
            this.epgChannelObservable = epgChannelObservable;
            this.pvrItemObservable = pvrItemObservable;
            this.programDetailObservable = programDetailObservable;
            this.hasDownloadRightObservable = hasDownloadRightObservable;
            this.dateProvider = dateProvider;
            this.startDate = startDate;
            this.downloadOperationService = downloadOperationService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // isNew and durationInMinutes are unboxed here, and hasDownloadRights is unboxed when
            // passed on below. These streams must never emit null, or a NullPointerException
            // follows.
            boolean isNew = latestValues.from(isNewObservable);
            long durationInMinutes = latestValues.from(durationInMinutesObservable);
            SCRATCHStateData<EpgChannel> epgChannelState = latestValues.from(epgChannelObservable);
            SCRATCHStateData<BaseSinglePvrItem> pvrItemState = latestValues.from(pvrItemObservable);
            SCRATCHStateData<ProgramDetail> programDetailState = latestValues.from(programDetailObservable);
            Boolean hasDownloadRights = latestValues.from(hasDownloadRightObservable);
            SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> result = createDownloadableRecordingAsset(
                    dateProvider,
                    pvrItemState,
                    programDetailState,
                    epgChannelState,
                    isNew,
                    durationInMinutes,
                    startDate,
                    downloadOperationService,
                    hasDownloadRights);
            return result;
        }

        /**
         * Decides the state in a fixed order: pending first, then errors, then success. The
         * channel's errors are never checked, so a failed channel still yields an asset that uses
         * default channel fields.
         */
        private static SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> createDownloadableRecordingAsset(
                SCRATCHDateProvider dateProvider,
                SCRATCHStateData<BaseSinglePvrItem> pvrItemState,
                SCRATCHStateData<ProgramDetail> programDetailState,
                SCRATCHStateData<EpgChannel> epgChannelState,
                boolean isNew,
                long durationInMinutes,
                KompatInstant startDate,
                DownloadOperationService downloadOperationService,
                final boolean hasDownloadRights
        ) {
            SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> result;
            // Pending takes precedence. For example, a pvr item error together with a pending
            // channel still gives pending, not an error.
            if (epgChannelState.isPending() || programDetailState.isPending() || pvrItemState.isPending()) {
                result = SCRATCHObservables.just(SCRATCHStateData.<Downloadable<RecordingAsset>>createPending());
            } else if (pvrItemState.hasErrors() || programDetailState.hasErrors()) {
                result = SCRATCHObservables.just(SCRATCHStateData.<Downloadable<RecordingAsset>>createWithError(
                        RecordingAssetDownloadFinder.NOT_PVR_ITEM_ERROR,
                        null));
            } else {
                // Starts as unavailable. It becomes available only when both npvr availability
                // bounds are set, now lies within them (ends included), and download rights are
                // granted. For example, with a 10:00–12:00 window, now at 12:00 is available and
                // 12:01 is not.
                Downloadable.State state = Downloadable.State.DOWNLOAD_UNAVAILABLE;
                // Cannot fail here. The pvr item state is neither pending nor an error, and the
                // mapping in create gives a success only with a non-null pvr item.
                BaseSinglePvrItem pvrItem = Validate.notNull(pvrItemState.getData());
                if (pvrItem.getNpvrAvailabilityStartTime() != null &&
                        pvrItem.getNpvrAvailabilityEndTime() != null &&
                        SCRATCHDateUtils.isDateBetweenInclusive(dateProvider.now(),
                                pvrItem.getNpvrAvailabilityStartTime(),
                                pvrItem.getNpvrAvailabilityEndTime()) &&
                        hasDownloadRights)
                {
                    state = Downloadable.State.DOWNLOAD_AVAILABLE;
                }

                // The channel can be null, for example when its state failed or succeeded without
                // data. Each channel field then falls back. The id becomes the pvr item's first
                // channel id, or "" when there is none. The number becomes 0, the strings become
                // "", and the resolution becomes UNKNOWN.
                final EpgChannel epgChannel = epgChannelState.getData();
                // Two durations are passed: the pvr item's own duration, widened to long, and the
                // separate durationInMinutes stream value. The program detail may be the partial
                // one built from the pvr item.
                RecordingAssetImpl recordingAsset = new RecordingAssetImpl(
                        programDetailState.getData(),
                        pvrItem.getRecordingId(),
                        pvrItem.getRights(),
                        pvrItem.getNpvrToken(),
                        pvrItem.getNpvrEarliestAvailabilityStartTime(),
                        pvrItem.getNpvrAvailabilityStartTime(),
                        pvrItem.getNpvrAvailabilityEndTime(),
                        pvrItem.getNpvrLatestAvailabilityEndTime(),
                        (long) pvrItem.getDurationInMinutes(),
                        startDate,
                        isNew,
                        durationInMinutes,
                        epgChannel != null ? epgChannel.getId() : SCRATCHStringUtils.defaultString(SCRATCHCollectionUtils.firstOrNull(pvrItem.getChannelIds()), ""),
                        epgChannel != null ? epgChannel.getChannelNumber() : 0,
                        epgChannel != null ? epgChannel.getProgrammingId() : "",
                        epgChannel != null ? epgChannel.getChannelIdForAnalytics() : "",
                        epgChannel != null ? epgChannel.getServiceAccessId() : "",
                        epgChannel != null ? epgChannel.getAssetId() : "",
                        epgChannel != null ? epgChannel.getProviderId() : "",
                        epgChannel != null ? epgChannel.getProviderName() : "",
                        epgChannel != null ? epgChannel.getSubProviderId() : "",
                        epgChannel != null ? epgChannel.getResolution() : Resolution.UNKNOWN);
                // Each combination yields one success value, a new DownloadableImpl sharing the
                // download operation service.
                result = SCRATCHObservables.just(SCRATCHStateData.<Downloadable<RecordingAsset>>createSuccess(
                        new DownloadableImpl<RecordingAsset>(recordingAsset, state, downloadOperationService)));
            }
            return result;
        }
    }

    /**
     * Maps each recording asset state to a Downloadable stream. It keeps every input create needs
     * for the fallback, so that path can be built lazily only when the asset is missing from
     * downloads.
     */
    private static class AsDownloadable implements SCRATCHFunction<SCRATCHStateData<RecordingAsset>, SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>>> {
        private final SCRATCHObservable<Boolean> hasDownloadRights;
        private final DownloadOperationService downloadOperationService;
        private final SCRATCHDispatchQueue dispatchQueue;
        private final SCRATCHDateProvider dateProvider;
        private final SCRATCHObservable<Boolean> isNew;
        private final SCRATCHObservable<Long> durationInMinutes;
        private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel;
        private final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable;
        private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail;
        private final KompatInstant startDate;

        public AsDownloadable(SCRATCHObservable<Boolean> hasDownloadRights, DownloadOperationService downloadOperationService,
                              SCRATCHDispatchQueue dispatchQueue, SCRATCHDateProvider dateProvider, SCRATCHObservable<Boolean> isNew,
                              SCRATCHObservable<Long> durationInMinutes, SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel,
                              SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable,
                              SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail,
                              KompatInstant startDate) {
            this.hasDownloadRights = hasDownloadRights;
            this.downloadOperationService = downloadOperationService;
            this.dispatchQueue = dispatchQueue;
            this.dateProvider = dateProvider;
            this.isNew = isNew;
            this.durationInMinutes = durationInMinutes;
            this.epgChannel = epgChannel;
            this.pvrItemObservable = pvrItemObservable;
            this.programDetail = programDetail;
            this.startDate = startDate;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> apply(SCRATCHStateData<RecordingAsset> input) {
            SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> result;
            if (input.isPending()) {
                result = SCRATCHObservables.just(SCRATCHStateData.<Downloadable<RecordingAsset>>createPending());
            } else {
                if (input.isSuccess()) {
                    // On success, availability follows hasDownloadRights alone, without the npvr
                    // window check used on the fallback path. Each rights value emits a new
                    // Downloadable around the same asset.
                    result = hasDownloadRights.map(new ToDownloadableState())
                            .map(new ToDownloadableRecordingAsset(input, downloadOperationService));
                } else {
                    // Only the first error is checked, so a failed state must carry at least one
                    // error or get(0) throws. A matching error in a later position does not
                    // trigger the fallback.
                    SCRATCHOperationError scratchError = input.getErrors().get(0);
                    if (scratchError.equals(RecordingAssetDownloadFinder.RECORDING_NOT_FOUND_IN_DOWNLOADS_ERROR)) {
                        // The result then depends on the recording state, program detail and
                        // channel streams rather than on this asset.
                        result = createRecordingAsset(dispatchQueue, dateProvider, isNew, durationInMinutes, epgChannel,
                                pvrItemObservable, programDetail, hasDownloadRights, startDate, downloadOperationService);
                    } else {
                        // Other errors are passed on as-is with no data.
                        result = SCRATCHObservables.just(SCRATCHStateData.<Downloadable<RecordingAsset>>createWithErrors(input.getErrors(), null));
                    }
                }
            }
            return result;
        }

        /**
         * Maps download rights to a state: true gives DOWNLOAD_AVAILABLE and false gives
         * DOWNLOAD_UNAVAILABLE. A null value throws on unboxing.
         */
        private static class ToDownloadableState implements SCRATCHFunction<Boolean, Downloadable.State> {
            @Override
            public Downloadable.State apply(Boolean input) {
                return input ? Downloadable.State.DOWNLOAD_AVAILABLE : Downloadable.State.DOWNLOAD_UNAVAILABLE;
            }
        }

        /**
         * Wraps the fixed asset from a successful state with each incoming availability state.
         */
        private static class ToDownloadableRecordingAsset implements SCRATCHFunction<Downloadable.State, SCRATCHStateData<Downloadable<RecordingAsset>>> {
            private final SCRATCHStateData<RecordingAsset> recordingAssetStateData;
            private final DownloadOperationService downloadOperationService;

            public ToDownloadableRecordingAsset(SCRATCHStateData<RecordingAsset> recordingAssetStateData, DownloadOperationService downloadOperationService) {
                this.recordingAssetStateData = recordingAssetStateData;
                this.downloadOperationService = downloadOperationService;
            }

            @Override
            public SCRATCHStateData<Downloadable<RecordingAsset>> apply(Downloadable.State state) {
                // The captured state came from the success branch, so its data is expected to be
                // non-null. Validate.notNull enforces that on every emission.
                return SCRATCHStateData.<Downloadable<RecordingAsset>>createSuccess(
                        new DownloadableImpl<RecordingAsset>(Validate.notNull(recordingAssetStateData.getData()), state, downloadOperationService));
            }
        }
    }
}
