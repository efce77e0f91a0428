/*
 * Collects named observables and combines them into one observable of JSON debug snapshots.
 * Callers add (name, observable) pairs, optionally turn off the per-source description, then call
 * build. Each emission is an object keyed by the builder's name holding one entry per source, in
 * insertion order, with the value's text and, when enabled, the source's describe() output.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.List;

public class DebugStringObservableBuilder {

    /**
     * Wraps nulls as an empty optional so a null value can pass through the combined stream and be
     * printed as "(no value)".
     */
    private static final SCRATCHFunction<Object, SCRATCHOptional<Object>> WRAP_AS_OPTIONAL = new SCRATCHFunction<Object, SCRATCHOptional<Object>>() {
        @Override
        public SCRATCHOptional<Object> apply(Object object) {
            return SCRATCHOptional.ofNullable(object);
        }
    };
    /**
     * Insertion order matters: build relies on value index i matching dataPoint.get(i).
     */
    private final List<SCRATCHPair<String, SCRATCHObservable<?>>> dataPoint = new ArrayList<SCRATCHPair<String, SCRATCHObservable<?>>>();
    private boolean includeSubObservableDescription = true;
    private final String name;

    public DebugStringObservableBuilder(String name) {
        this.name = name;
    }

    public void add(String name, SCRATCHObservable<?> observable) {
        dataPoint.add(new SCRATCHPair<String, SCRATCHObservable<?>>(name, observable));
    }

    public SCRATCHObservable<SCRATCHJsonNode> build() {
        List<SCRATCHObservable<?>> observableList = new ArrayList<SCRATCHObservable<?>>();
        for (SCRATCHPair<String, SCRATCHObservable<?>> pair : dataPoint) {
            // Starts each source with an empty optional, so the combined stream can produce a
            // snapshot before every source has emitted.
            observableList.add(pair.value1.map(WRAP_AS_OPTIONAL).defaultValueOnSubscription(SCRATCHOptional.empty()));
        }
        return SCRATCHObservableCombineLatest.newFromList(observableList).map(new SCRATCHFunction<Object[], SCRATCHJsonNode>() {
            @Override
            public SCRATCHJsonNode apply(Object[] values) {
                SCRATCHMutableJsonNode root = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
                for (int i = 0; i < values.length; i++) {
                    SCRATCHMutableJsonNode data = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
                    data.set("value", getValueAsString(values[i]));
                    // The flag is read on each mapped emission rather than at build time, so
                    // changing it after build affects later snapshots.
                    if (includeSubObservableDescription) {
                        data.set("observable", dataPoint.get(i).value1.describe());
                    }
                    // For name "card" and source "isVisible" holding true, the result is {"card":
                    // {"isVisible": {"value": "true", "observable": <description>}}}.
                    root.set(dataPoint.get(i).value0, data);
                }
                SCRATCHMutableJsonNode result = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
                result.set(name, root);
                return result;
            }

            private String getValueAsString(Object o) {
                // Safe to cast because every element was wrapped by WRAP_AS_OPTIONAL in build.
                SCRATCHOptional<Object> optional = (SCRATCHOptional<Object>) o;
                if (optional.isPresent() == false) {
                    return "(no value)";
                } else {
                    return optional.get().toString();
                }
            }
        });
    }

    public void setIncludeSubObservableDescription(boolean includeSubObservableDescription) {
        this.includeSubObservableDescription = includeSubObservableDescription;
    }
}
