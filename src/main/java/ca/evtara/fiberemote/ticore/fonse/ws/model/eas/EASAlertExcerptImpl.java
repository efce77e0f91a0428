/*
 * Mutable model behind the excerpt view, holding only the alert id. Instances come from the mapper
 * or from Builder. Builder sets fields and then calls applyDefaults. Only validateNonnull requires
 * the id, so a built instance may still carry a null id.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;

public class EASAlertExcerptImpl implements EASAlertExcerpt
{
    String alertId;

    /* package */ EASAlertExcerptImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The getClass() comparison means an instance of a different runtime class never equals
        // this one, even with the same id; two excerpts with null ids are equal.
        if (o == null || getClass() != o.getClass()) return false;
        EASAlertExcerpt instance = (EASAlertExcerpt) o;
        if (getAlertId() != null ? !getAlertId().equals(instance.getAlertId()) : instance.getAlertId() != null) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // A null id hashes to 0, matching equals, which treats two null ids as equal.
        return getAlertId() != null ? getAlertId().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "EASAlertExcerpt{" + "alertId=" + alertId + '}';
    }

    public EASAlertExcerpt validateNonnull()
    {
        ArrayList<String> nullFields = new ArrayList<String>();
        if (getAlertId() == null) nullFields.add("alertId");

        if (!nullFields.isEmpty()) throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * No field has a default, so this returns the instance unchanged and build() yields exactly
     * what the setters stored.
     */
    public EASAlertExcerptImpl applyDefaults()
    {

        return this;
    }

    @Override
    public String getAlertId()
    {
        return alertId;
    }

    public void setAlertId(String alertId)
    {
        this.alertId = alertId;
    }

    public static class Builder
    {
        private final EASAlertExcerptImpl instance = new EASAlertExcerptImpl();

        public EASAlertExcerptImpl.Builder alertId(String alertId)
        {
            instance.setAlertId(alertId);
            return this;
        } 

        public EASAlertExcerptImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
