/*
 * Mutable Episode model holding a series title plus season and episode numbers, with value
 * equality, hashing, copying and a non-null check on the title. EpisodeMapper fills it through
 * setters, then calls applyDefaults and validateNonnull in that order.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class EpisodeImpl implements UnifiedMixedItem.Episode, SCRATCHCopyable {

    String seriesTitle;
    int season;
    int number;

    public EpisodeImpl(UnifiedMixedItem.Episode source) {
        this();
        copyFrom(source);
    }

    /**
     * Package-private, so instances come from code in this package such as EpisodeMapper or the
     * copy constructor.
     */
    EpisodeImpl() {

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an EpisodeImpl is never equal to another
        // Episode implementation even when the values match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UnifiedMixedItem.Episode episode = (UnifiedMixedItem.Episode) o;

        if (seriesTitle() != null ? !seriesTitle().equals(episode.seriesTitle()) : episode.seriesTitle() != null) {
            return false;
        }
        if (season() != episode.season()) {
            return false;
        }
        if (number() != episode.number()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Example: a null title, season 2 and number 5 give 0, then 31*0+2 = 2, then 31*2+5 = 67.
        result = 31 * result + (seriesTitle() != null ? seriesTitle().hashCode() : 0);
        result = 31 * result + season();
        result = 31 * result + number();
        return result;
    }

    @Override
    public String toString() {
        return "Episode{" +
                "seriesTitle=" + seriesTitle +
                ", season=" + season +
                ", number=" + number +
                '}';
    }

    /**
     * Only seriesTitle can be reported, since season and number are primitives; on failure the
     * exception lists the missing names joined by commas.
     */
    public UnifiedMixedItem.Episode validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (seriesTitle() == null) {
            nullFields.add("seriesTitle");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Overwrites all three fields from source, which must not be null; the title string reference
     * is shared, not copied.
     */
    public void copyFrom(UnifiedMixedItem.Episode source) {
        seriesTitle = source.seriesTitle();
        season = source.season();
        number = source.number();
    }


    public EpisodeImpl applyDefaults() {
        return this;
    }

    @Override
    public int number() {
        return number;
    }

    @Override
    public int season() {
        return season;
    }

    @Override
    public String seriesTitle() {
        return seriesTitle;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

}
