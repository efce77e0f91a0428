package com.dralanor.itch.core.qualifier;

/**
 * The qualifier values a provider is registered under or looked up with.
 */
public final class ItchQualifierValues {
    private static final ItchQualifierValues EMPTY = new ItchQualifierValues();

    private ItchQualifierValues() {
    }

    /**
     * @return the values of an unqualified registration or lookup
     */
    public static ItchQualifierValues empty() {
        return EMPTY;
    }
}
