/*
 * Holds one advisory's name together with its English and French aliases, none of which can change
 * after construction. Equality and hashing cover all three fields and accept null in any of them.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlAdvisory;

public class ParentalControlAdvisoryImpl implements ParentalControlAdvisory
{
    private final String name;
    private final String aliasEn;
    private final String aliasFr;

    public ParentalControlAdvisoryImpl(final String name, final String aliasEn, final String aliasFr)
    {
        this.name = name;
        this.aliasEn = aliasEn;
        this.aliasFr = aliasFr;
    }

    @Override
    public String getAliasEn()
    {
        return this.aliasEn;
    }

    @Override
    public String getAliasFr()
    {
        return this.aliasFr;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    /**
     * The getClass check means an instance is never equal to a subclass instance. Each field must
     * match, and a null field matches only another null.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final ParentalControlAdvisoryImpl that = (ParentalControlAdvisoryImpl) o;

        if (this.name != null ? !this.name.equals(that.name) : that.name != null)
        {
            return false;
        }
        if (this.aliasEn != null ? !this.aliasEn.equals(that.aliasEn) : that.aliasEn != null)
        {
            return false;
        }
        if (this.aliasFr != null ? !this.aliasFr.equals(that.aliasFr) : that.aliasFr != null)
        {
            return false;
        }

        return true;
    }

    /**
     * Combines the three fields with the multiplier 31 and counts null as 0, which keeps the hash
     * consistent with equals.
     */
    @Override
    public int hashCode()
    {
        int result = this.name != null ? this.name.hashCode() : 0;
        result = 31 * result + (this.aliasEn != null ? this.aliasEn.hashCode() : 0);
        result = 31 * result + (this.aliasFr != null ? this.aliasFr.hashCode() : 0);
        return result;
    }
}
