/*
 * Describes an audio output port by type and name, with None as the serializable single instance
 * for having no port.
 */
package ca.evtara.fiberemote.core.watchon.airplay;

import java.io.Serializable;

public interface AudioSessionPort extends Serializable {
    enum Type {NONE, AIR_PLAY, HDMI}

    Type getType();

    String getName();

    final class None implements AudioSessionPort {
        private static final None sharedInstance = new None();

        private None() {
            // Singleton
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public Type getType() {
            return Type.NONE;
        }

        /**
         * Returning the shared instance on deserialization keeps None a single object, so identity
         * checks still hold after a round trip.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static AudioSessionPort sharedInstance() {
            return sharedInstance;
        }
    }
}
