/*
 * Read-only, serializable description of a series, with its title, description, language and
 * artworks, plus a helper that builds the title from JSON.
 */
package ca.evtara.fiberemote.core.model;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.io.Serializable;
import java.util.List;

public interface SeriesInfo extends Serializable {

    //CHECKSTYLE:OFF
    class TitleDeserializer {
        public String deserialize(SCRATCHJsonNode value, String defaultValue) {
            // Reads "title" and gives "seriesName" as the default to StringUtils.defaultString.
            return StringUtils.defaultString(value.getString("title"), value.getString("seriesName"));
        }
    }
    //CHECKSTYLE:ON

    String getTitle();

    String getDescription();

    String getLanguage();

    List<Artwork> getArtworks();

}
