/*
 * Enumerates the places an analytics event can be sent. Each constant acts as a key/value pair
 * whose key is its constant name and whose value is the constant itself. The nested serializer and
 * deserializer pass every constant to their key-set mapping base classes.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSetDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSetSerializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

public enum AnalyticsEventDestination implements SCRATCHKeyTypeWithValue<AnalyticsEventDestination>
{
    STATS,
    NEW_RELIC,
    CONSOLE,
    FIREBASE;

    @Override
    public String getKey()
    {
        // The key is name(), so renaming a constant changes its key.
        return name();
    }

    @Override
    public AnalyticsEventDestination getValue()
    {
        return this;
    }

    public static class SetDeserializer extends KeyTypeSetDeserializer<AnalyticsEventDestination>
    {
        public SetDeserializer()
        {
            super(AnalyticsEventDestination.values());
        }
    }


    public static class SetSerializer extends KeyTypeSetSerializer<AnalyticsEventDestination>
    {
        public SetSerializer()
        {
            super(AnalyticsEventDestination.values());
        }
    }
}
