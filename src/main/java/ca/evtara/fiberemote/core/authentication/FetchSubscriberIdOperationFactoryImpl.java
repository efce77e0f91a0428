/*
 * Decides on each call between a stored subscriber id and a network lookup, using values held in
 * application preferences. A stored date string is compared with the system clock against a delay
 * whose key depends on whether a stored id exists. The operator list from preferences gates the
 * lookup, and answers needing no lookup come back as shallow operations that are already finished.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIId;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIIdImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * A {@link FetchSubscriberIdOperationFactoryImpl} returns an operation providing the NSI subscriber id,
 * either the stored one or, once it has expired and the mobile operator is authorized, one fetched
 * from the NSI connector.
 *
 */
public class FetchSubscriberIdOperationFactoryImpl implements FetchSubscriberIdOperationFactory {
    private final ApplicationPreferences applicationPreferences;
    private final FonseNSIConnector fonseNSIConnector;
    private final DateFormatter dateFormatter;

    public FetchSubscriberIdOperationFactoryImpl(ApplicationPreferences applicationPreferences,
                                                 FonseNSIConnector fonseNSIConnector, DateFormatter dateFormatter) {
        this.applicationPreferences = applicationPreferences;
        this.fonseNSIConnector = fonseNSIConnector;
        this.dateFormatter = dateFormatter;
    }

    /**
     * There are three cases. A stale id with an authorized operator gives a connector lookup. A
     * stale id with any other operator gives a finished operation with a null id. A fresh id gives
     * a finished operation holding the stored id, which may itself be null.
     */
    @Override
    public SCRATCHOperation<NSIId> createNew(final AuthnzNetworkInfoProvider.NetworkInfo networkInfo) {
        if (isNsiSubscriberIdExpired()) {
            if (isNetworkOnAuthorizedMobileOperator(networkInfo)) {
                return fonseNSIConnector.createGetSubIdOperation();
            } else {
                return getShallowNsiIdSCRATCHOperation(null);
            }
        }
        return getShallowNsiIdSCRATCHOperation(getNSISubscriberId());
    }

    private boolean isNetworkOnAuthorizedMobileOperator(final AuthnzNetworkInfoProvider.NetworkInfo networkInfo) {
        // Matches the network's mobile operator exactly against the configured list.
        return authorizedOperator().contains(networkInfo.getMobileOperator());
    }

    private List<String> authorizedOperator() {
        return applicationPreferences.getList(FonseApplicationPreferenceKeys.SDK_AUTHORIZED_OPERATORS);
    }

    /**
     * Success is dispatched before the operation is returned, so its result is already set before
     * any caller subscribes or starts it.
     */
    private SCRATCHOperation<NSIId> getShallowNsiIdSCRATCHOperation(String subscriberId) {
        SCRATCHShallowOperation<NSIId> queryOperation = new SCRATCHShallowOperation<>();
        NSIIdImpl nsiId = new NSIIdImpl();
        nsiId.setSubscriberId(subscriberId);
        queryOperation.dispatchSuccess(nsiId);
        return queryOperation;
    }

    /**
     * A missing or blank stored date counts as expired. Example: stored 10:00:00 and now 10:05:00
     * give 300 seconds; with a delay of 600 the id is still fresh, and from 601 seconds on it is
     * stale, since the test is strictly greater.
     */
    private boolean isNsiSubscriberIdExpired() {
        KompatInstant nsiDate;
        String nsiDateString = applicationPreferences.getString(AuthenticationParameters.SUBSCRIBER_ID_DATE_KEY);
        if (StringUtils.isNotBlank(nsiDateString)) {
            nsiDate = dateFormatter.parseIso8601Date(nsiDateString);
        } else {
            nsiDate = null;
        }
        long nsiCheckDelay = getNsiCheckDelay();
        // Ages the stored date against the system clock directly, not an injected date provider.
        return nsiDate == null || SCRATCHDateUtils.secondsBetweenDates(nsiDate, KompatClock.System.INSTANCE.now()) > nsiCheckDelay;
    }

    /**
     * Picks the delay key by whether a subscriber id is stored. An empty stored string is
     * non-null, so it uses the normal delay, not the null one.
     */
    private long getNsiCheckDelay() {
        IntegerApplicationPreferenceKey delayKey;
        String nsiSubscriberId = getNSISubscriberId();
        if (nsiSubscriberId != null) {
            delayKey = FonseApplicationPreferenceKeys.SDK_NSI_CHECK_DELAY_IN_SECONDS;
        } else {
            delayKey = FonseApplicationPreferenceKeys.SDK_NSI_CHECK_DELAY_IN_SECONDS_WHEN_NULL;
        }
        return applicationPreferences.getInt(delayKey);
    }

    private String getNSISubscriberId() {
        return applicationPreferences.getString(AuthenticationParameters.SUBSCRIBER_ID_KEY);
    }

}
