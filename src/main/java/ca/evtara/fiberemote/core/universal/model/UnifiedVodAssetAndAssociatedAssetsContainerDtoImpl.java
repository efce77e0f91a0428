/*
 * Mutable container model holding a list of UnifiedVodAssetAndAssociatedAssetsDto records, with
 * value equality, a null check, defaults and a deep-copying builder. Copying through the
 * constructor or builder(other) goes through copyFrom, which rebuilds the list and wraps each
 * element in a new UnifiedVodAssetAndAssociatedAssetsDtoImpl. applyDefaults replaces a null list
 * with one from SCRATCHDefaultProviderEmptyList. The mapper calls applyDefaults before
 * validateNonnull, so the check sees that default instead of null.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl implements UnifiedVodAssetAndAssociatedAssetsContainerDto, SCRATCHCopyable {

    /**
     * Package-private, so code in this package can set it directly; the getter returns this list
     * itself, not a copy.
     */
    List<UnifiedVodAssetAndAssociatedAssetsDto> unifiedVodAssetAndAssociatedAssets;

    public UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl(UnifiedVodAssetAndAssociatedAssetsContainerDto other) {
        this();
        copyFrom(other);
    }

    UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so another implementation of the interface never compares
        // equal, even with an equal list.
        if (o == null || getClass() != o.getClass()) return false;

        UnifiedVodAssetAndAssociatedAssetsContainerDto that = (UnifiedVodAssetAndAssociatedAssetsContainerDto) o;

        if (getUnifiedVodAssetAndAssociatedAssets() != null ? !getUnifiedVodAssetAndAssociatedAssets().equals(that.getUnifiedVodAssetAndAssociatedAssets()) : that.getUnifiedVodAssetAndAssociatedAssets() != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the list's own hash, or 0 when the list is null, matching equals.
        return getUnifiedVodAssetAndAssociatedAssets() != null ? getUnifiedVodAssetAndAssociatedAssets().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UnifiedVodAssetAndAssociatedAssetsContainerDto{" +
                "unifiedVodAssetAndAssociatedAssets=" + unifiedVodAssetAndAssociatedAssets +
                '}';
    }

    /**
     * Throws SCRATCHModelNullFieldException naming the field when the list is null; otherwise
     * returns this, so calls can chain.
     */
    public UnifiedVodAssetAndAssociatedAssetsContainerDto validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (getUnifiedVodAssetAndAssociatedAssets() == null) {
            nullFields.add("unifiedVodAssetAndAssociatedAssets");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl applyDefaults() {
        if (getUnifiedVodAssetAndAssociatedAssets() == null) {
            // The provider gets the List class and an empty dependency map, and its result is used
            // only when no list was set.
            Map<String, Object> dependencies = SCRATCHMapBuilder.builder().build();
            this.setUnifiedVodAssetAndAssociatedAssets(new SCRATCHDefaultProviderEmptyList().<UnifiedVodAssetAndAssociatedAssetsDto>provide(List.class, dependencies));
        }
        return this; 
    }

    /**
     * Copies each element through the Impl copy constructor, so the copy holds new asset objects
     * rather than the source's. Null elements stay null, and a null list gives null.
     */
    private List<UnifiedVodAssetAndAssociatedAssetsDto> deepCopyAssets(List<UnifiedVodAssetAndAssociatedAssetsDto> list) {
        if (list == null) {
            return null;
        }
        List<UnifiedVodAssetAndAssociatedAssetsDto> result = new ArrayList<UnifiedVodAssetAndAssociatedAssetsDto>();
        for (UnifiedVodAssetAndAssociatedAssetsDto asset : list) {
            UnifiedVodAssetAndAssociatedAssetsDtoImpl copyOfAsset = (asset == null) ? null : new UnifiedVodAssetAndAssociatedAssetsDtoImpl(asset);
            result.add(copyOfAsset);
        }
        return result;
    }

    public void copyFrom(UnifiedVodAssetAndAssociatedAssetsContainerDto other) {
        // A null list on other stays null here; only applyDefaults replaces it.
        this.unifiedVodAssetAndAssociatedAssets = deepCopyAssets(other.getUnifiedVodAssetAndAssociatedAssets());
    }

    public static UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl.Builder builder(UnifiedVodAssetAndAssociatedAssetsContainerDto other) {
        return new UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl.Builder(other);
    }
  
    /**
     * The builder deep-copies the source once, and the list setter replaces that copy. build runs
     * applyDefaults, so passing null to the setter yields the default list.
     */
    public static class Builder {
        private final UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl instance;

        public Builder(UnifiedVodAssetAndAssociatedAssetsContainerDto other) {
            instance = new UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl(other);
        }

        public UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl.Builder unifiedVodAssetAndAssociatedAssets(List<UnifiedVodAssetAndAssociatedAssetsDto> value) {
            instance.setUnifiedVodAssetAndAssociatedAssets(value);
            return this;
        }

        public UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl build() {
            return instance.applyDefaults();
        }
    }

    @Override
    public List<UnifiedVodAssetAndAssociatedAssetsDto> getUnifiedVodAssetAndAssociatedAssets() {
        return unifiedVodAssetAndAssociatedAssets;
    }

    public void setUnifiedVodAssetAndAssociatedAssets(List<UnifiedVodAssetAndAssociatedAssetsDto> unifiedVodAssetAndAssociatedAssets) {
        this.unifiedVodAssetAndAssociatedAssets = unifiedVodAssetAndAssociatedAssets;
    }
}
