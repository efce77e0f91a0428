/*
 * Subsection wrapping one MetaLabelImpl built from the given text and visibility flag. Its
 * accessible description is delegated to that label, and getMarkerText returns the same label
 * instance, so the description always comes from the label that is displayed.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.MarkerTextSubSection;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MarkerTextSubSectionImpl extends BaseDynamicCardSubSectionImpl implements MarkerTextSubSection
{
    private final MetaLabelImpl markerText;

    public MarkerTextSubSectionImpl(String markerText, boolean markerTextVisible)
    {
        // Visibility comes from the flag alone; the text is set even when the label is hidden.
        this.markerText = new MetaLabelImpl().setIsVisible(markerTextVisible).setText(markerText);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return this.markerText.accessibleDescription();
    }

    @Override
    public MetaLabel getMarkerText()
    {
        return markerText;
    }
}
