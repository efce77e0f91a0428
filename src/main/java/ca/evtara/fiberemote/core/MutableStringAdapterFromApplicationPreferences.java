/*
 * Provides a MutableString backed by a string preference whose tokens are resolved by a resolver
 * built from the same preferences. The resolved string is cached with the preferences' data
 * version and rebuilt only when the version changes. notTokenReplacement swaps in a resolver with
 * no tokens or providers, which turns replacement off. Writes store the raw value unchanged.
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

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class MutableStringAdapterFromApplicationPreferences implements MutableString {
    /**
     * Built from an empty token list and an empty provider map, so it has no tokens to replace.
     */
    private static final TokenResolver NO_TOKEN_RESOLVER = new TokenResolver(Collections.emptyList(), new TokenResolver.TokenProviderMapAdapter(Collections.<String, String>emptyMap()));

    private final AtomicReference<SCRATCHPair<Long, String>> cachedValue = new AtomicReference<SCRATCHPair<Long, String>>();
    private final ApplicationPreferences preferences;
    private final StringApplicationPreferenceKey key;
    /**
     * Not final, because notTokenReplacement replaces it after construction.
     */
    private TokenResolver tokenResolver;

    public MutableStringAdapterFromApplicationPreferences(ApplicationPreferences preferences, StringApplicationPreferenceKey key) {
        this.preferences = preferences;
        this.key = key;
        this.tokenResolver = GlobalTokenResolver.createGlobalTokenResolver(new TokenProviderFromApplicationPreferences(preferences));
    }

    @Override
    public String getValue() {
        SCRATCHPair<Long, String> currentValuePair = cachedValue.get();
        final Long dataVersion = preferences.dataVersion();
        // A cache miss happens when nothing is cached or the data version changed. Null versions
        // compare equal through nullSafeObjectEquals.
        if (currentValuePair == null || !SCRATCHObjectUtils.nullSafeObjectEquals(dataVersion, currentValuePair.value0)) {
            currentValuePair = new SCRATCHPair<Long, String>(dataVersion, tokenResolver.replaceTokens(preferences.getString(key)));
            cachedValue.set(currentValuePair);
        }
        return currentValuePair.value1;
    }

    @Override
    public String setValue(String value) {
        // Returns what putString returns.
        return preferences.putString(key, value);
    }

    @Override
    public String toString() {
        return "MutableStringAdapterFromApplicationPreferences" + "{value='" + this.getValue() + "'" + '}';
    }

    /**
     * The cache is not cleared here. A value already cached under the current data version keeps
     * its resolved form until the version changes, so this should be called before the first
     * getValue.
     */
    public MutableStringAdapterFromApplicationPreferences notTokenReplacement() {
        tokenResolver = NO_TOKEN_RESOLVER;
        return this;
    }
}
