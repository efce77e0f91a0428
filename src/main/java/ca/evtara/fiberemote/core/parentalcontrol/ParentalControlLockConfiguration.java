/*
 * Describes what parental control does to one piece of content: block playback, and censor the
 * artwork, title or description. None is a serializable singleton that restricts nothing, and
 * Helper checks whether any censorship applies.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import java.io.Serializable;

public interface ParentalControlLockConfiguration extends Serializable {

    boolean isPlaybackBlocked();
    boolean isArtworkCensored();
    boolean isTitleCensored();
    boolean isDescriptionCensored();

    final class None implements ParentalControlLockConfiguration {

        private static final ParentalControlLockConfiguration sharedInstance = new None();

        private None() {}

        /**
         * Without this, deserialization would create a second None, so returning the shared
         * instance keeps it a singleton.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static ParentalControlLockConfiguration sharedInstance() {
            return sharedInstance;
        }

        @Override
        public boolean isPlaybackBlocked() {
            return false;
        }

        @Override
        public boolean isArtworkCensored() {
            return false;
        }

        @Override
        public boolean isTitleCensored() {
            return false;
        }

        @Override
        public boolean isDescriptionCensored() {
            return false;
        }

    }

    final class Helper {
        /**
         * Playback blocking is not considered here; only the three censorship flags count.
         */
        public static boolean isAnyContentCensored(ParentalControlLockConfiguration lockConfiguration) {
            return lockConfiguration.isArtworkCensored() || lockConfiguration.isTitleCensored() || lockConfiguration.isDescriptionCensored();
        }
    }
}
