/*
 * Builds every metadata-driven dialog the app offers from one set of application services,
 * gathered once by newInstance since the constructor is private. The constructor derives two
 * streams from the session configuration that later calls reuse: the set of available features,
 * and from it the list of remote output providers. Each factory method wires the services,
 * preference values and streams its dialog needs into a new dialog object, so each call returns a
 * fresh dialog. Some dialogs also read the global current environment, which must already be set
 * when they are requested.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.dynamic.dialog.DownloadsQualityDialog;
import ca.evtara.fiberemote.core.dynamic.dialog.StreamingQualityDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.debug.SelectChromecastReceiverAppMetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.debug.SelectEnvironmentMetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.GuideContentFilterMetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.HomeContentFilterMetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.OnDemandContentFilterMetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.GuideFormatSelectionDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.HidePlayerOverlayDelaySelectionDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice.WatchableDeviceSelectionMetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelectionDialog;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.media.output.remote.chromecast.ChromecastRemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.media.output.remote.chromecast.NoChromeCastDetectedRemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.output.remote.stb.StbRemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.StreamingQualityController;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.ChromecastEnvironment;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class MetaDialogFactoryImpl implements MetaDialogFactory {

    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    private final CmsPanelFilterRepository cmsPanelFilterRepository;
    private final CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository;
    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    /**
     * Feature set taken from each successful session configuration; derived once in the
     * constructor and mapped by several dialogs.
     */
    private final SCRATCHObservable<Set<Feature>> availableFeatures;
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    private final WatchableDeviceService watchableDeviceService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    /**
     * Providers rebuilt by AvailableProvidersMapper from each new feature set, so the casting
     * targets follow feature changes.
     */
    private final SCRATCHObservable<List<RemoteOutputTargetSelectorProvider>> remoteOutputTargetSelectorProviders;
    private final CastManager castManager;
    private final DebugRepository debugRepository;
    /**
     * Names offered by the environment selection debug dialog.
     */
    private final List<String> environmentNames;
    private final ApplicationPreferences applicationPreferences;
    private final AccessibilityService accessibilityService;
    private final ChannelFiltersService channelFiltersService;
    private final FilteredEpgChannelService channelService;
    private final StreamingQualityController streamingQualityController;

    /**
     * Pulls each dependency from the application service factory. The session stream is the
     * variant that carries pending state, which the constructor and the guide dialog reduce to
     * success values. The streaming quality controller comes from the controller factory, not from
     * a lookup, and is then held for the life of this factory.
     */
    public static MetaDialogFactory newInstance(ApplicationServiceFactory applicationServiceFactory) {
        return new MetaDialogFactoryImpl(
            applicationServiceFactory.provideVodStoreFilterAvailability(),
            applicationServiceFactory.provideCmsPanelFilterRepository(),
            applicationServiceFactory.provideCmsPanelLanguageFilterRepository(),
            applicationServiceFactory.providePlatformSpecificImplementationsFactory(),
            applicationServiceFactory.provideSessionConfigurationWithPendingState(),
            applicationServiceFactory.provideWatchableDeviceService(),
            applicationServiceFactory.provideMetaUserInterfaceService(),
            applicationServiceFactory.provideCastManager(),
            applicationServiceFactory.provideDebugRepository(),
            applicationServiceFactory.getEnvironmentNames(),
            applicationServiceFactory.provideApplicationPreferences(),
            applicationServiceFactory.provideAccessibilityService(),
            applicationServiceFactory.provideChannelFiltersService(),
            applicationServiceFactory.provideEpgChannelService(),
            applicationServiceFactory.provideControllerFactory().newStreamingQualityController());
    }

    /**
     * Field order matters: availableFeatures reads sessionConfiguration, and the provider mapper
     * captures the platform factory, cast manager and device service. Moving either derivation
     * above those assignments would hand it null values.
     */
    private MetaDialogFactoryImpl(VodStoreFilterAvailability vodStoreFilterAvailability,
                                  CmsPanelFilterRepository cmsPanelFilterRepository,
                                  CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository,
                                  PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                  SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                  WatchableDeviceService watchableDeviceService,
                                  MetaUserInterfaceService metaUserInterfaceService,
                                  CastManager castManager, DebugRepository debugRepository,
                                  List<String> environmentNames, ApplicationPreferences applicationPreferences,
                                  AccessibilityService accessibilityService,
                                  ChannelFiltersService channelFiltersService,
                                  FilteredEpgChannelService channelService,
                                  StreamingQualityController streamingQualityController) {
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        this.cmsPanelFilterRepository = cmsPanelFilterRepository;
        this.cmsPanelLanguageFilterRepository = cmsPanelLanguageFilterRepository;
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.sessionConfiguration = sessionConfiguration;
        this.watchableDeviceService = watchableDeviceService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.castManager = castManager;
        this.debugRepository = debugRepository;
        this.environmentNames = environmentNames;
        this.applicationPreferences = applicationPreferences;
        this.accessibilityService = accessibilityService;
        this.channelFiltersService = channelFiltersService;
        this.channelService = channelService;
        this.streamingQualityController = streamingQualityController;
        // The success value of each session state is turned into its feature set. share() lets
        // every dialog built here reuse this one stream.
        this.availableFeatures = this.sessionConfiguration
                .compose(Transformers.stateDataSuccessValue())
                .compose(FeaturesConfigurationTransformers::availableFeatures)
                .share();
        // Map the shared feature set, not the session stream, so that a features change rebuilds
        // the provider list and nothing else.
        this.remoteOutputTargetSelectorProviders = this.availableFeatures.map(new AvailableProvidersMapper(
                this.platformSpecificImplementationsFactory, this.castManager, this.watchableDeviceService));

    }

    /**
     * The panels stream comes from the caller, so the same filter dialog can serve any list of
     * home panels. The CMS filter and language repositories hold the selections.
     */
    @Override
    public MetaDialog newHomeContentFilterDialog(SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels) {
        return new HomeContentFilterMetaDialog(
            vodStoreFilterAvailability,
            cmsPanelFilterRepository,
            cmsPanelLanguageFilterRepository,
            platformSpecificImplementationsFactory.getDeviceTypeName(),
            panels);
    }

    @Override
    public MetaDialog newGuideContentFilterDialog() {
        // The guide filter gets its own session stream, built on each call, that waits up to 10
        // seconds for a success value and is labelled with this class's name. It is shared so the
        // dialog's several readers reuse it.
        return new GuideContentFilterMetaDialog(
                vodStoreFilterAvailability,
                platformSpecificImplementationsFactory.getDeviceTypeName(),
                sessionConfiguration
                        .compose(Transformers.stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(10), this.getClass().getName()))
                        .share(),
            channelFiltersService,
            channelService
        );
    }

    @Override
    public MetaDialog newOnDemandContentFilterDialog() {
        // Needs only the store filter availability and the device type name.
        return new OnDemandContentFilterMetaDialog(vodStoreFilterAvailability, platformSpecificImplementationsFactory.getDeviceTypeName());
    }

    @Override
    public MetaDialog newWatchableDeviceSelectionMetaDialog() {
        // The account comes from the master TV account of the session. The pairing flag is true
        // only when the features contain both CAN_PAIR_WITH_A_RECEIVER and ALLOW_PAIRING, so a set
        // holding just CAN_PAIR_WITH_A_RECEIVER maps to false. The player and error presenter come
        // from EnvironmentFactory.currentEnvironment, which must be set first.
        return new WatchableDeviceSelectionMetaDialog(
            sessionConfiguration.compose(SessionConfigurationTransformers.masterTvAccount()),
            watchableDeviceService,
            this.availableFeatures.map(SCRATCHMappers.containsAll(Feature.CAN_PAIR_WITH_A_RECEIVER, Feature.ALLOW_PAIRING)),
            platformSpecificImplementationsFactory.getQualifiedDeviceTypeName(),
            metaUserInterfaceService,
            EnvironmentFactory.currentEnvironment.provideMediaPlayer(),
            EnvironmentFactory.currentEnvironment.provideCanPlayStrategyErrorPresenter());
    }

    @Override
    public MetaDialog newRemoteOutputTargetSelectionDialog() {
        // Reuses the provider list built in the constructor and the same two-feature pairing flag
        // as the device selection dialog.
        return new RemoteOutputTargetSelectionDialog(this.remoteOutputTargetSelectorProviders,
                this.availableFeatures.map(SCRATCHMappers.containsAll(Feature.CAN_PAIR_WITH_A_RECEIVER, Feature.ALLOW_PAIRING)),
                this.metaUserInterfaceService, this.castManager);
    }

    @Override
    public MetaDialog newSelectEnvironmentDialog() {
        return new SelectEnvironmentMetaDialog(environmentNames, debugRepository);
    }

    @Override
    public MetaDialog newSelectChromecastReceiverAppDialog() {
        // Choices are every ChromecastEnvironment constant, in declaration order. The pick is
        // stored through the application preferences.
        return new SelectChromecastReceiverAppMetaDialog(Arrays.asList(ChromecastEnvironment.values()), applicationPreferences);
    }

    @Override
    public MetaDialog newHidePlayerOverlayDelaySelectionDialog() {
        // Mobile keys: the current delay value and the list of delays to choose from. The TV
        // variant below differs only in its keys.
        return new HidePlayerOverlayDelaySelectionDialog(
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_MOBILE),
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_MOBILE_LIST),
            applicationPreferences,
            accessibilityService);
    }

    @Override
    public MetaDialog newTvHidePlayerOverlayDelaySelectionDialog() {
        return new HidePlayerOverlayDelaySelectionDialog(
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_TV),
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_TV_LIST),
            applicationPreferences,
            accessibilityService);
    }

    @Override
    public MetaDialog newGuideFormatSelectionDialog() {
        // The current guide format, observed from preferences; the dialog writes changes back
        // through the same preferences.
        return new GuideFormatSelectionDialog(applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EPG_FORMAT), applicationPreferences);
    }

    @Override
    public MetaDialog newDownloadQualityDialog() {
        return new DownloadsQualityDialog(applicationPreferences);
    }

    @Override
    public MetaDialog newStreamingQualityDialog() {
        return new StreamingQualityDialog(streamingQualityController);
    }

    /**
     * Maps a feature set to remote output providers in a fixed order: AirPlay, then Chromecast,
     * then receiver. For example, {CASTING_CHROMECAST, CAN_PAIR_WITH_A_RECEIVER} gives
     * [CastSelectorProvider, StbRemoteOutputTargetSelectorProvider], and a set with none of the
     * three gives an empty list.
     */
    private static class AvailableProvidersMapper implements SCRATCHFunction<Set<Feature>, List<RemoteOutputTargetSelectorProvider>> {
        private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
        private final CastManager castManager;
        private final WatchableDeviceService watchableDeviceService;

        AvailableProvidersMapper(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                 CastManager castManager,
                                 WatchableDeviceService watchableDeviceService) {
            this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
            this.castManager = castManager;
            this.watchableDeviceService = watchableDeviceService;
        }

        @Override
        public List<RemoteOutputTargetSelectorProvider> apply(Set<Feature> value) {
            // Capacity 3 matches the most providers the three checks can add.
            List<RemoteOutputTargetSelectorProvider> providers = new ArrayList<>(3);
            if (value.contains(Feature.CASTING_AIR_PLAY)) {
                providers.add(platformSpecificImplementationsFactory.createAirPlayRemoteOutputTargetSelectorProvider());
            }
            if (value.contains(Feature.CASTING_CHROMECAST)) {
                // The cast manager's provider is wrapped so that finding no device still lists a
                // target.
                providers.add(new CastSelectorProvider(castManager.remoteOutputTargetSelectorProvider()));
            }
            if (value.contains(Feature.CAN_PAIR_WITH_A_RECEIVER)) {
                providers.add(new StbRemoteOutputTargetSelectorProvider(watchableDeviceService));
            }
            return providers;
        }

        /**
         * Passes the Chromecast selectors through unchanged, except that an empty collection is
         * replaced by a placeholder.
         */
        private static class CastSelectorProvider implements RemoteOutputTargetSelectorProvider {
            private final ChromecastRemoteOutputTargetSelectorProvider selectorProvider;

            CastSelectorProvider(ChromecastRemoteOutputTargetSelectorProvider selectorProvider) {
                this.selectorProvider = selectorProvider;
            }

            @Override
            public SCRATCHObservable<Collection<RemoteOutputTargetSelector>> selectors() {
                return selectorProvider.selectors().map(new SCRATCHFunction<Collection<RemoteOutputTargetSelector>, Collection<RemoteOutputTargetSelector>>() {
                    @Override
                    public Collection<RemoteOutputTargetSelector> apply(Collection<RemoteOutputTargetSelector> selectors) {
                        // An empty result becomes a set holding only the shared
                        // NoChromeCastDetected selector, so the dialog always has one entry to
                        // show. A non-empty collection is returned as it is.
                        return selectors.isEmpty() ? TiCollectionsUtils.<RemoteOutputTargetSelector>setOf(NoChromeCastDetectedRemoteOutputTargetSelector.sharedInstance()) : selectors;
                    }
                });
            }
        }
    }
}
