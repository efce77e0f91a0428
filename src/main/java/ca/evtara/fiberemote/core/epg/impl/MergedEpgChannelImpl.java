/*
 * Presents several EpgChannel instances as a single channel. Most descriptive getters forward to
 * the first delegate, which is cached as the master channel. Subscription and premium checks, the
 * channel map and the rights combine all delegates. Schedule fetching goes to every delegate, and
 * a shared merge strategy combines the results by lining them up on the master's start dates.
 * Serialization writes only the delegate list, so initializeTransientsFields rebuilds the master
 * and rights after construction and after readExternal; it must run before any master-based getter
 * is called.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.epg.EpgChannelNetwork;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.core.rights.MergedRights;
import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MergedEpgChannelImpl implements EpgChannel, Externalizable
{

    /**
     * A single strategy instance serves every merged channel. It holds only a stateless factory,
     * and each merge call works on local maps, so sharing it carries no per-channel state.
     */
    private static final MergedFetchEpgScheduleItemObservable.MergeStrategy mergeStrategy = new MergedExperienceMergedFetchEpgScheduleItemOperationMergeStrategy(new MergedScheduleItemsFactory());

    /**
     * Order matters here. The first entry is the master: most getters read from it, and its
     * schedule defines the merged time slots.
     */
    List<EpgChannel> delegateChannels;
    /**
     * Set to the first delegate by initializeTransientsFields. It is rebuilt from delegateChannels
     * rather than serialized.
     */
    EpgChannel masterChannelCache;
    /**
     * Null until getChannelMap first runs. It is never recomputed after that, and it is not
     * rebuilt by readExternal; it is filled again lazily on the next call.
     */
    String channelMapCache;
    MergedRights mergedRights;

    /**
     * Externalizable needs this public no-argument constructor. Deserialization creates the
     * instance through it and then calls readExternal, which fills the delegates and the derived
     * fields.
     */
    public MergedEpgChannelImpl()
    {
    }

    /**
     * Validate.notNull rejects a null list. The first entry of the given list becomes the master.
     */
    public MergedEpgChannelImpl(List<EpgChannel> delegateChannels)
    {
        this.delegateChannels = Validate.notNull(delegateChannels);
        this.initializeTransientsFields();
    }

    /**
     * Both the constructor and readExternal call this, so any new derived field has to be set
     * here. Each delegate is paired with its own TV service, in list order, to feed MergedRights.
     */
    private void initializeTransientsFields()
    {
        masterChannelCache = SCRATCHCollectionUtils.first(delegateChannels);
        List rightsRegulatedForTvServiceList = new ArrayList<>();
        for (EpgChannel epgChannel : delegateChannels)
        {
            rightsRegulatedForTvServiceList.add(new SCRATCHPair<>(epgChannel.getTvService(), epgChannel));
        }
        mergedRights = new MergedRights(rightsRegulatedForTvServiceList);
    }

    /**
     * Each call builds a fresh observable. It fetches from every delegate with the same start
     * instant and item limit, then merges the results with the shared strategy.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> createANewFetchEpgScheduleItemObservable(final KompatInstant from, int maxItems)
    {
        return MergedFetchEpgScheduleItemObservable.from(delegateChannels, from, maxItems, mergeStrategy);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.just(getName());
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String getCallSign()
    {
        return masterChannelCache.getCallSign();
    }

    @Override
    public String getDisplayNumber()
    {
        return masterChannelCache.getDisplayNumber();
    }

    @Override
    public String getFormattedDisplayNumber()
    {
        return CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
    }

    @Override
    public String getFormattedAccessibleDescriptionName()
    {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CONTENT_ITEM_SOURCE_DESCRIPTION_MASK.getFormatted(getName());
    }

    @Override
    public String getFormattedAccessibleDescriptionNumber()
    {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
    }

    @Override
    public String getChannelIdForAnalytics()
    {
        return masterChannelCache.getChannelIdForAnalytics();
    }

    /**
     * Returns the master's plain provider name, which is the same value getProviderName returns.
     */
    @Override
    public String getProviderNameForAnalytics()
    {
        return masterChannelCache.getProviderName();
    }

    @Override
    public int getChannelNumber()
    {
        return masterChannelCache.getChannelNumber();
    }

    @Override
    public Set<String> getLanguages()
    {
        return masterChannelCache.getLanguages();
    }

    /**
     * Returns true as soon as any delegate is subscribed, checking in list order. An empty
     * delegate list gives false.
     */
    @Override
    public boolean isSubscribed()
    {
        for (EpgChannel channel : delegateChannels)
        {
            if (channel.isSubscribed())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any delegate is premium, even when the master is not.
     */
    @Override
    public boolean isPremium()
    {
        for (EpgChannel channel : delegateChannels)
        {
            if (channel.isPremium())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRecordable()
    {
        return masterChannelCache.isRecordable();
    }

    @Override
    public boolean allowsLookback()
    {
        return masterChannelCache.allowsLookback();
    }

    @Override
    public String getId()
    {
        return masterChannelCache.getId();
    }

    @Override
    public EpgChannelFormat getFormat()
    {
        return masterChannelCache.getFormat();
    }

    @Override
    public String getPairedChannelId()
    {
        return masterChannelCache.getPairedChannelId();
    }

    @Override
    public Set<String> getGenres()
    {
        return masterChannelCache.getGenres();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return masterChannelCache.getArtworks();
    }

    @Override
    public String getPvrChannelId()
    {
        return masterChannelCache.getPvrChannelId();
    }

    @Override
    public String getProviderName()
    {
        return masterChannelCache.getProviderName();
    }

    @Override
    public PlayableType getPlayableType()
    {
        return masterChannelCache.getPlayableType();
    }

    @Override
    public String getServiceAccessId()
    {
        return masterChannelCache.getServiceAccessId();
    }

    @Override
    public String getAssetId()
    {
        return masterChannelCache.getAssetId();
    }

    @Override
    public String getAssetName()
    {
        return masterChannelCache.getAssetName();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType()
    {
        return masterChannelCache.getPlaybackSessionType();
    }

    @Override
    public String getProviderId()
    {
        return masterChannelCache.getProviderId();
    }

    @Override
    public String getSubProviderId()
    {
        return masterChannelCache.getSubProviderId();
    }

    /**
     * Derived from the master's channel type rather than asked of the master directly.
     */
    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics()
    {
        return ProductTypeForAnalytics.from(masterChannelCache.getType());
    }

    @Override
    public String getProgrammingId()
    {
        return masterChannelCache.getProgrammingId();
    }

    @Override
    public Resolution getResolution()
    {
        return masterChannelCache.getResolution();
    }

    /**
     * Depends on the master's asset id alone. The other delegates are not consulted, so a merged
     * channel whose master has an empty asset id is invalid.
     */
    @Override
    public boolean isValid()
    {
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    @Override
    public String getName()
    {
        return masterChannelCache.getName();
    }

    @Override
    public EpgChannel getPairedChannel()
    {
        return masterChannelCache.getPairedChannel();
    }

    @Override
    public String getTargetRoute()
    {
        return masterChannelCache.getTargetRoute();
    }

    @Override
    public ChannelType getType()
    {
        return masterChannelCache.getType();
    }

    /**
     * Only the master is updated. This matches getPairedChannel, which also reads from the master
     * alone.
     */
    @Override
    public void setPairedChannel(final EpgChannel pairedChannel)
    {
        masterChannelCache.setPairedChannel(pairedChannel);
    }

    /**
     * Joins every delegate's map with commas in list order. For example, delegates with maps A and
     * B give A,B. The result is cached on the first call.
     */
    @Override
    public String getChannelMap()
    {
        if (channelMapCache == null)
        {
            List<String> channelMaps = new ArrayList<>(delegateChannels.size());
            for (EpgChannel channel : delegateChannels)
            {
                channelMaps.add(channel.getChannelMap());
            }
            channelMapCache = Joiner.on(",").join(channelMaps);
        }
        return channelMapCache;
    }

    @Override
    public TvService getTvService()
    {
        return masterChannelCache.getTvService();
    }

    /**
     * Unlike the other getters, this reads delegate 0 directly. When there are no delegates it
     * returns an empty string instead of touching the master.
     */
    @Override
    public String getCountry()
    {
        if (!delegateChannels.isEmpty())
        {
            return delegateChannels.get(0).getCountry();
        }
        return "";
    }

    @Override
    public SupplierId getSupplierId()
    {
        return masterChannelCache.getSupplierId();
    }

    @Override
    public EpgChannelNetwork getNetwork()
    {
        return masterChannelCache.getNetwork();
    }

    @Override
    public ChannelCallToAction getCallToAction()
    {
        return masterChannelCache.getCallToAction();
    }

    /**
     * Writes only the delegate list. The master and rights are rebuilt on read, and the channel
     * map is recomputed lazily.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        ObjectOutputHelper.writeObjectCollection(out, delegateChannels);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Reads into a fresh ArrayList and then rebuilds the derived fields. Without the second
        // step the master would stay null, and every master-based getter would throw
        // NullPointerException.
        this.delegateChannels = ObjectOutputHelper.readObjectCollection(in, new ArrayList<EpgChannel>());
        this.initializeTransientsFields();
    }

    /**
     * Only the delegate list counts. Two merged channels holding equal delegates in the same order
     * are equal, and hashCode follows the same rule. The cached fields are ignored.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MergedEpgChannelImpl that = (MergedEpgChannelImpl) o;

        return delegateChannels != null ? delegateChannels.equals(that.delegateChannels) : that.delegateChannels == null;

    }

    @Override
    public int hashCode()
    {
        return delegateChannels != null ? delegateChannels.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "MergedEpgChannelImpl{" +
                "delegateChannels=" + delegateChannels +
                '}';
    }

    /**
     * True when any delegate reports a subscription for the given service.
     */
    @Override
    public boolean isSubscribedForTvService(TvService tvService)
    {
        for (EpgChannel delegateChannel : delegateChannels)
        {
            if (delegateChannel.isSubscribedForTvService(tvService))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns empty, whatever service is passed.
     */
    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(TvService tvService)
    {
        return SCRATCHOptional.empty();
    }

    /**
     * Returns the MergedRights built in initializeTransientsFields from every delegate's service
     * and channel.
     */
    @Override
    public RightsRegulated getRights()
    {
        return mergedRights;
    }

}
