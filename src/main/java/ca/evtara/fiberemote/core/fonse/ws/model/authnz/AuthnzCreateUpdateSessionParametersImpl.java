/*
 * Holds the request body for creating or updating an authentication session, as a mutable bean
 * whose eighteen fields can each be null. The mapper in the same package fills an instance through
 * the setters and reads it back through the getters. equals and hashCode both work through the
 * getters over the same eighteen fields, in the same order, so the two stay consistent. No setter
 * validates its input, so every combination of set and unset fields can be represented.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import java.util.List;

/**
 * Implements the parameters interface with plain fields; everything except applyDefaults and the
 * Object overrides is a getter or a setter.
 */
public class AuthnzCreateUpdateSessionParametersImpl implements AuthnzCreateUpdateSessionParameters {
    /**
     * Fields are package-private and start as null; the mapper sets them only through the setters,
     * so a key absent from the JSON leaves its field null.
     */
    AuthnzAccessNetwork accessNetwork;
    String bmSubId;
    String bmSubIdHashed;
    String imsi;
    String imsiHashed;
    String mobileOperator;
    String cellTowerOperator;
    /**
     * Holds whatever list reference the setter was given, so later changes to that list by the
     * caller show up here and in equals and hashCode.
     */
    List<String> pairingAuthTokens;
    String username;
    String password;
    String credentialsToken;
    String ssoToken;
    AuthnzLocation location;
    AuthnzDevice device;
    AuthnzClientInfo client;
    AuthnzOrganization organization;
    String reCaptchaToken;
    String csToken;

    /**
     * Returns this instance unchanged; the mapper calls it as the last step of toObject so the
     * result can be returned in one expression.
     */
    public AuthnzCreateUpdateSessionParametersImpl applyDefaults() {
        return this;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; a null field prints as the text null, and
        // the list and nested objects print through their own toString.
        return "AuthnzCreateUpdateSessionParameters{" +
                "accessNetwork=" + accessNetwork +
                ", bmSubId=" + bmSubId +
                ", bmSubIdHashed=" + bmSubIdHashed +
                ", imsi=" + imsi +
                ", imsiHashed=" + imsiHashed +
                ", mobileOperator=" + mobileOperator +
                ", cellTowerOperator=" + cellTowerOperator +
                ", pairingAuthTokens=" + pairingAuthTokens +
                ", username=" + username +
                ", password=" + password +
                ", credentialsToken=" + credentialsToken +
                ", ssoToken=" + ssoToken +
                ", location=" + location +
                ", device=" + device +
                ", client=" + client +
                ", organization=" + organization +
                ", reCaptchaToken=" + reCaptchaToken +
                ", csToken=" + csToken +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance never equals a plain instance,
        // which keeps equals symmetric; after this check the cast to the interface cannot fail.
        if (o == null || getClass() != o.getClass()) return false;

        AuthnzCreateUpdateSessionParameters that = (AuthnzCreateUpdateSessionParameters) o;

        // Each field is compared null-safely: two nulls count as equal, exactly one null makes the
        // objects unequal, otherwise the values' own equals decides; the first mismatch returns
        // false at once.
        if (getAccessNetwork() != null ? !getAccessNetwork().equals(that.getAccessNetwork()) : that.getAccessNetwork() != null) return false;
        if (getBmSubId() != null ? !getBmSubId().equals(that.getBmSubId()) : that.getBmSubId() != null) return false;
        if (getBmSubIdHashed() != null ? !getBmSubIdHashed().equals(that.getBmSubIdHashed()) : that.getBmSubIdHashed() != null) return false;
        if (getImsi() != null ? !getImsi().equals(that.getImsi()) : that.getImsi() != null) return false;
        if (getImsiHashed() != null ? !getImsiHashed().equals(that.getImsiHashed()) : that.getImsiHashed() != null) return false;
        if (getMobileOperator() != null ? !getMobileOperator().equals(that.getMobileOperator()) : that.getMobileOperator() != null) return false;
        if (getCellTowerOperator() != null ? !getCellTowerOperator().equals(that.getCellTowerOperator()) : that.getCellTowerOperator() != null)
            return false;
        // List equality is order-sensitive, so the same tokens in a different order make the
        // objects unequal.
        if (getPairingAuthTokens() != null ? !getPairingAuthTokens().equals(that.getPairingAuthTokens()) : that.getPairingAuthTokens() != null)
            return false;
        if (getUsername() != null ? !getUsername().equals(that.getUsername()) : that.getUsername() != null) return false;
        if (getPassword() != null ? !getPassword().equals(that.getPassword()) : that.getPassword() != null) return false;
        if (getCredentialsToken() != null ? !getCredentialsToken().equals(that.getCredentialsToken()) : that.getCredentialsToken() != null)
            return false;
        if (getSsoToken() != null ? !getSsoToken().equals(that.getSsoToken()) : that.getSsoToken() != null) return false;
        if (getLocation() != null ? !getLocation().equals(that.getLocation()) : that.getLocation() != null) return false;
        if (getDevice() != null ? !getDevice().equals(that.getDevice()) : that.getDevice() != null) return false;
        if (getClient() != null ? !getClient().equals(that.getClient()) : that.getClient() != null) return false;
        if (getOrganization() != null ? !getOrganization().equals(that.getOrganization()) : that.getOrganization() != null) return false;
        if (getReCaptchaToken() != null ? !getReCaptchaToken().equals(that.getReCaptchaToken()) : that.getReCaptchaToken() != null)
            return false;
        // The last field's comparison is returned directly, so reaching this line means all
        // seventeen earlier fields matched.
        return getCsToken() != null ? getCsToken().equals(that.getCsToken()) : that.getCsToken() == null;

    }

    @Override
    public int hashCode() {
        // Builds the standard 31-based polynomial over the eighteen getters in the same order as
        // equals, with null counting as 0; with only accessNetwork set to a value hashing to h,
        // the result is h times 31 to the 17th power, wrapping on int overflow.
        int result = getAccessNetwork() != null ? getAccessNetwork().hashCode() : 0;
        result = 31 * result + (getBmSubId() != null ? getBmSubId().hashCode() : 0);
        result = 31 * result + (getBmSubIdHashed() != null ? getBmSubIdHashed().hashCode() : 0);
        result = 31 * result + (getImsi() != null ? getImsi().hashCode() : 0);
        result = 31 * result + (getImsiHashed() != null ? getImsiHashed().hashCode() : 0);
        result = 31 * result + (getMobileOperator() != null ? getMobileOperator().hashCode() : 0);
        result = 31 * result + (getCellTowerOperator() != null ? getCellTowerOperator().hashCode() : 0);
        result = 31 * result + (getPairingAuthTokens() != null ? getPairingAuthTokens().hashCode() : 0);
        result = 31 * result + (getUsername() != null ? getUsername().hashCode() : 0);
        result = 31 * result + (getPassword() != null ? getPassword().hashCode() : 0);
        result = 31 * result + (getCredentialsToken() != null ? getCredentialsToken().hashCode() : 0);
        result = 31 * result + (getSsoToken() != null ? getSsoToken().hashCode() : 0);
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        result = 31 * result + (getDevice() != null ? getDevice().hashCode() : 0);
        result = 31 * result + (getClient() != null ? getClient().hashCode() : 0);
        result = 31 * result + (getOrganization() != null ? getOrganization().hashCode() : 0);
        result = 31 * result + (getReCaptchaToken() != null ? getReCaptchaToken().hashCode() : 0);
        result = 31 * result + (getCsToken() != null ? getCsToken().hashCode() : 0);
        return result;
    }

    /**
     * Getters return the stored references directly, with no copying and no defaults, so a field
     * that was never set reads as null.
     */
    public AuthnzAccessNetwork getAccessNetwork() {
        return accessNetwork;
    }

     public String getBmSubId() {
        return bmSubId;
    }

     public String getBmSubIdHashed() {
        return bmSubIdHashed;
    }

     public String getImsi() {
        return imsi;
    }

     public String getImsiHashed() {
        return imsiHashed;
    }

     public String getMobileOperator() {
        return mobileOperator;
    }

     public String getCellTowerOperator() {
        return cellTowerOperator;
    }

     public List<String> getPairingAuthTokens() {
        return pairingAuthTokens;
    }

     public String getUsername() {
        return username;
    }

     public String getPassword() {
        return password;
    }

     public String getCredentialsToken() {
        return credentialsToken;
    }

     public String getSsoToken() {
        return ssoToken;
    }

     public AuthnzLocation getLocation() {
        return location;
    }

     public AuthnzDevice getDevice() {
        return device;
    }

     public AuthnzClientInfo getClient() {
        return client;
    }

     public AuthnzOrganization getOrganization() {
        return organization;
    }

     public String getReCaptchaToken() {
        return reCaptchaToken;
    }

     public String getCsToken() {
        return csToken;
    }

    /**
     * Setters assign without checks; passing null clears the field, and the same field set twice
     * keeps only the last value.
     */
    public void setAccessNetwork(AuthnzAccessNetwork accessNetwork) {
        this.accessNetwork = accessNetwork;
    }

    public void setBmSubId(String bmSubId) {
        this.bmSubId = bmSubId;
    }

    public void setBmSubIdHashed(String bmSubIdHashed) {
        this.bmSubIdHashed = bmSubIdHashed;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImsiHashed(String imsiHashed) {
        this.imsiHashed = imsiHashed;
    }

    public void setMobileOperator(String mobileOperator) {
        this.mobileOperator = mobileOperator;
    }

    public void setCellTowerOperator(String cellTowerOperator) {
        this.cellTowerOperator = cellTowerOperator;
    }

    /**
     * Stores the reference itself; the mapper passes the list built from the JSON array here.
     */
    public void setPairingAuthTokens(List<String> pairingAuthTokens) {
        this.pairingAuthTokens = pairingAuthTokens;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCredentialsToken(String credentialsToken) {
        this.credentialsToken = credentialsToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setLocation(AuthnzLocation location) {
        this.location = location;
    }

    public void setDevice(AuthnzDevice device) {
        this.device = device;
    }

    public void setClient(AuthnzClientInfo client) {
        this.client = client;
    }

    public void setOrganization(AuthnzOrganization organization) {
        this.organization = organization;
    }

    public void setReCaptchaToken(String reCaptchaToken) {
        this.reCaptchaToken = reCaptchaToken;
    }

    public void setCsToken(String csToken) {
        this.csToken = csToken;
    }
}
