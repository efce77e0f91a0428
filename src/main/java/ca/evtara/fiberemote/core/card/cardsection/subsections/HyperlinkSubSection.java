package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;

public interface HyperlinkSubSection extends DynamicCardSubSection
{

    /**
     * @deprecated use {@link HyperlinkSubSection#link()} instead.
     */
    @Deprecated
    String getLabel();

    /**
     * @deprecated use {@link HyperlinkSubSection#link()} instead.
     */
    @Deprecated
    String getTargetRoute();

    /**
     * Preferred accessor. The link carries the text, the visibility and the navigation callback.
     */
    MetaLink link();
}
