/*
 * Mutable holder for a series record: two asset ids, three strings and three lists, each filled
 * through a setter. Code in the same package creates it, sets its fields, then calls applyDefaults
 * to fill strings and lists that were left null, and calls validateNonnull to reject any field
 * that is still null. The mapper in this package follows that order. equals, hashCode and toString
 * all cover the same eight fields.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnifiedVodSeriesDtoImpl implements UnifiedVodSeriesDto {

    /**
     * seriesId and seriesRootId get no default in applyDefaults, so if either is left null,
     * validateNonnull throws.
     */
    UniversalAssetId seriesId;
    UniversalAssetId seriesRootId;
    String seriesName;
    String description;
    String language;
    List<String> genres;
    List<Artwork>   artworks;
    List<String> providerIds;

    /* package */ UnifiedVodSeriesDtoImpl() {
    }

    // <editor-fold desc="equals and hashCode">
    @Override
    public boolean equals(Object o) {
        // Uses getClass() rather than instanceof, so only another UnifiedVodSeriesDtoImpl can be
        // equal, never a different implementation of the interface holding the same values.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnifiedVodSeriesDto unifiedVodSeriesDto = (UnifiedVodSeriesDto) o;

        // Each check below counts two nulls as equal and a null against a non-null as unequal, and
        // returns false at the first mismatch.
        if (getSeriesId() != null ? !getSeriesId().equals(unifiedVodSeriesDto.getSeriesId()) : unifiedVodSeriesDto.getSeriesId() != null) return false;
        if (getSeriesRootId() != null ? !getSeriesRootId().equals(unifiedVodSeriesDto.getSeriesRootId()) : unifiedVodSeriesDto.getSeriesRootId() != null) return false;
        if (getSeriesName() != null ? !getSeriesName().equals(unifiedVodSeriesDto.getSeriesName()) : unifiedVodSeriesDto.getSeriesName() != null) return false;
        if (getDescription() != null ? !getDescription().equals(unifiedVodSeriesDto.getDescription()) : unifiedVodSeriesDto.getDescription() != null) return false;
        if (getLanguage() != null ? !getLanguage().equals(unifiedVodSeriesDto.getLanguage()) : unifiedVodSeriesDto.getLanguage() != null) return false;
        if (getGenres() != null ? !getGenres().equals(unifiedVodSeriesDto.getGenres()) : unifiedVodSeriesDto.getGenres() != null) return false;
        if (getArtworks() != null ? !getArtworks().equals(unifiedVodSeriesDto.getArtworks()) : unifiedVodSeriesDto.getArtworks() != null) return false;
        if (getProviderIds() != null ? !getProviderIds().equals(unifiedVodSeriesDto.getProviderIds()) : unifiedVodSeriesDto.getProviderIds() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields in the same order as equals, multiplying by 31 and using 0
        // for null, so equal objects hash equally. For example, with only seriesName set, the
        // result is the name's hash times 31 to the fifth power, with int overflow wrapping.
        int result = ((getSeriesId() != null) ? getSeriesId().hashCode() : 0);
        result = 31 * result + ((getSeriesRootId() != null) ? getSeriesRootId().hashCode() : 0);
        result = 31 * result + ((getSeriesName() != null) ? getSeriesName().hashCode() : 0);
        result = 31 * result + ((getDescription() != null) ? getDescription().hashCode() : 0);
        result = 31 * result + ((getLanguage() != null) ? getLanguage().hashCode() : 0);
        result = 31 * result + ((getGenres() != null) ? getGenres().hashCode() : 0);
        result = 31 * result + ((getArtworks() != null) ? getArtworks().hashCode() : 0);
        result = 31 * result + ((getProviderIds() != null) ? getProviderIds().hashCode() : 0);

        return result;
    }
    // </editor-fold>

    // <editor-fold desc="toString">
    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters; a null field prints as null.
        UniversalAssetId seriesIdInstance = this.seriesId;
        UniversalAssetId seriesRootIdInstance = this.seriesRootId;
        String seriesNameInstance = this.seriesName;
        String descriptionInstance = this.description;
        String languageInstance = this.language;
        List genresInstance = this.genres;
        List artworksInstance = this.artworks;
        List providerIdsInstance = this.providerIds;


        return "UnifiedVodSeriesDto{" + "seriesId=" + seriesIdInstance + ", seriesRootId=" + seriesRootIdInstance + ", seriesName=" + seriesNameInstance + ", description=" + descriptionInstance + ", language=" + languageInstance + ", genres=" + genresInstance + ", artworks=" + artworksInstance + ", providerIds=" + providerIdsInstance + "}";
    }
    // </editor-fold>

    // <editor-fold desc="validate()">
    public UnifiedVodSeriesDto validateNonnull() {
        // Every null field is gathered before throwing, so one exception names them all, e.g.
        // "Null nonnull fields: seriesId, seriesRootId" when both ids are absent.
        List<String> nullFields = new ArrayList<>();
        if (this.getSeriesId() == null) {
            nullFields.add("seriesId");
        }
        if (this.getSeriesRootId() == null) {
            nullFields.add("seriesRootId");
        }
        if (this.getSeriesName() == null) {
            nullFields.add("seriesName");
        }
        if (this.getDescription() == null) {
            nullFields.add("description");
        }
        if (this.getLanguage() == null) {
            nullFields.add("language");
        }
        if (this.getGenres() == null) {
            nullFields.add("genres");
        }
        if (this.getArtworks() == null) {
            nullFields.add("artworks");
        }
        if (this.getProviderIds() == null) {
            nullFields.add("providerIds");
        }
        if (nullFields.isEmpty() == false) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));

        }
        // Returns this on success so the call can end a chain, as the mapper's toObject does.
        return this;
    }
    // </editor-fold>

    // <editor-fold desc="applyDefaults">
    public UnifiedVodSeriesDtoImpl applyDefaults() {
        // Only null values are replaced; an existing value, even an empty one, is kept. Each
        // branch builds a fresh context map with no entries for its provider.
        if (this.getSeriesName() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setSeriesName(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        if (this.getDescription() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setDescription(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        if (this.getLanguage() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setLanguage(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        // The three lists take the value from SCRATCHDefaultProviderEmptyList, and the three
        // strings above take the value from SCRATCHDefaultProviderEmptyString.
        if (this.getGenres() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setGenres(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }
        if (this.getArtworks() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setArtworks(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }
        if (this.getProviderIds() == null) {
            Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            this.setProviderIds(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }
        // Returns the concrete type rather than the interface, so the setters are still reachable
        // after the call.
        return this;
    }
    // </editor-fold>

    @Override
    public List<Artwork> getArtworks() {
        // Returns the stored list itself, so changes a caller makes to it show up in this object.
        return artworks;
    }

    @Override
    public String getDescription() {
        return description;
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
    public List<String> getProviderIds() {
        return providerIds;
    }

    @Override
    public UniversalAssetId getSeriesId() {
        return seriesId;
    }

    @Override
    public String getSeriesName() {
        return seriesName;
    }

    @Override
    public UniversalAssetId getSeriesRootId() {
        return seriesRootId;
    }

    // <editor-fold desc="setters">
    public void setArtworks(List<Artwork> artworks) {
        // Stores the reference as given; a null here is replaced later if applyDefaults is called.
        this.artworks = artworks;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setProviderIds(List<String> providerIds) {
        this.providerIds = providerIds;
    }

    public void setSeriesId(UniversalAssetId seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSeriesRootId(UniversalAssetId seriesRootId) {
        this.seriesRootId = seriesRootId;
    }
    // </editor-fold>

}
