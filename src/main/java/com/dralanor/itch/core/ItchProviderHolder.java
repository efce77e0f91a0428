/*
 * Pairs a provider with the qualifier values it was registered under; ItchScope keeps lists of
 * these per type and passes each to its predicates when resolving.
 */
package com.dralanor.itch.core;

import com.dralanor.itch.core.qualifier.ItchQualifierValues;

public class ItchProviderHolder<T> {
    private ItchProvider<? extends T> itchProvider;
    private ItchQualifierValues qualifierValues;

    public ItchProviderHolder(ItchProvider<? extends T> itchProvider, ItchQualifierValues qualifierValues) {
        this.itchProvider = itchProvider;
        this.qualifierValues = qualifierValues;
    }

    public ItchProvider<? extends T> getItchProvider() {
        return itchProvider;
    }
}
