/*
 * Mutable EASPolygon holding an ordered vertex list, filled through setPoints or the nested
 * Builder. applyDefaults, which build runs, replaces a null list with the one
 * SCRATCHDefaultProviderEmptyList provides for List.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EASPolygonImpl implements EASPolygon {

    List<EASPoint> points;

    EASPolygonImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EASPolygon that = (EASPolygon) o;
        // Lists compare element by element in order, so the same vertices starting at a different
        // index make unequal polygons.
        return getPoints() != null ? getPoints().equals(that.getPoints()) : that.getPoints() == null;
    }

    @Override
    public int hashCode() {
        return getPoints() != null ? getPoints().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "EASPolygon{" + "points=" + points + '}';
    }

    public EASPolygonImpl applyDefaults() {
        if (getPoints() == null) {
            // The provider is given an empty context map.
            final Map<Class<?>, Object> context = SCRATCHMapBuilder.<Class<?>, Object>builder().build();
            setPoints(new SCRATCHDefaultProviderEmptyList<EASPoint>().provide(List.class, context));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<EASPoint> getPoints() {
        return points;
    }

    public void setPoints(final List<EASPoint> points) {
        this.points = points;
    }

    public static class Builder {

        /**
         * build returns this same instance, so later Builder calls change the polygon already
         * returned.
         */
        private final EASPolygonImpl instance = new EASPolygonImpl();

        /**
         * Copies the current list into a new ArrayList before appending, so a list passed earlier
         * to setPoints is not modified here; each call copies the whole list.
         */
        public Builder addPointsElement(final EASPoint points) {
            final List<EASPoint> newList = new ArrayList<EASPoint>();
            if (instance.getPoints() != null) {
                newList.addAll(instance.getPoints());
            }
            newList.add(points);
            instance.setPoints(newList);
            return this;
        }

        public EASPolygonImpl build() {
            return instance.applyDefaults();
        }
    }
}
