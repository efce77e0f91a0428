/*
 * Wraps one EpgChannel as an EPG view entry and derives everything at construction. It builds a
 * logo manager, favorite and tuned observables from the given services, the SVOD entry-point flag,
 * and an accessibility description recomputed whenever the favorite observable emits. Executing
 * the entry hands it to the supplied callback. Its route points either to a VOD provider page or
 * to the channel's own route. Equality, hashing and ordering rest on the channel id alone, so two
 * decorators for the same channel are equal whatever else differs.
 */
package ca.evtara.fiberemote.core.epg.decorator.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerChannelDecorator;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Arrays;

public class EpgControllerChannelDecoratorImpl extends SCRATCHAttachableOnce implements EpgControllerChannelDecorator, Comparable<EpgControllerChannelDecoratorImpl> {

    /**
     * Computed once in the constructor from the channel id. It agrees with equals, which also
     * compares only the channel id.
     */
    private final int hashCode;
    private final Object key;
    private final EpgChannel channel;
    private final Executable.Callback<EpgControllerChannelDecoratorImpl> executeCallback;
    private final EpgControllerDetailDecorator detailDecorator;
    private final SCRATCHObservable<Boolean> isFavorite;
    private final SCRATCHObservable<Boolean> isTuned;
    private final CardLogoInfoManager logoInfoManager;
    private final boolean isSvodEntryPointChannel;
    private final boolean hasTimeshiftFeature;
    private final SCRATCHObservable<String> accessibleDescription;

    public EpgControllerChannelDecoratorImpl(EpgChannel channel,
                                             FavoriteService favoriteService,
                                             WatchOnService watchOnService,
                                             Executable.Callback<EpgControllerChannelDecoratorImpl> executeCallback,
                                             EpgControllerDetailDecorator epgControllerDetailDecorator,
                                             boolean hasTimeshiftFeature) {
        this.channel = channel;
        this.executeCallback = executeCallback;
        this.detailDecorator = epgControllerDetailDecorator;
        this.hasTimeshiftFeature = hasTimeshiftFeature;
        this.logoInfoManager = CardLogoInfoManagerImpl.createFromEpgChannel(channel);
        // isFavorite must be assigned before the accessible description below is mapped from it.
        this.isFavorite = favoriteService.isChannelFavoriteObservable(channel);
        this.isTuned = watchOnService.isChannelTuned(channel);
        this.isSvodEntryPointChannel = TiEpgChannelUtils.isSvodEntryPointChannel(channel);
        this.accessibleDescription = isFavorite.map(new AccessibleDescriptionMapper(channel));
        this.key = channel.getId();
        // hashCodeInternal reads channel, so this must come after channel is assigned.
        this.hashCode = hashCodeInternal();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        // The value is always an empty string. Everything spoken for the channel is carried by the
        // description.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    /**
     * Static nested class, so the mapper holds the channel but no reference to the enclosing
     * decorator.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Boolean, String> {

        private final EpgChannel channel;

        public AccessibleDescriptionMapper(EpgChannel channel) {
            this.channel = channel;
        }

        @Override
        public String apply(Boolean isChannelFavorite) {
            String channelName = channel.getName();
            String accessibleDescriptionNumber = channel.getFormattedAccessibleDescriptionNumber();
            String lookbackString = channel.allowsLookback() ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_REPLAYABILITY_LOOKBACK.get() : "";
            String favoriteString = isChannelFavorite ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_FAVORITE.get() : "";
            String subscribedString = channel.isSubscribed() ? "" : CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_NOT_SUBSCRIBED.get();
            return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(channelName, accessibleDescriptionNumber, lookbackString, favoriteString, subscribedString));
        }
    }

    @Override
    public String getTargetRoute() {
        // SVOD entry-point channels open the provider page built from provider id, sub-provider id
        // and name, tagged with analyticsContext=epg and returned as a persistable string. Other
        // channels use their own route.
        if (isSvodEntryPointChannel) {
            Route route = new Route(RouteUtil.createVodProviderPageRoute(channel.getProviderId(), channel.getSubProviderId(), channel.getName()));
            route.addParam("analyticsContext", "epg");
            return route.getPersistableString();
        }

        return channel.getTargetRoute();
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute() {
        // A channel entry can always be executed.
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute() {
        // The callback receives this decorator and so can reach the channel through getChannel.
        executeCallback.onExecute(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance is never equal to this class's instances.
        if (o == null || getClass() != o.getClass()) return false;

        EpgControllerChannelDecoratorImpl that = (EpgControllerChannelDecoratorImpl) o;

        return channel.getId().equals(that.channel.getId());
    }

    private int hashCodeInternal() {
        return channel.getId().hashCode();
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public String toString() {
        return "EpgControllerChannelDecoratorImpl{" +
                "channelId='" + channel.getId() + '\'' +
                '}';
    }

    @Override
    public int compareTo(EpgControllerChannelDecoratorImpl epgControllerChannelDecoratorImpl) {
        // Ordering uses the id's own compareTo, matching equals, which also looks only at the id.
        return this.channel.getId().compareTo(epgControllerChannelDecoratorImpl.channel.getId());
    }

    public EpgChannel getChannel() {
        return channel;
    }

    @Override
    public boolean getIsSvodEntryPointChannel() {
        return isSvodEntryPointChannel;
    }

    public Object getKey() {
        return key;
    }
}
