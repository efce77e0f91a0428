/*
 * Mutable model behind the full alert view, filled by setters from EASAlertMapper or from Builder.
 * applyDefaults replaces null polygon, circle, message and audio-resource lists with the default
 * from SCRATCHDefaultProviderEmptyList, but leaves start time, stop time and id alone.
 * validateNonnull then rejects any of the seven fields still null. Builder.build runs only
 * applyDefaults, so a built alert can still lack times or id, whereas the mapper runs both steps
 * in that order. equals, hashCode and toString cover all seven fields.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EASAlertImpl implements EASAlert
{
    /**
     * Lists are stored as given, without copying, so later changes to a caller's list show through
     * the getters.
     */
    List<EASPolygon> polygons;

    List<EASCircle> circles;

    List<EASMessage> messages;

    List<EASAudioResource> audioResources;

    /**
     * Start and stop instants have no default, so validateNonnull fails if either is absent.
     */
    KompatInstant startTime;

    KompatInstant stopTime;

    String alertId;

    /* package */ EASAlertImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Equality requires the same runtime class, then compares all seven fields pairwise, with
        // two nulls counting as equal; list fields compare by List.equals, so element order
        // matters.
        if (o == null || getClass() != o.getClass()) return false;
        EASAlert instance = (EASAlert) o;
        if (getPolygons() != null ? !getPolygons().equals(instance.getPolygons()) : instance.getPolygons() != null) return false;
        if (getCircles() != null ? !getCircles().equals(instance.getCircles()) : instance.getCircles() != null) return false;
        if (getMessages() != null ? !getMessages().equals(instance.getMessages()) : instance.getMessages() != null) return false;
        if (getAudioResources() != null ? !getAudioResources().equals(instance.getAudioResources()) : instance.getAudioResources() != null) return false;
        if (getStartTime() != null ? !getStartTime().equals(instance.getStartTime()) : instance.getStartTime() != null) return false;
        if (getStopTime() != null ? !getStopTime().equals(instance.getStopTime()) : instance.getStopTime() != null) return false;
        if (getAlertId() != null ? !getAlertId().equals(instance.getAlertId()) : instance.getAlertId() != null) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier fold in field order. With only alertId set, the hash equals
        // alertId.hashCode(), since the six earlier zero terms stay 0. With only polygons set to
        // hash p, the result is p times 887503681 (31 to the sixth), wrapping on int overflow.
        int result = getPolygons() != null ? getPolygons().hashCode() : 0;
        result = 31 * result + (getCircles() != null ? getCircles().hashCode() : 0);
        result = 31 * result + (getMessages() != null ? getMessages().hashCode() : 0);
        result = 31 * result + (getAudioResources() != null ? getAudioResources().hashCode() : 0);
        result = 31 * result + (getStartTime() != null ? getStartTime().hashCode() : 0);
        result = 31 * result + (getStopTime() != null ? getStopTime().hashCode() : 0);
        result = 31 * result + (getAlertId() != null ? getAlertId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads fields directly, so an unvalidated instance prints null for missing values instead
        // of throwing.
        return "EASAlert{" + "polygons=" + polygons + ", circles=" + circles + ", messages=" + messages + ", audioResources=" + audioResources + ", startTime=" + startTime + ", stopTime=" + stopTime + ", alertId=" + alertId + '}';
    }

    public EASAlert validateNonnull()
    {
        // Gathers every null field before throwing, so one exception names all missing fields,
        // e.g. "Null nonnull fields: startTime, alertId".
        ArrayList<String> nullFields = new ArrayList<String>();
        if (getPolygons() == null) nullFields.add("polygons");
        if (getCircles() == null) nullFields.add("circles");
        if (getMessages() == null) nullFields.add("messages");
        if (getAudioResources() == null) nullFields.add("audioResources");
        if (getStartTime() == null) nullFields.add("startTime");
        if (getStopTime() == null) nullFields.add("stopTime");
        if (getAlertId() == null) nullFields.add("alertId");

        if (!nullFields.isEmpty()) throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }

    /**
     * Each list is set only when null, so an explicit empty or filled list from the caller is
     * kept; repeated calls change nothing after the first.
     */
    public EASAlertImpl applyDefaults()
    {
        if (getPolygons() == null)
        {
            // The provider receives List.class and an empty context map, and that pair is built
            // fresh for each of the four lists.
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setPolygons(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }

        if (getCircles() == null)
        {
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setCircles(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }

        if (getMessages() == null)
        {
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setMessages(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }

        if (getAudioResources() == null)
        {
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setAudioResources(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }

        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public String getAlertId()
    {
        return alertId;
    }

    @Override
    public List<EASAudioResource> getAudioResources()
    {
        return audioResources;
    }

    @Override
    public List<EASCircle> getCircles()
    {
        return circles;
    }

    @Override
    public List<EASMessage> getMessages()
    {
        return messages;
    }

    @Override
    public List<EASPolygon> getPolygons()
    {
        return polygons;
    }

    @Override
    public KompatInstant getStartTime()
    {
        return startTime;
    }

    @Override
    public KompatInstant getStopTime()
    {
        return stopTime;
    }

    public void setAlertId(String alertId)
    {
        this.alertId = alertId;
    }

    public void setAudioResources(List<EASAudioResource> audioResources)
    {
        this.audioResources = audioResources;
    }

    public void setCircles(List<EASCircle> circles)
    {
        this.circles = circles;
    }

    public void setMessages(List<EASMessage> messages)
    {
        this.messages = messages;
    }

    public void setPolygons(List<EASPolygon> polygons)
    {
        this.polygons = polygons;
    }

    public void setStartTime(KompatInstant startTime)
    {
        this.startTime = startTime;
    }

    public void setStopTime(KompatInstant stopTime)
    {
        this.stopTime = stopTime;
    }

    /**
     * Builder wraps one instance created along with the builder, so setter calls after build()
     * still change the returned object, and a second build() returns the same object.
     */
    public static class Builder
    {
        private final EASAlertImpl instance = new EASAlertImpl();

        public EASAlertImpl.Builder polygons(List<EASPolygon> polygons)
        {
            instance.setPolygons(polygons);
            return this;
        } 

        public EASAlertImpl.Builder circles(List<EASCircle> circles)
        {
            instance.setCircles(circles);
            return this;
        } 

        public EASAlertImpl.Builder messages(List<EASMessage> messages)
        {
            instance.setMessages(messages);
            return this;
        } 

        public EASAlertImpl.Builder audioResources(List<EASAudioResource> audioResources)
        {
            instance.setAudioResources(audioResources);
            return this;
        } 

        public EASAlertImpl.Builder startTime(KompatInstant startTime)
        {
            instance.setStartTime(startTime);
            return this;
        } 

        public EASAlertImpl.Builder stopTime(KompatInstant stopTime)
        {
            instance.setStopTime(stopTime);
            return this;
        } 

        public EASAlertImpl.Builder alertId(String alertId)
        {
            instance.setAlertId(alertId);
            return this;
        } 

        /**
         * Applies the list defaults but skips validateNonnull, so missing times or id surface only
         * where a caller validates.
         */
        public EASAlertImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
