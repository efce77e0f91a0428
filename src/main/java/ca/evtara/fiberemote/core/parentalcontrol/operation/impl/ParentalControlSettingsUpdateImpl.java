/*
 * Holds one set of parental-control settings to be sent as an update: whether they are
 * account-specific, a list of blocked advisory names, a blocked ratings level, and two
 * content-hiding flags. Values are filled either through the public setters or through the nested
 * Builder, which writes into one instance it creates up front and hands that same instance back
 * from build(). validateNonnull() is the only check, and it covers only the advisories list.
 * Equality and hashing compare all five values.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.impl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ParentalControlSettingsUpdateImpl implements ParentalControlSettingsUpdate, SCRATCHCopyable
{
    // ---------------------------------------------------------------------------
    //      Attributes
    // ---------------------------------------------------------------------------

    boolean accountSpecific;
    /**
     * May stay null until set; validateNonnull() rejects an instance whose list is still null.
     */
    List<String> blockedAdvisories;
    int blockedRatingsLevel;
    boolean shouldHideUnratedContent;
    boolean shouldHideAdultContent;

    // ---------------------------------------------------------------------------
    //      Constructors
    // ---------------------------------------------------------------------------

    ParentalControlSettingsUpdateImpl()
    {
    }

    // ---------------------------------------------------------------------------
    //      Overrides
    // ---------------------------------------------------------------------------

    @Override
    public String toString()
    {
        return "ParentalControlSettingsUpdate{" +
                "accountSpecific=" + accountSpecific +
                ", blockedAdvisories=" + blockedAdvisories +
                ", blockedRatingsLevel=" + blockedRatingsLevel +
                ", shouldHideUnratedContent=" + shouldHideUnratedContent +
                ", shouldHideAdultContent=" + shouldHideAdultContent +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The getClass() check above guarantees that o is this same class, so the cast to the
        // interface cannot fail.
        ParentalControlSettingsUpdate other = (ParentalControlSettingsUpdate) o;
        if (accountSpecific() != other.accountSpecific()) return false;
        // Null-safe list comparison: two null lists are equal, and a null list never equals a
        // non-null one. Otherwise List.equals compares the elements in order.
        if (getBlockedAdvisories() != null ? !getBlockedAdvisories().equals(other.getBlockedAdvisories()) : other.getBlockedAdvisories() != null) return false;
        if (getBlockedRatingsLevel() != other.getBlockedRatingsLevel()) return false;
        if (shouldHideUnratedContent() != other.shouldHideUnratedContent()) return false;
        return shouldHideAdultContent() == other.shouldHideAdultContent();
    }

    @Override
    public int hashCode()
    {
        // Combines the same five values that equals() uses, so equal instances hash alike.
        // Example: accountSpecific true, null advisories, level 3, unrated false and adult true
        // give 1, then 31, 964, 29884 and finally 926405.
        int result = accountSpecific() ? 1 : 0;
        result = 31 * result + (getBlockedAdvisories() != null ? getBlockedAdvisories().hashCode() : 0);
        result = 31 * result + getBlockedRatingsLevel();
        result = 31 * result + (shouldHideUnratedContent() ? 1 : 0);
        result = 31 * result + (shouldHideAdultContent() ? 1 : 0);
        return result;
    }

    // ---------------------------------------------------------------------------
    //      Interface - ParentalControlSettingsUpdate
    // ---------------------------------------------------------------------------

    @Override
    public boolean accountSpecific()
    {
        return accountSpecific;
    }

    @Override
    public List<String> getBlockedAdvisories()
    {
        // Returns the stored list itself, so changes a caller makes through it show up in this
        // object.
        return blockedAdvisories;
    }

    @Override
    public int getBlockedRatingsLevel()
    {
        return blockedRatingsLevel;
    }

    @Override
    public boolean shouldHideAdultContent()
    {
        return shouldHideAdultContent;
    }

    @Override
    public boolean shouldHideUnratedContent()
    {
        return shouldHideUnratedContent;
    }

    // ---------------------------------------------------------------------------
    //      Setters
    // ---------------------------------------------------------------------------
    public void setAccountSpecific(boolean accountSpecific)
    {
        this.accountSpecific = accountSpecific;
    }
    public void setBlockedAdvisories(List<String> blockedAdvisories)
    {
        // Stores the given reference as is, so later changes to the caller's list are seen by this
        // object.
        this.blockedAdvisories = blockedAdvisories;
    }

    public void setBlockedRatingsLevel(int blockedRatingsLevel)
    {
        this.blockedRatingsLevel = blockedRatingsLevel;
    }

    public void setShouldHideAdultContent(boolean shouldHideAdultContent)
    {
        this.shouldHideAdultContent = shouldHideAdultContent;
    }

    public void setShouldHideUnratedContent(boolean shouldHideUnratedContent)
    {
        this.shouldHideUnratedContent = shouldHideUnratedContent;
    }

    // ---------------------------------------------------------------------------
    //      Others
    // ---------------------------------------------------------------------------

    public static Builder builder()
    {
        return new ParentalControlSettingsUpdateImpl.Builder();
    }

    // ---------------------------------------------------------------------------
    //      Validation
    // ---------------------------------------------------------------------------

    public ParentalControlSettingsUpdate validateNonnull()
    {
        // Collects the name of every required field found null, so one exception can report them
        // all together.
        List<String> nullFields = new ArrayList<String>();

        if (getBlockedAdvisories() == null)
        {
            nullFields.add("blockedAdvisories");
        }


        if (!nullFields.isEmpty())
        {
            // With a null advisories list the message reads "Null nonnull fields:
            // blockedAdvisories".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    // ---------------------------------------------------------------------------
    //      Builder
    // ---------------------------------------------------------------------------

    public static class Builder
    {
        /**
         * Created once per Builder, and each builder method writes straight into it. build()
         * returns this same object, so any builder call made after build() changes the object
         * already handed out.
         */
        private final ParentalControlSettingsUpdateImpl instance = new ParentalControlSettingsUpdateImpl();

        public Builder accountSpecific(boolean accountSpecific)
        {
            instance.setAccountSpecific(accountSpecific);
            return this;
        }
        
        public Builder blockedAdvisories(List<String> blockedAdvisories)
        {
            instance.setBlockedAdvisories(blockedAdvisories);
            return this;
        }

        public Builder blockedRatingsLevel(int blockedRatingsLevel)
        {
            instance.setBlockedRatingsLevel(blockedRatingsLevel);
            return this;
        }

        public Builder shouldHideUnratedContent(boolean shouldHideUnratedContent)
        {
            instance.setShouldHideUnratedContent(shouldHideUnratedContent);
            return this;
        }

        public Builder shouldHideAdultContent(boolean shouldHideAdultContent)
        {
            instance.setShouldHideAdultContent(shouldHideAdultContent);
            return this;
        }

        public ParentalControlSettingsUpdateImpl build()
        {
            // applyDefaults() returns this unchanged, so build() yields the instance exactly as
            // the builder calls left it. It does not run validateNonnull().
            return instance.applyDefaults();
        }
    }

    /**
     * Changes no field and returns this; build() and the JSON mapper both call it before passing
     * the object on.
     */
    public ParentalControlSettingsUpdateImpl applyDefaults()
    {
        return this;
    }
}
