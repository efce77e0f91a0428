/*
 * Stores the artwork fields as plain mutable fields behind the Artwork accessors, adds synthetic
 * filters, and offers a copy constructor, field-based equality and hashing, and a builder. Copying
 * goes through copyFrom, which duplicates the filter list and each filter via newCopy_2 while
 * sharing strings and enums as they are. Equality, hashing and toString all include synthetic
 * filters, even though the inherited externalization does not carry them.
 */
package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.ArrayList;
import java.util.List;

public class ArtworkImpl extends Artwork implements SCRATCHCopyable {

    ArtworkFlavor flavor;
    int originalHeight;
    ArtworkRatio ratio;
    String urlTemplate;
    ArtworkType type;
    int originalWidth;
    String descriptiveText;
    String language;
    List<ArtworkFilter> syntheticFilters;

    /**
     * The source must be non-null, since copyFrom reads it without a check.
     */
    public ArtworkImpl(Artwork artwork) {
        this();
        copyFrom(artwork);
    }

    public ArtworkImpl() {}

    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        // Exact class match, so an ArtworkImpl never equals another Artwork subclass even with the
        // same values.
        if ((o == null) || (getClass() != o.getClass())) { return false; }

        Artwork artwork = (Artwork) o;

        if (getType() != null ? !getType().equals(artwork.getType()) : artwork.getType() != null) { return false; }
        if (getRatio() != null ? !getRatio().equals(artwork.getRatio()) : artwork.getRatio() != null) { return false; }
        if (getUrlTemplate() != null ? !getUrlTemplate().equals(artwork.getUrlTemplate()) : artwork.getUrlTemplate() != null) { return false; }
        // Width and height are ints compared directly; both are 0 when never set.
        if (getOriginalWidth() != artwork.getOriginalWidth()) { return false; }
        if (getOriginalHeight() != artwork.getOriginalHeight()) { return false; }
        // List equality compares filters element by element in order, relying on each filter's own
        // equals.
        if (getSyntheticFilters() != null ? !getSyntheticFilters().equals(artwork.getSyntheticFilters()) : artwork.getSyntheticFilters() != null) { return false; }
        if (getFlavor() != null ? !getFlavor().equals(artwork.getFlavor()) : artwork.getFlavor() != null) { return false; }
        if (getDescriptiveText() != null ? !getDescriptiveText().equals(artwork.getDescriptiveText()) : artwork.getDescriptiveText() != null) { return false; }

        return !(getLanguage() != null ? !getLanguage().equals(artwork.getLanguage()) : artwork.getLanguage() != null);
    }

    @Override
    public int hashCode() {
        // Combines the nine compared fields in the same order as equals, adding the ints directly,
        // so equal artworks always hash alike.
        int result = getType() != null ? getType().hashCode() : 0;
        result = 31 * result + (getRatio() != null ? getRatio().hashCode() : 0);
        result = 31 * result + (getUrlTemplate() != null ? getUrlTemplate().hashCode() : 0);
        result = 31 * result + getOriginalWidth();
        result = 31 * result + getOriginalHeight();
        result = 31 * result + (getSyntheticFilters() != null ? getSyntheticFilters().hashCode() : 0);
        result = 31 * result + (getFlavor() != null ? getFlavor().hashCode() : 0);
        result = 31 * result + (getDescriptiveText() != null ? getDescriptiveText().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Artwork{" +
                "type=" + type +
                ", ratio=" + ratio +
                ", urlTemplate=" + urlTemplate +
                ", originalWidth=" + originalWidth +
                ", originalHeight=" + originalHeight +
                ", syntheticFilters=" + syntheticFilters +
                ", flavor=" + flavor +
                ", descriptiveText=" + descriptiveText +
                ", language=" + language +
                '}';
    }

    /**
     * Returns null for a null list, otherwise a new ArrayList in the same order; null entries stay
     * null, shared constant filters come back as themselves and padding filters as new objects.
     */
    private List<ArtworkFilter> deepCopySyntheticFilters(final List<ArtworkFilter> artworkSyntheticFiltersList) {
        if (artworkSyntheticFiltersList == null) {
            return null;
        }
        List<ArtworkFilter> list__ = new ArrayList<ArtworkFilter>();
        for (ArtworkFilter artworkFilter : artworkSyntheticFiltersList) {
            list__.add((artworkFilter == null) ? null : artworkFilter.newCopy_2());
        }
        return list__;
    }

    /**
     * Overwrites every field, including with nulls from the source; only the filter list is
     * deep-copied, so later changes to the source's list do not reach this instance.
     */
    public void copyFrom(final Artwork artwork) {
        this.type = artwork.getType();
        this.ratio = artwork.getRatio();
        this.urlTemplate = artwork.getUrlTemplate();
        this.originalWidth = artwork.getOriginalWidth();
        this.originalHeight = artwork.getOriginalHeight();
        this.syntheticFilters = deepCopySyntheticFilters(artwork.getSyntheticFilters());
        this.flavor = artwork.getFlavor();
        this.descriptiveText = artwork.getDescriptiveText();
        this.language = artwork.getLanguage();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Called by the builder's build; it returns this unchanged.
     */
    public ArtworkImpl applyDefaults() {
        return this;
    }

    @Override
    public String getDescriptiveText() {
        return this.descriptiveText;
    }

    @Override
    public ArtworkFlavor getFlavor() {
        return this.flavor;
    }

    @Override
    public String getLanguage() {
        return this.language;
    }

    @Override
    public int getOriginalHeight() {
        return this.originalHeight;
    }

    @Override
    public int getOriginalWidth() {
        return this.originalWidth;
    }

    @Override
    public ArtworkRatio getRatio() {
        return this.ratio;
    }

    @Override
    public List<ArtworkFilter> getSyntheticFilters() {
        return this.syntheticFilters;
    }

    @Override
    public ArtworkType getType() {
        return this.type;
    }

    @Override
    public String getUrlTemplate() {
        return this.urlTemplate;
    }

    @Override
    public void setDescriptiveText(String descriptiveText) {
        this.descriptiveText = descriptiveText;
    }

    @Override
    public void setFlavor(ArtworkFlavor flavor) {
        this.flavor = flavor;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    @Override
    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    @Override
    public void setRatio(ArtworkRatio ratio) {
        this.ratio = ratio;
    }

    public void setSyntheticFilters(List<ArtworkFilter> syntheticFilters) {
        this.syntheticFilters = syntheticFilters;
    }

    @Override
    public void setType(ArtworkType type) {
        this.type = type;
    }

    @Override
    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    /**
     * Covers type, ratio, URL template and the two dimensions only; flavor, text, language and
     * filters must be set through setters after build, which returns the builder's own instance.
     */
    public static class Builder {
        private final ArtworkImpl instance;

        public Builder() {
            instance = new ArtworkImpl();
        }

        public ArtworkImpl build() {
            return instance.applyDefaults();
        }

        public Builder type(ArtworkType type) {
            this.instance.setType(type);
            return this;
        }

        public Builder ratio(ArtworkRatio ratio) {
            this.instance.setRatio(ratio);
            return this;
        }

        public Builder urlTemplate(String urlTemplate) {
            this.instance.setUrlTemplate(urlTemplate);
            return this;
        }

        public Builder originalWidth(int originalWidth) {
            this.instance.setOriginalWidth(originalWidth);
            return this;
        }

        public Builder originalHeight(int originalHeight) {
            this.instance.setOriginalHeight(originalHeight);
            return this;
        }
    }
}
