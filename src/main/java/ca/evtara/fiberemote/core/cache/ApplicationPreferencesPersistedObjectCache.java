/*
 * Keeps one object of type T both in memory and in application preferences. In preferences it is
 * stored as the build number, a pipe, then the object's JSON from the bidirectional mapper. The
 * constructor loads the stored value once. After that, get returns only the in-memory copy, while
 * set replaces it and rewrites the preference. A stored value is treated as absent if another
 * build wrote it, if it lacks a non-empty build prefix, or if its JSON fails to parse, so a new
 * build starts from null.
 */
package ca.evtara.fiberemote.core.cache;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

public class ApplicationPreferencesPersistedObjectCache<T> implements PersistedObjectCache<T>
{
    private final ApplicationPreferences applicationPreferences;
    private final StringApplicationPreferenceKey preferenceKey;
    private final SCRATCHHttpJsonBidirectionalMapperImpl<T> bidirectionalMapper;
    private T lastValue;
    private final String currentBuildNumber;
    private final SCRATCHJsonParser jsonParser;

    /**
     * Package-private; createNew supplies the current build number and a new JSON parser.
     */
    ApplicationPreferencesPersistedObjectCache(ApplicationPreferences applicationPreferences, StringApplicationPreferenceKey preferenceKey, SCRATCHHttpJsonBidirectionalMapperImpl<T> bidirectionalMapper, String currentBuildNumber, SCRATCHJsonParser jsonParser) {
        Validate.notNull(jsonParser);
        Validate.notNull(applicationPreferences);
        Validate.notNull(preferenceKey);
        Validate.notNull(bidirectionalMapper);

        // All fields must be assigned before readCachedValue runs, because it reads the key,
        // parser, mapper and build number.
        this.applicationPreferences = applicationPreferences;
        this.preferenceKey = preferenceKey;
        this.bidirectionalMapper = bidirectionalMapper;
        this.currentBuildNumber = currentBuildNumber;
        this.jsonParser = jsonParser;

        // NB: can't use set() here since we shouldn't store it if we read it from the preferences
        lastValue = readCachedValue();
    }

    public static <T> PersistedObjectCache<T> createNew(ApplicationPreferences applicationPreferences, StringApplicationPreferenceKey preferenceKey, SCRATCHHttpJsonBidirectionalMapperImpl<T> bidirectionalMapper) {
        return new ApplicationPreferencesPersistedObjectCache<T>(applicationPreferences, preferenceKey, bidirectionalMapper, PlatformSpecificImplementations.getInstance().getBuildNumber(), SCRATCHConfiguration.createNewJsonParser());
    }

    private T readCachedValue()
    {
        String cachedString = applicationPreferences.getString(preferenceKey);
        if (StringUtils.isNotBlank(cachedString))
        {
            // Only the first pipe splits the string, so the JSON may itself contain pipes. For
            // example, "1234|{...}" gives index 4, build "1234" and JSON "{...}". A string that
            // starts with "|" gives index 0 and is rejected.
            int separatorIndex = cachedString.indexOf("|");
            if (separatorIndex > 0)
            {
                String buildNumber = cachedString.substring(0, separatorIndex);
                // A value from another build is ignored but not erased; it stays in preferences
                // until the next set overwrites it.
                if (currentBuildNumber.equals(buildNumber)) {
                    String json = cachedString.substring(separatorIndex + 1);
                    try {
                        SCRATCHJsonRootNode rootNode = jsonParser.parse(json);
                        return bidirectionalMapper.mapObject(rootNode);
                    }
                    catch (SCRATCHJsonParserException exception) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private void saveCachedValue(T value)
    {
        String cachedString;
        // A null value is written as a null string rather than as a build-prefixed entry.
        if (value != null) {
            String json = bidirectionalMapper.objectToString(value);
            cachedString = currentBuildNumber + "|" + json;
        }
        else {
            cachedString = null;
        }
        applicationPreferences.putString(preferenceKey, cachedString);
    }

    @Override
    public void set(T lastValue)
    {
        // The memory copy and the preference are both replaced; get will return this value without
        // reading preferences back.
        this.lastValue = lastValue;
        saveCachedValue(lastValue);
    }

    @Override
    public T get()
    {
        // Returns what the constructor loaded or what set last stored; preferences are never read
        // again after construction.
        return lastValue;
    }
}
