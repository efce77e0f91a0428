/*
 * Mutable value object for an EPG subscription, filled through its setters or package-visible
 * fields by the mapper in the same package and then completed by applyDefaults. Its equality, hash
 * and text form all use the channel map and the call-sign list. As a result, two subscriptions
 * parsed from the same JSON compare equal.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.util.Collections;
import java.util.List;

public class AuthnzSessionTvAccountEpgSubscriptionImpl implements AuthnzSessionTvAccountEpgSubscription
{
    String channelMap;
    List<String> callSigns;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing classes, not instanceof, means a subclass instance never equals an instance of
        // this class, even with the same values.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        AuthnzSessionTvAccountEpgSubscription that = (AuthnzSessionTvAccountEpgSubscription) o;
        // Two null channel maps count as equal; a null map on one side only makes the
        // subscriptions differ.
        if (getChannelMap() != null ? !getChannelMap().equals(that.getChannelMap()) : that.getChannelMap() != null)
        {
            return false;
        }
        return getCallSigns() != null ? getCallSigns().equals(that.getCallSigns()) : that.getCallSigns() == null;
    }

    @Override
    public int hashCode()
    {
        // Example: a null channel map and an empty call-sign list give 31 * 0 + 1 = 1, since an
        // empty List hashes to 1.
        int result = getChannelMap() != null ? getChannelMap().hashCode() : 0;
        result = 31 * result + (getCallSigns() != null ? getCallSigns().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly rather than through the getters.
        return "AuthnzSessionTvAccountEpgSubscription{" +
                "channelMap=" + channelMap +
                ", callSigns=" + callSigns +
                '}';
    }

    /**
     * A missing call sign list becomes an empty one, since accounts copy it as is.
     */
    public AuthnzSessionTvAccountEpgSubscriptionImpl applyDefaults()
    {
        if (this.getCallSigns() == null)
        {
            // Collections.emptyList is immutable, so callers cannot add to the defaulted list.
            this.setCallSigns(Collections.<String>emptyList());
        }
        // Returns this so the call can be chained after the setters.
        return this;
    }

    @Override
    public String getChannelMap()
    {
        return channelMap;
    }

    @Override
    public List<String> getCallSigns()
    {
        return callSigns;
    }

    public void setChannelMap(String channelMap)
    {
        this.channelMap = channelMap;
    }

    public void setCallSigns(List<String> callSigns)
    {
        this.callSigns = callSigns;
    }
}
