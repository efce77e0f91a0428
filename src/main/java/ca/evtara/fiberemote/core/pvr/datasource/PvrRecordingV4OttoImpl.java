/*
 * Holds one recording's values as a mutable bean that is filled through setters or same-package
 * field access and read through the PvrRecordingV4Otto accessors. equals, hashCode and toString
 * each cover all twenty-four fields. equals and hashCode visit the fields in the same order and
 * apply the same null handling, so equal instances hash alike. Setters change state in place, so
 * the hash of an instance changes whenever any field does.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Serializable comes through the interface, so every field here takes part in Java serialization,
 * including the rights object and the instants, since none is transient.
 */
public class PvrRecordingV4OttoImpl implements PvrRecordingV4Otto {
    /**
     * Fields are package-private and have no initializers, so object fields start null, ints at 0
     * and booleans at false until a setter or same-package code assigns them.
     */
    String channelId;
    int channelNumber;
    boolean conflicted;
    boolean currentlyRecording;
    String description;
    int duration;
    int endPadding;
    KompatInstant endTime;
    String episodeTitle;
    KeepUntil keepUntil;
    String npvrAssetId;
    KompatInstant npvrAvailabilityEndTime;
    KompatInstant npvrAvailabilityStartTime;
    KompatInstant npvrEarliestAvailabilityStartTime;
    String npvrToken;
    String programId;
    String rating;
    String recordingId;
    RightsRegulated rights;
    KompatInstant scheduledEndTime;
    KompatInstant scheduledStartTime;
    String seriesId;
    KompatInstant startTime;
    String title;
    /**
     * Value equality over every field, null-safe for object fields and using == for ints and
     * booleans.
     */
    @Override
    public boolean equals(final java.lang.Object obj) {
        // The same reference skips all field comparisons.
        if (this == obj) {
          return true;
        } else if (obj == null || getClass() != obj.getClass()) {
          return false;
        } else {
          // The cast cannot fail because the classes matched above; comparisons then go through
          // accessors, which in this class return the fields directly.
          PvrRecordingV4Otto that = (PvrRecordingV4Otto) obj;
            // This pattern repeats for each object field: if this value is non-null it is compared
            // with equals, otherwise the other value must also be null. Two nulls count as equal,
            // while null against non-null does not.
            if (!(this.recordingId() != null ?       this.recordingId().equals(that.recordingId()) :       that.recordingId() == null)) {
              return false;
            }
            // Primitive fields compare with ==, so a channel number of 0 equals another 0 even
            // when neither was ever set.
            if (!(this.channelNumber() == that.channelNumber())) {
              return false;
            }
            if (!(this.duration() == that.duration())) {
              return false;
            }
            if (!(this.startTime() != null ?       this.startTime().equals(that.startTime()) :       that.startTime() == null)) {
              return false;
            }
            if (!(this.endTime() != null ?       this.endTime().equals(that.endTime()) :       that.endTime() == null)) {
              return false;
            }
            if (!(this.keepUntil() != null ?       this.keepUntil().equals(that.keepUntil()) :       that.keepUntil() == null)) {
              return false;
            }
            if (!(this.scheduledStartTime() != null ?       this.scheduledStartTime().equals(that.scheduledStartTime()) :       that.scheduledStartTime() == null)) {
              return false;
            }
            if (!(this.scheduledEndTime() != null ?       this.scheduledEndTime().equals(that.scheduledEndTime()) :       that.scheduledEndTime() == null)) {
              return false;
            }
            if (!(this.programId() != null ?       this.programId().equals(that.programId()) :       that.programId() == null)) {
              return false;
            }
            if (!(this.title() != null ?       this.title().equals(that.title()) :       that.title() == null)) {
              return false;
            }
            if (!(this.channelId() != null ?       this.channelId().equals(that.channelId()) :       that.channelId() == null)) {
              return false;
            }
            if (!(this.description() != null ?       this.description().equals(that.description()) :       that.description() == null)) {
              return false;
            }
            if (!(this.seriesId() != null ?       this.seriesId().equals(that.seriesId()) :       that.seriesId() == null)) {
              return false;
            }
            if (!(this.episodeTitle() != null ?       this.episodeTitle().equals(that.episodeTitle()) :       that.episodeTitle() == null)) {
              return false;
            }
            if (!(this.endPadding() == that.endPadding())) {
              return false;
            }
            // Booleans are compared directly, so a record that is currently recording differs from
            // an otherwise identical one that is not.
            if (!(this.currentlyRecording() == that.currentlyRecording())) {
              return false;
            }
            if (!(this.rating() != null ?       this.rating().equals(that.rating()) :       that.rating() == null)) {
              return false;
            }
            if (!(this.conflicted() == that.conflicted())) {
              return false;
            }
            if (!(this.npvrToken() != null ?       this.npvrToken().equals(that.npvrToken()) :       that.npvrToken() == null)) {
              return false;
            }
            if (!(this.npvrEarliestAvailabilityStartTime() != null ?       this.npvrEarliestAvailabilityStartTime().equals(that.npvrEarliestAvailabilityStartTime()) :       that.npvrEarliestAvailabilityStartTime() == null)) {
              return false;
            }
            if (!(this.npvrAvailabilityStartTime() != null ?       this.npvrAvailabilityStartTime().equals(that.npvrAvailabilityStartTime()) :       that.npvrAvailabilityStartTime() == null)) {
              return false;
            }
            if (!(this.npvrAvailabilityEndTime() != null ?       this.npvrAvailabilityEndTime().equals(that.npvrAvailabilityEndTime()) :       that.npvrAvailabilityEndTime() == null)) {
              return false;
            }
            if (!(this.npvrAssetId() != null ?       this.npvrAssetId().equals(that.npvrAssetId()) :       that.npvrAssetId() == null)) {
              return false;
            }
            // Rights are compared with their own equals, so equality of two records depends on how
            // the RightsRegulated implementation defines it.
            if (!(this.rights() != null ?       this.rights().equals(that.rights()) :       that.rights() == null)) {
              return false;
            }
            // Reached only when all twenty-four comparisons matched.
            return true;
        }
    }

    /**
     * Folds the same twenty-four fields, in the same order as equals, into an int with the
     * multiply-by-31-and-add step, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        int partialResult;
          // Starting from 0 means an instance with every field null, zero or false hashes to 0.
          partialResult = 0;
          // A null object field contributes 0. For example, with recordingId null and
          // channelNumber 5, the value is 0 after this step and 31*0+5 = 5 after the next; each
          // later step multiplies the running value by 31 before adding.
          partialResult = 31 * partialResult + (this.recordingId() != null ?       this.recordingId().hashCode() :       0);
          partialResult = 31 * partialResult + this.channelNumber();
          // int arithmetic wraps silently on overflow, which only spreads the hash and never
          // throws.
          partialResult = 31 * partialResult + this.duration();
          partialResult = 31 * partialResult + (this.startTime() != null ?       this.startTime().hashCode() :       0);
          partialResult = 31 * partialResult + (this.endTime() != null ?       this.endTime().hashCode() :       0);
          partialResult = 31 * partialResult + (this.keepUntil() != null ?       this.keepUntil().hashCode() :       0);
          partialResult = 31 * partialResult + (this.scheduledStartTime() != null ?       this.scheduledStartTime().hashCode() :       0);
          partialResult = 31 * partialResult + (this.scheduledEndTime() != null ?       this.scheduledEndTime().hashCode() :       0);
          partialResult = 31 * partialResult + (this.programId() != null ?       this.programId().hashCode() :       0);
          partialResult = 31 * partialResult + (this.title() != null ?       this.title().hashCode() :       0);
          partialResult = 31 * partialResult + (this.channelId() != null ?       this.channelId().hashCode() :       0);
          partialResult = 31 * partialResult + (this.description() != null ?       this.description().hashCode() :       0);
          partialResult = 31 * partialResult + (this.seriesId() != null ?       this.seriesId().hashCode() :       0);
          partialResult = 31 * partialResult + (this.episodeTitle() != null ?       this.episodeTitle().hashCode() :       0);
          partialResult = 31 * partialResult + this.endPadding();
          // Booleans contribute 1 for true and 0 for false.
          partialResult = 31 * partialResult + (this.currentlyRecording() ?       1 :       0);
          partialResult = 31 * partialResult + (this.rating() != null ?       this.rating().hashCode() :       0);
          partialResult = 31 * partialResult + (this.conflicted() ?       1 :       0);
          partialResult = 31 * partialResult + (this.npvrToken() != null ?       this.npvrToken().hashCode() :       0);
          partialResult = 31 * partialResult + (this.npvrEarliestAvailabilityStartTime() != null ?       this.npvrEarliestAvailabilityStartTime().hashCode() :       0);
          partialResult = 31 * partialResult + (this.npvrAvailabilityStartTime() != null ?       this.npvrAvailabilityStartTime().hashCode() :       0);
          partialResult = 31 * partialResult + (this.npvrAvailabilityEndTime() != null ?       this.npvrAvailabilityEndTime().hashCode() :       0);
          partialResult = 31 * partialResult + (this.npvrAssetId() != null ?       this.npvrAssetId().hashCode() :       0);
          // The last contribution uses RightsRegulated.hashCode, matching the rights comparison in
          // equals.
          partialResult = 31 * partialResult + (this.rights() != null ?       this.rights().hashCode() :       0);
          return partialResult;
    }

    /**
     * Builds a readable dump labelled with the interface name, listing every field as name=value
     * separated by ", " inside braces.
     */
    @Override
    public String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
          // The label is the interface name, so instances print the same way whatever class holds
          // them.
          builder.append("PvrRecordingV4Otto{");
          builder.append("recordingId");
          builder.append('=');
          // Unlike equals and hashCode, this method reads the fields directly; a null value prints
          // as the text null through StringBuilder.append.
          builder.append(recordingId);
          builder.append(", ");
          builder.append("channelNumber");
          builder.append('=');
          builder.append(channelNumber);
          builder.append(", ");
          builder.append("duration");
          builder.append('=');
          builder.append(duration);
          builder.append(", ");
          builder.append("startTime");
          builder.append('=');
          builder.append(startTime);
          builder.append(", ");
          builder.append("endTime");
          builder.append('=');
          builder.append(endTime);
          builder.append(", ");
          builder.append("keepUntil");
          builder.append('=');
          builder.append(keepUntil);
          builder.append(", ");
          builder.append("scheduledStartTime");
          builder.append('=');
          builder.append(scheduledStartTime);
          builder.append(", ");
          builder.append("scheduledEndTime");
          builder.append('=');
          builder.append(scheduledEndTime);
          builder.append(", ");
          builder.append("programId");
          builder.append('=');
          builder.append(programId);
          builder.append(", ");
          builder.append("title");
          builder.append('=');
          builder.append(title);
          builder.append(", ");
          builder.append("channelId");
          builder.append('=');
          builder.append(channelId);
          builder.append(", ");
          builder.append("description");
          builder.append('=');
          builder.append(description);
          builder.append(", ");
          builder.append("seriesId");
          builder.append('=');
          builder.append(seriesId);
          builder.append(", ");
          builder.append("episodeTitle");
          builder.append('=');
          builder.append(episodeTitle);
          builder.append(", ");
          builder.append("endPadding");
          builder.append('=');
          builder.append(endPadding);
          builder.append(", ");
          builder.append("currentlyRecording");
          builder.append('=');
          builder.append(currentlyRecording);
          builder.append(", ");
          builder.append("rating");
          builder.append('=');
          builder.append(rating);
          builder.append(", ");
          builder.append("conflicted");
          builder.append('=');
          builder.append(conflicted);
          builder.append(", ");
          builder.append("npvrToken");
          builder.append('=');
          builder.append(npvrToken);
          builder.append(", ");
          builder.append("npvrEarliestAvailabilityStartTime");
          builder.append('=');
          builder.append(npvrEarliestAvailabilityStartTime);
          builder.append(", ");
          builder.append("npvrAvailabilityStartTime");
          builder.append('=');
          builder.append(npvrAvailabilityStartTime);
          builder.append(", ");
          builder.append("npvrAvailabilityEndTime");
          builder.append('=');
          builder.append(npvrAvailabilityEndTime);
          builder.append(", ");
          builder.append("npvrAssetId");
          builder.append('=');
          builder.append(npvrAssetId);
          builder.append(", ");
          builder.append("rights");
          builder.append('=');
          builder.append(rights);
          // Closes the dump with no trailing separator, because each ", " is appended only before
          // the next field name.
          builder.append("}");
          return builder.toString();
    }

    /**
     * Changes nothing and returns this same instance; no field receives a default value here.
     */
    public PvrRecordingV4OttoImpl applyDefaults(){
        return this;
    }

    /**
     * Accessors return the stored values as they are, with no copying or null substitution, so a
     * field never set yields null, 0 or false.
     */
    public String channelId() {
        return this.channelId;
    }

    public int channelNumber() {
        return this.channelNumber;
    }

    public boolean conflicted() {
        return this.conflicted;
    }

    public boolean currentlyRecording() {
        return this.currentlyRecording;
    }

    public String description() {
        return this.description;
    }

    /**
     * The raw stored number, which the delegate interprets as seconds.
     */
    public int duration() {
        return this.duration;
    }

    public int endPadding() {
        return this.endPadding;
    }

    public KompatInstant endTime() {
        return this.endTime;
    }

    public String episodeTitle() {
        return this.episodeTitle;
    }

    public KeepUntil keepUntil() {
        return this.keepUntil;
    }

    public String npvrAssetId() {
        return this.npvrAssetId;
    }

    public KompatInstant npvrAvailabilityEndTime() {
        return this.npvrAvailabilityEndTime;
    }

    public KompatInstant npvrAvailabilityStartTime() {
        return this.npvrAvailabilityStartTime;
    }

    public KompatInstant npvrEarliestAvailabilityStartTime() {
        return this.npvrEarliestAvailabilityStartTime;
    }

    public String npvrToken() {
        return this.npvrToken;
    }

    public String programId() {
        return this.programId;
    }

    public String rating() {
        return this.rating;
    }

    public String recordingId() {
        return this.recordingId;
    }

    public RightsRegulated rights() {
        return this.rights;
    }

    public KompatInstant scheduledEndTime() {
        return this.scheduledEndTime;
    }

    public KompatInstant scheduledStartTime() {
        return this.scheduledStartTime;
    }

    public String seriesId() {
        return this.seriesId;
    }

    /**
     * Setters assign without checks, so null, zero or negative values are stored unchanged.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setConflicted(boolean conflicted) {
        this.conflicted = conflicted;
    }

    public void setCurrentlyRecording(boolean currentlyRecording) {
        this.currentlyRecording = currentlyRecording;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    public void setEndTime(KompatInstant endTime) {
        this.endTime = endTime;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setNpvrAssetId(String npvrAssetId) {
        this.npvrAssetId = npvrAssetId;
    }

    public void setNpvrAvailabilityEndTime(KompatInstant npvrAvailabilityEndTime) {
        this.npvrAvailabilityEndTime = npvrAvailabilityEndTime;
    }

    public void setNpvrAvailabilityStartTime(KompatInstant npvrAvailabilityStartTime) {
        this.npvrAvailabilityStartTime = npvrAvailabilityStartTime;
    }

    public void setNpvrEarliestAvailabilityStartTime(KompatInstant npvrEarliestAvailabilityStartTime) {
        this.npvrEarliestAvailabilityStartTime = npvrEarliestAvailabilityStartTime;
    }

    public void setNpvrToken(String npvrToken) {
        this.npvrToken = npvrToken;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    /**
     * Replaces the stored rights; a delegate built earlier from this record keeps the rights it
     * copied at construction.
     */
    public void setRights(RightsRegulated rights) {
        this.rights = rights;
    }

    public void setScheduledEndTime(KompatInstant scheduledEndTime) {
        this.scheduledEndTime = scheduledEndTime;
    }

    public void setScheduledStartTime(KompatInstant scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    /**
     * Each instant is set on its own; nothing here keeps startTime before endTime or inside the
     * scheduled window.
     */
    public void setStartTime(KompatInstant startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Like the other accessors, a plain read of its field, placed after the setters.
     */
    public KompatInstant startTime() {
        return this.startTime;
    }

    public String title() {
        return this.title;
    }

}
