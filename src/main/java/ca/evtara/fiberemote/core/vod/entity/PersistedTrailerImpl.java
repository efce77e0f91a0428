/*
 * Mutable trailer model holding medias, a rating identifier and rights. The Builder sets fields on
 * one instance and fills null medias and rating identifier from the empty-list and empty-string
 * default providers when built. The copy constructor copies each media into a new VodMediaImpl and
 * the rights through newCopy, while the rating identifier string is shared. equals and hashCode
 * use the same three fields through their getters.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersistedTrailerImpl implements PersistedTrailer, SCRATCHCopyable {

    List<VodMedia> medias;
    String ratingIdentifier;
    RightsRegulated rights;

    public PersistedTrailerImpl(PersistedTrailer copyFrom) {
        this();
        copyFrom(copyFrom);
    }

    /**
     * Package-private, so outside this package instances come only from the copy constructor or
     * the Builder.
     */
    PersistedTrailerImpl() {
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        // Requires the exact same class, then compares through the interface getters.
        if (that == null || getClass() != that.getClass()) {
            return false;
        }
        PersistedTrailer asThat = (PersistedTrailer) that;
        if (getMedias() != null ? !getMedias().equals(asThat.getMedias()) : asThat.getMedias() != null) {
            return false;
        }
        if (getRatingIdentifier() != null ? !getRatingIdentifier().equals(asThat.getRatingIdentifier()) : asThat.getRatingIdentifier() != null) {
            return false;
        }
        if (getRights() != null ? !getRights().equals(asThat.getRights()) : asThat.getRights() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds in the three fields with the 31 multiplier; a null field
        // contributes 0.
        int result = 0;
        result = 31 * result + (getMedias() != null ? getMedias().hashCode() : 0);
        result = 31 * result + (getRatingIdentifier() != null ? getRatingIdentifier().hashCode() : 0);
        result = 31 * result + (getRights() != null ? getRights().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final List<VodMedia> myMedias = medias;
        final String myRatingIdentifier = ratingIdentifier;
        final RightsRegulated myRights = rights;
        return "PersistedTrailer" + "{medias=" + myMedias + ", ratingIdentifier=" + myRatingIdentifier + ", rights=" + myRights + "}";
    }

    /**
     * Checks only medias and rating identifier, not rights; for example, with both null it throws
     * with "Null nonnull fields: medias, ratingIdentifier".
     */
    public PersistedTrailer validateNonnull() {
        final List<String> fields = new ArrayList<String>();
        if (getMedias() == null) {
            fields.add("medias");
        }
        if (getRatingIdentifier() == null) {
            fields.add("ratingIdentifier");
        }
        if (!fields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(fields, ", "));
        }
        return this;
    }

    /**
     * Mutates and returns this instance; rights stay null when unset.
     */
    public PersistedTrailerImpl applyDefaults() {
        // field: medias
        if (getMedias() == null) {
            final Map context = SCRATCHMapBuilder.builder().build();
            setMedias((List<VodMedia>) (new SCRATCHDefaultProviderEmptyList().provide(List.class, context)));
        }
        // field: ratingIdentifier
        if (getRatingIdentifier() == null) {
            final Map context = SCRATCHMapBuilder.builder().build();
            setRatingIdentifier(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        return this;
    }

    /**
     * A null list stays null, and null entries stay null at their position, so the copy keeps the
     * size and order of the source.
     */
    private List<VodMedia> copyMedias(List<VodMedia> fromMedias) {
        if (fromMedias == null) {
            return null;
        }
        final List<VodMedia> toMedias = new ArrayList<VodMedia>();
        for (VodMedia medias : fromMedias) {
            VodMediaImpl toMedia = null;
            if (medias != null) {
                toMedia = new VodMediaImpl(medias);
            }
            toMedias.add(toMedia);
        }
        return toMedias;
    }

    public void copyFrom(PersistedTrailer that) {
        this.medias = copyMedias(that.getMedias());
        this.ratingIdentifier = that.getRatingIdentifier();
        // Rights are copied through newCopy so the two trailers do not share one rights object.
        this.rights = that.getRights() == null ? null : that.getRights().newCopy();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<VodMedia> getMedias() {
        return medias;
    }

    @Override
    public String getRatingIdentifier() {
        return ratingIdentifier;
    }

    @Override
    public RightsRegulated getRights() {
        return rights;
    }

    public void setMedias(List<VodMedia> medias) {
        this.medias = medias;
    }

    public void setRatingIdentifier(String ratingIdentifier) {
        this.ratingIdentifier = ratingIdentifier;
    }

    public void setRights(RightsRegulated rights) {
        this.rights = rights;
    }

    /**
     * Wraps a single instance: build returns that same object each time, so builder calls made
     * after build change the built trailer.
     */
    public static class Builder {

        private final PersistedTrailerImpl instance;

        public Builder() {
            instance = new PersistedTrailerImpl();
        }

        public Builder medias(List<VodMedia> medias) {
            instance.setMedias(medias);
            return this;
        }

        public Builder ratingIdentifier(String ratingIdentifier) {
            instance.setRatingIdentifier(ratingIdentifier);
            return this;
        }

        public Builder rights(RightsRegulated rights) {
            instance.setRights(rights);
            return this;
        }

        public PersistedTrailerImpl build() {
            return instance.applyDefaults();
        }
    }

}
