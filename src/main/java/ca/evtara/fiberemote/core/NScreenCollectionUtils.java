package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Collection;

public final class NScreenCollectionUtils {

    /**
     * Removes any blank string from a list of strings
     * @param collectionToSanitize The collection to sanitize
     * @return The sanitized list
     */
    public static Collection<String> sanitize(final Collection<String> collectionToSanitize) {
        // Keeps the order and any duplicates, and always returns a new list. A null collection
        // throws NullPointerException here.
        Collection<String> sanitizedCollection = new ArrayList<String>(collectionToSanitize.size());
        for (String value : collectionToSanitize) {
            if (SCRATCHStringUtils.isNotBlank(value)) {
                sanitizedCollection.add(value);
            }
        }
        return sanitizedCollection;
    }

}
