/*
 * Mutable channel record implementing EpgV3Channel: each of its 23 package-visible fields is set
 * through a setter and returned by the matching getter. equals, hashCode and toString all walk the
 * same 23 fields in the same order, including rights, which the interface itself does not declare.
 * Setters store the reference they are given, so a caller that later changes a list or map it
 * passed in also changes this object's equality and hash.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.epg.EpgChannelNetwork;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import java.util.List;
import java.util.Map;

/**
 * A plain holder with no validation: any field may be null, and every comparison below handles
 * null explicitly.
 */
public class EpgV3ChannelImpl implements EpgV3Channel {
    List<Integer> numbers;
    String callSign;
    String mergeId;
    List<String> mergeableWithId;
    String pvrId;
    ChannelType type;
    String name;
    String contentProvider;
    String providerId;
    String subProviderId;
    List<String> languages;
    /**
     * The Format enum nested in EpgV3Channel.
     */
    Format format;
    String pairedChannelId;
    /**
     * Keyed by Language; under the Map contract two maps are equal when they hold the same
     * key-value pairs, whatever the insertion order.
     */
    Map<Language, String> surfZones;
    List<String> genres;
    /**
     * Boxed so the absent case stays distinct: null, TRUE and FALSE are three different values for
     * equals and hashCode.
     */
    Boolean isPremium;
    List<Integer> schedulesBlockVersions;
    List<Artwork> artworks;
    String country;
    SupplierId supplierId;
    EpgChannelNetwork network;
    ChannelCallToAction callToAction;
    /**
     * Returned by getRights, which overrides a method inherited through RightsOwner rather than
     * one declared in EpgV3Channel.
     */
    RightsRegulated rights;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a subclass or another EpgV3Channel implementation
        // never compares equal even with identical data, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast is reached only for an EpgV3ChannelImpl, so the interface getters used on it
        // return this class's fields.
        EpgV3Channel that = (EpgV3Channel) o;

        // List fields compare element by element in order, so the same channel numbers in a
        // different order make two objects unequal.
        if (getNumbers() != null ? !getNumbers().equals(that.getNumbers()) : that.getNumbers() != null) return false;
        if (getCallSign() != null ? !getCallSign().equals(that.getCallSign()) : that.getCallSign() != null)
            return false;
        if (getMergeId() != null ? !getMergeId().equals(that.getMergeId()) : that.getMergeId() != null) return false;
        if (getMergeableWithId() != null ? !getMergeableWithId().equals(that.getMergeableWithId()) : that.getMergeableWithId() != null)
            return false;
        if (getPvrId() != null ? !getPvrId().equals(that.getPvrId()) : that.getPvrId() != null) return false;
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getContentProvider() != null ? !getContentProvider().equals(that.getContentProvider()) : that.getContentProvider() != null)
            return false;
        if (getProviderId() != null ? !getProviderId().equals(that.getProviderId()) : that.getProviderId() != null)
            return false;
        if (getSubProviderId() != null ? !getSubProviderId().equals(that.getSubProviderId()) : that.getSubProviderId() != null)
            return false;
        if (getLanguages() != null ? !getLanguages().equals(that.getLanguages()) : that.getLanguages() != null)
            return false;
        // Enum constants compare by identity, so this reduces to a reference check once both sides
        // are non-null.
        if (getFormat() != null ? !getFormat().equals(that.getFormat()) : that.getFormat() != null) return false;
        if (getPairedChannelId() != null ? !getPairedChannelId().equals(that.getPairedChannelId()) : that.getPairedChannelId() != null)
            return false;
        if (getSurfZones() != null ? !getSurfZones().equals(that.getSurfZones()) : that.getSurfZones() != null)
            return false;
        if (getGenres() != null ? !getGenres().equals(that.getGenres()) : that.getGenres() != null) return false;
        // isPremium uses the same null-aware pattern, so null matches only null.
        if (isPremium() != null ? !isPremium().equals(that.isPremium()) : that.isPremium() != null) return false;
        if (getSchedulesBlockVersions() != null ? !getSchedulesBlockVersions().equals(that.getSchedulesBlockVersions()) : that.getSchedulesBlockVersions() != null)
            return false;
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null)
            return false;
        if (getCountry() != null ? !getCountry().equals(that.getCountry()) : that.getCountry() != null) return false;
        if (getSupplierId() != null ? !getSupplierId().equals(that.getSupplierId()) : that.getSupplierId() != null)
            return false;
        if (getNetwork() != null ? !getNetwork().equals(that.getNetwork()) : that.getNetwork() != null) return false;
        if (getCallToAction() != null ? !getCallToAction().equals(that.getCallToAction()) : that.getCallToAction() != null)
            return false;
        // This is the last field, so reaching it means all 22 earlier fields matched.
        return getRights() != null ? getRights().equals(that.getRights()) : that.getRights() == null;
    }

    @Override
    public int hashCode() {
        // Starts from the numbers hash and folds in each further field as 31*result + hash, with
        // null counting as 0, in the same order as equals, so equal objects always hash alike.
        // With every field null the result stays 0. With only rights set to hash h it is h, while
        // a hash h on numbers alone ends as h times 31 to the 22nd power, wrapping on int
        // overflow.
        int result = getNumbers() != null ? getNumbers().hashCode() : 0;
        result = 31 * result + (getCallSign() != null ? getCallSign().hashCode() : 0);
        result = 31 * result + (getMergeId() != null ? getMergeId().hashCode() : 0);
        result = 31 * result + (getMergeableWithId() != null ? getMergeableWithId().hashCode() : 0);
        result = 31 * result + (getPvrId() != null ? getPvrId().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getContentProvider() != null ? getContentProvider().hashCode() : 0);
        result = 31 * result + (getProviderId() != null ? getProviderId().hashCode() : 0);
        result = 31 * result + (getSubProviderId() != null ? getSubProviderId().hashCode() : 0);
        result = 31 * result + (getLanguages() != null ? getLanguages().hashCode() : 0);
        result = 31 * result + (getFormat() != null ? getFormat().hashCode() : 0);
        result = 31 * result + (getPairedChannelId() != null ? getPairedChannelId().hashCode() : 0);
        result = 31 * result + (getSurfZones() != null ? getSurfZones().hashCode() : 0);
        result = 31 * result + (getGenres() != null ? getGenres().hashCode() : 0);
        result = 31 * result + (isPremium() != null ? isPremium().hashCode() : 0);
        result = 31 * result + (getSchedulesBlockVersions() != null ? getSchedulesBlockVersions().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = 31 * result + (getCountry() != null ? getCountry().hashCode() : 0);
        result = 31 * result + (getSupplierId() != null ? getSupplierId().hashCode() : 0);
        result = 31 * result + (getNetwork() != null ? getNetwork().hashCode() : 0);
        result = 31 * result + (getCallToAction() != null ? getCallToAction().hashCode() : 0);
        // Because the fields are mutable, changing any of them after the object is stored in a
        // HashSet or used as a HashMap key leaves it in the wrong bucket.
        result = 31 * result + (getRights() != null ? getRights().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
		// Reads the fields directly; string concatenation prints null fields as the text null, and
		// lists and maps use their own toString.
		return "EpgV3Channel{" +
			"numbers=" + numbers + 
			", callSign=" + callSign + 
			", mergeId=" + mergeId + 
			", mergeableWithId=" + mergeableWithId + 
			", pvrId=" + pvrId + 
			", type=" + type + 
			", name=" + name + 
			", contentProvider=" + contentProvider + 
			", providerId=" + providerId + 
			", subProviderId=" + subProviderId + 
			", languages=" + languages + 
			", format=" + format + 
			", pairedChannelId=" + pairedChannelId + 
			", surfZones=" + surfZones + 
			", genres=" + genres + 
			", isPremium=" + isPremium + 
			", schedulesBlockVersions=" + schedulesBlockVersions + 
			", artworks=" + artworks + 
			", country=" + country + 
			", supplierId=" + supplierId + 
			", network=" + network + 
			", callToAction=" + callToAction + 
			", rights=" + rights + 
		"}";
    }

    /**
     * Returns this unchanged, so a chained call gets the same instance.
     */
    public EpgV3ChannelImpl applyDefaults() {
        return this;
    }

    /**
     * Getters return the stored reference, so a returned list is the very object held here, and
     * edits to it alter this channel's equality and hash.
     */
    @Override
    public List<Artwork> getArtworks() {
        return artworks;
    }

    @Override
    public String getCallSign() {
        return callSign;
    }

    @Override
    public ChannelCallToAction getCallToAction() {
        return callToAction;
    }

    @Override
    public String getContentProvider() {
        return contentProvider;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    public List<String> getGenres() {
        return genres;
    }

    @Override
    public List<String> getLanguages() {
        return languages;
    }

    @Override
    public String getMergeId() {
        return mergeId;
    }

    @Override
    public List<String> getMergeableWithId() {
        return mergeableWithId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EpgChannelNetwork getNetwork() {
        return network;
    }

    @Override
    public List<Integer> getNumbers() {
        return numbers;
    }

    @Override
    public String getPairedChannelId() {
        return pairedChannelId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getPvrId() {
        return pvrId;
    }

    /**
     * The only getter with no matching declaration in EpgV3Channel; its value still takes part in
     * equals and hashCode.
     */
    @Override
    public RightsRegulated getRights() {
        return rights;
    }

    @Override
    public List<Integer> getSchedulesBlockVersions() {
        return schedulesBlockVersions;
    }

    @Override
    public String getSubProviderId() {
        return subProviderId;
    }

    @Override
    public SupplierId getSupplierId() {
        return supplierId;
    }

    @Override
    public Map<Language, String> getSurfZones() {
        return surfZones;
    }

    @Override
    public ChannelType getType() {
        return type;
    }

    @Override
    public Boolean isPremium() {
        return isPremium;
    }

    public void setArtworks(List<Artwork> artworks) {
        this.artworks = artworks;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public void setCallToAction(ChannelCallToAction callToAction) {
        this.callToAction = callToAction;
    }

    public void setContentProvider(String contentProvider) {
        this.contentProvider = contentProvider;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    /**
     * Named setIsPremium while the getter is isPremium; both touch the same Boolean field, and
     * null is accepted.
     */
    public void setIsPremium(Boolean isPremium) {
        this.isPremium = isPremium;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setMergeId(String mergeId) {
        this.mergeId = mergeId;
    }

    public void setMergeableWithId(List<String> mergeableWithId) {
        this.mergeableWithId = mergeableWithId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetwork(EpgChannelNetwork network) {
        this.network = network;
    }

    /**
     * Keeps the caller's list reference with no copy, so later edits to that list show through
     * getNumbers and change equals and hashCode.
     */
    public void setNumbers(List<Integer> numbers) {
        this.numbers = numbers;
    }

    public void setPairedChannelId(String pairedChannelId) {
        this.pairedChannelId = pairedChannelId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPvrId(String pvrId) {
        this.pvrId = pvrId;
    }

    /**
     * Rights take part in equality, so two channels with identical data but different rights
     * objects compare unequal.
     */
    public void setRights(RightsRegulated rights) {
        this.rights = rights;
    }

    public void setSchedulesBlockVersions(List<Integer> schedulesBlockVersions) {
        this.schedulesBlockVersions = schedulesBlockVersions;
    }

    public void setSubProviderId(String subProviderId) {
        this.subProviderId = subProviderId;
    }

    public void setSupplierId(SupplierId supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * The map is stored as given; a map from SurfZonesDeserializer holds one entry for ENGLISH and
     * one for FRENCH, whose values may be null.
     */
    public void setSurfZones(Map<Language, String> surfZones) {
        this.surfZones = surfZones;
    }

    /**
     * The type is compared with equals and hashed like every other field, so changing it changes
     * the object's identity in hashed collections.
     */
    public void setType(ChannelType type) {
        this.type = type;
    }
}
