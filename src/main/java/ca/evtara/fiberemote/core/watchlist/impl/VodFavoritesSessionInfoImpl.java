/*
 * Mutable value object that holds the account id and the pre-order flag and is built through a
 * Builder. Equality and hashing use both fields, so two sessions for the same account with
 * different flags are distinct. The Builder mutates a single instance, so calling build twice
 * returns the same object, and later Builder calls change objects that were already built.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

public class VodFavoritesSessionInfoImpl implements VodFavoritesSessionInfo
{
    boolean isPreOrderFeatureEnabled;

    String tvAccountId;

    VodFavoritesSessionInfoImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass means that a subclass instance is never equal to this class.
        if (o != null && getClass() == o.getClass())
        {
            VodFavoritesSessionInfo other = (VodFavoritesSessionInfo) o;
            // The account id comparison is null-safe, and two null ids count as equal.
            if (tvAccountId() != null ? !tvAccountId().equals(other.tvAccountId()) : other.tvAccountId() != null)
            {
                return false;
            }
            return isPreOrderFeatureEnabled() == other.isPreOrderFeatureEnabled();
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Example: a null account id with pre-order enabled hashes to 0 * 31 + 1 = 1.
        return (tvAccountId() != null ? tvAccountId().hashCode() : 0) * 31 + (isPreOrderFeatureEnabled() ? 1 : 0);
    }

    @Override
    public String toString()
    {
        return "VodFavoritesSessionInfo{tvAccountId=" + tvAccountId + ", isPreOrderFeatureEnabled="
                + isPreOrderFeatureEnabled + "}";
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public VodFavoritesSessionInfoImpl applyDefaults()
    {
        // No defaults exist, so the same instance is returned unchanged.
        return this;
    }

    @Override
    public boolean isPreOrderFeatureEnabled()
    {
        return isPreOrderFeatureEnabled;
    }

    public void setIsPreOrderFeatureEnabled(boolean isPreOrderFeatureEnabled)
    {
        this.isPreOrderFeatureEnabled = isPreOrderFeatureEnabled;
    }

    public void setTvAccountId(String tvAccountId)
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
         * Every setter call writes to this one instance, and build returns it.
         */
        private final VodFavoritesSessionInfoImpl instance = new VodFavoritesSessionInfoImpl();

        public Builder tvAccountId(String tvAccountId)
        {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder isPreOrderFeatureEnabled(boolean isPreOrderFeatureEnabled)
        {
            instance.setIsPreOrderFeatureEnabled(isPreOrderFeatureEnabled);
            return this;
        }

        public VodFavoritesSessionInfoImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
