/*
 * Card contract for a single show: program id, start instant, current instant and duration as
 * plain values, plus observables for channel number, start-time text, playback detail and whether
 * the show is new. A PlayingState with display and accessible strings describes where the show
 * stands in time.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.search.resultitem.LinkedChannelItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface ShowCard extends PlayableCard, LinkedChannelItem
{
    abstract String getProgramId();

    abstract KompatInstant getStartDate();

    abstract KompatInstant getNow();

    abstract long getDurationInMinutes();

    SCRATCHObservable<Integer> channelNumber();

    SCRATCHObservable<String> startTimeDisplayString();

    SCRATCHObservable<String> playbackTimeDetail();

    SCRATCHObservable<Boolean> isNew();


    PlayingState getPlayingState();

    String getDisplayPlayingState();

    String getDisplayPlayingStateAccessible();

    /**
     * Each constant overrides isStartDateReached: true for ON_NOW and IN_THE_PAST, false for
     * UNKNOWN and ON_LATER, so callers can ask without switching over the states.
     */
    enum PlayingState
    {
        UNKNOWN
                {
                    @Override
                    public boolean isStartDateReached()
                    {
                        return false;
                    }
                },
        ON_LATER
                {
                    @Override
                    public boolean isStartDateReached()
                    {
                        return false;
                    }
                },
        ON_NOW
                {
                    @Override
                    public boolean isStartDateReached()
                    {
                        return true;
                    }
                },
        IN_THE_PAST
                {
                    @Override
                    public boolean isStartDateReached()
                    {
                        return true;
                    }
                };

        public abstract boolean isStartDateReached();
    }

    enum Origin
    {
        EPG,
        RECORDINGS,
        WATCH_ON_TV,
        WATCH_ON_DEVICE,
        SHOW_CARD,
        SERIES_CARD
    }
}
