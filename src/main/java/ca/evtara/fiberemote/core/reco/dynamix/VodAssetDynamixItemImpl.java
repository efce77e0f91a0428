package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

/**
 * Auto-generated implementation of {@link VodAssetDynamixItem}.
 * 
 * Item of type dynamix: vod asset
 * 
 * @generated
 */
public class VodAssetDynamixItemImpl implements VodAssetDynamixItem
{
    /**
     * Auto-generated fields.
     * 
     */
    
    /**
     * Vod asset for the dynamix item.
     * 
     * @generated
     */
    PersistedVodAsset vodAsset;
    
    /**
     * Auto-generated getters/setters.
     * 
     */
    
    /**
     * @generated
     */
    @Override
    public PersistedVodAsset getVodAsset()
    {
        return vodAsset;
    }
    
    /**
     * @generated
     */
    public void setVodAsset(PersistedVodAsset value)
    {
        vodAsset = value;
    }
    
    /**
     * Auto-generated utility methods (equals/hashCode/toString/applyDefaults).
     * 
     */
    
    /**
     * @generated
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        
        VodAssetDynamixItem that = (VodAssetDynamixItem) o;
        
        if (getVodAsset() != null ? !getVodAsset().equals(that.getVodAsset()) : that.getVodAsset() != null)
            return false;
        
        return true;
    }
    
    /**
     * @generated
     */
    @Override
    public int hashCode()
    {
        return getVodAsset() != null ? getVodAsset().hashCode() : 0;
    }
    
    /**
     * @generated
     */
    @Override
    public String toString()
    {
        return "VodAssetDynamixItem{" + "vodAsset=" + vodAsset + "}";
    }
    
    /**
     * @generated
     */
    public VodAssetDynamixItemImpl applyDefaults()
    {
        return this;
    }
}
