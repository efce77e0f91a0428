/*
 * Tells whether content can play for a given network type and output target, reports the current
 * output target, and writes a description of itself into a JSON node. Two fixed implementations
 * are nested here, None and AlwaysPlayable. Each is a single shared instance that ignores its
 * arguments and reports DEVICE as its current target. None always answers false and AlwaysPlayable
 * always answers true.
 */
package ca.evtara.fiberemote.core.playback.availability;

import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public interface PlaybackAvailabilityBundle {

    /**
     * A type separate from PlaybackAvailabilityService.Target, even though both hold the same four
     * constants.
     */
    enum Target {
        DEVICE,
        CHROMECAST,
        AIR_PLAY,
        STB
    }

    boolean isPlayableWithCurrentNetworkAndOutputTarget();

    boolean isPlayableWithNetworkAndOutputTarget(NetworkType networkType, Target target);

    Target getCurrentOutputTarget();

    void describe(SCRATCHMutableJsonNode json);

    final class None implements PlaybackAvailabilityBundle {
        /**
         * The private constructor leaves this as the only instance, which callers reach through
         * sharedInstance().
         */
        private static final None sharedInstance = new None();
        private None() {}
        @Override
        public Target getCurrentOutputTarget() {
            return Target.DEVICE;
        }

        @Override
        public void describe(SCRATCHMutableJsonNode json) {
            // The single key names which fixed bundle this is.
            json.set("PlaybackAvailabilityBundle", "None");
        }

        public static PlaybackAvailabilityBundle sharedInstance() {
            return sharedInstance;
        }

        @Override
        public boolean isPlayableWithCurrentNetworkAndOutputTarget() {
            return false;
        }
        @Override
        public boolean isPlayableWithNetworkAndOutputTarget(NetworkType networkType, Target target) {
            return false;
        }
    }

    final class AlwaysPlayable implements PlaybackAvailabilityBundle {
        /**
         * Same singleton pattern as None, with every playability check answering true.
         */
        private static final AlwaysPlayable sharedInstance = new AlwaysPlayable();
        private AlwaysPlayable() {}

        @Override
        public Target getCurrentOutputTarget() {
            return Target.DEVICE;
        }

        @Override
        public void describe(SCRATCHMutableJsonNode json) {
            json.set("PlaybackAvailabilityBundle", "AlwaysPlayable");
        }

        public static PlaybackAvailabilityBundle sharedInstance() {
            return sharedInstance;
        }

        @Override
        public boolean isPlayableWithCurrentNetworkAndOutputTarget() {
            return true;
        }

        @Override
        public boolean isPlayableWithNetworkAndOutputTarget(NetworkType networkType, Target target) {
            return true;
        }
    }
}
