package com.dralanor.itch.core;

import com.dralanor.itch.core.qualifier.ItchQualifierValues;

/**
 * Decides whether a registered provider may answer a lookup made with the given qualifier values.
 */
public interface ItchProviderPredicate {
    boolean test(ItchScope scope, ItchProviderHolder providerHolder, ItchQualifierValues qualifierValues);
}
