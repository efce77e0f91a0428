/*
 * Builds the single process-wide dependency scope for the core layer. The instance is created
 * lazily, and when initialized it links to the ticore scope as a delegate and registers one
 * implementation object per connector or factory interface. Callers reach it through get(), which
 * creates the instance at most once under a class lock and refuses nested creation. Each
 * registered implementation receives this scope and a base address string. That string is mostly a
 * brace-wrapped configuration key, often followed by a versioned path, so several connectors share
 * one host key and differ only by suffix.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.authentication.AvailableInternalNetworkOperationFactory;
import ca.evtara.fiberemote.core.authentication.AvailableInternalNetworkOperationFactory_ItchImplementation;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorAuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorAuthenticationConnector_ItchImplementation;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorTokenConnector;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorTokenConnector_ItchImplementation;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationConnector;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationConnector_ItchImplementation;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector_ItchImplementation;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector_ItchImplementation;
import ca.evtara.fiberemote.core.demo.retail.service.RetailDemoService;
import ca.evtara.fiberemote.core.demo.retail.service.RetailDemoService_ItchImplementation;
import ca.evtara.fiberemote.core.device.registered.DeviceRegistrationsConnector;
import ca.evtara.fiberemote.core.device.registered.DeviceRegistrationsConnector_ItchImplementation;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticConnector;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticConnector_ItchImplementation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector_ItchImplementation;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesConnector;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesConnector_ItchImplementation;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector_ItchImplementation;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.AuthnzV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.AuthnzV3Connector_ItchImplementation;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector_ItchImplementation;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.AuthnzV4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.AuthnzV4Connector_ItchImplementation;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.EpgV4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.EpgV4Connector_ItchImplementation;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorWeb;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorWeb_ItchImplementation;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.PocketbaseConnector;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.PocketbaseConnector_ItchImplementation;
import ca.evtara.fiberemote.core.integrationtest.fixture.FixturesConnector;
import ca.evtara.fiberemote.core.integrationtest.fixture.FixturesConnector_ItchImplementation;
import ca.evtara.fiberemote.core.killswitch.operation.KillSwitchConnector;
import ca.evtara.fiberemote.core.killswitch.operation.KillSwitchConnector_ItchImplementation;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageSubscriptionConnector;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageSubscriptionConnector_ItchImplementation;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector_ItchImplementation;
import ca.evtara.fiberemote.core.notification.push.FirebaseCloudMessagingConnector;
import ca.evtara.fiberemote.core.notification.push.FirebaseCloudMessagingConnector_ItchImplementation;
import ca.evtara.fiberemote.core.notification.push.NotificationConnector;
import ca.evtara.fiberemote.core.notification.push.NotificationConnector_ItchImplementation;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseV1Connector;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseV1Connector_ItchImplementation;
import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector;
import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector_ItchImplementation;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlSettingsConnector;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlSettingsConnector_ItchImplementation;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.CompanionWsV3BaseParentalControlConnector;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.CompanionWsV3BaseParentalControlConnector_ItchImplementation;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsConnector;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsConnector_ItchImplementation;
import ca.evtara.fiberemote.core.platformapps.FeaturedAppsConnector;
import ca.evtara.fiberemote.core.platformapps.FeaturedAppsConnector_ItchImplementation;
import ca.evtara.fiberemote.core.ppv.PpvOperationFactory;
import ca.evtara.fiberemote.core.ppv.PpvOperationFactory_ItchImplementation;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4DthConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4DthConnector_ItchImplementation;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4MediaroomConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4MediaroomConnector_ItchImplementation;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4OttoConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4OttoConnector_ItchImplementation;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV5MerlinConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV5MerlinConnector_ItchImplementation;
import ca.evtara.fiberemote.core.pvr.storage.v5merlin.datasource.V5MerlinStorageConnector;
import ca.evtara.fiberemote.core.pvr.storage.v5merlin.datasource.V5MerlinStorageConnector_ItchImplementation;
import ca.evtara.fiberemote.core.reco.RecoV3Connector;
import ca.evtara.fiberemote.core.reco.RecoV3Connector_ItchImplementation;
import ca.evtara.fiberemote.core.screensaver.operation.ScreensaverConnector;
import ca.evtara.fiberemote.core.screensaver.operation.ScreensaverConnector_ItchImplementation;
import ca.evtara.fiberemote.core.settings.WatchedVodAssetOperationFactory;
import ca.evtara.fiberemote.core.settings.WatchedVodAssetOperationFactory_ItchImplementation;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector_ItchImplementation;
import ca.evtara.fiberemote.core.transaction.TransactionConnector;
import ca.evtara.fiberemote.core.transaction.TransactionConnector_ItchImplementation;
import ca.evtara.fiberemote.core.universal.connector.VodV4Connector;
import ca.evtara.fiberemote.core.universal.connector.VodV4Connector_ItchImplementation;
import ca.evtara.fiberemote.core.vod.connector.VodV3Connector;
import ca.evtara.fiberemote.core.vod.connector.VodV3Connector_ItchImplementation;
import ca.evtara.fiberemote.core.voicesearch.connector.VoiceSearchConnector;
import ca.evtara.fiberemote.core.voicesearch.connector.VoiceSearchConnector_ItchImplementation;
import ca.evtara.fiberemote.core.watchlist.operation.VodFavoritesConnector;
import ca.evtara.fiberemote.core.watchlist.operation.VodFavoritesConnector_ItchImplementation;
import ca.evtara.fiberemote.ticore.TiCoreScope;

import com.dralanor.itch.core.ItchScope;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Final with a private constructor, so get() is the only way to obtain an instance and no subclass
 * can change the registrations made in initialize().
 */
public final class CoreScope extends ItchScope {

    /**
     * Volatile so that a thread reading a non-null reference in the unlocked check of get() also
     * sees the writes done by the constructor, which the double-checked locking relies on.
     */
    private static volatile CoreScope instance;
    /**
     * Set the first time creation starts and never cleared. Any later creation attempt, including
     * a nested get() made before the first assignment finishes, fails its compare-and-set and ends
     * in the IllegalStateException instead of building a second instance. Because it stays set, a
     * constructor that throws leaves instance null, and every later get() reaches the same
     * exception.
     */
    private static AtomicBoolean reentryBarrier = new AtomicBoolean(false);

    private CoreScope() {
        super();
    }

    /**
     * Returns the shared instance, creating it on the first call. Example: two threads call
     * together and both see null. One takes the lock and constructs, and the other then finds the
     * assigned instance in the locked check and returns it without constructing.
     */
    public static CoreScope get() {
        // Unlocked fast path: once the instance is published, calls skip the lock entirely.
        if (instance == null) {
            synchronized (CoreScope.class) {
                // Rechecked under the lock because another thread may have finished construction
                // between the first check and acquiring the lock.
                if (instance == null) {
                    // Java monitors are reentrant, so a get() made on the same thread while the
                    // constructor runs passes both null checks. Only this compare-and-set tells
                    // that case apart from a first creation and sends it to the exception below.
                    if(reentryBarrier.compareAndSet(false, true)){
                        instance = new CoreScope();
                    }
                    else{
                        throw new IllegalStateException("Scope.get() cannot be called while initializing. For example: check for any Scope.get().inject(this) in objects provided by configurators");
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Registers the scope's content, the delegate first and then one singleton per interface. Each
     * implementation is created eagerly here with this scope as its first constructor argument.
     */
    @Override
    protected void initialize() {
        // The ticore scope is obtained, and created if needed, through its own get() before any
        // connector below is constructed.
        registerDelegateScope(TiCoreScope.get());
        // Each singleton is registered under the interface class it implements. The second
        // argument is the base address the implementation is given, here a configuration key in
        // braces followed by a fixed path.
        addSingleton(PersonalizedRecommendationsSettingsConnector.class, new PersonalizedRecommendationsSettingsConnector_ItchImplementation(this, "{settingsWs.baseurl}/v3/personalizedRecommendations"));
        // The same settings key plus /v3/tvAccounts is also given to the parental control
        // settings, device registrations and watched VOD asset registrations below.
        addSingleton(ChannelFavoritesConnector.class, new ChannelFavoritesConnector_ItchImplementation(this, "{settingsWs.baseurl}/v3/tvAccounts"));
        addSingleton(OnScreenPurchaseV1Connector.class, new OnScreenPurchaseV1Connector_ItchImplementation(this, "{ospWs.baseurl}/v1/"));
        // Uses the CDN variant of the reco key, while ContinueEnjoyingConnector below uses the
        // plain reco key with a tvAccounts path and a trailing slash.
        addSingleton(RecoV3Connector.class, new RecoV3Connector_ItchImplementation(this, "{recoWs.baseurl.cdn}/v3/"));
        addSingleton(VodFavoritesConnector.class, new VodFavoritesConnector_ItchImplementation(this, "{settingsWs.baseurl}"));
        // VodV3Connector and VodV4Connector receive the identical base address string.
        addSingleton(VodV3Connector.class, new VodV3Connector_ItchImplementation(this, "{vodWs.baseurl.cdn}"));
        addSingleton(NetflixBackendConnector.class, new NetflixBackendConnector_ItchImplementation(this, "{ws.baseurl.netflix.auth}"));
        addSingleton(AvailableInternalNetworkOperationFactory.class, new AvailableInternalNetworkOperationFactory_ItchImplementation(this, "{bell.internal.network.availability.check.url.host}"));
        // The multi-factor token and authentication connectors, like the CMS, featured apps,
        // fixtures and diagnostic connectors, are given an empty base string.
        addSingleton(MultiFactorTokenConnector.class, new MultiFactorTokenConnector_ItchImplementation(this, ""));
        addSingleton(MultiFactorAuthenticationConnector.class, new MultiFactorAuthenticationConnector_ItchImplementation(this, ""));
        addSingleton(VoiceSearchConnector.class, new VoiceSearchConnector_ItchImplementation(this, "{ws.baseurl.search.voice}"));
        addSingleton(VodV4Connector.class, new VodV4Connector_ItchImplementation(this, "{vodWs.baseurl.cdn}"));
        addSingleton(CmsConnector.class, new CmsConnector_ItchImplementation(this, ""));
        addSingleton(CompanionWsV3BaseParentalControlConnector.class, new CompanionWsV3BaseParentalControlConnector_ItchImplementation(this, "{ws.baseurl.settings.service.v3}"));
        addSingleton(ParentalControlSettingsConnector.class, new ParentalControlSettingsConnector_ItchImplementation(this, "{settingsWs.baseurl}/v3/tvAccounts"));
        // PpvOperationFactory and TransactionConnector share the purchase key; only this one
        // appends /v1/tvAccounts.
        addSingleton(PpvOperationFactory.class, new PpvOperationFactory_ItchImplementation(this, "{purchaseWs.baseurl}/v1/tvAccounts"));
        // The Merlin storage connector and RecordingV5MerlinConnector, three lines below, share
        // the v5 tvAccounts path under the PVR key.
        addSingleton(V5MerlinStorageConnector.class, new V5MerlinStorageConnector_ItchImplementation(this, "{pvrWs.baseurl}/v5/tvAccounts"));
        // The four recording connectors each append a distinct path to the same PVR key: /v3,
        // /v4/dth, /v5 and /v4/otto, each ending in /tvAccounts.
        addSingleton(RecordingV4MediaroomConnector.class, new RecordingV4MediaroomConnector_ItchImplementation(this, "{pvrWs.baseurl}/v3/tvAccounts"));
        addSingleton(RecordingV4DthConnector.class, new RecordingV4DthConnector_ItchImplementation(this, "{pvrWs.baseurl}/v4/dth/tvAccounts"));
        addSingleton(RecordingV5MerlinConnector.class, new RecordingV5MerlinConnector_ItchImplementation(this, "{pvrWs.baseurl}/v5/tvAccounts"));
        addSingleton(RecordingV4OttoConnector.class, new RecordingV4OttoConnector_ItchImplementation(this, "{pvrWs.baseurl}/v4/otto/tvAccounts"));
        addSingleton(DeviceRegistrationsConnector.class, new DeviceRegistrationsConnector_ItchImplementation(this, "{settingsWs.baseurl}/v3/tvAccounts"));
        // Uses the CDN variant of the bootstrap key with /v4/applications appended.
        addSingleton(KillSwitchConnector.class, new KillSwitchConnector_ItchImplementation(this, "{bootstrapWs.baseurl.cdn}/v4/applications"));
        addSingleton(FirebaseCloudMessagingConnector.class, new FirebaseCloudMessagingConnector_ItchImplementation(this, "{firebase.cloudMessaging.api.url}"));
        addSingleton(NotificationConnector.class, new NotificationConnector_ItchImplementation(this, "{notificationWs.baseurl}"));
        addSingleton(ContinueEnjoyingConnector.class, new ContinueEnjoyingConnector_ItchImplementation(this, "{recoWs.baseurl}/v3/tvAccounts/"));
        addSingleton(RetailDemoService.class, new RetailDemoService_ItchImplementation(this, "{bellRetailDemo.resources.url}"));
        addSingleton(PairingV4Connector.class, new PairingV4Connector_ItchImplementation(this, "{pairingWs.baseurl}/v4"));
        addSingleton(WatchedVodAssetOperationFactory.class, new WatchedVodAssetOperationFactory_ItchImplementation(this, "{settingsWs.baseurl}/v3/tvAccounts"));
        addSingleton(AutotuneConfigurationConnector.class, new AutotuneConfigurationConnector_ItchImplementation(this, "{ws.baseurl.retail.demo}"));
        addSingleton(MessagingV1Connector.class, new MessagingV1Connector_ItchImplementation(this, "{messagingWs.baseurl}/v1/messages/displaygroup"));
        addSingleton(FeaturedAppsConnector.class, new FeaturedAppsConnector_ItchImplementation(this, ""));
        // Authnz connectors are registered for three API versions, v5 here and v4 and v3 below,
        // each appending its version to the same authnz key.
        addSingleton(AuthnzV5ConnectorWeb.class, new AuthnzV5ConnectorWeb_ItchImplementation(this, "{authnzWs.baseurl}/v5"));
        addSingleton(FonseNSIConnector.class, new FonseNSIConnector_ItchImplementation(this, "{sdk.nsiUrl}"));
        addSingleton(AuthnzV4Connector.class, new AuthnzV4Connector_ItchImplementation(this, "{authnzWs.baseurl}/v4"));
        // Both EPG connectors use the CDN variant of the EPG key and differ only by the /v4 and
        // /v3 suffix.
        addSingleton(EpgV4Connector.class, new EpgV4Connector_ItchImplementation(this, "{epgWs.baseurl.cdn}/v4"));
        addSingleton(EpgV3Connector.class, new EpgV3Connector_ItchImplementation(this, "{epgWs.baseurl.cdn}/v3"));
        addSingleton(AuthnzV3Connector.class, new AuthnzV3Connector_ItchImplementation(this, "{authnzWs.baseurl}/v3"));
        addSingleton(FixturesConnector.class, new FixturesConnector_ItchImplementation(this, ""));
        // Registered in the same scope as every other connector, with its base key under the
        // integrationtests namespace.
        addSingleton(PocketbaseConnector.class, new PocketbaseConnector_ItchImplementation(this, "{integrationtests.pocketbase.url}"));
        addSingleton(DownloadV3Connector.class, new DownloadV3Connector_ItchImplementation(this, "{downloadWs.baseurl}/v3"));
        addSingleton(TransactionConnector.class, new TransactionConnector_ItchImplementation(this, "{purchaseWs.baseurl}"));
        addSingleton(MobileTvPackageSubscriptionConnector.class, new MobileTvPackageSubscriptionConnector_ItchImplementation(this, "{settingsWs.baseurl}/v3"));
        addSingleton(DiagnosticConnector.class, new DiagnosticConnector_ItchImplementation(this, ""));
        // Last registration. A new connector is added by importing its interface and its
        // _ItchImplementation class and adding another addSingleton call in this method.
        addSingleton(ScreensaverConnector.class, new ScreensaverConnector_ItchImplementation(this, "{screensaverWs.baseurl}/v1/tvAccounts"));
    }
}
