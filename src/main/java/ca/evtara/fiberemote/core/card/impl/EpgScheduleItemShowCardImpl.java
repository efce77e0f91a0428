/*
 * Builds a show card from one EPG schedule item and the channel it airs on. The constructor hands
 * the item's pay-per-view data, start date and program id, plus the channel id, to the base card.
 * It then stores the item's display values in the base card's proxies under the EPG_SCHEDULE_ITEM
 * data level. A missing channel is replaced by one shared fallback channel so the card can still
 * be built. getTargetRoute later reads these values back to build the card's route.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class EpgScheduleItemShowCardImpl extends BaseShowCardImpl
{
    /**
     * Shared fallback used whenever the caller passes no channel, so the channel id, number and
     * display number read below come from this object instead of a null dereference. Being static,
     * one instance serves every card built without a channel.
     */
    private static final ChannelInfo channelInfoNullObject = new ChannelInfoImpl(null, 0, null, false);

    public EpgScheduleItemShowCardImpl(EpgScheduleItem epgScheduleItem, ChannelInfo channelInfo, ShowCard.Origin origin,
                                       ShowTimesCardSectionFactory showTimesCardSectionFactory, PvrService pvrService,
                                       ProgramDetailService programDetailService,
                                       PpvService ppvService, FilteredEpgChannelService filteredEpgChannelService,
                                       CardService cardService, DateProvider dateProvider,
                                       DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible,
                                       SCRATCHClock timeClock, SCRATCHClock serverTimeClock,
                                       SCRATCHOperationQueue executionQueue,
                                       AssetCardArtworkManagerFactory assetCardArtworkManagerFactory,
                                       DownloadAssetService downloadAssetService, DownloadUtil downloadUtil,
                                       NetworkStateService networkStateService, SCRATCHAlarmClock alarmClock,
                                       SCRATCHDispatchQueue dispatchQueue,
                                       DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                       ApplicationPreferences applicationPreferences,
                                       NpvrItemAvailabilityResolver npvrItemAvailabilityResolver,
                                       EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory)
    {
        // The channel id has to be computed inside the super call, because only static calls can
        // run there; that is why the null check lives in a static helper rather than in the
        // constructor body.
        super(origin, showTimesCardSectionFactory, pvrService, dateProvider, dateFormatter, dateFormatterAccessible, filteredEpgChannelService, cardService,
              programDetailService, ppvService, epgScheduleItem.getPpvData(), timeClock, serverTimeClock, executionQueue,
              nonNullChannelInfo(channelInfo).getChannelId(), epgScheduleItem.getStartDate(),
              epgScheduleItem.getProgramId(), assetCardArtworkManagerFactory, downloadAssetService, downloadUtil,
              networkStateService, alarmClock, dispatchQueue, downloadAssetCheckOutStorage, applicationPreferences,
              npvrItemAvailabilityResolver, timeshiftAvailabilityPeriodFactory);

        Validate.notNull(epgScheduleItem);
        Validate.notNull(ppvService);

        // Resolved again after super because the result of the argument expression above cannot be
        // kept in a local; both calls return the same object for the same input.
        ChannelInfo nonNullChannelInfo = nonNullChannelInfo(channelInfo);

        // Each value is stored under the EPG_SCHEDULE_ITEM level of its proxy; with a null
        // channel, the channel number and display number stored here come from the fallback
        // object.
        titleProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getTitle());
        channelNumberProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, nonNullChannelInfo.getChannelNumber());
        channelDisplayNumberProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, nonNullChannelInfo.getDisplayNumber());
        seriesIdProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getSeriesId());
        pvrSeriesIdProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getPvrSeriesId());
        durationInMinutesProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getDurationInMinutes());
        showTypeProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getShowType());
        isNewProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.isNew());
        // The whole schedule item, not a single field, is stored as the rights value.
        epgScheduleItemRightsProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem);
    }

    @Override
    public SCRATCHPromise<SCRATCHOptional<String>> getTargetRoute()
    {
        // Defaults to an empty string, so a card with no rated content still builds a route, just
        // with an empty rating identifier.
        String ratingIdentifier = "";
        if (getRatedContent() != null)
        {
            ratingIdentifier = getRatedContent().getRatingIdentifier();
        }
        // The promise is already resolved when returned, so callers get the route without waiting,
        // and ofNullable turns a null route into an empty optional. isNewProxy.getLastResult()
        // supplies the latest is-new value, which can be the one set in the constructor.
        return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(
            RouteUtil.createScheduleItemCardRoute(getProgramId(), getChannelId(), getStartDate(), getDurationInMinutes(),
                                                  isNewProxy.getLastResult(), getShowType(), getTitle(), ratingIdentifier,
                                                  getPpvData(), true))
        );
    }

    private static ChannelInfo nonNullChannelInfo(ChannelInfo channelInfo)
    {
        return channelInfo != null ? channelInfo : channelInfoNullObject;
    }
}
