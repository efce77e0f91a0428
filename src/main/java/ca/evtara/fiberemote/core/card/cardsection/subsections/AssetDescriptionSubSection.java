package ca.evtara.fiberemote.core.card.cardsection.subsections;

/**
 * Subsection showing the description (synopsis) of an asset.
 */
public interface AssetDescriptionSubSection extends DynamicCardSubSection
{
    String getAssetDescription();
}
