/*
 * A recording card for a series recording, reusing RecordingCardImpl except for its target route
 * and which recording-type options it enables. The constructor forwards every dependency to the
 * parent as is. getTargetRoute builds a series recording route from the parent's
 * recordingCardDataCreator plus this card's schedule and channel info. The two option overrides
 * enable the series choice and disable the episode one.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class SeriesRecordingCardImpl extends RecordingCardImpl
{

    public SeriesRecordingCardImpl(CardService cardService, ShowCard.Origin origin, ScheduleItemInfo scheduleItemInfo,
            ChannelInfo channelInfo, PvrService pvrService, PvrStorageService pvrStorageService,
            FeaturesConfiguration featuresConfiguration, FilteredEpgChannelService filteredEpgChannelService,
            AssetCardArtworkManagerFactory artworkManagerFactory, ProgramDetailService programDetailService,
            RecordingCardButtonsFactory recordingCardButtonsFactory, DownloadAndGoAvailability downloadAndGoAvailability)
    {
        super(cardService, origin, scheduleItemInfo, channelInfo, pvrService, pvrStorageService,
                featuresConfiguration, filteredEpgChannelService, artworkManagerFactory, programDetailService,
                recordingCardButtonsFactory, downloadAndGoAvailability);
    }

    @Override
    public SCRATCHPromise<SCRATCHOptional<String>> getTargetRoute()
    {
        // The route is computed at once, so the promise is returned already resolved. If RouteUtil
        // yields null, the optional is empty rather than failing. The show type is read from the
        // PVR item only when one exists; otherwise null is passed. The subscription flag comes
        // from channelInfo rather than from the data creator.
        return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(RouteUtil.createSeriesRecordingCardRoute(recordingCardDataCreator.getStartDate(),
                recordingCardDataCreator.getDurationInMinutes(), recordingCardDataCreator.getProgramId(),
                scheduleItemInfo.getTitle(), recordingCardDataCreator.getPvrItem() != null ? recordingCardDataCreator.getPvrItem().getShowType() : null,
                true, recordingCardDataCreator.getChannelId(), recordingCardDataCreator.getChannelNumber(),
                scheduleItemInfo.getSeriesId(), recordingCardDataCreator.getPvrSeriesId(), channelInfo.isSubscribed())));
    }

    @Override
    protected boolean isOptionEnabled_RecordingType_Episode()
    {
        // Fixed to false, so this card never offers the episode option.
        return false;
    }

    @Override
    protected boolean isOptionEnabled_RecordingType_Series()
    {
        return true;
    }
}
