package ca.evtara.fiberemote.core.reco.dynamix;

/**
 * Auto-generated implementation of {@link LiveChannelDynamixItem}.
 * 
 * @generated
 */
public class LiveChannelDynamixItemImpl implements LiveChannelDynamixItem
{
    /**
     * Auto-generated fields.
     * 
     */
    
    /**
     * The call sign of the channel this dynamix item represents.
     * 
     * @generated
     */
    String callSign;
    
    /**
     * Auto-generated getters/setters.
     * 
     */
    
    /**
     * @generated
     */
    @Override
    public String getCallSign()
    {
        return callSign;
    }
    
    /**
     * @generated
     */
    public void setCallSign(String value)
    {
        callSign = value;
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
        
        LiveChannelDynamixItem that = (LiveChannelDynamixItem) o;
        
        if (getCallSign() != null ? !getCallSign().equals(that.getCallSign()) : that.getCallSign() != null)
            return false;
        
        return true;
    }
    
    /**
     * @generated
     */
    @Override
    public int hashCode()
    {
        return getCallSign() != null ? getCallSign().hashCode() : 0;
    }
    
    /**
     * @generated
     */
    @Override
    public String toString()
    {
        return "LiveChannelDynamixItem{" + "callSign=" + callSign + "}";
    }
    
    /**
     * @generated
     */
    public LiveChannelDynamixItemImpl applyDefaults()
    {
        return this;
    }
}
