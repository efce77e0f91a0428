/*
 * Subsection holding a mutable list of DescriptiveField entries that starts empty. The getter
 * returns the same list instance as the public field, so entries added through either one are seen
 * through both.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.AssetDescriptiveFieldsSubSection;

import java.util.ArrayList;
import java.util.List;

public class AssetDescriptiveFieldsSubSectionImpl extends BaseDynamicCardSubSectionImpl implements AssetDescriptiveFieldsSubSection
{
    public final List<DescriptiveField> descriptiveFieldList = new ArrayList<DescriptiveField>();

    @Override
    public List<DescriptiveField> getDescriptiveFields()
    {
        return descriptiveFieldList;
    }
}
