/*
 * Mutable UnifiedMixedItem with value equality, hashing, a non-null check and a deep-copying copy
 * constructor. copyFrom rebuilds ids, providers, artworks and episode as new Impl objects, so a
 * copy gets its own lists and element objects, while the setters and Builder.providers store
 * references as given. The Builder starts from a copy of an existing item and lets callers swap in
 * a different provider list.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class UnifiedMixedItemImpl implements UnifiedMixedItem, SCRATCHCopyable {


    UniversalAssetId contentId;
    UniversalAssetId contentRootId;
    String title;
    ContentType contentType;
    List<UnifiedProvider> providers;
    List<Artwork> artworks;

    /**
     * episode is the only field validateNonnull does not check, so it may stay null.
     */
    Episode episode;

    public UnifiedMixedItemImpl(UnifiedMixedItem source) {
        this();
        copyFrom(source);
    }

    UnifiedMixedItemImpl() {

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means only UnifiedMixedItemImpl instances can be equal. Lists
        // are compared with their own equals, so provider and artwork order matters for lists that
        // follow the List contract.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UnifiedMixedItem unifiedMixedItem = (UnifiedMixedItem) o;

        if (contentId() != null ? !contentId().equals(unifiedMixedItem.contentId()) : unifiedMixedItem.contentId() != null) {
            return false;
        }
        if (contentRootId() != null ? !contentRootId().equals(unifiedMixedItem.contentRootId()) : unifiedMixedItem.contentRootId() != null) {
            return false;
        }
        if (title() != null ? !title().equals(unifiedMixedItem.title()) : unifiedMixedItem.title() != null) {
            return false;
        }
        if (contentType() != null ? !contentType().equals(unifiedMixedItem.contentType()) : unifiedMixedItem.contentType() != null) {
            return false;
        }
        if (providers() != null ? !providers().equals(unifiedMixedItem.providers()) : unifiedMixedItem.providers() != null) {
            return false;
        }
        if (artworks() != null ? !artworks().equals(unifiedMixedItem.artworks()) : unifiedMixedItem.artworks() != null) {
            return false;
        }
        if (episode() != null ? !episode().equals(unifiedMixedItem.episode()) : unifiedMixedItem.episode() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the seven fields in the order equals checks them, with each null counting as 0,
        // so equal items hash alike as long as the field objects hash consistently with their
        // equals.
        int result = 0;
        result = 31 * result + (contentId() != null ? contentId().hashCode() : 0);
        result = 31 * result + (contentRootId() != null ? contentRootId().hashCode() : 0);
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (contentType() != null ? contentType().hashCode() : 0);
        result = 31 * result + (providers() != null ? providers().hashCode() : 0);
        result = 31 * result + (artworks() != null ? artworks().hashCode() : 0);
        result = 31 * result + (episode() != null ? episode().hashCode() : 0);
        return result;
    }

    /**
     * providers is left out of the text, unlike every other field.
     */
    @Override
    public String toString() {
        return "UnifiedMixedItem{" +
                "contentId=" + contentId +
                ", contentRootId=" + contentRootId +
                ", title=" + title +
                ", contentType=" + contentType +
                ", artworks=" + artworks +
                ", episode=" + episode +
                '}';
    }

    /**
     * Collects every null required field before throwing, so one exception names them all, e.g.
     * "Null nonnull fields: title, providers" when only those two are null.
     */
    public UnifiedMixedItem validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (contentId() == null) {
            nullFields.add("contentId");
        }
        if (contentRootId() == null) {
            nullFields.add("contentRootId");
        }
        if (title() == null) {
            nullFields.add("title");
        }
        if (contentType() == null) {
            nullFields.add("contentType");
        }
        if (providers() == null) {
            nullFields.add("providers");
        }
        if (artworks() == null) {
            nullFields.add("artworks");
        }

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }


    /**
     * Copies the list and wraps each provider in a new UnifiedProviderImpl; null elements stay
     * null and a null list stays null, so the copy keeps the source's shape.
     */
    private List<UnifiedProvider> deepCopyProviders(List<UnifiedProvider> source) {
        if (source == null) {
            return null;
        }
        List<UnifiedProvider> result = new ArrayList<UnifiedProvider>();
        for (UnifiedProvider i : source) {
            result.add(i == null ? null : new UnifiedProviderImpl(i));
        }
        return result;
    }

    private List<Artwork> deepCopyArtworks(List<Artwork> source) {
        if (source == null) {
            return null;
        }
        List<Artwork> result = new ArrayList<Artwork>();
        for (Artwork i : source) {
            result.add(i == null ? null : new ArtworkImpl(i));
        }
        return result;
    }


    /**
     * source must be non-null. Title and contentType are assigned directly, while ids, lists and
     * episode are rebuilt through the Impl copy constructors, so this item holds new objects
     * rather than the source's.
     */
    public void copyFrom(UnifiedMixedItem source) {
        contentId = source.contentId() == null ? null : new UniversalAssetIdImpl(source.contentId());
        contentRootId = source.contentRootId() == null ? null : new UniversalAssetIdImpl(source.contentRootId());
        title = source.title();
        contentType = source.contentType();
        providers = deepCopyProviders(source.providers());
        artworks = deepCopyArtworks(source.artworks());

        this.episode = source.episode() != null ? new EpisodeImpl(source.episode()) : null;
    }

    /**
     * Starts from a deep copy of source, so changes made through the builder do not alter source.
     */
    public static Builder builder(UnifiedMixedItem source) {
        return new Builder(source);
    }


    public UnifiedMixedItemImpl applyDefaults() {
        return this;
    }

    @Override
    public List<Artwork> artworks() {
        return artworks;
    }

    @Override
    public UniversalAssetId contentId() {
        return contentId;
    }

    @Override
    public UniversalAssetId contentRootId() {
        return contentRootId;
    }

    @Override
    public ContentType contentType() {
        return contentType;
    }

    @Override
    public Episode episode() {
        return episode;
    }

    @Override
    public List<UnifiedProvider> providers() {
        return providers;
    }

    /**
     * Setters store references as given, with no copying or null checks; validateNonnull is the
     * only place nulls are rejected.
     */
    public void setArtworks(List<Artwork> artworks) {
        this.artworks = artworks;
    }

    public void setContentId(UniversalAssetId contentId) {
        this.contentId = contentId;
    }

    public void setContentRootId(UniversalAssetId contentRootId) {
        this.contentRootId = contentRootId;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public void setProviders(List<UnifiedProvider> providers) {
        this.providers = providers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String title() {
        return title;
    }


    public static class Builder {

        private final UnifiedMixedItemImpl instance;

        public Builder(UnifiedMixedItem source) {
            instance = new UnifiedMixedItemImpl(source);
        }

        /**
         * Stores the given list itself, not a copy, so later changes to that list show in the
         * built item; a null list passes here but fails validateNonnull if that is called later.
         */
        public Builder providers(List<UnifiedProvider> providers) {
            instance.setProviders(providers);
            return this;
        }

        /**
         * Returns the builder's single instance, so calling build again yields the same object.
         */
        public UnifiedMixedItemImpl build() {
            return instance.applyDefaults();
        }
    }

}
