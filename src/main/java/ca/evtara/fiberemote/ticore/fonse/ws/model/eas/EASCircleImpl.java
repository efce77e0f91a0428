/*
 * Mutable EASCircle value whose fields are set through setters or the nested Builder, which fills
 * one instance and returns it from build after applyDefaults. equals and hashCode read the same
 * two fields, so equal circles hash alike.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

public class EASCircleImpl implements EASCircle {

    EASPoint center;

    double radius;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EASCircle easCircle = (EASCircle) o;
        if (getCenter() != null ? !getCenter().equals(easCircle.getCenter()) : easCircle.getCenter() != null) {
            return false;
        }
        // Double.compare treats two NaN radii as equal and 0.0 and -0.0 as different, in line with
        // the doubleToLongBits hash below.
        return Double.compare(easCircle.getRadius(), getRadius()) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        result = getCenter() != null ? getCenter().hashCode() : 0;
        // The 64-bit pattern of the radius is folded into an int by XORing its high and low
        // halves.
        final long temp = Double.doubleToLongBits(getRadius());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "EASCircle{" + "center=" + center + ", radius=" + radius + '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    public EASCircleImpl applyDefaults() {
        return this;
    }

    public EASPoint getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setCenter(final EASPoint center) {
        this.center = center;
    }

    public void setRadius(final double radius) {
        this.radius = radius;
    }

    public static class Builder {

        /**
         * build returns this same instance, so Builder calls made after build change the circle
         * already handed out.
         */
        private final EASCircleImpl instance = new EASCircleImpl();

        public Builder center(final EASPoint center) {
            instance.setCenter(center);
            return this;
        }

        public Builder radius(final double radius) {
            instance.setRadius(radius);
            return this;
        }

        public EASCircleImpl build() {
            return instance.applyDefaults();
        }
    }
}
