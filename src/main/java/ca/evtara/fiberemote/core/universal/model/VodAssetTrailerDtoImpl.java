/*
 * Mutable record implementing VodAssetTrailerDto, holding a media list, a rating and rights.
 * Copying is deep: each media item is rebuilt through VodMediaImpl and the rights through newCopy,
 * so a copy shares no media or rights object with its source. applyDefaults fills only a null
 * media list. validateNonnull checks medias and rating but allows rights to stay null.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.core.vod.entity.VodMediaImpl;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodAssetTrailerDtoImpl implements VodAssetTrailerDto, SCRATCHCopyable {

    List<VodMedia> medias;
    String rating;
    /**
     * Optional: neither validateNonnull nor applyDefaults looks at this field.
     */
    RightsRegulated rights;

    /* package */ VodAssetTrailerDtoImpl() {
    }

    /**
     * other must not be null. The rating string is shared, which is harmless because strings are
     * immutable, and a null rights stays null instead of newCopy being called on it.
     */
    public void copyFrom(VodAssetTrailerDto other) {
        this.medias = deepCopyMedias(other.getMedias());
        this.rating = other.getRating();
        this.rights = other.getRights() == null ? null : other.getRights().newCopy();
    }

    /**
     * Public copy constructor: runs the empty package-private constructor, then copyFrom.
     */
    public VodAssetTrailerDtoImpl(VodAssetTrailerDto other) {
        this();
        copyFrom(other);
    }

    // <editor-fold desc="equals and hashCode">
    @Override
    public boolean equals(Object o) {
        // Requires the exact same class; two trailers are equal when medias, rating and rights are
        // each equal or both null.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VodAssetTrailerDto vodAssetTrailerDtoImpl = (VodAssetTrailerDto) o;

        if (getMedias() != null ? !getMedias().equals(vodAssetTrailerDtoImpl.getMedias()) : vodAssetTrailerDtoImpl.getMedias() != null) return false;
        if (getRating() != null ? !getRating().equals(vodAssetTrailerDtoImpl.getRating()) : vodAssetTrailerDtoImpl.getRating() != null) return false;
        if (getRights() != null ? !getRights().equals(vodAssetTrailerDtoImpl.getRights()) : vodAssetTrailerDtoImpl.getRights() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields by 31 in the same order as equals, with 0 for null; for example, with
        // all three null the hash is 0.
        int result = ((getMedias() != null) ? getMedias().hashCode() : 0);
        result = 31 * result + ((getRating() != null) ? getRating().hashCode() : 0);
        result = 31 * result + ((getRights() != null) ? getRights().hashCode() : 0);

        return result;
    }
    // </editor-fold>

    // <editor-fold desc="toString">
    @Override
    public String toString() {
        List mediasInstance = this.medias;
        String ratingInstance = this.rating;
        RightsRegulated rightsInstance = this.rights;


        return "VodAssetTrailerDto{" + "medias=" + mediasInstance + ", rating=" + ratingInstance + ", rights=" + rightsInstance + "}";
    }
    // </editor-fold>

    // <editor-fold desc="validate()">
    public VodAssetTrailerDto validateNonnull() {
        // Both fields are checked before the single exception, e.g. "Null nonnull fields: rating"
        // when only rating is missing.
        List<String> nullFields = new ArrayList<>();
        if (this.getMedias() == null) {
            nullFields.add("medias");
        }
        if (this.getRating() == null) {
            nullFields.add("rating");
        }
        if (nullFields.isEmpty() == false) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));

        }
        return this;
    }
    // </editor-fold>

    // <editor-fold desc="applyDefaults">
    public VodAssetTrailerDtoImpl applyDefaults() {
        if (this.getMedias() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setMedias(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }
        return this;
    }
    // </editor-fold>

    private List<VodMedia> deepCopyMedias(List<VodMedia> source) {
        // A null list becomes null, not an empty list. A null element stays null in its place, so
        // size and positions match the source: [a, null] becomes [copy of a, null].
        List<VodMedia> result = null;
        if (source != null) {
            result = new ArrayList<>();
            for (VodMedia item : source) {
                result.add((item == null) ? null : new VodMediaImpl(item));
            }
        }
        return result;
    }

    @Override
    public List<VodMedia> getMedias() {
        return medias;
    }

    @Override
    public String getRating() {
        return rating;
    }

    @Override
    public RightsRegulated getRights() {
        return rights;
    }

    // <editor-fold desc="setters">
    public void setMedias(List<VodMedia> medias) {
        // Stores the caller's list as given; unlike copyFrom, it makes no copy.
        this.medias = medias;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRights(RightsRegulated rights) {
        this.rights = rights;
    }
    // </editor-fold>

}
