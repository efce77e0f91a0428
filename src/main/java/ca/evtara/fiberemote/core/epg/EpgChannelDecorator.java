/*
 * Wraps another EpgChannel and forwards nearly every call to it, so subclasses override only the
 * members they change. A few members are computed here instead: the accessible description and
 * value, the formatted display and accessible strings, the analytics product type and validity.
 * Those formatted strings call this object's own getName() and getDisplayNumber(), so overriding
 * either getter in a subclass changes them too. Equality depends on the exact class and the
 * wrapped channel.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.Set;

public class EpgChannelDecorator implements EpgChannel {

    /**
     * Visible to subclasses, so overrides can read the wrapped channel directly.
     */
    protected final EpgChannel delegate;

    /**
     * The wrapped channel must be non-null.
     */
    public EpgChannelDecorator(EpgChannel delegate) {
        this.delegate = Validate.notNull(delegate);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        // Emits the name from this object's getName() rather than the delegate's, so a subclass
        // that overrides the name is honoured.
        return SCRATCHObservables.just(getName());
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        // The accessible value is always an empty string, whatever the delegate holds.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> createANewFetchEpgScheduleItemObservable(KompatInstant startTime, int limit) {
        // Schedule fetching passes through untouched. CurrentlyPlayingEpgScheduleItemOnChannel
        // reaches it through this interface.
        return delegate.createANewFetchEpgScheduleItemObservable(startTime, limit);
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
        // Applies the localized channel-number mask to getDisplayNumber(). The call goes through
        // this object, so overrides apply.
        return CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
    }

    @Override
    public String getFormattedAccessibleDescriptionName() {
        // Localized accessibility mask applied to getName().
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CONTENT_ITEM_SOURCE_DESCRIPTION_MASK.getFormatted(getName());
    }

    @Override
    public String getFormattedAccessibleDescriptionNumber() {
        // Localized accessibility mask applied to getDisplayNumber().
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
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
    public boolean isRecordable() {
        return delegate.isRecordable();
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
    public String getProviderId() {
        return delegate.getProviderId();
    }

    @Override
    public String getSubProviderId() {
        return delegate.getSubProviderId();
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics() {
        // Derived from the delegate's type directly, so a subclass that overrides getType() does
        // not change the analytics product type.
        return ProductTypeForAnalytics.from(delegate.getType());
    }

    @Override
    public String getProgrammingId() {
        return delegate.getProgrammingId();
    }

    @Override
    public Resolution getResolution() {
        return delegate.getResolution();
    }

    @Override
    public boolean isValid() {
        // Valid when getAssetId() returns a non-empty string. getAssetId is forwarded, so validity
        // follows the delegate's asset id unless a subclass overrides it.
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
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
    public String getTargetRoute() {
        return delegate.getTargetRoute();
    }

    @Override
    public ChannelType getType() {
        return delegate.getType();
    }

    @Override
    public void setPairedChannel(EpgChannel pairedChannel) {
        // Stores the pairing on the wrapped channel, since the decorator keeps no pairing of its
        // own. getPairedChannel reads it back from the delegate.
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
    public RightsRegulated getRights() {
        return delegate.getRights();
    }

    @Override
    public PlayableType getPlayableType() {
        return delegate.getPlayableType();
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
    public String getAssetName() {
        return delegate.getAssetName();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        return delegate.getPlaybackSessionType();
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
    public ChannelCallToAction getCallToAction() {
        return delegate.getCallToAction();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass comparison, a decorator never equals its bare delegate. It also
        // never equals a decorator of another subclass that wraps the same channel.
        if (o == null || getClass() != o.getClass()) return false;

        EpgChannelDecorator that = (EpgChannelDecorator) o;

        // Two decorators of the same class are equal when their delegates are equal.
        return delegate != null ? delegate.equals(that.delegate) : that.delegate == null;

    }

    @Override
    public int hashCode() {
        // The hash is the delegate's hash, which matches equals.
        return delegate != null ? delegate.hashCode() : 0;
    }

    @Override
    public boolean isSubscribedForTvService(TvService tvService) {
        // Per-service subscription checks and external app id lookups are forwarded unchanged.
        return delegate.isSubscribedForTvService(tvService);
    }

    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(TvService tvService) {
        return delegate.getExternalAppIdForTvService(tvService);
    }

}
