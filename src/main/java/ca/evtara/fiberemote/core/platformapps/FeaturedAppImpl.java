/*
 * Mutable value object for a featured app, filled field by field through its setters and compared
 * by all four fields.
 */
package ca.evtara.fiberemote.core.platformapps;

public class FeaturedAppImpl implements FeaturedApp
{
    String packageId;
    String englishName;
    String frenchName;
    String artworkUrl;

    /**
     * Requires the exact same runtime class, so a different FeaturedApp implementation with equal
     * fields is not equal. Each field is compared null-safely, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FeaturedApp that = (FeaturedApp) o;

        if (getPackageId() != null ? !getPackageId().equals(that.getPackageId()) : that.getPackageId() != null)
            return false;
        if (getEnglishName() != null ? !getEnglishName().equals(that.getEnglishName()) : that.getEnglishName() != null)
            return false;
        if (getFrenchName() != null ? !getFrenchName().equals(that.getFrenchName()) : that.getFrenchName() != null)
            return false;
        return !(getArtworkUrl() != null ? !getArtworkUrl().equals(that.getArtworkUrl()) : that.getArtworkUrl() != null);

    }

    /**
     * Combines the four field hashes with the multiply-by-31 scheme, in the same field order that
     * equals checks, with null fields contributing 0. For example, all-null fields give 0.
     */
    @Override
    public int hashCode()
    {
        int result = getPackageId() != null ? getPackageId().hashCode() : 0;
        result = 31 * result + (getEnglishName() != null ? getEnglishName().hashCode() : 0);
        result = 31 * result + (getFrenchName() != null ? getFrenchName().hashCode() : 0);
        result = 31 * result + (getArtworkUrl() != null ? getArtworkUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly rather than through the getters, giving
        // FeaturedApp{packageId=..., englishName=..., frenchName=..., artworkUrl=...} with null
        // shown as null.
        final StringBuffer sb = new StringBuffer("FeaturedApp{");
        sb.append("packageId=").append(packageId);
        sb.append(", englishName=").append(englishName);
        sb.append(", frenchName=").append(frenchName);
        sb.append(", artworkUrl=").append(artworkUrl);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns this unchanged; FeaturedAppMapper calls it after filling the fields.
     */
    public FeaturedAppImpl applyDefaults() {
        return this;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getFrenchName() {
        return frenchName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setFrenchName(String frenchName) {
        this.frenchName = frenchName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
