/*
 * Holds an immutable rating level: a number, the rating identifiers that map to it, and English
 * and French aliases. Ordering uses only the number, while equality and hashing use all four
 * fields.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.IntegerUtils;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlRatingLevel;

import java.util.Collection;

public class ParentalControlRatingLevelImpl implements ParentalControlRatingLevel
{
    private final int level;
    private final Collection<String> identifiers;
    private final String aliasEn;
    private final String aliasFr;

    public ParentalControlRatingLevelImpl(final int level, final Collection<String> identifiers, final String aliasEn, final String aliasFr)
    {
        this.level = level;
        this.identifiers = identifiers;
        this.aliasEn = aliasEn;
        this.aliasFr = aliasFr;
    }

    /**
     * Delegates to IntegerUtils.compareInts with this level first. Two levels with the same number
     * compare as 0 even when their identifiers or aliases differ. A null argument throws
     * NullPointerException.
     */
    @Override
    public int compareTo(final ParentalControlRatingLevel o)
    {
        return IntegerUtils.compareInts(this.level, o.getLevel());
    }

    @Override
    public String getAliasEn()
    {
        return aliasEn;
    }

    @Override
    public String getAliasFr()
    {
        return aliasFr;
    }

    @Override
    public Collection<String> getIdentifiers()
    {
        return identifiers;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    /**
     * Levels must match exactly; identifiers are compared with the collection's own equals, and
     * the aliases allow null on both sides.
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

        final ParentalControlRatingLevelImpl that = (ParentalControlRatingLevelImpl) o;

        if (this.level != that.level)
        {
            return false;
        }
        if (this.identifiers != null ? !this.identifiers.equals(that.identifiers) : that.identifiers != null)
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
     * Starts from the level and folds in each field with 31, counting null as 0. For level 2 with
     * all fields null: 2*31=62, 62*31=1922, 1922*31=59582.
     */
    @Override
    public int hashCode()
    {
        int result = this.level;
        result = 31 * result + (this.identifiers != null ? this.identifiers.hashCode() : 0);
        result = 31 * result + (this.aliasEn != null ? this.aliasEn.hashCode() : 0);
        result = 31 * result + (this.aliasFr != null ? this.aliasFr.hashCode() : 0);
        return result;
    }
}
