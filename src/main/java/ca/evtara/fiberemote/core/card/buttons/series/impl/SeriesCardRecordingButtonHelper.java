/*
 * Derives which recording operation a series card should offer and builds the
 * SeriesCardRecordingButton around it. getButton takes the channel from the search result and
 * passes it with the four input observables to getRecordingOperation, which combines all five into
 * one stream and maps each combined snapshot to NONE, RECORD or SETTINGS. The resulting stream is
 * given to the button together with the recording-card state it needs for navigation.
 */
package ca.evtara.fiberemote.core.card.buttons.series.impl;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.base.impl.RecordingOperation;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

class SeriesCardRecordingButtonHelper
{
    static CardButtonEx getButton(SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeriesState,
                                  SCRATCHObservable<Boolean> isRecordingsFeatureEnabled,
                                  SCRATCHObservable<SCRATCHStateData<Boolean>> hasNextEpisodeState,
                                  SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> recordingCardState,
                                  final SeriesSearchResultItem seriesSearchResultItem,
                                  final NavigationService navigationService)
    {
        // The channel decides recordability below, so it comes from the series result rather than
        // from the caller's parameters.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel = seriesSearchResultItem.epgChannel();

        final SCRATCHObservable<RecordingOperation> recordingOperation = getRecordingOperation(isRecordingSeriesState, isRecordingsFeatureEnabled, hasNextEpisodeState, recordingCardState, epgChannel);
        return new SeriesCardRecordingButton(recordingOperation, recordingCardState, navigationService);
    }

    protected static SCRATCHObservable<RecordingOperation> getRecordingOperation(SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeriesState,
                                                                                 SCRATCHObservable<Boolean> isRecordingsFeatureEnabled,
                                                                                 SCRATCHObservable<SCRATCHStateData<Boolean>> hasNextEpisodeState,
                                                                                 SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> recordingCardState,
                                                                                 SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelState)
    {
        // Each addObservable returns a typed handle that later reads that observable's latest
        // value out of the combined Object array, so the handles, not array positions, keep the
        // five values apart.
        final SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isRecordingSeriesStateDataTypedValue = builder.addObservable(isRecordingSeriesState);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isRecordingsFeatureEnabledStateDataTypedValue = builder.addObservable(isRecordingsFeatureEnabled);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> hasNextEpisodeStateDataTypedValue = builder.addObservable(hasNextEpisodeState);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<BaseRecordingCard>> recordingCardStateDataTypedValue = builder.addObservable(recordingCardState);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelStateDataTypedValue = builder.addObservable(epgChannelState);
        // distinctUntilChanged drops repeated identical operations, and share lets the base button
        // and the primary-action pairing both subscribe to one combined stream.
        return builder.build().map(new SCRATCHFunction<Object[], RecordingOperation>()
        {
            @Override
            public RecordingOperation apply(Object[] values)
            {
                SCRATCHStateData<Boolean> isRecordingSeriesStateData = isRecordingSeriesStateDataTypedValue.getFromArray(values);
                boolean isRecordingsFeatureEnabledValue = isRecordingsFeatureEnabledStateDataTypedValue.getFromArray(values);
                SCRATCHStateData<Boolean> hasNextEpisodeStateData = hasNextEpisodeStateDataTypedValue.getFromArray(values);
                SCRATCHStateData<BaseRecordingCard> recordingCardStateData = recordingCardStateDataTypedValue.getFromArray(values);
                SCRATCHStateData<EpgChannel> epgChannelStateData = epgChannelStateDataTypedValue.getFromArray(values);
                // The feature flag is a plain Boolean and is not part of this check; any of the
                // four state values that has not succeeded yields NONE, so loading or failing
                // inputs hide the operation.
                if (!SCRATCHStateDataUtils.allStateDataIsSuccess(isRecordingSeriesStateData, hasNextEpisodeStateData, recordingCardStateData, epgChannelStateData))
                {
                    return RecordingOperation.RECORDING_OPERATION_NONE;
                }
                // Validate.notNull guards the series flag, the next-episode flag and the channel
                // once their states succeeded, while the recording card may still be null and is
                // tested below.
                Boolean isRecordingSeries = Validate.notNull(isRecordingSeriesStateData.getData());
                Boolean hasNextEpisode = Validate.notNull(hasNextEpisodeStateData.getData());
                BaseRecordingCard recordingCard = recordingCardStateData.getData();
                EpgChannel epgChannel = Validate.notNull(epgChannelStateData.getData());

                // All three gates must hold, and then an existing series recording wins over a
                // next episode. For example, not recording the series but with a next episode,
                // feature enabled, a recordable channel and a card gives RECORD; with the feature
                // disabled it gives NONE.
                if (isRecordingsFeatureEnabledValue && epgChannel.isRecordable() && recordingCard != null)
                {
                    if (isRecordingSeries)
                    {
                        return RecordingOperation.RECORDING_OPERATION_SETTINGS;
                    }
                    else if (hasNextEpisode)
                    {
                        return RecordingOperation.RECORDING_OPERATION_RECORD;
                    }
                }
                // Reached when a gate fails, or when the series is not recorded and has no next
                // episode.
                return RecordingOperation.RECORDING_OPERATION_NONE;
            }
        }).distinctUntilChanged().share();
    }
}
