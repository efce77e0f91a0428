/*
 * Drop-down style selector over a fixed item list. selectedItem is the single source of state. It
 * starts as the first item, or null for an empty list. label is derived from it, mapping null to
 * "". The items and the accessible type are wrapped once in the constructor and never change
 * afterwards.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.List;

public class MetaSelectorImpl extends MetaControlImpl implements MetaSelector
{
    /**
     * No initial value at creation; the constructor fills it before returning.
     */
    private final SCRATCHBehaviorSubject<Item> selectedItem = SCRATCHObservables.behaviorSubject();

    private final SCRATCHObservable<List<? extends MetaSelector.Item>> items;

    private final SCRATCHObservable<String> accessibleType;

    /**
     * Built in an instance initializer, which runs before the constructor body. selectedItem is
     * declared above it so it already exists here. Moving it below would make this map call run on
     * null.
     */
    private final SCRATCHObservable<String> label;
    {
        //noinspection unchecked
        label = selectedItem.map(new AsLabel()).share();
    }

    public MetaSelectorImpl(final List<? extends Item> items,
                            final String accessibleIdentifier)
    {
        this.items = SCRATCHObservables.just(items);
        // Empty list gives null, so label starts as "". With items [A, B], A is selected and the
        // label is A's label.
        selectedItem.notifyEvent(SCRATCHCollectionUtils.firstOrNull(items));
        this.accessibleType = SCRATCHObservables.just(accessibleIdentifier);
    }

    @Override
    public SCRATCHPromise<Boolean> select(final Item item)
    {
        // Any item is accepted, including one not in items or null. The promise is resolved as
        // true right away.
        selectedItem.notifyEventIfChanged(item);
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public SCRATCHObservable<String> accessibleType()
    {
        return accessibleType;
    }

    @Override
    public SCRATCHObservable<List<? extends Item>> items()
    {
        return items;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<? extends Item> selectedItem()
    {
        return selectedItem;
    }

    private static class AsLabel implements SCRATCHSerializableFunction<Item, String>
    {
        @Override
        public String apply(final Item item)
        {
            // Null stands for no selection and gives "", so the label stream never carries null
            // for it.
            return item == null ? "" : item.getLabel();
        }
    }
}
