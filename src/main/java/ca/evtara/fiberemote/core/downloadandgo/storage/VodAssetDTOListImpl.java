/*
 * Mutable holder for a versioned list of VOD download entries with a last-update instant, filled
 * either through its Builder or by VodAssetDTOListMapper.toObject. equals and hashCode take the
 * list, the instant and the int version together.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import java.util.List;

public class VodAssetDTOListImpl implements VodAssetDTOList {

    List<ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTO> vodAssetDTOs;
    com.dralanor.scratch.kompat.datetime.KompatInstant lastUpdate;
    /**
     * Primitive int, so an unset version reads as 0, not null.
     */
    int version;

    /**
     * There is no static builder() method here, unlike VodAssetDTOImpl, so callers write new
     * VodAssetDTOListImpl.Builder(); build returns the single held instance, which applyDefaults
     * leaves unchanged.
     */
    public static class Builder {
        private final VodAssetDTOListImpl instance = new VodAssetDTOListImpl();

        public Builder vodAssetDTOs(List<VodAssetDTO> vodAssetDTOs) {
            instance.setVodAssetDTOs(vodAssetDTOs);
            return this;
        }

        public Builder lastUpdate(com.dralanor.scratch.kompat.datetime.KompatInstant lastUpdate) {
            instance.setLastUpdate(lastUpdate);
            return this;
        }

        public Builder version(int version) {
            instance.setVersion(version);
            return this;
        }


        public VodAssetDTOListImpl build() {
            return instance.applyDefaults();
        }
    }

    public VodAssetDTOListImpl applyDefaults() {
        return this;
    }

    @Override
    public List<VodAssetDTO> vodAssetDTOs() {
        return vodAssetDTOs;
    }

    @Override
    public com.dralanor.scratch.kompat.datetime.KompatInstant lastUpdate() {
        return lastUpdate;
    }

    @Override
    public int version() {
        return version;
    }

    /**
     * Stores the reference as given; a list from VodAssetDTOMapper.toList is read-only, so entries
     * are changed by setting a new list.
     */
    public void setVodAssetDTOs(List<ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTO> vodAssetDTOs) {
        this.vodAssetDTOs = vodAssetDTOs;
    }

    public void setLastUpdate(com.dralanor.scratch.kompat.datetime.KompatInstant lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "VodAssetDTOList{" +
                "vodAssetDTOs=" + vodAssetDTOs +
                ", lastUpdate=" + lastUpdate +
                ", version=" + version +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VodAssetDTOList vodAssetDTOListImpl = (VodAssetDTOList) o;
        if (vodAssetDTOs() != null ? !vodAssetDTOs().equals(vodAssetDTOListImpl.vodAssetDTOs()) : vodAssetDTOListImpl.vodAssetDTOs() != null) return false;
        if (lastUpdate() != null ? !lastUpdate().equals(vodAssetDTOListImpl.lastUpdate()) : vodAssetDTOListImpl.lastUpdate() != null) return false;
        // version is primitive, so it is compared with != and needs no null check.
        if (version() != vodAssetDTOListImpl.version()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // version is added as is: with a null list, a null lastUpdate and version 3 the steps give
        // 0, 0, then 31*0+3 = 3.
        int result = 0;
        result = 31 * result + (vodAssetDTOs() != null ? vodAssetDTOs().hashCode() : 0);
        result = 31 * result + (lastUpdate() != null ? lastUpdate().hashCode() : 0);
        result = 31 * result + version();

        return result;
    }


}
