/*
 * Holds the single tvAccountId value of a license-renew request body and gives it value semantics.
 * Instances come from the nested Builder or from direct setter calls, and applyDefaults leaves the
 * object unchanged.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public class VodAssetRenewLicenseRequestBodyImpl implements VodAssetRenewLicenseRequestBody {

    String tvAccountId;

    /**
     * Equal only to an object of exactly this runtime class whose tvAccountId matches, with two
     * null ids counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VodAssetRenewLicenseRequestBody that = (VodAssetRenewLicenseRequestBody) o;

        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null) return false;

        return true;
    }

    /**
     * Matches equals: a null id hashes to 0, any other id to its string hash.
     */
    @Override
    public int hashCode() {
        return tvAccountId() != null ? tvAccountId().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "VodAssetRenewLicenseRequestBody{" +
               "tvAccountId=" + tvAccountId +
               '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * There is nothing to fill in, so it returns this unchanged; build and the mapper still call
     * it after setting fields.
     */
    public VodAssetRenewLicenseRequestBodyImpl applyDefaults() {
        return this;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    @Override
    public String tvAccountId() {
        return tvAccountId;
    }

    /**
     * Writes straight into one instance, and build returns that same object rather than a copy, so
     * later setter calls through the builder change an object already returned.
     */
    public static class Builder {

        private final VodAssetRenewLicenseRequestBodyImpl instance = new VodAssetRenewLicenseRequestBodyImpl();

        public VodAssetRenewLicenseRequestBodyImpl.Builder tvAccountId(final String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public VodAssetRenewLicenseRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
