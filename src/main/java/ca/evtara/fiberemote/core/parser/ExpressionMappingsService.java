package ca.evtara.fiberemote.core.parser;

import ca.evtara.fiberemote.core.parser.keymapper.KeyMapper;
import ca.evtara.fiberemote.core.parser.keymapper.KeyMapperFactory;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import java.util.concurrent.atomic.AtomicInteger;

public class ExpressionMappingsService implements ExpressionMappingsProvider {
    private final AtomicInteger version = new AtomicInteger(0);
    private final SerializableStandIn<ExpressionMappingsProvider> standIn;
    private final KeyMapperFactory keyMapperFactory;

    public ExpressionMappingsService(final SerializableStandIn<ExpressionMappingsProvider> standIn,
                                     final KeyMapperFactory keyMapperFactory) {
        this.standIn = standIn;
        this.keyMapperFactory = keyMapperFactory;
    }

    @Override
    public Object getObjectForKey(String key) {
        KeyMapper keyMapper = keyMapperFactory.createFrom(key);
        // A null mapper means the factory knows no mapping for the key, and the result is null.
        return keyMapper != null ? keyMapper.map() : null;
    }

    @Override
    public int getVersion() {
        // Each call increments before returning, so the first call gives 1 and the next gives 2.
        // Concurrent callers each get a distinct value.
        return version.incrementAndGet();
    }

    //region Writing Object
    protected Object writeReplace() {
        return standIn;
    }
    //endregion
}
