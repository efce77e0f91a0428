/*
 * Supplies targeted customer messaging info for the current TV account by overriding the fetch and
 * cache callbacks of a background-refresh base class that follows the account observable.
 * createFetchDataOperation stamps the fetch time and, when the account has a display notification,
 * records the account and display group ids and asks the messaging connector for that group.
 * Otherwise it resolves an empty info without a network call. loadDataFromCache answers from the
 * in-memory copy only while the account id, display group id and refresh interval all still match
 * those recorded at fetch time. saveDataToCache and deleteCacheData set and clear that copy, and
 * fetched results are wrapped without an ETag.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotification;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class CampaignTargetedCustomerMessagingObservableWithRefreshInBackground extends RefreshUserDataInBackgroundObservable<TvAccount, TargetedCustomerMessagingInfo> {


    /**
     * Built through the builder with no fields set, so applyDefaults fills every field; it is
     * handed to the base class as the starting ETag data and restored by invalidateETagData.
     */
    private static final ETagData<TargetedCustomerMessagingInfo> DEFAULT_ETAG_DATA =
            new NoETagData<TargetedCustomerMessagingInfo>(TargetedCustomerMessagingInfoImpl.builder().build());

    /**
     * Stateless, so one instance is reused as the success mapper for every fetch.
     */
    private final TargetedCustomerMessageAsETagData targetedCustomerMessageAsETagData = new TargetedCustomerMessageAsETagData();
    private final MessagingV1Connector messagingV1Connector;
    /**
     * Recorded only by fetches that had a display notification; loadDataFromCache compares the
     * incoming account and group against these values.
     */
    private String currentTvAccountId;
    private String currentDisplayGroupId;
    /**
     * The whole cache: an empty optional means nothing cached, and it is filled only through
     * saveDataToCache.
     */
    private SCRATCHOptional<TargetedCustomerMessagingInfo> currentData = SCRATCHOptional.empty();
    /**
     * Stamped at the start of every fetch, including the no-notification branch, and used by
     * loadDataFromCache to expire the cache after the refresh interval.
     */
    private SCRATCHOptional<KompatInstant> lastFetchedDate = SCRATCHOptional.empty();

    public CampaignTargetedCustomerMessagingObservableWithRefreshInBackground(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable,
                                                                              SCRATCHAlarmClock alarmClock,
                                                                              SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                                                              SCRATCHDispatchQueue queue,
                                                                              SCRATCHDateProvider dateProvider,
                                                                              SCRATCHObservable<Boolean> isActiveObservable,
                                                                              MessagingV1Connector messagingV1Connector,
                                                                              Profiler profiler,
                                                                              ConfigurationValue<SCRATCHDuration> refreshInterval) {
        super(tvAccountObservable, refreshInterval, 0.2f, alarmClock, errorHandlingStrategy, queue, dateProvider, isActiveObservable, profiler, "TargetedCustomerMessage", DEFAULT_ETAG_DATA);
        this.messagingV1Connector = messagingV1Connector;
    }

    @Override
    protected SCRATCHPromise<ETagData<TargetedCustomerMessagingInfo>> createFetchDataOperation(TvAccount userData, SCRATCHSubscriptionManager scratchSubscriptionManager) {
        // Stamped before the request starts, so the cache age is measured from the request rather
        // than from its completion.
        lastFetchedDate = SCRATCHOptional.ofNullable(dateProvider.now());
        DisplayNotification displayNotification = userData.getDisplayNotification();
        // The ids are updated only here; a fetch for an account without a notification leaves the
        // previous ids in place.
        if (displayNotification != null) {
            currentTvAccountId = userData.getTvAccountId();
            currentDisplayGroupId = displayNotification.displayGroupId();
            // onSuccessReturn runs the shared wrapper, turning the connector's info into
            // NoETagData so the result matches the base class's ETag type.
            return messagingV1Connector.fetchDisplayGroupNotification(displayNotification.displayGroupId(),
                    userData.getTvAccountId()).onSuccessReturn(targetedCustomerMessageAsETagData);
        } else {
            // Without a display notification there is nothing to target, so an empty defaulted
            // info is returned immediately.
            return SCRATCHPromise.resolved(new NoETagData<TargetedCustomerMessagingInfo>(TargetedCustomerMessagingInfoImpl.builder().build()));
        }

    }

    @Override
    protected SCRATCHOperationResult<CacheData<TargetedCustomerMessagingInfo>> loadDataFromCache(TvAccount userData) {
        // currentTvAccountId is null until the first fetch with a notification, so equals is false
        // and the method falls through to "No data in cache".
        if (userData.getTvAccountId().equals(currentTvAccountId)) {

            // With no recorded fetch the age check is skipped and only the stored data and group
            // decide.
            if (lastFetchedDate.isPresent()) {
                // Example: with a 15-minute interval (900000 ms), a fetch 1000000 ms ago gives
                // 1000000 > 900000 and the cache is rejected; at exactly 900000 ms it is still
                // accepted, since the test is strict.
                long millisecondsBetweenNowAndLastFetchedDate = dateProvider.now().toEpochMilliseconds() - lastFetchedDate.get().toEpochMilliseconds();

                if (millisecondsBetweenNowAndLastFetchedDate > refreshInterval.value().toMillis()) {
                    return new SCRATCHOperationResultResponse<CacheData<TargetedCustomerMessagingInfo>>(new SCRATCHError(0, "Data in cache is no longer valid"));
                }
            }

            // When nothing is stored, this block is skipped and the method falls through to "No
            // data in cache".
            if (currentData.isPresent()) {
                DisplayNotification displayNotification = userData.getDisplayNotification();
                // The cache is served only if the account still has a notification for the same
                // display group that was fetched; a changed group or a removed notification forces
                // a reload.
                if (displayNotification != null && displayNotification.displayGroupId().equals(currentDisplayGroupId)) {
                    // The cache entry is timestamped with the current time, not with
                    // lastFetchedDate.
                    CacheData<TargetedCustomerMessagingInfo> cacheData = new CacheData<TargetedCustomerMessagingInfo>(currentData.get(), dateProvider.now());
                    return new SCRATCHOperationResultResponse<CacheData<TargetedCustomerMessagingInfo>>(cacheData);
                } else {
                    return new SCRATCHOperationResultResponse<CacheData<TargetedCustomerMessagingInfo>>(new SCRATCHError(0, "Data in cache is no longer valid"));
                }


            }


        }

        // Reached when the account differs from the last fetched one, or when the same account has
        // no stored data.
        return new SCRATCHOperationResultResponse<CacheData<TargetedCustomerMessagingInfo>>(new SCRATCHError(0, "No data in cache"));
    }

    @Override
    protected void saveDataToCache(TvAccount userData, TargetedCustomerMessagingInfo dataToSave) {

        // userData is ignored here because the ids were already recorded in
        // createFetchDataOperation; a null result leaves the cache empty through ofNullable.
        currentData = SCRATCHOptional.ofNullable(dataToSave);
    }

    @Override
    protected void deleteCacheData() {
        // Only the data is cleared; the recorded ids and fetch time are kept, so a later load for
        // the same account still goes through the age check.
        currentData = SCRATCHOptional.empty();
    }

    @Override
    public void invalidateETagData() {
        // Resets the inherited currentETagData to the empty default rather than to null.
        currentETagData = DEFAULT_ETAG_DATA;
    }

    /**
     * Adapts a fetched info into the resolved ETag promise that createFetchDataOperation must
     * return.
     */
    private static class TargetedCustomerMessageAsETagData implements SCRATCHFunction<TargetedCustomerMessagingInfo, SCRATCHPromise<ETagData<TargetedCustomerMessagingInfo>>> {
        @Override
        public SCRATCHPromise<ETagData<TargetedCustomerMessagingInfo>> apply(TargetedCustomerMessagingInfo input) {
            // NoETagData carries the info without an ETag, so every fetch result is treated the
            // same way, whatever the server sent.
            return SCRATCHPromise.resolved(new NoETagData<TargetedCustomerMessagingInfo>(input));
        }
    }
}
