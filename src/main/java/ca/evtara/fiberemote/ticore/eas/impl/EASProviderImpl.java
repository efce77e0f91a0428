/*
 * Polls a connector for emergency alerts while monitoring is on, keeps only alerts active now at
 * the current location, and publishes them as one merged alert info through a behavior subject.
 * Each time the combined location, locale and delay values change, a recurring timer is built with
 * those values. On each tick it fetches the alert list, fetches details only for alerts the
 * shown-alerts manager still wants shown, and builds the alert info once every detail fetch
 * finishes. Subscription managers are nested session, timer and tick, so a new tick cancels the
 * previous tick's work, and stopping or restarting cancels the whole session. The connector and
 * shown-alerts manager are bound references read at each use, so both must hold a value before a
 * tick runs.
 */
package ca.evtara.fiberemote.ticore.eas.impl;

import ca.evtara.fiberemote.ticore.authentication.Placemark;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfoImpl;
import ca.evtara.fiberemote.ticore.eas.EASProvider;
import ca.evtara.fiberemote.ticore.eas.EASShownAlertsManager;
import ca.evtara.fiberemote.ticore.fonse.ws.connector.EASConnector;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlert;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertExcerpt;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertsList;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAudioResource;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAudioResourceImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASCircle;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASCircleUtil;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASMessage;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASPointImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASPolygon;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASPolygonUtil;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.network.NetworkOperationHelper;
import ca.evtara.fiberemote.ticore.util.BindableReference;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineOperationResults;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * EAS flow: <br>
 * 1. startMonitoringForAlerts() starts periodic checks for alerts <br>
 * 2. checkForAlerts() queries the EAS api to find out if there is any active alert <br>
 * 3. fetchDetailForAlertsThatMustBeShown() queries the EAS api for each Alert that has not been shown.
 * -
 * 4. processAlertsToShow() filters appropriate alerts and notifies the currentAlert {@link SCRATCHObservable}
 * -
 * 5. The UI uses the {@link SCRATCHObservable} returned by currentAlert() to display notifications to user and plays indicated audio message <br>
 * 6. alertsWereShown() updates {@link EASShownAlertsManager} so that on the next iteration step 3 will be skipped for those alerts <br>
 */
public class EASProviderImpl implements EASProvider {
    private final Logger logger = LoggerFactory.withName(getClass()).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    /**
     * Both references follow their source observables and are read with getNonNullValue at call
     * time, so a rebinding takes effect on the next use rather than on running operations.
     */
    private final BindableReference<EASConnector> connector = new BindableReference<>();
    private final BindableReference<EASShownAlertsManager> shownAlertsManager = new BindableReference<>();
    /**
     * A behavior subject keeps the last published alert, so a UI subscribing late to currentAlert
     * still receives it; it is cleared after alerts are acknowledged and when a monitoring session
     * ends.
     */
    private final SCRATCHBehaviorSubject<EASAlertInfo> currentAlertObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the subscription manager of the active monitoring session; it is null until the first
     * start and is left in place after a stop.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> alertMonitoringSubscriptionManager = new AtomicReference<>();
    private final SCRATCHObservable<Placemark> locationObservable;
    private final SCRATCHObservable<String> currentLocaleObservable;
    private final SCRATCHObservable<Integer> delayBetweenChecksForAlertsObservable;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHTimerFactory timerFactory;
    private final NetworkOperationHelper networkOperationHelper;
    private final EASAudioResource toneAudioResource;

    public EASProviderImpl(SCRATCHObservable<Placemark> locationObservable,
                           SCRATCHObservable<String> currentLocaleObservable,
                           SCRATCHObservable<Integer> delayBetweenChecksForAlertsObservable,
                           SCRATCHObservable<EASConnector> connectorObservable,
                           SCRATCHObservable<Boolean> networkStateChangedObservable,
                           String toneUrl,
                           SCRATCHObservable<EASShownAlertsManager> shownAlertsManagerObservable,
                           SCRATCHDateProvider dateProvider,
                           SCRATCHTimerFactory timerFactory) {
        this.locationObservable = locationObservable;
        this.currentLocaleObservable = currentLocaleObservable;
        this.delayBetweenChecksForAlertsObservable = delayBetweenChecksForAlertsObservable;
        this.dateProvider = dateProvider;
        this.timerFactory = timerFactory;
        this.networkOperationHelper = new NetworkOperationHelper(networkStateChangedObservable, logger);

        // The bindings are registered on this local manager, not on a session manager, so starting
        // and stopping monitoring never unbinds the connector or shown-alerts manager.
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        this.connector.bindTo(connectorObservable, subscriptionManager);
        this.shownAlertsManager.bindTo(shownAlertsManagerObservable, subscriptionManager);

        // The built-in tone is placed first in the audio list of every published alert and is not
        // drawn from any fetched alert, so the locale ordering below never moves it.
        this.toneAudioResource = new EASAudioResourceImpl.Builder()
                .localeCode("")
                .audioId("tone")
                .audioUrl(toneUrl)
                .build();
    }

    @Override
    public void alertsWereShown(List<String> alertIds) {
        // Marking ids as shown makes the next tick's mustShowAlert return false for them, so their
        // details are not fetched again while the manager remembers them.
        for (String alertId : alertIds) {
            shownAlertsManager.getNonNullValue().alertWasShown(alertId);
        }
        // None is emitted first so current subscribers dismiss the alert, then the retained value
        // is cleared so later subscribers are not handed that None; an empty list still does both.
        currentAlertObservable.notifyEvent(EASAlertInfo.None.sharedInstance());
        currentAlertObservable.clearLastResult();
    }

    @Override
    public void startMonitoringForAlerts() {
        SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
        // getAndSet swaps the sessions in one step and returns the previous manager (null on the
        // first call), which is cancelled before the new session starts, so two sessions never
        // poll at once.
        SCRATCHCancelableUtil.safeCancel(alertMonitoringSubscriptionManager.getAndSet(newSubscriptionManager));
        doStartMonitoringForAlerts(newSubscriptionManager);
    }

    @Override
    public void stopMonitoringForAlerts() {
        // The cancelled manager stays in the field; a later start cancels it again through
        // getAndSet before replacing it.
        SCRATCHCancelableUtil.safeCancel(alertMonitoringSubscriptionManager.get());
    }

    private void doStartMonitoringForAlerts(SCRATCHSubscriptionManager mainSubscriptionManager) {
        // The combined value carries the latest location, locale and delay; each emission leads to
        // a new timer configured with those three values.
        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> observablesCombiner = SCRATCHObservableCombineLatest.builder()
                .append(this.locationObservable)
                .append(this.currentLocaleObservable)
                .append(this.delayBetweenChecksForAlertsObservable)
                .buildEx();
        // Keeping the combiner in the session manager holds a strong reference to it for as long
        // as the session lives.
        mainSubscriptionManager.add(new SCRATCHObjectReference<>(observablesCombiner));

        // The source observables are passed along so the callback can look up each value in
        // LatestValues by its observable.
        observablesCombiner.subscribeWithChildSubscriptionManager(mainSubscriptionManager, this,
                new OnCombinedEasConfigurationValuesChanged(locationObservable, currentLocaleObservable, this.delayBetweenChecksForAlertsObservable));

        // Added last, so cancelling the session also drops the retained alert.
        mainSubscriptionManager.add(new DoStopMonitoringForAlerts(this.currentAlertObservable));
    }

    private void doMonitorForAlert(SCRATCHSubscriptionManager subscriptionManager,
                                   Placemark location, String locale, int delayBetweenChecksForAlerts) {
        // The callback owns a per-tick subscription manager that it replaces on every tick.
        OnMonitorForAlertTimer onMonitorForAlertCallback = new OnMonitorForAlertTimer(subscriptionManager, this, location, locale);
        SCRATCHRecurringTimer timer = new SCRATCHRecurringTimer(timerFactory, dateProvider);
        // The delay is given in seconds and converted to milliseconds, so a delay of 60 schedules
        // ticks every 60000 ms.
        timer.schedule(onMonitorForAlertCallback, SCRATCHDuration.ofSeconds(delayBetweenChecksForAlerts).toMillis());
        // Registering the timer means cancelling the manager, or a newer combined value replacing
        // it, stops the polling.
        subscriptionManager.add(timer);
    }

    private void checkForAlerts(SCRATCHSubscriptionManager subscriptionManager,
                                Placemark placemark,
                                String currentLocale) {
        // Throws through getNonNullValue if no connector has been bound yet.
        SCRATCHOperation<EASAlertsList> fetchAlertsOperation = connector.getNonNullValue().fetchAlerts();
        logger.d("checkForAlerts for location: %s, locale: %s", placemark, currentLocale);

        // The fetch belongs to the tick's manager, so the next tick or a stop cancels it while it
        // is in flight.
        subscriptionManager.add(fetchAlertsOperation);

        // The finish listener is attached before the operation starts so the result cannot be
        // missed; the callback holds the tick manager only weakly.
        fetchAlertsOperation.didFinishEvent().subscribe(subscriptionManager, this, new FetchAlertsOperationCallback(subscriptionManager, placemark, currentLocale));

        // The list fetch is started through the network helper built on the network-state
        // observable, while detail fetches below call start directly.
        networkOperationHelper.startOperation(fetchAlertsOperation, subscriptionManager);
    }

    private void fetchDetailForAlertsThatMustBeShown(SCRATCHSubscriptionManager subscriptionManager, EASAlertsList fetchedAlertList, Placemark placemark,
                                                     String currentLocale) {
        List<SCRATCHObservable<SCRATCHOperationResult<EASAlert>>> fetchOperationObservables = new ArrayList<>();
        for (EASAlertExcerpt alertExcerpt : fetchedAlertList.getAlerts()) {
            // Alerts already marked shown are skipped, so an acknowledged alert costs only its
            // excerpt on later ticks.
            if (shownAlertsManager.getNonNullValue().mustShowAlert(alertExcerpt.getAlertId())) {
                SCRATCHOperation<EASAlert> operation = connector.getNonNullValue().fetchAlertDetail(alertExcerpt.getAlertId());
                subscriptionManager.add(operation);
                fetchOperationObservables.add(operation.didFinishEvent());
                // Each detail operation is registered and its finish event collected before it
                // starts, so the combiner below sees every result.
                operation.start();
            }
        }

        // Results are combined in the order the operations were created, which follows the excerpt
        // order of the fetched list.
        SCRATCHObservableCombineOperationResults<EASAlert> observables = new SCRATCHObservableCombineOperationResults<>(fetchOperationObservables);

        // when all detail fetches complete, process the fetched alerts
        observables.subscribe(subscriptionManager, this, new OnAlertsDetailFetched(placemark, currentLocale));
    }

    /**
     * Creates an alert info if it finds alerts that should be shown now for current location
     * and notifies currentAlertObservable observers.
     */
    private void processAlertsToShow(List<EASAlert> fetchedAlerts, Placemark placemark,
                                     String currentLocale) {
        // A single timestamp is used for every alert so all are judged against the same moment.
        KompatInstant now = dateProvider.now();
        List<String> alertIds = new ArrayList<>();
        List<EASAlert> filteredAlertsList = new ArrayList<>(fetchedAlerts.size());
        for (EASAlert fetchedAlert : fetchedAlerts) {
            // Only alerts that pass both checks contribute ids, so alertsWereShown later receives
            // exactly the alerts that were displayed.
            if (alertIsForNow(fetchedAlert, now) && alertIsForLocation(fetchedAlert, placemark)) {
                filteredAlertsList.add(fetchedAlert);
                alertIds.add(fetchedAlert.getAlertId());
            }
        }

        List<EASMessage> messages = getMessagesWithCurrentLocaleFirst(filteredAlertsList, currentLocale);

        List<EASAudioResource> audioResourcesWithCurrentLocaleFirst
                = getAudioResourcesWithCurrentLocaleFirst(filteredAlertsList, currentLocale);

        // When no message or audio survives filtering, nothing is published and the retained value
        // stays as it was, for example an earlier alert not yet acknowledged.
        if (!messages.isEmpty() || !audioResourcesWithCurrentLocaleFirst.isEmpty()) {
            // Add the built-in tone as first audio resource for the alert.
            audioResourcesWithCurrentLocaleFirst.add(0, toneAudioResource);
            // The ids let the UI report back through alertsWereShown; the lists are wrapped
            // unmodifiable so subscribers cannot alter the published info.
            currentAlertObservable.notifyEventIfChanged(EASAlertInfoImpl.builder()
                    .ids(alertIds)
                    .messages(Collections.unmodifiableList(messages))
                    .audioResources(Collections.unmodifiableList(audioResourcesWithCurrentLocaleFirst))
                    .build());
        }
    }

    private static boolean alertIsForNow(EASAlert alert, KompatInstant instant) {
        // Both bounds are inclusive: an alert running from 10:00 to 10:30 still counts as current
        // when now is exactly 10:30.
        return SCRATCHDateUtils.isDateBetweenInclusive(instant, alert.getStartTime(), alert.getStopTime());
    }

    private static boolean alertIsForLocation(EASAlert alert, Placemark placemark) {
        // The device location becomes a point tested against every area of the alert.
        EASPointImpl point = EASPointImpl.builder()
                .latitude(placemark.getLatitude())
                .longitude(placemark.getLongitude())
                .build();

        // Returns on the first polygon or circle containing the point; an alert with no polygons
        // and no circles never matches.
        for (EASPolygon polygon : alert.getPolygons()) {
            if (EASPolygonUtil.polygonContainsPoint(polygon, point)) {
                return true;
            }
        }

        for (EASCircle circle : alert.getCircles()) {
            if (EASCircleUtil.circleContainsPoint(circle, point)) {
                return true;
            }
        }

        return false;
    }

    private static List<EASMessage> getMessagesWithCurrentLocaleFirst(List<EASAlert> alerts, String currentLocale) {
        List<EASMessage> messages = new ArrayList<>();
        // Messages are grouped by locale in the order of getMessagesLocales, gathering that
        // locale's messages from every alert before moving to the next locale.
        for (String messageLocale : getMessagesLocales(alerts, currentLocale)) {
            for (EASAlert alert : alerts) {
                for (EASMessage message : alert.getMessages()) {
                    // Exact equality is used here, so each message lands in the single group
                    // matching its own locale code.
                    if (message.getLocaleCode().equals(messageLocale)) {
                        messages.add(message);
                    }
                }
            }
        }
        return messages;
    }

    private static List<String> getMessagesLocales(List<EASAlert> alerts, String currentLocale) {
        // Locales are collected once each; a code starting with currentLocale is inserted at the
        // front, others appended. With current "fr" and codes seen as en, fr, fr-CA the list grows
        // [en], [fr, en], [fr-CA, fr, en], so matching locales end up in reverse order of
        // discovery.
        List<String> locales = new ArrayList<>();
        for (EASAlert alert : alerts) {
            for (EASMessage message : alert.getMessages()) {
                if (!locales.contains(message.getLocaleCode())) {
                    if (message.getLocaleCode().startsWith(currentLocale)) {
                        locales.add(0, message.getLocaleCode());
                    } else {
                        locales.add(message.getLocaleCode());
                    }
                }
            }
        }
        return locales;
    }

    private static List<EASAudioResource> getAudioResourcesWithCurrentLocaleFirst(List<EASAlert> alerts, String currentLocale) {
        List<EASAudioResource> audioResources = new ArrayList<>();
        // Same grouping as the messages, so audio in matching locales precedes the rest before the
        // tone is prepended.
        for (String audioLocale : getAudioResourcesLocales(alerts, currentLocale)) {
            for (EASAlert alert : alerts) {
                for (EASAudioResource audioResource : alert.getAudioResources()) {
                    if (audioResource.getLocaleCode().equals(audioLocale)) {
                        audioResources.add(audioResource);
                    }
                }
            }
        }
        return audioResources;
    }

    private static List<String> getAudioResourcesLocales(List<EASAlert> alerts, String currentLocale) {
        // Same prefix rule and front insertion as getMessagesLocales, applied to audio resource
        // locale codes.
        List<String> locales = new ArrayList<>();
        for (EASAlert alert : alerts) {
            for (EASAudioResource audioResource : alert.getAudioResources()) {
                if (!locales.contains(audioResource.getLocaleCode())) {
                    if (audioResource.getLocaleCode().startsWith(currentLocale)) {
                        locales.add(0, audioResource.getLocaleCode());
                    } else {
                        locales.add(audioResource.getLocaleCode());
                    }
                }
            }
        }
        return locales;
    }

    @Override
    public SCRATCHObservable<EASAlertInfo> currentAlert() {
        return currentAlertObservable;
    }

    private static class OnMonitorForAlertTimer extends SCRATCHTimerCallbackWithWeakParent<EASProviderImpl> {
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final Placemark location;
        private final String currentLocale;

        /**
         * Replaced on every tick so only the newest check's operations stay alive.
         */
        private SCRATCHSubscriptionManager childSubscriptionManager = new SCRATCHSubscriptionManager();

        private OnMonitorForAlertTimer(SCRATCHSubscriptionManager subscriptionManager, EASProviderImpl parent, Placemark location, String currentLocale) {
            super(parent);
            // The field is a new auto-cleanup manager registered under the caller's manager, so
            // cancelling the caller's manager also reaches every tick manager it holds.
            this.subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
            subscriptionManager.add(this.subscriptionManager);
            this.location = location;
            this.currentLocale = currentLocale;
        }

        @Override
        protected void onTimeCompletion(EASProviderImpl parent) {
            // Cancelling the previous tick first means a slow list or detail fetch from that tick
            // cannot publish after the new check has started.
            this.childSubscriptionManager.cancel();
            this.childSubscriptionManager = new SCRATCHSubscriptionManager();
            // Registering the new tick manager under the timer's manager lets a session cancel
            // reach the tick's operations.
            this.subscriptionManager.add(this.childSubscriptionManager);
            parent.checkForAlerts(this.childSubscriptionManager, this.location, this.currentLocale);
        }
    }

    private static class OnCombinedEasConfigurationValuesChanged implements SCRATCHConsumer3<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager, EASProviderImpl> {
        private final SCRATCHObservable<Placemark> locationObservable;
        private final SCRATCHObservable<String> currentLocaleObservable;
        private final SCRATCHObservable<Integer> delayBetweenChecksForAlertsObservable;

        public OnCombinedEasConfigurationValuesChanged(SCRATCHObservable<Placemark> locationObservable,
                                                       SCRATCHObservable<String> currentLocaleObservable,
                                                       SCRATCHObservable<Integer> delayBetweenChecksForAlertsObservable) {
            this.locationObservable = locationObservable;
            this.currentLocaleObservable = currentLocaleObservable;
            this.delayBetweenChecksForAlertsObservable = delayBetweenChecksForAlertsObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SCRATCHSubscriptionManager subscriptionManager, EASProviderImpl parent) {
            // Unboxing with intValue throws NullPointerException if the delay observable's latest
            // value is null.
            parent.doMonitorForAlert(subscriptionManager, latestValues.from(this.locationObservable),
                    latestValues.from(this.currentLocaleObservable),
                    latestValues.from(this.delayBetweenChecksForAlertsObservable).intValue());
        }
    }

    private static class OnAlertsDetailFetched
            implements SCRATCHConsumer2<List<SCRATCHOperationResult<EASAlert>>, EASProviderImpl> {
        private final Placemark location;
        private final String currentLocale;

        private OnAlertsDetailFetched(Placemark location, String currentLocale) {
            this.location = location;
            this.currentLocale = currentLocale;
        }

        @Override
        public void accept(List<SCRATCHOperationResult<EASAlert>> value, EASProviderImpl parent) {
            List<EASAlert> alertsList = new ArrayList<>(value.size());
            for (SCRATCHOperationResult<EASAlert> result : value) {
                // Failed or cancelled detail fetches are dropped; if all of them fail,
                // processAlertsToShow receives an empty list and publishes nothing.
                if (result.isExecuted()) {
                    alertsList.add(result.getSuccessValue());
                }
            }
            parent.processAlertsToShow(alertsList, location, currentLocale);
        }
    }

    private static class FetchAlertsOperationCallback
            implements SCRATCHConsumer2<SCRATCHOperationResult<EASAlertsList>, EASProviderImpl> {
        /**
         * Held weakly so the callback does not keep a replaced tick manager reachable.
         */
        private final SCRATCHWeakReference<SCRATCHSubscriptionManager> weakSubscriptionManager;
        private final Placemark location;
        private final String currentLocale;

        private FetchAlertsOperationCallback(SCRATCHSubscriptionManager subscriptionManager, Placemark location, String currentLocale) {
            this.weakSubscriptionManager = new SCRATCHWeakReference<>(subscriptionManager);
            this.location = location;
            this.currentLocale = currentLocale;
        }

        @Override
        public void accept(SCRATCHOperationResult<EASAlertsList> value, EASProviderImpl parent) {
            // A failed list fetch ends this tick without publishing anything; the next timer tick
            // tries again.
            if (!value.isExecuted()) {
                return;
            }

            SCRATCHSubscriptionManager subscriptionManager = this.weakSubscriptionManager.get();
            // If the tick manager is gone, its detail fetches are not started.
            if (subscriptionManager != null) {
                parent.fetchDetailForAlertsThatMustBeShown(subscriptionManager,
                        value.getSuccessValue(), this.location, this.currentLocale);
            }
        }
    }

    private static class DoStopMonitoringForAlerts implements SCRATCHCancelable {
        private final SCRATCHBehaviorSubject<EASAlertInfo> currentAlertObservable;

        public DoStopMonitoringForAlerts(SCRATCHBehaviorSubject<EASAlertInfo> currentAlertObservable) {
            this.currentAlertObservable = currentAlertObservable;
        }

        @Override
        public void cancel() {
            // Drops the retained alert so subscribers arriving after monitoring stops are not
            // handed an alert from the ended session.
            this.currentAlertObservable.clearLastResult();
        }
    }
}
