/*
 * Describes a playback availability outcome as a status and a message, and is serializable.
 */
package ca.evtara.fiberemote.ticore.playback.availability;

import java.io.Serializable;

public interface AvailabilityResult extends Serializable {

    AvailabilityStatus getStatus();

    String getMessage();

    /**
     * Singleton result with status NONE and an empty message.
     */
    final class None implements AvailabilityResult {
        private static final AvailabilityResult.None sharedInstance = new AvailabilityResult.None();

        private None() {
        }

        @Override
        public AvailabilityStatus getStatus() {
            return AvailabilityStatus.NONE;
        }

        /**
         * Deserializing a None returns the shared instance, so deserialized copies are the same
         * object as sharedInstance().
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static AvailabilityResult sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String getMessage() {
            return "";
        }

        @Override
        public String toString() {
            return "AvailabilityResult.None{}";
        }
    }
}
