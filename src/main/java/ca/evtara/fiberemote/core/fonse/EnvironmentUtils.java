/*
 * Turns raw environment identifiers into display names, either for a single string or for every
 * value an observable emits.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.StringUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public final class EnvironmentUtils
{
    public static String beautifyEnvironmentName(String rawEnvironmentName)
    {
        if (SCRATCHStringUtils.isBlank(rawEnvironmentName))
        {
            return "";
        }
        // Markers are removed wherever they occur, not only at the start, and before underscores
        // become spaces so that they still match. For example, "PROD_TV_1" becomes "PROD_1", then
        // "prod 1" before capitalization.
        String withoutPrefixes = rawEnvironmentName
                .replaceAll("MOBILE_", "")
                .replaceAll("TV_", "")
                .replaceAll("WEB_", "")
                .replaceAll("_", " ")
                .toLowerCase();
        return StringUtils.capitalizeFirstLetter(withoutPrefixes);
    }

    public static SCRATCHObservable<String> beautifulEnvironmentName(SCRATCHObservable<String> observable)
    {
        // Each emitted value is mapped through beautifyEnvironmentName, so blank values come out
        // as empty strings.
        return observable.map(new SCRATCHFunction<String, String>()
        {
            @Override
            public String apply(String value)
            {
                return beautifyEnvironmentName(value);
            }
        });
    }
}
