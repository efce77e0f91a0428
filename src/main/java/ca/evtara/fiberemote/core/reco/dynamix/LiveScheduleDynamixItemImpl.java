package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;

/**
 * Auto-generated implementation of {@link LiveScheduleDynamixItem}.
 * 
 * @generated
 */
public class LiveScheduleDynamixItemImpl implements LiveScheduleDynamixItem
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
     * Program this dynamix item represents.
     * 
     * @generated
     */
    EpgV3Schedule epgSchedule;
    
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
    @Override
    public EpgV3Schedule getEpgSchedule()
    {
        return epgSchedule;
    }
    
    /**
     * @generated
     */
    public void setCallSign(String value)
    {
        callSign = value;
    }
    
    /**
     * @generated
     */
    public void setEpgSchedule(EpgV3Schedule value)
    {
        epgSchedule = value;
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
        
        LiveScheduleDynamixItem that = (LiveScheduleDynamixItem) o;
        
        if (getCallSign() != null ? !getCallSign().equals(that.getCallSign()) : that.getCallSign() != null)
            return false;
        
        if (getEpgSchedule() != null ? !getEpgSchedule().equals(that.getEpgSchedule()) : that.getEpgSchedule() != null)
            return false;
        
        return true;
    }
    
    /**
     * @generated
     */
    @Override
    public int hashCode()
    {
        int result = getCallSign() != null ? getCallSign().hashCode() : 0;
        result = 31 * result + (getEpgSchedule() != null ? getEpgSchedule().hashCode() : 0);
        return result;
    }
    
    /**
     * @generated
     */
    @Override
    public String toString()
    {
        return "LiveScheduleDynamixItem{" + "callSign=" + callSign + ", epgSchedule=" + epgSchedule + "}";
    }
    
    /**
     * @generated
     */
    public LiveScheduleDynamixItemImpl applyDefaults()
    {
        return this;
    }
}
