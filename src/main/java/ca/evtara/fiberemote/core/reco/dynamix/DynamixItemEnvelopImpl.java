package ca.evtara.fiberemote.core.reco.dynamix;

/**
 * Auto-generated implementation of {@link DynamixItemEnvelop}.
 * 
 * @generated
 */
public class DynamixItemEnvelopImpl implements DynamixItemEnvelop
{
    /**
     * Auto-generated fields.
     * 
     */
    
    /**
     * The DynamixItem wrapped by this DynamixItemEnvelop.
     * 
     * @generated
     */
    DynamixItem item;
    
    /**
     * The type of the item
     * 
     * @generated
     */
    DynamixItemType type;
    
    /**
     * Auto-generated getters/setters.
     * 
     */
    
    /**
     * @generated
     */
    @Override
    public DynamixItem getItem()
    {
        return item;
    }
    
    /**
     * @generated
     */
    @Override
    public DynamixItemType getType()
    {
        return type;
    }
    
    /**
     * @generated
     */
    public void setItem(DynamixItem value)
    {
        item = value;
    }
    
    /**
     * @generated
     */
    public void setType(DynamixItemType value)
    {
        type = value;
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
        
        DynamixItemEnvelop that = (DynamixItemEnvelop) o;
        
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null)
            return false;
        
        if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null)
            return false;
        
        return true;
    }
    
    /**
     * @generated
     */
    @Override
    public int hashCode()
    {
        int result = getType() != null ? getType().hashCode() : 0;
        result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
        return result;
    }
    
    /**
     * @generated
     */
    @Override
    public String toString()
    {
        return "DynamixItemEnvelop{" + "type=" + type + ", item=" + item + "}";
    }
    
    /**
     * @generated
     */
    public DynamixItemEnvelopImpl applyDefaults()
    {
        return this;
    }
}
