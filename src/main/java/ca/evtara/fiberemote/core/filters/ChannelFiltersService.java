/*
 * Serializable service that exposes the current channel filter factory, the preference key holding
 * the persisted filters, whether any filter is active, and the latest combined channel filter.
 * notifyAndSave publishes and persists the current state.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface ChannelFiltersService extends Serializable {
    SCRATCHObservable<ChannelFilterFactory> channelFilterFactory();

    StringApplicationPreferenceKey getFilters();

    SCRATCHObservable<Boolean> hasFilters();

    SCRATCHObservable<Filter<EpgChannel>> onChannelFilterChanged();

    void notifyAndSave();
}
