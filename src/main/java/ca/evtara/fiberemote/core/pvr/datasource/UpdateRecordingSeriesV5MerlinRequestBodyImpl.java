/*
 * Value holder for the duration-based series-update body, built through setters or a Builder in
 * the same way as the seconds-based body. validateNonnull collects every required field that is
 * null and then throws once, naming them all; keepAtMost is the only field it lets stay null.
 * equals and hashCode cover all five fields and treat two nulls as equal.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class UpdateRecordingSeriesV5MerlinRequestBodyImpl implements UpdateRecordingSeriesV5MerlinRequestBody {

    SCRATCHDuration postPadding;
    KeepUntil keepUntil;
    KeepAtMost keepAtMost;
    String showTypeChoice;
    String startTimeChoice;

    /**
     * The constructor is package-private, so code outside this package obtains instances through
     * builder().
     */
    UpdateRecordingSeriesV5MerlinRequestBodyImpl() {
    }

    @Override
    public String toString() {
        return "UpdateRecordingSeriesV5MerlinRequestBody{" +
                "postPadding=" + postPadding + ", " +
                "keepUntil=" + keepUntil + ", " +
                "keepAtMost=" + keepAtMost + ", " +
                "showTypeChoice=" + showTypeChoice + ", " +
                "startTimeChoice=" + startTimeChoice +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The comparison uses getClass, so a subclass instance never equals a plain instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final UpdateRecordingSeriesV5MerlinRequestBody that = (UpdateRecordingSeriesV5MerlinRequestBody) o;

        // Each field is equal when both sides are null or equals holds.
        if (postPadding() != null ? !postPadding().equals(that.postPadding()) : that.postPadding() != null) {
            return false;
        }
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) {
            return false;
        }
        if (keepAtMost() != null ? !keepAtMost().equals(that.keepAtMost()) : that.keepAtMost() != null) {
            return false;
        }
        if (showTypeChoice() != null ? !showTypeChoice().equals(that.showTypeChoice()) : that.showTypeChoice() != null) {
            return false;
        }
        if (startTimeChoice() != null ? !startTimeChoice().equals(that.startTimeChoice()) : that.startTimeChoice() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null fields add 0, so a body with every field null hashes to 0.
        int result = 0;

        result = 31 * result + ((postPadding() != null) ? postPadding().hashCode() : 0);
        result = 31 * result + ((keepUntil() != null) ? keepUntil().hashCode() : 0);
        result = 31 * result + ((keepAtMost() != null) ? keepAtMost().hashCode() : 0);
        result = 31 * result + ((showTypeChoice() != null) ? showTypeChoice().hashCode() : 0);
        result = 31 * result + ((startTimeChoice() != null) ? startTimeChoice().hashCode() : 0);

        return result;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public SCRATCHDuration postPadding() {
        return this.postPadding;
    }

    @Override
    public KeepUntil keepUntil() {
        return this.keepUntil;
    }

    @Override
    public KeepAtMost keepAtMost() {
        return this.keepAtMost;
    }

    @Override
    public String showTypeChoice() {
        return this.showTypeChoice;
    }

    @Override
    public String startTimeChoice() {
        return this.startTimeChoice;
    }

    /**
     * Sets no field and returns this; the mapper calls it before validateNonnull.
     */
    public UpdateRecordingSeriesV5MerlinRequestBodyImpl applyDefaults() {
        return this;
    }

    /**
     * Checks four of the five fields and never checks keepAtMost. All the names are collected
     * before throwing, so with postPadding and startTimeChoice null the message reads "Null
     * nonnull fields: postPadding, startTimeChoice". It returns the same instance when nothing is
     * missing.
     */
    public UpdateRecordingSeriesV5MerlinRequestBody validateNonnull() {
        List<String> nullFields = new ArrayList<>();

        if (postPadding() == null) {
            nullFields.add("postPadding");
        }
        if (keepUntil() == null) {
            nullFields.add("keepUntil");
        }
        if (showTypeChoice() == null) {
            nullFields.add("showTypeChoice");
        }
        if (startTimeChoice() == null) {
            nullFields.add("startTimeChoice");
        }

        // Throws only when at least one field was found null.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    public void setPostPadding(SCRATCHDuration postPadding) {
        this.postPadding = postPadding;
    }

    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setKeepAtMost(KeepAtMost keepAtMost) {
        this.keepAtMost = keepAtMost;
    }

    public void setShowTypeChoice(String showTypeChoice) {
        this.showTypeChoice = showTypeChoice;
    }

    public void setStartTimeChoice(String startTimeChoice) {
        this.startTimeChoice = startTimeChoice;
    }

    /**
     * Every setter call changes the single instance created with the builder, and repeated build
     * calls return that same object.
     */
    public static class Builder {
        private final UpdateRecordingSeriesV5MerlinRequestBodyImpl instance = new UpdateRecordingSeriesV5MerlinRequestBodyImpl();

        public Builder postPadding(SCRATCHDuration postPadding) {
            instance.setPostPadding(postPadding);
            return this;
        }

        public Builder keepUntil(KeepUntil keepUntil) {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public Builder keepAtMost(KeepAtMost keepAtMost) {
            instance.setKeepAtMost(keepAtMost);
            return this;
        }

        public Builder showTypeChoice(String showTypeChoice) {
            instance.setShowTypeChoice(showTypeChoice);
            return this;
        }

        public Builder startTimeChoice(String startTimeChoice) {
            instance.setStartTimeChoice(startTimeChoice);
            return this;
        }

        /**
         * build does not call validateNonnull, so a built body may hold nulls in the fields that
         * the parser would reject.
         */
        public UpdateRecordingSeriesV5MerlinRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
