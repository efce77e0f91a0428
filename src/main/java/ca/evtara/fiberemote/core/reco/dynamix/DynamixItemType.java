package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

/**
 * Auto-generated enum.
 * 
 * Identifier which is located at the same level as the Dynamix item field. The identifier of the entry is based on the type of the item in the entry.
 * 
 * @generated
 */
public enum DynamixItemType implements SCRATCHKeyType
{
    
    /**
     * @generated
     */
    LIVE_SCHEDULE("LIVE_SCHEDULE"),
    
    /**
     * @generated
     */
    LIVE_CHANNEL("LIVE_CHANNEL"),
    
    /**
     * @generated
     */
    VOD_SERIES("VOD_SERIES"),
    
    /**
     * @generated
     */
    VOD_ASSET("VOD_ASSET"),
    
    /**
     * @generated
     */
    VOD_PROVIDER("VOD_PROVIDER"),
    
    /**
     * Unknown entry
     * 
     * @generated
     */
    UNKNOWN("");
    
    /**
     * @generated
     */
    private final String keyStr;
    
    /**
     * Creates the enum entry type with the associated JSON key string.
     * 
     * @generated
     */
    private DynamixItemType(String keyStr)
    {
        this.keyStr = keyStr;
    }
    
    /**
     * Returns the JSON key string representing this enum entry for the associated data object.
     * 
     * @generated
     */
    @Override
    public String getKey()
    {
        return keyStr;
    }
    
    /**
     * Auto-generated enum value deserializer.
     * 
     */
    public static class Deserializer extends KeyTypeDeserializer<DynamixItemType>
    {
        /**
         * Default deserializer constructor.
         * 
         * @generated
         */
        public Deserializer()
        {
            super(values(), UNKNOWN);
        }
    }
}
