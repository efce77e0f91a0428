package ca.evtara.fiberemote.core.assetaction;

/**
 * Marks that the asset is to be played from a locally downloaded file
 */
public interface PlayAssetActionFromDisk extends AssetAction {
    
}
