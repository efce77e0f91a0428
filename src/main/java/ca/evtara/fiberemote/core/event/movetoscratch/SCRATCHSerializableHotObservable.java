package ca.evtara.fiberemote.core.event.movetoscratch;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A hot observable that can be turned into a stand-in object during the process of serialization.
 *
 * Be careful of:
 * <ul>
 *     <li>potentially creating memory leak: every instance stays referenced until it is cancelled</li>
 *     <li>deserializing: the stand-in can only be resolved while the original instance has not been cancelled</li>
 * </ul>
 *
 * @param <T> The data type of the observable
 */
public class SCRATCHSerializableHotObservable<T> extends SCRATCHObservableImpl<T> implements SCRATCHCancelable {

    private final static AtomicInteger lastObjectId = new AtomicInteger();

    private final static ConcurrentHashMap<Integer, SCRATCHSerializableHotObservable> objectsById = new ConcurrentHashMap<>();

    private final int objectId = lastObjectId.incrementAndGet();

    public SCRATCHSerializableHotObservable() {
        super(true);
        objectsById.put(objectId, this);
    }

    /**
     * Serialization writes only the ID; the observable itself and its subscribers are never
     * serialized.
     */
    protected Object writeReplace() {
        return new SingletonObservableSerializationStandIn(this.objectId);
    }

    @Override
    public void cancel() {
        objectsById.remove(objectId);
    }

    private static final class SingletonObservableSerializationStandIn implements Serializable {
        private final int objectId;

        private SingletonObservableSerializationStandIn(int objectId) {
            this.objectId = objectId;
        }

        /**
         * Returns the live registered instance, so deserialization yields the same object rather
         * than a copy. It throws if the ID was never registered here or was cancelled.
         */
        private Object readResolve() {
            SCRATCHSerializableHotObservable observable = objectsById.get(objectId);
            if (observable == null) {
                throw new RuntimeException("Cannot find object with id: " + objectId + ". The object may be disposed.");
            }

            return observable;
        }
    }
}
