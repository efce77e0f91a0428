/*
 * Provides reusable functions that map an Accessible, or state data holding one, to its observable
 * accessibility description, for use in observable chains. Both mappers are serializable and
 * resolve to one shared instance when deserialized.
 */
package ca.evtara.fiberemote.core.accessibility.element;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class AccessibleMapper
{
    public static SCRATCHFunction<Accessible, SCRATCHObservable<String>> asAccessibleDescription()
    {
        // Returns the single shared mapper; it holds no state, so one instance serves every
        // caller.
        return AsAccessibleDescriptionMapper.sharedInstance();
    }

    public static <T extends Accessible> SCRATCHFunction<SCRATCHStateData<T>, SCRATCHObservable<String>> stateDataAsAccessibleDescription()
    {
        // Builds a new mapper on each call; the generic type is only a compile-time constraint, so
        // every instance behaves the same.
        return new StateDataAsAccessibleDescriptionMapper<T>();
    }

    private static final class AsAccessibleDescriptionMapper implements SCRATCHSerializableFunction<Accessible, SCRATCHObservable<String>>
    {
        private static final AsAccessibleDescriptionMapper sharedInstance = new AsAccessibleDescriptionMapper();

        @Override
        public SCRATCHObservable<String> apply(Accessible in)
        {
            return in.accessibleDescription();
        }

        /**
         * Keeps the singleton after deserialization by replacing the read copy with the shared
         * instance.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }

        public static SCRATCHFunction<Accessible, SCRATCHObservable<String>> sharedInstance()
        {
            return sharedInstance;
        }
    }

    private static final class StateDataAsAccessibleDescriptionMapper<T extends Accessible> implements
            SCRATCHSerializableFunction<SCRATCHStateData<T>, SCRATCHObservable<String>>
    {
        private static final StateDataAsAccessibleDescriptionMapper sharedInstance = new StateDataAsAccessibleDescriptionMapper();

        @Override
        public SCRATCHObservable<String> apply(SCRATCHStateData<T> in)
        {
            Accessible data = in.getData();
            // When the state holds no data, an observable of an empty string is returned instead
            // of null, so downstream chains always receive an observable.
            return data != null ? data.accessibleDescription() : SCRATCHObservables.justEmptyString();
        }

        private Object readResolve()
        {
            return sharedInstance;
        }
    }
}
