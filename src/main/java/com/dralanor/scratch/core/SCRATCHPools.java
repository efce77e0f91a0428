package com.dralanor.scratch.core;

/**
 * Object pools for reusing instances that are costly to create.
 */
public final class SCRATCHPools {

    private SCRATCHPools() {
    }

    /**
     * Thread-safe pool holding at most maxPoolSize released instances.
     */
    public static class SynchronizedPool<T> {
        private final Object[] pool;
        private int poolSize;

        public SynchronizedPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        /**
         * @return a pooled instance, or null when the pool is empty
         */
        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (poolSize == 0) {
                return null;
            }
            int last = --poolSize;
            T instance = (T) pool[last];
            pool[last] = null;
            return instance;
        }

        /**
         * @return true if the instance was pooled; false when the pool is full
         * @throws IllegalStateException if the instance is already in the pool
         */
        public synchronized boolean release(T instance) {
            for (int i = 0; i < poolSize; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (poolSize < pool.length) {
                pool[poolSize++] = instance;
                return true;
            }
            return false;
        }
    }
}
