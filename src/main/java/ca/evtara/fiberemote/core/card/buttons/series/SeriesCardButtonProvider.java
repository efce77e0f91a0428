/*
 * Contract for building the buttons of a series card from observable recording, feature,
 * next-episode and recording-card states together with the series search result.
 */
package ca.evtara.fiberemote.core.card.buttons.series;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface SeriesCardButtonProvider
{
    /**
     * Each state observable carries load status as well as data, so implementations can react as
     * values arrive; the feature flag is a plain Boolean stream.
     */
    List<CardButtonEx> buttonsFor(SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingSeriesState,
                                  SCRATCHObservable<Boolean> isRecordingsFeatureEnabled,
                                  SCRATCHObservable<SCRATCHStateData<Boolean>> hasNextEpisodeState,
                                  SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> recordingCardState,
                                  SeriesSearchResultItem seriesSearchResultItem);
}
