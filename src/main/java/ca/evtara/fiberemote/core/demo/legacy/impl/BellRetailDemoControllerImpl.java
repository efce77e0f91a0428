/*
 * Runs the legacy retail demo. The constructor builds a content manager whose base URL comes from
 * a preference, plus the demo PIN settings, and each attach wires four subscriptions. A
 * check-for-update event makes the content manager refresh content for the current layout's model
 * name, and each new content model publishes a fresh settings object on the settings subject.
 * Debounced set-top box events keep a stored pairing flag in step with the paired box's
 * availability. While that flag is set, the STB service is asked to recheck boxes when the active
 * box wakes. Attach ends by sending a check-for-update event.
 */
package ca.evtara.fiberemote.core.demo.legacy.impl;

import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.PinSettings;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoController;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoPinSettings;
import ca.evtara.fiberemote.core.demo.retail.manager.RetailDemoContentManager;
import ca.evtara.fiberemote.core.demo.retail.manager.impl.RetailDemoContentManagerImpl;
import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModel;
import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModelVersionImpl;
import ca.evtara.fiberemote.core.demo.retail.service.RetailDemoService;
import ca.evtara.fiberemote.core.demo.retail.utility.RetailDemoDiskStorage;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersServiceImpl;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.concurrent.TimeUnit;

public class BellRetailDemoControllerImpl extends SCRATCHAttachableMultipleTimes implements BellRetailDemoController
{
    /**
     * Holds the latest settings object. One is pushed on attach with a new version object, then
     * one for each content model event, carrying that model's version.
     */
    private final SCRATCHBehaviorSubject<Object> settings = SCRATCHObservables.behaviorSubject();
    /**
     * Event-only subject: each SCRATCHNoContent pushed through checkForUpdate() triggers a content
     * refresh while attached.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> checkForUpdate = SCRATCHObservables.behaviorSubject();
    private final ApplicationPreferences applicationPreferences;
    private final BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper;
    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final AuthenticationService authenticationService;
    private final OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer;
    private final ChannelFiltersServiceImpl channelFiltersService ;
    private final NetworkStateService networkStateService;
    private final MetaUserInterfaceService metaUserInterfaceService ;
    private final CmsPanelFilterRepository cmsPanelFilterRepository;
    private final NavigationMenu navigationMenu;
    private final StbService stbService;
    private final MediaPlayer mediaPlayer;
    /**
     * Created once in the constructor and shared by every callback wired in doAttach, so model
     * events and refresh requests act on the same content state.
     */
    private final RetailDemoContentManager contentManager;
    private final PinSettings pinSettings;

    public BellRetailDemoControllerImpl(RetailDemoDiskStorage diskStorage, ApplicationPreferences applicationPreferences, BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper, PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory, SCRATCHObservable<SessionConfiguration> sessionConfiguration, AuthenticationService authenticationService, OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer, CryptoFactory cryptoFactory, ChannelFiltersServiceImpl channelFiltersService, NetworkStateService networkStateService, MetaUserInterfaceService metaUserInterfaceService, CmsPanelFilterRepository cmsPanelFilterRepository, NavigationMenu navigationMenu, StbService stbService, RetailDemoService retailDemoService, MediaPlayer mediaPlayer)
    {
        this.applicationPreferences = applicationPreferences;
        this.bellRetailDemoConfigurationHelper = bellRetailDemoConfigurationHelper;
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.sessionConfiguration = sessionConfiguration;
        this.authenticationService = authenticationService;
        this.onBoardingSeenStepsSerializer = onBoardingSeenStepsSerializer;
        this.channelFiltersService = channelFiltersService;
        this.networkStateService = networkStateService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.cmsPanelFilterRepository = cmsPanelFilterRepository;
        this.navigationMenu = navigationMenu;
        this.stbService = stbService;
        this.mediaPlayer = mediaPlayer;

        // The adapter reads the base URL from the BELL_RETAIL_DEMO_RESOURCES_URL preference. The
        // content manager receives it along with the retail.demo name, the disk storage, a
        // platform downloader and the demo service.
        MutableStringAdapterFromApplicationPreferences baseUrl = new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_RESOURCES_URL);
        contentManager = new RetailDemoContentManagerImpl(baseUrl, "retail.demo", diskStorage, platformSpecificImplementationsFactory.provideRetailDemoResourceDownloader(), retailDemoService);

        pinSettings = new BellRetailDemoPinSettings(applicationPreferences, cryptoFactory);
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Every subscription below is registered with the manager passed to this attach, which
        // ties it to this attach cycle.
        super.doAttach(subscriptionManager);
        // Subscribed before the final checkForUpdate() call, so the listener is in place when that
        // first event is sent.
        checkForUpdate.subscribeWithChildSubscriptionManager(subscriptionManager, new RefreshContentIfNeededOnCheckForUpdateCallback(contentManager, bellRetailDemoConfigurationHelper));
        // Publishes settings right away with a new RetailDemoModelVersionImpl, so settings exist
        // before the content manager emits any model.
        settings.notifyEvent(new BellRetailDemoSettingsImpl(subscriptionManager, applicationPreferences, bellRetailDemoConfigurationHelper, platformSpecificImplementationsFactory, contentManager, new RetailDemoModelVersionImpl()));
        // Passes this as the extra argument so the static callback reaches the settings subject
        // through its third parameter instead of holding a reference to the controller.
        contentManager.model().subscribeWithChildSubscriptionManager(subscriptionManager, this, new UpdateSettingsOnContentManagerChangeCallback(applicationPreferences, bellRetailDemoConfigurationHelper, contentManager, platformSpecificImplementationsFactory));
        // Debounced by five seconds, so a burst of availability changes reaches the callback only
        // as its last value.
        stbService.onPairedStbAvailabilityChanged().debounce(5, TimeUnit.SECONDS)
            .subscribe(subscriptionManager, new UpdateBellRetailDemoHasPairingOnPairedStbAvailabilityChangeCallback(applicationPreferences));
        // Also debounced by five seconds. The callback ignores the awake value itself and only
        // reads the stored pairing flag.
        stbService.activeStbAwake().debounce(5, TimeUnit.SECONDS).subscribe(subscriptionManager, new CheckAndNotifyStbsAvailabilityOnActiveStbAwakeChangeCallback(applicationPreferences, stbService));
        // Sends the first update check so content is refreshed on every attach, not only when
        // checkForUpdate is called from outside.
        checkForUpdate();
    }

    /**
     * Each call pushes an event that, while attached, refreshes content for the layout chosen at
     * that moment. Calling it after setDemoLayout therefore loads the new layout's model.
     */
    public void checkForUpdate()
    {
        checkForUpdate.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    /**
     * Turns each content model emission into a new settings object carrying that model's version.
     */
    private static class UpdateSettingsOnContentManagerChangeCallback
            implements SCRATCHConsumer3<RetailDemoModel, SCRATCHSubscriptionManager, BellRetailDemoControllerImpl>
    {
        private final ApplicationPreferences applicationPreferences;
        private final BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper;
        private final RetailDemoContentManager contentManager;

        private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;

        UpdateSettingsOnContentManagerChangeCallback(final ApplicationPreferences applicationPreferences, BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper, RetailDemoContentManager contentManager, PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory)
        {
            this.applicationPreferences = applicationPreferences;
            this.bellRetailDemoConfigurationHelper = bellRetailDemoConfigurationHelper;
            this.contentManager = contentManager;
            this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        }

        @Override
        public void accept(final RetailDemoModel value1, final SCRATCHSubscriptionManager subscriptionManager, final BellRetailDemoControllerImpl value3)
        {
            // The child manager given with this event is handed to the new settings object,
            // together with the emitted model's version.
            value3.settings.notifyEvent(new BellRetailDemoSettingsImpl(subscriptionManager, applicationPreferences, bellRetailDemoConfigurationHelper, platformSpecificImplementationsFactory, contentManager, value1.version()));
        }
    }

    /**
     * Keeps BELL_RETAIL_DEMO_HAS_PAIRING equal to the paired box's availability and logs an
     * analytics event on each change.
     */
    private static class UpdateBellRetailDemoHasPairingOnPairedStbAvailabilityChangeCallback
            implements SCRATCHConsumer<WatchableDevice>
    {
        private final ApplicationPreferences applicationPreferences;

        UpdateBellRetailDemoHasPairingOnPairedStbAvailabilityChangeCallback(final ApplicationPreferences applicationPreferences)
        {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void accept(final WatchableDevice watchableDevice)
        {
            final boolean oldPairingStatus = this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_HAS_PAIRING);
            final boolean newPairingStatus = watchableDevice.isAvailable();
            // Only a change is acted on. If the stored value is false and the device is available,
            // it logs a pairing-state event with true and stores true; a second available report
            // then does nothing.
            if (oldPairingStatus != newPairingStatus)
            {
                AnalyticsEventParameters analytics = new AnalyticsEventParametersImpl();
                analytics.addParameter(FonseAnalyticsEventParamName.BELL_RETAIL_DEMO_PAIRING_STATE, newPairingStatus);
                FonseAnalyticsLog.event(FonseAnalyticsEventName.BELL_RETAIL_DEMO_PAIRING_STATE, analytics);
                this.applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_HAS_PAIRING, newPairingStatus);
            }
        }
    }

    /**
     * Refreshes content when a check-for-update event arrives.
     */
    private static class RefreshContentIfNeededOnCheckForUpdateCallback implements SCRATCHConsumer2<SCRATCHNoContent, SCRATCHSubscriptionManager>
    {
        private final RetailDemoContentManager contentManager;
        private final BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper;

        RefreshContentIfNeededOnCheckForUpdateCallback(final RetailDemoContentManager contentManager, BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper)
        {
            this.contentManager = contentManager;
            this.bellRetailDemoConfigurationHelper = bellRetailDemoConfigurationHelper;
        }

        @Override
        public void accept(final SCRATCHNoContent value1, final SCRATCHSubscriptionManager subscriptionManager)
        {
            // Reads the layout on every event rather than at construction, so the next check picks
            // up a layout change. With the None helper this is always FIBE_ONLY's model name.
            contentManager.refreshContentIfNeeded(subscriptionManager, bellRetailDemoConfigurationHelper.getDemoLayout().getModelName());
        }
    }

    /**
     * On an active box awake event, asks the STB service to recheck boxes, but only while the
     * stored pairing flag is true.
     */
    private static class CheckAndNotifyStbsAvailabilityOnActiveStbAwakeChangeCallback implements SCRATCHConsumer<Boolean>
    {
        private final ApplicationPreferences applicationPreferences;
        private final StbService stbService;


        CheckAndNotifyStbsAvailabilityOnActiveStbAwakeChangeCallback(ApplicationPreferences applicationPreferences, StbService stbService)
        {
            this.applicationPreferences = applicationPreferences;
            this.stbService = stbService;
        }

        @Override
        public void accept(final Boolean active)
        {
            // Depends on the flag written by the pairing callback. Before any pairing event, it is
            // whatever the preference already holds.
            if (this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_HAS_PAIRING))
            {
                stbService.checkAndNotifyStbsAvailability();
            }
        }
    }
}
