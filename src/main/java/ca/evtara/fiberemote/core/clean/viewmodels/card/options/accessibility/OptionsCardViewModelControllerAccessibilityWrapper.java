/*
 * Decorates an options card controller so that every section it publishes is replaced by an
 * accessibility wrapper, which in turn wraps each item's spoken description. Only sections() is
 * transformed. The header, footer, lifecycle calls attach and detach, and the card's own
 * accessibility values go to the wrapped controller unchanged. Wrapping happens per emission
 * inside a map, so the wrappers are rebuilt each time the delegate publishes a new section list.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.accessibility;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsCardViewModelControllerAccessibilityWrapper implements OptionsCardViewModelController
{
    private final OptionsCardViewModelController delegate;

    public OptionsCardViewModelControllerAccessibilityWrapper(OptionsCardViewModelController delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public HeaderViewModel header()
    {
        return delegate.header();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections()
    {
        // Each call returns a new mapped observable. Every success emission produces fresh wrapper
        // objects, so wrapper identity is not stable across emissions.
        return delegate.sections().map(new SectionsMapper());
    }

    @Override
    public MetaLabel footer()
    {
        return delegate.footer();
    }

    @Override
    public SCRATCHCancelable attach()
    {
        // Lifecycle stays with the delegate; the wrapper holds no subscriptions of its own to
        // cancel.
        return delegate.attach();
    }

    @Override
    public void detach()
    {
        delegate.detach();
    }

    @Override
    public String toString()
    {
        return "OptionsCardViewModelControllerAccessibilityWrapper{" +
                "delegate=" + delegate +
                '}';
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

    /**
     * Stateless, so a new instance per sections() call is enough; it is a serializable function
     * type, as the map call takes.
     */
    private static class SectionsMapper implements SCRATCHSerializableFunction<SCRATCHStateData<List<SectionViewModel>>, SCRATCHStateData<List<SectionViewModel>>>
    {
        @Override
        public SCRATCHStateData<List<SectionViewModel>> apply(SCRATCHStateData<List<SectionViewModel>> sectionsData)
        {
            // Pending and error states carry no list to wrap, so they are cloned and passed
            // through. Only success states reach the wrapping loop.
            if (!sectionsData.isSuccess())
            {
                return SCRATCHStateDataUtils.clonePendingOrErrorState(sectionsData);
            }

            // A success state is expected to hold data here. An empty list produces an empty
            // wrapped list.
            List<SectionViewModel> sectionViewModels = sectionsData.getNonNullData();
            List<SectionViewModel> sectionViewModelsWrapped = new ArrayList<>(sectionViewModels.size());

            for (SectionViewModel sectionViewModel : sectionViewModels)
            {
                // The section wrapper throws a RuntimeException if any item is not an
                // ActionItemViewModel, so one unsupported item fails the whole mapping for that
                // emission.
                SectionViewModel sectionViewModelWrapped = new SectionViewModelAccessibilityWrapper(sectionViewModel);
                sectionViewModelsWrapped.add(sectionViewModelWrapped);
            }

            // Unmodifiable, so consumers cannot add or remove sections behind the wrapper.
            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(sectionViewModelsWrapped));
        }
    }
}
