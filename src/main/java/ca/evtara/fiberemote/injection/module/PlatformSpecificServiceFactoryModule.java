/*
 * Builds two services for injection. The mobile application state service is read straight from
 * the Android implementations factory. The pairing service is chosen by whether the application
 * service factory reports itself as a mock. The provider classes in this package call both static
 * methods.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.AndroidPlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.app.pairing.AndroidPairingService;
import ca.evtara.fiberemote.app.pairing.CompanionPairingService;
import ca.evtara.fiberemote.app.pairing.FakePairingService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;

public abstract class PlatformSpecificServiceFactoryModule {

    static MobileApplicationStateService provideMobileApplicationStateService(AndroidPlatformSpecificImplementationsFactory factory) {
        return factory.getMobileApplicationStateService();
    }

    static AndroidPairingService providePairingService(ApplicationServiceFactory applicationServiceFactory
            , CompanionSDK companionSDK
            , AuthenticationService authenticationService) {

        // When not mocked, this builds a CompanionPairingService wired to the SDK's STB manager
        // and pairing web-service client. When mocked, it builds a FakePairingService that uses
        // only authenticationService, so companionSDK is passed in but unused.
        return !applicationServiceFactory.isMock()
                ? new CompanionPairingService(companionSDK.getStbManager(), companionSDK.getPairingWsClient(), authenticationService)
                : new FakePairingService(authenticationService);
    }
}
