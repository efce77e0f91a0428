/*
 * Mutable holder for one playback policy, implementing the Policy accessors over package-visible
 * fields. Instances come from the no-argument constructor plus setters, as PolicyMapper does, from
 * a copy of another Policy, or from the Builder, which copies a prototype and then overrides a few
 * values. copyFrom sets how deep a copy goes: the advisories list and rights map get new
 * containers and restrictions and player get new Impl objects, while strings and instants are
 * shared by reference. equals and hashCode both cover all sixteen values.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyImpl implements Policy, SCRATCHCopyable {
    /**
     * Fields are package-private, so code in this package can write them without the setters; all
     * start null or false.
     */
    KompatInstant startTime;
    KompatInstant endTime;
    String rating;
    List<String> advisories;
    String programId;
    String assetId;
    boolean endOfMedia;
    boolean regionalBlackout;
    Map<String, RightsField> rights;
    Restrictions restrictions;
    Player player;
    String playToken;
    KompatInstant policyExpirationTime;
    String contentName;
    String policyAssetId;
    String programmingId;



    /**
     * Copy constructor: runs the empty constructor, then copyFrom, so proto must not be null;
     * adding or replacing entries in the copy's advisories list or rights map does not touch
     * proto's containers.
     */
    public PolicyImpl(Policy proto) {
        this();
        copyFrom(proto);
    }

    /**
     * Equal only to an object of exactly the same class, so a subclass instance never equals a
     * PolicyImpl; every value is then compared through the accessors, with null matching only
     * null. Advisories are compared in order, so the same entries in a different order are
     * unequal, while the rights map is compared by entries regardless of order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Policy b = (Policy) o;

        if (startTime() != null ? !startTime().equals(b.startTime()) : b.startTime() != null) return false;
        if (endTime() != null ? !endTime().equals(b.endTime()) : b.endTime() != null) return false;
        if (rating() != null ? !rating().equals(b.rating()) : b.rating() != null) return false;
        if (advisories() != null ? !advisories().equals(b.advisories()) : b.advisories() != null) return false;
        if (programId() != null ? !programId().equals(b.programId()) : b.programId() != null) return false;
        if (assetId() != null ? !assetId().equals(b.assetId()) : b.assetId() != null) return false;
        if (endOfMedia() != b.endOfMedia()) return false;
        if (regionalBlackout() != b.regionalBlackout()) return false;
        if (rights() != null ? !rights().equals(b.rights()) : b.rights() != null) return false;
        if (restrictions() != null ? !restrictions().equals(b.restrictions()) : b.restrictions() != null) return false;
        if (player() != null ? !player().equals(b.player()) : b.player() != null) return false;
        if (playToken() != null ? !playToken().equals(b.playToken()) : b.playToken() != null) return false;
        if (policyExpirationTime() != null ? !policyExpirationTime().equals(b.policyExpirationTime()) : b.policyExpirationTime() != null) return false;
        if (contentName() != null ? !contentName().equals(b.contentName()) : b.contentName() != null) return false;
        if (policyAssetId() != null ? !policyAssetId().equals(b.policyAssetId()) : b.policyAssetId() != null) return false;
        if (programmingId() != null ? !programmingId().equals(b.programmingId()) : b.programmingId() != null) return false;

        return true;
    }

    /**
     * Combines the same sixteen values as equals, in the same order, with the usual 31 multiplier,
     * so equal policies hash equally; null counts as 0, true as 1 and false as 0, and the int
     * arithmetic wraps on overflow. With every value null or false the result is 0.
     */
    @Override
    public int hashCode() {
        int result = startTime() != null ? startTime().hashCode() : 0;
        result = 31 * result + (endTime() != null ? endTime().hashCode() : 0);
        result = 31 * result + (rating() != null ? rating().hashCode() : 0);
        result = 31 * result + (advisories() != null ? advisories().hashCode() : 0);
        result = 31 * result + (programId() != null ? programId().hashCode() : 0);
        result = 31 * result + (assetId() != null ? assetId().hashCode() : 0);
        result = 31 * result + (endOfMedia() ? 1 : 0);
        result = 31 * result + (regionalBlackout() ? 1 : 0);
        result = 31 * result + (rights() != null ? rights().hashCode() : 0);
        result = 31 * result + (restrictions() != null ? restrictions().hashCode() : 0);
        result = 31 * result + (player() != null ? player().hashCode() : 0);
        result = 31 * result + (playToken() != null ? playToken().hashCode() : 0);
        result = 31 * result + (policyExpirationTime() != null ? policyExpirationTime().hashCode() : 0);
        result = 31 * result + (contentName() != null ? contentName().hashCode() : 0);
        result = 31 * result + (policyAssetId() != null ? policyAssetId().hashCode() : 0);
        result = 31 * result + (programmingId() != null ? programmingId().hashCode() : 0);
        
        return result;
    }

    /**
     * Reads the fields directly rather than through the accessors and prints them as
     * Policy{startTime=..., endTime=..., ...}; a null field prints as the text null and nested
     * values use their own toString.
     */
    @Override
    public String toString() {
        KompatInstant startTime = this.startTime;
        KompatInstant endTime = this.endTime;
        String rating = this.rating;
        List<String> advisories = this.advisories;
        String programId = this.programId;
        String assetId = this.assetId;
        boolean endOfMedia = this.endOfMedia;
        boolean regionalBlackout = this.regionalBlackout;
        Map<String, RightsField> rights = this.rights;
        Restrictions restrictions = this.restrictions;
        Player player = this.player;
        String playToken = this.playToken;
        KompatInstant policyExpirationTime = this.policyExpirationTime;
        String contentName = this.contentName;
        String policyAssetId = this.policyAssetId;
        String programmingId = this.programmingId;

        StringBuilder sb = new StringBuilder();
        sb.append("Policy{");
        sb.append("startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", rating=").append(rating);
        sb.append(", advisories=").append(advisories);
        sb.append(", programId=").append(programId);
        sb.append(", assetId=").append(assetId);
        sb.append(", endOfMedia=").append(endOfMedia);
        sb.append(", regionalBlackout=").append(regionalBlackout);
        sb.append(", rights=").append(rights);
        sb.append(", restrictions=").append(restrictions);
        sb.append(", player=").append(player);
        sb.append(", playToken=").append(playToken);
        sb.append(", policyExpirationTime=").append(policyExpirationTime);
        sb.append(", contentName=").append(contentName);
        sb.append(", policyAssetId=").append(policyAssetId);
        sb.append(", programmingId=").append(programmingId);
        sb.append('}');

        return sb.toString();
    }

    /**
     * Returns null for null, otherwise a new ArrayList holding the same String references in the
     * same order; strings cannot change, so this detaches the copy from the source list.
     */
    private List<String> deepCopyStringList(List<String> source) {
        if (source == null) {
            return null;
        }
    
        List<String> result = new ArrayList<String>();
        for (String entry : source) {
            result.add(entry);
        }
        return result;
    }
    /**
     * Builds a new HashMap, so iteration order is not kept from the source. Each non-null value is
     * copied through newCopy; null values stay null.
     */
    private Map<String, RightsField> deepCopyRightsFieldMap(Map<String, RightsField> source) {
        if (source == null) {
            return null;
        }
    
        Map<String, RightsField> result = new HashMap<String, RightsField>();
        for (Map.Entry<String, RightsField> entry : source.entrySet()) {
            result.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().newCopy());
        }
        return result;
    }

    /**
     * Overwrites every field from proto, so nothing set earlier survives; a null proto throws
     * NullPointerException at the first accessor call.
     */
    public void copyFrom(Policy proto) {
        this.startTime = proto.startTime();
        this.endTime = proto.endTime();
        this.rating = proto.rating();
        this.advisories = deepCopyStringList(proto.advisories());
        this.programId = proto.programId();
        this.assetId = proto.assetId();
        this.endOfMedia = proto.endOfMedia();
        this.regionalBlackout = proto.regionalBlackout();
        this.rights = deepCopyRightsFieldMap(proto.rights());
        // Nested values are wrapped in new Impl objects through their copy constructors, keeping
        // null as null; this turns any other Restrictions implementation into RestrictionsImpl,
        // which matters because RestrictionsImpl.equals requires the exact class.
        this.restrictions = proto.restrictions() == null ? null : new RestrictionsImpl(proto.restrictions());
        this.player = proto.player() == null ? null : new PlayerImpl(proto.player());
        this.playToken = proto.playToken();
        this.policyExpirationTime = proto.policyExpirationTime();
        this.contentName = proto.contentName();
        this.policyAssetId = proto.policyAssetId();
        this.programmingId = proto.programmingId();

    }

    /**
     * Fluent editor that starts from a copy of a prototype policy and can override only the start
     * and end times, the blackout flag and the player; every other value comes from the prototype.
     */
    public static class Builder {
        private final PolicyImpl instance;
        
        /**
         * Working on a copy means builder calls never modify proto itself.
         */
        public Builder(Policy proto) {
            this.instance = new PolicyImpl(proto);
        }

        public Builder startTime(final KompatInstant startTime) {
            this.instance.setStartTime(startTime);
            return this;
        }

        public Builder endTime(final KompatInstant endTime) {
            this.instance.setEndTime(endTime);
            return this;
        }

        public Builder regionalBlackout(final boolean regionalBlackout) {
            this.instance.setRegionalBlackout(regionalBlackout);
            return this;
        }

        /**
         * Stores the given Player as is, without the copy that copyFrom makes, so the built policy
         * shares that object with the caller.
         */
        public Builder player(final Player player) {
            this.instance.setPlayer(player);
            return this;
        }

        /**
         * applyDefaults returns the same instance, so every build call returns the one object and
         * builder calls made afterwards change policies already returned.
         */
        public PolicyImpl build() {
            return this.instance.applyDefaults();
        }
    }

    /**
     * Shorthand for new Builder(proto); proto must not be null because the Builder copies it at
     * once.
     */
    public static Builder builder(Policy proto) {
        return new Builder(proto);
    }
    

    /**
     * Leaves every reference null and both flags false; PolicyMapper fills the fields through the
     * setters.
     */
    public PolicyImpl() {
    }

    public List<String> advisories() {
        return this.advisories;
    }

    /**
     * Makes no changes and returns this; build and PolicyMapper.toObject call it as their last
     * step.
     */
    public PolicyImpl applyDefaults() {
        return this;
    }

    public String assetId() {
        return this.assetId;
    }

    public String contentName() {
        return this.contentName;
    }

    public boolean endOfMedia() {
        return this.endOfMedia;
    }

    public KompatInstant endTime() {
        return this.endTime;
    }

    public String playToken() {
        return this.playToken;
    }

    public Player player() {
        return this.player;
    }

    public String policyAssetId() {
        return this.policyAssetId;
    }

    public KompatInstant policyExpirationTime() {
        return this.policyExpirationTime;
    }

    public String programId() {
        return this.programId;
    }

    public String programmingId() {
        return this.programmingId;
    }

    public String rating() {
        return this.rating;
    }

    public boolean regionalBlackout() {
        return this.regionalBlackout;
    }

    public Restrictions restrictions() {
        return this.restrictions;
    }

    public Map<String, RightsField> rights() {
        return this.rights;
    }

    /**
     * Setters store the value as given, without the copying done by copyFrom, so a list or map
     * passed here stays shared with the caller.
     */
    public void setAdvisories(final List<String> advisories) {
        this.advisories = advisories;
    }
    
    public void setAssetId(final String assetId) {
        this.assetId = assetId;
    }
    
    public void setContentName(final String contentName) {
        this.contentName = contentName;
    }
    
    public void setEndOfMedia(final boolean endOfMedia) {
        this.endOfMedia = endOfMedia;
    }
    
    public void setEndTime(final KompatInstant endTime) {
        this.endTime = endTime;
    }
    
    public void setPlayToken(final String playToken) {
        this.playToken = playToken;
    }
    
    public void setPlayer(final Player player) {
        this.player = player;
    }
    
    public void setPolicyAssetId(final String policyAssetId) {
        this.policyAssetId = policyAssetId;
    }
    
    public void setPolicyExpirationTime(final KompatInstant policyExpirationTime) {
        this.policyExpirationTime = policyExpirationTime;
    }
    
    public void setProgramId(final String programId) {
        this.programId = programId;
    }
    
    public void setProgrammingId(final String programmingId) {
        this.programmingId = programmingId;
    }
    
    public void setRating(final String rating) {
        this.rating = rating;
    }
    
    public void setRegionalBlackout(final boolean regionalBlackout) {
        this.regionalBlackout = regionalBlackout;
    }
    
    /**
     * Any Restrictions implementation is kept as passed; unlike copyFrom it is not converted to
     * RestrictionsImpl.
     */
    public void setRestrictions(final Restrictions restrictions) {
        this.restrictions = restrictions;
    }
    
    public void setRights(final Map<String, RightsField> rights) {
        this.rights = rights;
    }
    
    public void setStartTime(final KompatInstant startTime) {
        this.startTime = startTime;
    }

    public KompatInstant startTime() {
        return this.startTime;
    }

    
}
