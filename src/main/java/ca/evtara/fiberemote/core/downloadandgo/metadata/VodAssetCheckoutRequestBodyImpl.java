/*
 * Mutable value object for a VOD checkout request, holding the TV account id and the VOD asset id.
 * It is assembled through Builder and read by VodAssetCheckoutRequestBodyMapper. equals and
 * hashCode compare both fields null-safely, so two bodies with the same ids hash alike.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public class VodAssetCheckoutRequestBodyImpl implements VodAssetCheckoutRequestBody {
    String tvAccountId;
    String vodAssetId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) return false;

        VodAssetCheckoutRequestBody that = (VodAssetCheckoutRequestBody) o;

        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null)
            return false;
        if (vodAssetId() != null ? !vodAssetId().equals(that.vodAssetId()) : that.vodAssetId() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = tvAccountId() != null ? tvAccountId().hashCode() : 0;
        // With both ids null the hash is 0; with only vodAssetId set to "a" it is 31 * 0 + 97 =
        // 97.
        result = 31 * result + (vodAssetId() != null ? vodAssetId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VodAssetCheckoutRequestBody{" +
                "tvAccountId=" + tvAccountId +
                ", vodAssetId=" + vodAssetId +
                '}';
    }

    public static Builder builder() {
        return new Builder();

    }

    public VodAssetCheckoutRequestBodyImpl applyDefaults() {
        return this;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public void setVodAssetId(String vodAssetId) {
        this.vodAssetId = vodAssetId;
    }

    public String tvAccountId() {
        return this.tvAccountId;
    }

    public String vodAssetId() {
        return this.vodAssetId;
    }

    /**
     * Holds one instance from creation, and build returns it as is, so setters called after build
     * still change the built object.
     */
    public static class Builder {
        private final VodAssetCheckoutRequestBodyImpl instance = new VodAssetCheckoutRequestBodyImpl();

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder vodAssetId(String vodAssetId) {
            instance.setVodAssetId(vodAssetId);
            return this;
        }

        public VodAssetCheckoutRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
