/*
 * Answers tvServices queries against the session's merged and master TV accounts. The bare key
 * returns the list of merged services. The ?contains:, ?isGuest:, ?isPrimary: and ?isSecondary:
 * suffixes each name a service and return a Boolean about it, and any other suffix maps to null.
 */
package ca.evtara.fiberemote.core.parser.keymapper;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.util.List;

class TvServicesKeyMapper extends KeyMapper  {
    private final SessionConfiguration sessionConfiguration;

    TvServicesKeyMapper(final String key, final SessionConfiguration sessionConfiguration) {
        // Strips the 10-character "tvServices" prefix, leaving "" or a query such as
        // "?contains:x".
        super(key.substring(10));
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    public Object map() {
        if (key.isEmpty()) {
            return mapSingleTvServicesKey();
        } else if (key.startsWith("?contains:")) {
            // Each substring length equals its marker's length: 10 for ?contains:, 9 for
            // ?isGuest:, 11 for ?isPrimary: and 13 for ?isSecondary:.
            return mapTvServicesContainsKey(key.substring(10));
        } else if (key.startsWith("?isGuest:")) {
            return mapTvServiceIsGuestKey(key.substring(9));
        } else if (key.startsWith("?isPrimary:")) {
            return mapTvServiceIsPrimaryKey(key.substring(11));
        } else if (key.startsWith("?isSecondary:")) {
            return mapTvServiceIsSecondaryKey(key.substring(13));
        }

        return null;
    }

    private List<TvService> mapSingleTvServicesKey() {
        return sessionConfiguration.getMergedTvAccount().getMergedTvServices();
    }

    private boolean mapTvServicesContainsKey(final String tvServiceKey) {
        final TvService tvService = TvService.getTvServiceByKey(tvServiceKey);
        // An unknown service key gives false.
        return tvService != null && sessionConfiguration.getMergedTvAccount().getMergedTvServices().contains(tvService);
    }

    private boolean mapTvServiceIsGuestKey(final String tvServiceKey) {
        final TvService tvService = TvService.getTvServiceByKey(tvServiceKey);
        boolean isGuest = false;
        for (TvAccount tvAccount : sessionConfiguration.getMergedTvAccount().getMergedTvAccounts()) {
            // Only the first account that uses the service decides the result; an unknown key or
            // an absent service leaves it false.
            if (tvService != null && tvAccount.getTvService().equals(tvService)) {
                isGuest = tvAccount.isGuest();
                break;
            }
        }
        return isGuest;
    }

    private boolean mapTvServiceIsPrimaryKey(final String tvServiceKey) {
        final TvService tvService = TvService.getTvServiceByKey(tvServiceKey);
        // Primary means the service belongs to the master account.
        return tvService != null && sessionConfiguration.getMasterTvAccount().getTvService().equals(tvService);
    }

    private boolean mapTvServiceIsSecondaryKey(final String tvServiceKey) {
        final TvService tvService = TvService.getTvServiceByKey(tvServiceKey);
        // Secondary means merged but not the master's service, so no service can be both primary
        // and secondary.
        return  tvService != null &&
                !sessionConfiguration.getMasterTvAccount().getTvService().equals(tvService) &&
                sessionConfiguration.getMergedTvAccount().getMergedTvServices().contains(tvService);
    }
}
