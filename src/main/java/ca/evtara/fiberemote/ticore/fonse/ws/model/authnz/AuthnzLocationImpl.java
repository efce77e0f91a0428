/*
 * A mutable AuthnzLocation that holds all eight values in plain fields, with getters, setters,
 * value-based equals and hashCode, a copy constructor and a fluent Builder. copyFrom reads every
 * value through the source's getters, so any AuthnzLocation implementation can be copied into this
 * class. equals and hashCode read the same eight getters, which keeps equal objects at equal
 * hashes. The Builder fills one instance, and build hands out that same instance after
 * applyDefaults, which changes nothing.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.authnz;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

public class AuthnzLocationImpl implements AuthnzLocation,SCRATCHCopyable {
    /**
     * The fields are package-private, so code in this package can change them without going
     * through the setters.
     */
    boolean isLocationServiceEnabled;
    KompatInstant timestamp;
    String country;
    double latitude;
    double longitude;
    String locality;
    String postalCode;
    String province;

    /**
     * Delegates to the no-arg constructor, then copies each value; the timestamp and strings are
     * shared by reference, and a null source fails inside copyFrom.
     */
    public AuthnzLocationImpl(AuthnzLocation source) {
        this();
        copyFrom(source);
    }

    public AuthnzLocationImpl() {
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthnzLocation that = (AuthnzLocation) o;

        if (isLocationServiceEnabled() != that.isLocationServiceEnabled()) return false;
        if (getTimestamp() != null ? !getTimestamp().equals(that.getTimestamp()) : that.getTimestamp() != null)
            return false;
        if (getCountry() != null ? !getCountry().equals(that.getCountry()) : that.getCountry() != null)
            return false;
        if (Double.compare(getLatitude(), that.getLatitude()) != 0) return false;
        if (Double.compare(getLongitude(), that.getLongitude()) != 0) return false;
        if (getLocality() != null ? !getLocality().equals(that.getLocality()) : that.getLocality() != null)
            return false;
        if (getPostalCode() != null ? !getPostalCode().equals(that.getPostalCode()) : that.getPostalCode() != null)
            return false;
        return getProvince() != null ? getProvince().equals(that.getProvince()) : that.getProvince() == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (isLocationServiceEnabled() ? 1 : 0);
        result = 31 * result + (getTimestamp() != null ? getTimestamp().hashCode() : 0);
        result = 31 * result + (getCountry() != null ? getCountry().hashCode() : 0);
        temp = Double.doubleToLongBits(getLatitude());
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
        // The fields are read directly rather than through the getters, so a subclass that
        // overrides a getter is not reflected here.
        return "AuthnzLocation{" +
               "isLocationServiceEnabled=" + isLocationServiceEnabled +
               ", timestamp=" + timestamp +
               ", country=" + country +
               ", latitude=" + latitude +
               ", longitude=" + longitude +
               ", locality=" + locality +
               ", postalCode=" + postalCode +
               ", province=" + province +
               '}';
    }

    /**
     * Overwrites all eight fields and assigns references without cloning, so later changes to a
     * mutable value are seen by both objects.
     */
    public void copyFrom(AuthnzLocation source) {
        this.isLocationServiceEnabled = source.isLocationServiceEnabled();
        this.timestamp = source.getTimestamp();
        this.country = source.getCountry();
        this.latitude = source.getLatitude();
        this.longitude = source.getLongitude();
        this.locality = source.getLocality();
        this.postalCode = source.getPostalCode();
        this.province = source.getProvince();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged; both the mapper and the Builder call it as the final step of
     * construction.
     */
    public AuthnzLocationImpl applyDefaults() {
        return this;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProvince() {
        return province;
    }

    public KompatInstant getTimestamp() {
        return timestamp;
    }

    public boolean isLocationServiceEnabled() {
        return isLocationServiceEnabled;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIsLocationServiceEnabled(boolean isLocationServiceEnabled) {
        this.isLocationServiceEnabled = isLocationServiceEnabled;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTimestamp(KompatInstant timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Wraps one instance created with the Builder. The Builder offers no timestamp method, so a
     * built location has a null timestamp unless setTimestamp is called afterwards.
     */
    public static class Builder {
        private final AuthnzLocationImpl instance = new AuthnzLocationImpl();

        public Builder isLocationServiceEnabled(boolean isLocationServiceEnabled) {
            instance.setIsLocationServiceEnabled(isLocationServiceEnabled);
            return this;
        }

        public Builder country(String country) {
            instance.setCountry(country);
            return this;
        }

        public Builder latitude(double latitude) {
            instance.setLatitude(latitude);
            return this;
        }

        public Builder longitude(double longitude) {
            instance.setLongitude(longitude);
            return this;
        }

        public Builder locality(String locality) {
            instance.setLocality(locality);
            return this;
        }

        public Builder postalCode(String postalCode) {
            instance.setPostalCode(postalCode);
            return this;
        }

        public Builder province(String province) {
            instance.setProvince(province);
            return this;
        }

        public AuthnzLocationImpl build() {
            // Each call returns that same instance, so calling a Builder method after build also
            // changes objects already returned.
            return instance.applyDefaults();
        }
    }
}
