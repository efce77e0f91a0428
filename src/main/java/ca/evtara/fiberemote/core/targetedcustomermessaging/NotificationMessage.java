/*
 * Defines a notification message as a title, body text and language, with a None singleton that
 * answers an empty string for each field.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

public interface NotificationMessage {

    String title();

    String message();

    String language();


    class None implements NotificationMessage {
        /**
         * Created once, eagerly, behind a private constructor, so sharedInstance always returns
         * this same object.
         */
        private static final NotificationMessage sharedInstance = new None();

        private None() {
        }

        public static NotificationMessage sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String title() {
            return "";
        }

        @Override
        public String message() {
            return "";
        }

        @Override
        public String language() {
            return "";
        }
    }
}
