/*
 * Maps error names to enum constants of a given type and falls back to a default when a name is
 * unknown. The constructor indexes each constant by name() once, and valueOf then only looks names
 * up, logging a warning on a miss.
 */
package ca.evtara.fiberemote.core.playback.service.error;

import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ErrorMapper<T extends Enum>
{

    private final Map<String, T> errorsByName = new HashMap<String, T>();
    private final T defaultValue;

    public ErrorMapper(Collection<T> errors, T defaultValue)
    {
        this.defaultValue = defaultValue;
        for (T error : errors)
        {
            this.errorsByName.put(error.name(), error);
        }
    }

    @SuppressWarnings("unchecked")
	public T valueOf(String errorName)
    {
        Enum result = this.errorsByName.get(errorName);
        if (result == null)
        {
            LoggerFactory.withName(this).build().w("No mapping found for error with name: %s", errorName);
            return this.defaultValue;
        }
        return (T) result;
    }

}
