/*
 * Builds detail decorators for the EPG view from dependencies fixed at construction. The channel
 * variant uses only the artwork service and the timeshift observable. The schedule item variant
 * looks up program details by the item's program id on each call and passes the clock and both
 * date formatters through. Both methods narrow their return type to the concrete decorator class,
 * which Java allows for overriding methods.
 */
package ca.evtara.fiberemote.core.epg.decorator.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class EpgControllerDetailDecoratorFactory implements EpgControllerDetailDecorator.Factory {
    private final ArtworkService artworkService;
    private final SCRATCHClock clock;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final ProgramDetailService programDetailService;
    /**
     * The same observable instance is passed to every channel decorator this factory creates.
     */
    private final SCRATCHObservable<Boolean> allowsTimeshift;

    public EpgControllerDetailDecoratorFactory(ArtworkService artworkService,
                                               SCRATCHClock clock,
                                               DateFormatter dateFormatter,
                                               DateFormatterAccessible dateFormatterAccessible,
                                               ProgramDetailService programDetailService,
                                               SCRATCHObservable<Boolean> allowsTimeshift) {
        this.artworkService = artworkService;
        this.clock = clock;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.programDetailService = programDetailService;
        this.allowsTimeshift = allowsTimeshift;
    }

    @Override
    public EpgControllerDetailDecorator_Channel create(EpgChannel channel) {
        // The clock, date formatters and program detail service are not passed to channel
        // decorators.
        return new EpgControllerDetailDecorator_Channel(channel, artworkService, allowsTimeshift);
    }

    @Override
    public EpgControllerDetailDecorator_ScheduleItem create(EpgScheduleItem scheduleItem, EpgChannel channel) {
        // A fresh program detail request is made for every call, keyed by the item's program id. A
        // null scheduleItem throws before any decorator is built.
        return new EpgControllerDetailDecorator_ScheduleItem(scheduleItem, channel, programDetailService.programDetail(scheduleItem.getProgramId()), clock, dateFormatter, dateFormatterAccessible);
    }
}
