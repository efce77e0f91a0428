/*
 * Creates restart and lookback timeshift objects for a channel and a schedule item. Each public
 * method builds a small function object that captures the shared rights decorator builder factory
 * and the schedule item. It then applies that object to the channel at once, so every call returns
 * a newly constructed instance. The two function classes differ only in which timeshift
 * implementation they construct.
 */
package ca.evtara.fiberemote.core.clean.domain.playback.impl;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;

import com.dralanor.scratch.core.event.SCRATCHFunction;

public class EpgChannelTimeshiftFactoryImpl implements EpgChannelTimeshift.Factory {
    /**
     * Passed unchanged into every timeshift this factory builds; it is the factory's only state.
     */
    private final RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory;

    public EpgChannelTimeshiftFactoryImpl(RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory) {
        this.rightsRegulatedDecoratorBuilderFactory = rightsRegulatedDecoratorBuilderFactory;
    }

    @Override
    public EpgChannelTimeshift createEpgChannelRestart(EpgChannel epgChannel, EpgScheduleItem epgScheduleItem) {
        // The function object is built and used once; apply supplies the channel as the third
        // constructor argument, next to the captured factory and item.
        return new AsEpgScheduleItemRestart(rightsRegulatedDecoratorBuilderFactory, epgScheduleItem).apply(epgChannel);
    }

    @Override
    public EpgChannelTimeshift createEpgChannelLookback(EpgChannel epgChannel, EpgScheduleItem epgScheduleItem) {
        return new AsEpgScheduleItemLookback(rightsRegulatedDecoratorBuilderFactory, epgScheduleItem).apply(epgChannel);
    }

    /**
     * Captures the item up front so the channel can be supplied later through apply; each apply
     * constructs a separate lookback instance.
     */
    private static class AsEpgScheduleItemLookback implements SCRATCHFunction<EpgChannel, EpgChannelTimeshift> {

        private final RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory;
        private final EpgScheduleItem epgScheduleItem;

        AsEpgScheduleItemLookback(RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory,
                                  EpgScheduleItem epgScheduleItem) {
            this.rightsRegulatedDecoratorBuilderFactory = rightsRegulatedDecoratorBuilderFactory;
            this.epgScheduleItem = epgScheduleItem;
        }

        @Override
        public EpgChannelTimeshift apply(EpgChannel epgChannel) {
            return new EpgChannelLookbackImpl(rightsRegulatedDecoratorBuilderFactory, epgScheduleItem, epgChannel);
        }
    }

    /**
     * Mirrors the lookback function but constructs the restart implementation.
     */
    private static class AsEpgScheduleItemRestart implements SCRATCHFunction<EpgChannel, EpgChannelTimeshift> {

        private final RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory;
        private final EpgScheduleItem epgScheduleItem;

        AsEpgScheduleItemRestart(RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory,
                                 EpgScheduleItem epgScheduleItem) {
            this.rightsRegulatedDecoratorBuilderFactory = rightsRegulatedDecoratorBuilderFactory;
            this.epgScheduleItem = epgScheduleItem;
        }

        @Override
        public EpgChannelTimeshift apply(EpgChannel epgChannel) {
            return new EpgChannelRestartImpl(rightsRegulatedDecoratorBuilderFactory, epgScheduleItem, epgChannel);
        }
    }
}
