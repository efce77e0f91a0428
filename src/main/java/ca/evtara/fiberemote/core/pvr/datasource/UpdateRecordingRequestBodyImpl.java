/*
 * Mutable single-field request body that holds a keepUntil string, built either through builder()
 * or through setKeepUntil. equals requires the same runtime class and compares the strings,
 * treating two nulls as equal.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public class UpdateRecordingRequestBodyImpl implements UpdateRecordingRequestBody {

    /**
     * Stored as a plain String. The class is Serializable through its interface.
     */
    String keepUntil;

    public UpdateRecordingRequestBodyImpl applyDefaults() {
        return this;
    }

    @Override public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        UpdateRecordingRequestBody that = (UpdateRecordingRequestBody) o;

        if (getKeepUntil() != null ? !getKeepUntil().equals(that.getKeepUntil()) : that.getKeepUntil() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is the string's own hash, or 0 when keepUntil is null.
        int result = getKeepUntil() != null ? getKeepUntil().hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        return "UpdateRecordingRequestBody{" +
                "keepUntil=" + keepUntil +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final UpdateRecordingRequestBodyImpl instance;

        public Builder() {
            instance = new UpdateRecordingRequestBodyImpl();
        }

        public Builder keepUntil(String keepUntil) {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        /**
         * Returns the Builder's own instance, so later keepUntil calls on that Builder change the
         * returned object.
         */
        public UpdateRecordingRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }

    @Override
    public String getKeepUntil() {
        return keepUntil;
    }

    public void setKeepUntil(String keepUntil) {
        this.keepUntil = keepUntil;
    }
}
