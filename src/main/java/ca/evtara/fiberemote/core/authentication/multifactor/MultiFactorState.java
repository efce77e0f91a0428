/*
 * Serializable snapshot of one multi-factor sign-in step: a status, an expiry instant and four
 * tokens. None is a single shared instance whose status is NONE and whose other accessors all
 * return null.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface MultiFactorState extends Serializable {

    KompatInstant expiresAt();

    Status status();

    String stateToken();

    String accessToken();

    String refreshToken();

    String sessionToken();

    public enum Status {
        NONE,
        MFA_REQUIRED,
        SUCCESS
    }

    public final class None implements MultiFactorState {

        private static final MultiFactorState.None sharedInstance = new MultiFactorState.None();

        /**
         * The private constructor makes sharedInstance() the only way to get a None, and since
         * None does not override equals, its equality is identity.
         */
        private None() {

        }

        public MultiFactorState.Status status() {
            return MultiFactorState.Status.NONE;
        }

        /**
         * Deserialization resolves to the shared instance, so the singleton survives a
         * serialization round trip and identity comparison with sharedInstance() keeps working.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static MultiFactorState sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String accessToken() {
            return null;
        }

        @Override
        public KompatInstant expiresAt() {
            return null;
        }

        @Override
        public String refreshToken() {
            return null;
        }

        @Override
        public String sessionToken() {
            return null;
        }

        @Override
        public String stateToken() {
            return null;
        }
    }
}
