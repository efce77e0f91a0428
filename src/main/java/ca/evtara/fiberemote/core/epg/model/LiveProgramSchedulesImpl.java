/*
 * Mutable model holding localized schedule sets in one string-keyed map, created by
 * LiveProgramSchedulesMapper through the package-private constructor. As with the single-language
 * model, the mapper calls applyDefaults and then validateNonnull. Here applyDefaults changes
 * nothing, so a null map is never replaced and always fails validation.
 */
package ca.evtara.fiberemote.core.epg.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveProgramSchedulesImpl implements LiveProgramSchedules
{
    Map<String, LiveLocalizedProgramSchedules> programSchedules;

    LiveProgramSchedulesImpl()
    {
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Equality needs the same concrete class and then compares the two maps, so it depends on
        // each LiveLocalizedProgramSchedules value's own equals.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final LiveProgramSchedules that = (LiveProgramSchedules) o;

        if (getProgramSchedules() != null ? !getProgramSchedules().equals(that.getProgramSchedules()) : that.getProgramSchedules() != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + (getProgramSchedules() != null ? getProgramSchedules().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "LiveProgramSchedules{" +
                "programSchedules=" + programSchedules +
                '}';
    }

    public LiveProgramSchedules validateNonnull()
    {
        final List<String> missingNonnullFields = new ArrayList<String>();

        if (getProgramSchedules() == null)
        {
            missingNonnullFields.add("programSchedules");
        }

        if (!missingNonnullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingNonnullFields, ", "));
        }
        return this;
    }

    /**
     * No default is supplied for the map; the mapper still passes validation because its
     * deserializer always returns a non-null map.
     */
    public LiveProgramSchedulesImpl applyDefaults()
    {
        return this;
    }

    public Map<String, LiveLocalizedProgramSchedules> getProgramSchedules()
    {
        return this.programSchedules;
    }

    public void setProgramSchedules(final Map<String, LiveLocalizedProgramSchedules> programSchedules)
    {
        this.programSchedules = programSchedules;
    }
}
