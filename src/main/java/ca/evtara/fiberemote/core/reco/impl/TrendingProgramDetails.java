/*
 * Pairs a program with one schedule and the channel id it airs on, and resolves that id through
 * the filtered channel service into a channel held only in transient fields. Resolution runs in
 * the constructor and again after Java deserialization, so the channel reflects the service at
 * that moment rather than being stored. Resolved channels are wrapped so that unsubscribed ones
 * report no rights. Unresolved ids get a placeholder channel and a false found flag, which the
 * static factory uses to skip them.
 */
package ca.evtara.fiberemote.core.reco.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelDecorator;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.UnknownChannel;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.reco.TrendingProgramSchedule;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;

import com.dralanor.scratch.core.Validate;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrap a trending program with the expected epg channel and program schedule or an unknown channel.
 */
public class TrendingProgramDetails implements Serializable
{
    public final ProgramDetail programDetail;
    public final EpgScheduleItem scheduleItem;
    private final String channelId;
    /**
     * Kept so the channel can be looked up again in readObject.
     */
    private final FilteredEpgChannelService filteredEpgChannelService;
    /**
     * Never serialized; initializeTransient rebuilds it from channelId.
     */
    public transient EpgChannel epgChannel;
    public transient boolean epgChannelFound;

    public static List<TrendingProgramDetails> convertTrendingProgramToTrendingProgramDetailList(
            TrendingProgram trendingProgram, FilteredEpgChannelService filteredEpgChannelService)
    {
        List<TrendingProgramDetails> list = new ArrayList<TrendingProgramDetails>();
        // Example: three schedules where one channel id is unknown give a list of two entries, in
        // schedule order.
        for (TrendingProgramSchedule schedule : trendingProgram.getSchedules())
        {
            TrendingProgramDetails trendingProgramDetail = new TrendingProgramDetails(trendingProgram.getProgramDetail(),
                    schedule.getChannelId(), schedule.getSchedule(), filteredEpgChannelService);
            if (trendingProgramDetail.epgChannelFound)
            {
                list.add(trendingProgramDetail);
            }
        }
        return list;
    }

    public TrendingProgramDetails(ProgramDetail programDetail,
                                  String channelId,
                                  EpgScheduleItem scheduleItem,
                                  FilteredEpgChannelService filteredEpgChannelService)
    {
        // Every argument is checked first, because initializeTransient needs both channelId and
        // the service.
        this.programDetail = Validate.notNull(programDetail);
        this.channelId = Validate.notNull(channelId);
        this.filteredEpgChannelService = Validate.notNull(filteredEpgChannelService);
        this.scheduleItem = Validate.notNull(scheduleItem);

        initializeTransient();
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
    {
        // defaultReadObject restores the non-transient fields first, so channelId and the service
        // are set before the lookup.
        inputStream.defaultReadObject();
        initializeTransient();
    }

    private void initializeTransient()
    {
        // The lookup is synchronous, and null means no channel was returned for this id.
        final EpgChannel channel = filteredEpgChannelService.getChannelByIdSync(channelId);
        if (channel != null)
        {
            // Wrapping makes the rights of an unsubscribed channel read as no access, which the
            // finder's filters then see.
            this.epgChannel = new EpgChannelWithRightsOwnerOverride(channel);
            this.epgChannelFound = true;
        }
        else
        {
            // A placeholder is used so that epgChannel is never null, even when the id is unknown.
            this.epgChannel = new UnknownChannel(channelId);
            this.epgChannelFound = false;
        }
    }

    /**
     * Decorates a channel so that its rights report no access when the channel is not subscribed.
     */
    private static class EpgChannelWithRightsOwnerOverride extends EpgChannelDecorator
    {
        /**
         * Used only by initializeTransient when the lookup finds a channel.
         */
        EpgChannelWithRightsOwnerOverride(EpgChannel delegate)
        {
            super(delegate);
        }

        @Override
        public RightsRegulated getRights()
        {
            // unsubscribed channels get no rights, whatever the channel itself reports
            if (!delegate.isSubscribed())
            {
                return RightsUtils.NO_ACCESS;
            }
            else
            {
                // A subscribed channel keeps the rights its delegate reports.
                return super.getRights();
            }
        }
    }
}
