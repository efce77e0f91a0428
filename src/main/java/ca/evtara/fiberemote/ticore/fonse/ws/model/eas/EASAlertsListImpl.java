/*
 * Mutable model wrapping a list of alert excerpts, filled by EASAlertsListMapper or by Builder.
 * applyDefaults swaps a null list for the default from SCRATCHDefaultProviderEmptyList. After
 * build() or mapping, validateNonnull therefore throws only if that provider itself yields null.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EASAlertsListImpl implements EASAlertsList
{
    /**
     * Held by reference as given; a list coming from EASAlertExcerptMapper.toList is unmodifiable.
     */
    List<EASAlertExcerpt> alerts;

    /* package */ EASAlertsListImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The same runtime class is required; list equality is element-wise and ordered, with two
        // null lists equal.
        if (o == null || getClass() != o.getClass()) return false;
        EASAlertsList instance = (EASAlertsList) o;
        if (getAlerts() != null ? !getAlerts().equals(instance.getAlerts()) : instance.getAlerts() != null) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // A null list hashes to 0, consistent with equals.
        return getAlerts() != null ? getAlerts().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "EASAlertsList{" + "alerts=" + alerts + '}';
    }

    public EASAlertsList validateNonnull()
    {
        ArrayList<String> nullFields = new ArrayList<String>();
        if (getAlerts() == null) nullFields.add("alerts");

        if (!nullFields.isEmpty()) throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }

    public EASAlertsListImpl applyDefaults()
    {
        // Only a null list is replaced; an empty list from the caller is kept as is.
        if (getAlerts() == null)
        {
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setAlerts(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }

        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public List<EASAlertExcerpt> getAlerts()
    {
        return alerts;
    }

    public void setAlerts(List<EASAlertExcerpt> alerts)
    {
        this.alerts = alerts;
    }

    public static class Builder
    {
        private final EASAlertsListImpl instance = new EASAlertsListImpl();

        /**
         * Builder fills one shared instance, so each build() returns that same object.
         */
        public EASAlertsListImpl.Builder alerts(List<EASAlertExcerpt> alerts)
        {
            instance.setAlerts(alerts);
            return this;
        } 

        public EASAlertsListImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
