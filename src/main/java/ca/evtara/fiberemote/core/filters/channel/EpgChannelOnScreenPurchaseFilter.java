/*
 * Passes a channel whose supplier id, turned into text by SupplierIdUtils, is one of the ids in
 * the set given at construction.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.SupplierIdUtils;
import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.Set;

public class EpgChannelOnScreenPurchaseFilter implements Filter<EpgChannel> {

    private final Set<String> channelSupplierIds;

    public EpgChannelOnScreenPurchaseFilter(Set<String> channelSupplierIds) {
        this.channelSupplierIds = channelSupplierIds;
    }

    @Override
    public boolean passesFilter(EpgChannel epgChannel) {
        // The match is on strings, so the set must hold ids in the same text form that
        // SupplierIdUtils.toString produces.
        String supplierId = SupplierIdUtils.toString(epgChannel.getSupplierId());
        return channelSupplierIds.contains(supplierId);
    }
}
