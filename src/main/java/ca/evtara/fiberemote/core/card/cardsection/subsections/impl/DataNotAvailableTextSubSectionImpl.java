/*
 * Holds a not-available message fixed at construction and returned unchanged by its getter, as a
 * dynamic card subsection built on the shared base implementation.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.DataNotAvailableTextSubSection;

public class DataNotAvailableTextSubSectionImpl extends BaseDynamicCardSubSectionImpl implements DataNotAvailableTextSubSection
{
    private final String notAvailableText;

    public DataNotAvailableTextSubSectionImpl(String notAvailableText)
    {
        this.notAvailableText = notAvailableText;
    }

    @Override
    public String getNotAvailableText()
    {
        return notAvailableText;
    }
}
