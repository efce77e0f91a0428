/*
 * Card subsection contract exposing a list of descriptive fields, each pairing text with an
 * accessible description.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.DescriptiveField;

import java.util.List;

public interface AssetDescriptiveFieldsSubSection extends DynamicCardSubSection
{
    List<DescriptiveField> getDescriptiveFields();
}
