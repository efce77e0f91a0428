/*
 * Mutable value object that holds the two fields of a recording checkout request. It is assembled
 * through Builder and read back through the interface getters by
 * RecordingAssetCheckoutRequestBodyMapper. equals and hashCode compare both fields with null-safe
 * checks, so equal bodies hash alike.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public class RecordingAssetCheckoutRequestBodyImpl implements RecordingAssetCheckoutRequestBody {
    String tvAccountId;
    String npvrToken;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals this class, even when its
        // fields are identical.
        if (o == null || getClass() != o.getClass()) return false;

        RecordingAssetCheckoutRequestBody that = (RecordingAssetCheckoutRequestBody) o;

        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null)
            return false;
        if (npvrToken() != null ? !npvrToken().equals(that.npvrToken()) : that.npvrToken() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = tvAccountId() != null ? tvAccountId().hashCode() : 0;
        // Example: with tvAccountId null and npvrToken "a", the result is 31 * 0 + 97 = 97.
        result = 31 * result + (npvrToken() != null ? npvrToken().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RecordingAssetCheckoutRequestBody{" +
                "tvAccountId=" + tvAccountId +
                ", npvrToken=" + npvrToken +
                '}';
    }

    public static Builder builder() {
        return new Builder();

    }

    public RecordingAssetCheckoutRequestBodyImpl applyDefaults() {
        return this;
    }

    public String npvrToken() {
        return this.npvrToken;
    }

    public void setNpvrToken(String npvrToken) {
        this.npvrToken = npvrToken;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public String tvAccountId() {
        return this.tvAccountId;
    }

    /**
     * Wraps one instance created up front. build returns that same instance, so a setter called
     * after build changes the object already handed out.
     */
    public static class Builder {
        private final RecordingAssetCheckoutRequestBodyImpl instance = new RecordingAssetCheckoutRequestBodyImpl();

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder npvrToken(String npvrToken) {
            instance.setNpvrToken(npvrToken);
            return this;
        }

        public RecordingAssetCheckoutRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
