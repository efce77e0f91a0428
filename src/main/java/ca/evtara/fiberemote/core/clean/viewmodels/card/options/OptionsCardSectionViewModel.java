/*
 * One section of an options card, holding a title, a list of items and a footer. Every value is
 * computed once in the constructor and exposed as a single-value observable or a plain field, so
 * later changes to the inputs never update the section.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class OptionsCardSectionViewModel implements OptionsCardViewModelController.SectionViewModel
{
    private final MetaLabel title;
    private final List<ItemViewModel> items;
    private final MetaLabel footer;
    private final String viewId;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<Boolean> isVisible;

    public OptionsCardSectionViewModel(String titleText, List<ItemViewModel> items, String footerText)
    {
        // Passes a null view id, so the full constructor derives one from this object.
        this(titleText, items, footerText, null);
    }

    public OptionsCardSectionViewModel(String titleText, List<ItemViewModel> items, String footerText, String viewId)
    {
        // The title is hidden when its text is empty, so sections without a heading show only
        // their items.
        this.title = MetaLabelExImpl.builder()
                .text(SCRATCHObservables.just(titleText))
                .isVisible(SCRATCHObservables.just(StringUtils.isNotEmpty(titleText)))
                .build();

        // The list is kept by reference, not copied.
        this.items = items;
        this.footer = MetaLabelImpl.withText(footerText);

        if (viewId != null)
        {
            this.viewId = viewId;
        }
        else
        {
            // Built from the identity hash of this object, so it differs for each section made
            // without an id but is not stable across runs.
            this.viewId = String.valueOf(System.identityHashCode(this));
        }

        // Joins the title and footer texts for screen readers; defaultString guards against a null
        // result from the join.
        this.accessibleDescription = SCRATCHObservables.just(StringUtils.defaultString(StringUtils.joinStringsWithCommaSeparator(titleText, footerText)));
        // The section is visible only when it has at least one item. This is checked once, so
        // items added to the list later do not change it, and a null list fails here.
        this.isVisible = SCRATCHObservables.just(!items.isEmpty());
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public MetaLabel footer()
    {
        return footer;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public List<ItemViewModel> items()
    {
        return items;
    }

    @Override
    public MetaLabel title()
    {
        return title;
    }

    @Override
    public String viewId()
    {
        return viewId;
    }
}
