/*
 * Keeps the parental control settings of the current TV account as an observable: it loads them
 * first from a per-account preferences cache, then refreshes them from the backend through the
 * background-refresh base class. The base class drives the hooks: loadDataFromCache records the
 * account id, createFetchDataOperation fetches fresh settings, and saveDataToCache persists them.
 * Local edits made through updateSettings or resetSettings are written to the cache at once, sent
 * to the server after a 500 ms debounce, and emitted to observers as a success state. The account
 * id stored at cache load is the shared state that ties later edits to the right account.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsImpl;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlServiceSessionInfo;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.ParentalControlSettingsUpdateImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class TvAccountParentalControlSettingsObservableWithBackgroundRefresh extends RefreshUserDataInBackgroundObservable<ParentalControlServiceSessionInfo, ParentalControlSettings> implements ParentalControlSettingsManager {

    /**
     * Starting and reset ETag value: settings from an empty builder, wrapped without an ETag. It
     * is handed to the base class as its initial data and restored by invalidateETagData.
     */
    private static final ETagData<ParentalControlSettings> DEFAULT_ETAG_DATA = new NoETagData<ParentalControlSettings>(ParentalControlSettingsImpl.builder().build());
    /**
     * Subscription manager of the newest pending server update, swapped atomically so that each
     * new update can cancel the one before it.
     */
    private final AtomicReference<SCRATCHCancelable> lastUpdateTvAccountSettingsOnBackendOperation = new AtomicReference<SCRATCHCancelable>();
    /**
     * Account id captured by the last cache load. It stays empty until loadDataFromCache first
     * runs; until then updates are still cached under that id, but sendUpdateToServer skips the
     * network call because the id is blank.
     */
    private final AtomicReference<String> currentTvAccountId = new AtomicReference<String>("");

    private final ParentalControlOperationFactory parentalControlOperationFactory;
    private final DateFormatter dateFormatter;
    private final ApplicationPreferences applicationPreferences;

    public TvAccountParentalControlSettingsObservableWithBackgroundRefresh(
            SCRATCHObservable<SCRATCHStateData<ParentalControlServiceSessionInfo>> upstream,
            SCRATCHAlarmClock alarmClock,
            SCRATCHErrorHandlingStrategy errorHandlingStrategy,
            ConfigurationValue<SCRATCHDuration> refreshPolicy,
            float refreshGracePeriod,
            ApplicationPreferences applicationPreferences,
            ParentalControlOperationFactory parentalControlOperationFactory,
            SCRATCHDispatchQueue dispatchQueue,
            DateProvider dateProvider,
            SCRATCHObservable<Boolean> refreshEnabled,
            DateFormatter dateFormatter,
            Profiler profiler) {
        // The "ParentalControl" label and DEFAULT_ETAG_DATA are fixed here; every other dependency
        // comes from the caller.
        super(upstream, refreshPolicy, refreshGracePeriod, alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, refreshEnabled, profiler, "ParentalControl", DEFAULT_ETAG_DATA);
        this.applicationPreferences = applicationPreferences;
        this.parentalControlOperationFactory = parentalControlOperationFactory;
        this.dateFormatter = dateFormatter;
    }

    @Override
    protected SCRATCHOperationResult<CacheData<ParentalControlSettings>> loadDataFromCache(ParentalControlServiceSessionInfo session) {
        // Remembered before reading so that later calls to updateSettings write and send for the
        // same account the base class just loaded.
        currentTvAccountId.set(session.tvAccountId());
        TvAccountParentalControlSettingsCache cache = new TvAccountParentalControlSettingsCache(session.tvAccountId(), applicationPreferences, dateProvider, dateFormatter);
        CacheData<? extends ParentalControlSettings> cacheData = cache.getSettingsFromCache();
        // Rebuilt rather than cast, because the cache returns a wildcard-typed CacheData and this
        // override must return CacheData<ParentalControlSettings>. The result is always a success
        // response.
        CacheData<ParentalControlSettings> newCacheData = new CacheData<ParentalControlSettings>(cacheData.data(), cacheData.date());
        return new SCRATCHOperationResultResponse<CacheData<ParentalControlSettings>>(newCacheData);
    }

    @Override
    protected void saveDataToCache(ParentalControlServiceSessionInfo info, ParentalControlSettings data) {
        saveDataToCacheForTvAccountId(info.tvAccountId(), data);
    }

    /**
     * Builds a new cache object keyed by the given id on each call, so the write goes to whichever
     * account is passed in, not necessarily the current one.
     */
    private void saveDataToCacheForTvAccountId(String tvAccountId, ParentalControlSettings newSettings) {
        TvAccountParentalControlSettingsCache cache = new TvAccountParentalControlSettingsCache(tvAccountId, applicationPreferences, dateProvider, dateFormatter);
        cache.saveSettingsToCache(newSettings);
    }

    @Override
    protected SCRATCHPromise<ETagData<ParentalControlSettings>> createFetchDataOperation(ParentalControlServiceSessionInfo info, SCRATCHSubscriptionManager subscriptionManager) {
        // Each fetched result is wrapped in NoETagData, so fetched settings carry no ETag, just
        // like the default value.
        return parentalControlOperationFactory
                .createFetchSettings(subscriptionManager, info.tvAccountId())
                .map(new SCRATCHFunction<ParentalControlSettings, ETagData<ParentalControlSettings>>() {
                    @Override
                    public ETagData<ParentalControlSettings> apply(ParentalControlSettings parentalControlSettings) {
                        return new NoETagData<ParentalControlSettings>(parentalControlSettings);
                    }
                });
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> settings() {
        return this;
    }

    @Override
    public void resetSettings() {
        // Only blocked advisories are set explicitly, to an empty list; every other field takes
        // the builder's default, and the result follows the normal update path.
        updateSettings(new ParentalControlSettingsImpl.Builder().blockedAdvisories(Collections.emptyList()).build());
    }

    @Override
    public void updateSettings(ParentalControlSettings settings) {
        // Read once, so the cache write and the server send both use the same account id even if a
        // cache load replaces it in between.
        String tvAccountId = this.currentTvAccountId.get();
        saveDataToCacheForTvAccountId(tvAccountId, settings);
        sendUpdateToServer(tvAccountId, settings);
        // Observers get the new settings locally right after the cache write, without waiting for
        // the server response.
        notifyEventIfChanged(SCRATCHStateData.createSuccess(settings));
    }

    private void sendUpdateToServer(final String tvAccountId, final ParentalControlSettings newTvAccountParentalControlSettings) {
        final SCRATCHSubscriptionManager newUpdateSubscriptionManager = new SCRATCHSubscriptionManager();
        // Cancels the previous pending update before the blank-id check, so even a call with a
        // blank id drops an update that is still waiting.
        SCRATCHCancelableUtil.safeCancel(lastUpdateTvAccountSettingsOnBackendOperation.getAndSet(newUpdateSubscriptionManager));

        if (SCRATCHStringUtils.isNotBlank(tvAccountId)) {
            // Debounce: the update is only sent if no newer update arrives within 500 ms
            SCRATCHPromise<SCRATCHAlarmClock.AlarmStatus> timer = SCRATCHPromise.fromSingle(alarmClock.createAlarmWithDuration(SCRATCHDuration.ofMillis(500L)).onExpired().first(), newUpdateSubscriptionManager);
            timer.onSuccessReturn(new SCRATCHFunction<SCRATCHAlarmClock.AlarmStatus, SCRATCHPromise<SCRATCHNoContent>>() {
                @Override
                public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHAlarmClock.AlarmStatus argument) {
                    // Built only once the timer fires, from the settings captured when
                    // updateSettings was called, and marked account-specific.
                    ParentalControlSettingsUpdateImpl parentalControlSettingsUpdate = ParentalControlSettingsUpdateImpl.builder()
                            .accountSpecific(true)
                            .blockedAdvisories(newTvAccountParentalControlSettings.getBlockedAdvisories())
                            .blockedRatingsLevel(newTvAccountParentalControlSettings.getBlockedRatingsLevel())
                            .shouldHideUnratedContent(newTvAccountParentalControlSettings.shouldHideUnratedContent())
                            .shouldHideAdultContent(newTvAccountParentalControlSettings.shouldHideAdultContent())
                            .build();
                    // Uses the same subscription manager as the debounce timer, the one the next
                    // update will cancel.
                    return parentalControlOperationFactory.createUpdateSettings(newUpdateSubscriptionManager,
                            tvAccountId,
                            parentalControlSettingsUpdate);
                }
            });
        }
    }

    @Override
    public void invalidateETagData() {
        // Puts the base class's current ETag data back to the default wrapper of builder-default
        // settings.
        this.currentETagData = DEFAULT_ETAG_DATA;
    }

}
