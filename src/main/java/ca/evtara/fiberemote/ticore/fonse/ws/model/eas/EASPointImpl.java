/*
 * Mutable EASPoint value set through setters or the nested Builder, whose build returns the filled
 * instance after applyDefaults. equals and hashCode both work on the exact bit patterns of
 * latitude and longitude, so they stay consistent with each other.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

public class EASPointImpl implements EASPoint {

    double latitude;

    double longitude;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EASPoint easPoint = (EASPoint) o;
        // Double.compare makes NaN equal to NaN and 0.0 different from -0.0, in line with the
        // doubleToLongBits hash.
        if (Double.compare(easPoint.getLatitude(), getLatitude()) != 0) {
            return false;
        }
        return Double.compare(easPoint.getLongitude(), getLongitude()) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(getLatitude());
        // Shift binds tighter than XOR, so this is temp ^ (temp >>> 32), folding the high half of
        // the bits into the low half.
        result = (int) (temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ temp >>> 32);
        return result;
    }

    @Override
    public String toString() {
        return "EASPoint{" + "latitude=" + latitude + ", longitude=" + longitude + '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    public EASPointImpl applyDefaults() {
        return this;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public static class Builder {

        /**
         * The Builder reuses one instance, so calls made after build still modify the returned
         * point.
         */
        private final EASPointImpl instance = new EASPointImpl();

        public Builder latitude(final double latitude) {
            instance.setLatitude(latitude);
            return this;
        }

        public Builder longitude(final double longitude) {
            instance.setLongitude(longitude);
            return this;
        }

        public EASPointImpl build() {
            return instance.applyDefaults();
        }
    }
}
