/*
 * A selector item whose content is loaded on demand and kept after it first arrives. The label,
 * the accessibility values and the automation id are all forwarded to a delegate item. load()
 * checks an AtomicReference cache first. On a miss it returns the loader's stream, tapped so that
 * each value emitted is stored for later calls.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.concurrent.atomic.AtomicReference;

public class MetaSelectorLazyLoadItemWithCacheImpl<T> implements MetaSelector.LazyLoadItem<T>
{
    /**
     * Shared only between this item and the CacheContent it creates. Null means nothing cached
     * yet.
     */
    private final AtomicReference<T> contentCache = new AtomicReference<T>();

    private final MetaSelector.Item delegate;

    private final MetaSelector.Item.Loader<T> loader;

    public MetaSelectorLazyLoadItemWithCacheImpl(final MetaSelector.Item delegate,
                                          final MetaSelector.Item.Loader<T> loader)
    {
        this.delegate = delegate;
        this.loader = loader;
    }

    public MetaSelectorLazyLoadItemWithCacheImpl(final String label,
                                          final MetaSelector.Item.Loader<T> loader)
    {
        // Wraps the label in a plain MetaSelectorItemImpl, so the accessibility streams are empty
        // and there is no automation id.
        this(new MetaSelectorItemImpl(label), loader);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return delegate.accessibleDescription();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return delegate.accessibleValue();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return delegate.automationId();
    }

    @Override
    public String getLabel()
    {
        return delegate.getLabel();
    }

    @Override
    public SCRATCHObservable<T> load()
    {
        T cached = contentCache.get();
        // A null value is never treated as cached. Example: if the loader emits null, the next
        // load() calls the loader again.
        if (cached != null)
        {
            return SCRATCHObservables.just(cached);
        }

        // Every event is written to the cache, so the last value emitted wins. Two load() calls
        // made before the first value arrives each start the loader.
        return loader.load().doOnEvent(new CacheContent<T>(contentCache));
    }

    /**
     * Static nested class, so it holds only the cache reference and not the enclosing item.
     */
    private static class CacheContent<T> implements SCRATCHConsumer<T>
    {
        private final AtomicReference<T> contentCache;

        CacheContent(final AtomicReference<T> contentCache)
        {
            this.contentCache = contentCache;
        }

        @Override
        public void accept(final T cachedContent)
        {
            this.contentCache.set(cachedContent);
        }
    }

}
