/*
 * Mutable provider model holding an id and a marker list, with value equality, a null-field check
 * and a copy-based builder. Both the copy constructor and builder(other) start from another
 * provider through copyFrom. Mappers instead use the package-private constructor, set the fields,
 * then call validateNonnull.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class UnifiedProviderImpl implements UnifiedProvider, SCRATCHCopyable {

    String id;
    List<UnifiedMarker> markers;  

    public UnifiedProviderImpl(UnifiedProvider other) {
        this();
        copyFrom(other);
    }

    UnifiedProviderImpl() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality needs the exact same class, so this never equals another UnifiedProvider
        // implementation, even one with equal fields.
        if (o == null || getClass() != o.getClass()) return false;

        UnifiedProvider that = (UnifiedProvider) o;

        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
        if (getMarkers() != null ? !getMarkers().equals(that.getMarkers()) : that.getMarkers() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Computes 31 * idHash + markersHash, using 0 for a null field, in line with equals; with
        // both fields null the hash is 0.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getMarkers() != null ? getMarkers().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UnifiedProvider{" +
                "id=" + id +
                ", markers=" + markers +
                '}';
    }

    /**
     * Collects every null field before throwing, so a provider with neither field set fails with
     * "Null nonnull fields: id, markers".
     */
    public UnifiedProvider validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (getId() == null) {
            nullFields.add("id");
        }
        if (getMarkers() == null) {
            nullFields.add("markers");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Builds a new list holding the same marker elements, so later changes to the source list do
     * not reach this one; null stays null.
     */
    private List<UnifiedMarker> deepCopyMarkers(List<UnifiedMarker> list) {
        if (list == null) {
            return null;
        }
        List<UnifiedMarker> result = new ArrayList<UnifiedMarker>();
        for (UnifiedMarker unifiedMarker : list) {
            result.add(unifiedMarker);
        }
        return result;
    }

    public void copyFrom(UnifiedProvider other) {
        this.id = other.getId();
        this.markers = deepCopyMarkers(other.getMarkers());
    }

    public static UnifiedProviderImpl.Builder builder(UnifiedProvider other) {
        return new UnifiedProviderImpl.Builder(other);
    }

    /**
     * Holds one instance copied from the source; build returns that instance itself, not a fresh
     * copy.
     */
    public static class Builder {
        private final UnifiedProviderImpl instance;

        public Builder(UnifiedProvider other) {
            instance = new UnifiedProviderImpl(other);
        }

        public UnifiedProviderImpl.Builder markers(List<UnifiedMarker> value) {
            instance.setMarkers(value);
            return this;
        }

        public UnifiedProviderImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Sets no defaults and returns this, so build and toObject keep the fields exactly as set.
     */
    public UnifiedProviderImpl applyDefaults() {
    
        return this; 
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<UnifiedMarker> getMarkers() {
        return markers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarkers(List<UnifiedMarker> markers) {
        this.markers = markers;
    }
}
