/*
 * Builds a series card's buttons by delegating to SeriesCardRecordingButtonHelper, passing along
 * the NavigationService received at construction so the resulting button can open the recording
 * card. The state observables and search result are forwarded unchanged.
 */
package ca.evtara.fiberemote.core.card.buttons.series.impl;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.series.SeriesCardButtonProvider;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

public class SeriesCardButtonProviderImpl implements SeriesCardButtonProvider
{
    private final NavigationService navigationService;

    public SeriesCardButtonProviderImpl(NavigationService navigationService)
    {
        this.navigationService = navigationService;
    }

    @Override
    public List<CardButtonEx> buttonsFor(SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeriesState,
                                         SCRATCHObservable<Boolean> isRecordingsFeatureEnabled,
                                         SCRATCHObservable<SCRATCHStateData<Boolean>> hasNextEpisodeState,
                                         SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> recordingCardState,
                                         SeriesSearchResultItem seriesSearchResultItem)
    {
        // A new mutable list is created on each call, so one caller's changes to it do not reach
        // lists returned to other calls.
        final List<CardButtonEx> buttons = new ArrayList<>();

        // The list always holds exactly one entry, the series recording button; which operation it
        // offers is decided later by the helper's observable, not here.
        buttons.add(SeriesCardRecordingButtonHelper.getButton(isRecordingSeriesState, isRecordingsFeatureEnabled, hasNextEpisodeState, recordingCardState, seriesSearchResultItem, navigationService));

        return buttons;
    }
}
