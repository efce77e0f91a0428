package ca.evtara.fiberemote.ticore;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

public final class TiMappers {
    /**
     * Convert a SCRATCHOptional to a SCRATCHStateData:
     *
     * - if the optional is present, create a SCRATCHStateData with a SUCCESS status
     * - if the optional is empty, create a SCRATCHStateData with a PENDING status
     *
     * @return A function mapping the SCRATCHOptional into a SCRATCHStateData
     */
    public static <T> SCRATCHFunction<SCRATCHOptional<T>, SCRATCHStateData<T>> asStateData() {
        return AsStateDataMapper.sharedInstance();
    }

    /**
     * Convert a SCRATCHStateData to a SCRATCHOptional:
     *
     * - if the state data is success, create a present SCRATCHOptional with the data
     * - otherwise, create an empty SCRATCHOptional
     *
     * @return A function mapping the SCRATCHStateData into a SCRATCHOptional
     */
    public static <T> SCRATCHFunction<SCRATCHStateData<T>, SCRATCHOptional<T>> asOptional() {
        return AsOptionalMapper.sharedInstance();
    }

    /**
     * Instantly convert:
     *
     * any instance of T => SCRATCHStateData[T] with status of SUCCESS
     *
     * NB: technically, it is not possible to create other states than success with this mapper
     */
    public static <T> SCRATCHFunction<T, SCRATCHStateData<T>> asSuccessStateData() {
        return AsSuccessStateDataMapper.sharedInstance();
    }

    /**
     * Converts a pair of Booleans into one boolean, evaluated as true when both are true.
     */
    public static SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean,Boolean>, Boolean> areBothTrue() {
        return AreBothTrueMapper.sharedInstance();
    }


    /**
     * Stateless, so one instance serves every T. The raw casts in sharedInstance only satisfy
     * generics, since erasure leaves one runtime type.
     */
    private static class AsStateDataMapper<T> implements SCRATCHFunction<SCRATCHOptional<T>, SCRATCHStateData<T>> {
        private static final AsStateDataMapper sharedInstance = new AsStateDataMapper();

        @Override
        public SCRATCHStateData<T> apply(final SCRATCHOptional<T> input) {
            // A null input throws. An empty optional always maps to pending, never to an error.
            if(input.isPresent()) {
                return SCRATCHStateData.createSuccess(input.get());
            } else {
                return SCRATCHStateData.createPending();
            }
        }

        /**
         * Returns an AsStateDataMapper shared/singleton instance type safe to:
         * SCRATCHFunction a SCRATCHOptional type T as parameter and return a SCRATCHStateData type T.
         *
         * There is no risk associated to returning this instance because the resulting function will only take type T
         * as input.
         *
         * @return the shared instance of the AsStateDataMapper
         */
        public static <T> SCRATCHFunction<SCRATCHOptional<T>, SCRATCHStateData<T>> sharedInstance() {
            return (SCRATCHFunction) sharedInstance;
        }
    }

    /**
     * Error and pending both become empty, so downstream cannot tell them apart.
     */
    private static class AsOptionalMapper<T> implements SCRATCHFunction<SCRATCHStateData<T>, SCRATCHOptional<T>> {
        private static final AsOptionalMapper sharedInstance = new AsOptionalMapper();

        @Override
        public SCRATCHOptional<T> apply(final SCRATCHStateData<T> input) {
            if(input.isSuccess()) {
                // Success carrying null data also yields an empty optional, not a present null.
                return SCRATCHOptional.ofNullable(input.getData());
            } else {
                return SCRATCHOptional.empty();
            }
        }


        /**
         * Returns a AsOptionalMapper shared/singleton instance type safe to:
         * SCRATCHFunction a SCRATCHStateData type T as parameter and return a SCRATCHOptional type T.
         *
         * There is no risk associated to returning this instance because the resulting function will only take type T
         * as input.
         *
         * @return the shared instance of the AsOptionalMapper
         */
        public static <T> SCRATCHFunction<SCRATCHStateData<T>, SCRATCHOptional<T>> sharedInstance() {
            return (SCRATCHFunction) sharedInstance;
        }
    }

    /**
     * Performs no checks: whatever value arrives, including null, is wrapped as success.
     */
    private static final class AsSuccessStateDataMapper<T> implements SCRATCHFunction<T, SCRATCHStateData<T>> {
        private static final AsSuccessStateDataMapper sharedInstance = new AsSuccessStateDataMapper();

        @Override
        public SCRATCHStateData<T> apply(final T input) {
            return SCRATCHStateData.createSuccess(input);
        }

        /**
         * Returns a AsSuccessStateDataMapper shared/singleton instance type safe to:
         * SCRATCHFunction a type T as parameter and return a SCRATCHStateData SUCCESS type T.
         *
         * There is no risk associated to returning this instance because the resulting function will only take type T
         * as input.
         *
         * @return the shared instance of the AsSuccessStateDataMapper
         */
        public static <T> SCRATCHFunction<T, SCRATCHStateData<T>> sharedInstance() {
            return (SCRATCHFunction) sharedInstance;
        }

    }

    /**
     * Serializable unlike the other mappers. Not generic, so sharedInstance needs no cast.
     */
    private static final class AreBothTrueMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean,Boolean>, Boolean>, Serializable {
        private static final AreBothTrueMapper sharedInstance = new AreBothTrueMapper();

        @Override
        public Boolean apply(final SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> input) {
            // A null side counts as false, and the checks come before unboxing so a null never
            // throws.
            return input.first() != null && input.first() &&
                   input.second() != null && input.second();
        }

        /**
         * Makes deserialization return the shared instance, so identity comparisons keep holding.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        /**
         * Returns a AreBothTrueMapper shared/singleton instance type safe to:
         * transform a pair of booleans into a single boolean.
         *
         * @return the shared instance of the AreBothTrueMapper
         */
        public static SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean,Boolean>, Boolean> sharedInstance() {
            return sharedInstance;
        }
    }
}
