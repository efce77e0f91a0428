/*
 * Presents one EPG schedule item as a playable channel for restart playback by wrapping an
 * existing EpgChannel. Title, programming id and target route come from the schedule item. The
 * playable type is fixed to LIVE, and the session and analytics types are fixed to RESTART.
 * Everything else passes through to the wrapped channel. Rights start from the channel's own
 * rights rather than the item's, and only recording is blocked, so trickplay rights stay as the
 * channel defines them.
 */
package ca.evtara.fiberemote.core.clean.domain.playback.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.epg.EpgChannelNetwork;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.Set;

public class EpgChannelRestartImpl implements EpgChannelTimeshift {
    /**
     * Used only inside getRights to create a fresh builder on each call.
     */
    private final RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory;
    /**
     * Answers every property not overridden below, including the base rights. setPairedChannel
     * writes to it, so it is state shared with any other holder of the same channel.
     */
    private final EpgChannel delegate;
    /**
     * Program being restarted, and the source of the title, programming id and target route. Its
     * own rights are not consulted.
     */
    private final EpgScheduleItem epgScheduleItem;

    /**
     * Parameters come in the order factory, schedule item, channel; callers must pass the item
     * before the channel.
     */
    public EpgChannelRestartImpl(RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory, EpgScheduleItem epgScheduleItem, EpgChannel delegate) {
        this.rightsRegulatedDecoratorBuilderFactory = rightsRegulatedDecoratorBuilderFactory;
        this.delegate = delegate;
        this.epgScheduleItem = epgScheduleItem;
    }

    @Override
    public String getAssetName() {
        // Names the playable after the program rather than the channel; getName still returns the
        // channel name.
        return epgScheduleItem.getTitle();
    }

    @Override
    public PlayableType getPlayableType() {
        // Fixed to LIVE whatever the wrapped channel reports, unlike the lookback variant, which
        // passes the channel's value through.
        return PlayableType.LIVE;
    }

    @Override
    public String getServiceAccessId() {
        return delegate.getServiceAccessId();
    }

    @Override
    public String getAssetId() {
        return delegate.getAssetId();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        // Fixed whatever session type the wrapped channel would report.
        return PlaybackSessionType.RESTART;
    }

    @Override
    public String getProviderId() {
        return delegate.getProviderId();
    }

    @Override
    public String getSubProviderId() {
        return delegate.getSubProviderId();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public EpgChannel getPairedChannel() {
        return delegate.getPairedChannel();
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics() {
        // Fixed so analytics attribute this playback to restart whatever the channel reports.
        return ProductTypeForAnalytics.RESTART;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> createANewFetchEpgScheduleItemObservable(KompatInstant startDate, int limit) {
        // Fetches the channel's schedule, not only the wrapped item; both arguments pass through
        // unchanged.
        return delegate.createANewFetchEpgScheduleItemObservable(startDate, limit);
    }

    @Override
    public String getCallSign() {
        return delegate.getCallSign();
    }

    @Override
    public String getDisplayNumber() {
        return delegate.getDisplayNumber();
    }

    @Override
    public String getFormattedDisplayNumber() {
        return delegate.getFormattedDisplayNumber();
    }

    @Override
    public String getFormattedAccessibleDescriptionName() {
        return delegate.getFormattedAccessibleDescriptionName();
    }

    @Override
    public String getFormattedAccessibleDescriptionNumber() {
        return delegate.getFormattedAccessibleDescriptionNumber();
    }

    @Override
    public String getChannelIdForAnalytics() {
        return delegate.getChannelIdForAnalytics();
    }

    @Override
    public String getProviderNameForAnalytics() {
        return delegate.getProviderNameForAnalytics();
    }

    @Override
    public int getChannelNumber() {
        return delegate.getChannelNumber();
    }

    @Override
    public Set<String> getLanguages() {
        return delegate.getLanguages();
    }

    @Override
    public boolean isSubscribed() {
        return delegate.isSubscribed();
    }

    @Override
    public boolean isPremium() {
        return delegate.isPremium();
    }

    @Override
    public boolean allowsLookback() {
        return delegate.allowsLookback();
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public EpgChannelFormat getFormat() {
        return delegate.getFormat();
    }

    @Override
    public String getPairedChannelId() {
        return delegate.getPairedChannelId();
    }

    @Override
    public Set<String> getGenres() {
        return delegate.getGenres();
    }

    @Override
    public List<Artwork> getArtworks() {
        return delegate.getArtworks();
    }

    @Override
    public String getPvrChannelId() {
        return delegate.getPvrChannelId();
    }

    @Override
    public String getProviderName() {
        return delegate.getProviderName();
    }

    @Override
    public String getProgrammingId() {
        // Identifies the program, so two restarts on one channel differ here while getId stays the
        // same.
        return epgScheduleItem.getProgrammingId();
    }

    @Override
    public Resolution getResolution() {
        return delegate.getResolution();
    }

    @Override
    public boolean isValid() {
        // Validity depends only on the channel's asset id; the schedule item plays no part.
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    @Override
    public String getTargetRoute() {
        // Taken from the schedule item, so navigation targets the program rather than the channel.
        return epgScheduleItem.getTargetRoute();
    }

    @Override
    public void setPairedChannel(EpgChannel pairedChannel) {
        // Writes through to the wrapped channel, so every other holder of that channel sees the
        // change.
        delegate.setPairedChannel(pairedChannel);
    }

    @Override
    public String getChannelMap() {
        return delegate.getChannelMap();
    }

    @Override
    public TvService getTvService() {
        return delegate.getTvService();
    }

    @Override
    public String getCountry() {
        return delegate.getCountry();
    }

    @Override
    public SupplierId getSupplierId() {
        return delegate.getSupplierId();
    }

    @Override
    public EpgChannelNetwork getNetwork() {
        return delegate.getNetwork();
    }

    @Override
    public RightsRegulated getRights() {
        // Begins from the channel's rights rather than the schedule item's, and only blocks
        // recording, so trickplay rights are left untouched. Every call builds a new builder and a
        // new result.
        return rightsRegulatedDecoratorBuilderFactory.create(delegate.getRights())
                .blockRecordableRight()
                .build();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return delegate.accessibleDescription();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return delegate.accessibleValue();
    }

    @Override
    public ChannelType getType() {
        return delegate.getType();
    }

    @Override
    public ChannelCallToAction getCallToAction() {
        return delegate.getCallToAction();
    }

    @Override
    public boolean isSubscribedForTvService(TvService tvService) {
        return delegate.isSubscribedForTvService(tvService);
    }

    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(TvService tvService) {
        return delegate.getExternalAppIdForTvService(tvService);
    }

    @Override
    public EpgScheduleItem getEpgScheduleItem() {
        // Returns the same item that was given at construction.
        return epgScheduleItem;
    }

    @Override
    public boolean isRecordable() {
        // Always false, whatever the channel allows. This agrees with the recordable right that
        // getRights blocks.
        return false;
    }
}
