package com.evtara.cts.iptv.companion.sdk.auth.client.model;

/**
 * A device location as found by the LocationMonitor. Stored by Gson with the credentials, so the
 * field names are the JSON keys. A new location has the location service enabled; the monitor
 * marks it disabled when no provider is on.
 */
public class AuthnzLocation {
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String locality;
    private String postalCode;
    private boolean locationServiceEnable = true;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isLocationServiceEnable() {
        return locationServiceEnable;
    }

    public void setLocationServiceEnable(boolean locationServiceEnable) {
        this.locationServiceEnable = locationServiceEnable;
    }

    @Override
    public String toString() {
        return "AuthnzLocation{" + latitude + "," + longitude + ", " + postalCode + ", " + locality + ", "
                + province + ", " + country + ", enabled=" + locationServiceEnable + '}';
    }
}
