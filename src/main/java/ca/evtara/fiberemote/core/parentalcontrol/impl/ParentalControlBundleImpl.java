/*
 * Holds the ordered list of rating levels and the list of advisories, and answers lookups against
 * them. Rating lookups return the first level whose identifiers contain the rating, and advisory
 * lookups return the first advisory whose name matches without regard to case. Both lists are
 * stored and returned exactly as passed in, so changes the caller later makes to them are visible
 * here. Equality and hashing use both lists.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlAdvisory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlRatingLevel;

import com.dralanor.scratch.core.Validate;

import java.util.List;

public class ParentalControlBundleImpl implements ParentalControlBundle
{
    private final List<ParentalControlRatingLevel> parentalControlRatingLevels;
    private final List<ParentalControlAdvisory> parentalControlAdvisories;

    /**
     * Validate.notEmpty is applied only to the rating levels; advisories are not checked, so a
     * null advisory list reaches getParentalControlAdvisory and makes it throw
     * NullPointerException.
     */
    public ParentalControlBundleImpl(final List<ParentalControlRatingLevel> parentalControlRatingLevels, final List<ParentalControlAdvisory> parentalControlAdvisories)
    {
        Validate.notEmpty(parentalControlRatingLevels);
        this.parentalControlRatingLevels = parentalControlRatingLevels;
        this.parentalControlAdvisories = parentalControlAdvisories;
    }

    /**
     * Scans the levels in list order and returns the first match, or null if none matches. With
     * levels [1: {"G"}, 2: {"PG","G"}], the rating "G" returns level 1. A level whose identifiers
     * are null throws NullPointerException.
     */
    @Override
    public ParentalControlRatingLevel getParentalControlRatingLevel(final String srRating)
    {
        for (final ParentalControlRatingLevel parentalControlRatingLevel : parentalControlRatingLevels)
        {
            if (parentalControlRatingLevel.getIdentifiers().contains(srRating))
            {
                return parentalControlRatingLevel;
            }
        }
        return null;
    }

    /**
     * Compares names without regard to case, so "violence" finds an advisory named "Violence". A
     * null argument matches nothing, because equalsIgnoreCase(null) returns false, and the result
     * is null.
     */
    @Override
    public ParentalControlAdvisory getParentalControlAdvisory(final String advisoryName)
    {
        for (final ParentalControlAdvisory parentalControlAdvisory : parentalControlAdvisories)
        {
            if (parentalControlAdvisory.getName().equalsIgnoreCase(advisoryName))
            {
                return parentalControlAdvisory;
            }
        }
        return null;
    }

    @Override
    public List<ParentalControlAdvisory> getParentalControlAdvisories()
    {
        return parentalControlAdvisories;
    }

    @Override
    public List<ParentalControlRatingLevel> getParentalControlRatingLevels()
    {
        return parentalControlRatingLevels;
    }

    /**
     * List.equals compares elements in order, so two bundles holding the same levels in a
     * different order are not equal.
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

        final ParentalControlBundleImpl that = (ParentalControlBundleImpl) o;

        if (this.parentalControlRatingLevels != null ? !this.parentalControlRatingLevels.equals(that.parentalControlRatingLevels) : that.parentalControlRatingLevels != null)
        {
            return false;
        }
        if (this.parentalControlAdvisories != null ? !this.parentalControlAdvisories.equals(that.parentalControlAdvisories) : that.parentalControlAdvisories != null)
        {
            return false;
        }

        return true;
    }

    /**
     * Uses the same two lists as equals, with null counted as 0, so equal bundles hash the same.
     */
    @Override
    public int hashCode()
    {
        int result = this.parentalControlRatingLevels != null ? this.parentalControlRatingLevels.hashCode() : 0;
        result = 31 * result + (this.parentalControlAdvisories != null ? this.parentalControlAdvisories.hashCode() : 0);
        return result;
    }
}
