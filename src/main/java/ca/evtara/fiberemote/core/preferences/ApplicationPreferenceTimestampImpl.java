/*
 * Keeps a point in time in a string preference as ISO 8601 text. set and setNow format an instant
 * and write it through a mutable string adapter for the same key. timestamp maps each value of
 * that key's observable to either a parsed instant or TIMESTAMP_NOT_SET_ERROR.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class ApplicationPreferenceTimestampImpl implements ApplicationPreferenceTimestamp
{
    private final SCRATCHObservable<String> observablePrefValue;
    private final MutableString mutablePrefValue;
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;

    public ApplicationPreferenceTimestampImpl(StringApplicationPreferenceKey applicationPreferenceKey, ApplicationPreferences applicationPreferences, DateProvider dateProvider, DateFormatter dateFormatter)
    {
        // Reading and writing both target the same preference key, one through the observable and
        // one through the adapter.
        this.observablePrefValue = applicationPreferences.observableValue(applicationPreferenceKey);
        this.mutablePrefValue = new MutableStringAdapterFromApplicationPreferences(applicationPreferences, applicationPreferenceKey);
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> timestamp()
    {
        return observablePrefValue.map(new SCRATCHFunction<String, SCRATCHStateData<KompatInstant>>()
        {
            @Override
            public SCRATCHStateData<KompatInstant> apply(String prefValue)
            {
                // A missing or cleared preference, null or empty, becomes an error state with null
                // data instead of being parsed.
                if (SCRATCHStringUtils.isNullOrEmpty(prefValue))
                {
                    return SCRATCHStateData.createWithError(ApplicationPreferenceTimestamp.TIMESTAMP_NOT_SET_ERROR, null);
                }

                return SCRATCHStateData.createSuccess(dateFormatter.parseIso8601Date(prefValue));
            }
        });
    }

    @Override
    public void setNow()
    {
        // Uses the injected date provider, so the stored time follows that provider's clock.
        final KompatInstant now = dateProvider.now();
        set(now);
    }

    public void set(KompatInstant value)
    {
        mutablePrefValue.setValue(dateFormatter.formatIso8601Date(value));
    }

}
