/*
 * Creates the four selector transformers: smart play, download, STB page and smart-play trailer.
 */
package ca.evtara.fiberemote.core.universal.mappers;

public interface AssetActionSelectorTransformerFactory
{
    SmartPlayAssetActionSelectorTransformer createSmartPlayAssetActionSelectorTransformer();

    DownloadAssetActionSelectorTransformer createDownloadAssetActionSelectorTransformer();

    OpenStbPageAssetActionSelectorTransformer createOpenStbPageAssetActionSelectorTransformer();

    SmartPlayTrailerAssetActionSelectorTransformer createSmartPlayTrailerAssetActionSelectorTransformer();

}
