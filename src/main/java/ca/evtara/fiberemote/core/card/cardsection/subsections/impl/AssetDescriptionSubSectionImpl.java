/*
 * Subsection holding a fixed asset description string that is given at construction. Its
 * accessible description is a constant empty string, so accessibility consumers get nothing from
 * this subsection, and the text can only be read through getAssetDescription.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.AssetDescriptionSubSection;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AssetDescriptionSubSectionImpl extends BaseDynamicCardSubSectionImpl implements AssetDescriptionSubSection
{
    private final String assetDescription;

    public AssetDescriptionSubSectionImpl(String assetDescription)
    {
        this.assetDescription = assetDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String getAssetDescription()
    {
        return this.assetDescription;
    }

}
