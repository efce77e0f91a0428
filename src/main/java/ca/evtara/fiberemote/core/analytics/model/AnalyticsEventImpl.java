/*
 * Holds one analytics event as a mutable set of fields that callers fill through setters or the
 * nested builder and read through the AnalyticsEvent getters. Equality and hashing cover all eight
 * fields, so two events built with the same values compare equal and land in the same hash bucket.
 * The builder writes into a single instance it owns and hands that same instance back from build,
 * after passing it through applyDefaults, which returns it unchanged.
 */
package ca.evtara.fiberemote.core.analytics.model;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventType;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Map;
import java.util.Set;

/**
 * POJO that holds data for AnalyticsEvent.
 */
public class AnalyticsEventImpl implements AnalyticsEvent {
    /**
     * All fields are package-private with no defaults, so any of them may be null until set; the
     * mapper in this package fills them through the setters.
     */
    String applicationLanguage;
    AnalyticsContent content;
    /**
     * Context and params are free-form key-value maps stored by reference, so later changes by the
     * caller to the same map show through this event.
     */
    Map<String, Object> context;
    Set<AnalyticsEventDestination> destinations;
    AnalyticsEventType eventType;
    String name;
    Map<String, Object> params;
    KompatInstant timestamp;

    public AnalyticsEventImpl() {}

    @Override
    public boolean equals(final Object o) {
        // Exact class match: an AnalyticsEvent from another implementation, or a subclass of this
        // one, is never equal even with identical values.
        if (this == o) { return true; }
        if ((o == null) || (getClass() != o.getClass())) { return false; }

        // The cast is to the interface, but the class check above already guarantees o is an
        // AnalyticsEventImpl.
        AnalyticsEvent analyticsEvent = (AnalyticsEvent) o;

        // Each field is compared null-safely: two nulls match, while one null against a value does
        // not.
        if (getName() != null ? !getName().equals(analyticsEvent.getName()) : analyticsEvent.getName() != null) { return false; }
        if (getTimestamp() != null ? !getTimestamp().equals(analyticsEvent.getTimestamp()) : analyticsEvent.getTimestamp() != null) { return false; }
        if (getApplicationLanguage() != null ? !getApplicationLanguage().equals(analyticsEvent.getApplicationLanguage()) : analyticsEvent.getApplicationLanguage() != null) {
            return false;
        }
        if (getParams() != null ? !getParams().equals(analyticsEvent.getParams()) : analyticsEvent.getParams() != null) { return false; }
        if (getContext() != null ? !getContext().equals(analyticsEvent.getContext()) : analyticsEvent.getContext() != null) { return false; }
        if (getContent() != null ? !getContent().equals(analyticsEvent.getContent()) : analyticsEvent.getContent() != null) { return false; }
        if (getEventType() != null ? !getEventType().equals(analyticsEvent.getEventType()) : analyticsEvent.getEventType() != null) { return false; }
        // The last comparison is folded into the return; the double negation yields true only when
        // destinations also match.
        return !(getDestinations() != null ? !getDestinations().equals(analyticsEvent.getDestinations()) : analyticsEvent.getDestinations() != null);

    }

    @Override
    public int hashCode() {
        // Folds the same eight fields, in the same order as equals, with the multiply-by-31 scheme
        // and 0 for null, so equal events always hash alike; int overflow simply wraps.
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getTimestamp() != null ? getTimestamp().hashCode() : 0);
        result = 31 * result + (getApplicationLanguage() != null ? getApplicationLanguage().hashCode() : 0);
        result = 31 * result + (getParams() != null ? getParams().hashCode() : 0);
        result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
        result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
        result = 31 * result + (getEventType() != null ? getEventType().hashCode() : 0);
        result = 31 * result + (getDestinations() != null ? getDestinations().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Context is not printed, unlike the other seven fields, and fields are read directly
        // rather than through the getters.
        return "AnalyticsEvent{" +
                "name=" + name +
                ", timestamp=" + timestamp +
                ", applicationLanguage=" + applicationLanguage +
                ", params=" + params +
                ", content=" + content +
                ", eventType=" + eventType +
                ", destinations=" + destinations +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Hook run by build and by the mapper before an event is handed out; it returns this and sets
     * nothing.
     */
    public AnalyticsEventImpl applyDefaults() {
        return this;
    }

    @Override
    public String getApplicationLanguage() {
        return this.applicationLanguage;
    }

    @Override
    public AnalyticsContent getContent() {
        return this.content;
    }

    @Override
    public Map<String, Object> getContext() {
        return this.context;
    }

    @Override
    public Set<AnalyticsEventDestination> getDestinations() {
        return this.destinations;
    }

    @Override
    public AnalyticsEventType getEventType() {
        return this.eventType;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Map<String, Object> getParams() {
        return this.params;
    }

    @Override
    public KompatInstant getTimestamp() {
        return this.timestamp;
    }

    public void setApplicationLanguage(String applicationLanguage) {
        this.applicationLanguage = applicationLanguage;
    }

    public void setContent(AnalyticsContent content) {
        this.content = content;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public void setDestinations(Set<AnalyticsEventDestination> destinations) {
        this.destinations = destinations;
    }

    public void setEventType(AnalyticsEventType eventType) {
        this.eventType = eventType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setTimestamp(KompatInstant timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Only name and params have builder methods; the other fields must be set on the built
     * instance through its setters.
     */
    public static class Builder {
        private final AnalyticsEventImpl instance;

        public Builder() {
            instance = new AnalyticsEventImpl();
        }

        public AnalyticsEventImpl build() {
            // Returns the builder's own instance, so calling build twice yields the same object,
            // and further builder calls keep mutating an event already handed out.
            return instance.applyDefaults();
        }

        public Builder name(String name) {
            this.instance.setName(name);
            return this;
        }

        public Builder params(Map<String, Object> params) {
            this.instance.setParams(params);
            return this;
        }
    }
}
