/*
 * Mutable value holder for a storage's base path and removable flag, filled through setters or
 * through a builder that writes into one instance. Equality and hashing read through the getters
 * and agree with each other, while toString reads the fields directly.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

public class DownloadAssetsStorageInfoImpl implements DownloadAssetsStorageInfo
{
    @SuppressWarnings("unused")
    String basePath;
    @SuppressWarnings("unused")
    boolean isRemovable;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Because of the getClass comparison, only exact DownloadAssetsStorageInfoImpl instances
        // can be equal, and other DownloadAssetsStorageInfo implementations or subclasses cannot.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        DownloadAssetsStorageInfo that = (DownloadAssetsStorageInfo) o;

        // Two null base paths compare equal; a null path and a non-null path do not.
        if (getBasePath() != null ? !getBasePath().equals(that.getBasePath()) : that.getBasePath() != null)
        {
            return false;
        }
        return isRemovable() == that.isRemovable();
    }

    @Override
    public int hashCode()
    {
        int result = getBasePath() != null ? getBasePath().hashCode() : 0;
        // Example: a null path gives 0, and a removable storage then hashes to 31*0+1 = 1.
        result = 31 * result + (isRemovable() ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "DownloadAssetsStorageInfo{" +
                "basePath=" + basePath +
                ", isRemovable=" + isRemovable +
                '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Sets no defaults and returns the same instance, so callers get back the object they called
     * it on.
     */
    public DownloadAssetsStorageInfoImpl applyDefaults()
    {
        return this;
    }

    @SuppressWarnings("unused")
    public static class Builder
    {
        /**
         * The builder writes straight into this single instance, and build returns that same
         * object. Setters called after build therefore change the object already built, and a
         * second build returns it again.
         */
        private final DownloadAssetsStorageInfoImpl instance = new DownloadAssetsStorageInfoImpl();

        public Builder basePath(String basePath)
        {
            instance.setBasePath(basePath);
            return this;
        }

        public Builder isRemovable(boolean isRemovable)
        {
            instance.setIsRemovable(isRemovable);
            return this;
        }

        public DownloadAssetsStorageInfoImpl build()
        {
            return instance.applyDefaults();
        }
    }

    @Override
    public String getBasePath()
    {
        return basePath;
    }

    @Override
    public boolean isRemovable()
    {
        return isRemovable;
    }

    public void setBasePath(final String basePath)
    {
        this.basePath = basePath;
    }

    public void setIsRemovable(final boolean isRemovable)
    {
        this.isRemovable = isRemovable;
    }

}
