/*
 * Builds the observable list of service status rows shown on the diagnostic screen. It combines
 * the session configuration with three 4K availability flags, one each for live, SVOD and TVOD
 * playback. Each combined emission goes through ToServiceInfoList, which rebuilds the whole list
 * from scratch rather than patching the previous one. The debug preference is read only once, in
 * the constructor, so changing it later has no effect on this instance. Rows always come in the
 * same order: allowed 4K rows, then web service rows, then any debug rows.
 */
package ca.evtara.fiberemote.core.diagnostic;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.diagnostic.impl.FonseWebServiceInfo;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiagnosticControllerImpl extends BaseControllerImpl implements DiagnosticController
{
    private final SCRATCHObservable<List<FonseServiceInfo>> serviceInfoList;

    public DiagnosticControllerImpl(final DiagnosticConnector diagnosticConnector,
                                    final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                    final ApplicationPreferences applicationPreferences,
                                    final UhdAvailabilityService uhdAvailabilityService)
    {
        // Read once here and captured by the mapper, so later preference changes are not seen
        // until a new controller is built.
        boolean showDebugDiagnostics = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_DIAGNOSTIC);

        // The three observables are kept in variables because the same references are both
        // appended to the combiner and handed to the mapper, which reads their latest values back
        // with latestValues.from(...) using those references.
        SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable = uhdAvailabilityService.isUhdAllowedOnDevice(PlayableType.LIVE);
        SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvodObservable = uhdAvailabilityService.isUhdAllowedOnDevice(PlayableType.SVOD);
        SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable = uhdAvailabilityService.isUhdAllowedOnDevice(PlayableType.TVOD);

        // The map function runs on every combined emission and returns a new list each time, so
        // subscribers always receive a complete snapshot.
        serviceInfoList = SCRATCHObservableCombineLatest.builder()
                .append(sessionConfigurationObservable)
                .append(isUhdAllowedOnDeviceForLiveObservable)
                .append(isUhdAllowedOnDeviceForSvodObservable)
                .append(isUhdAllowedOnDeviceForTvodObservable)
                .buildEx()
                .map(new ToServiceInfoList(diagnosticConnector,
                        showDebugDiagnostics,
                        applicationPreferences,
                        sessionConfigurationObservable,
                        isUhdAllowedOnDeviceForLiveObservable,
                        isUhdAllowedOnDeviceForSvodObservable,
                        isUhdAllowedOnDeviceForTvodObservable));
    }

    @Override
    public String getTitle()
    {
        // The localized string is resolved on each call rather than cached.
        return CoreLocalizedStrings.HELP_TAB_TITLE_DIAGNOSTIC.get();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_DIAGNOSTIC;
    }

    @Override
    public SCRATCHObservable<List<FonseServiceInfo>> serviceStatusInfos()
    {
        // Returns the same observable built in the constructor on every call, so all subscribers
        // share one mapping pipeline.
        return this.serviceInfoList;
    }

    /**
     * Holds the source observables only as lookup keys into LatestValues; it never subscribes to
     * them itself.
     */
    private static class ToServiceInfoList implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<FonseServiceInfo>> {
        private final DiagnosticConnector connector;
        private final boolean showDebugDiagnostics;
        private final ApplicationPreferences applicationPreferences;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvodObservable;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable;

        public ToServiceInfoList(DiagnosticConnector connector, boolean showDebugDiagnostics,
                                 ApplicationPreferences applicationPreferences,
                                 SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                 SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable,
                                 SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvodObservable,
                                 SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable)
        {
            this.connector = connector;
            this.showDebugDiagnostics = showDebugDiagnostics;
            this.applicationPreferences = applicationPreferences;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.isUhdAllowedOnDeviceForLiveObservable = isUhdAllowedOnDeviceForLiveObservable;
            this.isUhdAllowedOnDeviceForSvodObservable = isUhdAllowedOnDeviceForSvodObservable;
            this.isUhdAllowedOnDeviceForTvodObservable = isUhdAllowedOnDeviceForTvodObservable;
        }

        @Override
        public List<FonseServiceInfo> apply(final SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            List<FonseServiceInfo> newFonseServiceInfoList = new ArrayList<FonseServiceInfo>();

            // Must be non-null, because isFeatureEnabled is later called on it without a check.
            SessionConfiguration sessionConfiguration = latestValues.from(sessionConfigurationObservable);

            // Each flag is unboxed to a primitive boolean, so the UHD sources must emit non-null
            // values.
            boolean isUhdAllowedOnDeviceForLive = latestValues.from(isUhdAllowedOnDeviceForLiveObservable);
            // 4K rows are added only when allowed, with a fixed SERVICE_UP state and no web call.
            // For example, live true, SVOD false and TVOD true gives two 4K rows ahead of EPG.
            if (isUhdAllowedOnDeviceForLive)
            {
                newFonseServiceInfoList.add(new FonseServiceInfoImpl(CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_4K_LIVE, FonseServiceInfo.State.SERVICE_UP));
            }

            boolean isUhdAllowedOnDeviceForSvod = latestValues.from(isUhdAllowedOnDeviceForSvodObservable);
            if (isUhdAllowedOnDeviceForSvod)
            {
                newFonseServiceInfoList.add(new FonseServiceInfoImpl(CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_4K_SVOD, FonseServiceInfo.State.SERVICE_UP));
            }

            boolean isUhdAllowedOnDeviceForTvod = latestValues.from(isUhdAllowedOnDeviceForTvodObservable);
            if (isUhdAllowedOnDeviceForTvod)
            {
                newFonseServiceInfoList.add(new FonseServiceInfoImpl(CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_4K_TVOD, FonseServiceInfo.State.SERVICE_UP));
            }

            // The order of these adds is the display order. Each web service row gets the same
            // connector, session configuration and preferences, and differs only by its component.
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.EPG, connector, sessionConfiguration, applicationPreferences));
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.VOD, connector, sessionConfiguration, applicationPreferences));
            // PVR is listed only when recordings are enabled. With both this and the pairing
            // feature on there are 11 web service rows; with both off there are 9.
            if (sessionConfiguration.isFeatureEnabled(Feature.RECORDINGS))
            {
                newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.PVR, connector, sessionConfiguration, applicationPreferences));
            }
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.SEARCH, connector, sessionConfiguration, applicationPreferences));
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.PLAYBACK, connector, sessionConfiguration, applicationPreferences));
            // The pairing row depends on the receiver-pairing feature flag of the current session
            // configuration.
            if (sessionConfiguration.isFeatureEnabled(Feature.CAN_PAIR_WITH_A_RECEIVER))
            {
                newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.PAIRING, connector, sessionConfiguration, applicationPreferences));
            }
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.SETTINGS, connector, sessionConfiguration, applicationPreferences));
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.AUTHNZ, connector, sessionConfiguration, applicationPreferences));
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.ARTWORK, connector, sessionConfiguration, applicationPreferences));
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.CMS, connector, sessionConfiguration, applicationPreferences));
            newFonseServiceInfoList.add(new FonseWebServiceInfo(WebServiceComponent.STATS, connector, sessionConfiguration, applicationPreferences));

            // Debug rows always go last. A new provider is created on each emission and fed the
            // current session configuration.
            if(showDebugDiagnostics)
            {
                DebugDiagnosticProvider diagnosticProvider = new DebugDiagnosticProvider();
                newFonseServiceInfoList.addAll(diagnosticProvider.generate(sessionConfiguration));
            }

            // The wrapper stops consumers from changing the snapshot, and the backing ArrayList is
            // not referenced anywhere else after this point.
            return Collections.unmodifiableList(newFonseServiceInfoList);

        }
    }
}
