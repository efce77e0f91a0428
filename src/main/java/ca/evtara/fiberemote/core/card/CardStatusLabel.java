/*
 * Maps each card status to the localized text shown on the card and to the text announced by
 * accessibility services. Most constants pass one string, which the one-argument constructor
 * reuses for both roles. Only the two pre-order constants pass a separate accessibility marker, so
 * their spoken text can differ from the visible label. Callers take the unresolved display string
 * from getLocalizedString, and the resolved spoken text from accessibleDescription.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public enum CardStatusLabel {
    /**
     * NONE carries the blank string, so its accessible description is blank as well.
     */
    NONE(TiCoreLocalizedStrings.BLANK),
    NOT_SUBSCRIBED(CoreLocalizedStrings.SHOW_CARD_STATUS_NOT_SUBSCRIBED),
    NOT_SUBSCRIBED_CALL_US(CoreLocalizedStrings.SHOW_CARD_STATUS_NOT_SUBSCRIBED_CALL_US),
    NOT_SUBSCRIBED_CALL_US_GUEST(CoreLocalizedStrings.SHOW_CARD_STATUS_NOT_SUBSCRIBED_CALL_US_GUEST),
    IN_CONFLICT(CoreLocalizedStrings.SHOW_CARD_STATUS_IN_CONFLICT),
    SKIP_REASON_DUPLICATED_EVENT(CoreLocalizedStrings.SHOW_CARD_STATUS_SKIP_REASON_DUPLICATED_EVENT),
    SKIP_REASON_EVENT_EXISTS_IN_PVR(CoreLocalizedStrings.SHOW_CARD_STATUS_SKIP_REASON_EVENT_EXISTS_IN_PVR),
    RECORDING(CoreLocalizedStrings.SHOW_CARD_STATUS_RECORDING),
    RECORDING_SERIES(CoreLocalizedStrings.SHOW_CARD_STATUS_RECORDING_SERIES),
    RECORDING_EPISODE(CoreLocalizedStrings.SHOW_CARD_STATUS_RECORDING_EPISODE),
    RECORDED(CoreLocalizedStrings.SHOW_CARD_STATUS_RECORDED),
    PPV_RENTED(CoreLocalizedStrings.SHOW_CARD_STATUS_PPV_RENTED),
    PPV_RENTAL_AVAILABLE(CoreLocalizedStrings.SHOW_CARD_STATUS_PPV_AVAILABLE_FOR_RENTAL),
    PPV_RENTAL_NOT_AVAILABLE(CoreLocalizedStrings.SHOW_CARD_STATUS_PPV_NOT_AVAILABLE_FOR_RENTAL),
    PPV_RENTAL_NOT_AVAILABLE_YET(CoreLocalizedStrings.SHOW_CARD_STATUS_PPV_NOT_AVAILABLE_YET_FOR_RENTAL),
    IN_DOWNLOAD_QUEUE(CoreLocalizedStrings.SHOW_CARD_STATUS_IN_QUEUE),
    DOWNLOADING(CoreLocalizedStrings.SHOW_CARD_STATUS_DOWNLOADING),
    DOWNLOADED(CoreLocalizedStrings.SHOW_CARD_STATUS_DOWNLOADED),
    REMOVED_FROM_PVR(CoreLocalizedStrings.SHOW_CARD_STATUS_REMOVED_FROM_PVR),
    PVR_IS_OFFLINE(CoreLocalizedStrings.SHOW_CARD_STATUS_PVR_IS_OFFLINE),
    NOT_FOUND(CoreLocalizedStrings.SHOW_CARD_STATUS_DOWNLOAD_NOT_FOUND),
    PAUSED(CoreLocalizedStrings.SHOW_CARD_STATUS_PAUSED),
    CANCELED(CoreLocalizedStrings.SHOW_CARD_STATUS_CANCELED),
    DELETING(CoreLocalizedStrings.SHOW_CARD_STATUS_DELETING),
    IN_ERROR_DELETING(CoreLocalizedStrings.SHOW_CARD_STATUS_IN_ERROR_DELETING),
    MOBILE_TV_USAGE(CoreLocalizedStrings.SHOW_CARD_STATUS_MOBILE_TV_USAGE),
    EXPIRED(CoreLocalizedStrings.SHOW_CARD_STATUS_EXPIRED),
    RENEWING_LICENSE(CoreLocalizedStrings.SHOW_CARD_STATUS_RENEWING_LICENSE),
    TVOD_RENTED(CoreLocalizedStrings.SHOW_CARD_STATUS_TVOD_RENTED),
    TVOD_PURCHASED(CoreLocalizedStrings.SHOW_CARD_STATUS_TVOD_PURCHASED),
    /**
     * Here the second argument replaces the display string for screen readers, while the card
     * still shows the first string.
     */
    TVOD_PRE_ORDER(CoreLocalizedStrings.SHOW_CARD_STATUS_TVOD_PRE_ORDER, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_PRE_ORDER),
    TVOD_PRE_ORDERED(CoreLocalizedStrings.SHOW_CARD_STATUS_TVOD_PRE_ORDERED, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_PRE_ORDERED),
    ;

    /**
     * Unresolved text for the card label; resolving it is left to whoever calls
     * getLocalizedString.
     */
    private final LocalizedString localizedString;
    /**
     * Holds the same instance as localizedString for every constant except the two pre-order ones.
     */
    private final LocalizedString accessibleDescription;

    /**
     * Reuses the display string as the accessible description, so both read the same.
     */
    CardStatusLabel(LocalizedString localizedString) {
        this.localizedString = localizedString;
        this.accessibleDescription = localizedString;
    }

    /**
     * Used when the spoken text must differ from the visible label.
     */
    CardStatusLabel(LocalizedString localizedString, LocalizedString accessibleDescription) {
        this.localizedString = localizedString;
        this.accessibleDescription = accessibleDescription;
    }

    /**
     * Calls get() on each invocation rather than storing a String at construction, so the text
     * comes from the LocalizedString at call time.
     */
    public String accessibleDescription() {
        return accessibleDescription.get();
    }

    /**
     * Returns the LocalizedString itself, not a resolved String, unlike accessibleDescription.
     */
    public LocalizedString getLocalizedString() {
        return localizedString;
    }

}
