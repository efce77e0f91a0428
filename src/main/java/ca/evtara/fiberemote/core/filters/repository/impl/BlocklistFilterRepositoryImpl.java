/*
 * Stores filter keys as strings in a preference-backed mutable set and answers filter queries from
 * that set. Every key is reduced to getKey() before use. toggleFilter and setFilter are
 * synchronized on this instance, and both report each entry they add or drop to the analytics
 * service. Subclasses only choose which preference set backs the instance.
 */
package ca.evtara.fiberemote.core.filters.repository.impl;

import ca.evtara.fiberemote.core.MutableSetAdapterFromTvAccountStringApplicationPreferences;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.filters.repository.FilterRepository;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Set;

/**
 * A filter repository backed up by a mutable set stored in the application preferences.
 */
public abstract class BlocklistFilterRepositoryImpl implements FilterRepository {
    private final MutableSetAdapterFromTvAccountStringApplicationPreferences preferenceMutableSetAdapter;
    private final AnalyticsLoggingService analyticsLoggingService;

    BlocklistFilterRepositoryImpl(AnalyticsLoggingService analyticsLoggingService,
        MutableSetAdapterFromTvAccountStringApplicationPreferences preferenceMutableSetAdapter) {
        this.analyticsLoggingService = analyticsLoggingService;
        this.preferenceMutableSetAdapter = preferenceMutableSetAdapter;
    }

    @Override
    public SCRATCHObservable<Boolean> isFilteredBy(SCRATCHKeyType key) {
        return preferenceMutableSetAdapter.contains(key.getKey());
    }

    @Override
    public SCRATCHObservable<Boolean> isFiltered() {
        // True when the set has at least one entry, because the emptiness observable is negated.
        return preferenceMutableSetAdapter.isEmpty().map(SCRATCHMappers.isFalse());
    }

    /**
     * Reads membership synchronously so the add-or-remove choice is made inside the lock. The
     * analytics flag is true when the key was added and false when it was removed.
     */
    @Override
    public synchronized void toggleFilter(SCRATCHKeyType key) {
        String keyValue = key.getKey();
        boolean isContained = preferenceMutableSetAdapter.containsSync(keyValue);

        if (isContained) {
            preferenceMutableSetAdapter.remove(keyValue);
        } else {
            preferenceMutableSetAdapter.add(keyValue);
        }

        analyticsLoggingService.logFilterToggle(keyValue, !isContained);
    }

    /**
     * Empties the set without logging any analytics event, unlike setFilter.
     */
    public void reset() {
        preferenceMutableSetAdapter.clear();
    }

    /**
     * Logs every current entry as turned off. It then either replaces the set with the single
     * given key, logged as on, or clears the set when key is null. Example: with {a, b} and key b,
     * the log reads a off, b off, b on, and the set ends as {b}.
     */
    public synchronized void setFilter(SCRATCHKeyType key) {
        for (String filter : preferenceMutableSetAdapter.valuesSync())
            analyticsLoggingService.logFilterToggle(filter, false);

        if (key != null) {
            String keyValue = key.getKey();
            analyticsLoggingService.logFilterToggle(keyValue, true);
            preferenceMutableSetAdapter.replace(keyValue);
        } else {
            preferenceMutableSetAdapter.clear();
        }
    }

    /**
     * Resolves to the first set of values the observable emits.
     */
    public SCRATCHPromise<Set<String>> getBlocklistFiltersForIntegrationTests() {
        return preferenceMutableSetAdapter.values().convert(SCRATCHPromise.<Set<String>>fromFirst());
    }

    /**
     * Clears before re-adding so the set ends up holding only the given filters.
     */
    public void restoreBlocklistFiltersForIntegrationTests(Set<String> filters) {
        preferenceMutableSetAdapter.clear();

        for (String filter : filters)
            preferenceMutableSetAdapter.add(filter);
    }
}
