/*
 * Wraps one options card section so that its items are replaced by accessibility wrappers that
 * know the section's footer. All other members return the wrapped section's values. Items are
 * wrapped once, in the constructor, and the same list is returned on every call.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.accessibility;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SectionViewModelAccessibilityWrapper implements OptionsCardViewModelController.SectionViewModel
{
    private final OptionsCardViewModelController.SectionViewModel delegate;

    /**
     * Filled once in the constructor and never rebuilt, so later changes to the delegate's item
     * list are not reflected.
     */
    private final List<ItemViewModel> items;

    SectionViewModelAccessibilityWrapper(OptionsCardViewModelController.SectionViewModel sectionViewModel)
    {
        this.delegate = sectionViewModel;
        // footer() is called once here, and that single label object is shared by every wrapped
        // item. It lets each item's description end with the footer's text.
        this.items = wrapItems(delegate.items(), delegate.footer());
    }

    private static List<ItemViewModel> wrapItems(List<ItemViewModel> items, MetaLabel footer)
    {
        List<ItemViewModel> itemsWrapped = new ArrayList<>(items.size());

        for (ItemViewModel item : items)
        {
            // Only ActionItemViewModel is supported. Any other ItemViewModel type aborts
            // construction with a RuntimeException naming the item's class. An empty list simply
            // yields an empty result.
            if (item instanceof ActionItemViewModel)
            {
                itemsWrapped.add(new ActionItemViewModelAccessibleWrapper((ActionItemViewModel) item, footer));
            }
            else
            {
                throw new RuntimeException("Unknown ItemViewModel sub interface (" + item.getClass().getSimpleName() + "), cannot be wrapped for accessibility");
            }
        }

        return Collections.unmodifiableList(itemsWrapped);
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
    public String viewId()
    {
        return delegate.viewId();
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return delegate.isVisible();
    }

    @Override
    public MetaLabel title()
    {
        return delegate.title();
    }

    @Override
    public MetaLabel footer()
    {
        return delegate.footer();
    }

    @Override
    public List<ItemViewModel> items()
    {
        // Returns the unmodifiable wrapped list, never the delegate's original items.
        return items;
    }

    @Override
    public String toString()
    {
        return "SectionViewModelAccessibilityWrapper{" +
                "delegate=" + delegate +
                '}';
    }
}
