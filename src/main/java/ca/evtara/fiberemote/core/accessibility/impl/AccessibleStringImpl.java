/*
 * Mutable string value paired with its accessibility description and accessibility value, built
 * through chained setters and compared by all three fields.
 */
package ca.evtara.fiberemote.core.accessibility.impl;

import ca.evtara.fiberemote.core.accessibility.AccessibleString;

public class AccessibleStringImpl implements AccessibleString
{
    /**
     * All three fields start as empty strings, and equals and hashCode dereference them without
     * null checks, so the setters expect non-null arguments.
     */
    private String value = "";
    private String accessibleDescription = "";
    private String accessibleValue = "";

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing exact classes means a subclass instance is never equal to an
        // AccessibleStringImpl, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        
        AccessibleStringImpl that = (AccessibleStringImpl) o;
        
        if (!value.equals(that.value))
        {
            return false;
        }
        if (!accessibleDescription.equals(that.accessibleDescription))
        {
            return false;
        }
        return accessibleValue.equals(that.accessibleValue);
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier combination over the same three fields equals uses; for value
        // "a", description "b" and accessible value "c" it gives 97*961 + 98*31 + 99 = 96354.
        int result = value.hashCode();
        result = 31 * result + accessibleDescription.hashCode();
        result = 31 * result + accessibleValue.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "AccessibleStringImpl{" +
                "value='" + value + '\'' +
                ", accessibleDescription='" + accessibleDescription + '\'' +
                ", accessibleValue='" + accessibleValue + '\'' +
                '}';
    }

    @Override
    public String get()
    {
        return value;
    }

    @Override
    public String getAccessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public String getAccessibleValue()
    {
        return accessibleValue;
    }

    /**
     * Setters return this so calls chain; mutating an instance already stored in a hash set
     * changes its hash code.
     */
    public AccessibleStringImpl set(String value)
    {
        this.value = value;
        return this;
    }

    public AccessibleStringImpl setAccessibleDescription(String accessibleDescription)
    {
        this.accessibleDescription = accessibleDescription;
        return this;
    }

    public AccessibleStringImpl setAccessibleValue(String accessibleValue)
    {
        this.accessibleValue = accessibleValue;
        return this;
    }
}
