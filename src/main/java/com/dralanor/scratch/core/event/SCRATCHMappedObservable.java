/*
 * Re-emits each value from a source observable after passing it through `apply`, with subclasses
 * supplying both the source and the transform. Connecting subscribes to the source through the
 * given subscription manager, so the mapping lasts only as long as that subscription.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public abstract class SCRATCHMappedObservable<INPUT, OUTPUT> extends SCRATCHColdObservable<OUTPUT> {

    /**
     * Placed in the result by SCRATCHMappedStateDataObservable whenever the source state carries
     * errors.
     */
    public static final SCRATCHOperationError ERROR_SOURCE_HAS_ERRORS = new SCRATCHError(0, "Source has errors");

    protected abstract SCRATCHObservable<INPUT> getSourceObservable();

    protected abstract OUTPUT apply(INPUT value);

    @Override
    protected final void connect(SCRATCHSubscriptionManager subscriptionManager) {
        // This observable is handed to `subscribe` as the parent, and the stateless Consumer gets
        // it back with each item.
        getSourceObservable().subscribe(subscriptionManager, this, new Consumer());
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode node) {
        node.set("name", getName());

        SCRATCHMutableJsonNode sourceObservableNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        // Nests the source's description under "sourceObservable" so a chain of mappings describes
        // itself recursively.
        SCRATCHMappedObservable.this.getSourceObservable().doDescribe(sourceObservableNode);
        node.set("sourceObservable", sourceObservableNode);

        super.doDescribe(node);
    }

    private static class Consumer<INPUT, OUTPUT> implements SCRATCHConsumer2<INPUT, SCRATCHMappedObservable<INPUT, OUTPUT>> {

        @Override
        public void accept(INPUT item, SCRATCHMappedObservable<INPUT, OUTPUT> parent) {
            parent.notifyEvent(parent.apply(item));
        }

    }

}
