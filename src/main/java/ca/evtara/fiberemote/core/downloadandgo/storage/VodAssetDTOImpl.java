/*
 * Mutable value object for a stored VOD download entry: the persisted asset, download status,
 * start and queue instants, account id and operation errors. It is filled either through its
 * Builder, which writes into one held instance through the setters, or by
 * VodAssetDTOMapper.toObject, which calls the same setters and then applyDefaults. equals and
 * hashCode cover the same six fields through the accessors, so two instances with equal field
 * values compare equal and hash alike.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

import java.util.List;

public class VodAssetDTOImpl implements VodAssetDTO {

    /**
     * These fields are package-private and not final, so the setters and same-package code can
     * change them after construction, which also changes the equals and hashCode results.
     */
    ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset persistedVodAsset;
    ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus downloadStatus;
    com.dralanor.scratch.kompat.datetime.KompatInstant downloadStartTime;
    com.dralanor.scratch.kompat.datetime.KompatInstant queuedDate;
    String tvAccountId;
    List<ca.evtara.fiberemote.core.utils.SCRATCHModelOperationError> errors;

    /**
     * Each method forwards to the matching setter and returns the builder for chaining.
     */
    public static class Builder {
        /**
         * This one instance is reused, so build returns the same object on every call, and builder
         * calls made after build still change that returned object.
         */
        private final VodAssetDTOImpl instance = new VodAssetDTOImpl();

        public Builder persistedVodAsset(PersistedVodAsset persistedVodAsset) {
            instance.setPersistedVodAsset(persistedVodAsset);
            return this;
        }

        public Builder downloadStatus(ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus downloadStatus) {
            instance.setDownloadStatus(downloadStatus);
            return this;
        }

        public Builder downloadStartTime(com.dralanor.scratch.kompat.datetime.KompatInstant downloadStartTime) {
            instance.setDownloadStartTime(downloadStartTime);
            return this;
        }

        public Builder queuedDate(com.dralanor.scratch.kompat.datetime.KompatInstant queuedDate) {
            instance.setQueuedDate(queuedDate);
            return this;
        }

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder errors(List<ca.evtara.fiberemote.core.utils.SCRATCHModelOperationError> errors) {
            instance.setErrors(errors);
            return this;
        }


        public VodAssetDTOImpl build() {
            // Passes the object through applyDefaults, which returns it unchanged.
            return instance.applyDefaults();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sets nothing and returns this, so both build() and the mapper get the object back as it is;
     * a default added here would apply to both creation paths.
     */
    public VodAssetDTOImpl applyDefaults() {
        return this;
    }

    @Override
    public ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset persistedVodAsset() {
        return persistedVodAsset;
    }

    @Override
    public ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus downloadStatus() {
        return downloadStatus;
    }

    @Override
    public com.dralanor.scratch.kompat.datetime.KompatInstant downloadStartTime() {
        return downloadStartTime;
    }

    @Override
    public com.dralanor.scratch.kompat.datetime.KompatInstant queuedDate() {
        return queuedDate;
    }

    @Override
    public String tvAccountId() {
        return tvAccountId;
    }

    @Override
    public List<ca.evtara.fiberemote.core.utils.SCRATCHModelOperationError> errors() {
        return errors;
    }

    public void setPersistedVodAsset(ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset persistedVodAsset) {
        this.persistedVodAsset = persistedVodAsset;
    }

    public void setDownloadStatus(ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadStartTime(com.dralanor.scratch.kompat.datetime.KompatInstant downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setQueuedDate(com.dralanor.scratch.kompat.datetime.KompatInstant queuedDate) {
        this.queuedDate = queuedDate;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public void setErrors(List<ca.evtara.fiberemote.core.utils.SCRATCHModelOperationError> errors) {
        this.errors = errors;
    }

    @Override
    public String toString() {
        // The label is the interface name VodAssetDTO, and null fields print as null.
        return "VodAssetDTO{" +
                "persistedVodAsset=" + persistedVodAsset +
                ", downloadStatus=" + downloadStatus +
                ", downloadStartTime=" + downloadStartTime +
                ", queuedDate=" + queuedDate +
                ", tvAccountId=" + tvAccountId +
                ", errors=" + errors +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only objects of exactly this class can be equal, even though
        // the cast below is to the interface.
        if (o == null || getClass() != o.getClass()) return false;

        VodAssetDTO vodAssetDTOImpl = (VodAssetDTO) o;
        // Each field is compared null-safely: two nulls match, a null and a non-null differ, and
        // otherwise equals decides.
        if (persistedVodAsset() != null ? !persistedVodAsset().equals(vodAssetDTOImpl.persistedVodAsset()) : vodAssetDTOImpl.persistedVodAsset() != null) return false;
        if (downloadStatus() != null ? !downloadStatus().equals(vodAssetDTOImpl.downloadStatus()) : vodAssetDTOImpl.downloadStatus() != null) return false;
        if (downloadStartTime() != null ? !downloadStartTime().equals(vodAssetDTOImpl.downloadStartTime()) : vodAssetDTOImpl.downloadStartTime() != null) return false;
        if (queuedDate() != null ? !queuedDate().equals(vodAssetDTOImpl.queuedDate()) : vodAssetDTOImpl.queuedDate() != null) return false;
        if (tvAccountId() != null ? !tvAccountId().equals(vodAssetDTOImpl.tvAccountId()) : vodAssetDTOImpl.tvAccountId() != null) return false;
        // List equality goes element by element in order, so the same errors in a different order
        // make the objects unequal.
        if (errors() != null ? !errors().equals(vodAssetDTOImpl.errors()) : vodAssetDTOImpl.errors() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field as 31*result + fieldHash, with null fields adding 0, so an instance
        // with all six fields null hashes to 0; the fields are taken in the same order as in
        // equals.
        int result = 0;
        result = 31 * result + (persistedVodAsset() != null ? persistedVodAsset().hashCode() : 0);
        result = 31 * result + (downloadStatus() != null ? downloadStatus().hashCode() : 0);
        result = 31 * result + (downloadStartTime() != null ? downloadStartTime().hashCode() : 0);
        result = 31 * result + (queuedDate() != null ? queuedDate().hashCode() : 0);
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        result = 31 * result + (errors() != null ? errors().hashCode() : 0);

        return result;
    }


}
