package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

/**
 * Auto-generated class.
 * 
 * Item of type dynamix: vod asset
 * 
 * @generated
 */
public interface VodAssetDynamixItem extends DynamixItem
{
    
    /**
     * Vod asset for the dynamix item
     * 
     * @generated
     */
    PersistedVodAsset getVodAsset();
    
}
