package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Single choice shown with all its items as radio items.
 */
public interface MetaRadioGroup extends MetaViewSingleChoice
{
    /**
     * Text size of the radio items.
     */
    enum RadioItemSize
    {
        SMALL,
        MEDIUM
    }

    SCRATCHObservable<RadioItemSize> itemsSize();
}
