/*
 * Provides a MutableString whose value is a string preference with its tokens resolved, followed
 * by a fixed path. The token resolver is built from the same preferences. The computed string is
 * cached together with the preferences' data version and recomputed only when the version read on
 * a later call differs. Writes store the raw value under the key, without the path.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.GlobalTokenResolver;
import ca.evtara.fiberemote.core.preferences.TokenProviderFromApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.MutableString;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.concurrent.atomic.AtomicReference;

public class MutableStringAdapterForSupportedPath implements MutableString {
    /**
     * Pairs a data version (value0) with the computed string (value1). It stays null until the
     * first getValue.
     */
    private final AtomicReference<SCRATCHPair<Long, String>> cachedValue = new AtomicReference<SCRATCHPair<Long, String>>();
    private final ApplicationPreferences preferences;
    private final TokenResolver tokenResolver;
    private final StringApplicationPreferenceKey key;
    private final String path;

    public MutableStringAdapterForSupportedPath(ApplicationPreferences preferences, StringApplicationPreferenceKey key, String path) {
        this.preferences = preferences;
        this.key = key;
        this.path = path;
        this.tokenResolver = GlobalTokenResolver.createGlobalTokenResolver(new TokenProviderFromApplicationPreferences(preferences));
    }

    @Override
    public String getValue() {
        SCRATCHPair<Long, String> currentValuePair = cachedValue.get();
        final Long dataVersion = preferences.dataVersion();
        // Recomputes when nothing is cached or the version differs, with null versions comparing
        // equal. Example: cached version 7, current version 8 leads to a recompute, and 8 again
        // reuses the cache.
        if (currentValuePair == null || !SCRATCHObjectUtils.nullSafeObjectEquals(dataVersion, currentValuePair.value0)) {
            // The path is appended after token replacement, so it is never resolved as tokens.
            currentValuePair = new SCRATCHPair<Long, String>(dataVersion, tokenResolver.replaceTokens(preferences.getString(key)) + path);
            cachedValue.set(currentValuePair);
        }
        return currentValuePair.value1;
    }

    @Override
    public String setValue(String value) {
        // Stores the value as given, without the path or token handling, and returns what
        // putString returns.
        return preferences.putString(key, value);
    }

    @Override
    public String toString() {
        return "MutableStringAdapterFromApplicationPreferences" + "{value='" + this.getValue() + "'" + '}';
    }
}
