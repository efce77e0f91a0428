/*
 * Mutable implementation of Placemark holding a location's text fields and coordinates, with
 * value-based equality and hashing over all six fields read through the getters. The nested
 * Builder can set only latitude and longitude, so the other fields are filled by same-package code
 * assigning them directly. build returns the Builder's one instance after applyDefaults, which
 * leaves it unchanged.
 */
package ca.evtara.fiberemote.ticore.authentication;

public class PlacemarkImpl implements Placemark {
    /**
     * Package-private so PlacemarkMapper in this package can assign them; unset strings stay null
     * and unset coordinates stay 0.0.
     */
    String country;
    double latitude;
    String locality;
    double longitude;
    String postalCode;
    String province;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Placemark that = (Placemark) o;

        if (getCountry() != null ? !getCountry().equals(that.getCountry()) : that.getCountry() != null) return false;
        // Uses Double.compare rather than ==, so two NaN coordinates are equal while 0.0 and -0.0
        // are not, which matches the bit-based hashCode.
        if (Double.compare(that.getLatitude(), getLatitude()) != 0) return false;
        if (Double.compare(that.getLongitude(), getLongitude()) != 0) return false;
        if (getLocality() != null ? !getLocality().equals(that.getLocality()) : that.getLocality() != null) return false;
        if (getPostalCode() != null ? !getPostalCode().equals(that.getPostalCode()) : that.getPostalCode() != null) return false;
        return (getProvince() != null ? getProvince().equals(that.getProvince()) : that.getProvince() == null);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = getCountry() != null ? getCountry().hashCode() : 0;
        temp = Double.doubleToLongBits(getLatitude());
        // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves; e.g. 1.0 has
        // bits 0x3FF0000000000000, giving 0x3FF00000 here.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (getLocality() != null ? getLocality().hashCode() : 0);
        result = 31 * result + (getPostalCode() != null ? getPostalCode().hashCode() : 0);
        result = 31 * result + (getProvince() != null ? getProvince().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Placemark{" +
                "country=" + country +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locality=" + locality +
                ", postalCode=" + postalCode +
                ", province=" + province +
                "}";
    }

    public static PlacemarkImpl.Builder builder() {
        return new PlacemarkImpl.Builder();
    }

    /**
     * Sets nothing, so build yields exactly what was assigned.
     */
    public PlacemarkImpl applyDefaults() {
        return this;
    }

    public String getCountry() {
        return this.country;
    }

    @SuppressWarnings("unused")
    public double getLatitude() {
        return this.latitude;
    }

    @SuppressWarnings("unused")
    public String getLocality() {
        return this.locality;
    }

    @SuppressWarnings("unused")
    public double getLongitude() {
        return this.longitude;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    @SuppressWarnings("unused")
    public String getProvince() {
        return this.province;
    }

    /**
     * Only coordinate setters exist here, so a built instance has null country, locality, postal
     * code and province.
     */
    public static class Builder {
        private final PlacemarkImpl instance = new PlacemarkImpl();

        public PlacemarkImpl.Builder latitude(double latitude) {
            instance.setLatitude(latitude);
            return this;
        }

        public PlacemarkImpl.Builder longitude(double longitude) {
            instance.setLongitude(longitude);
            return this;
        }

        public PlacemarkImpl build() {
            return instance.applyDefaults();
        }
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
