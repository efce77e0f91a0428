/*
 * Builds fake live series info values whose nulls are replaced by defaults. The constructor is
 * package-private, so code outside the package goes through builder(), sets fields on one shared
 * instance, and calls build(), which runs applyDefaults before returning that instance. equals and
 * hashCode go through the getters and compare all five fields.
 */
package ca.evtara.fiberemote.core.epg.mock;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.List;
import java.util.Map;

public class FakeLiveSeriesInfoImpl implements FakeLiveSeriesInfo {
    /**
     * Package-private fields that only the setters or same-package code change; the instance stays
     * mutable after build.
     */
    List<ProgramSchedule> programSchedules;
    String title;
    String description;
    String language;
    List<Artwork> artworks;

    FakeLiveSeriesInfoImpl() {
    }

    @Override
    public List<ProgramSchedule> getProgramSchedules() {
        return programSchedules;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public List<Artwork> getArtworks() {
        return artworks;
    }

    public void setProgramSchedules(List<ProgramSchedule> programSchedules) {
        this.programSchedules = programSchedules;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setArtworks(List<Artwork> artworks) {
        this.artworks = artworks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses exact-class comparison, so a subclass instance never equals this type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FakeLiveSeriesInfoImpl that = (FakeLiveSeriesInfoImpl) o;

        if (getProgramSchedules() != null ? !getProgramSchedules().equals(that.getProgramSchedules()) : that.getProgramSchedules() != null) {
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
        // Uses the same five getters as equals with the 31-multiplier fold, and a null contributes
        // 0.
        int result = getProgramSchedules() != null ? getProgramSchedules().hashCode() : 0;
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The label differs from the class name, and the fields print raw, so a null shows as
        // "null".
        return "FakeLiveSeriesInfo{" +
                "programSchedules=" + programSchedules +
                ", title=" + title +
                ", description=" + description +
                ", language=" + language +
                ", artworks=" + artworks +
                '}';
    }

    /**
     * Fills only the fields that are still null. Lists come from SCRATCHDefaultProviderEmptyList
     * and strings from SCRATCHDefaultProviderEmptyString, each given an empty raw attribute map.
     * Values set earlier, including empty ones, are kept. It returns this so it can be chained.
     */
    public FakeLiveSeriesInfoImpl applyDefaults() {
        if (getProgramSchedules() == null) {
            @SuppressWarnings("rawtypes")
            Map attributes = SCRATCHMapBuilder.builder().build();
            this.setProgramSchedules(new SCRATCHDefaultProviderEmptyList().provide(List.class, attributes));
        }
        if (getTitle() == null) {
            @SuppressWarnings("rawtypes")
            Map attributes = SCRATCHMapBuilder.builder().build();
            this.setTitle(new SCRATCHDefaultProviderEmptyString().provide(String.class, attributes));
        }
        if (getDescription() == null) {
            @SuppressWarnings("rawtypes")
            Map attributes = SCRATCHMapBuilder.builder().build();
            this.setDescription(new SCRATCHDefaultProviderEmptyString().provide(String.class, attributes));
        }
        if (getLanguage() == null) {
            @SuppressWarnings("rawtypes")
            Map attributes = SCRATCHMapBuilder.builder().build();
            this.setLanguage(new SCRATCHDefaultProviderEmptyString().provide(String.class, attributes));
        }
        if (getArtworks() == null) {
            @SuppressWarnings("rawtypes")
            Map attributes = SCRATCHMapBuilder.builder().build();
            this.setArtworks(new SCRATCHDefaultProviderEmptyList().provide(List.class, attributes));
        }
        return this;
    }

    /**
     * Wraps one instance created by the initializer below. Each setter writes straight into it, so
     * the builder and what it builds share state.
     */
    public static class Builder {
        private final FakeLiveSeriesInfoImpl instance;

        {
            // Runs once per Builder, so separate builders never share an instance.
            instance = new FakeLiveSeriesInfoImpl();
        }

        /**
         * Each setter returns the builder for chaining. There is no artworks setter, so a built
         * object's artworks always come from applyDefaults unless set directly afterwards.
         */
        public Builder programSchedules(List<ProgramSchedule> programSchedules) {
            this.instance.setProgramSchedules(programSchedules);
            return this;
        }

        public Builder title(String title) {
            this.instance.setTitle(title);
            return this;
        }

        public Builder description(String description) {
            this.instance.setDescription(description);
            return this;
        }

        public Builder language(String language) {
            this.instance.setLanguage(language);
            return this;
        }

        /**
         * Returns the same instance on every call. Setter calls made after build therefore change
         * objects already handed out, and a second build only re-checks for nulls.
         */
        public FakeLiveSeriesInfoImpl build() {
            instance.applyDefaults();
            return instance;
        }
    }

    /**
     * Each call starts a new, independent builder.
     */
    public static Builder builder() {
        return new Builder();
    }
}
