/*
 * Holds four nullable strings describing rights profiles and gives them value semantics. Two
 * instances are equal, and hash alike, only when they are the same concrete class and each string
 * matches, with null matching only null. Instances start with every field null and are filled
 * through the setters, as AuthnzRightsProfilesMapper does before it calls applyDefaults.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

public class AuthnzRightsProfilesImpl implements AuthnzRightsProfiles {

    /**
     * Package-private, so code in the same package can assign these directly; each starts as null.
     */
    String companion;
    String consumptionWifiInHome;
    String consumptionWifiOutOfHome;
    String consumptionMobile;

    @Override
    public boolean equals(Object o) {
        boolean result;
        // Identity short-cut. The getClass test after it also rejects subclasses, so an instance
        // never equals another implementation of the interface even when all four strings agree.
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            AuthnzRightsProfiles that = (AuthnzRightsProfiles) o;
            result = getCompanion() != null ? getCompanion().equals(that.getCompanion()) : that.getCompanion() == null;
            // Guarding each step with result stops the getter calls at the first mismatch.
            result = result && (getConsumptionWifiInHome() != null ? getConsumptionWifiInHome().equals(that.getConsumptionWifiInHome()) : that.getConsumptionWifiInHome() == null);
            result = result && (getConsumptionWifiOutOfHome() != null ? getConsumptionWifiOutOfHome().equals(that.getConsumptionWifiOutOfHome()) : that.getConsumptionWifiOutOfHome() == null);
            result = result && (getConsumptionMobile() != null ? getConsumptionMobile().equals(that.getConsumptionMobile()) : that.getConsumptionMobile() == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the strings in declaration order with multiplier 31, with null counting as 0; for
        // example, companion "a" (hash 97) with the rest null gives 97 * 31^3 = 2889727.
        int result = getCompanion() != null ? getCompanion().hashCode() : 0;
        result = 31 * result + (getConsumptionWifiInHome() != null ? getConsumptionWifiInHome().hashCode() : 0);
        result = 31 * result + (getConsumptionWifiOutOfHome() != null ? getConsumptionWifiOutOfHome().hashCode() : 0);
        result = 31 * result + (getConsumptionMobile() != null ? getConsumptionMobile().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so null fields print as the
        // text null.
        return "AuthnzRightsProfiles{" +
                "companion=" + companion +
                ", consumptionWifiInHome=" + consumptionWifiInHome +
                ", consumptionWifiOutOfHome=" + consumptionWifiOutOfHome +
                ", consumptionMobile=" + consumptionMobile +
                '}';
    }

    /**
     * Returns the same instance unchanged, so the mapper's call leaves the fields exactly as set.
     */
    public AuthnzRightsProfilesImpl applyDefaults() {
        return this;
    }

    // Getters

    @Override
    public String getCompanion() {
        return companion;
    }

    @Override
    public String getConsumptionMobile() {
        return consumptionMobile;
    }

    @Override
    public String getConsumptionWifiInHome() {
        return consumptionWifiInHome;
    }

    @Override
    public String getConsumptionWifiOutOfHome() {
        return consumptionWifiOutOfHome;
    }

    public void setCompanion(String companion) {
        this.companion = companion;
    }

    public void setConsumptionMobile(String consumptionMobile) {
        this.consumptionMobile = consumptionMobile;
    }

    public void setConsumptionWifiInHome(String consumptionWifiInHome) {
        this.consumptionWifiInHome = consumptionWifiInHome;
    }

    public void setConsumptionWifiOutOfHome(String consumptionWifiOutOfHome) {
        this.consumptionWifiOutOfHome = consumptionWifiOutOfHome;
    }
}
