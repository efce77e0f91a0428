/*
 * Holds a notification action's title and route in mutable fields, with setters, a fluent Builder
 * and value-based equality, following the same pattern as the local notification implementation.
 */
package ca.evtara.fiberemote.core.notification.movetoscratch;

public class SCRATCHNotificationActionImpl implements SCRATCHNotificationAction {
    /*package*/ String title;
    /*package*/ String route;

    /**
     * An action is equal only to an object of exactly this class whose title and route both match,
     * with two nulls counting as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SCRATCHNotificationAction that = (SCRATCHNotificationAction) o;

        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
            return false;
        return getRoute() != null ? getRoute().equals(that.getRoute()) : that.getRoute() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the title, then the route, with each null counting as 0, so an action with
        // neither set hashes to 0.
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = 31 * result + (getRoute() != null ? getRoute().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SCRATCHNotificationAction{" +
                "title=" + title +
                ", route=" + route +
                '}';
    }


    public SCRATCHNotificationActionImpl applyDefaults() {
        return this;
    }

    public String getRoute() {
        return route;
    }

    public String getTitle() {
        return title;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Builder {
        private final SCRATCHNotificationActionImpl instance;

        public Builder() {
            instance = new SCRATCHNotificationActionImpl();
        }

        public Builder title(String title) {
            instance.setTitle(title);
            return this;
        }

        public Builder route(String route) {
            instance.setRoute(route);
            return this;
        }

        /**
         * Returns the builder's single instance, which applyDefaults leaves unchanged, so later
         * builder calls still change it.
         */
        public SCRATCHNotificationActionImpl build() {
            return instance.applyDefaults();
        }
    }
}
