/*
 * Carries a flat, mutable set of values: string identifiers, KompatInstant timestamps, two minute
 * counts, a flag, a download status and a list of errors. Values go in through the public setters
 * or through the nested Builder, which writes into one instance and hands it back from build()
 * after applyDefaults(). Readers use the RecordingAssetDTO accessors. equals, hashCode and
 * toString all cover the same twenty-two fields in the same order, so a field added here must be
 * added to all three, or equal objects may stop hashing alike.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.utils.SCRATCHModelOperationError;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * Fields are package-private and have no checks, so any class in this package can write them
 * directly without going through the setters, and nothing here rejects null, empty or negative
 * values.
 */
public class RecordingAssetDTOImpl implements RecordingAssetDTO {
    /**
     * Every field starts at its Java default: null for references, false for isNew and 0 for the
     * two minute counts. applyDefaults() leaves all of them as they are.
     */
    String recordingId;
    String npvrToken;
    KompatInstant npvrAvailabilityStartTime;
    KompatInstant npvrEarliestAvailabilityStartTime;
    KompatInstant npvrAvailabilityEndTime;
    KompatInstant npvrLatestAvailabilityEndTime;
    long recordingDurationInMinutes;
    String programId;
    String channelId;
    KompatInstant startDate;
    boolean isNew;
    long durationInMinutes;
    String serviceAccessId;
    String channelAssetId;
    String providerId;
    String providerName;
    String subProviderId;
    DownloadAsset.DownloadStatus downloadStatus;
    KompatInstant downloadStartTime;
    KompatInstant queuedDate;
    String tvAccountId;
    /**
     * Kept by reference: setErrors stores the caller's list and errors() returns that same object,
     * so a change made through either reference shows up in equals, hashCode and toString.
     */
    List<SCRATCHModelOperationError> errors;

    /**
     * Each accessor returns its field exactly as stored, with no null check, conversion or copy,
     * so a null set earlier comes back as null.
     */
    @Override
    public String recordingId() {
        return recordingId;
    }

    @Override
    public String npvrToken() {
        return npvrToken;
    }

    @Override
    public KompatInstant npvrAvailabilityStartTime() {
        return npvrAvailabilityStartTime;
    }

    @Override
    public KompatInstant npvrEarliestAvailabilityStartTime() {
        return npvrEarliestAvailabilityStartTime;
    }

    @Override
    public KompatInstant npvrAvailabilityEndTime() {
        return npvrAvailabilityEndTime;
    }

    @Override
    public KompatInstant npvrLatestAvailabilityEndTime() {
        return npvrLatestAvailabilityEndTime;
    }

    @Override
    public long recordingDurationInMinutes() {
        return recordingDurationInMinutes;
    }

    @Override
    public String programId() {
        return programId;
    }

    @Override
    public String channelId() {
        return channelId;
    }

    @Override
    public KompatInstant startDate() {
        return startDate;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    @Override
    public long durationInMinutes() {
        return durationInMinutes;
    }

    @Override
    public String serviceAccessId() {
        return serviceAccessId;
    }

    @Override
    public String channelAssetId() {
        return channelAssetId;
    }

    @Override
    public String providerId() {
        return providerId;
    }

    @Override
    public String providerName() {
        return providerName;
    }

    @Override
    public String subProviderId() {
        return subProviderId;
    }

    @Override
    public DownloadAsset.DownloadStatus downloadStatus() {
        return downloadStatus;
    }

    @Override
    public KompatInstant downloadStartTime() {
        return downloadStartTime;
    }

    @Override
    public KompatInstant queuedDate() {
        return queuedDate;
    }

    @Override
    public String tvAccountId() {
        return tvAccountId;
    }

    @Override
    public List<SCRATCHModelOperationError> errors() {
        return errors;
    }

    /**
     * Setters assign without validation and return nothing; the Builder chains them. Changing a
     * field after the object has been put into a hash-based set or map changes its hashCode, so
     * the entry can no longer be found there.
     */
    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public void setNpvrToken(String npvrToken) {
        this.npvrToken = npvrToken;
    }

    public void setNpvrAvailabilityStartTime(KompatInstant npvrAvailabilityStartTime) {
        this.npvrAvailabilityStartTime = npvrAvailabilityStartTime;
    }

    public void setNpvrEarliestAvailabilityStartTime(KompatInstant npvrEarliestAvailabilityStartTime) {
        this.npvrEarliestAvailabilityStartTime = npvrEarliestAvailabilityStartTime;
    }

    public void setNpvrAvailabilityEndTime(KompatInstant npvrAvailabilityEndTime) {
        this.npvrAvailabilityEndTime = npvrAvailabilityEndTime;
    }

    public void setNpvrLatestAvailabilityEndTime(KompatInstant npvrLatestAvailabilityEndTime) {
        this.npvrLatestAvailabilityEndTime = npvrLatestAvailabilityEndTime;
    }

    public void setRecordingDurationInMinutes(long recordingDurationInMinutes) {
        this.recordingDurationInMinutes = recordingDurationInMinutes;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setStartDate(KompatInstant startDate) {
        this.startDate = startDate;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setDurationInMinutes(long durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    public void setServiceAccessId(String serviceAccessId) {
        this.serviceAccessId = serviceAccessId;
    }

    public void setChannelAssetId(String channelAssetId) {
        this.channelAssetId = channelAssetId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setSubProviderId(String subProviderId) {
        this.subProviderId = subProviderId;
    }

    public void setDownloadStatus(DownloadAsset.DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadStartTime(KompatInstant downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setQueuedDate(KompatInstant queuedDate) {
        this.queuedDate = queuedDate;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public void setErrors(List<SCRATCHModelOperationError> errors) {
        this.errors = errors;
    }

    /**
     * Each Builder owns exactly one instance, created together with the builder. Every method
     * writes straight into that instance and returns the builder for chaining, so calling a method
     * twice keeps the value from the last call.
     */
    public static  class Builder {

        /**
         * The instance is final and never replaced, so build() returns the same object on every
         * call, and any builder call made after build() changes an object that has already been
         * handed out.
         */
        private final RecordingAssetDTOImpl instance = new RecordingAssetDTOImpl();

        public Builder recordingId(String recordingId) {
            instance.setRecordingId(recordingId);
            return this;
        }
        public Builder npvrToken(String npvrToken) {
            instance.setNpvrToken(npvrToken);
            return this;
        }
        public Builder npvrAvailabilityStartTime(KompatInstant npvrAvailabilityStartTime) {
            instance.setNpvrAvailabilityStartTime(npvrAvailabilityStartTime);
            return this;
        }
        public Builder npvrAvailabilityEndTime(KompatInstant npvrAvailabilityEndTime) {
            instance.setNpvrAvailabilityEndTime(npvrAvailabilityEndTime);
            return this;
        }
        public Builder recordingDurationInMinutes(long recordingDurationInMinutes) {
            instance.setRecordingDurationInMinutes(recordingDurationInMinutes);
            return this;
        }
        public Builder programId(String programId) {
            instance.setProgramId(programId);
            return this;
        }
        public Builder channelId(String channelId) {
            instance.setChannelId(channelId);
            return this;
        }
        public Builder startDate(KompatInstant startDate) {
            instance.setStartDate(startDate);
            return this;
        }
        public Builder serviceAccessId(String serviceAccessId) {
            instance.setServiceAccessId(serviceAccessId);
            return this;
        }
        public Builder channelAssetId(String channelAssetId) {
            instance.setChannelAssetId(channelAssetId);
            return this;
        }
        public Builder providerId(String providerId) {
            instance.setProviderId(providerId);
            return this;
        }
        public Builder subProviderId(String subProviderId) {
            instance.setSubProviderId(subProviderId);
            return this;
        }
        public Builder downloadStatus(DownloadAsset.DownloadStatus downloadStatus) {
            instance.setDownloadStatus(downloadStatus);
            return this;
        }
        public Builder downloadStartTime(KompatInstant downloadStartTime) {
            instance.setDownloadStartTime(downloadStartTime);
            return this;
        }
        public Builder queuedDate(KompatInstant queuedDate) {
            instance.setQueuedDate(queuedDate);
            return this;
        }
        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }
        public Builder errors(List<SCRATCHModelOperationError> errors) {
            instance.setErrors(errors);
            return this;
        }

        /**
         * applyDefaults() returns the instance unchanged, so the result holds exactly what the
         * chained calls set and Java defaults everywhere else.
         */
        public RecordingAssetDTOImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Two objects are equal only when both are exactly RecordingAssetDTOImpl, because the getClass
     * check means a subclass or another RecordingAssetDTO implementation never matches, and all
     * twenty-two values agree.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut: an object always equals itself, with no field comparisons.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


    // The cast is sound because the class check above has already proved that o is this exact
    // class. From here on, values are read through the accessors on both sides.
    RecordingAssetDTO that = (RecordingAssetDTO) o;

        // Each reference comparison is null-safe: two nulls count as equal, null against non-null
        // counts as unequal, and otherwise the value's own equals decides. The first mismatch
        // returns false at once.
        if (recordingId() != null ? !recordingId().equals(that.recordingId()) : that.recordingId() != null)
            return false;
        if (npvrToken() != null ? !npvrToken().equals(that.npvrToken()) : that.npvrToken() != null)
            return false;
        if (npvrEarliestAvailabilityStartTime() != null ? !npvrEarliestAvailabilityStartTime().equals(that.npvrEarliestAvailabilityStartTime()) : that.npvrEarliestAvailabilityStartTime() != null)
            return false;
        if (npvrAvailabilityStartTime() != null ? !npvrAvailabilityStartTime().equals(that.npvrAvailabilityStartTime()) : that.npvrAvailabilityStartTime() != null)
            return false;
        if (npvrAvailabilityEndTime() != null ? !npvrAvailabilityEndTime().equals(that.npvrAvailabilityEndTime()) : that.npvrAvailabilityEndTime() != null)
            return false;
        if (npvrLatestAvailabilityEndTime() != null ? !npvrLatestAvailabilityEndTime().equals(that.npvrLatestAvailabilityEndTime()) : that.npvrLatestAvailabilityEndTime() != null)
            return false;
        // Primitive values are compared directly with !=, with no boxing.
        if (recordingDurationInMinutes() != that.recordingDurationInMinutes())
            return false;
        if (programId() != null ? !programId().equals(that.programId()) : that.programId() != null) return false;
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) return false;
        if (startDate() != null ? !startDate().equals(that.startDate()) : that.startDate() != null) return false;
        // The flag must match exactly, so an otherwise identical object with isNew true differs
        // from one with false.
        if (isNew() != that.isNew()) return false;
        if (durationInMinutes() != that.durationInMinutes()) return false;
        if (serviceAccessId() != null ? !serviceAccessId().equals(that.serviceAccessId()) : that.serviceAccessId() != null)
            return false;
        if (channelAssetId() != null ? !channelAssetId().equals(that.channelAssetId()) : that.channelAssetId() != null)
            return false;
        if (providerId() != null ? !providerId().equals(that.providerId()) : that.providerId() != null) return false;
        if (providerName() != null ? !providerName().equals(that.providerName()) : that.providerName() != null)
            return false;
        if (subProviderId() != null ? !subProviderId().equals(that.subProviderId()) : that.subProviderId() != null)
            return false;
        if (downloadStatus() != null ? !downloadStatus().equals(that.downloadStatus()) : that.downloadStatus() != null)
            return false;
        if (downloadStartTime() != null ? !downloadStartTime().equals(that.downloadStartTime()) : that.downloadStartTime() != null)
            return false;
        if (queuedDate() != null ? !queuedDate().equals(that.queuedDate()) : that.queuedDate() != null) return false;
        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null)
            return false;
        // errors is compared with List.equals, so both lists must hold equal elements in the same
        // order. An empty list is not equal to null, because only two nulls take the null branch.
        return errors() != null ? errors().equals(that.errors()) : that.errors() == null;
    }

    /**
     * Combines the same values, in the same order as equals, as 31 * result + next, so equal
     * objects always give equal hashes. A null reference adds 0, and int overflow simply wraps
     * around.
     */
    @Override
    public int hashCode() {
        int result = recordingId() != null ? recordingId().hashCode() : 0;
        result = 31 * result + (npvrToken() != null ? npvrToken().hashCode() : 0);
        result = 31 * result + (npvrEarliestAvailabilityStartTime() != null ? npvrEarliestAvailabilityStartTime().hashCode() : 0);
        result = 31 * result + (npvrAvailabilityStartTime() != null ? npvrAvailabilityStartTime().hashCode() : 0);
        result = 31 * result + (npvrAvailabilityEndTime() != null ? npvrAvailabilityEndTime().hashCode() : 0);
        result = 31 * result + (npvrLatestAvailabilityEndTime() != null ? npvrLatestAvailabilityEndTime().hashCode() : 0);
        // A long is folded into an int by XOR-ing its high and low 32-bit halves. For 90 minutes
        // that gives 90 ^ 0 = 90, while 4294967297 (high half 1, low half 1) folds to 0.
        result = 31 * result + (int) (recordingDurationInMinutes() ^ (recordingDurationInMinutes() >>> 32));
        result = 31 * result + (programId() != null ? programId().hashCode() : 0);
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (startDate() != null ? startDate().hashCode() : 0);
        // The flag adds 1 when true and 0 when false.
        result = 31 * result + (isNew() ? 1 : 0);
        // Same high/low fold as recordingDurationInMinutes above.
        result = 31 * result + (int) (durationInMinutes() ^ (durationInMinutes() >>> 32));
        result = 31 * result + (serviceAccessId() != null ? serviceAccessId().hashCode() : 0);
        result = 31 * result + (channelAssetId() != null ? channelAssetId().hashCode() : 0);
        result = 31 * result + (providerId() != null ? providerId().hashCode() : 0);
        result = 31 * result + (providerName() != null ? providerName().hashCode() : 0);
        result = 31 * result + (subProviderId() != null ? subProviderId().hashCode() : 0);
        result = 31 * result + (downloadStatus() != null ? downloadStatus().hashCode() : 0);
        result = 31 * result + (downloadStartTime() != null ? downloadStartTime().hashCode() : 0);
        result = 31 * result + (queuedDate() != null ? queuedDate().hashCode() : 0);
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        // The list hash comes from List.hashCode, which depends on each element's hash and its
        // position, so reordering the errors changes the result.
        result = 31 * result + (errors() != null ? errors().hashCode() : 0);
        return result;
    }
    
    /**
     * Reads the fields directly, not through the accessors. A null value prints as the word null,
     * and errors uses the list's own toString. The label says RecordingAssetDTO and lists the
     * fields in equals order, which differs from declaration order for the two earliest/start
     * instants.
     */
    @Override
    public String toString() {
        return "RecordingAssetDTO{" +
                        "recordingId=" + recordingId +
                ", npvrToken=" + npvrToken +
                ", npvrEarliestAvailabilityStartTime=" + npvrEarliestAvailabilityStartTime +
                ", npvrAvailabilityStartTime=" + npvrAvailabilityStartTime +
                ", npvrAvailabilityEndTime=" + npvrAvailabilityEndTime +
                ", npvrLatestAvailabilityEndTime=" + npvrLatestAvailabilityEndTime +
                ", recordingDurationInMinutes=" + recordingDurationInMinutes +
                ", programId=" + programId +
                ", channelId=" + channelId +
                ", startDate=" + startDate +
                ", isNew=" + isNew +
                ", durationInMinutes=" + durationInMinutes +
                ", serviceAccessId=" + serviceAccessId +
                ", channelAssetId=" + channelAssetId +
                ", providerId=" + providerId +
                ", providerName=" + providerName +
                ", subProviderId=" + subProviderId +
                ", downloadStatus=" + downloadStatus +
                ", downloadStartTime=" + downloadStartTime +
                ", queuedDate=" + queuedDate +
                ", tvAccountId=" + tvAccountId +
                ", errors=" + errors +
                                '}';
    }

    /**
     * Returns this same instance with no field changed, so Builder.build() and any other caller
     * get back the object they called it on. A default added here would therefore reach every
     * built instance.
     */
    public RecordingAssetDTOImpl applyDefaults() {

            /*
            need to override applyDefaults() for your SCRATCHModel if you want
            the properties to be non-optional by default. Just make sure to
            call applyDefaults on any sub-model. For any non-optional properties,
            ensure that you provide a default value here.
            */
        return this;
    }
}
