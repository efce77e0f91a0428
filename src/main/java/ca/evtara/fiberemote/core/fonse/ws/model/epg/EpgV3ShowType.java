/*
 * Lists the show types used by schedule entries. Each carries the string key used in JSON and a
 * broader ShowType: series-like types map to TV_SHOW and film-like types to MOVIE. The nested
 * Deserializer turns a key back into a constant, with UNKNOWN as its fallback.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum EpgV3ShowType implements SCRATCHKeyType
{
    /**
     * UNKNOWN is keyed by an empty string and is still grouped with TV_SHOW.
     */
    UNKNOWN("", ShowType.TV_SHOW),
    SERIES("SERIES", ShowType.TV_SHOW),
    MINI_SERIES("MINI_SERIES", ShowType.TV_SHOW),
    SPECIAL("SPECIAL", ShowType.TV_SHOW),
    MOVIE("MOVIE", ShowType.MOVIE),
    SHORT_FILM("SHORT_FILM", ShowType.MOVIE),
    FEATURE_FILM("FEATURE_FILM", ShowType.MOVIE);

    private final String key;
    private final ShowType showType;

    EpgV3ShowType(String key, ShowType showType)
    {
        this.key = key;
        this.showType = showType;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    public ShowType getShowType()
    {
        return showType;
    }

    public static class Deserializer extends KeyTypeDeserializer<EpgV3ShowType>
    {
        public Deserializer()
        {
            // Hands the deserializer all constants to match keys against, with UNKNOWN passed as
            // the fallback value.
            super(EpgV3ShowType.values(), EpgV3ShowType.UNKNOWN);
        }
    }
}
