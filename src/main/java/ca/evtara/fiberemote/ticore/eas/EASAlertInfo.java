package ca.evtara.fiberemote.ticore.eas;

import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAudioResource;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASMessage;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * EAS Alert information. Contains all the EASAudioResources and EASMessages related to an Emergency Alert System (EAS) alert. 
 **/
public interface EASAlertInfo extends Serializable
{
    /**
     * List of ids matching the current alert. 
     **/
    List<String> getIds();

    /**
     * List of messages matching current Emergency Alert System (EAS) alert
     **/
    List<EASMessage> getMessages();

    /**
     * List of audio streams related to the Emergency Alert System (EAS) audio alert
     **/
    List<EASAudioResource> getAudioResources();
    
    /**
     * Null object for "no alert". Every list is empty and immutable, so callers need no null
     * checks.
     */
    final class None implements EASAlertInfo {
        private static final None sharedInstance = new None(); 
        private None() {} //this is a singleton

        @Override
        public List<String> getIds() {
            return Collections.emptyList();
        }

        @Override
        public List<EASMessage> getMessages() {
            return Collections.emptyList();
        }

        @Override
        public List<EASAudioResource> getAudioResources() {
            return Collections.emptyList();
        }

        /**
         * Deserialization would otherwise create a second instance. Returning the shared one keeps
         * identity checks against None valid.
         */
        private Object readResolve() {
            return None.sharedInstance(); // This prevents from losing the singleton when serializing and unserializing (for Serializability).
        }

        /**
         * The only way to obtain None, because the constructor is private.
         */
        public static EASAlertInfo sharedInstance() {
            return sharedInstance;
        }
    }
}
