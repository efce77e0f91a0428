/*
 * Lists the markers an item can show, each with an accessibility description and an optional
 * visible label. Only NOT_SUBSCRIBED, RENTAL, OWNED, PRE_ORDER and PRE_ORDERED carry a label. The
 * first two reuse their label string as the description, while the other three take the
 * description from the accessibility strings. Unlike the critic icons, these strings are kept as
 * localized strings and turned into text on each call.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import static com.dralanor.scratch.core.event.SCRATCHOptional.empty;
import static com.dralanor.scratch.core.event.SCRATCHOptional.ofNullable;

public enum Marker implements Accessible {
    NONE,
    NOT_SUBSCRIBED(CoreLocalizedStrings.TEXT_MARKER_NOT_SUBSCRIBED, ofNullable(CoreLocalizedStrings.TEXT_MARKER_NOT_SUBSCRIBED)),
    FAVORITE(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_FAVORITE, empty()),
    RECORDING(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_RECORDING, empty()),
    RECORDING_SERIES(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_RECORDING_SERIES, empty()),
    RECORDING_CONFLICT(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_RECORDING_CONFLICT, empty()),
    DOWNLOADED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_DOWNLOADED, empty()),
    DOWNLOAD_EXPIRED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_DOWNLOAD_EXPIRED, empty()),
    RENTAL(CoreLocalizedStrings.TEXT_MARKER_RENTED, ofNullable(CoreLocalizedStrings.TEXT_MARKER_RENTED)),
    EXPIRING_SOON(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_EXPIRING_SOON, empty()),
    WARNING(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_WARNING, empty()),
    OWNED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_OWNED, ofNullable(CoreLocalizedStrings.TEXT_MARKER_OWNED)),
    UNSELECTED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_UNSELECTED, empty()),
    SELECTED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_SELECTED, empty()),
    PRE_ORDER(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_PRE_ORDER, ofNullable(CoreLocalizedStrings.TEXT_MARKER_PRE_ORDER)),
    PRE_ORDERED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_PRE_ORDERED, ofNullable(CoreLocalizedStrings.TEXT_MARKER_PRE_ORDERED));

    /**
     * Null only for NONE, which the accessibleDescription method turns into an empty string.
     */
    private final LocalizedString accessibleDescription;
    /**
     * Empty for markers with no visible label, including NONE.
     */
    private final SCRATCHOptional<LocalizedString> text;

    Marker() {
        this(null, empty());
    }

    Marker(LocalizedString accessibleDescription, SCRATCHOptional<LocalizedString> text) {
        this.accessibleDescription = accessibleDescription;
        this.text = text;
    }

    /**
     * Builds a new constant observable on every call, reading the localized text at that moment;
     * NONE yields an empty string.
     */
    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        if (accessibleDescription != null) {
            return SCRATCHObservables.just(accessibleDescription.get());
        } else {
            return SCRATCHObservables.justEmptyString();
        }
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    /**
     * Maps the stored optional through LocalizedString::get, so the result is empty when the
     * marker has no label.
     */
    public SCRATCHOptional<String> getText() { return text.map(LocalizedString::get); }
}
