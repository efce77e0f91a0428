/*
 * Publishes the featured apps list for the current language. It fetches the list through an
 * operation and fetches again each time a refresh alarm expires. Each language emission records
 * the language and drops the single cached list when the language differs from the previous one.
 * It then either starts a fetch or re-emits the cache. A finished fetch caches and emits a
 * success, then arms a new alarm whose expiry starts the next fetch for the same language, so
 * fetch and alarm alternate while connected.
 */
package ca.evtara.fiberemote.core.platformapps.impl;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.platformapps.FeaturedApp;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHAlarmStatusObservable;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class FeaturedAppsObservable extends SCRATCHColdObservable<SCRATCHStateData<List<FeaturedApp>>> {

    private final ConfigurationValue<SCRATCHDuration> refreshInterval;
    private final SCRATCHObservable<String> languageObservable;

    private final FeaturedAppsOperationFactory featuredAppsOperationFactory;
    private final SCRATCHAlarmClock alarmClock;
    /**
     * Holds one list for whichever language was last fetched; null means a fetch is needed.
     */
    private final AtomicReference<List<FeaturedApp>> cacheValue = new AtomicReference<>();
    /**
     * Last language seen; it is null before the first emission, so the first language never clears
     * the cache.
     */
    private final AtomicReference<String> lastLanguageReference = new AtomicReference<>();
    /**
     * Replaced by each scheduleNextRefresh; the cached branch reuses it, which works because a
     * non-null cache only exists after a successful fetch, and every finished fetch arms an alarm.
     */
    private SCRATCHAlarmStatusObservable featuredAppsExpirationAlarm;

    public FeaturedAppsObservable(
            SCRATCHAlarmClock alarmClock,
            SCRATCHDispatchQueue dispatchQueue,
            FeaturedAppsOperationFactory featuredAppsOperationFactory,
            ConfigurationValue<SCRATCHDuration> refreshInterval,
            SCRATCHObservable<String> languageObservable
    ) {
        super(dispatchQueue);

        this.alarmClock = alarmClock;
        this.featuredAppsOperationFactory = featuredAppsOperationFactory;
        this.refreshInterval = refreshInterval;
        this.languageObservable = languageObservable;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        //each emit fetches data when nothing is cached for the language
        //if language is same as last time, outputs the last received value from operation from cache
        languageObservable.subscribeWithChildSubscriptionManager(subscriptionManager, this, new LastLanguageConsumer());
    }

    /**
     * Example: languages en, en, fr. The first en finds nothing cached and fetches. The second en
     * re-emits the cached en list, which notifyEventIfChanged drops if unchanged, and adds another
     * expiry subscription on the existing alarm. Then fr clears the cache and starts a new fetch.
     */
    private void checkIfShouldFetchDataOrReturnCache(SCRATCHSubscriptionManager subscriptionManager, String language) {
        clearCacheValueIfLanguageChanged(language);
        if (cacheValue.get() == null) {
            startOperation(subscriptionManager, language);
        } else {
            notifyEventIfChanged(SCRATCHStateData.createSuccess(cacheValue.get()));
            refreshOnExpiration(subscriptionManager, language);
        }
    }

    private void clearCacheValueIfLanguageChanged(String language) {
        String lastLanguage = lastLanguageReference.get();
        // Recorded before comparing, so the next call compares against this language whether or
        // not this call clears the cache.
        lastLanguageReference.set(language);
        if (lastLanguage != null && !lastLanguage.equals(language)) {
            cacheValue.set(null);
        }
    }

    private void startOperation(SCRATCHSubscriptionManager subscriptionManager, String language) {
        SCRATCHOperation<List<FeaturedApp>> operation = featuredAppsOperationFactory.createFeaturedAppsOperation(language);
        // Subscribing before start means a completion raised during start still reaches the
        // callback.
        operation.didFinishEvent().subscribeWithChildSubscriptionManager(subscriptionManager, this, new FetchOperationCallback(language));
        operation.start();
    }

    private void scheduleNextRefresh(SCRATCHSubscriptionManager subscriptionManager, String language) {
        // refreshInterval is read each time an alarm is created, so a changed configuration
        // applies from the next cycle.
        featuredAppsExpirationAlarm = alarmClock.createAlarmWithDuration(refreshInterval.value());
        refreshOnExpiration(subscriptionManager, language);
    }

    private void refreshOnExpiration(SCRATCHSubscriptionManager subscriptionManager, String language) {
        featuredAppsExpirationAlarm.onExpired().subscribeWithChildSubscriptionManager(subscriptionManager, this, new ExpirationCallback(language));
    }

    /**
     * The language is captured when the fetch starts, so the result and the next refresh stay tied
     * to it even if the language observable has since moved on.
     */
    private static class FetchOperationCallback implements SCRATCHConsumer3<SCRATCHOperationResult<List<FeaturedApp>>,
            SCRATCHSubscriptionManager,
            FeaturedAppsObservable> {

        private final String language;

        private FetchOperationCallback(String language) {
            this.language = language;
        }

        @Override
        public void accept(SCRATCHOperationResult<List<FeaturedApp>> operationResult, SCRATCHSubscriptionManager subscriptionManager, FeaturedAppsObservable observable) {
            // A failed fetch emits nothing and keeps the previous cache, but the alarm is still
            // armed below, so the fetch is retried after one refresh interval.
            if (operationResult.isSuccess()) {
                observable.cacheValue.set(operationResult.getSuccessValue());
                observable.notifyEventIfChanged(SCRATCHStateData.createSuccess(operationResult.getSuccessValue()));
            }
            observable.scheduleNextRefresh(subscriptionManager, language);
        }
    }

    /**
     * Expiry restarts the fetch for the captured language; the alarm status value itself is
     * ignored.
     */
    private static class ExpirationCallback implements SCRATCHConsumer3<SCRATCHAlarmClock.AlarmStatus,
            SCRATCHSubscriptionManager,
            FeaturedAppsObservable> {

        private final String language;

        private ExpirationCallback(String language) {
            this.language = language;
        }

        @Override
        public void accept(SCRATCHAlarmClock.AlarmStatus alarmStatus, SCRATCHSubscriptionManager subscriptionManager, FeaturedAppsObservable observable) {
            observable.startOperation(subscriptionManager, language);
        }
    }

    /**
     * Like the other callbacks, it receives the observable and a subscription manager as
     * arguments, so these static classes hold no reference to an enclosing instance.
     */
    private static class LastLanguageConsumer implements SCRATCHConsumer3<String, SCRATCHSubscriptionManager, FeaturedAppsObservable> {
        @Override
        public void accept(String language, SCRATCHSubscriptionManager subscriptionManager, FeaturedAppsObservable observable) {
            observable.checkIfShouldFetchDataOrReturnCache(subscriptionManager, language);
        }
    }
}
