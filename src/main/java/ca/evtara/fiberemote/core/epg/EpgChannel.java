/*
 * Contract for an EPG channel, covering identity, numbering, formatted strings, metadata, pairing
 * with another channel and schedule fetching. It sits on top of the inherited channel,
 * subscription-provider and accessibility contracts.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannel;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.Set;

public interface EpgChannel extends TiEpgChannel, SubscriptionProvider, Accessible {

    String getId();

    EpgChannelFormat getFormat();

    String getPairedChannelId();

    boolean allowsLookback();

    Set<String> getGenres();

    Set<String> getLanguages();

    boolean isSubscribed();

    boolean isPremium();

    EpgChannel getPairedChannel();

    String getTargetRoute();

    /**
     * The only mutator here. EpgChannelDecorator forwards it to the wrapped channel, so a
     * decorated channel's pairing is stored on its delegate.
     */
    void setPairedChannel(EpgChannel pairedChannel);

    String getChannelMap();

    String getCallSign();

    String getName();

    /**
     * Numeric channel number, kept separate from the string display number below.
     */
    @Override
    int getChannelNumber();

    /**
     * Number used to identify a channel.
     */
    String getDisplayNumber();

    /**
     * EpgChannelDecorator builds these two strings from localized masks applied to getName() and
     * getDisplayNumber().
     */
    String getFormattedAccessibleDescriptionName();

    String getFormattedAccessibleDescriptionNumber();

    /**
     * Returns the formatted display number.
     */
    String getFormattedDisplayNumber();

    TvService getTvService();

    String getCountry();

    String getPvrChannelId();

    String getProviderName();

    @Override
    String getProviderId();

    @Override
    String getSubProviderId();

    /**
     * Returns a new observable on each call. CurrentlyPlayingEpgScheduleItemOnChannel passes a
     * limit of 1, reads only the first list element and treats an empty list as nothing airing.
     */
    SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> createANewFetchEpgScheduleItemObservable(KompatInstant startTime, int limit);

    List<Artwork> getArtworks();

    SupplierId getSupplierId();

    EpgChannelNetwork getNetwork();

    boolean isRecordable();

}
