/*
 * Runs EAS alert monitoring by turning application preferences into observables for location,
 * connector, shown-alert storage and check delay, then handing them to an EASProviderImpl. doStart
 * starts or stops that provider's monitoring as the app enters or leaves the foreground. The
 * provider's current alert is filtered through the screensaver state and the media output target
 * before callers receive it from easAlertToDisplay. dismissAlert closes the loop: it logs the
 * dismissed ids and reports them to the provider as shown.
 */
package ca.evtara.fiberemote.core.eas.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.eas.EASFakeLocation;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.authentication.Placemark;
import ca.evtara.fiberemote.ticore.authentication.PlacemarkImpl;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;
import ca.evtara.fiberemote.ticore.eas.EASProvider;
import ca.evtara.fiberemote.ticore.eas.EASShownAlertsManager;
import ca.evtara.fiberemote.ticore.eas.impl.EASProviderImpl;
import ca.evtara.fiberemote.ticore.eas.impl.EASShownAlertsManagerInMemory;
import ca.evtara.fiberemote.ticore.eas.impl.EASShownAlertsManagerNoMemory;
import ca.evtara.fiberemote.ticore.fonse.ws.connector.EASConnector;
import ca.evtara.fiberemote.ticore.fonse.ws.connector.impl.EASConnectorWithFakeAlerts;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASLocationAlgorithm;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;

public class EASMonitoringManagerImpl extends Daemon implements EASMonitoringManager {
    /**
     * Stored here and read only in doStart, where it drives starting and stopping monitoring.
     */
    private final SCRATCHObservable<Boolean> isAppInForegroundObservable;
    private final AnalyticsService analyticsService;
    private final EASProvider easProvider;
    /**
     * Built once in the constructor and ended with share(), so each call to easAlertToDisplay
     * returns the same chain.
     */
    private final SCRATCHObservable<EASAlertInfo> easAlertToDisplay;

    public EASMonitoringManagerImpl(ApplicationPreferences applicationPreferences,
                                    LocationService locationService,
                                    DateProvider dateProvider,
                                    MediaPlayer mediaPlayer,
                                    EASConnector easConnector,
                                    SCRATCHObservable<Boolean> isMonitoringAllowedObservable,
                                    LocaleService localeService,
                                    SCRATCHTimerFactory timerFactory,
                                    AnalyticsService analyticsService,
                                    SCRATCHObservable<Boolean> screensaverActiveObservable,
                                    SCRATCHObservable<Boolean> isAppInForegroundObservable
    ) {
        this.isAppInForegroundObservable = isAppInForegroundObservable;

        this.analyticsService = analyticsService;
        // Emits the location the provider should use: the device location while the
        // EAS_FAKE_LOCATION preference is DISABLED, otherwise that entry's fixed coordinates. Both
        // the provider and any fake-alert connector read it.
        SCRATCHObservable<Placemark> fakeLocationObservable = createEasProviderLocationObservable(applicationPreferences, locationService);
        SCRATCHObservable<Boolean> fakeAlertEnabledObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED);
        SCRATCHObservable<EASLocationAlgorithm> fakeAlertLocationAlgorithmObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM);
        SCRATCHObservable<Boolean> shouldSaveAlertsObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EAS_SHOULD_SAVE_ALERTS);
        SCRATCHObservable<Boolean> shouldInsertAnotherAlertObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EAS_SHOULD_INSERT_ANOTHER_ALERT_AFTER_FIRST_CHECK);
        SCRATCHObservable<Integer> delayBetweenChecksObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS);
        // A freshly built connector is emitted whenever fake-alert enabled, the location algorithm
        // or the insert-another-alert flag changes. With fake alerts off, that connector is simply
        // the injected easConnector. The other fake-alert preferences (titles, descriptions, audio
        // URLs, repeat count) are read only when one of these three changes.
        SCRATCHObservable<EASConnector> easConnectorObservable = new SCRATCHObservableCombineTriple<>(fakeAlertEnabledObservable, fakeAlertLocationAlgorithmObservable, shouldInsertAnotherAlertObservable)
                .map(value ->
                    createEasProviderConnector(applicationPreferences,
                            easConnector,
                            dateProvider,
                            fakeLocationObservable,
                            value.first(),
                            value.second(),
                            value.third())
                );

        // Same pattern for the shown-alerts store: a new instance is created each time fake-alert
        // enabled or should-save changes.
        SCRATCHObservable<EASShownAlertsManager> shownAlertsManagerObservable = new SCRATCHObservableCombinePair<>(fakeAlertEnabledObservable, shouldSaveAlertsObservable)
                .map(value -> createEasProviderShownAlertsManager(applicationPreferences, value.first(), value.second()));
        // The tone audio URL is read once here, so changing that preference later does not reach
        // this provider.
        easProvider = new EASProviderImpl(fakeLocationObservable,
                localeService.languageCode(),
                delayBetweenChecksObservable,
                easConnectorObservable,
                isMonitoringAllowedObservable,
                applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_TONE_AUDIO_URL),
                shownAlertsManagerObservable,
                dateProvider,
                timerFactory
        );

        // Alerts are only displayed while media is played on the device itself
        SCRATCHObservable<MediaOutputTarget> outputTargetObservable = mediaPlayer.outputTarget();
        // Each time the current alert or the screensaver flag changes, CurrentAlertMapper chooses
        // either the live alert stream or a constant None. distinctUntilChanged then drops repeats
        // of the same alert. Example: the screensaver turns on while an alert shows, so None is
        // emitted and hides it; when it turns off, the current alert stream is followed again.
        easAlertToDisplay = SCRATCHObservableCombineLatest.builder()
                .append(easProvider.currentAlert())
                .append(screensaverActiveObservable)
                .buildEx()
                .switchMap(new CurrentAlertMapper(easProvider.currentAlert(), screensaverActiveObservable))
                .distinctUntilChanged()
                .compose(SCRATCHTransformers.onlyWhen(outputTargetObservable.compose(MediaOutputTargetTransformers.asType()), SCRATCHFilters.isEqualTo(MediaOutputTarget.Type.DEVICE)))
                .share();
    }

    /**
     * distinctUntilChanged means a repeated true or false causes no extra start or stop call. Only
     * real transitions flip monitoring, so true, true, false yields one start and then one stop.
     */
    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        final EASProvider easProvider = this.easProvider;
        isAppInForegroundObservable.distinctUntilChanged()
                .subscribe(subscriptionManager,
                        isAppInForeground -> {
                            if (isAppInForeground) {
                                easProvider.startMonitoringForAlerts();
                            } else {
                                easProvider.stopMonitoringForAlerts();
                            }
                        }
                );

    }

    /**
     * Maps the EAS_FAKE_LOCATION preference through AsPlacemark. switchMap drops the previous
     * inner stream when the preference changes, so moving from DISABLED to a fixed location stops
     * following device updates.
     */
    private static SCRATCHObservable<Placemark> createEasProviderLocationObservable(ApplicationPreferences applicationPreferences, LocationService locationService) {
        SCRATCHObservable<EASFakeLocation> fakeLocationObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EAS_FAKE_LOCATION);
        return fakeLocationObservable
                .switchMap(new AsPlacemark(locationService));
    }

    /**
     * Returns the injected connector unchanged when fake alerts are off. Otherwise it builds an
     * EASConnectorWithFakeAlerts that does not receive easConnector; its English and French texts,
     * audio URLs and repeat count come from preferences read at this moment.
     */
    private static EASConnector createEasProviderConnector(ApplicationPreferences applicationPreferences,
                                                           EASConnector easConnector,
                                                           SCRATCHDateProvider dateProvider,
                                                           SCRATCHObservable<Placemark> fakeLocationObservable,
                                                           boolean isFakeAlertEnabled,
                                                           EASLocationAlgorithm algorithm,
                                                           boolean shouldInsertAnotherAlert) {
        if (!isFakeAlertEnabled) {
            return easConnector;
        } else {
            return new EASConnectorWithFakeAlerts(dateProvider,
                    fakeLocationObservable,
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_TITLE_EN),
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_TITLE_FR),
                    applicationPreferences.getInt(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_MESSAGE_REPEAT_COUNT),
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_DESCRIPTION_EN),
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_DESCRIPTION_FR),
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_AUDIO_URL_EN),
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_AUDIO_URL_FR),
                    shouldInsertAnotherAlert,
                    algorithm
            );
        }
    }

    /**
     * shouldSaveAlerts is checked first, so with it off a NoMemory manager is used whether or not
     * fake alerts are on. With saving on, fake alerts get an InMemory manager and real alerts get
     * the preference-backed one, so fake alert ids never enter the stored set. Example: fake=true
     * and save=true give EASShownAlertsManagerInMemory.
     */
    private static EASShownAlertsManager createEasProviderShownAlertsManager(ApplicationPreferences applicationPreferences, boolean isFakeAlertEnabled, boolean shouldSaveAlerts) {
        if (!shouldSaveAlerts) {
            return new EASShownAlertsManagerNoMemory();
        } else if (isFakeAlertEnabled) {
            return new EASShownAlertsManagerInMemory();
        } else {
            return new EASShownAlertsManagerInApplicationPreferences(applicationPreferences);
        }
    }

    /**
     * Logging happens before the provider is told. An empty list still reaches alertsWereShown but
     * produces no analytics event.
     */
    @Override
    public void dismissAlert(List<String> alertIds) {
        logEasAlerts(alertIds);
        easProvider.alertsWereShown(alertIds);
    }

    /**
     * Sends one EAS_ALERT_SHOWN event carrying the id count, so three ids give ALERT_COUNT 3;
     * nothing is logged for an empty list.
     */
    private void logEasAlerts(List<String> alertIds) {
        if (!alertIds.isEmpty()) {
            AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.ALERT_COUNT, alertIds.size());
            analyticsService.logEvent(FonseAnalyticsEventName.EAS_ALERT_SHOWN, analyticsEventParameters);
        }
    }

    @Override
    public SCRATCHObservable<EASAlertInfo> easAlertToDisplay() {
        return easAlertToDisplay;
    }

    // Hides the current alert while the screensaver is active
    private static class CurrentAlertMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<EASAlertInfo>> {
        private final SCRATCHObservable<EASAlertInfo> currentAlert;
        private final SCRATCHObservable<Boolean> screensaverActive;

        public CurrentAlertMapper(SCRATCHObservable<EASAlertInfo> currentAlert, SCRATCHObservable<Boolean> screensaverActive) {
            this.currentAlert = currentAlert;
            this.screensaverActive = screensaverActive;
        }

        @Override
        public SCRATCHObservable<EASAlertInfo> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // Only the screensaver value is read from latestValues. The alert part of the combined
            // values is not used, because the returned stream is currentAlert itself, which then
            // supplies alerts as they change.
            if (!latestValues.from(screensaverActive)) {
                return currentAlert;
            } else {
                // None.sharedInstance() replaces whatever alert was showing until the screensaver
                // flag goes back to false.
                return SCRATCHObservables.just(EASAlertInfo.None.sharedInstance());
            }
        }
    }

    /**
     * Turns one EAS_FAKE_LOCATION choice into a placemark stream.
     */
    private static class AsPlacemark implements SCRATCHFunction<EASFakeLocation, SCRATCHObservable<Placemark>> {
        private final LocationService locationService;

        public AsPlacemark(LocationService locationService) {
            this.locationService = locationService;
        }

        @Override
        public SCRATCHObservable<Placemark> apply(EASFakeLocation fakeLocation) {
            // DISABLED follows the device: location values are upcast to Placemark, and an empty
            // built placemark is emitted first on subscription so subscribers have a value before
            // the first location arrives.
            if (fakeLocation == EASFakeLocation.DISABLED) {
                return locationService.location()
                        .map(SCRATCHMappers.<Placemark>upCast())
                        .defaultValueOnSubscription(PlacemarkImpl.builder().build())
                        .share();
            } else {
                // Any other constant gives one fixed placemark; for example, the Montreal entry
                // emits latitude 45.5139292 and longitude -73.5743735.
                return SCRATCHObservables.just(fakeLocation.getPlacemark());
            }
        }
    }
}
