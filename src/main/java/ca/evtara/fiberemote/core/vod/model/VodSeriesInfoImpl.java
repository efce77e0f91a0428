/*
 * Mutable value holder for VodSeriesInfo, filled through setters by VodSeriesInfoMapper or through
 * the nested Builder. Two steps tighten the fields. applyDefaults replaces six nullable fields
 * with provider values. validateNonnull then rejects the instance if any of seven fields is still
 * null. Because seriesId is validated but never defaulted, it is the only field that can fail once
 * defaults have run. Builder.build runs only applyDefaults, so a built instance may still have a
 * null seriesId. equals and hashCode cover all twelve fields.
 */
package ca.evtara.fiberemote.core.vod.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodSeriesInfoImpl implements VodSeriesInfo {

    List<Artwork> artworks;
    String description;
    /**
     * Primitive field, so it defaults to 0 when unset and is neither defaulted nor validated.
     */
    int episodeCount;
    List<ExternalAppId> externalAppIds;
    List<String> genres;
    String language;
    ProductType productType;
    String providerId;
    List<String> seasonNumbers;
    String seriesId;
    String subProviderId;
    String title;

    /**
     * Package-private, so instances come from the Builder or from code in this package such as the
     * mapper.
     */
    VodSeriesInfoImpl() {
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // A subclass instance with identical values is not equal, because the runtime classes must
        // match exactly.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final VodSeriesInfo that = (VodSeriesInfo) o;
        if (getSeriesId() != null ? !getSeriesId().equals(that.getSeriesId()) : that.getSeriesId() != null) {
            return false;
        }
        if (getGenres() != null ? !getGenres().equals(that.getGenres()) : that.getGenres() != null) {
            return false;
        }
        if (getSeasonNumbers() != null ? !getSeasonNumbers().equals(that.getSeasonNumbers()) : that.getSeasonNumbers() != null) {
            return false;
        }
        // Compared by value because episodeCount is an int.
        if (getEpisodeCount() != that.getEpisodeCount()) {
            return false;
        }
        if (getProviderId() != null ? !getProviderId().equals(that.getProviderId()) : that.getProviderId() != null) {
            return false;
        }
        if (getSubProviderId() != null ? !getSubProviderId().equals(that.getSubProviderId()) : that.getSubProviderId() != null) {
            return false;
        }
        if (getProductType() != null ? !getProductType().equals(that.getProductType()) : that.getProductType() != null) {
            return false;
        }
        if (getExternalAppIds() != null ? !getExternalAppIds().equals(that.getExternalAppIds()) : that.getExternalAppIds() != null) {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null) {
            return false;
        }
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null) {
            return false;
        }
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The fields are hashed in the same order that equals compares them, and null fields add
        // 0. For example, with every reference null and episodeCount 5, result is 5 after the
        // fourth step. It is then multiplied by 31 for each of the eight remaining fields, and int
        // overflow simply wraps.
        int result = getSeriesId() != null ? getSeriesId().hashCode() : 0;
        result = 31 * result + (getGenres() != null ? getGenres().hashCode() : 0);
        result = 31 * result + (getSeasonNumbers() != null ? getSeasonNumbers().hashCode() : 0);
        result = 31 * result + getEpisodeCount();
        result = 31 * result + (getProviderId() != null ? getProviderId().hashCode() : 0);
        result = 31 * result + (getSubProviderId() != null ? getSubProviderId().hashCode() : 0);
        result = 31 * result + (getProductType() != null ? getProductType().hashCode() : 0);
        result = 31 * result + (getExternalAppIds() != null ? getExternalAppIds().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so unset values print as "null".
        return "VodSeriesInfo" + "{"
                + "seriesId=" + seriesId + ", "
                + "genres=" + genres + ", "
                + "seasonNumbers=" + seasonNumbers + ", "
                + "episodeCount=" + episodeCount + ", "
                + "providerId=" + providerId + ", "
                + "subProviderId=" + subProviderId + ", "
                + "productType=" + productType + ", "
                + "externalAppIds=" + externalAppIds + ", "
                + "title=" + title + ", "
                + "description=" + description + ", "
                + "language=" + language + ", "
                + "artworks=" + artworks
                + "}";
    }

    /**
     * Collects every missing field before throwing, so one exception names them all. For example,
     * if seriesId and title are null, the message is "Null nonnull fields: seriesId, title".
     * providerId, subProviderId, productType and externalAppIds are not checked and may stay null.
     */
    public VodSeriesInfo validateNonnull() {
        List<String> missingFields = new ArrayList<String>();
        if (getSeriesId() == null) {
            missingFields.add("seriesId");
        }
        if (getGenres() == null) {
            missingFields.add("genres");
        }
        if (getSeasonNumbers() == null) {
            missingFields.add("seasonNumbers");
        }
        if (getTitle() == null) {
            missingFields.add("title");
        }
        if (getDescription() == null) {
            missingFields.add("description");
        }
        if (getLanguage() == null) {
            missingFields.add("language");
        }
        if (getArtworks() == null) {
            missingFields.add("artworks");
        }
        // Throws only when at least one checked field is null; otherwise returns this instance
        // typed as the interface.
        if (!missingFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
        }
        return this;
    }

    /**
     * Only null fields are replaced, so values already set are never overwritten. seriesId,
     * providerId, subProviderId, productType and externalAppIds are left as they are. Each
     * replacement value comes from a SCRATCH default provider called with an empty parameter map.
     */
    public VodSeriesInfoImpl applyDefaults() {
        if (getGenres() == null) {
            // A raw Map with no entries is built for each provider call.
            Map params = SCRATCHMapBuilder.builder().build();
            setGenres(new SCRATCHDefaultProviderEmptyList().provide(List.class, params));
        }
        if (getSeasonNumbers() == null) {
            Map params = SCRATCHMapBuilder.builder().build();
            setSeasonNumbers(new SCRATCHDefaultProviderEmptyList().provide(List.class, params));
        }
        if (getTitle() == null) {
            Map params = SCRATCHMapBuilder.builder().build();
            setTitle(new SCRATCHDefaultProviderEmptyString().provide(String.class, params));
        }
        if (getDescription() == null) {
            Map params = SCRATCHMapBuilder.builder().build();
            setDescription(new SCRATCHDefaultProviderEmptyString().provide(String.class, params));
        }
        if (getLanguage() == null) {
            Map params = SCRATCHMapBuilder.builder().build();
            setLanguage(new SCRATCHDefaultProviderEmptyString().provide(String.class, params));
        }
        if (getArtworks() == null) {
            Map params = SCRATCHMapBuilder.builder().build();
            setArtworks(new SCRATCHDefaultProviderEmptyList().provide(List.class, params));
        }
        return this;
    }

    /**
     * Each call returns a new Builder with its own fresh instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<Artwork> getArtworks() {
        return artworks;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getEpisodeCount() {
        return episodeCount;
    }

    @Override
    public List<ExternalAppId> getExternalAppIds() {
        return externalAppIds;
    }

    @Override
    public List<String> getGenres() {
        return genres;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public ProductType getProductType() {
        return productType;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public List<String> getSeasonNumbers() {
        return seasonNumbers;
    }

    @Override
    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public String getSubProviderId() {
        return subProviderId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * The setters assign the references as given, without copying lists.
     */
    public void setArtworks(List<Artwork> artworks) {
        this.artworks = artworks;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setExternalAppIds(List<ExternalAppId> externalAppIds) {
        this.externalAppIds = externalAppIds;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setSeasonNumbers(List<String> seasonNumbers) {
        this.seasonNumbers = seasonNumbers;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSubProviderId(String subProviderId) {
        this.subProviderId = subProviderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @see VodSeriesInfo
     */
    public static class Builder {
        /**
         * Each Builder call mutates this one instance, and build returns it, so using the Builder
         * after build changes the object already returned.
         */
        private final VodSeriesInfoImpl instance = new VodSeriesInfoImpl();

        public Builder seriesId(String seriesId) {
            instance.setSeriesId(seriesId);
            return this;
        }

        public Builder genres(List<String> genres) {
            instance.setGenres(genres);
            return this;
        }

        public Builder seasonNumbers(List<String> seasonNumbers) {
            instance.setSeasonNumbers(seasonNumbers);
            return this;
        }

        public Builder episodeCount(int episodeCount) {
            instance.setEpisodeCount(episodeCount);
            return this;
        }

        public Builder providerId(String providerId) {
            instance.setProviderId(providerId);
            return this;
        }

        public Builder subProviderId(String subProviderId) {
            instance.setSubProviderId(subProviderId);
            return this;
        }

        public Builder productType(ProductType productType) {
            instance.setProductType(productType);
            return this;
        }

        public Builder externalAppIds(List<ExternalAppId> externalAppIds) {
            instance.setExternalAppIds(externalAppIds);
            return this;
        }

        public Builder title(String title) {
            instance.setTitle(title);
            return this;
        }

        public Builder description(String description) {
            instance.setDescription(description);
            return this;
        }

        public Builder language(String language) {
            instance.setLanguage(language);
            return this;
        }

        public Builder artworks(List<Artwork> artworks) {
            instance.setArtworks(artworks);
            return this;
        }

        /**
         * Applies defaults but does not call validateNonnull, so a missing seriesId is not
         * rejected here.
         */
        public VodSeriesInfoImpl build() {
            return instance.applyDefaults();
        }
    }
}
