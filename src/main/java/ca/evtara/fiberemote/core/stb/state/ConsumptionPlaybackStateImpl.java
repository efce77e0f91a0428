/*
 * Gives live channel playback whose position is this device's clock from the date provider, so the
 * base class measures elapsed time and progress against real time, not against what a box reports.
 * The date provider and the isFromStb flag are both fixed at construction.
 */
package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * A live channel as it airs now: the position is the current time. isFromStb tells whether the
 * state stands for a set-top box rather than this device.
 */
public class ConsumptionPlaybackStateImpl extends LivePlaybackState
{
    private final DateProvider dateProvider;
    private final boolean isFromStb;

    public ConsumptionPlaybackStateImpl(EpgChannel tunedChannel,
                                        EpgScheduleItem scheduleItem,
                                        StbService stbService,
                                        DateProvider dateProvider,
                                        DateFormatter dateFormatter,
                                        DateFormatterAccessible dateFormatterAccessible,
                                        boolean isFromStb)
    {
        super(tunedChannel, scheduleItem, stbService, dateFormatter, dateFormatterAccessible);
        this.dateProvider = dateProvider;
        this.isFromStb = isFromStb;
    }

    @Override
    protected KompatInstant currentPosition()
    {
        // For a 20:00 to 21:00 program at 20:15, elapsed is 900 of 3600 seconds and the seek bar
        // shows 0.25.
        return dateProvider.now();
    }

    @Override
    public boolean isFromStb()
    {
        // Returned exactly as given to the constructor.
        return isFromStb;
    }
}
