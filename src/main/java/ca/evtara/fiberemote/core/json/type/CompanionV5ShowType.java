/*
 * Maps Companion V5 show-type strings onto ShowType through EpgV3ShowType, and supplies a
 * Deserializer built over every constant with UNKNOWN passed as its default.
 */
package ca.evtara.fiberemote.core.json.type;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ShowType;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum CompanionV5ShowType implements SCRATCHKeyType {

    /**
     * Several keys share a target: the paid-programming and both sports keys map to UNKNOWN like
     * the empty key, "TV MOVIE", "MOVIE" and "Movie" all map to MOVIE, and "SERIES" and "TVShow"
     * both map to SERIES; "TVShow" and "Movie" use mixed case, unlike the other keys.
     */
    UNKNOWN("", EpgV3ShowType.UNKNOWN), MINI_SERIES("MINISERIES", EpgV3ShowType.MINI_SERIES), SPECIAL("SPECIAL", EpgV3ShowType.SPECIAL),
    TV_MOVIE("TV MOVIE", EpgV3ShowType.MOVIE), SHORT_FILM("SHORT FILM", EpgV3ShowType.SHORT_FILM),
    FEATURE_FILM("FEATURE FILM", EpgV3ShowType.FEATURE_FILM), PAID_PROGRAMMING("PAID PROGRAMMING", EpgV3ShowType.UNKNOWN),
    SPORTS_EVENT("SPORTS EVENT", EpgV3ShowType.UNKNOWN), SPORTS_NON_EVENT("SPORTS NON-EVENT", EpgV3ShowType.UNKNOWN),
    SERIES("SERIES", EpgV3ShowType.SERIES), MOVIE("MOVIE", EpgV3ShowType.MOVIE),
    TV_SHOWS("TVShow", EpgV3ShowType.SERIES), LEGACY_MOVIE("Movie", EpgV3ShowType.MOVIE);
    
    private final String key;
    private final EpgV3ShowType showType;

    CompanionV5ShowType(String key, EpgV3ShowType showType) {
        this.key = key;
        this.showType = showType;
    }

    @Override
    public String getKey() {
        return key;
    }

    public ShowType getShowType() {
        return showType.getShowType();
    }
    
    public static class Deserializer extends KeyTypeDeserializer<CompanionV5ShowType> {
        public Deserializer() {
            super(CompanionV5ShowType.values(), UNKNOWN);
        }
    }
}
