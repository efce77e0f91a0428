/*
 * Holds the body of a recording update request with two nullable values, a keepUntil string and a
 * postPadding duration, which the interface getters expose. Instances are filled either through
 * the setters, as the mapper does, or through the fluent Builder. The Builder writes into one
 * instance and returns it from build() after applyDefaults(). equals and hashCode compare the same
 * two values, so they stay consistent with each other.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public class UpdateRecordingV5MerlinRequestBodyImpl implements UpdateRecordingV5MerlinRequestBody {

    String keepUntil;
    SCRATCHDuration postPadding;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof means an instance only equals another object of this
        // exact class, even when another class implements the same interface with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        UpdateRecordingV5MerlinRequestBody that = (UpdateRecordingV5MerlinRequestBody) o;

        if (postPadding() != null ? !postPadding().equals(that.postPadding()) : that.postPadding() != null) return false;
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null value hashes as 0, which matches equals treating two nulls as equal.
        int result = postPadding() != null ? postPadding().hashCode() : 0;
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final String STR = "UpdateRecordingV5MerlinRequestBody{" +
                "postPadding=" + postPadding +
                ", keepUntil=" + keepUntil +
                "}";
        return STR;
    }

    public static Builder builder() {
        return new Builder();
    }

    // hook for default values, invoked by the builder before returning the instance
    public UpdateRecordingV5MerlinRequestBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public String keepUntil() {
        return keepUntil;
    }

    @Override
    public SCRATCHDuration postPadding() {
        return postPadding;
    }

    public void setKeepUntil(String keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setPostPadding(SCRATCHDuration postPadding) {
        this.postPadding = postPadding;
    }

    static public class Builder {
        /**
         * The builder owns a single instance and every call mutates it, so calling build() twice
         * returns the same object, and builder calls made after build() still change it.
         */
        private final UpdateRecordingV5MerlinRequestBodyImpl instance = new UpdateRecordingV5MerlinRequestBodyImpl();

        public Builder postPadding(SCRATCHDuration postPadding) {
            instance.setPostPadding(postPadding);
            return this;
        }

        public Builder keepUntil(String keepUntil) {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public UpdateRecordingV5MerlinRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }

}
