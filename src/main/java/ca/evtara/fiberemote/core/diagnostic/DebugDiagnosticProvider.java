/*
 * Builds the list of rows for a debug diagnostic screen, each pairing a label with an observable
 * state. generate() runs in a fixed order: a debug header, core services from the current service
 * factory with their data observables mapped to a state, Download & Go rows only when that feature
 * already reports available, then a sorted feature section and the master TV account's
 * configuration entries. Header and configuration rows use constant observables, so they always
 * show SERVICE_UP. Two mappers turn service data into a state: one for generic state data and one
 * for EPG channel data.
 */
package ca.evtara.fiberemote.core.diagnostic;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.FeatureStatusProcessorResponse;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.utils.EnumNameComparator;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DebugDiagnosticProvider
{
    /**
     * Shared constant observables, reused by the header, feature and configuration rows.
     */
    private static final SCRATCHObservable<FonseServiceInfo.State> STATE_OBSERVABLE_SERVICE_UP = SCRATCHObservables.just(FonseServiceInfo.State.SERVICE_UP);
    private static final SCRATCHObservable<FonseServiceInfo.State> STATE_OBSERVABLE_SERVICE_UNAVAILABLE = SCRATCHObservables.just(FonseServiceInfo.State.SERVICE_UNAVAILABLE);

    public Collection<FonseServiceInfo> generate(SessionConfiguration sessionConfiguration)
    {
        ApplicationServiceFactory serviceFactory = EnvironmentFactory.currentServiceFactory;
        List<FonseServiceInfo> result = new ArrayList<FonseServiceInfo>();
        result.add(new FonseServiceInfoForObservable("-- DEBUG --", SCRATCHObservables.just(FonseServiceInfo.State.SERVICE_UP)));
        result.add(new FonseServiceInfoForObservable("Session Configuration", serviceFactory.provideSessionConfigurationWithPendingState().map(new ServiceInfoStateMapper())));
        result.add(new FonseServiceInfoForObservable("Vod Provider Collection", serviceFactory.provideVodProvidersService().vodProviderCollection().map(new ServiceInfoStateMapper())));
        result.add(new FonseServiceInfoForObservable("Parental Control Settings", serviceFactory.provideParentalControlService().parentalControlSettings().map(new ServiceInfoStateMapper())));
        result.add(new FonseServiceInfoForObservable("Epg Channel List", serviceFactory.provideEpgChannelService().onChannelListUpdated().map(new ChannelServiceStateMapper())));
        result.add(new FonseServiceInfoForObservable("Recordings", serviceFactory.providePvrService().recordings().map(new ServiceInfoStateMapper())));
        result.add(new FonseServiceInfoForObservable("Watch List", serviceFactory.provideWatchListServiceProvider().get(false).watchList().map(new ServiceInfoStateMapper())));
        result.add(new FonseServiceInfoForObservable("Recent channels", serviceFactory.provideRecentlyWatchedService().recentChannels().map(new ServiceInfoStateMapper())));

        // Download & Go rows are added only if the feature is available at the moment this list is
        // built; a later change does not add or remove them.
        if (isDownloadAndGoAvailable()) {
            result.addAll(generateForDownloadAndGo());
        }

        result.addAll(generateFeatures(sessionConfiguration));
        result.addAll(generateTvAccountConfigurations(sessionConfiguration));

        return result;
    }

    private boolean isDownloadAndGoAvailable()
    {
        DownloadAndGoAvailability downloadAndGoAvailability = EnvironmentFactory.currentEnvironment.provideDownloadAndGoAvailability();
        // Reads the current value without waiting; a null (no value yet) or false both count as
        // unavailable, because only Boolean.TRUE matches.
        return Boolean.TRUE.equals(SCRATCHObservableUtil.captureInnerValueOrNull(downloadAndGoAvailability.isDownloadAndGoAvailableObservable()));
    }

    private List<FonseServiceInfo> generateForDownloadAndGo() {
        DownloadAssetObservableFactory downloadAssetObservableFactory = EnvironmentFactory.currentServiceFactory.provideDownloadAssetObservableFactory();

        // Both rows ask for assets in every download status; one covers all TV accounts and one
        // covers only the current account.
        return TiCollectionsUtils.listOf((FonseServiceInfo) new FonseServiceInfoForObservable("Download & Go - downloadAssetsForAllTvAccounts", downloadAssetObservableFactory.downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.allStatuses()).map(new ServiceInfoStateMapper())),
                                         new FonseServiceInfoForObservable("Download & Go - downloadAssetsForCurrentTvAccount", downloadAssetObservableFactory.downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatuses()).map(new ServiceInfoStateMapper())));
    }

    private Collection<FonseServiceInfo> generateFeatures(SessionConfiguration sessionConfiguration)
    {
        List<FonseServiceInfo> result = new ArrayList<FonseServiceInfo>();
        result.add(new FonseServiceInfoForObservable("-- FEATURES --", STATE_OBSERVABLE_SERVICE_UP));

        // Features are sorted by enum name, so the rows come out alphabetical whatever the enum's
        // declared order.
        for (Feature feature : CollectionsUtils.sort(Arrays.asList(Feature.values()), new EnumNameComparator<Feature>()))
        {
            FeatureStatusProcessorResponse process = sessionConfiguration.featureStatus(feature);
            // The label includes the status reason, as in "NAME (reason)"; an enabled feature
            // shows SERVICE_UP and any other shows SERVICE_UNAVAILABLE.
            result.add(new FonseServiceInfoForObservable(feature.name() + " (" + process.statusReason() + ")", process.featureIsEnabled() ?
                                                                                                              STATE_OBSERVABLE_SERVICE_UP : STATE_OBSERVABLE_SERVICE_UNAVAILABLE));
        }
        return result;
    }

    private Collection<? extends FonseServiceInfo> generateTvAccountConfigurations(SessionConfiguration sessionConfiguration)
    {
        List<FonseServiceInfo> result = new ArrayList<FonseServiceInfo>();

        result.add(new FonseServiceInfoForObservable("-- TV ACCOUNT CONFIGURATIONS --", STATE_OBSERVABLE_SERVICE_UP));
        // Entries come from the master TV account only, in whatever order its configuration map
        // iterates.
        for (Map.Entry<String,String> value : sessionConfiguration.getMasterTvAccount().getConfigurations().entrySet())
        {
            // Label has no space before the parenthesis, for example key "a" and value "b" give
            // "a(b)"; every entry shows SERVICE_UP.
            result.add(new FonseServiceInfoForObservable(value.getKey() + "(" + value.getValue() + ")", STATE_OBSERVABLE_SERVICE_UP));
        }

        return result;
    }

    /**
     * Holds the label and state observable as given; nothing is subscribed or evaluated here.
     */
    private static class FonseServiceInfoForObservable implements FonseServiceInfo
    {
        private final String name;
        private final SCRATCHObservable<State> stateObservable;

        public FonseServiceInfoForObservable(String name, SCRATCHObservable<State> stateObservable)
        {
            this.name = name;
            this.stateObservable = stateObservable;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public SCRATCHObservable<State> getState()
        {
            return stateObservable;
        }
    }

    /**
     * Checks run in priority order: data that is both pending and has errors maps to LOADING, not
     * SERVICE_UNAVAILABLE.
     */
    private static class ServiceInfoStateMapper implements SCRATCHFunction<SCRATCHStateData<?>, FonseServiceInfo.State>
    {
        @Override
        public FonseServiceInfo.State apply(SCRATCHStateData<?> input)
        {
            if (input.isPending())
            {
                return FonseServiceInfo.State.LOADING;
            }
            else if (input.hasErrors())
            {
                return FonseServiceInfo.State.SERVICE_UNAVAILABLE;
            }
            else if (input.isSuccess())
            {
                return FonseServiceInfo.State.SERVICE_UP;
            }
            // Reached when data is not pending, has no errors and is not a success.
            return FonseServiceInfo.State.SERVICE_DEGRADED;
        }
    }

    /**
     * Channel data maps differently from generic data: errors give SERVICE_DEGRADED rather than
     * SERVICE_UNAVAILABLE.
     */
    private static class ChannelServiceStateMapper implements SCRATCHFunction<EpgChannelsData, FonseServiceInfo.State>
    {
        @Override
        public FonseServiceInfo.State apply(EpgChannelsData input)
        {
            if (input.hasErrors())
            {
                return FonseServiceInfo.State.SERVICE_DEGRADED;
            }
            else if (input.isCancelled())
            {
                // A cancelled channel load is checked before pending, so it shows UNKNOWN even if
                // the channel list is still pending.
                return FonseServiceInfo.State.UNKNOWN;
            }
            else if (input.getAllChannels().isPending())
            {
                return FonseServiceInfo.State.LOADING;
            }
            else if (input.getAllChannels().getList().size() > 0)
            {
                return FonseServiceInfo.State.SERVICE_UP;
            }
            // A loaded but empty channel list also lands here as UNKNOWN, not SERVICE_UP.
            return FonseServiceInfo.State.UNKNOWN;
        }
    }
}
