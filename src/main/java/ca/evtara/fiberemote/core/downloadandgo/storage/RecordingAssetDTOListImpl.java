/*
 * Mutable holder for a list of RecordingAssetDTO entries, plus a lastUpdate instant and an int
 * version whose accessors come from the inherited list contract. Values arrive either through the
 * setters, as RecordingAssetDTOListMapper.toObject does when reading JSON, or through the nested
 * Builder, which fills one instance and returns it from build() after applyDefaults(). equals,
 * hashCode and toString all cover the same three values.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class RecordingAssetDTOListImpl implements RecordingAssetDTOList {
    /**
     * Stored by reference: the list passed to the setter is the one the accessor returns, so
     * adding or removing entries through either reference affects equality and hashing.
     */
    List<RecordingAssetDTO> recordingAssetDTOs;
    KompatInstant lastUpdate;
    int version;

    @Override
    public List<RecordingAssetDTO> recordingAssetDTOs() {
        return recordingAssetDTOs;
    }

    @Override
    public KompatInstant lastUpdate() {
        return lastUpdate;
    }

    @Override
    public int version() {
        return version;
    }

    public void setRecordingAssetDTOs(List<RecordingAssetDTO> value) {
        this.recordingAssetDTOs = value;
    }

    public void setLastUpdate(KompatInstant value) {
        this.lastUpdate = value;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    public static  class Builder {

        /**
         * One instance per builder: build() returns that same object on every call, and later
         * builder calls change it.
         */
        private final RecordingAssetDTOListImpl instance = new RecordingAssetDTOListImpl();

        public Builder recordingAssetDTOs(List<RecordingAssetDTO> recordingAssetDTOs) {
            instance.setRecordingAssetDTOs(recordingAssetDTOs);
            return this;
        }
        public Builder lastUpdate(KompatInstant lastUpdate) {
            instance.setLastUpdate(lastUpdate);
            return this;
        }
        public Builder version(int version) {
            instance.setVersion(version);
            return this;
        }

        public RecordingAssetDTOListImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Only exact RecordingAssetDTOListImpl instances can be equal. The entry lists are compared
     * element by element in order, and lastUpdate is compared null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


        RecordingAssetDTOList that = (RecordingAssetDTOList) o;

        if (recordingAssetDTOs() != null ? !recordingAssetDTOs().equals(that.recordingAssetDTOs()) : that.recordingAssetDTOs() != null)
            return false;
        if (lastUpdate() != null ? !lastUpdate().equals(that.lastUpdate()) : that.lastUpdate() != null) return false;
        // version is compared by value, so the same entries and lastUpdate with versions 3 and 4
        // are not equal.
        return version() == that.version();
    }

    @Override
    public int hashCode() {
        int result = recordingAssetDTOs() != null ? recordingAssetDTOs().hashCode() : 0;
        result = 31 * result + (lastUpdate() != null ? lastUpdate().hashCode() : 0);
        // version is added as it stands: the same entries and lastUpdate with versions 3 and 4
        // give hashes exactly one apart.
        result = 31 * result + version();
        return result;
    }
    
    @Override
    public String toString() {
        return "RecordingAssetDTOList{" +
                "recordingAssetDTOs=" + recordingAssetDTOs +
                ", lastUpdate=" + lastUpdate +
                ", version=" + version +
                '}';
    }

    /**
     * Returns this unchanged, so the builder and the mapper both receive the object exactly as
     * they filled it.
     */
    public RecordingAssetDTOListImpl applyDefaults() {

            /*
            need to override applyDefaults() for your SCRATCHModel if you want
            the properties to be non-optional by default. Just make sure to
            call applyDefaults on any sub-model. For any non-optional properties,
            ensure that you provide a default value here.
            */

        return this;
    }
}
