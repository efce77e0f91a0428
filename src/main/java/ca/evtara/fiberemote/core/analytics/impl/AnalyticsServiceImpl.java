/*
 * Builds timestamped analytics events from an event name, optional content and optional
 * parameters, and sends each one to the destinations that the event name declares: New Relic, the
 * stats pipeline, a console reporter and Firebase. The main logEvent fills in the event and
 * filters its parameters once. Each sender then copies that filtered map and adds its own fields.
 * Several inputs set from outside shape every later event: debug console flags and thermal status
 * come from subscriptions made in the constructor, the merged TV account from
 * newSessionConfigurationAvailable, and the integration-test flag from its setter. New Relic
 * sending is sampled by a per-event boolean expression read from preferences, which can use a
 * percentile derived from the active TV account id. Stats events are also queued into an event
 * store, whose batches are read and acknowledged through the batch methods.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsContentFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsContextProvider;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventDefinition;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventStore;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.ConsoleReporter;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.analytics.NewRelicReporter;
import ca.evtara.fiberemote.core.analytics.StatsReporter;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEventImpl;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.device.ThermalThrottlingService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAnalyticsAdapter;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsProvider;
import ca.evtara.fiberemote.core.parser.ExpressionParser;
import ca.evtara.fiberemote.core.parser.exception.ParseException;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalyticsServiceImpl implements AnalyticsService, SessionConfigurationAware {

    private final Logger LOG = LoggerFactory.withName(this.getClass()).build();
    /**
     * Holds the constructor's preference and thermal-status subscriptions, so they are tied to
     * this service.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    private final AnalyticsContextProvider analyticsContextProvider;
    private final DateProvider dateProvider;
    private final SCRATCHOperationQueue operationQueue;
    private final AnalyticsEventStore eventStore;
    private final NewRelicReporter newRelicReporter;
    private final StatsReporter statsReporter;
    private final ConsoleReporter consoleReporter;
    private final ApplicationPreferences applicationPreferences;
    private final ExpressionParser expressionParser;
    private final SCRATCHFirebaseAnalyticsAdapter firebaseAnalyticsAdapter;
    private final CrashlyticsAdapter crashlyticsAdapter;
    /**
     * This flag and the next one are written only by the preference callbacks subscribed in the
     * constructor, and are read on every logEvent through shouldLogToConsole.
     */
    private boolean showConsoleDestination;
    private boolean showNewRelicDestinationInConsoleDestination;
    /**
     * Read once at construction, so changing the DEBUG_ANALYTICS preference later has no effect on
     * this instance.
     */
    private final boolean debugAnalytics;
    /**
     * Null until a session configuration arrives; while it is null, no merged-account info is
     * added to New Relic or stats events.
     */
    private MergedTvAccount currentMergedTvAccount;
    private boolean isCurrentlyRunningIntegrationTest;
    /**
     * Null when the thermal service reports an empty optional; in that case the thermalThrottling
     * param is left out of context info.
     */
    private ThermalThrottlingService.ThermalStatus currentThermalThrottling;

    public AnalyticsServiceImpl(AnalyticsContextProvider analyticsContextProvider,
                                DateProvider dateProvider,
                                SCRATCHOperationQueue operationQueue,
                                AnalyticsEventStore eventStore,
                                NewRelicReporter newRelicReporter,
                                StatsReporter statsReporter,
                                ConsoleReporter consoleReporter,
                                ApplicationPreferences applicationPreferences,
                                SCRATCHFirebaseAnalyticsAdapter firebaseAnalyticsAdapter,
                                CrashlyticsAdapter crashlyticsAdapter,
                                ThermalThrottlingService thermalThrottlingService) {
        this.analyticsContextProvider = analyticsContextProvider;
        this.dateProvider = dateProvider;
        this.operationQueue = operationQueue;
        this.eventStore = eventStore;
        this.newRelicReporter = newRelicReporter;
        this.statsReporter = statsReporter;
        this.consoleReporter = consoleReporter;
        this.applicationPreferences = applicationPreferences;
        this.firebaseAnalyticsAdapter = firebaseAnalyticsAdapter;
        this.crashlyticsAdapter = crashlyticsAdapter;
        // The parser resolves names in sampling expressions through a provider that tracks the
        // active TV account id, so sampling depends on which account is active.
        this.expressionParser = new ExpressionParser(new PreferenceExpressionMappingsProvider(applicationPreferences));
        this.debugAnalytics = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_ANALYTICS);
        // The callbacks are static classes that receive this service as their second argument and
        // write its fields, so the flags follow preference changes after construction.
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DEBUG_ANALYTICS_SHOW_CONSOLE_DESTINATION).subscribe(subscriptionManager, this, new UpdateShowConsoleDestination());
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DEBUG_ANALYTICS_SHOW_NEW_RELIC_DESTINATION_IN_CONSOLE_DESTINATION).subscribe(subscriptionManager, this, new UpdateShowNewRelicDestinationInConsoleDestination());
        thermalThrottlingService.thermalStatus().subscribe(subscriptionManager, this, new UpdateCurrentThermalThrottling());
    }

    @Override
    public AnalyticsEvent logEvent(AnalyticsEventName eventName) {
        return logEvent(eventName, null, null);
    }

    @Override
    public AnalyticsEvent logEvent(AnalyticsEventName eventName, AnalyticsContent content) {
        return logEvent(eventName, content, null);
    }

    @Override
    public AnalyticsEvent logEvent(AnalyticsEventName eventName, AnalyticsEventParameters parameters) {
        return logEvent(eventName, null, parameters);
    }

    @Override
    public AnalyticsEvent logEvent(AnalyticsEventDefinition definition) {
        return logEvent(definition.getEventName(), definition.getContent(), definition.getParameters());
    }

    @Override
    public AnalyticsEvent logEvent(AnalyticsEventName eventName, AnalyticsContent content, AnalyticsEventParameters parameters) {
        // A null event name is rejected here, before any event is built, because the reporting
        // name and destinations are read from it.
        Validate.notNull(eventName);

        if (debugAnalytics) {
            LOG.d("#################### AnalyticsEvent logged: %s content: %s params: %s", eventName, content, parameters);
        }

        final AnalyticsEventImpl analyticsEvent = new AnalyticsEventImpl();

        analyticsEvent.setTimestamp(dateProvider.now());
        analyticsEvent.setName(eventName.getReportingName());
        analyticsEvent.setApplicationLanguage(analyticsContextProvider.getApplicationLanguage());
        // Copies the declared destinations into a new set, so the event's set does not share the
        // collection held by the event name.
        analyticsEvent.setDestinations(new HashSet<>(eventName.getDestinations()));
        analyticsEvent.setEventType(eventName.getEventType());

        // The event key is put first and the caller's parameters after it, so a caller parameter
        // with the same key replaces the reporting name.
        Map<String, Object> eventParams = appendEventNameToParameters(parameters, eventName.getReportingName());

        // Added after the caller's parameters, so it overrides any caller value stored under the
        // same key.
        if (isCurrentlyRunningIntegrationTest) {
            eventParams.put("integrationTest", Boolean.TRUE);
        }

        analyticsEvent.setParams(eventParams);

        if(content != null) {
            analyticsEvent.setContent(content);
        }

        analyticsEvent.setContext(analyticsContextProvider.getContext());

        // The filtered params are computed only when at least one destination exists; with no
        // destinations none of the senders below runs, and the event is only returned.
        Map<String, Object> params = Collections.emptyMap();
        Set<AnalyticsEventDestination> destinations = analyticsEvent.getDestinations();
        if (!destinations.isEmpty()) {
            params = getReportingParams(analyticsEvent.getParams());
        }

        // Senders run in a fixed order (New Relic, stats, console, Firebase), and each is gated
        // only by its own destination check, so one event can reach several of them.
        if (destinations.contains(AnalyticsEventDestination.NEW_RELIC)) {
            // Log volume sampling
            if(shouldLogEventToNewRelic(eventName)) {
                sendToNewRelic(analyticsEvent, params);
            } else if (debugAnalytics) {
                LOG.d("NewRelic AnalyticsEvent skipped: %s %s", eventName, params);
            }
        }

        // Stats receives a wrapper built from the unfiltered event, not the filtered params map
        // used by the other senders.
        if (destinations.contains(AnalyticsEventDestination.STATS)) {
            sendToStats(new StatsAnalyticsEvent(analyticsEvent, eventName));
        }

        // Console logging does not depend on New Relic sampling, so an event whose New Relic send
        // was skipped can still appear in the console when the New Relic debug flag is on.
        if (shouldLogToConsole(destinations)) {
            sendToConsole(analyticsEvent, params);
        }

        if(destinations.contains(AnalyticsEventDestination.FIREBASE)) {
            sendToFirebase(analyticsEvent, params);
        }

        // The built event is returned whether or not any destination accepted it.
        return analyticsEvent;
    }

    @Override
    public AnalyticsEvent logEventForPlayable(AnalyticsEventName eventName, Playable playable, PlaybackSessionAnalyticsContext analyticsContext, AnalyticsEventParameters analyticsEventParameters) {
        // Content is built only for events with the STATS destination; for other events the
        // playable and its context are ignored and only the parameters are logged.
        Set<AnalyticsEventDestination> destinations = new HashSet<>(eventName.getDestinations());
        if (destinations.contains(AnalyticsEventDestination.STATS)) {
            return logEvent(eventName, buildAnalyticsContentFrom(playable, analyticsContext, destinations), analyticsEventParameters);
        } else {
            return logEvent(eventName, analyticsEventParameters);
        }
    }

    /**
     * Chooses a factory method by runtime type; only the EpgChannel variant also gets the
     * destinations, and the fallback for other playable types uses neither the context nor the
     * destinations.
     */
    private AnalyticsContent buildAnalyticsContentFrom(Playable playable, PlaybackSessionAnalyticsContext analyticsContext, Set<AnalyticsEventDestination> destinations) {
        final AnalyticsContent content;
        if (playable instanceof EpgChannel) {
            content = AnalyticsContentFactory.createFrom((EpgChannel) playable, destinations, analyticsContext);
        } else if (playable instanceof VodAsset) {
            content = AnalyticsContentFactory.createFrom((VodAsset) playable, analyticsContext);
        } else if (playable instanceof RecordingAsset) {
            content = AnalyticsContentFactory.createFrom((RecordingAsset) playable, analyticsContext);
        } else {
            content = AnalyticsContentFactory.createFrom(playable);
        }
        return content;
    }

    /**
     * Always returns a new mutable map, so logEvent can add the integrationTest flag safely; for
     * reportingName "x" and no parameters, the result holds just the EVENT key mapped to "x".
     */
    private Map<String, Object> appendEventNameToParameters(AnalyticsEventParameters analyticsEventParameters, String reportingName) {
        Map<String, Object> params = new HashMap<>();
        params.put(FonseAnalyticsEventParamName.EVENT.getReportingName(), reportingName);
        if (analyticsEventParameters != null) {
            params.putAll(analyticsEventParameters.getParameters());
        }
        return params;
    }

    @Override
    public AnalyticsEvent logEvent(final AnalyticsEventName eventName, final FonseAnalyticsEventPageName screenType) {
        String screenName = screenType.getReportingName();

        // The tab-title override applies only to PAGE_VIEW; other event names keep the screen
        // type's reporting name unchanged.
        if (eventName == FonseAnalyticsEventName.PAGE_VIEW) {
            screenName = getPageReportingNameOverrideForKnownDynamicContentTitles(screenName);
        }

        // A blank page name is reported to Crashlytics, but the event is still logged with that
        // blank value.
        if (SCRATCHStringUtils.isBlank(screenName)) {
            crashlyticsAdapter.recordException(
                    new RuntimeException("Logging a page view event without a page name"),
                    true
            );
        }

        final AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
        parameters.addParameter(FonseAnalyticsEventParamName.PAGE_NAME, screenName);
        return logEvent(eventName, parameters);
    }

    /**
     * Compares the name case-insensitively with the localized recordings tab titles; a match is
     * replaced by the fixed static page name, so the reported value does not depend on the display
     * language.
     */
    private String getPageReportingNameOverrideForKnownDynamicContentTitles(String screenName) {
        if (CoreLocalizedStrings.RECORDINGS_TAB_SCHEDULED.get().equalsIgnoreCase(screenName)) {
            screenName = FonseAnalyticsEventStaticPageName.RECORDINGS_SCHEDULED.getReportingName();
        } else if (CoreLocalizedStrings.RECORDINGS_TAB_RECORDED.get().equalsIgnoreCase(screenName)) {
            screenName = FonseAnalyticsEventStaticPageName.RECORDINGS_RECORDED.getReportingName();
        }
        return screenName;
    }

    @Override
    public AnalyticsEvent logFilterToggle(String property, boolean newValue) {
        AnalyticsEventParameters eventParameters = new AnalyticsEventParametersImpl();
        eventParameters.addParameter(FonseAnalyticsEventParamName.FILTER_NAME, property);
        // The boolean is sent as the string "true" or "false".
        eventParameters.addParameter(FonseAnalyticsEventParamName.FILTER_VALUE, String.valueOf(newValue));
        return logEvent(FonseAnalyticsEventName.TOGGLE_FILTER, eventParameters);
    }

    /**
     * The three batch methods delegate directly to the event store, which decides what each batch
     * contains and what happens after success or failure.
     */
    @Override
    public List<AnalyticsEvent> getLoggedEventsBatch(AnalyticsEventDestination destination) {
        return eventStore.getEventsBatchToReport(destination);
    }

    @Override
    public void batchReportingFailed(List<AnalyticsEvent> batch, AnalyticsEventDestination destination) {
        eventStore.reportBatchReportingFailedForBatch(batch, destination);
    }

    @Override
    public void batchReportingSucceeded(List<AnalyticsEvent> batch, AnalyticsEventDestination destination) {
        eventStore.reportBatchReportingSucceededForBatch(batch, destination);
    }

    /**
     * Both the preference key name and its default expression come from the event name, so each
     * event type can have its own sampling rule.
     */
    private boolean shouldLogEventToNewRelic(AnalyticsEventName eventName) {
        String expressionPreferenceKeyName = eventName.getNewRelicExpressionPreferenceKeyName();
        String preferenceValue = applicationPreferences.getString(new StringApplicationPreferenceKeyImpl(
                expressionPreferenceKeyName,
                eventName.getNewRelicExpressionPreferenceKeyDefaultValue()
        ));
        try {
            // The expression can refer to samplingPercentile, which the mappings provider resolves
            // to a value from 0 to 99 based on the active account.
            return expressionParser.parse(preferenceValue);
        } catch (ParseException e) {
            LOG.e(e, "%s contains invalid expression: \"%s\" ", expressionPreferenceKeyName, preferenceValue);
            // A malformed expression is logged and treated as true, so the event is still sent
            // instead of being dropped silently.
            return true;
        }
    }

    private void sendToNewRelic(AnalyticsEvent event, Map<String, Object> filteredParams) {
        // Works on a copy, so the shared filtered map given to the other senders is not changed.
        HashMap<String, Object> newRelicEventParams = new HashMap<>(filteredParams);
        addReportingInfoForMergedTvAccountsId(newRelicEventParams);
        addReportingInfoFromContext(newRelicEventParams, event.getContext());
        // Must run after the context step, because that step puts context values without checking
        // them and can therefore add null entries.
        sanitizeNullParamValues(newRelicEventParams);

        newRelicReporter.recordEvent(event.getName(), newRelicEventParams);
    }

    private void sendToStats(AnalyticsEvent analyticsEvent) {
        // Adds merged-account info to the event's context before the store task is queued and
        // before the reporter sees the event.
        addStatsInfoForMergedTvAccountsId(analyticsEvent);

        // The store write runs later on the operation queue, while the reporter call below runs at
        // once on the calling thread.
        operationQueue.add(new AddNewEventToEventStore(eventStore, analyticsEvent));

        statsReporter.recordEvent(analyticsEvent);
    }

    private boolean shouldLogToConsole(Set<AnalyticsEventDestination> destinations) {
        // True when the console debug flag is set and the event targets CONSOLE, or when the New
        // Relic debug flag is set and the event targets NEW_RELIC.
        return
                (showConsoleDestination && destinations.contains(AnalyticsEventDestination.CONSOLE)) ||
                (showNewRelicDestinationInConsoleDestination && destinations.contains(AnalyticsEventDestination.NEW_RELIC));
    }

    private void sendToConsole(AnalyticsEventImpl analyticsEvent, Map<String, Object> filteredParams) {
        // No context fields are added and no null sanitizing is done here; the filtered params
        // already contain no null values.
        final Map<String, Object> paramsForLocal = new HashMap<>(filteredParams);

        // The event name is passed separately, so it is dropped from the params.
        paramsForLocal.remove(FonseAnalyticsEventParamName.EVENT.getReportingName());

        consoleReporter.recordEvent(analyticsEvent.getName(), paramsForLocal);
    }

    private void sendToFirebase(AnalyticsEvent event, Map<String, Object> filteredParams) {
        // Unlike New Relic, Firebase gets context fields but no merged-account info.
        HashMap<String, Object> firebaseEventParams = new HashMap<>(filteredParams);
        addReportingInfoFromContext(firebaseEventParams, event.getContext());
        sanitizeNullParamValues(firebaseEventParams);

        firebaseAnalyticsAdapter.logEvent(event.getName(), firebaseEventParams);
    }

    /**
     * Keeps only the params whose value is non-null and, for strings, not blank.
     * @param params to filter
     * @return filtered out params
     */
    private static Map<String, Object> getReportingParams(Map<String, Object> params) {
        if(params == null) {
            return Collections.emptyMap();
        }

        // Example: {a: "x", b: "", c: null, d: 0} gives {a: "x", d: 0}; only strings are checked
        // for blankness, so zero and false are kept.
        Map<String, Object> filteredParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object paramValue = entry.getValue();
            if (isParameterValid(paramValue)) {
                filteredParams.put(entry.getKey(), paramValue);
            }
        }
        return filteredParams;
    }

    private static boolean isParameterValid(Object paramValue) {
        if (paramValue instanceof String) {
            return StringUtils.isNotBlank((String) paramValue);
        } else {
            return paramValue != null;
        }
    }

    private void addReportingInfoForMergedTvAccountsId(Map<String, Object> reportingData) {
        if (hasMergedTvAccounts()) {
            // For New Relic, the key is the reporting name with its first letter capitalized, and
            // the secondary ids are joined into one comma-separated string.
            reportingData.put(
                    StringUtils.capitalizeFirstLetter(FonseAnalyticsEventParamName.MERGED_TV_ACCOUNTS.getReportingName()),
                    StringUtils.joinStrings(currentMergedTvAccount.getSecondaryTvAccountIds(), ","));
        }
    }

    private boolean hasMergedTvAccounts() {
        MergedTvAccount mergedTvAccount = currentMergedTvAccount;
        // False when no session configuration has supplied an account, or when the account has no
        // secondary TV account ids.
        return mergedTvAccount != null && !mergedTvAccount.getSecondaryTvAccountIds().isEmpty();
    }

    private void addStatsInfoForMergedTvAccountsId(AnalyticsEvent analyticsEvent) {
        if (hasMergedTvAccounts()) {
            // For stats, the key is the plain reporting name and the value is the id collection
            // itself, not a joined string.
            analyticsEvent.getContext().put(
                    FonseAnalyticsEventParamName.MERGED_TV_ACCOUNTS.getReportingName(),
                    currentMergedTvAccount.getSecondaryTvAccountIds());
        }
    }

    private static void sanitizeNullParamValues(Map<String, Object> params) {
        // Removes entries through the iterator, which avoids a ConcurrentModificationException
        // during the loop.
        Iterator<Map.Entry<String, Object>> paramsIterator = params.entrySet().iterator();
        while (paramsIterator.hasNext()) {
            Object paramValue = paramsIterator.next().getValue();
            // The SCRATCHNoContent shared instance is treated like null and removed, so neither
            // value reaches the reporter.
            if (paramValue == null || paramValue == SCRATCHNoContent.sharedInstance()) {
                paramsIterator.remove();
            }
        }
    }

    private void addReportingInfoFromContext(Map<String, Object> newRelicEventParams, Map<String, Object> context) {
        // These context values are always copied and overwrite any event parameter with the same
        // key; missing context keys give null entries, which the caller then sanitizes away.
        newRelicEventParams.put("environment", context.get("environment"));
        newRelicEventParams.put("FonseDeviceId", context.get("deviceId"));
        newRelicEventParams.put("FonseTvAccount", context.get("tva"));
        newRelicEventParams.put("FonseSessionId", context.get("sessionId"));
        newRelicEventParams.put("tvService", context.get("tvService"));
        newRelicEventParams.put("sessionNetworkType", context.get("sessionNetworkType"));

        // Only add networkType if not already defined in event parameters
        if (!newRelicEventParams.containsKey("networkType")) {
            newRelicEventParams.put("networkType", context.get("networkType"));
        }

        // Only add timeSinceNetworkChangeInSeconds if not already defined in event parameters
        if (!newRelicEventParams.containsKey("timeSinceNetworkChangeInSeconds")) {
            newRelicEventParams.put("timeSinceNetworkChangeInSeconds", context.get("timeSinceNetworkChangeInSeconds"));
        }

        newRelicEventParams.put("appVersion", context.get("buildNumber"));
        newRelicEventParams.put("appSemVer", context.get("semVer"));
        newRelicEventParams.put("appFlavor", context.get("appFlavor"));
        newRelicEventParams.put("deviceUptime", context.get("deviceUptime"));
        newRelicEventParams.put("deviceName", context.get("deviceName"));

        // Reads the field into a local once, so the null check and the toString call see the same
        // value even if the callback replaces it in between.
        ThermalThrottlingService.ThermalStatus thermalThrottling = currentThermalThrottling;
        if (thermalThrottling != null) {
            newRelicEventParams.put("thermalThrottling", thermalThrottling.toString());
        }

        // Optional context keys, only added when present
        for (final String optionalKey : Arrays.asList(
            "availableNetworks",
            "deviceHardwareRevision",
            "deviceSerialNumber",
            "deviceEthernetMacAddress",
            "deviceWifiMacAddress")) {
            // Each optional context value is expected to be a String; a missing or blank value
            // adds no entry at all, instead of a null one.
            final String value = (String) context.get(optionalKey);

            if (StringUtils.isNotBlank(value)) {
                newRelicEventParams.put(optionalKey, value);
            }
        }
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration) {
        // Replaces the account used by all later events; a configuration without a merged account
        // brings back the null case.
        currentMergedTvAccount = sessionConfiguration.getMergedTvAccount();
    }

    @Override
    public void prepareForSessionConfigurationChange() {
        // Nothing to do
    }

    @Override
    public void setIsRunningIntegrationTest(boolean isRunningIntegrationTest) {
        // While set, every logged event gets an integrationTest parameter of true.
        isCurrentlyRunningIntegrationTest = isRunningIntegrationTest;
    }

    /**
     * Runs on the operation queue so that adding to the store happens off the logEvent call path,
     * with NORMAL priority.
     */
    private static class AddNewEventToEventStore implements SCRATCHQueueTask {

        private final AnalyticsEventStore eventStore;
        private final AnalyticsEvent event;

        public AddNewEventToEventStore(AnalyticsEventStore eventStore, AnalyticsEvent event) {
            this.eventStore = eventStore;
            this.event = event;
        }

        @Override
        public void run() {
            eventStore.addNewEvent(event);
        }

        @Override
        public SCRATCHQueueTaskPriority getPriority() {
            return SCRATCHQueueTaskPriority.NORMAL;
        }
    }

    /**
     * Copies each new preference value into the service's console flag.
     */
    private static class UpdateShowConsoleDestination implements SCRATCHConsumer2<Boolean, AnalyticsServiceImpl> {
        @Override
        public void accept(Boolean showConsoleDestination, AnalyticsServiceImpl analyticsService) {
            analyticsService.showConsoleDestination = showConsoleDestination;
        }
    }

    /**
     * Copies each new preference value into the service's New Relic-in-console flag.
     */
    private static class UpdateShowNewRelicDestinationInConsoleDestination implements SCRATCHConsumer2<Boolean, AnalyticsServiceImpl> {
        @Override
        public void accept(Boolean showNewRelicDestinationInConsoleDestination, AnalyticsServiceImpl analyticsService) {
            analyticsService.showNewRelicDestinationInConsoleDestination = showNewRelicDestinationInConsoleDestination;
        }
    }

    /**
     * Gives the expression parser its only named value, samplingPercentile; the version increases
     * each time the percentile is recomputed.
     */
    private static class PreferenceExpressionMappingsProvider implements ExpressionMappingsProvider {

        private final AtomicInteger samplingPercentile = new AtomicInteger(0);
        private final AtomicInteger version = new AtomicInteger(0);

        /**
         * @param applicationPreferences, used for updating the samplingPercentile based on the activeTvAccountId
         */
        private PreferenceExpressionMappingsProvider(ApplicationPreferences applicationPreferences) {
            // Each new active account id recomputes the percentile; before the first value
            // arrives, the percentile and the version are both 0.
            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ACTIVE_TV_ACCOUNT_ID)
                    .subscribe(new ActiveTvAccountIdCallback(samplingPercentile, version));
        }

        @Override
        public Object getObjectForKey(String key) {
            // Any other key resolves to null.
            if ("samplingPercentile".equals(key)) {
                return samplingPercentile.get();
            }

            return null;
        }

        @Override
        public int getVersion() {
            return version.get();
        }

        private static class ActiveTvAccountIdCallback implements SCRATCHObservableCallback<String> {
            private final AtomicInteger samplingPercentile;
            private final AtomicInteger version;

            private ActiveTvAccountIdCallback(AtomicInteger samplingPercentile, AtomicInteger version) {
                this.samplingPercentile = samplingPercentile;
                this.version = version;
            }

            @Override
            public void onEvent(SCRATCHObservableToken token, String activeTvAccountId) {
                // The hash is never negative, so the result is always from 0 to 99. For example,
                // "ab" hashes to 97 * 31 + 98 = 3105, which gives a percentile of 5.
                samplingPercentile.set((int) (hashForSampling(activeTvAccountId) % 100));
                version.incrementAndGet();
            }

            /**
             * Hashes a string with a base-31 polynomial, keeping the result within 31 bits.
             * @param value
             * @return non-negative hash of the value
             */
            private static long hashForSampling(String value) {
                long hash = 0;

                // An empty string hashes to 0, which gives a percentile of 0.
                if (value.length() > 0) {
                    for (final char character : value.toCharArray()) {
                        // The mask keeps only the low 31 bits after each step, so the hash never
                        // exceeds 2^31 - 1 and the long multiplication cannot overflow.
                        hash = ((hash * 31) + character) & 0x7FFFFFFFL;
                    }
                }

                return hash;
            }
        }
    }

    private static class UpdateCurrentThermalThrottling implements SCRATCHConsumer2<SCRATCHOptional<ThermalThrottlingService.ThermalStatus>, AnalyticsServiceImpl> {
        @Override
        public void accept(SCRATCHOptional<ThermalThrottlingService.ThermalStatus> thermalStatus, AnalyticsServiceImpl thisObject) {
            // An empty optional clears the status to null, so later New Relic and Firebase events
            // leave out thermalThrottling.
            thisObject.currentThermalThrottling = thermalStatus.orElse(null);
        }
    }
}
