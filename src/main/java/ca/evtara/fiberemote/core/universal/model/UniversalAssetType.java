/*
 * Lists two asset kinds, each tied to the fixed path segment string that getPathSegment returns
 * for it.
 */
package ca.evtara.fiberemote.core.universal.model;

public enum UniversalAssetType {
    SINGLE_ASSET ("supplierId"),
    SERIES ("seriesSupplierId");

    private final String pathSegment;

    private UniversalAssetType(String pathSegment) {
        this.pathSegment = pathSegment;
    }

    public String getPathSegment() {
        return pathSegment;
    }
}
