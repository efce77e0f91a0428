/*
 * Mutable model holding one list of program schedules, built by the mapper in this package through
 * the package-private constructor and setter. The mapper's fixed order is: set the field, call
 * applyDefaults to fill a null list, then call validateNonnull to reject a list that is still
 * null. equals and hashCode both go through the getter, so they agree on the same single field.
 */
package ca.evtara.fiberemote.core.epg.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveLocalizedProgramSchedulesImpl implements LiveLocalizedProgramSchedules
{
    /**
     * Null until set; after applyDefaults it holds whatever the list default provider returned.
     */
    List<ProgramSchedule> programSchedules;

    LiveLocalizedProgramSchedulesImpl()
    {
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The getClass test means only another instance of this exact class can be equal, even
        // though the cast below is to the interface.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final LiveLocalizedProgramSchedules that = (LiveLocalizedProgramSchedules) o;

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
        // With a single field the seed 0 times 31 drops out, so the hash equals the list's hash,
        // or 0 when the list is null.
        result = 31 * result + (getProgramSchedules() != null ? getProgramSchedules().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "LiveLocalizedProgramSchedules{" +
                "programSchedules=" + programSchedules +
                '}';
    }

    public LiveLocalizedProgramSchedules validateNonnull()
    {
        final List<String> missingNonnullFields = new ArrayList<String>();

        if (getProgramSchedules() == null)
        {
            missingNonnullFields.add("programSchedules");
        }

        // Names are gathered first so one exception lists every missing field, e.g. "Null nonnull
        // fields: programSchedules".
        if (!missingNonnullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingNonnullFields, ", "));
        }
        return this;
    }

    public LiveLocalizedProgramSchedulesImpl applyDefaults()
    {
        if (getProgramSchedules() == null)
        {
            final Map<String, Object> properties = SCRATCHMapBuilder.<String, Object>builder().build();
            this.setProgramSchedules((new SCRATCHDefaultProviderEmptyList()).provide(List.class, properties));
        }
        return this;
    }

    public List<ProgramSchedule> getProgramSchedules()
    {
        return this.programSchedules;
    }

    public void setProgramSchedules(final List<ProgramSchedule> programSchedules)
    {
        this.programSchedules = programSchedules;
    }
}
