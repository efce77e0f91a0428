package ca.evtara.fiberemote.ticore.authentication;

import java.io.Serializable;

/**
 * Pairing state of one receiver. AlwaysOnline and None are the two fixed shared implementations.
 */
public interface ReceiverInfo extends Serializable {
    /**
     * Receiver id used to know which setup box we are paired with
     */
    String receiverId();
    /**
     * The model of the setup box we have for user pairing informations
     */
    String modelNumber();
    /**
     * Whether the receiver is connected
     */
    boolean isConnected();

    /**
     * Has the current device has been hidden by the user preferences
     */
    boolean isHiddenByPreferences();

    /**
     * Receiver display name, if any
     */
    String displayName();

    /**
     * Implementation that is always connected
     */
    final class AlwaysOnline implements ReceiverInfo {

        private AlwaysOnline() {
        }

        //singleton
        private Object readResolve() {
            return sharedInstance;
        }

        private static final ReceiverInfo sharedInstance = new AlwaysOnline();

        public static ReceiverInfo sharedInstance() {
            return sharedInstance;
        }


        @Override
        public String receiverId() {
            // Every text field is empty, never null.
            return "";
        }

        @Override
        public String modelNumber() {
            return "";
        }

        @Override
        public boolean isConnected() {
            return true;
        }


        @Override
        public boolean isHiddenByPreferences() {
            return false;
        }

        @Override
        public String displayName() {
            return "";
        }
    }


    /**
     * Implementation that is not connected
     */
    final class None implements ReceiverInfo {

        private None() {
        }

        //singleton
        private Object readResolve() {
            return sharedInstance;
        }

        private static final ReceiverInfo sharedInstance = new None();

        public static ReceiverInfo sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String receiverId() {
            return "";
        }

        @Override
        public String modelNumber() {
            return "";
        }

        @Override
        public boolean isConnected() {
            return false;
        }


        @Override
        public boolean isHiddenByPreferences() {
            return false;
        }

        @Override
        public String displayName() {
            return "";
        }
    }
}
