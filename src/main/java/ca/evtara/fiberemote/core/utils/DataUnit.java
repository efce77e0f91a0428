/*
 * Converts sizes between bytes, kilobytes, megabytes and gigabytes, using either a binary base of
 * 1024 or a decimal base of 1000. Each constant overrides all three conversion methods. Moving to
 * a smaller unit multiplies by a power of the base, and moving to a larger one divides, dropping
 * any remainder. There is no conversion to gigabytes.
 */
package ca.evtara.fiberemote.core.utils;

public enum DataUnit
{
    BYTES {
        @Override
        public long toBytes(long value, System system)
        {
            return value;
        }

        @Override
        public long toKilobytes(long value, System system)
        {
            // Integer division truncates: 1023 bytes gives 0 kilobytes in BINARY, and 1999 bytes
            // gives 1 in DECIMAL.
            return value / system.base;
        }

        @Override
        public long toMegabytes(long value, System system)
        {
            return value / system.base2;
        }
    },
    KILOBYTES {
        @Override
        public long toBytes(long value, System system)
        {
            // Large values wrap around on long overflow, as Java long arithmetic does, instead of
            // raising an error.
            return value * system.base;
        }

        @Override
        public long toKilobytes(long value, System system)
        {
            return value;
        }

        @Override
        public long toMegabytes(long value, System system)
        {
            return value / system.base;
        }
    },
    MEGABYTES {
        @Override
        public long toBytes(long value, System system)
        {
            return value * system.base2;
        }

        @Override
        public long toKilobytes(long value, System system)
        {
            return value * system.base;
        }

        @Override
        public long toMegabytes(long value, System system)
        {
            return value;
        }
    },
    GIGABYTES {
        @Override
        public long toBytes(long value, System system)
        {
            // 5 gigabytes in DECIMAL is 5 * 1000^3 = 5,000,000,000 bytes, which needs long rather
            // than int.
            return value * system.base3;
        }

        @Override
        public long toKilobytes(long value, System system)
        {
            return value * system.base2;
        }

        @Override
        public long toMegabytes(long value, System system)
        {
            return value * system.base;
        }
    };

    /**
     * Every constant overrides all three methods, so these throwing bodies are never reached by
     * the four constants shown.
     */
    public long toBytes(long value, System system)
    {
        throw new AbstractMethodError();
    }

    public long toKilobytes(long value, System system)
    {
        throw new AbstractMethodError();
    }

    public long toMegabytes(long value, System system)
    {
        throw new AbstractMethodError();
    }

    /**
     * Inside DataUnit the name System means this nested enum, hiding java.lang.System. It sets the
     * step between units: BINARY 1024, DECIMAL 1000.
     */
    public enum System
    {
        BINARY(1024), DECIMAL(1000);

        private final long base;
        private final long base2;
        private final long base3;

        /**
         * Powers are computed once per constant: for BINARY, base2 is 1,048,576 and base3 is
         * 1,073,741,824.
         */
        private System(long base)
        {
            this.base = base;
            this.base2 = base * base;
            this.base3 = this.base2 * base;
        }
    }
}
