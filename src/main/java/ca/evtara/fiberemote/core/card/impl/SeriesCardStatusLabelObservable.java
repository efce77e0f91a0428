/*
 * Turns four live inputs into one live card status label for a series card: recording-series,
 * mobility-exclusive and content-playable state data, plus a plain guest-account flag. The from
 * method registers each source with a combine-latest builder and keeps the typed handle it
 * returns. The handles are given to SeriesCardStatusLabelMapper, which uses them to read each
 * source's slot back out of every Object[] the combined observable emits. The result is pending
 * while any of the three state-data inputs is pending. Otherwise it is a success carrying a label
 * chosen by a fixed priority order. The guest flag is not state data, so it never holds the result
 * pending.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class SeriesCardStatusLabelObservable {

    /**
     * All four sources must come from the caller; each emission of any of them re-runs the mapper
     * on the latest value of every source.
     */
    public static SCRATCHObservable<SCRATCHStateData<CardStatusLabel>> from(SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeriesObservable,
                                                                            SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusiveObservable,
                                                                            SCRATCHObservable<SCRATCHStateData<Boolean>> isContentPlayableObservable,
                                                                            SCRATCHObservable<Boolean> isAnyTypeOfGuestAccountObservable) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        // Each handle returned by addObservable is the only way the mapper reads this source, so
        // every source added here needs a matching handle passed to the mapper.
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isRecordingSeriesTypedValue = builder.addObservable(isRecordingSeriesObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isMobilityExclusiveTypedValue = builder.addObservable(isMobilityExclusiveObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isContentPlayableTypedValue = builder.addObservable(isContentPlayableObservable);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> isAnyTypeOfGuestAccountTypedValue = builder.addObservable(isAnyTypeOfGuestAccountObservable);
        SeriesCardStatusLabelMapper mapper = new SeriesCardStatusLabelMapper(
                isRecordingSeriesTypedValue,
                isMobilityExclusiveTypedValue,
                isContentPlayableTypedValue,
                isAnyTypeOfGuestAccountTypedValue
        );
        // The mapper runs once per combined emission and turns the raw value array into the
        // state-wrapped label.
        return builder.build().map(mapper);
    }

    @ParametersAreNonnullByDefault
    private static class SeriesCardStatusLabelMapper implements SCRATCHFunction<Object[], SCRATCHStateData<CardStatusLabel>> {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isRecordingSeriesTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isMobilityExclusiveTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isContentPlayableTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isAnyTypeOfGuestAccountTypedValue;

        SeriesCardStatusLabelMapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isRecordingSeriesTypedValue,
                                    SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isMobilityExclusiveTypedValue,
                                    SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isContentPlayableTypedValue,
                                    SCRATCHObservableCombineLatest.TypedValue<Boolean> isAnyTypeOfGuestAccountTypedValue) {
            this.isRecordingSeriesTypedValue = isRecordingSeriesTypedValue;
            this.isMobilityExclusiveTypedValue = isMobilityExclusiveTypedValue;
            this.isContentPlayableTypedValue = isContentPlayableTypedValue;
            this.isAnyTypeOfGuestAccountTypedValue = isAnyTypeOfGuestAccountTypedValue;
        }

        @Override
        public SCRATCHStateData<CardStatusLabel> apply(Object[] newValues) {
            SCRATCHStateData<Boolean> isRecordingSeriesData = isRecordingSeriesTypedValue.getFromArray(newValues);
            SCRATCHStateData<Boolean> isMobilityExclusiveData = isMobilityExclusiveTypedValue.getFromArray(newValues);
            SCRATCHStateData<Boolean> isContentPlayableData = isContentPlayableTypedValue.getFromArray(newValues);
            // Unboxed to a primitive, so a null emitted by the guest-account observable would
            // throw NullPointerException here rather than count as false.
            boolean isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccountTypedValue.getFromArray(newValues);

            // Only the three state-data inputs are checked; an input in error is not pending, so
            // it falls through to computeStatusLabel and is treated there as false.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(isRecordingSeriesData, isMobilityExclusiveData, isContentPlayableData)) {
                return SCRATCHStateData.createPending();
            } else {
                CardStatusLabel statusLabel = computeStatusLabel(
                        isRecordingSeriesData,
                        isMobilityExclusiveData,
                        isContentPlayableData,
                        isAnyTypeOfGuestAccount
                );
                return SCRATCHStateData.createSuccess(statusLabel);
            }
        }

        /**
         * Picks the first matching label in the order recording series, mobility exclusive,
         * playable, guest; default is NOT_SUBSCRIBED_CALL_US. Example: recording false, mobility
         * in error, playable true gives NONE; all three false with guest true gives
         * NOT_SUBSCRIBED_CALL_US_GUEST.
         */
        private CardStatusLabel computeStatusLabel(SCRATCHStateData<Boolean> recordingSeriesData,
                                                   SCRATCHStateData<Boolean> mobilityExclusiveData,
                                                   SCRATCHStateData<Boolean> contentPlayableData,
                                                   boolean isAnyTypeOfGuestAccount) {
            CardStatusLabel cardStatusLabel = CardStatusLabel.NOT_SUBSCRIBED_CALL_US;
            // isSuccess is tested before getData so an errored input counts as false instead of
            // reading its data; a success holding a null Boolean would still throw on unboxing.
            if (recordingSeriesData.isSuccess() && recordingSeriesData.getData()) {
                cardStatusLabel = CardStatusLabel.RECORDING_SERIES;
            } else if (mobilityExclusiveData.isSuccess() && mobilityExclusiveData.getData()) {
                cardStatusLabel = CardStatusLabel.MOBILE_TV_USAGE;
            } else if (contentPlayableData.isSuccess() && contentPlayableData.getData()) {
                cardStatusLabel = CardStatusLabel.NONE;
            } else if (isAnyTypeOfGuestAccount) {
                cardStatusLabel = CardStatusLabel.NOT_SUBSCRIBED_CALL_US_GUEST;
            }
            return cardStatusLabel;
        }
    }
}
