/*
 * Declares the card-building operations: from a route string or a parsed Route, as a promise from
 * a route string, and from schedule, channel, PVR or recording data for recording, series
 * recording, conflict and show cards.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations can be serialised along with objects that hold a
 * reference to them.
 */
public interface CardService extends Serializable
{
    Card createCard(String cardRoute);
    /**
     * The decorator factory uses this as its fallback for route kinds it has no dedicated builder
     * for; a null result makes the factory return null.
     */
    Card createCard(Route route);
    SCRATCHPromise<Card> createCardPromise(String cardRoute);
    RecordingCard createRecordingCard(ShowCard.Origin origin, ScheduleItemInfo scheduleInfo, ChannelInfo channelInfo);
    RecordingCard createSeriesRecordingCard(ShowCard.Origin origin, ScheduleItemInfo scheduleInfo, ChannelInfo channelInfo);
    RecordingConflictsCard createRecordingConflictsCard(ScheduleItemInfo scheduleInfo, ChannelInfo channelInfo, BasePvrItem pvrItem);
    ShowCard createShowCard(EpgScheduleItem epgItem, ChannelInfo channelInfo);
    ShowCard createShowCard(BaseSinglePvrItem baseSinglePvrItem);
    ShowCard createRecordingAssetCard(RecordingAsset recordingAsset);
}
