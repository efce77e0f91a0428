package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * A live channel played by the paired set-top box. The position is the one the box reports, so a
 * paused or rewound program shows where the box is: the program start plus its elapsed time.
 */
public class CompanionPlaybackStateImpl extends LivePlaybackState
{
    public CompanionPlaybackStateImpl(EpgChannel tunedChannel,
                                      EpgScheduleItem scheduleItem,
                                      StbService stbService,
                                      DateFormatter dateFormatter,
                                      DateFormatterAccessible dateFormatterAccessible)
    {
        super(tunedChannel, scheduleItem, stbService, dateFormatter, dateFormatterAccessible);
    }

    @Override
    protected KompatInstant currentPosition()
    {
        return SCRATCHDateUtils.addMillis(getCurrentlyPlayingScheduleItem().getStartDate(), stbService.programElapsedTimeInMillis());
    }

    @Override
    public boolean isFromStb()
    {
        return true;
    }
}
