/*
 * Holds the two facts the parental control service needs about a session: the TV account id and
 * whether the parental control feature is on. It is a mutable value object whose equality covers
 * both fields. Instances come from the nested Builder, which sets fields on one instance and hands
 * that same instance back from build through applyDefaults. The session configuration mapper later
 * in this document is what fills it.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

public class ParentalControlServiceSessionInfoImpl implements ParentalControlServiceSessionInfo
{
    boolean isParentalControlFeatureEnabled;

    String tvAccountId;

    @Override
    public boolean equals( Object o )
    {
        if ( this == o )
        {
            return true;
        }
        // The getClass comparison means a subclass, or another implementation of the interface,
        // never equals this object even when both fields match.
        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }
        ParentalControlServiceSessionInfo that = (ParentalControlServiceSessionInfo) o;
        // A null account id equals only another null id; non-null ids are compared with
        // String.equals before the flag is checked.
        if ( tvAccountId() != null ? !tvAccountId().equals( that.tvAccountId() ) : that.tvAccountId() != null )
        {
            return false;
        }
        return isParentalControlFeatureEnabled() == that.isParentalControlFeatureEnabled();
    }

    @Override
    public int hashCode()
    {
        // The hash mixes the id hash (0 when null) with 1 or 0 for the flag; for example, a null
        // id with the feature enabled gives 31*0+1 = 1.
        int result = tvAccountId() != null ? tvAccountId().hashCode() : 0;
        result = 31 * result + ( isParentalControlFeatureEnabled() ? 1 : 0 );
        return result;
    }

    @Override
    public String toString()
    {
        return "ParentalControlServiceSessionInfo{" + "tvAccountId=" + tvAccountId + ", isParentalControlFeatureEnabled=" + isParentalControlFeatureEnabled + '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * There are no defaults to fill in, so the object itself is returned; Builder.build depends on
     * this to produce its result.
     */
    public ParentalControlServiceSessionInfoImpl applyDefaults()
    {
        return this;
    }

    @Override
    public boolean isParentalControlFeatureEnabled()
    {
        return isParentalControlFeatureEnabled;
    }

    public void setIsParentalControlFeatureEnabled( boolean isParentalControlFeatureEnabled )
    {
        this.isParentalControlFeatureEnabled = isParentalControlFeatureEnabled;
    }

    public void setTvAccountId( String tvAccountId )
    {
        this.tvAccountId = tvAccountId;
    }

    @Override
    public String tvAccountId()
    {
        return tvAccountId;
    }

    public static class Builder
    {
        /**
         * Each Builder owns a single instance from construction, and the setters write straight
         * into it; build returns that instance rather than a copy, so builder calls made after
         * build change the object already returned.
         */
        private final ParentalControlServiceSessionInfoImpl instance = new ParentalControlServiceSessionInfoImpl();

        public Builder tvAccountId( String tvAccountId )
        {
            instance.setTvAccountId( tvAccountId );
            return this;
        }

        public Builder isParentalControlFeatureEnabled( boolean isParentalControlFeatureEnabled )
        {
            instance.setIsParentalControlFeatureEnabled( isParentalControlFeatureEnabled );
            return this;
        }

        public ParentalControlServiceSessionInfoImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
