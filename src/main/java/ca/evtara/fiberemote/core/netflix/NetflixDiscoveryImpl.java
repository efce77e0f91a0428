/*
 * Mutable discovery holder that NetflixDiscoveryMapper fills with setGroups, then completes with
 * applyDefaults and checks with validateNonnull. That order lets a null group list be replaced by
 * the default provider's list before the check runs. Equality and hashing use the groups list
 * only.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetflixDiscoveryImpl implements NetflixDiscovery
{

    List<NetflixGroup> groups;

    NetflixDiscoveryImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Equal only to an object of exactly this class with an equal groups list, two null lists
        // counting as equal.
        if (o == null || getClass() != o.getClass()) return false;

        NetflixDiscovery that = (NetflixDiscovery) o;

        if (getGroups() != null ? !getGroups().equals(that.getGroups()) : that.getGroups() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return getGroups() != null ? getGroups().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "NetflixDiscovery{groups=" + groups + '}';
    }

    /**
     * Collects the names of all null required fields into one message and throws
     * SCRATCHModelNullFieldException. Otherwise it returns this, so calls can be chained.
     */
    public NetflixDiscovery validateNonnull()
    {
        // Checks nonnull values
        List<String> nullFields = new ArrayList<String>();
        if (this.getGroups() == null) nullFields.add("groups");
        if (!nullFields.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));

        return this;
    }

    /**
     * Replaces only a null groups list; an existing list, even an empty one, is kept.
     */
    public NetflixDiscoveryImpl applyDefaults()
    {
        // Default value creation
        if (this.getGroups() == null)
        {
            Map contextMap = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyList provider = new SCRATCHDefaultProviderEmptyList();
            this.setGroups( (List<NetflixGroup>) provider.provide( List.class, contextMap) );
        }

        return this;
    }

    @Override
    public List<NetflixGroup> getGroups()
    {
        return groups;
    }

    public void setGroups(List<NetflixGroup> groups)
    {
        this.groups = groups;
    }
}
