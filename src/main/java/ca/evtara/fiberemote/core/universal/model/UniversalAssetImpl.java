/*
 * Mutable aggregate of a root id, a series root id, VOD assets, program schedules and an adult
 * flag, built through its nested Builder. build applies defaults, which only fill a null schedule
 * list; the VOD asset list is kept exactly as given, even when null. No setter or builder step
 * here sets seriesRootId, so through these members it stays at its field default of null.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.List;
import java.util.Map;

public class UniversalAssetImpl implements UniversalAsset {

    UniversalAssetId rootId;
    UniversalAssetId seriesRootId;
    List<VodAsset> allVodAssets;
    List<ProgramSchedule> allProgramSchedules;
    /**
     * A primitive, so it is false when never set.
     */
    boolean isAdult;

    // <editor-fold desc="equals and hashCode">
    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a different UniversalAsset implementation with the
        // same values is never equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UniversalAsset universalAssetImpl = (UniversalAsset) o;

        if (rootId() != null ? !rootId().equals(universalAssetImpl.rootId()) : universalAssetImpl.rootId() != null) return false;
        if (seriesRootId() != null ? !seriesRootId().equals(universalAssetImpl.seriesRootId()) : universalAssetImpl.seriesRootId() != null) return false;
        if (allVodAssets() != null ? !allVodAssets().equals(universalAssetImpl.allVodAssets()) : universalAssetImpl.allVodAssets() != null) return false;
        if (allProgramSchedules() != null ? !allProgramSchedules().equals(universalAssetImpl.allProgramSchedules()) : universalAssetImpl.allProgramSchedules() != null) return false;
        // Compared by value, since it is a primitive boolean.
        if (isAdult() != universalAssetImpl.isAdult()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = ((rootId() != null) ? rootId().hashCode() : 0);
        result = 31 * result + ((seriesRootId() != null) ? seriesRootId().hashCode() : 0);
        result = 31 * result + ((allVodAssets() != null) ? allVodAssets().hashCode() : 0);
        result = 31 * result + ((allProgramSchedules() != null) ? allProgramSchedules().hashCode() : 0);
        // After the last multiply by 31, the flag adds 1 when true and 0 when false. For example,
        // with every other field null, the hash is 1 for an adult asset and 0 otherwise.
        result = 31 * result + (isAdult() ? 1 : 0);

        return result;
    }
    // </editor-fold>

    // <editor-fold desc="toString">
    @Override
    public String toString() {
        // Reads the fields directly; each list prints through its own toString.
        UniversalAssetId rootIdInstance = this.rootId;
        UniversalAssetId seriesRootIdInstance = this.seriesRootId;
        List allVodAssetsInstance = this.allVodAssets;
        List allProgramSchedulesInstance = this.allProgramSchedules;
        boolean isAdultInstance = this.isAdult;


        return "UniversalAsset{" + "rootId=" + rootIdInstance + ", seriesRootId=" + seriesRootIdInstance + ", allVodAssets=" + allVodAssetsInstance + ", allProgramSchedules=" + allProgramSchedulesInstance + ", isAdult=" + isAdultInstance + "}";
    }
    // </editor-fold>

    // <editor-fold desc="applyDefaults">
    public UniversalAssetImpl applyDefaults() {
        // allVodAssets has no default like this, so it can stay null while a null schedule list is
        // replaced here.
        if (this.allProgramSchedules() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setAllProgramSchedules(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }
        return this;
    }
    // </editor-fold>

    @Override
    public List<ProgramSchedule> allProgramSchedules() {
        return allProgramSchedules;
    }

    @Override
    public List<VodAsset> allVodAssets() {
        return allVodAssets;
    }

    @Override
    public boolean isAdult() {
        return isAdult;
    }

    @Override
    public UniversalAssetId rootId() {
        return rootId;
    }

    @Override
    public UniversalAssetId seriesRootId() {
        return seriesRootId;
    }

    // <editor-fold desc="setters">
    public void setAllProgramSchedules(List<ProgramSchedule> allProgramSchedules) {
        this.allProgramSchedules = allProgramSchedules;
    }

    public void setAllVodAssets(List<VodAsset> allVodAssets) {
        this.allVodAssets = allVodAssets;
    }

    public void setIsAdult(boolean isAdult) {
        this.isAdult = isAdult;
    }

    public void setRootId(UniversalAssetId rootId) {
        this.rootId = rootId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * One instance per builder, changed in place, so later calls on the builder alter the
         * object that build already returned.
         */
        private final UniversalAssetImpl instance;

        public Builder() {
            this.instance = new UniversalAssetImpl();
        }

        public Builder rootId(UniversalAssetId rootId) {
            this.instance.setRootId(rootId);
            return this;
        }

        public Builder allVodAssets(List<VodAsset> allVodAssets) {
            this.instance.setAllVodAssets(allVodAssets);
            return this;
        }

        public Builder allProgramSchedules(List<ProgramSchedule> allProgramSchedules) {
            this.instance.setAllProgramSchedules(allProgramSchedules);
            return this;
        }

        public Builder isAdult(boolean isAdult) {
            this.instance.setIsAdult(isAdult);
            return this;
        }

        /**
         * Returns the same instance on every call, after filling a null schedule list; no non-null
         * check is made.
         */
        public UniversalAssetImpl build() {
            return this.instance.applyDefaults();
        }

    }
    // </editor-fold>

}
