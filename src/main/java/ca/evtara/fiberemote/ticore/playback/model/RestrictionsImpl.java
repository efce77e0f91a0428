/*
 * Mutable holder for the list of bitrate restrictions. It is filled through setBitrate, as
 * RestrictionsMapper does, or copied from any Restrictions, and it compares and hashes on that
 * list alone.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.ArrayList;
import java.util.List;

public class RestrictionsImpl implements Restrictions, SCRATCHCopyable {
    List<BitrateRestriction> bitrate;



    public RestrictionsImpl(Restrictions proto) {
        this();
        copyFrom(proto);
    }

    /**
     * Equal only to an object of exactly this class whose bitrate list is equal element by element
     * in order, or when both lists are null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Restrictions b = (Restrictions) o;

        if (bitrate() != null ? !bitrate().equals(b.bitrate()) : b.bitrate() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = bitrate() != null ? bitrate().hashCode() : 0;
        
        return result;
    }

    @Override
    public String toString() {
        List<BitrateRestriction> bitrate = this.bitrate;

        StringBuilder sb = new StringBuilder();
        sb.append("Restrictions{");
        sb.append("bitrate=").append(bitrate);
        sb.append('}');

        return sb.toString();
    }

    /**
     * Returns null for null, otherwise a new list in the same order holding the same elements, so
     * the copy can be changed without touching the source list.
     */
    private List<BitrateRestriction> deepCopyBitrateRestrictionList(List<BitrateRestriction> source) {
        if (source == null) {
            return null;
        }
    
        List<BitrateRestriction> result = new ArrayList<BitrateRestriction>();
        for (BitrateRestriction entry : source) {
            result.add(entry);
        }
        return result;
    }

    /**
     * Replaces the list with a copy of proto's; a null proto throws NullPointerException.
     */
    public void copyFrom(Restrictions proto) {
        this.bitrate = deepCopyBitrateRestrictionList(proto.bitrate());

    }

    public RestrictionsImpl() {
    }

    public RestrictionsImpl applyDefaults() {
        return this;
    }

    public List<BitrateRestriction> bitrate() {
        return this.bitrate;
    }

    /**
     * Stores the list as given, so it stays shared with the caller.
     */
    public void setBitrate(final List<BitrateRestriction> bitrate) {
        this.bitrate = bitrate;
    }

    
}
