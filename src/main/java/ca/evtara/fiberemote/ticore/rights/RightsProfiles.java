/*
 * Names the rights profile to use for each way of watching: the companion TV profile and the
 * in-home Wi-Fi, out-of-home Wi-Fi and mobile consumption profiles. Rights.hasRight uses these
 * names as keys into its rights map. Values are set once by a constructor and only read
 * afterwards; equality and hashing compare all four names.
 */
package ca.evtara.fiberemote.ticore.rights;

import java.io.Serializable;

public class RightsProfiles implements Serializable
{
    private String companion;
    private String consumptionWifiInHome;
    private String consumptionWifiOutOfHome;
    private String consumptionMobile;

    /**
     * Any name may be null; Rights.hasRight then denies every right for that network type.
     */
    public RightsProfiles(String companion, String consumptionWifiInHome, String consumptionWifiOutOfHome, String consumptionMobile)
    {
        this.companion = companion;
        this.consumptionWifiInHome = consumptionWifiInHome;
        this.consumptionWifiOutOfHome = consumptionWifiOutOfHome;
        this.consumptionMobile = consumptionMobile;
    }

    public RightsProfiles()
    {
        // These defaults match four of the profile keys that RightsUtils fills in its all-access
        // and no-access rights.
        this.companion = "tv";
        this.consumptionWifiInHome = "nscreen-in-home-wifi";
        this.consumptionWifiOutOfHome = "nscreen-out-of-home-wifi";
        this.consumptionMobile = "nscreen-mobile";
    }

    public String getCompanion()
    {
        return this.companion;
    }

    public String getConsumptionWifiInHome()
    {
        return this.consumptionWifiInHome;
    }

    public String getConsumptionWifiOutOfHome()
    {
        return this.consumptionWifiOutOfHome;
    }

    public String getConsumptionMobile()
    {
        return this.consumptionMobile;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        RightsProfiles that = (RightsProfiles) o;

        // Each name is compared null-safely: two nulls are equal, while a null and a non-null are
        // not.
        if (companion != null ? !companion.equals(that.companion) : that.companion != null)
        {
            return false;
        }
        if (consumptionWifiInHome != null ? !consumptionWifiInHome.equals(that.consumptionWifiInHome) : that.consumptionWifiInHome != null)
        {
            return false;
        }
        if (consumptionWifiOutOfHome != null ? !consumptionWifiOutOfHome.equals(that.consumptionWifiOutOfHome) : that.consumptionWifiOutOfHome != null)
        {
            return false;
        }
        return consumptionMobile != null ? consumptionMobile.equals(that.consumptionMobile) : that.consumptionMobile == null;

    }

    @Override
    public int hashCode()
    {
        int result = companion != null ? companion.hashCode() : 0;
        // Combines the hashes with the usual multiplier of 31, with a null name counting as 0,
        // which keeps it consistent with equals.
        result = 31 * result + (consumptionWifiInHome != null ? consumptionWifiInHome.hashCode() : 0);
        result = 31 * result + (consumptionWifiOutOfHome != null ? consumptionWifiOutOfHome.hashCode() : 0);
        result = 31 * result + (consumptionMobile != null ? consumptionMobile.hashCode() : 0);
        return result;
    }
}
