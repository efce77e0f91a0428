/*
 * Identity transformer that returns the upstream as is, exposed as one shared instance usable for
 * any T.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

import java.io.Serializable;

public final class SCRATCHNoOpTransformer<T> implements SCRATCHObservableTransformer<T, T>, Serializable {

    private static final SCRATCHNoOpTransformer sharedInstance = new SCRATCHNoOpTransformer();

    private SCRATCHNoOpTransformer() {

    }
    /**
     * Deserialization resolves to the shared instance, so deserialized copies are replaced by it.
     */
    private Object readResolve() {
        return sharedInstance;
    }

    public static <T> SCRATCHObservableTransformer<T, T> sharedInstance() {
        return sharedInstance;
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<T> upstream) {
        return upstream;
    }
}
