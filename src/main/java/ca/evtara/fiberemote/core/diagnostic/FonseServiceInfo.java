/*
 * Describes a diagnostic row: a display name plus an observable state, so a row can update after
 * the list is shown. State pairs each value with a key string, used by DiagnosticMapper to read
 * and write JSON, and a localized accessibility description.
 */
package ca.evtara.fiberemote.core.diagnostic;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface FonseServiceInfo
{
    String getName();
    SCRATCHObservable<State> getState();

    enum State implements SCRATCHKeyType
    {
        /**
         * UNKNOWN reuses the service-unavailable accessibility text, so the two states are
         * announced the same way.
         */
        UNKNOWN("unknown", CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_UNAVAILABLE),
        LOADING("loading", CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_LOADING),
        SERVICE_DEGRADED("servicedegraded", CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_DEGRADED),
        SERVICE_UNAVAILABLE("serviceunavailable", CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_UNAVAILABLE),
        SERVICE_UP("serviceup", CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_UP);

        private final LocalizedString accessibleDescription;
        private final String key;

        /**
         * Keys must stay unique and match the JSON values, because the mapper resolves a state by
         * comparing keys.
         */
        State(String key, LocalizedString accessibleDescription)
        {
            this.key = key;
            this.accessibleDescription = accessibleDescription;
        }

        public String getAccessibleDescription()
        {
            // Resolved on each call, so the current locale is used.
            return accessibleDescription.get();
        }

        @Override
        public String getKey()
        {
            return key;
        }
    }
}
