/*
 * Declares what each host platform must supply to the shared core: worker queues for network,
 * dispatch and general operations, plus a set of utility services. The interface fixes no rule on
 * whether a result is cached or built anew per call, whatever the provide or create prefix.
 */
package ca.evtara.fiberemote.ticore;

import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;

import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public interface TitePlatformSpecificImplementationsFactory {
    //region Workers
    SCRATCHNetworkQueue provideNetworkQueue();
    SCRATCHDispatchQueue provideDispatchQueue();
    SCRATCHOperationQueue provideOperationQueue();
    //endregion

    //region Utility service
    CrashlyticsAdapter createCrashlyticsAdapter();

    CryptoFactory createCryptoFactory();

    VideoCapabilitiesService provideVideoCapabilitiesService();

    BackgroundTaskService createBackgroundTaskService();

    SCRATCHHttpRequestFactory createHttpRequestFactory();

    WidevineSecurityLevelSelector provideWidevineSecurityLevelSelector();

    DateFormatter provideDateFormatter();

    /**
     * Returns the platform type as a plain string; the interface fixes no set of allowed values.
     */
    String getPlatformTypeFromKotlin();

    //endregion
}
