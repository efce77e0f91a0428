package ca.evtara.fiberemote.core.movetoscratch.consumer;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

/**
 * Consumer that keeps a weak reference to its parent The parent is tested before processing accept
 */
@Deprecated
public abstract class SCRATCHConsumerWithWeakParent<DataType, ParentType> implements SCRATCHConsumer<DataType> {
    private final SCRATCHWeakReference<ParentType> weakParent;

    /**
     * Only a weak reference to the parent is stored, so this consumer does not hold the parent
     * strongly.
     */
    public SCRATCHConsumerWithWeakParent(ParentType parent) {
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    /**
     * Final so subclasses cannot skip the parent check; data is dropped without notice once the
     * weak reference yields null.
     */
    @Override
    public final void accept(DataType data) {
        ParentType parent = weakParent.get();
        if (parent != null) {
            accept(data, parent);
        }
    }

    protected abstract void accept(DataType data, ParentType parent);
}
