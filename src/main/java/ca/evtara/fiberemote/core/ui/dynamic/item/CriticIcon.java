/*
 * Enumerates critic rating icons, each paired with a localized accessibility description for
 * screen readers. The description text is read once, in the constructor, and wrapped in a constant
 * observable that every later call returns. NONE has no description, so it exposes an empty
 * string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public enum CriticIcon implements Accessible {
    NONE,
    ROTTEN_TOMATOES_FRESH(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_ROTTEN_TOMATOES_FRESH),
    ROTTEN_TOMATOES_ROTTEN(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_ROTTEN_TOMATOES_ROTTEN),
    CINOCHE_0(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_0),
    CINOCHE_10(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_10),
    CINOCHE_20(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_20),
    CINOCHE_30(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_30),
    CINOCHE_40(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_40),
    CINOCHE_50(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_50),
    CINOCHE_60(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_60),
    CINOCHE_70(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_70),
    CINOCHE_80(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_80),
    CINOCHE_90(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_90),
    CINOCHE_100(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_ICON_CINOCHE_100);

    /**
     * Built once per constant and holds the text read from the localized string at construction
     * time, so every later read emits that same value.
     */
    private final SCRATCHObservable<String> accessibleDescription;

    /**
     * Used only by NONE; it passes null so the other constructor picks the empty-string
     * observable.
     */
    CriticIcon() {
        this(null);
    }

    CriticIcon(LocalizedString accessibleDescription) {
        if (accessibleDescription != null) {
            this.accessibleDescription = SCRATCHObservables.just(accessibleDescription.get());
        } else {
            this.accessibleDescription = SCRATCHObservables.justEmptyString();
        }
    }

    /**
     * Icons carry only a description and no value, so this always emits an empty string.
     */
    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }
}
