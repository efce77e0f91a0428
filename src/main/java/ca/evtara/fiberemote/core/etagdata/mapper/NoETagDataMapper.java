/*
 * A stateless function that wraps any value in a NoETagData. Because apply keeps no state, one
 * raw-typed instance is shared for every T through sharedInstance, and the private constructor
 * prevents any other instance.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;

import com.dralanor.scratch.core.event.SCRATCHFunction;

public final class NoETagDataMapper<T> implements SCRATCHFunction <T, ETagData<T>> {

    private static final NoETagDataMapper sharedInstance = new NoETagDataMapper();

    private NoETagDataMapper() {}

    @Override
    public ETagData<T> apply(T t) {
        return new NoETagData<T>(t);
    }

    public static <T> NoETagDataMapper<T> sharedInstance() {
        return sharedInstance;
    }
}
