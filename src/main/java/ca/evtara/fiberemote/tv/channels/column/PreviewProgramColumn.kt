/*
 * Lists the preview-program column names in the order the projection must use. Each constant's
 * ordinal then doubles as its cursor column index through CursorExtractor.
 */
package ca.evtara.fiberemote.tv.channels.column

import ca.evtara.fiberemote.tv.channels.CursorExtractor

/**
 *  Preview program columns, in projection order.
 */
enum class PreviewProgramColumn(val key: String) : CursorExtractor {
    ID("_id"),
    /**
     * This column holds the item kind as a long, which DefaultChannelRow maps to a channel item
     * type.
     */
    TYPE("internal_provider_flag1"),
    INTERNAL_PROVIDER_ID("internal_provider_id"),
    CONTENT_ID("content_id"),
    WEIGHT("weight"),
    TITLE("title"),
    SHORT_DESCRIPTION("short_description"),
    ARTWORK_URL("poster_art_uri"),
    ARTWORK_RATIO("poster_art_aspect_ratio"),
    LOGO_URL("logo_uri"),
    LOGO_CONTENT_DESCRIPTION("logo_content_description"),
    SEASON_NUMBER("season_display_number"),
    EPISODE_TITLE("episode_title"),
    EPISODE_NUMBER("episode_display_number"),
    START_TIME("start_time_utc_millis"),
    END_TIME("end_time_utc_millis"),
    INTENT_URI("intent_uri")
    ;

    /**
     * Inserting or reordering constants shifts every later index, so the projection and this enum
     * must keep the same order.
     */
    override val columnIndex: Int
        get() = ordinal
}
