/*
 * Enumerates the artwork kinds and exposes each constant as a SCRATCH key and an indexed writable
 * value, so a type can be stored by name or by position.
 */
package ca.evtara.fiberemote.core.artwork

import com.dralanor.scratch.core.entity.SCRATCHKeyType
import com.dralanor.scratch.core.entity.WritableWithIndex

enum class ArtworkType: SCRATCHKeyType, WritableWithIndex<ArtworkType> {
    UNKNOWN,
    MOVIE_POSTER,
    MOVIE_ICONIC,
    SERIES_MANUAL,
    SERIES_BANNER,
    SERIES_CAST_ENSEMBLE,
    SERIES_ICONIC,
    SERIES_LOGO,
    SEASON_BANNER,
    EPISODE_MANUAL,
    EPISODE_ICONIC,
    CELEBRITY_HEADSHOT,
    LOGO_MONOCHROME,
    LINK_ARTWORK,
    CP_POSTER,
    SYNTHETIC_POSTER,
    PANEL_ARTWORK,
    VOD_PROVIDER_BANNER,
    MANUAL_HERO,
    BACKGROUND_ARTWORK,
    BACKGROUND,
    APP_TILE,
    VOD_ART,
    CHANNEL_BACKGROUND;

    /**
     * The key is the constant's name, so renaming a constant changes its stored key.
     */
    override val key: String =  this.name
    /**
     * The index is the ordinal, so inserting or reordering constants shifts every later index.
     */
    override val index: Int = this.ordinal

}
