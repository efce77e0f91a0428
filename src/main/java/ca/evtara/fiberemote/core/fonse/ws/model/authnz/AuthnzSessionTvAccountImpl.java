/*
 * Holds the TV account section of an authentication session as a mutable bean. Code in the same
 * package creates it through the package-private constructor and fills its fields with the public
 * setters, and readers use the interface getters. equals, hashCode and toString each cover all
 * twenty fields. applyDefaults fills the external subscriptions and receivers when they are null,
 * and validateNonnull throws if receivers or configurations is still null. If applyDefaults runs
 * first, only configurations can make validateNonnull fail.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotification;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthnzSessionTvAccountImpl implements AuthnzSessionTvAccount
{
    /**
     * Every reference field starts as null and stays null until its setter runs; nothing here
     * copies or wraps the values passed in.
     */
    String tvAccountId;
    String externalId;
    List<String> mergeableWithIds;
    TvService tvService;
    AuthnzSessionTvAccountAddress address;
    Network network;
    Set<Warning> warnings;
    Set<AuthenticationMethod> authenticationMethods;
    AuthnzSessionTvAccountEpgSubscription epgSubscriptions;
    AuthnzSessionTvAccountVodSubscription vodSubscriptions;
    /**
     * When this is null, applyDefaults replaces it with a provided list; validateNonnull does not
     * check it.
     */
    List<AuthnzSessionTvAccountExternalSubscription> externalSubscriptions;
    AuthnzOrganization organization;
    Map<Feature, Boolean> features;
    Set<UnavailableService> unavailableServices;
    /**
     * As a primitive, isGuest starts as false rather than null, so equals and hashCode compare it
     * directly instead of with a null check.
     */
    boolean isGuest;
    AuthnzRightsProfiles rightsProfiles;
    DisplayNotification displayNotification;
    /**
     * Only receivers and configurations are required by validateNonnull; privileges and every
     * other field may remain null after validation.
     */
    List<String> privileges;
    /**
     * applyDefaults also fills this field when it is null, so it is the one required field that
     * defaults can satisfy.
     */
    List<ReceiverInfo> receivers;
    /**
     * No default is applied to configurations, so a caller must set it before validateNonnull or
     * the call throws.
     */
    Map<String, String> configurations;
    @Override
    public String getTvAccountId()
    {
        return tvAccountId;
    }
    @Override
    public String getExternalId()
    {
        return externalId;
    }
    @Override
    public List<String> getMergeableWithIds()
    {
        return mergeableWithIds;
    }
    @Override
    public TvService getTvService()
    {
        return tvService;
    }
    @Override
    public AuthnzSessionTvAccountAddress getAddress()
    {
        return address;
    }
    @Override
    public Network getNetwork()
    {
        return network;
    }
    @Override
    public Set<Warning> getWarnings()
    {
        return warnings;
    }
    @Override
    public Set<AuthenticationMethod> getAuthenticationMethods()
    {
        return authenticationMethods;
    }
    @Override
    public AuthnzSessionTvAccountEpgSubscription getEpgSubscriptions()
    {
        return epgSubscriptions;
    }
    @Override
    public AuthnzSessionTvAccountVodSubscription getVodSubscriptions()
    {
        return vodSubscriptions;
    }
    @Override
    public List<AuthnzSessionTvAccountExternalSubscription> getExternalSubscriptions()
    {
        return externalSubscriptions;
    }
    @Override
    public AuthnzOrganization getOrganization()
    {
        return organization;
    }
    @Override
    public Map<Feature, Boolean> getFeatures()
    {
        return features;
    }
    @Override
    public Set<UnavailableService> getUnavailableServices()
    {
        return unavailableServices;
    }
    @Override
    public boolean isGuest()
    {
        return isGuest;
    }
    @Override
    public AuthnzRightsProfiles getRightsProfiles()
    {
        return rightsProfiles;
    }
    @Override
    public DisplayNotification getDisplayNotification()
    {
        return displayNotification;
    }
    @Override
    public List<String> getPrivileges()
    {
        return privileges;
    }
    @Override
    public List<ReceiverInfo> getReceivers()
    {
        return receivers;
    }
    @Override
    public Map<String, String> getConfigurations()
    {
        return configurations;
    }
    /**
     * Each setter stores the given reference as is, so later changes to a passed collection show
     * through the getters, equals and hashCode.
     */
    public void setTvAccountId(String tvAccountId)
    {
        this.tvAccountId = tvAccountId;
    }
    public void setExternalId(String externalId)
    {
        this.externalId = externalId;
    }
    public void setMergeableWithIds(List<String> mergeableWithIds)
    {
        this.mergeableWithIds = mergeableWithIds;
    }
    public void setTvService(TvService tvService)
    {
        this.tvService = tvService;
    }
    public void setAddress(AuthnzSessionTvAccountAddress address)
    {
        this.address = address;
    }
    public void setNetwork(Network network)
    {
        this.network = network;
    }
    public void setWarnings(Set<Warning> warnings)
    {
        this.warnings = warnings;
    }
    public void setAuthenticationMethods(Set<AuthenticationMethod> authenticationMethods)
    {
        this.authenticationMethods = authenticationMethods;
    }
    public void setEpgSubscriptions(AuthnzSessionTvAccountEpgSubscription epgSubscriptions)
    {
        this.epgSubscriptions = epgSubscriptions;
    }
    public void setVodSubscriptions(AuthnzSessionTvAccountVodSubscription vodSubscriptions)
    {
        this.vodSubscriptions = vodSubscriptions;
    }
    public void setExternalSubscriptions(List<AuthnzSessionTvAccountExternalSubscription> externalSubscriptions)
    {
        this.externalSubscriptions = externalSubscriptions;
    }
    public void setOrganization(AuthnzOrganization organization)
    {
        this.organization = organization;
    }
    public void setFeatures(Map<Feature, Boolean> features)
    {
        this.features = features;
    }
    public void setUnavailableServices(Set<UnavailableService> unavailableServices)
    {
        this.unavailableServices = unavailableServices;
    }
    /**
     * Named setIsGuest rather than setGuest, to match the field name while the getter is isGuest.
     */
    public void setIsGuest(boolean isGuest)
    {
        this.isGuest = isGuest;
    }
    public void setRightsProfiles(AuthnzRightsProfiles rightsProfiles)
    {
        this.rightsProfiles = rightsProfiles;
    }
    public void setDisplayNotification(DisplayNotification displayNotification)
    {
        this.displayNotification = displayNotification;
    }
    public void setPrivileges(List<String> privileges)
    {
        this.privileges = privileges;
    }
    public void setReceivers(List<ReceiverInfo> receivers)
    {
        this.receivers = receivers;
    }
    public void setConfigurations(Map<String, String> configurations)
    {
        this.configurations = configurations;
    }

    /**
     * Package-private, so only code in this package can build an instance; it leaves every field
     * at its Java default.
     */
    AuthnzSessionTvAccountImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        // Same-reference shortcut, which also makes an instance equal to itself when fields are
        // null.
        if (this == o)
        {
            return true;
        }
        // The exact-class test means a subclass instance is never equal to this class, which keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        // The cast to the interface is safe after the class check; the comparisons go through
        // getters on both sides.
        AuthnzSessionTvAccount that = (AuthnzSessionTvAccount) o;

        // Null-safe comparison: when this side is null the other side must also be null; otherwise
        // the values' own equals decides. The same pattern repeats for every reference field
        // below.
        if (getTvAccountId() != null? !getTvAccountId().equals(that.getTvAccountId()) : that.getTvAccountId() != null)
        {
            return false;
        }
        if (getExternalId() != null? !getExternalId().equals(that.getExternalId()) : that.getExternalId() != null)
        {
            return false;
        }
        // List equality is order-sensitive, so ["a","b"] and ["b","a"] make two accounts unequal.
        if (getMergeableWithIds() != null? !getMergeableWithIds().equals(that.getMergeableWithIds()) : that.getMergeableWithIds() != null)
        {
            return false;
        }
        if (getTvService() != null? !getTvService().equals(that.getTvService()) : that.getTvService() != null)
        {
            return false;
        }
        if (getAddress() != null? !getAddress().equals(that.getAddress()) : that.getAddress() != null)
        {
            return false;
        }
        if (getNetwork() != null? !getNetwork().equals(that.getNetwork()) : that.getNetwork() != null)
        {
            return false;
        }
        // Set equality ignores order, so warnings and the other Set fields compare only by which
        // elements they contain.
        if (getWarnings() != null? !getWarnings().equals(that.getWarnings()) : that.getWarnings() != null)
        {
            return false;
        }
        if (getAuthenticationMethods() != null? !getAuthenticationMethods().equals(that.getAuthenticationMethods()) : that.getAuthenticationMethods() != null)
        {
            return false;
        }
        if (getEpgSubscriptions() != null? !getEpgSubscriptions().equals(that.getEpgSubscriptions()) : that.getEpgSubscriptions() != null)
        {
            return false;
        }
        if (getVodSubscriptions() != null? !getVodSubscriptions().equals(that.getVodSubscriptions()) : that.getVodSubscriptions() != null)
        {
            return false;
        }
        if (getExternalSubscriptions() != null? !getExternalSubscriptions().equals(that.getExternalSubscriptions()) : that.getExternalSubscriptions() != null)
        {
            return false;
        }
        if (getOrganization() != null? !getOrganization().equals(that.getOrganization()) : that.getOrganization() != null)
        {
            return false;
        }
        // Map equality needs the same keys with equal values, so a feature mapped to false differs
        // from a feature that is absent.
        if (getFeatures() != null? !getFeatures().equals(that.getFeatures()) : that.getFeatures() != null)
        {
            return false;
        }
        if (getUnavailableServices() != null? !getUnavailableServices().equals(that.getUnavailableServices()) : that.getUnavailableServices() != null)
        {
            return false;
        }
        // The boolean is compared with != because it can never be null.
        if (isGuest() != that.isGuest())
        {
            return false;
        }
        if (getRightsProfiles() != null? !getRightsProfiles().equals(that.getRightsProfiles()) : that.getRightsProfiles() != null)
        {
            return false;
        }
        if (getDisplayNotification() != null? !getDisplayNotification().equals(that.getDisplayNotification()) : that.getDisplayNotification() != null)
        {
            return false;
        }
        if (getPrivileges() != null? !getPrivileges().equals(that.getPrivileges()) : that.getPrivileges() != null)
        {
            return false;
        }
        if (getReceivers() != null? !getReceivers().equals(that.getReceivers()) : that.getReceivers() != null)
        {
            return false;
        }
        if (getConfigurations() != null? !getConfigurations().equals(that.getConfigurations()) : that.getConfigurations() != null)
        {
            return false;
        }

        // Reached only when all twenty fields match.
        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same twenty fields that equals compares, in the same order, so equal objects
        // always get equal hashes. A null field contributes 0.
        int result = (getTvAccountId() != null? getTvAccountId().hashCode() : 0);
        // Each step multiplies the running value by 31 before adding the next field's hash; int
        // overflow simply wraps. For example, if only tvAccountId is set (hash h) and isGuest is
        // false, the result is h·31^19.
        result = 31 * result + (getExternalId() != null? getExternalId().hashCode() : 0);
        result = 31 * result + (getMergeableWithIds() != null? getMergeableWithIds().hashCode() : 0);
        result = 31 * result + (getTvService() != null? getTvService().hashCode() : 0);
        result = 31 * result + (getAddress() != null? getAddress().hashCode() : 0);
        result = 31 * result + (getNetwork() != null? getNetwork().hashCode() : 0);
        result = 31 * result + (getWarnings() != null? getWarnings().hashCode() : 0);
        result = 31 * result + (getAuthenticationMethods() != null? getAuthenticationMethods().hashCode() : 0);
        result = 31 * result + (getEpgSubscriptions() != null? getEpgSubscriptions().hashCode() : 0);
        result = 31 * result + (getVodSubscriptions() != null? getVodSubscriptions().hashCode() : 0);
        result = 31 * result + (getExternalSubscriptions() != null? getExternalSubscriptions().hashCode() : 0);
        result = 31 * result + (getOrganization() != null? getOrganization().hashCode() : 0);
        result = 31 * result + (getFeatures() != null? getFeatures().hashCode() : 0);
        result = 31 * result + (getUnavailableServices() != null? getUnavailableServices().hashCode() : 0);
        // The boolean adds 1 for true and 0 for false.
        result = 31 * result + (isGuest() ? 1 : 0);
        result = 31 * result + (getRightsProfiles() != null? getRightsProfiles().hashCode() : 0);
        result = 31 * result + (getDisplayNotification() != null? getDisplayNotification().hashCode() : 0);
        result = 31 * result + (getPrivileges() != null? getPrivileges().hashCode() : 0);
        result = 31 * result + (getReceivers() != null? getReceivers().hashCode() : 0);
        result = 31 * result + (getConfigurations() != null? getConfigurations().hashCode() : 0);

        // Collections are hashed by content, so changing a stored list, set or map after the
        // object is in a HashSet or HashMap changes its hash.
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly rather than through the getters; a null field prints as
        // "null". The label uses the interface name, not the implementation class name.
        return "AuthnzSessionTvAccount{" +
            "tvAccountId=" + tvAccountId + ", " +
            "externalId=" + externalId + ", " +
            "mergeableWithIds=" + mergeableWithIds + ", " +
            "tvService=" + tvService + ", " +
            "address=" + address + ", " +
            "network=" + network + ", " +
            "warnings=" + warnings + ", " +
            "authenticationMethods=" + authenticationMethods + ", " +
            "epgSubscriptions=" + epgSubscriptions + ", " +
            "vodSubscriptions=" + vodSubscriptions + ", " +
            "externalSubscriptions=" + externalSubscriptions + ", " +
            "organization=" + organization + ", " +
            "features=" + features + ", " +
            "unavailableServices=" + unavailableServices + ", " +
            "isGuest=" + isGuest + ", " +
            "rightsProfiles=" + rightsProfiles + ", " +
            "displayNotification=" + displayNotification + ", " +
            "privileges=" + privileges + ", " +
            "receivers=" + receivers + ", " +
            "configurations=" + configurations +
            "}";
    }

    /**
     * Call this after setting fields or applying defaults. It returns this, so it can be chained
     * in one expression.
     */
    public AuthnzSessionTvAccount validateNonnull()
    {
        // The names of all missing required fields are gathered first, so one exception reports
        // every problem together.
        List<String> nullNonnullFields = new ArrayList<String>();
        if (this.getReceivers() == null)
        {
            nullNonnullFields.add("receivers");
        }
        if (this.getConfigurations() == null)
        {
            nullNonnullFields.add("configurations");
        }
        // For example, with both fields null the message reads "Null nonnull fields: receivers,
        // configurations"; with only configurations null it names just that field.
        if (!nullNonnullFields.isEmpty())
        {
            // Throwing here prevents a partially filled account from being returned to the caller.
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    /**
     * Fills only fields that are still null, so values already set are never overwritten. Returns
     * the implementation type so further setters can be chained.
     */
    public AuthnzSessionTvAccountImpl applyDefaults()
    {
        if (this.getExternalSubscriptions() == null)
        {
            // A fresh, empty parameter map is built for each default; the provider is asked for a
            // value of type List.
            SCRATCHMapBuilder<Class<?>, Object> defaultProviderParams = SCRATCHMapBuilder.builder();

            this.setExternalSubscriptions(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultProviderParams.build()));
        }
        // Because receivers is filled here, running applyDefaults before validateNonnull leaves
        // configurations as the only field that can still fail validation.
        if (this.getReceivers() == null)
        {
            SCRATCHMapBuilder<Class<?>, Object> defaultProviderParams = SCRATCHMapBuilder.builder();

            this.setReceivers(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultProviderParams.build()));
        }
        return this;
    }

}
