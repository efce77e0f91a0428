package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaRadioGroup;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Arrays;
import java.util.Collection;

/**
 * A single-choice radio group that adds an observable item size, which starts as MEDIUM. The
 * static factories build a group from enum-like values that implement OptionGroup.ItemSource. They
 * name the group after the type's simple name and fill it through the inherited
 * initializeFromEnum.
 */
public class MetaRadioGroupImpl<K> extends SingleChoiceMetaViewImpl<K> implements MetaRadioGroup
{
    private final SCRATCHBehaviorSubject<RadioItemSize> itemsSize = SCRATCHObservables.behaviorSubject(RadioItemSize.MEDIUM);

    /**
     * Arrays.asList gives a fixed-size list view backed by the array, and that view is handed
     * straight to the collection-based factory.
     */
    public static <K extends OptionGroup.ItemSource> MetaRadioGroupImpl<K> createFromEnum(final Class<K> type,
                                                                                 final K[] values,
                                                                                 final String accessibleId)
    {
        return createFromEnumWithValues(type, accessibleId, Arrays.<K>asList(values));
    }

    public static <K extends OptionGroup.ItemSource> MetaRadioGroupImpl<K> createFromEnumWithValues(final Class<K> type,
                                                                                           final String accessibleId,
                                                                                           final Collection<K> values)
    {
        // Raw construction, so the generic type is not checked here. The group's name is the
        // simple class name, for example "Quality" for a type named Quality.
        MetaRadioGroupImpl<K> metaRadioGroup = new MetaRadioGroupImpl(type.getSimpleName());
        // The accessible id is forwarded, and the fourth argument is null. The group comes back
        // only after this call, so callers see it already filled.
        initializeFromEnum(metaRadioGroup, values, accessibleId, null);
        return metaRadioGroup;
    }

    public MetaRadioGroupImpl(final String name)
    {
        super(name);
    }

    public MetaRadioGroupImpl<K> setItemSize(final RadioItemSize itemSize)
    {
        // The size is stored as given; null is not replaced by MEDIUM.
        this.itemsSize.notifyEventIfChanged(itemSize);
        return this;
    }

    @Override
    public SCRATCHObservable<RadioItemSize> itemsSize()
    {
        return itemsSize;
    }

    @Override
    public String toString()
    {
        return "MetaRadioGroupImpl{" +
                "}";
    }
}
