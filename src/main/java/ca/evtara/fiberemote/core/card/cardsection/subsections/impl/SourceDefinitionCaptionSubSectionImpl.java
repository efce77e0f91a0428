/*
 * Holds a fixed caption string that is given at construction and returned unchanged by getCaption.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.SourceDefinitionCaptionSubSection;

public class SourceDefinitionCaptionSubSectionImpl extends BaseDynamicCardSubSectionImpl implements SourceDefinitionCaptionSubSection
{
    private final String caption;

    public SourceDefinitionCaptionSubSectionImpl(String caption)
    {
        this.caption = caption;
    }

    @Override
    public String getCaption()
    {
        return caption;
    }
}
