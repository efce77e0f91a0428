/*
 * Sets the four dependencies of a CompanionStbControlService by writing straight into its fields,
 * with one static method per field. Each method assigns whatever it is given, including null. The
 * methods can be called in any order, since none of them reads another's field.
 */
package ca.evtara.fiberemote.pairing;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public final class CompanionStbControlService_MembersInjector {
    public static void injectDateProvider(CompanionStbControlService instance, DateProvider dateProvider) {
        instance.dateProvider = dateProvider;
    }

    public static void injectEpgChannelService(CompanionStbControlService instance, FilteredEpgChannelService epgChannelService) {
        instance.epgChannelService = epgChannelService;
    }

    /**
     * The observable itself is stored, not a current session value, so the service can read
     * sessions from it later.
     */
    public static void injectSessionConfiguration(CompanionStbControlService instance, SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        instance.sessionConfiguration = sessionConfiguration;
    }

    public static void injectApplicationPreferences(CompanionStbControlService instance, ApplicationPreferences applicationPreferences) {
        instance.applicationPreferences = applicationPreferences;
    }

}
