/*
 * Stores a TV account's parental control settings through the shared base cache, passing the
 * account id, the fixed ".global" suffix, preferences, and date helpers.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public class TvAccountParentalControlSettingsCache extends BaseParentalControlSettingsCache
{
    public TvAccountParentalControlSettingsCache(final String tvAccountId, ApplicationPreferences preferences,
            SCRATCHDateProvider dateProvider, DateFormatter dateFormatter)
    {
        super(tvAccountId, ".global", preferences, dateProvider, dateFormatter);
    }
}
