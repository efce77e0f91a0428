/*
 * Maps serialized marker keys to constants, where PRE_ORDER uses the key PREORDER.
 * ListDeserializer passes every constant to KeyTypeListDeserializer so that lists of keys become
 * markers.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeListDeserializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum UnifiedMarker implements SCRATCHKeyType {

    PRE_ORDER("PREORDER");

    private final String key;

    UnifiedMarker(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    public static class ListDeserializer extends KeyTypeListDeserializer<UnifiedMarker> {
        public ListDeserializer() {
            super(UnifiedMarker.values());
        }
    }
}
