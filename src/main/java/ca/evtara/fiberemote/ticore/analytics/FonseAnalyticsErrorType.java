/*
 * Error categories for analytics reporting, each with a key and a reporting name. Every constant
 * passes the same string for both.
 */
package ca.evtara.fiberemote.ticore.analytics;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum FonseAnalyticsErrorType implements SCRATCHKeyType
{
    BACKEND_INTERACTION("backendInteraction", "backendInteraction"),
    BACKEND_SIDE_RESTRICTION("backendSideRestriction", "backendSideRestriction"),
    CLIENT_SIDE_RESTRICTION("clientSideRestriction", "clientSideRestriction"),
    PLAYER("player", "player"),
    UNKNOWN("unknown", "unknown");

    private final String reportingName;
    private final String key;

    /**
     * The first argument is the key and the second is the reporting name, which is the reverse of
     * the field declaration order.
     */
    FonseAnalyticsErrorType(String key, String name) {
        this.reportingName = name;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getReportingName() {
        return reportingName;
    }
}
