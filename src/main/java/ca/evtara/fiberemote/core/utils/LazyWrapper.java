package ca.evtara.fiberemote.core.utils;

/**
 * A generic lazy wrapper
 * <p>
 * Used when you need to pass the value of a variable but it's only available later.
 *
 * @param <T> type of element returned by that LazyWrapper
 */
public interface LazyWrapper<T> {

    /**
     * Simple direct wrapper. Doesn't do lazy
     *
     * @param <T> type of object wrapped
     */
    class DirectWrapper<T> implements LazyWrapper<T> {

        private final T wrappedObject;

        /**
         * get() returns the value given here every time, null included, with nothing computed
         * later.
         */
        public DirectWrapper(T wrappedObject) {
            this.wrappedObject = wrappedObject;
        }

        @Override
        public T get() {
            return wrappedObject;
        }
    }

    /**
     * Implementations may produce the value only when this is called.
     */
    T get();
}
