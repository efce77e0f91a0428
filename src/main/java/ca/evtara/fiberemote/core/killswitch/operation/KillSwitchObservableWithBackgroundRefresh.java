/*
 * Fetches the bootstrap alert in the background and caches it in application preferences, as a
 * RefreshUserDataInBackgroundObservable whose user data is SCRATCHNoContent. Each fetch runs the
 * operation from BootstrapAlertsOperationFactory and wraps the optional result in a NoETagData.
 * saveDataToCache stores a date and the alert's JSON under a preference key with the build number,
 * or deletes the entry when the result is empty. loadDataFromCache reverses this and turns an
 * entry without alert JSON into an error result. After the first value, a change to the refresh
 * interval invalidates the data and forces a new fetch.
 */
package ca.evtara.fiberemote.core.killswitch.operation;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfoMapper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Arrays;

public class KillSwitchObservableWithBackgroundRefresh extends RefreshUserDataInBackgroundObservable<SCRATCHNoContent, SCRATCHOptional<BootstrapAlertInfo>>
{

    /**
     * Starting and reset value: no ETag and no alert. It is passed to the base class at
     * construction, and invalidateETagData restores it.
     */
    private static final ETagData<SCRATCHOptional<BootstrapAlertInfo>> DEFAULT_ETAG_DATA = new NoETagData<SCRATCHOptional<BootstrapAlertInfo>>(SCRATCHOptional.<BootstrapAlertInfo> empty());

    private final BootstrapAlertsOperationFactory bootstrapAlertsFactory;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHJsonParser jsonParser;
    private final DateFormatter dateFormatter;

    public KillSwitchObservableWithBackgroundRefresh(SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> userDataObservable,
                                                     SCRATCHAlarmClock alarmClock,
                                                     SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                                     SCRATCHDispatchQueue dispatchQueue,
                                                     DateProvider dateProvider,
                                                     SCRATCHObservable<Boolean> isApplicationInForeground,
                                                     ConfigurationValue<SCRATCHDuration> refreshBootstrapAlertsPeriod,
                                                     BootstrapAlertsOperationFactory bootstrapAlertsFactory,
                                                     ApplicationPreferences applicationPreferences,
                                                     SCRATCHJsonParser jsonParser,
                                                     DateFormatter dateFormatter,
                                                     Profiler profiler)
    {
        // The configured bootstrap-alert period and DEFAULT_ETAG_DATA are passed to the base class
        // along with the clock, queues and foreground observable.
        super(userDataObservable, refreshBootstrapAlertsPeriod, 0.0f, alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, isApplicationInForeground, profiler, "KillSwitch",
                DEFAULT_ETAG_DATA);
        this.bootstrapAlertsFactory = bootstrapAlertsFactory;
        this.applicationPreferences = applicationPreferences;
        this.jsonParser = jsonParser;
        this.dateFormatter = dateFormatter;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.connect(subscriptionManager);
        // skip(1) ignores the value present at subscription, so only later changes to the interval
        // invalidate and refetch. Without it, every connect would trigger an extra refresh.
        refreshInterval.observeValue().skip(1).subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHDuration>()
        {
            @Override
            public void accept(SCRATCHDuration value)
            {
                invalidateDataAndRefresh();
            }
        });
    }

    @Override
    protected SCRATCHPromise<ETagData<SCRATCHOptional<BootstrapAlertInfo>>> createFetchDataOperation(SCRATCHNoContent data,
                                                                                                     SCRATCHSubscriptionManager subscriptionManager)
    {
        // A new operation comes from the factory on every fetch.
        SCRATCHOperation<SCRATCHOptional<BootstrapAlertInfo>> operation = bootstrapAlertsFactory.createOperation();
        // Results carry no ETag: each optional, empty or not, is wrapped in a NoETagData.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation, subscriptionManager).map(
                new SCRATCHFunction<SCRATCHOptional<BootstrapAlertInfo>, ETagData<SCRATCHOptional<BootstrapAlertInfo>>>()
                {
                    @Override
                    public ETagData<SCRATCHOptional<BootstrapAlertInfo>> apply(SCRATCHOptional<BootstrapAlertInfo> result)
                    {
                        return new NoETagData<SCRATCHOptional<BootstrapAlertInfo>>(result);
                    }
                });
    }

    @Override
    protected void saveDataToCache(SCRATCHNoContent userData, SCRATCHOptional<BootstrapAlertInfo> bootstrapAlertInfo)
    {
        // An empty result clears the entry, so an alert cached earlier is not loaded again.
        if (bootstrapAlertInfo.isPresent())
        {
            // Stored as the ISO 8601 form of now, a ';', then the mapped alert's JSON text. The
            // build number is passed with the key here, on load and on delete.
            String toCacheData = encodeCacheData(dateProvider.now(), BootstrapAlertInfoMapper.fromObject(bootstrapAlertInfo.get()).toString());
            FonseApplicationPreferenceKeys.BOOTSTRAP_ALERT_INFO.putString(applicationPreferences, PlatformSpecificImplementations.getInstance().getBuildNumber(), toCacheData);
        }
        else
        {
            deleteCacheData();
        }

    }

    @Override
    protected SCRATCHOperationResult<RefreshUserDataInBackgroundObservable.CacheData<SCRATCHOptional<BootstrapAlertInfo>>> loadDataFromCache(SCRATCHNoContent userData)
    {
        // Passed through nullSafe before decoding, because decodeCacheData calls split on it
        // directly.
        String savedCacheData = StringUtils.nullSafe(FonseApplicationPreferenceKeys.BOOTSTRAP_ALERT_INFO.getString(applicationPreferences, PlatformSpecificImplementations.getInstance().getBuildNumber()));
        SCRATCHPair<KompatInstant, String> decodedCacheData = decodeCacheData(savedCacheData);
        // value1 holds the alert JSON. It is empty when the entry had no ';', or had nothing after
        // it: a stored string ending right at its separator splits into a date and an empty blob.
        if (decodedCacheData.value1.isEmpty())
        {
            // Cache is empty, so return an error
            return new SCRATCHOperationResultResponse<RefreshUserDataInBackgroundObservable.CacheData<SCRATCHOptional<BootstrapAlertInfo>>>(new SCRATCHError(0, "No cache data"));
        }
        else
        {
            // ofNullable means a null from BootstrapAlertInfoMapper.toObject becomes an empty
            // optional, stored with the decoded date as the cache time.
            SCRATCHOptional<BootstrapAlertInfo> bootstrapAlertInfo = SCRATCHOptional.ofNullable(BootstrapAlertInfoMapper.toObject(jsonParser.parse(decodedCacheData.value1).getObject()));
            RefreshUserDataInBackgroundObservable.CacheData<SCRATCHOptional<BootstrapAlertInfo>> cacheData =
                    new RefreshUserDataInBackgroundObservable.CacheData<SCRATCHOptional<BootstrapAlertInfo>>(bootstrapAlertInfo, decodedCacheData.value0);
            return new SCRATCHOperationResultResponse<RefreshUserDataInBackgroundObservable.CacheData<SCRATCHOptional<BootstrapAlertInfo>>>(cacheData);
        }
    }

    @Override
    protected void deleteCacheData()
    {
        // Overwrites the entry with null under the same key and build number that save and load
        // use.
        FonseApplicationPreferenceKeys.BOOTSTRAP_ALERT_INFO.putString(applicationPreferences, PlatformSpecificImplementations.getInstance().getBuildNumber(), null);
    }

    private String encodeCacheData(KompatInstant lastUpdated, String bootstrapAlertInfoBlob)
    {
        // Joins the formatted date and the blob with ';', the separator that decodeCacheData
        // splits on.
        return SCRATCHStringUtils.join(Arrays.asList(dateFormatter.formatIso8601Date(lastUpdated), bootstrapAlertInfoBlob), ";");
    }

    private SCRATCHPair<KompatInstant, String> decodeCacheData(String cacheData)
    {
        // Only the first separator splits the date from the blob, which may itself contain ';'
        String[] splitResult = cacheData.split(";", 2);
        // Fewer than two parts means no separator was found. The blob then comes back empty, which
        // loadDataFromCache reports as no cache, and the date is simply now.
        if (splitResult.length < 2)
        {
            return SCRATCHPair.with(dateProvider.now(), "");
        }
        else
        {
            String lastUpdated = splitResult[0];
            String bootstrapAlertInfo = splitResult[1];
            KompatInstant date;
            // An entry with nothing before the separator, such as ";{...}", gets the current time
            // as its date instead of being parsed.
            if (StringUtils.isNotEmpty(lastUpdated))
            {
                date = dateFormatter.parseIso8601Date(lastUpdated);
            }
            else
            {
                date = dateProvider.now();
            }
            return SCRATCHPair.with(date, bootstrapAlertInfo);
        }
    }

    @Override
    public void invalidateETagData()
    {
        // This override touches only currentETagData, resetting it to the empty default; the
        // preferences entry is left as it is.
        this.currentETagData = DEFAULT_ETAG_DATA;
    }
}
