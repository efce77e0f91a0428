/*
 * Builds the recording button for a show card by reducing many observable inputs to one
 * RecordingOperation and handing it, with the display inputs and services, to
 * BaseShowCardRecordingButton. Session configuration, the recording state set, channel state data
 * and program detail state data are each first mapped to a Boolean observable.
 * getRecordingOperation then combines those with the playing state and isRecorded, and picks
 * SETTINGS, RECORD or NONE. The helpers are package-visible statics that keep no state, so each
 * can be called and tested on its own.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Set;

/**
 * Holder of static helpers only; final and package-private, so it is reached only from within this
 * package.
 */
final class BaseShowCardRecordingButtonHelper
{
    /**
     * Derives the four Boolean streams, folds them into the operation, then passes every other
     * observable and service through unchanged; the constructor takes them in a different order
     * than this method's parameters (the dialog factory moves ahead of the services), so match
     * arguments by name when editing.
     */
    static CardButtonEx getButton(SCRATCHObservable<ShowCard.PlayingState> playingState,
                                  SCRATCHObservable<KompatInstant> now,
                                  SCRATCHObservable<Set<RecordingState>> recordingState,
                                  SCRATCHObservable<Boolean> isRecorded,
                                  SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                  SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                  SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelItemStateData,
                                  SCRATCHObservable<SCRATCHStateData<ProgramDetail>> getProgramDetailStateData,
                                  SCRATCHObservable<ShowCard.Origin> origin,
                                  SCRATCHObservable<String> programTitle,
                                  SCRATCHObservable<Integer> seasonNumber,
                                  SCRATCHObservable<String> episodeTitle,
                                  SCRATCHObservable<String> imageUrl,
                                  SCRATCHObservable<String> description,
                                  SCRATCHObservable<Long> duration,
                                  SCRATCHObservable<ShowType> showType,
                                  SCRATCHObservable<PpvItemState> ppvItemState,
                                  NavigationService navigationService,
                                  MetaUserInterfaceService metaUserInterfaceService,
                                  Toaster toaster,
                                  CardService cardService,
                                  PvrService pvrService,
                                  MetaConfirmationDialogFactory metaConfirmationDialogFactory)
    {
        SCRATCHObservable<Boolean> recordingAllowed = isRecordingAllowed(sessionConfiguration);
        SCRATCHObservable<Boolean> recordingSeriesOrEpisode = isRecordingSeriesOrEpisode(recordingState);
        // The channel state data feeds both this check and the recordable check below, and is also
        // passed to the button itself.
        SCRATCHObservable<Boolean> isChannelSubscribed = isChannelSubscribed(epgChannelItemStateData);
        SCRATCHObservable<Boolean> isProgramRecordable = isProgramRecordable(getProgramDetailStateData, epgChannelItemStateData);
        // Must run after the four derivations above because it consumes their observables rather
        // than the raw inputs.
        SCRATCHObservable<RecordingOperation> recordingOperation = getRecordingOperation(playingState, recordingSeriesOrEpisode, recordingAllowed, isRecorded, isChannelSubscribed, isProgramRecordable);
        
        return new BaseShowCardRecordingButton(recordingOperation, noReceiverSelectedReason, epgChannelItemStateData, getProgramDetailStateData, now, origin, programTitle,
                seasonNumber, episodeTitle, imageUrl, description, duration, showType, ppvItemState, metaConfirmationDialogFactory, navigationService,
                metaUserInterfaceService, toaster, pvrService, cardService);
    }

    static SCRATCHObservable<RecordingOperation> getRecordingOperation(SCRATCHObservable<ShowCard.PlayingState> playingState,
                                                                SCRATCHObservable<Boolean> recordingSeriesOrEpisode,
                                                                SCRATCHObservable<Boolean> recordingAllowed,
                                                                SCRATCHObservable<Boolean> isRecorded,
                                                                SCRATCHObservable<Boolean> isChannelSubscribed,
                                                                SCRATCHObservable<Boolean> isProgramRecordable)
    {
        // Each addObservable returns a TypedValue handle that later reads that source's latest
        // value out of the combined Object[] by position, so every source read in the mapper must
        // be added here through its own handle.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<ShowCard.PlayingState> playingStateTypedValue = builder.addObservable(playingState);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isRecordingSeriesOrEpisodeTypedValue = builder.addObservable(recordingSeriesOrEpisode);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isRecordingAllowedTypedValue = builder.addObservable(recordingAllowed);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isRecordedTypedValue = builder.addObservable(isRecorded);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isChannelSubscribedTypedValue = builder.addObservable(isChannelSubscribed);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isProgramRecordableTypedValue = builder.addObservable(isProgramRecordable);

        // Re-evaluated each time the combined observable emits an array holding the latest value
        // of every source, so any single input change can switch the operation.
        return builder.build().map(new SCRATCHFunction<Object[], RecordingOperation>()
        {
            @Override
            public RecordingOperation apply(Object[] input)
            {
                ShowCard.PlayingState playingState = playingStateTypedValue.getFromArray(input);
                Boolean isRecordingSeriesOrEpisode = isRecordingSeriesOrEpisodeTypedValue.getFromArray(input);
                Boolean isRecordingAllowed = isRecordingAllowedTypedValue.getFromArray(input);
                Boolean isRecorded = isRecordedTypedValue.getFromArray(input);
                Boolean isChannelSubscribed = isChannelSubscribedTypedValue.getFromArray(input);
                Boolean isProgramRecordable = isProgramRecordableTypedValue.getFromArray(input);

                // Gate: a program in the past qualifies only if it is already recorded, and
                // nothing qualifies while the recordings feature is off; e.g. IN_THE_PAST with
                // isRecorded false gives NONE whatever the other flags are, while IN_THE_PAST with
                // isRecorded true and recordings allowed goes on to SETTINGS.
                if ((playingState != ShowCard.PlayingState.IN_THE_PAST || isRecorded) && isRecordingAllowed)
                {
                    // An existing recording or series/episode recording takes precedence, so
                    // subscription and recordability are only checked when nothing is recorded
                    // yet; e.g. a live program with a series recording on an unsubscribed channel
                    // still gives SETTINGS.
                    if (isRecorded || isRecordingSeriesOrEpisode)
                    {
                        return RecordingOperation.RECORDING_OPERATION_SETTINGS;

                    }
                    else if (isChannelSubscribed && isProgramRecordable)
                    {
                        return RecordingOperation.RECORDING_OPERATION_RECORD;
                    }
                }
                // Reached when the gate fails, or when nothing is recorded and the channel is not
                // both subscribed and recordable; e.g. a later program on a subscribed but
                // non-recordable channel with nothing recorded gives NONE.
                return RecordingOperation.RECORDING_OPERATION_NONE;
            }
        });
    }

    /**
     * Delegates to the shared feature-configuration transformer for the RECORDINGS feature; the
     * wildcard bound lets getButton pass its SessionConfiguration observable directly.
     */
    static SCRATCHObservable<Boolean> isRecordingAllowed(SCRATCHObservable<? extends FeaturesConfiguration> featuresConfigurationObservable)
    {
        return featuresConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RECORDINGS));
    }

    static SCRATCHObservable<Boolean> isChannelSubscribed(SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelStateData)
    {
        return epgChannelStateData.map(new SCRATCHFunction<SCRATCHStateData<EpgChannel>, Boolean>()
        {
            @Override
            public Boolean apply(SCRATCHStateData<EpgChannel> epgChannelItemStateData)
            {
                // Pending or error channel data counts as not subscribed, so RECORD stays
                // unavailable until the channel has loaded successfully.
                if (!epgChannelItemStateData.isSuccess())
                {
                    return false;
                }

                // A success state is expected to carry a channel; Validate.notNull asserts that
                // before the subscription flag is read.
                return Validate.notNull(epgChannelItemStateData.getData()).isSubscribed();
            }
        });
    }

    static SCRATCHObservable<Boolean> isProgramRecordable(SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programStateData, SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelStateData)
    {
        // Pairs the latest program detail state with the latest channel state so a change in
        // either re-evaluates recordability.
        return new SCRATCHObservableCombinePair<>(programStateData, epgChannelStateData).map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<ProgramDetail>, SCRATCHStateData<EpgChannel>>, Boolean>()
        {
            @Override
            public Boolean apply(final SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<ProgramDetail>, SCRATCHStateData<EpgChannel>> input)
            {
                // If either side is still pending or has failed, the program is treated as not
                // recordable.
                if (!SCRATCHStateDataUtils.allStateDataIsSuccess(input.first(), input.second()))
                {
                    return false;
                }

                ProgramDetail programDetailItem = Validate.notNull(input.first().getData());
                EpgChannel epgChannelItem = Validate.notNull(input.second().getData());

                // Both conditions are required: a program with a null id is not recordable even on
                // a recordable channel, and a program with an id is not recordable on a
                // non-recordable channel.
                if(epgChannelItem.isRecordable() && programDetailItem.getProgramId() != null)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
    }

    static SCRATCHObservable<Boolean> isRecordingSeriesOrEpisode(SCRATCHObservable<Set<RecordingState>> recordingStates)
    {
        // True when the set holds RECORDING_SERIES or RECORDING_EPISODE; distinctUntilChanged
        // drops repeats, so a set going from {RECORDING_SERIES} to {RECORDING_SERIES,
        // RECORDING_EPISODE} emits nothing new downstream.
        return recordingStates.map(SCRATCHMappers.containsAnyOf(RecordingState.RECORDING_SERIES, RecordingState.RECORDING_EPISODE)).distinctUntilChanged();
    }

}
