/*
 * Handles the bare tvService key by returning the key of the master TV account's service, read
 * from the session configuration captured when the mapper was built.
 */
package ca.evtara.fiberemote.core.parser.keymapper;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;

@Deprecated
class DeprecatedTvServiceKeyMapper extends KeyMapper {
    private final SessionConfiguration sessionConfiguration;

    DeprecatedTvServiceKeyMapper(final String key, final SessionConfiguration sessionConfiguration) {
        super(key);
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    public Object map() {
        return sessionConfiguration.getMasterTvAccount().getTvService().getKey();
    }
}
