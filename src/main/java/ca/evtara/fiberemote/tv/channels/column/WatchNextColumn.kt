/*
 * Lists the Watch Next column names in projection order. Through CursorExtractor, each constant
 * reads its value from the cursor at its own ordinal.
 */
package ca.evtara.fiberemote.tv.channels.column

import ca.evtara.fiberemote.tv.channels.CursorExtractor

/**
 *  Watch Next program columns, in projection order.
 */
enum class WatchNextColumn(val key: String) : CursorExtractor {
    ID("_id"),
    INTERNAL_PROVIDER_ID("internal_provider_id"),
    CONTENT_ID("content_id"),
    TITLE("title"),
    SHORT_DESCRIPTION("short_description"),
    ARTWORK_URL("poster_art_uri"),
    LOGO_URL("logo_uri"),
    LOGO_CONTENT_DESCRIPTION("logo_content_description"),
    DURATION("duration_millis"),
    LAST_POSITION("last_playback_position_millis"),
    LAST_ENGAGEMENT("last_engagement_time_utc_millis"),
    WATCH_NEXT_TYPE("watch_next_type"),
    LIVE("live"),
    END_TIME("end_time_utc_millis")
    ;

    /**
     * Adding a constant in the middle moves all later indexes, so cursors built from an older
     * projection would read wrong columns.
     */
    override val columnIndex: Int
        get() = ordinal
}
