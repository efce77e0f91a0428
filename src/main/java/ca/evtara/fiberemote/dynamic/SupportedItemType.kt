/*
 * Lists the item kinds, including size and row-count variants, that the dynamic layer can tell
 * apart; it carries no data or behaviour.
 */
package ca.evtara.fiberemote.dynamic

enum class SupportedItemType {
    CONTENT_ITEM_SDTV,
    CONTENT_ITEM_SDTV_LARGE,
    CONTENT_ITEM_SDTV_SMALL,
    CONTENT_ITEM_SDTV_SMALL_ROW_COUNT_2,
    CONTENT_ITEM_POSTER,
    CONTENT_ITEM_POSTER_LARGE,
    CONTENT_ITEM_PERSON,
    BANNER_ITEM,
    BANNER_ITEM_SMALL_ROW_COUNT_2,
    REVIEW_ITEM,
    ACTION_ITEM,
    APP_ITEM,
    APP_ITEM_SMALL,
    BUTTON_ITEM,
}
