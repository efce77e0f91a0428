/*
 * Supplies two reusable functions that read a string out of an AccessibleString: get() returns the
 * internal value, and asAccessibleDescription() returns the description. Each function is a
 * private singleton that implements SCRATCHSerializableFunction. Its readResolve method swaps any
 * deserialized copy for the shared instance.
 */
package ca.evtara.fiberemote.core.accessibility;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

public final class AccessibleStringMapper {

    public static SCRATCHFunction<AccessibleString, String> asAccessibleDescription() {
        return AsAccessibleDescriptionMapper.sharedInstance();
    }

    public static SCRATCHFunction<AccessibleString, String> get() {
        return AsValueMapper.sharedInstance();
    }

    private static final class AsValueMapper implements SCRATCHSerializableFunction<AccessibleString, String> {
        private static final AsValueMapper sharedInstance = new AsValueMapper();

        /**
         * Java serialization calls readResolve after reading an object, so only one instance of
         * each mapper exists even after a round trip.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<AccessibleString, String> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String apply(AccessibleString accessibleString) {
            // The argument is not checked, so a null AccessibleString throws a
            // NullPointerException here.
            return accessibleString.get();
        }
    }

    private static final class AsAccessibleDescriptionMapper implements SCRATCHSerializableFunction<AccessibleString, String> {
        private static final AsAccessibleDescriptionMapper sharedInstance = new AsAccessibleDescriptionMapper();

        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<AccessibleString, String> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String apply(AccessibleString accessibleString) {
            return accessibleString.getAccessibleDescription();
        }
    }

}
