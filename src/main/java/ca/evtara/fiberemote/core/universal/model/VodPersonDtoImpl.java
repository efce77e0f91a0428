/*
 * Mutable, copyable implementation of VodPersonDto whose equality and hash cover all five fields.
 * The copy constructor and copyFrom deep-copy the artwork list and the supplier id by wrapping
 * each value in its Impl copy constructor, while the strings are shared. applyDefaults leaves
 * every field as it is and there is no nonnull check, so any field may stay null. Setters store
 * the given references without copying.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.ArrayList;
import java.util.List;

public class VodPersonDtoImpl implements VodPersonDto, SCRATCHCopyable {

    /**
     * Fields are package-private, so code in this package can write them directly without going
     * through the setters.
     */
    List<Artwork>                           artworks;
    SupplierIdDto                           supplierIdDto;
    String                                  name;
    String                                  characterName;
    String                                  role;

    public VodPersonDtoImpl() {
    }

    /**
     * The source must not be null, since copyFrom calls its getters.
     */
    public VodPersonDtoImpl(VodPersonDto that) {
        this();
        copyFrom(that);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so a subclass or another VodPersonDto implementation with the
        // same values is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VodPersonDto that = (VodPersonDto) o;

        // Each field is compared null-safely: two nulls count as equal, and a null against a
        // non-null value does not.
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null) {
            return false;
        }

        if (getSupplierIdDto() != null ? !getSupplierIdDto().equals(that.getSupplierIdDto()) : that.getSupplierIdDto() != null) {
            return false;
        }

        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
            return false;
        }

        if (getCharacterName() != null ? !getCharacterName().equals(that.getCharacterName()) : that.getCharacterName() != null) {
            return false;
        }

        if (getRole() != null ? !getRole().equals(that.getRole()) : that.getRole() != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Combines the same five fields as equals with the 31 multiplier, with null fields adding
        // 0, so a person whose fields are all null hashes to 0.
        int result = getArtworks() != null ? getArtworks().hashCode() : 0;
        result = 31 * result + (getSupplierIdDto() != null ? getSupplierIdDto().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getCharacterName() != null ? getCharacterName().hashCode() : 0);
        result = 31 * result + (getRole() != null ? getRole().hashCode() : 0);

        return result;
    }

    public String toString() {
        return "VodPersonDto{" +
                "artworks=" + artworks +
                ", supplierIdDto=" + supplierIdDto +
                ", name=" + name +
                ", characterName=" + characterName +
                ", role=" + role +
                '}';
    }

    /**
     * Keeps order and null entries, and returns null for a null source rather than an empty list;
     * the copy is a new ArrayList, so later changes to the source list do not reach it.
     */
    private List<Artwork> deepCopyArtworks(List<Artwork> source) {
        if (source == null) {
            return null;
        }

        List<Artwork> result = new ArrayList<Artwork>();

        for (Artwork sourceItem : source) {
            result.add(sourceItem == null ? null : new ArtworkImpl(sourceItem));
        }

        return result;
    }

    /**
     * Overwrites all five fields; the supplier id is copied through the SupplierIdDtoImpl copy
     * constructor, or stays null.
     */
    public void copyFrom(VodPersonDto that) {
        this.artworks = deepCopyArtworks(that.getArtworks());
        this.supplierIdDto = that.getSupplierIdDto() == null ? null : new SupplierIdDtoImpl(that.getSupplierIdDto());
        this.name = that.getName();
        this.characterName = that.getCharacterName();
        this.role = that.getRole();
    }

    /**
     * No field has a default here; it returns this so callers can chain it the same way as on the
     * other DTOs.
     */
    public VodPersonDtoImpl applyDefaults() {
        return this;
    }

    public List<Artwork> getArtworks() {
        return artworks;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public SupplierIdDto getSupplierIdDto() {
        return supplierIdDto;
    }

    /**
     * Stores the list reference as given, unlike copyFrom, which builds a copy.
     */
    public void setArtworks(List<Artwork> artworks) {
        this.artworks = artworks;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSupplierIdDto(SupplierIdDto supplierIdDto) {
        this.supplierIdDto = supplierIdDto;
    }
}
