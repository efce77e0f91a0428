/*
 * Subsection storing a fixed separator size and line size. The one-argument constructor defaults
 * the line size to NONE, so only the two-argument form can set another line size. Neither
 * constructor checks for null.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.SeparatorSubSection;

public class SeparatorSubSectionImpl extends BaseDynamicCardSubSectionImpl implements SeparatorSubSection
{
    private final SeparatorSubSection.SeparatorSize separatorSize;
    private final SeparatorSubSection.LineSize lineSize;

    public SeparatorSubSectionImpl(SeparatorSubSection.SeparatorSize separatorSize)
    {
        this.separatorSize = separatorSize;
        this.lineSize = LineSize.NONE;
    }

    public SeparatorSubSectionImpl(SeparatorSize separatorSize, LineSize lineSize)
    {
        this.separatorSize = separatorSize;
        this.lineSize = lineSize;
    }


    @Override
    public LineSize getLineSize()
    {
        return lineSize;
    }

    @Override
    public SeparatorSize getSize()
    {
        return separatorSize;
    }
}
