/*
 * Mutable implementation of the timer update request body, holding four ints and two nullable
 * strings. It is filled either by the mapper through its setters or by the fluent Builder, which
 * writes into one instance and hands it back from build() after applyDefaults(). equals, hashCode
 * and toString cover the same six values. Int values left unset stay at 0.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public class UpdateTimerRequestBodyImpl implements UpdateTimerRequestBody {
    
    int endPadding;
    String frequency;
    int keepAtMost;
    String keepUntil;
    int priority;
    int startPadding;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses the exact runtime class, so an object of another class implementing
        // UpdateTimerRequestBody never compares equal, even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        UpdateTimerRequestBody that = (UpdateTimerRequestBody) o;

        if (frequency() != null ? !frequency().equals(that.frequency()) : that.frequency() != null) return false;
        if (keepAtMost() != that.keepAtMost()) return false;
        if (startPadding() != that.startPadding()) return false;
        if (endPadding() != that.endPadding()) return false;
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) return false;
        if (priority() != that.priority()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same fields equals checks, in the same order,
        // and a null string contributes 0. For example, a body with both strings null and all ints
        // 0 hashes to 0.
        int result = frequency() != null ? frequency().hashCode() : 0;
        result = 31 * result + keepAtMost();
        result = 31 * result + startPadding();
        result = 31 * result + endPadding();
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + priority();
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters and lists them in the same
        // order as equals.
        final String STR = "UpdateTimerRequestBody{" +
                "frequency=" + frequency +
                ", keepAtMost=" + keepAtMost +
                ", startPadding=" + startPadding +
                ", endPadding=" + endPadding +
                ", keepUntil=" + keepUntil +
                ", priority=" + priority +
                "}";
        return STR;
    }

    public static Builder builder() {
        return new Builder();
    }

    // hook for default values, invoked by the builder before returning the instance

    public UpdateTimerRequestBodyImpl applyDefaults() {
        return this;
    }
    @Override
    public int endPadding() {
        return endPadding;
    }

    @Override
    public String frequency() {
        return frequency;
    }

    @Override
    public int keepAtMost() {
        return keepAtMost;
    }

    @Override
    public String keepUntil() {
        return keepUntil;
    }

    @Override
    public int priority() {
        return priority;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setKeepAtMost(int keepAtMost) {
        this.keepAtMost = keepAtMost;
    }

    public void setKeepUntil(String keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
    }
    
    @Override
    public int startPadding() {
        return startPadding;
    }

    static public class Builder {
        /**
         * One shared instance backs the builder and every call mutates it, so build() called twice
         * returns the same object, and builder calls made after build() keep changing it.
         */
        private final UpdateTimerRequestBodyImpl instance = new UpdateTimerRequestBodyImpl();

        public Builder frequency(String frequency) {
            instance.setFrequency(frequency);
            return this;
        }

        public Builder keepAtMost(int keepAtMost) {
            instance.setKeepAtMost(keepAtMost);
            return this;
        }

        public Builder startPadding(int startPadding) {
            instance.setStartPadding(startPadding);
            return this;
        }

        public Builder endPadding(int endPadding) {
            instance.setEndPadding(endPadding);
            return this;
        }

        public Builder keepUntil(String keepUntil) {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public Builder priority(int priority) {
            instance.setPriority(priority);
            return this;
        }

        public UpdateTimerRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
