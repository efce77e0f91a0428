/*
 * Mutable value object for a program category: a name and an optional subcategory name, either of
 * which may be null. Its equality, hash and text form all use both fields. applyDefaults has
 * nothing to fill in and returns the object unchanged, keeping the same chained call shape as the
 * other model classes.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

public class EpgV3ProgramCategoryImpl implements EpgV3ProgramCategory
{
    String name;
    String subcategoryName;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Class comparison means a subclass instance never equals an instance of this class.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        EpgV3ProgramCategory that = (EpgV3ProgramCategory) o;
        // Two null names count as equal; a null name on one side only makes the categories differ.
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null)
        {
            return false;
        }
        return getSubcategoryName() != null ? getSubcategoryName().equals(that.getSubcategoryName()) : that.getSubcategoryName() == null;
    }

    @Override
    public int hashCode()
    {
        // Example: name "A" (hash 65) with no subcategory gives 31 * 65 + 0 = 2015.
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getSubcategoryName() != null ? getSubcategoryName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "EpgV3ProgramCategory{" +
                "name=" + name +
                ", subcategoryName=" + subcategoryName +
                '}';
    }

    /**
     * Returns this unchanged, so a caller can chain it like the applyDefaults of other model
     * objects.
     */
    public EpgV3ProgramCategoryImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getSubcategoryName()
    {
        return subcategoryName;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSubcategoryName(String subcategoryName)
    {
        this.subcategoryName = subcategoryName;
    }
}
