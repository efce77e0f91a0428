/*
 * Immutable pair of display text and a separate accessible description, both set once in the
 * constructor without null checks.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

public class DescriptiveField
{
    private final String text;
    private final String accessibleDescription;

    public DescriptiveField(String text, String accessibleDescription)
    {
        this.text = text;
        this.accessibleDescription = accessibleDescription;
    }

    public String getAccessibleDescription()
    {
        return accessibleDescription;
    }

    public String getText()
    {
        return text;
    }
}
